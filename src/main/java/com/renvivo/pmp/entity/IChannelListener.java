/*
 * Callbacks for a session opening, topic data arriving, an exception and closing; each receives
 * the endpoint and the Session involved.
 */
package com.renvivo.pmp.entity;

import com.renvivo.pmp.api.EndPoint;

public interface IChannelListener {
	
	public void onSessionClose(EndPoint endpoint, ConnectionStateEnum state, String message, Session session);
	
	public void onSessionDataArrived(EndPoint endpoint, TopicVal dataResultSet, Session session);
	
	public void onSessionException(EndPoint endpoint, PMPException exception, Session session);
	
	public void onSessionOpen(EndPoint endpoint, String topic, String message, Session session);
	
}
