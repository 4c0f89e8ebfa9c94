package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

/**
 * 类名　：RewarIntegralBean
 * 功能　：奖励积分信息
 */
public class RewarIntegralBean implements Serializable{

    /**
     * timeDay : -1
     * rewardReason :
     * reward : 0
     * hunaPer :
     * rewardFafang :
     * id : -1
     * type :
     */

    public int timeDay = -1;//事件
    public String rewardReason = "";//事件类型
    public int reward;//所得积分
    public String hunaPer = "";//奖励比率
    public String rewardFafang = ""; //发放状态
    /**
     * Starts at -1, as does timeDay, while reward starts at 0.
     */
    public int id = -1;//主键id
    public String type = ""; //奖励类型
}
