/*
 * Shows stock watch lists as pages of a ViewPager, one page per group in
 * AppGlobals.AppState.pendingList, each page a table whose rows are addressed as rows 1 to 15 and
 * filled from the group's entries. Start-up runs as a chain: onCreate builds the pages and asks
 * for index data, the first index callback asks for the watch list details, and that callback
 * reloads the current page, starts quotes and rebuilds all pages. Prices reach the rows either
 * through the handler made in bindQuoteUpdates or from stored entry values via updatePrices, and
 * both go through updatePriceText, which flashes an up or down colour for one second. Edit mode
 * shows per-row delete buttons whose dialog hands off to DeleteConfirmListener and comes back
 * through deleteWatchListAt, and leaving edit mode saves the list with an OrderStatusTask. A
 * daemon timer started in onResume and stopped in onPause refreshes the index panel every ten
 * seconds.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AShareEntry;
import unnamed.ContractInfo;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import com.hk.braneno.poemsMobileFX.Common.Constant;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.StockInfo;
import unnamed.WatchList;

/**
 * Watch list screen hosted inside a tab group. Each entry of AppGlobals.AppState.pendingList
 * gets one ViewPager page of up to 15 fixed rows. The back, edit and title widgets belong to the
 * grandparent activity and are shared with other screens, so this class shows and hides them on
 * every lifecycle change.
 */
public class WatchListViewPagerStockActivity extends BaseActivity {

	/**
	 * Pager that hosts one page view per group; its adapter is pagerAdapter.
	 */
	public ViewPager viewPager;
	public PageIndicator pageIndicator;
	/**
	 * Inflated page views, where page i shows group i of pendingList; the adapter holds its own
	 * copy, filled through setItems.
	 */
	public List pageViews;
	public PageAdapter pagerAdapter;
	/**
	 * Group last opened by loadPage; updatePrices draws its entries and DeleteConfirmListener
	 * reads its watchListId through getCurrentGroup.
	 */
	public WatchList currentGroup;
	public LinearLayout indexPanel;
	/**
	 * Most recent OrderStatusTask; the index, details, edit-save and delete flows all store their
	 * task here, and deleteWatchList reads the result of whatever task is stored here when it
	 * runs.
	 */
	public OrderStatusTask loadTask;
	/**
	 * Feed codes of the page filled or loaded last, each followed by ';'; loadPage and
	 * fillPageRows both clear and rebuild it.
	 */
	public String codeList = "";
	/**
	 * Main-thread handler that the refresh timer's thread messages so index refreshes touch views
	 * only on the main thread.
	 */
	public Handler uiHandler;
	public Timer refreshTimer;
	public TimerTask refreshTask;
	/**
	 * Index of the page currently shown; the row lookups in the click handlers, delete helpers and
	 * updatePrices all read it.
	 */
	public int pageIndex = 0;
	public TextView delayRemarkView;
	public Context hostContext;
	/**
	 * Handler that opens the FX trade screen from a "side;displayText" message; built in
	 * bindQuoteUpdates.
	 */
	public Handler tradeHandler;
	/**
	 * True while delete buttons and the title editor are shown; price and contract taps are
	 * ignored then.
	 */
	public boolean editMode = false;
	/**
	 * Makes buildIndexPanel request the watch list details only on its first run.
	 */
	public boolean firstLoad = true;


