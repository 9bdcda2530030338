/*
 * Shows an FX watch list as swipeable pages, each a table of up to ten contracts with currency
 * flags and live bid, ask, high and low prices. onCreate starts an OrderStatusTask whose handler
 * calls initPages, which inflates one page per list in AppState.cashList, attaches them to a
 * ViewPager and subscribes to prices for the first page. Selecting another page rebuilds the
 * semicolon-joined code list, restarts the price connection with it and replaces the price
 * handler, so updates go only to that page. A price change tints its cell up or down, and a
 * delayed task restores the normal colour one second later.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ContractInfo;
import unnamed.ContractInfo2;
import unnamed.OrderStatusTask;
import androidx.viewpager.widget.PagerAdapter;

public class WatchListViewPagerFreeFXActivity extends BaseActivity  {
	/**
	 * Held statically; each element is the list of ContractInfo2 entries for one page, in row
	 * order, and its index is the page index.
	 */
	private static ArrayList watchListData;
	private ViewPager viewPager;
	private OrderStatusTask loadTask;
	private Context context;
	/**
	 * Inflated page views in page order; the adapter and the price handler both index into it by
	 * page position, so it must line up with watchListData.
	 */
	private List pageViews;
	private int currentPage = 0;
	private WatchListPagerAdapter pagerAdapter;
	private Handler tradeHandler;

	/**
	 * Contract paths, each followed by ";", so paths A and B give "A;B;". It holds whichever page
	 * was bound or selected most recently and is what startConnectionThread receives.
	 */
	private String codeList;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		
		context = this;
		AppState.currentScreenName = ScreenNames.watchList;

		
		// Runs initPages on the main thread once the load task posts to it; the message contents
		// are not read.
		final Handler loadHandler = new Handler() {
			public void handleMessage(Message msg) {
				initPages();				
		    }
		};

		loadTask = new OrderStatusTask("getDemoWatchList", getParent(), loadHandler, true, "FX");
		loadTask.execute(new Integer[]{0});
	}

	@Override
	public void onResume() {
		super.onResume();	
		

	}
	/**
	 * Every page is built before the adapter is created, because getCount and instantiateItem read
	 * pageViews directly. When cashList is null no pager is set up and only the error dialog is
	 * shown.
	 */
	private void initPages() {
		watchListData = AppState.cashList;
		
		pageViews = new ArrayList();
	
		if (watchListData != null) {
			int length = watchListData.size();
			for (int i = 0; i < length; i++) {
				addPage(i);
			}
			pagerAdapter = new WatchListPagerAdapter();
			viewPager = (ViewPager) findViewById(R.id.viewPager);
	        viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new WatchListPageChangeListener());
			// bindPageRows left codeList holding the last page's paths, so updateCodeList(0)
			// rebuilds it for page 0 before the price handler is bound to page 0.
			updateCodeList(0);
			createPriceHandler(0);

			startConnectionThread(codeList, "FX", true);
			
		} else {
			AppUtils.showMessageDialog(getString(R.string.cannot_get_data), getParent());
		}


	}
	
	/**
	 * Inflates a fresh watch_list layout for each call and appends it, so a page's index in
	 * pageViews equals its index in watchListData as long as pages are added in order from 0.
	 */
	private void addPage(final int pageId) {
        // bindRow reads currentProduct to decide whether to split the contract name, so it has to be set
        // before bindPageRows runs.
        AppState.currentProduct = "FX";
		View pageView = getLayoutInflater().inflate(R.layout.watch_list, null);
		bindPageRows(pageView, pageId);
		if (AppState.currentProduct.equals("Gold")) {
			TableRow tableRow = (TableRow) pageView.findViewById(R.id.tableRow03);
			tableRow.setVisibility(View.GONE);
			tableRow = (TableRow) pageView.findViewById(R.id.tableRow04);
			tableRow.setVisibility(View.GONE);
			tableRow = (TableRow) pageView.findViewById(R.id.tableRow05);
			tableRow.setVisibility(View.GONE);
			tableRow = (TableRow) pageView.findViewById(R.id.tableRow06);
			tableRow.setVisibility(View.GONE);
		}
		pageViews.add(pageView);			
		
	}
	
	/**
	 * Compares the new value with the text already shown. Only when the shown text parses as a
	 * number is the cell tinted; an equal price gets no tint and no reset, and non-numeric shown
	 * text, such as an empty label, is simply replaced. Whenever the shown text is numeric, value
	 * must parse as a double too, or Double.valueOf throws.
	 */
	private void setPriceText(View pageView, int id, String value) {
		TextView priceTextField = (TextView) pageView.findViewById(id);
		String currentPriceText = priceTextField.getText().toString();
		if (AppUtils.isDouble(currentPriceText)) {
			double newPrice = Double.valueOf(value).doubleValue();
			double oldPrice = Double.valueOf(currentPriceText).doubleValue();

			// color strings are "#AARRGGBB"; the arithmetic turns "RRGGBB" into an opaque ARGB int
			if (newPrice > oldPrice) {
				String colorString = getString(R.color.up_color).substring(3);
				// For example, "00FF00" parses to 65280, and 65280 - 16777215 - 1 = -16711936,
				// which is the int 0xFF00FF00, an opaque green.
				int color = Integer.parseInt(colorString, 16) - Integer.parseInt("FFFFFF", 16) - 1;
				priceTextField.setTextColor(color);
			} else if (newPrice < oldPrice){
				String colorString = getString(R.color.down_color).substring(3);
				int color = Integer.parseInt(colorString, 16) - Integer.parseInt("FFFFFF", 16) - 1;
				priceTextField.setTextColor(color);
			} 

			// Each change posts its own reset one second later. A second change inside that second
			// keeps its new tint only until the first reset fires.
			if (newPrice < oldPrice || newPrice > oldPrice) {
				Handler mHandler = new Handler();
				ColorResetTask colorResetTask = new DelayedColorReset(pageView, id);
				mHandler.postDelayed(colorResetTask, 1000);	
			}
		}
		priceTextField.setText(value);							
	}
	
	/**
	 * Runnable that restores record_font_color on one TextView, looking the view up again by id
	 * inside the given page when it runs.
	 */
	private abstract class ColorResetTask implements Runnable {
		protected int viewId;
		protected View targetView;
		public ColorResetTask(View view, int id) {
			this.viewId = id;
			this.targetView = view;
		}
	    public void run() {
			TextView textField = (TextView)targetView.findViewById(viewId);
			String colorString = getString(R.color.record_font_color).substring(3);
			int color = Integer.parseInt(colorString, 16) - Integer.parseInt("FFFFFF", 16) - 1;
			textField.setTextColor(color);
	    }
	}
	
	/**
	 * Adds nothing to its parent; it is the concrete type setPriceText schedules.
	 */
	private class DelayedColorReset extends ColorResetTask {

		public DelayedColorReset(View pageView, int id) {
			super(pageView, id);
		}
		
	}

	/**
	 * Walks page id's contracts in order, binding the Nth item to row N and making that row
	 * visible. Items past the tenth still add their path to codeList but get no row, and rows
	 * without an item keep the layout's own visibility. id must be below watchListData.size(), and
	 * every item must be a ContractInfo2, or get and the cast throw.
	 */
	private void bindPageRows(View pageView, int id) {
		if (watchListData != null) {

			ArrayList codes = (ArrayList) watchListData.get(id);
			codeList = "";
			if (codes != null) {
				int rowId = 0;
				for (Iterator j = codes.iterator(); j.hasNext();) {
					rowId++;
					ContractInfo2 codeObj = (ContractInfo2) j.next();
					codeList += codeObj.path + ";";
					switch (rowId) {
					case 1:
						bindRow(pageView, R.id.labelC_Code01, R.id.labelC01, codeObj, R.id.row01Image1, R.id.row01Image2);
						pageView.findViewById(R.id.tableRow01).setVisibility(View.VISIBLE);
						break;

					case 2:
						bindRow(pageView, R.id.labelC_Code02, R.id.labelC02, codeObj, R.id.row02Image1, R.id.row02Image2);
						pageView.findViewById(R.id.tableRow02).setVisibility(View.VISIBLE);
						break;

					case 3:
						bindRow(pageView, R.id.labelC_Code03, R.id.labelC03, codeObj, R.id.row03Image1, R.id.row03Image2);
						pageView.findViewById(R.id.tableRow03).setVisibility(View.VISIBLE);
						break;

					case 4:
						bindRow(pageView, R.id.labelC_Code04, R.id.labelC04, codeObj, R.id.row04Image1, R.id.row04Image2);
						pageView.findViewById(R.id.tableRow04).setVisibility(View.VISIBLE);
						break;

					case 5:
						bindRow(pageView, R.id.labelC_Code05, R.id.labelC05, codeObj, R.id.row05Image1, R.id.row05Image2);
						pageView.findViewById(R.id.tableRow05).setVisibility(View.VISIBLE);
						break;

					case 6:
						bindRow(pageView, R.id.labelC_Code06, R.id.labelC06, codeObj, R.id.row06Image1, R.id.row06Image2);
						pageView.findViewById(R.id.tableRow06).setVisibility(View.VISIBLE);
						break;

					case 7:
						bindRow(pageView, R.id.labelC_Code07, R.id.labelC07, codeObj, R.id.row07Image1, R.id.row07Image2);
						pageView.findViewById(R.id.tableRow07).setVisibility(View.VISIBLE);
						break;

					case 8:
						bindRow(pageView, R.id.labelC_Code08, R.id.labelC08, codeObj, R.id.row08Image1, R.id.row08Image2);
						pageView.findViewById(R.id.tableRow08).setVisibility(View.VISIBLE);
						break;

					case 9:
						bindRow(pageView, R.id.labelC_Code09, R.id.labelC09, codeObj, R.id.row09Image1, R.id.row09Image2);
						pageView.findViewById(R.id.tableRow09).setVisibility(View.VISIBLE);
						break;

					case 10:
						bindRow(pageView, R.id.labelC_Code10, R.id.labelC10, codeObj, R.id.row10Image1, R.id.row10Image2);
						pageView.findViewById(R.id.tableRow10).setVisibility(View.VISIBLE);
						break;

					}

				}
			}
		} 
	}
	
	/**
	 * The path written into labelC is the key createPriceHandler matches incoming prices against,
	 * so it must stay the first text of each row. Flags are found by drawable name: a code such as
	 * "AAA/BBB" looks up "aaa" and "bbb". For any product other than FX or Gold the whole code
	 * names the first flag and the second always falls back to "nil".
	 */
	private void bindRow(View pageView, int labelCId, int labelId, ContractInfo2 codeObj, int image1Id, int image2Id) {
		TextView labelC = (TextView)pageView.findViewById(labelCId);
		labelC.setText(codeObj.path + "");
		TextView codeLabel = (TextView)pageView.findViewById(labelId);
		codeLabel.setText(codeObj.code + "");
		String firstCurrency = "";
		String secondCurrency = "";
		String code=codeObj.code+"";
		
			try{
			// a pair such as "AAA/BBB" shows one flag per currency
			if (AppState.currentProduct.equals("FX") || AppState.currentProduct.equals("Gold")){
			// Without a "/", indexOf returns -1 and substring throws. The catch then leaves firstCurrency and
			// secondCurrency as "". An empty name finds no drawable (id 0), so both images fall back to "nil".
			firstCurrency=code.substring(0,code.indexOf("/"));
			secondCurrency=code.substring(code.indexOf("/")+1,code.length());
			}else{
				firstCurrency=code;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getIdentifier returns 0 when no drawable has that name, which is what the checks below
		// test for.
		int firstFlagId = getResources().getIdentifier(firstCurrency.toLowerCase(), "drawable", "com.hk.braneno.poemsMobileFX");
		int secondFlagId = getResources().getIdentifier(secondCurrency.toLowerCase(), "drawable", "com.hk.braneno.poemsMobileFX");
		int defaultId = getResources().getIdentifier("nil", "drawable", "com.hk.braneno.poemsMobileFX");
		ImageView imageView = (ImageView) pageView.findViewById(image1Id);
		if(firstFlagId!=0){
		imageView.setBackgroundResource(firstFlagId);
		}else{
		imageView.setBackgroundResource(defaultId);
		}		
		imageView =(ImageView) pageView.findViewById(image2Id);
		if(secondFlagId!=0){
		imageView.setBackgroundResource(secondFlagId);}
		else{
		imageView.setBackgroundResource(defaultId);
		}
		
		
	}

		
	/**
	 * Rebuilds codeList from page id and restarts the price connection with the current product.
	 * Any exception is printed and swallowed; a null list for that page, for instance, throws at
	 * the iterator, leaving codeList as "" and skipping startConnectionThread.
	 */
	private void updateCodeList(int id) {
		try {
		if (watchListData != null) {

			ArrayList codes = (ArrayList) watchListData.get(id);
			codeList = "";
			
			for (Iterator j = codes.iterator(); j.hasNext();) {
				ContractInfo2 codeObj = (ContractInfo2) j.next();
				codeList += codeObj.path + ";";
			}
			startConnectionThread(codeList,AppState.currentProduct, true );
		} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Serves the prebuilt views in pageViews rather than creating them; the view itself is the
	 * page key, so isViewFromObject is an identity check.
	 */
	private class WatchListPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
                return pageViews.size();
        }

        @Override
        public Object instantiateItem(View collection, int position) {
        		// Adds the page at child index 0 and returns the same view as its key; with no
        		// pages it returns null.
        		if (pageViews.size() > 0) {
	                ((ViewPager) collection).addView((View)pageViews.get(position), 0);
	                return pageViews.get(position);
        		} else {
        			return null;
        		}
        }
        
        @Override
        public int getItemPosition(Object object) {
        	// no fixed position, so pages are rebuilt on every data change
        	return POSITION_NONE;
        }

        /**
         * Removes the view only from the pager; it stays in pageViews and is added again when that
         * position is instantiated later.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
                ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public void finishUpdate(View arg0) {}

        @Override
        public boolean isViewFromObject(View view, Object object) {
                return view == ((View) object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

        @Override
        public Parcelable saveState() {
                return null;
        }

        @Override
        public void startUpdate(View arg0) {}
		
	} 
	
	/**
	 * On selection it records the position, resubscribes to that page's codes and rebinds the
	 * price handler, so only the visible page receives price updates.
	 */
	private class WatchListPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			updateCodeList(position);
			createPriceHandler(position);
		}
	}
	
	/**
	 * Builds the price handler bound to one page and the handler that opens a trade. pageIndex is
	 * captured, so the price handler only ever writes into that page, and each call replaces the
	 * one before.
	 */
	private void createPriceHandler(final int pageIndex) {

		// Expects msg.obj as "path;value" and arg1 as 5 for bid, 6 for ask, 7 for high or 8 for
		// low; any other arg1 changes nothing. Rows are checked from 1 to 10 by comparing the path
		// with each labelC_Code text, and only the first match is updated; no match does nothing.
		// A message with fewer than two fields fails at messageSplit[1].
		mHandler = new Handler() {
			public void handleMessage(Message msg) {  
				String message = msg.obj.toString();
				String[] messageSplit = message.split(";");
				View viewPage = (View) pageViews.get(pageIndex);                	
				TextView priceText = (TextView)viewPage.findViewById(R.id.labelC_Code01);
				// For example, obj "X;1.2345" with arg1 6, where labelC_Code01 and 02 differ from
				// "X" and labelC_Code03 reads "X", reaches setPriceText on labelAsk03 with
				// "1.2345".
				if (messageSplit[0].equals(priceText.getText())) {
					switch (msg.arg1) {
						case 5:
							setPriceText(viewPage, R.id.labelBid01, messageSplit[1]);
							break;
						case 6:
							setPriceText(viewPage, R.id.labelAsk01, messageSplit[1]);
							break;
						case 7:
							setPriceText(viewPage, R.id.labelHI01, messageSplit[1]);
							break;
						case 8:
							setPriceText(viewPage, R.id.labelLO01, messageSplit[1]);
							break;
					}
				} else { 
					priceText = (TextView)viewPage.findViewById(R.id.labelC_Code02);
					if (messageSplit[0].equals(priceText.getText())) {
						switch (msg.arg1) {
						case 5:
							setPriceText(viewPage, R.id.labelBid02, messageSplit[1]);
							break;
						case 6:
							setPriceText(viewPage, R.id.labelAsk02, messageSplit[1]);
							break;
						case 7:
							setPriceText(viewPage, R.id.labelHI02, messageSplit[1]);
							break;
						case 8:
							setPriceText(viewPage, R.id.labelLO02, messageSplit[1]);
							break;
						}
					} else {
						priceText = (TextView)viewPage.findViewById(R.id.labelC_Code03);
						if (messageSplit[0].equals(priceText.getText())) {
							switch (msg.arg1) {
							case 5:
								setPriceText(viewPage, R.id.labelBid03, messageSplit[1]);
								break;
							case 6:
								setPriceText(viewPage, R.id.labelAsk03, messageSplit[1]);
								break;
							case 7:
								setPriceText(viewPage, R.id.labelHI03, messageSplit[1]);
								break;
							case 8:
								setPriceText(viewPage, R.id.labelLO03, messageSplit[1]);
								break;
							}
						} else {
							priceText = (TextView)viewPage.findViewById(R.id.labelC_Code04);
							if (messageSplit[0].equals(priceText.getText())) {
								switch (msg.arg1) {
								case 5:
									setPriceText(viewPage, R.id.labelBid04, messageSplit[1]);
									break;
								case 6:
									setPriceText(viewPage, R.id.labelAsk04, messageSplit[1]);
									break;
								case 7:
									setPriceText(viewPage, R.id.labelHI04, messageSplit[1]);
									break;
								case 8:
									setPriceText(viewPage, R.id.labelLO04, messageSplit[1]);
									break;
								}	                		
							} else {
								priceText = (TextView)viewPage.findViewById(R.id.labelC_Code05);
								if (messageSplit[0].equals(priceText.getText())) {

									switch (msg.arg1) {
									case 5:
										setPriceText(viewPage, R.id.labelBid05, messageSplit[1]);
										break;
									case 6:
										setPriceText(viewPage, R.id.labelAsk05, messageSplit[1]);
										break;
									case 7:
										setPriceText(viewPage, R.id.labelHI05, messageSplit[1]);
										break;
									case 8:
										setPriceText(viewPage, R.id.labelLO05, messageSplit[1]);
										break;
									}	                			
								} else {
									priceText = (TextView)viewPage.findViewById(R.id.labelC_Code06);
									if (messageSplit[0].equals(priceText.getText())) {

										switch (msg.arg1) {
										case 5:
											setPriceText(viewPage, R.id.labelBid06, messageSplit[1]);
											break;
										case 6:
											setPriceText(viewPage, R.id.labelAsk06, messageSplit[1]);
											break;
										case 7:
											setPriceText(viewPage, R.id.labelHI06, messageSplit[1]);
											break;
										case 8:
											setPriceText(viewPage, R.id.labelLO06, messageSplit[1]);
											break;
										}		                			
									} else {
										priceText = (TextView)viewPage.findViewById(R.id.labelC_Code07);
										if (messageSplit[0].equals(priceText.getText())) {

											switch (msg.arg1) {
											case 5:
												setPriceText(viewPage, R.id.labelBid07, messageSplit[1]);
												break;
											case 6:
												setPriceText(viewPage, R.id.labelAsk07, messageSplit[1]);
												break;
											case 7:
												setPriceText(viewPage, R.id.labelHI07, messageSplit[1]);
												break;
											case 8:
												setPriceText(viewPage, R.id.labelLO07, messageSplit[1]);
												break;
											}		                			
										} else {
											priceText = (TextView)viewPage.findViewById(R.id.labelC_Code08);
											if (messageSplit[0].equals(priceText.getText())) {

												switch (msg.arg1) {
												case 5:
													setPriceText(viewPage, R.id.labelBid08, messageSplit[1]);
													break;
												case 6:
													setPriceText(viewPage, R.id.labelAsk08, messageSplit[1]);
													break;
												case 7:
													setPriceText(viewPage, R.id.labelHI08, messageSplit[1]);
													break;
												case 8:
													setPriceText(viewPage, R.id.labelLO08, messageSplit[1]);
													break;
												}		                			
											} else {
												priceText = (TextView)viewPage.findViewById(R.id.labelC_Code09);
												if (messageSplit[0].equals(priceText.getText())) {

													switch (msg.arg1) {
													case 5:
														setPriceText(viewPage, R.id.labelBid09, messageSplit[1]);
														break;
													case 6:
														setPriceText(viewPage, R.id.labelAsk09, messageSplit[1]);
														break;
													case 7:
														setPriceText(viewPage, R.id.labelHI09, messageSplit[1]);
														break;
													case 8:
														setPriceText(viewPage, R.id.labelLO09, messageSplit[1]);
														break;
													}
												} else {
													priceText = (TextView)viewPage.findViewById(R.id.labelC_Code10);
													if (messageSplit[0].equals(priceText.getText())) {

														switch (msg.arg1) {
														case 5:
															setPriceText(viewPage, R.id.labelBid10, messageSplit[1]);
															break;
														case 6:
															setPriceText(viewPage, R.id.labelAsk10, messageSplit[1]);
															break;
														case 7:
															setPriceText(viewPage, R.id.labelHI10, messageSplit[1]);
															break;
														case 8:
															setPriceText(viewPage, R.id.labelLO10, messageSplit[1]);
															break;
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		};
	    
	    // Expects msg.obj as "contractCode;orderSide", wraps both in a ContractInfo under the key
	    // "PRICEOBJECT" and opens the trade screen through the parent tab group. The parent must
	    // be a TabGroupActivity or the cast throws, and a message with fewer than two fields fails
	    // at messageSplit[1].
	    tradeHandler = new Handler() {
	    	public void handleMessage(Message msg) {

			Intent intent = new Intent(getParent(), TradeFXActivity.class);
			TabGroupActivity parentm = (TabGroupActivity) getParent(); 
			String message = (String) msg.obj;
			String[] messageSplit = message.split(";"); 
			
			ContractInfo payload = new ContractInfo();
			payload.contractCode = messageSplit[0];
			payload.orderSide = messageSplit[1];
			Bundle bundle = new Bundle();
			bundle.putParcelable("PRICEOBJECT", payload);
			intent.putExtras(bundle);
			parentm.launchTab(ScreenNames.trade, intent);					
	    	}
		};
	    

	}	

	public void onPriceClick(View v) {
	}
	
	public void onContractClick(View v) {
	}

	public void onBannerClick(View v) {
		// Hands the banner address to whatever app handles ACTION_VIEW for web links instead of
		// showing it inside this screen.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://research.quotes.example/page/htm/advertisement/redirect_Android_Apps_1.asp"));
		startActivity(intent);
	}


}
