package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.SettingsStore;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import state.AppState;
import unnamed.AttentionDetail;
import unnamed.BaseActivity;
import unnamed.OrderStatusTask;
import unnamed.PoemsDatabase;
import unnamed.PushHelper;

public class PoemsMobileTabActivity extends BaseActivity implements SensorEventListener, PushHelper.Callback {
    
    public TabHost tabHost;
    public PoemsDatabase databaseHelper;
    public SQLiteDatabase database;
    
    public Dialog dialog;
    public EditText focusedDigit;
    public Dialog bindingDialog;
    public OrderStatusTask currentTask;
    public RelativeLayout contentLayout2, bottomBar;
    public Context context;
    public Resources resources;
    public float accelY2;
    public String pendingText;
    public Handler bindHandler;
    public Handler workerHandler;
    public Handler handler;
    public int retryCount=0;
    public String mobileSession;
    public Handler messageHandler;
    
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
				 // Hidden is detected only by the simple class name. Any other transformation
				 // counts as visible, so the next click hides the text.
				 if (pwdInput.getTransformationMethod().getClass().getSimpleName().equals(
		                    "PasswordTransformationMethod")) {
		                // Password is hidden, show it
		            	pwdInput.setTransformationMethod(new SingleLineTransformationMethod());
		            	// The icons are reversed from the state: closed while the text is shown,
		            	// open while it is hidden.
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
				
				
				// Any non-empty text moves focus on, and clearing a field never moves it back.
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
        
        // The fourth field gets no watcher because nothing follows it.
        idInput1.addTextChangedListener(textWatcher);
		idInput2.addTextChangedListener(textWatcher);
		idInput3.addTextChangedListener(textWatcher);
		
		
		
		// A non-empty message is shown first, and the SMS dialog opens only from its OK button.
		// The flag stops the dialog being shown a second time below.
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
				
				Handler handler = new Handler() {
         		   public void handleMessage(Message msg) {
         			   String sResult = (String) getDataManager(PoemsMobileTabActivity.this).result;
         			   // "V" leaves the SMS dialog open with no message. Any other reply closes
         			   // it, shows the text after the first ';', and OK returns to the QR code.
         			   if(!sResult.equals("V")){
         				  try {
         	                    if (smsDialog != null && smsDialog.isShowing()) {
         	                        smsDialog.dismiss();
         	                    }
         	                } catch (Exception e) {
         	                    e.printStackTrace();
         	                }
         				   AlertDialog.Builder m_dialog = new AlertDialog.Builder(getContext2(PoemsMobileTabActivity.this));
         	                m_dialog.setTitle(getString(R.string.first_time_login_title));
         	                
         	                // The -1 limit keeps trailing empty fields, so "F;" gives ["F", ""]
         	                // and shows an empty message.
         	                String str[] = sResult.split(";", -1);
         	                
         	                m_dialog.setMessage(str.length > 1 ? str[1] : "");
         	                m_dialog.setNeutralButton(getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
         	                    public void onClick(DialogInterface dialog, int whichButton) {
         	                    	showQrCode(PoemsMobileTabActivity.this, "");
         	                	}
         	                });
         	                m_dialog.show();
         			   }
         		   }
         	   };

         	   // The handler reads the reply back through getDataManager. It depends on this task
         	   // still being the registered one when the message arrives.
         	   setDataManager(PoemsMobileTabActivity.this, new OrderStatusTask("ResendSMS", (Activity) getContext2(PoemsMobileTabActivity.this),  handler, true));
         	   getDataManager(PoemsMobileTabActivity.this).execute(0);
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
                    
                    // The checks run in this order, and only the first failing rule's message is
                    // shown: at least 8 characters, both entries equal, alphanumeric, different
                    // from the current password.
                    if(pwdInput.length() < 8){
						AppUtils.showMessageDialog(getString(R.string.msg_PWDlengthNoMatch),getContext2(PoemsMobileTabActivity.this));
						return;
					}
					
					if(!pwdInput.getText().toString().equals(reinputPwdInput.getText().toString())){
						AppUtils.showMessageDialog(getString(R.string.msg_reinputPWD_notMatch),getContext2(PoemsMobileTabActivity.this));
						return;
					}
					
					if (!AppUtils.isAlphanumeric(pwdInput.getText().toString())) {
						AppUtils.showMessageDialog(getString(R.string.msg_PWDChar), getContext2(PoemsMobileTabActivity.this));
						return;
					}
					if (pwdInput.getText().toString().equals(AppState.password)) {
						AppUtils.showMessageDialog(getString(R.string.msg_same_password), getContext2(PoemsMobileTabActivity.this));
						return;
					}
                    
