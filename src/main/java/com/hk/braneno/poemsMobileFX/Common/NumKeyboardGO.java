package com.hk.braneno.poemsMobileFX.Common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number pad of the trade screens; it is the NumKeyboard, under the name their layouts and
 * code use.
 */
public class NumKeyboardGO extends NumKeyboard {

    public NumKeyboardGO(Context context) {
        super(context);
    }

    public NumKeyboardGO(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
