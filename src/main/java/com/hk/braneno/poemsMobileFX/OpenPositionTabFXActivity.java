/*
 * Builds a two-tab screen for open positions and balance, choosing each tab's activity from the
 * global current product. Both tabs are added with intent content, each is selected once, and then
 * the saved tab index is restored. A change listener keeps that index in global state, and
 * AppGlobals.tabsReady is set at the end of onCreate, after both tabs and the listener exist.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;

import unnamed.BaseActivity;

/**
 * Two tabs, positions and balance. The activity behind each tab is chosen from
 * AppGlobals.AppState.currentProduct.
 */
public class OpenPositionTabFXActivity extends BaseActivity {
    
    /**
     * The first tab's intent, chosen by the product chain below.
     */
    public Intent positionIntent;
    
    public Intent balanceIntent;
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(getParent()).inflate(
            R.layout.open_position_tab, null);

        setContentView(contentView);
        AppGlobals.AppState.currentScreenName = ScreenNames.position;
        
        
        // Any currentProduct value not matched here falls back to the FX screens. The balance chain
        // below must match the same values.
        if (AppGlobals.AppState.currentProduct.equals("Future")) {
        	// Matching uses equals on currentProduct, so it is exact and case-sensitive, and the
        	// global must be non-null at this point.
        	positionIntent = new Intent(this, OpenPositionFutureActivity.class);
        } else if(AppGlobals.AppState.currentProduct.equals("ForeignFuture")) {
        	positionIntent = new Intent(this, OpenPositionForeignFutureActivity.class);
        } else if(AppGlobals.AppState.currentProduct.equals("StockOption")) {
        	positionIntent = new Intent(this, OpenPositionStockOptionActivity.class);
        } else if(AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
        	positionIntent = new Intent(this, OpenPositionForeignStockActivity.class);
        } else {
        	positionIntent = new Intent(this, OpenPositionFXActivity.class);
        }
        
        
        TabHost tabHost = getTabHost();  // The activity TabHost

        TabHost.TabSpec spec;  // Resusable TabSpec for each tab
        
        final String textEnglish = getString(R.string.openposition_en);
        final String textChinese = getString(R.string.openposition_zh);
        
        
        // The tab tag is the English string, while the indicator shows the Chinese one. The tag
        // identifies the tab to TabHost; the text is what the user sees.
        spec = tabHost.newTabSpec(textEnglish);
        
        final View tabIndicator1 = LayoutInflater.from(this).inflate(
                R.layout.tab_indicator, getTabWidget(), false);
        ((TextView)tabIndicator1.findViewById(R.id.title)).setText(
                textChinese);
        
        spec.setIndicator(tabIndicator1);
        
        // With intent content, TabHost starts that activity inside the tab when the tab is first
        // shown.
        spec.setContent(positionIntent);
        tabHost.addTab(spec);
        
        if (AppGlobals.AppState.currentProduct.equals("Future")) {
        	balanceIntent = new Intent(this, FinancialSummaryFutureMultiCurActivity.class);
        } else if(AppGlobals.AppState.currentProduct.equals("ForeignFuture")) {
        	balanceIntent = new Intent(this, FinancialSummaryForeignFutureActivity.class);
        } else if(AppGlobals.AppState.currentProduct.equals("StockOption")) {
        	balanceIntent = new Intent(this, FinancialSummaryStockOptionActivity.class);
        } else if(AppGlobals.AppState.currentProduct.equals("ForeignStock")) {
        	balanceIntent = new Intent(this, FinancialSummaryForeignStockActivity.class);
        } else {
        	balanceIntent = new Intent(this, BalanceFXActivity.class);
        }
        
        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec(getString(R.string.balance_en));
        
        
        final View tabIndicator2 = LayoutInflater.from(this).inflate(
                R.layout.tab_indicator, getTabWidget(), false);
        ((TextView)tabIndicator2.findViewById(R.id.title)).setText(
                getString(R.string.balance_zh));

        spec.setIndicator(tabIndicator2);        
        
        spec.setContent(balanceIntent);
        tabHost.addTab(spec);
        
        // Selecting tab 0 and then tab 1 makes TabHost start both tab activities before the saved
        // index is applied.
        tabHost.setCurrentTab(0);
        tabHost.setCurrentTab(1);
        // openPositionTabIndex carries the last chosen tab across visits; the listener below keeps
        // it updated.
        tabHost.setCurrentTab(AppGlobals.AppState.openPositionTabIndex);
        
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String arg0) {

				// Stores the index rather than the tag string it is given, so the restore above
				// can pass it straight to setCurrentTab.
				AppGlobals.AppState.openPositionTabIndex = getTabHost().getCurrentTab();
			}
		});
        
        // Set last, once both tabs and the tab-change listener are in place.
        AppGlobals.tabsReady = true;
    }   

}
