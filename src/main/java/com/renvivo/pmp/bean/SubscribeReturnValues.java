package com.renvivo.pmp.bean;

/**
 * The records of one topic in a subscribe or query reply; rc is the server's code for the topic.
 */
public class SubscribeReturnValues {

	private int rc;

	private String tpc;

	private Items[] item;

	public void setRc(int rc) {
		this.rc = rc;
	}

	public String getTpc() {
		return tpc;
	}

	public void setTpc(String tpc) {
		this.tpc = tpc;
	}

	public Items[] getItem() {
		return item;
	}

	public void setItem(Items[] item) {
		this.item = item;
	}

	/**
	 * For example: rc=2 tpc=\RealTime\SEHKFeed\00005 val={"5":"62.55"}
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		text.append("rc=").append(rc).append(" tpc=").append(tpc);
		for (Items it : item == null ? new Items[0] : item) {
			text.append(" ").append(it);
		}
		return text.toString();
	}
}
