/*
 * Serializable problem entry with display state: imgHeight and textContentHeight start at -1,
 * imgWidth at 0, isItemOpen false; strings default to "".
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class UsualProblemListBean implements Serializable{
	public int isHot;//是否热门问题 
	public String content = "";//内容 
	public String categoryName = "";
	public int categoryId;
	public String title = "";
	public int problemSort;//问题排序号

	public String headUrl = "";
	public int problemId;
	public String picUrl = "";
	public String dateTime= "";
	
	public int imgHeight = -1;
	public int imgWidth = 0;
	public int textContentHeight = -1;
	public boolean isItemOpen = false;
	}
