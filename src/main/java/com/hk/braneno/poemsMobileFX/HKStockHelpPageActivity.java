/*
 * Shows a fullscreen, portrait-only pager of 13 numbered help pages with a tab indicator. When a
 * page is selected, its position is stored in currentPage and the adapter is notified. The
 * adapter's getItem gives real content only to currentPage and builds every other page with -1.
 * destroyItem also removes each dropped fragment from its manager.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.TabPageIndicator;

import unnamed.BaseActivity2;
import unnamed.BaseFragmentPagerAdapter;
import unnamed.PagerTitleProvider;

public class HKStockHelpPageActivity extends BaseActivity2 {

    /**
     * Page titles. Their count, 13, is also the page count.
     */
    public static String[] pageNumbers =
    new String[]{"1","2","3","4","5","6","7","8","9","10", "11", "12", "13"};
    public int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hkstock_help);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        pagerAdapter = new HelpPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager)findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator)findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected page gets real content, so rebuild the pages
                currentPage = position;
                pagerAdapter.notifyDataSetChanged();
            }
        });
    }

    public void onDoneClick(View v) {
        finish();
    }

    public class HelpPagerAdapter extends BaseFragmentPagerAdapter implements PagerTitleProvider
    {
        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public String getPageTitle(int position) {
            // The modulo keeps any position inside the array, e.g. position 13 would map back to
            // "1".
            return pageNumbers[position % pageNumbers.length];
        }

        @Override
        public int getCount() {
            return pageNumbers.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Position is compared with currentPage when the fragment is created, so a page built
            // before it was selected holds the -1 placeholder until it is built again.
            if (position == currentPage)
                return HelpPageFragment.newInstance(position);
            else
                return HelpPageFragment.newInstance(-1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            try {
                // Besides the base detach, the fragment is removed from its own manager so no old
                // instance stays behind to be reattached. Failures, such as a missing manager, are
                // only printed.
                FragmentTransaction fragmentTransaction = ((Fragment)object).getFragmentManager().beginTransaction();
                fragmentTransaction.remove(((Fragment)object));
                fragmentTransaction.commit();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
