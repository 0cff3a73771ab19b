package com.prinodor.tushu.util.city_picker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {

	/**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via {@link #registerDataSetObserver}.
     * @param observer
     * 			  the observer to be unregistered
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays the data at the specified position in the data set.
     * You can either create a View manually or inflate it from an XML layout file.
     * @param index the position of the item within the adapter's data set of the item whose view we want.
     * @param cachedView a old view to reuse if possible. Note: You should check that this view is non-null and of an appropriate type before using.
     * 			If it is not possible to convert this view to display the correct data, this method can create a new view.
     * @param parent the parent that this view will eventually be attached to
     * @return the View corresponding to the data at the specified position.
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Get a empty View that displays the empty data at the specified position in the data set.
     * You can either create a View manually or inflate it from an XML layout file.
     * @param cachedView a old view to reuse if possible. Note: You should check that this view is non-null and of an appropriate type before using.
     * 			If it is not possible to convert this view to display the correct data, this method can create a new view.
     * @param parent the parent that this view will eventually be attached to
     * @return the View corresponding to the data at the specified position.
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Returns the number of items in the data set held by the adapter.
     *
     * @return count of items.
     */
    int getItemsCount();
}
