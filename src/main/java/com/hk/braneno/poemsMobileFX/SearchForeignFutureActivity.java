/*
 * Drives a cascading search screen for foreign futures and options contracts. Picking a category
 * loads its underlyings; picking an underlying loads which contract types exist and then its
 * expiries; picking an expiry loads strike prices. Each level first asks poemsDatabase whether its
 * cached rows are current. If they are, it reads them; if not, it runs an OrderStatusTask, writes
 * the fetched rows into an SQLite cache table, and fills the next spinner. All requests share the
 * one task field, and every handler reads task.result from that field. Two actions end the search:
 * both resolve a contract code, then either add it to a chosen watch list or open the trade tab.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.BaseActivity2;
import unnamed.CategoryItem;
import unnamed.CommodityItem;
import unnamed.ContractInfo;
import unnamed.ContractTypeFlags;
import unnamed.ForeignWatchlistEntry;
import unnamed.OrderStatusTask;
import unnamed.PaddedCode;
import unnamed.PoemsDatabase;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

/**
 * Spinner entries map to codes by position: a selected display text is looked up with indexOf in
 * its display list, and that index is read from the matching code list.
 */
public class SearchForeignFutureActivity extends BaseActivity2{

	/**
	 * Contract returned by the contract-code lookup in onAddWatchListClicked;
	 * addSelectedToWatchList sends its contractCode.
	 */
	public ContractInfo priceData;
	public PoemsDatabase poemsDatabase;
	public SQLiteDatabase db;
	public ArrayList<CategoryItem> lstCategories;
	public ArrayList<CommodityItem> lstCommodities;
	/**
	 * The request in flight. Each new request overwrites it, so a handler's result is only right
	 * while this field still holds the task that posted to that handler.
	 */
	public OrderStatusTask task;
	public float default_height;
	public float row_height;
	public float cell_heght;
	/**
	 * Opaque ARGB colour for list rows, derived in onCreate.
	 */
	public int font_color;
	public Context context;
	public Spinner cboUnderLying;
	public Spinner cboExpiryDate;
	public Spinner cboCategory;
	/**
	 * After the strike dialog has opened, holds that dialog's edit box; fillStrike uses a local
	 * view with the same name instead.
	 */
	public TextView txtStrike;
	public Button btnStrike;
	/**
	 * Holds the chosen list's id, not its display name; null means no list qualified, and then OK
	 * sends nothing.
	 */
	public String watchListName;
	public Button btnAddtoWatchList;
	public RadioGroup radioGroup;
	/**
	 * Says which of futures, call and put exist for the selected underlying; the radio listener
	 * and refreshExpiryDates fall back to futures when the chosen type is missing.
	 */
	public ContractTypeFlags tfFlag;
	public final String lmeModule = "LME";
	/**
	 * Display names and category codes run in parallel, each with the please-select placeholder at
	 * index 0.
	 */
	public ArrayList<String> lstcategory = new ArrayList<String>();
	public ArrayList<String> lstCategoryCode = new ArrayList<String>();
	/**
	 * lstUnderlying, lstUnderlyingCode and lstExchange are parallel: index i in each describes the
	 * same commodity, and index 0 is the placeholder.
	 */
	public ArrayList<String> lstUnderlying = new ArrayList<String>();
	public ArrayList<String> lstUnderlyingCode = new ArrayList<String>();
	public ArrayList<String> lstExchange = new ArrayList<String>();
	/**
	 * Exchange code of the selected underlying; when it equals "LME" the expiry spinner shows the
	 * single "3M" entry.
	 */
	public String strModule = "";
	/**
	 * lstExpiryText is the spinner text and lstExpiry the expiries behind it, matched by index;
	 * for LME the one "3M" entry maps to lstExpiry's first item.
	 */
	public ArrayList<String> lstExpiryText = new ArrayList<String>();
	public ArrayList<String> lstStrike = new ArrayList<String>();
	public ArrayList<PaddedCode> lstExpiry = new ArrayList<PaddedCode>();
	/**
	 * "F" for futures, "C" for call, "P" for put; sent with every expiry, strike and contract-code
	 * request.
	 */
	public String secType;
	/**
	 * Expiry that was selected before the expiry lists were reloaded, so fillExpiryText can
	 * reselect the same month after a contract-type change.
	 */
	public PaddedCode defaultExpiry;
	
	public SearchForeignFutureActivity() {
		secType = "F";
		defaultExpiry = null;
	}
	
