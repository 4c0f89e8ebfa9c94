/*
 * Serializable record with integer ids, status, balance and num, plus strings for orderNo,
 * weekday, dateTime and type.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class MoneyListBean implements Serializable {
    public int id;
    public int userId;
    public int status;
    public int balance;
    public String orderNo = "";
    public String weekday = "";
    public String dateTime = "";
    public String type = "";
    public int num;
}
