/*
 * Shows a futures account's balances for the base HKD entry as tappable rows, and on a tap opens a
 * dialog listing that same figure for every currency entry. onCreate and refresh both start an
 * OrderStatusTask for "getLocalFutureAllBalanceMultiCur", and its handler calls onBalanceLoaded.
 * That runs populatePanel, which stores the result list in balances and builds the rows. Each
 * row's click listener passes a row number and label id through onRowClicked to showDetailDialog,
 * which reads the same balances list. The row numbers must therefore match that method's switch
 * cases.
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

import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.FutureBalance;
import unnamed.OrderStatusTask;

public class FinancialSummaryFutureMultiCurActivity extends BaseActivity2 {


    public Context context;
    public Resources resources;
    /**
     * Assigned only in populatePanel. refresh clears it, so refresh relies on a load having
     * already reached populatePanel.
     */
    public LinearLayout panel;
    public float rowHeight;
    public float paddingLeft;
    public float textWidth;
    public OrderStatusTask balanceTask=null;
    /**
     * List of FutureBalance entries, one per currency code. populatePanel stores it and
     * showDetailDialog reads it when a row is tapped.
     */
    public ArrayList balances;

    public static void onBalanceLoaded( FinancialSummaryFutureMultiCurActivity that ) {
        that.populatePanel();
    }
    /**
     * rowNo picks a FutureBalance field in showDetailDialog, from 1 for cheque to 8 for margin,
     * and stringId becomes the dialog title.
     */
    public static void onRowClicked(FinancialSummaryFutureMultiCurActivity that,
                             int rowNo,int stringId) {
        that.showDetailDialog(rowNo,stringId);
    }

    private void populatePanel(){
        panel = (LinearLayout) this.findViewById( R.id.FinancialSummaryPanel );

        // A null or empty result shows only the no-balance message and adds no rows.
        balances =(ArrayList)balanceTask.result;
        FutureBalance bal = null;

        if (balances==null ||balances.size()<=0){
            AppUtils.showMessageDialog(resources.getString(
                    R.string.no_balance), context);
            return;
        }

        // Only entries whose currency equals "BASE_HKD" exactly add rows; this match is
        // case-sensitive, while the dialog upper-cases first. Each matching entry adds a header
        // plus eight figure rows. With no match the panel stays empty and no message is shown.
        for(Object obj:balances)
        {
            bal=(FutureBalance)obj;
            if(!bal.currency.equals("BASE_HKD"))
                continue;

            //here symbol contains the constant string from strings.xml which include all currency.
            String symbol =
                    resources.getString(resources.getIdentifier(bal.currency.toUpperCase(),
                            "string","com.hk.braneno.poemsMobileFX"));
            // The lookup above returns 0 when no string resource is named after the upper-cased
            // code, and getString then throws Resources.NotFoundException. The header row it feeds
            // has no arrow and no click listener.
            panel.addView(createArrowRow(symbol,R.string.currency_zh, R.color.grey,false));
            LinearLayout balRow = null;

            // Each row number passed to onRowClicked is fixed per field and must equal the case
            // number that reads that field in showDetailDialog. Colours keep alternating after the
            // grey header row.
            balRow = createArrowRow(bal.cheque, R.string.cheque, R.color.dark_grey,true);
            balRow.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    onRowClicked(FinancialSummaryFutureMultiCurActivity.this,1,R.string.cheque);

                }
            });
            panel.addView(balRow);
            balRow = createArrowRow(bal.fundTransfer, R.string.fundTRF_future,
                    R.color.grey,true);
            balRow.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    onRowClicked(FinancialSummaryFutureMultiCurActivity.this,2,R.string.fundTRF_future);

                }
            });
            panel.addView(balRow);
            balRow = createArrowRow(bal.balance, R.string.balance, R.color.dark_grey,true);
            balRow.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    onRowClicked(FinancialSummaryFutureMultiCurActivity.this,3,R.string.balance);

                }
            });
            panel.addView(balRow);
            balRow = createArrowRow(bal.fpl, R.string.FPL, R.color.grey,true);
            balRow.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    onRowClicked(FinancialSummaryFutureMultiCurActivity.this,4,R.string.FPL);

                }
            });
            panel.addView(balRow);
            balRow = createArrowRow(bal.available, R.string.available,
                    R.color.dark_grey,true);

            balRow.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    onRowClicked(FinancialSummaryFutureMultiCurActivity.this,5,R.string.available);

                }
            });
            panel.addView(balRow);
            balRow = createArrowRow(bal.allowance, R.string.allowance,
                    R.color.grey,true);
            balRow.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    onRowClicked(FinancialSummaryFutureMultiCurActivity.this,6,R.string.allowance);

                }
            });
            panel.addView(balRow);
            // The margin limit row gets no arrow, and its listener does nothing, so tapping it
            // opens no dialog.
            balRow = createArrowRow(bal.marginLimit, R.string.MarginLimit, R.color.dark_grey,false);
            balRow.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                }
            });
            panel.addView(balRow);
            balRow = createArrowRow(bal.margin, R.string.margin, R.color.grey,true);
            balRow.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    onRowClicked(FinancialSummaryFutureMultiCurActivity.this,8,R.string.margin);

                }
            });
            panel.addView(balRow);

        }

   }



   /**
    * Builds a dialog titled by stringId whose rows pair each currency's label with the field that
    * rowNo selects. Two passes over balances put the BASE_HKD entries (matched case-insensitively)
    * first and every other entry after them in list order.
    */
   private void showDetailDialog(int rowNo,int stringId){
        FutureBalance dbal=null;
        // Uses the grandparent activity as the dialog's context, the same one the rows use.
        Dialog dialog = new Dialog(this.getParent().getParent());
        String title = resources.getString(stringId);
        dialog.setTitle(title);
        dialog.setContentView(R.layout.financial_summary_foreignfuture_dialog);
        LinearLayout panel=(LinearLayout)dialog.findViewById(R.id.panel);
        // A rowNo outside 1 to 8 falls to default on every entry, so each row then shows this
        // empty value.
        String value = "";

       // row colours alternate across both lists, HKD base first
       int index=0;
       for(Object obj:balances)
       {
            dbal=(FutureBalance)obj;

           if(dbal.currency.toUpperCase().equals("BASE_HKD")){
               switch (rowNo) {
                   case 1:
                       // 1st row
                       value = dbal.cheque;
                       break;
                   case 2:
                       // 2nd row
                       value = dbal.fundTransfer;
                       break;
                   case 3:
                       // 3rd row
                       value = dbal.balance;
                       break;
                   case 4:
                       // 4th row
                       value = dbal.fpl;
                       break;
                   case 5:
                       // 5th row
                       value = dbal.available;
                       break;
                   case 6:
                       // 6th row
                       value = dbal.allowance;
                       break;
                   case 7:
                       // 7th row
                       value = dbal.marginLimit;
                       break;

                   case 8:
                       // 8th row
                       value = dbal.margin;
                       break;
                   default:

               }
               //here symbol contains the constant string from strings.xml which include all currency.
               index++;
               // This pass has no zero check: if no string resource named BASE_HKD exists,
               // getString throws Resources.NotFoundException.
               String symbol = resources.getString(resources.getIdentifier(dbal.currency.toUpperCase(), "string", "com.hk.braneno.poemsMobileFX"));
               // index is incremented before this test, so the first row overall (index 1) is
               // dark_grey. For example, BASE_HKD, USD and JPY come out dark_grey, grey and
               // dark_grey.
               if(index%2==0)
                   panel.addView(createRow(symbol, value, R.color.grey));
               else
                  panel.addView(createRow(symbol, value, R.color.dark_grey));
           }
       }

       // Second pass for the non-base entries. index carries on from the first pass, so the
       // colours keep alternating across both.
       for(Object obj:balances)
       {
             dbal=(FutureBalance)obj;
           if(!dbal.currency.toUpperCase().equals("BASE_HKD")){
               switch (rowNo) {
                   case 1:
                       // 1st row
                       value = dbal.cheque;
                       break;
                   case 2:
                       // 2nd row
                       value = dbal.fundTransfer;
                       break;
                   case 3:
                       // 3rd row
                       value = dbal.balance;
                       break;
                   case 4:
                       // 4th row
                       value = dbal.fpl;
                       break;
                   case 5:
                       // 5th row
                       value = dbal.available;
                       break;
                   case 6:
                       // 6th row
                       value = dbal.allowance;
                       break;
                   case 7:
                       // 7th row
                       value = dbal.marginLimit;
                       break;

                   case 8:
                       // 8th row
                       value = dbal.margin;
                       break;
                   default:

               }
               //here symbol contains the constant string from strings.xml which include all currency.
              index++;
               int identifier =
                       resources.getIdentifier(dbal.currency.toUpperCase(), "string", "com.hk.braneno.poemsMobileFX");

               if(identifier==0){
                   // no currency string defined, show the raw code
                   if(index%2==0)
                          panel.addView(createRow(dbal.currency.toUpperCase(),  value, R.color.grey));
                   else
                          panel.addView(createRow(dbal.currency.toUpperCase(),  value, R.color.dark_grey));

               }else{
                   String symbol = resources.getString(identifier);
                   if(index%2==0)
                         panel.addView(createRow(symbol, value, R.color.grey));
                   else
                         panel.addView(createRow(symbol, value, R.color.dark_grey));
               }
           }
       }


       // Shown straight away; nothing here dismisses it, so the user closes it.
       dialog.show();
    }

   /**
    * Return specific row Layout by evaluating the parameter passed in
    * */
   private LinearLayout createArrowRow(String text, int id,int color,boolean hasLink){


       // Builds the same kind of row as createRow, but with label and value weights of 3 and 4.
       // When hasLink is true, a 10 dp wide arrow is appended after them, and the weights split
       // whatever space the arrow leaves: 280 px gives 120 px and 160 px. The arrow is only a
       // visual hint; callers attach the click listener themselves.
       LinearLayout ll = new LinearLayout(context);
       LinearLayout.LayoutParams p=new LayoutParams(LayoutParams.FILL_PARENT,
               Math.round(rowHeight));
       ll.setLayoutParams(p);
       ll.setBackgroundColor(resources.getColor(color));
       ll.setOrientation(LinearLayout.HORIZONTAL);
       // Vertical centring here keeps the WRAP_CONTENT-height arrow in the middle of the
       // fixed-height row.
       ll.setGravity(Gravity.CENTER_VERTICAL);
       ll.setPadding(Math.round(paddingLeft), 0, 0, 0);
       TextView text1 = new TextView(context, null);
       text1.setText(this.getString(id));
       LinearLayout.LayoutParams text1P = new LinearLayout.LayoutParams(
               Math.round(textWidth), LayoutParams.FILL_PARENT, 3);
       text1.setLayoutParams(text1P);
       text1.setGravity(Gravity.CENTER_VERTICAL);
       text1.setTextColor(resources.getColor(R.color.record_font_color));
       text1.setTextSize(18);
       TextView text2=new TextView(context,null);
       text2.setText(text);
       LinearLayout.LayoutParams text2P=new LinearLayout.LayoutParams(
               Math.round(textWidth),LayoutParams.FILL_PARENT,4);
       text2.setLayoutParams(text2P);
       text2.setGravity(Gravity.CENTER_VERTICAL);
       text2.setTextColor(resources.getColor(R.color.record_font_color));
       text2.setTextSize(18);

       // The arrow's width reuses paddingLeft. It is built for every row but added only when
       // hasLink is true.
       ImageView arrow=new ImageView(context,null);
       LinearLayout.LayoutParams ap=
               new LayoutParams(Math.round(paddingLeft), LayoutParams.WRAP_CONTENT);
       arrow.setLayoutParams(ap);
       arrow.setBackgroundResource(R.drawable.arrow);

       ll.addView(text1);
       ll.addView(text2);
       if(hasLink)
       ll.addView(arrow);
       return ll;
   }

    /**
     * Create a HORIZONTAL LinearLayout
     * with 2 sub TextView text1 and text2
     * fisrt text1 for display parameter for example: AccountID,Balance etc..
     * text2 is for the actual value from the server
     */
    private LinearLayout createRow(String text1, String text2,int color){

        // Both cells take plain strings here, so the dialog can show either a resource label or a
        // raw currency code. Weights of 2 and 3 give 2/5 and 3/5 of the space.
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams p=new LayoutParams(LayoutParams.FILL_PARENT,
                Math.round(rowHeight));
        ll.setLayoutParams(p);
        ll.setBackgroundColor(resources.getColor(color));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(Math.round(paddingLeft), 0, 0, 0);
        TextView text11 = new TextView(context, null);
        text11.setText(text1);
        LinearLayout.LayoutParams text1P = new LinearLayout.LayoutParams(
                Math.round(textWidth), LayoutParams.FILL_PARENT, 2);
        text11.setLayoutParams(text1P);
        text11.setGravity(Gravity.CENTER_VERTICAL);
        text11.setTextColor(resources.getColor(R.color.record_font_color));
        text11.setTextSize(18);
        TextView text22=new TextView(context,null);
        text22.setText(text2);
        LinearLayout.LayoutParams text2P=new LinearLayout.LayoutParams(
                Math.round(textWidth),LayoutParams.FILL_PARENT,3);
        text22.setLayoutParams(text2P);
        text22.setGravity(Gravity.CENTER_VERTICAL);
        text22.setTextColor(resources.getColor(R.color.record_font_color));
        text22.setTextSize(18);

        ll.addView(text11);
        ll.addView(text22);

        return ll;
    }

    /**
     * Clears the current rows and starts a fresh task with its own handler, replacing balanceTask.
     * New rows appear only when populatePanel runs again, and an empty result leaves the panel
     * blank apart from the message.
     */
    public void refresh() {
        panel.removeAllViews();
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                onBalanceLoaded(FinancialSummaryFutureMultiCurActivity.this);
            }

        };
        balanceTask = new OrderStatusTask("getLocalFutureAllBalanceMultiCur",(Activity) context,handler,true);

        balanceTask.execute(0);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Grandparent activity, used for views and dialogs and passed to the task as its Activity.
        context=getParent().getParent();
        LayoutInflater inflater = LayoutInflater.from(this.getParent());
        View content = inflater.inflate(R.layout.financial_summary_future_multi_cur,null);

        setContentView(content);
        resources = this.getResources();
        int panel_widthDP =100;
        int panel_heightDP = 80;
        TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,panel_widthDP,resources.getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,panel_heightDP,resources.getDisplayMetrics());

        // At density 2.0 these come to 90 px row height, 20 px padding and 0 px width, so the
        // weights decide the column widths.
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,45,resources.getDisplayMetrics());
        paddingLeft= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,resources.getDisplayMetrics());
        textWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0,resources.getDisplayMetrics());

        // Created on the onCreate thread; whatever message arrives triggers a rebuild from
        // balanceTask's result.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                onBalanceLoaded(FinancialSummaryFutureMultiCurActivity.this);
            }

        };
        balanceTask = new OrderStatusTask("getLocalFutureAllBalanceMultiCur",(Activity) context,handler,true);
        balanceTask.execute( 0 );

    }

}
