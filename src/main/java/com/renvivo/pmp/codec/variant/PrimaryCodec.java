/*
 * FrameDecoder subclass that only passes the decoder name to its superclass.
 */
package com.renvivo.pmp.codec.variant;

import com.renvivo.pmp.codec.FrameDecoder;

public final class PrimaryCodec extends FrameDecoder {
	
	public PrimaryCodec(String decoder) {
		super(decoder);
		
	}
}
