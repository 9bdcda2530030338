package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import java.util.ArrayList;
import java.util.TimerTask;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;
import unnamed.BaseActivity;
import unnamed.NotificationMessage;
import unnamed.OrderStatusTask;
import unnamed.PushHelper;

public class PoemsMobileTabActivity extends BaseActivity implements SensorEventListener, PushHelper.Callback {

    public TimerTask timerTask;
    public String statusText;
    public TabHost mTabHost;
    public LinearLayout loadingPanel;
    public FrameLayout contentLayout;
    public RelativeLayout headerLayout;
    public RelativeLayout contentLayout2;
    public RelativeLayout footerLayout;
    public int selectedIndex;
    public OrderStatusTask currentTask;
    public Context context;
    public String messageText;
    public Handler handler;
    public boolean mbACDisplay = false;
    public boolean backHandled = false;

    /**
     * "T" shows the agreement. Any other value is first tested for session expiry and otherwise
     * moves on to the next step. A null argument throws.
     */
    public final void showBmwAgreementDialog(String blnconfirm) {
        if (blnconfirm.equals("T")) {
            View vi = getLayoutInflater().inflate(R.layout.bmw_agreement, null, false);
            WebView webview = (WebView) vi.findViewById(R.id.web_view);
            webview.setBackgroundColor(0x00000000);
            AppUtils.loadHtml(webview, "<html><body style=\"background-color: transparent;\" text=\"white\">"
                    + (getString(R.string.bmw_agreement_content)) + "</body></html>");

            // The dialog cannot be cancelled, so the user must accept or choose to be reminded
            // later. Both listeners receive this activity.
            new AlertDialog.Builder(context)//
                    .setCancelable(false)//
                    .setTitle(getString(R.string.bmw_title))
                    .setView(vi)
                    .setPositiveButton(R.string.accept_zh, new SetLoginStatusTrueBmwListener(this)) //
                    .setNegativeButton(R.string.remember_later, new SetLoginStatusFalseBmwListener(this)) //
                    .show();
        } else {
            if (AppUtils.checkSessionExpired(blnconfirm))
                AppUtils.handleSessionExpired((Activity) context);
            else
                continueAfterBmwCheck();
        }
    }

