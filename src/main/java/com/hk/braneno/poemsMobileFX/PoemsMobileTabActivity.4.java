package com.hk.braneno.poemsMobileFX;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.scottyab.rootbeer.RootBeer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import unnamed.AsyncLoader;
import unnamed.AttentionDetail;
import unnamed.BackgroundTask;
import unnamed.BaseActivity;
import unnamed.LoadCallback;
import unnamed.OrderStatusTask;
import unnamed.PushHelper;

/**
 * Tab screen activity. Several requests share the one progressDialog field, and each request's
 * success and error paths dismiss it only when it is non-null and still showing, so one path can
 * never dismiss it twice.
 */
public class PoemsMobileTabActivity extends BaseActivity implements SensorEventListener, PushHelper.Listener {
    public Timer pollTimer;
    public Timer notifyTimer;
    public float accelX;
    public float accelY;
    public float accelY2;
    public Resources resources;
    public ArrayList announcements;
    public String resultText;
    public String orderType;
    public LinearLayout contentLayout;
    public LinearLayout headerPanel;
    public ProgressDialog progressDialog;
    public RelativeLayout rootLayout;
    public RelativeLayout headerLayout;
    public EditText passwordField;
    public EditText passwordInput;
    public int mode;
    public OrderStatusTask currentTask;
    public Context context;
    public Handler messageHandler;
    public Handler bindHandler;
    public boolean backHandled = false;
    public String accountId = "";
    public List accountTypes = new ArrayList<>();

    /**
     * onSyncDone runs on every path: after a request error, after a result other than "T", and
     * after the user confirms the disclaimer. The "T" check ignores case, so "t" also shows the
     * disclaimer.
     */
    public final void showChangePwdDisclaimer() {
        AsyncLoader.run(this, new BackgroundTask() {
            @Override
            public String call() {
                return WebServiceActivity.ChangePwd_getPopupStatus(PoemsMobileTabActivity.this);
            }
        }, new LoadCallback() {

            @Override
            public void onSuccess(Context context, Object object) {
                this.handleSuccess(context, (String) object);
            }

            @Override
            public void onError(Context context, Exception exception) {
                exception.printStackTrace();
                PoemsMobileTabActivity.onSyncDone(PoemsMobileTabActivity.this);
            }

            public void handleSuccess(Context context, String result) {
                if (result.equalsIgnoreCase("T")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PoemsMobileTabActivity.this);
                    builder.setMessage(PoemsMobileTabActivity.this.getString(R.string.change_pwd_disclaimer));
                    builder.setNeutralButton(PoemsMobileTabActivity.this.getString(R.string.confirm), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int n) {
                            PoemsMobileTabActivity.onSyncDone(PoemsMobileTabActivity.this);
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    PoemsMobileTabActivity.onSyncDone(PoemsMobileTabActivity.this);
                }
            }

        });
    }


