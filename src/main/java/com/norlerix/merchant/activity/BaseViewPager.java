/*
 * Hosts the merchant app's four tabbed pages in a ViewPager with a tab indicator and a toolbar
 * whose custom title follows the selected page. Page changes, the toolbar's up arrow, the back key
 * and image-pick results all go to whichever fragment the FragmentManager holds under the pager's
 * switcher tag for the current item. The back key exits only when the title still shows that tab's
 * root name and it is pressed twice within two seconds. A lost connection is reported by toast,
 * both at creation and through the listener registered in onResume.
 */
package com.norlerix.merchant.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.vansuita.pickimage.PickImageDialog;
import com.vansuita.pickimage.PickSetup;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.listeners.IPickResult;
import com.norlerix.merchant.R;
import com.norlerix.merchant.adapter.ViewPagerAdapter;
import com.norlerix.merchant.fragment.FirstFragment;
import com.norlerix.merchant.fragment.FourthFragment;
import com.norlerix.merchant.fragment.FragmentCallback;
import com.norlerix.merchant.fragment.SecondFragment;
import com.norlerix.merchant.fragment.ThirdFragment;
import com.norlerix.merchant.util.AppLog;
import com.norlerix.merchant.util.AppSharedPref;
import com.norlerix.merchant.util.ConnectivityReceiver;
import com.norlerix.merchant.util.MyApplication;
import com.norlerix.merchant.util.viewpagerindicator.TabPageIndicator;

import java.util.Locale;

public class BaseViewPager extends AppCompatActivity implements IPickResult, ConnectivityReceiver.ConnectivityReceiverListener {

