package com.renvivo.pmp.bean;

/**
 * A message the connection sent on its own (key "pull" or "heartBeat", msg the text sent).
 */
public class DebugBean {

	private String key;

	private String msg;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "key=" + key + " msg=" + msg;
	}
}
