/*
 * Runs the order list screen's three drop-down panels (sort, follow filter and order type), builds
 * the paged order request from the applied filters, and tracks pull-up drags on the list footer.
 * Opening a panel slides its core view in with a spring. Closing one slides it out and, after a
 * delay, hands off to dispatchFilterTab, which either restores the main screen or re-enters the
 * toggle method of the panel the user tapped next. Selections live on the fragment reached through
 * dataRef: panel-side values (filterKeyword, filterSelectedList, filterTypeText) are kept apart
 * from the applied ones that loadOrders sends, and the static tables turn displayed labels into
 * request codes. bindFilterViews must run before the select and toggle methods, because they paint
 * through the presenter's view lists. PullListener shares the pull fields below with the gesture
 * and release animation.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.bean.FollowListBean;
import com.calvivio.kaidanbaodian.bean.FollowRecord;
import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.bean.OrderFilterBean;
import com.calvivio.kaidanbaodian.presenter2.OrderListPresenter;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.fragment.MyOrderFragment;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单 - 筛选、排序、上拉加载更多、筛选状态恢复逻辑
 */
public class OrderFilterPresenter2 extends RequestGroup<MyOrderFragment> {

    // ---- 映射表 ----
    public static ArrayList<String> sortNames = new ArrayList<>();
    /**
     * Each sort name in sortNames has a code: descending odd, ascending even.
     */
    public static HashMap<String, String> sortCodes = new HashMap<>();
    /**
     * The position of each name here is compared with the index of the fragment's
     * orderTypeTextViews in toggleOrderTypePanel, so the i-th name highlights the i-th view. The
     * "全部" entry maps to an empty code, which loadOrders treats as sending no orderType parameter.
     */
    public static ArrayList<String> orderTypeNames = new ArrayList<>();
    public static HashMap<String, String> orderTypeCodes = new HashMap<>();
    /**
     * Keyed by the applied follow-state label. The empty key maps to an empty code, so no
     * selection sends no followStatus. A label missing from this map yields null, and loadOrders'
     * equals call then throws into its catch block.
     */
    public static HashMap<String, String> followStatusCodes = new HashMap<>();
    /**
     * Keyed by the applied follow-day label. Each value is the day count sent as followDay, and
     * the empty key means no followDay parameter is sent.
     */
    public static HashMap<String, String> followDayCodes = new HashMap<>();

    // ---- Filter View 引用列表 ----
    public ArrayList<TextView> followStatusTexts = new ArrayList<>();
    /**
     * Parallel to followStatusTexts by index. bindFilterViews adds to each text list and its
     * background list in the same order, and the select and toggle loops use one index i for both
     * lists, so their sizes must match.
     */
    public ArrayList<ImageView> followStatusBgs = new ArrayList<>();
    public ArrayList<TextView> followUpTexts = new ArrayList<>();
    public ArrayList<ImageView> followUpBgs = new ArrayList<>();
    public ArrayList<TextView> qualificationTexts = new ArrayList<>();
    public ArrayList<ImageView> qualificationBgs = new ArrayList<>();
    public ArrayList<TextView> followDayTexts = new ArrayList<>();
    public ArrayList<ImageView> followDayBgs = new ArrayList<>();

    // ---- 上拉加载更多相关 ----
    public int listContentHeight;
    /**
     * Raw Y where the qualifying drag started. Zero doubles as "no drag in progress", and
     * releasePull resets it to zero.
     */
    public float touchStartY;
    /**
     * Finger movement since touchStartY. It is negative when the finger moves up, which is the
     * only direction that pulls the footer.
     */
    public float touchDeltaY;
    /**
     * Current extra bottom padding on the footer in px: 0.6 of the upward drag while dragging,
     * then the animated value while it springs back.
     */
    public int pullOffset;
    /**
     * Cleared when a release animation starts and set again once the animated offset reaches 0, so
     * drags during the bounce-back don't move the footer.
     */
    public boolean pullEnabled = true;
    /**
     * Fetched lazily from the adapter by measureFooter and then kept; null until the first touch
     * move or release.
     */
    public View listFooterView;
    /**
     * Also cached lazily by measureFooter. Its status gates whether a drag may pull the footer.
     */
    public com.chad.library.adapter.base.loadmore.LoadMoreView loadMoreView;

    static {
        // 排序映射
        sortCodes.put("默认", "1");
        // The default entry and descending follow time share code 1, so choosing the default sends
        // the same sort as descending follow time.
        sortCodes.put("跟进时间降序", "1");
        sortCodes.put("跟进时间升序", "0");
        sortCodes.put("申请时间降序", "3");
        sortCodes.put("申请时间升序", "2");
        sortNames.add("默认");
        sortNames.add("跟进时间降序");
        sortNames.add("跟进时间升序");
        sortNames.add("申请时间降序");
        sortNames.add("申请时间升序");

        // 订单类型映射
        orderTypeCodes.put("全部", "");
        orderTypeCodes.put("普通订单", "0");
        orderTypeCodes.put("自动抢订单", "1");
        orderTypeCodes.put("赠送订单", "2");
        orderTypeNames.add("全部");
        orderTypeNames.add("普通订单");
        orderTypeNames.add("自动抢订单");
        orderTypeNames.add("赠送订单");

        // 跟进状态映射
        followStatusCodes.put("", "");
        followStatusCodes.put("未跟进", "0");
        followStatusCodes.put("已跟进", "1");

        // 跟进天数映射
        followDayCodes.put("", "");
        // The empty key keeps "no day filter" from reaching the catch path in loadOrders, because
        // the lookup returns an empty code instead of null.
        followDayCodes.put("30天内", "30");
        followDayCodes.put("60天内", "60");
        followDayCodes.put("90天内", "90");
        followDayCodes.put("180天内", "180");
    }