	/**
	 * Sets up the screen and starts the load chain. hostContext is the parent activity and the
	 * grandparent owns the shared back, edit, title and search widgets, so this activity runs only
	 * inside that two-level parent chain; without a parent, getParent() returns null and these
	 * lookups throw.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_hkstock);

		hostContext = this.getParent();
		Button back  = (Button) this.getParent().getParent().findViewById(R.id.back);
		back.setVisibility(View.GONE);

		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.watchList;

		// Create layout
		setupViews();

		//handle index panel
		Handler indexHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {	
				buildIndexPanel();
			}
		};
		// First indices request; its handler builds the index panel, and the first buildIndexPanel
		// run is what requests the watch list details, so reloadCurrentPage runs only after this
		// task and then the details task have reported back.
		loadTask = new OrderStatusTask("GetHKStockIndices", this.getParent(),  indexHandler, false);
		loadTask.execute(0);
		indexPanel = (LinearLayout) findViewById(R.id.indexPanel);


		// Created on the main thread, so messages sent by onResume's TimerTask from the timer
		// thread are handled here, where refreshIndices may touch views; onResume runs after
		// onCreate, so this handler exists before the timer first fires.
		uiHandler = new Handler() {
			public void handleMessage(Message msg) {
				refreshIndices();
			}
		};

	}

	/**
	 * Builds one page per stored group, attaches the adapter and indicator, reopens the last
	 * selected page, and loads its quotes.
	 */
	private void setupViews() {
		// pageViews is rebuilt from scratch; addPageView appends, so page i lines up with group i
		// only because groups are added in order from index 0.
		pageViews = new ArrayList();

		// With an empty pendingList no pages are added; loadPage(0) below then throws inside its
		// own try block, which prints the exception, and updatePrices draws nothing.
		int pageSize = AppGlobals.AppState.pendingList.size();

		// Add page views            
		for(int i=0; i<pageSize; ++i) {
			addPageView(i);
		}


		// The edit button lives in the grandparent; each click toggles edit mode for every page of
		// this screen.
		Button editWatchlist  = (Button) this.getParent().getParent().findViewById(R.id.editWatchlist);
		editWatchlist.setVisibility(View.VISIBLE);

		final Button back  = (Button) this.getParent().getParent().findViewById(R.id.back);
		back.setVisibility(View.GONE);

		editWatchlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleEditMode(editWatchlist);
			}    		
		});

		// The adapter keeps a copy of the page list, so setItems has to be called again whenever
		// pageViews changes, as refreshAllPages does.
		pagerAdapter = new PageAdapter();

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);            
		pagerAdapter.setItems(pageViews);

		//Get maxRetry value 
		int goToPage = AppGlobals.AppState.maxRetry;       
		// AppState.maxRetry is used here as the remembered page index: onPageSelected writes it
		// and this reads it, so returning to the screen reopens the last selected group.
		viewPager.setCurrentItem(goToPage);
		// the pager keeps the page within the lists there are
		pageIndex = viewPager.getCurrentItem();
		// Page changes are heard both from the pager and from the indicator below, each through
		// its own PageChangeListener instance.
		viewPager.setOnPageChangeListener(new PageChangeListener());        

		CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.pageIndicator);
		pageIndicator = indicator;
		indicator.setOnPageChangeListener(new PageChangeListener());
		indicator.setViewPager(viewPager);
		indicator.setBackgroundColor(0xFF4D4D4D);
		indicator.setPageColor(android.graphics.Color.GRAY);
		indicator.setFillColor(0x880022FF);

		// Init stocklist
		loadPage(pageIndex);
		// loadPage has just set currentGroup, codeList and the title for this page and opened its
		// quote connection; bindQuoteUpdates must receive the same index so its handler updates
		// that page.
		this.bindQuoteUpdates(pageIndex); //Page 1st load

		delayRemarkView = (TextView) findViewById(R.id.delayRemark);                
		// advanceFlag "1" selects live quotes and hides the delay remark; any other value draws
		// the stored entry prices and shows the remark. equals is called on the flag, so it must
		// not be null here.
		if(AppGlobals.AppState.advanceFlag.equals("1")){
			delayRemarkView.setVisibility(View.GONE);
		} else{
			updatePrices();
			delayRemarkView.setVisibility(View.VISIBLE);
		}     


	}


	/**
	 * Builds two handlers. The quote handler expects msg.obj as text "feedCode;price" and msg.arg1
	 * as one of the bid, ask, day low or day high FIDs; other ids are ignored. It compares the
	 * feed code with the hidden feed-code labels of rows 1 to 15 in order and updates only the
	 * first row that matches. The parameter shadows the pageIndex field, and each call replaces
	 * mHandler with one bound to the given page, so callers rebind whenever the page changes.
	 */
	private void bindQuoteUpdates(final int pageIndex) {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				
				try {
					// Example: msg.obj "X;12.34" splits into ["X", "12.34"]; text without ';'
					// yields one element, and reading dataFeedList[1] then throws an index
					// exception that the catch below prints.
					String[] dataFeedList =  msg.obj.toString().split(";");


					// The page comes from the captured index, not the current pageIndex field, so
					// the handler keeps writing to the page it was built for.
					List list = pageViews;
					LinearLayout view = (LinearLayout) list.get(pageIndex);
					int pageSize = view.getChildCount();
					//case msg.obj (dataFeedCode) equals to current screen label field, update the displaying price 
					for(int i=0; i<pageSize; ++i) {

						// Codes are compared with the text bindRow put in the label; a row hidden
						// by hideTableRow keeps its old code and can still match.
						if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode01)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid01, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk01, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO01, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI01, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode02)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid02, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk02, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO02, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI02, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode03)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid03, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk03, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO03, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI03, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode04)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid04, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk04, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO04, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI04, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode05)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid05, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk05, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO05, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI05, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode06)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid06, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk06, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO06, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI06, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode07)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid07, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk07, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO07, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI07, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode08)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid08, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk08, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO08, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI08, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode09)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid09, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk09, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO09, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI09, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode10)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid10, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk10, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO10, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI10, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode11)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid11, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk11, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO11, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI11, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode12)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid12, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk12, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO12, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI12, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode13)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid13, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk13, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO13, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI13, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode14)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid14, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk14, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO14, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI14, dataFeedList[1]);
								break;
							}

						}else if(dataFeedList[0].equals(((TextView) view.findViewById(R.id.labelFeedCode15)).getText())){
							switch (msg.arg1) {
							case Constant.FID.HKStock.FID_BID_PRICE:
								updatePriceText(view, R.id.labelBid15, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_ASK_PRICE:
								updatePriceText(view, R.id.labelAsk15, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_LOW:
								updatePriceText(view, R.id.labelLO15, dataFeedList[1]);
								break;
							case Constant.FID.HKStock.FID_DAY_HIGH:
								updatePriceText(view, R.id.labelHI15, dataFeedList[1]);
								break;
							}

						}	            		
					}
				} catch (Exception e) {
					// Any parse or lookup failure, such as a missing price part or a label id
					// absent from the page, is printed and the message dropped.
					e.printStackTrace();
				}

			}
		};

		// Expects msg.obj as "side;displayText" with a numeric side, packs both into a
		// ContractInfo under "PRICEOBJECT" and opens the FX trade screen in the parent's trade
		// tab. A non-numeric side makes Integer.parseInt throw, and this handler catches nothing.
		tradeHandler = new Handler(){
			public void handleMessage(Message msg) {
				String side = "";
				String displayText = "";

				Intent intent = new Intent(WatchListViewPagerStockActivity.this.getParent(),TradeFXActivity.class);

				// The parent must be a TabGroupActivity; the cast throws for any other parent.
				TabGroupActivity parentActivity = (TabGroupActivity)WatchListViewPagerStockActivity.this.getParent();					

				Bundle activityBundle = new Bundle();
				ContractInfo contract = new ContractInfo();

				String[] objList = ((String) msg.obj).split(";");

				side = objList[0];
				displayText = objList[1];
				contract.side = Integer.parseInt(side);
				contract.displayText = displayText;

				// Before starting, save the object...
				activityBundle.putParcelable("PRICEOBJECT", contract);
				intent.putExtras(activityBundle);
				parentActivity.launchTab(AppConstants.ScreenNames.trade, intent);

			};
		};
	}


	// Rebuild the rows of every page from the stored watch lists
	private void refreshAllPages() {
		// When the session is locked, the grandparent gets the session-expired handling first; the
		// rebuild below still runs.
		if (AppGlobals.AppState.isLocked == true) {
			AppUtils.handleSessionExpired(this.getParent().getParent());
		}		
		// One page per group, also for groups loaded after the pages were built
		ArrayList groups = AppGlobals.AppState.pendingList;
		// Pages are trimmed or added until their count equals the group count, which covers groups
		// loaded after setupViews. Example: 3 pages and 5 groups adds pages 3 and 4; 5 pages and 2
		// groups removes pages 4, 3 and 2. A null list leaves the pages as they are.
		while(groups != null && pageViews.size() > groups.size()) {
			pageViews.remove(pageViews.size() - 1);
		}
		while(groups != null && pageViews.size() < groups.size()) {
			addPageView(pageViews.size());
		}
		// pageIndex is pulled back onto the last page when groups went away; example: pageIndex 4
		// with 2 pages becomes 1, and with no pages it becomes 0.
		if(pageIndex >= pageViews.size()) {
			pageIndex = Math.max(pageViews.size() - 1, 0);
		}
		int pageSize = pageViews.size();
		// Every row of every page is hidden first, so rows for entries that no longer exist stay
		// hidden once fillPageRows shows only rows 1 to n for a group of n entries.
		hideEmptyRows();
		// Each fillPageRows call rewrites codeList and the shared titles, so after this loop they
		// belong to the last page.
		for(int i=0; i<pageSize; ++i) {            	
			fillPageRows( (View)pageViews.get(i) , i);
		}
		// Filling the current page once more leaves codeList and the shared title with the current
		// group, which the delayed quote request after an edit reads.
		if(!pageViews.isEmpty())
			fillPageRows((View)pageViews.get(pageIndex), pageIndex);
		// The adapter's copy is replaced, and notifyDataSetChanged rebuilds every page because
		// getItemPosition answers POSITION_NONE.
		pagerAdapter.setItems(pageViews);
	}

	/**
	 * Runs from HKStockDeleteResultHandler once the delete task reports back. A positive number in
	 * loadTask.result counts as success, so the delete task must still be the one stored in
	 * loadTask. On success only the row and its delete button on the current page are hidden; the
	 * group's entries are not changed here, and index is the 0-based row passed to the dialog.
	 */
	private void deleteWatchList(int index) {
		if (AppGlobals.AppState.isLocked == true) {
			AppUtils.handleSessionExpired(this.getParent().getParent());
		}			
		// The result is cast to String, so a task result of another type throws a
		// ClassCastException here.
		if(AppUtils.isPositiveNumber((String)loadTask.result)){
			Toast.makeText(hostContext, getString(R.string.deleteWatchListSuccess), Toast.LENGTH_LONG).show();
			hideTableRow(index);
			hideDeleteButton(index);
		}else{
			AppUtils.showMessageDialog(getString(R.string.deleteWatchListFail), hostContext);
		}

	}


	/**
	 * Runs when the watch list details arrive after the first index load. It reloads and rebinds
	 * the current page, restarts its quotes, and then rebuilds every page from the new data; any
	 * exception is printed and the remaining steps are skipped.
	 */
	private void reloadCurrentPage() {        
		try {        
			if (AppGlobals.AppState.isLocked == true) {
				AppUtils.handleSessionExpired(this.getParent().getParent());
			}	
			loadPage(pageIndex);
			this.bindQuoteUpdates(pageIndex);
			delayRemarkView = (TextView) findViewById(R.id.delayRemark);        
			if(AppGlobals.AppState.advanceFlag.equals("1")){
				// Requests live quotes for codeList 500 ms later. The codes are taken now, before
				// refreshAllPages rewrites codeList.
				startConnectionThreadLater(codeList, "HKStock", true);
				delayRemarkView.setVisibility(View.GONE);                    
			} else {
				updatePrices();
				delayRemarkView.setVisibility(View.VISIBLE);
			}			

			// refreshAllPages runs last so it can replace pages and codeList after the quote
			// request above has taken its codes.
			refreshAllPages();
		} catch (Exception e) {
			e.printStackTrace();
		}        
	}

	/**
	 * Inflates a fresh page with a null root, so the view has no parent until the adapter adds it
	 * to the pager. The parameter shadows the pageIndex field and must equal pageViews.size(),
	 * because fillPageRows reads that group of pendingList and the page is appended at the end.
	 */
	private void addPageView(int pageIndex) {
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.watchlist_hkstock, null);

		fillPageRows(view, pageIndex);
		pageViews.add(view);
	}

	/**
	 * Hides every row of every page, whatever it shows; callers then re-show the used rows with
	 * fillPageRows. rowId maps table child positions 1 to 15 onto tableRow01 to tableRow15.
	 */
	private void hideEmptyRows(){
		Iterator<View> iterator = pageViews.iterator();
		int rowId = 0;

		while(iterator.hasNext()){
			View pageView = (View)iterator.next();
			TableLayout watchlistTable = (TableLayout)pageView.findViewById(R.id.page_watchlist);         
			int rowCount = watchlistTable.getChildCount();
			int rowIndex;             
			View rowView = null;
			for(rowIndex=0; rowIndex< rowCount; ++rowIndex) {           
				rowId = rowIndex + 1;                
				// Default used when rowId is above 15, so rowView is never left null by the
				// switch.
				rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow01);

				switch(rowId) {
				case 1:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow01);
					break;
				case 2:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow02);
					break;
				case 3:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow03);
					break;
				case 4:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow04);
					break;
				case 5:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow05);
					break;
				case 6:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow06);
					break;
				case 7:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow07);
					break;
				case 8:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow08);
					break;
				case 9:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow09);
					break;
				case 10:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow10);
					break;
				case 11:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow11);
					break;
				case 12:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow12);
					break;
				case 13:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow13);
					break;
				case 14:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow14);
					break;
				case 15:
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow15);
					break;
				}
				//Hide empty rows.
				rowView.setVisibility(View.GONE);
				
			}  
		}  
	}

	// Hide watchlist table row
	private void hideTableRow(int row){
		// row is 0-based as passed from the delete dialog: row 0 hides tableRow01 and row 14 hides
		// tableRow15, other values do nothing, and only the page at pageIndex is touched.
		switch (row+1){         
		case 1: ((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow01).setVisibility(View.GONE);        	
		break;  
		case 2: ((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow02).setVisibility(View.GONE);
		break;
		case 3: ((TableRow)((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow03)).setVisibility(View.GONE);      	
		break;  
		case 4: ((TableRow)((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow04)).setVisibility(View.GONE);
		break;
		case 5: ((TableRow)((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow05)).setVisibility(View.GONE);      	
		break;  
		case 6: ((TableRow)((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow06)).setVisibility(View.GONE);
		break;
		case 7: ((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow07).setVisibility(View.GONE);      	
		break;  
		case 8: ((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow08).setVisibility(View.GONE);
		break;
		case 9: ((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow09).setVisibility(View.GONE);      	
		break;  
		case 10: ((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow10).setVisibility(View.GONE);
		break;
		case 11: ((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow11).setVisibility(View.GONE);      	
		break;  
		case 12: ((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow12).setVisibility(View.GONE);
		break;
		case 13: ((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow13).setVisibility(View.GONE);      	
		break;  
		case 14: ((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow14).setVisibility(View.GONE);
		break;
		case 15: ((View)pageViews.get(pageIndex)).findViewById(R.id.tableRow15).setVisibility(View.GONE);      	
		break;        
		}        
	}

	// Hide the delete button of one row on the current page
	private void hideDeleteButton(int row){
		// Same 0-based mapping as hideTableRow, reaching the btnDelete inside frameRow01 to
		// frameRow15 of the current page.
		switch (row+1){         
		case 1: ((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow01)).findViewById(R.id.btnDelete).setVisibility(View.GONE);        	
		break;  
		case 2: ((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow02)).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		break;
		case 3: ((Button)((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow03)).findViewById(R.id.btnDelete)).setVisibility(View.GONE);    	
		break;  
		case 4: ((Button)((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow04)).findViewById(R.id.btnDelete)).setVisibility(View.GONE);
		break;
		case 5: ((Button)((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow05)).findViewById(R.id.btnDelete)).setVisibility(View.GONE);    	
		break;  
		case 6: ((Button)((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow06)).findViewById(R.id.btnDelete)).setVisibility(View.GONE);
		break;
		case 7: ((Button)((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow07)).findViewById(R.id.btnDelete)).setVisibility(View.GONE);    	
		break;  
		case 8: ((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow08)).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		break;
		case 9: ((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow09)).findViewById(R.id.btnDelete).setVisibility(View.GONE);    	
		break;  
		case 10: ((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow10)).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		break;
		case 11: ((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow11)).findViewById(R.id.btnDelete).setVisibility(View.GONE);    	
		break;  
		case 12: ((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow12)).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		break;
		case 13: ((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow13)).findViewById(R.id.btnDelete).setVisibility(View.GONE);    	
		break;  
		case 14: ((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow14)).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		break;
		case 15: ((View)((View)pageViews.get(pageIndex)).findViewById(R.id.frameRow15)).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		break;        
		}        
	}


	/**
	 * Makes the given page current: sets currentGroup, writes the group name into both shared
	 * title widgets, rebuilds codeList from the entries and opens the quote connection for
	 * currentProduct with those codes. An out-of-range page throws at get before currentGroup
	 * changes; the exception is printed and nothing else is done.
	 */
	private void loadPage(int page) {
		try {
			// Cleared first so codeList ends holding only this group's codes.
			this.codeList = "";
			ArrayList list = AppGlobals.AppState.pendingList;			
			WatchList group = (WatchList) list.get(page);

			//for retrieving price from delay
			currentGroup = group;

			TextView title = (TextView) this.getParent().getParent().findViewById(R.id.txtTitle);
			title.setText(group.name);
			EditText editTitle = (EditText) this.getParent().getParent().findViewById(R.id.editTitle);
			editTitle.setText(group.name);


			ArrayList items = group.entries;

			if(items != null) {
				int itemSize = items.size();                
				for(int j=0; j<itemSize; ++j) {                	
					AShareEntry item = (AShareEntry)items.get(j);

					// Each code is followed by ';', so entries "A" and "B" give "A;B;", and a
					// group with no entries leaves "".
					codeList += item.feedCode + ";";
				}
			}     
			// The connection is opened even when the group has no entries and codeList is empty.
			this.startConnectionThread(this.codeList, AppGlobals.AppState.currentProduct, true);
		} catch (Exception e) {
			e.printStackTrace();
		}        
	}
	/**
	 * Shows and labels rows 1 to n of pageView for the n entries of group pageNum, rewriting
	 * codeList and the shared titles as side effects. Rows past n keep their earlier visibility,
	 * which is why refreshAllPages hides all rows first.
	 */
	private void fillPageRows(View pageView, int pageNum) {
		codeList = "";

		ArrayList list = AppGlobals.AppState.pendingList;
		// A null pendingList shows an error dialog on the host's parent and leaves the screen
		// instead of filling rows.
		if(list == null) {
			AppUtils.showMessageDialog(getString(R.string.unknown_fail_zh), ((Activity)hostContext).getParent());
			this.onBackPressed();
			return;
		}			

		// pageNum must be a valid index of pendingList; get throws otherwise, and with no try
		// block here the exception reaches the caller.
		WatchList group = (WatchList) list.get(pageNum);

		if (group != null){
			TextView title = (TextView) this.getParent().getParent().findViewById(R.id.txtTitle);
			title.setText(group.name);

			EditText editTitle = (EditText) this.getParent().getParent().findViewById(R.id.editTitle);
			editTitle.setText(group.name);

			ArrayList items = group.entries;

			if(items != null) {
				int itemSize = items.size();                
				int rowId = 0;                
				View rowView;

				for(int j=0; j<itemSize; ++j) {                	
					AShareEntry item = (AShareEntry)items.get(j);
					// Every entry adds its code, including those past the 15th, though only the
					// first 15 get a row.
					codeList += item.feedCode + ";";
					++rowId;

					// rowId counts from 1, so entry j lands in row j + 1; entries past 15 match no
					// case.
					switch(rowId) {
					case 1:        
						//Show rows
						rowView = pageView.findViewById(R.id.tableRow01);
						rowView.setVisibility(View.VISIBLE);

						bindRow(pageView, R.id.labelCode01, R.id.labelFeedCode01, item);

						break;
					case 2:
						rowView = pageView.findViewById(R.id.tableRow02);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode02, R.id.labelFeedCode02, item);

						break;
					case 3:
						rowView = pageView.findViewById(R.id.tableRow03);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode03, R.id.labelFeedCode03, item);

						break;
					case 4:
						rowView = pageView.findViewById(R.id.tableRow04);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode04, R.id.labelFeedCode04, item);

						break;
					case 5:
						rowView = pageView.findViewById(R.id.tableRow05);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode05, R.id.labelFeedCode05, item);

						break;
					case 6:
						rowView = pageView.findViewById(R.id.tableRow06);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode06, R.id.labelFeedCode06, item);

						break;
					case 7:
						rowView = pageView.findViewById(R.id.tableRow07);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode07, R.id.labelFeedCode07, item);

						break;
					case 8:
						rowView = pageView.findViewById(R.id.tableRow08);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode08, R.id.labelFeedCode08, item);

						break;
					case 9:
						rowView = pageView.findViewById(R.id.tableRow09);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode09, R.id.labelFeedCode09, item);

						break;
					case 10:
						rowView = pageView.findViewById(R.id.tableRow10);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode10, R.id.labelFeedCode10, item);

						break;
					case 11:
						rowView = pageView.findViewById(R.id.tableRow11);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode11, R.id.labelFeedCode11, item);

						break;
					case 12:
						rowView = pageView.findViewById(R.id.tableRow12);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode12, R.id.labelFeedCode12, item);

						break;
					case 13:
						rowView = pageView.findViewById(R.id.tableRow13);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode13, R.id.labelFeedCode13, item);

						break;
					case 14:
						rowView = pageView.findViewById(R.id.tableRow14);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode14, R.id.labelFeedCode14, item);

						break;
					case 15:
						rowView = pageView.findViewById(R.id.tableRow15);
						rowView.setVisibility(View.VISIBLE);
						bindRow(pageView, R.id.labelCode15, R.id.labelFeedCode15, item);

						break;
					}                   
				}
			}
		}
	}


	/**
	 * Adapter over its own list of page views using the View-based PagerAdapter callbacks; it
	 * keeps no saved state.
	 */
	public class PageAdapter extends PagerAdapter {
		public List items = new ArrayList();

		/**
		 * Removes the page view from the pager so instantiateItem can add the same view again
		 * later.
		 */
		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager)view).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			// The count comes from the adapter's copy, so it changes only through setItems.
			return items.size();
		}

		/**
		 * POSITION_NONE makes the pager drop and rebuild every page on
		 * notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object) {
			// always treat pages as changed
			return POSITION_NONE;
		}

		/**
		 * Pages are added at child index 0 and returned as their own key, so isViewFromObject can
		 * match a child against a key by identity.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView((View) items.get(position), 0);
			return items.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no adapter state; the pages are rebuilt from pendingList
			// instead.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		/**
		 * Copies the given list, so later changes to pageViews reach the pager only when setItems
		 * is called again; notifyDataSetChanged then rebuilds the pages.
		 */
		public void setItems(List items) {
			this.items.clear();
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the shared title in step with the pages and reloads quotes when another page is
	 * selected.
	 */
	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		/**
		 * When a drag or settle starts, the title editor's text is saved into the group at the
		 * page still current, before onPageSelected moves pageIndex; example: editing page 0's
		 * title and swiping to page 1 stores the text as group 0's name.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state != ViewPager.SCROLL_STATE_IDLE) {
				ArrayList list = AppGlobals.AppState.pendingList;
				WatchList group = (WatchList) list.get(pageIndex);
				// The title widgets are found through hostContext's parent, the same grandparent
				// used elsewhere.
				EditText editTitle = (EditText) ((Activity)hostContext).getParent().findViewById(R.id.editTitle);
				group.name = editTitle.getText().toString();

				TextView title = (TextView) ((Activity)hostContext).getParent().findViewById(R.id.txtTitle);
				title.setText(group.name);
			}
		}                

		/**
		 * Order matters: pageIndex and maxRetry change first, loadPage then sets currentGroup and
		 * codeList for the new page, and bindQuoteUpdates rebinds the quote handler to it.
		 */
		@Override
		public void onPageSelected(int position) {

			pageIndex = position;
			//Save the index for later retrieval
			AppGlobals.AppState.maxRetry = position;                 
			loadPage(position);

			bindQuoteUpdates(position);
			//The following determine whether the ask, bid, LD and HD need to float and color
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					// Runs 50 ms later on the main thread: with the advance flag and at least one
					// code, live quotes are requested for codeList, otherwise updatePrices draws
					// the stored entry prices.
					if(AppGlobals.AppState.advanceFlag.equals("1") && !codeList.equals("")){
						startConnectionThread(codeList, AppGlobals.AppState.currentProduct, true);
					}else{

						updatePrices();
					}                                     
				}
			}, 50);


		}
	}

	/**
	 * Draws the stored bid, ask, low and high of each entry of currentGroup into rows 1 to 15 of
	 * the page at pageIndex; entries past 15 are skipped. currentGroup and pageIndex must describe
	 * the same page, which holds after loadPage(pageIndex). An empty page list, a null
	 * currentGroup or null entries draws nothing.
	 */
	public final void updatePrices() {  
		int pages = pageViews.size();

		if(pageViews != null && !pageViews.isEmpty()) {
			LinearLayout layout = (LinearLayout) pageViews.get(pageIndex);
			if(this.currentGroup != null) {
				ArrayList items = this.currentGroup.entries;

				if(items != null) {
					int itemSize = items.size();
					AShareEntry item;                
					int rowIndex = 0; 
					for(int j=0; j<itemSize; ++j) { 
						item = (AShareEntry)items.get(j);
						++rowIndex;

						switch(rowIndex) {
						case 1:                	
							// Every value goes through updatePriceText, so a stored price that
							// differs from the one shown flashes its colour too.
							updatePriceText(layout, R.id.labelBid01, item.bid);
							updatePriceText(layout, R.id.labelAsk01, item.ask);
							updatePriceText(layout, R.id.labelLO01, item.low);
							updatePriceText(layout, R.id.labelHI01, item.high);
							break;
						case 2:
							updatePriceText(layout, R.id.labelBid02, item.bid);
							updatePriceText(layout, R.id.labelAsk02, item.ask);
							updatePriceText(layout, R.id.labelLO02, item.low);
							updatePriceText(layout, R.id.labelHI02, item.high);
							break;
						case 3:
							updatePriceText(layout, R.id.labelBid03, item.bid);
							updatePriceText(layout, R.id.labelAsk03, item.ask);
							updatePriceText(layout, R.id.labelLO03, item.low);
							updatePriceText(layout, R.id.labelHI03, item.high);
							break;
						case 4:
							updatePriceText(layout, R.id.labelBid04, item.bid);
							updatePriceText(layout, R.id.labelAsk04, item.ask);
							updatePriceText(layout, R.id.labelLO04, item.low);
							updatePriceText(layout, R.id.labelHI04, item.high);
							break;
						case 5:
							updatePriceText(layout, R.id.labelBid05, item.bid);
							updatePriceText(layout, R.id.labelAsk05, item.ask);
							updatePriceText(layout, R.id.labelLO05, item.low);
							updatePriceText(layout, R.id.labelHI05, item.high);
							break;
						case 6:
							updatePriceText(layout, R.id.labelBid06, item.bid);
							updatePriceText(layout, R.id.labelAsk06, item.ask);
							updatePriceText(layout, R.id.labelLO06, item.low);
							updatePriceText(layout, R.id.labelHI06, item.high);
							break;
						case 7:
							updatePriceText(layout, R.id.labelBid07, item.bid);
							updatePriceText(layout, R.id.labelAsk07, item.ask);
							updatePriceText(layout, R.id.labelLO07, item.low);
							updatePriceText(layout, R.id.labelHI07, item.high);
							break;
						case 8:
							updatePriceText(layout, R.id.labelBid08, item.bid);
							updatePriceText(layout, R.id.labelAsk08, item.ask);
							updatePriceText(layout, R.id.labelLO08, item.low);
							updatePriceText(layout, R.id.labelHI08, item.high);
							break;
						case 9:
							updatePriceText(layout, R.id.labelBid09, item.bid);
							updatePriceText(layout, R.id.labelAsk09, item.ask);
							updatePriceText(layout, R.id.labelLO09, item.low);
							updatePriceText(layout, R.id.labelHI09, item.high);
							break;
						case 10:
							updatePriceText(layout, R.id.labelBid10, item.bid);
							updatePriceText(layout, R.id.labelAsk10, item.ask);
							updatePriceText(layout, R.id.labelLO10, item.low);
							updatePriceText(layout, R.id.labelHI10, item.high);
							break;
						case 11:
							updatePriceText(layout, R.id.labelBid11, item.bid);
							updatePriceText(layout, R.id.labelAsk11, item.ask);
							updatePriceText(layout, R.id.labelLO11, item.low);
							updatePriceText(layout, R.id.labelHI11, item.high);
							break;
						case 12:
							updatePriceText(layout, R.id.labelBid12, item.bid);
							updatePriceText(layout, R.id.labelAsk12, item.ask);
							updatePriceText(layout, R.id.labelLO12, item.low);
							updatePriceText(layout, R.id.labelHI12, item.high);
							break;
						case 13:
							updatePriceText(layout, R.id.labelBid13, item.bid);
							updatePriceText(layout, R.id.labelAsk13, item.ask);
							updatePriceText(layout, R.id.labelLO13, item.low);
							updatePriceText(layout, R.id.labelHI13, item.high);
							break;
						case 14:
							updatePriceText(layout, R.id.labelBid14, item.bid);
							updatePriceText(layout, R.id.labelAsk14, item.ask);
							updatePriceText(layout, R.id.labelLO14, item.low);
							updatePriceText(layout, R.id.labelHI14, item.high);
							break;
						case 15:
							updatePriceText(layout, R.id.labelBid15, item.bid);
							updatePriceText(layout, R.id.labelAsk15, item.ask);
							updatePriceText(layout, R.id.labelLO15, item.low);
							updatePriceText(layout, R.id.labelHI15, item.high);
							break;
						}
					}
				}
			}
		}        
	}

	/**
	 * Flips edit mode for all pages. Leaving it saves the title text into the current group, hides
	 * every delete button, re-enables search and sends the lists with an
	 * "UpdateHKStockClientWatchlist" task. Entering it swaps the title for its editor, shows
	 * delete buttons on visible rows only and disables search. editMode is flipped after the page
	 * loop, so the loop acts on the old value.
	 */
	public void toggleEditMode(Button editWatchlist) {

		Iterator<View> iterator = pageViews.iterator();

		while(iterator.hasNext()) {
			View pageView = (View)iterator.next();
			TableLayout watchlistTable = (TableLayout)pageView.findViewById(R.id.page_watchlist);

			int rowCount = watchlistTable.getChildCount();


			if(editMode) {
				editWatchlist.setText(getString(R.string.edit));
				// The title text is saved into the current group once per page; each pass writes
				// the same text.
				WatchList group = (WatchList) AppGlobals.AppState.pendingList.get(pageIndex);
				EditText editTitle = (EditText) ((Activity)hostContext).getParent().findViewById(R.id.editTitle);
				TextView title = (TextView) ((Activity)hostContext).getParent().findViewById(R.id.txtTitle);
				group.name = editTitle.getText().toString();

				title.setText(group.name);
				title.setVisibility(View.VISIBLE);
				editTitle.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// The soft keyboard opened for the title editor is closed when editing ends.
				imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);

				for(int rowIndex=0; rowIndex< rowCount; ++rowIndex) {
					((Button)watchlistTable.getChildAt(rowIndex).findViewById(R.id.btnDelete)).setVisibility(View.GONE);                	

				}

			} else {
				editWatchlist.setText(getString(R.string.done));
				TextView title = (TextView) ((Activity)hostContext).getParent().findViewById(R.id.txtTitle);
				title.setVisibility(View.GONE);

				EditText editTitle = (EditText) ((Activity)hostContext).getParent().findViewById(R.id.editTitle);
				editTitle.setVisibility(View.VISIBLE);


				for(int rowIndex=0; rowIndex< rowCount; ++rowIndex) {        	
					View rowButton;
					View rowView;
					rowButton = (Button)watchlistTable.getChildAt(rowIndex).findViewById(R.id.btnDelete);
					// rowView starts at row 1 before the switch, as in hideEmptyRows, so a table
					// child past 15 would be judged by row 1's visibility.
					rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow01);
					int rowIndex1 = rowIndex + 1;
					switch(rowIndex1) {
					case 1:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow01);
						break;
					case 2:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow02);
						break;
					case 3:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow03);
						break;
					case 4:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow04);
						break;
					case 5:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow05);
						break;
					case 6:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow06);
						break;
					case 7:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow07);
						break;
					case 8:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow08);
						break;
					case 9:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow09);
						break;
					case 10:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow10);
						break;
					case 11:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow11);
						break;
					case 12:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow12);
						break;
					case 13:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow13);
						break;
					case 14:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow14);
						break;
					case 15:
						rowView = (TableRow)watchlistTable.findViewById(R.id.tableRow15);
						break;
					}

					// Only rows shown by fillPageRows get a visible delete button; buttons of
					// hidden rows keep the visibility they already had.
					if(rowView.getVisibility() == View.VISIBLE) {
						rowButton.setVisibility(View.VISIBLE);
					}

					// position is the 0-based row index; the click reads pendingList and pageIndex
					// at click time, so the entry comes from whichever page is current then.
					// Example: tapping the third row's button on page 1 opens the dialog for entry
					// 2 of group 1.
					final int position = rowIndex;                	
					rowButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {                		
							ArrayList list = AppGlobals.AppState.pendingList;
							WatchList group = (WatchList) list.get(pageIndex);
							AShareEntry entry = (AShareEntry) group.entries.get(position);
							showDeleteDialog(hostContext, entry, position);
						}    		
					});
				}
			}   
		}                

		if(editMode) {
			editMode = false;            
			//Enable app search button
			this.getParent().getParent().findViewById(R.id.search_icon).setEnabled(true);

			// After the save task reports, all pages are rebuilt and, 50 ms later, quotes restart
			// for the codeList refreshAllPages left, which belongs to the current page.
			Handler successEdit = new Handler()
			{
				@Override
				public void handleMessage(Message msg) {
					
					refreshAllPages();                   
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {						

							if(AppGlobals.AppState.advanceFlag.equals("1") && !codeList.equals("")){        						
								startConnectionThread(codeList, AppGlobals.AppState.currentProduct, true); 
							} else {

								updatePrices();
							}        					
						}
					}, 50);          	
				}
			};               

			// loadTask now points to the save task, replacing any earlier task stored there.
			loadTask = new OrderStatusTask("UpdateHKStockClientWatchlist", this.getParent(),  successEdit, true);
			loadTask.execute(0);            
		} else {
			// Entering edit mode sends nothing to the server; only leaving it saves.
			editMode = true;	      
			//Disable app search button
			this.getParent().getParent().findViewById(R.id.search_icon).setEnabled(false);
		}        

	}

	// Set code and code feed
	public final void bindRow(View view, int labelTextId, int codeFeedTextId, AShareEntry item) {
		// The hidden feed-code label holds item.feedCode, which quote matching and the click
		// handlers read back. The visible label gets market, name and currency joined by single
		// spaces, and the click handlers take the market from its first two characters.
		TextView ccyTextView = (TextView) view.findViewById(codeFeedTextId);
		ccyTextView.setText(item.feedCode + "");

		ccyTextView = (TextView) view.findViewById(labelTextId);
		ccyTextView.setText(item.market + " " + item.name + " " + item.currency);

	}

	/**
	 * Shows priceText in the label and, when the old and new text both parse as numbers and
	 * differ, sets the up or down colour and posts a reset to the normal colour 1000 ms later.
	 * Equal prices or non-numeric text change only the text. The old text is read before it is
	 * replaced, so this order of steps is required.
	 */
	private void updatePriceText(View view, int textId, String priceText) {
		TextView paxTextView = (TextView) view.findViewById(textId);

		// Flash the up/down colour when both old and new prices are numeric
		if(AppUtils.isDouble(paxTextView.getText().toString()) && AppUtils.isDouble(priceText)){

			double newPrice = Double.valueOf(priceText);
			double oldPrice = Double.valueOf(paxTextView.getText().toString());

			if(newPrice > oldPrice){
				// The colour resource is read as text; the code skips its first three characters,
				// parses six hex digits and subtracts 0x1000000, which sets the top byte to FF.
				// Example: digits 00C000 give 49152 - 16777215 - 1 = -16728064, the int
				// 0xFF00C000.
				paxTextView.setTextColor(Integer.parseInt(getString(R.color.up_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
			}else if(newPrice < oldPrice){
				paxTextView.setTextColor(Integer.parseInt(getString(R.color.down_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
			}

			if((newPrice < oldPrice) || (newPrice > oldPrice)){
				// Every change posts its own reset, so several quick changes queue several resets,
				// and the first one to run restores the normal colour.
				new Handler().postDelayed(new DelayedPriceColorReset(this, view, textId), 1000);
			}
		}
		paxTextView.setText(priceText);
	}

	/**
	 * Base for the delayed colour reset. As an inner class it needs an enclosing activity, so
	 * DelayedPriceColorReset invokes its constructor through activity.super. run looks the label
	 * up again inside view and applies record_font_color with the same text-to-colour conversion
	 * as updatePriceText.
	 */
	public abstract class PriceColorReset implements Runnable {

		public View view;
		public int textId;

		public PriceColorReset(View view, int textId) {
			this.textId = textId;
			this.view = view;
		}

		@Override
		public void run() {
			TextView textView = (TextView) this.view.findViewById(this.textId);
			textView.setTextColor(Integer.parseInt(getString(R.color.record_font_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
		}

	}

	/**
	 * Opens the trade screen for the tapped contract row and ignores taps in edit mode. The row's
	 * feed code becomes feedCode, code is that value with either feed prefix removed, and the
	 * first two characters of the visible label become market; side is always 1 and price null. A
	 * view id matching no case falls back to row 1.
	 */
	public void onContractClick(View v) {
		if(editMode){
			return;
		}		
		View watchlistTable = (View) pageViews.get(pageIndex);
		TextView priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid01);
		int side = 1;
		TextView tempTxtView1 = null;
		TextView tempTxtView2 = null;
		tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode01);
		tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode01);

		switch(v.getId()) {
		case R.id.Contract01:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode01);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode01);
			break;
		case R.id.Contract02:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode02);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode02);
			break;
		case R.id.Contract03:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode03);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode03);
			break;
		case R.id.Contract04:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode04);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode04);
			break;
		case R.id.Contract05:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode05);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode05);
			break;
		case R.id.Contract06:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode06);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode06);
			break;
		case R.id.Contract07:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode07);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode07);
			break;
		case R.id.Contract08:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode08);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode08);
			break;
		case R.id.Contract09:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode09);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode09);
			break;
		case R.id.Contract10:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode10);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode10);
			break;
		case R.id.Contract11:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode11);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode11);
			break;
		case R.id.Contract12:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode12);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode12);
			break;
		case R.id.Contract13:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode13);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode13);
			break;
		case R.id.Contract14:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode14);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode14);
			break;
		case R.id.Contract15:
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode15);
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode15);
			break;
		}		

		StockInfo stockBean = new StockInfo();
		stockBean.feedCode = tempTxtView2.getText().toString();
		//remove
		stockBean.code = stockBean.feedCode.replace("\\\\RealTime\\\\SEHKFeed\\\\","");
		stockBean.code = stockBean.code.replace("\\\\RealTime\\\\CCSEHKFeed\\\\","");
		stockBean.side = side;
		// substring(0, 2) throws if the label holds fewer than two characters.
		stockBean.market = tempTxtView1.getText().toString().substring(0, 2);
		stockBean.price = null;
		// The chosen stock is also put in shared state before the trade screen opens.
		AppGlobals.AppState.stockInfo=stockBean;

		Bundle activityBundle = new Bundle();
		activityBundle.putParcelable("STOCKOBJECT",stockBean);

		Intent intent = null;

		// The advanced trade screen is used only when the default tab is the advanced trade page
		// and the advance flag is "1"; otherwise the standard stock trade screen is used.
		if (AppGlobals.NavConstants.defaultTabId.equals(AppConstants.HkPageNames.hkAdvanceTradePage) && AppGlobals.AppState.advanceFlag.equals("1")) {
			intent = new Intent(this.getParent(),TradeAdvanceCCStockActivity.class);
		}else{
			intent = new Intent(this.getParent(),TradeCCStockActivity.class);
		}

		intent.putExtras(activityBundle);

		// A loading dialog is shown for a fixed 500 ms before the trade tab is launched.
		final ProgressDialog progressDialog = new LoadingDialog(this.getParent());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.Loading));
		progressDialog.show();
		final Intent it = intent;

		Handler loadHandler = new Handler();
		loadHandler.postDelayed(new Runnable() {
			@Override

			public void run() {
				// After 500 ms, open the trade screen
				TabGroupActivity parentActivity = (TabGroupActivity)WatchListViewPagerStockActivity.this.getParent();
				try {
					// The dismiss is guarded and its exceptions printed so a dialog that is
					// already gone does not stop the launch.
					if (progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}				
				} catch (Exception e) {
					e.printStackTrace();
				}
				parentActivity.launchTab(AppConstants.ScreenNames.trade, it);
			}
		}, 500);			
	}    

	/**
	 * Like onContractClick but for price cells: ask cells use side 1, bid cells side 0, and the
	 * tapped price text goes into the bundle. A view id matching no case uses row 1's bid with
	 * side 1.
	 */
	public void onPriceClick(View v) {   	
		if(editMode){
			return;
		}

		View watchlistTable = (View) pageViews.get(pageIndex);
		TextView priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid01);
		int side = 1;
		TextView tempTxtView1 = null;
		TextView tempTxtView2 = null;
		tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode01);
		tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode01);


		switch(v.getId()) {        	
		case R.id.layoutAsk01:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk01);

			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode01);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode01);
			break;
		case R.id.layoutAsk02:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk02);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode02);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode02);
			break;
		case R.id.layoutAsk03:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk03);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode03);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode03);
			break;
		case R.id.layoutAsk04:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk04);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode04);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode04);
			break;
		case R.id.layoutAsk05:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk05);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode05);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode05);
			break;
		case R.id.layoutAsk06:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk06);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode06);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode06);
			break;
		case R.id.layoutAsk07:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk07);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode07);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode07);
			break;
		case R.id.layoutAsk08:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk08);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode08);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode08);
			break;
		case R.id.layoutAsk09:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk09);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode09);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode09);
			break;
		case R.id.layoutAsk10:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk10);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode10);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode10);
			break;
		case R.id.layoutAsk11:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk11);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode11);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode11);
			break;
		case R.id.layoutAsk12:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk12);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode12);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode12);
			break;
		case R.id.layoutAsk13:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk13);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode13);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode13);
			break;
		case R.id.layoutAsk14:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk14);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode14);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode14);
			break;
		case R.id.layoutAsk15:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelAsk15);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode15);
			side = 1;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode15);
			break;
		case R.id.layoutBid01:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid01);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode01);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode01);
			break;
		case R.id.layoutBid02:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid02);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode02);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode02);
			break;
		case R.id.layoutBid03:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid03);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode03);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode03);
			break;
		case R.id.layoutBid04:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid04);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode04);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode04);
			break;
		case R.id.layoutBid05:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid05);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode05);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode05);
			break;
		case R.id.layoutBid06:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid06);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode06);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode06);
			break;
		case R.id.layoutBid07:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid07);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode07);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode07);
			break;
		case R.id.layoutBid08:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid08);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode08);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode08);
			break;
		case R.id.layoutBid09:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid09);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode09);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode09);
			break;
		case R.id.layoutBid10:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid10);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode10);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode10);
			break;
		case R.id.layoutBid11:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid11);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode11);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode11);
			break;
		case R.id.layoutBid12:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid12);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode12);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode12);
			break;
		case R.id.layoutBid13:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid13);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode13);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode13);
			break;
		case R.id.layoutBid14:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid14);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode14);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode14);
			break;
		case R.id.layoutBid15:
			priceTextView = (TextView) watchlistTable.findViewById(R.id.labelBid15);
			tempTxtView1 = (TextView) watchlistTable.findViewById(R.id.labelCode15);
			side = 0;
			tempTxtView2 = (TextView) watchlistTable.findViewById(R.id.labelFeedCode15);
			break;
		}


		// A tap on a price cell that is still empty does nothing.
		if(!priceTextView.getText().toString().equals("")){
			AppGlobals.AppState.stockInfo = new StockInfo();
			// Shared state gets the unstripped feed code as its code, while the bundle object
			// below gets the code with the feed prefix removed.
			AppGlobals.AppState.stockInfo.code = tempTxtView2.getText().toString();

			StockInfo stockBean = new StockInfo();
			stockBean.feedCode = tempTxtView2.getText().toString();
			//remove
			stockBean.code = stockBean.feedCode.replace("\\\\RealTime\\\\SEHKFeed\\\\","");
			stockBean.code = stockBean.code.replace("\\\\RealTime\\\\CCSEHKFeed\\\\","");
			stockBean.side = side;
			stockBean.market = tempTxtView1.getText().toString().substring(0, 2);
			stockBean.price = priceTextView.getText().toString();

			Bundle activityBundle = new Bundle();
			activityBundle.putParcelable("STOCKOBJECT",stockBean);

			Intent intent = null;

			if (AppGlobals.NavConstants.defaultTabId.equals(AppConstants.HkPageNames.hkAdvanceTradePage) && AppGlobals.AppState.advanceFlag.equals("1")) {
				intent = new Intent(this.getParent(),TradeAdvanceCCStockActivity.class);
			}else{
				intent = new Intent(this.getParent(),TradeCCStockActivity.class);
			}

			intent.putExtras(activityBundle);

			final ProgressDialog progressDialog = new LoadingDialog(this.getParent());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.Loading));
			progressDialog.show();
			final Intent it = intent;

			Handler loadHandler = new Handler();
			loadHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// After 500 ms, open the trade screen
					TabGroupActivity parentActivity = (TabGroupActivity)WatchListViewPagerStockActivity.this.getParent();
					try {
						if (progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}				
					} catch (Exception e) {
						e.printStackTrace();
					}
					parentActivity.launchTab(AppConstants.ScreenNames.trade, it);
				}
			}, 500);			
		}
	}   

	/**
	 * Takes back the shared widgets for this screen, reapplies the edit-mode look if editing was
	 * left on, and starts a new daemon timer for index refreshes. A new timer is needed each time
	 * because onPause cancels the old one and a cancelled Timer cannot be scheduled again.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {

			Button back  = (Button) this.getParent().getParent().findViewById(R.id.editWatchlist);
			back.setVisibility(View.VISIBLE);
			back  = (Button) this.getParent().getParent().findViewById(R.id.back);
			back.setVisibility(View.GONE);
			// Search stays disabled while editing, matching toggleEditMode.
			this.getParent().getParent().findViewById(R.id.search_icon).setEnabled(!editMode);
			if (editMode) {
				((Button) this.getParent().getParent().findViewById(R.id.editWatchlist)).setText(getString(R.string.done));
				((TextView)((Activity)hostContext).getParent().findViewById(R.id.txtTitle)).setVisibility(View.GONE);
				((EditText)((Activity)hostContext).getParent().findViewById(R.id.editTitle)).setVisibility(View.VISIBLE);
			}

			this.refreshTimer = new Timer("", true);

			// The TimerTask runs on the timer's own thread, so it only sends a message; uiHandler
			// does the view work on the main thread.
			this.refreshTask = new TimerTask() {
				@Override
				public void run() {
					// Ask the UI thread to refresh the indices
					uiHandler.sendMessage(new Message());
				}
			};

			// Now start...
			long delay = 10 * 1000;

			// First run after 10 s, then every 10 s, since delay is 10 * 1000 = 10000 ms.
			this.refreshTimer.schedule(this.refreshTask, delay, delay);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hands the shared widgets back to other screens: the edit button is hidden and reset to its
	 * label, back is shown, and the title replaces its editor. editMode itself is kept, so
	 * onResume can show the editing look again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Button watchlist  = (Button) this.getParent().getParent().findViewById(R.id.editWatchlist);
		watchlist.setVisibility(View.GONE);
		Button back  = (Button) this.getParent().getParent().findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		watchlist.setText(getString(R.string.edit));
		((TextView)((Activity)hostContext).getParent().findViewById(R.id.txtTitle)).setVisibility(View.VISIBLE);
		((EditText)((Activity)hostContext).getParent().findViewById(R.id.editTitle)).setVisibility(View.GONE);     	         
	}

	/**
	 * Does the same widget reset as onStop and then stops the index refresh. refreshTimer and
	 * refreshTask are set in onResume, which must have run first or these calls throw.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Button watchlist  = (Button) this.getParent().getParent().findViewById(R.id.editWatchlist);
		watchlist.setVisibility(View.GONE);
		Button back  = (Button) this.getParent().getParent().findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		watchlist.setText(getString(R.string.edit));
		((TextView)((Activity)hostContext).getParent().findViewById(R.id.txtTitle)).setVisibility(View.VISIBLE);
		((EditText)((Activity)hostContext).getParent().findViewById(R.id.editTitle)).setVisibility(View.GONE);

		// Assume quote view is running, we'd better stop it now...
		this.refreshTimer.cancel();
		// Both the timer and its task are cancelled, and purge drops cancelled tasks from the
		// timer's queue.
		this.refreshTask.cancel();
		this.refreshTimer.purge();
	}

	/**
	 * Requests fresh index data; the handler clears indexPanel before rebuilding because
	 * buildIndexPanel only appends cells.
	 */
	public void refreshIndices() {
		
		Handler indexHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {

				indexPanel.removeAllViews();
				buildIndexPanel();
			}
		};
		// The request uses hostContext, the parent activity, as its activity, and replaces
		// loadTask each time it runs.
		loadTask = new OrderStatusTask("GetHKStockIndices", (Activity) hostContext ,  indexHandler, false);
		loadTask.execute(0);
	}

	/**
	 * Builds one 100 x 50 dp index cell with a 5 dp right margin and 5 dp padding: name top-left,
	 * value top-right, change bottom-left. Example: at a display density of 2.0 the cell is 200 x
	 * 100 px with 10 px spacing.
	 */
	public final RelativeLayout createIndexCell(String marketCode, String marketValue, String marketChange) {
		RelativeLayout cell;
		RelativeLayout.LayoutParams rLayoutParams;
		TextView labelCell;
		TextView valueCell;
		TextView changeCell;

		Resources r = getResources();
		float px1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
		float px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
		float px3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());

		labelCell = new TextView(this);
		labelCell.setTextColor(r.getColor(R.color.record_font_color));
		rLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);                        
		rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		labelCell.setLayoutParams(rLayoutParams);
		labelCell.setText(marketCode);

		valueCell = new TextView(WatchListViewPagerStockActivity.this);
		valueCell.setTextColor(r.getColor(R.color.record_font_color));
		rLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);                        
		rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		valueCell.setLayoutParams(rLayoutParams);
		// A numeric value takes the down colour when negative and the up colour when positive; any
		// other value keeps the normal font colour.
		if(AppUtils.isDouble(marketValue)){
			if(AppUtils.isNegative(marketValue))
			{
				valueCell.setTextColor(r.getColor(R.color.down_color));
			}
			else 
				if(AppUtils.isPositiveNumber(marketValue))
				{
					valueCell.setTextColor(r.getColor(R.color.up_color));
				} 
		}        
		valueCell.setText(marketValue);

		changeCell = new TextView(WatchListViewPagerStockActivity.this);
		changeCell.setTextColor(r.getColor(R.color.record_font_color));
		rLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);                        
		rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		changeCell.setLayoutParams(rLayoutParams);
		changeCell.setText(marketChange);

		cell = new RelativeLayout(this);

		// Pixel sizes are rounded to whole pixels because layout params take ints.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(px1), Math.round(px2));
		layoutParams.setMargins(0, 0, Math.round(px3), 0);
		cell.setLayoutParams(layoutParams);
		cell.setPadding(Math.round(px3), Math.round(px3), Math.round(px3), Math.round(px3));
		cell.setBackgroundResource(R.drawable.index_bg);
		cell.addView(labelCell);
		cell.addView(valueCell);
		cell.addView(changeCell);

		return cell;
	}    

	/**
	 * Appends one cell per entry of AppState.volumeList to the index panel, reading each entry's
	 * name, value and change. Its first run also requests the watch list details, whose handler
	 * runs reloadCurrentPage; firstLoad limits that request to once per activity. Exceptions are
	 * printed.
	 */
	public void buildIndexPanel() {
		try {
			if (firstLoad == true) {
				firstLoad = false;
				Handler indexHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg) {	
						reloadCurrentPage();
					}
				};
				loadTask = new OrderStatusTask("getHKStockWatchListDetailsAdvance", this.getParent(),  indexHandler, false);
				loadTask.execute(0);
			}

			if (AppGlobals.AppState.isLocked == true) {
				AppUtils.handleSessionExpired(this.getParent().getParent());
			}						

			if(AppGlobals.AppState.volumeList != null) {
				// This local lookup shadows the indexPanel field; both refer to the same view id.
				LinearLayout indexPanel = (LinearLayout) findViewById(R.id.indexPanel);

				ArrayList vl = AppGlobals.AppState.volumeList;
				int vc = vl.size();

				for(int i = 0 ; i<vc ; i++){
					AShareEntry ae = (AShareEntry) vl.get(i);
					indexPanel.addView(createIndexCell(ae.name,ae.value,ae.change));
				}					
			}		

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a title-less dialog with the entry's name; cancel closes it, and OK hands the
	 * activity, the 0-based row index, host context, entry and dialog to DeleteConfirmListener,
	 * which starts the delete task and closes the dialog.
	 */
	public void showDeleteDialog(final Context hostContext, final AShareEntry entry, final int rowIndex){                
		final Dialog dialog = new Dialog(hostContext);
		dialog.getWindow();       
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.hkstock_wl_delete);

		TextView WL_stock = (TextView) dialog.findViewById(R.id.WL_stock);
		WL_stock.setText(entry.name);

		Button cancelButton = (Button) dialog.findViewById(R.id.tc_btn_cancel);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Button okButton = (Button) dialog.findViewById(R.id.tc_btn_ok);

		// The OK button is passed along so the listener can disable it while the delete task runs.
		okButton.setOnClickListener(new DeleteConfirmListener(this, okButton, rowIndex, hostContext, entry, dialog));

		dialog.show();
	}     

	/**
	 * Static accessor that DeleteConfirmListener uses to read the watch list id of the open group.
	 */
	public static WatchList getCurrentGroup(WatchListViewPagerStockActivity activity) {
		return activity.currentGroup;
	}

	/**
	 * Static accessors for loadTask, used by DeleteConfirmListener to store and start the delete
	 * task on this activity.
	 */
	public static OrderStatusTask getLoadTask(WatchListViewPagerStockActivity activity) {
		return activity.loadTask;
	}

	public static void setLoadTask(WatchListViewPagerStockActivity activity, OrderStatusTask task) {
		activity.loadTask = task;
	}

	/**
	 * Entry point for HKStockDeleteResultHandler to run the private deleteWatchList on this
	 * activity with the listener's row index.
	 */
	public static void deleteWatchListAt(WatchListViewPagerStockActivity activity, int index) {
		activity.deleteWatchList(index);
	}

}
