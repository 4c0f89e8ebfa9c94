/*
 * Serializable category header: id, sort order, name and URL, with strings defaulting to "".
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class UsualProblemHeaderBean implements Serializable{
	public int categoryId;
	public int sort;
	public String categoryName = "";
	public String categoryUrl = "";
	
}
