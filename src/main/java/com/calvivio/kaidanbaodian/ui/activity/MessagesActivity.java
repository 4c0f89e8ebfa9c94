/*
 * Hosts three MessageListFragment pages under a tab indicator. onCreate reads the start page from
 * the selectPage extra. initView builds one fragment per type 0 to 2, marks only the start page as
 * created, and wires up the pager and indicator. loadData moves the pager to the start page, and
 * the page listener loads every other page the first time it is shown. The right header icon opens
 * MessageSettingActivity.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.presenter.MessagesModel;
import com.calvivio.kaidanbaodian.presenter2.MessagesPresenter;
import com.calvivio.kaidanbaodian.ui.adapter.FragmentListPagerAdapter;
import com.calvivio.kaidanbaodian.ui.fragment.MessageListFragment;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MessagesActivity extends BaseActivity implements View.OnClickListener {

	public ViewPager viewPager;

	/**
	 * Three titles, one per fragment type in the same order, so a tab's index is also its pager
	 * index.
	 */
	public ArrayList<String> tabTitles;

	private void initIndicator() {
		tabTitles = new ArrayList<>();
		tabTitles.add("站内");
		tabTitles.add("交易");
		tabTitles.add("活动");
		MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
		CommonNavigator commonNavigator = new CommonNavigator(this);
		// Adjust mode spreads the three titles across the full width instead of letting them
		// scroll.
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				// Guarded so the adapter reports no tabs if the titles are not yet built.
				return tabTitles == null ? 0 : tabTitles.size();
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator lineIndicator = new LinePagerIndicator(context);
				lineIndicator.setMode(2);
				lineIndicator.setColors(getResources().getColor(R.color.theme_color));
				lineIndicator.setLineHeight(ScreenUtils.dpToPx(2.0));
				// Line height and width are given in dp and turned into pixels for the current
				// screen.
				lineIndicator.setLineWidth(ScreenUtils.dpToPx(49.0));
				return lineIndicator;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
				titleView.setNormalColor(Color.GRAY);
				titleView.setTextSize(14f);
				titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
				titleView.setText(tabTitles.get(index));
				// Tapping a title moves the pager; ViewPagerHelper.bind below keeps the indicator
				// in step with the pager.
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(index);
					}
				});

				return titleView;
			}
		});

		magicIndicator.setNavigator(commonNavigator);

		ViewPagerHelper.bind(magicIndicator, viewPager);
	}

	protected MessagesModel createPresenter() {
		return new MessagesModel(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_messages;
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
		findViewById(R.id.img_public_left).setOnClickListener(this);
		findViewById(R.id.iv_public_right).setOnClickListener(this);

		// Pages other than the start page load lazily. The first onPageSelected call for a page sets
		// isCreate and calls loadData once; later calls skip it.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// fragments holds only MessageListFragment objects, so the instanceof check passes
				// for every index 0 to 2.
				Fragment fragment = fragments.get(position);
				if (fragment != null && fragment instanceof MessageListFragment) {
					MessageListFragment fragment1 = (MessageListFragment) fragment;
					if (!fragment1.isCreate) {
						fragment1.isCreate = true;
						fragment1.loadData();
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	@Override
	protected void loadData() {
		// The fragment for this page was already marked isCreate in initView, so the page listener
		// does not call its loadData again.
		viewPager.setCurrentItem(selectedPage);
	}

	protected MessagesPresenter createViewPresenter() {
		return new MessagesPresenter(this);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_public_title)).setText("消息中心");

		fragments = new ArrayList<>();
		// Both branches come down to marking only the fragment whose index equals selectedPage;
		// with selectPage 2, fragment 2 is marked and fragments 0 and 1 wait for their first
		// selection.
		for (int i = 0; i < 3; i++) {
			MessageListFragment fragment = new MessageListFragment();
			// The type is also the page index: 0, 1 and 2 match the three tab titles.
			fragment.type = i;
			if (i == 0 && selectedPage == 0) {
				fragment.isCreate = true;
			} else {
				if (selectedPage == i) {
					fragment.isCreate = true;
				}
			}

			fragments.add(fragment);
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 2 keeps all three pages alive, so a page that has loaded is not torn down
		// when the user moves two tabs away.
		viewPager.setOffscreenPageLimit(fragments.size()-1);
		viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));

		initIndicator();

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {
			case R.id.img_public_left:
				finish();
				break;
			case R.id.iv_public_right:
				// The back button leaves intent null, so only the right icon reaches
				// startActivity.
				intent = new Intent(MyApplication.instance, MessageSettingActivity.class);
				break;
		}

		if (intent != null) {
			startActivity(intent);
		}

	}

	public ArrayList<Fragment> fragments;
	private int selectedPage = 0;

	@Override
	public void onCreate(Bundle bundle) {
		// Set before super.onCreate so the value is in place when initView and loadData read it;
		// it defaults to the first page.
		selectedPage = getIntent().getIntExtra("selectPage", 0);
		super.onCreate(bundle);
	}
}
