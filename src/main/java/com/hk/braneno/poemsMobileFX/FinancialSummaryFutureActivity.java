/*
 * Shows a futures account's balance figures as a list of label and value rows. onCreate converts
 * row sizes from dp to pixels and starts an OrderStatusTask for "getLocalFutureAllBalance" with a
 * Handler. Any message that handler receives calls onBalanceLoaded, which runs populatePanel to
 * read the task's result and append one row per figure through createRow. createRow reads the
 * context, resources and pixel-size fields that onCreate sets, so onCreate must run before any row
 * is built.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.FutureBalance;
import unnamed.OrderStatusTask;

public class FinancialSummaryFutureActivity extends BaseActivity2 {

	public LinearLayout panel;
	/**
	 * Grandparent activity of this one, set in onCreate. It is the context for every row view and
	 * the no-balance dialog, and it is handed to the task as its Activity.
	 */
	public Context context;
	/**
	 * Replaced in onCreate; populatePanel reads its result field once the handler passed to it
	 * fires.
	 */
	public OrderStatusTask balanceTask = null;
	public Resources resources;
	/**
	 * Pixel sizes filled in onCreate. textWidth comes from 0 dp, so both TextViews start at zero
	 * width and the layout weights alone share out the row.
	 */
	public float rowHeight;
	public float paddingLeft;
	public float textWidth;

	/**
	 * Static entry point that the handler calls once the load is done.
	 */
	public static void onBalanceLoaded(FinancialSummaryFutureActivity that) {
		that.populatePanel();
	}

	/**
	 * Shows a no-balance message if the loaded balance or its available
	 * balance is missing, otherwise adds one row per balance value.
	 */
	private void populatePanel() {

		// Rows are only appended, never cleared, so running this a second time would list every
		// figure twice.
		panel = (LinearLayout) this.findViewById(R.id.FinancialSummaryPanel);
		FutureBalance bal = (FutureBalance) balanceTask.result; 
		LinearLayout balRow = null;
		// Only the available field is checked. Any other null figure shows as an empty value,
		// because TextView treats null text as empty.
		if (bal == null ||bal.available==null ) {
			AppUtils.showMessageDialog(
					resources.getString(R.string.no_balance), context);
			return;
		}
		// Eight rows whose colours alternate grey and dark_grey, starting with grey.
		balRow = createRow(bal.cheque, R.string.cheque, R.color.grey);
		panel.addView(balRow);
		balRow = createRow(bal.fundTransfer, R.string.fundTRF, R.color.dark_grey);
		panel.addView(balRow);
		balRow = createRow(bal.balance, R.string.balance, R.color.grey);
		panel.addView(balRow);
		balRow = createRow(bal.fpl, R.string.FPL, R.color.dark_grey);
		panel.addView(balRow);
		balRow = createRow(bal.available, R.string.available, R.color.grey);// Available
		// Balance
		panel.addView(balRow);
		balRow = createRow(bal.allowance, R.string.allowance, R.color.dark_grey);
		panel.addView(balRow);
		balRow = createRow(bal.marginLimit, R.string.MarginLimit, R.color.grey);
		panel.addView(balRow);
		balRow = createRow(bal.margin, R.string.margin, R.color.dark_grey);
		panel.addView(balRow);

	}

	/**
	 * Create a HORIZONTAL LinearLayout
	 * with 2 sub TextView text1 and text2
	 * fisrt text1 for display parameter for example: AccountID,Balance etc..
	 * text2 is for the actual value from the server
	 */
	public final LinearLayout createRow(String text, int id, int color) {

		// Builds a full-width row rowHeight pixels tall with the label string id on the left and
		// text on the right. Both TextViews have zero width and weights 2 and 3, so the label gets
		// 2/5 of the space after padding and the value 3/5; for example, 300 px free gives 120 px
		// and 180 px.
		LinearLayout ll = new LinearLayout(context);
		LinearLayout.LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,
				Math.round(rowHeight));
		ll.setLayoutParams(p);
		ll.setBackgroundColor(resources.getColor(color));
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setPadding(Math.round(paddingLeft), 0, 0, 0);
		TextView text1 = new TextView(context, null);
		text1.setText(this.getString(id));
		LinearLayout.LayoutParams text1P = new LinearLayout.LayoutParams(
				Math.round(textWidth),
				LayoutParams.FILL_PARENT, 2);
		text1.setLayoutParams(text1P);
		text1.setGravity(Gravity.CENTER_VERTICAL);
		text1.setTextColor(resources.getColor(R.color.record_font_color));
		// The float setTextSize call is in scaled pixels, so the text follows the user's
		// font-scale setting.
		text1.setTextSize(18);
		TextView text2 = new TextView(context, null);
		text2.setText(text);
		LinearLayout.LayoutParams text2P = new LinearLayout.LayoutParams(
				Math.round(textWidth),
				LayoutParams.FILL_PARENT, 3);
		text2.setLayoutParams(text2P);

		text2.setGravity(Gravity.CENTER_VERTICAL );
		text2.setTextColor(resources.getColor(R.color.record_font_color));
		text2.setTextSize(18);
		ll.addView(text1);
		ll.addView(text2);

		return ll;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rows, dialogs and the task all use this grandparent rather than the activity itself.
		context = this.getParent().getParent();

		LayoutInflater inflater = LayoutInflater.from(this.getParent());
		View content = inflater.inflate(R.layout.financial_summary_future, null);
		setContentView(content);
		resources = this.getResources();
		int panel_widthDP = 100;
		int panel_heightDP = 80;
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				panel_widthDP, resources.getDisplayMetrics());
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				panel_heightDP, resources.getDisplayMetrics());

		// The pixel value scales with screen density; at density 2.0, 45 dp becomes 90 px and the
		// 10 dp padding becomes 20 px.
		rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				resources.getDisplayMetrics());
		paddingLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				resources.getDisplayMetrics());
		textWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
				resources.getDisplayMetrics());

		// Created on the thread running onCreate, so handleMessage and the row building it
		// triggers run there too; the message's content is ignored.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				onBalanceLoaded(FinancialSummaryFutureActivity.this);
			}

		};
		balanceTask = new OrderStatusTask("getLocalFutureAllBalance", (Activity) context, handler,
				true);

		// Returns before the data arrives; the rows appear only when the handler fires.
		balanceTask.execute(0);
	}

}
