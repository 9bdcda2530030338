package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import java.util.ArrayList;
import unnamed.BaseActivity;
import unnamed.OrderStatusTask;
import unnamed.PushHelper;

/**
 * Activity that hosts the second-password dialogs. The fields focusedDigit, codeInput,
 * newPasswordInput, firstDigitEntered and isAuthenticated are reused by every second-login dialog,
 * so each call to showSecondLoginDialog overwrites what the last one left.
 */
public class PoemsMobileTabActivity extends BaseActivity implements
		SensorEventListener, PushHelper.Callback {

	public Context context;// 获取当前 context
	public Handler handler;
	public ProgressDialog progressDialog;
	public String statusMessage;

	public String accountId = "";
	public Boolean isAuthenticated = false;
	public Boolean firstDigitEntered = false;
	public EditText newPasswordInput;
	public EditText codeInput;
	public RelativeLayout bottomBar;
	public EditText focusedDigit;
	public ArrayList announcements;
	public Resources resources;

	/**
	 * Shows the dialog for setting a second password. The password is sent only if both entries
	 * match, it is exactly 8 characters, and AppUtils.isAlphanumeric accepts it.
	 */
	public final void showCreateSecondPasswordDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(getString(R.string.set_second_pw));
		dialog.setContentView(R.layout.create_second_password);
		// 设置我们自己定义的布局文件作为弹出框的Content
		TextView txtAcc = (TextView) dialog.findViewById(R.id.txtAcc);
		txtAcc.setText(AppGlobals.session.accountId);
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
				// Both entries are trimmed, so surrounding spaces neither count toward the 8
				// characters nor cause a mismatch.
				String pwd1 = secPasswd1.getText().toString().trim();
				String pwd2 = secPasswd2.getText().toString().trim();
				// The mismatch check comes before the length check, so two different entries of
				// wrong length report the mismatch.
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
					// The handler is created inside a click callback on the main thread, so
					// handleMessage also runs there and can show toasts and dismiss the dialog.
					Handler dataHandler = new Handler() {

						@Override
						public void handleMessage(Message m) {
							String responseResult = (String) getDataManager(
									PoemsMobileTabActivity.this).result;
							// The result is compared against "T" and "F". Any other value shows no
							// toast, but the dialog is still dismissed below.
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
					// result back through getDataManager rather than from the message.
					PoemsMobileTabActivity.setDataManager(PoemsMobileTabActivity.this, dm);
					PoemsMobileTabActivity.getDataManager(PoemsMobileTabActivity.this).execute( Integer.valueOf(0) );
				}
			}
		});
		dialog.show();
	}

	/**
	 * Shows the second-login dialog. It highlights and enables three of the eight password boxes,
	 * chosen by the first three characters of positionStr. Each character is used as a box number
	 * from 1 to 8.
	 */
	public final void showSecondLoginDialog(final String positionStr) {
		final Dialog dialog = new Dialog(context);//创建对话框
		dialog.setTitle(getString(R.string.verify_second_pw));//对话框标题
		dialog.setContentView(R.layout.second_login);////设置我们自己定义的布局文件作为弹出框的Content
		//验证数字
		if (!AppUtils.isDouble(positionStr)) {
			showMessageDialog(getString(R.string.unknown_exception));
			// The caller's progress dialog is closed on this early return too, so it does not stay
			// on screen when the login dialog never appears.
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
		txtAcc.setText(AppGlobals.session.accountId);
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
			txtNo1.setTextColor(resources
					.getColor(R.color.red));
			secPasswd1.setEnabled(true);
			secPasswd1.requestFocus();
			// The keyboard is requested in onShow, because showSoftInput only takes effect once
			// the box is in a visible, focused window.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		        @Override
		        public void onShow(DialogInterface dialog) {
		            InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	mgr.showSoftInput(secPasswd1, InputMethodManager.SHOW_IMPLICIT);
		        }
		    });
			secPasswd1.addTextChangedListener(autoFocusWatcher);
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
		// This flag arms the watcher for the first box. It is set after the boxes are wired, but
		// before the dialog is shown, since no text can arrive until then.
		firstDigitEntered = true;
		//第三个位置
		switch (Integer.parseInt(posThird)) {
		case 1:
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
		// The positions and all eight boxes are handed over, so the listener can read the three
		// chosen digits.
		btn_ok.setOnClickListener(new PasswordConfirmClickListener(this,
						posFirst, secPasswd1, secPasswd2, secPasswd3,
						secPasswd4, secPasswd5, secPasswd6, secPasswd7,
						secPasswd8, posSecond, posThird, dialog));

		// The progress dialog is closed just before the login dialog appears, so the two are never
		// on screen together.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		dialog.show();

	}
}
