package com.renvivo.pmp.bean;

/**
 * A query reply: the records of each queried topic (one snapshot for a RealTime topic, the
 * requested page of records for a History topic).
 */
public class QueryReturnBean {

	private String id;

	private QueryReturnValues[] queryReturnValues;

	public void setId(String id) {
		this.id = id;
	}

	public QueryReturnValues[] getQueryReturnValues() {
		return queryReturnValues;
	}

	public void setQueryReturnValues(QueryReturnValues[] queryReturnValues) {
		this.queryReturnValues = queryReturnValues;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("id=").append(id);
		for (QueryReturnValues values : queryReturnValues == null ? new QueryReturnValues[0] : queryReturnValues) {
			text.append(" ").append(values);
		}
		return text.toString();
	}
}
