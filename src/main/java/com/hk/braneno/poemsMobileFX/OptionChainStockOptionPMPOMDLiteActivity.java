/*
 * Android screen that shows a stock option chain for one underlying contract and expiry, with call
 * and put bid/ask cells on either side of each strike. Data arrives through a chain of
 * OrderStatusTask requests, each started from the previous handler: commodity list, expiry list,
 * option chain, contract code, previous close, then a table rebuild and a subscription to the
 * visible rows. Those steps all share the single request field, and each handler reads the result
 * of the task that posted to it, so no other task may replace request before that handler has read
 * request.result. Pushed quotes reach the mHandler built in createQuoteHandler and are matched to
 * rows by hidden contract-code cells, while a session whose advance flag is not "1" fills the
 * price panel from snapshot requests. Tapping a price cell opens the trade screen with that
 * contract and price.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import unnamed.CommodityItem;
import unnamed.ContractInfo;
import unnamed.OrderStatusTask;
import unnamed.PaddedCode;
import unnamed.FutureOptionChainEntry;

public class OptionChainStockOptionPMPOMDLiteActivity extends BaseActivity {
	/**
	 * Parallel lists filled from the commodity list: contractDescriptions holds the name shown in
	 * the picker and contractCodes the code at the same index, so a picked name is mapped to its
	 * code with indexOf, and a duplicated name resolves to its first code.
	 */
	public ArrayList            contractDescriptions = new ArrayList();
	public ArrayList            contractCodes = new ArrayList();
	/**
	 * expiryEntries holds the PaddedCode objects from the last expiry reply and expiryLabels their
	 * display text at the same index, as "day/month/year", or "month/year" when day is null; the
	 * pair turns the shown label back into the entry sent to the server.
	 */
	public ArrayList            expiryEntries = new ArrayList();
	public ArrayList            expiryLabels = new ArrayList();
	/**
	 * Most recent asynchronous task; the chained steps replace it and their handlers read its
	 * result, so its value is only meaningful inside the handler of the task that last set it.
	 */
	public OrderStatusTask      request;
	public double               underlyingPrice;
	public TextView             contractView;
	public TextView             expiryView;
	public Context              hostContext;
	public Resources            resources;
	/**
	 * Contract resolved by fetchPrevClose from the contract-code reply; its subscriptionCode
	 * routes pushed quotes to the price panel and its stockCode drives snapshot requests. Null
	 * until that step succeeds, and set back to null when it fails.
	 */
	public ContractInfo         selectedOption;
	/**
	 * Pixel sizes converted from dip in onCreate; columnWidth is 0, so cell widths come entirely
	 * from layout weights.
	 */
	public float                columnWidth;
	public float                columnWidthWide;
	public float                rowHeight;
	public float                headerHeight;
	public float                mediumPadding;
	public float                smallPadding;
	public Button               btnRefresh;
	/**
	 * Previous close as text from the server; computeScrollIndex parses it to find where the
	 * visible window starts.
	 */
	public String               PrevClose;
	/**
	 * Row layouts currently on screen, in display order; the quote handler scans them for the row
	 * whose hidden call or put code matches a pushed quote.
	 */
	public ArrayList            rowViews = new ArrayList();
	/**
	 * Option chain entries for the shown contract and expiry in reply order; computeScrollIndex
	 * takes the first entry whose strike is at least the previous close, which lands near the
	 * close only when entries ascend by strike.
	 */
	public ArrayList            strikes = new ArrayList();
	/**
	 * Semicolon-joined quote keys of the visible rows, rebuilt by rebuildOptionTable and handed to
	 * startConnectionThread.
	 */
	public String               allSubscription     = "";
	/**
	 * Start index of the visible window in strikes; -1 means not yet positioned, so the next
	 * computeScrollIndex re-centres on the previous close.
	 */
	public int                  scrollPosition      = -1;
	/**
	 * Rows moved per scroll-button tap.
	 */
	public int                  numberOfRecords     = 5;
	/**
	 * Window size used by rebuildOptionTable; integer division gives 11/2 = 5 rows shown before
	 * the start index.
	 */
	public int                  numberOfItemDisplay = 11;
	/**
	 * One instance reused by every openTradeScreen call; its contract code and price are
	 * overwritten each time.
	 */
	public ContractInfo         tradeParams = new ContractInfo();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with the parent activity's context because this screen runs embedded in a
		// parent; hostContext keeps that parent for dialogs, tasks and tab switching.
		this.setContentView(LayoutInflater.from(this.getParent()).inflate(R.layout.option_chain_stockoption,null));
		hostContext = this.getParent();
		resources = this.getResources();
		// Zero-width cells with weight 1f (2f for the strike) split each row's width, so with five
		// cells weighted 1, 1, 2, 1, 1 the strike gets 2/6 of the row.
		columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
		columnWidthWide = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, resources.getDisplayMetrics());
		rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics());
		headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, resources.getDisplayMetrics());
		mediumPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
		smallPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
		AppState.currentScreenName = AppConstants.ScreenNames.realtimeQuote;
		contractView = (TextView) findViewById(R.id.contract);
		contractView.setText(AppConstants.pleaseSelectText);
		
		((LinearLayout) this.findViewById(R.id.lblContract)).setOnClickListener(
			new View.OnClickListener() {
				
				public void onClick(View v) {
					onContractClick(v);
				}
			}
		);
		expiryView = (TextView)findViewById(R.id.expiry);
		expiryView.setText(AppConstants.pleaseSelectText);
		((LinearLayout) this.findViewById(R.id.lblExpiry)).setOnClickListener(
				new View.OnClickListener() {	
					public void onClick(View v) {
						onExpiryClick(v);
					}
				}
			);
		
		// First step of the load chain: when the commodity list task reports back, the contract
		// lists are refilled and, if a saved contract is offered, its expiry list is requested.
		Handler handler = new Handler() {
			
			public void handleMessage(Message msg) {
				onCommodityListReady();
			}
		};

		request = new OrderStatusTask("GetStockOptionCommodityList", (Activity) hostContext, handler, true, "SEHK");
		
		request.execute(0);
		// Installed before any later chain step starts a subscription, so the first pushed quotes
		// already have a handler.
		createQuoteHandler();
		LinearLayout delayPriceMsgPanel = (LinearLayout) this.findViewById(R.id.delayPriceMsgPanel);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(
			new View.OnClickListener() {
				
				public void onClick(View v) {
					// Refresh only acts when a contract is resolved and the advance flag is not
					// "1", the only case where the price panel is fed by snapshots.
					if((((ContractInfo) selectedOption) != null) && !(AppState.advanceFlag.equals("1")))
					{
						// Stays disabled until two seconds after the reply, through
						// enableRefreshAfterDelay, so taps while a request is pending have no
						// effect.
						btnRefresh.setEnabled(false);
						// One-element holder lets the handler, created before its task, reach that
						// task's result without going through the shared request field that other
						// steps overwrite.
						final OrderStatusTask[] snapshotRequest = new OrderStatusTask[1];
						Handler snapshotHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								enableRefreshAfterDelay();
								String priceData = (String)snapshotRequest[0].result;
								String[] priceElements;
								if((priceData != null) && !(priceData.equals("F")))
								{
									// Limit -1 keeps trailing empty fields, so "12.3~:~" splits
									// into two elements and setChangeValue receives an empty
									// string rather than "--".
									priceElements = priceData.split("~:~",-1);
									setCellText(findViewById(R.id.price_panel), R.id.last, priceElements[0]);
									setChangeValue(priceElements.length >= 2 ? priceElements[1] : "--");
								}
								else
								{
									setCellText(findViewById(R.id.price_panel), R.id.last, "--");
									setChangeValue("--");
								}
							}
						};
						// Uses the parent of hostContext, whereas the chain requests pass
						// hostContext itself.
						snapshotRequest[0] = new OrderStatusTask("StockOptionGetSnapshotStockPrice",((Activity)hostContext).getParent(), snapshotHandler, false,selectedOption.stockCode);
						snapshotRequest[0].execute(0);
					}
				}
			}
		);
		// When the advance flag is "1" the delayed-price notice and refresh button are hidden,
		// matching the refresh listener that ignores taps in that mode.
		if(AppState.advanceFlag.equals("1"))
		{
			delayPriceMsgPanel.setVisibility(View.GONE);
			btnRefresh.setVisibility(View.GONE);
		}
		else
		{
			delayPriceMsgPanel.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Handler for the commodity list reply: rebuilds the parallel code and name lists, then
	 * restores the saved contract if it is still offered. An empty list shows an error dialog and
	 * leaves both lists empty.
	 */
	public void onCommodityListReady() {
		ArrayList arr = (ArrayList) request.result;
		contractDescriptions.clear();
		contractCodes.clear();
		if(arr.size() == 0)
		{
			AppUtils.showMessageDialog(this.getString(R.string.cannot_get_data), hostContext);
		}
		for (CommodityItem item : (ArrayList<CommodityItem>) arr) {
			contractCodes.add(item.code);
			contractDescriptions.add(item.name);
		}
		// Only a saved contract found in the new list is restored; the view shows its code, and
		// the expiry list for it is requested with "C".
		if(!AppState.AppSettings.selectedContract.equals("") && (contractCodes.indexOf(AppState.AppSettings.selectedContract) >= 0))
		{
			contractView.setText(AppState.AppSettings.selectedContract);
			Handler handler = new Handler() {
				
				public void handleMessage(Message msg) {
					updateExpiryList();
				}
			};
			request = new OrderStatusTask("GetStockOptionExpiryDateList", (Activity) hostContext, handler, true, "SEHK",AppState.AppSettings.selectedContract,"C");
			request.execute(0);
		}
	}
	
	/**
	 * Opens a dialog listing contract names; the pick itself is handled in the listeners built by
	 * populateSelectionDialog.
	 */
	public void onContractClick(View v) {
		final TextView currentView = contractView;
		final Dialog dialog = new Dialog(getParent());
		dialog.setTitle(AppConstants.pleaseSelectText);
		dialog.setContentView(R.layout.optionchain_selection_dialog);
		
		populateSelectionDialog(contractDescriptions,dialog,currentView);
		dialog.setOnShowListener(
			new DialogInterface.OnShowListener() {
				
				public void onShow(DialogInterface dialogInterface) {
					LinearLayout optionListLayout = (LinearLayout)dialog.findViewById(R.id.SelectionPanel);
				}
			}
		);
		
		dialog.show();
	}
	
	/**
	 * Same dialog for expiry labels, which updateExpiryList must already have filled; with no
	 * labels the dialog lists nothing.
	 */
	public void onExpiryClick(View v) {
		final TextView currentView = expiryView;
		final Dialog dialog = new Dialog(getParent());
		dialog.setTitle(AppConstants.pleaseSelectText);
		dialog.setContentView(R.layout.optionchain_selection_dialog);
		populateSelectionDialog(expiryLabels,dialog,currentView);
		dialog.setOnShowListener(
			new DialogInterface.OnShowListener() {
				
				public void onShow(DialogInterface dialogInterface) {
					LinearLayout optionListLayout = (LinearLayout)dialog.findViewById(R.id.SelectionPanel);
				}
			}
		);
		
		dialog.show();
	}
	
	/**
	 * Handles an expiry list reply: it remembers the expiry currently shown, replaces both lists,
	 * then looks for the same date in the new list, refetching the chain when found or resetting
	 * to the prompt with a message when not.
	 */
	private void updateExpiryList()
	{
		PaddedCode currentSelection = null;
		// Must read the old entries before request.result replaces them; the label's index maps
		// the shown text to its PaddedCode.
		if((expiryEntries.size() > 0) && !(expiryView.getText().equals(AppConstants.pleaseSelectText)))
		{
			currentSelection = (PaddedCode)expiryEntries.get(expiryLabels.indexOf(expiryView.getText()));
		}
		// A null reply leaves the labels empty and skips everything below.
		expiryEntries = (ArrayList)request.result;
		expiryLabels.clear();
		boolean isExistSelection = false;
		if(expiryEntries != null)
		{
			for(Object obj : expiryEntries)
			{
				PaddedCode expiry = (PaddedCode)obj;
				if(expiry.day == null)
				{
					expiryLabels.add(expiry.month + "/" + expiry.year);
				}
				else
				{
					expiryLabels.add(expiry.day + "/" + expiry.month + "/" + expiry.year);
				}
			}
			// Matching compares day, month and year; an entry without a day matches only a
			// previous selection without a day, and indexFound tracks the label index of the entry
			// being checked.
			if(currentSelection != null)
			{
				int indexFound = 0;
				for(Object obj : expiryEntries)
				{
					PaddedCode expiry = (PaddedCode)obj;
					if(expiry.day == null)
					{
						if((currentSelection.day == null) && expiry.month.equals(currentSelection.month) && expiry.year.equals(currentSelection.year))
						{
							isExistSelection = true;
							expiryView.setText((String)expiryLabels.get(indexFound));
							fetchOptionChain();
							break;
						}
					}
					else
					{
						if(expiry.day.equals(currentSelection.day) && expiry.month.equals(currentSelection.month) && expiry.year.equals(currentSelection.year))
						{
							isExistSelection = true;
							expiryView.setText((String)expiryLabels.get(indexFound));
							fetchOptionChain();
							break;
						}
					}
					indexFound++;
				}
				// No matching expiry in the new list: the prompt is restored, the old date is
				// reported, and no chain is fetched.
				if(!isExistSelection)
				{
					expiryView.setText(AppConstants.pleaseSelectText);
					if(currentSelection.day == null)
					{
						AppUtils.showMessageDialog(this.getString(R.string.noExpiryDate) + currentSelection.month + "/" + currentSelection.year, hostContext);
					}
					else
					{
						AppUtils.showMessageDialog(this.getString(R.string.noExpiryDate) + currentSelection.day + "/" + currentSelection.month + "/" + currentSelection.year, hostContext);
					}
				}
			}
			// Independently of the match above, a saved expiry present among the new labels is
			// shown and its chain fetched.
			if(!(AppState.AppSettings.selectedExpiry.equals("")) && (expiryLabels.indexOf(AppState.AppSettings.selectedExpiry) >= 0))
			{
				expiryView.setText(AppState.AppSettings.selectedExpiry);
				fetchOptionChain();
			}
			// Only a re-found selection is saved as the chosen expiry; the no-match path leaves
			// the saved value as it was.
			if(isExistSelection)
			{
				AppState.AppSettings.selectedExpiry = expiryView.getText().toString();
			}
		}
	}
	
	/**
	 * Starts the chain part of the load sequence for the shown contract and expiry: option chain,
	 * then contract code, then fetchPrevClose. Does nothing while the expiry view still shows the
	 * prompt.
	 */
	private void fetchOptionChain() {
		if(!(expiryView.getText().equals(AppConstants.pleaseSelectText)))
		{
			Handler chainHandler = new Handler() {
				
				public void handleMessage(Message msg) {
					// Must run first, because the contract-code request below reads strikes.
					loadStrikes();
					Handler handler = new Handler() {
						
						public void handleMessage(Message msg) {
							fetchPrevClose();
						}
					};
					// The contract-code request is sent the first strike's price, or "-1" when the
					// chain is null or empty; a chain whose first entry has strike "20.00" sends
					// "20.00".
					request = new OrderStatusTask("GetStockOptionContractCode", ((Activity) hostContext), handler, true, "SEHK",contractView.getText(),
							"C", expiryEntries.get(expiryLabels.indexOf(expiryView.getText())),
							((strikes != null) && (strikes.size() > 0) ? ((FutureOptionChainEntry)strikes.get(0)).strikePrice : "-1"));
					request.execute(0);

				}
			};

			// Sent the shown contract text and the PaddedCode found at the shown label's index.
			request = new OrderStatusTask("getStockOptionOptionChain", ((Activity) hostContext), chainHandler, true, 
											contractView.getText(),expiryEntries.get(expiryLabels.indexOf(expiryView.getText())));
			request.execute(0);

		}
	}
	
	/**
	 * Fills the selection dialog with one bordered row per string. The target view decides the
	 * behaviour: the contract view gets left-aligned single-line text and a tap loads that
	 * contract's expiries, while the expiry view gets centred larger text and a tap fetches the
	 * chain.
	 */
	private void populateSelectionDialog(ArrayList list,final Dialog dialog,final TextView target)
	{
		LinearLayout optionListLayout = (LinearLayout)dialog.findViewById(R.id.SelectionPanel);
		for(Object obj : list)
		{
			final String item = (String)obj;
			TextView optionView = new TextView(hostContext, null);
			optionView.setText(item);
			optionView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight)));
			// Reference comparison: the two callers pass the activity's contractView or
			// expiryView, so identity tells them apart.
			if(target == (TextView) this.contractView)
			{
				optionView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				optionView.setSingleLine();
				optionView.setTextSize(14);
			}
			else
			{
				optionView.setGravity(Gravity.CENTER);
				optionView.setTextSize(20);
			}
			optionView.setTextColor(resources.getColor(R.color.black));
			final LinearLayout optionLayout = new LinearLayout(hostContext,null);
			optionLayout.setOnClickListener(
				new View.OnClickListener() {
					
					public void onClick(View v) {
						
						// A value different from the shown text resets scrollPosition to -1 so the
						// next table build re-centres on the previous close; re-choosing the shown
						// text keeps the current scroll.
						if(!(target.getText().equals(item)))
						{
							scrollPosition = -1;
						}
						if (target == (TextView) contractView) 
						{
							// Shows the code, not the name, and clears the saved expiry so
							// updateExpiryList cannot restore an expiry carried over from another
							// contract.
							target.setText((String) contractCodes.get(contractDescriptions.indexOf(item)));
							AppState.AppSettings.selectedContract = (String) contractCodes.get(contractDescriptions.indexOf(item));

							AppState.AppSettings.selectedExpiry = "";
							
							Handler expiryHandler = new Handler() 
							{

								public void handleMessage(Message msg) 
								{
									updateExpiryList();
								}
							};
							request = new OrderStatusTask("GetStockOptionExpiryDateList", (Activity) hostContext, expiryHandler, true, "SEHK",contractCodes.get(contractDescriptions.indexOf(item)),"C");
							request.execute(0);
						} 
						else 
						{
							target.setText(item);
							AppState.AppSettings.selectedExpiry = item;
							
							// A label equal to the prompt text is stored but does not trigger a
							// fetch.
							if(!item.equals(AppConstants.pleaseSelectText)) {
								fetchOptionChain();
							}
						}

						// An exception while closing the dialog is printed and does not leave the
						// click handler.
						try 
						{
							if ((dialog != null) && dialog.isShowing())
								dialog.dismiss();
						} 
						catch (Exception ex) 
						{
							ex.printStackTrace();
						}
					}
				}
			);
							
			optionLayout.addView(optionView);
			optionLayout.setBackgroundResource(R.drawable.top_bot_right_border);
			
			optionListLayout.addView(optionLayout);
		}
	}
	
	/**
	 * On return to the screen, re-subscribes the rows built last time and refreshes the snapshot,
	 * but only once fetchPrevClose has resolved a contract with a non-empty subscription code.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(((ContractInfo) selectedOption) != null)
		{
			if(!(((ContractInfo) selectedOption).subscriptionCode.equals("")) && (allSubscription != null))
			{
				resubscribeAndRefresh(allSubscription);
			}
		}
	}
	
	/**
	 * Quotes for the selected contract update the price panel by field number; any other code is
	 * matched to a visible row and updates that row's call or put cell. Bid and ask prices go
	 * through updateCellValue so changes flash, while quantities are plain text wrapped as "( n
	 * )".
	 */
	private void createQuoteHandler() {
		// a pushed quote arrives as "<price code>;<value>", with the quote field in arg1
		mHandler = new Handler() {
			
			public void handleMessage(Message msg) {
				try {
					// Any failure, such as a message with no value after ';' or selectedOption
					// still null, is caught below and printed, and that message is dropped.
					String[] quote= msg.obj.toString().split(";");
					int nRow=rowViews.size();
					if(quote[0].equals(selectedOption.subscriptionCode))
					{
						switch (msg.arg1) {
						case 5:// last
							setCellText(findViewById(R.id.price_panel), R.id.last, quote[1]);
							break;
						case 10: //high
							updateCellValue(findViewById(R.id.price_panel), R.id.day_high, quote[1]);
							break;
						case 11:// low
							updateCellValue(findViewById(R.id.price_panel), R.id.day_low, quote[1]);
							break;
						case 6://underlying price
							underlyingPrice = Double.valueOf(quote[1].toString());
							break;
						case 8: // change price
							setChangeValue(quote[1]);
							break;
						}
						// A quote for the selected contract is never also matched against rows.
						return;
					}
					else
					{
						for (int i = 0; i < nRow; i++) 
						{
							String priceCode = quote[0];
							// Keeps only the part after the last backslash: "X\12345" becomes
							// "12345", and a code without a backslash stays whole because
							// lastIndexOf returns -1.
							priceCode = priceCode.substring(priceCode.lastIndexOf("\\")+1);
							// Cells are looked up by id inside each row, since every row reuses
							// the same ids; the call side is checked before the put side.
							if (priceCode.equals(((TextView) ((LinearLayout) rowViews.get(i)).findViewById(R.id.CallContract)).getText())) 
							{
								switch (msg.arg1) 
								{
									case 400: //bid price level 0
										updateCellValue((View)rowViews.get(i), R.id.CallBid, quote[1]);
										break;
									case 410: //ask price level 0
										updateCellValue((View)rowViews.get(i), R.id.CallAsk, quote[1]);
										break;
									case 170://bid quantity level 0
										setCellText((View)rowViews.get(i), R.id.CallBidQty, "( " + quote[1] + " )");
										break;
									case 180://ask quantity level 0
										setCellText(((View)rowViews.get(i)), R.id.CallAskQty, "( " + quote[1] + " )");
										break;
								}
								
							}
							else if (priceCode.equals(((TextView) ((LinearLayout) rowViews.get(i)).findViewById(R.id.PutContract)).getText())) 
							{
								switch (msg.arg1) 
								{
									case 400://bid price
										updateCellValue((View)rowViews.get(i), R.id.PutBid, quote[1]);
										break;
									case 410://ask price
										updateCellValue((View)rowViews.get(i), R.id.PutAsk, quote[1]);
										break;
									case 170://bid quantity
										setCellText((View)rowViews.get(i), R.id.PutBidQty, "( " + quote[1] + " )");
										break;
									case 180://ask quantity
										setCellText((View)rowViews.get(i), R.id.PutAskQty, "( " + quote[1] + " )");
										break;
								}
								
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
	}
		
	/**
	 * Passes the tapped contract and the cell's current text as price, both through
	 * AppState.priceData and as the "PRICEOBJECT" parcelable, then has the host TabGroupActivity
	 * switch to the trade tab. Before any quote arrives that text is the placeholder "-".
	 */
	private void openTradeScreen(String callPutContract, TextView contractTextView)
	{
		tradeParams.contractCode = callPutContract;
		tradeParams.price = contractTextView.getText().toString();
		AppState.priceData = tradeParams;
		Bundle bundle = new Bundle();
		bundle.putParcelable("PRICEOBJECT", tradeParams);
		Context context = hostContext;
		Intent intent;
		int priceDataMode = AppGlobals.keyboardHeight;
		intent = new Intent(context,TradeStockOptionPMPOMDLiteActivity.class);
		intent.putExtras(bundle);
		((TabGroupActivity) ((Activity) hostContext)).launchTab(AppConstants.ScreenNames.trade, intent);
	}
	
	/**
	 * Posts the re-enable of btnRefresh 2000 ms later on a Handler bound to the calling thread.
	 */
	private void enableRefreshAfterDelay(){
		Handler delayEnableHandler = new Handler();
		delayEnableHandler.postDelayed(new RefreshEnableDelayTask(OptionChainStockOptionPMPOMDLiteActivity.this),2000);
	}
	
	/**
	 * Recreates the whole visible chain: a header with the scroll-up arrow, one row per strike in
	 * the window, and a footer with the scroll-down arrow. rowViews and allSubscription are
	 * cleared first so both describe only the rows built here; callers resubscribe with the new
	 * allSubscription afterwards.
	 */
	private void rebuildOptionTable(){
		int indexStart = computeScrollIndex();
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.option_chain_panel);
		rowViews.clear();
		
		layout.removeAllViews();
		/****************************Build 1st header row top***************************/
		allSubscription = "";
		// With no chain loaded the panel stays empty and allSubscription stays "".
		if (strikes != null) {
			LinearLayout scrollButtonLayout;
			LinearLayout callPriceImgLayout = new LinearLayout(this, null);
			callPriceImgLayout.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1f ));
			callPriceImgLayout.setPadding(0, 0, 0, 0);
			callPriceImgLayout.setGravity(Gravity.CENTER);
			callPriceImgLayout.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);
			
			//Scroll up button layout starts
			scrollButtonLayout = new LinearLayout(this, null);
			scrollButtonLayout.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1f ));
			scrollButtonLayout.setPadding(0, 0, 0, 0);
			scrollButtonLayout.setGravity(Gravity.CENTER);
			scrollButtonLayout.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);
			
			//ImageView
			ImageView scrollButtonArrow = new ImageView(this, null);
			scrollButtonArrow.setBackgroundResource(R.drawable.white_arrow_up_48);
			
			scrollButtonLayout.addView(scrollButtonArrow);

			scrollButtonLayout.setOnClickListener(new ScrollUpClickListener());
			//Scroll up button layout ends
 
			LinearLayout scrollButtonLayout3 = new LinearLayout(this, null);
			scrollButtonLayout3.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1f ));
			scrollButtonLayout3.setPadding(0, 0, 0,0);
			scrollButtonLayout3.setGravity(Gravity.CENTER);
			scrollButtonLayout3.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);
			
			LinearLayout header1st = new LinearLayout(this, null);
			header1st.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(headerHeight)));
			header1st.addView(callPriceImgLayout);
			header1st.addView(scrollButtonLayout);
			header1st.addView(scrollButtonLayout3);
			layout.addView(header1st);
			// Window runs from indexStart - 5 up to indexStart + 11, clipped to the list: with 30
			// strikes and indexStart 12 it shows entries 7 to 22, 16 rows; with indexStart -1 it
			// shows entries 0 to 9.
			int endPoint;
			if(indexStart + numberOfItemDisplay > strikes.size()){
				endPoint = strikes.size();
			}else{
				endPoint = indexStart + numberOfItemDisplay;
			}

			int startPoint;
			if(indexStart - numberOfItemDisplay/2>0){
				startPoint = indexStart - numberOfItemDisplay/2;
			}else{
				startPoint = 0;
			}
			for(int ci=startPoint;ci<endPoint;ci++) {
				FutureOptionChainEntry strike = (FutureOptionChainEntry) strikes.get(ci);
				final FutureOptionChainEntry strk = strike;
				// Adds this row's call and put quote keys; two rows give "c1;p1;c2;p2" with no
				// leading separator.
				if (allSubscription.equals("")) {
					allSubscription = strk.callQuoteKey + ";" + strk.putQuoteKey;
				} else {
					allSubscription = allSubscription + ";" + strk.callQuoteKey + ";" + strk.putQuoteKey;
				}

                // Cell ids repeat in every row and only resolve through a lookup inside one row
                // view: cbrField carries the put ask, cbField the put bid, cldField the call bid
                // and czldField the call ask.
                TextView cbrField = new TextView(this, null);
				cbrField.setId(R.id.PutAsk);
				cbrField.setText("-");
				cbrField.setPadding(0, 0, 0,0);
				cbrField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1f));
				cbrField.setGravity(Gravity.CENTER|Gravity.BOTTOM);
				cbrField.setTextSize(14);
				cbrField.setTypeface(null, Typeface.BOLD);
				cbrField.setTextColor(resources.getColor(R.color.black));
				
                TextView cbField = new TextView(this, null);
				cbField.setId(R.id.PutBid);
				cbField.setPadding(0, 0, 0,0);
				cbField.setText("-");
				cbField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
				cbField.setGravity(Gravity.CENTER|Gravity.BOTTOM);
				cbField.setTextSize(14);
				cbField.setTypeface(null, Typeface.BOLD);
				cbField.setTextColor(resources.getColor(R.color.black));

                TextView cldField = new TextView(this, null);
				cldField.setId(R.id.CallBid);
				cldField.setPadding(0, 0, 0,0);
				cldField.setText("-");
				cldField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
				cldField.setGravity(Gravity.CENTER|Gravity.BOTTOM);
				cldField.setTextSize(14);
				cldField.setTypeface(null, Typeface.BOLD);
				cldField.setTextColor(resources.getColor(R.color.black));

                TextView czldField = new TextView(this, null);
				czldField.setId(R.id.CallAsk);
				czldField.setPadding(0, 0, 0,0);
				czldField.setText("-");
				czldField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
				czldField.setGravity(Gravity.CENTER|Gravity.BOTTOM);
				czldField.setTextSize(14);
				czldField.setTypeface(null, Typeface.BOLD);
				czldField.setTextColor(resources.getColor(R.color.black));
                
                LinearLayout callBidPrice = new LinearLayout(this,null);
				callBidPrice.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1f ));
				callBidPrice.setPadding(0, 0, 0,0);
				callBidPrice.setGravity(Gravity.CENTER);
				callBidPrice.setBackgroundResource(R.drawable.top_bot_border);
				callBidPrice.setOrientation(LinearLayout.VERTICAL);
				// Each price cell opens the trade screen with its side's contract and its own
				// price text, read at tap time.
				callBidPrice.setOnClickListener(
						new View.OnClickListener() {
							
							public void onClick(View v) {
								openTradeScreen(strk.callCode, cldField);
							}
						}
					);
				LinearLayout callAskPrice = new LinearLayout(this,null);
				callAskPrice.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1f ));
				callAskPrice.setGravity(Gravity.CENTER);
				callAskPrice.setPadding(0, 0, 0,0);
				callAskPrice.setBackgroundResource(R.drawable.top_bot_border);
				callAskPrice.setOrientation(LinearLayout.VERTICAL);
				callAskPrice.setOnClickListener(
						new View.OnClickListener() {
							
							public void onClick(View v) {
								openTradeScreen(strk.callCode, czldField);
							}
						}
					);
				LinearLayout putBidPrice = new LinearLayout(this,null);
				putBidPrice.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1f ));
				putBidPrice.setPadding(0, 0, 0,0);
				putBidPrice.setGravity(Gravity.CENTER);
				putBidPrice.setBackgroundResource(R.drawable.top_bot_border);
				putBidPrice.setOrientation(LinearLayout.VERTICAL);
				putBidPrice.setOnClickListener(
						new View.OnClickListener() {
							
							public void onClick(View v) {
								openTradeScreen(strk.putCode, cbField);
							}
						}
					);
				
				final LinearLayout putAskPrice = new LinearLayout(this,null);
				putAskPrice.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1f ));
				putAskPrice.setGravity(Gravity.CENTER);
				putAskPrice.setPadding(0, 0, 0,0);
				putAskPrice.setBackgroundResource(R.drawable.top_bot_border);
				putAskPrice.setOrientation(LinearLayout.VERTICAL);
				putAskPrice.setOnClickListener(
						new View.OnClickListener() {
							
							public void onClick(View v) 
							{
								openTradeScreen(strk.putCode, cbrField);
							}
						}
					);

                TextView cbqtyField = new TextView(this, null);
				cbqtyField.setId(R.id.CallBidQty);
				cbqtyField.setText("( - )");
				cbqtyField.setPadding(0, 0, 0,0);
				cbqtyField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
			    cbqtyField.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
				cbqtyField.setTextSize(12);
				cbqtyField.setTextColor(resources.getColor(R.color.black));
				callBidPrice.addView(cldField);
				callBidPrice.addView(cbqtyField);

                TextView czlqtyField = new TextView(this, null);
				czlqtyField.setId(R.id.CallAskQty);
				czlqtyField.setText("( - )");
				czlqtyField.setPadding(0, 0, 0,0);
				czlqtyField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
			    czlqtyField.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
				czlqtyField.setTextSize(12);
				czlqtyField.setTextColor(resources.getColor(R.color.black));
				callAskPrice.addView(czldField);
				callAskPrice.addView(czlqtyField);
                
                TextView strikePriceField = new TextView(this, null);
				strikePriceField.setPadding(0, 0, 0,0);
				strikePriceField.setText(strk.strikePrice);
				strikePriceField.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 2f ));
				strikePriceField.setGravity(Gravity.CENTER);
				strikePriceField.setTextSize(18);
				strikePriceField.setTypeface(null, Typeface.BOLD);
				strikePriceField.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);
				strikePriceField.setTextColor(resources.getColor(R.color.white));

                TextView pbqtyField = new TextView(this, null);
				pbqtyField.setId(R.id.PutBidQty);
				pbqtyField.setText("( - )");
				pbqtyField.setPadding(0, 0, 0,0);
				pbqtyField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
				pbqtyField.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
				pbqtyField.setTextSize(12);
				pbqtyField.setTextColor(resources.getColor(R.color.black));
				putBidPrice.addView(cbField);
				putBidPrice.addView(pbqtyField);

                TextView paqtyField = new TextView(this, null);
				paqtyField.setId(R.id.PutAskQty);
				paqtyField.setText("( - )");
				paqtyField.setPadding(0, 0, 0,0);
				paqtyField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
				paqtyField.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
				paqtyField.setTextSize(12);
				paqtyField.setTextColor(resources.getColor(R.color.black));
				putAskPrice.addView(cbrField);
				putAskPrice.addView(paqtyField);

                // Hidden cells hold the bare call and put codes the quote handler compares
                // against.
                TextView callContractField = new TextView(this, null);
				callContractField.setId(R.id.CallContract);
				callContractField.setText(strk.callCode);
				callContractField.setVisibility(View.GONE);

                TextView putContractField = new TextView(this, null);
				putContractField.setId(R.id.PutContract);
				putContractField.setText(strk.putCode);
				putContractField.setVisibility(View.GONE);
				
				LinearLayout row = new LinearLayout(this, null);
				row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(headerHeight)));
				row.addView(callBidPrice);
				row.addView(callAskPrice);
				row.addView(strikePriceField);
				row.addView(putBidPrice);
				row.addView(putAskPrice);
				
				row.addView(callContractField);
				row.addView(putContractField);
				// rowViews order matches screen order, starting at startPoint.
				rowViews.add(row);
				
				layout.addView(row);
			}
			
			//Scroll down button layout starts
			LinearLayout scrollDownButtonLayout1 = new LinearLayout(this, null);
			scrollDownButtonLayout1.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1f ));
			scrollDownButtonLayout1.setPadding(0, 0, 0,0);
			scrollDownButtonLayout1.setGravity(Gravity.CENTER);
			scrollDownButtonLayout1.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);
			LinearLayout scrollDownButtonLayout = new LinearLayout(this, null);
			scrollDownButtonLayout.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1f ));
			scrollDownButtonLayout.setPadding(0, 0, 0,0);
			scrollDownButtonLayout.setGravity(Gravity.CENTER);
			scrollDownButtonLayout.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);
			
			//ImageView
			ImageView scrollDownButtonArrow = new ImageView(this, null);
			scrollDownButtonArrow.setBackgroundResource(R.drawable.white_arrow_down_48);
			
			scrollDownButtonLayout.addView(scrollDownButtonArrow);
			// Scroll down moves the window by numberOfRecords and stops at strikes.size() - 11:
			// with 30 strikes, position 12 goes to 17, 17 goes to 19, and at 19 a tap does
			// nothing. A moved window is rebuilt, resubscribed and, when the advance flag is not
			// "1", its snapshot refreshed.
			scrollDownButtonLayout.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					int startPoint,endPoint;
					startPoint = scrollPosition;
					if(scrollPosition + numberOfRecords < strikes.size() - numberOfRecords * 2){
						endPoint = startPoint + numberOfRecords;
					}else{
						endPoint = Math.max(startPoint, strikes.size() - numberOfRecords * 2 - 1);
					}
					
					if(scrollPosition != endPoint) {
						scrollPosition = endPoint;
						rebuildOptionTable();
						if(AppState.advanceFlag.equals("1"))
						{
							startConnectionThread(allSubscription + ";" + selectedOption.subscriptionCode,"StockOption",true);
						}
						else
						{
							startConnectionThread(allSubscription,"StockOption",true);
						}	
						if(!(AppState.advanceFlag.equals("1")))
						{
							Handler snapshotHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									String priceData = (String)request.result;
									String[] priceElements;
									// Unlike the close-step handler, a null reply here shows "--".
									if((priceData != null) && !(priceData.equals("F")))
									{
										priceElements = priceData.split("~:~",-1);
										setCellText(findViewById(R.id.price_panel), R.id.last, priceElements[0]);
										setChangeValue(priceElements.length >= 2 ? priceElements[1] : "--");
									}
									else
									{
										setCellText(findViewById(R.id.price_panel), R.id.last, "--");
										setChangeValue("--");
									}
								}
							};
							request = new OrderStatusTask("StockOptionGetSnapshotStockPrice",((Activity)hostContext).getParent(), snapshotHandler, false,selectedOption.stockCode);
							request.execute(0);
						}

					}	
				}
			});
	
			LinearLayout scrollDownButtonLayout2 = new LinearLayout(this, null);
			scrollDownButtonLayout2.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1f ));
			scrollDownButtonLayout2.setPadding(0, 0, 0,0);
			scrollDownButtonLayout2.setGravity(Gravity.CENTER);
			scrollDownButtonLayout2.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);
			
			//Scroll down button layout ends
			
			LinearLayout header2nd = new LinearLayout(this, null);
			header2nd.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(headerHeight)));
			header2nd.addView(scrollDownButtonLayout1);
			header2nd.addView(scrollDownButtonLayout);
			header2nd.addView(scrollDownButtonLayout2);

			layout.addView(header2nd);
		}
	}
	
	/**
	 * Returns the window's start index. When unpositioned (-1) it takes the first strike whose
	 * price is at least PrevClose, or 0 if none is, and stores it; strikes 18, 19, 20, 21 with
	 * PrevClose 19.5 give 2. A parse failure returns scrollPosition unchanged, which may still be
	 * -1.
	 */
	private int computeScrollIndex() {
		try
		{
			if (scrollPosition < 0) 
			{
				int index = 0;
				FutureOptionChainEntry strk;
				for (Object obj : strikes ) 
				{
					strk = (FutureOptionChainEntry) obj;
					if (Double.valueOf(strk.strikePrice) >= Double.valueOf(PrevClose))
					{
						scrollPosition = index;
						return index;
					}
					index += 1;
				}
				scrollPosition = 0;
				return 0;
			} 
			else 
			{
				return scrollPosition;
			}
		}
		catch (Exception ex)
		{
			return scrollPosition;
		}
	}
	
	/**
	 * Stores the option chain reply; a result of another type is printed and the previous strikes
	 * are kept.
	 */
	private void loadStrikes()
	{
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.option_chain_panel);
		try
		{
			strikes = (ArrayList) request.result;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Fourth chain step: takes the resolved contract from the contract-code reply, then requests
	 * its previous close; the close reply rebuilds the table, subscribes the rows and, when the
	 * advance flag is not "1", fetches a snapshot.
	 */
	private void fetchPrevClose()	
	{
		Handler prevCloseHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// PrevClose must be set before rebuildOptionTable, since computeScrollIndex
				// positions the window from it.
				PrevClose = (String) request.result;
				((TextView) findViewById(R.id.close)).setText(PrevClose);
				rebuildOptionTable();
				// When the advance flag is "1" the selected contract's own code joins the
				// subscription list, the code the quote handler checks first.
				if(AppState.advanceFlag.equals("1")) 
				{
					startConnectionThread(allSubscription + ";" + selectedOption.subscriptionCode,"StockOption",true);
				}
				else
				{
					startConnectionThread(allSubscription,"StockOption",true);
				}
				if((((ContractInfo) selectedOption) != null) && !(AppState.advanceFlag.equals("1")))
				{
					Handler snapshotHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							String priceData = (String)request.result;
							// A null snapshot leaves the price panel as it is, whereas "F" shows
							// "--".
							if(priceData == null)
							{
								return;
							}
							String[] priceElements;
							if(!(priceData.equals("F")))
							{
								priceElements = priceData.split("~:~",-1);
								setCellText(findViewById(R.id.price_panel), R.id.last, priceElements[0]);
								setChangeValue(priceElements.length >= 2 ? priceElements[1] : "--");
							}
							else
							{
								setCellText(findViewById(R.id.price_panel), R.id.last, "--");
								setChangeValue("--");
							}
						}
					};
					request = new OrderStatusTask("StockOptionGetSnapshotStockPrice",((Activity)hostContext).getParent(), snapshotHandler, false,selectedOption.stockCode);
					request.execute(0);
				}
			}
		};
		try
		{
			selectedOption = (ContractInfo) request.result;
			// Reading subscriptionCode makes a null reply throw here, so a failed lookup clears
			// selectedOption and ends the chain before the close request.
			String subscriptionCode = selectedOption.subscriptionCode;
		}
		catch (Exception ex)
		{
			selectedOption = null;
			ex.printStackTrace();
			return;
		}
		request = new OrderStatusTask("GetStockOptionPrevClose",(Activity)hostContext, prevCloseHandler, true,selectedOption.stockCode);
		request.execute(0);
	}
	
	/**
	 * Resubscribes the given key list, plus the selected contract's code when the advance flag is
	 * "1", and otherwise refreshes the snapshot; needs selectedOption to be non-null.
	 */
	private void resubscribeAndRefresh(String Code)
	{
		int priceDataMode = AppGlobals.keyboardHeight;
		if(AppState.advanceFlag.equals("1"))
		{
			startConnectionThread(Code + ";" + selectedOption.subscriptionCode,"StockOption",true);
		}
		else
		{
			startConnectionThread(Code,"StockOption",true);
		}
		if(!(AppState.advanceFlag.equals("1")))
		{
			Handler snapshotHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String priceData = (String)request.result;
					if(priceData == null) return;
					String[] priceElements;
					if(!(priceData.equals("F")))
					{
						priceElements = priceData.split("~:~",-1);
						setCellText(findViewById(R.id.price_panel), R.id.last, priceElements[0]);
						if(priceElements.length >= 2)
						{
							setChangeValue(priceElements[1]);
						}
						else
						{
							setChangeValue("--");
						}
					}
					else
					{
						setCellText(findViewById(R.id.price_panel), R.id.last, "--");
						setChangeValue("--");
					}
				}
			};
			request = new OrderStatusTask("StockOptionGetSnapshotStockPrice",((Activity)hostContext).getParent(), snapshotHandler, false,selectedOption.stockCode);
			request.execute(0);
		}
	}
	
	/**
	 * Shows the change value and colours both the change and last-price labels: down colour below
	 * zero, up colour at zero or above. Input rejected by AppUtils.isDouble, such as "--", leaves
	 * both labels untouched.
	 */
	private void setChangeValue(String newText){
		if(AppUtils.isDouble(newText)) {
			TextView chglbl = (TextView) (findViewById(R.id.price_panel)).findViewById(R.id.change);
			TextView priceChange = (TextView) (findViewById(R.id.price_panel)).findViewById(R.id.last);
			chglbl.setText(newText);
			if(Double.valueOf(newText) < 0) {
				chglbl.setTextColor(resources.getColor(R.color.down_color));
				priceChange.setTextColor(resources.getColor(R.color.down_color));
			} else {
				chglbl.setTextColor(resources.getColor(R.color.up_color));
				priceChange.setTextColor(resources.getColor(R.color.up_color));
			}
		}
	}

	/**
	 * Writes a new price into a cell and, when old and new text both pass AppUtils.isDouble and
	 * differ, colours it up or down and schedules ColorResetDelayTask 1000 ms later; equal values
	 * keep the colour and schedule nothing. The comparison reads the old text, so the text is
	 * replaced last.
	 */
	private void updateCellValue(View parentView, int id, String newText){
		int colorRgb;
		int white;
		TextView control = (TextView) parentView.findViewById(id);
		if(	AppUtils.isDouble(control.getText().toString()) && 
			AppUtils.isDouble(newText)) 
		{
			// the colour resource string ("#AARRGGBB") is turned into an opaque colour value
			if(Double.valueOf(newText) > Double.valueOf(control.getText().toString())) 
			{
				// Subtracting 0xFFFFFF and then 1 sets the alpha byte to 0xFF in 32-bit
				// arithmetic: 0x00FF00 becomes 0xFF00FF00.
				colorRgb=Integer.parseInt(getString(R.color.up_color).substring(3),16);
				white=Integer.parseInt("FFFFFF",16);
				int opaqueColor=colorRgb-white-1;	
				control.setTextColor(opaqueColor);
			} 
			else if(Double.valueOf(newText) < Double.valueOf(control.getText().toString()))
			{
				colorRgb=Integer.parseInt(getString(R.color.down_color).substring(3),16);
				white=Integer.parseInt("FFFFFF",16);
				int opaqueColor=colorRgb-white-1;	
				control.setTextColor(opaqueColor);
			}
			if(	(Double.valueOf(newText) < Double.valueOf(control.getText().toString())) || 
				(Double.valueOf(newText) > Double.valueOf(control.getText().toString()))) 
			{
				Handler handler = new Handler();
				handler.postDelayed(new ColorResetDelayTask(this, parentView, id),1000);
			}
		}
		control.setText(newText);
	}

	private void setCellText(View view, int id, String newText)
	{
		TextView control = (TextView) view.findViewById(id);
		control.setText(newText);
	}
	
	/**
	 * Restores a cell's text colour to record_font_color with the same hex-to-opaque conversion as
	 * updateCellValue; as an inner class, its subclasses are built with activity.super(...).
	 */
	public abstract class ColorResetTask implements Runnable
	{
		public int textId;
		public View targetView;
		public ColorResetTask(View view, int id)
		{
			this.textId = id;
			this.targetView = view;
		}
		@Override
		public void run()
		{
			int colorRgb = Integer.parseInt(getString(R.color.record_font_color).substring(3),16);
			int white = Integer.parseInt("FFFFFF",16);
			int opaqueColor = colorRgb-white-1;
			((TextView) targetView.findViewById(textId)).setTextColor(opaqueColor);
		} 
	}
	
	/**
	 * Re-enables btnRefresh; its subclass RefreshEnableDelayTask is what enableRefreshAfterDelay
	 * posts.
	 */
	public abstract class RefreshEnableTask implements Runnable
	{
		@Override
		public void run() 
		{
			btnRefresh.setEnabled(true);
		} 
	}

	/**
	 * Scroll up moves the window back by numberOfRecords and stops at 0: position 12 goes to 7,
	 * position 3 goes to 0, and at 0 a tap does nothing. A moved window is rebuilt, resubscribed
	 * and, when the advance flag is not "1", refreshed through PriceRefreshHandler.
	 */
	public class ScrollUpClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int startPoint;
			int endPoint;
			startPoint = scrollPosition;
			if (startPoint - numberOfRecords > 0) {
				endPoint = startPoint - numberOfRecords;
			} else {
				endPoint = 0;
			}

			if (endPoint != scrollPosition) {
				scrollPosition = endPoint;
				rebuildOptionTable();
				if (AppState.advanceFlag.equals("1")) {
					startConnectionThread(allSubscription + ";" + selectedOption.subscriptionCode, "StockOption", true);
				} else {
					startConnectionThread(allSubscription, "StockOption", true);
				}
				if (!(AppState.advanceFlag.equals("1"))) {
					Handler handler = new PriceRefreshHandler();
					request = new OrderStatusTask("StockOptionGetSnapshotStockPrice", ((Activity) hostContext).getParent(), handler, false, selectedOption.stockCode);
					request.execute(0);
				}
			}
		}

		/**
		 * Snapshot reply handler reading the shared request field; a null or "F" reply shows "--"
		 * in the price panel.
		 */
		public class PriceRefreshHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				String priceData = (String) request.result;
				if ((priceData == null) || (priceData.equals("F"))) {
					setCellText(findViewById(R.id.price_panel), R.id.last, "--");
					setChangeValue("--");
				} else {
					String[] priceElements = priceData.split("~:~", -1);
					setCellText(findViewById(R.id.price_panel), R.id.last, priceElements[0]);
					if (priceElements.length >= 2) {
						setChangeValue(priceElements[1]);
					} else {
						setChangeValue("--");
					}
				}
			}
		}
	}
}
