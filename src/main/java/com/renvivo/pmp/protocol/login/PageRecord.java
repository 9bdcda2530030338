/*
 * Mutable record for one page of a topic, holding a day number, result, page index, sizes and an
 * ordered list of PacketBuilder entries. The with methods set the scalar fields and return this.
 * addEntry appends to a LinkedList that getEntries returns directly, so callers see later
 * additions.
 */
package com.renvivo.pmp.protocol.login;

import java.util.LinkedList;
import java.util.List;

public final class PageRecord {

	private int dayNum;
	private String topic;
	private int result;
	private int pageIndex;
	private int dataSize;
	private int size;
	/**
	 * Starts null and is reached only through the private accessors, apart from the entries list.
	 */
	private PacketBuilder firstEntry = null;
	private List<PacketBuilder> entries = new LinkedList<>();

	/**
	 * Constant 20, separate from the per-instance size and dataSize fields.
	 */
	public static int getFixedSize() {
		return 20;
	}

	private PacketBuilder getFirstEntry() {
		return this.firstEntry;
	}

	private void setFirstEntry(PacketBuilder firstEntry) {
		this.firstEntry = firstEntry;
	}

	public final String getTopic() {
		return this.topic;
	}

	public final List<PacketBuilder> getEntries() {
		return entries;
	}

	public final void addEntry(PacketBuilder entry) {
		entries.add(entry);
		
	}

	public final PageRecord withSize(int size) {
		this.size=size;
		return this;
	}

	public final PageRecord withResult(int result) {
		this.result = result;
		return this;
	}

	public final PageRecord withDataSize(int dataSize) {
		this.dataSize=dataSize;
		return this;
	}

	public final PageRecord withPageIndex(int pageIndex) {
		this.pageIndex=pageIndex;
		return this;
	}

	public final PageRecord withDayNum(int dayNum) {
		this.dayNum=dayNum;
		return this;
	}

	public final int getDataSize() {
		return dataSize;
	}

	public final int getDayNum() {
		return this.dayNum;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	public final int getResult() {
		return this.result;
	}

	public final int getSize() {
		return this.size;
	}

	public final PageRecord withTopic(String topic) {
		this.topic = topic;
		return this;
	}

}
