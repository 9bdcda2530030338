/*
 * Holds the six header fields as typed wrappers, and headerSize reports a fixed header size of 16.
 * The six-argument constructor wraps each int as an IdValue, ModeValue or SizeValue, and the
 * one-argument form fills in defaults for all fields but size.
 */
package com.renvivo.pmp.protocol.shared.v1;

import com.renvivo.pmp.protocol.shared.v1.Message2.IdValue;
import com.renvivo.pmp.protocol.shared.v1.Message2.ModeValue;
import com.renvivo.pmp.protocol.shared.v1.Message2.SizeValue;

public final class Header {
	public IdValue requestId;
	public ModeValue flags;
	public SizeValue sizeValue;
	public ModeValue mode;
	public IdValue sequence;
	public IdValue checksum;

	public static int headerSize() {
		return 16;
	}


	public Header(int requestId, int flags, int size, int mode, int sequence,
			int checksum) {
		this.requestId = new IdValue(requestId);
		this.flags = new ModeValue(flags);
		this.sizeValue = new SizeValue(size);
		this.mode = new ModeValue(mode);
		this.sequence = new IdValue(sequence);
		this.checksum = new IdValue(checksum);
	}

	public Header(int size) {
		// Sets requestId 0, flags 2, mode 1, sequence 0 and checksum 0, so only size varies.
		this(0, 2, size, 1, 0, 0);
	}

	public final int getSize() {
		return this.sizeValue.getValue();
	}
}
