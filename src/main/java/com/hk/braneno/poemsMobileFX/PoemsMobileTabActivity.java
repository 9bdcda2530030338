package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState.DeviceInfo;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.NotificationMessage;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;
import com.scottyab.rootbeer.RootBeer;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import unnamed.ActivityHelper;
import unnamed.AppSetup;
import unnamed.AsyncLoader;
import unnamed.AttentionDetail;
import unnamed.BackgroundTask;
import unnamed.BaseActivity;
import unnamed.CrashReporter;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import unnamed.PoemsDatabase;
import unnamed.PreferenceStore;
import unnamed.PushHelper;

/**
 * Main tab screen. It loads language, settings and the shared database before inflating the
 * layout, and it fills the shared screen-name constants from localized strings. It also drives
 * push registration, the landscape chart switch and the password login form.
 *
 * Several requests share the one progressDialog field, and each request's success and error paths
 * dismiss it only when it is non-null and still showing, so one path can never dismiss it twice.
 *
 * It also hosts the second-password dialogs. The fields focusedDigit, codeInput,
 * newPasswordInput, firstDigitEntered and isAuthenticated are reused by every second-login dialog,
 * so each call to showSecondLoginDialog overwrites what the last one left.
 */
public class PoemsMobileTabActivity extends BaseActivity
		implements SensorEventListener, PushHelper.Callback {

	/**
	 * Daemon timer for the notification ticker. onResume builds a new one each time, and
	 * cancelNotificationTimers cancels it and sets it to null, because a cancelled Timer cannot
	 * take new tasks.
	 */
	public Timer pollTimer;
	public String currentTitle;
	public int mode;

	/**
	 * The ticker task that onResume schedules every 1000 ms on pollTimer. It only posts an empty
	 * message to handler, so the dialog work runs on the UI thread and not on the timer thread.
	 */
	public TimerTask refreshTask;
	/**
	 * The top bar view (R.id.top_bar). registerLayoutListeners copies its first measured height
	 * into AppGlobals.IndexHolder.topBarHeight, and the tab content height is derived from that
	 * value.
	 */
	public LinearLayout headerPanel;
	/**
	 * Bound to R.id.poems_bar. Its first measured height becomes
	 * AppGlobals.TimeoutHolder.bottomBarHeight, and its tree observer also carries the one-shot
	 * listener that sizes the tab content and pads the login panel.
	 */
	public LinearLayout contentLayout;
	public RelativeLayout tabLayout;
	public RelativeLayout loginPage;
	public RelativeLayout bottomBar;

	/**
	 * Set to this activity in onCreate after setContentView and before initViews, which already
	 * reads it. Every dialog built in this class takes its context from here.
	 */
	public Context context;// 获取当前 context
	/**
	 * Filled by initViews. The dialog and row builders read colors from it, so it is only valid
	 * once initViews has run.
	 */
	public Resources resources;
	/**
	 * Holds the same TabHost as mTabHost; initTabs sets both at once.
	 */
	public TabHost tabHost;
	/**
	 * The tab content frame (android.R.id.tabcontent). The keyboard layout listener sets its
	 * height to the space left between the top bar and the bottom bar.
	 */
	public FrameLayout adContainer;
	/**
	 * The 2FA push dialog. It is kept in a field so that its OTP button can dismiss it through
	 * getBindingDialog.
	 */
	public Dialog bindingDialog;
	/**
	 * The latest 2FA passcode dialog. applyOtpFromIntent writes a delivered token into its txtOTP
	 * field, and the delayed check in onCreate treats null as meaning that no passcode dialog has
	 * been built yet.
	 */
	public Dialog dialog;
	public String loginResult;
	/**
	 * AttentionDetail records from GetPublicAttentionList. onAnnouncementClick sets the list just
	 * before showAnnouncementDialog reads it.
	 */
	public ArrayList announcements;
	/**
	 * Push binding step for the platform id, built in onCreate. Message 0 either turns the setting
	 * off and saves the stored id, or falls back to the id that JPush already holds.
	 */
	public Handler bindHandler;
	/**
	 * Target of each ticker run. Every message shows at most one queued notification, through
	 * showNextNotification.
	 */
	public Handler handler;
	/**
	 * The last OrderStatusTask whose reply a handler will read. Handlers take result from here, so
	 * this field must still hold their own task when their message arrives.
	 */
	public OrderStatusTask currentTask;
	/**
	 * Set to true by hideKeyboardAndLoad once the tab group is visible. The bottom bar, logo and
	 * search click handlers do nothing while it is false.
	 */
	public boolean isTabBarShown = false;

	/**
	 * onBackClick forwards to AppState.chartHandler only while this is true.
	 */
	public boolean backHandled = false;
	/**
	 * Refresh gate for onRefreshClick. An accepted click clears it, and a timer task sets it back
	 * to true 2000 ms later.
	 */
	public boolean firstLaunch = true;

	public TimerTask pollTask;

	/**
	 * A focus step shared by the second-login dialogs. It is true after the first chosen digit has
	 * been typed, so that the next keystroke moves focus on to the third chosen box.
	 */
	public boolean isAuthenticated = false;
	public EditText firstCodeInput;
	public EditText secondCodeInput;
	public EditText thirdCodeInput;
	public EditText primaryInput;
	public EditText secondaryInput;
	public ImageButton actionButton;
	public ProgressDialog progressDialog;
	/**
	 * Name of the Intent extra whose value applyOtpFromIntent copies into the passcode field.
	 */
	public String tokenExtraKey = "2FA_Token";

	public String accountId = "";

	/**
	 * Created only when SDK_INT is below 30. That is why onDestroy checks it for null before
	 * unregistering.
	 */
	public SensorManager sensorManager;
	/**
	 * initViews fills these with pixel sizes of 90, 5, 60, 10 and 50 dp, in the order accelX,
	 * accelY, accelZ, accelY2, lastAccelY. The announcement and record rows use them as widths and
	 * paddings.
	 */
	public float accelX, accelY, accelZ, accelY2, lastAccelY;

	/**
	 * Sequence number for the JPush tag calls. Each setTags or getAllTags call raises it first, so
	 * every call carries a new number.
	 */
	public int tagSequence = 0;
	/**
	 * Codes from GetApproveFormList. The popup chain looks in it for GBM, BMW, BCAN and HKBCAN to
	 * decide which server checks to run.
	 */
	public List accountTypes = new ArrayList<>();

	/**
	 * Timer for the refresh-button gate. startNotifyTimer creates one, and onRefreshClick creates
	 * another for each accepted click.
	 */
	public Timer notifyTimer;
	/**
	 * Built in onCreate as a UserApprovalHandler. showTwoFactorPushDialog sends it message 0 once
	 * the push dialog is on screen.
	 */
	public Handler approvalHandler;
	/**
	 * A message with what equal to 1 sends the notification update with its switch on; any other
	 * value sends it with the switch off. Either way, JPush's current id is saved afterwards.
	 */
	public Handler notificationSettingHandler;

	/**
	 * The push id chosen by updateNotificationBinding and later read by bindHandler. It holds a
	 * push registration id, not a login session.
	 */
	public String mobileSession;

	public String lastText;
	/**
	 * Taken from the database helper in onCreate, before super.onCreate runs.
	 */
	public SQLiteDatabase database;
	public PoemsDatabase databaseHelper;

	public Boolean primaryFlag = Boolean.FALSE;
	public Boolean secondaryFlag = Boolean.FALSE;

	/**
	 * Thread name for pollTimer, used both in startPollTimer and in onResume.
	 */
	private static final String TAG_TIMER = "timerNotificationMsg";
	/**
	 * Alias argument for SetUserNotification in the binding dialog. The other calls pass the same
	 * "ALL" as a literal.
	 */
	private static final String ALIAS_ALL = "ALL";

	public String statusMessage;
	/**
	 * Set to true once a second-login dialog has been wired. The first text change clears it and
	 * moves focus to codeInput.
	 */
	public Boolean firstDigitEntered = false;
	/**
	 * In the second-login dialog, the box of the third chosen position. The focus walk ends here,
	 * and typing in it moves nothing.
	 */
	public EditText newPasswordInput;
	/**
	 * In the second-login dialog, the box of the second chosen position. The watcher moves focus
	 * here after the first digit.
	 */
	public EditText codeInput;
	/**
	 * In the second-login dialog, the box of the first chosen position. It gets focus, and the
	 * keyboard once the dialog shows.
	 */
	public EditText focusedDigit;

	public String pendingText;

	public String resultText;
	public String orderType;
	public RelativeLayout rootLayout;
	public EditText userIdInput;
	public EditText passwordInput;

	public TimerTask timerTask;
	public ArrayList listItems;
	public String infoText;
	/**
	 * The installed build's version code, set by checkAppVersion and sent with checkVersion. It is
	 * a different value from AppState.versionCode, which holds the language code.
	 */
	public int versionCode;
	public String messageText = "";
	public int counter = 0;

	public String statusText;
	public TabHost mTabHost;
	public LinearLayout loadingPanel;
	public RelativeLayout footerLayout;
	public int selectedIndex;
	public boolean mbACDisplay = false;

	public Resources appResources;
	public ArrayList itemList;
	public String labelText;
	public String valueText;
	public EditText passwordEdit;
	public RelativeLayout mainLayout;
	public RelativeLayout loginLayout;
	public RelativeLayout bottomLayout;
	public ImageButton passwordToggle;
	public ActivityHelper activityHelper;
	public boolean bSystemOrientationLock = false;
	public boolean bKeyboardShown = false;
	public boolean bFirstLaunch = true;
	public String twoFaTokenKey = "2FA_Token";
	public Boolean isFaceDown = Boolean.FALSE;

	/**
	 * While this is false, onTouchEvent returns false without passing the event on to the
	 * activity's own handling.
	 */
	public boolean touchEnabled = false;
	public boolean flagR = false;
	public String pendingTitle;

	/**
	 * The digit of the second password that PasswordConfirmClickListener reads from the first
	 * chosen box; SecondPasswordSupplier sends it with loginResult and currentTitle.
	 */
	public String password;

	/**
	 * Builds the passcode dialog for the account and decides how it first appears. With
	 * useAuthenticator set and the authenticator app installed, a redirect dialog comes first.
	 * With both a manual code and a QR URL, the dialog shows after the QR image has loaded.
	 * Otherwise it shows at once with the setup panels hidden. The OK button sends the code, and
	 * each reply letter leads to a different ending.
	 */
	public final void show2FaLoginDialog(final String manualCode, final String authenticatorURL,
									Boolean useAuthenticator) {
		final Dialog loginDialog = new Dialog(context);
		// Stored before any branch runs, so applyOtpFromIntent can fill in a token even while the
		// redirect dialog or the QR download is still pending.
		dialog = loginDialog;
		loginDialog.setTitle(getString(R.string.app_name));
		loginDialog.setContentView(R.layout.twofa_login);
		// Not cancelable, so only the cancel button or a handled reply closes it.
		loginDialog.setCancelable(false);

		final TextView accountIdTextView = loginDialog.findViewById(R.id.txtAcc);
		accountIdTextView.setText(AppGlobals.AppState.accountId);

		final EditText number = loginDialog.findViewById(R.id.txtOTP);
		LinearLayout manual_setup_code = loginDialog.findViewById(R.id.panelManualCode);
		ImageView imgQRCode = loginDialog.findViewById(R.id.imgQRcode);
		// Null when the authenticator app is not installed. The redirect branch needs both this
		// intent and useAuthenticator.
		final Intent intent = getPackageManager().getLaunchIntentForPackage("com.renvivo.android.apps.authenticator2");
		if (useAuthenticator && intent != null) {

			final Dialog redirectDialog = new Dialog(context);
			redirectDialog.setTitle(getString(R.string.app_name));
			redirectDialog.setContentView(R.layout.twofa_redirect);
			redirectDialog.setCancelable(false);

			Button btnRedirect = redirectDialog.findViewById(R.id.btnRedirect);
			btnRedirect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// These keys let a relaunched activity carry on. Its onCreate checks
					// is2FALogin after 3000 ms, restores statusFlag from loginResult, and reopens
					// the passcode dialog.
					PreferenceStore sp = new PreferenceStore(context);
					sp.putBoolean("is2FALogin", true);
					sp.putString("loginResult", AppGlobals.AppState.statusFlag);
					final Intent intent = getPackageManager().getLaunchIntentForPackage("com.renvivo.android.apps.authenticator2");
					if (intent != null) {
						// killBackgroundProcesses only ends the app's process if it is in the
						// background. In that case, the launch that follows starts the app afresh.
						ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						manager.killBackgroundProcesses("com.renvivo.android.apps.authenticator2");
						startActivity(intent);
					}
					redirectDialog.dismiss();
					// The passcode dialog is shown as the authenticator opens, so it is already
					// waiting when the user comes back.
					loginDialog.show();
				}
			});
			redirectDialog.show();
		} else if (!manualCode.equals("") && !authenticatorURL.equals("")) {
			TextView manual_setup_code_text = loginDialog.findViewById(R.id.manual_setup_code);
			manual_setup_code_text.setText(manualCode);

			// Copies the manual setup code as plain text under the label ManualSetupCode, so it
			// can be pasted into an authenticator by hand.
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
			new ImageLoadTask((Activity) context, imgQRCode, loginDialog).execute(authenticatorURL);
		} else {

			// There is neither a setup code nor a QR image to show, so the manual-code panel, the
			// QR view and the panel title are hidden.
			manual_setup_code.setVisibility(View.GONE);
			imgQRCode.setVisibility(View.GONE);
			TextView txt = loginDialog.findViewById(R.id.panelManualCodeTitle);
			txt.setVisibility(View.GONE);

			// The dialog shows at once on this path, so the spinner left over from the login
			// request is dismissed first.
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
				// Closes the passcode dialog and any spinner that is still showing. No request is
				// sent.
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

				// Codes shorter than six characters after trimming are refused with a toast before
				// any request. For example, "12345" stops here, while "123456" is sent.
				final String code = number.getText().toString().trim();
				if (code.length() < 6) {
					showToast(getString(R.string.msg_PWDlengthTooShort));
					return;
				}
				// Shown without a null check, so initProgressDialog must already have run in
				// onCreate.
				progressDialog.show();

				// The trimmed code goes to twoFA_VerifyPasscodeRequest, and the single-letter
				// reply is routed by handleResult.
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
								// A failed request only dismisses the spinner. The passcode dialog
								// stays open for another try.
								e.printStackTrace();
								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();
							}

							public void handleResult(Context context, String result) {
								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();

								// Reply codes: "T" passes; "F" is a wrong code and leaves the
								// dialog open; "I" or "S" mean a frozen account; anything else is
								// treated as an expired session.
								if (result.equals("T")) {
									// Continues the login through the terms agreement, whose
									// accept button starts loadProduct.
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
									// Any unrecognised reply, an empty one included, closes both
									// dialogs and is then handled as an expired session.
									AppUtils.handleSessionExpired((Activity)PoemsMobileTabActivity.this.context);
								}
							}
						});
			}
		});
	}

	/**
	 * Shows the binding dialog, which cannot be cancelled. Its single button passes manualCode and
	 * this dialog to AuthenticatorLaunchListener.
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

	/**
	 * Asks for a new second password twice and sends it with Create2ndPW. A failed check shows a
	 * message and leaves the dialog open so the user can correct the entries.
	 */
	public final void showCreateSecondPasswordDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(getString(R.string.set_second_pw));
		dialog.setContentView(R.layout.create_second_password);
		// 设置我们自己定义的布局文件作为弹出框的Content
		TextView txtAcc = (TextView) dialog.findViewById(R.id.txtAcc);
		txtAcc.setText(AppGlobals.AppState.accountId);
		final EditText secPasswd1 = (EditText) dialog.findViewById(R.id.txt2ndPW);
		final EditText secPasswd2 = (EditText) dialog.findViewById(R.id.txtConfirm2ndPW);
		// 为弹出窗口的两个按钮绑定Listener
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				String pwd1 = secPasswd1.getText().toString().trim();
				String pwd2 = secPasswd2.getText().toString().trim();
				// The checks run in this order: the entries must match, then be exactly 8
				// characters after trimming, then pass isAlphanumeric. For example, "abc123" typed
				// twice fails on length.
				if (!pwd1.equals(pwd2)) {
					showToast(PoemsMobileTabActivity.this,
							getString(R.string.msg_confirm_second_pw_not_match));
					return;
				}

				if (pwd2.length() != 8) {
					showToast(PoemsMobileTabActivity.this,
							getString(R.string.hint_second_pw));
					return;
				} else if (!AppUtils.isAlphanumeric(pwd2.toString())) {
					AppUtils.showMessageDialog(
							getString(R.string.msg_PWDChar),
							getActivityContext(PoemsMobileTabActivity.this));
				} else {
					Handler dataHandler = new Handler() {

						@Override
						public void handleMessage(Message m) {
							// The reply is read from the registered task, not from the message.
							// "F" and "T" each get a toast, and every reply closes the dialog.
							String responseResult = (String) getCurrentTask(
									PoemsMobileTabActivity.this).result;
							if (responseResult.equals("F")) {
								showToast(
										PoemsMobileTabActivity.this,
										getString(R.string.unknown_exception));
							} else if (responseResult.equals("T")) {
								showToast(
										PoemsMobileTabActivity.this,
										getString(R.string.msg_create_second_pw_success));
							}
							try {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();

								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}
					};
					OrderStatusTask dm = new OrderStatusTask("Create2ndPW", (Activity) PoemsMobileTabActivity.getActivityContext(PoemsMobileTabActivity.this), dataHandler, true, pwd2);
					// The task has to be registered before execute, because the handler reads the
					// result back through getCurrentTask rather than from the message.
					PoemsMobileTabActivity.setCurrentTask(PoemsMobileTabActivity.this, dm);
					PoemsMobileTabActivity.getCurrentTask(PoemsMobileTabActivity.this).execute( Integer.valueOf(0) );
				}
			}
		});
		dialog.show();
	}

	/**
	 * Asks for three digits of the second password, at the positions given by the first three
	 * characters of positionStr. For example, "358" enables boxes 3, 5 and 8 and turns their
	 * labels red. A non-numeric positionStr shows an error instead. The dialog appears only after
	 * any spinner has been dismissed.
	 */
	public final void showSecondLoginDialog(final String positionStr) {
		final Dialog dialog = new Dialog(context);//创建对话框
		dialog.setTitle(getString(R.string.verify_second_pw));//对话框标题
		dialog.setContentView(R.layout.second_login);////设置我们自己定义的布局文件作为弹出框的Content
		//验证数字
		if (!AppUtils.isDouble(positionStr)) {
			showMessageDialog(getString(R.string.unknown_exception));
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return;
		}
		//显示账户
		TextView txtAcc = (TextView) dialog.findViewById(R.id.txtAcc);
		txtAcc.setText(AppGlobals.AppState.accountId);
		//选中的输入框
		final String posFirst = positionStr.substring(0, 1);
		final String posSecond = positionStr.substring(1, 2);
		final String posThird = positionStr.substring(2, 3);
		//显示选中的输入框
		TextView txtHintMsg = (TextView) dialog.findViewById(R.id.txtHintMsg);
		txtHintMsg.setText(String.format(
				getString(R.string.hint_second_login), posFirst, posSecond,
				posThird));
		//各个拨号框对象
		TextView txtNo1 = (TextView) dialog.findViewById(R.id.txtNo1);
		TextView txtNo2 = (TextView) dialog.findViewById(R.id.txtNo2);
		TextView txtNo3 = (TextView) dialog.findViewById(R.id.txtNo3);
		TextView txtNo4 = (TextView) dialog.findViewById(R.id.txtNo4);
		TextView txtNo5 = (TextView) dialog.findViewById(R.id.txtNo5);
		TextView txtNo6 = (TextView) dialog.findViewById(R.id.txtNo6);
		TextView txtNo7 = (TextView) dialog.findViewById(R.id.txtNo7);
		TextView txtNo8 = (TextView) dialog.findViewById(R.id.txtNo8);
		final EditText secPasswd1 = (EditText) dialog.findViewById(R.id.txtPW1);
		final EditText secPasswd2 = (EditText) dialog.findViewById(R.id.txtPW2);
		final EditText secPasswd3 = (EditText) dialog.findViewById(R.id.txtPW3);
		final EditText secPasswd4 = (EditText) dialog.findViewById(R.id.txtPW4);
		final EditText secPasswd5 = (EditText) dialog.findViewById(R.id.txtPW5);
		final EditText secPasswd6 = (EditText) dialog.findViewById(R.id.txtPW6);
		final EditText secPasswd7 = (EditText) dialog.findViewById(R.id.txtPW7);
		final EditText secPasswd8 = (EditText) dialog.findViewById(R.id.txtPW8);
		//输入事件监听事件
		TextWatcher autoFocusWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当第一个输入框输入完后，将焦点移动到第二个输入框
				if (firstDigitEntered) {
					// Focus moves to the next chosen box. Focusability is switched off and
					// straight back on, so the box left behind can still be tapped later.
					focusedDigit.clearFocus();
					codeInput.requestFocus();
					focusedDigit.setFocusable(false);
					focusedDigit.setFocusableInTouchMode(false);
					focusedDigit.setFocusable(true);
					focusedDigit.setFocusableInTouchMode(true);
					firstDigitEntered = false;
					isAuthenticated = true;
				} else {
					// 当第二个输入框输入完后，将焦点移动到第三个输入框
					if (isAuthenticated) {
						codeInput.clearFocus();
						newPasswordInput.requestFocus();
						codeInput.setFocusable(false);
						codeInput.setFocusableInTouchMode(false);
						codeInput.setFocusable(true);
						codeInput.setFocusableInTouchMode(true);
						isAuthenticated = false;
					}
				}
			}
		};
		
		//第一个位置
		switch (Integer.parseInt(posFirst)) {
		//第一个输入框
		case 1:
			// The first position also takes focus, and the soft keyboard is requested from the
			// show listener, after the dialog's window exists.
			txtNo1.setTextColor(resources
					.getColor(R.color.red));
			secPasswd1.setEnabled(true);
			secPasswd1.requestFocus();
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		        @Override
		        public void onShow(DialogInterface dialog) {
		            InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	mgr.showSoftInput(secPasswd1, InputMethodManager.SHOW_IMPLICIT);
		        }
		    });
			secPasswd1.addTextChangedListener(autoFocusWatcher);
			// Recorded so the watcher knows which box the first keystroke lands in.
			focusedDigit = secPasswd1;
			break;
		//第二个输入框
		case 2:
			txtNo2.setTextColor(resources
					.getColor(R.color.red));
			secPasswd2.setEnabled(true);
			secPasswd2.requestFocus();
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		        @Override
		        public void onShow(DialogInterface dialog) {
		            InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	mgr.showSoftInput(secPasswd2, InputMethodManager.SHOW_IMPLICIT);
		        }
		    });
			secPasswd2.addTextChangedListener(autoFocusWatcher);
			focusedDigit = secPasswd2;
			break;
		case 3:
			txtNo3.setTextColor(resources
					.getColor(R.color.red));
			secPasswd3.setEnabled(true);
			secPasswd3.requestFocus();
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		        @Override
		        public void onShow(DialogInterface dialog) {
		            InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	mgr.showSoftInput(secPasswd3, InputMethodManager.SHOW_IMPLICIT);
		        }
		    });
			secPasswd3.addTextChangedListener(autoFocusWatcher);
			focusedDigit = secPasswd3;
			break;
		case 4:
			txtNo4.setTextColor(resources
					.getColor(R.color.red));
			secPasswd4.setEnabled(true);
			secPasswd4.requestFocus();
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		        @Override
		        public void onShow(DialogInterface dialog) {
		            InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	mgr.showSoftInput(secPasswd4, InputMethodManager.SHOW_IMPLICIT);
		        }
		    });
			secPasswd4.addTextChangedListener(autoFocusWatcher);
			focusedDigit = secPasswd4;
			break;
		case 5:
			txtNo5.setTextColor(resources
					.getColor(R.color.red));
			secPasswd5.setEnabled(true);
			secPasswd5.requestFocus();
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		        @Override
		        public void onShow(DialogInterface dialog) {
		            InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	mgr.showSoftInput(secPasswd5, InputMethodManager.SHOW_IMPLICIT);
		        }
		    });
			secPasswd5.addTextChangedListener(autoFocusWatcher);
			focusedDigit = secPasswd5;
			break;
		case 6:
			txtNo6.setTextColor(resources
					.getColor(R.color.red));
			secPasswd6.setEnabled(true);
			secPasswd6.requestFocus();
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		        @Override
		        public void onShow(DialogInterface dialog) {
		            InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	mgr.showSoftInput(secPasswd6, InputMethodManager.SHOW_IMPLICIT);
		        }
		    });
			secPasswd6.addTextChangedListener(autoFocusWatcher);
			focusedDigit = secPasswd6;
			break;
		case 7:
			txtNo7.setTextColor(resources
					.getColor(R.color.red));
			secPasswd7.setEnabled(true);
			secPasswd7.requestFocus();
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		        @Override
		        public void onShow(DialogInterface dialog) {
		            InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	mgr.showSoftInput(secPasswd7, InputMethodManager.SHOW_IMPLICIT);
		        }
		    });
			secPasswd7.addTextChangedListener(autoFocusWatcher);
			focusedDigit = secPasswd7;
			break;
		case 8:
			txtNo8.setTextColor(resources
					.getColor(R.color.red));
			secPasswd8.setEnabled(true);
			secPasswd8.requestFocus();
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		        @Override
		        public void onShow(DialogInterface dialog) {
		            InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	mgr.showSoftInput(secPasswd8, InputMethodManager.SHOW_IMPLICIT);
		        }
		    });
			secPasswd8.addTextChangedListener(autoFocusWatcher);
			focusedDigit = secPasswd8;
			break;
		default:
			break;
		}
		//第二个位置
		switch (Integer.parseInt(posSecond)) {
		case 1:
			// The second position is enabled and watched but gets no focus of its own; the watcher
			// moves focus here after the first digit.
			txtNo1.setTextColor(resources
					.getColor(R.color.red));
			secPasswd1.setEnabled(true);
			codeInput = secPasswd1;
			secPasswd1.addTextChangedListener(autoFocusWatcher);
			break;
		case 2:
			txtNo2.setTextColor(resources
					.getColor(R.color.red));
			secPasswd2.setEnabled(true);
			codeInput = secPasswd2;
			secPasswd2.addTextChangedListener(autoFocusWatcher);
			break;
		case 3:
			txtNo3.setTextColor(resources
					.getColor(R.color.red));
			secPasswd3.setEnabled(true);
			codeInput = secPasswd3;
			secPasswd3.addTextChangedListener(autoFocusWatcher);
			break;
		case 4:
			txtNo4.setTextColor(resources
					.getColor(R.color.red));
			secPasswd4.setEnabled(true);
			codeInput = secPasswd4;
			secPasswd4.addTextChangedListener(autoFocusWatcher);
			break;
		case 5:
			txtNo5.setTextColor(resources
					.getColor(R.color.red));
			secPasswd5.setEnabled(true);
			codeInput = secPasswd5;
			secPasswd5.addTextChangedListener(autoFocusWatcher);
			break;
		case 6:
			txtNo6.setTextColor(resources
					.getColor(R.color.red));
			secPasswd6.setEnabled(true);
			codeInput = secPasswd6;
			secPasswd6.addTextChangedListener(autoFocusWatcher);
			break;
		case 7:
			txtNo7.setTextColor(resources
					.getColor(R.color.red));
			secPasswd7.setEnabled(true);
			codeInput = secPasswd7;
			secPasswd7.addTextChangedListener(autoFocusWatcher);
			break;
		case 8:
			txtNo8.setTextColor(resources
					.getColor(R.color.red));
			secPasswd8.setEnabled(true);
			codeInput = secPasswd8;
			secPasswd8.addTextChangedListener(autoFocusWatcher);
			break;
		default:
			break;
		}
		// Set only after the first two boxes are wired, so the watcher counts the next text change
		// as the first digit. It also resets whatever state the previous second-login dialog left
		// behind.
		firstDigitEntered = true;
		//第三个位置
		switch (Integer.parseInt(posThird)) {
		case 1:
			// The third position is only enabled and watched. The focus walk ends here.
			txtNo1.setTextColor(resources
					.getColor(R.color.red));
			secPasswd1.setEnabled(true);
			newPasswordInput = secPasswd1;
			secPasswd1.addTextChangedListener(autoFocusWatcher);
			break;
		case 2:
			txtNo2.setTextColor(resources
					.getColor(R.color.red));
			secPasswd2.setEnabled(true);
			newPasswordInput = secPasswd2;
			secPasswd2.addTextChangedListener(autoFocusWatcher);
			break;
		case 3:
			txtNo3.setTextColor(resources
					.getColor(R.color.red));
			secPasswd3.setEnabled(true);
			newPasswordInput = secPasswd3;
			secPasswd3.addTextChangedListener(autoFocusWatcher);
			break;
		case 4:
			txtNo4.setTextColor(resources
					.getColor(R.color.red));
			secPasswd4.setEnabled(true);
			newPasswordInput = secPasswd4;
			secPasswd4.addTextChangedListener(autoFocusWatcher);
			break;
		case 5:
			txtNo5.setTextColor(resources
					.getColor(R.color.red));
			secPasswd5.setEnabled(true);
			newPasswordInput = secPasswd5;
			secPasswd5.addTextChangedListener(autoFocusWatcher);
			break;
		case 6:
			txtNo6.setTextColor(resources
					.getColor(R.color.red));
			secPasswd6.setEnabled(true);
			newPasswordInput = secPasswd6;
			secPasswd6.addTextChangedListener(autoFocusWatcher);
			break;
		case 7:
			txtNo7.setTextColor(resources
					.getColor(R.color.red));
			secPasswd7.setEnabled(true);
			newPasswordInput = secPasswd7;
			secPasswd7.addTextChangedListener(autoFocusWatcher);
			break;
		case 8:
			txtNo8.setTextColor(resources
					.getColor(R.color.red));
			secPasswd8.setEnabled(true);
			newPasswordInput = secPasswd8;
			secPasswd8.addTextChangedListener(autoFocusWatcher);
			break;
		default:
			break;
		}
		// 为弹出窗口的两个按钮绑定Listener
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		// The confirm listener gets all eight boxes plus the three positions, so it can read the
		// digits back from the chosen boxes.
		btn_ok.setOnClickListener(new PasswordConfirmClickListener(this,
						posFirst, secPasswd1, secPasswd2, secPasswd3,
						secPasswd4, secPasswd5, secPasswd6, secPasswd7,
						secPasswd8, posSecond, posThird, dialog));

		// The spinner from the login request is dismissed only now, right before the dialog
		// appears.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		dialog.show();

	}
    /**
     * Forced password change. The user enters an SMS code, a four-part ID and a new password typed
     * twice, and these are sent together as SMSVerification. A non-empty messageToShow is shown
     * first in an alert whose OK opens the SMS dialog; an empty one opens the dialog directly.
     */
    public final void showSmsVerificationDialog(final String messageToShow) {
        final Dialog smsDialog = new Dialog(context);
        smsDialog.setTitle(getString(R.string.first_time_login_title));
        smsDialog.setContentView(R.layout.first_login_confirm_dialog);
        
        final EditText smsInput = (EditText) smsDialog.findViewById(R.id.txtSMS);
        final EditText pwdInput = (EditText) smsDialog.findViewById(R.id.txtPWD);
        final EditText idInput1 = (EditText) smsDialog.findViewById(R.id.txtID1);
        final EditText idInput2 = (EditText) smsDialog.findViewById(R.id.txtID2);
        final EditText idInput3 = (EditText) smsDialog.findViewById(R.id.txtID3);
        final EditText idInput4 = (EditText) smsDialog.findViewById(R.id.txtID4);
        final EditText reinputPwdInput = (EditText) smsDialog.findViewById(R.id.txtReinputPWD);
        final ImageButton togglePwd1 = (ImageButton) smsDialog.findViewById(R.id.password_toggle1);
        final ImageButton togglePwd2 = (ImageButton) smsDialog.findViewById(R.id.password_toggle2);
        
        togglePwd1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The field counts as hidden when its transformation's class name is
				 // PasswordTransformationMethod. Switching to SingleLineTransformationMethod shows
				 // the text and changes the eye icon.
				 if (pwdInput.getTransformationMethod().getClass().getSimpleName().equals(
		                    "PasswordTransformationMethod")) {
		                // Password is hidden, show it
		            	pwdInput.setTransformationMethod(new SingleLineTransformationMethod());
		            	togglePwd1.setImageResource(R.drawable.ic_toggle_closed);
		            } else {
		                // Password is visible, hide it
		            	pwdInput.setTransformationMethod(new PasswordTransformationMethod());
		            	togglePwd1.setImageResource(R.drawable.ic_toggle_open);
		            }
		            // Ensure cursor remains at the end after the transformation
		            pwdInput.setSelection(pwdInput.getText().length());
				
			}
		});
        
        togglePwd2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same toggle as above, applied to the re-entry field and its own icon.
				if (reinputPwdInput.getTransformationMethod().getClass().getSimpleName().equals(
	                    "PasswordTransformationMethod")) {
	                // Password is hidden, show it
				reinputPwdInput.setTransformationMethod(new SingleLineTransformationMethod());
				togglePwd2.setImageResource(R.drawable.ic_toggle_closed);
	            } else {
	                // Password is visible, hide it
	            	reinputPwdInput.setTransformationMethod(new PasswordTransformationMethod());
	            	togglePwd2.setImageResource(R.drawable.ic_toggle_open);
	            }
				// Ensure cursor remains at the end after the transformation
				reinputPwdInput.setSelection(reinputPwdInput.getText().length());
				
			}
		});
        
        // moves focus to the next ID field once the current one has input
        TextWatcher textWatcher = new TextWatcher() {
            
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
				// Focus moves to the next ID box once the focused box holds any text. For example,
				// typing "A" in the first box moves focus to the second.
				if(idInput1.isFocused()){
					if(!idInput1.getText().toString().equals("")){
						idInput2.requestFocus();
					}
				}
				else if(idInput2.isFocused()){
					if(!idInput2.getText().toString().equals("")){
						idInput3.requestFocus();
					}
				}
				else if(idInput3.isFocused()){
					if(!idInput3.getText().toString().equals("")){
						idInput4.requestFocus();}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
        
        // Only the first three ID boxes get the watcher, so typing in the fourth box moves focus
        // nowhere.
        idInput1.addTextChangedListener(textWatcher);
		idInput2.addTextChangedListener(textWatcher);
		idInput3.addTextChangedListener(textWatcher);
		
		
		
		// Records whether the lead alert will open the SMS dialog, so that the dialog is not also
		// shown directly at the end.
		boolean flag = false;
		if(!messageToShow.equals("")){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
    		alert.setMessage(messageToShow);
    		alert.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				smsDialog.show();
    				}});
    		alert.show();
    		flag = true;
		}
		
		Button btnResendSMS = (Button) smsDialog.findViewById(R.id.btn_ResendSMS);
		btnResendSMS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reply handler for ResendSMS. It reads the reply from the registered task, like
				// the other handlers in this class.
				Handler handler = new Handler() {
         		   public void handleMessage(Message msg) {
         			   String sResult = (String) getCurrentTask(PoemsMobileTabActivity.this).result;
         			   // "V" leaves the SMS dialog open with no message. Any other reply closes
         			   // it, shows the text after the first ';', and OK reopens the SMS dialog.
         			   if(!sResult.equals("V")){
         				  try {
         	                    if (smsDialog != null && smsDialog.isShowing()) {
         	                        smsDialog.dismiss();
         	                    }
         	                } catch (Exception e) {
         	                    e.printStackTrace();
         	                }
         				   AlertDialog.Builder m_dialog = new AlertDialog.Builder(getActivityContext(PoemsMobileTabActivity.this));
         	                m_dialog.setTitle(getString(R.string.first_time_login_title));
         	                
         	                String str[] = sResult.split(";", -1);
         	                
         	                // With limit -1 the split keeps empty fields. For "X;Code sent",
         	                // str[1] is "Code sent"; a reply with no ';' gives an empty message.
         	                m_dialog.setMessage(str.length > 1 ? str[1] : "");
         	                m_dialog.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
         	                    public void onClick(DialogInterface dialog, int whichButton) {
         	                    	// OK builds a new SMS dialog with no lead message, so anything
         	                    	// typed into the old fields is gone.
         	                    	showSmsVerificationDialog(PoemsMobileTabActivity.this, "");
         	                	}
         	                });
         	                m_dialog.show();
         			   }
         		   }
         	   };

         	   // The handler reads the reply back through getCurrentTask. It depends on this task
         	   // still being the registered one when the message arrives.
         	   setCurrentTask(PoemsMobileTabActivity.this, new OrderStatusTask("ResendSMS", (Activity) getActivityContext(PoemsMobileTabActivity.this),  handler, true));
         	   getCurrentTask(PoemsMobileTabActivity.this).execute(0);
			}
		});
	   
		Button btnCancel = (Button) smsDialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
	                if (smsDialog != null && smsDialog.isShowing()) {
	                    smsDialog.dismiss();
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
				
			}
		});
		
	   Button btnOk = (Button) smsDialog.findViewById(R.id.btn_ok);
	   btnOk.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // The checks run in order: at least 8 characters, a matching re-entry,
                    // alphanumeric only, and different from jobId. jobId holds the login password
                    // cut to 10 characters. Each failure shows a message and keeps the dialog
                    // open.
                    if(pwdInput.length() < 8){
						AppUtils.showMessageDialog(getString(R.string.msg_PWDlengthNoMatch),getActivityContext(PoemsMobileTabActivity.this));
						return;
					}
					
					if(!pwdInput.getText().toString().equals(reinputPwdInput.getText().toString())){
						AppUtils.showMessageDialog(getString(R.string.msg_reinputPWD_notMatch),getActivityContext(PoemsMobileTabActivity.this));
						return;
					}
					
					if (!AppUtils.isAlphanumeric(pwdInput.getText().toString())) {
						AppUtils.showMessageDialog(getString(R.string.msg_PWDChar), getActivityContext(PoemsMobileTabActivity.this));
						return;
					}
					// The comparison is against the stored jobId. A current password longer than
					// 10 characters is compared only by its first 10.
					if (pwdInput.getText().toString().equals(AppState.jobId)) {
						AppUtils.showMessageDialog(getString(R.string.msg_same_password), getActivityContext(PoemsMobileTabActivity.this));
						return;
					}
                    
                    // The ID is the four boxes joined in order. For example, "A", "1", "2" and "3"
                    // give "A123".
                    String ID = idInput1.getText().toString() + idInput2.getText().toString() + idInput3.getText().toString() + idInput4.getText().toString();
                    
                    Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                             String sResult = (String) getCurrentTask(PoemsMobileTabActivity.this).result;
                             String str[] = sResult.split(";", -1);

                             // On "T", the new password replaces jobId and the server's text after
                             // ';' is shown. The SMS dialog closes in both outcomes.
                             if(str[0].equals("T")){
                                 AppState.jobId = pwdInput.getText().toString();	
                                 AlertDialog.Builder alert = new AlertDialog.Builder(getActivityContext(PoemsMobileTabActivity.this));
                                 alert.setTitle(getString(R.string.first_time_login_title));
                                 alert.setMessage(str[1]);
                                 alert.setNeutralButton(getActivityContext(PoemsMobileTabActivity.this).getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int whichButton) {
                                    	 dialog.dismiss();
                                 }});
                                 alert.show();
                                 
                                 try {
                                     if (smsDialog != null && smsDialog.isShowing()) {
                                         smsDialog.dismiss();
                                     }
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             }else{
                            	 // Any other reply shows the text after ';', or the whole reply
                            	 // when there is none. Its OK reopens an empty SMS dialog.
                            	 AlertDialog.Builder alert = new AlertDialog.Builder(getActivityContext(PoemsMobileTabActivity.this));
        	                     alert.setTitle("Error");
        	                     if( str.length > 1){
        	                    	 alert.setMessage(str[1]);
        	                     }else{
        	                    	 alert.setMessage(sResult);
        	                     }
            	                     alert.setNeutralButton(getActivityContext(PoemsMobileTabActivity.this).getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
            	                         public void onClick(DialogInterface dialog, int whichButton) {
            	                        	 showSmsVerificationDialog(PoemsMobileTabActivity.this, ""); 
            	                    }});
            	                     alert.show();
                            	 try {
        	                         if (smsDialog != null && smsDialog.isShowing()) {
        	                             smsDialog.dismiss();
        	                         }
        	                     } catch (Exception e) {
        	                         e.printStackTrace();
        	                     }
                             }
                            
                        }
                    };
                    // Sends the SMS code, the new password and the joined ID as three arguments.
                    // The task is registered first because the handler reads its result through
                    // getCurrentTask.
                    setCurrentTask(PoemsMobileTabActivity.this, (new OrderStatusTask("SMSVerification", (Activity) getActivityContext(PoemsMobileTabActivity.this), handler, true, new Object[] {smsInput.getText().toString(), pwdInput.getText().toString() ,ID}))) ;
                    getCurrentTask(PoemsMobileTabActivity.this).execute(0);
                }
            });
        // The dialog is shown here only when no lead alert was built; otherwise that alert's OK
        // shows it.
        if(flag == false)
        
        smsDialog.show();
    }

    /**
     * Shows the push-approval dialog for 2FAPUSH logins and starts approvalHandler. Its OTP button
     * switches to passcode login through handleTokenLogin, reusing the same login button.
     */
    public final void showTwoFactorPushDialog(final Button button) {
        bindingDialog = new Dialog(context);
        bindingDialog.setTitle(getString(R.string.app_name));
        bindingDialog.setContentView(R.layout.twofa_push_login);
        bindingDialog.setCancelable(false);
        
        Button btnOTPLogin = (Button) bindingDialog.findViewById(R.id.btnOTPLogin);
        btnOTPLogin.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Routes through the static handleTokenLogin, which reads statusFlag and picks the
                // passcode or binding path, then closes this push dialog.
                handleTokenLogin(PoemsMobileTabActivity.this, button);
                getBindingDialog(PoemsMobileTabActivity.this).dismiss();
                
            }
        });
                
        bindingDialog.show();
        // Message 0 to approvalHandler is sent only after the dialog is visible.
        approvalHandler.sendEmptyMessage(0);
        // The authenticator is opened when it is installed. When it is missing, only the dialog
        // stays up.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.renvivo.android.apps.authenticator2");
        if (null != intent) {
            startActivity(intent);
        }
    }
    
    /**
     * Chooses the push channel from the type saved last time and registers or refreshes the
     * matching id. Any saved type other than AppConstants.pushProvider, including none, takes the
     * platform path; pushProvider takes the JPush path. If neither id ends up set, a generated id
     * is stored under the platform type, and the resulting type is saved for the next run.
     */
    public final void updateNotificationBinding() {
        final String previousNotificationType = getPushNotificationType(this);  
        // On the first run getPushNotificationType returns "", which differs from pushProvider, so
        // the platform path is taken.
        if( !previousNotificationType.equals(AppConstants.pushProvider)){   
            AppState.DeviceInfo.pushType=AppConstants.platformName;         
            mobileSession = getRegistrationId(this);           
            AppState.DeviceInfo.registrationId =mobileSession;        
            // An empty stored id means none was saved, or it was saved under another app version.
            // In that case no binding message is sent.
            if (!TextUtils.isEmpty(mobileSession)) {               
                bindHandler.sendEmptyMessage(0);                
            }           
        }else { 
            AppState.DeviceInfo.pushType=AppConstants.pushProvider;  
            // The JPush id saved last time. It is empty on the first run along this path.
            mobileSession = getJpushRegId(this); 
 
            AppState.DeviceInfo.jpushRegId=mobileSession; 
            // No JPush id was saved yet, so the current one is read from JPushInterface. If it is
            // present, it becomes jpushRegId and triggers the setting update and the tags.
            if (TextUtils.isEmpty(mobileSession)) { 
 
                final String registerId = JPushInterface .getRegistrationID(getApplicationContext());                
                if (!registerId.isEmpty()) {                   
                    AppState.DeviceInfo.jpushRegId =registerId;                   
                    // Inside this branch the saved type equals pushProvider, so what is always 0.
                    // notificationSettingHandler therefore sends the setting off and then saves
                    // the new JPush id.
                    notificationSettingHandler .sendEmptyMessage( previousNotificationType.equals(AppConstants.pushProvider)?0:1);                  
                    // tagSequence is bumped twice, so setTags and getAllTags get different sequence
                    // numbers. From 0, setTags gets 1 and getAllTags gets 2.
                    int sequence = ++tagSequence;
                    // Subscribes the device to both the SYSTEM and PROMOTION tags; getAllTags
                    // follows under the next sequence number.
                    Set<String> tagSet = new HashSet<>(Arrays.asList("SYSTEM","PROMOTION"));                  
                    JPushInterface.setTags(this, sequence, tagSet);                  
                    JPushInterface.getAllTags(this, ++tagSequence);                  
                }               
            }else{ 
                // The saved and current JPush ids differ, so the old id is unbound first.
                // SetUserNotification with "ALL" and "0" is sent only after that reply.
                if( !JPushInterface.getRegistrationID(getApplicationContext()).equals(mobileSession)){                  
                    Handler afterRegHandler = new Handler() { 
                        public void handleMessage(Message msg) {                           
                            // Language code sent with the request: "GB" becomes "ZH", and any
                            // other code, such as "EN", is sent as it is.
                            AppState.DeviceInfo.language = "GB".equals(AppState.versionCode) ? "ZH" : AppState.versionCode;                          
                            Handler oldRegHandler = new Handler() {
                                public void handleMessage(Message msg) {

                                }

                            };

                            (new OrderStatusTask("SetUserNotification", (Activity) getActivityContext(PoemsMobileTabActivity.this), oldRegHandler, true, "ALL", "0")).execute(0);                            
                        };                      
                    };
                    String reqType = "ALL"; 
                    // The request carries the alias, the provider type and the old JPush id.
                    // Storing the task in currentTask keeps it the registered task while the reply
                    // is pending.
                    currentTask = new OrderStatusTask("unbindUserNotification",this, afterRegHandler, true, reqType, AppConstants.pushProvider, mobileSession);                   

                    currentTask.execute(0);                }               
            }           
        }
        if (PushHelper.isBlank(AppState.DeviceInfo.registrationId) && PushHelper.isBlank(AppState.DeviceInfo.jpushRegId)) {           
            // fall back to a generated ID when neither push ID is available    
            String accountId = "PSHK" + Base64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8), 0);
            // The stored id is "PSHK" followed by the Base64 of the 36-byte UUID text. It is saved
            // with the app version, so getRegistrationId reads it back at once on the next line.
            saveRegistrationId(context,accountId);
            AppState.DeviceInfo.registrationId = getRegistrationId(this);            
            AppState.DeviceInfo.pushType = AppConstants.platformName;            
            // The setting is sent off. With enabled false, handleUserNotificationResult then does
            // nothing.
            updateNotificationSetting(false);           
        }       
        // Saved even when the type did not change, so the next call starts from the channel used
        // now.
        savePushNotificationType(this, AppState.DeviceInfo.pushType);       
    }

    /**
     * Reply step of updateNotificationSetting. An unbind request for "ALL" is sent only when
     * switchOn is true and a platform id is stored. Its reply goes to an empty Handler, so nothing
     * reacts to it.
     */
    public void handleUserNotificationResult(boolean switchOn) {
        if (switchOn) {
            AppState.DeviceInfo.registrationId = getRegistrationId(this);           
            if (!AppState.DeviceInfo.registrationId.equals("")) {
                currentTask = new OrderStatusTask("unbindUserNotification", this,  new Handler(), true, "ALL");

                currentTask.execute(0);
            }
        }
    }

    /**
     * Explains the key app, for the download dialog's detail button. The confirm button only
     * closes the alert.
     */
    public final void showPhkKeyDetail() {
        AlertDialog.Builder m_dialog = new AlertDialog.Builder(this);
        m_dialog.setMessage(getString(R.string.phk_key_detail));

        m_dialog.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        m_dialog.show();
    }
    
    /**
     * Starts the stage after login. It sets showAlert, loads the landing settings, initialises
     * push, and sends GetPOEMSProduct, whose reply hands over to onBackgroundDone.
     */
    public final void loadProduct(){
       // onResume calls handleResumeAction only while this is true. confirmExit, the root check
       // and resetLogin clear it again.
       AppState.showAlert = true;
    	databaseHelper.loadLandingSettings();		
        PushHelper.init(this, this);
    	
        // The reply handler first continues the flow through onBackgroundDone, which builds the
        // tab and starts the form-list request, then dismisses any spinner still showing.
        final Handler loadHandler = new Handler() {
		   public void handleMessage(Message msg) {
			   onBackgroundDone(PoemsMobileTabActivity.this);
			   
			   try {
                    if (getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                    	getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                    	
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
		   }			   
	   };
	   
      new OrderStatusTask("GetPOEMSProduct", this, loadHandler, true).execute(0);
    }

    /**
     * Appends three views for one record to containerLayout: a 22 sp title, an 18 sp date-and-time
     * line, and a WebView of the record's HTML with a fixed style block in front. The last two get
     * accelY2 (10 dp in pixels) above and below.
     */
    public  void addRecordView(final AttentionDetail detail, LinearLayout containerLayout) {
    	
    	TextView tvSubject = new TextView(context, null);
    	tvSubject.setText(detail.title);
    	tvSubject.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	tvSubject.setGravity(Gravity.CENTER_VERTICAL);
    	tvSubject.setTextColor(resources.getColor(R.color.record_font_color));
    	tvSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    	
    	
    	TextView tv = new TextView(context, null);
    	tv.setText(detail.date + " " + detail.time);
    	tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
    	tv.setGravity(Gravity.CENTER_VERTICAL);
    	tv.setPadding(0, Math.round(accelY2), 0, Math.round(accelY2));
    	tv.setTextColor(resources.getColor(R.color.record_font_color));	
    	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    	
    	WebView webView = new WebView(context, null);
    	String head = "<style>body{font-size:15px; font-family:Helvetica, \"Helvetica Neue\", Arial, sans-serif; padding:0px; line-height : 32px; text-align : justify }</style>";
    	// The style block is placed in front of the record's HTML and loaded with an empty base
    	// URL, so the font, line height and justification apply to every record's content.
    	webView.loadDataWithBaseURL("", head + detail.content, "text/html", "utf-8", "");
    	webView.setPadding(0, Math.round(accelY2), 0, Math.round(accelY2));
    	webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
    	webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
    	containerLayout.addView(tvSubject);
        containerLayout.addView(tv);
    	containerLayout.addView(webView);
    }
    /**
     * Adds one tab whose content is an Intent for activityClass, with the shared tab_indicator
     * layout. The tag is "tab" plus the label resource id, so two tabs with the same label get the
     * same tag.
     */
    @SuppressWarnings("rawtypes")
	public final void addTab(int label, int drawableId, Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        
        TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);
        spec.setIndicator(LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false));
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    
    /**
     * Saves the new language, applies it to this context, and recreates the activity so every
     * string and screen name is read again in that language.
     */
    public void setLanguage(String language) {
		// AppState.versionCode is the field that holds the language code throughout this class,
		// for example "EN", "ZH" or "GB".
		AppState.versionCode = language;

		SettingsStore.getInstance(this).saveLanguage();
		AppUtils.wrapContextLocale(this, AppState.versionCode);
		restartActivity();
	}
    

    
    
    /**
     * Last step of the popup chain. A "T" reply, in either case, shows the disclaimer, and its
     * confirm calls onSyncDone. Any other reply or a failed request goes straight to onSyncDone.
     */
    public final void showChangePwdDisclaimer() {
        AsyncLoader.load(this, new BackgroundTask() {
            @Override
            public String call() {
                return WebServiceActivity.ChangePwd_getPopupStatus(PoemsMobileTabActivity.this);
            }
        }, new LoadCallback() {

            @Override
            public void onSuccess(Context context, Object object) {
                this.handleSuccess(context, (String) object);
            }

            @Override
            public void onError(Context context, Exception exception) {
                // A failed check is only logged. The chain still finishes through onSyncDone, so
                // the main content appears.
                exception.printStackTrace();
                PoemsMobileTabActivity.onSyncDone(PoemsMobileTabActivity.this);
            }

            public void handleSuccess(Context context, String result) {
                // equalsIgnoreCase accepts both "T" and "t".
                if (result.equalsIgnoreCase("T")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PoemsMobileTabActivity.this);
                    builder.setMessage(PoemsMobileTabActivity.this.getString(R.string.change_pwd_disclaimer));
                    builder.setNeutralButton(PoemsMobileTabActivity.this.getString(R.string.confirm), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int n) {
                            PoemsMobileTabActivity.onSyncDone(PoemsMobileTabActivity.this);
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    PoemsMobileTabActivity.onSyncDone(PoemsMobileTabActivity.this);
                }
            }

        });
    }


    /**
     * The progress dialog is shown before the request starts, and both outcomes dismiss it. The
     * server's reply is passed to showFplDialog unchanged.
     */
    public final void showFplPopup() {
        if (progressDialog != null)
            progressDialog.show();
        AsyncLoader.load(this, new BackgroundTask() {
            @Override
            public String call() {
                return WebServiceActivity.FPL_getPopupStatus(PoemsMobileTabActivity.this);
            }
        }, new LoadCallback() {

            @Override
            public void onSuccess(Context context, Object object) {
                this.handleSuccess(context, (String) object);
            }

            @Override
            public void onError(Context context, Exception exception) {
                exception.printStackTrace();
                if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                    getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                }
            }

            public void handleSuccess(Context context2, String msg) {
                if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                    getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                }
                PoemsMobileTabActivity.showFplDialog(PoemsMobileTabActivity.this, msg);
            }

        });
    }

    /**
     * RootBeer runs only on devices that isEmulator does not recognise, so an emulator never
     * reaches the root dialog.
     */
    public final void checkRootAccess(){
        RootBeer rootBeer = new RootBeer(this);
        if(!isEmulator()){
            if (rootBeer.isRooted()) {
                showRootCheckDialog();
            }
        }
    }

    /**
     * Confirms before leaving. OK clears showAlert and finishes the activity; Cancel has no
     * listener and only closes the alert.
     */
    public final void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.ok_zh),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cleared before finishing, the same as in the root-check dialog.
                        AppGlobals.AppState.showAlert = false;
                        PoemsMobileTabActivity.this.finish();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel_zh),null);
        builder.setMessage(getString(R.string.exitMsg_zh));
        builder.setTitle(getString(R.string.app_name));
        builder.show();
    }

    /**
     * Dialog for an outdated build, which cannot be cancelled. Each of its three buttons opens a
     * download page and finishes the activity, so leaving the dialog always closes the screen.
     */
    public final void showDownloadDialog(String bLinkStr) {
        final Dialog downloadDialog = new Dialog(context);
        downloadDialog.setTitle(getString(R.string.app_name));
        downloadDialog.setCancelable(false);
        downloadDialog.setContentView(R.layout.download_dialog);
        TextView infoTextView = (TextView) downloadDialog.findViewById(R.id.download_text);
        String text = getString(R.string.download_poems);
        infoTextView.setText(text);

        Button btnGooglePlay = (Button) downloadDialog
                .findViewById(R.id.btnGooglePlay);
        Button btnQQAppStore = (Button) downloadDialog
                .findViewById(R.id.btnQQAppStore);
        Button btnHomepage = (Button) downloadDialog
                .findViewById(R.id.btnHomepage);
        Button buttonDetails = (Button) downloadDialog
                .findViewById(R.id.btnDetail);

        // The download_dialog layout is shared with the key-app download, which uses the detail
        // button; here it is hidden.
        buttonDetails.setVisibility(View.GONE);
        btnGooglePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the store address to whatever app handles it, and finish
                // closes this screen straight away.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.hk.braneno.poemsMobileFX");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                finish();
            }
        });


        btnQQAppStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://apk.downloads.example/mobile_apps/tradingapp.apk");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                finish();
            }
        });

        btnHomepage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.broker.example/zh-hk/apps/platforms-download/#MobileApps");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                finish();
            }
        });
        downloadDialog.show();
    }

    /**
     * Rebuilds the announcement list from announcements. Each record becomes a row with a weighted
     * title on the left and a fixed-width column of date over time, and a tap on a row goes to
     * AnnouncementClickListener. A null list shows an empty dialog.
     */
    public void showAnnouncementDialog() {

        final Dialog announcementDialog = new Dialog(this);
        announcementDialog.setTitle(resources.getString(R.string.announcement));
        announcementDialog.setContentView(R.layout.announcement_dialog);

        LinearLayout container = (LinearLayout)announcementDialog.findViewById(R.id.SelectionPanel);

        container.setBackgroundColor(resources.getColor(R.color.white));
        // Cleared so that only the rows built below appear in the panel.
        container.removeAllViews();

        // A null list skips the loop entirely, and the dialog still shows with no rows.
        if (announcements != null) {
            for (Object record : announcements) {
                final AttentionDetail item = (AttentionDetail) record;

                // a missing record aborts the dialog without showing it
                if (item == null) {
                    return;
                }

                TextView titleText = new TextView(context, null);
                titleText.setText(item.title);
                // Weight 1 lets the title take whatever width is left after the date column.
                titleText.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f));
                titleText.setGravity(Gravity.CENTER_VERTICAL);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // The title is padded by accelY (5 dp) at the sides and accelY2 (10 dp) above and
                // below. At density 2.0 that is 10 and 20 pixels.
                titleText.setPadding(Math.round(accelY),
                        Math.round(accelY2),
                        Math.round(accelY),
                        Math.round(accelY2));

                titleText.setTextColor(
                        resources.getColor(R.color.record_font_color));

                TextView firstText = new TextView(context, null);
                firstText.setText(item.date);
                firstText.setPadding(0,
                        Math.round(0.0f),
                        Math.round(accelY),
                        Math.round(0.0f));
                // The width is accelX, 90 dp in pixels, so at density 2.0 the date column is 180
                // px wide. The time column and their container use the same width, so the two
                // lines line up.
                firstText.setLayoutParams(
                        new ViewGroup.LayoutParams(Math.round(accelX),
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                firstText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                firstText.setTextColor(resources.getColor(R.color.record_font_color));

                TextView secondText = new TextView(context, null);
                secondText.setText(item.time);
                secondText.setPadding(0,
                        Math.round(0.0f),
                        Math.round(accelY),
                        Math.round(0.0f));
                secondText.setLayoutParams(
                        new ViewGroup.LayoutParams(Math.round(accelX),
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                secondText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                secondText.setTextColor(resources.getColor(R.color.record_font_color));

                LinearLayout secondLayout = new LinearLayout(context, null);
                secondLayout.setLayoutParams(
                        new ViewGroup.LayoutParams(Math.round(accelX),
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                secondLayout.setPadding(0,
                        Math.round(accelY),
                        Math.round(accelY),
                        Math.round(accelY));
                secondLayout.setGravity(Gravity.CENTER_VERTICAL);
                secondLayout.setOrientation(LinearLayout.VERTICAL);

                secondLayout.addView(firstText);
                secondLayout.addView(secondText);
                LinearLayout linearLayout = new LinearLayout(context, null);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                // Each row gets its own listener holding its record, so a tap opens that row's
                // announcement.
                linearLayout.setOnClickListener(new AnnouncementClickListener(this,item));
                linearLayout.addView(titleText);
                linearLayout.addView(secondLayout);
                container.addView(linearLayout);
            }
        }
        announcementDialog.show();
    }

    /**
     * Fetches the account's form codes, replaces accountTypes with them, and starts the popup
     * chain at checkGbmPopup. A failed request only dismisses the spinner, and the chain does not
     * start.
     */
    public void loadApproveFormList() {

        if (progressDialog != null)
            progressDialog.show();

        AsyncLoader.load(this, new BackgroundTask() {
            @Override
            public String call() {
                return WebServiceActivity.GetApproveFormList(PoemsMobileTabActivity.this);
            }
        }, new LoadCallback() {

            @Override
            public void onSuccess(Context context, Object object) {
                this.handleSuccess(context, (String) object);
            }

            @Override
            public void onError(Context context, Exception exception) {
                // On this path accountTypes keeps its previous contents and checkGbmPopup is not
                // called.
                exception.printStackTrace();
                if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                    getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                }
            }

            public void handleSuccess(Context context2, String result) {
                if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                    getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                }

                // For example, "GBM~:~BCAN" becomes ["GBM", "BCAN"], so the chain runs the GBM
                // check and later the BCAN check. An empty reply gives one empty entry, which
                // matches no popup code.
                String[] temp = result.split("~:~");
                // The items are cleared first, so each load replaces the list instead of appending
                // to it. checkGbmPopup then runs on the new contents.
                PoemsMobileTabActivity.getItems(PoemsMobileTabActivity.this).clear();
                PoemsMobileTabActivity.getItems(PoemsMobileTabActivity.this).addAll(Arrays.asList(temp));
                PoemsMobileTabActivity.checkGbmPopup(PoemsMobileTabActivity.this);

            }

        });

    }

    /**
     * Records the heights of the top bar and of the poems_bar layout into AppGlobals on their
     * first layout. setupKeyboardLayoutListener, registered later in onCreate, subtracts both from
     * the display height.
     */
    public final void registerLayoutListeners() {
        // The panel heights are only known once the layout has been rendered
        headerPanel.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Stores the top bar's height in pixels in topBarHeight. This runs once
                        // the layout pass has happened.
                        AppGlobals.IndexHolder.topBarHeight = getHeaderPanel(PoemsMobileTabActivity.this)
                                .getHeight();

                        // Removing the listener means the measurement is taken once. Later layout
                        // changes do not update topBarHeight.
                        getHeaderPanel(PoemsMobileTabActivity.this).getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }

                });

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The value stored here is the bottom bar's height in pixels.
                        AppGlobals.TimeoutHolder.bottomBarHeight = getContentLayout(PoemsMobileTabActivity.this)
                                .getHeight();

                        // Also removed after the first call, so bottomBarHeight keeps the first
                        // measured value.
                        getContentLayout(PoemsMobileTabActivity.this).getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }

                });
    }

    /**
     * Pixel size of the default display. For example, a 1080 x 2340 screen stores 1080 in displayWidth
     * and 2340 in displayHeight.
     */
    public final void readDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The values describe the current orientation. onConfigurationChanged calls this again, so
        // after a rotation they are read afresh.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppGlobals.displayWidth = displayMetrics.widthPixels;
        AppGlobals.displayHeight = displayMetrics.heightPixels;
    }

    /**
     * Every push helper reads and writes one private file named after this class,
     * PoemsMobileTabActivity. The context argument does not choose the file.
     */
    public SharedPreferences getPreferences(Context context) {
        return getSharedPreferences(PoemsMobileTabActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is saved, never null, so callers can compare it with equals
     * directly.
     */
    public final String getJpushRegId(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("jpush_reg_id", "");
        if (TextUtils.isEmpty(registrationId)) {
            return "";
        }
        return registrationId;
    }

    /**
     * Returns "" when no type is saved. updateNotificationBinding treats that like any type other
     * than pushProvider.
     */
    public final String getPushNotificationType(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String type = prefs.getString("push_notification_type", "");
        if (TextUtils.isEmpty(type)) {
            return "";
        }

        return type;
    }


    /**
     * Check the referral enable
     */
    public void checkReferralEnable() {
        // Same spinner pattern as the popup checks: shown here, then dismissed in both outcomes.
        if (progressDialog != null)
            progressDialog.show();


        AsyncLoader.load(this, new BackgroundTask() {
            @Override
            public String call() {
                // The request sends poemsId and sessionId from the current session.
                return  WebServiceActivity.GetReferralEnable(PoemsMobileTabActivity.this, AppGlobals.AppState.poemsId, AppGlobals.AppState.sessionId);
            }
        }, new LoadCallback(){

            @Override
            public void onSuccess(Context context2, Object object) {
                this.handleSuccess(context2, (String)object);
            }

            @Override
            public void onError(Context context2, Exception exception) {
                exception.printStackTrace();
                if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                    getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                }
            }

            public void handleSuccess(Context context2, String result) {
                if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                    getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                }
                // "T", in either case, opens the referral page in a browser with poemsId as the
                // tid parameter. Any other reply shows an explanatory dialog.
                if (result.equalsIgnoreCase("T")) {
                    String urlString = "https://trading.broker.example/ClientReferral.asp?tid=" + AppGlobals.AppState.poemsId;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlString));
                    PoemsMobileTabActivity.this.startActivity(intent);
                } else {

                    // show() runs before the message view is looked up, so the view exists by the
                    // time it is centred.
                    AlertDialog alert = new AlertDialog.Builder(context2)
                            .setMessage(R.string.referral_dialog_msg)
                            .setNeutralButton(R.string.confirm, null)
                            .show();
                    TextView textView = (TextView) alert.findViewById(android.R.id.message);
                    textView.setGravity(Gravity.CENTER);
                }

            }

        });

    }

    /**
     * Runs on each resume once showAlert is set. Push is registered again and UpdateCacheSession
     * keeps the server session alive. A reply that checkSessionExpired flags unregisters push and
     * ends the session; a failed request is only logged.
     */
    @Override
    public void handleResumeAction() {
        // Registration is repeated on every resume, not only once after login.
        PushHelper.register(this, this);

        AsyncLoader.load(this, new BackgroundTask() {
            @Override
            public String call() {
                return WebServiceActivity.UpdateCacheSession(PoemsMobileTabActivity.this);
            }
        }, new LoadCallback() {

            @Override
            public void onSuccess(Context ctx, Object result) {
                this.handleSuccess(ctx, (String) result);
            }

            @Override
            public void onError(Context ctx, Exception e) {
                e.printStackTrace();
            }

            public void handleSuccess(Context ctx, String result) {
                // Push is unregistered before the session is ended, so no notifications arrive for
                // the logged-out user.
                if (AppUtils.checkSessionExpired(result)) {
                    PushHelper.unregister();
                    AppUtils.handleSessionExpired(PoemsMobileTabActivity.this);
                }
            }

        });
    }



    /**
     * Hides the keyboard, brings the R.id.poems_load image to the front, and 2000 ms later swaps
     * the login page for the tab layout. It then sets isTabBarShown so the bottom bar starts to
     * navigate.
     */
    public final void hideKeyboardAndLoad() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(userIdInput.getWindowToken(), 0);
        final Handler delayHandler = new Handler();
        // The image covers the screen during the delay, while the tab group is being prepared
        // behind it.
        final ImageView imageLoad = (ImageView) findViewById(R.id.poems_load);
        imageLoad.bringToFront();
        // The swap happens on the UI thread after the delay, so the login page stays hidden behind
        // the image for those two seconds.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageLoad.setVisibility(View.GONE);
                getTabLayout(PoemsMobileTabActivity.this).setVisibility(View.VISIBLE);
                getLoginPage(PoemsMobileTabActivity.this).setVisibility(View.GONE);
                setTabBarShown(PoemsMobileTabActivity.this,true);
            }
        }, 2000);
    }

    /**
     * Asks GetUserNotification for the device binding and passes the reply to
     * handleBindingResponse.
     */
    public final void startNotificationTask() {
        final Handler getNotificationHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                PoemsMobileTabActivity.this.handleBindingResponse();
            }
        };
        OrderStatusTask task = new OrderStatusTask(
                "GetUserNotification",
                PoemsMobileTabActivity.this,
                getNotificationHandler,
                true);
        // Assigned before execute, because handleBindingResponse reads the reply from currentTask.
        currentTask = task;
        currentTask.execute(0);
    }

    /**
     * BCAN step of the popup chain. With BCAN among accountTypes, the server's answer goes to
     * handlePopupResponse; without it, the chain moves on to checkHkbcanPopup.
     */
    public final void checkBcanLoginForm() {

        // accountTypes holds the codes from the form list, so this is an exact match on "BCAN".
        // "HKBCAN" does not count as BCAN.
        if (accountTypes.contains("BCAN")) {
            if (progressDialog != null)
                progressDialog.show();

            AsyncLoader.load(this, new BackgroundTask() {
                @Override
                public String call() {
                    return WebServiceActivity.LoginForm_getPopupStatus(PoemsMobileTabActivity.this, "BCAN");
                }
            }, new LoadCallback(){


                @Override
                public void onSuccess(Context context, Object object) {
                    this.handleSuccess(context, (String)object);
                }

                @Override
                public void onError(Context context, Exception exception) {
                    exception.printStackTrace();
                    if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                        getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                    }
                }

                public void handleSuccess(Context context, String msg) {
                    if (PoemsMobileTabActivity.getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                        getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                    }
                    // The server's reply is passed to handlePopupResponse unchanged.
                    PoemsMobileTabActivity.handlePopupResponse(PoemsMobileTabActivity.this, msg);
                }

            });

        } else {
            checkHkbcanPopup();
        }
    }

    /**
     * Returns the saved platform push id only if it was saved under the current app version;
     * otherwise it returns "".
     */
    public final String getRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (TextUtils.isEmpty(registrationId)) {
            return "";
        }
        // A stored id only counts for the app version that stored it
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = AppUtils.getVersionCode(context);
        // A missing version reads as Integer.MIN_VALUE and never matches. For example, an id saved
        // at version 41 reads back as "" once the app is at version 42.
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }
	/**
	 * BMW step. With BMW listed, the server's answer goes to showBmwAgreementDialog; otherwise the
	 * chain moves on to checkBcanLoginForm.
	 */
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
					PoemsMobileTabActivity.showBmwAgreementDialog(
							PoemsMobileTabActivity.this, val);
				}
			});
		} else {
			checkBcanLoginForm();
		}
	}

	/**
	 * Copies a token delivered in an Intent extra into the passcode field of the stored 2FA
	 * dialog. It is called from onCreate, again 3000 ms later, and from onNewIntent.
	 */
	public final void applyOtpFromIntent(Intent intent) {
		try {
			// Only an intent that carries the extra is used. A null intent or one without the
			// extra leaves the field as it is.
			if ((intent != null) && (intent.hasExtra(tokenExtraKey))) {
				String token = intent.getStringExtra(tokenExtraKey);
				TextView tokenTextView = (TextView) dialog
						.findViewById(R.id.txtOTP);
				tokenTextView.setText(token);
			}
		} catch (Exception e) {
			// With no passcode dialog built yet, the lookup fails. The exception is logged and
			// recorded with CrashReporter instead of being thrown.
			e.printStackTrace();
			CrashReporter.getInstance().recordException(e);
		}
	}

	/**
	 * Keeps the result of getNetworkStatus in AppState.outputPath and warns when there is no
	 * connection.
	 */
	public final void checkConnection() {
		String status = AppUtils.getNetworkStatus();
		AppGlobals.AppState.outputPath = status;

		// Only an empty string shows the no-connection message; null shows nothing.
		if (status != null && status.isEmpty())
			showMessageDialog(getString(R.string.noConnectionMsg_zh));
	}

	/**
	 * Adds two tappable rows to the dialog's SelectionPanel, one for each contact number. A tap
	 * closes the dialog and opens the dialer with the number filled in, without placing the call.
	 */
	public final void addContactRows(Dialog phoneContactDialog) {
		LinearLayout line3 = (LinearLayout) phoneContactDialog.findViewById(
				R.id.SelectionPanel);

		Resources r = getResources();
		// 50 dp converted to pixels, for example 150 px at density 3.0. Both rows use this height.
		float heightSet = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F,
				r.getDisplayMetrics());

		TextView cstxt = new TextView(this.context, null);
		// The label shows the number with the "tel:" prefix removed; for example "tel:12345678" is
		// shown as "12345678".
		cstxt.setText(getString(R.string.CSTel) + ":"
				+ getString(R.string.contact_cs_uri).replace("tel:", ""));
		cstxt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(
				heightSet)));
		cstxt.setGravity(Gravity.CENTER);
		cstxt.setSingleLine();

		cstxt.setTextSize(14.0F);
		cstxt.setTextColor(r.getColor(R.color.black));

		LinearLayout ls = new LinearLayout(this.context, null);
		ls.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(getString(R.string.contact_cs_uri)));
				// The dialog is dismissed before the dialer starts, so it is not left open behind
				// the dialer.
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
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(heightSet)));
		atstxt.setGravity(Gravity.CENTER);
		atstxt.setSingleLine();

		atstxt.setTextSize(14.0F);
		atstxt.setTextColor(r.getColor(R.color.black));

		LinearLayout lt = new LinearLayout(this.context, null);
		lt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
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

	/**
	 * Every successful login first goes through the terms agreement; accepting it starts
	 * loadProduct.
	 */
	public final void onLoginSuccess() {
		showAgreementDialog();
	}

	/**
	 * End of the popup chain. The tab layout replaces the login page, and the login button is
	 * re-enabled with the crash-report user set.
	 */
	public final void showMainContent() {
		tabLayout.setVisibility(View.VISIBLE);
		loginPage.setVisibility(View.GONE);
		enableLoginButton();

		// The device-binding check runs only when AppGlobals.EnabledHolder.enabledFlag is set.
		if (AppGlobals.EnabledHolder.enabledFlag) {
			startNotificationTask();
		}
	}

	/**
	 * First step of the popup chain, run after the form list loads. With GBM listed, the server's
	 * answer goes to showGbmDialog; otherwise the chain moves on to checkBmwPopup.
	 */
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
					PoemsMobileTabActivity.showGbmDialog(
							PoemsMobileTabActivity.this, val);
				}
			});
		} else {
			checkBmwPopup();
		}
	}

	// True when any build property matches a known emulator signature
	public final boolean isEmulator() {
		// One matching test is enough; for example, a PRODUCT of "sdk_gphone_x86" matches "sdk".
		// BRAND and DEVICE count only when both start with "generic".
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

	/**
	 * HKBCAN step. With HKBCAN listed, the server's answer goes to showHkbcanDialog; otherwise the
	 * chain moves on to showFplPopup.
	 */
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
					PoemsMobileTabActivity.showHkbcanDialog(
							PoemsMobileTabActivity.this, val);
				}
			});
		} else {
			showFplPopup();
		}
	}

	/**
	 * Tags crash reports with poemsId as both the user id and the user name.
	 */
	public final void saveUserInfo() {
		CrashReporter.getInstance().setUserId(AppGlobals.AppState.poemsId);
		// The value stored under the userEmail key is pathName, the 30-character hash that
		// storeHashedPassword makes from poemsId.
		CrashReporter.getInstance().setCustomKey("userEmail",
				AppGlobals.AppState.pathName);
		CrashReporter.getInstance().setCustomKey("userName",
				AppGlobals.AppState.poemsId);
	}

	/**
	 * Sends this build's version code as text with checkVersion; handleVersionResult then reads
	 * the reply from currentTask. If the package is not found, the error is only logged and no
	 * request is sent.
	 */
	public final void checkAppVersion() {
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionCode = pinfo.versionCode;
			Handler getHandler = new Handler() {
				public void handleMessage(Message msg) {
					PoemsMobileTabActivity.handleVersionResult(
							PoemsMobileTabActivity.this);
				}
			};
			// For example, version code 42 is sent as the single argument "42".
			Object[] values = { String.valueOf(versionCode) };
			currentTask = new OrderStatusTask("checkVersion", this, getHandler,
					true, values);
			currentTask.execute(0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes a 2FA login by the fields of statusFlag. "F" in the fourth field opens the passcode
	 * dialog, "I" reports a frozen account. Otherwise, an empty second field opens the passcode
	 * dialog, through the authenticator when it is installed, while a non-empty one leads to
	 * binding, through a download dialog when the authenticator is missing.
	 */
	public final void handleTokenLogin(final Button loginButton) {
		if (progressDialog != null) {
			progressDialog.show();
		}

		// Flags of three characters or fewer pass none of the branches below.
		if (AppGlobals.AppState.statusFlag.length() > 3) {
			// Fields are separated by "~:~"; the fourth one, if present, is the account state
			String[] fields = AppGlobals.AppState.statusFlag.split("~:~", -1);
			// For "2FA~:~ABCD~:~x~:~F", accText is "ABCD" and freezeText is "F". With only three
			// fields, freezeText stays "".
			final String accText = fields[1];
			String reqTxt = fields[2];
			String freezeText = "";
			// The fourth field is optional, so freezeText stays "" when the flag has only three
			// fields.
			if (fields.length > 3) {
				freezeText = fields[3];
			}
			if (freezeText.equals("F")) {
				// With an empty QR URL and useAuthenticator false, show2FaLoginDialog hides the
				// setup panels and shows the passcode dialog at once.
				show2FaLoginDialog(accText, "", Boolean.valueOf(false));
				loginButton.setEnabled(true);
			} else if (freezeText.equals("I")) {
				// The frozen-account path ends here, so the spinner from the login request is
				// dismissed before the message.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				showMessageDialog(getString(R.string.account_frozen_zh));
				loginButton.setEnabled(true);
			} else {
				// A non-empty setup code means the account still has to bind an authenticator.
				if (!accText.equals("")) {
					Intent launchIntent = getPackageManager()
							.getLaunchIntentForPackage(
									"com.renvivo.android.apps.authenticator2");
					// With no authenticator installed, the download dialog offers three sources.
					// Each download button then opens the binding dialog with the setup code and
					// re-enables the login button.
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
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri
										.parse("https://203.0.113.10/downloads/PHKKey.apk"));

								PoemsMobileTabActivity.this.startActivity(intent);
								// The binding dialog opens with the setup code, ready for when the
								// user returns from the download.
								PoemsMobileTabActivity.show2FaBinding(
										PoemsMobileTabActivity.this, accText);
								loginButton.setEnabled(true);
								downloadDialog.dismiss();
							}
						});

						Button homeButton = (Button) downloadDialog
								.findViewById(R.id.btnHomepage);
						Button detailButton = (Button) downloadDialog
								.findViewById(R.id.btnDetail);
						// Only the detail button explains the key app and leaves the download
						// dialog open.
						detailButton.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {
								PoemsMobileTabActivity.showPhkKeyDetail(
										PoemsMobileTabActivity.this);
							}
						});

						applicationButton
								.setOnClickListener(new Button.OnClickListener() {
									public void onClick(View arg0) {
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri
												.parse("https://play.google.com/store/apps/details?id=com.renvivo.android.apps.authenticator2&hl=en"));

										PoemsMobileTabActivity.this
												.startActivity(intent);
										PoemsMobileTabActivity.show2FaBinding(
												PoemsMobileTabActivity.this,
												accText);
										loginButton.setEnabled(true);
										downloadDialog.dismiss();
									}
								});

						homeButton.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View arg0) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri
										.parse("https://www.tradingapp.example/images/PHKKey.apk"));

								PoemsMobileTabActivity.this.startActivity(intent);
								PoemsMobileTabActivity.show2FaBinding(
										PoemsMobileTabActivity.this, accText);
								loginButton.setEnabled(true);
								downloadDialog.dismiss();
							}
						});
						downloadDialog.show();
					} else {
						// The authenticator is installed, so binding can start straight away.
						show2FaBindingDialog(accText);
						loginButton.setEnabled(true);
					}
				} else {
					// useAuthenticator is true, so with the authenticator installed the redirect
					// dialog comes before the passcode dialog.
					show2FaLoginDialog(accText, "", Boolean.valueOf(true));
					loginButton.setEnabled(true);
				}
			}
		}
	}

	/**
	 * A null or "N" reply marks the build as outdated: isFirstRun is set to false, which makes
	 * onLoginClick refuse logins, and the download dialog appears.
	 */
	public final void handleVersionResult() {
		String result = (String) currentTask.result;
		// Any other reply leaves isFirstRun unchanged.
		if ((result == null) || (result.equals("N"))) {
			AppGlobals.AppState.isFirstRun = false;
			showDownloadDialog(getString(R.string.WrongVersionMsg_zh));
		}

		// The push binding update runs whatever the version answer was, as long as enabledFlag is
		// set.
		if (AppGlobals.EnabledHolder.enabledFlag)
			updateNotificationBinding();
	}

	/**
	 * finish comes before startActivity. The new instance runs onCreate again, and so reads the
	 * language and screen names again.
	 */
	public final void restartActivity() {
		finish();
		Intent intent = new Intent(this, PoemsMobileTabActivity.class);
		startActivity(intent);
	}

	/**
	 * BCAN answer. "T" shows the BCAN agreement, whose accept and later buttons go to
	 * LoginStatusOnListener and LoginStatusOffListener. Any other answer ends the session if
	 * checkSessionExpired flags it; otherwise the chain moves on to checkHkbcanPopup.
	 */
	public final void handlePopupResponse(String val) {
		if (val.equals("T")) {
			View dialogView = getLayoutInflater().inflate(R.layout.bmw_agreement, null,
					false);

			WebView webView = (WebView) dialogView.findViewById(R.id.web_view);
			webView.setBackgroundColor(Color.TRANSPARENT);

			AppUtils.loadHtmlData(webView,
					"<html><body style=\"background-color: transparent;\" text=\"white\">"
							+ getString(R.string.bcan_agreement_content) + "</body></html>");

			// Not cancelable, so the chain only goes on through one of the two listeners.
			new AlertDialog.Builder(this.context).setCancelable(false).setTitle(getString(R.string.bmw_title)).setView(dialogView)
					.setPositiveButton(R.string.accept_zh,
							new LoginStatusOnListener(this))
					.setNegativeButton(R.string.remember_later,
							new LoginStatusOffListener(this)).show();
		} else {
			// A session-expiry answer ends the chain here instead of moving on.
			if (AppUtils.checkSessionExpired(val)) {
				AppUtils.handleSessionExpired((Activity) this.context);
			} else {
				checkHkbcanPopup();
			}
		}
	}

	/**
	 * Retry prompt for a failed binding, which cannot be cancelled. Retry sends
	 * SetUserNotification with "ALL" and "1". A "1" reply confirms with a toast; a "0" reply, or
	 * any other, opens another retry prompt with the matching message. Cancel only closes the
	 * prompt.
	 */
	public final void showRetryDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						Handler getHandler = new Handler() {
							public void handleMessage(Message msg) {
								String result = (String) PoemsMobileTabActivity
										.getCurrentTask(PoemsMobileTabActivity.this).result;
								try {
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The reply is compared with equals on the string, so a null
								// result stops the handler with an exception at this line.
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
									PoemsMobileTabActivity.showRetryDialog(
											PoemsMobileTabActivity.this,
											getString(R.string.msg_BindFail));
								} else {
									try {
										dialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
									PoemsMobileTabActivity.showRetryDialog(
											PoemsMobileTabActivity.this,
											getString(R.string.unknown_fail_zh));
								}
							}
						};
						// Registered before execute, because the handler reads the reply through
						// getCurrentTask.
						PoemsMobileTabActivity.setCurrentTask(
								PoemsMobileTabActivity.this,
								new OrderStatusTask("SetUserNotification",
										(Activity) PoemsMobileTabActivity
												.getActivityContext(PoemsMobileTabActivity.this),
										getHandler, true, "ALL", "1"));
						PoemsMobileTabActivity.getCurrentTask(
								PoemsMobileTabActivity.this).execute(
								0);
					}
				});
		builder.setNegativeButton(getString(R.string.cancel_zh),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		builder.show();
	}
    /**
     * BMW answer. "T" shows the BMW agreement with its two listeners. Otherwise an expired session
     * is handled, or the chain moves on to checkBcanLoginForm.
     */
    public final void showBmwAgreementDialog(String blnconfirm) {
        if (blnconfirm.equals("T")) {
            View vi = getLayoutInflater().inflate(R.layout.bmw_agreement, null, false);
            WebView webview = (WebView) vi.findViewById(R.id.web_view);
            webview.setBackgroundColor(0x00000000);
            AppUtils.loadHtmlData(webview, "<html><body style=\"background-color: transparent;\" text=\"white\">"
                    + (getString(R.string.bmw_agreement_content)) + "</body></html>");

            new AlertDialog.Builder(context)//
                    .setCancelable(false)//
                    .setTitle(getString(R.string.bmw_title))
                    .setView(vi)
                    .setPositiveButton(R.string.accept_zh, new SetLoginStatusTrueBmwListener(this)) //
                    .setNegativeButton(R.string.remember_later, new SetLoginStatusFalseBmwListener(this)) //
                    .show();
        } else {
            // Same pattern as the other popup answers: the session check comes first, then the
            // next step of the chain.
            if (AppUtils.checkSessionExpired(blnconfirm))
                AppUtils.handleSessionExpired((Activity) context);
            else
                checkBcanLoginForm();
        }
    }

    /**
     * Notice on a rooted device, which cannot be cancelled. Its only button clears showAlert and
     * finishes the activity.
     */
    public final void showRootCheckDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setNeutralButton(getString(R.string.ok_zh),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AppGlobals.AppState.showAlert = false;
                        PoemsMobileTabActivity.this.finish();
                    }
                });
        builder.setMessage(R.string.root_check_message);
        builder.setTitle(getString(R.string.app_name));
        builder.show();
    }

    /**
     * Terms dialog shown after login. Accept disables both buttons, closes the dialog and calls
     * loadProduct. Reject disables both, closes the dialog, re-enables the login button and clears
     * the login session.
     */
    public void showAgreementDialog() {
        final Dialog agreementDialog = new Dialog(context);
        agreementDialog.setTitle(getString(R.string.terms_conditions_zh_2));
        agreementDialog.setContentView(R.layout.agreement);
        // Swallow the back key so the dialog can only be closed by its buttons
        agreementDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Loads the agreement HTML into the dialog's WebView before the buttons are wired.
        loadAgreement(agreementDialog);
        final Button acceptButton = (Button) agreementDialog.findViewById(R.id.agree_btn_accept);
        final Button rejectButton = (Button) agreementDialog.findViewById(R.id.agree_btn_reject);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons are disabled first, so a second tap cannot run loadProduct or the
                // reject path twice.
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
                try {
                    if (agreementDialog != null && agreementDialog.isShowing()) {
                        agreementDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (getProgressDialog(PoemsMobileTabActivity.this) != null
                            && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                        getProgressDialog(PoemsMobileTabActivity.this).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // From here the product reply drives the rest of the flow, through
                // onBackgroundDone.
                PoemsMobileTabActivity.this.loadProduct();
                try {
                    if (getProgressDialog(PoemsMobileTabActivity.this) != null
                            && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
                        getProgressDialog(PoemsMobileTabActivity.this).dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
                try {
                    if (agreementDialog != null && agreementDialog.isShowing()) {
                        agreementDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((Button) PoemsMobileTabActivity.this.findViewById(R.id.poems_login_btn)).setEnabled(true);
                // Clearing the login session sends the user back to the login form instead of into
                // the app.
                AppUtils.clearLoginSession(getActivityContext(PoemsMobileTabActivity.this));
            }
        });
        // Not shown while the activity is finishing; the buttons are wired but unused in that
        // case.
        if (!isFinishing()) {
            agreementDialog.show();
        }
    }

    /**
     * Sends SetUserNotification with "ALL" and "0" after setting the request language. The reply
     * calls handleUserNotificationResult with enabled, which sends an unbind only when enabled is
     * true.
     */
    public void updateNotificationSetting(final boolean enabled) {
        // "GB" is sent as "ZH", and every other language code is sent unchanged.
        AppGlobals.AppState.DeviceInfo.language = "GB".equals(AppGlobals.AppState.versionCode)
                ? "ZH" : AppGlobals.AppState.versionCode;
        Handler notificationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                PoemsMobileTabActivity.this.handleUserNotificationResult(enabled);
            }
        };
        (currentTask = new OrderStatusTask("SetUserNotification", this, notificationHandler, true, "ALL", "0"))
                .execute(new Integer[]{Integer.valueOf(0)});
    }

    /**
     * These apply the locale through AppUtils.applyLocale, while setLanguage uses
     * wrapContextLocale. Both save the code and recreate the activity.
     */
    public void langENClick(View view) {
        AppGlobals.AppState.versionCode = "EN";
        SettingsStore.getInstance(this).saveLanguage();
        AppUtils.applyLocale(this);
        restartActivity();
    }

    /**
     * Same steps as langENClick, with the code "ZH".
     */
    public void langZHClick(View view) {
        AppGlobals.AppState.versionCode = "ZH";
        SettingsStore.getInstance(this).saveLanguage();
        AppUtils.applyLocale(this);
        restartActivity();
    }

    /**
     * FPL answer. "T" shows the notice: confirm and later go to the two FPL listeners, and a third
     * button opens the agreement document in a browser. Any other answer ends an expired session,
     * or moves on to showChangePwdDisclaimer.
     */
    public final void showFplDialog(String blnconfirm) {
        if (blnconfirm.equals("T")) {
            View vi = getLayoutInflater().inflate(R.layout.bmw_agreement, null, false);
            WebView webview = (WebView) vi.findViewById(R.id.web_view);
            webview.setBackgroundColor(0x00000000);
            AppUtils.loadHtmlData(webview, "<html><body style=\"background-color: transparent;\" text=\"white\"><p>"
                    + (getString(R.string.fpl_popup_msg)) + "</p></body></html>");

            new AlertDialog.Builder(context)//
                    .setCancelable(false)//
                    .setTitle(getString(R.string.fpl_title))
                    .setView(vi)
                    .setPositiveButton(R.string.confirm, new FplStatusOnListener(this)) //
                    .setNeutralButton(R.string.attach_agreement, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.broker.example/media/521079/fpl-agreement-for-online.pdf"));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.remind_later, new FplStatusOffListener(this)) //
                    .show();
        } else {
            // A non-"T" answer skips the notice and goes straight to the disclaimer check.
            if (AppUtils.checkSessionExpired(blnconfirm))
                AppUtils.handleSessionExpired((Activity) context);
            else
                showChangePwdDisclaimer();
        }
    }

    /**
     * Sets tabHost and mTabHost to the activity's TabHost and adds the single tab that hosts
     * PoemsMobileFXTabGroupActivity. onActivityResult later reaches that group through child 0 of
     * the tab content.
     */
    public final void initTabs() {
        // Both fields point at the same TabHost, so either name reaches the same tabs.
        tabHost = mTabHost = this.getTabHost();
        addTab(R.string.blank, R.drawable.tab_info, PoemsMobileFXTabGroupActivity.class);
    }

    /**
     * GBM answer. "T" loads the GBM page for the current language into the dialog. Any other
     * answer ends an expired session, or moves on to checkBcanLoginForm.
     */
    public final void showGbmDialog(String blnconfirm) {

        if (blnconfirm.equals("T")) {
            View vi = getLayoutInflater().inflate(R.layout.bmw_agreement, null, false);
            WebView webview = (WebView) vi.findViewById(R.id.web_view);
            // "ZH" and "GB" are kept as they are; any other code, such as "EN", becomes "EN".
            String lang = "ZH".equals(AppGlobals.AppState.versionCode) ? "ZH":
                    "GB".equals(AppGlobals.AppState.versionCode) ? "GB":"EN";
            String url = "https://trading.broker.example/App2/GetVal/getMobileContent.asp?mid=GBM&lang=".concat(lang);
            // The address goes through ServerUrl.resolve before loading, as the QR image address
            // does.
            webview.loadUrl(ServerUrl.resolve(url));
            new AlertDialog.Builder(context)//
                    .setCancelable(false)
                    .setView(vi)
                    .setPositiveButton(R.string.accept_zh, new SetLoginStatusTrueGbmListener(this)) //
                    .setNeutralButton(R.string.remember_later, new SetLoginStatusFalseGbmListener(this))//
                    .setNegativeButton(R.string.gbm_detail, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(getString(R.string.gbm_detail_url)));
                            startActivity(intent);
                        }
                    })
                    .show();
        } else {
            if (AppUtils.checkSessionExpired(blnconfirm))
                AppUtils.handleSessionExpired((Activity) context);
            else
                checkBcanLoginForm();
        }
    }

    /**
     * On the first layout pass, stores a keyboard height, sizes the tab content to the space
     * between the two bars, and pads the login panel down from the top. Then it removes itself.
     */
    public final void setupKeyboardLayoutListener(){

        // Registered after registerLayoutListeners and readDisplayMetrics in onCreate, because the
        // sums below read the bar heights and displayHeight those steps store.
        this.contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                Window window = PoemsMobileTabActivity.this.getWindow();
                View view = window.getDecorView();
                view.getWindowVisibleDisplayFrame(r);

                // r.top is where the visible frame starts, so keyboardHeight is the distance
                // between it and the content view's top. For example, an r.top of 63 and a content
                // top of 0 give 63.
                int usefulContentHeight = r.top;

                View contentView = window.findViewById(android.R.id.content);
                int contentViewTop = contentView.getTop();
                int keyboardHeight = Math.abs(contentViewTop - usefulContentHeight);
                AppGlobals.keyboardHeight = keyboardHeight;

                // The layout params are read, changed and set back, then requestLayout makes the
                // new height take effect.
                ViewGroup.LayoutParams params1 = getAdContainer(PoemsMobileTabActivity.this).getLayoutParams();
                // The height is set and read in one chained assignment: displayHeight minus
                // bottomBarHeight minus topBarHeight. For example, 1920 - 63 - 150 gives 1707 pixels
                // for the ad container.
                int adHeight = params1.height = AppGlobals.displayHeight - AppGlobals.TimeoutHolder.bottomBarHeight - AppGlobals.IndexHolder.topBarHeight;
                getAdContainer(PoemsMobileTabActivity.this).setLayoutParams(params1);
                getAdContainer(PoemsMobileTabActivity.this).getLayoutParams().height = adHeight;
                getAdContainer(PoemsMobileTabActivity.this).requestLayout();

                LinearLayout loginPanel = (LinearLayout) PoemsMobileTabActivity.this.findViewById(R.id.lbl_login_panel);
                // Multiplying before dividing keeps the fraction. For example, 1920 * 2 / 7 = 3840
                // / 7 = 548; writing displayHeight * (2 / 7) would always give 0.
                int topPadding = AppGlobals.displayHeight * 2 / 7;
                loginPanel.setPadding(0, topPadding, 0, 0);

                // The listener removes itself, so these sizes are computed once per activity
                // instance.
                getContentLayout(PoemsMobileTabActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    /**
     * This is one step of the login popup chain. On a value other than "T", with the session still
     * valid, the chain continues with the FPL check.
     */
    public final void showHkbcanDialog(String blnconfirm) {
        if (blnconfirm.equals("T")) {
            View vi = getLayoutInflater().inflate(R.layout.bmw_agreement, null, false);
            WebView webview = (WebView) vi.findViewById(R.id.web_view);
            webview.setBackgroundColor(0x00000000);
            AppUtils.loadHtmlData(webview, "<html><body style=\"background-color: transparent;\" text=\"white\">"
                    + (getString(R.string.hkbcan_agreement_content)) + "</body></html>");

            new AlertDialog.Builder(context)//
                    .setCancelable(false)//
                    .setTitle(getString(R.string.hkbcan_title))
                    .setView(vi)
                    .setPositiveButton(R.string.hkbcan_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirm continues the chain with the FPL check and also opens
                            // HKBCANFormActivity on top.
                            dialogInterface.dismiss();
                            PoemsMobileTabActivity.showFplPopup(PoemsMobileTabActivity.this);
                            Intent intent = new Intent(PoemsMobileTabActivity.getActivityContext(PoemsMobileTabActivity.this), HKBCANFormActivity.class);
                            PoemsMobileTabActivity.this.startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.remember_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Later skips the form and continues with the FPL check.
                            PoemsMobileTabActivity.showFplPopup(PoemsMobileTabActivity.this);
                        }
                    }).show();

        } else {
            if (AppUtils.checkSessionExpired(blnconfirm))
                AppUtils.handleSessionExpired((Activity) context);
            else
                showFplPopup();
        }
    }

    /**
     * Shows the first entry of AppState.selectedList and removes it, so each ticker run shows at
     * most one. A list of three is shown over three ticks, the last about two seconds after the
     * first, since the ticker runs every 1000 ms.
     */
    public final void showNextNotification() {
        ArrayList list = AppGlobals.AppState.selectedList;
        // A null or empty list does nothing, so most ticks are no-ops.
        if (list != null && list.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            String title = ((NotificationMessage) AppGlobals.AppState.selectedList.get(0)).Title;
            if (!title.equals(""))
                builder.setTitle(title);
            else
                builder.setTitle(R.string.msg_NotificationTitle);

            builder.setMessage(((NotificationMessage) AppGlobals.AppState.selectedList.get(0)).Message);
            builder.setCancelable(false);
            builder.setNeutralButton(getString(R.string.ok_zh),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        } // onClick
                    });

            builder.show();
            // The entry is removed as soon as its dialog is shown, not when it is dismissed, so
            // the next tick shows the next entry.
            AppGlobals.AppState.selectedList.remove(0);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On OK, currentScreenName decides whether the trade screen or the contract screen opens inside
        // the tab group. On any other result it is reset to the menu screen.
        if (requestCode == AppConstants.unsetValue) {
            if (resultCode == RESULT_OK) {
                // Child 0 of the tab content belongs to the tab group that initTabs added. Its
                // context is cast to that group so the next screen opens inside it.
                TabGroupActivity parentActivity = (PoemsMobileFXTabGroupActivity) mTabHost
                        .getTabContentView().getChildAt(0).getContext();

                // currentScreenName equal to the trade name opens the trade screen; any other name
                // opens the contract screen.
                if (AppGlobals.AppState.currentScreenName.equals(AppConstants.ScreenNames.trade)) {
                    Intent intent = new Intent(this, TradeFXActivity.class);
                    parentActivity.launchTab(AppConstants.ScreenNames.trade, intent);
                } else {
                    Intent intent = new Intent(this, CounterDetailFXActivity.class);
                    parentActivity.launchTab(AppConstants.ScreenNames.contract, intent);
                }
            } else {
                // A cancelled or failed result returns the shared screen name to the menu.
                AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.menu;
            }
        }

        // On OK for this request, the login result in statusFlag is copied to qtyText, FX becomes
        // the current product, and the tab layout replaces the login page.
        if (requestCode == AppConstants.defaultLevel) {
            if (resultCode == RESULT_OK) {
                AppGlobals.AppState.qtyText = AppGlobals.AppState.statusFlag;
                AppGlobals.AppState.currentProduct = "FX";
                this.tabLayout.setVisibility(ViewGroup.VISIBLE);
                this.loginPage.setVisibility(ViewGroup.GONE);
            }
        }

    }

    /**
     * Forwards the click to AppState.joinHandler, which must already be set when this button is
     * tapped.
     */
    public void onAddPriceAlertClick(View v) {
        AppGlobals.AppState.joinHandler.sendEmptyMessage(0);
    }

    /**
     * Fetches GetPublicAttentionList, stores the reply list in announcements, then shows the
     * announcement dialog.
     */
    public void onAnnouncementClick(View v) {

        Handler announcementHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                PoemsMobileTabActivity activity = PoemsMobileTabActivity.this;
                // The reply is cast to a raw ArrayList; showAnnouncementDialog later casts each
                // entry to AttentionDetail.
                setAnnouncements(activity, (ArrayList) getCurrentTask(activity).result);
                PoemsMobileTabActivity.this.showAnnouncementDialog();
            }
        };

        (currentTask = new OrderStatusTask("GetPublicAttentionList",
                PoemsMobileTabActivity.this, announcementHandler, true)).execute(new Integer[]{Integer.valueOf(0)});

    }

    /**
     * Only forwards the click to the chart while backHandled is set and a chart handler is
     * registered.
     */
    public void onBackClick(View view) {
        if (backHandled && AppGlobals.AppState.chartHandler != null) {
            AppGlobals.AppState.chartHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Back never closes the screen directly; it asks through confirmExit first.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Opens the account-opening page in a browser, with a language parameter chosen by the code:
     * ZH gives zh-hk, GB gives zh-cn, and any other code gives en-us.
     */
    public void onBtnAcctOpeningClick(View v) {
        String url;
        if (AppGlobals.AppState.versionCode.equals("ZH"))
            url = "https://online.broker.example/oao?lang=zh-hk";
        else if (AppGlobals.AppState.versionCode.equals("GB"))
            url = "https://online.broker.example/oao?lang=zh-cn";
        else
            url = "https://online.broker.example/oao?lang=en-us";
        startActivity(new android.content.Intent(
                android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)));
    }

    /**
     * Opens FreeQuoteTab as a separate activity, outside the tab group.
     */
    public void onBtnFreeQuoteClick(View v) {

        startActivity(new Intent(this, FreeQuoteTab.class));

    }

    /**
     * 打開CC交易詳情
     */
    public void onCCTradeDetailsClick(View v){
        String url = getString(R.string.cc_trade_details_uri);
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        startActivity(i);
    }

    /**
     * Adds a language suffix to the chatbot address: ZH gives "zh-tw", GB gives "zh", and any
     * other code gives "en".
     */
    public void onClickChatBot(View v){
        String url = "ZH".equals(AppGlobals.AppState.versionCode) ?
                getString(R.string.chatbot_uri) + "zh-tw" :
                "GB".equals(AppGlobals.AppState.versionCode) ?
                        getString(R.string.chatbot_uri) + "zh" :
                        getString(R.string.chatbot_uri) + "en"; //註: EN & 預設

        // The chatbot opens in WebViewActivity, which receives the address as the "url" extra, not
        // in a browser.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void onClickInstagram(View v){
        String url = getString(R.string.instagram_uri);
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        startActivity(i);
    }

    public void onClickUnbindKey(View v){
        String url = getString(R.string.unbind_phkkey_uri);
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        startActivity(i);
    }
    /**
     * Reads the display metrics and locale again on each change. In landscape it opens the chart
     * that matches the current screen and product, and in every other case it forces portrait
     * back. Any exception is only logged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);

            readDisplayMetrics();

            // Applied again because a configuration change can replace the locale that was applied
            // in onCreate.
            AppUtils.wrapContextLocale(PoemsMobileTabActivity.this, AppGlobals.AppState.versionCode);

            // Only a switch to landscape is acted on; a change to portrait only refreshes the
            // metrics and locale.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The contract screen always opens the FX chart, whatever the product.
                if (AppGlobals.AppState.currentScreenName.equals(AppConstants.ScreenNames.contract)) {
                    Intent tIntent = new Intent(PoemsMobileTabActivity.this, FXChartActivity.class);
                    startActivity(tIntent);
                } else if (AppGlobals.AppState.currentScreenName.equals(AppConstants.ScreenNames.trade) && (AppGlobals.AppState.currentProduct.equals("Future"))) {
                    // A future opens its chart only when its call/put/future flag is "F" (a future,
                    // not an option) and the tab trade flag is "T". A null flag falls back to
                    // portrait instead of throwing.
                    if (AppGlobals.AppState.priceData.callPutFuture != null) {
                        if (AppGlobals.AppState.priceData.callPutFuture.equals("F") && AppGlobals.NavConstants.tabTrade.equals("T")) {
                            Intent tIntent = new Intent(PoemsMobileTabActivity.this, FutureChartActivity.class);
                            startActivity(tIntent);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                } else if (AppGlobals.AppState.currentScreenName.equals(AppConstants.ScreenNames.trade) && (AppGlobals.AppState.currentProduct.equals("FX") || AppGlobals.AppState.currentProduct.equals("Gold"))) {
                    // FX and Gold share FXChartActivity, but only while tabTrade is "T".
                    if (AppGlobals.NavConstants.tabTrade.equals("T")) {
                        Intent tIntent = new Intent(PoemsMobileTabActivity.this, FXChartActivity.class);
                        startActivity(tIntent);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                } else if (AppGlobals.AppState.currentScreenName.equals(AppConstants.ScreenNames.trade) && (AppGlobals.AppState.currentProduct.equals("HKStock"))) {
                    // HKStock on the trade screen opens the stock chart under the same tabTrade
                    // check.
                    if (AppGlobals.NavConstants.tabTrade.equals("T")) {
                        Intent tIntent = new Intent(PoemsMobileTabActivity.this, StockChartActivity.class);
                        startActivity(tIntent);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                } else if (AppGlobals.AppState.currentScreenName.equals(AppConstants.ScreenNames.stockDetails) && (AppGlobals.AppState.currentProduct.equals("HKStock"))) {
                    // On the stock detail screen, the chart opens without the tabTrade check.
                    Intent tIntent = new Intent(PoemsMobileTabActivity.this, StockChartActivity.class);
                    startActivity(tIntent);
                } else {
                    // Every screen and product combination not listed above is held in portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Builds the selection dialog and fills it with the two contact rows from addContactRows.
     */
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

    /**
     * EN and GB each get their own page parameter; ZH and any other code use the zh page.
     */
    public void onForgetPasswordClick(View v) {
        String url;
        if (AppGlobals.AppState.versionCode.equals("EN")) {
            url = "https://trading.broker.example/POEMS2/ContentPage/forgetPwd.asp?iLang=en";
        } else if (AppGlobals.AppState.versionCode.equals("GB")) {
            url = "https://trading.broker.example/POEMS2/ContentPage/forgetPwd.asp?iLang=gb";
        } else {
            url = "https://trading.broker.example/POEMS2/ContentPage/forgetPwd.asp?iLang=zh";
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Sets up everything needed before login. Language and settings are loaded before the layout
     * is inflated, screen-name constants are read from the localized strings, views, timers and
     * the spinner are prepared, the version check is sent, and the push handlers are built. The
     * order matters wherever a later step reads a field an earlier one fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // App setup and crash reporting start before anything else runs.
        AppSetup.init(this);
        CrashReporter.getInstance().setEnabled(true);
        // The thread policy detects disk and network use on the UI thread, but permitAll lets it
        // go through. The VM policy logs leaked SQLite and closable objects.
        StrictMode.ThreadPolicy tpolicy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().permitAll().build();
        StrictMode.setThreadPolicy(tpolicy);
        StrictMode.VmPolicy vpolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build();
        StrictMode.setVmPolicy(vpolicy);

        // Portrait is the default. onConfigurationChanged only acts when the activity turns to
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The language is loaded and applied before setContentView, so the layout and the screen
        // names below come out in that language.
        SettingsStore.getInstance(this).loadLanguage();
        AppUtils.wrapContextLocale(PoemsMobileTabActivity.this, AppGlobals.AppState.versionCode);
        // Settings are loaded here so the remember-password box below can show the saved choice.
        SettingsStore.getInstance(this).loadSettings();
        // The helper is also published globally, so it must exist before any code that reads
        // AppGlobals.apiClient.
        PoemsDatabase newDatabaseHelper = new PoemsDatabase(this);
        databaseHelper = newDatabaseHelper;
        AppGlobals.apiClient = newDatabaseHelper;
        database = newDatabaseHelper.getDatabase();
        // super.onCreate runs only after the locale and the database are set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Set before initViews, which passes it to SettingsStore.
        context = this;
        CompoundButton rememberPasswordCheck = (CheckBox) findViewById(R.id.chkRememberPWD4Trade);
        // The remember-password box is kept in AppState.hasNetwork and saved immediately on each
        // change.
        rememberPasswordCheck.setChecked(AppGlobals.AppState.hasNetwork);
        rememberPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppGlobals.AppState.hasNetwork = isChecked;
                SettingsStore.getInstance(PoemsMobileTabActivity.getActivityContext(PoemsMobileTabActivity.this)).saveSettings();
            }
        });


        // These names are compared with AppState.currentScreenName across the app, so they must be
        // read in the active language before any screen opens. The six search names all get the
        // same string, and so do both stop-order names.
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

        // Ranking labels are read in the active language, like the screen names above.
        AppConstants.RankingType.gainer = getString(R.string.Gainer);
        AppConstants.RankingType.loser = getString(R.string.Loser);
        AppConstants.RankingType.volume = getString(R.string.Volume);
        AppConstants.RankingType.turnover = getString(R.string.Turnover);
        AppConstants.pleaseSelectText = getString(R.string.select_hint);

        // Buy and sell labels and codes also come from the localized strings.
        AppConstants.TradeSide.buy = getString(R.string.status_bid_zh);
        AppConstants.TradeSide.sell = getString(R.string.status_ask_zh);

        // The trade-side codes are localized strings too, like the labels above.
        AppConstants.TradeSideCode.buyCode = getString(R.string.buy);
        AppConstants.TradeSideCode.sellCode = getString(R.string.sell);


        // Full screen, with no status bar shown above the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // initViews must come first: it sets resources and the views that the layout listeners and
        // the password toggle below rely on.
        initViews();
        // The two timers are created here; onResume cancels and rebuilds the ticker's timer.
        startPollTimer();
        startNotifyTimer();
        // From here on the shared spinner exists. The login and popup code show it without always
        // checking for null.
        initProgressDialog();
        // The bar heights must be registered before the keyboard listener that subtracts them.
        registerLayoutListeners();
        readDisplayMetrics();
        setupKeyboardLayoutListener();
        // The version reply may mark the build as outdated before the user taps login.
        checkAppVersion();

        // The accelerometer is only registered below SDK 30.
        if (Build.VERSION.SDK_INT < 30) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Marks in AppGlobals that the main screen has started.
        AppGlobals.isMainStarted = true;

        /////// Push Notification ///////////
        bindHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // With a stored platform id, the setting is sent off and the id is saved with the
                // current app version. Otherwise the JPush id is used, if JPush already has one.
                if (!mobileSession.equals("")) {
                    updateNotificationSetting(false);
                    PoemsMobileTabActivity.saveRegistrationId(PoemsMobileTabActivity.this,
                            PoemsMobileTabActivity.getActivityContext(PoemsMobileTabActivity.this), mobileSession);
                } else {
                    // Without a platform id, the push type switches to AppConstants.appCode before
                    // the JPush id is read.
                    AppGlobals.AppState.DeviceInfo.pushType = AppConstants.appCode;
                    String registrationId = JPushInterface.getRegistrationID(getApplicationContext());
                    if (!registrationId.isEmpty()) {
                        AppGlobals.AppState.DeviceInfo.registrationId = registrationId;
                        // Message 1 makes notificationSettingHandler send the setting on, then
                        // save the JPush id.
                        PoemsMobileTabActivity.getNotificationSettingHandler(PoemsMobileTabActivity.this).sendEmptyMessage(1);
                        // each JPush tag call takes the next sequence number
                        Context tagContext = PoemsMobileTabActivity.getActivityContext(PoemsMobileTabActivity.this);
                        int setTagsSequence = PoemsMobileTabActivity.getTagSequence(PoemsMobileTabActivity.this) + 1;
                        PoemsMobileTabActivity.setTagSequence(PoemsMobileTabActivity.this, setTagsSequence);
                        JPushInterface.setTags(tagContext, setTagsSequence, new HashSet<>(Arrays.asList("SYSTEM", "PROMOTION")));
                        Context allTagsContext = PoemsMobileTabActivity.getActivityContext(PoemsMobileTabActivity.this);
                        int getTagsSequence = PoemsMobileTabActivity.getTagSequence(PoemsMobileTabActivity.this) + 1;
                        PoemsMobileTabActivity.setTagSequence(PoemsMobileTabActivity.this, getTagsSequence);
                        JPushInterface.getAllTags(allTagsContext, getTagsSequence);
                    }

                    // The type is saved whether or not JPush had an id yet.
                    PoemsMobileTabActivity.savePushNotificationType(PoemsMobileTabActivity.this,
                            PoemsMobileTabActivity.getActivityContext(PoemsMobileTabActivity.this),
                            AppGlobals.AppState.DeviceInfo.pushType);
                }
            }
        };


        // Chooses the switch value from what, and always saves the current JPush id after sending.
        notificationSettingHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    updateNotificationSetting(true);
                } else {
                    updateNotificationSetting(false);
                }
                // The JPush id is read again at save time, so the value stored is JPush's current
                // one.
                PoemsMobileTabActivity.saveJpushRegId(PoemsMobileTabActivity.this,
                        PoemsMobileTabActivity.getActivityContext(PoemsMobileTabActivity.this),
                        JPushInterface.getRegistrationID(getApplicationContext()));
            }
        };


        // Only the ticker posts to this handler, once per second while the activity is resumed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                PoemsMobileTabActivity.showNextNotification(PoemsMobileTabActivity.this);
            }
        };
        // The approval poll handler needs the activity, so it is built here once.
        approvalHandler = new UserApprovalHandler(this);
        /////// End of Push Notification ///////////

        checkRootAccess();
        // Checked at start-up, so a missing connection is reported before any login attempt.
        checkConnection();

        // The toggle switches the password between hidden and visible, swaps the icon, and keeps
        // the cursor at the end.
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field counts as hidden when its transformation's class name is
                // PasswordTransformationMethod, the same test the SMS dialog uses.
                boolean isVisible = PoemsMobileTabActivity.getPasswordInput(PoemsMobileTabActivity.this).getTransformationMethod().getClass()
                        .getSimpleName().equals("PasswordTransformationMethod");

                if (isVisible) {
                    PoemsMobileTabActivity.getPasswordInput(PoemsMobileTabActivity.this).setTransformationMethod(new SingleLineTransformationMethod());
                    PoemsMobileTabActivity.getPasswordToggle(PoemsMobileTabActivity.this).setImageResource(R.drawable.ic_toggle_closed);
                } else {
                    PoemsMobileTabActivity.getPasswordInput(PoemsMobileTabActivity.this).setTransformationMethod(new PasswordTransformationMethod());
                    PoemsMobileTabActivity.getPasswordToggle(PoemsMobileTabActivity.this).setImageResource(R.drawable.ic_toggle_open);
                }

                PoemsMobileTabActivity.getPasswordInput(PoemsMobileTabActivity.this)
                        .setSelection(PoemsMobileTabActivity.getPasswordInput(PoemsMobileTabActivity.this).getText().length());
            }
        }) ;

        // A token that arrived with the launching Intent is applied now, and again after the delay
        // below, once a passcode dialog may exist.
        applyOtpFromIntent(getIntent());

        Handler handler = new Handler();

        // 3000 ms gives the activity time to finish starting before the saved 2FA login is
        // resumed.
        int delay = 3000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Code to execute after the delay
                PreferenceStore preferenceStorage = new PreferenceStore(PoemsMobileTabActivity.getActivityContext(PoemsMobileTabActivity.this));
                // Runs only when no passcode dialog exists and the redirect step saved is2FALogin.
                // The saved login result is restored, and both keys are removed so this happens
                // only once.
                if(PoemsMobileTabActivity.getLoginDialog(PoemsMobileTabActivity.this) == null && preferenceStorage.contains("is2FALogin")) {

                    AppGlobals.AppState.statusFlag = preferenceStorage.getString("loginResult");
                    preferenceStorage.remove("loginResult");
                    preferenceStorage.remove("is2FALogin");
                    // initViews cleared poemsId; the pending login is the saved user's, whose id
                    // the passcode check sends.
                    SettingsStore.getInstance(PoemsMobileTabActivity.this).loadUser();

                    // An empty code and URL with useAuthenticator false make the dialog appear at
                    // once, without the setup panels.
                    PoemsMobileTabActivity.show2FaLogin(PoemsMobileTabActivity.this, "", "", Boolean.FALSE);
                }
                // The token is applied again now that a passcode dialog may exist.
                PoemsMobileTabActivity.applyOtpFromIntent(PoemsMobileTabActivity.this, getIntent());
            }
        }, delay);
    }

    /**
     * Stops the accelerometer, releases push and returns to login before the superclass tears the
     * activity down.
     */
    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Push is released before the activity goes away.
        PushHelper.release();
        // Returning to login here clears the login state along with the screen.
        AppUtils.returnToLogin(this);
        super.onDestroy();
    }
	/**
	 * Validates the form, stores the id and the password in AppState, hashes the id into pathName,
	 * and sends the login request.
	 */
	public void onLoginClick(View v) {
		// A password made only of spaces is trimmed to empty in the field and refused.
		if (passwordInput.getText().toString().trim().length() == 0) {
			passwordInput.setText(passwordInput.getText().toString().trim());
			showMessageDialog(getString(R.string.password_empty));
			return;
		}
		
		// handleVersionResult clears isFirstRun for an outdated build, so from then on every login
		// is refused with the version message.
		if (!AppState.isFirstRun)
		{					
			 showMessageDialog(getString(R.string.WrongVersionMsg_zh));
			 return;					
		}		
				
		// No null check: initProgressDialog has already run in onCreate.
		progressDialog.show();

		// Any earlier session state is reset before the new login starts.
		AppUtils.resetSession();

		// Both keyboards are hidden before the spinner and the request.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
	    imm.hideSoftInputFromWindow(userIdInput.getWindowToken(), 0);
	    	    
	    // This is called on the UI thread, so runOnUiThread runs the action at once, and poemsId
	    // below already reads the trimmed, upper-cased id.
	    runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	((Button) PoemsMobileTabActivity.this.findViewById(R.id.poems_login_btn)).setEnabled(false);
            	PoemsMobileTabActivity.getUserInput(PoemsMobileTabActivity.this)
            			.setText(PoemsMobileTabActivity.getUserInput(PoemsMobileTabActivity.this).getText().toString().trim().toUpperCase());
            }
		});
	    
	    // Read after the upper-casing above, so poemsId is the upper-cased id.
	    AppState.poemsId = userIdInput.getText().toString();														
		// Only the first 10 characters are kept; for example, "abcdefghijkl" becomes "abcdefghij".
		// A password of 10 characters or fewer is kept whole.
		AppState.jobId = (passwordInput.getText().toString().length() > 10 ) ? passwordInput.getText().toString().substring(0, 10) : passwordInput.getText().toString();
		// This must follow the poemsId assignment above, since it hashes poemsId.
		storeHashedPassword();
		
		// performLogin trims the id again and saves the user before sending.
		performLogin();
	}
	
	/**
	 * Asks for confirmation first. OK sends Logout, and its reply runs resetLogin, which clears
	 * showAlert and returns to the login screen.
	 */
	public void onLogoutClick(View v) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(getString(R.string.logout_question));

		builder.setPositiveButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				// This handler reads no result, so the Logout task is never stored in currentTask.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						PoemsMobileTabActivity.resetLogin(PoemsMobileTabActivity.this);	
					}
				};
				
				// The task is created and run inside the OK callback, so Cancel sends nothing.
				OrderStatusTask task = new OrderStatusTask("Logout", (Activity) PoemsMobileTabActivity.getActivityContext(PoemsMobileTabActivity.this), handler, true);
				task.execute(new Integer[] {0});						
			}
		});

		// Cancel only closes the prompt.
		builder.setNegativeButton(getString(R.string.cancel_zh), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				try {
					arg0.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			}
		});
		
		builder.show();
	}	
	
	/**
	 * setIntent keeps getIntent current, so the delayed check in onCreate also sees the newest
	 * token.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, getIntent would still return the intent that first launched the activity.
		setIntent(intent);
		applyOtpFromIntent(intent);
	}

	public void onPoemsBarOpenPositionClick(View v) {
		
		// Each product code is blocked by its own flag: IPO by isStockInactive, StockOption by isStockOptionInactive,
		// ForeignStock by isForeignStockInactive, and HKStock by either isStockInactive or isForeignStockInactive.
		if (AppState.currentProduct.equals("IPO") && AppState.isStockInactive) {
			showNotActivatedDialog();
			return;
		}
		
		if (AppState.currentProduct.equals("StockOption") && AppState.isStockOptionInactive) {
			showNotActivatedDialog();
			return;
		}
		
		if (AppState.currentProduct.equals("ForeignStock") && AppState.isForeignStockInactive) {
			showNotActivatedDialog();
			return;
		}				

		if (AppState.currentProduct.equals("HKStock") && (AppState.isStockInactive || AppState.isForeignStockInactive)) {
			showNotActivatedDialog();
			return;
		}				

			
		// Navigation happens only while isTabBarShown is set and the current screen differs from
		// the target. A null handler makes the click do nothing.
		if (isTabBarShown					
					&& !AppState.currentScreenName.equals(ScreenNames.position)) {
			
			// AppState.priceHandler does the navigation to the open-position screen. When it is
			// null, the click does nothing.
			Handler positionHandler = AppState.priceHandler;
			if (positionHandler != null) {
				positionHandler.sendEmptyMessage(0);
				return;
			}
			
		}
	}

	/**
	 * The same product checks as the position button. Navigation goes through
	 * AppState.depthHandler unless the order screen is already shown.
	 */
	public void onPoemsBarOrderStatusClick(View v) {
		
		if (AppState.currentProduct.equals("IPO") && AppState.isStockInactive) {
			showNotActivatedDialog();
			return;
		}
		
		
		if (AppState.currentProduct.equals("StockOption") && AppState.isStockOptionInactive) {
			showNotActivatedDialog();
			return;
		}
		
		
		if (AppState.currentProduct.equals("ForeignStock") && AppState.isForeignStockInactive) {
			showNotActivatedDialog();
			return;
		}				
		
		if (AppState.currentProduct.equals("HKStock") && (AppState.isStockInactive || AppState.isForeignStockInactive)) {
			showNotActivatedDialog();
			return;
		}				

		
		// The same gate as the other bar buttons: the tab bar must be up and the target screen not
		// already shown.
		if (isTabBarShown					
					&& !AppState.currentScreenName.equals(ScreenNames.order)) {
			
			// AppState.depthHandler does the navigation to the order screen; a null handler makes
			// the click do nothing.
			Handler orderHandler = AppState.depthHandler;
			if (orderHandler != null) {
				orderHandler.sendEmptyMessage(0);
				return;
			}
			
		}
	}
    
	
	/**
	 * After the product checks, picks the handler for the trade button. IPO and SBL use
	 * errorHandler. HKStock and ForeignStock use fetchHandler when no product data is loaded yet,
	 * and errorHandler otherwise. Any other product asks fetchHandler for a search when priceData
	 * is null, and uses errorHandler otherwise.
	 */
	public void onPoemsBarTradeClick(View v) {
		
		if (AppState.currentProduct.equals("IPO") && AppState.isStockInactive) {
			showNotActivatedDialog();
			return;
		}
		
		
		if (AppState.currentProduct.equals("StockOption") && AppState.isStockOptionInactive) {
			showNotActivatedDialog();
			return;
		}
		
		
		if (AppState.currentProduct.equals("ForeignStock") && AppState.isForeignStockInactive) {
			showNotActivatedDialog();
			return;
		}				
		
		if (AppState.currentProduct.equals("HKStock") && (AppState.isStockInactive || AppState.isForeignStockInactive)) {
			showNotActivatedDialog();
			return;
		}				
				
		
		// Nothing happens when the trade screen is already shown or the tab bar is not up yet.
		if (isTabBarShown					
					&& !AppState.currentScreenName.equals(ScreenNames.trade)) {
			
			Handler tradeHandler;
			
			// IPO and SBL both go straight to errorHandler, whatever data is loaded.
			if (AppState.currentProduct.equals("IPO")) {
				tradeHandler = AppState.errorHandler;
				
				if (tradeHandler != null) {
					tradeHandler.sendEmptyMessage(0);
					return;
				}
				
			} else if (AppState.currentProduct.equals("SBL")) {
				tradeHandler = AppState.errorHandler;
				
				if (tradeHandler != null) {
					tradeHandler.sendEmptyMessage(0);
					return;
				}
				
			} else if (AppState.currentProduct.equals("HKStock")) {
				
				// stockInfo is null when no HKStock is loaded yet.
				if (AppState.stockInfo == null) {
					
					tradeHandler = AppState.errorHandler;
					
					// The null test is on errorHandler, but the message goes to fetchHandler.
					if (tradeHandler != null) {
						tradeHandler = AppState.fetchHandler;
						tradeHandler.sendEmptyMessage(0);
						return;
					}
					
					
				} else {
					
					tradeHandler = AppState.errorHandler;
	
					if (tradeHandler != null) {
						tradeHandler.sendEmptyMessage(0);
						return;
					}
					
				}
				
			} else if (AppState.currentProduct.equals("ForeignStock")) {
				
				// marketData plays the role here that stockInfo plays for HKStock.
				if (AppState.marketData == null) {
					
					tradeHandler = AppState.errorHandler;
					
					// As for HKStock: errorHandler is tested and fetchHandler receives the
					// message.
					if (tradeHandler != null) {
						tradeHandler = AppState.fetchHandler;
						tradeHandler.sendEmptyMessage(0);
						return;
					}
					
					
				} else {
					
					tradeHandler = AppState.errorHandler;
	
					if (tradeHandler != null) {
						tradeHandler.sendEmptyMessage(0);
						return;
					}
					
				}
				
			} else {
				
				if (AppState.priceData == null) {
					
					// Only this branch records the target screen itself before asking fetchHandler
					// to load the product's search, as the menus' own Trade does: defaultTab, which
					// the search reads once a contract is picked (currentScreenName names the screen
					// shown, and showSearch goes back from a trade screen).
					AppState.defaultTab = ScreenNames.trade;
					
					tradeHandler = AppState.fetchHandler;
					tradeHandler.sendEmptyMessage(0);					

					return;
				} else {
					
					// With product data already loaded, errorHandler receives the click.
					tradeHandler = AppState.errorHandler;

					if (tradeHandler != null) {
						tradeHandler.sendEmptyMessage(0);
						return;
					}
					
				}
			}
	
		}

	}
    
	/**
	 * The same product checks as the other bar buttons. Navigation goes through
	 * AppState.gridHandler unless the watch list is already shown.
	 */
	public void onPoemsBarWatchListClick(View v) {
		
		if (AppState.currentProduct.equals("IPO") && AppState.isStockInactive) {
			showNotActivatedDialog();
			return;
		}
		
		
		if (AppState.currentProduct.equals("StockOption") && AppState.isStockOptionInactive) {
			showNotActivatedDialog();
			return;
		}
		
		
		if (AppState.currentProduct.equals("ForeignStock") && AppState.isForeignStockInactive) {
			showNotActivatedDialog();
			return;
		}				

		if (AppState.currentProduct.equals("HKStock") && (AppState.isStockInactive || AppState.isForeignStockInactive)) {
			showNotActivatedDialog();
			return;
		}				

		
		if (isTabBarShown					
					&& !AppState.currentScreenName.equals(ScreenNames.watchList)) {
			
			// AppState.gridHandler does the navigation to the watch list; a null handler makes the
			// click do nothing.
			Handler watchListHandler = AppState.gridHandler;
			if (watchListHandler != null) {
				watchListHandler.sendEmptyMessage(0);
				return;
			}
			
		}

	}
	
	/**
	 * Returns to the menu: the menu's selected item is cleared and AppState.headerHandler does the
	 * navigation.
	 */
	public void onPoemsLogoClick(View v) {

		if (isTabBarShown					
					&& !AppState.currentScreenName.equals(ScreenNames.menu)) {
			
			// Cleared before the handler runs, so the menu opens with no item selected.
			PoemsMobileFXMenuActivity.selectedItem = "";

			Handler headerHandler = AppState.headerHandler;		
			if (headerHandler != null) {
				headerHandler.sendEmptyMessage(0);
				return;
			}
			
		}
	}	

	/**
	 * Sends one refresh to itemHandler, then ignores further clicks until a timer task sets
	 * firstLaunch back to true 2000 ms later.
	 */
	public void onRefreshClick(View v) {
		
		if (firstLaunch) {
			
			// A null itemHandler still closes the gate, so the next click also has to wait the two
			// seconds.
			Handler itemHandler = AppState.itemHandler;		
			if (itemHandler != null) {
				itemHandler.sendEmptyMessage(0);
			}
			
			// block further refreshes for two seconds
			firstLaunch = false;
			// A new daemon timer is made for each accepted click. Its task sets firstLaunch from
			// the timer thread.
			notifyTimer = new Timer("refresh_timer", true);
			pollTask = new TimerTask() {
				
				@Override
				public void run() {
					
					PoemsMobileTabActivity.this.firstLaunch = true;
				}
			};

			// The task runs once, 2000 ms after the click.
			notifyTimer.schedule(pollTask, 2000L);
			return;
		}

	}
	
	/**
	 * Restarts the notification ticker and, after a login, refreshes the server session.
	 */
	@Override
	public void onResume() {

		super.onResume();
        // Old timers are cancelled first, so only one ticker runs after repeated resumes.
        cancelNotificationTimers();
        // A fresh timer is needed because the one just cancelled cannot take new tasks.
        pollTimer = new Timer(TAG_TIMER, true);

        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Handler categoryHandler = PoemsMobileTabActivity.this.handler;
                if (categoryHandler != null) {
                    categoryHandler.sendEmptyMessage(0);
                }
            }
        };

        // The first tick runs at once, then one every 1000 ms on the timer thread. A null UI
        // handler just skips that tick.
        pollTimer.schedule(refreshTask, 0L, 1000L);
		
		// loadProduct sets showAlert, so the session refresh only runs after a login has passed
		// the agreement.
		if (AppState.showAlert) {
			handleResumeAction();
		}
	}

	/**
	 * The six search names all hold the same string, so in effect this checks once that the
	 * current screen is not a search screen. AppState.fetchHandler then opens the search.
	 */
	public void onSearchClick(View v) {
		
		if (isTabBarShown
					&& !AppState.currentScreenName
								.equals(ScreenNames.searchNews)
					&& !AppState.currentScreenName
								.equals(ScreenNames.searchOrder)
					&& !AppState.currentScreenName
								.equals(ScreenNames.searchHome)
					&& !AppState.currentScreenName
								.equals(ScreenNames.searchStock)
					&& !AppState.currentScreenName
								.equals(ScreenNames.searchQuote)
					&& !AppState.currentScreenName
								.equals(ScreenNames.searchPortfolio)) {
			// A null fetchHandler makes the click do nothing.
			Handler searchHandler = AppState.fetchHandler;		
			if (searchHandler != null) {
				searchHandler.sendEmptyMessage(0);
				return;
			}
			
		}

	}

    /**
     * Runs only while the listener registered in onCreate is active, which is below SDK 30.
     */
    @Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		Sensor parent = sensorEvent.sensor;
		// Events from sensors other than the accelerometer are ignored.
		if ((parent != null) && (parent.getType() == Sensor.TYPE_ACCELEROMETER)) {
			int duration = Toast.LENGTH_LONG;

			StringBuilder msg = new StringBuilder();
			msg.append(String.valueOf(sensorEvent.values[1])).append(' ');
			msg.append(String.valueOf(sensorEvent.values[1])).append(' ');
			msg.append(String.valueOf(sensorEvent.values[2]));
			// the toast is built but never shown
			Toast.makeText(this, msg.toString(), duration);
		}
	}    

	/**
	 * The timers stop while the activity is not visible; onResume builds them again.
	 */
	@Override
	public void onStop() {
		
        // Cancelled before super.onStop, so no tick arrives while the activity is stopping.
        cancelNotificationTimers();
		
		super.onStop();				
	}	
	
	/**
	 * Read-only terms: the same layout as the login agreement, with its accept panel hidden.
	 */
	public void onTermsClick(View v) {
		
		Dialog dialog = new Dialog(context);
		dialog.setTitle(getString(R.string.terms_conditions_zh_2));
		dialog.setContentView(R.layout.agreement);

		LinearLayout panel = (LinearLayout) dialog.findViewById(R.id.acceptPanel);
		// Hiding the accept panel leaves only the text and the dialog's own close behaviour.
		panel.setVisibility(View.GONE);

		loadAgreement(dialog);
		
		dialog.show();
	}
		
	/**
	 * Opens the connection test screen.
	 */
	public void onTestConClick(View v) {
		Intent intent = new Intent(this, ConnectionTestActivity.class);
		startActivity(intent);
	}		

	/**
	 * Touches reach the activity's own handling only while touchEnabled is true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return false;
		}

		return super.onTouchEvent(event);
	}
	
	public void onTwitterClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_uri)));
		startActivity(intent);
	}
	
	public void onWeiboClick(View v) {
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.weibo_uri)));
		startActivity(intent);
		
	}

	public void onPromotionClick(View v) {

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.promotion_uri)));
		startActivity(intent);
	}

	/**
	 * The referral page opens only after the server allows it, through checkReferralEnable.
	 */
	public void onReferralClick(View v) {

		checkReferralEnable();
	}
		
	public void onYouTubeClick(View v) {
					
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youtube_uri)));
		startActivity(intent);
	}

	// stores the SHA-256 hex of poemsId, cut to 30 characters, in pathName
	public final void storeHashedPassword() {

		try
		{
			// The hash input is poemsId's UTF-8 bytes; onLoginClick sets poemsId just before
			// calling this.
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] bytes = md.digest(AppState.poemsId.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for(int x=0;x < bytes.length ;x++)
			{
			   // & 0xFF turns the signed byte into 0..255. A one-digit result gets a leading zero,
			   // so byte 10 gives "0a" and every byte yields two characters.
			   String hex = Integer.toHexString(bytes[x] & 0xFF);
			   if(hex.length() == 1)
			   {
					sb.append('0');
			   }		   
			   sb.append(hex);
		   }

			String hashedString = sb.toString();
			String tmp = hashedString;			
			
			// SHA-256 gives 32 bytes, that is 64 hex characters, so the first 30 are the ones
			// kept.
			if (hashedString.length() >= 30)
				tmp = hashedString.substring(0, 30);

			AppState.pathName = tmp;

		} catch(Exception ex) {
			// On failure pathName keeps the value it had before.
			ex.printStackTrace();
		}
	}

    /**
     * Cancels and drops both the ticker's timer and its task. The null fields let onResume build
     * new ones, and make a second call do nothing.
     */
    public final void cancelNotificationTimers() {
        if (pollTimer != null) {
            pollTimer.cancel();
            // purge removes the cancelled tasks from the timer's queue.
            pollTimer.purge();
            // Set to null so the next call skips this block.
            pollTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    // response fields are separated by "~:~": status, bound account, language, flags
    public void handleBindingResponse() {
        // The reply is read from currentTask, which startNotificationTask set; a null reply stops
        // here.
        String response = (String) currentTask.result;
        if (response == null) {
            return;
        }
        String[] tokens = response.split("~:~", -1);
        // A reply of "F", or one with a single field, stops here. For example, "1~:~A123~:~EN~:~N"
        // sets regStatus to 1, boundAccount to "A123", language to "EN" and promoFlags to "N".
        if (tokens[0].equals("F") || tokens.length <= 1) {
            return;
        }
        // A non-numeric status leaves regStatus as it was.
        if (AppUtils.isDouble(tokens[0])) {
            DeviceInfo.regStatus = Integer.valueOf(tokens[0]);
        }
        // Fields 1 to 3 are read by position, so the reply is expected to carry all four.
        DeviceInfo.boundAccount = tokens[1];
        DeviceInfo.language = tokens[2];
        DeviceInfo.promoFlags = tokens[3];
        // Tags are set only while no tag status is recorded and a push id exists. tagSequence is
        // raised before each call, so every setTags request carries a new sequence number.
        if (DeviceInfo.tagStatus.equals("") && !DeviceInfo.jpushRegId.equals("")) {
            if (DeviceInfo.promoFlags.contains("N")) {
                tagSequence++;
                JPushInterface.setTags(this, tagSequence, new HashSet<>(Arrays.asList("SYSTEM", "PROMOTION")));
            } else {
                tagSequence++;
                JPushInterface.setTags(this, tagSequence, Collections.singleton("SYSTEM"));
            }
        }
        // The message stays empty when the bound account equals poemsId, and an empty message
        // means no dialog below.
        String message = "";
        if (DeviceInfo.boundAccount.equals("")) {
            // A regStatus of 0 or below selects the account-not-registered wording in both
            // branches.
            message = (DeviceInfo.regStatus <= 0)
                    ? getString(R.string.msg_AccNotRegDeviceNotReg)
                    : getString(R.string.msg_AccRegDeviceNotReg);
        } else if (!AppState.poemsId.equals(DeviceInfo.boundAccount)) {
            message = (DeviceInfo.regStatus <= 0)
                    ? getString(R.string.msg_AccNotRegDeviceReg)
                    : getString(R.string.msg_AccRegDeviceReg);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(PoemsMobileTabActivity.this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                Handler bindHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // A "1" reply confirms with a toast; "0" and a null reply offer a retry;
                        // any other value shows nothing.
                        String result = (String) PoemsMobileTabActivity.getCurrentTask(PoemsMobileTabActivity.this).result;
                        if (result != null) {
                            if (result.equals("1")) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                PoemsMobileTabActivity.showToast(PoemsMobileTabActivity.this, getString(R.string.msg_BindSuccess));
                            } else if (result.equals("0")) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                PoemsMobileTabActivity.showRetryDialog(PoemsMobileTabActivity.this, getString(R.string.msg_BindFail));
                            }
                        } else {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            PoemsMobileTabActivity.showRetryDialog(PoemsMobileTabActivity.this, getString(R.string.unknown_fail_zh));
                        }
                    }
                };


                // The task is stored through setCurrentTask before it runs, because bindHandler
                // reads its result back through getCurrentTask.
                PoemsMobileTabActivity.setCurrentTask(PoemsMobileTabActivity.this,
                        new OrderStatusTask("SetUserNotification", (Activity) PoemsMobileTabActivity.getActivityContext(PoemsMobileTabActivity.this), bindHandler, true, ALIAS_ALL, "1"));
                PoemsMobileTabActivity.getCurrentTask(PoemsMobileTabActivity.this).execute(new Integer[] {0});
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_zh), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    arg0.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // The dialog appears only when there is a message and the binding check setting is exactly
        // "T".
        if (!message.equals("")) {
            if (AppGlobals.AppState.SymbolInfo.typeCode.equals("T")) {
                builder.show();
            }
        }
    }

    /**
     * commit writes synchronously, so the id is stored before the caller continues.
     */
    public final void saveJpushRegId(Context context, String regId) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("jpush_reg_id", regId);
        // The write happens before the method returns, unlike apply.
        editor.commit();
    }

    /**
     * Shown by the bottom bar buttons when the current product's inactive flag is set.
     */
    public final void showNotActivatedDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setNeutralButton(getString(R.string.ok_zh) , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setMessage(R.string.trading_platform_not_activated_msg);
        alertDialogBuilder.setTitle(getString(R.string.app_name));
        alertDialogBuilder.show();
    }

    /**
     * Stored so that the next updateNotificationBinding starts from this channel.
     */
    public final void savePushNotificationType(Context context, String type) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("push_notification_type", type);
        editor.commit();
    }

    /**
     * Re-enables the login form's button and sets the crash-report user in one step.
     */
    public final void enableLoginButton() {
        ((Button) findViewById(R.id.poems_login_btn)).setEnabled(true);
        saveUserInfo();
    }

    /**
     * The app version is stored beside the id, so getRegistrationId can ignore the id after an
     * upgrade.
     */
    public final void saveRegistrationId(Context context, String id) {
        final SharedPreferences prefs = getPreferences(context);
        int appVersion = AppUtils.getVersionCode(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", id);
        // This is the same key that getRegistrationId compares against AppUtils.getVersionCode.
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }
	/**
	 * Builds one row per language. A tap closes the dialog and calls setLanguage with the code at
	 * the same index; for example, the first row, English, gives "EN".
	 */
	public void showLanguageSelection(View view) {
		try {
			final Dialog languageDialog = new Dialog(this);
			languageDialog.setTitle(getString(R.string.changeLanguage));
			languageDialog.setContentView(R.layout.language_selection_dialog);
			LinearLayout selectionPanel = (LinearLayout) languageDialog.findViewById(R.id.SelectionPanel);
			ArrayList<String> languages = new ArrayList();
			languages.add("English");
			languages.add(getString(R.string.ZH));
			languages.add(getString(R.string.GB));


			// These codes must stay in the same order as the labels above.
			final String[] codes = {"EN", "ZH", "GB"};

			for (final String language : languages)
			{
				TextView textLable = new TextView(context, null);

				textLable.setText(language);

				textLable.setLayoutParams(new ViewGroup.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				textLable.setGravity(Gravity.CENTER);

				textLable.setTextSize(30f);

				textLable.setTextColor(getResources().getColor(R.color.record_font_color));

				LinearLayout layout = new LinearLayout(context, null);

				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (languageDialog != null && languageDialog.isShowing()) {
								languageDialog.dismiss();
							}
						} catch (final Exception e) {
							e.printStackTrace();
						}

						// indexOf finds the label's position in languages, and that position is
						// the same in codes.
						setLanguage(codes[languages.indexOf(language)]);
					}
				});

				layout.addView(textLable);

				layout.setBackgroundResource(R.drawable.record_bg);

				selectionPanel.addView(layout);
			}


			languageDialog.show();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the single spinner that every request shares: a LoadingDialog used as a
	 * ProgressDialog, with the spinner style and the Loading message.
	 */
	public final void initProgressDialog() {
		// This is the only place progressDialog is created.
		progressDialog = new LoadingDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.Loading)); 
	}
	
	/**
	 * Converts the fixed dp sizes to pixels, binds the login and bar views, and publishes four
	 * menu text views through AppGlobals. It then shows the saved user id and clears the login
	 * state.
	 */
	public final void initViews() 
	{
		resources = getResources(); 
		// At density 2.0 these give 100, 180, 120, 10 and 20 pixels, in the order the lines assign
		// them.
		lastAccelY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics()); 
		accelX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, resources.getDisplayMetrics());
		accelZ = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, resources.getDisplayMetrics());
		accelY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
		accelY2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
		
		// Bound here because registerLayoutListeners and setupKeyboardLayoutListener read it from
		// the layout's poems_bar.
		contentLayout = (LinearLayout) findViewById(R.id.poems_bar);
		headerPanel = (LinearLayout) findViewById(R.id.top_bar);



		// The tab content frame doubles as adContainer, the view the keyboard listener resizes.
		adContainer = (FrameLayout) findViewById(android.R.id.tabcontent);
		
		tabLayout = (RelativeLayout) findViewById(R.id.tab_relative_layout);
		loginPage = (RelativeLayout) findViewById(R.id.login_page);
		bottomBar = (RelativeLayout) findViewById(R.id.free_quote_page);
		
		userIdInput = (EditText) findViewById(R.id.txt_user_id);
		passwordInput = (EditText) findViewById(R.id.txt_password);
		passwordToggle = (ImageButton) findViewById(R.id.password_toggle);
		
		// These views are reached through AppGlobals from outside this activity.
		AppGlobals.titleView = (TextView) findViewById(R.id.menu_logo_name);
		AppGlobals.priceView = (TextView) findViewById(R.id.menu_watchlist_text);
		AppGlobals.changeView = (TextView) findViewById(R.id.menu_order_text);
		AppGlobals.volumeView = (TextView) findViewById(R.id.menu_position_text);
		

		// loadUser fills poemsId only so the field can show it. The id and the session values are
		// then cleared, so no earlier login carries over.
		SettingsStore.getInstance(context).loadUser();
		userIdInput.setText(AppGlobals.AppState.poemsId);
		// Cleared here; a login sets it again in onLoginClick and performLogin.
		AppGlobals.AppState.poemsId = "";
		AppGlobals.AppState.showAlert = false;
		AppGlobals.AppState.sessionId = "";
		AppGlobals.AppState.jobId = "";
	}
	
	/**
	 * Loads the agreement HTML from R.string.agreement into the dialog's WebView, after clearing
	 * what the view held before.
	 */
	public final void loadAgreement(Dialog params)
	{
		WebView webview = (WebView) params.findViewById(R.id.webviewAgreement);
		webview.removeAllViews();
		webview.reload();
        webview.clearFormData();
        webview.loadDataWithBaseURL("", getString(R.string.agreement), "text/html", "utf-8","");
        webview.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
	}
	
	/**
	 * Runs on the Logout reply. It clears showAlert, so onResume stops refreshing the session, and
	 * returns to the login screen.
	 */
	public final void resetLogin()
	{
		AppGlobals.AppState.showAlert = false;
		AppUtils.returnToLogin(this);
	}
	
	/**
	 * Saves the user and settings, then sends the login request and routes its reply through
	 * handleLoginResult.
	 */
	public final void performLogin()
	{
		// The trimmed id is written back so that the field, poemsId and the saved user all hold
		// the same value.
		userIdInput.setText(userIdInput.getText().toString().trim());
		AppGlobals.AppState.poemsId = userIdInput.getText().toString();
		// The remember-password box is read again and saved together with the user before the
		// request, so the choice is kept even if the login fails.
		AppGlobals.AppState.hasNetwork = ((CheckBox) findViewById(R.id.chkRememberPWD4Trade)).isChecked();
		
		// The saved user is what initViews shows in the id field on the next start.
		SettingsStore.getInstance(this).saveUser();
		SettingsStore.getInstance(this).saveSettings();

		
		// The reply is stored in statusFlag and routed by handleLoginResult.
		AsyncLoader.load(this, new BackgroundTask() {
			@Override
			public String call() {
				return WebServiceActivity.loginRequest(getActivityContext(PoemsMobileTabActivity.this));
			
			}
		}, new LoadCallback() {
			@Override
			public void onSuccess(Context context, Object result) {
				// The reply text becomes AppState.statusFlag a few lines below.
				String loginResult = (String) result;
				View loginButtonx = (Button) findViewById(R.id.poems_login_btn);
				
				// The password field is cleared on every reply, whatever its content.
				getPasswordInput(PoemsMobileTabActivity.this).setText("");
				((Button) loginButtonx).setEnabled(true);
				AppGlobals.AppState.statusFlag = loginResult;
				handleLoginResult(PoemsMobileTabActivity.this);
			}

			@Override
			public void onError(Context context, Exception error) {
				// A failed request dismisses the spinner, shows a failure toast, and re-enables
				// the login button.
				if (getProgressDialog(PoemsMobileTabActivity.this) != null &&
						getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
					getProgressDialog(PoemsMobileTabActivity.this).dismiss();
				}
				showToast(PoemsMobileTabActivity.this, getString(R.string.login_fail_zh));
				((Button) findViewById(R.id.poems_login_btn)).setEnabled(true);
				error.printStackTrace();
			}
		});
	}
	
	/**
	 * Maps statusFlag to the next step. Exact codes F, "null", E, S, B, 4 and M end with a
	 * message. The prefixes P, V and C open the second-password, SMS and create-second-password
	 * dialogs. 2FAPUSH and 2FA start the two-factor flows. An expired session goes to session
	 * handling, and anything else is reported as an unknown failure.
	 */
	public final void handleLoginResult()
	{
		// The button is passed on to the 2FA paths, which re-enable it themselves.
		final Button loginButton = (Button) findViewById(R.id.poems_login_btn);
		passwordInput.setText("");
		try {
			// A null flag is a failed login.
			if(AppGlobals.AppState.statusFlag == null) {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				showMessageDialog(getString(R.string.login_fail_zh));
				loginButton.setEnabled(true);
				return;
			}
			else
			if(AppGlobals.AppState.statusFlag.equals("F") || AppGlobals.AppState.statusFlag.equals("null"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				// "F" and the text "null" both mean a failed login and get the same message.
				showMessageDialog(getString(R.string.login_fail_zh));
				loginButton.setEnabled(true);
				return;
			}
			else if(AppGlobals.AppState.statusFlag.equals("E"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				// "E" asks the user to contact customer service.
				showMessageDialog(getString(R.string.login_fail_cs));
				loginButton.setEnabled(true);
				return;
			}
			else if(AppGlobals.AppState.statusFlag.equals("S"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				// "S" means a frozen account, the same message the passcode check uses for "I" and
				// "S".
				showMessageDialog(getString(R.string.account_frozen_zh));
				loginButton.setEnabled(true);
				return;
			}
			else if(AppGlobals.AppState.statusFlag.equals("B"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				// "B" means online trading is blocked for the account.
				showMessageDialog(getString(R.string.your_online_trading_service_has_been_blocked));
				loginButton.setEnabled(true);
				return;
			}
			else if(AppGlobals.AppState.statusFlag.equals("4"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				// "4" means the app is not available for this account's access type.
				showMessageDialog(getString(R.string.access_not_available_phillip_pro));
				loginButton.setEnabled(true);
				return;
			}
			else if(AppGlobals.AppState.statusFlag.substring(0,1).equals("P"))
			{
				// For "P~:~358", the positions "358" go to the second-login dialog, which
				// dismisses the spinner itself.
				String[] status = AppGlobals.AppState.statusFlag.split("~:~");
				showSecondLoginDialog(status[1]);
				loginButton.setEnabled(true);
				return;
			}
			else if(AppGlobals.AppState.statusFlag.equals("M"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				// "M" means the service is under maintenance.
				showMessageDialog(getString(R.string.msg_maintenance));
				loginButton.setEnabled(true);
				return;
			}
			else if (AppGlobals.AppState.statusFlag.substring(0,1).equals("V")){
				
				// ForceUpdPwd_getPopupStatus decides whether the update prompt comes before the
				// SMS dialog. The spinner stays up until its reply arrives.
				AsyncLoader.load(PoemsMobileTabActivity.this, new BackgroundTask() {

					@Override
					public String call()  {
						
						return  WebServiceActivity.ForceUpdPwd_getPopupStatus(PoemsMobileTabActivity.this);
					
					}
				}, new LoadCallback() {

					
					@Override
					public void onSuccess(Context context, Object result) {
						// Only "T" shows the update prompt first; any other reply goes to the SMS
						// dialog.
						String Popup = (String) result;
						if (getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
							getProgressDialog(PoemsMobileTabActivity.this).dismiss();
						}
						
						// "T" means the password-update prompt is shown first. The status is sent
						// only after the user taps OK, and the SMS dialog follows only when that
						// request succeeds. Any other value goes straight to the SMS dialog.
						if(Popup.equals("T")){
							AlertDialog.Builder builder = new AlertDialog.Builder(PoemsMobileTabActivity.this);
							 builder.setMessage(R.string.force_upd_pwd_msg);
							 builder.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface dialog, int id) {
									// The spinner is shown again for the second request, started
									// from the prompt's OK.
									if (getProgressDialog(PoemsMobileTabActivity.this) != null) {
										getProgressDialog(PoemsMobileTabActivity.this).show();
									}
									
									AsyncLoader.load(PoemsMobileTabActivity.this, new BackgroundTask() {

										@Override
										public String call()  {
											
											return  WebServiceActivity.ForceUpdPwd_setStatus(PoemsMobileTabActivity.this);
										
										}
									}, new LoadCallback() {
										
										@Override
										public void onSuccess(Context context, Object result) {
											if (getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
												getProgressDialog(PoemsMobileTabActivity.this).dismiss();
											}

											// The text after the first ';' in statusFlag is the
											// lead message. For example, "V;Please verify" shows
											// "Please verify" before the SMS dialog, and a flag
											// without ';' opens the dialog directly.
											String[] status = AppGlobals.AppState.statusFlag.split(";");
											String Domain = "";
											if(status.length > 1)
												Domain = status[1];
											showSmsVerificationDialog(PoemsMobileTabActivity.this, Domain);
											loginButton.setEnabled(true);
										}
										
										@Override
										public void onError(Context context, Exception error) {
											error.printStackTrace();
											if (getProgressDialog(PoemsMobileTabActivity.this) != null &&
													getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
												getProgressDialog(PoemsMobileTabActivity.this).dismiss();
											}
											showToast(PoemsMobileTabActivity.this, getString(R.string.login_fail_zh));
											loginButton.setEnabled(true);
										}
									});					
									
							 }});
							 builder.show();
							 return;
						}

						// The same lead-message rule applies when no update prompt is shown.
						String[] status = AppGlobals.AppState.statusFlag.split(";");
						String Domain = "";
						if(status.length > 1)
							Domain = status[1];
						showSmsVerificationDialog(PoemsMobileTabActivity.this, Domain);
						loginButton.setEnabled(true);				
						
					}
					
					@Override
					public void onError(Context context, Exception error) {
						// A failed status request ends like a failed login: spinner gone, toast
						// shown, button re-enabled.
						error.printStackTrace();
						if (getProgressDialog(PoemsMobileTabActivity.this) != null &&
								getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
							getProgressDialog(PoemsMobileTabActivity.this).dismiss();
						}
						showToast(PoemsMobileTabActivity.this, getString(R.string.login_fail_zh));
						loginButton.setEnabled(true);
					}
				});
			
				
				return;
			}
			else if(AppGlobals.AppState.statusFlag.substring(0,1).equals("C"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				// "C" means no second password exists yet, so the user creates one.
				showCreateSecondPasswordDialog();
				loginButton.setEnabled(true);
				return;
			}
			else if(AppGlobals.AppState.statusFlag.substring(0,7).equals("2FAPUSH"))
			{
				// "2FAPUSH" must be tested before "2FA", since every 2FAPUSH flag also starts with
				// "2FA". A flag shorter than seven characters that gets this far throws in
				// substring, and the outer catch reports a login failure.
				showTwoFactorPushDialog(loginButton);
				return;
			}
			else if(AppGlobals.AppState.statusFlag.substring(0,3).equals("2FA"))
			{
				// Any flag starting with "2FA" other than 2FAPUSH goes to the passcode or binding
				// path.
				handleTokenLogin(loginButton);
				return;
			}
			else if (AppUtils.checkSessionExpired(AppGlobals.AppState.statusFlag))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				// The spinner is dismissed first, then the session-expired handling takes over.
				AppUtils.handleSessionExpired((Activity)context);
				return;
			}
			else 
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				// Any flag not matched above is reported as an unknown failure.
				showMessageDialog(getString(R.string.unknown_fail_zh));
				loginButton.setEnabled(true);
				return;
			}
		} catch (final Exception e) {
			// Any exception while routing, such as a flag too short for a substring, ends as a
			// login failure.
			e.printStackTrace();
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (final Exception e2) {
				e2.printStackTrace();
			}
			showMessageDialog(getString(R.string.login_fail_zh));
			loginButton.setEnabled(true);
			return;
		}
	}
	
	/**
	 * Shows a message with a single OK button that only closes it.
	 */
	public final void showMessageDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			}
		);
		// Skipped while the activity is finishing, since showing a dialog on a finishing activity
		// can fail.
		if (!this.isFinishing()) {
			builder.show();
		}
	}
	

	/**
	 * Downloads the QR image in the background, then sets it on the ImageView, dismisses the
	 * spinner, and shows the passcode dialog. The dialog appears even when the download fails,
	 * just without an image.
	 */
	public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

		  public ImageView imageView;
		  public Dialog dialog;

		  /**
		   * The activity argument is not stored; only the image view and the dialog are kept.
		   */
		  public ImageLoadTask(Activity activity, ImageView imageView, Dialog dialog) {
			  this.imageView = imageView;
			  this.dialog = dialog;
		  }

		  @Override
		  public Bitmap doInBackground(String... urls) {
		    // Only the first URL is used.
		    String urlOfImage = urls[0];
		    Bitmap logo = null;
		    // The address goes through ServerUrl.resolve first, and try-with-resources closes the
		    // stream in every case.
		    try (InputStream is = new URL(ServerUrl.resolve(urlOfImage)).openStream()) {
		      /*
				 * decodeStream(InputStream is) creates Bitmap object from given
				 * InputStream
				 */
		      logo = BitmapFactory.decodeStream(is);



		    } catch (Exception e) { // Catch the download exception
		      Log.e("Error Message", e.getMessage());
		      e.printStackTrace();
		    }
		    // null on failure, in which case the image view is left without a bitmap.
		    return logo;
		  }

		  @Override
		  public void onPostExecute(Bitmap result) {
		    // onPostExecute runs on the UI thread, so the view and dialog updates are done there.
		    displayImage(result); // Causes the Bitmap to be displayed in the
		    					  // UI
		  }

		  /**
		   * The order matters: the image is set before the dialog appears, so the dialog never
		   * shows a half-filled panel.
		   */
		  protected void displayImage(Bitmap bitmap) {
			  imageView.setImageBitmap(bitmap);
				try {
					if (getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
						getProgressDialog(PoemsMobileTabActivity.this).dismiss();
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
				// The passcode dialog is shown here, whether or not the image loaded.
				dialog.show();
		  }

		}

	/**
	 * A short toast on the activity's context.
	 */
	public void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	// ---- Static accessors: the helper classes and the dialog callbacks reach the activity's
	// members and steps through these.

	public static OrderStatusTask getCurrentTask(PoemsMobileTabActivity activity) {
		return activity.currentTask;
	}

	/**
	 * Callers must store their task here before execute, because the reply handlers read it back
	 * through getCurrentTask.
	 */
	public static void setCurrentTask(PoemsMobileTabActivity activity, OrderStatusTask task) {
		activity.currentTask = task;
	}

	/**
	 * Returns the context field, which is null until onCreate sets it.
	 */
	public static Context getActivityContext(PoemsMobileTabActivity activity) {
		return activity.context;
	}

	/**
	 * Returns the single shared spinner, which is null until initProgressDialog has run.
	 */
	public static ProgressDialog getProgressDialog(PoemsMobileTabActivity activity) {
		return activity.progressDialog;
	}

	public static void showToast(PoemsMobileTabActivity activity, String message) {
		activity.showToast(message);
	}

	/**
	 * The id field, which onLoginClick trims and upper-cases.
	 */
	public static EditText getUserInput(PoemsMobileTabActivity activity) {
		return activity.userIdInput;
	}

	public static EditText getPasswordInput(PoemsMobileTabActivity activity) {
		return activity.passwordInput;
	}

	public static ImageButton getPasswordToggle(PoemsMobileTabActivity activity) {
		return activity.passwordToggle;
	}

	/**
	 * The top bar, which the layout listener reads once to measure its height.
	 */
	public static LinearLayout getHeaderPanel(PoemsMobileTabActivity activity) {
		return activity.headerPanel;
	}

	public static LinearLayout getContentLayout(PoemsMobileTabActivity activity) {
		return activity.contentLayout;
	}

	/**
	 * The tab content frame that setupKeyboardLayoutListener resizes.
	 */
	public static FrameLayout getAdContainer(PoemsMobileTabActivity activity) {
		return activity.adContainer;
	}

	/** The tab layout, shown once logged in. */
	public static RelativeLayout getTabLayout(PoemsMobileTabActivity activity) {
		return activity.tabLayout;
	}

	/** The login page, hidden once logged in. */
	public static RelativeLayout getLoginPage(PoemsMobileTabActivity activity) {
		return activity.loginPage;
	}

	/** Logged in, the tab group is up, so the bottom bar buttons navigate. */
	public static void setTabBarShown(PoemsMobileTabActivity activity, boolean shown) {
		activity.isTabBarShown = shown;
	}

	/**
	 * The handler whose message what value chooses between the on and off setting updates.
	 */
	public static Handler getNotificationSettingHandler(PoemsMobileTabActivity activity) {
		return activity.notificationSettingHandler;
	}

	/** The push-approval poll: a "not yet" answer asks again. */
	public static Handler getApprovalHandler(PoemsMobileTabActivity activity) {
		return activity.approvalHandler;
	}

	/**
	 * The ticker's handler calls this once per second.
	 */
	public static void showNextNotification(PoemsMobileTabActivity activity) {
		activity.showNextNotification();
	}

	/**
	 * The push dialog, null until showTwoFactorPushDialog has built one.
	 */
	public static Dialog getBindingDialog(PoemsMobileTabActivity activity) {
		return activity.bindingDialog;
	}

	/** The 2FA passcode dialog, once show2FaLoginDialog has built one. */
	public static Dialog getLoginDialog(PoemsMobileTabActivity activity) {
		return activity.dialog;
	}

	/**
	 * bindHandler raises the JPush sequence through these two accessors. It is the same counter
	 * that updateNotificationBinding and handleBindingResponse raise directly.
	 */
	public static int getTagSequence(PoemsMobileTabActivity activity) {
		return activity.tagSequence;
	}

	/**
	 * Stores the sequence number that the next JPush tag call starts from.
	 */
	public static void setTagSequence(PoemsMobileTabActivity activity, int count) {
		activity.tagSequence = count;
	}

	/**
	 * Replaces the list outright; showAnnouncementDialog reads whatever was stored last.
	 */
	public static void setAnnouncements(PoemsMobileTabActivity activity, ArrayList announcements) {
		activity.announcements = announcements;
	}

	/** The account's forms still to approve (GetApproveFormList), which the popup chain checks. */
	public static List getItems(PoemsMobileTabActivity activity) {
		return activity.accountTypes;
	}

	// ---- Login: result, second password, 2FA

	public static void handleLoginResult(PoemsMobileTabActivity activity) {
		activity.handleLoginResult();
	}

	public static void onLoginSuccess(PoemsMobileTabActivity activity) {
		activity.onLoginSuccess();
	}

	/**
	 * The three arguments are passed straight to show2FaLoginDialog.
	 */
	public static void show2FaLogin(PoemsMobileTabActivity activity, String manualCode,
			String authenticatorURL, Boolean useAuthenticator) {
		activity.show2FaLoginDialog(manualCode, authenticatorURL, useAuthenticator);
	}

	/**
	 * Passes the setup code on to show2FaBindingDialog.
	 */
	public static void show2FaBinding(PoemsMobileTabActivity activity, String manualCode) {
		activity.show2FaBindingDialog(manualCode);
	}

	/** Back from an app store link: the binding dialog comes back for the setup code. */
	public static void showBindingDialog(PoemsMobileTabActivity activity, Dialog bindingDialog) {
		bindingDialog.show();
	}

	/** The push dialog's "OTP" button: log in with a passcode instead. */
	public static void handleTokenLogin(PoemsMobileTabActivity activity, Button loginButton) {
		activity.handleTokenLogin(loginButton);
	}

	public static void showPhkKeyDetail(PoemsMobileTabActivity activity) {
		activity.showPhkKeyDetail();
	}

	/** The forced password change (SMS code and new password). */
	public static void showSmsVerificationDialog(PoemsMobileTabActivity activity, String message) {
		activity.showSmsVerificationDialog(message);
	}

	/**
	 * Called from the checkVersion reply handler built in checkAppVersion.
	 */
	public static void handleVersionResult(PoemsMobileTabActivity activity) {
		activity.handleVersionResult();
	}

	/**
	 * Also reached from the delayed runnable in onCreate.
	 */
	public static void applyOtpFromIntent(PoemsMobileTabActivity activity, Intent intent) {
		activity.applyOtpFromIntent(intent);
	}

	/**
	 * Called from the Logout reply handler.
	 */
	public static void resetLogin(PoemsMobileTabActivity activity) {
		activity.resetLogin();
	}

	// ---- After login: products, tabs, then the popup chain GBM, BMW, BCAN, HKBCAN, FPL and the
	// change-password disclaimer

	/**
	 * GetPOEMSProduct has set the product flags, so the tab group can open the landing product's
	 * menu; the forms to approve are loaded next and start the popup chain.
	 */
	public static void onBackgroundDone(PoemsMobileTabActivity activity) {
		activity.initTabs();
		activity.hideKeyboardAndLoad();
		activity.loadApproveFormList();
	}

	/**
	 * Called from loadApproveFormList once accountTypes holds the new codes.
	 */
	public static void checkGbmPopup(PoemsMobileTabActivity activity) {
		activity.checkGbmPopup();
	}

	public static void showGbmDialog(PoemsMobileTabActivity activity, String status) {
		activity.showGbmDialog(status);
	}

	public static void checkBmwPopup(PoemsMobileTabActivity activity) {
		activity.checkBmwPopup();
	}

	public static void showBmwAgreementDialog(PoemsMobileTabActivity activity, String status) {
		activity.showBmwAgreementDialog(status);
	}

	/**
	 * Reached from the BMW step and from the GBM answer.
	 */
	public static void checkBcanLoginForm(PoemsMobileTabActivity activity) {
		activity.checkBcanLoginForm();
	}

	public static void handlePopupResponse(PoemsMobileTabActivity activity, String status) {
		activity.handlePopupResponse(status);
	}

	public static void checkHkbcanPopup(PoemsMobileTabActivity activity) {
		activity.checkHkbcanPopup();
	}

	public static void showHkbcanDialog(PoemsMobileTabActivity activity, String status) {
		activity.showHkbcanDialog(status);
	}

	/**
	 * Reached from the HKBCAN step and from both HKBCAN dialog buttons.
	 */
	public static void showFplPopup(PoemsMobileTabActivity activity) {
		activity.showFplPopup();
	}

	public static void showFplDialog(PoemsMobileTabActivity activity, String status) {
		activity.showFplDialog(status);
	}

	public static void showChangePwdDisclaimer(PoemsMobileTabActivity activity) {
		activity.showChangePwdDisclaimer();
	}

	/** The chain is through: the main content and the device-binding check. */
	public static void onSyncDone(PoemsMobileTabActivity activity) {
		activity.showMainContent();
	}

	// ---- Push registration

	public static void saveRegistrationId(PoemsMobileTabActivity activity, Context context, String registrationId) {
		activity.saveRegistrationId(context, registrationId);
	}

	/**
	 * Stores the type in the same private preferences file as the push ids.
	 */
	public static void savePushNotificationType(PoemsMobileTabActivity activity, Context context, String pushType) {
		activity.savePushNotificationType(context, pushType);
	}

	public static void saveJpushRegId(PoemsMobileTabActivity activity, Context context, String registrationId) {
		activity.saveJpushRegId(context, registrationId);
	}

	/**
	 * A failed retry opens a new prompt through here.
	 */
	public static void showRetryDialog(PoemsMobileTabActivity activity, String message) {
		activity.showRetryDialog(message);
	}

	/** Creates the timer of the notification ticker; onResume schedules the ticker. */
	public final void startPollTimer() {
		pollTimer = new Timer(TAG_TIMER, true);
	}

	/** Creates the timer that re-arms the refresh button; onRefreshClick schedules on it. */
	public final void startNotifyTimer() {
		notifyTimer = new Timer("refresh_timer", true);
	}
}
