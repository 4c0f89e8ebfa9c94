/*
 * Drives the personal-centre screen. It binds the profile, membership, verification status,
 * points, balance and coupon views, and redraws them from the UserData singleton rather than from
 * any response payload. loadData asks the MessagePresenter model for user info and pop-up
 * messages, while onResume redraws from cached UserData, so the screen shows stored values before
 * and between fetches. Clicks are gated on a login token and route to other activities. The
 * storage-dependent entry is deferred to the runtime-permission callback. A public static instance
 * field holds the live fragment; it is set on resume and cleared when the view is destroyed.
 */
package com.calvivio.kaidanbaodian.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.m7.imkfsdk.KfStartHelper;
import com.calvivio.kaidanbaodian.AppInfo;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.presenter.MessagePresenter;
import com.calvivio.kaidanbaodian.presenter2.UserInfoPresenter;
import com.calvivio.kaidanbaodian.bean.MessageListBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.ConcernActivity;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.ui.activity.IntegralActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.MessagesActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyDiscountTicketActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyNewLoginActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyWalletActivity;
import com.calvivio.kaidanbaodian.ui.activity.OnLineServiceActivity;
import com.calvivio.kaidanbaodian.ui.activity.RechargeDllActivity;
import com.calvivio.kaidanbaodian.ui.activity.SettingActivity;
import com.calvivio.kaidanbaodian.ui.activity.SplashActivity;
import com.calvivio.kaidanbaodian.ui.activity.WebViewActivity;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.StringUtils;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 特别说明:
 * 个人中心
 */

public class PersonCenterFragment extends BaseFragment<MessagePresenter, UserInfoPresenter> implements View.OnClickListener {

    /**
     * Badge for unread system notices; onData shows it only when UserData's message read status
     * equals 1 and hides it for any other value.
     */
    public View sysNumView;

    public TextView integralText;
    public TextView balanceText;
    public TextView couponNumText;
    public TextView statusText;
    public TextView usernameText;
    public TextView memberTypeText;

    public ImageView headerImage;
    public ImageView memberTypeImage;

    /**
     * Starts true, and loadData always clears it at its end, whether or not either request was
     * sent.
     */
    public boolean needsRefresh = true;


    /**
     * Points at the first fragment to reach onResume while the field is null; onResume never
     * overwrites a non-null value, and onDestroyView resets it so a later fragment can take its
     * place.
     */
    public static PersonCenterFragment instance;
    // 待跳转的公告消息, 在权限回调中执行跳转
    public MessageListBean pendingMessage;


    @Override
    public int getLayoutId() {
        return R.layout.fg_personcenter;
    }

    /**
     * The model is the MessagePresenter built by createUserPresenter; loadData sends both of its
     * requests through it and onData uses it to mask the phone number.
     */
    @Override
    protected MessagePresenter createModel() {
        return createUserPresenter();
    }

    /**
     * The helper is the UserInfoPresenter; this fragment uses it for the pop-up dialog check in
     * loadData and for the condition dialog after recharge.
     */
    @Override
    protected UserInfoPresenter createHelper() {
        return createSelectPresenter();
    }

    @Override
    protected void initView() {
        // Every view field is looked up from contentView here, so this must run before onData,
        // which writes to all of them.
        sysNumView = contentView.findViewById(R.id.tv_sys_num);

        integralText = (TextView) contentView.findViewById(R.id.tv_integral);
        balanceText = (TextView) contentView.findViewById(R.id.tv_profile);
        couponNumText = (TextView) contentView.findViewById(R.id.tv_discount_ticket_num);

        usernameText = (TextView) contentView.findViewById(R.id.tv_username);
        memberTypeText = (TextView) contentView.findViewById(R.id.tv_member_type);
        statusText = (TextView) contentView.findViewById(R.id.tv_status);

        headerImage = (ImageView) contentView.findViewById(R.id.img_header);
        memberTypeImage = (ImageView) contentView.findViewById(R.id.iv_person_title_member_type);
    }


