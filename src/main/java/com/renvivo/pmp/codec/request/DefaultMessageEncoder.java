/*
 * Inherits MessageEncoder unchanged, apart from a getLabel that still returns null; its
 * constructor is private.
 */
package com.renvivo.pmp.codec.request;

import com.renvivo.pmp.codec.MessageEncoder;

public final class DefaultMessageEncoder extends MessageEncoder {

    private DefaultMessageEncoder(String charset) {
        super(charset);
    }

    @Override
    public String getLabel() {
        return null;
    }
}
