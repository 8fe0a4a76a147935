/*
 * Robolectric tests of BaseViewPager's tab strip and its back-button exit rule, run logged in
 * through LoggedInTest. The tab test checks each of the four tabs against the adapter's title and
 * icon, then switches pages by clicking a tab.
 */
package com.norlerix.merchant;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlerix.merchant.activity.BaseViewPager;
import com.norlerix.merchant.adapter.ViewPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends LoggedInTest {
    private BaseViewPager activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(BaseViewPager.class).setup().get();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void tabsShowTitlesAndIconsAndSwitchPages() {
        ViewPager pager = activity.findViewById(R.id.pagersssss);
        ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
        // The tab views are the children of the first child of the titles view.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.titles)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(adapter.getPageTitle(i), tab.getText().toString());
            // Index 3 of the compound drawables is the bottom one, which must have been created
            // from the adapter's icon resource.
            assertEquals(adapter.getIconResId(i), shadowOf(tab.getCompoundDrawables()[3]).getCreatedFromResId());
            assertEquals(i == 0, tab.isSelected());
        }
        assertEquals(activity.getString(R.string.gen_inv), title());

        tabs.getChildAt(3).performClick();
        // Idling lets the page switch run before the pager position, the selection and the title
        // are checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected());
        assertEquals(activity.getString(R.string.setting), title());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_twice_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2100 ms is past the two-second window, so the next press again only warns; the press
        // after that falls within the window and finishes the activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
