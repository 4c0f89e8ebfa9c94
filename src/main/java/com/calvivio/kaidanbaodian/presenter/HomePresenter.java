/*
 * Drives the order-list children of the HomePageFragment held in dataRef. Switching the bottom
 * navigator tab stores the index in the static ListFragment.currentTab and asks only the
 * not-yet-loaded lists to load. A reset rewinds every list to page 1 and reloads it. Both walk
 * dataRef.get().fragments and skip any child that is not a ListFragment.
 */
package com.calvivio.kaidanbaodian.presenter;

import android.support.v4.app.Fragment;
import android.view.View;

import com.calvivio.kaidanbaodian.base.presenter.RequestGroup;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.presenter2.AllOrdersPresenter;
import com.calvivio.kaidanbaodian.ui.fragment.HomePageFragment;
import com.calvivio.kaidanbaodian.ui.fragment.ListFragment;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;

import java.util.HashMap;

public class HomePresenter extends RequestGroup<HomePageFragment> {

    public static HashMap<String, String> params = new HashMap<>();

    public HomePresenter(HomePageFragment frag) {
        super(frag);
    }

    /**
     * 底部切换导航栏
     *
     * @param index
     */
    public void setNavigatorIndex(int index) {
        // Set before the loop, so the static tab already holds the new index when any child's
        // loadData runs.
        ListFragment.currentTab = index;
        // 通知每个子页面更新
        for (Fragment child : dataRef.get().fragments) {
            if (child instanceof ListFragment) {
                ListFragment frag = (ListFragment) child;
                // Lists that already hold data are left alone; only those with dataLoaded false
                // fetch.
                if (!frag.dataLoaded) {
                    frag.loadData();
                }
            }

        }
    }

    /**
     * 重置并重新加载所有订单列表
     */
    public void resetOrderFragments() {
        // 通知每个子页面更新
        for (Fragment child : dataRef.get().fragments) {
            if (child instanceof ListFragment) {
                ListFragment frag = (ListFragment) child;
                // Rewinds the paging state to page 1 with no load-more pending and marks the list
                // as unloaded.
                frag.pageIndex = 1;
                frag.loadingMore = false;
                frag.dataLoaded = false;
                ((AllOrdersPresenter) frag.helper).showLoading();
                if (frag.refreshLayout != null) {
                    // Only a user status that parses to 2 shows the refresh layout and disables
                    // pulling it; other statuses leave it as it was.
                    if (NumberUtils.parseLeadingInt(UserData.getInstance().status) == 2) {
                        frag.refreshLayout.setVisibility(View.VISIBLE);
                        frag.refreshLayout.setEnabled(false);
                    }
                }
                frag.loadData();
            }

        }
    }

}
