/*
 * Lists the user's coupons on unused, used and expired pages, or, with activityType 2, on a single
 * unused page for choosing one. loadData requests v1/amaldar/coupons through DiscountTicketModel.
 * onTicketsLoaded passes the reply to showTickets, which sorts the coupons into lists, hands them
 * to the fragments and has DiscountTicketPresenter set up the tab titles with counts. On a null or
 * unparsable reply, requestTickets is called on each fragment instead. The pager cannot be swiped
 * until the first reply arrives.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.DiscountTicketBean;
import com.calvivio.kaidanbaodian.presenter.DiscountTicketModel;
import com.calvivio.kaidanbaodian.presenter2.DiscountTicketPresenter;
import com.calvivio.kaidanbaodian.ui.fragment.DiscountTicketListFragment;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;
import com.calvivio.kaidanbaodian.utils.utilViews.FitHightUnScrollViewPager;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("WrongConstant")
public class MyDiscountTicketActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so other code can reach the running screen and
	 * sees null once it is gone.
	 */
	public static MyDiscountTicketActivity instance = null;

	private com.google.gson.Gson gson2 = null;

	public int activityType = 1; // 1: 我的优惠券 2:优惠券选择;
	/**
	 * Read from the intent; the coupon with this id is flagged isSelected when the lists are
	 * built.
	 */
	public int selectedTicketId = -1;
	public int selectedRechargePrice = -1;

	public FitHightUnScrollViewPager ticketPager;
	public TextView titleView;
	public TextView rightTextView;

	public DiscountTicketListFragment unusedFragment;
	public DiscountTicketListFragment usedFragment;
	public DiscountTicketListFragment expiredFragment;

	/**
	 * Holds the unused fragment only for activityType 2, and the unused, used and expired
	 * fragments otherwise; the pager adapter reads this list directly.
	 */
	public ArrayList<DiscountTicketListFragment> fragmentList;

	public MagicIndicator magicIndicator;
	public ArrayList<String> tabTitles = new ArrayList<>();

	public LoadingDialog loadingDialog;

	protected DiscountTicketModel createPresenter() {
		return new DiscountTicketModel(this);
	}

	public void onTicketsLoaded(JSONObject jsonObject) {
		showTickets(jsonObject);
		// Unlocks swiping that initView turned off; it happens after showTickets even if the reply
		// was null or failed to parse.
		ticketPager.setIsCanScroll(true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_discount_ticket;
	}

	public void showTickets(JSONObject jsonObject) {
		// requestTickets is called on every fragment for a null reply, for a parse failure, and
		// for a reply with no unused coupons.
		if (jsonObject == null) {
			for (DiscountTicketListFragment fragment : fragmentList) {
				fragment.requestTickets();
			}
		} else {
			ArrayList<DiscountTicketBean> rechargeTickets = new ArrayList<>();

			ArrayList<DiscountTicketBean> unusedTickets = new ArrayList<>();
			ArrayList<DiscountTicketBean> usedTickets = new ArrayList<>();
			ArrayList<DiscountTicketBean> expiredTickets = new ArrayList<>();

			if (activityType == 1 || activityType == 2) {
				// total is compared with each recharge group's key to decide whether its coupons
				// are unlocked.
				int total = jsonObject.optInt("total");

				JSONObject jobCoupons = jsonObject.optJSONObject("coupons");

				// A missing coupons object or value array throws inside this block, so any
				// malformed reply lands in the catch and falls back to requestTickets.
				try {
					JSONObject jobRegular = jobCoupons.optJSONObject("7");
					if (jobRegular != null) {
						jobRegular.optInt("key");
						JSONArray jaRegular = jobRegular.optJSONArray("value");

						for (int i = 0; i < jaRegular.length(); i++) {
							JSONObject job = (JSONObject) jaRegular.get(i);
							DiscountTicketBean bean = new DiscountTicketBean(job);
							bean.ticketType = 0;

							if (selectedTicketId == bean.id) {
								bean.isSelected = true;
							}

							// Regular coupons: expired ones go to the expired list whatever their
							// used flag; the rest go to unused or used by that flag, and only the
							// unused ones are marked usable.
							if (bean.isLate == 0) {
								if (bean.used == 0) {
									bean.isCanUse = 1;
									unusedTickets.add(bean);
								} else {
									bean.isCanUse = 0;
									usedTickets.add(bean);
								}
							} else {
								bean.isCanUse = 0;
								expiredTickets.add(bean);
							}
						}
					}

					JSONObject jobRecharge = jobCoupons.optJSONObject("8");
					if (jobRecharge != null) {
						int key = jobRecharge.optInt("key");
						JSONArray ja = jobRecharge.optJSONArray("value");

						for (int i = 0; i < ja.length(); i++) {
							JSONObject job = (JSONObject) ja.get(i);
							DiscountTicketBean bean = new DiscountTicketBean(job);
							bean.ticketType = 1;

							if (selectedTicketId == bean.id) {
								bean.isSelected = true;
							}

							if (bean.isLate == 0) {
								// With key = 100, a total of 150 sorts the coupon like a regular
								// one, while a total of 50 locks it into rechargeTickets, where
								// only the first locked coupon carries the header text naming 100.
								if (total >= key) {
									if (bean.used == 0) {
										bean.isCanUse = 1;
										unusedTickets.add(bean);
									} else {
										bean.isCanUse = 0;
										usedTickets.add(bean);
									}
								} else {
									if (rechargeTickets.size() == 0) {
										bean.itemTitleStr = "充值满" + key + "元即可获得以下优惠券";
									}
									bean.isCanUse = 0;
									rechargeTickets.add(bean);
								}
							} else {
								bean.isCanUse = 0;
								expiredTickets.add(bean);
							}
						}
					}
				} catch (Exception e) {
					for (DiscountTicketListFragment fragment : fragmentList) {
						fragment.requestTickets();
					}
					return;
				}
			}

			// Cleared first so a second reply replaces the three titles instead of adding more.
			tabTitles.clear();
			tabTitles.add("未使用(" + unusedTickets.size() + ")");
			tabTitles.add("已使用(" + usedTickets.size() + ")");
			tabTitles.add("已过期(" + expiredTickets.size() + ")");

			if (unusedTickets.size() == 0) {
				for (DiscountTicketListFragment fragment : fragmentList) {
					fragment.requestTickets();
				}
			}

			// The rebate coupons not yet unlocked follow the unused ones, outside their count.
			unusedTickets.addAll(rechargeTickets);
			unusedFragment.setTickets(unusedTickets);
			// In choose mode the used and expired fragments are not in the pager, so only the
			// unused list is set.
			if (activityType == 2) {
			} else {
				usedFragment.setTickets(usedTickets);
				expiredFragment.setTickets(expiredTickets);
			}
			((DiscountTicketPresenter) helper).setupTabs(tabTitles);
		}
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
		rightTextView.setOnClickListener(this);

	}

	@Override
	public void loadData() {
		if (activityType == 1 || activityType == 2) {
			for (DiscountTicketListFragment fragment : fragmentList) {
				fragment.showLoading();
			}

			HashMap<String, Object> map = new HashMap<>();
			((DiscountTicketModel) model).startRequest(map, "v1/amaldar/coupons");
		}
	}

	protected DiscountTicketPresenter createViewPresenter() {
		return new DiscountTicketPresenter(this);
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.tv_public_title);
		// Any type other than 1 or 2 leaves the title unset; loadData also sends no request for
		// such a type.
		if (activityType == 1) {
			titleView.setText("我的优惠券");
		} else if (activityType == 2) {
			titleView.setText("优惠券选择");
		}

		rightTextView = (TextView) findViewById(R.id.tv_public_right);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText("优惠券说明");


		unusedFragment = new DiscountTicketListFragment();
		unusedFragment.loadStatus = 1;

		usedFragment = new DiscountTicketListFragment();
		usedFragment.loadStatus = 2;

		expiredFragment = new DiscountTicketListFragment();
		expiredFragment.loadStatus = 3;

		fragmentList = new ArrayList<>();
		fragmentList.add(unusedFragment);

		if (activityType == 2) {
		} else {
			fragmentList.add(usedFragment);
			fragmentList.add(expiredFragment);
		}

		ticketPager = (FitHightUnScrollViewPager) findViewById(R.id.innervp);
		// The limit equals the page count, so every coupon page stays alive in both modes.
		ticketPager.setOffscreenPageLimit(fragmentList.size());
		ticketPager.setAdapter(new TicketPagerAdapter(getSupportFragmentManager()));

		magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

		// Choose mode removes the indicator from the layout; list mode keeps its space but hides
		// it until the tabs are set up.
		if (activityType == 2) {
			magicIndicator.setVisibility(View.GONE);
		} else {
			magicIndicator.setVisibility(View.INVISIBLE);
		}

		// Swiping stays off until onTicketsLoaded turns it back on.
		ticketPager.setIsCanScroll(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_public_left:
				finish();
				break;
			case R.id.tv_public_right:
				WebIntentFactory.createWebIntent(this, "优惠券说明",
						"https://h5.example/app/userlead/CouponExplain.html",
						300, "NORMAL_WEB_VIEW", true);
				break;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		instance = this;
		gson2 = new com.google.gson.Gson();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("请求中...");

		// The extras are read before super.onCreate because initView and loadData branch on
		// activityType and the lists use selectedTicketId.
		activityType = getIntent().getIntExtra("activityType", 1);
		selectedTicketId = getIntent().getIntExtra("selectTicektId", -1);
		selectedRechargePrice = getIntent().getIntExtra("selectRechargePrice", -1);

		super.onCreate(bundle);

	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	public class TicketPagerAdapter extends FragmentPagerAdapter {

		public TicketPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions follow fragmentList order, so page 0 is always the unused list.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
}
