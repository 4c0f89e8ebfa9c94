package com.calvivio.kaidanbaodian;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.bean.UserData;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once, points the app at it (system property kaidanbaodian.host, read by
 * MyApplication), and lets a test wait for the app's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    private static BackendServer shared;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("kaidanbaodian.host", server.baseUrl());
    }

    /** For a class that grabs, from its @BeforeClass: the seed holds few orders and grabbing uses them up, so it runs on its own stand-in. */
    protected static void useOwnServer() {
        shared = server;
        server = BackendServer.start(0);
        System.setProperty("kaidanbaodian.host", server.baseUrl());
    }

    /** From that class's @AfterClass: stops its own stand-in and points the app back at the shared one. */
    protected static void useSharedServer() {
        server.stop();
        server = shared;
        System.setProperty("kaidanbaodian.host", server.baseUrl());
    }

    protected static void grantStorage() {
        shadowOf((Application) MyApplication.instance).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper for at least the given time, real and on its clock (a slow machine still
     * reaches the delayed tasks), with the delayed tasks that fall due.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        for (long done = 0; done < millis || System.currentTimeMillis() < end; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** The activity that the given one started last, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every text shown under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String shown(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }

    /** Sends one request to the stand-in as the app does (form field json) and returns data. */
    public static JSONObject call(String tag, JSONObject params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + tag).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("json=" + URLEncoder.encode(params.toString(), "UTF-8")).getBytes("UTF-8"));
        }
        JSONObject answer = new JSONObject(read(c.getInputStream()));
        if (answer.getInt("code") != 200) {
            throw new IllegalStateException(answer.optString("data"));
        }
        return answer.optJSONObject("data");
    }

    public static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /** Signs a user in with an SMS code on the stand-in and hands the payload to UserData, as the login screen does. */
    public static JSONObject signIn(String phone) throws Exception {
        String mark = "t" + phone;
        read(new URL(server.baseUrl() + "captcha/" + mark).openStream());
        call("amaldar/sendVerifyCodeForLogin", new JSONObject().put("mobile_no", phone).put("mark", mark)
                .put("verify_code", server.captchaText(mark)));
        JSONObject data = call("amaldar/loginOrRegister", new JSONObject().put("mobile_no", phone)
                .put("verify_code", server.lastSmsCode(phone)));
        UserData.getInstance().login(data);
        return data;
    }

    /** A signed-in user whose verification passed, as the app holds it after login; the second sign-in's payload. */
    public static JSONObject verifiedUser(String phone) throws Exception {
        signIn(phone);
        server.reviewUser(phone, true, "");
        return signIn(phone);
    }

    /** A recharge of the given option (1: 100 yuan, 2: 300, 4: 1000) by the signed-in user, paid through the stand-in's test hook. */
    public static void paidRecharge(String phone, int rechargeId) throws Exception {
        call("amaldar/pay", new JSONObject().put("token", UserData.getToken()).put("pay_mode", 0).put("recharge_id", rechargeId));
        assertTrue(server.confirmPayment(server.lastChargeId(phone)));
    }
}
