/*
 * Shows the user's point totals and a grid of exchange options, and lets a verified user pick one
 * to exchange. The base activity builds two collaborators: model (the presenter-package presenter)
 * sends the network request and updates exchangeable flags, and helper (the presenter2 one) shows
 * loading, error, empty and exchange-dialog states. loadData starts the request, showIntegralInfo
 * fills the views from the response JSON, and tapping an exchangeable cell highlights it and opens
 * the exchange dialog. The rules link opens a web page and shares request code 200 with
 * onRequestPermissionsResult.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.IntegralExchangePresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.IntegralGvChooseBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.adapter.IntegralGvAdapter;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralExchangeActivity extends BaseActivity<IntegralExchangePresenter, com.calvivio.kaidanbaodian.presenter2.IntegralExchangePresenter> implements View.OnClickListener {
  public TextView ruleTextView,
    totalIntegralView,
    todayIntegralView,
    noInfoTextView,
    exchangeRateView;
  public View noInfoView;
  public IntegralGvAdapter exchangeAdapter;
  public GridView exchangeGridView;
  /**
   * Stays 0 until showIntegralInfo reads totalIntegration from a non-null response; a missing key
   * also gives 0, because optInt defaults to 0.
   */
  public int totalIntegration = 0;
  /**
   * Holds the subIntegral of the most recently chosen option and is passed to the exchange dialog.
   */
  public int selectedIntegral = 0;
  /**
   * showIntegralInfo replaces this list with the Gson result rather than appending to it.
   */
  public ArrayList<IntegralGvChooseBean> exchangeItems = new ArrayList<>();
  public LoadingDialog loadingDialog;

  /**
   * Used as model via createModel; createView plays the same role for helper.
   */
  protected IntegralExchangePresenter createPresenter() {
    return new IntegralExchangePresenter(this);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_integral_exchange;
  }

  @Override
  protected IntegralExchangePresenter createModel() {
    return createPresenter();
  }

  @Override
  protected com.calvivio.kaidanbaodian.presenter2.IntegralExchangePresenter createHelper() {
    return createView();
  }

  @Override
  protected void initData() {
      // Relies on initView having already assigned noInfoView, ruleTextView and exchangeAdapter;
      // otherwise these calls throw NullPointerException.
      noInfoView.setOnClickListener(this);
    findViewById(R.id.img_public_left).setOnClickListener(this);
    ruleTextView.setOnClickListener(this);
    exchangeAdapter.setOnChooseListener(new IntegralGvAdapter.OnIntegralChooseListener() {
        @Override
        public void onChooseItem(IntegralGvChooseBean chooseBean, int position) {
            // Cells that are not exchangeable ignore the tap entirely, with no toast and no
            // dialog.
            if (chooseBean.isCanExchange) {
                // only verified managers (status 2) may exchange
                if (NumberUtils.parseLeadingInt(UserData.getInstance().getStatus()) == 2) {
                    // The child index is compared directly with the adapter position, so for
                    // position 2 only child 2 is restyled; if no child matches, nothing is
                    // highlighted and no dialog opens.
                    for (int index = 0; index < IntegralExchangeActivity.this.exchangeGridView.getChildCount(); index++) {
                        View viewTmp = IntegralExchangeActivity.this.exchangeGridView.getChildAt(index);
                        if (viewTmp != null && index == position) {
                            viewTmp.findViewById(R.id.ll_integral_item_parent)
                                    .setBackgroundResource(R.drawable.integral_gv_clicked);
                            ((TextView) viewTmp.findViewById(R.id.tv_can_get_cainiao_coin))
                                    .setTextColor(Color.WHITE);
                            ((TextView) viewTmp.findViewById(R.id.tv_will_cost_integral))
                                    .setTextColor(Color.WHITE);
                            selectedIntegral = chooseBean.subIntegral;
                            helper.showExchangeDialog(selectedIntegral, chooseBean);
                            // Stops after the first match so the dialog opens only once.
                            break;
                        }
                    }
                } else {
                    Toast.makeText(MyApplication.instance, "\u8bf7\u5148\u901a\u8fc7\u7ecf\u7406\u8ba4\u8bc1", Toast.LENGTH_LONG).show();
                }
            }
        }
    });
  }

  @Override
  protected void loadData() {
    helper.showLoading();
    // Sends an empty parameter map. Tapping no_info calls this method again, which serves as the
    // retry.
    model.startRequest(new HashMap<String, Object>(), "amaldar/getMyIntegralExchange");
  }


  protected com.calvivio.kaidanbaodian.presenter2.IntegralExchangePresenter createView() {
    return new com.calvivio.kaidanbaodian.presenter2.IntegralExchangePresenter(this);
  }

  @Override
  protected void initView() {
    loadingDialog = new LoadingDialog(this);
    loadingDialog.setMessage("\u5151\u6362\u4e2d");
      ((TextView) findViewById(R.id.tv_public_title)).setText("\u79ef\u5206\u5151\u6362");
    ruleTextView = ((TextView) findViewById(R.id.tv_public_right));
    ruleTextView.setText("\u79ef\u5206\u89c4\u5219");
    ruleTextView.setVisibility(View.VISIBLE);
    noInfoView = findViewById(R.id.no_info);
    noInfoTextView = (TextView) findViewById(R.id.tv_noinfo);
    totalIntegralView = (TextView) findViewById(R.id.tv_total_integral);
    todayIntegralView = (TextView) findViewById(R.id.tv_today_integral);
    exchangeAdapter = new IntegralGvAdapter(this);
    exchangeGridView = (GridView) findViewById(R.id.gv_exchange);
    exchangeGridView.setAdapter(exchangeAdapter);
    exchangeRateView = (TextView) findViewById(R.id.tv_exchange_cainiao_coin_rate);
  }


  @Override
  public void onClick(View v) {
    Intent intent = null;
    switch (v.getId()){
        case R.id.img_public_left:
            finish();
            break;
        case R.id.no_info:
            loadData();
            break;
        case R.id.tv_public_right:
            // Passes request code 200, the same code that onRequestPermissionsResult handles when
            // it opens the rule page.
            WebIntentFactory.createWebIntent(IntegralExchangeActivity.this, "\u79ef\u5206\u89c4\u5219",
                                            "https://app.example/web/integration_rule/index.html",
                                            200, "NORMAL_WEB_VIEW", true);
                break;
    }
      if (intent != null) {
          startActivity(intent);
      }
  }

  public void showIntegralInfo(JSONObject dataDic) {
        if (dataDic == null) {
            helper.showLoadError();
        } else {
            // Only the success branch below ends with hideLoading; a null response or missing
            // records show the load error instead, and an empty list shows the no-options state.
            totalIntegration = dataDic.optInt("totalIntegration");
            int todayIntegration = dataDic.optInt("nowIntegration");
            JSONArray recordJson = dataDic.optJSONArray("recordList");
            // A missing recordList becomes an empty string and leads to showLoadError, while an
            // empty array "[]" parses to an empty list and leads to showNoOptions.
            String json = recordJson == null ? "" : recordJson.toString();
            if (!json.equals("")&&recordJson!=null) {
                Type type = new TypeToken<ArrayList<IntegralGvChooseBean>>() {
                }.getType();
                exchangeItems = gson.fromJson(json, type);
                if (exchangeItems.size() == 0) {
                    helper.showNoOptions();
                } else {
                    // Runs after totalIntegration and exchangeItems are assigned and before the
                    // adapter receives the list.
                    model.updateExchangeable();
                    exchangeAdapter.setChooseList(exchangeItems);
                    exchangeAdapter.notifyDataSetChanged();
                    totalIntegralView.setText(totalIntegration + "");
                    todayIntegralView.setText(todayIntegration + "");
                    // The rate shown comes from the first item only; for example, an exchangePer
                    // of 10 produces the text ending in "10:1".
                    exchangeRateView.setText("2.\u79ef\u5206\u4e0e\u9e1f\u5e01\u7684\u5151\u6362\u6bd4\u4f8b\u4e3a" + exchangeItems.get(0).exchangePer + ":1\uff1b");
                    helper.hideLoading();
                }
            } else {
                helper.showLoadError();
            }
        }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Both permissions are re-checked directly, and the grantResults array is not read.
    boolean reader = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    boolean writer = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    switch (requestCode) {
      // Any other request code is ignored; the page opens only when both read and write storage
      // are granted.
      case 200:
        // open the rule page once storage access is granted
        if (reader && writer) {
            Intent intent = new Intent(this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            // The extras use the keys webUrl and webTitle, with the same URL and title that
            // onClick passes to createWebIntent.
            bundle.putString("webUrl", "https://app.example/web/integration_rule/index.html");
            bundle.putString("webTitle", "\u79ef\u5206\u89c4\u5219");
            intent.putExtras(bundle);
            startActivity(intent);
        }
        break;
    }
  }
}
