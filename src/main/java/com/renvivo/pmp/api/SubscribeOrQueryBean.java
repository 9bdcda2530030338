/*
 * Mutable holder for one subscribe or query entry: topic name, day number, field string and page
 * number. It does no validation, and unset values stay null or 0.
 */
package com.renvivo.pmp.api;

public class SubscribeOrQueryBean {

	private String topicName;

	private int dayNumber;

	private String fileds;

	private int pageNumber;

	public int getDayNumber() {
		return dayNumber;
	}

	public String getFileds() {
		return fileds;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}

	/**
	 * The parameter is named "filed" but is stored in the field fileds.
	 */
	public void setFileds(String filed) {
		this.fileds = filed;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

}
