package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import unnamed.ActivityHelper;
import unnamed.AppSetup;
import unnamed.BaseActivity;
import unnamed.CrashReporter;
import unnamed.PoemsDatabase;
import unnamed.PreferenceStore;
import unnamed.PushHelper;

/**
 * Main tab screen. It loads language, settings and the shared database before inflating the
 * layout, and it fills the shared screen-name constants from localized strings. It also drives
 * push registration, the landscape chart switch and the password login form.
 */
public class PoemsMobileTabActivity extends BaseActivity implements SensorEventListener, PushHelper.Callback {
    public Timer pollTimer;
    public TimerTask pollTask;
    public TimerTask refreshTask;
    public Timer notifyTimer;
    public float accelX;
    public float accelY;
    public float accelZ;
    public float accelY2;
    public float lastAccelY;
    public Resources appResources;
    public ArrayList itemList;
    public String labelText;
    public String valueText;
    public EditText passwordEdit;
    public RelativeLayout mainLayout;
    public RelativeLayout loginLayout;
    public RelativeLayout bottomLayout;
    public ImageButton passwordToggle;
    public int retryCount;
    public ActivityHelper activityHelper;
    public SensorManager sensorManager;
    public Context context;
    public String mobileSession;
    public Handler bindHandler;
    public Handler workerHandler;
    public Handler handler;
    public Handler messageHandler;
    public PoemsDatabase databaseHelper;
    public SQLiteDatabase database;
    public boolean bSystemOrientationLock = false;
    public boolean bKeyboardShown = false;
    public boolean bFirstLaunch = true;
    public String twoFaTokenKey = "2FA_Token";
    public Boolean firstDigitEntered = Boolean.FALSE;
    public Boolean isFaceDown = Boolean.FALSE;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any exception in here, including a null current screen, product type or trade flag, is
        // printed and swallowed, so the rotation then goes ahead with no chart and no forced
        // portrait.
        try {
            super.onConfigurationChanged(newConfig);

            // Re-read the display metrics on every configuration change, since width and height
            // swap on rotation.
            readDisplayMetrics();

            // A configuration change can reset the locale, so the saved language is applied again.
            AppUtils.wrapContextLocale(PoemsMobileTabActivity.this, AppGlobals.AppState.languageCode);
            String.valueOf(newConfig.orientation);

            // Only a turn to landscape is handled. A landscape view without a chart is forced back
            // to portrait.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Screen names hold localized strings set in onCreate, so this comparison works
                // only after that setup has run in the current language.
                if (AppGlobals.AppState.currentScreen.equals(AppConstants.ScreenNames.contract)) {
                    Intent tIntent = new Intent(PoemsMobileTabActivity.this, FXChartActivity.class);
                    startActivity(tIntent);
                } else if (AppGlobals.AppState.currentScreen.equals(AppConstants.ScreenNames.trade) && (AppGlobals.AppState.productType.equals("Future"))) {
                    // A future opens its chart only when the market flag is "F" and the tab trade
                    // flag is "T". A null market flag falls back to portrait instead of throwing.
                    if (AppGlobals.AppState.priceData.marketFlag != null) {
                        if (AppGlobals.AppState.priceData.marketFlag.equals("F") && AppGlobals.GlobalCounters.tabTradeFlag.equals("T")) {
                            Intent tIntent = new Intent(PoemsMobileTabActivity.this, FutureChartActivity.class);
                            startActivity(tIntent);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                } else if (AppGlobals.AppState.currentScreen.equals(AppConstants.ScreenNames.trade) && (AppGlobals.AppState.productType.equals("FX") || AppGlobals.AppState.productType.equals("Gold"))) {
                    if (AppGlobals.GlobalCounters.tabTradeFlag.equals("T")) {
                        Intent tIntent = new Intent(PoemsMobileTabActivity.this, FXChartActivity.class);
                        startActivity(tIntent);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                } else if (AppGlobals.AppState.currentScreen.equals(AppConstants.ScreenNames.trade) && (AppGlobals.AppState.productType.equals("HKStock"))) {
                    if (AppGlobals.GlobalCounters.tabTradeFlag.equals("T")) {
                        Intent tIntent = new Intent(PoemsMobileTabActivity.this, StockChartActivity.class);
                        startActivity(tIntent);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                } else if (AppGlobals.AppState.currentScreen.equals(AppConstants.ScreenNames.stockDetails) && (AppGlobals.AppState.productType.equals("HKStock"))) {
                    Intent tIntent = new Intent(PoemsMobileTabActivity.this, StockChartActivity.class);
                    startActivity(tIntent);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    public void onContactClick(View v) {
        Dialog dialog = new Dialog(PoemsMobileTabActivity.this);
        dialog.setTitle(AppConstants.pleaseSelectText);
        dialog.setContentView(R.layout.custom_selection_dialog);
        addContactRows(dialog);
        dialog.show();
    }

    public void onFaceBookClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_uri))));
    }

    public void onForgetPasswordClick(View v) {
        String url;
        // Only "EN" and "GB" are matched. Every other code, including an unknown one, gets the
        // "zh" page. A null language code throws.
        if (AppGlobals.AppState.languageCode.equals("EN")) {
            url = "https://trading.broker.example/POEMS2/ContentPage/forgetPwd.asp?iLang=en";
        } else if (AppGlobals.AppState.languageCode.equals("GB")) {
            url = "https://trading.broker.example/POEMS2/ContentPage/forgetPwd.asp?iLang=gb";
        } else {
            url = "https://trading.broker.example/POEMS2/ContentPage/forgetPwd.asp?iLang=zh";
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSetup.init(this);
        CrashReporter.getInstance().setEnabled(true);
        // The VM policy below only logs leaked SQLite and closable objects. It never stops the
        // app.
        StrictMode.ThreadPolicy tpolicy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().permitAll().build();
        StrictMode.setThreadPolicy(tpolicy);
        StrictMode.VmPolicy vpolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build();
        StrictMode.setVmPolicy(vpolicy);

        // Start in portrait. Landscape is allowed only through the chart switch in
        // onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The language must be loaded and applied before any getString call and before
        // setContentView, or the screen names and layout come out in the wrong language.
        SettingsStore.getInstance(this).loadLanguage();
        AppUtils.wrapContextLocale(PoemsMobileTabActivity.this, AppGlobals.AppState.languageCode);
        SettingsStore.getInstance(this).loadSettings();
        // The helper is also published globally, so it must exist before any code that reads
        // AppGlobals.sharedDatabase.
        PoemsDatabase newDatabaseHelper = new PoemsDatabase(this);
        databaseHelper = newDatabaseHelper;
        AppGlobals.sharedDatabase = newDatabaseHelper;
        database = newDatabaseHelper.getDatabase();
        // super.onCreate runs only after the locale and database are ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        context = this;
        CompoundButton rememberPasswordCheck = (CheckBox) findViewById(R.id.chkRememberPWD4Trade);
        rememberPasswordCheck.setChecked(AppGlobals.AppState.rememberPassword);
        rememberPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppGlobals.AppState.rememberPassword = isChecked;
                // The setting is saved on every toggle, not when the form is submitted.
                SettingsStore.getInstance(PoemsMobileTabActivity.getContext2(PoemsMobileTabActivity.this)).saveSettings();
            }
        });


