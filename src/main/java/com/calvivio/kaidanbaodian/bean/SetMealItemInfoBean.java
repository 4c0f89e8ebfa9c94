package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

/**
 * One package entry. The string fields start as "" rather than null.
 */
public class SetMealItemInfoBean implements Serializable{
	public int id;//记录编码
	public String name = "";//套餐名称
	public int price;//套餐金额
	public String validatPeriod = "";//有效时间
	public String createDate = "";//创建时间
	public String info = "";//详情
}
