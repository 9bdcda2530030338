package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import appdata.AppState;
import appdata.AppState.DeviceInfo;
import cn.jpush.android.api.JPushInterface;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.Constants.ScreenNames;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import unnamed.BaseActivity;
import unnamed.OrderTask;
import unnamed.PushHelper;

public class PoemsMobileTabActivity extends BaseActivity implements SensorEventListener, PushHelper.Callback{
	
    private static final String TAG_TIMER = "timerNotificationMsg";
    private static final String ALIAS_ALL = "ALL";

	public ProgressDialog progressDialog;

	public float lastAccelY;
	public RelativeLayout headerLayout, contentLayout2, bottomBar;
	
	public boolean touchEnabled = false;
	public boolean isRefreshing = false;
	public boolean flagR = false;
	public boolean firstLaunch = true;
	public Timer     pollTimer;
	public TimerTask refreshTask;

	public Context context;

	public OrderTask currentTask;

    public Timer notifyTimer;
    public TimerTask pollTask;

    public String accountId = "";
    public int retryCount = 0;

	public EditText codeInput, passwordInput, passwordField;
	
	public ArrayList announcements;
	public Handler handler;

	public String pendingTitle;

	public void onLoginClick(View v) {
		progressDialog.show();

		// Input made only of whitespace counts as empty. The field is reset to the trimmed (empty)
		// text and login stops.
		if (passwordInput.getText().toString().trim().length() == 0) {
			passwordInput.setText(passwordInput.getText().toString().trim());
			showWarningMessage(getString(R.string.password_empty));
			
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return;
		}
		
		// When isFirstRun is false, login stops here with the version message.
		if (!AppState.isFirstRun)
		{					
			 showMessageDialog(getString(R.string.WrongVersionMsg_zh));
			 return;					
		}		
				
		AppUtils.resetSession();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
	    imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
	    	    
	    // A click handler already runs on the UI thread, and runOnUiThread then runs the action at
	    // once. The button is disabled and the user input upper-cased before performLogin starts.
	    runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	((Button) PoemsMobileTabActivity.this.findViewById(R.id.poems_login_btn)).setEnabled(false);
            	PoemsMobileTabActivity.getUserInput(PoemsMobileTabActivity.this)
            			.setText(PoemsMobileTabActivity.getUserInput(PoemsMobileTabActivity.this).getText().toString().trim().toUpperCase());
            }
		});
	    
	    AppState.memoText = passwordField.getText().toString();														
		// jobId is at most the first 10 characters of the untrimmed input; a 12-character entry
		// keeps only its first 10.
		AppState.jobId = (passwordInput.getText().toString().length() > 10 ) ? passwordInput.getText().toString().substring(0, 10) : passwordInput.getText().toString();
		// This must follow the memoText assignment above, since it hashes memoText.
		storeHashedPassword();
		
		performLogin();
	}
	
	public void onLogoutClick(View v) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(getString(R.string.logout_question));

		builder.setPositiveButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// The session is cleared only when the Logout task messages this handler,
						// not when OK is pressed.
						PoemsMobileTabActivity.clearSession(PoemsMobileTabActivity.this);	
					}
				};
				
				OrderTask task = new OrderTask("Logout", (Activity) PoemsMobileTabActivity.getContext2(PoemsMobileTabActivity.this), handler, true);
				task.execute(new Integer[] {0});						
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
		
		builder.show();
	}	
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one that first
		// started the activity.
		setIntent(intent);
		applyOtpFromIntent(intent);
	}

	public void onPoemsBarOpenPositionClick(View v) {
		
		// Each product code is blocked by its own flag: IPO by isBusy, StockOption by isSaved,
		// ForeignStock by isVisible, and HKStock by either isBusy or isVisible.
		if (AppState.codeText.equals("IPO") && AppState.isBusy) {
			showNotActivatedDialog();
			return;
		}
		
		if (AppState.codeText.equals("StockOption") && AppState.isSaved) {
			showNotActivatedDialog();
			return;
		}
		
		if (AppState.codeText.equals("ForeignStock") && AppState.isVisible) {
			showNotActivatedDialog();
			return;
		}				

		if (AppState.codeText.equals("HKStock") && (AppState.isBusy || AppState.isVisible)) {
			showNotActivatedDialog();
			return;
		}				

			
		// Navigation happens only while isRefreshing is set and the current screen differs from
		// the target. A null handler makes the click do nothing.
		if (isRefreshing					
					&& !AppState.passwordText.equals(ScreenNames.position)) {
			
			Handler positionHandler = AppState.priceHandler;
			if (positionHandler != null) {
				positionHandler.sendEmptyMessage(0);
				return;
			}
			
		}
	}

	public void onPoemsBarOrderStatusClick(View v) {
		
		if (AppState.codeText.equals("IPO") && AppState.isBusy) {
			showNotActivatedDialog();
			return;
		}
		
		
		if (AppState.codeText.equals("StockOption") && AppState.isSaved) {
			showNotActivatedDialog();
			return;
		}
		
		
		if (AppState.codeText.equals("ForeignStock") && AppState.isVisible) {
			showNotActivatedDialog();
			return;
		}				
		
		if (AppState.codeText.equals("HKStock") && (AppState.isBusy || AppState.isVisible)) {
			showNotActivatedDialog();
			return;
		}				

		
		if (isRefreshing					
					&& !AppState.passwordText.equals(ScreenNames.order)) {
			
			Handler orderHandler = AppState.depthHandler;
			if (orderHandler != null) {
				orderHandler.sendEmptyMessage(0);
				return;
			}
			
		}
	}
    
	
	public void onPoemsBarTradeClick(View v) {
		
		if (AppState.codeText.equals("IPO") && AppState.isBusy) {
			showNotActivatedDialog();
			return;
		}
		
		
		if (AppState.codeText.equals("StockOption") && AppState.isSaved) {
			showNotActivatedDialog();
			return;
		}
		
		
		if (AppState.codeText.equals("ForeignStock") && AppState.isVisible) {
			showNotActivatedDialog();
			return;
		}				
		
		if (AppState.codeText.equals("HKStock") && (AppState.isBusy || AppState.isVisible)) {
			showNotActivatedDialog();
			return;
		}				
				
		
		if (isRefreshing					
					&& !AppState.passwordText.equals(ScreenNames.trade)) {
			
			Handler tradeHandler;
			
			// IPO and SBL both route to errorHandler.
			if (AppState.codeText.equals("IPO")) {
				tradeHandler = AppState.errorHandler;
				
				if (tradeHandler != null) {
					tradeHandler.sendEmptyMessage(0);
					return;
				}
				
			} else if (AppState.codeText.equals("SBL")) {
				tradeHandler = AppState.errorHandler;
				
				if (tradeHandler != null) {
					tradeHandler.sendEmptyMessage(0);
					return;
				}
				
			} else if (AppState.codeText.equals("HKStock")) {
				
				if (AppState.stockInfo == null) {
					
					tradeHandler = AppState.errorHandler;
					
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
				
			} else if (AppState.codeText.equals("ForeignStock")) {
				
				if (AppState.marketData == null) {
					
					tradeHandler = AppState.errorHandler;
					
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
					// to load.
					AppState.passwordText = ScreenNames.trade;
					
					tradeHandler = AppState.fetchHandler;
					tradeHandler.sendEmptyMessage(0);					

					return;
				} else {
					
					tradeHandler = AppState.errorHandler;

					if (tradeHandler != null) {
						tradeHandler.sendEmptyMessage(0);
						return;
					}
					
				}
			}
	
		}

	}
    
	public void onPoemsBarWatchListClick(View v) {
		
		if (AppState.codeText.equals("IPO") && AppState.isBusy) {
			showNotActivatedDialog();
			return;
		}
		
		
		if (AppState.codeText.equals("StockOption") && AppState.isSaved) {
			showNotActivatedDialog();
			return;
		}
		
		
		if (AppState.codeText.equals("ForeignStock") && AppState.isVisible) {
			showNotActivatedDialog();
			return;
		}				

		if (AppState.codeText.equals("HKStock") && (AppState.isBusy || AppState.isVisible)) {
			showNotActivatedDialog();
			return;
		}				

		
		if (isRefreshing					
					&& !AppState.passwordText.equals(ScreenNames.watchList)) {
			
			Handler watchListHandler = AppState.gridHandler;
			if (watchListHandler != null) {
				watchListHandler.sendEmptyMessage(0);
				return;
			}
			
		}

	}
	
	public void onPoemsLogoClick(View v) {

		if (isRefreshing					
					&& !AppState.passwordText.equals(ScreenNames.menu)) {
			
			// The selected menu item is cleared even when no header handler is registered.
			PoemsMobileFXMenuActivity.selectedItem = "";

			Handler headerHandler = AppState.headerHandler;		
			if (headerHandler != null) {
				headerHandler.sendEmptyMessage(0);
				return;
			}
			
		}
	}	

	public void onRefreshClick(View v) {
		
		if (firstLaunch) {
			
			Handler itemHandler = AppState.itemHandler;		
			if (itemHandler != null) {
				itemHandler.sendEmptyMessage(0);
			}
			
			// block further refreshes for two seconds
			firstLaunch = false;
			// This is a daemon timer, so it does not keep the process alive. The flag is reset on
			// the timer's thread after 2000 ms.
			notifyTimer = new Timer("refresh_timer", true);
			pollTask = new TimerTask() {
				
				@Override
				public void run() {
					
					PoemsMobileTabActivity.this.firstLaunch = true;
				}
			};

			notifyTimer.schedule(pollTask, 2000L);
			return;
		}

	}
	
	@Override
	public void onResume() {

		super.onResume();
        // Any earlier polling timer is cancelled first, so repeated resumes never stack up
        // tickers.
        cancelNotificationTimers();
        pollTimer = new Timer(TAG_TIMER, true);

        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Handler categoryHandler = PoemsMobileTabActivity.getWorkerHandler(PoemsMobileTabActivity.this);
                if (categoryHandler != null) {
                    categoryHandler.sendEmptyMessage(0);
                }
            }
        };

        // The first tick runs at once, then one every 1000 ms on the timer thread. A null worker
        // handler just skips that tick.
        pollTimer.schedule(refreshTask, 0L, 1000L);
		
		if (AppState.showAlert) {
			handleResumeAction();
		}
	}

	public void onSearchClick(View v) {
		
		if (isRefreshing
					&& !AppState.passwordText
								.equals(ScreenNames.searchNews)
					&& !AppState.passwordText
								.equals(ScreenNames.searchOrder)
					&& !AppState.passwordText
								.equals(ScreenNames.searchHome)
					&& !AppState.passwordText
								.equals(ScreenNames.searchStock)
					&& !AppState.passwordText
								.equals(ScreenNames.searchQuote)
					&& !AppState.passwordText
								.equals(ScreenNames.searchPortfolio)) {
			Handler searchHandler = AppState.fetchHandler;		
			if (searchHandler != null) {
				searchHandler.sendEmptyMessage(0);
				return;
			}
			
		}

	}

    @Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		Sensor parent = sensorEvent.sensor;
		// Only accelerometer events are handled; events from other sensors are ignored.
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

	@Override
	public void onStop() {
		
        // Polling stops before the superclass stop, pairing with the timer started in onResume.
        cancelNotificationTimers();
		
		super.onStop();				
	}	
	
	public void onTermsClick(View v) {
		
		Dialog dialog = new Dialog(context);
		dialog.setTitle(getString(R.string.terms_conditions_zh_2));
		dialog.setContentView(R.layout.agreement);

		LinearLayout panel = (LinearLayout) dialog.findViewById(R.id.acceptPanel);
		// The accept panel is hidden, so the terms appear read-only here.
		panel.setVisibility(View.GONE);

		loadAgreement(dialog);
		
		dialog.show();
	}
		
	public void onTestConClick(View v) {
		Intent intent = new Intent(this, ConnectionTestActivity.class);
		startActivity(intent);
	}		

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go unhandled until touchEnabled is set.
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

	public void onReferralClick(View v) {

		checkReferralEnable();
	}
		
	public void onYouTubeClick(View v) {
					
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youtube_uri)));
		startActivity(intent);
	}

	// stores the SHA-256 hex of memoText, cut to 30 characters, in pathName
	public final void storeHashedPassword() {

		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// The UTF-8 encoding is fixed, so the hash does not depend on the platform's default
			// charset.
			byte[] bytes = md.digest(AppState.memoText.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for(int x=0;x < bytes.length ;x++)
			{
			   // Masking with 0xFF makes the byte unsigned, so -1 gives "ff" rather than
			   // "ffffffff".
			   String hex = Integer.toHexString(bytes[x] & 0xFF);
			   // Single-digit values are padded, so 0x0A gives "0a" and every byte adds exactly
			   // two characters.
			   if(hex.length() == 1)
			   {
					sb.append('0');
			   }		   
			   sb.append(hex);
		   }

			String hashedString = sb.toString();
			String tmp = hashedString;			
			
			// SHA-256 always gives 32 bytes, which is 64 hex characters. The cut therefore always
			// happens, and pathName is the first 30 characters, covering the first 15 bytes.
			if (hashedString.length() >= 30)
				tmp = hashedString.substring(0, 30);

			AppState.pathName = tmp;

		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
     * Cancelling twice is harmless: each field is nulled after it is cancelled, and the null
     * checks skip it the next time.
     */
    public final void cancelNotificationTimers() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    // response fields are separated by "~:~": status, bound account, device, flags
    public void handleBindingResponse() {
        String response = (String) currentTask.result;
        if (response == null) {
            return;
        }
        // The -1 limit keeps trailing empty fields, so "1~:~~:~D1~:~" splits into four tokens
        // ("1", "", "D1", "") and an empty bound account still reaches the checks below.
        String[] tokens = response.split("~:~", -1);
        // A status of "F", or a response with no separator at all, ends handling before any device
        // field, push tag or dialog is touched.
        if (tokens[0].equals("F") || tokens.length <= 1) {
            return;
        }
        // A non-numeric first field leaves regStatus at its previous value.
        if (AppUtils.isDouble(tokens[0])) {
            DeviceInfo.regStatus = Integer.valueOf(tokens[0]);
        }
        DeviceInfo.boundAccount = tokens[1];
        DeviceInfo.deviceId = tokens[2];
        DeviceInfo.promoFlags = tokens[3];
        // Tags are set only while no tag status is recorded and a push id exists. retryCount is
        // raised before each call, so every setTags request carries a new sequence number.
        if (DeviceInfo.tagStatus.equals("") && !DeviceInfo.pushId.equals("")) {
            // A promo flag containing "N" subscribes to both SYSTEM and PROMOTION; any other value
            // subscribes to SYSTEM only.
            if (DeviceInfo.promoFlags.contains("N")) {
                retryCount++;
                JPushInterface.setTags(this, retryCount, new HashSet<>(Arrays.asList("SYSTEM", "PROMOTION")));
            } else {
                retryCount++;
                JPushInterface.setTags(this, retryCount, Collections.singleton("SYSTEM"));
            }
        }
        // The message stays empty when the bound account equals memoText, and an empty message
        // means no dialog below.
        String message = "";
        if (DeviceInfo.boundAccount.equals("")) {
            // A regStatus of zero or less picks the "account not registered" wording; a positive
            // value picks the "registered" wording.
            message = (DeviceInfo.regStatus <= 0)
                    ? getString(R.string.msg_AccNotRegDeviceNotReg)
                    : getString(R.string.msg_AccRegDeviceNotReg);
        } else if (!AppState.memoText.equals(DeviceInfo.boundAccount)) {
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
                        String result = (String) PoemsMobileTabActivity.getDataManager(PoemsMobileTabActivity.this).result;
                        if (result != null) {
                            // "1" reports success, "0" records the bind failure text, and a null
                            // result records the generic failure text. Any other string does
                            // nothing.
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
                                PoemsMobileTabActivity.saveValue(PoemsMobileTabActivity.this, getString(R.string.msg_BindFail));
                            }
                        } else {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            PoemsMobileTabActivity.saveValue(PoemsMobileTabActivity.this, getString(R.string.unknown_fail_zh));
                        }
                    }
                };


                // The task is stored through setDataManager before it runs, because bindHandler
                // reads its result back through getDataManager.
                PoemsMobileTabActivity.setDataManager(PoemsMobileTabActivity.this,
                        new OrderTask("SetUserNotification", (Activity) PoemsMobileTabActivity.getContext2(PoemsMobileTabActivity.this), bindHandler, true, ALIAS_ALL, "1"));
                PoemsMobileTabActivity.getDataManager(PoemsMobileTabActivity.this).execute(new Integer[] {0});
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
        // The dialog appears only when there is a message and the server's show flag is exactly
        // "T".
        if (!message.equals("")) {
            if (DeviceInfo.showDialogFlag.equals("T")) {
                builder.show();
            }
        }
    }

    public final void saveJpushRegId(Context context, String regId) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("jpush_reg_id", regId);
        // commit writes synchronously and returns only after the preference is stored.
        editor.commit();
    }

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

    public final void savePushNotificationType(Context context, String type) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("push_notification_type", type);
        editor.commit();
    }

    public final void enableLoginButton() {
        ((Button) findViewById(R.id.poems_login_btn)).setEnabled(true);
        refreshLoginView();
    }

    public final void saveRegistrationId(Context context, String id) {
        final SharedPreferences prefs = getPreferences(context);
        int appVersion = AppUtils.getVersionCode(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", id);
        // The app version code is saved with the id, so a stored id can be matched to the build
        // that saved it.
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }
}
