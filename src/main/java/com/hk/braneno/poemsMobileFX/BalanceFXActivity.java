/*
 * Lists the account's balance rows in a table built at run time. onCreate inflates the layout with
 * the parent activity's inflater and starts an OrderStatusTask named getBalance, giving it a
 * Handler created on the main thread. When that handler receives a message it calls
 * renderBalanceRows, which reads the task's result as a BalanceInfo. If there are rows, it first
 * calls getMarginReq and then appends one horizontal row of text cells per balance row; with no
 * result or no rows it shows a no-balance message instead.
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

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BalanceInfo;
import unnamed.BalanceRow;
import unnamed.BaseActivity2;
import unnamed.OrderStatusTask;

public class BalanceFXActivity extends BaseActivity2 {
	// Balance list
	private OrderStatusTask balanceTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater mInflater = LayoutInflater.from(getParent());
		View contentView = mInflater.inflate(R.layout.balance, null);
		setContentView(contentView);

		// Any message, whatever its what code, triggers a render, and each render appends rows
		// again.
		Handler uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				renderBalanceRows();
			}
		};

		balanceTask = new OrderStatusTask("getBalance", getParent().getParent(), uiHandler,
				true);
		balanceTask.execute(0);
	}

	private void renderBalanceRows() {
		final float cellWidthDp = 120;
		final float marketWidthDp = 80;
		final float marginWidthDp = 10;
		Resources r = getResources();
		// Widths are given in dp and rounded to whole pixels; at density 2.0 the cells are 240,
		// 160 and 20 pixels wide.
		int cellWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellWidthDp, r.getDisplayMetrics()));
		int marketWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marketWidthDp, r.getDisplayMetrics()));
		int marginWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginWidthDp, r.getDisplayMetrics()));
		String fontColorHex = getString(R.color.record_font_color).substring(3);
		// Subtracting 0x1000000 (0xFFFFFF + 1) from the six-digit value gives the signed int of
		// that colour with alpha FF. With a string such as #ff336699, substring(3) gives 336699
		// and the result equals 0xFF336699.
		int fontColor = Integer.parseInt(fontColorHex,16)-Integer.parseInt("FFFFFF",16)-1;

		WebServiceActivity ws = new WebServiceActivity();

		BalanceInfo balance = (BalanceInfo) balanceTask.result;
		// A null result and an empty row list both lead to the no-balance message.
		if (balance != null && balance.getRows().size() > 0) {
			ws.getMarginReq(getParent(), balance, AppGlobals.AppState.qtyText, AppGlobals.AppState.qtyText, AppGlobals.AppState.jobId);

			LinearLayout panel = (LinearLayout) findViewById(R.id.BalancePanel);

			// Each row is a spacer of marginWidth followed by code, balance, quantity, cost,
			// brokerage and total cells; the code cell is narrower than the five value cells.
			for(BalanceRow row : balance.getRows())
			{
				TextView market = new TextView(this);
				market.setText(row.code);
				market.setLayoutParams(new LayoutParams(marketWidth, LayoutParams.MATCH_PARENT));
				market.setGravity(Gravity.CENTER_VERTICAL);
				market.setTextColor(fontColor);

				TextView balanceCell = new TextView(this);
				balanceCell.setText(row.balance);
				balanceCell.setLayoutParams(new LayoutParams(cellWidth, LayoutParams.MATCH_PARENT));
				balanceCell.setGravity(Gravity.CENTER_VERTICAL);
				balanceCell.setTextColor(fontColor);

				TextView qty = new TextView(this);
				qty.setText(row.quantity);
				qty.setLayoutParams(new LayoutParams(cellWidth, LayoutParams.MATCH_PARENT));
				qty.setGravity(Gravity.CENTER_VERTICAL);
				qty.setTextColor(fontColor);

				TextView costCell = new TextView(this);
				costCell.setText(row.cost);
				costCell.setLayoutParams(new LayoutParams(cellWidth, LayoutParams.MATCH_PARENT));
				costCell.setGravity(Gravity.CENTER_VERTICAL);
				costCell.setTextColor(fontColor);

				TextView brokrageCell= new TextView(this);
				brokrageCell.setText(row.brokerage);
				brokrageCell.setLayoutParams(new LayoutParams(cellWidth, LayoutParams.MATCH_PARENT));
				brokrageCell.setGravity(Gravity.CENTER_VERTICAL);
				brokrageCell.setTextColor(fontColor);

				TextView totalCell = new TextView(this);
				totalCell.setText(row.total);
				totalCell.setLayoutParams(new LayoutParams(cellWidth, LayoutParams.MATCH_PARENT));
				totalCell.setGravity(Gravity.CENTER_VERTICAL);
				totalCell.setTextColor(fontColor);

				LinearLayout orderStatusRow = new LinearLayout(this);
				LinearLayout leftColumn = new LinearLayout(this);
				leftColumn.setLayoutParams(new LayoutParams(marginWidth, LayoutParams.MATCH_PARENT));
				orderStatusRow.addView(leftColumn);
				orderStatusRow.addView(market);
				orderStatusRow.addView(balanceCell);
				orderStatusRow.addView(qty);
				orderStatusRow.addView(costCell);
				orderStatusRow.addView(brokrageCell);
				orderStatusRow.addView(totalCell);
				orderStatusRow.setBackgroundResource(R.drawable.record_bg);
				// Rows are appended to whatever the panel already holds; nothing is removed first.
				panel.addView(orderStatusRow);
			}
		} else {
			AppUtils.showMessageDialog(r.getString(R.string.no_balance), getParent().getParent());
		}
	}
}
