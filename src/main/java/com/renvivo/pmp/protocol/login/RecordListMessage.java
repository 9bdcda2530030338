/*
 * Wraps a given header, not one-way, and gathers PageRecord entries in insertion order; getRecords
 * returns the live list.
 */
package com.renvivo.pmp.protocol.login;

import com.renvivo.pmp.protocol.shared.v1.Header;

import java.util.ArrayList;
import java.util.List;

public final class RecordListMessage extends BaseMessage {

	public RecordListMessage(Header header) {
		super(header, false);
	}

	public final void addRecord(PageRecord pr) {
		records.add(pr);
		
	}

	public final List<PageRecord> getRecords() {
		return records;
	}

	private List<PageRecord> records=new ArrayList<>();
}
