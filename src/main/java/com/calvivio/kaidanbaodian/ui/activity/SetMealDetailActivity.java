/*
 * Shows up to two set-meal packages from the intent's data_list in two cards and keeps one card
 * selected. The selected package's name and description are mirrored in a shared title and content
 * area. onCreate reads the list before base creation, and loadData fills the cards and picks a
 * default selection by price. Clicks switch the selection, open a detail dialog for either card or
 * move to the purchase-history screen. No model or helper is created.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.SetMealItemInfoBean;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.SetMealDialog;

import java.util.ArrayList;

/**
 * @description 套餐服务项目详情界面
 */
public class SetMealDetailActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout setMealOneLayout;
    public RelativeLayout setMealTwoLayout;
    public TextView titleText;
    public TextView contentText;
    public TextView rightText;
    /**
     * Package data from the intent; only the first two entries are ever displayed.
     */
    public ArrayList<SetMealItemInfoBean> setMealItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the list is in place for whatever the base creation steps
        // run.
        setMealItems = (ArrayList<SetMealItemInfoBean>) getIntent().getSerializableExtra("data_list");
        super.onCreate(savedInstanceState);
    }

    /**
     * 选中套餐一的显示样式
     */
    public void selectSetMealOne() {
        // Selection is exclusive between the two cards; the shared text changes only when a first
        // package exists.
        setMealOneLayout.setSelected(true);
        setMealTwoLayout.setSelected(false);
        if (setMealItems.size() > 0) {
            SetMealItemInfoBean bean = setMealItems.get(0);
            titleText.setText(bean.name);
            contentText.setText(bean.info);
        }
    }

    /**
     * 选中套餐二的样式
     */
    public void selectSetMealTwo() {
        setMealOneLayout.setSelected(false);
        setMealTwoLayout.setSelected(true);
        // Without a second package the cards still swap selection, but the shared text keeps its
        // previous content.
        if (setMealItems.size() > 1) {
            SetMealItemInfoBean bean = setMealItems.get(1);
            titleText.setText(bean.name);
            contentText.setText(bean.info);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_meal_detail;
    }

    @Override
    protected Object createModel() {
        return null;
    }

    @Override
    protected Object createHelper() {
        return null;
    }

    @Override
    protected void loadData() {
        // Fills one card per package, for the first two entries only; any further entries are
        // ignored.
        for (int i = 0; i < setMealItems.size(); i++) {
            if (i == 0) {
                // 放置数据
                TextView selectIndicator = (TextView) setMealOneLayout.findViewById(R.id.tv_select_indicator1);
                TextView title = (TextView) setMealOneLayout.findViewById(R.id.tv_title1);
                TextView price = (TextView) setMealOneLayout.findViewById(R.id.tv_price1);
                TextView content = (TextView) setMealOneLayout.findViewById(R.id.tv_content1);
                TextView benefit = (TextView) setMealOneLayout.findViewById(R.id.tv_benefit1);
                title.setText(setMealItems.get(0).name);
                // The price gets the yuan sign. The benefit line uses validatPeriod as a day
                // count, so 30 gives a 30-day automatic order-grabbing privilege line.
                price.setText(setMealItems.get(0).price + "元");
                content.setEllipsize(TextUtils.TruncateAt.END);
                content.setText(setMealItems.get(0).info);
                benefit.setText("1." + setMealItems.get(0).validatPeriod + "天期限自动抢单特权.....");
                // The indicator appears when the name contains 升级 (upgrade) or 高级 (advanced).
                if (setMealItems.get(0).name.contains("升级") || setMealItems.get(0).name.contains("高级")) {
                    selectIndicator.setVisibility(View.VISIBLE);
                } else {
                    selectIndicator.setVisibility(View.GONE);
                }
            } else if (i == 1) {
                TextView selectIndicator = (TextView) setMealTwoLayout.findViewById(R.id.tv_select_indicator2);
                TextView title = (TextView) setMealTwoLayout.findViewById(R.id.tv_title2);
                TextView price = (TextView) setMealTwoLayout.findViewById(R.id.tv_price2);
                TextView content = (TextView) setMealTwoLayout.findViewById(R.id.tv_content2);
                TextView benefit = (TextView) setMealTwoLayout.findViewById(R.id.tv_benefit2);
                title.setText(setMealItems.get(1).name);
                price.setText(setMealItems.get(1).price + "元");
                content.setEllipsize(TextUtils.TruncateAt.END);
                content.setText(setMealItems.get(1).info);
                benefit.setText("1." + setMealItems.get(1).validatPeriod + "天期限自动抢单特权.....");
                if (setMealItems.get(1).name.contains("升级") || setMealItems.get(1).name.contains("高级")) {
                    selectIndicator.setVisibility(View.VISIBLE);
                } else {
                    selectIndicator.setVisibility(View.GONE);
                }
            }
            // 根据套餐价位 默认选择
            if (setMealItems.size() < 2 || setMealItems.get(0).price > setMealItems.get(1).price) {
                selectSetMealOne();
            } else {
                selectSetMealTwo();
            }
        }
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.tv_public_title);
        title.setText("套餐详情");
        // The right-hand title-bar text is the link to the purchase history.
        rightText = (TextView) findViewById(R.id.tv_public_right);
        rightText.setText("套餐购买记录");
        rightText.setVisibility(View.VISIBLE);

        setMealOneLayout = (RelativeLayout) findViewById(R.id.rl_set_meal1);
        setMealTwoLayout = (RelativeLayout) findViewById(R.id.rl_set_meal2);
        titleText = (TextView) findViewById(R.id.tv_set_meal_title);
        contentText = (TextView) findViewById(R.id.tv_set_meal_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_public_left: {
                finish();
                break;
            }
            case R.id.tv_public_right: {
                Intent intent = new Intent(MyApplication.instance, SetMealBuyHistoryActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rl_set_meal1: {
                selectSetMealOne();
                break;
            }
            case R.id.rl_set_meal2: {
                selectSetMealTwo();
                break;
            }
            case R.id.tv_more1: {
                // The detail dialog is only shown when that package exists.
                if (setMealItems.size() > 0) {
                    new SetMealDialog(this, setMealItems.get(0).name, setMealItems.get(0).info, setMealItems.get(0).price, 8192).show();
                }
                break;
            }
            case R.id.tv_more2: {
                if (setMealItems.size() > 1) {
                    new SetMealDialog(this, setMealItems.get(1).name, setMealItems.get(1).info, setMealItems.get(1).price, 8192).show();
                }
                break;
            }
        }
    }

    @Override
    protected void initData() {
        // Every listener here is this activity, so all click routing happens in onClick by view
        // id.
        findViewById(R.id.img_public_left).setOnClickListener(this);
        setMealOneLayout.setOnClickListener(this);
        setMealTwoLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
        findViewById(R.id.tv_more1).setOnClickListener(this);
        findViewById(R.id.tv_more2).setOnClickListener(this);
    }
}
