/*
 * Handles sharing an invite from the active-detail screen. A request tagged
 * "amaldar/getFriendRegisterIcon" is answered here, and the activity's loading dialog is closed on
 * both outcomes. A successful reply stores the returned inviteId in the activity's selectedIndex
 * and then opens a bottom share popup. While the popup is shown the activity window is dimmed to
 * half alpha, and full alpha comes back on dismiss. Its items pass the activity's url to the model
 * for WeChat chat or moments sharing, or copy the url to the clipboard. Callbacks carrying any
 * other tag are ignored.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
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
import com.calvivio.kaidanbaodian.ui.activity.ActiveDetailActivity;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

import org.json.JSONObject;

public class ActiveDetailPresenter extends ResponseCallback<ActiveDetailActivity> {
    public ActiveDetailPresenter(ActiveDetailActivity dataRef) {
        super(dataRef);
    }

    /**
     * 显示网络加载框
     */
    public void showProgress(){
        // Pairs with hideProgress, which both response callbacks call for the invite tag.
        dataRef.get().loadingDialog.show();
    }

    @Override
    public void onError(Throwable throwable, String tag) {
        // Only failures of the invite-icon request are handled. The "" + prefix turns a null
        // exception message into the text "null" instead of passing null to the toast.
        if (tag.equals("amaldar/getFriendRegisterIcon")){
            hideProgress();
            Toast.makeText(MyApplication.instance, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String tag, BaseCallBackBean str) {
        if (tag.equals("amaldar/getFriendRegisterIcon")){
            hideProgress();
            // A null body counts as an invalid invite code: selectedIndex is reset to -1 and no
            // popup opens.
            if (jsonObject == null){
                Toast.makeText(MyApplication.instance, "邀请码无效 请稍后再试", Toast.LENGTH_SHORT).show();
                dataRef.get().selectedIndex = -1;
            }else {
                // optInt returns 0 when inviteId is missing or not numeric, so 0 can be stored
                // here and the popup still opens.
                dataRef.get().selectedIndex = jsonObject.optInt("inviteId");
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
        View v = LayoutInflater.from(MyApplication.instance).inflate(R.layout.active_detail_share_popupwindow, null);
        View weChatTalkShare = v.findViewById(R.id.ll_wx_talk_share);
        View weChatCircleShare = v.findViewById(R.id.ll_wx_friends_circle_share);
        View copyClientShare = v.findViewById(R.id.ll_copy_client);
        View cancelShare = v.findViewById(R.id.tv_cancel_share);
        // The popup is full width and as tall as its content. Being focusable with a non-null
        // background lets an outside tap or the back key dismiss it.
        final PopupWindow popupWindow = new PopupWindow(v, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Every way the popup can close goes through this listener: an item, cancel or an outside
        // tap. So the dimming applied below is always undone.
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
            // The system dimen navigation_bar_height is looked up by name in the android package
            // and turned into pixels. For example, a 1920 px screen with a 126 px bar gives a
            // requested y of 1794.
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarHeight = rs.getDimensionPixelSize(id);
            // 显示popup在屏幕底下
            popupWindow.showAtLocation(parent, Gravity.TOP, 0, ScreenUtils.getScreenHeight() - navigationBarHeight);
        }else {
            // 显示popup在屏幕底下
            popupWindow.showAtLocation(parent, Gravity.TOP, 0, ScreenUtils.getScreenHeight());
        }

        // The window is dimmed only after the popup is showing; the dismiss listener above sets
        // alpha back to 1.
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
                // The first argument selects the target: 0 on this chat item, 1 on the moments
                // item below. The link is read from the activity's url at click time.
                dataRef.get().model.shareToWeChat(0, dataRef.get().url);
            }
        });
        weChatCircleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 微信朋友圈分享代码
                 */
                popupWindow.dismiss();
                dataRef.get().model.shareToWeChat(1, dataRef.get().url);
            }
        });
        // The popup is dismissed first, then the activity's url is put on the system clipboard as
        // plain text.
        copyClientShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 复制链接
                 */
                popupWindow.dismiss();
                // 获取系统剪贴板
                ClipboardManager clipboard = (ClipboardManager) dataRef.get().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将链接放到系统剪贴板里
                clipboard.setText(dataRef.get().url);
            }
        });
        cancelShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing also fires the listener that restores the window alpha.
                popupWindow.dismiss();
            }
        });
    }
}
