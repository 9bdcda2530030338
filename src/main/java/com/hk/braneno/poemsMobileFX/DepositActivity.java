/*
 * Lets the user photograph a deposit receipt, upload it to the deposit service, and see the list
 * of past deposits. onCreate wires the upload button to showAgreement and starts a history fetch,
 * whose result historyHandler draws as rows. Accepting the agreement runs openCamera, whose
 * request code 100 comes back to onChildActivityResult, which then calls uploadReceipt.
 * uploadReceipt shows the spinner through progressHandler, then decodes and compresses the photo
 * at photoUri in the background and posts it as a multipart form. Its callback fetches the history
 * again and hides the spinner, and because the photoUri and historyTask fields are shared across
 * these steps, each must be set before the step that reads it.
 */
package com.hk.braneno.poemsMobileFX;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.BackgroundTask;
import unnamed.AsyncLoader;
import unnamed.OrderStatusTask;
import unnamed.LoadCallback;
import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.DepositRecord;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class DepositActivity extends BaseActivity2 {
    /**
     * The parent activity, set in onCreate; dialogs, history rows and the history task are all
     * built with it rather than with this activity.
     */
    public Context context;
    public Resources resources;

    /**
     * progressHandler shows the spinner for arg1 1 and hides it for any other value;
     * historyHandler redraws the history when the history task reports.
     */
    public Handler progressHandler, historyHandler;
    public LoadingDialog progressDialog;

    public Uri photoUri;
    public Bitmap photoBitmap;

    /**
     * Read by historyHandler when a message arrives, so it has to be reassigned before each new
     * fetch is started.
     */
    public OrderStatusTask historyTask; //tasks

    /**
     * Height of one history row in pixels, from 40 dp; at a display density of 2.0 this is 80.
     */
    public float rowHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_deposit);
        AppState.currentScreenName = AppConstants.ScreenNames.deposit;

        // getParent is used because this screen is hosted by a parent activity, which also starts
        // the camera and asks for permissions on its behalf.
        context = this.getParent();
        resources = this.getResources();

        progressDialog = new LoadingDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot close it while the upload runs; only a message whose
        // arg1 is not 1 closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(R.string.Uploading));

        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, resources.getDisplayMetrics());

        try {
            Button upload_btn = findViewById(R.id.btnUpload);
            upload_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAgreement();
                }
            });

        } catch (Exception e) { e.printStackTrace(); }

        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // arg1 1 comes from uploadReceipt before the upload starts; 0 comes from
                // onDepositSent after the reply.
                if(message.arg1 == 1) {
                    progressDialog.show();
                }
                else {
                    try {
                        // Checked first because a dismiss message can arrive when the spinner is
                        // not showing.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };

        historyHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // The list is taken from the shared historyTask field, so it belongs to whichever
                // task that field names when the message is handled.
                ArrayList<DepositRecord> listoOfHistory = (ArrayList<DepositRecord>) historyTask.result;

                LinearLayout RecordPanel = findViewById(R.id.RecordPanel);
                // Cleared first so each fetch replaces the rows instead of adding to them; a null
                // list leaves the panel empty.
                RecordPanel.removeAllViews();

                if(listoOfHistory != null) {
                    for (DepositRecord record : listoOfHistory) {
                        LinearLayout llr = new LinearLayout(context, null);
                        llr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

                        TextView tv1 = new TextView(context, null);
                        tv1.setText(record.description);
                        // Both cells get weight 1, so they split the row width equally at the
                        // fixed row height.
                        tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, Math.round(rowHeight), 1));
                        tv1.setGravity(Gravity.CENTER);
                        tv1.setTextColor(resources.getColor(R.color.record_font_color));

                        TextView tv2 = new TextView(context, null);
                        tv2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, Math.round(rowHeight), 1));
                        tv2.setGravity(Gravity.CENTER);
                        tv2.setTextColor(resources.getColor(R.color.record_font_color));

                        // A status of "P" in either case shows the Received text; any other status
                        // is shown as it came back.
                        tv2.setText(record.status.toUpperCase().equals("P")?getString(R.string.Received):record.status);

                        llr.addView(tv1);
                        llr.addView(tv2);

                        llr.setBackgroundResource(R.drawable.top_bot_right_border);

                        RecordPanel.addView(llr);
                    }
                }
            }
        };

        // The first fetch runs when the screen opens; onDepositSent repeats it after each upload.
        historyTask = new OrderStatusTask("getDepositHistory", getParent(), historyHandler, true);
        historyTask.execute(0);
    }

    public void onBackClick(View v) {
        this.finish();
    }

    public void showAgreement() {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(getString(R.string.terms_conditions_zh_2));
        dialog.setContentView(R.layout.agreement);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the dialog open, so it closes only through the
                // accept or reject buttons.
                if(keyCode== KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });
        loadAgreementText(dialog);

        Button btnAccept = (Button) dialog.findViewById(R.id.agree_btn_accept);
        Button btnReject = (Button) dialog.findViewById(R.id.agree_btn_reject);

        btnAccept.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The dialog is closed before the camera opens; an IOException from making the
                    // image file is printed and no camera starts.
                    openCamera();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        btnReject.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }

    public final void loadAgreementText (Dialog dialog) {
        WebView webviewAgreement = dialog.findViewById(R.id.webviewAgreement);
        // The disclaimer is an HTML string resource, rendered with an empty base URL.
        webviewAgreement.loadDataWithBaseURL("", getString(R.string.upload_receipt_disclaimer), "text/html", "utf-8", "");
        WebSettings ws = webviewAgreement.getSettings();
        ws.setCacheMode(WebSettings.LOAD_NORMAL);
    }


    public void openCamera() throws IOException {
        // Below API 29 the photo file needs WRITE_EXTERNAL_STORAGE; if it is missing, the request
        // goes through the parent with code 101 and this tap opens no camera, so the user has to
        // accept again.
        if (Build.VERSION.SDK_INT < 29) {
            String[] requireStoragePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (getParent().checkSelfPermission(requireStoragePermission[0]) != PackageManager.PERMISSION_GRANTED) {
                getParent().requestPermissions(requireStoragePermission, 101);
                return;
            }
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Stored in the field because uploadReceipt later decodes the photo from this Uri. Request
        // code 100 must match onChildActivityResult.
        photoUri = createImageUri(ACTION_TYPE_IMAGE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        getParent().startActivityForResult(takePictureIntent, 100);
    }

    // decodes image and scales it to reduce memory consumption

    public final Bitmap decodeSampledBitmap(Uri uri) throws FileNotFoundException {
        final int REQUIRED_SIZE=500;
        BitmapFactory.Options o = new BitmapFactory.Options();
        // This first pass reads only the size into outWidth and outHeight; no pixels are loaded.
        o.inJustDecodeBounds=true;

        decodeUri(uri, o);

        // Find the correct scale value. It should be the power of 2.
        int width_tmp=o.outWidth, height_tmp=o.outHeight;
        // Example: a 4000 x 3000 photo halves to 2000 x 1500 (scale 2), then to 1000 x 750 (scale
        // 4); halving again would give 375, below 500, so it loads at scale 4 as about 1000 x 750.
        // A side under 1000 keeps scale 1.
        int scale=1;

        // Keep halving until either side would drop below 500, then use the scale variable to load the image.

        while(true){
            if(width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp/=2;
            height_tmp/=2;
            scale*=2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // inSampleSize N keeps every Nth pixel on each side, so scale 4 needs about a sixteenth of
        // the memory.
        o2.inSampleSize=scale; // here we use the scale variable

        return decodeUri(uri, o2);
    }

    private Bitmap decodeUri(Uri uri, BitmapFactory.Options opts) throws FileNotFoundException {
        // From Android 10, or for a content Uri, the image is read through the content resolver.
        // Otherwise, the Uri path is used directly as a file path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !"content".equals(uri.getScheme()))
            return BitmapFactory.decodeFile(uri.getPath(), opts);
        // The stream is read once per call, so decodeSampledBitmap opens the image twice, once for
        // its size and once for its pixels.
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    public void uploadReceipt() {
        // The spinner is shown on the calling thread before the background work begins.
        Message msg = new Message();
        msg.arg1 = 1;
        progressHandler.sendMessage(msg);

        AsyncLoader.load(getParent(), new BackgroundTask() {
            @Override
            public String call() {
                String resultString = null;
                try {
                    photoUri.toString();
                    // The photo is decoded inside the background call, so reading the file does
                    // not hold up the screen.
                    photoBitmap = decodeSampledBitmap(photoUri);

                    //Send via httpmultipart api
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // JPEG quality 30 keeps the request small; the whole image is held in memory
                    // as the body bytes.
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
                    byte[] data = bos.toByteArray();

                    // The same boundary goes to the builder and to the Content-type header below,
                    // so the header names the separator the body really uses.
                    String boundary = "-------------" + System.currentTimeMillis();
                    MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                    builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                    builder.setBoundary(boundary);
                    // The attachment file name and the Accode field both come from
                    // AppState.poemsId.
                    builder.addBinaryBody("attachment", data, ContentType.create("image/jpeg"), AppState.poemsId+".jpg");
                    builder.addTextBody("Channel", String.valueOf(AppConstants.defaultId), ContentType.TEXT_PLAIN);
                    builder.addTextBody("Accode", AppState.poemsId, ContentType.TEXT_PLAIN);
                    builder.addTextBody("SessionID", AppState.sessionId, ContentType.TEXT_PLAIN);

                    HttpClient httpClient = new DefaultHttpClient();
                    try {
                        HttpPost httpPost = new HttpPost(ServerUrl.resolve("https://deposit.example/mobile/MobileDeposit.asp"));
                        httpPost.setHeader("Content-type", "multipart/form-data; boundary=" + boundary);
                        httpPost.setEntity(builder.build());
                        HttpResponse response = httpClient.execute(httpPost);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                        try {
                            StringBuilder ret = new StringBuilder();
                            // Lines are joined without line breaks, so a reply of "T" followed by
                            // a newline becomes "T".
                            while ((resultString = reader.readLine()) != null)
                                ret.append(resultString);
                            resultString = ret.toString();
                        } finally {
                            reader.close();
                        }
                    } finally {
                        // Shut down in finally so the connection is released whether the post
                        // works or fails.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
                catch (Exception e) {
                    // The failure is printed and the call returns whatever resultString holds at
                    // that point, which is null if it fails before the reply is read.
                    e.printStackTrace();
                }
                return resultString;
            }
        }, new LoadCallback() {
            @Override
            public void onSuccess(Context context, Object o) {
                // The string from the background call is passed on as the server reply.
                onDepositSent(context, (String)o);
            }

            @Override
            public void onError(Context context, Exception e) {
                e.printStackTrace();
            }

            public void onDepositSent(Context context, String o) {
                // After a send, the history is fetched again and the spinner is dismissed with
                // arg1 = 0. A reply other than "T" (or none, when the upload failed) means the
                // receipt was not taken, and the user is told so.
                if (!"T".equals(o))
                    AppUtils.showMessageDialog(getString(R.string.SubmitFail), context);
                // Built with the callback's context and stored in the field before execute, so
                // historyHandler reads this new task's result.
                historyTask = new OrderStatusTask("getDepositHistory", (Activity)context, historyHandler, true);
                historyTask.execute(0);

                Message msg = new Message();
                msg.arg1 = 0;
                progressHandler.sendMessage(msg);
            }
        });
    }

    public final File createImageFile(int type) throws IOException {
        // Files go in an app-specific pictures folder named PoemsHK; null is returned if that
        // folder cannot be made.
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),"PoemsHK");
        // Create the PoemsHK directory if it doesn't exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == 1) {
            // createTempFile puts a random number between prefix and suffix, so two calls in the
            // same second still get different files; type 1 gives a .jpg, type 2 an .mp4, and any
            // other type null.
            mediaFile = File.createTempFile("IMG_" + timeStamp, ".jpg", mediaStorageDir);
        } else if(type == 2) {
            mediaFile = File.createTempFile("VID_" + timeStamp, ".mp4", mediaStorageDir);
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * The type code createImageFile turns into an IMG_ .jpg file.
     */
    private static final int ACTION_TYPE_IMAGE = 1;

    public final Uri createImageUri(int type) throws IOException {

        Uri photoUri = null;
        // From API 24 a plain file Uri may not be passed to another app, so a FileProvider content
        // Uri is used, with the package name plus ".provider" as authority; older versions use the
        // file Uri.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                    createImageFile(type));
        } else {
            photoUri = Uri.fromFile(createImageFile(type));
        }
        return photoUri;

    }

    /**
     * Handles results for request code 100, set in openCamera, and code 200; exceptions from
     * either branch are printed.
     */
    public void onChildActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (requestCode == 100) {
                // RESULT_OK uploads the photo at photoUri; a cancel or any other code only shows a
                // message.
                if(resultCode == RESULT_OK) {
                    uploadReceipt();
                }
                else if (resultCode == RESULT_CANCELED)
                    AppUtils.showMessageDialog(getString(R.string.Upload_cancel), getParent());
                else
                    AppUtils.showMessageDialog(getString(R.string.Image_Capture_Failed), getParent());
            } // Camera
            if (requestCode == 200) {
                if(resultCode == RESULT_OK) {
                    Toast.makeText(getParent(), "Video saved to:\n" + intent.getData(), Toast.LENGTH_LONG).show();
                }
            } // Video
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
