package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.BaseActivity;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;
import unnamed.PushHelper;
import unnamed.TabController;

public class PoemsMobileTabActivity extends BaseActivity implements SensorEventListener, PushHelper.Callback
{
	public Context context;
	public Handler workerHandler;	
	
	public ProgressDialog progressDialog;
	
	public Dialog dialog;

	public TabController tabController;

	public SensorManager sensorManager;

	public LinearLayout contentLayout;
	public LinearLayout headerPanel;

	public FrameLayout adContainer;
	
	public RelativeLayout headerLayout;
	public RelativeLayout contentLayout2;
	public RelativeLayout bottomBar;
	
	public float lastAccelY;
	public float accelX;
	public float accelZ;
	public float accelY;
	public float accelY2;
	public Resources resources;

	public boolean firstLaunch = true;
	public String accountId = "";
	

	public String resultText;
	
	public EditText passwordField;
	public EditText passwordInput;
	public ImageButton passwordToggle;
	
	public ArrayList announcements;
	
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


			// Same order as the languages list above: English, ZH, GB.
			final String[] codes = {"EN", "ZH", "GB"};

			for (final String language : languages)
			{
				// Uses the context field, so it must be assigned before this dialog is opened.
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

						// Display names and codes are matched by position, so both lists must be
						// kept in the same order. If two display names are equal, indexOf returns
						// the first one and both rows set the same code.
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
	 * Creates the spinner dialog that the login steps show and dismiss. It must be created before
	 * any of them look for it.
	 */
	public final void initProgressDialog() {
		progressDialog = new LoadingDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.Loading)); 
	}
	
	public final void initViews() 
	{
		resources = getResources(); 
		// Converts dp to pixels for the current screen density. At density 2.0, 50dp gives 100px
		// and 90dp gives 180px.
		lastAccelY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics()); 
		accelX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, resources.getDisplayMetrics());
		accelZ = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, resources.getDisplayMetrics());
		accelY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
		accelY2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
		
		contentLayout = (LinearLayout) findViewById(R.id.poems_bar);
		headerPanel = (LinearLayout) findViewById(R.id.top_bar);



		adContainer = (FrameLayout) findViewById(android.R.id.tabcontent);
		
		headerLayout = (RelativeLayout) findViewById(R.id.tab_relative_layout);
		contentLayout2 = (RelativeLayout) findViewById(R.id.login_page);
		bottomBar = (RelativeLayout) findViewById(R.id.free_quote_page);
		
		passwordField = (EditText) findViewById(R.id.txt_user_id);
		passwordInput = (EditText) findViewById(R.id.txt_password);
		passwordToggle = (ImageButton) findViewById(R.id.password_toggle);
		
		AppConfig.titleView = (TextView) findViewById(R.id.menu_logo_name);
		AppConfig.priceView = (TextView) findViewById(R.id.menu_watchlist_text);
		AppConfig.changeView = (TextView) findViewById(R.id.menu_order_text);
		AppConfig.volumeView = (TextView) findViewById(R.id.menu_position_text);
		

		Common.SettingsStore.getInstance(context).loadUser();
		passwordField.setText(AppConfig.AppState.memoText);
		// Copied into the field and then cleared, so the value is shown once. performLogin sets it
		// again on the next attempt.
		AppConfig.AppState.memoText = "";
		AppConfig.AppState.showAlert = false;
		AppConfig.AppState.keyCode = "";
		AppConfig.AppState.jobId = "";
	}
	
	/**
	 * Clears the view's previous content and loads the agreement text into the dialog's web view.
	 */
	public final void loadAgreement(Dialog params)
	{
		WebView webview = (WebView) params.findViewById(R.id.webviewAgreement);
		webview.removeAllViews();
		webview.reload();
        webview.clearFormData();
        // The agreement HTML comes from a string resource and is loaded with an empty base URL.
        webview.loadDataWithBaseURL("", getString(R.string.agreement), "text/html", "utf-8","");
        // Mode 0 is WebSettings.LOAD_DEFAULT.
        webview.getSettings().setCacheMode(0);
	}
	
	public final void resetLogin()
	{
		AppConfig.AppState.showAlert = false;
		Common.AppUtils.returnToLogin(this);
	}
	
	public final void performLogin()
	{
		// The trimmed id is written back so that the field, memoText and the saved user all hold
		// the same value.
		passwordField.setText(passwordField.getText().toString().trim());
		AppConfig.AppState.memoText = passwordField.getText().toString();
		AppConfig.AppState.hasNetwork = ((CheckBox) findViewById(R.id.chkRememberPWD4Trade)).isChecked();
		
		Common.SettingsStore.getInstance(this).saveUser();
		Common.SettingsStore.getInstance(this).saveSettings();

		
		AsyncLoader.load(this, new BackgroundTask() {
			@Override
			public String execute() {
				return WebServiceActivity.loginRequest(getContext2(PoemsMobileTabActivity.this));
			
			}
		}, new LoadCallback() {
			// Success only means the request returned. The outcome is decided later from
			// statusFlag by handleLoginResult.
			@Override
			public void onSuccess(Context context, Object result) {
				String loginResult = (String) result;
				View loginButtonx = (Button) findViewById(R.id.poems_login_btn);
				
				// The password field is cleared once the request returns, whatever the outcome.
				getPasswordInput(PoemsMobileTabActivity.this).setText("");
				((Button) loginButtonx).setEnabled(true);
				// Stores the raw server answer, which handleLoginResult branches on.
				AppConfig.AppState.statusFlag = loginResult;
				resetState(PoemsMobileTabActivity.this);
			}

			@Override
			public void onError(Context context, Exception error) {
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
	
	public final void handleLoginResult()
	{
		final Button loginButton = (Button) findViewById(R.id.poems_login_btn);
		// The password is cleared before any branch runs, so every outcome leaves the field empty.
		passwordInput.setText("");
		try {
			// The null test must come first, because every later branch calls equals or substring
			// on the flag.
			if(AppConfig.AppState.statusFlag == null) {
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
			if(AppConfig.AppState.statusFlag.equals("F") || AppConfig.AppState.statusFlag.equals("null"))
			{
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
			else if(AppConfig.AppState.statusFlag.equals("E"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				showMessageDialog(getString(R.string.login_fail_cs));
				loginButton.setEnabled(true);
				return;
			}
			else if(AppConfig.AppState.statusFlag.equals("S"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				showMessageDialog(getString(R.string.account_frozen_zh));
				loginButton.setEnabled(true);
				return;
			}
			else if(AppConfig.AppState.statusFlag.equals("B"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				showMessageDialog(getString(R.string.your_online_trading_service_has_been_blocked));
				loginButton.setEnabled(true);
				return;
			}
			else if(AppConfig.AppState.statusFlag.equals("4"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				showMessageDialog(getString(R.string.access_not_available_phillip_pro));
				loginButton.setEnabled(true);
				return;
			}
			else if(AppConfig.AppState.statusFlag.substring(0,1).equals("P"))
			{
				String[] status = AppConfig.AppState.statusFlag.split("~:~");
				showSecondLoginDialog(status[1]);
				loginButton.setEnabled(true);
				return;
			}
			else if(AppConfig.AppState.statusFlag.equals("M"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				showMessageDialog(getString(R.string.msg_maintenance));
				loginButton.setEnabled(true);
				return;
			}
			else if (AppConfig.AppState.statusFlag.substring(0,1).equals("V")){
				
				AsyncLoader.load(PoemsMobileTabActivity.this, new BackgroundTask() {

					@Override
					public String execute()  {
						
						return  WebServiceActivity.ForceUpdPwd_getPopupStatus(PoemsMobileTabActivity.this);
					
					}
				}, new LoadCallback() {

					
					@Override
					public void onSuccess(Context context, Object result) {
						String Popup = (String) result;
						if (getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
							getProgressDialog(PoemsMobileTabActivity.this).dismiss();
						}
						
						// "T" means the password-update prompt is shown first. The status is sent
						// only after the user taps OK, and the QR code follows only when that
						// request succeeds. Any other value goes straight to the QR code.
						if(Popup.equals("T")){
							AlertDialog.Builder builder = new AlertDialog.Builder(PoemsMobileTabActivity.this);
							 builder.setMessage(R.string.force_upd_pwd_msg);
							 builder.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface dialog, int id) {
									// The progress dialog is shown again while the status request
									// runs. Both callbacks below dismiss it.
									if (getProgressDialog(PoemsMobileTabActivity.this) != null) {
										getProgressDialog(PoemsMobileTabActivity.this).show();
									}
									
									AsyncLoader.load(PoemsMobileTabActivity.this, new BackgroundTask() {

										@Override
										public String execute()  {
											
											return  WebServiceActivity.ForceUpdPwd_setStatus(PoemsMobileTabActivity.this);
										
										}
									}, new LoadCallback() {
										
										@Override
										public void onSuccess(Context context, Object result) {
											if (getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
												getProgressDialog(PoemsMobileTabActivity.this).dismiss();
											}

											String[] status = AppConfig.AppState.statusFlag.split(";");
											String Domain = "";
											if(status.length > 1)
												Domain = status[1];
											showQrCode(PoemsMobileTabActivity.this, Domain);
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

						// The domain is the second ";"-separated field, so "V;host" gives "host".
						// A flag with no ";" leaves the domain empty.
						String[] status = AppConfig.AppState.statusFlag.split(";");
						String Domain = "";
						if(status.length > 1)
							Domain = status[1];
						showQrCode(PoemsMobileTabActivity.this, Domain);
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
			
				
				// The button is re-enabled inside the callbacks above, not here, so it stays
				// disabled until the status request finishes.
				return;
			}
			else if(AppConfig.AppState.statusFlag.substring(0,1).equals("C"))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				showCreateSecondPasswordDialog();
				loginButton.setEnabled(true);
				return;
			}
			else if(AppConfig.AppState.statusFlag.substring(0,7).equals("2FAPUSH"))
			{
				// The progress dialog and the button are left to the called method, unlike the
				// other branches.
				showTwoFactorPushDialog(loginButton);
				return;
			}
			else if(AppConfig.AppState.statusFlag.substring(0,3).equals("2FA"))
			{
				handleTokenLogin(loginButton);
				return;
			}
			else if (Common.AppUtils.checkSessionExpired(AppConfig.AppState.statusFlag))
			{
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				// The cast requires the context field to hold an Activity.
				Common.AppUtils.handleSessionExpired((Activity)context);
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
				showMessageDialog(getString(R.string.unknown_fail_zh));
				loginButton.setEnabled(true);
				return;
			}
		} catch (final Exception e) {
			// Catches parse errors from the branches above, such as short flags or a missing
			// "~:~", and shows the generic login failure.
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
		// A dialog shown on a finishing activity has no valid window, so the message is dropped
		// instead.
		if (!this.isFinishing()) {
			builder.show();
		}
	}
	

	/**
	 * Downloads one image in the background and shows the given dialog once it is set. Only the
	 * first URL passed to execute is used.
	 */
	public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

		  public ImageView imageView;
		  public Dialog dialog;

		  public ImageLoadTask(Activity activity, ImageView imageView, Dialog dialog) {
			  this.imageView = imageView;
			  this.dialog = dialog;
		  }

		  @Override
		  public Bitmap doInBackground(String... urls) {
		    String urlOfImage = urls[0];
		    // Stays null if the download or decode fails. The image view is then cleared, and the
		    // dialog is still shown.
		    Bitmap logo = null;
		    try {
		      InputStream is = new URL(urlOfImage).openStream();
		      /*
				 * decodeStream(InputStream is) creates Bitmap object from given
				 * InputStream
				 */
		      logo = BitmapFactory.decodeStream(is);



		    } catch (Exception e) { // Catch the download exception
		      Log.e("Error Message", e.getMessage());
		      e.printStackTrace();
		    }
		    return logo;
		  }

		  @Override
		  public void onPostExecute(Bitmap result) {
		    displayImage(result); // Causes the Bitmap to be displayed in the
		    					  // UI
		  }

		  protected void displayImage(Bitmap bitmap) {
			  imageView.setImageBitmap(bitmap);
				try {
					// The loading spinner is closed before the dialog appears, so the two are not
					// on screen together.
					if (getProgressDialog(PoemsMobileTabActivity.this) != null && getProgressDialog(PoemsMobileTabActivity.this).isShowing()) {
						getProgressDialog(PoemsMobileTabActivity.this).dismiss();
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
				// The dialog is shown only after the bitmap is set, so it opens with the image
				// already in place.
				dialog.show();
		  }

		}
}
