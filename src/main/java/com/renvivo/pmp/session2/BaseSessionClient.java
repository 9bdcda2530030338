/*
 * Runs one endpoint's session: login, a queue of outgoing messages, and the turning of replies
 * into listener callbacks, with subclasses supplying dispatch, getBatchSize and onDelay. login
 * enqueues a login message, and handleLoginReply stores the session and connect ids and sets
 * S_Active, after which submit accepts requests. enqueue and resume both feed drainRequests, which
 * takes a batch under queueLock and then blocks further batches until resume is called. connect
 * starts a StartupWorker that calls onStart and then waits until shutdown terminates it, while
 * onClosed resets the state and drops queued messages.
 */
package com.renvivo.pmp.session2;

import com.renvivo.pmp.api.EndPoint;
import com.renvivo.pmp.api.SettingBuilder;
import com.renvivo.pmp.api.ApiLogger;
import com.renvivo.pmp.codec.MessageEncoder;
import com.renvivo.pmp.codec.FrameDecoder;
import com.renvivo.pmp.entity.ConnectionStateEnum;
import com.renvivo.pmp.entity.FieldInfo;
import com.renvivo.pmp.entity.IChannelListener;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.entity.TopicVal;
import com.renvivo.pmp.entity.Session;
import com.renvivo.pmp.entity.Request;
import com.renvivo.pmp.entity.FieldListRequest;
import com.renvivo.pmp.entity.ProtocolMode;
import com.renvivo.pmp.entity.FieldListTopic;
import com.renvivo.pmp.entity.FieldListQuery;
import com.renvivo.pmp.protocol.login.QueryHistoryMessage;
import com.renvivo.pmp.protocol.login.RecordListReplyMessage;
import com.renvivo.pmp.protocol.login.RecordListMessage;
import com.renvivo.pmp.protocol.login.PageRecord;
import com.renvivo.pmp.protocol.login.PacketBuilder;
import com.renvivo.pmp.protocol.login.UserLoginMessage;
import com.renvivo.pmp.protocol.login.LoginReply;
import com.renvivo.pmp.protocol.login.Message2;
import com.renvivo.pmp.protocol.shared.v1.FieldEntry;
import com.renvivo.pmp.protocol.shared.v1.MsgResult;
import com.renvivo.pmp.protocol.shared.v1.MessageId;
import com.renvivo.pmp.net.http.ClientFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.log4j.Logger;

public abstract class BaseSessionClient {

	private static final String ADDRESS_PATTERN = "([^:]+):(\\d+)";

	protected Logger log = ApiLogger.getLogger(BaseSessionClient.class.getName());

	protected SettingBuilder settingBuilder;
	protected MessageEncoder connector;
	protected FrameDecoder codec;
	protected EndPoint endPoint;
	protected Session context;
	protected IChannelListener listener;
	private Pattern addressRegex;

	protected volatile ConnectionStateEnum state;
	private long lastHeartbeat;
	private boolean running;
	private volatile String userName;
	/**
	 * True while a batch may be sent. It is cleared once a non-empty batch is taken and set again
	 * by resume or onClosed.
	 */
	private boolean canFlush;
	private Object queueLock;
	private Queue<Message2> pendingRequests;
	private volatile String sessionId;
	private volatile String connectId;

	/**
	 * Single-thread pool owned by this client and stopped in shutdown; connect and awaitShutdown
	 * use the executor passed to them instead.
	 */
	private ExecutorService executor;
	private StartupWorker connectTask;
	private Future doneFuture;

	public BaseSessionClient(SettingBuilder settingBuilder, IChannelListener listener, EndPoint endPoint,
			MessageEncoder connector, FrameDecoder codec, Session context) {
		this.settingBuilder = settingBuilder;
		this.endPoint = endPoint;

		this.listener = listener;
		this.connector = connector;
		this.codec = codec;
		this.context = context;

		this.canFlush = true;
		this.queueLock = new Object();

		this.state = ConnectionStateEnum.S_Down;
		pendingRequests = new LinkedList<Message2>();
		addressRegex = Pattern.compile(ADDRESS_PATTERN);

		userName = endPoint.getUserName();

		sessionId = null;
		connectId = null;

		lastHeartbeat = System.currentTimeMillis();

		executor = Executors.newFixedThreadPool(1);
		running = true;
	}

	public final ConnectionStateEnum getState() {
		return state;
	}

