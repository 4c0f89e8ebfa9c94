/*
 * Serializable record of one message: integer ids and flags, plus string fields such as title,
 * content, picUrl and jumUrl, all starting empty.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class MessageListBean implements Serializable {
    public int id;
    public int msgId;
    public int userId;
    public int isTop;
    public int isPush;
    public int isPopups;
    public String createTime = "";
    public String sendTime = "";
    public String picUrl = "";
    public String content = "";
    public String title = "";
    public String msgLanmu = "";
    public String jumUrl = "";
    public String msgType = "";
}
