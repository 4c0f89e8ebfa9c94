/*
 * Serializable record of a city name with its id and sort value.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class HotCityBean implements Serializable {
    public String city = "";
    public int id;
    public int sort;
}
