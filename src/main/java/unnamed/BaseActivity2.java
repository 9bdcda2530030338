package unnamed;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity2 extends FragmentActivity {
}
