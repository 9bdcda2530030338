/*
 * Holds a service name and a topic key, each set through its own setter.
 */
package com.hk.braneno.poemsMobileFX.Common;

public class PMPRecordRequest {
	private String ServiceName;
	private String TopicName;
	private String FieldIDs;
	public void setService(String serviceName)
	{
		ServiceName = serviceName;
	}
	
	public void setKey(String key)
	{
		TopicName = key;
	}
}
