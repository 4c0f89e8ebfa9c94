/*
 * Holds a generic callback result: an integer code, a balance string that starts empty, an untyped
 * data payload and a remindId; toString leaves out remindId.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class BaseCallBackBean implements Serializable{
    public int code;
    public String balance = "";
    public Object data;

    public int remindId=0;

    public BaseCallBackBean(){

    }
    @Override
    public String toString() {
        return "BaseCallBackBean{" +
                "code=" + code +
                ", balance='" + balance + '\'' +
                ", data=" + data +
                '}';
    }
}
