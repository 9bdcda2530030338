package com.renvivo.pmp.core;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.common.Commons;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;

/**
 * Sends the login message and reads its reply on a thread of its own. Without a pull time the
 * server keeps that reply open and streams everything for the session on it; with one the reply
 * ends after the login, and later data comes back with each pull. What is read goes to the
 * ProcessReceiveMsgThread this class starts.
 */
public class Login {
	private String url;
	private Commons _commons;
	private IConnection connection;

	public Login(String url, Commons commons) {
		this.url = url;
		this._commons = commons;
		_commons.isUseSSL = url.toLowerCase().startsWith("https");
	}

	public void send(final String message) {
		_commons.processReceiveMsgThread = new ProcessReceiveMsgThread(_commons);
		Thread process = new Thread(_commons.processReceiveMsgThread);
		process.setDaemon(true);
		process.start();
		Thread receive = new Thread(new Runnable() {
			public void run() {
				receive(message);
			}
		});
		receive.setDaemon(true);
		receive.start();
	}

	private void receive(String message) {
		connection = _commons.isUseSSL ? new SSLConnection(_commons) : new HTTPConnection(_commons);
		connection.connectToPMP(url);
		try {
			HttpURLConnection conn = connection.getConnect();
			OutputStream out = conn.getOutputStream();
			out.write(message.getBytes("UTF-8"));
			out.close();
			Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
			char[] buffer = new char[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				_commons.processReceiveMsgThread.notifyMsg(new String(buffer, 0, count));
			}
			// In pull mode the login reply ends by design; otherwise the server has dropped the
			// session.
			if (_commons.PROCESS_THREAD_SWITCH && _commons.pullTime <= 0) {
				_commons.setCallBackStatus(IPMPConnection.State.S_Down, "connection closed by server");
			}
		} catch (Exception e) {
			// After logout the connection is closed on purpose.
			if (_commons.PROCESS_THREAD_SWITCH) {
				_commons.setCallBackStatus(IPMPConnection.State.S_Down, e.getMessage());
			}
		}
	}

	/**
	 * Tells the server the session ends (in the form of the heartbeat), closes the login
	 * connection, marks the connection logged out and wakes the receive thread so it sees the
	 * cleared switch. The close waits for the read in progress to return, so it runs on a thread
	 * of its own.
	 */
	public void logout() {
		if (_commons.sid != null) {
			new SubscribeAndQuery(url, _commons).sendMessage("{\"id\":\"logout\",\"name\":"
					+ _commons.loginRetunBean.getName() + ",\"sid\":" + _commons.loginRetunBean.getSid()
					+ ",\"cid\":" + _commons.loginRetunBean.getCid() + "}");
		}
		if (connection != null) {
			final IConnection open = connection;
			Thread close = new Thread(new Runnable() {
				public void run() {
					open.destory();
				}
			});
			close.setDaemon(true);
			close.start();
		}
		_commons.setPMPConnectionStatus(-1);
		_commons.setCallBackStatus(IPMPConnection.State.S_Down, "logout", false);
		if (_commons.processReceiveMsgThread != null) {
			_commons.processReceiveMsgThread.notifyMsg("");
		}
	}
}
