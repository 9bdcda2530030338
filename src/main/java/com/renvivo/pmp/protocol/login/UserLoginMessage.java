/*
 * Builds a PSMID_USER_LOGIN request from a username, password, optional token and optional device
 * key, and chooses the login type from the token. LoginType maps each mode to a ModeValue code.
 */
package com.renvivo.pmp.protocol.login;

import com.renvivo.pmp.protocol.shared.v1.MessageId;
import com.renvivo.pmp.protocol.shared.v1.ModeValue;
import com.renvivo.pmp.protocol.shared.v1.TextValue;
import org.apache.commons.lang3.StringUtils;

public final class UserLoginMessage extends BaseMessage {

	
	private LoginType loginType;
	
	public final TextValue getUsername() {
		return this.username;
	}

	private TextValue username;
	private TextValue token;
	private TextValue password;
	private TextValue deviceKey;

	public final TextValue getToken() {
		return this.token;
	}

	public final TextValue getPassword() {
		return this.password;
	}

	public final TextValue getDeviceKey() {
		return this.deviceKey;
	}

	public final LoginType getLoginType() {
		return this.loginType;
	}

	// A non-empty token makes this a re-login; a non-blank device key is kept.
	public UserLoginMessage(String username, String password, String token, String deviceKey) {
		super(MessageId.PSMID_USER_LOGIN, false);
		this.username = new TextValue(username);
		this.password = new TextValue(password);
		// For example, a token of null or "" gives PSMSG_ULO_LOGIN and leaves the token field
		// null; a token of " " is not empty, so it gives PSMSG_ULO_RELOGIN.
		if (StringUtils.isEmpty(token)) {
			this.loginType = LoginType.PSMSG_ULO_LOGIN;
		} else {
			this.token = new TextValue(token);
			this.loginType = LoginType.PSMSG_ULO_RELOGIN;
		}
		// Passed as an explicit array; a device key that is null or whitespace only leaves
		// deviceKey null.
		if (StringUtils.isNoneBlank(new CharSequence[]{deviceKey})) {
			this.deviceKey = new TextValue(deviceKey);
		}
	}

	public enum LoginType {

		/**
		 * Codes are 0, 1 and 2; the constructor above never chooses PSMSG_ULO_HEARTBEAT.
		 */
		PSMSG_ULO_LOGIN(0), PSMSG_ULO_RELOGIN(1), PSMSG_ULO_HEARTBEAT(2);

		private ModeValue code;

		private static LoginType[] copyValues() {
			return values().clone();
		}

		private static LoginType parseName(String name) {
			return Enum.valueOf(LoginType.class, name);
		}

		public final ModeValue getCode() {
			return this.code;
		}

		private LoginType(int code) {
			this.code = new ModeValue(code);
		}
	}
}
