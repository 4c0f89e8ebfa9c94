/*
 * Login screen with two pages in a ViewPager: RegisterActivity first and LoginFragment second. On
 * API 23 and up it sets AppInfo.userAgent straight away only if READ_PHONE_STATE is already
 * granted. Otherwise it asks for that permission with request code 100 and sets the value in
 * onRequestPermissionsResult when the permission is granted. Below API 23 it sets the value
 * directly.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.calvivio.kaidanbaodian.AppInfo;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.presenter.NewLoginModel;
import com.calvivio.kaidanbaodian.presenter2.LoginPresenter2;
import com.calvivio.kaidanbaodian.ui.adapter.FragmentListPagerAdapter;
import com.calvivio.kaidanbaodian.ui.fragment.LoginFragment;
import com.calvivio.kaidanbaodian.ui.fragment.RegisterActivity;
import com.calvivio.kaidanbaodian.utils.channel.ChannelUtils;

import java.util.ArrayList;

public class MyNewLoginActivity extends BaseActivity {

	/**
	 * Set before super.onCreate and cleared in onDestroy, so other code can reach the running
	 * login screen.
	 */
	public static MyNewLoginActivity instance = null;

	public ViewPager viewPager;
	public ArrayList<Fragment> fragments;

	protected NewLoginModel createPresenter() {
		return new NewLoginModel(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_new_log_in;
	}

	@Override
	protected Object createModel() {
		return createPresenter();
	}

	@Override
	protected Object createHelper() {
		return createViewPresenter();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void loadData() {
	}

	protected LoginPresenter2 createViewPresenter() {
		return new LoginPresenter2(this);
	}

	@Override
	protected void initView() {
		// The code login page first, the password login page second.
		RegisterActivity registerFragment = new RegisterActivity();
		LoginFragment loginFragment = new LoginFragment();

		fragments = new ArrayList<>();
		fragments.add(registerFragment);
		fragments.add(loginFragment);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// No offscreen limit is set, so the pager's default applies; with only two pages, both sit
		// next to each other.
		viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));

	}

	@Override
	public void onCreate(Bundle bundle) {
		instance = this;

		super.onCreate(bundle);

		if (android.os.Build.VERSION.SDK_INT >= 23) {
			String[] permission = {"android.permission.READ_PHONE_STATE"};
			// The permission is checked against this package through PackageManager rather than by
			// asking the user, so no dialog appears when it is already granted.
			boolean permissionGranted = getPackageManager().checkPermission(permission[0], getPackageName()) == PackageManager.PERMISSION_GRANTED;
			if (permissionGranted) {
				AppInfo.userAgent = ChannelUtils.getUserAgent(this);
			} else {
				// Request code 100 must match the case handled in onRequestPermissionsResult.
				requestPermissions(permission, 100);
			}
		} else {
			AppInfo.userAgent = ChannelUtils.getUserAgent(this);
		}

	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 100: {
				// On a denial or an empty result (a cancelled request gives an empty array),
				// userAgent is left as it was; nothing else is retried here.
				if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					AppInfo.userAgent = ChannelUtils.getUserAgent(this);
				}
				break;
			}
			default:
				break;
		}
	}
}
