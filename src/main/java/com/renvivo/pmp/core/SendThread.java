/*
 * Thread that, each time it is started, takes one message from Commons.sendQueue and passes it to
 * the subscribe method of a new SubAndQueryCommunications for its URL. sendSignal signals its
 * condition under the lock.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.common.Commons;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SendThread extends Thread {
	private Commons _commons = null;
	private Lock lock = new ReentrantLock();
	private final Condition subCondition = lock.newCondition();
	private String url;
	public SendThread(String url,Commons commons)
	{
		this.url = url;
		this._commons = commons;
	}
	@Override
	public void run()
	{
		// poll returns null on an empty queue, and that null is passed to subscribe unchanged.
		String message = _commons.sendQueue.poll();
		SubAndQueryCommunications subAndQueryCommunications =
				new SubAndQueryCommunications(url, _commons);
		subAndQueryCommunications.subscribe(message);
	}
	
	public void sendSignal()
	{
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
}