        // These names are compared by equals with the current screen elsewhere. Names built from
        // the same string cannot be told apart: all the search screens share one string, and so do
        // stopOrder and stopOrderDetails.
        AppConstants.ScreenNames.contract = getString(R.string.counterDetail_zh);
        AppConstants.ScreenNames.orderDetails = getString(R.string.order_details);
        AppConstants.ScreenNames.menu = getString(R.string.home);
        AppConstants.ScreenNames.position = getString(R.string.openposition_zh);
        AppConstants.ScreenNames.order = getString(R.string.order_zh);
        AppConstants.ScreenNames.trade = getString(R.string.trade_zh);
        AppConstants.ScreenNames.watchList = getString(R.string.watchList_zh);
        AppConstants.ScreenNames.defaultList = getString(R.string.defaultList);
        AppConstants.ScreenNames.bookStock = getString(R.string.book_stock);
        AppConstants.ScreenNames.cancelBooking = getString(R.string.cancel_booking);
        AppConstants.ScreenNames.portfolio = getString(R.string.portfolio);
        AppConstants.ScreenNames.searchStock = getString(R.string.search);
        AppConstants.ScreenNames.searchPortfolio = getString(R.string.search);
        AppConstants.ScreenNames.searchNews = getString(R.string.search);
        AppConstants.ScreenNames.searchQuote = getString(R.string.search);
        AppConstants.ScreenNames.searchHome = getString(R.string.search);
        AppConstants.ScreenNames.searchOrder = getString(R.string.search);
        AppConstants.ScreenNames.optionChain = getString(R.string.option_chain);
        AppConstants.ScreenNames.realtimeQuote = getString(R.string.realtime_quote);
        AppConstants.ScreenNames.stockDetails = getString(R.string.stockDetail);
        AppConstants.ScreenNames.settings = getString(R.string.settings);
        AppConstants.ScreenNames.top20 = getString(R.string.top20);
        AppConstants.ScreenNames.news = getString(R.string.news);
        AppConstants.ScreenNames.applyIpo = getString(R.string.ApplyIPO);
        AppConstants.ScreenNames.applyIpoStatus = getString(R.string.ApplyIPOOrderStatus);
        AppConstants.ScreenNames.ipoStatusDetail = getString(R.string.ApplyIPOOrderStatusDetail);
        AppConstants.ScreenNames.notificationFunction = getString(R.string.notificationFunction);
        AppConstants.ScreenNames.withdrawMoney = getString(R.string.WithdrawMoney);
        AppConstants.ScreenNames.withdrawMoneyDetail = getString(R.string.WithdrawMoneyDetail);
        AppConstants.ScreenNames.announcement = getString(R.string.announcement);
        AppConstants.ScreenNames.priceAlert = getString(R.string.PriceAlert);
        AppConstants.ScreenNames.priceAlertDetails = getString(R.string.PriceAlertDetails);
        AppConstants.ScreenNames.stopOrder = getString(R.string.StopLoss);
        AppConstants.ScreenNames.stopOrderDetails = getString(R.string.StopLoss);

