/*
 * Hosts the quote tab. onCreate launches exactly one menu activity under ScreenNames.menu and sets
 * the shared AppGlobals.titleView to match. The choice comes first from NavConstants.tabQuote
 * together with its feature flag, then from the first enabled flag in a fixed order. If tabQuote
 * matches nothing and every flag is off, no menu is launched. Key events are passed on to
 * TabGroupActivity unchanged.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState.FeatureFlags;
import com.hk.braneno.poemsMobileFX.AppGlobals.NavConstants;
import com.hk.braneno.poemsMobileFX.Common.AppConstants.ScreenNames;

@SuppressWarnings("deprecation")
public class PoemsMobileFXTabGroupActivity extends TabGroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
            // Chooses the first menu screen from tabQuote. Each type opens only if its paired
            // feature flag is on, except IPO, which needs no flag.
            super.onCreate(savedInstanceState);
                        
            // "LS" and "FS" both depend on showStock, so turning that flag off disables both the
            // local and the foreign stock menus.
            if ((NavConstants.tabQuote.equals("LS")) && FeatureFlags.showStock){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileStockMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.HKstock_short));
            }
            else if ((NavConstants.tabQuote.equals("FS")) && FeatureFlags.showStock){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileForeignStockMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.foreignStock_short));
            }
            else if ((NavConstants.tabQuote.equals("LF")) && FeatureFlags.showFuture){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileFutureMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.future_short));
            }
            else if ((NavConstants.tabQuote.equals("FF")) && FeatureFlags.showForeignFuture){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileForeignFutureMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.foreign_future_short));
            }
            else if ((NavConstants.tabQuote.equals("SO")) && FeatureFlags.showStockOption){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileStockOptionMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.stockOption_short));
            }
            else if ((NavConstants.tabQuote.equals("FX")) && FeatureFlags.showFx){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileFXMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.fx_zh));
            }
            else if ((NavConstants.tabQuote.equals("BU")) && FeatureFlags.showBullion){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileGoldMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.gold_zh));
            }
            else if ((NavConstants.tabQuote.equals("IPO"))){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileIPOMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.IPO));
            }
            else if (FeatureFlags.showStock){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileStockMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.HKstock_short));
            }
            else if (FeatureFlags.showFuture){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileFutureMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.future_short));
            }
            else if (FeatureFlags.showForeignFuture){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileForeignFutureMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.foreign_future_short));
            }
            else if (FeatureFlags.showStockOption){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileStockOptionMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.stockOption_short));
            }
            else if (FeatureFlags.showFx){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileFXMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.fx_zh));
            }
            else if (FeatureFlags.showBullion){
            	launchTab(ScreenNames.menu, new Intent(this, PoemsMobileGoldMenuActivity.class));
            	AppGlobals.titleView.setText(getString(R.string.gold_zh));
            }
    }
/**
 * Adds no behaviour; both key overrides just return the superclass result.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {

	return super.onKeyDown(keyCode, event);
}
@Override
public boolean onKeyUp(int keyCode, KeyEvent event) {

	return super.onKeyUp(keyCode, event);
    }
}