	/**
	 * Appends to lstExpiryText without clearing it, so callers clear it first, then bind a fresh
	 * adapter and try to restore defaultExpiry.
	 */
	private void fillExpiryText() {
		try {
			// For LME there is one "3M" entry whatever lstExpiry holds; other exchanges get one
			// "month/year" entry per expiry.
			if (strModule.equals("LME")) {
				lstExpiryText.add("3M");
			} else {
				for (PaddedCode item : lstExpiry) {
					lstExpiryText.add(item.expiryMonth+"/"+item.expiryYear);
				}
			}

			// A new adapter is bound on each reload, so the spinner shows the rebuilt list.
			Spinner cboExpiryText = (Spinner) findViewById(R.id.cboExpiry);
			ArrayAdapter<String> altlst = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, lstExpiryText);
			altlst
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cboExpiryText.setAdapter(altlst);
			int i=0;
			// Matching uses expiryMonth and yearLabel, while the text shows expiryYear. The return
			// on a match means the noExpiryDate message at the end appears only when no expiry
			// matches.
			if (defaultExpiry != null && !strModule.equals("LME")) {
				for (PaddedCode item : lstExpiry) {
					if (item.expiryMonth.equals(defaultExpiry.expiryMonth) && item.yearLabel.equals(defaultExpiry.yearLabel)) {
						cboExpiryText.setSelection(i);
						return;
					}
					i++;
				}
				AppUtils.showMessageDialog(getString(R.string.noExpiryDate) + defaultExpiry.expiryMonth+"/"+defaultExpiry.yearLabel, context);
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs after lstStrike has been reloaded, and picks a default strike when the current text is
	 * not usable.
	 */
	private void fillStrike() {
		try {

			// R.id.strike is the same view as btnStrike, so this sets the text of the strike
			// button on the search screen.
			final TextView txtStrike = (TextView) findViewById(R.id.strike);

			// Strike Price
			if (lstStrike == null) {
				// A null result becomes an empty list, and the strike text stays as it was.
				lstStrike = new ArrayList<String>();
			} else {
				int size = lstStrike.size();

				if (size == 0) {
					txtStrike.setText("");
					lstStrike.clear();
					return;
				}

				int intMedium = 0;
				
				// Picks the middle strike as a zero-based index: size 4 gives 4/2-1 = 1 (the
				// second item), and size 5 gives (5+1)/2-1 = 2 (the exact middle).
				if(size%2==0){
					intMedium = size/2;
				}else{
					intMedium = (size+1)/2;
				}

				intMedium--;
				
				//If the current strike is not a positive number or is not in lstStrike, default to the middle strike
				if(!(AppUtils.isDouble(txtStrike.getText().toString()) && AppUtils.isPositiveNumber(txtStrike.getText().toString())) || !lstStrike.contains(btnStrike.getText().toString())){
					txtStrike.setText(lstStrike.get(intMedium));
				}				
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Row to scroll to: two rows above the selected strike
	private int getStrikeIndex()
	{
		// A strike missing from the list gives indexOf -1, which is returned as is; getChildAt(-1)
		// then gives null and the scroll in onShow is skipped. Indexes 0 and 1 return unchanged,
		// and 5 returns 3.
		int index = lstStrike.indexOf(btnStrike.getText().toString());
		
		if(index<2){
			return index;
		}else{
			return index-2;
		}
	}

	/**
	 * Builds one tappable row per item already in lstStrike. It does not clear the panel first, so
	 * it is meant for a freshly inflated dialog.
	 */
	private void fillStrikeSelection(final Dialog dialog, final TextView strikeSelectionButton) {

		// Create the layout
		final LinearLayout selectionPanel = (LinearLayout) dialog
				.findViewById(R.id.SelectionPanel);

		// Prepare the selection list
		for (String str : lstStrike) {
			// Create an label from the current item
			final TextView label = new TextView(context, null);
			// The label is final so the row's click listener can read its text; tapping a row
			// copies that text to the strike button and closes the dialog.
			label.setText(str);
			label.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			label.setGravity(Gravity.CENTER);
			label.setTextSize(30);
			label.setTextColor(font_color);
			// Create a clickable layout from the label
			LinearLayout subRecord = new LinearLayout(context, null);
			subRecord.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					strikeSelectionButton.setText(label.getText()
							.toString());
					// Close the dialog if it is visible
					try {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			});
			subRecord.addView(label);
			subRecord.setBackgroundResource(R.drawable.record_bg);
			// Add the layout to its parent layout container
			selectionPanel.addView(subRecord);

		}
	}

	/**
	 * Fetches strikes centred on the typed value through WebServiceActivity, waiting for the
	 * result in the calling listener, and replaces lstStrike with it. That list also feeds
	 * getStrikeIndex and openTradeScreen. Unlike the expiry listener, it writes nothing to
	 * FFStrikePrice.
	 */
	private void fillStrikeDialog(final Dialog dialog, final TextView btn, String exchangeCode,
			String commodityCode, String contractType, PaddedCode expiry,
			String centerStrike) {
		
		WebServiceActivity wsa = new WebServiceActivity();
		// A centre of "0" is sent as "-1", the same value the expiry listener sends when the
		// strike text is not a positive number.
		lstStrike = wsa.GetForeignFutureStrikePriceList(context, exchangeCode, commodityCode, contractType, expiry,centerStrike.equals("0")?"-1":centerStrike);

		// Create the layout
		final LinearLayout selectionPanel = (LinearLayout) dialog
				.findViewById(R.id.SelectionPanel);

		// Old rows are removed before the new list is drawn, so repeated refreshes do not stack.
		selectionPanel.removeAllViews();
		for (String str : lstStrike) {
			// Create an label from the current item
			final TextView label = new TextView(context, null);
			label.setText(str);
			label.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			label.setGravity(Gravity.CENTER);
			label.setTextSize(30);
			label.setTextColor(font_color);
			// Create a clickable layout from the label
			LinearLayout subRecord = new LinearLayout(context, null);
			subRecord.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btn.setText(label.getText());
					// Close the dialog if it is visible
					try {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			});
			subRecord.addView(label);
			subRecord.setBackgroundResource(R.drawable.record_bg);
			// Add the layout to its parent layout container
			selectionPanel.addView(subRecord);
		}
	}

	public void onAddWatchListResult()
	{
		// The AddToForeignFutureWatchList result is read as a Boolean; the message is shown on the
		// parent activity.
		if((Boolean)task.result)
		{
			AppUtils.showMessageDialog(getString(R.string.AddWatchListSuccess),getParent());
		}else{
			AppUtils.showMessageDialog(getString(R.string.AddWatchListFail), getParent());
		}
	}
	
	/**
	 * Lists the watch lists from AppGlobals.AppState.favoriteList and adds the contract to the
	 * chosen one when OK is pressed.
	 */
	public void showWatchListDialog()
	{
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(context.getString(R.string.watchListSelectionTitle));
		dialog.setContentView(R.layout.watch_list_selection);

		final LinearLayout selectionPanel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);

		int i = 0;

		// The dialog cannot be cancelled, so OK and Cancel are the only ways out, and both
		// re-enable btnAddtoWatchList.
		dialog.setCancelable(false);
		// Reset so a choice from an earlier dialog is not reused.
		watchListName = null;
		
		if(AppGlobals.refreshMode==2){
			for (final ForeignWatchlistEntry entry : AppGlobals.AppState.favoriteList) {
			
				// In refresh mode 2, lists with no futureItems are shown. In other modes they are
				// skipped. Both modes skip lists that already hold more than 20 items.
				if(entry.futureItems != null &&  entry.futureItems.size()>20){
					continue;
				}
				// Create an label from the current item
				final TextView label = new TextView(context, null);
				// Every label has the id R.id.watchlist, so the click handler can find the label
				// inside each row to recolour it.
				label.setId(R.id.watchlist);
				label.setText(entry.name);
				label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				label.setGravity(Gravity.CENTER);
				label.setTextSize(30);
		
				// The first list shown is highlighted and preselected, so OK adds to it without a
				// tap. If no list qualifies, watchListName stays null and OK sends nothing.
				if (i++ == 0) {
					label.setTextColor(Color.YELLOW);
					this.watchListName = entry.id;
				} else {
					label.setTextColor(font_color);
				}
		
				// Create a clickable layout from the label
				LinearLayout subRecord = new LinearLayout(context, null);
				subRecord.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						watchListName = entry.id;
		
						// Resets every row to the normal colour, then highlights the tapped one,
						// so only one row is yellow at a time.
						for (int i = 0; i < selectionPanel.getChildCount(); i++) {
							TextView titleView = (TextView) selectionPanel.getChildAt(
									i).findViewById(R.id.watchlist);
		
							titleView.setTextColor(font_color);
						}
		
						label.setTextColor(Color.YELLOW);
					}
				});
				subRecord.addView(label);
				subRecord.setBackgroundResource(R.drawable.record_bg);
				// Add the layout to its parent layout container
				selectionPanel.addView(subRecord);				
			}
		}else{
			for (final ForeignWatchlistEntry entry : AppGlobals.AppState.favoriteList) {
				// Unlike refresh mode 2, this branch also skips entries whose futureItems is null.
				if(entry.futureItems == null ||  entry.futureItems.size()>20){
					continue;
				}
				
				// Create an label from the current item
				final TextView label = new TextView(context, null);
				label.setId(R.id.watchlist);
				label.setText(entry.name);
				label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				label.setGravity(Gravity.CENTER);
				label.setTextSize(30);
		
				if (i++ == 0) {
					label.setTextColor(Color.YELLOW);
					this.watchListName = entry.id;
				} else {
					label.setTextColor(font_color);
				}
		
				// Create a clickable layout from the label
				LinearLayout subRecord = new LinearLayout(context, null);
				subRecord.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						watchListName = entry.id;
		
						for (int i = 0; i < selectionPanel.getChildCount(); i++) {
							TextView titleView = (TextView) selectionPanel.getChildAt(
									i).findViewById(R.id.watchlist);
		
							titleView.setTextColor(font_color);
						}
		
						label.setTextColor(Color.YELLOW);
					}
				});
				subRecord.addView(label);
				subRecord.setBackgroundResource(R.drawable.record_bg);
				// Add the layout to its parent layout container
				selectionPanel.addView(subRecord);
				
			}
		}

		Button ok_btn = (Button)dialog.findViewById(R.id.btn_ok);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-enables the add button before the request starts, so a slow add does not
				// block a second attempt.
				btnAddtoWatchList.setEnabled(true);
				if (watchListName != null) {
					addSelectedToWatchList();
				}
				
				try {
					// Close the dialog if it is visible
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}				
			}
		});
		
		Button cancel_btn = (Button)dialog.findViewById(R.id.btn_cancel);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnAddtoWatchList.setEnabled(true);
			
				try {
					// Close the dialog if it is visible
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		dialog.show();
	}
	
	/**
	 * Appends to lstcategory and lstCategoryCode without clearing them, so it runs once per
	 * screen, from either the cached or the fetched path in onCreate.
	 */
	public final void fillCategory() {
		try {
			lstCategoryCode.add(AppConstants.pleaseSelectText);
			lstcategory.add(AppConstants.pleaseSelectText);

			// An empty list shows a message, but the spinner is still bound with only the
			// placeholder.
			if(lstCategories.size()==0){
				AppUtils.showMessageDialog(getString(R.string.cannot_get_data), context);
			}
			
			for (CategoryItem entry : this.lstCategories) {
				this.lstCategoryCode.add(entry.categoryCode);
				// EN uses the English name, GB the GB name, and any other version code the ZH
				// name.
				if ("EN".equals(AppGlobals.AppState.versionCode)) {
					this.lstcategory.add(entry.nameEn);
				} else if ("GB".equals(AppGlobals.AppState.versionCode)) {
					this.lstcategory.add(entry.nameGb);
				} else {
					this.lstcategory.add(entry.nameZh);
				}
			}
			
			Spinner cboCategory = (Spinner) findViewById(R.id.cboCategory);

			ArrayAdapter<String> altlst = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, lstcategory);
			altlst.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cboCategory.setAdapter(altlst);		
					
		} catch (Exception ex) {
			// Any exception, including a null lstCategories, is caught here and reported with the
			// same cannot-get-data message.
			ex.printStackTrace();
			AppUtils.showMessageDialog(getString(R.string.cannot_get_data), context);
		}
		
	}

	/**
	 * Rebuilds the three parallel underlying lists from lstCommodities, which must not be null,
	 * and empties the expiry spinner.
	 */
	private void fillUnderlying() {

		// Each list is cleared and given its placeholder again, so index i keeps pointing at the
		// same commodity in all three.
		lstUnderlying.clear();
		lstUnderlying.add(AppConstants.pleaseSelectText);
		lstUnderlyingCode.clear();
		lstUnderlyingCode.add(AppConstants.pleaseSelectText);
		lstExchange.clear();
		lstExchange.add(AppConstants.pleaseSelectText);

		if(lstCommodities.size()==0){
			AppUtils.showMessageDialog(getString(R.string.cannot_get_data), context);
		}
		
		for (CommodityItem commodity : lstCommodities) {
			
			lstUnderlyingCode.add(commodity.commodityCode);
			lstExchange.add(commodity.exchange);
			
			// The spinner text carries the exchange, for example name "Gold" on exchange "X" shows
			// as "Gold (X)". Unknown version codes fall back to English here.
			if (AppGlobals.AppState.versionCode.equals("EN")) {
				lstUnderlying.add(commodity.nameEn + " (" + commodity.exchange + ")");
			} else if (AppGlobals.AppState.versionCode.equals("ZH")) {
				lstUnderlying.add(commodity.nameZh + " (" + commodity.exchange + ")");
			} else if (AppGlobals.AppState.versionCode.equals("GB")) {
				lstUnderlying.add(commodity.nameGb + " (" + commodity.exchange + ")");
			} else {
				lstUnderlying.add(commodity.nameEn + " (" + commodity.exchange + ")");
			}
		}

		Spinner cboUnderLying = (Spinner) findViewById(R.id.cboUnderlying);

		ArrayAdapter<String> altlst = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lstUnderlying);
		altlst.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboUnderLying.setAdapter(altlst);

		
		// Expiries from a previous underlying are dropped from the spinner. lstExpiry itself is
		// left as is until the next expiry load.
		lstExpiryText.clear();

		ArrayAdapter<String> altlstExpairyDate = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lstExpiryText);

		altlstExpairyDate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboExpiryDate.setAdapter(altlstExpairyDate);

	}
	
	/**
	 * Runs every check and clears the flag on any failure. Category and underlying must be past
	 * the placeholder, an expiry must be selected, and the strike must parse as a number only
	 * while the strike panel is shown.
	 */
	public final boolean isValid(){
		boolean isValid = true;
		
		if(cboCategory.getSelectedItemPosition()==0){
			isValid = isValid && false;
		}
		if(cboExpiryDate.getSelectedItem()==null){
			isValid = isValid && false;
		}
		
		if(cboUnderLying.getSelectedItemPosition()==0){
			isValid = isValid && false;
		}
		
		if(((LinearLayout) findViewById(R.id.strike_panel)).isShown()){
			if(!AppUtils.isDouble(btnStrike.getText().toString()))
				isValid = isValid && false;
		}
		
		// All failures share one centred long toast asking the user to fill in the criteria.
		if(!isValid){
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
			
			// set a message
			TextView text = (TextView) layout.findViewById(R.id.toast_text);
			text.setText(getString(R.string.fill_criteria));
			
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}
		
		return isValid;
	}

	/**
	 * Handler step for Go to Trade: task.result is the ContractInfo from
	 * GetForeignFutureContractCode.
	 */
	private void openTradeScreen() {
		if (!AppUtils.checkContractNotEmpty((ContractInfo) this.task.result, context)){
			return;
		}

		final ContractInfo priceInfo = new ContractInfo();
		
		// Combines the contract code from the server with the criteria on screen, mapping each
		// spinner text back to its code through the parallel lists.
		priceInfo.code = ((ContractInfo) this.task.result).contractCode;
		priceInfo.contractType = this.secType;
		priceInfo.categoryCode = this.lstCategoryCode.get(this.lstcategory.indexOf(cboCategory.getSelectedItem().toString()));
		priceInfo.expiry = this.lstExpiry.get(this.lstExpiryText.indexOf(cboExpiryDate.getSelectedItem().toString()));
		priceInfo.strikePrice = btnStrike.getText().toString();
		priceInfo.quantity = 1;
		priceInfo.commodityCode = this.lstUnderlyingCode.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString()));
		// These are the activity's own list objects, not copies, so in-place changes made here
		// later, such as lstExpiryText.clear(), show through priceInfo.
		priceInfo.strikeList = this.lstStrike;
		priceInfo.expiryTextList = this.lstExpiryText;
		priceInfo.expiryList = this.lstExpiry;
		
		// The contract is kept both in AppGlobals and as the parcel extra "PRICEOBJECT" of the
		// intent.
		AppGlobals.AppState.priceData = priceInfo;
		
		Bundle extras = new Bundle();
		extras.putParcelable("PRICEOBJECT", priceInfo);
		
		Activity act = getParent();

		int idx = AppGlobals.pageIndex;
		
		Intent intent = new Intent(act,TradeForeignFuturePMPActivity.class);							
		intent.putExtras(extras);
		// The trade screen opens as a tab in the parent TabGroupActivity, not as a separate
		// activity.
		TabGroupActivity activityGroup = (TabGroupActivity) getParent();
		activityGroup.launchTab(AppConstants.ScreenNames.trade, intent);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.secType = "F"; 
		tfFlag = new ContractTypeFlags();

		// Sets the global current screen name to the search-portfolio screen.
		AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.searchPortfolio;

		// The parent activity is the context for the layout, dialogs and tasks, so they belong to
		// the tab host.
		context = this.getParent();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.search_foreign_future, null);
		
		setContentView(view);

		// db is used by the handlers to write fetched rows into the FF cache tables.
		poemsDatabase = AppGlobals.apiClient;
		db = poemsDatabase.getDatabase();

		cboUnderLying = (Spinner) findViewById(R.id.cboUnderlying);
		cboExpiryDate = (Spinner) findViewById(R.id.cboExpiry);
		cboCategory = (Spinner) findViewById(R.id.cboCategory);
		btnStrike = (Button) findViewById(R.id.strike);
		// Starts at "0". fillStrike replaces any text that fails its positive-number check or is
		// missing from lstStrike with the middle strike.
		btnStrike.setText("0");

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// Switches secType and shows the strike panel only for call or put. If the chosen type is
		// missing in tfFlag, it checks rdFuture and shows a message instead.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						
						if (arg1 == R.id.rdFuture) {
							secType = "F";
							((LinearLayout) findViewById(R.id.strike_panel))
									.setVisibility(View.INVISIBLE);
						} else if (arg1 == R.id.rdCall) {
							if(tfFlag.hasCall){
								secType = "C";
								((LinearLayout) findViewById(R.id.strike_panel))
										.setVisibility(View.VISIBLE);
							}else{
								// Checking rdFuture changes the group's checked button, which
								// fires this listener again with rdFuture's id.
								secType = "F";
								((RadioButton) findViewById(R.id.rdFuture))
										.setChecked(true);
								((LinearLayout) findViewById(R.id.strike_panel))
										.setVisibility(View.INVISIBLE);
								AppUtils.showMessageDialog(getString(R.string.no_call_msg), context);
							}
						} else if (arg1 == R.id.rdPut) {
							if(tfFlag.hasPut){
								secType = "P";
								((LinearLayout) findViewById(R.id.strike_panel))
										.setVisibility(View.VISIBLE);
							}else{
								secType = "F";
								((RadioButton) findViewById(R.id.rdFuture))
										.setChecked(true);
								((LinearLayout) findViewById(R.id.strike_panel))
										.setVisibility(View.INVISIBLE);
								AppUtils.showMessageDialog(getString(R.string.no_put_msg), context);
							}
						}
						
						// Expiries depend on secType, so they are reloaded for a real underlying;
						// the placeholder at position 0 loads nothing.
						if(cboUnderLying.getSelectedItemPosition()!=0){
							final String exchangeCode = lstExchange.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString()));
							final String commodityCode = lstUnderlyingCode.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString()));
							//get Expiry date						
							 	
							if(!poemsDatabase.isExpiryCurrent(exchangeCode, commodityCode, secType)){
								// A Handler made here belongs to the main thread, so handleMessage
								// runs where spinners and db writes are made.
								Handler mHandler = new Handler() {

									@SuppressWarnings("unchecked")
									@Override
									public void handleMessage(Message msg) {
										
										// A locked session hands control to the grandparent
										// activity, and the result is still processed afterwards.
										if(AppGlobals.AppState.isLocked){
											AppUtils.handleSessionExpired(getParent().getParent());
										}
										
										// Saves the current expiry before the lists are cleared,
										// so fillExpiryText can select it again from the new list.
										if(lstExpiryText!=null && lstExpiry!= null && lstExpiry.size()>0){
											defaultExpiry= lstExpiry.get(lstExpiryText.indexOf(cboExpiryDate.getSelectedItem().toString()));
										}
										
										lstExpiryText.clear();
										
										lstExpiry = (ArrayList<PaddedCode>)task.result;
										
										if(lstExpiry!=null){
											for(PaddedCode item:lstExpiry){								
												// Each fetched expiry is cached in FFExpiry by
												// exchange, commodity and contract type;
												// AppGlobals.AppState.tabName is written to
												// LastUpdateTime.
												db.execSQL("insert into  FFExpiry" +
														" (Exchange, CommodityCode,  ContractType, ExpiryMonth, ExpiryYear, LastUpdateTime)" +
														" values (?, ?, ?, ?, ?, ? )",
														new Object[]{
																exchangeCode,
																commodityCode,
																secType,
																item.expiryMonth,
																item.expiryYear,
																AppGlobals.AppState.tabName});
											}
										}
										
										fillExpiryText();
									}
								};
								task = new OrderStatusTask("GetForeignFutureExpiryDateList",
										(Activity) context, mHandler, true, exchangeCode, commodityCode, secType);
								task.execute(0);
							}else{
								if(lstExpiryText!=null && lstExpiry!=null && lstExpiry.size()>0){
									defaultExpiry= lstExpiry.get(lstExpiryText.indexOf(cboExpiryDate.getSelectedItem().toString()));
								}
								
								lstExpiryText.clear();
								lstExpiry = poemsDatabase.getExpiryMonths(exchangeCode, commodityCode, secType);
								fillExpiryText();
							}
						}
					}
				});
		
		// Categories come from the cache when it is current; otherwise they are fetched, cached in
		// FFCategory, and then shown.
		if(!poemsDatabase.isCategoryCurrent()){
			Handler mHandler = new Handler() {

				@SuppressWarnings("unchecked")
				@Override
				public void handleMessage(Message msg) {
					
					if(AppGlobals.AppState.isLocked){
						AppUtils.handleSessionExpired(getParent().getParent());
					}
					
					// task.result holds the category list only while no other request has replaced
					// task.
					lstCategories = (ArrayList<CategoryItem>) task.result;
					
					for(CategoryItem item:lstCategories){					
					db.execSQL("insert into FFCategory (CategoryCode, CategoryName_EN, CategoryName_ZH, CategoryName_GB, LastUpdateTime) values (?, ?, ?, ?, ? )",
							new Object[]{
									item.categoryCode,
									item.nameEn,
									item.nameZh,
									item.nameGb,
									AppGlobals.AppState.tabName}
							);
					}
					
					fillCategory();
				}
			};
			task = new OrderStatusTask("GetForeignFutureCategoryList",
					(Activity) context, mHandler, true);
			task.execute(0);
		}else{
			lstCategories = poemsDatabase.getCategories();
			fillCategory();
		}
		

		// Selecting a real category loads its commodities; the placeholder only resets the
		// underlying spinner to the placeholder.
		cboCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
							
				if(arg2!=0){
					// Display text is mapped back through indexOf, so two categories with the same
					// name both resolve to the first one's code.
					final String categoryCode = lstCategoryCode.get(lstcategory.indexOf(cboCategory.getSelectedItem().toString()));
					if(!poemsDatabase.isCommodityCurrent(categoryCode)){
						Handler mHandler = new Handler() {

							@SuppressWarnings("unchecked")
							@Override
							public void handleMessage(Message msg) {
								
								if(AppGlobals.AppState.isLocked){
									AppUtils.handleSessionExpired(getParent().getParent());
								}
								
								lstCommodities = (ArrayList<CommodityItem>) task.result;
								for(CommodityItem item:lstCommodities){
									// The captured categoryCode is saved with each row, since the
									// fetched items are stored under the category that was
									// requested.
									db.execSQL(
											"insert into FFCommodity (CategoryCode, Exchange, CommodityCode, CommodityName, CommodityName_ZH, CommodityName_GB, LastUpdateTime) values (?, ?, ?, ?, ?, ?, ? )",
											new Object[]{
													categoryCode,
													item.exchange,
													item.commodityCode,
													item.nameEn,
													item.nameZh,
													item.nameGb,
													AppGlobals.AppState.tabName}
											);
								}
								fillUnderlying();
							}
						};
						task = new OrderStatusTask("GetForeignFutureCommodityList",
								(Activity) context, mHandler, true, categoryCode);
						task.execute(0);
					}else{
						lstCommodities = poemsDatabase.getCommodities(categoryCode);
						fillUnderlying();
					}
				}else{
					// Only lstUnderlying is reset here; the code and exchange lists keep their old
					// entries.
					lstUnderlying.clear();
					lstUnderlying.add(AppConstants.pleaseSelectText);
					ArrayAdapter<String> altlst = new ArrayAdapter<String>(context,
							android.R.layout.simple_spinner_item,
							lstUnderlying);
					altlst.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					cboUnderLying.setAdapter(altlst);	
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		
		// Puts the placeholder in the underlying spinner, so it is not empty before a category is
		// chosen.
		lstUnderlying.add(AppConstants.pleaseSelectText);

		ArrayAdapter<String> altlst = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lstUnderlying);
		altlst.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboUnderLying.setAdapter(altlst);
		

		// Selecting an underlying loads its contract types and then, through refreshExpiryDates,
		// its expiries.
		cboUnderLying
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						
						if(arg2!=0){
							final String exchangeCode = lstExchange.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString()));
							final String commodityCode = lstUnderlyingCode.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString()));
							//get Contract Type						
							strModule = exchangeCode;
							// Contract types are cached per exchange and commodity in
							// FFContractType, with each flag stored as "T" or "F".
							if(!poemsDatabase.isContractTypeCurrent(exchangeCode, commodityCode)){
								Handler mHandler = new Handler() {

									@Override
									public void handleMessage(Message msg) {
										
										if(AppGlobals.AppState.isLocked){
											AppUtils.handleSessionExpired(getParent().getParent());
										}
										
										tfFlag = (ContractTypeFlags)task.result;
										
										db.execSQL("insert into FFContractType (Exchange, CommodityCode, Futures, Call, Put, LastUpdateTime) values (?, ?, ?, ?, ?, ? )",
												new Object[]{exchangeCode, commodityCode, (tfFlag.hasFutures?"T":"F"), (tfFlag.hasCall?"T":"F"), (tfFlag.hasPut?"T":"F"), AppGlobals.AppState.tabName}
										);
										
										// Expiries are reloaded only after tfFlag is set, so
										// refreshExpiryDates can first drop a secType the new
										// underlying lacks.
										refreshExpiryDates();
									}
								};
								task = new OrderStatusTask("GetForeignFutureContractTypeList",
										(Activity) context, mHandler, true, exchangeCode, commodityCode);
								task.execute(0);
							}else{
								tfFlag = poemsDatabase.getContractTypes(exchangeCode, commodityCode);
								refreshExpiryDates();
							}
						}
						
						// Runs for every selection, including the placeholder. Before any
						// underlying list is built, lstExchange is empty and strModule becomes "";
						// afterwards position 0 gives the placeholder text.
						final String marketCode = (lstExchange.size()>0)?lstExchange.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString())):"";
						strModule = marketCode;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// The expiry spinner starts bound to the empty lstExpiryText.
		ArrayAdapter<String> altlstExpiry = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lstExpiryText);
		altlstExpiry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboExpiryDate.setAdapter(altlstExpiry);

		// Every expiry position is a real expiry, so there is no placeholder check. A selection
		// loads the strike list for the chosen underlying, type and expiry.
		cboExpiryDate
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						final String exchangeCode = lstExchange.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString()));
						final String commodityCode = lstUnderlyingCode.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString()));
						final PaddedCode expiry = lstExpiry.get(lstExpiryText.indexOf(cboExpiryDate.getSelectedItem().toString()));
						// The current strike is the centre of the strike request when it is a
						// positive number, otherwise "-1". Because centerStrike is both a cache
						// key and a saved column, the same expiry can be cached once per centre.
						final String centerStrike = AppUtils.isPositiveNumber(btnStrike.getText().toString())
								? btnStrike.getText().toString() : "-1";
						//get Strike prices
						if(!poemsDatabase.isStrikePriceCurrent(exchangeCode, commodityCode, secType, expiry, centerStrike)){
							Handler mHandler = new Handler() {

								@SuppressWarnings("unchecked")
								@Override
								public void handleMessage(Message msg) {
									
									if(AppGlobals.AppState.isLocked){
										AppUtils.handleSessionExpired(getParent().getParent());
									}
									
									// A null result skips the caching, and fillStrike then turns
									// lstStrike into an empty list.
									lstStrike = (ArrayList<String>) task.result;
									
									if(lstStrike != null) for(String strike:lstStrike){
										db.execSQL("insert into FFStrikePrice (Exchange, CommodityCode, ContractType,  ExpiryMonth, ExpiryYear, StrikePrice , centerStrike, LastUpdateTime) values (?, ?, ?, ?, ?, ?, ?, ? )",
												new Object[]{
														exchangeCode,
														commodityCode,
														secType,
														expiry.expiryMonth,
														expiry.expiryYear,
														strike,
														centerStrike,
														AppGlobals.AppState.tabName});
									}
									
									fillStrike();
								}
							};
							task = new OrderStatusTask("GetForeignFutureStrikePriceList",
									(Activity) context, mHandler, true, exchangeCode, commodityCode, secType, expiry, centerStrike);
							task.execute(0);
						}else{
							lstStrike = poemsDatabase.getStrikePrices(exchangeCode, commodityCode, secType, expiry, centerStrike);
							fillStrike();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// Selects the first expiry, if there is one.
		cboExpiryDate.setSelection(0);
		
		// Opens a strike picker on the parent activity. It lists the current strikes, can refetch
		// them around a typed value, and scrolls to the selected one.
		btnStrike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getParent());

				// requestWindowFeature has to run before setContentView, or Android rejects the
				// title change.
				dialog.getWindow();
				// Hide the title of the window
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Set the layout
				dialog.setContentView(R.layout.strike_selection_dialog_foreignfuture);

				// Stores the dialog's edit box in the txtStrike field, so the listeners below and
				// onCancel can hide the keyboard for it.
				txtStrike = (TextView) dialog.findViewById(R.id.txtStrike);
				txtStrike.setText(btnStrike.getText());
				
				txtStrike.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Next or Done hides the keyboard and refetches strikes centred on the
						// typed value. The action is reported as handled even when no expiry is
						// selected and nothing is fetched.
						if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(txtStrike.getWindowToken(), 0);
							
							if (cboExpiryDate.getSelectedItem() != null)
							fillStrikeDialog(dialog, btnStrike,
									lstExchange.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString())),
									lstUnderlyingCode.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString())),
									secType,
									lstExpiry.get(lstExpiryText.indexOf(cboExpiryDate.getSelectedItem().toString())),
									txtStrike.getText().toString()
									);
							return true;
						}
						return false;
					}
				});

				// Initialize the selection list of the dialog
				fillStrikeSelection(dialog, btnStrike);
				// Refresh does the same refetch as the editor action, using the text in the edit
				// box as the centre.
				Button btnRefresh = (Button) dialog.findViewById(R.id.refresh);
				btnRefresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					
						if (cboExpiryDate.getSelectedItem() != null) {
							fillStrikeDialog(dialog,btnStrike, 
									lstExchange.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString())),
									lstUnderlyingCode.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString())),
									secType,
									lstExpiry.get(lstExpiryText.indexOf(cboExpiryDate.getSelectedItem().toString())),
									txtStrike.getText().toString()
							);
						}
					}
				});

				// Cancelling with back also hides the soft keyboard, so it does not stay open over
				// the search screen.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txtStrike.getWindowToken(), 0);
						try {
							dialog.dismiss();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

				// Scrolling waits for onShow because rows have no layout position until the dialog
				// is shown.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface arg0) {
						final LinearLayout selectionPanel = (LinearLayout) dialog
								.findViewById(R.id.SelectionPanel);
						LinearLayout strikeItem = (LinearLayout) selectionPanel.getChildAt(getStrikeIndex());
						if (strikeItem == null) {
							return;
						}

						// getTop is relative to the selection panel, which is what the ScrollView
						// scrolls.
						int intCurrentSelectTop = strikeItem.getTop();

						final ScrollView vPullList = (ScrollView) dialog.findViewById(R.id.scrollView);
						vPullList.scrollTo(0, intCurrentSelectTop);
						
					}
				});


				dialog.show();
			}
		});

		// Converts 100, 70 and 50 dp to pixels for this display.
		Resources r = getResources();
		this.default_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
		this.row_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, r.getDisplayMetrics());
		
		this.cell_heght = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
		// Turn the RGB part of the colour resource into an opaque ARGB int
		this.font_color = Integer.parseInt(getString(R.color.record_font_color).substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1;

		btnAddtoWatchList = ((Button)findViewById(R.id.btnAddToWatachList));
		
		btnAddtoWatchList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button stays disabled until the watch list dialog's OK or Cancel is pressed,
				// or until validation fails or the contract comes back empty, so repeated taps
				// cannot start parallel requests.
				btnAddtoWatchList.setEnabled(false);
				onAddWatchListClicked(arg0);
				
			}
		});
		
		Button btnGoToTrade = ((Button)findViewById(R.id.btnGoToTrade));
		btnGoToTrade.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				onGoToTradeClicked(arg0);				
			}			
		});
	}

	
	/**
	 * Starts the watch-list chain: a contract-code lookup, then the watch-list pages request, then
	 * the selection dialog. OK in that dialog then runs addSelectedToWatchList, whose result goes
	 * to onAddWatchListResult.
	 */
	private void onAddWatchListClicked(View view){
		// A failed check must re-enable the button, since the click handler disabled it.
		if(!isValid()){
			btnAddtoWatchList.setEnabled(true);
			return;
		}
		
		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// priceData is read before task is replaced by the next request, because
				// task.result changes with it.
				priceData = (ContractInfo) task.result;
				if (!AppUtils.checkContractNotEmpty(priceData, context)){
					btnAddtoWatchList.setEnabled(true);
					return;
				}
				
				// This request finishes before the dialog is shown; the dialog reads
				// AppGlobals.AppState.favoriteList.
				Handler mHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						showWatchListDialog();
					}
				};
				task = new OrderStatusTask(
						"getForeignFutureWatchListPagesDetail", (Activity) context, mHandler,
						true);
				task.execute(0);

			}
		};
		// The strike text is sent for futures too, where it is whatever the strike button last
		// showed.
		task = new OrderStatusTask(
				"GetForeignFutureContractCode", getParent(), mHandler,
				true, lstExchange.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString())),
				lstUnderlyingCode.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString())),
				this.secType,
				lstExpiry.get(this.lstExpiryText.indexOf(cboExpiryDate.getSelectedItem().toString())),
				btnStrike.getText().toString());
		task.execute(0);
	}
	
	
	/**
	 * Needs priceData from the contract-code lookup and watchListName from the dialog. An
	 * exception while starting the request is reported as a failed add.
	 */
	private void addSelectedToWatchList() {
		try {
			Handler mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					onAddWatchListResult();

				}
			};
			Activity act = getParent();
			
			// Sends the contract code and the chosen list id; the reply arrives in
			// onAddWatchListResult.
			task = new OrderStatusTask(
					"AddToForeignFutureWatchList", act, mHandler,
					true, this.priceData.contractCode, this.watchListName
			);
			task.execute(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			AppUtils.showMessageDialog(getString(R.string.AddWatchListFail), this.getParent());
		}
	}

	/**
	 * Checks the criteria, resolves the contract code, and then openTradeScreen opens the trade
	 * tab.
	 */
	public final void onGoToTradeClicked(View v){
		if(!isValid()){
			return;
		}
		
		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				openTradeScreen();
			}
		};
		task = new OrderStatusTask(
				"GetForeignFutureContractCode", getParent(), mHandler,
				true, lstExchange.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString())),
				lstUnderlyingCode.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString())),
				this.secType,
				lstExpiry.get(this.lstExpiryText.indexOf(cboExpiryDate.getSelectedItem().toString())),
				btnStrike.getText().toString());
		task.execute(0);
	}
	
	/**
	 * Reloads expiries after tfFlag changes. It needs a real underlying to be selected, because
	 * the spinner text is mapped back through indexOf.
	 */
	public void refreshExpiryDates(){
		try{
			// A secType the new underlying lacks falls back to futures. Checking rdFuture also
			// fires the radio listener, which reloads expiries too.
			if(this.secType.equals("C") && !tfFlag.hasCall){	//No call option
				secType = "F";
				((RadioButton) findViewById(R.id.rdFuture))
				.setChecked(true);
				AppUtils.showMessageDialog(getString(R.string.no_call_msg), context);
			}
			
			if(this.secType.equals("P") && !tfFlag.hasPut){ //No put option
				secType = "F";
				((RadioButton) findViewById(R.id.rdFuture))
				.setChecked(true);
				AppUtils.showMessageDialog(getString(R.string.no_put_msg), context);
			}
			final String exchangeCode = lstExchange.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString()));
			final String commodityCode = lstUnderlyingCode.get(lstUnderlying.indexOf(cboUnderLying.getSelectedItem().toString()));
			//get Expiry date						
			 	
			if(!poemsDatabase.isExpiryCurrent(exchangeCode, commodityCode, secType)){
				// Same fetch, cache and fill as in the radio listener.
				Handler mHandler = new Handler() {

					@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(Message msg) {
						
						// The extra lstExpiryText size check avoids reading a remembered expiry
						// when the spinner has no entries.
						if(lstExpiryText!=null && lstExpiry!=null && lstExpiry.size()>0 && lstExpiryText.size()>0){
							defaultExpiry= lstExpiry.get(lstExpiryText.indexOf(cboExpiryDate.getSelectedItem().toString()));
						}
						
						lstExpiryText.clear();
						
						lstExpiry = (ArrayList<PaddedCode>)task.result;
						
						if(lstExpiry!=null){
							for(PaddedCode item:lstExpiry){								
								db.execSQL("insert into  FFExpiry" +
										" (Exchange, CommodityCode,  ContractType, ExpiryMonth, ExpiryYear, LastUpdateTime)" +
										" values (?, ?, ?, ?, ?, ? )",
										new Object[]{
												exchangeCode,
												commodityCode,
												secType,
												item.expiryMonth,
												item.expiryYear,
												AppGlobals.AppState.tabName});
							}
						}
						
						fillExpiryText();
					}
				};
				task = new OrderStatusTask("GetForeignFutureExpiryDateList",
						(Activity) context, mHandler, true, exchangeCode, commodityCode, secType);
				task.execute(0);
			}else{
				// On the cached path the saved expiry is kept in the same way, then the lists are
				// rebuilt from getExpiryMonths.
				if(lstExpiryText!=null && lstExpiry!=null && lstExpiry.size()>0 && lstExpiryText.size()>0){
					defaultExpiry= lstExpiry.get(lstExpiryText.indexOf(cboExpiryDate.getSelectedItem().toString()));
				}
				
				lstExpiryText.clear();
				lstExpiry = poemsDatabase.getExpiryMonths(exchangeCode, commodityCode, secType);
				fillExpiryText();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
