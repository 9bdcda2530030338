package com.renvivo.pmp.bean;

/**
 * A subscription update: the new values of one or more topics. Its text (id=data, then each
 * topic's rc=, tpc= and val= tokens, space separated) is what the app's listeners read.
 */
public class SubscribeReturnBean {

	private String id;

	private SubscribeReturnValues[] subscribeReturnValues;

	public void setId(String id) {
		this.id = id;
	}

	public SubscribeReturnValues[] getSubscribeReturnValues() {
		return subscribeReturnValues;
	}

	public void setSubscribeReturnValues(SubscribeReturnValues[] subscribeReturnValues) {
		this.subscribeReturnValues = subscribeReturnValues;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("id=").append(id);
		for (SubscribeReturnValues values : subscribeReturnValues == null ? new SubscribeReturnValues[0] : subscribeReturnValues) {
			text.append(" ").append(values);
		}
		return text.toString();
	}
}
