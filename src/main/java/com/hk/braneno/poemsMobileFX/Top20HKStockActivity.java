/*
 * Builds a screen with a horizontal strip of index tiles above a three-tab pager of ranking lists.
 * The tiles come from AppGlobals.AppState.volumeList after an OrderStatusTask named
 * "GetHKStockIndices" signals its handler. onCreate runs the first load. While the screen is
 * resumed, a daemon Timer posts to refreshHandler every 10 seconds, so refreshIndices clears the
 * strip and loads it again on the main thread. The pager shows one page per entry of indexCodes,
 * and the selected page is written back to AppGlobals.AppState.top20TabIndex so the next instance
 * opens on it.
 */
package com.hk.braneno.poemsMobileFX;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.AppConstants;
import com.hk.braneno.poemsMobileFX.Common.AppUtils;
import com.hk.braneno.poemsMobileFX.Common.TabPageIndicator;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AShareEntry;
import unnamed.BaseActivity2;
import unnamed.BaseFragmentPagerAdapter;
import unnamed.OrderStatusTask;
import unnamed.PagerTitleProvider;

/**
 * Shows a row of index tiles that reloads every 10 seconds while visible, above a three-tab pager
 * for turnover, gainer and loser. The selected tab is kept across instances in
 * AppGlobals.AppState.top20TabIndex.
 */
public class Top20HKStockActivity extends BaseActivity2 {

    public static final Random RANDOM = new Random();
    /**
     * Ranking codes that give the pager its page count and its titles, in tab order; it is static
     * so getIndexCodes works without an instance.
     */
    private static String[] indexCodes;
    private TextView delayRemark;
    /**
     * Index of the selected pager page; getItem compares against it, and onPageSelected keeps it
     * equal to AppGlobals.AppState.top20TabIndex.
     */
    int currentTab = 0;


    /**
     * Holds getParent(), not this activity; both loaders are built with it, so this screen must be
     * hosted inside a parent activity.
     */
    private Context context;
    private Handler refreshHandler;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private LinearLayout indexPanel;
    /**
     * Most recently started index load; each refresh replaces it with a new task.
     */
    private OrderStatusTask loader;

    static {
        // Assigned at class load so getIndexCodes is non-null even before any onCreate has run.
        indexCodes = new String[] {AppConstants.RankingType.turnover, AppConstants.RankingType.gainer, AppConstants.RankingType.loser };
    }

