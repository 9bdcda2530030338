/*
 * Holds private static protocol limits. maxFrameSize works out to 4,194,304.
 */
package com.renvivo.pmp.protocol.shared.v1;

public final class ProtocolLimits {

    private static int minLevel = 1;
    private static int maxLevel = 2;
    private static int defaultChannels = 4;
    private static int maxFrameSize = 1024 * 1024 * 4;

}
