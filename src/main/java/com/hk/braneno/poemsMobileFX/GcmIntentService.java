/*
 * Handles GCM intents passed on by a WakefulBroadcastReceiver, one at a time on the IntentService
 * worker thread. Each intent is turned into a notification that opens PoemsMobileTabActivity. The
 * message type picks the text, and the API level picks between a NotificationCompat path and a
 * platform channel path. Both paths create the "poems_channel_01" channel, named after the app,
 * right before posting. Once handling finishes, completeWakefulIntent releases the wake lock that
 * the receiver took.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.IntentService;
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
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import com.hk.braneno.poemsMobileFX.Common.NotificationMessage;

public class GcmIntentService extends IntentService {

	public NotificationManager notificationManager;
	/**
	 * A separate counter from GCMJobIntentService's; post-incremented on each post in this class,
	 * starting at 1.
	 */
	public static int nextNotificationId = 1;
	
	private static final String NOTIFICATION_CHANNEL_ID = "poems_channel_01";

	public GcmIntentService() {
		// The name is used for the worker thread that runs onHandleIntent.
		super("GcmIntentService");
	}

	/**
	 * Only for API 26 and later, where NotificationChannel exists; callers check the version.
	 */
	private void createChannel(NotificationManager manager) {
		NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
				getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
		notificationChannel.enableLights(true);
		notificationChannel.setLightColor(Color.BLUE);
		notificationChannel.enableVibration(true);
		notificationChannel.setVibrationPattern(new long[]{1000, 500, 1000, 500, 1000});
		manager.createNotificationChannel(notificationChannel);
	}
	
	public final void showCompatNotification(String msg){
		notificationManager = (NotificationManager)
				getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(GcmIntentService.this, PoemsMobileTabActivity.class), PendingIntent.FLAG_IMMUTABLE);


		// Creating the channel here means error and deleted notifications, which take this path on
		// every level, also have a channel on API 26 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createChannel(notificationManager);
		}

		// Below API 26 the channel id passed here is ignored, and the sound, lights and vibration
		// set on the builder apply.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(GcmIntentService.this, NOTIFICATION_CHANNEL_ID)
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
		AppGlobals.AppState.selectedList.add(new NotificationMessage(msg));
		
		mBuilder.setContentIntent(contentIntent);
		notificationManager.notify(nextNotificationId++, mBuilder.build());
		   
	}
	
	/**
	 * Only for API 26 and later, where NotificationChannel exists; the caller checks the version.
	 * Creates the channel again on every call before posting. Unlike the compat path, it does not
	 * add the message to selectedList.
	 */
	public final void showChannelNotification(String msg) {
	    notificationManager = (NotificationManager) this
	            .getSystemService(Context.NOTIFICATION_SERVICE);
	    NotificationManager mNotifyManager =(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	    // The local manager both creates the channel and posts, so both steps go through the same
	    // service handle.
	    createChannel(mNotifyManager);

	    Notification noti = new Notification.Builder(this)
	        .setContentTitle(getString(R.string.app_name))
	        .setContentText(msg).setAutoCancel(true)  
	        .setSmallIcon(R.drawable.ic_stat_name)
	        .setChannelId(NOTIFICATION_CHANNEL_ID).build();

	    mNotifyManager.notify(nextNotificationId++, noti);
		}     
	
	/**
	 * Runs on the worker thread; intents queue up and are handled one after another.
	 */
	@Override
	public void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// An empty bundle posts nothing but still reaches the wake-lock release at the end.
		if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) ) {
				showCompatNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType) ) {
				showCompatNotification("Deleted messages on server: " + extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) ) {
				// This loop represents the service doing some work.
				for (int i=0; i<5; i++) {
				}
				new StringBuilder().append("Completed work @ ").append(SystemClock.elapsedRealtime());
				// Only a regular message that carries a "message" extra produces a notification.
				if(extras.get("message") != null){
					
					// API 26 and later take the channel path, which, unlike the compat path, does
					// not record the message in selectedList.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
						showChannelNotification(extras.get("message").toString()); 
					}else{
						showCompatNotification(extras.get("message").toString());
					}
				}
				
				new StringBuilder().append("Received: ").append(extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);		    

	}
	
	
}
