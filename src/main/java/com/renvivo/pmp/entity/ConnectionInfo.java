/*
 * Plain holder for one connection's host, port, user name and password.
 */
package com.renvivo.pmp.entity;

public final class ConnectionInfo {
	private String host;
	
	private int port;
	
	private String password;
	
	private String user;
	
}