    @Override
    protected void initData() {

        // Only views registered here reach onClick; ll_top is registered but matches no case, so
        // it falls to the default branch once logged in.
        contentView.findViewById(R.id.ll_identify).setOnClickListener(this);
        contentView.findViewById(R.id.ll_integral).setOnClickListener(this);
        contentView.findViewById(R.id.ll_mymoney).setOnClickListener(this);
        contentView.findViewById(R.id.ll_discount_ticket).setOnClickListener(this);
        contentView.findViewById(R.id.ll_recharge).setOnClickListener(this);
        contentView.findViewById(R.id.ll_setting).setOnClickListener(this);
        contentView.findViewById(R.id.rl_sys_notice).setOnClickListener(this);
        contentView.findViewById(R.id.ll_top).setOnClickListener(this);
        contentView.findViewById(R.id.ll_get_wx).setOnClickListener(this);
        contentView.findViewById(R.id.ll_online_service).setOnClickListener(this);
    }

    //刷新界面返回数据
    @Override
    public void onData(JSONObject content) {

        // The JSONObject argument is never read; every value comes from the UserData singleton,
        // which is why onResume can pass an empty object.
        UserData userData = UserData.getInstance();

        // An empty phone means no logged-in user, so the login/register prompt is shown instead of
        // the masked number.
        usernameText.setText(UserData.getPhone().equals("") ? "登录/注册" : model.maskPhone());

        Glide.with(getContext())
                .load(userData.getProfile())
                .placeholder(R.mipmap.img_default_head)
                .centerCrop()
                .into(headerImage);

        memberTypeText.setText(userData.getMemberName());
        Glide.with(getContext())
                .load(userData.getMemberUrl())
                .placeholder(R.drawable.image_load_transparent)
                .centerCrop()
                .into(memberTypeImage);

        // Status 0 maps to unverified, 1 to under review, 2 to verified and 3 to failed; any other
        // value, e.g. 4 or -1, shows frozen, and every branch uses the same theme colour.
        int status = NumberUtils.parseLeadingInt(UserData.getInstance().getStatus());
        if (status == 0) {
            statusText.setText("未认证");
            statusText.setTextColor(getResources().getColor(R.color.theme_color));
        } else if ( 1 == status) {
            statusText.setText("认证审核中");
            statusText.setTextColor(getResources().getColor(R.color.theme_color));
        } else if ( 2 == status) {
            statusText.setText("已认证");
            statusText.setTextColor(getResources().getColor(R.color.theme_color));
        } else if ( 3 == status) {
            statusText.setText("认证失败");
            statusText.setTextColor(getResources().getColor(R.color.theme_color));
        } else {
            statusText.setText("已冻结");
            statusText.setTextColor(getResources().getColor(R.color.theme_color));
        }


        // Without a token, points, balance and coupon show placeholders.
        if (!UserData.getToken().equals("")) {

            integralText.setText(UserData.getInstance().getIntegration() + "");

            String blance = UserData.getInstance().getBlance();
            int balanceNum = NumberUtils.parseLeadingInt(blance);
            // An empty balance string shows 0 directly; any other string is shown as the integer
            // NumberUtils.parseLeadingInt returns for it, not as the raw text.
            balanceText.setText(blance.equals("") ? "0" : (balanceNum + ""));

            int couponNum = NumberUtils.parseLeadingInt(UserData.getInstance().getCouponNum());
            // The coupon count is likewise shown as its parsed integer, with zero written out as
            // 0.
            couponNumText.setText(couponNum==0?"0":(couponNum+""));
        } else {
            integralText.setText("----");
            balanceText.setText("----");
            couponNumText.setText("----");
        }
        if (userData.getMsgReadStatus() == 1) {
            sysNumView.setVisibility(View.VISIBLE);
        } else {
            sysNumView.setVisibility(View.GONE);
        }
    }


