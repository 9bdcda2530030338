package com.hk.braneno.androidwheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.hk.braneno.androidwheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel that shows the adapter's items around the current one, the current one in the
 * middle band. Dragging or flinging turns it (a cyclic wheel wraps around its ends); when it
 * stops it settles on the item nearest the middle. Changing listeners hear of every change of the
 * current item, scrolling listeners of the start and end of each turn, clicking listeners of a
 * tap on an item.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 400;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;

    // How far the items are drawn below their resting place, within half an item.
    private int scrollingOffset;
    private boolean scrolling;
    private boolean justifying;
    private int lastScrollY;
    private float pendingScroll;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    // The views of the items in sight, drawn onto the wheel; firstItem is the index of the first.
    private LinearLayout itemsLayout;
    private int firstItem;
    private boolean itemsDirty = true;

    private GestureDetector gestureDetector;
    private Scroller scroller;
    private final Paint bandPaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (viewAdapter != null && currentItem > 0 && currentItem >= viewAdapter.getItemsCount()) {
                changeItem(Math.max(viewAdapter.getItemsCount() - 1, 0));
            }
            itemsDirty = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !cyclic && atEnd(delta)) {
                scroller.forceFinished(true);
                more = false;
            }
            if (more) {
                postOnAnimation(this);
            } else if (justifying || scrollingOffset == 0) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    removeCallbacks(scrollStep);
                    justifying = false;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                float distance = pendingScroll - distanceY;
                pendingScroll = distance - (int) distance;
                doScroll((int) distance);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                postOnAnimation(scrollStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int itemHeight = getItemHeight();
                if (itemHeight == 0 || viewAdapter == null) {
                    return false;
                }
                int centerTop = (getHeight() - itemHeight) / 2;
                int index = currentItem + (int) Math.floor((e.getY() - centerTop - scrollingOffset) / itemHeight);
                int count = viewAdapter.getItemsCount();
                if (cyclic && count > 0) {
                    index = wrap(index, count);
                } else if (index < 0 || index >= count) {
                    return false;
                }
                for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
                    listener.onItemClicked(WheelView.this, index);
                }
                return true;
            }
        });
        bandPaint.setColor(0x3000A0FF);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        dataObserver.onChanged();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        itemsDirty = true;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item; an index beyond the ends wraps round on a cyclic wheel and is
     * ignored on another. Animated, the wheel turns to it (the short way round when cyclic).
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = wrap(index, count);
        }
        if (index == currentItem) {
            return;
        }
        if (animated && getItemHeight() > 0) {
            int distance = index - currentItem;
            if (cyclic) {
                int other = distance > 0 ? distance - count : distance + count;
                if (Math.abs(other) < Math.abs(distance)) {
                    distance = other;
                }
            }
            scroller.forceFinished(true);
            removeCallbacks(scrollStep);
            startScrolling();
            justifying = false;
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, -distance * getItemHeight() - scrollingOffset);
            postOnAnimation(scrollStep);
        } else {
            scrollingOffset = 0;
            changeItem(index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void changeItem(int index) {
        int old = currentItem;
        currentItem = index;
        itemsDirty = true;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    private static int wrap(int index, int count) {
        return ((index % count) + count) % count;
    }

    private boolean atEnd(int delta) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        return (currentItem == 0 && delta > 0) || (currentItem >= count - 1 && delta < 0);
    }

    /** Moves the items down by delta pixels, passing the current item on at each half item. */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        if (itemHeight == 0 || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int offset = scrollingOffset + delta;
        int items = (offset + (offset >= 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
        int pos = currentItem - items;
        if (cyclic) {
            pos = wrap(pos, count);
        } else if (pos < 0) {
            items = currentItem;
            pos = 0;
        } else if (pos >= count) {
            items = currentItem - count + 1;
            pos = count - 1;
        }
        offset -= items * itemHeight;
        if (!cyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
            offset = 0;
        }
        scrollingOffset = offset;
        if (pos != currentItem) {
            changeItem(pos);
        } else {
            invalidate();
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Turns the wheel back onto the item nearest the middle, then ends the turn. */
    private void justify() {
        if (scrollingOffset != 0) {
            startScrolling();
            justifying = true;
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
            postOnAnimation(scrollStep);
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        justifying = false;
        scrollingOffset = 0;
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /** Fills itemsLayout with the views of the items that can come into sight. */
    private void buildItems() {
        if (!itemsDirty) {
            return;
        }
        itemsDirty = false;
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int half = VISIBLE_ITEMS / 2 + 1;
        firstItem = currentItem - half;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view;
            if (cyclic && count > 0) {
                view = viewAdapter.getItem(wrap(i, count), null, itemsLayout);
            } else if (i >= 0 && i < count) {
                view = viewAdapter.getItem(i, null, itemsLayout);
            } else {
                view = viewAdapter.getEmptyItem(null, itemsLayout);
            }
            itemsLayout.addView(view != null ? view : new View(getContext()));
        }
    }

    private void measureItems(int widthSpec) {
        buildItems();
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    private int getItemHeight() {
        if (itemsLayout.getChildCount() == 0 || itemsLayout.getChildAt(0).getMeasuredHeight() == 0) {
            measureItems(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.UNSPECIFIED));
        }
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            int height = itemsLayout.getChildAt(i).getMeasuredHeight();
            if (height > 0) {
                return height;
            }
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureItems(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = Math.max(itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
                getSuggestedMinimumWidth());
        int height = Math.max(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        measureItems(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        int itemHeight = getItemHeight();
        int centerTop = (getHeight() - itemHeight) / 2;

        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), centerTop + scrollingOffset - (currentItem - firstItem) * itemHeight);
        itemsLayout.draw(canvas);
        canvas.restore();

        canvas.drawRect(0, centerTop, getWidth(), centerTop + itemHeight, bandPaint);
    }
}
