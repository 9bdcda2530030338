/*
 * Runs a client connection over a channel pipeline. onStart optionally builds a TLS context from
 * the endpoint's PEM data, applies socket options and connects, and PipelineInitializer then gives
 * each channel TLS when configured, a new FrameDecoder, the shared ClientHandler and, when
 * timeouts are set, an IdleHandler. Outbound batches pass through dispatch, which encodes them and
 * hands the bytes to ClientHandler.write, while inbound frames are split by FrameDecoder and
 * routed by message id in channelRead. onDelay starts heartbeats on a single scheduler thread, and
 * onClose must come last, since it stops that scheduler and nulls the handler and bootstrap
 * fields.
 */
package com.renvivo.pmp.netty;

import com.renvivo.pmp.api.ApiLogger;
import com.renvivo.pmp.api.EndPoint;
import com.renvivo.pmp.api.SettingBuilder;
import com.renvivo.pmp.codec.MessageDecoder;
import com.renvivo.pmp.codec.MessageEncoder;
import com.renvivo.pmp.session2.BaseSessionClient;
import com.renvivo.pmp.connection.support.ExceptionUtil;
import com.renvivo.pmp.net.http.PinnedTrustManager;
import com.renvivo.pmp.entity.ConnectionStateEnum;
import com.renvivo.pmp.entity.IChannelListener;
import com.renvivo.pmp.entity.NamedItem;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.entity.Session;
import com.renvivo.pmp.protocol.login.ConnectionStateMessage;
import com.renvivo.pmp.protocol.login.Message2;
import com.renvivo.pmp.protocol.shared.v1.MessageId;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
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

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.log4j.Logger;

import unnamed.aj;
import unnamed.at1;
import unnamed.bf0;
import unnamed.bt1;
import unnamed.ge;
import unnamed.hh;
import unnamed.lh;
import unnamed.ph;
import unnamed.pn;
import unnamed.qh;
import unnamed.se_2;
import unnamed.sk0;
import unnamed.t40;
import unnamed.tj;
import unnamed.tk0;
import unnamed.ue0;
import unnamed.uh;
import unnamed.uk0;
import unnamed.vg;
import unnamed.vr1;
import unnamed.w01;
import unnamed.x01;
import unnamed.zc;

public class NettyConnection extends BaseSessionClient {
    private static final int DEFAULT_POOL_SIZE = 25;
    private static final int SHUTDOWN_TIMEOUT_SECONDS = 5;
    private Logger logger = ApiLogger.getLogger(NettyConnection.class.getName());
    private PMPException lastException;
    /**
     * Volatile because onClose nulls it while dispatch and the heartbeat thread may still read it;
     * a null here makes write throw, which dispatch reports as a closed connection.
     */
    private volatile ClientHandler handler;
    private t40 bootstrap;
    private ScheduledExecutorService scheduler;

    public NettyConnection(SettingBuilder settings, IChannelListener listener, EndPoint endpoint, MessageEncoder msgEnc, MessageDecoder msgDec, Session session) {
        super(settings, listener, endpoint, msgEnc, msgDec, session);
        this.handler = new ClientHandler();
        this.bootstrap = null;
        // A single thread runs every heartbeat, so HeartbeatTask runs never overlap.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public final int getBatchSize() {
        // Fixed at 25, where PlainConnection returns 1 for the same hook.
        return 25;
    }

    @Override
    public final void dispatch(List<Message2> msgList) {
        // Throws IndexOutOfBoundsException on an empty list, so callers must pass at least one
        // message.
        msgList.get(0);
        // A null from the encoder means nothing is written and no error is reported.
        byte[] frames = this.connector.encode(msgList);
        if (frames != null) {
            try {
                this.handler.write(frames);
            } catch (Exception e) {
                this.reportException(new PMPException(-2012217332, "connection may be closed"));
            }

        }
    }

