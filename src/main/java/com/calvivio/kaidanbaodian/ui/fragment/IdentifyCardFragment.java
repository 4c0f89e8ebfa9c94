/*
 * Captures both sides of an ID card for verification. Tapping the front or back image stores the
 * side, requires a non-empty native-library download list and, when IdCardPresenter reports
 * authorization, starts a scan (0 front, 1 back). Debug mode only makes sure the library is
 * loaded. The scanned image bytes return in onActivityResult. They are saved to a file whose path
 * is kept on the IdentifyCardPresenter helper and uploaded with the side for validation while a
 * recognizing dialog is shown. Permission request 10 restarts the scan for the stored side only
 * when camera and both storage permissions are granted.
 */
package com.calvivio.kaidanbaodian.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.presenter.IdCardPresenter;
import com.calvivio.kaidanbaodian.presenter2.IdentifyCardPresenter;
import com.calvivio.kaidanbaodian.utils.FileUtils;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class IdentifyCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Of the three dialogs, only recognizingDialog is shown here, just before an upload starts.
     */
    public LoadingDialog loadingDialog;
    public LoadingDialog authDialog;
    public LoadingDialog recognizingDialog;

    public EditText nameEdit;
    public TextView idNumText;
    public ImageView frontImageView;
    public ImageView backImageView;
    /**
     * Stays "" until a side is tapped. onRequestPermissionsResult and onActivityResult both read
     * it, so it must still name the side being scanned. An empty side starts no scan after
     * permissions, and in onActivityResult it falls to the back-side branch.
     */
    public String frontImagePath, backImagePath;

    public String userName;//用户名

    /**
     * 当前身份证正反面
     */
    public String side = "";
    public boolean permissionChecked = false;

    @Override
    protected void onData(JSONObject response) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission state is read again through ContextCompat rather than from grantResults;
        // camera, read and write storage must all be granted before the stored side is scanned.
        switch (requestCode) {
            case 10://相机、读取、写入外部存储
                boolean isGranted4 = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean isGranted3 = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean isGranted2 = android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                if (isGranted4 && isGranted3 && isGranted2) {
                    if (side.equals("top")) {
                        ((IdCardPresenter) model).startScan(0);
                    } else if (side.equals("btm")) {
                        ((IdCardPresenter) model).startScan(1);
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.instance, "完成经理认证需要您的授权", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IdCardPresenter presenter = (IdCardPresenter) model;
        // Only scan request 100 with RESULT_OK is handled; the image arrives as bytes under
        // "idcardImg".
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            byte[] bytes = data.getByteArrayExtra("idcardImg");
            HashMap<String, String> paramMap = new HashMap<>();
            String fileName;
            if (side.equals("top")) {
                // The name is the side plus the current milliseconds, e.g. "top" + 1234 gives
                // "top1234.png". idCardSide "0"/"1" matches the startScan argument.
                fileName = "top" + System.currentTimeMillis() + ".png";
                paramMap.put("idCardSide", "0");
            } else {
                // Any side other than "top" is saved as the back, e.g. "btm" + 1234 gives
                // "btm1234.png" with idCardSide "1".
                fileName = "btm" + System.currentTimeMillis() + ".png";
                paramMap.put("idCardSide", "1");
            }
            ((IdentifyCardPresenter) helper).pendingImageUrl = FileUtils.saveBytesToFile(bytes, fileName);
            // An empty path means the bytes were not saved, so no upload is started.
            if (TextUtils.isEmpty(((IdentifyCardPresenter) helper).pendingImageUrl)) {
                Toast.makeText(MyApplication.instance, "路径异常", Toast.LENGTH_SHORT).show();
            } else {
                recognizingDialog.show();
                ArrayList<File> pendingImages = new ArrayList<File>();
                pendingImages.add(new File(((IdentifyCardPresenter) helper).pendingImageUrl));
                // The side goes in paramMap and the single saved file is the only upload.
                presenter.uploadFiles(paramMap, pendingImages, "faceRecognitionAction/idCardValidation");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fg_identifycard;
    }

    @Override
    protected IdCardPresenter createModel() {
        return new IdCardPresenter(this);
    }

    @Override
    protected IdentifyCardPresenter createHelper() {
        return new IdentifyCardPresenter(this);
    }

    @Override
    protected void initView() {

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("组件加载中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes this dialog.
        authDialog = new LoadingDialog(getActivity());
        authDialog.setMessage("联网授权中...");
        authDialog.setCancelable(false);
        authDialog.setCanceledOnTouchOutside(false);

        recognizingDialog = new LoadingDialog(getActivity());
        recognizingDialog.setMessage("图片识别中...");

        nameEdit = (EditText) contentView.findViewById(R.id.et_identify_name);
        idNumText = (TextView) contentView.findViewById(R.id.tv_idntify_num);
        frontImageView = (ImageView) contentView.findViewById(R.id.img_identify_card_top);
        backImageView = (ImageView) contentView.findViewById(R.id.img_identify_card_btm);
    }

    /**
     * Authorization is skipped in debug mode; the card-info request is sent with no parameters
     * either way.
     */
    public void loadIdCardInfo() {
        if (!MyApplication.debugMode) {
            ((IdCardPresenter) model).authorize(getActivity(), false);
        }
        ((IdCardPresenter) model).startRequest(new HashMap<String, Object>(), "faceRecognitionAction/getIdCardInfo");
    }

    @Override
    protected void initData() {
        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_identify_card_top:
                // A null or empty download list is treated as an unsupported (tablet) device, and
                // the tap returns before side is changed.
                if (HttpRequestUrls.CurrentSoDownloadTotalUrls == null || HttpRequestUrls.CurrentSoDownloadTotalUrls.size() == 0) {
                    Toast.makeText(MyApplication.instance, "人脸识别功能不支持平板设备", Toast.LENGTH_LONG).show();
                    return;
                }
                side = "top";
                // Without authorization the tap does nothing more; in debug mode it only makes
                // sure the native library is loaded and does not scan.
                if (((IdCardPresenter) model).isAuthorized()) {
                    if (MyApplication.debugMode) {
                        ((IdCardPresenter) model).ensureSoLoaded();
                        return;
                    }
                    ((IdCardPresenter) model).startScan(0);
                }
                break;
            case R.id.img_identify_card_btm:
                if (HttpRequestUrls.CurrentSoDownloadTotalUrls == null || HttpRequestUrls.CurrentSoDownloadTotalUrls.size() == 0) {
                    Toast.makeText(MyApplication.instance, "人脸识别功能不支持平板设备", Toast.LENGTH_LONG).show();
                    return;
                }
                // The back can be scanned only once the ID number is shown (front scanned).
                if (idNumText.getText().length() == 0) {
                    Toast.makeText(MyApplication.instance, "请先扫描身份证正面图像！", Toast.LENGTH_SHORT).show();
                    return;
                }
                side = "btm";
                if (((IdCardPresenter) model).isAuthorized()) {
                    if (MyApplication.debugMode) {
                        ((IdCardPresenter) model).ensureSoLoaded();
                        return;
                    }
                    ((IdCardPresenter) model).startScan(1);
                }
                break;
        }
    }
}
