package com.hk.braneno.poemsMobileFX.Common;

import com.hk.braneno.poemsMobileFX.AppGlobals;
import com.renvivo.pmp.api.SubscribeOrQueryBean;
import com.renvivo.pmp.api.SubscribeQueryRequest;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.core.PMPConnection;

/**
 * One screen's link to a PMP price feed: Start logs in to the feed at url (as ServerUrl resolves
 * it) with the user's login id and session key, request subscribes the ';'-separated topics, and
 * each field update that PMPClientCallBackReturnBean parses comes back through FidUpdate to the
 * activity's fidUpdate.
 */
public class PMPConnector {
	PMPActivity activity;
	private String url;
	private String serviceName;
	private PMPConnection connection;
	private PMPClientCallBackReturnBean callback;

	public PMPConnector(PMPActivity activity, String url, String serviceName) {
		this.activity = activity;
		this.url = url;
		this.serviceName = serviceName;
	}

	public void Start() throws PMPException {
		callback = new PMPClientCallBackReturnBean(this);
		connection = new PMPConnection(ServerUrl.resolve(url), callback);
		connection.login(AppGlobals.AppState.poemsId, AppGlobals.AppState.sessionId);
	}

	/**
	 * True once the feed has answered the login; subscriptions are refused before that.
	 */
	public boolean IsConnected() {
		return connection != null && connection.getStatus() >= 0;
	}

	/**
	 * Subscribes (isConnect true) or ends the subscription of (false) each topic in keys, all
	 * fields of each.
	 */
	public void request(String keys, String product, boolean isConnect) throws PMPException {
		String[] topics = keys.split(";");
		SubscribeOrQueryBean[] beans = new SubscribeOrQueryBean[topics.length];
		for (int i = 0; i < topics.length; i++) {
			beans[i] = new SubscribeOrQueryBean();
			beans[i].setTopicName(topics[i]);
			beans[i].setFileds("");
			beans[i].setDayNumber(0);
			beans[i].setPageNumber(-1);
		}
		SubscribeQueryRequest subscribeQueryRequest = new SubscribeQueryRequest();
		subscribeQueryRequest.setRequestType(isConnect ? 1 : 2);
		subscribeQueryRequest.setSubscribeOrQueryBean(beans);
		connection.submitSubscribeQueryRequest(subscribeQueryRequest);
	}

	public void FidUpdate(String topic, short fid, String value) {
		activity.fidUpdate(topic, fid, value);
	}

	public void Stop() {
		if (connection != null) {
			connection.logout();
			connection = null;
		}
		if (callback != null) {
			callback.Dispose();
			callback = null;
		}
	}
}