    public OrderFilterPresenter2(MyOrderFragment fragment) {
        super(fragment);
    }

    // ================= 基础 View 操作 =================

    /**
     * 面板展开时隐藏底部栏并禁止翻页，收起时恢复
     */
    private void setMainListVisible(boolean visible) {
        // With no main activity instance nothing changes here, not even filterButtonLayout, since
        // that call sits inside the check.
        if (MainActivity.instance != null) {
            // True is passed by the toggle methods when a panel opens, and false by
            // dispatchFilterTab when every panel has closed. Opening hides the bottom bar and
            // locks ViewPager paging so swipes stay inside the panel.
            if (visible) {
                MainActivity.instance.bottomViews.setVisibility(View.GONE);
                dataRef.get().filterButtonLayout.setVisibility(View.VISIBLE);
                MainActivity.instance.viewPager.setIsCanScroll(false);
            } else {
                MainActivity.instance.bottomViews.setVisibility(View.VISIBLE);
                dataRef.get().filterButtonLayout.setVisibility(View.GONE);
                MainActivity.instance.viewPager.setIsCanScroll(true);
                // Only the closing path re-evaluates the auto-grab bar, because each opening path
                // hides autoGetOrderLayout itself just before calling here.
                updateAutoGetBar();
            }
        }
    }

    /**
     * 面板收起后：为 null 时恢复主界面，否则展开对应的下一个面板
     */
    private void dispatchFilterTab(RelativeLayout visibleTab) {
        // Null is what a plain close passes through slideOutView, so the main screen is restored
        // and no other panel opens.
        if (visibleTab == null) {
            setMainListVisible(false);
        }
        // Each branch re-enters a toggle method. The root of the panel that just closed was set
        // INVISIBLE right before this call, so isShown() is false for it, and the toggle reaches
        // its open branch when no other root is showing.
        if (visibleTab == dataRef.get().sortRoot) {
            toggleSortPanel();
        } else if (visibleTab == dataRef.get().filterRoot) {
            // The singleton bean is passed so the reopened panel repaints its single-choice rows
            // from the saved follow state and follow-day values.
            showFilterPanel(OrderFilterBean.getInstance());
        } else if (visibleTab == dataRef.get().typeRoot) {
            toggleOrderTypePanel();
        }
    }

