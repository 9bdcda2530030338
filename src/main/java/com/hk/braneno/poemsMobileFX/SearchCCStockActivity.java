/*
 * Searches stocks as the user types; each result can open a detail or trade screen or be added to
 * a watch list or price alert. Every key event or text change replaces searchTask with a new
 * "CCSearchStock" request whose handler calls populateSearchResults, which rebuilds the panel from
 * the current searchTask. A row's plus button records the stock and opens showAddOptionsDialog;
 * the watch-list choice runs loadWatchListDetails, then showWatchListDialog, whose OK calls
 * addStockToWatchList, whose reply showAddWatchListResult displays. The shared clickEnabled flag
 * blocks row and plus-button clicks during an add flow.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.AppGlobals.NavConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.HkPageNames;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.AShareEntry;
import unnamed.BaseActivity2;
import unnamed.OrderStatusTask;
import unnamed.StockInfo;
import unnamed.WatchList;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class SearchCCStockActivity extends BaseActivity2
{
    public float largeSize;
    public float mediumSize;
    public float smallSize;
    /**
     * Side length in pixels of the square plus button on each row, from 35 dip.
     */
    public float buttonSize;
    /**
     * 10 dip in pixels, used as the left padding of the market and code columns and as the width
     * of the spacer after the plus button.
     */
    public float paddingSize;
    /**
     * Set from 0 dip, so it is 0 px at any density and each column's width comes wholly from its
     * layout weight.
     */
    public float columnWidth;
    public int   textColor;
    /**
     * Cleared when a plus button opens the add dialog and set again on cancel, on the price-alert
     * choice or once the watch-list dialog is shown; while false, row and plus-button clicks do
     * nothing.
     */
    public boolean clickEnabled = true;

    public LinearLayout resultPanel;
    /**
     * This field holds the watch-list loading request. Search and add requests keep their own
     * tasks in searchTask and addTask, so starting one request does not change what the others
     * read.
     */
    public OrderStatusTask task;
    /**
     * Replaced on every keystroke. Each request's handler reads this field rather than its own
     * task, so a late reply from an older request renders the newest request's result, or returns
     * if that result is still null.
     */
    private OrderStatusTask searchTask;
    /**
     * Read by showAddWatchListResult once its handler fires.
     */
    private OrderStatusTask addTask;
    public EditText searchInput;
    public Context context;
    public Resources resources;

    /**
     * Set by the plus button of the chosen row and sent, with feederCode and selectedWatchListId,
     * by addStockToWatchList.
     */
    public String stockCode;
    public String feederCode;
    public String selectedWatchListId;

    /**
     * Reached from the watch-list dialog's OK button only when a list is selected; the reply is
     * handled by showAddWatchListResult on the UI thread.
     */
    private void addStockToWatchList() {
	try  {
	    Handler handler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
			showAddWatchListResult();
		    }
	    };

	    // Arguments go in the order stock code, feeder code, watch-list id.
	    addTask = new OrderStatusTask("CCAddToHKStockWatchList",
				       getParent(), handler, true,
				       new Object[] {stockCode,
				       feederCode,
				       selectedWatchListId});

	    addTask.execute(0);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void showAddWatchListResult() {
	String result = (String) addTask.result;

	// Maps the reply code to a message: "1" added, "-1" already in the list, "-2" list at its
	// maximum, and any other string a failure.
	if (result.equals("1")) {
	    AppUtils.showMessageDialog(getString(R.string.AddWatchListSuccess), getParent());
	} else if (result.equals("-1")) {
	    AppUtils.showMessageDialog(getString(R.string.AddWatchListExisted), getParent());
	} else if (result.equals("-2")) {
	    AppUtils.showMessageDialog(getString(R.string.AddWatchListMaximum), getParent());
	} else {
	    AppUtils.showMessageDialog(getString(R.string.AddWatchListFail), getParent());
	}
    }

    private void showAddOptionsDialog() {
	final Dialog dialog = new Dialog(getParent());
	dialog.setTitle(getParent().getString(R.string.select_hint));
	dialog.setContentView(R.layout.wl_pricealert_selection);
	LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
	// Not cancelable, so the back key does not close it; the cancel button and the price-alert
	// choice set clickEnabled true directly, while the watch-list choice leaves it false until
	// loadWatchListDetails gets its reply.
	dialog.setCancelable(false);

	TextView label = new TextView(context, null);
	label.setText(getString(R.string.addWatchList));
	label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	label.setGravity(Gravity.CENTER);
	label.setTextColor(resources.getColor(R.color.record_font_color));
	label.setTextSize(20);

	LinearLayout record = new LinearLayout(context, null);
	record.setOnClickListener(new View.OnClickListener() {
		public void onClick(View src) {
		    try {
			if (dialog != null && dialog.isShowing()) {
			    dialog.dismiss();
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }

		    loadWatchListDetails();
		}});
	record.addView(label);
	record.setBackgroundResource(R.drawable.record_bg);
	selectionPanel.addView(record);

	label = new TextView(context, null);
	label.setText(getString(R.string.addPriceAlert));
	label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	label.setGravity(Gravity.CENTER);
	label.setTextColor(resources.getColor(R.color.record_font_color));
	label.setTextSize(20);

	record = new LinearLayout(context, null);
	record.setOnClickListener(new View.OnClickListener() {
		public void onClick(View src) {
		    try {
			if (dialog != null && dialog.isShowing()) {
			    dialog.dismiss();
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }

		    Intent intent = new Intent(context, PriceAlertTabActivity.class);
		    ((TabGroupActivity) ((Activity) context).getParent()).launchTab(ScreenNames.priceAlert, intent);
		    // Choosing the price alert ends the add flow, so clicks are enabled again.
		    clickEnabled = true;
		}});
	record.addView(label);
	record.setBackgroundResource(R.drawable.record_bg);
	selectionPanel.addView(record);

	Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
	cancelBtn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		    clickEnabled = true;
		    try {
			if (dialog != null && dialog.isShowing()) {
			    dialog.dismiss();
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}});

	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dia) {
		    try {
			if (dialog != null && dialog.isShowing()) {
			    dialog.dismiss();
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}});

	dialog.show();
    }

    private void populateSearchResults() {
	try {
	    // When the session is locked the expiry handler is called on the grandparent activity; the
	    // method then still goes on to render the results.
	    if (AppGlobals.AppState.isLocked) {
		AppUtils.handleSessionExpired(getParent().getParent());
	    }

	    ArrayList dataSource = (ArrayList) searchTask.result;

	    // A null result leaves the existing rows in place; any non-null list first clears the
	    // panel, so an empty list leaves it blank.
	    if (dataSource != null) {
		resultPanel.removeAllViews();
	    } else {
		return;
	    }

	    for (Object r : dataSource) {
		// Declared final because the plus button's listener keeps the entry to copy its codes when
		// tapped.
		final AShareEntry row = (AShareEntry) r;

		TextView market = new TextView(this, null);
		market.setPadding(Math.round(paddingSize), 0, 0, 0);
		market.setText(row.market);
		market.setId(R.id.Search_Market);
		// With columnWidth at 0 the three visible columns split the width left after the button
		// and spacer in the ratio 1 : 2.5 : 5; for example from 340 px of remaining space market
		// gets 40, code 100 and name 200.
		market.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth),
								     LinearLayout.LayoutParams.FILL_PARENT,
								     1.0f));
		market.setGravity(Gravity.CENTER_VERTICAL);
		market.setTextColor(textColor);

		TextView stockCode = new TextView(this, null);
		stockCode.setPadding(Math.round(paddingSize), 0, 0, 0);
		stockCode.setText(row.stockCode);
		stockCode.setId(R.id.Search_StockCode);
		stockCode.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth),
									LinearLayout.LayoutParams.FILL_PARENT,
									2.5f));
		stockCode.setGravity(Gravity.CENTER_VERTICAL);
		stockCode.setTextColor(textColor);

		TextView stockName = new TextView(this, null);
		stockName.setText(row.stockName);
		stockName.setId(R.id.Search_StockName);
		stockName.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth),
									LinearLayout.LayoutParams.FILL_PARENT,
									5.0f));
		stockName.setGravity(Gravity.CENTER_VERTICAL);
		stockName.setTextColor(textColor);

		TextView feeder = new TextView(this, null);
		feeder.setText(row.feederCode);
		feeder.setId(R.id.Search_FeederCode);
		// Hidden with GONE, so it takes no space despite FILL_PARENT; it only carries the feeder
		// code for the row click handler.
		feeder.setVisibility(View.GONE);
		feeder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								     LinearLayout.LayoutParams.FILL_PARENT));
		feeder.setGravity(Gravity.CENTER_VERTICAL);
		feeder.setTextColor(textColor);

		Button addButton = new Button(this, null);
		addButton.setPadding(0, 0, 0, 0);
		addButton.setId(R.id.BtnAdd);
		addButton.setLayoutParams(new LinearLayout.LayoutParams(Math.round(buttonSize),
									Math.round(buttonSize)));
		addButton.setGravity(Gravity.CENTER);
		addButton.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_plus_64));
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View src) {
			    // Checked and cleared at once so a second tap cannot open another add dialog
			    // before the first is closed.
			    if (clickEnabled) {
				clickEnabled = false;
				// Qualified with the outer instance because the local TextView stockCode above
				// shadows the field.
				SearchCCStockActivity.this.stockCode = row.stockCode;
				feederCode = row.feederCode;
				showAddOptionsDialog();
			    }
			}
		});

		TextView placeHolder2 = new TextView(this, null);
		placeHolder2.setLayoutParams(new LinearLayout.LayoutParams(Math.round(paddingSize),
									   LinearLayout.LayoutParams.FILL_PARENT));
		placeHolder2.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout record = new LinearLayout(this, null);
		record.addView(market);
		record.addView(stockCode);
		record.addView(stockName);
		record.addView(feeder);
		record.addView(addButton);
		record.addView(placeHolder2);
		record.setGravity(Gravity.CENTER_VERTICAL);
		record.setBackgroundResource(R.drawable.record_bg);

		// Rows share view IDs, so the lookups below are scoped to the clicked record src.
		record.setOnClickListener(new View.OnClickListener() {
			public void onClick(View src) {
			if (clickEnabled) {
			    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    // Hides the keyboard before another screen is launched.
			    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

			    TextView feeder = (TextView) src.findViewById(R.id.Search_FeederCode);
			    TextView stockCode = (TextView) src.findViewById(R.id.Search_StockCode);
			    TextView stockName = (TextView) src.findViewById(R.id.Search_StockName);
			    TextView market = (TextView) src.findViewById(R.id.Search_Market);

			    StockInfo di = new StockInfo();
			    di.code = stockCode.getText().toString();
			    di.stockName = stockName.getText().toString();
			    di.feederCode = feeder.getText().toString();
			    di.market = market.getText().toString();
			    di.entryMode = 1;

			    AppGlobals.AppState.stockInfo = di;

			    if (di.market.equals("HK")) {
				// With the stock-details default tab the counter details screen opens; otherwise a
				// trade screen opens in the trade tab.
				if (AppGlobals.AppState.defaultTab.equals(ScreenNames.stockDetails)) {
				    Intent intent = new Intent(getParent(), HKStockCounterDetailsWithCCStockActivity.class);
				    ((TabGroupActivity) getParent()).launchTab(ScreenNames.stockDetails, intent);
				} else {
				    Intent intent = null;

				    // The advance trade screen is chosen only when defaultTabId is the advance page
				    // and advanceFlag is "1".
				    if (NavConstants.defaultTabId.equals(HkPageNames.hkAdvanceTradePage)
					&& AppGlobals.AppState.advanceFlag.equals("1")) {
					intent = new Intent(getParent(), TradeAdvanceCCStockActivity.class);
				     } else {
					intent = new Intent(getParent(), TradeCCStockActivity.class);
				     }

				    ((TabGroupActivity) getParent()).launchTab(ScreenNames.trade, intent);
				}
			    } else {
				if (AppGlobals.AppState.defaultTab.equals(ScreenNames.stockDetails)) {
				    Intent intent = new Intent(getParent(), HKStockCounterDetailsWithCCStockActivity.class);
				    ((TabGroupActivity) getParent()).launchTab(ScreenNames.stockDetails, intent);
				} else {
				    Intent intent = null;

				    if (NavConstants.defaultTabId.equals(HkPageNames.hkAdvanceTradePage)
					&& AppGlobals.AppState.advanceFlag.equals("1")) {
					intent = new Intent(getParent(), TradeAdvanceCCStockActivity.class);
				     } else {
					intent = new Intent(getParent(), TradeCCStockActivity.class);
				     }

				    ((TabGroupActivity) getParent()).launchTab(ScreenNames.trade, intent);
				}
			    }
			}
			}
		    });

		resultPanel.addView(record);
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.search_hkstock);

	// Stored so listeners and dialogs built later can use this activity as their context.
	context = this;
	resources = getResources();

	AppGlobals.AppState.currentScreenName = ScreenNames.searchOrder;

	Resources res = getResources();
	largeSize  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, res.getDisplayMetrics());
	mediumSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  70, res.getDisplayMetrics());
	smallSize  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  50, res.getDisplayMetrics());
	buttonSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  35, res.getDisplayMetrics());
	paddingSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  10, res.getDisplayMetrics());
	columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,   0, res.getDisplayMetrics());

	// Parse the RGB part of the colour string and make it fully opaque
	String color = getString(R.color.record_font_color);
	textColor = Integer.parseInt(color.substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1;

	resultPanel = (LinearLayout) findViewById(R.id.SearchPanel);
	searchInput = (EditText) findViewById(R.id.TxtSearch);

	// Called for each key event, both down and up, on top of the text watcher below, so one typed
	// character can start several searches; returning false lets the EditText still handle the
	// key.
	searchInput.setOnKeyListener(new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		    Handler handler = new Handler() {
			    @Override
			    public void handleMessage(Message msg) {
				populateSearchResults();
			    }
		    };

		    // Uses this activity, not getParent(), as the task's activity.
		    searchTask = new OrderStatusTask ("CCSearchStock",
						(Activity) context, handler, false,
						new Object[] {searchInput.getText().toString(),
						"ALL"});

		    searchTask.execute(0);

		    return false;
		}});


	TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
					      int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start,
					  int before, int count) {
		    // Runs on every edit, deletions included, so clearing the box sends an empty query
		    // with "ALL" as the second argument.
		    Handler handler = new Handler() {
			    @Override
			    public void handleMessage(Message msg) {
				populateSearchResults();
			    }
		    };

		    searchTask = new OrderStatusTask ("CCSearchStock",
						(Activity) context, handler, false,
						new Object[] {searchInput.getText().toString(),
						"ALL"});

		    searchTask.execute(0);
		}
	};

	searchInput.addTextChangedListener(searchWatcher);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();

	// Hides the keyboard using the search field's window token when the screen closes.
	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Builds the selection list from AppState.pendingList rather than from task.result, so it
     * shows whatever that shared list holds when the handler runs.
     */
    public final void showWatchListDialog() {
	final Dialog dialog = new Dialog(getParent());
	dialog.setTitle(getParent().getString(R.string.watchListSelectionTitle));
	dialog.setContentView(R.layout.watch_list_selection);
	final LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
	dialog.setCancelable(false);

	ArrayList data = AppGlobals.AppState.pendingList;
	// Reset so a selection from an earlier opening of the dialog is not reused.
	selectedWatchListId = null;

	if (data != null) {
	    // Counts only the rows that are shown, so the first list that passes the filter is
	    // highlighted and preselected. If none passes, selectedWatchListId stays null and OK
	    // sends nothing.
	    int i = 0;

	    for (Object r : data) {
		final WatchList wl = (WatchList) r;

		if (wl == null) {
		    continue;
		}

		// Lists with no entry list or more than 20 entries are not offered; a list with 20 entries
		// appears, one with 21 does not.
		if (wl.entries == null || wl.entries.size() > 20) {
		    continue;
		}

		final TextView label = new TextView(context, null);
		label.setId(R.id.watchlist);
		label.setText(wl.name);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								    LinearLayout.LayoutParams.FILL_PARENT));
		label.setGravity(Gravity.CENTER);
		label.setTextSize(30);

		//Highlight 1st row
		if (i == 0) {
		    label.setTextColor(Color.YELLOW);
		    selectedWatchListId = wl.watchListId;
		} else {
		    label.setTextColor(textColor);
		}

		LinearLayout record = new LinearLayout(context, null);
		record.setOnClickListener(new View.OnClickListener() {
			public void onClick(View src) {
			    // Every record added to selectionPanel holds a TextView with the watchlist ID, so
			    // the loop can reset each row's colour before the clicked label is highlighted.
			    selectedWatchListId = wl.watchListId;

			    int count = selectionPanel.getChildCount();

			    for (int i=0; i<count; i++) {
				View row = selectionPanel.getChildAt(i);
				TextView tv = (TextView) row.findViewById(R.id.watchlist);
				tv.setTextColor(textColor);
			    }

			    label.setTextColor(Color.YELLOW);
			}});
		record.addView(label);
		record.setBackgroundResource(R.drawable.record_bg);
		selectionPanel.addView(record);

		i++;
	    }
	}

	Button okBtn = (Button) dialog.findViewById(R.id.btn_ok);
	okBtn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		    // With no list chosen, OK only closes the dialog.
		    if (selectedWatchListId != null) {
			addStockToWatchList();
		    }

		    try {
			if (dialog != null && dialog.isShowing()) {
			    dialog.dismiss();
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}});

	Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
	cancelBtn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		    clickEnabled = true;

		    try {
			if (dialog != null && dialog.isShowing()) {
			    dialog.dismiss();
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}});

	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dia) {
		    clickEnabled = true;

		    try {
			if (dialog != null && dialog.isShowing()) {
			    dialog.dismiss();
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}});

	dialog.show();
    }

    public final void loadWatchListDetails() {
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		    showWatchListDialog();
		    // Dialog.show does not block, so clickEnabled is set true as soon as the watch-list
		    // dialog appears.
		    clickEnabled = true;
		}
	};

	task = new OrderStatusTask("getHKStockWatchListPagesDetail", getParent(), handler, true);
	task.execute(0);
    }
}
