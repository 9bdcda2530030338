/*
 * Runs the stock main menu screen hosted inside a tab group and keeps its shared state in the
 * static fields of AppState. onCreate saves the previous product, sets "HKStock", builds a spinner
 * dialog and, the first time, starts a chain of background requests. The chain runs watch-list
 * pages, then watch-list details, then trade reference data and account info, and ends in
 * navigatePendingScreen. Each menu click checks the two inactive flags and either launches a
 * screen through the parent TabGroupActivity or shows a not-activated alert. Rights and SBL info
 * load separately and adjust the Top 20 button, the tab bar and the SBL application flow.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState.FeatureFlags;
import com.hk.braneno.poemsMobileFX.AppGlobals.NavConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.HkPageNames;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.AsyncLoader;
import unnamed.BaseActivity2;
import unnamed.ActivityOpenTask;
import unnamed.OrderStatusTask;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;
import unnamed.PreferenceStore;

/**
 * Many handlers cast getParent() to TabGroupActivity, so this activity must be hosted by one, and
 * onCreate must run before any handler that uses tabGroup.
 */
public class PoemsMobileStockMenuActivity extends BaseActivity2 {
    /**
     * Static, so it is shared by every instance. onResume reads it: "TRADE" or "COUNTERDETAIL"
     * opens a screen once and then resets it to "".
     */
    public static String pendingTab = "";
    /**
     * Set to the parent in onCreate. It serves as the context for dialogs, rows and tasks, and is
     * cast to Activity or TabGroupActivity where needed.
     */
    public Context tabGroup;
    /**
     * Holds the task most recently started by the load chain; each step of the chain overwrites
     * it.
     */
    public OrderStatusTask currentTask;
    public ProgressDialog loadingDialog;
    public Handler loginHandler;
    public Handler authHandler;

    /**
     * These three fields are filled from the SBL apply reply and compared case-insensitively with
     * "T" or "F". Until that reply arrives all three are "". onSBLApplClick then matches no
     * specific branch and shows the connection-failed message.
     */
    public String acctOpened = "";
    public String applSubmitted = "";
    public String sblEligible = "";

    /**
     * Runs through authHandler after the "loginFX" task started from the gold login dialog. "F"
     * and "S" show their messages and clear itemCode and messageText; messageText holds the typed
     * password. Any other flag longer than one character is kept as itemCode and opens the gold
     * menu. A one-character or empty flag shows the auth-fail message.
     */
    private void handleAuthResult() {

        if (AppState.statusFlag.equals("F")) {
            AppUtils.showMessageDialog(getString(R.string.login_fail_zh), getParent());
            AppState.itemCode = "";
            AppState.messageText = "";
        } else if (AppState.statusFlag.equals("S")) {
            AppUtils.showMessageDialog(getString(R.string.account_frozen_zh), getParent());
            AppState.itemCode = "";
            AppState.messageText = "";
        }else {
            // For example, a two-character flag such as "XY" passes and opens the gold menu, while
            // "P" fails this test and falls to the auth-fail branch.
            if (AppState.statusFlag.length() > 1) {
                AppState.itemCode = AppState.statusFlag;
                ((TabGroupActivity) this.tabGroup).openGoldMenu();
            } else {
                AppUtils.showMessageDialog(getString(R.string.auth_fail), getParent());
                AppState.itemCode = "";
                AppState.messageText = "";
            }

        }
    }

