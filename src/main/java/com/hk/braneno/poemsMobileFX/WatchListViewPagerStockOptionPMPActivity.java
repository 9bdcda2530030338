/*
 * Shows the user's stock option watch lists as swipeable pages, with one inflated page view per
 * entry of AppState.orderHistory and up to ten contract rows per page. Switching page rebuilds
 * currentCodes from that page's feed codes, subscribes them, and rebuilds mHandler so feed
 * messages update the bid, ask, low and high labels on that page only. Edit mode, toggled from the
 * header button, shows delete buttons on each row and lets the header editor rename the list.
 * Leaving edit mode starts a task whose reply rebuilds every page. An index strip built from
 * AppState.volumeList refreshes every ten seconds while the screen is resumed, and tapping a row
 * or a price opens the trade tab.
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
import android.view.ViewGroup;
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
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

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
import com.hk.braneno.poemsMobileFX.Common.Constant;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.WatchList;

public class WatchListViewPagerStockOptionPMPActivity extends BaseActivity {

	/**
	 * Inflated page views, kept index-aligned with AppState.orderHistory. updatePageViews trims or
	 * extends this list so that it matches the adapter count.
	 */
	public List pageViews;
	public WatchListPagerAdapter adapter;

	public PageIndicator pageIndicator;
	/**
	 * The watch list last loaded by loadPageCodes. DeleteOnClickListener sends its id with each
	 * delete request.
	 */
	public WatchList currentWatchList;
	/**
	 * Index of the page on screen. hideRow, hideDeleteButton, the click handlers and the edit-mode
	 * code all act on this page only.
	 */
	public int currentPage = 0;

	/**
	 * Feed codes, each followed by ';', for example "A;B;" for two contracts. Every fillPage and
	 * loadPageCodes call rewrites it, so the most recent call decides its value.
	 */
	public String currentCodes;

	public ViewPager viewPager;
	/**
	 * Shared by every server task this screen starts. Each new task replaces it, and result
	 * handlers read its result field.
	 */
	public OrderStatusTask currentTask;
	/**
	 * True while the delete buttons and the title editor are shown. Row and price taps do nothing
	 * while it is set.
	 */
	public boolean editing = false;
	
	/**
	 * Created in onResume and cancelled in onPause. Each tick sends a message to indicesHandler.
	 */
	public Timer refreshTimer;
	public TimerTask refreshTask;
	/**
	 * The parent activity, stored in onCreate. It is used to reach the header views through its
	 * own parent.
	 */
	public Context parentContext;
	
	public LinearLayout indexPanel;
	/**
	 * Lets loadIndexPanel start the page-detail task on its first call only.
	 */
	public boolean firstLoad = true;
	/**
	 * Built in createFeedHandler. A message whose obj is "code;price" opens the trade tab with
	 * those two values.
	 */
	public Handler tradeHandler;
	/**
	 * Created in onCreate, so it handles the timer's messages on the thread that created it and
	 * calls refreshIndices there. This keeps view changes off the timer thread.
	 */
	public Handler indicesHandler;
	
    /**
     * Replaces mHandler with one bound to the given page. Prices for codes on other pages are
     * not shown until the page changes and this is called again.
     */
    private void createFeedHandler(final int page) {
    	mHandler = new Handler() {
        	
            @Override
            public void handleMessage(Message msg) {
            	// obj must be "code;value", for example "ABC;12.5". strings[0] is matched against
            	// the row feed code labels and strings[1] becomes the new label text.
            	String text = msg.obj.toString();
                String[] strings = text.split(";");

                // Only the page index is captured. The view is fetched from pageViews on every
                // message, so that index must still be in range when prices arrive.
                LinearLayout v 
                	= (LinearLayout) pageViews.get(page);
                
                int child = v.getChildCount();

                // arg1 selects the price field: bid, ask, low or high
                for(int i = 0; i < child; i++){
	                // Rows are tried from 01 to 10 and the first feed code label equal to the code
	                // wins. If two rows share a feed code, only the lower row updates. An arg1
	                // outside the four price fields leaves the row unchanged. Each pass of the
	                // loop does the same lookup, because the lookup does not depend on i.
	                if (strings[0].equals(((TextView) v.findViewById(R.id.labelFeedCode01)).getText())) {
	                	if (msg.arg1 == Constant.FID.Futures.Bid1) {
	                		updatePriceText(v, R.id.labelBid01, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.Ask1) {
	                		updatePriceText(v, R.id.labelAsk01, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.DayLow) {
	                		updatePriceText(v, R.id.labelLO01, strings[1]);
	                	} 
	                	else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
	                		updatePriceText(v, R.id.labelHI01, strings[1]);
	                	} 
	                }
	                else if (strings[0].equals(((TextView) v.findViewById(R.id.labelFeedCode02)).getText())) {
	                	if (msg.arg1 == Constant.FID.Futures.Bid1) {
	                		updatePriceText(v, R.id.labelBid02, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.Ask1) {
	                		updatePriceText(v, R.id.labelAsk02, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.DayLow) {
	                		updatePriceText(v, R.id.labelLO02, strings[1]);
	                	} 
	                	else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
	                		updatePriceText(v, R.id.labelHI02, strings[1]);
	                	} 
	                } 
	                else if (strings[0].equals(((TextView) v.findViewById(R.id.labelFeedCode03)).getText())) {
	                	if (msg.arg1 == Constant.FID.Futures.Bid1) {
	                		updatePriceText(v, R.id.labelBid03, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.Ask1) {
	                		updatePriceText(v, R.id.labelAsk03, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.DayLow) {
	                		updatePriceText(v, R.id.labelLO03, strings[1]);
	                	} 
	                	else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
	                		updatePriceText(v, R.id.labelHI03, strings[1]);
	                	} 
	                }
	                else if (strings[0].equals(((TextView) v.findViewById(R.id.labelFeedCode04)).getText())) {
	                	if (msg.arg1 == Constant.FID.Futures.Bid1) {
	                		updatePriceText(v, R.id.labelBid04, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.Ask1) {
	                		updatePriceText(v, R.id.labelAsk04, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.DayLow) {
	                		updatePriceText(v, R.id.labelLO04, strings[1]);
	                	} 
	                	else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
	                		updatePriceText(v, R.id.labelHI04, strings[1]);
	                	} 
	                }
	                else if (strings[0].equals(((TextView) v.findViewById(R.id.labelFeedCode05)).getText())) {
	                	if (msg.arg1 == Constant.FID.Futures.Bid1) {
	                		updatePriceText(v, R.id.labelBid05, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.Ask1) {
	                		updatePriceText(v, R.id.labelAsk05, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.DayLow) {
	                		updatePriceText(v, R.id.labelLO05, strings[1]);
	                	} 
	                	else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
	                		updatePriceText(v, R.id.labelHI05, strings[1]);
	                	} 
	                }
	                else if (strings[0].equals(((TextView) v.findViewById(R.id.labelFeedCode06)).getText())) {
	                	if (msg.arg1 == Constant.FID.Futures.Bid1) {
	                		updatePriceText(v, R.id.labelBid06, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.Ask1) {
	                		updatePriceText(v, R.id.labelAsk06, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.DayLow) {
	                		updatePriceText(v, R.id.labelLO06, strings[1]);
	                	} 
	                	else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
	                		updatePriceText(v, R.id.labelHI06, strings[1]);
	                	} 
	                }
	                else if (strings[0].equals(((TextView) v.findViewById(R.id.labelFeedCode07)).getText())) {
	                	if (msg.arg1 == Constant.FID.Futures.Bid1) {
	                		updatePriceText(v, R.id.labelBid07, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.Ask1) {
	                		updatePriceText(v, R.id.labelAsk07, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.DayLow) {
	                		updatePriceText(v, R.id.labelLO07, strings[1]);
	                	} 
	                	else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
	                		updatePriceText(v, R.id.labelHI07, strings[1]);
	                	} 
	                }
	                else if (strings[0].equals(((TextView) v.findViewById(R.id.labelFeedCode08)).getText())) {
	                	if (msg.arg1 == Constant.FID.Futures.Bid1) {
	                		updatePriceText(v, R.id.labelBid08, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.Ask1) {
	                		updatePriceText(v, R.id.labelAsk08, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.DayLow) {
	                		updatePriceText(v, R.id.labelLO08, strings[1]);
	                	} 
	                	else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
	                		updatePriceText(v, R.id.labelHI08, strings[1]);
	                	} 
	                }
	                else if (strings[0].equals(((TextView) v.findViewById(R.id.labelFeedCode09)).getText())) {
	                	if (msg.arg1 == Constant.FID.Futures.Bid1) {
	                		updatePriceText(v, R.id.labelBid09, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.Ask1) {
	                		updatePriceText(v, R.id.labelAsk09, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.DayLow) {
	                		updatePriceText(v, R.id.labelLO09, strings[1]);
	                	} 
	                	else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
	                		updatePriceText(v, R.id.labelHI09, strings[1]);
	                	} 
	                }
	                else if (strings[0].equals(((TextView) v.findViewById(R.id.labelFeedCode10)).getText())) {
	                	if (msg.arg1 == Constant.FID.Futures.Bid1) {
	                		updatePriceText(v, R.id.labelBid10, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.Ask1) {
	                		updatePriceText(v, R.id.labelAsk10, strings[1]);
	                	}
	                	else if (msg.arg1 == Constant.FID.Futures.DayLow) {
	                		updatePriceText(v, R.id.labelLO10, strings[1]);
	                	} 
	                	else if (msg.arg1 == Constant.FID.Futures.DayHigh) {
	                		updatePriceText(v, R.id.labelHI10, strings[1]);
	                	} 
	                }
                }
            }
        };
        
    	// Rebuilt on every page change, although its behavior does not depend on the page.
    	tradeHandler = new Handler() {
    		public void handleMessage(Message msg) {
				Intent i = new Intent(getParent(), TradeFXActivity.class);
				
				TabGroupActivity parent = (TabGroupActivity) getParent();
				
				// obj needs at least two ';'-separated parts, feed code then price. With fewer
				// parts, strings[1] throws.
				String[] strings = ((String) msg.obj).split(";");
				
				ContractInfo ci = new ContractInfo();
				ci.feedCode = strings[0];
				ci.price = strings[1];
				
				Bundle bundle = new Bundle();
				bundle.putParcelable("PRICEOBJECT", ci);
				i.putExtras(bundle);
				
				// The trade screen is opened through the tab group parent, so this activity must
				// be hosted in a TabGroupActivity for the cast to succeed.
				parent.launchTab(AppConstants.ScreenNames.trade, i);
    		}
    	};
    }

	/**
	 * Builds every page up front from AppState.orderHistory; updatePageViews adds or drops pages
	 * when that list is loaded again.
	 */
	private void initPages() {
		pageViews = new ArrayList();

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		// With an empty orderHistory no pages are built. The loadPageCodes call below then fails
		// inside its own try block and leaves currentCodes empty.
		int pageCount = AppState.orderHistory.size();

		for (int i = 0; i < pageCount; i++) {
			addPageView(i);
		}
		
		// The edit and back buttons are in the grandparent activity's layout, two levels above
		// this activity.
		final Button editWatchlistButton = ((Button) getParent().getParent().findViewById(R.id.editWatchlist));
		editWatchlistButton.setVisibility(View.VISIBLE);
		getParent().getParent().findViewById(R.id.back).setVisibility(View.GONE);
		
		editWatchlistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				toggleEditMode(editWatchlistButton);
			}
		});

		// The adapter is set only after pageViews is filled. getCount reads orderHistory, and
		// instantiateItem indexes pageViews by the same position.
		adapter = new WatchListPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());

		final CirclePageIndicator pi = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		// The indicator gets its own PageChangeListener in addition to the one on the pager.
		pi.setOnPageChangeListener(new PageChangeListener());
		pageIndicator = pi;
		pi.setViewPager(viewPager);

		pi.setBackgroundColor(0xff4d4d4d);
		pi.setPageColor(0xff888888);
		pi.setFillColor(0x880022ff);
		
		// Page 0 is shown first, so its codes are subscribed and mHandler is bound to it before
		// any page change happens.
		loadPageCodes(0);

		createFeedHandler(0);
	}

	/**
	 * Builds one index tile inside a fixed-size cell with a right margin. The name goes at top
	 * left, the value at top right and the time at bottom left.
	 */
	private RelativeLayout buildIndexCell(String name, String value, String time) {
		Resources res = getResources();
		
		// Sizes are given in dp and converted to pixels for this screen. At a density of 2.0 the
		// cell is 200 by 100 px, with 10 px of padding and a 10 px right margin.
		float cellWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, res.getDisplayMetrics());
		float cellHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics());
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());
		
		// name
		TextView labelName = new TextView(this);
		labelName.setTextColor(res.getColor(R.color.record_font_color));
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		labelName.setLayoutParams(params1);
		labelName.setText(name);

		TextView labelValue = new TextView(this);
		labelValue.setTextColor(res.getColor(R.color.record_font_color));
		params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		labelValue.setLayoutParams(params1);
		
		// Only numeric values get a color. Negative values use down_color and positive values use
		// up_color. All other values keep record_font_color.
		if(AppUtils.isDouble(value)) {
			if(AppUtils.isNegative(value)) {
				labelValue.setTextColor(res.getColor(R.color.down_color));
			}
			else if (AppUtils.isPositiveNumber(value)){
				labelValue.setTextColor(res.getColor(R.color.up_color));
			}
		}		
		labelValue.setText(value);

		TextView labelTime = new TextView(this);
		labelTime.setTextColor(res.getColor(R.color.record_font_color));
		params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		labelTime.setLayoutParams(params1);
		labelTime.setText(time);
		
		RelativeLayout r = new RelativeLayout(this);

		// Pixel sizes are rounded because layout params take whole pixels.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(Math.round(cellWidth), Math.round(cellHeight));
		params2.setMargins(0, 0, Math.round(padding), 0);
		r.setLayoutParams(params2);

		r.setPadding(Math.round(padding), Math.round(padding),
				Math.round(padding), Math.round(padding));

		r.setBackgroundResource(R.drawable.index_bg);
		r.addView(labelName);
		r.addView(labelValue);
		r.addView(labelTime);
		
		return r;
	}

	/**
	 * Adds one cell per AppState.volumeList entry to the index panel. It does not clear the panel
	 * first, so refreshIndices removes the old cells before calling it.
	 */
	public void loadIndexPanel() {
		try {
			// The first call also starts the page-detail task, whose reply reloads the current
			// page. firstLoad stops later refreshes from starting it again.
			if (firstLoad) {
				firstLoad = false;
				
				Handler updateHandler = new Handler() {
		        	
		            @Override
		            public void handleMessage(Message msg) {
		            	reloadCurrentPage();
		            }
				};
					
				currentTask = new OrderStatusTask("getStockOptionWatchListPagesDetail", this.getParent(), updateHandler, false);
				currentTask.execute(0);
			}
		
			// A locked session is handed to the grandparent activity for handling, and the panel
			// is still built afterwards.
			if (AppState.isLocked) {
				AppUtils.handleSessionExpired(getParent().getParent());
			}

			if (AppState.volumeList != null) {
				LinearLayout indexPanelContainer = (LinearLayout) findViewById(R.id.indexPanel);
				AShareEntry shareEntry;
				
				for (Object obj : AppState.volumeList) {
					// Each element is cast to AShareEntry. Any other type throws, the catch below
					// prints the error, and the cells added so far remain.
					shareEntry = (AShareEntry)obj;
					indexPanelContainer.addView(buildIndexCell(shareEntry.name, shareEntry.value, shareEntry.time));
				}
			}
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view must be set before initPages, because initPages looks up the pager and
		// the indicator in it.
		setContentView(R.layout.viewpager_stockoption);
		
		// Stored for later header lookups and for refreshIndices, which needs an Activity to start
		// its task.
		parentContext = getParent();
		getParent().getParent().findViewById(R.id.back).setVisibility(View.GONE);

		AppState.currentScreenName = AppConstants.ScreenNames.watchList;
		// Pages are built before any task starts, so the reply handlers started below always find
		// pageViews filled.
		initPages();
		
		Handler indicesLoadedHandler = new Handler() {
        	
            @Override
            public void handleMessage(Message msg) {
            	loadIndexPanel();
            }
		};
		
		// The indices reply calls loadIndexPanel. On this first call, loadIndexPanel also starts
		// the page-detail load.
		currentTask = new OrderStatusTask("GetHKStockIndices", getParent(), indicesLoadedHandler, false);
		currentTask.execute(0);
		
		// Kept for refreshIndices, which clears this panel before rebuilding it.
		indexPanel = (LinearLayout)findViewById(R.id.indexPanel); 
		
		indicesHandler = new Handler() {
        	
            @Override
            public void handleMessage(Message msg) {        
            	refreshIndices();
            }
		};
	}
	
	/**
	 * Requests the indices again. When the reply arrives, the old cells are removed and the panel
	 * is rebuilt from AppState.volumeList. This runs once for each timer tick that reaches
	 * indicesHandler.
	 */
	public void refreshIndices() {
		Handler updateHandler = new Handler() {
        	
            @Override
            public void handleMessage(Message msg) {
            	indexPanel.removeAllViews();
            	loadIndexPanel();
            } };
		
		// parentContext holds the same parent activity that onCreate passes directly.
		currentTask = new OrderStatusTask("GetHKStockIndices", (Activity)parentContext, updateHandler, false);
		currentTask.execute(0);
	}

	/**
	 * Serves the prebuilt views in pageViews by position. The count comes from
	 * AppState.orderHistory, so both lists must have the same length whenever the pager asks.
	 */
	public class WatchListPagerAdapter extends PagerAdapter {

		public WatchListPagerAdapter() {
			super();
		}
		
		@Override
		public int getItemPosition(Object object) {
			// position none, so pages get rebuilt
			return POSITION_NONE;
		}

		/**
		 * The view is added at index 0 of the pager and returned as its own key. That is why
		 * isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) pageViews.get(position), 0);

			return pageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return AppState.orderHistory.size();
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable list, ClassLoader loader) {

		}

		/**
		 * Returning null saves no pager state, and restoreState does nothing, so nothing carries
		 * over when the activity is recreated.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	
	private void updatePageViews() {
		// Keep one page view per watch list so the adapter count matches pageViews
		while (pageViews.size() > AppState.orderHistory.size()) {
			pageViews.remove(pageViews.size() - 1);
		}
		// A page view is appended for each extra list. For example, going from 2 lists to 3 calls
		// addPageView(2).
		while (pageViews.size() < AppState.orderHistory.size()) {
			addPageView(pageViews.size());
		}
		// currentPage is clamped to the last page when lists were removed. With 3 pages cut to 2
		// and currentPage 2, it becomes 1. With no pages it becomes 0.
		if (currentPage >= pageViews.size()) {
			currentPage = Math.max(pageViews.size() - 1, 0);
		}
		int pageCount = pageViews.size();
		
		// All rows are hidden first because fillPage only makes rows visible. Without this, rows
		// of removed contracts would stay shown.
		hideAllRows();
		
		for (int i = 0; i < pageCount; i++) {
			fillPage((View)pageViews.get(i), i);
		}
		// Because getItemPosition returns POSITION_NONE, this call makes the pager drop its page
		// views and add them again.
		adapter.notifyDataSetChanged();

		// fillPage rewrites currentCodes and the header title on every call, so the current page
		// is filled last to leave its own codes and name in place.
		if (pageCount > 0) {
			fillPage((View)pageViews.get(currentPage), currentPage);
		}
	}
	
	/**
	 * Handles the page-detail reply. It resubscribes the current page's codes, rebinds mHandler
	 * and rebuilds the pages from the newly loaded lists. If any step throws, the error is printed
	 * and the remaining steps are skipped.
	 */
	private void reloadCurrentPage() {
		try {
			// loadPageCodes subscribes with AppState.currentProduct; 500 ms later the same codes are
			// subscribed again with "StockOption".
			loadPageCodes(currentPage);
	
			createFeedHandler(currentPage);			
			
			// The codes are taken now, before updatePageViews rewrites currentCodes.
			startConnectionThreadLater(currentCodes, "StockOption", true);
	
			updatePageViews();
		} catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Inflates one page with no parent, fills it from the watch list at index, then appends it.
	 * index must equal pageViews.size() so pages stay aligned with orderHistory.
	 */
	private void addPageView(int index) {
		LayoutInflater inflater = getLayoutInflater();
		
        View pageView = inflater.inflate(R.layout.watchlist_stockoption, null); 
        
        fillPage(pageView, index);

		pageViews.add(pageView);
	}
	
	/**
	 * Hides rows 01 to 10 on every page. The loop runs once per table child. For a child index
	 * past 10 no case matches, so the initial tableRow01 lookup is hidden again.
	 */
	private void hideAllRows() {
		for (View pageView : (List<View>)pageViews) {
	        
	        TableLayout table = (TableLayout)pageView.findViewById(R.id.page_watchlist);

	        int cnt = table.getChildCount();
	        
	        for(int i = 0; i < cnt; i++) {
	        	TableRow tempRow = (TableRow)table.findViewById(R.id.tableRow01);
	        	switch (i+1) {
	        		case 1:
		            	tempRow = (TableRow)table.findViewById(R.id.tableRow01);
		            	break;
	        		case 2:
		            	tempRow = (TableRow)table.findViewById(R.id.tableRow02);
		            	break;
	        		case 3:
		            	tempRow = (TableRow)table.findViewById(R.id.tableRow03);
		            	break;
	        		case 4:
		            	tempRow = (TableRow)table.findViewById(R.id.tableRow04);
		            	break;
	        		case 5:
		            	tempRow = (TableRow)table.findViewById(R.id.tableRow05);
		            	break;
	        		case 6:
		            	tempRow = (TableRow)table.findViewById(R.id.tableRow06);
		            	break;
	        		case 7:
		            	tempRow = (TableRow)table.findViewById(R.id.tableRow07);
		            	break;
	        		case 8:
		            	tempRow = (TableRow)table.findViewById(R.id.tableRow08);
		            	break;
	        		case 9:
		            	tempRow = (TableRow)table.findViewById(R.id.tableRow09);
		            	break;
	        		case 10:
		            	tempRow = (TableRow)table.findViewById(R.id.tableRow10);
		            	break;
	        	}
	        	tempRow.setVisibility(View.GONE);
	        }
		}
	}
	
	/**
	 * rowPos is zero-based: 0 maps to frameRow01 and 9 maps to frameRow10. Any other value does
	 * nothing. Only the current page is affected.
	 */
	public void hideDeleteButton(int rowPos) {
		switch (rowPos+1) {
			case 1:
		    	((View)pageViews.get(currentPage)).findViewById(R.id.frameRow01).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		    	break;
			case 2:
		    	((View)pageViews.get(currentPage)).findViewById(R.id.frameRow02).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		    	break;
			case 3:
		    	((View)pageViews.get(currentPage)).findViewById(R.id.frameRow03).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		    	break;
			case 4:
		    	((View)pageViews.get(currentPage)).findViewById(R.id.frameRow04).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		    	break;
			case 5:
		    	((View)pageViews.get(currentPage)).findViewById(R.id.frameRow05).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		    	break;
			case 6:
		    	((View)pageViews.get(currentPage)).findViewById(R.id.frameRow06).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		    	break;
			case 7:
		    	((View)pageViews.get(currentPage)).findViewById(R.id.frameRow07).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		    	break;
			case 8:
		    	((View)pageViews.get(currentPage)).findViewById(R.id.frameRow08).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		    	break;
			case 9:
		    	((View)pageViews.get(currentPage)).findViewById(R.id.frameRow09).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		    	break;
			case 10:
		    	((View)pageViews.get(currentPage)).findViewById(R.id.frameRow10).findViewById(R.id.btnDelete).setVisibility(View.GONE);
		    	break;
		}		
	}
	
	/**
	 * Uses the same zero-based mapping onto tableRow01 to tableRow10 of the current page.
	 * Positions outside 0 to 9 are ignored.
	 */
	public void hideRow(int rowPos) {
		switch (rowPos+1) {
			case 1:
				((View)pageViews.get(currentPage)).findViewById(R.id.tableRow01).setVisibility(View.GONE);
				break;
			case 2:
				((View)pageViews.get(currentPage)).findViewById(R.id.tableRow02).setVisibility(View.GONE);
				break;
			case 3:
				((View)pageViews.get(currentPage)).findViewById(R.id.tableRow03).setVisibility(View.GONE);
				break;
			case 4:
				((View)pageViews.get(currentPage)).findViewById(R.id.tableRow04).setVisibility(View.GONE);
				break;
			case 5:
				((View)pageViews.get(currentPage)).findViewById(R.id.tableRow05).setVisibility(View.GONE);
				break;
			case 6:
				((View)pageViews.get(currentPage)).findViewById(R.id.tableRow06).setVisibility(View.GONE);
				break;
			case 7:
				((View)pageViews.get(currentPage)).findViewById(R.id.tableRow07).setVisibility(View.GONE);
				break;
			case 8:
				((View)pageViews.get(currentPage)).findViewById(R.id.tableRow08).setVisibility(View.GONE);
				break;
			case 9:
				((View)pageViews.get(currentPage)).findViewById(R.id.tableRow09).setVisibility(View.GONE);
				break;
			case 10:
				((View)pageViews.get(currentPage)).findViewById(R.id.tableRow10).setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * A non-static inner Runnable, so each instance is tied to an activity. Subclasses must call
	 * super through an activity reference. run sets the label textId inside view back to
	 * record_font_color.
	 */
	public abstract class TextColorTask implements Runnable {
		
		public int textId;
		public View view;
		
		public TextColorTask(View view, int textId) {
			this.textId = textId;
			this.view = view;
		}
		
		/**
		 * Assumes the color string is the nine-character form #AARRGGBB. substring(3) keeps the
		 * six RGB digits, and subtracting 0xFFFFFF + 1 gives the same color with full alpha. For
		 * example, "#ff00ff00" gives 0x00FF00 - 0x1000000, which is 0xFF00FF00 as a signed int.
		 */
		public void run() {
			((TextView) view.findViewById(textId)).setTextColor(Integer
					.parseInt(getString(R.color.record_font_color).substring(
							3), 16)
					- Integer.parseInt("FFFFFF", 16) - 1);			
		}
	};
	
	/**
	 * Sets a price label and flashes its color when the value moves. The color changes only when
	 * both the shown text and the new value are numeric. A rise uses up_color, a fall uses
	 * down_color, and either one posts ResetTextColorTask on this thread's looper one second
	 * later. Equal values or non-numeric text leave the color as it is, but the text is always
	 * replaced. For example, "10.5" followed by "10.6" shows up_color until the reset runs.
	 */
	private void updatePriceText(View view, int textId, String value) {
		TextView target = (TextView) view.findViewById(textId);

		if(AppUtils.isDouble(target.getText().toString()) && AppUtils.isDouble(value)) {
			double current = Double.valueOf(value).doubleValue();
			double previous = Double.valueOf(target.getText().toString()).doubleValue();

			if(current > previous) {
				target.setTextColor(Integer.parseInt(getString(R.color.up_color)
						.substring(3), 16)
						- Integer.parseInt("FFFFFF", 16) - 1);
			}
			else if (current < previous) {
				target.setTextColor(Integer.parseInt(getString(R.color.down_color)
						.substring(3), 16)
						- Integer.parseInt("FFFFFF", 16) - 1);

			}
			
			// Each move posts its own reset, so quick changes can leave several resets pending.
			// Each of them sets record_font_color.
			if(current < previous || current > previous) {
				Handler handler = new Handler();
				handler.postDelayed(new ResetTextColorTask(this, view, textId), 1000);
			}
		}

		target.setText(value);
	}
	
	/**
	 * Copies one watch list into rows 01 to 10 of pageView and rebuilds currentCodes from its feed
	 * codes. This method only makes rows visible; hiding them is left to hideAllRows. Contracts
	 * after the tenth still add their code but get no row. A null list or a null contract list
	 * leaves currentCodes empty.
	 */
	private void fillPage(View pageView, int index) {
        
        currentCodes = "";
        
        WatchList watchList = (WatchList)AppState.orderHistory.get(index);

        // The header title and editor are set to this list's name on every call. When pages are
        // filled in a loop, the last page filled decides what the header shows.
        if(watchList != null) {
        	((TextView)getParent().getParent().findViewById(R.id.txtTitle)).setText(watchList.name);
        	((EditText)getParent().getParent().findViewById(R.id.editTitle)).setText(watchList.name);

            ArrayList contractList = watchList.contracts;
                
            if(contractList != null) {
            	int rowCnt = 1;
            	for (Object obj : contractList) {
            		ContractInfo2 contractInfo = (ContractInfo2)obj;
            	    
            	    currentCodes += contractInfo.feedCode + ";";
            	    
            	    // rowCnt starts at 1, so the nth contract fills row n.
            	    switch (rowCnt) {
	            		case 1:
	   	       	        	pageView.findViewById(R.id.tableRow01).setVisibility(View.VISIBLE);    
	   	        			fillRow(pageView, R.id.labelCode01, R.id.labelFeedCode01, R.id.labelMonth01, R.id.labelYear01, R.id.labelStrike01, contractInfo);
	   	        			break;
	            		case 2:
	   	       	        	pageView.findViewById(R.id.tableRow02).setVisibility(View.VISIBLE);    
	   	        			fillRow(pageView, R.id.labelCode02, R.id.labelFeedCode02, R.id.labelMonth02, R.id.labelYear02, R.id.labelStrike02, contractInfo);
	   	        			break;
	            		case 3:
	   	       	        	pageView.findViewById(R.id.tableRow03).setVisibility(View.VISIBLE);    
	   	        			fillRow(pageView, R.id.labelCode03, R.id.labelFeedCode03, R.id.labelMonth03, R.id.labelYear03, R.id.labelStrike03, contractInfo);
	   	        			break;
	            		case 4:
	   	       	        	pageView.findViewById(R.id.tableRow04).setVisibility(View.VISIBLE);    
	   	        			fillRow(pageView, R.id.labelCode04, R.id.labelFeedCode04, R.id.labelMonth04, R.id.labelYear04, R.id.labelStrike04, contractInfo);
	   	        			break;
	            		case 5:
	   	       	        	pageView.findViewById(R.id.tableRow05).setVisibility(View.VISIBLE);    
	   	        			fillRow(pageView, R.id.labelCode05, R.id.labelFeedCode05, R.id.labelMonth05, R.id.labelYear05, R.id.labelStrike05, contractInfo);
	   	        			break;
	            		case 6:
	   	       	        	pageView.findViewById(R.id.tableRow06).setVisibility(View.VISIBLE);    
	   	        			fillRow(pageView, R.id.labelCode06, R.id.labelFeedCode06, R.id.labelMonth06, R.id.labelYear06, R.id.labelStrike06, contractInfo);
	   	        			break;
	            		case 7:
	   	       	        	pageView.findViewById(R.id.tableRow07).setVisibility(View.VISIBLE);    
	   	        			fillRow(pageView, R.id.labelCode07, R.id.labelFeedCode07, R.id.labelMonth07, R.id.labelYear07, R.id.labelStrike07, contractInfo);
	   	        			break;
	            		case 8:
	   	       	        	pageView.findViewById(R.id.tableRow08).setVisibility(View.VISIBLE);    
	   	        			fillRow(pageView, R.id.labelCode08, R.id.labelFeedCode08, R.id.labelMonth08, R.id.labelYear08, R.id.labelStrike08, contractInfo);
	   	        			break;
	            		case 9:
	   	       	        	pageView.findViewById(R.id.tableRow09).setVisibility(View.VISIBLE);    
	   	        			fillRow(pageView, R.id.labelCode09, R.id.labelFeedCode09, R.id.labelMonth09, R.id.labelYear09, R.id.labelStrike09, contractInfo);
	   	        			break;
	            		case 10:
	   	       	        	pageView.findViewById(R.id.tableRow10).setVisibility(View.VISIBLE);    
	   	        			fillRow(pageView, R.id.labelCode10, R.id.labelFeedCode10, R.id.labelMonth10, R.id.labelYear10, R.id.labelStrike10, contractInfo);
	   	        			break;
            	    }
            	    rowCnt++;
            	}    
            }

        }
	}
	
	/**
	 * Writes one contract into the labels of a row. The feed code label written here is the one
	 * mHandler matches incoming prices against.
	 */
	private void fillRow(View view, int codeId, int feedCodeId, int monthId, int yearId, int strikeId, ContractInfo2 contractInfo) {
        
		TextView labelFeedCode = (TextView) view.findViewById(feedCodeId);
		labelFeedCode.setText(String.valueOf(contractInfo.feedCode));

		TextView labelMonth = (TextView) view.findViewById(monthId);
		
		String strippedMonth = "0" + contractInfo.month + "/"; // prepend 0 in case the value is 8
		
		// A month of "0" or an empty month shows "--/". Otherwise the last three characters of
		// "0"+month+"/" are kept, so "8" gives "08/" and "12" gives "12/" from "012/".
		if (contractInfo.month.equals("0") || contractInfo.month.equals("")) {
            labelMonth.setText("--/");            		
		}
		else {
			labelMonth.setText(strippedMonth.substring(strippedMonth.length() - 3));
		}

		TextView labelYear = (TextView) view.findViewById(yearId);
		
		// handle the case when we get only "2011" or "0"
		if (contractInfo.year.length() > 2) {
			labelYear.setText(contractInfo.year.substring(contractInfo.year.length() - 2));			
		}
		else {
			// A two-character year such as "11" also shows "--", because only lengths above 2 are
			// trimmed.
			labelYear.setText("--");        				
		}

		TextView labelStrike = (TextView)view.findViewById(strikeId);		
		// The strike label is written only when callPut is "C" or "P". For any other value it
		// keeps its previous text.
		if(contractInfo.callPut.equals("C") || contractInfo.callPut.equals("P")) {
			labelStrike.setText("  (" +AppUtils.formatAmountString(contractInfo.strike) + contractInfo.callPut + ")");			
		}
		
        TextView labelCode = (TextView) view.findViewById(codeId);        
        labelCode.setText(String.valueOf(contractInfo.code));
	}

	/**
	 * Makes the list at index the current one, sets the header to its name, rebuilds currentCodes
	 * from all its contracts and subscribes them under AppState.currentProduct. Any failure, such
	 * as a bad index or a null contract list, is printed and the subscription is skipped.
	 */
	private void loadPageCodes(int index) {
	    
		try {
	        
	        currentCodes = "";
	        
	        WatchList watchList = (WatchList)AppState.orderHistory.get(index);
	        // Set before the header and contract steps, so the delete listener gets this list even
	        // if a later step throws.
	        currentWatchList = watchList;
	        ((TextView)getParent().getParent().findViewById(R.id.txtTitle)).setText(watchList.name);
	        ((EditText)getParent().getParent().findViewById(R.id.editTitle)).setText(watchList.name);
	        
            ArrayList contractList = watchList.contracts;
            
            for (Object obj : contractList) {
        		ContractInfo2 contractInfo = (ContractInfo2)obj;
        	    currentCodes += contractInfo.feedCode + ";";
            }
	        
	        startConnectionThread(currentCodes, AppState.currentProduct, true);    
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Opens a confirm dialog for one contract. Cancel only dismisses it. OK passes the contract,
	 * its zero-based row position and the dialog to DeleteOnClickListener, which closes the dialog
	 * after the reply arrives.
	 */
	public void showDeleteDialog(final Context context, final ContractInfo2 contract, final int position) {
		final Dialog deleteDialog = new Dialog(context);
		deleteDialog.getWindow();
		// The no-title feature must be requested before setContentView, or Android throws.
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteDialog.setContentView(R.layout.wl_delete);
		((TextView)deleteDialog.findViewById(R.id.WL_contract)).setText(contract.contractName);
		((TextView)deleteDialog.findViewById(R.id.WL_expiry)).setText(contract.month + "/" + contract.year);
		((TextView)deleteDialog.findViewById(R.id.WL_strike)).setText(contract.strike);
		((TextView)deleteDialog.findViewById(R.id.WL_CPF)).setText(contract.callPut);
		
		((Button)deleteDialog.findViewById(R.id.tc_btn_cancel)).setOnClickListener(
				new Button.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						try
						{
							if(deleteDialog != null && deleteDialog.isShowing())
							{
								deleteDialog.dismiss();
							}

						} catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}});
		
		((Button)deleteDialog.findViewById(R.id.tc_btn_ok)).setOnClickListener(
				new DeleteOnClickListener(this, context, position, deleteDialog, contract));

		deleteDialog.show();
	}
	
	/**
	 * Switches edit mode on every page and then flips editing. Leaving edit mode saves the header
	 * editor's text as the current list's name, hides every delete button, re-enables search and
	 * starts an update task whose reply rebuilds the pages. Entering edit mode shows delete
	 * buttons only beside visible rows and disables search.
	 */
	public void toggleEditMode(final Button editWatchlistButton) {
		for (View pageView : (List<View>)pageViews) {
	        
	        TableLayout table = (TableLayout)pageView.findViewById(R.id.page_watchlist);
	        
	        int cnt = table.getChildCount();
	        
	        // editing still holds the old mode here. It is flipped only after the loop, so every
	        // page sees the same value.
	        if(editing) {
	        
	        	// hide the buttons
	        	editWatchlistButton.setText(getString(R.string.edit));
	        	WatchList wl = (WatchList)AppState.orderHistory.get(currentPage);
	        	// The name is saved inside the page loop, so the same text is written into the
	        	// current list once per page.
	        	wl.name = ((EditText)((Activity)parentContext).getParent().findViewById(R.id.editTitle)).getText().toString();
	        	((TextView)((Activity)parentContext).getParent().findViewById(R.id.txtTitle)).setText(wl.name);
	        	
	        	((Activity)parentContext).getParent().findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
	        	((Activity)parentContext).getParent().findViewById(R.id.editTitle).setVisibility(View.GONE);
	        	
	        	for(int i = 0; i < cnt; i++) {
		        	Button b = (Button)table.getChildAt(i).findViewById(R.id.btnDelete);
	
		        	b.setVisibility(View.GONE);
	        	}
	
	        }
	        else {
	        	editWatchlistButton.setText(getString(R.string.done));	        		
	        	
	        	((Activity)parentContext).getParent().findViewById(R.id.txtTitle).setVisibility(View.GONE);
	        	((Activity)parentContext).getParent().findViewById(R.id.editTitle).setVisibility(View.VISIBLE);
	        	
	        	
	        	for (int i = 0; i < cnt; i++) {
	        		// Copied to a final local so that each button's listener keeps its own row
	        		// index.
	        		final int position = i;	        	
	        		Button b = (Button)table.getChildAt(i).findViewById(R.id.btnDelete);
		            
	            	// Row number i+1 selects the table row whose visibility decides whether the
	            	// button shows. The default case checks tableRow01.
	            	switch (i+1) {
	            		case 1:
			            	TableRow tempRow = (TableRow)table.findViewById(R.id.tableRow01);
			            	if(tempRow.getVisibility() == View.VISIBLE) {
			            		b.setVisibility(View.VISIBLE);
				            }
			            	break;
	            		case 2:
			            	tempRow = (TableRow)table.findViewById(R.id.tableRow02);
			            	if(tempRow.getVisibility() == View.VISIBLE) {
			            		b.setVisibility(View.VISIBLE);
				            }
			            	break;
	            		case 3:
			            	tempRow = (TableRow)table.findViewById(R.id.tableRow03);
			            	if(tempRow.getVisibility() == View.VISIBLE) {
			            		b.setVisibility(View.VISIBLE);
				            }
			            	break;
	            		case 4:
			            	tempRow = (TableRow)table.findViewById(R.id.tableRow04);
			            	if(tempRow.getVisibility() == View.VISIBLE) {
			            		b.setVisibility(View.VISIBLE);
				            }
			            	break;
	            		case 5:
			            	tempRow = (TableRow)table.findViewById(R.id.tableRow05);
			            	if(tempRow.getVisibility() == View.VISIBLE) {
			            		b.setVisibility(View.VISIBLE);
				            }
			            	break;
	            		case 6:
			            	tempRow = (TableRow)table.findViewById(R.id.tableRow06);
			            	if(tempRow.getVisibility() == View.VISIBLE) {
			            		b.setVisibility(View.VISIBLE);
				            }
			            	break;
	            		case 7:
			            	tempRow = (TableRow)table.findViewById(R.id.tableRow07);
			            	if(tempRow.getVisibility() == View.VISIBLE) {
			            		b.setVisibility(View.VISIBLE);
				            }
			            	break;
	            		case 8:
			            	tempRow = (TableRow)table.findViewById(R.id.tableRow08);
			            	if(tempRow.getVisibility() == View.VISIBLE) {
			            		b.setVisibility(View.VISIBLE);
				            }
			            	break;
	            		case 9:
			            	tempRow = (TableRow)table.findViewById(R.id.tableRow09);
			            	if(tempRow.getVisibility() == View.VISIBLE) {
			            		b.setVisibility(View.VISIBLE);
				            }
			            	break;
	            		case 10:
			            	tempRow = (TableRow)table.findViewById(R.id.tableRow10);
			            	if(tempRow.getVisibility() == View.VISIBLE) {
			            		b.setVisibility(View.VISIBLE);
				            }
			            	break;
	            		default:
			            	tempRow = (TableRow)table.findViewById(R.id.tableRow01);
			            	if(tempRow.getVisibility() == View.VISIBLE) {
			            		b.setVisibility(View.VISIBLE);
				            }
			            	break;
	            	}	            
	            	
		            b.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(View view)
						{
							// The list is looked up from currentPage when the button is tapped,
							// not from the page the button sits on. position selects the contract
							// at that index.
							showDeleteDialog(parentContext, ((ContractInfo2)((WatchList)AppState.orderHistory.get(currentPage)).contracts.get(position)), position);
						}});
	        	}
	        }
		}
		
		// The update task starts only when leaving edit mode, and its reply calls updatePageViews
		// to redraw every page.
		if(editing) {
			editing = false;
			getParent().getParent().findViewById(R.id.search_icon).setEnabled(true);
			
			Handler updateHandler = new Handler() {
	    		public void handleMessage(Message msg) {
	    			updatePageViews();
	    		}
	    	};
			
			currentTask = new OrderStatusTask("UpdateStockOptionClientWatchlist", getParent(), updateHandler, true);
	    	currentTask.execute(0);
		}
		else {
			editing = true;
			getParent().getParent().findViewById(R.id.search_icon).setEnabled(false);
			
		}
	}
	
	/**
	 * Opens the trade screen for a tapped contract row, using that row's code and bid price with
	 * side 1. Taps are ignored while editing. The view id selects the row; Contract01 or an
	 * unknown id keeps the row-1 labels set before the switch.
	 */
	public void onContractClick(View view) {
		if(!editing) {
	        View pageView = (View)pageViews.get(currentPage);
			
			TextView labelBid = (TextView) pageView.findViewById(R.id.labelBid01);
			TextView labelCode = (TextView) pageView.findViewById(R.id.labelCode01);
			TextView labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode01);
			
			switch(view.getId()) {
			// ROW 1
				case R.id.Contract01:
					labelCode = (TextView) pageView.findViewById(R.id.labelCode01);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode01);
					break;
				case R.id.Contract02:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid02);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode02);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode02);
					break;
				case R.id.Contract03:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid03);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode03);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode03);
					break;
				case R.id.Contract04:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid04);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode04);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode04);
					break;
				case R.id.Contract05:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid05);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode05);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode05);
					break;
				case R.id.Contract06:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid06);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode06);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode06);
					break;
				case R.id.Contract07:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid07);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode07);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode07);
					break;
				case R.id.Contract08:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid08);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode08);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode08);
					break;
				case R.id.Contract09:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid09);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode09);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode09);
					break;
				case R.id.Contract10:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid10);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode10);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode10);
					break;
			}
			
			ContractInfo ci = new ContractInfo();
	        ci.code = labelCode.getText().toString();
	        
	        ci.side = 1;
	        
	        ci.price = labelBid.getText().toString();
	        
	        // The price data is stored in AppState and is also passed in the intent extras.
	        AppState.priceData = ci;
			
			Bundle extras = new Bundle();
			extras.putParcelable("PRICEOBJECT", ci);
			
			final ProgressDialog progressDialog = new LoadingDialog(getParent());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.Loading));
			progressDialog.show();
		
			final Intent intent = new Intent(getParent(), TradeStockOptionPMPOMDLiteActivity.class);
			intent.putExtras(extras);
			
			// The loading dialog stays for 500 ms before the trade tab opens. If dismissing fails,
			// the error is printed and the tab still opens.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					TabGroupActivity parent = (TabGroupActivity) getParent();
					
					if (progressDialog != null && progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
		
					parent.launchTab(AppConstants.ScreenNames.trade, intent);
				}
			}, 500);   
		}
	}

	/**
	 * Works like onContractClick but for a tapped price cell. An ask cell gives side 1 and a bid
	 * cell gives side 0, and that cell's text becomes the price. labelBid holds whichever price
	 * label was chosen.
	 */
	public void onPriceClick(View view) {
		
		if(!editing) {
	        View pageView = (View)pageViews.get(currentPage);
			
			TextView labelBid = (TextView) pageView.findViewById(R.id.labelBid01);
			TextView labelCode = (TextView) pageView.findViewById(R.id.labelCode01);
			TextView labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode01);
			int side = 1;
			
			switch(view.getId()) {
			// ASK
				case R.id.layoutAsk01:
					labelBid = (TextView) pageView.findViewById(R.id.labelAsk01);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode01);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode01);
					side = 1;
					break;
				case R.id.layoutAsk02:
					labelBid = (TextView) pageView.findViewById(R.id.labelAsk02);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode02);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode02);
					side = 1;
					break;
				case R.id.layoutAsk03:
					labelBid = (TextView) pageView.findViewById(R.id.labelAsk03);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode03);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode03);
					side = 1;
					break;
				case R.id.layoutAsk04:
					labelBid = (TextView) pageView.findViewById(R.id.labelAsk04);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode04);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode04);
					side = 1;
					break;
				case R.id.layoutAsk05:
					labelBid = (TextView) pageView.findViewById(R.id.labelAsk05);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode05);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode05);
					side = 1;
					break;
				case R.id.layoutAsk06:
					labelBid = (TextView) pageView.findViewById(R.id.labelAsk06);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode06);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode06);
					side = 1;
					break;
				case R.id.layoutAsk07:
					labelBid = (TextView) pageView.findViewById(R.id.labelAsk07);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode07);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode07);
					side = 1;
					break;
				case R.id.layoutAsk08:
					labelBid = (TextView) pageView.findViewById(R.id.labelAsk08);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode08);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode08);
					side = 1;
					break;
				case R.id.layoutAsk09:
					labelBid = (TextView) pageView.findViewById(R.id.labelAsk09);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode09);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode09);
					side = 1;
					break;
				case R.id.layoutAsk10:
					labelBid = (TextView) pageView.findViewById(R.id.labelAsk10);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode10);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode10);
					side = 1;
					break;
			// BID
				case R.id.layoutBid01:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid01);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode01);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode01);
					side = 0;
					break;
				case R.id.layoutBid02:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid02);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode02);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode02);
					side = 0;
					break;
				case R.id.layoutBid03:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid03);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode03);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode03);
					side = 0;
					break;
				case R.id.layoutBid04:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid04);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode04);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode04);
					side = 0;
					break;
				case R.id.layoutBid05:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid05);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode05);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode05);
					side = 0;
					break;
				case R.id.layoutBid06:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid06);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode06);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode06);
					side = 0;
					break;
				case R.id.layoutBid07:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid07);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode07);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode07);
					side = 0;
					break;
				case R.id.layoutBid08:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid08);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode08);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode08);
					side = 0;
					break;
				case R.id.layoutBid09:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid09);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode09);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode09);
					side = 0;
					break;
				case R.id.layoutBid10:
					labelBid = (TextView) pageView.findViewById(R.id.labelBid10);
					labelCode = (TextView) pageView.findViewById(R.id.labelCode10);
					labelFeedCode = (TextView) pageView.findViewById(R.id.labelFeedCode10);
					side = 0;
					break;
			}
			// An empty price label opens nothing.
			if (!labelBid.getText().toString().equals("")) {
				ContractInfo ci = new ContractInfo();
		        ci.code = labelCode.getText().toString();
		        
		        ci.side = side;
		        
		        ci.price = labelBid.getText().toString();
		        
		        AppState.priceData = ci;
				
				Bundle extras = new Bundle();
				extras.putParcelable("PRICEOBJECT", ci);
				
				
				
				final ProgressDialog progressDialog = new LoadingDialog(getParent());
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.Loading));
				progressDialog.show();
			
				final Intent intent = new Intent(getParent(), TradeStockOptionPMPOMDLiteActivity.class);
				intent.putExtras(extras);
				
				// Here the loading dialog stays for one second before the tab opens.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						TabGroupActivity parent = (TabGroupActivity) getParent();
						
						if (progressDialog != null && progressDialog.isShowing()) {
							try {
								progressDialog.dismiss();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
			
						parent.launchTab(AppConstants.ScreenNames.trade, intent);
					}
				}, 1000);
			}
		}
	}
	
	/**
	 * Restores the header for this screen, including the done-state title editor when the screen
	 * resumes during editing, and starts a fresh refresh timer.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		try {
			getParent().getParent().findViewById(R.id.editWatchlist).setVisibility(View.VISIBLE);
			getParent().getParent().findViewById(R.id.back).setVisibility(View.GONE);
			// Search stays disabled if the screen resumes in edit mode.
			getParent().getParent().findViewById(R.id.search_icon).setEnabled(!editing);
			if (editing) {
				((Button)getParent().getParent().findViewById(R.id.editWatchlist)).setText(getString(R.string.done));
				((Activity)parentContext).getParent().findViewById(R.id.txtTitle).setVisibility(View.GONE);
				((Activity)parentContext).getParent().findViewById(R.id.editTitle).setVisibility(View.VISIBLE);
			}
			// A daemon timer, so it does not keep the process alive. A new one is created on each
			// resume because onPause cancels the previous one.
			refreshTimer = new Timer("", true);
			refreshTask = new TimerTask()
			{
				@Override
				public void run() {
					// This runs on the timer thread, so it only sends a message. indicesHandler
					// does the view work on its own thread.
					indicesHandler.sendMessage(new Message());
				}
			};
			
			// The first tick comes after 10 s and then every 10 s.
			refreshTimer.schedule(refreshTask, 10000, 10000);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Hands the header back to other screens: it hides the edit button, shows back, resets the
	 * button text and restores the title views. It cancels the timer that onResume created, so it
	 * relies on onResume having run first.
	 */
	@Override
	public void onPause() {
		super.onPause();
		final Button editWatchlistButton = ((Button)getParent().getParent().findViewById(R.id.editWatchlist));
		editWatchlistButton.setVisibility(View.GONE);
		getParent().getParent().findViewById(R.id.back).setVisibility(View.VISIBLE);
		editWatchlistButton.setText(getString(R.string.edit));
		
		((Activity)parentContext).getParent().findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
    	((Activity)parentContext).getParent().findViewById(R.id.editTitle).setVisibility(View.GONE);
		// Both the timer and its task are cancelled, and purge removes cancelled tasks from the
		// timer's queue.
		refreshTimer.cancel();
		refreshTask.cancel();
		refreshTimer.purge();
	}
	
	/**
	 * Repeats onPause's header reset but leaves the timer alone.
	 */
	@Override
	public void onStop() {
		super.onStop();
		final Button editWatchlistButton = ((Button)getParent().getParent().findViewById(R.id.editWatchlist));
		editWatchlistButton.setVisibility(View.GONE);
		getParent().getParent().findViewById(R.id.back).setVisibility(View.VISIBLE);
		editWatchlistButton.setText(getString(R.string.edit));
		((Activity)parentContext).getParent().findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
    	((Activity)parentContext).getParent().findViewById(R.id.editTitle).setVisibility(View.GONE);
	}
	
	/**
	 * Keeps currentPage, the feed subscriptions, mHandler and the saved list name in step with the
	 * pager.
	 */
	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int state) {
			// Any state but idle saves the header editor's text as the name of the watch list at
			// currentPage and copies it to the title.
			if(state != ViewPager.SCROLL_STATE_IDLE) {
				WatchList wl = (WatchList)AppState.orderHistory.get(currentPage);
	        	wl.name = ((EditText)((Activity)parentContext).getParent().findViewById(R.id.editTitle)).getText().toString();
	        	((TextView)((Activity)parentContext).getParent().findViewById(R.id.txtTitle)).setText(wl.name);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Makes position the current page, subscribes its codes and points mHandler at its
			// rows; prices on the previous page stop updating.
			currentPage = position;
			loadPageCodes(position);
			createFeedHandler(position);
		}
	}
}
