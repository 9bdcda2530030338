/*
 * Tries to keep the app process running. Each start command launches a helper service and makes
 * this service a foreground service. Neither service can be bound.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KeepLiveService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Restarts itself when destroyed
    @Override
    public void onDestroy() {
        startService(new Intent(this, KeepLiveService.class));
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        startService(new Intent(this, KeepAliveHelperService.class));
        // Android requires a nonzero id here, and 1001 meets that rule. The notification is
        // created empty, with no content set.
        startForeground(1001, new Notification());
        return super.onStartCommand(intent, flags, startId);
    }

    public static class KeepAliveHelperService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
