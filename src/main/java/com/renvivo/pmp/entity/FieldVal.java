/*
 * Holds one field's value either as a typed Integer, Long, Double or String, or as raw bytes with
 * a charset, and converts it on demand. Each valAs method returns its typed value when that is
 * set. Otherwise the method decodes the buffer according to its length. A missing buffer, an
 * unsupported length or any decoding error gives null. Only the full constructor can supply a
 * buffer and a charset, and each shorter constructor sets exactly one typed value.
 */
package com.renvivo.pmp.entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

import com.renvivo.pmp.protocol.login.QueryHistoryMessage;

import org.apache.commons.lang3.StringUtils;

/**
 * PMP 字段的数据表示
 */
public class FieldVal {
	private FieldInfo fieldInfo; // 字段信息
	private byte[] buffer; // 字段数据原始
	private String strVal; // 字段字符串值
	private Charset charset; // 字符编码
	private Integer intVal;
	private Long longVal;
	private Double doubleVal;

	public FieldVal(FieldInfo fieldInfo, byte[] buffer, Integer intVal, Long longVal, Double doubleVal, String strVal,
			Charset charset) {
		this.fieldInfo = fieldInfo;
		this.buffer = buffer;
		this.intVal = intVal;
		this.longVal = longVal;
		this.doubleVal = doubleVal;
		this.strVal = strVal;
		this.charset = charset;
	}

	public FieldVal(FieldInfo fieldInfo, Integer intVal) {
		this(fieldInfo, null, intVal, null, null, null, null);
	}

	public FieldVal(FieldInfo fieldInfo, Long longVal) {
		this(fieldInfo, null, null, longVal, null, null, null);
	}

	public FieldVal(FieldInfo fieldInfo, Double doubleVal) {
		this(fieldInfo, null, null, null, doubleVal, null, null);
	}

	public FieldVal(FieldInfo fieldInfo, String strVal) {
		this(fieldInfo, null, null, null, null, strVal, null);
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public String getName() {
		return this.fieldInfo.getName();
	}
	
	/**
	 * Only an 8-byte buffer is decoded, as a little-endian double; a buffer of any other length
	 * gives null.
	 */
	public Double valAsDouble() {
		if (doubleVal != null) {
			return doubleVal;
		} else {
			if (buffer == null) return null;
			
			Double val = null;
			
			try {
				if ((buffer.length == 8)) {
					ByteBuffer buf = ByteBuffer.wrap(buffer, 0, 8);
					buf.order(ByteOrder.LITTLE_ENDIAN);
					val = buf.getDouble();
				}
			} catch (final Throwable ig) {
				val = null;
			}
			
			return val;
		}
	}

	/**
	 * One byte is sign-extended, so 0xFF gives -1. Two bytes go to readShort, three or four bytes
	 * are zero-padded at the end to four for readInt, and five or more bytes give null.
	 */
	public Integer valAsInt() {
		if (intVal != null) {
			return intVal;
		} else {
			if (buffer == null || buffer.length == 0) {
				return null;
			}
			
			Integer val = null;
			
			try {
				if (buffer.length == 1) {
					val = (int) (buffer[0]);
				} else if (buffer.length < 3) {
					val = QueryHistoryMessage.Params.readShort(buffer, 0);
				} else if (buffer.length < 5) {
					val = QueryHistoryMessage.Params.readInt(Arrays.copyOf(buffer, 4), 0);
				}
			} catch (final Throwable ig) {
				val = null;
			}
			
			return val;
		}
	}

	/**
	 * Uses the same widths as valAsInt, and also pads five to eight bytes with zeros to eight and
	 * reads them little-endian, so bytes 01 00 00 00 00 give 1. Longer buffers give null.
	 */
	public Long valAsLong() {
		if (longVal != null) {
			return longVal;
		} else {
			if (buffer == null || buffer.length == 0) {
				return null;
			}
			
			Long val = null;
			
			try {
				if (buffer.length == 1) {
					val = (long) (buffer[0]);
				} else if (buffer.length < 3) {
					val = (long) (QueryHistoryMessage.Params.readShort(buffer, 0));
				} else if (buffer.length < 5) {
					val = (long) (QueryHistoryMessage.Params.readInt(Arrays.copyOf(buffer, 4), 0));
				} else if (buffer.length < 9) {
					ByteBuffer buf = ByteBuffer.wrap(Arrays.copyOf(buffer, 8), 0, 8);
					buf.order(ByteOrder.LITTLE_ENDIAN);
					val = buf.getLong();
				}
			} catch (final Throwable ig) {
				val = null;
			}
			
			return val;
		}
	}

	public String valAsText() {
		// An empty strVal counts as unset, so a FieldVal built from "" with no buffer returns
		// null.
		if (!StringUtils.isEmpty(strVal)) {
			return strVal;
		} else {
			return (buffer == null || buffer.length == 0) ? null : new String(buffer, charset);
		}
	}
	
}
