package com.hk.braneno.poemsMobileFX.Common;

/**
 * Pairs a service URL and name with its PMPConnector.
 */
public class ConnectorListObject {
	public String Url;
	public String ServiceName;
	public PMPConnector Connector;
	/**
	 * Set outside the constructor; starts empty rather than null.
	 */
	public String ContractsKeys = "";
	
	public ConnectorListObject(String Url, String ServiceName, PMPConnector Connector) {
		this.Url = Url;
		this.ServiceName = ServiceName;
		this.Connector = Connector;
	}
}
