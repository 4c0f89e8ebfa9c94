/*
 * Shows an expandable list of questions, each with answer text and an optional image. A tap on a
 * title animates the answer open or shut and rotates an arrow. The open height is not known up
 * front: computeContentHeight adds the text height, measured once per item, to the image height
 * that resizeImage scales and applies. The item fields isItemOpen and textContentHeight carry
 * state across rebinds. The adapter also reaches back into UsualProblemActivity for its
 * recyclerView and its helper presenter.
 */
package com.calvivio.kaidanbaodian.ui.adapter;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter2.UsualProblemPresenter;
import com.calvivio.kaidanbaodian.bean.UsualProblemListBean;
import com.calvivio.kaidanbaodian.ui.activity.UsualProblemActivity;
import com.calvivio.kaidanbaodian.utils.AnimationUtil;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

import java.util.List;

public class UsualProblemAdapter extends BaseQuickAdapter<UsualProblemListBean, BaseViewHolder> {

    /**
     * Every row's delayed measurement shares this handler, which is bound to the looper of the
     * thread that creates the adapter.
     */
    private Handler handler = new Handler();
    private UsualProblemActivity activity;

    public UsualProblemAdapter(int layoutResId, List<UsualProblemListBean> data, UsualProblemActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    /**
     * A textContentHeight of -1 means the text is not yet measured, so it adds nothing. A
     * drawableHeight of -1 means there is no scaled image, so the stored imgHeight is used when it
     * is non-zero. If 6dp were 18px, text 100 and image 300 would give 100+36+300+18 = 454.
     */
    private int computeContentHeight(final UsualProblemListBean item, int drawableHeight) {
        int height = 0;
        //文字内容高度
        if (item.textContentHeight != -1) {
            height = height + item.textContentHeight +
                    ScreenUtils.dpToPx(6.0) + ScreenUtils.dpToPx(6.0);
        }
        //图片内容高度
        if (drawableHeight != -1) {
            height = height + drawableHeight + ScreenUtils.dpToPx(6.0);
        } else if (item.imgHeight != 0) {
            height = height + item.imgHeight + ScreenUtils.dpToPx(6.0);
        }
        return height;
    }

    /**
     * Only items with a non-empty picUrl are resized. The width is brought into the 200dp to 330dp
     * range, keeping the aspect ratio and rounding half up. If 200dp were 600px, a 300 by 150
     * image would become 600/300*150 = 300 tall. Without a picture it returns -1 and leaves the
     * view untouched.
     */
    public int resizeImage(UsualProblemListBean item, ImageView iv) {
        int drawableHeight = -1;

        if (item.picUrl != null && !item.picUrl.equals("")) {

            // The cast requires the ImageView to sit inside a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();

            if (item.imgWidth < ScreenUtils.dpToPx(200.0)) {
                drawableHeight = (int) ((ScreenUtils.dpToPx(200.0) * 1.0F / item.imgWidth * item.imgHeight) + 0.5);
            } else if (item.imgWidth > ScreenUtils.dpToPx(330.0)) {
                drawableHeight = (int) ((ScreenUtils.dpToPx(330.0) * 1.0F / item.imgWidth * item.imgHeight) + 0.5);
            } else {
                drawableHeight = item.imgHeight;
            }
            params.height = drawableHeight;
            iv.setLayoutParams(params);
        }
        return drawableHeight;
    }

    @Override

    protected void convert(final BaseViewHolder helper, final UsualProblemListBean item, final int position) {
        helper.setText(R.id.common_title, item.title);
        // 隐藏文字内容
        final TextView tvCommonContent = (TextView) (helper.getView(R.id.tv_common_content));
        tvCommonContent.setText(item.content);
        // 隐藏图片内容
        final ImageView ivCommon = (ImageView) helper.getView(R.id.iv_common_content);

        final View view = helper.getView(R.id.iv_rule_index);
        final View lLRuleContent = helper.getView(R.id.ll_rule_content);
        final RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) lLRuleContent.getLayoutParams();

        // An open row gets its full height at once, without animation, and its image is loaded
        // only while the row is open.
        if (item.isItemOpen) {
            view.setRotation(180);
            layoutParams1.height = computeContentHeight(item, resizeImage(item, ivCommon));
            lLRuleContent.setLayoutParams(layoutParams1);
            if (!(item.picUrl == null || item.picUrl.equals(""))) {
                Glide
                        .with(activity)
                        .load(item.picUrl)
                        .placeholder(R.drawable.image_load_transparent)
                        .centerCrop()
                        .into(ivCommon);
            }
        } else {
            // An unmeasured row is left at its laid-out height so the delayed measurement below
            // can read the full text height.
            if (item.textContentHeight != -1) {
                view.setRotation(0);
                layoutParams1.height = 0;
                lLRuleContent.setLayoutParams(layoutParams1);
            }
        }
        helper.getView(R.id.ll_rule_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isItemOpen) {
                    // The arrow rotation and the height change both take 200ms, so they run
                    // together.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 180, 0);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                    item.isItemOpen = false;
                    // The collapse starts from the computed open height, not from the view's
                    // current height.
                    int height = computeContentHeight(item, resizeImage(item, ivCommon));
                    AnimationUtil.animateHeight(height, 0.0F, 200L, lLRuleContent, new RelativeLayout(lLRuleContent.getContext()));
                } else {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                    item.isItemOpen = true;
                    int height1 = computeContentHeight(item, resizeImage(item, ivCommon));
                    AnimationUtil.animateHeight(0.0F, height1, 200L, lLRuleContent, new RelativeLayout(lLRuleContent.getContext()));
                    if (!(item.picUrl == null || item.picUrl.equals(""))) {
                        // The image load waits 300ms, which is longer than the 200ms expand
                        // animation.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Glide
                                        .with(activity)
                                        .load(item.picUrl)
                                        .placeholder(R.drawable.image_load_transparent)
                                        .centerCrop()
                                        .into(ivCommon);
                            }
                        }, 300);
                    }
                }
            }
        });
        // Measurement pass: a first bind with unknown text height lets the text lay out at full
        // size. After 100ms the height is stored and the content collapsed. Then
        // the list scrolls to the next position, or 0 together with hideLoading on the
        // last row.
        if (item.textContentHeight == -1) {
            // Runs only while textContentHeight is -1; once the measured height is stored, later
            // binds of the same item skip it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int height = tvCommonContent.getHeight();
                    item.textContentHeight = height;
                    tvCommonContent.setText(item.content);
                    layoutParams1.height = 0;
                    lLRuleContent.setLayoutParams(layoutParams1);
                    if (position == getData().size() - 1) {
                        activity.recyclerView.smoothScrollToPosition(0);
                        ((UsualProblemPresenter)activity.helper).hideLoading();
                    } else {
                        activity.recyclerView.smoothScrollToPosition(position + 1);
                    }
                }
            }, 100);
        }
        // The spacer below the list is shown only on the row bound at the final data index.
        if (position == getData().size() - 1) {
            helper.setVisible(R.id.last_item_bottom_view, true);
        } else {
            helper.setVisible(R.id.last_item_bottom_view, false);
        }
    }
}
