/*
 * Robolectric tests of the login and forgot-password screens. Unlike LoggedInTest, these start
 * with no logged-in merchant, only a server started in setUp and stopped in tearDown. The helpers
 * chain together: pick chooses a dial-code entry, login fills mobile and password and presses the
 * button, and loginWorks combines both, waits for the screen to finish and checks that
 * BaseViewPager was started. Codes the server sends are read back through server.lastCode and
 * typed in, and stored preferences are checked through AppSharedPref.
 */
package com.norlerix.merchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlerix.merchant.activity.BaseViewPager;
import com.norlerix.merchant.activity.ForgetPasswordActivity;
import com.norlerix.merchant.activity.LoginRegisterActivity;
import com.norlerix.merchant.modelclass.MerchantUser;
import com.norlerix.merchant.util.AppSharedPref;
import com.norlerix.merchant.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.MerchantServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private MerchantServer server;
    /**
     * Reads and writes the app's preferences through the application context, to seed the language
     * and to see what a login stored.
     */
    private AppSharedPref pref;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        pref = new AppSharedPref(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /** Opens the dial-code picker, once the country list has come, and picks the named entry. */
    private static void pick(Activity a, int id, String entry) throws Exception {
        TestSupport.settle();
        text(a, id).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter items = list.getAdapter();
        // Items are matched with equals against the entry text, and the loop does not stop at a
        // match; if nothing matches, the assertion below fails.
        for (int i = 0; i < items.getCount(); i++) {
            if (entry.equals(items.getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        assertEquals(entry, text(a, id).getText().toString());
    }

    private static void login(Activity a, String password) {
        text(a, R.id.ac_lg_et_mobile).setText(TestSupport.MOBILE);
        text(a, R.id.ac_lg_et_password).setText(password);
        a.findViewById(R.id.ac_lg_btn_login).performClick();
    }

    private static void loginWorks(Activity a, String password) throws Exception {
        pick(a, R.id.ac_lg_et_dial_code, "Kenya (254)");
        login(a, password);
        TestSupport.waitFor(a::isFinishing);
        assertEquals(BaseViewPager.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAppliesStoredLanguageAndFillsDialCodes() throws Exception {
        // The language is stored before the activity is built, so the Chinese title and dial-code
        // hint must come from that stored value.
        pref.set(AppSharedPref.Key.LANGUAGE, "zh");
        ActivityController<LoginRegisterActivity> start = Robolectric.buildActivity(LoginRegisterActivity.class);
        TestSupport.withoutWaiting(server, start::setup);
        Activity a = start.get();
        // The singleton that MyApplication returns must be the very application object Robolectric
        // created.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        assertEquals("商户登录", text(a, R.id.toolbar_title).getText().toString());
        assertEquals("国际区号", text(a, R.id.ac_lg_et_dial_code).getText().toString());
        pick(a, R.id.ac_lg_et_dial_code, "Kenya (254)");
    }

    @Test
    public void loginStoresMerchantAndOpensMainScreen() throws Exception {
        loginWorks(Robolectric.buildActivity(LoginRegisterActivity.class).setup().get(), TestSupport.PASSWORD);
        MerchantUser user = (MerchantUser) pref.get(AppSharedPref.Key.MERCHANT_USER_INFO);
        assertEquals("1", user.userid);
        // No captured log message may contain the password, checked over every message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(TestSupport.PASSWORD));
        }
    }

    @Test
    public void loginRefusedWithoutCountryOrWithWrongPassword() throws Exception {
        Activity a = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // Without a picked dial code, the press must do nothing visible: no dialog and no toast.
        login(a, TestSupport.PASSWORD);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());

        pick(a, R.id.ac_lg_et_dial_code, "Kenya (254)");
        login(a, "wrong");
        String error = a.getString(R.string.login_error);
        // A wrong password gives two toasts, the app's own login_error text and the server's
        // message, while the screen stays open, nothing starts and no merchant is stored.
        TestSupport.waitFor(() -> ShadowToast.showedToast(error));
        assertTrue(ShadowToast.showedToast("Invalid mobile number or password"));
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(pref.get(AppSharedPref.Key.MERCHANT_USER_INFO));
    }

    /**
     * Builds the forgot-password screen from the very intent the login screen started, so it gets
     * whatever that intent carries, and picks the dial code before returning it.
     */
    private Activity openForgetPassword() throws Exception {
        Activity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        login.findViewById(R.id.ac_lg_btn_forget_pwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        ActivityController<ForgetPasswordActivity> open = Robolectric.buildActivity(ForgetPasswordActivity.class, intent);
        TestSupport.withoutWaiting(server, open::setup);
        Activity a = open.get();
        pick(a, R.id.ac_fp_dialcode, "Kenya (254)");
        return a;
    }

    private void confirm(Activity a, String code, String password, String again) throws Exception {
        text(a, R.id.ac_fp_et_ver_code).setText(code);
        text(a, R.id.ac_fp_et_password).setText(password);
        text(a, R.id.ac_fp_et_con_password).setText(again);
        TestSupport.withoutWaiting(server, a.findViewById(R.id.btn_confirm)::performClick);
    }

    private static void click(View v) throws Exception {
        v.performClick();
        TestSupport.settle();
    }

    @Test
    public void forgotPasswordSetsNewPassword() throws Exception {
        Activity a = openForgetPassword();
        text(a, R.id.ac_fp_et_mobile).setText(TestSupport.MOBILE);
        click(a.findViewById(R.id.ac_fp_btn_gen_otp));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ac_fp_et_ver_code).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_confirm).getVisibility());
        // The code is the one the server recorded for this dial code and mobile; success must
        // finish the screen and let the new password log in.
        confirm(a, server.lastCode(TestSupport.DIAL, TestSupport.MOBILE), "newpass1", "newpass1");
        assertEquals("Password Update Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        loginWorks(Robolectric.buildActivity(LoginRegisterActivity.class).setup().get(), "newpass1");
    }

    @Test
    public void forgotPasswordRefusals() throws Exception {
        Activity a = openForgetPassword();
        View request = a.findViewById(R.id.ac_fp_btn_gen_otp);
        click(request);
        // Requesting a code with an empty mobile gives the opterror toast and keeps confirm
        // hidden.
        assertEquals(a.getString(R.string.opterror), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.btn_confirm).getVisibility());

        text(a, R.id.ac_fp_et_mobile).setText(TestSupport.MOBILE);
        click(request);
        String code = server.lastCode(TestSupport.DIAL, TestSupport.MOBILE);
        // A second request right after the first is refused with regen_otp and leaves the server's
        // code unchanged.
        click(request);
        assertEquals(a.getString(R.string.regen_otp), ShadowToast.getTextOfLatestToast());
        assertEquals(code, server.lastCode(TestSupport.DIAL, TestSupport.MOBILE));
        // Advancing the main looper's clock by 30 seconds lets a later request through, and that
        // request must produce a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        click(request);
        assertNotEquals(code, server.lastCode(TestSupport.DIAL, TestSupport.MOBILE));

        // Cleared so that the next check sees only what the mismatched passwords cause, which must
        // be no toast at all.
        ShadowToast.reset();
        confirm(a, server.lastCode(TestSupport.DIAL, TestSupport.MOBILE), "newpass1", "newpass2");
        assertNull(ShadowToast.getLatestToast());
        // code is the first one, which the server has replaced with a newer one, so it is refused
        // with the server's message and the screen stays open.
        confirm(a, code, "newpass1", "newpass1");
        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
