/*
 * Drives a two-step manager verification screen: a pager with swiping turned off holds an
 * identity-card page and a company page, and one "next" button acts on whichever page
 * currentFragment refers to. loadData shows the status helper's loading view and asks the face
 * presenter for the user's info, and the no-info view retries that same call. Face liveness
 * detection runs through MegLive SDK callbacks: onPreStart shows the loading dialog, onPreFinish
 * hides it and starts detection only on code 1000, and onDetectFinish hands the bizToken to the
 * presenter for verification. Permission results for request codes 100 and 101 move the presenter
 * from the storage permission step to fetching the bizToken. The static instance field is set
 * before super.onCreate and cleared in onDestroy.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.FaceIdentifyPresenter;
import com.calvivio.kaidanbaodian.presenter.JobInfoPresenter;
import com.calvivio.kaidanbaodian.presenter.MainPresenter;
import com.calvivio.kaidanbaodian.presenter2.IdentifyCardPresenter;
import com.calvivio.kaidanbaodian.presenter2.IdentifyStatusPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.adapter.FragmentListPagerAdapter;
import com.calvivio.kaidanbaodian.ui.fragment.IdentifyCardFragment;
import com.calvivio.kaidanbaodian.ui.fragment.IdentifyCompanyFragment;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.FitHightUnScrollViewPager;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活体识别
 */
