/*
 * Drives a stock-option search screen. The user picks an exchange, an underlying, call or put, an
 * expiry and a strike, then either adds the matching contract to a watch list or opens the trade
 * tab with it. Each choice starts an OrderStatusTask named after a server action, with a Handler
 * whose callback reads the shared currentTask.result. The spinners therefore fill in a chain:
 * exchange loads underlyings, underlying or contract type loads expiries, and expiry loads
 * strikes. Spinner labels are turned back into codes through parallel label and value lists.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.CommodityItem;
import unnamed.ContractInfo;
import unnamed.OrderStatusTask;
import unnamed.PaddedCode;
import unnamed.WatchList;

public class SearchStockOptionActivity extends BaseActivity2 {
	/**
	 * Pixel widths converted from 100, 70 and 50 dp at the end of onCreate.
	 */
	public float widthLarge, widthMedium, widthSmall;
	@SuppressWarnings("unchecked")
	public ArrayList exchanges = new ArrayList(), underlyingNames = new ArrayList(), underlyingCodes = new ArrayList(), expiryLabels = new ArrayList(), strikePrices = new ArrayList(), expiryDates = new ArrayList();
	public Spinner exchangeSpinner, contractTypeSpinner, expirySpinner, underlyingSpinner;
	/**
	 * The task started most recently; every handler reads its result from here, so each callback
	 * relies on no newer task having replaced it before the message arrives.
	 */
	public OrderStatusTask currentTask;
	public Button strikeButton, addWatchListButton;
	/**
	 * Contract resolved for the watch-list flow; addToWatchList sends its contractCode.
	 */
	public ContractInfo selectedPrice;
	/**
	 * "C" for call or "P" for put, set by the contract type spinner and sent with expiry, strike
	 * and contract requests.
	 */
	public String contractType = "C";
	public int recordFontColor;
	/**
	 * Despite the name, this holds the chosen watch list's id, not its display name.
	 */
	public String selectedWatchListName;
	/**
	 * The hosting parent activity, set in onCreate; dialogs, views and most tasks are created
	 * against it.
	 */
	public Context parentContext;
	/**
	 * Editable strike field of the strike dialog currently open; reassigned each time the dialog
	 * is built.
	 */
	public TextView strikeText;

	/**
	 * Runs after a strike list request and fills the strike button with the middle strike unless
	 * it already shows a valid one from the list.
	 */
	private void selectMiddleStrike() {
		try {
			strikePrices = (ArrayList) currentTask.result;
			TextView strike = (TextView) findViewById(R.id.strike);
			// A null result is replaced by an empty list and the button text is left untouched.
			if (strikePrices == null) {
				strikePrices = new ArrayList();
				return;
			}
			Integer cnt = strikePrices.size();
			if (cnt == 0) {
				strike.setText("");
				strikePrices.clear();
				return;
			} else if (cnt % 2 == 0) {
				cnt = (cnt / 2) - 1;
			} else {
				cnt = ((cnt + 1) / 2) - 1;
			}
			// strike and strikeButton are the same view (both R.id.strike). The current text is
			// kept only if it is a positive number already in the new list; otherwise the middle
			// strike replaces it.
			if (!(AppUtils.isDouble(strike.getText().toString()) == true && AppUtils.isPositiveNumber(strike.getText().toString()) == true && strikePrices.contains(strikeButton.getText().toString())))
				strike.setText((String) strikePrices.get(cnt));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds the underlying lists from the task result, a list of CommodityItem, and gives the
	 * underlying spinner a new adapter.
	 */
	private void loadUnderlyings() {
		ArrayList uds = (ArrayList) currentTask.result;
		underlyingNames.clear();
		// The placeholder is re-added at index 0 of both lists so they stay aligned with each
		// other and with the "position != 0" checks elsewhere.
		underlyingNames.add(AppConstants.pleaseSelectText);
		underlyingCodes.clear();
		underlyingCodes.add(AppConstants.pleaseSelectText);

		// An empty result still gets an adapter, holding only the placeholder, after the message
		// is shown.
		if (uds.size() == 0)
			AppUtils.showMessageDialog(getString(R.string.cannot_get_data), parentContext);

		for (Object o : uds) {
			CommodityItem c = (CommodityItem) o;
			underlyingCodes.add(c.code);
			underlyingNames.add(c.name);
		}

		Spinner specificationSpinner = (Spinner) findViewById(R.id.cboUnderlying);
		ArrayAdapter a = new ArrayAdapter(this, android.R.layout.simple_spinner_item, underlyingNames);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		specificationSpinner.setAdapter(a);
	}

	/**
	 * Requires an expiry to be selected, a real underlying rather than the placeholder at position
	 * 0, and a strike text that parses as a double. If any check fails, it shows a centered long
	 * toast and returns false.
	 */
	private boolean validateInput() {
		boolean ok = expirySpinner.getSelectedItem() != null;
		ok = ok && underlyingSpinner.getSelectedItemPosition() != 0;
		ok = ok && AppUtils.isDouble(strikeButton.getText().toString());

		if (!ok) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
			TextView text = (TextView) layout.findViewById(R.id.toast_text);
			text.setText(getString(R.string.fill_criteria));
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
			return false;
		}
		return true;
	}

	/**
	 * Gives the child row in the strike dialog to scroll to. It formats the button text the way
	 * the list is formatted, finds it, and backs up two rows so the match is not at the very top.
	 * For example, index 5 becomes 3, while indexes 0 and 1 are kept as they are. A strike not in
	 * the list yields -1, which getChildAt turns into null, so no scrolling happens.
	 */
	private int getStrikeIndex() {
		String strike = AppUtils.formatAmountString(strikeButton.getText().toString());
		int i = strikePrices.indexOf(strike);
		if (i >= 2) {
			i -= 2;
		}
		return i;
	}

	/**
	 * Fills the dialog's SelectionPanel with one clickable row per cached strike, so the dialog
	 * opens with the last fetched list before any refetch.
	 */
	private void fillStrikePanel(Dialog currentDialog, final TextView target) {
		LinearLayout panel = (LinearLayout) currentDialog.findViewById(R.id.SelectionPanel);
		for (final Object s : strikePrices) {
			final TextView text = new TextView(parentContext, null);
			text.setText((String) s);
			text.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			text.setGravity(Gravity.CENTER);
			text.setTextSize(30);
			text.setTextColor(recordFontColor);

			final Dialog dialog = currentDialog;
			LinearLayout ll = new LinearLayout(parentContext, null);
			ll.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Choosing a row copies its strike into the target view (the strike button)
					// and closes the dialog.
					target.setText(text.getText().toString());
					try {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			ll.addView(text);
			ll.setBackgroundResource(R.drawable.record_bg);
			panel.addView(ll);
		}
	}

	/**
	 * First step of the watch-list flow. It validates input, resolves the contract code, checks
	 * that the contract is not empty, fetches the stock-option watch lists and finally shows the
	 * selection dialog. The add button was disabled by its click handler and is re-enabled here on
	 * the validation and empty-contract exits.
	 */
	private void fetchContractForWatchList(final View buttonView) {
		try {
			if (!validateInput()) { // fill criteria
				addWatchListButton.setEnabled(true);
				return;
			}

			Handler optionPriceWatchListHandler = new Handler() {
				public void handleMessage(Message msg) {
					selectedPrice = (ContractInfo) currentTask.result;
					if (!AppUtils.checkContractNotEmpty(selectedPrice, parentContext)) {
						addWatchListButton.setEnabled(true);
						return;
					}

					// Second request in the chain: started only after a non-empty contract is
					// confirmed. Its own handler opens the dialog, which reads the lists from
					// AppGlobals.AppState.orderHistory.
					Handler stockOptionWatchListHandler = new Handler() {
						public void handleMessage(Message msg) {
							showWatchListDialog();
						}
					};
					String pageName = "getStockOptionWatchListPagesDetail";
					currentTask = new OrderStatusTask(pageName, (Activity) parentContext, stockOptionWatchListHandler, true);
					currentTask.execute(0);
				}
			};

			String contractCodeName = "GetStockOptionContractCode";
			Activity activity = getParent();
			// Parameters are exchange, underlying code, contract type, the expiry PaddedCode and
			// strike text, each code looked up by the selected label's index in its parallel list.
			OrderStatusTask task = new OrderStatusTask(contractCodeName, activity, optionPriceWatchListHandler, true,
					exchangeSpinner.getSelectedItem().toString(), underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString())), contractType,
					expiryDates.get(expiryLabels.indexOf(expirySpinner.getSelectedItem().toString())), strikeButton.getText().toString());
			currentTask = task;
			task.execute(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Trade flow: after validation it resolves the contract code with the same five parameters as
	 * the watch-list flow, then openTradeScreen handles the result.
	 */
	private void fetchContractForTrade(View buttonView) {
		if (!validateInput()) { // fill criteria
			return;
		}
		Handler optionPriceTradeHandler = new Handler() {
			public void handleMessage(Message msg) {
				openTradeScreen();
			}
		};

		String contractCodeName = "GetStockOptionContractCode";
		Activity activity = getParent();
		Object[] params = new Object[] { exchangeSpinner.getSelectedItem().toString(), underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString())), contractType,
				expiryDates.get(expiryLabels.indexOf(expirySpinner.getSelectedItem().toString())), strikeButton.getText().toString() };
		OrderStatusTask task = new OrderStatusTask(contractCodeName, activity, optionPriceTradeHandler, true, params);
		currentTask = task;
		task.execute(0);
	}

	/**
	 * Requests strikes near the given strike and, when they arrive, rebuilds the dialog's panel
	 * with clickable rows. It also replaces the cached strikePrices, so the next dialog opens with
	 * this list.
	 */
	private void fetchStrikePriceList(Dialog currentDialog, final TextView target, String exchange, String cmId, String type, final PaddedCode expiry, String strike) {
		final Dialog dialog = currentDialog;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				LinearLayout panel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
				panel.removeAllViews();
				strikePrices = (ArrayList) currentTask.result;
				if (strikePrices == null)
					strikePrices = new ArrayList();
				for (final Object s : strikePrices) {
					final TextView text = new TextView(parentContext, null);
					text.setText((String) s);
					text.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					text.setGravity(Gravity.CENTER);
					text.setTextSize(30);
					text.setTextColor(recordFontColor);

					LinearLayout ll = new LinearLayout(parentContext, null);
					ll.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							target.setText(text.getText());
							try {
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
					ll.addView(text);
					ll.setBackgroundResource(R.drawable.record_bg);
					panel.addView(ll);
				}
			}
		};

		// A strike of "0" (the button's initial text) is sent as "-1", the same value the expiry
		// listener sends for non-positive strikes.
		if (strike.equals("0"))
			strike = "-1";
		String dataName = "GetStockOptionStrikePriceList";
		OrderStatusTask task = new OrderStatusTask(dataName, this, handler, true, exchange, cmId, type, expiry, strike);
		currentTask = task;
		task.execute(0);
	}

	/**
	 * Final step of the watch-list flow; needs selectedPrice and selectedWatchListName set by the
	 * earlier steps and the dialog.
	 */
	private void addToWatchList() {
		try {
			Handler addHandler = new Handler() {
				public void handleMessage(Message msg) {
					showAddWatchListResult();
				}
			};

			String dataName = "AddToStockOptionWatchList";
			Activity activity = getParent();
			OrderStatusTask task = new OrderStatusTask(dataName, activity, addHandler, true, selectedPrice.contractCode, selectedWatchListName);
			currentTask = task;
			task.execute(0);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies the resolved contract plus the screen's current selections into a new ContractInfo
	 * and opens the trade tab with it. An empty contract stops here after the check shows its
	 * message.
	 */
	private void openTradeScreen() {
		ContractInfo pd = (ContractInfo) currentTask.result;
		if (!AppUtils.checkContractNotEmpty(pd, parentContext))
			return;

		ContractInfo p = new ContractInfo();
		p.code = p.contractCode = pd.contractCode;
		p.detail = pd.detail;
		p.name = p.code;
		p.contractType = contractType;
		p.exchange = exchangeSpinner.getSelectedItem().toString();
		// The expiry is passed as its PaddedCode, and the strike, expiry and underlying lists are
		// handed over so the trade screen can offer the same choices.
		p.paddedCode = (PaddedCode) expiryDates.get(expiryLabels.indexOf(expirySpinner.getSelectedItem().toString()));
		p.strike = strikeButton.getText().toString();
		// Lot size is fixed at 1 for contracts opened from this screen.
		p.lotSize = 1;
		p.underlyingCode = (String) underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString()));
		p.strikePrices = strikePrices;
		p.expiryLabels = expiryLabels;
		p.expiryDates = expiryDates;
		p.price = pd.price;

		// The contract is published both in global state and as the "PRICEOBJECT" parcelable
		// extra. The parent must be a TabGroupActivity for the cast that launches the trade tab.
		AppGlobals.AppState.priceData = p;
		Bundle bundle = new Bundle();
		bundle.putParcelable("PRICEOBJECT", p);
		Activity parent = getParent();
		int counter = AppGlobals.counter;
		Intent intent = new Intent(parent, TradeStockOptionPMPOMDLiteActivity.class);
		intent.putExtras(bundle);
		((TabGroupActivity) getParent()).launchTab(AppConstants.ScreenNames.trade, intent);

	}

	/**
	 * Offers SEHK as the single exchange; its selection listener then triggers the underlying
	 * request.
	 */
	private void loadExchanges() {
		ArrayList list = new ArrayList();
		list.add("SEHK");
		for (Object item : list) {
			String exchange = (String) item;
			exchanges.add(exchange);
		}
		Spinner exchangeSpinner = (Spinner) findViewById(R.id.cboExchange);
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, exchanges);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		exchangeSpinner.setAdapter(adapter);
	}

	/**
	 * Replaces the expiry list with the task result and tries to keep the previously chosen expiry
	 * selected.
	 */
	private void loadExpiryDates() {
		try {
			PaddedCode lastDate = null;
			// The old selection must be read before expiryDates is replaced, because its label
			// index maps into the old list.
			if (expiryDates.size() > 0) {
				lastDate = (PaddedCode) expiryDates.get(expiryLabels.indexOf(expirySpinner.getSelectedItem().toString()));
			}
			expiryDates = (ArrayList) currentTask.result;
			expiryLabels.clear();

			for (Object o : expiryDates) {
				PaddedCode p = (PaddedCode) o;
				if (p.tertiary == null) {
					// Labels are secondary/primaryTail, prefixed with tertiary when that is
					// present.
					expiryLabels.add(p.secondary + "/" + p.primaryTail);
				} else {
					expiryLabels.add(p.tertiary + "/" + p.secondary + "/" + p.primaryTail);
				}
			}

			Spinner specificationSpinner = (Spinner) findViewById(R.id.cboExpiry);
			ArrayAdapter a = new ArrayAdapter(this, android.R.layout.simple_spinner_item, expiryLabels);
			a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			specificationSpinner.setAdapter(a);

			if (lastDate == null)
				return;
			// Finds the entry equal to the old one on every present part. An entry without
			// tertiary matches only an old date that also lacks tertiary. The first match is
			// selected and the method returns.
			Integer counter = 0;
			for (Object z : expiryDates) {
				PaddedCode q = (PaddedCode) z;
				if (q.tertiary != null) {
					if (q.tertiary.equals(lastDate.tertiary)) {
						if (q.secondary.equals(lastDate.secondary)) {
							if (q.primaryTail.equals(lastDate.primaryTail)) {
								specificationSpinner.setSelection(counter);
								return;
							}
						}
					}
				}
				else {
					if (lastDate.tertiary == null && q.secondary.equals(lastDate.secondary)) {
						if (q.primaryTail.equals(lastDate.primaryTail)) {
							specificationSpinner.setSelection(counter);
							return;
						}
					}
				}
				counter = counter + 1;
			}
			// Reached only when the old expiry is missing from the new list; the message names the
			// missing date in the same label format.
			if (lastDate.tertiary == null)
				AppUtils.showMessageDialog(getString(R.string.noExpiryDate) + lastDate.secondary + "/" + lastDate.primaryTail, parentContext);
			else
				AppUtils.showMessageDialog(getString(R.string.noExpiryDate) + lastDate.tertiary + "/" + lastDate.secondary + "/" + lastDate.primaryTail, parentContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the screen, binds the views and wires the request chain through spinner listeners. It
	 * also sets up the strike dialog, the watch-list button and the trade button.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contractType = "C";
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.searchQuote;

		// Views are inflated with the parent context because this activity is hosted inside a tab
		// group parent.
		parentContext = getParent();
		LayoutInflater factory = LayoutInflater.from(parentContext);
		final View searchQuoteView = factory.inflate(R.layout.search_stock_option, null);
		setContentView(searchQuoteView);

		underlyingSpinner = (Spinner) findViewById(R.id.cboUnderlying);
		expirySpinner = (Spinner) findViewById(R.id.cboExpiry);
		exchangeSpinner = (Spinner) findViewById(R.id.cboExchange);
		contractTypeSpinner = (Spinner) findViewById(R.id.contractTypeSp);
		strikeButton = (Button) findViewById(R.id.strike);
		// "0" marks that no strike has been chosen yet; strike requests send it as "-1".
		strikeButton.setText("0");

		// Contract Type
		contractTypeSpinner = (Spinner) findViewById(R.id.contractTypeSp);
		ArrayList contractTypes = new ArrayList(Arrays.asList(getResources().getString(R.string.trade_call), getResources().getString(R.string.trade_put)));
		final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, contractTypes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		contractTypeSpinner.setAdapter(adapter);

		contractTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View view, int pos, long id) {
				// Position 0 is call and 1 is put, matching the order of the adapter list.
				// Changing it reloads expiries only once a real underlying is selected.
				if (pos == 0) {
					contractType = "C";
					((LinearLayout) findViewById(R.id.strike_panel)).setVisibility(View.VISIBLE);
				}
				else if (pos == 1) {
					contractType = "P";
					((LinearLayout) findViewById(R.id.strike_panel)).setVisibility(View.VISIBLE);
				}

				if (underlyingSpinner.getSelectedItemPosition() != 0) {
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							loadExpiryDates();
						}
					};
					String action = "GetStockOptionExpiryDateList";
					currentTask = new OrderStatusTask(action, (Activity) parentContext, handler, true, exchangeSpinner.getSelectedItem().toString(),
							underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString())), contractType);
					currentTask.execute(0);
				}
			};

			public void onNothingSelected(AdapterView parent) {
			};
		});

		loadExchanges();
		// Each exchange selection reloads the underlying list for that exchange.
		exchangeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View view, int pos, long id) {
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						loadUnderlyings();
					}
				};
				String action = "GetStockOptionCommodityList";
				currentTask = new OrderStatusTask(action, (Activity) parentContext, handler, true, exchangeSpinner.getSelectedItem().toString());
				currentTask.execute(0);
			}

			public void onNothingSelected(AdapterView parent) {
			};
		});

		// The placeholder keeps the underlying spinner non-empty and at position 0 until the first
		// list arrives.
		underlyingNames.add(AppConstants.pleaseSelectText);
		ArrayAdapter underlyingAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, underlyingNames);
		underlyingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		underlyingSpinner.setAdapter(underlyingAdapter);
		underlyingSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View view, int pos, long id) {
				// Position 0 is the placeholder, so only a real underlying requests expiry dates.
				if (pos != 0) {
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							loadExpiryDates();
						}
					};
					String action = "GetStockOptionExpiryDateList";
					currentTask = new OrderStatusTask(action, (Activity) parentContext, handler, true, exchangeSpinner.getSelectedItem().toString(),
							underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString())), contractType);
					currentTask.execute(0);
				}
			};

			public void onNothingSelected(AdapterView parent) {
			};
		});

		ArrayAdapter expiryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, expiryLabels);
		expiryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		expirySpinner.setAdapter(expiryAdapter);
		expirySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			// Each expiry selection refetches strikes around the current strike text; anything
			// that is not a positive number is sent as "-1".
			public void onItemSelected(AdapterView parent, View view, int pos, long id) {
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						selectMiddleStrike();
					}
				};
				String dataType = "GetStockOptionStrikePriceList";
				String strike = strikeButton.getText().toString();
				if (!AppUtils.isPositiveNumber(strike))
					strike = "-1";
				currentTask = new OrderStatusTask(dataType, (Activity) parentContext, handler, true, exchangeSpinner.getSelectedItem().toString(),
						underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString())), contractType,
						expiryDates.get(expiryLabels.indexOf(expirySpinner.getSelectedItem().toString())), strike);
				currentTask.execute(0);
			};

			public void onNothingSelected(AdapterView parent) {
			};
		});
		expirySpinner.setSelection(0);

		strikeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog is not opened while the strike text is empty.
				if (strikeButton.getText().equals(""))
					return;

				final Dialog dialog = new Dialog(getParent());
				dialog.getWindow();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.strike_selection_dialog);
				LinearLayout pl = (LinearLayout) dialog.findViewById(R.id.centerStrikePanel);
				// The center strike panel is hidden and the text field is prefilled with the
				// current strike.
				pl.setVisibility(View.GONE);
				strikeText = (TextView) dialog.findViewById(R.id.txtStrike);
				strikeText.setText(strikeButton.getText());
				strikeText.setOnEditorActionListener(new OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Done or Next on the keyboard hides it and refetches strikes around the
						// typed value, provided an expiry is selected.
						if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(strikeText.getWindowToken(), 0);
							if (expirySpinner.getSelectedItem() != null)
							fetchStrikePriceList(dialog, strikeButton, exchangeSpinner.getSelectedItem().toString(),
									(String) underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString())),
									contractType, (PaddedCode) expiryDates.get(expiryLabels.indexOf(expirySpinner.getSelectedItem().toString())),
									strikeText.getText().toString());

							return true;
						}
						return false;
					}
				});
				fillStrikePanel(dialog, strikeButton);
				Button refreshBtn = (Button) dialog.findViewById(R.id.refresh);
				refreshBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (expirySpinner.getSelectedItem() == null)
							return;
						fetchStrikePriceList(dialog, strikeButton, exchangeSpinner.getSelectedItem().toString(),
								(String) underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString())),
								contractType, (PaddedCode) expiryDates.get(expiryLabels.indexOf(expirySpinner.getSelectedItem().toString())),
								strikeText.getText().toString());
					}
				});
				dialog.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface currentDialog) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(strikeText.getWindowToken(), 0);
						try {
							currentDialog.dismiss();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				// Once shown, the dialog scrolls so the current strike's row, less two rows, is at
				// the top.
				dialog.setOnShowListener(new OnShowListener() {
					public void onShow(DialogInterface shownDialog) {
						LinearLayout panel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
						LinearLayout view = (LinearLayout) panel.getChildAt(getStrikeIndex());
						if (view == null)
							return;
						int y = view.getTop();
						ScrollView sv = (ScrollView) dialog.findViewById(R.id.scrollView);
						sv.scrollTo(0, y);
					}
				});
				dialog.show();
			}
		});

		Resources r = getResources();
		widthLarge = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
		widthMedium = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, r.getDisplayMetrics());
		widthSmall = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
		// Parses the color resource's string from index 3 as hex and subtracts 0x1000000. For a
		// six-digit value v this gives the same int as the opaque ARGB color 0xFF000000 | v; for
		// example, v = 0x123456 gives 0xFF123456.
		recordFontColor = Integer.parseInt(getString(R.color.record_font_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1;

		addWatchListButton = (Button) findViewById(R.id.btnAddToWatachList);
		addWatchListButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Disabled until the watch-list chain ends, so repeated taps do not start parallel
				// requests.
				addWatchListButton.setEnabled(false);
				fetchContractForWatchList(v);
			}
		});

		Button tradeButton = (Button) findViewById(R.id.btnGoToTrade);
		tradeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fetchContractForTrade(v);
			}
		});

	}

	/**
	 * The task result is read as a Boolean: true shows the success message and false the failure
	 * message.
	 */
	public void showAddWatchListResult() {
		if ((Boolean) currentTask.result) {
			AppUtils.showMessageDialog(getString(R.string.AddWatchListSuccess), getParent());
		} else {
			AppUtils.showMessageDialog(getString(R.string.AddWatchListFail), getParent());
		}
	}

	/**
	 * Lists the watch lists from global state for choosing where to add selectedPrice. The dialog
	 * cannot be cancelled, so only OK or Cancel closes it, and both re-enable the add button.
	 */
	public void showWatchListDialog() {
		final Dialog dialog = new Dialog(parentContext);
		dialog.setTitle(parentContext.getString(R.string.watchListSelectionTitle));
		dialog.setContentView(R.layout.watch_list_selection);
		final LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
		dialog.setCancelable(false);
		boolean first = true;
		for (Object stockOptionWatchList : AppGlobals.AppState.orderHistory) {
			final WatchList watchList = (WatchList) stockOptionWatchList;
			// Watch lists already holding more than 20 contracts are not offered; a null contract
			// list counts as room.
			if (watchList.contracts == null || watchList.contracts.size() <= 20) {
				final TextView text = new TextView(parentContext, null);
				text.setId(R.id.watchlist);
				text.setText(watchList.name);
				text.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				text.setGravity(Gravity.CENTER);
				text.setTextSize(30);
				// The first offered list is highlighted in yellow and preselected. If none
				// qualify, selectedWatchListName keeps its earlier value.
				if (first) {
					text.setTextColor(Color.YELLOW);
					first = false;
					selectedWatchListName = watchList.id;
				}
				else {
					text.setTextColor(recordFontColor);
				}

				LinearLayout ll = new LinearLayout(parentContext, null);
				ll.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Tapping a row selects it, resets every row to the normal color and
						// highlights only the tapped one.
						selectedWatchListName = watchList.id;
						int cnt = selectionPanel.getChildCount();
						for (int i = 0; i < cnt; i++) {
							TextView t = (TextView) selectionPanel.getChildAt(i).findViewById(R.id.watchlist);
							t.setTextColor(recordFontColor);
						}
						text.setTextColor(Color.YELLOW);
					}
				});

				ll.addView(text);
				ll.setBackgroundResource(R.drawable.record_bg);
				selectionPanel.addView(ll);
			}
		}

		Button ok = (Button) dialog.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				addWatchListButton.setEnabled(true);
				addToWatchList();
				try {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				addWatchListButton.setEnabled(true);
				try {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		dialog.show();
	}
}