    //刷新数据请求
    @Override
    public void loadData() {

        // One empty map serves as the body of both requests below.
        HashMap<String, Object> map = new HashMap<>();
        //更新数据
        if (!UserData.token.equals("") && !SplashActivity.isReady) {
            model.startRequest(map, "amaldar/getInfo");
        } else {
            // Runs when the token is empty or isReady is set, and leaves isReady false, so a set
            // flag suppresses exactly one info fetch: with a token and the flag true, getInfo is
            // skipped now and the next loadData sends it.
            SplashActivity.isReady = false;
        }
        // Read from the deviceInfo preferences; while isFirstGuildOrders is true, no pop-up
        // messages are requested.
        boolean isFirstGuild = SharedPrefsUtils.getBoolean2(
                MyApplication.instance, "deviceInfo", "isFirstGuildOrders");
        // Pop-up messages are fetched only when the helper has no dialog or its dialog is not
        // showing, so a visible pop-up never triggers another request.
        if ((helper.popupDialog == null || !helper.popupDialog.isShowing()) && !isFirstGuild) {
            model.startRequest(map, "amaldar/getMsgRecordsByPops");
        }

        needsRefresh = false;
    }


    protected MessagePresenter createUserPresenter() {
        return new MessagePresenter(this);
    }

    protected UserInfoPresenter createSelectPresenter() {
        return new UserInfoPresenter(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Without a token, every registered view except the system-notice row shows a login toast
        // and opens MyNewLoginActivity; the notice row stays reachable while logged out.
        if (StringUtils.isEmpty(UserData.getInstance().getToken()) && v.getId() != R.id.rl_sys_notice) {
            Toast.makeText(MyApplication.instance, "请先登录~", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getContext(), MyNewLoginActivity.class));
        } else {
            switch (v.getId()) {
                //充值红包
                case R.id.ll_discount_ticket:
                    intent = new Intent(getContext(), MyDiscountTicketActivity.class);
                    // The coupon screen receives activityType 1 as an Intent extra.
                    intent.putExtra("activityType", 1);
                    break;

                case R.id.ll_get_wx:
                    // Runtime permissions apply only from API 23, so older versions open
                    // ConcernActivity directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        boolean readStorage = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                        boolean writeStorage = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                        if (readStorage && writeStorage) {
                            intent = new Intent(getContext(), ConcernActivity.class);
                        } else {
                            // Request code 200 routes the outcome to onRequestPermissionsResult,
                            // which opens ConcernActivity itself; returning here keeps the shared
                            // startActivity below from running.
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                            return;
                        }
                    } else {
                        intent = new Intent(getContext(), ConcernActivity.class);
                    }
                    break;

                //开通钱包
                case R.id.ll_identify:
                    // Only status 1 stops here with a toast; every other status, including failed
                    // or frozen, opens IdentifyNewActivity.
                    int status = NumberUtils.parseLeadingInt(UserData.getInstance().getStatus());
                    if(status == 0){
                        intent = new Intent(getContext(), IdentifyNewActivity.class);
                    }else if( 1 == status){
                        Toast.makeText(MyApplication.instance, "正在审核中...", Toast.LENGTH_SHORT).show();
                        return;
                    }else if ( 2 == status) {
                        intent = new Intent(getContext(), IdentifyNewActivity.class);
                    }else {
                        intent = new Intent(getContext(), IdentifyNewActivity.class);
                    }

                    break;

                //金币余额
                case R.id.ll_integral:
                    intent = new Intent(getContext(), IntegralActivity.class);
                    break;
                //我的钱包
                case R.id.ll_mymoney:
                    intent = new Intent(getContext(), MyWalletActivity.class);
                    break;
                //充值通道
                case R.id.ll_recharge:
                    // Started for a result with request code 4096, leaving intent null;
                    // onActivityResult handles the returned channel name.
                    startActivityForResult(new Intent(getContext(),RechargeDllActivity.class),4096);
                    break;
                //系统公告
                case R.id.rl_sys_notice:
                    intent = new Intent(getContext(), MessagesActivity.class);
                    break;
                //设置
                case R.id.ll_setting:
                    intent = new Intent(getContext(), SettingActivity.class);
                    break;
                //聊天页面
                case R.id.ll_online_service:
                    // Opens the chat SDK directly with the phone number for both user arguments,
                    // so intent stays null.
                    new KfStartHelper(getActivity()).initSdkChat(AppInfo.osVersion, UserData.getPhone(), UserData.getPhone());
                    break;
                default:
                    break;
            }
            // Intent stays null for the recharge, chat and unmatched cases, which either started
            // their own screen or do nothing.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A child activity can finish without returning an Intent, in which case nothing happens.
        if(data!=null) {
            Bundle bundle=data.getExtras();

            // Only resultCode 0x00001000, which is 4096, together with extras opens the condition
            // dialog with the currentSelectName value; the request code is not compared.
            if (bundle != null&&resultCode==0x00001000) {
                String channelName = bundle.getString("currentSelectName");
                helper.showSetConditionDialog(channelName);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null == instance) {
            instance = this;
        }
        // Redraws from cached UserData each time the fragment resumes; the empty JSONObject only
        // fills the parameter.
        onData(new JSONObject());
    }


