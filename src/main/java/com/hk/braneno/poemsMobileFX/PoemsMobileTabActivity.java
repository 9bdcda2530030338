package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.BaseActivity;
import unnamed.LoadCallback;
import unnamed.OrderStatusTask;
import unnamed.PoemsDatabase;
import unnamed.PreferenceStore;
import unnamed.PushHelper;

public class PoemsMobileTabActivity extends BaseActivity
		implements SensorEventListener, PushHelper.Callback {

	public Timer pollTimer;
	public String currentTitle;
	public int mode;

	public TimerTask refreshTask;
	public LinearLayout headerPanel;
	public LinearLayout contentLayout;
	public RelativeLayout headerLayout;
	public RelativeLayout contentLayout2;
	public RelativeLayout bottomBar;

	public Context context;
	public Resources resources;
	public TabHost tabHost;
	public FrameLayout adContainer;
	public Dialog bindingDialog;
	public Dialog dialog;
	public String loginResult;
	public ArrayList announcements;
	public Handler bindHandler;
	public Handler handler;
	public OrderStatusTask currentTask;
	public boolean isRefreshing = false;

	public boolean backHandled = false;
	public boolean firstLaunch = true;

	public TimerTask pollTask;

	public boolean isAuthenticated = false;
	public EditText firstCodeInput;
	public EditText secondCodeInput;
	public EditText thirdCodeInput;
	public EditText primaryInput;
	public EditText secondaryInput;
	public ImageButton actionButton;
	public ProgressDialog progressDialog;
	public String tokenExtraKey = "2FA_Token";

	public String accountId = "";

	public SensorManager sensorManager;
	public float accelX, accelY, accelZ, accelY2, lastAccelY;

	public int retryCount = 0;
	public List accountTypes = new ArrayList<>();

	public Timer notifyTimer;
	public Handler messageHandler;
	public Handler workerHandler;

	public String mobileSession;

	public String lastText;
	public SQLiteDatabase database;
	public PoemsDatabase databaseHelper;

	public Boolean primaryFlag = Boolean.FALSE;
	public Boolean secondaryFlag = Boolean.FALSE;

	/**
	 * Shows the 2FA passcode dialog in one of three ways. If the authenticator app is installed
	 * and requested, a redirect dialog appears first. Else, if both setup values are non-empty, a
	 * manual code and QR image are shown. Otherwise the bare passcode dialog is shown.
	 * useAuthenticator must not be null, since it is unboxed in the first test.
	 */
	public final void show2FaLoginDialog(final String manualCode, final String authenticatorURL,
									Boolean useAuthenticator) {
		final Dialog loginDialog = new Dialog(context);
		// The field dialog points at this login dialog, while show2FaBindingDialog keeps its
		// dialog local only.
		dialog = loginDialog;
		loginDialog.setTitle(getString(R.string.app_name));
		loginDialog.setContentView(R.layout.twofa_login);
		loginDialog.setCancelable(false);

		final TextView accountIdTextView = loginDialog.findViewById(R.id.txtAcc);
		accountIdTextView.setText(AppGlobals.state.accountId);

		final EditText number = loginDialog.findViewById(R.id.txtOTP);
		LinearLayout manual_setup_code = loginDialog.findViewById(R.id.panelManualCode);
		ImageView imgQRCode = loginDialog.findViewById(R.id.imgQRcode);
		final Intent intent = getPackageManager().getLaunchIntentForPackage("com.renvivo.android.apps.authenticator2");
		// getLaunchIntentForPackage returns null when the app is absent or has no launcher
		// activity, which falls through to the setup-code branches.
		if (useAuthenticator && intent != null) {

			final Dialog redirectDialog = new Dialog(context);
			redirectDialog.setTitle(getString(R.string.app_name));
			redirectDialog.setContentView(R.layout.twofa_redirect);
			redirectDialog.setCancelable(false);

			Button btnRedirect = redirectDialog.findViewById(R.id.btnRedirect);
			btnRedirect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stored before leaving for the authenticator, so the 2FA state and login
					// token are kept in preferences while this app is in the background.
					PreferenceStore sp = new PreferenceStore(context);
					sp.setBoolean("is2FALogin", true);
					sp.setString("loginResult", AppGlobals.state.loginToken);
					// Looked up again at click time, since the app can be removed while the
					// redirect dialog is open.
					final Intent intent = getPackageManager().getLaunchIntentForPackage("com.renvivo.android.apps.authenticator2");
					if (intent != null) {
						ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						// Ends any background process of the authenticator before it is launched;
						// this needs the KILL_BACKGROUND_PROCESSES permission.
						manager.killBackgroundProcesses("com.renvivo.android.apps.authenticator2");
						startActivity(intent);
					}
					redirectDialog.dismiss();
					// The passcode dialog is shown even if the launch was skipped, so the user can
					// still enter a code.
					loginDialog.show();
				}
			});
			redirectDialog.show();
		} else if (!manualCode.equals("") && !authenticatorURL.equals("")) {
			TextView manual_setup_code_text = loginDialog.findViewById(R.id.manual_setup_code);
			manual_setup_code_text.setText(manualCode);

			Button btnCopy = loginDialog.findViewById(R.id.btnCopy);
			btnCopy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("ManualSetupCode", manualCode);
					clipboardManager.setPrimaryClip(clipData);
					Toast.makeText(context, getString(R.string.copy), Toast.LENGTH_SHORT).show();
				}
			});
			//QR Code 生成
			new QrCodeTask((Activity) context, imgQRCode, loginDialog).execute(authenticatorURL);
		} else {

			// No setup data is available, so the manual code panel, its title and the QR image are
			// hidden.
			manual_setup_code.setVisibility(View.GONE);
			imgQRCode.setVisibility(View.GONE);
			TextView txt = loginDialog.findViewById(R.id.panelManualCodeTitle);
			txt.setVisibility(View.GONE);

			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			loginDialog.show();
		}

		Button btn_cancel = loginDialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (loginDialog != null && loginDialog.isShowing()) {
						loginDialog.dismiss();
					}
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		Button btn_ok = loginDialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String code = number.getText().toString().trim();
				// Input is trimmed first, and anything under 6 characters is rejected without a
				// request; longer input is sent as is.
				if (code.length() < 6) {
					showToast(getString(R.string.msg_PWDlengthTooShort));
					return;
				}
				// progressDialog must be set before OK is pressed, as it is used without a null
				// check.
				progressDialog.show();

				AsyncLoader.load(
						PoemsMobileTabActivity.this,
						new BackgroundTask() {
							@Override
							public String call() {
								return WebServiceActivity
										.twoFA_VerifyPasscodeRequest(
												PoemsMobileTabActivity.this,
												code);
							}
						},
						new LoadCallback() {

							@Override
							public void onSuccess(Context context,
									Object result) {
								handleResult(context, (String)result);
							}

							@Override
							public void onError(Context context, Exception e) {
								e.printStackTrace();
								// On error only the progress dialog closes; the passcode dialog
								// stays open for another try.
								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();
							}

							public void handleResult(Context context, String result) {
								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();

								// result must not be null. "T" means success, "F" means a wrong
								// code and keeps the dialog open, "I" or "S" means a frozen
								// account and closes it, and any other value is handled as an
								// expired session.
								if (result.equals("T")) {
									onLoginSuccess();
									try {
										if (loginDialog != null && loginDialog.isShowing()) {
											loginDialog.dismiss();
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								} else if (result.equals("F")) {
									showToast(getString(R.string.login_fail_2ndPW));
									try {
										// Already dismissed above; the isShowing check makes this
										// a no-op.
										if (progressDialog != null && progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								} else if (result.equals("I") || result.equals("S")) {
									showToast(getString(R.string.account_frozen_zh));
									try {
										if (loginDialog != null && loginDialog.isShowing()) {
											loginDialog.dismiss();
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									try {
										if (progressDialog != null && progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								} else {
									try {
										if (loginDialog != null && loginDialog.isShowing()) {
											loginDialog.dismiss();
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									try {
										if (progressDialog != null && progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									AppUtils.handleSessionExpired((Activity)PoemsMobileTabActivity.this.context);
								}
							}
						});
			}
		});
	}

	/**
	 * Shows a non-cancellable binding dialog whose button starts AuthenticatorLaunchListener with
	 * manualCode. This local dialog shadows the dialog field, which is left unchanged.
	 */
	public final void show2FaBindingDialog(final String manualCode) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(getString(R.string.app_name));
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.twofa_binding);

		Button btnBinding = dialog.findViewById(R.id.btnBinding);
		btnBinding.setOnClickListener(new AuthenticatorLaunchListener(
				this, manualCode, dialog));

		dialog.show();
	}

}
