/*
 * Lets the user view and change push notification settings: bound account, message language, news
 * and order-confirmation flags, and a locally stored check-binding flag. onCreate fetches the
 * current settings, and its callback parses them into AppState.DeviceInfo before initViews fills
 * the views and wires their listeners. The language picker and most toggles only change what is on
 * screen. saveSettings, run after the user confirms the Save dialog, writes the flags and chosen
 * language into AppState.DeviceInfo and sends the flags and the account-binding choice to the
 * server. The check-binding toggle instead saves its value as soon as it changes.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Iterator;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

/**
 * @category Notification Center Screen to manage notification settings
 */
public class NotificationCenterActivity extends BaseActivity2 {

	/**
	 * Holds the parent activity hosting this screen; the fetch callback casts it to
	 * PoemsMobileFXTabGroupActivity to go back, so the screen has to run inside that group.
	 */
	public Context context;
	public TextView languageView;
	public TextView accountView;
	public ToggleButton accountBindingToggle;
	public ToggleButton checkBindingToggle;
	public ToggleButton newsToggle;
	public ToggleButton orderToggle;
	/**
	 * Holds the latest OrderStatusTask started; each callback reads the result through getTask
	 * when its message arrives.
	 */
	public OrderStatusTask task;
	/**
	 * languageNames and languageCodes are parallel lists: the name at index i is the one shown for
	 * the code at index i.
	 */
	public ArrayList languageNames = new ArrayList();;
	public ArrayList languageCodes = new ArrayList();

	
	public static OrderStatusTask getTask(NotificationCenterActivity activity) {
		return activity.task;
	}

	
	@Override
	public void onCreate(Bundle icicle) {
		// context is taken before super.onCreate and is used to inflate the layout below.
		this.context = getParent();
		super.onCreate(icicle);
		View view_ZH = LayoutInflater.from(this.context).inflate(R.layout.notification_center, null);
		setContentView(view_ZH);

		ScreenNames s = null;
		AppState.currentScreenName = s.notificationFunction;

		Handler getCallBack = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The limit -1 keeps trailing empty fields, so "1~:~ACC~:~en~:~" splits into four
				// parts with an empty flags string. The fields are, in order, status, bound
				// account, language and flags.
				String[] result = ((String) getTask(NotificationCenterActivity.this).result).split("~:~", -1);
				
				// split always returns at least one element, so result[0] can be read before the
				// length check. A reply of "F", or one with no separator, is treated as
				// unsupported and the screen goes back.
				if(result[0].equals("F") || result.length <= 1){
					AppUtils.showMessageDialog(NotificationCenterActivity.this.context.getString(R.string.msg_notSupportNotification), context);
					((PoemsMobileFXTabGroupActivity) NotificationCenterActivity.this.context).onBackPressed();
					return;				
				}
				
				// regStatus is updated only when the first field parses as a number; otherwise it
				// keeps its previous value.
				if(AppUtils.isDouble(result[0])){
					AppState.DeviceInfo.regStatus = Integer.valueOf(result[0]);	
				}
				AppState.DeviceInfo.boundAccount = result[1];
				// Upper-casing lets a lower-case code such as "en" match the "EN" entry that
				// initViews looks up.
				AppState.DeviceInfo.language = result[2].toUpperCase();
				AppState.DeviceInfo.promoFlags = result[3];
				
				if (AppState.DeviceInfo.tagStatus.equals("") && !AppState.DeviceInfo.jpushRegId.equals("")) {
					if(AppState.DeviceInfo.promoFlags.contains("N") == false){
					}
				}

				// Views are filled only after the settings arrive, because they read the
				// DeviceInfo values set above.
				initViews();
			}
		};

		task = new OrderStatusTask("GetUserNotification",
				(Activity) this.context, getCallBack, true);
		task.execute(0);
	}

	/**
	 * Fills the language lists and the views from DeviceInfo, then attaches the listeners. Each
	 * call appends to the language lists, so it is meant to run once, from the fetch callback.
	 */
	public void initViews(){
		languageCodes.add("EN");
		languageCodes.add("ZH");
		languageNames.add("English");
		languageNames.add(getString(R.string.ZH));

		ScreenNames s = null;
		AppState.currentScreenName = s.notificationFunction;

		accountView = (TextView) this.findViewById(R.id.txtAccount);
		accountView.setText(AppState.DeviceInfo.boundAccount);
		
		languageView = (TextView) this.findViewById(R.id.txtLanguage);
		// DeviceInfo.language has to be EN or ZH here: indexOf returns -1 for any other code, and
		// get(-1) throws.
		int langIndex = languageCodes.indexOf(AppState.DeviceInfo.language);
		languageView.setText((String)languageNames.get(langIndex));
		
		LinearLayout panel = (LinearLayout) this.findViewById(R.id.gcmLanguagePanel);
		
		panel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onLanguageClick(v);
			}
		});
		
		accountBindingToggle = (ToggleButton) this.findViewById(R.id.toggleAccBinding);
		boolean isBindingAcc =  AppState.DeviceInfo.boundAccount.equals(AppState.poemsId);
		// The binding toggle starts checked only when the bound account equals AppState.poemsId.
		if (isBindingAcc) {
			accountBindingToggle.setChecked(true);
		}else{
			accountBindingToggle.setChecked(false);
		}
		
		// Listeners are attached after the initial setChecked calls, so setting the starting state
		// does not run them.
		accountBindingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {			 
				// Unbinding is not possible from this screen: unchecking shows a message and
				// checks the toggle again. That second call re-enters this listener with isChecked
				// true, which does nothing.
				if(!isChecked){
					AppUtils.showMessageDialog(NotificationCenterActivity.this.getString(R.string.msg_unbound), context);
					accountBindingToggle.setChecked(true);
				}
			 }
		});
		
		checkBindingToggle = (ToggleButton) this.findViewById(R.id.toggleCheckBinding);
		// The check-binding state comes from AppState.SymbolInfo.typeCode, where "T" means on.
		boolean isBindingCheck =  AppGlobals.AppState.SymbolInfo.typeCode.equals("T");
		if (isBindingCheck) {
			checkBindingToggle.setChecked(true);
		}else{
			checkBindingToggle.setChecked(false);
		}
		
		checkBindingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	 // The change is saved with AppUtils.saveSettings as soon as the toggle moves, not
            	 // when Save is pressed. The message is shown before typeCode is written.
            	 AppUtils.showMessageDialog(getString(R.string.change_check_bind_success), context);            	
 				if(!isChecked){
 					AppGlobals.AppState.SymbolInfo.typeCode = "F";           	
             	}else{
             		AppGlobals.AppState.SymbolInfo.typeCode = "T";           	 
             	}
 				AppUtils.saveSettings(context);
			 }
		});
		
		newsToggle = (ToggleButton) this.findViewById(R.id.toggleNews);
		boolean isRcvNews =  AppState.DeviceInfo.promoFlags.contains("N");
		if (isRcvNews) {
			newsToggle.setChecked(true);
		}else{
			newsToggle.setChecked(false);
		}
		
		// The news and order toggles do nothing when they change; saveSettings reads their checked
		// state.
		newsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 }
		});
		
		orderToggle = (ToggleButton) this.findViewById(R.id.toggleOrdersConfirmation);
		boolean confirmationOnly =  AppState.DeviceInfo.promoFlags.contains("C");
		if (confirmationOnly) {
			orderToggle.setChecked(true);
		}else{
			orderToggle.setChecked(false);
		}
		
		orderToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 }
		});

		
		final Button btnSaveSettings = (Button) this.findViewById(R.id.btnSave);
		btnSaveSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Save asks for confirmation first: only the positive button runs saveSettings,
				// and the negative button just dismisses the box.
				AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
				alertbox.setMessage(getString(R.string.Confirm_change_setting));
				alertbox.setPositiveButton(NotificationCenterActivity.this
						.getString(R.string.ok_zh),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								saveSettings(v);
							}
						});
				
				alertbox.setNegativeButton(getString(R.string.cancel_zh),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								try {
									arg0.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				// display box
				alertbox.show();						
			}
		});
		
	}
	
	/**
	 * Turns the toggles into DeviceInfo.promoFlags and the picked language into
	 * DeviceInfo.language, then sends the flags and the binding choice with SetUserNotification.
	 * DeviceInfo is updated before the server answers.
	 */
	public void saveSettings(View v) {
		// Starting from "NC" with both toggles on, removing N gives "C" and appending gives "CN";
		// removing C then gives "N" and appending gives "NC". With the order toggle off, the
		// result is "N".
		if (newsToggle.isChecked()) {
			//Make sure there is only one N
			AppState.DeviceInfo.promoFlags = AppState.DeviceInfo.promoFlags.replace("N", "");
			AppState.DeviceInfo.promoFlags = AppState.DeviceInfo.promoFlags + "N";
		} else {
			AppState.DeviceInfo.promoFlags = AppState.DeviceInfo.promoFlags.replace("N", "");
		}
		
		if (orderToggle.isChecked()) {
			//Make sure there is only one C
			AppState.DeviceInfo.promoFlags = AppState.DeviceInfo.promoFlags.replace("C", "");
			AppState.DeviceInfo.promoFlags = AppState.DeviceInfo.promoFlags + "C";
		} else {
			AppState.DeviceInfo.promoFlags = AppState.DeviceInfo.promoFlags.replace("C", "");
		}
		
		// The code is found by the displayed name, so languageView must hold one of languageNames;
		// the picker only ever sets such a name.
		int langIndex = languageNames.indexOf(languageView.getText().toString());
		AppState.DeviceInfo.language = (String) languageCodes.get(langIndex);
		
		Handler getCallBack = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String result = (String) getTask(NotificationCenterActivity.this).result;
				// Only a result of "1" counts as success; any other reply shows nothing. On
				// success, a checked binding toggle also shows poemsId as the bound account.
				if (result.equals("1")) {
					if (accountBindingToggle.isChecked()) {
						accountView.setText(AppState.poemsId);
					}
					AppUtils.showMessageDialog(NotificationCenterActivity.this.getString(R.string.submit_success), context);
					if (AppState.DeviceInfo.tagStatus.equals("") && !AppState.DeviceInfo.jpushRegId.equals("")) {
						if(!AppState.DeviceInfo.promoFlags.contains("N") ){
						}
						
					}
				}
			}
		};

		// The binding flag is sent as "1" when the toggle is checked and as "0" otherwise.
		task = new OrderStatusTask("SetUserNotification", 
				(Activity) context, getCallBack, true,
				new Object[] { AppState.DeviceInfo.promoFlags, (accountBindingToggle.isChecked())?"1":"0"});
		task.execute(0);
	}
	
	
	/**
	 * Opens a selection dialog listing languageNames. Picking one only changes languageView, and
	 * the choice is stored when the settings are saved.
	 */
	public void onLanguageClick(View v) {
		final Dialog dialog = new Dialog(getParent());
		dialog.setTitle(AppConstants.pleaseSelectText);		
		dialog.setContentView(R.layout.custom_selection_dialog);
		
		populateLanguageList(dialog);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			public void onShow(DialogInterface dialog) {		
			}
		});		
		dialog.show();	
	}
	
	public final void populateLanguageList(final Dialog dialog) {
		LinearLayout contentLayout = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
		Resources r = getResources();
		float rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50.0f, r.getDisplayMetrics());
		
		Iterator it = languageNames.iterator();

		while (it.hasNext()) {
			final String name = (String) it.next();
			LinearLayout ll = new LinearLayout(this.context, null);

			TextView text = new TextView(this.context, null);

			text.setText(name);
			text.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					Math.round(rowHeight)));
			text.setGravity(Gravity.CENTER);
			text.setSingleLine();
			text.setTextSize(14);
			text.setTextColor(r.getColor(R.color.black));
			// Each row captures its own name, so a tap sets that name and closes the dialog if it
			// is still showing.
			ll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					languageView.setText(name);
					try {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			ll.addView(text);
			ll.setBackgroundResource(R.drawable.top_bot_right_border);
			contentLayout.addView(ll);
		}
	}

}
