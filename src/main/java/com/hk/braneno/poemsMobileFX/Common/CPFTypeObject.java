package com.hk.braneno.poemsMobileFX.Common;

/**
 * Holds three independent flags for futures, call and put, each false until set.
 */
public class CPFTypeObject {
	
	public boolean Futures = false;
	public boolean Call = false;
	public boolean Put = false;
}
