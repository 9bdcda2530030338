/*
 * Shows the user's price alerts as rows built in code inside order_status_panel, loaded through
 * OrderStatusTask and kept current by a repeating timer. onCreate starts a first load whose
 * handler calls populateRows, which appends one row per alert through addRow. onResume starts a
 * timer that posts to refreshHandler, which calls loadPriceAlerts; its handler calls updateRows to
 * rewrite, add or trim rows in place. The three sort buttons change sortOrder and sortMode, clear
 * every row and reload. loadTask always refers to the latest task started, whose result the row
 * methods read, and rowViews must list the panel's children in the same order.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;

import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import unnamed.PriceAlert;

public class OrderStatusCompletedPriceAlertActivity extends BaseActivity2 {

	public LinearLayout noRecordPanel, orderStatusPanel;
	public Context context;
	public OrderStatusTask loadTask;
	/**
	 * The timer task posts a refresh only while this is false.
	 */
	public boolean paused = false;
	public Handler loadHandler, refreshHandler;
	public Timer refreshTimer;
	public TimerTask refreshTask;
	public Button stockButton, conditionButton, priceButton;
	public TextView selectedText;
	/**
	 * Codes sit at the same index as their labels in compareOptionLabels; onCreate fills both
	 * lists, and only the labels are shown in the selection dialog.
	 */
	public ArrayList compareOptionCodes = new ArrayList();
	public ArrayList compareOptionLabels = new ArrayList();
	public ArrayList priceAlerts;

	public String statusFilter = "0";
	/**
	 * sortOrder picks the sort column and sortMode flips its direction; both are sent with
	 * statusFilter as the task parameters on every load.
	 */
	public Integer sortOrder = AppConstants.SortOrder.sortCustom, sortMode = AppConstants.ModeFlags.disabledMode;
	/**
	 * Row layouts in the order they were added to order_status_panel, so an index here is also
	 * that row's child index in the panel, which updateRows relies on when it trims rows.
	 */
	public ArrayList rowViews;
	public ProgressDialog progressDialog;

	/**
	 * Adds one clickable row per compare label to the dialog's SelectionPanel; a click copies that
	 * label into selectedText, if it is set, and closes the dialog.
	 */
	private void populateSelectionPanel(final Dialog dialog) {
		ViewGroup layout = (ViewGroup) dialog
				.findViewById(R.id.SelectionPanel);
		Resources r = getResources();
		// 50dp converted to pixels for the screen density; at density 2.0 each option row is 100px
		// tall.
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50.0f, r.getDisplayMetrics());

		for (final String s : (ArrayList<String>) compareOptionLabels) {
			TextView optionView = new TextView(context, null);
			optionView.setText(s);
			optionView.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, Math.round(height)));
			optionView.setGravity(Gravity.CENTER);
			optionView.setSingleLine();
			optionView.setTextSize(14.0f);
			optionView.setTextColor(r.getColor(R.color.black));
			LinearLayout linearlayout = new LinearLayout(context, null);
			linearlayout.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					if (selectedText != null)
						selectedText.setText(s);
					try {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
			linearlayout.addView(optionView);
			linearlayout.setBackgroundResource(R.drawable.top_bot_right_border);
			layout.addView(linearlayout);
		}
	}

	/**
	 * Starts a background reload with the current sort settings; its handler rebuilds the rows
	 * through updateRows and then hides the progress dialog that a sort click may have shown.
	 */
	public void loadPriceAlerts() {
		OrderStatusTask refreshTask = null;

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				updateRows();
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Object params[] = new Object[] { sortOrder, sortMode, statusFilter };
		// Stored in loadTask because updateRows reads its list from loadTask.result rather than
		// from the message.
		loadTask = refreshTask = new OrderStatusTask(
				"getPriceAlertList", (Activity) context,
				handler, false, params);

		refreshTask.execute(0);
	}

	@SuppressWarnings("unchecked")
	public void updateRows() {
		Resources r = getResources();
		int n = 0, diff;
		ArrayList<PriceAlert> priceAlerts;

		try {
			priceAlerts = (ArrayList<PriceAlert>) loadTask.result;

			n = rowViews.size();
			if (priceAlerts.size() > 0) {
				noRecordPanel.setVisibility(View.GONE);
			}

			// Existing rows are updated in place, further alerts get new rows
			int j = 0;
			for (final PriceAlert priceAlert : priceAlerts) {
				// Indexes at or past the old row count have no row to reuse, so a new row is
				// appended.
				if (j >= n) {
					addRow(priceAlert);
				} else {
					LinearLayout row = (LinearLayout) rowViews.get(j);

					// These ids are the ones addRow assigns, so lookups work only on rows that
					// addRow built.
					TextView tv = (TextView) row
							.findViewById(R.id.orderStatus_StockName);
					if ("ZH".equals(AppGlobals.AppState.versionCode)
							|| "GB".equals(AppGlobals.AppState.versionCode)) {
						tv.setText(priceAlert.stockCode + " " + priceAlert.contractText);
					} else {
						tv.setText(priceAlert.stockCode + " " + priceAlert.contractText);
					}
					tv = (TextView) row.findViewById(R.id.refNo);
					tv.setText("Ref:" + priceAlert.refNo);

					tv = (TextView) row.findViewById(R.id.Compare);
					tv.setText(priceAlert.compare);

					tv = (TextView) row.findViewById(R.id.TargetPrice);
					tv.setText(priceAlert.targetPrice);
					// The listener is replaced on each refresh so the click sends the current
					// alert object; rows refreshed here mark it refreshed = true, while rows from
					// addRow mark it false.
					row.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							priceAlert.refreshed = true;
							bundle.putParcelable(
									"ORDERSTATUSOBJECT",
									priceAlert);
							Intent newIntent = new Intent(getParent(),
									OrderStatusDetailPriceAlertActivity.class);
							newIntent.putExtras(bundle);

							((TabGroupActivity) context).launchTab(
									AppConstants.ScreenNames.orderDetails, newIntent);
						}
					});
				}
				j++;
			}

			// Rows beyond the new list are removed from the end
			for (diff = n - 1; diff >= priceAlerts.size(); diff--) {
				rowViews.remove(diff);
				orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);
				orderStatusPanel.removeViewAt(diff);
			}

			// Only shows the empty panel; hiding it is done above once the list has entries.
			if (rowViews.size() == 0) {
				noRecordPanel.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one row: a vertical block holding the stock name and the reference number, then the
	 * compare condition, the target price and a 10dp arrow, and registers it in both rowViews and
	 * the panel. Widths of 0 with weights 3, 2 and 2 split the space that the arrow leaves in a
	 * 3:2:2 ratio.
	 */
	public final void addRow(final PriceAlert priceAlert) {
		Resources r = getResources();
		TextView someTextView;

		float rectColWidth = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0.0f, r.getDisplayMetrics());
		float leftPadding = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5.0f, r.getDisplayMetrics());
		float imgRightPadding = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10.0f, r.getDisplayMetrics());

		orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);

		someTextView = new TextView(context, null);
		if ("ZH".equals(AppGlobals.AppState.versionCode)
				|| "GB".equals(AppGlobals.AppState.versionCode)) {
			someTextView.setText(priceAlert.stockCode + " " + priceAlert.contractText);
		} else {
			someTextView.setText(priceAlert.stockCode + " " + priceAlert.contractText);
		}
		someTextView.setPadding(Math.round(leftPadding), 0, 0, 0);
		someTextView.setId(R.id.orderStatus_StockName);
		// Inside the vertical block both texts have 0 height and weight 2, so they share its
		// height equally.
		someTextView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				Math.round(rectColWidth), 2.0f));
		someTextView.setGravity(Gravity.CENTER_VERTICAL);
		someTextView.setSingleLine();
		// A single-line view must be selected for the marquee ellipsize to scroll.
		someTextView.setSelected(true);
		someTextView.setHorizontallyScrolling(true);
		someTextView.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);

		someTextView.setTextColor(r.getColor(R.color.record_font_color));

		// Ref No
		TextView refNoView = new TextView(context, null);
		refNoView.setText("Ref:" + priceAlert.refNo);
		refNoView.setPadding(Math.round(leftPadding), 0, 0, 0);
		refNoView.setId(R.id.refNo);
		refNoView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				Math.round(rectColWidth), 2.0f));
		refNoView.setGravity(Gravity.CENTER_VERTICAL);
		refNoView.setSingleLine();
		refNoView.setSelected(true);
		refNoView.setHorizontallyScrolling(true);
		refNoView.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);

		refNoView.setTextColor(r.getColor(R.color.record_font_color));

		LinearLayout verticalLinearLayout = new LinearLayout(context, null);
		verticalLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				Math.round(rectColWidth), LayoutParams.FILL_PARENT, 3.0f));
		verticalLinearLayout.setGravity(Gravity.LEFT);
		verticalLinearLayout.setPadding(Math.round(leftPadding), 0, 0, 0);
		verticalLinearLayout.setOrientation(LinearLayout.VERTICAL);
		verticalLinearLayout.addView(someTextView);
		verticalLinearLayout.addView(refNoView);

		// Compare condition

		someTextView = new TextView(context, null);
		someTextView.setText(priceAlert.compare);
		someTextView.setId(R.id.Compare);
		someTextView.setLayoutParams(new LinearLayout.LayoutParams(Math
				.round(rectColWidth), LayoutParams.FILL_PARENT, 2.0f));
		someTextView.setGravity(Gravity.CENTER);

		someTextView.setTextColor(r.getColor(R.color.record_font_color));

		// Target price
		TextView targetPriceView = new TextView(context, null);
		targetPriceView.setText(priceAlert.targetPrice);
		targetPriceView.setId(R.id.TargetPrice);
		targetPriceView.setLayoutParams(new LayoutParams(Math
				.round(rectColWidth), LayoutParams.FILL_PARENT, 2.0f));
		targetPriceView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		targetPriceView.setTextColor(r.getColor(R.color.record_font_color));

		// Arrow
		ImageView imView = new ImageView(context, null);
		imView.setLayoutParams(new LayoutParams(Math.round(imgRightPadding),
				LayoutParams.WRAP_CONTENT));
		imView.setBackgroundResource(R.drawable.arrow);

		// Panel click
		LinearLayout lntl = new LinearLayout(context, null);
		lntl.setGravity(Gravity.CENTER_VERTICAL);
		// Opens the alert's detail screen inside the tab group; context is cast to
		// TabGroupActivity here, so the activity two levels up must be one.
		lntl.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				priceAlert.refreshed = false;
				bundle.putParcelable("ORDERSTATUSOBJECT",
						priceAlert);
				Intent newIntent = new Intent(getParent(),
						OrderStatusDetailPriceAlertActivity.class);
				newIntent.putExtras(bundle);

				((TabGroupActivity) context).launchTab(
						AppConstants.ScreenNames.orderDetails, newIntent);
			}

		});

		// Added to rowViews in the same call that adds it to the panel, which keeps both in the
		// same order.
		rowViews.add(lntl);

		lntl.addView(verticalLinearLayout);
		lntl.addView(someTextView);
		lntl.addView(targetPriceView);
		lntl.addView(imView);

		lntl.setBackgroundResource(R.drawable.record_bg);

		orderStatusPanel.addView(lntl);
	}

	/**
	 * Fills the list on first load only, appending without clearing any existing rows. It also
	 * looks up noRecordPanel, which updateRows uses without a lookup of its own, and keeps the
	 * list in the priceAlerts field.
	 */
	public void populateRows() {
		try {
			priceAlerts = (ArrayList) loadTask.result;

			noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);
			if (priceAlerts.size() > 0) {
				noRecordPanel.setVisibility(View.GONE);
			} else {
				noRecordPanel.setVisibility(View.VISIBLE);
			}

			Iterator it = priceAlerts.iterator();
			while (it.hasNext()) {
				addRow((PriceAlert) it.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCompareClick(View v) {
		// Built on the grandparent activity; the layout must contain SelectionPanel for
		// populateSelectionPanel to find it.
		final Dialog dialog = new Dialog(getParent().getParent());
		dialog.setTitle(AppConstants.pleaseSelectText);
		dialog.setContentView(R.layout.custom_selection_dialog);

		populateSelectionPanel(dialog);

		dialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	/**
	 * A second click on an active ascending sort flips sortMode and swaps the arrow (enabled shows
	 * the up arrow, disabled the down arrow); a click from any other sort switches to ascending
	 * with mode disabled, shows the down arrow here and clears the other two buttons.
	 */
	public void onCompareSortingClick(View v) {
		// Dismissed by the handler in loadPriceAlerts once the reload finishes.
		progressDialog.show();
		if (sortOrder.intValue() == AppConstants.SortOrder.sortAscending) {
			if (sortMode.intValue() == AppConstants.ModeFlags.enabledMode) {
				sortMode = AppConstants.ModeFlags.disabledMode;
				conditionButton.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(
								R.drawable.sorting_down_arrow), null);
			} else {
				sortMode = AppConstants.ModeFlags.enabledMode;
				conditionButton.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(
								R.drawable.sorting_up_arrow), null);
			}
		} else {
			sortOrder = AppConstants.SortOrder.sortAscending;
			sortMode = AppConstants.ModeFlags.disabledMode;
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			conditionButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.sorting_down_arrow),
					null);
			priceButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		}

		// Panel and rowViews are cleared together, so updateRows starts from 0 rows and appends
		// the whole list in the new order.
		orderStatusPanel.removeAllViews();
		rowViews.clear();
		loadPriceAlerts();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate and used as the host for dialogs, the load task and tab
		// launches.
		context = getParent().getParent();

		super.onCreate(savedInstanceState);
		LayoutInflater mInflater = LayoutInflater.from(getParent());
		setContentView(mInflater
				.inflate(R.layout.orderstatus_price_alert, null));
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.priceAlert;

		rowViews = new ArrayList();
		orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);

		progressDialog = new LoadingDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getString(R.string.Loading));

		stockButton = (Button) findViewById(R.id.menu_button_Stock);
		conditionButton = (Button) findViewById(R.id.menu_button_condition);
		priceButton = (Button) findViewById(R.id.menu_button_price);

		stockButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onStockSortingClick(v);
			}
		});
		conditionButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onCompareSortingClick(v);
			}
		});
		priceButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onTargetPriceSortingClick(v);
			}
		});

		compareOptionCodes.add("L");
		compareOptionCodes.add("H");
		compareOptionLabels.add(getString(R.string.lessThan));
		compareOptionLabels.add(getString(R.string.moreThan));

		Resources r = getResources();

		// Initial load
		loadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				populateRows();
			}
		};

		Object params[] = new Object[] { sortOrder, sortMode, statusFilter };
		loadTask = new OrderStatusTask(
				"getPriceAlertList", (Activity) context,
				loadHandler, true, params);

		loadTask.execute(0);

		// Refresh triggered by the timer
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadPriceAlerts();
			}
		};

	}

	@Override
	public void onPause() {
		super.onPause();
		// A cancelled java.util.Timer cannot schedule again, so onResume builds a new timer and
		// task each time.
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {

			// Daemon timer; the first tick comes 3000ms after resume and then every 2500ms, at
			// 3.0s, 5.5s, 8.0s and so on.
			refreshTimer = new Timer("", true);
			refreshTask = new TimerTask() {
				@Override
				public void run() {
					if (!paused) {
						Message msg = new Message();
						refreshHandler.sendMessage(msg);
					}
				}
			};

			refreshTimer.schedule(refreshTask, 3000, 2500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same toggle pattern as onCompareSortingClick, keyed on sortNone: a repeat click flips
	 * sortMode and its arrow, and any other click selects sortNone with mode disabled and a down
	 * arrow on the stock button.
	 */
	public void onStockSortingClick(View v) {
		progressDialog.show();
		if (sortOrder.intValue() == AppConstants.SortOrder.sortNone) {
			if (sortMode.intValue() == AppConstants.ModeFlags.enabledMode) {
				sortMode = AppConstants.ModeFlags.disabledMode;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(
								R.drawable.sorting_down_arrow), null);
			} else {
				sortMode = AppConstants.ModeFlags.enabledMode;
				stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.sorting_up_arrow),
						null);
			}
		} else {
			sortOrder = AppConstants.SortOrder.sortNone;
			sortMode = AppConstants.ModeFlags.disabledMode;
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources()
							.getDrawable(R.drawable.sorting_down_arrow), null);
			conditionButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			priceButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		}

		orderStatusPanel.removeAllViews();
		rowViews.clear();
		loadPriceAlerts();

	}

	/**
	 * Same toggle pattern keyed on sortDescending, with the arrow on the price button; the rows
	 * are then cleared and reloaded with the new settings.
	 */
	public void onTargetPriceSortingClick(View v) {
		progressDialog.show();
		if (sortOrder.intValue() == AppConstants.SortOrder.sortDescending) {
			if (sortMode.intValue() == AppConstants.ModeFlags.enabledMode) {
				sortMode = AppConstants.ModeFlags.disabledMode;
				priceButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(
								R.drawable.sorting_down_arrow), null);
			} else {
				sortMode = AppConstants.ModeFlags.enabledMode;
				priceButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(
								R.drawable.sorting_up_arrow), null);
			}
		} else {
			sortOrder = AppConstants.SortOrder.sortDescending;
			sortMode = AppConstants.ModeFlags.disabledMode;
			stockButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			conditionButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			priceButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.sorting_down_arrow),
					null);
		}

		orderStatusPanel.removeAllViews();
		rowViews.clear();
		loadPriceAlerts();

	}

}
