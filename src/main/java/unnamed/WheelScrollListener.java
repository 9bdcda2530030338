package unnamed;

import com.hk.braneno.androidwheel.widget.OnWheelScrollListener;

/**
 * The androidwheel OnWheelScrollListener under the name some screens import.
 */
public interface WheelScrollListener extends OnWheelScrollListener {
}
