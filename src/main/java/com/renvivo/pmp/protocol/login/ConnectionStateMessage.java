/*
 * Connection state message that holds a ConnectionState and three TextValue keys. The no-argument
 * constructor builds an outgoing PSMID_CONNECTION_STATE message that is already marked responded
 * and set to PSMSG_CS_ACTIVE. The Header constructor wraps a given header and leaves state and
 * keys null until they are set. The setters return this for chaining.
 */
package com.renvivo.pmp.protocol.login;

import com.renvivo.pmp.protocol.shared.v1.ConnectionState;
import com.renvivo.pmp.protocol.shared.v1.Header;
import com.renvivo.pmp.protocol.shared.v1.MessageId;
import com.renvivo.pmp.protocol.shared.v1.TextValue;

public final class ConnectionStateMessage extends BaseMessage {

	private ConnectionState state;
	private TextValue keyPrimary;
	private TextValue keyTertiary;
	private TextValue keySecondary;

	public ConnectionStateMessage(Header header) {
		super(header, false);
	}

	public ConnectionStateMessage() {
		super(MessageId.PSMID_CONNECTION_STATE, false /* oneWay */);
		markResponded(true);
		this.state = ConnectionState.PSMSG_CS_ACTIVE;
	}

	public final TextValue getKeyPrimary() {
		return this.keyPrimary;
	}

	public final TextValue getKeySecondary() {
		return this.keySecondary;
	}

	public final TextValue getKeyTertiary() {
		return this.keyTertiary;
	}

	public final ConnectionState getState() {
		return this.state;
	}

	/**
	 * Argument order is primary, tertiary, secondary, matching BaseMessage.setKeys. Each string is
	 * wrapped in a new TextValue, replacing any keys set earlier.
	 */
	@Override
	public final void setKeys(String keyPrimary, String keyTertiary, String keySecondary) {
		this.keyPrimary = new TextValue(keyPrimary);
		this.keySecondary = new TextValue(keySecondary);
		this.keyTertiary = new TextValue(keyTertiary);
	}

	public final ConnectionStateMessage setKeyPrimary(TextValue keyPrimary) {
		this.keyPrimary = keyPrimary;
		return this;
	}

	public final ConnectionStateMessage setKeySecondary(
			TextValue keySecondary) {
		this.keySecondary = keySecondary;
		return this;
	}

	public final ConnectionStateMessage setKeyTertiary(TextValue keyTertiary) {
		this.keyTertiary = keyTertiary;
		return this;
	}

	public final ConnectionStateMessage setState(ConnectionState state) {
		this.state = state;
		return this;
	}
}
