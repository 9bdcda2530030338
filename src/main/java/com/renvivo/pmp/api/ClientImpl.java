/*
 * Routes requests and lifecycle calls to per-namespace SessionManager instances held in a
 * concurrent map keyed by the exact namespace string. appendEndpoint registers a namespace on its
 * first use and adds endpoints to it. The request methods resolve a backslash-separated topic to
 * the nearest registered ancestor namespace and queue the request on that session. Every session
 * reports events through one shared RtoListenerForwarder, which relays them to the user's
 * IBaseListener. close shuts all sessions down first and then stops the pool.
 */
package com.renvivo.pmp.api;

import com.renvivo.pmp.entity.ConnectionStateEnum;
import com.renvivo.pmp.entity.FieldListQuery;
import com.renvivo.pmp.entity.FieldListRequest;
import com.renvivo.pmp.entity.FieldListTopic;
import com.renvivo.pmp.entity.IRtoListener;
import com.renvivo.pmp.entity.NamedItem;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.entity.Request;
import com.renvivo.pmp.entity.TopicVal;
import com.renvivo.pmp.session.SessionManager;
import com.renvivo.pmp.util.LongValue;
import com.renvivo.pmp.util.Optional;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.log4j.Logger;

/**
 * 主题名称以 <code>\\</code> 分隔；请求沿主题名称逐级向上查找已登记的命名空间，
 * 交由该命名空间对应的会话处理。
 */
class ClientImpl implements IClient {

	/**
	 * Matches the trailing run of non-backslash characters, that is, the text after the last
	 * backslash; a topic that ends in a backslash has no match.
	 */
	private final static String LAST_SEGMENT_PATTERN_TEXT = "[^\\\\]+$";
	/**
	 * Matches one or more consecutive backslash-plus-name segments anywhere in the string; it
	 * serves as a check that a namespace has at least one such segment.
	 */
	private final static String SEGMENTS_PATTERN_TEXT = "(\\\\[^\\\\]+)+";
	/**
	 * Greedy capture of everything before the last backslash that is followed by a name, so for
	 * "\a\b\c" group 1 is "\a\b"; with no match, parentOf falls back to the root "\".
	 */
	private final static String PARENT_PATTERN_TEXT = "(\\S+)\\\\[^\\\\]+";
	private final static String SEPARATOR = "\\";
	/**
	 * Upper bound, in seconds, that close waits for pooled tasks after calling shutdown.
	 */
	private final static int AWAIT_TERMINATION_SECONDS = 5;
	private IBaseListener listener;
	private SettingBuilder settings;
	private IRtoListener rtoListener;
	private Logger logger;
	/**
	 * Built once from the constructor's zeroValue and handed to every SessionManager created by
	 * this client.
	 */
	private final LongValue zeroChecker;
	private Pattern lastSegmentPattern;
	private Pattern segmentsPattern;
	private Pattern parentPattern;
	/**
	 * The concurrent map lets request routing and state lookups read without the lock that guards
	 * creating and removing endpoints.
	 */
	private Map<String, SessionManager> namespaces;
	/**
	 * Null until initialize runs, and set back to null by close.
	 */
	private ExecutorService executor;

	public ClientImpl(IBaseListener listener, int zeroValue) {
		this.listener = listener;
		this.zeroChecker = LongValue.of(zeroValue);
		this.namespaces = new ConcurrentHashMap<>();
		this.lastSegmentPattern = Pattern.compile(LAST_SEGMENT_PATTERN_TEXT);
		this.segmentsPattern = Pattern.compile(SEGMENTS_PATTERN_TEXT);
		this.parentPattern = Pattern.compile(PARENT_PATTERN_TEXT);
		this.rtoListener = new RtoListenerForwarder();
	}

	/**
	 * Walks up the topic's ancestors until one is a registered namespace. Example: with only "\ns"
	 * registered, "\ns\grp\item" gives the last name "item", checks "\ns\grp", then "\ns", and
	 * returns ("item", session of "\ns"). Reaching the root "\" without a match throws, because
	 * the parent of "\" is "\" again. Callers use only the session, and the request keeps the full
	 * topic name.
	 */
	private ImmutablePair<String, SessionManager> resolveTopic(String topicName) throws PMPException {
		Optional<String> lastName = null;
		Matcher matcher = lastSegmentPattern.matcher(topicName);
		if (matcher.find()) {
			lastName = Optional.ofNullable(matcher.group());
		} else {
			lastName = Optional.ofNullable(null);
		}

		if (!lastName.isPresent()) {
			throw new PMPException(-2012217338, topicName);
		}

		Optional<String> parent = parentOf(topicName);

		if (!parent.isPresent()) {
			throw new PMPException(-2012217337, topicName);
		}

		String name = parent.get();
		while (NamedItem.isNotEmpty(name)) {
			SessionManager sess = this.namespaces.get(name);
			if (sess != null) {
				return ImmutablePair.of(lastName.get(), sess);
			}
			parent = this.parentOf(name);
			if (!parent.isPresent()) {
				throw new PMPException(-2012217337, topicName);
			}
			// 已到根路径，没有对应的命名空间
			if (parent.get().equals(name)) {
				throw new PMPException(-2012217337, topicName);
			}
			name = parent.get();
		}
		// 父路径不会为空
		while (true) {
		}
	}

