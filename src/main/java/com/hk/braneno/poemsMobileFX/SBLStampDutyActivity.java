/*
 * Stamp duty step that submits the signature image. It receives the Base64 image from
 * SBLSignMainActivity. On continue it shows a connecting spinner and runs an InsertSign
 * OrderStatusTask. The task's handler reads the string result through getTask and opens
 * SBLSubmitActivity with status "T" when the result is "T", and "F" otherwise. Signing again here
 * replaces the image that the next submit sends.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;

public class SBLStampDutyActivity extends BaseActivity2 {

    /**
     * Kept in a field so the handler can reach the finished task's result through getTask.
     */
    public OrderStatusTask insertSignTask;
    public String imageStr;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbl_stamp_duty);
        progressDialog = new LoadingDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.connecting));
        imageStr = getIntent().getStringExtra("imageStr");
    }

    public ProgressDialog progressDialog;

    public void onContClick(View view){
        progressDialog.show();
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String resultStatus = (String) getTask(SBLStampDutyActivity.this).result;
                Intent intent = new Intent(SBLStampDutyActivity.this, SBLSubmitActivity.class);
                // Only an exact "T" counts as success; a result of "F" or any other string becomes
                // status "F".
                if(resultStatus.equals("T")) {
                    intent.putExtra("status", "T");
                }else{
                    intent.putExtra("status", "F");
                }
                SBLStampDutyActivity.this.startActivityForResult(intent, 888);
            }
        };
        insertSignTask = new OrderStatusTask("InsertSign", SBLStampDutyActivity.this, h, true,imageStr);
        insertSignTask.execute(0);
    }


    public static OrderStatusTask getTask(SBLStampDutyActivity activity){
        return activity.insertSignTask;
    }

    public void onSignClick(View view){
        startActivityForResult(new Intent(this, SignatureActivity.class), 668);
    }

    public void onBackClick(View view){
        this.finish();
    }

    public void onCancelClick(View view){
        setResult(RESULT_OK);
        finish();
    }

    /**
     * RESULT_OK from the signature screen replaces the signature image. RESULT_OK from the submit
     * screen closes this screen with RESULT_OK, unwinding the flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 668){
            if(resultCode == RESULT_OK && data != null){
                imageStr = data.getStringExtra("imageStr");
            }
            // Returning here stops a RESULT_OK from the signature screen from being taken as the
            // submit screen's result, which would close this screen.
            return;
        }
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