    /**
     * Reacts to AppState.statusFlag after a login request. "P" switches to HKStock, refreshes the
     * tab bar and restarts loadMarketData. Session-expired flags go to the expiry handler. "F",
     * "S" and other failures clear poemsId. After that, an empty poemsId undoes the product switch
     * made in onCreate.
     */
    private void handleLoginResult() {

        if (AppState.statusFlag.equals("F")) {
            AppUtils.showMessageDialog(getString(R.string.login_fail_zh), getParent());
            AppState.poemsId = "";
        } else if (AppState.statusFlag.equals("S")) {
            AppUtils.showMessageDialog(getString(R.string.account_frozen_zh), getParent());
            AppState.poemsId = "";
        } else if (AppState.statusFlag.equals("P")){
            AppState.currentProduct = "HKStock";
            AppUtils.updateTabBar(this);
            loadMarketData();
        }else {
            // This branch leaves poemsId untouched, so the block below runs only if poemsId was
            // already empty.
            if(AppUtils.checkSessionExpired(AppState.statusFlag)){
                AppUtils.handleSessionExpired((Activity) tabGroup);
            }else{
                AppUtils.showMessageDialog(getString(R.string.auth_fail), getParent());
                AppState.poemsId = "";
            }

        }
        // On failure, the product saved into dateText by onCreate is restored. isSelected is
        // cleared so the next onCreate reloads market data, and the previously selected tab is
        // reopened.
        if (AppState.poemsId.equals("")) {
            AppState.currentProduct = AppState.dateText;
            AppState.isSelected = false;

            // The catch keeps a failed dismiss from skipping the tab reopen below.
            try {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppUtils.openCurrentTab(getParent());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mainmenu_stock);

        // Saves the product active before this screen. handleLoginResult restores it from dateText
        // if login fails, so this must happen before currentProduct is overwritten.
        AppState.dateText = AppState.currentProduct;
        AppState.currentProduct = "HKStock";
        AppState.currentScreenName = ScreenNames.menu;

        // Built on the parent's context, like the other dialogs here. onResume shows it while a
        // pending screen opens, and handleLoginResult dismisses it.
        loadingDialog = new LoadingDialog(getParent());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getString(R.string.Loading));
        // onResume sets this back to false when it consumes a pending tab.
        AppGlobals.sessionTimeoutPaused = true;
        View view = getWindow().getDecorView();
        view.setFocusable(true);
        view.requestFocus();
        // Must be set before loadMarketData below, which casts tabGroup to Activity for its tasks.
        tabGroup = getParent();

        // Both handlers are created on the main thread, so handleLoginResult and handleAuthResult
        // run there and can show dialogs.
        loginHandler = new Handler() {
            public void handleMessage(Message msg) {
                handleLoginResult();
            }
        };

        authHandler = new Handler() {
            public void handleMessage(Message msg) {
                handleAuthResult();
            }
        };


        AppUtils.updateTabBar(this);
        AppUtils.adjustFourManuRows(this, this.getResources());

        // Market data loads only once per selection. isSelected stays true until handleLoginResult
        // resets it after a failed login.
        if (AppState.isSelected == false) {
            AppState.currentProduct = "HKStock";
            loadMarketData();
            AppState.isSelected = true;
        }

        // These three loads are independent and run in parallel with the market-data chain; their
        // results arrive in any order.
        loadAcctKey();
        loadRights();
        loadSblApplyInfo();

        // The decommission notice is shown only once
        PreferenceStore prefStore = new PreferenceStore(tabGroup);
        // The preference is written before the dialog is shown, so closing it without acting still
        // counts as shown. The notice appears only when stock options, AppState.isEnabled and
        // futures are all off.
        if (!FeatureFlags.showStockOption &&
                !AppState.isEnabled &&
                !FeatureFlags.showFuture &&
                !prefStore.getBoolean("decommissionedMsgShown")
        ) {
            prefStore.putBoolean("decommissionedMsgShown", true);
            showDecommissionedNotice(tabGroup);
        }

    }

