/*
 * Routes the results of the coupon request to the discount-ticket activity and builds its tab
 * strip. A success hands the JSON to onTicketsLoaded. A coupon failure makes every list fragment
 * call reloadTickets. setupTabs either hides the indicator (activityType 2) or builds a navigator
 * from the given titles and binds it to the activity's ticketPager. Every view and field is
 * reached through dataRef, so the activity must still be alive when these callbacks run.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.MyDiscountTicketActivity;
import com.calvivio.kaidanbaodian.ui.fragment.DiscountTicketListFragment;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONObject;

public class DiscountTicketPresenter extends ResponseCallback<MyDiscountTicketActivity> {
    public DiscountTicketPresenter(MyDiscountTicketActivity model) {
        super(model);
    }

    @Override
    public void onSuccess(JSONObject obj, String requestUrl, BaseCallBackBean dataError) {
        // The loading dialog is dismissed before the switch, so any successful request closes it,
        // not just the coupon one.
        if (((MyDiscountTicketActivity) dataRef.get()).loadingDialog != null && ((MyDiscountTicketActivity) dataRef.get()).loadingDialog.isShowing()) {
            ((MyDiscountTicketActivity) dataRef.get()).loadingDialog.dismiss();
        }
        switch (requestUrl) {
            // This is the only URL handled; a success for any other URL only closes the dialog.
            case "v1/amaldar/coupons":
                ((MyDiscountTicketActivity) dataRef.get()).onTicketsLoaded(obj);
                break;

        }
    }

    @Override
    public void onError(Throwable error, String tag) {
        switch (tag) {
            case "v1/amaldar/coupons":
                if (((MyDiscountTicketActivity) dataRef.get()).loadingDialog != null && ((MyDiscountTicketActivity) dataRef.get()).loadingDialog.isShowing()) {
                    ((MyDiscountTicketActivity) dataRef.get()).loadingDialog.dismiss();
                }
                // On failure each fragment in fragmentList has reloadTickets called, so every tab
                // reacts to the one failed request.
                for (DiscountTicketListFragment fragment : ((MyDiscountTicketActivity) dataRef.get()).fragmentList) {
                    fragment.reloadTickets();
                }
                break;

        }
    }

    public void setupTabs(final ArrayList<String> titles) {
        // The two checks are complementary, so exactly one branch runs: type 2 just hides the
        // indicator and builds nothing.
        if (((MyDiscountTicketActivity) dataRef.get()).activityType == 2) {
            ((MyDiscountTicketActivity) dataRef.get()).magicIndicator.setVisibility(View.GONE);
        }
        if (((MyDiscountTicketActivity) dataRef.get()).activityType != 2) {
            ((MyDiscountTicketActivity) dataRef.get()).magicIndicator.setVisibility(View.VISIBLE);
            CommonNavigator commonNavigator = new CommonNavigator(((MyDiscountTicketActivity) dataRef.get()));
            // Adjust mode makes the navigator lay its titles out across the full width instead of
            // letting them scroll.
            commonNavigator.setAdjustMode(true);

            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // A null titles list produces zero tabs. getTitleView is then never called, so
                    // its titles.get cannot be reached with null.
                    return titles == null ? 0 : titles.size();
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(2);
                    indicator.setColors(((MyDiscountTicketActivity) dataRef.get()).getResources().getColor(R.color.theme_color));
                    // The line is a third of the screen width minus 66dp. For example, a
                    // 1080px-wide screen at density 3 gives 360 - 198 = 162px.
                    indicator.setLineWidth(UIUtil.getScreenWidth(MyApplication.instance) / 3 - UIUtil.dip2px(MyApplication.instance, 66.0));
                    indicator.setLineHeight(UIUtil.dip2px(MyApplication.instance, 1.5));
                    return indicator;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                    // 未选择的颜色
                    simplePagerTitleView.setNormalColor(Color.GRAY);
                    // 选择的颜色
                    simplePagerTitleView.setSelectedColor(((MyDiscountTicketActivity) dataRef.get()).getResources().getColor(R.color.theme_color));
                    // index is always below getCount, so titles is non-null here.
                    simplePagerTitleView.setText(titles.get(index));

                    // index is captured as final, so each title switches ticketPager to its own
                    // page when tapped.
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((MyDiscountTicketActivity) dataRef.get()).ticketPager.setCurrentItem(index);
                        }
                    });
                    return simplePagerTitleView;
                }
            });
            ((MyDiscountTicketActivity) dataRef.get()).magicIndicator.setNavigator(commonNavigator);
            // Binding after setNavigator keeps pager swipes and the indicator's selected tab in
            // step.
            ViewPagerHelper.bind(((MyDiscountTicketActivity) dataRef.get()).magicIndicator, ((MyDiscountTicketActivity) dataRef.get()).ticketPager);
        }
    }
}