    /**
     * The only way out is OK, which ends the session and closes the activity. The dialog cannot be
     * cancelled with back.
     */
    public final void showRootCheckDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setNeutralButton(getString(R.string.ok_zh),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AppGlobals.AppState.sessionActive = false;
                        PoemsMobileTabActivity.this.finish();
                    }
                });
        builder.setMessage(R.string.root_check_message);
        builder.setTitle(getString(R.string.app_name));
        builder.show();
    }

    public void showAgreementDialog() {
        final Dialog agreementDialog = new Dialog(context);
        agreementDialog.setTitle(getString(R.string.terms_conditions_zh_2));
        agreementDialog.setContentView(R.layout.agreement);
        // Swallow the back key so the dialog can only be closed by its buttons
        agreementDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is consumed. Other keys return false and keep their default
                // handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        configureDialog(agreementDialog);
        final Button acceptButton = (Button) agreementDialog.findViewById(R.id.agree_btn_accept);
        final Button rejectButton = (Button) agreementDialog.findViewById(R.id.agree_btn_reject);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons are disabled before anything else, so a second tap cannot run
                // accept or reject again while this handler is working.
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
                try {
                    if (agreementDialog != null && agreementDialog.isShowing()) {
                        agreementDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (getProgressDialog(PoemsMobileTabActivity.this) != null
                            && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                        getProgressDialog(PoemsMobileTabActivity.this).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PoemsMobileTabActivity.this.proceedAfterAgreement();
                try {
                    if (getProgressDialog(PoemsMobileTabActivity.this) != null
                            && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                        getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
                try {
                    if (agreementDialog != null && agreementDialog.isShowing()) {
                        agreementDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((Button) PoemsMobileTabActivity.this.findViewById(R.id.poems_login_btn)).setEnabled(true);
                AppUtils.clearLoginSession(getContext2(PoemsMobileTabActivity.this));
            }
        });
        // A dialog shown on a finishing activity has no valid window and throws, so it is skipped
        // then.
        if (!isFinishing()) {
            agreementDialog.show();
        }
    }

    public void setUserNotification(final boolean enabled) {
        // The server is sent ZH for the GB setting. Every other code is sent unchanged.
        AppGlobals.AppState.UserNotification.language = "GB".equals(AppGlobals.AppState.versionCode)
                ? "ZH" : AppGlobals.AppState.versionCode;
        // A Handler created without a Looper binds to the calling thread, so this must run on a
        // thread that has one, such as the UI thread.
        Handler notificationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The reply message is ignored. Only the captured flag is passed on.
                PoemsMobileTabActivity.this.handleUserNotificationResult(enabled);
            }
        };
        (currentTask = new OrderStatusTask("SetUserNotification", this, notificationHandler, true, "ALL", "0"))
                .execute(new Integer[]{Integer.valueOf(0)});
    }

    public void langENClick(View view) {
        AppGlobals.AppState.versionCode = "EN";
        // The language is saved before the locale is applied and the activity restarted, so the
        // restarted screen reads the new setting.
        SettingsStore.getInstance(this).saveLanguage();
        AppUtils.applyLocale(this);
        restartActivity();
    }

    public void langZHClick(View view) {
        AppGlobals.AppState.versionCode = "ZH";
        // Same order as the English switch.
        SettingsStore.getInstance(this).saveLanguage();
        AppUtils.applyLocale(this);
        restartActivity();
    }

    /**
     * Same contract as the BMW dialog, except that the next step is the change-password
     * disclaimer.
     */
    public final void showFplDialog(String blnconfirm) {
        if (blnconfirm.equals("T")) {
            View vi = getLayoutInflater().inflate(R.layout.bmw_agreement, null, false);
            WebView webview = (WebView) vi.findViewById(R.id.web_view);
            webview.setBackgroundColor(0x00000000);
            AppUtils.loadHtml(webview, "<html><body style=\"background-color: transparent;\" text=\"white\"><p>"
                    + (getString(R.string.fpl_popup_msg)) + "</p></body></html>");

            new AlertDialog.Builder(context)//
                    .setCancelable(false)//
                    .setTitle(getString(R.string.fpl_title))
                    .setView(vi)
                    .setPositiveButton(R.string.confirm, new FplStatusOnListener(this)) //
                    .setNeutralButton(R.string.attach_agreement, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.broker.example/media/521079/fpl-agreement-for-online.pdf"));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.remind_later, new FplStatusOffListener(this)) //
                    .show();
        } else {
            if (AppUtils.checkSessionExpired(blnconfirm))
                AppUtils.handleSessionExpired((Activity) context);
            else
                showChangePwdDisclaimer();
        }
    }

    /**
     * Only one tab, the FX tab group, is registered.
     */
    public final void initTabs() {
        mTabHost = this.getTabHost();
        addTab(R.string.blank, R.drawable.tab_info, PoemsMobileFXTabGroupActivity.class);
    }

    /**
     * Same contract again, with the BCAN login form as the next step. The content comes from the
     * server, not from a local string.
     */
    public final void showGbmDialog(String blnconfirm) {

        if (blnconfirm.equals("T")) {
            View vi = getLayoutInflater().inflate(R.layout.bmw_agreement, null, false);
            WebView webview = (WebView) vi.findViewById(R.id.web_view);
            // ZH and GB are passed through. Every other language code becomes EN.
            String lang = "ZH".equals(AppGlobals.AppState.versionCode) ? "ZH":
                    "GB".equals(AppGlobals.AppState.versionCode) ? "GB":"EN";
            String url = "https://trading.broker.example/App2/GetVal/getMobileContent.asp?mid=GBM&lang=".concat(lang);
            webview.loadUrl(url);
            new AlertDialog.Builder(context)//
                    .setCancelable(false)
                    .setView(vi)
                    .setPositiveButton(R.string.accept_zh, new SetLoginStatusTrueGbmListener(this)) //
                    .setNeutralButton(R.string.remember_later, new SetLoginStatusFalseGbmListener(this))//
                    .setNegativeButton(R.string.gbm_detail, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(getString(R.string.gbm_detail_url)));
                            startActivity(intent);
                        }
                    })
                    .show();
        } else {
            if (AppUtils.checkSessionExpired(blnconfirm))
                AppUtils.handleSessionExpired((Activity) context);
            else
                checkBcanLoginForm();
        }
    }

    public final void setupKeyboardLayoutListener(){

        this.contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                Window window = PoemsMobileTabActivity.this.getWindow();
                View view = window.getDecorView();
                view.getWindowVisibleDisplayFrame(r);

                // This is the top edge of the visible frame, not its height.
                int usefulContentHeight = r.top;

                View contentView = window.findViewById(android.R.id.content);
                int contentViewTop = contentView.getTop();
                // The stored value is the absolute gap between the content view's top and the
                // visible frame's top. For example, a content top of 0 and a frame top of 63 give
                // 63.
                int keyboardHeight = Math.abs(contentViewTop - usefulContentHeight);
                AppGlobals.GlobalCounters = keyboardHeight;

                ViewGroup.LayoutParams params1 = getAdContainer(PoemsMobileTabActivity.this).getLayoutParams();
                // The height is set and read in one chained assignment: sortType minus
                // timeoutSeconds minus rowIndex. For example, 1920 - 63 - 150 gives 1707 pixels
                // for the ad container.
                int adHeight = params1.height = AppGlobals.sortType - AppGlobals.TimeoutHolder.timeoutSeconds - AppGlobals.IndexHolder.rowIndex;
                getAdContainer(PoemsMobileTabActivity.this).setLayoutParams(params1);
                getAdContainer(PoemsMobileTabActivity.this).getLayoutParams().height = adHeight;
                getAdContainer(PoemsMobileTabActivity.this).requestLayout();

                LinearLayout loginPanel = (LinearLayout) PoemsMobileTabActivity.this.findViewById(R.id.lbl_login_panel);
                // Multiplying before dividing keeps the fraction. For example, 1920 * 2 / 7 = 3840
                // / 7 = 548; writing sortType * (2 / 7) would always give 0.
                int topPadding = AppGlobals.sortType * 2 / 7;
                loginPanel.setPadding(0, topPadding, 0, 0);

                // The listener unregisters itself after its first pass, so these sizes and
                // paddings are applied once.
                getLoadingPanel(PoemsMobileTabActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    /**
     * This is one step of the login popup chain. On a value other than "T", with the session still
     * valid, the chain continues with the BMW check.
     */
    public final void showHkbcanDialog(String blnconfirm) {
        if (blnconfirm.equals("T")) {
            View vi = getLayoutInflater().inflate(R.layout.bmw_agreement, null, false);
            WebView webview = (WebView) vi.findViewById(R.id.web_view);
            webview.setBackgroundColor(0x00000000);
            AppUtils.loadHtml(webview, "<html><body style=\"background-color: transparent;\" text=\"white\">"
                    + (getString(R.string.hkbcan_agreement_content)) + "</body></html>");

            new AlertDialog.Builder(context)//
                    .setCancelable(false)//
                    .setTitle(getString(R.string.hkbcan_title))
                    .setView(vi)
                    .setPositiveButton(R.string.hkbcan_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            PoemsMobileTabActivity.resetHkbcanFlag(PoemsMobileTabActivity.this);
                            Intent intent = new Intent(PoemsMobileTabActivity.getContext2(PoemsMobileTabActivity.this), HKBCANFormActivity.class);
                            PoemsMobileTabActivity.this.startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.remember_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PoemsMobileTabActivity.resetHkbcanFlag(PoemsMobileTabActivity.this);
                        }
                    }).show();

        } else {
            if (AppUtils.checkSessionExpired(blnconfirm))
                AppUtils.handleSessionExpired((Activity) context);
            else
                checkBmwPopup();
        }
    }

    public final void showNextNotification() {
        ArrayList list = AppGlobals.AppState.selectedList;
        if (list != null && list.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            String title = ((NotificationMessage) AppGlobals.AppState.selectedList.get(0)).title;
            // An empty title falls back to the default notification title. A null title would
            // throw here.
            if (!title.equals(""))
                builder.setTitle(title);
            else
                builder.setTitle(R.string.msg_NotificationTitle);

            builder.setMessage(((NotificationMessage) AppGlobals.AppState.selectedList.get(0)).message);
            builder.setCancelable(false);
            builder.setNeutralButton(getString(R.string.ok_zh),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        } // onClick
                    });

            builder.show();
            // show() does not wait for the user, so the message leaves the queue as soon as the
            // dialog appears, not when OK is tapped. Each call shows at most one queued message,
            // and an empty or null list does nothing.
            AppGlobals.AppState.selectedList.remove(0);
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On OK, passwordText decides whether the trade screen or the contract screen opens inside
        // the tab group. On any other result it is reset to the menu screen.
        if (requestCode == AppConstants.unsetValue) {
            if (resultCode == RESULT_OK) {
                // Only one tab is ever added, so child 0's context is taken to be the tab group
                // activity, and the cast depends on that.
                TabGroupActivity parentActivity = (PoemsMobileFXTabGroupActivity) mTabHost
                        .getTabContentView().getChildAt(0).getContext();

                if (AppGlobals.AppState.passwordText.equals(AppConstants.ScreenNames.trade)) {
                    Intent intent = new Intent(this, TradeFXActivity.class);
                    parentActivity.launchTab(AppConstants.ScreenNames.trade, intent);
                } else {
                    Intent intent = new Intent(this, CounterDetailFXActivity.class);
                    parentActivity.launchTab(AppConstants.ScreenNames.contract, intent);
                }
            } else {
                AppGlobals.AppState.passwordText = AppConstants.ScreenNames.menu;
            }
        }

        if (requestCode == AppConstants.defaultLevel) {
            if (resultCode == RESULT_OK) {
                // On OK, statusFlag is copied into qtyText, the code is forced to "FX", and the
                // header replaces the second content layout.
                AppGlobals.AppState.qtyText = AppGlobals.AppState.statusFlag;
                AppGlobals.AppState.codeText = "FX";
                this.headerLayout.setVisibility(ViewGroup.VISIBLE);
                this.contentLayout2.setVisibility(ViewGroup.GONE);
            }
        }

    }

    public void onAddPriceAlertClick(View v) {
        // This assumes joinHandler has already been set. A null handler throws.
        AppGlobals.AppState.joinHandler.sendEmptyMessage(0);
    }

    public void onAnnouncementClick(View v) {

        Handler announcementHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                PoemsMobileTabActivity activity = PoemsMobileTabActivity.this;
                // The task's result is read from the data manager only after the task reports back
                // through this handler.
                setPoems(activity, (ArrayList) getDataManager(activity).result);
                PoemsMobileTabActivity.this.showAnnouncementDialog();
            }
        };

        (currentTask = new OrderStatusTask("GetPublicAttentionList",
                PoemsMobileTabActivity.this, announcementHandler, true)).execute(new Integer[]{Integer.valueOf(0)});

    }

    public void onBackClick(View view) {
        // The click is forwarded only when back handling is on and a chart handler exists.
        // Otherwise it does nothing.
        if (backHandled && AppGlobals.AppState.chartHandler != null) {
            AppGlobals.AppState.chartHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly. It always goes through
        // the exit confirmation.
        confirmExit();
    }

    public void onBtnAcctOpeningClick(View v) {
        String url;
        // ZH maps to zh-hk, GB to zh-cn, and every other code to en-us.
        if (AppGlobals.AppState.versionCode.equals("ZH"))
            url = "https://online.broker.example/oao?lang=zh-hk";
        else if (AppGlobals.AppState.versionCode.equals("GB"))
            url = "https://online.broker.example/oao?lang=zh-cn";
        else
            url = "https://online.broker.example/oao?lang=en-us";
        startActivity(new android.content.Intent(
                android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)));
    }

    public void onBtnFreeQuoteClick(View v) {

        startActivity(new Intent(this, FreeQuoteTab.class));

    }

    /**
     * 打開CC交易詳情
     */
    public void onCCTradeDetailsClick(View v){
        String url = getString(R.string.cc_trade_details_uri);
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        startActivity(i);
    }

    public void onClickChatBot(View v){
        // ZH adds the zh-tw suffix and GB adds zh.
        String url = "ZH".equals(AppGlobals.AppState.versionCode) ?
                getString(R.string.chatbot_uri) + "zh-tw" :
                "GB".equals(AppGlobals.AppState.versionCode) ?
                        getString(R.string.chatbot_uri) + "zh" :
                        getString(R.string.chatbot_uri) + "en"; //註: EN & 預設

        Intent intent = new Intent(this, WebViewActivity.class);
        // The address reaches WebViewActivity as the "url" extra.
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void onClickInstagram(View v){
        String url = getString(R.string.instagram_uri);
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        startActivity(i);
    }

    public void onClickUnbindKey(View v){
        String url = getString(R.string.unbind_phkkey_uri);
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        startActivity(i);
    }
}
