/*
 * Runs a timed connectivity check for the connection-test screen: it probes the API host and then
 * the price server, up to three times each, and appends timestamped progress lines to the
 * activity's log view. The sleeps and network probes run in call(). Each log append, and the final
 * enabling of the submit button, is posted through runOnUiThread. Before each line the task stores
 * a fresh Calendar in the activity's shared currentTime, and the posted lambda formats whatever
 * currentTime holds when the UI thread runs it. The price server is tried whatever the API result
 * was.
 */
package com.hk.braneno.poemsMobileFX;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.BackgroundTask;
import unnamed.ExceptionHandler;

public class ConnectionCheckTask implements BackgroundTask {
    public final ConnectionTestActivity activity;
    public final SimpleDateFormat format;

    public ConnectionCheckTask(ConnectionTestActivity activity, SimpleDateFormat format){
        this.activity = activity;
        this.format = format;
    }

    @Override
    public String call() {

        //test api connection
        {
            // This is the initial pause before the first attempt. An interrupt at this sleep or
            // any later one goes to ExceptionHandler and ends the task early, so the submit button
            // is never enabled.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                ExceptionHandler.handle(e);
                return null;
            }

            for (int i = 1; i <= 3; i++) {
                ConnectionTestActivity.setCurrentTime(activity, Calendar.getInstance());
                activity.runOnUiThread(() -> ConnectionTestActivity.getLogView(activity).append("\n[" + format.format(ConnectionTestActivity.getCurrentTime(activity).getTime()) + "] Begin to try the API(1) ...."));
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    ExceptionHandler.handle(e);
                    return null;
                }
                boolean result = activity.isUrlReachable("https://api-host.example/");
                ConnectionTestActivity.setCurrentTime(activity, Calendar.getInstance());
                if(result) {
                    activity.runOnUiThread(() -> ConnectionTestActivity.getLogView(activity).append("\n[" + format.format(ConnectionTestActivity.getCurrentTime(activity).getTime()) + "] Connection successfully"));
                    // Leaving the loop on success skips the trailing 2 s wait, so the PMP block
                    // starts at once.
                    break;
                } else {
                    // The lambda below needs an effectively final value, and the loop counter i is
                    // not one, so it is copied here.
                    int attempt = i;
                    // Attempts 1 and 2 announce a retry; attempt 3 reports giving up.
                    if (i < 3) {
                        activity.runOnUiThread(() -> ConnectionTestActivity.getLogView(activity).append("\n[" + format.format(ConnectionTestActivity.getCurrentTime(activity).getTime()) + "] Connection failure (" + attempt + ") .... waiting for the 2 sec after try it again"));
                    } else {
                        activity.runOnUiThread(() -> ConnectionTestActivity.getLogView(activity).append("\n[" + format.format(ConnectionTestActivity.getCurrentTime(activity).getTime()) + "] Connection failure (" + attempt + ") .... too much failure, cannot connect, please report to CS team."));
                    }
                }
                // This wait follows every failed attempt, including the third, so a total failure
                // still pauses 2 s before the next block.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    ExceptionHandler.handle(e);
                    return null;
                }
            }
        }
        //test pmp connection
        {
            for (int i = 1; i <= 3; i++) {
                ConnectionTestActivity.setCurrentTime(activity, Calendar.getInstance());
                activity.runOnUiThread(() -> ConnectionTestActivity.getLogView(activity).append("\n[" + format.format(ConnectionTestActivity.getCurrentTime(activity).getTime()) + "] Begin to try the PMP(1) ...."));
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    ExceptionHandler.handle(e);
                    return null;
                }
                boolean result = activity.isUrlReachable("https://price-server.example/status");
                ConnectionTestActivity.setCurrentTime(activity, Calendar.getInstance());
                if (result) {
                    activity.runOnUiThread(() -> ConnectionTestActivity.getLogView(activity).append("\n[" + format.format(ConnectionTestActivity.getCurrentTime(activity).getTime()) + "] Connection successfully"));
                    break;
                } else {
                    int attempt = i;
                    if (i < 3) {
                        activity.runOnUiThread(() -> ConnectionTestActivity.getLogView(activity).append("\n[" + format.format(ConnectionTestActivity.getCurrentTime(activity).getTime()) + "] Connection failure (" + attempt + ") .... waiting for the 2 sec after try it again"));
                    } else {
                        activity.runOnUiThread(() -> ConnectionTestActivity.getLogView(activity).append("\n[" + format.format(ConnectionTestActivity.getCurrentTime(activity).getTime()) + "] Connection failure (" + attempt + ") .... too much failure, cannot connect, please report to CS team."));
                    }
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    ExceptionHandler.handle(e);
                    return null;
                }
            }
        }
        // Reached only when neither block was interrupted; the button then lets the user share the
        // finished log.
        activity.runOnUiThread(() -> ConnectionTestActivity.getSubmitButton(activity).setEnabled(true));
        return null;
    }
}
