package com.renvivo.pmp.api;

import com.renvivo.pmp.entity.ConnectionStateEnum;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.entity.TopicVal;

/**
 * Client event callbacks, each tagged with the namespace whose session raised it. ClientImpl
 * forwards every session event here with its arguments unchanged.
 */
public interface IBaseListener {

	/**
	 * 异常事件
	 * @param namespace 命名空间
	 * @param endPoint 服务器
	 * @param ex 异常
	 */
	public void onException(String namespace,String endPoint,PMPException ex);
 
	/**
	 * 数据事件
	 * @param namespace 命名空间
	 * @param topicValue 消息
	 */
	void  onMessage(String namespace,TopicVal topicValue);
    
	/**
	 * 关闭事件
	 * @param namespace 命名空间
	 * @param endPoint 服务地址
	 * @param state 状态
	 * @param message 详情
	 */
	 void onClose(String namespace,String endPoint,ConnectionStateEnum state,String message);
	
	/**
	 * 开启事件
	 * @param namespace 命名空间
	 * @param endPoint 服务器
	 */
	public void onOpen(String namespace,String endPoint);

	/**
	 * 退出事件
	 * @param namespace 命名空间
	 */
	public void onShutdown(String namespace);

}
