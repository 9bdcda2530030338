package com.renvivo.pmp.common;

/**
 * The fields of a login message; MessageBuilder.loginMsgBuilder writes them out.
 */
public class LoginBean {

	private String id;

	private String name;

	private String pwd;

	private String param;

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

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
