/*
 * Builds a two-tab order-status screen whose tab content activities and tab titles depend on the
 * product in AppGlobals.AppState.currentProduct. onCreate first marks the current screen as the
 * order screen. It then picks an Intent for the first tab and one for the second, wraps each in a
 * TabSpec with its own inflated indicator view, and adds the tabs in that order. The chosen tab
 * index is read from, and written back to, AppGlobals.AppState.orderStatusTabIndex, so the
 * selection carries over when the screen is created again.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;

import unnamed.BaseActivity;

public class OrderStatusTabFXActivity extends BaseActivity
{
  /**
   * Content of the first tab; a product that matches none of the branches below gets the FX
   * outstanding activity.
   */
  public Intent outstandingIntent;
  public Intent completedIntent;
  
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set before the branches below, which read currentScreenName in the HKStock case.
    AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.order;
    
    // The layout is inflated with the parent activity, because this screen runs nested inside a
    // host activity.
    View v = LayoutInflater.from(getParent()).inflate(R.layout.order_status_tab, null);
    setContentView(v);
    
    // Products are compared with equals on currentProduct, so a null product throws here before
    // any tab is added.
    if (AppGlobals.AppState.currentProduct.equals("Future"))
      this.outstandingIntent = new Intent(this, OrderStatusOutstandingFutureActivity.class);
    else if (AppGlobals.AppState.currentProduct.equals("ForeignFuture"))
      this.outstandingIntent = new Intent(this, OrderStatusOutstandingForeignFutureActivity.class);
    else if (AppGlobals.AppState.currentProduct.equals("ForeignStock"))
      this.outstandingIntent = new Intent(this, OrderStatusForeignStockTodayExpandableListActivity.class);
    else if (AppGlobals.AppState.currentProduct.equals("StockOption"))
      this.outstandingIntent = new Intent(this, OrderStatusOutstandingStockOptionActivity.class);
    else if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
      if (AppGlobals.AppState.currentScreenName.equals(AppConstants.ScreenNames.order))
        this.outstandingIntent = new Intent(this, OrderStatusHKStockExpandableListActivity.class);
      else if (AppGlobals.AppState.currentScreenName.equals(AppConstants.ScreenNames.settings))
        this.outstandingIntent = new Intent(this, OrderStatusOutstandingPriceAlertActivity.class); 
    } else if (AppGlobals.AppState.currentProduct.equals("IPO"))
      this.outstandingIntent = new Intent(this, OrderStatusPhillipMartActivity.class);
    else {
      this.outstandingIntent = new Intent(this, OrderStatusOutstandingFXActivity.class);
    } 
    TabHost mTabHost = getTabHost();
    
    TabHost.TabSpec spec = mTabHost.newTabSpec(getString(R.string.order_outstanding_en));
    
    View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
    
    TextView title = (TextView)tabIndicator.findViewById(R.id.title);
    // HKStock and IPO use the same title strings on both tabs, while ForeignStock labels its tabs
    // as today's and yesterday's orders.
    if (AppGlobals.AppState.currentProduct.equals("HKStock"))
    { title.setText(getString(R.string.tab_poems_order)); }
    else if (AppGlobals.AppState.currentProduct.equals("ForeignStock"))
    { title.setText(getString(R.string.tab_todayOrder)); }
    else if (AppGlobals.AppState.currentProduct.equals("IPO"))
    { title.setText(getString(R.string.tab_poems_order)); }
    else
    { title.setText(getString(R.string.tab_order_outstanding_zh)); } 
    spec.setIndicator(tabIndicator);
    spec.setContent(this.outstandingIntent);
    
    mTabHost.addTab(spec);
    // Unlike the first tab, the HKStock branch here has no settings check: any screen name other
    // than order gets the completed price-alert list.
    if (AppGlobals.AppState.currentProduct.equals("Future"))
      this.completedIntent = new Intent(this, OrderStatusCompletedFutureActivity.class);
    else if (AppGlobals.AppState.currentProduct.equals("ForeignFuture"))
      this.completedIntent = new Intent(this, OrderStatusCompletedForeignFutureActivity.class);
    else if (AppGlobals.AppState.currentProduct.equals("StockOption"))
      this.completedIntent = new Intent(this, OrderStatusCompletedStockOptionActivity.class);
    else if (AppGlobals.AppState.currentProduct.equals("HKStock")) {
      if (AppGlobals.AppState.currentScreenName.equals(AppConstants.ScreenNames.order))
        this.completedIntent = new Intent(this, OrderStatusAEHKStockExpandableListActivity.class);
      else
        this.completedIntent = new Intent(this, OrderStatusCompletedPriceAlertActivity.class); 
    } else if (AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
      this.completedIntent = new Intent(this, OrderStatusForeignStockYesterdayExpandableListActivity.class);
    } else if (AppGlobals.AppState.currentProduct.equals("IPO")) {
      this.completedIntent = new Intent(this, OrderStatusPhillipMartAEActivity.class);
    } else {
      this.completedIntent = new Intent(this, OrderStatusFXActivity.class);
    } 
    
    spec = mTabHost.newTabSpec(getString(R.string.order_en));
    
    tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
    
    title = (TextView)tabIndicator.findViewById(R.id.title);
    if (AppGlobals.AppState.currentProduct.equals("HKStock"))
    { title.setText(getString(R.string.tab_ae_order)); }
    else if (AppGlobals.AppState.currentProduct.equals("ForeignStock"))
    { title.setText(getString(R.string.tab_yesterdayOrder)); }
    else if (AppGlobals.AppState.currentProduct.equals("IPO"))
    { title.setText(getString(R.string.tab_ae_order)); }
    else
    { title.setText(getString(R.string.tab_order_zh)); } 
    spec.setIndicator(tabIndicator);
    spec.setContent(this.completedIntent);
    
    mTabHost.addTab(spec);
    // Selecting tab 0 and then tab 1 makes TabHost build each tab's content activity, so both
    // exist whichever tab the saved index then shows.
    mTabHost.setCurrentTab(0);
    mTabHost.setCurrentTab(1);
    // Restores the tab last chosen, as stored by the listener below.
    mTabHost.setCurrentTab(AppGlobals.AppState.orderStatusTabIndex);
    
    // This listener is registered only after the three setCurrentTab calls, so those switches made
    // in code do not overwrite the saved index; later switches by the user do.
    mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
          public void onTabChanged(String tabId) {
            AppGlobals.AppState.orderStatusTabIndex = OrderStatusTabFXActivity.this.getTabHost().getCurrentTab();
          }
        });
    
    AppGlobals.loading = true;
  }
}
