/*
 * Shows the HK stock account's other positions in two panels: one for records whose market is "UT"
 * and one for all the rest. onCreate inflates the layout and then starts an OrderStatusTask for
 * "getHKStockOtherPosition", passing it the parent activity and a Handler. When the Handler gets a
 * message it calls onPositionsLoaded. That method reads the task's result list, splits it, toggles
 * each panel's no-record view and fills the panels through addPositionRows. onPositionsLoaded
 * reads positionTask.result directly, so it relies on the task having stored its result by the
 * time the message arrives.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;

import unnamed.BaseActivity2;
import unnamed.OrderStatusTask;
import unnamed.OtherPosition;

public class OtherPositionHKStockActivity extends BaseActivity2
{
  /**
   * The hosting activity, which is handed to the task instead of this screen.
   */
  public Context parentContext;
  public OrderStatusTask positionTask;
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.position;
    LayoutInflater inflater = LayoutInflater.from(getParent());
    View v = inflater.inflate(R.layout.other_position_hkstock, null);
    setContentView(v);
    
    this.parentContext = getParent();
    
    // Any message sent to this Handler, whatever its content, triggers the rendering; it is
    // created in onCreate on the UI thread, so handleMessage runs there and may change views.
    Handler resultHandler = new Handler()
    {
      public void handleMessage(Message msg)
      {
        OtherPositionHKStockActivity.this.onPositionsLoaded();
      }
    };
    this.positionTask = new OrderStatusTask("getHKStockOtherPosition", (Activity)this.parentContext, resultHandler, true);
    this.positionTask.execute(new Integer[] { Integer.valueOf(0) });
  }
  
  private void onPositionsLoaded()
  {
    try
    {
      // The session-expired handler is given the grandparent activity, two levels of nesting above
      // this screen.
      if (AppGlobals.AppState.isLocked) {
        AppUtils.handleSessionExpired(getParent().getParent());
      }
      
      LinearLayout bondPanel = (LinearLayout)findViewById(R.id.bondPanel);
      LinearLayout utPanel = (LinearLayout)findViewById(R.id.utPanel);
      
      // A null result, or one that is not a list of OtherPosition, throws inside this try and is
      // only printed below, leaving both panels as the layout defined them.
      ArrayList<OtherPosition> records = (ArrayList)this.positionTask.result;
      
      ArrayList<OtherPosition> bondRecords = new ArrayList();
      ArrayList<OtherPosition> utRecords = new ArrayList();
      for (OtherPosition record : records) {
        // A null market throws here. Any market other than exactly "UT" goes to the bond list, so
        // records with markets "UT", "BOND" and "X" split into one UT row and two bond rows.
        if (record.market.equals("UT")) {
          utRecords.add(record);
        } else {
          bondRecords.add(record);
        }
      }
      LinearLayout no_record_panel1 = (LinearLayout)findViewById(R.id.no_record_panel1);
      LinearLayout no_record_panel2 = (LinearLayout)findViewById(R.id.no_record_panel2);
      
      // Each panel's no-record view is shown only when that panel's own list is empty,
      // independently of the other list.
      if (bondRecords.size() > 0) {
        no_record_panel1.setVisibility(View.GONE);
        
        addPositionRows(bondRecords, bondPanel);
      }
      else {
        no_record_panel1.setVisibility(View.VISIBLE);
      }
      if (utRecords.size() > 0) {
        no_record_panel2.setVisibility(View.GONE);
        
        addPositionRows(utRecords, utPanel);
      }
      else {
        no_record_panel2.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Appends one horizontal row of five text columns per record to layout, in list order; existing
   * children of layout are kept, so rows pile up if this is called again on the same panel.
   */
  public final void addPositionRows(List<OtherPosition> records, LinearLayout layout)
  {
    Resources res = getResources();
    
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, res.getDisplayMetrics());
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0F, res.getDisplayMetrics());
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, res.getDisplayMetrics());
    // Converted from dp to pixels for the current screen, so 5dp at density 2.0 gives 10px, which
    // is rounded when used as padding.
    float rightPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, res.getDisplayMetrics());
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, res.getDisplayMetrics());
    // Zero width: the columns are sized by their layout weights
    float columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, res.getDisplayMetrics());
    
    for (OtherPosition record : records)
    {
      TextView symbolView = new TextView(this, null);
      symbolView.setText(record.symbol);
      // This left padding is 5 raw pixels, not dp, unlike the settlement column's right padding.
      symbolView.setPadding(5, 0, 0, 0);
      // The column weights are 1.5, 1, 1.5, 1.5 and 1.5, a total of 7, so quantity gets 1/7 of the
      // row width and each other column 1.5/7, about 21%.
      symbolView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 1.5F));
      symbolView.setGravity(Gravity.CENTER_VERTICAL);
      // setTextSize(float) takes sp units, so the text scales with the user's font-size setting.
      symbolView.setTextSize(12.0F);
      symbolView.setTextColor(res.getColor(R.color.record_font_color));
      
      TextView quantityView = new TextView(this, null);
      quantityView.setText(record.quantity);
      quantityView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
      quantityView.setGravity(Gravity.CENTER);
      quantityView.setTextSize(12.0F);
      quantityView.setTextColor(res.getColor(R.color.record_font_color));
      
      TextView rateView = new TextView(this, null);
      rateView.setText(record.rate);
      rateView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 1.5F));
      rateView.setGravity(Gravity.CENTER);
      rateView.setTextSize(12.0F);
      rateView.setTextColor(res.getColor(R.color.record_font_color));
      
      TextView amountView = new TextView(this, null);
      amountView.setText(record.amount);
      amountView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 1.5F));
      amountView.setGravity(Gravity.CENTER);
      amountView.setTextSize(12.0F);
      amountView.setTextColor(res.getColor(R.color.record_font_color));
      
      TextView settlementView = new TextView(this, null);
      settlementView.setText(record.settlement);
      settlementView.setPadding(0, 0, Math.round(rightPadding), 0);
      settlementView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(columnWidth), LinearLayout.LayoutParams.MATCH_PARENT, 1.5F));
      settlementView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      settlementView.setTextSize(12.0F);
      settlementView.setTextColor(res.getColor(R.color.record_font_color));
      
      // A LinearLayout is horizontal by default, which places the five columns side by side.
      LinearLayout rowLayout = new LinearLayout(this, null);
      rowLayout.addView(symbolView);
      rowLayout.addView(quantityView);
      rowLayout.addView(rateView);
      rowLayout.addView(amountView);
      rowLayout.addView(settlementView);
      
      rowLayout.setBackgroundResource(R.drawable.record_bg);
      
      layout.addView(rowLayout);
    }
  }
}
