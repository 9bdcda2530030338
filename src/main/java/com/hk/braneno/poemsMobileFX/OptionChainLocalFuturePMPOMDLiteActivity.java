/*
 * Shows a live option chain for a locally listed future. The user picks a contract and an expiry
 * in dialogs, and a chain of OrderStatusTask requests then loads the commodities, expiries,
 * strikes, underlying contract and a reference strike. Every task is stored in currentTask, and
 * its handler reads currentTask.result. rebuildChainPanel draws a window of up to visibleRows
 * strikes from selectedIndex and joins their feed paths into strikeKeys for startConnectionThread.
 * The handler from initLiveQuoteHandler routes each quote message to the header or to matching row
 * cells, and tapping a price cell opens the trade screen.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.BaseActivity;

import java.util.ArrayList;

import unnamed.CommodityItem;
import unnamed.ContractInfo;
import unnamed.FutureOptionChainEntry;
import unnamed.OrderStatusTask;
import unnamed.PaddedCode;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

/**
 * Screen state lives in public fields that all the callbacks share. The paired lists
 * (contractNames with contractCodes, expiryLabels with expiryList) must keep the same length and
 * order, because every lookup maps shown text to an index in one list and reads that index in the
 * other.
 */
public class OptionChainLocalFuturePMPOMDLiteActivity extends BaseActivity {
	/**
	 * Set in onCreate to the parent activity, not this one; requests, dialog rows and the trade
	 * tab launch are all created against it.
	 */
	public Context context;
	public Resources resources;

	/**
	 * Sizes in pixels, converted from dp in onCreate for the current screen density.
	 */
	public float contractWidth;
	public float rowHeight;
	public float headerHeight;
	public float spacingMedium;
	public float spacingSmall;
	/**
	 * Converted from 0 dp, so it is 0 and every cell given this width is sized only by its layout
	 * weight.
	 */
	public float columnWidth;

	public TextView contractView;
	public TextView expiryView;

	/**
	 * Underlying contract from the GetLocalFutureContractCode reply. When non-null, its quoteCode
	 * is added to each feed request and its quotes update the header instead of row cells.
	 */
	public ContractInfo selectedPrice;
	/**
	 * Reference for the change figure. It is reset to 0 when a new strike list arrives and set
	 * again by a live message with arg1 3; until then updateLastPriceDisplay shows no change.
	 */
	public double basePrice;
	/**
	 * First entry of the strike price list; findAtmIndex starts the window at the first strike at
	 * or above it.
	 */
	public String initialStrike;
	/**
	 * Row views now on screen, in strike order from the window start; the quote handler scans them
	 * to match incoming codes.
	 */
	public ArrayList rowViews = new ArrayList();
	/**
	 * Most recently started request. Each response handler reads its result from here, so a newer
	 * request started before an older one answers changes what the older handler reads.
	 */
	public OrderStatusTask currentTask;
	public ArrayList strikes = new ArrayList();
	/**
	 * Semicolon-joined call and put feed paths of the visible rows, rebuilt with the grid; two
	 * rows give 'c1;p1;c2;p2'.
	 */
	public String strikeKeys = "";
	/**
	 * Display names and codes of the commodities, index-aligned: the code for a name is
	 * contractCodes.get(contractNames.indexOf(name)).
	 */
	public ArrayList contractNames = new ArrayList();
	public ArrayList contractCodes = new ArrayList();
	/**
	 * Expiry objects and their display labels, index-aligned and rebuilt together in
	 * refreshExpiries.
	 */
	public ArrayList expiryList = new ArrayList();
	public ArrayList expiryLabels = new ArrayList();
	/**
	 * First strike index of the visible window. -1 means not chosen yet, so the next rebuild
	 * centres on the reference strike; picking a different contract or expiry sets it back to -1.
	 */
	public int selectedIndex = -1;
	/**
	 * Number of strikes each arrow tap moves the window.
	 */
	public int scrollStep = 5;
	/**
	 * Maximum number of strike rows drawn at once.
	 */
	public int visibleRows = 11;
	/**
	 * One object reused for every trade-screen launch; each tap overwrites its code and price.
	 */
	public ContractInfo priceObject = new ContractInfo();

