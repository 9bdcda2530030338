/*
 * An Android screen for applying to one IPO, shown inside a parent tab activity that hosts its
 * dialogs. The IPO arrives as an intent extra and is bound to the views first. Two chained
 * OrderStatusTask requests then load the account and the per-quantity margin rows, and the
 * margin-type list is built in the same callback. The user picks a margin type and a quantity from
 * popup lists, and each pick recomputes the fees, margin requirement and interest rate from the
 * shared fields selectedRow, handlingFee, adminFee and the two parallel margin lists. Apply
 * validates those picks, asks for a typed quantity above 5,000,000, submits, and maps the returned
 * code to a message and the order status tab.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.IpoMarginInfo;
import unnamed.OrderStatusTask;
import unnamed.BaseActivity2;
import unnamed.IpoOrderStatus;

public class InputIPOActivity extends BaseActivity2 {
    /**
     * Set to the parent activity in onCreate, not to this activity; dialogs, message boxes and the
     * popup row views are all created with it.
     */
    public Context context;
    public Resources resources;
    /**
     * IPO taken from the "IPOOBJECT" parcelable extra; every request and fee rule below reads its
     * stock code, margin type code or minimum quantity.
     */
    public IpoOrderStatus ipoInfo;
    public TextView interestDayView;
    public TextView quantityView;
    public TextView handlingFeeView;
    public TextView marginTypeView;
    public TextView amountView;
    public TextView ipoMarginReqView;
    public TextView interestRateView;
    /**
     * Text placed between the formatted margin amount and the interest value; the code that uses
     * it closes the pair with ")".
     */
    public String interestLabel;
    /**
     * Both fees are reset and recomputed on every margin-type or quantity pick; formatMarginAmount
     * reads handlingFee from this field rather than from a parameter.
     */
    public double handlingFee  = 0.0;
    public double adminFee =0.0;
    public int selectedQuantity = 0;
    /**
     * Parallel lists: the label at index i goes with the code at index i. Each lookup takes
     * indexOf on the shown label and then gets the code, so a label must never be added without
     * its code.
     */
    public ArrayList marginTypeCodes;
    public ArrayList marginTypeLabels;
	/**
	 * IpoMarginInfo rows from the GetIPOMarginInfo request, one per selectable quantity; this
	 * stays null until that response arrives.
	 */
	public ArrayList rows;

	public final String defaultCreditFlag ="N";

    /**
     * One shared field that is reassigned for each request; every handler reads task.result, so it
     * relies on this still pointing at the request that fired it.
     */
    public OrderStatusTask task;
 
    /**
     * The row chosen in the quantity popup; it stays null until a quantity is picked, and the
     * margin popup skips fee recalculation while it is null.
     */
    public IpoMarginInfo selectedRow;
 
    /**
     * The order is fixed: the views are bound before any listener or request can touch them, and
     * the account info request runs before the margin rows are loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	marginTypeLabels = new ArrayList();
	marginTypeCodes = new ArrayList();

    setContentView(R.layout.input_ipo);
    // The activity runs inside a tab group, so the parent's context is used; AlertDialogs built on
    // a nested child activity would not attach to a visible window.
    context = this.getParent();

    AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.applyIpo;
    resources = getResources();
    
    interestLabel = getString(R.string.IPOAddInt);

	// Get the IPO object passed in the intent
	ipoInfo = this.getIntent().getExtras()
			.getParcelable("IPOOBJECT");
	
	 // If interestDays is missing or not numeric, days keeps 0 and computeInterest then yields
	 // zero interest for every row.
	 try{
	    	days = Integer.parseInt(ipoInfo.interestDays);
	    }catch(Exception e){e.printStackTrace();}

    // binds the IPO object to the page
    bindViews(ipoInfo);

    // Only checking the box is validated; unchecking always passes. With no margin type chosen a
    // message is shown but the box stays checked.
    final CheckBox applyIPOwithCreditChkBox = (CheckBox) findViewById(R.id.chkApplyIPOwithPOEMSCredit);
    applyIPOwithCreditChkBox.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			if (((CheckBox) v).isChecked())
				if (marginTypeView.getText().toString()
						.equals(AppConstants.pleaseSelectText)) {
					AppUtils.showMessageDialog(
							getString(R.string.ipoMarginTypeInvalid), context);

				} else {
					int position = marginTypeLabels.indexOf(marginTypeView
							.getText().toString());
					String code = (String) marginTypeCodes.get(position);

					// Codes F and U may not be combined with credit, so the box is cleared again
					// before the message. For the other codes the check stands.
					if (code
							.equals(AppConstants.CodeLetters.codeF) ||
							code.equals(AppConstants.CodeLetters.codeU)) {
						applyIPOwithCreditChkBox.setChecked(false);
						AppUtils.showMessageDialog(
								getString(R.string.msg_cannotApplyWithPoemsCredit), context);
					}
				}
		}
    	
    });


    	 // Runs when GetIPOAccInfo completes. It starts the margin-row request and builds the
    	 // margin-type list at once, without waiting for the rows.
    	 Handler handler = new Handler(){
  	  			public void handleMessage (Message msg) {
  	  				loadMarginInfo();
  	  				populateMarginTypes();
  	  			}
  	  		};
  	  		
  	  		task = new OrderStatusTask("GetIPOAccInfo", this.getParent(), handler, true);
  	  		task.execute(0);

  }
    
    /**
     * Opens a fixed web page in whatever external app handles ACTION_VIEW for that URI.
     */
    public   void onMoreInfoClick(View view){
        String url = "http://www.securities.example/zh-hk/product-and-service/initial-public-offerings/scheduled/";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
   
    /**
     * The checks run in order: account label, margin type, quantity, and finally the amount
     * threshold. The first one that fails shows its message and stops.
     */
    public   void onApplyClick(View view){
    	
    	if(AppGlobals.AppState.AccountInfo.accountLabel.equals("F")) {
			AppUtils.showMessageDialog( getString(R.string.noonlineIPO),context) ;
			return;
		}
		else if(AppGlobals.AppState.AccountInfo.accountLabel.equals("")) {
			// An empty account label is reported as a connection problem rather than as an account
			// restriction.
			AppUtils.showMessageDialog( getString(R.string.unstable_connection),context) ;
			return;
		}
    	// Checks if user has selected a margin type
    	if (marginTypeView.getText().toString().equals(AppConstants.pleaseSelectText)){
    		AppUtils.showMessageDialog(getString(R.string.ipoMarginTypeInvalid),context);
    		return;
    	}
    	
    	// Checks if user has selected a quantity
    	int position = marginTypeLabels.indexOf(marginTypeView.getText().toString());
    	String code = (String) marginTypeCodes.get(position);
    	if (quantityView.getText().toString().equals(AppConstants.pleaseSelectText)){
    		AppUtils.showMessageDialog(getString(R.string.ipoQtyInvalid),context);
    		return;
    	}
    	// if amount > 5,000,000, show re-confirm dialog
    	if (selectedRow.amount > 5000000) {
    		showReconfirmDialog();
    	}else {
    		showConfirmDialog();
    	}
    }
    // Show re-confirm dialog for amounts greater than 5M
    public final void showReconfirmDialog() {
        // The user must retype the share quantity. Only an exact match with selectedRow.quantity
        // leads on to the normal confirm dialog, so a high amount needs two accepts.
        AlertDialog.Builder alert = new AlertDialog.Builder(this.getParent());

        alert.setMessage(getString(R.string.ipoReconfirmQty));

        // Set an EditText view to get user input 
        final EditText input = new EditText(this);
        // Restricts the keyboard to digits, so typed separators cannot appear; "2000" matches a
        // row quantity of 2000.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(input);

        alert.setPositiveButton(getString(R.string.accept_zh), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
        // Empty or unparsable input leaves 0, which never matches a row with a positive quantity
        // and so shows the incorrect-quantity message.
        int quantity = 0;
		try {
			quantity = Integer.parseInt(input.getText().toString());
		} catch (NumberFormatException e) {
        	System.out.println("Could not parse " + e);
		}
        
        // validates input by quantity
        	if (quantity ==  selectedRow.quantity){
        		showConfirmDialog();
        	}else{
        		AppUtils.showMessageDialog(getString(R.string.qty_incorrect),context);
        	}
            }
            });

     	
        alert.setNegativeButton(getString(R.string.cancel_zh), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          // Canceled.
        }
        });

  
   alert.show();	
	}
	
	
    /**
     * Only Accept sends the order; Cancel does nothing. The credit checkbox is read at the moment
     * of acceptance, not when the dialog opens.
     */
    public  void showConfirmDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.getParent());
        final CheckBox applyIPOwithCreditChkBox = (CheckBox) findViewById(R.id.chkApplyIPOwithPOEMSCredit);

        alert.setMessage(getString(R.string.confirmInputIPO));

        alert.setPositiveButton(getString(R.string.accept_zh), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
     		 Handler handler = new Handler(){
   	  			public void handleMessage (Message msg) {
   	  				onSubmitResult();
   	  			}
   	  		}	;	
   	  	  
   	  	   // The margin code is looked up again from the label shown at acceptance time. The
   	  	   // request gets the stock code, quantity string, that code and the credit flag "Y" or
   	  	   // "N".
   	  	   marginTypeView = (TextView)findViewById(R.id.MarginType);

   	  	   
   	  	   int position = marginTypeLabels.indexOf(marginTypeView.getText().toString());
   	  	   String code = (String) marginTypeCodes.get(position);
   			 task = new OrderStatusTask("InputInternetIPO", (Activity) context, handler, true, ipoInfo.stockCode, String.valueOf(selectedRow.quantity), code, applyIPOwithCreditChkBox.isChecked() ? "Y" : "N");

      	   	   task.execute(0);
            }});
     		
            alert.setNegativeButton(getString(R.string.cancel_zh), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              // Canceled.
            }
            });

      alert.show();	
		}	
	
  public int days;
  
  
  public void loadMarginInfo(){
  	
	  // When the global lock is set, session expiry is handed to the grandparent activity.
	  if(AppGlobals.AppState.isLocked){
			AppUtils.handleSessionExpired(this.getParent().getParent());
		}
	  
	  
	  // Stores the response as rows and immediately fills in each row's interest strings, so the
	  // quantity popup shows rows that already carry interest values.
	  Handler handler = new Handler(){
			public void handleMessage (Message msg) {
				rows = (ArrayList)task.result;
				computeInterest();
		 	} };
		 	
	  task = new OrderStatusTask("GetIPOMarginInfo", this.getParent(), handler, true, ipoInfo.stockCode);

   	  task.execute(0);
  }
  
  

  /**
   * Interest is amount × fraction × rate / 100 × days / 365, rounded up to three decimals and then
   * formatted. The 0.5, 0.7 and 0.9 fractions use primaryRate, while 0.95 and 0.1 use
   * secondaryRate. Example: amount 100,000, primaryRate 3, days 7 gives 100000×0.5×3/100 = 1500,
   * then ×7/365 = 28.7671…, so ceil(28767.12)/1000 = 28.768 for interest50.
   */
  public  void computeInterest(){
	  for(Iterator i = rows.iterator();i.hasNext();){
		  IpoMarginInfo margin = (IpoMarginInfo) i.next();
		   margin.interest50 = AppUtils.formatAmount(Math.ceil(margin.amount * 0.5  * margin.primaryRate /100 * (float)days/365* 1000)/1000);
		   margin.interest70 = AppUtils.formatAmount(Math.ceil(margin.amount * 0.7  * margin.primaryRate /100 * (float)days/365* 1000)/1000);
		   margin.interest90 = AppUtils.formatAmount(Math.ceil(margin.amount * 0.9  * margin.primaryRate /100 * (float)days/365* 1000)/1000);
		   margin.interest95 = AppUtils.formatAmount(Math.ceil(margin.amount * 0.95 * margin.secondaryRate /100 * (float)days/365* 1000)/1000);
		   margin.interest10 = AppUtils.formatAmount(Math.ceil(margin.amount * 0.1  * margin.secondaryRate /100 * (float)days/365* 1000)/1000);
	  }
  }
  
  
  /**
   * Caches the views that later picks rewrite into fields and fills the fixed IPO details.
   * Quantity, margin type, amount, rate and requirement start with whatever text the layout gives
   * them.
   */
  public final void bindViews(IpoOrderStatus ipoObj){
	    TextView stock = (TextView)findViewById(R.id.stock);
	    stock.setText(ipoObj.stockCode);
	    
	    quantityView = (TextView)findViewById(R.id.quantity);

	    handlingFeeView = (TextView)findViewById(R.id.HandlingFee);
	    handlingFeeView.setText(ipoObj.handlingFeeText);
	    
	    marginTypeView = (TextView)findViewById(R.id.MarginType);

	    amountView = (TextView)findViewById(R.id.amount);
	    interestRateView = (TextView)findViewById(R.id.InterestRate);

	    ipoMarginReqView = (TextView)findViewById(R.id.IPOMarginReq);
	    
	    TextView stockName = (TextView)findViewById(R.id.StockName);
	    stockName.setText(ipoObj.stockName);
	    // A marquee only scrolls while the view is selected, so setSelected(true) is needed
	    // alongside single-line and horizontal scrolling.
	    stockName.setSingleLine();
	    stockName.setSelected(true);
	    stockName.setHorizontallyScrolling(true);
	    stockName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    
	    TextView chiName = (TextView)findViewById(R.id.ChiName);
	    chiName.setText(ipoObj.chineseName);
	    chiName.setSingleLine();
	    chiName.setSelected(true);
	    chiName.setHorizontallyScrolling(true);
	    chiName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    
	    TextView lotsize = (TextView)findViewById(R.id.lotsize);
	    lotsize.setText(ipoObj.lotSize);

	    TextView price = (TextView)findViewById(R.id.price);
	    price.setText(ipoObj.price);
	    
	    TextView expiry = (TextView)findViewById(R.id.expiry);
	    expiry.setText(ipoObj.expiry);

	    interestDayView = (TextView)findViewById(R.id.InterestDay);
	    interestDayView.setText(ipoObj.interestDays);

	    TextView companyIntro = (TextView)findViewById(R.id.CompanyIntro);
	    companyIntro.setText(ipoObj.companyIntro);
  }

  
 // Populate the margin types allowed for this IPO and account
  public final void populateMarginTypes(){
	  
	  // For "F" the single margin entry is appended without clearing the lists. For every other
	  // code the lists are reset to the full-paid entry first, so margin codes can only be added
	  // after it.
	  if(ipoInfo.marginTypeCode.equals("F")){
		  if(!AppGlobals.AppState.AccountInfo.isActive)
			  return;
		marginTypeLabels.add(resources.getString(R.string.magin100) );
		marginTypeCodes.add(AppConstants.CodeLetters.codeU);
	  } else {
		  marginTypeLabels.clear();
		  marginTypeLabels.add(resources.getString(R.string.full_paid) );
			marginTypeCodes.clear();
			marginTypeCodes.add(AppConstants.CodeLetters.codeF);
		  
		// The lists grow cumulatively: "A" gets 5, 7, M and N; "Z" gets 5, 7 and M; "G" gets 5 and
		// 7; any other code gets only full-paid. An inactive account returns at the first check,
		// leaving just full-paid, or nothing in the "F" branch.
		if(ipoInfo.marginTypeCode.equals("A") || ipoInfo.marginTypeCode.equals("Z") || ipoInfo.marginTypeCode.equals("G")){
			if(!AppGlobals.AppState.AccountInfo.isActive)
				  return;
			marginTypeLabels.add(resources.getString(R.string.magin50) );
			marginTypeCodes.add(AppConstants.CodeLetters.code5);
			marginTypeLabels.add(resources.getString(R.string.magin70) );
			marginTypeCodes.add(AppConstants.CodeLetters.code7);
		}
		if(ipoInfo.marginTypeCode.equals("A") || ipoInfo.marginTypeCode.equals("Z")){
			if(!AppGlobals.AppState.AccountInfo.isActive)
				  return;
			marginTypeLabels.add(resources.getString(R.string.magin90) );
			marginTypeCodes.add(AppConstants.CodeLetters.codeM);
		}
		if(ipoInfo.marginTypeCode.equals("A")){
			if(!AppGlobals.AppState.AccountInfo.isActive)
				  return;
			marginTypeLabels.add(resources.getString(R.string.magin95) );
			marginTypeCodes.add(AppConstants.CodeLetters.codeN);
		}
	  }
  }

  /**
   * Reads the InputInternetIPO result. "T", "N" and "5" each show their own success message and
   * open the order status tab; any other string shows the failure message.
   */
  public final void onSubmitResult(){
	  
	  if(AppGlobals.AppState.isLocked){
			AppUtils.handleSessionExpired(this.getParent().getParent());
		}
	  
  	// A null or non-String result throws inside this block and ends in the same failure message as
  	// an unknown code.
  	try{
  		String output = (String)task.result;
  		
  		if(output.equals("T")){
  			AppUtils.showMessageDialog(getString(R.string.IPOInputSuccess), context);
			Intent intent = new Intent(this.getParent(), ApplyIPOOrderStatusActivity.class);
			((TabGroupActivity)this.getParent()).launchTab(AppConstants.ScreenNames.applyIpoStatus,intent);
  		}else if(output.equals("N")){
  			AppUtils.showMessageDialog(getString(R.string.IPOInputSuccess_withoutCredits), context);
			Intent intent = new Intent(this.getParent(), ApplyIPOOrderStatusActivity.class);
			((TabGroupActivity)this.getParent()).launchTab(AppConstants.ScreenNames.applyIpoStatus,intent);
  		}else if(output.equals("5")){
  			AppUtils.showMessageDialog(getString(R.string.IPOInputSuccess_nonC005), context);
			Intent intent = new Intent(this.getParent(), ApplyIPOOrderStatusActivity.class);
			((TabGroupActivity)this.getParent()).launchTab(AppConstants.ScreenNames.applyIpoStatus,intent);
  		}
  		else
  			AppUtils.showMessageDialog(getString(R.string.IPOInputFail), context);
  	} catch (Exception e){
  		e.printStackTrace();
  		AppUtils.showMessageDialog(getString(R.string.IPOInputFail), context);
  		}
  }
  
  /**
   * Builds a fresh popup each time, filled from marginTypeLabels. Child i of SelectionPanel
   * matches label i, which the scroll step relies on.
   */
  public  void onClickMarginType(View view) {
		final Dialog dialog = new Dialog(this.getParent());
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_spinner_popup);
		populateMarginSpinner(dialog);
		

		dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener(){

			public void onShow(DialogInterface dialog2) {
				LinearLayout mainPanelLayout = (LinearLayout)dialog.findViewById(R.id.SelectionPanel);
				// Scrolls so the current choice sits two rows below the top. Example: selected
				// index 3 shows child 1; no selection gives indexOf −1, so max(0, −3) = 0.
				LinearLayout layout = (LinearLayout) mainPanelLayout.getChildAt(Math.max(0, marginTypeLabels.indexOf(marginTypeView.getText().toString()) - 2));

				
				// If the child is missing, layout is null and the caught exception leaves top at
				// 0, so the list is shown from the start.
				int top = 0;
				
				try{
					top = layout.getTop();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				 ScrollView scrollView = (ScrollView)dialog.findViewById(R.id.scrollView);
				  scrollView.scrollTo(0, top);
				  
				  System.out.println("scrollTo "+top);
				
				
			}});
			
		dialog.show();

    }
   
  /**
   * Same popup as the margin one but filled from rows; findRowPosition gives the child to scroll
   * to and expects rows to be loaded already.
   */
  public  void onClickQty(View view) {
		final Dialog dialog = new Dialog(this.getParent());
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_spinner_popup);
		populateQtySpinner(dialog, quantityView);
		

		dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener(){

			public void onShow(DialogInterface dialog2) {
				LinearLayout mainPanelLayout = (LinearLayout)dialog.findViewById(R.id.SelectionPanel);
				LinearLayout layout = (LinearLayout) mainPanelLayout.getChildAt(findRowPosition(quantityView));

				
				int top = 0;
				
				try{
					top = layout.getTop();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				 ScrollView scrollView = (ScrollView)dialog.findViewById(R.id.scrollView);
				  scrollView.scrollTo(0, top);
				
				
			}});
			
		dialog.show();

    }
  /**
   * The up-front share is 0.5 for 5, 0.3 for 7, 0.1 for M and 0.05 for N, so each pairs with
   * computeInterest's fraction to make 1. The handling fee is added, the sum rounded up to cents,
   * then adminFee is added. Example: code 5, amount 20,000, handling fee 100, admin fee 20: (10000
   * + 100) × 100 = 1010000, so 10100.00 + 20 = "$" + formatAmount(10120.0).
   */
  public String formatMarginAmount(double amount, String marginTypeCode,double adminFee){
	  if(marginTypeCode.equals(AppConstants.CodeLetters.code5))
		  return "$" + AppUtils.formatAmount(Double.parseDouble(String.valueOf(Math.ceil((amount * 0.5 + handlingFee) * 100)))/100+adminFee);
	  else if(marginTypeCode.equals(AppConstants.CodeLetters.code7))
		  return "$" + AppUtils.formatAmount(Double.parseDouble(String.valueOf(Math.ceil((amount * 0.3 + handlingFee) * 100)))/100+adminFee);
	  else if(marginTypeCode.equals(AppConstants.CodeLetters.codeM))
		  return "$" + AppUtils.formatAmount(Double.parseDouble(String.valueOf(Math.ceil((amount * 0.1 + handlingFee) * 100)))/100+adminFee);
	  else if(marginTypeCode.equals(AppConstants.CodeLetters.codeN))
		  return "$" + AppUtils.formatAmount(Double.parseDouble(String.valueOf(Math.ceil((amount * 0.05 + handlingFee) * 100)))/100+adminFee);
	  else if(marginTypeCode.equals(AppConstants.CodeLetters.codeU))
		  return "$" + AppUtils.formatAmount(Double.parseDouble(String.valueOf(Math.ceil(handlingFee * 100)))/100+adminFee);
	  // Any other code, including F, charges the full amount plus the admin fee; the handling fee
	  // is not added here.
	  return "$" + AppUtils.formatAmount(amount + adminFee);
  }
  

  // Row matching the text, moved back two rows so it is not scrolled to the very top
  public final int findRowIndex(TextView row){
	  // Matches rows by the same formatIntegerString text that populateQtySpinner puts on each
	  // row, then steps back two rows. Example: quantities 1000, 2000, 3000, 4000 with "4,000"
	  // shown give index 3, so 1 is returned; with no match the counter reaches the size and is
	  // forced back to 0.
	  boolean match = false;

	  int rowIndex = 0;
	  if(rows != null){
		  for(Iterator it= rows.iterator();it.hasNext();){
			   	 IpoMarginInfo ipoRow = (IpoMarginInfo) it.next();
			   	 if(AppUtils.formatIntegerString(String.valueOf(ipoRow.quantity)).equals(row.getText().toString())){
			   		 match = true;
				   	 System.out.println("getRowCount matched");
			   		 break;
			   	 }
			   	 ++rowIndex;
		  }
	  }
	  
	  if(rowIndex >=2)
		  rowIndex = rowIndex-2;
	  
	  if(!match)
		  rowIndex = 0;
	  
	  return rowIndex;
  }
  
  /**
   * Same matching as findRowIndex but without the null check on rows, so it may only be called
   * once the margin rows have loaded.
   */
  public final int findRowPosition(TextView row){
	  boolean match = false;
	  int rowIndex = 0;
	  for(Iterator it= rows.iterator();it.hasNext();){
		   	 IpoMarginInfo ipoRow = (IpoMarginInfo) it.next();
		   	 if(AppUtils.formatIntegerString(String.valueOf(ipoRow.quantity)).equals(row.getText().toString())){
		   		 match = true;
			   	 System.out.println("getRowCount matched");
		   		 break;
		   	 }
		   	 ++rowIndex;
	  }
	  
	  if(rowIndex >=2)
		  rowIndex = rowIndex-2;
	  
	  if(!match)
		  rowIndex = 0;
	  
	  return rowIndex;
  }

  public final void populateMarginSpinner(final Dialog dialog){
	  LinearLayout mainPanelLayout = (LinearLayout)dialog.findViewById(R.id.SelectionPanel);

    // Populate the spinner dialog rows

	  for(Iterator i=marginTypeLabels.iterator();i.hasNext();){
		  // Picking a margin type always clears the credit checkbox, so credit must be chosen
		  // again after the margin type changes.
		  final String label = (String) i.next();
		  final TextView  marginRow = new TextView(context);
		  
		  marginRow.setText(label);
		  marginRow.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		  marginRow.setGravity(Gravity.CENTER);
		  marginRow.setTextSize(30);
		  marginRow.setTextColor(resources.getColor(com.hk.braneno.poemsMobileFX.R.color.record_font_color));
		  
		  LinearLayout layout = new LinearLayout(context);
		  layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				
				CheckBox applyIPOwithCreditChkBox = ((CheckBox)findViewById(R.id.chkApplyIPOwithPOEMSCredit));
				applyIPOwithCreditChkBox.setChecked(false);
				
				int position = marginTypeLabels.indexOf(label);
			  	String code = (String) marginTypeCodes.get(position);
				
			    marginTypeView.setText(label);
		
			    // Without a chosen quantity only the label changes; fees and the requirement wait
			    // until a quantity is picked.
			    if(selectedRow != null){
				    handlingFee = 0;
				    // A handling fee applies only below the IPO minimum quantity and only for
				    // non-F codes: 38 for U, 100 otherwise. Example: minimum 5000 and quantity
				    // 2000 with code 5 gives 100, while code F gives 0.
				    if(selectedQuantity < ipoInfo.minQuantity.intValue() && !code.equals(AppConstants.CodeLetters.codeF)){
					    if(code.equals(AppConstants.CodeLetters.codeU))
					    	handlingFee= 38;
					    else
					    	handlingFee= 100;
				    }
				    
				    handlingFeeView.setText(String.valueOf(handlingFee));
				    
				    adminFee = 0;
			    	// With tokenValue "N", U always adds 20 and M adds 20 only when the amount is
			    	// under 200,000. Example: code M with amount 150,000 gives 20, but with
			    	// 250,000 gives 0.
			    	if(code.equals(AppConstants.CodeLetters.codeU) && AppGlobals.AppState.AccountInfo.tokenValue.equals("N"))
			    		adminFee= 20;
			    	else
			    		if(code.equals(AppConstants.CodeLetters.codeM) && AppGlobals.AppState.AccountInfo.tokenValue.equals("N")){
			    			if(selectedRow.amount < 200000)
			    				adminFee= 20;
			    		}
			    	
			    	TextView adminFeeView = (TextView)findViewById(R.id.AdminFee);
			    	adminFeeView.setText(Double.toString(adminFee));
			    	
				    // F shows amount + handling fee + admin fee at 0%. Codes 5, 7 and M pair
				    // formatMarginAmount with interest50, 70 and 90 at primaryRate, and N pairs
				    // with interest95 at secondaryRate.
				    if(code.equals(AppConstants.CodeLetters.codeF)){
				    	
				    	ipoMarginReqView.setText("$" + AppUtils.formatAmountString(String.valueOf((selectedRow.amount  +handlingFee + adminFee))));
				    	interestRateView.setText("0%");
				    }else if(code.equals(AppConstants.CodeLetters.code5)){
				    	ipoMarginReqView.setText(formatMarginAmount(selectedRow.amount,code,adminFee)  + interestLabel + selectedRow.interest50 +")");
				    	interestRateView.setText(selectedRow.primaryRate + "%");
				    }else if(code.equals(AppConstants.CodeLetters.code7)){
				    	ipoMarginReqView.setText(formatMarginAmount(selectedRow.amount,code,adminFee) + interestLabel + selectedRow.interest70 +")");
				    	interestRateView.setText(selectedRow.primaryRate + "%");
				    }else if(code.equals(AppConstants.CodeLetters.codeM)){
				    	ipoMarginReqView.setText(formatMarginAmount(selectedRow.amount,code,adminFee) + interestLabel + selectedRow.interest90 +")");
				    	interestRateView.setText(selectedRow.primaryRate + "%");
				    }else if(code.equals(AppConstants.CodeLetters.codeN)){
				    	ipoMarginReqView.setText(formatMarginAmount(selectedRow.amount,code,adminFee) + interestLabel + selectedRow.interest95 +")");
				    	interestRateView.setText(selectedRow.secondaryRate + "%");
				    }else if(code.equals(AppConstants.CodeLetters.codeU)){
				      	// For U only the fees are shown; when both are zero the not-available text
				      	// replaces the amount.
				      	if((adminFee + handlingFee) > 0)
				    	  ipoMarginReqView.setText("$" + (adminFee + handlingFee));
				      	else
				    	  ipoMarginReqView.setText(getString(R.string.notAvailable));
				      	
				    	interestRateView.setText(selectedRow.primaryRate + "%");
				    }
			    }
			    
			    // Dismissing is wrapped so a dialog already closed or detached cannot break the
			    // click after the views have been updated.
			    try{
				    if(dialog != null && dialog.isShowing())
						dialog.dismiss();
			   }catch(Exception e){
				    e.printStackTrace();
			   }
				
			}
		});

		    layout.addView(marginRow);
		    layout.setBackgroundResource(R.drawable.record_bg);
		    
		    mainPanelLayout.addView(layout);
 	  }
  }
  
  public final void populateQtySpinner(final Dialog dialog,final TextView qty){
	  LinearLayout mainPanelLayout = (LinearLayout)dialog.findViewById(R.id.SelectionPanel);
    

	    // Populate the spinner dialog rows
	  for(Iterator i=rows.iterator();i.hasNext();){
		   	 // One clickable row per margin row, labelled with the formatted quantity; the click
		   	 // updates quantity, amount and selectedRow before any fee is computed.
		   	 final IpoMarginInfo ipoRow = (IpoMarginInfo) i.next();
		   	 final TextView qtyRow = new TextView(context);
		   	 
		   	 qtyRow.setText(AppUtils.formatIntegerString(String.valueOf((ipoRow.quantity))));
		   	 qtyRow.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		   	 qtyRow.setGravity(Gravity.CENTER);
		   	 qtyRow.setTextSize(30);
		   	 qtyRow.setTextColor(resources.getColor(com.hk.braneno.poemsMobileFX.R.color.record_font_color));
		   	  
		   	LinearLayout layout = new LinearLayout(context);
		    layout.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					quantityView.setText(qtyRow.getText().toString());
					amountView.setText("$" + AppUtils.formatAmount(ipoRow.amount));
					selectedRow = ipoRow;
					// Stays "" when no margin type is chosen or the lookup throws; every code
					// comparison below then treats it as a non-F, non-U code.
					String code = "";
		
					try{
						if (!marginTypeView.getText().toString()
								.equals(AppConstants.pleaseSelectText)) {
							int position = marginTypeLabels.indexOf(marginTypeView
									.getText().toString());
							code = (String) marginTypeCodes.get(position);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				    selectedQuantity = ipoRow.quantity;
				    handlingFee = 0;
				    // Same rule as the margin popup. With code "" below the minimum the fee is
				    // 100, because "" is neither F nor U.
				    if(selectedQuantity < ipoInfo.minQuantity.intValue() && !code.equals(AppConstants.CodeLetters.codeF)){
					    if(code.equals(AppConstants.CodeLetters.codeU))
					    	handlingFee= 38;
					    else
					    	handlingFee= 100;
				    }
				    
				    handlingFeeView.setText(String.valueOf(handlingFee));
				    
				    adminFee = 0;
			    	if(code.equals(AppConstants.CodeLetters.codeU) && AppGlobals.AppState.AccountInfo.tokenValue.equals("N"))
			    		adminFee= 20;
			    	else
			    		if((code.equals(AppConstants.CodeLetters.codeM) || code.equals("")) && AppGlobals.AppState.AccountInfo.tokenValue.equals("N")){
			    			// Unlike the margin popup, an empty code is charged like M: 20 when
			    			// tokenValue is "N" and the amount is under 200,000.
			    			if(selectedRow.amount < 200000)
			    				adminFee= 20;
			    		}
			    	
			    	TextView adminFeeView = (TextView)findViewById(R.id.AdminFee);
			    	adminFeeView.setText(Double.toString(adminFee));
			    	
				    // With code "" no branch matches, so the rate and requirement views keep their
				    // previous text until a margin type is picked.
				    if(code.equals(AppConstants.CodeLetters.codeF)){
				    	interestRateView.setText("0%");
				    	ipoMarginReqView.setText("$" + AppUtils.formatAmountString(String.valueOf((ipoRow.amount  +handlingFee + adminFee))));
				    }else if(code.equals(AppConstants.CodeLetters.code5)){
				    	interestRateView.setText(ipoRow.primaryRate + "%");
				    	ipoMarginReqView.setText(formatMarginAmount(selectedRow.amount,code,adminFee)  + interestLabel + ipoRow.interest50 +")");
				    }else if(code.equals(AppConstants.CodeLetters.code7)){
				    	interestRateView.setText(ipoRow.primaryRate + "%");
				    	ipoMarginReqView.setText(formatMarginAmount(selectedRow.amount,code,adminFee) + interestLabel + ipoRow.interest70 +")");
				    }else if(code.equals(AppConstants.CodeLetters.codeM)){
				    	interestRateView.setText(ipoRow.primaryRate + "%");
				    	ipoMarginReqView.setText(formatMarginAmount(selectedRow.amount,code,adminFee) + interestLabel + ipoRow.interest90 +")");
				    }else if(code.equals(AppConstants.CodeLetters.codeN)){
				    	interestRateView.setText(ipoRow.secondaryRate + "%");
				    	ipoMarginReqView.setText(formatMarginAmount(selectedRow.amount,code,adminFee) + interestLabel + ipoRow.interest95 +")");
				    }
				    else if(code.equals(AppConstants.CodeLetters.codeU)){
				    	interestRateView.setText(ipoRow.primaryRate + "%");
				      	if((adminFee + handlingFee) > 0)
				    	  ipoMarginReqView.setText("$" + (adminFee + handlingFee));
				      	else
				    	  ipoMarginReqView.setText(getString(R.string.notAvailable));
				    }
		
					 try{
				   		    if(dialog != null && dialog.isShowing())
								dialog.dismiss();
					   }catch(Exception e){
				   		    e.printStackTrace();
					   }	
					
					
				}
			});
		  
	    layout.addView(qtyRow);
	    layout.setBackgroundResource(R.drawable.record_bg);
	    // Rows are added in list order, so child positions match the indexes findRowPosition
	    // returns.
	    mainPanelLayout.addView(layout);
	    
	  }   
  }

}
