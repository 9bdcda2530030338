/*
 * Shows one pager page per foreign-stock watchlist in AppState.recentList, each a table of up to
 * ten rows, and keeps the prices on the visible page live. onCreate builds the pages, then an
 * OrderStatusTask fetches the watchlist details; its callback runs reloadWatchList, which resizes
 * and rebinds the pages and subscribes to the current page's feed codes. A Handler that
 * createPriceHandler stores in mHandler takes messages carrying a feed code and a value, updates
 * the matching row's bid, ask, high or low label and flashes its colour. Edit mode shows per-row
 * delete buttons and an editable title. Deletes go through ConfirmDeleteListener and
 * DeleteResultHandler back to removeStock, and leaving edit mode sends an update task whose
 * callback refreshes the pages. Tapping a price or contract cell opens the trade tab for that row.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

import java.util.ArrayList;
import java.util.List;

import unnamed.ForeignStockItem;
import unnamed.ForeignWatchlistEntry;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import com.hk.braneno.poemsMobileFX.Common.Constant;
import androidx.viewpager.widget.PagerAdapter;

public class WatchListViewPagerForeignStockPMPActivity extends BaseActivity {
	/**
	 * Feed codes of the current page's subscribable items, each followed by ';', rebuilt by
	 * loadStockCodes. It is empty when no item qualifies.
	 */
	public String						currentCodes;
	/**
	 * Entry of the page last passed to loadStockCodes, read through getCurrentStock.
	 */
	public ForeignWatchlistEntry	currentStock;
	/**
	 * Index into both pageViews and AppState.recentList; refreshPages clamps it when the list
	 * shrinks.
	 */
	public int							currentPage			= 0;
	/**
	 * The most recently started request. onCreate, toggleEditMode and ConfirmDeleteListener each
	 * replace it, and removeStock reads its result, so the delete task must still be the one
	 * stored here when removeStock runs.
	 */
	public OrderStatusTask				task;
	public PageAdapter					adapter;
	public ViewPager					viewPager;
	public PageIndicator				pageIndicator;
	/**
	 * Set while edit mode is on. toggleEditMode flips it only after its loop, and the tap handlers
	 * do nothing while it is set.
	 */
	public boolean						editing				= false;
	/**
	 * Flipped by onClickChangeShowingContract before it rebinds every page.
	 */
	public boolean						showingContract	= false;
	/**
	 * One inflated page per AppState.recentList entry, in the same order. The adapter count comes
	 * from the list, so refreshPages keeps the two sizes equal.
	 */
	public List<View>					pageViews;
	/**
	 * The parent activity, set in onCreate; its own parent holds the title TextView and the
	 * EditText.
	 */
	public Context								context;

	/**
	 * Refreshes all pages once the watchlist has been loaded and
	 * subscribes to the prices of the current page
	 */
	private void reloadWatchList() {
		// refreshPages runs first so that pageViews and currentPage match the newly loaded list
		// before the next two calls index them by currentPage.
		try {
			refreshPages();
			loadStockCodes(currentPage);
			createPriceHandler(currentPage);

			// Subscribes again 500 ms later. The codes are taken now, as a page change rewrites them.
			startConnectionThreadLater(currentCodes, AppState.currentProduct, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Serves the views already held in pageViews instead of inflating new ones. Its count comes
	 * from AppState.recentList, so the two must stay the same size.
	 */
	public class PageAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells ViewPager that every page is stale, so notifyDataSetChanged in
			// refreshPages makes it drop and re-add all pages.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return AppState.recentList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * The page view itself is the key object. That is why isViewFromObject compares by
		 * identity and destroyItem removes the object as a view.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) getPageViews(WatchListViewPagerForeignStockPMPActivity.this).get(position), 0);
			return getPageViews(WatchListViewPagerForeignStockPMPActivity.this).get(position);
		}
	}

	/**
	 * setupViews registers this listener on both the pager and the circle indicator.
	 */
	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// Keep the edited title while the pager is moving
			if (state != 0) {
				// Any state other than idle (0) copies the edit box text into the entry at the
				// page index that is current at that moment and mirrors it in the title. This
				// keeps a typed name in AppState.recentList when the page changes.
				ForeignWatchlistEntry curList = AppState.recentList
						.get(getCurrentPage(WatchListViewPagerForeignStockPMPActivity.this));
				curList.name = ((EditText) ((Activity) getContext(WatchListViewPagerForeignStockPMPActivity.this))
						.getParent().findViewById(R.id.editTitle)).getText().toString();
				((TextView) ((Activity) getContext(WatchListViewPagerForeignStockPMPActivity.this)).getParent()
						.findViewById(R.id.txtTitle)).setText(curList.name);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Order matters. currentPage is set first, loadStockCodes then re-subscribes and
			// retitles for the new page, and a new price Handler is bound to that page's view,
			// replacing the previous one.
			setCurrentPage(WatchListViewPagerForeignStockPMPActivity.this, position);
			loadStockCodes(position);
			bindPriceHandler(WatchListViewPagerForeignStockPMPActivity.this, position);
		}
	}

	/**
	 * Pages are appended, so pageIndex must equal pageViews.size() for the indexes to line up. The
	 * view is inflated without a parent; PageAdapter.instantiateItem attaches it to the pager
	 * later.
	 */
	private void addPageView(int pageIndex) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.watchlist_foreignstock, null);
		bindPage(view, pageIndex);
		pageViews.add(view);
	}

	/**
	 * Hides every row of every page
	 */
	private void hideUnusedRows() {
		// Hides every row, used or not, on every page. refreshPages then calls bindPage, which
		// makes the rows that hold an item visible again.
		for (View view : pageViews) {
			int i;
			TableLayout tableLayout = (TableLayout) view
					.findViewById(R.id.page_watchlist);
			// i is advanced inside the switch, so pass k (1-based) hides tableRowk. With more than
			// ten children, the extra passes fall back to tableRow01.
			for (i = 0; i < tableLayout.getChildCount();) {

				TableRow tableRow = (TableRow) tableLayout
						.findViewById(R.id.tableRow01);
				switch (++i) {
				case 1:
					tableRow = (TableRow) tableLayout
							.findViewById(R.id.tableRow01);
					break;
				case 2:
					tableRow = (TableRow) tableLayout
							.findViewById(R.id.tableRow02);
					break;
				case 3:
					tableRow = (TableRow) tableLayout
							.findViewById(R.id.tableRow03);
					break;
				case 4:
					tableRow = (TableRow) tableLayout
							.findViewById(R.id.tableRow04);
					break;
				case 5:
					tableRow = (TableRow) tableLayout
							.findViewById(R.id.tableRow05);
					break;
				case 6:
					tableRow = (TableRow) tableLayout
							.findViewById(R.id.tableRow06);
					break;
				case 7:
					tableRow = (TableRow) tableLayout
							.findViewById(R.id.tableRow07);
					break;
				case 8:
					tableRow = (TableRow) tableLayout
							.findViewById(R.id.tableRow08);
					break;
				case 9:
					tableRow = (TableRow) tableLayout
							.findViewById(R.id.tableRow09);
					break;
				case 10:
					tableRow = (TableRow) tableLayout
							.findViewById(R.id.tableRow10);
					break;
				}
				tableRow.setVisibility(View.GONE);
			}
		}
	}

	private void hideDeleteButton(int index) {
		// index is the zero-based row on the current page: index 0 hides the button in frameRow01,
		// and values outside 0..9 do nothing.
		switch (index+1) {
		case 1:
			pageViews.get(currentPage).findViewById(R.id.frameRow01).findViewById(R.id.btnDelete)
					.setVisibility(View.GONE);
			break;
		case 2:
			pageViews.get(currentPage).findViewById(R.id.frameRow02).findViewById(R.id.btnDelete)
					.setVisibility(View.GONE);
			break;
		case 3:
			((Button)pageViews.get(currentPage).findViewById(R.id.frameRow03).findViewById(R.id.btnDelete))
					.setVisibility(View.GONE);
			break;
		case 4:
			((Button)pageViews.get(currentPage).findViewById(R.id.frameRow04).findViewById(R.id.btnDelete))
					.setVisibility(View.GONE);
			break;
		case 5:
			((Button)pageViews.get(currentPage).findViewById(R.id.frameRow05).findViewById(R.id.btnDelete))
					.setVisibility(View.GONE);
			break;
		case 6:
			((Button)pageViews.get(currentPage).findViewById(R.id.frameRow06).findViewById(R.id.btnDelete))
					.setVisibility(View.GONE);
			break;
		case 7:
			((Button)pageViews.get(currentPage).findViewById(R.id.frameRow07).findViewById(R.id.btnDelete))
					.setVisibility(View.GONE);
			break;
		case 8:
			pageViews.get(currentPage).findViewById(R.id.frameRow08).findViewById(R.id.btnDelete)
					.setVisibility(View.GONE);
			break;
		case 9:
			pageViews.get(currentPage).findViewById(R.id.frameRow09).findViewById(R.id.btnDelete)
					.setVisibility(View.GONE);
			break;
		case 10:
			pageViews.get(currentPage).findViewById(R.id.frameRow10).findViewById(R.id.btnDelete)
					.setVisibility(View.GONE);
			break;
		}
	}

	private void hideTableRow(int index) {
		// Uses the same zero-based mapping as hideDeleteButton but hides the whole row on the
		// current page; for example, index 2 hides tableRow03.
		switch (index+1) {
		case 1:
			pageViews.get(currentPage).findViewById(R.id.tableRow01).setVisibility(View.GONE);
			break;
		case 2:
			pageViews.get(currentPage).findViewById(R.id.tableRow02).setVisibility(View.GONE);
			break;
		case 3:
			((TableRow)pageViews.get(currentPage).findViewById(R.id.tableRow03)).setVisibility(View.GONE);
			break;
		case 4:
			((TableRow)pageViews.get(currentPage).findViewById(R.id.tableRow04)).setVisibility(View.GONE);
			break;
		case 5:
			((TableRow)pageViews.get(currentPage).findViewById(R.id.tableRow05)).setVisibility(View.GONE);
			break;
		case 6:
			((TableRow)pageViews.get(currentPage).findViewById(R.id.tableRow06)).setVisibility(View.GONE);
			break;
		case 7:
			pageViews.get(currentPage).findViewById(R.id.tableRow07).setVisibility(View.GONE);
			break;
		case 8:
			pageViews.get(currentPage).findViewById(R.id.tableRow08).setVisibility(View.GONE);
			break;
		case 9:
			pageViews.get(currentPage).findViewById(R.id.tableRow09).setVisibility(View.GONE);
			break;
		case 10:
			pageViews.get(currentPage).findViewById(R.id.tableRow10).setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Compares the incoming value with the label's current text before overwriting it. The colour
	 * changes only when both parse as numbers: a higher value turns it up_color, a lower one
	 * down_color, and an equal one leaves it. Any change also schedules a PriceFlashRunnable one
	 * second later to reset the colour. The text itself is always replaced, numeric or not.
	 */
	private void updatePriceLabel(View view, int id, String content) {
		TextView v = (TextView) view.findViewById(id);
		if (AppUtils.isDouble(v.getText().toString())
				&& AppUtils.isDouble(content)) {
			double incomingValue = Double.valueOf(content);
			double currentValue = Double.valueOf(v.getText().toString());

			if (incomingValue > currentValue) {
				// substring(3) keeps the six hex digits after the first three characters.
				// Subtracting 0xFFFFFF and then 1 (together 0x1000000) turns that value x into an
				// opaque 32-bit ARGB int; for example, 0x00FF00 becomes 0xFF00FF00.
				v.setTextColor(Integer.parseInt(
						getString(R.color.up_color).substring(3), 16)
						- Integer.parseInt("FFFFFF", 16) - 1);
			} else if (incomingValue < currentValue) {
				v.setTextColor(Integer.parseInt(
						getString(R.color.down_color).substring(3), 16)
						- Integer.parseInt("FFFFFF", 16) - 1);
			}

			// Example: with the label at 10.5, an incoming 10.6 shows up_color now and
			// record_font_color after 1000 ms. An incoming 10.5 neither recolours nor schedules a
			// reset.
			if (incomingValue < currentValue || incomingValue > currentValue) {
				new Handler().postDelayed(new PriceFlashRunnable(this, view, id), 1000);
			}
		}
		v.setText(content);
	}

	/**
	 * Fills one page from AppState.recentList.get(pageIndex). It sets the shared title and edit
	 * box to the entry's name, then for the k-th item shows tableRowk and writes the item's feed
	 * code, code and name. Only the first ten items get a row; the switch skips later ones. Rows
	 * are only ever made visible here, so callers hide them first. Because the title is shared,
	 * the last page bound sets it.
	 */
	private void bindPage(View view, int pageIndex) {
		ForeignWatchlistEntry entry = AppState.recentList.get(pageIndex);
		if (entry == null) {
			return;
		}
		((TextView) getParent().getParent().findViewById(R.id.txtTitle))
				.setText(entry.name);
		((EditText) getParent().getParent().findViewById(R.id.editTitle))
				.setText(entry.name);

		// A null item list leaves the page with only its title set.
		if (entry.stockItems == null)
			return;
		int i = 1;
		
		for (ForeignStockItem s : entry.stockItems) {
			switch (i++) {
			case 1:
				view.findViewById(R.id.tableRow01).setVisibility(View.VISIBLE);
				bindRow(view, R.id.labelCode01, R.id.labelFeedCode01,R.id.labelName01, s, R.id.labelBid01,
						R.id.labelAsk01, R.id.labelHI01, R.id.labelLO01);
				break;
			case 2:
				view.findViewById(R.id.tableRow02).setVisibility(View.VISIBLE);
				bindRow(view, R.id.labelCode02, R.id.labelFeedCode02,R.id.labelName02, s, R.id.labelBid02,
						R.id.labelAsk02, R.id.labelHI02, R.id.labelLO02);
				break;
			case 3:
				view.findViewById(R.id.tableRow03).setVisibility(View.VISIBLE);
				bindRow(view, R.id.labelCode03, R.id.labelFeedCode03,R.id.labelName03, s, R.id.labelBid03,
						R.id.labelAsk03, R.id.labelHI03, R.id.labelLO03);
				break;
			case 4:
				view.findViewById(R.id.tableRow04).setVisibility(View.VISIBLE);
				bindRow(view, R.id.labelCode04, R.id.labelFeedCode04,R.id.labelName04, s, R.id.labelBid04,
						R.id.labelAsk04, R.id.labelHI04, R.id.labelLO04);
				break;
			case 5:
				view.findViewById(R.id.tableRow05).setVisibility(View.VISIBLE);
				bindRow(view, R.id.labelCode05, R.id.labelFeedCode05,R.id.labelName05, s, R.id.labelBid05,
						R.id.labelAsk05, R.id.labelHI05, R.id.labelLO05);
				break;
			case 6:
				view.findViewById(R.id.tableRow06).setVisibility(View.VISIBLE);
				bindRow(view, R.id.labelCode06, R.id.labelFeedCode06,R.id.labelName06, s, R.id.labelBid06,
						R.id.labelAsk06, R.id.labelHI06, R.id.labelLO06);
				break;
			case 7:
				view.findViewById(R.id.tableRow07).setVisibility(View.VISIBLE);
				bindRow(view, R.id.labelCode07, R.id.labelFeedCode07,R.id.labelName07, s, R.id.labelBid07,
						R.id.labelAsk07, R.id.labelHI07, R.id.labelLO07);
				break;
			case 8:
				view.findViewById(R.id.tableRow08).setVisibility(View.VISIBLE);
				bindRow(view, R.id.labelCode08, R.id.labelFeedCode08,R.id.labelName08, s, R.id.labelBid08,
						R.id.labelAsk08, R.id.labelHI08, R.id.labelLO08);
				break;
			case 9:
				view.findViewById(R.id.tableRow09).setVisibility(View.VISIBLE);
				bindRow(view, R.id.labelCode09, R.id.labelFeedCode09,R.id.labelName09, s, R.id.labelBid09,
						R.id.labelAsk09, R.id.labelHI09, R.id.labelLO09);
				break;
			case 10:
				view.findViewById(R.id.tableRow10).setVisibility(View.VISIBLE);
				bindRow(view, R.id.labelCode10, R.id.labelFeedCode10,R.id.labelName10, s, R.id.labelBid10,
						R.id.labelAsk10, R.id.labelHI10, R.id.labelLO10);
				break;
			}
		}
	}

	/**
	 * Collects the feed codes of the given page and subscribes to their prices
	 * 
	 * @param pageIndex index of the watchlist page
	 */
	private void loadStockCodes(int pageIndex) {
		// Exceptions are only printed. After a failure, currentCodes holds whatever was built so
		// far and no subscription is started.
		try {
			// Reset and collect the feed codes
			currentCodes = "";

			ForeignWatchlistEntry curList = AppState.recentList.get(pageIndex);
			// currentStock is the entry whose id ConfirmDeleteListener sends with a
			// delete request.
			currentStock = curList;
			((TextView) getParent().getParent().findViewById(R.id.txtTitle))
					.setText(curList.name);
			((EditText) getParent().getParent().findViewById(R.id.editTitle))
					.setText(curList.name);
			for (ForeignStockItem s : curList.stockItems) {
				// Restricted US items are left out when no user is logged in, and restricted SG
				// items when AppState.isOpen is false. Example: items A (HK), B (US, restricted)
				// and C (SG, unrestricted) with isLogged false give "A;C;".
				if(AppState.isLogged == false && s.restricted == true&&s.market.equals("US")){
					continue;
				}
				if(AppState.isOpen == false && s.restricted == true&&s.market.equals("SG")){
					continue;
				}
				currentCodes += s.feedCode + ";";
			}
			// Subscribes with the ';'-terminated list and the current product.
			startConnectionThread(currentCodes, AppState.currentProduct, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces mHandler with one tied to pageIndex, so price messages update only that page.
	 * onPageSelected and reloadWatchList call it again when the page changes.
	 */
	private void createPriceHandler(final int pageIndex) {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// msg.obj is expected as "feedCode;value", so feed[0] is matched against the row
				// feed codes and feed[1] is shown. arg1 picks the column: bid, ask, high or low.
				// Any other arg1 is ignored.
				String[] feed = msg.obj.toString().split(";");
				LinearLayout v = (LinearLayout) getPageViews(WatchListViewPagerForeignStockPMPActivity.this).get(pageIndex);
				int availableRows = v.getChildCount();
				// Every pass makes the same comparisons. Later passes find the label already
				// holding the value, so they neither recolour it nor schedule another reset.
				for (int i = 0; i < availableRows; i++) {
					if (feed[0].equals(((TextView) v
							.findViewById(R.id.labelFeedCode01)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignStock.Bid) {
							updatePriceLabel(v, R.id.labelBid01, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Ask) {
							updatePriceLabel(v, R.id.labelAsk01, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Low) {
							updatePriceLabel(v, R.id.labelLO01, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.High) {
							updatePriceLabel(v, R.id.labelHI01, feed[1]);
						}
					} else if (feed[0].equals(((TextView) v
							.findViewById(R.id.labelFeedCode02)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignStock.Bid) {
							updatePriceLabel(v, R.id.labelBid02, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Ask) {
							updatePriceLabel(v, R.id.labelAsk02, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Low) {
							updatePriceLabel(v, R.id.labelLO02, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.High) {
							updatePriceLabel(v, R.id.labelHI02, feed[1]);
						}
					} else if (feed[0].equals(((TextView) v
							.findViewById(R.id.labelFeedCode03)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignStock.Bid) {
							updatePriceLabel(v, R.id.labelBid03, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Ask) {
							updatePriceLabel(v, R.id.labelAsk03, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Low) {
							updatePriceLabel(v, R.id.labelLO03, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.High) {
							updatePriceLabel(v, R.id.labelHI03, feed[1]);
						}
					} else if (feed[0].equals(((TextView) v
							.findViewById(R.id.labelFeedCode04)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignStock.Bid) {
							updatePriceLabel(v, R.id.labelBid04, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Ask) {
							updatePriceLabel(v, R.id.labelAsk04, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Low) {
							updatePriceLabel(v, R.id.labelLO04, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.High) {
							updatePriceLabel(v, R.id.labelHI04, feed[1]);
						}
					} else if (feed[0].equals(((TextView) v
							.findViewById(R.id.labelFeedCode05)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignStock.Bid) {
							updatePriceLabel(v, R.id.labelBid05, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Ask) {
							updatePriceLabel(v, R.id.labelAsk05, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Low) {
							updatePriceLabel(v, R.id.labelLO05, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.High) {
							updatePriceLabel(v, R.id.labelHI05, feed[1]);
						}
					} else if (feed[0].equals(((TextView) v
							.findViewById(R.id.labelFeedCode06)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignStock.Bid) {
							updatePriceLabel(v, R.id.labelBid06, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Ask) {
							updatePriceLabel(v, R.id.labelAsk06, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Low) {
							updatePriceLabel(v, R.id.labelLO06, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.High) {
							updatePriceLabel(v, R.id.labelHI06, feed[1]);
						}
					} else if (feed[0].equals(((TextView) v
							.findViewById(R.id.labelFeedCode07)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignStock.Bid) {
							updatePriceLabel(v, R.id.labelBid07, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Ask) {
							updatePriceLabel(v, R.id.labelAsk07, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Low) {
							updatePriceLabel(v, R.id.labelLO07, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.High) {
							updatePriceLabel(v, R.id.labelHI07, feed[1]);
						}
					} else if (feed[0].equals(((TextView) v
							.findViewById(R.id.labelFeedCode08)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignStock.Bid) {
							updatePriceLabel(v, R.id.labelBid08, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Ask) {
							updatePriceLabel(v, R.id.labelAsk08, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Low) {
							updatePriceLabel(v, R.id.labelLO08, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.High) {
							updatePriceLabel(v, R.id.labelHI08, feed[1]);
						}
					} else if (feed[0].equals(((TextView) v
							.findViewById(R.id.labelFeedCode09)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignStock.Bid) {
							updatePriceLabel(v, R.id.labelBid09, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Ask) {
							updatePriceLabel(v, R.id.labelAsk09, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Low) {
							updatePriceLabel(v, R.id.labelLO09, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.High) {
							updatePriceLabel(v, R.id.labelHI09, feed[1]);
						}
					} else if (feed[0].equals(((TextView) v
							.findViewById(R.id.labelFeedCode10)).getText())) {
						if (msg.arg1 == Constant.FID.ForeignStock.Bid) {
							updatePriceLabel(v, R.id.labelBid10, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Ask) {
							updatePriceLabel(v, R.id.labelAsk10, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.Low) {
							updatePriceLabel(v, R.id.labelLO10, feed[1]);
						} else if (msg.arg1 == Constant.FID.ForeignStock.High) {
							updatePriceLabel(v, R.id.labelHI10, feed[1]);
						}
					}
				}
			}
		};
	}

	/**
	 * Setup the pager indicators and other watchlists
	 */
	private void setupViews() {
		// An expired session is reported through AppUtils, and setup still carries on.
		if (AppState.isLocked) {
			AppUtils.handleSessionExpired(getParent().getParent());
		}
		// Create one page per watchlist
		pageViews = new ArrayList<View>();

		// Builds one page per watchlist already in AppState.recentList; the fetch started in
		// onCreate brings them up to date later through refreshPages.
		int pages = AppState.recentList.size();
		for (int i = 0; i < pages; i++) {
			addPageView(i);
		}

		// Show the edit button and hide the back button
		final Button editButton = (Button) getParent().getParent()
				.findViewById(R.id.editWatchlist);
		editButton.setVisibility(View.VISIBLE);
		((Button) getParent().getParent().findViewById(R.id.back))
				.setVisibility(View.GONE);

		// The edit button lives in the grandparent's layout, which other screens share; onPause
		// and onStop hide it again.
		editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleEditMode(editButton);
			}
		});

		// Setup page changers
		adapter = new PageAdapter();
		// PageAdapter reads pageViews, so pageViews must be filled before setAdapter.
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		pageIndicator = indicator;
		indicator.setOnPageChangeListener(new PageChangeListener());
		indicator.setViewPager(viewPager);
		indicator.setBackgroundColor(0xff4d4d4d);
		indicator.setPageColor(0xff888888);
		indicator.setFillColor(0x880022ff);
		// Subscribes and binds prices for page 0 before any fetch result arrives.
		loadStockCodes(0);
		createPriceHandler(0);
	}

	/**
	 * Syncs pageViews to AppState.recentList by dropping trailing views or appending new ones. It
	 * then clamps currentPage, hides all rows, rebinds each page and tells the pager to re-add its
	 * pages.
	 */
	private void refreshPages() {
		int i = 0;
		// Keep one page view per watchlist so the adapter count matches pageViews
		while (pageViews.size() > AppState.recentList.size()) {
			pageViews.remove(pageViews.size() - 1);
		}
		while (pageViews.size() < AppState.recentList.size()) {
			addPageView(pageViews.size());
		}
		int pages = pageViews.size();
		// Example: three pages with currentPage 2 shrinking to two give currentPage 1. An empty
		// list gives 0, which the final bindPage still reads, so at least one watchlist is needed.
		if (currentPage >= pages) {
			currentPage = Math.max(pages - 1, 0);
		}
		// Rows must be hidden before bindPage, which only turns rows on; otherwise the row of a
		// removed item would stay visible.
		hideUnusedRows();
		for (i = 0; i < pages; i++) {
			bindPage(pageViews.get(i), i);
		}
		adapter.notifyDataSetChanged();
		// Binding the current page again last puts its name back in the shared title, which the
		// loop left showing the last page's name.
		bindPage(pageViews.get(currentPage), currentPage);
	}

	/**
	 * Runs from DeleteResultHandler after the delete task. A result that AppUtils.isPositiveNumber
	 * accepts counts as success: a toast is shown, and the zero-based row index and its delete
	 * button on the current page are hidden. Any other result shows the failure dialog.
	 */
	public final void removeStock(int index) {
		if (AppState.isLocked) {
			AppUtils.handleSessionExpired(getParent().getParent());
		}
		if (AppUtils.isPositiveNumber((String) task.result)) {
			Toast.makeText(context,
					getString(R.string.deleteWatchListSuccess),
					Toast.LENGTH_LONG).show();
			String.valueOf(index);
			hideTableRow(index);
			hideDeleteButton(index);
		} else {
			AppUtils.showMessageDialog(
					getString(R.string.deleteWatchListFail), context);
		}
	}

	/**
	 * Builds the confirm dialog for one row. The dialog shows the item's code, Cancel only
	 * dismisses it, and OK passes the row index and item to a ConfirmDeleteListener that sends the
	 * delete.
	 */
	public void showDeleteDialog(Context dialogContext, final ForeignStockItem itemSelected,
			final int index) {
		final Dialog dialog = new Dialog(dialogContext);
		dialog.getWindow();
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.hkstock_wl_delete);

		((TextView) dialog.findViewById(R.id.WL_stock))
				.setText(itemSelected.code);
		Button cancelBtn = (Button) dialog.findViewById(R.id.tc_btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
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
		Button deleteBtn = (Button) dialog.findViewById(R.id.tc_btn_ok);
		deleteBtn.setOnClickListener(new ConfirmDeleteListener(this, deleteBtn,
				index, dialogContext, itemSelected, dialog));
		dialog.show();
	}

	/**
	 * Switches edit mode for all pages. The branch taken inside the loop depends on the old value
	 * of editing, which is flipped only after the loop; flipping it earlier would invert what
	 * every page does.
	 */
	public void toggleEditMode(final Button editWatchList) {
		int rowIndex;

		// Find all rows
		for (View view : pageViews) {
			TableLayout tableLayout = (TableLayout) view
					.findViewById(R.id.page_watchlist);

			int rowCount = tableLayout.getChildCount();

			// Leaving edit mode: the edit box text becomes the current page's name and title, the
			// title view replaces the edit box, and every row's delete button is hidden.
			if (editing) { // Leave editing mode
				editWatchList.setText(getString(R.string.edit));
				ForeignWatchlistEntry curList = AppState.recentList.get(currentPage);
				curList.name = ((EditText) ((Activity) context).getParent()
						.findViewById(R.id.editTitle)).getText().toString();
				((TextView) ((Activity) context).getParent().findViewById(
						R.id.txtTitle)).setText(curList.name);

				((TextView) ((Activity) context).getParent().findViewById(
						R.id.txtTitle)).setVisibility(View.VISIBLE);
				((EditText) ((Activity) context).getParent().findViewById(
						R.id.editTitle)).setVisibility(View.GONE);

				for (rowIndex = 0; rowIndex < rowCount; rowIndex++) {
					View tableRow = tableLayout.getChildAt(rowIndex);
					Button deleteBtn = (Button) (tableRow
							.findViewById(R.id.btnDelete));
					deleteBtn.setVisibility(View.GONE);
				}
			} else { // Enter editing mode
				editWatchList.setText(getString(R.string.done));

				((TextView) ((Activity) context).getParent().findViewById(
						R.id.txtTitle)).setVisibility(View.GONE);
				((EditText) ((Activity) context).getParent().findViewById(
						R.id.editTitle)).setVisibility(View.VISIBLE);

				// Entering edit mode: a delete button is shown only when its row is visible,
				// meaning the row holds an item, yet every row gets a click listener.
				for (rowIndex = 0; rowIndex < rowCount; rowIndex++) {
					View tableRow = tableLayout.getChildAt(rowIndex);
					Button deleteBtn = (Button) (tableRow
							.findViewById(R.id.btnDelete));

					// checkTableRow is looked up by id from rowIndex; children past the tenth keep
					// the tableRow01 default.
					TableRow checkTableRow = (TableRow) tableLayout
							.findViewById(R.id.tableRow01);
					switch (rowIndex + 1) {
					case 1:
						checkTableRow = (TableRow) tableLayout
								.findViewById(R.id.tableRow01);
						break;
					case 2:
						checkTableRow = (TableRow) tableLayout
								.findViewById(R.id.tableRow02);
						break;
					case 3:
						checkTableRow = (TableRow) tableLayout
								.findViewById(R.id.tableRow03);
						break;
					case 4:
						checkTableRow = (TableRow) tableLayout
								.findViewById(R.id.tableRow04);
						break;
					case 5:
						checkTableRow = (TableRow) tableLayout
								.findViewById(R.id.tableRow05);
						break;
					case 6:
						checkTableRow = (TableRow) tableLayout
								.findViewById(R.id.tableRow06);
						break;
					case 7:
						checkTableRow = (TableRow) tableLayout
								.findViewById(R.id.tableRow07);
						break;
					case 8:
						checkTableRow = (TableRow) tableLayout
								.findViewById(R.id.tableRow08);
						break;
					case 9:
						checkTableRow = (TableRow) tableLayout
								.findViewById(R.id.tableRow09);
						break;
					case 10:
						checkTableRow = (TableRow) tableLayout
								.findViewById(R.id.tableRow10);
						break;
					}
					if (checkTableRow.getVisibility() == View.VISIBLE) {
						deleteBtn.setVisibility(View.VISIBLE);
					}
					// Copied to a final local so the listener keeps this row's zero-based index.
					final int itemIndex = rowIndex;

					// The item is read at click time from whichever page is current then, not from
					// the page this loop pass handled.
					deleteBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showDeleteDialog(getContext(WatchListViewPagerForeignStockPMPActivity.this),
									AppState.recentList.get(
											getCurrentPage(WatchListViewPagerForeignStockPMPActivity.this)).stockItems.get(itemIndex),
									itemIndex);
						}
					});
				}
			}
		}

		// Toggle the editing state
		if (editing) {
			// Leaving edit mode re-enables search and sends the watchlist update. Its callback
			// calls reloadPages, which rebuilds all pages from AppState.recentList.
			editing = false;
			getParent().getParent().findViewById(R.id.search_icon)
					.setEnabled(true);
			Handler reloadCallback = new Handler() {
				public void handleMessage(Message msg) {
					reloadPages(WatchListViewPagerForeignStockPMPActivity.this);
				}
			};
			task = new OrderStatusTask("UpdateForeignStockClientWatchlist",
					getParent(), reloadCallback, true);
			task.execute(0);
		} else {
			// Search stays disabled while editing; onResume restores this state from editing.
			editing = true;
			getParent().getParent().findViewById(R.id.search_icon)
			.setEnabled(false);
		}
	}

	/**
	 * Outside edit mode, opens the trade tab with the price from the tapped bid or ask cell. The
	 * tapped layout id picks the label and the item in the same zero-based row; for example,
	 * layoutAsk03 reads labelAsk03 and stockItems.get(2). An id not in the switch falls back to
	 * row 1's bid label with an empty name.
	 */
	public void onPriceClick(View view) {
		ForeignStockItem itemSelected = null;
		if (!editing) {
			TextView price = null;
			TextView feedCode = null;
			View v = pageViews.get(currentPage);
			price = (TextView) v.findViewById(R.id.labelBid01);
			feedCode = (TextView) v.findViewById(R.id.labelFeedCode01);
			ForeignWatchlistEntry curList = (ForeignWatchlistEntry) AppState.recentList
					.get(currentPage);

			String name = "";
			switch (view.getId()) {
			case R.id.layoutBid01:
				price = (TextView) v.findViewById(R.id.labelBid01);
				name = curList.stockItems.get(0).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode01);
				break;
			case R.id.layoutBid02:
				price = (TextView) v.findViewById(R.id.labelBid02);
				name = curList.stockItems.get(1).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode02);
				break;
			case R.id.layoutBid03:
				price = (TextView) v.findViewById(R.id.labelBid03);
				name = curList.stockItems.get(2).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode03);
				break;
			case R.id.layoutBid04:
				price = (TextView) v.findViewById(R.id.labelBid04);
				name = curList.stockItems.get(3).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode04);
				break;
			case R.id.layoutBid05:
				price = (TextView) v.findViewById(R.id.labelBid05);
				name = curList.stockItems.get(4).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode05);
				break;
			case R.id.layoutBid06:
				price = (TextView) v.findViewById(R.id.labelBid06);
				name = curList.stockItems.get(5).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode06);
				break;
			case R.id.layoutBid07:
				price = (TextView) v.findViewById(R.id.labelBid07);
				name = curList.stockItems.get(6).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode07);
				break;
			case R.id.layoutBid08:
				price = (TextView) v.findViewById(R.id.labelBid08);
				name = curList.stockItems.get(7).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode08);
				break;
			case R.id.layoutBid09:
				price = (TextView) v.findViewById(R.id.labelBid09);
				name = curList.stockItems.get(8).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode09);
				break;
			case R.id.layoutBid10:
				price = (TextView) v.findViewById(R.id.labelBid10);
				name = curList.stockItems.get(9).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode10);
				break;
			case R.id.layoutAsk01:
				price = (TextView) v.findViewById(R.id.labelAsk01);
				name = curList.stockItems.get(0).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode01);
				break;
			case R.id.layoutAsk02:
				price = (TextView) v.findViewById(R.id.labelAsk02);
				name = curList.stockItems.get(1).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode02);
				break;
			case R.id.layoutAsk03:
				price = (TextView) v.findViewById(R.id.labelAsk03);
				name = curList.stockItems.get(2).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode03);
				break;
			case R.id.layoutAsk04:
				price = (TextView) v.findViewById(R.id.labelAsk04);
				name = curList.stockItems.get(3).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode04);
				break;
			case R.id.layoutAsk05:
				price = (TextView) v.findViewById(R.id.labelAsk05);
				name = curList.stockItems.get(4).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode05);
				break;
			case R.id.layoutAsk06:
				price = (TextView) v.findViewById(R.id.labelAsk06);
				name = curList.stockItems.get(5).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode06);
				break;
			case R.id.layoutAsk07:
				price = (TextView) v.findViewById(R.id.labelAsk07);
				name = curList.stockItems.get(6).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode07);
				break;
			case R.id.layoutAsk08:
				price = (TextView) v.findViewById(R.id.labelAsk08);
				name = curList.stockItems.get(7).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode08);
				break;
			case R.id.layoutAsk09:
				price = (TextView) v.findViewById(R.id.labelAsk09);
				name = curList.stockItems.get(8).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode09);
				break;
			case R.id.layoutAsk10:
				price = (TextView) v.findViewById(R.id.labelAsk10);
				name = curList.stockItems.get(9).code;
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode10);
				break;
			}
			// An empty price label means there is no quote yet, and the tap does nothing.
			if (!price.getText().toString().equals("")) {
				// AppState.marketData gets a fresh item that carries only the stock code. The
				// price travels separately, in the Parcelable stored in the bundle under
				// "STOCKOBJECT".
				AppState.marketData = new ForeignStockItem();
				AppState.marketData.stockCode = name;
				itemSelected = new ForeignStockItem();
				itemSelected.stockCode = name;
				itemSelected.price = price.getText().toString();
				Bundle b = new Bundle();
				b.putParcelable("STOCKOBJECT", itemSelected);
				Intent intent = new Intent(getParent(),
						TradeForeignStockPMPActivity.class);
				intent.putExtras(b);

				// The spinner is shown first. A Handler dismisses it 500 ms later and then
				// launches the tab.
				final ProgressDialog loading = new LoadingDialog(getParent());
				loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				loading.setMessage(getString(R.string.Loading));
				loading.show();
				final Intent finalIntent = intent;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// getParent must be a TabGroupActivity here, otherwise the cast throws.
						TabGroupActivity mGroup = (TabGroupActivity) getParent();
						try {
							if (loading != null && loading.isShowing()) {
								loading.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						mGroup.launchTab(ScreenNames.trade, finalIntent);
					}
				}, 500);
			}

		}
	}
	
	/**
	 * Outside edit mode, opens the trade tab for the tapped contract cell. The Contract id picks
	 * the row's code and feed code labels, defaulting to row 1. Unlike onPriceClick, there is no
	 * bundle and no delay; the item travels only through AppState.marketData.
	 */
	public void onContractClick(View view) {
		if (!editing) {
			TextView code = null;
			TextView feedCode = null;
			View v = pageViews.get(currentPage);
			code = (TextView) v.findViewById(R.id.labelCode01);
			feedCode = (TextView) v.findViewById(R.id.labelFeedCode01);
			
			switch (view.getId()) {
			case R.id.Contract01:
				code = (TextView) v.findViewById(R.id.labelCode01);
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode01);
				break;
			case R.id.Contract02:
				code = (TextView) v.findViewById(R.id.labelCode02);
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode02);
				break;
			case R.id.Contract03:
				code = (TextView) v.findViewById(R.id.labelCode03);
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode03);
				break;
			case R.id.Contract04:
				code = (TextView) v.findViewById(R.id.labelCode04);
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode04);
				break;
			case R.id.Contract05:
				code = (TextView) v.findViewById(R.id.labelCode05);
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode05);
				break;
			case R.id.Contract06:
				code = (TextView) v.findViewById(R.id.labelCode06);
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode06);
				break;	
			case R.id.Contract07:
				code = (TextView) v.findViewById(R.id.labelCode07);
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode07);
				break;				
			case R.id.Contract08:
				code = (TextView) v.findViewById(R.id.labelCode08);
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode08);
				break;
				
			case R.id.Contract09:
				code = (TextView) v.findViewById(R.id.labelCode09);
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode09);
				break;
				
			case R.id.Contract10:
				code = (TextView) v.findViewById(R.id.labelCode10);
				feedCode = (TextView) v.findViewById(R.id.labelFeedCode10);
				break;
			}
			// A row whose code label is empty is ignored.
			if (!code.getText().toString().equals("")) {
				ForeignStockItem itemSelected = new ForeignStockItem();
				itemSelected.feedCode = feedCode.getText().toString();
				itemSelected.stockCode = code.getText().toString();
				AppState.marketData=itemSelected;
				Intent intent = new Intent(getParent(),
						TradeForeignStockPMPActivity.class);
				TabGroupActivity mGroup = (TabGroupActivity) getParent();
				mGroup.launchTab(ScreenNames.trade, intent);
			}

		}
	}

	/**
	 * Flips showingContract and rebinds every page, then binds the current page again so the
	 * shared title shows its name.
	 */
	public void onClickChangeShowingContract(View view) {
		if(showingContract)
			showingContract = false;
		else
			showingContract = true;
		
		int i = 0, l = pageViews.size();
		for (i = 0; i < l; i++) {
			bindPage(pageViews.get(i), i);
		}
		bindPage(pageViews.get(currentPage), currentPage);
	}

	/**
	 * Writes one row's feed code, code and name. The price Handler compares incoming codes against
	 * the feed code label's text.
	 */
	public final void bindRow(View view,int CodeViewIds, int feedCodeViewIds, int nameTextViewIds, ForeignStockItem s,
			int bidIds, int askIds, int hiIds, int lowIds) {
		((TextView) view.findViewById(feedCodeViewIds)).setText(String.valueOf(s.feedCode));
		TextView code = ((TextView) view.findViewById(CodeViewIds));
		TextView name = ((TextView) view.findViewById(nameTextViewIds));
		code.setText(s.code);
		// Android runs a MARQUEE ellipsize only on a single-line view that is selected or focused,
		// hence setSingleLine and setSelected(true).
		code.setSingleLine();
		code.setSelected(true);
		code.setHorizontallyScrolling(true);
		code.setEllipsize(TextUtils.TruncateAt.MARQUEE);

		name.setText(s.name);
		name.setSingleLine();
		name.setSelected(true);
		name.setHorizontallyScrolling(true);
		name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	@Override
	public void onCreate(Bundle icicle) {
		// Builds the pages from the lists already in AppState.recentList, then fetches the
		// watchlist page details; the fetch callback runs reloadWatchList through triggerReload.
		super.onCreate(icicle);
		setContentView(R.layout.viewpager);
		// context is the enclosing activity. The title views are looked up through its parent, the
		// same layout that getParent().getParent() reaches.
		context = getParent();
		((Button) getParent().getParent().findViewById(R.id.back))
				.setVisibility(View.GONE);
		AppState.currentScreenName = ScreenNames.watchList;
		setupViews();

		final Handler reloadCallback = new Handler() {
			public void handleMessage(Message msg) {
				triggerReload(WatchListViewPagerForeignStockPMPActivity.this);
			}
		};
		task = new OrderStatusTask("getForeignStockWatchListPagesDetail",
				getParent(), reloadCallback, false);
		task.execute(0);
	}

	@Override
	public void onPause() {
		// Returns the shared header to other screens: it hides the edit button, shows back, resets
		// the label to edit and shows the plain title. editing is left unchanged, so onResume can
		// restore edit mode.
		super.onPause();
		Button editButton = (Button) getParent().getParent().findViewById(
				R.id.editWatchlist);
		editButton.setVisibility(View.GONE);
		((Button) getParent().getParent().findViewById(R.id.back))
				.setVisibility(View.VISIBLE);
		editButton.setText(getString(R.string.edit));
		TextView t = ((TextView) ((Activity) context).getParent()
				.findViewById(R.id.txtTitle));
		t.setVisibility(View.VISIBLE);
		EditText e = ((EditText) ((Activity) context).getParent()
				.findViewById(R.id.editTitle));
		e.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		// Restores the header for this screen and, when editing is still set, the done label and
		// the editable title.
		super.onResume();
		Button editButton = (Button) getParent().getParent().findViewById(
				R.id.editWatchlist);
		editButton.setVisibility(View.VISIBLE);
		((Button) getParent().getParent().findViewById(R.id.back))
				.setVisibility(View.GONE);
		getParent().getParent().findViewById(R.id.search_icon)
				.setEnabled(!editing);
		if (editing) {
			editButton.setText(getString(R.string.done));
			((TextView) ((Activity) context).getParent().findViewById(
					R.id.txtTitle)).setVisibility(View.GONE);
			((EditText) ((Activity) context).getParent().findViewById(
					R.id.editTitle)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStop() {
		// Same header reset as onPause.
		super.onStop();
		Button editButton = (Button) getParent().getParent().findViewById(
				R.id.editWatchlist);
		editButton.setVisibility(View.GONE);
		((Button) getParent().getParent().findViewById(R.id.back))
				.setVisibility(View.VISIBLE);
		editButton.setText(getString(R.string.edit));
		TextView t = ((TextView) ((Activity) context).getParent()
				.findViewById(R.id.txtTitle));
		t.setVisibility(View.VISIBLE);
		EditText e = ((EditText) ((Activity) context).getParent()
				.findViewById(R.id.editTitle));
		e.setVisibility(View.GONE);
	}

	/**
	 * These static accessors and forwarders let ConfirmDeleteListener, DeleteResultHandler and the
	 * inner listeners reach this activity's fields and private methods through an explicit
	 * instance.
	 */
	public static ForeignWatchlistEntry getCurrentStock(
			WatchListViewPagerForeignStockPMPActivity watchListViewPagerForeignStockPMPActivity) {
		return watchListViewPagerForeignStockPMPActivity.currentStock;
	}

	public static Context getContext(
			WatchListViewPagerForeignStockPMPActivity watchListViewPagerForeignStockPMPActivity) {
		return watchListViewPagerForeignStockPMPActivity.context;
	}

	public static int getCurrentPage(
			WatchListViewPagerForeignStockPMPActivity watchListViewPagerForeignStockPMPActivity) {
		return watchListViewPagerForeignStockPMPActivity.currentPage;
	}

	public static List getPageViews(
			WatchListViewPagerForeignStockPMPActivity watchListViewPagerForeignStockPMPActivity) {
		return watchListViewPagerForeignStockPMPActivity.pageViews;
	}

	public static OrderStatusTask getTask(
			WatchListViewPagerForeignStockPMPActivity activity) {
		return activity.task;
	}

	public static void setCurrentPage(
			WatchListViewPagerForeignStockPMPActivity watchListViewPagerForeignStockPMPActivity,
			int currentPage2) {
		watchListViewPagerForeignStockPMPActivity.currentPage = currentPage2;
	}

	public static void setTask(
			WatchListViewPagerForeignStockPMPActivity activity, OrderStatusTask task) {
		activity.task = task;
	}

	public static void bindPriceHandler(
			WatchListViewPagerForeignStockPMPActivity watchListViewPagerForeignStockPMPActivity,
			int position) {
		watchListViewPagerForeignStockPMPActivity.createPriceHandler(position);
	}

	public static void reloadPages(
			WatchListViewPagerForeignStockPMPActivity watchListViewPagerForeignStockPMPActivity) {
		watchListViewPagerForeignStockPMPActivity.refreshPages();
	}

	/**
	 * Entry point for DeleteResultHandler; index is the zero-based row on the current page.
	 */
	public static void removeItemAt(
			WatchListViewPagerForeignStockPMPActivity watchListViewPagerForeignStockPMPActivity,
			int index) {
		watchListViewPagerForeignStockPMPActivity.removeStock(index);
	}

	public static void triggerReload(
			WatchListViewPagerForeignStockPMPActivity watchListViewPagerForeignStockPMPActivity) {
		watchListViewPagerForeignStockPMPActivity.reloadWatchList();
	}

	public static void updatePriceLabelFor(
			WatchListViewPagerForeignStockPMPActivity watchListViewPagerForeignStockPMPActivity,
			View v, int id, String feed) {
		watchListViewPagerForeignStockPMPActivity.updatePriceLabel(v, id, feed);
	}

	public static void loadStockCodesFor(
			WatchListViewPagerForeignStockPMPActivity watchListViewPagerForeignStockPMPActivity,
			int position) {
		watchListViewPagerForeignStockPMPActivity.loadStockCodes(position);
	}

	/**
	 * Restores the default text colour of a price label
	 */
	public abstract class ColorTextRunnable implements Runnable {
		/**
		 * rootView is the page and textViewId the label inside it whose colour run resets.
		 */
		public int		textViewId;
		public View	rootView;

		public ColorTextRunnable(View view, int id) {
			textViewId = id;
			rootView = view;
		}

	    /**
	     * Uses the same string-to-ARGB conversion as updatePriceLabel, applied to
	     * record_font_color.
	     */
	    @Override
	    public void run() {
	        ((TextView) rootView.findViewById(textViewId))
					.setTextColor(Integer.parseInt(
							getString(R.color.record_font_color).substring(3),
							16) - Integer.parseInt("FFFFFF", 16) - 1);
	    }
	}
}
