/*
 * The WheelView calls getItem for each index and passes the view it already holds at that
 * position. A new view is inflated only when none is passed, and its text and size are then
 * refreshed. Subclasses supply getItemsCount and getItemText, and call notifyDataChangedEvent
 * after changing their data. That runs every registered observer, and a WheelView's observer then
 * rebuilds its rows. Every TextView that is filled is also recorded in a list that subclasses can
 * read back through getTestViews.
 */
package com.prinodor.tushu.util.city_picker;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 文字滚轮适配器基类：每项由 itemResource 布局生成，文字放在 itemTextResource 的 TextView 中
 * （为 0 时布局本身就是 TextView）。currentItem 项用 maxsize 字号，其余用 minsize。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * Set only in the constructor here and used only to pick the font size; it is separate from
     * the WheelView's own current item.
     */
    protected int currentItem;
    /**
     * Passed to TextView.setTextSize(float), so these are in sp units.
     */
    protected int maxsize;
    protected int minsize;

    /**
     * Created lazily on the first registration, so it stays null while no one observes.
     */
    private List<DataSetObserver> datasetObservers;
    /**
     * 已生成的各项文字控件
     */
    private ArrayList<View> arrayList = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                       int currentItem, int maxsize, int minsize) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentItem = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public abstract CharSequence getItemText(int index);

    /**
     * Returns the live list itself, so changes made by the caller affect the adapter.
     */
    public ArrayList<View> getTestViews() {
        return arrayList;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index returns null instead of a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        // With an id of 0 the whole item layout is cast to TextView, so the layout's root must be
        // a TextView in that case.
        TextView textView = itemTextResourceId == 0 ? (TextView) convertView
                : (TextView) convertView.findViewById(itemTextResourceId);
        textView.setText(getItemText(index));
        // Sizes are recomputed on every call, so a reused view that was the current item shrinks
        // back to minsize.
        textView.setTextSize(index == currentItem ? maxsize : minsize);
        // The contains check stops a reused view from being listed twice. Entries are only ever
        // added, so views the wheel has dropped stay in the list.
        if (!arrayList.contains(textView)) {
            arrayList.add(textView);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Reuses the given view when there is one; otherwise it returns a new, empty View.
        return convertView != null ? convertView : new View(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * 数据改变后通知滚轮重建
     */
    protected void notifyDataChangedEvent() {
        // With no registered observers nothing happens.
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                observer.onChanged();
            }
        }
    }
}
