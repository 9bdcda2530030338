package com.renvivo.pmp.core;

import com.renvivo.pmp.bean.ConfirmReturnBean;
import com.renvivo.pmp.bean.DebugBean;
import com.renvivo.pmp.bean.Items;
import com.renvivo.pmp.bean.LoginReturnBean;
import com.renvivo.pmp.bean.PMPExceptionBean;
import com.renvivo.pmp.bean.QueryReturnBean;
import com.renvivo.pmp.bean.QueryReturnValues;
import com.renvivo.pmp.bean.StatusBean;
import com.renvivo.pmp.bean.SubscribeReturnBean;
import com.renvivo.pmp.bean.SubscribeReturnValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the JSON text of each event (the server's payloads, and the status, debug and exception
 * texts Commons writes) into the beans an EventListener receives.
 */
public class ConvertMessage {

	public static StatusBean convertStatusMessage(String message) throws JSONException {
		JSONObject json = new JSONObject(message);
		StatusBean bean = new StatusBean();
		bean.setStatus(json.optInt("status"));
		bean.setMsg(json.optString("msg"));
		return bean;
	}

	public static DebugBean convertDebugMessage(String message) throws JSONException {
		JSONObject json = new JSONObject(message);
		DebugBean bean = new DebugBean();
		bean.setKey(json.optString("key"));
		bean.setMsg(json.optString("msg"));
		return bean;
	}

	public static PMPExceptionBean convertExceptionMessage(String message) throws JSONException {
		JSONObject json = new JSONObject(message);
		PMPExceptionBean bean = new PMPExceptionBean();
		bean.setStatus(json.optInt("status"));
		bean.setMsg(json.optString("msg"));
		return bean;
	}

	public static LoginReturnBean convertLoginReturnMessage(String message) throws JSONException {
		JSONObject json = new JSONObject(message);
		LoginReturnBean bean = new LoginReturnBean();
		bean.setId(json.optString("id"));
		bean.setName(json.optString("name"));
		bean.setSid(json.optString("sid"));
		bean.setCid(json.optString("cid"));
		bean.setRc(json.optInt("rc"));
		bean.setSend_timer_expire(json.optInt("send_timer_expire"));
		bean.setRecv_timer(json.optInt("recv_timer"));
		bean.setReset_timer(json.optInt("reset_timer"));
		return bean;
	}

	public static SubscribeReturnBean convertSubscribeReturnMessage(String message) throws JSONException {
		JSONObject json = new JSONObject(message);
		JSONArray topics = json.getJSONArray("sub");
		SubscribeReturnValues[] values = new SubscribeReturnValues[topics.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = fill(new SubscribeReturnValues(), topics.getJSONObject(i));
		}
		SubscribeReturnBean bean = new SubscribeReturnBean();
		bean.setId(json.optString("id"));
		bean.setSubscribeReturnValues(values);
		return bean;
	}

	public static QueryReturnBean convertQueryReturnMessage(String message) throws JSONException {
		JSONObject json = new JSONObject(message);
		JSONArray topics = json.getJSONArray("qry");
		QueryReturnValues[] values = new QueryReturnValues[topics.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = fill(new QueryReturnValues(), topics.getJSONObject(i));
		}
		QueryReturnBean bean = new QueryReturnBean();
		bean.setId(json.optString("id"));
		bean.setQueryReturnValues(values);
		return bean;
	}

	/** A topic of a subscribe or query reply: its code, name and records. */
	private static <T extends SubscribeReturnValues> T fill(T values, JSONObject topic) throws JSONException {
		values.setRc(topic.optInt("rc"));
		values.setTpc(topic.optString("tpc"));
		values.setItem(convertItems(topic.optJSONArray("item")));
		return values;
	}

	public static ConfirmReturnBean convertConfirmReturnMessage(String message) throws JSONException {
		JSONObject json = new JSONObject(message);
		ConfirmReturnBean bean = new ConfirmReturnBean();
		bean.setId(json.optString("id"));
		bean.setRc(json.optInt("rc"));
		bean.setMsg(json.optString("msg"));
		return bean;
	}

	/**
	 * A topic without records gives an empty array.
	 */
	private static Items[] convertItems(JSONArray records) throws JSONException {
		if (records == null) {
			return new Items[0];
		}
		Items[] items = new Items[records.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Items();
			items[i].setVal(records.getJSONObject(i).get("val"));
		}
		return items;
	}
}
