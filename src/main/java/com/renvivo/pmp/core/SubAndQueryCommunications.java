package com.renvivo.pmp.core;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.common.Commons;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;

/**
 * Posts one message and reads the whole reply. A confirm in it (c(...)) goes to the listeners;
 * in pull mode the reply also carries the session's updates and query results, which go to the
 * ProcessReceiveMsgThread (otherwise those come on the login connection).
 */
public class SubAndQueryCommunications {
	private String url;
	private Commons _commons;

	public SubAndQueryCommunications(String url, Commons commons) {
		this.url = url;
		this._commons = commons;
	}

	public void subscribe(String message) {
		if (message == null) {
			return;
		}
		IConnection connection = _commons.isUseSSL ? new SSLConnection(_commons) : new HTTPConnection(_commons);
		connection.connectToPMP(url);
		try {
			HttpURLConnection conn = connection.getConnect();
			OutputStream out = conn.getOutputStream();
			out.write(message.getBytes("UTF-8"));
			out.close();
			Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
			StringBuilder reply = new StringBuilder();
			char[] buffer = new char[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				reply.append(buffer, 0, count);
			}
			int confirmIndex = reply.indexOf(">c(");
			if (confirmIndex != -1) {
				_commons.notifier.fireOnSubscribeQueryConfirmCallback(
						reply.substring(confirmIndex + 3, reply.indexOf(");", confirmIndex)));
			}
			if (_commons.pullTime > 0 && reply.length() > 0) {
				_commons.processReceiveMsgThread.notifyMsg(reply.toString());
			}
		} catch (Exception e) {
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, e.getMessage());
		} finally {
			connection.destory();
		}
	}
}
