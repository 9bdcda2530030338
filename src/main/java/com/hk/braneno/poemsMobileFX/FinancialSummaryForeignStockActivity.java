/*
 * Shows the foreign-stock balance screen using two chained asynchronous loads. onCreate starts a
 * summary task whose Handler calls buildSummary. buildSummary fills the four total fields and then
 * starts a second task, whose Handler calls buildBalanceList to add one row per holding to
 * BalancePanel. Both steps read balanceTask.result, and buildSummary replaces balanceTask with the
 * second task, so each step reads the result of the task that triggered it. Tapping any total
 * label opens showDetailDialog with the captured summary; refresh clears the holdings and restarts
 * the chain.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.BaseActivity2;
import unnamed.ForeignStockBalance;
import unnamed.ForeignStockBalanceSummary;
import unnamed.OrderStatusTask;

public class FinancialSummaryForeignStockActivity extends BaseActivity2 {
	
	/**
	 * The direct parent activity; the tasks are given that parent's own parent, while the views
	 * built in code use this as their Context.
	 */
	public Context context;
	/**
	 * Holds the summary task first and the per-stock task afterwards, and is shared by both build
	 * steps.
	 */
	public OrderStatusTask balanceTask;

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        AppGlobals.AppState.currentScreenName = ((AppConstants.ScreenNames) null).position;
        
        setContentView(LayoutInflater.from(getParent()).inflate(R.layout.financial_summary_foreignstock, null));
        this.context = getParent();

        Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// 當非同步作業完成後呼叫 buildSummary() 方法、以建立餘額摘要表格
	            buildSummary();
	        }
	     };
	     
		// The summary request; on completion its handler chains to buildSummary.
		balanceTask = new OrderStatusTask("GetForeignStockBalanceSummary", ((Activity)context).getParent(), handler, true);
		balanceTask.execute(new Integer[] {0});
    }

	public final void buildSummary() {
		// Any exception is printed, and the rest of the build is skipped, including the second
		// request.
		try {
			if (AppGlobals.AppState.isLocked) {//Session expired
				AppUtils.handleSessionExpired(this.getParent().getParent().getParent());
			}
			
			// 建立餘額摘要表格
			final ForeignStockBalanceSummary summary = (ForeignStockBalanceSummary)balanceTask.result;

			// The totals are bound to views declared in the layout, unlike the holding rows, which
			// are built in code.
			TextView TotalPrevBalance = findViewById(R.id.TotalPrevBalance);
			TextView TotalFundTransfer = findViewById(R.id.TotalFundTransfer);
			TextView CashFlow = findViewById(R.id.CashFlow);
			TextView TotalAvailable = findViewById(R.id.TotalAvailable);
			TextView txtAccountNo = findViewById(R.id.txtAccountNo);

			// The account number is set even when no summary came back.
			txtAccountNo.setText(AppGlobals.AppState.poemsId);
			
			// A null summary leaves the totals unchanged and attaches no click handlers, but the
			// per-stock request below still runs.
			if (summary != null) {
				TotalPrevBalance.setText(summary.prevBalance);
				TotalFundTransfer.setText(summary.fundTransfer);
				CashFlow.setText(summary.cashFlow);
				TotalAvailable.setText(summary.totalAvailable);

				// All four labels open the same dialog with the same summary; the final local lets
				// the listeners capture it.
				findViewById(R.id.lblPrevBalance).setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						showDetailDialog(summary);
					}
				});
				findViewById(R.id.lblFundTransfer).setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						showDetailDialog(summary);
					}
				});
				findViewById(R.id.lblCashFlow).setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						showDetailDialog(summary);
					}
				});
				findViewById(R.id.lblTotalAvaiBal).setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						showDetailDialog(summary);
					}
				});
			}

			// 餘額摘要表格建立後執行下一個非同步作業以取得外幣餘額詳細資料
			Handler handler = new Handler () {
				public void handleMessage(Message msg) {
					// 當非同步作業完成後呼叫 buildBalanceList() 方法、以建立外幣餘額列表
					buildBalanceList();
				}
			};
	
			// After this assignment balanceTask refers to the per-stock task, whose result
			// buildBalanceList reads.
			balanceTask = new OrderStatusTask("GetForeignStockBalance",((Activity)context).getParent(),handler, true);
			balanceTask.execute(new Integer[] {0});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refresh() {
		// Only the holding rows are cleared; the totals keep their old text until buildSummary
		// overwrites them.
		LinearLayout balancePanel = findViewById(R.id.BalancePanel);
		balancePanel.removeAllViews();
		Handler handler = new Handler () {
			public void handleMessage(Message msg) {
				// 當非同步作業完成後呼叫 buildSummary() 方法、以建立餘額摘要表格
				buildSummary();
			}
		};

		balanceTask = new OrderStatusTask("GetForeignStockBalanceSummary",((Activity)context).getParent(),handler, true);
		balanceTask.execute(new Integer[] {0});
	}

	/**
	 * 建立外幣餘額列表
	 */
	private void buildBalanceList() {
		try {
			if (AppGlobals.AppState.isLocked) {//Session expired
				// Session-expiry handling goes to the grandparent here, one level higher up the
				// chain than in buildSummary.
				AppUtils.handleSessionExpired(this.getParent().getParent());
			}
			
			Resources resources = this.getResources();
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, resources.getDisplayMetrics());
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, resources.getDisplayMetrics());
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
			// 5dp is the left padding of the first column and the right padding of the value and
			// ratio columns; a zero column width lets the weights divide the row.
			float leftPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
			float columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
			LinearLayout panel = findViewById(R.id.BalancePanel);
			ArrayList balances = (ArrayList)balanceTask.result;
			LinearLayout layoutblankrecord = findViewById(R.id.no_record_panel);

			// The no-record panel is visible only when the list is empty, in which case the loop
			// below adds nothing.
			if (balances.size() > 0) {
				layoutblankrecord.setVisibility(View.GONE);
			} else {
				layoutblankrecord.setVisibility(View.VISIBLE);
			}

			for (Iterator rowIterator = balances.iterator(); rowIterator.hasNext();) {

				ForeignStockBalance row = (ForeignStockBalance)rowIterator.next();
				LinearLayout col1 = new LinearLayout(this.context);
				// Row weights are 1.7 name/code, 1.7 price, 1.5 P/L, 1.3 value and 1.5 ratio, 7.7
				// in all; on 770px the first column gets 170px and the value column 130px.
				col1.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LayoutParams.MATCH_PARENT, 1.7F));
				col1.setOrientation(LinearLayout.VERTICAL);
				col1.setPadding(Math.round(leftPadding), 0, 0, 0);
				TextView lblStockName = new TextView(this, null);
				lblStockName.setText(row.stockName);
				// The name and the code each take half of the column's height through equal
				// weights of 1.
				LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(columnWidth), 1.0F);
				lblStockName.setLayoutParams(lp1);
				lblStockName.setGravity(Gravity.BOTTOM);
				lblStockName.setTextColor(resources.getColor(R.color.record_font_color));
				TextView lblStockCode = new TextView(this, null);
				// The lot size is appended after @ unless it is "1", e.g. code ABC with lot size
				// 100 shows ABC@100.
				lblStockCode.setText(row.stockCode + (row.lotSize.equals("1") ? "" : "@" + row.lotSize));
				LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(columnWidth), 1.0F);
				lblStockCode.setLayoutParams(lp2);
				lblStockCode.setTextSize(11);
				lblStockCode.setGravity(Gravity.TOP);
				lblStockCode.setTextColor(resources.getColor(R.color.record_font_color));
				col1.addView(lblStockName);
				col1.addView(lblStockCode);
				TextView lblPrice = new TextView(this, null);
				lblPrice.setText(row.price);
				lblPrice.setLayoutParams(new LinearLayout.LayoutParams(
						Math.round(columnWidth), LayoutParams.MATCH_PARENT, 1.7F));
				lblPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				lblPrice.setTextSize(11);
				lblPrice.setTextColor(resources.getColor(R.color.record_font_color));
				
				TextView lblPL = new TextView(this, null);
				lblPL.setText(row.profitLoss);
				lblPL.setLayoutParams(new LinearLayout.LayoutParams(
						Math.round(columnWidth), LayoutParams.MATCH_PARENT, 1.5F));
				lblPL.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
				lblPL.setTextSize(11);
				lblPL.setTextColor(resources.getColor(R.color.record_font_color));
				
				TextView lblValue = new TextView(this, null);
				lblValue.setText(row.value);
				lblValue.setPadding(0, 0, Math.round(leftPadding), 0);
				lblValue.setLayoutParams(new LinearLayout.LayoutParams(
						Math.round(columnWidth), LayoutParams.MATCH_PARENT, 1.3F));
				lblValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
				lblValue.setTextSize(12);
				lblValue.setTextColor(resources.getColor(R.color.record_font_color));

				TextView lblPL1 = new TextView(this, null);
				lblPL1.setText(row.profitLossRatio);
				lblPL1.setPadding(0, 0, Math.round(leftPadding), 0);
				lblPL1.setLayoutParams(new LinearLayout.LayoutParams(
						Math.round(columnWidth), -1, 1.5F));
				lblPL1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
				lblPL1.setTextSize(11);
				lblPL1.setTextColor(resources.getColor(R.color.record_font_color));

				LinearLayout rowLayout = new LinearLayout(this, null);
				rowLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						
					}});
				rowLayout.addView(col1);
				rowLayout.addView(lblPrice);
				rowLayout.addView(lblPL);
				rowLayout.addView(lblValue);
				rowLayout.addView(lblPL1);
				
				// Each row gets the record background and is appended in the order of the result
				// list.
				rowLayout.setBackgroundResource(R.drawable.record_bg);

	            panel.addView(rowLayout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDetailDialog(ForeignStockBalanceSummary detail) {
		// Owned by the grandparent activity; the title feature is removed before setContentView,
		// because requestWindowFeature must come first.
		final Dialog dialog = new Dialog(getParent().getParent());
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Nineteen fields are copied directly from the summary: ten plain fields, eight
		// LO-prefixed ones from the matching lo fields, and the overall total available.
		dialog.setContentView(R.layout.balance_summary_detail_fs_dialog);

		((TextView)dialog.findViewById(R.id.Allowance)).setText(detail.allowance);
		((TextView)dialog.findViewById(R.id.LoanLimit)).setText(detail.loanLimit);
		((TextView)dialog.findViewById(R.id.PrevBalance)).setText(detail.prevBalance);
		((TextView)dialog.findViewById(R.id.FundTransfer)).setText(detail.fundTransfer);
		((TextView)dialog.findViewById(R.id.MarketValue)).setText(detail.marketValue);
		((TextView)dialog.findViewById(R.id.MarginValue)).setText(detail.marginValue);
		((TextView)dialog.findViewById(R.id.OutBid)).setText(detail.outBid);
		((TextView)dialog.findViewById(R.id.OutAsk)).setText(detail.outAsk);
		((TextView)dialog.findViewById(R.id.CashFlow)).setText(detail.cashFlow);
		((TextView)dialog.findViewById(R.id.AvailableBal)).setText(detail.availableBal);
		((TextView)dialog.findViewById(R.id.LOAllowance)).setText(detail.loAllowance);
		((TextView)dialog.findViewById(R.id.LOLoanLimit)).setText(detail.loLoanLimit);
		((TextView)dialog.findViewById(R.id.LOPrevBalance)).setText(detail.loPrevBalance);
		((TextView)dialog.findViewById(R.id.LOFundTransfer)).setText(detail.loFundTransfer);
		((TextView)dialog.findViewById(R.id.LOMarketValue)).setText(detail.loMarketValue);
		((TextView)dialog.findViewById(R.id.LOMarginValue)).setText(detail.loMarginValue);
		((TextView)dialog.findViewById(R.id.LOCashFlow)).setText(detail.loCashFlow);
		((TextView)dialog.findViewById(R.id.LOAvailableBal)).setText(detail.loAvailableBal);
		((TextView)dialog.findViewById(R.id.TotalAvailable)).setText(detail.totalAvailable);
		dialog.show();
	}
}
