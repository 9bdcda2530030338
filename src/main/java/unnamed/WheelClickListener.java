package unnamed;

import com.hk.braneno.androidwheel.widget.OnWheelClickedListener;
import com.hk.braneno.androidwheel.widget.WheelView;

/**
 * The androidwheel OnWheelClickedListener under the name some screens import, which they
 * implement as onClick.
 */
public interface WheelClickListener extends OnWheelClickedListener {

    void onClick(WheelView wheel, int itemIndex);

    @Override
    default void onItemClicked(WheelView wheel, int itemIndex) {
        onClick(wheel, itemIndex);
    }
}
