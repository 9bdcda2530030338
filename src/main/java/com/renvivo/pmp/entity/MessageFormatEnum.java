/*
 * Message formats with ids 0 to 2, of which Json and Protocol_Buffer are deprecated.
 */
package com.renvivo.pmp.entity;

public enum MessageFormatEnum {

	Binary(0),
	
	@Deprecated
	Json(1),
	
	@Deprecated
	Protocol_Buffer(2);

	private int idVal;

	MessageFormatEnum(int id) {
		this.idVal = id;
	}
	
	/**
	 * An id such as -1 or 7 maps to Binary, just as 0 does.
	 */
	public static MessageFormatEnum convert(int id) {
		if (id == 0) {
			return Binary;
		} else if (id == 1) {
			return Json;
		} else if (id == 2) {
			return Protocol_Buffer;
		} else {
			// 默认为二进制
			return Binary;
		}
	}

	public final int getIdVal() {
		return this.idVal;
	}
	
}
