/*
 * Builds a PSMID_RESET_CONNECTION_REPLY message that is not one-way; its three text slots and
 * result code keep their defaults of null and 0.
 */
package com.renvivo.pmp.protocol.login;

import com.renvivo.pmp.protocol.shared.v1.MessageId;
import com.renvivo.pmp.protocol.shared.v1.TextValue;

public final class ResetConnectionReplyMessage extends BaseMessage {

	public ResetConnectionReplyMessage() {
		super(MessageId.PSMID_RESET_CONNECTION_REPLY, false);
	}

	private TextValue slotOne;
	private TextValue slotTwo;
	private TextValue slotThree;

	private int resultCode;
}
