/*
 * Shows a stock-option account's balance figures as ten label and value rows. onCreate and refresh
 * each start an OrderStatusTask for "getStockOptionAllBalance" with a Handler, and every message
 * it receives calls onBalanceLoaded. That runs populatePanel, which reads the task's AllBalance
 * result and appends rows built by createRow. onCreate must run first, since it sets the context,
 * resources and pixel sizes that createRow reads.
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

import unnamed.AllBalance;
import unnamed.BaseActivity2;
import unnamed.OrderStatusTask;

public class FinancialSummaryStockOptionActivity extends
        BaseActivity2 {

    public Context context;
    public Resources resources;
    public float rowHeight;
    public float paddingLeft;
    public float textWidth;
    /**
     * refresh replaces this, and populatePanel reads the result of whichever task is current when
     * the handler fires.
     */
    public OrderStatusTask balanceTask=null;
    /**
     * Static entry point the handlers call once a load has finished.
     */
    public static void onBalanceLoaded( FinancialSummaryStockOptionActivity that ) {
        that.populatePanel();
    }
    /**
       * Shows a no-balance message if the loaded balance or its available
       * balance is missing, otherwise adds one row per balance value.
       */
      private void populatePanel() {

          // The panel is looked up on each call rather than kept in a field. refresh looks it up
          // the same way before clearing it.
          LinearLayout panel=(LinearLayout)this.findViewById(R.id.FinancialSummaryPanel);
       LinearLayout balRow=null;

        // Only availableBalance is checked. Other null figures show as empty values, because
        // TextView treats null text as empty.
        AllBalance bal=(AllBalance)balanceTask.result;
        if (bal==null ||bal.availableBalance==null)
        {
            AppUtils.showMessageDialog(resources.getString(
                    R.string.no_balance), context);
            return;
        }
        // Ten rows whose colours alternate starting with dark_grey, so the last row (previous
        // equity) is grey.
        balRow=createRow(bal.cheque,R.string.cheque,R.color.dark_grey);
        panel.addView(balRow);
        balRow=createRow(bal.fundTransfer,R.string.fundTRF_future,R.color.grey);
        panel.addView(balRow);
        balRow=createRow(bal.cash,R.string.cash,R.color.dark_grey);
        panel.addView(balRow);
        balRow=createRow(bal.balance,R.string.balance,R.color.grey);
        panel.addView(balRow);
        balRow=createRow(bal.availableBalance,R.string.avaiBal,R.color.dark_grey);//available bal
          panel.addView(balRow);
          balRow=createRow(bal.stockValue,R.string.stock_val,R.color.grey);
        panel.addView(balRow);
        balRow=createRow(bal.allowance,R.string.allowance,R.color.dark_grey);
        panel.addView(balRow);
        balRow=createRow(bal.initialMargin,R.string.initialMargin,R.color.grey);
        panel.addView(balRow);
        balRow=createRow(bal.maintMargin,R.string.maintMargin,R.color.dark_grey);
        panel.addView(balRow);
        balRow=createRow(bal.prevEquity, R.string.prevEquity, R.color.grey);
        panel.addView(balRow);

   }

    /**
     * Create a HORIZONTAL LinearLayout
     * with 2 sub TextView text1 and text2
     * fisrt text1 for display parameter for example: AccountID,Balance etc..
     * text2 is for the actual value from the server
     */
    private LinearLayout createRow(String text, int id,int color){

        // Builds a full-width row rowHeight pixels tall with zero-width label and value cells
        // weighted 2 and 3. 300 px of free width gives 120 px for the label and 180 px for the
        // value.
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams p=new LayoutParams(LayoutParams.FILL_PARENT,
                Math.round(rowHeight));
        ll.setLayoutParams(p);
        ll.setBackgroundColor(resources.getColor(color));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(Math.round(paddingLeft), 0, 0, 0);
        TextView text1 = new TextView(context, null);
        text1.setText(this.getString(id));
        LinearLayout.LayoutParams text1P = new LinearLayout.LayoutParams(
                Math.round(textWidth), LayoutParams.FILL_PARENT, 2);
        text1.setLayoutParams(text1P);
        text1.setGravity(Gravity.CENTER_VERTICAL);
        text1.setTextColor(resources.getColor(R.color.record_font_color));
        text1.setTextSize(18);
        TextView text2=new TextView(context,null);
        text2.setText(text);
        LinearLayout.LayoutParams text2P=new LinearLayout.LayoutParams(
                Math.round(textWidth),LayoutParams.FILL_PARENT,3);
        text2.setLayoutParams(text2P);

       text2.setGravity(Gravity.CENTER_VERTICAL);
       text2.setTextColor(resources.getColor(R.color.record_font_color));
        text2.setTextSize(18);
        ll.addView(text1);
        ll.addView(text2);

        return ll;
    }

    /**
     * Finds the panel itself, so it works even before any earlier load has finished. It clears the
     * rows first, so they stay blank until the new task's handler rebuilds them.
     */
    public void refresh(){
        LinearLayout panel=(LinearLayout)this.findViewById(R.id.FinancialSummaryPanel);
        panel.removeAllViews();
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                onBalanceLoaded(FinancialSummaryStockOptionActivity.this);
            }

        };
        balanceTask = new OrderStatusTask("getStockOptionAllBalance",(Activity) context,handler,true);

        balanceTask.execute( 0 );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Grandparent activity; it is the context for rows and dialogs and the Activity handed to
        // the task.
        context=this.getParent().getParent();
        LayoutInflater inflater = LayoutInflater.from(this.getParent());
        View content = inflater.inflate(R.layout.financial_summary_stockoption,null);

        setContentView(content);
        resources = this.getResources();
        int panel_widthDP =100;
        int panel_heightDP = 80;
        TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, panel_widthDP,resources.getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,panel_heightDP,resources.getDisplayMetrics());

        // Converted with screen density, so at density 2.0 the row is 90 px tall with 20 px
        // padding. textWidth is 0, leaving widths to the weights.
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,45,resources.getDisplayMetrics());
        paddingLeft= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,resources.getDisplayMetrics());
        textWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0,resources.getDisplayMetrics());


        // Bound to the thread running onCreate, so the row building it triggers runs there.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                onBalanceLoaded(FinancialSummaryStockOptionActivity.this);
            }

        };
        balanceTask = new OrderStatusTask("getStockOptionAllBalance",(Activity) context,handler,true);

        // Asynchronous: it returns at once, and the rows appear when the handler receives its
        // message.
        balanceTask.execute( 0 );
    }

}
