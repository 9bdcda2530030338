/*
 * A progress dialog that the user cannot dismiss by touching outside it or by pressing Back, so
 * code must close it.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog
{
    public MyProgressDialog(Context context)
    {
        super(context);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void onBackPressed()
    {
        //do nothing
    }
}
