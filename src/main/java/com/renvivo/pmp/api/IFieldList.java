package com.renvivo.pmp.api;

import com.renvivo.pmp.entity.FieldInfo;

import java.util.List;

/**
 * Fields carried by a query, subscribe or unsubscribe request.
 */
public interface IFieldList {
	/**
	 * 添加单域
	 * @param fieldInfo 域
	 */
	void add(FieldInfo fieldInfo);
	/**
	 * 获取域列表
	 * @return 域列表
	 */
    List<FieldInfo> getList();
}
