package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.AttentionDetail;
import unnamed.BaseActivity2;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

/**
 * @category Announcement Screen opened from the menus inside the tab group. It lists the
 * client's announcements (getAttentionList); tapping one opens this screen again with the
 * announcement's id, which shows it as a detail screen titled with the announcement's title
 * (AppState.detailItem), fetching its content first (getAttentionDetail).
 */
public class AnnouncementActivity extends BaseActivity2 {

	public Context context;
	public Resources resources;
	public float columnWidth;
	public float smallPadding;
	public float padding;
	public OrderStatusTask task;
	public ArrayList announcements;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.announcement);

		context = getParent();
		resources = getResources();
		columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, resources.getDisplayMetrics());
		smallPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, resources.getDisplayMetrics());
		padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, resources.getDisplayMetrics());

		String attentionId = getIntent().getStringExtra("attentionID");
		if (attentionId == null) {
			AppState.currentScreenName = ScreenNames.announcement;

			Handler getCallBack = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					announcements = (ArrayList) task.result;
					showAnnouncements();
				}
			};
			task = new OrderStatusTask("GetAttentionList", getParent(), getCallBack, true);
			task.execute(0);
		} else {
			// The detail screen: the tab group titles it with detailItem's title.
			AppState.currentScreenName = ScreenNames.detail;

			if (AppState.detailItem.content == null || AppState.detailItem.content.equals("")) {
				Handler getCallBack = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						AttentionDetail fullDetail = (AttentionDetail) task.result;
						if (fullDetail != null) {
							AppState.detailItem.content = fullDetail.content;
							// Treat the "anyType{}" placeholder as empty content
							if (AppState.detailItem.content.trim().equals("anyType{}")) {
								AppState.detailItem.content = "";
							}
						}
						showDetail(AppState.detailItem);
					}
				};
				task = new OrderStatusTask("GetAttentionDetail", getParent(), getCallBack, true, attentionId);
				task.execute(0);
			} else {
				showDetail(AppState.detailItem);
			}
		}
	}

	/**
	 * One row per announcement: the title, and its date above its time in a fixed-width column.
	 * Tapping a row opens that announcement.
	 */
	public void showAnnouncements() {
		if (AppState.isLocked) {
			AppUtils.handleSessionExpired(this.getParent().getParent());
		}

		LinearLayout llList = (LinearLayout) this.findViewById(R.id.ll_list);
		llList.removeAllViews();

		if (announcements != null) {
			for (Object record : announcements) {
				final AttentionDetail item = (AttentionDetail) record;

				TextView title = new TextView(context, null);
				title.setText(item.title);
				title.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				title.setGravity(Gravity.CENTER_VERTICAL);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
				title.setPadding(Math.round(smallPadding), Math.round(padding), Math.round(smallPadding), Math.round(padding));
				title.setTextColor(resources.getColor(R.color.record_font_color));

				TextView date = new TextView(context, null);
				date.setText(item.date);
				date.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.WRAP_CONTENT));
				date.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				date.setTextColor(resources.getColor(R.color.record_font_color));

				TextView time = new TextView(context, null);
				time.setText(item.time);
				time.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.WRAP_CONTENT));
				time.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				time.setTextColor(resources.getColor(R.color.record_font_color));

				LinearLayout ll = new LinearLayout(context, null);
				ll.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.WRAP_CONTENT));
				ll.setPadding(0, Math.round(smallPadding), Math.round(smallPadding), Math.round(smallPadding));
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.addView(date);
				ll.addView(time);

				LinearLayout row = new LinearLayout(context, null);
				row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setBackgroundResource(R.drawable.record_bg);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppState.detailItem = item;
						Intent intent = new Intent(getParent(), AnnouncementActivity.class);
						intent.putExtra("attentionID", item.attentionId);
						((TabGroupActivity) getParent()).launchTab(ScreenNames.detail, intent);
					}
				});
				row.addView(title);
				row.addView(ll);
				llList.addView(row);
			}
		}
	}

	/**
	 * The announcement's date and time, then its HTML content.
	 */
	public void showDetail(AttentionDetail detail) {
		LinearLayout llList = (LinearLayout) this.findViewById(R.id.ll_list);
		llList.removeAllViews();

		TextView dateTime = new TextView(context, null);
		dateTime.setText(detail.date + " " + detail.time);
		dateTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dateTime.setPadding(Math.round(padding), Math.round(padding), Math.round(padding), Math.round(padding));
		dateTime.setTextColor(resources.getColor(R.color.record_font_color));
		dateTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		WebView wb = new WebView(context, null);
		String head = "<style>body{font-size:15px; font-family:Helvetica, \"Helvetica Neue\", Arial, sans-serif; padding:0px; line-height : 32px; text-align : justify }</style>";
		wb.loadDataWithBaseURL("", head + detail.content, "text/html", "utf-8", "");
		wb.setPadding(Math.round(padding), Math.round(padding), Math.round(padding), Math.round(padding));
		wb.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		wb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		llList.addView(dateTime);
		llList.addView(wb);
	}
}
