/*
 * Plain holder pairing a category code with three name variants.
 */
package com.hk.braneno.poemsMobileFX.Common;

public class ForeignFutureCategoryObject {
	
	public String CategoryCode; 
	public String CategoryName_EN;
	public String CategoryName_ZH;
	public String CategoryName_GB;

}
