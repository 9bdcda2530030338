package com.hk.braneno.poemsMobileFX.Common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives loaded data either as a list of string maps or as a single map, tagged with an int id.
 */
public interface DataLoadCallBack {
	public abstract void dataLoaded(ArrayList<HashMap<String, String>> dataSet, int id);	
	public abstract void dataLoaded(HashMap<String, String> dataSet, int id);
}
