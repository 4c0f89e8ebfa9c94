/*
 * Binds OrderBean loan orders into BaseQuickAdapter cards. Each card shows the first character of
 * the name with an honorific chosen by sex, the city, the age text, the amount and the term. Tag
 * chips are rebuilt in OrderListDiyView on every bind, and the status chooses between a grabbable
 * white card and a taken grey one. A click starts DetailDllActivity for a result through the
 * fragment, passing the order id and position. A long press reports the position with the last
 * touch coordinates, which are kept in fields shared by all rows.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.ui.activity.DetailDllActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.fragment.FindOrderFragment;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.MarqueeTextView;
import com.calvivio.kaidanbaodian.utils.utilViews.OrderListDiyView;

import java.lang.ref.SoftReference;
import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    /**
     * Indexed by the leading integer of the order's type; an out-of-range index adds no job tag.
     */
    String[] jobTypes = {"学生", "上班族", "公务员/事业编制", "自由职业", "个体户", "企业主", "刚毕业上班族"};
    /**
     * Dereferenced directly in addTag and in the click handler, so the fragment is expected to be
     * alive while rows are bound and clicked.
     */
    private SoftReference<FindOrderFragment> activityRef;
    public OrderAdapter(int layoutResId, List<OrderBean> data, FindOrderFragment activity) {
        super(layoutResId, data);
        activityRef = new SoftReference<>(activity);
    }

    /**
     * Builds one chip as a 12sp centred TextView with 10dp side padding and 1dp top and 1.5dp
     * bottom padding. The order_flags_bg resource must inflate to a GradientDrawable for the cast
     * to work, and its fill is then set to bgColor. Chips appear in the order they are added.
     */
    private void addTag(int bgColor, int textColor, String textStr, OrderListDiyView container) {
        TextView textView = new TextView(activityRef.get().getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setTextColor(textColor);
        textView.setTextSize(12f);
        textView.setText(textStr);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);

        textView.setPadding(ScreenUtils.dpToPx(10.0),ScreenUtils.dpToPx(1.0),ScreenUtils.dpToPx(10.0),ScreenUtils.dpToPx(1.5));
        textView.setBackgroundResource(R.drawable.order_flags_bg);

        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setColor(bgColor);
        container.addView(textView);

    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderBean item, final int position) {

        // A leading integer of 0 in sex gives "先生"; any other value gives "女士". Only the first
        // character of the name is shown, so the name must not be empty.
        if (NumberUtils.parseLeadingInt(item.getSex()) == 0){
            helper.setText(R.id.tv_order_loanname,item.getName().substring(0,1)+"先生");
        }else {
            helper.setText(R.id.tv_order_loanname,item.getName().substring(0,1)+"女士");
        }
        helper.setText(R.id.tv_order_city,item.getCurrentCity());
        helper.setText(R.id.tv_order_time,item.getAgo()+"前");

        MarqueeTextView tvOrderLoanMoney = (MarqueeTextView) helper.getView(R.id.tv_order_loanmoney);
        tvOrderLoanMoney.setText(item.getLoanAmount());
        tvOrderLoanMoney.disableSystemFocus();
        helper.setText(R.id.tv_order_loanterm,item.getLoanPeriod());

        String absenceStatus = item.getInstranceStatus();
        String companySocialStatus = item.getSocialinSuranceStatus();

        OrderListDiyView orderDiyView = (OrderListDiyView) helper.getView(R.id.order_list_diy_view);
        // Holders are recycled, so earlier chips are cleared first; without this, tags from
        // previous orders would pile up.
        orderDiyView.removeAllViews();

        // A non-empty value in either status field puts the red "假就赔" chip first.
        if ( !absenceStatus.equals("") || !companySocialStatus.equals("")){
            addTag(0xFFFF6666,0xFFFFFFFF,"假就赔",orderDiyView);
        }

        // For example, a type of "3" gives index 3 and the tag "自由职业".
        int jobIndex = NumberUtils.parseLeadingInt(item.getType());

        if (jobIndex >= 0 && jobIndex < jobTypes.length){
            addTag(0xFFF3F3F3,0xFF666666,jobTypes[jobIndex],orderDiyView);
        }

        // Each remaining tag depends on one exact code: 1 here, 2 for estate, 3 for carAssets, and
        // 1 or 2 for personal insurance.
        if (item.getWeilidai() == 1){
            addTag(0xFFF3F3F3,0xFF666666,"微粒贷",orderDiyView);
        }
        if (item.getEstate() == 2){
            addTag(0xFFF3F3F3,0xFF666666,"有房产",orderDiyView);
        }
        if (item.getCarAssets() == 3){
            addTag(0xFFF3F3F3,0xFF666666,"有车产",orderDiyView);
        }

        if (item.getPersonalInsurance() == 1 || item.getPersonalInsurance() == 2){
            addTag(0xFFF3F3F3,0xFF666666,"有寿险",orderDiyView);
        }

        // the results of these two checks are not used
        if (!companySocialStatus.equals("") && (companySocialStatus.contains("连续")||companySocialStatus.contains("連續")
                ||companySocialStatus.contains("基数")
                ||companySocialStatus.contains("基數")
                ||NumberUtils.containsDigit(companySocialStatus)
                ||companySocialStatus.contains("单位")
                ||companySocialStatus.contains("單位")
                ||companySocialStatus.contains("正常"))||item.getNssf().equals("0")){
        }
        if (!absenceStatus.equals("") && (absenceStatus.contains("连续")
                ||absenceStatus.contains("連續") ||absenceStatus.contains("基数")
                ||absenceStatus.contains("基數") ||NumberUtils.containsDigit(absenceStatus)
                || absenceStatus.contains("单位")
                ||absenceStatus.contains("單位")
                ||absenceStatus.contains("正常"))||item.getCpf().equals("0")){
        }

        // A leading integer of 0 marks the order as grabbable with a white card; any other value
        // shows "已被抢" on a light grey card. Both branches set the same views' visibility.
        if (NumberUtils.parseLeadingInt(item.getStatus())==0){
            helper.setVisible(R.id.rl_order_item_gb,true);
            helper.setVisible(R.id.home_item_bottom,true);
            helper.setBackgroundRes(R.id.tv_order_status,R.drawable.order_do_not_done_bg);
            helper.setText(R.id.tv_order_status,"可抢单");
            helper.setBackgroundColor(R.id.rl_order_item_gb,0xFFFFFFFF);
        }else {
            helper.setVisible(R.id.rl_order_item_gb,true);
            helper.setVisible(R.id.home_item_bottom,true);
            helper.setBackgroundRes(R.id.tv_order_status,R.drawable.order_done_bg);
            helper.setText(R.id.tv_order_status,"已被抢");
            helper.setBackgroundColor(R.id.rl_order_item_gb,0xFFFAFAFA);
        }
        
        // The bundle carries orderId and the position captured at bind time. Request code 300 lets
        // the fragment's result handler recognise the return from the detail screen.
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.flagN = false;
                Intent intent = new Intent(activityRef.get().getActivity(), DetailDllActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderId",item.getId());
                bundle.putInt("position",position);
                intent.putExtras(bundle);
                activityRef.get().startActivityForResult(intent,300);
            }
        });

        // x is taken relative to the touched view and y in screen coordinates. Returning false
        // lets click and long-click handling still run.
        helper.getView(R.id.ll_item).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN ) {
                    touchX = event.getX();
                    touchY = event.getRawY();
                }
                return false;
            }
        });

        // Returning true consumes the long press, so the click that would open the detail screen
        // does not follow it.
        helper.getView(R.id.ll_item).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null){
                    listener.onOrderLongPress(position,touchX,touchY);
                }
                return true;
            }
        });

    }

    /**
     * Shared by all rows and overwritten by each press-down, so they hold the most recent touch.
     */
    private float touchX,touchY;
    /**
     * While this is null, long presses are consumed without a callback.
     */
    private OnOrderLongPressListener listener;

    public interface OnOrderLongPressListener{
         void onOrderLongPress(int position, float x, float y);
    }
}
