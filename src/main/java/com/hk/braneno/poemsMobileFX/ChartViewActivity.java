/*
 * Shows a chart web page whose URL comes from the intent's "url" extra, with back and reload
 * buttons. Reload fetches a chart client token in the background, puts it into the URL's "g" query
 * parameter, stores the rewritten URL, and loads it again. The loading dialog shown in onCreate
 * closes on the first page finish; later reloads do not show it again.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import java.util.Set;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.BaseActivity2;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;

public class ChartViewActivity extends BaseActivity2 {

    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Current chart URL. Each reload overwrites it with the token-updated version, so the next
     * reload starts from the latest URL.
     */
    private String url;

    private ProgressDialog getProgressDialog() {
        return this.progressDialog;
    }

    private WebView getWebView() {
        return this.webView;
    }

    private void reloadChart() {

        this.loadAuthenticatedUrl();
    }

    /**
     * Rebuilds the query with each name appended once, replacing only targetParam's value. For
     * "?a=1&g=old&b=2" with "T" this gives a=1, g=T, b=2. If targetParam is absent, nothing is
     * added. A name that appears several times keeps only its first value, because
     * getQueryParameter returns the first.
     */
    private static Uri rebuildUriWithParameter(Uri uri, String targetParam, String replacementValue) {

        Set<String> paramNames = uri.getQueryParameterNames();

        Uri.Builder builder = uri.buildUpon().clearQuery();

        for (String paramName : paramNames) {
            if (paramName.equals(targetParam)) {
                builder.appendQueryParameter(paramName, replacementValue);
            } else {
                String originalValue = uri.getQueryParameter(paramName);
                builder.appendQueryParameter(paramName, originalValue);
            }
        }
        return builder.build();
    }

    private void loadAuthenticatedUrl() {

        // The token is fetched through AsyncLoader on a background thread. On failure only the
        // stack trace is printed, and the current page and URL stay unchanged.
        AsyncLoader.load(ChartViewActivity.this,
                new BackgroundTask() {
                    @Override
                    public String call() {
                        return WebServiceActivity.GetChartClientToken(ChartViewActivity.this);
                    }
                },
                new LoadCallback() {
                    @Override
                    public void onSuccess(Context context, Object result) {
                        applyToken(context, (String) result);
                    }

                    @Override
                    public void onError(Context context, Exception exception) {
                        exception.printStackTrace();
                    }

                    public void applyToken(Context context, String result) {

                        // Parses the stored URL, so a null "url" extra would have no URL to
                        // rebuild here.
                        url = rebuildUriWithParameter(Uri.parse(url), "g", result).toString();

                        getWebView().loadUrl(ServerUrl.resolve(url));
                    }
                }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.chartview_activity);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        ImageButton button = findViewById(R.id.backBtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { finish(); }
        });

        button = findViewById(R.id.reloadBtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { reloadChart(); }
        });

        this.progressDialog = new LoadingDialog(this);
        this.progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(getString(R.string.Loading));
        this.progressDialog.show();

        this.webView = findViewById(R.id.webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Guarded by isShowing so that later page loads, such as reloads or in-page
                // navigation, do not try to dismiss it again.
                if (ChartViewActivity.this.getProgressDialog().isShowing()) {
                    ChartViewActivity.this.getProgressDialog().dismiss();
                }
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

        // The first load uses the intent URL as given; a token is only inserted when the user
        // presses reload.
        this.webView.loadUrl(ServerUrl.resolve(this.url));
    }
}
