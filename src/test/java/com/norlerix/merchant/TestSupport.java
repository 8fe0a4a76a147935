package com.norlerix.merchant;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.norlerix.merchant.modelclass.MerchantUser;
import com.norlerix.merchant.util.AppSharedPref;
import com.norlerix.merchant.util.RequestHandler;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.MerchantServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in server, a logged-in merchant, waiting on the main looper. */
public final class TestSupport {

    public static final String DIAL = "254", MOBILE = "700000001", PASSWORD = "secret1";

    private TestSupport() {
    }

    private static final AtomicInteger requests = new AtomicInteger();

    /**
     * Starts a fresh stand-in server on a free port and points merchant.server at it. The app's
     * requests then run each on its own counted thread, so that settle can wait for them.
     */
    public static MerchantServer startServer() {
        MerchantServer server = MerchantServer.start(0);
        System.setProperty("merchant.server", server.url());
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            requests.incrementAndGet();
            new Thread(() -> {
                try {
                    task.run();
                } finally {
                    requests.decrementAndGet();
                }
            }).start();
        });
        return server;
    }

    /** Runs the main looper until no request is under way and no message is due. */
    public static void settle() throws Exception {
        waitFor(() -> requests.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Takes the step while the server answers nothing (its handler waits on the server's lock),
     * and fails if the step waited for an answer.
     */
    public static void withoutWaiting(MerchantServer server, Runnable step) throws Exception {
        long start = System.currentTimeMillis();
        synchronized (server) {
            step.run();
        }
        assertTrue("the screen waited for the server", System.currentTimeMillis() - start < 5000);
        settle();
    }

    /** Logs the first seeded merchant in and stores it as the login screen does. */
    public static MerchantUser login() throws Exception {
        return login(DIAL, MOBILE, PASSWORD);
    }

    public static MerchantUser login(String dial, String mobile, String password) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("MobileNo", mobile);
        params.put("MobileDialCode", dial);
        params.put("Password", password);
        JSONObject answer = new JSONObject(new RequestHandler()
                .sendPostRequest("https://api.merchant-service.example/api/merchant/login", params));
        MerchantUser user = new Gson().fromJson(answer.getJSONObject("Data").toString(), MerchantUser.class);
        Context context = RuntimeEnvironment.getApplication();
        new AppSharedPref(context).set(AppSharedPref.Key.MERCHANT_USER_INFO, user);
        return user;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
