package com.renvivo.pmp.entity;

import com.renvivo.pmp.api.IFieldList;

/**
 *
 * This class is a mechanism to request a specific set of fields within a
 * topic.
 * The field names are marshalled into JSON for transport, see toJson().
 *
 */
public final class FieldListTopic extends Request {

	private String topicName;
	private IFieldList fieldList;

	public FieldListTopic(String topicName, IFieldList fieldList) {
		// modeTwo marks a request for fields within a topic; FieldListQuery uses modeThree for the
		// same field list on a series.
		super(ProtocolMode.modeTwo);

		this.topicName = topicName;
		this.fieldList = fieldList;
	}

	@Override
	public final String getTopicName() {
		return this.topicName;
	}

	/**
	 * Field names "bid" and "ask" give {"fids":["bid","ask"]}, and an empty list gives
	 * {"fids":[]}. Names are copied in unescaped, so they must not hold quotes or backslashes.
	 */
	public final String toJson() {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"fids\":[");

		boolean started = false;
		for (FieldInfo fld : this.fieldList.getList()) {
			if (started)
				sb.append(String.format(",\"%s\"", fld.getName()));
			else { /* no leading , */
				sb.append(String.format("\"%s\"", fld.getName()));
				started = true;
			}
		}

		sb.append("]}");
		return sb.toString();
	}

}
