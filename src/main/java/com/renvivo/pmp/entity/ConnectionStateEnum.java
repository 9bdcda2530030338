/*
 * Session states with fixed numeric codes 0 to 6, read through getStatusCode.
 */
package com.renvivo.pmp.entity;

/**
 * 
 * 会话状态枚举
 */
public enum ConnectionStateEnum {
	
	S_Init(0),
	
	S_Active(1),
	
	S_Down(2),
	
	S_Reconnecting(3),
	
	S_Unauthorised(4),
	
	S_MaxClientsExceeded(5),
	
	S_TimeOut(6);
	
	private int code;

	ConnectionStateEnum(int code) {
		this.code = code;
	}
	
	public final int getStatusCode() {
		return this.code;
	}
	
	/**
	 * Prints the code rather than the name, so S_Active shows as 1.
	 */
	@Override
	public final String toString() {
		return String.valueOf(this.code);
	}
	
}
