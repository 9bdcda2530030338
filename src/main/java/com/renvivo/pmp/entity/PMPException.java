/*
 * Checked exception carrying an int error code. Constructors without a code use the default value.
 * toString prints the code in hex with %x, so the default shows as 88100001, then the message. A
 * code-only instance shows info:null.
 */
package com.renvivo.pmp.entity;

public class PMPException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private final int errCode;

	public PMPException(Exception ex) {
		// 0x88100001
		this(-2012217343, ex);
	}

	public PMPException(int errCode, Exception ex) {
		super(ex);
		this.errCode = errCode;
	}
	
	public PMPException(int errCode, Throwable throwable) {
		super(throwable);
		this.errCode = errCode;
	}

	public PMPException(int errCode, String error) {
		super(error);
		this.errCode = errCode;
	}
	
	public PMPException(int errCode) {
		this.errCode = errCode;
	}
	
	public PMPException(String error) {
		// 0x88100001
		this(-2012217343, error);
	}
	
	@Override
	public String toString() {
		return String.format("errCode: %x . info:%s", this.errCode, this.getMessage());
	}
	
}
