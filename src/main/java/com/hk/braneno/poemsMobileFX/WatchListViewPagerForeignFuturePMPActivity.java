/*
 * Shows the user's foreign-future watch lists as swipeable ViewPager pages, one inflated table of
 * up to ten contract rows per entry of AppGlobals.AppState.favoriteList, and writes bid, ask, high
 * and low values from messages posted to mHandler into the visible page. pageViews, favoriteList
 * and currentPage are kept in step. bindPage fills a page's rows, refreshPage and setupHandlers
 * point the price feed and mHandler at the selected page, and refreshAllPages rebuilds every page
 * after the data changes. An edit mode lets the user rename the current list and delete contracts
 * through a confirmation dialog, and leaving it starts a background update. Taps on a contract or
 * a price open the trade tab with a ContractInfo parcel, while the lifecycle methods show and hide
 * the header widgets shared through the grandparent activity.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import unnamed.ContractInfo;
import unnamed.ForeignFutureContract;
import unnamed.ForeignWatchlistEntry;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import com.hk.braneno.poemsMobileFX.Common.Constant;
import androidx.viewpager.widget.PagerAdapter;

public class WatchListViewPagerForeignFuturePMPActivity extends BaseActivity {
	/****************************************************************************
	 * Global variable declaration
	 ***************************************************************************/
	public ViewPager viewPager;
	public PageIndicator pageIndicator;

	/**
	 * Serves the prebuilt views held in pageViews; created once in initViews and notified by
	 * refreshAllPages.
	 */
	public WatchListPagerAdapter pagerAdapter;
	/**
	 * Inflated watchlist_foreignfuture views, one per favoriteList entry and in the same order, so
	 * page i shows watch list i; refreshAllPages trims or extends it to match the list size.
	 */
	public List pageViews;
	/**
	 * Index of the page on screen; set in onPageSelected, clamped by refreshAllPages, and read by
	 * every tap and edit handler to pick the watch list in favoriteList.
	 */
	public int currentPage = 0;

	/**
	 * Feed codes joined with a trailing ';', e.g. two contracts give "A;B;". bindPage and
	 * refreshPage both clear and rebuild it, so it holds the keys of whichever page was built
	 * last.
	 */
	public String contractKeys; // List of contracts in a watchlist page
	/**
	 * The hosting tab activity, set in onCreate; its own parent holds the header title and title
	 * editor, the same window reached through getParent().getParent().
	 */
	public Context tabContext;
	/**
	 * Most recent background OrderStatusTask: either the initial load started in onCreate or the
	 * update started when edit mode ends.
	 */
	public OrderStatusTask task;
	/**
	 * Opens the trade screen from a "code;price" message; rebuilt by every setupHandlers call.
	 */
	public Handler tradeHandler;

	/**
	 * Watch list of the page last passed to refreshPage; the delete dialog sends its id to the
	 * server.
	 */
	public ForeignWatchlistEntry currentWatchList;
	/**
	 * True while the title and delete buttons are editable; contract and price taps do nothing
	 * then.
	 */
	public boolean editMode = false;
	/**
	 * When true, row labels show each contract's code instead of its name, strike and option type;
	 * toggled by onClickChangeShowingContract.
	 */
	public boolean showAltContract = false;

	/****************************************************************************
	 * Function : initViews
	 * Notes : Init view pager, indicator with params and bind the first page
	 ***************************************************************************/
	private void initViews() {
		// Builds one page view per watch list before the adapter exists, because the adapter hands
		// out these same views and takes its count from favoriteList. The edit and back buttons
		// live in the grandparent activity's header, so they are reached through
		// getParent().getParent().
		pageViews = new ArrayList();
		final int pageNo = AppGlobals.AppState.favoriteList.size();

		for (int i = 0; i < pageNo; i++) {
			addPageView(i);
		}
		
		final Button editButton = (Button) getParent().getParent().findViewById(R.id.editWatchlist);
		editButton.setVisibility(View.VISIBLE);
		Button btnBack = ((Button)getParent().getParent().findViewById(R.id.back));
		btnBack.setVisibility(View.GONE);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleEditMode(editButton);
			}
		});

		pagerAdapter = new WatchListPagerAdapter();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		pageIndicator = indicator;
		// A second PageChangeListener instance, this one on the indicator; like the pager's, it
		// works only through the activity's shared fields.
		indicator.setOnPageChangeListener(new PageChangeListener());
		indicator.setViewPager(viewPager);
		// Indicator colors are ARGB ints: opaque greys for the background and the other dots, and
		// a partly transparent fill for the current page.
		indicator.setBackgroundColor(0xFF4D4D4D);
		indicator.setPageColor(0xFF888888);
		indicator.setFillColor(0x880022FF);

		// Start on page 0. refreshPage sets the header title, currentWatchList and the price
		// subscription for it, and setupHandlers points mHandler's price updates at its view.
		refreshPage(0);
		setupHandlers(0);
		return;
	}


	/****************************************************************************
	 * Function : loadWatchList
	 ***************************************************************************/
	private void loadWatchList() {
		// Runs when the initial OrderStatusTask posts to loadHandler. A locked session triggers
		// the expired-session handling on the header activity, yet the refresh below still runs.
		// Any exception is printed and swallowed, so the screen stays open.
		try {
			if (AppGlobals.AppState.isLocked){
				AppUtils.handleSessionExpired(getParent().getParent());
			}

			// Restart the feed and handlers for the page the user is on now, which need not be 0
			// if they swiped while the load ran.
			refreshPage(currentPage);
			setupHandlers(currentPage);

			// Start subscription of quotes half a second later, with the keys taken now, before
			// refreshAllPages rewrites contractKeys.
			startConnectionThreadLater(contractKeys, AppGlobals.AppState.currentProduct, true);

			// Rebuilds every page view from the loaded data. Because the current page is bound
			// last, contractKeys ends up holding that page's keys again.
			refreshAllPages();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return;
	}

	/**
	 * Replaces both handlers on every call. mHandler captures pageIndex, so this must run again
	 * whenever the page changes, or price messages keep going to the old page's view.
	 */
	private void setupHandlers(final int pageIndex) {
		// Define the Handler that receives messages from the thread and
		// update the prices
		mHandler = new Handler() {
			/**************************************************************************
			 * Function : handleMessage Notes : Receive the message from another
			 * thread and update the UI
			 *************************************************************************/
			public void handleMessage(Message msg) {
				// Each message carries "feedCode;value" in obj and a field id in arg1. The code is
				// matched against the feed-code labels of rows 01 to 10. On a match, FID_BUY
				// updates the bid label, FID_SELL the ask label, 8 the LO label and 7 the HI
				// label, and any other arg1 is ignored. Example: obj "X;12.5" with FID_SELL, where
				// row 03 shows feed code X, passes 12.5 to updatePriceField for labelAsk03.
				String quote = msg.obj.toString();
				String[] quoteData = quote.split(";");
				String quoteCode = quoteData[0];

				LinearLayout layout = (LinearLayout) pageViews.get(pageIndex);
				int count = layout.getChildCount();
				for (int i = 0; i < count; i++) {
					if (quoteCode.equals(((TextView)layout.findViewById(R.id.labelFeedCode01)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY){
							 updatePriceField(layout, R.id.labelBid01, quoteData[1]);
						 } else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL){
							 updatePriceField(layout, R.id.labelAsk01, quoteData[1]);
						 } else if (msg.arg1 == 8){
							 updatePriceField(layout, R.id.labelLO01, quoteData[1]);
						 } else if (msg.arg1 == 7){
							 updatePriceField(layout, R.id.labelHI01, quoteData[1]);
						 }
						continue;
					}
					if (quoteCode.equals(((TextView)layout.findViewById(R.id.labelFeedCode02)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY){
							 updatePriceField(layout, R.id.labelBid02, quoteData[1]);
						 } else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL){
							 updatePriceField(layout, R.id.labelAsk02, quoteData[1]);
						 } else if (msg.arg1 == 8){
							 updatePriceField(layout, R.id.labelLO02, quoteData[1]);
						 } else if (msg.arg1 == 7){
							 updatePriceField(layout, R.id.labelHI02, quoteData[1]);
						 }
						continue;
					}
					if (quoteCode.equals(((TextView)layout.findViewById(R.id.labelFeedCode03)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY){
							 updatePriceField(layout, R.id.labelBid03, quoteData[1]);
						 } else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL){
							 updatePriceField(layout, R.id.labelAsk03, quoteData[1]);
						 } else if (msg.arg1 == 8){
							 updatePriceField(layout, R.id.labelLO03, quoteData[1]);
						 } else if (msg.arg1 == 7){
							 updatePriceField(layout, R.id.labelHI03, quoteData[1]);
						 }
						continue;
					}
					if (quoteCode.equals(((TextView)layout.findViewById(R.id.labelFeedCode04)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY){
							 updatePriceField(layout, R.id.labelBid04, quoteData[1]);
						 } else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL){
							 updatePriceField(layout, R.id.labelAsk04, quoteData[1]);
						 } else if (msg.arg1 == 8){
							 updatePriceField(layout, R.id.labelLO04, quoteData[1]);
						 } else if (msg.arg1 == 7){
							 updatePriceField(layout, R.id.labelHI04, quoteData[1]);
						 }
						continue;
					}
					if (quoteCode.equals(((TextView)layout.findViewById(R.id.labelFeedCode05)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY){
							 updatePriceField(layout, R.id.labelBid05, quoteData[1]);
						 } else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL){
							 updatePriceField(layout, R.id.labelAsk05, quoteData[1]);
						 } else if (msg.arg1 == 8){
							 updatePriceField(layout, R.id.labelLO05, quoteData[1]);
						 } else if (msg.arg1 == 7){
							 updatePriceField(layout, R.id.labelHI05, quoteData[1]);
						 } 
						continue;
					}
					if (quoteCode.equals(((TextView)layout.findViewById(R.id.labelFeedCode06)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY){
							 updatePriceField(layout, R.id.labelBid06, quoteData[1]);
						 } else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL){
							 updatePriceField(layout, R.id.labelAsk06, quoteData[1]);
						 } else if (msg.arg1 == 8){
							 updatePriceField(layout, R.id.labelLO06, quoteData[1]);
						 } else if (msg.arg1 == 7){
							 updatePriceField(layout, R.id.labelHI06, quoteData[1]);
						 } 
						continue;
					}
					if (quoteCode.equals(((TextView)layout.findViewById(R.id.labelFeedCode07)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY){
							 updatePriceField(layout, R.id.labelBid07, quoteData[1]);
						 } else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL){
							 updatePriceField(layout, R.id.labelAsk07, quoteData[1]);
						 } else if (msg.arg1 == 8){
							 updatePriceField(layout, R.id.labelLO07, quoteData[1]);
						 } else if (msg.arg1 == 7){
							 updatePriceField(layout, R.id.labelHI07, quoteData[1]);
						 } 
						continue;
					}
					if (quoteCode.equals(((TextView)layout.findViewById(R.id.labelFeedCode08)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY){
							 updatePriceField(layout, R.id.labelBid08, quoteData[1]);
						 } else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL){
							 updatePriceField(layout, R.id.labelAsk08, quoteData[1]);
						 } else if (msg.arg1 == 8){
							 updatePriceField(layout, R.id.labelLO08, quoteData[1]);
						 } else if (msg.arg1 == 7){
							 updatePriceField(layout, R.id.labelHI08, quoteData[1]);
						 }
						continue;
					}
					if (quoteCode.equals(((TextView)layout.findViewById(R.id.labelFeedCode09)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY){
							 updatePriceField(layout, R.id.labelBid09, quoteData[1]);
						 } else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL){
							 updatePriceField(layout, R.id.labelAsk09, quoteData[1]);
						 } else if (msg.arg1 == 8){
							 updatePriceField(layout, R.id.labelLO09, quoteData[1]);
						 } else if (msg.arg1 == 7){
							 updatePriceField(layout, R.id.labelHI09, quoteData[1]);
						 }
						continue;
					}
					if (quoteCode.equals(((TextView)layout.findViewById(R.id.labelFeedCode10)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY){
							 updatePriceField(layout, R.id.labelBid10, quoteData[1]);
						 } else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL){
							 updatePriceField(layout, R.id.labelAsk10, quoteData[1]);
						 } else if (msg.arg1 == 8){
							 updatePriceField(layout, R.id.labelLO10, quoteData[1]);
						 } else if (msg.arg1 == 7){
							 updatePriceField(layout, R.id.labelHI10, quoteData[1]);
						 }
						continue;
					}
				}
			}
		};

		// Turns a "quoteCode;price" message into a ContractInfo, attaches it under PRICEOBJECT and
		// asks the parent to switch to the trade tab, so this activity must be hosted in a
		// TabGroupActivity.
		tradeHandler = new Handler() {
			public void handleMessage(Message msg) {
				Activity parent = getParent();
				Intent intent = new Intent(parent, TradeFXActivity.class);

				TabGroupActivity activity = (TabGroupActivity) getParent();
				String[] priceRow = ((String) msg.obj).split(";");

				// Only quoteCode and price are set here, and the intent targets TradeFXActivity,
				// unlike the tap handlers, which open TradeForeignFuturePMPActivity.
				ContractInfo provider = new ContractInfo();
				provider.quoteCode = priceRow[0];
				provider.price = priceRow[1];
				Bundle extras = new Bundle();
				extras.putParcelable("PRICEOBJECT", provider);
				intent.putExtras(extras);

				activity.launchTab(AppConstants.ScreenNames.trade, intent);
			}
		};
	}
	
	/****************************************************************************
	 * Function : hideEmptyRows
	 * Note : Hide all rows of every page before they are bound again
	 ***************************************************************************/
	private void hideEmptyRows() {
		// For every page, hides rows starting from tableRow01, one per child of the page's table,
		// so that after a refresh only the rows bindPage marks visible are shown. Rows are looked
		// up by id, not by child position. For any count past 10, the pre-assigned tableRow01 is
		// what gets hidden again.
		for (Object v : pageViews) {
		    TableLayout tableLayout = ((TableLayout)((View) v).findViewById(R.id.page_watchlist));
		    int count = tableLayout.getChildCount();
		    int i = 0;
		    while(i < count) {
		    	TableRow row = (TableRow) tableLayout.findViewById(R.id.tableRow01);
		    	switch (++i) {
		    		case 1: row = (TableRow) tableLayout.findViewById(R.id.tableRow01); break;
		    		case 2: row = (TableRow) tableLayout.findViewById(R.id.tableRow02); break;
		    		case 3: row = (TableRow) tableLayout.findViewById(R.id.tableRow03); break;
		    		case 4: row = (TableRow) tableLayout.findViewById(R.id.tableRow04); break;
		    		case 5: row = (TableRow) tableLayout.findViewById(R.id.tableRow05); break;
		    		case 6: row = (TableRow) tableLayout.findViewById(R.id.tableRow06); break;
		    		case 7: row = (TableRow) tableLayout.findViewById(R.id.tableRow07); break;
		    		case 8: row = (TableRow) tableLayout.findViewById(R.id.tableRow08); break;
		    		case 9: row = (TableRow) tableLayout.findViewById(R.id.tableRow09); break;
		    		case 10: row = (TableRow) tableLayout.findViewById(R.id.tableRow10); break;
		    	}
		    	row.setVisibility(View.GONE);
		    }
		}
	}
	
    /****************************************************************************
     * Function : updatePriceField
     ***************************************************************************/
	private void updatePriceField(View layoutRef, int ref, String latestVal) {
		// Writes latestVal into the field. When both the old text and the new value parse as
		// numbers, a rise is colored up_color and a fall down_color, and a
		// DelayedColorResetRunnable posted 1000 ms later restores the normal color. Example: shown
		// "101.5", new "102" colors the field up for a second. An equal value, or a first quote
		// replacing non-numeric text, only sets the text.
		TextView field = (TextView) layoutRef.findViewById(ref);
		String originVal = field.getText().toString();

		if (AppUtils.isDouble(originVal) && AppUtils.isDouble(latestVal)) {
			double latest = Double.valueOf(latestVal);
			double origin = Double.valueOf(originVal);
			if (latest > origin) {
				// The color resource is read as a string and the six hex digits after its first
				// three characters are parsed as RGB. Subtracting 0xFFFFFF and 1 takes off 2^24,
				// which as an int sets the top byte to 0xFF. Example: digits 00FF00 give 65280 -
				// 16777216, which is 0xFF00FF00.
				field.setTextColor(Integer.parseInt(getString(R.color.up_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
			} else if (latest < origin) {
				field.setTextColor(Integer.parseInt(getString(R.color.down_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
			}
			// One reset is posted per change. A later change posts another, and each fires a
			// second after its own update.
			if (latest < origin || latest > origin) {
				(new Handler()).postDelayed(new DelayedColorResetRunnable(this, layoutRef, ref), 1000);
			}
		}
		// The text is set only after the comparison, which needs the old value still on screen.
		field.setText(latestVal);

		return;
	}

	/****************************************************************************
	 * class ColorResetRunnable
	 * Note : Restores the default font color of a price field
	 ***************************************************************************/
	public abstract class ColorResetRunnable implements Runnable {
		/**
		 * Id of the TextView to recolor. It is looked up again inside view each time run fires.
		 */
		public int textId;
		public View view;

		/**
		 * As a non-static inner class, each instance needs an enclosing activity, which subclasses
		 * supply with a qualified super call; getString in run resolves through that activity.
		 */
		public ColorResetRunnable(View view, int id) {
			textId = id;
			this.view = view;
		}

		/**
		 * Uses the same string-to-ARGB conversion as updatePriceField with record_font_color, so
		 * the reset color is fully opaque.
		 */
		@Override
		public void run() {
			TextView field = (TextView) view.findViewById(textId);
			field.setTextColor(Integer.parseInt(getString(R.color.record_font_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
		}
	} // ColorResetRunnable
	
	/**
	 * Keeps the header title, the price subscription and mHandler in step with the visible page.
	 */
	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		/**
		 * As soon as the pager leaves the idle state, copies the title editor's text into the
		 * watch list at currentPage and shows it in the header. A drag reports this before
		 * onPageSelected moves currentPage, so an edited title is saved to the page being left.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state != ViewPager.SCROLL_STATE_IDLE) {
				ForeignWatchlistEntry watchList = (ForeignWatchlistEntry) AppGlobals.AppState.favoriteList.get(currentPage);

				String title = ((EditText)((Activity) tabContext).getParent().findViewById(R.id.editTitle)).getText().toString();
				watchList.name = title;
				((TextView)((Activity) tabContext).getParent().findViewById(R.id.txtTitle)).setText(watchList.name);
			}
		}

		/**
		 * Order matters here. currentPage is set first because other handlers read it, then
		 * refreshPage resubscribes prices for the new page's keys, and setupHandlers aims mHandler
		 * at its view.
		 */
		@Override
		public void onPageSelected(int page) {
			// Switch pages without losing stream
			currentPage = page;
			refreshPage(page);
			setupHandlers(page);
		}
	} // PageChangeListener

	/**
	 * Inflates a fresh page, fills it from favoriteList[index] and appends it, so callers must add
	 * pages in index order to keep pageViews aligned with favoriteList. Binding also rewrites
	 * contractKeys and the header title.
	 */
	private void addPageView(int index) {
		View mView = getLayoutInflater().inflate(R.layout.watchlist_foreignfuture, null);
		bindPage(mView, index);
		pageViews.add(mView);
	}
	
	/**
	 * Hands out the views already held in pageViews instead of inflating on demand. The pager only
	 * attaches and detaches them, so their contents survive being paged out.
	 */
	public class WatchListPagerAdapter extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			// On notifyDataSetChanged every page counts as
			// changed and is removed and added again from pageViews.
			return POSITION_NONE;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		/**
		 * Attaches the prebuilt view for position and returns that view itself as the page key,
		 * which isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			((ViewPager) collection).addView((View) pageViews.get(position), 0);
			return pageViews.get(position);
		}

		/**
		 * Only detaches the view. It stays in pageViews and is reattached unchanged when the page
		 * comes back.
		 */
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((View) arg1);
		}

		@Override
		public void startUpdate(View view) {
		}

		/**
		 * Comes from favoriteList, not pageViews, so the two sizes must match before
		 * notifyDataSetChanged; refreshAllPages enforces that.
		 */
		@Override
		public int getCount() {
			return AppGlobals.AppState.favoriteList.size();
		}

		/**
		 * No pager state is saved, so restoreState has nothing to restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

	}
	
	/****************************************************************************
     * Function : showDeleteDialog
     ***************************************************************************/
	public void showDeleteDialog(final Context context, final ForeignFutureContract contract, final int index) {
		// Shows a title-less confirmation dialog with the contract's code, month/year expiry,
		// strike and option type. index is the contract's 0-based row on the current page, and it
		// is used to hide that row after a successful delete.
		final Dialog dialog = new Dialog(context);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.wl_delete);
		((TextView)dialog.findViewById(R.id.WL_contract)).setText(contract.code);
		((TextView)dialog.findViewById(R.id.WL_expiry)).setText(contract.month + "/" + contract.year);
		((TextView)dialog.findViewById(R.id.WL_strike)).setText(contract.strike);
		((TextView)dialog.findViewById(R.id.WL_CPF)).setText(contract.optionType);

		// Close dialog button
		Button closeButton = (Button) dialog.findViewById(R.id.tc_btn_cancel);
		// Cancel only dismisses the dialog; nothing is sent.
		closeButton.setOnClickListener(new View.OnClickListener() {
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

		// OK button
		final Button button = (Button) dialog.findViewById(R.id.tc_btn_ok);
		// Sends the delete for this contract from the list in currentWatchList, which refreshPage
		// last set to the selected page's list. The call runs directly inside the click handler
		// and its result is used at once.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabled at once so the same button cannot be used again; the dialog is
				// dismissed at the end on either outcome.
				button.setEnabled(false);
				WebServiceActivity wsActivity = new WebServiceActivity();
				final String result = wsActivity.DeleteFromForeignFutureWatchList(
						getParent(),
						currentWatchList.id,
						contract.code);

				// "T" is the success reply, and anything else is treated as failure. On success
				// only the row and its delete button are hidden; this method does not change
				// futureItems.
				if (result.equals("T")) {
					Toast.makeText(context, 
							getString(R.string.deleteWatchListSuccess),
							Toast.LENGTH_LONG).show();

					String titleNo = String.valueOf(index);
					hideRow(index);
					hideDeleteButton(index);
				} else{
					// Failure uses a custom toast layout, centered vertically, instead of the
					// plain toast used for success.
					View layout = getLayoutInflater().inflate(R.layout.toast_layout,
					                               (ViewGroup) findViewById(R.id.toast_layout_root));

					TextView text = (TextView) layout.findViewById(R.id.toast_text);
					text.setText(getString(R.string.deleteWatchListFail));

					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
				}
				// Dismissed on both outcomes; a dismiss failure is only printed.
				try {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Switches the screen between viewing and editing. The per-page loop branches on the old
	 * editMode value, and the flag changes only after the loop, so every page takes the same
	 * branch.
	 */
	public void toggleEditMode(final Button btnEdit) {
		for (Object v : pageViews) {
		    TableLayout tableLayout = ((TableLayout)((View) v).findViewById(R.id.page_watchlist));
		    String size = String.valueOf(tableLayout.getChildCount());
		    int count = tableLayout.getChildCount();
		    
		    // Leaving edit mode: the edited title goes into the current page's watch list and
		    // header, the title editor is swapped back for the label, and every row's delete
		    // button is hidden.
		    if (editMode) { // Currently in edit mode, done editing title
		    	btnEdit.setText(getString(R.string.edit));
		    	ForeignWatchlistEntry watchList = (ForeignWatchlistEntry) AppGlobals.AppState.favoriteList.get(currentPage);
				String title = ((EditText)((Activity) tabContext).getParent().findViewById(R.id.editTitle)).getText().toString();
				watchList.name = title;
				((TextView)((Activity) tabContext).getParent().findViewById(R.id.txtTitle)).setText(watchList.name);
		    	((TextView)((Activity) tabContext).getParent().findViewById(R.id.txtTitle)).setVisibility(View.VISIBLE);
		    	((EditText)((Activity) tabContext).getParent().findViewById(R.id.editTitle)).setVisibility(View.GONE);
		    	// Hide every delete button
		    	for (int i = 0; i < count; i++) {
		    		((Button)tableLayout.getChildAt(i).findViewById(R.id.btnDelete)).setVisibility(View.GONE);
		    	}
		    	// Skips the edit-mode setup below for this page.
		    	continue;
		    }

		    // To edit mode, can edit title, show delete button
		    btnEdit.setText(getString(R.string.done));
		    ((TextView)((Activity) tabContext).getParent().findViewById(R.id.txtTitle)).setVisibility(View.GONE);
		    ((EditText)((Activity) tabContext).getParent().findViewById(R.id.editTitle)).setVisibility(View.VISIBLE);
		    
		    // Loop through rows on each view page
		    int i = 0;
		    // Entering edit mode: each row gets a delete listener, and its button is shown only
		    // when the row is visible, so empty slots offer nothing to delete.
		    while(i < count) {
		    	// Copied into a final local for the click listener. It is the 0-based row number,
		    	// which matches futureItems order because bindPage puts contract k into row k+1.
		    	final int index = i;
		    	final Button btnDelete = ((Button)tableLayout.getChildAt(i).findViewById(R.id.btnDelete));
		    	TableRow row = (TableRow) tableLayout.findViewById(R.id.tableRow01);
		    	switch (++i) {
		    		case 1: row = (TableRow) tableLayout.findViewById(R.id.tableRow01); break;
		    		case 2: row = (TableRow) tableLayout.findViewById(R.id.tableRow02); break;
		    		case 3: row = (TableRow) tableLayout.findViewById(R.id.tableRow03); break;
		    		case 4: row = (TableRow) tableLayout.findViewById(R.id.tableRow04); break;
		    		case 5: row = (TableRow) tableLayout.findViewById(R.id.tableRow05); break;
		    		case 6: row = (TableRow) tableLayout.findViewById(R.id.tableRow06); break;
		    		case 7: row = (TableRow) tableLayout.findViewById(R.id.tableRow07); break;
		    		case 8: row = (TableRow) tableLayout.findViewById(R.id.tableRow08); break;
		    		case 9: row = (TableRow) tableLayout.findViewById(R.id.tableRow09); break;
		    		case 10: row = (TableRow) tableLayout.findViewById(R.id.tableRow10); break;
		    	}
		    	if (row.getVisibility() == View.VISIBLE) {
		        	btnDelete.setVisibility(View.VISIBLE);
		    	}
		        // The listener reads currentPage when tapped, which is the page on screen, and
		        // passes the contract at index together with the row number.
		        btnDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDeleteDialog(tabContext, (ForeignFutureContract) ((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(index), index);
					}
			 });
		    }
	     }
		
		// Leaving edit mode re-enables search and starts an OrderStatusTask. When the task posts
		// to reloadHandler, refreshAllPages rebuilds every page.
		if (editMode) {
			editMode = false;
			getParent().getParent().findViewById(R.id.search_icon).setEnabled(true);
			
			Handler reloadHandler = new Handler() { // Updated watchlist from backend
				
				public void handleMessage(Message msg) {
					refreshAllPages();
				}
			};
			task = new OrderStatusTask("UpdateForeignFutureClientWatchlist", getParent(), reloadHandler, true);
			task.execute(new Integer[] { 0 });
		} else {
			// Search stays disabled while editing; onResume applies the same rule.
			editMode = true;
			getParent().getParent().findViewById(R.id.search_icon).setEnabled(false);
		}
	}
	
	/**
	 * Hides the delete button of row index+1 on the current page, e.g. index 2 hides the one in
	 * frameRow03. An index outside 0 to 9 matches no case and does nothing.
	 */
	public final void hideDeleteButton(int index) {
      	switch (index + 1) {
	  	  	case 1: ((View) pageViews.get(currentPage)).findViewById(R.id.frameRow01).findViewById(R.id.btnDelete).setVisibility(View.GONE); break;
	  	  	case 2: ((View) pageViews.get(currentPage)).findViewById(R.id.frameRow02).findViewById(R.id.btnDelete).setVisibility(View.GONE); break;
	  	  	case 3: ((Button)((View) pageViews.get(currentPage)).findViewById(R.id.frameRow03).findViewById(R.id.btnDelete)).setVisibility(View.GONE); break;
	  	  	case 4: ((Button)((View) pageViews.get(currentPage)).findViewById(R.id.frameRow04).findViewById(R.id.btnDelete)).setVisibility(View.GONE); break;
	  	  	case 5: ((Button)((View) pageViews.get(currentPage)).findViewById(R.id.frameRow05).findViewById(R.id.btnDelete)).setVisibility(View.GONE); break;
	  	  	case 6: ((Button)((View) pageViews.get(currentPage)).findViewById(R.id.frameRow06).findViewById(R.id.btnDelete)).setVisibility(View.GONE); break;
	  	  	case 7: ((Button)((View) pageViews.get(currentPage)).findViewById(R.id.frameRow07).findViewById(R.id.btnDelete)).setVisibility(View.GONE); break;
	  	  	case 8: ((View) pageViews.get(currentPage)).findViewById(R.id.frameRow08).findViewById(R.id.btnDelete).setVisibility(View.GONE); break;
	  	  	case 9: ((View) pageViews.get(currentPage)).findViewById(R.id.frameRow09).findViewById(R.id.btnDelete).setVisibility(View.GONE); break;
	  	  	case 10: ((View) pageViews.get(currentPage)).findViewById(R.id.frameRow10).findViewById(R.id.btnDelete).setVisibility(View.GONE); break;
      	}
	 }
	
	/**
	 * Hides tableRow(index+1) on the current page, using the same 0-based mapping as
	 * hideDeleteButton. Indexes outside 0 to 9 are ignored.
	 */
	public final void hideRow(int index) {
	 	switch (index + 1) {
	 	    case 1: ((View) pageViews.get(currentPage)).findViewById(R.id.tableRow01).setVisibility(View.GONE); break;
	 	    case 2: ((View) pageViews.get(currentPage)).findViewById(R.id.tableRow02).setVisibility(View.GONE); break;
	 	    case 3: ((TableRow) ((View) pageViews.get(currentPage)).findViewById(R.id.tableRow03)).setVisibility(View.GONE); break;
	 	    case 4: ((TableRow) ((View) pageViews.get(currentPage)).findViewById(R.id.tableRow04)).setVisibility(View.GONE); break;
	 	    case 5: ((TableRow) ((View) pageViews.get(currentPage)).findViewById(R.id.tableRow05)).setVisibility(View.GONE); break;
	 	    case 6: ((TableRow) ((View) pageViews.get(currentPage)).findViewById(R.id.tableRow06)).setVisibility(View.GONE); break;
	 	    case 7: ((View) pageViews.get(currentPage)).findViewById(R.id.tableRow07).setVisibility(View.GONE); break;
	 	    case 8: ((View) pageViews.get(currentPage)).findViewById(R.id.tableRow08).setVisibility(View.GONE); break;
	 	    case 9: ((View) pageViews.get(currentPage)).findViewById(R.id.tableRow09).setVisibility(View.GONE); break;
	 	    case 10: ((View) pageViews.get(currentPage)).findViewById(R.id.tableRow10).setVisibility(View.GONE); break;
       }
	}
	
	/**************************************************************************
	 * Function : bindPage Notes : init page with params
	 **************************************************************************/
	private void bindPage(View view, int pageIndex) {
		// Fills a page's rows from favoriteList[pageIndex]. As a side effect it rewrites
		// contractKeys and the header title and title editor with this list's name, so callers
		// that bind several pages bind the current page last to leave those on it.
		contractKeys = "";
		
		final ForeignWatchlistEntry watchlist = (ForeignWatchlistEntry) AppGlobals.AppState.favoriteList.get(pageIndex);
		
		// A null entry leaves the page and the header as they were, apart from the cleared
		// contractKeys.
		if (watchlist != null) {
			((TextView)getParent().getParent().findViewById(R.id.txtTitle)).setText(watchlist.name);
			((EditText)getParent().getParent().findViewById(R.id.editTitle)).setText(watchlist.name);
			
			ArrayList<ForeignFutureContract> contracts = watchlist.futureItems;
			// With no contract list, the title is set but no rows are made visible.
			if (contracts == null)	return;
			int contractSize = contracts.size();
			
			// Rows are 1-based: the first contract goes into tableRow01. Rows are only made
			// visible here, never hidden; hideEmptyRows does that beforehand during a full
			// refresh.
			int index = 1;
			Iterator contractIter = contracts.iterator();
			while (contractIter.hasNext()) {
				final ForeignFutureContract contract = (ForeignFutureContract) contractIter.next(); 
				// Every contract's feed code is added, including any past the tenth, which gets no
				// row because no case matches it.
				contractKeys += contract.feedCode + ";";
				switch (index++) {
	            case 1:
	            	view.findViewById(R.id.tableRow01).setVisibility(View.VISIBLE);
	            	bindRow(view, R.id.labelCode01, R.id.labelFeedCode01, R.id.labelMonth01, R.id.labelYear01, R.id.labelStrike01, contract);
	                break;
	            case 2:
	            	view.findViewById(R.id.tableRow02).setVisibility(View.VISIBLE);
	            	bindRow(view, R.id.labelCode02, R.id.labelFeedCode02, R.id.labelMonth02, R.id.labelYear02, R.id.labelStrike02, contract);
	                break;
	            case 3: 
	            	view.findViewById(R.id.tableRow03).setVisibility(View.VISIBLE);
	        	    bindRow(view, R.id.labelCode03, R.id.labelFeedCode03, R.id.labelMonth03, R.id.labelYear03, R.id.labelStrike03, contract);
	        	    break;
	            case 4:
	            	view.findViewById(R.id.tableRow04).setVisibility(View.VISIBLE);
	        	    bindRow(view, R.id.labelCode04, R.id.labelFeedCode04, R.id.labelMonth04, R.id.labelYear04, R.id.labelStrike04, contract);
	        	    break;
	            case 5:
	            	view.findViewById(R.id.tableRow05).setVisibility(View.VISIBLE);
	        	    bindRow(view, R.id.labelCode05, R.id.labelFeedCode05, R.id.labelMonth05, R.id.labelYear05, R.id.labelStrike05, contract);
	        	    break;
	            case 6: 
	            	view.findViewById(R.id.tableRow06).setVisibility(View.VISIBLE);
	        	    bindRow(view, R.id.labelCode06, R.id.labelFeedCode06, R.id.labelMonth06, R.id.labelYear06, R.id.labelStrike06, contract);
	        	    break;
	            case 7: 
	            	view.findViewById(R.id.tableRow07).setVisibility(View.VISIBLE);
	        	    bindRow(view, R.id.labelCode07, R.id.labelFeedCode07, R.id.labelMonth07, R.id.labelYear07, R.id.labelStrike07, contract);
	        	    break;
	            case 8: 
	            	view.findViewById(R.id.tableRow08).setVisibility(View.VISIBLE);
	        	    bindRow(view, R.id.labelCode08, R.id.labelFeedCode08, R.id.labelMonth08, R.id.labelYear08, R.id.labelStrike08, contract);
	        	    break;
	            case 9: 
	            	view.findViewById(R.id.tableRow09).setVisibility(View.VISIBLE);
	        	    bindRow(view, R.id.labelCode09, R.id.labelFeedCode09, R.id.labelMonth09, R.id.labelYear09, R.id.labelStrike09, contract);
	        	    break;
	            case 10: 
	            	view.findViewById(R.id.tableRow10).setVisibility(View.VISIBLE);
	        	    bindRow(view, R.id.labelCode10, R.id.labelFeedCode10, R.id.labelMonth10, R.id.labelYear10, R.id.labelStrike10, contract);
	        	    break;
				}
			}
		}
	}
	
	/**
	 * Writes one contract into a row's labels. The feed-code label set here is what mHandler
	 * matches incoming quotes against.
	 */
	private void bindRow(View view, int labelId, int feedCodeId, int monthId, int yearId, int strikeId, ForeignFutureContract contract) {
		((TextView)view.findViewById(feedCodeId)).setText(String.valueOf(contract.feedCode));
		// Pads the month to two digits plus '/'. "3" gives "03/", and "12" gives "012/", whose
		// last three characters are "12/".
		String month = "0" + contract.month+"/";
		TextView monthField = ((TextView)view.findViewById(monthId));
		// Feed codes containing LME show "3M" in place of a month and leave the year label as it
		// was.
		if (contract.feedCode.contains("LME")) {
			monthField.setText("3M");
		} else {
			// A month of "0" or an empty month shows "--/".
			if ((contract.month).equals("0") || (contract.month).equals("")) {
				monthField.setText("--" + "/");
			} else {
				monthField.setText(month.substring(month.length() - 3));
			}
			TextView yearField = ((TextView)view.findViewById(yearId));
			if (contract.year.length() > 2) {	// E.g. 2013 shows 13
				yearField.setText(contract.year.substring(contract.year.length() - 2));
			} else {
				// A year of two or fewer characters, such as "13", shows "--".
				yearField.setText("--");
			}
		}
		
		TextView labelField = (TextView) view.findViewById(labelId);
		// With showAltContract the label is the contract code. Otherwise it is the name, plus " -
		// strike - optionType" unless optionType is "F", e.g. name N, strike 100 and type C give
		// "N - 100 - C".
		labelField.setText(String.valueOf(showAltContract ? contract.code : contract.name + ((contract.optionType.equals("F"))?"":" - " + contract.strike +" - "+ contract.optionType)));
		labelField.setSingleLine();
		// Selection is what lets the marquee ellipsize scroll a long single-line label.
		labelField.setSelected(true);
		labelField.setHorizontallyScrolling(true);
		labelField.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	/**
	 * Makes position the active watch list. It stores the list in currentWatchList, shows its name
	 * in the header, rebuilds contractKeys from its contracts without touching any rows, and
	 * passes the keys to startConnectionThread. Any exception is printed and ends the refresh.
	 */
	private void refreshPage(int position) {
		try {
			// Cleared first so the keys hold only this list's feed codes.
			contractKeys = "";
			ForeignWatchlistEntry watchList = (ForeignWatchlistEntry) AppGlobals.AppState.favoriteList.get(position);
			currentWatchList = watchList;
	    	
			((TextView)getParent().getParent().findViewById(R.id.txtTitle)).setText(watchList.name);
			((EditText)getParent().getParent().findViewById(R.id.editTitle)).setText(watchList.name);

			ArrayList<ForeignFutureContract> contracts = watchList.futureItems;
			int contractSize = contracts.size();

			Iterator contractIter = contracts.iterator();
			while (contractIter.hasNext()) {
				final ForeignFutureContract contract = (ForeignFutureContract) contractIter.next();
				contractKeys += contract.feedCode + ";";
			}
			startConnectionThread(contractKeys, AppGlobals.AppState.currentProduct, true);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return;
	}
	
	/****************************************************************************
	 * Function : refreshAllPages
	 * Note : Hides all rows, then binds every page again
	 ***************************************************************************/
	private void refreshAllPages() {
		// Keep one page view per watch list so the adapter count matches pageViews
		while (pageViews.size() > AppGlobals.AppState.favoriteList.size()) {
			pageViews.remove(pageViews.size() - 1);
		}
		while (pageViews.size() < AppGlobals.AppState.favoriteList.size()) {
			addPageView(pageViews.size());
		}
		// Clamp currentPage after shrinking. With three pages, page 2 showing and a list now of
		// two, one view is removed and currentPage becomes 1; an empty list gives 0.
		if (currentPage >= pageViews.size()) {
			currentPage = Math.max(pageViews.size() - 1, 0);
		}
		final int pageNo = pageViews.size();

		// Hide empty rows
		hideEmptyRows();
		
		// Update each view page
		for (int i = 0; i < pageNo; i++) {
			// Each bind rewrites contractKeys and the header, so after this loop they belong to
			// the last page.
			bindPage((View) pageViews.get(i), i);
		}
		// Because getItemPosition returns POSITION_NONE, this makes the pager drop its pages and
		// reattach them from pageViews.
		pagerAdapter.notifyDataSetChanged();

		// Update current view page
		if (pageNo == 0) return;
		// Binding the current page again returns the header title and contractKeys to it. With no
		// pages there is nothing to bind, hence the early return above.
		final int currentPageIndex = currentPage;
		View currentPageView = (View) pageViews.get(currentPageIndex);
		this.bindPage(currentPageView, currentPageIndex);
	}

	
	/****************************************************************************
	 * Function : onCreate()
	 ***************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screen is first built from favoriteList as it stands, then refreshed once the
		// background load reports back.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);

		// tabContext is the hosting tab activity. The header widgets belong to its parent, reached
		// by getParent().getParent().
		tabContext = getParent();
		((Button)getParent().getParent().findViewById(R.id.back)).setVisibility(View.GONE);
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.watchList;
		
		// initViews needs setContentView to have run, since it looks up the pager and indicator in
		// this layout.
		initViews();
		
		Handler loadHandler = new Handler() {

			public void handleMessage(Message msg) {
				loadWatchList();
			}

		};

		// Started with the name getForeignFutureWatchListPagesDetail and the parent activity. Once
		// it posts to loadHandler, loadWatchList refreshes the pages and the price feed.
		task = new OrderStatusTask("getForeignFutureWatchListPagesDetail", getParent(), loadHandler, false);
		task.execute(new Integer[] { 0 });
	}
	
	/****************************************************************************
     * Function : onClickChangeShowingContract
     ***************************************************************************/
	public void onClickChangeShowingContract(View v) {
		// Switches every row label between contract codes and names, then rebinds all pages. The
		// signature fits an android:onClick handler.
		if (showAltContract) {
			showAltContract = false;
		} else {
			showAltContract = true;			
		}
        int pageNo = pageViews.size();
		for (int i = 0; i < pageNo; i++) {
			bindPage((View) pageViews.get(i), i);
		}
		// Binding the current page last returns the header title and contractKeys to it.
		bindPage((View) pageViews.get(currentPage), currentPage);
	}
	
	/****************************************************************************
     * Function : onContractClick
     ***************************************************************************/
	public void onContractClick(View v) {
    	// Does nothing in edit mode. Otherwise it maps the tapped Contract01 to Contract10 view to
    	// the matching 0-based entry of the current watch list's futureItems and to that row's bid
    	// label, e.g. Contract03 gives futureItems.get(2) and labelBid03.
    	if (!editMode) {
        	final View watchlistPageView = (View) pageViews.get(currentPage);
        	TextView labelBidField = (TextView) watchlistPageView.findViewById(R.id.labelBid01);
        	TextView codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode01);
        	TextView feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode01);
        	String code = "";
        	// An id outside these cases keeps code empty and the row-01 bid label.
        	switch ((v).getId()) {
    			case R.id.Contract01: 
    				codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode01);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode01);
    				code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(0)).code;
    				labelBidField = (TextView) watchlistPageView.findViewById(R.id.labelBid01); break;
    			case R.id.Contract02:
    				codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode02);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode02);
    				code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(1)).code;
    				labelBidField = (TextView) watchlistPageView.findViewById(R.id.labelBid02); break;
    			case R.id.Contract03: 
    				codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode03);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode03);
    				code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(2)).code;
    				labelBidField = (TextView) watchlistPageView.findViewById(R.id.labelBid03); break;
    			case R.id.Contract04: 
    				codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode04);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode04);
    				code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(3)).code;
    				labelBidField = (TextView) watchlistPageView.findViewById(R.id.labelBid04); break;
    			case R.id.Contract05: 
    				codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode05);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode05);
    				code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(4)).code;
    				labelBidField = (TextView) watchlistPageView.findViewById(R.id.labelBid05); break;
    			case R.id.Contract06: 
    				codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode06);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode06);
    				code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(5)).code;
    				labelBidField = (TextView) watchlistPageView.findViewById(R.id.labelBid06); break;
    			case R.id.Contract07: 
    				codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode07);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode07);
    				code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(6)).code;
    				labelBidField = (TextView) watchlistPageView.findViewById(R.id.labelBid07); break;
    			case R.id.Contract08: 
    				codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode08);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode08);
    				code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(7)).code;
    				labelBidField = (TextView) watchlistPageView.findViewById(R.id.labelBid08); break;
    			case R.id.Contract09: 
    				codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode09);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode09);
    				code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(8)).code;
    				labelBidField = (TextView) watchlistPageView.findViewById(R.id.labelBid09); break;
    			case R.id.Contract10: 
    				codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode10);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode10);
    				code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(9)).code;
    				labelBidField = (TextView) watchlistPageView.findViewById(R.id.labelBid10); break;
        	}

			// A contract tap always passes type 1. Its code is the tapped row's contract code, not
			// the label text, which shows the name or the code depending on showAltContract.
			ContractInfo priceData = new ContractInfo();
			priceData.code = code;
			priceData.type = 1;
			priceData.price = labelBidField.getText().toString();
			// The same ContractInfo is stored globally and passed in the intent under PRICEOBJECT.
			AppGlobals.AppState.priceData = priceData;
			
			Bundle bundle = new Bundle();
			bundle.putParcelable("PRICEOBJECT", priceData);

			final Intent intent = new Intent(getParent(), TradeForeignFuturePMPActivity.class);
			intent.putExtras(bundle);

			// A loading dialog is shown and the trade tab is launched 500 ms later, after which
			// the dialog is dismissed; a dismiss failure is only printed.
			final ProgressDialog dialog = new LoadingDialog(getParent());
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getString(R.string.Loading));
			dialog.show();
			Handler handler = new Handler();
			handler.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						TabGroupActivity activity = (TabGroupActivity) getParent();
						activity.launchTab(AppConstants.ScreenNames.trade, intent);
						try {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500
			);
    	}
	}

	
	/****************************************************************************
     * Function : onPriceClick
     ***************************************************************************/
	public void onPriceClick(View v) {
    	// Does nothing in edit mode. A bid cell sends type 0 with the bid price and an ask cell
    	// sends type 1 with the ask price, each for the contract at the row's 0-based index in the
    	// current watch list, e.g. layoutAsk03 gives labelAsk03, futureItems.get(2) and type 1.
    	if (!editMode) {
        	final View watchlistPageView = (View) pageViews.get(currentPage);
        	TextView priceField = (TextView) watchlistPageView.findViewById(R.id.labelBid01);
        	TextView codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode01);
        	TextView feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode01);
        	String code = "";
        	int type = 1;
        	// An unmatched id keeps the row-01 bid label, an empty code and type 1.
        	switch ((v).getId()) {
        		case R.id.layoutBid01: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelBid01);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode01);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode01);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(0)).code;
        			type = 0;
        			break;
        		case R.id.layoutBid02: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelBid02);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode02);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode02);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(1)).code;
        			type = 0;
        			break;
        		case R.id.layoutBid03: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelBid03);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode03);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode03);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(2)).code;
        			type = 0;
        			break;
        		case R.id.layoutBid04: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelBid04);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode04);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode04);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(3)).code;
        			type = 0;
        			break;
        		case R.id.layoutBid05: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelBid05);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode05);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode05);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(4)).code;
        			type = 0;
        			break;
        		case R.id.layoutBid06: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelBid06);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode06);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode06);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(5)).code;
        			type = 0;
        			break;
        		case R.id.layoutBid07: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelBid07);
    				codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode07);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode07);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(6)).code;
        			type = 0;
        			break;
        		case R.id.layoutBid08: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelBid08);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode08);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode08);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(7)).code;
        			type = 0;
        			break;
        		case R.id.layoutBid09: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelBid09);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode09);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode09);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(8)).code;
        			type = 0;
        			break;
        		case R.id.layoutBid10: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelBid10);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode10);
    				feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode10);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(9)).code;
        			type = 0;
        			break;
        		case R.id.layoutAsk01: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelAsk01);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode01);
        			feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode01);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(0)).code;
        			type = 1;
        			break;
        		case R.id.layoutAsk02: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelAsk02);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode02);
        			feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode02);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(1)).code;
        			type = 1;
        			break;
        		case R.id.layoutAsk03: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelAsk03);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode03);
        			feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode03);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(2)).code;
        			type = 1;
        			break;
        		case R.id.layoutAsk04: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelAsk04);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode04);
        			feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode04);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(3)).code;
        			type = 1;
        			break;
        		case R.id.layoutAsk05: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelAsk05);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode05);
        			feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode05);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(4)).code;
        			type = 1;
        			break;
        		case R.id.layoutAsk06: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelAsk06);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode06);
        			feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode06);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(5)).code;
        			type = 1;
        			break;
        		case R.id.layoutAsk07: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelAsk07);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode07);
        			feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode07);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(6)).code;
        			type = 1;
        			break;
        		case R.id.layoutAsk08: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelAsk08);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode08);
        			feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode08);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(7)).code;
        			type = 1;
        			break;
        		case R.id.layoutAsk09: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelAsk09);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode09);
        			feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode09);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(8)).code;
        			type = 1;
        			break;
        		case R.id.layoutAsk10: 
        			priceField = (TextView) watchlistPageView.findViewById(R.id.labelAsk10);
        			codeField = (TextView) watchlistPageView.findViewById(R.id.labelCode10);
        			feedCodeField = (TextView) watchlistPageView.findViewById(R.id.labelFeedCode10);
        			code = ((ForeignFutureContract)((ForeignWatchlistEntry)AppGlobals.AppState.favoriteList.get(currentPage)).futureItems.get(9)).code;
        			type = 1;
        			break;
        	}
        	
        	// A cell with no price shown yet opens nothing.
        	if (!priceField.getText().toString().equals("")){	
        		// Unlike in onContractClick, the global priceData here holds only the code, while
        		// the intent carries code, type and price.
        		AppGlobals.AppState.priceData = new ContractInfo();
				AppGlobals.AppState.priceData.code = code;
				
				ContractInfo priceData = new ContractInfo();
				priceData.code = code;
				priceData.type = type;
				priceData.price = priceField.getText().toString();
				Bundle bundle = new Bundle(); 
	        	bundle.putParcelable("PRICEOBJECT", priceData);
	        			        	
	        	final Intent intent = new Intent(getParent(), TradeForeignFuturePMPActivity.class);
	        	intent.putExtras(bundle);
	        	final ProgressDialog dialog = new LoadingDialog(getParent());
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage(getString(R.string.Loading));
				dialog.show();
				// The same 500 ms delayed launch and dialog dismissal as in onContractClick.
				Handler handler = new Handler();
				handler.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							TabGroupActivity activity = (TabGroupActivity) getParent();
							activity.launchTab(AppConstants.ScreenNames.trade, intent);
							try {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 500
				);
			}
    	}
    }
	
	/**
	 * Hands the shared header back to other screens. The edit button is hidden and reset to its
	 * edit label, the back button is shown, and the title label replaces the editor. editMode is
	 * left as is, so onResume can restore the editing header.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Button editButton = (Button) getParent().getParent().findViewById(R.id.editWatchlist);
		editButton.setVisibility(View.GONE);
		((Button)getParent().getParent().findViewById(R.id.back)).setVisibility(View.VISIBLE);
    	editButton.setText(getString(R.string.edit));
    	((TextView)((Activity) tabContext).getParent().findViewById(R.id.txtTitle)).setVisibility(View.VISIBLE);
    	((EditText)((Activity) tabContext).getParent().findViewById(R.id.editTitle)).setVisibility(View.GONE);
	}

	/**
	 * Shows the edit button and hides the back button again for this screen, and restores the
	 * edit mode header if edit mode is still on. Search is enabled only outside edit mode.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Button editButton = (Button) getParent().getParent().findViewById(R.id.editWatchlist);
		editButton.setVisibility(View.VISIBLE);
		((Button)getParent().getParent().findViewById(R.id.back)).setVisibility(View.GONE);
		getParent().getParent().findViewById(R.id.search_icon).setEnabled(!editMode);
		if (editMode) {
			editButton.setText(getString(R.string.done));
			((TextView)((Activity) tabContext).getParent().findViewById(R.id.txtTitle)).setVisibility(View.GONE);
			((EditText)((Activity) tabContext).getParent().findViewById(R.id.editTitle)).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Applies the same header reset as onPause.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Button editButton = (Button) getParent().getParent().findViewById(R.id.editWatchlist);
		editButton.setVisibility(View.GONE);
		((Button)getParent().getParent().findViewById(R.id.back)).setVisibility(View.VISIBLE);
    	editButton.setText(getString(R.string.edit));
    	((TextView)((Activity) tabContext).getParent().findViewById(R.id.txtTitle)).setVisibility(View.VISIBLE);
    	((EditText)((Activity) tabContext).getParent().findViewById(R.id.editTitle)).setVisibility(View.GONE);
	}
}
