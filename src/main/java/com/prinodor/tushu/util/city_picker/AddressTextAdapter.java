/*
 * Feeds a list of strings to a wheel, one row per string, using the item_book_category row layout
 * and its book_category text view. The list is held by reference, so a caller that changes it in
 * place and then calls setList gets the wheel redrawn with the new contents.
 */
package com.prinodor.tushu.util.city_picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prinodor.tushu.R;

import java.util.List;

/**
 * The simple Array wheel adapter
 */
public class AddressTextAdapter extends AbstractWheelTextAdapter {
    // items
    List<String> list;

    /**
     * Constructor
     * @param context the current context
     * @param list the items to be shown in wheel
     */
    public AddressTextAdapter(Context context, List<String> list, int currentItem, int maxsize, int minsize) {
        super(context, R.layout.item_book_category, 0, currentItem, maxsize, minsize);
        this.list = list;
        setItemTextResource(R.id.book_category);
    }
    
    public void setList(List<String> list) {
    	this.list = list;
    	notifyDataChangedEvent();
	}
    
    @Override 
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        return view;
    }
    
    @Override
    public int getItemsCount() {
        return list.size();
    }
    
    @Override
    public CharSequence getItemText(int index) {
        // Appending "" turns each item into a String, which lets callers cast the result to
        // String; a null entry shows as "null".
        return list.get(index) + "";
    }
}
