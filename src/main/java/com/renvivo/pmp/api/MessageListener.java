/*
 * Carries the same seven event callbacks as EventListener, but with string payloads and no checked
 * exceptions.
 */
package com.renvivo.pmp.api;

import com.renvivo.pmp.listener.BaseListener;

public interface MessageListener extends BaseListener{

	void connectionStatusCallback(String status);

	void loginCallback(String bean);

	void subscribeCallback(String bean);

	void queryCallback(String bean);

	void debugCallback(String msg);

	void exceptionCallback(String msg);
	
	void subscribeQueryConfirmCallback(String bean);
}