    /**
     * Runs on the thread pool, so it does not wait behind tasks on AsyncTask's serial executor.
     * The plain Handler passed here means nothing in this class reacts to the result.
     */
    private void loadAcctKey() {
        new OrderStatusTask("GetAcctKey", this.getParent(), new Handler(),
                false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    /**
     * The flag is cleared first, so the navigation happens at most once per setting. tabHome must
     * match "WatchList", "OrderSatus" or "Position" exactly; any other value does nothing. A fresh
     * View is passed because the click handlers ignore their argument.
     */
    public void navigatePendingScreen() {
        if (NavConstants.isEnabled) {
            NavConstants.isEnabled = false;

            if (NavConstants.tabHome.equals("WatchList")) {
                onWatchlistClick(new View(this));
            } else if (NavConstants.tabHome.equals("OrderSatus")) {
                onOrderStatusClick(new View(this));
            } else if (NavConstants.tabHome.equals("Position")) {
                onOpenPositionClick(new View(this));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If either inactive flag is true, the not-activated alert is shown instead. The same gate
     * guards order status, watch list, stock detail, trade and Top 20.
     */
    public void onOpenPositionClick(View v) {
        if (!AppState.isStockInactive && !AppState.isForeignStockInactive) {
            showOpenPositionDialog();
        } else {
            AlertDialog.Builder ad = new AlertDialog.Builder(getParent());
            ad.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            ad.setMessage(R.string.trading_platform_not_activated_msg);
            ad.setTitle(getString(R.string.app_name));
            ad.show();
        }
    }

    public void onOrderStatusClick(View v) {
        if (!AppState.isStockInactive && !AppState.isForeignStockInactive) {
            Intent intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
            ((TabGroupActivity) getParent()).launchTab(ScreenNames.order, intent);
        } else {
            AlertDialog.Builder ad = new AlertDialog.Builder(getParent());
            ad.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            ad.setMessage(R.string.trading_platform_not_activated_msg);
            ad.setTitle(getString(R.string.app_name));
            ad.show();
        }
    }

    /**
     * Unlike the gated items, settings opens regardless of the inactive flags and builds its
     * intent on this activity rather than the parent.
     */
    public void onSettingsClick(View v) {
        Intent intent = new Intent(this, HKStockSettingsActivity.class);
        ((TabGroupActivity) getParent()).launchTab(ScreenNames.settings, intent);
    }

    public void onWatchlistClick(View v) {
        if (!AppState.isStockInactive && !AppState.isForeignStockInactive) {
            Intent intent = new Intent(getParent(), WatchListViewPagerStockActivity.class);
            ((TabGroupActivity) getParent()).launchTab(ScreenNames.watchList, intent);
        } else {
            AlertDialog.Builder ad = new AlertDialog.Builder(getParent());
            ad.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            ad.setMessage(R.string.trading_platform_not_activated_msg);
            ad.setTitle(getString(R.string.app_name));
            ad.show();
        }
    }

    public void onAnnouncementClick(View v) {
        Intent intent = new Intent(getParent(), AnnouncementActivity.class);
        ((TabGroupActivity) getParent()).launchTab(ScreenNames.announcement, intent);
    }

    public void onNewsClick(View v) {
        Intent intent = new Intent(getParent(), NewsActivity.class);
        ((TabGroupActivity) getParent()).launchTab(ScreenNames.news, intent);
    }

    /**
     * Shows a selection dialog with two 50dp rows, deposit and withdraw. Each row dismisses the
     * dialog first and then launches its screen through the tab group.
     */
    public void onDepositClick(View v) {

        final Dialog Dialog = new Dialog(getParent());
        Dialog.setTitle(AppConstants.pleaseSelectText);
        Dialog.setContentView(R.layout.custom_selection_dialog);

        LinearLayout selectionPanel = (LinearLayout) Dialog.findViewById(R.id.SelectionPanel);
        Resources r = getResources();
        float scale = 50;  // row height in dp
        // Converts dp to pixels for the current density. For example, 50dp at density 2.0 gives
        // 100px and at 1.5 gives 75px; the value is rounded when used as the row height.
        float height_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scale, r.getDisplayMetrics());

        TextView txtview = new TextView(tabGroup, null);
        txtview.setText(getString(R.string.deposit_zh));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(height_px));
        txtview.setLayoutParams(lp);
        txtview.setGravity(Gravity.CENTER);
        txtview.setSingleLine();
        txtview.setTextSize(14);
        txtview.setTextColor(r.getColor(R.color.black));

        LinearLayout myLinearLayout = new LinearLayout(tabGroup, null);
        myLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (Dialog != null) {
                        if (Dialog.isShowing())
                            Dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(getParent(), DepositActivity.class);
                ((TabGroupActivity) PoemsMobileStockMenuActivity.this.getParent()).launchTab(ScreenNames.deposit, intent);

            }
        });

        myLinearLayout.addView(txtview);   // add textview into linear layout
        myLinearLayout.setBackgroundResource(R.drawable.top_bot_right_border);
        selectionPanel.addView(myLinearLayout);  // add linear layout into custom selection dialog

        // The second row reuses the txtview and lp variables. The first row has already been
        // added, so replacing the references does not affect it.
        txtview = new TextView(tabGroup, null);
        txtview.setText(getString(R.string.WithdrawMoney));
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(height_px));
        txtview.setLayoutParams(lp);
        txtview.setGravity(Gravity.CENTER);
        txtview.setSingleLine();
        txtview.setTextSize(14);
        txtview.setTextColor(r.getColor(R.color.black));

        myLinearLayout = new LinearLayout(tabGroup, null);

        myLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (Dialog != null) {
                        if (Dialog.isShowing())
                            Dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(getParent(), WithdrawMoneyActivity.class);
                ((TabGroupActivity) PoemsMobileStockMenuActivity.this.getParent()).launchTab(ScreenNames.withdrawMoney, intent);

            }
        });
        myLinearLayout.addView(txtview);
        myLinearLayout.setBackgroundResource(R.drawable.top_bot_right_border);
        selectionPanel.addView(myLinearLayout);
        Dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
            }
        });

        Dialog.show();
    }

    /**
     * Clears priceData and sets hasPending before choosing a path. When both isSearching and
     * isRefreshing are true the gold menu opens directly; otherwise a login dialog is shown,
     * pre-filled with poemsId.
     */
    public void onGoldTabClick(View v) {

        AppState.priceData = null;
        AppState.hasPending = true;
        if (AppState.isSearching && AppState.isRefreshing) {
            ((TabGroupActivity) getParent()).openGoldMenu();
            AppState.currentScreenName = ScreenNames.menu;
        } else {
            final Dialog dialog = new Dialog(getParent());
            final Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.gold_login);

            final EditText accountInput = (EditText) dialog.findViewById(R.id.gold_acctNo);
            final EditText passwordInput = (EditText) dialog.findViewById(R.id.gold_password);
            accountInput.setText(AppState.poemsId);

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    // Asks for the soft keyboard only once the dialog is showing, so the account
                    // field is attached to a window.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(accountInput, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            Button login = (Button) dialog.findViewById(R.id.gold_btn_ok);
            login.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The argument layout is: [0] account, [1] password, [2] the fixed "B", [3]
                    // pathName. The password is also kept in AppState.messageText, which
                    // handleAuthResult clears on failure.
                    Object[] arr = new Object[4];
                    arr[0] = accountInput.getText().toString();
                    AppState.messageText = passwordInput.getText().toString();
                    arr[1] = AppState.messageText;
                    arr[2] = "B";
                    arr[3] = AppState.pathName;

                    // Bound to authHandler, so handleAuthResult runs when the login finishes. The
                    // dialog is dismissed before the task starts.
                    OrderStatusTask task = new OrderStatusTask(
                            "loginFX",
                            (Activity) tabGroup,
                            authHandler,
                            true, arr);

                    try {
                        if (dialog != null) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Started with execute, so it runs on AsyncTask's default serial executor
                    // rather than the thread pool used by the other loads here.
                    task.execute(0);
                }
            });

            Button cancel = (Button) dialog.findViewById(R.id.gold_btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (dialog != null) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * With no stock chosen, the method records stockDetails in defaultTab and opens the search
     * screen. Otherwise it opens the details screen directly; both are launched under the
     * stockDetails key.
     */
    public void onStockDetailClick(View v) {
        if (!AppState.isStockInactive && !AppState.isForeignStockInactive) {
            if (AppState.stockInfo == null) {
                AppState.defaultTab = ScreenNames.stockDetails;
                Intent intent = new Intent(getParent(), SearchCCStockActivity.class);
                ((TabGroupActivity) getParent()).launchTab(ScreenNames.stockDetails, intent);
            } else {
                Intent intent = new Intent(getParent(), HKStockCounterDetailsWithCCStockActivity.class);
                ((TabGroupActivity) getParent()).launchTab(ScreenNames.stockDetails, intent);
            }
        } else {
            AlertDialog.Builder ad = new AlertDialog.Builder(getParent());
            ad.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            ad.setMessage(R.string.trading_platform_not_activated_msg);
            ad.setTitle(getString(R.string.app_name));
            ad.show();
        }
    }

    /**
     * With no stock chosen, it opens search under the searchOrder key with defaultTab set to
     * trade. Otherwise the advanced trade screen is used only when defaultTabId is the advance
     * trade page and advanceFlag is "1". For example, the advance page with advanceFlag "0" still
     * opens normal trade.
     */
    public void onTradeClick(View v) {
        if (!AppState.isStockInactive && !AppState.isForeignStockInactive) {
            Intent intent;
            if (AppState.stockInfo == null) {
                AppState.defaultTab = ScreenNames.trade;
                intent = new Intent(this, SearchCCStockActivity.class);
                ((TabGroupActivity) getParent()).launchTab(ScreenNames.searchOrder, intent);
                return;
            } else {
                if (NavConstants.defaultTabId.equals(HkPageNames.hkAdvanceTradePage) && AppState.advanceFlag.equals("1")) {
                    //Advance HKStock Trade
                    intent = new Intent(getParent(), TradeAdvanceCCStockActivity.class);
                } else {
                    //Normal HKStock Trade
                    intent = new Intent(getParent(), TradeCCStockActivity.class);
                }
                ((TabGroupActivity) getParent()).launchTab(ScreenNames.trade, intent);
            }
        } else {
            AlertDialog.Builder ad = new AlertDialog.Builder(getParent());
            ad.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            ad.setMessage(R.string.trading_platform_not_activated_msg);
            ad.setTitle(getString(R.string.app_name));
            ad.show();
        }
    }

    /**
     * This click is also affected by loadRights, which disables the Top 20 button unless
     * advanceFlag is "1".
     */
    public void onTop20Click(View v) {
        if (!AppState.isStockInactive && !AppState.isForeignStockInactive) {
            Intent intent;
            intent = new Intent(getParent(), Top20HKStockActivity.class);
            ((TabGroupActivity) getParent()).launchTab(ScreenNames.top20, intent);
        } else {
            AlertDialog.Builder ad = new AlertDialog.Builder(getParent());
            ad.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            ad.setMessage(R.string.trading_platform_not_activated_msg);
            ad.setTitle(getString(R.string.app_name));
            ad.show();
        }
    }

    /**
     * Fills a selection dialog with phone rows from addContactRows and shows it.
     */
    public void onContactClick(View v) {
        final Dialog Dialog = new Dialog(getParent());
        Dialog.setTitle(AppConstants.pleaseSelectText);
        Dialog.setContentView(R.layout.custom_selection_dialog);

        addContactRows(Dialog);
        Dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
            }
        });

        Dialog.show();
    }

    /**
     * Adds up to three 50dp rows. The AE row appears only when addressText is non-empty; the
     * customer service and trading rows are always added. Each row dismisses the dialog and then
     * opens the dialer.
     */
    private void addContactRows(final Dialog Dialog) {

        float scale = 50;  // row height in dp

        LinearLayout selectionPanel = (LinearLayout) Dialog.findViewById(R.id.SelectionPanel);
        Resources r = getResources();
        float height_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scale, r.getDisplayMetrics());

        if (!AppState.addressText.equals("")) {
            //Display the AETel if it is not ""
            final String AETel = AppState.addressText;
            String addressCSVal = getString(R.string.AETel) + ":" + AETel;

            TextView txtview = new TextView(tabGroup, null);
            txtview.setText(addressCSVal);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(height_px));
            txtview.setLayoutParams(lp);
            txtview.setGravity(Gravity.CENTER);
            txtview.setSingleLine();
            txtview.setTextSize(14);
            txtview.setTextColor(r.getColor(R.color.black));

            LinearLayout myLinearLayout = new LinearLayout(tabGroup, null);
            myLinearLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reads AppState.addressText at click time, not the captured AETel.
                    // ACTION_DIAL fills in the dialer without placing the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppState.addressText));
                    try {
                        if (Dialog != null)
                            if (Dialog.isShowing())
                                Dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });

            myLinearLayout.addView(txtview);
            myLinearLayout.setBackgroundResource(R.drawable.top_bot_right_border);
            selectionPanel.addView(myLinearLayout);
        }
        //Display customer center tel no.
        final String CSTel = getString(R.string.contact_cs_uri).replace("tel:", "");
        String customerCareVal = getString(R.string.CSTel) + ":" + CSTel;
        TextView txtview = new TextView(tabGroup, null);
        txtview.setText(customerCareVal);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(height_px));
        txtview.setLayoutParams(lp);
        txtview.setGravity(Gravity.CENTER);
        txtview.setSingleLine();
        txtview.setTextSize(14);
        txtview.setTextColor(r.getColor(R.color.black));

        LinearLayout myLinearLayout = new LinearLayout(tabGroup, null);
        myLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_cs_uri)));
                try {
                    if (Dialog != null)
                        if (Dialog.isShowing())
                            Dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });

        myLinearLayout.addView(txtview);
        myLinearLayout.setBackgroundResource(R.drawable.top_bot_right_border);
        selectionPanel.addView(myLinearLayout);
        //Display Order trading rep. tel no.
        final String HKTel = getString(R.string.contact_hkstock_uri).replace("tel:", "");
        String orderTradeVal = getString(R.string.ATSTel) + ":" + HKTel;

        txtview = new TextView(tabGroup, null);
        txtview.setText(orderTradeVal);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(height_px));
        txtview.setLayoutParams(lp);
        txtview.setGravity(Gravity.CENTER);
        txtview.setSingleLine();
        txtview.setTextSize(14);
        txtview.setTextColor(r.getColor(R.color.black));

        myLinearLayout = new LinearLayout(tabGroup, null);
        myLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_hkstock_uri)));
                try {
                    if (Dialog != null)
                        if (Dialog.isShowing())
                            Dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });

        myLinearLayout.addView(txtview);
        myLinearLayout.setBackgroundResource(R.drawable.top_bot_right_border);
        selectionPanel.addView(myLinearLayout);
    }

    public void onBusinessClick(View v) {
        AppState.currentScreenName = ScreenNames.businessManage;
        Intent intent = new Intent(getParent(), BusinessWebViewActivity.class);
        ((TabGroupActivity) getParent()).launchTab(ScreenNames.businessManage, intent);
    }

    /**
     * Each product-tab handler opens its menu through the tab group, then clears the cached
     * priceData (stockInfo for foreign stock and IPO) and marks the screen as the menu.
     */
    public void onFXTabClick(View v) {

        ((TabGroupActivity) getParent()).openFxMenu();
        AppState.priceData = null;
        AppState.currentScreenName = ScreenNames.menu;
    }

    public void onFutureTabClick(View v) {

        ((TabGroupActivity) getParent()).openFutureMenu();
        AppState.priceData = null;
        AppState.currentScreenName = ScreenNames.menu;
    }

    public void onForeignFutureTabClick(View v) {

        ((TabGroupActivity) getParent()).openForeignFutureMenu();
        AppState.priceData = null;
        AppState.currentScreenName = ScreenNames.menu;

    }

    /**
     * This handler clears stockInfo rather than priceData, so stock detail and trade go back to
     * the search screen afterwards.
     */
    public void onForeignStockTabClick(View v) {

        ((TabGroupActivity) getParent()).openForeignStockMenu();
        AppState.stockInfo = null;
        AppState.currentScreenName = ScreenNames.menu;

    }

    public void onStockOptionTabClick(View v) {

        ((TabGroupActivity) getParent()).openStockOptionMenu();
        AppState.priceData = null;
        AppState.currentScreenName = ScreenNames.menu;
    }


    public void onIPOTabClick(View v) {

        ((TabGroupActivity) getParent()).openIPOMenu();
        AppState.stockInfo = null;
        AppState.currentScreenName = ScreenNames.menu;

    }

    /**
     * Starts the help page directly with startActivity instead of launchTab, so it is not opened
     * through the tab group.
     */
    public void onHelpClick(View v) {

        Intent intent = new Intent(getParent(), HKStockHelpPageActivity.class);
        startActivity(intent);
    }

    /**
     * The branches are checked in order. "F","F","T" opens the SBL application. A "T" in
     * acctOpened or applSubmitted shows its notice, and sblEligible "F" shows not-opened. Anything
     * else, including the empty fields before the reply arrives, shows the connection-failed
     * message.
     */
    public void onSBLApplClick(View v) {

        if (acctOpened.equalsIgnoreCase("F") && applSubmitted.equalsIgnoreCase("F") && sblEligible.equalsIgnoreCase("T")) {

            Intent intent = new Intent(getParent(), SBLMainActivity.class);
            startActivity(intent);
        } else if (acctOpened.equalsIgnoreCase("T")) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent()).setMessage(R.string.acc_already_opened_mg)
                    .setNeutralButton(R.string.ok_zh, null);

            // show() returns the created dialog, so its message view exists and can be centred.
            AlertDialog alert = alertDialog.show();
            TextView msg = (TextView) alert.findViewById(android.R.id.message);
            msg.setGravity(Gravity.CENTER);
        } else if (applSubmitted.equalsIgnoreCase("T")) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent()).setMessage(R.string.appl_submitted_mg)
                    .setNeutralButton(R.string.ok_zh, null);

            AlertDialog alert = alertDialog.show();
            TextView msg = (TextView) alert.findViewById(android.R.id.message);
            msg.setGravity(Gravity.CENTER);
        } else if (sblEligible.equalsIgnoreCase("F")) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent()).setMessage(R.string.acc_not_yet_opened_msg)
                    .setNeutralButton(R.string.ok_zh, null);

            AlertDialog alert = alertDialog.show();
            TextView msg = (TextView) alert.findViewById(android.R.id.message);
            msg.setGravity(Gravity.CENTER);
        } else {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent()).setMessage(R.string.con_failed_try_again_msg)
                    .setNeutralButton(R.string.ok_zh, null);

            AlertDialog alert = alertDialog.show();
            TextView msg = (TextView) alert.findViewById(android.R.id.message);
            msg.setGravity(Gravity.CENTER);
        }
    }

    public void onSBLTabClick(final View v) {

        ((TabGroupActivity) getParent()).openSBLMenu();
        AppState.priceData = null;
        AppState.currentScreenName = ScreenNames.menu;
    }

    /**
     * A pending "TRADE" or "COUNTERDETAIL" is consumed only when priceData is set. The spinner
     * shows and the screen opens after a 1000ms delay. For example, "TRADE" with priceData null
     * falls to the else branch and stays pending for a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (pendingTab.equals("TRADE") && AppState.priceData != null) {
            pendingTab = "";
            AppGlobals.sessionTimeoutPaused = false;
            loadingDialog.show();
            Handler delayHandler = new Handler();
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new ActivityOpenTask(loadingDialog, getParent(), ScreenNames.trade, TradeCCStockActivity.class, false).execute(100);
                }
            }, 1000);
        } else if (pendingTab.equals("COUNTERDETAIL") && AppState.priceData != null) {
            pendingTab = "";
            AppGlobals.sessionTimeoutPaused = false;
            loadingDialog.show();
            Handler delayHandler = new Handler();
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new ActivityOpenTask(loadingDialog, getParent(), ScreenNames.contract, CounterDetailFXActivity.class, false).execute(100);
                }
            }, 1000);
        } else {
            // An unmatched or not-yet-ready pending tab only re-lays the menu rows.
            if (!pendingTab.equals("")) {
                AppUtils.adjustFourManuRows(this, this.getResources());
            }
        }
    }

    /**
     * Second step of the load chain. If the session is locked it hands off to the expiry handler
     * on the grandparent activity. Its handler checks the lock again when the reply comes and, if
     * still unlocked, continues with refreshTradeData.
     */
    public void loadWatchListDetails() {

        if (AppState.isLocked) {

            AppUtils.handleSessionExpired(getParent().getParent());
            return;
        }

        Handler watchListHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (AppState.isLocked) {
                    AppUtils.handleSessionExpired(getParent().getParent());
                    return;
                }
                refreshTradeData();
            }
        };

        currentTask = new OrderStatusTask(
                "getHKStockWatchListDetailsAdvance",
                (Activity) tabGroup,
                watchListHandler, false);

        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    /**
     * First step of the chain. The bid-size request runs on its own with no follow-up. The
     * watch-list pages request's handler calls loadWatchListDetails, so the details load only
     * after the pages finish.
     */
    public void loadMarketData() {
        OrderStatusTask bidSizeTask = new OrderStatusTask("GetHKStockAllBidSize", (Activity) tabGroup, new Handler(), false);
        bidSizeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                loadWatchListDetails();
            }
        };

        currentTask = new OrderStatusTask("getHKStockWatchListPages", (Activity) tabGroup, handler, false);
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    /**
     * Final step. The four reference requests are started without waiting for them. Only the
     * account info handler moves on, to navigatePendingScreen, so navigation may happen before
     * those four finish.
     */
    public final void refreshTradeData() {
        OrderStatusTask task;
        task = new OrderStatusTask("GetHKStockGTCValidDateList", (Activity) tabGroup, new Handler(), false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);

        task = new OrderStatusTask("GetCCStockGTCValidDateList", (Activity) tabGroup, new Handler(), false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);

        task = new OrderStatusTask("GetAHShares", (Activity) tabGroup, new Handler(), false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);

        task = new OrderStatusTask("GetAllAShares", (Activity) tabGroup, new Handler(), false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                navigatePendingScreen();
            }
        };

        currentTask = new OrderStatusTask("GetHKStockAccInfo", (Activity) tabGroup, handler, false);
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    /**
     * AsyncLoader runs the rights request and passes its string to the callback. "1" stores
     * advanceFlag and enables the Top 20 button at full alpha; any other value dims it to 75 of
     * 255 and the label to 0.5. On error advanceFlag keeps its old value.
     */
    public final void loadRights() {
        AsyncLoader.load(this,
                () -> WebServiceActivity.getHKStockRights(PoemsMobileStockMenuActivity.this),
                new LoadCallback<String>() {
                    @Override
                    public void onSuccess(Context context, String advanceFlag) {
                        AppState.advanceFlag = advanceFlag;

                        ImageButton btnTop20 = findViewById(R.id.top20);
                        TextView top20Tv = findViewById(R.id.top20Tv);
                        if (AppState.advanceFlag.equals("1")) {
                            btnTop20.setEnabled(true);
                            btnTop20.setImageAlpha(255);
                            top20Tv.setEnabled(true);
                            top20Tv.setAlpha(1);
                        } else {
                            btnTop20.setEnabled(false);
                            btnTop20.setImageAlpha(75);
                            top20Tv.setEnabled(false);
                            top20Tv.setAlpha(.5f);
                        }
                    }

                    @Override
                    public void onError(Context context, Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The reply is split on "~:~" into account-opened, submitted and eligible flags. For example,
     * "F~:~F~:~T" lets onSBLApplClick open the application and sets showSbl to false. An empty
     * reply or fewer than three parts leaves the fields unchanged.
     */
    public final void loadSblApplyInfo() {
        AsyncLoader.load(this,
                () -> WebServiceActivity.GetSBLApplyInfo(PoemsMobileStockMenuActivity.this),
                new LoadCallback<String>() {
                    @Override
                    public void onSuccess(Context context, String sblApplyInfo) {
                        if (!TextUtils.isEmpty(sblApplyInfo)) {
                            String[] str = sblApplyInfo.split("~:~");
                            if (str.length >= 3) {
                                acctOpened = str[0];
                                applSubmitted = str[1];
                                sblEligible = str[2];

                                // The SBL tab is shown only for an opened account, and the tab bar
                                // is redrawn to reflect it.
                                FeatureFlags.showSbl = acctOpened.equalsIgnoreCase("T");
                                AppUtils.updateTabBar(PoemsMobileStockMenuActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onError(Context context, Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed. That
     * exception is the only path to false.
     */
    public final boolean hasPlayStore(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * The positive button opens the store listing when the store app is installed and falls back
     * to a direct download otherwise. The negative button only closes the notice.
     */
    public final void showDecommissionedNotice(final Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.notice_title)
                .setMessage(R.string.app_decommisioned_msg)
                .setPositiveButton(R.string.installnow, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = hasPlayStore(context) ?
                                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.phillipsystem.prd"))
                                :
                                new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/download-app/mobile_latest.apk"));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.ok_zh, null)
                .show();
    }

    /**
     * Built on the grandparent activity's context. Both choices dismiss the dialog and launch
     * under the position key: stPos opens the HK stock positions and butPos opens the other
     * positions.
     */
    public void showOpenPositionDialog() {
        final Dialog dialog = new Dialog(getParent().getParent());
        final Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.opos_dialog);

        TextView buttonOk = (TextView) dialog.findViewById(R.id.stPos);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getParent(), OpenPositionHKStockActivity.class);
                ((TabGroupActivity) getParent()).launchTab(ScreenNames.position, intent);
            }
        });

        TextView buttonCancel = (TextView) dialog.findViewById(R.id.butPos);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getParent(), OtherPositionHKStockActivity.class);
                ((TabGroupActivity) getParent()).launchTab(ScreenNames.position, intent);
            }
        });
        dialog.show();
    }
}
