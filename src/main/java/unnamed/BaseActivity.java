package unnamed;

import android.app.TabActivity;

public class BaseActivity extends TabActivity {
}
