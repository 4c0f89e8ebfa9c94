/*
 * Checks where the launcher splash leads in Robolectric. On a first start it goes to the guide. On
 * the next start without a token it goes to login. If the splash is left during its wait, it
 * starts nothing. For a signed-in user whose review the server passes, it refreshes the status,
 * opens the main screen with four tabs, and the server receives one device record.
 */
package com.calvivio.kaidanbaodian;

import android.content.Intent;

import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.FirstLaunchActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyNewLoginActivity;
import com.calvivio.kaidanbaodian.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    private static Class<?> next(SplashActivity splash) {
        // The clock is run on 3.5 s so the splash's delayed start has happened before the started
        // intent is read.
        settle(3500);
        return shadowOf(shadowOf(splash).getNextStartedActivity()).getIntentClass();
    }

    @Test
    public void firstStartShowsTheGuideThenLoginWithoutToken() {
        // Each call starts a new SplashActivity; the first lands on the guide and the second goes
        // straight to login.
        assertEquals(FirstLaunchActivity.class, next(start(SplashActivity.class, new Intent(Intent.ACTION_MAIN))));
        // the guide shows once per version
        assertEquals(MyNewLoginActivity.class, next(start(SplashActivity.class, new Intent(Intent.ACTION_MAIN))));
        // leaving the splash during its wait
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        settle(1000);
        // The splash is destroyed 1 s in; with 3 s more the clock passes the 3.5 s used above, so
        // any start it had queued would have come by now.
        left.pause().stop().destroy();
        settle(3000);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void startWithTokenRefreshesTheUserOpensMainWithFourTabsAndSendsDeviceInfo() throws Exception {
        String phone = "13800000001";
        signIn(phone);
        // A freshly signed-in user holds status "0"; reviewUser then passes the review on the
        // server only, so the app sees it only after a refresh.
        assertEquals("0", UserData.getInstance().getStatus());
        server.reviewUser(phone, true, "");
        // In a fresh state the first start goes to the guide, as in the test above, so only the
        // second splash is the one checked.
        start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // The splash's refresh of the user brings the reviewed status "2" into UserData.
        waitFor(() -> "2".equals(UserData.getInstance().getStatus()));
        assertEquals(MainActivity.class, next(splash));
        MainActivity main = start(MainActivity.class, new Intent());
        assertEquals(4, main.viewPager.getAdapter().getCount());
        // The main screen sends the device info in the background; exactly one record must arrive,
        // carrying the app's device id.
        waitFor(() -> server.devices(phone).size() == 1);
        assertEquals(AppInfo.deviceId, server.devices(phone).get(0).get("deviceId").getAsString());
    }
}
