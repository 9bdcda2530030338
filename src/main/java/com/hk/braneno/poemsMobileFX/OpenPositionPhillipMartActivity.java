/*
 * Shows a PhillipMart account's balance summary and its open positions, loaded by two chained
 * background requests. onCreate starts the balance request, and its handler calls
 * updateBalanceSummary. That method fills the summary fields, wires the summary panels to a detail
 * dialog, then starts the open-position request in the same balanceTask field. That request's
 * handler calls populateOpenPositions, which appends one row per position. refresh clears the rows
 * and restarts the chain from the balance request, so each handler reads the result of the task
 * most recently stored in balanceTask.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;

import unnamed.BaseActivity2;
import unnamed.OpenPosition;
import unnamed.OrderStatusTask;
import unnamed.PhillipMartBalance;
import unnamed.StockInfo;

public class OpenPositionPhillipMartActivity extends BaseActivity2 {
    
    /**
     * Holds the balance request first and, once updateBalanceSummary runs, the open-position
     * request. Each handler casts balanceTask.result to the type its own request returns, so the
     * order of replacement matters.
     */
    public OrderStatusTask balanceTask;
    
    /**
     * The enclosing activity from getParent(), passed as the Activity for every OrderStatusTask
     * this class starts, including the ones from refresh.
     */
    public Context parentContext;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the global screen name before the view is built. OpenPositionTabFXActivity sets the
        // same value.
        AppGlobals.AppState.currentScreenName = ScreenNames.position;
        // Inflates through the parent activity's inflater with no root view, so the layout's own
        // root becomes the content view.
        View contentView = LayoutInflater.from(getParent()).inflate(
                R.layout.open_position_hkstock, null);
        
        setContentView(contentView);
        
        parentContext = getParent();
        
        // A no-argument Handler binds to the thread that creates it, here the main thread, so
        // handleMessage may touch views. It reads balanceTask.result through onBalanceLoaded, so a
        // message only makes sense once the balance request has set that result.
        Handler uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onBalanceLoaded(OpenPositionPhillipMartActivity.this);
            }
        };
        
        
        // The method-name string selects which request runs. Every request in this class passes
        // the same handler-plus-Activity pairing and true as the last argument.
        balanceTask = new OrderStatusTask("getPhillipMartBalance", (Activity) parentContext,
        		uiHandler, true);
        
        // Until the handler fires, the summary fields keep the text from the layout.
        balanceTask.execute(0);


    }
    
    
    
    /**
     * A static entry point from the handler that forwards to the given instance, with no checks of
     * its own.
     */
    public static void onBalanceLoaded(OpenPositionPhillipMartActivity activity) {
        activity.updateBalanceSummary();
    }
    
    /**
     * Fills the summary from the balance result, then chains the open-position request. If
     * anything before that last step throws, the exception is caught and printed, the position
     * request is not started, and the position list stays as it was.
     */
    private void updateBalanceSummary() {
        
    	try{
        	
        	// When the session is flagged as locked, expiry handling runs on the grandparent
        	// activity. The method then carries on with the rest of the update.
        	if (AppGlobals.AppState.isLocked ){
        		AppUtils.handleSessionExpired(getParent().getParent());
        	}
        	
    		// Read before balanceTask is replaced below. After that, the field holds the position
    		// request instead.
    		final PhillipMartBalance balance = (PhillipMartBalance)balanceTask.result;
    		
    		TextView accountNo = (TextView) findViewById(R.id.accountNo);
    		TextView bonusPts = (TextView) findViewById(R.id.bonusPts);
    		TextView marketValue = (TextView) findViewById(R.id.marketValue);
    		TextView avaiValue = (TextView) findViewById(R.id.avaiValue);
    		TextView cashBalance = (TextView) findViewById(R.id.cashBalance);
    		TextView fundTRF = (TextView) findViewById(R.id.fundTRF);
    		TextView cashFlow = (TextView) findViewById(R.id.cashFlow);
    		TextView capital = (TextView) findViewById(R.id.capital);

    		
    		
    		// The account number comes from global state, not from the result, so it is shown even
    		// when balance is null.
    		accountNo.setText(AppGlobals.AppState.poemsId);
    		
    		// With a null result, the seven value fields keep whatever text the layout gives them.
    		if (balance != null) {
				bonusPts.setText(balance.bonusPoints);
				marketValue.setText(balance.marketValue);
				avaiValue.setText(balance.availableValue);
				cashBalance.setText(balance.cashBalance);
				fundTRF.setText(balance.fundTransfer);
				capital.setText(balance.capital);
				cashFlow.setText(balance.cashFlow);
    		}
    		
    		LinearLayout panel1 = (LinearLayout)findViewById(R.id.panel1);
    		LinearLayout panel2 = (LinearLayout)findViewById(R.id.panel2);
    		LinearLayout panel3 = (LinearLayout)findViewById(R.id.panel3);
	    	LinearLayout panel4 = (LinearLayout)findViewById(R.id.panel4);
	    	
	    	// Captures the balance from this run. A refresh runs this method again and sets new
	    	// listeners that carry the new result.
	    	View.OnClickListener showDetailHandler = new View.OnClickListener() {
				public void onClick(View v) {
		            showBalanceDetail(balance);
				}
			};
			
			// All four panels share one listener, so tapping any of them opens the same detail
			// dialog.
			panel1.setOnClickListener(showDetailHandler);
			panel2.setOnClickListener(showDetailHandler);
			panel3.setOnClickListener(showDetailHandler);
			panel4.setOnClickListener(showDetailHandler);
			
			/* Start position request */
	        
	        Handler uiHandler = new Handler() {
	            @Override
	            public void handleMessage(Message msg) {
	                onOpenPositionLoaded(OpenPositionPhillipMartActivity.this);
	            }
	        };
	        
	        
	        // Replaces the balance request in balanceTask. populateOpenPositions casts this
	        // field's result to a position list, so it has to run after this request, not after
	        // the balance request.
	        balanceTask = new OrderStatusTask("getPhillipMartOpenPosition", (Activity) parentContext,
	        		uiHandler, true);
	        
	        balanceTask.execute(0);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    public static void onOpenPositionLoaded(OpenPositionPhillipMartActivity activity) {
        activity.populateOpenPositions();
    }
    
    /**
     * Builds one row of six text columns per position and appends it to OpenPositionPanel. A null
     * result throws at positions.size() and is caught at the end, so neither the rows nor the
     * no-record panel change.
     */
    private void populateOpenPositions() {
    	
    	try{
        	
        	// Same locked-session handling as in updateBalanceSummary; the rows are still built
        	// afterwards.
        	if (AppGlobals.AppState.isLocked ){
        		AppUtils.handleSessionExpired(getParent().getParent());
        	}
        	
        	
            Resources r = getResources();
            
            // applyDimension converts dp to pixels using the screen density. At density 2.0, 100
            // dp gives 200 px and 70 dp gives 140 px.
            float colWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
            float smallColWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 70, r.getDisplayMetrics());
            
            float padding10 = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            
            
            float padding5px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
            
            // After rounding, this becomes the left padding of the market and code columns. At
            // density 0.75 it is 1.5 px, which Math.round turns into 2.
            float padding2px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics());
            
            // 0 dp is 0 px at any density. It is the width of every column, so the weights below
            // alone split the row.
            int padding0px = Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics()));
            
            // The weights in a row add to 0.3+0.7+1.1+0.7+1.5+1.5 = 5.8. The market column gets
            // 0.3/5.8, about 5% of the width, and market value and P/L each get 1.5/5.8, about
            // 26%.
            LayoutParams allwp = new LayoutParams(padding0px, 
                    LayoutParams.MATCH_PARENT,
                    0.3f);              
            
            LayoutParams allwp7 = new LayoutParams(padding0px, 
                    LayoutParams.MATCH_PARENT,
                    0.7f);
            
            LayoutParams allwp_1_1 = new LayoutParams(padding0px, 
                    LayoutParams.MATCH_PARENT,
                    1.1f);
            
            LayoutParams allwp15 = new LayoutParams(padding0px, 
                    LayoutParams.MATCH_PARENT,
                    1.5f);
            
            LinearLayout container = (LinearLayout)findViewById(
            		R.id.OpenPositionPanel);
            
            // The result now belongs to the position request started in updateBalanceSummary,
            // which is why it is cast to a list.
            final ArrayList<OpenPosition> positions = (ArrayList<OpenPosition>) balanceTask.result;
            
    		View visibilityControl =(View)findViewById(R.id.no_record_panel);
    		
    		int recordsNo = positions.size();
    		
    		// The no-record panel shows when the list is empty and is hidden otherwise.
    		if (recordsNo > 0) {
    			visibilityControl.setVisibility(View.GONE);
    		} else {
    			visibilityControl.setVisibility(View.VISIBLE);
    		}
            
            // Rows are appended to the container and not cleared here. refresh empties the
            // container before loading again.
            for (final OpenPosition position: positions) {
                
                TextView txtMarket = new TextView(this);              
                txtMarket.setText(position.market);
                
                // setPadding takes whole pixels, hence the rounding.
                txtMarket.setPadding(Math.round(padding2px), 0, 0, 0);
                
                txtMarket.setLayoutParams(allwp);
                
                txtMarket.setGravity(Gravity.CENTER_VERTICAL);
                // setTextSize with one argument uses scaled pixels (sp), so these sizes follow the
                // user's font scale.
                txtMarket.setTextSize(10);
                txtMarket.setTextColor(r.getColor(R.color.record_font_color));
                

                
                TextView txtStockCode = new TextView(this);              
                txtStockCode.setText(position.stockCode);
                
                txtStockCode.setPadding(Math.round(padding2px), 0, 0, 0);
                
                txtStockCode.setLayoutParams(allwp7);
                
                txtStockCode.setGravity(Gravity.CENTER_VERTICAL);
                txtStockCode.setTextSize(13);
                txtStockCode.setTextColor(r.getColor(R.color.record_font_color));                
                
                TextView txtQty = new TextView(this);
                txtQty.setText(position.quantity);
                
                txtQty.setPadding(0, 0, 0, 0);
                
                txtQty.setLayoutParams(allwp_1_1);
                
                txtQty.setGravity(Gravity.CENTER_VERTICAL);
                txtQty.setTextSize(12);
                txtQty.setSingleLine(true);
                txtQty.setSingleLine();
                // Marquee text scrolls only while the view is selected. setSelected(true) starts
                // it without focus, and single-line mode with horizontal scrolling keeps a long
                // quantity on one line.
                txtQty.setSelected(true);
                txtQty.setHorizontallyScrolling(true);
                txtQty.setEllipsize(TruncateAt.MARQUEE);
                txtQty.setTextColor(r.getColor(R.color.record_font_color));
                
                TextView txtPrice = new TextView(this);
                txtPrice.setText(position.lastPrice);
                
                txtPrice.setLayoutParams(allwp7);
                
                // The price column keeps the TextView's default text size, unlike the sized
                // columns around it.
                txtPrice.setGravity(Gravity.CENTER);                       
                txtPrice.setTextColor(r.getColor(R.color.record_font_color));
                
                TextView txtMV = new TextView(this);
                txtMV.setText(position.marketValue);
                
                txtMV.setLayoutParams(allwp15);
                
                // Right gravity lines up the value columns at their right edge. The last column
                // adds 5 dp of right padding.
                txtMV.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                txtMV.setTextSize(13);
                txtMV.setTextColor(r.getColor(R.color.record_font_color));    
                
                TextView txtPL = new TextView(this);
                txtPL.setText(position.profitLoss);
                
                txtPL.setPadding(0, 0, Math.round(padding5px), 0);
                
                txtPL.setLayoutParams(allwp15);
                
                txtPL.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                txtPL.setTextSize(13);
                txtPL.setTextColor(r.getColor(R.color.record_font_color));

                
                
                LinearLayout line = new LinearLayout(this);
                
                // Only tradable positions get a click listener; other rows do nothing when tapped.
                if (position.tradable) {
                    line.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            
                            // The stock to trade is handed over two ways: in
                            // AppGlobals.AppState.stockInfo and as the STOCKOBJECT parcelable
                            // extra.
                            StockInfo s = new StockInfo();
                            s.code = position.stockCode;
                            s.stockType = "1";
                            
                            AppGlobals.AppState.stockInfo = s;
                            
                            Bundle extras = new Bundle();
                            extras.putParcelable("STOCKOBJECT", s);

                            // The trade screen is opened through the parent TabGroupActivity's
                            // launchTab under the trade screen name, not through startActivity.
                            Intent tradeIntent = new Intent(getParent(), TradePhillipMartActivity.class);
                            
                            tradeIntent.putExtras(extras);
                            
                            ((TabGroupActivity)getParent()).
                            launchTab(ScreenNames.trade, tradeIntent);
                        }
                    });                 
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.not_tradable), 
                          Toast.LENGTH_LONG).show();
                }
                
                
                // The order of addView sets the column order: market, code, quantity, price,
                // market value, profit/loss.
                line.addView(txtMarket);
                line.addView(txtStockCode);
                line.addView(txtQty);
                line.addView(txtPrice);
                line.addView(txtMV);
                line.addView(txtPL);
                
                line.setBackgroundResource(R.drawable.record_bg);
                
                container.addView(line);
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
    
    } 
    
    /**
     * Clears the rows first because populateOpenPositions only appends. It then restarts the chain
     * from the balance request, so the summary is reloaded before the positions are fetched again.
     */
    public void refresh() {
        
        LinearLayout container = (LinearLayout)findViewById(
                R.id.OpenPositionPanel);
        
        container.removeAllViews();
        
        Handler uiHandler = new Handler() {
            
            @Override
            public void handleMessage(Message msg) {
                onBalanceLoaded(OpenPositionPhillipMartActivity.this);
            }
        };
        
        balanceTask = new OrderStatusTask("getPhillipMartBalance",
                (Activity) parentContext, uiHandler, true);
        
        balanceTask.execute(0);

    }
    
    /**
     * Shows the per-currency balances and the HKD money-market figure in an untitled dialog
     * attached to the grandparent activity. requestWindowFeature has to be called before
     * setContentView, which is why the two steps come in this order.
     */
    public void showBalanceDetail(PhillipMartBalance balance) {

        Dialog dialog = new Dialog(getParent().getParent());
        
        @SuppressWarnings("unused")
        Window window = dialog.getWindow();
        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        dialog.setContentView(R.layout.balance_detail);

        TextView BalanceHKD = (TextView) dialog.findViewById(R.id.balanceHKD);
        TextView BalanceCNY = (TextView) dialog.findViewById(R.id.balanceCNY);
        TextView BalanceUSD = (TextView) dialog.findViewById(R.id.balanceUSD);
        
        TextView MMFHKD = (TextView) dialog.findViewById(R.id.MMFHKD);

        
        BalanceHKD.setText(balance.balanceHkd);
        BalanceCNY.setText(balance.balanceCny);
        BalanceUSD.setText(balance.balanceUsd);
        
        MMFHKD.setText(balance.mmfHkd);

        
        dialog.show();
    }

}
