/*
 * Drives the member center screen. It shows member info, or a tap-to-retry overlay, for
 * "amaldar/selectMemberInfo". It sizes the scroll indicator under the horizontal benefits row, and
 * on a short page it spreads the spare screen height across the title, benefit and table views.
 * After a purchase it offers a dialog that leads to SetOrderConditionActivity. Both adjust methods
 * read measured widths and heights from views, so they only give real values once layout has run.
 * They write their results, scrollRange, indexTrackLength and the enlarged layout params, back
 * onto the activity.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.MemberCenterActivity;
import com.calvivio.kaidanbaodian.ui.activity.SetOrderConditionActivity;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.DialogHelper;

import org.json.JSONObject;

public class MemberCenterPresenter extends ResponseCallback<MemberCenterActivity> {

    public MemberCenterPresenter(MemberCenterActivity data) {
        super(data);
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String url, BaseCallBackBean baseCallBackBean) {
        if (url.equals("amaldar/selectMemberInfo")) {
            dataRef.get().showMemberInfo(jsonObject);
        }
    }

    @Override
    public void onError(Throwable e, String url) {
        if (url.equals("amaldar/selectMemberInfo")) {
            showLoadError();
            Toast.makeText(MyApplication.instance, e.getMessage() + "", Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading() {
        dataRef.get().noInfoView.setEnabled(false);
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoText.setText("信息获取中 ...");
    }

    public void hideLoading() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.INVISIBLE);
    }

    public void showLoadError() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoText.setText("请求失败 点击重试");
    }

    /**
     * scrollRange is the row's width minus the screen width. For a 1500px row on a 1000px screen
     * it is 500. With screenWidth also 1000, ratio is about 0.667, so a 300px track gets a 200px
     * thumb (the +0.5 rounds to nearest) and indexTrackLength 100. A row no wider than the screen
     * gets a full-width thumb and a zero track.
     */
    public void adjustColumnWidth() {
        LinearLayout linearLayout = (LinearLayout) dataRef.get().benefitsScrollView.getChildAt(0);
        dataRef.get().scrollRange = linearLayout.getWidth() - ScreenUtils.getScreenWidth();
        if (dataRef.get().scrollRange > 0) {
            // 内容宽于屏幕, 按可见比例设置滑块宽度
            RelativeLayout.LayoutParams params = dataRef.get().benefitsIndexCoreParams;
            // The ratio uses the activity's screenWidth field, while scrollRange above uses
            // ScreenUtils.getScreenWidth; the two values need to agree for the thumb to match the
            // scroll range.
            float ratio = dataRef.get().screenWidth * 1.0f / linearLayout.getWidth();
            params.width = (int) (ratio * dataRef.get().benefitsIndexParent.getWidth() + 0.5);
            dataRef.get().indexTrackLength = dataRef.get().benefitsIndexParent.getWidth() - dataRef.get().benefitsIndexCoreParams.width;
            dataRef.get().benefitsIndexCore.setLayoutParams(dataRef.get().benefitsIndexCoreParams);
        } else {
            // 内容未超出屏幕, 滑块占满
            dataRef.get().benefitsIndexCoreParams.width = dataRef.get().benefitsIndexParent.getWidth();
            dataRef.get().benefitsIndexCore.setLayoutParams(dataRef.get().benefitsIndexCoreParams);
            dataRef.get().indexTrackLength = 0;
        }
    }

    /**
     * Runs only when the content is shorter than the screen. Example with 1dp = 2px: screen 2000
     * and content 1780 leave 220; the title takes 220/2.2 = 100, leaving 120. bottom1 takes 6,
     * leaving 102; benefits1 takes 4, leaving 90; bottom2 takes 6, leaving 84. The top padding is
     * capped at 14, so the remaining 70 goes to the bottom padding.
     */
    public void adjustContentPadding() {
        MemberCenterActivity act = dataRef.get();
        if (act.scrollContent.getHeight() < ScreenUtils.getScreenHeight()) {
            int bottomOffset = ScreenUtils.getScreenHeight() - act.scrollContent.getHeight();
            // 剩余高度的 1/2.2 分给标题区域
            int titleBottomMargin = (int) (1.0f * bottomOffset / 2.2 + 0.5);
            int other = bottomOffset - titleBottomMargin;

            int bottom1, bottom2 = 0, benefits1 = 0;

            // Multiplied by 3 because bottom1 is added to three views (all benefits, benefits
            // title, upgrade rule). If less than that is left, the rest is split three ways and
            // other becomes 0, which skips every later step.
            if (other < ScreenUtils.dpToPx(3.0) * 3) {
                // 底部高度不够, 则三等分该高度
                bottom1 = (int) (1.0f * other / 3.0f + 0.5);
                other = 0;
            } else {
                bottom1 = ScreenUtils.dpToPx(3.0);
                other -= ScreenUtils.dpToPx(3.0) * 3;
            }

            // Multiplied by 3 because benefits1 is added to all three table lines.
            if (other > ScreenUtils.dpToPx(2.0) * 3) {
                benefits1 = ScreenUtils.dpToPx(2.0);
                other -= ScreenUtils.dpToPx(2.0) * 3;
            }

            if (other > ScreenUtils.dpToPx(3.0)) {
                bottom2 = ScreenUtils.dpToPx(3.0);
                other -= bottom2;
            }

            int listboxMore = 0;
            // Extra top padding is capped at 7dp; anything beyond it becomes listboxMore and goes
            // to the bottom padding.
            if (other > ScreenUtils.dpToPx(7.0)) {
                int topMore = ScreenUtils.dpToPx(7.0);
                listboxMore = other - ScreenUtils.dpToPx(7.0);
                other = topMore;
            }

            // Each new height is the current measured height plus the extra, so calling this again
            // after layout adds the extra on top of the already enlarged heights.
            act.titleAreaParams.height = titleBottomMargin + act.titleArea.getHeight();
            act.titleArea.setLayoutParams(act.titleAreaParams);

            act.allBenefitsLayoutParams.height = act.allBenefitsLayout.getHeight() + bottom1;
            act.allBenefitsLayout.setLayoutParams(act.allBenefitsLayoutParams);

            act.benefitsTitleParams.height = act.benefitsTitleView.getHeight() + bottom1;
            act.benefitsTitleView.setLayoutParams(act.benefitsTitleParams);

            act.upgradeRuleParams.height = act.upgradeRuleView.getHeight() + bottom1;
            act.upgradeRuleView.setLayoutParams(act.upgradeRuleParams);

            act.tableLine1Params.topMargin = bottom2;
            act.tableLine1Params.height = act.tableLine1View.getHeight() + benefits1;
            act.tableLine1View.setLayoutParams(act.tableLine1Params);

            act.tableLine2Params.height = act.tableLine2View.getHeight() + benefits1;
            act.tableLine2View.setLayoutParams(act.tableLine2Params);

            act.tableLine3Params.height = act.tableLine3View.getHeight() + benefits1;
            act.tableLine3View.setLayoutParams(act.tableLine3Params);

            // 其余高度加到底部区域的内边距上
            int oldBottomPadding = act.bottomRuleArea.getPaddingBottom();
            int oldTopPadding = act.bottomRuleArea.getPaddingTop();
            // Left and right padding are both set to 11dp, replacing whatever was there; only top
            // and bottom keep their old values plus the extra.
            act.bottomRuleArea.setPadding(ScreenUtils.dpToPx(11.0), oldTopPadding + other,
                    ScreenUtils.dpToPx(11.0), oldBottomPadding + listboxMore);
        } else if (act.scrollContent.getHeight() > ScreenUtils.getScreenHeight()) {
            act.titleFadeEnabled = true;
        }
    }

    /**
     * Shows a 365 by 165 dialog built on the logout dialog layout, with its texts replaced for a
     * package purchase. The "go set" button dismisses it and opens SetOrderConditionActivity,
     * passing currentSelectName through.
     */
    public void showPurchaseSuccessDialog(final String currentSelectName) {
        final DialogHelper helper = DialogHelper.getInstance();
        helper.init(dataRef.get());
        helper.showCustomView(R.layout.logout_dialog, 365, 165, new DialogHelper.DialogCallback() {
            @Override
            public void onDismiss2() {
            }

            @Override
            public void onViewCreated(View view) {

                TextView content = (TextView) view.findViewById(R.id.tv_content);
                TextView back = (TextView) view.findViewById(R.id.tv_nologout);
                TextView goSet = (TextView) view.findViewById(R.id.tv_logout);
                content.setText("抢单套餐购买成功，快去设置抢单条件吧~");
                back.setText("返回");
                goSet.setText("去设置");

                // The back button is hidden, so its dismiss listener below can't be reached; the
                // dialog closes through "去设置" or however DialogHelper handles dismissal.
                back.setVisibility(View.GONE);

                view.findViewById(R.id.tv_nologout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 返回
                        helper.dismiss();
                    }
                });
                view.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 去设置
                        helper.dismiss();
                        Intent setCondition = new Intent(MyApplication.instance, SetOrderConditionActivity.class);
                        setCondition.putExtra("currentSelectName", currentSelectName);
                        dataRef.get().startActivity(setCondition);
                    }
                });
            }
        });
    }

}
