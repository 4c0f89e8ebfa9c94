/*
 * Binds home-page order rows. Each OrderBean becomes a shortened name, city, elapsed time, amount
 * and period, plus a rebuilt row of coloured tags and a status badge that reads grabbable or
 * already grabbed. Tapping a row opens DetailDllActivity for a result through the owning
 * ListFragment. A touch listener records where the finger went down, so a long press can pass that
 * point to OnItemLongPressListener. Binding, clicks and tag creation all reach the fragment
 * through fragmentRef, and status styling also reads its parentFragment's selectAllOrder flag.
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
import com.calvivio.kaidanbaodian.ui.fragment.ListFragment;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.MarqueeTextView;
import com.calvivio.kaidanbaodian.utils.utilViews.OrderListDiyView;

import java.lang.ref.SoftReference;
import java.util.List;

public class FragmentOrderListAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    /**
     * Indexed by the parsed order type: 0 gives 学生 and 6 gives 刚毕业上班族. Indexes outside 0..6 add no
     * job tag.
     */
    String[] occupationOptions = {"学生", "上班族", "公务员/事业编制","自由职业" , "个体户" , "企业主","刚毕业上班族"};
    /**
     * Written on ACTION_DOWN by every row's touch listener and read by the long-click listener.
     * The fields are shared across rows, so they hold the latest touch-down.
     */
    private float touchDownX;
    private float touchDownY;
    private OnItemLongPressListener longPressListener;
    /**
     * Holds the fragment softly. Every use calls get(), so the fragment must still be reachable
     * when rows bind or are tapped.
     */
    private SoftReference<ListFragment> fragmentRef;

    public FragmentOrderListAdapter(int layoutResId, List<OrderBean> data, ListFragment fragment) {
        super(layoutResId, data);
        fragmentRef = new SoftReference<>(fragment);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderBean order, final int position) {
        //设置姓名
        if(NumberUtils.parseLeadingInt(order.getSex())==0){
            // Only the first character of the name is kept. For example, a name of 张三 with sex "0"
            // shows 张先生, and any other parsed sex shows 张女士. The name must be non-empty for
            // substring(0,1).
            helper.setText(R.id.tv_order_loanname, order.getName().substring(0,1)+"先生");
        }else{
            helper.setText(R.id.tv_order_loanname, order.getName().substring(0,1)+"女士");
        }
        //设置城市
        helper.setText(R.id.tv_order_city, order.getCurrentCity());
        //设置时间
        helper.setText(R.id.tv_order_time, order.getAgo()+"前");
        //设置贷款金额
        MarqueeTextView loanMoneyTv = (MarqueeTextView) helper.getView(R.id.tv_order_loanmoney);
        loanMoneyTv.setText(order.getLoanAmount());
        loanMoneyTv.disableSystemFocus();
        //设置贷款期限
        helper.setText(R.id.tv_order_loanterm, order.getLoanPeriod());
        //设置公积金，社保

        /**订单标签*/
        String nssf = order.getSocialinSuranceStatus();
        String cpf = order.getInstranceStatus();
        OrderListDiyView flagsContainer = (OrderListDiyView) helper.getView(R.id.order_list_diy_view);
        //移除以前的标签
        flagsContainer.removeAllViews();
        // Both status strings must be non-null because equals is called on them. The tag is added
        // when either one is non-empty.
        if(!cpf.equals("")||!nssf.equals("")){
            //假就赔标签
            addFlagView(0xffFF6666,0xffFFFFFF,"假就赔",flagsContainer);
        }

        //职业标签
        int jobIndex = NumberUtils.parseLeadingInt(order.getType());
        // The bounds check keeps a parsed type such as 7 or -1 from indexing past
        // occupationOptions.
        if(jobIndex>=0&&jobIndex<occupationOptions.length){
            addFlagView(0xfff3f3f3,0xff666666,occupationOptions[jobIndex],flagsContainer);
        }

        //微粒贷标签
        if(order.getWeilidai()==1){
            addFlagView(0xfff3f3f3,0xff666666,"微粒贷",flagsContainer);
        }

        //有房产标签
        if(order.getEstate()==2){
            addFlagView(0xfff3f3f3,0xff666666,"有房产",flagsContainer);
        }
        //有车产标签
        if(order.getCarAssets()==3){
            addFlagView(0xfff3f3f3,0xff666666,"有车产",flagsContainer);
        }
        //有寿险标签
        if(order.getPersonalInsurance()==1||order.getPersonalInsurance()==2){
            addFlagView(0xfff3f3f3,0xff666666,"有寿险",flagsContainer);
        }

        //社保基数判断，当前不添加标签
        if(!nssf.equals("")&&(nssf.contains("连续")||nssf.contains("連續")||nssf.contains("基数")||nssf.contains("基數")||NumberUtils.containsDigit(nssf)||nssf.contains("单位")||nssf.contains("單位")||nssf.contains("正常"))||order.getNssf().equals("0")){

        }

        //公积金基数判断，当前不添加标签
        if(!cpf.equals("")&&(cpf.contains("连续")||cpf.contains("連續")||cpf.contains("基数")||cpf.contains("基數")||NumberUtils.containsDigit(cpf)||cpf.contains("单位")||cpf.contains("單位")||cpf.contains("正常"))||order.getCpf().equals("0")){

        }
        // Only a parsed status of 0 is grabbable. Any other status gets the 已被抢 styling only when
        // the home page shows all orders (selectAllOrder).
        if(NumberUtils.parseLeadingInt(order.getStatus())==0){
            // Both status branches set visibility, badge and row colour again, because a recycled
            // row may still carry the other state.
            helper.setVisible(R.id.rl_order_item_gb, true);
            helper.setVisible(R.id.home_item_bottom, true);
            helper.setBackgroundRes(R.id.tv_order_status, R.drawable.order_do_not_done_bg);
            helper.setText(R.id.tv_order_status, "可抢单");
            helper.setBackgroundColor(R.id.rl_order_item_gb, 0xffFFFFFF);
        } else {
            // selectAllOrder is read at bind time. When it is false, a grabbed order stays in the
            // list, but its row content and bottom section are hidden.
            if(fragmentRef.get().parentFragment.selectAllOrder){
                //显示已被抢的订单
                helper.setVisible(R.id.rl_order_item_gb, true);
                helper.setVisible(R.id.home_item_bottom, true);
                helper.setBackgroundRes(R.id.tv_order_status, R.drawable.order_done_bg);
                helper.setText(R.id.tv_order_status, "已被抢");
                helper.setBackgroundColor(R.id.rl_order_item_gb, 0xfffafafa);
            }else{

            helper.setVisible(R.id.rl_order_item_gb, false);
            helper.setVisible(R.id.home_item_bottom, false);
            }
        }
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去到详情界面
                MainActivity.orderListActive = false;
                Intent intent6 = new Intent(fragmentRef.get().getActivity(), DetailDllActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("orderId", order.getId());
                bundle1.putInt("position",position);
                intent6.putExtras(bundle1);
                fragmentRef.get().startActivityForResult(intent6, 300);
            }
        });

        helper.getView(R.id.ll_item).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    touchDownX = event.getX();
                    touchDownY = event.getRawY();
                }
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners on the same row still fire.
                return false;
            }
        });
        helper.getView(R.id.ll_item).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if(longPressListener!=null){
                    longPressListener.onItemLongPress(position, touchDownX, touchDownY);
                }
                // Returning true consumes the long press, so no ordinary click and no detail
                // screen follow it.
                return true;
            }
        });
    }

    /**
     * color1 fills the background and color2 colours the text, both as ARGB ints. The text is
     * 12sp, with 10dp side padding. The cast requires order_flags_bg to inflate as a
     * GradientDrawable; only then can setColor recolour the fill per tag.
     */
    private void addFlagView(int color1, int color2, String text, OrderListDiyView flagsContainer) {
        TextView tv = new TextView(fragmentRef.get().getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setTextColor(color2);
        tv.setTextSize(12);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(lp);
        tv.setPadding(ScreenUtils.dpToPx(10.0),ScreenUtils.dpToPx(1.0),ScreenUtils.dpToPx(10.0),ScreenUtils.dpToPx(1.5));
        tv.setBackgroundResource(R.drawable.order_flags_bg);
        GradientDrawable background = (GradientDrawable) tv.getBackground();
        background.setColor(color1);
        flagsContainer.addView(tv);
    }

    /**
     * Receives the adapter position and the coordinates recorded at the last touch-down.
     */
    public interface OnItemLongPressListener{
        void onItemLongPress(int position,float x,float y);
    }
}