                    // The four ID fields are joined in order with no length check, and empty
                    // fields add nothing. For example, "A", "12", "" and "3" give "A123".
                    String ID = idInput1.getText().toString() + idInput2.getText().toString() + idInput3.getText().toString() + idInput4.getText().toString();
                    
                    Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                             String sResult = (String) getDataManager(PoemsMobileTabActivity.this).result;
                             String str[] = sResult.split(";", -1);

                             if(str[0].equals("T")){
                                 // The stored password changes only on success, so the
                                 // same-password check next time compares against the new one.
                                 AppState.password = pwdInput.getText().toString();	
                                 AlertDialog.Builder alert = new AlertDialog.Builder(getContext2(PoemsMobileTabActivity.this));
                                 alert.setTitle(getString(R.string.first_time_login_title));
                                 alert.setMessage(str[1]);
                                 alert.setNeutralButton(getContext2(PoemsMobileTabActivity.this).getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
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
                            	 AlertDialog.Builder alert = new AlertDialog.Builder(getContext2(PoemsMobileTabActivity.this));
        	                     alert.setTitle("Error");
        	                     // A reply with no ';' is shown whole.
        	                     if( str.length > 1){
        	                    	 alert.setMessage(str[1]);
        	                     }else{
        	                    	 alert.setMessage(sResult);
        	                     }
            	                     alert.setNeutralButton(getContext2(PoemsMobileTabActivity.this).getString(R.string.ok_zh), new DialogInterface.OnClickListener() {
            	                         public void onClick(DialogInterface dialog, int whichButton) {
            	                        	 showQrCode(PoemsMobileTabActivity.this, ""); 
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
                    // The arguments go in this order: SMS code, new password, joined ID.
                    setDataManager(PoemsMobileTabActivity.this, (new OrderStatusTask("SMSVerification", (Activity) getContext2(PoemsMobileTabActivity.this), handler, true, new Object[] {smsInput.getText().toString(), pwdInput.getText().toString() ,ID}))) ;
                    getDataManager(PoemsMobileTabActivity.this).execute(0);
                }
            });
        // The dialog is shown directly only when there was no message to show first.
        if(flag == false)
        
        smsDialog.show();
    }

    /**
     * Shows a non-cancelable push-login dialog. Only the OTP button closes it, after restyling the
     * given button.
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
                styleButton(PoemsMobileTabActivity.this, button);
                getBindingDialog(PoemsMobileTabActivity.this).dismiss();
                
            }
        });
                
        bindingDialog.show();
        // The handler is signalled only after the dialog is on screen.
        messageHandler.sendEmptyMessage(0);
        // getLaunchIntentForPackage returns null when that app is not installed, so the dialog
        // then stays without launching anything.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.renvivo.android.apps.authenticator2");
        if (null != intent) {
            startActivity(intent);
        }
    }
    
    /**
     * Picks the push registration to use from the stored notification type. It falls back to a
     * generated ID when neither push ID is set, and then stores the chosen type.
     */
    public final void updateNotificationBinding() {
        final String previousNotificationType = getPushNotificationType(this);  
        // The stored type differs from the push provider, so the platform registration ID is used.
        // It is bound only if one exists.
        if( !previousNotificationType.equals(AppConstants.pushProvider)){   
            AppState.DeviceInfo.pushType=AppConstants.platformName;         
            mobileSession = getRegistrationId(this);           
            AppState.DeviceInfo.registrationId =mobileSession;        
            if (!TextUtils.isEmpty(mobileSession)) {               
                bindHandler.sendEmptyMessage(0);                
            }           
        }else { 
            AppState.DeviceInfo.pushType=AppConstants.pushProvider;  
            mobileSession = getJpushRegId(this); 
 
            AppState.DeviceInfo.jpushRegId=mobileSession; 
            // There is no stored JPush ID yet, so the live one is taken if the SDK already has
            // one, and the tags are set.
            if (TextUtils.isEmpty(mobileSession)) { 
 
                final String registerId = JPushInterface .getRegistrationID(getApplicationContext());                
                if (!registerId.isEmpty()) {                   
                    AppState.DeviceInfo.jpushRegId =registerId;                   
                    // In this branch previousNotificationType always equals
                    // AppConstants.pushProvider, so this always sends message 0.
                    workerHandler .sendEmptyMessage( previousNotificationType.equals(AppConstants.pushProvider)?0:1);                  
                    // retryCount is bumped twice, so setTags and getAllTags get different sequence
                    // numbers. From 0, setTags gets 1 and getAllTags gets 2.
                    int sequence = ++retryCount;
                    Set<String> tagSet = new HashSet<>(Arrays.asList("SYSTEM","PROMOTION"));                  
                    JPushInterface.setTags(this, sequence, tagSet);                  
                    JPushInterface.getAllTags(this, ++retryCount);                  
                }               
            }else{ 
                // The stored JPush ID differs from the current one, so the old ID is unbound
                // first. The user's notifications are set again only once that unbind reports
                // back.
                if( !JPushInterface.getRegistrationID(getApplicationContext()).equals(mobileSession)){                  
                    Handler afterRegHandler = new Handler() { 
                        public void handleMessage(Message msg) {                           
                            // A "GB" version code is sent as language "ZH"; other codes pass
                            // through unchanged.
                            AppState.DeviceInfo.language = "GB".equals(AppState.versionCode) ? "ZH" : AppState.versionCode;                          
                            Handler oldRegHandler = new Handler() {
                                public void handleMessage(Message msg) {

                                }

                            };

                            (new OrderStatusTask("SetUserNotification", (Activity) getContext2(PoemsMobileTabActivity.this), oldRegHandler, true, "ALL", "0")).execute(0);                            
                        };                      
                    };
                    String reqType = "ALL"; 
                    currentTask = new OrderStatusTask("unbindUserNotification",this, afterRegHandler, true, reqType, AppConstants.pushProvider, mobileSession);                   

                    currentTask.execute(0);                }               
            }           
        }
        // This runs after either branch, and only when both IDs are still blank.
        if (PushHelper.isBlank(AppState.DeviceInfo.registrationId) && PushHelper.isBlank(AppState.DeviceInfo.jpushRegId)) {           
            // fall back to a generated ID when neither push ID is available    
            String accountId = "PSHK" + Base64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8), 0);
            saveRegistrationId(context,accountId);
            // The ID is read back from storage rather than taken from accountId.
            AppState.DeviceInfo.registrationId = getRegistrationId(this);            
            AppState.DeviceInfo.pushType = AppConstants.platformName;            
            updateNotificationSetting(false);           
        }       
        // The type is always saved, so the next call compares against what was used here.
        savePushNotificationType(this, AppState.DeviceInfo.pushType);       
    }

    /**
     * Acts only when switchOn is true and a registration ID is stored. The reply goes to an empty
     * Handler and is ignored.
     */
    public void unbindNotification(boolean switchOn) {
        if (switchOn) {
            AppState.DeviceInfo.registrationId = getRegistrationId(this);           
            if (!AppState.DeviceInfo.registrationId.equals("")) {
                currentTask = new OrderStatusTask("unbindUserNotification", this,  new Handler(), true, "ALL");

                currentTask.execute(0);
            }
        }
    }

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
     * Landing settings are loaded and push is set up before the product request. The progress
     * dialog is closed only after onBackgroundDone runs.
     */
    public final void loadProduct(){
       AppState.showAlert = true;
    	databaseHelper.loadLandingSettings();		
        PushHelper.init(this, this);
    	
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
     * Appends three views in order: subject at 22sp, date and time at 18sp, then the HTML content.
     * accelY2 is rounded for the vertical padding, so 7.6 gives 8 px above and below.
     */
    public  void addRecordView(final AttentionDetail detail, LinearLayout containerLayout) {
    	
    	TextView tvSubject = new TextView(context, null);
    	tvSubject.setText(detail.subject);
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
    	// This style block is put in front of detail.content, which is added as it stands.
    	String head = "<style>body{font-size:15px; font-family:Helvetica, \"Helvetica Neue\", Arial, sans-serif; padding:0px; line-height : 32px; text-align : justify }</style>";
    	webView.loadDataWithBaseURL("", head + detail.content, "text/html", "utf-8", "");
    	webView.setPadding(0, Math.round(accelY2), 0, Math.round(accelY2));
    	webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
    	webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
    	containerLayout.addView(tvSubject);
        containerLayout.addView(tv);
    	containerLayout.addView(webView);
    }
    @SuppressWarnings("rawtypes")
	public final void addTab(int label, int drawableId, Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        
        // The tag is built from the label resource ID, so adding a second tab with the same label
        // gives a duplicate tag.
        TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);
        // The indicator is inflated without attaching, and TabHost adds it to the tab widget
        // itself.
        spec.setIndicator(LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false));
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    
    /**
     * saveLanguage takes no argument, so AppState.versionCode is set first. The activity then
     * restarts so the new locale applies.
     */
    public void setLanguage(String language) {
		AppState.versionCode = language;

		SettingsStore.getInstance(this).saveLanguage();
		AppUtils.wrapContextLocale(this, AppState.versionCode);
		restartActivity();
	}
    

    
    
}
