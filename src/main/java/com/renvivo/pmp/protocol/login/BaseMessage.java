/*
 * Base for protocol messages: it keeps a Header, either built from a MessageId code or taken as
 * given, plus flags for one-way sending and for having been responded to. Subclasses override
 * getText and setKeys when they carry text or keys. Here setKeys does nothing and getText yields
 * an empty string.
 */
package com.renvivo.pmp.protocol.login;

import com.renvivo.pmp.protocol.shared.v1.Header;
import com.renvivo.pmp.protocol.shared.v1.MessageId;

/**
 * Base class of the protocol messages, holding the message header.
 */
public class BaseMessage {

	private Header header;
	private boolean oneWay = false;
	private boolean responded = false;

	private static int HEADER_VERSION = 4;
	/**
	 * 4 * 1024 * 1024 = 4194304 bytes.
	 */
	private static int MAX_FRAME_SIZE = 4 * 1024 * 1024;

	private static int PRIORITY_LOW = 1;
	private static int PRIORITY_HIGH = 2;

	private boolean isResponded() {
		return this.responded;
	}

	// Messages carrying keys override this.
	public void setKeys(String keyPrimary, String keyTertiary,
			String keySecondary) {
	}

	public BaseMessage(MessageId msgId, boolean oneWay) {
		this.header = new Header(msgId.getCode());
		this.oneWay = oneWay;
	}

	public final void markResponded(boolean responded) {
		this.responded = true;
	}

	public BaseMessage(Header header, boolean oneWay) {
		this.header = header;
		this.oneWay = false;
	}

	public BaseMessage() {
	}

	private void setHeader(Header header) {
		this.header = header;
	}

	public String getText() {
		return "";
	}

	/**
	 * Reads the id back from the header's sizeValue field. It requires a header, so a message
	 * built with the no-argument constructor throws NullPointerException here.
	 */
	public final int getMessageId() {
		return this.header.sizeValue.getValue();
	}

	public final Header getHeader() {
		return this.header;
	}

	public final boolean isOneWay() {
		return this.oneWay;
	}

}
