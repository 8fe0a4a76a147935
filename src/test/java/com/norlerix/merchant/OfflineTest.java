/*
 * Robolectric tests of the no-internet toast, driven by setting the shadow ConnectivityManager's
 * active network and sending the connectivity broadcast by hand. The main screen must warn at
 * start and on a broadcast while offline, but not after going back online. The login screen must
 * warn when the network is lost while it is open.
 */
package com.norlerix.merchant;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlerix.merchant.activity.BaseViewPager;
import com.norlerix.merchant.activity.LoginRegisterActivity;
import com.norlerix.merchant.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends LoggedInTest {

    @Test
    public void noInternetIsToldAtStartAndOnAReportedChange() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the test can restore the online state later.
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        goOffline(connectivity);
        BaseViewPager activity = Robolectric.buildActivity(BaseViewPager.class).setup().get();
        String none = activity.getString(R.string.no_internet);
        assertTrue(ShadowToast.showedToast(none));

        // Counting toasts before each broadcast lets the test demand exactly one new toast, or
        // none.
        int toasts = ShadowToast.shownToastCount();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(none, ShadowToast.getTextOfLatestToast());

        connectivity.setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        // Once the online network is restored, the broadcast must add no toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /**
     * Sets a Wi-Fi NetworkInfo whose detailed and plain states are both DISCONNECTED, with subtype
     * 0 and marked as available.
     */
    private static void goOffline(ShadowConnectivityManager connectivity) {
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void loginScreenIsToldOfALostNetwork() {
        // a listener left by an earlier test's screen would answer in the login screen's place
        MyApplication.getInstance().setConnectivityListener(null);
        Context app = RuntimeEnvironment.getApplication();
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // Counted after the screen is up, so only the toast caused by the lost network is
        // measured.
        int toasts = ShadowToast.shownToastCount();
        goOffline(shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
