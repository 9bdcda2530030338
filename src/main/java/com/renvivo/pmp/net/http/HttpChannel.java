/*
 * Sends batches of messages to an HTTP endpoint and feeds the replies back into the session. The
 * constructor picks a JSON or binary MessageHandler from the endpoint's format and creates the
 * client factory and the keep-alive scheduler. onStart configures TLS, starts a two-thread worker
 * pool and logs in. Each dispatched batch becomes a SendTask on the pool, which builds a fresh
 * client, posts the batch and lets the handler process the reply. When a login batch fails, the
 * channel is closed; when any other batch fails, the error is only reported.
 */
package com.renvivo.pmp.net.http;

import com.renvivo.pmp.api.ApiLogger;
import com.renvivo.pmp.api.EndPoint;
import com.renvivo.pmp.api.SettingBuilder;
import com.renvivo.pmp.codec.FrameDecoder;
import com.renvivo.pmp.codec.MessageEncoder;
import com.renvivo.pmp.entity.ConnectionStateEnum;
import com.renvivo.pmp.entity.IChannelListener;
import com.renvivo.pmp.entity.MessageFormatEnum;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.entity.Session;
import com.renvivo.pmp.session2.BaseSessionClient;
import com.renvivo.pmp.protocol.login.ConnectionStateMessage;
import com.renvivo.pmp.protocol.login.Message2;
import com.renvivo.pmp.protocol.shared.v1.MessageId;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.log4j.Logger;

import okhttp3.OkHttpClient;

public class HttpChannel extends BaseSessionClient {
//#region constant

    private static final int WORKER_THREADS = 2;
    private static final int PRIORITY = 25;
    // for onClose()
    private static final int SHUTDOWN_TIMEOUT_SECONDS = 5;

//#endregion

//#region impl abstract

    @Override
    public final int getBatchSize() { return PRIORITY; }

    @Override
    public final void onStart() throws PMPException {

        // Must run before any send, because createClient fails until the factory has chosen a
        // strategy.
        clientFactory.configure(endPoint.isEnableSSL(), endPoint.getPemCacheBuf());

        // The pool is created here and not in the constructor, so a dispatch before onStart finds
        // workers null.
        workers = Executors.newFixedThreadPool(WORKER_THREADS);

        login();
    }

    @Override
    public final void onClose() {
        logger.info(String.format("onshutdown. address:[%s]", endPoint.getAddress()));
        // Each executor is shut down at most once and then cleared, so repeated onClose calls do
        // nothing more.
        if (workers != null) {
            awaitShutdown(workers, SHUTDOWN_TIMEOUT_SECONDS);
            workers = null;
        }

        if (scheduler != null) {
            awaitShutdown(scheduler, SHUTDOWN_TIMEOUT_SECONDS);
            scheduler = null;
        }
    }

    @Override
    public final void dispatch(List<Message2> txBather) {
        // Requests run off the caller's thread; with two workers, at most two batches are in
        // flight at once.
        workers.execute(new SendTask(txBather));
    }

    @Override
    public final void onDelay(int timeInterval) {
        // The first keep-alive runs after half the interval, and each later one runs a full
        // interval after the previous run ends. An interval of 30 gives runs at about 15 s, 45 s,
        // 75 s; an interval of 1 starts at once.
        scheduler.scheduleWithFixedDelay(new KeepAliveTask(), timeInterval / 2, timeInterval, TimeUnit.SECONDS);
    }

//#endregion

//#region member

    private ExecutorService workers;
    private ScheduledExecutorService scheduler;
    private ClientFactory clientFactory;
    private Logger logger = ApiLogger.getLogger(HttpChannel.class.getName());
    private MessageHandler messageHandler;

//#endregion

    public final void sendRequest(List<Message2> txBather, boolean isLogin) {

        try {
            // A new client is derived for every request, so timeouts and TLS settings are taken
            // from the factory each time.
            OkHttpClient client = clientFactory.createClient();

            Request request = messageHandler.buildRequest(txBather);

            try (Response response = client.newCall(request).execute()) {
                // Called as soon as any response arrives, before its status is examined.
                resume();
                // A non-success status closes the channel for a login batch and is only reported
                // for other batches. A successful body goes to the handler, and a false result
                // from it means the stream ended.
                if (!response.isSuccessful())
                    if (isLogin)
                        onClosed(String.format("recv remote code : [%d]", response.code()));
                    else
                        reportException(new PMPException(-2012217333, String.format("recv remote code : [%d]", response.code())));
                else if (!messageHandler.handleResponse(response, this, true, isLogin))
                    onClosed("caused by channel stream eof");
            } catch (Exception e) {
                if (isLogin)
                    onClosed(ClientFactory.stackTraceOf(e));
                else
                    reportException(new PMPException(-2012217333, e));
            }
        } catch (Exception e) {
            // Catches failures from creating the client or building the request, with the same
            // split between login and other batches.
            if (isLogin)
                onClosed(ClientFactory.stackTraceOf(e));
            else
                reportException(new PMPException(-2012217333, e));
        }
    }

    public HttpChannel(SettingBuilder setting, IChannelListener listener, EndPoint endPoint, MessageEncoder encoder, FrameDecoder decoder, Session session) {
        super(setting, listener, endPoint, encoder, decoder, session);

        MessageFormatEnum format = endPoint.getMsgFmtType();

        // MessageHandler.create makes the same choice; any format other than Json gets the binary
        // handler.
        messageHandler = format == MessageFormatEnum.Json
                ?
                new MessageHandlers.JsonMessageHandler(endPoint.getAddress(), encoder, decoder)
                :
                new MessageHandlers.BinaryMessageHandler(endPoint.getAddress(), encoder, decoder);

        clientFactory = new ClientFactory(setting.getConnTimeoutMillisecond(), setting.getReadTimeoutMillSeconds(), setting.getWriteTimeoutMillSeconds());

        // Unlike the worker pool, the scheduler is created here, so onDelay can schedule before
        // onStart.
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

//#region accessor

    public static void dispatchMessage(HttpChannel channel, Message2 msg) {
        channel.enqueue(msg);
    }

    public static ConnectionStateEnum getConnectionState(HttpChannel channel) {
        return channel.state;
    }

//#endregion

    public final class SendTask implements Runnable {

        private HttpChannel channel;
        private List<Message2> txBather;

        public SendTask(List<Message2> txBather) {
            channel = HttpChannel.this;
            this.txBather = txBather;
        }

        @Override
        public final void run() {
            // A batch counts as login when its first message has the login id; an empty batch
            // throws IndexOutOfBoundsException on the worker thread.
            channel.sendRequest(txBather, txBather.get(0).getMessageId() == MessageId.PSMID_USER_LOGIN.getCode());
        }
    }

    public final class KeepAliveTask implements Runnable {

        private HttpChannel channel;

        public KeepAliveTask() {
            channel = HttpChannel.this;
        }

        @Override
        public final void run() {
            // Keep-alive messages are queued only while the connection is active, so ticks before
            // login or after a drop do nothing.
            if (getConnectionState(channel) == ConnectionStateEnum.S_Active)
                dispatchMessage(channel, new ConnectionStateMessage());
        }
    }
}
