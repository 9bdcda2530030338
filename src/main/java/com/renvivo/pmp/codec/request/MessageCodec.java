/*
 * Serialises outgoing login, connection-state and history-query messages into byte arrays. Each
 * encoder first sizes the frame with a Cursor. The layout is a 16-byte frame header, an 8-byte
 * header per text Segment, the fixed fields, then each Segment's data, and nested writeAt calls
 * give each Segment its data offset. A Writer is then allocated at exactly that size and filled in
 * the same order, so the sizing and writing steps must stay in step. encodeSingle and encodeBatch
 * choose the encoder from the message id and return null for ids they do not handle.
 */
package com.renvivo.pmp.codec.request;

import com.renvivo.pmp.codec.MessageEncoder;
import com.renvivo.pmp.protocol.login.ConnectionStateMessage;
import com.renvivo.pmp.protocol.binary.message.Message2;
import com.renvivo.pmp.protocol.login.QueryHistoryMessage;
import com.renvivo.pmp.protocol.login.QueryHistoryMessage.Params;
import com.renvivo.pmp.protocol.login.UserLoginMessage;
import com.renvivo.pmp.protocol.shared.v1.Header;
import com.renvivo.pmp.protocol.shared.v1.IdPair;
import com.renvivo.pmp.protocol.shared.v1.MessageId;
import com.renvivo.pmp.protocol.shared.v1.IdValue;
import com.renvivo.pmp.protocol.shared.v1.ModeValue;
import com.renvivo.pmp.protocol.shared.v1.SizeValue;
import com.renvivo.pmp.protocol.shared.v1.TextValue;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class MessageCodec extends MessageEncoder {
	
	/**
	 * All text is encoded with this one charset, so the byte counts used for sizing match the
	 * bytes later written.
	 */
	private final Charset charset;
	
	public MessageCodec(String encoder) {
		super(encoder);
		// Falls back to UTF-8 when the name is null or empty; Charset.forName ignores case and
		// throws for an unknown or illegal name.
		this.charset = Charset.forName(StringUtils.isEmpty(encoder) ? "Utf-8" : encoder);
	}
	
	/**
	 * A null value yields an empty array, so a missing filter key or value adds no bytes to a
	 * record.
	 */
	private byte[] textBytes(TextValue value) {
		return value == null ? new byte[0] : value.getText().getBytes(charset);
	}
	
	/**
	 * One text field: its 8-byte header is counted in the cursor at construction, and its data
	 * slot, placed later by writeAt, holds the encoded bytes plus one byte.
	 */
	public final class Segment {
		private static final int FLAG = 1;
		private int offset;
		private int length;
		private byte[] buffer;
		
		public Segment(TextValue data, Cursor cursor) {
			// Null text leaves buffer null and length 0, yet getSize still reserves one data byte
			// for it.
			if (data == null) {
				length = 0;
			} else {
				// getBytes() uses the configured charset, so length counts encoded bytes,
				// not characters.
				buffer = data.getText().getBytes(charset);
				length = buffer.length;
			}
			// 段头占8字节
			cursor.advance(8);
		}
		
		public static int headerSize() {
			return 8;
		}
		
		public final byte[] toBytes() {
			return buffer;
		}
		
		public final int getSize() {
			// The byte after the text is never written, so it stays zero in the freshly allocated
			// Writer buffer.
			return (length + 1);
		}
		
		public final int getBytes() {
			return length;
		}
		
		public final int getOffset() {
			return offset;
		}
		
		/**
		 * Records where this Segment's data starts and returns the next free offset, so calls nest
		 * in layout order; writeAt(49) on 3 bytes returns 53.
		 */
		public final int writeAt(int offset) {
			this.offset = offset;
			return (offset + (length + 1));
		}
	}
	
	/**
	 * Sequential writer over a buffer sized up front; offset is the next write position, and each
	 * method moves it by the size of what it represents.
	 */
	public final class Writer {
		private int offset = 0;
		
		@SuppressWarnings("unused")
		private int capacity;
		
		private byte[] buffer = null;
		
		public Writer(int capacity) {
			this.capacity = capacity;
			buffer = new byte[capacity];
		}
		
		public final byte[] toBytes() {
			return buffer;
		}
		
		public final void writeByte(ModeValue num) {
			Params.writeByte(buffer, offset, num.getValue());
			offset += 1;
		}
		
		public final void writeBytes(byte[] bytes, int size) {
			if (size > 0) {
				Params.copyBytes(bytes, 0, buffer, offset, size);
				offset += size;
			}
		}
		
		public final void writeInt(IdValue num) {
			Params.writeInt(buffer, offset, num.getValue());
			offset += 4;
		}
		
		public final void writeSegment(Segment seg) {
			// The copy is skipped for empty or null text, where buffer is null.
			if (seg.getBytes() > 0) {
				Params.copyBytes(seg.toBytes(), 0, buffer, offset, seg.getBytes());
			}
			// Moves past length plus one, keeping the zero byte after the text that getSize
			// counted.
			offset += seg.getSize();
		}
		
		/**
		 * Lays out the 16-byte frame header: 4-byte total length, 1-byte flags, 2-byte size,
		 * 1-byte mode, 4-byte sequence and 4-byte checksum; each Params call's return value is
		 * used as the next position.
		 */
		public final void writeFieldHeader(Header hdr, int length) {
			int size2 = offset;
			
			size2 = Params.writeInt(buffer, size2, length);
			size2 = Params.writeByte(buffer, size2, hdr.flags.getValue());
			size2 = Params.writeShort(buffer, size2, hdr.sizeValue.getValue());
			size2 = Params.writeByte(buffer, size2, hdr.mode.getValue());
			size2 = Params.writeInt(buffer, size2, hdr.sequence.getValue());
			Params.writeInt(buffer, size2, hdr.checksum.getValue());
			
			// 报文头固定16字节
			offset += 16;
		}
		
		public final void writeShort(SizeValue num) {
			Params.writeShort(buffer, offset, num.getValue());
			offset += 2;
		}
		
		/**
		 * Writes the data byte count and the data offset as two shorts, 4 bytes, then skips the
		 * full 8-byte header, so its other 4 bytes stay zero.
		 */
		public final void writeSegmentHeader(Segment target) {
			int size1 = offset;
			
			size1 = Params.writeShort(buffer, size1, target.getBytes());
			Params.writeShort(buffer, size1, target.getOffset());
			
			offset += Segment.headerSize();
		}
	}
	
	/**
	 * Running position used only for sizing, before any buffer exists; advance returns this so
	 * calls chain.
	 */
	public final class Cursor {
		private int offset;
		
		public Cursor(int offset) {
			this.offset = offset;
		}
		
		public final int getOffset() {
			return offset;
		}
		
		public final Cursor advance(int size) {
			this.offset += size;
			return this;
		}
	}
	
	/**
	 * Frame order: header, four Segment headers, one login-type byte, then username, password,
	 * token and device-key data.
	 */
	private byte[] encodeLogin(Message2 msg) {
		UserLoginMessage loginMsg = (UserLoginMessage) msg;
		
		// 计算各个内容段大小
		Cursor cursor = new Cursor(0);
		
		// 报文头16字节
		int headerSeg = 16;
		cursor.advance(headerSeg);
		
		Segment userSeg = new Segment(loginMsg.getUsername(), cursor);
		Segment pwdSeg = new Segment(loginMsg.getPassword(), cursor);
		Segment tokenSeg = new Segment(loginMsg.getToken(), cursor);
		Segment keySeg = new Segment(loginMsg.getDeviceKey(), cursor);
		
		// data加1Byte偏移量
		cursor.advance(1);
		// Example: username "bob", password "pw", token and key null: data starts at 16+4*8+1=49,
		// the user data ends at 53, password at 56, token at 57 and key at 58.
		keySeg.writeAt(tokenSeg.writeAt(pwdSeg.writeAt(userSeg.writeAt(cursor.getOffset()))));
		
		// Adding the four sizes, 4+3+1+1 in the example, moves the cursor from 49 to 58, the total
		// frame length.
		cursor.advance(userSeg.getSize()).advance(pwdSeg.getSize()).advance(tokenSeg.getSize()).advance(keySeg.getSize());
		
		int dataSize = cursor.getOffset();
		
		// The buffer is exactly dataSize long, and the same value goes into the header's length
		// field.
		Writer writer = new Writer(dataSize);
		// 写入报文头
		writer.writeFieldHeader(loginMsg.getHeader(), dataSize);
		
		writer.writeSegmentHeader(userSeg);
		writer.writeSegmentHeader(pwdSeg);
		writer.writeSegmentHeader(tokenSeg);
		writer.writeSegmentHeader(keySeg);
		
		// 写入登录方式
		writer.writeByte(loginMsg.getLoginType().getModeValue());
		
		// 写入用户名，密码，授权码，证书
		writer.writeSegment(userSeg);
		writer.writeSegment(pwdSeg);
		writer.writeSegment(tokenSeg);
		writer.writeSegment(keySeg);
		
		return writer.toBytes();
	}
	
	/**
	 * Same scheme as login, with three key Segments and a 4-byte connection-state int in place of
	 * the login-type byte, so data starts at 16+3*8+4=44.
	 */
	private byte[] encodeConnState(Message2 msg) {
		ConnectionStateMessage connMsg = (ConnectionStateMessage) msg;
		
		Cursor cursor = new Cursor(0);
		
		// 报文头16字节
		int headerSeg = 16;
		cursor.advance(headerSeg);
		
		Segment keyPrimarySeg = new Segment(connMsg.getKeyPrimary(), cursor);
		Segment keySecondarySeg = new Segment(connMsg.getKeySecondary(), cursor);
		Segment keyTertiarySeg = new Segment(connMsg.getKeyTertiary(), cursor);
		
		int interSize = 4;
		cursor.advance(interSize);
		
		keyTertiarySeg.writeAt(keySecondarySeg.writeAt(keyPrimarySeg.writeAt(cursor.getOffset())));
		
		cursor.advance(keyPrimarySeg.getSize());
		cursor.advance(keySecondarySeg.getSize());
		cursor.advance(keyTertiarySeg.getSize());
		
		int dataSize = cursor.getOffset();
		
		Writer writer = new Writer(dataSize);
		writer.writeFieldHeader(connMsg.getHeader(), dataSize);
		
		writer.writeSegmentHeader(keyPrimarySeg);
		writer.writeSegmentHeader(keySecondarySeg);
		writer.writeSegmentHeader(keyTertiarySeg);
		
		writer.writeInt(connMsg.getConnectionState().getIdVal());
		
		writer.writeSegment(keyPrimarySeg);
		writer.writeSegment(keySecondarySeg);
		writer.writeSegment(keyTertiarySeg);
		
		return writer.toBytes();
	}
	
	private byte[] encodeHistoryList(List<Message2> msgList) {
		// Index 0 supplies the header, keys, sort order and query filter, while every message in
		// the list, index 0 included, adds one filter record.
		QueryHistoryMessage masterMsg = (QueryHistoryMessage) msgList.get(0);
		
		// 首先计算各个内容段大小
		/// field段
		int headerSeg = 16;
		
		// data-list段
		int listSizeTotal = 0;
		
		Cursor cursor = new Cursor(0);
		cursor.advance(headerSeg);
		
		// 构造data段
		Segment keyPrimarySeg = new Segment(masterMsg.getKeyPrimary(), cursor);
		Segment keySecondarySeg = new Segment(masterMsg.getKeySecondary(), cursor);
		Segment keyTertiarySeg = new Segment(masterMsg.getKeyTertiary(), cursor);
		// One byte for the sort order, then 8 for the list-size and list-offset ints, so the key
		// data starts at 16+3*8+1+8=49.
		cursor.advance(1);
		IdPair listSizePair = masterMsg.getQueryFilter();
		cursor.advance(8);
		keyTertiarySeg.writeAt(keySecondarySeg.writeAt(keyPrimarySeg.writeAt(cursor.getOffset())));
		cursor.advance(keyPrimarySeg.getSize());
		cursor.advance(keySecondarySeg.getSize());
		cursor.advance(keyTertiarySeg.getSize());
		// secondId is the offset of the first filter record, which comes right after the key data.
		listSizePair.setSecondId(new IdValue(cursor.getOffset()));
		
		// 计算展开的过滤参数大小
		for (Message2 innerMsg : msgList) {
			QueryHistoryMessage iMsg = (QueryHistoryMessage) innerMsg;
			Params iParams = iMsg.getParams();
			
			// Throwaway cursor: these Segments only measure the filter key and value in bytes, and
			// their header advances are discarded.
			Cursor iCursor = new Cursor(0);
			
			Segment iKeySeg = new Segment(iParams.getFilterKey(), iCursor);
			Segment iValSeg = new Segment(iParams.getFilterValue(), iCursor);
			
			// 重新设置需要的属性值
			int iFilterLen = iKeySeg.getBytes() + iValSeg.getBytes();
			
			// toTime receives the value's byte length and fromTime the whole record length; both
			// setters change the caller's message objects.
			iParams.setToTime(new SizeValue(iValSeg.getBytes()));
			// 每个过滤参数的固定部分占14字节
			iParams.setFromTime(new SizeValue(iFilterLen + 14));
			
			// Example: key "px" and value "10" give a record of 2+2+14=18 bytes, the 14 being the
			// 2+2+4+4+1+1 fixed fields written below.
			listSizeTotal += iParams.getFromTime().getValue();
		}
		
		// firstId is the total filter-list size in bytes, and the frame length then grows by that
		// amount.
		listSizePair.setFirstId(new IdValue(listSizeTotal));
		cursor.advance(listSizeTotal);
		
		int msgLength = cursor.getOffset();
		
		Writer writer = new Writer(msgLength);
		writer.writeFieldHeader(masterMsg.getHeader(), cursor.getOffset());
		
		writer.writeSegmentHeader(keyPrimarySeg);
		writer.writeSegmentHeader(keySecondarySeg);
		writer.writeSegmentHeader(keyTertiarySeg);
		
		writer.writeByte(masterMsg.getSortOrder());
		
		writer.writeInt(listSizePair.getFirstId()); // List-Size
		writer.writeInt(listSizePair.getSecondId()); // offset
		
		writer.writeSegment(keyPrimarySeg);
		
		writer.writeSegment(keySecondarySeg);
		
		writer.writeSegment(keyTertiarySeg);
		
		// Records are written in list order: record length, value length, two ints, two bytes,
		// then the key and value bytes back to back with no terminator.
		for (Message2 innerMsg : msgList) {
			QueryHistoryMessage iMsg = (QueryHistoryMessage) innerMsg;
			Params iParams = iMsg.getParams();
			
			writer.writeShort(iParams.getFromTime());
			writer.writeShort(iParams.getToTime());
			
			writer.writeInt(iParams.getOffsetStart());
			writer.writeInt(iParams.getOffsetEnd());
			
			writer.writeByte(iParams.getFirstFlag());
			writer.writeByte(iParams.getFlag());
			
			// key,value为str格式
			byte[] keyStrBytes = textBytes(iParams.getFilterKey());
			byte[] valStrBytes = textBytes(iParams.getFilterValue());

			writer.writeBytes(keyStrBytes, keyStrBytes.length);
			writer.writeBytes(valStrBytes, valStrBytes.length);
		}
		
		return writer.toBytes();
		
	}

	@Override
	public final byte[] encodeSingle(Message2 msg) {
		byte[] rst = null;
		MessageId msgId = MessageId.fromCode(msg.getMessageId());
		
		// Ids without a case fall through to default, and the method returns null.
		switch (msgId) {
		case PSMID_USER_LOGIN:
			// 登录消息
			rst = encodeLogin(msg);
			break;
		case PSMID_CONNECTION_STATE:
			// 连接状态消息
			rst = encodeConnState(msg);
			break;
		case PSMID_QUERY_HISTORY:
			// 历史查询消息
			rst = encodeHistoryList(Arrays.asList(msg));
			break;
		default:
			break;
		}
		
		return rst;
	}
	
	@Override
	public final byte[] encodeBatch(List<Message2> msgList) {
		byte[] rst = null;
		// Only the first message's id chooses the encoder; an empty list throws
		// IndexOutOfBoundsException here.
		MessageId msgId = MessageId.fromCode(msgList.get(0).getMessageId());
		
		switch (msgId) {
		case PSMID_QUERY_HISTORY:
			// 历史批量查询消息
			rst = encodeHistoryList(msgList);
			break;
		default:
			break;
		}
		
		return rst;
	}
	
}
