package com.calvivio.kaidanbaodian;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.calvivio.kaidanbaodian.ui.activity.FirstLaunchActivity;
import com.calvivio.kaidanbaodian.ui.activity.SplashActivity;
import com.calvivio.kaidanbaodian.ui.fragment.FirstLaunchFragment;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric against the backend stand-in, from its launcher SplashActivity,
 * and prints each screen it reaches (activity and visible texts): the first-launch guide, whose last
 * page goes on to login; then, once a user has signed in, the start again, which opens the main tabs.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        run();
        signIn("13800000000");
        run();
    }

    private static void run() {
        Activity screen = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        for (int step = 0; step < 6 && screen != null; step++) {
            settle(3500);
            System.out.println("SCREEN " + screen.getClass().getSimpleName() + ": " + shown(screen));
            if (screen instanceof FirstLaunchActivity) {
                ((ViewPager) screen.findViewById(R.id.vp_first_launch)).setCurrentItem(2);
                settle(200);
                for (Fragment page : ((FirstLaunchActivity) screen).getSupportFragmentManager().getFragments()) {
                    if (((FirstLaunchFragment) page).guidePageIndex == 2) {
                        page.getView().findViewById(R.id.tv_click).performClick();
                    }
                }
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = start(shadowOf(next).getIntentClass().asSubclass(Activity.class), next);
        }
    }
}
