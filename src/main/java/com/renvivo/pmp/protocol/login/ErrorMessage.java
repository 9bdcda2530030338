/*
 * Bad-request message that carries an error text, given directly or taken from a PMPException's
 * message; the exception is also kept, and getText returns the text.
 */
package com.renvivo.pmp.protocol.login;

import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.protocol.shared.v1.MessageId;

public final class ErrorMessage extends BaseMessage {

	private String errorText;
	private PMPException exception;
	private byte[] payload;

	public ErrorMessage(String errorText) {
		super(MessageId.PSMID_BAD_REQUEST, false);
		this.errorText = errorText;
		this.exception = null;
	}

	/**
	 * exception must be non-null, since getMessage is called on it.
	 */
	public ErrorMessage(PMPException exception) {
		super(MessageId.PSMID_BAD_REQUEST, false);
		this.errorText = exception.getMessage();
		this.exception = exception;
	}

	@Override
	public final String getText() {
		return this.errorText;
	}

}
