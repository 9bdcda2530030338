/*
 * Shows the outcome of the signature submission: the success image and text when the "status"
 * extra is "T", and the failure pair otherwise. Both back and continue return RESULT_OK, so each
 * SBL screen above it in the chain finishes in turn.
 */
package com.hk.braneno.poemsMobileFX;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.BaseActivity2;

public class SBLSubmitActivity extends BaseActivity2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbl_submit);
        String status = getIntent().getStringExtra("status");
        ImageView successImg = (ImageView) findViewById(R.id.successImg);
        TextView successTv = (TextView) findViewById(R.id.successTv);
        ImageView failImg = (ImageView) findViewById(R.id.failImg);
        TextView failTv = (TextView) findViewById(R.id.failTv);
        // The stamp duty step sends only "T" or "F" here, so any value other than "T" shows the
        // failure views.
        if(status.equals("T")){
            successImg.setVisibility(View.VISIBLE);
            successTv.setVisibility(View.VISIBLE);
            failImg.setVisibility(View.GONE);
            failTv.setVisibility(View.GONE);
        }else{
            successImg.setVisibility(View.GONE);
            successTv.setVisibility(View.GONE);
            failImg.setVisibility(View.VISIBLE);
            failTv.setVisibility(View.VISIBLE);
        }
    }
    public void onBackClick(View view){
        setResult(RESULT_OK);
        finish();
    }

    public void onContClick(View view){
        setResult(RESULT_OK);
        finish();
    }
}
