// Stand-in for Google Cloud Messaging (play-services-gcm is not served by any registry): no push
// service is reachable here, so registration makes its token on the device. Only the members
// the app uses.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** A registration token for the senders, made locally. */
    public String register(String... senderIds) throws IOException {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The type a received message intent carries in its "message_type" extra; none means a message. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
