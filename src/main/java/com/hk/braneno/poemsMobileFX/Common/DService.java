/*
 * Registers as a notification listener but ignores every posted and removed notification, because
 * both callbacks are empty.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class DService extends NotificationListenerService {
	@Override
	public void onNotificationPosted(StatusBarNotification notification)
	{
	}
	@Override
	public void onNotificationRemoved(StatusBarNotification notification)
	{
	}

}
