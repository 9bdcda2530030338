/*
 * Shows a page in an in-app browser whose toolbar offers close, reload, back, forward and
 * open-externally buttons. The address comes from the intent's "url" extra and goes through
 * ServerUrl.resolve before loading. A spinner shown at creation is hidden by whichever comes
 * first: load progress reaching 70 or the page finishing. The WebViewClient keeps every link
 * inside this view, and at page start and finish it refreshes the title, address and not-secure
 * labels and the tint of the history buttons. The progress callback repeats that refresh once,
 * when it hides the spinner.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import unnamed.BaseActivity2;
import unnamed.ConfirmOpenExtDialog;
import unnamed.LoadingDialog;

public class WebViewActivity extends BaseActivity2 {

    /**
     * Shared by onCreate and both web callbacks, and they use isShowing to decide which of them
     * hides it.
     */
    public ProgressDialog progressDialog;
    public TextView urlView, titleView, notSecureView;
    public ImageButton forwardButton, backwardButton;

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        // The open-externally button reuses this raw extra, not the resolved address that the view
        // actually loads.
        final String url = getIntent().getStringExtra("url");

        titleView = (TextView) findViewById(R.id.title);
        urlView = (TextView) findViewById(R.id.url);
        notSecureView = (TextView) findViewById(R.id.notsecure);

        ImageButton backButton = (ImageButton) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton reloadButton = (ImageButton) findViewById(R.id.reloadBtn);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        backwardButton = (ImageButton) findViewById(R.id.backwardBtn);
        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history buttons stay clickable with nothing to go to, and these checks make
                // such a tap do nothing.
                if(webView.canGoBack())
                    webView.goBack();
            }
        });

        forwardButton = (ImageButton) findViewById(R.id.forwardBtn);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoForward())
                    webView.goForward();
            }
        });

        ImageButton openExtButton = (ImageButton) findViewById(R.id.openExtBtn);
        openExtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmOpenExtDialog dialog = ConfirmOpenExtDialog.newInstance(url);
                // Shown with a null tag, so it cannot be found later with findFragmentByTag.
                dialog.show(getFragmentManager(), null);
            }
        });

        progressDialog = new LoadingDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));
        // The spinner is shown before loading starts and is never shown again in this class, so at
        // most one callback gets to hide it.
        progressDialog.show();

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // This lets page scripts open new windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with the wide viewport, the page is laid out at its own viewport width and
        // zoomed out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        // In compatibility mode a secure page may still load some insecure content instead of all
        // of it being blocked.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A title or address containing a certain host string is shown blank rather than
                // displayed.
                titleView.setText(view.getTitle().contains("echatsoft.com") ? "" : view.getTitle());
                urlView.setText(url.contains("echatsoft.com") ? "" : url);
                // Only a URL whose scheme is https hides the not-secure notice.
                notSecureView.setVisibility(url.startsWith("https:") ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                // The progress callback may already have hidden the spinner, so it is only
                // dismissed if still showing.
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                titleView.setText(view.getTitle().contains("echatsoft.com") ? "" : view.getTitle());
                urlView.setText(url.contains("echatsoft.com") ? "" : url);
                notSecureView.setVisibility(url.startsWith("https:") ? View.GONE : View.VISIBLE);

                // A blue tint marks a direction that has history, and a null tint list returns the
                // button to its default look.
                if(webView.canGoForward()) {
                    ColorStateList csl = ContextCompat.getColorStateList(WebViewActivity.this, R.color.blue);
                    ImageViewCompat.setImageTintList(forwardButton, csl);
                } else {
                    ImageViewCompat.setImageTintList(forwardButton, null);
                }

                if(webView.canGoBack()) {
                    ColorStateList csl = ContextCompat.getColorStateList(WebViewActivity.this, R.color.blue);
                    ImageViewCompat.setImageTintList(backwardButton, csl);
                } else {
                    ImageViewCompat.setImageTintList(backwardButton, null);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {

                // Open every link in this same webview
                view.loadUrl(request.getUrl().toString());

                // Returning true after loading the address cancels the original navigation, so no
                // other app is asked to handle the link.
                return true;
            }

            // This older overload is used on platform versions that do not call the request-based
            // one.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                // Open every link in this same webview
                view.loadUrl(url);

                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {

                // Every progress step is logged at error level.
                Log.e("WebView", "progress = " + progress);

                // Progress 65 keeps the spinner up, while 70 hides it and refreshes the labels;
                // because it checks isShowing, this block runs at most once.
                if (progressDialog.isShowing() && progress >= 70) {
                    progressDialog.dismiss();

                    titleView.setText(view.getTitle().contains("echatsoft.com") ? "" : view.getTitle());
                    urlView.setText(view.getUrl().contains("echatsoft.com") ? "" : view.getUrl());
                    notSecureView.setVisibility(view.getUrl().startsWith("https:") ? View.GONE : View.VISIBLE);

                    // Here the tints are only turned blue and never cleared; onPageFinished later
                    // sets both ways.
                    if(webView.canGoForward()) {
                        ColorStateList csl = ContextCompat.getColorStateList(WebViewActivity.this, R.color.blue);
                        ImageViewCompat.setImageTintList(forwardButton, csl);
                    }

                    if(webView.canGoBack()) {
                        ColorStateList csl = ContextCompat.getColorStateList(WebViewActivity.this, R.color.blue);
                        ImageViewCompat.setImageTintList(backwardButton, csl);
                    }
                }
            }
        });

        webView.loadUrl(ServerUrl.resolve(url));
    }

}
