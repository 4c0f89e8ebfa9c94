/*
 * Shows the membership level rules table, reading the level array that MemberCenterActivity stored
 * in memberList through its static instance instead of requesting it. initView collects five cells
 * per row in column order. loadData writes grey-unit labels into column 0 and level names and
 * amounts into columns 1 to 4. The back icon finishes the screen. No model or helper is created.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberRulesActivity extends BaseActivity implements View.OnClickListener {

    public ArrayList<TextView> titleViews = new ArrayList<>();
    public ArrayList<TextView> singleRechargeViews = new ArrayList<>();
    public ArrayList<TextView> totalRechargeViews = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_rules;
    }

    @Override
    protected Object createModel() {
        // Returns no model because loadData takes all its data from MemberCenterActivity.
        return null;
    }

    @Override
    protected Object createHelper() {
        return null;
    }

    @Override
    protected void initData() {
        findViewById(R.id.img_public_left).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        try {
            // Reads the array held by the open member center; it is non-null only after that
            // screen's showMemberInfo has run, which is also the condition for opening this screen
            // from there.
            JSONArray memberList = MemberCenterActivity.instance.memberList;
            singleRechargeViews.get(0).setText(Html.fromHtml("单次充值<font color='#999999'>(元)</font>"));
            totalRechargeViews.get(0).setText(Html.fromHtml("累计充值<font color='#999999'>(元)</font>"));
            // Follows the same table rule as the member center: only exactly five levels are
            // shown, entry 0 is skipped for the label column, and level 1's cumulative cell stays
            // empty.
            if (memberList != null && memberList.length() == 5) {
                for (int i = 1; i < memberList.length(); i++) {
                    JSONObject jSONObject = memberList.getJSONObject(i);
                    if (i >= titleViews.size()) {
                        break;
                    }
                    titleViews.get(i).setText(jSONObject.optString("name"));
                    singleRechargeViews.get(i).setText(jSONObject.optInt("singleCharge") + "");
                    if (i == 1) {
                        totalRechargeViews.get(i).setText("");
                    } else {
                        totalRechargeViews.get(i).setText(jSONObject.optInt("totalCharge") + "");
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed level entry stops the loop; cells already written keep their text.
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_public_title)).setText("会员规则");
        // Cells must be added in column order 0 to 4 so that index i lines up with memberList
        // entry i in loadData.
        titleViews.add((TextView) findViewById(R.id.tv_title));
        titleViews.add((TextView) findViewById(R.id.tv_title1));
        titleViews.add((TextView) findViewById(R.id.tv_title2));
        titleViews.add((TextView) findViewById(R.id.tv_title3));
        titleViews.add((TextView) findViewById(R.id.tv_title4));
        singleRechargeViews.add((TextView) findViewById(R.id.tv_single_recharge));
        singleRechargeViews.add((TextView) findViewById(R.id.tv_single_recharge1));
        singleRechargeViews.add((TextView) findViewById(R.id.tv_single_recharge2));
        singleRechargeViews.add((TextView) findViewById(R.id.tv_single_recharge3));
        singleRechargeViews.add((TextView) findViewById(R.id.tv_single_recharge4));
        totalRechargeViews.add((TextView) findViewById(R.id.tv_total_recharge));
        totalRechargeViews.add((TextView) findViewById(R.id.tv_total_recharge1));
        totalRechargeViews.add((TextView) findViewById(R.id.tv_total_recharge2));
        totalRechargeViews.add((TextView) findViewById(R.id.tv_total_recharge3));
        totalRechargeViews.add((TextView) findViewById(R.id.tv_total_recharge4));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_public_left:
                finish();
                break;
            default:
                break;
        }
    }
}
