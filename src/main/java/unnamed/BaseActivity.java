package unnamed;

import android.app.TabActivity;

/**
 * Base of the screens that hold their own row of tabs (the login screen, the free-quote tab and
 * the order status, position and price alert tab screens). The layout holds the TabHost.
 */
public class BaseActivity extends TabActivity {
}
