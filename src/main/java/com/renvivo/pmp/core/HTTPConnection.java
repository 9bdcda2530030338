package com.renvivo.pmp.core;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.common.Commons;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The plain-HTTP counterpart of SSLConnection: a POST with the same settings, and the connect
 * timeout given to setConnectionTimeout.
 */
public class HTTPConnection implements IConnection
{
	private Commons _commons;
	private HttpURLConnection httpConn;
	public HTTPConnection(Commons _commons)
	{
		this._commons = _commons;
	}
	@Override
	public void connectToPMP(String url)
	{
		try
		{
			URL realUrl = new URL(url);
			if(_commons.proxy != null){
				httpConn = (HttpURLConnection) realUrl.openConnection(_commons.proxy);
			}else{
				httpConn = (HttpURLConnection) realUrl.openConnection();
			}
			httpConn.setRequestMethod("POST");
			httpConn.setDefaultUseCaches(false);
			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setConnectTimeout(_commons.connectionTimeout > 0 ? _commons.connectionTimeout : 50000);
			httpConn.setReadTimeout(50000);
		}
		catch (Exception e)
		{
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void destory()
	{
		if(httpConn != null){
			httpConn.disconnect();
		}
	}
	@Override
	public HttpURLConnection getConnect()
	{
		return httpConn;
	}
	@Override
	public void setConnect(HttpURLConnection connect)
	{
		this.httpConn = connect;
	}
}
