/*
 * Mutable per-session state: a counter, an endpoint, a topic name and the active and connected
 * flags. A session starts active and not connected, and no method shown makes it active again
 * after deactivate. topicName can be set from outside but only read through the private getter.
 */
package com.renvivo.pmp.entity;

/**
 * 
 * 会话实体
 */
public final class Session {
	
	private int counter;
	
	private String topicName = null;
	
	private String endpoint = null;
	
	private boolean active = true;
	
	private boolean connected = false;
	
	/**
	 * 
	 * 内部函数
	 */
	private String getTopicName() {
		return this.topicName;
	}
	
	
	public final boolean isConnected() {
		return this.connected;
	}
	
	public final void setConnected(boolean connStatus) {
		this.connected = connStatus;
	}
	
	public final void setTopicName(String name) {
		this.topicName = name;
	}
	
	public final String getEndpoint() {
		return this.endpoint;
	}
	
	public final void setEndpoint(String host) {
		this.endpoint = host;
	}
	
	public final int getCounter() {
		return this.counter;
	}
	
	public final void resetCounter() {
		this.counter = 0;
	}
	
	/**
	 * The counter has no upper bound and wraps to Integer.MIN_VALUE past Integer.MAX_VALUE.
	 */
	public final void increment() {
		++this.counter;
	}
	
	public final boolean isActive() {
		return this.active;
	}
	
	// 参数不参与判断，调用后始终置为非活动
	public final void deactivate(boolean status) {
		this.active = false;
	}
	
}
