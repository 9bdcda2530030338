package com.renvivo.pmp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
import com.renvivo.pmp.bean.StatusBean;
import com.renvivo.pmp.bean.SubscribeReturnBean;
import com.renvivo.pmp.bean.SubscribeReturnValues;
import com.renvivo.pmp.entity.PMPException;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.feed.Feed;

/**
 * The jobs of the legacy PMP client, each through PMPConnection against the stand-in feed running
 * in this JVM on a free port.
 */
public class PMPConnectionTest {

	private static final String HSBC = "\\\\RealTime\\\\SEHKFeed\\\\00005";

	private HttpServer server;
	private Feed feed;
	private String url;
	private Events events;
	private PMPConnection connection;

	@Before
	public void startFeed() throws Exception {
		server = HttpServer.create(new InetSocketAddress(0), 0);
		feed = Feed.register(server);
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + Feed.PATH;
		events = new Events();
	}

	@After
	public void stopFeed() {
		if (connection != null) {
			connection.logout();
		}
		feed.close();
		server.stop(0);
	}

	@Test
	public void logsIn() throws Exception {
		connection = new PMPConnection(url, events);
		connection.login("test", "1111");

		LoginReturnBean login = events.login.poll(10, TimeUnit.SECONDS);
		assertNotNull("no login reply", login);
		assertEquals(0, login.getRc());
		assertEquals(IPMPConnection.State.S_Active.getStatusCode(), events.status.poll(1, TimeUnit.SECONDS).getStatus());
		assertEquals(0, connection.getStatus());
		assertEquals(1, feed.sessions());
	}

	@Test
	public void failedLoginIsRefused() throws Exception {
		connection = new PMPConnection(url, events);
		connection.login("test", "wrong");

		LoginReturnBean login = events.login.poll(10, TimeUnit.SECONDS);
		assertNotNull("no login reply", login);
		assertEquals(1, login.getRc());
		// the server also closes the connection, which may be reported first
		StatusBean status;
		do {
			status = events.status.poll(1, TimeUnit.SECONDS);
			assertNotNull("no refusal", status);
		} while (status.getStatus() != IPMPConnection.State.S_Unauthorised.getStatusCode());
		assertEquals("username or password error", status.getMsg());
		assertEquals(0, feed.sessions());
	}

	@Test
	public void subscribesAndReceivesMovingPricesUntilUnsubscribed() throws Exception {
		connection = loggedIn(0);
		connection.submitSubscribeQueryRequest(request(1, bean(HSBC, "5,8")));

		assertEquals(0, events.confirm.poll(5, TimeUnit.SECONDS).getRc());
		String first = lastDone(events.updates.poll(5, TimeUnit.SECONDS));
		String moved = first;
		long until = System.currentTimeMillis() + 20000;
		while (moved.equals(first) && System.currentTimeMillis() < until) {
			SubscribeReturnBean update = events.updates.poll(2, TimeUnit.SECONDS);
			if (update != null) {
				moved = lastDone(update);
			}
		}
		assertNotEquals("the price never moved", first, moved);

		connection.submitSubscribeQueryRequest(request(2, bean(HSBC, "")));
		assertEquals(0, events.confirm.poll(5, TimeUnit.SECONDS).getRc());
		Thread.sleep(500);
		events.updates.clear();
		assertNull("updates after unsubscribing", events.updates.poll(3, TimeUnit.SECONDS));
	}

	@Test
	public void subscribesInPullMode() throws Exception {
		connection = loggedIn(1);
		connection.submitSubscribeQueryRequest(request(1, bean(HSBC, "5")));

		assertNotNull(lastDone(events.updates.poll(5, TimeUnit.SECONDS)));
		assertNotNull(lastDone(events.updates.poll(20, TimeUnit.SECONDS)));
	}

	@Test
	public void queriesHistoryAndSnapshot() throws Exception {
		connection = loggedIn(0);
		SubscribeOrQueryBean history = bean("\\\\History\\\\SGX\\\\STA1", "p,v,t");
		history.setDayNumber(900);
		connection.submitSubscribeQueryRequest(request(3, history));

		QueryReturnBean reply = events.queries.poll(5, TimeUnit.SECONDS);
		assertNotNull("no query reply", reply);
		assertEquals("\\History\\SGX\\STA1", reply.getQueryReturnValues()[0].getTpc());
		Items[] records = reply.getQueryReturnValues()[0].getItem();
		assertEquals(50, records.length);
		JSONObject newest = (JSONObject) records[0].getVal();
		assertTrue(Double.parseDouble(newest.getString("p")) > 0);
		assertTrue(newest.getString("t").matches("\\d\\d:\\d\\d:\\d\\d"));

		connection.submitSubscribeQueryRequest(request(3, bean("\\\\RealTime\\\\FXFeed\\\\XAUUSD", "5,6")));
		reply = events.queries.poll(5, TimeUnit.SECONDS);
		JSONObject quote = (JSONObject) reply.getQueryReturnValues()[0].getItem()[0].getVal();
		assertTrue(Double.parseDouble(quote.getString("5")) < Double.parseDouble(quote.getString("6")));
	}

