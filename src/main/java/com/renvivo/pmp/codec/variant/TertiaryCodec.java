/*
 * MessageEncoder subclass that only passes the encoder name to its superclass.
 */
package com.renvivo.pmp.codec.variant;

import com.renvivo.pmp.codec.MessageEncoder;

public final class TertiaryCodec extends MessageEncoder {
	
	public TertiaryCodec(String encoder) {
		super(encoder);
		
	}
	
}
