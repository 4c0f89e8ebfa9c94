/*
 * Handles the paged transaction-list request and the filter chips of the wallet activity. A
 * success hides the empty view and stops the refresh. It also resets walletListener padding, hands
 * the JSON to onWalletDataReceived and clears loadMoreEnded. A failure rolls pageIndex back on
 * later pages and shows a retry view on page 1. selectTab keeps filterItems (selection flags) and
 * filterTexts (chip views) in step by position and rebuilds requestType as a comma-joined list of
 * the selected items' types.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.view.View;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.MoneyListSelectBean;
import com.calvivio.kaidanbaodian.ui.activity.MyWalletActivity;

import org.json.JSONObject;

public class WalletPresenter extends ResponseCallback<MyWalletActivity> {
    public WalletPresenter(MyWalletActivity model) {
        super(model);
    }

    @Override
    public void onSuccess(JSONObject obj, String requestUrl, BaseCallBackBean dataError) {
        switch (requestUrl) {
            case "amaldar/getTransactionList":
                // hideLoading makes noInfoView invisible and re-enables it.
                hideLoading();
                ((MyWalletActivity) dataRef.get()).refreshLayout.setRefreshing(false);
                ((MyWalletActivity) dataRef.get()).walletListener.resetPadding();
                ((MyWalletActivity) dataRef.get()).onWalletDataReceived(obj);
                ((MyWalletActivity) dataRef.get()).loadMoreEnded = false;
                break;

        }
    }

    @Override
    public void onError(Throwable error, String tag) {
        switch (tag) {
            case "amaldar/getTransactionList":
                // On a later page the index is stepped back, e.g. 3 becomes 2, so the same page is
                // requested again; page 1 is never decremented.
                boolean firstPage = ((MyWalletActivity) dataRef.get()).pageIndex == 1;
                if (!firstPage) {
                    ((MyWalletActivity) dataRef.get()).pageIndex--;
                }
                // Only a first-page failure shows the retry view.
                if (firstPage) {
                    ((MyWalletActivity) dataRef.get()).noInfoView.setVisibility(View.VISIBLE);
                    ((MyWalletActivity) dataRef.get()).noInfoText.setText("请求失败 点击重试");
                    ((MyWalletActivity) dataRef.get()).noInfoView.setEnabled(true);
                }
                ((MyWalletActivity) dataRef.get()).refreshLayout.setRefreshing(false);
                ((MyWalletActivity) dataRef.get()).walletListener.resetPadding();
                ((MyWalletActivity) dataRef.get()).loadMoreEnded = false;
                Toast.makeText(MyApplication.instance, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                break;

        }
    }

    public void showLoading() {
        // The empty view is disabled only when the list has no rows; the loading text changes in
        // every case.
        if (((MyWalletActivity) dataRef.get()).adapter.getData().size() == 0) {
            ((MyWalletActivity) dataRef.get()).noInfoView.setEnabled(false);
        }
        ((MyWalletActivity) dataRef.get()).noInfoText.setText("信息获取中 ...");
    }

    public void hideLoading() {
        ((MyWalletActivity) dataRef.get()).noInfoView.setEnabled(true);
        ((MyWalletActivity) dataRef.get()).noInfoView.setVisibility(View.INVISIBLE);
    }

    /**
     * 选择某项
     */
    public void selectTab(int index, boolean select) {
        try {
            // totalSelect is true only when item 0 is being selected.
            boolean totalSelect = index == 0 && select ? true : false;
            if (totalSelect) {
                ((MyWalletActivity) dataRef.get()).filterItems.get(0).isSelect = select;
            }
            int selectCount = 0;
            // 遍历全部选项
            for (int i = 0; i < ((MyWalletActivity) dataRef.get()).filterItems.size(); i++) {
                // Index 0 applies the select state to every item, itself included. Selecting
                // selects all items, and deselecting clears all items.
                if (index == 0) { // 这里是全部
                    if (totalSelect) { // 全部选中
                        ((MyWalletActivity) dataRef.get()).filterItems.get(i).isSelect = true;
                        ((MyWalletActivity) dataRef.get()).filterTexts.get(i).setBackgroundResource(R.drawable.money_detail_focus);
                        ((MyWalletActivity) dataRef.get()).filterTexts.get(i).setTextColor(MyApplication.instance.getResources().getColor(R.color.theme_color));
                    } else {
                        ((MyWalletActivity) dataRef.get()).filterItems.get(i).isSelect = false;
                        ((MyWalletActivity) dataRef.get()).filterTexts.get(i).setBackgroundResource(R.drawable.money_detail_normal);
                        ((MyWalletActivity) dataRef.get()).filterTexts.get(i).setTextColor(MyApplication.instance.getResources().getColor(R.color.color_666666));
                    }
                } else {
                    // Any other index changes only its own item's flag and styling.
                    if (i == index) {
                        ((MyWalletActivity) dataRef.get()).filterItems.get(i).isSelect = select;
                        if (select) {
                            ((MyWalletActivity) dataRef.get()).filterTexts.get(i).setBackgroundResource(R.drawable.money_detail_focus);
                            ((MyWalletActivity) dataRef.get()).filterTexts.get(i).setTextColor(MyApplication.instance.getResources().getColor(R.color.theme_color));
                        } else {
                            ((MyWalletActivity) dataRef.get()).filterTexts.get(i).setBackgroundResource(R.drawable.money_detail_normal);
                            ((MyWalletActivity) dataRef.get()).filterTexts.get(i).setTextColor(MyApplication.instance.getResources().getColor(R.color.color_666666));
                        }
                    }
                }
                // 计算选中项的个数
                if (i != 0 && ((MyWalletActivity) dataRef.get()).filterItems.get(i).isSelect) {
                    selectCount++;
                }
            }
            // selectCount counts selected items excluding index 0. At 4 or more, item 0 is marked
            // selected and requestType is emptied. Between 1 and 3, item 0 is unmarked and
            // requestType is rebuilt from the flags. At 0, requestType is emptied.
            if (selectCount >= 4) {
                ((MyWalletActivity) dataRef.get()).filterItems.get(0).isSelect = true;
                ((MyWalletActivity) dataRef.get()).filterTexts.get(0).setBackgroundResource(R.drawable.money_detail_focus);
                ((MyWalletActivity) dataRef.get()).filterTexts.get(0).setTextColor(MyApplication.instance.getResources().getColor(R.color.theme_color));
                ((MyWalletActivity) dataRef.get()).requestType = "";
            } else if (selectCount < 4 && selectCount > 0) {
                ((MyWalletActivity) dataRef.get()).filterItems.get(0).isSelect = false;
                ((MyWalletActivity) dataRef.get()).filterTexts.get(0).setBackgroundResource(R.drawable.money_detail_normal);
                ((MyWalletActivity) dataRef.get()).filterTexts.get(0).setTextColor(MyApplication.instance.getResources().getColor(R.color.color_666666));
                ((MyWalletActivity) dataRef.get()).requestType = "";
                // Item 0 was just unmarked, so only the other selected items contribute. For
                // example, items with types "a" and "c" give ",a,c".
                for (MoneyListSelectBean select1 : ((MyWalletActivity) dataRef.get()).filterItems) {
                    if (select1.isSelect) {
                        ((MyWalletActivity) dataRef.get()).requestType = ((MyWalletActivity) dataRef.get()).requestType + "," + select1.requestType;
                    }
                }
            } else {
                ((MyWalletActivity) dataRef.get()).requestType = "";
            }

            // Strips the leading comma left by the join, so ",a,c" becomes "a,c".
            if (((MyWalletActivity) dataRef.get()).requestType.startsWith(",")) {
                ((MyWalletActivity) dataRef.get()).requestType = ((MyWalletActivity) dataRef.get()).requestType.substring(1, ((MyWalletActivity) dataRef.get()).requestType.length());
            }

            if (((MyWalletActivity) dataRef.get()).requestType.endsWith(",")) {
                ((MyWalletActivity) dataRef.get()).requestType = ((MyWalletActivity) dataRef.get()).requestType.substring(0, ((MyWalletActivity) dataRef.get()).requestType.length() - 1);
            }
        } catch (Exception e) {
            // Any exception, such as a filterTexts list shorter than filterItems, is printed and
            // swallowed. State updated before it stays as it is.
            e.printStackTrace();
        }
    }
}
