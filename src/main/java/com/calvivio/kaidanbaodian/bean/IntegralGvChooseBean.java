/*
 * Serializable record of four integer values plus an isCanExchange flag that starts false.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class IntegralGvChooseBean implements Serializable {
    public int id;
    public int subIntegral;
    public int rewardBalance;
    public int exchangePer;
    public boolean isCanExchange = false;
}
