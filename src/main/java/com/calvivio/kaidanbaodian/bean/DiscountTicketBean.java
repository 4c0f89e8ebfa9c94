/*
 * Holds one ticket record, built empty or from a JSONObject whose keys match the field names. The
 * JSON constructor fills only thirteen fields; isCanUse, isReadMeOpen, scaleHeight, ticketType,
 * isSelected and itemTitleStr keep their defaults.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class DiscountTicketBean implements Serializable {
    public String summary = "";
    public String dateTime = "";
    public String expireTime = "";
    public int num = 0;
    public String icon = "";
    public int threshold = 0;
    public int used = 0;
    public byte type = 0;
    public int userId = 0;
    public int isLate = 0;
    public String name = "";
    public int id = 0;
    public int tempId = 0;
    public int isCanUse = 1;
    public boolean isReadMeOpen = false;
    public int scaleHeight = 0;
    public int ticketType = 0;
    public boolean isSelected = false;
    public String itemTitleStr = "";

    public DiscountTicketBean() {
    }

    public DiscountTicketBean(JSONObject jsonObject) {
        // A null object leaves every field at its default.
        if (null != jsonObject) {
            // For a missing key, optString returns an empty string and optInt returns 0, and these
            // replace the defaults above.
            summary = jsonObject.optString("summary");
            dateTime = jsonObject.optString("dateTime");
            expireTime = jsonObject.optString("expireTime");
            num = jsonObject.optInt("num");
            icon = jsonObject.optString("icon");
            threshold = jsonObject.optInt("threshold");
            used = jsonObject.optInt("used");
            // The cast keeps only the low 8 bits, so 300 becomes 44.
            type = (byte) jsonObject.optInt("type");
            userId = jsonObject.optInt("userId");
            isLate = jsonObject.optInt("isLate");
            name = jsonObject.optString("name");
            id = jsonObject.optInt("id");
            tempId = jsonObject.optInt("tempId");
        }
    }
}
