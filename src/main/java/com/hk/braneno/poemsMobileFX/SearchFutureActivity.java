/*
 * Drives a cascading search form for futures and options contracts that runs inside a parent tab
 * activity. Picking an exchange loads its underlyings, picking an underlying loads its expiries,
 * picking an expiry loads strike prices, and a chosen strike loads the matching contracts; the
 * radio group switches between future, call and put and refetches expiries. Most steps start an
 * OrderStatusTask stored in the shared field task, and the Handler given to that task reads
 * task.result when it finishes. Name lists and code lists are kept index-aligned, so every request
 * turns the text shown in a spinner back into its code through indexOf. The chosen contract can
 * then be added to a watch list or passed to the trade screen.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.AsyncLoader;
import unnamed.BackgroundTask;
import unnamed.BaseActivity2;
import unnamed.CommodityItem;
import unnamed.ContractInfo;
import unnamed.CrashReporter;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;
import unnamed.OrderStatusTask;
import unnamed.PaddedCode;
import unnamed.WatchList;

public class SearchFutureActivity extends BaseActivity2  {
	/**
	 * Holds "F", "C" or "P" and is sent with every expiry, strike and contract request, so it must
	 * match the checked radio button before those requests start.
	 */
	public String instrumentType;
	public TextView strikeDialogText;
	public float columnWidthLarge;
	public float columnWidthMedium;
	public float columnWidthSmall;
	/**
	 * Only contractName is kept up to date by the contract spinner; showRotateHintOrTrade swaps in
	 * the full ContractInfo from contracts when one matches by name.
	 */
	public ContractInfo selectedContract;
	public Button addWatchListButton;
	/**
	 * Filled from the same list that populateContractSpinner stores in contracts, so names and
	 * entries share positions.
	 */
	public ArrayList<String> contractNames;
    public ArrayList<ContractInfo> contracts;
	public ArrayList<String> exchangeList = new ArrayList<String>();
	/**
	 * Index 0 of both lists is the please-select placeholder, so a name's position in
	 * underlyingNames is also its code's position in underlyingCodes.
	 */
	public ArrayList<String> underlyingNames = new ArrayList<String>();
	public ArrayList<String> underlyingCodes = new ArrayList<String>(); 
	/**
	 * expiryLabels.get(i) is the display text built from expiryDates.get(i); lookups go from the
	 * selected label through indexOf to the date.
	 */
	public ArrayList<String> expiryLabels = new ArrayList<String>();  
	public ArrayList<PaddedCode> expiryDates;
	/**
	 * Replaced whenever a strike response arrives; the strike dialog rows and getStrikeIndex both
	 * read from it.
	 */
	public ArrayList<String> strikeList = new ArrayList<String>();  

	/**
	 * Set to the parent activity in onCreate, which is used for inflation, dialogs and the
	 * Activity cast that every OrderStatusTask needs.
	 */
	public Context context;
	
	
	public Button strikeButton;
	public Spinner contractSpinner;
	public Spinner exchangeSpinner;
	public Spinner expirySpinner;
	public Spinner underlyingSpinner;
	/**
	 * Computed once in onCreate from a color resource and used for every unselected row in the
	 * strike and watch list dialogs.
	 */
	public int textColor;
	/**
	 * Set to the first listed watch list when the dialog opens and changed by tapping a row;
	 * startAddToWatchList sends it.
	 */
	public String selectedWatchList;
	public LoadingDialog progressDialog;
	
	/**
	 * Defaults to futures with an empty contract so the contract spinner listener has an object to
	 * write into before any search runs.
	 */
	public SearchFutureActivity()
	{
		 contractNames = new ArrayList<String>();
		 expiryDates = new ArrayList<PaddedCode>();
		 this.instrumentType="F";
		 selectedContract = new ContractInfo();		 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.instrumentType="F";
        // Records this screen in the shared app state under the stock search screen name.
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.searchStock;
        
        // Inflate the view 
		this.context = this.getParent();
		LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.search_future, null);
        setContentView(view);   
        
        // loading dialog
        this.progressDialog  = new LoadingDialog(this.getParent());
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(getString(R.string.Loading));
		
        this.underlyingSpinner = (Spinner) findViewById(R.id.cboUnderlying);
        this.expirySpinner = (Spinner) findViewById(R.id.cboExpiry);
        this.exchangeSpinner = (Spinner) findViewById(R.id.cboExchange);
        this.contractSpinner = (Spinner) findViewById(R.id.cboContract);
        this.strikeButton = (Button) findViewById(R.id.strike);
        // A strike of "0" is treated as no strike: loadStrikeList turns it into "-1" before
        // requesting.
        this.strikeButton.setText("0");
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);  
        // Switching type changes instrumentType and shows the strike panel only for calls and
        // puts, since futures have no strike.
        radioGroup.setOnCheckedChangeListener
        (new RadioGroup.OnCheckedChangeListener ()
        {
            public void onCheckedChanged (RadioGroup group, int checkedId)
            {	
            	if (checkedId==R.id.rdFuture)
                {           		            		
            		SearchFutureActivity.this.instrumentType="F";          		
            		((LinearLayout) findViewById(R.id.strike_panel)).setVisibility(View.INVISIBLE);
                }
                else if (checkedId==R.id.rdCall)
                {
                	SearchFutureActivity.this.instrumentType="C";
                	((LinearLayout) findViewById(R.id.strike_panel)).setVisibility(View.VISIBLE);
                }
                else if (checkedId==R.id.rdPut)
                {
                	SearchFutureActivity.this.instrumentType="P";
                	((LinearLayout) findViewById(R.id.strike_panel)).setVisibility(View.VISIBLE);
                }
                
                // Expiries depend on the instrument type, so they are refetched only when a real
                // underlying is chosen; position 0 is the placeholder and has no code.
                if (SearchFutureActivity.this.underlyingSpinner.getSelectedItemPosition() != 0) {
                	
                	Handler handler = new Handler()
                    {
                 	   @Override
                        public void handleMessage(Message msg)
                        {
                 		   refreshExpiryList();            		   
                        }
                    };
    	            // Unlike the underlying listener, this request sends the exchange spinner's
    	            // text rather than the fixed code "HKFE".
    	            task = new OrderStatusTask("GetLocalFutureExpiryDateList",(Activity)context,handler,true,exchangeSpinner.getSelectedItem().toString(),underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString())),instrumentType);
                    task.execute(0);
				}
            }
        }
        );        
       
        // Must run before the listener below is attached, because that listener treats position 0
        // as the first entry added here.
        populateExchangeSpinner();
    	exchangeSpinner.setOnItemSelectedListener(
                new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView parent, View view, int position, long id) {      
                    	// reset all 
                    	expiryDates.clear();
                  		underlyingNames.clear();
                   		underlyingNames.add(AppConstants.pleaseSelectText); 
                   		ArrayAdapter cbUnderlyingAdapter2 = new ArrayAdapter<String>(SearchFutureActivity.this, android.R.layout.simple_spinner_item, underlyingNames);
                    	cbUnderlyingAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    	underlyingSpinner.setAdapter(cbUnderlyingAdapter2);
                    	
                    	expiryLabels.clear();
                    	ArrayAdapter cbExpiryAdapter2 = new ArrayAdapter<String>(SearchFutureActivity.this, android.R.layout.simple_spinner_item, expiryLabels);
                    	cbExpiryAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    	expirySpinner.setAdapter(cbExpiryAdapter2);
                    	
                    	contractNames.clear();
                        ArrayAdapter cbContractAdapter2 = new ArrayAdapter<String>(SearchFutureActivity.this, android.R.layout.simple_spinner_item, contractNames);
                    	cbContractAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                      	contractSpinner.setAdapter(cbContractAdapter2);
                     		
                    	// Position 0 is "HKFE", where calls and puts are offered; any other
                    	// position is the stock futures entry, which is futures only.
                    	if (position==0)
                    	{
                    		findViewById(R.id.rdCall).setEnabled(true);
                    		findViewById(R.id.rdPut).setEnabled(true);
                    		                    		
                        	Handler handler = new Handler()
                            {
                         	   @Override
                                public void handleMessage(Message msg)
                                {
                         		LoadCommodityList();            		   
                                }
                            };

                    	    task = new OrderStatusTask("GetLocalFutureCommodityList",(Activity)context,handler,true,exchangeSpinner.getSelectedItem().toString());
                    	}
                    	else 
                    	{
                    		// Forces futures and unchecks both option buttons so instrumentType
                    		// and the radio group agree before stock futures are loaded.
                    		instrumentType="F";
                    		findViewById(R.id.rdCall).setEnabled(false);
                    		findViewById(R.id.rdPut).setEnabled(false);
                    		
                    		((RadioButton)findViewById(R.id.rdCall)).setChecked(false);
                    		((RadioButton)findViewById(R.id.rdPut)).setChecked(false);
                    		((RadioButton)findViewById(R.id.rdFuture)).setChecked(true);
                    		findViewById(R.id.strike_panel).setVisibility(View.INVISIBLE);
                    		
                         	Handler handler = new Handler()
                            {
                         	   @Override
                                public void handleMessage(Message msg)
                                {
                         		    loadStockFuturesList();           		   
                                }
                            };
                    		task = new OrderStatusTask("GetStockFuturesCommodityList",(Activity)context,handler,true);
                    	}
                    	
                    	// Both branches have assigned task, so one execute call serves either
                    	// request.
                    	task.execute((Integer)0);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {                            
                    }
                });   
    	
        //**** -- Underlying --****//
        underlyingNames.add(AppConstants.pleaseSelectText);
        // Starts with only the placeholder; LoadCommodityList or loadStockFuturesList rebuilds it
        // when the exchange request returns.
        ArrayAdapter cbUnderlyingAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, underlyingNames);
        cbUnderlyingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        underlyingSpinner.setAdapter(cbUnderlyingAdapter);
        underlyingSpinner.setOnItemSelectedListener(
                new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView parent, View view, int position, long id) {                        
                    	// Skipping the placeholder avoids looking up a code for it; a real choice
                    	// fetches expiries for that code and the current instrumentType.
                    	if (position!= 0)
                    	{
	                   	     Handler handler = new Handler()
	                         {
	                      	   @Override
	                             public void handleMessage(Message msg)
	                             {
	                      		   refreshExpiryList();            		   
	                             }
	                         };
	                         task = new OrderStatusTask("GetLocalFutureExpiryDateList",(Activity)context,handler,true,"HKFE", underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString())), instrumentType);
	                         task.execute((Integer)0);

                    	}
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                            
                    }
                });   
       
        // Backed by expiryLabels, which refreshExpiryList refills and rebinds when expiry data
        // arrives.
        ArrayAdapter cbExpiryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, expiryLabels);
        cbExpiryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expirySpinner.setAdapter(cbExpiryAdapter);
        expirySpinner.setOnItemSelectedListener(
            new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView parent, View view, int position, long id) {                        
			  		Handler handler = new Handler()
			  		{
			  		   @Override
			  		   public void handleMessage(Message msg)
			  		   {
			  			   refreshStrike();            		   
			  		   }
			  		};

            	    // When the strike button text fails AppUtils.isPositiveNumber, "-1" is sent
            	    // instead, as loadStrikeList does for "0".
            	    task = new OrderStatusTask("GetLocalFutureStrikePriceList",(Activity)context,handler,true,"HKFE", 
            	    		underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString())),
            	    		instrumentType,expiryDates.get(expiryLabels.indexOf(expirySpinner.getSelectedItem().toString())),
            	    		(AppUtils.isPositiveNumber(strikeButton.getText().toString()) ? strikeButton.getText().toString(): "-1"));
            	    task.execute((Integer)0);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                       
                }
            });   
      
        // Selects the first expiry, if any, so the expiry listener can start the strike request.
        this.expirySpinner.setSelection(0);      

        
        this.strikeButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    		
    				// Built on each tap, so the panel starts empty and populateStrikeList fills it
    				// from the current strikeList.
    				final Dialog strikeDialog = new Dialog(SearchFutureActivity.this.getParent());
    				strikeDialog.getWindow();					
    				strikeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    				strikeDialog.setContentView(R.layout.strike_selection_dialog);				
    				
    				SearchFutureActivity.this.strikeDialogText= (TextView) strikeDialog.findViewById(R.id.txtStrike);																			
    				// Prefills the field with the current strike, which is the value sent when the
    				// user asks for a new list.
    				SearchFutureActivity.this.strikeDialogText.setText(strikeButton.getText());
    				SearchFutureActivity.this.strikeDialogText.setOnEditorActionListener(
    			            new TextView.OnEditorActionListener() {
    			                @Override
    			                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    			                    boolean handled = false;
    			                    // Next or Done hides the keyboard and, when an expiry is
    			                    // selected, reloads rows around the typed strike; without an
    			                    // expiry there is no date to send.
    			                    if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
    			              			InputMethodManager imm = (InputMethodManager)SearchFutureActivity.this.getSystemService(
    			              		      Context.INPUT_METHOD_SERVICE);
    			              			imm.hideSoftInputFromWindow(SearchFutureActivity.this.strikeDialogText.getWindowToken(), 0);                        		                            	                       		
    			              			if (expirySpinner.getSelectedItem()!=null)
    			              			loadStrikeList(strikeDialog, strikeButton,exchangeSpinner.getSelectedItem().toString(), underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString())),
    			              					instrumentType,expiryDates.get(expiryLabels.indexOf(expirySpinner.getSelectedItem().toString())),
    				            		 			SearchFutureActivity.this.strikeDialogText.getText().toString());
    			              			   			                    	
    			                        handled = true;
    			                    }
    			                    return handled;
    			                }
    			            });
    				// Shows the list already held in strikeList at once, without a new request.
    				populateStrikeList(strikeDialog, strikeButton);
    				Button btn = (Button) strikeDialog.findViewById(R.id.refresh);
    				btn.setOnClickListener( new View.OnClickListener() {
    				      public void onClick(View v) {			    				    		  	    				    	     				    				    	  
    				    	 if (expirySpinner.getSelectedItem()!=null){
    				    		 loadStrikeList(strikeDialog, strikeButton,exchangeSpinner.getSelectedItem().toString(), underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString())),
    				    				 instrumentType,expiryDates.get(expiryLabels.indexOf(expirySpinner.getSelectedItem().toString())),
    				    				 SearchFutureActivity.this.strikeDialogText.getText().toString());
    				    	 }
    				       }
    				     });
    				
    				// The keyboard may still be open from the strike field, so it is hidden before
    				// the dialog goes away.
    				strikeDialog.setOnCancelListener(
    					        new DialogInterface.OnCancelListener() {
    					            public void onCancel(DialogInterface dialog) {
    					    			InputMethodManager imm = (InputMethodManager)SearchFutureActivity.this.getSystemService(
    					    				      Context.INPUT_METHOD_SERVICE);
    					                imm.hideSoftInputFromWindow(SearchFutureActivity.this.strikeDialogText.getWindowToken(), 0);                          		                            	                       			       
    					    		    try {dialog.dismiss();} catch (Exception e) {e.printStackTrace();}
    					            }
    					        });
    				   				
    			    // Scrolls once the dialog is shown so the current strike row is visible near
    			    // the top.
    			    strikeDialog.setOnShowListener(
    				        new DialogInterface.OnShowListener() {                           
    				        	@Override
				                public void onShow(DialogInterface dialog) {
    				                LinearLayout strikeContainer = (LinearLayout) strikeDialog.findViewById(R.id.SelectionPanel);
    				                // getStrikeIndex returns -1 when the strike is not in the
    				                // list; getChildAt then returns null, getTop throws, the catch
    				                // keeps top at 0 and the list stays at its start.
    				                View strikeView = (LinearLayout)strikeContainer.getChildAt(getStrikeIndex());		              
		    					    int top=0;
		    					    
		    					    try
		    					    {
		    					    	top =  strikeView.getTop();
		    					    }
		    					    catch (Exception e){e.printStackTrace();}
		    					    ScrollView scrollView = (ScrollView) strikeDialog.findViewById(R.id.scrollView);                                
		    					    scrollView.scrollTo(0, top);                           
    				            }
    				        });
    				strikeDialog.show();
		      }				    
		});
        
		//**** -- Contract --****//        
        ArrayAdapter cbContractAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, contractNames);
        cbContractAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      	contractSpinner.setAdapter(cbContractAdapter);
      	contractSpinner.setOnItemSelectedListener(
                new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView parent, View view, int position, long id) {           
                     	// Only the name is stored here; showRotateHintOrTrade later resolves it to
                     	// the full ContractInfo.
                     	selectedContract.contractName = contractSpinner.getSelectedItem().toString();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    	                           
                    }
                });      
      	this.contractSpinner.setSelection(0);
               
 		Resources r = getResources();
		// Converts 100, 70 and 50 density-independent pixels to pixels for this screen's density.
		this.columnWidthLarge = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,100, r.getDisplayMetrics());
		this.columnWidthMedium = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 70, r.getDisplayMetrics());
		this.columnWidthSmall = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
    
		// For a resource string of the form #aarrggbb, substring(3) keeps the six RGB digits, and
		// subtracting 0xFFFFFF + 1 = 0x1000000 gives the int of an opaque color. Example:
		// "#ff333333" gives 0x333333 = 3355443, and 3355443 − 16777216 = −13421773, which is
		// 0xFF333333.
		this.textColor =  Integer.parseInt(getString(R.color.record_font_color).substring(3), 16)- Integer.parseInt("FFFFFF", 16) - 1; 		
		addWatchListButton = (Button)findViewById(R.id.btnAddToWatachList);
		addWatchListButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabled so a second tap cannot open another dialog; every exit of
				// showWatchListDialog turns it back on.
				addWatchListButton.setEnabled(false);
				showWatchListDialog(v);
			}
			
		});
        		
		Button btnGoToTrade = (Button) findViewById(R.id.btnGoToTrade);
        btnGoToTrade.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {				
				goToTrade(v);						
			}
		});
        
	}

	/**
	 * Called by the Handler when an expiry request finishes; it replaces the expiry lists from
	 * task.result and tries to keep the earlier choice.
	 */
	private void refreshExpiryList() {
		PaddedCode selectedDate = null;
		// Reads the old selection before expiryDates is replaced, because after that the label
		// lookup would point into the new list.
		if (this.expiryDates.size()>0){
		 selectedDate = this.expiryDates.get(this.expiryLabels.indexOf(this.expirySpinner.getSelectedItem().toString()));
		}
			
		// The new list replaces the field, while expiryLabels is cleared in place and refilled.
		this.expiryDates = (ArrayList<PaddedCode>)this.task.result;
		this.expiryLabels.clear();

		for (PaddedCode date: this.expiryDates){
			// Joins secondary and primaryTail with a slash and adds " W" plus tertiary only when
			// tertiary is present. Example: secondary "06", primaryTail "25" and empty tertiary
			// give "06/25"; with tertiary "2" it gives "06/25 W2".
			String dateDisplay = date.secondary +"/" + date.primaryTail + (TextUtils.isEmpty(date.tertiary)?"":" W"+ date.tertiary);
	    	this.expiryLabels.add(dateDisplay);        	 
	    	 }
				 
    	Spinner cbExpiry = (Spinner) findViewById(R.id.cboExpiry);
    	ArrayAdapter cbExpiryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.expiryLabels);
    	cbExpiryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	cbExpiry.setAdapter(cbExpiryAdapter);
	
    	// When entries have a tertiary value all three fields must match; otherwise secondary and
    	// primaryTail are enough. pos tracks the spinner row for each entry.
    	if (selectedDate!=null){
    		int pos = 0;
    		boolean blFound = false;
    		for (PaddedCode date: this.expiryDates){
    		if ((!TextUtils.isEmpty(date.secondary))&&(!TextUtils.isEmpty(date.primaryTail))&&(!TextUtils.isEmpty(date.tertiary))){
    			if (date.secondary.equals(selectedDate.secondary)&& date.primaryTail.equals(selectedDate.primaryTail) &&date.tertiary.equals(selectedDate.tertiary)){
    				cbExpiry.setSelection(pos);
    				blFound = true;
    				break;
    			}
    		}
    		else 	if ((!TextUtils.isEmpty(date.secondary))&&(!TextUtils.isEmpty(date.primaryTail)))
    		{
    			if (date.secondary.equals(selectedDate.secondary)&& date.primaryTail.equals(selectedDate.primaryTail)){
    				cbExpiry.setSelection(pos);
    				blFound = true;
    				break;
    			}
    		}
    		// Every entry holds a spinner row, also one without month or year, which cannot match.
    			pos++;
    		}
    		// The earlier choice is not offered for the new type or underlying, so the user is
    		// told which value was dropped.
    		if (!blFound){
    			AppUtils.showMessageDialog(this.getString(R.string.noExpiryDate)+selectedDate.secondary+"/"+selectedDate.primaryTail, this.context);
    		}
    	}
    	
	}

	/**
	 * Called by the Handler when a strike request finishes; it picks a default strike and then
	 * loads contracts.
	 */
	private void refreshStrike() {
		try
		{
			this.strikeList = (ArrayList<String>) this.task.result;
		    TextView txtStrike = (TextView) findViewById(R.id.strike);
		    // A missing result becomes an empty list, so later indexOf and loops over strikeList
		    // do not fail.
		    if (this.strikeList == null)
		    {
		    	this.strikeList = new ArrayList<String>();
		    }
			else
			{
				int intListCount = this.strikeList.size();	    		
				// No strikes means the strike button is blanked and no contract request is made.
				if (intListCount==0)
				{
					txtStrike.setText("");
					this.strikeList.clear();	    			
		   		}
		   		else
		   		{
		   			int intOffsetPosition = 0; 	 
		   			// Chooses the middle row, or the lower of the two middles for an even count.
		   			// Example: 6 strikes give 6/2−1 = 2; 5 strikes give (5+1)/2−1 = 2, the exact
		   			// middle.
		   			if (intListCount%2 == 0)
		   			{
		   				intOffsetPosition = (intListCount)/2-1;	    					
		   			}
		   			else
		   			{
		   				intOffsetPosition = (intListCount+1)/2-1;	    					
		   			}
				       		    			
		   			// A valid strike already in the new list is kept; any other value, including
		   			// the initial "0", is replaced by the middle strike.
		   			if (AppUtils.isDouble(txtStrike.getText().toString()) && AppUtils.isPositiveNumber(txtStrike.getText().toString()) && this.strikeList.contains(strikeButton.getText().toString())){
		   		
		   			}
		   			else{
		   				txtStrike.setText(this.strikeList.get(intOffsetPosition));
		   			}
		   			// Runs whenever at least one strike exists, so the contract list always
		   			// follows a strike update.
		   			fetchContractList();	                	    			
		   		}
			}	
		}	
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * Each check can only turn the result false: an expiry must be selected, the underlying must
	 * not be the placeholder, and the strike text must pass AppUtils.isDouble.
	 */
	private boolean validateCriteria() {
		boolean blRc=true;

		blRc = (this.expirySpinner.getSelectedItem()==null?false:true );	
		blRc = (this.underlyingSpinner.getSelectedItemPosition()==0? false: blRc );
		blRc = (!AppUtils.isDouble(this.strikeButton.getText().toString())?false:blRc);		    
		
    	// The user gets a centered custom toast; callers just stop when false comes back.
    	if (!blRc){
    		LayoutInflater inflater = getLayoutInflater();
    	    View layout = inflater.inflate(R.layout.toast_layout,
    	                                   (ViewGroup) findViewById(R.id.toast_layout_root));

    	    TextView text = (TextView) layout.findViewById(R.id.toast_text);
    	    text.setText(getString(R.string.fill_criteria));

    	    Toast toast = new Toast(getApplicationContext());
    	    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    	    toast.setDuration(Toast.LENGTH_LONG);
    	    toast.setView(layout);
    	    toast.show();    		
	    }		
		return blRc;
	}

	 /**
	  * Returns the row to scroll to, two above the current strike so it is not pinned to the top
	  * edge. Example: strike at index 7 gives row 5; indexes 0 and 1 stay unchanged; a missing
	  * strike gives -1.
	  */
	 private int getStrikeIndex(){
			int intStrikeIndex = this.strikeList.indexOf(this.strikeButton.getText().toString());
			if (intStrikeIndex >= 2)
				intStrikeIndex=intStrikeIndex-2;	  
			
			return intStrikeIndex;
		}
	
	/**
	 * Adds one tappable row per strike to the dialog panel; tapping writes the strike into
	 * txtView, closes the dialog and loads contracts for that strike.
	 */
	private void populateStrikeList(final Dialog dialog,final  TextView txtView) {
		LinearLayout container =(LinearLayout) dialog.findViewById(R.id.SelectionPanel);
		for (final String strStrike : this.strikeList )
		{
			final TextView label = new TextView(this.context,null);
			label.setText(strStrike);
			label.setLayoutParams(new LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT ));
			label.setGravity(Gravity.CENTER);
			label.setTextSize(30);
			label.setTextColor(this.textColor);				                
			
			LinearLayout line = new LinearLayout(this.context,null);
			line.setOnClickListener(new View.OnClickListener() {		    		
		  		public void onClick(View v) {
	    			txtView.setText(label.getText().toString());			    			
	    			try
	    			{
	    				if(dialog.isShowing()) {
	    					dialog.dismiss();
	    				}
	    			}
	    			catch (Exception e){e.printStackTrace();}

			        fetchContractList();		    		
		  		}
		      }); 
			line.addView(label);
			line.setBackgroundResource(R.drawable.record_bg);		                			
			container.addView(line);
		}		
	}

	/**
	 * Builds a dialog with one row per eligible watch list; OK adds the selected contract to the
	 * highlighted list.
	 */
	private void showWatchListDialog(View v) {
		 if (!validateCriteria()){
			 // Re-enabled here because the click handler disabled it before calling this method.
			 addWatchListButton.setEnabled(true);
			 return;
		 }
			final Dialog dialog = new Dialog(this.context);
			dialog.setTitle(this.context.getString(R.string.watchListSelectionTitle));
			dialog.setContentView(R.layout.watch_list_selection);
			final LinearLayout panel = (LinearLayout) dialog.findViewById(R.id.SelectionPanel);
					        
			// Not cancelable, so the dialog can only close through OK or Cancel, which both
			// re-enable the add button.
			dialog.setCancelable(false);	        
	        
	        WebServiceActivity ws = new WebServiceActivity();
	        
			int intCount = 0;
			ws.getFutureWatchListPagesDetail(this.context);
			
			for (final WatchList watchList : AppGlobals.AppState.historyList)
			{
				if (watchList.contracts!=null){
					// Lists with more than 20 contracts are left out; a list whose contracts is
					// null is still shown.
					if (watchList.contracts.size()>20) continue; 
				}

				final TextView txtWatchList = new TextView(this.context,null);
				txtWatchList.setId(R.id.watchlist);
				txtWatchList.setText(watchList.name);
				txtWatchList.setLayoutParams(new LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT ));
				txtWatchList.setGravity(Gravity.CENTER);
				txtWatchList.setTextSize(30);
				// The first shown list starts highlighted in yellow and selected, so OK always has
				// a list id even with no tap.
				if (intCount==0)
				{
					txtWatchList.setTextColor(Color.YELLOW);
					this.selectedWatchList=  watchList.id;
				}
				else
				{
					txtWatchList.setTextColor(this.textColor);
				}
				LinearLayout line = new LinearLayout(this.context,null);
				// A tap resets every row to textColor and highlights only the tapped one, matching
				// selectedWatchList.
				line.setOnClickListener(new View.OnClickListener() {		    		
			  		public void onClick(View v) {
			  			final LinearLayout ll = panel;
			  			SearchFutureActivity.this.selectedWatchList=  watchList.id;
			  			int count = ll.getChildCount();
			  			final TextView current = txtWatchList;
			  			for (int i=0; i< count; i++){
			  			// All labels share the id watchlist, but the search starts at each row, so
			  			// it finds that row's own label.
			  			final TextView t = (TextView) (ll.getChildAt(i).findViewById(R.id.watchlist));
			  			t.setTextColor(SearchFutureActivity.this.textColor);
			  			
			  			}
			  			current.setTextColor(Color.YELLOW);
			  			
			  		}
		  	
			      }); 
				line.addView(txtWatchList);
				line.setBackgroundResource(R.drawable.record_bg);
				panel.addView(line);
				intCount=intCount+1;
			}
			
			
			Button buttonOK = (Button) dialog.findViewById(R.id.btn_ok);
			buttonOK.setOnClickListener(new View.OnClickListener() {
			  
			  public void onClick(View v) {
				  // Re-enables the add button before starting the request so it is usable again
				  // however the request ends.
				  addWatchListButton.setEnabled(true);
				  startAddToWatchList();
				  try {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
			  }
			 });
			
			Button buttonCancel = (Button) dialog.findViewById(R.id.btn_cancel);
			buttonCancel.setOnClickListener(new View.OnClickListener() {
			  
			  public void onClick(View v) {
				  addWatchListButton.setEnabled(true);
				  try {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
			  }
			 });
	        dialog.show();
	 }

	/**
	 * Trading needs the same filled criteria as adding to a watch list.
	 */
	private void goToTrade(View v) {
		if (!validateCriteria()) return;					
		showRotateHintOrTrade();		
	}	

	/**
	 * Fetches strikes directly from the web service, replaces strikeList and rebuilds the dialog
	 * rows with the same tap behaviour as populateStrikeList.
	 */
	private void loadStrikeList(final Dialog dialog,final  TextView txtView,String exchangeCode,String underlyingCode,String instrumentType,PaddedCode expiry,String strike)
	{
		// "0" means no strike was chosen and is sent as "-1", the same value the expiry listener
		// sends for a non-positive strike.
		if (strike.equals("0")) strike ="-1";
		WebServiceActivity ws = new WebServiceActivity();
		this.strikeList = ws.GetLocalFutureStrikePriceList(this.context,exchangeCode, underlyingCode,instrumentType, expiry, strike);    		
		
		LinearLayout container =(LinearLayout) dialog.findViewById(R.id.SelectionPanel);
		// Old rows are removed first so the panel shows only the new list.
		container.removeAllViews();
        
		for (final String strStrike : this.strikeList )
		{
			final TextView label = new TextView(this.context,null);
			label.setText(strStrike);
			label.setLayoutParams(new LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT ));
			label.setGravity(Gravity.CENTER);
			label.setTextSize(30);
			label.setTextColor(this.textColor);				                
			
			LinearLayout line = new LinearLayout(this.context,null);
			line.setOnClickListener(new View.OnClickListener() {		    		
		  		public void onClick(View v) {
	    			txtView.setText(label.getText());		
	    			try
	    			{
	    				if(dialog.isShowing()) {
	    					dialog.dismiss();
	    				}
	    			}
	    			catch (Exception e){e.printStackTrace();}

			        fetchContractList();		    		
		  		}
		      }); 
			line.addView(label);
			line.setBackgroundResource(R.drawable.record_bg);		                			
			container.addView(line);
		}		
	}
    
    /**
     * Sends the contract name held in selectedContract together with the selected watch list id;
     * the Handler shows the outcome.
     */
    private void startAddToWatchList(){
        try {
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg)
				{
					showAddWatchListResult();
				}
			};
			task = new OrderStatusTask("AddToFutureWatchList",getParent(),handler,true,this.selectedContract.contractName,this.selectedWatchList);
			task.execute(0);
		} catch (Exception e) {
			e.printStackTrace();
		}    
    }
    
    /**
     * Expects task.result to hold the Boolean from the add request started by startAddToWatchList.
     */
    public void showAddWatchListResult()
	{
		if ((Boolean) this.task.result)
		{
			AppUtils.showMessageDialog(this.getResources().getString(R.string.AddWatchListSuccess), this.getParent());
		} else
		{
			AppUtils.showMessageDialog(this.getResources().getString(R.string.AddWatchListFail), this.getParent());
		}		
	}
    
    /**
     * Resolves the spinner's contract name to its full entry, builds the trade request and opens
     * the trade tab.
     */
    private void showRotateHintOrTrade(){
    	// Nothing can be traded until a contract list has been loaded.
    	if (this.contracts== null) return;
	
    	// If no entry matches, selectedContract keeps its previous value.
    	for (ContractInfo contract: this.contracts){
    		if (contract.contractName.equals(this.contractSpinner.getSelectedItem().toString())){
    			this.selectedContract= contract;
    		}	
    	}
    	
    	// Builds the request from the current selections; contractCode takes the contract name,
    	// the exchange is fixed to "HKFE" and quantity starts at 1.
    	ContractInfo contract = new ContractInfo();
    	contract.contractCode= this.selectedContract.contractName;
    	contract.contractName= this.selectedContract.contractName;
    	contract.instrumentType= this.instrumentType;
    	contract.exchangeCode="HKFE";
    	contract.expiry=this.expiryDates.get(this.expiryLabels.indexOf(this.expirySpinner.getSelectedItem().toString()));
    	contract.strikePrice=this.strikeButton.getText().toString();
		contract.quantity=1;
		contract.underlyingCode=this.underlyingCodes.get(this.underlyingNames.indexOf(this.underlyingSpinner.getSelectedItem().toString()));
		// Passes the strike and expiry lists along with the chosen values.
		contract.strikeList=this.strikeList;
		contract.expiryLabels=this.expiryLabels;
		contract.expiryDates=this.expiryDates;
		contract.commodityCode = this.selectedContract.commodityCode;
    	// The contract is stored in shared app state and also sent in the intent under
    	// "PRICEOBJECT".
    	AppGlobals.AppState.priceData=contract;
		Bundle parcel=new Bundle();
		parcel.putParcelable("PRICEOBJECT",  contract);
		Activity activity = this.getParent();
		Intent intent = new Intent(activity, TradeFuturePMPOMDDLiteActivity.class);
		intent.putExtras(parcel);
		((TabGroupActivity)this.getParent()).launchTab(AppConstants.ScreenNames.trade, intent);



    }
    
   
     
    /**
     * Holds the last started request; each Handler reads task.result, so a newer request replaces
     * the value an older Handler would read.
     */
    public OrderStatusTask task;
	/**
	 * Rebuilds both underlying lists from the commodity response with the placeholder first in
	 * each, keeping names and codes index-aligned.
	 */
	public final void  LoadCommodityList()
	{
		ArrayList<CommodityItem> commodityList = (ArrayList<CommodityItem>) this.task.result;
		
 		// Both lists are cleared and given the placeholder together; if only one were, indexOf on
 		// names would return the wrong code.
 		underlyingNames.clear();
 		underlyingNames.add(AppConstants.pleaseSelectText);
 		
 		underlyingCodes.clear();
 		underlyingCodes.add(AppConstants.pleaseSelectText);   
 		
 		// An empty response shows a message, but the spinner is still rebuilt with only the
 		// placeholder.
 		if (commodityList.size()==0)
 		{
 			AppUtils.showMessageDialog(this.getString(R.string.cannot_get_data), this.context);
 		}
		for (CommodityItem item: commodityList){
			underlyingCodes.add(item.code);
			underlyingNames.add(item.name);    		
		}
    	Spinner  cbUnderlying = (Spinner) findViewById(R.id.cboUnderlying);
    	ArrayAdapter cbUnderlyingAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, underlyingNames);
    	cbUnderlyingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       	cbUnderlying.setAdapter(cbUnderlyingAdapter);   	
	}

	/**
	 * Same rebuild as LoadCommodityList, used for the stock futures response; if two items share a
	 * name, indexOf returns the first item's code.
	 */
	public final void  loadStockFuturesList()
	{
		ArrayList<CommodityItem> commodityList = (ArrayList<CommodityItem>) this.task.result;
		
 		underlyingNames.clear();
 		underlyingNames.add(AppConstants.pleaseSelectText);
 		
 		underlyingCodes.clear();
 		underlyingCodes.add(AppConstants.pleaseSelectText);   
 		
 		if (commodityList.size()==0)
 		{
 			AppUtils.showMessageDialog(this.getString(R.string.cannot_get_data), this.context);
 		}
		for (CommodityItem item: commodityList){
			underlyingCodes.add(item.code);
			underlyingNames.add(item.name);    		
		}
    	Spinner  cbUnderlying = (Spinner) findViewById(R.id.cboUnderlying);
    	ArrayAdapter cbUnderlyingAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, underlyingNames);
    	cbUnderlyingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       	cbUnderlying.setAdapter(cbUnderlyingAdapter);   	
	}

   
	/**
	 * Loads contracts for the selected underlying, type, expiry and strike with AsyncLoader and
	 * shows progressDialog while it runs.
	 */
	public final void fetchContractList() {
         this.progressDialog.show();
    	 AsyncLoader.load(context, new BackgroundTask() {
             @Override
             public ArrayList call() {
            	 // The request is built inside call from the current spinner selections and the
            	 // strike text, with the exchange fixed to "HKFE".
            	 ArrayList<ContractInfo> results = WebServiceActivity.GetLocalFutureContractList(context, 
            			 "HKFE", underlyingCodes.get(underlyingNames.indexOf(underlyingSpinner.getSelectedItem().toString())),instrumentType,
            			 expiryDates.get(expiryLabels.indexOf( expirySpinner.getSelectedItem().toString())),
            			 strikeButton.getText().toString());            	 
                 return results;
             }
         }, new LoadCallback() {
             @Override
             public void onSuccess(Context context, Object result) {
                 showContracts(context, (ArrayList<ContractInfo>)result);
             }
             @Override
             public void onError(Context context, Exception e) {
            	// Errors close the progress dialog and are passed to CrashReporter; the contract
            	// spinner is left as it was.
            	if (SearchFutureActivity.this.progressDialog!=null) SearchFutureActivity.this.progressDialog.dismiss();
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
             }

			public void showContracts(Context context,
					ArrayList<ContractInfo> result) {
				if (SearchFutureActivity.this.progressDialog!=null) SearchFutureActivity.this.progressDialog.dismiss();
				 populateContractSpinner(result);
			}
         });
	}
	
	/**
	 * Empties contractNames and, for a non-empty list, refills it and binds a new adapter.
	 */
	public final void populateContractSpinner(ArrayList<ContractInfo> list) {
	   	this.contractNames.clear();
	   	// An empty list returns early, so contracts keeps the previous entries.
	   	if (!AppUtils.checkListNotEmpty((ArrayList<?>) list, this.context))
	    {
			return;    		
	    }
		// Stored so showRotateHintOrTrade can map the selected name back to its ContractInfo.
		this.contracts = list;
		for (ContractInfo item: list) {

			contractNames.add(item.contractName);    		
		}

		Spinner cbContract = (Spinner) findViewById(R.id.cboContract);
		ArrayAdapter cbContractAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.contractNames);
		cbContractAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbContract.setAdapter(cbContractAdapter);         	   		
	}

    /**
     * Order matters: the exchange listener handles position 0 as "HKFE" with options and every
     * other position as stock futures only.
     */
    public final void populateExchangeSpinner() {  
		ArrayList<String> exchangeTmpList = new ArrayList<String>();

		// The entries are appended to exchangeList, so a second call would list them twice.
		exchangeTmpList.add("HKFE");
		exchangeTmpList.add("HKFE Stock Futures");	
		

		for(String item:exchangeTmpList)
		{
			this.exchangeList.add(item);
		}
		
		Spinner  cbExchange = (Spinner) findViewById(R.id.cboExchange);
    	ArrayAdapter cbExchangeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.exchangeList);
    	cbExchangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       	cbExchange.setAdapter(cbExchangeAdapter);   	  
		
	}



}
