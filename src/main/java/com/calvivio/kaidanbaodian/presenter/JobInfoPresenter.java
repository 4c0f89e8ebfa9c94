/*
 * Handles the company verification form: choosing or shooting photos for four image slots,
 * recording each slot's file path, storage key and upload token, uploading the chosen files to
 * Qiniu, and then posting the form to jobInfoCertification. All the state lives on the fragment
 * reached through dataRef.get(), whose fields this presenter reads and writes directly.
 * onPhotoSelected raises totalUploads once per slot, displayImage and recordAndShow fill in the
 * slot's data, and submit starts one upload per filled slot. Each successful upload raises
 * uploadedCount, and the upload that brings it up to totalUploads triggers submitCertification.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.presenter2.DocumentUploadPresenter;
import com.calvivio.kaidanbaodian.ui.fragment.IdentifyCompanyFragment;
import com.calvivio.kaidanbaodian.utils.FileSizeUtils;
import com.calvivio.kaidanbaodian.utils.StringUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class JobInfoPresenter extends RequestGroup<IdentifyCompanyFragment> {
    /**
     * The file the camera is told to write to; openCamera sets it just before sending the capture
     * intent.
     */
    public String photoPath;

    public JobInfoPresenter(IdentifyCompanyFragment dataRef) {
        super(dataRef);
    }

    /**
     * 上传图片到七牛云
     * @param filePath 图片路径
     * @param key 上传的key
     * @param token 上传凭证
     */
    private void uploadImage(String filePath, String key, String token) {
        Log.e("feafeafea", "path " + filePath + "  key  " + key);
        // The file goes up under the slot's storage key with the slot's token, and the handler
        // runs once for each file put.
        dataRef.get().uploadManager.put(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                Log.e("feafeafea", "  key " + key + ",\r\n  info" + info + ",\r\n   res" + res);
                // A non-empty info.error takes the failure branch, so uploadedCount is left unchanged.
                if (!StringUtils.isEmpty(info.error)) {
                    Toast.makeText(MyApplication.instance, "网络不稳定,请再次提交!", Toast.LENGTH_SHORT).show();
                    dataRef.get().progressDialog.dismiss();
                } else {
                    dataRef.get().uploadedCount++;
                    // On success, every slot's non-null name and path is copied into userData, not
                    // just this file's. submitCertification reads the names from there, and
                    // validateInput can later accept the card and logo from the stored paths.
                    if (dataRef.get().companyCardName != null) {
                        dataRef.get().userData.setmComapnyCardName(dataRef.get().companyCardName);
                    }
                    if (dataRef.get().companyLogoName != null) {
                        dataRef.get().userData.setmCompanyLogoName(dataRef.get().companyLogoName);
                    }
                    if (dataRef.get().yyzzName != null) {
                        dataRef.get().userData.setmYyzzName(dataRef.get().yyzzName);
                    }
                    if (dataRef.get().aggrementName != null) {
                        dataRef.get().userData.setmAggrementName(dataRef.get().aggrementName);
                    }

                    if (dataRef.get().companyCardPath != null) {
                        dataRef.get().userData.setmCompanyCardPath(dataRef.get().companyCardPath);
                    }
                    if (dataRef.get().companyLogoPath != null) {
                        dataRef.get().userData.setmCompanyLogoPath(dataRef.get().companyLogoPath);
                    }
                    if (dataRef.get().yyzzPath != null) {
                        dataRef.get().userData.setmYyzzPath(dataRef.get().yyzzPath);
                    }
                    if (dataRef.get().aggrementPath != null) {
                        dataRef.get().userData.setmAggrementPath(dataRef.get().aggrementPath);
                    }

                    // Example: choosing a card and a logo makes totalUploads 2. The first success
                    // leaves uploadedCount at 1, and the second reaches 2 and submits once. If
                    // either upload fails, the count stays short and nothing is submitted.
                    if (dataRef.get().uploadedCount >= dataRef.get().totalUploads) {
                        submitCertification();
                    }
                }
            }
        }, null);
    }

    /**
     * 创建图片文件
     * @return 图片文件的路径
     */
    private String createImageFile() {
        // Makes a CaiNiao folder on external storage if it is missing and returns a path in it
        // named by the current millisecond with a .jpg suffix; the file itself is not created
        // here.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "CaiNiao");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        String imageFileName = System.currentTimeMillis() + ".jpg";
        return mediaStorageDir + "/" + imageFileName;
    }

    // 验证输入
    private boolean validateInput() {
        // The trimmed field values are stored on the fragment as a side effect, before any check
        // runs.
        dataRef.get().companyName = dataRef.get().companyEdit.getText().toString().trim();
        dataRef.get().companyPhone = dataRef.get().phoneEdit.getText().toString().trim();
        dataRef.get().wechat = dataRef.get().wechatEdit.getText().toString().trim();
        dataRef.get().region = dataRef.get().cityText.getText().toString().trim();

        // The checks run in the order region, company name, phone, WeChat, and the first failure
        // shows its toast and returns false.
        if (StringUtils.isEmpty(dataRef.get().region)) {
            Toast.makeText(MyApplication.instance, "城市不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isEmpty(dataRef.get().companyName)) {
            Toast.makeText(MyApplication.instance, "公司名称不合法", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isEmpty(dataRef.get().companyPhone)) {
            Toast.makeText(MyApplication.instance, "公司电话不合法", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isEmpty(dataRef.get().wechat)) {
            Toast.makeText(MyApplication.instance, "工作微信不合法", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The card and logo slots pass if a photo was chosen now or userData already holds a path
        // from an earlier successful upload. The licence and agreement slots are optional.
        if (dataRef.get().companyCardPath == null && StringUtils.isEmpty(dataRef.get().userData.getmCompanyCardPath())) {
            Toast.makeText(MyApplication.instance, "请选择工牌或名片", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (dataRef.get().companyLogoPath == null && StringUtils.isEmpty(dataRef.get().userData.getmCompanyLogoPath())) {
            Toast.makeText(MyApplication.instance, "请选择公司Logo合照", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 提交认证信息
     */
    private void submitCertification() {
        // Text values are read again from the views, not from the copies validateInput stored.
        // Image fields send the names held in userData, so a slot that was never uploaded sends
        // whatever userData already had.
        HashMap<String, Object> keys = new HashMap<>();
        keys.put("company", dataRef.get().companyEdit.getText().toString().trim());
        keys.put("company_phone", dataRef.get().phoneEdit.getText().toString().trim());
        keys.put("wechat", dataRef.get().wechatEdit.getText().toString().trim());
        keys.put("region", dataRef.get().cityText.getText().toString().trim());
        keys.put("business_card_image", dataRef.get().userData.getmComapnyCardName());
        keys.put("company_image", dataRef.get().userData.getmCompanyLogoName());
        keys.put("labor_contract_image", dataRef.get().userData.getmAggrementName());
        keys.put("company_business_image", dataRef.get().userData.getmYyzzName());

        startRequest(keys, "faceRecognitionAction/jobInfoCertification");
    }

    /**
     * Opens the photo chooser through the fragment's helper, cast to DocumentUploadPresenter, once
     * read storage, write storage and camera are all granted. On API 23 and up, if any one is
     * missing, all three are requested together with code 200 and no chooser opens in this call.
     */
    public void startCapture(IdentifyCompanyFragment fragment, Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean readImagePermission = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            boolean writeImagePermission = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            boolean cameraPermission = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;

            if (readImagePermission && writeImagePermission && cameraPermission) {
                // 弹出窗口选择拍照还是打开相册
                ((DocumentUploadPresenter) dataRef.get().helper).showPhotoChooser();
            } else {
                // 请求权限
                dataRef.get().requestPermissions(new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }, 200);
            }
        } else {
            // 弹出窗口选择拍照还是打开相册
            ((DocumentUploadPresenter) dataRef.get().helper).showPhotoChooser();
        }
    }

    /**
     * 记录当前图片位需要上传的数量并显示所选图片
     * @param absolutePath 所选图片的路径
     */
    public void onPhotoSelected(String absolutePath) {
        // A null or empty path is ignored, and counts and slots stay unchanged.
        if (absolutePath != null && !absolutePath.equals("")) {
            // The slot is the one whose view is currentImageView. It adds one to totalUploads only
            // the first time it gets a photo, guarded by its counted flag: choosing a card, the
            // card again, then a logo gives totalUploads 2.
            if (dataRef.get().currentImageView != null
                    && dataRef.get().currentImageView == dataRef.get().companyCardImage
                    && !dataRef.get().cardCounted) {
                dataRef.get().cardCounted = true;
                dataRef.get().totalUploads++;
            } else if (dataRef.get().currentImageView != null
                    && dataRef.get().currentImageView == dataRef.get().companyLogoImage
                    && !dataRef.get().logoCounted) {
                dataRef.get().logoCounted = true;
                dataRef.get().totalUploads++;
            } else if (dataRef.get().currentImageView != null
                    && dataRef.get().currentImageView == dataRef.get().yyzzImage
                    && !dataRef.get().yyzzCounted) {
                dataRef.get().yyzzCounted = true;
                dataRef.get().totalUploads++;
            } else if (dataRef.get().currentImageView != null
                    && dataRef.get().currentImageView == dataRef.get().agreementImage
                    && !dataRef.get().agreementCounted) {
                dataRef.get().agreementCounted = true;
                dataRef.get().totalUploads++;
            }

            displayImage(absolutePath, dataRef.get().currentImageView);
        }
    }

    public void displayImage(final String filePath, final ImageView imageView){
        // Files over 400 are compressed first, and this method runs again on the result. The slot
        // then records the path of the compressed file, or the original path if compression
        // fails, and that is the file submit uploads.
        double size = FileSizeUtils.getFileSize(filePath,2);
        // Example: a size of 650 goes to Luban at gear 3; if the result measures 380 it is
        // recorded, otherwise it is compressed again.
        if (size > 400){
            // getActivity() supplies the context for Luban, so the fragment must still be attached
            // when this runs.
            Luban.get(dataRef.get().getActivity()).load(new File(filePath)).putGear(3).setCompressListener(new OnCompressListener() {
                @Override public void onStart() { }
                @Override public void onError(Throwable e) {
                    recordAndShow(filePath, imageView);
                }
                @Override
                public void onSuccess(File file) {
                    displayImage(file.getPath(), imageView);
                }
            }).launch();
        }else{
            recordAndShow(filePath, imageView);
        }
    }

    /**
     * Matches the view by identity to one of four slots, takes that slot's upload token and
     * storage key from the fragment's json, and stores the file path. A later call for the same
     * slot overwrites the path, so the latest choice is the one uploaded. A view that matches no
     * slot only has the image loaded into it.
     */
    private void recordAndShow(String filePath, ImageView imageView) {
        if (imageView == dataRef.get().companyCardImage) {
            dataRef.get().businessUploadToken = dataRef.get().json.optString("business_upload_token");
            dataRef.get().companyCardName = dataRef.get().json.optString("key_business_card_image");
            dataRef.get().companyCardPath = filePath;
        } else if (imageView == dataRef.get().companyLogoImage) {
            dataRef.get().companyImageToken = dataRef.get().json.optString("company_image_token");
            dataRef.get().companyLogoName = dataRef.get().json.optString("key_company_image");
            dataRef.get().companyLogoPath = filePath;
        } else if (imageView == dataRef.get().yyzzImage) {
            dataRef.get().companyBusinessUploadToken = dataRef.get().json.optString("company_business_upload_token");
            dataRef.get().yyzzName = dataRef.get().json.optString("key_company_business_image");
            dataRef.get().yyzzPath = filePath;
        } else if (imageView == dataRef.get().agreementImage) {
            dataRef.get().laborContractUploadToken = dataRef.get().json.optString("labor_contract_upload_token");
            dataRef.get().aggrementName = dataRef.get().json.optString("key_labor_contract_image");
            dataRef.get().aggrementPath = filePath;
        }

        // Glide shows shape_empty until the file loads, and dontAnimate skips the fade-in.
        Glide.with(dataRef.get()).load(filePath).placeholder(R.drawable.shape_empty).dontAnimate().into(imageView);
    }

    /**打开相机*/
    public void openCamera() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        pictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        // The camera writes the full-size photo to this path through EXTRA_OUTPUT. Request code
        // 2000 tells the capture result apart from the gallery's code 1.
        photoPath = createImageFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE );
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        dataRef.get().startActivityForResult(intent, 2000);
    }

    /**
     * 让系统图库识别这个图片
     * @param path 图片的位置
     */
    public void scanMediaFile(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + path);
        mediaScanIntent.setData(contentUri);
        dataRef.get().getActivity().sendBroadcast(mediaScanIntent);
    }

    /**打开相册*/
    public void openGallery() {
        // Picks from external images, and request code 1 marks the gallery result.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        dataRef.get().startActivityForResult(i, 1);
    }

    /**
     * 提交按钮点击事件（触发上传）
     */
    public void submit() {
        // Nothing happens if validation fails. The progress dialog is shown only if it exists and
        // is not already showing.
        if (validateInput()) {
            if (dataRef.get().progressDialog != null && !dataRef.get().progressDialog.isShowing()) {
                dataRef.get().progressDialog.show();
            }
            // 图片上传
            if (dataRef.get().companyCardPath != null) {
                uploadImage(dataRef.get().companyCardPath, dataRef.get().companyCardName, dataRef.get().businessUploadToken);
            }
            if (dataRef.get().companyLogoPath != null) {
                uploadImage(dataRef.get().companyLogoPath, dataRef.get().companyLogoName, dataRef.get().companyImageToken);
            }
            if (dataRef.get().yyzzPath != null) {
                uploadImage(dataRef.get().yyzzPath, dataRef.get().yyzzName, dataRef.get().companyBusinessUploadToken);
            }
            if (dataRef.get().aggrementPath != null) {
                uploadImage(dataRef.get().aggrementPath, dataRef.get().aggrementName, dataRef.get().laborContractUploadToken);
            }

            // 提交认证
            if (dataRef.get().companyCardPath == null
                    && dataRef.get().companyLogoPath == null && dataRef.get().yyzzPath == null
                    && dataRef.get().aggrementPath == null) {
                submitCertification();
            }
        }
    }
}
