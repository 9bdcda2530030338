/*
 * Runs the network side of a session client. onStart may build an SSL context, configures a zc
 * with a PipelineInitializer, wraps a handshaker for the endpoint URI in a ProtocolHandler and
 * connects to the URI's host and port. Each new channel gets an optional ssl stage, a ui0 and an
 * lj0 stage, the shared ProtocolHandler and, when timeouts are set, an IdleHandler.
 * ProtocolHandler finishes the handshake on the first read, then decodes binary frames through
 * MessageDecoder and routes them by message id to the base-class callbacks. dispatch sends
 * outgoing batches through ProtocolHandler.write, and HeartbeatTask, scheduled by onDelay, sends
 * connection-state messages while the state is active.
 */
package com.renvivo.pmp.net;

import com.renvivo.pmp.api.ApiLogger;
import com.renvivo.pmp.api.EndPoint;
import com.renvivo.pmp.api.SettingBuilder;
import com.renvivo.pmp.codec.FrameDecoder;
import com.renvivo.pmp.codec.MessageEncoder;
import com.renvivo.pmp.entity.ConnectionStateEnum;
import com.renvivo.pmp.entity.IChannelListener;
import com.renvivo.pmp.entity.NamedItem;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.entity.Session;
import com.renvivo.pmp.session2.BaseSessionClient;
import com.renvivo.pmp.net.http.ClientFactory;
import com.renvivo.pmp.net.http.PinnedTrustManager;
import com.renvivo.pmp.protocol.login.ConnectionStateMessage;
import com.renvivo.pmp.protocol.login.Message2;
import com.renvivo.pmp.protocol.binary.login.util.ByteUtils;
import com.renvivo.pmp.protocol.shared.v1.MessageId;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

import unnamed.aj;
import unnamed.at1;
import unnamed.ba2;
import unnamed.bf0;
import unnamed.bt1;
import unnamed.cm0;
import unnamed.ge;
import unnamed.hh;
import unnamed.ia2;
import unnamed.la2;
import unnamed.ld0;
import unnamed.lh;
import unnamed.lj0;
import unnamed.pn;
import unnamed.qh;
import unnamed.rr1;
import unnamed.sa2;
import unnamed.sk0;
import unnamed.sw;
import unnamed.t40;
import unnamed.tj;
import unnamed.tk0;
import unnamed.uc;
import unnamed.ue0;
import unnamed.uh;
import unnamed.ui0;
import unnamed.uk0;
import unnamed.vg;
import unnamed.vr1;
import unnamed.w01;
import unnamed.x01;
import unnamed.zc;
import unnamed.zj;

/**
 * 基于 WebSocket 的客户端连接: 初始化 pipeline, 完成握手, 定时发送心跳并解码收到的二进制帧.
 */
@SuppressWarnings("unused")
public class NettyClientConnection extends BaseSessionClient {

    /**
     * Limit handed to the lj0 stage that PipelineInitializer adds to each channel.
     */
    private static final int MAX_FRAME_LENGTH = 2048;
    private static final boolean DEBUG_FLAG = false;
    private static final int DEFAULT_TIMEOUT_SECONDS = 25;
    /**
     * Seconds given to awaitShutdown for the heartbeat executor in onClose.
     */
    private static final int SHUTDOWN_TIMEOUT_SECONDS = 5;
    /**
     * DEFAULT_SNI_HOST and TLS_VERSION are the fixed arguments passed to ia2.a when onStart
     * creates the handshaker.
     */
    private static final String DEFAULT_SNI_HOST = null;
    private static final sa2 TLS_VERSION = sa2.V13;


    /**
     * Created in the constructor and scheduled by onDelay; onClose shuts it down and sets it to
     * null, so onDelay must run before onClose.
     */
    private ScheduledExecutorService heartbeatExecutor;
    /**
     * Null until onStart creates it; onClose releases it with c0.
     */
    private t40 workerGroup;

    private Logger logger;
    /**
     * Written by onStart and onClose and read by dispatch and by PipelineInitializer, hence
     * volatile; null before onStart and after onClose.
     */
    private volatile ProtocolHandler handler;


