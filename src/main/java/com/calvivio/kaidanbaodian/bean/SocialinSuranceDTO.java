/*
 * Serializable holder for social insurance check results, kept as strings in private fields with
 * getters. Most fields start as "", but socialinPayMonthBase starts as null.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class SocialinSuranceDTO  implements Serializable
{
	
	/**
	 * 社保缴纳公司名称
	 */
	private String socialinPaymentCompanyName = "";
	
	/**
	 * 社保缴存状态
	 */
	private String socialinDepositStatus = "";
	
	
	/**
	 * This field and fiveInsuranceStatus are separate fields, each with its own getter.
	 */
	private String socialinFiveInsuranceStatus = "";
	
	/**
	 * 是否连续三个月
	 */
	private String socialinWhetherContinuousThreeMonth = "";
	
	/**
	 * 是否连续六个月
	 */
	private String socialinWhetherContinuousSixMonth = "";
	
	/**
	 * 社保补缴情况
	 */
	private String socialinStatus = "";
	
	
	private String fiveInsuranceStatus = "";
	
	/**
	 * 社保最后一次缴纳日期
	 */
	private String socialinLastPayDateStatus = "";
	
	
	/**
	 * 社保月缴费基数
	 */
	
	private String socialinPayMonthBase;
	
	/**
	 * 近6个月社保工资
	 */
	
	private String socialinSalaryStatus = "";

	
	/**
	 *   核实社保明细
	 */
	private String socialinVerifyStatus = "";
	
	
	
	
	/**
	 * This class has no setter for fiveInsuranceStatus, socialinStatus, socialinLastPayDateStatus
	 * or socialinSalaryStatus, so their getters return whatever the fields hold, "" by default.
	 */
	public String getFiveInsuranceStatus() {
		return fiveInsuranceStatus;
	}

	public String getSocialinDepositStatus() {
		return socialinDepositStatus;
	}

	public String getSocialinFiveInsuranceStatus() {
		return socialinFiveInsuranceStatus;
	}

	

	public String getSocialinLastPayDateStatus() {
		return socialinLastPayDateStatus;
	}

	/**
	 * Can return null, because this is the only field declared without a "" default.
	 */
	public String getSocialinPayMonthBase() {
		return socialinPayMonthBase;
	}

	public String getSocialinPaymentCompanyName() {
		return socialinPaymentCompanyName;
	}

	

	public String getSocialinSalaryStatus() {
		return socialinSalaryStatus;
	}

	public String getSocialinStatus() {
		return socialinStatus;
	}

	public String getSocialinVerifyStatus() {
		return socialinVerifyStatus;
	}

	public String getSocialinWhetherContinuousSixMonth() {
		return socialinWhetherContinuousSixMonth;
	}

	public String getSocialinWhetherContinuousThreeMonth() {
		return socialinWhetherContinuousThreeMonth;
	}

	

	public void setSocialinDepositStatus(String socialinDepositStatus) {
		this.socialinDepositStatus = socialinDepositStatus;
	}

	public void setSocialinFiveInsuranceStatus(String socialinFiveInsuranceStatus) {
		this.socialinFiveInsuranceStatus = socialinFiveInsuranceStatus;
	}

	/**
	 * Accepts null as well, which getSocialinPayMonthBase then returns as is.
	 */
	public void setSocialinPayMonthBase(String socialinPayMonthBase) {
		this.socialinPayMonthBase = socialinPayMonthBase;
	}
	
	public void setSocialinPaymentCompanyName(String socialinPaymentCompanyName) {
		this.socialinPaymentCompanyName = socialinPaymentCompanyName;
	}
	
	public void setSocialinVerifyStatus(String socialinVerifyStatus) {
		this.socialinVerifyStatus = socialinVerifyStatus;
	}

	public void setSocialinWhetherContinuousSixMonth(String socialinWhetherContinuousSixMonth) {
		this.socialinWhetherContinuousSixMonth = socialinWhetherContinuousSixMonth;
	}

	public void setSocialinWhetherContinuousThreeMonth(
			String socialinWhetherContinuousThreeMonth) {
		this.socialinWhetherContinuousThreeMonth = socialinWhetherContinuousThreeMonth;
	}
}
