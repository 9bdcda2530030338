package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Push delivery: a push message reaches GCMJobIntentService, is shown, and opens the app. */
public class NotificationPushTest extends StandInTest {

    @Test
    public void aPushMessageIsShownAsANotificationThatOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the push receiver hands over: the message's extras in an Intent.
        Intent push = new Intent().putExtra("message", "Your buy order of 00700 has been executed.");
        GCMJobIntentService.enqueueWork(app, push);
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1000);
        assertNotNull("the work is queued for the service", job);
        assertEquals(GCMJobIntentService.class.getName(), job.getService().getClassName());

        // The job scheduler runs the service with the queued work.
        GCMJobIntentService service = Robolectric.buildService(GCMJobIntentService.class).create().get();
        service.onHandleWork(push);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Your buy order of 00700 has been executed.", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("poemsmobile_channel", n.getChannelId());

        // Tapping it opens the app, which shows the message once it runs.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PoemsMobileTabActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(PoemsMobileTabActivity.class, opened).setup();
        waitUntil("the message in the app", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && visibleTexts(d.getWindow().getDecorView()).contains("Your buy order of 00700 has been executed.")));
    }

    @Test
    public void aMessageWithoutTextShowsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GCMJobIntentService service = Robolectric.buildService(GCMJobIntentService.class).create().get();
        service.onHandleWork(new Intent().putExtra("collapse_key", "do_not_collapse"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
