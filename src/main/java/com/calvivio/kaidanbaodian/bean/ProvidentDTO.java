/*
 * Serializable holder for housing-provident-fund details, made of private String fields with one
 * getter and one setter each. Apart from providentPayMonthBase, every field starts as an empty
 * string, so an unset value reads back as "" rather than null.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class ProvidentDTO implements Serializable {
    /**
     * The empty-string defaults make the getters return "" when no setter has been called; a
     * setter can still store null, since none of them check their argument.
     */
    private String providentPaymentCompanyName="";
    private String providentWhetherContinuousThreeMonth="";
    private String providentWhetherContinuousSixMonth="";
    private String providentProvidentDeadlineStatus="";
    private String providentProvidentTotalMonthStatus="";
    private String providentProvidentBalanceStatus="";
    private String providentProvidentStatus="";

    /**
     * Unlike the other fields it has no initializer, so getProvidentPayMonthBase returns null
     * until setProvidentPayMonthBase is called, and callers must handle null here.
     */
    private String providentPayMonthBase;


    public String getProvidentPayMonthBase() {
        return providentPayMonthBase;
    }

    public String getProvidentPaymentCompanyName() {
        return providentPaymentCompanyName;
    }

    public String getProvidentProvidentBalanceStatus() {
        return providentProvidentBalanceStatus;
    }

    public String getProvidentProvidentDeadlineStatus() {
        return providentProvidentDeadlineStatus;
    }

    public String getProvidentProvidentStatus() {
        return providentProvidentStatus;
    }

    public String getProvidentProvidentTotalMonthStatus() {
        return providentProvidentTotalMonthStatus;
    }

    public String getProvidentWhetherContinuousSixMonth() {
        return providentWhetherContinuousSixMonth;
    }

    public String getProvidentWhetherContinuousThreeMonth() {
        return providentWhetherContinuousThreeMonth;
    }

    /**
     * Setters store the value as given, with no trimming or validation, so the getters return
     * exactly what was last set.
     */
    public void setProvidentPayMonthBase(String providentPayMonthBase) {
        this.providentPayMonthBase = providentPayMonthBase;
    }

    public void setProvidentPaymentCompanyName(String providentPaymentCompanyName) {
        this.providentPaymentCompanyName = providentPaymentCompanyName;
    }

    public void setProvidentProvidentBalanceStatus(String providentProvidentBalanceStatus) {
        this.providentProvidentBalanceStatus = providentProvidentBalanceStatus;
    }

    public void setProvidentProvidentDeadlineStatus(String providentProvidentDeadlineStatus) {
        this.providentProvidentDeadlineStatus = providentProvidentDeadlineStatus;
    }

    public void setProvidentProvidentStatus(String providentProvidentStatus) {
        this.providentProvidentStatus = providentProvidentStatus;
    }

    public void setProvidentProvidentTotalMonthStatus(String providentProvidentTotalMonthStatus) {
        this.providentProvidentTotalMonthStatus = providentProvidentTotalMonthStatus;
    }

    public void setProvidentWhetherContinuousSixMonth(String providentWhetherContinuousSixMonth) {
        this.providentWhetherContinuousSixMonth = providentWhetherContinuousSixMonth;
    }

    public void setProvidentWhetherContinuousThreeMonth(String providentWhetherContinuousThreeMonth) {
        this.providentWhetherContinuousThreeMonth = providentWhetherContinuousThreeMonth;
    }
}
