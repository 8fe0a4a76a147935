/*
 * Gives TabPageIndicator a drawable resource id for each page's tab icon.
 */
package com.norlerix.merchant.util.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
