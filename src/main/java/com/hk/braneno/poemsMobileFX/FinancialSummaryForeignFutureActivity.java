/*
 * Shows the foreign-futures balance summary for the base-currency row. onCreate starts an
 * OrderStatusTask, and its Handler calls buildSummary when the task completes. buildSummary stores
 * the task's result list in balanceRows and appends a header row and six figure rows to
 * summaryPanel. Tapping a figure row calls showDetailDialog with a type code from 1 to 6, which
 * picks that same field from every item in balanceRows and lists the base-currency item first,
 * then the other currencies. refresh clears the panel and repeats the fetch-then-build sequence,
 * so balanceTask and balanceRows are replaced on every load and are read later by the dialogs.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import unnamed.BaseActivity2;
import unnamed.ForeignBalanceItem;
import unnamed.OrderStatusTask;

public class FinancialSummaryForeignFutureActivity extends BaseActivity2 {

    /**
     * Activity two levels up the parent chain; it is the task's owning Activity and the Context
     * for every view built in code here.
     */
    public Context context;
    public LinearLayout summaryPanel;
    /**
     * Raw list of ForeignBalanceItem from the last completed task; set in buildSummary and read
     * again by showDetailDialog, so a dialog shows the data of the last build, not a fresh fetch.
     */
    public ArrayList balanceRows;
    /**
     * Replaced on each load; buildSummary reads its result, so the task must have finished first,
     * which the Handler callback ensures.
     */
    public OrderStatusTask balanceTask;
    public Resources resources;
    /**
     * Pixel sizes converted from dp once in onCreate and shared by both row builders.
     */
    public float rowHeight;
    public float padding;
    public float columnWidth;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires this activity to be hosted two levels deep, since the Context is taken from the
        // grandparent.
        this.context = this.getParent().getParent();
        // Inflates through the parent's LayoutInflater rather than this activity's own.
        setContentView(LayoutInflater.from(getParent()).inflate(R.layout.financial_summary_foreignfuture, null));

        resources = getResources();
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, resources.getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, resources.getDisplayMetrics());
        // At a density of 2.0, 45dp gives rows 90px high and 10dp gives 20px of left padding.
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, resources.getDisplayMetrics());
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        // Zero width: the row builders give each column 0px and let the layout weights share out
        // the row's width.
        columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());

        // Created in onCreate on the UI thread, so handleMessage also runs there and buildSummary
        // can touch views.
        Handler handler = new  Handler() {
            public void handleMessage(Message msg) {
                // 當非同步作業完成後呼叫 buildSummary() 方法、建立餘額摘要表格
                buildSummary();
            }
        };
        // The request key names the call; the task gets the host Activity and the handler to
        // notify when it is done.
        balanceTask = new OrderStatusTask("getForeignFutureAllBalance", (Activity)context, handler, true);
        balanceTask.execute(new Integer[] {0});

    }

    public final void buildSummary()
    {
        // When the app state is locked, session-expiry handling is invoked on the
        // great-grandparent activity, and the build then carries on.
        if (AppGlobals.AppState.isLocked) {
            //Session expired
            AppUtils.handleSessionExpired(this.getParent().getParent().getParent());
        }
        summaryPanel = findViewById(R.id.FinancialSummaryPanel);
        // The result is cast on the expectation that it is a list of ForeignBalanceItem.
        balanceRows = (ArrayList)balanceTask.result;

        // A null or empty result shows the no-balance message and leaves the panel empty, so no
        // detail handlers are attached.
        if (balanceRows == null || balanceRows.size() <= 0) {
            AppUtils.showMessageDialog(resources.getString(R.string.no_balance), context);
            return;
        }

        // Only items whose currency is exactly BASE_HKD produce rows; other currencies appear only
        // in the detail dialog. Each matching item adds its own block of seven rows.
        for (Iterator rowIterator = balanceRows.iterator(); rowIterator.hasNext();) {
            ForeignBalanceItem balanceRow;
            String curLabel;

            balanceRow =  (ForeignBalanceItem) rowIterator.next();
            if (balanceRow.currency.equals("BASE_HKD")) {
                // The label text comes from a string resource named by the upper-cased currency
                // code.
                int resourceId = resources.getIdentifier(balanceRow.currency.toUpperCase(),
                        "string", "com.hk.braneno.poemsMobileFX");
                curLabel = resources.getString(resourceId);
                // The header row has no arrow and no click handler; the figure rows below
                // alternate dark grey and grey.
                summaryPanel.addView(createHeaderRow(curLabel,R.string.currency_zh,R.color.grey, false));

                // Type codes passed to showDetailDialog must match its switch: 1 cashBalance, 2
                // marginBalance, 3 marketValue, 4 availableBalance, 5 pendingAmount, 6
                // totalEquity.
                View balanceCFRow = createHeaderRow(balanceRow.cashBalance, R.string.balanceCF_zh,
                        R.color.dark_grey,true);
                balanceCFRow.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showDetailDialog(1, R.string.balanceCF_zh);
                    }
                });
                summaryPanel.addView(balanceCFRow);

                View profitLossRow = createHeaderRow(balanceRow.marginBalance, R.string.PL,R.color.grey,true);
                profitLossRow.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showDetailDialog(2, R.string.PL);
                    }
                });
                summaryPanel.addView(profitLossRow);

                View equityRow = createHeaderRow(balanceRow.marketValue, R.string.equity,R.color.dark_grey, true);
                equityRow.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showDetailDialog(3, R.string.equity);
                    }
                });
                summaryPanel.addView(equityRow);
                // 顯示基本保證金
                View initialMarginRow = createHeaderRow(balanceRow.availableBalance, R.string.initialMargin,R.color.grey, true);
                initialMarginRow.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showDetailDialog(4, R.string.initialMargin);
                    }
                });
                summaryPanel.addView(initialMarginRow);

                View maintMarginRow = createHeaderRow(balanceRow.pendingAmount, R.string.maintMargin,R.color.dark_grey,true);
                maintMarginRow.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showDetailDialog(5, R.string.maintMargin);
                    }
                });
                summaryPanel.addView(maintMarginRow);

                View marginExcessRow = createHeaderRow(balanceRow.totalEquity, R.string.marginExcess,R.color.grey,true);
                marginExcessRow.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showDetailDialog(6, R.string.marginExcess);
                    }
                });
                summaryPanel.addView(marginExcessRow);

            }
        }
    }

    public void refresh() {
        // Old rows are cleared first so buildSummary appends to an empty panel; balanceRows keeps
        // the old list until the new task completes.
        summaryPanel.removeAllViews();

        Handler handler = new Handler () {
            public void handleMessage(Message msg) {
                buildSummary();
            }
        };
        balanceTask = new OrderStatusTask("getForeignFutureAllBalance", (Activity)context, handler, true);
        balanceTask.execute(new Integer[] {0});

    }

    /**
     * Builds a 45dp-high horizontal row with a label taken from a string resource id, the given
     * value text, and an optional arrow. Of the width left after the padding and the arrow, the
     * label gets 3/7 and the value 4/7, e.g. 300px and 400px out of 700px.
     */
    public final LinearLayout createHeaderRow(String value, int label, int backgroundColor, boolean showArrow) {
        LinearLayout train;
        TextView colFirst;
        TextView colSecond;
        ImageView colArrow;

        train = new LinearLayout(this.context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(rowHeight));
        train.setLayoutParams(params);
        train.setBackgroundColor(resources.getColor(backgroundColor));
        train.setOrientation(LinearLayout.HORIZONTAL);
        train.setGravity(Gravity.CENTER_VERTICAL);
        train.setPadding(Math.round(padding), 0, 0, 0);

        colFirst = new TextView(this.context, null);
        colFirst.setText(getString(label));
        colFirst.setLayoutParams(new LinearLayout.LayoutParams(
                Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 3));
        colFirst.setGravity(Gravity.CENTER_VERTICAL);
        colFirst.setTextColor(resources.getColor(R.color.record_font_color));
        colFirst.setTextSize(18);

        colSecond = new TextView(this.context, null);
        colSecond.setText(value);
        colSecond.setLayoutParams(new LinearLayout.LayoutParams(
                Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 4));
        colSecond.setGravity(Gravity.CENTER_VERTICAL);
        colSecond.setTextColor(resources.getColor(R.color.record_font_color));
        colSecond.setTextSize(18);

        // The arrow is always created but is only added when showArrow is true; its width equals
        // the 10dp padding.
        colArrow = new ImageView(this.context, null);
        colArrow.setLayoutParams(new LinearLayout.LayoutParams(
                Math.round(padding), LinearLayout.LayoutParams.WRAP_CONTENT));
        colArrow.setBackgroundResource(R.drawable.arrow);

        train.addView(colFirst);
        train.addView(colSecond);

        if (showArrow) {
            train.addView(colArrow);
        }

        return train;
    }

    /**
     * Like createHeaderRow, but the label is plain text, there is no arrow, the row itself sets no
     * gravity, and the width is split 2:3, e.g. a 280px label and a 420px value out of 700px.
     */
    public final LinearLayout createPlainRow(String label, String value, int backgroundColor) {
        LinearLayout train;
        TextView colLabel;
        TextView colValue;

        train = new LinearLayout(this.context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(rowHeight));
        train.setLayoutParams(params);
        train.setBackgroundColor(resources.getColor(backgroundColor));
        train.setOrientation(LinearLayout.HORIZONTAL);
        train.setPadding(Math.round(padding), 0, 0, 0);

        colLabel = new TextView(this.context, null);
        colLabel.setText(label);
        colLabel.setLayoutParams(new LinearLayout.LayoutParams(
                Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 2));
        colLabel.setGravity(Gravity.CENTER_VERTICAL);
        colLabel.setTextColor(resources.getColor(R.color.record_font_color));
        colLabel.setTextSize(18);

        colValue = new TextView(this.context, null);
        colValue.setText(value);
        colValue.setLayoutParams(new LinearLayout.LayoutParams(
                Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 3));
        colValue.setGravity(Gravity.CENTER_VERTICAL);
        colValue.setTextColor(resources.getColor(R.color.record_font_color));
        colValue.setTextSize(18);

        train.addView(colLabel);
        train.addView(colValue);

        return train;
    }

    /**
     * Fills the dialog from balanceRows in two passes, base-currency items first and then every
     * other item. Each row shows the one field selected by detailType.
     */
    public final void showDetailDialog(final int detailType, int label) {
        // The dialog is owned by the grandparent activity, the same one used as the views'
        // Context.
        Dialog dialog = new Dialog(getParent().getParent());
        dialog.setTitle(resources.getString(label));
        dialog.setContentView(R.layout.financial_summary_foreignfuture_dialog);
        LinearLayout panel = dialog.findViewById(R.id.panel);

        // value and rowCount carry over between the two loops, so row shading keeps alternating
        // across both passes.
        String value = "";
        int rowCount = 0;

        for (Iterator rowIterator = balanceRows.iterator(); rowIterator.hasNext();) {
            ForeignBalanceItem balanceRow = (ForeignBalanceItem) rowIterator.next();

            // Unlike buildSummary, this comparison upper-cases the currency first, so a lower-case
            // code also matches here.
            if (balanceRow.currency.toUpperCase().equals("BASE_HKD")) {
                // This switch has no default, so an unknown detailType keeps the previous value,
                // which is empty for the first matching row.
                switch (detailType) {
                    case 1:
                        value = balanceRow.cashBalance;
                        break;
                    case 2:
                        value = balanceRow.marginBalance;
                        break;
                    case 3:
                        value = balanceRow.marketValue;
                        break;
                    case 4: // 顯示基本保證金
                        value = balanceRow.availableBalance;
                        break;
                    case 5:
                        value = balanceRow.pendingAmount;
                        break;
                    case 6:
                        value = balanceRow.totalEquity;
                        break;
                }
                rowCount++;
                // The resource id is used here without a zero check, so a string resource with
                // this name must exist.
                int resourceId = resources.getIdentifier(balanceRow.currency.toUpperCase(),
                        "string", "com.hk.braneno.poemsMobileFX");
                // rowCount is incremented before the check, so row 1 is dark grey, row 2 grey, row
                // 3 dark grey, and so on.
                if(rowCount%2==0){
                    panel.addView(createPlainRow(resources.getString(resourceId), value, R.color.grey));
                }else{
                    panel.addView(createPlainRow(resources.getString(resourceId), value, R.color.dark_grey));
                }

            }
        }

        for (Iterator rowIterator = balanceRows.iterator(); rowIterator.hasNext();) {
            ForeignBalanceItem balanceRow = (ForeignBalanceItem) rowIterator.next();

            if (balanceRow.currency.toUpperCase().equals("BASE_HKD")) continue;//skip the base currency

            switch (detailType) {
                case 1:
                    value = balanceRow.cashBalance;
                    break;
                case 2:
                    value = balanceRow.marginBalance;
                    break;
                case 3:
                    value = balanceRow.marketValue;
                    break;
                case 4: // 顯示基本保證金
                    value = balanceRow.availableBalance;
                    break;
                case 5:
                    value = balanceRow.pendingAmount;
                    break;
                case 6:
                    value = balanceRow.totalEquity;
                    break;
                // An unknown detailType gives an empty value cell rather than the previous row's
                // value.
                default:
                    value = "";
                    break;

            }
            rowCount++;
            int resourceId = resources.getIdentifier(balanceRow.currency.toUpperCase(),
                    "string", "com.hk.braneno.poemsMobileFX");
            // getIdentifier returns 0 when no string resource has that name; the raw upper-cased
            // currency code is then shown as the label instead.
            if(resourceId != 0){
                String curLabel = resources.getString(resourceId);
                if(rowCount%2==0){
                    panel.addView(createPlainRow(curLabel, value, R.color.grey));
                }else{
                    panel.addView(createPlainRow(curLabel, value, R.color.dark_grey));
                }
            }
            else{
                if(rowCount%2==0){
                    panel.addView(createPlainRow(balanceRow.currency.toUpperCase(), value, R.color.grey));
                }else{
                    panel.addView(createPlainRow(balanceRow.currency.toUpperCase(), value, R.color.dark_grey));
                }
            }
        }

        dialog.show();
    }

}
