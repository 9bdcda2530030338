/*
 * Builds a PSMID_RESET_CONNECTION message that is not one-way; its slot and flag fields keep their
 * defaults of null and false.
 */
package com.renvivo.pmp.protocol.login;

import com.renvivo.pmp.protocol.shared.v1.MessageId;
import com.renvivo.pmp.protocol.shared.v1.TextValue;

public final class ResetConnectionMessage extends BaseMessage {

	private TextValue slotTwo;
	private TextValue slotOne;
	private boolean flag;
	private TextValue slotThree;

	public ResetConnectionMessage() {
		super(MessageId.PSMID_RESET_CONNECTION, false /* oneWay */);
	}

}
