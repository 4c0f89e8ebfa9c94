package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 提醒时间选择器的三级数据：yearList 每天一项（第一项显示为“今天”），hourList.get(i) 为第 i 天可选的小时，
 * minuteList.get(i).get(j) 为第 i 天第 j 个小时可选的分钟
 */
public class PushDateSortBean implements Serializable {

    // 第一天的真实日期，如 "2024年 05月01日"
    public String firstYear = "";

    public List<String> yearList;

    public List<List<String>> hourList;

    public List<List<List<String>>> minuteList;
}
