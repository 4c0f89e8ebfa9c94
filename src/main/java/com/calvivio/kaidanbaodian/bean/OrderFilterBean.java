/*
 * Keeps a single shared order-list filter, loaded lazily from shared preferences as JSON and
 * written back there. getInstance builds it on first call, either from the saved string or fresh,
 * and also creates the Gson that saveData uses, so saveData relies on getInstance having run
 * first. saveData copies the applied filter values out of a MyOrderFragment and stores the whole
 * object.
 */
package com.calvivio.kaidanbaodian.bean;

import com.google.gson.Gson;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.ui.fragment.MyOrderFragment;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderFilterBean
  implements Serializable
{
  private static Gson gson;
  private static OrderFilterBean instance;
  public ArrayList<String> customerQualification = new ArrayList<>();
  public ArrayList<String> followUp = new ArrayList<>();
  public String followState = "";
  public String lastFollowTime = "";
  public String maxLoanNum = "";
  public String minLoanNum = "";
  
  private OrderFilterBean() {}
  
  public static OrderFilterBean getInstance()
  {
    if (instance == null)
    {
      gson = new Gson();
      String str = SharedPrefsUtils.getString2(MyApplication.instance, "order_list_filter_save", "filter_bean");
      if (!str.equals(""))
      {
        try
        {
          // Gson builds the object through the private constructor, so any field missing from the
          // saved JSON keeps its default, such as an empty list.
          instance = (OrderFilterBean)gson.fromJson(str, OrderFilterBean.class);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          // Drop the unreadable saved filter and start over
          SharedPrefsUtils.putString(MyApplication.instance, "order_list_filter_save", "filter_bean", "");
          instance = new OrderFilterBean();
        }
      }
      else
      {
        instance = new OrderFilterBean();
      }
    }
    return instance;
  }
  
  public void saveData(MyOrderFragment fragment)
  {
    this.minLoanNum = fragment.appliedMinLoanNum;
    this.maxLoanNum = fragment.appliedMaxLoanNum;
    this.followState = fragment.appliedKeyword;
    // Assigns the fragment's lists themselves, not copies, so this bean and the fragment share
    // those two list objects.
    this.followUp = fragment.appliedSelectedList;
    this.customerQualification = fragment.appliedSelectedList2;
    this.lastFollowTime = fragment.appliedTypeText;
    // Gson skips static fields, so the stored JSON holds only the six instance fields.
    SharedPrefsUtils.putString(MyApplication.instance, "order_list_filter_save", "filter_bean", gson.toJson(this));
  }
}
