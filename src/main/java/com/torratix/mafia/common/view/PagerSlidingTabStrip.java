/*
 * Builds a horizontally scrolling row of text tabs for a ViewPager and draws a sliding underline
 * below them. setViewPager subscribes to the pager's page events and then builds one tab per
 * adapter page. Tapping a tab sets the pager's current item. Scroll events update the shared
 * currentPosition and currentPositionOffset fields and scroll the row, and page selection
 * recolours the tabs. onMeasure chooses between content-width and equal-width tabs, and onDraw
 * reads the two position fields to place the underline. Tabs are built only inside setViewPager,
 * so the pager needs its adapter before that call.
 */
package com.torratix.mafia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page titled by the adapter's getPageTitle. Tapping a tab
 * selects its page; a line under the tabs follows the pager as it scrolls. Tabs share the width
 * evenly when they fit, otherwise the row scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private static final int SELECTED_COLOR = Color.parseColor("#FF6C00");

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Page the pager is on or scrolling away from; set by onPageScrolled and by the tab rebuild.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way towards the next page; 0 when the pager is settled.
     */
    private float currentPositionOffset;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorHeight;
    private int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab container to the strip's width when the tabs are narrower, which the
        // equal-weight layout relies on.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the underline is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        indicatorHeight = dp(2);
        tabPadding = dp(12);
        indicatorPaint.setColor(SELECTED_COLOR);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                // Guards against scroll events that arrive before the tabs exist or for pages
                // beyond them.
                if (position < tabsContainer.getChildCount()) {
                    View tab = tabsContainer.getChildAt(position);
                    // Keeps the point under the moving underline about a third of the way in from
                    // the left. A tab at 400 px, 200 px wide, halfway to the next page in a 900 px
                    // strip scrolls to 400 + 100 - 300 = 200; the scroll view clamps values
                    // outside its range.
                    scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
                }
                // Redraws so onDraw moves the underline with the new offset.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    private void notifyDataSetChanged() {
        // Rebuilding from scratch keeps tab count and order matching the adapter.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gets no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            // A null title gives a blank tab rather than none, so a tab's index still equals its
            // page index.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // Copied to a final local for the anonymous listener, so each tab selects its own
            // page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // onMeasure switches the tabs to equal weights when they all fit.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Starts the underline and the colours on the pager's current page instead of the first.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabColors(currentPosition);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass measures each tab with its current params: content width, or the weights set
        // by an earlier pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += tabsContainer.getChildAt(i).getMeasuredWidth();
        }
        // Weights are used only when every tab fits. Tabs of 200, 300 and 250 px in 1080 px total
        // 750, so each gets width 0 and weight 1 and ends up 360 px; a total over 1080 keeps
        // content widths and lets the row scroll.
        boolean expand = total > 0 && total <= available;
        boolean changed = false;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabsContainer.getChildAt(i).getLayoutParams();
            int width = expand ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT;
            float weight = expand ? 1f : 0f;
            if (params.width != width || params.weight != weight) {
                params.width = width;
                params.weight = weight;
                changed = true;
            }
        }
        // A second measure runs only when params changed, so the tabs take their new widths.
        if (changed) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : TEXT_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing to draw before tabs exist, or when the position points past them.
        if (count == 0 || currentPosition >= count) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Slides the line towards the next tab while the pager is between two pages.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Both edges are interpolated linearly: moving from a tab at 0 to 360 px towards one
            // at 360 to 720 px with offset 0.25, the line spans 90 to 450 px.
            left = left + currentPositionOffset * (next.getLeft() - left);
            right = right + currentPositionOffset * (next.getRight() - right);
        }
        int height = getHeight();
        // The line runs along the bottom edge of the strip, indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
