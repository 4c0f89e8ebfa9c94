/*
 * Shows the signed-in user's orders as a paged list, with sort, order-type and filter panels,
 * long-press actions on each row, and call and follow-up results coming back from other screens.
 * getLayoutId, initView and initData inflate and wire the screen. Two collaborators do most of the
 * work: model, cast to OrderFilterPresenter2, sends requests and drives the panels and filter
 * selections, and helper, cast to OrderListPresenter, refreshes tab labels and price tabs. Each
 * sort, type or filter choice stores its value in a field, sets pageIndex to 1 and calls loadData.
 * The JSON page handed to onData is parsed, rows marked deleted are dropped, and the adapter is
 * filled or extended. Filter choices live twice, as pending fields edited in the panel and as
 * applied copies taken on confirm and saved through OrderFilterBean.
 */
package com.calvivio.kaidanbaodian.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.bean.FollowListBean;
import com.calvivio.kaidanbaodian.bean.OrderBean;
import com.calvivio.kaidanbaodian.bean.OrderFilterBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.presenter2.OrderListPresenter;
import com.calvivio.kaidanbaodian.presenter.OrderFilterPresenter2;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyNewLoginActivity;
import com.calvivio.kaidanbaodian.ui.activity.SearchOrderActivity;
import com.calvivio.kaidanbaodian.ui.activity.SettingActivity;
import com.calvivio.kaidanbaodian.ui.adapter.OrderListAdapter;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.OrderItemPopup;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A single onClick handles every click registered with this in initView and initData, dispatching
 * on the view id.
 */
public class MyOrderFragment extends BaseFragment implements View.OnClickListener {
    public LinearLayoutManager layoutManager;
    public LoadingDialog loadingDialog;
    public OrderListAdapter orderAdapter;
    /**
     * Rows currently shown. The long-press handler indexes it by adapter position. onData replaces
     * it with a fresh page, or sets it to the adapter's data after a load-more.
     */
    public List<OrderBean> orderList;
    public RelativeLayout sortRoot, typeRoot, filterRoot, filterCore;
    public LinearLayout sortCore, typeCore;
    public TextView tvConnectResult1, tvConnectResult2, tvConnectResult3, tvConnectResult4, tvConnectResult5, tvConnectResult6;
    public ImageView ivConnectResult1Bg, ivConnectResult2Bg, ivConnectResult3Bg, ivConnectResult4Bg, ivConnectResult5Bg, ivConnectResult6Bg;
    public TextView tvCustomerDetail1, tvCustomerDetail2, tvCustomerDetail3, tvCustomerDetail4, tvCustomerDetail5, tvCustomerDetail6;
    public ImageView ivCustomerDetail1Bg, ivCustomerDetail2Bg, ivCustomerDetail3Bg, ivCustomerDetail4Bg, ivCustomerDetail5Bg, ivCustomerDetail6Bg;
    public TextView tvLastConnect1, tvLastConnect2, tvLastConnect3, tvLastConnect4;
    public ImageView ivLastConnect1Bg, ivLastConnect2Bg, ivLastConnect3Bg, ivLastConnect4Bg;
    public RecyclerView orderRecyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView tvSelectSort, tvSelectFilter, tvSelectType;
    public ImageView imgSelectType, ivSelectSort, ivSelectFilter;
    public TextView tvFollowState1, tvFollowState2;
    public ImageView ivFollowState1, ivFollowState2;
    public TextView tvLoanNum1, tvLoanNum2, tvLoanNum3;
    public ImageView ivLoanNum1Bg, ivLoanNum2Bg, ivLoanNum3Bg;
    public TextView tvUploadOrderSet, tvCancelOrderFilter;
    public EditText minLoanNumInput, maxLoanNumInput;
    public View popupCover;
    /**
     * Filled once in initData, in layout order: the five sort choices and the four order-type
     * choices.
     */
    public ArrayList<TextView> sortTextViews = new ArrayList<TextView>(), orderTypeTextViews = new ArrayList<TextView>();
    public UserData userData;
    public ImageView ivSearch;
    public View noInfoLayout, filterButtonLayout;
    public TextView noInfoText, noInfoStartButton;
    /**
     * Listener returned by model.createTouchListener() in initData. It is kept here for other code
     * to use.
     */
    public OrderFilterPresenter2.PullListener filterResult;
    /**
     * Set by the long-press handler: the row's on-screen child view, or null when its index is
     * outside the attached children, and its adapter position.
     */
    public View selectedItemView;
    public int selectedPosition;
    /**
     * Page length for both the adapter and the short-page test in onData, so the two always
     * agree.
     */
    public int pageSize = 6;
    /**
     * needsRefresh gates loadData. When it is false, taps on sort, type, filter or the empty-state
     * view show the loading dialog but send no request.
     */
    public boolean needsRefresh = true, isFirstLoad = true;
    /**
     * Created on the first onData call and reused for later pages.
     */
    private Gson gson;

    public int pageIndex4 = 0;
    /**
     * Set in getLayoutId. Every keyboard-hide call in onClick uses it, with the min-amount box's
     * window token.
     */
    public InputMethodManager inputMethodManager;

    public boolean isSortShown = false;
    public boolean isTypeShown = false;
    public boolean isFilterShown = false;

    /**
     * Read only in onRequestPermissionsResult, which dials this order's mobile number and then
     * sets the field back to null.
     */
    public OrderBean selectedOrder;
    //最小贷款金额
    public String minLoanNum = "";
    //最大贷款金额
    public String maxLoanNum = "";
    /**
     * Pending keyword. Like minLoanNum and the two selection lists, it is edited while the filter
     * panel is open and takes effect only when confirm copies it into appliedKeyword.
     */
    public String filterKeyword = "";
    //已选择的筛选
    public ArrayList<String> filterSelectedList = new ArrayList<>(), filterSelectedList2 = new ArrayList<>();
    /**
     * Pending type text. It is copied into appliedTypeText on confirm and reset to "" on cancel.
     */
    public String filterTypeText = "";

