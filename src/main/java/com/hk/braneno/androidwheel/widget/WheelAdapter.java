/*
 * Text source for a wheel: item count, item strings and maximum length.
 */
package com.hk.braneno.androidwheel.widget;

public interface WheelAdapter {
    
	int getItemsCount();
    
    String getItem(int index);
    
    int getMaximumLength();
}