    @Override
    @SneakyThrows
    public final void onStart() {
        try {
            this.bootstrap = new w01();

            // SSL stays on unless the endpoint disables it.
            boolean enableSSL = true;
            if (!this.endPoint.isEnableSSL()) {
                enableSSL = false;
            }

            at1 sslCtx = null;
            if (enableSSL) {
                this.logger.info("SSL enabled");

                try {
                    // With a PEM file configured, its cached bytes become the single pinned CA;
                    // without one, the context is built with no custom trust manager.
                    if (NamedItem.isNoneEmpty(this.endPoint.getPemFile())) {
                        sslCtx = (new SslContextFactory()).createSslContext(this.endPoint.getPemCacheBuf());
                    } else {
                        sslCtx = (new SslContextFactory()).createSslContext(null);
                    }
                } catch (Exception e) {
                    // Any SSL setup error aborts the start before a connection is attempted.
                    throw new PMPException(-2012217343, e);
                }
            }

            zc bootstrap = new zc();
            bootstrap.i(this.bootstrap);
            bootstrap.c(x01.class);
            bootstrap.s(uh.s, Boolean.TRUE);
            bootstrap.s(uh.v, Boolean.TRUE);
            // A zero or negative setting leaves the connect timeout option unset.
            if (this.settingBuilder.getConnTimeoutMillisecond() > 0) {
                bootstrap.s(uh.i, this.settingBuilder.getConnTimeoutMillisecond());
            }

            // sslCtx stays null when SSL is off, and then the initializer adds no TLS handler.
            bootstrap.k(new PipelineInitializer(sslCtx));
            ImmutablePair<String, Integer> ipPair = parseAddress(this.endPoint.getAddress());

            try {
                // Any exception from this call on the parsed host and port is logged with its
                // stack trace and rethrown as an unavailable-address error carrying only the
                // address.
                bootstrap.F(ipPair.getLeft(), ipPair.getRight().intValue()).d();
            } catch (Exception ioe) {
                this.logger.warn(String.format("connect failed. address:[%s], detail:[%s]", this.endPoint.getAddress(), ExceptionUtil.stackTraceOf(ioe)));
                throw new PMPException(-2012217333, String.format("remote address is not available. detail:[%s]", this.endPoint.getAddress()));
            }
        } catch (PMPException re) {
            throw re;
        } catch (Exception e) {
            this.logger.warn(String.format("connect failed unknown . address:[%s], detail:[%s]", this.endPoint.getAddress(), ExceptionUtil.stackTraceOf(e)));
            throw new PMPException(-2012217343, e);
        } catch (Throwable e1) {
            this.logger.warn(String.format("connect failed uncheck. address:[%s], detail:[%s]", this.endPoint.getAddress(), ExceptionUtil.stackTraceOf(e1)));
            throw new PMPException(-2012217342, e1);
        }
    }

    @Override
    public final void onClose() {
        this.logger.info(String.format("onshutdown. address:[%s]", this.endPoint.getAddress()));
        // The scheduler is stopped first, waiting up to 5 seconds, so no heartbeat stays scheduled
        // while the handler and channel are torn down; since it is then null, onDelay must not be
        // called after onClose.
        if (this.scheduler != null) {
            awaitShutdown(this.scheduler, 5);
            this.scheduler = null;
        }

        if (this.handler != null) {
            this.handler.shutdown();
            // With the handler null, any later dispatch falls into its catch block and reports a
            // closed connection.
            this.handler = null;
        }

        if (this.bootstrap != null) {
            this.bootstrap.c0();
            this.bootstrap = null;
        }

        // The base class is closed last, after every resource this subclass owns.
        super.onClose();
    }

    /**
     * Same write-and-report path as dispatch, for frames that are already encoded.
     */
    private void sendFrames(byte[] frames) {
        try {
            this.handler.write(frames);
        } catch (Exception e) {
            this.reportException(new PMPException(-2012217332, "connection may be closed"));
        }
    }

    @Override
    public final void onDelay(int seconds) {
        // Integer division halves the first delay: with seconds 30 the first heartbeat goes after
        // 15 s and then every 30 s, and with seconds 1 it starts at once. A seconds of zero or
        // less makes scheduleWithFixedDelay throw IllegalArgumentException.
        this.scheduler.scheduleWithFixedDelay(new HeartbeatTask(), (long)(seconds / 2), (long)seconds, TimeUnit.SECONDS);
    }

    /**
     * Runs for each new channel and builds its handler chain from the SSL context that onStart
     * passes in.
     */
    public final class PipelineInitializer<SocketChannel> extends qh {
        private NettyConnection outer;
        private at1 sslContext;

        public PipelineInitializer(at1 sslContext) {
            this.outer = NettyConnection.this;
            this.sslContext = sslContext;
        }

        @Override
        public final void initChannel(vg socketChannel) {
            if (this.sslContext != null) {
                socketChannel.q().G("ssl", this.sslContext.t(socketChannel.p()));
            }

            // Each channel gets a fresh FrameDecoder because the decoder keeps its own 2 MiB
            // working buffer, whereas the ClientHandler instance is shared across channels.
            socketChannel.q().I(this.outer.new FrameDecoder());
            socketChannel.q().I(this.outer.handler);
            // The idle handler is added when either timeout is positive, and a zero for the other
            // one is passed on as is.
            if (this.outer.settingBuilder.getReadTimeoutMillSeconds() > 0 || this.outer.settingBuilder.getWriteTimeoutMillSeconds() > 0) {
                socketChannel.q().G("idleStateHandler", this.outer.new IdleHandler(this.outer.settingBuilder.getReadTimeoutMillSeconds(), this.outer.settingBuilder.getWriteTimeoutMillSeconds(), TimeUnit.MILLISECONDS));
            }

        }
    }

