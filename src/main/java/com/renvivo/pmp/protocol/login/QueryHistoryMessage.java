/*
 * Builds a one-way PSMID_QUERY_HISTORY request. Both public constructors lead to a private one,
 * which creates an empty IdPair filter, a sort order of 0 and a Params block from the key,
 * offsets, filter value and flag. Keys are filled in later through setKeys. The inner Params class
 * also holds static little-endian helpers that read and write byte arrays.
 */
package com.renvivo.pmp.protocol.login;

import com.renvivo.pmp.protocol.shared.v1.IdPair;
import com.renvivo.pmp.protocol.shared.v1.MessageId;
import com.renvivo.pmp.protocol.shared.v1.IdValue;
import com.renvivo.pmp.protocol.shared.v1.ModeValue;
import com.renvivo.pmp.protocol.shared.v1.SizeValue;
import com.renvivo.pmp.protocol.shared.v1.TextValue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class QueryHistoryMessage extends BaseMessage {

	private TextValue keyPrimary;
	private IdPair queryFilter;
	private ModeValue sortOrder;
	private Params params;
	private TextValue keyTertiary;
	private TextValue keySecondary;

	/**
	 * Always enables the flag, so Params gets ModeValue(1).
	 */
	public QueryHistoryMessage(String keyPrimary, int offsetStart, int offsetEnd, String filterValue) {
		this(keyPrimary, offsetStart, offsetEnd, filterValue, true);
	}

	/**
	 * Both offsets become -1; for example ("k", "v", false) gives offsetStart and offsetEnd of -1
	 * and flag ModeValue(0).
	 */
	public QueryHistoryMessage(String keyPrimary, String filterValue, boolean flag) {
		this(keyPrimary, -1, -1, filterValue, flag);
	}

	/**
	 * Query parameters: a time range, an offset range, two mode flags and a filter key and value.
	 * The time fields stay null unless setFromTime or setToTime is called.
	 */
	public class Params {

		private SizeValue fromTime;
		private SizeValue toTime;
		private IdValue offsetStart;
		private IdValue offsetEnd;
		private ModeValue firstFlag;
		private ModeValue flag;
		private TextValue filterKey;
		private TextValue filterValue;

		/**
		 * Reads four bytes at offset as little-endian, so bytes 01 00 00 00 give 1. It needs
		 * offset+4 <= length, or ByteBuffer.wrap throws IndexOutOfBoundsException.
		 */
		public static int readInt(byte[] bytes, int offset) {
			ByteBuffer bb = ByteBuffer.wrap(bytes, offset, 4);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			return bb.getInt();
		}

		public static int readShort(byte[] bytes, int offset) {
			ByteBuffer bb = ByteBuffer.wrap(bytes, offset, 2);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// getShort sign-extends, so bytes FF FF return -1, not 65535.
			return bb.getShort();
		}
		
		public static int readByte(byte[] bytes, int offset) {
			// The byte is sign-extended, so 0xFF returns -1.
			return bytes[offset];
		}
		
		/**
		 * Stores the low 8 bits and returns the next write offset.
		 */
		public static int writeByte(final byte[] buffer, int offset, int v0) {
			final int v1 = offset + 1;
			buffer[offset] = (byte) v0;
			return v1;
		}

		/**
		 * Writes the low 16 bits low byte first, so 0x1234 becomes 34 12; returns offset+2.
		 */
		public static int writeShort(byte[] buffer, int offset, int v0) {
			buffer[offset+0] = (byte)v0;
			buffer[offset+1] = (byte)(v0>>8);
			final int v1 = offset+2;
			return v1;
		}

		/**
		 * Little-endian mirror of readInt: 0x01020304 is stored as 04 03 02 01, and readInt at the
		 * same offset returns it. Returns offset+4.
		 */
		public static int writeInt(byte[] buffer, int offset, int v0) {
			buffer[offset+0] = (byte)v0;
			buffer[offset+1] = (byte)(v0>>8);
			buffer[offset+2] = (byte)(v0>>16);
			buffer[offset+3] = (byte)(v0>>>24);
			final int v1 = offset+4;
			return v1;
		}
		
		public static double readDouble(byte[] bytes, int offset) {
			ByteBuffer bb = ByteBuffer.wrap(bytes, offset, 8);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			return bb.getDouble();
		}

		public static long readLong(byte[] bytes, int offset) {
			ByteBuffer bb = ByteBuffer.wrap(bytes, offset, 8);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			return bb.getLong();
		}

		/**
		 * Copies length elements from index 0 of src into dest starting at offset.
		 */
		public static void copyBytes(Object src, int ZERO, Object dest, int offset, int length) {
			System.arraycopy(src, 0, dest, offset, length);
		}

		/**
		 * key becomes filterKey and v becomes filterValue. firstFlag is always 0, and flag is 1
		 * when enabled, otherwise 0; the time fields stay null.
		 */
		public Params(String key, int start, int end, String v, boolean enabled) {
			offsetStart = new IdValue(start);
			offsetEnd = new IdValue(end);
			firstFlag = new ModeValue(0);
			flag = (enabled) ? new ModeValue(1) : new ModeValue(0);
			filterKey = new TextValue(key);
			filterValue = new TextValue(v);
		}

		public Params() {
		}

		public static int getFixedSize() {
			return 14;
		}

		private void setFilterKey(TextValue filterKey) {
			this.filterKey = filterKey;
		}

		private void setFilterValue(TextValue filterValue) {
			this.filterValue = filterValue;
		}

		public final SizeValue getFromTime() {
			return this.fromTime;
		}

		public final SizeValue getToTime() {
			return this.toTime;
		}

		public final IdValue getOffsetStart() {
			return this.offsetStart;
		}

		public final IdValue getOffsetEnd() {
			return this.offsetEnd;
		}

		public final ModeValue getFirstFlag() {
			return this.firstFlag;
		}

		public final ModeValue getFlag() {
			return this.flag;
		}

		public final TextValue getFilterKey() {
			return this.filterKey;
		}

		public final TextValue getFilterValue() {
			return this.filterValue;
		}

		private void setOffsetStart(IdValue offsetStart) {
			this.offsetStart = offsetStart;
		}

		public final void setFromTime(SizeValue fromTime) {
			this.fromTime = fromTime;
		}

		private void setOffsetEnd(IdValue offsetEnd) {
			this.offsetEnd = offsetEnd;
		}

		private void setFirstFlag(ModeValue firstFlag) {
			this.firstFlag = firstFlag;
		}

		public final void setToTime(SizeValue toTime) {
			this.toTime = toTime;
		}

		private void setFlag(ModeValue flag) {
			this.flag = flag;
		}

	}

	private void setKeyPrimary(TextValue keyPrimary) {
		this.keyPrimary = keyPrimary;
	}

	private void setKeySecondary(TextValue keySecondary) {
		this.keySecondary = keySecondary;
	}

	private void setKeyTertiary(TextValue val) {
		this.keyTertiary = val;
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

	public final ModeValue getSortOrder() {
		return this.sortOrder;
	}

	public final Params getParams() {
		return this.params;
	}

	public final IdPair getQueryFilter() {
		return this.queryFilter;
	}

	/**
	 * Same argument order as BaseMessage: primary, tertiary, secondary, each wrapped in a new
	 * TextValue.
	 */
	@Override
	public final void setKeys(String keyPrimary, String keyTertiary, String keySecondary) {
		this.keyPrimary = new TextValue(keyPrimary);
		this.keySecondary = new TextValue(keySecondary);
		this.keyTertiary = new TextValue(keyTertiary);
	}

	private void setSortOrder(ModeValue mode2) {
		this.sortOrder = mode2;
	}

	private void setParams(Params params) {
		this.params = params;
	}

	private void setQueryFilter(IdPair queryFilter) {
		this.queryFilter = queryFilter;
	}

	/**
	 * Marked one-way, so isOneWay is true for every QueryHistoryMessage. keyPrimary goes to Params
	 * as the filter key; the keyPrimary field stays null until setKeys is called.
	 */
	private QueryHistoryMessage(String keyPrimary, int offsetStart, int offsetEnd, String filterValue, boolean flag) {
		super(MessageId.PSMID_QUERY_HISTORY, true /* oneWay */);
		this.queryFilter = new IdPair();
		this.sortOrder = new ModeValue(0);
		this.params = new Params(keyPrimary, offsetStart, offsetEnd, filterValue, flag);
	}

}