	/**
	 * Stores the option chain reply as the strike list. If the cast fails, the old list is kept
	 * and the error is only printed.
	 */
	private void loadStrikes() {
		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.option_chain_panel);
		try {
			strikes = (ArrayList) this.currentTask.result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Second step of the chain load. It takes the contract-code reply as the underlying, then
	 * requests the strike price list for the same contract and expiry. That reply's handler takes
	 * the first strike as the reference, rebuilds the grid and subscribes to quotes.
	 */
	private void fetchStrikePrices() {
		try {
			this.selectedPrice = (ContractInfo) this.currentTask.result;
			TextView textview = (TextView) this.findViewById(R.id.change);
			// The change label stays empty until a base price arrives again.
			textview.setText("");
			// A one-element array lets the anonymous handler see the task created after it, so the
			// handler can compare that task with currentTask.
			final OrderStatusTask[] strikeTask = new OrderStatusTask[1];
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// A result from a request that has since been replaced is ignored.
					if (strikeTask[0] != OptionChainLocalFuturePMPOMDLiteActivity.this.currentTask) {
						return;
					}
					// The base price belonged to the old selection, so it is cleared until a
					// message with arg1 3 sets it again.
					OptionChainLocalFuturePMPOMDLiteActivity.this.basePrice = 0.0;
					ArrayList arraylist = (ArrayList) OptionChainLocalFuturePMPOMDLiteActivity.this.currentTask.result;
					// With an empty list, initialStrike keeps its previous value.
					if (!arraylist.isEmpty()) {
						OptionChainLocalFuturePMPOMDLiteActivity.this.initialStrike = (String) arraylist
								.get(0);
					}

					OptionChainLocalFuturePMPOMDLiteActivity.this
							.rebuildChainPanel();
					// With a selected underlying, its feed path is appended after the strike keys, so
					// its live price updates the header as well as the rows.
					if (OptionChainLocalFuturePMPOMDLiteActivity.this.selectedPrice != null) {
						OptionChainLocalFuturePMPOMDLiteActivity.this
								.requestQuoteForSelection(
										OptionChainLocalFuturePMPOMDLiteActivity.this.strikeKeys
												+ ";"
												+ OptionChainLocalFuturePMPOMDLiteActivity.this.selectedPrice.quoteCode,
										"Future", true);
					} else {
						OptionChainLocalFuturePMPOMDLiteActivity.this
								.requestQuoteForStrikes(
										OptionChainLocalFuturePMPOMDLiteActivity.this.strikeKeys,
										"Future", true);
					}

					return;
				}
			};
			// Request arguments are the exchange, the commodity code, 'C', the selected expiry
			// object and '-1'. The code and expiry are found from the texts shown in the two
			// selectors.
			Object[] sampleValues = new Object[5];
			sampleValues[0] = "HKFE";
			int contractIndex = this.contractNames
					.indexOf(this.contractView.getText());
			sampleValues[1] = this.contractCodes.get(contractIndex);
			sampleValues[2] = "C";
			int expiryIndex = this.expiryLabels
					.indexOf(this.expiryView.getText());
			sampleValues[3] = this.expiryList.get(expiryIndex);
			sampleValues[4] = "-1";
			OrderStatusTask ordStatusTask = new OrderStatusTask("GetLocalFutureStrikePriceList",
					((Activity) this.context), handler, true, sampleValues);
			// Recorded before execute so the handler's check compares against this exact task.
			strikeTask[0] = ordStatusTask;
			this.currentTask = ordStatusTask;
			this.currentTask.execute(0);
			return;
		} catch (Exception e) {
			// Any failure, such as a selector text missing from its list, leaves no underlying
			// selected and sends no request.
			this.selectedPrice = null;
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Installs the live quote handler as mHandler. For the underlying, arg1 11 updates R.id.last
	 * and R.id.change, 13 and 14 update R.id.day_high and R.id.day_low in the price panel, and 3
	 * stores the base price. For other codes, arg1 400 and 410 update the matching bid and ask
	 * cells with colouring, and 170 and 180 set the bracketed quantities.
	 */
	private void initLiveQuoteHandler() {
		this.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// Message text is "<code>;<value>"; arg1 tells which field the value belongs to
					String[] parts = msg.obj.toString().split(";");
					int rowCount = OptionChainLocalFuturePMPOMDLiteActivity.this.rowViews
							.size();
					// Quotes for the underlying contract are handled first. Any other code is
					// matched row by row against the call and put contracts. If selectedPrice is
					// null, every code is matched against the rows.
					if (OptionChainLocalFuturePMPOMDLiteActivity.this.selectedPrice != null
							&& parts[0].equals(OptionChainLocalFuturePMPOMDLiteActivity.this.selectedPrice.quoteCode)) {
						int field = msg.arg1;
						if (field == 11) {
							// A non-numeric last price falls through to the final return and
							// changes nothing.
							if (AppUtils.isDouble(parts[1])) {
								OptionChainLocalFuturePMPOMDLiteActivity.this
										.updateLastPriceDisplay(R.id.last, R.id.change, parts[1]);
								return;
							}
						} else if (field == 13) {
							OptionChainLocalFuturePMPOMDLiteActivity.this.applyCellValueWithColor(
									OptionChainLocalFuturePMPOMDLiteActivity.this.findViewById(R.id.price_panel),
									R.id.day_high, parts[1]);
							return;
						} else if (field == 14) {
							OptionChainLocalFuturePMPOMDLiteActivity.this.applyCellValueWithColor(
									OptionChainLocalFuturePMPOMDLiteActivity.this.findViewById(R.id.price_panel),
									R.id.day_low, parts[1]);
							return;
						} else if (field == 3) {
							// A non-numeric value throws here and is caught below, leaving
							// basePrice as it was.
							OptionChainLocalFuturePMPOMDLiteActivity.this.basePrice = Double
									.valueOf(parts[1].toString());
							return;
						}
					} else {
						// Every row is checked, so a code that matches several rows updates all of
						// them.
						for (int i = 0; i < rowCount; i++) {
							String code = parts[0];
							// Keeps the text after the last backslash, so 'A\B\XYZ' gives 'XYZ'. A
							// code with no backslash is used whole, because lastIndexOf returns
							// -1.
							String contract = code.substring(code.lastIndexOf("\\") + 1);
							View row = (View) OptionChainLocalFuturePMPOMDLiteActivity.this.rowViews.get(i);
							// The call side is tested first, so a code equal to both a row's call
							// and put contract updates only the call cells.
							if (contract.equals(((TextView) ((LinearLayout) row)
									.findViewById(R.id.CallContract)).getText())) {
								int field = msg.arg1;
								if (field == 400) {
									OptionChainLocalFuturePMPOMDLiteActivity.this
											.applyCellValueWithColor(row, R.id.CallBid, parts[1]);
								} else if (field == 410) {
									OptionChainLocalFuturePMPOMDLiteActivity.this
											.applyCellValueWithColor(row, R.id.CallAsk, parts[1]);
								} else if (field == 170) {
									// Quantities are shown wrapped, so '12' becomes '( 12 )', and
									// they get no colouring.
									OptionChainLocalFuturePMPOMDLiteActivity.this
											.setCellText(row, R.id.CallBidQty, "( " + parts[1] + " )");
								} else if (field == 180) {
									OptionChainLocalFuturePMPOMDLiteActivity.this
											.setCellText(row, R.id.CallAskQty, "( " + parts[1] + " )");
								}
							} else if (contract.equals(((TextView) ((LinearLayout) row)
									.findViewById(R.id.PutContract)).getText())) {
								int field = msg.arg1;
								if (field == 400) {
									OptionChainLocalFuturePMPOMDLiteActivity.this
											.applyCellValueWithColor(row, R.id.PutBid, parts[1]);
								} else if (field == 410) {
									OptionChainLocalFuturePMPOMDLiteActivity.this
											.applyCellValueWithColor(row, R.id.PutAsk, parts[1]);
								} else if (field == 170) {
									OptionChainLocalFuturePMPOMDLiteActivity.this
											.setCellText(row, R.id.PutBidQty, "( " + parts[1] + " )");
								} else if (field == 180) {
									OptionChainLocalFuturePMPOMDLiteActivity.this
											.setCellText(row, R.id.PutAskQty, "( " + parts[1] + " )");
								}
							}
						}
					}

					return;
				} catch (Exception e) {
					// Any failure, such as a message with no ';' part, is printed and that message
					// is dropped.
					e.printStackTrace();
					return;
				}
			}
		};
	}

	/**
	 * Replaces the expiry list with the latest reply, rebuilds the labels, then tries to keep the
	 * expiry shown before. An entry with all three fields must match on all three; one without a
	 * week part matches on the two date parts; one missing a date part is skipped. If nothing
	 * matches, the selector is reset and a message names the lost expiry.
	 */
	private void refreshExpiries() {
		try {
			PaddedCode previousExpiry;
			// The old selection must be read from the old lists before they are replaced below. An
			// empty list or the 'please select' text means there is nothing to keep.
			if (this.expiryList.size() > 0
					&& !this.expiryView.getText().equals(AppConstants.pleaseSelectText)) {
				previousExpiry = (PaddedCode) this.expiryList
						.get(this.expiryLabels.indexOf(this.expiryView.getText()));
			} else {
				previousExpiry = null;
			}

			this.expiryList = (ArrayList) this.currentTask.result;
			this.expiryLabels.clear();
			for (Object item : this.expiryList) {
				PaddedCode expiry = (PaddedCode) item;
				// Labels take the form 'secondary/primaryTail' plus ' W' and the week part when
				// present, so 'A/B' with week '3' becomes 'A/B W3'.
				String suffix = "";
				if (!TextUtils.isEmpty(expiry.tertiary)) {
					suffix = " W" + expiry.tertiary;
				}
				this.expiryLabels.add(expiry.secondary + "/" + expiry.primaryTail + suffix);
			}

			boolean matched = false;
			if (previousExpiry != null) {
				// Position in expiryLabels. It advances for every entry, skipped ones included, so
				// it stays aligned with expiryList.
				int labelIndex = 0;
				for (Object item : this.expiryList) {
					PaddedCode expiry = (PaddedCode) item;
					if (!TextUtils.isEmpty(expiry.secondary) && !TextUtils.isEmpty(expiry.primaryTail)
							&& !TextUtils.isEmpty(expiry.tertiary)) {
						if (expiry.secondary.equals(previousExpiry.secondary)
								&& expiry.primaryTail.equals(previousExpiry.primaryTail)
								&& expiry.tertiary.equals(previousExpiry.tertiary)) {
							// Shows the label at the same index and reloads the chain for it.
							this.expiryView.setText((CharSequence) this.expiryLabels.get(labelIndex));
							this.fetchOptionChain();
							matched = true;
							break;
						}
					} else {
						// Without both date parts the entry cannot be compared.
						if (TextUtils.isEmpty(expiry.secondary) || TextUtils.isEmpty(expiry.primaryTail)) {
							labelIndex++;
							continue;
						}
						if (expiry.secondary.equals(previousExpiry.secondary)
								&& expiry.primaryTail.equals(previousExpiry.primaryTail)) {
							this.expiryView.setText((CharSequence) this.expiryLabels.get(labelIndex));
							this.fetchOptionChain();
							matched = true;
							break;
						}
					}
					labelIndex++;
				}

				if (!matched) {
					// No chain is loaded; the user has to pick an expiry again.
					this.expiryView.setText(AppConstants.pleaseSelectText);
					AppUtils.showMessageDialog(this.getString(R.string.noExpiryDate)
							+ previousExpiry.secondary + "/" + previousExpiry.primaryTail, this.context);
				}
			}

			// A stored expiry that is still offered wins over the kept one, so fetchOptionChain
			// can start a second time here.
			if (!AppState.AppSettings.selectedExpiry.equals("")
					&& this.expiryLabels.indexOf(AppState.AppSettings.selectedExpiry) >= 0) {
				this.expiryView.setText(AppState.AppSettings.selectedExpiry);
				this.fetchOptionChain();
			}

			// Only a match with the previous expiry is confirmed. The recorded text is the final
			// one, which may be the stored expiry set just above.
			if (matched) {
				AppState.AppSettings.confirmedExpiry = this.expiryView.getText().toString();
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * These four wrappers, like requestFutureQuote, pass their arguments unchanged to
	 * startConnectionThread.
	 */
	private void requestQuoteForSelection(String contractCodes, String tradeEntity, boolean isRefresh) {
		this.startConnectionThread(contractCodes, tradeEntity, isRefresh);
	}

	private void requestQuoteForStrikes(String contractCodes, String tradeEntity, boolean isRefresh) {
		this.startConnectionThread(contractCodes, tradeEntity, isRefresh);
	}

	private void requestQuoteScrollUp(String contractCodes, String tradeEntity, boolean isRefresh) {
		this.startConnectionThread(contractCodes, tradeEntity, isRefresh);
	}

	private void requestQuoteScrollDown(String contractCodes, String tradeEntity, boolean isRefresh) {
		this.startConnectionThread(contractCodes, tradeEntity, isRefresh);
	}

	/**
	 * First step of the chain load. It runs only when both selector texts are found in their lists
	 * and requests the option chain. loadStrikes stores that reply, then
	 * GetLocalFutureContractCode is requested with 'F', and its reply goes to fetchStrikePrices.
	 */
	private void fetchOptionChain() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				OptionChainLocalFuturePMPOMDLiteActivity.this.loadStrikes();
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						OptionChainLocalFuturePMPOMDLiteActivity.this.fetchStrikePrices();
						return;
					}
				};
				Object[] sampleValues = new Object[5];
				sampleValues[0] = "HKFE";
				sampleValues[1] = OptionChainLocalFuturePMPOMDLiteActivity.this.contractCodes
						.get(OptionChainLocalFuturePMPOMDLiteActivity.this.contractNames
								.indexOf(OptionChainLocalFuturePMPOMDLiteActivity.this.contractView.getText()));
				sampleValues[2] = "F";
				sampleValues[3] = OptionChainLocalFuturePMPOMDLiteActivity.this.expiryList
						.get(OptionChainLocalFuturePMPOMDLiteActivity.this.expiryLabels
								.indexOf(OptionChainLocalFuturePMPOMDLiteActivity.this.expiryView.getText()));
				sampleValues[4] = "-1";
				OrderStatusTask ordStatusTask = new OrderStatusTask("GetLocalFutureContractCode",
						((Activity) OptionChainLocalFuturePMPOMDLiteActivity.this.context),
						handler, true, sampleValues);
				// Set before execute so loadStrikes and then fetchStrikePrices read this task's
				// result.
				OptionChainLocalFuturePMPOMDLiteActivity.this.currentTask = ordStatusTask;
				OptionChainLocalFuturePMPOMDLiteActivity.this.currentTask
						.execute(0);
			}
		};
		// With 'please select' or a label no longer in a list in either selector, nothing is
		// requested.
		if (this.contractNames.indexOf(this.contractView.getText()) >= 0
				&& this.expiryLabels.indexOf(this.expiryView.getText()) >= 0) {
			Object[] requestValues = new Object[2];
			requestValues[0] = this.contractCodes.get(this.contractNames.indexOf(this.contractView.getText()));
			requestValues[1] = this.expiryList.get(this.expiryLabels.indexOf(this.expiryView.getText()));
			OrderStatusTask optionChainTask = new OrderStatusTask("getLocalFutureOptionChain", ((Activity) this.context),
					handler, true, requestValues);
			this.currentTask = optionChainTask;
			this.currentTask.execute(0);
		}
	}

	/**
	 * Adds one tappable row per string to the dialog panel. A tap writes the value into the target
	 * selector. For the contract selector it clears the stored expiry and requests the expiry
	 * list, answered in refreshExpiries; for the expiry selector it stores the choice and loads
	 * the chain. Then it closes the dialog.
	 */
	private void populateSelectionDialog(ArrayList items, final Dialog selectionDialog, final TextView target) {
		ViewGroup selectionPanel = (LinearLayout) selectionDialog
				.findViewById(R.id.SelectionPanel);
		for (Object item : items) {
			final String value = ((String) item);
			TextView textView = new TextView(this.context, null);
			textView.setText(value);
			// Each row is rowHeight tall, which is 50 dp in pixels.
			LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(this.rowHeight));
			textView.setLayoutParams(textParams);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(20.0f);
			textView.setTextColor(this.resources.getColor(R.color.black));
			LinearLayout rowLayout = new LinearLayout(this.context, null);
			OnClickListener clkListener = new OnClickListener() {
				@Override
				public void onClick(View view) {
					// A different value resets the window so the new chain centres on its
					// reference strike; picking the same value again keeps the scroll position.
					if (!target.getText().equals(value)) {
						OptionChainLocalFuturePMPOMDLiteActivity.this.selectedIndex = -1;
					}

					target.setText(value);
					// Compared by reference, so only the contract selector's own view counts as
					// the contract target.
					if (target == OptionChainLocalFuturePMPOMDLiteActivity.this.contractView) {
						AppState.AppSettings.selectedContract = value;
						// The old expiry may not exist for the new contract, so the stored one is
						// dropped.
						AppState.AppSettings.selectedExpiry = "";
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								OptionChainLocalFuturePMPOMDLiteActivity.this.refreshExpiries();
							}
						};

						Object[] sampleValues = new Object[3];
						sampleValues[0] = "HKFE";
						sampleValues[1] = OptionChainLocalFuturePMPOMDLiteActivity.this.contractCodes
								.get(OptionChainLocalFuturePMPOMDLiteActivity.this.contractNames.indexOf(value));
						sampleValues[2] = "C";
						OrderStatusTask ordStatusTask = new OrderStatusTask(
								"GetLocalFutureExpiryDateList", (Activity) OptionChainLocalFuturePMPOMDLiteActivity.this.context,
								handler, true, sampleValues);
						OptionChainLocalFuturePMPOMDLiteActivity.this.currentTask = ordStatusTask;
						OptionChainLocalFuturePMPOMDLiteActivity.this.currentTask
								.execute(0);
					} else {
						AppState.AppSettings.selectedExpiry = value;
						OptionChainLocalFuturePMPOMDLiteActivity.this.fetchOptionChain();
					}

					try {
						// Checked first so a dialog that is already closed is not dismissed; any
						// error is printed.
						if (selectionDialog != null && selectionDialog.isShowing()) {
							selectionDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			rowLayout.setOnClickListener(clkListener);
			rowLayout.addView(textView);
			rowLayout.setBackgroundResource(R.drawable.top_bot_right_border);
			selectionPanel.addView(rowLayout);
		}
	}

	private void requestFutureQuote(String contractCodes) {
		this.startConnectionThread(contractCodes, "Future", true);
	}

	/**
	 * Fills the shared priceObject with the tapped contract code and the cell's current text,
	 * which may still be '-'. It publishes the object through AppState.lastPriceObject and the
	 * intent bundle, then opens the trade tab. context must be a TabGroupActivity or the cast
	 * throws.
	 */
	private void openTradeScreen(String position, TextView view) {
		ContractInfo priceObj = this.priceObject;
		priceObj.contractCode = position;
		priceObj.price = view.getText().toString();
		AppState.lastPriceObject = this.priceObject;
		Bundle bundle = new Bundle();
		bundle.putParcelable("PRICEOBJECT", this.priceObject);
		Intent intent = new Intent(this.context,
				TradeFuturePMPOMDDLiteActivity.class);
		intent.putExtras(bundle);
		TabGroupActivity activity = (TabGroupActivity) this.context;
		activity.launchTab(AppConstants.ScreenNames.trade, intent);
	}

	/**
	 * Redraws the grid from scratch: an up-arrow row, one row per strike from the window start,
	 * and a down-arrow row, while rebuilding rowViews and strikeKeys to match. Callers that change
	 * the window must then resubscribe with the new strikeKeys, as the arrow handlers do.
	 */
	private void rebuildChainPanel() {
		// Computed before anything is cleared; when selectedIndex is -1 this also stores the new
		// start.
		int index = this.findAtmIndex();
		ViewGroup chainPanel = (LinearLayout) this
				.findViewById(R.id.option_chain_panel);
		this.rowViews.clear();
		chainPanel.removeAllViews();
		this.strikeKeys = "";
		// A null list leaves the panel empty and strikeKeys blank.
		if (strikes == null)
			return;

		LinearLayout leftPriceButtonLayout = new LinearLayout(this, null);
		// Width 0 with weight 1 gives each of the three header cells a third of the row.
		leftPriceButtonLayout.setLayoutParams(new LayoutParams(Math.round(columnWidth), -1, 1.0f));
		leftPriceButtonLayout.setPadding(0, 0, 0, 0);
		leftPriceButtonLayout.setGravity(Gravity.CENTER);
		leftPriceButtonLayout.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);
		LinearLayout upArrowLayout = new LinearLayout(this, null);
		upArrowLayout.setLayoutParams(new LayoutParams(Math.round(columnWidth), -1, 1.0f));
		upArrowLayout.setPadding(0, 0, 0, 0);
		upArrowLayout.setGravity(Gravity.CENTER);
		upArrowLayout.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);
		ImageView upArrowImage = new ImageView(this, null);
		upArrowImage.setBackgroundResource(R.drawable.white_arrow_up_48);
		upArrowLayout.addView(upArrowImage);
		OnClickListener onClickClickHandlerArrowLayout = new OnClickListener() {
			@Override
			public void onClick(View view) {
				int currentIndex = OptionChainLocalFuturePMPOMDLiteActivity.this.selectedIndex;
				int newIndexSelected;
				// Moves the window up by scrollStep but never below 0. With a step of 5, index 7
				// goes to 2 and index 3 goes to 0.
				if (currentIndex - OptionChainLocalFuturePMPOMDLiteActivity.this.scrollStep > 0) {
					newIndexSelected = currentIndex - OptionChainLocalFuturePMPOMDLiteActivity.this.scrollStep;
				} else {
					newIndexSelected = 0;
				}

				// Already at the top, so nothing is rebuilt or resent.
				if (newIndexSelected != OptionChainLocalFuturePMPOMDLiteActivity.this.selectedIndex) {
					OptionChainLocalFuturePMPOMDLiteActivity.this.selectedIndex = newIndexSelected;
					OptionChainLocalFuturePMPOMDLiteActivity.this.rebuildChainPanel();
					OptionChainLocalFuturePMPOMDLiteActivity.this.requestQuoteScrollUp(
							OptionChainLocalFuturePMPOMDLiteActivity.this.selectedPrice != null
									? OptionChainLocalFuturePMPOMDLiteActivity.this.strikeKeys + ";"
											+ OptionChainLocalFuturePMPOMDLiteActivity.this.selectedPrice.quoteCode
									: OptionChainLocalFuturePMPOMDLiteActivity.this.strikeKeys,
							"Future", true);
				}
			}
		};

		upArrowLayout.setOnClickListener(onClickClickHandlerArrowLayout);
		LinearLayout rightPriceButtonLayout = new LinearLayout(this, null);
		rightPriceButtonLayout.setLayoutParams(new LayoutParams(Math.round(columnWidth), -1, 1.0f));
		rightPriceButtonLayout.setPadding(0, 0, 0, 0);
		rightPriceButtonLayout.setGravity(Gravity.CENTER);
		rightPriceButtonLayout.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);
		LinearLayout toggleRowLayout = new LinearLayout(this, null);
		toggleRowLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(this.headerHeight)));
		toggleRowLayout.addView(leftPriceButtonLayout);
		toggleRowLayout.addView(upArrowLayout);
		toggleRowLayout.addView(rightPriceButtonLayout);
		chainPanel.addView(toggleRowLayout);
		int numberRow;
		// The row count stops at the end of the list. A start of 4 with 11 visible rows and 12
		// strikes draws rows 4 to 11, eight rows.
		if (this.visibleRows + index > strikes.size()) {
			numberRow = strikes.size();
		} else {
			numberRow = this.visibleRows + index;
		}

		for (int i = index; i < numberRow; i++) {
			final FutureOptionChainEntry entry = (FutureOptionChainEntry) this.strikes.get(i);
			// Each row adds its call path then its put path, giving 'call;put;call;put...'.
			if (this.strikeKeys.equals("")) {
				this.strikeKeys = entry.callFeedPath + ";" + entry.putFeedPath;
			} else {
				this.strikeKeys = this.strikeKeys + ";" + entry.callFeedPath + ";" + entry.putFeedPath;
			}

			// Price cells start at '-', so applyCellValueWithColor skips colouring until a numeric
			// value is already shown.
			final TextView putAskPrcView = new TextView(this, null);
			putAskPrcView.setId(R.id.PutAsk);
			putAskPrcView.setText("-");
			putAskPrcView.setPadding(0, 0, 0, 0);
			putAskPrcView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			putAskPrcView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			putAskPrcView.setTextSize(14.0f);
			putAskPrcView.setTypeface(null, Typeface.BOLD);
			putAskPrcView.setTextColor(this.resources.getColor(R.color.black));

			final TextView putBidPrcView = new TextView(this, null);
			putBidPrcView.setId(R.id.PutBid);
			putBidPrcView.setPadding(0, 0, 0, 0);
			putBidPrcView.setText("-");
			putBidPrcView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			putBidPrcView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			putBidPrcView.setTextSize(14.0f);
			putBidPrcView.setTypeface(null, Typeface.BOLD);
			putBidPrcView.setTextColor(this.resources.getColor(R.color.black));

			final TextView callAskPrcView = new TextView(this, null);
			callAskPrcView.setId(R.id.CallAsk);
			callAskPrcView.setPadding(0, 0, 0, 0);
			callAskPrcView.setText("-");
			callAskPrcView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			callAskPrcView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			callAskPrcView.setTextSize(14.0f);
			callAskPrcView.setTypeface(null, Typeface.BOLD);
			callAskPrcView.setTextColor(this.resources.getColor(R.color.black));

			final TextView callBidPrcView = new TextView(this, null);
			callBidPrcView.setId(R.id.CallBid);
			callBidPrcView.setPadding(0, 0, 0, 0);
			callBidPrcView.setText("-");
			callBidPrcView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			callBidPrcView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			callBidPrcView.setTextSize(14.0f);
			callBidPrcView.setTypeface(null, Typeface.BOLD);
			callBidPrcView.setTextColor(this.resources.getColor(R.color.black));

			LinearLayout l1CallBidL1 = new LinearLayout(this, null);
			l1CallBidL1.setLayoutParams(new LayoutParams(Math.round(columnWidth), -1, 1.0f));
			l1CallBidL1.setPadding(0, 0, 0, 0);
			l1CallBidL1.setGravity(Gravity.CENTER);
			l1CallBidL1.setBackgroundResource(R.drawable.top_bot_border);
			l1CallBidL1.setOrientation(LinearLayout.VERTICAL);
			// Tapping a price cell trades that side's contract at the price text shown at the
			// moment of the tap.
			l1CallBidL1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					OptionChainLocalFuturePMPOMDLiteActivity.this.openTradeScreen(entry.callCode, callBidPrcView);
				}
			});

			LinearLayout l1CallAskL1 = new LinearLayout(this, null);
			l1CallAskL1.setLayoutParams(new LayoutParams(Math.round(columnWidth), -1, 1.0f));
			l1CallAskL1.setGravity(Gravity.CENTER);
			l1CallAskL1.setPadding(0, 0, 0, 0);
			l1CallAskL1.setBackgroundResource(R.drawable.top_bot_border);
			l1CallAskL1.setOrientation(LinearLayout.VERTICAL);
			l1CallAskL1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					OptionChainLocalFuturePMPOMDLiteActivity.this.openTradeScreen(entry.callCode, callAskPrcView);
				}
			});

			LinearLayout l1PutBidpL1 = new LinearLayout(this, null);
			l1PutBidpL1.setLayoutParams(new LayoutParams(Math.round(columnWidth), -1, 1.0f));
			l1PutBidpL1.setPadding(0, 0, 0, 0);
			l1PutBidpL1.setGravity(Gravity.CENTER);
			l1PutBidpL1.setBackgroundResource(R.drawable.top_bot_border);
			l1PutBidpL1.setOrientation(LinearLayout.VERTICAL);
			l1PutBidpL1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					OptionChainLocalFuturePMPOMDLiteActivity.this.openTradeScreen(entry.putCode, putBidPrcView);
				}
			});

			LinearLayout l1PutAskpL1 = new LinearLayout(this, null);
			l1PutAskpL1.setLayoutParams(new LayoutParams(Math.round(columnWidth), -1, 1.0f));
			l1PutAskpL1.setGravity(Gravity.CENTER);
			l1PutAskpL1.setPadding(0, 0, 0, 0);
			l1PutAskpL1.setBackgroundResource(R.drawable.top_bot_border);
			l1PutAskpL1.setOrientation(LinearLayout.VERTICAL);
			l1PutAskpL1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					OptionChainLocalFuturePMPOMDLiteActivity.this.openTradeScreen(entry.putCode, putAskPrcView);
				}
			});

			TextView callBidQtyTxtView = new TextView(this, null);
			callBidQtyTxtView.setId(R.id.CallBidQty);
			callBidQtyTxtView.setText("( - )");
			callBidQtyTxtView.setPadding(0, 0, 0, 0);
			callBidQtyTxtView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			callBidQtyTxtView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			callBidQtyTxtView.setTextSize(12.0f);
			callBidQtyTxtView.setTextColor(this.resources.getColor(R.color.black));
			l1CallBidL1.addView(callBidPrcView);
			l1CallBidL1.addView(callBidQtyTxtView);

			TextView callAskQtyTxtView = new TextView(this, null);
			callAskQtyTxtView.setId(R.id.CallAskQty);
			callAskQtyTxtView.setText("( - )");
			callAskQtyTxtView.setPadding(0, 0, 0, 0);
			callAskQtyTxtView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			callAskQtyTxtView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			callAskQtyTxtView.setTextSize(12.0f);
			callAskQtyTxtView.setTextColor(this.resources.getColor(R.color.black));
			l1CallAskL1.addView(callAskPrcView);
			l1CallAskL1.addView(callAskQtyTxtView);

			TextView priceTxtView = new TextView(this, null);
			priceTxtView.setPadding(0, 0, 0, 0);
			priceTxtView.setText(entry.strikePrice);
			// Weight 2 against 1 for each of the four price cells gives the strike column two of
			// six shares of the row width.
			priceTxtView.setLayoutParams(new LayoutParams(Math.round(columnWidth), LayoutParams.MATCH_PARENT, 2.0f));
			priceTxtView.setGravity(Gravity.CENTER);
			priceTxtView.setTextSize(18.0f);
			priceTxtView.setTypeface(null, Typeface.BOLD);
			priceTxtView.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);
			priceTxtView.setTextColor(this.resources.getColor(R.color.white));

			TextView putBidQtyTxtView = new TextView(this, null);
			putBidQtyTxtView.setId(R.id.PutBidQty);
			putBidQtyTxtView.setText("( - )");
			putBidQtyTxtView.setPadding(0, 0, 0, 0);
			putBidQtyTxtView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			putBidQtyTxtView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			putBidQtyTxtView.setTextSize(12.0f);
			putBidQtyTxtView.setTextColor(this.resources.getColor(R.color.black));
			l1PutBidpL1.addView(putBidPrcView);
			l1PutBidpL1.addView(putBidQtyTxtView);

			TextView l1PutAskQtyTxtView = new TextView(this, null);
			l1PutAskQtyTxtView.setId(R.id.PutAskQty);
			l1PutAskQtyTxtView.setText("( - )");
			l1PutAskQtyTxtView.setPadding(0, 0, 0, 0);
			l1PutAskQtyTxtView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			l1PutAskQtyTxtView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			l1PutAskQtyTxtView.setTextSize(12.0f);
			l1PutAskQtyTxtView.setTextColor(this.resources.getColor(R.color.black));
			l1PutAskpL1.addView(putAskPrcView);
			l1PutAskpL1.addView(l1PutAskQtyTxtView);

			// Hidden views keep the contract codes so live quotes can be matched to the row
			TextView callInstrumentView = new TextView(this, null);
			callInstrumentView.setId(R.id.CallContract);
			// Compared with the tail of each incoming quote code, and passed as the contract code
			// when a call cell is tapped.
			callInstrumentView.setText(entry.callCode);
			// GONE: the views take no space, but findViewById still finds them for quote
			// matching.
			callInstrumentView.setVisibility(View.GONE);
			TextView putInstrumentView = new TextView(this, null);
			putInstrumentView.setId(R.id.PutContract);
			putInstrumentView.setText(entry.putCode);
			putInstrumentView.setVisibility(View.GONE);

			// Child order sets the columns: call bid, call ask, strike, put bid, put ask, then the
			// two hidden code holders.
			LinearLayout chainRow = new LinearLayout(this, null);
			chainRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(this.headerHeight)));
			chainRow.addView(l1CallBidL1);
			chainRow.addView(l1CallAskL1);
			chainRow.addView(priceTxtView);
			chainRow.addView(l1PutBidpL1);
			chainRow.addView(l1PutAskpL1);
			chainRow.addView(callInstrumentView);
			chainRow.addView(putInstrumentView);

			// rowViews and the panel hold the same rows in the same order.
			this.rowViews.add(chainRow);
			chainPanel.addView(chainRow);
		}

		LinearLayout priceDownRow = new LinearLayout(this, null);
		priceDownRow.setLayoutParams(new LayoutParams(Math.round(columnWidth), -1, 1.0f));
		priceDownRow.setPadding(0, 0, 0, 0);
		priceDownRow.setGravity(Gravity.CENTER);
		priceDownRow.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);
		LinearLayout downArrowRow = new LinearLayout(this, null);
		downArrowRow.setLayoutParams(new LayoutParams(Math.round(columnWidth), -1, 1.0f));
		downArrowRow.setPadding(0, 0, 0, 0);
		downArrowRow.setGravity(Gravity.CENTER);
		downArrowRow.setBackgroundResource(R.drawable.top_bot_border_with_bluebg);
		ImageView downArrowImage = new ImageView(this, null);
		downArrowImage.setBackgroundResource(R.drawable.white_arrow_down_48);
		downArrowRow.addView(downArrowImage);
		OnClickListener downArrowlistener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				int currentIndex = OptionChainLocalFuturePMPOMDLiteActivity.this.selectedIndex;
				// Moves the window down by scrollStep, but the start stops at size - 2*scrollStep
				// - 1. With 30 strikes and a step of 5, 10 goes to 15 and 15 goes to 19. With the
				// default step and fewer than 11 strikes that limit is negative, and the next
				// rebuild treats it as unset and recentres on the reference strike.
				int nextIndex = OptionChainLocalFuturePMPOMDLiteActivity.this.scrollStep + currentIndex;
				int lastStart = OptionChainLocalFuturePMPOMDLiteActivity.this.strikes.size()
						- OptionChainLocalFuturePMPOMDLiteActivity.this.scrollStep * 2;
				int newSelectedIndex;
				if (nextIndex < lastStart) {
					newSelectedIndex = currentIndex + OptionChainLocalFuturePMPOMDLiteActivity.this.scrollStep;
				} else {
					newSelectedIndex = OptionChainLocalFuturePMPOMDLiteActivity.this.strikes.size()
							- OptionChainLocalFuturePMPOMDLiteActivity.this.scrollStep * 2 - 1;
				}

				if (OptionChainLocalFuturePMPOMDLiteActivity.this.selectedIndex != newSelectedIndex) {
					OptionChainLocalFuturePMPOMDLiteActivity.this.selectedIndex = newSelectedIndex;
					OptionChainLocalFuturePMPOMDLiteActivity.this.rebuildChainPanel();
					OptionChainLocalFuturePMPOMDLiteActivity.this.requestQuoteScrollDown(
							OptionChainLocalFuturePMPOMDLiteActivity.this.selectedPrice != null
									? OptionChainLocalFuturePMPOMDLiteActivity.this.strikeKeys + ";"
											+ OptionChainLocalFuturePMPOMDLiteActivity.this.selectedPrice.quoteCode
									: OptionChainLocalFuturePMPOMDLiteActivity.this.strikeKeys,
							"Future", true);
				}

				return;
			}
		};
		downArrowRow.setOnClickListener(downArrowlistener);
		LinearLayout futPriceAndGrid = new LinearLayout(this, null);
		futPriceAndGrid.setLayoutParams(new LayoutParams(Math.round(columnWidth), -1, 1.0f));
		futPriceAndGrid.setPadding(0, 0, 0, 0);
		futPriceAndGrid.setGravity(Gravity.CENTER);
		futPriceAndGrid.setBackgroundResource(R.drawable.top_bot_borderwith_greybg);
		LinearLayout centerPanel = new LinearLayout(this, null);
		// The bottom row mirrors the top one: a grey cell, the arrow and a grey cell, one third
		// each.
		centerPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(headerHeight)));
		centerPanel.addView(priceDownRow);
		centerPanel.addView(downArrowRow);
		centerPanel.addView(futPriceAndGrid);

		chainPanel.addView(centerPanel);
		return;
	}

	/**
	 * Returns the window start. When it is unset (below 0), it picks the first strike at or above
	 * initialStrike and stores it; strikes 100, 105, 110 with reference '104' give 1. If every
	 * strike is lower, or the list is empty, it uses 0. A parse failure, such as a null reference,
	 * returns 0 without storing it, so the next call tries again.
	 */
	private int findAtmIndex() {
		try {
			int currentIndex = this.selectedIndex;
			if (currentIndex < 0) {
				int position = 0;
				for (Object item : this.strikes) {
					// first strike at or above the reference price
					if (Double.valueOf(((FutureOptionChainEntry) item).strikePrice) >= Double
							.valueOf(this.initialStrike)) {
						this.selectedIndex = position;
						return position;
					}
					position++;
				}
				this.selectedIndex = 0;
				return 0;
			}
			return currentIndex;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Writes a new value into a cell. When both the old text and the new value are numbers and
	 * they differ, it colours the cell up or down and posts a DelayedRecordFontColorTask to
	 * restore the normal colour one second later. The old value must be read before setText
	 * replaces it.
	 */
	private void applyCellValueWithColor(View view, int resId, String value) {
		TextView cell = (TextView) view.findViewById(resId);
		if (AppUtils.isDouble(cell.getText().toString()) && AppUtils.isDouble(value)) {
			double newValue = Double.valueOf(value);
			double oldValue = Double.valueOf(cell.getText().toString());
			// colour strings are "#AARRGGBB"; turn the RGB part into an opaque colour int
			if (newValue > oldValue) {
				// For RGB '00AA00', 43520 - 16777215 - 1 = -16733696, which is the int for the
				// opaque colour 0xFF00AA00.
				cell.setTextColor(Integer.parseInt(getString(R.color.up_color).substring(3), 16)
						- Integer.parseInt("FFFFFF", 16) - 1);
			} else if (newValue < oldValue) {
				cell.setTextColor(Integer.parseInt(getString(R.color.down_color).substring(3), 16)
						- Integer.parseInt("FFFFFF", 16) - 1);
			}
			if (newValue < oldValue || newValue > oldValue) {
				// Equal values post nothing, so a colour from an earlier change stays until that
				// change's reset runs.
				new Handler().postDelayed(new DelayedRecordFontColorTask(this, view, resId), 1000L);
			}
		}
		cell.setText(value);
	}

	private void setCellText(View view, int resId, String value) {
		((TextView) view.findViewById(resId)).setText(value);
	}

	/**
	 * Acts only when the id is R.id.last. With a base price above 0, it colours the last and
	 * change labels against that base, leaving them unchanged when equal. It shows the difference
	 * truncated toward zero: 101.7 against base 100 gives '(1)', and 99.5 gives '(0)'. The only
	 * caller has already checked that the value is numeric.
	 */
	private void updateLastPriceDisplay(int lastId, int changeId, String value) {
		if (lastId == R.id.last) {
			TextView lastView = (TextView) findViewById(lastId);
			if (this.basePrice > 0.0) {
				TextView changeView = (TextView) findViewById(R.id.change);
				if (AppUtils.isDouble(value)) {
					double price = Double.valueOf(value);
					double base = this.basePrice;
					if (price > base) {
						lastView.setTextColor(this.resources.getColor(R.color.up_color));
						changeView.setTextColor(this.resources.getColor(R.color.up_color));
					} else if (price < base) {
						lastView.setTextColor(this.resources.getColor(R.color.down_color));
						changeView.setTextColor(this.resources.getColor(R.color.down_color));
					}
				}
				changeView.setText("(" + String.valueOf((int) (Double.valueOf(value).doubleValue() - this.basePrice)) + ")");
			}
			lastView.setText(value);
		}
	}

	/**
	 * Handles the commodity list reply. It fills the name and code lists in the same order and
	 * warns when the list is empty. If the contract chosen earlier is still offered, it shows it
	 * again and requests its expiry list, answered in refreshExpiries.
	 */
	public void onCommodityListLoaded() {
		ArrayList commodities = (ArrayList) this.currentTask.result;
		// Cleared together so both lists keep matching indexes.
		this.contractNames.clear();
		this.contractCodes.clear();
		// An empty reply still leaves both lists empty, so the contract dialog will show no rows.
		if (commodities.size() == 0) {
			AppUtils.showMessageDialog(this.getString(R.string.cannot_get_data), this.context);
		}

		for (Object item : commodities) {
			CommodityItem commodity = (CommodityItem) item;
			this.contractCodes.add(commodity.code);
			this.contractNames.add(commodity.name);
		}

		// A stored contract that is no longer offered is ignored, and the selector keeps its
		// current text.
		if (!AppState.AppSettings.selectedContract.equals("")
				&& this.contractNames.indexOf(AppState.AppSettings.selectedContract) >= 0) {
			this.contractView.setText(AppState.AppSettings.selectedContract);
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					OptionChainLocalFuturePMPOMDLiteActivity.this.refreshExpiries();
				}
			};

			Object[] sampleValues = new Object[3];
			sampleValues[0] = "HKFE";
			sampleValues[1] = this.contractCodes.get(this.contractNames.indexOf(
					AppState.AppSettings.selectedContract));
			sampleValues[2] = "C";
			OrderStatusTask expiryTask = new OrderStatusTask(
					"GetLocalFutureExpiryDateList", (Activity) this.context, handler, true, sampleValues);
			this.currentTask = expiryTask;
			this.currentTask.execute(0);
		}
	}

	/**
	 * Opens a dialog on the parent activity listing the contract names; populateSelectionDialog
	 * handles the chosen row.
	 */
	public void onContractClick(View arg) {
		final Dialog selectionDialog = new Dialog(this.getParent());
		selectionDialog.setTitle(AppConstants.pleaseSelectText);
		selectionDialog.setContentView(R.layout.optionchain_selection_dialog);
		this.populateSelectionDialog(this.contractNames, selectionDialog, this.contractView);
		OnShowListener showLstr = new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				LinearLayout panel = (LinearLayout) selectionDialog
						.findViewById(R.id.SelectionPanel);
			}
		};

		selectionDialog.setOnShowListener(showLstr);
		selectionDialog.show();
	}

	/**
	 * Inflates the screen with the parent's inflater, converts the layout sizes, and wires the two
	 * selector labels to their dialogs. It then starts the commodity list request for the
	 * exchange, whose reply begins the rest of the load chain.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		int unit = TypedValue.COMPLEX_UNIT_DIP;
		super.onCreate(savedInstanceState);
		LayoutInflater layoutInflater = LayoutInflater
				.from(this.getParent());
		View optionChainView = layoutInflater
				.inflate(R.layout.option_chain, null);
		this.setContentView(optionChainView);
		// The parent, not this activity; OrderStatusTask and openTradeScreen cast it.
		this.context = this.getParent();
		this.resources = this.getResources();

		// applyDimension scales dp by display density, so 100 dp on a density of 2.0 gives 200 px.
		this.contractWidth = TypedValue.applyDimension(unit, 100.0f,
				this.resources.getDisplayMetrics());
		this.rowHeight = TypedValue.applyDimension(unit, 50.0f,
				this.resources.getDisplayMetrics());
		this.headerHeight = TypedValue.applyDimension(unit, 42.0f,
				this.resources.getDisplayMetrics());
		this.spacingMedium = TypedValue.applyDimension(unit, 10.0f,
				this.resources.getDisplayMetrics());
		this.spacingSmall = TypedValue.applyDimension(unit, 5.0f,
				this.resources.getDisplayMetrics());
		this.columnWidth = TypedValue.applyDimension(unit, 0.0f,
				this.resources.getDisplayMetrics());
		AppState.screenName = AppConstants.ScreenNames.optionChain;
		this.contractView = (TextView) this
				.findViewById(R.id.contract);
		this.contractView.setText(AppConstants.pleaseSelectText);
		LinearLayout lblContractLinearLayout = (LinearLayout) this
				.findViewById(R.id.lblContract);
		OnClickListener ocllstnContractLinearLayout = new OnClickListener() {
			@Override
			public void onClick(View view) {
				OptionChainLocalFuturePMPOMDLiteActivity.this.onContractClick(view);
			}
		};
		lblContractLinearLayout.setOnClickListener(ocllstnContractLinearLayout);
		this.expiryView = (TextView) this
				.findViewById(R.id.expiry);
		this.expiryView.setText(AppConstants.pleaseSelectText);
		LinearLayout lblExpiry = (LinearLayout) this
				.findViewById(R.id.lblExpiry);

		OnClickListener lblExpiryListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				OptionChainLocalFuturePMPOMDLiteActivity.this.onExpiryClick(view);
			}
		};
		lblExpiry.setOnClickListener(lblExpiryListener);
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				OptionChainLocalFuturePMPOMDLiteActivity.this.onCommodityListLoaded();
			}
		};
		OrderStatusTask currTaskHandlerExchg = new OrderStatusTask(
				"GetLocalFutureCommodityList", (Activity) this.context,
				handler, true, "HKFE");
		this.currentTask = currTaskHandlerExchg;
		this.currentTask
				.execute(0);
		initLiveQuoteHandler();
		return;
	}

	/**
	 * Works like onContractClick, but lists the expiry labels and targets the expiry selector.
	 */
	public void onExpiryClick(View arg) {
		final Dialog selectionDialog = new Dialog(this.getParent());
		selectionDialog.setTitle(AppConstants.pleaseSelectText);
		selectionDialog.setContentView(R.layout.optionchain_selection_dialog);
		this.populateSelectionDialog(this.expiryLabels, selectionDialog, this.expiryView);

		OnShowListener showListener = new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				LinearLayout panel = (LinearLayout) selectionDialog
						.findViewById(R.id.SelectionPanel);
			}
		};
		selectionDialog.setOnShowListener(showListener);
		selectionDialog.show();
		return;
	}

	/**
	 * Resubscribes when an underlying with a non-empty contract code exists, sending its quote
	 * code ahead of the strike paths. If no grid was built, strikeKeys is blank and only the
	 * underlying code is sent, followed by ';'.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ContractInfo info = this.selectedPrice;
		if (info != null) {
			String code = info.contractCode;
			if (code != null && !code.equals("")) {
				this.requestFutureQuote(this.selectedPrice.quoteCode + ";" + this.strikeKeys);
			}
		}
	}

	/**
	 * Restores the normal text colour of one cell, found by id inside the given view, using the
	 * same string-to-opaque-colour conversion as applyCellValueWithColor. As an inner class, each
	 * instance is bound to an activity, so subclasses elsewhere construct it through
	 * activity.super(...).
	 */
	public abstract class RecordFontColorTask implements Runnable {
		public int resId;
		public View targetView;

		public RecordFontColorTask(View targetView, int resId) {
			this.targetView = targetView;
			this.resId = resId;
		}

		@Override
		public void run() {
			((TextView) targetView.findViewById(resId))
					.setTextColor(Integer.parseInt(OptionChainLocalFuturePMPOMDLiteActivity.this
							.getString(R.color.record_font_color).substring(3), 16)
							- Integer.parseInt("FFFFFF", 16) - 1);
		}
	}
}
