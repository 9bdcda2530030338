/*
 * Shows watch lists as swipeable pages, one inflated watch_list layout per element of the shared
 * watchLists, each with up to ten contract rows. onCreate builds pages from whatever AppState
 * already holds, then starts an OrderStatusTask whose handler calls reloadData to rebuild them.
 * Only the selected page is live: loadPageData joins its feed paths into codeList for
 * startConnectionThread, and createPriceHandler binds mHandler to that page index so incoming
 * prices repaint its bid, ask, high and low cells. pageViews, currentPage and codeList are shared
 * by all these paths, and pageViews element i is always built from watchLists element i. Taps on a
 * row or a price cell read the current page's labels, store a ContractInfo in AppState.priceData
 * and ask the parent TabGroupActivity to open the contract or trade tab.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.CirclePageIndicator;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContractInfo;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.Common.PageIndicator;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.ContractInfo2;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

/**
 * Expects getParent() to be a TabGroupActivity, because every click and trade path casts it to
 * that type before calling launchTab.
 */
public class WatchListViewPagerActivity extends BaseActivity {
	/**
	 * Set in initViews to the circle indicator found in the layout.
	 */
	public PageIndicator pageIndicator;
	public ViewPager viewPager;
	/**
	 * Set to this activity in onCreate.
	 */
	public Context context;
	public WatchListPagerAdapter pagerAdapter;
	/**
	 * Index of the selected page, 0 until the first onPageSelected. onContractClick, onPriceClick
	 * and reloadData read it without checking it against the size of pageViews.
	 */
	public int currentPage = 0;
    /**
     * Inflated page views, one per watchLists element in the same order. The adapter reads this
     * field on every call.
     */
    public List pageViews;
    
    /**
     * Feed paths of the last page bound or loaded, each followed by ';'. bindContractRows and
     * loadPageData both overwrite it.
     */
    public String codeList;
    /**
     * Created anew by each createPriceHandler call. It turns a "code;price" message into a
     * trade-tab launch.
     */
    public Handler tradeHandler;
    
    /**
     * Kept so the running watch-list task stays reachable from the activity.
     */
    public OrderStatusTask loadTask;
    
    /**
     * Static, so the chosen list outlives this instance, and the next screen's initViews starts
     * from it when the product is neither FX nor Gold.
     */
    public static ArrayList watchLists;
	
    /**
     * Rebuilds pageViews from the loaded lists, notifies the adapter and resubscribes prices.
     */
    private void reloadData() {
	    // Any exception in the steps below is printed and stops the remaining steps of the reload.
	    try{
	        // Only "FX" and "Gold" pick a list. Any other currentProduct keeps whatever watchLists
	        // already held, since the field is static.
	        if (AppState.currentProduct.equals("FX")) {
	        	watchLists = AppState.tradeList;
	        } else if (AppState.currentProduct.equals("Gold")) {
	        	watchLists = AppState.positionList;
	        }
	        // Cleared before rebuilding, so index i in pageViews again matches element i of
	        // watchLists. A null or empty list leaves no pages.
	        pageViews.clear();
	        if (watchLists != null) {
	        	for (int i = 0; i < watchLists.size(); i++) {
	        		addPageView(i);
	        	}
	        }
	        // Must follow the rebuild: because getItemPosition returns POSITION_NONE, the pager
	        // drops its attached views and asks instantiateItem for the new ones.
	        pagerAdapter.notifyDataSetChanged();
	        // currentPage is kept across the reload. If the new list has fewer pages, the get
	        // inside loadPageData throws and is caught there.
	        loadPageData(currentPage);
	        // Rebinds mHandler to currentPage. The handler looks the page up in pageViews on every
	        // message instead of holding a view.
	        createPriceHandler(currentPage);
	        // Passes the codeList that loadPageData just built to startConnectionThread a second
	        // time, with the current product.
	        startConnectionThread(codeList, AppState.currentProduct, true);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }	       
	}
	    
