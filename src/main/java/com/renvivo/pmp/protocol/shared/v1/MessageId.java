/*
 * Lists the protocol's message ids, each with a fixed int code. The codes run 0 to 42 in sequence,
 * then 300 to 306, and PSMID_MAX sits at 0xffff. getCode gives a constant's code. fromCode maps a
 * received code back to a constant by comparing it against seven constants in turn, and falls back
 * to PSMID_BAD_REQUEST when none matches.
 */
package com.renvivo.pmp.protocol.shared.v1;

public enum MessageId {
	PDBS_MESSAGE(0),
	PSMID_QUERY_TOPICLIST_REPLY(1),
	PSMID_SUBSCRIBE_TOPIC(2),
	PSMID_SUBSCRIBE_TOPIC_REPLY(3),
	PSMID_WRITE_TOPIC_ACK(4),
	PSMID_QUERY_TOPICDATA(5),
	PSMID_QUERY_TOPICDATA_REPLY(6),
	PSMID_OPEN_SESSION(7),
	PSMID_UPDATE_SERVICELIST(8),
	PSMID_UPDATE_TOPICLIST(9),
	PSMID_UPDATE_TOPICLIST_REPLY(10),
	PSMID_EDIT_TOPICDATA(11),
	PSMID_EDIT_TOPICDATA_REPLY(12),
	PSMID_USER_LOGIN(13),
	PSMID_USER_LOGIN_REPLY(14),
	PSMID_QUERY_LATESTDATA(15),
	PSMID_QUERY_LATESTDATA_REPLY(16),
	PSMID_FLUSH(17),
	PSMID_FLUSH_REPLY(18),
	PSMID_OPEN_DATACHANNEL(19),
	PSMID_OPEN_DATACHANNEL_REPLY(20),
	PSMID_QUERY_HISTORY(21),
	PSMID_QUERY_HISTORY_REPLY(22),
	PSMID_SUBSCRIBE_HISTORY(23),
	PSMID_SUBSCRIBE_HISTORY_REPLY(24),
	PSMID_TOPIC_DATA(25),
	PSMID_QUERY_CHANNELLIST(26),
	PSMID_UPDATE_CHANNELLIST(27),
	PSMID_QUERY_TOPICLIST2(28),
	PSMID_UPDATE_TOPICLIST2(29),
	PSMID_SUBSCRIBE_DATA(30),
	PSMID_UPDATE_DATA(31),
	PSMID_SERVER_LOGIN(32),
	PSMID_SERVER_LOGIN_REPLY(33),
	PSMID_CHANNEL_SYN(34),
	PSMID_SUBSCRIBE_FEEDER_REPLY(35),
	PSMID_CONNECTION_STATE(36),
	PSMID_RESET_CONNECTION(37),
	PSMID_RESET_CONNECTION_REPLY(38),
	PSMID_FEEDER_STATE(39),
	PSMID_SET_USERACCESS(40),
	PSMID_GET_CACHE(41),
	PSMID_EXCEPTION_REP(42),
	PSMID_SEND_RESET_BEGIN(300),
	PSMID_SEND_RESET(301),
	PSMID_SEND_RESET_END(302),
	PSMID_HEARTBEAT_RESP(303),
	PSMID_SIMPLE_OK_RESP(304),
	PSMID_GET_ICON(305),
	PSMID_BAD_REQUEST(306),
	PSMID_MAX(0xffff),
	;
	
	/**
	 * Enum.valueOf throws IllegalArgumentException for a name with no matching constant and
	 * NullPointerException for a null name.
	 */
	private static MessageId fromName(String name) {
		return Enum.valueOf(MessageId.class,name);
	}
	
	MessageId(int code) {
		this.code = code;
	}
	
	/**
	 * Codes match ordinal() only up to PSMID_EXCEPTION_REP at 42. PSMID_SEND_RESET_BEGIN has
	 * ordinal 43 but code 300, so the code must be read through getCode, not derived from
	 * ordinal().
	 */
	private int code;
	
	public final int getCode() {
		return code;
	}
	
	// only these ids are recognised; any other code maps to PSMID_BAD_REQUEST
	public static MessageId fromCode(int code) {
		
		// For example, fromCode(14) returns PSMID_USER_LOGIN_REPLY. fromCode(17) falls through
		// every check to PSMID_BAD_REQUEST, even though PSMID_FLUSH has code 17.
		if (PSMID_USER_LOGIN.code == code) {
			return PSMID_USER_LOGIN;
		}
		
		if (PSMID_USER_LOGIN_REPLY.code == code) {
			return PSMID_USER_LOGIN_REPLY;
		}
		
		if (PSMID_CONNECTION_STATE.code == code) {
			return PSMID_CONNECTION_STATE;
		}
		
		if (PSMID_SUBSCRIBE_HISTORY_REPLY.code == code) {
			return PSMID_SUBSCRIBE_HISTORY_REPLY;
		}
		
		if (PSMID_QUERY_HISTORY.code == code) {
			return PSMID_QUERY_HISTORY;
		}
		
		if (PSMID_QUERY_HISTORY_REPLY.code == code) {
			return PSMID_QUERY_HISTORY_REPLY;
		}
		
		if (PDBS_MESSAGE.code == code) {
			return PDBS_MESSAGE;
		}
		
		return PSMID_BAD_REQUEST;
	}
}
