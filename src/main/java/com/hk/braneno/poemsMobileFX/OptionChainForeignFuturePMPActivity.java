/*
 * Shows a foreign futures option chain: the user picks a contract and an expiry from dialogs, and
 * the screen lays out call and put bid/ask cells around each strike and streams quotes into them.
 * Data comes from a sequence of OrderStatusTask requests (commodity list, expiry list, option
 * chain, strike prices, contract detail), each started from the previous one's handler and each
 * reading its result from the shared task field. Once exchangeCode is known,
 * renderOptionChainPanel draws a window of strikes, records their quote keys in quoteSubscription
 * and subscribes, and mHandler routes incoming "code;value" updates to the matching row.
 * Selections are kept in AppState.AppSettings so they can be restored.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;
import com.hk.braneno.poemsMobileFX.Common.Constant;
import unnamed.CommodityItem;
import unnamed.ContractInfo;
import unnamed.FutureOptionChainEntry;
import unnamed.OrderStatusTask;
import unnamed.PaddedCode;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class OptionChainForeignFuturePMPActivity extends BaseActivity {
	private Context context;
	private Resources res;
	private TextView contract;
	private TextView expiryView;
	private float priceColumnWidth;
	private float selectionItemHeight;
	private float rowHeight;
	private float margin;
	private float spacing;
	private float columnWidth;
	/**
	 * Most recently started request; every completion handler reads task.result from here, so it
	 * must read its result before starting the next request, which overwrites this field.
	 */
	private OrderStatusTask task;
	/**
	 * Strike rows currently on screen, in drawing order; the quote handler scans them for the row
	 * whose hidden call or put code matches an update.
	 */
	private ArrayList rowViews = new ArrayList();
	/**
	 * FutureOptionChainEntry items from the option chain request; becomes null if that request
	 * returns null.
	 */
	private ArrayList strikeList = new ArrayList();
	/**
	 * Semicolon-joined quote keys for the call and put of every drawn row, rebuilt on each render;
	 * empty until a chain has been rendered.
	 */
	private String quoteSubscription = "";
	private String lastPrice;
	/**
	 * contractNames, contractCodes, exchangeCodes and commodityTypes are parallel lists filled
	 * together in loadContracts, so index i in each describes the same commodity and lookups go
	 * through indexOf on a name or code.
	 */
	private ArrayList contractNames=new ArrayList();
	private ArrayList contractCodes=new ArrayList();
	private ArrayList exchangeCodes=new ArrayList();
	private ArrayList commodityTypes=new ArrayList();
	/**
	 * expiryList holds PaddedCode items and expiryLabels their display strings at the same
	 * indices, so a label's indexOf finds its PaddedCode.
	 */
	private ArrayList expiryList=new ArrayList();
	private ArrayList expiryLabels=new ArrayList();
	private String commodityName;
	private String exchangeCode;
	/**
	 * Index of the first strike row drawn; -1 means it is recomputed from lastPrice on the next
	 * render.
	 */
	private int selectedIndex = -1;
	private int strikesPerStep = 5;
	private int visibleRows = 11;
	/**
	 * One instance reused for every trade launch; openTrade overwrites its code and price each
	 * time and also stores it in AppState.priceData.
	 */
	private ContractInfo priceRequest = new ContractInfo();
	
	private void subscribeForeignFuture(String codes) {
		startConnectionThread(codes, "ForeignFuture", true);
	}

	/**
	 * Writes a price into one cell of the given row and flashes its colour; the cell is looked up
	 * inside rowView because every row reuses the same view ids.
	 */
	private void setQuoteTextColored(View rowView, int id, String value) {
		TextView valueView = ((TextView) rowView.findViewById(id));
		// The old text is read before it is replaced, so the comparison is against the previous
		// tick; if either side is not numeric, such as the initial "-", the text is set with no
		// colour change.
		if (AppUtils.isDouble(valueView.getText().toString()) && AppUtils.isDouble(value)){
			double oldPrice = Double.valueOf(valueView.getText().toString());
			double newPrice = Double.valueOf(value);
			// opaque colour built from the RRGGBB part of the colour resource string
			if (newPrice > oldPrice)
				valueView.setTextColor(Integer.parseInt(getString(R.color.up_color).substring(3), 16)
						- Integer.parseInt("FFFFFF", 16) - 1);
			else if (newPrice < oldPrice)
				valueView.setTextColor(Integer.parseInt(getString(R.color.down_color).substring(3), 16) 
						- Integer.parseInt("FFFFFF", 16) - 1);			
			// A reset is scheduled only when the price moved, so an unchanged price keeps its
			// current colour; DelayedColorReset restores the record font colour 1000 ms later on
			// this thread's looper.
			if (newPrice < oldPrice || newPrice > oldPrice) {
				new Handler().postDelayed(new DelayedColorReset(this, rowView, id),1000L);
			}
		}
		valueView.setText(value);
	}
	
	private void setViewText(View view, int id, String value)
	{
		((TextView)view.findViewById(id)).setText(value);
	}
	
	/**
	 * Remembers a row and a view id and, when run, sets that view back to the record font colour;
	 * being abstract, it is instantiated through DelayedColorReset.
	 */
	public abstract class ColorResetTask implements Runnable
	{
		private int viewId;
		private View targetView;
		
		public ColorResetTask(View view, int id)
		{
			viewId = id;
			targetView = view;
		}
		
		/**
		 * The colour resource is read as a string expected in #AARRGGBB form: substring(3) keeps
		 * RRGGBB, and subtracting 0xFFFFFF and 1 (2^24 in all) gives the int 0xFFRRGGBB. Example:
		 * "#ff00ff00" gives 65280, and 65280 - 16777216 = -16711936, which is 0xFF00FF00.
		 * setQuoteTextColored builds the up and down colours the same way.
		 */
		public void run() {
			((TextView)targetView.findViewById(viewId)).setTextColor(Integer
					.parseInt(getString(R.color.record_font_color).substring(3), 16)
					- Integer.parseInt("FFFFFF", 16) - 1);
		}
	}
	
	/**
	 * Must run while task still refers to the option chain request, which is why
	 * loadOptionChainData calls it before creating the strike price request.
	 */
	private void loadStrikeList() {
		LinearLayout selectionPanel = (LinearLayout) findViewById(R.id.option_chain_panel);

		try {
			// A failed cast is caught and printed, leaving strikeList as it was; a null result
			// sets it to null.
			strikeList = (ArrayList) task.result;
		} catch (Exception excpt) {
			excpt.printStackTrace();
		}
	}
	
	/**
	 * Quote updates arrive as "code;value" in msg.obj. arg1 picks the cell the value goes to:
	 * bid, ask, bid quantity or ask quantity. Any other arg1 changes nothing.
	 */
	private void initQuoteHandler() {
		// Every drawn row is checked; a code matching the call side is handled there, so the put
		// side is only tried when the call code differs.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// A message without a ';' part makes updateData[1] throw, which the catch
					// below swallows, so that update is dropped.
					String[] updateData = msg.obj.toString().split(";");
					int rowCount = rowViews.size();

					for (int i = 0; i < rowCount; i++) {
						// The feed key is cut to the part after its last backslash, so
						// \\RealTime\\EX\\C1 becomes C1, the bare code kept in the row's hidden
						// contract view.
						String matchingCode = updateData[0];
						matchingCode = matchingCode.substring(matchingCode
								.lastIndexOf("\\") + 1);
						if (matchingCode
								.equals(((TextView) ((LinearLayout) rowViews
										.get(i)).findViewById(R.id.CallContract))
										.getText())) {
							// Bid and ask prices go through setQuoteTextColored for the up/down
							// flash; quantities are shown as "( n )", replacing the "(-)"
							// placeholder.
							if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY)
								setQuoteTextColored((View) rowViews.get(i), R.id.CallBid, updateData[1]);
							else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL)
								setQuoteTextColored((View) rowViews.get(i), R.id.CallAsk, updateData[1]);
							else if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUYQTY)
								setViewText((View)rowViews.get(i), R.id.CallBidQty, "( "+updateData[1]+" )");
							else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELLQTY)
								setViewText((View)rowViews.get(i), R.id.CallAskQty, "( "+updateData[1]+" )");
						} else if (matchingCode.equals(((TextView) ((LinearLayout) rowViews
								.get(i)).findViewById(R.id.PutContract)).getText())) {
							if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUY)
								setQuoteTextColored((View) rowViews.get(i), R.id.PutBid, updateData[1]);
							else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELL) {
								setQuoteTextColored((View) rowViews.get(i), R.id.PutAsk, updateData[1]);
							}
							else if (msg.arg1 == Constant.FID.ForeignFutures.FID_BUYQTY)
								setViewText((View)rowViews.get(i), R.id.PutBidQty, "( "+updateData[1]+" )");
							else if (msg.arg1 == Constant.FID.ForeignFutures.FID_SELLQTY)
								setViewText((View)rowViews.get(i), R.id.PutAskQty, "( "+updateData[1]+" )");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Handles the commodity list response: refills the parallel contract lists from task.result
	 * and, if the contract saved in AppState.AppSettings is still offered, shows it and requests
	 * its expiry dates.
	 */
	@SuppressWarnings("unchecked")
	public void loadContracts() {
		if (AppState.isLocked)
			AppUtils.handleSessionExpired(this.getParent().getParent());

		ArrayList result = (ArrayList) task.result;
		// The lists are cleared before the result is checked, so a null or empty response leaves
		// them empty and the contract dialog shows no items.
		contractNames.clear();
		contractCodes.clear();
		exchangeCodes.clear();
		commodityTypes.clear();

		if (result == null) {
			AppUtils.showMessageDialog(
					getString(R.string.cannot_get_data), context);
			return;
		} else if (result.size() == 0) {
			AppUtils.showMessageDialog(
					getString(R.string.cannot_get_data), context);
			return;
		} else {
			for (CommodityItem item : (ArrayList<CommodityItem>) result) {
				contractCodes.add(item.code);
				contractNames.add(item.name);
				exchangeCodes.add(item.exchangeCode);
				commodityTypes.add(item.commodityType);
			}
			// Only a non-empty saved code found in contractCodes is restored; the view then shows
			// the code, which loadOptionChainData needs for its contractCodes.indexOf lookup.
			if (!AppState.AppSettings.selectedContract.equals("") && contractCodes.indexOf(AppState.AppSettings.selectedContract)>=0)
			{
				contract.setText(AppState.AppSettings.selectedContract);
				Handler expiryHandler = new Handler()
				{
					public void handleMessage(Message msg)
					{
						OnExpiryDataLoaded();
					}
				};
				
				task = new OrderStatusTask("GetForeignFutureExpiryDateList", (Activity)context, expiryHandler, true,
						exchangeCodes.get(contractCodes.indexOf(AppState.AppSettings.selectedContract)),
						commodityTypes.get(contractCodes.indexOf(AppState.AppSettings.selectedContract)), "C");
				task.execute(0);
			}
		}
	}

	/**
	 * Handles the expiry list response: rebuilds expiryList and expiryLabels, tries to keep the
	 * expiry shown before, applies the saved setting, and loads the chain when a known expiry is
	 * selected.
	 */
	private void OnExpiryDataLoaded() {
		PaddedCode selectedPaddedCode = null;
		boolean existExpiryDate = false;
		
		// The shown PaddedCode is captured before expiryList is replaced below, because its label
		// is resolved through the old lists.
		if (expiryList.size() > 0
				&& !expiryView.getText().equals(AppConstants.pleaseSelectText)) {
			selectedPaddedCode = (PaddedCode) expiryList.get(expiryLabels
					.indexOf(expiryView.getText()));
		}

		ArrayList expiryResult = (ArrayList) task.result;
		if (expiryResult == null) {
			AppUtils.showMessageDialog(
					getString(R.string.cannot_get_data), context);
			return;
		}
		expiryList = expiryResult;
		expiryLabels.clear();
		for (PaddedCode item : (ArrayList<PaddedCode>) expiryList) {
			// Labels join secondary and primaryTail with "/", e.g. "A" and "B" give "A/B"; the
			// saved expiry setting is compared in this same form.
			expiryLabels.add(item.secondary + "/" + item.primaryTail);
		}
		int position = 0;
		// The previous expiry is matched by its secondary and primaryTail values, since the new
		// list holds new objects; position tracks the index so the label at that index is shown.
		if (selectedPaddedCode != null) {
			for (PaddedCode item : (ArrayList<PaddedCode>) expiryList) {
				if (item.secondary.equals(selectedPaddedCode.secondary)
						&& item.primaryTail
								.equals(selectedPaddedCode.primaryTail)) {
					expiryView.setText((CharSequence) expiryLabels.get(position));
					loadOptionChainData();
					existExpiryDate = true;
					break;
				}
				position++;
			}
			// When the previous expiry is missing from the new list, the view returns to the
			// placeholder and the user is told which expiry was not found.
			if (!existExpiryDate) {
				expiryView
						.setText(AppConstants.pleaseSelectText);
				AppUtils.showMessageDialog(
						getString(R.string.noExpiryDate)
								+ selectedPaddedCode.secondary + "/"
								+ selectedPaddedCode.primaryTail,
						this.context);
			}
		}
		// Independent of the match above; after a contract is picked from the dialog the setting
		// has been cleared, so this branch does not fire on that path.
		if (!AppState.AppSettings.selectedExpiry.equals("") && expiryLabels.indexOf(AppState.AppSettings.selectedExpiry)>=0)
		{
			expiryView.setText(AppState.AppSettings.selectedExpiry);
			loadOptionChainData();
		}
		if (existExpiryDate)
			AppState.AppSettings.selectedExpiry = expiryView.getText().toString();
	}
	
	/**
	 * Runs three requests in sequence, each from the previous handler: the option chain, the
	 * strike price list, then the contract detail of the first strike, whose exchange is needed
	 * before rendering and subscribing. contract and expiryView must hold a code and label present
	 * in the current lists.
	 */
	private void loadOptionChainData()
	{
		Handler optionChainHandler = new Handler() {
			public void handleMessage(Message msg) {
				loadStrikeList();

				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						ArrayList result = (ArrayList) task.result;
						if (result != null && result.size() > 0)
						{
							// Only the first element of the strike price response is used, and
							// nothing is rendered when that response is null or empty.
							lastPrice = (String)result.get(0); 
							ContractInfo req=new ContractInfo();
							if (strikeList != null && strikeList.size()!=0)
							{
								// Contract details are requested for the first strike's call code
								// only, and the commodityName and exchangeCode from that answer
								// are used for every row.
								req.code=((FutureOptionChainEntry) strikeList
									.get(0)).callCode;
								
								Handler contractHandler=new Handler(){
									public void handleMessage(Message msg) {
										// task.result is read before renderOptionChainPanel runs,
										// because rendering starts the mid-strike request and
										// replaces task.
										ContractInfo details = (ContractInfo) task.result;
										commodityName=details.commodityName;
										exchangeCode=details.exchange;
										renderOptionChainPanel();
										// Subscribes only after rendering, since
										// renderOptionChainPanel rebuilds quoteSubscription from
										// the rows it draws.
										startConnectionThread(quoteSubscription, "ForeignFuture", true);
									}
								};
								
								task = new OrderStatusTask("GetForeignFutureContractDetailFromContractCode", (Activity)context, contractHandler, true, req);
								task.execute(0);
							}
						}
					}
				};

				// The contract index comes from contractCodes.indexOf on the contract view's text,
				// which holds a code; the expiry comes from its label's index in expiryLabels.
				task = new OrderStatusTask("GetForeignFutureStrikePriceList", (Activity)context, handler, true, 
						exchangeCodes.get(contractCodes.indexOf(contract.getText())), 
						commodityTypes.get(contractCodes.indexOf(contract.getText())), "C",
						expiryList.get(expiryLabels.indexOf(expiryView.getText())),"-1");
				task.execute(0);
			}
		};
		
		task = new OrderStatusTask("getForeignFutureOptionChain", (Activity)context,
				optionChainHandler, true, contract.getText(), 
				expiryList.get(expiryLabels.indexOf(expiryView.getText()))
				);
		task.execute(0);
	}
	
	/**
	 * Adds one clickable row per string in itemList to the dialog's SelectionPanel; target decides
	 * the behaviour: the contract view shows names but stores codes, the expiry view stores labels
	 * as they are.
	 */
	private void populateSelectionDialog(ArrayList itemList, final Dialog levelDialog, final TextView target) {
		final LinearLayout selectionPanel = (LinearLayout) levelDialog
				.findViewById(R.id.SelectionPanel);

		for (final String itemName : (ArrayList<String>) itemList) {
			LinearLayout container = new LinearLayout(context, null);
			container.setBackgroundResource(R.drawable.top_bot_right_border);

			TextView itemView = new TextView(context, null);
			itemView.setText(itemName);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
					Math.round(selectionItemHeight)));
			if (target == contract) {
				itemView.setGravity(Gravity.LEFT | Gravity.CENTER);
				itemView.setSingleLine();
				itemView.setTextSize(14f);
			} else {
				itemView.setGravity(Gravity.CENTER);
				itemView.setTextSize(20f);
			}
			itemView.setTextColor(res.getColor(R.color.black));

			container.addView(itemView);

			container.setOnClickListener(new View.OnClickListener() {
				public void onClick(View oncl) {
					// A different item clears selectedIndex so the next render starts again near
					// lastPrice; for the contract view the text is a code and itemName a name, so
					// this compares those two strings.
					if (!target.getText().equals(itemName)) 
						selectedIndex = -1;
						
					if (target == contract) {
						// The name is mapped to its code through the parallel lists; with
						// duplicate names indexOf resolves to the first match.
						AppState.AppSettings.selectedContract = (String) contractCodes.get(contractNames
								.indexOf(itemName));
						// Clearing the saved expiry keeps OnExpiryDataLoaded's saved-setting
						// branch from firing for the new contract.
						AppState.AppSettings.selectedExpiry = "";
						target.setText((CharSequence) contractCodes.get(contractNames
								.indexOf(itemName)));
						Handler expiryHandler = new Handler()
						{
							public void handleMessage(Message msg)
							{
								OnExpiryDataLoaded();
							}
						};
						task = new OrderStatusTask("GetForeignFutureExpiryDateList", (Activity)context, expiryHandler, true,
								exchangeCodes.get(contractNames
										.indexOf(itemName)), commodityTypes
										.get(contractNames.indexOf(itemName)),"C");
						task.execute(0);
					} else {
						AppState.AppSettings.selectedExpiry = itemName; 
						target.setText(itemName);
						if (!itemName.equals(AppConstants.pleaseSelectText)) 
							loadOptionChainData();
					}

					try {
						if (levelDialog != null && levelDialog.isShowing()) {
							levelDialog.dismiss();
						}
					} catch (Exception excpt) {
						excpt.printStackTrace();
					}
				}
			});
			selectionPanel.addView(container);
		}
	}
	
	/**
	 * Fills the shared priceRequest with the contract code and the price cell's current text,
	 * which is "-" until a quote arrives, then opens the trade screen as a tab of the parent
	 * TabGroupActivity with that object under PRICEOBJECT.
	 */
	private void openTrade(String contractCode, TextView priceView) {
		priceRequest.code = contractCode;
		priceRequest.price = priceView.getText().toString(); 
		AppState.priceData = priceRequest;
		Bundle ext = new Bundle();
		ext.putParcelable("PRICEOBJECT", priceRequest);
		Intent tradeIntent = new Intent(context,
				TradeForeignFuturePMPActivity.class);
		tradeIntent.putExtras(ext);
		TabGroupActivity parentActivity = (TabGroupActivity)context;
		parentActivity.launchTab(AppConstants.ScreenNames.trade, tradeIntent);
	}

	/**
	 * Returns selectedIndex, computing it first when negative as the index of the first strike
	 * priced at least lastPrice. Example: strikes 90, 95, 100, 105 with lastPrice 97.5 give 2; if
	 * no strike reaches lastPrice the index is 0.
	 */
	private int findCurrentStrikeIndex() {
		if (selectedIndex < 0) {
			int index = 0;
			
			for (FutureOptionChainEntry entry : (ArrayList<FutureOptionChainEntry>) strikeList) {
				if (Double.valueOf(entry.strikePrice) >= Double
						.valueOf(lastPrice)) {
					selectedIndex = index;
					break;
				}
				index++;
			}
			if (selectedIndex < 0) selectedIndex = 0;
		}
		
		return selectedIndex;
	}
	
	/**
	 * Rebuilds the whole panel: an arrow row, up to visibleRows strike rows from
	 * findCurrentStrikeIndex, and a second arrow row; it also rebuilds quoteSubscription and
	 * rowViews for the drawn rows and replaces task.
	 */
	@SuppressWarnings("unchecked")
	private void renderOptionChainPanel() {
		int strikeIndex = findCurrentStrikeIndex();
		
		LinearLayout optionChainPanel = (LinearLayout) findViewById(R.id.option_chain_panel);
		// rowViews and the panel are emptied together so rowViews keeps matching the rows on
		// screen.
		rowViews.clear();
		optionChainPanel.removeAllViews();
		quoteSubscription = "";
		
		if (strikeList != null) {
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					Math.round(rowHeight));
			// columnWidth is 0 dip, so widths come from weights alone: a strike row totals 1 + 1 +
			// 1.5 + 1 + 1 = 5.5 and an arrow row 2 + 1.5 + 2 = 5.5, keeping each arrow over the
			// strike column.
			LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
					Math.round(columnWidth),
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2f);

			LinearLayout firstRow = new LinearLayout(this, null);
			final LinearLayout lblCallBidTopLeft = new LinearLayout(this, null);
			lblCallBidTopLeft.setLayoutParams(cellParams);
			lblCallBidTopLeft.setPadding(0, 0, 0, 0);
			lblCallBidTopLeft.setGravity(Gravity.CENTER);
			lblCallBidTopLeft
					.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);

			LinearLayout.LayoutParams upButtonParams = new LinearLayout.LayoutParams(
					Math.round(columnWidth),
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1.5f);
			LinearLayout upButtonPanel = new LinearLayout(this, null);
			upButtonPanel.setLayoutParams(upButtonParams);
			upButtonPanel.setPadding(0, 0, 0, 0);
			upButtonPanel.setGravity(Gravity.CENTER);
			upButtonPanel
					.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);
			ImageView upButton = new ImageView(this, null);
			upButton.setBackgroundResource(R.drawable.white_arrow_up_48);
			upButtonPanel.addView(upButton);
			upButtonPanel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves up by strikesPerStep, clamped at 0: from 7 the new index is 2, from 4
					// or 5 it is 0; nothing is redrawn when the index is unchanged.
					int newIndex = selectedIndex - strikesPerStep > 0 ? selectedIndex
							- strikesPerStep : 0;
					if (newIndex != selectedIndex)
					{
						selectedIndex = newIndex;
						renderOptionChainPanel();
						startConnectionThread(quoteSubscription, "ForeignFuture", true);
					}
				}
			});

			final LinearLayout lblPutBidTopRight = new LinearLayout(this, null);
			lblPutBidTopRight.setLayoutParams(cellParams);
			lblPutBidTopRight.setPadding(0, 0, 0, 0);
			lblPutBidTopRight.setGravity(Gravity.CENTER);
			lblPutBidTopRight
					.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);

			firstRow.setLayoutParams(rowParams);

			firstRow.addView(lblCallBidTopLeft);
			firstRow.addView(upButtonPanel);
			firstRow.addView(lblPutBidTopRight);

			optionChainPanel.addView(firstRow);
			// Window end, exclusive: with strikeIndex 3, visibleRows 11 and 20 strikes, maxIndex
			// is 14 and rows 3 to 13 are drawn, with the middle strike at (3 + 14) / 2 = 8; with
			// 10 strikes maxIndex is 10.
			int maxIndex = strikeIndex + visibleRows > strikeList.size() ? strikeList
					.size() : strikeIndex + visibleRows;
			FutureOptionChainEntry refStrike = (FutureOptionChainEntry) strikeList
					.get((strikeIndex + maxIndex)/2);
			Handler midStrikeHandler = new Handler() {
				public void handleMessage(Message msg) {
				}
			};
			// Requests the chain around the middle strike and replaces task, which is why callers
			// read their own result before rendering.
			task = new OrderStatusTask("getForeignFutureOptionChain_WithMidStrike", (Activity)context, midStrikeHandler, false, 
					contract.getText(),
					expiryList.get(expiryLabels
							.indexOf(expiryView.getText())),
							refStrike.strikePrice);
			task.execute(0);
			
			for (int i = strikeIndex; i < maxIndex; i++) {

					final FutureOptionChainEntry entry = (FutureOptionChainEntry) strikeList
							.get(i);

					// Each row adds two keys, call then put, of the form
					// \\RealTime\\exchange\\code joined by ';' (the Java literal doubles every
					// backslash); one row with codes C1 and P1 on exchange EX gives
					// \\RealTime\\EX\\C1;\\RealTime\\EX\\P1.
					if (quoteSubscription.equals("")) {
						quoteSubscription = "\\\\RealTime\\\\"+ exchangeCode + "\\\\"
								+ entry.callCode + ";\\\\RealTime\\\\"
								+ exchangeCode + "\\\\"
								+ entry.putCode;
					} else {
						quoteSubscription = quoteSubscription + ";\\\\RealTime\\\\"
								+ exchangeCode + "\\\\"
								+ entry.callCode + ";\\\\RealTime\\\\"
								+ exchangeCode + "\\\\" + entry.putCode;
					}
				
				final TextView callBidView = new TextView(this, null);
				// Every row reuses the same ids for its price, quantity and contract views, so
				// lookups must go through the row view, as the quote handler does.
				callBidView.setId(R.id.CallBid);
				callBidView
						.setPadding(0, 0, 0, 0);
				callBidView.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						1f));
				callBidView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
				callBidView.setTextSize(12f);
				callBidView.setText("-");
				callBidView.setTypeface(null, Typeface.BOLD);
				callBidView.setTextColor(res.getColor(R.color.black));

				final TextView callAskView = new TextView(this, null);
				callAskView.setId(R.id.CallAsk);
				callAskView
						.setPadding(0, 0, 0, 0);
				callAskView.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						1f));
				callAskView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
				callAskView.setTextSize(12f);
				callAskView.setText("-");
				callAskView.setTypeface(null, Typeface.BOLD);
				callAskView.setTextColor(res.getColor(R.color.black));

				final TextView putBidView = new TextView(this, null);
				putBidView.setId(R.id.PutBid);
				putBidView
						.setPadding(0, 0, 0, 0);
				putBidView.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						1f));
				putBidView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
				putBidView.setTextSize(12f);
				putBidView.setText("-");
				putBidView.setTypeface(null, Typeface.BOLD);
				putBidView.setTextColor(res.getColor(R.color.black));

				final TextView putAskView = new TextView(this, null);
				putAskView.setId(R.id.PutAsk);
				putAskView
						.setPadding(0, 0, 0, 0);
				putAskView.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						1f));
				putAskView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
				putAskView.setTextSize(12f);
				putAskView.setText("-");
				putAskView.setTypeface(null, Typeface.BOLD);
				putAskView.setTextColor(res.getColor(R.color.black));

				LinearLayout lblCallBid = new LinearLayout(this, null);
				lblCallBid
						.setLayoutParams(new LinearLayout.LayoutParams(
								Math.round(columnWidth),
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								1f));
				lblCallBid.setPadding(0, 0, 0, 0);
				lblCallBid.setGravity(Gravity.CENTER);
				lblCallBid
						.setBackgroundResource(R.drawable.top_bot_border);
				lblCallBid.setOrientation(LinearLayout.VERTICAL);
				// entry and the price view are captured per row, so each cell opens a trade for
				// its own contract and side with the price shown at click time.
				lblCallBid.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openTrade(entry.callCode,callBidView);
					}
				});

				LinearLayout lblCallAsk = new LinearLayout(this, null);
				lblCallAsk
						.setLayoutParams(new LinearLayout.LayoutParams(
								Math.round(columnWidth),
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								1f));
				lblCallAsk.setGravity(Gravity.CENTER);
				lblCallAsk.setPadding(0, 0, 0, 0);
				lblCallAsk
						.setBackgroundResource(R.drawable.top_bot_border);
				lblCallAsk.setOrientation(LinearLayout.VERTICAL);
				lblCallAsk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openTrade(entry.callCode,callAskView);
					}
				});

				LinearLayout lblPutBid = new LinearLayout(this, null);
				lblPutBid.setLayoutParams(new LinearLayout.LayoutParams(
						Math.round(columnWidth),
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						1f));
				lblPutBid.setPadding(0, 0, 0, 0);
				lblPutBid.setGravity(Gravity.CENTER);
				lblPutBid
						.setBackgroundResource(R.drawable.top_bot_border);
				lblPutBid.setOrientation(LinearLayout.VERTICAL);
				lblPutBid.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openTrade(entry.putCode,putBidView);
					}
				});

				LinearLayout lblPutAsk = new LinearLayout(this, null);
				lblPutAsk.setLayoutParams(new LinearLayout.LayoutParams(
						Math.round(columnWidth),
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						1f));
				lblPutAsk.setGravity(Gravity.CENTER);
				lblPutAsk.setPadding(0, 0, 0, 0);
				lblPutAsk
						.setBackgroundResource(R.drawable.top_bot_border);
				lblPutAsk.setOrientation(LinearLayout.VERTICAL);
				lblPutAsk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openTrade(entry.putCode,putAskView);
					}
				});
				
				final TextView callBidQty = new TextView(this, null);
				callBidQty
						.setId(R.id.CallBidQty);
				callBidQty
				.setPadding(0, 0, 0, 0);
				callBidQty
						.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
								1f));
				callBidQty.setGravity(Gravity.CENTER
						| Gravity.TOP);
				callBidQty.setTextSize(12f);
				callBidQty.setText("(-)");
				callBidQty.setTextColor(res.getColor(R.color.black));
				lblCallBid.addView(callBidView);
				lblCallBid.addView(callBidQty);

				final TextView callAskQty = new TextView(this, null);
				callAskQty
						.setId(R.id.CallAskQty);
				callAskQty.setPadding(0, 0, 0,
						0);
				callAskQty
						.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
								1f));
				callAskQty.setGravity(Gravity.CENTER
						| Gravity.TOP);
				callAskQty.setTextSize(12f);
				callAskQty.setText("(-)");
				callAskQty.setTextColor(res.getColor(R.color.black));
				lblCallAsk.addView(callAskView);
				lblCallAsk.addView(callAskQty);

				TextView strikePrice = new TextView(this, null);
				strikePrice.setPadding(0, 0, 0,
						0);
				strikePrice.setText(entry.strikePrice);
				strikePrice.setLayoutParams(new LinearLayout.LayoutParams(
						Math.round(columnWidth),
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						1.5f));
				strikePrice.setGravity(Gravity.CENTER);
				strikePrice.setTextSize(16f);
				strikePrice.setTypeface(null, Typeface.BOLD);
				strikePrice
						.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);
				strikePrice.setTextColor(res.getColor(R.color.white));

				final TextView putBidQty = new TextView(this, null);
				putBidQty
						.setId(R.id.PutBidQty);
				putBidQty.setPadding(0, 0, 0,
						0);
				putBidQty.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						1f));
				putBidQty.setGravity(Gravity.CENTER
						| Gravity.TOP);
				putBidQty.setTextSize(12f);
				putBidQty.setText("(-)");
				putBidQty.setTextColor(res.getColor(R.color.black));
				lblPutBid.addView(putBidView);
				lblPutBid.addView(putBidQty);

				final TextView putAskQty = new TextView(this, null);
				putAskQty
						.setId(R.id.PutAskQty);
				putAskQty.setPadding(0, 0, 0, 0);
				putAskQty.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						1f));
				putAskQty.setGravity(Gravity.CENTER | Gravity.TOP);
				putAskQty.setTextSize(12f);
				putAskQty.setText("(-)");
				putAskQty.setTextColor(res.getColor(R.color.black));
				lblPutAsk.addView(putAskView);
				lblPutAsk.addView(putAskQty);

				TextView lblCallContract = new TextView(this, null);
				lblCallContract
						.setId(R.id.CallContract);
				lblCallContract.setText(entry.callCode);
				// Hidden views holding the bare call and put codes, matched against the part after
				// the last backslash of each quote update.
				lblCallContract.setVisibility(View.GONE);
				TextView lblPutContract = new TextView(this, null);
				lblPutContract
						.setId(R.id.PutContract);
				lblPutContract.setText(entry.putCode);
				lblPutContract.setVisibility(View.GONE);

				LinearLayout row = new LinearLayout(this, null);
				row.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						Math.round(rowHeight)));
				row.addView(lblCallBid);
				row.addView(lblCallAsk);
				row.addView(strikePrice);
				row.addView(lblPutBid);
				row.addView(lblPutAsk);

				row.addView(lblCallContract);
				row.addView(lblPutContract);

				rowViews.add(row);

				optionChainPanel.addView(row);
			}

			
			LinearLayout lblCallBidBottomLeft = new LinearLayout(this, null);
			lblCallBidBottomLeft
					.setLayoutParams(new LinearLayout.LayoutParams(
							Math.round(columnWidth),
							android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2f));
			lblCallBidBottomLeft.setPadding(0, 0, 0, 0);
			lblCallBidBottomLeft.setGravity(Gravity.CENTER);
			lblCallBidBottomLeft
					.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);

			LinearLayout.LayoutParams downButtonParams = new LinearLayout.LayoutParams(
					Math.round(columnWidth),
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1.5f);
			LinearLayout downButtonPanel = new LinearLayout(this, null);
			downButtonPanel
					.setLayoutParams(downButtonParams);
			downButtonPanel.setPadding(0, 0, 0,
					0);
			downButtonPanel.setGravity(Gravity.CENTER);
			downButtonPanel
					.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);
			ImageView downButton = new ImageView(this, null);
			downButton
					.setBackgroundResource(R.drawable.white_arrow_down_48);
			downButtonPanel.addView(downButton);
			downButtonPanel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves down by strikesPerStep but no further than size - strikesPerStep * 2 -
					// 1, which with the default 5 is size - 11, so the last window ends at the
					// final strike. With 30 strikes, 10 becomes 15 and 16 becomes 19, drawing rows
					// 19 to 29. With fewer than 11 strikes the bound is negative, so
					// findCurrentStrikeIndex recomputes the start from lastPrice.
					int newIndex = selectedIndex + strikesPerStep < strikeList.size()
							- strikesPerStep * 2 ? selectedIndex
							+ strikesPerStep : strikeList.size() - strikesPerStep
							* 2 - 1;
					if (selectedIndex != newIndex)
					{
						selectedIndex = newIndex;
						renderOptionChainPanel();
						startConnectionThread(quoteSubscription, "ForeignFuture", true);
					}
						
				}
			});

			LinearLayout lblPutBidBottomRight = new LinearLayout(this, null);
			lblPutBidBottomRight
					.setLayoutParams(new LinearLayout.LayoutParams(
							Math.round(columnWidth),
							android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2f));
			lblPutBidBottomRight.setPadding(0, 0, 0, 0);
			lblPutBidBottomRight.setGravity(Gravity.CENTER);
			lblPutBidBottomRight
					.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);

			LinearLayout lastRow = new LinearLayout(this, null);
			lastRow.setLayoutParams(rowParams);
			lastRow.addView(lblCallBidBottomLeft);
			lastRow.addView(downButtonPanel);
			lastRow.addView(lblPutBidBottomRight);

			optionChainPanel.addView(lastRow);
		}
	}
	
	/**
	 * Opens a dialog of contract names on the parent activity; choosing one stores its code and
	 * requests that contract's expiry dates.
	 */
	public void onContractClick(View view) {
		final Dialog levelDialog = new Dialog(this.getParent());
		levelDialog.setTitle(AppConstants.pleaseSelectText);
		levelDialog.setContentView(R.layout.optionchain_selection_dialog);

		populateSelectionDialog(contractNames, levelDialog, contract);
		levelDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				LinearLayout selectionPanel = (LinearLayout) levelDialog
						.findViewById(R.id.SelectionPanel);
			}
		});
		levelDialog.show();
	}
	
	public void onExpiryClick(View view) {
		final Dialog levelDialog = new Dialog(this.getParent());
		levelDialog.setTitle(AppConstants.pleaseSelectText);
		levelDialog.setContentView(R.layout.optionchain_selection_dialog);

		populateSelectionDialog(expiryLabels, levelDialog, expiryView);
		levelDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				LinearLayout selectionPanel = (LinearLayout) levelDialog
						.findViewById(R.id.SelectionPanel);
			}
		});
		levelDialog.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(getParent());
		View view = inflater.inflate(R.layout.option_chain_foreignfuture, null);
		setContentView(view);
		// context is the parent activity, used for dialogs, requests and openTrade's cast to
		// TabGroupActivity.
		context = this.getParent();
		res = getResources();
		priceColumnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, res.getDisplayMetrics());
		selectionItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, res.getDisplayMetrics());
		rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, res.getDisplayMetrics());
		margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, res.getDisplayMetrics());
		spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, res.getDisplayMetrics());
		columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, res.getDisplayMetrics());
		
		
		AppState.currentScreenName=AppConstants.ScreenNames.optionChain;
		contract = (TextView) findViewById(R.id.contract);
		contract.setText(AppConstants.pleaseSelectText);
		LinearLayout lblContract = (LinearLayout) findViewById(R.id.lblContract);
		lblContract.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onContractClick(v);
			}
		});
		expiryView = (TextView) findViewById(R.id.expiry);
		expiryView.setText(AppConstants.pleaseSelectText);
		LinearLayout lblExpiry = (LinearLayout) findViewById(R.id.lblExpiry);
		lblExpiry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onExpiryClick(v);
			}
		});	
						
		Handler commodityHandler = new Handler() {
			public void handleMessage(Message msg) {
				loadContracts();
			}
		};

		// First request: the commodity list, handled by loadContracts, which may continue with the
		// expiry request for a saved contract.
		task = new OrderStatusTask("GetForeignFutureCommodityListWithOption",
				(Activity) context, commodityHandler, true);
		task.execute(0);
		 
		initQuoteHandler();
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Re-registers the current subscription string when the screen resumes; it is empty until
		// a chain has been rendered.
		subscribeForeignFuture(quoteSubscription);
	}
}
