package com.renvivo.pmp.net.http;

import unnamed.ContentType;
import unnamed.HttpClient;

public final class HttpClientHolder {
    private static Object clientLock = new Object();
    private static HttpClient client;
    private static ContentType mediaType;

    static {
        mediaType = ContentType.parse("text/plain");
    }

    public static final HttpClient getClient() {
        synchronized (clientLock) {
            if (client == null)
                client = new HttpClient();

            return client;
        }
    }

    public static final ContentType getMediaType() {
        return mediaType;
    }
}
