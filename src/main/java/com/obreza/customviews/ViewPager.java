/*
 * Keeps one adapter object per position in items, and matches child views back to those objects
 * with isViewFromObject whenever it measures, lays out or scrolls. setAdapter and the data-set
 * observer both rebuild every page through removePages and addPages, and then request a layout.
 * After each layout, scrollToCurrent scrolls so that the page at currentItem is centred. Touch
 * handling takes over a gesture once it moves past the touch slop, scrolls the row by each move's
 * delta, and on release makes the page nearest the middle current.
 */
package com.obreza.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal pager over a CustomPagerAdapter. Every page is created at once and laid out side by
 * side, each as wide as the adapter's page width times the pager's width; dragging scrolls the row,
 * and on release the nearest page is centred.
 */
public class ViewPager extends ViewGroup {

    private CustomPagerAdapter adapter;
    /**
     * Holds the objects returned by instantiateItem, indexed by adapter position, so that
     * destroyItem later gets the same object back.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Any data-set change reported by the adapter destroys and recreates all pages.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshPages();
        }
    };
    /**
     * Index of the page to centre; it is reset to 0 for a new adapter and is not range-checked
     * when set, because scrollToCurrent ignores out-of-range values.
     */
    private int currentItem;
    private float lastX;
    /**
     * lastX feeds the per-move scroll delta, and downX feeds the touch-slop test for the whole
     * gesture.
     */
    private float downX;
    private final int touchSlop;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(CustomPagerAdapter adapter) {
        // The old adapter is unregistered before switching; otherwise its changes would still
        // rebuild this pager's pages.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            removePages();
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            addPages();
        }
        requestLayout();
    }

    /**
     * Destroys every page and creates them again from the adapter.
     */
    public void refreshPages() {
        if (adapter == null) {
            return;
        }
        removePages();
        addPages();
        requestLayout();
    }

    /**
     * Scrolls so that the page at the position sits in the middle of the pager.
     */
    public void setCurrentItemInCenter(int position) {
        currentItem = position;
        scrollToCurrent();
    }

    private void addPages() {
        // Only children the adapter adds while instantiating, and that isViewFromObject matches to
        // an item, are later measured and laid out.
        adapter.startUpdate(this);
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.instantiateItem(this, i));
        }
        adapter.finishUpdate(this);
    }

    private void removePages() {
        adapter.startUpdate(this);
        // The objects are cleared only after every destroyItem call has received its own position
        // and object.
        for (int i = 0; i < items.size(); i++) {
            adapter.destroyItem(this, i, items.get(i));
        }
        adapter.finishUpdate(this);
        items.clear();
    }

    private View pageView(int position) {
        // This is a linear search over the children, and it returns null when the adapter's view
        // for the position is not a child.
        for (int i = 0; i < getChildCount(); i++) {
            if (adapter.isViewFromObject(getChildAt(i), items.get(position))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int pageWidth(int position, int width) {
        // A 1000 px wide pager with a page width of 0.3 gives 300 px; the cast truncates any
        // fraction.
        return (int) (width * adapter.getPageWidth(position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int maxHeight = 0;
        for (int i = 0; adapter != null && i < items.size(); i++) {
            View page = pageView(i);
            if (page != null) {
                // Each page's own layout height is resolved against the parent's spec minus
                // vertical padding; the page must have layout params.
                int heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), page.getLayoutParams().height);
                page.measure(MeasureSpec.makeMeasureSpec(pageWidth(i, width), MeasureSpec.EXACTLY), heightSpec);
                maxHeight = Math.max(maxHeight, page.getMeasuredHeight());
            }
        }
        // An exact height is kept as given; otherwise the tallest page plus padding is used.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; adapter != null && i < items.size(); i++) {
            View page = pageView(i);
            if (page != null) {
                // Pages are placed left to right from the left padding, and x advances only for
                // pages that were found.
                page.layout(x, getPaddingTop(), x + page.getMeasuredWidth(), getPaddingTop() + page.getMeasuredHeight());
                x += page.getMeasuredWidth();
            }
        }
        // The pager re-centres after every layout, because page positions and the pager's width
        // are known only at this point.
        scrollToCurrent();
    }

    private int maxScroll() {
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        // Three 400 px pages in a 1000 px pager with no padding give 1200 - 1000 = 200; content
        // narrower than the pager gives 0.
        return Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private void scrollToCurrent() {
        if (adapter == null || currentItem < 0 || currentItem >= items.size()) {
            return;
        }
        View page = pageView(currentItem);
        if (page != null && getWidth() > 0) {
            // A page at left 400 with width 400 in a 1000 px pager gives 400 - 300 = 100. The
            // clamp means that edge pages cannot be centred when there is too little content
            // beside them.
            int target = page.getLeft() - (getWidth() - page.getWidth()) / 2;
            scrollTo(Math.max(0, Math.min(target, maxScroll())), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A down event only records its position and is not intercepted, so children still get
        // taps; only a horizontal move beyond the slop takes the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            return false;
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left (x falling) increases the scroll, which is clamped to the
                // range 0 to maxScroll.
                int scroll = getScrollX() + (int) (lastX - event.getX());
                scrollTo(Math.max(0, Math.min(scroll, maxScroll())), 0);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, the page whose centre lies closest to the pager's middle
                // in scroll coordinates becomes current. Ties keep the earlier page, and with no
                // pages the current item is kept.
                int centre = getScrollX() + getWidth() / 2;
                int nearest = currentItem;
                int best = Integer.MAX_VALUE;
                for (int i = 0; adapter != null && i < items.size(); i++) {
                    View page = pageView(i);
                    if (page != null && Math.abs((page.getLeft() + page.getRight()) / 2 - centre) < best) {
                        best = Math.abs((page.getLeft() + page.getRight()) / 2 - centre);
                        nearest = i;
                    }
                }
                setCurrentItemInCenter(nearest);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
