/*
 * Base for the per-format request builders and response readers. It holds the endpoint address,
 * the encoder for outgoing batches and the decoder for incoming frames; create returns the JSON
 * handler for Json and the binary handler for any other format.
 */
package com.renvivo.pmp.net.http;

import com.renvivo.pmp.codec.FrameDecoder;
import com.renvivo.pmp.codec.MessageEncoder;
import com.renvivo.pmp.entity.MessageFormatEnum;
import com.renvivo.pmp.session2.BaseSessionClient;
import com.renvivo.pmp.protocol.login.Message2;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

abstract class MessageHandler {
    protected String address;
    protected FrameDecoder callback;
    protected MessageEncoder encoder;

    public static MessageHandler create(MessageFormatEnum type, String address, MessageEncoder encoder, FrameDecoder callback) {
        if (type == MessageFormatEnum.Json)
            return new MessageHandlers.JsonMessageHandler(address, encoder, callback);
        return new MessageHandlers.BinaryMessageHandler(address, encoder, callback);
    }

    /**
     * A false result signals that the response stream ended early, which HttpChannel treats as a
     * closed channel.
     */
    public abstract boolean handleResponse(Response response, BaseSessionClient session, boolean look, boolean isLogin);

    public abstract Request buildRequest(List<Message2> txBather);

    public MessageHandler(String address, MessageEncoder encoder, FrameDecoder callback) {
        this.address = address;
        this.encoder = encoder;
        this.callback = callback;
    }
}
