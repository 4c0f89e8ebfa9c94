/*
 * Routes network responses for the integral exchange screen by request URL and drives that
 * screen's views. Two requests matter here: "amaldar/getMyIntegralExchange" loads the user's
 * exchange info, and "amaldar/getIntegralExchange" performs an exchange picked in the dialog from
 * showExchangeDialog. That dialog sends its request through the activity's model, cast to the
 * presenter of the same name in the other package, and opens loadingDialog; both result branches
 * for that URL close it again. The show/hide methods switch one shared overlay, noInfoView,
 * between its loading, error and empty states.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.IntegralGvChooseBean;
import com.calvivio.kaidanbaodian.ui.activity.IntegralExchangeActivity;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.IntegralExchangeDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class IntegralExchangePresenter extends ResponseCallback<IntegralExchangeActivity> {
    public IntegralExchangePresenter(IntegralExchangeActivity data) {
        super(data);
    }


    @Override
    public void onSuccess(JSONObject jsonObject, String url, BaseCallBackBean baseCallBackBean) {
        // Requests are told apart by exact URL string; a response for any other URL is ignored.
        if (url.equals("amaldar/getMyIntegralExchange")) {
            dataRef.get().showIntegralInfo(jsonObject);
        } else if (url.equals("amaldar/getIntegralExchange")) {
            // The balance drops by whatever the activity stored in selectedIntegral, which is then
            // reset to 0; e.g. total 500 and selected 200 shows "300". Resetting before
            // subtracting would deduct nothing.
            dataRef.get().totalIntegration -= dataRef.get().selectedIntegral;
            dataRef.get().totalIntegralView.setText(dataRef.get().totalIntegration + "");
            dataRef.get().selectedIntegral = 0;
            ((com.calvivio.kaidanbaodian.presenter.IntegralExchangePresenter) dataRef.get().model).updateExchangeable();
            dataRef.get().exchangeAdapter.setChooseList(dataRef.get().exchangeItems);
            dataRef.get().exchangeAdapter.notifyDataSetChanged();
            // The toast text is the server's "msg" field; optString gives an empty string when the
            // field is missing.
            Toast.makeText(MyApplication.instance, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            dataRef.get().loadingDialog.dismiss();
        }
    }

    @Override
    public void onError(Throwable e, String url) {
        // A failed info load puts the overlay in its tap-to-retry state, as well as showing the
        // error text.
        if (url.equals("amaldar/getMyIntegralExchange")) {
            showLoadError();
            Toast.makeText(MyApplication.instance, e.getMessage() + "", Toast.LENGTH_SHORT).show();
        } else if (url.equals("amaldar/getIntegralExchange")) {
            // A failed exchange clears the pending selection but leaves totalIntegration
            // untouched, so the shown balance stays as it was.
            dataRef.get().selectedIntegral = 0;
            dataRef.get().loadingDialog.dismiss();
            Toast.makeText(MyApplication.instance, e.getMessage() + "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The overlay is disabled while loading, so it ignores taps until showLoadError or hideLoading
     * enables it again.
     */
    public void showLoading() {
        dataRef.get().noInfoView.setEnabled(false);
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoTextView.setText("信息获取中 ...");
    }

    public void hideLoading() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.INVISIBLE);
    }

    public void showLoadError() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoTextView.setText("请求失败 点击重试");
    }

    public void showNoOptions() {
        dataRef.get().noInfoView.setEnabled(true);
        dataRef.get().noInfoView.setVisibility(View.VISIBLE);
        dataRef.get().noInfoTextView.setText("没有找到兑换选项 请稍后再试");
    }

    /**
     * Opens a confirm dialog built from the user's points and the item's exchangePer. The exit
     * button only closes it. The exchange button closes it, shows loadingDialog and sends the
     * item's id as "IntegralExchangeId".
     */
    public void showExchangeDialog(int userIntegral, final IntegralGvChooseBean chooseBean) {
        final IntegralExchangeDialog dialog = new IntegralExchangeDialog(dataRef.get(), userIntegral, chooseBean.exchangePer);
        dialog.setListener(new IntegralExchangeDialog.OnExchangeListener() {
            @Override
            public void onSelect(int viewId) {
                switch (viewId) {
                    case R.id.tv_exit:
                        dialog.dismiss();
                        break;
                    case R.id.tv_exchange:
                        dialog.dismiss();
                        HashMap<String, String> param = new HashMap<>();
                        param.put("IntegralExchangeId", chooseBean.id + "");
                        // The loading dialog must be open before the request is sent, because both
                        // result branches for "amaldar/getIntegralExchange" dismiss it.
                        dataRef.get().loadingDialog.show();
                        ((com.calvivio.kaidanbaodian.presenter.IntegralExchangePresenter) dataRef.get().model).startRequest(param, "amaldar/getIntegralExchange");
                        break;
                }
            }
        });
        // This runs on every dismissal, whether from the exit button, the exchange button or
        // anything else, so the grid is redrawn each time the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dataRef.get().exchangeAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }
}
