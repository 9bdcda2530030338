/*
 * Drives a product menu screen that is hosted inside a TabGroupActivity parent. Its click handlers
 * launch child screens through the parent's launchTab, switch the parent to another product menu,
 * or open dialogs for contact numbers, gold login and the not-activated notice. On creation it
 * records the product in the shared AppState and shows a spinner. Only while AppState.isChecked is
 * false, it then chains three OrderStatusTask requests (market info, watchlist pages, pages
 * detail), and the last response dismisses the spinner and opens any pending page. Most state
 * lives in static AppGlobals/AppState fields shared with other screens, so the order of writes to
 * those fields matters.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.ActivityOpenTask;
import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;

/**
 * Every getParent() call is cast to TabGroupActivity or Activity, so this activity must run
 * embedded in a TabGroupActivity, or those casts throw ClassCastException.
 */
public class PoemsMobileForeignStockMenuActivity extends BaseActivity2 {

    /**
     * Static, so it outlives this instance; onResume reads it. "TRADE" and "COUNTERDETAIL" are
     * consumed and reset to "", and any other non-empty value only re-adjusts the menu rows. It
     * must never be null, because equals is called on it directly.
     */
    public static String pendingAction = "";
    /**
     * Holds only the most recently started request; each new OrderStatusTask overwrites it, so
     * earlier tasks in the chain are no longer referenced here.
     */
    public OrderStatusTask currentTask;

    /**
     * Set to getParent() in onCreate and used as the Context for the views built in
     * addContactLinks and as the Activity handed to every OrderStatusTask; it is null until
     * onCreate reaches that assignment.
     */
    public Context parentContext;
    /**
     * Any message delivered to it runs finishLogin, whatever the message contents.
     */
    public Handler postLoginHandler;
    /**
     * Given to the loginFX task from the gold login dialog, so its messages run handleAuthResult.
     */
    public Handler authResultHandler;
    /**
     * Created and shown in onCreate, shown again by onResume before a delayed screen open, and
     * dismissed when loading ends. Every dismissal checks for null and isShowing and swallows
     * exceptions.
     */
    public ProgressDialog progressDialog;

    public void onAnnouncementClick(View view) {
        Intent intent = new Intent(getParent(), AnnouncementActivity.class);
        ((TabGroupActivity) getParent())
                .launchTab(ScreenNames.announcement, intent);
    }

    /**
     * Unlike the other launchers, this one writes currentScreenName itself before launching.
     */
    public void onBusinessClick(View view) {
        // currentScreenName is set before launching so it names the business screen while that screen
        // is open.
        AppGlobals.AppState.currentScreenName = ScreenNames.businessManage;
        Intent intent = new Intent(getParent(), BusinessWebViewActivity.class);
        ((TabGroupActivity) getParent())
                .launchTab(ScreenNames.businessManage, intent);
    }

    public void onContactClick(View view) {

        // The parent is used as the dialog context because this activity is embedded and its own
        // window is not a top-level one.
        final Dialog dialog = new Dialog(getParent());

        dialog.setTitle(AppConstants.pleaseSelectText);

        // The layout must be set before addContactLinks, because that method looks up
        // SelectionPanel inside it.
        dialog.setContentView(R.layout.custom_selection_dialog);
        addContactLinks(dialog);

        // The listener does nothing when the dialog appears.
        DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {

            }
        };

