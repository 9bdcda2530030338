package unnamed;

import com.hk.braneno.androidwheel.widget.OnWheelChangedListener;

/**
 * The androidwheel OnWheelChangedListener under the name some screens import.
 */
public interface WheelChangeListener extends OnWheelChangedListener {
}
