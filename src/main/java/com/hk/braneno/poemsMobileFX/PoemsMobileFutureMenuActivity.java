/*
 * Futures main menu screen, hosted inside a tab group parent, which logs into the futures service
 * on entry and also offers a login to the gold service. onCreate runs the "loginFuture" task when
 * not yet connected, and its handler calls completeLogin. On success, completeLogin chains two
 * watch-list loads, and the second one dismisses the loading dialog and replays any pending
 * navigation. On failure, it resets the connection and falls back to the HK stock tab. Shared
 * state lives in AppGlobals.AppState, and the static pendingAction, which onResume reads to reopen
 * a trade or counter screen after a delay.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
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
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.OrderStatusTask;
import unnamed.BaseActivity2;
import unnamed.ActivityOpenTask;
import unnamed.LoadingDialog;

public class PoemsMobileFutureMenuActivity extends BaseActivity2 {

    /**
     * Receives the completion message of the "loginFuture" task started in onCreate and forwards
     * it to completeLogin through onLoginComplete.
     */
    public Handler loginHandler = null;
    /**
     * Receives the result of the "loginFX" task started from the gold login dialog and forwards it
     * to verifyLogin through onLoginResult.
     */
    public Handler        loginResultHandler = null;
    /**
     * Holds the most recently started OrderStatusTask; each step of the login and watch-list chain
     * overwrites it with the next task.
     */
    public OrderStatusTask currentTask;
    /**
     * Set in onCreate to getParent(); the login tasks and the contact-row views are built against
     * it, so it must be assigned before either runs.
     */
    public Context parentContext;
    /**
     * One loading dialog shared by onCreate, completeLogin, loadWatchListDetail and onResume;
     * whichever step ends the loading sequence dismisses it.
     */
    public ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu_future);
        // Saves the product that was active before this screen, then marks futures as current so
        // that the tab bar update below reflects it.
        AppGlobals.AppState.previousProduct = AppGlobals.AppState.currentProduct;
        AppGlobals.AppState.currentProduct = "Future";
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
        AppUtils.updateTabBar(this);

        // The dialog is built on the parent activity, and it stays up until the login chain
        // finishes or fails.
        progressDialog = new LoadingDialog(getParent());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.show();
        // Raised on every creation; onResume lowers it only when it replays a TRADE or
        // COUNTERDETAIL action.
        AppGlobals.isToResetMenu = true;

        View view = this.getWindow().getDecorView();
        view.setFocusable(true);
        view.requestFocus();

        parentContext = getParent();
        // Messages from the login task are delivered on the main thread, so completeLogin can
        // safely touch dialogs and views.
        loginHandler = new Handler() {
            public void handleMessage(Message msg) {

                onLoginComplete(PoemsMobileFutureMenuActivity.this);

            }
        };

		loginResultHandler = new Handler() {
			public void handleMessage(Message msg) {
				onLoginResult(PoemsMobileFutureMenuActivity.this);
			}
		};

        if (!AppGlobals.AppState.isConnected) {
            // The flag is raised before the task starts, so a second onCreate during the login
            // does not start another one. completeLogin lowers it again if the login fails.
            AppGlobals.AppState.isConnected = true;
            // Logs in with the stored id, job id and path name. Completion is routed to
            // loginHandler, which calls completeLogin.
            currentTask = new OrderStatusTask("loginFuture", (Activity) parentContext, loginHandler, false, new Object[] {AppGlobals.AppState.poemsId, AppGlobals.AppState.jobId, AppGlobals.AppState.pathName});
            currentTask.execute(new Integer[] {0});

        }
        else{
            // When already connected, no login runs, so the loading dialog is closed at once and
            // the watch-list chain is not started.
            try
            {if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }}
            catch(Exception e){
                e.printStackTrace();
            }
        }

        // The rows are sized after the content view is set, whichever branch was taken above.
        AppUtils.adjustFourManuRows(PoemsMobileFutureMenuActivity.this, getResources());
    }

    /**
     * Static, so it is shared by every instance of this screen. Other screens can set it to
     * "TRADE" or "COUNTERDETAIL" for onResume to act on.
     */
    public static String pendingAction = "";

    /**
     * Static entry points that the anonymous handlers call, passing the instance explicitly.
     */
    public static void onLoginResult(PoemsMobileFutureMenuActivity activity) {
		activity.verifyLogin();
	}

	public static void onLoginComplete(PoemsMobileFutureMenuActivity activity) {
		activity.completeLogin();
	}

    /**
     * Interprets statusFlag after a gold login. "F" shows a login failure and "S" a frozen
     * account. Any flag longer than one character counts as success. Anything else, such as "X" or
     * an empty string, shows an authentication failure. Every failure branch clears itemCode and
     * the password held in messageText.
     */
    private void verifyLogin() {
		if (AppGlobals.AppState.statusFlag.equals("F")) {
			// Show message
			AppUtils.showMessageDialog(getString(R.string.login_fail_zh), getParent());
			AppGlobals.AppState.itemCode = "";
			AppGlobals.AppState.messageText = "";
		}
		else if (AppGlobals.AppState.statusFlag.equals("S")){
			// Show message
			AppUtils.showMessageDialog(getString(R.string.account_frozen_zh), getParent());
			AppGlobals.AppState.itemCode = "";
			AppGlobals.AppState.messageText = "";
		}
		else if (AppGlobals.AppState.statusFlag.length() > 1) {
			// On success the flag itself is kept as itemCode before the parent switches to the
			// gold menu.
			AppGlobals.AppState.itemCode = AppGlobals.AppState.statusFlag;
			((TabGroupActivity) parentContext).openGoldMenu();
		} else {
			// Show message
			AppUtils.showMessageDialog(getString(R.string.auth_fail), getParent());
			AppGlobals.AppState.itemCode = "";
			AppGlobals.AppState.messageText = "";
		}
	}

    /**
     * Fills the dialog's SelectionPanel with three tappable rows, one each for the CS, ATS and
     * futures phone numbers. Each row is built from its own string resource holding a "tel:" URI,
     * and the dialog passed in must already have a content view containing that panel.
     */
    private void addContactRows(final Dialog contactDialog) {
        LinearLayout selectionPanel = (LinearLayout) contactDialog.findViewById(R.id.SelectionPanel);
        Resources r = this.getResources();
        // Converts 50 dp to pixels for the row height; at a display density of 2.0 this gives 100
        // px, rounded with Math.round below.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                r.getDisplayMetrics());

        // row1
        TextView csTelView = new TextView(parentContext, null);
        // Shows the label followed by the number, with the "tel:" scheme removed from the resource
        // for display only; the click handler dials the full URI.
        csTelView.setText(getString(R.string.CSTel) + ":" + getString(R.string.contact_cs_uri).replace("tel:", ""));
        csTelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(px)));
        csTelView.setGravity(Gravity.CENTER);
        csTelView.setSingleLine();
        csTelView.setTextSize(14);
        csTelView.setTextColor(r.getColor(R.color.black));

        LinearLayout csTelRow = new LinearLayout(parentContext, null);
        csTelRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The dialog is dismissed first so it is not left open behind the dialer.
                Intent callIntent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_cs_uri)));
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
        csTelRow.addView(csTelView);
        csTelRow.setBackgroundResource(R.drawable.top_bot_right_border);
        selectionPanel.addView(csTelRow);

        // row2
        TextView atsTelView = new TextView(parentContext, null);
        atsTelView.setText(getString(R.string.ATSTel) + ":" + getString(R.string.contact_hkstock_uri).replace("tel:", ""));
        atsTelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(px)));
        atsTelView.setGravity(Gravity.CENTER);
        atsTelView.setSingleLine();
        atsTelView.setTextSize(14);
        atsTelView.setTextColor(r.getColor(R.color.black));

        LinearLayout atsTelRow = new LinearLayout(parentContext, null);
        atsTelRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_hkstock_uri)));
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
        atsTelRow.addView(atsTelView);
        atsTelRow.setBackgroundResource(R.drawable.top_bot_right_border);
        selectionPanel.addView(atsTelRow);


        // row3
        TextView futureTelView = new TextView(parentContext, null);
        futureTelView.setText(getString(R.string.FutureTel) + getString(R.string.contact_future_uri).replace("tel", ""));
        futureTelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(px)));
        futureTelView.setGravity(Gravity.CENTER);
        futureTelView.setSingleLine();
        futureTelView.setTextSize(14);
        futureTelView.setTextColor(r.getColor(R.color.black));

        LinearLayout futureTelRow = new LinearLayout(parentContext, null);
        futureTelRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_future_uri)));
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
        futureTelRow.addView(futureTelView);
        futureTelRow.setBackgroundResource(R.drawable.top_bot_right_border);
        selectionPanel.addView(futureTelRow);
    }

	/**
	 * Runs when the "loginFuture" task reports back. On success it starts
	 * "getFutureWatchListPages", whose handler runs loadWatchListDetail. In every other branch it
	 * clears rateText, which triggers the fallback block at the end.
	 */
	public final void completeLogin() {
		// Order matters here. Failure codes "F" and "S" come first, then a missing session key (sessionId),
		// and only after that is a result longer than one character treated as success.
		if (AppGlobals.AppState.statusFlag.equals("F")) {
			// Show message
			AppUtils.showMessageDialog(getString(R.string.login_fail_zh), getParent());
			AppGlobals.AppState.rateText = "";
		}
		else if (AppGlobals.AppState.statusFlag.equals("S")){
			// Show message
			AppUtils.showMessageDialog(getString(R.string.account_frozen_zh), getParent());
			AppGlobals.AppState.rateText = "";
		}
		else if (TextUtils.isEmpty(AppGlobals.AppState.sessionId)) {
			// Show message
			AppUtils.showMessageDialog(getString(R.string.auth_fail), getParent());
			AppGlobals.AppState.rateText = "";
		}
		else if (AppGlobals.AppState.statusFlag.length() > 1) {
			// The product and tab bar are set again here, since the login result arrives
			// asynchronously after onCreate.
			AppGlobals.AppState.currentProduct = "Future";
			AppUtils.updateTabBar(this);
            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    loadWatchListDetail();
                }
            };
            // The result of this task is handled by loadWatchListDetail, which in turn starts the
            // detail load. The loading dialog stays visible until that second task finishes.
            currentTask = new OrderStatusTask("getFutureWatchListPages", getParent(), handler, false);
            currentTask.execute(new Integer[] {0});
		} else {
			// Show message
			AppUtils.showMessageDialog(getString(R.string.auth_fail), getParent());
			AppGlobals.AppState.rateText = "";
		}

		// Login failed: fall back to the HK stock market tab
		if(AppGlobals.AppState.rateText.equals("")) {
			// The decision rests on rateText (the futures account) alone, so the success branch above also falls
			// back if the session id is empty.
			AppGlobals.AppState.currentProduct = "HKStock";
			// Lowering the flag lets the next onCreate of this screen retry the login.
			AppGlobals.AppState.isConnected = false;
			try
			{if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}}
			catch(Exception e){
				e.printStackTrace();
			}
            // Switches the parent to whatever currentProduct now names, which is "HKStock" after
            // the line above.
            AppUtils.openCurrentTab(getParent());
		}
	}

    /**
     * Replays a navigation request once. The enable flag is cleared before tabHome is checked, so
     * an unrecognised tabHome value still uses up the request without opening anything.
     */
    public void navigatePending (){
        if (AppGlobals.NavConstants.isEnabled){
            AppGlobals.NavConstants.isEnabled = false;
            if (AppGlobals.NavConstants.tabHome.equals("WatchList")){
                // A throwaway View is passed only because the click handlers take one as a
                // parameter and never read it.
                onWatchlistClick(new View(PoemsMobileFutureMenuActivity.this));
            }
            else if (AppGlobals.NavConstants.tabHome.equals("OrderSatus")){
                onOrderStatusClick(new View(PoemsMobileFutureMenuActivity.this));
            }
            else if (AppGlobals.NavConstants.tabHome.equals("Position")){
                onOpenPositionClick(new View(PoemsMobileFutureMenuActivity.this));
            }
            else if (AppGlobals.NavConstants.tabHome.equals("OptionChain")){
                onOptionChainClick(new View(PoemsMobileFutureMenuActivity.this));
            }
        }
    }

    /**
     * Second step of the post-login chain. It starts the detail load, and only when that load
     * returns does it close the loading dialog and run any pending navigation.
     */
    public void loadWatchListDetail(){
        Handler handler = new Handler() {
            public void handleMessage(Message msg)
            {
            	try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Navigation runs after the dialog is dismissed, so the opened screen does not
                // appear behind a spinner.
                navigatePending();
            }
        };
        currentTask = new OrderStatusTask("getFutureWatchListPagesDetail", getParent(), handler, false);
        currentTask.execute(new Integer[] {0});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void onAnnouncementClick(View v) {
        Intent intent = new Intent(getParent(), AnnouncementActivity.class);
        ((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.announcement, intent);
    }

    public void onBusinessClick(View v) {
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.businessManage;
        Intent intent = new Intent(getParent(), BusinessWebViewActivity.class);
        ((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.businessManage, intent);

    }

    /**
     * Shows a selection dialog on the parent activity that lists the support phone numbers.
     */
    public void onContactClick(View v) {

        final Dialog ll;

        ll = new Dialog(getParent());

        ll.setTitle(AppConstants.pleaseSelectText);

        ll.setContentView(R.layout.custom_selection_dialog);

        // Must follow setContentView, because addContactRows looks up the SelectionPanel inside
        // that layout.
        addContactRows(ll);

        ll.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        ll.show();
    }

    public void onDepositClick(View v) {
        Intent intent = new Intent(getParent(), DepositActivity.class);
        ((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.deposit, intent);
    }

    /**
     * Each product-tab handler asks the parent to switch menus, then clears the cached quote
     * (priceData or stockInfo) and resets the screen name so the new tab starts from its menu.
     */
    public void onFXTabClick(View v) {
        ((TabGroupActivity) getParent()).openFxMenu();
        AppGlobals.AppState.priceData = null;
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
    }

    public void onForeignFutureTabClick(View v) {
        ((TabGroupActivity) getParent()).openForeignFutureMenu();
        AppGlobals.AppState.priceData = null;
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
    }

    public void onForeignStockTabClick(View v) {
        ((TabGroupActivity) getParent()).openForeignStockMenu();
        AppGlobals.AppState.stockInfo = null;
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
    }

    /**
     * Opens the gold menu directly when both isSearching and isRefreshing are set. Otherwise it
     * asks for gold credentials in a dialog and sends a "loginFX" request whose result is checked
     * by verifyLogin.
     */
    public void onGoldTabClick(View v) {
        // The cached price is cleared and hasPending is raised on both paths, before the branch is
        // chosen.
        AppGlobals.AppState.priceData = null;
        AppGlobals.AppState.hasPending = true;
        if (AppGlobals.AppState.isSearching && AppGlobals.AppState.isRefreshing) {
            ((TabGroupActivity) getParent()).openGoldMenu();
            AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
        }
        else {
            final Dialog goldDialog = new Dialog(getParent());
            goldDialog.getWindow();
            goldDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            goldDialog.setContentView(R.layout.gold_login);
            final EditText acctNoEdit = (EditText) goldDialog.findViewById(R.id.gold_acctNo);
            final EditText passwordEdit = (EditText) goldDialog.findViewById(R.id.gold_password);
            // The account field is prefilled with the stored id, and the soft keyboard is
            // requested once the dialog is shown.
            acctNoEdit.setText(AppGlobals.AppState.poemsId);

            goldDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(acctNoEdit, InputMethodManager.SHOW_IMPLICIT );
                }
            });

            Button btnOK = (Button) goldDialog.findViewById(R.id.gold_btn_ok);
            btnOK.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    String account = acctNoEdit.getText().toString();
                    // The password is kept in messageText, which verifyLogin clears on any failed
                    // login.
                    AppGlobals.AppState.messageText = passwordEdit.getText().toString();
                    // Sends the entered account, the password, the fixed value "B" and the path
                    // name. The final true argument differs from the false used by the futures
                    // tasks in this screen.
                    OrderStatusTask loginTask = new OrderStatusTask("loginFX", (Activity) parentContext, loginResultHandler, true, new Object[] { account, AppGlobals.AppState.messageText, "B", AppGlobals.AppState.pathName });
                    try {
                        if (goldDialog != null && goldDialog.isShowing()) {
                            goldDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed before the task starts, so the request runs with the
                    // dialog already gone.
                    loginTask.execute(new Integer[] { 0 });
                }
            });

            Button btnCancel = (Button) goldDialog.findViewById(R.id.gold_btn_cancel);
            btnCancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try
                    {
                        if (goldDialog != null && goldDialog.isShowing()) {
                            goldDialog.dismiss();
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            goldDialog.show();
        }
    }

    public void onHelpClick(View v) {
        startActivity(new Intent(getParent(), HKStockHelpPageActivity.class));
    }

    public void onHKStockTabClick(View v) {
        ((TabGroupActivity) getParent()).openHKStockMenu();
        AppGlobals.AppState.priceData = null;
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
    }

    public void onIPOTabClick(View v) {
        ((TabGroupActivity) getParent()).openIPOMenu();
        AppGlobals.AppState.stockInfo = null;
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
    }

    public void onNewsClick(View v) {
        Intent intent = new Intent(getParent(), NewsActivity.class);
        ((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.news, intent);
    }

    public void onSBLTabClick(View v) {
        ((TabGroupActivity) getParent()).openSBLMenu();
        AppGlobals.AppState.priceData = null;
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
    }

    public void onSettingsClick(View v) {
        Intent intent = new Intent(this, HKStockSettingsActivity.class);
        ((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.settings, intent);
    }

    public void onStockOptionTabClick(View v) {
        ((TabGroupActivity) getParent()).openStockOptionMenu();
        AppGlobals.AppState.priceData = null;
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
    }

    public void onStopOrderStatusClick(View v) {
        Intent intent = new Intent(getParent(), StopOrderStatusActivity.class);
        ((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.order, intent);
    }

    /**
     * Without a selected quote in priceData, the user is sent to the futures search screen; with
     * one, the trade screen opens directly.
     */
    public void onTradeClick(View v) {
		if(AppGlobals.AppState.priceData == null){
			Intent intent = new Intent(PoemsMobileFutureMenuActivity.this, SearchFutureActivity.class);
			((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.searchStock, intent);
		}else {
            Activity parent = getParent();
            int versionType = AppGlobals.versionType;
            Intent intent = new Intent(parent, TradeFuturePMPOMDDLiteActivity.class);
            ((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.trade, intent);
        }
    }

    /**
     * Replays a pending action left in the static pendingAction. "TRADE" or "COUNTERDETAIL" open
     * their screen only when priceData is set. In either of those cases the action is cleared and
     * the loading dialog is shown. Any other non-empty value, including "TRADE" when priceData is
     * null, only re-adjusts the menu rows and leaves pendingAction unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingAction.equals("TRADE") && AppGlobals.AppState.priceData != null) {
            // Clearing the action first means a later resume does not open the same screen again.
            pendingAction = ""; // reset this pending action...
            AppGlobals.isToResetMenu = false;
            progressDialog.show();

        	Handler     handler = new Handler();
            Runnable r =new Runnable() {
                public void run() {
                    new ActivityOpenTask(progressDialog, getParent(), AppConstants.ScreenNames.trade, TradeFuturePMPOMDDLiteActivity.class, false)
                            .execute(new Integer[] { 100 });
                }
            };
            // Opening is delayed by 1000 ms. ActivityOpenTask receives the shared progressDialog
            // alongside the parent, target screen name and class.
            handler.postDelayed(r, 1000);
        }
        else if (pendingAction.equals("COUNTERDETAIL") && AppGlobals.AppState.priceData != null) {
            pendingAction = ""; // reset this pending action...
            AppGlobals.isToResetMenu = false;
            progressDialog.show();

            Handler     handler = new Handler();
            Runnable r =new Runnable() {
                public void run() {
                    new ActivityOpenTask(progressDialog, getParent(), AppConstants.ScreenNames.contract, CounterDetailFXActivity.class, false)
                            .execute(new Integer[] { 100 });
                }
            };
            // Same delayed pattern as the TRADE branch, but it opens the counter detail screen
            // under the contract screen name.
            handler.postDelayed(r, 1000);
        }
        else if (!pendingAction.equals(""))
            AppUtils.adjustFourManuRows(PoemsMobileFutureMenuActivity.this, getResources());
    }

    /**
     * The watch-list, order-status, position and option-chain handlers are also called by
     * navigatePending with a placeholder View. Each launches its screen inside the parent tab
     * group under a fixed screen name.
     */
    public void onWatchlistClick(View v) {
        Activity parent = getParent();
        int versionType = AppGlobals.versionType;
        Intent intent = new Intent(parent, WatchListViewPagerFuturePMPOMDLiteActivity.class);
        ((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.watchList, intent);

    }

    public void onOrderStatusClick(View v) {
        Intent intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
        ((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.order, intent);
    }

    public void onOpenPositionClick(View v) {
        Intent intent = new Intent(getParent(), OpenPositionTabFXActivity.class);
        ((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.position, intent);
    }

    public void onOptionChainClick(View v) {
        Activity parent = getParent();
        int versionType = AppGlobals.versionType;
        Intent intent = new Intent(parent, OptionChainLocalFuturePMPOMDLiteActivity.class);
        ((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.optionChain, intent);
    }
}
