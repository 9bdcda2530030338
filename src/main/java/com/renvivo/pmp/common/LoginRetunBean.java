package com.renvivo.pmp.common;

/**
 * What the connection keeps from the login reply. name, sid and cid hold the raw text of the
 * reply (quotes included), since the later messages copy them back unchanged.
 */
public class LoginRetunBean {

	private String name;

	private String sid;

	private String cid;

	private int sendTimerExpire;

	private int recvTimer;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setSendTimerExpire(int sendTimerExpire) {
		this.sendTimerExpire = sendTimerExpire;
	}

	public int getRecvTimer() {
		return recvTimer;
	}

	public void setRecvTimer(int recvTimer) {
		this.recvTimer = recvTimer;
	}
}
