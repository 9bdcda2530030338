/*
 * Connection contract: set a timeout, log in and out, submit subscribe or query requests, and read
 * or write an int status. State maps each connection state to a fixed code from 0 to 6.
 */
package com.renvivo.pmp.api;

import com.renvivo.pmp.entity.PMPException;

public interface IPMPConnection {
	public enum State {
		S_Init(0), S_Active(1), S_Down(2), S_Reconnecting(3), S_Unauthorised(4), S_MaxClientsExceeded(
				5), S_TimeOut(6);

		private int code;

		private State(int code) {
			this.code = code;
		}

		public int getStatusCode() {
			return code;
		}

		@Override
		public String toString() {

			// Returns the numeric code as text, so S_Down prints "2" rather than its name.
			return String.valueOf(code);
		}

	}

	void setConnectionTimeout(int timeout);

	void login(String usr, String pwd) throws PMPException;

	void logout();

	void submitSubscribeQueryRequest(SubscribeQueryRequest request)
			throws PMPException;

	void setStatus(int status);

	int getStatus();
}
