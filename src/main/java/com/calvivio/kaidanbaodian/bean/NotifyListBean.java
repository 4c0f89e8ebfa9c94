package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

/**
 * Serializable record of one reminder: ids, status and delete flags, time strings, and an
 * isItemTitleShow flag that starts false.
 */
public class NotifyListBean implements Serializable {
    public int id;
    public int orderId;
    public int userId;
    public int remindStatus;
    public int delFlag;
    public String remindTime = "";
    public String dataTime = "";
    public String remind  = "";
    public String dateTImeStr = "";
    public boolean isItemTitleShow = false;
}
