package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.BaseActivity;
import unnamed.CrashReporter;
import unnamed.LoadCallback;
import unnamed.OrderStatusTask;
import unnamed.PushHelper;

public class PoemsMobileTabActivity extends BaseActivity implements
		SensorEventListener, PushHelper.Callback {
	public TimerTask timerTask;
	public float accelX;
	public float accelY;
	public float accelZ;
	public ArrayList listItems;
	public Dialog dialog;
	public String infoText;
	public EditText codeInput;
	public ProgressDialog progressDialog;
	public RelativeLayout headerLayout;
	public RelativeLayout contentLayout;
	public RelativeLayout bottomBar;
	public int versionCode;
	public OrderStatusTask currentTask;
	public SensorManager sensorManager;
	public Context context;
	public Handler handler;
	public String tokenExtraKey = "2FA_Token";
	public String messageText = "";
	public int counter = 0;
	public List accountTypes = new ArrayList<>();

	public final void checkBmwPopup() {
		if (accountTypes.contains("BMW")) {
			if (progressDialog != null) {
				progressDialog.show();
			}
			AsyncLoader.load(this, new BackgroundTask() {
				public String call() {
					return WebServiceActivity.LoginForm_getPopupStatus(
							PoemsMobileTabActivity.this, "BMW");
				}
			}, new LoadCallback() {
				public void onSuccess(Context context, Object result) {
					handleResponse(context, (String) result);
				}

				public void onError(Context context, Exception e) {
					e.printStackTrace();
					if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null
							&& PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
						PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this).dismiss();
					}
				}

				public void handleResponse(Context context, String val) {
					if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null
							&& PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
						PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this).dismiss();
					}
					PoemsMobileTabActivity.showError(
							PoemsMobileTabActivity.this, val);
				}
			});
		} else {
			checkBcanLoginForm();
		}
	}

	public final void showDialogFromIntent(Intent intent) {
		try {
			if ((intent != null) && (intent.hasExtra(tokenExtraKey))) {
				String token = intent.getStringExtra(tokenExtraKey);
				TextView tokenTextView = (TextView) dialog
						.findViewById(R.id.txtOTP);
				tokenTextView.setText(token);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.getInstance().recordException(e);
		}
	}

	public final void checkConnection() {
		String status = AppUtils.getNetworkStatus();
		AppConfig.sessionState.outputPath = status;

		if (status != null && status.isEmpty())
			showMessageDialog(getString(R.string.noConnectionMsg_zh));
	}

	public final void addContactRows(Dialog phoneContactDialog) {
		LinearLayout line3 = (LinearLayout) phoneContactDialog.findViewById(
				R.id.SelectionPanel);

		Resources r = getResources();
		float heightSet = TypedValue.applyDimension(1, 50.0F,
				r.getDisplayMetrics());

		TextView cstxt = new TextView(this.context, null);
		cstxt.setText(getString(R.string.CSTel) + ":"
				+ getString(R.string.contact_cs_uri).replace("tel:", ""));
		cstxt.setLayoutParams(new ViewGroup.LayoutParams(-1, Math.round(
				heightSet)));
		cstxt.setGravity(17);
		cstxt.setSingleLine();

		cstxt.setTextSize(14.0F);
		cstxt.setTextColor(r.getColor(R.color.black));

		LinearLayout ls = new LinearLayout(this.context, null);
		ls.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse(getString(R.string.contact_cs_uri)));
				try {
					if ((phoneContactDialog != null) && (phoneContactDialog.isShowing()))
						phoneContactDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				PoemsMobileTabActivity.this.startActivity(intent);
			}
		});
		ls.addView(cstxt);
		ls.setBackgroundResource((R.drawable.top_bot_right_border));
		line3.addView(ls);

		TextView atstxt = new TextView(this.context, null);
		atstxt.setText(getString(R.string.ATSTel) + ":"
				+ getString(R.string.contact_hkstock_uri).replace("tel:", ""));
		atstxt
				.setLayoutParams(new ViewGroup.LayoutParams(-1, Math.round(heightSet)));
		atstxt.setGravity(17);
		atstxt.setSingleLine();

		atstxt.setTextSize(14.0F);
		atstxt.setTextColor(r.getColor(R.color.black));

		LinearLayout lt = new LinearLayout(this.context, null);
		lt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse(getString(R.string.contact_hkstock_uri)));
				try {
					if ((phoneContactDialog != null) && (phoneContactDialog.isShowing()))
						phoneContactDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				PoemsMobileTabActivity.this.startActivity(intent);
			}
		});
		lt.addView(atstxt);
		lt.setBackgroundResource((R.drawable.top_bot_right_border));
		line3.addView(lt);
	}

	public final void reloadData() {
		showTermsDialog();
	}

	public final void showMainContent() {
		headerLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		enableLoginButton();

		if (AppConfig.EnabledHolder.enabledFlag) {
			startNotificationTask();
		}
	}

	public final void checkGbmPopup() {
		if (accountTypes.contains("GBM")) {
			if (progressDialog != null) {
				progressDialog.show();
			}
			AsyncLoader.load(this, new BackgroundTask() {
				public String call() {
					return WebServiceActivity.LoginForm_getPopupStatus(
							PoemsMobileTabActivity.this, "GBM");
				}
			}, new LoadCallback() {
				public void onSuccess(Context context, Object result) {
					handleResponse(context, (String) result);
				}

				public void onError(Context context, Exception e) {
					e.printStackTrace();
					if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null
							&& PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
						PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this).dismiss();
					}
				}

				public void handleResponse(Context context, String val) {
					if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null
							&& PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
						PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this).dismiss();
					}
					PoemsMobileTabActivity.showWarning(
							PoemsMobileTabActivity.this, val);
				}
			});
		} else {
			checkBmwPopup();
		}
	}

	// True when any build property matches a known emulator signature
	public final boolean isEmulator() {
		return ((Build.BRAND.startsWith("generic"))
				&& (Build.DEVICE.startsWith("generic")))
				|| (Build.FINGERPRINT.startsWith("generic"))
				|| (Build.FINGERPRINT.startsWith("unknown"))
				|| (Build.HARDWARE.contains("goldfish"))
				|| (Build.HARDWARE.contains("ranchu"))
				|| (Build.MODEL.contains("google_sdk"))
				|| (Build.MODEL.contains("Emulator"))
				|| (Build.MODEL.contains("Android SDK built for x86"))
				|| (Build.MANUFACTURER.contains("Genymotion"))
				|| (Build.PRODUCT.contains("sdk_google"))
				|| (Build.PRODUCT.contains("google_sdk"))
				|| (Build.PRODUCT.contains("sdk"))
				|| (Build.PRODUCT.contains("sdk_x86"))
				|| (Build.PRODUCT.contains("vbox86p"))
				|| (Build.PRODUCT.contains("emulator"))
				|| (Build.PRODUCT.contains("simulator"));
	}

	public final void checkHkbcanPopup() {
		if (accountTypes.contains("HKBCAN")) {
			if (progressDialog != null) {
				progressDialog.show();
			}
			AsyncLoader.load(this, new BackgroundTask() {
				public String call() {
					return WebServiceActivity.LoginForm_getPopupStatus(
							PoemsMobileTabActivity.this, "HKBCAN");
				}
			}, new LoadCallback() {
				public void onSuccess(Context context, Object result) {
					handleResponse(context, (String) result);
				}

				public void onError(Context context, Exception e) {
					e.printStackTrace();
					if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null
							&& PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
						PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this).dismiss();
					}
				}

				public void handleResponse(Context context, String val) {
					if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null
							&& PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
						PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this).dismiss();
					}
					PoemsMobileTabActivity.showStatus(
							PoemsMobileTabActivity.this, val);
				}
			});
		} else {
			showFplPopup();
		}
	}

	public final void saveUserInfo() {
		CrashReporter.getInstance().setUserId(AppConfig.sessionState.memoText);
		CrashReporter.getInstance().setCustomKey("userEmail",
				AppConfig.sessionState.pathName);
		CrashReporter.getInstance().setCustomKey("userName",
				AppConfig.sessionState.memoText);
	}

	public final void checkAppVersion() {
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionCode = pinfo.versionCode;
			Handler getHandler = new Handler() {
				public void handleMessage(Message msg) {
					PoemsMobileTabActivity.hideLoading(
							PoemsMobileTabActivity.this);
				}
			};
			Object[] values = { String.valueOf(versionCode) };
			currentTask = new OrderStatusTask("checkVersion", this, getHandler,
					true, values);
			currentTask.execute(0);
		} catch (PackageManager.NameNotFoundException h) {
			h.printStackTrace();
		}
	}

	public final void handleTokenLogin(final Button b) {
		if (progressDialog != null) {
			progressDialog.show();
		}

		if (AppConfig.sessionState.statusFlag.length() > 3) {
			// Fields are separated by "~:~"; the fourth one, if present, is the account state
			String[] m = AppConfig.sessionState.statusFlag.split("~:~", -1);
			final String accText = m[1];
			String reqTxt = m[2];
			String freezeText = "";
			if (m.length > 3) {
				freezeText = m[3];
			}
			if (freezeText.equals("F")) {
				show2FaLoginDialog(accText, "", Boolean.valueOf(false));
				b.setEnabled(true);
			} else if (freezeText.equals("I")) {
				showMessageDialog(getString(R.string.account_frozen_zh));
				b.setEnabled(true);
			} else {
				if (!accText.equals("")) {
					Intent launchIntent = getPackageManager()
							.getLaunchIntentForPackage(
									"com.renvivo.android.apps.authenticator2");
					if (launchIntent == null) {
						final Dialog downloadDialog = new Dialog(this.context);
						downloadDialog.setTitle(getString(R.string.app_name));
						downloadDialog.setCancelable(false);
						downloadDialog.setContentView(R.layout.download_dialog);
						TextView text = (TextView) downloadDialog
								.findViewById(R.id.download_text);
						text.setText(R.string.download_phk_key);
						Button applicationButton = (Button) downloadDialog
								.findViewById(R.id.btnGooglePlay);
						Button phpApp = (Button) downloadDialog
								.findViewById(R.id.btnQQAppStore);
						phpApp.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent("android.intent.action.VIEW", Uri
										.parse("http://203.0.113.10/downloads/PHKKey.apk"));

								PoemsMobileTabActivity.this.startActivity(intent);
								PoemsMobileTabActivity.show2FaBinding(
										PoemsMobileTabActivity.this, accText);
								b.setEnabled(true);
								downloadDialog.dismiss();
							}
						});

						Button homeButton = (Button) downloadDialog
								.findViewById(R.id.btnHomepage);
						Button detailButton = (Button) downloadDialog
								.findViewById(R.id.btnDetail);
						detailButton.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {
								PoemsMobileTabActivity.dismissLoading(
										PoemsMobileTabActivity.this);
							}
						});

						applicationButton
								.setOnClickListener(new Button.OnClickListener() {
									public void onClick(View arg0) {
										Intent intent = new Intent("android.intent.action.VIEW", Uri
												.parse("https://play.google.com/store/apps/details?id=com.renvivo.android.apps.authenticator2&hl=en"));

										PoemsMobileTabActivity.this
												.startActivity(intent);
										PoemsMobileTabActivity.show2FaBinding(
												PoemsMobileTabActivity.this,
												accText);
										b.setEnabled(true);
										downloadDialog.dismiss();
									}
								});

						homeButton.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View arg0) {
								Intent intent = new Intent("android.intent.action.VIEW", Uri
										.parse("https://www.tradingapp.example/images/PHKKey.apk"));

								PoemsMobileTabActivity.this.startActivity(intent);
								PoemsMobileTabActivity.show2FaBinding(
										PoemsMobileTabActivity.this, accText);
								b.setEnabled(true);
								downloadDialog.dismiss();
							}
						});
						downloadDialog.show();
					} else {
						show2FaBindingDialog(accText);
						b.setEnabled(true);
					}
				} else {
					show2FaLoginDialog(accText, "", Boolean.valueOf(true));
					b.setEnabled(true);
				}
			}
		}
	}

	public final void handleVersionResult() {
		String result = (String) currentTask.result;
		if ((result == null) || (result.equals("N"))) {
			AppConfig.sessionState.isFirstRun = false;
			showDownloadDialog(getString(R.string.WrongVersionMsg_zh));
		}

		if (AppConfig.EnabledHolder.enabledFlag)
			updateNotificationBinding();
	}

	public final void restartActivity() {
		finish();
		Intent intent = new Intent(this, PoemsMobileTabActivity.class);
		startActivity(intent);
	}

	public final void handlePopupResponse(String val) {
		if (val.equals("T")) {
			View dialogView = getLayoutInflater().inflate(R.layout.bmw_agreement, null,
					false);

			WebView webView = (WebView) dialogView.findViewById(R.id.web_view);
			webView.setBackgroundColor(Color.TRANSPARENT);

			AppUtils.loadHtmlData(webView,
					"<html><body style=\"background-color: transparent;\" text=\"white\">"
							+ getString(R.string.bcan_agreement_content) + "</body></html>");

			new AlertDialog.Builder(this.context).setCancelable(false).setTitle(getString(R.string.bmw_title)).setView(dialogView)
					.setPositiveButton(R.string.accept_zh,
							new PoemsMobileTabActivity.LoginStatusOnListener(this))
					.setNegativeButton(R.string.remember_later,
							new PoemsMobileTabActivity.LoginStatusOffListener(this)).show();
		} else {
			if (AppUtils.checkSessionExpired(val)) {
				AppUtils.handleSessionExpired((Activity) this.context);
			} else {
				checkHkbcanPopup();
			}
		}
	}

	public final void showRetryDialog(String p)
	{
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(p);
		b.setCancelable(false);
		b.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						Handler getHandler = new Handler() {
							public void handleMessage(Message msg) {
								String result = (String) PoemsMobileTabActivity
										.getDataManager(PoemsMobileTabActivity.this).result;
								try {
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (result.equals("1")) {
									try {
										dialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
									PoemsMobileTabActivity.showToast(
											PoemsMobileTabActivity.this,
											getString(R.string.msg_BindSuccess));
								} else if (result.equals("0")) {
									try {
										dialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
									PoemsMobileTabActivity.saveValue(
											PoemsMobileTabActivity.this,
											getString(R.string.msg_BindFail));
								} else {
									try {
										dialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
									PoemsMobileTabActivity.saveValue(
											PoemsMobileTabActivity.this,
											getString(R.string.unknown_fail_zh));
								}
							}
						};
						PoemsMobileTabActivity.setDataManager(
								PoemsMobileTabActivity.this,
								new OrderStatusTask("SetUserNotification",
										(Activity) PoemsMobileTabActivity
												.getContext2(PoemsMobileTabActivity.this),
										getHandler, true, "ALL", "1"));
						PoemsMobileTabActivity.getDataManager(
								PoemsMobileTabActivity.this).execute(
								0);
					}
				});
		b.setNegativeButton(getString(R.string.cancel_zh),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		b.show();
	}
}
