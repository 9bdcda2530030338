package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.hk.braneno.poemsMobileFX.Common.PageIndicator;

/**
 * Base of the screens that run inside the tab group (or inside a tab screen of it), so
 * getParent() is the hosting group. A screen with paged content keeps its pager, the pager's
 * adapter and the page indicator bound to it here.
 */
public class BaseActivity2 extends FragmentActivity {
    public BaseFragmentPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public PageIndicator tabIndicator;
}
