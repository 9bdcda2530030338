/*
 * Shows a list of market news headlines with a strip of index tiles, and opens a headline's full
 * text in a popup. onCreate starts a headline fetch through OrderStatusTask. Its callback stores
 * the list and calls showNewsList, which builds the rows and starts an index fetch; that fetch's
 * callback fills the tiles from AppState.volumeList. While the screen is resumed, a timer posts to
 * handler every ten seconds, and each post runs refreshIndices, which clears and rebuilds the
 * tiles. The task field points at the most recently started fetch, and the click listener and
 * detail handler reach it and other fields through the static accessors.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.AShareEntry;
import unnamed.BaseActivity2;
import unnamed.NewsHeadline;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

/**
 * @category News Screen to show stock market news
 */
public class NewsActivity extends BaseActivity2 {

	/**
	 * Holds the parent activity, not this one; the news rows, the detail views and the popup
	 * dialog are created against it.
	 */
	public Context context;
	public Resources resources;
	/**
	 * These sizes are pixel values converted from dp once in onCreate; at a display density of 2.0
	 * the 90dp columnWidth becomes 180px.
	 */
	public float columnWidth;
	public float indexHeight;
	public float rowHeight;
	public float smallPadding;
	public float padding;
	/**
	 * Holds whichever OrderStatusTask was started last: the headline fetch, an index fetch, or a
	 * content fetch set by NewsItemClickListener.
	 */
	public OrderStatusTask task;
	/**
	 * Created in onCreate on the UI thread, so messages posted from the timer thread make
	 * refreshIndices run on the UI thread.
	 */
	public Handler handler;
	/**
	 * Recreated in every onResume and cancelled in onPause, because a cancelled java.util.Timer
	 * cannot schedule new tasks.
	 */
	public Timer stockRefreshTimer;
	public TimerTask stockRefreshTimerTask;
	public LinearLayout indexPanel;
	/**
	 * Items are cast to NewsHeadline in showNewsList; while this is null no rows are built.
	 */
	public ArrayList newsList;

	/**
	 * These static accessors let NewsItemClickListener and NewsDetailHandler read and replace this
	 * activity's fields.
	 */
	public static Context getContext(NewsActivity activity) {
		return activity.context;
	}

	public static LinearLayout getIndexPanel(NewsActivity activity) {
		return activity.indexPanel;
	}

	public static Handler getHandler(NewsActivity activity) {
		return activity.handler;
	}

	public static OrderStatusTask getTask(NewsActivity activity) {
		return activity.task;
	}

	public static void setNewsList(NewsActivity activity, ArrayList newsList) {
		activity.newsList = newsList;
	}

	public static void setTask(NewsActivity activity, OrderStatusTask task) {
		activity.task = task;
	}

