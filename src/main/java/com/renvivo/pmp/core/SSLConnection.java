/*
 * IConnection that prepares an HTTPS POST connection to the given URL, through Commons.proxy when
 * one is set; openConnection does not contact the server. getConnect returns null until
 * connectToPMP or setConnect has stored a connection. destory disconnects whatever is held. Setup
 * failures are reported to listeners as S_Down rather than thrown.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.common.Commons;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class SSLConnection implements IConnection
{
	private Commons _commons;
	private HttpsURLConnection httpsConn; //SSL连接
	public SSLConnection(Commons _commons)
	{
		this._commons = _commons;
	}
	@Override
	public void connectToPMP(String url)
	{
		try
		{
			SSLContext sslContext = SSLContext.getInstance("TLS");
			
			//使用默认的信任源初始化SSLContext实例
			sslContext.init(null, null, new SecureRandom());
			//创建SSLSocketFactory对象
			SSLSocketFactory ssf = sslContext.getSocketFactory();
			// 创建URL
			URL realUrl = new URL(url);
			// 打开URL连接
			if(_commons.proxy != null){
				httpsConn = (HttpsURLConnection) realUrl.openConnection(_commons.proxy);
			}else{
				httpsConn = (HttpsURLConnection) realUrl.openConnection();
			}
			// These system properties apply to the whole JVM. This connection also gets its own 50
			// s connect and read timeouts below.
			System.setProperty("sun.net.client.defaultConnectTimeout", "50000");
			System.setProperty("sun.net.client.defaultReadTime", "50000");

			//设置套接工厂
			httpsConn.setSSLSocketFactory(ssf);
			httpsConn.setRequestMethod("POST");
			httpsConn.setDefaultUseCaches(false);
			httpsConn.setUseCaches(false);
			httpsConn.setDoInput(true);
			httpsConn.setDoOutput(true);
			httpsConn.setHostnameVerifier(new TrustAnyHostnameVerifier());
			httpsConn.setConnectTimeout(50000);
			httpsConn.setReadTimeout(50000);
		}
		catch (Exception e)
		{
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, e.getMessage());
			e.printStackTrace();
		}
		
	}
	/**
	 * Every check is passed to the JVM's default HostnameVerifier, so hostname matching is
	 * whatever that default does.
	 */
	public class TrustAnyHostnameVerifier implements HostnameVerifier
	{
		@Override
		public boolean verify(String hostname, SSLSession session)
		{
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}
	
	@Override
	public void destory()
	{
		if (httpsConn != null)
		{
			httpsConn.disconnect();
		}
	}
	@Override
	public HttpURLConnection getConnect()
	{
		return httpsConn;
	}
	@Override
	public void setConnect(HttpURLConnection connect)
	{
		// The cast throws ClassCastException if given a plain, non-HTTPS HttpURLConnection.
		this.httpsConn = (HttpsURLConnection) connect;
	}
}
