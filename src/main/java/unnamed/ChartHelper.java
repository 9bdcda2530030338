package unnamed;

import android.app.Activity;

/**
 * The ActivityHelper of a landscape chart screen.
 */
public class ChartHelper extends ActivityHelper {

    public ChartHelper(Activity activity) {
        super(activity);
    }
}
