/*
 * Builds the JSON request strings sent to the server by plain string concatenation. The login
 * message comes from a LoginBean. Query and subscribe/unsubscribe messages come from an array of
 * SubscribeOrQueryBean plus the name, sid and cid stored in LoginRetunBean after login. Query and
 * subscribe messages encode each bean's topic and fields the same way and differ only in the array
 * key and the trailing keys of each entry. Values are appended exactly as the getters return them.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.api.SubscribeOrQueryBean;
import com.renvivo.pmp.common.LoginBean;
import com.renvivo.pmp.common.LoginRetunBean;

/**
 * build the JSON messages sent to the PMP server
 */
public class MessageBuilder {
	/**
	 * Every value is wrapped in quotes, giving {"id":"…","name":"…","pwd":"…","param":"…"}. A null
	 * getter result is appended by StringBuilder as the four characters null.
	 */
	public static String loginMsgBuilder(LoginBean loginBean){
		StringBuilder loginMsgBuf = new StringBuilder();
		loginMsgBuf.append("{\"id\":\"");
		loginMsgBuf.append(loginBean.getId());
		loginMsgBuf.append("\",\"name\":\"");
		loginMsgBuf.append(loginBean.getName());
		loginMsgBuf.append("\",\"pwd\":\"");
		loginMsgBuf.append(loginBean.getPwd());
		loginMsgBuf.append("\",\"param\":\"");
		loginMsgBuf.append(loginBean.getParam());
		loginMsgBuf.append("\"}");
		return loginMsgBuf.toString();
	}
	
	/**
	 * Fixed id "data", then the session header, then a "qry" array with one object per bean in
	 * array order. An empty array yields "qry":[].
	 */
	public static String queryMsgBuilder(
			SubscribeOrQueryBean[] queryBeans, LoginRetunBean loginRetunBean) {
		StringBuilder queryMsgBuf = new StringBuilder();
		queryMsgBuf.append("{\"id\":\"");
		queryMsgBuf.append("data");
		// name, sid and cid are written without quotes. ProcessReceiveMsgThread stores them as the
		// raw text after the colon in the login reply, so any quotes the server sent are carried
		// through.
		queryMsgBuf.append("\",\"name\":");
		queryMsgBuf.append(loginRetunBean.getName());
		queryMsgBuf.append(",\"sid\":");
		queryMsgBuf.append(loginRetunBean.getSid());
		queryMsgBuf.append(",\"cid\":");
		queryMsgBuf.append(loginRetunBean.getCid());
		queryMsgBuf.append(",\"qry\":[");
		for (int i = 0; i < queryBeans.length; i++) {
			// An empty field string, or "null" in any letter case, sends "param" as an empty
			// string. Anything else becomes a fids array inside a param object.
			if (queryBeans[i].getFileds().length() == 0 || queryBeans[i].getFileds().toLowerCase().equals("null")) {
				queryMsgBuf.append("{\"tpc\":\"");
				queryMsgBuf.append(queryBeans[i].getTopicName());
				queryMsgBuf.append("\",\"param\":\"");
				queryMsgBuf.append("");
				queryMsgBuf.append("\"");
			} else {
				queryMsgBuf.append("{\"tpc\":\"");
				queryMsgBuf.append(queryBeans[i].getTopicName());
				queryMsgBuf.append("\",\"param\":{\"fids\":[");
				// Example: fields "a,b" splits into ["a","b"], giving "param":{"fids":["a","b"]}.
				// Only the last element closes both the array and the param object. String.split
				// drops trailing empty pieces, so "a,b," also gives two ids.
				for (int j = 0; j < queryBeans[i].getFileds().split(",").length; j++) {
					if (j < queryBeans[i].getFileds().split(",").length - 1) {
						queryMsgBuf.append("\"");
						queryMsgBuf.append(queryBeans[i].getFileds().split(",")[j]);
						queryMsgBuf.append("\",");
					} else {
						queryMsgBuf.append("\"");
						queryMsgBuf.append(queryBeans[i].getFileds().split(",")[j]);
						queryMsgBuf.append("\"]}");
					}
				}
			}
			// day and page join the same object as tpc/param. The entry's brace is closed next,
			// and a comma is added only between entries.
			queryMsgBuf.append(",\"day\":");
			queryMsgBuf.append(queryBeans[i].getDayNumber());
			queryMsgBuf.append(",\"page\":");
			queryMsgBuf.append(queryBeans[i].getPageNumber());
			if (i == queryBeans.length - 1) {
				queryMsgBuf.append("}");
			} else {
				queryMsgBuf.append("},");
			}
		}
		queryMsgBuf.append("]}");

		return queryMsgBuf.toString();
	}
	
	/**
	 * Same layout as queryMsgBuilder, but the array key is "sub" and each entry carries "enable".
	 * PMPConnection passes isSub true to subscribe and false to end a subscription.
	 */
	public static String subMsgBuilder(
			SubscribeOrQueryBean[] subBeans, LoginRetunBean loginRetunBean, boolean isSub) {
		StringBuilder subMsgBuf = new StringBuilder();
		subMsgBuf.append("{\"id\":\"");
		subMsgBuf.append("data");
		subMsgBuf.append("\",\"name\":");
		subMsgBuf.append(loginRetunBean.getName());
		subMsgBuf.append(",\"sid\":");
		subMsgBuf.append(loginRetunBean.getSid());
		subMsgBuf.append(",\"cid\":");
		subMsgBuf.append(loginRetunBean.getCid());
		subMsgBuf.append(",\"sub\":[");
		for (int i = 0; i < subBeans.length; i++) {
			if (subBeans[i].getFileds().length() == 0 || subBeans[i].getFileds().toLowerCase().equals("null")) {
				subMsgBuf.append("{\"tpc\":\"");
				subMsgBuf.append(subBeans[i].getTopicName());
				subMsgBuf.append("\",\"param\":\"");
				subMsgBuf.append("");
				subMsgBuf.append("\"");
			} else {
				subMsgBuf.append("{\"tpc\":\"");
				subMsgBuf.append(subBeans[i].getTopicName());
				subMsgBuf.append("\",\"param\":{\"fids\":[");
				for (int j = 0; j < subBeans[i].getFileds().split(",").length; j++) {
					if (j < subBeans[i].getFileds().split(",").length - 1) {
						subMsgBuf.append("\"");
						subMsgBuf.append(subBeans[i].getFileds().split(",")[j]);
						subMsgBuf.append("\",");
					} else {
						subMsgBuf.append("\"");
						subMsgBuf.append(subBeans[i].getFileds().split(",")[j]);
						subMsgBuf.append("\"]}");
					}
				}
			}
			subMsgBuf.append(",\"enable\":");
			if(isSub){
				subMsgBuf.append("true");
			}else{
				subMsgBuf.append("false");
			}
			// Example: with two beans, the first entry ends with "}," and the second with "}", so
			// the array holds no trailing comma.
			if (i == subBeans.length - 1) {
				subMsgBuf.append("}");
			} else {
				subMsgBuf.append("},");
			}
		}
		
			subMsgBuf.append("]}");
		

		return subMsgBuf.toString();
	}

}
