package com.obdera.taizhou.phone.ui.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewRecycler reads getItemsCount for every view it recycles. On a non-cyclic wheel, an index
 * outside 0..count-1 sends the view to the trash list instead of the cache.
 */
public abstract interface WheelViewAdapter
{
	/**
     * Returns view for specified position
     * 
     * @param index the item index
     * @param convertView the recycled view
     * @param parent the parent view
     * @return the view
     */
    public abstract View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Returns view for specified position
     * 
     * @param convertView contains recycled view, null if recycled not found
     * @param parent the parent view
     * @return the empty view
     */
    public abstract View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Registers an observer that is called when changes happen to the data used by the adapter.
     * 
     * @param observer the observer to register
     */
    public abstract void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this adapter
     * 
     * @param observer the observer to unregister
     */
    public abstract void unregisterDataSetObserver(DataSetObserver observer);
    
    /**
     * Returns items count
     * 
     * @return the items count
     */
    public abstract int getItemsCount();
}
