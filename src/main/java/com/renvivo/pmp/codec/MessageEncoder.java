/*
 * Base encoder that picks a charset, using UTF-8 when none is named, and routes a list of messages
 * by its first element. One-way messages are encoded together through encodeBatch; anything else
 * is encoded as that single message through encodeSingle. The base encodeBatch, encodeSingle and
 * getLabel all return null, so subclasses supply the bytes.
 */
package com.renvivo.pmp.codec;

import com.renvivo.pmp.protocol.binary.message.Message2;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MessageEncoder {


    private Charset charset;

    public MessageEncoder(String charset) {
        if (StringUtils.isEmpty(charset)) {
            this.charset = Charset.forName("Utf-8");
        } else {
            this.charset = Charset.forName(charset);
        }
    }

    private static String placeholder() {
        return null;
    }

    public String getLabel() {
        return null;
    }


    public final byte[] encode(List<Message2> list) {
        // Only the first element decides the path, and an empty list throws here.
        Message2 message2 = list.get(0);
        if (message2.isOneWay()) {
            return this.encodeBatch(list);
        } else {
            return this.encodeSingle(message2);
        }
    }

    public final String check(List<Message2> list) {
        Message2 message2 = list.get(0);
        if (message2.isOneWay()) {
            return null;
        }
        return null;
    }

    public byte[] encodeBatch(List<Message2> list) {
        return null;
    }

    public byte[] encodeSingle(Message2 message) {
        return null;
    }
}
