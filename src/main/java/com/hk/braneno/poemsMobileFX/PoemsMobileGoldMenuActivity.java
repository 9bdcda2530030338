/*
 * Gold product menu hosted inside a TabGroupActivity parent. Most button handlers either hand an
 * Intent to the parent's launchTab with a ScreenNames key, or ask the parent to open another
 * product's menu and reset shared AppState. onCreate marks "Gold" as the current product, builds
 * the loading dialog and calls ensureLoggedIn. ensureLoggedIn either shows the login dialog, whose
 * loginFX task reports back through handleLoginResult, or starts the getWatchList task straight
 * away. Both paths end in navigatePendingTab. State moves between screens only through static
 * fields in AppState, NavConstants, AppGlobals and pendingAction, and onResume consumes
 * pendingAction.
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
import com.hk.braneno.poemsMobileFX.AppGlobals.NavConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.ActivityOpenTask;
import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;

public class PoemsMobileGoldMenuActivity extends BaseActivity2 {

	/**
	 * Most recent getWatchList task, started by either ensureLoggedIn or handleLoginResult.
	 */
	public OrderStatusTask currentTask;

	/**
	 * Spinner created in onCreate, shown before async work and dismissed by the task handlers;
	 * onCreate builds it before calling ensureLoggedIn, which may show it.
	 */
	public ProgressDialog loadingDialog;

	/**
	 * Static, so it survives this activity being recreated; onResume acts on "TRADE" or
	 * "COUNTERDETAIL" only once AppState.priceData is non-null.
	 */
	public static String pendingAction = ""; // Used for trade or counterDetail

	/**
	 * Set to getParent() in onCreate; dialogs, rows and tasks are built on it, so it stays null
	 * until onCreate has run.
	 */
	public Context parentContext;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onAnnouncementClick(View v) {
		// Screens are handed to the parent's launchTab with a ScreenNames key rather than started
		// with startActivity.
		Intent in = new Intent(getParent(), AnnouncementActivity.class);
		((TabGroupActivity) getParent()).launchTab(ScreenNames.announcement, in);
	}

	public void onBusinessClick(View v) {
		// currentScreenName is set to the target screen before the tab launches.
		AppState.currentScreenName = ScreenNames.businessManage;
		Intent in = new Intent(getParent(), BusinessWebViewActivity.class);
		((TabGroupActivity) getParent()).launchTab(ScreenNames.businessManage,
				in);
	}

	/**
	 * Adds three tappable rows (CS, ATS, bullion) to the dialog's SelectionPanel, each labelled
	 * with its number text and dialling that number's URI when tapped.
	 */
	private void addContactRows(final Dialog selectionDialog) {
		LinearLayout selectionPanel = (LinearLayout) selectionDialog
				.findViewById(R.id.SelectionPanel);

		Resources metrices = getResources();
		// Converts 50 dp to pixels for the screen density, e.g. density 2.0 gives 100.0, which
		// Math.round turns into a 100 px row height.
		float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				(float) 50.0, metrices.getDisplayMetrics());

		// CS
		TextView csLabel = new TextView(parentContext, null);
		// The "tel:" scheme is stripped so only the number text follows the label and colon.
		csLabel.setText(getString(R.string.CSTel)
				+ ":"
				+ getString(R.string.contact_cs_uri).replace("tel:",
						""));
		csLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(scale)));
		csLabel.setGravity(Gravity.CENTER);
		csLabel.setSingleLine();
		csLabel.setTextSize((float) 14.0);
		csLabel.setTextColor(metrices.getColor(R.color.black));

		LinearLayout csRow = new LinearLayout(parentContext, null);
		csRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(getString(R.string.contact_cs_uri)));

				// Close the dialog first
				try {
					// The dialog is dismissed before the dialer opens; any exception is printed
					// and swallowed so startActivity still runs.
					if (selectionDialog != null && selectionDialog.isShowing())
						selectionDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				startActivity(intent);
			}
		});

		csRow.addView(csLabel);
		csRow.setBackgroundResource(R.drawable.top_bot_right_border);
		// Rows are appended in order, so the panel lists CS, then ATS, then bullion.
		selectionPanel.addView(csRow);

		// ATS
		TextView atsLabel = new TextView(parentContext, null);
		atsLabel.setText(getString(R.string.ATSTel)
				+ ":"
				+ getString(R.string.contact_hkstock_uri).replace(
						"tel:", ""));
		atsLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(scale)));
		atsLabel.setGravity(Gravity.CENTER);
		atsLabel.setSingleLine();
		atsLabel.setTextSize((float) 14.0);
		atsLabel.setTextColor(metrices.getColor(R.color.black));

		LinearLayout atsRow = new LinearLayout(parentContext, null);
		atsRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(getString(R.string.contact_hkstock_uri)));

				// Close the dialog first
				try {
					if (selectionDialog != null && selectionDialog.isShowing())
						selectionDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				startActivity(intent);
			}
		});

		atsRow.addView(atsLabel);
		atsRow.setBackgroundResource(R.drawable.top_bot_right_border);
		selectionPanel.addView(atsRow);

		// BULLION
		TextView bullionLabel = new TextView(parentContext, null);
		bullionLabel.setText(getString(R.string.BullionTel)
				+ getString(R.string.contact_fx_uri).replace(
						"tel", ""));
		bullionLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(scale)));
		bullionLabel.setGravity(Gravity.CENTER);
		bullionLabel.setSingleLine();
		bullionLabel.setTextSize((float) 14.0);
		bullionLabel.setTextColor(metrices.getColor(R.color.black));

		LinearLayout bullionRow = new LinearLayout(parentContext, null);
		bullionRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(getString(R.string.contact_fx_uri)));

				// Close the dialog first
				try {
					if (selectionDialog != null && selectionDialog.isShowing())
						selectionDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				startActivity(intent);
			}
		});

		bullionRow.addView(bullionLabel);
		bullionRow.setBackgroundResource(R.drawable.top_bot_right_border);
		selectionPanel.addView(bullionRow);
	}

	public void onContactClick(View v) {
		// Display the dialog body
		final Dialog selectionDialog = new Dialog(getParent());
		// The dialog is built on the parent activity's context, and its rows are filled in before
		// show is called.
		selectionDialog.setTitle(AppConstants.pleaseSelectText);
		selectionDialog.setContentView(R.layout.custom_selection_dialog);

		// A series of option items
		addContactRows(selectionDialog);

		selectionDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

			}
		});

		selectionDialog.show();
	}

	/**
	 * With no quote loaded, defaultTab is set to contract and the search screen opens instead;
	 * otherwise the counter detail screen opens directly.
	 */
	public void onCounterDetailClick(View v) {
		// check quotation data
		if (AppState.priceData == null) {
			AppState.defaultTab = ScreenNames.contract;

			Intent in = new Intent(this, SearchActivity.class);
			((TabGroupActivity) getParent()).launchTab(
					ScreenNames.searchHome, in);
		} else {
			Intent in = new Intent(getParent(), CounterDetailFXActivity.class);
			((TabGroupActivity) getParent()).launchTab(ScreenNames.contract,
					in);
		}
	}

	public void onDepositClick(View v) {
		Intent in = new Intent(getParent(), DepositActivity.class);
		((TabGroupActivity) getParent()).launchTab(ScreenNames.deposit, in);
	}

	/**
	 * Each product-tab handler asks the parent to switch menus, then clears the cached quote
	 * (priceData, or stockInfo for foreign stock and IPO) and resets currentScreenName to the
	 * menu.
	 */
	public void onFXTabClick(View v) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openFxMenu();

		AppState.priceData = null;
		AppState.currentScreenName = ScreenNames.menu;
	}

	public void onForeignFutureTabClick(View v) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openForeignFutureMenu();

		AppState.priceData = null;
		AppState.currentScreenName = ScreenNames.menu;
	}

	public void onForeignStockTabClick(View v) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openForeignStockMenu();

		AppState.stockInfo = null;
		AppState.currentScreenName = ScreenNames.menu;
	}

	public void onFutureTabClick(View v) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openFutureMenu();

		AppState.priceData = null;
		AppState.currentScreenName = ScreenNames.menu;
	}

	public void onHelpClick(View v) {
		// Unlike the other screens, help is started with startActivity rather than through the
		// parent's launchTab.
		Intent in = new Intent(getParent(), HKStockHelpPageActivity.class);
		startActivity(in);
	}

	public void onHKStockTabClick(View v) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openHKStockMenu();

		AppState.priceData = null;
		AppState.currentScreenName = ScreenNames.menu;
	}

	public void onIPOTabClick(View v) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openIPOMenu();

		AppState.stockInfo = null;
		AppState.currentScreenName = ScreenNames.menu;
	}

	public void onNewsClick(View v) {
		Intent in = new Intent(getParent(), NewsActivity.class);
		((TabGroupActivity) getParent()).launchTab(ScreenNames.news, in);
	}

	public void onOpenPositionClick(View v) {
		Intent in = new Intent(getParent(), OpenPositionTabFXActivity.class);
		((TabGroupActivity) getParent()).launchTab(ScreenNames.position, in);
	}

	public void onOrderStatusClick(View v) {
		Intent in = new Intent(getParent(), OrderStatusTabFXActivity.class);
		((TabGroupActivity) getParent()).launchTab(ScreenNames.order, in);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: currentProduct must read "Gold" before updateTabBar runs, and
		// parentContext and loadingDialog must exist before ensureLoggedIn uses them.
		setContentView(R.layout.mainmenu_gold);

		// Remember the previous menu
		AppState.dateText = AppState.currentProduct;

		// Switch to the Gold menu
		AppState.currentProduct = "Gold";

		// Set current Menu
		AppState.currentScreenName = ScreenNames.menu;

		// Update the tab bar menu items.
		AppUtils.updateTabBar(this);

		parentContext = getParent();
		loadingDialog = new LoadingDialog(getParent());
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(getString(R.string.Loading));
		// onResume sets this back to false before it shows the loading dialog for a pending trade
		// or counter-detail action.
		AppGlobals.loading = true;

		// Set focus to the outer view.
		View outerView = getWindow().getDecorView();
		outerView.setFocusable(true);
		outerView.requestFocus();

		// Row layout is adjusted after the login check has started, so it runs even while the
		// login dialog is up.
		ensureLoggedIn();

		AppUtils.adjustFourManuRows(this, this.getResources());
	}

	// Need to login first?
	public final void ensureLoggedIn() {
		// For getFXMaxUserContract()
		WebServiceActivity web = new WebServiceActivity();

		// isRefreshing is a one-shot guard: the first call sets it and proceeds, later calls only
		// dismiss the loading dialog. Within this code it goes back to false only when
		// handleLoginResult fails.
		if (AppState.isRefreshing == false) { // Not yet refresh trade token
			AppState.isRefreshing = true;

			if (AppState.isSearching == false) { // Gold login
				showGoldLoginDialog();
				// The maximum contract is queried in handleLoginResult once login succeeds.
				return;
			} else {
				// In this branch no login dialog is shown: the spinner stays up until the
				// watch-list handler dismisses it.
				loadingDialog.show();

				// Gold menu entry
				AppState.currentProduct = "Gold";

				// Update the tab bar... immediately
				AppUtils.updateTabBar(this);

				// Create new Handler to receive the result
				Handler watchListHandler = new Handler() {

					// Runs on this thread's looper when the getWatchList task sends its message;
					// the spinner is closed before any pending tab opens.
					public void handleMessage(Message msg) {
						try {
							if (loadingDialog != null
									&& loadingDialog.isShowing())
								loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Open the pending tab, if any
						navigatePendingTab();
					}
				};

				// Create the task
				currentTask = new OrderStatusTask("getWatchList",
						(Activity) parentContext, watchListHandler, false);

				// Execute the task
				currentTask.execute(0);
			}

			// Query the maximum contract for the user
			String maxResultText = web.getFXMaxUserContract(parentContext,
					AppState.itemCode, AppState.jobId);
			// Only the first "~:~"-separated field is kept; a reply with no separator is stored
			// whole as pageTitle.
			String[] results = maxResultText.split("~:~");
			AppState.pageTitle = results[0];
		} else { // Already refresh flow
			try {
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One-shot: isEnabled is cleared before any tab launches, so a repeat call does nothing. A
	 * tabHome value other than the three compared strings only clears the flag. A throwaway View
	 * is passed because the click handlers ignore their argument.
	 */
	public void navigatePendingTab() {
		// Go pending tab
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

	// -----------------------------------------------------------------------------------
	// -- LoginFX START
	// -----------------------------------------------------------------------------------

	public final void showGoldLoginDialog() {
		// Create new Handler to receive results
		Handler handler = new Handler() {
			// Called when the loginFX task finishes; handleLoginResult then reads the outcome from
			// AppState.statusFlag.
			public void handleMessage(Message msg) {
				handleLoginResult();
			}
		};

		// Show Login Dialog.
		final Dialog loginDialog = new Dialog(getParent());
		// With cancelling off, the back key cannot close the dialog; only the OK and Cancel
		// buttons dismiss it.
		loginDialog.setCancelable(false);
		loginDialog.getWindow();
		// requestWindowFeature must come before setContentView, or Android throws.
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog.setContentView(R.layout.gold_login);

		final EditText acctNoInput = (EditText) loginDialog
				.findViewById(R.id.gold_acctNo);
		final EditText passwordInput = (EditText) loginDialog
				.findViewById(R.id.gold_password);

		// Pre-fills the account field from poemsId.
		acctNoInput.setText(AppState.poemsId);

		loginDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// Pops the soft keyboard for the account field as soon as the dialog is visible.
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.showSoftInput(acctNoInput,
						InputMethodManager.SHOW_IMPLICIT);
			}
		});

		// Get OK button
		Button okButton = (Button) loginDialog.findViewById(R.id.gold_btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = acctNoInput.getText().toString();
				String password = passwordInput.getText().toString();
				boolean isError = false;

				// Only the password is checked; an empty account is sent as is. An empty password
				// shows a message and leaves the login dialog open for another try.
				if (password.equals("")) {
					isError = true;

					AppUtils.showMessageDialog(
							getString(R.string.password_empty), parentContext);
				}

				// If the form is not complete, stop here
				if (isError)
					return;

				// Show loading dialog
				loadingDialog.show();

				// Save for later
				AppState.messageText = password;

				// Call asynchronous task to login FX
				OrderStatusTask task;
				// Arguments go to the loginFX task in this order: account, password, the literal
				// "B", then AppState.pathName.
				Object[] args = new Object[] { account, password, "B",
						AppState.pathName };

				task = new OrderStatusTask("loginFX", (Activity) parentContext,
						handler, false, args);

				// The login dialog closes before the task starts, while the spinner stays up until
				// handleLoginResult or the watch-list handler dismisses it.
				try {
					if (loginDialog != null && loginDialog.isShowing())
						loginDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				task.execute(0);
			}
		});

		// Get Cancel button
		Button cancelButton = (Button) loginDialog
				.findViewById(R.id.gold_btn_cancel);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On cancel, any pending tab is dropped and the HK stock menu opens instead;
				// isRefreshing is left set.
				try {
					if (loginDialog != null && loginDialog.isShowing())
						loginDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Goto HK stock instead
				NavConstants.isEnabled = false;
				onHKStockTabClick(new View(parentContext));
			}
		});

		loginDialog.show();
	}

	/**
	 * statusFlag "F" gives the login-failure message and "S" the frozen-account message. Any other
	 * value longer than one character is taken as the session code and stored in itemCode.
	 * Anything else, such as "" or "X", gives auth_fail. Every failure clears itemCode, which
	 * triggers the fallback block at the end.
	 */
	public void handleLoginResult() {
		if (AppState.statusFlag.equals("F")) {
			AppUtils.showMessageDialog(
					getString(R.string.login_fail_zh), getParent());
			AppState.itemCode = "";
		} else if (AppState.statusFlag.equals("S")) {
			AppUtils.showMessageDialog(
					getString(R.string.account_frozen_zh), getParent());
			AppState.itemCode = "";
		} else if (AppState.statusFlag.length() > 1) {
			// On success, the max-contract query runs synchronously before the watch-list task,
			// the reverse of ensureLoggedIn's searching branch.
			AppState.itemCode = AppState.statusFlag;
			AppState.currentProduct = "Gold";

			// Query the maximum contract for the user now that the session exists
			String maxResultText = new WebServiceActivity().getFXMaxUserContract(
					parentContext, AppState.itemCode, AppState.jobId);
			// Same parsing as in ensureLoggedIn: the first "~:~" field becomes pageTitle.
			AppState.pageTitle = maxResultText.split("~:~")[0];

			// Update the tab bar... immediately
			AppUtils.updateTabBar(this);

			// Create new Handler to receive the result
			Handler watchListHandler = new Handler() {

				// Same handler as the searching path: it closes the spinner, then opens any
				// pending tab.
				public void handleMessage(Message msg) {
					try {
						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Open the pending tab, if any
					navigatePendingTab();
				}
			};

			// Create the task
			currentTask = new OrderStatusTask("getWatchList",
					(Activity) parentContext, watchListHandler, false);

			// Execute the task
			currentTask.execute(0);
		} else {
			AppUtils.showMessageDialog(
					getString(R.string.auth_fail), getParent());
			AppState.itemCode = "";
		}

		// Something wrong... go back to SEHK page
		if (AppState.itemCode.equals("")) {

			// On failure, the product falls back to HK stock and isRefreshing is cleared, so the
			// next ensureLoggedIn call shows the login dialog again.
			AppState.currentProduct = "HKStock";
			AppState.isRefreshing = false;

			// The parent reopens the current tab for the product just set; then the spinner left
			// over from the login attempt is closed.
			AppUtils.openCurrentTab(getParent());

			try {
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// -----------------------------------------------------------------------------------
	// -- LoginFX END
	// -----------------------------------------------------------------------------------

	public void onSBLTabClick(View v) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openSBLMenu();

		AppState.priceData = null;
		AppState.currentScreenName = ScreenNames.menu;
	}

	public void onSettingsClick(View v) {
		Intent in = new Intent(this, HKStockSettingsActivity.class);
		((TabGroupActivity) getParent()).launchTab(ScreenNames.settings, in);
	}

	public void onStockOptionTabClick(View v) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openStockOptionMenu();

		AppState.priceData = null;
		AppState.currentScreenName = ScreenNames.menu;
	}

	public void onTradeClick(View v) {
		// check quotation data
		if (AppState.priceData == null) {
			// Same fallback as counter detail: with no quote, defaultTab records trade and the
			// search screen opens first.
			AppState.defaultTab = ScreenNames.trade;

			Intent in = new Intent(this, SearchActivity.class);
			((TabGroupActivity) getParent()).launchTab(
					ScreenNames.searchHome, in);
		} else {
			Intent in = new Intent(getParent(), TradeFXActivity.class);
			((TabGroupActivity) getParent()).launchTab(ScreenNames.trade, in);
		}
	}

	public void onWatchlistClick(View v) {
		Intent in = new Intent(getParent(), WatchListViewPagerActivity.class);
		((TabGroupActivity) getParent()).launchTab(ScreenNames.watchList, in);
	}

	@Override
	public void onResume() {
		super.onResume();

		// pendingAction is cleared before the delayed open, so coming back to this screen does not
		// repeat it. The 1000 ms postDelayed then runs an ActivityOpenTask with execute(100) while
		// the spinner shows.
		if (pendingAction.equals("TRADE") && AppState.priceData != null) {
			pendingAction = "";

			AppGlobals.loading = false;
			loadingDialog.show();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					(new ActivityOpenTask(loadingDialog, getParent(),
							ScreenNames.trade, TradeFXActivity.class, false))
							.execute(100);
				}
			}, 1000);
		} else if (pendingAction.equals("COUNTERDETAIL")
				&& AppState.priceData != null) {
			pendingAction = "";

			AppGlobals.loading = false;
			loadingDialog.show();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					(new ActivityOpenTask(loadingDialog, getParent(),
							ScreenNames.contract,
							CounterDetailFXActivity.class, false))
							.execute(100);
				}
			}, 1000);
		} else {
			// A pending action whose quote is still null stays set and only triggers the
			// row-layout adjustment, as does any other non-empty value.
			if (!pendingAction.equals(""))
				AppUtils.adjustFourManuRows(this, this.getResources());
		}
	}
}