        AppConstants.RankingType.gainer = getString(R.string.Gainer);
        AppConstants.RankingType.loser = getString(R.string.Loser);
        AppConstants.RankingType.volume = getString(R.string.Volume);
        AppConstants.RankingType.turnover = getString(R.string.Turnover);
        AppConstants.pleaseSelectText = getString(R.string.select_hint);

        AppConstants.TradeSide.buy = getString(R.string.status_bid_zh);
        AppConstants.TradeSide.sell = getString(R.string.status_ask_zh);

        AppConstants.TradeSideCode.buyCode = getString(R.string.buy);
        AppConstants.TradeSideCode.sellCode = getString(R.string.sell);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        initViews();
        startPollTimer();
        startNotifyTimer();
        initProgressDialog();
        registerLayoutListeners();
        readDisplayMetrics();
        setupKeyboardLayoutListener();
        checkAppVersion();

        // The accelerometer is registered only below API 30. On newer devices sensorManager stays
        // null.
        if (Build.VERSION.SDK_INT < 30) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Set only after the timers, views and listeners above have been set up.
        AppGlobals.isMainStarted = true;

        /////// Push Notification ///////////
        bindHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // A non-empty session switches notifications off and shows the session alert. A
                // null session throws here.
                if (!mobileSession.equals("")) {
                    updateNotificationSetting(false);
                    PoemsMobileTabActivity.showSessionAlert(PoemsMobileTabActivity.this,
                            PoemsMobileTabActivity.getContext2(PoemsMobileTabActivity.this), mobileSession);
                } else {
                    AppGlobals.AppState.DeviceInfo.screenNames = AppConstants.appCode;
                    String registrationId = JPushInterface.getRegistrationID(getApplicationContext());
                    // With an empty registration ID, binding and tag setup are skipped, but the
                    // dialog below is still shown.
                    if (!registrationId.isEmpty()) {
                        AppGlobals.AppState.DeviceInfo.registrationId = registrationId;
                        PoemsMobileTabActivity.getWorkerHandler(PoemsMobileTabActivity.this).sendEmptyMessage(1);
                        // each JPush tag call takes the next sequence number
                        Context tagContext = PoemsMobileTabActivity.getContext2(PoemsMobileTabActivity.this);
                        // For example, if the count is 0, setTags uses 1 and getAllTags uses 2,
                        // and the count is left at 2.
                        int setTagsSequence = PoemsMobileTabActivity.getRetryCount(PoemsMobileTabActivity.this) + 1;
                        PoemsMobileTabActivity.setRetryCount(PoemsMobileTabActivity.this, setTagsSequence);
                        JPushInterface.setTags(tagContext, setTagsSequence, new HashSet<>(Arrays.asList("SYSTEM", "PROMOTION")));
                        Context allTagsContext = PoemsMobileTabActivity.getContext2(PoemsMobileTabActivity.this);
                        int getTagsSequence = PoemsMobileTabActivity.getRetryCount(PoemsMobileTabActivity.this) + 1;
                        PoemsMobileTabActivity.setRetryCount(PoemsMobileTabActivity.this, getTagsSequence);
                        JPushInterface.getAllTags(allTagsContext, getTagsSequence);
                    }

                    PoemsMobileTabActivity.showDialogMessage(PoemsMobileTabActivity.this,
                            PoemsMobileTabActivity.getContext2(PoemsMobileTabActivity.this),
                            AppGlobals.AppState.DeviceInfo.screenNames);
                }
            }
        };


        workerHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Message 1 turns notifications on, and any other value turns them off. The
                // registration ID is bound in both cases.
                if (message.what == 1) {
                    updateNotificationSetting(true);
                } else {
                    updateNotificationSetting(false);
                }
                PoemsMobileTabActivity.bindRegistrationId(PoemsMobileTabActivity.this,
                        PoemsMobileTabActivity.getContext2(PoemsMobileTabActivity.this),
                        AppGlobals.AppState.DeviceInfo.registrationId);
            }
        };


        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                PoemsMobileTabActivity.updateUi(PoemsMobileTabActivity.this);
            }
        };
        messageHandler = new UserApprovalHandler(this);
        /////// End of Push Notification ///////////

        checkRootAccess();
        prepareLoginForm();

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This flag is true while the text is masked, so the branch below unmasks it and
                // shows the closed icon.
                boolean isVisible = PoemsMobileTabActivity.getPasswordInput(PoemsMobileTabActivity.this).getTransformationMethod().getClass()
                        .getSimpleName().equals("PasswordTransformationMethod");

                if (isVisible) {
                    PoemsMobileTabActivity.getPasswordInput(PoemsMobileTabActivity.this).setTransformationMethod(new SingleLineTransformationMethod());
                    PoemsMobileTabActivity.getRefreshButton(PoemsMobileTabActivity.this).setImageResource(R.drawable.ic_toggle_closed);
                } else {
                    PoemsMobileTabActivity.getPasswordInput(PoemsMobileTabActivity.this).setTransformationMethod(new PasswordTransformationMethod());
                    PoemsMobileTabActivity.getRefreshButton(PoemsMobileTabActivity.this).setImageResource(R.drawable.ic_toggle_open);
                }

                // Move the cursor to the end of the text after swapping the transformation method.
                PoemsMobileTabActivity.getPasswordInput(PoemsMobileTabActivity.this)
                        .setSelection(PoemsMobileTabActivity.getPasswordInput(PoemsMobileTabActivity.this).getText().length());
            }
        }) ;

        // The OTP is applied right away, while the intent itself is handled only after the delay
        // below.
        applyOtpFromIntent(getIntent());

        Handler handler = new Handler();

        // Three seconds after creation, a pending 2FA login is resumed, unless a login dialog is
        // already showing.
        int delay = 3000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Code to execute after the delay
                PreferenceStore preferenceStorage = new PreferenceStore(PoemsMobileTabActivity.getContext2(PoemsMobileTabActivity.this));
                if(PoemsMobileTabActivity.getLoginDialog(PoemsMobileTabActivity.this) == null && preferenceStorage.contains("is2FALogin")) {

                    // Both keys are removed after reading, so the saved result resumes the 2FA
                    // login at most once.
                    AppGlobals.AppState.loginToken = preferenceStorage.getString("loginResult");
                    preferenceStorage.remove("loginResult");
                    preferenceStorage.remove("is2FALogin");

                    PoemsMobileTabActivity.show2FaLogin(PoemsMobileTabActivity.this, "", "", Boolean.FALSE);
                }
                // This runs whether or not a 2FA login was resumed.
                PoemsMobileTabActivity.handleIntent(PoemsMobileTabActivity.this, getIntent());
            }
        }, delay);
    }

    @Override
    public void onDestroy() {
        // Push resources are released and the app goes back to login before the base class tears
        // down.
        PushHelper.release();
        AppUtils.returnToLogin(this);
        super.onDestroy();
    }
}
