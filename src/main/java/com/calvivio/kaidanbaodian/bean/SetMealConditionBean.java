package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

/**
 * One saved filter condition. loanAmount bounds are in yuan and divided by 10000 when loaded into
 * the filter page.
 */
public class SetMealConditionBean implements Serializable{
	public int id;//记录编码
	public String orderCity = "";//下单城市
	public int loanAmountPre;//贷款金额下限
	public int loanAmountAft;//贷款金额上限
	public int loanPeriodPre;//贷款期限下限
	public int loanPeriodAft;//贷款期限上限
	public int agePre;//年龄下限
	public int ageAft;//年龄上限
	public int monthIncomePre;//月收入下限
	public int monthIncomeAft;//月收入上限
	public String daiFangshi = "";
	public String wagePayment = "";//代发方式
	public String orderType = "";//贷款产品
	public int creditRecord;//征信记录
	public int weilidai;//微粒贷
	public int estate;//房产
	public int carAssets;//车产
	public int insuranceValuation;//保险
	public int nssf;//社保
	public int cpf;//公积金
	public int type;
}
