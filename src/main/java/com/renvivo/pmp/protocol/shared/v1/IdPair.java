/*
 * Holds two IdValue ids, both starting as IdValue(0), with getters, setters and a static size of 8
 * reported by getSize.
 */
package com.renvivo.pmp.protocol.shared.v1;

import com.renvivo.pmp.protocol.shared.v1.Message2.IdValue;

public final class IdPair {
	
	private IdValue firstId;
	private IdValue secondId;
	
	public IdPair() {
		this.firstId = new IdValue(0);
		this.secondId = new IdValue(0);
	}

	public static int getSize() {
		return 8;
	}

	public final IdValue getFirstId() {
		return firstId;
	}

	public final IdValue getSecondId() {
		return secondId;
	}

	/**
	 * Replaces the stored wrapper object rather than changing its value.
	 */
	public final void setFirstId(IdValue firstId) {
		this.firstId = firstId;
	}

	public final void setSecondId(IdValue secondId) {
		this.secondId = secondId;
	}
}
