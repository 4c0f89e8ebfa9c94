/*
 * Builds the member benefit list once, when the class is first initialized, and stores it under
 * key -1. The auto-grab entry is added only if the user's auto status is 1 at that moment, so
 * later status changes do not change the list.
 */
package com.calvivio.kaidanbaodian.utils;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.bean.MemberBenefitBean;
import com.calvivio.kaidanbaodian.bean.UserData;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberBenefitsConfig {
    /**
     * Static initializers run in textual order, so userData is assigned and memberBenefits is
     * created before the static block uses them.
     */
    private static UserData userData=UserData.getInstance();
    public MemberBenefitsConfig() {
    }

    public static HashMap<Integer, ArrayList<MemberBenefitBean>> memberBenefits
            = new HashMap<>();          //会员权益

    static {
        memberBenefits.clear();
        ArrayList<MemberBenefitBean> l=new ArrayList<>();
        l.add(new MemberBenefitBean(false,"专属代金券","",
                R.mipmap.money_ticket, R.mipmap.money_ticket_un_slelct));
        l.add(new MemberBenefitBean(false,"订单申诉","VIP通道",
                R.mipmap.order_call,R.mipmap.order_call_un_select));
        l.add(new MemberBenefitBean(false,"限量优惠","",
                R.mipmap.limit_discount, R.mipmap.limit_discount_un_select));
        l.add(new MemberBenefitBean(false,"VIP客服","",
                R.mipmap.customer_service,R.mipmap.customer_service_un_select));
        l.add(new MemberBenefitBean(false,"抢单数量","",
                R.mipmap.get_order_num,R.mipmap.get_order_num_un_select));
        if(userData.getAotoStatus()==1)
            l.add(new MemberBenefitBean(false,"自动抢单","",
                    R.mipmap.auto_get_orders,R.mipmap.auto_get_orders_un_select));
        memberBenefits.put(-1,l);
    }
}