	private void setState(ConnectionStateEnum state) {
		this.state = state;
		log.info(String.format("setState address:[%s] . val: [%s]", endPoint.getAddress(), state.toString()));
	}

	public void enqueue(Message2 request) {
		synchronized (queueLock) {
			pendingRequests.offer(request);
		}
		// Draining happens outside the lock, so dispatch never runs while queueLock is held.
		drainRequests();
	}

	private void drainRequests() {
		final int batchSize = getBatchSize();

		// The volatile ids are read once, so every message in a batch gets the same pair even if a
		// login reply changes them meanwhile.
		String ssID = sessionId;
		String psID = connectId;

		List<Message2> waitingQueue = new ArrayList<Message2>(batchSize);
		synchronized (queueLock) {
			if (canFlush) {
				// one-way requests are batched up to batchSize; any other request is sent on its own
				int count = 0;
				while (!pendingRequests.isEmpty()) {
					Message2 temp = pendingRequests.peek();
					if (temp.isOneWay()) {
						// Example with batchSize 5 and queue [one-way A, one-way B, login C]: A
						// and B are taken, C is peeked while the batch is non-empty, and C stays
						// queued for the next drain.
						waitingQueue.add(pendingRequests.poll());
					} else {
						if (waitingQueue.isEmpty()) {
							waitingQueue.add(pendingRequests.poll());
						}
						break;
					}

					if (++count >= batchSize) {
						break;
					}
				}
				// After a batch is taken, later enqueues only add to the queue until resume; if
				// nothing was taken, flushing stays enabled.
				canFlush = (waitingQueue.isEmpty());
			}
		}

		if (!waitingQueue.isEmpty()) {
			for (Message2 req : waitingQueue) {
				req.setKeys(userName, ssID, psID);
			}
			dispatch(waitingQueue);
		}
	}

	public final boolean handleLoginReply(Message2 reply) {

		// The cast assumes the caller passes a login reply; the session id comes from the client
		// info field and the connect id from the password field.
		LoginReply loginReply = (LoginReply) reply;
		MsgResult result = loginReply.getResult();
		if (result == MsgResult.PSRC_OK) {
			if (!StringUtils.isEmpty(loginReply.getClientInfo().getValue())) {
				sessionId = loginReply.getClientInfo().getValue();
				connectId = loginReply.getPassword().getValue();

				setState(ConnectionStateEnum.S_Active);
				
				log.info(String.format("user session open. detail:%s", endPoint.getAddress()));
				// The reply's result code is handed to the subclass before the listener hears of
				// the open session.
				onDelay(loginReply.getResultCode().getCode());
				
				listener.onSessionOpen(endPoint, loginReply.getPassword().getValue(), loginReply.getClientInfo().getValue(),
						context);
				
				
				return true;
			} else {
				// failed
				log.info(String.format("remote address [%s] . relogin is not support. then reconnect",
						endPoint.getAddress()));
			}
		} else {
			log.warn(String.format("user session login failed. address: [%s] result: [%d]", endPoint.getAddress(),
					result.getIdVal().getCode()));

			ConnectionStateEnum state = ConnectionStateEnum.S_Down;
			setState(state);

			sessionId = null;
			connectId = null;

			// With a non-empty endpoint on the context, a failed login falls through to the
			// generic close below instead of reporting the login failure.
			if (StringUtils.isEmpty(context.getEndpoint())) {
				String reason = String.format("login [%s] failed. ret:[%d]", loginReply.getUserName().getValue(),
						result.getIdVal().getCode());
				listener.onSessionClose(endPoint, state, reason, context);
				return false;
			}
		}

		// Both an OK reply with empty client info and a failure with a non-empty endpoint end
		// here. In the OK case the state is left unchanged.
		context.setConnected(true);
		String reason = String.format("invalidated connectionID. ret: [%s]", context.getEndpoint());
		listener.onSessionClose(endPoint, ConnectionStateEnum.S_Down, reason, context);

		return false;
	}

