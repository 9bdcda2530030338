/*
 * Captures a handwritten signature on a SignaturePad and returns it to the caller as a Base64 JPEG
 * in the result extra "imageStr". The confirm button is enabled through the pad's onSigned
 * callback. Confirming scales the drawing to 512 px wide, rotates it by -90 degrees, compresses it
 * and finishes with RESULT_OK. Back finishes with no result set, and redo clears the pad.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import java.io.ByteArrayOutputStream;

import se.warting.signaturecore.utils.SignedListener;
import se.warting.signatureview.views.SignaturePad;

import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;

import unnamed.BaseActivity2;
import unnamed.LoadingDialog;

public class SignatureActivity extends BaseActivity2 {
    public SignaturePad signaturePad;
    public ProgressDialog loadingDialog;
    public Button confirmButton;
    public String encodedImage;

    public void onBackClick(View v) {
        finish();
    }

    public void onConfirmClick(View v) {
        Bitmap rawSignedBitmap =  getScaledSignatureBitmap(512);

        Matrix matrix = new Matrix();

        // Rotating by -90 degrees swaps the sides, so a 512 x 284 bitmap becomes 284 x 512.
        matrix.preRotate(-90);

        // rotating bitmap
        Bitmap rotatedSignedBitmap = Bitmap.createBitmap(rawSignedBitmap, 0, 0, rawSignedBitmap.getWidth(), rawSignedBitmap.getHeight(), matrix, true);

        // The scaled bitmap is freed once the rotated copy exists, and only the rotated one is
        // encoded.
        rawSignedBitmap.recycle();
        
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        
        // JPEG holds no alpha channel, and quality 100 is its highest setting.
        rotatedSignedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        
        byte[] byteArray = bao.toByteArray();
        // Base64.DEFAULT wraps the encoded text with line breaks.
        encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("imageStr", encodedImage);
        // This is the only path that sets a result, so the caller sees RESULT_CANCELED when the
        // screen is closed any other way.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void onRedoClick(View v) {
        signaturePad.clear();
    }

    /**
     * Does nothing while any of the six listed search screens is current. Otherwise it sends an
     * empty message with what = 0 to the global fetchHandler, if one is set.
     */
    public void onSearchClick(View v) {
        if (AppGlobals.AppState.currentScreenName.equals(ScreenNames.searchStock) || AppGlobals.AppState.currentScreenName.equals(ScreenNames.searchOrder) || AppGlobals.AppState.currentScreenName.equals(ScreenNames.searchHome) || 
                AppGlobals.AppState.currentScreenName.equals(ScreenNames.searchNews) || AppGlobals.AppState.currentScreenName.equals(ScreenNames.searchQuote) || AppGlobals.AppState.currentScreenName.equals(ScreenNames.searchPortfolio)) {
        } else {
        	Handler fetchHandler = AppGlobals.AppState.fetchHandler;
            if (fetchHandler != null) {
            	fetchHandler.sendEmptyMessage(0);
            }
        }

    }

    public Bitmap getScaledSignatureBitmap(int rawWidth){
        Bitmap source = signaturePad.getSignatureBitmap();
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        Bitmap result = Bitmap.createBitmap(sourceWidth, sourceHeight, Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, 0, 0, null);

        // The height is sourceHeight * rawWidth / sourceWidth, truncated, so a 1080 x 600 pad at
        // 512 gives 512 x 284. The scaled bitmap is made from source with filtering on.
        return Bitmap.createScaledBitmap(source, rawWidth, (int) ((double) (sourceHeight * rawWidth) / sourceWidth), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_activity);

        confirmButton = (Button) findViewById(R.id.confirmBtn);

        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        // Only onSigned acts: it enables confirm once a signature exists, and the other callbacks
        // do nothing.
        signaturePad.setOnSignedListener(new SignedListener() {
            @Override
            public void onSigned() {
                confirmButton.setEnabled(true);
            }

            @Override
            public void onSigning() {
            }

            @Override
            public void onClear() {
            }

            @Override
            public void onStartSigning() {
            }
        });
        
        // Sets up a spinner-style loading dialog with the Loading text, but onCreate does not show
        // it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getString(R.string.Loading));
        
    }
 
}