    public NettyClientConnection(SettingBuilder settingBuilder, IChannelListener listener, EndPoint endPoint,
                                 MessageEncoder encoder, FrameDecoder codec, Session session) {
        super(settingBuilder, listener, endPoint, encoder, codec, session);
        this.logger = ApiLogger.getLogger(NettyClientConnection.class.getName());
        this.workerGroup = null;
        // The executor is created at construction, while the worker group waits for onStart.
        this.heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    @SneakyThrows
    public final void onStart() {
        // Failures are mapped to codes in layers: errors while preparing the SSL context or
        // configuring b become -2012217343 (the ERR_INTERNAL value), a bad URI or failed connect
        // becomes -2012217333 (ERR_REMOTE_UNAVAILABLE) with the address in the text, and any other
        // throwable becomes -2012217342 (ERR_UNCHECKED); a PMPException already thrown passes
        // through unchanged.
        try {
            zc b;
            // Stays null when SSL is disabled, which makes initChannel skip the ssl stage.
            at1 sslContext = null;
            try {
                this.workerGroup = new w01();

                if (this.endPoint.isEnableSSL()) {
                    try {
                        logger.info("SSL enabled");

                        // Whether a PEM file is configured decides the pinned path, but the
                        // certificate bytes come from getPemCacheBuf; a null buffer there also
                        // gives the unpinned context.
                        if (NamedItem.isNoneEmpty(endPoint.getPemFile())) {
                            sslContext = new SslContextFactory().buildSslContext(endPoint.getPemCacheBuf());
                        } else {
                            sslContext = new SslContextFactory().buildSslContext(null);
                        }

                    } catch (Exception e) {
                        throw new PMPException(-2012217343, e);
                    }
                }

                b = new zc();

                b.i(this.workerGroup);
                b.c(x01.class);
                b.s(uh.s, Boolean.TRUE);
                b.s(uh.v, Boolean.TRUE);

                // Only a positive timeout is applied; zero or a negative value leaves the uh.i
                // option unset on b.
                if (this.settingBuilder.getConnTimeoutMillisecond() > 0)  // if not setting, use default
                    b.s(uh.i, this.settingBuilder.getConnTimeoutMillisecond());

                // The initializer captures sslContext now but reads the owner's handler only when
                // a channel is initialised.
                b.k(new PipelineInitializer<>(sslContext));

            } catch (PMPException e) {
                throw e;

            } catch (Exception e) {
                logger.warn(String.format("connect failed unknown . address:[%s], detail:[%s]", endPoint.getAddress(), ClientFactory.stackTraceOf(e)));
                throw new PMPException(-2012217343, e);
            }

            try {
                URI uri = new URI(endPoint.getAddress());

                // ** connect **
                ba2 shaker = ia2.a(uri, TLS_VERSION, DEFAULT_SNI_HOST, false, new sw());
                // The handler must be assigned before the connect call below, because initChannel
                // adds whatever this.handler holds to the new channel's pipeline.
                this.handler = new ProtocolHandler(shaker);

                int port = uri.getPort() != -1 ? uri.getPort() : ("wss".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
                b.F(uri.getHost(), port).d();

            } catch (Exception e) {
                logger.warn(String.format("connect failed. address:[%s], detail:[%s]", endPoint.getAddress(), ClientFactory.stackTraceOf(e)));
                throw new PMPException(-2012217333, String.format("remote address is not available. detail:[%s]", endPoint.getAddress()));
            }

        } catch (PMPException e) {
            throw e;

        } catch (Throwable e) {
            logger.warn(String.format("connect failed uncheck. address:[%s], detail:[%s]", endPoint.getAddress(), ClientFactory.stackTraceOf(e)));
            throw new PMPException(-2012217342, e);
        }

    }

    @Override
    public final void onDelay(int delay) {
        // The first run comes after half the delay by integer division, and each later run starts
        // delay seconds after the previous one ends: delay 30 gives 15 s, then every 30 s, and
        // delay 1 runs at once. Each call adds another schedule to the same executor.
        this.heartbeatExecutor.scheduleWithFixedDelay(new HeartbeatTask(), delay / 2, delay, TimeUnit.SECONDS);

    }

    @Override
    public final void onClose() {
        this.logger.info(String.format("onshutdown. address:[%s]", this.endPoint.getAddress()));

        // Each resource is released only if present and then nulled, so a repeated onClose skips
        // what is already gone; the heartbeat stops first, then the channel, then the worker
        // group, before the base class finishes closing.
        if (this.heartbeatExecutor != null) {
            awaitShutdown(this.heartbeatExecutor, SHUTDOWN_TIMEOUT_SECONDS);
            this.heartbeatExecutor = null;
        }


        if (this.handler != null) {
            this.handler.shutdown();
            this.handler = null;
        }

        if (this.workerGroup != null) {
            this.workerGroup.c0();
            this.workerGroup = null;
        }

        super.onClose();
    }

    @Override
    public final int getBatchSize() {
        return 25;
    }

    @Override
    public final void dispatch(List<Message2> list) {
        // A null encoding means nothing is sent and nothing is reported.
        byte[] content = this.messageEncoder.encode(list);
        if (content != null) {
            try {
                // Any failure here, including the NullPointerException from a null handler before
                // onStart or after onClose, is reported as -2012217332 instead of being thrown.
                this.handler.write(content);
            } catch (Exception e) {
                reportException(new PMPException(-2012217332, "connection may be closed"));
            }
        }
    }

    private void send(byte[] content) {
        try {
            this.handler.write(content);
        } catch (Exception e) {
            reportException(new PMPException(-2012217332, "connection may be closed"));
        }
    }


    /**
     * Builds each channel's pipeline from the SSL context chosen in onStart and from the owner's
     * handler and timeout settings.
     */
    public final class PipelineInitializer<SocketChannel> extends qh {
        private NettyClientConnection owner;
        private at1 sslContext;

        public PipelineInitializer(at1 sslContext) {
            this.owner = NettyClientConnection.this;
            this.sslContext = sslContext;

        }

        @Override
        public final void initChannel(vg ch) {

            if (this.sslContext != null) {
                // Registered under the name ssl only when onStart built an SSL context; the
                // context creates the stage from ch.p().
                ch.q().G("ssl", this.sslContext.t(ch.p()));
            }

            ch.q().I(new ui0());
            ch.q().I(new lj0(NettyClientConnection.MAX_FRAME_LENGTH));

            // Adds the handler created in onStart, which must already be non-null at this point.
            ch.q().I(this.owner.handler);

            // do idle timeout process
            if (this.owner.settingBuilder.getReadTimeoutMillSeconds() > 0 || this.owner.settingBuilder.getWriteTimeoutMillSeconds() > 0) {
                // Added only when at least one of the two timeouts is positive, with both values
                // passed through as milliseconds.
                ch.q().G("idleStateHandler", this.owner.new IdleHandler(this.owner.settingBuilder.getReadTimeoutMillSeconds(), this.owner.settingBuilder.getWriteTimeoutMillSeconds(), TimeUnit.MILLISECONDS));
            }

        }


    }

    /**
     * Drives one connection: channelActive stores the context and starts the handshake,
     * channelRead0 completes it and decodes later frames, and write sends outgoing bytes through
     * the stored context.
     */
    public final class ProtocolHandler extends rr1 {
        private ba2 handshaker;
        /**
         * Set in channelActive and cleared in shutdown; write needs it, so a write before
         * activation or after shutdown throws a NullPointerException, which callers such as
         * dispatch catch.
         */
        private lh channelContext;
        /**
         * One decoder per handler, so its scratch buffer is reused for every frame on this
         * connection.
         */
        private MessageDecoder decoder;


        public ProtocolHandler(ba2 shaker) {
            this.handshaker = shaker;
            this.decoder = new MessageDecoder();
        }


        private void handleFrame(lh ctx, Object msg) {
            la2 frame = (la2) msg;
            if (frame instanceof uc) {

                ge binaryData = ((uc) frame).h();

                Message2 parsedRequest = this.decoder.decode(binaryData);
                if (parsedRequest != null) {
                    int msgCode = parsedRequest.getMessageId();

                    if (msgCode == MessageId.PSMID_BAD_REQUEST.getCode()) {
                        reportException(new PMPException(-2012217329, parsedRequest.getText()));

                        ctx.b().close();

                    } else if (msgCode == MessageId.PSMID_USER_LOGIN_REPLY.getCode()) {
                        handleLoginReply(parsedRequest);

                    } else if (msgCode == MessageId.PSMID_CONNECTION_STATE.getCode()) {
                        markHeartbeat();

                    } else {
                        handleQueryReply(parsedRequest);
                    }
                }

            } else if (frame instanceof zj) {
                // close request
                ctx.b().close();

            }
        }

        @Override
        public final void channelActive(lh ctx) {
            this.channelContext = ctx;
            // Starts the handshake as soon as the channel is active; the reply arrives through
            // channelRead0.
            this.handshaker.c(ctx.b());

        }

        @Override
        public final void channelRead0(lh ctx, Object msg) {
            // Until the handshaker reports completion, each read is passed to it as the handshake
            // reply; a message that is not an ld0 fails the cast and lands in the catch.
            if (!this.handshaker.e()) {
                try {
                    this.handshaker.b(ctx.b(), (ld0) msg);
                    // Success ends with d().i() on the stored context; on failure d().c(e) is
                    // called, exceptionCaught reports and closes, and this message is not handled
                    // further.
                    this.channelContext.d().i();

                } catch (Exception e) {
                    this.channelContext.d().c(e);
                    exceptionCaught(ctx, e);
                    return;
                }
            }

            // The ld0 that finished the handshake is not a frame, so its only effect is to tell
            // the owner that the connection is up.
            if (msg instanceof ld0) {
                NettyClientConnection.this.notifyConnected();
                return;
            }

            // From here msg must be an la2: uc frames carry binary payloads, zj frames make the
            // client close the channel, and any other frame type is ignored.
            la2 frame = (la2) msg;
            if (frame instanceof uc) {

                ge binaryData = ((uc) frame).h();

                Message2 parsedRequest = this.decoder.decode(binaryData);
                // A null result, from too few bytes for the length field or for the stated length
                // or from a null codec result, drops the frame without any callback.
                if (parsedRequest != null) {
                    int msgCode = parsedRequest.getMessageId();

                    // A bad request is reported with the server's text and the channel is closed;
                    // login replies and connection-state messages have their own callbacks, and
                    // every other id is treated as a query reply.
                    if (msgCode == MessageId.PSMID_BAD_REQUEST.getCode()) {
                        reportException(new PMPException(-2012217329, parsedRequest.getText()));

                        ctx.b().close();

                    } else if (msgCode == MessageId.PSMID_USER_LOGIN_REPLY.getCode()) {
                        handleLoginReply(parsedRequest);

                    } else if (msgCode == MessageId.PSMID_CONNECTION_STATE.getCode()) {
                        markHeartbeat();

                    } else {
                        handleQueryReply(parsedRequest);
                    }
                }

            } else if (frame instanceof zj) {
                // close request
                ctx.b().close();

            }

        }

        @Override
        public final void channelInactive(lh ctx) {
            // Any loss of the channel, including closes started by this client, is reported as a
            // network disconnect.
            NettyClientConnection.this.onClosed("network disconnected");

        }

        @Override
        public final void exceptionCaught(lh ctx, Throwable cause) {
            // Reports the full stack trace as text under code -2012217330 and then closes the
            // channel.
            NettyClientConnection.this.reportException(new PMPException(-2012217330, ClientFactory.stackTraceOf(cause)));

            ctx.close();

        }


        /**
         * send content to socket channel
         */
        public final void write(byte[] content) {
            // Allocates a ge of content.length bytes through channelContext.p(), copies the array
            // in and wraps it in a uc frame; the outcome goes to a WriteCompletionListener and is
            // not awaited, so failures surface later through reportException.
            ge binProtocol = this.channelContext.p().i(content.length);
            binProtocol.H1(content);
            uc newFrame = new uc(binProtocol);

            this.channelContext.u(newFrame).a(new WriteCompletionListener());
        }


        public final void shutdown() {
            if (this.channelContext != null) {
                try {
                    // Close errors are ignored, and clearing the context makes a second call do
                    // nothing.
                    this.channelContext.close().d();
                } catch (Exception e) {
                    // skip
                }
                this.channelContext = null;
            }
        }


        // send callback
        public final class WriteCompletionListener implements bf0 {
            private ProtocolHandler outer;

            public WriteCompletionListener() {
                this.outer = ProtocolHandler.this;
            }

            /**
             * Each completed write either signals onMessageSent or reports -2012217332 through the
             * owning connection, never both.
             */
            @Override
            public final void operationComplete(ue0 future) {
                if (((hh) future).x()) {
                    this.outer.getOwner().onMessageSent();
                } else {

                    this.outer.getOwner().reportException(new PMPException(-2012217332, "connection may be closed"));

                }
            }

            private void operationComplete(hh future) {
                if (future.x()) {
                    this.outer.getOwner().onMessageSent();
                } else {
                    this.outer.getOwner().reportException(new PMPException(-2012217332, "connection may be closed"));
                }
            }
        }


        final NettyClientConnection getOwner() {
            return NettyClientConnection.this;
        }


    }


    /**
     * Scheduled by onDelay; a tick while the state is not S_Active sends nothing, but the schedule
     * keeps running.
     */
    public final class HeartbeatTask implements Runnable {

        private NettyClientConnection owner;

        public HeartbeatTask() {
            this.owner = NettyClientConnection.this;
        }

        @Override
        public final void run() {
            if (this.owner.state == ConnectionStateEnum.S_Active) {
                this.owner.sendMessage(new ConnectionStateMessage());
            }
        }
    }

    /**
     * Receives idle events after the configured read or write silence and handles both kinds the
     * same way.
     */
    public final class IdleHandler extends uk0 {

        private NettyClientConnection owner;

        public IdleHandler(long readerIdleTime, long writerIdleTime, TimeUnit unit) {
            super(readerIdleTime, writerIdleTime, 0, unit);
            this.owner = NettyClientConnection.this;
        }


        @Override
        public final void userEventTriggered(lh ctx, Object evt) {
            // Only tk0 events are handled: reader and writer idleness both call O() on the
            // channel, and any other event is dropped without being passed on.
            if (evt instanceof tk0) {
                tk0 event = (tk0) evt;
                if (event.a() == sk0.READER_IDLE) {
                    ctx.b().O();
                } else if (event.a() == sk0.WRITER_IDLE) {
                    ctx.b().O();
                }
            }

        }
    }


    /**
     * Turns one binary frame into a Message2 with the owner's codec, reading the length field at
     * the reader index and decoding only when that many bytes are readable.
     */
    public final class MessageDecoder {
        private NettyClientConnection owner;
        private byte[] buffer;
        /**
         * Frames up to 2,097,152 bytes are copied into the shared buffer; larger ones get an array
         * of their own.
         */
        private static final int MAX_BUFFER_SIZE = 2 * 1024 * 1024;

        MessageDecoder() {
            this.owner = NettyClientConnection.this;
            this.buffer = new byte[MAX_BUFFER_SIZE];
        }


        public final Message2 decode(ge binData) {
            Message2 decoded = null;

            int indexBegin = binData.e1();
            int readableBytes = binData.d1();
            // With fewer readable bytes than the length field needs, for example 3 bytes against a
            // 4-byte field, nothing is read and null is returned.
            if (readableBytes < this.owner.codec.getLengthFieldSize()) // need headCacheBuf first
                return null;

            ge headCacheBuf = null;

            try {
                // The header is copied through a separate ge taken at indexBegin and released
                // right away; nulling it keeps the finally block from releasing it a second time.
                headCacheBuf = binData.T(indexBegin, this.owner.codec.getLengthFieldSize());
                headCacheBuf.X0(this.buffer, 0, this.owner.codec.getLengthFieldSize());

                headCacheBuf.release();
                headCacheBuf = null;

                int frameLength = ByteUtils.readInt(this.buffer, 0);


                // The stated length is compared with every readable byte: 100 readable bytes and a
                // length of 120 return null, while a length of 100 decodes those 100 bytes.
                if (readableBytes >= frameLength) {
                    headCacheBuf = binData.U0(frameLength);

                    // A length of exactly 2,097,152 still uses the shared buffer; one byte more
                    // allocates an array of frameLength bytes.
                    if (frameLength > MAX_BUFFER_SIZE) {
                        byte[] dyBuffer = new byte[frameLength];
                        headCacheBuf.W0(dyBuffer);
                        decoded = this.owner.codec.decode(dyBuffer, 0, dyBuffer.length);

                    } else {
                        headCacheBuf.X0(this.buffer, 0, frameLength);
                        decoded = this.owner.codec.decode(this.buffer, 0, frameLength);
                    }


                }

            } finally {
                // Releases the frame slice whether decoding succeeded or threw.
                if (headCacheBuf != null) {
                    headCacheBuf.release();
                    headCacheBuf = null;
                }
            }

            return decoded;

        }

    }


    /**
     * Produces the at1 used for the ssl stage; the static fields name error codes, several of
     * which the connection passes to PMPException.
     */
    public class SslContextFactory {
        private static int UNKNOWN = -2012217341;
        private static int SUCCESS;
        private static int ERR_BASE = -2012217344;
        private static int ERR_INTERNAL = -2012217343;
        private static int ERR_UNCHECKED = -2012217342;
        private static int ERR_CODE_4 = -2012217340;
        private static int ERR_CODE_5 = -2012217339;
        private static int ERR_CODE_6 = -2012217338;
        private static int ERR_CODE_7 = -2012217337;
        private static int ERR_CODE_8 = -2012217336;
        private static int ERR_CODE_9 = -2012217335;
        private static int ERR_CODE_10 = -2012217334;
        private static int ERR_REMOTE_UNAVAILABLE = -2012217333;
        private static int ERR_CONNECTION_CLOSED = -2012217332;
        private static int ERR_CODE_13 = -2012217331;
        private static int ERR_NETWORK_EXCEPTION = -2012217330;
        private static int ERR_BAD_REQUEST = -2012217329;

        private NettyClientConnection owner;

        public SslContextFactory(NettyClientConnection owner) {
            this.owner = owner;
        }

        /**
         * onStart uses this constructor, which leaves owner null.
         */
        public SslContextFactory() {
        }

        /**
         * Builds the client SSL context, pinning the given PEM certificate when one is supplied.
         */
        public final at1 buildSslContext(byte[] pemCacheBuf) throws PMPException, SSLException {
            // Every context starts from a builder given TLSv1.2 through f, whether or not a
            // certificate is pinned.
            bt1 sslContextBuilder = bt1.e().f("TLSv1.2");

            // Without PEM bytes the builder is built as is, with no trust manager, cipher list or
            // tj setting applied.
            if (pemCacheBuf != null) {
                try (InputStream inputStream = new ByteArrayInputStream(pemCacheBuf)) {
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    // Only the first certificate in the PEM bytes is read; a parse failure becomes
                    // PMPException -2012217343.
                    X509Certificate certificate = (X509Certificate) cf.generateCertificate(inputStream);
                    TrustManager tm = new PinnedTrustManager(certificate);

                    // The certificate reaches the builder through a PinnedTrustManager wrapped in
                    // the factory below, which hands out only that manager.
                    PinnedTrustManagerFactory x = NettyClientConnection.this.new PinnedTrustManagerFactory((X509TrustManager) tm);
                    sslContextBuilder.g(x);
                } catch (Exception ex) {
                    throw new PMPException(-2012217343, ex);
                }

                // The list from pn.i.c() is copied before aj.C0 is added, so that list itself is
                // never modified; if C0 is already present the list is used as returned.
                List<aj> supported = pn.i.c();
                aj TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256 = aj.C0;
                if (!supported.contains(TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256)) {
                    supported = new ArrayList<aj>(supported);
                    supported.add(TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256);
                }

                // The builder gets the cipher entries as strings from toString.
                List<String> x2 = new ArrayList<String>();
                for (aj obj : supported) {
                    x2.add(obj.toString());
                }

                sslContextBuilder.b(x2);
                sslContextBuilder.d(tj.OPTIONAL);

                return sslContextBuilder.a();
            }

            return sslContextBuilder.a();

        }

    }


    /**
     * Gives the builder one fixed X509TrustManager; both engineInit methods ignore their
     * arguments, so a key store or parameters passed at init have no effect.
     */
    public final class PinnedTrustManagerFactory extends vr1 {
        private NettyClientConnection owner;

        private X509TrustManager trustManager;

        public PinnedTrustManagerFactory(X509TrustManager trustManager2) {
            this.owner = NettyClientConnection.this;
            this.trustManager = trustManager2;

        }

        @Override
        public final void engineInit(KeyStore keystore) {

        }

        @Override
        public final void engineInit(ManagerFactoryParameters managerFactoryParameters) {
        }

        @Override
        public final TrustManager[] engineGetTrustManagers() {
            // Returns a new one-element array on each call, holding the manager passed to the
            // constructor.
            return new TrustManager[]{trustManager};
        }

    }


}
