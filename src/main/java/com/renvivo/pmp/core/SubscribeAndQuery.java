package com.renvivo.pmp.core;

import com.renvivo.pmp.common.Commons;

/**
 * Sends the messages after login (subscribe, unsubscribe, query, heartbeat, pull): each is queued
 * and a SendThread posts it.
 */
public class SubscribeAndQuery {
	private String url;
	private Commons _commons;

	public SubscribeAndQuery(String url, Commons commons) {
		this.url = url;
		this._commons = commons;
	}

	public void sendMessage(String message) {
		_commons.sendQueue.add(message);
		new SendThread(url, _commons).start();
	}
}
