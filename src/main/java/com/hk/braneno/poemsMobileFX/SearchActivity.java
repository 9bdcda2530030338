/*
 * Shows a tappable list of contracts returned by a background request. onCreate converts dip sizes
 * to pixels, derives the row text colour and finds the panel, then starts an OrderStatusTask for
 * "getContracts" with a handler. When that handler receives a message, populateContracts reads the
 * task's result and appends one row per FxContract. Each row keeps its data in its own TextViews,
 * and a click reads them back into a ContractInfo in AppState.priceData before asking the parent
 * TabGroupActivity to open the contract or trade tab.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;
import unnamed.BaseActivity2;
import unnamed.ContractInfo;
import unnamed.FxContract;
import unnamed.OrderStatusTask;
import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class SearchActivity extends BaseActivity2
{
    public float wideColumnWidth;
    /**
     * Pixel width of the code column, converted from 70 dip in onCreate and rounded when each row
     * is built.
     */
    public float codeColumnWidth;
    public float rowHeight;
    public int   textColor;

    public LinearLayout resultPanel;
    public OrderStatusTask contractTask;

    /**
     * Runs on the UI thread through the handler built in onCreate. It expects contractTask.result
     * to be an ArrayList of FxContract. A null result or a wrong element type throws, and the
     * exception is only printed, so any rows already added stay. Rows are appended and the panel
     * is never cleared.
     */
    private void populateContracts() {
	try {
	    ArrayList dataSource = (ArrayList) contractTask.result;

	    for (Object r : dataSource) {
		FxContract row = (FxContract) r;

		TextView code = new TextView(this, null);
		code.setText(row.exchangeCode);
		code.setId(R.id.Search_ContractCode);
		code.setLayoutParams(new ViewGroup.LayoutParams(Math.round(codeColumnWidth), ViewGroup.LayoutParams.FILL_PARENT));
		code.setGravity(Gravity.CENTER_VERTICAL);
		code.setTextColor(textColor);

		TextView name = new TextView(this, null);
		name.setText(row.title);
		name.setId(R.id.Search_ContractName);
		name.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		name.setGravity(Gravity.CENTER_VERTICAL);
		name.setTextColor(textColor);

		TextView feeder = new TextView(this, null);
		feeder.setText(row.ric);
		feeder.setId(R.id.Search_FeederCode);
		feeder.setVisibility(View.GONE);
		feeder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		feeder.setGravity(Gravity.CENTER_VERTICAL);
		feeder.setTextColor(textColor);

		LinearLayout record = new LinearLayout(this, null);
		record.addView(code);
		record.addView(name);
		record.addView(feeder);
		record.setGravity(Gravity.CENTER_VERTICAL);
		record.setBackgroundResource(R.drawable.record_bg);

		// Every row reuses the same three view IDs, so the lookups are scoped to the clicked
		// record src; searching the whole activity would return the first row's views instead.
		record.setOnClickListener(new View.OnClickListener() {
			public void onClick(View src) {
			    TextView feeder = (TextView) src.findViewById(R.id.Search_FeederCode);
			    TextView code = (TextView) src.findViewById(R.id.Search_ContractCode);
			    TextView name = (TextView) src.findViewById(R.id.Search_ContractName);

			    ContractInfo di = new ContractInfo();
			    di.contractCode = code.getText().toString();
			    di.name = name.getText().toString();
			    di.code = feeder.getText().toString();
			    di.entryMode = 1;

			    // The choice is put in shared state before the tab is launched, not passed in the
			    // intent.
			    AppGlobals.AppState.priceData = di;

			    // When the default tab is the contract screen the details activity opens in that
			    // tab; any other default opens the trade screen.
			    if (AppGlobals.AppState.defaultTab.equals(ScreenNames.contract)) {
				Intent intent = new Intent(getParent(), CounterDetailFXActivity.class);
				((TabGroupActivity) getParent()).launchTab(ScreenNames.contract, intent);
			    } else {
				Intent intent = new Intent(getParent(), TradeFXActivity.class);
				((TabGroupActivity) getParent()).launchTab(ScreenNames.trade, intent);
			    }
			}
		    });

		resultPanel.addView(record);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.search);

	AppGlobals.AppState.currentScreenName = ScreenNames.searchHome;

	Resources res = getResources();
	// Converts dip to pixels for this screen's density; for example 70 dip at density 2.0 gives
	// 140 px.
	wideColumnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, res.getDisplayMetrics());
	codeColumnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, res.getDisplayMetrics());
	rowHeight       = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  50, res.getDisplayMetrics());

	// Parse the RGB part of the colour string and make it fully opaque
	String color = getString(R.color.record_font_color);
	// For a six-digit RGB value v this yields v minus 0x1000000, which as an int equals 0xFF000000
	// plus v; for example 000000 gives 0xFF000000, opaque black.
	textColor = Integer.parseInt(color.substring(3), 16) - Integer.parseInt("FFFFFF", 16) - 1;

	resultPanel = (LinearLayout) findViewById(R.id.SearchPanel);

	// Created on the UI thread during onCreate, so handleMessage and the row building it triggers
	// run on the UI thread.
	Handler handler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
			populateContracts();
		    }
	    };

	// Started only after resultPanel and textColor are assigned, so populateContracts finds them
	// set when the handler fires.
	contractTask = new OrderStatusTask("getContracts", getParent(), handler, true);
	contractTask.execute(0);

    }
}
