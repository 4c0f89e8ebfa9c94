/*
 * Serializable record keyed by id, orderId and userId, with text and date strings that start
 * empty.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class FollowListBean implements Serializable {
    public int id;
    public int orderId;
    public int userId;
    public String dataTime = "";
    public String label = "";
    public String remark = "";
    public String dateTImeStr = "";
}
