/*
 * Base decoder that fixes a charset for subclasses and supplies defaults. The length field size
 * and maximum frame size are both 0, and decode answers every buffer with an ErrorMessage.
 * Subclasses override these.
 */
package com.renvivo.pmp.codec;

import com.renvivo.pmp.protocol.login.ErrorMessage;
import com.renvivo.pmp.protocol.binary.message.Message2;
import com.renvivo.pmp.protocol.login.QueryHistoryMessage;

import java.nio.charset.Charset;

import org.apache.commons.lang3.StringUtils;

public class FrameDecoder {


    protected Charset charset;

    public FrameDecoder(String charset) {
        if (StringUtils.isEmpty(charset)) {
            // A null or empty charset name falls back to UTF-8.
            this.charset = Charset.forName("Utf-8");
        } else {
            this.charset = Charset.forName(charset);
        }
    }


    public int getLengthFieldSize() {
        return 0;
    }

    public static int readLength(byte[] bytes) {
        return QueryHistoryMessage.Params.readInt(bytes, 0);
    }


    public int getMaxFrameSize() {
        return 0;
    }


    public Message2 decode(byte[] buffer, int offset, int length) {
        return new ErrorMessage("buffer cannot detected as request");
    }

}
