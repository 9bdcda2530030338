/*
 * Provides the two MessageHandler implementations. Both post the encoded batch to the endpoint
 * address with a fixed User-Agent, network-only caching and the shared text/plain media type. The
 * JSON handler sends a string payload and does not read the reply body. The binary handler reads
 * length-prefixed frames from the reply, decodes each one and routes it to the session as a login
 * reply, a heartbeat or a query reply.
 */
package com.renvivo.pmp.net.http;

import com.renvivo.pmp.codec.FrameDecoder;
import com.renvivo.pmp.codec.MessageEncoder;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.session2.BaseSessionClient;
import com.renvivo.pmp.protocol.login.Message2;
import com.renvivo.pmp.protocol.login.QueryHistoryMessage;
import com.renvivo.pmp.protocol.shared.v1.MessageId;

import java.io.InputStream;
import java.io.Reader;
import java.util.List;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.RequestContent;

final class MessageHandlers {
    public MessageHandlers() {}

//#region json message handler

    public static final class JsonMessageHandler extends MessageHandler {

        public JsonMessageHandler(String address, MessageEncoder encoder, FrameDecoder callback) {
            super(address, encoder, callback);
        }

        @Override
        public final boolean handleResponse(Response response, BaseSessionClient session, boolean resume, boolean isLogin) {
            // the body is only closed, its content is not used
            try (Reader reader = response.body().charStream()) {
                ;
            } catch (Exception e) {
                // A failure while closing the body closes a login channel and is reported for
                // other batches; the result is true either way.
                if (isLogin)
                    session.onClosed(ClientFactory.stackTraceOf(e));
                else
                    session.reportException(new PMPException(-2012217343, e));
            }

            return true;
        }

        @Override
        public final Request buildRequest(List<Message2> txBather) {

            // The payload text comes from encoder.check and is sent as the POST body.
            String payload = encoder.check(txBather);

            // removeHeader followed by addHeader leaves exactly one User-Agent, and FORCE_NETWORK
            // keeps any cache from answering the POST.
            return new Request.Builder()
                    .url(address)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", "PME/2.3")
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .post(RequestContent.create(HttpClientHolder.getMediaType(), payload))
                    .build();
        }
    }

//#endregion

//#region binary message handler

    public static final class BinaryMessageHandler extends MessageHandler {
        // 2 MB
        private static final int maxFrameSize = 0x200000;
        /**
         * Reused for every non-login response handled by this instance; login calls allocate their
         * own array instead.
         */
        private byte []buffer = new byte[maxFrameSize];

        public BinaryMessageHandler(String address, MessageEncoder encoder, FrameDecoder callback) {
            super(address, encoder, callback);
        }

        @Override
        public final boolean handleResponse(Response response, BaseSessionClient session, boolean look, boolean isLogin) {

            byte []buf = isLogin ? new byte[maxFrameSize] : buffer;

            // progress markers reported as p1, p2, p3 and p5 when reading fails
            int stage = 0, frameSize = 0, bodySize = 0, byteRead = 0;

            // Each frame starts with a length field whose value is the whole frame size, the field
            // included. The loop alternates between reading that field and reading the body behind
            // it.
            try (InputStream is = response.body().byteStream()) {
                boolean readingHeader = true;
                while (true) {
                    if (readingHeader) {
                        int offset = 0;
                        while (true) {
                            // stage is 1 while the length field is read, 2 after its bytes are
                            // counted, 3 while the frame array is chosen, 4 while the body is read
                            // and 5 while the frame is decoded and dispatched.
                            stage = 1;
                            // Reads only the bytes still missing from the length field, so short
                            // reads add up: with a 4-byte field, reads of 3 and then 1 bytes end
                            // with offset 4.
                            byteRead = is.read(buf, offset, callback.getLengthFieldSize() - offset);

                            // The stream ending before a full length field means the connection
                            // closed; false lets the caller close the channel.
                            if (byteRead == -1)
                                return false;

                            offset += byteRead;
                            stage = 2;
                            if (offset >= callback.getLengthFieldSize())
                                break;
                        }

                        frameSize = QueryHistoryMessage.Params.readInt(buf, 0);
                        // Example: a 4-byte field holding 100 gives bodySize 96, and the body
                        // lands in frame[4..99].
                        bodySize = frameSize - callback.getLengthFieldSize();
                        readingHeader = false;
                    } else {
                        stage = 3;
                        // frames larger than the shared buffer get their own array
                        byte []frame = frameSize > maxFrameSize ? new byte[frameSize] : buf;

                        // A frame of exactly 0x200000 bytes still fits in buf, because its body
                        // ends at index frameSize - 1.
                        stage = 4;
                        int offset = 0;
                        do {
                            // Body bytes go right after the length field; a bodySize of 0 makes a
                            // single zero-length read and leaves the loop at once.
                            byteRead = is.read(frame, callback.getLengthFieldSize() + offset, bodySize - offset);
                            if (byteRead == -1)
                                return false;
                            offset += byteRead;
                        } while (offset < bodySize);

                        stage = 5;
                        // Copies the four length bytes into a separately allocated frame so the
                        // decoder sees the whole frame; when frame is buf, the copy changes
                        // nothing.
                        frame[0] = buf[0];
                        frame[1] = buf[1];
                        frame[2] = buf[2];
                        frame[3] = buf[3];

                        Message2 inMsg = callback.decode(frame, 0, frameSize);
                        // If the session rejects a login reply, reading stops with a result of
                        // true; if it accepts one, the loop goes on to the next frame.
                        if (inMsg.getMessageId() == MessageId.PSMID_USER_LOGIN_REPLY.getCode()) {
                            if (!session.handleLoginReply(inMsg))
                                return true;
                        } else if (inMsg.getMessageId() == MessageId.PSMID_CONNECTION_STATE.getCode())
                            session.markHeartbeat();
                        else
                            session.handleQueryReply(inMsg);

                        readingHeader = true;
                    }

                    // only the login response keeps streaming frames
                    if (!isLogin)
                        return true;
                }
            } catch (Exception e1) {
                // The error text carries stage, frameSize, bodySize, 0 and the last read count as
                // p1 to p5.
                if (isLogin)
                    session.onClosed(ClientFactory.stackTraceOf(e1) + String.format(" p1=[%d],p2=[%d],p3=[%d],p4=[%d],p5=[%d],",
                            stage, frameSize, bodySize, 0, byteRead));
                else
                    session.reportException(new PMPException(-2012217343, e1));
                return true;
            } catch (Throwable e2) {
                // Errors such as OutOfMemoryError from allocating a very large frame land here and
                // are handled the same way.
                if (isLogin)
                    session.onClosed(ClientFactory.stackTraceOf(e2) + String.format(" p1=[%d],p2=[%d],p3=[%d],p4=[%d],p5=[%d],",
                            stage, frameSize, bodySize, 0, byteRead));
                else
                    session.reportException(new PMPException(-2012217343, e2));
                return true;
            }
        }

        @Override
        public final Request buildRequest(List<Message2> txBather) {

            // The payload is the byte array from encoder.encode; the rest of the request matches
            // the JSON one.
            byte []payload = encoder.encode(txBather);

            return new Request.Builder()
                    .url(address)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", "PME/2.3")
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .post(RequestContent.create(HttpClientHolder.getMediaType(), payload))
                    .build();
        }
    }

//#endregion
}
