/*
 * Builds a two-tab price alert screen. The first tab hosts the outstanding-alert activity and the
 * second the completed-alert activity, and each has a custom indicator inflated from
 * tab_indicator. The selected tab index is kept in AppGlobals.AppState.failCount. It is read when
 * the screen is created and written on every tab change, so reopening the screen returns to the
 * tab last chosen.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import unnamed.BaseActivity;

public class PriceAlertTabActivity extends BaseActivity {
    public Intent outstandingIntent;

    public Intent completedIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(getParent()).inflate(R.layout.order_status_tab, null);

        setContentView(rootView);

        // Reusable TabSpec for each tab
        TabHost.TabSpec tabSpec;

        outstandingIntent = new Intent(this, OrderStatusOutstandingPriceAlertActivity.class);

        final TabHost tabHost = getTabHost();

        // This string only serves as the tab's tag; the text the user sees comes from the
        // indicator view set below.
        tabSpec = tabHost.newTabSpec(getString(R.string.order_outstanding_en));

        // Set indicator and content, then add tab
        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(getString(R.string.tab_order_outstanding_zh));
        tabSpec.setIndicator(tabIndicator);

        tabSpec.setContent(outstandingIntent);
        tabHost.addTab(tabSpec);

        completedIntent = new Intent(this, OrderStatusCompletedPriceAlertActivity.class);

        tabSpec = tabHost.newTabSpec(getString(R.string.order_en));

        // Set indicator and content, then add tab
        tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(getString(R.string.tab_order_zh));
        tabSpec.setIndicator(tabIndicator);

        tabSpec.setContent(completedIntent);
        tabHost.addTab(tabSpec);

        // Switch through both tabs, then restore the last selected one
        tabHost.setCurrentTab(0);
        // Selecting tab 0 and then tab 1 gets each tab's activity started before the saved index
        // is restored. The change listener is attached only afterwards, so these switches do not
        // overwrite the saved value.
        tabHost.setCurrentTab(1);
        tabHost.setCurrentTab(AppGlobals.AppState.failCount);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(final String tabId) {
                AppGlobals.AppState.failCount = getTabHost().getCurrentTab();
            }
        });
    }

}
