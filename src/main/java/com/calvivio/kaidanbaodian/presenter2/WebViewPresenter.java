/*
 * Drives sharing from the web-view screen around the "amaldar/getFriendRegisterIcon" request, with
 * the activity's loading dialog closed on both outcomes. A reply with a body stores its inviteId
 * in friendRegisterState and opens a share popup. A null body stores -1 and shows a toast. The
 * popup dims the window to half alpha until it is dismissed. Its items call the model to share to
 * WeChat chat or moments, QQ friends or QQ Zone, or reveal the activity's QR layout filled with
 * the model's bitmap. None of the share calls pass a link from this presenter.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.WebViewActivity;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

import org.json.JSONObject;

public class WebViewPresenter extends ResponseCallback<WebViewActivity> {
    public WebViewPresenter(WebViewActivity dataRef) {
        super(dataRef);
    }

    /**
     * 显示网络加载框
     */
    public void showProgress(){
        dataRef.get().loadingDialog.show();
    }

    @Override
    public void onError(Throwable throwable, String tag) {
        // Only failures of the invite-icon request are handled. The "" + prefix turns a null
        // exception message into the text "null".
        if (tag.equals("amaldar/getFriendRegisterIcon")){
            hideProgress();
            Toast.makeText(MyApplication.instance, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String tag, BaseCallBackBean str) {
        if (tag.equals("amaldar/getFriendRegisterIcon")){
            hideProgress();
            // A null body counts as an invalid invite code: friendRegisterState becomes -1 and no
            // popup opens.
            if (jsonObject == null){
                Toast.makeText(MyApplication.instance, "邀请码无效 请稍后再试", Toast.LENGTH_SHORT).show();
                dataRef.get().friendRegisterState = -1;
            }else {
                // optInt yields 0 when inviteId is absent or not numeric, and the popup still
                // opens in that case.
                dataRef.get().friendRegisterState = jsonObject.optInt("inviteId");
                showSharePopup();
            }
        }
    }

    /**
     * 隐藏网络加载提示框
     */
    public void hideProgress(){
        dataRef.get().loadingDialog.dismiss();
    }

    /**
     * 显示分享选择页面
     */
    public void showSharePopup(){
        // 屏幕背景
        FrameLayout parent = (FrameLayout) dataRef.get().getWindow().getDecorView();
        // popupwindow 根视图
        View v = LayoutInflater.from(MyApplication.instance).inflate(R.layout.share_popupwindow, null);
        View weChatTalkShare = v.findViewById(R.id.ll_wx_talk_share);
        View weChatCircleShare = v.findViewById(R.id.ll_wx_friends_circle_share);
        View qqShare = v.findViewById(R.id.ll_qq_talk_share);
        View qrShare = v.findViewById(R.id.ll_qr_code);
        View qqSpaceShare = v.findViewById(R.id.ll_qq_space_share);
        View cancelShare = v.findViewById(R.id.tv_cancel_share);
        // The popup is full width and as tall as its content. Being focusable with a non-null
        // background lets an outside tap or the back key close it.
        final PopupWindow popupWindow = new PopupWindow(v, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Every dismissal path ends here: item, cancel, outside tap or back key. So the half alpha
        // set below never outlives the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = dataRef.get().getWindow().getAttributes();
                params.alpha=1f;
                dataRef.get().getWindow().setAttributes(params);
            }
        });
        // 添加进出动画
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        // 判断是否有虚拟按键
        if (ScreenUtils.hasNavigationBar()){
            Resources rs = dataRef.get().getApplicationContext().getResources();
            // The platform dimen navigation_bar_height is resolved by name and turned into pixels.
            // For example, a 2340 px screen with a 132 px bar requests y = 2208.
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarHeight = rs.getDimensionPixelSize(id);
            // 显示popup在屏幕底下
            popupWindow.showAtLocation(parent, Gravity.TOP, 0, ScreenUtils.getScreenHeight() - navigationBarHeight);
        }else {
            // 显示popup在屏幕底下
            popupWindow.showAtLocation(parent, Gravity.TOP, 0, ScreenUtils.getScreenHeight());
        }

        // The window is dimmed after the popup is shown; onDismiss restores alpha 1.
        WindowManager.LayoutParams params = dataRef.get().getWindow().getAttributes();
        params.alpha=0.5f;
        dataRef.get().getWindow().setAttributes(params);
        weChatTalkShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 微信好友分享代码
                 */
                popupWindow.dismiss();
                // shareToWeChat gets 0 from the chat item and 1 from the moments item.
                dataRef.get().model.shareToWeChat(0);
            }
        });
        weChatCircleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 微信朋友圈分享代码
                 */
                popupWindow.dismiss();
                dataRef.get().model.shareToWeChat(1);
            }
        });
        qqShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * qq好友分享代码
                 */
                popupWindow.dismiss();
                // shareToQQ gets 2 from the QQ friend item and 1 from the QQ Zone item below.
                dataRef.get().model.shareToQQ(2);
            }
        });
        qrShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 二维码分享代码
                 */
                popupWindow.dismiss();
                // The QR layout is made visible before the bitmap is checked, so it opens even if
                // no image can be set.
                dataRef.get().qrCodeLayout.setVisibility(View.VISIBLE);
                Bitmap bitmap = dataRef.get().model.getQrBitmap();
                // A null or recycled bitmap is skipped, leaving whatever qrImageHolder already
                // showed; setting a recycled bitmap would fail when drawn.
                if (bitmap != null && !bitmap.isRecycled()){
                    dataRef.get().qrImageHolder.setImageBitmap(bitmap);
                }
            }
        });
        qqSpaceShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * qq空间分享代码
                 */
                popupWindow.dismiss();
                dataRef.get().model.shareToQQ(1);
            }
        });
        cancelShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing triggers the listener that restores full window opacity.
                popupWindow.dismiss();
            }
        });
    }
}
