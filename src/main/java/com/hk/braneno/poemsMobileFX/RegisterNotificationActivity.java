/*
 * Registers the device with GCM and caches the registration id in SharedPreferences, tied to the
 * app's versionCode. onCreate checks Play services first. It then reuses a stored id saved under
 * the current version, or else calls registerInBackground. That runs gcm.register on a background
 * thread, stores the result, and appends a status line to statusView on the UI thread. The
 * preferences file is named after this class and uses the keys "registration_id" and "appVersion".
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class RegisterNotificationActivity extends com.hk.braneno.poemsMobileFX.Common.BaseActivity {
	public GoogleCloudMessaging gcm;
    public AtomicInteger messageIdCounter = new AtomicInteger();
    public TextView statusView;
    public String registrationId;
    public Context context;
    /**
     * Passed to gcm.register as the sender the device registers for.
     */
    public String senderId = "YOUR_GCM_SENDER_ID";
    


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_notification);
        statusView = (TextView) findViewById(R.id.display);
        
        // Records in shared app state which screen is showing.
        AppGlobals.AppState.currentScreenName = com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames.notificationFunction;
        
        context = getApplicationContext();

        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            registrationId = getRegistrationId(context);

            // An empty id means none was stored or it was saved under a different versionCode, so
            // a new registration is started.
            if (registrationId.isEmpty()) {
                registerInBackground();
            } else {
                statusView.append(registrationId + " already exist");
            }
        }


        
       
    }
    
    

    @Override
    public void onResume() {
        super.onResume();
        checkPlayServices();
    }
    
    /**
     * Returns true only when the availability result is SUCCESS; on any other code, onCreate skips
     * registration.
     */
    public final boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.isUserRecoverableError(resultCode);
            return false;
        }
        return true;
    }
    
    /**
     * Returns "" in two cases: no stored id, or a versionCode mismatch. For example, an id saved
     * under version 5 while the app now reports 6 gives "", which triggers a fresh registration.
     */
    public final String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            return "";
        }

        // A stored ID is only valid for the app version it was saved with.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }
    
    /**
     * Reads the versionCode of this app's own package; a missing package is rethrown as an
     * unchecked RuntimeException.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    public final void registerInBackground() {
        // doInBackground runs off the UI thread and does the blocking register call; onPostExecute
        // runs on the UI thread, which is why statusView is only touched there.
        new AsyncTask() {
			@Override
			public String doInBackground(Object... params) {
				String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // This network call blocks. On IOException, nothing below runs, nothing is
                    // stored, and the next onCreate tries again.
                    registrationId = gcm.register(senderId);
                    msg = "Device registered, registration ID=" + registrationId;

                    onRegistrationComplete();

                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, registrationId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
			}
			
			@Override
			public void onPostExecute(Object msg){
				// Appends the success or error text returned by doInBackground, followed by a
				// newline.
				statusView.append(msg + "\n");
			}

		}.execute(null, null, null);
    }
    
    /**
     * Stores the registration ID and app versionCode in the application's {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    public final void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        new StringBuilder().append("Saving regId on app version ").append(appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously; here it runs on the background thread from doInBackground.
        editor.commit();
    }
    
    public final SharedPreferences getGcmPreferences(Context context) {
        // The file name is the class's simple name, "RegisterNotificationActivity", opened in
        // private mode.
        return getSharedPreferences(RegisterNotificationActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
    
    public final void onRegistrationComplete() {
    	// Called after a successful registration; nothing to do yet.
    }
    
}
