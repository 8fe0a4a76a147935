/*
 * Supplies the four main tab pages of a ViewPager, with titles and icon resources for a page
 * indicator. getItem builds a new fragment for positions 0 to 3. FragmentPagerAdapter calls it
 * only when it holds no fragment for that position yet. Titles follow the device's default
 * language: English when it is "en", and the Chinese table for any other language. setCount
 * shrinks or restores the number of visible pages and makes the pager refresh.
 */
package com.norlerix.merchant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norlerix.merchant.R;
import com.norlerix.merchant.fragment.FirstFragment;
import com.norlerix.merchant.fragment.FourthFragment;
import com.norlerix.merchant.fragment.SecondFragment;
import com.norlerix.merchant.fragment.ThirdFragment;
import com.norlerix.merchant.util.AppLog;
import com.norlerix.merchant.util.viewpagerindicator.IconPagerAdapter;

import java.util.Locale;

public class ViewPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    /**
     * Titles, icons and Chinese titles are indexed by the same position, so all four arrays must
     * keep the same order and length.
     */
    protected static final String[] CONTENT = new String[]{"Generate\nQR CODE", "History", "Profile", "Setting",};
  protected static final int[] ICONS = new int[] {
            R.drawable.btm_gen_inv_selector,
            R.drawable.btm_trans_selector,
            R.drawable.btm_profile_selector,R.drawable.btm_setting_selector
    };

    /**
     * Holds the same drawables as ICONS, so the icons do not change with the language.
     */
    protected static final int[] CHIICONS = new int[] {
            R.drawable.btm_gen_inv_selector,
            R.drawable.btm_trans_selector,
            R.drawable.btm_profile_selector,R.drawable.btm_setting_selector

    };

    protected static final String[] CHICONTENT = new String[]{"生成二维码", "记录", "个人资料", "设置",};
private Fragment mFragmentAtPos0;

    /**
     * Starts at 4, one page for each title; getItem has no page for positions 4 and up.
     */
    private int mCount = CONTENT.length;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = FirstFragment.newInstance("Generate Invoice", FirstFragment.GEN_INV);
                break;
            case 1:
                fragment = SecondFragment.newInstance("History", SecondFragment.SHOW_LIST);
                break;
            case 2:

                AppLog.Log("gone??"," 2222222 actually???"+ mCount +"2 insgtant");
                fragment = ThirdFragment.newInstance("Profile", ThirdFragment.SHOW_PROFILE);
                break;
            case 3:
                AppLog.Log("gone??"," wherer actually???"+ mCount +"3 insgtant");
                fragment = FourthFragment.newInstance("Setting", " Instance 3");
                break;
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {

  // Only the language part is compared, so any English locale such as en_GB gets English titles,
  // while a language such as "fr" gets the Chinese ones.
  if(Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
      // The modulo wraps any index, so position 5 gives 5 % 4 = 1, "History".
      return CONTENT[position % CONTENT.length];

  }else {
      return CHICONTENT[position % CHICONTENT.length];

  }
    }

    @Override
    public int getIconResId(int index) {

        if(Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
            return ICONS[index % ICONS.length];
        }else  {
            // The modulo uses ICONS.length; both arrays hold 4 entries, so the index stays in
            // range.
            return CHIICONS[index % ICONS.length];
        }

    }


    /**
     * Counts outside 1..4, the pages getItem makes, are ignored silently, leaving the previous
     * count in place.
     */
    public void setCount(int count) {
        if (count > 0 && count <= CONTENT.length) {
            mCount = count;
            // This makes the pager read getCount again; setCount(2), for example, leaves only the
            // Generate and History pages.
            notifyDataSetChanged();
        }
    }
}