    @Override
    public void onDestroyView() {
        // Cleared here so the static reference stops pointing at this fragment once its views are
        // released.
        instance = null;
        super.onDestroyView();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission state is re-read with checkSelfPermission instead of using grantResults, so
        // each branch acts on what is granted now; a denied or partly granted request does
        // nothing.
        boolean readStorage = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean writeStorage = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 200:
                if (readStorage && writeStorage) {
                    startActivity(new Intent(getContext(), ConcernActivity.class));
                }
                break;
            case 300:
                boolean cameraBoolean = ContextCompat.checkSelfPermission(
                        MyApplication.instance, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                // Code 300 also needs the camera permission before the online service screen
                // opens.
                if (readStorage && writeStorage && cameraBoolean) {
                    //客服
                    startActivity(new Intent(getContext(), OnLineServiceActivity.class));
                }
                break;
            case 400:
                if (readStorage && writeStorage) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // The invite page URL depends on whether the current host equals this exact
                    // string; any other host gets the TS variant.
                    if (HttpRequestUrls.CurrentHost.equals("https://app.example/")) {
                        bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnter);
                    } else {
                        bundle.putString("webUrl", HttpRequestUrls.invalidateManagerEnterTS);
                    }
                    bundle.putString("webTitle", "邀请好友");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case 500:
                if (readStorage && writeStorage) {
                    // Both the main activity instance and a pending message must exist; otherwise
                    // the grant is ignored and pendingMessage is kept.
                    if (MainActivity.instance != null && pendingMessage != null) {
                        // 跳转系统消息
                        Intent msg = new Intent(MyApplication.instance, MessagesActivity.class);
                        msg.putExtra("selectPage", 0);
                        Intent web = new Intent(MyApplication.instance, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("webUrl", pendingMessage.jumUrl);
                        bundle.putString("webTitle", "平台公告");
                        web.putExtras(bundle);
                        // 跳转执行
                        startActivity(msg);
                        // Started after the messages screen, so the notice page sits on top with
                        // the message list, page 0, beneath it.
                        startActivity(web);
                        // The handler posts to the current thread's looper; after 1000 ms the main
                        // pager moves to index 3, but only if the activity and its pager still
                        // exist by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MainActivity.instance != null && MainActivity.instance.viewPager != null) {
                                    MainActivity.instance.viewPager.setCurrentItem(3);
                                }
                            }
                        }, 1000);
                        // Cleared so a later grant for code 500 does not reopen the same notice.
                        pendingMessage = null;
                        System.gc();
                    }
                }
                break;
        }
    }
}
