/*
 * Callbacks keyed by topic name for open, data, exception, close and shutdown; close also reports
 * the final ConnectionStateEnum and a message.
 */
package com.renvivo.pmp.entity;

public interface IRtoListener {
	
	public void onRtoClose(String topicName, String address, ConnectionStateEnum state, String message);
	
	public void onRtoDataArrived(String topicName, TopicVal dataResultSet);
	
	public void onRtoException(String topicName, String address, PMPException exception);
	
	public void onRtoOpen(String topicName, String address);
	
	public void onRtoShutdown(String topicName);
	
}
