package com.renvivo.pmp.bean;

/**
 * The server's answer to a subscribe, unsubscribe or query message: rc 0 when it was taken,
 * msg its own words.
 */
public class ConfirmReturnBean {

	private String id;

	private int rc;

	private String msg;

	public void setId(String id) {
		this.id = id;
	}

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "id=" + id + " rc=" + rc + " msg=" + msg;
	}
}
