/*
 * Drives a phone-number sign-in/registration screen built as a BaseFragment: the user loads an
 * image captcha, requests an SMS code, then submits the phone number and SMS code. loadData
 * fetches the captcha image under a fresh timestamp mark. The verify_text click sends that mark,
 * the typed captcha and the phone number to sendVerifyCodeForLogin through the CommonPresenter
 * held in model. The next_text click then calls loginOrRegister, but only after the SMS-code
 * request has stored imgCode. Tapping the agreement link asks for storage permissions under
 * request code 200, and the permission callback opens the agreement page.
 */
package com.calvivio.kaidanbaodian.ui.fragment;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calvivio.kaidanbaodian.AppInfo;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.presenter.CommonPresenter;
import com.calvivio.kaidanbaodian.presenter2.LoginPresenter3;
import com.calvivio.kaidanbaodian.ui.activity.WebViewActivity;
import com.calvivio.kaidanbaodian.utils.StringUtils;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterActivity extends BaseFragment implements TextWatcher, View.OnClickListener {

    public TextView nextText;
    public EditText phoneEdit, verifyCodeEdit, imgConfirmEdit, passwordEdit;
    public ImageView verifyImg, showPasswordImg;
    /**
     * Starts false, which matches the hidden-password icon set in initView; the ll_psw_sh click
     * flips it after swapping the transformation method.
     */
    private boolean passwordVisible;
    public TextView verifyText;
    public LoadingDialog loadingDialog;
    /**
     * Read from the field only when verify_text or next_text is tapped, so the submit-enabling
     * check in afterTextChanged sees the number from the last tap, not what is typed now.
     */
    private String phoneNumber;
    /**
     * Assigned only in the verify_text branch, so it stays null until an SMS code has been
     * requested; next_text uses this to refuse submission before that step.
     */
    private String imgCode;
    /**
     * Timestamp string from the last captcha load; it must be the one sent with the typed captcha,
     * so tapping the image (which reloads it) replaces the mark the next code request uses.
     */
    private String captchaMark;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Must match the request code 200 that the tv_user_rule click passes to
            // WebIntentFactory.createWebIntent.
            case 200:
                // Opens the agreement page once both storage permissions are granted
                boolean write = ContextCompat.checkSelfPermission(MyApplication.instance, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean read = ContextCompat.checkSelfPermission(MyApplication.instance, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                // Both permissions are re-read from the system rather than taken from
                // grantResults; if either is still denied nothing opens and no message is shown.
                if (write && read) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    Bundle b = new Bundle();
                    b.putString("webUrl", "https://host.example/app/userlead/agreement/appAgreementForAndroid.html");
                    b.putString("webTitle", "用户注册协议");
                    intent.putExtras(b);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected Object createModel() {
        // onClick casts model to CommonPresenter, so the type returned here must stay in step with
        // those casts.
        return buildPresenter();
    }

    @Override
    protected Object createHelper() {
        // onClick and onDestroyView cast helper to LoginPresenter3, so this return type must match
        // them.
        return buildModel();
    }

    @Override
    protected void initView() {
        contentView.findViewById(R.id.find_pasw_title).setVisibility(View.GONE);
        contentView.findViewById(R.id.rl_psw_input).setVisibility(View.GONE);
        phoneEdit = (EditText) contentView.findViewById(R.id.phone_edit);
        verifyCodeEdit = (EditText) contentView.findViewById(R.id.verify_code_edit);
        // Makes the keyboard show a Done action on the SMS-code field, the last input on this
        // screen.
        verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nextText = (TextView) contentView.findViewById(R.id.next_text);
        nextText.setText("提交");
        verifyText = (TextView) contentView.findViewById(R.id.verify_text);
        imgConfirmEdit = (EditText) contentView.findViewById(R.id.img_confirm_edit);
        passwordEdit = (EditText) contentView.findViewById(R.id.pas_edit);
        verifyImg = (ImageView) contentView.findViewById(R.id.vertiy_img);
        showPasswordImg = (ImageView) contentView.findViewById(R.id.img_show);
        showPasswordImg.setBackgroundResource(R.mipmap.img_psw_hiden);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("提交中...");
    }

    @Override
    protected void initData() {
        contentView.findViewById(R.id.img_public_left).setOnClickListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        nextText.setOnClickListener(this);
        verifyImg.setOnClickListener(this);
        verifyText.setOnClickListener(this);
        contentView.findViewById(R.id.ll_psw_sh).setOnClickListener(this);
        contentView.findViewById(R.id.tv_user_rule).setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        // Marks the submit text selected and clickable only when the SMS code is exactly 6
        // characters and the phone number stored at the last tap is valid. For example, typing
        // "123456" after a code request for a valid number enables it, while "12345" leaves it
        // unchanged.
        if (StringUtils.isNotEmpty(str) && str.length() == 6 && StringUtils.isPhoneNumber(phoneNumber)) {
            nextText.setSelected(true);
            nextText.setClickable(true);
        }
    }

    @Override
    protected void onData(JSONObject responseJson) {

    }

    @Override
    protected void loadData() {
        // A new millisecond timestamp per load makes a distinct URL each time, so Glide fetches a
        // new image instead of reusing the one it cached under the old URL.
        captchaMark = System.currentTimeMillis() + "";
        Glide.with(getContext())
                .load(HttpRequestUrls.CurrentHost + "captcha/" + captchaMark)
                .placeholder(R.drawable.navbar_bg)
                .centerCrop()
                .into(verifyImg);

    }

    protected CommonPresenter buildPresenter() {
        return new CommonPresenter(this);
    }

    protected LoginPresenter3 buildModel() {
        return new LoginPresenter3(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_public_left:
                getActivity().finish();
                break;
            case R.id.vertiy_img:
                loadData();
                break;
            case R.id.ll_psw_sh:
                // Visible now means switch back to masked dots and the hidden icon; otherwise show
                // plain text and the open icon.
                if (passwordVisible) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPasswordImg.setBackgroundResource(R.mipmap.img_psw_hiden);
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordImg.setBackgroundResource(R.mipmap.img_psw_show);
                }
                // Puts the cursor back at the end of the text after the transformation is swapped.
                passwordEdit.setSelection(passwordEdit.getText().length());
                passwordVisible = !passwordVisible;
                break;
            case R.id.verify_text:
                // Both inputs are captured here, so later imgCode holds the captcha typed at the
                // moment of this request, not any later edit.
                phoneNumber = phoneEdit.getText().toString();
                imgCode = imgConfirmEdit.getText().toString();
                if (!StringUtils.isPhoneNumber(phoneNumber)) {
                    Toast.makeText(MyApplication.instance, "请输入正确的手机号码哟~", Toast.LENGTH_LONG).show();
                    break;
                }

                // The captcha answer travels with captchaMark, tying it to the image last loaded
                // by loadData.
                HashMap<String, Object> map = new HashMap<>();
                map.put("verify_code", imgCode);
                map.put("mobile_no", phoneNumber);
                map.put("mark", captchaMark);
                ((CommonPresenter) model).startRequest(map, "amaldar/sendVerifyCodeForLogin");
                //去获取验证码
                break;
            case R.id.next_text:
                phoneNumber = phoneEdit.getText().toString();
                if (StringUtils.isPhoneNumber(phoneNumber)) {
                    // Here an empty or null imgCode means no SMS code was requested yet, which
                    // leads to the image-captcha toast even if the user typed a captcha.
                    if (!StringUtils.isEmpty(imgCode)) {
                        String code = verifyCodeEdit.getText().toString().trim();
                        if (!StringUtils.isEmpty(code)) {


                            ((LoginPresenter3) helper).showProgressDialog();
                            HashMap<String, Object> map1 = new HashMap<>();
                            map1.put("mobile_no", phoneNumber);
                            // Besides the phone number and SMS code, the request carries
                            // AppInfo.userAgent as the machine code; the loading dialog is shown
                            // through the LoginPresenter3 helper.
                            map1.put("machine_code", AppInfo.userAgent);
                            map1.put("verify_code", code);
                            ((CommonPresenter) model).startRequest(map1, "amaldar/loginOrRegister");

                        } else {
                            Toast.makeText(MyApplication.instance, "请输入正确的验证码", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(MyApplication.instance, "请输入正确的图形验证码", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MyApplication.instance, "请输入正确的手机号码哟~", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_user_rule:

                // Request code 200 routes the permission result back to
                // onRequestPermissionsResult, which opens this same agreement URL once storage
                // access is granted.
                WebIntentFactory.createWebIntent(this, "用户注册协议", "https://host.example/app/userlead/agreement/appAgreementForAndroid.html",
                        200, "NORMAL_WEB_VIEW", true);

                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The exception is caught so that super.onDestroyView() always runs, even if the countdown
        // timer is absent.
        try {
            ((LoginPresenter3) helper).countDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the timer cancel attempt whether or not it threw.
        super.onDestroyView();
    }
}