    /**
     * Receives decoded messages and channel events, and is the only route by which outbound bytes
     * reach the channel, through write.
     */
    public final class ClientHandler extends ph {
        private lh channel;

        @Override
        public final void exceptionCaught(lh ctx, Throwable cause) {
            // The full stack trace becomes the exception message before the channel is closed.
            NettyConnection.this.reportException(new PMPException(-2012217330, ExceptionUtil.stackTraceOf(cause)));
            ctx.close();
        }

        @Override
        public final void channelRead(lh ctx, Object msg) {
            // The cast relies on every inbound object being a Message2, as FrameDecoder produces.
            Message2 readMessage = (Message2)msg;
            // A bad-request reply is fatal: it is reported with the server's text and the channel
            // is closed.
            if (readMessage.getMessageId() == MessageId.PSMID_BAD_REQUEST.getCode()) {
                NettyConnection.this.reportException(new PMPException(-2012217329, readMessage.getText()));
                ctx.b().close();
            } else if (readMessage.getMessageId() == MessageId.PSMID_USER_LOGIN_REPLY.getCode()) {
                NettyConnection.this.handleLoginReply(readMessage);
            } else {
                // Connection-state messages only refresh the heartbeat mark, and every other id is
                // treated as a query reply.
                if (readMessage.getMessageId() == MessageId.PSMID_CONNECTION_STATE.getCode()) {
                    NettyConnection.this.markHeartbeat();
                    return;
                }

                NettyConnection.this.handleQueryReply(readMessage);
            }

        }

        @Override
        public final void channelActive(lh ctx) {
            // The context is kept for write; until this runs, write fails with a
            // NullPointerException that dispatch reports.
            this.channel = ctx;
            NettyConnection.this.onConnected();
        }

        @Override
        public final void channelInactive(lh ctx) {
            NettyConnection.this.onClosed("network disconnected");
        }

        public final void write(byte[] frames) {
            // The frame bytes go into a buffer sized to frames.length before being passed on, and
            // a new WriteListener checks the outcome.
            ge buf = this.channel.p().i(frames.length);
            buf.H1(frames);
            this.channel.u(buf).a(new WriteListener());
        }

        public final void shutdown() {
            if (this.channel != null) {
                try {
                    // Errors on close are ignored so onClose can go on releasing the rest.
                    this.channel.close().d();
                } catch (Exception e) {
                }

                this.channel = null;
            }

        }

        final NettyConnection getOuter() {
            return NettyConnection.this;
        }

        public final class WriteListener implements bf0 {
            private ClientHandler handler;

            public WriteListener() {
                this.handler = ClientHandler.this;
            }

            @Override
            public final void operationComplete(ue0 future) {
                operationComplete((hh) future);
            }

            private void operationComplete(hh f) {
                // When the result flag is true the connection is marked complete; otherwise it is
                // reported with the same closed-connection error that dispatch uses.
                boolean sent = f.x();
                if (sent) {
                    this.handler.getOuter().markConnectComplete();
                } else {
                    this.handler.getOuter().reportException(new PMPException(-2012217332, "connection may be closed"));
                }

            }
        }
    }

    // Closes the channel once it has been idle for reading or writing.
    public final class IdleHandler extends uk0 {
        private NettyConnection outer;

        public IdleHandler(long readerIdleTime, long writerIdleTime, TimeUnit unit) {
            // Only the read and write timeouts from the settings are passed, and the third time is
            // always 0.
            super(readerIdleTime, writerIdleTime, 0L, unit);
            this.outer = NettyConnection.this;
        }

        @Override
        public final void userEventTriggered(lh ctx, Object obj) {
            if (obj instanceof tk0) {
                tk0 e = (tk0)obj;
                // Reader and writer idle events take the same action, and every other event passed
                // here is ignored.
                if (e.a() == sk0.READER_IDLE) {
                    ctx.b().O();
                } else if (e.a() == sk0.WRITER_IDLE) {
                    ctx.b().O();
                }
            }

        }
    }

    /**
     * Holds one reusable 2 MiB buffer, which is why PipelineInitializer creates one decoder per
     * channel.
     */
    public final class FrameDecoder extends se_2 {
        private static final int BUFFER_SIZE = 2097152;
        private NettyConnection outer;
        private byte[] buffer = new byte[2097152];

        public FrameDecoder() {
            this.outer = NettyConnection.this;
        }

