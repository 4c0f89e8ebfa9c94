/*
 * Collects a company's certification details: name, phone, WeChat, city and the card, logo, yyzz
 * and agreement images. initView binds the views, takes the UserData singleton and fills the form
 * from it through onData, and initData then wires the taps. Tapping an image records it in
 * currentImageView and hands capture to the JobInfoPresenter model. The picked or shot photo
 * returns through onActivityResult to that presenter's onPhotoSelected, and request 911 returns
 * the chosen city. Storage and camera grants under code 200 open the DocumentUploadPresenter
 * helper's photo chooser, and uploadDocuments builds the Qiniu upload manager before asking the
 * server for upload documents.
 */
package com.calvivio.kaidanbaodian.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.presenter2.DocumentUploadPresenter;
import com.calvivio.kaidanbaodian.presenter.JobInfoPresenter;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.utils.cityUtils.ChooseCityActivity;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class IdentifyCompanyFragment extends BaseFragment implements View.OnClickListener {


    public EditText companyEdit, phoneEdit, wechatEdit;
    /**
     * currentImageView holds the image slot last tapped in onClick and is left unchanged by
     * everything else in this class.
     */
    public ImageView companyCardImage, companyLogoImage, yyzzImage, agreementImage, currentImageView;
    public com.qiniu.android.storage.UploadManager uploadManager;
    public int totalUploads = 0;

    public String uploadToken, companyCardName, companyLogoName, yyzzName, aggrementName, companyCardPath,
            companyLogoPath, yyzzPath, aggrementPath, companyName, companyPhone, wechat, region;
    public String businessUploadToken, companyImageToken, companyBusinessUploadToken, laborContractUploadToken;
    public boolean cardCounted, logoCounted, yyzzCounted, agreementCounted;
    public int uploadedCount = 0;
    public String companyCardUrl, companyLogoUrl, yyzzUrl;
    public TextView cityText;
    public LoadingDialog progressDialog;

    public JSONObject json;
    public UserData userData;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 911 matches the ChooseCityActivity launch in onClick; resultCode is not checked, so
        // any result that carries a "city" extra replaces the shown city.
        if (requestCode == 911) {
            // A cancelled picker may return no Intent or no extras; both cases return early and
            // leave the current city text untouched.
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            String city = "";
            if (extras == null) {
                return;
            }
            city = extras.getString("city");
            cityText.setText(city);
        } else {
            final JobInfoPresenter jobInfoPresenter = (JobInfoPresenter) model;
            // Code 1 is a picked image: the content Uri is resolved to a file path through the
            // MediaStore DATA column, and that path goes to the presenter.
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri originalUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getActivity()
                            .getContentResolver()
                            .query(originalUri, proj, null, null, null);
                    // A null cursor means the Uri could not be queried, so no photo is passed on.
                    if (cursor == null) {
                        return;
                    }
                    String picPath = null;
                    try {
                        int columnIndex = cursor.getColumnIndex(proj[0]);
                        // getColumnIndex gives -1 when the column is absent, and moveToFirst is
                        // false for an empty result; either way picPath stays null and the
                        // presenter is not called.
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            picPath = cursor.getString(columnIndex);
                        }
                    } finally {
                        // The cursor is closed in finally, so it is released even if reading the
                        // row throws.
                        cursor.close();
                    }

                    if (picPath != null) {
                        ((JobInfoPresenter) model).onPhotoSelected(picPath);
                    }
                }
            } else if (requestCode == 2000) {
                if (resultCode == Activity.RESULT_OK) {
                    String picPath = ((JobInfoPresenter) model).photoPath;
                    ((JobInfoPresenter) model).onPhotoSelected(picPath);
                    ((JobInfoPresenter) model).scanMediaFile(picPath);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean readAccepted = false;
        boolean writeAccepted = false;
        boolean cameraAccepted = false;
        // Only code 200 is handled; results for any other request code are ignored.
        switch (requestCode) {
            case (200):
                // Each permission is checked again against the application context rather than
                // read from grantResults, so a permission granted earlier also counts.
                readAccepted = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
                writeAccepted = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
                cameraAccepted = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
                // The photo chooser opens only when read, write and camera are all granted; if any
                // one is missing, a short toast asks for the authorization.
                if (readAccepted && writeAccepted && cameraAccepted) {
                    ((DocumentUploadPresenter) helper).showPhotoChooser();
                } else {
                    // The toast is posted through runOnUiThread, so it runs on the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.instance,
                                    "完成经理认证需要您的授权",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }

    }

    @Override
    protected void onData(JSONObject jObject) {
            cityText.setText(userData.getUserCity());
            cityText.setText(userData.getUserCity());
            companyEdit.setText(userData.getCompany());
            phoneEdit.setText(userData.getCompanyPhone());
            wechatEdit.setText(userData.getWechat());

        // The four Glide loads run only while the fragment is attached. Each shows its own
        // placeholder until its stored path loads, and dontAnimate skips the fade so the image
        // appears at once.
        if(!isDetached()) {
            Glide.with(this)
                    .load(userData.getmCompanyCardPath())
                    .placeholder(R.mipmap.img_identify_companycard)
                    .dontAnimate()
                    .into(companyCardImage);
            Glide.with(this)
                    .load(userData.getmCompanyLogoPath())
                    .placeholder(R.mipmap.img_identify_company_logo)
                    .dontAnimate()
                    .into(companyLogoImage);
            Glide.with(this)
                    .load(userData.getmYyzzPath())
                    .placeholder(R.mipmap.img_identify_yyzz)
                    .dontAnimate()
                    .into(yyzzImage);
            Glide.with(this)
                    .load(userData.getmAggrementPath())
                    .placeholder(R.mipmap.img_identify_aggrement)
                    .dontAnimate()
                    .into(agreementImage);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fg_identifycompany;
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

        companyEdit = (EditText) contentView.findViewById(R.id.et_company);
        phoneEdit = (EditText) contentView.findViewById(R.id.et_phone);
        wechatEdit = (EditText) contentView.findViewById(R.id.et_wechat);
        companyCardImage = (ImageView) contentView.findViewById(R.id.img_company_card);
        companyLogoImage = (ImageView) contentView.findViewById(R.id.img_company_logo);
        yyzzImage = (ImageView) contentView.findViewById(R.id.img_identify_yyzz);
        agreementImage = (ImageView) contentView.findViewById(R.id.img_identify_aggrement);
        cityText = (TextView) contentView.findViewById(R.id.tv_city);

        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setMessage("提交中...");

        // userData has to be assigned before onData(null) below, because onData reads it at once
        // to fill the form.
        userData = UserData.getInstance();

        onData(null);
    }

    @Override
    protected void initData() {
        // Listeners are attached in initData, so taps work only after initView has bound these
        // views.
        companyCardImage.setOnClickListener(this);
        companyLogoImage.setOnClickListener(this);
        yyzzImage.setOnClickListener(this);
        agreementImage.setOnClickListener(this);
        contentView.findViewById(R.id.rl_city).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }


    protected JobInfoPresenter createPresenter() {
        return new JobInfoPresenter(this);
    }

    protected DocumentUploadPresenter buildHelper() {
        return new DocumentUploadPresenter(this);
    }


    public void uploadDocuments() {
        // Given the host setting (system property kaidanbaodian.host, as MyApplication reads it),
        // the uploads go to that host's qiniu/ path instead of Qiniu's own upload hosts.
        if (System.getProperty("kaidanbaodian.host") == null) {
            uploadManager = new com.qiniu.android.storage.UploadManager();
        } else {
            uploadManager = new com.qiniu.android.storage.UploadManager(new com.qiniu.android.storage.Configuration.Builder()
                    .zone(new com.qiniu.android.common.FixedZone(new String[]{HttpRequestUrls.CurrentHost.replaceFirst("^https?://", "") + "qiniu"}))
                    .useHttps(HttpRequestUrls.CurrentHost.startsWith("https")).build());
        }
        ((JobInfoPresenter) model).startRequest(new HashMap<String, Object>(),"faceRecognitionAction/getUploadDocuments");
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Each image case sets currentImageView before startCapture, so it always names the last
            // slot tapped.
            case R.id.img_company_card:
                currentImageView = companyCardImage;
                ((JobInfoPresenter) model).startCapture(this,getActivity());
                break;
            case R.id.img_company_logo:
                currentImageView = companyLogoImage;
                ((JobInfoPresenter) model).startCapture(this,getActivity());

                break;
            case R.id.img_identify_yyzz:
                currentImageView = yyzzImage;
                ((JobInfoPresenter) model).startCapture(this,getActivity());

                break;
            case R.id.img_identify_aggrement:
                currentImageView = agreementImage;
                ((JobInfoPresenter) model).startCapture(this,getActivity());

                break;
            // Opens the city picker in single-city mode with MyApplication.sessionId under
            // "CityName"; the result comes back as request 911.
            case R.id.rl_city:
                Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
                intent.putExtra("isSelectCities", false);
                intent.putExtra("CityName", MyApplication.sessionId);
                startActivityForResult(intent, 911);
                break;

        }
    }

}
