/*
 * Mutable holder for one packet's numeric fields and its list of named byte-array entries. Each
 * with method sets one field and returns this, so calls can be chained. addEntry appends one
 * FieldData per call in insertion order, and getEntries returns the live list itself.
 */
package com.renvivo.pmp.protocol.login;

import com.renvivo.pmp.protocol.shared.v1.FieldData;

import java.util.ArrayList;
import java.util.List;

public final class PacketBuilder {

	/**
	 * Constant 25, independent of the entries; the per-instance size is set separately through
	 * withSize.
	 */
	public static int getFixedSize() {
		return 25;
	}

	private int serialNum;
	private int offset;
	private int length;
	private int flags;
	private int pageIndex;

	public final int getCount() {
		return this.count;
	}

	private int getSerialNum() {
		return this.serialNum;
	}

	private int getOffset() {
		return this.offset;
	}

	private int getLength() {
		return this.length;
	}

	private int getFlags() {
		return this.flags;
	}

	private int getPageIndex() {
		return this.pageIndex;
	}

	/**
	 * Names are not checked for duplicates; each call adds a new entry.
	 */
	public final void addEntry(String name, byte[] value) {
		entries.add(new FieldData(name, value));
	}

	public final List<FieldData> getEntries() {
		return this.entries;
	}

	private int count;
	private List<FieldData> entries=new ArrayList<>();
	private int size;

	public final int getSize() {
		return this.size;
	}

	public final PacketBuilder withSize(int size) {
		this.size = size;
		return this;
	}

	public final PacketBuilder withSerialNum(int serialNum) {
		this.serialNum = serialNum;
		return this;
	}

	public final PacketBuilder withPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		return this;
		
	}

	public final PacketBuilder withOffset(int offset) {
		this.offset = offset;
		return this;
	}

	public final PacketBuilder withLength(int length) {
		this.length = length;
		return this;
	}

	public final PacketBuilder withCount(int count) {
		this.count = count;
		return this;
	}

	public final PacketBuilder withFlags(int flags) {
		this.flags = flags;
		return this;
	}

}
