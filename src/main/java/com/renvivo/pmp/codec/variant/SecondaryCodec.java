/*
 * FrameDecoder subclass that only passes the decoder name to its superclass.
 */
package com.renvivo.pmp.codec.variant;

import com.renvivo.pmp.codec.FrameDecoder;

public final class SecondaryCodec extends FrameDecoder {
	
	public SecondaryCodec(String decoder) {
		super(decoder);
		
	}
	
}
