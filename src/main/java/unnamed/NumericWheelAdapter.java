package unnamed;

import android.content.Context;

/**
 * The androidwheel NumericWheelAdapter under the name some screens import.
 */
public class NumericWheelAdapter extends com.hk.braneno.androidwheel.widget.adapters.NumericWheelAdapter {

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, minValue, maxValue);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, minValue, maxValue, format);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, int step) {
        super(context, minValue, maxValue, step);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int step) {
        super(context, minValue, maxValue, format, step);
    }
}
