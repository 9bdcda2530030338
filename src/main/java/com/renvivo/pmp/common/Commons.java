package com.renvivo.pmp.common;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.core.ProcessReceiveMsgThread;
import com.renvivo.pmp.listener.Notifier;

import org.json.JSONObject;

import java.net.Proxy;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The state one PMPConnection shares with its Login, SubscribeAndQuery and worker threads: the
 * address, the login reply, the message queues, the listeners and the switch that stops the
 * threads. Status, debug and exception events go to the listeners as JSON text, which
 * ConvertMessage turns into beans for an EventListener.
 */
public class Commons {

	public LoginRetunBean loginRetunBean = new LoginRetunBean();

	public Notifier notifier = new Notifier();

	/** Seconds between pull messages; zero or less keeps the login connection open instead. */
	public int pullTime = 0;

	public String currentURL;

	public Proxy proxy;

	public boolean isUseSSL = false;

	/** Connect timeout in milliseconds for the plain HTTP connections; zero leaves the default. */
	public int connectionTimeout = 0;

	/** Text received from the server, in order, for ProcessReceiveMsgThread. */
	public ConcurrentLinkedQueue<String> loginReturnMsgQueue = new ConcurrentLinkedQueue<String>();

	/** Messages waiting for a SendThread. */
	public ConcurrentLinkedQueue<String> sendQueue = new ConcurrentLinkedQueue<String>();

	/** Cleared by logout; the receive, pull and heartbeat loops end at their next check. */
	public volatile boolean PROCESS_THREAD_SWITCH = true;

	/** Set once the login reply has been read. */
	public volatile String sid;

	public String pullMsg;

	public String heartBeat;

	/** The thread that parses what the server sends; replies to later requests go to it too. */
	public ProcessReceiveMsgThread processReceiveMsgThread;

	private IPMPConnection connection;

	public Commons(IPMPConnection connection) {
		this.connection = connection;
	}

	public void setCallBackStatus(IPMPConnection.State state, String message) {
		setCallBackStatus(state, message, true);
	}

	/**
	 * Tells the listeners the new state; when isException is set the message also goes out as an
	 * exception.
	 */
	public void setCallBackStatus(IPMPConnection.State state, String message, boolean isException) {
		notifier.fireOnConnectionStatusCallback("{\"status\":" + state.getStatusCode() + ",\"msg\":"
				+ JSONObject.quote(message) + "}");
		if (isException) {
			notifier.fireOnExceptionReturn("{\"status\":" + state.getStatusCode() + ",\"msg\":"
					+ JSONObject.quote(message) + "}");
		}
	}

	public void setDebugCallBack(String key, String message) {
		notifier.fireOnDebugCallback("{\"key\":" + JSONObject.quote(key) + ",\"msg\":"
				+ JSONObject.quote(message) + "}");
	}

	public void setConnectionTimeout(int timeout) {
		this.connectionTimeout = timeout;
	}

	public void setPMPConnectionStatus(int status) {
		connection.setStatus(status);
	}
}
