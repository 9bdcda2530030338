/*
 * Shows a diagnostics screen. On creation it writes a header with the public IP, device model and
 * app version to a scrolling log. It then hands a ConnectionCheckTask to AsyncLoader; the task
 * probes two servers through isUrlReachable and appends the results. The static get and set
 * helpers give that task access to the log view, the submit button and the shared currentTime
 * stamp. The submit button shares the log through the system chooser, and the back button closes
 * the screen.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import unnamed.AsyncLoader;
import unnamed.BaseActivity2;
import unnamed.LoadCallback;

public class ConnectionTestActivity extends BaseActivity2 {
    public TextView logView;
    public Calendar currentTime;
    public ImageButton backButton;
    public Button submitButton;

    public static Calendar getCurrentTime(ConnectionTestActivity activity) {
        return activity.currentTime;
    }

    public static Button getSubmitButton(ConnectionTestActivity activity) {
        return activity.submitButton;
    }

    public static TextView getLogView(ConnectionTestActivity activity) {
        return activity.logView;
    }

    public static void setCurrentTime(ConnectionTestActivity activity, Calendar time) {
        activity.currentTime = time;
    }

    /**
     * Sends a HEAD request and counts only HTTP 200 as reachable; any IOException, such as a
     * timeout or unknown host, yields false. setFollowRedirects is static, so turning redirects
     * off affects every HttpURLConnection in the process. A 3xx reply therefore counts as
     * unreachable. The call blocks until the server answers or fails.
     */
    public boolean isUrlReachable(String url) {
        boolean result = false;
        try{
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) new URL(ServerUrl.resolve(url)).openConnection();
            con.setRequestMethod("HEAD");
            con.setConnectTimeout(5000);
            result = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        }catch (IOException e){
            result = false;
        }
        return result;
    }

    /**
     * Puts the whole log into an ACTION_SEND intent as plain text and wraps it in a chooser with
     * no title.
     */
    public void shareLog(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, logView.getText().toString());
        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(sendIntent, null);
        startActivity(shareIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_test);

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton = findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLog();
            }
        });

        logView = findViewById(R.id.conTv);
        logView.setMovementMethod(new ScrollingMovementMethod());

        // This single timestamp stamps all three header lines. Only the first line lacks a leading
        // newline; every later entry starts with one.
        currentTime = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

        logView.append("["+format.format(currentTime.getTime())+"] IP Address: "+ AppUtils.fetchPublicIp());
        logView.append("\n["+format.format(currentTime.getTime())+"] Device Information: "+ Build.MODEL);
        logView.append("\n["+format.format(currentTime.getTime())+"] App Version: 329\n");


        // The task returns null, so onSuccess has nothing to use, and errors are only printed.
        AsyncLoader.load(this, new ConnectionCheckTask(this, format), new LoadCallback<String>() {
            @Override
            public void onSuccess(Context context, String result) {

            }

            @Override
            public void onError(Context context, Exception e) {
                e.printStackTrace();
            }
        });
    }
}
