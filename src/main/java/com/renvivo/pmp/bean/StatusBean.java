package com.renvivo.pmp.bean;

/**
 * A connection state change: status is the code of IPMPConnection.State (1 = S_Active, 4 =
 * S_Unauthorised ...), msg says why.
 */
public class StatusBean {

	private int status;

	private String msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "status=" + status + " msg=" + msg;
	}
}
