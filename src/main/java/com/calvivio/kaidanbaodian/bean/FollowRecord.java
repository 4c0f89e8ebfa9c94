/*
 * Serializable record with the same fields as FollowListBean except dateTImeStr, built either
 * empty or by a constructor that sets every field.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class FollowRecord implements Serializable {
    public int id;
    public int orderId;
    public int userId;
    public String dataTime = "";
    public String label = "";
    public String remark = "";

    public FollowRecord(){
    }

    /**
     * Parameters take label before remark and dataTime last, so callers must follow this order and
     * not the field order.
     */
    public FollowRecord(int id, int orderId, int userId, String label, String remark, String dataTime){
        this.id = id;
        this.orderId = orderId;
        this.userId = userId;
        this.remark = remark;
        this.label = label;
        this.dataTime = dataTime;
    }
}
