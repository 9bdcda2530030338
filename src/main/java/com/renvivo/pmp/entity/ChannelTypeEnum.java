/*
 * Lists three channel transports: HTTP, TCP and WebSocket.
 */
package com.renvivo.pmp.entity;

public enum ChannelTypeEnum {

	HTTP,

	TCP,
	
	WEBSOCKET;
		
}
