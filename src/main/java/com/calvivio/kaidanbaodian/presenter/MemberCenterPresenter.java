/*
 * Helpers for the member center screen. maskPhone hides the middle digits of a phone number for
 * display. buildBenefitList turns one level's benefit flags into display entries and stores them
 * in MemberBenefitsConfig.memberBenefits keyed by the member id. It reads UserData to decide
 * whether the automatic-grab entry appears at all.
 */
package com.calvivio.kaidanbaodian.presenter;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.bean.MemberBenefitBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.MemberCenterActivity;
import com.calvivio.kaidanbaodian.utils.MemberBenefitsConfig;

import java.util.ArrayList;

/**
 * 会员中心
 */
public class MemberCenterPresenter extends RequestGroup<MemberCenterActivity> {
    public MemberCenterPresenter(MemberCenterActivity data) {
        super(data);
    }

    /**
     * Masks digits 4-7 of the phone, e.g. "13812345678" gives "138****5678". Stays "" when the
     * number is shorter than 7 characters.
     */
    public String maskPhone(String mobileNo) {
        String phone = "";
        try {
            // A 7-character number gives "123****", since substring(7) is then empty. A null
            // number throws inside the try and also leaves "".
            phone = mobileNo.substring(0, 3) + "****" + mobileNo.substring(7);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phone;
    }

    /**
     * 按会员权益标志生成该等级的权益列表，存入 MemberBenefitsConfig.memberBenefits 的 memberId 下。
     * A non-zero flag counts as owned (isGet 1, coloured icon); vieDan is the daily grab count.
     * 自动抢单 is listed only while UserData.aotoStatus is 1, as in MemberBenefitsConfig.
     */
    public void buildBenefitList(int isCoupon, int isViporder, int isOffer, int isVip, int vieDan, int isZidong, int memberId) {
        // Entries appear in the order added: voucher, appeal, limited offer, VIP service, grab
        // count, then optionally automatic grab.
        ArrayList<MemberBenefitBean> benefits = new ArrayList<>();
        benefits.add(new MemberBenefitBean(isCoupon != 0 ? 1 : 0,
                isCoupon != 0 ? R.mipmap.money_ticket : R.mipmap.money_ticket_un_slelct, "专属代金券", ""));
        benefits.add(new MemberBenefitBean(isViporder != 0 ? 1 : 0,
                isViporder != 0 ? R.mipmap.order_call : R.mipmap.order_call_un_select, "订单申诉", "VIP通道"));
        benefits.add(new MemberBenefitBean(isOffer != 0 ? 1 : 0,
                isOffer != 0 ? R.mipmap.limit_discount : R.mipmap.limit_discount_un_select, "限量优惠", ""));
        benefits.add(new MemberBenefitBean(isVip != 0 ? 1 : 0,
                isVip != 0 ? R.mipmap.customer_service : R.mipmap.customer_service_un_select, "VIP客服", ""));
        // The grab count is tested with > 0, not != 0. vieDan 5 gives isGet 1, the coloured icon
        // and "5单/日"; vieDan 0 gives isGet 0, the grey icon and "0单/日".
        benefits.add(new MemberBenefitBean(vieDan > 0 ? 1 : 0,
                vieDan > 0 ? R.mipmap.get_order_num : R.mipmap.get_order_num_un_select, "抢单数量", vieDan + "单/日"));
        // With aotoStatus anything other than 1, the list has five entries and isZidong is
        // ignored.
        if (UserData.getInstance().getAotoStatus() == 1) {
            benefits.add(new MemberBenefitBean(isZidong != 0 ? 1 : 0,
                    isZidong != 0 ? R.mipmap.auto_get_orders : R.mipmap.auto_get_orders_un_select, "自动抢单", ""));
        }
        MemberBenefitsConfig.memberBenefits.put(memberId, benefits);
    }
}
