package com.renvivo.pmp.api;

import java.util.List;

/**
 * Server addresses handed as one batch to IClient.appendEndpoint or removeEndpoint.
 */
public interface IEndPointList {
	/**
	 * 添加地址
	 * @param endpoint 地址
	 */
	void add(EndPoint endpoint);

	/**
	 * 获取地址集
	 * @return 地址集
	 */
	List<EndPoint> getList();
}
