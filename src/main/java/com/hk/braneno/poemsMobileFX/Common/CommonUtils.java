package com.hk.braneno.poemsMobileFX.Common;

import android.app.Activity;
import android.content.Context;

import com.hk.braneno.poemsMobileFX.R;

/**
 * Messages of the tab group's navigation (TabGroupActivity).
 */
public class CommonUtils {

    /** The message in a dialog with an OK button. */
    public static void showAlert(String message, Context context) {
        AppUtils.showMessageDialog(message, context);
    }

    /**
     * A screen of the tab group could not be shown again: the user is told, and the caller then
     * rebuilds the current product's menu.
     */
    public static void handleScreenError(Activity activity) {
        AppUtils.showMessageDialog(activity.getString(R.string.unknown_exception), activity);
    }
}
