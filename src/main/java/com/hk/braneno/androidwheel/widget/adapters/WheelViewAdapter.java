/*
 * View source for a wheel: item count, a view for each index or for an empty slot, each taking a
 * convertView and parent, plus registration of data-change observers.
 */
package com.hk.braneno.androidwheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    
    int getItemsCount();
    
    View getItem(int index, View convertView, ViewGroup parent);
    
    View getEmptyItem(View convertView, ViewGroup parent);
    
    void registerDataSetObserver(DataSetObserver observer);
    
    void unregisterDataSetObserver(DataSetObserver observer);
}
