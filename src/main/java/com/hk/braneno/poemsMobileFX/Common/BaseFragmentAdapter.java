package com.hk.braneno.poemsMobileFX.Common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Supplies a fragment page for each position from a fixed label array, with a page count that
 * callers can change.
 */
public class BaseFragmentAdapter extends FragmentStatePagerAdapter {
	protected static final String[] CONTENT = new String[] { "This", "Is", "Base"};
	/**
	 * Starts at the label count, 3, until setCount changes it.
	 */
	private int mCount = CONTENT.length;
	
	public BaseFragmentAdapter(FragmentManager fm) {
	    super(fm);
	}

	@Override
	public Fragment getItem(int position) {
	    // The modulo wraps positions past the array, so position 4 uses "Is".
	    return BaseFragment.newInstance(CONTENT[position % CONTENT.length]);
	}
	
	@Override
	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
	    // Counts outside 1 to 10 are ignored and trigger no refresh.
	    if (count > 0 && count <= 10) {
	        mCount = count;
	        notifyDataSetChanged();
	    }
	}
	
	@Override  
	public int getItemPosition(Object object){  
	    return POSITION_NONE;  
	}  
}
