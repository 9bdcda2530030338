/*
 * Consumer thread that drains Commons.loginReturnMsgQueue, which notifyMsg fills before signalling
 * a condition that run waits on when the queue is empty. While Commons.sid is null, it treats
 * incoming text as the login reply. It gathers text until "reset_timer" appears, parses the
 * session fields into loginRetunBean, reports the login status and may start a daemon pull or
 * heartbeat thread. Once sid is set, each chunk is split on "</script>", and every complete block
 * is routed to the notifier as a subscription or query return. The loop runs while
 * PROCESS_THREAD_SWITCH is true.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.common.Commons;
import com.renvivo.pmp.entity.PMPException;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * process receive login return message,
 * and process subscribe or query message
 *
 */
public class ProcessReceiveMsgThread implements Runnable
{
	private Commons _commons;
	private Lock lock = new ReentrantLock();
	private final Condition subCondition = lock.newCondition();
	/**
	 * Shared with the pull thread: the first pull is followed by a 1 s sleep, and every later one
	 * by pullTime seconds.
	 */
	private boolean firstPull=true;
	public ProcessReceiveMsgThread(Commons commons) 
	{
		this._commons = commons;
	}
	
	/**
	 * Collects queued pieces, sleeping 100 ms between polls, until the collected pieces contain
	 * "reset_timer". The check looks at all pieces collected so far.
	 */
	private void paseLoginReturnSessionMsg() 
	{
		try
		{
			StringBuffer msgBuf = new StringBuffer();
			String temp ="";
			do 
			{
				temp = _commons.loginReturnMsgQueue.poll();
				if (temp == null)
				{
					temp = "";
				}
				else
				{
					msgBuf.append(temp);
				}
				
				try 
				{
					Thread.sleep(100);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}while(msgBuf.indexOf("reset_timer") == -1);
			
			String messageFromServer = msgBuf.toString();
			if(_commons.isUseSSL){
			System.out.println("SSL connect success!" + messageFromServer);
			}
			
			// The text between "name": and ,"reset_timer": is split on commas and read by
			// position: name, sid, cid, result code, sendTimerExpire, then an optional recvTimer.
			// Example: for "name":u,"sid":5,…, fields[1] is "sid":5, and split(":")[1] gives 5.
			int start = messageFromServer.indexOf("\"name\":");
			int end = messageFromServer.indexOf(",\"reset_timer\":");
			String[] fields = messageFromServer.substring(start, end).split(",");
			
			// With fewer than five fields, nothing is stored, no status is reported and the
			// login-return notification is skipped.
			if(fields.length > 4){
				String[] name = fields[0].split(":");
				if(name.length > 1){
					_commons.loginRetunBean.setName(name[1]);
				}
				String[] sid = fields[1].split(":");
				if(sid.length > 1){
					_commons.loginRetunBean.setSid(sid[1]);
					// Setting sid is what moves run() to the block-splitting branch for every
					// later chunk.
					_commons.sid = sid[1];
				}
				String[] cid = fields[2].split(":");
				if(cid.length > 1){
					_commons.loginRetunBean.setCid(cid[1]);
				}
				String[] result = fields[3].split(":");
				// Codes 0, 1, 4, 13 and 17 map to the statuses and texts below. Any other code
				// reports no status, but parsing continues.
				if(result[1].trim().equals("0")){
					_commons.setCallBackStatus(IPMPConnection.State.S_Active, "login successful", false);
				}else if(result[1].trim().equals("1")){
					_commons.setCallBackStatus(IPMPConnection.State.S_Unauthorised, "username or password error");
				}else if(result[1].trim().equals("4")){
					_commons.setCallBackStatus(IPMPConnection.State.S_Unauthorised, "API inner error");
				}else if(result[1].trim().equals("13")){
					_commons.setCallBackStatus(IPMPConnection.State.S_Unauthorised, "no licence");
				}else if(result[1].trim().equals("17")){
					_commons.setCallBackStatus(IPMPConnection.State.S_MaxClientsExceeded, "more than max user count");
				}
				String[] sendTimerExpire = fields[4].split(":");
				if(sendTimerExpire.length > 1){
					_commons.loginRetunBean.setSendTimerExpire(Integer.parseInt(sendTimerExpire[1]));
				}
				String[] recvTimer = fields.length > 5 ? fields[5].split(":") : new String[0];
				if(recvTimer.length>1){
					_commons.loginRetunBean.setRecvTimer(Integer.parseInt(recvTimer[1]));
						// pullTime is capped at recvTimer. Example: pullTime 30 with recvTimer 20
						// becomes 20. If recvTimer is 0, pullTime drops to 0, and the heartbeat
						// branch also needs recvTimer > 0, so neither thread starts.
						if(_commons.pullTime > _commons.loginRetunBean.getRecvTimer()){
						_commons.pullTime = _commons.loginRetunBean.getRecvTimer();
					}
					if(_commons.pullTime > 0){
						_commons.pullMsg=  "{\"id\":\"pull\",\"name\":" + _commons.loginRetunBean.getName() + ",\"sid\":" +
								_commons.loginRetunBean.getSid() + ",\"cid\":" + _commons.loginRetunBean.getCid() + "}";
						// Each background loop gets its own SubscribeAndQuery for currentURL
						// rather than sharing the one in PMPConnection.
						final SubscribeAndQuery subscribeAndQuery = new SubscribeAndQuery(_commons.currentURL, _commons);
						Thread pull = new Thread(new Runnable(){
							public void run(){
								while(_commons.PROCESS_THREAD_SWITCH){
									subscribeAndQuery.sendMessage(_commons.pullMsg);
									_commons.setDebugCallBack("pull",_commons.pullMsg);
									try{
										if(firstPull){
											Thread.sleep(1000);
											firstPull=false;
										}else{
											Thread.sleep((_commons.pullTime* 1000));}
									}catch(InterruptedException ex){
										System.out.println("tracer:===============send pull message:" + ex.getMessage());
										ex.printStackTrace();
									}
								}
								System.out.println("end pull");
							}
						});
						// Daemon, so it does not keep the JVM alive. It stops only after its
						// current sleep once PROCESS_THREAD_SWITCH is cleared.
						pull.setDaemon(true);
						pull.start();
					}else if(_commons.loginRetunBean.getRecvTimer()>0){
						_commons.heartBeat = "{\"id\":\"heartbeat\",\"name\":" + _commons.loginRetunBean.getName() + ",\"sid\":" +
								_commons.loginRetunBean.getSid() + ",\"cid\":" + _commons.loginRetunBean.getCid() + "}";
						final SubscribeAndQuery subscribeAndQuery = new SubscribeAndQuery(_commons.currentURL, _commons);
						Thread heartbeat= new Thread(new Runnable(){
							public void run(){
								while(_commons.PROCESS_THREAD_SWITCH){
									subscribeAndQuery.sendMessage(_commons.heartBeat);
									_commons.setDebugCallBack("heartBeat",_commons.heartBeat);
									System.out.println("tracer:===============send commons.heartBeat message:");
									try{
										Thread.sleep((_commons.loginRetunBean.getRecvTimer()* 1000));
									}catch(InterruptedException ex){
										System.out.println("tracer:===============send heartBeat message:" + ex.getMessage());
										ex.printStackTrace();
									}
								}
								
							}
						});
						heartbeat.setDaemon(true);
						heartbeat.start();
					}
				}
				
				// The login return payload lies between the first ">l(" and the last
				// ");</script>". Both markers are required, otherwise the status becomes S_Down.
				// Status 0 is set before listeners are notified.
				int loginFlagIndex = messageFromServer.lastIndexOf(");</script>");
				int fromIndex = messageFromServer.indexOf(">l(");
				if(loginFlagIndex>-1 && fromIndex>-1){
					_commons.setPMPConnectionStatus(0);
					String loginReturnMessage = messageFromServer.substring(messageFromServer.indexOf(">l(")+3,
							messageFromServer.lastIndexOf(");</script>"));
					_commons.notifier.fireOnReceiveLoginReturn(loginReturnMessage);
				}else{
					_commons.setCallBackStatus(IPMPConnection.State.S_Down, "login response error");
				}
			}
		}catch(PMPException e){
			// Callback failures during login parsing are reported as S_Down instead of stopping
			// the thread.
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The carried-over tail is prefixed to the block. ">u(" is checked before ">q(", so a block
	 * holding both counts as a subscription return. The payload runs from after the marker to the
	 * first ");" in the combined text, for example x>u(ABC); gives ABC. Blocks with neither marker
	 * are dropped.
	 */
	private void paseReturnMsg(String tempReMsg,String smsg)
	{
		try
		{
			String messageFromServer =tempReMsg + smsg;
			int subIndex = messageFromServer.indexOf(">u(");
			int queryIndex = messageFromServer.indexOf(">q(");
			if (subIndex != -1)
			{
				String returnMessage = messageFromServer.substring(
						messageFromServer.indexOf(">u(")+3, messageFromServer.indexOf(");"));
				_commons.notifier.fireOnReceiveSubReturn(returnMessage);
			}
			else if (queryIndex != -1)
			{
				String returnMessage = messageFromServer.substring(
						messageFromServer.indexOf(">q(")+3, messageFromServer.indexOf(");"));
				_commons.notifier.fireOnReceiveQueryReturn(returnMessage);
			}
		}
		catch(PMPException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The message is queued before the signal, so a woken run() finds the queue non-empty. signal
	 * is called while the lock is held, as Condition requires.
	 */
	public void notifyMsg(String message)
	{
		_commons.loginReturnMsgQueue.add(message);
		try
		{
			lock.lock();
			subCondition.signal();
		}
		finally
		{
			lock.unlock();
		}
	}
	
	@Override
	public void run()
	{
		String tempReMsg ="";
		while(_commons.PROCESS_THREAD_SWITCH)
		{
			// isEmpty is re-checked under the lock before await, and the outer loop tests again
			// after waking, so a spurious wakeup just waits again.
			while(_commons.loginReturnMsgQueue.isEmpty())
			{
				try
				{
					lock.lock();
					try
					{
						if(_commons.loginReturnMsgQueue.isEmpty()) subCondition.await();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				finally
				{
					lock.unlock();
				}
			}
			if (_commons.sid == null)
			{
				// The login branch polls the queue itself, every 100 ms, until "reset_timer" has
				// arrived.
				paseLoginReturnSessionMsg();
			}
			else
			{
				// split on </script>, carrying an incomplete tail over to the next message
				String smsg =_commons.loginReturnMsgQueue.poll();
				int endIndex=smsg.indexOf("</script>");
				while(endIndex!=-1){
					paseReturnMsg(tempReMsg,smsg.substring(0,endIndex));
					// 9 is the length of "</script>". Example: tail "" and chunk "A</script>B"
					// parse "A" and carry "B". A next chunk of "C</script>" then parses "BC". The
					// tail is cleared after the first block, so it prefixes only that one.
					endIndex=endIndex+9;
					smsg=smsg.substring(endIndex);
					endIndex=smsg.indexOf("</script>");
					tempReMsg="";
				}
				tempReMsg+=smsg;
			}
		}
	}
	
}
