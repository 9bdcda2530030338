/*
 * Runs the IPO menu screen inside a tab group parent. onCreate marks the product as IPO and shows
 * a loading spinner. Only while AppGlobals.AppState.isDown is false, it starts a chain of
 * OrderStatusTask requests: feeder check, then visibility check, then an optional disclaimer, with
 * each handler starting the next step and the last one dismissing the spinner. Click handlers
 * launch screens through the parent TabGroupActivity, switch to another product menu, or open the
 * contact or gold login dialogs. The gold login reply returns through loginResultHandler to
 * processLoginResult. Shared state is read and written through the static AppGlobals.AppState, so
 * the order of those writes matters to other screens.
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
import android.os.AsyncTask;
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

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;

public class PoemsMobileIPOMenuActivity extends BaseActivity2 {

	/**
	 * Loading spinner opened in onCreate; whichever step ends the startup chain dismisses it, so
	 * it must be assigned before any task starts.
	 */
	public ProgressDialog			progressDialog;
	/**
	 * The hosting parent, set in onCreate. It is cast to Activity for tasks and to
	 * TabGroupActivity for navigation, so this screen depends on being hosted by such a parent.
	 */
	public Context tabGroupContext;
	/**
	 * Holds only the most recently started task; each new request overwrites the reference.
	 */
	public OrderStatusTask			loadTask;
	/**
	 * Created in onCreate and handed to the loginFX task by the gold dialog's OK button, so it
	 * exists before any login can be sent.
	 */
	public Handler loginResultHandler;
	public Resources resources;
	
	/**
	 * Static bridge that lets loginResultHandler reach the private processLoginResult.
	 */
	public static void runLoginResult(PoemsMobileIPOMenuActivity activity) {
		activity.processLoginResult();
	}

	/**
	 * Static bridge called by the feeder handler in onCreate to start step two of the startup
	 * chain.
	 */
	public static void runPhillipMartVisibleCheck(PoemsMobileIPOMenuActivity activity) {
		activity.checkPhillipMartVisible();
	}

	/**
	 * Reads statusFlag after the loginFX task. "F" and "S" show fixed messages, and any value
	 * longer than one character is taken as the item code and opens the gold menu. Anything else,
	 * such as "" or "X", falls to the auth failure message. Every failure path clears itemCode and
	 * messageText, which the OK button had filled with the typed password.
	 */
	private void processLoginResult() {
		if (AppGlobals.AppState.statusFlag.equals("F")) {
			com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(getString(R.string.login_fail_zh), getParent());
			AppGlobals.AppState.itemCode = "";
			AppGlobals.AppState.messageText = "";
			return;
		}  else if (AppGlobals.AppState.statusFlag.equals("S")) {
			com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(getString(R.string.account_frozen_zh), getParent());
			AppGlobals.AppState.itemCode = "";
			AppGlobals.AppState.messageText = "";
			return;
		} else if (AppGlobals.AppState.statusFlag.length() > 1) {
			// Example: a statusFlag of "AB12" has length 4, so itemCode becomes "AB12" and the
			// gold menu opens; messageText is kept on this path.
			AppGlobals.AppState.itemCode = AppGlobals.AppState.statusFlag;
			((TabGroupActivity) tabGroupContext).openGoldMenu();
		} else {
			com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(getString(R.string.auth_fail), getParent());
			AppGlobals.AppState.itemCode = "";
			AppGlobals.AppState.messageText = "";
			return;
		}
	}

	/**
	 * Fills the dialog's SelectionPanel with three tappable rows (support, stock and IPO). Each
	 * row is a LinearLayout wrapping a single-line TextView, and tapping it opens the dialer with
	 * that row's tel URI. The dialog's content view must already be set, or findViewById returns
	 * null.
	 */
	private void addContactRows(Dialog contactDialog) {

		LinearLayout ll = (LinearLayout) contactDialog.findViewById(R.id.SelectionPanel);
		Resources r = getResources();
		// Each row is 50 dp high converted to pixels for this screen; at a density of 2.0 that
		// gives 100 px after rounding.
		float desiredPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				r.getDisplayMetrics());

		TextView textCS = new TextView(tabGroupContext, null);
		// Only this row strips "tel:" and adds its own colon. The two rows below strip "tel" and
		// keep the URI's colon, so "tel:12345" shows as the label plus ":12345" either way.
		textCS.setText(getString(R.string.CSTel)  + ":" + getString(R.string.contact_cs_uri).replace("tel:", ""));
		ViewGroup.LayoutParams pars = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(desiredPixel));
		textCS.setLayoutParams(pars);
		textCS.setGravity(Gravity.CENTER);
		textCS.setSingleLine();
		textCS.setTextSize(14);
		textCS.setTextColor(r.getColor(R.color.black));

		LinearLayout textLL = new LinearLayout(tabGroupContext, null);
		textLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call; the selection dialog is closed before leaving this screen.
				Uri phoneUri = Uri.parse(getString(R.string.contact_cs_uri));
				Intent intent = new Intent(Intent.ACTION_DIAL, phoneUri);
				try {
					if (contactDialog != null && contactDialog.isShowing()) {
						contactDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				PoemsMobileIPOMenuActivity.this.startActivity(intent);
			}
		});

		textLL.addView(textCS);

		textLL.setBackgroundResource(R.drawable.top_bot_right_border);
		ll.addView(textLL);

		TextView textATS = new TextView(tabGroupContext, null);
		textATS.setText(getString(R.string.ATSTel) + getString(R.string.contact_hkstock_uri).replace("tel", ""));

		pars = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(desiredPixel));
		textATS.setLayoutParams(pars);
		textATS.setGravity(Gravity.CENTER);
		textATS.setSingleLine();
		textATS.setTextSize(14);
		textATS.setTextColor(r.getColor(R.color.black));

		// A fresh layout for each row; reusing the previous one would add a second child to it and
		// replace its click listener.
		textLL = new LinearLayout(tabGroupContext, null);
		textLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri phoneUri = Uri.parse(getString(R.string.contact_hkstock_uri));
				Intent intent = new Intent(Intent.ACTION_DIAL, phoneUri);
				try {
					if (contactDialog != null && contactDialog.isShowing()) {
						contactDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				PoemsMobileIPOMenuActivity.this.startActivity(intent);
			}
		});

		textLL.addView(textATS);

		textLL.setBackgroundResource(R.drawable.top_bot_right_border);
		ll.addView(textLL);

		TextView textIPO = new TextView(tabGroupContext, null);
		textIPO.setText(getString(R.string.IPOTel) + getString(R.string.contact_ipo_uri).replace("tel", ""));

		pars = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(desiredPixel));
		textIPO.setLayoutParams(pars);
		textIPO.setGravity(Gravity.CENTER);
		textIPO.setSingleLine();
		textIPO.setTextSize(14);
		textIPO.setTextColor(r.getColor(R.color.black));

		textLL = new LinearLayout(tabGroupContext, null);
		textLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri phoneUri = Uri.parse(getString(R.string.contact_ipo_uri));
				Intent intent = new Intent(Intent.ACTION_DIAL, phoneUri);
				try {
					if (contactDialog != null && contactDialog.isShowing()) {
						contactDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				PoemsMobileIPOMenuActivity.this.startActivity(intent);
			}
		});

		textLL.addView(textIPO);
		textLL.setBackgroundResource(R.drawable.top_bot_right_border);
		ll.addView(textLL);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu_ipo);

		// currentProduct is copied into dateText before it is overwritten with "IPO". Swapping these two
		// lines would lose the previous value.
		AppGlobals.AppState.dateText = AppGlobals.AppState.currentProduct;
		AppGlobals.AppState.currentProduct = "IPO";
		// currentScreenName is used here as the current screen name.
		AppGlobals.AppState.currentScreenName = ScreenNames.menu;

		// The spinner is built on the parent, like the other dialogs here. It stays up until the
		// startup chain or the else branch below dismisses it.
		progressDialog = new LoadingDialog(getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.Loading));
		progressDialog.show();
		AppGlobals.loading = true;

		View contentView = getWindow().getDecorView();
		contentView.setFocusable(true);
		contentView.requestFocus();

		// Assigned before any handler or task below reads it.
		tabGroupContext = getParent();
		resources = getResources();
		
		// new Handler() binds to the looper of the thread running onCreate, the main thread, so
		// login replies are processed on the UI thread.
		loginResultHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				runLoginResult(PoemsMobileIPOMenuActivity.this);
			}
		};

		AppUtils.updateTabBar(this);
		AppUtils.adjustFourManuRows(this, getResources());

		// check the status of Phillip Mart feeder
		if (!AppGlobals.AppState.isDown) {
			// The flag is set before the task starts, so a later onCreate skips the whole chain
			// and only closes the spinner. The chain therefore runs once until something else
			// clears isDown.
			AppGlobals.AppState.isDown = true;

			Handler phillipMartFeederHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					runPhillipMartVisibleCheck(PoemsMobileIPOMenuActivity.this);
				}
			};
			// Step one: when the feeder task reports back, its handler calls
			// checkPhillipMartVisible for step two.
			loadTask = new OrderStatusTask("getPhillipMartFeeder", (Activity) tabGroupContext, phillipMartFeederHandler,
					false);
			loadTask.execute(0);
		} else {
			try {
				// With the chain skipped, nothing else would close the spinner opened above.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Step two: the visibility task's handler calls loadIPODisclaimer, which ends the chain.
	 */
	public final void checkPhillipMartVisible() {
		Handler phillipMartVisibleHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				PoemsMobileIPOMenuActivity.this.loadIPODisclaimer();
			}
		};
		loadTask = new OrderStatusTask("GetPOEMSPhillipMartVisible", (Activity) tabGroupContext, phillipMartVisibleHandler,
				false);
		loadTask.execute(0);

	}

	public void loadIPODisclaimer() {
		// The flag is true exactly when emailAddr is empty. Only then is the disclaimer requested,
		// and the spinner closes when that reply arrives; with a non-empty address the spinner
		// closes at once.
		boolean isRegistered = AppGlobals.AppState.AccountInfo.emailAddr.equals("");
		if (isRegistered) {
			Handler registerHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			loadTask = new OrderStatusTask("GetIPODisclaimer", (Activity) tabGroupContext, registerHandler, false);
			loadTask.execute(0);
		} else {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void onAnnouncementClick(View v) {

		Intent intent = new Intent(getParent(), AnnouncementActivity.class);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.announcement, intent);
	}

	public void onAppIPOClick(View v) {
		// While isStockInactive is set, this and the other trading actions show the not-activated message
		// and launch nothing.
		if (AppGlobals.AppState.isStockInactive) {
			// The OK button only dismisses the message; no screen is launched on this path.
			AlertDialog.Builder dlg = new AlertDialog.Builder(getParent());
			dlg.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					return;
				}
			});
			dlg.setMessage(R.string.trading_platform_not_activated_msg);
			dlg.setTitle(getString(R.string.app_name));
			dlg.show();
			return;
		}

		Intent intent = new Intent(getParent(), ApplyIPOActivity.class);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.applyIpo, intent);
	}

	public void onApplyIPOStatusClick(View v) {
		if (AppGlobals.AppState.isStockInactive) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(getParent());
			dlg.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					return;
				}
			});
			dlg.setMessage(R.string.trading_platform_not_activated_msg);
			dlg.setTitle(getString(R.string.app_name));
			dlg.show();
			return;
		}

		Intent intent = new Intent(getParent(), ApplyIPOOrderStatusActivity.class);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.applyIpoStatus, intent);
	}

	public void onBusinessClick(View v) {
		// currentScreenName is set before the launch so it already names the business screen when that
		// screen starts.
		AppGlobals.AppState.currentScreenName = ScreenNames.businessManage;

		Intent intent = new Intent(getParent(), BusinessWebViewActivity.class);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.businessManage, intent);
	}

	public void onContactClick(View v) {
		// setContentView must run before addContactRows, which looks up SelectionPanel inside this
		// layout.
		final Dialog contactDialog = new Dialog(getParent());
		contactDialog.setTitle(AppConstants.pleaseSelectText);
		contactDialog.setContentView(R.layout.custom_selection_dialog);
		addContactRows(contactDialog);
		contactDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
			}
		});
		contactDialog.show();
	}

	public void onDepositClick(View v) {
		Intent intent = new Intent(getParent(), DepositActivity.class);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.deposit, intent);
	}

	public void onFXTabClick(View v) {
		((TabGroupActivity) getParent()).openFxMenu();
		// After switching menus, cached priceData is dropped and currentScreenName reset to the menu
		// screen name.
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = ScreenNames.menu;
	}

	public void onForeignFutureTabClick(View v) {
		((TabGroupActivity) getParent()).openForeignFutureMenu();
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = ScreenNames.menu;
	}

	public void onForeignStockTabClick(View v) {
		((TabGroupActivity) getParent()).openForeignStockMenu();
		// Unlike the other menu switches, this one clears stockInfo and leaves priceData as it is.
		AppGlobals.AppState.stockInfo = null;
		AppGlobals.AppState.currentScreenName = ScreenNames.menu;
	}

	public void onFutureTabClick(View v) {
		((TabGroupActivity) getParent()).openFutureMenu();
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = ScreenNames.menu;
	}

	/**
	 * priceData is cleared and hasPending set on every tap, before the branch below. The gold menu
	 * opens directly only when both isSearching and isRefreshing are true. In every other case a
	 * login dialog is shown, and its result comes back through loginResultHandler.
	 */
	public void onGoldTabClick(View v) {
		AppGlobals.AppState.priceData = null;
		
		AppGlobals.AppState.hasPending = Boolean.TRUE;
		
		if (AppGlobals.AppState.isSearching) {
			if (AppGlobals.AppState.isRefreshing) {
				((TabGroupActivity) getParent()).openGoldMenu();
				AppGlobals.AppState.currentScreenName = ScreenNames.menu;
				return;
			}
		} 

		final Dialog goldDialog = new Dialog(getParent());
		goldDialog.getWindow();
		// requestWindowFeature has to be called before setContentView; the platform rejects a
		// feature request once content has been added.
		goldDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		goldDialog.setContentView(R.layout.gold_login);

		final EditText acctNoEdit = (EditText) goldDialog.findViewById(R.id.gold_acctNo);
		final EditText passwordEdit = (EditText) goldDialog.findViewById(R.id.gold_password);

		// The account field is prefilled from poemsId; the password field always starts empty.
		acctNoEdit.setText(AppGlobals.AppState.poemsId);

		goldDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				// The keyboard is requested in onShow, once the dialog and the account field are
				// on screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

				imm.showSoftInput(acctNoEdit, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		Button okButton = (Button) goldDialog.findViewById(R.id.gold_btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// Arguments in order are the account number, the password, the fixed "B" and
				// pathName. The assignment inside the array also stores the password in
				// messageText, which processLoginResult clears on failure.
				Object[] args = new Object[] { acctNoEdit.getText().toString(),
						AppGlobals.AppState.messageText = passwordEdit.getText().toString(), "B", AppGlobals.AppState.pathName };
				// The shared loginResultHandler receives the reply, so every outcome goes through
				// processLoginResult.
				AsyncTask task = new OrderStatusTask("loginFX", (Activity) tabGroupContext, loginResultHandler, true, args);
				try {
					if (goldDialog != null && goldDialog.isShowing()) {
						goldDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				task.execute(new Integer[] { 0 });
			}
		});

		Button cancelButton = (Button) goldDialog.findViewById(R.id.gold_btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				try {
					// Cancel only closes the dialog; hasPending and the cleared priceData set
					// above stay as they are.
					if (goldDialog != null && goldDialog.isShowing()) {
						goldDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		goldDialog.show();
	}

	public void onHKStockTabClick(View v) {
		((TabGroupActivity) getParent()).openHKStockMenu();
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = ScreenNames.menu;
	}

	public void onHelpClick(View v) {
		// Unlike the other screens, help is started with startActivity rather than through the
		// parent's launchTab.
		Intent intent = new Intent(getParent(), HKStockHelpPageActivity.class);
		startActivity(intent);
	}

	public void onOpenPositionClick(View v) {
		if (AppGlobals.AppState.isStockInactive) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(getParent());
			dlg.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					return;
				}
			});
			dlg.setMessage(R.string.trading_platform_not_activated_msg);
			dlg.setTitle(getString(R.string.app_name));
			dlg.show();
			return;
		}

		Intent intent = null;
		// When isVerified is false, the visibility task runs first. Its handler reads isVerified
		// again after the reply, shows the closed message if it is still false, and otherwise
		// launches the position screen.
		if (!AppGlobals.AppState.AccountInfo.isVerified) {
			Handler positionHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (!AppGlobals.AppState.AccountInfo.isVerified) {
						com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(resources
								.getString(R.string.phillipMartClosed), tabGroupContext);
						return;
					} 
					
					Intent intent = new Intent(getParent(), OpenPositionPhillipMartActivity.class);
					((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.position, intent);
				}
			};
			loadTask = new OrderStatusTask("GetPOEMSPhillipMartVisible", (Activity) tabGroupContext, positionHandler, true);
			loadTask.execute(0);
		} else {
			if (!AppGlobals.AppState.AccountInfo.isVerified) {
				com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(resources
						.getString(R.string.phillipMartClosed), tabGroupContext);
				return;
			}
			// Already verified: the position screen opens directly, without a request.
			intent = new Intent(getParent(), OpenPositionPhillipMartActivity.class);
			((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.position, intent);
		}
	}

	public void onOrderStatusClick(View v) {
		if (AppGlobals.AppState.isStockInactive) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(getParent());
			dlg.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					return;
				}
			});
			dlg.setMessage(R.string.trading_platform_not_activated_msg);
			dlg.setTitle(getString(R.string.app_name));
			dlg.show();
			return;
		}

		Intent intent = null;

		// Same two-path check as onOpenPositionClick, ending at the order status screen.
		if (!AppGlobals.AppState.AccountInfo.isVerified) {
			Handler orderStatusHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					if (!AppGlobals.AppState.AccountInfo.isVerified) {
						com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(resources
								.getString(R.string.phillipMartClosed), tabGroupContext);
						return;
					} 

					Intent intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
					((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.order, intent);
				}
			};
			loadTask = new OrderStatusTask("GetPOEMSPhillipMartVisible", (Activity) tabGroupContext, orderStatusHandler, true);
			loadTask.execute(0);
		} else {
			if (!AppGlobals.AppState.AccountInfo.isVerified) {
				com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(resources
						.getString(R.string.phillipMartClosed), tabGroupContext);
				return;
			}
			intent = new Intent(getParent(), OrderStatusTabFXActivity.class);
			((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.order, intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rows are adjusted again on every resume, not only in onCreate.
		AppUtils.adjustFourManuRows(this, getResources());

	}

	public void onSBLTabClick(View v) {
		((TabGroupActivity) getParent()).openSBLMenu();
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = ScreenNames.menu;
	}

	public void onSettingsClick(View v) {
		// This intent is built with the activity itself as context, while the other launches use
		// the parent.
		Intent intent = new Intent(this, HKStockSettingsActivity.class);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.settings, intent);
	}

	public void onStockOptionTabClick(View v) {
		((TabGroupActivity) getParent()).openStockOptionMenu();
		AppGlobals.AppState.priceData = null;
		AppGlobals.AppState.currentScreenName = ScreenNames.menu;
	}

	public void onTradeClick(View v) {
		if (AppGlobals.AppState.isStockInactive) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(getParent());
			dlg.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					return;
				}
			});
			dlg.setMessage(R.string.trading_platform_not_activated_msg);
			dlg.setTitle(getString(R.string.app_name));
			dlg.show();
			return;
		}

		Intent intent = null;

		// Same two-path check as onOpenPositionClick; a verified account reaches the trade screen,
		// after the visibility request when it was not yet verified.
		if (!AppGlobals.AppState.AccountInfo.isVerified) {
			Handler tradeHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					if (!AppGlobals.AppState.AccountInfo.isVerified) {
						com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(resources
								.getString(R.string.phillipMartClosed), tabGroupContext);
						return;
					} 

					Intent intent = new Intent(getParent(), TradePhillipMartActivity.class);
					((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.trade, intent);
				}
			};
			loadTask = new OrderStatusTask("GetPOEMSPhillipMartVisible", (Activity) tabGroupContext, tradeHandler, true);
			loadTask.execute(0);
		} else {
			if (!AppGlobals.AppState.AccountInfo.isVerified) {
				com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(resources
						.getString(R.string.phillipMartClosed), tabGroupContext);
				return;
			}
			intent = new Intent(getParent(), TradePhillipMartActivity.class);
			((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.trade, intent);
		}
	}
}
