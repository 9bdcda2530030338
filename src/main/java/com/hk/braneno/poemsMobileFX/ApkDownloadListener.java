/*
 * Handles the homepage button of the authenticator download dialog. It opens the APK link in a
 * browser, then shows the 2FA binding screen with the launching listener's setup code, and finally
 * closes the download dialog.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class ApkDownloadListener implements View.OnClickListener {
    public final AuthenticatorLaunchListener listener;
    public final Dialog dialog;

    public ApkDownloadListener(final AuthenticatorLaunchListener listener, final Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.broker.example/images/key.apk"));
        listener.activity.startActivity(browserIntent);
        PoemsMobileTabActivity.show2FaBinding(listener.activity, listener.setupCode);
        dialog.dismiss();
    }
}