	public final void handleQueryReply(Message2 reply) {

		List<PageRecord> records = null;

		// Only subscribe-history and query-history replies carry records; any other message id
		// leaves records null, and the method returns without callbacks.
		if (reply.getMessageId() == MessageId.PSMID_SUBSCRIBE_HISTORY_REPLY.getCode()) {
			records = ((RecordListReplyMessage) reply).getRecords();
		} else if (reply.getMessageId() == MessageId.PSMID_QUERY_HISTORY_REPLY.getCode()) {
			records = ((RecordListMessage) reply).getRecords();
		}

		if (records == null || records.isEmpty()) {
			return;
		}

		for (PageRecord rec : records) {
			// One TopicVal is built and delivered for each entry of each record, and its fields
			// are decoded with the endpoint's charset.
			for (PacketBuilder item : rec.getEntries()) {
				TopicVal val = new TopicVal();
				val.setTopicName(0, rec.getTopic()).setResult(rec.getResult())
						.setDayNum(rec.getDayNum()).setPageNum(rec.getPageIndex());
				val.setMsgFmt(item.getCount());

				for (FieldEntry field : item.getEntries()) {
					FieldInfo fieldInfo = new FieldInfo(0, field.getID());
					val.addFieldVal(field.toFieldVal(fieldInfo, endPoint.getCharset()));
				}

				listener.onSessionDataArrived(endPoint, val, context);
			}
		}
	}

	public abstract void dispatch(final List<Message2> reqs);

	public abstract int getBatchSize();

	// >> user login abstract
	public abstract void onDelay(int sec);

	/**
	 * The login message goes through the same queue as other requests, so it is sent at once only
	 * while flushing is enabled.
	 */
	public final void login() {
		setState(ConnectionStateEnum.S_Init);
		log.debug(String.format("user login ready address:[%s]", endPoint.getAddress()));
		UserLoginMessage loginRequest = new UserLoginMessage(endPoint.getUserName(), endPoint.getUserPassword(), null,
				null);
		enqueue(loginRequest);
	}

	public final ImmutablePair<String, Integer> parseAddress(final String address) {
		Matcher matcher = this.addressRegex.matcher(address);
		// When nothing matches, a pair with both sides null is returned. A port with too many
		// digits for an int, such as "h:99999999999", makes parseInt throw.
		ImmutablePair<String, Integer> pair = ImmutablePair.nullPair();
		String host = null;
		Integer port = null;
		if (matcher.find()) {
			host = matcher.group(1);
			port = Integer.parseInt(matcher.group(2));
			pair = ImmutablePair.of(host, port);
		}
		return pair;
	}

	public final void onClosed(String cause) {
		ConnectionStateEnum state = ConnectionStateEnum.S_Down;
		setState(state);
		// Discarded requests are not reported one by one. Flushing is re-enabled so the first
		// message after a reconnect goes out at once.
		synchronized (queueLock) {
			canFlush = true;
			int size = pendingRequests.size();
			log.warn(String.format("session is closed. pending request size: [%d]", size));
			pendingRequests.clear();
		}
		listener.onSessionClose(endPoint, state, cause, context);
	}

	/**
	 * Without a call here after each dispatched batch, queued messages stay queued.
	 */
	public final void resume() {
		synchronized (queueLock) {
			canFlush = true;
		}
		drainRequests();
	}

	public void onStart() throws PMPException {
	}

	public void submit(Request request) throws PMPException {
		Message2 req = null;
		log.debug(String.format("new request. tp:[%s]", request.getTopicName()));
		// Requests are refused until a successful login reply has set S_Active.
		if (state != ConnectionStateEnum.S_Active) {
			log.warn("sessionID and connectID not set");
			throw new PMPException(-2012217331, "connect is not online");
		}

		// The sequence selects the message form, and each cast assumes the request type matches
		// its mode. modeTwo and modeThree differ only in the boolean flag, modeFour adds day and
		// page numbers, and any other value builds nothing and is ignored.
		int p = request.getSequence();
		if (p == ProtocolMode.modeTwo) {
			FieldListTopic listTopic = (FieldListTopic) request;
			String json = listTopic.toJson();
			req = new QueryHistoryMessage(listTopic.getTopicName(), json, true);
		} else if (p == ProtocolMode.modeThree) {
			FieldListQuery query = (FieldListQuery) request;
			String json = query.toJson();
			req = new QueryHistoryMessage(query.getTopicName(), json, false);
		} else if (p == ProtocolMode.modeFour) {
			FieldListRequest listRequest = (FieldListRequest) request;
			String json = listRequest.toFieldJson();
			req = new QueryHistoryMessage(listRequest.getTopicName(), listRequest.getDayNum(), listRequest.getPageNum(),
					json);
		}

		if (req != null) {
			enqueue(req);
		}
	}

