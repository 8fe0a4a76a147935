package com.norlerix.merchant;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.norlerix.merchant.activity.BaseViewPager;
import com.norlerix.merchant.activity.LoginRegisterActivity;
import com.norlerix.merchant.util.AppSharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends LoggedInTest {

    private BaseViewPager activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(BaseViewPager.class).setup().get();
    }

    private TextView tab(int i) {
        // The titles view's first child holds the tab labels in order. Index 3 opens settings, and
        // index 2 is read to check that the tab strip is translated too.
        return (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.titles)).getChildAt(0)).getChildAt(i);
    }

    private void openSettings() {
        tab(3).performClick();
        // Without idling, the tab switch is still queued and the settings views may not exist yet,
        // so findViewById would return null.
        shadowOf(getMainLooper()).idle();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void languageSwitchesToChineseAndBack() {
        openSettings();
        // The preferences are read through a separate AppSharedPref, so each check sees what the
        // click actually stored, not a value cached by the screen.
        AppSharedPref pref = new AppSharedPref(activity);
        click(R.id.setting_frag_cn);
        assertEquals("zh", pref.get(AppSharedPref.Key.LANGUAGE, null));
        assertEquals(View.VISIBLE, visibility(R.id.setting_frag_cn_indicator));
        assertEquals(View.INVISIBLE, visibility(R.id.setting_frag_eng_indicator));
        // The same activity and view references are read after the click, so the new language must
        // reach views already on screen: the toolbar, the settings title and the tab strip.
        assertEquals("设置", shown(R.id.toolbar_title));
        assertEquals("语言", shown(R.id.setting_frag_title));
        assertEquals("个人资料", tab(2).getText().toString());

        click(R.id.setting_frag_eng);
        assertEquals("en", pref.get(AppSharedPref.Key.LANGUAGE, null));
        assertEquals(View.VISIBLE, visibility(R.id.setting_frag_eng_indicator));
        assertEquals(View.INVISIBLE, visibility(R.id.setting_frag_cn_indicator));
        assertEquals("Setting", shown(R.id.toolbar_title));
        assertEquals("Language", shown(R.id.setting_frag_title));
        assertEquals("Profile", tab(2).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionNameAndBackReturnsToSettings() {
        openSettings();
        click(R.id.btn_about);
        // About shows the version text as the literal 1.0. It hides both the settings list and the
        // tab strip, which the back press below must bring back.
        assertEquals("1.0", shown(R.id.tv_version_code));
        assertEquals(activity.getString(R.string.about), shown(R.id.toolbar_title));
        assertEquals(View.GONE, visibility(R.id.setting_frag_ll));
        assertEquals(View.GONE, visibility(R.id.titles));

        // The back press is expected to close About inside this activity; the checks that follow
        // read the same activity's views.
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.aboutus_ll));
        assertEquals(View.VISIBLE, visibility(R.id.setting_frag_ll));
        assertEquals(View.VISIBLE, visibility(R.id.titles));
        assertEquals(activity.getString(R.string.setting), shown(R.id.toolbar_title));
    }

    @Test
    public void logoutTellsTheServerForgetsTheMerchantAndOpensLogin() throws Exception {
        openSettings();
        // withoutWaiting holds the server's lock while clicking, so the click must return without
        // any answer. settle then waits for the logout request to finish before the logs are read.
        TestSupport.withoutWaiting(server, activity.findViewById(R.id.btn_logout)::performClick);
        boolean sent = false, told = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JSONObject")) {
            // The trailing bar pins the logged URL's end, so a longer path that only starts with
            // the logout path does not count.
            sent |= item.msg.contains("/api/merchant/logout|");
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("get json result")) {
            told |= item.msg.equals("{\"Result\":true}");
        }
        assertTrue(sent && told);
        assertNull(new AppSharedPref(activity).get(AppSharedPref.Key.MERCHANT_USER_INFO));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        // Besides starting the login screen, the settings activity must finish itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanResultIsRead() {
        // Calls the activity's result handler the way a ZXing scan would, with IntentIntegrator's
        // request code and the two extras that IntentIntegrator.parseActivityResult reads.
        shadowOf(activity).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "INV000001").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // Only the first entry under the tag is checked, so the scanned text must be the first
        // thing logged there.
        assertEquals("INV000001", ShadowLog.getLogsForTag("scaned").get(0).msg);
    }
}
