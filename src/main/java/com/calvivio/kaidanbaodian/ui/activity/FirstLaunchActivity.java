/*
 * Shows three first-launch guide pages in a swipeable `ViewPager`, with no `model` or `helper`
 * objects. Pressing back closes this screen and also finishes the splash screen, when its static
 * `instance` is set.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragmentActivity;
import com.calvivio.kaidanbaodian.ui.adapter.FragmentListPagerAdapter;
import com.calvivio.kaidanbaodian.ui.fragment.FirstLaunchFragment;

import java.util.ArrayList;

/**
 * 首次加载界面
 */

public class FirstLaunchActivity extends BaseFragmentActivity {

    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_first_launch;
    }

    @Override
    protected Object createModel() {
        return null;
    }

    @Override
    protected Object createHelper() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_first_launch);
        ArrayList<Fragment> guideList = new ArrayList<>();
        // Three guide pages, with guidePageIndex 0, 1 and 2, set before each page is added to the
        // adapter.
        for (int i = 0; i < 3; i++) {
            // Each page learns its position only through `guidePageIndex`, set before it is added
            // to the adapter.
            FirstLaunchFragment guideFragment = new FirstLaunchFragment();
            guideFragment.guidePageIndex = i;
            guideList.add(guideFragment);
        }
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), guideList));

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // `SplashActivity.instance` may be null, hence the check; finishing both screens keeps
            // back from returning to the splash screen.
            if (SplashActivity.instance != null) {
                SplashActivity.instance.finish();
            }
            finish();
            // Returning true consumes the key, so the default back handling does not run a second
            // time.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
