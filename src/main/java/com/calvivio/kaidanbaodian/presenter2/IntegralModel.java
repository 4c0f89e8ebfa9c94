/*
 * Backs the points screen by turning the server's reward list into the activity's label, reward
 * and action-button rows, and updates those rows when the points-summary and sign-in requests
 * reply. The activity supplies the views and status fields, and updateRewardList fills the rewards
 * field in label order. updateButton and onSignInSuccess then read rows by position, with row 3 as
 * the sign-in row, so the list must be filled before sign-in succeeds. Only the
 * "amaldar/getMyIntegral" and "amaldar/signIn" paths are handled.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.RewarIntegralBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.IntegralActivity;
import com.calvivio.kaidanbaodian.ui.activity.SetOrderConditionActivity;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.DialogHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class IntegralModel extends ResponseCallback<IntegralActivity> {
    /**
     * Holds exactly one reward per top label, in label order, so index i belongs to row i; it is
     * rebuilt on each updateRewardList call.
     */
    private ArrayList<RewarIntegralBean> rewards = new ArrayList<>();

    public IntegralModel(IntegralActivity reference) {
        super(reference);
    }

    public void showLoading() {
        // Disabled while loading so the placeholder ignores taps; showLoadFailed enables it again
        // with a tap-to-retry message.
        dataRef.get().noInfoView.setEnabled(false);
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoText.setText("信息获取中 ...");
    }

    public void hideLoading() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.INVISIBLE);
    }

    public void showLoadFailed() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoText.setText("请求失败 点击重试");
    }

    /**
     * Needs bottomList to be at least as long as topList, or get(i) throws. Every rew.type must be
     * non-null for the contains checks.
     */
    public void updateRewardList(ArrayList<RewarIntegralBean> result) {
        ArrayList<TextView> topList = dataRef.get().topItemViews;
        ArrayList<TextView> bottomList = dataRef.get().bottomItemViews;
        // Starting empty makes rewards.size() equal i at the top of each pass, which the padding
        // check below depends on.
        rewards.clear();
        // pair every label with the reward whose type matches it, padding with empty entries
        for (int i = 0; i < topList.size(); i++) {
            String name = topList.get(i).getText().toString().trim();
            for (RewarIntegralBean rew : result) {
                // Matches in either direction, so a label "Sign in" pairs with a type "Sign in
                // daily" and the reverse. The first matching bean wins, and one bean can fill
                // several rows if it matches several labels.
                if (name.contains(rew.type) || rew.type.contains(name)) {
                    rewards.add(rew);
                    break;
                }
            }
            // Pads only when this pass added no match. With three labels where only 0 and 2 match,
            // pass 0 adds the match (size 1), pass 1 pads (size 2) and pass 2 adds the match (size
            // 3), so each reward stays at its label's index.
            if (i > rewards.size() - 1) {
                rewards.add(new RewarIntegralBean());
            }
        }
        // Texts come from the matched rewards list, so each label keeps its own reward.
        for (int i = 0; i < topList.size(); i++) {
            // Overwrites the label with the matched type, so later calls match against the
            // server's type names, not the layout's first text; padded rows show the blank bean's
            // fields.
            topList.get(i).setText("" + rewards.get(i).type);
            bottomList.get(i).setText("" + rewards.get(i).reward);
            updateButton(i);
        }
    }

    public void showConditionDialog(String condition) {
        // Shows the notice that the order-grabbing package was bought, reusing the logout dialog
        // layout with its texts replaced.
        DialogHelper dialogHelper = DialogHelper.getInstance();
        dialogHelper.init(dataRef.get());
        dialogHelper.showCustomView(R.layout.logout_dialog, 365, 165, new DialogHelper.DialogCallback() {
            @Override
            public void onViewCreated(View view) {
                TextView content = (TextView) view.findViewById(R.id.tv_content);
                TextView submitText = (TextView) view.findViewById(R.id.tv_nologout);
                TextView cancelText = (TextView) view.findViewById(R.id.tv_logout);
                content.setText("抢单套餐购买成功，快去设置抢单条件吧~");
                submitText.setText("返回");
                cancelText.setText("去设置");
                // Hides the "back" button, leaving "go set" as the only visible action.
                submitText.setVisibility(View.GONE);
                view.findViewById(R.id.tv_nologout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogHelper.dismiss();
                    }
                });
                view.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses before opening SetOrderConditionActivity, which gets the
                        // condition passed to showConditionDialog as the "currentSelectName"
                        // extra.
                        dialogHelper.dismiss();
                        Intent intent = new Intent(MyApplication.instance, SetOrderConditionActivity.class);
                        intent.putExtra("currentSelectName", condition);
                        dataRef.get().startActivity(intent);
                    }
                });
            }

            @Override
            public void onDismiss2() {

            }
        });
    }

    /**
     * Sets the text, selected and enabled state of one row's action button from the activity's
     * status fields. An open action is both selected and enabled. A status value with no branch
     * leaves the button unchanged, and positions above 6 are not touched.
     */
    private void updateButton(int position) {
        switch (position) {
            case 0:
                // Row 0 is certification. amaldarStatus 1 means certified; otherwise the user's
                // stored status decides, with 1 under review, 0 not yet certified and 2 certified.
                if (dataRef.get().amaldarStatus == 1) {
                    dataRef.get().actionButtons.get(position).setText("已认证");
                    dataRef.get().actionButtons.get(position).setSelected(false);
                    dataRef.get().actionButtons.get(position).setEnabled(false);
                } else {
                    int realStatus = NumberUtils.parseLeadingInt(UserData.getInstance().getStatus());
                    if (1 == realStatus) {
                        dataRef.get().actionButtons.get(position).setText("审核中");
                        dataRef.get().actionButtons.get(position).setSelected(false);
                        dataRef.get().actionButtons.get(position).setEnabled(false);
                    } else if (0 == realStatus) {
                        dataRef.get().actionButtons.get(position).setText("去认证");
                        dataRef.get().actionButtons.get(position).setSelected(true);
                        dataRef.get().actionButtons.get(position).setEnabled(true);
                    } else if (2 == realStatus) {
                        dataRef.get().actionButtons.get(position).setText("已认证");
                        dataRef.get().actionButtons.get(position).setSelected(false);
                        dataRef.get().actionButtons.get(position).setEnabled(false);
                    }
                }
                break;
            case 1:
                // Rows 1 to 3 (first top-up, lookWechatStatus, sign-in) use 0 for an open action
                // and 1 for done.
                if (dataRef.get().firstRechargeStatus == 0) {
                    dataRef.get().actionButtons.get(position).setText("去首充");
                    dataRef.get().actionButtons.get(position).setSelected(true);
                    dataRef.get().actionButtons.get(position).setEnabled(true);
                } else if (dataRef.get().firstRechargeStatus == 1) {
                    dataRef.get().actionButtons.get(position).setText("已首充");
                    dataRef.get().actionButtons.get(position).setSelected(false);
                    dataRef.get().actionButtons.get(position).setEnabled(false);
                }
                break;
            case 2:
                if (dataRef.get().lookWechatStatus == 0) {
                    dataRef.get().actionButtons.get(position).setText("去关注");
                    dataRef.get().actionButtons.get(position).setSelected(true);
                    dataRef.get().actionButtons.get(position).setEnabled(true);
                } else if (dataRef.get().lookWechatStatus == 1) {
                    dataRef.get().actionButtons.get(position).setText("已关注");
                    dataRef.get().actionButtons.get(position).setSelected(false);
                    dataRef.get().actionButtons.get(position).setEnabled(false);
                }
                break;
            case 3:
                if (dataRef.get().signInStatus == 0) {
                    dataRef.get().actionButtons.get(position).setText("去签到");
                    dataRef.get().actionButtons.get(position).setSelected(true);
                    dataRef.get().actionButtons.get(position).setEnabled(true);
                } else if (dataRef.get().signInStatus == 1) {
                    dataRef.get().actionButtons.get(position).setText("已签到");
                    dataRef.get().actionButtons.get(position).setSelected(false);
                    dataRef.get().actionButtons.get(position).setEnabled(false);
                }
                break;
            case 4:
                // Rows 4 to 6 (top up, invite, rate) read no status, so they are always shown as
                // open.
                dataRef.get().actionButtons.get(position).setText("去充值");
                dataRef.get().actionButtons.get(position).setSelected(true);
                dataRef.get().actionButtons.get(position).setEnabled(true);
                break;
            case 5:
                dataRef.get().actionButtons.get(position).setText("去邀请");
                dataRef.get().actionButtons.get(position).setSelected(true);
                dataRef.get().actionButtons.get(position).setEnabled(true);
                break;
            case 6:
                dataRef.get().actionButtons.get(position).setText("去评价");
                dataRef.get().actionButtons.get(position).setSelected(true);
                dataRef.get().actionButtons.get(position).setEnabled(true);
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject resultObj, String requestPath, BaseCallBackBean baseCallBackBean) {
        if (requestPath.equals("amaldar/getMyIntegral")) {
            // isLoaded becomes true before the activity handles the summary, and the placeholder
            // is hidden only after that.
            dataRef.get().isLoaded = true;
            dataRef.get().onIntegralLoaded(resultObj);
            hideLoading();
        } else if (requestPath.equals("amaldar/signIn")) {
            onSignInSuccess(resultObj);
        }
    }

    @Override
    public void onError(Throwable error, String requestPath) {
        if (requestPath.equals("amaldar/getMyIntegral")) {
            showLoadFailed();
            Toast.makeText(MyApplication.instance, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (requestPath.equals("amaldar/signIn")) {
            // Sign-in uses the activity's loading dialog, not the placeholder, so a failure only
            // closes that dialog and leaves the buttons as they were.
            dataRef.get().loadingDialog.dismiss();
            Toast.makeText(MyApplication.instance, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onSignInSuccess(JSONObject resultObj) {
        dataRef.get().loadingDialog.dismiss();
        // Marks row 3 as signed in directly; updateButton would read signInStatus, which is not
        // changed here.
        dataRef.get().actionButtons.get(3).setText("已签到");
        dataRef.get().actionButtons.get(3).setSelected(false);
        dataRef.get().actionButtons.get(3).setEnabled(false);
        // The compound assignment stores and shows the new total together: a total of 120 and a
        // sign-in reward of 5 make the field 125 and the text "125". rewards must hold at least
        // four entries.
        dataRef.get().totalIntegralText.setText("" + (dataRef.get().totalIntegration += rewards.get(3).reward));
        dataRef.get().todayIntegration += rewards.get(3).reward;
        // Today's figure grows by the same reward, so 10 becomes 15 and the text says 15 points
        // were earned today.
        dataRef.get().todayIntegralText.setText("今日已获得 " + dataRef.get().todayIntegration + " 积分");
        // optString gives an empty string when the reply has no msg field.
        Toast.makeText(MyApplication.instance, "" + resultObj.optString("msg"), Toast.LENGTH_SHORT).show();
    }
}
