/*
 * Event record carrying a code and topic name and, depending on the constructor, an address, a
 * connection state, a message, a TopicVal or a PMPException. Each public constructor with
 * arguments delegates to the private full one, so any field it does not take stays null. The
 * no-argument constructor leaves eventCode 0. There are no setters.
 */
package com.renvivo.pmp.entity;

import java.io.File;

public class SessionEvent {
	
	/**
	 * Joins topic, the platform separator and path, so ("t", "a.log") gives t/a.log on Unix-like
	 * systems; a null topic becomes the text "null".
	 */
	public static File joinPath(String topic, String path) {
		File subDir = new File(topic + File.separator + path);
		return subDir;
	}
	
	public static File toFile(String path) {
		return new File(path);
	}
	
	private int eventCode;
	
	private String topicName;
	
	private String address;
	
	private ConnectionStateEnum state;
	
	private String message;
	
	private TopicVal topicVal;
	
	private PMPException exception;

	public final int getEventCode() {
		return this.eventCode;
	}

	
	public final String getTopicName() {
		return this.topicName;
	}

	public final ConnectionStateEnum getState() {
		return state;
	}

	public final String getMessage() {
		return message;
	}

	
	public final TopicVal getTopicVal() {
		return topicVal;
	}

	public final PMPException getException() {
		return this.exception;
	}

	public final String getAddress() {
		return address;
	}

	public SessionEvent(int eventCode, String topicName) {
		this(eventCode, topicName, null, null, null, null, null);
	}
	
	public SessionEvent(int eventCode, String topicName, TopicVal topicVal) {
		this(eventCode, topicName, null, null, null, topicVal, null);
	}
	
	public SessionEvent(int eventCode, String topicName, String address) {
		this(eventCode, topicName, address, null, null, null, null);
	}

	public SessionEvent(int eventCode, String topicName, String address, PMPException exception) {
		this(eventCode, topicName, address, null, null, null, exception);
	}
	
	public SessionEvent(int eventCode, String topicName, String address, ConnectionStateEnum state, String message) {
		this(eventCode, topicName, address, state, message, null, null);
	}
	
	public SessionEvent() {
	}
	
	private SessionEvent(int eventCode, String topicName, String address, ConnectionStateEnum state, String message, TopicVal topicVal, PMPException exception) {
		this.eventCode = eventCode;
		this.topicName = topicName;
		this.address = address;
		this.state = state;
		this.message = message;
		this.topicVal = topicVal;
		this.exception = exception;
	}
	
	/**
	 * Event codes 1 to 5; copyCodes returns a fresh clone on each call, so callers can change it
	 * without touching kindCodes, and the private constructor ignores its arguments.
	 */
	public static final class EventKind {
		public static final int kindOne = 1;
		public static final int kindTwo = 2;
		public static final int kindThree = 3;
		public static final int kindFour = 4;
		public static final int kindFive = 5;
		private static final int[] kindCodes = {kindOne, kindTwo, kindThree, kindFour, kindFive};
		
		private EventKind(String kind, int idVal) {}
		
		public static int[] copyCodes() {
	        return EventKind.kindCodes.clone();
	    }
	}
	
}
