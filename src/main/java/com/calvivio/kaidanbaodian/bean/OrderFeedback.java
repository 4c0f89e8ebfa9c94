/*
 * Holds four public String fields, all starting empty, with no methods or checks.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class OrderFeedback
  implements Serializable
{
  public String customerQualification = "";
  public String followUp = "";
  public String lastFollowTime = "";
  public String loanAccount = "";
}
