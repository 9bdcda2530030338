/*
 * Lists stock-option open positions as rows and, for tradable ones, opens a detail dialog with a
 * trade button. onCreate starts one background request whose handler calls populatePositions,
 * which reads positionTask.result as a list and appends a row per position. Tapping a tradable row
 * goes through onPositionClicked to showPositionDetail. Its trade button hands the contract to the
 * trade screen through global state and an intent, then closes the dialog. refresh clears the rows
 * and starts the same request again.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;

import unnamed.BaseActivity2;
import unnamed.ContractInfo;
import unnamed.OptionOpenPosition;
import unnamed.OrderStatusTask;

public class OpenPositionStockOptionActivity extends BaseActivity2 {
	
    /**
     * The latest open-position request, whose result populatePositions reads. Only refresh
     * replaces it, and refresh clears the rows first.
     */
    public OrderStatusTask positionTask;
    /**
     * The grandparent activity, one level above the PhillipMart screen's parent. It is passed as
     * the Activity for every request, including the ones from refresh.
     */
    public Context parentContext;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View contentView = LayoutInflater.from(getParent()).inflate(
				R.layout.open_position_stockoption, null);
		
		setContentView(contentView);
		
		parentContext = getParent().getParent();
		
		// The handler is created on the main thread, so populatePositions can build views when it
		// runs.
		Handler uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onPositionsLoaded(OpenPositionStockOptionActivity.this);
            }
        };
		
		positionTask = new OrderStatusTask("getStockOptionOpenPosition",
				(Activity) parentContext, uiHandler, true);
		positionTask.execute(0);

	}

	public static void onPositionsLoaded(OpenPositionStockOptionActivity activity) {
		activity.populatePositions();
	}
	
	/**
	 * Row listeners call this static forwarder with the position their row captured.
	 */
	public static void onPositionClicked(OpenPositionStockOptionActivity activity, OptionOpenPosition position) {
		activity.showPositionDetail(position);
	}
	
    /**
     * Builds five-column rows. The loop variable is final so each row's listener keeps its own
     * position for the detail dialog.
     */
    private void populatePositions() {
    	Resources r = getResources();
    	
    	float colWidth = TypedValue.applyDimension(
    			TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
    	float smallColWidth = TypedValue.applyDimension(
    			TypedValue.COMPLEX_UNIT_DIP, 70, r.getDisplayMetrics());
    	float padding10 = TypedValue.applyDimension(
    			TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
    	float padding5px = TypedValue.applyDimension(
    			TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
    	// 0 dp is 0 px at any density. It is the width of every column, so the weights alone share
    	// the row.
    	int padding0px = Math.round(TypedValue.applyDimension(
    			TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics()));
    	
    	// The weights add to 3.3+2+2+3+3 = 13.3. The contract column gets 3.3/13.3, about 25% of
    	// the row; quantity and price about 15% each; market value and margin about 23% each.
    	LayoutParams allwp = new LayoutParams(padding0px, 
    			LayoutParams.MATCH_PARENT,
    			3.3f);
    	
    	LayoutParams allwp2 = new LayoutParams(padding0px, 
    			LayoutParams.MATCH_PARENT,
    			2f);
    	
    	LayoutParams allwp3 = new LayoutParams(padding0px, 
    			LayoutParams.MATCH_PARENT,
    			3);
    	
    	LinearLayout container = (LinearLayout)findViewById(
    			R.id.OpenPositionPanel);
    	
        // Cast to a list because getStockOptionOpenPosition is the only request this class starts.
        final ArrayList<OptionOpenPosition> positions = (ArrayList<OptionOpenPosition>)
        		positionTask.result;
        
		View visibilityControl =(View)findViewById(R.id.no_record_panel);
		
		int recordsNo = positions.size();
		
		// The no-record panel is visible only when there are no positions.
		if (recordsNo > 0) {
			visibilityControl.setVisibility(View.GONE);
		} else {
			visibilityControl.setVisibility(View.VISIBLE);
		}
    	
    	// Rows are appended without clearing. refresh empties the container before
    	// reloading.
    	for (final OptionOpenPosition position: positions) {
    		
    		TextView contractCode = new TextView(this);    		
    		contractCode.setText(position.contractCode);
    		
    		// Rounded because setPadding takes whole pixels. At density 1.5, 5 dp is 7.5 px, which
    		// rounds to 8.
    		contractCode.setPadding(Math.round(padding5px), 0, 0, 0);
    		
    		contractCode.setLayoutParams(allwp);
    		
    		contractCode.setGravity(Gravity.CENTER_VERTICAL);
    		contractCode.setTextSize(13);
    		contractCode.setTextColor(r.getColor(R.color.record_font_color));

    		TextView netQty = new TextView(this);
    		netQty.setText(position.netQty);
    		
    		netQty.setLayoutParams(allwp2);
    		
    		// Quantity and price are centred and keep the default text size, unlike the
    		// right-aligned value columns.
    		netQty.setGravity(Gravity.CENTER);    		
    		netQty.setTextColor(r.getColor(R.color.record_font_color));

    		TextView atPrice = new TextView(this);
    		atPrice.setText(position.lastPrice);
    		
    		atPrice.setLayoutParams(allwp2);
    		
    		atPrice.setGravity(Gravity.CENTER);    		
    		atPrice.setTextColor(r.getColor(R.color.record_font_color));
    	    
    		TextView marketValue = new TextView(this);
    		marketValue.setText(position.marketValue);
    		
    		marketValue.setLayoutParams(allwp3);
    		
    		marketValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    		marketValue.setTextSize(13);
    		marketValue.setTextColor(r.getColor(R.color.record_font_color));
    		
    		TextView margin = new TextView(this);
    		margin.setText(position.margin);
    		
    		// The last column gets 5 dp of right padding, so margin figures sit slightly in from
    		// the row's right edge.
    		margin.setPadding(0, 0, Math.round(padding5px), 0);
    		
    		margin.setLayoutParams(allwp3);
    		
    		margin.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    		margin.setTextSize(13);
    		margin.setTextColor(r.getColor(R.color.record_font_color));

    		
    		LinearLayout line = new LinearLayout(this);
    		
    		// Only tradable positions get a click listener that opens the detail dialog.
    		if (position.tradable) {
    			line.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    		    		
    		    		onPositionClicked(OpenPositionStockOptionActivity.this, position);
    				}
    			});    			
    		} else {
    			Toast.makeText(getApplicationContext(),
    			        getString(R.string.not_tradable), 
    			      Toast.LENGTH_LONG).show();
    		}
    		
    		
    		// The order of addView sets the columns: contract, net quantity, last price, market
    		// value, margin.
    		line.addView(contractCode);
    		line.addView(netQty);
    		line.addView(atPrice);
    		line.addView(marketValue);
    		line.addView(margin);
    		
    		line.setBackgroundResource(R.drawable.record_bg);
    		
    		container.addView(line);
    	}
    }
    
    /**
     * Clears the rows because populatePositions only appends, then starts a new request that
     * replaces positionTask.
     */
    public void refresh() {
    	
    	LinearLayout container = (LinearLayout)findViewById(
    			R.id.OpenPositionPanel);
    	
    	container.removeAllViews();
    	
    	Handler uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onPositionsLoaded(OpenPositionStockOptionActivity.this);
            }
        };
    	
    	positionTask = new OrderStatusTask("getStockOptionOpenPosition",
				(Activity) parentContext, uiHandler, true);
    	positionTask.execute(0);
    }

	
	/**
	 * Opens a titled dialog on the grandparent activity showing all eight fields of the position,
	 * including average buy, average sell and profit/loss, which the row does not show.
	 */
	public final void showPositionDetail(final OptionOpenPosition position) {
    	
    	    	    	
        final Dialog dialog = new Dialog(getParent().getParent());
        
        dialog.setTitle(getString(R.string.detail));
        
        dialog.setContentView(R.layout.position_detail_stockoption);
        
        TextView contractCode = (TextView) dialog.findViewById(R.id.txtContract);
        TextView netQty = (TextView) dialog.findViewById(R.id.txtNetQty);
        TextView last = (TextView) dialog.findViewById(R.id.txtLast);
        TextView marketValue = (TextView) dialog.findViewById(R.id.txtMarketValue);
        TextView margin = (TextView) dialog.findViewById(R.id.txtMargin);
        TextView aveBuy = (TextView) dialog.findViewById(R.id.txtAveBuy);
        TextView aveSell = (TextView) dialog.findViewById(R.id.txtAveSell);
        TextView pAndL = (TextView) dialog.findViewById(R.id.txtPAndL);
        
        contractCode.setText(position.contractCode);
        netQty.setText(position.netQty);
        last.setText(position.lastPrice);
        marketValue.setText(position.marketValue);
        margin.setText(position.margin);
        aveBuy.setText(position.aveBuy);
        aveSell.setText(position.aveSell);
        pAndL.setText(position.pAndL);
        
        Button b = (Button)dialog.findViewById(R.id.btn_trade);
        
        b.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// The contract is handed over in AppGlobals.AppState.priceData and as the
				// PRICEOBJECT parcelable extra; type is set to 1.
				ContractInfo c = new ContractInfo();
				c.contractCode = position.contractCode;
				c.type = 1;
				
				AppGlobals.AppState.priceData = c;
				Bundle extras = new Bundle();
				extras.putParcelable("PRICEOBJECT", c);
				
				
				// The intent's context is the parent activity, while launchTab is called on the
				// grandparent, cast to TabGroupActivity.
				Intent i = new Intent(getParent(), TradeStockOptionPMPOMDLiteActivity.class);
				i.putExtras(extras);
				
				
				((TabGroupActivity)getParent().getParent())
				.launchTab(ScreenNames.trade, i);
				
				// The dialog is dismissed after the trade tab is launched, so it does not stay
				// open over it.
				dialog.dismiss();
			}
		});
                
        dialog.show();
        
    }
}
