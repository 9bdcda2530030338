/*
 * Abstract EventListener base with five callbacks that each take a raw message string and do
 * nothing with it.
 */
package com.renvivo.pmp.listener;

import com.renvivo.pmp.api.EventListener;

public abstract class EventAdapter implements EventListener {

	public void connectionStatusCallback(String message) {

	}

	public void loginCallback(String message) {

	}

	public void subscribeCallback(String message) {

	}

	public void queryCallback(String message) {

	}

	public void subscribeQueryConfirmCallback(String message) {

	}

}