    //以激活的最小贷款金额
    public String appliedMinLoanNum = "";
    //以激活的最大贷款金额
    public String appliedMaxLoanNum = "";
    /**
     * Applied values hold what confirm or cancel last committed. OrderFilterBean.saveData(this) is
     * called right after they are assigned.
     */
    public String appliedKeyword = "";
    //以激活的已选择的筛选
    public ArrayList<String> appliedSelectedList = new ArrayList<>(), appliedSelectedList2 = new ArrayList<>();
    /**
     * Applied lists are always replaced with new ArrayList copies, never shared with the pending
     * lists.
     */
    public String appliedTypeText = "";
    /**
     * Starts as the label of the tv_normal sort choice. Each sort click overwrites it before
     * calling loadData.
     */
    public String sortText = "默认";
    /**
     * Starts as the label of the tv_ordertype_all choice. Each order-type click overwrites it
     * before loading.
     */
    public String orderTypeText = "全部";
    /**
     * Bound in initView. The cancel button in onClick hides it.
     */
    public LinearLayout autoGetOrderLayout;

    @Override
    public int getLayoutId() {
        // Besides returning the layout, this fills userData and inputMethodManager. getContext()
        // must be non-null here, and onClick relies on inputMethodManager being set.
        userData = UserData.getInstance();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return R.layout.fg_dll_my_order;
    }

    @Override
    protected Object createModel() {
        // This object becomes the model that the rest of the class casts to OrderFilterPresenter2.
        // Changing the return type breaks every such cast at run time.
        return buildPresenter();
    }

    @Override
    protected Object createHelper() {
        // Likewise, this supplies the helper that is cast to OrderListPresenter throughout.
        return buildModel();
    }

