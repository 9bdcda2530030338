/*
 * Client facade that creates one shared Commons, with this object as its back-reference, and
 * builds a Login sender and a SubscribeAndQuery sender on the same URL and Commons. A caller
 * constructs it with a listener, which is registered on Commons.notifier, optionally adding a
 * proxy and a poll interval, and then calls login. Subscribe, unsubscribe and query requests are
 * accepted only while the status is non-negative. They are turned into JSON by MessageBuilder from
 * the session data in Commons.loginRetunBean. logout and stopAllService clear
 * Commons.PROCESS_THREAD_SWITCH, the flag tested by the receive, pull and heartbeat loops.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.api.SubscribeQueryRequest;
import com.renvivo.pmp.common.Commons;
import com.renvivo.pmp.common.LoginBean;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.listener.BaseListener;
import com.renvivo.pmp.listener.Notifier;

import java.net.Proxy;

public class PMPConnection implements IPMPConnection
{
	private Login login = null;
	private SubscribeAndQuery subscribeAndQuery = null;
	private Commons _commons = null;
	private Notifier notifier = null;
	/**
	 * Starts at -1 and changes only through setStatus. Any negative value makes
	 * submitSubscribeQueryRequest refuse to send.
	 */
	private int ConnectionStatus = -1;
	/**
	 * Commons must exist before Login and SubscribeAndQuery, because both constructors receive it.
	 * Without pullTime, Commons keeps its own default.
	 */
	public PMPConnection(String url, BaseListener baseListener) 
	{
		_commons = new Commons(this);
		_commons.currentURL = url;
		_commons.notifier.addListener(baseListener);
		login = new Login(url, _commons);
		subscribeAndQuery = new SubscribeAndQuery(url, _commons);
	}
	
	/**
	 * pullTime is in seconds; the pull loop sleeps pullTime*1000 ms. A positive value changes the
	 * login param and later makes ProcessReceiveMsgThread start a pull thread instead of a
	 * heartbeat.
	 */
	public PMPConnection(String url, BaseListener baseListener, int pullTime) 
	{
		_commons = new Commons(this);
		_commons.currentURL = url;
		_commons.pullTime = pullTime;
		_commons.notifier.addListener(baseListener);
		login = new Login(url, _commons);
		subscribeAndQuery = new SubscribeAndQuery(url, _commons);
	}

	public PMPConnection(String url, Proxy proxy, BaseListener baseListener) 
	{
		_commons = new Commons(this);
		_commons.currentURL = url;
		_commons.proxy = proxy;
		_commons.notifier.addListener(baseListener);
		login = new Login(url, _commons);
		subscribeAndQuery = new SubscribeAndQuery(url, _commons);
	}
	
	public PMPConnection(String url, Proxy proxy, BaseListener baseListener, int pullTime) 
	{
		_commons = new Commons(this);
		_commons.currentURL = url;
		_commons.proxy = proxy;
		_commons.pullTime = pullTime;
		_commons.notifier.addListener(baseListener);
		login = new Login(url, _commons);
		subscribeAndQuery = new SubscribeAndQuery(url, _commons);
	}
	
	/**
	 * Returns only what setNotifier stored. The constructors register the listener on
	 * _commons.notifier, so this stays null until setNotifier is called.
	 */
	public Notifier getNotifier() {
		return notifier;
	}

	@Override
	public int getStatus() {
		return ConnectionStatus;
	}

	@Override
	public void setConnectionTimeout(int timeout) 
	{
		_commons.setConnectionTimeout(timeout);
	}

	@Override
	public void login( String username, String password)
			throws PMPException {
		// The id is always "login". param is "long" unless pullTime > 0, in which case it is
		// replaced by the pull-mode settings text.
		LoginBean loginBean = new LoginBean();
		loginBean.setId("login");
		loginBean.setName(username);
		loginBean.setPwd(password);
		loginBean.setParam("long");
		if (_commons.pullTime > 0){
			loginBean.setParam("{\"ct\":\"s\",\"head\":\"d\"}");
		}
		String message = MessageBuilder.loginMsgBuilder(loginBean);
		login.send(message);
	}

	public void setNotifier(Notifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void setStatus(int status) {
		this.ConnectionStatus = status;
	}

	@Override
	public void logout() {
		// The switch is cleared before Login.logout, so the receive, pull and heartbeat loops end
		// after their current pass.
		_commons.PROCESS_THREAD_SWITCH = false;
		login.logout();
	}

	@Override
	public void submitSubscribeQueryRequest(
			SubscribeQueryRequest subscribeQueryRequest) throws PMPException 
	{
		// Checks run in order. A negative status is reported to listeners as S_Init and then
		// thrown. An empty bean array is thrown without a callback.
		if (ConnectionStatus < 0)
		{
			_commons.setCallBackStatus(IPMPConnection.State.S_Init
					,"you must login before send message to PMPException server!");
			throw new PMPException("you must login before send message to PMPException server!");
		}
		else if (subscribeQueryRequest.getSubscribeOrQueryBean().length == 0)
		{
			throw new PMPException("must fill query or subscribe data!");
		}
		else
		{
			// request types: 1 = subscribe, 2 = end subscribe, 3 = query
			if (subscribeQueryRequest.getRequestType() == 1)
			{
				String subMessage = MessageBuilder.subMsgBuilder(
						subscribeQueryRequest.getSubscribeOrQueryBean(), _commons.loginRetunBean, true);
				subscribeAndQuery.sendMessage(subMessage);
			}else if(subscribeQueryRequest.getRequestType() == 2){
				String subMessage = MessageBuilder.subMsgBuilder(
						subscribeQueryRequest.getSubscribeOrQueryBean(), _commons.loginRetunBean, false);
				subscribeAndQuery.sendMessage(subMessage);
			}
			else if(subscribeQueryRequest.getRequestType() == 3)
			{
				String queryMessage = MessageBuilder.queryMsgBuilder(
						subscribeQueryRequest.getSubscribeOrQueryBean(), _commons.loginRetunBean);
				subscribeAndQuery.sendMessage(queryMessage);
			}
		}
	}
	/**
	 * Only clears the loop switch; unlike logout, it sends nothing to the server.
	 */
	public void stopAllService()
	{
		_commons.PROCESS_THREAD_SWITCH = false;
	}
}