        // Reads the length header first and decodes only once the whole frame is readable.
        @Override
        public final void decode(lh ctx, ge msg, List<Object> out) {
            int startIdx = msg.e1();
            int length = msg.d1();
            // When fewer bytes than the length field are available, no output is produced and the
            // bytes are left for a later call.
            if (length >= this.outer.messageDecoder.getLengthFieldSize()) {
                ge buf = null;

                try {
                    // The length field is copied from startIdx into the shared buffer, and its
                    // slice is released in finally even if the copy fails.
                    buf = msg.T(startIdx, this.outer.messageDecoder.getLengthFieldSize());
                    buf.X0(this.buffer, 0, this.outer.messageDecoder.getLengthFieldSize());
                } finally {
                    if (buf != null) {
                        buf.release();
                    }

                }

                // The decoded size is compared with all available bytes, so a frame is decoded
                // only once it is complete: with 10 bytes available and a size of 16, this call
                // returns with nothing added.
                int messageSize = this.outer.messageDecoder.decodePacketLength(this.buffer, 0);
                ge frameBuf = null;
                if (length >= messageSize) {
                    try {
                        frameBuf = msg.U0(messageSize);
                        // Frames over 2097152 bytes get their own array, while a frame of exactly
                        // 2097152 bytes still fits the shared buffer; each call decodes at most
                        // one frame.
                        if (messageSize > 2097152) {
                            byte[] msgBuf = new byte[messageSize];
                            frameBuf.W0(msgBuf);
                            out.add(this.outer.messageDecoder.decode(msgBuf, 0, messageSize));
                        } else {
                            frameBuf.X0(this.buffer, 0, messageSize);
                            out.add(this.outer.messageDecoder.decode(this.buffer, 0, messageSize));
                        }
                    } finally {
                        if (frameBuf != null) {
                            frameBuf.release();
                        }

                    }
                }
            }

        }
    }

    public final class HeartbeatTask implements Runnable {
        private NettyConnection outer = NettyConnection.this;

        @Override
        public final void run() {
            // Ticks outside the active state send nothing but keep the schedule running.
            if (this.outer.connectionState == ConnectionStateEnum.S_Active) {
                this.outer.sendMessage(new ConnectionStateMessage());
            }

        }
    }

    /**
     * Supplies only the given trust manager, and both engineInit overloads ignore their arguments,
     * so a key store or parameters passed at init never replace it.
     */
    public final class TrustManagerProvider extends vr1 {
        private NettyConnection outer;
        private X509TrustManager trustManager;

        public TrustManagerProvider(X509TrustManager trustManager) {
            this.outer = NettyConnection.this;
            this.trustManager = trustManager;
        }

        @Override
        public final TrustManager[] engineGetTrustManagers() {
            return new TrustManager[]{this.trustManager};
        }

        @Override
        public final void engineInit(KeyStore keyStore) {
        }

        @Override
        public final void engineInit(ManagerFactoryParameters managerFactoryParameters) {
        }
    }

    public class SslContextFactory {
        private NettyConnection outer;

        public SslContextFactory(NettyConnection outer) {
            this.outer = outer;
        }

        public final at1 createSslContext(byte[] pemBytes) throws PMPException, SSLException {
            // Every context starts from a builder given the TLSv1.2 string, and null pemBytes
            // returns it with no other settings.
            bt1 builder = bt1.e().f("TLSv1.2");
            if (pemBytes != null) {
                try (InputStream caInputStream = new ByteArrayInputStream(pemBytes)) {
                    // The PEM bytes must hold one X.509 certificate, the sole CA for the pinned
                    // trust manager; a parse failure becomes a PMPException.
                    X509Certificate ca = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(caInputStream);
                    PinnedTrustManager trustManager = new PinnedTrustManager(ca);
                    builder.g(outer.new TrustManagerProvider(trustManager));
                } catch (Exception e) {
                    throw new PMPException(-2012217343, e);
                }

                // The protocol list is the defaults plus aj.C0, added only when missing so it
                // never appears twice, then turned into strings for the builder.
                List<aj> defaultProtocols = pn.i.c();
                if (!defaultProtocols.contains(aj.C0)) {
                    List<aj> protocols = new ArrayList<>(defaultProtocols);
                    protocols.add(aj.C0);
                    defaultProtocols = protocols;
                }

                List<String> selectedProtocols = new ArrayList<>();
                for (aj p : defaultProtocols) {
                    selectedProtocols.add(p.toString());
                }

                builder.b(selectedProtocols);
                builder.d(tj.OPTIONAL);
                return builder.a();
            }

            return builder.a();
        }

        /**
         * The no-argument form binds to the enclosing connection, which is how onStart creates it.
         */
        public SslContextFactory() {
            this.outer = NettyConnection.this;
        }
    }
}
