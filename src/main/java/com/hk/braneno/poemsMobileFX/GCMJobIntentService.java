/*
 * Turns incoming GCM intents, queued as background work, into status-bar notifications that open
 * PoemsMobileTabActivity. enqueueWork puts an intent on the JobIntentService queue under job id
 * 1000. onCreate registers the notification channel before any work runs. onHandleWork then holds
 * a partial wake lock while it reads the message type and picks a notification path by API level.
 * Both show methods record the text in AppGlobals.AppState.selectedList and post it under the
 * static counter nextNotificationId. getNotificationManager caches the system manager in a field
 * that showCompatNotification also overwrites.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import com.hk.braneno.poemsMobileFX.Common.NotificationMessage;

public class GCMJobIntentService extends JobIntentService
{
    public NotificationManager notificationManager;
    /**
     * Shared by every instance of this class and post-incremented on each post, so the first
     * notification gets id 1 and the next id 2; because ids differ, notifications stack instead of
     * replacing each other.
     */
    public static int nextNotificationId = 1;
    /**
     * Used both by the channel created in onCreate and by both builders, so posts on API 26 and
     * later land on that registered channel.
     */
    public final String channelId = "poemsmobile_channel";

    public GCMJobIntentService(){

    }



    @Override
    public void onHandleWork(Intent intent) {

        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);

        // A partial wake lock keeps the CPU running while the work is handled, even if the screen
        // is off.
        PowerManager.WakeLock wake = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "POEMS_MOBILE_GCM");
        // Acquired with no timeout, so the release at the end of this method is what frees it.
        wake.acquire();

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The type is compared with three constants below; any other type posts nothing.
        String messageType = gcm.getMessageType(intent);

        // An empty bundle skips every notification path.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            new StringBuilder().append("Received: ").append(extras.toString());
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) ) {
                // For error and deleted types the whole bundle's text becomes the notification
                // body, and the compat path is used on every API level.
                showCompatNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType) ) {
                showCompatNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) ) {
                // This loop represents the service doing some work.
                for (int i=0; i<5; i++) {
                }
                new StringBuilder().append("Completed work @ ").append(SystemClock.elapsedRealtime());
                // Only a regular message that carries a "message" extra is shown; its value goes
                // through toString, so non-string values also produce text.
                if(extras.get("message") != null){
                    // API 26 and later use the platform builder, which needs a channel id; older
                    // levels use NotificationCompat.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        showNotification(extras.get("message").toString());
                    }else{
                        showCompatNotification(extras.get("message").toString());
                    }
                }
            }
        }


        wake.release();
    }

    public final PendingIntent createContentIntent() {
        Intent intent = new Intent(this, PoemsMobileTabActivity.class);
        // FLAG_IMMUTABLE keeps the receiving side from altering the intent; request code 0 with
        // the same target matches the intent built in showCompatNotification.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Does nothing below API 26. The vibration pattern alternates off and on: wait 1000 ms,
     * vibrate 500 ms, wait 1000 ms, vibrate 500 ms, wait 1000 ms.
     */
    public void createNotificationChannel2(String channelId, CharSequence name) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{1000, 500, 1000, 500, 1000});
            getNotificationManager().createNotificationChannel(channel);
        }

    }

    /**
     * Looks up the system service once, on first use, and reuses the field after that.
     */
    public final NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    /**
     * On API 26 and later, the sound, lights and vibration set here give way to the channel's
     * settings. BigTextStyle lets long text expand past one line, and the lights flash blue 500 ms
     * on and 500 ms off.
     */
    public final void showCompatNotification(String msg){
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(GCMJobIntentService.this, PoemsMobileTabActivity.class), PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(GCMJobIntentService.this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setLights(Color.BLUE, 500, 500)
                        .setVibrate(new long[] { 1000, 500, 1000, 500, 1000 })
                        .setAutoCancel(true);

        mBuilder.setAutoCancel(true);

        // The text is recorded in the app-wide list before the post, so the list also holds
        // messages the user has dismissed.
        AppGlobals.AppState.selectedList.add(new NotificationMessage(msg));

        mBuilder.setContentIntent(contentIntent);
        notificationManager.notify(nextNotificationId++, mBuilder.build());

    }

    /**
     * Called only on API 26 and later, where the two-argument Notification.Builder exists. It sets
     * no sound or big-text style and relies on the channel's settings instead.
     */
    public final void showNotification(String msg) {
        PendingIntent contentIntent = createContentIntent();

        Notification notif = new Notification.Builder(this, channelId)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentIntent(contentIntent)
                .setAutoCancel(true).build();

        AppGlobals.AppState.selectedList.add(new NotificationMessage(msg));

        getNotificationManager().notify(nextNotificationId++, notif);


    }

    @Override
    public void onCreate() {
        super.onCreate();

        CharSequence name = "general";
        // Runs once per service creation, so the "general" channel exists before onHandleWork
        // posts anything.
        createNotificationChannel2(channelId,name);
    }

    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService expects one fixed job id per service class, so every enqueue for this
        // class goes through the same value, 1000.
        enqueueWork(context, GCMJobIntentService.class, 1000, work);
    }

}
