/*
 * Command-line client that drives a PMPConnection. main reads five arguments into static settings,
 * runs go() on a worker thread, then blocks on standard input until the user types 'y' or input
 * ends, and logs out. The worker logs in and polls until the connection status leaves -1. It sends
 * one subscribe request for the first topicNumber topics when that count is positive, then, while
 * queryTime is positive, submits a history query every queryTime seconds until bExit is set.
 * Results arrive through ClientCallBackRetuenBeanSample, which prints each callback's bean with a
 * timestamp.
 */
package com.renvivo.pmp.test;

import com.renvivo.pmp.api.EventListener;
import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.api.SubscribeOrQueryBean;
import com.renvivo.pmp.api.SubscribeQueryRequest;
import com.renvivo.pmp.bean.ConfirmReturnBean;
import com.renvivo.pmp.bean.DebugBean;
import com.renvivo.pmp.bean.Items;
import com.renvivo.pmp.bean.LoginReturnBean;
import com.renvivo.pmp.bean.PMPExceptionBean;
import com.renvivo.pmp.bean.QueryReturnBean;
import com.renvivo.pmp.bean.QueryReturnValues;
import com.renvivo.pmp.bean.StatusBean;
import com.renvivo.pmp.bean.SubscribeReturnBean;
import com.renvivo.pmp.bean.SubscribeReturnValues;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.core.PMPConnection;

