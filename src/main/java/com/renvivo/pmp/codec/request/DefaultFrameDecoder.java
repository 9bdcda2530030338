/*
 * Adds only a private constructor and keeps every FrameDecoder default.
 */
package com.renvivo.pmp.codec.request;

import com.renvivo.pmp.codec.FrameDecoder;

public final class DefaultFrameDecoder extends FrameDecoder {


    private DefaultFrameDecoder(String charset) {
        super(charset);
    }


}
