/*
 * Runs a settings screen, hosted inside a parent tab-group activity. It loads current preferences
 * from AppGlobals and SettingsStore into spinners and writes them back when a save is confirmed.
 * Each spinner is backed by a pair of parallel lists, display names and stored codes at the same
 * index, so a name is turned into a code by indexOf on one list and get on the other. onCreate
 * fills the lists, attaches adapters, selects the stored values and wires listeners; the product
 * spinner's listener swaps the page spinner among four page lists according to the product code.
 * Other buttons open screens through the parent's launchTab, or run password-change dialogs that
 * send requests through OrderStatusTask and report its semicolon-separated reply.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;

import unnamed.BaseActivity2;
import unnamed.OrderStatusTask;
import unnamed.PoemsDatabase;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

/**
 * Runs as a child of another activity: context is set to getParent(), and the dialogs, the
 * launchTab calls and the restart all go through that parent rather than through this object.
 */
public class HKStockSettingsActivity extends BaseActivity2 { 
	public SQLiteDatabase database;
	/**
	 * Taken from AppGlobals.apiClient in onCreate; onClickSave calls its saveLandingSettings after
	 * the other settings are stored.
	 */
	public PoemsDatabase dbHelper;
	/**
	 * Shared by both password flows. Each result handler reads the reply from this field rather
	 * than from its message, so the reply it sees comes from whichever task was assigned here
	 * last.
	 */
	public OrderStatusTask changePasswordTask;
	/**
	 * Holds getParent(), set in onCreate; it is null until then, so getContext and
	 * showRestartDialog depend on onCreate having run.
	 */
	public Context context;
	public Spinner spinnerLanguage, spinnerTrade, spinnerChartDisplay, spinnerPage, spinnerProduct, spinnerLFPriceFeed, spinnerFFPriceFeed, spinnerColor;
	/**
	 * Parallel lists: the name at index i is what spinnerLanguage shows and the code at index i is
	 * what gets saved; index 1, for example, pairs the ZH label with "ZH".
	 */
	public ArrayList languageNames = new ArrayList();
	public ArrayList languageCodes = new ArrayList();
	/**
	 * Trade page names and codes; onCreate adds a second pair only when advanceFlag is "1".
	 */
	public ArrayList tradePageNames = new ArrayList();
	public ArrayList tradePageCodes = new ArrayList();
	/**
	 * Two entries mapped to "T" and "F"; the chosen code is saved into NavConstants.tabTrade.
	 */
	public ArrayList chartDisplayNames = new ArrayList();
	public ArrayList chartDisplayCodes = new ArrayList();
	public Button btnNotificationCenter, btnPriceAlert, btnChangePassword, btnWithdrawMoney, btnChange2ndPassword;
	public boolean isLoaded = false;
	/**
	 * Built in onCreate from feature flags, so both the length and the order vary; positions from
	 * spinnerProduct index straight into productCodes.
	 */
	public ArrayList productNames = new ArrayList();
	public ArrayList productCodes = new ArrayList();
	/**
	 * pageCodes, lfPageCodes, ffPageCodes and otherPageCodes are the four candidate lists for
	 * spinnerPage. Which one is active depends on the selected product code, and tabHome must be
	 * looked up in that same list.
	 */
	public ArrayList pageNames = new ArrayList();
	public ArrayList pageCodes = new ArrayList();
	public ArrayList lfPageNames = new ArrayList();
	public ArrayList lfPageCodes = new ArrayList();
	public ArrayList ffPageNames = new ArrayList();
	public ArrayList ffPageCodes = new ArrayList();
	public ArrayList otherPageNames = new ArrayList();
	public ArrayList otherPageCodes = new ArrayList();
	/**
	 * Labels only; the saved price-feed type is the spinner position plus one, so no code list is
	 * filled for either feed.
	 */
	public ArrayList lfPriceFeedNames = new ArrayList();
	public ArrayList lfPriceFeedCodes = new ArrayList();
	public ArrayList ffPriceFeedNames = new ArrayList();
	public ArrayList ffPriceFeedCodes = new ArrayList();
	
	/**
	 * Matched by position to the entries of the trade_btn_color array shown in spinnerColor, so
	 * that array must keep the same order as these codes.
	 */
	public ArrayList colorCodes = new ArrayList();
	
