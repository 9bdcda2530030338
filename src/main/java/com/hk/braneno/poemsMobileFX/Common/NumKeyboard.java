/*
 * A numeric soft keyboard view with a black background. It loads its keys from the numpad layout
 * resource and passes each key press to the hosting activity as a key-down call. Only onKey does
 * any work; the press, release, text and swipe callbacks are all empty.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.hk.braneno.poemsMobileFX.R;

public class NumKeyboard extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    /**
     * This must be an Activity, because onKey casts it to one; any other Context type fails with
     * ClassCastException on the first key press.
     */
    public Context context;

    public NumKeyboard(Context context) {
        // Passes null attributes on to the two-argument constructor, which already stores the
        // context, so the assignment that follows sets the same value again.
        this(context,null);
        this.context = context;
    }

    public NumKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setBackgroundColor(Color.BLACK);
        // The view registers itself as its own listener, so key presses reach its onKey method.
        setOnKeyboardActionListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A new Keyboard is built and set on every measure pass. This happens before
        // super.onMeasure so that the measured size comes from the loaded keys.
        Keyboard keyboard = new Keyboard(context, R.layout.numpad);
        this.setKeyboard(keyboard);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    // Forwards the pressed key code to the hosting activity
    @Override
    public void onKey(int primaryCode, int[] ints) {
        ((Activity)context).onKeyDown(primaryCode,new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SOFT_LEFT));
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {

    }
    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeUp() {

    }

    @Override
    public void swipeDown() {

    }


}
