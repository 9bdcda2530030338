/*
 * Manages one namespace's connection to a list of endpoints, keeping a single current channel and
 * failing over between endpoints when a session closes. Channels call back into it through
 * IChannelListener. It records session and connection ids per address, adjusts a shared Session
 * counter, opens replacement channels on the caller's ExecutorService, and turns callbacks into
 * SessionEvents on a QueueThread. That queue's SessionEventHandler forwards the events to the
 * IRtoListener, so listener callbacks run on the queue thread rather than inside channel
 * callbacks. The endpoint list can be replaced or trimmed under the object lock while the manager
 * runs.
 */
package com.renvivo.pmp.session;

import com.renvivo.pmp.api.ApiLogger;
import com.renvivo.pmp.api.EndPoint;
import com.renvivo.pmp.api.IEndPointList;
import com.renvivo.pmp.api.SettingBuilder;
import com.renvivo.pmp.codec.FrameDecoder;
import com.renvivo.pmp.codec.MessageEncoder;
import com.renvivo.pmp.codec.request.BinaryDecoder;
import com.renvivo.pmp.codec.request.MessageCodec;
import com.renvivo.pmp.codec.variant.NullCodec;
import com.renvivo.pmp.codec.variant.PrimaryCodec;
import com.renvivo.pmp.codec.variant.SecondaryCodec;
import com.renvivo.pmp.codec.variant.TertiaryCodec;
import com.renvivo.pmp.entity.ChannelTypeEnum;
import com.renvivo.pmp.entity.ConnectionStateEnum;
import com.renvivo.pmp.entity.IChannelListener;
import com.renvivo.pmp.entity.IRtoListener;
import com.renvivo.pmp.entity.MessageFormatEnum;
import com.renvivo.pmp.entity.NamedItem;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.entity.Request;
import com.renvivo.pmp.entity.Session;
import com.renvivo.pmp.entity.SessionEvent;
import com.renvivo.pmp.entity.TopicVal;
import com.renvivo.pmp.session2.BaseSessionClient;
import com.renvivo.pmp.net.http.ClientFactory;
import com.renvivo.pmp.net.http.HttpChannel;
import com.renvivo.pmp.net.http.SendOnlyChannel;
import com.renvivo.pmp.netty.NettyConnection;
import com.renvivo.pmp.netty.PlainConnection;
import com.renvivo.pmp.net.NettyClientConnection;
import com.renvivo.pmp.protocol.login.Message2;
import com.renvivo.pmp.queuethread.IQueueThread;
import com.renvivo.pmp.queuethread.IQueueThreadEvent;
import com.renvivo.pmp.queuethread.QueueThread;
import com.renvivo.pmp.util.LongValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.log4j.Logger;

