package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

/**
 * 类名　：RewardIntegralListBean
 * 功能　：奖励积分列表
 */
public class RewardIntegralListBean implements Serializable{

    /**
     * client :
      * rewardIntegral : 10  //奖励积分
     * rewardTime :
     * createTime :
     * mobile :
     * name :
     * totalIntegral : 0
     * rewardBalance : 10
     * id : 9
     * userId : 1775
     * type :
     */

    public String client ="";
    /**
     * The int fields have no initializer and default to 0, while the String fields start as empty
     * strings rather than null.
     */
    public int rewardIntegral;
    public String rewardTime ="";
    public String createTime ="";
    public String mobile ="";
    public String name ="";
    public int totalIntegral;
    public int rewardBalance;
    public int id;
    public int userId;
    public String type ="";


}
