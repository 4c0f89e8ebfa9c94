/*
 * Shows a contact screen with a fixed WeChat account and an email address, the user's own if it is
 * non-empty and a fixed fallback otherwise. Tapping the mail row copies the address to the
 * clipboard. Tapping the row with the qq id copies the account name and opens WeChat, so the user
 * can paste it into search. Neither createModel nor createHelper supplies a presenter, so the
 * screen works only through its own views and UserData.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.utils.toast.ToastHelper;

public class ConnectUaActivity extends BaseActivity implements View.OnClickListener {

    private UserData userData;
    private TextView wxView;
    private TextView emailView;
    /**
     * Address shown and copied, resolved in loadData.
     */
    private String email;

    /**
     * Only when the WeChat SDK reports the app installed does this copy the keywords, build a
     * ToastHelper with a paste prompt and explicitly start WeChat's launcher activity in a new
     * task. Otherwise it shows a "not installed" toast.
     */
    public void openWeChatSearch(String keywords) {
        if (MyApplication.wxApi.isWXAppInstalled()) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(keywords);
            new ToastHelper(MyApplication.instance, "请粘贴并搜索公众号");
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(MyApplication.instance, "您未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connent_ua;
    }

    @Override
    protected Object createModel() {
        return null;
    }

    @Override
    protected Object createHelper() {
        return null;
    }

    @Override
    protected void initData() {
        this.findViewById(R.id.img_public_left).setOnClickListener(this);
        this.findViewById(R.id.rl_business_mail_box).setOnClickListener(this);
        this.findViewById(R.id.rl_business_qq).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // wxView and emailView come from initView, so initView must have run before this.
        wxView.setText("example_account");

        String email = userData.getEmail();
        this.email = email.equals("") ? "service@mail.example" : userData.getEmail();
        emailView.setText(this.email);
    }

    @Override
    protected void initView() {
        ((TextView) this.findViewById(R.id.tv_public_title)).setText("联系我们");
        emailView = (TextView) this.findViewById(R.id.tv_business_mail_box);
        wxView = (TextView) this.findViewById(R.id.tv_wx);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_public_left:
                this.finish();
                break;
            case R.id.rl_business_mail_box:
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the address resolved in loadData, so loadData must have run before a tap.
                clip.setText(email);
                Toast.makeText(MyApplication.instance, "邮箱已复制到剪切板", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_business_qq:
                openWeChatSearch("example_account");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // userData is set before super.onCreate so it is in place if the base class runs loadData
        // during creation.
        userData = UserData.getInstance();
        super.onCreate(savedInstanceState);
    }

}