	public final synchronized void shutdown(boolean evt) {
		// Together with synchronized, the running flag makes repeated calls return after the
		// first.
		if (!running) {
			return;
		}

		running = false;

		log.info(String.format("shutdown [%s]", endPoint.getAddress()));

		setState(ConnectionStateEnum.S_Down);
		if (connectTask != null) {
			// Waking the worker lets its run finish and call onClose.
			connectTask.terminate();
			connectTask = null;
		}

		if (executor != null) {
			try {
				executor.shutdownNow();
			} catch (Exception e) {
				// ignoring;
			}
			executor = null;
		}

		// evt decides whether the listener gets a close callback, which carries an empty reason.
		if (evt) {
			listener.onSessionClose(endPoint, ConnectionStateEnum.S_Down, "", context);
		}
	}

	public final void markHeartbeat() {
		lastHeartbeat = System.currentTimeMillis();
		log.debug(String.format("remote address [%s] . heartbeat", endPoint.getAddress()));
	}

	public final void connect(ExecutorService executor, int sec) {
		log.info(String.format("try to connect %s", endPoint.getAddress()));
		// The worker is kept so shutdown can terminate it. sec becomes the startup delay that run
		// passes to Thread.sleep as milliseconds, so 5 waits 5 ms.
		connectTask = new StartupWorker(sec);
		executor.execute(connectTask);
	}

	public final void reportException(PMPException cause) {
		listener.onSessionException(endPoint, cause, context);
	}

	public void onClose() {
		log.info(String.format("close %s", endPoint.getAddress()));
	}

	public final void awaitShutdown(ExecutorService executor, int delayed) {
		try {
			executor.shutdown();
			boolean terminated = false;
			try {
				// Waits up to 5 seconds for a graceful stop; on timeout or interruption terminated
				// stays false and the finally block forces shutdownNow.
				terminated = executor.awaitTermination(5, TimeUnit.SECONDS);
			} catch (InterruptedException e1) {
				log.warn(String.format("taskExecutor shutdown Interrupted error:%s", e1.getMessage()));
			} finally {
				// force the shutdown unless the executor terminated in time
				if (!terminated) {
					executor.shutdownNow();
				}
			}
		} catch (java.lang.SecurityException se) {
			log.debug(ClientFactory.stackTraceOf(se));
		}
	}

	/**
	 * Calls onStart on the owning client after an optional delay, then either reports the failure
	 * through onClosed or parks until terminate; in both cases it ends by calling onClose.
	 */
	public final class StartupWorker implements Runnable {

		private BaseSessionClient owner;
		private PMPException fail;
		private volatile boolean alive;
		private final Lock _lock;
		private final Condition _condition;
		private int delayedTimeSec;

		public StartupWorker(int delayedTimeSec) {
			owner = BaseSessionClient.this;
			alive = true;
			_lock = new ReentrantLock();
			_condition = _lock.newCondition();
			this.delayedTimeSec = delayedTimeSec;
		}

		private PMPException getFailure() {
			return fail;
		}

		@Override
		public final void run() {
			if (delayedTimeSec > 0) {
				try {
					// An interrupted delay is ignored and startup goes ahead.
					Thread.sleep(delayedTimeSec);
				} catch (InterruptedException e) {
				}
			}

			try {
				owner.onStart();
			} catch (PMPException e) {
				fail = e;
			} catch (Exception e) {
				fail = new PMPException(-2012217343, e);
			} catch (Throwable e) {
				// Exceptions and Errors alike are wrapped with the same code, so any failure in
				// onStart closes the session instead of killing the worker silently.
				fail = new PMPException(-2012217343, e);
			}
			if (fail != null) {
				owner.onClosed(this.getFailure().getMessage());
			} else {
				_lock.lock();
				while (alive) {
					try {
						// Interrupts are swallowed and the wait resumes, so only terminate
						// clearing alive ends the loop.
						_condition.await();
					} catch (InterruptedException e) {
						continue;
					}
				}
				_lock.unlock();
			}

			owner.onClose();
		}

		public final void terminate() {
			_lock.lock();
			// Signal and flag change happen under the same lock, so the waiter sees alive false
			// when it wakes. If terminate runs before run reaches the loop, run never waits.
			_condition.signal();
			alive = false;
			_lock.unlock();
		}

	}

}
