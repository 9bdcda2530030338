/*
 * Callback contract for the events of a PMP connection, with one method per event kind. Each
 * method receives a typed bean: connection status, login, debug, subscribe, query, exception and
 * subscribe/query confirmation. Every callback may throw PMPException back to the caller.
 */
package com.renvivo.pmp.api;

import com.renvivo.pmp.bean.ConfirmReturnBean;
import com.renvivo.pmp.bean.DebugBean;
import com.renvivo.pmp.bean.LoginReturnBean;
import com.renvivo.pmp.bean.PMPExceptionBean;
import com.renvivo.pmp.bean.QueryReturnBean;
import com.renvivo.pmp.bean.StatusBean;
import com.renvivo.pmp.bean.SubscribeReturnBean;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.listener.BaseListener;

public interface EventListener extends BaseListener{

	void connectionStatusCallback(StatusBean bean) throws PMPException;
	
    void loginCallback(LoginReturnBean bean) throws PMPException;
	
	void debugCallback(DebugBean bean) throws PMPException;
	
	void subscribeCallback(SubscribeReturnBean bean) throws PMPException;
	
	void queryCallback(QueryReturnBean bean) throws PMPException;
	
	void exceptionCallback(PMPExceptionBean bean) throws PMPException;
	
	void subscribeQueryConfirmCallback(ConfirmReturnBean bean) throws PMPException;
}
