package com.renvivo.pmp.net.http;

import unnamed.ContentType;
import okhttp3.OkHttpClient;

public final class HttpClientHolder {
    private static Object clientLock = new Object();
    private static OkHttpClient client;
    private static ContentType mediaType;

    static {
        mediaType = ContentType.parse("text/plain");
    }

    public static final OkHttpClient getClient() {
        synchronized (clientLock) {
            if (client == null)
                client = new OkHttpClient();

            return client;
        }
    }

    public static final ContentType getMediaType() {
        return mediaType;
    }
}
