/*
 * Binds the user's grabbed-orders list, owned either by SearchOrderActivity or by MyOrderFragment.
 * Each constructor fills one SoftReference and leaves the other null, and click and call handling
 * branch on which owner is present. Rows show amount, period, name, phone, an auto-grab or 满赠
 * flag, the latest follow-up and the grab time; deleted orders collapse to a 1px content height.
 * callLoanContact reports the contact through the owner's presenter and dials, or on API 23+ first
 * asks for CALL_PHONE. Long presses pass the last screen touch-down point to the listener set by
 * setLongPressListener.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.SearchOrderPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.presenter.OrderFilterPresenter2;
import com.calvivio.kaidanbaodian.ui.activity.DetailDllActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.SearchOrderActivity;
import com.calvivio.kaidanbaodian.ui.fragment.MyOrderFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder>{
    private SoftReference<BaseActivity> activityRef;
    private SoftReference<BaseFragment> fragmentRef;

    public OrderListAdapter(int layoutResId, List<OrderBean> data, BaseActivity activity) {
        super(layoutResId, data);
        activityRef = new SoftReference<>(activity);
        // Inflates and measures one template item with unspecified specs (measure(0,0)) to learn
        // its natural height. convert uses that height to restore rows after a recycled view was
        // collapsed for a deleted order.
        View view = View.inflate(MyApplication.instance,R.layout.itemview_fg_my_orderfg_item,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(0,0);
        itemHeight = view.getMeasuredHeight();
    }
    public OrderListAdapter(int layoutResId, List<OrderBean> data, BaseFragment fragment) {
        super(layoutResId, data);
        // Mirrors the activity constructor for the fragment owner. activityRef stays null, so
        // clicks and calls take the fragment branch.
        fragmentRef = new SoftReference<>(fragment);
        View view = View.inflate(MyApplication.instance,R.layout.itemview_fg_my_orderfg_item,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(0,0);
        itemHeight = view.getMeasuredHeight();
    }
    private String[] overdueOptions = {"无记录","良好","少数逾期","多数预期"};
    private String[] loanHistoryOptions = {"无", "3个月以下", "连续三个月","连续6个月","连续1年","连续2年", "2年以上"};
    private String[] salaryOptions = {"无", "3000以下", "3000", "4000", "5000" ,"6000" ,"8000","12000", "15000","20000","20000以上"};
    String[] incomeOptions = {"3000以下", "3000", "5000", "8000","10000" , "10000以上"};
    String[] loanAmountOptions = {"30万以下", "30万", "30-50万","50-70万" , "70-100万" , "100万以上"};
    private String[] collateralOptions = {"无抵押资产", "房产", "车辆","有房有车","其他"};
    private String[] creditCardOptions = {"无信用卡", "有信用卡"};
    String[] incomeOptionsCopy = {"3000以下", "3000", "5000", "8000","10000" , "10000以上"};
    String[] occupationOptions = { "学生", "上班族", "公务员/事业编制","自由职业" , "个体户" , "企业主","刚毕业上班族"};
    String[] salaryPaymentOptions = { "银行代发", "转账工资", "现金发放"};
    /**
     * Shared by all rows and written on each ACTION_DOWN. Both coordinates are raw screen values,
     * so the long-press listener receives a screen point.
     */
    private float touchDownX;
    private float touchDownY;

    @Override
    protected void convert(BaseViewHolder helper, final OrderBean order, final int position) {
        //设置借款金额
        ((TextView) helper.getView(R.id.tv_loan_money)).setText(order.getLoanAmount());
        //设置借款时间
        helper.setText(R.id.tv_loan_time, order.getLoanPeriod());
        //设置借款人姓名
        helper.setText(R.id.tv_loan_name, order.getName());
        //自动抢单或满赠标记
        if(order.getAutoStatus()==1){
            helper.setVisible(R.id.tv_order_flag, true);
            helper.setBackgroundRes(R.id.tv_order_flag, R.drawable.is_auto_get_list);
            helper.setText(R.id.tv_order_flag,"自动抢");
        }else if(order.getAutoStatus()==2){
            helper.setVisible(R.id.tv_order_flag, true);
            helper.setBackgroundRes(R.id.tv_order_flag, R.drawable.img_order_give_list);
            helper.setText(R.id.tv_order_flag,"满赠");
        }else{
            helper.setVisible(R.id.tv_order_flag, false);
        }
        //设置借款人电话
        helper.setText(R.id.tv_loan_phone, order.getMobileNo());
        //显示跟进记录，没有记录时显示默认文字
        if (order.followRecord != null) {
            if (!order.followRecord.label.equals("")) {
                //设置跟进标签
                helper.setText(R.id.tv_followUp, order.followRecord.label);
                //跟进时间
                helper.setText(R.id.tv_add_detail_time, order.followRecord.dataTime);
            }else{
                helper.setText(R.id.tv_followUp, "暂无更新纪录");
                helper.setText(R.id.tv_add_detail_time, "");
            }
        } else {
            helper.setText(R.id.tv_followUp, "暂无更新纪录");
            helper.setText(R.id.tv_add_detail_time, "");
        }
        //获取订单的时间
        if(order.getVieDate().equals("")){
            helper.setVisible(R.id.ll_vie_date, false);
        }else{
            helper.setVisible(R.id.ll_vie_date, true);
            helper.setText(R.id.tv_get_order_time, order.getVieDate().substring(0, order.getVieDate().length() - 3));
        }
        //已删除的订单隐藏内容
        LinearLayout llItemContent = (LinearLayout) helper.getView(R.id.ll_item_content);
        // The cast requires ll_item_content to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llItemContent.getLayoutParams();
        if(order.getIsDelete().equals("1")){
            //删除时，当前item布局内容高度变为1
            params.height = 1;

        }else{
            // Both branches assign a height, so a recycled view that was collapsed for a deleted
            // order regains the measured template height.
            params.height = itemHeight;
        }
        // Params are set back on the view so the new height triggers a layout pass.
        llItemContent.setLayoutParams(params);

        helper.getView(R.id.ll_call_loan_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打借款人电话
                callLoanContact(order);
            }
        });

        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity owner is checked first. An activity that is not
                // SearchOrderActivity, with no fragment set, makes the tap do nothing.
                if(activityRef!=null&&activityRef.get() instanceof SearchOrderActivity){
                    Intent intent6 = new Intent(activityRef.get(), DetailDllActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("orderId", order.getId());
                    bundle1.putInt("position",position);
                    bundle1.putBoolean("isOpenFromMyOrderList",true);
                    intent6.putExtras(bundle1);
                    activityRef.get().startActivityForResult(intent6, 300);
                }else  if(fragmentRef!=null&&fragmentRef.get() instanceof MyOrderFragment){
                    // MainActivity.myOrderListActive is cleared before leaving. The intent is
                    // built from the application context, but it is started through the fragment,
                    // so the request-code-300 result returns to the fragment.
                    MainActivity.myOrderListActive = false;
                    Intent intent6 = new Intent(MyApplication.instance, DetailDllActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("orderId", order.getId());
                    bundle1.putInt("position",position);
                    bundle1.putBoolean("isOpenFromMyOrderList",true);
                    intent6.putExtras(bundle1);
                    fragmentRef.get().startActivityForResult(intent6, 300);
                }
            }
        });

        helper.getView(R.id.ll_item).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                }
                // Returning false lets the event continue to the click and long-click listeners.
                return false;
            }
        });
        helper.getView(R.id.ll_item).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if(longPressListener!=null){
                    longPressListener.onItemLongPress(position, touchDownX, touchDownY);
                }
                // Consuming the long press stops the ordinary click, so the detail screen does not
                // open as well.
                return true;
            }
        });

    }
    /**
     * For either owner, the order_id is posted to amaldar/contactOrder through the owner's model,
     * cast to that owner's presenter type, and then the tel: URI is dialled with ACTION_CALL. The
     * report is sent only when dialling goes ahead. An owner of any other type does nothing.
     */
    public void callLoanContact(OrderBean order){
        if(activityRef!=null&&activityRef.get() instanceof SearchOrderActivity){
            SearchOrderActivity activity = (SearchOrderActivity) activityRef.get();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("order_id", order.getId());
            Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getMobileNo()));
            int version = Build.VERSION.SDK_INT;
            // From API 23, CALL_PHONE is a runtime permission. Below that level, the call is
            // reported and dialled without a check.
            if (version >= 23) {
                boolean flag = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance,Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
                if (flag) {
                    //调用打电话接口
                    ((SearchOrderPresenter) activity.model).startRequest(map, "amaldar/contactOrder");
                    activity.startActivity(intent2);
                } else {
                    // 申请提示权限
                    activity.selectedOrder = order;
                    activity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
                }
            } else {
                //调用打电话接口
                ((SearchOrderPresenter) activity.model).startRequest(map, "amaldar/contactOrder");
                activity.startActivity(intent2);
            }
        }else if(fragmentRef!=null&&fragmentRef.get() instanceof MyOrderFragment){
            // Repeats the activity branch for MyOrderFragment, with the permission requested
            // through the fragment.
            MyOrderFragment fragment = (MyOrderFragment) fragmentRef.get();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("order_id", order.getId());
            Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getMobileNo()));
            int version = Build.VERSION.SDK_INT;
            if (version >= 23) {
                boolean flag = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance,Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
                if (flag) {
                    //调用打电话接口
                    ((OrderFilterPresenter2) fragment.model).startRequest(map, "amaldar/contactOrder");
                    fragment.startActivity(intent2);
                } else {
                    // 申请提示权限
                    fragment.selectedOrder = order;
                    fragment.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
                }
            } else {
                //调用打电话接口
                ((OrderFilterPresenter2) fragment.model).startRequest(map, "amaldar/contactOrder");
                fragment.startActivity(intent2);
            }
        }



    }

    /**
     * The natural item height measured once in the constructor, applied to every non-deleted row.
     */
    private int itemHeight;
    private OnItemLongPressListener longPressListener;
    public void setLongPressListener(OnItemLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }
    public interface OnItemLongPressListener{
        void onItemLongPress(int position,float x,float y);
    }
    public void setData(List<OrderBean> orderBeans) {
        // Only the mData reference is replaced and no change is notified, so the caller must
        // refresh the adapter afterwards.
        this.mData = orderBeans;
    }
}
