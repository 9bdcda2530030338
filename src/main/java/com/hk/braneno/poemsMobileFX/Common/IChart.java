/*
 * Contract for a chart entry that can return a name, a description and a URI string for a context.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.content.Context;
import android.net.Uri;

public interface IChart {

	Uri execute(Context context);

	/**
	 * Interface fields are implicitly public, static and final.
	 */
	static final String NAME = "name";
	static final String DESC = "desc";

	String getName();

	String getDesc();

	String uri(Context context);
}
