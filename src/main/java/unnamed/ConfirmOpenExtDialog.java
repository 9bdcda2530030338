package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Asks before the in-app browser's page (WebViewActivity) is opened in another app: the dialog
 * shows the URL, and OK opens it there.
 */
public class ConfirmOpenExtDialog extends DialogFragment {
    private static final String ARG_URL = "url";

    public static ConfirmOpenExtDialog newInstance(String url) {
        ConfirmOpenExtDialog dialog = new ConfirmOpenExtDialog();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String url = getArguments().getString(ARG_URL);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Open in browser?")
                .setMessage(url)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
