/*
 * Searches foreign stocks by typed text and chosen market, lists each match as a row, and from a
 * row either opens the trade screen or adds the stock to a watch list. Every key event, text
 * change and market selection starts an OrderStatusTask search with its own Handler, and only the
 * handler stored last in latestSearchHandler redraws the list from the task field. The add button
 * runs a chain: it fetches the watch-list pages, shows a selection dialog, then starts an add task
 * and reports its result. stockCode, marketCode and selectedWatchList carry values between those
 * steps. canClick blocks row and button clicks while the page fetch runs.
 */
package com.hk.braneno.poemsMobileFX;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.ForeignStockItem;
import unnamed.ForeignWatchlistEntry;
import unnamed.MarketInfo;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class SearchForeignStockActivity extends BaseActivity2 {

	public OrderStatusTask task = null;
	private OrderStatusTask watchListTask = null;
	private Handler latestSearchHandler = null;
	public Context context;
	public EditText searchBox;
	public LinearLayout resultPanel;
	public Resources resources;
	public float panelWidth, columnWidth, smallWidth, buttonSize, paddingLeft, zeroWidth;
	public Spinner marketSpinner;
	public ArrayList marketCodes = new ArrayList(), marketLabels = new ArrayList();
	public int textColor;
	public boolean canClick = true;
	public String stockCode, marketCode, selectedWatchList;
	
	/**
	 * Density-dependent sizes are computed once here and reused for every result row. The colour
	 * step takes the hex digits after the first three characters and subtracts 0xFFFFFF plus 1,
	 * which is 0x1000000. For example, an RGB part of 333333 gives 0x333333 - 0x1000000, which as
	 * a 32-bit int is 0xFF333333.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is inflated through the parent activity's inflater, because this screen runs
		// inside a parent that later code casts to TabGroupActivity.
		LayoutInflater inflator = LayoutInflater.from(getParent());
		setContentView(inflator.inflate(R.layout.search_foreignstock, null));
		context = this;
		resources = getResources();
		
		// Other screens read currentScreenName. For example, SignatureActivity.onSearchClick sends
		// nothing while it equals searchStock.
		AppGlobals.AppState.currentScreenName = ScreenNames.searchStock;
		
		Resources r = getResources();
		// Converts dp to pixels for the current density, so at a density of 2.0 these give 200,
		// 140, 100, 70, 20 and 0 px. zeroWidth is 0 at any density and serves as the width of the
		// weighted columns.
		panelWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
		columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, r.getDisplayMetrics());
		smallWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
		buttonSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, r.getDisplayMetrics());
		paddingLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
		zeroWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics());
		// opaque ARGB colour built from the RGB part of the colour resource
		textColor = Integer.parseInt(getString(R.color.record_font_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) -1;
		
		initViews();
	}
	
	public void onDestroy(){
		super.onDestroy();

		// since the soft keyboard is still displayed after the activity is finished, 
		// need to dismiss the keyboard here
		InputMethodManager immgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		immgr.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
	}
	
	private void initViews() {
		resultPanel = (LinearLayout) findViewById(R.id.SearchPanel);
		searchBox = (EditText) findViewById(R.id.TxtSearch);
		marketSpinner = (Spinner) findViewById(R.id.cboMarket); 
		
		// Putting "ALL" at index 0 of both lists keeps marketCodes and marketLabels parallel, so a
		// label's index also finds its code.
		marketCodes.add("ALL");
		marketLabels.add("ALL");
		
        ArrayList orderList = AppGlobals.AppState.orderList;
        
        // With no orderList, the spinner offers only ALL.
        if (orderList != null) {
        	for (MarketInfo data : (ArrayList<MarketInfo>) orderList) {
        		// Both branches append the code and a label made of the code, " - " and the
        		// English or Chinese name picked by versionCode. US, UX and UV markets are
        		// therefore listed like any other, and their restriction is applied only when a
        		// result is clicked.
        		if ((!data.market.equals("US")) && (!data.market.equals("UX")) && (!data.market.equals("UV"))) {
        			marketCodes.add(data.market);
	        		if ("EN".equals(AppGlobals.AppState.versionCode)) {
	        			marketLabels.add(data.market + " - " + data.marketNameEN);
	        		} else {
	        			marketLabels.add(data.market + " - " + data.marketNameZH);
	        		}
        		}else{
        			marketCodes.add(data.market);
	        		if ("EN".equals(AppGlobals.AppState.versionCode)) {
	        			marketLabels.add(data.market + " - " + data.marketNameEN);
	        		} else {
	        			marketLabels.add(data.market + " - " + data.marketNameZH);
	        		}
        		}
        	}
        }
		
	    //Creating the ArrayAdapter instance having the marketLabels list
	    ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item, marketLabels);
	     
	    //Setting the ArrayAdapter data on the Spinner
	    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	   	marketSpinner.setAdapter(aa);
	   	
		// OnKeyListener receives both the key-down and the key-up event, so one key press can
		// start two searches. Returning false lets the EditText still process the key.
		searchBox.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	// Each search gets a fresh handler and replaces latestSearchHandler. Replies to
		    	// older searches are then dropped, so a slow earlier reply cannot overwrite newer
		    	// results.
		    	@SuppressLint("HandlerLeak")
		    	Handler searchHandler = new Handler() {
		    		public void handleMessage(Message msg) {
		    			if (this == latestSearchHandler) showSearchResults();
		    		}
		    	};
		    	latestSearchHandler = searchHandler;
	
		    	// The selected label is looked up in marketLabels and the code at the same index
		    	// is read from marketCodes, so the first entry "ALL" maps to the code "ALL". The
		    	// search text is sent as typed, including when it is empty.
		    	task = new OrderStatusTask("FSSearchStock", (Activity) context, searchHandler, false, marketCodes.get(marketLabels.indexOf(marketSpinner.getSelectedItem().toString())), searchBox.getText().toString());
				task.execute(0);
				
				return false;
			}
		});
		
		// Also searches on every text change, so typing one character starts a search here as well
		// as in the key listener.
		searchBox.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {			
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				@SuppressLint("HandlerLeak")
		    	Handler searchHandler = new Handler() {
		    		public void handleMessage(Message msg) {
		    			if (this == latestSearchHandler) showSearchResults();
		    		}
		    	};
		    	latestSearchHandler = searchHandler;
	
		    	task = new OrderStatusTask("FSSearchStock", (Activity) context, searchHandler, false, marketCodes.get(marketLabels.indexOf(marketSpinner.getSelectedItem().toString())), searchBox.getText().toString());
				task.execute(0);
				
			}
				
		});
		
		 // Changing the market re-runs the current text against the new market, with the same
		 // check that drops stale replies.
		 marketSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

		  	public void onItemSelected(AdapterView<?> parent, View view,
		    	int position, long id) {
		    	
					 @SuppressLint("HandlerLeak")
			    	Handler searchHandler = new Handler() {
			    		public void handleMessage(Message msg) {
			    			if (this == latestSearchHandler) showSearchResults();
			    		}
			    	};
			    	latestSearchHandler = searchHandler;
		
			    	task = new OrderStatusTask("FSSearchStock", (Activity) context, searchHandler, false, marketCodes.get(marketLabels.indexOf(marketSpinner.getSelectedItem().toString())), searchBox.getText().toString());
					task.execute(0);
		  	}

		  	public void onNothingSelected(AdapterView<?> arg0) {
		  	}
		});

		
	}
	
	/**
	 * Rebuilds the result list from the task field, which holds the search request that was started
	 * most recently. If result is null or not a list of ForeignStockItem, the panel is left empty and
	 * the exception is printed.
	 */
	private void showSearchResults() {
	    try {
		    // On a locked session, the expiry handling runs on the grandparent activity, but the
		    // rows below are still rebuilt.
		    if (AppGlobals.AppState.isLocked) {
		        AppUtils.handleSessionExpired(getParent().getParent());
		    }
	    	
	    	ArrayList result = (ArrayList) task.result;
	    	
	    	// Old rows are removed first, so each reply replaces the list instead of extending it.
	    	resultPanel.removeAllViews();
	    	
	    	for (final ForeignStockItem data : (ArrayList<ForeignStockItem>) result) {
		    	TextView marketLabel = new TextView(SearchForeignStockActivity.this, null);
		    	marketLabel.setPadding(Math.round(paddingLeft), 0, 0, 0);
		    	marketLabel.setText(data.marketCode);
	            marketLabel.setId(R.id.Search_Market);
	            // A zero width with weights 1, 2.5 and 5 splits the space left after the fixed
	            // button and spacer. For example, with 340 px left, the market, code and name
	            // columns get 40, 100 and 200 px.
	            marketLabel.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroWidth), ViewGroup.LayoutParams.MATCH_PARENT, 1));
	            marketLabel.setGravity(Gravity.CENTER_VERTICAL);
	            marketLabel.setTextColor(textColor);
	            
		    	TextView feederCode = new TextView(SearchForeignStockActivity.this, null);
		    	feederCode.setPadding(Math.round(paddingLeft), 0, 0, 0);
		    	feederCode.setText(data.stockCode);
	            feederCode.setId(R.id.Search_StockCode);
	            feederCode.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroWidth), ViewGroup.LayoutParams.MATCH_PARENT, (float) 2.5));
	            feederCode.setGravity(Gravity.CENTER_VERTICAL);
	            feederCode.setTextColor(textColor);
	            
	            TextView companyName = new TextView(SearchForeignStockActivity.this, null);
		    	companyName.setText(data.stockName);
	            companyName.setId(R.id.Search_StockName);
	            companyName.setSingleLine();	// making sure there is not two lines
	            companyName.setSelected(true);	// for marquee
	            companyName.setHorizontallyScrolling(true);
	            companyName.setEllipsize(TruncateAt.MARQUEE);
	            companyName.setLayoutParams(new LinearLayout.LayoutParams(Math.round(zeroWidth), ViewGroup.LayoutParams.MATCH_PARENT, (float) 5));
	            companyName.setGravity(Gravity.CENTER_VERTICAL);
	            companyName.setTextColor(textColor);
	            	            
	            Button btn = new Button(SearchForeignStockActivity.this, null);
	            btn.setPadding(0, 0, 0, 0);
	            btn.setId(R.id.BtnAdd);
	            // The add button is a fixed square of buttonSize on both sides and takes no part
	            // in the weighted split.
	            btn.setLayoutParams(new LinearLayout.LayoutParams(Math.round(buttonSize), Math.round(buttonSize)));
	            btn.setGravity(Gravity.CENTER);
	            btn.setTextColor(resources.getColor(android.R.color.white));
	            btn.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_plus_64));
	            btn.setTextSize(28);
	            btn.setOnClickListener(new OnClickListener() { 
					public void onClick(View v) {
						// Clicks are ignored while a watch-list fetch started by an earlier click
						// is still running.
						if (!canClick) return;
												
						// US, UX and UV stocks can be added only when AppState.isReady is set.
						// Otherwise a message is shown and the click ends with canClick left
						// unchanged.
						if((data.marketCode.equals("US")) || (data.marketCode.equals("UX")) || (data.marketCode.equals("UV"))){	
											
							if (!AppGlobals.AppState.isReady) {	
								AppUtils.showMessageDialog(getString(R.string.msg_FSUSprohibited),
										((Activity) context).getParent());
								
								return;
							}
						}
						
						// canClick is cleared here and set back to true by the pages-detail
						// handler once the selection dialog is shown.
						canClick = false;
						
						// These are kept in fields because startAddToWatchList, run later from the
						// dialog, sends them.
						stockCode = data.stockCode;
						marketCode = data.marketCode;
						
						loadWatchListPagesDetail(v);
					}
	            });
	            
	            TextView spaceLabel = new TextView(SearchForeignStockActivity.this, null);
	            spaceLabel.setLayoutParams(new LinearLayout.LayoutParams(Math.round(paddingLeft), ViewGroup.LayoutParams.MATCH_PARENT));
	            spaceLabel.setGravity(Gravity.CENTER_VERTICAL);
		    	
		    	LinearLayout layout = new LinearLayout(SearchForeignStockActivity.this, null);
		    	layout.addView(marketLabel);
		    	layout.addView(feederCode);
		    	layout.addView(companyName);
		    	layout.addView(btn);
		    	layout.addView(spaceLabel);
		    	layout.setGravity(Gravity.CENTER_VERTICAL);
		    	layout.setBackgroundResource(R.drawable.record_bg);
		    	
		    	// Tapping the row itself opens the trade screen for that stock, under the same
		    	// canClick and US-market checks as the add button.
		    	layout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!canClick) return;
						
						if((data.marketCode.equals("US")) || (data.marketCode.equals("UX")) || (data.marketCode.equals("UV"))){
							if (!AppGlobals.AppState.isReady){
								AppUtils.showMessageDialog(getString(R.string.msg_FSUSprohibited), 
										((Activity) context).getParent());
								return;
							}
						}
						
				    	// Hides the keyboard before leaving, so it does not stay open over the
				    	// trade screen.
				    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    	imm.hideSoftInputFromWindow(searchBox.getWindowToken(),  0);

						TextView feederCode = (TextView) v.findViewById(R.id.Search_FeederCode);
						// Values are read back from the row's own child views by the ids set when
						// the row was built, not from data.
						TextView stockCode = (TextView) v.findViewById(R.id.Search_StockCode);
						TextView stockName = (TextView) v.findViewById(R.id.Search_StockName);

						// Replaces the global marketData with a new item that holds this row's
						// stock code and name.
						AppGlobals.AppState.marketData = new ForeignStockItem();
						AppGlobals.AppState.marketData.stockCode = stockCode.getText().toString();

						AppGlobals.AppState.marketData.stockName = stockName.getText().toString();
	
						// The trade screen is started through the parent's launchTab, so
						// getParent() must be a TabGroupActivity or the cast fails.
						Intent i = new Intent(getParent(), TradeForeignStockPMPActivity.class);
						((TabGroupActivity)getParent()).launchTab(AppConstants.ScreenNames.trade, i);
					}
				});
		    	resultPanel.addView(layout);
	    	}
	    	
	    } catch (Exception e) {		    	
	    	e.printStackTrace();
	    }
	}

    
    private void showWatchListSelection() {
    	// The dialog is built on the parent activity, like the other dialogs on this screen.
    	final Dialog dialog = new Dialog(getParent());
		dialog.setTitle(getParent().getString(R.string.watchListSelectionTitle));
		dialog.setContentView(R.layout.watch_list_selection);
		final LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
		
		// The dialog is not cancelable, so the back key does not close it, and OK and Cancel are
		// the ways out.
		dialog.setCancelable(false);
		
		ArrayList watchListPages = AppGlobals.AppState.recentList;
		
		int count = 0;
		
		for (final ForeignWatchlistEntry data : (ArrayList<ForeignWatchlistEntry>) watchListPages) {
			// Lists holding more than 20 items are left out, while a list with exactly 20 is still
			// offered.
			if (data.stockItems.size() > 20) continue;
			final TextView watchList = new TextView(context, null);
			watchList.setId(R.id.watchlist);
			watchList.setText(data.name);
			watchList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			watchList.setGravity(Gravity.CENTER);
			watchList.setTextSize(30);
			// The first list shown is highlighted yellow and preselected, so OK works without a
			// tap. If every list is skipped, selectedWatchList keeps whatever value it had before.
			if (count++ == 0) {
				watchList.setTextColor(Color.YELLOW);
				selectedWatchList = data.id;
			} else {
				watchList.setTextColor(textColor);
			}
			
			LinearLayout layout = new LinearLayout(context, null);
			layout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Each child of selectionPanel is a LinearLayout wrapping one TextView with
					// the id watchlist. All of them are reset to textColor before this one is
					// highlighted, so exactly one entry is yellow.
					selectedWatchList = data.id;
					int childCount = selectionPanel.getChildCount();
					for (int i = 0 ; i < childCount; i++) {
						View l = selectionPanel.getChildAt(i);
						TextView t = (TextView) l.findViewById(R.id.watchlist);
						t.setTextColor(textColor);
					}
					watchList.setTextColor(Color.YELLOW);
				}
			});				
			layout.addView(watchList);
			layout.setBackgroundResource(R.drawable.record_bg);
			
			selectionPanel.addView(layout);			
		}
    	
    	Button button = (Button)dialog.findViewById(R.id.btn_ok);
    	button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The add request starts before the dialog is dismissed.
				startAddToWatchList();
				
				try {
					if ((dialog != null) && dialog.isShowing()) {
					    dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

    	button = (Button)dialog.findViewById(R.id.btn_cancel);
    	button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel re-enables clicks and sends no request.
				canClick = true;
				try {
					if ((dialog != null) && dialog.isShowing()) {
					    dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    	
    	// Because the dialog is not cancelable, this runs only when cancel is called in code. It
    	// also re-enables clicks.
    	dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				canClick = true;
				try {
					if ((dialog != null) && dialog.isShowing()) {
					    dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    
		dialog.show();
    }

	private void startAddToWatchList() {   
		try {
			// The reply handler reads watchListTask, which this call overwrites, so the result it
			// shows is the add request's.
			@SuppressLint("HandlerLeak")
			Handler addHandler = new Handler() {
				public void handleMessage(Message msg) {
					showAddWatchListResult();
				}
			};			
			
			// Sends the stock and market kept from the row click and the list id chosen in the
			// dialog.
			watchListTask = new OrderStatusTask("AddToForeignStockWatchList", getParent(), addHandler, true, stockCode, selectedWatchList, marketCode);
			watchListTask.execute(0);
        } catch (Exception e) {		    	
            e.printStackTrace();
        }
	}

	/**
	 * Only a Boolean TRUE result counts as success, and any other value, including one of another
	 * type, shows the failure message.
	 */
	private void showAddWatchListResult() {
		// A null result counts as a failure.
		if (Boolean.TRUE.equals(watchListTask.result)) {
        	AppUtils.showMessageDialog(getString(R.string.AddWatchListSuccess), getParent());
        } else {
        	AppUtils.showMessageDialog(getString(R.string.AddWatchListFail), getParent());
        }
	}
	
	/**
	 * First step of the add chain: it fetches the watch-list pages, and its handler then opens the
	 * selection dialog.
	 */
	private void loadWatchListPagesDetail(View v) {
        @SuppressLint("HandlerLeak")
		Handler pagesDetailHandler  = new Handler() {
            public void handleMessage(Message msg) {
            	showWatchListSelection();
            	// canClick returns to true as soon as the dialog is shown, not when it closes.
            	canClick = true;
            }
        };
        
        watchListTask = new OrderStatusTask("getForeignStockWatchListPagesDetail", getParent(), pagesDetailHandler, true);
        watchListTask.execute(0);		
	}
}