	@Test
	public void logsOut() throws Exception {
		connection = loggedIn(0);
		connection.submitSubscribeQueryRequest(request(1, bean(HSBC, "5")));
		assertNotNull(events.updates.poll(5, TimeUnit.SECONDS));

		connection.logout();
		assertEquals("logout", events.status.poll(5, TimeUnit.SECONDS).getMsg());
		long until = System.currentTimeMillis() + 10000;
		while (feed.sessions() > 0 && System.currentTimeMillis() < until) {
			Thread.sleep(100);
		}
		assertEquals("the feed still holds the session", 0, feed.sessions());
		try {
			connection.submitSubscribeQueryRequest(request(1, bean(HSBC, "5")));
			fail("a request after logout was sent");
		} catch (PMPException expected) {
		}
		connection = null;
	}

	@Test
	public void logsInWhenTheReplyArrivesSplitInsideItsMarker() throws Exception {
		// passes each request on to the feed and its reply back in two pieces, the first ending in "reset_"
		HttpServer split = HttpServer.create(new InetSocketAddress(0), 0);
		String feedUrl = url;
		split.createContext(Feed.PATH, exchange -> {
			HttpURLConnection post = (HttpURLConnection) new URL(feedUrl).openConnection();
			post.setDoOutput(true);
			post.getOutputStream().write(exchange.getRequestBody().readAllBytes());
			String reply = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			int cut = reply.contains("reset_") ? reply.indexOf("reset_") + 6 : reply.length();
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(reply.substring(0, cut).getBytes(StandardCharsets.UTF_8));
			exchange.getResponseBody().flush();
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			exchange.getResponseBody().write(reply.substring(cut).getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		split.start();
		url = "http://localhost:" + split.getAddress().getPort() + Feed.PATH;
		connection = loggedIn(1);
		assertEquals(1, feed.sessions());
		split.stop(0);
	}

	private PMPConnection loggedIn(int pullTime) throws Exception {
		PMPConnection connection = new PMPConnection(url, events, pullTime);
		connection.login("test", "1111");
		assertEquals(0, events.login.poll(10, TimeUnit.SECONDS).getRc());
		assertEquals(IPMPConnection.State.S_Active.getStatusCode(), events.status.poll(1, TimeUnit.SECONDS).getStatus());
		return connection;
	}

	private static String lastDone(SubscribeReturnBean update) throws Exception {
		assertNotNull("no update", update);
		SubscribeReturnValues values = update.getSubscribeReturnValues()[0];
		assertEquals("\\RealTime\\SEHKFeed\\00005", values.getTpc());
		return ((JSONObject) values.getItem()[0].getVal()).getString("5");
	}

	private static SubscribeOrQueryBean bean(String topic, String fields) {
		SubscribeOrQueryBean bean = new SubscribeOrQueryBean();
		bean.setTopicName(topic);
		bean.setFileds(fields);
		return bean;
	}

	private static SubscribeQueryRequest request(int type, SubscribeOrQueryBean bean) {
		SubscribeQueryRequest request = new SubscribeQueryRequest();
		request.setRequestType(type);
		request.setSubscribeOrQueryBean(new SubscribeOrQueryBean[] { bean });
		return request;
	}

	private static class Events implements EventListener {
		final LinkedBlockingQueue<LoginReturnBean> login = new LinkedBlockingQueue<>();
		final LinkedBlockingQueue<StatusBean> status = new LinkedBlockingQueue<>();
		final LinkedBlockingQueue<SubscribeReturnBean> updates = new LinkedBlockingQueue<>();
		final LinkedBlockingQueue<QueryReturnBean> queries = new LinkedBlockingQueue<>();
		final LinkedBlockingQueue<ConfirmReturnBean> confirm = new LinkedBlockingQueue<>();

		public void connectionStatusCallback(StatusBean bean) {
			status.add(bean);
		}

		public void loginCallback(LoginReturnBean bean) {
			login.add(bean);
		}

		public void debugCallback(DebugBean bean) {
		}

		public void subscribeCallback(SubscribeReturnBean bean) {
			updates.add(bean);
		}

		public void queryCallback(QueryReturnBean bean) {
			queries.add(bean);
		}

		public void exceptionCallback(PMPExceptionBean bean) {
		}

		public void subscribeQueryConfirmCallback(ConfirmReturnBean bean) {
			confirm.add(bean);
		}
	}
}