	/**
	 * Returns "\" for the bare root; otherwise it returns the first run of backslash segments
	 * found, so "\a\b" yields "\a\b", and a name with no backslash followed by a character yields
	 * an empty result.
	 */
	private Optional<String> firstSegment(String name) {
		if (name.compareTo(SEPARATOR) == 0) {
			return Optional.of(SEPARATOR);
		} else {
			Matcher matcher = segmentsPattern.matcher(name);
			if (matcher.find()) {
				return Optional.ofNullable(matcher.group());
			} else {
				return Optional.ofNullable(null);
			}
		}
	}

	/**
	 * Example: "\a\b" gives "\a", while "\a" and "\" match nothing and both give "\", which is how
	 * resolveTopic recognises the root.
	 */
	private Optional<String> parentOf(String name) {
		// 父路径
		Matcher matcher = parentPattern.matcher(name);
		if (matcher.find()) {
			return Optional.ofNullable(matcher.group(1));
		} else {
			return Optional.of("\\");
		}
	}

	private Optional<String> lastSegment(String name) {
		Matcher matcher = lastSegmentPattern.matcher(name);
		if (matcher.find()) {
			return Optional.ofNullable(matcher.group());
		} else {
			return Optional.ofNullable(null);
		}
	}

	/**
	 * One instance is created per client and passed to every session; each callback forwards its
	 * arguments unchanged to the listener given to the constructor.
	 */
	public final class RtoListenerForwarder implements IRtoListener {
		private ClientImpl outer = ClientImpl.this;

		@Override
		public final void onRtoClose(String namespace, String endPoint, ConnectionStateEnum state, String reason) {
			getListener(this.outer).onClose(namespace, endPoint, state, reason);
		}

		@Override
		public final void onRtoDataArrived(String namespace, TopicVal topicVal) {
			getListener(this.outer).onMessage(namespace, topicVal);
		}

		@Override
		public final void onRtoException(String namespace, String endPoint, PMPException e) {
			getListener(this.outer).onException(namespace, endPoint, e);
		}

		@Override
		public final void onRtoOpen(String namespace, String endPoint) {
			getListener(this.outer).onOpen(namespace, endPoint);
		}

		@Override
		public final void onRtoShutdown(String namespace) {
			getListener(this.outer).onShutdown(namespace);
		}
	}

	@Override
	public void addQueryRequest(String topicName, int timesOfRetransmit, int millSecondsOfRetransmit,
			IFieldList fieldList) throws PMPException {
		ImmutablePair<String, SessionManager> session = this.resolveTopic(topicName);
		session.getRight().addRequest(new FieldListRequest(topicName, timesOfRetransmit, millSecondsOfRetransmit, fieldList));
	}

	@Override
	public void addRequestList(List<Request> reqList) throws PMPException {
		// Requests are resolved and queued one at a time in list order; if a topic cannot be
		// resolved, the exception stops the loop and the earlier requests stay queued.
		for (Request req : reqList) {
			ImmutablePair<String, SessionManager> session = this.resolveTopic(req.getTopicName());
			session.getRight().addRequest(req);
		}
	}

	@Override
	public void addSubscribeRequest(String topicName, IFieldList fieldList) throws PMPException {
		ImmutablePair<String, SessionManager> session = this.resolveTopic(topicName);
		session.getRight().addRequest(new FieldListTopic(topicName, fieldList));
	}

	@Override
	public void addUnSubscribeRequest(String topicName, IFieldList fieldList) throws PMPException {
		ImmutablePair<String, SessionManager> session = this.resolveTopic(topicName);
		session.getRight().addRequest(new FieldListQuery(topicName, fieldList));
	}

	@Override
	public void appendEndpoint(String namespace, IEndPointList params) throws PMPException {
		// The lock makes the lookup-then-create step atomic, so two concurrent calls for a new
		// namespace cannot each create a SessionManager.
		synchronized (this) {
			// A namespace must be "\" or contain a backslash followed by a name; otherwise nothing
			// is registered.
			Optional<String> rootName = firstSegment(namespace);
			if (!rootName.isPresent()) {
				throw new PMPException(-2012217337, namespace);
			}

			SessionManager session = this.namespaces.get(namespace);
			if (session == null) {
				session = new SessionManager(namespace, this.settings, this.executor, this.zeroChecker,
						this.rtoListener);
				this.namespaces.put(namespace, session);
			}
			session.addEndPoints(params);
		}
	}

