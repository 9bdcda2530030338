/*
 * Runs the foreign-futures menu screen, which lives inside a parent TabGroupActivity. On creation
 * it stores a trading date, switches the shared product state to "ForeignFuture" and shows a
 * spinner. When the isSubmitted flag is false, it also starts a login task whose handler calls
 * loadAfterLogin. After a successful status, a chain of background tasks loads watch-list pages,
 * watch-list details, default-list pages and default-list details. The last handler closes the
 * spinner and opens any tab queued in the navigation globals. Most state lives in static
 * AppGlobals fields, and nearly all screens open through the parent's launchTab.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.ActivityOpenTask;
import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;

/**
 * Must run as a child of a TabGroupActivity, because many handlers cast getParent() to that type
 * and dialogs and tasks are bound to the parent.
 */
public class PoemsMobileForeignFutureMenuActivity extends BaseActivity2 {
	/**
	 * Receives the completion message of the loginForeignFuture task started in onCreate and runs
	 * loadAfterLogin; the message content is ignored.
	 */
	public Handler loginHandler;
	/**
	 * Receives the completion message of the loginFX task started from the gold login dialog and
	 * runs checkLoginStatus.
	 */
	public Handler resultHandler;
	/**
	 * Static, so it is shared by every instance; onResume acts on "TRADE" or "COUNTERDETAIL" and
	 * resets the value to "" once consumed.
	 */
	public static String pendingNavigation = "";
	/**
	 * Set to getParent() in onCreate; it is the Activity given to tasks and the context for views
	 * built in addContactButtons, so it must be set before those run.
	 */
	public Context tabContext;
	public ProgressDialog progressDialog;
	/**
	 * The most recent background task; each step of the load chain replaces it, and the nested
	 * handler in loadWatchList reaches it through the static accessors.
	 */
	public OrderStatusTask currentTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu_foreignfuture);
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date today = new Date();
		String temp;
		// Hours 0 to 5 count as the previous trading day: at 03:00 the stored yyyy-MM-dd string is
		// yesterday's date, and at 06:00 it is today's.
		if (today.getHours() > 5) {
			temp = formatter.format(today).toString();
			AppGlobals.AppState.tabName = temp;
			System.out.println(temp);
		} else {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, -1);
			temp = formatter.format(cal.getTime());
			AppGlobals.AppState.tabName = temp;
			System.out.println(temp);
		}
		// This order is required: the previous currentProduct is copied into dateText before it is
		// overwritten with "ForeignFuture".
		AppGlobals.AppState.dateText = AppGlobals.AppState.currentProduct;
		AppGlobals.AppState.currentProduct = "ForeignFuture";
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
		AppUtils.updateTabBar(this);
		// The spinner is built on the parent because this activity is embedded. It is closed right
		// away when login is skipped, on the reset path of loadAfterLogin, or at the end of
		// loadDefaultList.
		progressDialog = new LoadingDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.Loading));
		progressDialog.show();
		AppGlobals.loading = true;
		// set focus
		View v = getWindow().getDecorView();
		v.setFocusable(true);
		v.requestFocus();
		this.tabContext = getParent();
		// Both handlers are created before the login task below, which needs loginHandler as its
		// callback.
		this.loginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				PoemsMobileForeignFutureMenuActivity.runAfterLogin(PoemsMobileForeignFutureMenuActivity.this);
			}
		};
		this.resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				PoemsMobileForeignFutureMenuActivity.runLoginCheck(PoemsMobileForeignFutureMenuActivity.this);
			}
		};
		// Only the first entry while isSubmitted is false starts a login. Later entries only close
		// the spinner, and loadAfterLogin's reset path sets the flag back to false so login runs
		// again.
		if (!AppGlobals.AppState.isSubmitted) {
			AppGlobals.AppState.isSubmitted = true;
			// The login task receives poemsId, jobId and pathName from the shared state and
			// reports back through loginHandler.
			this.currentTask = new OrderStatusTask("loginForeignFuture", (Activity) this.tabContext, this.loginHandler, false, AppGlobals.AppState.poemsId, AppGlobals.AppState.jobId, AppGlobals.AppState.pathName);
			this.currentTask.execute(0);
		} else {
			try {
				if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
					this.progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		AppUtils.adjustFourManuRows(this, getResources());
	}
	
	/**
	 * Static entry point used by resultHandler once the gold login task finishes.
	 */
	public static void runLoginCheck(PoemsMobileForeignFutureMenuActivity context) {
		context.checkLoginStatus();
	}
	
	/**
	 * Maps statusFlag: "F" means login failure, "S" means frozen account, and any longer value
	 * counts as success and is kept in itemCode. Anything else, such as "" or another single
	 * character, shows the auth failure message. statusFlag must not be null, since equals is
	 * called on it.
	 */
	private void checkLoginStatus() {
		if (AppGlobals.AppState.statusFlag.equals("F")) {
			AppUtils.showMessageDialog(getString(R.string.login_fail_zh), getParent());
			AppGlobals.AppState.itemCode = "";
			// messageText holds the password typed into the gold dialog, so every failure path
			// clears it together with itemCode.
			AppGlobals.AppState.messageText = "";
		} else if (AppGlobals.AppState.statusFlag.equals("S")) {
			AppUtils.showMessageDialog(getString(R.string.account_frozen_zh), getParent());
			AppGlobals.AppState.itemCode = "";
			AppGlobals.AppState.messageText = "";
		} else if (AppGlobals.AppState.statusFlag.length() > 1) {
			AppGlobals.AppState.itemCode = AppGlobals.AppState.statusFlag;
			TabGroupActivity parentActivity = (TabGroupActivity) this.tabContext;
			// On success the parent switches to the gold menu instead of this screen showing
			// anything.
			parentActivity.openGoldMenu();
		} else {
			AppUtils.showMessageDialog(getString(R.string.auth_fail), getParent());
			AppGlobals.AppState.itemCode = "";
			AppGlobals.AppState.messageText = "";
		}
	}
	
	/**
	 * Adds three rows to the dialog's SelectionPanel; each row is a text label inside a clickable
	 * LinearLayout. The dialog's content view must already be set, or the panel lookup finds
	 * nothing.
	 */
	private void addContactButtons(final Dialog contactDialog) {
		ViewGroup customSelectionPanel = (LinearLayout) contactDialog.findViewById(R.id.SelectionPanel);
		Resources r = getResources();
		// Row height is 50dp turned into pixels for the device, e.g. 100 px at a density of 2.0.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, r.getDisplayMetrics());
		TextView textView = new TextView(tabContext, null);
		// The visible number comes from the dial URI with its "tel:" prefix removed, so label and
		// dialled number share one resource.
		textView.setText(getString(R.string.CSTel) + ":" + getString(R.string.contact_cs_uri).replace("tel:", ""));
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Math.round(px)));
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		textView.setTextSize(14);
		textView.setTextColor(r.getColor(R.color.black));
		LinearLayout callButton = new LinearLayout(tabContext, null);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call; the dialog is closed first so it is gone when the user returns.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_cs_uri)));
				try {
					if ((contactDialog != null) && (contactDialog.isShowing())) {
						contactDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(callIntent);
			}
		});
		callButton.addView(textView);
		callButton.setBackgroundResource(R.drawable.top_bot_right_border);
		customSelectionPanel.addView(callButton);
		
		textView = new TextView(tabContext, null);
		textView.setText(getString(R.string.ATSTel) + ":" + getString(R.string.contact_hkstock_uri).replace("tel:", ""));
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Math.round(px)));
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		textView.setTextSize(14);
		textView.setTextColor(r.getColor(R.color.black));
		callButton = new LinearLayout(tabContext, null);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_hkstock_uri)));
				try {
					if ((contactDialog != null) && (contactDialog.isShowing())) {
						contactDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(callIntent);
			}
		});
		callButton.addView(textView);
		callButton.setBackgroundResource(R.drawable.top_bot_right_border);
		customSelectionPanel.addView(callButton);
		
		textView = new TextView(tabContext, null);
		textView.setText(getString(R.string.ForeignFutureTel) + getString(R.string.contact_foreignfuture_uri).replace("tel", ""));
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Math.round(px)));
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		textView.setTextSize(14);
		textView.setTextColor(r.getColor(R.color.black));
		callButton = new LinearLayout(tabContext, null);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_foreignfuture_uri)));
				try {
					if ((contactDialog != null) && (contactDialog.isShowing())) {
						contactDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(callIntent);
			}
		});
		callButton.addView(textView);
		callButton.setBackgroundResource(R.drawable.top_bot_right_border);
		customSelectionPanel.addView(callButton);
	}
	
	/**
	 * Uses the same status mapping as checkLoginStatus, but the failure paths clear sideText
	 * instead. Success refreshes the tab bar and starts the first task of the load chain.
	 */
	public final void loadAfterLogin() {
		if (AppGlobals.AppState.statusFlag.equals("F")) {
			AppUtils.showMessageDialog(getString(R.string.login_fail_zh), getParent());
			AppGlobals.AppState.sideText = "";
		} else if (AppGlobals.AppState.statusFlag.equals("S")) {
			AppUtils.showMessageDialog(getString(R.string.account_frozen_zh), getParent());
			AppGlobals.AppState.sideText = "";
		} else if (AppGlobals.AppState.statusFlag.length() > 1) {
			// The success branch does not touch sideText, so the reset block below still runs if
			// sideText was already empty.
			AppUtils.updateTabBar(this);
			Handler loadAccDetailHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					loadWatchList();
				}
			};
			// Step one of the chain: watch-list pages; its handler calls loadWatchList.
			this.currentTask = new OrderStatusTask("getForeignFutureWatchListPages", getParent(), loadAccDetailHandler, false);
			this.currentTask.execute(0);
		} else {
			AppUtils.showMessageDialog(getString(R.string.auth_fail), getParent());
			AppGlobals.AppState.sideText = "";
		}
		
		// The reset sends currentProduct back to "HKStock" and sets isSubmitted to false, so the next
		// visit to this menu logs in again. It then closes the spinner and reopens the current
		// tab.
		if (AppGlobals.AppState.sideText.equals("")) {
			AppGlobals.AppState.currentProduct = "HKStock";
			AppGlobals.AppState.isSubmitted = false;
			try {
				if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
					this.progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppUtils.openCurrentTab(getParent());
		}
	}
	
	/**
	 * Static entry point used by loginHandler.
	 */
	public static void runAfterLogin(PoemsMobileForeignFutureMenuActivity ac) {
		ac.loadAfterLogin();
	}
	
	/**
	 * Static accessors let the anonymous handler in loadWatchList read and replace currentTask on
	 * this instance.
	 */
	public static OrderStatusTask getCurrentTask(PoemsMobileForeignFutureMenuActivity ac) {
		return ac.currentTask;
	}
	
	public static void setCurrentTask(PoemsMobileForeignFutureMenuActivity ac, OrderStatusTask task) {
		ac.currentTask = task;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Only passes the result to the base class; no request codes are handled here.
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A pending trade jump runs only when priceData is present. The flag is cleared first so a
		// later resume does not repeat it, and the spinner stays up for the 1000 ms delay before
		// ActivityOpenTask opens the screen.
		if ((pendingNavigation.equals("TRADE")) && (AppGlobals.AppState.priceData != null)) {
			pendingNavigation = "";
			AppGlobals.loading = false;
			progressDialog.show();
			// The Handler is created on the UI thread in onResume, so the delayed runnable runs
			// there too.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new ActivityOpenTask(PoemsMobileForeignFutureMenuActivity.this.progressDialog, PoemsMobileForeignFutureMenuActivity.this.getParent(), AppConstants.ScreenNames.trade, TradeForeignFuturePMPActivity.class, false).execute(100);
				}
			}, 1000);
		} else if ((pendingNavigation.equals("COUNTERDETAIL")) && (AppGlobals.AppState.priceData != null)) {
			pendingNavigation = "";
			AppGlobals.loading = false;
			progressDialog.show();
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new ActivityOpenTask(PoemsMobileForeignFutureMenuActivity.this.progressDialog, PoemsMobileForeignFutureMenuActivity.this.getParent(), AppConstants.ScreenNames.contract, CounterDetailFXActivity.class, false).execute(100);
				}
			}, 1000);
		} else if (pendingNavigation.equals("")) {
			// nothing pending
		} else {
			// Reached for any other non-empty value, or for "TRADE"/"COUNTERDETAIL" while
			// priceData is null. For example, "TRADE" with no priceData keeps the flag set and
			// only redoes the menu layout.
			AppUtils.adjustFourManuRows(this, getResources());
		}
	}
	
	// load default list page details.
	public void loadDefaultList() {
		// Final step of the chain; only its handler closes the spinner and opens a queued tab.
		// Errors while creating or starting the task are only printed.
		try {
			Handler loadAccDetailHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// dismiss progressbar.
					try {
						if ((progressDialog != null) && (progressDialog.isShowing())) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// open pending tab.
					openPendingTab();
				}
			};
			this.currentTask = new OrderStatusTask("getForeignFutureDefaultListPagesDetail", getParent(), loadAccDetailHandler, false);
			this.currentTask.execute(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// load watchlist page details, then the default list pages.
	public void loadWatchList() {
		try {
			// A locked session is passed to the grandparent activity; no return follows, so the
			// detail task below still starts.
			if (AppGlobals.AppState.isLocked) {
				AppUtils.handleSessionExpired(getParent().getParent());
			}
			Handler loadAccDetailHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Handler loadAccDetailHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// load default list.
							loadDefaultList();
						}
					};
					// Step three starts only after step two reports back, so the tasks run one
					// after another, not side by side.
					setCurrentTask(PoemsMobileForeignFutureMenuActivity.this, new OrderStatusTask("getForeignFutureDefaultListPages", (Activity) tabContext, loadAccDetailHandler, false));
					getCurrentTask(PoemsMobileForeignFutureMenuActivity.this).execute(0);
				}
			};
			// Step two: watch-list details; its handler queues the default-list pages task.
			this.currentTask = new OrderStatusTask("getForeignFutureWatchListPagesDetail", getParent(), loadAccDetailHandler, false);
			this.currentTask.execute(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// open pending tab.
	public void openPendingTab() {
		// if a tab was requested, open it once.
		if (AppGlobals.NavConstants.isEnabled) {
			AppGlobals.NavConstants.isEnabled = false;
			if (AppGlobals.NavConstants.tabHome.equals("WatchList")) {
				// A fresh View is enough, because the click handlers do not read their argument.
				this.onWatchlistClick(new View(this));
			} else if (AppGlobals.NavConstants.tabHome.equals("OrderSatus")) {
				this.onOrderStatusClick(new View(this));
			} else if (AppGlobals.NavConstants.tabHome.equals("Position")) {
				this.onOpenPositionClick(new View(this));
			} else if (AppGlobals.NavConstants.tabHome.equals("OptionChain")) {
				this.onOptionChainClick(new View(this));
			} else if (AppGlobals.NavConstants.tabHome.equals("DefaultList")) {
				this.onDefaultListClick(new View(this));
			}
		}
	}
	
	// handle watchlist click.
	public void onWatchlistClick(View view) {
		if (AppGlobals.refreshMode == 1) {
			// Both refreshMode branches launch the same pager through the parent under the
			// watchList screen name.
			Intent intent = new Intent(getParent(), WatchListViewPagerForeignFuturePMPActivity.class);
			((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.watchList, intent);
		} else {
			Intent intent = new Intent(getParent(), WatchListViewPagerForeignFuturePMPActivity.class);
			((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.watchList, intent);
		}
	}
	
	// handle default list click.
	public void onDefaultListClick(View view) {
		if (AppGlobals.refreshMode == 1) {
			Intent intent = new Intent(getParent(), DefaultListViewPagerForeignFuturePMPActivity.class);
			((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.defaultList, intent);
		} else {
			Intent intent = new Intent(getParent(), DefaultListViewPagerForeignFuturePMPActivity.class);
			((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.defaultList, intent);
		}
	}
	
	// handle trade click.
	public void onTradeClick(View view) {
		// Without cached priceData the user is first sent to the search screen; with it, the trade
		// screen opens directly.
		if (AppGlobals.AppState.priceData == null) {
			Intent intent = new Intent(this, SearchForeignFutureActivity.class);
			((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.searchPortfolio, intent);
		} else {
			int currentMode = AppGlobals.currentMode;
			Intent intent = new Intent(getParent(), TradeForeignFuturePMPActivity.class);
			((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.trade, intent);
		}
	}
	
	// handle order status click.
	public void onOrderStatusClick(View view) {
		Intent intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.order, intent);
	}
	
	// handle open position click.
	public void onOpenPositionClick(View view) {
		Intent intent = new Intent(getParent(), OpenPositionTabFXActivity.class);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.position, intent);
	}
	
	// handle option chain click.
	public void onOptionChainClick(View view) {
		int currentMode = AppGlobals.currentMode;
		Intent intent = new Intent(getParent(), OptionChainForeignFuturePMPActivity.class);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.optionChain, intent);
	}
	
	public void onDepositClick(View view) {
		Intent intent = new Intent(getParent(), DepositActivity.class);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.deposit, intent);
	}
	
	// handle gold click.
	public void onGoldTabClick(View view) {
		// clear cache data
		AppGlobals.AppState.priceData = null;
		// Clears the cached price, then either opens the gold menu directly when both isSearching
		// and isRefreshing are set, or asks for gold credentials in a dialog.
		AppGlobals.AppState.hasPending = true;
		
		if ((AppGlobals.AppState.isSearching) && (AppGlobals.AppState.isRefreshing)) {
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			parentActivity.openGoldMenu();
			AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
		} else {
			// init dialog
			final Dialog goldDialog = new Dialog(getParent());
			goldDialog.getWindow();
			// Android requires window features to be requested before setContentView, so this
			// order must stay.
			goldDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			goldDialog.setContentView(R.layout.gold_login);
			// get EditText
			final EditText acctNoEdit = (EditText) goldDialog.findViewById(R.id.gold_acctNo);
			final EditText passwordEdit = (EditText) goldDialog.findViewById(R.id.gold_password);
			// set account no.
			acctNoEdit.setText(AppGlobals.AppState.poemsId);
			
			goldDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// The keyboard is requested only once the dialog window is showing, so it can
					// attach to the account field.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(acctNoEdit, InputMethodManager.SHOW_IMPLICIT);
				}
			});
			// init ok button
			Button okButton = (Button) goldDialog.findViewById(R.id.gold_btn_ok);
			// The login arguments are the account, the password (also stored in messageText inside
			// the array), "B" and pathName. The dialog closes before the task runs, and the result
			// arrives through resultHandler.
			okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// init loader
					OrderStatusTask loginTask = new OrderStatusTask("loginFX", (Activity) PoemsMobileForeignFutureMenuActivity.this.tabContext, PoemsMobileForeignFutureMenuActivity.this.resultHandler, true, new Object[] { acctNoEdit.getText().toString(), AppGlobals.AppState.messageText = passwordEdit.getText().toString(), "B", AppGlobals.AppState.pathName });
					// dismiss previous dialog.
					try {
						if ((goldDialog != null) && (goldDialog.isShowing())) {
							goldDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// execute login task.
					loginTask.execute(0);
				}
			});
			// init cancel button
			Button cancelButton = (Button) goldDialog.findViewById(R.id.gold_btn_cancel);
			// Cancel only closes the dialog; priceData stays cleared and hasPending stays set from
			// the start of the click.
			cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View view) {
					// dismiss dialog.
					try {
						if ((goldDialog != null) && (goldDialog.isShowing())) {
							goldDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// show dialog
			goldDialog.show();
		}
	}
	
	// handle FX tab click.
	public void onFXTabClick(View view) {
		// Each product-tab click has the parent open that product's menu, then drops cached data
		// and marks the screen as a menu.
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openFxMenu();
		// clear cache data
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
	}
	
	// handle future tab click.
	public void onFutureTabClick(View view) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openFutureMenu();
		// clear cache data
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
	}
	
	// handle ipo tab click.
	public void onIPOTabClick(View view) {
		// The IPO and foreign-stock clicks clear stockInfo instead of priceData.
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openIPOMenu();
		// clear cache data
		AppGlobals.AppState.stockInfo = null;
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
	}
	
	// handle SBL tab click.
	public void onSBLTabClick(View view) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openSBLMenu();
		// clear cache data
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
	}
	
	// handle foreign stock tab click.
	public void onForeignStockTabClick(View view) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openForeignStockMenu();
		// clear cache data
		AppGlobals.AppState.stockInfo = null;
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
	}
	
	// handle stock option tab click.
	public void onStockOptionTabClick(View view) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openStockOptionMenu();
		// clear cache data
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
	}
	
	// handle HK Stock tab click.
	public void onHKStockTabClick(View view) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.openHKStockMenu();
		// clear cache data
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
	}
	
	// handle contact click.
	public void onContactClick(View view) {
		// The dialog is built on the parent, and its content view is set before addContactButtons,
		// which looks up SelectionPanel inside it.
		final Dialog contactDialog = new Dialog(getParent());
		contactDialog.setTitle(AppConstants.pleaseSelectText);
		contactDialog.setContentView(R.layout.custom_selection_dialog);
		addContactButtons(contactDialog);
		// The show listener is empty; only the title, buttons and show call affect the dialog.
		contactDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
			}
		});
		contactDialog.show();
	}
	
	// handle help click.
	public void onHelpClick(View view) {
		Intent intent = new Intent(getParent(), HKStockHelpPageActivity.class);
		// The help page starts with startActivity rather than through the parent's launchTab.
		startActivity(intent);
	}
	
	public void onSettingsClick(View view) {
		Intent intent = new Intent(this, HKStockSettingsActivity.class);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.settings, intent);
	}
	
	public void onNewsClick(View view) {
		Intent intent = new Intent(getParent(), NewsActivity.class);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.news, intent);
	}
	
	public void onAnnouncementClick(View view) {
		Intent intent = new Intent(getParent(), AnnouncementActivity.class);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.announcement, intent);
	}
	
	// handle business management click.
	public void onBusinessClick(View view) {
		// set screen name
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.businessManage;
		// The screen name is set before the launch, so it is already in the shared state when the
		// business web view starts.
		Intent intent = new Intent(getParent(), BusinessWebViewActivity.class);
		TabGroupActivity tabGroupActivity = (TabGroupActivity) getParent();
		tabGroupActivity.launchTab(AppConstants.ScreenNames.businessManage, intent);
	}
	
}
