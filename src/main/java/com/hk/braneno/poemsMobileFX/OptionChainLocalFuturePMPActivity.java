/*
 * Shows an option chain screen for exchange-listed futures options with live prices. A chain of
 * background tasks runs in order: commodity list, expiry list for the chosen contract, option
 * chain entries, underlying contract info, then strike price list. All of them share the single
 * task field. Each completion handler reads task.result before the next task replaces it. After
 * the chain is built, visible call/put feed paths plus the underlying's refCode go to
 * startConnectionThread. The price handler then routes incoming "code;value" messages to the
 * matching row cell or underlying field. Contract and expiry are picked from dialogs, and the
 * choices persist in AppState.AppSettings.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

/**
 * Must run inside a parent activity: getParent() supplies the inflater, dialog and task context,
 * and openTradeScreen casts it to TabGroupActivity.
 */
public class OptionChainLocalFuturePMPActivity extends BaseActivity {

	/**
	 * One row per visible option entry, in display order; the price handler searches these rows
	 * because every row reuses the same child view ids.
	 */
	public ArrayList<LinearLayout> optionRows = new ArrayList<LinearLayout>();

	/**
	 * Full chain from the last option chain request; only a window of pageSize entries is
	 * rendered.
	 */
	public ArrayList<FutureOptionChainEntry> optionEntries = new ArrayList<FutureOptionChainEntry>();
	/**
	 * Semicolon-joined call and put feed paths of the visible rows, for example "c1;p1;c2;p2";
	 * rebuilt from empty by each rebuildOptionChain.
	 */
	public String rowKeys = "";

	/**
	 * Parallel to contractCodes: index i of the label list names the code at index i, which is how
	 * a selected label is turned back into a code.
	 */
	public ArrayList<String> contractLabels = new ArrayList<String>();
	public ArrayList<String> contractCodes = new ArrayList<String>();
	/**
	 * Parallel to expiryLabels, whose entries are built as secondary + "/" + primaryTail from the
	 * same index.
	 */
	public ArrayList<PaddedCode> expiryCodes = new ArrayList<PaddedCode>();
	public ArrayList<String> expiryLabels = new ArrayList<String>();

	public TextView contractView;
	public TextView expiryView;
	public Resources resources;
	public ContractInfo contractInfo;
	public float wideWidth;
	public float rowHeight;
	public float headerHeight;
	public float gap;
	public float smallGap;
	public float columnWidth;
	public Context context;
	public OrderStatusTask task;
	public double underlyingPrice;
	public String lastDoneText;
	/**
	 * Start index of the rendered window; -1 makes findStartIndex recentre on the last done price.
	 */
	public int selectedIndex = -1; // note: index is the ith option entry
	/**
	 * Step size of the up and down arrows; pageSize is two half windows plus one, 11 rows.
	 */
	public int halfWindow = 5;
	public int pageSize = 5 * 2 + 1;

	/**
	 * Single instance reused and overwritten on each cell tap before it is handed to the trade
	 * screen.
	 */
	public ContractInfo priceObject = new ContractInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated through the parent activity's inflater, not this activity's.
		setContentView(LayoutInflater.from(getParent()).inflate(
				R.layout.option_chain, null));

