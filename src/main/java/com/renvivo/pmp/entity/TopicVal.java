/*
 * Result set for one topic: topic id and name, message format, day and page numbers, a result code
 * and an ordered list of FieldVal. The setters take raw ints, convert them through
 * MessageFormatEnum.convert and MsgResult.convert, and return this for chaining.
 */
package com.renvivo.pmp.entity;

import com.renvivo.pmp.protocol.shared.v1.MsgResult;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TopicVal {

	private NamedItem topic;

	private MessageFormatEnum msgFormat;

	private int dayNum;

	private int pageNum;

	private MsgResult result;
	
	private List<FieldVal> fieldVals = new LinkedList<FieldVal>();

	public void addFieldVal(FieldVal field) {
		this.fieldVals.add(field);
	}

	public int getDayNum() {
		return this.dayNum;
	}

	/**
	 * Builds a new map on each call; when two fields share a name, the later one in the list wins.
	 */
	public Map<String, FieldVal> getMapView() {
		Map<String, FieldVal> content = new HashMap<String, FieldVal>();

		for (FieldVal val : fieldVals) {
			content.put(val.getName(), val);
		}

		return content;
	}

	public MessageFormatEnum getMsgFmt() {
		return this.msgFormat;
	}

	public int getPageNum() {
		return this.pageNum;
	}

	public MsgResult getResult() {
		return this.result;
	}

	/**
	 * Throws NullPointerException until setTopicName has been called.
	 */
	public String getTopicName() {
		return this.topic.getName();
	}

	/**
	 * Returns the live list, so changes made through it alter this TopicVal.
	 */
	public List<FieldVal> getView() {
		return this.fieldVals;
	}

	public TopicVal setDayNum(int dayVal) {
		this.dayNum = dayVal;
		return this;
	}
	
	public TopicVal setMsgFmt(int fmtVal) {
		this.msgFormat = MessageFormatEnum.convert(fmtVal);
		return this;
	}
	
	public TopicVal setPageNum(int pageVal) {
		this.pageNum = pageVal;
		return this;
	}
	
	public TopicVal setResult(int rstVal) {
		this.result = MsgResult.convert(rstVal);
		return this;
	}
	
	public TopicVal setTopicName(int id, String topicName) {
		this.topic = new NamedItem(id, topicName);
		return this;
	}

}
