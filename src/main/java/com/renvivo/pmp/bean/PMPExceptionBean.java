package com.renvivo.pmp.bean;

/**
 * A failure reported by the connection: status is the state it left the connection in, msg the
 * reason.
 */
public class PMPExceptionBean {

	private int status;

	private String msg;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "status=" + status + " msg=" + msg;
	}
}
