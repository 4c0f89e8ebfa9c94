/*
 * Serializable record pairing a requestType string with a selection flag and a position index.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class MoneyListSelectBean implements Serializable {
    public String requestType = "";
    public boolean isSelect;
    public int positionIndex;
}
