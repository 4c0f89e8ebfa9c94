/*
 * Keeps the user's profile in one shared object reached through getInstance. login copies a server
 * JSON object into the fields, saves the token, the phone and the whole object to shared
 * preferences, and rebuilds the device's push tags around the user's region. init, given a
 * Context, reads those preferences back into the same fields and rebuilds the tags again. clear
 * blanks the fields and the saved values and deletes every push tag. init or setmContext must run
 * first, because the stored Context is what clear and login pass to PushAgent; getJson returns a
 * text snapshot under field names, not the server keys that init parses.
 */
package com.calvivio.kaidanbaodian.bean;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.presenter2.OrderListPresenter;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.bean.CustomTabInfo;

import org.json.JSONObject;

/**
 * Profile values live in instance fields, but token, phone and mainCity are static, so every
 * UserData object shares them, including one installed through setInstance. Being static, they are
 * also not part of the Java serialization of an instance.
 */
public class UserData implements Serializable {

    /**
     * Created eagerly when the class loads, so getInstance returns null only if setInstance is
     * given null.
     */
    private static UserData instance = new UserData();

    public static UserData getInstance() {
        return instance;
    }

    /**
     * Replaces the shared object; the static token, phone and mainCity are not touched by the swap
     * and keep their current values.
     */
    public static void setInstance(UserData instance) {
        UserData.instance = instance;
    }

    /**
     * Turns the navigatorStatus array into a typed CustomTabInfo list; the TypeToken subclass
     * carries the generic element type that a plain class literal would lose.
     */
    public Gson gson = new Gson();


    /**
     * Sets mainCity in memory only; init reloads it from the City preference file under key
     * mainCity, which this setter does not write.
     */
    public static void setMainCity(String main_city) {
        mainCity = main_city;
    }

    public static String getMainCity() {
        return mainCity;
    }

    public static String mainCity = "";

    /**
     * Loaded by init from the UserData preference file and rewritten there by setToken, so the
     * value survives restarts.
     */
    public static String token = "";

    public static String phone = "";


