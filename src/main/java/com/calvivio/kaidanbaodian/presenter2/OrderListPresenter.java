/*
 * Presents MyOrderFragment's own order list. It turns responses of the paged list request, the
 * delete request and the transaction request into list, placeholder and dialog changes on the
 * fragment, and it keeps the filter bar in step with the fragment's inputs. The list path shares
 * pageIndex, loadingMore and loadMoreEnded with the fragment, while delete and transaction act on
 * the row at selectedPosition. The loan-amount tabs use two lists that initTabViews fills, so it
 * must run before updatePriceTabs, which otherwise loops over nothing.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.fragment.MyOrderFragment;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderListPresenter extends ResponseCallback<MyOrderFragment> {
    public OrderListPresenter(MyOrderFragment viewRef) {
        super(viewRef);
    }

    public void showLoading() {
        // The empty layout doubles as a loading placeholder only while orderAdapter.getData() is empty.
        // It is disabled so a tap does nothing until a failure turns it into a retry button.
        if (dataRef.get().orderAdapter.getData().size() == 0) {
            dataRef.get().noInfoLayout.setVisibility(View.VISIBLE);
            dataRef.get().noInfoLayout.setEnabled(false);
        }
        dataRef.get().noInfoText.setText("信息获取中 ...");
        dataRef.get().noInfoStartButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(Throwable tr, String apiName) {
        if (apiName.equals("amaldar/getOrdersByOwnerByNews")) {
            // The loading dialog is dismissed first on every failure of this request.
            dataRef.get().loadingDialog.dismiss();
            // Moves pageIndex back one page, never below 1.
            if (dataRef.get().pageIndex != 1) {
                dataRef.get().pageIndex--;
            }

            // Only a failed first-page load, not a load-more, clears the adapter and turns the
            // placeholder into an enabled retry target. A failed later page keeps the rows already
            // shown.
            if (dataRef.get().pageIndex == 1 && !dataRef.get().loadingMore) {
                dataRef.get().noInfoLayout.setVisibility(View.VISIBLE);
                dataRef.get().noInfoText.setText("请求失败 点击重试");
                dataRef.get().noInfoStartButton.setVisibility(View.INVISIBLE);
                dataRef.get().noInfoLayout.setEnabled(true);
                dataRef.get().orderAdapter.setNewData((List) null);
                dataRef.get().orderAdapter.notifyDataSetChanged();
            }
            // Refresh, pull and load-more state is reset on every failure so another pull or
            // scroll can start a new request; the error toast follows in all cases.
            dataRef.get().swipeRefreshLayout.setRefreshing(false);
            dataRef.get().filterResult.releasePull();
            dataRef.get().loadMoreEnded = false;
            dataRef.get().loadingMore = false;
            Toast.makeText(MyApplication.instance, "" + tr.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (apiName.equals("amaldar/OrdersByOwner/del") ||
                apiName.equals("amaldar/OrdersByOwner/transaction")) {
            dataRef.get().loadingDialog.dismiss();
            Toast.makeText(MyApplication.instance, "" + tr.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(JSONObject in, final String apiName, BaseCallBackBean bean) {
        if (apiName.equals("amaldar/getOrdersByOwnerByNews")) {
            // The placeholder is hidden before onData(in) runs, and the refresh indicator and pull
            // state are released the same way as on failure.
            hideEmptyView();
            dataRef.get().loadingDialog.dismiss();
            dataRef.get().swipeRefreshLayout.setRefreshing(false);
            dataRef.get().filterResult.releasePull();
            dataRef.get().loadMoreEnded = false;
            dataRef.get().onData(in);
        } else if (apiName.equals("amaldar/OrdersByOwner/del")) {
            dataRef.get().loadingDialog.dismiss();
            // selectedItemView is the row acted on. When its content layout is not found, nothing
            // below runs, not even marking the order deleted.
            LinearLayout itemRoot = (LinearLayout) dataRef.get().selectedItemView.findViewById(R.id.ll_item_content);
            if (itemRoot != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemRoot.getLayoutParams();
                // The row is collapsed to 1 px instead of being removed, so orderList keeps its
                // size and positions and the bean is only flagged with isDelete "1".
                layoutParams.height = 1;
                itemRoot.setLayoutParams(layoutParams);
                dataRef.get().orderList.get(dataRef.get().selectedPosition).setIsDelete("1");
                dataRef.get().orderAdapter.replaceData(dataRef.get().orderList);

                //列表中的单子全部已删除时显示空布局
                int count = 0;
                for (OrderBean orderBean : dataRef.get().orderList) {
                    if (orderBean.getIsDelete().equals("1")) {
                        count++;
                    }
                }
                if (dataRef.get().orderList.size() == count) {
                    dataRef.get().noInfoLayout.setVisibility(View.VISIBLE);
                    dataRef.get().noInfoText.setText("没有单子哦~");
                }
            }
        } else if (apiName.equals("amaldar/OrdersByOwner/transaction")) {
            dataRef.get().loadingDialog.dismiss();
            // Only the bean at selectedPosition is flagged; no view or adapter call is made here.
            dataRef.get().orderList.get(dataRef.get().selectedPosition).setIsTransaction("1");

        }
    }

    /**
     * INVISIBLE rather than GONE keeps the placeholder's space in the layout, and it is re-enabled
     * so taps reach it when it is shown again.
     */
    public void hideEmptyView() {
        dataRef.get().noInfoLayout.setEnabled(true);
        dataRef.get().noInfoLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Highlights at most one of three loan-amount tabs. Index 0 needs min in [0, 20000) and max in
     * (0, 20000]; index 1 needs min in [20000, 50000) and max in (20000, 50000]; index 2 needs min
     * of at least 50000 and max above 50000. Any other pair clears all three. An empty max counts
     * as Integer.MAX_VALUE, so min 60000 with no max selects index 2, min 30000 with no max
     * matches no band, and min 30000 with max 50000 selects index 1.
     */
    public void updatePriceTabs() {
        int min, max;

        String minText = dataRef.get().minLoanNumInput.getText().toString().trim();
        String maxText = dataRef.get().maxLoanNumInput.getText().toString().trim();
        min = NumberUtils.parseLeadingInt(minText);
        if (!maxText.equals("")) {
            max = NumberUtils.parseLeadingInt(maxText);
        } else {
            max = Integer.MAX_VALUE;
        }
        if (min >= 0 && min < 20000 && max > 0 && max <= 20000) {
            // In each band loop the chosen tab gets white text and the focus background, and every
            // other tab gets the grey color and the plain background.
            for (int i = 0; i < tabTexts.size(); i++) {
                if (i == 0) {
                    tabTexts.get(i).setTextColor(Color.WHITE);
                    tabIcons.get(i).setBackgroundResource(R.drawable.my_order_select_item_focus);
                } else {
                    tabTexts.get(i).setTextColor(dataRef.get().getResources().getColor(R.color.color_999999));
                    tabIcons.get(i).setBackgroundResource(R.drawable.my_order_select_item);
                }
            }
        } else if (min >= 20000 && min < 50000 && max > 20000 && max <= 50000) {
            for (int i = 0; i < tabTexts.size(); i++) {
                if (i == 1) {
                    tabTexts.get(i).setTextColor(Color.WHITE);
                    tabIcons.get(i).setBackgroundResource(R.drawable.my_order_select_item_focus);
                } else {
                    tabTexts.get(i).setTextColor(dataRef.get().getResources().getColor(R.color.color_999999));
                    tabIcons.get(i).setBackgroundResource(R.drawable.my_order_select_item);
                }
            }
        } else if (min >= 50000 && min < Integer.MAX_VALUE && max > 50000 && max <= Integer.MAX_VALUE) {
            for (int i = 0; i < tabTexts.size(); i++) {
                if (i == 2) {
                    tabTexts.get(i).setTextColor(Color.WHITE);
                    tabIcons.get(i).setBackgroundResource(R.drawable.my_order_select_item_focus);
                } else {
                    tabTexts.get(i).setTextColor(dataRef.get().getResources().getColor(R.color.color_999999));
                    tabIcons.get(i).setBackgroundResource(R.drawable.my_order_select_item);
                }
            }
        } else {
            for (int i = 0; i < tabTexts.size(); i++) {
                tabTexts.get(i).setTextColor(dataRef.get().getResources().getColor(R.color.color_999999));
                tabIcons.get(i).setBackgroundResource(R.drawable.my_order_select_item);
            }
        }
    }

    public void updateSortText() {
        // The default sort value shows the generic sort placeholder label instead of its own name.
        if (dataRef.get().sortText.equals("默认")) {
            dataRef.get().tvSelectSort.setText("排序");
        } else {
            dataRef.get().tvSelectSort.setText(dataRef.get().sortText);
        }
    }

    public void updateOrderTypeText() {
        // Likewise, the all-types value falls back to the order-type placeholder label.
        if (dataRef.get().orderTypeText.equals("全部")) {
            dataRef.get().tvSelectType.setText("订单类型");
        } else {
            dataRef.get().tvSelectType.setText(dataRef.get().orderTypeText);
        }
    }

    /**
     * Parallel lists: index i of tabTexts and tabIcons belongs to the same tab, in the order
     * initTabViews adds them.
     */
    private ArrayList<TextView> tabTexts = new ArrayList<>();
    private ArrayList<ImageView> tabIcons = new ArrayList<>();

    public void initTabViews() {
        tabTexts.add(dataRef.get().tvLoanNum1);
        tabTexts.add(dataRef.get().tvLoanNum2);
        tabTexts.add(dataRef.get().tvLoanNum3);
        tabIcons.add(dataRef.get().ivLoanNum1Bg);
        tabIcons.add(dataRef.get().ivLoanNum2Bg);
        tabIcons.add(dataRef.get().ivLoanNum3Bg);
    }

    public void updateOrderTypeVisibility() {
        // When both flags are 0, the whole order-type row and its divider are hidden. Otherwise
        // the row shows, and each flag on its own shows or hides its option and separator.
        if (UserData.getInstance().getAotoStatus() == 0 &&
                UserData.getInstance().getGiftStatus() == 0) {
            dataRef.get().contentView.findViewById(R.id.rl_type).setVisibility(View.GONE);
            dataRef.get().contentView.findViewById(R.id.v_ordertype_line).setVisibility(View.GONE);
        } else {
            dataRef.get().contentView.findViewById(R.id.rl_type).setVisibility(View.VISIBLE);
            dataRef.get().contentView.findViewById(R.id.v_ordertype_line).setVisibility(View.VISIBLE);

            if (UserData.getInstance().getAotoStatus() == 0) {
                dataRef.get().contentView.findViewById(R.id.tv_ordertype_auto).setVisibility(View.GONE);
                dataRef.get().contentView.findViewById(R.id.v_ordertype_autoline).setVisibility(View.GONE);
            } else {
                dataRef.get().contentView.findViewById(R.id.tv_ordertype_auto).setVisibility(View.VISIBLE);
                dataRef.get().contentView.findViewById(R.id.v_ordertype_autoline).setVisibility(View.VISIBLE);
            }

            if (UserData.getInstance().getGiftStatus() == 0) {
                dataRef.get().contentView.findViewById(R.id.tv_ordertype_give).setVisibility(View.GONE);
                dataRef.get().contentView.findViewById(R.id.v_ordertype_giveline).setVisibility(View.GONE);
            } else {
                dataRef.get().contentView.findViewById(R.id.tv_ordertype_give).setVisibility(View.VISIBLE);
                dataRef.get().contentView.findViewById(R.id.v_ordertype_giveline).setVisibility(View.VISIBLE);
            }
        }
    }
}
