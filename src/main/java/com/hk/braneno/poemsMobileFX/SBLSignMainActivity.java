/*
 * Collects a signature before the stamp duty step. The signature screen returns the image as a
 * Base64 string. That string is kept in signImageStr and decoded into a bitmap for the preview.
 * Continue passes the string on to SBLStampDutyActivity, and is refused with an alert while no
 * signature has been captured. A RESULT_OK coming back from the stamp duty chain is passed upward,
 * closing this screen and the screens that opened it.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import unnamed.BaseActivity2;
import unnamed.LoadingDialog;

public class SBLSignMainActivity extends BaseActivity2 {

    public ProgressDialog progressDialog;
    public String signImageStr;
    public ImageView signImageView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbl_sign_main);
        progressDialog = new LoadingDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Loading));
        signImageView = (ImageView) findViewById(R.id.signImg);
    }


    public void onContClick(View view){

        // TextUtils.isEmpty treats both null (nothing signed yet) and an empty string as no
        // signature.
        if(!TextUtils.isEmpty(signImageStr)) {
            Intent intent =  new Intent(this, SBLStampDutyActivity.class);
            intent.putExtra("imageStr", signImageStr);
            startActivityForResult(intent, 888);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setNeutralButton(getString(R.string.ok_zh),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setMessage(R.string.sbl_sign_not_confirmed);
            builder.setTitle(getString(R.string.app_name));
            builder.show();
        }
    }

    public void onSignClick(View view){
        // Code 668 separates the signature result from the 888 stamp duty result in
        // onActivityResult.
        startActivityForResult(new Intent(this, SignatureActivity.class), 668);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            // Only a 668 result updates the preview; any other RESULT_OK comes from the stamp duty
            // chain and unwinds this screen.
            if(requestCode == 668) {
                if (data != null) {
                    signImageStr = data.getStringExtra("imageStr");
                    byte[] data2 = Base64.decode(signImageStr, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not an image, which leaves
                    // the preview empty.
                    Bitmap bmp = BitmapFactory.decodeByteArray(data2, 0, data2.length);
                    signImageView.setImageBitmap(bmp);
                }
            }else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    public void onBackClick(View view){
        finish();
    }

    public void onCancelClick(View view){
        // Cancel returns RESULT_OK so that every caller in the chain closes as well.
        setResult(RESULT_OK);
        finish();
    }
}
