/*
 * setViewPager registers this view as the pager's page listener and builds the tabs.
 * notifyDataSetChanged rebuilds them from the pager's adapter, which must also implement
 * IconPagerAdapter or the cast throws ClassCastException. A tab tap moves the pager. Pager events
 * then select the matching tab and are passed on to the optional listener from
 * setOnPageChangeListener. A new icon location only shows after the next rebuild.
 */
package com.norlerix.merchant.util.viewpagerindicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per pager page, with the page title and its icon; the icon sits left, top, right or
 * bottom of the text (0 to 3). The current page's tab is selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index into the left, top, right and bottom drawable slots. It starts at 0 (left), and a
     * value outside 0 to 3 throws ArrayIndexOutOfBoundsException when the tabs are built.
     */
    private int mIconLocation;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the view's width, so the weighted tabs share all of it even
        // when they would fit in less.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabIconLocation(int location) {
        mIconLocation = location;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager view) {
        // Stored before notifyDataSetChanged, which reads it, so the rebuild must not run before
        // the first setViewPager.
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Clears the old tabs, so repeated calls replace them rather than append.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
        // The count comes from the icon adapter and the titles from the pager adapter; both are
        // the same object.
        for (int i = 0; i < iconAdapter.getCount(); i++) {
            // A per-iteration final copy, so each tab's listener moves to its own page.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            Drawable[] icons = new Drawable[4];
            // Only one slot gets the icon. With location 3 it sits below the text, and the three
            // null slots draw nothing.
            icons[mIconLocation] = ContextCompat.getDrawable(getContext(), iconAdapter.getIconResId(i));
            tab.setCompoundDrawablesWithIntrinsicBounds(icons[0], icons[1], icons[2], icons[3]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 gives each tab an equal share, a quarter each with four
            // pages.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Freshly built tabs start unselected, so the pager's current page is marked here.
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            // Exactly one tab is selected when position is in range; state-based backgrounds and
            // text colours can show it.
            mTabLayout.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab is selected before the outside listener hears of the page.
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
