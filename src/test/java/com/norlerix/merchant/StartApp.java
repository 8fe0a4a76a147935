/*
 * The server's URL is set as a system property before anything starts. The activity to build is
 * taken from the manifest's launch intent rather than named in code. The visible views are then
 * walked depth-first to print their texts, and the laid-out decor view is drawn into a bitmap. The
 * server is stopped whatever happens.
 */
package com.norlerix.merchant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.MerchantServer;

/**
 * The start: the stand-in server, then the manifest's launcher activity under Robolectric; prints
 * the screen's texts and writes target/start-screen.png. Run with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MerchantServer server = MerchantServer.start(0);
        // This is set before setup, so any request made while the launcher activity starts already
        // goes to this server.
        System.setProperty("merchant.server", server.url());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // asSubclass throws ClassCastException if the manifest's launcher is not an Activity,
            // rather than failing later inside Robolectric.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // The size comes from the layout done during setup. A width or height of zero would
            // make createBitmap throw IllegalArgumentException.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect here.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            // Stopping the server in finally frees its port and thread pool even when setup or
            // drawing throws.
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Returning here skips the whole subtree, so the children of a hidden group are not
        // printed even if they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text prints the hint in brackets instead. A view with neither prints
            // "[null]".
            System.out.println("screen: " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