import java.io.IOException;
import java.net.Proxy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Demo {
	/**
	 * Default target only; main overwrites it from the first argument before the worker thread
	 * starts.
	 */
	private static String PMPUrl = "http://10.30.84.33/status";
	private boolean change = true;
	/**
	 * Assigned by go() on the worker thread and read by main at exit; main skips logout while it
	 * is still null.
	 */
	static IPMPConnection pmpConnection;
	/**
	 * Set by main after 'y'; the query loop checks it before each query, so querying stops once
	 * the current sleep ends.
	 */
	public static boolean bExit = false;
	public static boolean enableHeader = false;
	/**
	 * Suffix of the next query topic, cycling 1 to 5.
	 */
	static int queryTopicIndex = 1;
	/**
	 * Cleared after the first subscribe callback, so only that callback pauses.
	 */
	private static boolean isInit = true;
	/**
	 * All three stay -1 until main parses the arguments. A non-positive topicNumber skips
	 * subscribing and a non-positive queryTime skips querying.
	 */
	private static int pullTime = -1;
	private static int queryTime = -1;
	private static int topicNumber = -1;

	private static void go() {
		ClientCallBackRetuenBeanSample clientCallBackRetuenBeanSample = new ClientCallBackRetuenBeanSample();
		try {
			// pullTime is handed to the connection unchanged, and all callbacks go to the sample
			// listener.
			pmpConnection = new PMPConnection(PMPUrl, Proxy.NO_PROXY,
					clientCallBackRetuenBeanSample, pullTime);
			pmpConnection.setConnectionTimeout(10000);
			login(pmpConnection);
			// Polls every 100 ms; if the status never leaves -1, the worker waits here forever and
			// neither subscribes nor queries.
			while (pmpConnection.getStatus() == -1) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			System.out.println("PMPConnectionFactory.connectionStatus:"
					+ String.valueOf(pmpConnection.getStatus()));

			if (topicNumber > 0) {
				subscribe();
				System.out.println("end subscribe");
			}
			// queryTime never changes here, so the loop ends only through bExit or an exception.
			while (queryTime > 0) {
				if (bExit)
					break;
				query();
				try {
					// Seconds to milliseconds: a queryTime of 5 gives a 5000 ms pause between
					// queries.
					Thread.sleep(queryTime * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses fixed credentials. A PMPException is printed and swallowed, so go() still goes on to
	 * wait for the status.
	 */
	private static void login(IPMPConnection pmpConnection) {
		try {
			System.out.println("begin login " + pmpConnection.hashCode());
			pmpConnection.login("test", "1111");
			Date today = new Date();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			System.out.println(df.format(today) + " -- login pmp ");
			System.out.println("end login" + pmpConnection.hashCode());
		} catch (PMPException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws IOException {

		// Any count other than exactly five prints usage, waits for one byte of input and exits
		// without starting the worker.
		if (args.length != 5) {
			System.out
					.println("usage:  java -jar pmpdemo.jar pmpurl pulltime enableHeader topicNumber queryTime");
			System.in.read();
			return;
		}
		// With the poems.server property set, it replaces the URL's scheme, host and port.
		PMPUrl = args[0].replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", System.getProperty("poems.server", "$0"));

		// parseInt throws NumberFormatException on non-numeric text here and in the two parses
		// below, ending main before the worker starts.
		pullTime = Integer.parseInt(args[1]);

		// parseBoolean yields true only for "true" in any letter case; this class only prints the
		// value.
		enableHeader = Boolean.parseBoolean(args[2]);

		topicNumber = Integer.parseInt(args[3]);

		queryTime = Integer.parseInt(args[4]);

		// Caps topicNumber at the table length so subscribe() cannot index past it: 20 requested
		// with 12 names becomes 12. A negative value is kept.
		int size = Common.Topic_Subscrib_Names.length;
		if (size < topicNumber) {
			topicNumber = size;
		}

		System.out.println("PMP URL:" + PMPUrl);
		System.out.println("PMP PULL TIME:" + String.valueOf(pullTime));
		System.out.println("PMP header enable:" + String.valueOf(enableHeader));
		System.out.println("PMP topic Number:" + String.valueOf(topicNumber));
		System.out.println("query internal:" + String.valueOf(queryTime));
		// go() runs on its own thread so this thread stays free to watch the keyboard.
		new Thread(new Runnable() {
			@Override
			public void run() {
				go();
			}
		}).start();

		// wait until the user types 'y'
		int key;
		// Reads one byte at a time until 'y' or end of input (-1); newlines and other keys are
		// ignored.
		while ((key = System.in.read()) != 'y' && key != -1) {
		}
		bExit = true;
		System.out.println("exit...");

		// The worker thread is not joined; logout runs while it may still be sleeping in its query
		// loop.
		if (pmpConnection != null) {
			pmpConnection.logout();
		}
		System.out.println("exit...0");

		// Each read blocks for one more byte, so after logout the process waits for five more
		// bytes, or until input ends, before main returns.
		System.in.read();
		System.in.read();
		System.in.read();
		System.in.read();
		System.out.println("exit...1");

		System.in.read();
	}

	/**
	 * Sends a single-topic history request whose topic name ends in queryTopicIndex, so successive
	 * calls cycle through suffixes 1 to 5.
	 */
	private static void query() {
		SubscribeQueryRequest subscribeQueryRequest = new SubscribeQueryRequest();
		SubscribeOrQueryBean[] subscribeOrQueryBean = new SubscribeOrQueryBean[1];
		subscribeOrQueryBean[0] = new SubscribeOrQueryBean();
		String topicName = "\\\\History\\\\SGX\\\\STA"
				+ queryTopicIndex;

		subscribeOrQueryBean[0].setTopicName(topicName);
		System.out.println("submit query:" + subscribeOrQueryBean[0].getTopicName());

		// Advanced after the name is built, so 5 wraps back to 1.
		queryTopicIndex++;
		if (queryTopicIndex > 5) {
			queryTopicIndex = 1;
		}

		subscribeOrQueryBean[0].setFileds("p,v,t");
		subscribeOrQueryBean[0].setDayNumber(900);
		subscribeOrQueryBean[0].setPageNumber(0);
		// query() sends request type 3, subscribe() type 1 and unSubscribe() type 2.
		subscribeQueryRequest.setRequestType(3);
		subscribeQueryRequest.setSubscribeOrQueryBean(subscribeOrQueryBean);
		try {
			pmpConnection.submitSubscribeQueryRequest(subscribeQueryRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one request covering table entries 0 to topicNumber-1. It relies on topicNumber being
	 * between 1 and the table length, which main's cap and go()'s positive check ensure.
	 */
	private static void subscribe() {
		System.out.println("begin subscribe" + pmpConnection.hashCode());
		SubscribeQueryRequest subscribeQueryRequest = new SubscribeQueryRequest();

		SubscribeOrQueryBean[] subscribeOrQueryBean = new SubscribeOrQueryBean[topicNumber];

		for (int i = 0; i < topicNumber; i++) {
			if (i >= topicNumber) {
				break;
			}
			subscribeOrQueryBean[i] = new SubscribeOrQueryBean();
			// Field sets rotate by index: topic 0 gets "p,v,t", 1 gets "p,v", 2 gets "p", and 3
			// starts over with "p,v,t".
			int key = i % 3;
			String fields = "";
			switch (key) {
			case 0:
				fields = "p,v,t";
				break;
			case 1:
				fields = "p,v";
				break;
			case 2:
				fields = "p";
				break;
			}
			subscribeOrQueryBean[i]
					.setTopicName(Common.Topic_Subscrib_Names[i]);
			subscribeOrQueryBean[i].setFileds(fields);
			subscribeOrQueryBean[i].setDayNumber(0);
			subscribeOrQueryBean[i].setPageNumber(-1);
		}
		subscribeQueryRequest.setRequestType(1);
		subscribeQueryRequest.setSubscribeOrQueryBean(subscribeOrQueryBean);
		try {
			pmpConnection.submitSubscribeQueryRequest(subscribeQueryRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests type 2 for every name in the table, not only the first topicNumber, each with an
	 * empty field list.
	 */
	private void unSubscribe(IPMPConnection connection) {
		System.out.println("stop subscribe" + pmpConnection.hashCode());
		SubscribeQueryRequest subscribeQueryRequest = new SubscribeQueryRequest();

		SubscribeOrQueryBean[] subscribeOrQueryBean = new SubscribeOrQueryBean[Common.Topic_Subscrib_Names.length];

		for (int i = 0; i < Common.Topic_Subscrib_Names.length; i++) {
			subscribeOrQueryBean[i] = new SubscribeOrQueryBean();
			subscribeOrQueryBean[i].setTopicName(Common.Topic_Subscrib_Names[i]);
			subscribeOrQueryBean[i].setFileds("");
		}
		subscribeQueryRequest.setRequestType(2);
		subscribeQueryRequest.setSubscribeOrQueryBean(subscribeOrQueryBean);
		try {
			pmpConnection.submitSubscribeQueryRequest(subscribeQueryRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each callback builds its own SimpleDateFormat, so calls on different threads never share a
	 * formatter instance.
	 */
	private static class ClientCallBackRetuenBeanSample implements
			EventListener {

		@Override
		public void connectionStatusCallback(StatusBean beanStatus) {
			System.out.println("connectionStatusCallback:" + beanStatus);
			Date today = new Date();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			System.out.println(df.format(today) + " -- connectionStatusCallback: "
					+ beanStatus.toString());
		}

		@Override
		public void debugCallback(DebugBean beanDebug) {
			Date today = new Date();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			System.out.println(df.format(today) + " -- debugCallback: "
					+ beanDebug.getKey() + " - " + beanDebug.getMsg());
			System.out.println("debugCallback: " + beanDebug);
			
		}

		@Override
		public void loginCallback(LoginReturnBean beanLoginReturn) {
			StringBuffer strbuff = new StringBuffer();
			strbuff.append("id=").append(beanLoginReturn.getId()).append(" ")
					.append("sid=").append(beanLoginReturn.getSid())
					.append(" ")
					.append("send_timer_expire=")
					.append(beanLoginReturn.getSend_timer_expire()).append(" ")
					.append("name=").append(beanLoginReturn.getName())
					.append(" ").append("reset_timer=")
					.append(beanLoginReturn.getReset_timer()).append(" ")
					.append("recv_timer=")
					.append(beanLoginReturn.getRecv_timer()).append(" ")
					.append("cid=").append(beanLoginReturn.getCid())
					.append(" ").append("rc=").append(beanLoginReturn.getRc())
					.append(" ");
			System.out.println("loginCallback:" + beanLoginReturn);
			Date today = new Date();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			System.out.println(df.format(today) + " -- loginCallback: "
					+ beanLoginReturn.toString());
		}

		@Override
		public void queryCallback(QueryReturnBean beanQueryReturn) {
			System.out.println("queryCallback:" + beanQueryReturn);
			QueryReturnValues[] queryReturnValues = beanQueryReturn
					.getQueryReturnValues();
			// The timestamp is taken once per topic, so all items of one topic print the same
			// time.
			for (int i = 0; i < queryReturnValues.length; i++) {

				Items[] items = queryReturnValues[i].getItem();
				Date today = new Date();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				for (Items it : items) {
					System.out.println(df.format(today)
							+ " -- queryCallback: "
							+ queryReturnValues[i].getTpc() + " - "
							+ it.getVal().toString());
				}
			}
		}

		@Override
		public void subscribeCallback(SubscribeReturnBean beanSubscribeReturn) {
			System.out.println("subscribeCallback:" + beanSubscribeReturn);

			SubscribeReturnValues[] subscribeReturnValues = beanSubscribeReturn
					.getSubscribeReturnValues();
			for (int i = 0; i < subscribeReturnValues.length; i++) {
				Items[] items = subscribeReturnValues[i]
						.getItem();
				Date today = new Date();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				for (Items it : items) {
					System.out.println(df.format(today)
							+ " -- subscribeCallback: "
							+ subscribeReturnValues[i].getTpc()
							+ " - " + it.getVal().toString());
				}
			}
			// Only the first subscribe callback sleeps one second, holding up whichever thread
			// delivered it. If that sleep is interrupted, isInit stays true and the next callback
			// sleeps again.
			if (isInit)
				try {
					Thread.sleep(1000);
					isInit = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}

		@Override
		public void subscribeQueryConfirmCallback(
				ConfirmReturnBean beanConfirmReturn) {
			Date today = new Date();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			System.out.println(df.format(today)
					+ " -- subscribeQueryConfirmCallback: "
					+ beanConfirmReturn.toString());
			System.out.println("subscribeQueryConfirmCallback: "
					+ beanConfirmReturn);
		}

		@Override
		public void exceptionCallback(PMPExceptionBean beanPMPExceptionBean) {
			System.out.println("exceptionCallback: " + beanPMPExceptionBean);
		}
	}
}