	/**
	 * Static accessor that the anonymous listeners use to reach the parent context; it returns
	 * null before onCreate sets it.
	 */
	public static Context getContext(HKStockSettingsActivity activity) {
		return activity.context;
	}
	
	/**
	 * Asks whether to restart now. OK finishes the parent activity and starts
	 * PoemsMobileTabActivity afresh. Cancel just closes the box, with the new language already
	 * saved by onClickSave.
	 */
	public final void showRestartDialog() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
		alertbox.setPositiveButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {			
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// context is the parent, so finishing it closes the whole tab group and not just
				// this screen.
				Activity activity = (Activity)context;
				activity.finish();

				Intent intent = new Intent(context, PoemsMobileTabActivity.class);
				
				startActivity(intent);
			}
		});
		
		alertbox.setNegativeButton(getString(R.string.cancel_zh), null);
		
		alertbox.setMessage(getString(R.string.restart_now_msg));
		alertbox.setTitle(getString(R.string.app_name));
		alertbox.show();
	}
	
	/**
	 * Reads every spinner back into AppGlobals and persists the result. Each lookup finds the
	 * selected label in a names list and reads the same index in the matching codes list, so
	 * labels must be unique within each list; a repeated label would resolve to its first index.
	 */
	public void onClickSave(View view) {
		// Check language changes.
		String selectedLang = languageCodes.get(languageNames.indexOf(spinnerLanguage.getSelectedItem().toString())).toString();
		// versionCode holds the current language code. Only a real change saves the new code and
		// offers a restart, and the restart box appears while the remaining settings below are
		// still being saved.
		if (!selectedLang.equals(AppGlobals.AppState.versionCode)) {
			com.hk.braneno.poemsMobileFX.Common.AppUtils.saveLanguageCode(context, selectedLang);
			// The launcher reads the language from the settings store when it starts.
			com.hk.braneno.poemsMobileFX.Common.SettingsStore.getInstance(context).putString("Lang", selectedLang);
			showRestartDialog();
		}
		
		// tradePageCodes holds one or two entries, depending on advanceFlag in onCreate.
		AppGlobals.NavConstants.defaultTabId = tradePageCodes.get(tradePageNames.indexOf(spinnerTrade.getSelectedItem().toString())).toString();
		// tabTrade receives the chart-display code, and tabQuote receives the product code.
		AppGlobals.NavConstants.tabTrade = chartDisplayCodes.get(chartDisplayNames.indexOf(spinnerChartDisplay.getSelectedItem().toString())).toString();
		AppGlobals.NavConstants.tabQuote = productCodes.get(productNames.indexOf(spinnerProduct.getSelectedItem().toString())).toString();
		
		// Check page setting.
		String productCode = productCodes.get(productNames.indexOf(spinnerProduct.getSelectedItem().toString())).toString();
		if (productCode.equals("FS") || productCode.equals("LS") || productCode.equals("FX") || productCode.equals("BU")) {
			AppGlobals.NavConstants.tabHome = pageCodes.get(pageNames.indexOf(spinnerPage.getSelectedItem().toString())).toString();
		} else if (productCode.equals("FF")) {
			AppGlobals.NavConstants.tabHome = ffPageCodes.get(ffPageNames.indexOf(spinnerPage.getSelectedItem().toString())).toString();
		} else if (productCode.equals("LF") || productCode.equals("SO")) {
			AppGlobals.NavConstants.tabHome = lfPageCodes.get(lfPageNames.indexOf(spinnerPage.getSelectedItem().toString())).toString();			
		} else {
			AppGlobals.NavConstants.tabHome = otherPageCodes.get(otherPageNames.indexOf(spinnerPage.getSelectedItem().toString())).toString();
		}
		
		// Check PriceFeed type.
		AppGlobals.lfPriceFeedType = spinnerLFPriceFeed.getSelectedItemPosition() + 1;
		// Spinner positions start at zero while the stored types start at one, so the second
		// entry, position 1, saves type 2; onCreate subtracts one when it reselects.
		AppGlobals.ffPriceFeedType = spinnerFFPriceFeed.getSelectedItemPosition() + 1;
		
		// Runs only after every AppGlobals field above has been assigned, so it is called with the
		// new values in place; saveLandingSettings follows it.
		com.hk.braneno.poemsMobileFX.Common.AppUtils.saveSettings(context);
		
		dbHelper.saveLandingSettings();
		
		// Save trade button color setting.
		AppGlobals.NavConstants.colorCode = colorCodes.get(spinnerColor.getSelectedItemPosition()).toString();
		// The color is written here again, although the spinnerColor listener already stores it on
		// each selection.
		com.hk.braneno.poemsMobileFX.Common.SettingsStore.getInstance(this).setTradeBtnColor(AppGlobals.NavConstants.colorCode);
	}
	
	/**
	 * Builds the screen in a fixed order: views, the static lists and their adapters, listeners,
	 * the feature-dependent product and page lists, then the price-feed and color spinners. Each
	 * list is filled before the ArrayAdapter that wraps it is created and selected.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflates through the parent's context, which is the same context used for the dialogs
		// here.
		LayoutInflater inflater = LayoutInflater.from(getParent());
		View contentView = inflater.inflate(R.layout.hkstock_settings, null);
		setContentView(contentView);

		context = getParent(); 
		
		// Shared helper held in AppGlobals; its database handle is kept in the database field.
		dbHelper = AppGlobals.apiClient;
		database = dbHelper.getDatabase(); 
		
		// Member initialize
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.settings;
		
		spinnerLanguage = (Spinner) findViewById(R.id.cboLanguage);
		spinnerTrade = (Spinner) findViewById(R.id.cboTrade);
		spinnerChartDisplay = (Spinner) findViewById(R.id.cboChartDisplay);
		btnNotificationCenter = (Button) findViewById(R.id.btnNotificationCenter);
		btnPriceAlert = (Button) findViewById(R.id.btnPriceAlert);
		spinnerProduct = (Spinner) findViewById(R.id.cboProduct);
		spinnerPage = (Spinner) findViewById(R.id.cboPage);
		btnChangePassword = (Button) findViewById(R.id.btnChangePassword);
		btnWithdrawMoney = (Button) findViewById(R.id.btnWithdrawMoney);
		btnChange2ndPassword = (Button)findViewById(R.id.btnChange2ndPassword);
		// Hidden from the start, although its click handler below is still attached.
		btnChange2ndPassword.setVisibility(View.GONE);

		languageNames.add("English");
		languageNames.add(getString(R.string.ZH));
		languageNames.add(getString(R.string.GB));
		
		languageCodes.add("EN");
		languageCodes.add("ZH");
		languageCodes.add("GB");
		
		tradePageNames.add(getString(R.string.normalTradePage));
		tradePageCodes.add(AppConstants.HkPageNames.hkTradePage);
		
		chartDisplayNames.add(getString(R.string.rotate_display_chart));
		chartDisplayNames.add(getString(R.string.disable_chart));
		
		chartDisplayCodes.add("T");
		chartDisplayCodes.add("F");

		// Positions 0 and 1 must match the order of the trade_btn_color entries that spinnerColor
		// displays.
		colorCodes.clear();
		colorCodes.add("GR");
		colorCodes.add("RY");
		
		// The advanced trade page is offered only when advanceFlag is exactly "1"; otherwise the
		// trade spinner has a single entry.
		if (AppGlobals.AppState.advanceFlag.equals("1")) {
			tradePageNames.add(getString(R.string.advTradePage));
			tradePageCodes.add(AppConstants.HkPageNames.hkAdvanceTradePage);
		}

		ArrayAdapter languageList = new ArrayAdapter(this, android.R.layout.simple_spinner_item, languageNames);
		languageList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLanguage.setAdapter(languageList);
		
		ArrayAdapter tradePageList = new ArrayAdapter(this, android.R.layout.simple_spinner_item, tradePageNames);
		tradePageList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTrade.setAdapter(tradePageList);
		
		ArrayAdapter chartDisplayList = new ArrayAdapter(this, android.R.layout.simple_spinner_item, chartDisplayNames);
		chartDisplayList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerChartDisplay.setAdapter(chartDisplayList);
		
		// Each stored code becomes a position through indexOf on its codes list; for example,
		// tabTrade "F" selects position 1, the disable-chart entry.
		spinnerTrade.setSelection(tradePageCodes.indexOf(AppGlobals.NavConstants.defaultTabId));
		spinnerLanguage.setSelection(languageCodes.indexOf(AppGlobals.AppState.versionCode));
		spinnerChartDisplay.setSelection(chartDisplayCodes.indexOf(AppGlobals.NavConstants.tabTrade));

		spinnerLanguage.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Compares against the position of the stored language, so the callback Android
				// makes for the initial selection shows nothing. Only picking a different language
				// warns that a restart is needed: with "GB" stored at position 2, choosing English
				// at position 0 shows the message.
				if (position != languageCodes.indexOf(AppGlobals.AppState.versionCode)) {
					com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(getString(R.string.lang_restart_msg), getContext(HKStockSettingsActivity.this));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		spinnerTrade.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});

		spinnerChartDisplay.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		

		// Saving goes through a confirmation box. Only its OK button calls onClickSave, passing
		// the Save button's view along.
		Button btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(final View view) {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext(HKStockSettingsActivity.this));					
				alertbox.setMessage(getString(R.string.Confirm_change_setting));
				
				alertbox.setPositiveButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {			
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onClickSave(view);
					}
				});	
					
				alertbox.setNegativeButton(getString(R.string.cancel_zh), new DialogInterface.OnClickListener() {		
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//Close Dialog
							try {
								// Cancel only closes the box, so nothing is saved.
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
								
							}
						}
					});		
					
					alertbox.show();
				
			}

		});
		
		// Opens the notification screen inside the parent; the cast requires the parent to be a
		// TabGroupActivity, as does the matching cast in the other launch buttons.
		btnNotificationCenter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(HKStockSettingsActivity.this), NotificationCenterActivity.class); 
				((TabGroupActivity) getContext(HKStockSettingsActivity.this)).launchTab(AppConstants.ScreenNames.notificationFunction, intent);				
			}
		});
		
		btnWithdrawMoney.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(HKStockSettingsActivity.this), WithdrawMoneyActivity.class); 
			    ((TabGroupActivity) getContext(HKStockSettingsActivity.this)).launchTab(AppConstants.ScreenNames.withdrawMoney, intent);				
			}
		});
		
		btnChangePassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation runs in this order: the old password must equal the in-memory login
				// password (AppState.jobId), the new one must differ from the old, be at least 8
				// characters, and match the re-entry. The first failure shows its message and the
				// dialog stays open.
				final Dialog passwordDialog = new Dialog(getContext(HKStockSettingsActivity.this));
				passwordDialog.setTitle(getString(R.string.change_password));
				passwordDialog.setContentView(R.layout.change_password_dialog);
				
				final EditText text = (EditText)passwordDialog.findViewById(R.id.txtOldPWD);		
				final EditText newPwdInput = (EditText)passwordDialog.findViewById(R.id.txtNewPWD);
				final EditText reinputPwdInput = (EditText)passwordDialog.findViewById(R.id.txtReinputPWD);
				final Button btnSave = (Button)passwordDialog.findViewById(R.id.btnSavePWD);
				Button btnCancel = (Button)passwordDialog.findViewById(R.id.btnCancel);
				
				btnCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							if(passwordDialog!=null && passwordDialog.isShowing())
								passwordDialog.dismiss();
							
						} catch (Exception e) {
							e.printStackTrace();
							
						}
						
					}
				});
				
				passwordDialog.show();
				btnSave.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final String currentPWD = text.getText().toString();
						final String newPWD = newPwdInput.getText().toString();
						final String reinputPWD = reinputPwdInput.getText().toString();
						if (!currentPWD.equals(AppGlobals.AppState.jobId)) {
							com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(getString(R.string.msg_old_password_wrong), getContext(HKStockSettingsActivity.this));
						} else if (currentPWD.equals(newPWD)) {
							com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(getString(R.string.msg_same_password), getContext(HKStockSettingsActivity.this));
						} else if (newPWD.length() < 8) {
							com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(getString(R.string.msg_PWDlengthNoMatch), getContext(HKStockSettingsActivity.this));
						} else if (!newPWD.equals(reinputPWD)) {
							com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(getString(R.string.msg_reinputPWD_notMatch), getContext(HKStockSettingsActivity.this));
						} else {
							// Called when the task signals completion; the reply is read from
							// changePasswordTask.result and not from msg.
							Handler resultHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// Splitting with limit -1 keeps trailing empty fields.
									// "T;Done" gives ["T","Done"], "F;" gives ["F",""], and "T"
									// alone gives a single element, which falls back to the "Msg
									// Error" text below.
									String[] result = ((String) changePasswordTask.result).split(";", -1);
									if (result[0].equals("T")) {
								    	// On success the in-memory login password becomes the new
								    	// one; reinputPWD equals newPWD here because validation
								    	// required it.
								    	AppGlobals.AppState.jobId = reinputPWD;
										
										AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext(HKStockSettingsActivity.this));
										alertbox.setTitle(getString(R.string.change_password));
								    	
								    	if (result.length > 1) {
							    			alertbox.setMessage(result[1]);
							    		} else {
							    			alertbox.setMessage("Msg Error");
							    		}
							    		
							    		alertbox.setNeutralButton(getContext(HKStockSettingsActivity.this).getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												
											}
										});
							    		
							    		alertbox.show();
										// The dialog was already dismissed right after the task
										// started, so the isShowing check normally makes this a
										// no-op.
										try {
											if(passwordDialog!=null && passwordDialog.isShowing()) 
												passwordDialog.dismiss();
											
										} catch (Exception e) {
											e.printStackTrace();
											
										}
								    } else {
								    	AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext(HKStockSettingsActivity.this));
										alertbox.setTitle("Error");
								    	if (result.length > 1) {
							    			alertbox.setMessage(result[1]);
							    		} else {
							    			alertbox.setMessage("Msg Error");
							    		}
							    		
							    		alertbox.setNeutralButton(getContext(HKStockSettingsActivity.this).getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												
											}
										});
							    		
							    		alertbox.show();
								    }
									
								}
							};
							
							// Sends the old and new passwords under the "ChangePassword" request
							// type, with the parent activity as host. The dialog closes right
							// afterwards, and the outcome arrives through resultHandler.
							changePasswordTask = new OrderStatusTask("ChangePassword", (Activity) getContext(HKStockSettingsActivity.this), resultHandler, false, 
									currentPWD, newPWD);
							changePasswordTask.execute(0);
							try {
								if(passwordDialog!=null && passwordDialog.isShowing()) 
									passwordDialog.dismiss();
								
							} catch (Exception e) {
								e.printStackTrace();
								
							}			    		
				    	}
					}
				});
				passwordDialog.show();
			}
		});
		
		btnPriceAlert.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(HKStockSettingsActivity.this), PriceAlertTabActivity.class); 
				((TabGroupActivity) getContext(HKStockSettingsActivity.this)).launchTab(AppConstants.ScreenNames.priceAlert, intent);				
			}
		});
		// Same dialog flow as the login password, but with the change_2ndpw_dialog layout; the
		// button was set GONE in onCreate, so this runs only if the button becomes visible.
		btnChange2ndPassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog passwordDialog = new Dialog(getContext(HKStockSettingsActivity.this));
				passwordDialog.setTitle(getString(R.string.change_2nd_password));
				passwordDialog.setContentView(R.layout.change_2ndpw_dialog);
				
				final EditText text = (EditText)passwordDialog.findViewById(R.id.txtOldPWD);		
				final EditText newPwdInput = (EditText)passwordDialog.findViewById(R.id.txt2ndPWD);
				final EditText reinputPwdInput = (EditText)passwordDialog.findViewById(R.id.txtReinput2ndPWD);
				final Button btnSave = (Button)passwordDialog.findViewById(R.id.btnSavePWD);
				Button btnCancel = (Button)passwordDialog.findViewById(R.id.btnCancel);
				
				btnCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							if(passwordDialog!=null && passwordDialog.isShowing()) 
								passwordDialog.dismiss();
							
						} catch (Exception e) {
							e.printStackTrace();
							
						}
						
					}
				});
				
				passwordDialog.show();
				btnSave.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final String currentPWD = text.getText().toString();
						final String newPWD = newPwdInput.getText().toString();
						final String reinputPWD = reinputPwdInput.getText().toString();
						 // Unlike the login-password flow, nothing is checked against
						 // AppState.jobId: the entered old value only has to differ from the new
						 // one before the length and re-entry checks run.
						 if (currentPWD.equals(newPWD)) {
							com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(getString(R.string.msg_same_password), getContext(HKStockSettingsActivity.this));
						} else if (newPWD.length() < 8) {
							com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(getString(R.string.msg_PWDlengthNoMatch), getContext(HKStockSettingsActivity.this));
						} else if (!newPWD.equals(reinputPWD)) {
							com.hk.braneno.poemsMobileFX.Common.AppUtils.showMessageDialog(getString(R.string.msg_reinputPWD_notMatch), getContext(HKStockSettingsActivity.this));
						} else {
							Handler resultHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									String[] result = ((String) changePasswordTask.result).split(";", -1);
									// A successful reply leaves AppState.jobId untouched; the
									// reply is shown and the dialog is closed.
									if (result[0].equals("T")) {
										
										AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext(HKStockSettingsActivity.this));
										alertbox.setTitle(getString(R.string.change_password));
								    	
								    	if (result.length > 1) {
							    			alertbox.setMessage(result[1]);
							    		} else {
							    			alertbox.setMessage("Msg Error");
							    		}
							    		
							    		alertbox.setNeutralButton(getContext(HKStockSettingsActivity.this).getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												
											}
										});
							    		
							    		alertbox.show();
										try {
											if(passwordDialog!=null && passwordDialog.isShowing()) 
												passwordDialog.dismiss();
											
										} catch (Exception e) {
											e.printStackTrace();
											
										}
								    } else {
								    	AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext(HKStockSettingsActivity.this));
										alertbox.setTitle("Error");
								    	if (result.length > 1) {
							    			alertbox.setMessage(result[1]);
							    		} else {
							    			alertbox.setMessage("Msg Error");
							    		}
							    		
							    		alertbox.setNeutralButton(getContext(HKStockSettingsActivity.this).getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												
											}
										});
							    		
							    		alertbox.show();
								    }
									
								}
							};
							
							// Uses the "Change2ndPassword" request type and stores the task in the
							// same changePasswordTask field as the other flow.
							changePasswordTask = new OrderStatusTask("Change2ndPassword", (Activity) getContext(HKStockSettingsActivity.this), resultHandler, false, 
									currentPWD, newPWD);
							changePasswordTask.execute(0);
							try {
								if(passwordDialog!=null && passwordDialog.isShowing()) 
									passwordDialog.dismiss();
								
							} catch (Exception e) {
								e.printStackTrace();
								
							}			    		
				    	}
					}
				});
				passwordDialog.show();
			}
		});

		// Products are appended in a fixed order, each only when its feature flag is on, which
		// keeps productNames and productCodes the same length. With only showFuture and showFx on,
		// for example, position 0 is "LF" and position 1 is "FX".
		if (AppGlobals.AppState.FeatureFlags.showStock) {
			productNames.add(getString(R.string.HKstock));
			productNames.add(getString(R.string.foreignStock));

			// The stock flag adds two entries at once, LS before FS.
			productCodes.add("LS");
			productCodes.add("FS");
		}
		
		if (AppGlobals.AppState.FeatureFlags.showStockOption) {
			productNames.add(getString(R.string.stockOption));
			productCodes.add("SO");
		}
		
		if (AppGlobals.AppState.FeatureFlags.showFuture) {
			productNames.add(getString(R.string.future));
			productCodes.add("LF");
		}

		if (AppGlobals.AppState.FeatureFlags.showForeignFuture) {
			productNames.add(getString(R.string.foreign_future));
			productCodes.add("FF");
		}

		if (AppGlobals.AppState.FeatureFlags.showFx) {
			productNames.add(getString(R.string.fx_zh));
			productCodes.add("FX");
		}
		
		if (AppGlobals.AppState.FeatureFlags.showBullion) {
			productNames.add(getString(R.string.gold_zh));
			productCodes.add("BU");
		}
		
		if (AppGlobals.AppState.FeatureFlags.showIpo) {
			productNames.add(getString(R.string.IPO));
			productCodes.add("IPO");
		}
		
		if (AppGlobals.AppState.FeatureFlags.showSbl) {
			productNames.add(getString(R.string.short_sell));
			productCodes.add("SBL");
		}
		
		// Page list for LS, FS, FX and BU. Codes are stored exactly as written here, and tabHome
		// is matched against them.
		pageNames.add(getString(R.string.home));
		pageCodes.add("Home");

		pageNames.add(getString(R.string.watchList_zh));
		pageCodes.add("WatchList");

		pageNames.add(getString(R.string.order_zh));
		pageCodes.add("OrderSatus");

		pageNames.add(getString(R.string.openposition_zh));
		pageCodes.add("Position");

		// List used for LF and SO. Its third entry depends on showStockOption, so either
		// RealtimeQuote or OptionChain sits at index 2, and a stored tabHome equal to the other
		// value is not found.
		lfPageNames.add(getString(R.string.home));
		lfPageCodes.add("Home");

		lfPageNames.add(getString(R.string.watchList_zh));
		lfPageCodes.add("WatchList");

		if (AppGlobals.AppState.FeatureFlags.showStockOption) {
			lfPageNames.add(getString(R.string.realtime_quote));
			lfPageCodes.add("RealtimeQuote");
		} else {
			lfPageNames.add(getString(R.string.option_chain));
			lfPageCodes.add("OptionChain");
		}
		
		lfPageNames.add(getString(R.string.order_zh));
		lfPageCodes.add("OrderSatus");

		lfPageNames.add(getString(R.string.openposition_zh));
		lfPageCodes.add("Position");
		
		// List used for FF: six entries, which add DefaultList and OptionChain to the pages the
		// other lists share.
		ffPageNames.add(getString(R.string.home));
		ffPageCodes.add("Home");

		ffPageNames.add(getString(R.string.defaultList));
		ffPageCodes.add("DefaultList");

		ffPageNames.add(getString(R.string.watchList_zh));
		ffPageCodes.add("WatchList");
		
		ffPageNames.add(getString(R.string.option_chain));
		ffPageCodes.add("OptionChain");

		ffPageNames.add(getString(R.string.order_zh));
		ffPageCodes.add("OrderSatus");

		ffPageNames.add(getString(R.string.openposition_zh));
		ffPageCodes.add("Position");

		// Fallback list for IPO, SBL and any other code, in which Home is the only choice.
		otherPageCodes.add("Home");
		otherPageNames.add(getString(R.string.home));

		ArrayAdapter productList = new ArrayAdapter(this, android.R.layout.simple_spinner_item, productNames);
		productList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerProduct.setAdapter(productList);
		// Preselects the stored tabQuote; a product whose flag is now off is no longer in
		// productCodes.
		spinnerProduct.setSelection(productCodes.indexOf(AppGlobals.NavConstants.tabQuote));
		// Changing product swaps the page spinner to that product's list and reselects the stored
		// tabHome within it. Android also calls this for the initial selection after layout,
		// which is what fills the page spinner when the screen opens.
		spinnerProduct.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes productCodes directly because productNames and productCodes
				// were filled in step.
				String productCode = productCodes.get(position).toString();
				// These branches match those in onClickSave. A product added to one must be added
				// to both, so the page label is resolved in the same list that filled the spinner.
				if (productCode.equals("FS") || productCode.equals("LS") || productCode.equals("FX") || productCode.equals("BU")) {
					ArrayAdapter pageList = new ArrayAdapter(HKStockSettingsActivity.getContext(HKStockSettingsActivity.this), android.R.layout.simple_spinner_item, pageNames);
					pageList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerPage.setAdapter(pageList);
					spinnerPage.setSelection(pageCodes.indexOf(AppGlobals.NavConstants.tabHome));
				} else if (productCode.equals("FF")) {
					ArrayAdapter pageList = new ArrayAdapter(HKStockSettingsActivity.getContext(HKStockSettingsActivity.this), android.R.layout.simple_spinner_item, ffPageNames);
					pageList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerPage.setAdapter(pageList);
					spinnerPage.setSelection(ffPageCodes.indexOf(AppGlobals.NavConstants.tabHome));
				} else if (productCode.equals("LF") || productCode.equals("SO")  ) {	
					ArrayAdapter pageList = new ArrayAdapter(HKStockSettingsActivity.getContext(HKStockSettingsActivity.this), android.R.layout.simple_spinner_item, lfPageNames);
					pageList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerPage.setAdapter(pageList);
					spinnerPage.setSelection(lfPageCodes.indexOf(AppGlobals.NavConstants.tabHome));
				}
				else {
					ArrayAdapter pageList = new ArrayAdapter(HKStockSettingsActivity.getContext(HKStockSettingsActivity.this), android.R.layout.simple_spinner_item, otherPageNames);
					pageList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerPage.setAdapter(pageList);
					spinnerPage.setSelection(otherPageCodes.indexOf(AppGlobals.NavConstants.tabHome));
				}

			}
		});
		
		// Page
		String productCode = productCodes.get(productNames.indexOf(spinnerProduct.getSelectedItem().toString())).toString();
		// Selects the stored tabHome by its index in the list for the current product, using the
		// same four-way branch as the product listener.
		if (productCode.equals("FS") || productCode.equals("LS") || productCode.equals("FX") || productCode.equals("BU")) {
			spinnerPage.setSelection(pageCodes.indexOf(AppGlobals.NavConstants.tabHome));
		} else if (productCode.equals("FF")) {
			spinnerPage.setSelection(ffPageCodes.indexOf(AppGlobals.NavConstants.tabHome));
		} else if (productCode.equals("LF") || productCode.equals("SO")) {	
			spinnerPage.setSelection(lfPageCodes.indexOf(AppGlobals.NavConstants.tabHome));
		} else {
			spinnerPage.setSelection(otherPageCodes.indexOf(AppGlobals.NavConstants.tabHome));
		}

		// Hides the lfpanel1 and lfpanel2 layouts when futures are off; the LF price-feed spinner
		// is still filled and saved either way.
		if (!AppGlobals.AppState.FeatureFlags.showFuture) {
			LinearLayout lfpanel1 = (LinearLayout) findViewById(R.id.lfpanel1);
			lfpanel1.setVisibility(View.GONE);
			
			LinearLayout lfpanel2 = (LinearLayout) findViewById(R.id.lfpanel2);
			lfpanel2.setVisibility(View.GONE);
		}
		
		// Does the same for ffpanel1 and ffpanel2 when foreign futures are off.
		if (!AppGlobals.AppState.FeatureFlags.showForeignFuture) {
			LinearLayout ffpanel1 = (LinearLayout) findViewById(R.id.ffpanel1);
			ffpanel1.setVisibility(View.GONE);
			
			LinearLayout ffpanel2 = (LinearLayout) findViewById(R.id.ffpanel2);
			ffpanel2.setVisibility(View.GONE);
		}
		
		// Both price-feed spinners offer the same two labels in the same order, so for each one
		// position 0 is type 1 and position 1 is type 2.
		lfPriceFeedNames.add(getString(R.string.PriceFeedPMPServer));
		lfPriceFeedNames.add(getString(R.string.PriceFeedWDSServer));

		ffPriceFeedNames.add(getString(R.string.PriceFeedPMPServer));
		ffPriceFeedNames.add(getString(R.string.PriceFeedWDSServer));
		
		spinnerLFPriceFeed = (Spinner) findViewById(R.id.cboLFPriceFeed);
		ArrayAdapter lfPriceFeedList = new ArrayAdapter(this, android.R.layout.simple_spinner_item, lfPriceFeedNames);
		lfPriceFeedList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLFPriceFeed.setAdapter(lfPriceFeedList);
		// A stored type of 1 or 2 becomes position 0 or 1.
		spinnerLFPriceFeed.setSelection(AppGlobals.lfPriceFeedType - 1);
		
		spinnerFFPriceFeed = (Spinner) findViewById(R.id.cboFFPriceFeed);
		ArrayAdapter ffPriceFeedList = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ffPriceFeedNames);
		ffPriceFeedList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFFPriceFeed.setAdapter(ffPriceFeedList);
		spinnerFFPriceFeed.setSelection(AppGlobals.ffPriceFeedType - 1);
		
		spinnerColor = (Spinner) findViewById(R.id.cboColor);
		ArrayAdapter colorList = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.trade_btn_color));
		colorList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerColor.setAdapter(colorList);
		// The saved color is reloaded from SettingsStore into NavConstants.colorCode before
		// selecting: "GR" gives position 0, and any other value gives position 1.
		AppGlobals.NavConstants.colorCode = com.hk.braneno.poemsMobileFX.Common.SettingsStore.getInstance(context).getTradeBtnColor();
		if (AppGlobals.NavConstants.colorCode.equals("GR")) {
			spinnerColor.setSelection(0);
		} else {
			spinnerColor.setSelection(1);
		}
		
		// Saves the color immediately on every selection, including the initial one Android
		// reports, which rewrites the value just loaded; this is separate from the Save button.
		spinnerColor.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Reads the spinner's current position rather than arg2, but both refer to the
				// selected entry.
				AppGlobals.NavConstants.colorCode = colorCodes.get(spinnerColor.getSelectedItemPosition()).toString();
				com.hk.braneno.poemsMobileFX.Common.SettingsStore.getInstance(HKStockSettingsActivity.getContext(HKStockSettingsActivity.this)).setTradeBtnColor(AppGlobals.NavConstants.colorCode);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
	}
}
