/*
 * Entry screen of the SBL application. Its apply button opens the agreement screen, and any
 * RESULT_OK returned from there, whether from finishing the flow or from cancel, also finishes
 * this screen.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import unnamed.BaseActivity2;

public class SBLMainActivity extends BaseActivity2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbl_main);
    }

    public void onSBLApplClick(View view){
        startActivityForResult(new Intent(this, SBLAgreementActivity.class), 888);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            finish();
        }
    }
    public void onBackClick(View view){
        finish();
    }
}
