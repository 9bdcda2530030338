/*
 * Lists the user's outstanding price alerts as tappable rows and lets the user add new alerts
 * through dialogs, with each server call made by an OrderStatusTask whose handler reads the result
 * from the shared requestTask field. onCreate starts the first load into onOrderStatusLoaded. From
 * onResume a timer runs fetchPriceAlertList through refreshHandler, and refreshRowViews then
 * reuses, adds or removes rows. The sort buttons change sortField and sortOrder, clear the rows
 * and fetch again. The add dialog, stock search dialog and compare picker fill member views that
 * AddPriceAlertClickListener reads when it sends the new alert, and dialogOpen holds back the
 * timed refresh while the add dialog is up.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.AShareEntry;
import unnamed.BaseActivity2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import unnamed.PriceAlert;

public class OrderStatusOutstandingPriceAlertActivity extends BaseActivity2
{
	// define necessary member
	public ProgressDialog loadingDialog;
	/**
	 * Grandparent activity, set in onCreate; dialogs, tasks and the loading dialog attach to it,
	 * and row clicks cast it to TabGroupActivity to open the detail screen.
	 */
	public Context hostContext;
	/**
	 * Row views in display order; index i always matches child i of the order status panel, which
	 * refreshRowViews relies on when it updates or removes rows by position.
	 */
	public ArrayList rowLayouts;
	public Timer refreshTimer;
	public TimerTask refreshTask;
	public LinearLayout orderStatusPanel;
	public LinearLayout noRecordPanel;
	/**
	 * Runs on the main thread, so the timer thread can hand it a message and the fetch and view
	 * changes happen on the UI thread.
	 */
	public Handler refreshHandler;
	/**
	 * Published through AppGlobals.AppState.joinHandler so code outside this activity can open the
	 * add dialog by sending it a message.
	 */
	public Handler showAddDialogHandler;
	public Handler listLoadHandler;
	public Button stockSortButton;
	public Button conditionSortButton;
	public Button priceSortButton;

	/**
	 * Sent as the third argument of every getPriceAlertList request, after sortField and
	 * sortOrder.
	 */
	public String statusCode = "1";
	/**
	 * Starts at sortCustom, which none of the sort buttons sets, so the first click on any of them
	 * takes its "new field" branch.
	 */
	public Integer sortField = AppConstants.SortOrder.sortCustom;
	public Integer sortOrder = AppConstants.ModeFlags.disabledMode;

	public boolean searching = false;
	public TextView stockCodeView;
	public TextView compareView;
	public EditText targetPriceEdit;
	public TextView lastDoneView;
	public EditText emailEdit;
	public ArrayList compareCodes = new ArrayList(); // save compare operation codes
	public ArrayList compareLabels = new ArrayList(); // save compare operation display text
	/**
	 * Holds the most recent task of any kind (list, search, delayed price, add). Each result
	 * handler reads result from whatever task this field holds when its message arrives.
	 */
	public OrderStatusTask requestTask;
	public ArrayList orderStatusList;
	/**
	 * While true, the timer skips the periodic refresh, which would otherwise replace requestTask
	 * during a search or add. It is set when the add dialog opens and cleared on cancel, on an
	 * unmatched compare choice, or when the add result arrives.
	 */
	public boolean dialogOpen = false;

	// handle the result of adding a price alert
	static class AddPriceAlertResultHandler extends Handler
	{

		final AddPriceAlertClickListener listener;

		AddPriceAlertResultHandler(AddPriceAlertClickListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg)
		{
			// The add task's result string "1" means the alert was created; any other value is
			// shown as an already existing alert.
			boolean isAdded = ((String) getRequestTask(listener.activity).result).equals("1");
			if (isAdded)
			{
				AppUtils.showMessageDialog(listener.activity.getString(R.string.addPriceAlertSuccess),
					listener.activity.hostContext);
			}
			else
			{
				AppUtils.showMessageDialog(listener.activity.getString(R.string.alreadyExistedPriceAlert),
					listener.activity.hostContext);
			}
			listener.activity.dialogOpen = false;
		}
	}

	/**
	 * Builds one row (stock and ref stacked on the left, then compare, target price and an arrow)
	 * and appends it to both rowLayouts and the panel so the two stay index-aligned.
	 */
	private void addOrderStatusRow(final PriceAlert priceAlert)
	{

		// initialize layout
		Resources r = getResources();
		// Zero-size dimensions combined with layout weights let the weights split the space:
		// across the row leftPanel gets 3 parts and Compare and TargetPrice 2 each (3/7, 2/7,
		// 2/7), while inside leftPanel Stock and Ref share its height evenly.
		float spacePixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
			r.getDisplayMetrics());
		float sidePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
			r.getDisplayMetrics());
		float defaultLayoutWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
			r.getDisplayMetrics());

		LinearLayout tableRow; // container of all layout
		LinearLayout leftPanel; // container of left
		TextView Stock;
		TextView Ref;
		TextView Compare;
		TextView TargetPrice;
		ImageView imgRight;
		// add to panel programmatically
		LinearLayout panel = (LinearLayout) findViewById(R.id.order_status_panel);
		Stock = new TextView(hostContext, null);
		if ("ZH".equals(AppGlobals.AppState.versionCode) || "GB".equals(AppGlobals.AppState.versionCode))
		{

			Stock.setText(priceAlert.stockCode + " " + priceAlert.contractText);
		}
		else
		{
			Stock.setText(priceAlert.stockCode + " " + priceAlert.contractText);
		}
		Stock.setPadding(Math.round(sidePadding), 0, 0, 0);
		// The fixed ids let refreshRowViews find these views again and overwrite their text when
		// the row is reused for another alert.
		Stock.setId(R.id.orderStatus_StockName);
		Stock.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(spacePixel), 2));
		Stock.setGravity(Gravity.CENTER_VERTICAL);
		Stock.setSingleLine();
		// Selecting the single-line view is what starts the marquee scroll for text wider than the
		// column.
		Stock.setSelected(true);
		Stock.setHorizontallyScrolling(true);
		Stock.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		Stock.setTextColor(r.getColor(R.color.record_font_color));
		Ref = new TextView(hostContext, null);
		Ref.setText("Ref:" + priceAlert.refNo);
		Ref.setPadding(Math.round(sidePadding), 0, 0, 0);
		Ref.setId(R.id.refNo);
		Ref.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(spacePixel), 2));
		Ref.setGravity(Gravity.CENTER_VERTICAL);
		Ref.setSingleLine();
		Ref.setSelected(true);
		Ref.setHorizontallyScrolling(true);
		Ref.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		Ref.setTextColor(r.getColor(R.color.record_font_color));
		leftPanel = new LinearLayout(hostContext, null);
		leftPanel.setLayoutParams(new LinearLayout.LayoutParams(Math.round(spacePixel), LinearLayout.LayoutParams.MATCH_PARENT, 3));
		leftPanel.setGravity(Gravity.LEFT);
		leftPanel.setPadding(Math.round(sidePadding), 0, 0, 0);
		leftPanel.setOrientation(LinearLayout.VERTICAL);
		leftPanel.addView(Stock);
		leftPanel.addView(Ref);
		Compare = new TextView(hostContext, null);
		Compare.setText(priceAlert.compare);
		Compare.setId(R.id.Compare);
		Compare.setLayoutParams(new LinearLayout.LayoutParams(Math.round(spacePixel), LinearLayout.LayoutParams.MATCH_PARENT, 2));
		Compare.setGravity(Gravity.CENTER);
		Compare.setTextColor(r.getColor(R.color.record_font_color));
		TargetPrice = new TextView(hostContext, null);
		TargetPrice.setText(priceAlert.targetPrice);
		TargetPrice.setId(R.id.TargetPrice);
		TargetPrice.setLayoutParams(new LinearLayout.LayoutParams(Math.round(spacePixel), LinearLayout.LayoutParams.MATCH_PARENT, 2));
		TargetPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		TargetPrice.setTextColor(r.getColor(R.color.record_font_color));
		imgRight = new ImageView(hostContext, null);
		imgRight.setLayoutParams(new LinearLayout.LayoutParams(Math.round(defaultLayoutWidth), LinearLayout.LayoutParams.WRAP_CONTENT));
		imgRight.setBackgroundResource(R.drawable.arrow);
		tableRow = new LinearLayout(hostContext, null);
		tableRow.setGravity(Gravity.CENTER_VERTICAL);
		// The detail screen gets the alert as a Parcelable under "ORDERSTATUSOBJECT" and is opened
		// as the orderDetails screen of the host tab group.
		tableRow.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Bundle bun = new Bundle();
				// An outstanding alert is marked pending before parceling, so the detail screen offers amend and delete.
				priceAlert.pending = true;
				bun.putParcelable("ORDERSTATUSOBJECT", priceAlert);
				Intent intent = new Intent(OrderStatusOutstandingPriceAlertActivity.this.getParent(),
					OrderStatusDetailPriceAlertActivity.class);

				intent.putExtras(bun);
				((TabGroupActivity) hostContext).launchTab(AppConstants.ScreenNames.orderDetails,
					intent);
			}
		});
		// Adding to rowLayouts and to the panel in the same call keeps both lists in the same
		// order.
		rowLayouts.add(tableRow);
		tableRow.addView(leftPanel);
		tableRow.addView(Compare);
		tableRow.addView(TargetPrice);
		tableRow.addView(imgRight);
		tableRow.setBackgroundResource(R.drawable.record_bg);
		panel.addView(tableRow);
	}

	/**
	 * Adds one 50dp row per compare label to the picker dialog; tapping a row writes that label
	 * into compareView and closes the picker. The label is later mapped back to its code by
	 * position, so lessThan (index 0) becomes "L".
	 */
	private void populateCompareOptions(Dialog d)
	{
		Resources r = getResources();
		float rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
			r.getDisplayMetrics());
		LinearLayout selectionPanel = (LinearLayout) d.findViewById(R.id.SelectionPanel);
		for (final String label : (ArrayList<String>) compareLabels)
		{
			// initialize layout
			LinearLayout selectionRowLayout; // container of all layout
			TextView displayLabel;

			// display label configuration
			displayLabel = new TextView(hostContext, null);
			displayLabel.setText(label);
			displayLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(rowHeight)));
			displayLabel.setGravity(Gravity.CENTER);
			displayLabel.setSingleLine();
			displayLabel.setTextSize(14);
			displayLabel.setTextColor(r.getColor(R.color.black));
			// layout configuration
			selectionRowLayout = new LinearLayout(hostContext, null);
			selectionRowLayout.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
					compareView.setText(label);
					try
					{
						if (d != null && d.isShowing())
						{
							d.dismiss();
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});

			// add to panel
			selectionRowLayout.addView(displayLabel);
			selectionRowLayout.setBackgroundResource(R.drawable.top_bot_right_border);
			selectionPanel.addView(selectionRowLayout);
		}
	}

	/**
	 * Opens the add alert dialog and stores its views in member fields, because the search
	 * results, compare picker and OK listener write to or read from them after this method has
	 * returned.
	 */
	public void showAddPriceAlertDialog()
	{
		dialogOpen = true;
		Dialog d = new Dialog(getParent().getParent());
		d.getWindow();
		// Android requires window features to be requested before setContentView.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.add_price_alert);
		// get components
		stockCodeView = (TextView) d.findViewById(R.id.Stock);
		compareView = (TextView) d.findViewById(R.id.Compare);
		targetPriceEdit = (EditText) d.findViewById(R.id.TargetPrice);
		lastDoneView = (TextView) d.findViewById(R.id.LastDone);
		emailEdit = (EditText) d.findViewById(R.id.Email);
		// set listeners
		// stock name click listener
		stockCodeView.setOnClickListener(new View.OnClickListener()
		{
			// Each tap builds a new search dialog and wires it through setupSearchListeners;
			// choosing a result fills stockCodeView and lastDoneView in this dialog.
			public void onClick(View arg0)
			{
				Dialog searchDialog = new Dialog(getParent().getParent());
				searchDialog.getWindow();
				searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				searchDialog.setContentView(R.layout.price_alert_search_hkstock);
				setupSearchListeners(searchDialog);
				searchDialog.show();
			}
		});
		compareView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onCompareClick(v);
			}
		});
		// OK and cancel button click listeners
		Button okBtn = (Button) d.findViewById(R.id.tc_btn_ok);
		Button cancelBtn = (Button) d.findViewById(R.id.tc_btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				try
				{
					if (d != null && d.isShowing())
					{
						d.dismiss();
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				// Cancelling lets the timer refresh the list again.
				dialogOpen = false;
			}
		});
		okBtn.setOnClickListener(new AddPriceAlertClickListener(this, d));
		// Covers the back key or a tap outside, which close the dialog without going through the
		// cancel button.
		d.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				dialogOpen = false;
			}
		});
		d.show();
	}

	/**
	 * Reloads the list with the current sort settings; the handler rebuilds rows from the result
	 * and closes the loading dialog opened by a sort click.
	 */
	public void fetchPriceAlertList()
	{
		Handler refreshListHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				refreshRowViews();
				try
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();

					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		};
		// The new task is stored in requestTask before it runs, so refreshRowViews reads this
		// task's result unless a later task has replaced the field by the time the message
		// arrives.
		requestTask = new OrderStatusTask("getPriceAlertList", (Activity) hostContext,
			refreshListHandler, false, new Object[] { sortField, sortOrder, statusCode });
		requestTask.execute(0);
	}

	/**
	 * Brings the rows in line with the latest list by position: existing rows are overwritten,
	 * extra alerts get new rows and surplus rows are removed from the end. For example, 5 old rows
	 * and 3 alerts updates rows 0 to 2 and removes two rows.
	 */
	public void refreshRowViews()
	{

		getResources();
		try
		{
			ArrayList updatedList = (ArrayList) requestTask.result;
			int oldSize = rowLayouts.size();
			if (updatedList.size() > 0)
			{
				noRecordPanel.setVisibility(View.GONE);
			}
			int i = 0;
			// Rows below oldSize are reused; for example, 2 old rows and 4 alerts updates rows 0
			// and 1 and builds rows 2 and 3 with addOrderStatusRow.
			for (final PriceAlert priceAlert : (ArrayList<PriceAlert>) updatedList)
			{
				if (i >= oldSize)
				{
					addOrderStatusRow(priceAlert);
				}
				else
				{

					LinearLayout tableRow = (LinearLayout) rowLayouts.get(i);

					TextView Stock = (TextView) tableRow.findViewById(R.id.orderStatus_StockName);
					if ("ZH".equals(AppGlobals.AppState.versionCode)
						|| "GB".equals(AppGlobals.AppState.versionCode))
					{

						Stock.setText(priceAlert.stockCode + " " + priceAlert.contractText);
					}
					else
					{
						Stock.setText(priceAlert.stockCode + " " + priceAlert.contractText);
					}
					TextView Ref = (TextView) tableRow.findViewById(R.id.refNo);
					Ref.setText("Ref:" + priceAlert.refNo);
					TextView compare = (TextView) tableRow.findViewById(R.id.Compare);
					compare.setText(priceAlert.compare);
					TextView targetPrice = (TextView) tableRow.findViewById(R.id.TargetPrice);
					targetPrice.setText(priceAlert.targetPrice);
					// The listener is replaced so that a tap on a reused row sends the alert now
					// shown in it, not the one the row was first built for.
					tableRow.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View arg0)
						{
							Bundle bun = new Bundle();
							priceAlert.pending = true;
							bun.putParcelable("ORDERSTATUSOBJECT", priceAlert);
							Intent intent = new Intent(
								OrderStatusOutstandingPriceAlertActivity.this.getParent(),
								OrderStatusDetailPriceAlertActivity.class);

							intent.putExtras(bun);
							((TabGroupActivity) hostContext).launchTab(
								AppConstants.ScreenNames.orderDetails, intent);
						}
					});
				}

				i++;
			}
			// remove the deleted rows
			int newSize = updatedList.size();
			// Removing at newSize each time works because every removal shifts the next surplus
			// row into that slot; the same index is removed from the panel to keep both lists
			// aligned.
			while (i < oldSize)
			{
				rowLayouts.remove(newSize);
				((LinearLayout) findViewById(R.id.order_status_panel)).removeViewAt(newSize);
				i++;
			}
			// Only an empty list shows the no record panel again; with an empty result every old
			// row has already been removed.
			if (rowLayouts.size() == 0)
			{
				noRecordPanel.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The grandparent is taken before super.onCreate so hostContext is ready for everything
		// below, including the loading dialog.
		hostContext = getParent().getParent();
		super.onCreate(savedInstanceState);
		LayoutInflater factory = LayoutInflater.from(getParent());
		View contentView;
		contentView = factory.inflate(R.layout.orderstatus_price_alert, null);
		setContentView(contentView);
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.priceAlert;
		rowLayouts = new ArrayList();
		orderStatusPanel = (LinearLayout) findViewById(R.id.order_status_panel);
		loadingDialog = new LoadingDialog(hostContext);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(hostContext.getString(R.string.Loading));
		stockSortButton = (Button) findViewById(R.id.menu_button_Stock);
		conditionSortButton = (Button) findViewById(R.id.menu_button_condition);
		priceSortButton = (Button) findViewById(R.id.menu_button_price);
		stockSortButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onStockSortingClick(v);
			}
		});
		conditionSortButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onCompareSortingClick(v);
			}
		});
		priceSortButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onTargetPriceSortingClick(v);
			}
		});

		// Codes and labels are paired by index: "L" goes with lessThan and "H" with moreThan.
		// AddPriceAlertClickListener relies on this order.
		compareCodes.add("L");
		compareCodes.add("H");
		compareLabels.add(getString(R.string.lessThan));
		compareLabels.add(getString(R.string.moreThan));

		listLoadHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				onOrderStatusLoaded();
			}
		};
		// The initial load goes to onOrderStatusLoaded, which only adds rows; later loads go
		// through fetchPriceAlertList and refreshRowViews.
		requestTask = new OrderStatusTask("getPriceAlertList", (Activity) hostContext, listLoadHandler, true,
			new Object[] { sortField, sortOrder, statusCode });
		requestTask.execute(0);
		refreshHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				fetchPriceAlertList();
			}
		};
		showAddDialogHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				showAddPriceAlertDialog();
			}
		};
		AppGlobals.AppState.joinHandler = showAddDialogHandler;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The global handler is cleared only if it is still this activity's handler, so a newer
		// instance that has registered its own is left in place.
		if (AppGlobals.AppState.joinHandler == showAddDialogHandler)
		{
			AppGlobals.AppState.joinHandler = null;
		}
	}

	/**
	 * Builds a row for every alert in the first load. noRecordPanel is first looked up here, and
	 * refreshRowViews uses it afterwards.
	 */
	public void onOrderStatusLoaded()
	{
		try
		{
			orderStatusList = (ArrayList) requestTask.result;
			noRecordPanel = (LinearLayout) findViewById(R.id.no_record_panel);
			int size = orderStatusList.size();
			if (size > 0)
			{
				noRecordPanel.setVisibility(View.GONE);
			}
			else
			{
				noRecordPanel.setVisibility(View.VISIBLE);
			}
			for (final PriceAlert priceAlert : (ArrayList<PriceAlert>) orderStatusList)
			{
				addOrderStatusRow(priceAlert);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// dialog box to show compare types
	public void onCompareClick(View dummy)
	{
		// The picker is a separate dialog on the grandparent activity; its rows come from
		// populateCompareOptions and close it on selection.
		Dialog selectionDialog = new Dialog(getParent().getParent());
		selectionDialog.setTitle(AppConstants.pleaseSelectText);
		selectionDialog.setContentView(R.layout.custom_selection_dialog);
		populateCompareOptions(selectionDialog);
		selectionDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
			}
		});
		selectionDialog.show();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops the periodic refresh while the screen is hidden; onResume creates a new Timer
		// because a cancelled Timer cannot be scheduled again.
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// A daemon timer thread does not keep the process alive.
			refreshTimer = new Timer("", true);
			refreshTask = new java.util.TimerTask()
			{
				@Override
				public void run()
				{
					// The timer thread only posts a message; the fetch itself runs on the main
					// thread through refreshHandler.
					if (dialogOpen == false)
					{
						refreshHandler.sendMessage(new Message());
					}
				}
			};
			long delay = 3000;
			// The first refresh comes 3000 ms after resume and then one every 2500 ms.
			refreshTimer.schedule(refreshTask, delay, 2500);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * A first click on this button sets sortField to sortNone with disabledMode and a down arrow,
	 * and clears the other buttons' arrows. Each further click toggles sortOrder between
	 * enabledMode (up arrow) and disabledMode (down arrow). The rows are then cleared and fetched
	 * again.
	 */
	public void onStockSortingClick(View dummy)
	{
		loadingDialog.show();
		if (sortField.intValue() == AppConstants.SortOrder.sortNone)
		{
			if (sortOrder.intValue() == AppConstants.ModeFlags.enabledMode)
			{
				sortOrder = AppConstants.ModeFlags.disabledMode;
				Drawable downIcon = getResources().getDrawable(R.drawable.sorting_down_arrow);
				stockSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, downIcon, null);
			}
			else
			{
				sortOrder = AppConstants.ModeFlags.enabledMode;
				Drawable upIcon = getResources().getDrawable(R.drawable.sorting_up_arrow);
				stockSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, upIcon, null);
			}
		}
		else
		{
			Drawable downIcon = getResources().getDrawable(R.drawable.sorting_down_arrow);
			stockSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, downIcon, null);
			conditionSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			priceSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortOrder = AppConstants.ModeFlags.disabledMode;
			sortField = AppConstants.SortOrder.sortNone;
		}
		// Clearing both the panel and rowLayouts makes refreshRowViews build every row fresh in
		// the new order.
		orderStatusPanel.removeAllViews();
		rowLayouts.clear();

		fetchPriceAlertList();
	}

	/**
	 * Same toggle scheme as the stock button, with sortAscending as the field value for this
	 * button.
	 */
	public void onCompareSortingClick(View dummy)
	{
		loadingDialog.show();
		if (sortField.intValue() == AppConstants.SortOrder.sortAscending)
		{
			if (sortOrder.intValue() == AppConstants.ModeFlags.enabledMode)
			{
				sortOrder = AppConstants.ModeFlags.disabledMode;
				Drawable downIcon = getResources().getDrawable(R.drawable.sorting_down_arrow);
				conditionSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, downIcon,
					null);
			}
			else
			{
				sortOrder = AppConstants.ModeFlags.enabledMode;
				Drawable upIcon = getResources().getDrawable(R.drawable.sorting_up_arrow);
				conditionSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, upIcon,
					null);
			}
		}
		else
		{
			stockSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			Drawable downIcon = getResources().getDrawable(R.drawable.sorting_down_arrow);
			conditionSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, downIcon, null);
			priceSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sortOrder = AppConstants.ModeFlags.disabledMode;
			sortField = AppConstants.SortOrder.sortAscending;
		}
		orderStatusPanel.removeAllViews();
		rowLayouts.clear();

		fetchPriceAlertList();
	}

	/**
	 * Same toggle scheme, with sortTargetPrice as the field value.
	 */
	public void onTargetPriceSortingClick(View dummy)
	{
		loadingDialog.show();
		if (sortField.intValue() == AppConstants.SortOrder.sortTargetPrice)
		{
			if (sortOrder.intValue() == AppConstants.ModeFlags.enabledMode)
			{

				sortOrder = AppConstants.ModeFlags.disabledMode;
				Drawable downIcon = getResources().getDrawable(R.drawable.sorting_down_arrow);
				priceSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, downIcon, null);
			}
			else
			{

				sortOrder = AppConstants.ModeFlags.enabledMode;
				Drawable upIcon = getResources().getDrawable(R.drawable.sorting_up_arrow);
				priceSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, upIcon, null);
			}
		}
		else
		{

			stockSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			conditionSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			Drawable downIcon = getResources().getDrawable(R.drawable.sorting_down_arrow);
			priceSortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, downIcon, null);
			sortOrder = AppConstants.ModeFlags.disabledMode;
			sortField = AppConstants.SortOrder.sortTargetPrice;
		}
		orderStatusPanel.removeAllViews();
		rowLayouts.clear();

		fetchPriceAlertList();
	}

	/**
	 * Called from the search result handlers; it replaces the search panel's entries with one row
	 * per result (code 70dp wide, name taking the rest, feeder code hidden).
	 */
	public final void populateStockSearchResults(final Dialog d, final LinearLayout searchPanel,
		final EditText searchText)
	{
		try
		{

			// set layout property
			Resources r = getResources();
			float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				r.getDisplayMetrics());
			float leftWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
				r.getDisplayMetrics());
			// A locked app is sent to the session expiry handling, and the results are still drawn
			// after that call.
			if (AppGlobals.AppState.isLocked)
			{ // check if it is in locked state
				AppUtils.handleSessionExpired(getParent().getParent());
			}
			// A null result leaves the previous entries in place; only a non-null list clears and
			// rebuilds the panel.
			ArrayList resultList = (ArrayList) requestTask.result;
			if (resultList != null)
			{
				// delete all old search result entries
				searchPanel.removeAllViews();
				for (final AShareEntry stock : (ArrayList<AShareEntry>) resultList)
				{
					// initialize layout
					TextView StockCode;
					TextView StockName;
					TextView FeederCode;
					LinearLayout searchResultLayout;
					StockCode = new TextView(this, null);
					StockCode.setPadding(Math.round(padding), 0, 0, 0);
					StockCode.setText(stock.stockCode);
					StockCode.setId(R.id.Search_StockCode);
					StockCode.setLayoutParams(new LinearLayout.LayoutParams(Math.round(leftWidth), LinearLayout.LayoutParams.MATCH_PARENT));
					StockCode.setGravity(Gravity.CENTER_VERTICAL);
					StockCode.setTextColor(getResources().getColor(R.color.record_font_color));
					StockName = new TextView(this, null);
					StockName.setText(stock.stockName);
					StockName.setId(R.id.Search_StockName);
					StockName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3));
					StockName.setGravity(Gravity.CENTER_VERTICAL);
					StockName.setTextColor(getResources().getColor(R.color.record_font_color));
					// for internal use, not visible
					FeederCode = new TextView(this, null);
					FeederCode.setText(stock.feederCode);
					FeederCode.setId(R.id.Search_FeederCode);
					FeederCode.setVisibility(View.GONE);
					FeederCode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					FeederCode.setGravity(Gravity.CENTER_VERTICAL);
					FeederCode.setTextColor(getResources().getColor(R.color.record_font_color));
					searchResultLayout = new LinearLayout(this, null);
					searchResultLayout.addView(StockCode);
					searchResultLayout.addView(StockName);
					searchResultLayout.addView(FeederCode);
					searchResultLayout.setGravity(Gravity.CENTER_VERTICAL);
					searchResultLayout.setBackgroundResource(R.drawable.record_bg);
					searchResultLayout.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							// Choosing a result hides the keyboard, puts the code in the add
							// dialog, closes the search dialog and requests the delayed price for
							// that code.
							searching = false;
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

							imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
							TextView fcode = (TextView) v.findViewById(R.id.Search_FeederCode);
							TextView scode = (TextView) v.findViewById(R.id.Search_StockCode);
							TextView sname = (TextView) v.findViewById(R.id.Search_StockName);
							// The stock code goes into stockCodeView. It is later
							// sent as the stock argument of AddPriceAlert.
							stockCodeView.setText(stock.stockCode);
							try
							{
								if (d != null && d.isShowing())
								{
									d.dismiss();
								}
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
							Handler stockHandler = new Handler()
							{
								@Override
								public void handleMessage(Message msg)
								{
									String sPrice = (String) getRequestTask(OrderStatusOutstandingPriceAlertActivity.this).result;
									lastDoneView.setText(sPrice);
								}
							};
							// This replaces requestTask, so the handler above reads the delayed
							// price from this task as long as no other task has replaced it in the
							// meantime.
							setRequestTask(OrderStatusOutstandingPriceAlertActivity.this, new OrderStatusTask(
								"GetStockDelayPrice", (Activity) hostContext, stockHandler, true,
								new Object[] { stock.stockCode }));
							getRequestTask(OrderStatusOutstandingPriceAlertActivity.this).execute(0);
						}
					});
					searchPanel.addView(searchResultLayout);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Static accessors let the nested static classes read and replace the activity's current task.
	 */
	public static OrderStatusTask getRequestTask(OrderStatusOutstandingPriceAlertActivity activity)
	{
		return activity.requestTask;
	}

	public static void setRequestTask(OrderStatusOutstandingPriceAlertActivity activity, OrderStatusTask requestTask)
	{
		activity.requestTask = requestTask;
	}

	/**
	 * Sends the result of a key-triggered search to the same panel refresh that text-change
	 * searches use.
	 */
	static class SearchKeyResultHandler extends Handler
	{

		final SearchKeyListener listener;

		SearchKeyResultHandler(SearchKeyListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg)
		{
			refreshSearchResults(listener.activity, listener.dialog, listener.layout, listener.text);
		}
	}

	public static void refreshSearchResults(OrderStatusOutstandingPriceAlertActivity activity,
		Dialog dialog, LinearLayout layout, EditText text)
	{
		activity.populateStockSearchResults(dialog, layout, text);
	}

	static class SearchKeyListener implements View.OnKeyListener
	{
		final OrderStatusOutstandingPriceAlertActivity activity;
		final Dialog dialog;
		final LinearLayout layout;
		final EditText text;

		SearchKeyListener(OrderStatusOutstandingPriceAlertActivity activity, Dialog dialog,
			LinearLayout layout, EditText text)
		{
			this.activity = activity;
			this.dialog = dialog;
			this.layout = layout;
			this.text = text;
		}

		/**
		 * Every key event from the search field starts a "CCSearchStock" request with the text and
		 * "HK".
		 */
		@Override
		public boolean onKey(View arg0, int keyCode, KeyEvent arg2)
		{
			Handler searchKeyHandler = new SearchKeyResultHandler(this);
			setRequestTask(activity, new OrderStatusTask("CCSearchStock", (Activity) activity.hostContext, searchKeyHandler, false,
				new Object[] { text.getText().toString(), "HK" }));
			getRequestTask(activity).execute(0);
			// Returning false lets the EditText still handle the key normally.
			return false;
		}
	}

	static class SearchTextResultHandler extends Handler
	{

		final SearchTextWatcher listener;

		SearchTextResultHandler(SearchTextWatcher listener)
		{
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg)
		{
			refreshSearchResults(listener.activity, listener.dialog, listener.layout, listener.text);
		}
	}

	static class SearchTextWatcher implements TextWatcher
	{

		final OrderStatusOutstandingPriceAlertActivity activity;
		final Dialog dialog;
		final LinearLayout layout;
		final EditText text;

		SearchTextWatcher(OrderStatusOutstandingPriceAlertActivity activity, Dialog dialog,
			LinearLayout layout, EditText text)
		{
			this.activity = activity;
			this.dialog = dialog;
			this.layout = layout;
			this.text = text;
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		/**
		 * Each change to the text starts a "SearchStock" request with the full current text, so
		 * typing several characters starts several requests that all write to requestTask.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			Handler searchTextHandler = new SearchTextResultHandler(this);
			setRequestTask(activity, new OrderStatusTask("SearchStock", (Activity) activity.hostContext, searchTextHandler, false,
				new Object[] { text.getText().toString() }));
			getRequestTask(activity).execute(0);
		}

	}

	/**
	 * Both listeners get the dialog, result panel and search field, so their result handlers can
	 * redraw the panel and later close this dialog.
	 */
	public void setupSearchListeners(Dialog d)
	{
		final LinearLayout searchPanel = (LinearLayout) d.findViewById(R.id.SearchPanel);
		final EditText searchText = (EditText) d.findViewById(R.id.TxtSearch);

		searchText.setOnKeyListener(new SearchKeyListener(this, d, searchPanel, searchText));
		searchText.addTextChangedListener(new SearchTextWatcher(this, d, searchPanel, searchText));
	}

	/**
	 * Checks the target price, maps the chosen compare label to its code and sends the
	 * AddPriceAlert request. dialogOpen stays true until the result handler clears it.
	 */
	static class AddPriceAlertClickListener implements View.OnClickListener
	{
		final OrderStatusOutstandingPriceAlertActivity activity;
		final Dialog dialog;

		AddPriceAlertClickListener(OrderStatusOutstandingPriceAlertActivity activity, Dialog dialog)
		{
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v)
		{

			// A non-numeric price shows a message and leaves the add dialog open, so the user can
			// correct it.
			if (!AppUtils.isDouble(activity.targetPriceEdit.getText().toString()))
			{
				AppUtils.showMessageDialog(activity.getString(R.string.msg_inputNonNumeric),
					activity.hostContext);
			}
			else
			{
				Handler addPriceHandler = new AddPriceAlertResultHandler(this);
				if (activity.compareLabels != null && !activity.compareCodes.isEmpty())
				{
					// The label shown in compareView is looked up in compareLabels, and the code
					// at the same index is sent. If no label has been picked, the lookup gives -1.
					int index = activity.compareLabels.indexOf(activity.compareView.getText()
						.toString());
					if (index != -1)
					{
						// Argument order is email, stock code, target price, compare code.
						// stockCodeView holds the code set from the search dialog.
						setRequestTask(activity, new OrderStatusTask("AddPriceAlert",
							(Activity) activity.hostContext, addPriceHandler, true, new Object[] {
								activity.emailEdit.getText().toString(),
								activity.stockCodeView.getText().toString(),
								activity.targetPriceEdit.getText().toString(),
								activity.compareCodes.get(index) }));
						getRequestTask(activity).execute(0);
					}
					else
					{
						// With no matching label no request is sent, so the flag is cleared here
						// because no result handler will run.
						activity.dialogOpen = false;
					}

				}
				// The add dialog closes whenever the price is numeric, whether or not a request
				// was sent.
				try
				{
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
}
