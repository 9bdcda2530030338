/*
 * Lists result codes 0 to 18 plus PSRC_MAX at 0xffff, with each constant wrapping its code as an
 * IdValue. convert turns an int back into a constant through a lookup table.
 */
package com.renvivo.pmp.protocol.shared.v1;

import com.renvivo.pmp.protocol.shared.v1.Message2.IdValue;

public enum MsgResult {
	PSRC_OK(0),
	PSRC_FAIL(1),
	PSRC_IOPENDING(2),
	PSRC_TIMEOUT(3),
	PSRC_NOT_FOUND(4),
	PSRC_ALREAD_EXISTS(5),
	PSRC_NOT_OPEN(6),
	PSRC_INVALID_PARAM(7),
	PSRC_INVALID_REQUEST(8),
	PSRC_EOF(9),
	PSRC_ACCESS_DENIED(10),
	PSRC_INVALID_TOPIC(11),
	PSRC_DATABASE(12),
	PSRC_NOT_AVAILABE(13),
	PSRC_CANCELED(14),
	PSRC_NOT_LOGIN(15),
	PSRC_NOT_CONNECTED(16),
	PSRC_MAX_USER(17),
	PSRC_MAX_RETRY(18),
	PSRC_MAX(0xffff),
	;
	
	MsgResult(int code) {
		idValue = new IdValue(code);
	}
	
	private IdValue idValue;

	public final IdValue getIdVal() {
		return idValue;
	}
	
	/**
	 * Indexed by code, so entry i must be the constant whose code is i. PSRC_MAX is left out of
	 * the table and is returned only as the fallback.
	 */
	private static MsgResult[] codeTable = {
		PSRC_OK,
		PSRC_FAIL,
		PSRC_IOPENDING,
		PSRC_TIMEOUT,
		PSRC_NOT_FOUND,
		PSRC_ALREAD_EXISTS,
		PSRC_NOT_OPEN,
		PSRC_INVALID_PARAM,
		PSRC_INVALID_REQUEST,
		PSRC_EOF,
		PSRC_ACCESS_DENIED,
		PSRC_INVALID_TOPIC,
		PSRC_DATABASE,
		PSRC_NOT_AVAILABE,
		PSRC_CANCELED,
		PSRC_NOT_LOGIN,
		PSRC_NOT_CONNECTED,
		PSRC_MAX_USER,
		PSRC_MAX_RETRY,
	};

	/**
	 * For example, convert(4) gives PSRC_NOT_FOUND, while convert(19), convert(-1) and
	 * convert(0xffff) all give PSRC_MAX.
	 */
	public static MsgResult convert(int value) {
		if (value >= 0 && value < codeTable.length) {
			return codeTable[value];
		} else {
			return PSRC_MAX;
		}
	}
}
