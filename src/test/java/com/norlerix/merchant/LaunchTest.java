/*
 * Checks that the app's launcher entry opens LoginRegisterActivity, and that the screen it starts
 * shows the merchant-login title and an unfilled dial-code field.
 */
package com.norlerix.merchant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.norlerix.merchant.activity.LoginRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherActivityShowsTheLoginScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the activity that the manifest declares for the main
        // launcher action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginRegisterActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(LoginRegisterActivity.class, launch).setup().get();
        assertEquals(activity.getString(R.string.merchant_login),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // The dial-code field starts out showing the dialcode string, before any country is
        // picked.
        assertEquals(activity.getString(R.string.dialcode),
                ((TextView) activity.findViewById(R.id.ac_lg_et_dial_code)).getText().toString());
    }
}