    /**
     * 集合拼接成逗号分隔字符串
     */
    public String joinWithComma(ArrayList<String> list) {
        // Appends every item followed by a comma, then drops the last comma. Example: ["a","b"]
        // builds "a,b," and returns "a,b".
        String result = "";
        for (String item : list) {
            result += item + ",";
        }
        // An empty list leaves result empty. Skipping substring then avoids substring(0, -1),
        // which would throw, and the method returns "".
        if (!result.equals("")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 更新单个订单的跟进记录
     *
     * @param position 订单在列表中的位置
     * @param record   跟进记录数据
     */
    public void updateFollowRecord(int position, FollowListBean record) {
        // position indexes the adapter's list. The child index is position minus findFirstVisibleItemPosition() (no header
        // row). If no child exists at that index, neither the bean nor the views are updated.
        OrderBean orderBean = dataRef.get().orderAdapter.getData().get(position);
        // getData().get(position) throws on a position outside the adapter's list before this null
        // check is reached.
        if (orderBean != null) {
            View itemView = dataRef.get().orderRecyclerView.getChildAt(
                    position - dataRef.get().layoutManager.findFirstVisibleItemPosition());
            // A null record updates nothing, so the bean keeps its previous FollowRecord.
            if (itemView != null && record != null) {
                // A new FollowRecord is stored on the bean so that rebinding the row later shows
                // the new follow-up, not just the texts set below.
                orderBean.setFollowRecord(
                        new FollowRecord(record.id, record.orderId, record.userId,
                                record.label, record.remark, record.dataTime));
                TextView tvFollowUp = (TextView) itemView.findViewById(R.id.tv_followUp);
                TextView tvDetailTime = (TextView) itemView.findViewById(R.id.tv_add_detail_time);
                // With an empty label the bean is still updated, but the two visible texts keep
                // their old values until the row is rebound.
                if (!record.label.equals("")) {
                    tvFollowUp.setText(record.label);
                    tvDetailTime.setText(record.dataTime);
                }
            }
        }
    }

    // ================= 滑入滑出动画 =================

    /**
     * 从上方滑入视图到可见位置
     */
    public void slideInView(final View target) {
        // The view is made visible before the spring starts so the first translated frame is
        // drawn.
        target.setVisibility(View.VISIBLE);
        // Rebound chain holding one spring. Its listener negates the spring value, so a positive
        // value places the view that many px above its rest position.
        com.facebook.rebound.SpringChain anim = com.facebook.rebound.SpringChain.create();

        anim.addSpring(new com.facebook.rebound.SimpleSpringListener() {
            @Override
            public void onSpringUpdate(com.facebook.rebound.Spring animValue) {
                target.setTranslationY(-((float) animValue.getCurrentValue()));
            }
        });

        List<com.facebook.rebound.Spring> animItems = anim.getAllSprings();

        // Gives each spring in the chain a starting value. With the single spring added above, it
        // is also the control spring, whose value is replaced just below.
        for (int i = 0; i < animItems.size(); i++) {
            com.facebook.rebound.Spring spring = animItems.get(i);
            spring.setCurrentValue(300.0);
        }

        // The chain's control spring is the one at index 0, the only spring added, and it drives
        // the listener above.
        com.facebook.rebound.SpringChain spring = anim.setControlSpringIndex(0);
        com.facebook.rebound.Spring springReversed = spring.getControlSpring();
        // 490 dp is converted to px. With the listener's negation the panel starts 490 dp above
        // rest and springs down to translationY 0. Each hide method passes the same 490 dp to
        // slideOutView, so opening and closing cover the same distance.
        springReversed.setCurrentValue(UIUtil.dip2px(dataRef.get().getContext(), 490.0));
        springReversed.setEndValue(0.0);
    }

    /**
     * 向上滑出视图到隐藏位置，延迟后收起面板并切换到下一个面板
     */
    public void slideOutView(final View target, int offset, long delay, final RelativeLayout nextTab) {
        // Mirrors slideInView, except the listener here does not negate. Moving from 0 toward a
        // negative end value therefore lifts the view.
        com.facebook.rebound.SpringChain anim = com.facebook.rebound.SpringChain.create();

        anim.addSpring(new com.facebook.rebound.SimpleSpringListener() {
            @Override
            public void onSpringUpdate(com.facebook.rebound.Spring animValue) {
                target.setTranslationY((float) animValue.getCurrentValue());
            }
        });

        List<com.facebook.rebound.Spring> animItems = anim.getAllSprings();
        for (int i = 0; i < animItems.size(); i++) {
            com.facebook.rebound.Spring spring = animItems.get(i);
            spring.setCurrentValue(300.0);
            if (i == animItems.size() - 1) {
            }
        }

        com.facebook.rebound.SpringChain spring = anim.setControlSpringIndex(0);
        com.facebook.rebound.Spring springReversed = spring.getControlSpring();
        springReversed.setCurrentValue(0.0);
        // The value passed to setEndValue is the negated offset in px, and the listener uses the value
        // without negating it. The view therefore ends offset dp above its rest position.
        springReversed.setEndValue(-UIUtil.dip2px(dataRef.get().getContext(), offset));

        // Runs on the main looper after delay, which the hide methods set at 300 ms, longer than
        // their 250 ms arrow rotation. The target's identity picks which root to hide and which
        // header arrow and text to reset. A target matching none of the three cores does nothing,
        // and nextTab is then never dispatched.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                System.gc();
                if (target == dataRef.get().sortCore) {
                    dataRef.get().sortRoot.setVisibility(View.INVISIBLE);
                    dataRef.get().ivSelectSort.setBackgroundResource(R.mipmap.my_order_down);
                    dataRef.get().tvSelectSort.setTextColor(
                            MyApplication.instance.getResources().getColor(R.color.color_333333));
                    // The root is set INVISIBLE before dispatching, so the toggle method reached
                    // next sees this panel as closed.
                    dispatchFilterTab(nextTab);
                } else if (target == dataRef.get().filterCore) {
                    dataRef.get().filterRoot.setVisibility(View.INVISIBLE);
                    dataRef.get().ivSelectFilter.setBackgroundResource(R.mipmap.my_order_down);
                    dataRef.get().tvSelectFilter.setTextColor(
                            MyApplication.instance.getResources().getColor(R.color.color_333333));
                    dispatchFilterTab(nextTab);
                } else if (target == dataRef.get().typeCore) {
                    dataRef.get().typeRoot.setVisibility(View.INVISIBLE);
                    dataRef.get().imgSelectType.setBackgroundResource(R.mipmap.my_order_down);
                    dataRef.get().tvSelectType.setTextColor(
                            MyApplication.instance.getResources().getColor(R.color.color_333333));
                    dispatchFilterTab(nextTab);
                }
            }
        }, delay);
    }

    // ================= 排序面板 =================

    /**
     * 隐藏排序面板
     *
     * @param nextTab 切换到的下一个 Tab，传 null 则只关闭
     */
    public void hideSortPanel(RelativeLayout nextTab) {
        System.gc();
        // isSortShown is cleared at once, so repeated taps during the 300 ms slide-out reach this
        // method with the flag false and start no second animation.
        if (dataRef.get().isSortShown) {
            dataRef.get().isSortShown = false;
            // Turns the header arrow back from 180° to 0° while the panel slides away. The delayed
            // runnable then swaps in the down icon.
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    dataRef.get().ivSelectSort, "rotation", 180.0F, 0.0F);
            animator.setDuration(250L);
            animator.start();
            slideOutView(dataRef.get().sortCore, 490, 300L, nextTab);
        }
    }

    /**
     * 切换排序面板（展开/收起）
     */
    public void toggleSortPanel() {
        System.gc();
        // Hides the loan-amount cursors and the soft keyboard, using the min input's window token,
        // so an open keyboard doesn't stay over the panel being switched.
        dataRef.get().minLoanNumInput.setCursorVisible(false);
        dataRef.get().maxLoanNumInput.setCursorVisible(false);
        dataRef.get().inputMethodManager.hideSoftInputFromWindow(
                dataRef.get().minLoanNumInput.getWindowToken(), 0);
        // Branch order: if this panel is open it closes. If another panel is open, that one closes
        // with sortRoot as the next tab, and slideOutView's delayed runnable calls back into this
        // method to open sort. Otherwise sort opens directly.
        if (dataRef.get().sortRoot.isShown()) {
            // 已展开 -> 收起
            hideSortPanel(null);
        } else if (dataRef.get().filterRoot.isShown()) {
            // 切换：先收起筛选面板
            hideFollowPanel(dataRef.get().sortRoot);
        } else if (dataRef.get().typeRoot.isShown()) {
            // 切换：先收起类型面板
            hideOrderTypePanel(dataRef.get().sortRoot);
        } else {
            // 展开排序面板
            dataRef.get().isSortShown = true;
            dataRef.get().sortRoot.setVisibility(View.VISIBLE);
            // indexOf returns -1 for a sortText that is not in sortNames, and then no row is
            // highlighted. Example: sortText "申请时间降序" gives index 3, so the fourth view gets the
            // theme color.
            int selectedIdx = sortNames.indexOf(dataRef.get().sortText);
            for (int i = 0; i < dataRef.get().sortTextViews.size(); i++) {
                if (i == selectedIdx) {
                    dataRef.get().sortTextViews.get(i).setTextColor(
                            MyApplication.instance.getResources().getColor(R.color.theme_color));
                } else {
                    dataRef.get().sortTextViews.get(i).setTextColor(
                            MyApplication.instance.getResources().getColor(R.color.color_333333));
                }
            }
            slideInView((View) dataRef.get().sortCore);
            dataRef.get().tvSelectSort.setTextColor(
                    MyApplication.instance.getResources().getColor(R.color.theme_color));
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    dataRef.get().ivSelectSort, "rotation", 0.0F, 180.0F);
            animator.setDuration(250L);
            animator.start();
            dataRef.get().ivSelectSort.setBackgroundResource(R.mipmap.my_order_up);
            // The auto-grab bar stays hidden while a panel is open. setMainListVisible(false)
            // brings it back through updateAutoGetBar when the panels close.
            dataRef.get().autoGetOrderLayout.setVisibility(View.GONE);
            setMainListVisible(true);
        }
    }

    // ================= 跟进筛选面板 =================

    /**
     * 隐藏跟进筛选面板
     */
    public void hideFollowPanel(RelativeLayout nextTab) {
        // Gated on isTypeShown, the flag showFilterPanel sets when this filter panel opens. A tap
        // during its slide-out therefore finds the flag false and does nothing.
        if (dataRef.get().isTypeShown) {
            dataRef.get().isTypeShown = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    dataRef.get().ivSelectFilter, "rotation", 180.0F, 0.0F);
            animator.setDuration(250L);
            animator.start();
            slideOutView(dataRef.get().filterCore, 490, 300L, nextTab);
        }
    }

    /**
     * 显示跟进筛选面板（展开/收起切换）
     */
    public void showFilterPanel(OrderFilterBean filterBean) {
        dataRef.get().minLoanNumInput.setCursorVisible(false);
        dataRef.get().maxLoanNumInput.setCursorVisible(false);
        dataRef.get().inputMethodManager.hideSoftInputFromWindow(
                dataRef.get().minLoanNumInput.getWindowToken(), 0);
        // Same three-way branch as toggleSortPanel. The filter root is passed as the next tab, so
        // the other panel's delayed close reopens this one.
        if (dataRef.get().filterRoot.isShown()) {
            // 已展开 -> 收起
            hideFollowPanel(null);
        } else if (dataRef.get().sortRoot.isShown()) {
            // 切换：先收起排序面板
            hideSortPanel(dataRef.get().filterRoot);
        } else if (dataRef.get().typeRoot.isShown()) {
            // 切换：先收起类型面板
            hideOrderTypePanel(dataRef.get().filterRoot);
        } else {
            // 展开筛选面板
            dataRef.get().isTypeShown = true;
            dataRef.get().filterRoot.setVisibility(View.VISIBLE);
            slideInView((View) dataRef.get().filterCore);
            // filterKeyword and filterTypeText are cleared before the select calls because those
            // calls toggle. Without the clearing, a saved label equal to the current value would
            // be deselected. The two toggle calls with "" add nothing and only repaint the
            // multi-select rows from the panel lists as they stand.
            if (filterBean != null) {
                dataRef.get().filterKeyword = "";
                selectFollowStatus(filterBean.followState);
                toggleFollowUp("");
                toggleQualification("");
                dataRef.get().filterTypeText = "";
                selectFollowDay(filterBean.lastFollowTime);
            }
            dataRef.get().tvSelectFilter.setTextColor(
                    MyApplication.instance.getResources().getColor(R.color.theme_color));
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    dataRef.get().ivSelectFilter, "rotation", 0.0F, 180.0F);
            animator.setDuration(250L);
            animator.start();
            dataRef.get().ivSelectFilter.setBackgroundResource(R.mipmap.my_order_up);
            dataRef.get().autoGetOrderLayout.setVisibility(View.GONE);
            setMainListVisible(true);
        }
    }

    /**
     * 选择跟进状态
     */
    public void selectFollowStatus(String statusName) {
        dataRef.get().minLoanNumInput.setCursorVisible(false);
        dataRef.get().maxLoanNumInput.setCursorVisible(false);
        dataRef.get().inputMethodManager.hideSoftInputFromWindow(
                dataRef.get().minLoanNumInput.getWindowToken(), 0);
        // Tapping the selected label again clears the choice. Passing "" while the keyword is
        // already "" leaves it "", so the call just repaints.
        if (dataRef.get().filterKeyword.equals(statusName)) {
            dataRef.get().filterKeyword = "";
        } else {
            dataRef.get().filterKeyword = statusName;
        }
        // Matching is by displayed text, so every view whose text equals the keyword is painted as
        // selected, and all others are reset.
        for (int i = 0; i < followStatusTexts.size(); i++) {
            if (followStatusTexts.get(i).getText().toString().equals(dataRef.get().filterKeyword)) {
                followStatusTexts.get(i).setTextColor(
                        dataRef.get().getResources().getColor(R.color.color_ffffff));
                followStatusBgs.get(i).setBackgroundResource(R.drawable.my_order_select_item_focus);
            } else {
                followStatusTexts.get(i).setTextColor(
                        dataRef.get().getResources().getColor(R.color.color_999999));
                followStatusBgs.get(i).setBackgroundResource(R.drawable.my_order_select_item);
            }
        }
    }

    /**
     * 构建客户资质请求参数
     */
    public HashMap<String, Object> buildQualificationMap(ArrayList<String> selectedItems) {
        // Each recognized label sets one request field to "1", and any other label is ignored. An
        // empty list gives an empty map, never null.
        HashMap<String, Object> params = new HashMap<>();
        if (selectedItems.contains("有社保")) {
            params.put("social", "1");
        }
        if (selectedItems.contains("有公积金")) {
            params.put("providentFund", "1");
        }
        if (selectedItems.contains("有房产")) {
            params.put("house", "1");
        }
        if (selectedItems.contains("有车产")) {
            params.put("car", "1");
        }
        if (selectedItems.contains("有保险")) {
            params.put("personalInsurance", "1");
        }
        if (selectedItems.contains("信用良好")) {
            params.put("creditRecord", "1");
        }
        return params;
    }

    /**
     * 完整加载筛选状态：从 OrderFilterBean 恢复到 applied & filter 两侧
     */
    public void loadFilterState() {
        // Restores from the saved bean in two layers: first the applied values that loadOrders
        // sends, then the panel-side values that the select and toggle methods edit.
        OrderFilterBean filterBean = OrderFilterBean.getInstance();

        // 已应用的筛选条件
        dataRef.get().appliedMinLoanNum = filterBean.minLoanNum;
        dataRef.get().appliedMaxLoanNum = filterBean.maxLoanNum;
        dataRef.get().appliedKeyword = filterBean.followState;
        dataRef.get().appliedSelectedList = filterBean.followUp;
        dataRef.get().appliedSelectedList2 = filterBean.customerQualification;
        dataRef.get().appliedTypeText = filterBean.lastFollowTime;

        // UI 临时筛选条件
        dataRef.get().minLoanNum = dataRef.get().appliedMinLoanNum;
        dataRef.get().maxLoanNum = dataRef.get().appliedMaxLoanNum;
        dataRef.get().filterKeyword = dataRef.get().appliedKeyword;
        // The panel lists are copies, so toggling in the panel leaves the applied lists and the
        // bean's followUp and customerQualification unchanged until the filter is confirmed.
        dataRef.get().filterSelectedList = new ArrayList<>(dataRef.get().appliedSelectedList);
        dataRef.get().filterSelectedList2 = new ArrayList<>(dataRef.get().appliedSelectedList2);
        dataRef.get().filterTypeText = dataRef.get().appliedTypeText;

        // 填充输入框
        dataRef.get().minLoanNumInput.setText(dataRef.get().appliedMinLoanNum);
        dataRef.get().maxLoanNumInput.setText(dataRef.get().appliedMaxLoanNum);

        // 重绘各勾选 TextView 的选中状态（空字符串传入 == 遍历 list 恢复视觉）
        dataRef.get().filterKeyword = "";
        selectFollowStatus(filterBean.followState);
        toggleFollowUp("");
        toggleQualification("");
        dataRef.get().filterTypeText = "";
        selectFollowDay(filterBean.lastFollowTime);
    }

    /**
     * 切换跟进结果勾选状态
     */
    public void toggleFollowUp(String label) {
        dataRef.get().minLoanNumInput.setCursorVisible(false);
        dataRef.get().maxLoanNumInput.setCursorVisible(false);
        dataRef.get().inputMethodManager.hideSoftInputFromWindow(
                dataRef.get().minLoanNumInput.getWindowToken(), 0);
        // A label already present is removed, otherwise it is added. An empty label is never
        // added, so toggleFollowUp("") only repaints.
        if (dataRef.get().filterSelectedList.contains(label)) {
            dataRef.get().filterSelectedList.remove(label);
        } else if (!label.equals("")) {
            dataRef.get().filterSelectedList.add(label);
        }
        // Every follow-up row is painted from membership in filterSelectedList, so the rows stay
        // in step with the list whichever label changed.
        for (int i = 0; i < followUpTexts.size(); i++) {
            String followUpLabel = followUpTexts.get(i).getText().toString();
            if (dataRef.get().filterSelectedList.contains(followUpLabel)) {
                followUpTexts.get(i).setTextColor(
                        dataRef.get().getResources().getColor(R.color.color_ffffff));
                followUpBgs.get(i).setBackgroundResource(R.drawable.my_order_select_item_focus);
            } else {
                followUpTexts.get(i).setTextColor(
                        dataRef.get().getResources().getColor(R.color.color_999999));
                followUpBgs.get(i).setBackgroundResource(R.drawable.my_order_select_item);
            }
        }
    }

    // ================= 客户资质筛选 =================

    /**
     * 切换客户资质勾选状态
     */
    public void toggleQualification(String label) {
        dataRef.get().minLoanNumInput.setCursorVisible(false);
        dataRef.get().maxLoanNumInput.setCursorVisible(false);
        dataRef.get().inputMethodManager.hideSoftInputFromWindow(
                dataRef.get().minLoanNumInput.getWindowToken(), 0);
        // Same toggle rule as toggleFollowUp, applied to filterSelectedList2 and the qualification
        // rows.
        if (dataRef.get().filterSelectedList2.contains(label)) {
            dataRef.get().filterSelectedList2.remove(label);
        } else if (!label.equals("")) {
            dataRef.get().filterSelectedList2.add(label);
        }
        // Each row's text is looked up in filterSelectedList2, so a row is highlighted only when
        // its exact text is in the list.
        for (int i = 0; i < qualificationTexts.size(); i++) {
            String qualificationLabel = qualificationTexts.get(i).getText().toString();
            if (dataRef.get().filterSelectedList2.contains(qualificationLabel)) {
                qualificationTexts.get(i).setTextColor(
                        dataRef.get().getResources().getColor(R.color.color_ffffff));
                qualificationBgs.get(i).setBackgroundResource(R.drawable.my_order_select_item_focus);
            } else {
                qualificationTexts.get(i).setTextColor(
                        dataRef.get().getResources().getColor(R.color.color_999999));
                qualificationBgs.get(i).setBackgroundResource(R.drawable.my_order_select_item);
            }
        }
    }

    // ================= 订单类型筛选 =================

    /**
     * 隐藏订单类型面板
     */
    public void hideOrderTypePanel(RelativeLayout nextTab) {
        // Gated on isFilterShown, the flag toggleOrderTypePanel sets when the type panel opens.
        if (dataRef.get().isFilterShown) {
            dataRef.get().isFilterShown = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    dataRef.get().imgSelectType, "rotation", 180.0F, 0.0F);
            animator.setDuration(250L);
            animator.start();
            slideOutView(dataRef.get().typeCore, 490, 300L, nextTab);
        }
    }

    /**
     * 切换订单类型面板（展开/收起）
     */
    public void toggleOrderTypePanel() {
        System.gc();
        dataRef.get().minLoanNumInput.setCursorVisible(false);
        dataRef.get().maxLoanNumInput.setCursorVisible(false);
        dataRef.get().inputMethodManager.hideSoftInputFromWindow(
                dataRef.get().minLoanNumInput.getWindowToken(), 0);
        if (dataRef.get().typeRoot.isShown()) {
            // 已展开 -> 收起
            hideOrderTypePanel(null);
        } else if (dataRef.get().filterRoot.isShown()) {
            // 切换：先收起筛选面板
            hideFollowPanel(dataRef.get().typeRoot);
        } else if (dataRef.get().sortRoot.isShown()) {
            // 切换：先收起排序面板
            hideSortPanel(dataRef.get().typeRoot);
        } else {
            // 展开类型面板
            dataRef.get().isFilterShown = true;
            dataRef.get().typeRoot.setVisibility(View.VISIBLE);
            // As with sorting, an orderTypeText missing from orderTypeNames gives -1 and leaves
            // every row in the normal color.
            int selectedIdx = orderTypeNames.indexOf(dataRef.get().orderTypeText);
            for (int i = 0; i < dataRef.get().orderTypeTextViews.size(); i++) {
                if (i == selectedIdx) {
                    dataRef.get().orderTypeTextViews.get(i).setTextColor(
                            MyApplication.instance.getResources().getColor(R.color.theme_color));
                } else {
                    dataRef.get().orderTypeTextViews.get(i).setTextColor(
                            MyApplication.instance.getResources().getColor(R.color.color_333333));
                }
            }
            slideInView((View) dataRef.get().typeCore);
            dataRef.get().tvSelectType.setTextColor(
                    MyApplication.instance.getResources().getColor(R.color.theme_color));
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    dataRef.get().imgSelectType, "rotation", 0.0F, 180.0F);
            animator.setDuration(250L);
            animator.start();
            dataRef.get().imgSelectType.setBackgroundResource(R.mipmap.my_order_up);
            dataRef.get().autoGetOrderLayout.setVisibility(View.GONE);
            setMainListVisible(true);
        }
    }

    /**
     * 选择跟进天数筛选
     */
    public void selectFollowDay(String dayLabel) {
        dataRef.get().minLoanNumInput.setCursorVisible(false);
        dataRef.get().maxLoanNumInput.setCursorVisible(false);
        dataRef.get().inputMethodManager.hideSoftInputFromWindow(
                dataRef.get().minLoanNumInput.getWindowToken(), 0);
        // Single-choice toggle: choosing the current day label clears it, and any other label
        // replaces it.
        if (dataRef.get().filterTypeText.equals(dayLabel)) {
            dataRef.get().filterTypeText = "";
        } else {
            dataRef.get().filterTypeText = dayLabel;
        }
        for (int i = 0; i < followDayTexts.size(); i++) {
            if (followDayTexts.get(i).getText().toString().equals(dataRef.get().filterTypeText)) {
                followDayTexts.get(i).setTextColor(
                        dataRef.get().getResources().getColor(R.color.color_ffffff));
                followDayBgs.get(i).setBackgroundResource(R.drawable.my_order_select_item_focus);
            } else {
                followDayTexts.get(i).setTextColor(
                        dataRef.get().getResources().getColor(R.color.color_999999));
                followDayBgs.get(i).setBackgroundResource(R.drawable.my_order_select_item);
            }
        }
    }

    // ================= 自动抢单栏 =================

    /**
     * 根据当前状态更新自动抢单栏可见性
     * 需要同时满足：开关开启、用户已开启、套餐类型不含"套餐"
     */
    public void updateAutoGetBar() {
        // All three must hold: the stored preference flag is on, the user's auto status equals 1,
        // and the dan info text does not contain "套餐". Any failing condition hides the bar.
        if (SharedPrefsUtils.getBoolean2(MyApplication.instance,
                "is_show_auto_get_order_bar", "is_open")
                && dataRef.get().userData.getAotoStatus() == 1
                && !dataRef.get().userData.getDanInfo().contains("套餐")) {
            dataRef.get().autoGetOrderLayout.setVisibility(View.VISIBLE);
        } else {
            dataRef.get().autoGetOrderLayout.setVisibility(View.GONE);
        }
    }

    // ================= 筛选激活判断 =================

    /**
     * 判断是否有活跃的筛选条件（任一已应用筛选不为空即 true）
     */
    public boolean hasActiveFilter() {
        // Any single non-empty applied value makes this true. Example: only one follow label
        // applied and everything else empty still returns true.
        return !dataRef.get().appliedMinLoanNum.equals("")
                || !dataRef.get().appliedMaxLoanNum.equals("")
                || !dataRef.get().appliedKeyword.equals("")
                || dataRef.get().appliedSelectedList.size() > 0
                || dataRef.get().appliedSelectedList2.size() > 0
                || !dataRef.get().appliedTypeText.equals("");
    }

    // ================= 绑定 UI 组件 =================

    /**
     * 绑定所有筛选面板的 TextView/ImageView 引用到集合中
     */
    public void bindFilterViews() {
        // The add order fixes the index pairing that the paint loops rely on: 2 follow-state, 6
        // follow-up, 6 qualification and 4 follow-day pairs. Each call appends, so calling again
        // would repeat every entry.
        followStatusTexts.add(dataRef.get().tvFollowState1);
        followStatusTexts.add(dataRef.get().tvFollowState2);
        followStatusBgs.add(dataRef.get().ivFollowState1);
        followStatusBgs.add(dataRef.get().ivFollowState2);

        followUpTexts.add(dataRef.get().tvConnectResult1);
        followUpTexts.add(dataRef.get().tvConnectResult2);
        followUpTexts.add(dataRef.get().tvConnectResult3);
        followUpTexts.add(dataRef.get().tvConnectResult4);
        followUpTexts.add(dataRef.get().tvConnectResult5);
        followUpTexts.add(dataRef.get().tvConnectResult6);
        followUpBgs.add(dataRef.get().ivConnectResult1Bg);
        followUpBgs.add(dataRef.get().ivConnectResult2Bg);
        followUpBgs.add(dataRef.get().ivConnectResult3Bg);
        followUpBgs.add(dataRef.get().ivConnectResult4Bg);
        followUpBgs.add(dataRef.get().ivConnectResult5Bg);
        followUpBgs.add(dataRef.get().ivConnectResult6Bg);

        qualificationTexts.add(dataRef.get().tvCustomerDetail1);
        qualificationTexts.add(dataRef.get().tvCustomerDetail2);
        qualificationTexts.add(dataRef.get().tvCustomerDetail3);
        qualificationTexts.add(dataRef.get().tvCustomerDetail4);
        qualificationTexts.add(dataRef.get().tvCustomerDetail5);
        qualificationTexts.add(dataRef.get().tvCustomerDetail6);
        qualificationBgs.add(dataRef.get().ivCustomerDetail1Bg);
        qualificationBgs.add(dataRef.get().ivCustomerDetail2Bg);
        qualificationBgs.add(dataRef.get().ivCustomerDetail3Bg);
        qualificationBgs.add(dataRef.get().ivCustomerDetail4Bg);
        qualificationBgs.add(dataRef.get().ivCustomerDetail5Bg);
        qualificationBgs.add(dataRef.get().ivCustomerDetail6Bg);

        followDayTexts.add(dataRef.get().tvLastConnect1);
        followDayTexts.add(dataRef.get().tvLastConnect2);
        followDayTexts.add(dataRef.get().tvLastConnect3);
        followDayTexts.add(dataRef.get().tvLastConnect4);
        followDayBgs.add(dataRef.get().ivLastConnect1Bg);
        followDayBgs.add(dataRef.get().ivLastConnect2Bg);
        followDayBgs.add(dataRef.get().ivLastConnect3Bg);
        followDayBgs.add(dataRef.get().ivLastConnect4Bg);
    }

    // ================= 获取订单列表 =================

    /**
     * 加载订单列表数据
     */
    public void loadOrders() {
        // loadMoreEnded is set true before the request goes out, so a second call while it is true
        // sends nothing. Nothing in this method clears it again.
        if (!dataRef.get().loadMoreEnded) {
            // A first page starts a fresh list, so the measured content height is zeroed and
            // measureFooter sums the rows again on the next touch.
            if (dataRef.get().pageIndex == 1) {
                listContentHeight = 0;
            }

            dataRef.get().loadMoreEnded = true;
            ((OrderListPresenter) dataRef.get().helper).showLoading();
            HashMap params = new HashMap<>();
            // Paging values are sent as strings. Example: pageSize 10 and pageIndex 2 become "10"
            // and "2".
            params.put("pageSize", "" + dataRef.get().pageSize);
            params.put("pageNumber", "" + dataRef.get().pageIndex);
            // The loan bounds are always sent, even when empty, unlike the coded fields below,
            // which are skipped when empty.
            params.put("loanPre", dataRef.get().appliedMinLoanNum);
            params.put("loanAft", dataRef.get().appliedMaxLoanNum);

            // A label missing from its table makes get return null, and the equals call throws.
            // Example: an unknown sortText throws at the sort lookup, and the order type, follow
            // state and follow day lookups after it are skipped.
            try {
                // 排序代码
                String sortCode = sortCodes.get(dataRef.get().sortText);
                if (!sortCode.equals("")) {
                    params.put("sort", sortCode);
                }

                // 订单类型代码
                String orderTypeCode = orderTypeCodes.get(dataRef.get().orderTypeText);
                if (!orderTypeCode.equals("")) {
                    params.put("orderType", orderTypeCode);
                }

                // 跟进状态代码（关键词）
                String followStateCode = followStatusCodes.get(dataRef.get().appliedKeyword);
                if (!followStateCode.equals("")) {
                    params.put("followStatus", followStateCode);
                }

                // 跟进天数代码
                String followDayCode = followDayCodes.get(dataRef.get().appliedTypeText);
                if (!followDayCode.equals("")) {
                    params.put("followDay", followDayCode);
                }
            } catch (Exception e) {
                // On a failed lookup the saved filter preference is blanked and the state is
                // reloaded. Parameters gathered before the failure are kept, and the request below
                // still runs.
                e.printStackTrace();

                // 映射异常 -> 清除保存的筛选数据并通过 loadFilterState() 重置状态
                SharedPrefsUtils.putString(MyApplication.instance,
                        "order_list_filter_save", "filter_bean", "");
                loadFilterState();
            }

            // 跟进标签（多选）
            String followLabels = joinWithComma(dataRef.get().appliedSelectedList);
            if (!followLabels.equals("")) {
                params.put("followlabels", followLabels);
            }

            // 客户资质（多选，作为独立字段）
            HashMap<String, Object> qualificationMap =
                    buildQualificationMap(dataRef.get().appliedSelectedList2);
            // buildQualificationMap never returns null, so this always merges. An empty map adds
            // no fields.
            if (qualificationMap != null) {
                params.putAll(qualificationMap);
            }

            // isFirstLoad is cleared only after the request has been started.
            startRequest(params, "amaldar/getOrdersByOwnerByNews");
            dataRef.get().isFirstLoad = false;
        }
    }

    // ================= 上拉加载更多 =================

    /**
     * 上拉加载更多手势状态跟踪监听器，作为 RecyclerView 的 OnTouchListener
     */
    public class PullListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only MOVE and UP are handled. CANCEL falls to default, so a cancelled gesture does
            // not run releasePull.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Measured on every move, because the height and the footer references are
                    // fetched lazily and may still be unset.
                    measureFooter();
                    // 列表已滑到底部且内容超过一屏
                    if (pullEnabled && dataRef.get().layoutManager.findLastVisibleItemPosition()
                            >= dataRef.get().orderAdapter.getData().size() - 1
                            && listContentHeight >= dataRef.get().swipeRefreshLayout.getHeight()) {
                        // 加载更多视图不处于状态 1，或正在加载更多时，才响应上拉
                        if (loadMoreView == null
                                || loadMoreView.getLoadMoreStatus() != 1
                                || dataRef.get().loadingMore) {
                            // The first qualifying move only records the start. This requires the
                            // last data row to be visible and the summed content height to reach
                            // the refresh layout's height. A move whose raw Y is 0 is also treated
                            // as a start, since 0 is the "no drag" marker.
                            if (touchStartY == 0) {
                                touchStartY = event.getRawY();
                                touchDeltaY = 0;
                            } else {
                                touchDeltaY = event.getRawY() - touchStartY;

                                // Only upward drags shorter than 200 dp move the footer. The
                                // padding is 0.6 of the distance, rounded. Example: a 100 px drag
                                // gives 60.5, which truncates to 60. Past 200 dp the padding keeps
                                // its last value.
                                if (touchDeltaY < 0 && touchDeltaY > -ScreenUtils.dpToPx(200.0)) {
                                    pullOffset = (int) ((Math.abs(touchDeltaY) * 0.6f) + 0.5f);
                                    if (listFooterView != null) {
                                        listFooterView.setPadding(0, 0, 0, pullOffset);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    releasePull();
                    break;
                default:
                    break;
            }

            // Returning false leaves the event to the RecyclerView, so normal scrolling continues
            // during the pull.
            return false;
        }

        /**
         * 释放手指后，执行手势处理
         */
        public void releasePull() {
            // A bounce-back runs only when the footer is actually offset and no bounce is already
            // running. The flag is cleared so drag moves stop changing the padding during the
            // animation.
            if (pullOffset > 0 && pullEnabled) {
                pullEnabled = false;
                measureFooter();
                ValueAnimator animator = ValueAnimator.ofInt(pullOffset, 0);

                // handle the animate time.
                if (pullOffset <= ScreenUtils.dpToPx(12.0)) {
                    // Per-pixel time drops as the pull grows: 5, 3, 1.7 or 1.1 ms per px across
                    // the 12, 30 and 100 dp tiers. Example: a 20 px pull inside the first tier
                    // lasts (long) 100.5, which is 100 ms.
                    animator.setDuration((long) (pullOffset * 5F + 0.5));
                } else if (pullOffset <= ScreenUtils.dpToPx(30.0)) {
                    animator.setDuration((long) (pullOffset * 3F + 0.5));
                } else if (pullOffset <= ScreenUtils.dpToPx(100.0)) {
                    animator.setDuration((long) (pullOffset * 1.7F + 0.5));
                } else {
                    animator.setDuration((long) (pullOffset * 1.1F + 0.5));
                }

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame's value becomes both the footer padding and pullOffset. Once
                        // it reaches 0, pulling is allowed again.
                        int offset = ((Integer) animation.getAnimatedValue()).intValue();
                        if (listFooterView != null) {
                            listFooterView.setPadding(0, 0, 0, offset);
                        }

                        pullOffset = offset;

                        if (offset <= 0) {
                            pullEnabled = true;
                        }
                    }
                });

                animator.start();
            } else {
                // With no pull the padding is set to 1 and then 0. The value really changes twice,
                // which makes the footer lay out again even when it was already at 0.
                if (listFooterView != null) {
                    listFooterView.setPadding(0, 0, 0, 1);
                    listFooterView.setPadding(0, 0, 0, 0);
                }
            }

            // Resets the marker so the next drag records a new start point.
            touchStartY = 0;
        }

        /**
         * 测量列表内容高度并获取脚布局和加载更多视图
         */
        private void measureFooter() {
            // Sums only the children the layout manager currently holds, once while the total is
            // 0. loadOrders zeroes it on page 1, so it is measured again for each new list.
            if (listContentHeight == 0) {
                for (int i = 0; i < dataRef.get().layoutManager.getChildCount(); i++) {
                    listContentHeight += dataRef.get().layoutManager.getChildAt(i).getHeight();
                }
            }

            // Cached after the first lookup, because the adapter's footer and load-more view are
            // read on every move.
            if (listFooterView == null) {
                listFooterView = dataRef.get().orderAdapter.getFooterLayout();
            }
            if (loadMoreView == null) {
                loadMoreView = dataRef.get().orderAdapter.getLoadMoreView();
            }
        }
    }

    /**
     * 创建并注册上拉加载更多的 TouchListener
     */
    public PullListener createTouchListener() {
        // Installed on orderRecyclerView, replacing any earlier touch listener there. The same
        // instance is returned to the caller.
        OrderFilterPresenter2.PullListener listener = new OrderFilterPresenter2.PullListener();
        dataRef.get().orderRecyclerView.setOnTouchListener(listener);
        return listener;
    }
}
