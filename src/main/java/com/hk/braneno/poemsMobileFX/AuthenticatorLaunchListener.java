/*
 * Starts the two-factor authenticator app for a setup code, or offers ways to get the app when it
 * cannot be launched. When a launch intent exists, background processes of that package are killed
 * first. The account id and setup code are then passed as extras, and the 2FA login screen is
 * shown. Otherwise a download dialog is built, and each of its four buttons gets a listener
 * holding this instance, so it can reach the activity and the setup code. The dialog passed in is
 * dismissed in both branches.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AuthenticatorLaunchListener implements View.OnClickListener {
    public final Dialog dialog;
    public final PoemsMobileTabActivity activity;
    public final String setupCode;

    public AuthenticatorLaunchListener(final PoemsMobileTabActivity activity, final String setupCode, final Dialog dialog) {
        this.activity = activity;
        this.setupCode = setupCode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.renvivo.android.apps.authenticator2");
        // A null intent means the package manager found no launchable activity for that package.
        if (intent != null) {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses("com.renvivo.android.apps.authenticator2");
            intent.putExtra("PHK_Key_Acc", AppGlobals.AppState.poemsId);
            intent.putExtra("PHK_Key_SetupCode", setupCode);
            // With CLEAR_TOP plus SINGLE_TOP, an existing instance of the target activity on top
            // is reused and receives these extras as a new intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            this.activity.startActivity(intent);
            PoemsMobileTabActivity.show2FaLogin(this.activity, setupCode, "", false);
        } else {
            Dialog downloadDialog = new Dialog(PoemsMobileTabActivity.getActivityContext(activity));
            downloadDialog.setTitle(activity.getString(R.string.app_name));
            // The dialog cannot be cancelled with the back key, so the user leaves it through its
            // buttons.
            downloadDialog.setCancelable(false);
            downloadDialog.setContentView(R.layout.download_dialog);

            final TextView downloadText = (TextView) downloadDialog.findViewById(R.id.download_text);
            downloadText.setText(R.string.download_phk_key);

            final Button btnGooglePlay = (Button) downloadDialog.findViewById(R.id.btnGooglePlay);
            final Button btnQQAppStore = (Button) downloadDialog.findViewById(R.id.btnQQAppStore);
            final Button btnHomepage = (Button) downloadDialog.findViewById(R.id.btnHomepage);
            final Button btnDetail = (Button) downloadDialog.findViewById(R.id.btnDetail);

            btnDetail.setOnClickListener(new FirstOptionClickListener(this));
            btnGooglePlay.setOnClickListener(new AuthenticatorStoreClickListener(this, downloadDialog));
            btnQQAppStore.setOnClickListener(new KeyDownloadClickListener(this, downloadDialog));
            btnHomepage.setOnClickListener(new ApkDownloadListener(this, downloadDialog));
            downloadDialog.show();
        }
        dialog.dismiss();
    }
}
