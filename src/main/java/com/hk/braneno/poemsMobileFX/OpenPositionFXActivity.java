/*
 * Lists open FX positions as rows of fixed-width text cells under the OpenPositionPanel layout.
 * onCreate inflates the screen and starts an OrderStatusTask for "getOpenPosition", handing it a
 * Handler. When that handler receives any message, it calls onPositionLoaded, which runs
 * buildPositionRows to read positionTask.result as an OpenPositionList and append one row per
 * item.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.BaseActivity2;
import unnamed.OpenPositionItem;
import unnamed.OpenPositionList;
import unnamed.OrderStatusTask;

public class OpenPositionFXActivity extends BaseActivity2 {
	/**
	 * Set in onCreate and read by buildPositionRows for its result.
	 */
	public OrderStatusTask positionTask;

	public static void onPositionLoaded(OpenPositionFXActivity openPositionActivity){
		openPositionActivity.buildPositionRows();

	}

	/**
	 * Rows are appended, not replaced, so each call adds another full set of rows to the panel.
	 */
	private void buildPositionRows() {

			Resources res = getResources();
			// dp values become pixels for the current screen: on a density of 2.0, 100 dp gives
			// 200 px, which Math.round later turns into an int width.
			float codeKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, res.getDisplayMetrics());
			float shortNameKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, res.getDisplayMetrics());

			float marginKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, res.getDisplayMetrics());

			float spaceKept = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());
			
			// Converts the "#AARRGGBB" colour string into an opaque ARGB int
			String hexString = getString(R.color.record_font_color);
			// Assumes the nine-character #AARRGGBB form: substring(3) drops the '#' and the alpha
			// pair, leaving the six RGB digits.
			hexString = hexString.substring(3);
			int color = Integer.parseInt(hexString, 16);
			String hexWhite = "FFFFFF";
			// Subtracting 0xFFFFFF and then 1 equals subtracting 0x1000000, which in two's
			// complement sets the top byte to FF: 0x336699 (3368601) becomes -13408615, the int
			// for 0xFF336699.
			color = color - Integer.parseInt(hexWhite, 16);
			color = color - 1;

			
		LinearLayout openPositionLayout = (LinearLayout)findViewById(R.id.OpenPositionPanel);
		// The result must be an OpenPositionList whose items are OpenPositionItem, since each is
		// cast below.
		ArrayList openPositionArray = ((OpenPositionList)positionTask.result).getItems();
        
        Iterator iterator = openPositionArray.iterator();
        while (iterator.hasNext()) {
        	OpenPositionItem openPositionItem = (OpenPositionItem)iterator.next();
			//code
			TextView code = new TextView(this,null);
			code.setText(openPositionItem.code);
			// Widths are fixed in pixels with no weights: four 70 dp columns, two 100 dp columns
			// and a 10 dp spacer make each row 490 dp wide, whatever the screen width.
			code.setLayoutParams(new LayoutParams(Math.round(shortNameKept),  LayoutParams.FILL_PARENT));
			code.setGravity(Gravity.CENTER_VERTICAL);
			code.setTextColor(color);
			
			//name
			TextView name = new TextView(this,null);
			name.setText(openPositionItem.name);
			name.setLayoutParams(new LayoutParams(Math.round(shortNameKept),  LayoutParams.FILL_PARENT));
			name.setGravity(Gravity.CENTER_VERTICAL);
			name.setTextColor(color);
			
			//quantity
			TextView quantity = new TextView(this,null);
			quantity.setText(openPositionItem.quantity);
			quantity.setLayoutParams(new LayoutParams(Math.round(shortNameKept),  LayoutParams.FILL_PARENT));
			quantity.setGravity(Gravity.CENTER_VERTICAL);
			quantity.setTextColor(color);
			
			//avgPrice
			TextView avgPrice = new TextView(this,null);
			avgPrice.setText(openPositionItem.avgPrice);
			avgPrice.setLayoutParams(new LayoutParams(Math.round(shortNameKept),  LayoutParams.FILL_PARENT));
			avgPrice.setGravity(Gravity.CENTER_VERTICAL);
			avgPrice.setTextColor(color);	
			
			//marketPrice
			TextView marketPrice = new TextView(this,null);
			marketPrice.setText(openPositionItem.marketPrice);
			marketPrice.setLayoutParams(new LayoutParams(Math.round(codeKept),  LayoutParams.FILL_PARENT));
			marketPrice.setGravity(Gravity.CENTER_VERTICAL);
			marketPrice.setTextColor(color);			
			
			//profitLoss		
			TextView profitLoss = new TextView(this,null);
			profitLoss.setText(openPositionItem.profitLoss);
			profitLoss.setPadding(0, 0, Math.round(spaceKept), 0);
			profitLoss.setLayoutParams(new LayoutParams(Math.round(codeKept),  LayoutParams.FILL_PARENT));
			profitLoss.setGravity(Gravity.CENTER_VERTICAL);
			profitLoss.setTextColor(color);


			// Row Linear Layout
			LinearLayout rowLayout = new LinearLayout(this, null);
			// An empty layout serves only as a 10 dp left margin before the code column.
			LinearLayout space = new LinearLayout(this, null);
			space.setLayoutParams(new LayoutParams(Math.round(marginKept),LayoutParams.FILL_PARENT));

			rowLayout.addView(space);
			rowLayout.addView(code);
			rowLayout.addView(name);			
			rowLayout.addView(quantity);
			rowLayout.addView(avgPrice);			
			rowLayout.addView(marketPrice);
			rowLayout.addView(profitLoss);


			rowLayout.setBackgroundResource(R.drawable.record_bg);
			openPositionLayout.addView(rowLayout);
        }
	}
	
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this.getParent());
		View view = inflater.inflate(R.layout.open_position, null);
		setContentView(view);
		
		//********Initialize task and populate content********
		Handler positionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				OpenPositionFXActivity.this.onPositionLoaded(OpenPositionFXActivity.this);
			}
		};

		// The task gets the grandparent activity rather than this one, along with the handler that
		// triggers the row build.
		positionTask = new OrderStatusTask("getOpenPosition", this.getParent().getParent(), positionHandler, true);
		positionTask.execute(0);
	}
}
