/*
 * Request for a topic's field list with day and page numbers, always built with modeFour, 4, as
 * its sequence. toFieldJson renders the names of the fields in fieldList as a JSON object holding
 * one "fids" array.
 */
package com.renvivo.pmp.entity;

import com.renvivo.pmp.api.IFieldList;

/**
 * 
 * PSM Field-List查询请求体
 */
public final class FieldListRequest extends Request {
	
	private int dayNum;
	
	private int pageNum;
	
	private String topicName;
	
	private IFieldList fieldList;
	
	public final int getDayNum() {
		return this.dayNum;
	}
	
	public final int getPageNum() {
		return this.pageNum;
	}
	
	
	@Override
	public final String getTopicName() {
		return this.topicName;
	}
	
	public final String toFieldJson() {
		// 获取Json字符串形式的请求
		// {"fids":["Bid","Ask"]}
		
		StringBuilder sbul = new StringBuilder();
		sbul.append("{\"");
		sbul.append("fids");
		sbul.append("\"");
		
		sbul.append(":");
		
		sbul.append("[");
		
		// stub records that a name has already been written, so each later name gets a leading
		// comma; an empty field list yields {"fids":[]}.
		boolean stub = false;
		for (FieldInfo info : this.fieldList.getList()) {
			if (stub) {
				sbul.append(String.format(",\"%s\"", info.getName()));
			} else {
				stub = true;
				sbul.append(String.format("\"%s\"", info.getName()));
			}
		}
		
		sbul.append("]");
		sbul.append("}");
		
		return sbul.toString();
	}
	
	public FieldListRequest(String topicName, int dayNum, int pageNum, IFieldList fieldList) {
		// 指定SEQ
		super(ProtocolMode.modeFour);
		
		this.topicName = topicName;
		this.dayNum = dayNum;
		this.pageNum = pageNum;
		this.fieldList = fieldList;
		
	}

}
