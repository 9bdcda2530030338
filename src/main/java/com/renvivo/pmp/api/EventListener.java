package com.renvivo.pmp.api;

import com.renvivo.pmp.bean.ConfirmReturnBean;
import com.renvivo.pmp.bean.DebugBean;
import com.renvivo.pmp.bean.LoginReturnBean;
import com.renvivo.pmp.bean.PMPExceptionBean;
import com.renvivo.pmp.bean.QueryReturnBean;
import com.renvivo.pmp.bean.StatusBean;
import com.renvivo.pmp.bean.SubscribeReturnBean;
import com.renvivo.pmp.listener.BaseListener;

/**
 * Receives each connection event as a typed bean. MessageListener declares the same events with
 * String payloads.
 */
public interface EventListener extends BaseListener{

	void connectionStatusCallback(StatusBean bean);
	
    void loginCallback(LoginReturnBean bean);
	
	void debugCallback(DebugBean bean);
	
	void subscribeCallback(SubscribeReturnBean bean);
	
	void queryCallback(QueryReturnBean bean);
	
	void exceptionCallback(PMPExceptionBean bean);
	
	void subscribeQueryConfirmCallback(ConfirmReturnBean bean);
}