	/**
	 * Builds one inflated page per element of watchLists. A null list yields no pages, and the
	 * adapter takes its count from pageViews.
	 */
	private void initViews() {
		// Same product selection as reloadData. For other products, such as the Future task chosen
		// in onCreate, watchLists keeps its earlier static value.
		if (AppState.currentProduct.equals("FX")) {
        	watchLists = AppState.tradeList;
        } else if (AppState.currentProduct.equals("Gold")) {
        	watchLists = AppState.positionList;
        }
		int contractLimit = 0;
		// A new list on each call. reloadData later clears and refills this same instance, which
		// the adapter reads through the field.
		pageViews = new ArrayList();
		if (watchLists != null) {
			contractLimit = watchLists.size();
			for (int i = 0; i < contractLimit; i++) {
				addPageView(i);
			}	           
		}
        // Created after pageViews is filled, so the first getCount already sees every page.
        pagerAdapter = new WatchListPagerAdapter();
        // The pager comes from the viewpager layout set in onCreate, so initViews must run after
        // setContentView.
        viewPager = (ViewPager)findViewById(com.hk.braneno.poemsMobileFX.R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);

        // The pager and the indicator each get their own listener of this class. Either one's
        // onPageSelected resubscribes prices and rebuilds the price handler.
        viewPager.setOnPageChangeListener(new WatchListViewPagerActivity.WatchListPageChangeListener());
 
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(com.hk.braneno.poemsMobileFX.R.id.pageIndicator);
        pageIndicator = indicator;
        indicator.setOnPageChangeListener(new WatchListViewPagerActivity.WatchListPageChangeListener());
        indicator.setViewPager(viewPager);
        // set the color of the page indicators
        indicator.setBackgroundColor(0xFF4D4D4D);
        // The colours are ARGB: the background and page colours are opaque greys, and the fill
        // uses alpha 0x88, roughly half transparent, over a blue.
        indicator.setPageColor(0xFF888888);
        indicator.setFillColor(0x880022FF);
        // specify the first page to be shown
        loadPageData(0);
        // Matches the initial currentPage of 0, so live prices start on page 0 before any swipe.
        createPriceHandler(0);
	}
	
