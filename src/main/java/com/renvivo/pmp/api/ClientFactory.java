/*
 * Builds the client-side objects of the API. createClient constructs a ClientImpl and initializes
 * it with the settings before returning it, which configures logging and creates the worker pool
 * that its sessions share. The list factories return empty, mutable containers. The instance
 * methods wrap a topic and field list into the same request types that ClientImpl's add methods
 * build, so the results can be passed together to addRequestList.
 */
package com.renvivo.pmp.api;

import com.renvivo.pmp.entity.FieldListQuery;
import com.renvivo.pmp.entity.FieldListRequest;
import com.renvivo.pmp.entity.FieldListTopic;
import com.renvivo.pmp.entity.Request;

public class ClientFactory {
	/**
	 * 新建会话
	 * 
	 * @param listener  回调实例
	 * @param zeroValue 数字0的判定参数
	 * @param settings  基础设置
	 * 
	 * @return 会话指针
	 */
	public static IClient createClient(IBaseListener listener, int zeroValue, SettingBuilder settings) {
		ClientImpl inst = new ClientImpl(listener, zeroValue);
		// initialize has to run before any endpoint is appended, because each new session is built
		// from the settings and pool it stores.
		inst.initialize(settings);
		return inst;
	}

	/**
	 * 建立地址列表
	 * 
	 * @return 地址列表
	 */
	public static IEndPointList createEndPointList() {
		return new EndPointListImpl();
	}

	/**
	 * 建立域列表
	 * 
	 * @return 域列表
	 */
	public static IFieldList createFieldList() {
		return new FieldListImpl();
	}

	public Request createQueryRequest(String topicName, int timesOfRetransmit, int millSecondsOfRetransmit,
			IFieldList fildList) {
		return new FieldListRequest(topicName, timesOfRetransmit, millSecondsOfRetransmit, fildList);
	}

	public Request createSubscribeRequest(String topicName, IFieldList fildList) {
		return new FieldListTopic(topicName, fildList);
	}

	public Request createUnSubscribeRequest(String topicName, IFieldList fildList) {
		return new FieldListQuery(topicName, fildList);
	}
}
