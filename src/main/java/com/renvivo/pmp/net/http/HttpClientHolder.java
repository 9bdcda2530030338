/*
 * Holds the process-wide OkHttpClient, created lazily under a lock on first request, and the
 * text/plain media type used for every request body.
 */
package com.renvivo.pmp.net.http;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public final class HttpClientHolder {
    private static Object clientLock = new Object();
    private static OkHttpClient client;
    private static MediaType mediaType;

    static {
        mediaType = MediaType.parse("text/plain");
    }

    public static final OkHttpClient getClient() {
        synchronized (clientLock) {
            if (client == null)
                client = new OkHttpClient();

            return client;
        }
    }

    public static final MediaType getMediaType() {
        return mediaType;
    }
}
