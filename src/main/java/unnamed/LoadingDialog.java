package unnamed;

import android.content.Context;

import com.hk.braneno.poemsMobileFX.Common.MyProgressDialog;

/**
 * The app's loading dialog: a progress dialog the user cannot dismiss.
 */
public class LoadingDialog extends MyProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
