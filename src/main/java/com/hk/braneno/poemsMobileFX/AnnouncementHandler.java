/*
 * Runs when the announcement detail task completes. It copies the fetched content onto the tapped
 * announcement, then renders that announcement into the popup panel and shows the popup. The
 * announcement object is the one the listener holds, so a later tap on the same listener skips the
 * fetch whenever the stored content is non-empty.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import unnamed.AttentionDetail;

public class AnnouncementHandler extends Handler {
    public final AnnouncementClickListener listener;
    public final LinearLayout layout;
    public final Dialog dialog;

    public AnnouncementHandler(AnnouncementClickListener listener, LinearLayout layout, Dialog dialog) {
        super();
        this.listener = listener;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        AttentionDetail fullDetail = (AttentionDetail) PoemsMobileTabActivity.getCurrentTask(listener.activity).result;
        // A null result leaves the popup unshown, so the tap has no visible effect.
        if (fullDetail != null) {
            listener.announcement.content = fullDetail.content;
            // Treat the "anyType{}" placeholder as empty content
            if (listener.announcement.content.trim().equals("anyType{}")) {
                listener.announcement.content = "";
            }
            listener.activity.addRecordView(listener.announcement, layout);
            dialog.show();
        }
    }
}