    /**
     * Builds one 100 x 50 dp tile with the name at top-left, the price at top-right and the third
     * text at bottom-left; the caller adds it to indexPanel.
     */
    public final RelativeLayout buildIndexLayout(String name, String price, String salesTurnOver) {
        Resources res = getResources();
        // applyDimension multiplies dp by the screen density, so at density 2.0 the tile is 200 x
        // 100 px with 10 px padding; Math.round below turns these floats into pixel ints.
        float indexWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, res.getDisplayMetrics());
        float indexHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics());
        float indexPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());

        TextView nameTextView = new TextView(this);
        nameTextView.setTextColor(res.getColor(R.color.record_font_color));
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        nameTextView.setLayoutParams(nameParams);
        nameTextView.setText(name);

        TextView priceTextView = new TextView(this);
        priceTextView.setTextColor(res.getColor(R.color.record_font_color));
        RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        priceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        priceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        priceTextView.setLayoutParams(priceParams);
        // Only numeric text is recolored: "-1.2" takes the down color and a positive number the up
        // color, while non-numeric text, or a number neither check accepts, keeps the default
        // record color set above.
        if (AppUtils.isDouble(price)) {
            if (AppUtils.isNegative(price)) {
                priceTextView.setTextColor(res.getColor(R.color.down_color));
            } else if (AppUtils.isPositiveNumber(price)) {
                priceTextView.setTextColor(res.getColor(R.color.up_color));
            }
        }
        priceTextView.setText(price);

        TextView changeTextView = new TextView(this);
        changeTextView.setTextColor(res.getColor(R.color.record_font_color));
        RelativeLayout.LayoutParams changeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        changeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        changeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        changeTextView.setLayoutParams(changeParams);
        changeTextView.setText(salesTurnOver);

        RelativeLayout indexLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(Math.round(indexWidth), Math.round(indexHeight));
        // The margin is on the right only, so neighbouring tiles in the strip sit 5 dp apart with
        // no gap before the first.
        indexParams.setMargins(0, 0, Math.round(indexPadding), 0);
        indexLayout.setLayoutParams(indexParams);
        indexLayout.setPadding(Math.round(indexPadding), Math.round(indexPadding), Math.round(indexPadding), Math.round(indexPadding));
        indexLayout.setBackgroundResource(R.drawable.index_bg);
        indexLayout.addView(nameTextView);
        indexLayout.addView(priceTextView);
        indexLayout.addView(changeTextView);

        return indexLayout;
    }

    /**
     * Appends one tile per entry without clearing indexPanel; refreshIndices clears it first,
     * while the first load in onCreate starts from the freshly inflated panel.
     */
    public void populateIndices() {
        try {

            final ArrayList<AShareEntry> indexList;

            if (AppGlobals.AppState.isLocked) {
                // The session-expired handler is given the parent's parent activity; the tiles
                // below are still built afterwards.
                AppUtils.handleSessionExpired(getParent().getParent());
            }

            // Reads the shared list that the index load fills; when it is null no tiles are added
            // and the strip keeps what it had.
            indexList = AppGlobals.AppState.volumeList;
            if (indexList != null) {
                for (AShareEntry entry : indexList) {
                    RelativeLayout indexLayout = buildIndexLayout(entry.name, entry.value, entry.change);
                    indexPanel.addView(indexLayout);
                }
            }

        } catch (Exception e) {
            // An exception partway through the loop is printed and leaves the tiles added so far
            // in place.
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh load whose handler empties the strip and then rebuilds it, so each refresh
     * replaces the tiles instead of appending to them.
     */
    public void refreshIndices() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                indexPanel.removeAllViews();
                populateIndices();
            }
        };
        // The boolean is false here and true for the first load in onCreate; otherwise the two
        // loads are built the same way.
        loader = new OrderStatusTask("GetHKStockIndices", (Activity) context, handler, false);
        loader.execute(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reassigns the same three codes before super.onCreate, so the array is set whenever the
        // base class or the pager reads it.
        indexCodes = new String[] { AppConstants.RankingType.turnover, AppConstants.RankingType.gainer, AppConstants.RankingType.loser };
        super.onCreate(savedInstanceState);

        setContentView(R.layout.top20hkstock);
        AppGlobals.AppState.currentScreenName = AppConstants.ScreenNames.top20;
        this.context = getParent();
        delayRemark = (TextView) findViewById(R.id.delayRemark);
        // An advanceFlag of "1" hides the delay remark; any other value shows it.
        if (AppGlobals.AppState.advanceFlag.equals("1"))
            delayRemark.setVisibility(View.GONE);

        else
            delayRemark.setVisibility(View.VISIBLE);
        indexPanel = (LinearLayout) findViewById(R.id.indexPanel);

        // The first load only adds tiles, with no removeAllViews, because the panel has just been
        // inflated.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                populateIndices();
            }
        };

        loader = new OrderStatusTask("GetHKStockIndices", (Activity) context, handler, true);
        loader.execute(0);

        // The adapter is attached before setCurrentItem because ViewPager ignores a current item
        // set while it has no adapter.
        pagerAdapter = new IndexPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // Restores the tab chosen on the last visit; for example, 2 reopens on the page for the
        // third code.
        currentTab = AppGlobals.AppState.top20TabIndex;
        viewPager.setCurrentItem(currentTab);
        pagerAdapter.notifyDataSetChanged();
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setCurrentItem(currentTab);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentTab is updated before notifyDataSetChanged, so any getItem call that
                // follows treats the newly selected position as current.
                currentTab = position;
                AppGlobals.AppState.top20TabIndex = currentTab;
                pagerAdapter.notifyDataSetChanged();
            }
        });

        // Created on the main thread, so its handleMessage, and with it refreshIndices, runs there
        // even though the timer posts from its own thread.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refreshIndices();
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic refresh while the screen is hidden; onResume builds a new Timer and
        // task, since a cancelled Timer cannot be scheduled again.
        refreshTimer.cancel();
        refreshTask.cancel();
        refreshTimer.purge();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reload the indices every 10 seconds while visible
            refreshTimer = new Timer("", true);
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    refreshHandler.sendMessage(new Message());
                }
            };
            // The first run comes after 10000 ms and then one every 10000 ms. The task only posts
            // a message because TimerTask.run executes on the timer's background thread, where
            // views must not be touched.
            refreshTimer.schedule(refreshTask, 10000, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pager adapter with one page per code in indexCodes.
     */
    public class IndexPagerAdapter extends BaseFragmentPagerAdapter implements PagerTitleProvider {
        public IndexPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public String getPageTitle(int position) {

            String title;
            // The modulo keeps the index in range: with three codes, position 4 gives 4 % 3 = 1,
            // the second code, upper-cased.
            title = getIndexCodes()[position % getIndexCodes().length].toUpperCase();

            return title;
        }

        @Override
        public int getCount() {
            return getIndexCodes().length;
        }

        @Override
        public Fragment getItem(int position) {
            // Only the selected page gets its real position; every other page is built with -1.
            if (position == getCurrentTab())
                return Top20Fragment.newInstance(position);
            else
                return Top20Fragment.newInstance(-1);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public BaseFragmentPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public Handler getRefreshHandler() {
        return refreshHandler;
    }

    /**
     * Static access so the adapter and any other reader share the same array.
     */
    public static String [] getIndexCodes(){
        return indexCodes;
    }


}
