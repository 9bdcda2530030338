/*
 * Drives the stock-option main menu inside a tab group: on first creation it shows a spinner, runs
 * a "loginStockOption" task and, on success, two watch-list loading tasks in sequence before
 * dismissing the spinner and replaying any queued navigation. Results come back through Handlers
 * that call static invoke methods, which read the outcome from the shared AppGlobals.AppState
 * (statusFlag, valueText) rather than from the message. Menu buttons launch screens through the
 * parent TabGroupActivity, and most trading screens are gated by isStockOptionInactive. The static
 * pendingTarget lets a click that first needs a quote search be completed in onResume once
 * priceData has been filled in.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import unnamed.ActivityOpenTask;
import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;

public class PoemsMobileStockOptionMenuActivity extends BaseActivity2 {

	/**
	 * Receives the result of the "loginStockOption" task started in onCreate and routes it to
	 * handleStockOptionLoginResult.
	 */
	public Handler stockOptionLoginHandler;
	public Context parentContext;
	/**
	 * Receives the result of the "loginFX" task started from the gold login dialog and routes it
	 * to handleFxLoginResult.
	 */
	public Handler fxLoginHandler;
	/**
	 * Static, so a value set before another activity is started is still there when this menu
	 * resumes; onResume clears it once the matching destination is opened, and "" means nothing is
	 * queued.
	 */
	public static String pendingTarget = "";
	/**
	 * Holds whichever OrderStatusTask was started last; each new login or watch-list task
	 * overwrites it.
	 */
	public OrderStatusTask currentTask;
	/**
	 * One spinner shared by the login chain and the delayed opens in onResume; each path that
	 * finishes the chain dismisses it.
	 */
	public ProgressDialog progressDialog;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu_stock_option);
		// The parent is the hosting tab group; it is cast to Activity for the tasks and to
		// TabGroupActivity for screen switches, so this activity must run inside one.
		parentContext = getParent();
		// The previous currentProduct is saved before it is overwritten with "StockOption".
		AppGlobals.AppState.previousProduct = AppGlobals.AppState.currentProduct;
		AppGlobals.AppState.currentProduct = "StockOption";
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;

		AppUtils.updateTabBar(this);

		// Built on the parent activity and shown below before the login starts; it stays up until
		// the login chain finishes or fails, or is dismissed at once when no login is needed.
		progressDialog = new LoadingDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.Loading));
		AppGlobals.loading = true;

		View view = getWindow().getDecorView();
		view.setFocusable(true);
		view.requestFocus();
		progressDialog.show();
		// Handlers are created on the UI thread here, so their handleMessage runs there and may
		// touch views and dialogs.
		fxLoginHandler = new Handler() {
			@Override
			public void handleMessage(Message loginTxnMsg) {
				invokeFxLoginResult(PoemsMobileStockOptionMenuActivity.this);
			}
		};
		stockOptionLoginHandler = new Handler() {
			@Override
			public void handleMessage(Message loginTxnMsg) {
				invokeStockOptionLogin(PoemsMobileStockOptionMenuActivity.this);
			}
		};

		// isExpanded makes the login run only once per session: it is set before the task starts
		// and is reset to false only by the failure path of handleStockOptionLoginResult, so a
		// later recreate logs in again only after a failure.
		if (!AppGlobals.AppState.isExpanded) {
			AppGlobals.AppState.isExpanded = true;
			OrderStatusTask orderStatusTask = new OrderStatusTask(
					"loginStockOption", (Activity) parentContext,
					stockOptionLoginHandler, false,
					AppGlobals.AppState.poemsId,
					AppGlobals.AppState.jobId, AppGlobals.AppState.pathName);

			currentTask = orderStatusTask;
			orderStatusTask.execute(0);
		} else {
			// No login is needed, so the spinner just shown is taken down straight away.
			try {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Also run in onResume so the menu rows are laid out again each time the screen comes
		// back.
		AppUtils.adjustFourManuRows(this, getResources());
	}

	/**
	 * Maps the gold login's statusFlag to an outcome: "F" and "S" each show their own message, any
	 * value longer than one character counts as success and is kept as itemCode before the gold
	 * menu opens, and anything else, such as "" or a single other letter like "X", shows the
	 * generic auth failure. Every failure clears itemCode and messageText, which also drops the
	 * password stored there by the login dialog.
	 */
	private void handleFxLoginResult() {
		if (AppGlobals.AppState.statusFlag.equals("F")) {
			showMessageDialog(getString(R.string.login_fail_zh));
			AppGlobals.AppState.itemCode = "";
			AppGlobals.AppState.messageText = "";
		} else if (AppGlobals.AppState.statusFlag.equals("S")) {
			showMessageDialog(getString(R.string.account_frozen_zh));
			AppGlobals.AppState.itemCode = "";
			AppGlobals.AppState.messageText = "";
		} else if (AppGlobals.AppState.statusFlag.length() > 1) {
			AppGlobals.AppState.itemCode = AppGlobals.AppState.statusFlag;
			((TabGroupActivity) parentContext).openGoldMenu();
		} else {
			showMessageDialog(getString(R.string.auth_fail));
			AppGlobals.AppState.itemCode = "";
			AppGlobals.AppState.messageText = "";
		}

	}

	/**
	 * Shows a one-button alert on the parent activity; the button's listener is empty because an
	 * AlertDialog button already closes the dialog when pressed.
	 */
	private void showMessageDialog(String zhMessage) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage(zhMessage);
		builder.setNeutralButton(getString(R.string.ok_zh),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				});
		builder.show();

	}

	/**
	 * Adds three tappable phone rows to the dialog's SelectionPanel, one per contact number
	 * resource; the layout must already be set on the dialog or findViewById returns null.
	 */
	private void addContactItems(final Dialog dialog) {
		final LinearLayout selectionPanel = ((LinearLayout) dialog
				.findViewById(R.id.SelectionPanel));
		Resources res = getResources();
		// Converts 50 dp to pixels for the row height; on a screen with density 2.0 this gives
		// 100.0, rounded to 100 px below.
		float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics());

		TextView textView = new TextView(parentContext, null);
		// The label shows the number without its "tel:" scheme, so a resource of "tel:12345678"
		// reads as "12345678", while the click below still dials the full URI.
		textView.setText(getString(R.string.CSTel) + ":" + getString(R.string.contact_cs_uri).replace("tel:",""));
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Math.round(pixels));
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setTextSize(14);
		textView.setTextColor(res.getColor(R.color.black));
		LinearLayout itemLayout = new LinearLayout(parentContext, null);
		itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call; the selection dialog is closed first so it is gone when the user returns.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_cs_uri)));
	  			try
	  			{					 
		  			if (dialog != null && dialog.isShowing())
					dialog.dismiss();
		  		} catch (Exception e) { e.printStackTrace(); }

				startActivity(callIntent);

			}
		});
		itemLayout.addView(textView);
		itemLayout.setBackgroundResource(R.drawable.top_bot_right_border);
		selectionPanel.addView(itemLayout);

		// The second row reuses the same variables; each row needs its own TextView, LayoutParams
		// and LinearLayout because a view can be added to only one parent.
		textView = new TextView(parentContext, null);
		textView.setText(getString(R.string.ATSTel)+":"+getString(R.string.contact_hkstock_uri).replace("tel:",""));
		params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Math.round(pixels));
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setTextSize(14);
		textView.setTextColor(res.getColor(R.color.black));
		itemLayout = new LinearLayout(parentContext, null);
		itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_hkstock_uri)));
	  			try
	  			{					 
		  			if (dialog != null && dialog.isShowing())
					dialog.dismiss();
		  		} catch (Exception e) { e.printStackTrace(); }

				startActivity(callIntent);

			}
		});
		itemLayout.addView(textView);
		itemLayout.setBackgroundResource(R.drawable.top_bot_right_border);
		selectionPanel.addView(itemLayout);

		// Third row, built the same way from the stock option contact resource.
		textView = new TextView(parentContext, null);
		textView.setText(getString(R.string.StockOptionTel) + getString(R.string.contact_stockoption_uri).replace("tel",""));
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Math.round(pixels));
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setTextSize(14);
		textView.setTextColor(res.getColor(R.color.black));
		itemLayout = new LinearLayout(parentContext, null);
		itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.contact_stockoption_uri)));
	  			try
	  			{					 
		  			if (dialog != null && dialog.isShowing())
					dialog.dismiss();
		  		} catch (Exception e) { e.printStackTrace(); }

				startActivity(callIntent);

			}
		});
		itemLayout.addView(textView);
		itemLayout.setBackgroundResource(R.drawable.top_bot_right_border);
		selectionPanel.addView(itemLayout);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == AppConstants.defaultLevel) {
			// Only an OK result from the defaultLevel request switches to the gold menu and sets
			// currentProduct to "Gold".
			if (resultCode == RESULT_OK) {
				((TabGroupActivity) getParent()).openGoldMenu();
				AppGlobals.AppState.currentProduct = "Gold";
			}
		}
	}

	public void onAnnouncementClick(View v) {
		Intent i = new Intent(getParent(), AnnouncementActivity.class);
		((TabGroupActivity) getParent()).launchTab(
				AppConstants.ScreenNames.announcement, i);
	}

	/**
	 * The screen name is recorded before the tab is launched, so currentScreenName already names
	 * the business screen while it opens.
	 */
	public void onBusinessClick(View v) {
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.businessManage;

		Intent i = new Intent(getParent(), BusinessWebViewActivity.class);
		((TabGroupActivity) getParent()).launchTab(
				AppConstants.ScreenNames.businessManage, i);
	}

	/**
	 * Creates the contact chooser; addContactItems runs after setContentView because it looks up
	 * the panel inside that layout.
	 */
	public void onContactClick(View v) {
		final Dialog dialog = new Dialog(getParent());

		dialog.setTitle(AppConstants.pleaseSelectText);
		dialog.setContentView(R.layout.custom_selection_dialog);
		addContactItems(dialog);
		dialog.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
			}
		});

		dialog.show();
	}

	/**
	 * With no quote selected, the user is sent to search first and "COUNTERDETAIL" is queued;
	 * onResume opens the counter detail once priceData has been set by the search.
	 */
	public void onCounterDetailClick(View v) {
		if (AppGlobals.AppState.priceData == null) {
			pendingTarget = "COUNTERDETAIL";
			Intent i = new Intent(getParent(), SearchActivity.class);
			startActivity(i);
		} else {
			Intent i = new Intent(getParent(), CounterDetailFXActivity.class);
			((TabGroupActivity) getParent()).launchTab(
					AppConstants.ScreenNames.searchQuote, i);
		}
	}

	public void onDepositClick(View v) {
		Intent i = new Intent(getParent(), DepositActivity.class);
		((TabGroupActivity) getParent()).launchTab(
				AppConstants.ScreenNames.deposit, i);
	}

	/**
	 * Tab switches clear the selected quote, priceData, so the next menu starts with none, and put
	 * currentScreenName back to the menu screen.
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

	/**
	 * This switch and the IPO one clear stockInfo instead of priceData.
	 */
	public void onForeignStockTabClick(View v) {
		((TabGroupActivity) getParent()).openForeignStockMenu();
		AppGlobals.AppState.stockInfo = null;
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
	}

	public void onFutureTabClick(View v) {
		((TabGroupActivity) getParent()).openFutureMenu();
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
	}

	/**
	 * Clears the quote and sets hasPending, then opens the gold menu straight away only when both
	 * isSearching and isRefreshing are set; otherwise it asks for a gold account login first.
	 */
	public void onGoldTabClick(View v) {
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.hasPending = true;
		if (AppGlobals.AppState.isSearching
				&& AppGlobals.AppState.isRefreshing) {
			((TabGroupActivity) getParent()).openGoldMenu();

			AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
		} else {
			final Dialog goldDialog = new Dialog(getParent());
			goldDialog.getWindow();
			// Android requires window features to be requested before content is set, so this must
			// stay ahead of setContentView.
			goldDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			goldDialog.setContentView(R.layout.gold_login);

			final EditText acctNoEdit = (EditText) goldDialog
					.findViewById(R.id.gold_acctNo);
			final EditText passwordEdit = (EditText) goldDialog
					.findViewById(R.id.gold_password);
			// The account number is prefilled from poemsId, and the keyboard is requested once
			// the dialog is shown.
			acctNoEdit.setText(AppGlobals.AppState.poemsId);

			goldDialog.setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(acctNoEdit,
							InputMethodManager.SHOW_IMPLICIT);
				}

			});
			final Button okButton = ((Button) goldDialog
					.findViewById(R.id.gold_btn_ok));
			okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Task arguments in order: account number, password, the literal "B" and
					// pathName; the assignment inside the initializer also stores the password in
					// messageText as a side effect.
					Object[] params = {
							acctNoEdit.getText().toString(),
							AppGlobals.AppState.messageText = passwordEdit
									.getText().toString(), "B",
							AppGlobals.AppState.pathName };

					OrderStatusTask bundletask = new OrderStatusTask("loginFX",
							(Activity) parentContext, fxLoginHandler, true,
							params);
					// The login dialog is closed before the task starts, and its result arrives
					// later through fxLoginHandler.
					try {
						if (goldDialog != null && goldDialog.isShowing())
							goldDialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					bundletask.execute(0);
				}
			});
			Button cancelButton = (Button) goldDialog
					.findViewById(R.id.gold_btn_cancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						if (goldDialog != null && goldDialog.isShowing())
							goldDialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			goldDialog.show();
		}
	}

	public void onHKStockTabClick(View v) {
		((TabGroupActivity) getParent()).openHKStockMenu();
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
	}

	/**
	 * Started directly rather than through launchTab, so it opens outside the tab group's screen
	 * history.
	 */
	public void onHelpClick(View v) {
		Intent i = new Intent(getParent(), HKStockHelpPageActivity.class);
		startActivity(i);
	}

	public void onIPOTabClick(View v) {
		((TabGroupActivity) getParent()).openIPOMenu();
		AppGlobals.AppState.stockInfo = null;
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
	}

	public void onNewsClick(View v) {
		Intent i = new Intent(getParent(), NewsActivity.class);
		((TabGroupActivity) getParent()).launchTab(
				AppConstants.ScreenNames.news, i);
	}

	public void onOpenPositionClick(View v) {
		// While isStockOptionInactive is set, trading screens show the "not activated" message instead of
		// opening.
		if (AppGlobals.AppState.isStockOptionInactive) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setNeutralButton(getString(R.string.ok_zh),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.setMessage(R.string.trading_platform_not_activated_msg);
			builder.setTitle(getString(R.string.app_name));
			builder.show();
		} else {
			Intent i = new Intent(getParent(), OpenPositionTabFXActivity.class);
			((TabGroupActivity) getParent()).launchTab(
					AppConstants.ScreenNames.position, i);
		}
	}

	/**
	 * Same inactive check as the other trading screens; when active, the option chain opens under
	 * the realtime quote screen name.
	 */
	public void onOptionChainClick(View v) {
		if (AppGlobals.AppState.isStockOptionInactive) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

			builder.setNeutralButton(getString(R.string.ok_zh),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.setMessage(R.string.trading_platform_not_activated_msg);
			builder.setTitle(getString(R.string.app_name));
			builder.show();
		} else {
			Intent i = new Intent(getParent(),
					OptionChainStockOptionPMPOMDLiteActivity.class);
			((TabGroupActivity) getParent()).launchTab(
					AppConstants.ScreenNames.realtimeQuote, i);
		}
	}

	public void onOrderStatusClick(View v) {
		if (AppGlobals.AppState.isStockOptionInactive) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setNeutralButton(getString(R.string.ok_zh),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.setMessage(R.string.trading_platform_not_activated_msg);
			builder.setTitle(getString(R.string.app_name));
			builder.show();
		} else {
			Intent i = new Intent(getParent(), OrderStatusTabFXActivity.class);
			((TabGroupActivity) getParent()).launchTab(
					AppConstants.ScreenNames.order, i);
		}
	}

	/**
	 * Completes a queued navigation once its condition holds; each branch clears pendingTarget
	 * before acting so it fires once, and if the condition is not yet met the target stays queued
	 * for the next resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (pendingTarget.equals("TRADE")
				&& (AppGlobals.AppState.priceData != null)) {
			pendingTarget = "";
			// The spinner is shown and the open is posted 1000 ms later on the main thread; the
			// ActivityOpenTask is handed the same progressDialog to close.
			AppGlobals.loading = false;
			progressDialog.show();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					ActivityOpenTask task = new ActivityOpenTask(
							progressDialog, getParent(),
							AppConstants.ScreenNames.trade,
							TradeFXActivity.class, false);
					task.execute(100);
				}
			}, 1000);

		} else if (pendingTarget.equals("BULLION")
				&& AppGlobals.AppState.isRefreshing) {
			((TabGroupActivity) getParent()).openGoldMenu();
			// Mirrors the OK path in onActivityResult: gold menu plus currentProduct "Gold".
			AppGlobals.AppState.currentProduct = "Gold";
			pendingTarget = "";
		} else if (pendingTarget.equals("COUNTERDETAIL")
				&& (AppGlobals.AppState.priceData != null)) {
			pendingTarget = "";
			AppGlobals.loading = false;
			progressDialog.show();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					ActivityOpenTask task = new ActivityOpenTask(
							progressDialog, getParent(),
							AppConstants.ScreenNames.searchQuote,
							CounterDetailFXActivity.class, false);
					task.execute(100);
				}
			}, 1000);
		}
		AppUtils.adjustFourManuRows(this, getResources());

	}

	public void onSBLTabClick(View v) {
		((TabGroupActivity) getParent()).openSBLMenu();
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
	}

	public void onSettingsClick(View v) {
		Intent i = new Intent(this, HKStockSettingsActivity.class);
		((TabGroupActivity) getParent()).launchTab(
				AppConstants.ScreenNames.settings, i);
	}

	/**
	 * Three cases in order: inactive shows the notice, no selected quote opens the stock option
	 * search, and a selected quote goes straight to the trade screen.
	 */
	public void onTradeClick(View v) {
		if (AppGlobals.AppState.isStockOptionInactive) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setNeutralButton(getString(R.string.ok_zh),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.setMessage(R.string.trading_platform_not_activated_msg);
			builder.setTitle(getString(R.string.app_name));
			builder.show();
		} else if (AppGlobals.AppState.priceData == null) {
			Intent i = new Intent(this, SearchStockOptionActivity.class);
			((TabGroupActivity) getParent()).launchTab(
					AppConstants.ScreenNames.searchStock, i);
		} else {
			Intent i = new Intent(getParent(),
					TradeStockOptionPMPOMDLiteActivity.class);
			((TabGroupActivity) getParent()).launchTab(
					AppConstants.ScreenNames.trade, i);

		}
	}

	public void onWatchlistClick(View v) {
		if (AppGlobals.AppState.isStockOptionInactive) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setNeutralButton(getString(R.string.ok_zh),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.setMessage(R.string.trading_platform_not_activated_msg);
			builder.setTitle(getString(R.string.app_name));
			builder.show();
		} else {
			Intent i = new Intent(getParent(),
					WatchListViewPagerStockOptionPMPOMDLiteActivity.class);
			((TabGroupActivity) getParent()).launchTab(
					AppConstants.ScreenNames.watchList, i);
		}
	}

	/**
	 * Static entry points used by the Handlers; they take the activity so the call reaches the
	 * instance that created the handler.
	 */
	public static void invokeFxLoginResult(PoemsMobileStockOptionMenuActivity mainobject) {
		mainobject.handleFxLoginResult();
	}

	public static void invokeStockOptionLogin(PoemsMobileStockOptionMenuActivity mainobject) {
		mainobject.handleStockOptionLoginResult();
	}

	/**
	 * Reads statusFlag after the stock option login: "F" and "S" show specific messages, a value
	 * longer than one character is success, and anything else shows the auth failure. On success
	 * it starts the watch-list page task and leaves the spinner up; each failure branch clears
	 * valueText.
	 */
	public final void handleStockOptionLoginResult() {
		if (AppGlobals.AppState.statusFlag.equals("F")) {
			AppUtils.showMessageDialog(getString(R.string.login_fail_zh),
					getParent());
			AppGlobals.AppState.valueText = "";
		} else if (AppGlobals.AppState.statusFlag.equals("S")) {
			AppUtils.showMessageDialog(getString(R.string.account_frozen_zh),
					getParent());
			AppGlobals.AppState.valueText = "";
		} else if (AppGlobals.AppState.statusFlag.length() > 1) {
			// currentProduct is set again here because the tab bar must show the stock option tab once
			// login succeeds.
			AppGlobals.AppState.currentProduct = "StockOption";
			AppUtils.updateTabBar(this);

			// Second step of the chain: when the page list task reports back, the detail task is
			// started.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message loginTxnMsg) {
					loadWatchListDetail();
				}
			};
			OrderStatusTask bundletask = new OrderStatusTask(
					"getStockOptionWatchListPages", getParent(), handler, false);
			currentTask = bundletask;
			bundletask.execute(0);
		} else {
			AppUtils.showMessageDialog(getString(R.string.auth_fail),
					getParent());
			AppGlobals.AppState.valueText = "";
		}
		// The fallback runs whenever valueText is empty at this point: the product goes back to
		// "HKStock", isExpanded is reset so the login runs again next time, the spinner is closed
		// and the parent's current tab is reopened.
		if (AppGlobals.AppState.valueText.equals("")) {
			AppGlobals.AppState.currentProduct = "HKStock";
			AppGlobals.AppState.isExpanded = false;
			try {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			AppUtils.openCurrentTab(getParent());
		}
	}

	/**
	 * Replays a navigation request queued in NavConstants: isEnabled is cleared first so it runs
	 * once, then tabHome picks one of four screens; any other tabHome value does nothing. The
	 * click methods get a new View only because they require one and do not read it.
	 */
	public void resumePendingNavigation() {
		if (((AppGlobals.NavConstants) null).isEnabled) {
			((AppGlobals.NavConstants) null).isEnabled = false;
			if (((AppGlobals.NavConstants) null).tabHome.equals("WatchList")) {
				onWatchlistClick(new View(this));
			} else if (((AppGlobals.NavConstants) null).tabHome.equals("OrderSatus")) {
				onOrderStatusClick(new View(this));
			} else if (((AppGlobals.NavConstants) null).tabHome.equals("Position")) {
				onOpenPositionClick(new View(this));
			} else if (((AppGlobals.NavConstants) null).tabHome.equals("RealtimeQuote")) {
				onOptionChainClick(new View(this));
			}
		}

	}

	/**
	 * Last step of the login chain: loads the watch-list detail, then, when its handler is called,
	 * replays queued navigation and closes the spinner shown in onCreate.
	 */
	public void loadWatchListDetail() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message loginTxnMsg) {
				// Navigation is replayed before the spinner is dismissed, so a launched screen
				// starts while the spinner is still up.
				resumePendingNavigation();
				try {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		OrderStatusTask bundletask = new OrderStatusTask(
				"getStockOptionWatchListPagesDetail", getParent(), handler,
				false);
		currentTask = bundletask;
		bundletask.execute(0);

	}

}