public class SessionManager implements IChannelListener {
    private Logger logger;
    private static final String CHARSET = "Utf-8";
    private boolean started;
    /**
     * Session and connection ids from onSessionOpen, keyed by endpoint address. They are copied
     * back when failing over to that address and removed when its session is dropped.
     */
    private Map<String, SessionInfo>connectionInfos;
    /**
     * Shared with every channel created here. Its active flag decides in onSessionClose between
     * failover and a final close, and its counter counts consecutive endpoint failures.
     */
    private Session sessionState;
    private NullSessionChannel nullChannel;
    /**
     * Starts as nullChannel and falls back to it on close, so it is not null once constructed. It
     * is volatile so a channel swapped in by a close callback is seen by later submit calls on
     * other threads.
     */
    private volatile BaseSessionClient channel;
    /**
     * Picks the codec pair from channel type and message format, then the channel class from the
     * type and zeroChecker. For example, TCP with Json and zeroChecker zero gives a
     * NettyConnection with NullCodec and PrimaryCodec; the same endpoint with zeroChecker non-zero
     * gives a PlainConnection with those codecs. Combinations with no matching codec branch leave
     * both codecs null, and with zeroChecker zero an unlisted channel type returns null.
     */
    private BaseSessionClient createChannel(EndPoint ep) {
        MessageCodec codec = null;
        BinaryDecoder decoder = null;
        NullCodec jCodec = null;
        PrimaryCodec jDecoder = null;
        TertiaryCodec tjCodec = null;
        SecondaryCodec tjDecoder = null;

        if (ep.getChannelType() == ChannelTypeEnum.TCP) {
            if (ep.getMsgFmtType() == MessageFormatEnum.Binary) {
                codec = new MessageCodec(CHARSET);
                decoder = new BinaryDecoder(CHARSET);
            }
            if (ep.getMsgFmtType() == MessageFormatEnum.Json) {
                jCodec = new NullCodec(CHARSET);
                jDecoder = new PrimaryCodec(CHARSET);
            }
        }else if (ep.getChannelType() == ChannelTypeEnum.HTTP) {
            if (ep.getMsgFmtType() == MessageFormatEnum.Binary) {
                codec = new MessageCodec(CHARSET);
                decoder = new BinaryDecoder(CHARSET);
            }
            if (ep.getMsgFmtType() == MessageFormatEnum.Json) {
                tjCodec = new TertiaryCodec(CHARSET);
                tjDecoder = new SecondaryCodec(CHARSET);
            }
        } else if (ep.getChannelType() == ChannelTypeEnum.WEBSOCKET) {
            if (ep.getMsgFmtType() == MessageFormatEnum.Binary) {
                codec = new MessageCodec(CHARSET);
                decoder = new BinaryDecoder(CHARSET);
            }
        }

        if (this.zeroChecker.isZero()) {
            if (ep.getChannelType() == ChannelTypeEnum.TCP) {
                return new NettyConnection(settings, this, ep,
                    ep.getMsgFmtType() == MessageFormatEnum.Json ? jCodec : codec,
                    ep.getMsgFmtType() == MessageFormatEnum.Json ? jDecoder : decoder,
                    this.sessionState);
            }
            if (ep.getChannelType() == ChannelTypeEnum.HTTP) {
                return new HttpChannel(settings, this, ep,
                    ep.getMsgFmtType() == MessageFormatEnum.Json ? tjCodec : codec,
                    ep.getMsgFmtType() == MessageFormatEnum.Json ? tjDecoder : decoder,
                    this.sessionState);
            }
            if (ep.getChannelType() == ChannelTypeEnum.WEBSOCKET) {
                return new NettyClientConnection(settings, this, ep,
                    ep.getMsgFmtType() == MessageFormatEnum.Json ? jCodec : codec,
                    ep.getMsgFmtType() == MessageFormatEnum.Json ? jDecoder : decoder,
                    this.sessionState);
            }
        } else {
            // With zeroChecker non-zero, every type other than TCP gets a SendOnlyChannel, using
            // the HTTP Json codecs when the format is Json.
            return ep.getChannelType() == ChannelTypeEnum.TCP
                ? new PlainConnection(settings, this, ep,
                ep.getMsgFmtType() == MessageFormatEnum.Json ? jCodec : codec,
                ep.getMsgFmtType() == MessageFormatEnum.Json ? jDecoder : decoder,
                this.sessionState)
                : new SendOnlyChannel(settings, this, ep,
                ep.getMsgFmtType() == MessageFormatEnum.Json ? tjCodec : codec,
                ep.getMsgFmtType() == MessageFormatEnum.Json ? tjDecoder : decoder,
                this.sessionState);
        }
        return null;
    }
    private ExecutorService executor;
    /**
     * Index of the endpoint last returned. A value of -1 means none yet, so the first nextEndPoint
     * call yields index 0.
     */
    private int endPointIndex;
    private List<EndPoint> endPoints;
    // round-robin over the configured endpoints; left is the endpoint count
    private synchronized ImmutablePair<Integer, EndPoint> nextEndPoint() {
        if (this.endPoints.isEmpty()) {
            return ImmutablePair.of(0, null);
        }
        // The index wraps by the current size: with 3 endpoints and index 2 the next is 0, and
        // after the list shrinks to 2 an index of 5 gives 0, so it always stays in range.
        endPointIndex = (endPointIndex + 1) % endPoints.size();
        return ImmutablePair
            .of(this.endPoints.size(), this.endPoints.get(endPointIndex));
    }
    /**
     * A null index keeps the current position, so a replaced list continues the round-robin from
     * there.
     */
    private synchronized void setEndPoints(List<EndPoint> endPoints, Integer index) {
        if (index != null) {
            this.endPointIndex = index;
        }
        this.endPoints = endPoints;
    }
    /**
     * Endpoints are keyed by address, so entries that share an address collapse to the last one.
     */
    private synchronized Map<String, EndPoint> endPointMap() {
        Map<String, EndPoint> oldMap = new HashMap<>();
        for (EndPoint point : this.endPoints) {
            oldMap.put(point.getAddress(), point);
        }
        return oldMap;
    }
    /**
     * Replaces the list with exactly the given endpoints. Known addresses keep their existing
     * EndPoint object, new addresses are copied, and old endpoints missing from the argument are
     * dropped. An unsupported endpoint throws before the list is replaced, leaving the old list
     * untouched.
     */
    public final void addEndPoints(IEndPointList newEndpoints) throws PMPException {
        final Map<String, EndPoint> oldMap = this.endPointMap();
        List<EndPoint> build = new ArrayList<>(oldMap.size() + newEndpoints.getList().size());
        for (EndPoint next : newEndpoints.getList()) {
            // && binds tighter than ||, so this rejects every Protocol_Buffer endpoint and Json
            // over WebSocket.
            if (next.getMsgFmtType() == MessageFormatEnum.Protocol_Buffer
                || next.getChannelType() == ChannelTypeEnum.WEBSOCKET
                && next.getMsgFmtType() == MessageFormatEnum.Json) {
                throw new PMPException(-2012217339,
                    String.format("message format type is not supported"
                        + ".detail:[%s]", next.getMsgFmtType()));
            }
            EndPoint oldEndPoint = oldMap.get(next.getAddress());
            if (oldEndPoint == null) {
                logger.info(String.format("session add endpoint. namespace:[%s] "
                    + "address:[%s].", this.namespace, next.getAddress()));
                build.add(new EndPoint(next));
            } else {
                build.add(oldEndPoint);
            }
        }
        this.setEndPoints(build, null);
    }
    /**
     * An empty argument clears every endpoint and resets the index to -1. Otherwise the named
     * addresses are removed and the rest are kept in HashMap iteration order, not their earlier
     * order.
     */
    public final void removeEndPoints(IEndPointList removeEndpoints) {
        if (removeEndpoints.getList().isEmpty()) {
            this.setEndPoints(new ArrayList<>(), -1);
            return;
        }
        Map<String, EndPoint> oldMap = this.endPointMap();
        for (final EndPoint next : removeEndpoints.getList()) {
            logger.info(String.format("session remove endpoint. namespace:[%s]"
                + " address:[%s].", this.namespace, next.getAddress()));
            oldMap.remove(next.getAddress());
        }
        List<EndPoint> build = new ArrayList<>();
        for (final EndPoint next : oldMap.values()) {
            build.add(next);
        }
        this.setEndPoints(build, null);
    }
    /**
     * Ids reported when a session opened; they are copied back onto the Session when failover
     * returns to that address.
     */
    public final class SessionInfo {
        public SessionInfo(String sessionId, String connectionId) {
            this.sessionId = sessionId;
            this.connectionId = connectionId;
        }
        public String sessionId;
        public String connectionId;
    }
    private LongValue zeroChecker;
    private SettingBuilder settings;
    private String namespace;
    private IQueueThread<SessionEvent> queueThread;
    /**
     * Tears down the closed channel and, while the session is active, reconnects. A session that
     * was connected retries the same endpoint with fresh ids; otherwise the next endpoint is
     * tried. For example, with 3 endpoints and auto reconnect off, each failure increments the
     * counter and failover stops after the third; with auto reconnect on, the counter is reset
     * each time, so it keeps cycling. Errors are logged and swallowed.
     */
    @Override
    public void onSessionClose(final EndPoint endPoint, final ConnectionStateEnum state,
        String message, final Session state2) {
        String address = "";
        try {
            address = endPoint.getAddress();
            logger.info(String.format("close session. address:[%s]. ", address));
            try {
                // The failed channel is replaced by nullChannel first, so submits during the
                // switch go to the placeholder.
                this.channel.shutdown(false);
                this.channel = this.nullChannel;
            } catch (Throwable ignore) {
            }
            // An active session fails over. Once shutdown has deactivated it, the close is treated
            // as final.
            if (this.sessionState.isActive()) {
                if (state2.isConnected()) {
                    logger.info(String.format("session id invalidated then reset."
                        + " address:[%s]. ", address));
                    state2.setConnected(false);
                    state2.setTopicName(null);
                    this.connectionInfos.remove(address);
                    BaseSessionClient created = this.createChannel(endPoint);
                    // Replacement connections use the configured reconnect delay, unlike the zero
                    // delay used by start.
                    created.connect(this.executor, this.settings.getReConnectSeconds());
                    this.channel = created;
                } else {
                    ImmutablePair<Integer, EndPoint> next = nextEndPoint();
                    if (this.settings.isAutoReconnect()) {
                        state2.resetCounter();
                    } else {
                        state2.increment();
                    }
                    this.queueThread.put(new SessionEvent(SessionEvent.EventKind.CLOSE,
                        this.namespace, address, state, message), 0);
                    // With no endpoints the count is 0, so even a reset counter ends failover here
                    // at once.
                    if (state2.getCounter() >= next.getLeft()) {
                        logger.info(String.format("endpoints all failed."
                            + " count:[%d]. ", state2.getCounter()));
                        state2.setTopicName(null);
                        this.connectionInfos.remove(address);
                        return;
                    }
                    BaseSessionClient created = this.createChannel(next.getRight());
                    // Ids stored for the target address are restored onto the Session, or cleared
                    // when none were recorded.
                    final SessionInfo sInfo = this.connectionInfos.get(next.getRight().getAddress());
                    state2.setTopicName(sInfo == null ? null : sInfo.sessionId);
                    state2.setEndpoint(sInfo == null ? null : sInfo.connectionId);
                    created.connect(this.executor, this.settings.getReConnectSeconds());
                    this.channel = created;
                    logger.info(String.format("change next endpoint. address:[%s]. ",
                        next.getRight().getAddress()));
                }
                // The active paths return here, so among them only the endpoint-change branch
                // posts a CLOSE event.
                return;
            } else {
                logger.info("endpoint connect exit.");
                state2.setTopicName(null);
                // An empty address returns without posting CLOSE.
                if (!NamedItem.isNotEmpty(address)) {
                    return;
                }
                this.connectionInfos.remove(address);
            }
        } catch (Exception ex) {
            // An exception anywhere above also skips the CLOSE event.
            try {
                logger.warn(String.format("endpoint connect exit. but it is unexpected."
                    + " desc:[%s]", ClientFactory.stackTraceOf(ex)));
            } catch (Throwable ignore) {
            }
            return;
        }
        try {
            // Reached only on the inactive path with a non-empty address.
            if (this.queueThread != null) {
                this.queueThread.put(new SessionEvent(SessionEvent.EventKind.CLOSE,
                    this.namespace, address, state, message), 0);
            }
        } catch (Exception ignore) {
        }
    }
    @Override
    public void onSessionDataArrived(final EndPoint point, TopicVal data, Session state) {
        // Data is queued rather than delivered inline, so the listener receives it on the queue
        // thread.
        this.queueThread.put(new SessionEvent(SessionEvent.EventKind.DATA_ARRIVED, namespace, data), 0);
    }
    @Override
    public void onSessionException(final EndPoint point, PMPException ex, Session state) {
        logger.warn(String.format("session exception. address:[%s]. ", point.getAddress()));
        this.queueThread.put(new SessionEvent(SessionEvent.EventKind.EXCEPTION, this.namespace,
            point.getAddress(), ex), 0);
    }
    @Override
    public void onSessionOpen(EndPoint ep, String sessionId, String connectionId, Session state) {
        logger.info(String.format("open session. address:[%s]. sID:[%s] .cID:[%s]",
            ep.getAddress(), sessionId, connectionId));
        this.connectionInfos.put(ep.getAddress(), new SessionInfo(sessionId, connectionId));
        this.queueThread.put(new SessionEvent(SessionEvent.EventKind.OPEN, this.namespace,
            ep.getAddress()), 0);
        // A successful open restarts the failure count, giving failover a full pass over the
        // endpoints again.
        state.resetCounter();
    }
    public final void start() throws PMPException {
        if (this.started) {
            return;
        }
        logger.info(String.format("session startup begin. namespace:[%s].", this.namespace));
        // started is set after the endpoint check, so after the exception below a later start()
        // can still connect.
        ImmutablePair<Integer, EndPoint> next = nextEndPoint();
        if (next.getLeft() == 0) {
            throw new PMPException(-2012217339, "endpoint is not set");
        }
        this.started = true;
        // The queue is started before the first channel connects, so events from that connection
        // have a running consumer.
        this.queueThread.start(settings.getCacheMsgMaxSize(), 1, new SessionEventHandler());
        BaseSessionClient created = this.createChannel(next.getRight());
        created.connect(this.executor, 0);
        this.channel = created;
        logger.info(String.format("session startup finish. namespace:[%s].", this.namespace));
    }
    /**
     * Clears started first, so a later start can run again.
     */
    public final void shutdown() {
        this.started = false;
        logger.info(String.format("session shutdown begin. namespace:[%s].", this.namespace));
        if (this.channel != null) {
            logger.info(String.format("session want channel to exit. namespace:[%s].",
                this.namespace));
            // This must come before channel.shutdown, so the close callback that shutdown triggers
            // does not open a new channel.
            this.sessionState.deactivate(false);
            this.channel.shutdown(true);
        }
        if (this.queueThread != null) {
            logger.info(String.format("session shutdown queue. namespace:[%s].", this.namespace));
            // SHUTDOWN is enqueued before the queue is stopped, behind any events already waiting.
            this.queueThread.put(new SessionEvent(SessionEvent.EventKind.SHUTDOWN,
                this.namespace), 0);
            this.queueThread.shutdown(5L);
        }
        logger.info(String.format("session shutdown finish. namespace:[%s].", this.namespace));
    }
    /**
     * Goes to whatever channel is current. While that is nullChannel, the request is reported
     * through onSessionException instead of being sent.
     */
    public final void submit(Request request) throws PMPException {
        channel.submit(request);
    }
    /**
     * Runs on the queue thread and maps each SessionEvent kind to the matching IRtoListener
     * callback; kinds without a case are ignored.
     */
    public final class SessionEventHandler implements IQueueThreadEvent {
        private void dispatchEvent(SessionEvent se) {
            switch (se.getEventCode()) {
                case OPEN: {
                    getRtoListener(SessionManager.this).onRtoOpen(se.getTopicName(),
                        se.getAddress());
                    break;
                }
                case CLOSE: {
                    getRtoListener(SessionManager.this).onRtoClose(se.getTopicName(),
                        se.getAddress(), se.getState(), se.getMessage());
                    break;
                }
                case SHUTDOWN: {
                    getRtoListener(SessionManager.this).onRtoShutdown(se.getTopicName());
                    break;
                }
                case DATA_ARRIVED: {
                    getRtoListener(SessionManager.this).onRtoDataArrived(se.getTopicName(),
                        se.getTopicVal());
                    break;
                }
                case EXCEPTION: {
                    getRtoListener(SessionManager.this).onRtoException(se.getTopicName(),
                        se.getAddress(), se.getException());
                    break;
                }
            }
        }
        @Override
        public final void onMessageAvailable(Object send) {
            dispatchEvent((SessionEvent) send);
        }
        @Override
        public final void onMoreMessageAvailable(List list) {
            for (final SessionEvent se : (List<SessionEvent>) list) {
                dispatchEvent(se);
            }
        }
    }
    private IRtoListener rtoListener;
    public static IRtoListener getRtoListener(SessionManager manager) {
        return manager.rtoListener;
    }
    /**
     * Gets its logger through ApiLogger at construction, so logging must be configured first or
     * this manager keeps a discarding logger. The channel starts as nullChannel, so submit and
     * getConnectionState work before start.
     */
    public SessionManager(String namespace, SettingBuilder setting
        , ExecutorService executor, LongValue zeroPtr, IRtoListener rtoL) {
        this.logger = ApiLogger.getLogger(SessionManager.class.getName());
        this.logger.debug("nsrt created");
        this.started = false;
        this.connectionInfos = new ConcurrentHashMap<>();
        this.sessionState = new Session();
        this.nullChannel = new NullSessionChannel(setting, this, new EndPoint(null, null,
            "0.0.0.0", MessageFormatEnum.Binary), null, null, this.sessionState);
        this.channel = nullChannel;
        this.executor = executor;
        this.endPointIndex = -1;
        this.namespace = namespace;
        this.settings = setting;
        this.zeroChecker = zeroPtr;
        this.rtoListener = rtoL;
        this.endPoints = new ArrayList<>();
        this.queueThread = new QueueThread<>();
    }
    /**
     * Reports the current channel's state, which is the placeholder's state before start and
     * between a close and the next connect.
     */
    public final ConnectionStateEnum getConnectionState() {
        return this.channel.getState();
    }
    /**
     * Placeholder channel used while no endpoint is connected; submitting reports an error.
     */
    public final class NullSessionChannel extends BaseSessionClient {
        public NullSessionChannel(SettingBuilder rcache, IChannelListener
            listener, final EndPoint ep, MessageEncoder encoder, FrameDecoder decoder,
            Session cState) {
            // The encoder and decoder arguments are ignored; null is passed to the base class
            // instead.
            super(rcache, listener, ep, null, null, cState);
            SessionManager.this.logger.debug("NULL Object created");
        }
        /**
         * Queueing, dispatch and delay handling do nothing, because the placeholder never sends.
         */
        @Override
        public final void enqueue(Message2 m2) {
        }
        @Override
        public final void dispatch(List<Message2> list) {
        }
        @Override
        public final void onDelay(int delayTime) {
        }
        @Override
        public final int getBatchSize() {
            return 1;
        }
        @Override
        public final void submit(Request request) {
            // The error is reported through the listener, which queues an EXCEPTION event, rather
            // than thrown to the caller.
            super.listener.onSessionException(super.endPoint, new PMPException(
                -2012217335, "endpoint is not set"), super.context);
        }
    }
}