    /**
     * Static, so it can be read without the instance; setToken is an instance method yet writes
     * this same class-wide field.
     */
    public static String getToken() {
        return token;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    /**
     * account and pwassord change only through their setters: init, login and clear leave them
     * alone, while getJson still writes both out.
     */
    public String account = "";

    public void setPwassord(String pwassord) {
        this.pwassord = pwassord;
    }

    public String getPwassord() {
        return pwassord;
    }

    public String pwassord = "";

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String name = "";

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Starts as "0"; login and init take the server's status text, and clear puts it back to "0".
     */
    public String status = "0";

    public void setRefuseCause(String refuseCause) {
        this.refuseCause = refuseCause;
    }

    public String getRefuseCause() {
        return refuseCause;
    }

    /**
     * Loaded by init and login, but clear does not reset it, so it keeps the last value until the
     * next load.
     */
    public String refuseCause = "";

    /**
     * Holds the value of the server key icon; no key named profile is read.
     */
    public String profile = "";

    //余额
    public String blance = "";

    //邀请码
    public String inviteCode = "";

    //抵用码
    public String couponNum = "0";

    //收益
    public String income = "0";

    /**
     * Writes the static field shared by all instances and saves the same value under
     * UserData/token, the entry init reads back.
     */
    public void setToken(String token) {
        this.token = token;
        SharedPrefsUtils.putString(MyApplication.instance, "UserData", "token", token);
    }

    public static String getPhone() {
        return phone;
    }

    /**
     * Same pattern as setToken: the static field plus the UserData/phone preference entry.
     */
    public void setPhone(String phone) {
        this.phone = phone;
        SharedPrefsUtils.putString(MyApplication.instance, "UserData", "phone", phone);
    }

    /**
     * Blanks the in-memory profile and the saved token, phone, city and login object, then asks
     * the push service for the device's tags and deletes each one. Unlike init and login it adds
     * no city tag afterwards. mContext must already be set by init or setmContext, since it is
     * what PushAgent.getInstance receives.
     */
    public void clear() {
        UserData.getInstance().setToken("");
        UserData.getInstance().setPhone("");

        // Some values here differ from the field initializers: afterwards blance, status and
        // ticketNum read "0", while income and couponNum are empty.
        msgReadStatus = 0;
        income = "";
        inviteCode = "";
        couponNum = "";
        blance = "0";
        status = "0";
        profile = "";
        integration = 0;
        name = "";
        company = "";
        userCity = "";
        wechat = "";
        identifyNum = "";
        companyPhone = "";
        mAggrementPath = "";
        mCompanyCardPath = "";
        mCompanyLogoPath = "";
        mYyzzPath = "";
        mComapnyCardName = "";
        mCompanyLogoName = "";
        mYyzzName = "";
        mAggrementName = "";
        qq = "";
        email = "";
        ticketNum = "0";
        isPush = 0;
        startTime = "";
        endTime = "";
        memberName = "";
        memberUrl = "";
        aotoStatus = 0;
        autoView = 0;
        danInfo = "";
        isBigCondition = 0;
        giftStatus = 0;
        // Empties the existing list in place rather than swapping in a new one, so a caller
        // holding the list from getNavigatorStatus sees it emptied.
        navigatorStatus.clear();
        isHaveTaoCan = 0;
        // notifiy_city/city holds the region that login saved.
        SharedPrefsUtils.putString(MyApplication.instance, "notifiy_city", "city", "");
        // Overwrites the login object that init parses, so a later init has no saved profile
        // fields to restore.
        SharedPrefsUtils.putString(MyApplication.instance, "UserData", "json", "");
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
            @Override
            public void onMessage(boolean isSuccess, List<String> result) {
                // A null tag list is treated as empty, so nothing is deleted.
                if (result == null) {
                    result = new ArrayList<String>();
                }
                for (int i = 0; i < result.size(); i++) {
                    final String finalTag = result.get(i);
                    mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
                        @Override
                        public void onMessage(boolean b, ITagManager.Result result) {
                            // The message is logged whatever the callback reports; the flag b is
                            // not checked.
                            Log.i("友盟Tag", "删除之前的Tag成功: " + finalTag);
                        }
                    }, finalTag);

                }

            }
        });
    }


    public int getMsgReadStatus() {
        return msgReadStatus;
    }

    public void setMsgReadStatus(int msgReadStatus) {
        this.msgReadStatus = msgReadStatus;
    }

    public int getIntegration() {
        return integration;
    }

    public void setIntegration(int integration) {
        this.integration = integration;
    }

    /**
     * Set by init or setmContext and passed to PushAgent.getInstance in clear, init and login.
     */
    private Context mContext;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Restores state at startup. token, phone and mainCity come from their own preference entries,
     * and the rest comes from the object that login saved under UserData/json. Preferences are
     * read through MyApplication.instance; the given context is kept only for the push agent.
     * After loading, the push tags are reset to the loaded region.
     */
    public void init(Context context) {
        mContext = context;
        token = SharedPrefsUtils.getString2(MyApplication.instance, "UserData", "token");
        phone = SharedPrefsUtils.getString2(MyApplication.instance, "UserData", "phone");
        mainCity = SharedPrefsUtils.getString2(MyApplication.instance, "City", "mainCity");
        String json = SharedPrefsUtils.getString2(MyApplication.instance, "UserData", "json");
        // Any exception in this block goes to the catch, such as saved text that is not JSON or a
        // saved object with no navigatorStatus array. Fields assigned before the failing step keep
        // their new values, and the later steps, including the tag refresh, do not run.
        try {
            JSONObject data = new JSONObject(json);


            // Several server keys differ from the field names: balance fills blance, region fills
            // userCity, identityNo fills identifyNum, and identityImage, businessCardImage,
            // companyImage and companyBusinessImage fill the four path fields. optString gives an
            // empty string and optInt gives 0 when a key is missing.
            msgReadStatus = data.optInt("msgReadStatus");
            income = data.optString("income");
            status = data.optString("status");
            profile = data.optString("icon");
            integration = data.optInt("integration");
            blance = data.optString("balance");
            refuseCause = data.optString("refuseCause");
            inviteCode = data.optString("inviteCode");
            couponNum = data.optString("couponNum");
            name = data.optString("name");
            userCity = data.optString("region");
            company = data.optString("company");
            wechat = data.optString("wechat");
            ticketNum = data.optString("ticketNum");
            identifyNum = data.optString("identityNo");
            mAggrementPath = data.optString("identityImage");
            mCompanyCardPath = data.optString("businessCardImage");
            mCompanyLogoPath = data.optString("companyImage");
            mYyzzPath = data.optString("companyBusinessImage");
            companyPhone = data.optString("companyPhone");
            qq = data.optString("customer_service_qq");
            email = data.optString("business_cooperation_mail");
            memberName = data.optString("memberName");
            memberUrl = data.optString("memberUrl");
            aotoStatus = data.optInt("aotoStatus");
            autoView = data.optInt("autoView");
            danInfo = data.optString("danInfo");
            isBigCondition = data.optInt("isBigCondition");
            isHaveTaoCan = data.optInt("isHaveTaoCan");
            giftStatus = data.optInt("giftStatus");

            // optJSONArray returns null when the key is absent, and calling toString on that
            // throws. A null result from Gson leaves the previous list in place.
            ArrayList<CustomTabInfo> mNavigatorStatus = gson.fromJson(data.optJSONArray("navigatorStatus").toString(), new TypeToken<ArrayList<CustomTabInfo>>() {
            }.getType());
            if (mNavigatorStatus != null) {
                navigatorStatus = mNavigatorStatus;
            }


            // amaldarSet is a nested object; when it is absent, isPush, startTime and endTime keep
            // their previous values.
            JSONObject amaldarSet = data.optJSONObject("amaldarSet");
            if (amaldarSet != null) {
                isPush = amaldarSet.optInt("isPush");
                startTime = amaldarSet.optString("startTime");
                endTime = amaldarSet.optString("endTime");
            }


            // Keeps the part after ".com/" through the end of ".png". With ".com" at index 10 and
            // ".png" at index 30, this is substring(15, 34). A path without ".png" is skipped and
            // keeps its previous name.
            if (!StringUtils.isEmpty(mCompanyCardPath) && mCompanyCardPath.contains(".png"))
                mComapnyCardName = mCompanyCardPath.substring(mCompanyCardPath.indexOf(".com") + 5, mCompanyCardPath.indexOf(".png") + 4);
            // When ".com" is absent its indexOf is -1, so -1 + 5 makes the name start at index 4
            // of the path.
            if (!StringUtils.isEmpty(mAggrementPath) && mAggrementPath.contains(".png"))
                mAggrementName = mAggrementPath.substring(mAggrementPath.indexOf(".com") + 5, mAggrementPath.indexOf(".png") + 4);
            if (!StringUtils.isEmpty(mCompanyLogoPath) && mCompanyLogoPath.contains(".png"))
                mCompanyLogoName = mCompanyLogoPath.substring(mCompanyLogoPath.indexOf(".com") + 5, mCompanyLogoPath.indexOf(".png") + 4);
            if (!StringUtils.isEmpty(mYyzzPath) && mYyzzPath.contains(".png"))
                mYyzzName = mYyzzPath.substring(mYyzzPath.indexOf(".com") + 5, mYyzzPath.indexOf(".png") + 4);


            // Replaces the device's push tags with the user's city. Every existing tag is deleted,
            // and the callback for the last index adds userCity. The add waits only on that one
            // callback, not on the other deletions. With no existing tags the city tag is added
            // directly.
            PushAgent mPushAgent = PushAgent.getInstance(mContext);
            mPushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
                @Override
                public void onMessage(boolean isSuccess, List<String> result) {
                    if (result == null) {
                        result = new ArrayList<String>();
                    }
                    for (int i = 0; i < result.size(); i++) {
                        final String finalTag = result.get(i);
                        final int finalI = i;
                        final List finalResult = result;
                        mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
                            @Override
                            public void onMessage(boolean b, ITagManager.Result result) {
                                Log.i("友盟Tag", "删除之前的Tag成功: " + finalTag);

                                if (finalI == finalResult.size() - 1) {
                                    addCityTag(mPushAgent);

                                }
                            }
                        }, finalTag);
                    }
                    if (result.isEmpty()) {
                        addCityTag(mPushAgent);
                    }

                }
            });

        } catch (Exception e) {
            // The exception is only printed; init itself returns normally with whatever was
            // assigned so far.
            e.printStackTrace();
        }


    }

    /**
     * Applies a server login object. It saves the phone from mobileNo and the token, copies the
     * same keys init reads and extracts the image names. It then saves the whole object plus its
     * region so init can restore them on the next start. There is no catch here, so data must hold
     * a navigatorStatus array; otherwise the call throws to the caller after the earlier fields
     * are already set.
     */
    public void login(JSONObject data) {

        // These two go through the setters, so each is saved to preferences at once; the other
        // fields are saved only as part of the whole object further down.
        setPhone(data.optString("mobileNo"));
        setToken(data.optString("token"));
        msgReadStatus = data.optInt("msgReadStatus");
        income = data.optString("income");
        status = data.optString("status");
        profile = data.optString("icon");
        integration = data.optInt("integration");
        blance = data.optString("balance");
        refuseCause = data.optString("refuseCause");
        inviteCode = data.optString("inviteCode");
        couponNum = data.optString("couponNum");
        name = data.optString("name");
        userCity = data.optString("region");
        company = data.optString("company");
        wechat = data.optString("wechat");
        ticketNum = data.optString("ticketNum");
        identifyNum = data.optString("identityNo");
        mAggrementPath = data.optString("identityImage");
        mCompanyCardPath = data.optString("businessCardImage");
        mCompanyLogoPath = data.optString("companyImage");
        mYyzzPath = data.optString("companyBusinessImage");
        companyPhone = data.optString("companyPhone");
        qq = data.optString("customer_service_qq");
        email = data.optString("business_cooperation_mail");
        memberName = data.optString("memberName");
        memberUrl = data.optString("memberUrl");
        aotoStatus = data.optInt("aotoStatus");
        giftStatus = data.optInt("giftStatus");
        ArrayList<CustomTabInfo> mNavigatorStatus = gson.fromJson(data.optJSONArray("navigatorStatus").toString(), new TypeToken<ArrayList<CustomTabInfo>>() {
        }.getType());
        if (mNavigatorStatus != null) {
            navigatorStatus = mNavigatorStatus;
        }
        autoView = data.optInt("autoView");
        danInfo = data.optString("danInfo");
        isBigCondition = data.optInt("isBigCondition");
        isHaveTaoCan = data.optInt("isHaveTaoCan");


        // As in init, a missing amaldarSet leaves the three push settings unchanged.
        JSONObject amaldarSet = data.optJSONObject("amaldarSet");
        if (amaldarSet != null) {
            isPush = amaldarSet.optInt("isPush");
            startTime = amaldarSet.optString("startTime");
            endTime = amaldarSet.optString("endTime");
        }


        // Same name extraction as in init, applied to the new paths.
        if (!StringUtils.isEmpty(mCompanyCardPath) && mCompanyCardPath.contains(".png"))
            mComapnyCardName = mCompanyCardPath.substring(mCompanyCardPath.indexOf(".com") + 5, mCompanyCardPath.indexOf(".png") + 4);
        if (!StringUtils.isEmpty(mAggrementPath) && mAggrementPath.contains(".png"))
            mAggrementName = mAggrementPath.substring(mAggrementPath.indexOf(".com") + 5, mAggrementPath.indexOf(".png") + 4);
        if (!StringUtils.isEmpty(mCompanyLogoPath) && mCompanyLogoPath.contains(".png"))
            mCompanyLogoName = mCompanyLogoPath.substring(mCompanyLogoPath.indexOf(".com") + 5, mCompanyLogoPath.indexOf(".png") + 4);
        if (!StringUtils.isEmpty(mYyzzPath) && mYyzzPath.contains(".png"))
            mYyzzName = mYyzzPath.substring(mYyzzPath.indexOf(".com") + 5, mYyzzPath.indexOf(".png") + 4);

        // The region is stored on its own under notifiy_city/city, as well as inside the saved
        // object.
        SharedPrefsUtils.putString(MyApplication.instance, "notifiy_city", "city", data.optString("region"));
        // data.toString() keeps the server's keys, which is what init parses; getJson's output
        // uses different names and is not what is written here.
        SharedPrefsUtils.putString(MyApplication.instance, "UserData", "json", data.toString());
        // Refreshes the order tab only when the main activity and its third fragment exist. The
        // cast requires that fragment's helper to be an OrderListPresenter.
        if (MainActivity.instance != null && MainActivity.instance.thirdFragment != null) {
            ((OrderListPresenter) MainActivity.instance.thirdFragment.helper).updateOrderTypeVisibility();
        }

        // Runs after userCity has been set above, so the city tag added after the deletions
        // carries the new region.
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
            @Override
            public void onMessage(boolean isSuccess, List<String> result) {
                if (result == null) {
                    result = new ArrayList<String>();
                }
                for (int i = 0; i < result.size(); i++) {
                    final String finalTag = result.get(i);
                    final int finalI = i;
                    final List finalResult = result;
                    mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
                        @Override
                        public void onMessage(boolean b, ITagManager.Result result) {
                            Log.i("友盟Tag", "删除之前的Tag成功: " + finalTag);
                            if (finalI == finalResult.size() - 1) {
                                addCityTag(mPushAgent);
                            }
                        }
                    }, finalTag);
                }
                if (result.isEmpty()) {
                    addCityTag(mPushAgent);
                }

            }
        });

    }


    private int msgReadStatus = 0;
    private int integration = 0;
    /**
     * confirmStatus and the two identity card URLs are never filled by init or login; only their
     * setters change them, and clear leaves them as they are.
     */
    private int confirmStatus;

    private String identifyCardTopUrl;
    private String identifyCardBtmUrl;

    /**
     * userCity is the value addCityTag sends as the push tag.
     */
    private String userCity = "";
    private String company = "";
    private String wechat = "";

    private String identifyNum = "";
    private String companyPhone = "";

    /**
     * The four name fields are derived from the matching path fields by init and login, and each
     * keeps its old name whenever the new path lacks .png.
     */
    private String mComapnyCardName = "";
    private String mCompanyLogoName = "";
    private String mYyzzName = "";
    private String mAggrementName = "";
    private String mCompanyCardPath = "";
    private String mCompanyLogoPath = "";
    private String mYyzzPath = "";
    private String mAggrementPath = "";

    private String qq = "";
    private String email = "";


    private String ticketNum = "0";


    /**
     * isPush, startTime and endTime come from the nested amaldarSet object, not from the top level
     * of the server data.
     */
    private int isPush = 0;
    private String startTime = "";
    private String endTime = "";

    private String memberName = "";
    private String memberUrl = "";
    private int aotoStatus = 0;
    private int autoView = 0;
    private String danInfo = "";
    private int isBigCondition = 0;
    private int giftStatus = 0;
    private int isHaveTaoCan = 0;

    /**
     * Starts empty. init and login replace the reference with a newly parsed list, while clear
     * empties it in place.
     */
    private ArrayList<CustomTabInfo> navigatorStatus = new ArrayList<CustomTabInfo>();

    /**
     * Returns the live list, so a caller's changes to it are changes to this profile.
     */
    public ArrayList<CustomTabInfo> getNavigatorStatus() {
        return navigatorStatus;
    }

    public void setNavigatorStatus(ArrayList<CustomTabInfo> navigatorStatus) {
        this.navigatorStatus = navigatorStatus;
    }

    public String getDanInfo() {
        return danInfo;
    }

    public void setDanInfo(String danInfo) {
        this.danInfo = danInfo;
    }

    public int getGiftStatus() {
        return giftStatus;
    }

    public int getIsBigCondition() {
        return isBigCondition;
    }

    public void setIsBigCondition(int isBigCondition) {
        this.isBigCondition = isBigCondition;
    }

    public int getAutoView() {
        return autoView;
    }

    public void setAutoView(int autoView) {
        this.autoView = autoView;
    }

    public int getAotoStatus() {
        return aotoStatus;
    }

    public void setAotoStatus(int aotoStatus) {
        this.aotoStatus = aotoStatus;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberUrl() {
        return memberUrl;
    }

    public void setMemberUrl(String memberUrl) {
        this.memberUrl = memberUrl;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getmAggrementName() {
        return mAggrementName;
    }

    public void setmAggrementName(String mAggrementName) {
        this.mAggrementName = mAggrementName;
    }

    /**
     * The name fields are normally derived from the paths; setting one here does not change the
     * matching path.
     */
    public String getmComapnyCardName() {
        return mComapnyCardName;
    }

    public void setmComapnyCardName(String mComapnyCardName) {
        this.mComapnyCardName = mComapnyCardName;
    }

    public String getmCompanyLogoName() {
        return mCompanyLogoName;
    }

    public void setmCompanyLogoName(String mCompanyLogoName) {
        this.mCompanyLogoName = mCompanyLogoName;
    }

    public String getmYyzzName() {
        return mYyzzName;
    }

    public void setmYyzzName(String mYyzzName) {
        this.mYyzzName = mYyzzName;
    }

    public String getmAggrementPath() {
        return mAggrementPath;
    }

    public void setmAggrementPath(String mAggrementPath) {
        this.mAggrementPath = mAggrementPath;
    }

    public String getmCompanyCardPath() {
        return mCompanyCardPath;
    }

    public void setmCompanyCardPath(String mCompanyCardPath) {
        this.mCompanyCardPath = mCompanyCardPath;
    }

    public String getmCompanyLogoPath() {
        return mCompanyLogoPath;
    }

    public void setmCompanyLogoPath(String mCompanyLogoPath) {
        this.mCompanyLogoPath = mCompanyLogoPath;
    }

    public String getmYyzzPath() {
        return mYyzzPath;
    }

    public void setmYyzzPath(String mYyzzPath) {
        this.mYyzzPath = mYyzzPath;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getIdentifyNum() {
        return identifyNum;
    }

    public void setIdentifyNum(String identifyNum) {
        this.identifyNum = identifyNum;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    /**
     * Null until set, since the field has no initializer.
     */
    public String getIdentifyCardTopUrl() {
        return identifyCardTopUrl;
    }

    public void setIdentifyCardTopUrl(String identifyCardTopUrl) {
        this.identifyCardTopUrl = identifyCardTopUrl;
    }

    public String getIdentifyCardBtmUrl() {
        return identifyCardBtmUrl;
    }

    public void setIdentifyCardBtmUrl(String identifyCardBtmUrl) {
        this.identifyCardBtmUrl = identifyCardBtmUrl;
    }

    public int getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(int confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public int getIsHaveTaoCan() {
        return isHaveTaoCan;
    }

    public void setIsHaveTaoCan(int isHaveTaoCan) {
        this.isHaveTaoCan = isHaveTaoCan;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public void setBlance(String blance) {
        this.blance = blance;
    }

    public String getBlance() {
        return blance;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getProfile() {
        return profile;
    }

    /**
     * Adds the user's city as the device's push tag. userCity is read when the add runs, not when
     * a tag refresh starts.
     */
    public static void addCityTag(PushAgent pushAgent) {
        pushAgent.getTagManager().addTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                // Logs whatever isSuccess says, and reads userCity again at the time it logs.
                Log.i("友盟Tag", "添加新标签成功: " + UserData.getInstance().getUserCity());
            }
        }, UserData.getInstance().getUserCity());
    }

    /**
     * Builds a JSON-like text by hand, one "key" : value entry per field, joined by commas.
     * msgReadStatus, isPush, integration, aotoStatus and autoView are written as bare numbers,
     * while isBigCondition, isHaveTaoCan and confirmStatus are written inside quotes. Example:
     * with mainCity "A" and isBigCondition 1, the text starts {"mainCity" : "A" ,"isBigCondition"
     * : "1" ,.
     */
    public String getJson() {
        String json = "\"mainCity\" : \"" + mainCity + "\" ,";
        json += "\"isBigCondition\" : \"" + isBigCondition + "\" ,";
        json += "\"isHaveTaoCan\" : \"" + isHaveTaoCan + "\" ,";
        json += "\"token\" : \"" + token + "\" ,";
        json += "\"phone\" : \"" + phone + "\" ,";
        json += "\"msgReadStatus\" : " + msgReadStatus + " ,";
        json += "\"account\" : \"" + account + "\" ,";
        json += "\"pwassord\" : \"" + pwassord + "\" ,";
        json += "\"name\" : \"" + name + "\" ,";
        json += "\"status\" : \"" + status + "\" ,";
        json += "\"refuseCause\" : \"" + refuseCause + "\" ,";
        json += "\"profile\" : \"" + profile + "\" ,";
        json += "\"blance\" : \"" + blance + "\" ,";
        json += "\"inviteCode\" : \"" + inviteCode + "\" ,";
        json += "\"couponNum\" : \"" + couponNum + "\" ,";
        json += "\"income\" : \"" + income + "\" ,";
        json += "\"userCity\" : \"" + userCity + "\" ,";
        json += "\"company\" : \"" + company + "\" ,";
        json += "\"wechat\" : \"" + wechat + "\" ,";
        json += "\"identifyNum\" : \"" + identifyNum + "\" ,";
        json += "\"companyPhone\" : \"" + companyPhone + "\" ,";
        json += "\"mComapnyCardName\" : \"" + mComapnyCardName + "\" ,";
        json += "\"mCompanyLogoName\" : \"" + mCompanyLogoName + "\" ,";
        json += "\"mYyzzName\" : \"" + mYyzzName + "\" ,";
        json += "\"mAggrementName\" : \"" + mAggrementName + "\" ,";
        json += "\"mCompanyCardPath\" : \"" + mCompanyCardPath + "\" ,";
        json += "\"mCompanyLogoPath\" : \"" + mCompanyLogoPath + "\" ,";
        json += "\"mYyzzPath\" : \"" + mYyzzPath + "\" ,";
        json += "\"mAggrementPath\" : \"" + mAggrementPath + "\" ,";
        json += "\"qq\" : \"" + qq + "\" ,";
        json += "\"email\" : \"" + email + "\" ,";
        json += "\"ticketNum\" : \"" + ticketNum + "\" ,";
        json += "\"isPush\" : " + isPush + " ,";
        json += "\"startTime\" : \"" + startTime + "\" ,";
        json += "\"endTime\" : \"" + endTime + "\" ,";
        json += "\"memberName\" : \"" + memberName + "\" ,";
        json += "\"memberUrl\" : \"" + memberUrl + "\" ,";
        json += "\"integration\" : " + integration + " ,";
        json += "\"aotoStatus\" : " + aotoStatus + " ,";
        json += "\"autoView\" : " + autoView + " ,";
        json += "\"danInfo\" : \"" + danInfo + "\" ,";
        // A null URL is written as the word null between quotes, because string concatenation
        // turns null into that word.
        json += "\"identifyCardTopUrl\" : \"" + identifyCardTopUrl + "\" ,";
        json += "\"identifyCardBtmUrl\" : \"" + identifyCardBtmUrl + "\" ,";
        // The last entry has no trailing comma, so wrapping the text in braces gives a closed
        // object.
        json += "\"confirmStatus\" : \"" + confirmStatus + "\"";


        json = "{" + json;
        json = json + "}";
        return json;
    }

}
