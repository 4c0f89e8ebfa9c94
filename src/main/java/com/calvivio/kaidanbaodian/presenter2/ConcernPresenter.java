/*
 * Offers a confirmation dialog that saves the screen's QR code to the gallery; the network
 * callbacks are empty, so replies routed here change nothing. On confirm, qrCodeView is rendered
 * through its drawing cache and the bitmap is handed to the activity's model. That model must be a
 * com.calvivio.kaidanbaodian.presenter.ConcernPresenter, or the cast throws ClassCastException.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.ConcernActivity;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.DialogHelper;

import org.json.JSONObject;

public class ConcernPresenter extends ResponseCallback<ConcernActivity> {

    @Override
    public void onSuccess(JSONObject jsonObject, String tag, BaseCallBackBean baseCallbackBean) {

    }

    @Override
    public void onError(Throwable e, String tag) {

    }

    public ConcernPresenter(ConcernActivity activity) {
        super(activity);
    }

    public void showSaveQrDialog() {
        final DialogHelper dialogHelper = DialogHelper.getInstance();
        dialogHelper.init(dataRef.get());
        // Reuses the logout dialog layout, hiding its title and relabelling the buttons "是的" (yes)
        // to save and "算了" (never mind) to dismiss.
        dialogHelper.showCustomView(R.layout.logout_dialog, 285, 129, new DialogHelper.DialogCallback() {
            @Override
            public void onViewCreated(View view) {
                view.findViewById(R.id.tv_title).setVisibility(View.GONE);
                TextView contentView = (TextView) view.findViewById(R.id.tv_content);
                TextView logoutView = (TextView) view.findViewById(R.id.tv_logout);
                TextView noLogoutView = (TextView) view.findViewById(R.id.tv_nologout);
                contentView.setText("是否保存二维码到相册？");
                logoutView.setText("是的");
                noLogoutView.setText("算了");
                view.findViewById(R.id.tv_nologout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismiss();

                    }
                });
                view.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The drawing cache has to be enabled before getDrawingCache is called,
                        // otherwise that call returns null instead of a rendered bitmap.
                        dataRef.get().qrCodeView.setDrawingCacheEnabled(true);
                        dataRef.get().qrCodeView.setDrawingCacheQuality(1048576);
                        Bitmap qrCodeBitmap = dataRef.get().qrCodeView.getDrawingCache();
                        ((com.calvivio.kaidanbaodian.presenter.ConcernPresenter) dataRef.get().model).saveImageToGallery(MyApplication.instance,qrCodeBitmap);
                        // The dialog closes only after the save call returns, while "算了" closes it
                        // without touching the view.
                        dialogHelper.dismiss();
                    }
                });
            }

            @Override
            public void onDismiss2() {

            }
        });
    }

}
