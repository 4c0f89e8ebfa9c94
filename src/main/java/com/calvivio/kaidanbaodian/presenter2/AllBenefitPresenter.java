/*
 * Controls the member-benefit screen. It switches a placeholder (noInfoView with noInfoText)
 * between a loading message, a retry message and hidden, and passes the
 * "amaldar/selectMemberRightList" JSON to the activity's onBenefitsLoaded. selectBenefit keeps
 * three things in step for one chosen name: the isSelect flags in benefitList, the icon
 * backgrounds in benefitContainer and the visible child of contentLayout. It also records the name
 * in selectedBenefit. updateLabels shows or hides five level labels from five counts.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.AllBenefitActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class AllBenefitPresenter extends ResponseCallback<AllBenefitActivity> {
    public AllBenefitPresenter(AllBenefitActivity dataRef) {
        super(dataRef);
    }

    public void showLoading() {
        // The placeholder is disabled while loading and enabled only in the retry and hidden
        // states.
        dataRef.get().noInfoView.setEnabled(false);
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoText.setText("信息获取中 ...");
    }

    @Override
    public void onError(Throwable throwable, String path) {
        if(path.equals("amaldar/selectMemberRightList")) {
            showRetry();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonData, String path, BaseCallBackBean requestBean) {
        if(path.equals("amaldar/selectMemberRightList")){
            dataRef.get().onBenefitsLoaded(jsonData);
        }
    }

    public void hideLoading() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.INVISIBLE);
    }

    public void showRetry() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoText.setText("请求失败 点击重试");
    }

    /**
     * Walks benefitList by index and treats the i-th child of benefitContainer as that entry's
     * row; entries past the container's children only get their flag changed. The result is the
     * last matching index, or 0 with no match. With three entries and a match at 2, it returns 2
     * and only contentLayout child 2 stays visible. With no match every icon shows unselected, yet
     * child 0 is still shown.
     */
    public int selectBenefit(String benefitName){
        int selectedNum = 0;
        for (int i=0; i<dataRef.get().benefitList.size(); i++){
            ImageView iconView = null;
            if (i < dataRef.get().benefitContainer.getChildCount()){
                View childAt = dataRef.get().benefitContainer.getChildAt(i);
                iconView = (ImageView) childAt.findViewById(R.id.iv_item);
            }
            if (benefitName.equals(dataRef.get().benefitList.get(i).benefitName)){
                dataRef.get().benefitList.get(i).isSelect = true;
                if (iconView != null){
                    iconView.setBackgroundResource(dataRef.get().benefitList.get(i).selectResourceId);
                }
                selectedNum=i;
            }else {
                dataRef.get().benefitList.get(i).isSelect = false;
                if (iconView != null){
                    iconView.setBackgroundResource(dataRef.get().benefitList.get(i).unSelectResourceId);
                }
            }
        }
        //记录选中项
        dataRef.get().selectedBenefit = benefitName;
        //控制显示
        for (int j=0; j<dataRef.get().contentLayout.getChildCount(); j++){
            // Every child but the selected index is set GONE, so it takes no space.
            View childAt = dataRef.get().contentLayout.getChildAt(j);
            if (childAt != null) {
                if (j == selectedNum){
                    childAt.setVisibility(View.VISIBLE);
                }else {
                    childAt.setVisibility(View.GONE);
                }
            }
        }
        return selectedNum;
    }

    //更新标签
    public void updateLabels(int num1,int num2,int num3,int num4,int num5,String level,ArrayList<TextView> labelList) {
        // Label i (0 to 4) is hidden when the i-th count is 0 and otherwise shown with the same
        // level text; labelList needs at least five entries or get() throws.
        if (num1 == 0){
            labelList.get(0).setVisibility(View.GONE);
        }else {
            labelList.get(0).setVisibility(View.VISIBLE);
            labelList.get(0).setText(level);
        }
        if (num2 == 0){
            labelList.get(1).setVisibility(View.GONE);
        }else {
            labelList.get(1).setVisibility(View.VISIBLE);
            labelList.get(1).setText(level);
        }
        if (num3 == 0){
            labelList.get(2).setVisibility(View.GONE);
        }else {
            labelList.get(2).setVisibility(View.VISIBLE);
            labelList.get(2).setText(level);
        }
        if (num4 == 0){
            labelList.get(3).setVisibility(View.GONE);
        }else {
            labelList.get(3).setVisibility(View.VISIBLE);
            labelList.get(3).setText(level);
        }
        if (num5 == 0){
            labelList.get(4).setVisibility(View.GONE);
        }else {
            labelList.get(4).setVisibility(View.VISIBLE);
            labelList.get(4).setText(level);
        }
    }
}
