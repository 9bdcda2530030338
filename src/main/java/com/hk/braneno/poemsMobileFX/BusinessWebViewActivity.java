/*
 * Shows a portal menu page in a WebView that is built in code and placed in the parent activity.
 * onCreate sets up the WebView and POSTs the language and the AppState q value to the menu URL.
 * When a page finishes loading, fragment markers in its URL either request an account key in the
 * background and reload the menu, or close the screen. A file upload requested by the page opens a
 * Camera/Gallery dialog that starts FileChooserActivity. The page's pending callback is kept in
 * uploadMessage and answered either when that dialog is cancelled or when this activity resumes
 * with FileChooserActivity.imageReady set.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.BaseActivity2;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class BusinessWebViewActivity extends BaseActivity2 {

    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Parent activity taken from getParent() in onCreate; it is used as the context for the views,
     * the loading dialog and the FileChooserActivity intents.
     */
    private Activity activity;
    /**
     * Callback the WebView handed to onShowFileChooser. It must be answered once with a Uri array,
     * possibly empty, and then set to null so a later resume or cancel does not answer it again.
     */
    private android.webkit.ValueCallback<Uri[]> uploadMessage;
    private android.webkit.ValueCallback<Uri[]> filePathCallback;

    private Activity getActivity() {
        return this.activity;
    }

    private ValueCallback<Uri[]> getUploadMessage() {
        return this.uploadMessage;
    }

    private void setUploadMessage(ValueCallback<Uri[]> value) {
        this.uploadMessage = value;
    }

    private ValueCallback<Uri[]> getFilePathCallback() {
        return this.filePathCallback;
    }

    private void setFilePathCallback(ValueCallback<Uri[]> value) {
        this.filePathCallback = value;
    }

    private ProgressDialog getProgressDialog() {
        return this.progressDialog;
    }

    private WebView getWebView() {
        return this.webView;
    }

    /**
     * Registers a global layout listener on the decor view that keeps the bottom padding of the
     * layout with the given id equal to the estimated keyboard height. When the padding already
     * matches, it scrolls the focused page element into view instead.
     */
    public void adjustForKeyboard(final int id, final WebView webView) {

        final View rootView = this.getWindow().getDecorView();
        final android.view.ViewGroup layout = this.findViewById(id);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
                float density = getResources().getDisplayMetrics().density;
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // Estimates keyboard height as the gap between the full display height and the
                // visible window frame, e.g. 2000 px screen minus a 1200 px visible frame gives
                // 800 px.
                int keyboardHeight = (metrics.heightPixels - r.height());

                // A gap of 150 px or more is treated as a keyboard and reduced by 60 dp, e.g. 800
                // px at density 3 gives 800 - 180 = 620 px. Smaller gaps are used as padding
                // unchanged.
                if (keyboardHeight >= 150) {
                    keyboardHeight -= (int) (60 * density);
                }

                // Changing the padding causes another layout pass. On a later pass the padding
                // already matches, so control falls to the scroll branch.
                if (layout.getPaddingBottom() != keyboardHeight) {
                    layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(), keyboardHeight);
                } else if (keyboardHeight != 0) {
                    // Centres the focused input in the shrunken view; nothing is scrolled when the
                    // height is 0.
                    webView.evaluateJavascript("if (document.activeElement) { document.activeElement.scrollIntoView({behavior: \"smooth\", block: \"center\", inline: \"nearest\"}); }", null);
                }
            }
        });
    }

    /**
     * Fetches the account key off the main thread through AsyncLoader, then reloads the menu page
     * on success. On failure the stack trace is printed and the current page stays.
     */
    private void triggerLoadMenu() {

        AsyncLoader.load(BusinessWebViewActivity.this,
                new BackgroundTask() {
                    @Override
                    public String call() {
                        return WebServiceActivity.GetAcctKey(getActivity());
                    }
                },
                new LoadCallback() {
                    @Override
                    public void onSuccess(Context context, Object result) {
                        loadMenu(context, (String) result);
                    }

                    @Override
                    public void onError(Context context, Exception exception) {
                        exception.printStackTrace();
                    }

                    public void loadMenu(Context context, String result) {

                        // Maps AppState.versionCode to a page language: "ZH" gives zh-hk, "GB"
                        // gives zh-cn, and any other value, including null, gives en-us.
                        final String lang = "ZH".equals(AppState.versionCode)
                                ? "zh-hk"
                                : "GB".equals(AppState.versionCode)
                                ? "zh-cn" : "en-us";

                        // The menu URL is built from the language and AppState.weightText; the
                        // fetched key string reaches this method but does not appear in the URL.
                        final String url = String.format("https://portal.broker.example/Portal2/MWF/Home/Menu/?lang=%s&q=%s", lang, AppState.weightText);

                        getWebView().loadUrl(ServerUrl.resolve(url));
                    }
                }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Views and dialogs here are created on the parent activity, so this screen is expected to
        // run embedded inside another activity.
        activity = this.getParent();

        progressDialog = new LoadingDialog(activity);
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));

        // Shown before any loading starts; onPageFinished dismisses it after every page load.
        progressDialog.show();

        Intent intent = getIntent();
        // Read from the intent but not used; the first page is always the menu URL posted below.
        String businessUrl = intent.getStringExtra("url");

        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.WHITE);
        int rootId = View.generateViewId();
        layout.setId(rootId);

        webView = new WebView(activity);
        int webViewId = View.generateViewId();
        webView.setId(webViewId);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebViewClient(new android.webkit.WebViewClient() {

            public void onPageFinished(android.webkit.WebView view, String url) {

                // The URL fragment is a signal from the page: both key markers reload the menu
                // with the language and q value, and #BackToApp closes this activity. The checks
                // run in order, so a URL containing several markers acts on the first one matched.
                if (url.contains("#GetKeyApp")) {
                    triggerLoadMenu();
                } else if (url.contains("#GetKeyAgain")) {

                    triggerLoadMenu();
                } else if (url.contains("#BackToApp")) {

                    finish();
                }

                getProgressDialog().dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new android.webkit.WebChromeClient() {

            // Shows the page's alert text in a native dialog on the parent activity.
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {

                new android.app.AlertDialog.Builder(BusinessWebViewActivity.this.getParent())
                        .setMessage(message)
                        .setNeutralButton(R.string.ok_zh, new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                // Cancelling the JsResult at once lets the page's alert() return without waiting
                // for OK; returning true stops the WebView from showing its own alert.
                result.cancel();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                setUploadMessage(filePathCallback);

                // Trigger image selection
                triggerFileChooser();
                return true;
            }
        });

        // Same language mapping as in loadMenu; the two must stay in step so the initial POST and
        // later reloads request the same language.
        String businessPath = ("ZH".equals(AppState.versionCode)
                ? "zh-hk"
                : "GB".equals(AppState.versionCode)
                ? "zh-cn" : "en-us");

        String postData
                = "lang=" + businessPath
                + "&q=" + AppState.weightText;

        // The first load is a form-style POST of lang and q in the body, e.g. "lang=en-us&q=..."
        // for versions other than ZH or GB. Later reloads send them in a GET query string.
        webView.postUrl(ServerUrl.resolve("https://portal.broker.example/Portal2/MWF/Home/Menu/"), postData.getBytes());

        layout.addView(webView);

        setContentView(layout);

        // The keyboard padding listener is only attached on API levels below 30.
        if (android.os.Build.VERSION.SDK_INT < 30) { // For below Android11
            this.adjustForKeyboard(rootId, webView);
        }
    }

    private void triggerFileChooser() {

        // Show a dialog and let the user choose
        this.showFileChooserDialog();
    }

    /**
     * Builds a dialog with two 50 dp rows, Camera and Gallery. Each row closes the dialog and
     * starts FileChooserActivity with actionType 0 or 1. Cancelling the dialog answers the pending
     * upload callback with no files.
     */
    private void showFileChooserDialog() {

        final Dialog chooser = new Dialog(this.getParent());
        chooser.setTitle(AppConstants.pleaseSelectText);
        chooser.setContentView(R.layout.custom_selection_dialog);

        final LinearLayout lay = chooser.findViewById(R.id.SelectionPanel);

        Resources res = getResources();
        // Converts 50 dp to pixels, e.g. 150 px at density 3, rounded for the row height.
        float rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics());

        TextView item = new TextView(this.getParent(), null);
        item.setText("Camera");
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
        item.setGravity(Gravity.CENTER);
        item.setSingleLine();
        item.setTextSize(14);
        item.setTextColor(res.getColor(R.color.black));

        final LinearLayout cameraRow = new LinearLayout(this.getParent(), null);
        cameraRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (chooser != null && chooser.isShowing()) {
                        chooser.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Set before FileChooserActivity starts so that onResume, on return, knows a pick
                // was attempted and delivers its result to the page.
                FileChooserActivity.imageReady = true;

                Intent intent = new Intent(BusinessWebViewActivity.this.getActivity(), FileChooserActivity.class);
                intent.putExtra("actionType", 0);
                BusinessWebViewActivity.this.startActivity(intent);
            }
        });

        cameraRow.addView(item);
        cameraRow.setBackgroundResource(R.drawable.top_bot_right_border);
        lay.addView(cameraRow);

        item = new TextView(this.getParent(), null);
        item.setText("Gallery");
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
        item.setGravity(Gravity.CENTER);
        item.setSingleLine();
        item.setTextSize(14);
        item.setTextColor(res.getColor(R.color.black));

        final LinearLayout galleryRow = new LinearLayout(this.getParent(), null);
        galleryRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (chooser != null && chooser.isShowing()) {
                        chooser.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                FileChooserActivity.imageReady = true;

                Intent intent = new Intent(BusinessWebViewActivity.this.getActivity(), FileChooserActivity.class);
                intent.putExtra("actionType", 1);
                BusinessWebViewActivity.this.startActivity(intent);
            }
        });

        galleryRow.addView(item);
        galleryRow.setBackgroundResource(R.drawable.top_bot_right_border);
        lay.addView(galleryRow);

        chooser.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                // Answering with an empty array tells the page that no file was chosen and lets it
                // request a chooser again.
                if (BusinessWebViewActivity.this.getUploadMessage() != null) {
                    BusinessWebViewActivity.this.getUploadMessage().onReceiveValue(new Uri[]{});
                    BusinessWebViewActivity.this.setUploadMessage(null);
                }

                if (BusinessWebViewActivity.this.getFilePathCallback() != null) {

                    BusinessWebViewActivity.this.setFilePathCallback(null);
                }

                // Cleared so the next onResume does not deliver a stale selection.
                FileChooserActivity.imageReady = false;
            }
        });

        chooser.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on return from FileChooserActivity: sends the selected Uri, or an empty array if
        // none was set, then clears both the callback and the flag so the result is delivered only
        // once.
        if (FileChooserActivity.imageReady) {

            if (this.uploadMessage != null) {
                if (FileChooserActivity.selectedImageUri != null) {
                    this.uploadMessage.onReceiveValue(new Uri[]{FileChooserActivity.selectedImageUri});
                } else {
                    this.uploadMessage.onReceiveValue(new Uri[]{});
                }
                this.uploadMessage = null;
            }
            FileChooserActivity.imageReady = false;
        }
    }
}
