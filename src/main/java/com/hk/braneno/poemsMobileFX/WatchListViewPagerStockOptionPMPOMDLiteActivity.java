/*
 * Shows one pager page per watch list in AppState.orderHistory, each a table of up to ten option
 * contract rows, above a strip of index tiles built from AppState.volumeList. Quotes reach
 * mHandler as "feedCode;value" messages whose arg1 selects bid, ask, high or low, and changed
 * numbers flash up or down colors for a second. While resumed, a timer refreshes the index strip
 * every 10 seconds, and the first index reply sends the pages-detail request that reloads the
 * pages. Leaving edit mode sends UpdateStockOptionClientWatchlist, then refreshes the pages.
 * Contract and price taps open the trade tab after a short delay.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AShareEntry;
import unnamed.ContractInfo;
import unnamed.ContractInfo2;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.WatchList;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

/**
 * Runs inside a TabGroupActivity: getParent() is cast to it to launch the trade tab, and the
 * header views (editWatchlist, back, search_icon, txtTitle, editTitle) are looked up on
 * getParent().getParent(), so the screen depends on that two-level nesting.
 */
public class WatchListViewPagerStockOptionPMPOMDLiteActivity extends BaseActivity {
	/**
	 * Every OrderStatusTask this screen starts is stored here. StockOptionOMDLiteDeleteResultHandler reads
	 * task.result from this field, so a task started between a delete request and its reply
	 * replaces the one whose result is read.
	 */
	public OrderStatusTask task;
	/**
	 * Cleared by the first loadIndexPanel call, so getStockOptionWatchListPagesDetail is requested
	 * only once per activity instance even though every index reply calls loadIndexPanel.
	 */
	public boolean		firstLoad			=	 true;
	public StockPagerAdapter pagerAdapter;
    public ViewPager viewPager;
	public PageIndicator pageIndicator;
    /**
     * Holds one inflated page View per watch list, in orderHistory order. It is built in
     * initPages, and refreshPages adds or drops pages to match orderHistory.
     */
    public List pageViews;
	/**
	 * Made anew in each onResume as a daemon Timer (second constructor argument true) and
	 * cancelled in onPause, so index refresh runs only while the screen is resumed.
	 */
	public Timer                       refreshTimer;
    public TimerTask           refreshTask;
    /**
     * Set in onCreate and emptied by loadIndices before each refill; loadIndexPanel looks the
     * panel up again by id instead of reading this field.
     */
    public LinearLayout		indexPanel;
    /**
     * Created in onCreate on the UI thread; the timer thread only sends it empty messages, so
     * loadIndices and the view changes after it run on the UI thread.
     */
    public Handler 			indexHandler;
    /**
     * Index of the shown page into both orderHistory and pageViews; onPageSelected sets it,
     * refreshPages clamps it, and hideTableRow, hideDeleteButton, the delete buttons and the tap
     * handlers all read it.
     */
    public int 				currentPage = 0;
    /**
     * True while the delete buttons and title editor are shown; contract and price taps are
     * ignored then, and onResume restores the edit look when it is still set, since onPause does
     * not clear it.
     */
    public boolean 			editing 	= false;
    /**
     * The parent activity taken in onCreate; its own parent is the header activity, so ((Activity)
     * context).getParent() reaches the same views as getParent().getParent().
     */
    public Context 			context;
    /**
     * Set by loadPage to the list of the page it loads; the delete confirm sends this list's id.
     */
    public WatchList 			currentWatchList;
    /**
     * Builds one 100 x 50 dp index tile with 5 dp padding and a 5 dp right margin: label top-left,
     * change top-right, volume bottom-left. The change turns down_color when AppUtils rates it
     * negative and up_color when rated positive; a value that is not a number, or is rated
     * neither, keeps record_font_color.
     */
    private RelativeLayout createIndexItem(String label, String change, String volume) {
    	
    	Resources resources = getResources();
    	// Sizes are converted from dp to pixels with the screen density, e.g. at density 2.0 the
    	// tile is 200 x 100 px with a 10 px margin; Math.round below turns the floats into int
    	// sizes.
    	float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, resources.getDisplayMetrics());
    	float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,resources.getDisplayMetrics());
    	float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
    	TextView labelView = new TextView(this);
    	labelView.setTextColor(resources.getColor(R.color.record_font_color));
    	
    	// Initialize and align labels
    	RelativeLayout.LayoutParams labelParams 		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		labelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		labelView.setLayoutParams(labelParams);
		labelView.setText(label);

    	TextView changeView = new TextView(this);
    	changeView.setTextColor(resources.getColor(R.color.record_font_color));
    	RelativeLayout.LayoutParams changeParams 		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	changeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	changeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	changeView.setLayoutParams(changeParams);
    	if (AppUtils.isDouble(change)) {
    		if (AppUtils.isNegative(change) == true) changeView.setTextColor(resources.getColor(R.color.down_color));
    		else {
    			if (AppUtils.isPositiveNumber(change) == true) changeView.setTextColor(resources.getColor(R.color.up_color));
    		}
    	}
    	changeView.setText(change);

    	TextView volumeView = new TextView(this);
    	volumeView.setTextColor(resources.getColor(R.color.record_font_color));
    	RelativeLayout.LayoutParams volumeParams 		= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		volumeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		volumeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		volumeView.setLayoutParams(volumeParams);
		volumeView.setText(volume);
		
		RelativeLayout parent = new RelativeLayout(this);
		// LinearLayout params because the tile is added to the indexPanel LinearLayout; the right
		// margin spaces neighbouring tiles.
		LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(Math.round(width), Math.round(height));
		parentLayoutParams.setMargins(0, 0, Math.round(margin), 0);
		parent.setLayoutParams(parentLayoutParams);
		parent.setPadding(Math.round(margin), Math.round(margin), Math.round(margin), Math.round(margin));
		parent.setBackgroundResource(R.drawable.index_bg);
    	
    	parent.addView(labelView);
    	parent.addView(changeView);
    	parent.addView(volumeView);
    	
    	return parent;
    }
    
    /**
     * Feed codes of one list joined with ';', e.g. "A;B;" for two contracts; both loadPage and
     * populatePage reset and rebuild it, so it holds the list of whichever ran last.
     */
    public String codes;
    /**
     * Creates a page for every list, then shows the header edit button, hides back, and wires
     * pager and indicator; finally loads page 0 and binds the quote handler to it. An empty
     * orderHistory gives no pages, and loadPage(0) then only prints its exception.
     */
    private void initPages() {
		pageViews = new ArrayList();
		int pageCount = AppGlobals.AppState.orderHistory.size();
		for (int i = 0; i < pageCount; i++) {
			addPage(i);
		}
	    
		// The edit and back buttons belong to the header in the grandparent activity; the edit
		// button's click toggles edit mode across all pages.
		final Button editButton = (Button) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.editWatchlist);
		editButton.setVisibility(View.VISIBLE);
		final Button back = (Button) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.back);
		back.setVisibility(View.GONE);
	    editButton.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {toggleEditMode(editButton);}
			    });
		
	    // The adapter is set only after pageViews is filled, because instantiateItem reads
	    // pageViews by position while getCount comes from orderHistory.
	    this.pagerAdapter = new StockPagerAdapter();
	    this.viewPager = (ViewPager) findViewById(R.id.viewPager);
	    this.viewPager.setAdapter(pagerAdapter);
	    this.viewPager.setOnPageChangeListener(new PageChangeListener());
	    CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.pageIndicator);
	    this.pageIndicator = indicator;
	    indicator.setOnPageChangeListener(new PageChangeListener());
	    indicator.setViewPager(viewPager);
		indicator.setBackgroundColor(0xFF4D4D4D);
	    indicator.setPageColor(0xFF888888);
		indicator.setFillColor(0x880022FF);
	    
		// Page 0 is shown first, so currentWatchList, codes and the quote handler are set up for
		// it here; later pages get the same through onPageSelected.
		loadPage(0);
		startQuoteFeed(0);
	}
    
    /**
     * Adds or drops pages to match orderHistory, hides every row on every page, then rebinds each
     * page from orderHistory, so rows whose contracts are gone stay hidden.
     */
    private void refreshPages() {
    	// Keep one page view per watch list so the adapter count matches pageViews
		while (this.pageViews.size() > AppGlobals.AppState.orderHistory.size()) {
			this.pageViews.remove(this.pageViews.size() - 1);
		}
		while (this.pageViews.size() < AppGlobals.AppState.orderHistory.size()) {
			addPage(this.pageViews.size());
		}
		// Example: with three pages and currentPage 2, shrinking to two lists sets currentPage to
		// 1, and shrinking to none sets it to 0.
		if (currentPage >= this.pageViews.size()) {
			currentPage = Math.max(this.pageViews.size() - 1, 0);
		}
		int pageCount = this.pageViews.size();
		hideAllRows();
		for (int i = 0; i < pageCount; i++) {
			View view = (View) this.pageViews.get(i);
			populatePage(view, i);
		}
		this.pagerAdapter.notifyDataSetChanged();
		// populatePage also writes the header title and codes, so after the loop they describe the
		// last page; binding currentPage again leaves them matching the page on screen. The check
		// skips this when no pages remain.
		if (pageCount > 0) {
			View view = (View) this.pageViews.get(currentPage);
			populatePage(view, currentPage);
		}
		
	}
    
    /**
     * Runs when the pages-detail request replies. It resubscribes the current list with
     * AppState.currentProduct, rebinds quotes, redraws, and 500 ms later subscribes again as
     * "StockOption" unless the screen has paused. Any exception stops the remaining steps and is
     * only printed.
     */
    private void reloadPages() {
    	
    	try {
			loadPage(currentPage);
			startQuoteFeed(currentPage);
			
			// Taken now, while codes still holds the value loadPage built (each feed code followed
			// by ';', e.g. "X;Y;" for two contracts): refreshPages rewrites it.
			startConnectionThreadLater(codes, "StockOption", true);
			
			refreshPages();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
    /**
     * Inflates a fresh page, binds it to list pageNumber and appends it; callers pass ascending
     * indexes starting at pageViews.size(), so a page's index in pageViews equals its list's index
     * in orderHistory.
     */
    private void addPage(int pageNumber) {
		LayoutInflater inflater = getLayoutInflater();
		
		View view = inflater.inflate(R.layout.watchlist_stockoption, null);
		populatePage(view, pageNumber);
		this.pageViews.add(view);
	}
    
    /**
     * Hides rows tableRow01 to tableRowNN on every page, where NN is the child count of that
     * page's table; a child index past ten falls to the default case and hides tableRow01 again,
     * so with 12 children rows 01 to 10 end hidden.
     */
    private void hideAllRows() {
    	for (Object object : pageViews) {
    		View view = (View) object;
    		TableLayout table = (TableLayout) view.findViewById(R.id.page_watchlist);
    		TableRow row;
    		int rowCount = table.getChildCount();
    		for (int i = 0; i < rowCount; i++) {
    			switch (i+1) {
    			case 1:{
    				row = (TableRow) table.findViewById(R.id.tableRow01);
    	    		break;}
    			case 2:{
    				row = (TableRow) table.findViewById(R.id.tableRow02);
    				break;}
    			case 3:{
    				row = (TableRow) table.findViewById(R.id.tableRow03);
    				break;}
    			case 4:{
    				row = (TableRow) table.findViewById(R.id.tableRow04);
    				break;}
    			case 5:{
    				row = (TableRow) table.findViewById(R.id.tableRow05);
    				break;}
    			case 6:{
    				row = (TableRow) table.findViewById(R.id.tableRow06);
    				break;}
    			case 7:{
    				row = (TableRow) table.findViewById(R.id.tableRow07);
    				break;}
    			case 8:{
    				row = (TableRow) table.findViewById(R.id.tableRow08);
    				break;}
    			case 9:{
    				row = (TableRow) table.findViewById(R.id.tableRow09);
    				break;}
    			case 10:{
    				row = (TableRow) table.findViewById(R.id.tableRow10);
    				break;}
				default:{
					row = (TableRow) table.findViewById(R.id.tableRow01);
					break;}
    			}
    			
    			row.setVisibility(View.GONE);
			}
    		
    	}

    }
    
    /**
     * Hides the delete button inside frameRowNN on the page at currentPage, where NN is position +
     * 1 (position 2 gives frameRow03); positions outside 0 to 9 change nothing.
     */
    void hideDeleteButton(int position) {
    	
    	switch (position+1) {
			case 1:{
    		((View) this.pageViews.get(currentPage)).findViewById(R.id.frameRow01).findViewById(R.id.btnDelete).setVisibility(View.GONE);
				break;}
			
			case 2:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.frameRow02).findViewById(R.id.btnDelete).setVisibility(View.GONE);
				break;}
			
			case 3:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.frameRow03).findViewById(R.id.btnDelete).setVisibility(View.GONE);
				break;}
			
			case 4:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.frameRow04).findViewById(R.id.btnDelete).setVisibility(View.GONE);
				break;}
			
			case 5:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.frameRow05).findViewById(R.id.btnDelete).setVisibility(View.GONE);
				break;}
			
			case 6:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.frameRow06).findViewById(R.id.btnDelete).setVisibility(View.GONE);
				break;}
			
			case 7:{

				((View) this.pageViews.get(currentPage)).findViewById(R.id.frameRow07).findViewById(R.id.btnDelete).setVisibility(View.GONE);
				break;}
			
			case 8:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.frameRow08).findViewById(R.id.btnDelete).setVisibility(View.GONE);
				break;}
			
			case 9:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.frameRow09).findViewById(R.id.btnDelete).setVisibility(View.GONE);
				break;}
			
			case 10:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.frameRow10).findViewById(R.id.btnDelete).setVisibility(View.GONE);
				break;}
			
		}
    }
    
    /**
     * Hides row tableRowNN of the page at currentPage for the 0-based position, e.g. position 0
     * hides tableRow01; other positions do nothing. This method does not touch orderHistory.
     */
    void hideTableRow(int position) {
    	
    	switch (position+1) {
			case 1:{
    		((View) this.pageViews.get(currentPage)).findViewById(R.id.tableRow01).setVisibility(View.GONE);
				break;}
			
			case 2:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.tableRow02).setVisibility(View.GONE);
				break;}
			
			case 3:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.tableRow03).setVisibility(View.GONE);
				break;}
			
			case 4:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.tableRow04).setVisibility(View.GONE);
				break;}
			
			case 5:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.tableRow05).setVisibility(View.GONE);
				break;}
			
			case 6:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.tableRow06).setVisibility(View.GONE);
				break;}
			
			case 7:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.tableRow07).setVisibility(View.GONE);
				break;}
			
			case 8:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.tableRow08).setVisibility(View.GONE);
				break;}
			
			case 9:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.tableRow09).setVisibility(View.GONE);
				break;}
			
			case 10:{
				((View) this.pageViews.get(currentPage)).findViewById(R.id.tableRow10).setVisibility(View.GONE);
				break;}
			
		}
    }
    
    /**
     * Writes a quote into label id and flashes its color: when both the shown text and s are
     * numbers, a higher s turns the label up_color and a lower one down_color, and ResetColorTask
     * restores record_font_color 1000 ms later. Equal or non-numeric values only replace the text,
     * e.g. "1.20" over "1.25" turns down_color, while "1.20" over "1.20" or over "--" keeps the
     * color.
     */
    private void setLabelValue(View view, int id, String s) {
		TextView tv = (TextView) view.findViewById(id);
		if (AppUtils.isDouble(tv.getText().toString()) && AppUtils.isDouble(s)) {
			if (Double.valueOf(s) > Double.valueOf(tv.getText().toString())) {
				// If the color string has the form #AARRGGBB, substring(3) keeps RRGGBB and
				// subtracting 0xFFFFFF + 1 sets alpha to FF: "#FF00AA00" gives 0x00AA00 -
				// 0x1000000, which as an int is 0xFF00AA00.
				tv.setTextColor(Integer.parseInt(getString(R.color.up_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
			} 
			else if (Double.valueOf(s) < Double.valueOf(tv.getText().toString())) {
				tv.setTextColor(Integer.parseInt(getString(R.color.down_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
			}
			
			// The reset is posted only when the value changed, so an unchanged quote schedules no
			// task.
			if (Double.valueOf(s) < Double.valueOf(tv.getText().toString()) || Double.valueOf(s) > Double.valueOf(tv.getText().toString())) {
				new Handler().postDelayed(new ResetColorTask(this, view, id), 1000);
			}
		}
		
		tv.setText(s);
	}
    
    /**
     * Built in startQuoteFeed; a message whose obj is "feedCode;price" opens TradeFXActivity in
     * the trade tab with that pair as PRICEOBJECT.
     */
    public Handler tradeHandler;
    /**
     * Replaces mHandler with one bound to pageNumber, so quote messages only update the page
     * passed here; onPageSelected calls it again for each new page. Each message obj is
     * "feedCode;value", matched against the rows' feed-code labels, and arg1 picks the field;
     * other arg1 values are ignored.
     */
    private void startQuoteFeed(final int pageNumber) {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The else-if chain updates only the first row whose feed code matches, e.g.
				// "X;1.5" with arg1 400 sets labelBid of that row. A message lacking ';' fails
				// only when its code matches a row and arg1 is one of the four fields, since
				// msgObjs[1] is read only there.
				final String[] msgObjs=msg.obj.toString().split(";");
				
				// The page root must be a LinearLayout for this cast; pageNumber is fixed when the
				// handler is built.
				LinearLayout page = (LinearLayout) (pageViews.get(pageNumber));
				
				for(int i=0; i<page.getChildCount();i++) {
					if(msgObjs[0].equals(((TextView)page.findViewById(R.id.labelFeedCode01)).getText())) {
						switch(msg.arg1) {
							case 400://Bid
								setLabelValue(page, R.id.labelBid01, msgObjs[1]);
								break;
							case 410://Ask
								setLabelValue(page, R.id.labelAsk01, msgObjs[1]);
								break;
							case 13://Hi
								setLabelValue(page, R.id.labelHI01, msgObjs[1]);
								break;
							case 14://Lo
								setLabelValue(page, R.id.labelLO01, msgObjs[1]);
								break;
						}
					}
					else if(msgObjs[0].equals(((TextView)page.findViewById(R.id.labelFeedCode02)).getText())) {
						switch(msg.arg1) {
							case 400://Bid
								setLabelValue(page, R.id.labelBid02, msgObjs[1]);
								break;
							case 410://Ask
								setLabelValue(page, R.id.labelAsk02, msgObjs[1]);
								break;
							case 13://Hi
								setLabelValue(page, R.id.labelHI02, msgObjs[1]);
								break;
							case 14://Lo
								setLabelValue(page, R.id.labelLO02, msgObjs[1]);
								break;
						}
					}
					else if(msgObjs[0].equals(((TextView)page.findViewById(R.id.labelFeedCode03)).getText())) {
						switch(msg.arg1) {
							case 400://Bid
								setLabelValue(page, R.id.labelBid03, msgObjs[1]);
								break;
							case 410://Ask
								setLabelValue(page, R.id.labelAsk03, msgObjs[1]);
								break;
							case 13://Hi
								setLabelValue(page, R.id.labelHI03, msgObjs[1]);
								break;
							case 14://Lo
								setLabelValue(page, R.id.labelLO03, msgObjs[1]);
								break;
						}
					}
					else if(msgObjs[0].equals(((TextView)page.findViewById(R.id.labelFeedCode04)).getText())) {
						switch(msg.arg1) {
							case 400://Bid
								setLabelValue(page, R.id.labelBid04, msgObjs[1]);
								break;
							case 410://Ask
								setLabelValue(page, R.id.labelAsk04, msgObjs[1]);
								break;
							case 13://Hi
								setLabelValue(page, R.id.labelHI04, msgObjs[1]);
								break;
							case 14://Lo
								setLabelValue(page, R.id.labelLO04, msgObjs[1]);
								break;
						}
					}
					else if(msgObjs[0].equals(((TextView)page.findViewById(R.id.labelFeedCode05)).getText())) {
						switch(msg.arg1) {
							case 400://Bid
								setLabelValue(page, R.id.labelBid05, msgObjs[1]);
								break;
							case 410://Ask
								setLabelValue(page, R.id.labelAsk05, msgObjs[1]);
								break;
							case 13://Hi
								setLabelValue(page, R.id.labelHI05, msgObjs[1]);
								break;
							case 14://Lo
								setLabelValue(page, R.id.labelLO05, msgObjs[1]);
								break;
						}
					}
					else if(msgObjs[0].equals(((TextView)page.findViewById(R.id.labelFeedCode06)).getText())) {
						switch(msg.arg1) {
							case 400://Bid
								setLabelValue(page, R.id.labelBid06, msgObjs[1]);
								break;
							case 410://Ask
								setLabelValue(page, R.id.labelAsk06, msgObjs[1]);
								break;
							case 13://Hi
								setLabelValue(page, R.id.labelHI06, msgObjs[1]);
								break;
							case 14://Lo
								setLabelValue(page, R.id.labelLO06, msgObjs[1]);
								break;
						}
					}
					else if(msgObjs[0].equals(((TextView)page.findViewById(R.id.labelFeedCode07)).getText())) {
						switch(msg.arg1) {
							case 400://Bid
								setLabelValue(page, R.id.labelBid07, msgObjs[1]);
								break;
							case 410://Ask
								setLabelValue(page, R.id.labelAsk07, msgObjs[1]);
								break;
							case 13://Hi
								setLabelValue(page, R.id.labelHI07, msgObjs[1]);
								break;
							case 14://Lo
								setLabelValue(page, R.id.labelLO07, msgObjs[1]);
								break;
						}
					}
					else if(msgObjs[0].equals(((TextView)page.findViewById(R.id.labelFeedCode08)).getText())) {
						switch(msg.arg1) {
							case 400://Bid
								setLabelValue(page, R.id.labelBid08, msgObjs[1]);
								break;
							case 410://Ask
								setLabelValue(page, R.id.labelAsk08, msgObjs[1]);
								break;
							case 13://Hi
								setLabelValue(page, R.id.labelHI08, msgObjs[1]);
								break;
							case 14://Lo
								setLabelValue(page, R.id.labelLO08, msgObjs[1]);
								break;
						}
					}
					else if(msgObjs[0].equals(((TextView)page.findViewById(R.id.labelFeedCode09)).getText())) {
						switch(msg.arg1) {
							case 400://Bid
								setLabelValue(page, R.id.labelBid09, msgObjs[1]);
								break;
							case 410://Ask
								setLabelValue(page, R.id.labelAsk09, msgObjs[1]);
								break;
							case 13://Hi
								setLabelValue(page, R.id.labelHI09, msgObjs[1]);
								break;
							case 14://Lo
								setLabelValue(page, R.id.labelLO09, msgObjs[1]);
								break;
						}
					}
					else if(msgObjs[0].equals(((TextView)page.findViewById(R.id.labelFeedCode10)).getText())) {
						switch(msg.arg1) {
							case 400://Bid
								setLabelValue(page, R.id.labelBid10, msgObjs[1]);
								break;
							case 410://Ask
								setLabelValue(page, R.id.labelAsk10, msgObjs[1]);
								break;
							case 13://Hi
								setLabelValue(page, R.id.labelHI10, msgObjs[1]);
								break;
							case 14://Lo
								setLabelValue(page, R.id.labelLO10, msgObjs[1]);
								break;
						}
					}
				}
			}
		};
		
		tradeHandler = new Handler() {
			public void handleMessage(Message msg) {
				Intent activity2Intent = new Intent(getParent(), TradeFXActivity.class);
				TabGroupActivity parent = (TabGroupActivity) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent();
				final String[] msgObjs=((String) msg.obj).split(";");
				ContractInfo price = new ContractInfo();
				price.feedCode = msgObjs[0];
				price.price = msgObjs[1];
				Bundle bundle = new Bundle();
				bundle.putParcelable("PRICEOBJECT", price);
				activity2Intent.putExtras(bundle);
				parent.launchTab(AppConstants.ScreenNames.trade, activity2Intent);
			}
		};
    }
    
    /**
     * Binds list pageNumber to a page: sets header title and title editor to its name, rebuilds
     * codes, and for each contract in list order shows and fills the next row, e.g. three
     * contracts fill rows 01 to 03 and give codes "fa;fb;fc;". Contracts past the tenth add only
     * to codes. Rows are never hidden here, and an empty orderHistory, a null list or null
     * contracts leave the page's rows as they were.
     */
    private void populatePage(View view, int pageNumber) {
		
    	codes="";
    	View tmpview;
    	if(!AppGlobals.AppState.orderHistory.isEmpty()) {
			WatchList list = (WatchList) AppGlobals.AppState.orderHistory.get(pageNumber);
			if (list != null) {
				((TextView) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.txtTitle)).setText(list.name);
		    	((EditText) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.editTitle)).setText(list.name);

				ArrayList<ContractInfo2> cInfo = list.contracts;
				if (cInfo != null) {
					int i=1;
					for(ContractInfo2 c : cInfo) {
						codes+=c.feedCode+";";
						switch(i) {
							case 1:{
								tmpview=view.findViewById(R.id.tableRow01);
								tmpview.setVisibility(View.VISIBLE);
								bindContractRow(view,R.id.labelCode01,R.id.labelFeedCode01,R.id.labelMonth01,R.id.labelYear01,R.id.labelStrike01,c);
								break;
								}
							case 2:{
								tmpview=view.findViewById(R.id.tableRow02);
								tmpview.setVisibility(View.VISIBLE);
								bindContractRow(view,R.id.labelCode02,R.id.labelFeedCode02,R.id.labelMonth02,R.id.labelYear02,R.id.labelStrike02,c);
								break;
								}
							case 3:{
								tmpview=view.findViewById(R.id.tableRow03);
								tmpview.setVisibility(View.VISIBLE);
								bindContractRow(view,R.id.labelCode03,R.id.labelFeedCode03,R.id.labelMonth03,R.id.labelYear03,R.id.labelStrike03,c);
								break;
								}
							case 4:{
								tmpview=view.findViewById(R.id.tableRow04);
								tmpview.setVisibility(View.VISIBLE);
								bindContractRow(view,R.id.labelCode04,R.id.labelFeedCode04,R.id.labelMonth04,R.id.labelYear04,R.id.labelStrike04,c);
								break;
								}
							case 5:{
								tmpview=view.findViewById(R.id.tableRow05);
								tmpview.setVisibility(View.VISIBLE);
								bindContractRow(view,R.id.labelCode05,R.id.labelFeedCode05,R.id.labelMonth05,R.id.labelYear05,R.id.labelStrike05,c);
								break;
								}
							case 6:{
								tmpview=view.findViewById(R.id.tableRow06);
								tmpview.setVisibility(View.VISIBLE);
								bindContractRow(view,R.id.labelCode06,R.id.labelFeedCode06,R.id.labelMonth06,R.id.labelYear06,R.id.labelStrike06,c);
								break;
								}
							case 7:{
								tmpview=view.findViewById(R.id.tableRow07);
								tmpview.setVisibility(View.VISIBLE);
								bindContractRow(view,R.id.labelCode07,R.id.labelFeedCode07,R.id.labelMonth07,R.id.labelYear07,R.id.labelStrike07,c);
								break;
								}
							case 8:{
								tmpview=view.findViewById(R.id.tableRow08);
								tmpview.setVisibility(View.VISIBLE);
								bindContractRow(view,R.id.labelCode08,R.id.labelFeedCode08,R.id.labelMonth08,R.id.labelYear08,R.id.labelStrike08,c);
								break;
								}
							case 9:{
								tmpview=view.findViewById(R.id.tableRow09);
								tmpview.setVisibility(View.VISIBLE);
								bindContractRow(view,R.id.labelCode09,R.id.labelFeedCode09,R.id.labelMonth09,R.id.labelYear09,R.id.labelStrike09,c);
								break;
								}
							case 10:{
								tmpview=view.findViewById(R.id.tableRow10);
								tmpview.setVisibility(View.VISIBLE);
								bindContractRow(view,R.id.labelCode10,R.id.labelFeedCode10,R.id.labelMonth10,R.id.labelYear10,R.id.labelStrike10,c);
								break;
								}
						}

						i++;
					}
				}
			}
        }
	}
    
    /**
     * Fills one row: feed code, code, month as two digits plus "/" ("3" gives "03/", "12" gives
     * "12/", "0" or empty gives "--/"), year as its last two characters when longer than two
     * (otherwise "--"), and for call or put types the strike as "  (" + formatted strike + type +
     * ")". Other types leave the strike label's earlier text.
     */
    private void bindContractRow(View view, int codeText, int feedCodeText, int monthText, int yearText, int strikeText, ContractInfo2 c){
	    				((TextView) view.findViewById(feedCodeText)).setText(String.valueOf(c.feedCode));
    					
    					TextView monthTxt=((TextView) view.findViewById(monthText));
    					String month = "0"+c.month+ "/";
    					if (c.month.equals("0") || c.month.equals("")){
    						monthTxt.setText("--/");
    					}
    					else{
    						monthTxt.setText(month.substring(month.length() - 3));
    					}
    					
    					TextView yearTxt=((TextView) view.findViewById(yearText));
    						if (c.year.length() > 2) {
    							String yearresult = c.year;
    							yearTxt.setText(yearresult
    									.substring(yearresult.length() - 2));
    						} else {
    							yearTxt.setText("--");
    						}
    						
    						if (c.optionType.equals("C") || c.optionType.equals("P")){
    							TextView strikeTxt=((TextView) view.findViewById(strikeText));
    							String result="  ("+AppUtils.formatAmountString(c.strike)+c.optionType+")";
    							strikeTxt.setText(result);
    						}
    						
    						((TextView) view.findViewById(codeText)).setText(String.valueOf(c.code));
    }

	/**
	 * Makes the list at pageNumber current by setting currentWatchList (StockOptionOMDLiteDeleteClickListener reads
	 * its listId), the header title and codes, then subscribes with AppState.currentProduct. A missing
	 * list or null contracts is printed and skipped, and currentWatchList may already have changed
	 * when that happens.
	 */
	private void loadPage(int pageNumber) {
		try {
			codes="";
			WatchList pageData = (WatchList) AppGlobals.AppState.orderHistory.get(pageNumber);
			currentWatchList = pageData;
			((TextView) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.txtTitle)).setText(pageData.name);
	    	((EditText) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.editTitle)).setText(pageData.name);
			
			ArrayList<ContractInfo2> cInfo = pageData.contracts;
			for(ContractInfo2 c : cInfo) {
				codes+=c.feedCode+";";
			}
			startConnectionThread(codes,AppGlobals.AppState.currentProduct, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called with each index reply. The first call also requests the watch-list pages detail,
	 * whose reply runs reloadPages; a locked session is handed to AppUtils.handleSessionExpired;
	 * then one tile per AppState.volumeList entry is appended. It never empties the panel, so
	 * loadIndices does that first. Exceptions are printed and stop the remaining steps.
	 */
	public void loadIndexPanel() {
    	try {
    		if (firstLoad == true) {
    			firstLoad = false;
    			Handler stockHandler = new Handler() {
    				public void handleMessage(Message msg) {
    					reloadPages();
    				}
    			};
    			// Its reply goes to stockHandler, which ignores the message and calls reloadPages.
    			task = new OrderStatusTask("getStockOptionWatchListPagesDetail", WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent(), stockHandler, false);
    			task.execute(0);
    		}
    		
    		// Checked on every call; after handing the grandparent to
    		// AppUtils.handleSessionExpired the method still goes on to build the tiles.
    		if (AppGlobals.AppState.isLocked)
    			AppUtils.handleSessionExpired(WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent());
    			
    		if (AppGlobals.AppState.volumeList != null) {
    			LinearLayout indexPanel = (LinearLayout) findViewById(R.id.indexPanel);
    			
    			ArrayList<AShareEntry> volumeList = AppGlobals.AppState.volumeList;
    			for (AShareEntry entry : volumeList) {
    				RelativeLayout listItem = createIndexItem(entry.label, entry.change, entry.volume);
    				indexPanel.addView(listItem);
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
    
    /**
     * Timer-driven: requests the indices and, on reply, empties indexPanel and rebuilds it through
     * loadIndexPanel. The request's parent is context, the same activity onCreate passes as
     * getParent().
     */
    public void loadIndices() {
    	
    	Handler handler = new Handler() {
        	public void handleMessage(Message msg) {
        		indexPanel.removeAllViews();
        		loadIndexPanel();
        	}
    	};
    	task = new OrderStatusTask("GetHKStockIndices", (Activity) context, handler, false);
    	task.execute(0);
	}
    
    /**
     * Sets up in order: layout, context, header back button, screen name, pages, then the first
     * index request whose reply fills the tiles and, through firstLoad, starts the pages-detail
     * request. context is set before the listeners that read it can run, and indexHandler is
     * created here for the timer onResume starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager_stockoption);
        
        this.context = WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent();
        
        // The back button sits in the grandparent's header and is hidden while this screen is up;
        // onPause and onStop show it again.
        final Button back = (Button) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.back);
        back.setVisibility(View.GONE);
        
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.watchList;
        initPages();
        

        Handler refreshIndexHandler = new Handler() {
        	public void handleMessage(Message msg) {
        		loadIndexPanel();
        	}
        };
        task = new OrderStatusTask("GetHKStockIndices", WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent(), refreshIndexHandler, false);
		task.execute(0);
		
		indexPanel = (LinearLayout) findViewById(R.id.indexPanel);
        indexHandler = new Handler() {
	    	public void handleMessage(Message msg) {
	    		loadIndices();
	    	}
	    };
    }
    
    /**
     * Switches edit mode for every page; editing flips only after the per-page loop, so the loop
     * acts on the old mode. Leaving saves the header editor text as the name of the list at
     * currentPage, shows the title again, hides all delete buttons, re-enables search and sends
     * UpdateStockOptionClientWatchlist, refreshing the pages on reply. Entering shows the title
     * editor, disables search, and shows delete buttons on visible rows only.
     */
    public void toggleEditMode(Button button) {
    	for (Object object : pageViews) {
    		View view = (View) object;
    		TableLayout table = (TableLayout) view.findViewById(R.id.page_watchlist);
    		TableRow row;
    		final int rowCount = table.getChildCount();
    		
    		if (editing == true) {
    			button.setText(getString(R.string.edit));
    			
    			//Save title
    	    	WatchList list = (WatchList) AppGlobals.AppState.orderHistory.get(currentPage);
    	    	// The editor text becomes the list name in orderHistory, and the header title is
    	    	// set to match.
    	    	list.name = ((EditText) ((Activity) context).getParent().findViewById(R.id.editTitle)).getText().toString();
    			
    			((TextView) ((Activity) context).getParent().findViewById(R.id.txtTitle)).setText(list.name);
	    		((Activity) context).getParent().findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
	    		((Activity) context).getParent().findViewById(R.id.editTitle).setVisibility(View.GONE);
    			
    			for (int j = 0; j < rowCount; j++) {
        			table.getChildAt(j).findViewById(R.id.btnDelete).setVisibility(View.GONE);
        		}
    		}
    		
    		else{
    			button.setText(getString(R.string.done));
	    		((Activity) context).getParent().findViewById(R.id.txtTitle).setVisibility(View.GONE);
	    		((Activity) context).getParent().findViewById(R.id.editTitle).setVisibility(View.VISIBLE);
	    		
	    		for (int i = 0; i < rowCount; i++) {
	    			Button deleteButton = (Button) table.getChildAt(i).findViewById(R.id.btnDelete);
    				final int position = i;
        			switch (i+1) {
	        			case 1:{
	        				row = (TableRow) table.findViewById(R.id.tableRow01);
	        				break;}
	        			case 2:{
	        				row = (TableRow) table.findViewById(R.id.tableRow02);
	        				break;}
	        			case 3:{
	        				row = (TableRow) table.findViewById(R.id.tableRow03);
	        				break;}
	        			case 4:{
	        				row = (TableRow) table.findViewById(R.id.tableRow04);
	        				break;}
	        			case 5:{
	        				row = (TableRow) table.findViewById(R.id.tableRow05);
	        				break;}
	        			case 6:{
	        				row = (TableRow) table.findViewById(R.id.tableRow06);
	        				break;}
	        			case 7:{
	        				row = (TableRow) table.findViewById(R.id.tableRow07);
	        				break;}
	        			case 8:{
	        				row = (TableRow) table.findViewById(R.id.tableRow08);
	        				break;}
	        			case 9:{
	        				row = (TableRow) table.findViewById(R.id.tableRow09);
	        				break;}
	        			case 10:{
	        				row = (TableRow) table.findViewById(R.id.tableRow10);
	        				break;}
						default:{
							row = (TableRow) table.findViewById(R.id.tableRow01);
							break;}
        			}
        			// A row's button is shown only when the row is visible; buttons of hidden rows
        			// keep their current visibility.
        			if(row.getVisibility()==View.VISIBLE) {
        				deleteButton.setVisibility(View.VISIBLE);
        			}
	    	        deleteButton.setOnClickListener(new View.OnClickListener() {
	    	            @Override
	    	            public void onClick(View v) {
	    	            	// The contract is looked up at click time by row position, which
	    	            	// matches its list index because populatePage fills rows in list
	    	            	// order.
	    	            	ContractInfo2 cDetail = (ContractInfo2) ((WatchList) AppGlobals.AppState.orderHistory.get(currentPage)).contracts.get(position);
	    	            	showDeleteDialog(context, cDetail, position);
	    	            }
	    	        });
				}
    		}

    	}
    	
    	if (editing == true) {
	    	editing = false;
			final View searchButton = WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.search_icon);
    		searchButton.setEnabled(true);
    		
    		// The handler does not read task.result, so refreshPages runs on any reply.
    		Handler updateHandler = new Handler() {
    			public void handleMessage(Message msg) {
    				refreshPages();
    			}
    		};
            task = new OrderStatusTask ("UpdateStockOptionClientWatchlist", WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent(), updateHandler, true);
            task.execute(0);
    	}
    	
    	else {
    		editing = true;
			final View searchButton = WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.search_icon);
    		searchButton.setEnabled(false);
    	}
    }
    
    /**
     * Confirm dialog for removing one contract. Cancel only closes it; confirm leaves it open
     * until StockOptionOMDLiteDeleteResultHandler gets the reply.
     */
    public void showDeleteDialog(Context context, final ContractInfo2 cDetail, final int position) {
    	final Dialog dialog = new Dialog(context);
		dialog.getWindow();
		// requestWindowFeature has to come before setContentView; Android throws when a feature is
		// requested after content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.wl_delete);

		TextView contract = (TextView) dialog.findViewById(R.id.WL_contract);
		contract.setText(cDetail.name);
		TextView expiry = (TextView) dialog.findViewById(R.id.WL_expiry);
		// Month and year are shown raw here, unlike bindContractRow, which pads the month and
		// trims the year.
		expiry.setText(cDetail.month + "/" + cDetail.year);
		TextView strike = (TextView) dialog.findViewById(R.id.WL_strike);
		strike.setText(cDetail.strike);
		TextView CPF = (TextView) dialog.findViewById(R.id.WL_CPF);
		CPF.setText(cDetail.optionType);

		Button cancelButton = (Button) dialog.findViewById(R.id.tc_btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	try {
	        		if (dialog != null && dialog.isShowing()) {
	        			dialog.dismiss();
	        		}
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        }
		});
		
		Button confirmButton = (Button) dialog.findViewById(R.id.tc_btn_ok);
		// The listener keeps position and the dialog so the result handler can hide that row and
		// then dismiss the dialog.
		confirmButton.setOnClickListener(new StockOptionOMDLiteDeleteClickListener(this, context, position, dialog, cDetail));
		dialog.show();
    }

	/**
	 * Ignored in edit mode. Picks the code and bid labels of the tapped ContractNN on the current
	 * page (an unknown id keeps row 01), builds a ContractInfo with code and contractCode both set
	 * to the code text, type 1 and the bid text as price, stores it in AppState.priceData and in
	 * the bundle, then shows a loading dialog and opens TradeStockOptionPMPOMDLiteActivity in the
	 * trade tab 500 ms later. Unlike onPriceClick it goes on even when the bid is empty.
	 */
	public void onContractClick(View v)
	{
		if(editing==false) {
			View view = (View) (pageViews.get(currentPage));
			
			TextView bid=(TextView) view.findViewById(R.id.labelBid01);
			TextView contract=(TextView) view.findViewById(R.id.labelCode01);
			TextView feedCode=(TextView) view.findViewById(R.id.labelFeedCode01);
			switch(v.getId()) {
				case R.id.Contract01:
					bid=(TextView) view.findViewById(R.id.labelBid01);
					contract=(TextView) view.findViewById(R.id.labelCode01);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode01);
					break;
				case R.id.Contract02:
					bid=(TextView) view.findViewById(R.id.labelBid02);
					contract=(TextView) view.findViewById(R.id.labelCode02);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode02);
					break;
				case R.id.Contract03:
					bid=(TextView) view.findViewById(R.id.labelBid03);
					contract=(TextView) view.findViewById(R.id.labelCode03);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode03);
					break;
				case R.id.Contract04:
					bid=(TextView) view.findViewById(R.id.labelBid04);
					contract=(TextView) view.findViewById(R.id.labelCode04);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode04);
					break;
				case R.id.Contract05:
					bid=(TextView) view.findViewById(R.id.labelBid05);
					contract=(TextView) view.findViewById(R.id.labelCode05);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode05);
					break;
				case R.id.Contract06:
					bid=(TextView) view.findViewById(R.id.labelBid06);
					contract=(TextView) view.findViewById(R.id.labelCode06);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode06);
					break;
				case R.id.Contract07:
					bid=(TextView) view.findViewById(R.id.labelBid07);
					contract=(TextView) view.findViewById(R.id.labelCode07);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode07);
					break;
				case R.id.Contract08:
					bid=(TextView) view.findViewById(R.id.labelBid08);
					contract=(TextView) view.findViewById(R.id.labelCode08);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode08);
					break;
				case R.id.Contract09:
					bid=(TextView) view.findViewById(R.id.labelBid09);
					contract=(TextView) view.findViewById(R.id.labelCode09);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode09);
					break;
				case R.id.Contract10:
					bid=(TextView) view.findViewById(R.id.labelBid10);
					contract=(TextView) view.findViewById(R.id.labelCode10);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode10);
					break;
			}
			
			ContractInfo cInfo = new ContractInfo();
			cInfo.code=cInfo.contractCode=contract.getText().toString();
			cInfo.type=1;
			cInfo.price=bid.getText().toString();
			AppGlobals.AppState.priceData=cInfo;
			Bundle bundle = new Bundle();
	        bundle.putParcelable("PRICEOBJECT", cInfo);
	        int globalCounter = AppGlobals.keyboardHeight;
	        
			final Intent intent = new Intent(getParent(), TradeStockOptionPMPOMDLiteActivity.class).putExtras(bundle);
			
			final ProgressDialog progressDialog = new LoadingDialog(getParent());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.Loading));
			progressDialog.show();
			
			// The tab switch runs 500 ms later on the UI thread; the dialog is dismissed first,
			// and a dismiss failure is only printed so the launch still happens.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					TabGroupActivity parent = (TabGroupActivity) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent();
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					parent.launchTab(AppConstants.ScreenNames.trade, intent);
				}
			}, 500);
		}
	}
	
	/**
	 * Ignored in edit mode and when the chosen label is empty, e.g. a row with no quote yet. A
	 * layoutBidNN tap sends the bid label's text with type 0; a layoutAskNN tap sends the ask
	 * label's text, held in the variable named bid, with type 1. The rest matches onContractClick
	 * except that the trade tab opens after 1000 ms.
	 */
	public void onPriceClick(View v) {
		if(editing==false) {
			View view = (View) (pageViews.get(currentPage));
			
			TextView bid=(TextView) view.findViewById(R.id.labelBid01);
			TextView contract=(TextView) view.findViewById(R.id.labelCode01);
			TextView feedCode=(TextView) view.findViewById(R.id.labelFeedCode01);
			// Bid layouts set type 0, ask layouts and unknown ids keep type 1
			int type=1;
			switch(v.getId()) {
				case R.id.layoutBid01:
					type=0;
					bid=(TextView) view.findViewById(R.id.labelBid01);
					contract=(TextView) view.findViewById(R.id.labelCode01);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode01);
					break;
				case R.id.layoutAsk01:
					type=1;
					bid=(TextView) view.findViewById(R.id.labelAsk01);
					contract=(TextView) view.findViewById(R.id.labelCode01);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode01);
					break;
				case R.id.layoutBid02:
					type=0;
					bid=(TextView) view.findViewById(R.id.labelBid02);
					contract=(TextView) view.findViewById(R.id.labelCode02);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode02);
					break;
				case R.id.layoutAsk02:
					type=1;
					bid=(TextView) view.findViewById(R.id.labelAsk02);
					contract=(TextView) view.findViewById(R.id.labelCode02);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode02);
					break;
				case R.id.layoutAsk03:
					type=1;
					bid=(TextView) view.findViewById(R.id.labelAsk03);
					contract=(TextView) view.findViewById(R.id.labelCode03);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode03);
					break;
				case R.id.layoutBid03:
					type=0;
					bid=(TextView) view.findViewById(R.id.labelBid03);
					contract=(TextView) view.findViewById(R.id.labelCode03);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode03);
					break;
				case R.id.layoutBid04:
					type=0;
					bid=(TextView) view.findViewById(R.id.labelBid04);
					contract=(TextView) view.findViewById(R.id.labelCode04);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode04);
					break;
				case R.id.layoutAsk04:
					type=1;
					bid=(TextView) view.findViewById(R.id.labelAsk04);
					contract=(TextView) view.findViewById(R.id.labelCode04);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode04);
					break;
				case R.id.layoutAsk05:
					type=1;
					bid=(TextView) view.findViewById(R.id.labelAsk05);
					contract=(TextView) view.findViewById(R.id.labelCode05);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode05);
					break;
				case R.id.layoutBid05:
					type=0;
					bid=(TextView) view.findViewById(R.id.labelBid05);
					contract=(TextView) view.findViewById(R.id.labelCode05);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode05);
					break;
				case R.id.layoutBid06:
					type=0;
					bid=(TextView) view.findViewById(R.id.labelBid06);
					contract=(TextView) view.findViewById(R.id.labelCode06);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode06);
					break;
				case R.id.layoutAsk06:
					type=1;
					bid=(TextView) view.findViewById(R.id.labelAsk06);
					contract=(TextView) view.findViewById(R.id.labelCode06);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode06);
					break;
				case R.id.layoutAsk07:
					type=1;
					bid=(TextView) view.findViewById(R.id.labelAsk07);
					contract=(TextView) view.findViewById(R.id.labelCode07);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode07);
					break;
				case R.id.layoutBid07:
					type=0;
					bid=(TextView) view.findViewById(R.id.labelBid07);
					contract=(TextView) view.findViewById(R.id.labelCode07);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode07);
					break;
				case R.id.layoutAsk08:
					type=1;
					bid=(TextView) view.findViewById(R.id.labelAsk08);
					contract=(TextView) view.findViewById(R.id.labelCode08);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode08);
					break;
				case R.id.layoutBid08:
					type=0;
					bid=(TextView) view.findViewById(R.id.labelBid08);
					contract=(TextView) view.findViewById(R.id.labelCode08);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode08);
					break;
				case R.id.layoutBid09:
					type=0;
					bid=(TextView) view.findViewById(R.id.labelBid09);
					contract=(TextView) view.findViewById(R.id.labelCode09);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode09);
					break;
				case R.id.layoutAsk09:
					type=1;
					bid=(TextView) view.findViewById(R.id.labelAsk09);
					contract=(TextView) view.findViewById(R.id.labelCode09);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode09);
					break;
				case R.id.layoutAsk10:
					type=1;
					bid=(TextView) view.findViewById(R.id.labelAsk10);
					contract=(TextView) view.findViewById(R.id.labelCode10);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode10);
					break;
				case R.id.layoutBid10:
					type=0;
					bid=(TextView) view.findViewById(R.id.labelBid10);
					contract=(TextView) view.findViewById(R.id.labelCode10);
					feedCode=(TextView) view.findViewById(R.id.labelFeedCode10);
					break;
			}
			if(!bid.getText().toString().equals("")) {
			ContractInfo cInfo = new ContractInfo();
			cInfo.code=cInfo.contractCode=contract.getText().toString();
			cInfo.type=type;
			cInfo.price=bid.getText().toString();
			AppGlobals.AppState.priceData=cInfo;
			Bundle bundle = new Bundle();
	        bundle.putParcelable("PRICEOBJECT", cInfo);
	        int globalCounter = AppGlobals.keyboardHeight;
	        
			final Intent intent = new Intent(getParent(), TradeStockOptionPMPOMDLiteActivity.class).putExtras(bundle);
			
			final ProgressDialog progressDialog = new LoadingDialog(getParent());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.Loading));
			progressDialog.show();
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					TabGroupActivity parent = (TabGroupActivity) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent();
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					parent.launchTab(AppConstants.ScreenNames.trade, intent);
				}
			}, 1000);
			}
		}
	}
	
	/**
	 * Restores the header for this screen: edit button shown, back hidden, search enabled unless
	 * editing, and the done text and title editor when editing is still set. It then starts a new
	 * index refresh timer; an exception anywhere is printed and the remaining steps are skipped.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
    		final Button editButton = (Button) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.editWatchlist);
    		editButton.setVisibility(View.VISIBLE);
    		final Button back = (Button) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.back);
			back.setVisibility(View.GONE);
			// Search stays disabled while editing, as toggleEditMode set it.
			WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.search_icon).setEnabled(!editing);
			if (editing) {
				editButton.setText(getString(R.string.done));
				((Activity) context).getParent().findViewById(R.id.txtTitle).setVisibility(View.GONE);
				((Activity) context).getParent().findViewById(R.id.editTitle).setVisibility(View.VISIBLE);
			}
        	refreshTimer = new Timer ("", true);
        	refreshTask = new TimerTask() {
            	public void run() {
                	indexHandler.sendMessage(new Message());
            	}
        	};
        
        	// First run after 10 s, then every 10 s; Timer.schedule uses fixed delay, so a late
        	// run pushes the next one back.
        	refreshTimer.schedule(refreshTask, 10000, 10000);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the header back: edit button hidden with its text reset, back shown, title shown,
	 * editor hidden; editing itself stays set. The timer is stopped here, so onResume must have
	 * created refreshTimer and refreshTask before this runs.
	 */
	@Override public void onPause() {
		super.onPause();
		final Button editButton = (Button) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.editWatchlist);
		editButton.setVisibility(View.GONE);
		final Button back = (Button) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		editButton.setText(getString(R.string.edit));
		((Activity) context).getParent().findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
		((Activity) context).getParent().findViewById(R.id.editTitle).setVisibility(View.GONE);
        // cancel ends the timer and its task, and purge then clears cancelled tasks from the
        // timer's queue.
        refreshTimer.cancel();
        refreshTask.cancel();
        refreshTimer.purge();
	}
	
	/**
	 * Repeats the header reset done in onPause but leaves the timer, which onPause already
	 * stopped.
	 */
	@Override
    public void onStop() {
		super.onStop();
		final Button editButton = (Button) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.editWatchlist);
		editButton.setVisibility(View.GONE);
		final Button back = (Button) WatchListViewPagerStockOptionPMPOMDLiteActivity.this.getParent().getParent().findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		editButton.setText(getString(R.string.edit));
		((Activity) context).getParent().findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
		((Activity) context).getParent().findViewById(R.id.editTitle).setVisibility(View.GONE);
    }
   
    /**
     * Saves the header title into the current list when a swipe moves and switches all page state
     * when a new page is selected; initPages attaches one instance to the pager and another to the
     * indicator.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// For any state but idle, the header's edited text is copied into the list at
			// currentPage and into its title view.
			if (state != ViewPager.SCROLL_STATE_IDLE) {
				WatchList list = (WatchList) AppGlobals.AppState.orderHistory.get(currentPage);
		    	list.name = ((EditText) ((Activity) context).getParent().findViewById(R.id.editTitle)).getText().toString();
				
				((TextView) ((Activity) context).getParent().findViewById(R.id.txtTitle)).setText(list.name);
			}
		}

		/**
		 * currentPage is set first because hideTableRow, hideDeleteButton and the tap handlers
		 * read it; loadPage then sets currentWatchList and subscribes, and startQuoteFeed rebinds
		 * mHandler to this page.
		 */
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			loadPage(position);
			startQuoteFeed(position);			
		}
	}
    
    /**
     * Serves the prepared views held in pageViews instead of inflating pages itself.
     */
    public class StockPagerAdapter extends PagerAdapter {
        public StockPagerAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // The count comes from orderHistory, not pageViews, so both must have the same size
            // when the pager asks; refreshPages resizes pageViews before calling
            // notifyDataSetChanged.
            return AppGlobals.AppState.orderHistory.size();
        }
        
        /**
         * Adds the prepared page view for the given position to the pager
         * and returns it as the key object of that page.
         */
        @Override
        public Object instantiateItem(View container, int position) {
        	((ViewPager) container).addView((View) pageViews.get(position),0);
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Remove the page view from the pager
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * A page view belongs to a key object when both are the same view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

	@Override
	public void finishUpdate(View container) {
	}
	
	@Override
    public int getItemPosition(Object object) {
        // When the data set changes, every page is treated as removed and instantiated again.
        return POSITION_NONE;
    }
	
	@Override
	public void startUpdate(View container) {
	}

	/**
	 * No pager state is saved, so restoreState has nothing to restore.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}  
    }
    
/**
 * Inner, non-static class, so each instance needs an activity as enclosing instance
 * (ResetColorTask supplies one through activity.super); getString in run resolves through that
 * activity.
 */
public abstract class TextColorTask implements Runnable {
    	
    	public int viewId;
    	public View view;
    	
    	public TextColorTask (View view, int viewId) {
    		this.viewId = viewId;
    		this.view = view;
    	}
    	
    	/**
    	 * Resets the label to record_font_color with the same RRGGBB-to-opaque conversion as
    	 * setLabelValue; view is the page, and findViewById finds the label by viewId inside it.
    	 */
    	@Override
    	public void run() {
    		((TextView) view.findViewById(viewId)).setTextColor(Integer.parseInt(getString(R.color.record_font_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
    	}
    }
}
