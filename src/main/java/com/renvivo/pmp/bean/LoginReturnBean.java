package com.renvivo.pmp.bean;

/**
 * The login reply. rc 0 means logged in; 1 bad user or password, 4 server error, 13 no licence,
 * 17 too many users. The timers are in seconds: recv_timer between the client's heartbeats,
 * send_timer_expire between the server's keep-alives, reset_timer before an idle session ends.
 */
public class LoginReturnBean {

	private String id;

	private String name;

	private String sid;

	private String cid;

	private int rc;

	private int send_timer_expire;

	private int recv_timer;

	private int reset_timer;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public int getSend_timer_expire() {
		return send_timer_expire;
	}

	public void setSend_timer_expire(int send_timer_expire) {
		this.send_timer_expire = send_timer_expire;
	}

	public int getRecv_timer() {
		return recv_timer;
	}

	public void setRecv_timer(int recv_timer) {
		this.recv_timer = recv_timer;
	}

	public int getReset_timer() {
		return reset_timer;
	}

	public void setReset_timer(int reset_timer) {
		this.reset_timer = reset_timer;
	}

	@Override
	public String toString() {
		return "id=" + id + " sid=" + sid + " send_timer_expire=" + send_timer_expire + " name=" + name
				+ " reset_timer=" + reset_timer + " recv_timer=" + recv_timer + " cid=" + cid + " rc=" + rc;
	}
}