        dialog.setOnShowListener(showListener);
        dialog.show();
    }

    /**
     * Adds three tappable rows to the dialog's SelectionPanel: customer service, HK stock and
     * foreign stock. Each row is a LinearLayout wrapping a centered, single-line, 50dp-high label.
     * Tapping a row dismisses the dialog and then opens the dialer with that row's tel URI from
     * resources.
     */
    private void addContactLinks(final Dialog contactDialog) {

        LinearLayout selectionPanel = (LinearLayout) contactDialog.findViewById(R.id.SelectionPanel);

        Resources r = getResources();
        // Converts 50dp to pixels for the current screen; on a display with density 2.0 this gives
        // 100.0, which Math.round turns into a 100px row height.
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());

        TextView csLabel = new TextView(parentContext, null);
        // The label joins the CSTel title, a colon and the number with its "tel:" prefix removed;
        // a URI of "tel:12345678" shows as the title followed by ":12345678".
        String csText = this.getString(R.string.CSTel) + ":" + this.getString(R.string.contact_cs_uri).replace("tel:", "");
        csLabel.setText(csText);

        csLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(height)));
        csLabel.setGravity(Gravity.CENTER);
        csLabel.setSingleLine();
        csLabel.setTextSize(14);
        csLabel.setTextColor(r.getColor(R.color.black));

        LinearLayout csRow = new LinearLayout(parentContext, null);
        csRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only pre-fills the dialer; the user still has to place the call, so
                // no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_cs_uri)));
                try {
                    // Dismissal is wrapped so that a failure while closing the dialog still lets
                    // the dialer open below.
                    if (contactDialog != null && contactDialog.isShowing()) {

                        contactDialog.dismiss();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(callIntent);
            }
        });
        csRow.addView(csLabel);
        csRow.setBackgroundResource(R.drawable.top_bot_right_border);
        selectionPanel.addView(csRow);

        TextView hkStockLabel = new TextView(parentContext, null);
        // Built the same way as the customer service row, with the number from
        // contact_hkstock_uri.
        String hkStockText = this.getString(R.string.ATSTel) + ":" + this.getString(R.string.contact_hkstock_uri).replace("tel:", "");
        hkStockLabel.setText(hkStockText);

        hkStockLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(height)));
        hkStockLabel.setGravity(Gravity.CENTER);
        hkStockLabel.setSingleLine();
        hkStockLabel.setTextSize(14);
        hkStockLabel.setTextColor(r.getColor(R.color.black));

        LinearLayout hkStockRow = new LinearLayout(parentContext, null);
        hkStockRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_hkstock_uri)));
                try {
                    if (contactDialog != null && contactDialog.isShowing()) {

                        contactDialog.dismiss();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(callIntent);
            }
        });
        hkStockRow.addView(hkStockLabel);
        hkStockRow.setBackgroundResource(R.drawable.top_bot_right_border);
        selectionPanel.addView(hkStockRow);

        // Third row, using the foreign stock title and URI.
        TextView foreignStockLabel = new TextView(parentContext, null);
        String foreignStockText = this.getString(R.string.ForeignStockTel) + this.getString(R.string.contact_foreignstock_uri).replace("tel", "");
        foreignStockLabel.setText(foreignStockText);

        foreignStockLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(height)));
        foreignStockLabel.setGravity(Gravity.CENTER);
        foreignStockLabel.setSingleLine();
        foreignStockLabel.setTextSize(14);
        foreignStockLabel.setTextColor(r.getColor(R.color.black));

        LinearLayout foreignStockRow = new LinearLayout(parentContext, null);
        foreignStockRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_foreignstock_uri)));
                try {
                    if (contactDialog != null && contactDialog.isShowing()) {

                        contactDialog.dismiss();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(callIntent);
            }
        });
        foreignStockRow.addView(foreignStockLabel);
        foreignStockRow.setBackgroundResource(R.drawable.top_bot_right_border);
        selectionPanel.addView(foreignStockRow);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mainmenu_foreignstock);

        // Order matters: dateText takes the previous currentProduct before currentProduct is overwritten with
        // "ForeignStock".
        AppGlobals.AppState.dateText = AppGlobals.AppState.currentProduct;
        AppGlobals.AppState.currentProduct = "ForeignStock";

        AppGlobals.AppState.currentScreenName = ScreenNames.menu;
        
		/* LoadingDialog Settings */
        progressDialog = new LoadingDialog(getParent());
        // The spinner stays up until the else branch below or the pages-detail response dismisses
        // it.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.show();

        // onResume sets this back to false when it consumes a pendingAction.
        AppGlobals.loading = true;

        // Focus goes to the window's root view rather than to any child view.
        View mainView = getWindow().getDecorView();
        mainView.setFocusable(true);
        mainView.requestFocus();

        // This must be assigned before the handlers and tasks below, because task creation casts
        // it to Activity.
        parentContext = getParent();
        // Handlers built with the no-argument constructor bind to the current thread's Looper;
        // here that is the main thread, so finishLogin and handleAuthResult run on the UI thread.
        postLoginHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finishLogin();
            }
        };

        authResultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleAuthResult();
            }
        };

        AppUtils.updateTabBar(this);
        AppUtils.adjustFourManuRows(this, getResources());

        // isChecked is static, so the loading chain runs once per process unless other code resets
        // the flag. Later creations only dismiss the spinner.
        if (!AppState.isChecked) {

            // The server URL is copied before the first request of the chain is issued.
            AppGlobals.ipServerUrl = AppGlobals.serverIpUrl;

            // start market info task
            Handler response = new Handler() {

                // When the market info request answers, this starts the watchlist pages request.
                // Its own response then starts the detail request, so the three run strictly one
                // after another.
                @Override
                public void handleMessage(Message msg) {
                    // load watchlist pages
                    Handler response = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            loadWatchListPagesDetail();
                        }
                    };

                    currentTask = new OrderStatusTask("getForeignStockWatchListPages", (Activity) parentContext,
                            response, false);

                    currentTask.execute(0);
                }
            };

            currentTask = new OrderStatusTask("GetForeignStockMarketInfo", (Activity) parentContext,
                    response, false);

            // Only the first request is started here; the rest are triggered from the nested
            // handlers.
            currentTask.execute(0);

            // The flag is set as soon as the chain starts, not when it finishes, so re-creating
            // this activity mid-chain skips the loading entirely.
            AppState.isChecked = true;

        } else {
            try {
                // The already-loaded path closes the spinner right away, since no request will
                // dismiss it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both pending actions also require priceData. If it is null, a "TRADE" or "COUNTERDETAIL"
        // value falls through to the last branch, which leaves it set so a later resume can try
        // again.
        if (pendingAction.equals("TRADE") && AppState.priceData != null) {
            // The action is cleared before scheduling, so a second onResume cannot open the screen
            // twice.
            pendingAction = "";
            AppGlobals.loading = false;

            // The same spinner from onCreate is reshown and passed to ActivityOpenTask with the
            // target screen.
            progressDialog.show();

            // The screen opens after a 1000 ms delay, posted on a new main-thread Handler.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new ActivityOpenTask(progressDialog, getParent(),
                            ScreenNames.trade, TradeForeignStockPMPActivity.class, false)
                            .execute(100);
                }
            }, 1000);
        } else if (pendingAction.equals("COUNTERDETAIL") && AppState.priceData != null) {
            pendingAction = "";
            AppGlobals.loading = false;

            progressDialog.show();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new ActivityOpenTask(progressDialog, getParent(),
                            ScreenNames.contract, CounterDetailFXActivity.class, false)
                            .execute(100);
                }
            }, 1000);
        } else if (!pendingAction.equals("")) {
            // Any other non-empty action only re-lays out the four menu rows; pendingAction is not
            // cleared here.
            AppUtils.adjustFourManuRows(this, getResources());
        }

    }

    public void onForeignStockTabClick(View view) {
        ((TabGroupActivity) getParent()).openForeignStockMenu();
        // Each tab switch clears either stockInfo or priceData, depending on the tab, and resets
        // currentScreenName to the menu value.
        AppState.stockInfo = null;

        AppState.currentScreenName = ScreenNames.menu;
    }

    public void onHKStockTabClick(View view) {
        ((TabGroupActivity) getParent()).openHKStockMenu();
        AppState.stockInfo = null;

        AppState.currentScreenName = ScreenNames.menu;
    }

    public void onStockOptionTabClick(View view) {
        ((TabGroupActivity) getParent()).openStockOptionMenu();
        // The stock option, future, foreign future, SBL, FX and gold tabs clear priceData, while
        // the foreign stock, HK stock and IPO tabs clear stockInfo.
        AppState.priceData = null;

        AppState.currentScreenName = ScreenNames.menu;
    }

    public void onFutureTabClick(View view) {
        ((TabGroupActivity) getParent()).openFutureMenu();
        AppState.priceData = null;

        AppState.currentScreenName = ScreenNames.menu;
    }

    public void onForeignFutureTabClick(View view) {
        ((TabGroupActivity) getParent()).openForeignFutureMenu();
        AppState.priceData = null;

        AppState.currentScreenName = ScreenNames.menu;
    }

    public void onIPOTabClick(View view) {
        ((TabGroupActivity) getParent()).openIPOMenu();
        AppState.stockInfo = null;

        AppState.currentScreenName = ScreenNames.menu;
    }

    public void onSBLTabClick(View v) {
        ((TabGroupActivity) getParent()).openSBLMenu();
        AppState.priceData = null;

        AppState.currentScreenName = ScreenNames.menu;
    }

    public void onFXTabClick(View view) {
        ((TabGroupActivity) getParent()).openFxMenu();
        AppState.priceData = null;

        AppState.currentScreenName = ScreenNames.menu;
    }

    public void onGoldTabClick(View view) {
        // priceData is cleared and hasPending is set before the branch, so even a cancelled login
        // leaves both changed.
        AppState.priceData = null;

        AppState.hasPending = true;

        // The gold menu opens directly only when isSearching and isRefreshing are both true; any
        // other combination asks for a login first.
        if (AppState.isSearching && AppState.isRefreshing) {

            ((TabGroupActivity) getParent()).openGoldMenu();

            AppState.currentScreenName = ScreenNames.menu;
        } else {

            // custom dialog
            final Dialog dialog = new Dialog(getParent());

            dialog.getWindow();
            // requestWindowFeature must come before setContentView, because Android rejects
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.gold_login);
            final EditText accountNo = (EditText) dialog.findViewById(R.id.gold_acctNo);
            final EditText password = (EditText) dialog.findViewById(R.id.gold_password);

            // Prefilled from poemsId, which finishLogin clears on a failed login.
            accountNo.setText(AppState.poemsId);

            DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is requested for the account field once the dialog is visible,
                    // since the field cannot take input before then.
                    imm.showSoftInput(accountNo, InputMethodManager.SHOW_IMPLICIT);
                }
            };

            dialog.setOnShowListener(showListener);

            Button ok = (Button) dialog.findViewById(R.id.gold_btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String user = accountNo.getText().toString();
                    // The password is kept in AppState.messageText; handleAuthResult clears it on
                    // every failure outcome and keeps it on success.
                    AppState.messageText = password.getText().toString();
                    final String accCategory = "B";

                    // The loginFX parameters are, in order: account, password, the fixed category
                    // "B" and AppState.pathName.
                    Object[] params = {user, AppState.messageText, accCategory, AppState.pathName};
                    // The result goes to authResultHandler, which runs handleAuthResult.
                    OrderStatusTask task = new OrderStatusTask("loginFX", (Activity) parentContext, authResultHandler, true, params);

                    // The dialog is closed before the request starts, so the result is shown over
                    // the menu rather than over the login form.
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    task.execute(0);
                }
            });

            Button cancel = (Button) dialog.findViewById(R.id.gold_btn_cancel);
            // Cancel only closes the dialog; the earlier priceData and hasPending changes stay.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (dialog != null && dialog.isShowing()) {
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

    public void onWatchlistClick(View view) {

        // When isForeignStockInactive is true, only the not-activated message is shown and no screen is opened.
        // The same gate is used for position, order status, trade and top 20.
        if (AppState.isForeignStockInactive) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            builder.setNeutralButton(getString(R.string.ok_zh), new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setMessage(R.string.trading_platform_not_activated_msg);
            builder.setTitle(getString(R.string.app_name));
            builder.show();

        } else {
            // Active accounts get the watchlist pager as a tab in the group.
            Intent intent = new Intent(getParent(), WatchListViewPagerForeignStockPMPActivity.class);
            ((TabGroupActivity) getParent()).launchTab(ScreenNames.watchList, intent);
        }

    }

    public void onOpenPositionClick(View view) {

        // This uses the same not-activated gate as onWatchlistClick.
        if (AppState.isForeignStockInactive) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            builder.setNeutralButton(getString(R.string.ok_zh), new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setMessage(R.string.trading_platform_not_activated_msg);
            builder.setTitle(getString(R.string.app_name));
            builder.show();

        } else {
            Intent intent = new Intent(getParent(), OpenPositionTabFXActivity.class);
            ((TabGroupActivity) getParent()).launchTab(ScreenNames.position, intent);
        }
    }

    //OrderStatus
    public void onOrderStatusClick(View view) {

        if (AppState.isForeignStockInactive) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            builder.setNeutralButton(getString(R.string.ok_zh), new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setMessage(R.string.trading_platform_not_activated_msg);
            builder.setTitle(getString(R.string.app_name));
            builder.show();

        } else {
            Intent intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
            ((TabGroupActivity) getParent()).launchTab(ScreenNames.order, intent);
        }
    }

    public void onNewsClick(View view) {
        Intent intent = new Intent(getParent(), NewsActivity.class);
        ((TabGroupActivity) getParent())
                .launchTab(ScreenNames.news, intent);
    }

    public void onSettingsClick(View view) {
        // This intent uses this activity as its context, whereas most launchers here use the
        // parent.
        Intent intent = new Intent(this, HKStockSettingsActivity.class);
        ((TabGroupActivity) getParent())
                .launchTab(ScreenNames.settings, intent);
    }

    /**
     * Help is started with startActivity rather than launchTab, so it opens outside the tab group.
     */
    public void onHelpClick(View view) {
        Intent intent = new Intent(getParent(), HKStockHelpPageActivity.class);
        startActivity(intent);
    }

    //Trade
    public void onTradeClick(View view) {
        if (AppState.isForeignStockInactive) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            builder.setNeutralButton(getString(R.string.ok_zh), new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setMessage(R.string.trading_platform_not_activated_msg);
            builder.setTitle(getString(R.string.app_name));
            builder.show();

        } else if (AppState.marketData == null) {

            Intent intent = new Intent(this, SearchForeignStockActivity.class);
            ((TabGroupActivity) getParent()).launchTab(ScreenNames.searchNews, intent);

        } else {
            Intent intent = new Intent(getParent(), TradeForeignStockPMPActivity.class);
            ((TabGroupActivity) getParent()).launchTab(ScreenNames.trade, intent);
        }
    }

    public void onTop20Click(View view) {
        if (AppState.isForeignStockInactive) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            builder.setNeutralButton(getString(R.string.ok_zh), new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setMessage(R.string.trading_platform_not_activated_msg);
            builder.setTitle(getString(R.string.app_name));
            builder.show();

        } else {
            // Top 20 launches Top20HKStockActivity under the top20 screen name.
            Intent intent = new Intent(getParent(), Top20HKStockActivity.class);
            ((TabGroupActivity) getParent()).launchTab(ScreenNames.top20, intent);
        }
    }

    public void onDepositClick(View view) {
        Intent intent = new Intent(getParent(), DepositActivity.class);
        ((TabGroupActivity) getParent())
                .launchTab(ScreenNames.deposit, intent);
    }

    /**
     * Handles the result of the loginFX request sent from the gold tab login dialog.
     */
    private void handleAuthResult() {

        // Outcomes by statusFlag: "F" means login failed, "S" means the account is frozen, and any
        // value longer than one character is success. Anything else, such as "P" or "", shows
        // auth_fail. Every failure clears itemCode and the stored password. statusFlag must be
        // non-null.
        if (AppState.statusFlag.equals("F")) {
            AppUtils.showMessageDialog(getString(R.string.login_fail_zh), getParent());
            AppState.itemCode = "";
            AppState.messageText = "";
            return;
        } else if (AppState.statusFlag.equals("S")) {
            AppUtils.showMessageDialog(getString(R.string.account_frozen_zh), getParent());
            AppState.itemCode = "";
            AppState.messageText = "";
            return;
        } else if (AppState.statusFlag.length() > 1) {
            // On success the whole status string is kept in itemCode before the gold menu opens;
            // messageText is left as entered.
            AppState.itemCode = AppState.statusFlag;
            ((TabGroupActivity) parentContext).openGoldMenu();
            return;
        } else {
            AppUtils.showMessageDialog(getString(R.string.auth_fail), getParent());

            AppState.itemCode = "";
            AppState.messageText = "";
        }
    }

    /**
     * Handles the login status; on "P" loads the watchlist pages, and when no
     * account is kept falls back to the HK stock tab.
     */
    public final void finishLogin() {

        // Only "P" leaves poemsId untouched. The other three outcomes clear it, which then forces
        // the fallback below.
        if (AppState.statusFlag.equals("F")) {
            // Each failure outcome shows its own message and then empties poemsId, which drives
            // the fallback at the end.
            AppUtils.showMessageDialog(getString(R.string.login_fail_zh), getParent());
            AppState.poemsId = "";
        } else if (AppState.statusFlag.equals("S")) {
            AppUtils.showMessageDialog(getString(R.string.account_frozen_zh), getParent());
            AppState.poemsId = "";
        } else if (AppState.statusFlag.equals("P")) {
            // currentProduct is set before updateTabBar so the tab bar reflects "HKStock".
            AppState.currentProduct = "HKStock";
            AppUtils.updateTabBar(this);

            // load watchlist pages
            loadWatchListPages();

        } else {
            AppUtils.showMessageDialog(getString(R.string.auth_fail), getParent());
            AppState.poemsId = "";
        }

        // Also taken after "P" when poemsId was already empty, so the fallback to the current tab
        // can run while the watchlist load started above is still in flight.
        if (AppState.poemsId.equals("")) {
            // The fallback resets the product to HKStock, clears isSelected, closes the spinner
            // and lets the parent reopen its current tab.
            AppState.currentProduct = "HKStock";

            AppGlobals.AppState.isSelected = false;

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppUtils.openCurrentTab(getParent());
        }
    }

    /**
     * Opens the pending page (watchlist, order status or position) once.
     */
    public void openPendingPage() {

        // isEnabled is a one-shot flag. It is cleared before navigating, so each arming opens at
        // most one page, and a tabHome value matching none of the three still uses up the flag.
        if (AppGlobals.NavConstants.isEnabled) {
            AppGlobals.NavConstants.isEnabled = false;

            // tabHome is compared exactly and case-sensitively against "WatchList", "OrderSatus"
            // and "Position".
            if (AppGlobals.NavConstants.tabHome.equals("WatchList")) {
                // A throwaway View is passed because these click handlers never read their
                // argument; the not-activated gate inside them still applies.
                onWatchlistClick(new View(this));
            } else if (AppGlobals.NavConstants.tabHome.equals("OrderSatus")) {
                onOrderStatusClick(new View(this));
            } else if (AppGlobals.NavConstants.tabHome.equals("Position")) {
                onOpenPositionClick(new View(this));
            }

        }
    }

    /**
     * Loads the watchlist page details, then opens the pending page.
     */
    public void loadWatchListPagesDetail() {

        // The session-expired handling is passed the grandparent activity. The method does not
        // return here, so the detail request below is still issued.
        if (AppGlobals.AppState.isLocked) {
            AppUtils.handleSessionExpired(getParent().getParent());
        }

        Handler response = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The lock is checked again when the response arrives, because it may have changed
                // while the request was running.
                if (AppGlobals.AppState.isLocked) {
                    AppUtils.handleSessionExpired(getParent().getParent());
                }

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The pending page opens only after the spinner is closed, at the very end of the
                // loading chain.
                openPendingPage();

            }
        };

        currentTask = new OrderStatusTask("getForeignStockWatchListPagesDetail", (Activity) parentContext,
                response, false);

        currentTask.execute(0);


    }

    /**
     * Loads the watchlist pages, then their details.
     */
    public void loadWatchListPages() {

        // The pages request is followed by the detail request, the same two-step sequence as the
        // nested handlers in onCreate, except that the last constructor argument here is true.
        Handler response = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                loadWatchListPagesDetail();

            }
        };

        currentTask = new OrderStatusTask("getForeignStockWatchListPages", (Activity) parentContext,
                response, true);

        currentTask.execute(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
