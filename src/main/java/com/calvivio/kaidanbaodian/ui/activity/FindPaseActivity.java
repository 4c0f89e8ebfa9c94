/*
 * Lets a user set a new password with a phone number, an image captcha and an SMS code, using the
 * register layout with its agreement and intro rows hidden. `loadData` fetches a captcha image
 * keyed by a timestamp mark. The verify button sends the phone number, image code and mark through
 * `model` to request an SMS code. The submit button checks the inputs, shows loading through
 * `helper`, and sends the phone, password, device user agent and SMS code through `model`.
 * `helper` also owns a countdown timer, which `onDestroy` cancels.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calvivio.kaidanbaodian.AppInfo;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.presenter2.ChangePasswordPresenter;
import com.calvivio.kaidanbaodian.presenter.FindPasePresenter;
import com.calvivio.kaidanbaodian.utils.StringUtils;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.HashMap;

/**
 * 忘记密码界面
 */
public class FindPaseActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    public EditText phoneEdit, verifyCodeEdit, passwordEdit, imgConfirmEdit;
    public TextView verifyText, nextText;
    public ImageView verifyImage, showPasswordImage;
    /**
     * False at start, matching the hidden-password icon set in `initView`; each tap on the toggle
     * flips it.
     */
    private boolean isPasswordShow;
    /**
     * `mobileNumber` is refreshed on each button tap, `imageCode` only when an SMS code is
     * requested, and `captchaMark` on each captcha load.
     */
    private String mobileNumber, imageCode, captchaMark;
    /**
     * Created with its message in `initView`; no code here shows or dismisses it.
     */
    public LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    protected FindPasePresenter newPresenter() {
        return new FindPasePresenter(this);
    }


    @Override
    protected Object createModel() {
        return newPresenter();
    }

    @Override
    protected Object createHelper() {
        // Returns the `ChangePasswordPresenter` that `onClick` and `onDestroy` cast `helper` to.
        return newModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_public_title)).setText("设置密码");
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
        nextText = (TextView) findViewById(R.id.next_text);
        nextText.setText("提交");
        verifyText = (TextView) findViewById(R.id.verify_text);
        imgConfirmEdit = (EditText) findViewById(R.id.img_confirm_edit);
        passwordEdit = (EditText) findViewById(R.id.pas_edit);
        verifyImage = (ImageView) findViewById(R.id.vertiy_img);
        showPasswordImage = (ImageView) findViewById(R.id.img_show);
        showPasswordImage.setBackgroundResource(R.mipmap.img_psw_hiden);

        findViewById(R.id.ll_user_rule_presenter).setVisibility(View.GONE);
        findViewById(R.id.tv_register_introduce).setVisibility(View.GONE);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在提交...");
    }

    @Override
    protected void initData() {
        findViewById(R.id.img_public_left).setOnClickListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        nextText.setOnClickListener(this);
        verifyImage.setOnClickListener(this);
        verifyText.setOnClickListener(this);
        findViewById(R.id.ll_psw_sh).setOnClickListener(this);
        findViewById(R.id.tv_user_rule).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        //加载图形验证码
        captchaMark = System.currentTimeMillis() + "";
        Glide.with(getApplicationContext()).load(HttpRequestUrls.CurrentHost + "captcha/" + captchaMark).placeholder(R.drawable.navbar_bg).centerCrop().into(verifyImage);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        // `mobileNumber` here is the value captured at the last button tap, not the live
        // `phoneEdit` text. For example, typing a 6-character code after requesting with a valid
        // number makes the submit text selected and clickable.
        if (StringUtils.isNotEmpty(content) && content.length() == 6 && StringUtils.isMobileNumber(mobileNumber)) {
            nextText.setSelected(true);
            nextText.setClickable(true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 200 is the request code passed to `WebIntentFactory` for the agreement link. The
            // agreement page opens only if both storage permissions are now granted; otherwise
            // nothing happens.
            case 200:
                // 成功后跳转到用户注册协议页面 H5
                boolean readPermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean writePermission = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (readPermission && writePermission) {
                    Intent intent = new Intent(FindPaseActivity.this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", "https://app.example/userlead/appAgreementForAndroid.html");
                    bundle.putString("webTitle", "用户注册协议");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    protected ChangePasswordPresenter newModel() {
        return new ChangePasswordPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_public_left://返回键
                finish();
                break;
            case R.id.vertiy_img://换一张图形验证码
                // Reloading draws a new mark, so any image code typed for the old image no longer
                // pairs with it.
                loadData();
                break;
            case R.id.tv_user_rule:
                // Request code 200 ties this call to the branch in `onRequestPermissionsResult`.
                WebIntentFactory.createWebIntent(this, "用户注册协议", "https://app.example/userlead/appAgreementForAndroid.html", 200, "NORMAL_WEB_VIEW", true);
                break;
            case R.id.ll_psw_sh://显示隐藏密码
                if (isPasswordShow) {
                    //隐藏密码
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPasswordImage.setBackgroundResource(R.mipmap.img_psw_hiden);
                } else {
                    //显示密码
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordImage.setBackgroundResource(R.mipmap.img_psw_show);
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                passwordEdit.setSelection(passwordEdit.getText().length());
                isPasswordShow = !isPasswordShow;
                break;
            case R.id.verify_text://获取短信验证码
                mobileNumber = phoneEdit.getText().toString();
                imageCode = imgConfirmEdit.getText().toString();
                // The image code is read before the phone check but is not itself checked here; an
                // empty value is still sent.
                if (!StringUtils.isMobileNumber(mobileNumber)) {
                    Toast.makeText(MyApplication.instance, "请输入正确的手机号码哟~", Toast.LENGTH_LONG).show();
                    return;
                }
                HashMap<String, Object> requestParams = new HashMap<>();
                requestParams.put("verify_code", imageCode);
                requestParams.put("mobile_no", mobileNumber);
                requestParams.put("mark", captchaMark);
                ((FindPasePresenter) model).startRequest(requestParams, "amaldar/sendVerifyCode2");
                break;
            case R.id.next_text:
                mobileNumber = phoneEdit.getText().toString();
                if (!StringUtils.isMobileNumber(mobileNumber)) {
                    Toast.makeText(MyApplication.instance, "请输入正确的手机号码哟~", Toast.LENGTH_LONG).show();
                    return;
                }
                // Checks the image code captured when the SMS code was requested, not the current
                // field text.
                if (StringUtils.isEmpty(imageCode)) {
                    Toast.makeText(MyApplication.instance, "请输入正确的图形验证码", Toast.LENGTH_LONG).show();
                    return;
                }
                String verify = verifyCodeEdit.getText().toString().trim();
                if (StringUtils.isEmpty(verify)) {
                    Toast.makeText(MyApplication.instance, "请输入正确的验证码", Toast.LENGTH_LONG).show();
                    return;
                }

                String passWord = passwordEdit.getText().toString().trim();
                if (StringUtils.isEmpty(passWord)) {
                    Toast.makeText(MyApplication.instance, "请输入密码", Toast.LENGTH_LONG).show();
                    return;
                }
                ((ChangePasswordPresenter) helper).showLoading();
                HashMap<String, Object> paraMap = new HashMap<>();
                paraMap.put("mobile_no", mobileNumber);
                // The key spelling is exactly what `startRequest` sends; the password goes as
                // typed, after `trim`.
                paraMap.put("pssawrod", passWord);
                paraMap.put("machine_code", AppInfo.userAgent);
                paraMap.put("verify_code", verify);
                ((FindPasePresenter) model).startRequest(paraMap, "amaldar/changePasswd");
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Any exception from cancelling the timer is printed and swallowed, so `super.onDestroy`
        // always runs.
        try {
            ((ChangePasswordPresenter) helper).countDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
