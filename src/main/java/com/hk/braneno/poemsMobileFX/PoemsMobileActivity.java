/*
 * Hosts a web client inside a full-screen WebView. onCreate runs fetchServerIp off the UI thread
 * through AsyncLoader and takes the plain-text reply as a host name. On success the WebView loads
 * the index page from that host, with an app tag added to its user agent and caching turned off.
 * An empty reply or a loader error shows a dialog that closes the activity, and the Back key asks
 * for confirmation before closing.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.BaseActivity2;
import unnamed.LoadCallback;

public class PoemsMobileActivity extends BaseActivity2 {

  /**
   * Yes finishes the activity; No has no listener, so it only dismisses the dialog.
   */
  private void confirmExit() {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface arg0, int arg1) {
        PoemsMobileActivity.this.finish();
      }
    });
    alertDialogBuilder.setNegativeButton("No", null);

    alertDialogBuilder.setMessage("Do you want to exit?");
    alertDialogBuilder.setTitle("Poems Mobile");
    alertDialogBuilder.show();
  }

  /**
   * Replaces the default Back behaviour, which would finish at once, with the confirmation dialog.
   */
  public void onBackPressed() {
    confirmExit();
  }

  /**
   * Its only button finishes the activity, so the screen cannot be used after a failed lookup.
   */
  public final void showConnectionError() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setMessage("Cannot connect to POEMS Mobile Server!");
    builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        PoemsMobileActivity.this.finish();
      }
    });
    builder.create().show();
  }

  /**
   * Blocking HTTP GET that returns the response body as one string, with lines joined and no
   * separator, so a body "srv.example\n" becomes "srv.example". Any exception during the request
   * or the read yields an empty string, which the caller treats as a connection failure.
   */
  public final String fetchServerIp() {
    HttpClient httpClient = new DefaultHttpClient();
    HttpGet httpGet = new HttpGet(ServerUrl.resolve("https://mobile-config.example/ats/mobileip.asp"));

    String response = null;
    try {
      HttpResponse result = httpClient.execute(httpGet);
      InputStream inputStream = result.getEntity().getContent();

      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

      StringBuilder sb = new StringBuilder();

      String line = null;
      while ((line = bufferedReader.readLine()) != null) {
        sb.append(line);
      }
      inputStream.close();
      response = sb.toString();
    } catch (Exception e) {
      e.printStackTrace();
      response = "";
    }
    return response;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // requestWindowFeature must come before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.poemsmobile);

    final WebView wv = (WebView)findViewById(R.id.webview);
    wv.getSettings().setJavaScriptEnabled(true);

    // The address comes over the network, which the UI thread may not use: it is fetched in
    // the background, and the page is shown once it is here.
    AsyncLoader.load(this, new BackgroundTask<String>() {
      public String call() {
        return fetchServerIp();
      }
    }, new LoadCallback<String>() {
      public void onSuccess(Context context, String serverIp) {
        // The fetch can finish after the user has left; a finishing activity gets neither the
        // dialog nor the page load.
        if (isFinishing())
          return;
        if (serverIp.isEmpty())
          showConnectionError();
        if (!serverIp.isEmpty()) {
          wv.loadUrl(ServerUrl.resolve("https://" + serverIp + "/Pmobile/index.html"));

          // Appends POEMS_VER=APP1.003 to the WebView's default user agent, so requests the
          // WebView makes after this carry the tag.
          String newUA = wv.getSettings().getUserAgentString() + " POEMS_VER=" + "APP1.003";

          wv.getSettings().setUserAgentString(newUA);
          wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
          wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

          wv.setWebViewClient(new WebViewClient()
          {
            // The WebView is made visible here, once a page finishes loading.
            public void onPageFinished(WebView view, String url) {
              WebView mWebview = (WebView)PoemsMobileActivity.this.findViewById(R.id.webview);
              mWebview.setVisibility(View.VISIBLE);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
              // Phone and mail links go to the system through ACTION_VIEW and are never loaded in
              // the WebView.
              if ((url.startsWith("tel:")) || (url.startsWith("mailto:"))) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, 
                  Uri.parse(url));
                PoemsMobileActivity.this.startActivity(viewIntent);
                return true;
              }
              try
              {
                URL uri = new URL(url);
                String host = uri.getHost();

                // Returning false lets the WebView load the URL itself; only the host
                // mobile-config.example gets this, and every other parsed host is opened by an
                // external app.
                if (TextUtils.equals(host, "mobile-config.example")) {
                  return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                PoemsMobileActivity.this.startActivity(intent);
                return true;
              } catch (Exception e) {
                // A URL that java.net.URL cannot parse falls through to false, so the WebView
                // tries to load it.
                e.printStackTrace();
              }return false;
            }
          });
          wv.requestFocus(View.FOCUS_DOWN);
          wv.setOnTouchListener(new View.OnTouchListener()
          {
            public boolean onTouch(View v, MotionEvent event) {
              int action = event.getAction();

              switch (action) {
              // On touch down or up the WebView takes focus if it lacks it; returning false still
              // passes the event to the WebView's own touch handling.
              case MotionEvent.ACTION_DOWN:
              case MotionEvent.ACTION_UP:
                if (!v.hasFocus()) {
                  v.requestFocus();
                }
                break;
              }
              return false;
            }
          });
        }
      }

      // Called when the background fetch throws; the outcome is the same as an empty reply unless
      // the activity is finishing.
      public void onError(Context context, Exception e) {
        if (!isFinishing())
          showConnectionError();
      }
    });
  }
}
