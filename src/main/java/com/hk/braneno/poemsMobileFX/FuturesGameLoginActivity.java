/*
 * Login screen for the futures game. onLoginClick normalizes the user id, stores it and the
 * password, cut to 10 characters, in AppGlobals.AppState.sortOrder and sortField, disables the
 * login button and calls requestLogin. requestLogin runs the loginFuturesGame OrderStatusTask,
 * whose handler calls checkAccountStatus to branch on AppState.statusFlag. Failure flags show a
 * message and re-enable the button, while P or X opens the agreement dialog, whose accept button
 * leads to openFuturesGameMenu. Choosing a language saves the code and restarts the activity with
 * its own intent, and the back key asks before exiting.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.OrderStatusTask;

public class FuturesGameLoginActivity extends BaseActivity2{

	

	public EditText userIdField;
	public EditText passwordField;
	/**
	 * Set to this activity in onCreate; the dialogs and the login task use it, so it is null until
	 * onCreate has run.
	 */
	public Context context;
	public Button loginButton;
	public OrderStatusTask loginTask = null;
	
	
	/**
	 * Used by onTermsClick to load the agreement HTML string into the dialog's WebView with an
	 * empty base URL.
	 */
	private void loadAgreement(Dialog d){
		final WebView wv = (WebView)d.findViewById(R.id.webviewAgreement);
		wv.loadDataWithBaseURL("", this.getString(R.string.agreement),
				"text/html", "utf-8", "");
		wv.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
	}
	/**
	 * Shows the agreement with accept and reject buttons. Each button first disables both buttons,
	 * so a second tap cannot act again while the dialog closes.
	 */
	public void showAgreementDialog(){
		final Dialog d = new Dialog(context);
        d.setTitle(this.getString(R.string.terms_conditions_zh_2));
        d.setContentView(R.layout.agreement);
        // The back key cannot close the agreement dialog
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		       // Returning true consumes the back key, so the dialog stays open until accept or
		       // reject is tapped.
		       if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	   return true;
		       }	
				return false;
			}
		});

        final WebView wv = (WebView)d.findViewById(R.id.webviewAgreement);
		wv.loadDataWithBaseURL("", this.getString(R.string.agreement),
					"text/html", "utf-8", "");
        wv.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        final Button accept = (Button) d.findViewById(R.id.agree_btn_accept);
        final Button reject = (Button) d.findViewById(R.id.agree_btn_reject);
        accept.setOnClickListener(new Button.OnClickListener(){

           public void onClick(View v) {
                   final Button accept = (Button)v;
                   accept.setEnabled(false);
                   reject.setEnabled(false);
                   try{
                       if(d != null && d.isShowing())
                           d.dismiss();
                   }catch(Exception e){
						e.printStackTrace();
                   }
                   // Runs after the dismiss attempt; a dismiss error is only logged, so it cannot
                   // stop the menu from opening.
                   FuturesGameLoginActivity.this.openFuturesGameMenu();
               }

           });
           reject.setOnClickListener(new Button.OnClickListener(){

           public void onClick(View v) {
                   final Button reject = (Button)v;
                   accept.setEnabled(false);
                   reject.setEnabled(false);
                  // Rejecting re-enables the login button that onLoginClick disabled, so the user
                  // can try again.
                  FuturesGameLoginActivity.this.loginButton.setEnabled(true);
                   try{
                       if(d != null && d.isShowing())
                           d.dismiss();
                   }catch(Exception e){
						e.printStackTrace();
                   }

           }

           });
       d.show();
	}
	

	
	public final void requestLogin(){
		// Trims the field again and overwrites sortOrder, so the stored id matches the field
		// exactly.
		this.userIdField.setText(this.userIdField.getText().toString().trim());
		AppGlobals.AppState.sortOrder=this.userIdField.getText().toString();
		Handler h = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				checkAccountStatus();
			}
		};
		// context must be an Activity for this cast; onCreate sets it to this.
		loginTask = new OrderStatusTask("loginFuturesGame", (Activity)context, h,
				true);
		loginTask.execute(0);
	}

	
	public final void checkAccountStatus(){
		if(AppGlobals.AppState.statusFlag.equals("F") || AppGlobals.AppState.statusFlag.equals("null") ){
			AppUtils.showMessageDialog(this.getString(R.string.login_fail_zh), this);
			loginButton.setEnabled(true);
		}else if(AppGlobals.AppState.statusFlag.equals("S")){
			AppUtils.showMessageDialog(this.getString(R.string.account_frozen_zh), this);
			loginButton.setEnabled(true);
		}else if(AppGlobals.AppState.statusFlag.equals("P") || AppGlobals.AppState.statusFlag.equals("X")){
			this.showAgreementDialog();
			return;
		}else if(AppGlobals.AppState.statusFlag.equals("I")){
			loginButton.setEnabled(true);
			return;
		}else if(AppGlobals.AppState.statusFlag.equals("E")){
			return;
		}else{
			loginButton.setEnabled(true);
			return;
		}		
	}
	
	public final void openFuturesGameMenu(){
		((Button) this.findViewById(R.id.poems_login_btn)).setEnabled(true);
		Intent intent = new Intent(this, FuturesGameTabGroupActivity.class);
		this.startActivity(intent);
	}
	
	public void onLanguageSelected(String code){
		// versionCode carries the chosen language code ("EN" or "ZH"). It is saved, applied to
		// this context's locale, and then the activity restarts so onCreate reloads the language
		// setting.
		AppGlobals.AppState.versionCode = code;
		AppUtils.saveDefaultLanguage(this);
		AppUtils.wrapContextLocale(this,AppGlobals.AppState.versionCode);
		restartActivity();

	}
	
	
	
	public final void confirmExit(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setPositiveButton(this.getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int id) {
			 FuturesGameLoginActivity.this.finish();
			}
		 });
		 builder.setNegativeButton(this.getString(R.string.cancel_zh),null);
		 builder.setMessage(this.getString(R.string.exitMsg_zh));
		 builder.setTitle(this.getString(R.string.app_name));
		 builder.show();
	}
	

		 

	/**
	 * Reuses the current intent, so the new instance gets the same extras; finish is called before
	 * startActivity.
	 */
	public final void restartActivity(){
		Intent intent = this.getIntent();
		this.finish();
		this.startActivity(intent);
	}
	
    @Override
    public void onBackPressed() {
    	// Back never leaves directly; it goes through the confirmExit dialog.
    	this.confirmExit();
    }
	
    public void onContactClick(View v){
    	// ACTION_DIAL opens the dialer with the contact number filled in; the user still has to
    	// place the call.
    	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(this.getString(R.string.contact_foreignfuture_uri))); 
		this.startActivity(intent); 
    }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so the language is set ahead of layout
		// inflation.
		AppUtils.loadLanguageSetting(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.futures_game_login);
		userIdField = (EditText) findViewById(R.id.txt_user_id);
		passwordField = (EditText) findViewById(R.id.txt_password);	

		// The user id field is prefilled from poemsId after loadUserId runs.
		AppUtils.loadUserId(this);
		userIdField.setText(AppGlobals.AppState.poemsId);

		loginButton = (Button) findViewById(R.id.poems_login_btn);
		context = this;

	
	}
	
    public void onFaceBookClick(View v){
    	Intent intent = new Intent(Intent.ACTION_VIEW, 
	    		Uri.parse(this.getString(R.string.facebook_uri)));
		this.startActivity(intent);
    }

	public void onLoginClick(View v) {
		AppUtils.resetSession();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(userIdField.getWindowToken(), 0);
		// Click handlers run on the UI thread, so runOnUiThread runs this at once, before
		// sortOrder is read below. For example, " ab12 " becomes "AB12".
		FuturesGameLoginActivity.this.runOnUiThread(new Runnable() {
	
			@Override
			public void run() {
				((Button) FuturesGameLoginActivity.this
						.findViewById(R.id.poems_login_btn)).setEnabled(false);
				userIdField.setText(userIdField.getText().toString().trim().toUpperCase());
			}
		});

		AppGlobals.AppState.sortOrder = this.userIdField.getText().toString();

		// Only the first 10 characters of the password are used
		AppGlobals.AppState.sortField = passwordField.getText().toString().length() > 10 ? passwordField
						.getText().toString().substring(0, 10) : passwordField
						.getText().toString();

		// sortOrder and sortField are set before the task starts. For example, a 12-character
		// password "abcdefghijkl" is stored as "abcdefghij", while one of 10 or fewer characters
		// is stored whole.
		this.requestLogin();
		
	}
	
	
	/**
	 * Read-only view of the same agreement: the accept panel is hidden and no back-key listener is
	 * set, so back closes this dialog.
	 */
	public void onTermsClick(View v){
		final Dialog d = new Dialog(context);
        d.setTitle(this.getString(R.string.terms_conditions_zh_2));
        d.setContentView(R.layout.agreement);

        LinearLayout acceptPanel = (LinearLayout)d.findViewById(R.id.acceptPanel);
        acceptPanel.setVisibility(View.GONE);
        this.loadAgreement(d);

        d.show();
	}
	
	
	public void onTwitterClick(View v){
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(this.getString(R.string.twitter_uri)));
		this.startActivity(intent);
	}

	public void onYouTubeClick(View v){
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(this.getString(R.string.youtube_uri)));
		this.startActivity(intent);		
	}
	
	public void showLanguageSelection(View v) {
            try{
            final Dialog d = new Dialog(this);
            d.setTitle(this.getString(R.string.changeLanguage));
            d.setContentView(R.layout.language_selection_dialog);
            LinearLayout panel = (LinearLayout) d
                    .findViewById(R.id.SelectionPanel);
            final List<String> languages = new ArrayList<String>();
            languages.add("English");
            languages.add("中文繁體");
            
            // Codes are matched to languages by position: "English" at index 0 gives "EN" and the
            // second entry gives "ZH". A new language needs its code at the same index.
            final String[] languageCodes = new String[]{"EN","ZH"};
            
            

            for(final String name : languages){
                // Each option is a centered TextView inside its own clickable LinearLayout, and
                // each layout is added to SelectionPanel.
                TextView t = new TextView(context, null);
                t.setText(name);
                t.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                t.setGravity(Gravity.CENTER);
                t.setTextSize(30);
                t.setTextColor(getResources().getColor(R.color.record_font_color));
                LinearLayout root = new LinearLayout(context, null);
                root.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try{
                            if(d != null && d.isShowing())
                                d.dismiss();
                        }catch(Exception e){
							e.printStackTrace();
                        }
                        // indexOf finds the tapped name's position, which selects its code; the
                        // dialog is dismissed before the activity restarts.
                        FuturesGameLoginActivity.this.onLanguageSelected(languageCodes[languages.indexOf(name)]);
                    }

                });
                root.addView(t);
                root.setBackgroundResource(R.drawable.record_bg);
                panel.addView(root);
            }
            d.show();
            
        }catch(Exception e){
			// Any failure while building the dialog is only logged.
			e.printStackTrace();
        }




	}
	

}
