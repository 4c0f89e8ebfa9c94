package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

/**
 * One purchase record of a package. status is stored as a raw int.
 */
public class SetMealBuyHistoryListBean implements Serializable {
	public int id;//购买记录编码
	public int userId;//用户ID
	public int taocanId;//套餐ID
	public String taocanName;//套餐名称
	public int jiasuGold;//加速币
	public int price;//购买金额
	public String createTime;//创建时间
	public String startTime;//开始时间
	public String endTime;//结束时间
	public int status;//状态
}