		context = this.getParent();
		resources = getResources();
		// Converts dp to pixels for the current density, for example 100 dp at density 2.0 gives
		// 200 px.
		wideWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
				resources.getDisplayMetrics());
		rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				resources.getDisplayMetrics());
		headerHeight = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 42,
				resources.getDisplayMetrics());
		gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				resources.getDisplayMetrics());
		smallGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				resources.getDisplayMetrics());

		// Zero width makes every LayoutParams using it size purely by weight.
		columnWidth = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				0,
				resources.getDisplayMetrics());
		AppState.currentScreenName = AppConstants.ScreenNames.optionChain;

		contractView = (TextView) findViewById(R.id.contract);
		contractView.setText(AppConstants.pleaseSelectText);

		LinearLayout panel = (LinearLayout) findViewById(R.id.lblContract);
		panel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onContractClick(v);
			}
		});

		expiryView = (TextView) findViewById(R.id.expiry);
		expiryView.setText(AppConstants.pleaseSelectText);

		panel = (LinearLayout) findViewById(R.id.lblExpiry);
		panel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onExpiryClick(v);
			}
		});
		
		// Runs once the commodity list task reports back; loadContractList then reads that task's
		// result.
		Handler handler = new Handler(){
		     @Override
		     public void handleMessage(Message msg) {
		    	 loadContractList();
		     }
		};
		
		// Get contract list
		task = new OrderStatusTask("GetLocalFutureCommodityList",
				(Activity) context, handler, true, "HKFE");
		task.execute(0);
		
		// Installed after the first request so price messages can be handled as soon as streaming
		// starts.
		initPriceHandler();
	}
	
	/**
	 * Rebuilds both contract lists from the commodity result. An empty result shows a dialog but
	 * still clears the lists. If the saved contract label is among the new labels, it is shown
	 * again and its expiry list is fetched automatically.
	 */
	public void loadContractList(){
		ArrayList<CommodityItem> retVal = (ArrayList<CommodityItem>)task.result;
		contractLabels.clear();
		contractCodes.clear();
		if (retVal.size() == 0) {
			AppUtils.showMessageDialog(
					getString(R.string.cannot_get_data), context);
		}

		for (CommodityItem item : retVal) {
			contractCodes.add(item.code);
			contractLabels.add(item.label);
		}

		// AppSettings.contractCode holds a display label (fillSelectionDialog stores the label),
		// so it is matched against contractLabels and mapped to a code by index.
		if (!AppState.AppSettings.contractCode.equals("")
				&& contractLabels.indexOf(AppState.AppSettings.contractCode) >= 0) {
			contractView.setText(AppState.AppSettings.contractCode);
			
			// Get expiry list of the selected contract
			Handler handler = new Handler(){
			     @Override
			     public void handleMessage(Message msg) {
			    	 updateExpiryEntries();
			     }
			};
			
			task = new OrderStatusTask(
					"GetLocalFutureExpiryDateList",
					(Activity) context, handler, true,
					"HKFE",
					contractCodes.get(contractLabels
							.indexOf(AppState.AppSettings.contractCode)), "C");
			task.execute(0);
		}
	}
	

	/**
	 * Returning to the screen resubscribes the underlying and the last rendered rows, but only
	 * after a contract with a non-empty refCode has been loaded.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (contractInfo != null && contractInfo.refCode != null && !contractInfo.refCode.equals("")){
			refreshOptionChain(contractInfo.refCode + ";" + rowKeys);
		}
	}
	
	/**
	 * Hands the code list to startConnectionThread with the "Future" type; the local refresh mode
	 * value is not passed on.
	 */
	private void refreshOptionChain(String codes){
		int refreshMode = AppState.refreshMode;
		startConnectionThread(codes, "Future", true);
	}

	/**
	 * Opens a dialog listing every contract label; choosing one triggers the expiry list fetch in
	 * fillSelectionDialog.
	 */
	public void onContractClick(View v) {
		final Dialog dialog = new Dialog(this.getParent());
		dialog.setTitle(AppConstants.pleaseSelectText);

		dialog.setContentView(R.layout.optionchain_selection_dialog);
		fillSelectionDialog(contractLabels, dialog,
				contractView);

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				LinearLayout panel = (LinearLayout) dialog
						.findViewById(R.id.SelectionPanel);
			}
		});
		dialog.show();
	}

	/**
	 * Same dialog as for contracts, filled with expiry labels; choosing one requests the option
	 * chain.
	 */
	public void onExpiryClick(View v) {
		final Dialog dialog = new Dialog(this.getParent());
		dialog.setTitle(AppConstants.pleaseSelectText);
		dialog.setContentView(R.layout.optionchain_selection_dialog);
		fillSelectionDialog(expiryLabels, dialog,
				expiryView);

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				LinearLayout panel = (LinearLayout) dialog
						.findViewById(R.id.SelectionPanel);
			}
		});
		dialog.show();
	}

	/**
	 * Swaps in a newly fetched expiry list while trying to keep the user's current expiry. The old
	 * PaddedCode is captured before the lists are replaced, because afterwards the shown label can
	 * no longer be mapped back to it. Any exception is printed and the screen keeps whatever state
	 * it reached.
	 */
	private void updateExpiryEntries() {
		try {
			PaddedCode originalItem = null;
			if (expiryCodes.size() > 0
					&& !expiryView.getText().equals(
							AppConstants.pleaseSelectText)) {
				originalItem = expiryCodes.get(expiryLabels
						.indexOf(expiryView.getText()));
			}

			// Replaces the list reference with the task result, then rebuilds expiryLabels so
			// index i in both lists still describes the same expiry.
			expiryCodes = (ArrayList<PaddedCode>) task.result;
			expiryLabels.clear();
			for (PaddedCode item : expiryCodes) {
				expiryLabels.add(item.secondary + "/" + item.primaryTail);
			}
			boolean sameExpiry = false;
			if (originalItem != null) {
				int i = 0;
				// Matches on secondary and primaryTail rather than on the label text; the first
				// match is selected and the option chain is requested.
				for (PaddedCode item : expiryCodes) {
					if (item.secondary.equals(originalItem.secondary)
							&& item.primaryTail.equals(originalItem.primaryTail)) {
						sameExpiry = true;
						expiryView.setText(expiryLabels.get(i));
						requestOptionChain();

						break;
					}
					i++;
				}

				// The old expiry is absent from the new contract's list, so the selection resets
				// and a dialog names the missing expiry.
				if (!sameExpiry) {
					expiryView.setText(AppConstants.pleaseSelectText);
					AppUtils.showMessageDialog(getString(R.string.noExpiryDate)
							+ originalItem.secondary + "/"
							+ originalItem.primaryTail, context);
				}
			}

			// A saved expiry label present in the new list is then selected and the chain
			// requested again, so it wins over the carried-over expiry when both apply.
			if (!AppState.AppSettings.expiryCode.equals("")
					&& expiryLabels.indexOf(AppState.AppSettings.expiryCode) >= 0) {
				expiryView.setText(AppState.AppSettings.expiryCode);
				requestOptionChain();
			}

			// savedExpiry is only recorded when the earlier expiry carried over.
			if (sameExpiry) {
				AppState.AppSettings.savedExpiry = expiryView.getText()
						.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fetches the chain for the shown contract and expiry, then, inside its handler, the
	 * underlying contract code. That order keeps optionEntries set before loadContractInfo leads
	 * to rebuildOptionChain.
	 */
	private void requestOptionChain() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadOptionEntries();

				// Fires when the contract code task finishes; loadContractInfo reads that task's
				// result before starting the strike price request.
				Handler strikeHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						loadContractInfo();
					}
				};

				// Get contract code
				task = new OrderStatusTask("GetLocalFutureContractCode",
						(Activity) context, strikeHandler, true, "HKFE",
						contractCodes.get(contractLabels.indexOf(contractView.getText())), "F",
						expiryCodes.get(expiryLabels.indexOf(expiryView.getText())), "-1");
				task.execute(0);
			}
		};

		// Either view still showing the "please select" text has no index in its label list, so
		// nothing is requested until both are chosen.
		if (contractLabels.indexOf(contractView.getText()) >= 0 && expiryLabels.indexOf(expiryView.getText()) >= 0) {
			task = new OrderStatusTask("getLocalFutureOptionChain",
					(Activity) context, handler, true,
					contractCodes.get(contractLabels.indexOf(contractView
							.getText())),
					expiryCodes.get(expiryLabels
							.indexOf(expiryView.getText())));

			task.execute(0);
		}
	}

	/**
	 * Stores the fetched chain entries; a failed cast is printed and the previous entries are
	 * kept.
	 */
	private void loadOptionEntries() {
		LinearLayout panel = (LinearLayout) findViewById(R.id.option_chain_panel);

		try {

			optionEntries = (ArrayList<FutureOptionChainEntry>) task.result;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Takes the underlying ContractInfo from the finished task, then requests the strike price
	 * list. Its handler takes the first string as the last done price, builds the visible window
	 * and starts streaming rowKeys plus the underlying refCode. If anything throws before the
	 * request starts, contractInfo is cleared and no strike price request is made.
	 */
	public final void loadContractInfo() {
		try {
			contractInfo = (ContractInfo) task.result;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ArrayList<String> data = ((ArrayList<String>) task.result);
					// lastDoneText decides where findStartIndex centres the window when
					// selectedIndex is -1.
					lastDoneText = data.get(0);
					rebuildOptionChain();
					// Without contract info only the option feeds are streamed, so the underlying
					// price fields receive no updates.
					if (contractInfo != null) {
						startConnectionThread(rowKeys + ";" + contractInfo.refCode, "Future",
								true);
					} else {
						startConnectionThread(rowKeys, "Future",
								true);
					}
				}
			};
			task = new OrderStatusTask("GetLocalFutureStrikePriceList",
					(Activity) context, handler, true, "HKFE",
					contractCodes.get(contractLabels.indexOf(contractView
							.getText())), "C",
					expiryCodes.get(expiryLabels.indexOf(expiryView.getText())), "-1");
			task.execute(0);

		} catch (Exception ex) {
			contractInfo = null;
			ex.printStackTrace();
		}
	}

	/**
	 * Runnable that sets one child TextView of a given view back to the record_font_color colour.
	 * It is declared abstract without abstract methods, so it is created through subclasses such
	 * as DelayedTextColor.
	 */
	public abstract class TextColorTask implements Runnable {
		public int id;
		public View view;

		public TextColorTask(View v, int id) {
			this.id = id;
			view = v;
		}

		@Override
		public void run() {
			TextView tiv = (TextView) view.findViewById(id);
			// Drops the first three characters of the colour resource's string form and reads the
			// rest as hex. Subtracting 0xFFFFFF and 1 (that is 0x1000000) from a 24-bit value
			// gives the same int as adding an opaque alpha byte: 0x000000 becomes -16777216, which
			// is 0xFF000000.
			tiv.setTextColor(Integer.parseInt(getString(R.color.record_font_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1);
		}
	}

	/**
	 * Rebuilds the panel as a header row with an up arrow, up to pageSize option rows from
	 * findStartIndex, and a footer row with a down arrow. rowKeys and optionRows are rebuilt to
	 * match, so the caller must resubscribe after any rebuild. Nothing at all is shown when
	 * optionEntries is null.
	 */
	private void rebuildOptionChain() {
		int startIndex = findStartIndex();

		LinearLayout panel = (LinearLayout) findViewById(R.id.option_chain_panel);

		optionRows.clear();

		panel.removeAllViews();

		rowKeys = "";

		if (optionEntries != null) {
			// Build header
			LinearLayout callHeader = new LinearLayout(this, null);
			callHeader.setLayoutParams(new LayoutParams(Math
					.round(columnWidth), LayoutParams.FILL_PARENT, 1));
			callHeader.setPadding(0, 0, 0, 0);
			callHeader.setGravity(Gravity.CENTER);
			callHeader.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);

			LinearLayout lblCall = new LinearLayout(this, null);
			lblCall.setLayoutParams(new LayoutParams(Math
					.round(columnWidth), LayoutParams.FILL_PARENT, 1));
			lblCall.setPadding(0, 0, 0, 0);
			lblCall.setGravity(Gravity.CENTER);
			lblCall.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);
			ImageView iv = new ImageView(this, null);
			iv.setBackgroundResource(R.drawable.white_arrow_up_48);
			lblCall.addView(iv);

			// Moves the window up by halfWindow, clamped at 0. For example index 12 becomes 7, and
			// 3 becomes 0. At 0 already, nothing is rebuilt or resubscribed.
			lblCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int newIndex = 0;
					if (selectedIndex - halfWindow > 0) {
						newIndex = selectedIndex - halfWindow;
					}

					if (newIndex != selectedIndex) {
						selectedIndex = newIndex;
						rebuildOptionChain();
						startConnectionThread(contractInfo != null ? rowKeys + ";" + contractInfo.refCode : rowKeys, "Future",
								true);
					}
				}
			});

			LinearLayout putHeader = new LinearLayout(this, null);
			putHeader.setLayoutParams(new LayoutParams(Math
					.round(columnWidth), LayoutParams.FILL_PARENT, 1));
			putHeader.setPadding(0, 0, 0, 0);
			putHeader.setGravity(Gravity.CENTER);
			putHeader.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);

			LinearLayout titleRow = new LinearLayout(this, null);
			titleRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					Math.round(headerHeight)));
			titleRow.addView(callHeader);
			titleRow.addView(lblCall);
			titleRow.addView(putHeader);
			panel.addView(titleRow);

			// Build entries
			int endIndex = 0;
			// The window is cut at the list end. For 30 entries starting at 25, endIndex is 30 and
			// 5 rows are shown.
			if ((pageSize + startIndex) > optionEntries.size()) {
				endIndex = optionEntries.size();
			} else {
				endIndex = pageSize + startIndex;
			}

			for (int i = startIndex; i < endIndex; i++) {
				final FutureOptionChainEntry entry = optionEntries.get(i);
				// The first visible entry starts the key string without a leading separator.
				if (rowKeys.equals("")) {
					rowKeys = entry.callFeedPath + ";" + entry.putFeedPath;
				} else {
					rowKeys = rowKeys + ";" + entry.callFeedPath + ";"
							+ entry.putFeedPath;
				}

				final TextView txtPutAsk = new TextView(this, null);
				// The same ids are reused in every row, so lookups must go through the row view
				// (optionRows.get(i).findViewById), not the activity.
				txtPutAsk.setId(R.id.PutAsk);
				txtPutAsk.setPadding(0, 0, 0, 0);
				txtPutAsk.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				txtPutAsk.setGravity(Gravity.BOTTOM | Gravity.CENTER);
				txtPutAsk.setTextSize(14);
				txtPutAsk.setTypeface(null, Typeface.BOLD);
				txtPutAsk.setTextColor(resources.getColor(R.color.black));

				final TextView txtPutBid = new TextView(this, null);
				txtPutBid.setId(R.id.PutBid);
				txtPutBid.setPadding(0, 0, 0, 0);
				txtPutBid.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				txtPutBid.setGravity(Gravity.BOTTOM | Gravity.CENTER);
				txtPutBid.setTextSize(14);
				txtPutBid.setTypeface(null, Typeface.BOLD);
				txtPutBid.setTextColor(resources.getColor(R.color.black));

				final TextView txtCallAsk = new TextView(this, null);
				txtCallAsk.setId(R.id.CallAsk);
				txtCallAsk.setPadding(0, 0, 0, 0);
				txtCallAsk.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				txtCallAsk.setGravity(Gravity.BOTTOM | Gravity.CENTER);
				txtCallAsk.setTextSize(14);
				txtCallAsk.setTypeface(null, Typeface.BOLD);
				txtCallAsk.setTextColor(resources.getColor(R.color.black));

				final TextView txtCallBid = new TextView(this, null);
				txtCallBid.setId(R.id.CallBid);
				txtCallBid.setPadding(0, 0, 0, 0);
				txtCallBid.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				txtCallBid.setGravity(Gravity.BOTTOM | Gravity.CENTER);
				txtCallBid.setTextSize(14);
				txtCallBid.setTypeface(null, Typeface.BOLD);
				txtCallBid.setTextColor(resources.getColor(R.color.black));

				// Create the cells for the given colums
				LinearLayout cellCallBid = new LinearLayout(this, null);
				cellCallBid.setLayoutParams(new LayoutParams(Math
						.round(columnWidth), LayoutParams.FILL_PARENT, 1));
				cellCallBid.setPadding(0, 0, 0, 0);
				cellCallBid.setGravity(Gravity.CENTER);
				cellCallBid.setBackgroundResource(R.drawable.top_bot_border);
				cellCallBid.setOrientation(LinearLayout.VERTICAL);
				// A tap opens the trade screen with the call contract code and the price text
				// currently shown in that cell.
				cellCallBid.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openTradeScreen(entry.callCode, txtCallBid);
					}
				});

				LinearLayout cellCallAsk = new LinearLayout(this, null);
				cellCallAsk.setLayoutParams(new LayoutParams(Math
						.round(columnWidth), LayoutParams.FILL_PARENT, 1));
				cellCallAsk.setGravity(Gravity.CENTER);
				cellCallAsk.setPadding(0, 0, 0, 0);
				cellCallAsk.setBackgroundResource(R.drawable.top_bot_border);
				cellCallAsk.setOrientation(LinearLayout.VERTICAL);
				cellCallAsk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openTradeScreen(entry.callCode, txtCallAsk);
					}
				});

				LinearLayout cellPutBid = new LinearLayout(this, null);
				cellPutBid.setLayoutParams(new LayoutParams(Math
						.round(columnWidth), LayoutParams.FILL_PARENT, 1));
				cellPutBid.setPadding(0, 0, 0, 0);
				cellPutBid.setGravity(Gravity.CENTER);
				cellPutBid.setBackgroundResource(R.drawable.top_bot_border);
				cellPutBid.setOrientation(LinearLayout.VERTICAL);
				cellPutBid.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openTradeScreen(entry.putCode, txtPutBid);
					}
				});

				LinearLayout cellPutAsk = new LinearLayout(this, null);
				cellPutAsk.setLayoutParams(new LayoutParams(Math
						.round(columnWidth), LayoutParams.FILL_PARENT, 1));
				cellPutAsk.setGravity(Gravity.CENTER);
				cellPutAsk.setPadding(0, 0, 0, 0);
				cellPutAsk.setBackgroundResource(R.drawable.top_bot_border);
				cellPutAsk.setOrientation(LinearLayout.VERTICAL);
				cellPutAsk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openTradeScreen(entry.putCode, txtPutAsk);
					}
				});

				TextView txtCallBidQty = new TextView(this, null);
				txtCallBidQty.setId(R.id.CallBidQty);
				txtCallBidQty.setPadding(0, 0, 0, 0);
				txtCallBidQty.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				txtCallBidQty.setGravity(Gravity.TOP | Gravity.CENTER);
				txtCallBidQty.setTextSize(12);
				txtCallBidQty.setTextColor(resources.getColor(R.color.black));

				cellCallBid.addView(txtCallBid);
				cellCallBid.addView(txtCallBidQty);

				TextView txtCallAskQty = new TextView(this, null);
				txtCallAskQty.setId(R.id.CallAskQty);
				txtCallAskQty.setPadding(0, 0, 0, 0);
				txtCallAskQty.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				txtCallAskQty.setGravity(Gravity.TOP | Gravity.CENTER);
				txtCallAskQty.setTextSize(12);
				txtCallAskQty.setTextColor(resources.getColor(R.color.black));

				cellCallAsk.addView(txtCallAsk);
				cellCallAsk.addView(txtCallAskQty);

				TextView txtStrike = new TextView(this, null);
				txtStrike.setPadding(0, 0, 0, 0);
				txtStrike.setText(entry.strikePrice);
				// Weight 2 against 1 for each of the four price cells and a zero base width gives
				// the strike column a third of the row.
				txtStrike.setLayoutParams(new LayoutParams(Math
						.round(columnWidth), LayoutParams.FILL_PARENT, 2));
				txtStrike.setGravity(Gravity.CENTER);
				txtStrike.setTextSize(18);
				txtStrike.setTypeface(null, Typeface.BOLD);
				txtStrike
						.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);
				txtStrike.setTextColor(resources.getColor(R.color.white));

				TextView txtPutBidQty = new TextView(this, null);
				txtPutBidQty.setId(R.id.PutBidQty);
				txtPutBidQty.setPadding(0, 0, 0, 0);
				txtPutBidQty.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				txtPutBidQty.setGravity(Gravity.TOP | Gravity.CENTER);
				txtPutBidQty.setTextSize(12);
				txtPutBidQty.setTextColor(resources.getColor(R.color.black));

				cellPutBid.addView(txtPutBid);
				cellPutBid.addView(txtPutBidQty);

				TextView txtPutAskQty = new TextView(this, null);
				txtPutAskQty.setId(R.id.PutAskQty);
				txtPutAskQty.setPadding(0, 0, 0, 0);
				txtPutAskQty.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				txtPutAskQty.setGravity(Gravity.TOP | Gravity.CENTER);
				txtPutAskQty.setTextSize(12);
				txtPutAskQty.setTextColor(resources.getColor(R.color.black));

				cellPutAsk.addView(txtPutAsk);
				cellPutAsk.addView(txtPutAskQty);

				// Hidden holders of the call and put codes; the price handler compares incoming
				// codes against their text to find the row. GONE views take no space in the row.
				TextView txtCallContract = new TextView(this, null);
				txtCallContract.setId(R.id.CallContract);
				txtCallContract.setText(entry.callCode);
				txtCallContract.setVisibility(View.GONE);

				TextView txtPutContract = new TextView(this, null);
				txtPutContract.setId(R.id.PutContract);
				txtPutContract.setText(entry.putCode);
				txtPutContract.setVisibility(View.GONE);

				LinearLayout optionRow = new LinearLayout(this, null);
				optionRow.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, Math.round(headerHeight)));

				optionRow.addView(cellCallBid);
				optionRow.addView(cellCallAsk);
				optionRow.addView(txtStrike);
				optionRow.addView(cellPutBid);
				optionRow.addView(cellPutAsk);
				optionRow.addView(txtCallContract);
				optionRow.addView(txtPutContract);

				// Rows are added to optionRows and to the panel in the same order, one per entry.
				optionRows.add(optionRow);

				panel.addView(optionRow);
			}

			// Build footer
			callHeader = new LinearLayout(this, null);
			callHeader.setLayoutParams(new LayoutParams(Math
					.round(columnWidth), LayoutParams.FILL_PARENT, 1));
			callHeader.setPadding(0, 0, 0, 0);
			callHeader.setGravity(Gravity.CENTER);
			callHeader.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);

			lblCall = new LinearLayout(this, null);
			lblCall.setLayoutParams(new LayoutParams(Math
					.round(columnWidth), LayoutParams.FILL_PARENT, 1));
			lblCall.setPadding(0, 0, 0, 0);
			lblCall.setGravity(Gravity.CENTER);
			lblCall.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);
			iv = new ImageView(this, null);
			iv.setBackgroundResource(R.drawable.white_arrow_down_48);
			lblCall.addView(iv);

			lblCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int newIndex = 0;
					// Moves the window down by halfWindow, capped at size - 2*halfWindow - 1. With
					// 30 entries, 10 becomes 15, while 15 becomes 19 because 20 is not below 20.
					if (selectedIndex + halfWindow < optionEntries.size()
							- halfWindow * 2) {
						newIndex = selectedIndex + halfWindow;
					} else {
						newIndex = optionEntries.size() - halfWindow * 2 - 1;
					}

					if (selectedIndex != newIndex) {
						selectedIndex = newIndex;
						rebuildOptionChain();
						startConnectionThread(contractInfo != null ? rowKeys + ";" + contractInfo.refCode : rowKeys, "Future",
								true);
					}
				}
			});

			putHeader = new LinearLayout(this, null);
			putHeader.setLayoutParams(new LayoutParams(Math
					.round(columnWidth), LayoutParams.FILL_PARENT, 1));
			putHeader.setPadding(0, 0, 0, 0);
			putHeader.setGravity(Gravity.CENTER);
			putHeader.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);

			titleRow = new LinearLayout(this, null);
			titleRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					Math.round(headerHeight)));
			titleRow.addView(callHeader);
			titleRow.addView(lblCall);
			titleRow.addView(putHeader);
			panel.addView(titleRow);
		}
	}

	/**
	 * Returns the current selectedIndex. When it is negative, it is first set to the first entry
	 * whose strike is at least the last done price, or to 0 if none is. For strikes 100, 110, 120
	 * and last done 105, the result is 1. A non-numeric strike or last done value is printed and 0
	 * is returned, leaving selectedIndex unchanged.
	 */
	private int findStartIndex() {
		try {
			if (selectedIndex < 0) {
				int itemIndex = 0;
				for (FutureOptionChainEntry e : optionEntries) {
					if ((Double.valueOf(e.strikePrice) >= Double
							.valueOf((lastDoneText)))) {
						selectedIndex = itemIndex;
						break;
					}
					itemIndex++;
				}

				if (selectedIndex < 0) {
					selectedIndex = 0;
				}
			}

			return selectedIndex;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Assigns mHandler to parse price messages. msg.obj is "code;value" and msg.arg1 is the field
	 * id. A code equal to the underlying's refCode updates the header fields. Any other code is
	 * matched against each row's hidden call or put code to update bid, ask or quantity cells.
	 * Exceptions are printed and the message is dropped.
	 */
	private void initPriceHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					String[] prices = msg.obj.toString().split(";");

					int optionCount = optionRows.size();

					if (contractInfo != null && prices[0].equals(contractInfo.refCode)) {
						switch (msg.arg1) {
						case Constant.FID.Futures.Last: // last price
							if (AppUtils.isDouble(prices[1])) {
								updateLastPrice(R.id.last, R.id.change,
										prices[1]);
							}
							break;
						case Constant.FID.Futures.DayHigh: // day high
							setPriceText(findViewById(R.id.price_panel),
									R.id.day_high, prices[1]);
							break;
						case Constant.FID.Futures.DayLow: // day low
							setPriceText(findViewById(R.id.price_panel),
									R.id.day_low, prices[1]);
							break;
						// Stores the reference price that updateLastPrice compares against; until
						// it is positive, the change field is not touched.
						case 3: // reference price for the change
							underlyingPrice = Double.valueOf(prices[1]
									.toString());
							break;
						default:
							break;
						}
					} else {
						for (int i = 0; i < optionCount; i++) {
							String padded = prices[0];
							// Keeps the part after the last backslash; with no backslash
							// lastIndexOf gives -1, so the whole code is kept. For example
							// "a\b\XYZ" yields "XYZ".
							String last = padded.substring(padded
									.lastIndexOf("\\") + 1);
							// A code matching a row's call code updates only that row's call
							// cells, and the put branch is skipped.
							if (last.equals(((TextView) optionRows.get(i)
									.findViewById(R.id.CallContract)).getText())) {
								// find the call price entry
								switch (msg.arg1) {
								case Constant.FID.Futures.Bid1: // bid
									setPriceText(optionRows.get(i),
											R.id.CallBid, prices[1]);
									break;
								case Constant.FID.Futures.Ask1: // ask
									setPriceText(optionRows.get(i),
											R.id.CallAsk, prices[1]);
									break;
								case Constant.FID.Futures.BidQty1: // bid quantity
									// Quantities go through setPlainText, so they are wrapped in
									// parentheses and never recoloured.
									setPlainText(optionRows.get(i),
											R.id.CallBidQty, "( " + prices[1]
													+ " )");
									break;
								case Constant.FID.Futures.AskQty1: // ask quantity
									setPlainText(optionRows.get(i),
											R.id.CallAskQty, "( " + prices[1]
													+ " )");
									break;
								default:
									break;
								}
							} else if (last.equals(((TextView) optionRows
									.get(i).findViewById(R.id.PutContract))
									.getText())) {
								// find the put price entry
								switch (msg.arg1) {
								case Constant.FID.Futures.Bid1: // bid
									setPriceText(optionRows.get(i),
											R.id.PutBid, prices[1]);
									break;
								case Constant.FID.Futures.Ask1: // ask
									setPriceText(optionRows.get(i),
											R.id.PutAsk, prices[1]);
									break;
								case Constant.FID.Futures.BidQty1: // bid quantity
									setPlainText(optionRows.get(i),
											R.id.PutBidQty, "( " + prices[1]
													+ " )");
									break;
								case Constant.FID.Futures.AskQty1: // ask quantity
									setPlainText(optionRows.get(i),
											R.id.PutAskQty, "( " + prices[1]
													+ " )");
									break;
								default:
									break;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Acts only when tvLast is R.id.last. The last price is coloured up or down against
	 * underlyingPrice, and the change shows the difference truncated toward zero: 21050 against
	 * 21000 shows "(50)", and a difference of -12.7 shows "(-12)". The price text is set even
	 * while underlyingPrice is not positive.
	 */
	public final void updateLastPrice(int tvLast, int tvChg, String value) {
		if (tvLast == R.id.last) {
			TextView tiv = (TextView) findViewById(tvLast);
			if (underlyingPrice > 0) {
				TextView chg = (TextView) findViewById(R.id.change);

				if (AppUtils.isDouble(value)) {
					double dPrice = Double.valueOf(value);
					if (dPrice > underlyingPrice) {
						tiv.setTextColor(resources.getColor(R.color.up_color));
						chg.setTextColor(resources.getColor(R.color.up_color));
					} else if (dPrice < underlyingPrice) {
						tiv.setTextColor(resources
								.getColor(R.color.down_color));
						chg.setTextColor(resources
								.getColor(R.color.down_color));
					}
				}

				// Parses the value without the isDouble guard, so a non-numeric value throws here;
				// the handler only calls this after isDouble succeeds.
				double diff = Double.valueOf(value) - underlyingPrice;
				chg.setText("(" + String.valueOf((int) (diff)) + ")");
			}
			tiv.setText(value);
		}
	}

	/**
	 * Compares the new value with the text already shown. A rise gets up_color and a fall
	 * down_color, and DelayedTextColor restores record_font_color after 1000 ms. An equal value,
	 * or a first non-numeric text, keeps the current colour. The text is then replaced in every
	 * case.
	 */
	private void setPriceText(View v, int tv, String value) {
		TextView tiv = (TextView) v.findViewById(tv);

		if (AppUtils.isDouble(tiv.getText().toString())
				&& AppUtils.isDouble(value)) {
			double dPrice = Double.valueOf(value);
			if (dPrice > Double.valueOf(tiv.getText().toString())) {
				tiv.setTextColor(Integer.parseInt(
						getString(R.color.up_color).substring(3), 16)
						- Integer.parseInt("FFFFFF", 16) - 1);
			} else if (dPrice < Double.valueOf(tiv.getText().toString())) {
				tiv.setTextColor(Integer.parseInt(
						getString(R.color.down_color).substring(3), 16)
						- Integer.parseInt("FFFFFF", 16) - 1);
			}

			if (dPrice < Double.valueOf(tiv.getText().toString())
					|| dPrice > Double.valueOf(tiv.getText().toString())) {
				new Handler().postDelayed(new DelayedTextColor(this, v, tv), 1000);
			}
		}

		tiv.setText(value);
	}

	private void setPlainText(View v, int tv, String value) {
		TextView tiv = (TextView) v.findViewById(tv);
		tiv.setText(value);
	}

	/**
	 * Adds one tappable row per label to the dialog's SelectionPanel, each writing its label into
	 * target. Tapping a different label resets selectedIndex so the next chain recentres. Contract
	 * choices fetch a new expiry list; expiry choices request the chain directly.
	 */
	private void fillSelectionDialog(ArrayList<String> items,
			final Dialog dialog, final TextView target) {
		LinearLayout panel = (LinearLayout) dialog
				.findViewById(R.id.SelectionPanel);

		for (final String label : items) {
			TextView txt = new TextView(context, null);
			txt.setText(label);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, Math.round(rowHeight));
			txt.setLayoutParams(layoutParams);
			txt.setGravity(Gravity.CENTER);
			txt.setTextSize(20);
			txt.setTextColor(resources.getColor(R.color.black));

			final LinearLayout row = new LinearLayout(context, null);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!target.getText().equals(label)) {
						selectedIndex = -1;
					}

					target.setText(label);
					String txtMsg = label;

					// Reference comparison tells the contract dialog apart from the expiry dialog,
					// since both share this method.
					if (target == contractView) {
						AppState.AppSettings.contractCode = txtMsg;
						// The saved expiry is cleared so it cannot be re-applied to another
						// contract's expiry list.
						AppState.AppSettings.expiryCode = "";

						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								updateExpiryEntries();
							}
						};

						// Get expiry list of the selected contract
						task = new OrderStatusTask(
								"GetLocalFutureExpiryDateList",
								(Activity) context, handler, true, "HKFE",
								contractCodes.get(contractLabels
										.indexOf(label)), "C");
						task.execute(0);
					} else {
						AppState.AppSettings.expiryCode = txtMsg;
						requestOptionChain();
					}

					try {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			row.addView(txt);

			row.setBackgroundResource(R.drawable.top_bot_right_border);
			panel.addView(row);
		}
	}

	/**
	 * Copies the code and the tapped cell's current text into the shared priceObject. It is
	 * published through AppState.priceData and as the "PRICEOBJECT" parcelable, then the trade tab
	 * is launched through the parent TabGroupActivity.
	 */
	private void openTradeScreen(String contractCode, TextView tvTarget) {
		priceObject.contractCode = contractCode;
		priceObject.price = tvTarget.getText().toString();
		AppState.priceData = priceObject;
		Bundle bundle = new Bundle();
		bundle.putParcelable("PRICEOBJECT", priceObject);
		Intent intent = new Intent(context,
				TradeFuturePMPOMDDLiteActivity.class);
		intent.putExtras(bundle);

		((TabGroupActivity) context).launchTab(
				AppConstants.ScreenNames.trade, intent);
	}
}
