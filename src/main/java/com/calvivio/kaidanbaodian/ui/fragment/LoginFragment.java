/*
 * Login screen: validates the phone number and password, then posts them with a machine code
 * through the ProfileFragmentPresenter model, while the LoginPresenter helper shows progress. It
 * also toggles password visibility, opens the password-recovery screen and shows the user
 * registration agreement. The agreement link passes request code 200, and
 * onRequestPermissionsResult answers that code by opening the agreement page in WebViewActivity
 * when both storage permissions are held.
 */
package com.calvivio.kaidanbaodian.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.AppInfo;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.presenter2.LoginPresenter;
import com.calvivio.kaidanbaodian.presenter.ProfileFragmentPresenter;
import com.calvivio.kaidanbaodian.ui.activity.FindPaseActivity;
import com.calvivio.kaidanbaodian.ui.activity.WebViewActivity;
import com.calvivio.kaidanbaodian.utils.StringUtils;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean readAccepted = false;
        boolean writeAccecpted = false;

        // Only code 200, the code passed with the agreement link in onClick, is handled here.
        switch (requestCode) {
            case 200:
                // Both storage permissions are checked again against the application context; if
                // either is missing, nothing opens and no message is shown.
                readAccepted = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
                writeAccecpted = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
                if (readAccepted && writeAccecpted) {
                    // WebViewActivity reads the page address and title from the "webUrl" and
                    // "webTitle" extras of the bundle.
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", "https://app.example/app/userlead/appAgreementForAndroid.html");
                    bundle.putString("webTitle", "用户注册协议");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }


    }

    @Override
    protected void onData(JSONObject jObject) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    protected Object createModel() {
        return createPresenter();
    }

    @Override
    protected Object createHelper() {
        return buildHelper();
    }

    @Override
    protected void initView() {

        phoneEdit = (EditText) contentView.findViewById(R.id.phone_edit);
        passwordEdit = (EditText) contentView.findViewById(R.id.pas_edit);
        nextText = (TextView) contentView.findViewById(R.id.next_text);
        nextText.setOnClickListener(this);
        showPasswordImage = (ImageView) contentView.findViewById(R.id.img_show);
        // The hidden-password icon is set here to match passwordVisible, which starts false.
        showPasswordImage.setBackgroundResource(R.mipmap.img_psw_hiden);
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setMessage("登录中...");
    }

    @Override
    protected void initData() {

        contentView.findViewById(R.id.tv_findpas).setOnClickListener(this);
        contentView.findViewById(R.id.ll_psw_sh).setOnClickListener(this);
        contentView.findViewById(R.id.tv_user_rule).setOnClickListener(this);

    }

    @Override
    protected void loadData() {

    }

    public ImageView showPasswordImage;

    public LoadingDialog progressDialog;

    protected ProfileFragmentPresenter createPresenter() {
        return new ProfileFragmentPresenter(this);
    }

    protected LoginPresenter buildHelper() {
        return new LoginPresenter(this);
    }

    public EditText phoneEdit;

    public EditText passwordEdit;
    public TextView nextText;
    /**
     * False while the password is masked. The ll_psw_sh tap flips it after swapping the
     * transformation method, so the first tap reveals the password.
     */
    private boolean passwordVisible;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.next_text:
                String num = phoneEdit.getText().toString();

                // The phone number is checked untrimmed, while the password below is trimmed; a
                // password made only of spaces is rejected as empty.
                if (!StringUtils.isPhoneNumber(num)) {
                    Toast.makeText(MyApplication.instance, "请输入正确的手机号码哟~", Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                String pas = passwordEdit.getText().toString().trim();
                if (StringUtils.isEmpty(pas)) {
                    Toast.makeText(MyApplication.instance, "密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }


                // The server reads these keys as written, including "pssawrod". machine_code
                // carries AppInfo.userAgent.
                HashMap<String, Object> postParams = new HashMap<>();
                postParams.put("mobile_no", num);
                postParams.put("pssawrod", pas);
                postParams.put("machine_code", AppInfo.userAgent);
                ((LoginPresenter) helper).showProgress();

                ((ProfileFragmentPresenter) model).startRequest( postParams,"amaldar/login");
                break;
            case R.id.tv_findpas:
                Intent carItem = new Intent(getContext(), FindPaseActivity.class);
                startActivity(carItem);
                break;
            case R.id.ll_psw_sh:
                // When visible, the text is masked again; otherwise
                // HideReturnsTransformationMethod shows it in plain form. The icon is switched to
                // match in both branches.
                if (passwordVisible) {
                    passwordEdit.
                            setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPasswordImage.setBackgroundResource(R.mipmap.img_psw_hiden);
                } else {
                    passwordEdit.
                            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordImage.setBackgroundResource(R.mipmap.img_psw_show);
                }
                // Puts the cursor back at the end of the text after the transformation method
                // changes.
                passwordEdit.setSelection(passwordEdit.getText().length());
                passwordVisible = !passwordVisible;
                break;
            case R.id.tv_user_rule:
                // Opens the same agreement page and title as onRequestPermissionsResult, with
                // request code 200 and the "NORMAL_WEB_VIEW" type.
                WebIntentFactory.createWebIntent(this, "用户注册协议", "https://app.example/app/userlead/appAgreementForAndroid.html",
                        200, "NORMAL_WEB_VIEW", true);
                break;

        }

    }
}