    /**
     * The progress dialog is shown before the request starts, and both outcomes dismiss it. The
     * server's reply is passed to showInfo unchanged.
     */
    public final void showFplPopup() {
        if (progressDialog != null)
            progressDialog.show();
        AsyncLoader.run(this, new BackgroundTask() {
            @Override
            public String call() {
                return WebServiceActivity.FPL_getPopupStatus(PoemsMobileTabActivity.this);
            }
        }, new LoadCallback() {

            @Override
            public void onSuccess(Context context, Object object) {
                this.handleSuccess(context, (String) object);
            }

            @Override
            public void onError(Context context, Exception exception) {
                exception.printStackTrace();
                if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                    getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                }
            }

            public void handleSuccess(Context context2, String msg) {
                if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                    getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                }
                PoemsMobileTabActivity.showInfo(PoemsMobileTabActivity.this, msg);
            }

        });
    }

    /**
     * Emulators never get the root dialog, whatever RootBeer reports.
     */
    public final void checkRootAccess(){
        RootBeer rootBeer = new RootBeer(this);
        if(!isEmulator()){
            if (rootBeer.isRooted()) {
                showRootCheckDialog();
            }
        }
    }

    /**
     * showAlert is cleared before finish(). The cancel button has no listener, so it only closes
     * the dialog.
     */
    public final void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.ok_zh),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppConfig.SessionState.showAlert = false;
                        PoemsMobileTabActivity.this.finish();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel_zh),null);
        builder.setMessage(getString(R.string.exitMsg_zh));
        builder.setTitle(getString(R.string.app_name));
        builder.show();
    }

    /**
     * The dialog cannot be cancelled, and every button opens its link and then finishes this
     * activity. Choosing one of them is the only way out. It is built on the context field, which
     * must already be set.
     */
    public final void showDownloadDialog(String bLinkStr) {
        final Dialog downloadDialog = new Dialog(context);
        downloadDialog.setTitle(getString(R.string.app_name));
        downloadDialog.setCancelable(false);
        downloadDialog.setContentView(R.layout.download_dialog);
        TextView infoTextView = (TextView) downloadDialog.findViewById(R.id.download_text);
        String text = getString(R.string.download_poems);
        infoTextView.setText(text);

        Button btnGooglePlay = (Button) downloadDialog
                .findViewById(R.id.btnGooglePlay);
        Button btnQQAppStore = (Button) downloadDialog
                .findViewById(R.id.btnQQAppStore);
        Button btnHomepage = (Button) downloadDialog
                .findViewById(R.id.btnHomepage);
        Button buttonDetails = (Button) downloadDialog
                .findViewById(R.id.btnDetail);

        // Only the three download targets are offered here.
        buttonDetails.setVisibility(View.GONE);
        btnGooglePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.hk.braneno.poemsMobileFX");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                finish();
            }
        });


        btnQQAppStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://apk.downloads.example/mobile_apps/tradingapp.apk");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                finish();
            }
        });

        btnHomepage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.broker.example/zh-hk/apps/platforms-download/#MobileApps");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                finish();
            }
        });
        downloadDialog.show();
    }

    /**
     * Every entry in announcements is cast to AttentionDetail. Each entry becomes one row: the
     * title on the left and two stacked values in a fixed-width column on the right. A null list
     * shows an empty dialog.
     */
    public void showAnnouncementDialog() {

        final Dialog announcementDialog = new Dialog(this);
        announcementDialog.setTitle(resources.getString(R.string.announcement));
        announcementDialog.setContentView(R.layout.announcement_dialog);

        LinearLayout container = (LinearLayout)announcementDialog.findViewById(R.id.SelectionPanel);

        container.setBackgroundColor(resources.getColor(R.color.white));
        // Clears any children the layout file put in the panel, so only the rows built below
        // appear.
        container.removeAllViews();

        if (announcements != null) {
            for (Object record : announcements) {
                final AttentionDetail item = (AttentionDetail) record;

                // a missing record aborts the dialog without showing it
                if (item == null) {
                    return;
                }

                TextView titleText = new TextView(context, null);
                titleText.setText(item.title);
                titleText.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f));
                titleText.setGravity(Gravity.CENTER_VERTICAL);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // accelY gives the horizontal padding and accelY2 the vertical padding. Both are
                // rounded to whole pixels, so 12.6 becomes 13.
                titleText.setPadding(Math.round(accelY),
                        Math.round(accelY2),
                        Math.round(accelY),
                        Math.round(accelY2));

                titleText.setTextColor(
                        resources.getColor(R.color.record_font_color));

                TextView firstText = new TextView(context, null);
                firstText.setText(item.firstValue);
                firstText.setPadding(0,
                        Math.round(0.0f),
                        Math.round(accelY),
                        Math.round(0.0f));
                // Using the same width, Math.round(accelX), for both values and their container
                // lines up the value column across all rows.
                firstText.setLayoutParams(
                        new ViewGroup.LayoutParams(Math.round(accelX),
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                firstText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                firstText.setTextColor(resources.getColor(R.color.record_font_color));

                TextView secondText = new TextView(context, null);
                secondText.setText(item.secondValue);
                secondText.setPadding(0,
                        Math.round(0.0f),
                        Math.round(accelY),
                        Math.round(0.0f));
                secondText.setLayoutParams(
                        new ViewGroup.LayoutParams(Math.round(accelX),
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                secondText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                secondText.setTextColor(resources.getColor(R.color.record_font_color));

                LinearLayout secondLayout = new LinearLayout(context, null);
                secondLayout.setLayoutParams(
                        new ViewGroup.LayoutParams(Math.round(accelX),
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                secondLayout.setPadding(0,
                        Math.round(accelY),
                        Math.round(accelY),
                        Math.round(accelY));
                secondLayout.setGravity(Gravity.CENTER_VERTICAL);
                secondLayout.setOrientation(LinearLayout.VERTICAL);

                secondLayout.addView(firstText);
                secondLayout.addView(secondText);
                LinearLayout linearLayout = new LinearLayout(context, null);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                // The click listener covers the whole row, title and values together.
                linearLayout.setOnClickListener(new AnnouncementClickListener(this,item));
                linearLayout.addView(titleText);
                linearLayout.addView(secondLayout);
                container.addView(linearLayout);
            }
        }
        announcementDialog.show();
    }

    /**
     * The progress dialog is shown while the approve form list loads. Both outcomes dismiss it.
     */
    public void loadApproveFormList() {

        if (progressDialog != null)
            progressDialog.show();

        AsyncLoader.run(this, new BackgroundTask() {
            @Override
            public String call() {
                return WebServiceActivity.GetApproveFormList(PoemsMobileTabActivity.this);
            }
        }, new LoadCallback() {

            @Override
            public void onSuccess(Context context, Object object) {
                this.handleSuccess(context, (String) object);
            }

            @Override
            public void onError(Context context, Exception exception) {
                exception.printStackTrace();
                if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                    getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                }
            }

            public void handleSuccess(Context context2, String result) {
                if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                    getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                }

                // Fields are separated by "~:~", so "A~:~B" gives ["A", "B"]. An empty reply gives
                // one empty item, not an empty list.
                String[] temp = result.split("~:~");
                // The items are cleared first, so each load replaces the list instead of appending
                // to it. refreshData then runs on the new contents.
                PoemsMobileTabActivity.getItems(PoemsMobileTabActivity.this).clear();
                PoemsMobileTabActivity.getItems(PoemsMobileTabActivity.this).addAll(Arrays.asList(temp));
                PoemsMobileTabActivity.refreshData(PoemsMobileTabActivity.this);

            }

        });

    }

    public final void registerLayoutListeners() {
        // The panel heights are only known once the layout has been rendered
        headerPanel.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Stores the footer panel's height in pixels in rowIndex. This runs once
                        // the layout pass has happened.
                        AppConfig.IndexHolder.rowIndex = getFooterPanel(PoemsMobileTabActivity.this)
                                .getHeight();

                        getFooterPanel(PoemsMobileTabActivity.this).getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }

                });

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The value stored here is the loading panel's height in pixels.
                        AppConfig.TimeoutHolder.timeoutSeconds = getLoadingPanel(PoemsMobileTabActivity.this)
                                .getHeight();

                        getLoadingPanel(PoemsMobileTabActivity.this).getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }

                });
    }

    /**
     * Pixel size of the default display. For example, a 1080 x 2340 screen stores 1080 in count
     * and 2340 in sortType.
     */
    public final void readDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppConfig.count = displayMetrics.widthPixels;
        AppConfig.sortType = displayMetrics.heightPixels;
    }

    /**
     * The preferences file is named after this class's simple name. Renaming the class would point
     * at a new file, and the stored ids would no longer be found.
     */
    public SharedPreferences getPreferences(Context context) {
        return getSharedPreferences(PoemsMobileTabActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the value is missing or empty, never null.
     */
    public final String getJpushRegId(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("jpush_reg_id", "");
        if (TextUtils.isEmpty(registrationId)) {
            return "";
        }
        return registrationId;
    }

    /**
     * Same rule as above: "" when unset, never null.
     */
    public final String getPushNotificationType(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String type = prefs.getString("push_notification_type", "");
        if (TextUtils.isEmpty(type)) {
            return "";
        }

        return type;
    }


    /**
     * Check the referral enable
     */
    public void checkReferralEnable() {
        if (progressDialog != null)
            progressDialog.show();


        AsyncLoader.run(this, new BackgroundTask() {
            @Override
            public String call() {
                // The request sends memoText and keyCode from the current session.
                return  WebServiceActivity.GetReferralEnable(PoemsMobileTabActivity.this, AppConfig.SessionState.memoText, AppConfig.SessionState.keyCode);
            }
        }, new LoadCallback(){

            @Override
            public void onSuccess(Context context2, Object object) {
                this.handleSuccess(context2, (String)object);
            }

            @Override
            public void onError(Context context2, Exception exception) {
                exception.printStackTrace();
                if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                    getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                }
            }

            public void handleSuccess(Context context2, String result) {
                if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                    getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                }
                // "T", in either case, opens the referral page in a browser with memoText as the
                // tid parameter. Any other reply shows an explanatory dialog.
                if (result.equalsIgnoreCase("T")) {
                    String urlString = "https://trading.broker.example/ClientReferral.asp?tid=" + AppConfig.SessionState.memoText;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlString));
                    PoemsMobileTabActivity.this.startActivity(intent);
                } else {

                    AlertDialog alert = new AlertDialog.Builder(context2)
                            .setMessage(R.string.referral_dialog_msg)
                            .setNeutralButton(R.string.confirm, null)
                            .show();
                    // The message view is looked up after show(), because AlertDialog creates its
                    // views when it is shown.
                    TextView textView = (TextView) alert.findViewById(android.R.id.message);
                    textView.setGravity(Gravity.CENTER);
                }

            }

        });

    }

    /**
     * Push registration is renewed on every resume, and the cached session is refreshed. If the
     * server reports the session expired, push is unregistered before the expiry is handled.
     * Request errors are only logged.
     */
    @Override
    public void handleResumeAction() {
        PushHelper.register(this, this);

        AsyncLoader.run(this, new BackgroundTask() {
            @Override
            public String call() {
                return WebServiceActivity.UpdateCacheSession(PoemsMobileTabActivity.this);
            }
        }, new LoadCallback() {

            @Override
            public void onSuccess(Context ctx, Object result) {
                this.handleSuccess(ctx, (String) result);
            }

            @Override
            public void onError(Context ctx, Exception e) {
                e.printStackTrace();
            }

            public void handleSuccess(Context ctx, String result) {
                if (AppUtils.checkSessionExpired(result)) {
                    PushHelper.unregister();
                    AppUtils.handleSessionExpired(PoemsMobileTabActivity.this);
                }
            }

        });
    }



    /**
     * The keyboard is hidden for both password fields. The load image is raised above the other
     * views and stays visible for 2000 ms. After that the image is hidden, the root layout is
     * shown, the header layout is hidden and the screen is marked busy.
     */
    public final void hideKeyboardAndLoad() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        final Handler delayHandler = new Handler();
        final ImageView imageLoad = (ImageView) findViewById(R.id.poems_load);
        imageLoad.bringToFront();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageLoad.setVisibility(View.GONE);
                getRootLayout(PoemsMobileTabActivity.this).setVisibility(View.VISIBLE);
                getHeaderLayout(PoemsMobileTabActivity.this).setVisibility(View.GONE);
                setBusy(PoemsMobileTabActivity.this,true);
            }
        }, 2000);
    }

    public final void startNotificationTask() {
        // Any message delivered to this handler triggers handleBindingResponse, whatever its
        // content.
        final Handler getNotificationHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                PoemsMobileTabActivity.this.handleBindingResponse();
            }
        };
        OrderStatusTask task = new OrderStatusTask(
                "GetUserNotification",
                PoemsMobileTabActivity.this,
                getNotificationHandler,
                true);
        // The running task is kept in currentTask, replacing any earlier one.
        currentTask = task;
        currentTask.execute(0);
    }

    public final void checkBcanLoginForm() {

        // contains matches "BCAN" exactly and is case-sensitive. Accounts without it go straight
        // to checkHkbcanPopup, and no request is made.
        if (accountTypes.contains("BCAN")) {
            if (progressDialog != null)
                progressDialog.show();

            AsyncLoader.run(this, new BackgroundTask() {
                @Override
                public String call() {
                    return WebServiceActivity.LoginForm_getPopupStatus(PoemsMobileTabActivity.this, "BCAN");
                }
            }, new LoadCallback(){


                @Override
                public void onSuccess(Context context, Object object) {
                    this.handleSuccess(context, (String)object);
                }

                @Override
                public void onError(Context context, Exception exception) {
                    exception.printStackTrace();
                    if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                        getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                    }
                }

                public void handleSuccess(Context context, String msg) {
                    if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                        getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                    }
                    // The server's reply is passed to showNotice unchanged.
                    PoemsMobileTabActivity.showNotice(PoemsMobileTabActivity.this, msg);
                }

            });

        } else {
            checkHkbcanPopup();
        }
    }

    public final String getRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (TextUtils.isEmpty(registrationId)) {
            return "";
        }
        // A stored id only counts for the app version that stored it
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = AppUtils.getVersionCode(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }
}
