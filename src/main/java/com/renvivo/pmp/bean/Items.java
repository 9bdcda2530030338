package com.renvivo.pmp.bean;

/**
 * One record of a topic: val holds its fields by id, as the server sent them (a JSON object whose
 * text is {"fid":"value",...}).
 */
public class Items {

	private Object val;

	public Object getVal() {
		return val;
	}

	public void setVal(Object val) {
		this.val = val;
	}

	@Override
	public String toString() {
		return "val=" + val;
	}
}
