/*
 * A TextView that paints its own text with a private right-aligned, anti-aliased Paint, and
 * shrinks that paint's text size so the measured text fits the view. onSizeChanged records the
 * view's width and height. Each onDraw with non-empty text then calls calcTextSize to measure the
 * string and lower the size if needed, and draws it at the right edge on a baseline derived from
 * the measured text height. super.onDraw is not called, so the TextView's own text drawing does
 * not happen. The paint size is only ever lowered or kept, never raised, so a shrunk size persists
 * into later draws.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontFitTextView extends TextView{
	private int viewWidth;
	private int viewHeight;
	private float textWidth;
	private float textHeight;
	private Paint paint;
	/**
	 * Multipliers applied to the width and height ratios; at 1.0 the text may fill the full width
	 * or height.
	 */
	private static final float MARGINWIDTH = 1.0f;
	private static final float MARGINHEIGHT = 1.0f;
	
	public FontFitTextView(Context context) {
		this(context, null);
	}

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent();
	}

	public FontFitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponent();
	}

	/**
	 * setting value for paint
	 */
	private void initComponent() {
		paint = new Paint();
		// Starting size of 30 is the ceiling, because calcTextSize only ever keeps or lowers this
		// value.
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setAntiAlias(true);
	}

	public void setFontColor(int color) {
		paint.setColor(color);
	}

	/**
	 * calculate proper font size to show complete string in the current view
	 */
	private void calcTextSize(String strMsg, Canvas canvas) {
		float textAreaWidth = viewWidth;
		float textAreaHeight = viewHeight;
		Rect rect = new Rect();
		float oldTextSize = paint.getTextSize();
		paint.getTextBounds(strMsg, 0, strMsg.length(), rect);
		textWidth = rect.width();
		textHeight = rect.height();
		// A ratio of 1 means that dimension does not force shrinking, which is the case when the
		// measured width is zero.
		float tempTextSize = 1.0f;
		if(textWidth > 0)
			tempTextSize = textAreaWidth / textWidth * MARGINWIDTH;
		float heightRatio = 1.0f;
		if(textHeight > 0)
			heightRatio = MARGINHEIGHT * (textAreaHeight / textHeight);
		// The smaller of the two ratios wins, so the text fits both ways; for example, a 300x60
		// view and 400x20 bounds at size 30 give ratios 0.75 and 3, so the new size is 30 * 0.75 =
		// 22.5.
		tempTextSize = tempTextSize < heightRatio ? tempTextSize : heightRatio;
		tempTextSize = oldTextSize * tempTextSize;
		// A ratio above 1 would enlarge the text, so the old size is kept instead.
		if(tempTextSize < oldTextSize)
			paint.setTextSize(tempTextSize);
		else
			paint.setTextSize(oldTextSize);
	}

	/**
	 * calculate x position to draw text to make it align right
	 */
	private float calcStartDrawingPosX() {
		// Because the paint aligns RIGHT, this x is where the text ends, not where it starts.
		return (float) this.getMeasuredWidth();
	}

	/**
	 * calculate y position to draw text to make it align centre vertically
	 */
	private float calcStartDrawingPosY() {
		// viewHeight / 2 is integer division; with a 60-pixel height and 20-pixel text height the
		// baseline is 60 - 30 + 10 = 40, which puts the text bounds around the middle.
		return (float) (this.getMeasuredHeight() - viewHeight / 2 + textHeight / 2);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		String strMsg = this.getText().toString();
		
		if (strMsg.length()>0){
			this.calcTextSize(strMsg, canvas);
			canvas.drawText(strMsg, this.calcStartDrawingPosX(), this.calcStartDrawingPosY(), paint);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Stored before the first draw so that calcTextSize can scale against the current size;
		// both stay 0 until the first size change.
		viewWidth = w;
		viewHeight = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