    // Price updates arrive as "code;price" with arg1 5 = bid, 6 = ask, 7 = high, 8 = low
    private void createPriceHandler(final int index) {
        // Each call replaces mHandler with a handler bound to one page index. Codes that are not
        // on that page match no label and change nothing.
        mHandler = new Handler()
		{	
			@Override
			public void handleMessage(Message msg) 
			{    
			    // For example, obj "X;1.25" with arg1 6 splits into ["X","1.25"]; if X is the text
			    // of labelC_Code03, labelAsk03 becomes 1.25. Any arg1 other than 5 to 8 is
			    // ignored.
			    String data = msg.obj.toString();
			    String[] contractData = data.split(";");
			    View page = (View) pageViews.get(index);
			    // Rows are tried in order from 01 to 10, and only the first row whose code label
			    // equals the message code is updated. A code listed twice on one page therefore
			    // updates only its first row.
			    if (contractData[0].equals(((TextView)(page.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code01))).getText())) {
			    	if (msg.arg1 == 5) {
			    		setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelBid01, contractData[1]);
            	    } else if (msg.arg1 == 6) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelAsk01, contractData[1]);
            	    } else if (msg.arg1 == 8) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelLO01, contractData[1]);
            	    } else if (msg.arg1 == 7) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelHI01, contractData[1]);
            	    }
            	} else if (contractData[0].equals(((TextView)(page.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code02))).getText())) {
                	if (msg.arg1 == 5) {
                		setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelBid02, contractData[1]);
            	    } else if (msg.arg1 == 6) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelAsk02, contractData[1]);
            	    } else if (msg.arg1 == 8) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelLO02, contractData[1]);
            	    } else if (msg.arg1 == 7) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelHI02, contractData[1]);
            	    }
                } else if (contractData[0].equals(((TextView)(page.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code03))).getText())) {
                	if (msg.arg1 == 5) {
                		setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelBid03, contractData[1]);
            	    } else if (msg.arg1 == 6) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelAsk03, contractData[1]);
            	    } else if (msg.arg1 == 8) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelLO03, contractData[1]);
            	    } else if (msg.arg1 == 7) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelHI03, contractData[1]);
            	    }
                } else if (contractData[0].equals(((TextView)(page.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code04))).getText())) {
                	if (msg.arg1 == 5) {
                		setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelBid04, contractData[1]);
            	    } else if (msg.arg1 == 6) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelAsk04, contractData[1]);
            	    } else if (msg.arg1 == 8) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelLO04, contractData[1]);
            	    } else if (msg.arg1 == 7) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelHI04, contractData[1]);
            	    }
                } else if (contractData[0].equals(((TextView)(page.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code05))).getText())) {
                	if (msg.arg1 == 5) {
                		setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelBid05, contractData[1]);
            	    } else if (msg.arg1 == 6) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelAsk05, contractData[1]);
            	    } else if (msg.arg1 == 8) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelLO05, contractData[1]);
            	    } else if (msg.arg1 == 7) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelHI05, contractData[1]);
            	    }
                } else if (contractData[0].equals(((TextView)(page.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code06))).getText())) {
                	if (msg.arg1 == 5) {
                		setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelBid06, contractData[1]);
            	    } else if (msg.arg1 == 6) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelAsk06, contractData[1]);
            	    } else if (msg.arg1 == 8) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelLO06, contractData[1]);
            	    } else if (msg.arg1 == 7) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelHI06, contractData[1]);
            	    }
                } else if (contractData[0].equals(((TextView)(page.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code07))).getText())) {
                	if (msg.arg1 == 5) {
                		setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelBid07, contractData[1]);
            	    } else if (msg.arg1 == 6) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelAsk07, contractData[1]);
            	    } else if (msg.arg1 == 8) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelLO07, contractData[1]);
            	    } else if (msg.arg1 == 7) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelHI07, contractData[1]);
            	    }
                } else if (contractData[0].equals(((TextView)(page.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code08))).getText())) {
                	if (msg.arg1 == 5) {
                		setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelBid08, contractData[1]);
            	    } else if (msg.arg1 == 6) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelAsk08, contractData[1]);
            	    } else if (msg.arg1 == 8) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelLO08, contractData[1]);
            	    } else if (msg.arg1 == 7) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelHI08, contractData[1]);
            	    }
                } else if (contractData[0].equals(((TextView)(page.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code09))).getText())) {
                	if (msg.arg1 == 5) {
                		setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelBid09, contractData[1]);
            	    } else if (msg.arg1 == 6) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelAsk09, contractData[1]);
            	    } else if (msg.arg1 == 8) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelLO09, contractData[1]);
            	    } else if (msg.arg1 == 7) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelHI09, contractData[1]);
            	    }
                } else if (contractData[0].equals(((TextView)(page.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code10))).getText())) {
                	if (msg.arg1 == 5) {
                		setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelBid10, contractData[1]);
            	    } else if (msg.arg1 == 6) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelAsk10, contractData[1]);
            	    } else if (msg.arg1 == 8) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelLO10, contractData[1]);
            	    } else if (msg.arg1 == 7) {
            	    	setPriceText(page, com.hk.braneno.poemsMobileFX.R.id.labelHI10, contractData[1]);
            	    }
                }
			}
		};
        // Builds a ContractInfo with productCode and price from the message and opens the trade
        // tab with it under the PRICEOBJECT extra. Unlike onPriceClick, it sets no side and leaves
        // AppState.priceData unchanged.
        tradeHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Intent i = new Intent(getParent(), TradeFXActivity.class);
				TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				// A message with no ';' yields a one-element array, and reading priceData[1] then
				// throws ArrayIndexOutOfBoundsException.
				String[] priceData = ((String) msg.obj).split(";");
				ContractInfo contractItem = new ContractInfo();
				contractItem.productCode = priceData[0];
				contractItem.price = priceData[1];
				Bundle b = new Bundle();
				b.putParcelable("PRICEOBJECT", contractItem);
				i.putExtras(b);
				parentActivity.launchTab(AppConstants.ScreenNames.trade, i);
			}
		};
    }
	/**
	 * Inflates a new watch_list page, fills its rows from watchLists element index and appends it.
	 * Pages must be added in index order to keep pageViews aligned with watchLists.
	 */
	private void addPageView(int index) {
		LayoutInflater inflater = getLayoutInflater();
		// With a null parent, the layout's root layout params are not applied here; the pager
		// attaches the view later in instantiateItem.
		View pageView = inflater.inflate(com.hk.braneno.poemsMobileFX.R.layout.watch_list, null);
        bindContractRows(pageView, index);
        // Runs after binding, so on a Gold page rows 03 to 06 are hidden even when
        // bindContractRows filled them and made them visible. Their contracts still join codeList.
        if (AppState.currentProduct.equals("Gold")) {
	        ((TableRow) pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow03)).setVisibility(View.GONE);
	        ((TableRow) pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow04)).setVisibility(View.GONE);
	        ((TableRow) pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow05)).setVisibility(View.GONE);
			((TableRow) pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow06)).setVisibility(View.GONE);
        }
        pageViews.add(pageView);
	}
	
	/**
	 * Flashes the cell only when the old text passes isDouble and the new price differs from it:
	 * up_color for a rise, down_color for a fall, then record_font_color again after 1000 ms.
	 * Otherwise it only sets the text.
	 */
	private void setPriceText(View pageView, int viewId, String priceString) {
		TextView textView = (TextView) pageView.findViewById(viewId);
		if (AppUtils.isDouble(textView.getText().toString())) {
			// Parsed only after the old text passes isDouble. A non-numeric priceString then
			// throws NumberFormatException, and the text is not updated.
			double newPrice = Double.valueOf(priceString).doubleValue();
			double oldPrice = Double.valueOf(textView.getText().toString()).doubleValue();
			if (newPrice > oldPrice) {
				// Builds an opaque colour from the resource string. With "#ff00aa00", substring(3)
				// gives "00aa00" = 43520, and 43520 - 16777215 - 1 = -16733696, which is
				// 0xFF00AA00 as an int. Any alpha in the resource is discarded.
				Integer color = Integer.parseInt(getString(com.hk.braneno.poemsMobileFX.R.color.up_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1;
				textView.setTextColor(color);
			} else if (newPrice < oldPrice) {
				Integer color = Integer.parseInt(getString(com.hk.braneno.poemsMobileFX.R.color.down_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1;
				textView.setTextColor(color);
			}
			// Equal prices change no colour and schedule no reset.
			if (newPrice < oldPrice || newPrice > oldPrice) {
				// The new Handler uses the calling thread's looper and runs the reset one second
				// later. The anonymous subclass only delegates to ColorResetTask.run.
				new Handler().postDelayed(new ColorResetTask(pageView, viewId) {
					@Override
					public void run() {
						super.run();
					}
				}, 1000);
			}
		}
		// Set last, so the comparison above reads the previous price.
		textView.setText(priceString);
	}
	
	/**
	 * Reads the code and name labels of the tapped row on the current page. An id outside
	 * Contract01 to Contract10 falls back to row 01 through the initial assignments.
	 */
	public void onContractClick(View v) {
		View pageView = (View) pageViews.get(currentPage);
		String codeString = "";
		String nameString = "";
		TextView codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code01));
		TextView contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC01));
		switch (v.getId()) {
		case com.hk.braneno.poemsMobileFX.R.id.Contract01:
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code01));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC01));
			break;
		case com.hk.braneno.poemsMobileFX.R.id.Contract02:
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code02));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC02));
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.Contract03:
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code03));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC03));
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.Contract04:
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code04));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC04));
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.Contract05:
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code05));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC05));
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.Contract06:
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code06));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC06));
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.Contract07:
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code07));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC07));
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.Contract08:
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code08));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC08));
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.Contract09:		
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code09));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC09));
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.Contract10:
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code10));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC10));
			break;	
		}
		codeString = codeView.getText().toString();
		nameString = contractView.getText().toString();
		// An empty code label opens nothing.
		if (!codeString.equals("")) {
			ContractInfo item = new ContractInfo();
			item.code = codeString;
			item.name = nameString;
			AppState.priceData = item;
			// The intent carries no extras; the chosen contract is left in AppState.priceData,
			// which is set just before the contract tab is launched.
			Intent i = new Intent(getParent(), CounterDetailFXActivity.class);
	        TabGroupActivity parentActivity = (TabGroupActivity)getParent();
	        parentActivity.launchTab(AppConstants.ScreenNames.contract, i);
		}    
	}

	/**
	 * Maps a tapped bid or ask cell to its row's price, code and name on the current page, then
	 * opens the trade tab with them.
	 */
	public void onPriceClick(View v) {
		View pageView = (View) pageViews.get(currentPage);
		// 0 = bid side, 1 = ask side
		int bsFlag = 1;
		String codeString = "";
		String nameString = "";
		String priceString = "";
		// These defaults cover ids outside the twenty cases. They point at row 01's bid label
		// while bsFlag stays 1.
		TextView codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code01));
		TextView priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelBid01));
		TextView contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC01));
		switch (v.getId()) {
		case com.hk.braneno.poemsMobileFX.R.id.layoutBid01:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelBid01));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC01));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code01));
			bsFlag = 0;
			break;
		case com.hk.braneno.poemsMobileFX.R.id.layoutBid02:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelBid02));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC02));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code02));
			bsFlag = 0;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutBid03:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelBid03));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC03));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code03));
			bsFlag = 0;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutBid04:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelBid04));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC04));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code04));
			bsFlag = 0;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutBid05:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelBid05));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC05));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code05));
			bsFlag = 0;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutBid06:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelBid06));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC06));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code06));
			bsFlag = 0;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutBid07:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelBid07));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC07));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code07));
			bsFlag = 0;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutBid08:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelBid08));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC08));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code08));
			bsFlag = 0;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutBid09:		
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelBid09));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC09));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code09));
			bsFlag = 0;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutBid10:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelBid10));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC10));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code10));
			bsFlag = 0;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutAsk01:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelAsk01));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC01));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code01));
			bsFlag = 1;
			break;
		case com.hk.braneno.poemsMobileFX.R.id.layoutAsk02:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelAsk02));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC02));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code02));
			bsFlag = 1;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutAsk03:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelAsk03));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC03));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code03));
			bsFlag = 1;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutAsk04:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelAsk04));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC04));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code04));
			bsFlag = 1;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutAsk05:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelAsk05));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC05));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code05));
			bsFlag = 1;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutAsk06:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelAsk06));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC06));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code06));
			bsFlag = 1;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutAsk07:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelAsk07));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC07));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code07));
			bsFlag = 1;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutAsk08:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelAsk08));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC08));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code08));
			bsFlag = 1;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutAsk09:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelAsk09));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC09));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code09));
			bsFlag = 1;
			break;	
		case com.hk.braneno.poemsMobileFX.R.id.layoutAsk10:
			priceView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelAsk10));
			contractView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC10));
			codeView = (TextView)(pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.labelC_Code10));
			bsFlag = 1;
			break;	
		}
		codeString = codeView.getText().toString();
		nameString = contractView.getText().toString();
		priceString = priceView.getText().toString();
		// The trade tab opens only when the tapped cell shows a price; the row's code may still be
		// empty.
		if (!priceString.equals("")) {
			ContractInfo contractItem = new ContractInfo();
			contractItem.code = codeString;
			contractItem.name = nameString;
			contractItem.price = priceString;
			// For example, tapping layoutAsk04 sends side 1 with the text of labelAsk04, and
			// tapping layoutBid04 sends side 0 with the text of labelBid04.
			contractItem.side = bsFlag;
			// The same object goes into AppState.priceData and, as PRICEOBJECT, into the intent
			// extras.
			AppState.priceData = contractItem;
			Bundle b = new Bundle();
			b.putParcelable("PRICEOBJECT", contractItem);		
			Intent i = new Intent(getParent(), TradeFXActivity.class);
			i.putExtras(b);
			TabGroupActivity parentActivity = (TabGroupActivity)getParent();
			parentActivity.launchTab(AppConstants.ScreenNames.trade, i);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// AppState.currentProduct must be non-null, because it is compared with equals here and in
		// initViews.
		super.onCreate(savedInstanceState);
		setContentView(com.hk.braneno.poemsMobileFX.R.layout.viewpager);
		
		context = this;
		AppState.currentScreenName = AppConstants.ScreenNames.watchList;
        String taskName = "getWatchList";
        // Only "Future" changes the task name; every other product uses getWatchList.
        if (AppState.currentProduct.equals("Future")) {
        	taskName = "getFutureWatchList";
		}
        // Pages are built from the data already in shared state. The task's completion then calls
        // reloadData, which rebuilds pages and resubscribes prices.
        initViews();
        // Any message delivered to this handler, whatever its content, triggers reloadData. The
        // handler is created on the thread running onCreate, so reloadData runs there too.
        Handler handler = new Handler()
		{	
			@Override
			public void handleMessage(Message msg) 
			{    
			    reloadData();
			}
		};
        // The task receives the parent activity and this handler; execute is called once per
        // onCreate.
        loadTask = new OrderStatusTask(taskName, getParent(), handler, false);
        loadTask.execute(0);
	}

	/**
	 * Joins the feed paths of the page's contracts into codeList, each followed by ';', so two
	 * contracts "A" and "B" give "A;B;". It then passes codeList to startConnectionThread. A null
	 * watchLists leaves both codeList and the subscription untouched.
	 */
	private void loadPageData(int page) {
		try {
	        if (watchLists != null) {
	        	codeList = "";
	        	// Each element of watchLists is itself a list of ContractInfo2, one list per page.
	        	// An out-of-range page or a wrong element type throws here and is caught below,
	        	// leaving codeList empty.
	        	ArrayList contractInfoList = (ArrayList) watchLists.get(page);
	        	for (Object object : contractInfoList) {
	        		ContractInfo2 contractInfo = (ContractInfo2) object;
	        		codeList += contractInfo.feedPath+";";
	        	}
				// Called inside the try, so a failed cast or index means startConnectionThread is
				// not called for this page.
				startConnectionThread(codeList, AppState.currentProduct, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores a price cell's text colour and is posted with a delay after setPriceText's flash.
	 * It is declared abstract although run is implemented, so it is used through an anonymous
	 * subclass.
	 */
	public abstract class ColorResetTask implements Runnable {
	    public int viewId;
	    public View rootView;
	    
		public ColorResetTask(View mrootView, int mviewId) {
			viewId = mviewId;
			rootView = mrootView;
		}
		@Override
		public void run() {
			// Same ARGB conversion as in setPriceText, with the alpha byte forced to 0xFF.
			Integer color = Integer.parseInt(getString(R.color.record_font_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1;
			((TextView)rootView.findViewById(viewId)).setTextColor(color);
		}
	}
	
    /**
     * Keeps currentPage in step with the pager and moves the live subscription and the price
     * handler to the newly selected page.
     */
    public class WatchListPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int newPage) {
        	currentPage = newPage;
        	loadPageData(currentPage);
        	createPriceHandler(currentPage);
        }
    }
	
    /**
     * Serves the prebuilt views in pageViews; it inflates nothing itself and keeps no state of its
     * own.
     */
    public class WatchListPagerAdapter extends PagerAdapter {
    	
        @Override
        public int getCount() {
        	// The count is taken from pageViews, so instantiateItem never indexes past the end.
            return pageViews.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the View itself, so an identity comparison is enough.
            return view == ((View) object);
        }

        /**
         * Only detaches the view. It stays in pageViews, and instantiateItem adds it back when the
         * page is needed again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
        
        @Override
        public Object instantiateItem(View container, int position) {
        	// getCount is pageViews.size(), so the pager asks for no page while there are none and
        	// this check is not reached.
        	if (pageViews.size() == 0) {
				onBackPressed();
				return null;
			}
            ((ViewPager)container).addView((View) pageViews.get(position), 0);
            return pageViews.get(position);
        }

        // no fixed position, so pages are recreated on every data change
        @Override
        public int getItemPosition(Object object){
            return POSITION_NONE;
        }
        
        /**
         * Restore and save do nothing, so no pager state survives recreation; initViews rebuilds
         * the pages from watchLists.
         */
        @Override
        public void restoreState(Parcelable savedState, ClassLoader classLoader) {
        }

        /**
         * startUpdate and finishUpdate are overridden empty, so no work brackets an update batch.
         */
        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null gives the pager no adapter state to restore.
            return null;
        }
    }

    @Override
    public void onResume(){
    	// Adds nothing beyond the superclass; prices are not resubscribed on resume.
    	super.onResume();
    }
	
	/**
	 * Fills one row: the code label gets feedPath, the name label gets contractId, and two flag
	 * images are looked up by names taken from contractId.
	 */
	public final void bindRow(View pageView, int item, int rate, ContractInfo2 contractInfo, int image1Id, int image2Id) {
		TextView row_item = (TextView) pageView.findViewById(item);
		row_item.setText(String.valueOf(contractInfo.feedPath));
		TextView row_rate = (TextView) pageView.findViewById(rate);
		String rateString = contractInfo.contractId;
		row_rate.setText(String.valueOf(rateString));
		
		String img1 = "";
		String img2 = "";
		try {
			// For FX and Gold, contractId is split at the first '/', so "EUR/USD" gives img1 "EUR"
			// and img2 "USD". Without a '/', substring(0, -1) throws, the exception is caught and
			// both names stay empty.
			if (AppState.currentProduct.equals("FX") || AppState.currentProduct.equals("Gold")) {
				img1 = rateString.substring(0, rateString.indexOf("/"));
				img2 = rateString.substring(rateString.indexOf("/")+1, rateString.length());
			} else {
				// Other products use the whole id for the first image, and img2 stays empty.
				img1 = rateString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Resources res = getResources();
    	// Names are lowercased to match drawable resource names. getIdentifier returns 0 when no
    	// such drawable exists, and the nil drawable is used instead.
    	int int1 = res.getIdentifier(img1.toLowerCase(), "drawable", "com.hk.braneno.poemsMobileFX");
    	int int2 = res.getIdentifier(img2.toLowerCase(), "drawable", "com.hk.braneno.poemsMobileFX");
    	int nilInt = res.getIdentifier("nil", "drawable", "com.hk.braneno.poemsMobileFX");
		ImageView row_image1 = (ImageView) pageView.findViewById(image1Id);
		if (int1 != 0) {
			row_image1.setBackgroundResource(int1);
		} else {
			row_image1.setBackgroundResource(nilInt);
		}
		ImageView row_image2 = (ImageView) pageView.findViewById(image2Id);
		if (int2 != 0) {
			row_image2.setBackgroundResource(int2);
		} else {
			row_image2.setBackgroundResource(nilInt);
		}
	}
	
	/**
	 * The currentPage parameter shadows the field; it is the watchLists index being built, not the
	 * selected page.
	 */
	private void bindContractRows(View pageView, int currentPage) {
		if (watchLists != null) {
        	// Overwrites the shared codeList, so after initViews it holds the last page's codes
        	// until loadPageData rebuilds it for the shown page.
        	codeList = "";
        	int i = 0;
        	// An index past the end of the list throws here; unlike loadPageData, this method
        	// catches nothing.
        	ArrayList contractInfoList = (ArrayList) watchLists.get(currentPage);
        	// A null page list binds no rows.
        	if (contractInfoList != null) {
        		for (Object object : contractInfoList) {
            		ContractInfo2 contractInfo = (ContractInfo2) object;
            		codeList += contractInfo.feedPath+";";
            		++i;
            		// The counter maps the nth contract to row n, so 1 fills row 01 and 10 fills
            		// row 10. Contracts after the tenth join codeList but get no row. Rows the
            		// loop does not reach keep the visibility the layout gives them.
            		switch (i) {
    				case 1: 
    					bindRow(pageView, com.hk.braneno.poemsMobileFX.R.id.labelC_Code01, com.hk.braneno.poemsMobileFX.R.id.labelC01, contractInfo, 
    							com.hk.braneno.poemsMobileFX.R.id.row01Image1, com.hk.braneno.poemsMobileFX.R.id.row01Image2);
    					pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow01).setVisibility(View.VISIBLE);
    					break;
    				case 2: 
    					bindRow(pageView, com.hk.braneno.poemsMobileFX.R.id.labelC_Code02, com.hk.braneno.poemsMobileFX.R.id.labelC02, contractInfo, 
    							com.hk.braneno.poemsMobileFX.R.id.row02Image1, com.hk.braneno.poemsMobileFX.R.id.row02Image2);
    					pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow02).setVisibility(View.VISIBLE);
    					break;
    				case 3:
    					bindRow(pageView, com.hk.braneno.poemsMobileFX.R.id.labelC_Code03, com.hk.braneno.poemsMobileFX.R.id.labelC03, contractInfo, 
    							com.hk.braneno.poemsMobileFX.R.id.row03Image1, com.hk.braneno.poemsMobileFX.R.id.row03Image2);
    					pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow03).setVisibility(View.VISIBLE);
            			break;
    				case 4: 
    					bindRow(pageView, com.hk.braneno.poemsMobileFX.R.id.labelC_Code04, com.hk.braneno.poemsMobileFX.R.id.labelC04, contractInfo, 
    							com.hk.braneno.poemsMobileFX.R.id.row04Image1, com.hk.braneno.poemsMobileFX.R.id.row04Image2);
    					pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow04).setVisibility(View.VISIBLE);
    					break;
    				case 5: 
    					bindRow(pageView, com.hk.braneno.poemsMobileFX.R.id.labelC_Code05, com.hk.braneno.poemsMobileFX.R.id.labelC05, contractInfo, 
    							com.hk.braneno.poemsMobileFX.R.id.row05Image1, com.hk.braneno.poemsMobileFX.R.id.row05Image2);
    					pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow05).setVisibility(View.VISIBLE);
    					break;
    				case 6: 
    					bindRow(pageView, com.hk.braneno.poemsMobileFX.R.id.labelC_Code06, com.hk.braneno.poemsMobileFX.R.id.labelC06, contractInfo, 
    							com.hk.braneno.poemsMobileFX.R.id.row06Image1, com.hk.braneno.poemsMobileFX.R.id.row06Image2);
    					pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow06).setVisibility(View.VISIBLE);
    					break;
    				case 7: 
    					bindRow(pageView, com.hk.braneno.poemsMobileFX.R.id.labelC_Code07, com.hk.braneno.poemsMobileFX.R.id.labelC07, contractInfo, 
    							com.hk.braneno.poemsMobileFX.R.id.row07Image1, com.hk.braneno.poemsMobileFX.R.id.row07Image2);
    					pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow07).setVisibility(View.VISIBLE);
    					break;
    				case 8: 
    					bindRow(pageView, com.hk.braneno.poemsMobileFX.R.id.labelC_Code08, com.hk.braneno.poemsMobileFX.R.id.labelC08, contractInfo, 
    							com.hk.braneno.poemsMobileFX.R.id.row08Image1, com.hk.braneno.poemsMobileFX.R.id.row08Image2);
    					pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow08).setVisibility(View.VISIBLE);
    					break;
    				case 9:
    					bindRow(pageView, com.hk.braneno.poemsMobileFX.R.id.labelC_Code09, com.hk.braneno.poemsMobileFX.R.id.labelC09, contractInfo, 
    							com.hk.braneno.poemsMobileFX.R.id.row09Image1, com.hk.braneno.poemsMobileFX.R.id.row09Image2);
    					pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow09).setVisibility(View.VISIBLE);
            			break;
    				case 10: 
    					bindRow(pageView, com.hk.braneno.poemsMobileFX.R.id.labelC_Code10, com.hk.braneno.poemsMobileFX.R.id.labelC10, contractInfo, 
    							com.hk.braneno.poemsMobileFX.R.id.row10Image1, com.hk.braneno.poemsMobileFX.R.id.row10Image2);
    					pageView.findViewById(com.hk.braneno.poemsMobileFX.R.id.tableRow10).setVisibility(View.VISIBLE);
    					break;
            		}
            	}
        	}
		}		
	}
	
}
