/*
 * Shows a web form inside a WebView and connects two browser features to native Android UI.
 * onCreate shows a spinner, configures the WebView and its two clients, then calls loadFormUrl.
 * When the page asks for a file, onShowFileChooser stores the callback in fileCallback and opens a
 * Camera/Gallery dialog. Picking an option sets FileChooserActivity.imageReady and starts that
 * activity, and onResume later hands its selectedImageUri to the stored callback. The callback is
 * answered once, either from onResume or from the dialog's cancel listener, and is then set to
 * null.
 */
package com.hk.braneno.poemsMobileFX;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.BaseActivity2;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;

public class HKBCANFormActivity extends BaseActivity2 {
    /**
     * Holds this same activity, used as the Context for dialogs and intents.
     */
    public Activity activity;
    public WebView webView;
    public ProgressDialog progressDialog;
    /**
     * Pending file-chooser callback from the page. WebView expects one onReceiveValue call per
     * chooser, so each place that answers it also clears it.
     */
    public ValueCallback<Uri[]> fileCallback;
    public ValueCallback uploadCallback;

    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hkbcan_form);

        activity = HKBCANFormActivity.this;

        progressDialog = new LoadingDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.show();

        webView = (WebView) findViewById(R.id.webView);
        // JavaScript and DOM storage are enabled for the form page, and wide viewport plus
        // overview mode scale the page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Blocks http sub-resources on an https page instead of loading them.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String url) {
                // Dismisses the spinner shown in onCreate. Later page loads never show it again.
                progressDialog.dismiss();
            }

            // Newer WebView versions call this overload. Loading each URL into the same view and
            // returning true keeps every link inside this screen rather than handing it to a
            // browser.
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            // Older WebView versions call this String overload instead, with the same in-app
            // navigation.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // Replaces the page's alert() with a native dialog showing its message.
                new AlertDialog.Builder(HKBCANFormActivity.this.activity)
                    .setMessage(message)
                    .setNeutralButton(R.string.ok_zh, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
                // Cancelling the JsResult at once lets the page's alert() return without waiting
                // for the OK button. Returning true tells the WebView the alert was handled here.
                result.cancel();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {

                // Returning true commits this activity to answering the callback later, from
                // onResume after a pick or from the dialog's cancel listener.
                fileCallback = callback;
                showFileChooserDialog();
                return true;
            }
        });

        loadFormUrl();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Hand the image picked in FileChooserActivity (or nothing) back to the page
        if (FileChooserActivity.imageReady) {
            if (fileCallback != null) {
                if (FileChooserActivity.selectedImageUri != null) {
                    fileCallback.onReceiveValue(new Uri[]{FileChooserActivity.selectedImageUri});
                }
                else {
                    // An empty array tells the page that nothing was chosen, so its file input is
                    // released.
                    fileCallback.onReceiveValue(new Uri[]{});
                }
                // Nulling it means a later resume cannot answer the same chooser twice.
                fileCallback = null;
            }
            // Cleared so that an ordinary resume, with no chooser activity in between, delivers
            // nothing.
            FileChooserActivity.imageReady = false;
        }
    }

    private void loadFormUrl() {
        // GetAcctKey runs in the background, and the form URL is loaded only from onSuccess. On
        // error nothing is loaded, the spinner is dismissed and the stack trace is printed.
        AsyncLoader.load(this, new BackgroundTask() {
            @Override
            public String call() {
                return WebServiceActivity.GetAcctKey(HKBCANFormActivity.this);
            }
        }, new LoadCallback() {
            @Override
            public void onSuccess(Context context, Object result) {
                String acctKey = (String) result;
                openForm(context, acctKey);
            }

            @Override
            public void onError(Context context, Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }

            // Builds the URL from the app language and formParam. versionCode "ZH" gives
            // lang=zh-hk, "GB" gives lang=zh-cn and any other value gives en-us. With "GB" the
            // query reads ?lang=zh-cn&p= followed by formParam, and the whole URL goes through
            // ServerUrl.resolve before loading.
            void openForm(Context context, String acctKey) {
                String formUrl = "https://pform.broker.example/HKIDR/home/Index";
                String pThing = "?lang=" + ("ZH".equals(AppGlobals.AppState.versionCode) ? "zh-hk" : ("GB".equals(AppGlobals.AppState.versionCode) ? "zh-cn" : "en-us")) + "&p=" + AppGlobals.AppState.formParam;
                final String url = formUrl + pThing;
                webView.loadUrl(ServerUrl.resolve(url));
            }
        });
    }

    private void showFileChooserDialog() {
        final Dialog filePickerDialog = new android.app.Dialog(activity);
        filePickerDialog.setTitle(AppConstants.pleaseSelectText);
        filePickerDialog.setContentView(R.layout.custom_selection_dialog);
        LinearLayout selectionPanel = (LinearLayout) filePickerDialog.findViewById(R.id.SelectionPanel);

        Resources r = getResources();
        int dipPx = TypedValue.COMPLEX_UNIT_DIP;
        // Converts 50 dp to pixels for the current screen, e.g. 100 px at density 2.0. Math.round
        // below turns it into the int row height.
        float layoutHeight = TypedValue.applyDimension(dipPx, 50, r.getDisplayMetrics());
        TextView cameraTextView = new TextView(activity, null);
        cameraTextView.setText("Camera");
        cameraTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(layoutHeight)));
        cameraTextView.setGravity(Gravity.CENTER);
        cameraTextView.setSingleLine();
        // Size in sp, the default unit of TextView.setTextSize.
        cameraTextView.setTextSize(14);
        cameraTextView.setTextColor(r.getColor(R.color.black));

        LinearLayout cameraLinearLayout = new LinearLayout(activity, null);
        cameraLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dismissal errors are only printed, so the picker activity still starts.
                    if (filePickerDialog != null && filePickerDialog.isShowing()) {
                        filePickerDialog.dismiss();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Set before launching, so onResume knows a pick was attempted when this activity
                // comes back. actionType 0 marks the camera option.
                FileChooserActivity.imageReady = true;
                Intent intent = new Intent(HKBCANFormActivity.this.activity, FileChooserActivity.class);
                intent.putExtra("actionType", 0);
                startActivity(intent);
            }
        });
        cameraLinearLayout.addView(cameraTextView);
        cameraLinearLayout.setBackgroundResource(R.drawable.top_bot_right_border);
        selectionPanel.addView(cameraLinearLayout);

        TextView galleryTextView = new TextView(activity, null);
        galleryTextView.setText("Gallery");
        galleryTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(layoutHeight)));
        galleryTextView.setGravity(Gravity.CENTER);
        galleryTextView.setSingleLine();
        galleryTextView.setTextSize(14);
        galleryTextView.setTextColor(r.getColor(R.color.black));

        LinearLayout galleryLinearLayout = new LinearLayout(activity, null);
        galleryLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (filePickerDialog != null && filePickerDialog.isShowing()) {
                        filePickerDialog.dismiss();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                FileChooserActivity.imageReady = true;
                Intent intent = new Intent(HKBCANFormActivity.this.activity, FileChooserActivity.class);
                // actionType 1 marks the gallery option; the rest matches the camera row.
                intent.putExtra("actionType", 1);
                startActivity(intent);
            }
        });
        galleryLinearLayout.addView(galleryTextView);
        galleryLinearLayout.setBackgroundResource(R.drawable.top_bot_right_border);
        selectionPanel.addView(galleryLinearLayout);

        // Cancelling the dialog with back or an outside touch must still answer the page. An empty
        // array is delivered, both callback fields are cleared, and imageReady is reset so
        // onResume sends nothing.
        filePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(new Uri[]{});
                    fileCallback = null;
                }

                if (uploadCallback != null) {
                    uploadCallback = null;
                }
                FileChooserActivity.imageReady = false;
            }
        });

        filePickerDialog.show();
    }
}
