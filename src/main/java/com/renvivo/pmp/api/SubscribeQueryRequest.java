/*
 * Request pairing an int request type with an array of SubscribeOrQueryBean entries.
 */
package com.renvivo.pmp.api;

public class SubscribeQueryRequest {

	private int requestType;

	private SubscribeOrQueryBean[] subscribeOrQueryBean;

	public int getRequestType() {
		return requestType;
	}

	public SubscribeOrQueryBean[] getSubscribeOrQueryBean() {
		return subscribeOrQueryBean;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setSubscribeOrQueryBean(
			SubscribeOrQueryBean[] subscribeOrQueryBean) {
		// Stores the caller's array reference as given, so later changes to that array show
		// through this request.
		this.subscribeOrQueryBean = subscribeOrQueryBean;
	}

}
