/*
 * Base request whose sequence is fixed at construction. Its topic-name setter is private, so
 * getTopicName returns null unless a subclass overrides it, as FieldListRequest does.
 */
package com.renvivo.pmp.entity;

public class Request implements IRequest {
	
	private int sequence;
	
	private String topicName;
	
	
	private void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	private void setTopicName(String topicName) {
		this.topicName = topicName;
	}
	
	public String getTopicName() {
		return this.topicName;
	}
	
	public final int getSequence() {
		return this.sequence;
	}
	
	public Request(int sequence) {
		this.setSequence(sequence);
		
	}
	
}
