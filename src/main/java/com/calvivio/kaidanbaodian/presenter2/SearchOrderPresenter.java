/*
 * Drives an order-search screen by keeping a most-recent-first search history on the activity
 * reached through dataRef. It rebuilds the tag views from that history and saves it as JSON in
 * shared preferences. It also reacts to responses for the order query by switching the placeholder
 * view, the refresh spinner and the paging flags. Tapping a history tag fills the search box,
 * moves the tag to the front and runs searchOrders. Clearing the history empties the list and then
 * calls addSearchHistory with an empty key, so the views and the saved copy are refreshed.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.ui.activity.SearchOrderActivity;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.DialogHelper;

import org.json.JSONObject;

import java.util.Iterator;

public class SearchOrderPresenter extends ResponseCallback<SearchOrderActivity> {
    /**
     * Created on the first save and reused afterwards.
     */
    private Gson gson;

    public SearchOrderPresenter(SearchOrderActivity searchOrderActivity) {
        super(searchOrderActivity);
    }

    /**
     * Shows the placeholder with a loading message and disables it, so taps cannot start a retry
     * while the request runs.
     */
    public void showLoading() {
        this.dataRef.get().noInfoView.setVisibility(0);
        this.dataRef.get().noInfoView.setEnabled(false);
        this.dataRef.get().noInfoText.setText("信息获取中 ...");
    }

    /**
     * Dedupes and moves a key to the front, redraws every tag and saves the whole list. A blank
     * key changes nothing in the list but still redraws and saves it, which the clear-history
     * dialog relies on.
     */
    public void addSearchHistory(String searchKey) {
        // An existing key moves to index 0 instead of being added twice. For example, [b, a] with
        // key " a " becomes [a, b].
        if (this.dataRef.get().searchHistory.contains(searchKey.trim())) {
            this.dataRef.get().searchHistory.remove(searchKey.trim());
            this.dataRef.get().searchHistory.add(0, searchKey.trim());
            this.dataRef.get().searchKey = searchKey.trim();
        } else if (!searchKey.trim().equals("")) {
            this.dataRef.get().searchHistory.add(0, searchKey.trim());
            // keep only the 10 most recent entries
            if (this.dataRef.get().searchHistory.size() > 10) {
                // Removing from the end downwards keeps the lower indices valid while the list
                // shrinks. For example, 11 entries lose only index 10.
                for (int i = this.dataRef.get().searchHistory.size() - 1; i > 9; i--) {
                    this.dataRef.get().searchHistory.remove(i);
                }
            }
            this.dataRef.get().searchKey = searchKey.trim();
        }
        // Every tag view is rebuilt from the list, so the order on screen always matches the
        // history order.
        this.dataRef.get().tagsLayout.removeAllViews();
        if (this.dataRef.get().searchHistory.size() > 0) {
            this.dataRef.get().noMoreTagText.setVisibility(8);
            this.dataRef.get().tagsLayout.setVisibility(0);
            Iterator<String> it = this.dataRef.get().searchHistory.iterator();
            while (it.hasNext()) {
                final String item = it.next();
                // Each tag is inflated with the application context and no parent, then attached
                // by addView below.
                View inflate = View.inflate(MyApplication.instance, R.layout.item_search_history, null);
                ((TextView) inflate.findViewById(R.id.tv_last_connect1)).setText(item);
                inflate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchOrderPresenter.this.dataRef.get().inputManager.hideSoftInputFromWindow(SearchOrderPresenter.this.dataRef.get().searchEdit.getWindowToken(), 0);
                        SearchOrderPresenter.this.dataRef.get().searchEdit.setText(item);
                        SearchOrderPresenter.this.dataRef.get().searchEdit.setSelection(item.length());
                        // Re-adding a key that is already present moves it to the front and
                        // redraws the tags before the search starts.
                        SearchOrderPresenter.this.addSearchHistory(item);
                        SearchOrderPresenter.this.dataRef.get().searchKey = item.trim();
                        SearchOrderPresenter.this.dataRef.get().searchOrders(item);
                    }
                });
                this.dataRef.get().tagsLayout.addView(inflate);
            }
        } else {
            this.dataRef.get().noMoreTagText.setVisibility(0);
            this.dataRef.get().tagsLayout.setVisibility(8);
        }
        if (this.gson == null) {
            this.gson = new Gson();
        }
        // The full list is stored as a JSON array, so an empty history is stored as an empty
        // array.
        SharedPrefsUtils.putString(MyApplication.instance, "order_list_filter_save", "search_list", this.gson.toJson(this.dataRef.get().searchHistory));
    }

    @Override
    public void onError(Throwable th, String url) {
        if (url.equals("amaldar/getOrdersByOwnerByNews")) {
            // A page above 1 means a load-more failed. Stepping back (for example, from 3 to 2)
            // lets the next load-more request the same page again.
            if (this.dataRef.get().pageIndex != 1) {
                this.dataRef.get().pageIndex--;
                hideLoading();
            } else {
                // A failure on the first page shows an enabled placeholder, so tapping it can
                // retry.
                this.dataRef.get().noInfoView.setVisibility(0);
                this.dataRef.get().noInfoText.setText("请求失败 点击重试");
                this.dataRef.get().noInfoView.setEnabled(true);
            }
            this.dataRef.get().refreshLayout.setRefreshing(false);
            // Clearing the flag allows the next load-more attempt after either outcome.
            this.dataRef.get().loadMoreEnded = false;
        }
    }

    @Override
    public void onSuccess(JSONObject jSONObject, String url, BaseCallBackBean baseCallBackBean) {
        if (url.equals("amaldar/getOrdersByOwnerByNews")) {
            hideLoading();
            this.dataRef.get().refreshLayout.setRefreshing(false);
            // The activity parses the JSON and fills the list. The presenter only resets the
            // loading and refresh state.
            this.dataRef.get().onOrdersLoaded(jSONObject);
            this.dataRef.get().loadMoreEnded = false;
        }
    }

    public void hideLoading() {
        this.dataRef.get().noInfoView.setVisibility(8);
        this.dataRef.get().noInfoView.setEnabled(true);
    }

    public void showClearHistoryDialog() {
        final DialogHelper instance = DialogHelper.getInstance();
        instance.init(this.dataRef.get());
        // The two numbers are passed to DialogHelper as the size of the custom view.
        instance.showCustomView(R.layout.logout_dialog, 285, 165, new DialogHelper.DialogCallback() {

            @Override
            public void onDismiss2() {
            }

            @Override
            public void onViewCreated(View view) {
                ((TextView) view.findViewById(R.id.tv_logout)).setText("确定");
                ((TextView) view.findViewById(R.id.tv_nologout)).setText("取消");
                ((TextView) view.findViewById(R.id.tv_content)).setText("确定删除所有搜索记录？");
                view.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        instance.dismiss();
                        // Closes the dialog first, then empties the list. The empty-key call that
                        // follows redraws the tags and saves the empty history.
                        SearchOrderPresenter.this.dataRef.get().searchHistory.clear();
                        SearchOrderPresenter.this.addSearchHistory("");
                    }
                });
                view.findViewById(R.id.tv_nologout).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        instance.dismiss();
                    }
                });
            }
        });
    }
}