	@Override
	public void close() {
		logger.info("close begin");
		// Sessions are shut down first, while the pool they were given is still running.
		this.shutdownNS(null);

		if (executor != null) {
			try {
				executor.shutdown();
			} catch (Exception e) {
			}
			try {
				// Waits at most AWAIT_TERMINATION_SECONDS; only an interrupt leads to shutdownNow,
				// and a timeout returns with no further action.
				executor.awaitTermination(AWAIT_TERMINATION_SECONDS, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				executor.shutdownNow();
			}
			executor = null;
		}
		logger.info("close finish");
	}
	public static IBaseListener getListener(ClientImpl clienImpl) {
		return clienImpl.listener;
	}
	@Override
	public ConnectionStateEnum getState(String namespace) throws PMPException {
		Optional<String> rootName = this.firstSegment(namespace);
		if (!rootName.isPresent()) {
			throw new PMPException(-2012217337, namespace);
		}

		// The lookup uses the exact namespace, unlike request routing, which walks up through
		// ancestors.
		SessionManager sess = this.namespaces.get(namespace);
		if (sess == null) {
			throw new PMPException(-2012217339, String.format("unknown namespace: [%s] ", namespace));
		} else {
			return sess.getConnectionState();
		}
	}

	@Override
	public void removeEndpoint(String namespace, IEndPointList params) throws PMPException {
		synchronized (this) {
			Optional<String> rootName = firstSegment(namespace);
			if (!rootName.isPresent()) {
				throw new PMPException(-2012217337, namespace);
			}
			// An unregistered namespace is ignored without error, and the session stays registered
			// here whatever endpoints remain.
			SessionManager session = this.namespaces.get(namespace);
			if (session != null) {
				session.removeEndPoints(params);
			}
		}
	}

	@Override
	public void shutdownNS(String namespace) {
		// This branch shuts down every session and then clears the map, so later requests fail to
		// resolve until namespaces are appended again.
		if (NamedItem.isEmpty(namespace)) {
			for (Map.Entry<String, SessionManager> sess : this.namespaces.entrySet()) {
				sess.getValue().shutdown();
			}
			this.namespaces.clear();
		} else {
			// Removing the session from the map before shutting it down means concurrent lookups
			// stop finding it while it shuts down.
			SessionManager sess = this.namespaces.remove(namespace);
			if (sess != null) {
				sess.shutdown();
			}
		}
	}

	@Override
	public void startNS(String namespace) {
		try {
			// Every registered session is started in the map's iteration order, which is
			// unspecified. On the first failure, those already started are shut down but stay
			// registered, and the error is rethrown.
			if (NamedItem.isEmpty(namespace)) {
				List<SessionManager> started = new ArrayList<>();
				PMPException error = null;
				for (SessionManager sess : this.namespaces.values()) {
					try {
						sess.start();
						started.add(sess);
					} catch (PMPException e) {
						error = e;
						break;
					}
				}
				if (error != null) {
					if (!started.isEmpty()) {
						for (SessionManager sess : started) {
							sess.shutdown();
						}
					}
					throw error;
				}
			} else {
				Optional<String> rootName = this.firstSegment(namespace);
				if (!rootName.isPresent()) {
					throw new PMPException(-2012217337, namespace);
				}

				SessionManager sess = this.namespaces.get(namespace);
				if (sess == null) {
					throw new PMPException(-2012217339, String.format("unknown namespace: [%s] ", namespace));
				}
				sess.start();
			}
		} catch (PMPException e) {
			// sneakyThrow rethrows the checked PMPException unchanged, so it reaches callers even
			// though startNS declares no checked exceptions.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Configures the shared ApiLogger from the settings, creates the logger that close uses, and
	 * builds a fixed pool of getChannelThreadCount threads, 128 by default.
	 */
	public final void initialize(SettingBuilder settings) {

		ApiLogger.getInstance().configure(settings);

		logger = ApiLogger.getLogger(ClientImpl.class.getName());
		logger.info("initialize started");
		this.settings = settings;
		this.executor = Executors.newFixedThreadPool(settings.getChannelThreadCount());
	}

	// 不声明即抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type parameter is erased at runtime, so the original throwable is thrown
		// as it is; the RuntimeException return type only lets callers write "throw
		// sneakyThrow(e)".
		throw (T) thrown;
	}
}
