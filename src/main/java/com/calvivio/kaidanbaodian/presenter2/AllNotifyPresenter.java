/*
 * Presents the reminder list: pages of "amaldar/selectRemindRecordList" go to the activity's
 * showRemindList, and "amaldar/updateRemindRecordByDe" removes one reminder for good. A removal
 * keeps the row in the adapter but marks it delFlag = 1 and collapses it to a height of 1. If the
 * removed item carried the date title, the title moves to the next live item. For remindStatus 0
 * the id is also appended to a JSON list of ignored ids in shared preferences. Once every item is
 * marked, the placeholder shows an empty message.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.NotifyListBean;
import com.calvivio.kaidanbaodian.ui.activity.AllNotifyActivity;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllNotifyPresenter extends ResponseCallback<AllNotifyActivity> {
    private Gson gson;
    /**
     * Mirrors the JSON array stored under "alarm_notifies"/"ignore_notifies"; a non-empty stored
     * array replaces it before each append.
     */
    private ArrayList<Integer> ignoredIds = new ArrayList<>();    //已忽略闹钟的id集合

    public AllNotifyPresenter(AllNotifyActivity dataRef) {
        super(dataRef);
    }

    public void showLoading() {
        if (dataRef.get().adapter.getData().size()==0){
            dataRef.get().noInfoView.setVisibility(View.VISIBLE);
            dataRef.get().noInfoView.setEnabled(false);
        }
        dataRef.get().noInfoText.setText("信息获取中 ...");
    }

    @Override
    public void onError(Throwable throwable, String path) {
        if(path.equals("amaldar/selectRemindRecordList")) {
            // The page-1 check runs after the decrement, so a failed page 2 falls back to 1 and
            // also shows the retry placeholder.
            if (dataRef.get().pageIndex != 1){
                dataRef.get().pageIndex = dataRef.get().pageIndex - 1; //加载失败， 页标更新。
            }
            if (dataRef.get().pageIndex==1){
                dataRef.get().noInfoView.setVisibility(View.VISIBLE);
                dataRef.get().noInfoText.setText("请求失败 点击重试");
                dataRef.get().noInfoView.setEnabled(true);
            }
            dataRef.get().swipeRefresh.setRefreshing(false);
            dataRef.get().loadMoreEnded = false;
            Toast.makeText(MyApplication.instance,""+throwable.getMessage(),Toast.LENGTH_SHORT).show();
        }else if(path.equals("amaldar/updateRemindRecordByDe")){
            Toast.makeText(MyApplication.instance,""+throwable.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonData, String path, BaseCallBackBean requestBean) {
        if(path.equals("amaldar/selectRemindRecordList")){
            hideLoading();
            dataRef.get().swipeRefresh.setRefreshing(false);
            dataRef.get().showRemindList(jsonData);
            dataRef.get().loadMoreEnded = false;
        }else if(path.equals("amaldar/updateRemindRecordByDe")){ //更新提醒永远消失
            dataRef.get().progressDialog.dismiss();
            // The content view inside popupAnchorView is collapsed so the row vanishes at once. If
            // that view is not found, nothing below runs and the item is never marked.
            LinearLayout itemLayout = (LinearLayout) dataRef.get().popupAnchorView.findViewById(R.id.ll_item_content);
            if (itemLayout != null){
                //显示title与不显示title视图即时切换
                LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
                viewParams.height = 1;
                itemLayout.setLayoutParams(viewParams);

                List<NotifyListBean> items = dataRef.get().adapter.getData();

                //永久删除时如果删除了分割title, 由后面第一个未删除的可见项显示title
                NotifyListBean notifyItem = items.get(dataRef.get().clickedPosition);
                notifyItem.delFlag = 1;
                if (notifyItem.isItemTitleShow){
                    notifyItem.isItemTitleShow = false;
                    int tempNum = 0;
                    // The scan starts at the clicked item, skips it and stops at the first item
                    // with delFlag 0. Example: clickedPosition 5, first visible 3, item 6 deleted,
                    // item 7 live gives child index 4. Passing deleted items stops once tempNum
                    // exceeds the attached child count, so a live item further away gets no title.
                    for (int j=dataRef.get().clickedPosition; j<items.size(); j++){
                        tempNum++;
                        if (j==dataRef.get().clickedPosition){
                            continue;
                        }
                        if (items.get(j).delFlag ==0 ){
                            // The child index is j minus the value from the layout manager; a row
                            // that is not attached only gets its flag set.
                            int childPosition = j - ((LinearLayoutManager)dataRef.get().notifyList.getLayoutManager()).findFirstVisibleItemPosition();
                            View childAt = dataRef.get().notifyList.getChildAt(childPosition);
                            if (childAt != null){
                                View itemContent = childAt.findViewById(R.id.ll_item_content);
                                View timeTitle = childAt.findViewById(R.id.tv_time_title);
                                timeTitle.setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) itemContent.getLayoutParams();
                                itemParams.height=dataRef.get().adapter.itemHeight;
                                itemContent.setLayoutParams(itemParams);
                            }

                            items.get(j).isItemTitleShow = true;
                            break;
                        }else if (tempNum > dataRef.get().notifyList.getChildCount()){
                            break;
                        }
                    }
                }
                // The list from getData() goes back with its changed delFlag and isItemTitleShow
                // values.
                dataRef.get().adapter.replaceData(items);

                if(notifyItem.remindStatus == 0){
                    // An empty stored string keeps the in-memory ignoredIds; otherwise the stored
                    // array replaces it. The id is appended without a duplicate check.
                    String jsonStr = SharedPrefsUtils.getString2(MyApplication.instance,"alarm_notifies","ignore_notifies");
                    if (!jsonStr.equals("")){
                        if (gson == null){
                            gson = new Gson();
                        }
                        ignoredIds = gson.fromJson(jsonStr, new TypeToken<ArrayList<Integer>>() {
                        }.getType());
                    }

                    //把已忽略提醒id加入到缓存
                    ignoredIds.add(notifyItem.id);
                    if (gson == null) {
                        gson = new Gson();
                    }
                    jsonStr = gson.toJson(ignoredIds);
                    SharedPrefsUtils.putString(MyApplication.instance, "alarm_notifies", "ignore_notifies", jsonStr);
                }
                // Items marked earlier count too, so the empty message appears only when every
                // loaded item has delFlag 1.
                int delNum = 0;
                for (NotifyListBean item:items){
                    if (item.delFlag==1){
                        delNum++;
                    }
                }
                if (items.size() == delNum){
                    dataRef.get().noInfoView.setVisibility(View.VISIBLE);
                    dataRef.get().noInfoText.setText("没有提醒数据~");
                }
            }
        }
    }

    public void hideLoading() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.INVISIBLE);
    }
}