    @Override
    protected void initView() {
        // The message is set once here. The same dialog is shown for deletes, transactions, sort,
        // type and filter loads.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("提交中");
        ivSearch = (ImageView) contentView.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);
        noInfoLayout = contentView.findViewById(R.id.ll_noinfo);
        noInfoLayout.setOnClickListener(this);
        noInfoText = (TextView) contentView.findViewById(R.id.tv_noinfo);
        noInfoStartButton = (TextView) contentView.findViewById(R.id.tv_noinfo_start);
        filterButtonLayout = contentView.findViewById(R.id.ll_btn_filter);
        noInfoStartButton.setOnClickListener(this);
        popupCover = contentView.findViewById(R.id.popup_cover);
        // The adapter starts with no data (null list) and receives this fragment. Rows arrive
        // later through setNewData or addData in onData.
        orderAdapter = new OrderListAdapter(R.layout.itemview_fg_my_orderfg_item, null, this);
        // The load-more listener is attached to the RecyclerView looked up by the same id that
        // orderRecyclerView is bound to two lines later, so both refer to one view.
        orderAdapter.setOnLoadMoreListener(new FragmentLoadMoreListener(), (RecyclerView) contentView.findViewById(R.id.id_recyclerview));
        if (!MyApplication.lowMemoryDevice) {
            orderAdapter.openLoadAnimation(1);
        }
        // The preload threshold uses pageSize, the same value onData compares with to decide
        // whether more pages exist.
        orderAdapter.setPreLoadNumber(pageSize);
        orderRecyclerView = (RecyclerView) contentView.findViewById(R.id.id_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        orderRecyclerView.setLayoutManager(layoutManager);
        orderRecyclerView.setAdapter(orderAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srl);
        setupRefresh(swipeRefreshLayout);
        // The adapter is stored as the refresh layout's tag, so code that holds only the
        // SwipeRefreshLayout can reach it.
        swipeRefreshLayout.setTag(orderAdapter);


        tvSelectSort = (TextView) contentView.findViewById(R.id.tv_select_sort);
        ivSelectSort = (ImageView) contentView.findViewById(R.id.iv_select_sort);
        imgSelectType = (ImageView) contentView.findViewById(R.id.img_select_type);
        tvSelectType = (TextView) contentView.findViewById(R.id.tv_select_type);
        tvSelectFilter = (TextView) contentView.findViewById(R.id.tv_select_filter);
        ivSelectFilter = (ImageView) contentView.findViewById(R.id.iv_select_filter);


        sortRoot = (RelativeLayout) contentView.findViewById(R.id.ll_order_sort);
        // Each panel root has its own img_2 and tv_2 children. Searching from that root marks the
        // child inside that panel, not the first match in the whole layout.
        sortRoot.findViewById(R.id.img_2).setSelected(true);
        sortRoot.findViewById(R.id.tv_2).setSelected(true);
        sortCore = (LinearLayout) contentView.findViewById(R.id.ll_order_sort_core);

        filterRoot = (RelativeLayout) contentView.findViewById(R.id.fr_order_filter);
        filterCore = (RelativeLayout) contentView.findViewById(R.id.ll_order_filter_core);
        filterRoot.findViewById(R.id.img_2).setSelected(true);
        filterRoot.findViewById(R.id.tv_2).setSelected(true);

        tvUploadOrderSet = (TextView) contentView.findViewById(R.id.tv_upload_order_set);
        tvCancelOrderFilter = (TextView) contentView.findViewById(R.id.tv_cancel_order_filter);


        typeRoot = (RelativeLayout) contentView.findViewById(R.id.rl_myorder_type);
        typeRoot.findViewById(R.id.img_2).setSelected(true);
        typeRoot.findViewById(R.id.tv_2).setSelected(true);
        typeCore = (LinearLayout) contentView.findViewById(R.id.ll_order_type_core);


        tvFollowState1 = (TextView) contentView.findViewById(R.id.tv_follow_state1);
        ivFollowState1 = (ImageView) contentView.findViewById(R.id.iv_follow_state1);

        tvFollowState2 = (TextView) contentView.findViewById(R.id.tv_follow_state2);
        ivFollowState2 = (ImageView) contentView.findViewById(R.id.iv_follow_state2);

        minLoanNumInput = (EditText) contentView.findViewById(R.id.tv_min_loan_num);

        maxLoanNumInput = (EditText) contentView.findViewById(R.id.tv_max_loan_num);

        tvLoanNum1 = (TextView) contentView.findViewById(R.id.tv_loan_num1);
        ivLoanNum1Bg = (ImageView) contentView.findViewById(R.id.iv_loan_num1_bg);

        tvLoanNum2 = (TextView) contentView.findViewById(R.id.tv_loan_num2);
        ivLoanNum2Bg = (ImageView) contentView.findViewById(R.id.iv_loan_num2_bg);

        tvLoanNum3 = (TextView) contentView.findViewById(R.id.tv_loan_num3);
        ivLoanNum3Bg = (ImageView) contentView.findViewById(R.id.iv_loan_num3_bg);

        tvConnectResult1 = (TextView) contentView.findViewById(R.id.tv_connect_result1);
        ivConnectResult1Bg = (ImageView) contentView.findViewById(R.id.iv_connect_result1_bg);

        tvConnectResult2 = (TextView) contentView.findViewById(R.id.tv_connect_result2);
        ivConnectResult2Bg = (ImageView) contentView.findViewById(R.id.iv_connect_result2_bg);

        tvConnectResult3 = (TextView) contentView.findViewById(R.id.tv_connect_result3);
        ivConnectResult3Bg = (ImageView) contentView.findViewById(R.id.iv_connect_result3_bg);

        tvConnectResult4 = (TextView) contentView.findViewById(R.id.tv_connect_result4);
        ivConnectResult4Bg = (ImageView) contentView.findViewById(R.id.iv_connect_result4_bg);

        tvConnectResult5 = (TextView) contentView.findViewById(R.id.tv_connect_result5);
        ivConnectResult5Bg = (ImageView) contentView.findViewById(R.id.iv_connect_result5_bg);

        tvConnectResult6 = (TextView) contentView.findViewById(R.id.tv_connect_result6);
        ivConnectResult6Bg = (ImageView) contentView.findViewById(R.id.iv_connect_result6_bg);

        tvCustomerDetail1 = (TextView) contentView.findViewById(R.id.tv_customer_detail1);
        ivCustomerDetail1Bg = (ImageView) contentView.findViewById(R.id.iv_customer_detail1_bg);

        tvCustomerDetail2 = (TextView) contentView.findViewById(R.id.tv_customer_detail2);
        ivCustomerDetail2Bg = (ImageView) contentView.findViewById(R.id.iv_customer_detail2_bg);

        tvCustomerDetail3 = (TextView) contentView.findViewById(R.id.tv_customer_detail3);
        ivCustomerDetail3Bg = (ImageView) contentView.findViewById(R.id.iv_customer_detail3_bg);

        tvCustomerDetail4 = (TextView) contentView.findViewById(R.id.tv_customer_detail4);
        ivCustomerDetail4Bg = (ImageView) contentView.findViewById(R.id.iv_customer_detail4_bg);

        tvCustomerDetail5 = (TextView) contentView.findViewById(R.id.tv_customer_detail5);
        ivCustomerDetail5Bg = (ImageView) contentView.findViewById(R.id.iv_customer_detail5_bg);

        tvCustomerDetail6 = (TextView) contentView.findViewById(R.id.tv_customer_detail6);
        ivCustomerDetail6Bg = (ImageView) contentView.findViewById(R.id.iv_customer_detail6_bg);

        tvLastConnect1 = (TextView) contentView.findViewById(R.id.tv_last_connect1);
        ivLastConnect1Bg = (ImageView) contentView.findViewById(R.id.iv_last_connect1_bg);

        tvLastConnect2 = (TextView) contentView.findViewById(R.id.tv_last_connect2);
        ivLastConnect2Bg = (ImageView) contentView.findViewById(R.id.iv_last_connect2_bg);

        tvLastConnect3 = (TextView) contentView.findViewById(R.id.tv_last_connect3);
        ivLastConnect3Bg = (ImageView) contentView.findViewById(R.id.iv_last_connect3_bg);

        tvLastConnect4 = (TextView) contentView.findViewById(R.id.tv_last_connect4);
        ivLastConnect4Bg = (ImageView) contentView.findViewById(R.id.iv_last_connect4_bg);

        ((OrderListPresenter) helper).updateOrderTypeVisibility();

        // Bound after helper.updateOrderTypeVisibility() has run, so that call runs while this
        // field is still unset.
        autoGetOrderLayout = (LinearLayout) contentView.findViewById(R.id.ll_auto_get_order_enter_layout);
    }

