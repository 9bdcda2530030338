package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

/**
 * Runs after the "F" login status update. An expired session goes to the expiry handling, and any
 * other result goes on to checkHkbcanPopup.
 */
public class LoginStatusOffHandler extends Handler {
    public final LoginStatusOffListener listener;

    public LoginStatusOffHandler(LoginStatusOffListener listener) {
        super();
        this.listener = listener;
    }


    @Override
    public void handleMessage(Message msg) {
        String status = (String) PoemsMobileTabActivity.getCurrentTask(listener.activity).result;

        if (AppUtils.checkSessionExpired(status)) {
            AppUtils.handleSessionExpired((Activity) PoemsMobileTabActivity.getActivityContext(listener.activity));
        } else {
            PoemsMobileTabActivity.checkHkbcanPopup(listener.activity);
        }
    }
}