    ViewPagerAdapter viewpageradapter;
    /**
     * The tab indicator forwards page events to this listener (it is handed over in onCreate), so
     * the toolbar title is reset on every page selection.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }
        @Override
        public void onPageSelected(int i) {
            // The title comes from the index; for example, selecting index 1 shows the history
            // string.
            modifyActionBar(String.valueOf(getTitleFromPosition(i)));

            // Index 2 reapplies the stored language, but only when the fragment found there is a
            // ThirdFragment; if no fragment is found, this step is skipped.
            if (i == 2){

                // The tag follows the 'android:switcher:<pager id>:<index>' form that the support
                // FragmentPagerAdapter gives its pages, and the other routing methods use the same
                // lookup.
                Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagersssss + ":" + mPager.getCurrentItem());
                if (page != null) {

                    if (page instanceof ThirdFragment) {
                        setLanguage();
                    }
                }

            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        // Maps the four tab indexes 0 to 3 to their string resources; any other index leaves the
        // title null.
        private CharSequence getTitleFromPosition(int position){

            AppLog.Log("get title from position",""+ position);

            String title = null;

            switch (position){

                case 0:

                    title = getResources().getString(R.string.gen_inv);

                    break;

                case 1:

                    title = getResources().getString(R.string.history);

                    break;

                case 2:

                    title = getResources().getString(R.string.profile);

                    break;

                case 3:

                    title = getResources().getString(R.string.setting);

                    break;


            }


            return title;
        }

    };
    TabPageIndicator titleIndicator;
    private ProgressDialog mProgressDialog = null;
    private ViewPager mPager;
    private FragmentCallback listener;
    /**
     * It is static, so the slot passed to selectImageIntent is still there when onPickResult reads
     * it after the pick dialog closes.
     */
    private static int pos ;
    private Context ctx;
    /**
     * True for two seconds after the first back press that can lead to exit; see tapTwiceToExit.
     */
    private boolean doubleBackToExitPressedOnce;

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume so that onNetworkConnectionChanged reaches this activity while
        // it is in front.
        MyApplication.getInstance().setConnectivityListener(this);
    }
    public void setListener(FragmentCallback listerner) {
        listener = listerner;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_viewpager);

        // The app name shows until the first page selection replaces it.
        modifyActionBar(getResources().getString(R.string.app_name));
        checkConnection();

        mPager = findViewById(R.id.pagersssss);

        titleIndicator = this.findViewById(R.id.titles);

        titleIndicator.setTabIconLocation(3);

        // Page changes are heard through the indicator, which is bound to the pager below.
        titleIndicator.setOnPageChangeListener(pageChangeListener);

        FragmentManager fm = getSupportFragmentManager();
        viewpageradapter = new ViewPagerAdapter(fm);
        mPager.setAdapter(viewpageradapter);
        viewpageradapter.getPageTitle(1);
        // The indicator is bound only after the pager has its adapter.
        titleIndicator.setViewPager(mPager);
        mPager.setCurrentItem(0);

        ctx = BaseViewPager.this.getBaseContext();
    }



    /**
     * Shows a back arrow whose tap calls callbackAction on the current page's fragment; unlike the
     * back key, it never leads to exit.
     */
    public void showUpNavigationIcon() {


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_left_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagersssss + ":" + mPager.getCurrentItem());
                if (page != null){
                    if (page instanceof FirstFragment){

                        ((FirstFragment)page).callbackAction();

                    }else if (page instanceof SecondFragment){

                        ((SecondFragment)page).callbackAction();

                    }else if (page instanceof ThirdFragment){

                        ((ThirdFragment)page).callbackAction();

                    }else if (page instanceof FourthFragment){

                        ((FourthFragment)page).callbackAction();

                    }
                }
            }
        });
    }

    /**
     * Only the tab strip is shown or hidden here; the pager keeps its own visibility.
     */
    public void showViewPager() {
        titleIndicator.setVisibility(View.VISIBLE);
    }

    public void hideViewPager() {
        titleIndicator.setVisibility(View.GONE);
    }

    public void hideUpNavigationIcon() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
    }

    /**
     * Writes the title into the toolbar's own TextView and turns off the default action-bar title
     * so only that TextView shows; getTitleFromBar later reads the same view.
     */
    public void modifyActionBar(String title) {

        Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView tvtitle = toolbar.findViewById(R.id.toolbar_title);
        tvtitle.setText(title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * The back key never calls super directly; setFragment decides between a fragment step and the
     * two-press exit.
     */
    @Override
    public void onBackPressed() {
        setFragment();
    }

    /**
     * For the current page, compares the toolbar title with that tab's root title. If they match
     * (for example, the history tab still showing the history string), the press counts toward
     * exit; otherwise the fragment's callbackAction gets it. If no fragment is found, the press is
     * ignored.
     */
    private void setFragment(){

        AppLog.Log("getting","log at setfragment");

        Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagersssss + ":" + mPager.getCurrentItem());
        if (page != null){

            if (page instanceof FirstFragment){

                // equalsIgnoreCase means a difference in letter case between the title and the
                // resource still counts as a match.
                if (getTitleFromBar().equalsIgnoreCase(getString(R.string.gen_inv))){
                    tapTwiceToExit();
                }else{
                    ((FirstFragment)page).callbackAction();
                }

            }else if (page instanceof SecondFragment){

                if (getTitleFromBar().equalsIgnoreCase(getString(R.string.history))){
                    tapTwiceToExit();

                }else{
                    ((SecondFragment)page).callbackAction();
                }

            }else if (page instanceof ThirdFragment){

                if (getTitleFromBar().equalsIgnoreCase(getString(R.string.profile))) {
                    tapTwiceToExit();
                }
                else{
                    ((ThirdFragment)page).callbackAction();
                }

            }else if (page instanceof FourthFragment){

                if (getTitleFromBar().equalsIgnoreCase(getString(R.string.setting))){
                    tapTwiceToExit();
                }else{
                    ((FourthFragment)page).callbackAction();
                }

            }

        }
    }

    /**
     * The first press sets the flag and shows a toast. A second press within 2000 ms runs the
     * activity's default back handling. After the delay the flag clears, so two presses three
     * seconds apart each only show the toast.
     */
    private void tapTwiceToExit(){
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {

            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.press_twice_exit, Toast.LENGTH_SHORT).show();

            // A Handler built with no arguments uses the current thread's looper, so the reset
            // runs on the main thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }

    /**
     * Reads back whatever modifyActionBar last wrote.
     */
    private String getTitleFromBar(){

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvtitle = toolbar.findViewById(R.id.toolbar_title);
        return tvtitle.getText().toString();
    }

    private void finishActivity(){
        finish();
    }

    /**
     * Only IntentIntegrator scan results with RESULT_OK are parsed, and their content is only
     * logged; other request codes pass through untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLog.Log("the code is catch", "");

        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                String shw = scanResult.getContents().toString();

                AppLog.Log("scaned", "" + shw);
            }
        }




    }

    /**
     * Each call builds a new modal dialog, which back presses and outside taps can't dismiss, and
     * replaces the field; hideProgressDialog therefore dismisses only the most recent one.
     */
    public void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * Reads mProgressDialog, so showProgressDialog must have run first.
     */
    public void hideProgressDialog() {
        AppLog.Log("LoginMainActivity", "hideProgressDialog ");
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            AppLog.Log("LoginMainActivity", "hideProgressDialog dismiss ");
        }
    }

    /**
     * Reads the saved language code (default 'en') and applies it to the resource configuration
     * and the JVM default locale. On API 17 and above the layout direction follows it too, so
     * right-to-left languages mirror the layout.
     */
    public void setLanguage() {

        AppSharedPref pre = new AppSharedPref(BaseViewPager.this);
        String lang = pre.get(AppSharedPref.Key.LANGUAGE, "en");

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        Locale.setDefault(myLocale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLayoutDirection(conf.locale);
        }
        res.updateConfiguration(conf, dm);

        // Tab titles are refreshed after the configuration change so they pick up the new strings.
        titleIndicator.notifyDataSetChanged();


        // Detaching and reattaching in one transaction rebuilds the current page's views with the
        // updated resources.
        final Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" +R.id.pagersssss+":"+mPager.getCurrentItem());
        FragmentTransaction fragTransaction =   getSupportFragmentManager().beginTransaction();
        fragTransaction.detach(currentFragment);
        fragTransaction.attach(currentFragment);
        fragTransaction.commit();

        // Any page other than FourthFragment gets the profile title; the caller shown here runs
        // this method for the profile page.
        if (currentFragment instanceof FourthFragment){

            modifyActionBar(getResources().getString(R.string.setting));

        }else{

            modifyActionBar(getResources().getString(R.string.profile));

        }


    }

    /**
     * Remembers which image slot the pick is for, then opens the library's pick dialog; the result
     * comes back through onPickResult because this activity implements IPickResult.
     */
    public void selectImageIntent(int postion){

        AppLog.Log("selecting Image","at intent");
        pos = postion;

        PickImageDialog.on(getSupportFragmentManager(),new PickSetup());

    }

    @Override
    public void onPickResult(PickResult r) {
        // Only picks without an error go on, and only to FirstFragment, along with the slot saved
        // in pos.
        if(r.getError()==null) {

            Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" +R.id.pagersssss+":"+mPager.getCurrentItem());
            if (page != null){

                if (page instanceof FirstFragment){

                    ((FirstFragment)page).refreshImageView(r,pos);
                }

            }
            r.getPath();
        }
    }

    /**
     * Shows a toast only when the device is offline at the moment of the call.
     */
    public void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected) {
            showSnack(isConnected);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        if (!isConnected) {
            String message = getString(R.string.no_internet);
            Toast.makeText(BaseViewPager.this, message, Toast.LENGTH_LONG).show();
        }
    }
}
