/*
 * Robolectric tests of BaseViewPager's profile tab and of the edit-profile and change-password
 * screens reached from it, run logged in through LoggedInTest. openProfile builds the activity and
 * clicks the third tab. The click helper presses a view and then lets pending work settle, so each
 * step's effect can be checked straight after. Results are confirmed on the server itself, by
 * fetching the merchant record or by posting a login with RequestHandler.
 */
package com.norlerix.merchant;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlerix.merchant.activity.BaseViewPager;
import com.norlerix.merchant.modelclass.MerchantUser;
import com.norlerix.merchant.util.AppSharedPref;
import com.norlerix.merchant.util.RequestHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends LoggedInTest {

    private BaseViewPager activity;

    private void openProfile() throws Exception {
        activity = Robolectric.buildActivity(BaseViewPager.class).setup().get();
        // The third child of the tab row, index 2, is the profile tab.
        View tab = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.titles)).getChildAt(0)).getChildAt(2);
        TestSupport.withoutWaiting(server, () -> {
            tab.performClick();
            shadowOf(getMainLooper()).idle();
        });
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private String shown(int id) {
        return text(id).getText().toString();
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        TestSupport.settle();
    }

    @Test
    public void profileShowsTheMerchantFromTheServer() throws Exception {
        // Only the user id is stored, so the name, mobile, email, address, category and figure
        // shown must all have been fetched from the server.
        MerchantUser idOnly = new MerchantUser();
        idOnly.userid = "1";
        new AppSharedPref(RuntimeEnvironment.getApplication()).set(AppSharedPref.Key.MERCHANT_USER_INFO, idOnly);
        openProfile();
        assertEquals(activity.getString(R.string.profile), shown(R.id.toolbar_title));
        assertEquals("Amani Grocers", shown(R.id.pro_frag_ll_row_one_tv_name));
        assertEquals("700000001", shown(R.id.pro_frag_ll_row_two_tv_mobile));
        assertEquals("amani@example.com", shown(R.id.pro_frag_ll_row_three_tv_email));
        assertEquals("12 Moi Avenue, Nairobi", shown(R.id.pro_frag_ll_row_four_tv_address));
        assertEquals("Food & Beverage", shown(R.id.pro_frag_ll_row_five_tv_cat));
        assertEquals("1500.00", shown(R.id.pro_frag_ll_row_six_tv_cc));
        // The name field is disabled while viewing, so it is shown read-only.
        assertFalse(text(R.id.pro_frag_ll_row_one_tv_name).isEnabled());
    }

    @Test
    public void editPicksAServerCategoryAndUpdatesTheServer() throws Exception {
        openProfile();
        click(R.id.pro_frag_ll_row_seven_btn_edit_pro);
        assertEquals(activity.getString(R.string.edit_profile), shown(R.id.toolbar_title));
        text(R.id.pro_frag_ll_row_one_tv_name).setText("Amani Foods");
        click(R.id.pro_frag_ll_row_five_tv_cat);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter names = list.getAdapter();
        // The category dialog must list the server's three categories with Retail at index 1,
        // which is then chosen.
        assertEquals(3, names.getCount());
        assertEquals("Retail", names.getItem(1));
        list.performItemClick(null, 1, 1);
        click(R.id.btn_edit_confirm);

        assertEquals(activity.getString(R.string.update_profile_success), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.profile), shown(R.id.toolbar_title));
        // After a successful update, the screen returns to the profile view with the confirm
        // button hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_edit_confirm).getVisibility());
        // The stored record is fetched straight from the server, so this check does not depend on
        // what the screen shows.
        JSONObject merchant = new JSONObject(new RequestHandler().sendGetRequest(server.url() + "/api/merchant/get?merchantId=1"));
        assertEquals("Amani Foods", merchant.getString("Name"));
        assertEquals("Retail", merchant.getString("CategoryName"));
    }

    @Test
    public void passwordChangesWithTheCodeSentToTheOwnMobile() throws Exception {
        openProfile();
        click(R.id.pro_frag_ll_row_eight_btn_chg_pwd);
        assertEquals(activity.getString(R.string.chg_pwd), shown(R.id.toolbar_title));
        click(R.id.edit_pwd_frag_btn_gen_otp);
        String code = server.lastCode(TestSupport.DIAL, TestSupport.MOBILE);
        // A second code request straight after the first is refused with regen_otp and leaves the
        // sent code unchanged.
        click(R.id.edit_pwd_frag_btn_gen_otp);
        assertEquals(activity.getString(R.string.regen_otp), ShadowToast.getTextOfLatestToast());
        assertEquals(code, server.lastCode(TestSupport.DIAL, TestSupport.MOBILE));

        text(R.id.edit_pwd_frag_et_ver_code).setText(code);
        text(R.id.edit_pwd_frag_et_password).setText("fresh22");
        text(R.id.edit_pwd_frag_et_con_password).setText("fresh23");
        click(R.id.btn_edit_confirm);
        // Mismatched passwords keep the change-password screen open; correcting the repeat field
        // then lets the same code through.
        assertEquals(activity.getString(R.string.chg_pwd), shown(R.id.toolbar_title));
        text(R.id.edit_pwd_frag_et_con_password).setText("fresh22");
        click(R.id.btn_edit_confirm);

        assertEquals("Password Update Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.profile), shown(R.id.toolbar_title));
        // These are the form fields of a direct login post; a Result of true shows that the server
        // now accepts the new password.
        HashMap<String, String> login = new HashMap<>();
        login.put("MobileNo", TestSupport.MOBILE);
        login.put("MobileDialCode", TestSupport.DIAL);
        login.put("Password", "fresh22");
        assertTrue(new JSONObject(new RequestHandler().sendPostRequest(server.url() + "/api/merchant/login", login)).getBoolean("Result"));
    }

    @Test
    public void codeRequestWithoutALoadedProfileSendsNothing() throws Exception {
        // The merchant.server system property is set to port 1 of the loopback address before the
        // screen opens. The code field staying hidden after the request press is taken as proof
        // that no code went out.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        openProfile();
        click(R.id.pro_frag_ll_row_eight_btn_chg_pwd);
        click(R.id.edit_pwd_frag_btn_gen_otp);
        assertEquals(View.GONE, activity.findViewById(R.id.edit_pwd_frag_et_ver_code).getVisibility());
    }
}
