/*
 * Runs an option-chain screen: the user picks a contract and an expiry, the screen downloads that
 * chain, shows a page of strike rows centered near the previous-close value of the selected
 * quote's underlying, and updates bid, ask and quantity cells from quote messages. Loading is a
 * chain of background tasks where each handler starts the next: commodity list, expiry list,
 * option chain, contract code, previous close, then row building and a call to
 * startConnectionThread with the visible quote keys. Every task goes into the shared currentTask
 * slot, so each handler must read currentTask.result before it puts a new task there. Quote
 * messages handled by mHandler go to the price panel or to a row, matched by contract codes kept
 * in hidden cells. When AppState.advanceFlag is "1" the selected symbol is added to the quote
 * keys; otherwise the underlying price comes from snapshot requests and a refresh button.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState.AppSettings;
import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.Constant;

import unnamed.CommodityItem;
import unnamed.ContractInfo;
import unnamed.FutureOptionChainEntry;
import unnamed.OrderStatusTask;
import unnamed.PaddedCode;

public class OptionChainStockOptionPMPActivity extends BaseActivity{
	/**
	 * Re-enables the refresh button. Because it is an abstract inner class, it can only be created
	 * through a subclass that supplies the enclosing activity, as
	 * OptionChainStockOptionPMPEnableRefreshRunnable does.
	 */
	public abstract class EnableRefreshTask implements Runnable{
		public void run(){
			refreshButton.setEnabled(true);
		}
	}
	
	/**
	 * Returns a flashed price cell to the normal record font color. The cell is looked up by id
	 * inside the given row view when the task runs, not when it is created.
	 */
	public abstract class ColorResetTask implements Runnable{
		public int colorTargetId;
		public View colorTargetView;

		public ColorResetTask(View target, int textViewId){
			colorTargetId = textViewId;
			colorTargetView = target;
		}
		/**
		 * Expects the color resource text as #AARRGGBB: substring(3) keeps the six RGB digits, and
		 * subtracting 0xFFFFFF + 1 (0x1000000) gives the negative int of an opaque ARGB color. For
		 * "#ff000000" the digits parse to 0 and the result is -16777216, which is 0xFF000000.
		 */
		public void run(){
			((TextView)colorTargetView.findViewById(colorTargetId)).setTextColor(Integer.parseInt(getString(R.color.record_font_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1);
		}
	}

	/**
	 * Set from the GetStockOptionContractCode result. Its symbol identifies quote messages meant
	 * for the price panel, and its underlying is sent with the previous-close and snapshot
	 * requests. It stays null until that lookup succeeds.
	 */
	public ContractInfo selectedQuote;
	/**
	 * Assigned only from field 6 messages for the selected symbol.
	 */
	public double previousClose;
	/**
	 * Text returned by GetStockOptionPrevClose. findCurrentIndex parses it to find the first
	 * strike at or above it.
	 */
	public String currentPrice;
	/**
	 * Row the visible page is built around. A value of -1 makes the next buildOptionChainRows
	 * recompute it from currentPrice. A new contract or expiry choice resets it to -1, and the
	 * scroll arrows move it by scrollStep.
	 */
	public int selectedIndex = -1;
	/**
	 * Row layouts now on screen, in display order. The quote handler searches them to route call
	 * and put updates.
	 */
	public ArrayList<View> rowViews = new ArrayList<View>();
	/**
	 * Full chain for the chosen contract and expiry, in the order the task returned it. Only one
	 * page of it is drawn at a time.
	 */
	public ArrayList<FutureOptionChainEntry> optionItems = new ArrayList<FutureOptionChainEntry>();
	/**
	 * Call and put quote keys of the drawn rows, joined with semicolons and passed to
	 * startConnectionThread. It is rebuilt on every render.
	 */
	public String visibleKeys = "";
    /**
     * Density-scaled pixel sizes computed once in onCreate.
     */
    public float wideWidth, rowHeight, headerHeight, padding, spacing;
    /**
     * Set to zero pixels, so each column's width comes entirely from its layout weight.
     */
    public float columnWidth;
    public Resources resources;
    public Button refreshButton;
    /**
     * Holds the parent activity from getParent. Tasks, dialogs and the tab switch in openTradePage
     * all use it.
     */
    public Context context;
    // Contract
    public TextView contractText;
    /**
     * Parallel to contractNames and filled by onCommodityListLoaded: the same index gives a
     * contract's display name and its code.
     */
    public ArrayList<String> contractNames = new ArrayList<String>();
    public ArrayList<String> contractCodes = new ArrayList<String>();
    // Expiry
    public ArrayList<PaddedCode> expiryCodes = new ArrayList<PaddedCode>();
    public ArrayList<String> expiryNames = new ArrayList<String>();
    public TextView expiryText;
    // handler
    public OrderStatusTask currentTask;
    /**
     * Number of rows moved by one press of a scroll arrow.
     */
    public int scrollStep = 5;
    /**
     * Upper bound on drawn rows per page. The page starts rowsPerPage/2 rows above the current
     * row.
     */
    public int rowsPerPage = 11;

	/**
	 * Takes the chain from the finished getStockOptionOptionChain task. A result that is not an
	 * ArrayList is logged and the old list is kept. A null result sets optionItems to null, and
	 * buildOptionChainRows then draws nothing.
	 */
	private void loadOptionItems()
    {
    	LinearLayout optionChainPanel = (LinearLayout)findViewById(R.id.option_chain_panel);
    	try{
    			optionItems = (ArrayList<FutureOptionChainEntry>) currentTask.result;
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
	/**
	 * Runs after GetStockOptionContractCode. It stores that ContractInfo in selectedQuote, then
	 * requests the previous close for the underlying. The handler for that request draws the rows,
	 * starts quotes for them and, outside advance mode, asks for a snapshot of the underlying
	 * price.
	 */
	private void fetchPreviousClose()
    { // GetStockOptionPrevClose
        Handler handler = new Handler(){
			
			public void handleMessage(Message msg) {
				// currentTask still holds the previous-close task at this point. The snapshot task
				// below replaces it, so this read must come first.
				currentPrice = (String) currentTask.result;
				((TextView)findViewById(R.id.close)).setText(currentPrice);
		        
		        // Option Chain handling
		        buildOptionChainRows();
		        
		        // In advance mode the selected symbol is passed along with the row keys, so the
		        // price panel also receives quote messages.
		        if (AppState.advanceFlag.equals("1"))
				{
					startConnectionThread(visibleKeys + ";" + selectedQuote.symbol, "StockOption", true);
				}
				else
				{
					startConnectionThread(visibleKeys, "StockOption", true);
				}
		        
				// Outside advance mode the underlying price is fetched once by snapshot instead.
				if (selectedQuote != null && !AppState.advanceFlag.equals("1"))
				{
					Handler handler = new Handler()
					{
						
						public void handleMessage(Message msg) {
					        String result = (String) currentTask.result;
					        
					        if (result != null)
					        {
						        if (!result.equals("F"))
						        {
							    	// The snapshot result has the form last~:~change, and a limit
							    	// of -1 keeps empty trailing fields. For example,
							    	// "12.5~:~-0.3" shows 12.5 as last and -0.3 as change. "F"
							    	// marks a failed lookup, and a missing change field passes
							    	// "--", which updateChangeText ignores.
							    	String[] prices = result.split("~:~", -1);
							    	setCellText(findViewById(R.id.price_panel), R.id.last, prices[0]);
						        	updateChangeText(prices.length >= 2 ? prices[1] : "--"); 
						        	
						        }
						        else
						        {
							    	setCellText(findViewById(R.id.price_panel), R.id.last, "--");
						        	updateChangeText("--"); 	        	
						        }
					        }
					    }	
					};
					
					currentTask = new OrderStatusTask("StockOptionGetSnapshotStockPrice", ((Activity)context).getParent(), handler, false, selectedQuote.underlying);
					currentTask.execute(0);				
				}
			}	
		};
		
		try 
        {
			// Reading symbol makes a null result throw here. A failed contract lookup therefore
			// clears selectedQuote and stops the chain before any price is requested.
			selectedQuote = (ContractInfo)currentTask.result;
			String symbol = selectedQuote.symbol;
        }
        catch (Exception e)
        {
        	selectedQuote = null; 
        	e.printStackTrace();
        	return;
        }
		
    	// The handler above reads currentTask.result, so currentTask must still be this task when
    	// its message arrives.
    	currentTask = new OrderStatusTask("GetStockOptionPrevClose", ((Activity)context), handler, true, selectedQuote.underlying);
    	currentTask.execute(0);
    }
    
    /**
     * Installs the handler for quote messages. Each message's obj is "code;value" and arg1 is the
     * field id. Any exception, such as a missing value or a null selectedQuote, is logged and that
     * update is dropped.
     */
    private void createQuoteHandler()
    {
		mHandler = new Handler()
		{	
			public void handleMessage(Message msg) {
				try
				{
					String result = msg.obj.toString();
					String[] quoteValues = result.split(";");
					int rowCount = rowViews.size();
					
					// Messages for the selected symbol update the price panel: field 5 sets last,
					// 10 day high, 11 day low, 6 previousClose and 8 change. Any other field id is
					// ignored.
					if (quoteValues[0].equals(selectedQuote.symbol))
					{
						switch(msg.arg1)
						{
						case 5: //Last Price
							setCellText(findViewById(R.id.price_panel), R.id.last, quoteValues[1]);
							break;
						case 10:
							// High and low go through updateCellValue, so a numeric change flashes
							// the up or down color.
							updateCellValue(findViewById(R.id.price_panel), R.id.day_high, quoteValues[1]);
							
							break;
						case 11:
							updateCellValue(findViewById(R.id.price_panel), R.id.day_low, quoteValues[1]);
							break;
						case 6: //Previous Close
							previousClose = Double.valueOf(quoteValues[1].toString());
							break;
						case 8: //Change Price
							updateChangeText(quoteValues[1]);
							break;						
						}
					}
					else
					{
						for (int i = 0; i < rowCount; i++)
						{
							// Keeps the text after the last backslash, so "AB\CD" matches a row
							// whose hidden contract cell reads "CD". A code with no backslash is
							// used whole.
							String instrCode = quoteValues[0].substring(quoteValues[0].lastIndexOf("\\")+1);
							// Every row is checked, so a code shown in several rows updates each
							// of them. A row is tested for its put code only when its call code
							// does not match.
							if (instrCode.equals(((TextView)((LinearLayout)rowViews.get(i)).findViewById(R.id.CallContract)).getText()))
							{ //For Call
								switch(msg.arg1)
								{
								case Constant.FID.Futures.Bid1: //Bid
									updateCellValue(rowViews.get(i), R.id.CallBid, quoteValues[1]);
									break;
								case Constant.FID.Futures.Ask1: //Ask
									updateCellValue(rowViews.get(i), R.id.CallAsk, quoteValues[1]);
									break;
								case Constant.FID.Futures.BidQty1: //Bid Qty
									// Quantities are shown as plain text in parentheses, with no
									// color flash.
									setCellText(rowViews.get(i), R.id.CallBidQty, "( " + quoteValues[1] + " )");
									break;
								case Constant.FID.Futures.AskQty1: //Ask Qty
									setCellText(rowViews.get(i), R.id.CallAskQty, "( " + quoteValues[1] + " )");
									break;
								}
							}
							else if (instrCode.equals(((TextView)((LinearLayout)rowViews.get(i)).findViewById(R.id.PutContract)).getText()))
							{ //For Put
								switch(msg.arg1)
								{
								case Constant.FID.Futures.Bid1: //Bid
									updateCellValue(rowViews.get(i), R.id.PutBid, quoteValues[1]);
									break;
								case Constant.FID.Futures.Ask1: //Ask
									updateCellValue(rowViews.get(i), R.id.PutAsk, quoteValues[1]);
									break;
								case Constant.FID.Futures.BidQty1: //Bid Qty
									setCellText(rowViews.get(i), R.id.PutBidQty, "( " + quoteValues[1] + " )");
									break;
								case Constant.FID.Futures.AskQty1: //Ask Qty
									setCellText(rowViews.get(i), R.id.PutAskQty, "( " + quoteValues[1] + " )");
									break;
								}
							}
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		};
    }

    /**
     * Runs on the GetStockOptionExpiryDateList result. The old selection is resolved before
     * expiryCodes and expiryNames are replaced. The labels are then rebuilt, the old expiry is
     * selected again if it is still listed, and a saved AppSettings.expiryCode found among the new
     * labels is selected last.
     */
    private void buildExpiryLabels()
    { // Handles the expiry date list result
    	PaddedCode selectedExpiry = null;
    	
    	// There is nothing to remember when the list is empty or the label still shows the
    	// placeholder.
    	if (expiryCodes.size() > 0 && !expiryText.getText().equals(AppConstants.pleaseSelectText))
    	{
    		selectedExpiry = expiryCodes.get(expiryNames.indexOf(expiryText.getText()));
    	}
    	
        boolean updated = false; 
        expiryCodes = (ArrayList<PaddedCode>)currentTask.result;
        
        expiryNames.clear();
        if (expiryCodes != null)
        {
	        for(PaddedCode expiryCode : expiryCodes)
	        {
	        	if (expiryCode.tertiary == null)
	        	{
	        		// Labels read secondary/primaryTail, with tertiary/ added in front when
	        		// tertiary is present.
	        		expiryNames.add(expiryCode.secondary + "/" + expiryCode.primaryTail);
	        	}
	        	else
	        	{
	        		expiryNames.add(expiryCode.tertiary + "/" + expiryCode.secondary + "/" + expiryCode.primaryTail);
	        	}
	        }
	        
	        if (selectedExpiry != null)
	        {
	        	// counter is the position in expiryCodes, which is also the index of the matching
	        	// label in expiryNames.
	        	int counter = 0;
	            for(PaddedCode expiryCode : expiryCodes)
	            {
		        	if (expiryCode.tertiary == null)
		        	{
		        		// An entry without tertiary matches only an old selection that also lacks
		        		// one. The check compares secondary and primaryTail.
		        		if (selectedExpiry.tertiary == null)
		        		{
							if (expiryCode.secondary.equals(selectedExpiry.secondary) && expiryCode.primaryTail.equals(selectedExpiry.primaryTail))
			        		{
			        			expiryText.setText((CharSequence) expiryNames.get(counter));
			        			loadOptionChain();
			        			updated = true;
			        			break;
			        		}
		        		}
	        		
		        		counter++;
		        	}
		        	else
		        	{
		        		// When tertiary is present, all three parts must match. An old selection
		        		// whose tertiary is null never matches here.
		        		if (expiryCode.tertiary.equals(selectedExpiry.tertiary) && expiryCode.secondary.equals(selectedExpiry.secondary) && expiryCode.primaryTail.equals(selectedExpiry.primaryTail))
		        		{
		        			expiryText.setText((CharSequence) expiryNames.get(counter));
		        			loadOptionChain();
		        			updated = true;
		        			break;
		        		}
		        		
		        		counter++;
		        	}
	            }
	        	
	        	// The old expiry is missing from the new list. The label returns to the
	        	// placeholder, and a message names the expiry that was not found.
	        	if (!updated)
	        	{
	        		expiryText.setText(AppConstants.pleaseSelectText);
	        		
		        	if (selectedExpiry.tertiary == null)
		        	{
		        		AppUtils.showMessageDialog(getString(R.string.noExpiryDate) + selectedExpiry.secondary + "/" + selectedExpiry.primaryTail, context);
		        	}
		        	else
		        	{
		        		AppUtils.showMessageDialog(getString(R.string.noExpiryDate) + selectedExpiry.tertiary + "/" + selectedExpiry.secondary + "/" + selectedExpiry.primaryTail, context);
		        	}
	        	}
	        }
	        
	        // A saved expiry that appears among the new labels is shown and loaded, whether or not
	        // the match above succeeded.
	        if (!AppSettings.expiryCode.equals("") && expiryNames.indexOf(AppSettings.expiryCode) >= 0)
	        {
	        	expiryText.setText(AppSettings.expiryCode);
	        	loadOptionChain();
	        }
        }

        // Only a re-selection made by the match loop is written back to AppSettings.expiryCode.
        if (updated)
        {
    		AppSettings.expiryCode = expiryText.getText().toString();
        }
    }
    
    /**
     * Runs getStockOptionOptionChain, then GetStockOptionContractCode, then fetchPreviousClose for
     * the current contract and expiry. It does nothing while the expiry shows the placeholder,
     * which also ensures the label is found in expiryNames below.
     */
    private void loadOptionChain(){
        if (!expiryText.getText().equals(AppConstants.pleaseSelectText))
        {
			Handler handler = new Handler(){
				
				public void handleMessage(Message msg) {
					loadOptionItems();
					
					Handler handler = new Handler(){
						
						public void handleMessage(Message msg) {
							fetchPreviousClose();
						}	
					};
					
					// The contract-code request sends the first strike of the chain, or "-1" when
					// the chain is empty or null.
					currentTask = new OrderStatusTask("GetStockOptionContractCode", (Activity)context, handler, true, "SEHK",
				        	contractText.getText(), "C", expiryCodes.get(expiryNames.indexOf(expiryText.getText())), (optionItems != null && optionItems.size() > 0)? optionItems.get(0).strikePrice : "-1");
					currentTask.execute(0);
				}	
			};
			
			currentTask = new OrderStatusTask("getStockOptionOptionChain", (Activity)context, handler, true, contractText.getText(), expiryCodes.get(expiryNames.indexOf(expiryText.getText())));
	        currentTask.execute(0);
        }
    }
    
    /**
     * Adds one clickable row per value to the dialog's SelectionPanel. Picking a contract writes
     * its code, not its name, into contractText, clears the saved expiry and reloads the expiry
     * list. Picking an expiry saves it and loads its chain, and the dialog is then dismissed.
     */
    private void populateSelectionPanel(ArrayList<String> values, final Dialog dialog, final TextView target)
    {
    	ViewGroup overlayParent = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
    	for(final String label : values)
    	{
    		TextView optionTextView = new TextView(context, null);
    		optionTextView.setText(label);
    		optionTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(rowHeight))); 
    		// Contract names are single-line, left-aligned 14sp text. Expiry labels are centered
    		// 20sp text.
    		if (target == contractText)
    		{
        		optionTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        		optionTextView.setSingleLine();
        		optionTextView.setTextSize(14);    			
    		}
    		else
    		{
    			optionTextView.setGravity(Gravity.CENTER);
    			optionTextView.setTextSize(20);
    		}
    		optionTextView.setTextColor(resources.getColor(R.color.black));
    		LinearLayout outterOptionLayout = new LinearLayout(context, null);
    		
    		outterOptionLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) 
				{
					// A different choice resets selectedIndex so the next page is centered on the
					// price again. Picking the same label keeps the scroll position.
					if (!target.getText().equals(label))
					{
						selectedIndex = -1;
					}
					
					if (target == contractText)
					{
						// indexOf returns the first name equal to the label, so when names repeat
						// the first matching code is used.
						target.setText((CharSequence) contractCodes.get(contractNames.indexOf(label)));
						AppSettings.contractCode = contractCodes.get(contractNames.indexOf(label));
						AppSettings.expiryCode = "";
						
						Handler handler = new Handler(){
							public void handleMessage(Message msg) {
								buildExpiryLabels();
							}	
						};
						
						currentTask = new OrderStatusTask("GetStockOptionExpiryDateList", (Activity)context, handler, true, "SEHK", 
								contractCodes.get(contractNames.indexOf(label)), "C");
				        currentTask.execute(0);
					}
					else
					{ 
						// Saves the label to AppSettings.expiryCode and shows it in the same
						// statement.
						target.setText(AppSettings.expiryCode = label);
						if (!label.equals(AppConstants.pleaseSelectText))
						{
							loadOptionChain();
						}
					}
					
					try
					{
						// Dismissal is guarded and wrapped, so a failure there is only logged.
						if (dialog != null && dialog.isShowing())
						{
					    	dialog.dismiss();
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}});
    		
    		outterOptionLayout.addView(optionTextView);
    		outterOptionLayout.setBackgroundResource(R.drawable.top_bot_right_border);
    		overlayParent.addView(outterOptionLayout);
    	}
    }    
    
	/**
	 * Passes the given keys to startConnectionThread, adding the selected symbol in advance mode.
	 * Outside advance mode it also requests a one-off snapshot of the underlying price.
	 * selectedQuote must not be null.
	 */
	private void restartQuotes(String codes)
	{
    	if (AppState.advanceFlag.equals("1"))
    	{
    		startConnectionThread(codes + ";" + selectedQuote.symbol, "StockOption", true);
    	}
    	else
    	{
    		startConnectionThread(codes, "StockOption", true);
    	}
    	
		if (!AppState.advanceFlag.equals("1"))
		{
	        Handler handler = new Handler()
	        {
	        	public void handleMessage(Message msg) 
			    {
			    	String result = (String) currentTask.result;
			    	// A null result leaves the panel unchanged, while "F" sets last to "--".
			    	if (result == null)
			        {//do nothing 	
			        	return;
			        }
			    	else if (!result.equals("F"))
			        {
				    	String[] prices = result.split("~:~", -1);
				     	setCellText(findViewById(R.id.price_panel), R.id.last, prices[0]);
						int length = prices.length;
						if (length >= 2)
						{
				        	updateChangeText(prices[1]);
						}
						else
						{
				        	updateChangeText("--");		        	
						}
			        }
			        else
			        {
				    	setCellText(findViewById(R.id.price_panel), R.id.last, "--");
			        	updateChangeText("--"); 	        	
			        }
			    }	
			};
			
			currentTask = new OrderStatusTask("StockOptionGetSnapshotStockPrice", ((Activity)context).getParent(), handler, false, selectedQuote.underlying);
			currentTask.execute(0);			
		}
	}
	
	/**
	 * Copies the contract code and the tapped cell's current price text into the shared
	 * priceRequest. It publishes the request through AppState.priceData and the PRICEOBJECT extra,
	 * then switches the tab group to the trade screen. context must be a TabGroupActivity for the
	 * cast to succeed.
	 */
	private void openTradePage(String forQuoteCode, TextView priceTextView)
	{
		priceRequest.quoteCode = forQuoteCode;
		priceRequest.price = priceTextView.getText().toString();
		
		AppState.priceData = priceRequest;
		Bundle bundle = new Bundle();
	    bundle.putParcelable("PRICEOBJECT", priceRequest);

		Intent intent = new Intent(OptionChainStockOptionPMPActivity.this.context, TradeStockOptionPMPOMDLiteActivity.class);			
		intent.putExtras(bundle);
		
		TabGroupActivity parentActivity = (TabGroupActivity) ((Activity)OptionChainStockOptionPMPActivity.this.context);
		parentActivity.launchTab(ScreenNames.trade, intent);

	}

	/**
	 * A single instance reused for every trade tap; each tap overwrites quoteCode and price.
	 */
	public ContractInfo priceRequest = new ContractInfo();
    /**
     * Rebuilds the page from scratch. It clears rowViews, the panel and visibleKeys, then adds an
     * up-arrow bar, one row per entry in the page window, and a down-arrow bar. The callers here
     * then pass the new visibleKeys to startConnectionThread.
     */
    private void buildOptionChainRows()
    {
        // Computed before the panel is cleared. The call may set selectedIndex from currentPrice.
        int currentIndex = findCurrentIndex();
        
        LinearLayout optionChainPanel = (LinearLayout)findViewById(R.id.option_chain_panel);
        
        rowViews.clear();
        optionChainPanel.removeAllViews();
        visibleKeys = "";
     
        // A null chain leaves the panel empty, with no arrow bars.
        if (optionItems != null)
        {
        	LinearLayout advanceScrollLeftPanel = new LinearLayout(this, null);
    		advanceScrollLeftPanel.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1)); 
    		advanceScrollLeftPanel.setPadding(0, 0, 0, 0);
    		advanceScrollLeftPanel.setGravity(Gravity.CENTER);
    		advanceScrollLeftPanel.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);
    		
    		LinearLayout advanceScrollMiddlePanel = new LinearLayout(this, null);
    		advanceScrollMiddlePanel.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1)); 
    		advanceScrollMiddlePanel.setPadding(0, 0, 0, 0);
    		advanceScrollMiddlePanel.setGravity(Gravity.CENTER);
    		advanceScrollMiddlePanel.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);

    		ImageView advanceScrollMiddleImagePanel = new ImageView(this, null);
    		advanceScrollMiddleImagePanel.setBackgroundResource(R.drawable.white_arrow_up_48);
    		advanceScrollMiddlePanel.addView(advanceScrollMiddleImagePanel);
	        
    		// The up arrow is handled by a separate listener class that reaches this activity's
    		// private members through the static helpers.
    		advanceScrollMiddlePanel.setOnClickListener(new OptionChainStockOptionPMPScrollUpListener(this));
	        
    		LinearLayout advanceScrollRightPanel = new LinearLayout(this, null);
    		advanceScrollRightPanel.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1)); 
    		advanceScrollRightPanel.setPadding(0, 0, 0, 0);
    		advanceScrollRightPanel.setGravity(Gravity.CENTER);
    		advanceScrollRightPanel.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);
	        
			LinearLayout topPanel = new LinearLayout(this, null);
			topPanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(headerHeight)));
			topPanel.addView(advanceScrollLeftPanel);
			topPanel.addView(advanceScrollMiddlePanel);
			topPanel.addView(advanceScrollRightPanel);			
			
			optionChainPanel.addView(topPanel);

			// Show the rows around the current index
			int pageEndIndex = (currentIndex + rowsPerPage)  > optionItems.size() ? optionItems.size(): currentIndex + rowsPerPage;
			int pageStartIndex = (currentIndex - rowsPerPage/2 > 0)? currentIndex - rowsPerPage/2 : 0 ; 
			
			for(int index = pageStartIndex; index < pageEndIndex; index++)
            {
				final FutureOptionChainEntry optionItem = optionItems.get(index);
				// Each row adds its call key and then its put key, e.g. "c1;p1;c2;p2".
				if (visibleKeys.equals(""))
				{
					visibleKeys = optionItem.callQuoteKey + ";" + optionItem.putQuoteKey;
				}
				else
				{
					visibleKeys += ";" + optionItem.callQuoteKey + ";" + optionItem.putQuoteKey;
				}

				// Cells get fixed ids so that updateCellValue and the quote handler can find them
				// inside each row with findViewById.
				TextView optionPutAskTextView = new TextView(this, null);
				optionPutAskTextView.setId(R.id.PutAsk);
				optionPutAskTextView.setPadding(0, 0, 0, 0);
				optionPutAskTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				optionPutAskTextView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
				optionPutAskTextView.setTextSize(14);
				optionPutAskTextView.setTypeface(null, Typeface.BOLD);
				optionPutAskTextView.setTextColor(resources.getColor(R.color.black));
				
				TextView optionPutBidTextView = new TextView(this, null);
				optionPutBidTextView.setId(R.id.PutBid);
				optionPutBidTextView.setPadding(0, 0, 0, 0);
				optionPutBidTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				optionPutBidTextView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
				optionPutBidTextView.setTextSize(14);
				optionPutBidTextView.setTypeface(null, Typeface.BOLD);
				optionPutBidTextView.setTextColor(resources.getColor(R.color.black));

				TextView optionCallBidTextView = new TextView(this, null);
				optionCallBidTextView.setId(R.id.CallBid);
				optionCallBidTextView.setPadding(0, 0, 0, 0);
				optionCallBidTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				optionCallBidTextView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
				optionCallBidTextView.setTextSize(14);
				optionCallBidTextView.setTypeface(null, Typeface.BOLD);
				optionCallBidTextView.setTextColor(resources.getColor(R.color.black));
				
				TextView optionCallAskTextView = new TextView(this, null);
				optionCallAskTextView.setId(R.id.CallAsk);
				optionCallAskTextView.setPadding(0, 0, 0, 0);
				optionCallAskTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				optionCallAskTextView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
				optionCallAskTextView.setTextSize(14);
				optionCallAskTextView.setTypeface(null, Typeface.BOLD);
				optionCallAskTextView.setTextColor(resources.getColor(R.color.black));
				
				// Call side - Bid
				LinearLayout optionCallBidInnerLayout = new LinearLayout(this, null);
				optionCallBidInnerLayout.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1)); 
				optionCallBidInnerLayout.setPadding(0, 0, 0, 0);
				optionCallBidInnerLayout.setGravity(Gravity.CENTER);
				optionCallBidInnerLayout.setBackgroundResource(R.drawable.top_bot_border);
				optionCallBidInnerLayout.setOrientation(LinearLayout.VERTICAL);
				// Tapping a bid or ask cell opens the trade page for that side's contract, using
				// the price shown in the cell at the moment of the tap.
				optionCallBidInnerLayout.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) 
					{
						openTradePage(optionItem.callCode, optionCallBidTextView);
					}});
				
				// Call side - Ask
				LinearLayout optionCallAskInnerLayout = new LinearLayout(this, null);
				optionCallAskInnerLayout.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1)); 
				optionCallAskInnerLayout.setGravity(Gravity.CENTER);
				optionCallAskInnerLayout.setPadding(0, 0, 0, 0);
				optionCallAskInnerLayout.setBackgroundResource(R.drawable.top_bot_border);
				optionCallAskInnerLayout.setOrientation(LinearLayout.VERTICAL);
				optionCallAskInnerLayout.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						openTradePage(optionItem.callCode, optionCallAskTextView);
					}});
				
				// Put side - Bid
				LinearLayout optionPutBidInnerLayout = new LinearLayout(this, null);
				optionPutBidInnerLayout.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1)); 
				optionPutBidInnerLayout.setPadding(0, 0, 0, 0);
				optionPutBidInnerLayout.setGravity(Gravity.CENTER);
				optionPutBidInnerLayout.setBackgroundResource(R.drawable.top_bot_border);
				optionPutBidInnerLayout.setOrientation(LinearLayout.VERTICAL);
				optionPutBidInnerLayout.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						openTradePage(optionItem.putCode, optionPutBidTextView);
					}});
				
				// Put side - Ask
				LinearLayout optionPutAskInnerLayout = new LinearLayout(this, null);
				optionPutAskInnerLayout.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1)); 
				optionPutAskInnerLayout.setGravity(Gravity.CENTER);
				optionPutAskInnerLayout.setPadding(0, 0, 0, 0);
				optionPutAskInnerLayout.setBackgroundResource(R.drawable.top_bot_border);
				optionPutAskInnerLayout.setOrientation(LinearLayout.VERTICAL);
				optionPutAskInnerLayout.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						openTradePage(optionItem.putCode, optionPutAskTextView);
					}});
				
				TextView optionCallBidQtyTextView = new TextView(this, null);
				optionCallBidQtyTextView.setId(R.id.CallBidQty);
				optionCallBidQtyTextView.setPadding(0, 0, 0, 0);
				optionCallBidQtyTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				optionCallBidQtyTextView.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
				optionCallBidQtyTextView.setTextSize(12);
				optionCallBidQtyTextView.setTextColor(resources.getColor(R.color.black));
				optionCallBidInnerLayout.addView(optionCallBidTextView);
				optionCallBidInnerLayout.addView(optionCallBidQtyTextView);

				TextView optionCallAskQtyTextView = new TextView(this, null);
				optionCallAskQtyTextView.setId(R.id.CallAskQty);
				optionCallAskQtyTextView.setPadding(0, 0, 0, 0);
				optionCallAskQtyTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				optionCallAskQtyTextView.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
				optionCallAskQtyTextView.setTextSize(12);
				optionCallAskQtyTextView.setTextColor(resources.getColor(R.color.black));
				optionCallAskInnerLayout.addView(optionCallAskTextView);
				optionCallAskInnerLayout.addView(optionCallAskQtyTextView);				

				TextView strikePriceTextView = new TextView(this, null);
				strikePriceTextView.setPadding(0, 0, 0, 0);
				strikePriceTextView.setText(optionItem.strikePrice);
				// Weight 2 makes the strike column twice as wide as each bid or ask column, since
				// every base width is zero.
				strikePriceTextView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 2)); 
				strikePriceTextView.setGravity(Gravity.CENTER);
				strikePriceTextView.setTextSize(18);
				strikePriceTextView.setTypeface(null, Typeface.BOLD);
				strikePriceTextView.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);
				strikePriceTextView.setTextColor(resources.getColor(R.color.white));
				
				// Put side - Bid Qty
				TextView optionPutBidQtyTextView = new TextView(this, null);
				optionPutBidQtyTextView.setId(R.id.PutBidQty);
				optionPutBidQtyTextView.setPadding(0, 0, 0, 0);
				optionPutBidQtyTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				optionPutBidQtyTextView.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
				optionPutBidQtyTextView.setTextSize(12);
				optionPutBidQtyTextView.setTextColor(resources.getColor(R.color.black));
				optionPutBidInnerLayout.addView(optionPutBidTextView);
				optionPutBidInnerLayout.addView(optionPutBidQtyTextView);				
				
				// Put side - Ask Qty
				TextView optionPutAskQtyTextView = new TextView(this, null);
				optionPutAskQtyTextView.setId(R.id.PutAskQty);
				optionPutAskQtyTextView.setPadding(0, 0, 0, 0);
				optionPutAskQtyTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				optionPutAskQtyTextView.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
				optionPutAskQtyTextView.setTextSize(12);
				optionPutAskQtyTextView.setTextColor(resources.getColor(R.color.black));
				optionPutAskInnerLayout.addView(optionPutAskTextView);
				optionPutAskInnerLayout.addView(optionPutAskQtyTextView);
				
				// These hidden cells hold the call and put codes; the quote handler compares
				// incoming codes against their text.
				TextView optionCallIdTextView = new TextView(this, null);
				optionCallIdTextView.setId(R.id.CallContract);
				optionCallIdTextView.setText(optionItem.callCode);
				optionCallIdTextView.setVisibility(TextView.GONE);
				
				TextView optionPutIdTextView = new TextView(this, null);
				optionPutIdTextView.setId(R.id.PutContract);
				optionPutIdTextView.setText(optionItem.putCode);
				optionPutIdTextView.setVisibility(TextView.GONE);
				
				LinearLayout outterOptionLayout = new LinearLayout(this, null);
				outterOptionLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(headerHeight)));
				outterOptionLayout.addView(optionCallBidInnerLayout);
				outterOptionLayout.addView(optionCallAskInnerLayout);
				outterOptionLayout.addView(strikePriceTextView);
				outterOptionLayout.addView(optionPutBidInnerLayout);
				outterOptionLayout.addView(optionPutAskInnerLayout);		
				
				outterOptionLayout.addView(optionCallIdTextView);		
				outterOptionLayout.addView(optionPutIdTextView);
				
				rowViews.add(outterOptionLayout);
				
				optionChainPanel.addView(outterOptionLayout);
            }

			LinearLayout advanceScrollLeftBottomPanel = new LinearLayout(this, null);
			advanceScrollLeftBottomPanel.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1)); 
			advanceScrollLeftBottomPanel.setPadding(0, 0, 0, 0);
			advanceScrollLeftBottomPanel.setGravity(Gravity.CENTER);
			advanceScrollLeftBottomPanel.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);
			
			LinearLayout advanceScrollMiddleBottomPanel = new LinearLayout(this, null);
			advanceScrollMiddleBottomPanel.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1)); 
			advanceScrollMiddleBottomPanel.setPadding(0, 0, 0, 0);
			advanceScrollMiddleBottomPanel.setGravity(Gravity.CENTER);
			advanceScrollMiddleBottomPanel.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);

	        ImageView advanceScrollMiddleBottomImagePanel = new ImageView(this, null);
	        advanceScrollMiddleBottomImagePanel.setBackgroundResource(R.drawable.white_arrow_down_48);
			advanceScrollMiddleBottomPanel.addView(advanceScrollMiddleBottomImagePanel);
			
    		advanceScrollMiddleBottomPanel.setOnClickListener(new OnClickListener(){
        		public void onClick(View arg0){
        			// Moves down by scrollStep but stops at size - 2*scrollStep - 1. With 40 items
        			// and a step of 5, 20 becomes 25 and 28 becomes 29. With fewer than
        			// 2*scrollStep + 1 items the result is negative, so the next render recomputes
        			// the row from currentPrice.
        			int newItem = ((selectedIndex + scrollStep) < optionItems.size()-scrollStep*2)? selectedIndex + scrollStep : optionItems.size()-scrollStep*2-1 ;
        			if (selectedIndex != newItem)
        			{
        				selectedIndex = newItem;
        				buildOptionChainRows();        				
    					if (AppState.advanceFlag.equals("1"))
    					{
    						startConnectionThread(visibleKeys + ";" + selectedQuote.symbol, "StockOption", true);

    					}
    					else
    					{
    						startConnectionThread(visibleKeys, "StockOption", true);
    					}
    					
    					// Outside advance mode, each scroll also refreshes the underlying price by
    					// snapshot.
    					if (!AppState.advanceFlag.equals("1"))
    					{
    						Handler handler = new Handler()
    						{
    							public void handleMessage(Message msg) {
    						        String result = (String) currentTask.result;
    						        if (result == null) return;
    						        if (!result.equals("F"))
    						        {
    							    	String[] prices = result.split("~:~", -1);
    							    	setCellText(findViewById(R.id.price_panel), R.id.last, prices[0]);
    						        	updateChangeText(prices.length >= 2 ? prices[1] : "--"); 
    						        }
    						        else
    						        {
    							    	setCellText(findViewById(R.id.price_panel), R.id.last, "--");
    						        	updateChangeText("--"); 	        	
    						        }
    						    }	
    						};
    						
    						currentTask = new OrderStatusTask("StockOptionGetSnapshotStockPrice", ((Activity)context).getParent(), handler, false, selectedQuote.underlying);
    						currentTask.execute(0);			
    					}
        			}
        		}	
    		});
    		
    		LinearLayout advanceScrollRightBottomPanel = new LinearLayout(this, null);
    		advanceScrollRightBottomPanel.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.FILL_PARENT, 1)); 
    		advanceScrollRightBottomPanel.setPadding(0, 0, 0, 0);
    		advanceScrollRightBottomPanel.setGravity(Gravity.CENTER);
    		advanceScrollRightBottomPanel.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);
    		
			LinearLayout bottomPanel = new LinearLayout(this, null);
			bottomPanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Math.round(headerHeight)));
			bottomPanel.addView(advanceScrollLeftBottomPanel);
			bottomPanel.addView(advanceScrollMiddleBottomPanel);
			bottomPanel.addView(advanceScrollRightBottomPanel);			
			
			optionChainPanel.addView(bottomPanel);
        } // End of option item != null
    }
    
    /**
     * Returns selectedIndex if it is already set. Otherwise it stores and returns the first entry
     * whose strike is at or above currentPrice, or 0 if there is none. For strikes 10, 12 and 14
     * with a price of 12.5, it returns 2. A parse failure or null list returns selectedIndex
     * unchanged; if that is -1, the page starts at row 0.
     */
    private int findCurrentIndex()
    {
    	try{
	    	if (selectedIndex < 0)
	    	{
	        	int rowCount = 0;
	        	
	            for(FutureOptionChainEntry item : optionItems)
	            {
	            	if (Double.valueOf(item.strikePrice) >= Double.valueOf(currentPrice))
	            	{
	                	selectedIndex = rowCount;
	            		return rowCount;
	            	}
	            	rowCount++;
	            }

            	selectedIndex = 0;
	            return 0;
	    	}	
        	return selectedIndex;
	    }
	    catch(Exception ex)
	    {
	    	return selectedIndex;
	    }	
    }
    
    /**
     * Sets a cell's text. When both the old and new text are numbers, a rise flashes the up color
     * and a fall the down color, and a reset to the normal color is scheduled 1000 ms later. Equal
     * or non-numeric values change only the text.
     */
    private void updateCellValue(View targetView, int targetId, String value){
    	TextView valueTextView = (TextView) targetView.findViewById(targetId);
        if (AppUtils.isDouble(valueTextView.getText().toString()) && AppUtils.isDouble(value))
        {
        	double newVal = Double.valueOf(value);
        	double oldVal = Double.valueOf(valueTextView.getText().toString());
        	if (newVal > oldVal)
        	{
        		// Uses the same conversion from #AARRGGBB text to an opaque color int as
        		// ColorResetTask.
        		valueTextView.setTextColor(Integer.parseInt(getString(R.color.up_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1);
        	}
        	else if (newVal < oldVal)
        	{
        		valueTextView.setTextColor(Integer.parseInt(getString(R.color.down_color).substring(3), 16)-Integer.parseInt("FFFFFF", 16)-1);
        	}
        	
        	if (newVal < oldVal || newVal > oldVal)
        	{
	        	// A Handler created without a Looper argument is bound to the calling thread, so
	        	// the color reset runs on that thread.
	        	Handler handler = new Handler();
	        	handler.postDelayed(new OptionChainStockOptionPMPColorResetRunnable(this, targetView, targetId), 1000);
        	}
        }
        
        valueTextView.setText(value);    	
    }
    
    /**
     * Changes text only, with no color; callers pass the row or panel view that contains the id.
     */
    private void setCellText(View targetView, int targetId, String value)
    {
    	((TextView)targetView.findViewById(targetId)).setText(value);    	
    }

    // Static access for the scroll listener classes
    public static void refreshOptionChainRows(OptionChainStockOptionPMPActivity activity)
    {
    	activity.buildOptionChainRows();
    }

    public static void requestQuotes(OptionChainStockOptionPMPActivity activity, String codes, String type, boolean flag)
    {
    	activity.startConnectionThread(codes, type, flag);
    }

    public static void setPriceCellText(OptionChainStockOptionPMPActivity activity, View targetView, int targetId, String value)
    {
    	activity.setCellText(targetView, targetId, value);
    }

	/**
	 * Runs on the GetStockOptionCommodityList result. It refills the parallel contract lists and
	 * warns when the list is empty. If the saved AppSettings.contractCode is among the codes, it
	 * shows that code and requests its expiry list, which continues in buildExpiryLabels.
	 */
	public void onCommodityListLoaded()
	{
		@SuppressWarnings("unchecked")
		ArrayList<CommodityItem> options = (ArrayList<CommodityItem>) currentTask.result;
		
		contractNames.clear();
		contractCodes.clear();
		
		// A null result is treated as an empty list, so the warning is shown and no contract is
		// restored.
		if (options == null) options = new ArrayList<CommodityItem>();
		if (options.size() == 0)
		{
			AppUtils.showMessageDialog(getString(R.string.cannot_get_data), context);
		}
		
		for(CommodityItem option : options)
		{
			contractCodes.add(option.code);
			contractNames.add(option.name);
		}
		
		if (!AppSettings.contractCode.equals("") &&  contractCodes.indexOf(AppSettings.contractCode) >= 0)
		{	
			contractText.setText(AppSettings.contractCode);
			// trigger handler to load
			Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					buildExpiryLabels();
				}	
			};
			
			currentTask = new OrderStatusTask("GetStockOptionExpiryDateList", (Activity)context, handler, true, "SEHK", 
					AppSettings.contractCode, "C");
			currentTask.execute(0);
			
		}
	}
	
	/**
	 * Turns the refresh button back on 2000 ms after a snapshot answer arrives.
	 */
	public final void scheduleRefreshEnable()
	{
    	Handler handler = new Handler();
    	
    	handler.postDelayed(new OptionChainStockOptionPMPEnableRefreshRunnable(this), 2000);
	}
	
	/**
	 * Shows a numeric change and colors both the change and last cells: the down color when
	 * negative, and the up color otherwise, including zero. Non-numeric input such as "--" leaves
	 * both cells untouched.
	 */
	public final void updateChangeText(String val)
	{   
        if (AppUtils.isDouble(val))
        {
            TextView changeText =(TextView) this.findViewById(R.id.price_panel).findViewById(R.id.change);
            TextView lastText =(TextView) this.findViewById(R.id.price_panel).findViewById(R.id.last);
            changeText.setText(val);
            
            if (Double.valueOf(val) < 0)
            {
            	changeText.setTextColor(resources.getColor(R.color.down_color));
            	lastText.setTextColor(resources.getColor(R.color.down_color));
            }
            else
            {
            	changeText.setTextColor(resources.getColor(R.color.up_color));
            	lastText.setTextColor(resources.getColor(R.color.up_color));            	
            }
        }
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // The layout is inflated with the parent activity's inflater, and context is set to that
	    // same parent.
	    View contentView = LayoutInflater.from(getParent()).inflate(R.layout.option_chain_stockoption, null);
        setContentView(contentView);
        
        context = getParent();
        
		resources = this.getResources();

		// Converts dip values to pixels for this screen's density.
		wideWidth   = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, resources.getDisplayMetrics());
        rowHeight   = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics());
        headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, resources.getDisplayMetrics());
        padding     = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        spacing     = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());    
        
        columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
        
        AppState.currentScreenName = ScreenNames.realtimeQuote;
        // Setup the contract selector
		contractText = (TextView) findViewById(R.id.contract);
		// Both selectors start on the placeholder, which loadOptionChain and buildExpiryLabels
		// treat as nothing selected.
		contractText.setText(AppConstants.pleaseSelectText);
		
        LinearLayout contractPanel = (LinearLayout) findViewById(R.id.lblContract);
        contractPanel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				onContractClick(arg0);
			}});	    

		// Setup the expiry selector
		expiryText = (TextView) findViewById(R.id.expiry);  
		expiryText.setText(AppConstants.pleaseSelectText);
		
        LinearLayout expiryPanel = (LinearLayout) findViewById(R.id.lblExpiry);
        expiryPanel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				onExpiryClick(arg0);
			}});	    
        
        Handler handler = new Handler(){
			
			public void handleMessage(Message msg) {
		        onCommodityListLoaded();
			}	
		};
		
		// First step of the loading chain; the handler above continues in onCommodityListLoaded.
		currentTask = new OrderStatusTask("GetStockOptionCommodityList", (Activity)context, handler, true, "SEHK");
        currentTask.execute(0);
    
        createQuoteHandler();
        View delayPriceMsgPanel = (LinearLayout) findViewById(R.id.delayPriceMsgPanel);
        refreshButton = (Button) findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Refresh works only outside advance mode and once a quote is selected. The button
				// stays disabled until scheduleRefreshEnable fires after the answer.
				if (selectedQuote != null && !AppState.advanceFlag.equals("1"))
				{
					refreshButton.setEnabled(false);
					Handler handler = new Handler()
					{
						public void handleMessage(Message msg) {
					        // Re-enabling is scheduled before the result is checked, so even a
					        // null answer frees the button after the delay.
					        scheduleRefreshEnable();
					        String result = (String) currentTask.result;
					        if (result == null) return;
					        if (!result.equals("F"))
					        {
						    	String[] prices = result.split("~:~", -1);
						    	setCellText(findViewById(R.id.price_panel), R.id.last, prices[0]);
					        	updateChangeText(prices.length >= 2 ? prices[1] : "--"); 	        	
					        }
					        else
					        {
						    	setCellText(findViewById(R.id.price_panel), R.id.last, "--");
					        	updateChangeText("--"); 	        	
					        }
					    }	
					};
					
					currentTask = new OrderStatusTask("StockOptionGetSnapshotStockPrice", ((Activity)context).getParent(), handler, false, selectedQuote.underlying);
					currentTask.execute(0);
				}
			}});
        
        // In advance mode the delay notice and the refresh button are hidden.
        if (AppState.advanceFlag.equals("1"))
        {
        	delayPriceMsgPanel.setVisibility(LinearLayout.GONE);
        	refreshButton.setVisibility(TextView.GONE);
        }
        else
        {
        	delayPriceMsgPanel.setVisibility(LinearLayout.VISIBLE);
        }

	}
	
	public void onContractClick(View arg0)
	{
		// Builds the contract list dialog on the parent activity and fills it before showing it.
		final Dialog dialog = new Dialog(this.getParent());
		dialog.setTitle(AppConstants.pleaseSelectText);
		
		dialog.setContentView(R.layout.optionchain_selection_dialog);
		
		populateSelectionPanel(contractNames, dialog, contractText);
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
	        public void onShow(DialogInterface arg0) {
	        	LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
	        }
	    });
		
		dialog.show();
	}
	
	public void onExpiryClick(View arg0)
	{
		// Uses the same dialog for the current expiry labels; an empty expiryNames gives an empty
		// list.
		final Dialog dialog = new Dialog(this.getParent());
		dialog.setTitle(AppConstants.pleaseSelectText);
		
		dialog.setContentView(R.layout.optionchain_selection_dialog);
		
		populateSelectionPanel(expiryNames, dialog, expiryText);
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
	        public void onShow(DialogInterface arg0) {
	        	LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
	        }
	    });
		
		dialog.show();
	}
	 
    @Override
    public void onResume()
    {
    	super.onResume();
    	
    	// On return to the screen, the visible keys are passed to startConnectionThread again, but
    	// only once a quote with a non-empty symbol exists.
    	if (selectedQuote != null && !selectedQuote.symbol.equals("") && visibleKeys != null)
    	{
    		restartQuotes(visibleKeys);
    	}
    }   
	
	
}
