/*
 * Opens a popup without a title for an announcement when a view is tapped. If the announcement
 * already holds its content, that content is rendered into the popup panel and the popup is shown
 * at once. Otherwise a GetPublicAttentionDetail task is started with an AnnouncementHandler, which
 * fills in the content and shows the popup when the task posts back. The task is stored as the
 * activity's current task, and the handler reads its result from there.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import unnamed.AttentionDetail;
import unnamed.OrderStatusTask;

public class AnnouncementClickListener implements View.OnClickListener {
    public final PoemsMobileTabActivity activity;
    public final AttentionDetail announcement;

    public AnnouncementClickListener(final PoemsMobileTabActivity activity, final AttentionDetail announcement) {
        this.activity = activity;
        this.announcement = announcement;
    }

    @Override
    public void onClick(View v) {
        final Context mContext = PoemsMobileTabActivity.getActivityContext(activity);
        final Dialog announcementDialog = new Dialog(mContext);
        announcementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        announcementDialog.setContentView(R.layout.announcement_popup_dialog);
        announcementDialog.setCanceledOnTouchOutside(true);
        final LinearLayout popupPanel = (LinearLayout) announcementDialog.findViewById(R.id.Panel);

        // Null or empty content means the body has not been fetched yet. In this branch the popup
        // is not shown until the handler runs.
        if (announcement.content == null || announcement.content.equals("")) {
            Handler handler = new AnnouncementHandler(this, popupPanel, announcementDialog);
            // The handler reads the result through getCurrentTask, so the task is stored as the
            // current task before it executes.
            PoemsMobileTabActivity.setCurrentTask(activity, new OrderStatusTask("GetPublicAttentionDetail", (Activity) PoemsMobileTabActivity.getActivityContext(activity), handler, true, announcement.attentionId));
            PoemsMobileTabActivity.getCurrentTask(activity).execute(0);
        } else {
            activity.addRecordView(announcement, popupPanel);
            announcementDialog.show();
        }
    }
}