public class IdentifyNewActivity extends BaseActivity
        implements View.OnClickListener, com.megvii.meglive_sdk.listener.DetectCallback, com.megvii.meglive_sdk.listener.PreCallback {

    public IdentifyCardFragment firstFragment;
    public IdentifyCompanyFragment secondFragment;
    /**
     * Decides what the next button does in onClick; initView sets it to firstFragment and this
     * class never reassigns it.
     */
    public Fragment currentFragment;
    /**
     * Raw list of the two pages in pager order: the card page at index 0 and the company page at
     * index 1.
     */
    public ArrayList fragments;
    public LoadingDialog loadingDialog;
    public ImageView stepImage1, stepImage2, stepImage3;
    public FitHightUnScrollViewPager viewPager;
    /**
     * Static reference set in onCreate before super.onCreate runs and set back to null in
     * onDestroy, so other code reading it gets null once this screen is destroyed.
     */
    public static IdentifyNewActivity instance;
    public View statusLayout;
    public View noInfoView;
    public TextView noInfoText;
    public TextView statusText;
    /**
     * MegLive SDK singleton fetched in initView; onPreFinish calls startDetect on it with this
     * activity as the detect callback.
     */
    public com.megvii.meglive_sdk.manager.MegLiveManager faceDetector;
    public String statusValue;

    @Override
    public int getLayoutId() {
        return R.layout.ac_identifynew;
    }

    /**
     * The face presenter returned here is what loadData, onDetectFinish and
     * onRequestPermissionsResult cast model to, so changing its type breaks those casts.
     */
    @Override
    protected Object createModel() {
        return createIdentifyPresenter();
    }

    /**
     * The status presenter returned here is cast from helper for the loading view, the status view
     * and the resubmit dialog.
     */
    @Override
    protected Object createHelper() {
        return createIdentifyModel();
    }

    @Override
    protected void initData() {
        // noInfoView and viewPager must already be assigned by initView, or these calls throw
        // NullPointerException.
        noInfoView.setOnClickListener(this);
        findViewById(R.id.img_public_left).setOnClickListener(this);
        findViewById(R.id.next_text).setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Resizes the pager to the measured height of its child at the selected index, so
                // the pager's height follows the page just selected rather than staying at the
                // tallest page.
                View view = viewPager.getChildAt(arg0);
                int height = view.getMeasuredHeight();
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                params.height = height;
                viewPager.setLayoutParams(params);
            }
        });
    }

    /**
     * Shows the status helper's loading view, then has the face presenter post an empty parameter
     * map to amaldar/getInfo; tapping the no-info view calls this method again to retry.
     */
    @Override
    protected void loadData() {
        ((TextView) findViewById(R.id.tv_public_title)).setText("经理认证");
        ((IdentifyStatusPresenter) helper).showLoading();
        ((FaceIdentifyPresenter) model).startRequest(new HashMap<String, Object>(), "amaldar/getInfo");
    }

    /**
     * Protected factory; createModel only delegates here, so a subclass can supply a different
     * presenter by overriding this method.
     */
    protected FaceIdentifyPresenter createIdentifyPresenter() {
        return new FaceIdentifyPresenter(this);
    }

    protected IdentifyStatusPresenter createIdentifyModel() {
        return new IdentifyStatusPresenter(this);
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        // This message is shown by onPreStart(), which opens this dialog.
        loadingDialog.setMessage("提交中...");
        viewPager = findViewById(R.id.viewpager);
        noInfoView = findViewById(R.id.no_info);
        noInfoText = findViewById(R.id.tv_noinfo);
        statusText = findViewById(R.id.tv_status);
        firstFragment = new IdentifyCardFragment();
        secondFragment = new IdentifyCompanyFragment();
        fragments = new ArrayList();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        // An offscreen limit equal to the page count, 2, keeps both page fragments retained by the
        // pager instead of destroyed while the other page is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setIsCanScroll(false);
        statusLayout = findViewById(R.id.ll_status);
        stepImage1 = findViewById(R.id.img_step1);
        stepImage2 = findViewById(R.id.img_step2);
        stepImage3 = findViewById(R.id.img_step3);
        // The card step is the starting step.
        currentFragment = firstFragment;
        faceDetector = com.megvii.meglive_sdk.manager.MegLiveManager.getInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPreStart() {
        // The dialog is shown only if it exists, is not already showing and the activity is not
        // finishing, since adding a window for a finishing activity can throw.
        if (loadingDialog != null
                && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_public_left:
                finish();
                break;
            case R.id.next_text:
                // The UserData status string is turned into an int by NumberUtils.parseLeadingInt;
                // the branches below compare that int with 0, 2, 3 and 4.
                int status = NumberUtils.parseLeadingInt(UserData.getInstance().getStatus());
                if (currentFragment instanceof IdentifyCardFragment) {
                    // On the card step, the card fragment's presenter confirms identity only when
                    // status is 0 or 3 and the confirm status is 0 or 1; for example status 2 with
                    // any confirm status goes to updateStatusView(3, true) instead.
                    if ((status == 0 || status == 3) && (UserData.getInstance().getConfirmStatus() == 0
                            || UserData.getInstance().getConfirmStatus() == 1)) {
                        ((IdentifyCardPresenter) firstFragment.helper).confirmIdentity();
                    } else {
                        ((IdentifyStatusPresenter) helper).updateStatusView(3, true);
                    }
                } else if (currentFragment instanceof IdentifyCompanyFragment) {
                    // On the company step, status 2 opens the resubmit dialog, status 4 shows an
                    // "account frozen" toast, and any other value submits the job form through the
                    // company fragment's presenter.
                    if (status == 2) {
                        ((IdentifyStatusPresenter) helper).showResubmitDialog();
                    } else if (status == 4) {
                        Toast.makeText(MyApplication.instance, "账号已冻结", Toast.LENGTH_SHORT).show();
                    } else {
                        ((JobInfoPresenter) secondFragment.model).submit();
                    }

                }
                break;
            case R.id.no_info:
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the static reference is already non-null during
        // everything super.onCreate runs.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        // When MainActivity still exists, was opened from login and the user's status is not 2,
        // closing this screen asks the main presenter to check the location permission.
        if (MainActivity.instance != null && MainActivity.instance.isFromLogin && NumberUtils.parseLeadingInt(UserData.getInstance().status) != 2) {
            ((MainPresenter) MainActivity.instance.model).checkLocationPermission();
        }
        super.onDestroy();
    }

    @Override
    public void onPreFinish(String bizToken, int resultCode, String message) {
        // Ignores the SDK callback once the activity is finishing, so neither the dialog nor
        // detection is touched on a closing screen.
        if (isFinishing()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Detection starts only for code 1000; any other code just closes the dialog and shows
        // nothing further.
        if (resultCode == 1000) {
            faceDetector.startDetect(IdentifyNewActivity.this);
        }
    }

    @Override
    public void onDetectFinish(String token, int resultCode, String message, String bizToken) {
        // The bizToken goes to the presenter for verification only when detection reports 1000;
        // any other code shows a toast that liveness detection failed.
        if (resultCode == 1000) {
            ((FaceIdentifyPresenter)model).verifyFace(bizToken);
        } else {
            Toast.makeText(MyApplication.instance, "活体检测 识别错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FaceIdentifyPresenter facePresenter = (FaceIdentifyPresenter) this.model;
        switch (requestCode) {
            case 100:
                // Checking the length first avoids an index error when grantResults arrives empty,
                // which Android delivers when a permission request is interrupted.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意授权
                    ((FaceIdentifyPresenter) this.model).requestStoragePermission();
                } else {
                    //用户不同意，向用户展示该权限作用
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.instance, "完成经理认证需要您的授权", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;
            // Request 101: a grant makes the presenter fetch the bizToken; a denial shows the same
            // explanation toast as request 100.
            case 101:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意授权
                    ((FaceIdentifyPresenter) this.model).getBizToken();
                } else {
                    //用户不同意，向用户展示该权限作用
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.instance, "完成经理认证需要您的授权", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;
        }
    }

}
