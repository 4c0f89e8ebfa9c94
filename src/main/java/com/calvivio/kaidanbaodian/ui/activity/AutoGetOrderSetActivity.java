/*
 * Settings screen for automatic order grabbing. It has a switch that turns the feature on or off
 * on the server, entries for choosing a set meal and setting grab conditions, and a help link. The
 * switch state is read from the UserData singleton when the views are built, and each toggle sends
 * an "auto" value of 1 or 0 through the model presenter. Leaving the screen, by the back key or
 * the title bar's back image, runs the same check on UserData and may show one of three helper
 * dialogs instead of finishing. The help page is opened through WebIntentFactory with request code
 * 200, which onRequestPermissionsResult handles.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.AutoGetOrderSetPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;
import com.calvivio.kaidanbaodian.utils.utilViews.SwitchButton;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.HashMap;

public class AutoGetOrderSetActivity extends BaseActivity<AutoGetOrderSetPresenter, com.calvivio.kaidanbaodian.presenter2.AutoGetOrderSetPresenter> implements View.OnClickListener {
    /**
     * Points at the live activity from onCreate until onDestroy and is null otherwise.
     */
    public static AutoGetOrderSetActivity instance = null;

    private UserData userData;
    public TextView rightText;
    public SwitchButton autoGetSwitch;

    public LoadingDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_auto_get_order_set;
    }

    @Override
    protected AutoGetOrderSetPresenter createModel() {
        return new AutoGetOrderSetPresenter(this);
    }

    @Override
    protected com.calvivio.kaidanbaodian.presenter2.AutoGetOrderSetPresenter createHelper() {
        return new com.calvivio.kaidanbaodian.presenter2.AutoGetOrderSetPresenter(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initView() {
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("正在请求");
        ((TextView) findViewById(R.id.tv_public_title)).setText("自动抢单设置");
        rightText = (TextView) findViewById(R.id.tv_public_right);
        rightText.setText("使用说明");
        rightText.setVisibility(View.VISIBLE);
        autoGetSwitch = (SwitchButton) findViewById(R.id.sbtn_is_auto_get_order);
        autoGetSwitch.setWillChangeEnabled(true);
        // The initial switch position comes from getAutoView: a value of 1 opens it, and any other
        // value leaves it closed.
        if (userData.getAutoView() == 1) {
            autoGetSwitch.setToggleIsOpen(true);
        } else {
            autoGetSwitch.setToggleIsOpen(false);
        }
    }

    @Override
    protected void initData() {
        findViewById(R.id.rl_select_set__meal).setOnClickListener(this);
        findViewById(R.id.rl_set_get__order_condition).setOnClickListener(this);
        findViewById(R.id.img_public_left).setOnClickListener(this);
        rightText.setOnClickListener(this);
        autoGetSwitch.setOnToggleStateWillChangeListener(new SwitchButton.ToggleStateWillListener() {
            @Override
            public void onToggleStateWillChange(boolean isOpen) {

                // Both branches send to the same path and differ only in the "auto" value: 1 when
                // the switch will open and 0 when it will close.
                helper.showLoading();
                HashMap<String, Object> map = new HashMap<>();
                if (isOpen) {
                    map.put("auto", "1");
                    model.startRequest(map, "amaldar/updateUserAuto");
                } else {
                    map.put("auto", "0");
                    model.startRequest(map, "amaldar/updateUserAuto");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_select_set__meal:
                Intent intent = new Intent(this, ChooseSetMealActivity.class);
                startActivityForResult(intent, 4096);
                break;
            case R.id.rl_set_get__order_condition:
                // Conditions can be set only once the user has a set meal (getIsHaveTaoCan is 1);
                // otherwise a toast asks them to buy one first.
                if (UserData.getInstance().getIsHaveTaoCan() == 1) {
                    Intent conditionIntent = new Intent(this, SetOrderConditionActivity.class);
                    startActivity(conditionIntent);
                } else {
                    Toast.makeText(MyApplication.instance, "请先购买套餐！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_public_left:
                // Leaving is gated in order. With getAutoView 0 the auto-off dialog shows. With it
                // at 1 and no set meal, the buy dialog shows. With a set meal but
                // getIsBigCondition 0, the condition dialog shows. Only otherwise does the screen
                // finish: autoView 1, isHaveTaoCan 1 and isBigCondition 1 finishes, and so does an
                // autoView of 2.
                if (userData.getAutoView() == 0) {
                    helper.showAutoOffDialog();
                } else if (userData.getAutoView() == 1 && userData.getIsHaveTaoCan() == 0) {
                    helper.showBuyPackageDialog();
                } else if (userData.getAutoView() == 1 && userData.getIsHaveTaoCan() == 1 && userData.getIsBigCondition() == 0) {
                    helper.showSetConditionDialog();
                } else {
                    finish();
                }
                break;
            case R.id.tv_public_right:
                WebIntentFactory.createWebIntent(this, "使用说明", "https://guide.example/qdshuoming/protocol.html", 200, "NORMAL_WEB_VIEW", true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // userData is assigned before super.onCreate, so it is ready for any view setup the base
        // class runs there; initView dereferences it without a null check.
        instance = this;
        userData = UserData.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The switch is on resultCode, not requestCode: only a result of 4096 with extras
                // marks the user as having a set meal and shows the success dialog with the
                // "currentSelectName" value.
                switch (resultCode) {
                    case 4096:
                        String currentSelectId = extras.getString("currentSelectName");
                        UserData.getInstance().setIsHaveTaoCan(1);
                        helper.showBuyPackageSuccessDialog(currentSelectId);
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (the method returns true) and never reaches super, so the
        // activity closes only through the finish branch below; other keys fall through to the
        // default handling.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (userData.getAutoView() == 0) {
                    helper.showAutoOffDialog();
                } else if (userData.getAutoView() == 1 && userData.getIsHaveTaoCan() == 0) {
                    helper.showBuyPackageDialog();
                } else if (userData.getAutoView() == 1 && userData.getIsHaveTaoCan() == 1 && userData.getIsBigCondition() == 0) {
                    helper.showSetConditionDialog();
                } else {
                    finish();
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission state is read again from the context rather than from grantResults, and the
        // web page opens only when both storage permissions are held; otherwise nothing happens.
        final boolean flag = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? true : false;
        final boolean flag2 = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? true : false;
        switch (requestCode) {
            // 200 is the request code passed to WebIntentFactory for the help page.
            case 200:
                if (flag && flag2) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", "https://guide.example/qdshuoming/protocol.html");
                    bundle.putString("webTitle", "使用说明");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

}
