/*
 * Runs face verification for the identify activity. The permission chain checks the camera first,
 * then write storage, and asks the server for a biz token through getBizToken only when both are
 * granted or on devices below API 23. A missing permission is requested with code 100 or 101, and
 * the chain does not continue on its own from there. verifyFace saves the face image to a file and
 * uploads it along with the activity's statusValue as bizToken.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FaceIdentifyPresenter extends RequestGroup<IdentifyNewActivity> {

    public FaceIdentifyPresenter(IdentifyNewActivity dataRef) {
        super(dataRef);
    }

    /**
     * 拿到人脸识别的图片数据进行验证
     * @param imgData 人脸识别的图片数据
     */
    public void verifyFace(String imgData) {
        // The string's characters are converted with getBytes (platform default charset) and
        // written as-is; nothing is decoded first.
        String filePath = FileUtils.saveBytesToFile(imgData.getBytes(), "face.png");
        // An empty path means the file could not be saved; the user gets a toast and no upload
        // starts.
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(MyApplication.instance, "路径异常", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<File> files = new ArrayList<>();
            files.add(new File(filePath));

            HashMap<String, String> keys = new HashMap<>();
            keys.put("bizToken", dataRef.get().statusValue);

            uploadFiles(keys, files, "faceRecognitionAction/getVerifyResult");
        }
    }

    /**
     * 请求权限
     */
    public void requestCameraPermission() {
        // Runtime permission checks only exist from API 23; below that, permissions come with
        // install, so the token request starts right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = dataRef.get().checkSelfPermission(Manifest.permission.CAMERA);

            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                dataRef.get().requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
            } else {
                requestStoragePermission();
            }
        } else {
            getBizToken();
        }
    }

    // 申请写入存储权限
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = dataRef.get().checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                dataRef.get().requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            } else {
                getBizToken();
            }
        } else {
            getBizToken();
        }
    }

    /**
     * 让服务器生成bizToken
     */
    public void getBizToken() {
        // The loading dialog is shown only if it exists and is not already up, so repeated calls
        // don't stack dialogs.
        if (dataRef.get().loadingDialog != null && !dataRef.get().loadingDialog.isShowing()) {
            dataRef.get().loadingDialog.show();
        }

        HashMap<String, Object> keys = new HashMap<>();
        keys.put("name", UserData.getInstance().getName());
        keys.put("idCard", UserData.getInstance().getIdentifyNum());

        startRequest(keys, "faceRecognitionAction/getBizToken");
    }
}
