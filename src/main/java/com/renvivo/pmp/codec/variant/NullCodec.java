/*
 * Encoder whose encodeSingle returns null for every message, producing no bytes.
 */
package com.renvivo.pmp.codec.variant;

import com.renvivo.pmp.codec.MessageEncoder;
import com.renvivo.pmp.protocol.binary.message.Message2;

public final class NullCodec extends MessageEncoder {
	
	public NullCodec(String encoder) {
		super(encoder);
		
	}

	@Override
	public final byte[] encodeSingle(Message2 msg) {
		return null;
	}
}
