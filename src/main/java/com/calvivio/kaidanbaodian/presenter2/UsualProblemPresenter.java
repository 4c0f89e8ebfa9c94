/*
 * Presents the paged FAQ list on the problem screen and handles every callback whatever its tag.
 * showLoading, hideLoading and showEmptyView drive the placeholder view and the adapter. onSuccess
 * ends the adapter's load-more state and hands the page to the activity's showProblems. onError
 * steps pageIndex back after a failed later page and shows a retry prompt only when page 1 failed.
 * loadPicture gives an item an image slot, then replaces its size with the downloaded bitmap's
 * real dimensions.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.UsualProblemListBean;
import com.calvivio.kaidanbaodian.ui.activity.UsualProblemActivity;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.glideUtils.RoundedCornersTransformation;

import java.util.List;

import org.json.JSONObject;

public class UsualProblemPresenter extends ResponseCallback<UsualProblemActivity> {
    public UsualProblemPresenter(UsualProblemActivity dataRef) {
        super(dataRef);
    }

    /**
     * 显示刷新
     */
    public void showLoading(){
        // The full-screen placeholder appears only when the list is empty, so a refresh over
        // existing rows keeps them visible; the text is set either way.
        if (dataRef.get().adapter.getData().size() == 0){
            dataRef.get().noInfoView.setVisibility(View.VISIBLE);
            dataRef.get().noInfoView.setEnabled(false);
        }
        dataRef.get().noInfoText.setText("信息获取中 ...");
    }



    /**
     * 隐藏刷新
     */
    public void hideLoading(){
        dataRef.get().noInfoView.setEnabled(true);
        // GONE removes the placeholder from layout entirely.
        dataRef.get().noInfoView.setVisibility(View.GONE);
    }

    /**
     * 显示空提示框
     */
    public void showEmptyView(){
        dataRef.get().adapter.loadMoreComplete();
        // The cast picks the List-typed setNewData overload for the null argument, emptying the
        // shown rows.
        dataRef.get().adapter.setNewData((List) null);
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoText.setText("暂无数据~");
        dataRef.get().noInfoView.setEnabled(true);
    }

    /**
     * 网络加载图片
     */
     public void loadPicture(String url, final UsualProblemListBean bean){
         try {
             // 使用异步下载加载图片
             if (bean.picUrl.equals("")){
                 bean.imgHeight = 0;
             }else {
                 // A 100 dp tall, 200 dp wide slot is set before the download finishes.
                 // onResourceReady then overwrites it in pixels; for example, a bitmap 600 px wide
                 // and 300 px tall gives imgWidth 600 and imgHeight 300.
                 bean.imgHeight = ScreenUtils.dpToPx(100);
                 bean.imgWidth = ScreenUtils.dpToPx(200);
                 // The bitmap is cut to rounded corners with a 3 dp radius before it reaches the
                 // target.
                 Glide.with(dataRef.get()).load(bean.picUrl).asBitmap().transform(new RoundedCornersTransformation(dataRef.get(), ScreenUtils.dpToPx(3))).into(new SimpleTarget<Bitmap>() {
                     @Override
                     public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                         int dstHeight = bitmap.getHeight();
                         int dstWidth = bitmap.getWidth();
                         bean.imgHeight = dstHeight;
                         bean.imgWidth = dstWidth;
                         // Only the bitmap's dimensions are kept. The bitmap itself stays with
                         // Glide.
                     }
                 });
             }
         }catch (Exception e){
             e.printStackTrace();
         }

     }

    @Override
    public void onError(Throwable throwable, String tag) {
        // The flag is read before the decrement, because after it a failed page 2 would also read
        // as 1. For example, a failed page 3 leaves pageIndex at 2.
        boolean firstPageFailed = dataRef.get().pageIndex == 1;
        if (dataRef.get().pageIndex != 1){
            dataRef.get().pageIndex--;
        }
        if (firstPageFailed){
            dataRef.get().noInfoView.setVisibility(View.VISIBLE);
            dataRef.get().noInfoText.setText("请求失败 点击重试");
            dataRef.get().noInfoView.setEnabled(true);
        }
        // The refresh spinner is stopped and loadMoreEnded is reset to false on every failure,
        // whichever page failed.
        dataRef.get().refreshLayout6.setRefreshing(false);
        dataRef.get().loadMoreEnded = false;
        Toast.makeText(MyApplication.instance, ""+throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String tag, BaseCallBackBean str) {
        // Load-more is marked complete and the placeholder re-enabled before the activity renders
        // the page.
        dataRef.get().adapter.loadMoreComplete();
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().showProblems(jsonObject);
    }
}
