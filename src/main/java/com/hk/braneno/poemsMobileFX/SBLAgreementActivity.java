/*
 * Agreement step of the SBL application. The sign button moves on to the signature screen only
 * when the agreement box is ticked, and otherwise shows an alert asking the user to tick it. Two
 * buttons open the agreement text in a web view, one for each of two language versions. When the
 * signing chain returns RESULT_OK, this screen also finishes with RESULT_OK, so control unwinds
 * back to the screen that opened it.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import unnamed.BaseActivity2;

public class SBLAgreementActivity extends BaseActivity2 {

    public CheckBox agreementCheckBox;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbl_agreement);
        agreementCheckBox = (CheckBox) findViewById(R.id.agreementCb);
    }

    public void onSignClick(View view){
        if(agreementCheckBox.isChecked()) {
            // The request code is not checked on return, so a RESULT_OK from any child ends this
            // screen.
            startActivityForResult(new Intent(this, SBLSignMainActivity.class), 888);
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
            builder.setMessage(R.string.sbl_agreement_tick_box);
            builder.setTitle(getString(R.string.app_name));
            builder.show();
        }
    }

    public void onENAgreementClick(View view){
        Intent intent=new Intent(SBLAgreementActivity.this,WebViewActivity.class);
        intent.putExtra("url","http://www.broker.example/en-us/product-and-service/sbl/sbl-agreement/");
        startActivity(intent);
    }


    public void onZHAgreementClick(View view){
        Intent intent=new Intent(SBLAgreementActivity.this,WebViewActivity.class);
        intent.putExtra("url","http://www.broker.example/zh-hk/product-and-service/sbl/sbl-agreement/");
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is passed on so that SBLMainActivity finishes as well.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    public void onBackClick(View view){
        finish();
    }

    public void onCancelClick(View view){
        // Cancel reports RESULT_OK rather than a cancel, so the caller closes too and the user
        // leaves the whole flow. Back returns the default cancelled result, and the caller stays
        // open.
        setResult(RESULT_OK);
        finish();
    }
}