	/**
	 * Runs on the timer's background thread, so it does no view work itself and only posts an
	 * empty message for handler to process on the UI thread.
	 */
	class IndexRefreshTimerTask extends TimerTask {
		public void run() {
			handler.sendMessage(new Message());
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The no-title feature has to be requested before setContentView, or the window raises an
		// error.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news);

		ScreenNames s = null;
		AppState.currentScreenName = s.news;
		// The screen must be embedded in a parent activity: getParent supplies the context, and
		// the next line reads resources through it.
		context = getParent();
		resources = this.context.getResources();
		// applyDimension multiplies dp by the display density: 90dp at density 1.5 gives 135px,
		// used as the width of each row's date and time column.
		columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				90.0f, resources.getDisplayMetrics());
		indexHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				60.0f, resources.getDisplayMetrics());
		rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50.0f, resources.getDisplayMetrics());
		smallPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5.0f, resources.getDisplayMetrics());
		padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10.0f, resources.getDisplayMetrics());

		// Runs when the headline fetch finishes. It reads the result from the headline task held
		// below, whatever the task field holds when the message arrives.
		final OrderStatusTask[] newsTask = new OrderStatusTask[1];
		Handler getCallBack = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The headline task's result is expected to be a list whose items are NewsHeadline
				// objects.
				newsList = ((ArrayList) newsTask[0].result);
				showNewsList();
			}
		};

		task = new OrderStatusTask("getAllNewsHeadline", this.getParent(),
				getCallBack, true);
		// newsTask[0] keeps the headline task even after refreshIndices or showNewsList replace
		// task, so this callback reads the headline list and not index data.
		newsTask[0] = task;
		task.execute(0);

		indexPanel = (LinearLayout) this.findViewById(R.id.indexPanel);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				refreshIndices();
			}
		};
	}

	/**
	 * Starts a fresh index fetch and, when it completes, clears the tiles and rebuilds them
	 * through showIndices. Casting context to Activity relies on it being the parent activity set
	 * in onCreate.
	 */
	public void refreshIndices() {
		Handler getCallBack = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Clearing first matters because showIndices only appends; without it, each
				// ten-second refresh would add another full set of tiles.
				indexPanel.removeAllViews();
				showIndices();
			}
		};

		task = new OrderStatusTask("GetHKStockIndices", (Activity) context,
				getCallBack, false);
		task.execute(0);
	}

	/**
	 * Builds one tile per entry of AppState.volumeList, which the index fetch is expected to have
	 * filled. It reads nothing from the task itself and appends without clearing the panel.
	 */
	public void showIndices() {
		Resources r;
		float padd;
		try {
			r = getResources();
			// When the session is locked, the expiry handler is called with the grandparent
			// activity, and the tiles are still built afterwards.
			if (AppState.isLocked) {
				AppUtils.handleSessionExpired(this.getParent().getParent());
			}

			float indexHeight = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					60.0f, r.getDisplayMetrics());
			padd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					5.0f, r.getDisplayMetrics());

			if (AppState.volumeList != null) {
				// Looks up the same panel view that indexPanel holds.
				LinearLayout panel = ((LinearLayout) this.findViewById(R.id.indexPanel));
				for (Object item : AppState.volumeList) {
					AShareEntry s = (AShareEntry) item;
					// An item that is not an AShareEntry throws a ClassCastException; the catch
					// below prints it, and the rows added so far stay in place.
					panel.addView(createIndexRow(s.name, s.value, s.change));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one tile 100dp wide and 50dp tall with 5dp inner padding and a 5dp right margin. The
	 * title sits top left, the price top right and the change bottom left.
	 */
	private RelativeLayout createIndexRow(String title, String price,
			String change) {
		Resources r = getResources();

		float indexItemWidth = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 100.0f,
				r.getDisplayMetrics());
		float indexHeight = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50.0f,
				r.getDisplayMetrics());

		float padd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5.0f, r.getDisplayMetrics());

		TextView tvTitle = new TextView(this);
		tvTitle.setTextColor(r.getColor(R.color.record_font_color));
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tvTitle.setLayoutParams(textParams);
		tvTitle.setText(title);

		TextView tvValue = new TextView(this);
		tvValue.setTextColor(r.getColor(R.color.record_font_color));
		RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tvValue.setLayoutParams(textParams2);

		// Only the price is coloured, and only when it parses as a number: "-1.5" gets down_color,
		// a value AppUtils reports as positive gets up_color, and any other text keeps
		// record_font_color.
		if (AppUtils.isDouble(price)) {
			if (AppUtils.isNegative(price)) {
				tvValue.setTextColor(r.getColor(R.color.down_color));
			} else if (AppUtils.isPositiveNumber(price)) {
				tvValue.setTextColor(r.getColor(R.color.up_color));
			}
		}

		tvValue.setText(price);

		TextView tvChange = new TextView(this);
		tvChange.setTextColor(r.getColor(R.color.record_font_color));
		RelativeLayout.LayoutParams textParams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tvChange.setLayoutParams(textParams3);
		tvChange.setText(change);

		RelativeLayout rLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(indexItemWidth), Math.round(indexHeight));
		layoutParams.setMargins(0, 0, Math.round(padd), 0);
		rLayout.setLayoutParams(layoutParams);
		rLayout.setPadding(Math.round(padd), Math.round(padd), Math
				.round(padd), Math.round(padd));
		rLayout.setBackgroundResource(R.drawable.index_bg);
		rLayout.addView(tvTitle);
		rLayout.addView(tvValue);
		rLayout.addView(tvChange);
		return rLayout;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Cancelling both the timer and its task stops refreshes while the screen is hidden; purge
		// drops the cancelled task from the timer's queue.
		this.stockRefreshTimer.cancel();
		this.stockRefreshTimerTask.cancel();
		this.stockRefreshTimer.purge();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// A daemon timer thread does not keep the process alive. schedule uses fixed delay, so
			// the first refresh fires after 10 seconds and each later one 10 seconds after the
			// previous run actually started.
			this.stockRefreshTimer = new Timer("", true);
			this.stockRefreshTimerTask = new IndexRefreshTimerTask();
			this.stockRefreshTimer.schedule(this.stockRefreshTimerTask,
					10000L,
					10000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts an index fetch, then rebuilds the headline list from newsList. Each row shows the
	 * headline on the left and a fixed-width column with date over time on the right, and tapping
	 * the row opens the detail popup through NewsItemClickListener.
	 */
	public void showNewsList() {

		Handler getCallBack = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Unlike the callback in refreshIndices, this one lets showIndices append tiles
				// without clearing the panel first.
				showIndices();
			}
		};

		task = new OrderStatusTask("GetHKStockIndices", this.getParent(),
				getCallBack, false);
		task.execute(0);

		LinearLayout llList = (LinearLayout) this.findViewById(R.id.ll_list);
		// Old rows are removed so that calling this again does not duplicate headlines.
		llList.removeAllViews();

		if (this.newsList != null) {
			for (Object item : this.newsList) {
				NewsHeadline newsItem = (NewsHeadline) item;
				TextView title = new TextView(context, null);
				title.setText(newsItem.headline);
				// Width 0 with weight 1 makes the headline take all the width left after the fixed
				// date and time column.
				title.setLayoutParams(new LinearLayout.LayoutParams(
						0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				title.setGravity(Gravity.CENTER_VERTICAL);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						15.0f);
				title.setPadding(Math.round(smallPadding), Math
						.round(padding), Math.round(smallPadding), Math
						.round(padding));
				title.setTextColor(resources.getColor(R.color.record_font_color));

				TextView newsDate = new TextView(context, null);
				newsDate.setText(newsItem.date);
				newsDate.setPadding(0, Math.round(0f), Math.round(smallPadding),
						Math.round(0f));
				newsDate.setLayoutParams(new LinearLayout.LayoutParams(
						Math.round(columnWidth),
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// Adding the two gravity constants gives the same value as OR-ing them, because
				// their bits do not overlap.
				newsDate.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
				newsDate.setTextColor(resources
						.getColor(R.color.record_font_color));

				TextView newsTime = new TextView(context, null);
				newsTime.setText(newsItem.time);
				newsTime.setPadding(0, Math.round(0f), Math.round(smallPadding),
						Math.round(0f));
				newsTime.setLayoutParams(new LinearLayout.LayoutParams(
						Math.round(columnWidth),
						LinearLayout.LayoutParams.WRAP_CONTENT));
				newsTime.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
				newsTime.setTextColor(resources
						.getColor(R.color.record_font_color));

				LinearLayout ll = new LinearLayout(this.getParent(), null);
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						Math.round(columnWidth),
						LinearLayout.LayoutParams.WRAP_CONTENT));
				ll.setPadding(0, Math.round(smallPadding),
						Math.round(smallPadding), Math.round(smallPadding));
				ll.setGravity(Gravity.CENTER_VERTICAL);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.addView(newsDate);
				ll.addView(newsTime);

				LinearLayout row = new LinearLayout(this.getParent(), null);
				row.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				row.setGravity(Gravity.CENTER_VERTICAL);
				// Each row gets its own listener bound to its headline, so content fetched on a
				// tap is kept on that NewsHeadline object.
				row.setOnClickListener(new NewsItemClickListener(this, newsItem));
				row.addView(title);
				row.addView(ll);
				llList.addView(row);
			}
		}

	}

	/**
	 * Appends the headline, a date and time line, and a WebView with the article HTML to llList.
	 * NewsItemClickListener and NewsDetailHandler call it with the popup's panel just before
	 * showing the dialog.
	 */
	public void addNewsDetail(NewsHeadline newsItem, LinearLayout llList) {
		Resources res = context.getResources();

		TextView newsTitle = new TextView(context, null);
		newsTitle.setText(newsItem.headline);
		newsTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		newsTitle.setGravity(Gravity.CENTER_VERTICAL);
		newsTitle.setTextColor(res.getColor(R.color.record_font_color));
		newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

		TextView newsDetailTitle = new TextView(context, null);
		String newsDetailTitleString = newsItem.date + " " + newsItem.time;
		newsDetailTitle.setText(newsDetailTitleString);
		newsDetailTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		newsDetailTitle.setGravity(Gravity.CENTER_VERTICAL);
		newsDetailTitle.setPadding(0, Math.round(padding), 0, Math
				.round(padding));
		newsDetailTitle.setTextColor(res.getColor(R.color.record_font_color));
		newsDetailTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		WebView wb = new WebView(context, null);

		// The style block is put before the article HTML so the WebView applies the font, line
		// height and justification to the body; when content is empty, only the style is loaded
		// and the body stays blank.
		String head = "<style>" + "body" + "{"
				+ "font-size:15px; font-family:" + "Helvetica, "
				+ "\"Helvetica Neue\", " + "Arial, " + "sans-serif;"
				+ " padding:0px; line-height : 32px; text-align : justify }"
				+ "</style>";

		wb.loadDataWithBaseURL("", head + newsItem.content, "text/html", "utf-8", "");
		wb.setPadding(0, Math.round(padding), 0, Math.round(padding));
		wb.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		wb.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		llList.addView(newsTitle);
		llList.addView(newsDetailTitle);
		llList.addView(wb);
	}

}