    @Override
    protected void initData() {
        // Registers the clicks routed to onClick, then the long-press popup, the amount watchers
        // and the sort and type lists. It runs after initView, because it uses fields bound there.
        contentView.findViewById(R.id.v_selected_order_filter).setOnClickListener(this);
        contentView.findViewById(R.id.rl_sort).setOnClickListener(this);
        contentView.findViewById(R.id.rl_filter).setOnClickListener(this);
        contentView.findViewById(R.id.rl_type).setOnClickListener(this);
        filterCore.setOnClickListener(this);
        tvUploadOrderSet.setOnClickListener(this);
        tvCancelOrderFilter.setOnClickListener(this);
        contentView.findViewById(R.id.v_selected_order_sort).setOnClickListener(this);
        contentView.findViewById(R.id.v_selected_order_type).setOnClickListener(this);
        contentView.findViewById(R.id.tv_open_auto_get_order).setOnClickListener(this);
        contentView.findViewById(R.id.iv_cancel_auto_get_order).setOnClickListener(this);

        // model.createTouchListener() is called here once, after initView, and the result is kept
        // in filterResult.
        filterResult = ((OrderFilterPresenter2) model).createTouchListener();
        orderAdapter.setLongPressListener(new OrderListAdapter.OnItemLongPressListener() {
            @Override
            public void onItemLongPress(final int position, float touchX, float touchY) {
                // The layout manager is read again from the RecyclerView, so the child index is
                // based on what is currently attached.
                LinearLayoutManager layoutManager = (LinearLayoutManager) orderRecyclerView.getLayoutManager();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                // Child index is position - firstVisible (this list has no header row). For
                // example, position 7 with firstVisible 5 gives child 2. getChildAt returns null
                // when the index falls outside the attached children.
                int visiblePosition = position - firstVisible;
                selectedItemView = orderRecyclerView.getChildAt(visiblePosition);
                selectedPosition = position;
                OrderItemPopup orderItemPopup;
                // Mode 1 is used when the row's isTransaction is "1", and mode 2 otherwise.
                // getIsTransaction() must not return null, or equals throws.
                if (orderList.get(position).getIsTransaction().equals("1")) {
                    orderItemPopup = new OrderItemPopup(getContext(), 1, touchX, touchY, popupCover);
                } else {
                    orderItemPopup = new OrderItemPopup(getContext(), 2, touchX, touchY, popupCover);
                }
                // Both actions look up orderList by the captured position when the user taps, not
                // when the popup opens. The list must still hold that index at that time.
                orderItemPopup.setListener(new OrderItemPopup.OnActionListener() {
                    @Override
                    public void onDelete() {
                        // The delete request goes to "amaldar/OrdersByOwner/del", and the done
                        // action's goes to "amaldar/OrdersByOwner/transaction", each with only the
                        // order id. Whatever handles the reply must dismiss the dialog shown here.
                        loadingDialog.show();
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("id", orderList.get(position).getId());
                        ((OrderFilterPresenter2) model).startRequest(map, "amaldar/OrdersByOwner/del");
                    }

                    @Override
                    public void onDone() {
                        loadingDialog.show();
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("id", orderList.get(position).getId());
                        ((OrderFilterPresenter2) model).startRequest(map, "amaldar/OrdersByOwner/transaction");
                    }
                });
                orderItemPopup.show();
            }
        });
        ((OrderFilterPresenter2) model).bindFilterViews();
        ((OrderListPresenter) helper).initTabViews();
        // On each edit the trimmed text becomes minLoanNum. Empty text, or text that
        // parseLeadingInt reads as 0, leaves it "". helper.updatePriceTabs() runs afterwards in
        // every case, so the preset tabs follow the boxes.
        minLoanNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String content = charSequence.toString().trim();
                if (content.equals("")) {
                    minLoanNum = "";
                } else {
                    float loanMinSelected = NumberUtils.parseLeadingInt(content);
                    if (loanMinSelected == 0f) {
                        minLoanNum = "";
                        // Clearing the box fires this watcher again with empty text, which takes
                        // the first branch and stops. Typing "0" therefore leaves an empty box and
                        // minLoanNum "".
                        minLoanNumInput.setText("");
                    } else {
                        minLoanNum = content;
                    }
                }
                ((OrderListPresenter) helper).updatePriceTabs();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        maxLoanNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String content = charSequence.toString().trim();
                if (content.equals("")) {
                    maxLoanNum = "";
                } else {
                    float loanMaxSelected = NumberUtils.parseLeadingInt(content);
                    if (loanMaxSelected == 0) {
                        maxLoanNum = "";
                        maxLoanNumInput.setText("");
                    } else {
                        maxLoanNum = content;
                    }
                }
                ((OrderListPresenter) helper).updatePriceTabs();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The guard keeps the list at five entries if initData runs again on the same instance.
        // The click listeners below are simply set again.
        if (sortTextViews.size() == 0) {
            sortTextViews.add((TextView) contentView.findViewById(R.id.tv_normal));
            sortTextViews.add((TextView) contentView.findViewById(R.id.tv_follow_time_down));
            sortTextViews.add((TextView) contentView.findViewById(R.id.tv_follow_time_up));
            sortTextViews.add((TextView) contentView.findViewById(R.id.tv_request_time_dwon));
            sortTextViews.add((TextView) contentView.findViewById(R.id.tv_request_time_up));
        }
        contentView.findViewById(R.id.tv_normal).setOnClickListener(this);
        contentView.findViewById(R.id.tv_follow_time_down).setOnClickListener(this);
        contentView.findViewById(R.id.tv_follow_time_up).setOnClickListener(this);
        contentView.findViewById(R.id.tv_request_time_dwon).setOnClickListener(this);
        contentView.findViewById(R.id.tv_request_time_up).setOnClickListener(this);

        // Preset buttons and confirm or cancel hide the cursor. Touching a box shows it again.
        minLoanNumInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                minLoanNumInput.setCursorVisible(true);
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and opens the keyboard.
                return false;
            }
        });

        maxLoanNumInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                maxLoanNumInput.setCursorVisible(true);
                return false;
            }
        });
        tvFollowState1.setOnClickListener(this);
        tvFollowState2.setOnClickListener(this);
        tvLoanNum1.setOnClickListener(this);
        tvLoanNum2.setOnClickListener(this);
        tvLoanNum3.setOnClickListener(this);
        tvConnectResult1.setOnClickListener(this);
        tvConnectResult2.setOnClickListener(this);
        tvConnectResult3.setOnClickListener(this);
        tvConnectResult4.setOnClickListener(this);
        tvConnectResult5.setOnClickListener(this);
        tvConnectResult6.setOnClickListener(this);
        tvCustomerDetail1.setOnClickListener(this);
        tvCustomerDetail2.setOnClickListener(this);
        tvCustomerDetail3.setOnClickListener(this);
        tvCustomerDetail4.setOnClickListener(this);
        tvCustomerDetail5.setOnClickListener(this);
        tvCustomerDetail6.setOnClickListener(this);
        tvLastConnect1.setOnClickListener(this);
        tvLastConnect2.setOnClickListener(this);
        tvLastConnect3.setOnClickListener(this);
        tvLastConnect4.setOnClickListener(this);
        contentView.findViewById(R.id.tv_ordertype_all).setOnClickListener(this);
        contentView.findViewById(R.id.tv_ordertype_normal).setOnClickListener(this);
        contentView.findViewById(R.id.tv_ordertype_auto).setOnClickListener(this);
        contentView.findViewById(R.id.tv_ordertype_give).setOnClickListener(this);
        if (orderTypeTextViews.size() == 0) {
            orderTypeTextViews.add((TextView) contentView.findViewById(R.id.tv_ordertype_all));
            orderTypeTextViews.add((TextView) contentView.findViewById(R.id.tv_ordertype_normal));
            orderTypeTextViews.add((TextView) contentView.findViewById(R.id.tv_ordertype_auto));
            orderTypeTextViews.add((TextView) contentView.findViewById(R.id.tv_ordertype_give));
        }
    }

    @Override
    public void onData(JSONObject data) {
        if (gson == null)
            gson = new Gson();
        ArrayList<OrderBean> list = gson.fromJson(data.optJSONArray("records").toString(), new TypeToken<ArrayList<OrderBean>>() {
        }.getType());

        // rawSize keeps the server's count before deleted rows are removed. The end-of-list test
        // uses it, so a full page of 6 with deletions still allows another load.
        int rawSize = list.size();
        // After remove(i), i-- makes the loop look again at the element that slid into index i.
        // With records A(deleted), B(deleted), C, both A and B are removed and C is kept.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIsDelete().equals("1")) {
                list.remove(i);
                i--;
            }
        }

        if (list.size() == 0) {
            // A load-more that returns nothing, or a page other than 1, leaves the current rows
            // and the empty-state view as they are.
            if (!loadingMore && pageIndex == 1) {
                // setNewData(null) clears the rows that a previous filter left behind. orderList
                // is not changed here.
                orderAdapter.setNewData((List) null);
                // model.hasActiveFilter() chooses between the no-match message with the start
                // button hidden, and the no-orders message with the start button shown.
                if (((OrderFilterPresenter2) model).hasActiveFilter()) {
                    noInfoLayout.setVisibility(View.VISIBLE);
                    noInfoText.setText("当前筛选条件没有单子~");
                    noInfoStartButton.setVisibility(View.INVISIBLE);
                } else {
                    noInfoLayout.setVisibility(View.VISIBLE);
                    noInfoText.setText("暂无订单哦~");
                    noInfoStartButton.setVisibility(View.VISIBLE);
                }
                noInfoStartButton.setText("立即去抢客户");
            }
            if (loadingMore) loadingMore = false;
            // Six records that were all deleted leave the list empty but rawSize at 6, so
            // loadMoreComplete() lets the user keep paging.
            if (rawSize < pageSize) {
                orderAdapter.loadMoreEnd();
            } else {
                orderAdapter.loadMoreComplete();
            }

        } else {
            // Any non-empty page hides the empty state, whether it came from a refresh or a
            // load-more.
            noInfoLayout.setVisibility(View.GONE);
            if (loadingMore) {
                loadingMore = false;
                orderAdapter.addData(list);
                // After addData, orderList points to the adapter's own list, so long-press indexes
                // match the adapter positions across pages.
                orderList = orderAdapter.getData();
                // The size here is the server page size before deleted ones were dropped. A
                // page of 6 with one deleted still counts as 6, so it takes the
                // loadMoreComplete() branch.
                if (rawSize < pageSize) {
                    orderAdapter.loadMoreEnd();
                } else {
                    orderAdapter.loadMoreComplete();
                }
            } else {
                // A refresh replaces all rows, and orderList becomes the filtered page itself.
                orderAdapter.setNewData(list);
                orderList = list;
                orderAdapter.notifyDataSetChanged();
                // With pageSize 6, a refresh returning 4 records calls loadMoreEnd(), and one
                // returning 6 calls loadMoreComplete().
                if (rawSize < pageSize) {
                    orderAdapter.loadMoreEnd();
                } else {
                    orderAdapter.loadMoreComplete();
                }
            }
        }
    }

    @Override
    public void loadData() {
        // loadData does nothing while needsRefresh is false.
        if (needsRefresh) {
            ((OrderFilterPresenter2) model).loadFilterState();
            // model.loadFilterState() runs even when logged out. Only the order request is
            // skipped, and the empty state is turned into a login prompt whose button
            // tv_noinfo_start opens the login screen.
            if (!UserData.getToken().equals("")) {
                ((OrderFilterPresenter2) model).loadOrders();
            } else {
                noInfoLayout.setVisibility(View.VISIBLE);
                noInfoText.setText("您还未登录~");
                noInfoStartButton.setVisibility(View.VISIBLE);
                noInfoStartButton.setText("立即登录");
            }
        }
    }

    /**
     * Returns a new presenter bound to this fragment on each call. createModel is its caller.
     */
    protected OrderFilterPresenter2 buildPresenter() {
        return new OrderFilterPresenter2(this);
    }

    /**
     * Supplies the helper object. createHelper is its caller.
     */
    protected OrderListPresenter buildModel() {
        return new OrderListPresenter(this);
    }


    @Override
    public void onClick(View view) {
        // Panel and list actions are routed to model or helper. Amount presets write into the
        // EditTexts, so their watchers update the pending fields.
        switch (view.getId()) {
            case R.id.ll_order_filter_core:
                // Tapping the filter panel body only closes the keyboard. Nothing is applied.
                inputMethodManager.hideSoftInputFromWindow(minLoanNumInput.getWindowToken(), 0);
                break;
            case R.id.ll_noinfo:
                // When logged in, tapping the empty-state view retries loadData. When logged out,
                // it does nothing, and only the start button leads to login.
                if (!UserData.getToken().equals("")) {
                    loadData();
                }
                break;
            case R.id.iv_search:
                startActivity(new Intent(MyApplication.instance, SearchOrderActivity.class));
                break;
            case R.id.rl_type:
                inputMethodManager.hideSoftInputFromWindow(minLoanNumInput.getWindowToken(), 0);
                // The keyboard hide is issued first. The panel toggle is posted 40 ms later on the
                // main looper, so it runs as a separate message after the click returns. The
                // filter and sort tabs below do the same.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((OrderFilterPresenter2) model).toggleOrderTypePanel();
                    }
                }, 40);

                break;
            case R.id.rl_filter:
                inputMethodManager.hideSoftInputFromWindow(minLoanNumInput.getWindowToken(), 0);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((OrderFilterPresenter2) model).showFilterPanel(OrderFilterBean.getInstance());
                    }
                }, 40);

                break;
            case R.id.rl_sort:
                inputMethodManager.hideSoftInputFromWindow(minLoanNumInput.getWindowToken(), 0);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((OrderFilterPresenter2) model).toggleSortPanel();
                    }
                }, 40);

                break;
            case R.id.tv_noinfo_start:
                // When logged out, this opens login. Otherwise it moves the host pager to page 0,
                // which requires getActivity() to return a MainActivity.
                if (UserData.getToken().equals("")) {
                    startActivity(new Intent(MyApplication.instance, MyNewLoginActivity.class));
                } else {
                    ((MainActivity) getActivity()).viewPager.setCurrentItem(0);
                }
                break;
            case R.id.tv_normal:
                // Ignored while a load-more is running. pageIndex is set to 1 before loadData so
                // onData treats the reply as a first page, and its empty-state check depends
                // on pageIndex == 1.
                if (!loadingMore) {
                    // sortText is assigned before loadData, so everything loadData reaches sees
                    // the new choice. The panel is hidden and the tab label refreshed after the
                    // request has been started.
                    sortText = "默认";
                    loadingDialog.show();
                    pageIndex = 1;
                    loadData();
                    ((OrderFilterPresenter2) model).hideSortPanel(null);
                    ((OrderListPresenter) helper).updateSortText();
                }
                break;
            case R.id.tv_follow_time_down:
                if (!loadingMore) {
                    sortText = "跟进时间降序";
                    loadingDialog.show();
                    pageIndex = 1;
                    loadData();
                    ((OrderFilterPresenter2) model).hideSortPanel(null);
                    ((OrderListPresenter) helper).updateSortText();
                }
                break;

            case R.id.tv_follow_time_up:
                if (!loadingMore) {
                    sortText = "跟进时间升序";
                    loadingDialog.show();
                    pageIndex = 1;
                    loadData();
                    ((OrderFilterPresenter2) model).hideSortPanel(null);
                    ((OrderListPresenter) helper).updateSortText();
                }
                break;

            case R.id.tv_request_time_dwon:
                if (!loadingMore) {
                    sortText = "申请时间降序";
                    loadingDialog.show();
                    pageIndex = 1;
                    loadData();
                    ((OrderFilterPresenter2) model).hideSortPanel(null);
                    ((OrderListPresenter) helper).updateSortText();
                }
                break;

            case R.id.tv_request_time_up:
                if (!loadingMore) {
                    sortText = "申请时间升序";
                    loadingDialog.show();
                    pageIndex = 1;
                    loadData();
                    ((OrderFilterPresenter2) model).hideSortPanel(null);
                    ((OrderListPresenter) helper).updateSortText();
                }
                break;

            case R.id.tv_ordertype_all:
                if (!loadingMore) {
                    // The order-type choices follow the same steps as the sort choices, using
                    // orderTypeText, hideOrderTypePanel and updateOrderTypeText.
                    orderTypeText = "全部";
                    loadingDialog.show();
                    pageIndex = 1;
                    loadData();
                    ((OrderFilterPresenter2) model).hideOrderTypePanel(null);
                    ((OrderListPresenter) helper).updateOrderTypeText();
                }
                break;

            case R.id.tv_ordertype_normal:
                if (!loadingMore) {
                    orderTypeText = "普通订单";
                    loadingDialog.show();
                    pageIndex = 1;
                    loadData();
                    ((OrderFilterPresenter2) model).hideOrderTypePanel(null);
                    ((OrderListPresenter) helper).updateOrderTypeText();
                }
                break;

            case R.id.tv_ordertype_auto:
                if (!loadingMore) {
                    orderTypeText = "自动抢订单";
                    loadingDialog.show();
                    pageIndex = 1;
                    loadData();
                    ((OrderFilterPresenter2) model).hideOrderTypePanel(null);
                    ((OrderListPresenter) helper).updateOrderTypeText();
                }
                break;

            case R.id.tv_ordertype_give:
                if (!loadingMore) {
                    orderTypeText = "赠送订单";
                    loadingDialog.show();
                    pageIndex = 1;
                    loadData();
                    ((OrderFilterPresenter2) model).hideOrderTypePanel(null);
                    ((OrderListPresenter) helper).updateOrderTypeText();
                }
                break;

            case R.id.iv_cancel_auto_get_order:
                ((OrderFilterPresenter2) model).listContentHeight = 0;
                // Sets model.listContentHeight to 0, hides the bar and stores false for the bar's
                // "is_open" flag.
                autoGetOrderLayout.setVisibility(View.GONE);
                SharedPrefsUtils.putBoolean(MyApplication.instance, "is_show_auto_get_order_bar", "is_open", false);
                break;

            case R.id.tv_open_auto_get_order:
                // Opens SettingActivity, which is where the automatic-grab option is reached from
                // this bar.
                startActivity(new Intent(MyApplication.instance, SettingActivity.class));
                break;
            case R.id.tv_follow_state1:
                ((OrderFilterPresenter2) model).selectFollowStatus(tvFollowState1.getText().toString());
                break;
            case R.id.tv_follow_state2:
                ((OrderFilterPresenter2) model).selectFollowStatus(tvFollowState2.getText().toString());
                break;
            case R.id.tv_loan_num1:
                // Preset 0 to 20000 acts as a toggle. Writing "0" into the min box is cleared
                // again by its watcher, so after selection the boxes hold "" and "20000". The test
                // above therefore looks for an empty min box and max 20000, and a second tap
                // clears both boxes.
                minLoanNumInput.setCursorVisible(false);
                maxLoanNumInput.setCursorVisible(false);
                //设置贷款金额
                if (minLoanNumInput.getText().toString().trim().equals("") && !maxLoanNumInput.getText().toString().trim().equals("") && NumberUtils.parseLeadingInt(maxLoanNumInput.getText().toString().trim()) == 20000) {
                    minLoanNumInput.setText("");
                    maxLoanNumInput.setText("");
                } else {
                    minLoanNumInput.setText("0");
                    maxLoanNumInput.setText("20000");
                }
                inputMethodManager.hideSoftInputFromWindow(minLoanNumInput.getWindowToken(), 0);
                break;
            case R.id.tv_loan_num2:
                // Preset 20000 to 50000 toggles the same way: when both boxes already read 20000
                // and 50000, both are cleared. Otherwise both are written, and the watchers update
                // minLoanNum and maxLoanNum.
                minLoanNumInput.setCursorVisible(false);
                maxLoanNumInput.setCursorVisible(false);
                if (!minLoanNumInput.getText().toString().trim().equals("") && NumberUtils.parseLeadingInt(minLoanNumInput.getText().toString().trim()) == 20000 && !maxLoanNumInput.getText().toString().trim().equals("") && NumberUtils.parseLeadingInt(maxLoanNumInput.getText().toString().trim()) == 50000) {
                    minLoanNumInput.setText("");
                    maxLoanNumInput.setText("");
                } else {
                    minLoanNumInput.setText("20000");
                    maxLoanNumInput.setText("50000");
                }
                inputMethodManager.hideSoftInputFromWindow(minLoanNumInput.getWindowToken(), 0);
                break;
            case R.id.tv_loan_num3:
                // Preset 50000 and up toggles off only when the min box reads 50000 and the max
                // box is empty. Otherwise it writes 50000 and clears the max box.
                minLoanNumInput.setCursorVisible(false);
                maxLoanNumInput.setCursorVisible(false);
                if (!minLoanNumInput.getText().toString().trim().equals("") && NumberUtils.parseLeadingInt(minLoanNumInput.getText().toString().trim()) == 50000 && maxLoanNumInput.getText().toString().trim().equals("")) {
                    minLoanNumInput.setText("");
                    maxLoanNumInput.setText("");
                } else {
                    minLoanNumInput.setText("50000");
                    maxLoanNumInput.setText("");
                }
                inputMethodManager.hideSoftInputFromWindow(minLoanNumInput.getWindowToken(), 0);
                break;
            case R.id.tv_connect_result1:
                ((OrderFilterPresenter2) model).toggleFollowUp(tvConnectResult1.getText().toString());
                break;
            case R.id.tv_connect_result2:
                ((OrderFilterPresenter2) model).toggleFollowUp(tvConnectResult2.getText().toString());
                break;
            case R.id.tv_connect_result3:
                ((OrderFilterPresenter2) model).toggleFollowUp(tvConnectResult3.getText().toString());
                break;
            case R.id.tv_connect_result4:
                ((OrderFilterPresenter2) model).toggleFollowUp(tvConnectResult4.getText().toString());
                break;
            case R.id.tv_connect_result5:
                ((OrderFilterPresenter2) model).toggleFollowUp(tvConnectResult5.getText().toString());
                break;
            case R.id.tv_connect_result6:
                ((OrderFilterPresenter2) model).toggleFollowUp(tvConnectResult6.getText().toString());
                break;
            case R.id.tv_customer_detail1:
                ((OrderFilterPresenter2) model).toggleQualification(tvCustomerDetail1.getText().toString());
                break;
            case R.id.tv_customer_detail2:
                ((OrderFilterPresenter2) model).toggleQualification(tvCustomerDetail2.getText().toString());
                break;
            case R.id.tv_customer_detail3:
                ((OrderFilterPresenter2) model).toggleQualification(tvCustomerDetail3.getText().toString());
                break;
            case R.id.tv_customer_detail4:
                ((OrderFilterPresenter2) model).toggleQualification(tvCustomerDetail4.getText().toString());
                break;
            case R.id.tv_customer_detail5:
                ((OrderFilterPresenter2) model).toggleQualification(tvCustomerDetail5.getText().toString());
                break;
            case R.id.tv_customer_detail6:
                ((OrderFilterPresenter2) model).toggleQualification(tvCustomerDetail6.getText().toString());
                break;
            case R.id.tv_last_connect1:
                ((OrderFilterPresenter2) model).selectFollowDay(tvLastConnect1.getText().toString());
                break;
            case R.id.tv_last_connect2:
                ((OrderFilterPresenter2) model).selectFollowDay(tvLastConnect2.getText().toString());
                break;
            case R.id.tv_last_connect3:
                ((OrderFilterPresenter2) model).selectFollowDay(tvLastConnect3.getText().toString());
                break;
            case R.id.tv_last_connect4:
                ((OrderFilterPresenter2) model).selectFollowDay(tvLastConnect4.getText().toString());
                break;
            case R.id.tv_upload_order_set:
                minLoanNumInput.setCursorVisible(false);
                maxLoanNumInput.setCursorVisible(false);
                // The range check runs only when a maximum is given. For example, min "50000" with
                // max "20000" shows the toast and returns, leaving the panel open and the applied
                // values unchanged.
                if (!maxLoanNum.equals("")) {
                    float min = NumberUtils.parseLeadingFloat(minLoanNum);
                    float max = NumberUtils.parseLeadingFloat(maxLoanNum);
                    if (max < min) {
                        Toast.makeText(MyApplication.instance, "最大金额不能小于最小金额！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                ((OrderFilterPresenter2) model).hideFollowPanel(null);
                // Pending values become the applied ones, and OrderFilterBean.saveData(this)
                // stores them, before the reload is scheduled.
                appliedMinLoanNum = minLoanNum;
                appliedMaxLoanNum = maxLoanNum;
                appliedKeyword = filterKeyword;
                // The applied lists are copies, so later edits to filterSelectedList do not
                // appear in appliedSelectedList.
                appliedSelectedList = new ArrayList<>(filterSelectedList);
                appliedSelectedList2 = new ArrayList<>(filterSelectedList2);
                appliedTypeText = filterTypeText;
                OrderFilterBean.getInstance().saveData(this);
                loadingDialog.show();
                // Page 1 is loaded 150 ms later on the main looper. The loading dialog is shown at
                // once.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        loadData();
                    }
                }, 150);
                break;
            case R.id.tv_cancel_order_filter:
                minLoanNumInput.setCursorVisible(false);
                maxLoanNumInput.setCursorVisible(false);
                // When nothing is pending, cancel also closes the panel and reloads if logged in.
                // Otherwise the panel stays open while the pending and applied values are reset
                // below.
                if (minLoanNum == "" && maxLoanNum == "" && filterKeyword == "" && filterSelectedList.size() == 0 && filterSelectedList2.size() == 0 && filterTypeText == "") {
                    ((OrderFilterPresenter2) model).hideFollowPanel(null);
                    if (!UserData.getToken().equals("")) {
                        loadData();
                    }
                }
                // The pending fields are reset whether or not the branch above ran. clear()
                // empties only the pending lists; the applied lists are set to copies below.
                minLoanNum = "";
                maxLoanNum = "";
                filterKeyword = "";
                filterSelectedList.clear();
                filterSelectedList2.clear();
                filterTypeText = "";

                // The applied values receive the just-cleared pending ones, so confirm and cancel
                // both leave the two sets equal after saveData.
                appliedMinLoanNum = minLoanNum;
                appliedMaxLoanNum = maxLoanNum;
                appliedKeyword = filterKeyword;
                appliedSelectedList = new ArrayList<>(filterSelectedList);
                appliedSelectedList2 = new ArrayList<>(filterSelectedList2);
                appliedTypeText = filterTypeText;
                OrderFilterBean.getInstance().saveData(this);

                ((OrderFilterPresenter2) model).selectFollowStatus("");
                ((OrderFilterPresenter2) model).toggleFollowUp("");
                ((OrderFilterPresenter2) model).toggleQualification("");
                ((OrderFilterPresenter2) model).selectFollowDay("");
                //清空筛选条件
                minLoanNumInput.setText("");
                // Clearing both boxes fires their watchers, which set the pending amounts to ""
                // again and refresh the price tabs through helper.updatePriceTabs().
                maxLoanNumInput.setText("");
                break;
            // These three cases hide only their own panel and load nothing.
            case R.id.v_selected_order_sort:
                ((OrderFilterPresenter2) model).hideSortPanel(null);
                break;
            case R.id.v_selected_order_filter:
                ((OrderFilterPresenter2) model).hideFollowPanel(null);
                break;
            case R.id.v_selected_order_type:
                ((OrderFilterPresenter2) model).hideOrderTypePanel(null);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 300 carries a follow-up result: the row position, which defaults to 0 when missing,
        // and a FollowListBean. It is passed on only when both the intent and the bean are
        // present.
        switch (requestCode) {
            case 300:
                if (data != null) {
                    int clickViewPosition = data.getIntExtra("position", 0);
                    FollowListBean followListBean = (FollowListBean) data.getSerializableExtra("followListBean");
                    if (followListBean != null) {
                        ((OrderFilterPresenter2) model).updateFollowRecord(clickViewPosition, followListBean);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] per, int[] results) {
        switch (requestCode) {
            case 100:
                // The permission is checked again, not read from results, so only the current
                // grant decides. Without a grant, or with no selectedOrder, nothing is sent or
                // dialed.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    if (selectedOrder != null) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("order_id", selectedOrder.getId());
                        ((OrderFilterPresenter2) model).startRequest(map, "amaldar/contactOrder");
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectedOrder.getMobileNo())));
                        // Clearing selectedOrder after the call makes a second result for code 100
                        // do nothing until the field is set again.
                        selectedOrder = null;
                    }
                }
        }
    }

    @Override
    public void onResume() {
        // model.updateAutoGetBar() runs on every resume, after the base class's onResume.
        super.onResume();
        ((OrderFilterPresenter2) model).updateAutoGetBar();
    }
}
