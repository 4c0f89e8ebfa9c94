package com.calvivio.kaidanbaodian.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.ui.activity.ConcernActivity;

/**
 * Model of ConcernActivity. It sends no requests: it opens WeChat, where the account name that the
 * screen copied to the clipboard can be pasted, and saves the QR code to the gallery.
 */
public class ConcernPresenter extends RequestGroup<ConcernActivity> {
    public ConcernPresenter(ConcernActivity activity) {
        super(activity);
    }

    public void getOrder() {
        if (MyApplication.wxApi.isWXAppInstalled()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dataRef.get().startActivity(intent);
        } else {
            Toast.makeText(MyApplication.instance, "您未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    public void saveImageToGallery(Context context, Bitmap bitmap) {
        String uri = bitmap == null ? null
                : MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "qrcode", null);
        Toast.makeText(context, uri != null ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
    }
}
