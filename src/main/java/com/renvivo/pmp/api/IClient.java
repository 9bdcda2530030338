package com.renvivo.pmp.api;

import com.renvivo.pmp.entity.ConnectionStateEnum;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.entity.Request;

import java.util.List;

/**
 * 与会话相关 
 */
public interface IClient {
	/**
	 * 发起一个查询请求
	 * @param topicName 信息标题 以 \\ 分隔
	 * @param timesOfRetransmit 重传次数 0：不重传 1:重传1次
	 * @param millSecondsOfRetransmit 重传等待时长 毫秒
	 * @param fieldList 域列表
	 * @throws PMPException 异常
	 */
	void addQueryRequest(String topicName,int timesOfRetransmit, int millSecondsOfRetransmit,IFieldList fieldList) throws PMPException;
	/**
	 * 发起请求集
	 * @param list 请求列表
	 * @throws PMPException 异常
	 */
	void addRequestList(List<Request> list) throws PMPException;
	/**
	 * 注册订阅者
	 * @param topicName 信息标题 以 \\ 分隔
	 * @param fieldList 域列表
	 * @throws PMPException 异常
	 */
	void addSubscribeRequest(String topicName,IFieldList fieldList) throws PMPException;
	/**
	 * 注销订阅者
	 * @param topicName 信息标题 以 \\ 分隔
	 * @param fieldList 域列表
	 * @throws PMPException 异常
	 */
	void addUnSubscribeRequest(String topicName,IFieldList fieldList) throws PMPException ;
	/**
	 * 设置服务器地址列表
	 * @param namespace 命名空间
	 * @param params 服务器地址列表
	 * @throws PMPException 异常
	 */
	public void appendEndpoint(String namespace,IEndPointList params) throws PMPException;
	/**
	 * 关闭所有会话
	 */
	public void close() ;
	/**
	 * 检测指定命名空间的会话状态
	 * @param namespace 命名空间
	 * @return ConnectionState 状态
	 * @throws PMPException 异常
	 */
	public ConnectionStateEnum getState(String namespace) throws PMPException;
	/**
	 * 移除服务器地址列表
	 * @param namespace 命名空间
	 * @param params 服务器地址列表
	 * @throws PMPException 异常
	 */
	public void removeEndpoint(String namespace,IEndPointList params) throws PMPException;

/**
 * 关闭指定空间名所对应的会话
 * @param namespace 命名空间
 */
public void shutdownNS(String namespace);
/**
 * 启动指定的空间名所对应的会话
 * @param namespace 命名空间
 * @throws PMPException 异常
 */
public void startNS(String namespace);



}
