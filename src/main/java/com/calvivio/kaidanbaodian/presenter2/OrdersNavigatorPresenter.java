/*
 * Builds the order tabs of a HomePageFragment from UserData's navigator list. One ListFragment per
 * tab goes into a view pager, and a CommonNavigator with colour-changing titles and a fixed-width
 * line indicator is bound to that pager through MagicIndicator. initNavigator rebuilds the
 * fragment's tabs, fragments and tabTitles lists from scratch, and may schedule a guide tip on the
 * second tab. updateTabStyle swaps the background and text colour of the two filter labels
 * according to selectAllOrder. The network callbacks do nothing.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.adapter.FragmentListPagerAdapter;
import com.calvivio.kaidanbaodian.ui.fragment.HomePageFragment;
import com.calvivio.kaidanbaodian.ui.fragment.ListFragment;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.bean.CustomTabInfo;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONObject;

public class OrdersNavigatorPresenter extends ResponseCallback<HomePageFragment> {

  /**
   * Kept so that showGuide can look up the second title view after the delay.
   */
  public     CommonNavigator    navigator;
  public ValueAnimator tabAnimator;

  public OrdersNavigatorPresenter(HomePageFragment dataReference) {
    super(dataReference);
  }

  public void initNavigator() {

    dataRef.get().tabs = UserData.getInstance().getNavigatorStatus();
    final ArrayList<CustomTabInfo> tabInfos = dataRef.get().tabs;
    // Both lists are cleared before the loop, so fragments and tabTitles stay index-aligned with
    // tabs and calling this again adds no duplicates.
    dataRef.get().fragments.clear();
    dataRef.get().tabTitles.clear();

    boolean isDistinct = false;
    for (int i = 0; i < dataRef.get().tabs.size(); i++) {

      ListFragment fragment = new ListFragment();
      fragment.navigatorIndex = tabInfos.get(i).navigatorIndex;
      // lastTab is the index in this list, while navigatorIndex comes from the tab info, so the
      // two can differ.
      fragment.lastTab = i;

      dataRef.get().fragments.add(fragment);
      dataRef.get().tabTitles.add(dataRef.get().tabs.get(i).navigatorName);

      // A tab counts as distinct when its tag name and tag colour are both non-null and non-empty;
      // one such tab is enough to set the flag.
      if (dataRef.get().tabs.get(i).navigatorTagName != null &&
          dataRef.get().tabs.get(i).navigatorTagColor != null &&
          !dataRef.get().tabs.get(i).navigatorTagName
              .equals("") && !dataRef.get().tabs.get(i).navigatorTagColor.equals("")) {
        isDistinct = true;
      }
    }

    // Keeping size minus one pages offscreen keeps every tab's fragment alive; for example, 4 tabs
    // keep 3 offscreen pages.
    dataRef.get().viewPager
        .setOffscreenPageLimit(dataRef.get().fragments.size() - 1);
    dataRef.get().viewPager.setAdapter(
        new FragmentListPagerAdapter(dataRef.get().getChildFragmentManager(), dataRef.get().fragments));

    // The static currentTab is reset to the first tab, since the pager starts at page 0 with its
    // new adapter.
    ListFragment.currentTab = 0;

    MagicIndicator magicIndicator =
        (MagicIndicator) dataRef.get().contentView.findViewById(R.id.magic_indicator);

    navigator = new CommonNavigator(dataRef.get().getContext());
    // Adjust mode is on for fewer than 4 tabs, or for exactly 4 tabs when none is distinct.
    // Examples: 3 tabs always adjust, 4 tagged tabs do not, and 5 tabs never do.
    if ((tabInfos.size() < 5 && !isDistinct) || tabInfos.size() < 4) {
      navigator.setAdjustMode(true);
    }
    // The 15 passed here equals the text size given to each title view below.
    navigator
        .setCustomTabInfos(true, dataRef.get().tabTitles, dataRef.get().tabs, 15,
            ScreenUtils.getScreenWidth());
    navigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        // A null title list reports zero tabs instead of throwing.
        return dataRef.get().tabTitles == null ? 0 : dataRef.get().tabTitles.size();
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator =
            new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed 20 dp width set below rather than at the
        // title's width, and the line is 2 dp high.
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        linePagerIndicator.setColors(dataRef.get().getResources().getColor(R.color.theme_color));
        linePagerIndicator.setLineHeight(ScreenUtils.dpToPx(2.0));
        linePagerIndicator.setLineWidth(ScreenUtils.dpToPx(20.0));
        return linePagerIndicator;
      }

      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {

        ColorTransitionPagerTitleView colorTransitionPagerTitleView =
            new ColorTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setNormalColor(MyApplication.instance.getResources().getColor(R.color.color_666666));
        colorTransitionPagerTitleView.setTextSize(15);
        colorTransitionPagerTitleView
            .setSelectedColor(MyApplication.instance.getResources().getColor(R.color.color_333333));
        colorTransitionPagerTitleView.setText(dataRef.get().tabTitles.get(index));
        // A tap on a title switches the pager; ViewPagerHelper.bind below keeps the indicator in
        // step when the user swipes.
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dataRef.get().viewPager.setCurrentItem(index);
          }
        });

        return colorTransitionPagerTitleView;
      }
    });
    magicIndicator.setNavigator(navigator);
    ViewPagerHelper.bind(magicIndicator, dataRef.get().viewPager);

    // 第一次跳转到订单页时选择并弹出引导图
    if ((MainActivity.instance != null &&
        (!MainActivity.instance.isFromLogin || NumberUtils
            .parseLeadingInt(UserData.getInstance().status) == 2))) {
      // Reached when MainActivity exists and it was either not opened from login or the user
      // status parses as 2.
      showGuide();
    }
  }

  public void updateTabStyle() {

    // Exactly one label gets the select background and theme-colour text: all orders when
    // selectAllOrder is true, otherwise the can-get-orders label.
    if (dataRef.get().selectAllOrder) {
      dataRef.get().allOrdersText
          .setBackgroundResource(R.drawable.shape_all_orders_tv_select_bg);
      dataRef.get().allOrdersText.setTextColor(dataRef.get().getResources().getColor(R.color.theme_color));

      dataRef.get().canGetOrdersText
          .setBackgroundResource(R.drawable.shape_can_get_orders_tv_normal_bg);
      dataRef.get().canGetOrdersText
          .setTextColor(dataRef.get().getResources().getColor(R.color.color_ffffff));
    } else {
      dataRef.get().allOrdersText
          .setBackgroundResource(R.drawable.shape_all_orders_tv_normal_bg);
      dataRef.get().allOrdersText
          .setTextColor(dataRef.get().getResources().getColor(R.color.color_ffffff));

      dataRef.get().canGetOrdersText
          .setBackgroundResource(R.drawable.shape_can_get_orders_tv_select_bg);
      dataRef.get().canGetOrdersText.setTextColor(dataRef.get().getResources().getColor(R.color.theme_color));
    }
  }

  @Override
  public void onSuccess(JSONObject response, String apiName, BaseCallBackBean data) {

  }

  @Override
  public void onError(Throwable ex, String apiName) {

  }

  public void showGuide() {

    // The runnable runs 800 ms later on the Looper of the calling thread. Each null check turns it
    // into a no-op when the navigator, the second title view or MainActivity is missing.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (navigator != null) {
          View extraViewTwo = (View) navigator.getPagerTitleView(1);
          if (extraViewTwo != null) {
            // The tip shows only while isFirstGuide is true, and afterwards the stored first-guide
            // flag is set to false.
            if (MainActivity.instance != null && MainActivity.instance.isFirstGuide) {
              MainActivity.instance.showTips(extraViewTwo, R.mipmap.first_guide_img, false);
              SharedPrefsUtils
                  .putBoolean(MyApplication.instance, "deviceInfo", "isFirstGuildOrders", false);
            }
          }
        }
      }
    }, 800);
  }
}
