/*
 * Screen for buying one of two order-grabbing packages. The user picks a quantity for one package,
 * may add speed money and chooses a payment mode, and the recharge button then posts a pay
 * request. Two presenters do the work: model (presenter.ChooseSetMealPresenter) sends requests and
 * records which package is chosen, and helper (presenter2.ChooseSetMealPresenter) shows the
 * loading view and the member dialog. The package list loads the first time the window gains
 * focus. Text watchers keep the public count and cost fields current for the pay checks, and
 * onActivityResult handles the Ping++ payment result.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingplusplus.android.Pingpp;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.ChooseSetMealPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.bean.SetMealItemInfoBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.utils.StringUtils;
import com.calvivio.kaidanbaodian.utils.WebIntentFactory;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.DialogHelper;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.SetMealDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择抢单套餐
 */

public class ChooseSetMealActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The createModel factory returns this, so model can always be cast to
     * presenter.ChooseSetMealPresenter.
     */
    protected ChooseSetMealPresenter buildPresenter() {
        return new ChooseSetMealPresenter(this);
    }

    /**
     * Set in onCreate. Its member name must match one of the two accepted names before a pay
     * request goes out.
     */
    public UserData userData;

    /**
     * Read only by the payment rows in onClick. A value of 0 rejects selection with a toast, and
     * any other value allows it. Nothing in this class assigns it.
     */
    public int alipaySupported;                                       //是否支持支付宝
    public int jdPaySupported;                                        //是否支持京东支付
    /**
     * These two constants are the values sent as pay_mode.
     */
    private final int jdPayMode=1;                                        //京东支付标识
    private final int alipayMode=0;                                      //支付宝支付标识
    /**
     * -1 means no mode is chosen, and the recharge handler refuses to pay while it is -1. initView
     * replaces it with alipayMode.
     */
    private int payMode=-1;                                           //支付方式
    /**
     * Defaults to false. Until something sets it true, both payment rows show only the
     * unstable-network toast.
     */
    public boolean networkStable;                     //网络状态(不稳定、稳定)

    /**
     * Used by every handler that hides the soft keyboard, with the scroll view's window token.
     */
    public InputMethodManager inputMethodManager;

    /**
     * Guards the automatic first load. loadData also sends its request only while this is true.
     */
    public Boolean dataRequested=false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_set_meal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so they exist when the base class's
        // creation code runs.
        userData = UserData.getInstance();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is set before loadData is called. Later focus gains therefore do not request
        // the package list again, and loadData's own check passes.
        if (hasFocus&&dataRequested==false){
            dataRequested=true;
            loadData();
        }
    }

    /**
     * 初始化控件、参数
     */
    @Override
    protected void initView() {
//        获取loadingDialog内容
        loadingDialog=DialogHelper.getInstance();
        // Binds the shared DialogHelper to this activity. The recharge handler shows it while
        // paying.
        loadingDialog.init(this);
        ((TextView) findViewById(R.id.tv_public_title)).setText("选择抢单套餐");
        scrollView=findViewById(R.id.sc_scroll_view);
        noInfoView=findViewById(R.id.no_info);
        noInfoText=(TextView)findViewById(R.id.tv_noinfo);
        rightText=(TextView)findViewById(R.id.tv_public_right);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("使用说明");
        setMealName1Text=(TextView)findViewById(R.id.tv_set_meal_name1);
        setMealName2Text=(TextView)findViewById(R.id.tv_set_meal_name2);
        setMealLayout1=(LinearLayout)findViewById(R.id.ll_set_meal1);
        setMealLayout2=(LinearLayout)findViewById(R.id.ll_set_meal2);
        buyCountInput1=(EditText)findViewById(R.id.et_buy_count_input_set_meal1);
        buyCountInput2=(EditText)findViewById(R.id.et_buy_count_input_set_meal2);
        speedMoneyInput=(EditText)findViewById(R.id.et_add_speed_money);
        reduceButton1=(TextView)findViewById(R.id.tv_buy_count_reduce_set_meal1);
        reduceButton2=(TextView)findViewById(R.id.tv_buy_count_reduce_set_meal2);
        addButton1=(TextView)findViewById(R.id.tv_buy_count_add_set_meal1);
        addButton2=(TextView)findViewById(R.id.tv_buy_count_add_set_meal2);
        // Despite its name, this image is the selection mark toggled by the ll_JDPay row.
        wechatChooseImage=(ImageView)findViewById(R.id.img_wechatchoose);
        alipayChooseImage=(ImageView)findViewById(R.id.img_alichoose);
        setMealImage1=(ImageView)findViewById(R.id.iv_set_meal1);
        setMealImage2=(ImageView)findViewById(R.id.iv_set_meal2);
        totalCostText=(TextView)findViewById(R.id.tv_will_cost);
//        默认选择支付宝
        alipayChooseImage.setSelected(true);
        wechatChooseImage.setSelected(false);
        payMode=alipayMode;
    }


    @Override
    protected void initData() {
//        重新加载
        noInfoView.setOnClickListener(this);
        // Every view registered here goes to onClick, which dispatches on the view id.
        rightText.setOnClickListener(this);
        findViewById(R.id.tv_set_meal_explain).setOnClickListener(this);
        findViewById(R.id.ll_recharge).setOnClickListener(this);
        setMealLayout1.setOnClickListener(this);
        setMealLayout2.setOnClickListener(this);
        reduceButton1.setOnClickListener(this);
        reduceButton2.setOnClickListener(this);
        addButton1.setOnClickListener(this);
        addButton2.setOnClickListener(this);
        findViewById(R.id.ll_alipay).setOnClickListener(this);
        findViewById(R.id.ll_JDPay).setOnClickListener(this);
        findViewById(R.id.img_public_left).setOnClickListener(this);
        findViewById(R.id.iv_add_speed_count_explain).setOnClickListener(this);

//        非输入框处理
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                buyCountInput1.setCursorVisible(false);
                buyCountInput2.setCursorVisible(false);
                speedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
                return false;
            }
        });
        // Returning false lets the EditText keep its normal focus and keyboard behaviour.
        buyCountInput1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                buyCountInput1.setCursorVisible(true);
                String buyCount=buyCountInput1.getText().toString().trim();
                if(buyCount.equals("")){
                    // setText fires the TextWatcher below at once. count1, selectedCount and the
                    // total are therefore updated before chooseFirstSetMeal runs.
                    buyCountInput1.setText("1");
                }
                ((ChooseSetMealPresenter) model).chooseFirstSetMeal();
                return false;
            }
        });
        buyCountInput2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                buyCountInput2.setCursorVisible(true);
                String buyCount=buyCountInput2.getText().toString().trim();
                if(buyCount.equals("")){
                    buyCountInput2.setText("1");
                }
                ((ChooseSetMealPresenter) model).chooseSecondSetMeal();
                return false;
            }
        });
        // The speed money input only shows its cursor. It does not change which package is
        // selected.
        speedMoneyInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                speedMoneyInput.setCursorVisible(true);
                return false;
            }
        });
//        添加字符改变监听
        buyCountInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // selectedCount follows whichever quantity input changed last. The cost is
                // selectedCount times unitPrice, and speed money is added only for display.
                // Example: if the text parses to 3 with unitPrice 30 and speedMoney 20, totalCost
                // is 90 and the label shows 110.
                count1 = NumberUtils.parseLeadingInt(s.toString().trim());
                selectedCount = count1;
                totalCost=selectedCount*unitPrice;
                totalCostText.setText("合计："+(totalCost+speedMoney)+"元");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        buyCountInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the first watcher, so editing this input overwrites selectedCount and
                // totalCost computed from input 1.
                count2 = NumberUtils.parseLeadingInt(s.toString().trim());
                selectedCount = count2;
                totalCost=selectedCount*unitPrice;
                totalCostText.setText("合计："+(totalCost+speedMoney)+"元");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        speedMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only speedMoney is replaced. totalCost keeps its last value from a quantity
                // watcher.
                speedMoney = NumberUtils.parseLeadingInt(s.toString().trim());
                totalCostText.setText("合计："+(totalCost+speedMoney)+"元");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    /**
     * Public view fields that are filled in initView.
     */
    public DialogHelper loadingDialog;                            //加载dialog
    public View   scrollView;          //滚动布局
    public View    noInfoView;            //无数据部分
    public TextView   noInfoText;            //无数据提示
    public TextView   rightText;           //右边文字


    public TextView  setMealName1Text;
    public TextView   setMealName2Text;
    public LinearLayout   setMealLayout1;
    public LinearLayout    setMealLayout2;
    public EditText    buyCountInput1;
    public EditText   buyCountInput2;
    public EditText    speedMoneyInput;
    public TextView    reduceButton1;
    public TextView    reduceButton2;
    public TextView    addButton1;
    public TextView     addButton2;
    public ImageView wechatChooseImage;
    public ImageView     alipayChooseImage;
    public ImageView      setMealImage1;
    public ImageView      setMealImage2;
    public TextView    totalCostText;


    /**
     * Passed whole as the "data_list" extra to SetMealDetailActivity. After payment it is searched
     * by id to name the bought package.
     */
    public ArrayList<SetMealItemInfoBean> setMealList=new ArrayList();

    /**
     * Last values parsed from the two quantity inputs.
     */
    public int count1=0;
    public int count2=0;
    /**
     * Copy of count1 or count2, whichever input changed last. It is sent as taocan_count.
     */
    public int selectedCount=0;
    /**
     * Excludes speed money. A value of 0 blocks payment, and after a successful payment it decides
     * whether a result is returned.
     */
    public int totalCost=0;
    public int speedMoney=0;
    /**
     * unitPrice and selectedSetMealId start at 0, and this class never assigns them. They feed the
     * cost and the taocan_id parameter.
     */
    public int unitPrice=0;
    public int selectedSetMealId=0;

    @Override
    protected void loadData() {

//        显示加载框
        ((com.calvivio.kaidanbaodian.presenter2.ChooseSetMealPresenter) helper).showLoading();
//        获取套餐信息
        if (dataRequested){
            // The package-list request carries no parameters.
            HashMap<String,Object> big = new HashMap<String,Object>();
            ((ChooseSetMealPresenter) model).startRequest(big, "amaldar/getRecharges");

        }
    }

    @Override
    protected Object createModel() {
        // The existing comment below covers the casts that depend on these factories.
        return buildPresenter();
    }

    @Override
    protected Object createHelper() {
        // The helper field is cast to presenter2.ChooseSetMealPresenter and model to ChooseSetMealPresenter
        // throughout this class, so these factories must keep returning those types.
        return buildModel();
    }

    /**
     * Creates the presenter2 instance whose showLoading and showNotGoldMemberDialog this class
     * calls.
     */
    protected com.calvivio.kaidanbaodian.presenter2.ChooseSetMealPresenter buildModel() {
        return new com.calvivio.kaidanbaodian.presenter2.ChooseSetMealPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
//            刷新按钮
            case R.id.no_info:
                // Retries the load. Before the first focus, dataRequested is still false, so only
                // the loading view is shown.
                loadData();
                break;
//            左上角返回
            case R.id.img_public_left:
                finish();
                break;
//            抢单套餐 使用说明
            case R.id.tv_public_right:
                // Passes 300, the same request code that onRequestPermissionsResult matches when
                // it opens the usage page.
                WebIntentFactory.createWebIntent(ChooseSetMealActivity.this,"使用说明", "https://h5.service.example/qdshuoming/protocol.html", 300,"NORMAL_WEB_VIEW",true);
                break;
//            选择第一个套餐
            case R.id.ll_set_meal1:
                // Selecting package 1 first clears the cursors and keyboard. An empty count is
                // then filled with "1", which the watcher turns into selectedCount 1.
                buyCountInput1.setCursorVisible(false);
                buyCountInput2.setCursorVisible(false);
                speedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
                String buyCount=buyCountInput1.getText().toString().trim();
                if(buyCount.equals("")){
                    buyCountInput1.setText("1");
                }
                ((ChooseSetMealPresenter) model).chooseFirstSetMeal();
                break;
            case R.id.ll_set_meal2:
                buyCountInput1.setCursorVisible(false);
                buyCountInput2.setCursorVisible(false);
                speedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
                String buyCount2=buyCountInput2.getText().toString().trim();
                if(buyCount2.equals("")){
                    buyCountInput2.setText("1");
                }
                ((ChooseSetMealPresenter) model).chooseSecondSetMeal();
                break;
            case R.id.tv_buy_count_reduce_set_meal1:
                // Decreases only a positive count, and a count of 1 becomes empty text instead of
                // "0". Example: "2" becomes "1", "1" becomes "", and 0 stays unchanged. Package 1
                // is reselected in every case.
                int buyCount1=NumberUtils.parseLeadingInt(buyCountInput1.getText().toString().trim());
                if(buyCount1>0){
                    if(buyCount1-1==0){
                        buyCountInput1.setText("");
                    }else{
                        buyCountInput1.setText(""+(buyCount1-1));
                    }
                }
                buyCountInput1.setCursorVisible(false);
                buyCountInput2.setCursorVisible(false);
                speedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
                ((ChooseSetMealPresenter) model).chooseFirstSetMeal();
                break;
            case R.id.tv_buy_count_add_set_meal1:
                int buyCount9=NumberUtils.parseLeadingInt(buyCountInput1.getText().toString().trim());
                // Caps the count at 99999. "99998" becomes "99999", and further taps do nothing.
                if(buyCount9<99999){
                    buyCountInput1.setText(""+(buyCount9+1));
                }
                buyCountInput1.setCursorVisible(false);
                buyCountInput2.setCursorVisible(false);
                speedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
                ((ChooseSetMealPresenter) model).chooseFirstSetMeal();

                break;
            case R.id.tv_buy_count_reduce_set_meal2:
                // Same decrement rule as package 1, applied to input 2.
                int reduceCount2=NumberUtils.parseLeadingInt(buyCountInput2.getText().toString().trim());
                if(reduceCount2>0){
                    if(reduceCount2-1==0){
                        buyCountInput2.setText("");
                    }else{
                        buyCountInput2.setText(""+(reduceCount2-1));
                    }
                }
                buyCountInput1.setCursorVisible(false);
                buyCountInput2.setCursorVisible(false);
                speedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
                ((ChooseSetMealPresenter) model).chooseSecondSetMeal();
                break;
            case R.id.tv_buy_count_add_set_meal2:
                // Same 99999 cap as package 1, applied to input 2.
                int buyCount20=NumberUtils.parseLeadingInt(buyCountInput2.getText().toString().trim());
                if(buyCount20<99999){
                    buyCountInput2.setText(""+(buyCount20+1));
                }
                buyCountInput1.setCursorVisible(false);
                buyCountInput2.setCursorVisible(false);
                speedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
                ((ChooseSetMealPresenter) model).chooseSecondSetMeal();
                break;
            case R.id.ll_alipay:
                // The checks run in order: network first, then the support flag. Both marks are
                // set on success, so exactly one row looks selected.
                if (networkStable==false){
                    Toast.makeText(MyApplication.instance,"网络状态不稳定,请稍后重试!", Toast.LENGTH_SHORT).show();
                }else if(alipaySupported==0){
                    Toast.makeText(MyApplication.instance,"暂不支持支付宝!",Toast.LENGTH_SHORT).show();
                }else{
                    alipayChooseImage.setSelected(true);
                    wechatChooseImage.setSelected(false);
                    payMode=alipayMode;
                }
                break;
            case R.id.ll_JDPay:
                // Same order of checks as the other row. On success payMode becomes jdPayMode.
                if (networkStable==false){
                    Toast.makeText(MyApplication.instance,"网络状态不稳定,请稍后重试!", Toast.LENGTH_SHORT).show();
                }else if(jdPaySupported==0){
                    Toast.makeText(MyApplication.instance,"网暂不支持京东支付!",Toast.LENGTH_SHORT).show();
                }else{
                    wechatChooseImage.setSelected(true);
                    alipayChooseImage.setSelected(false);
                    payMode=jdPayMode;
                }
                break;
            case R.id.tv_set_meal_explain:
                // The list is put in the intent as a Serializable ArrayList extra.
                Intent intent=new Intent(MyApplication.instance,SetMealDetailActivity.class);
                intent.putExtra("data_list",setMealList);
                startActivity(intent);
                break;
            case R.id.ll_recharge:
//                点击其他地方后继续点击支付
                buyCountInput1.setCursorVisible(false);
                buyCountInput2.setCursorVisible(false);
                speedMoneyInput.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
//                未登录情况 跳转至登录/注册界面
                if(StringUtils.isEmpty(UserData.getToken())){
                    Intent intent2=new Intent(this, MyNewLoginActivity.class);
                    startActivity(intent2);
                }
//                登录为新用户时 跳转至认证
                else{
                    // Status 0 opens the identify screen, 1 means the review is pending and 3
                    // means it was rejected. Any other value, such as 2, goes on to the payment
                    // checks.
                    int authStatus =NumberUtils.parseLeadingInt(UserData.getInstance().getStatus());
                    if (authStatus==0){
                        Toast.makeText(MyApplication.instance,"请先申请经理认证!",Toast.LENGTH_SHORT).show();
                        Intent intent2=new Intent(this,IdentifyNewActivity.class);
                        startActivity(intent2);
                    } else if(1 == authStatus){
                        Toast.makeText(MyApplication.instance,"认证还在审核中,请等待...!",Toast.LENGTH_SHORT).show();
                    } else if(3 == authStatus){
                        Toast.makeText(MyApplication.instance,"认证审核未通过,请重新审核",Toast.LENGTH_SHORT).show();
                    }
//                    已认证后
                    else {
                        // Checks run in this order: a pay mode is chosen, totalCost is non-zero,
                        // the member name is accepted, and the speed money rule holds. Example:
                        // speedMoney 0 or 20 passes, 5 fails the minimum check, and 15 fails the
                        // multiple-of-ten check.
                        if(payMode==-1){
                            Toast.makeText(MyApplication.instance,"请选择支付方式",Toast.LENGTH_SHORT).show();
                        }else if(totalCost==0){
                            Toast.makeText(MyApplication.instance,"请至少购买一个套餐再支付",Toast.LENGTH_SHORT).show();
                        }else if(!userData.getMemberName().equals("黄金会员")&&!userData.getMemberName().equals("钻石会员")){
                            ((com.calvivio.kaidanbaodian.presenter2.ChooseSetMealPresenter) helper).showNotGoldMemberDialog();
                        }else if (speedMoney>0&&speedMoney<10){
                            Toast.makeText(MyApplication.instance,"加速金额至少10元",Toast.LENGTH_SHORT).show();
                        }else if(speedMoney%10 != 0){
                            Toast.makeText(MyApplication.instance,"加速金必须是10的倍数",Toast.LENGTH_SHORT).show();
                        }
                        else {
//                            开启请求充值数据的loading
                            loadingDialog.show("正在支付!", "正在支付,请勿关闭...", 0, null, false);
                            // Every parameter is sent as a string. taocan_count comes from the
                            // input edited last.
                            HashMap<String,Object> big = new HashMap<String,Object>();
                            big.put("pay_mode",""+payMode);
                            big.put("taocan_id",""+selectedSetMealId);
                            big.put("taocan_count",""+selectedCount);
                            big.put("jiasu_gold",""+speedMoney);
                            // The pay request is posted only when payMode equals alipayMode.
                            if(payMode==alipayMode){
                                ((ChooseSetMealPresenter) model).startRequest(big, "amaldar/pay");
                            }
                        }
                    }
                }
                break;
//            加速金说明
            case R.id.iv_add_speed_count_explain:
                // The help text covers the same minimum and step of 10 that the recharge checks
                // enforce.
                new SetMealDialog(this, "加速金说明", "1、添加抢单加速金金额最小为10元，以10元为递增金额\n" +
                        "2、当单子符合多位经理抢单条件时，您购买的加速金将使您优先抢到单子，加速金越多，优先级越大。", 0, 4096).show();
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The current permission state is read through ContextCompat, and grantResults is not
        // used. Both read and write storage must be granted before either page opens.
        final boolean READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        final boolean WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(MyApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        switch (requestCode){
            case 200:
                if (READ_EXTERNAL_STORAGE&&WRITE_EXTERNAL_STORAGE){
                    // Request code 200 opens the recharge introduction page in WebViewActivity,
                    // passing its URL and title as extras.
                    Intent intentPayAndAuth = new Intent(this, WebViewActivity.class);
                    Bundle bundlePayAndAuth = new Bundle();
                    bundlePayAndAuth.putString("webUrl","https://h5.service.example/app/userlead/kaidanbaodian/recharge_introduce_KD.html");
                    bundlePayAndAuth.putString("webTitle", "充值说明");
                    intentPayAndAuth.putExtras(bundlePayAndAuth);
                    startActivity(intentPayAndAuth);
                }
                break;
            case 300:
                if (READ_EXTERNAL_STORAGE&&WRITE_EXTERNAL_STORAGE){
                    // Request code 300 opens the usage page, matching the code passed when the
                    // right title text is tapped.
                    Intent intentProject = new Intent(ChooseSetMealActivity.this, WebViewActivity.class);
                    Bundle bundleProject = new Bundle();
                    bundleProject.putString("webUrl", "https://h5.service.example/qdshuoming/protocol.html");
                    bundleProject.putString("webTitle", "使用说明");
                    intentProject.putExtras(bundleProject);
                    startActivity(intentProject);
                }
                break;
        }
    }

    //    获取结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
//        支付返回返回结果
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Results with any code other than RESULT_OK are ignored. The pay_result string
            // chooses the toast, and unknown strings do nothing.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if(result.equals("success")){
                    Toast.makeText(MyApplication.instance,"支付成功!",Toast.LENGTH_SHORT).show();
                    // If totalCost is 0 or less, the screen closes without setting a result.
                    if(totalCost<=0){
                        finish();
                    }else{
                        Intent reservationIntent=new Intent();
                        Bundle bundle=new Bundle();
                        for (SetMealItemInfoBean setMealItemInfoBean:setMealList){
                            // setResult runs for each package whose id equals selectedSetMealId.
                            // If none matches, finish returns the Activity default result,
                            // RESULT_CANCELED.
                            if (selectedSetMealId==setMealItemInfoBean.id){
                                bundle.putString("currentSelectName",setMealItemInfoBean.name);
                                reservationIntent.putExtras(bundle);
                                setResult(4096, reservationIntent);
                            }
                        }
                        finish();
                    }

                }else if(result.equals("fail")){
                    Toast.makeText(MyApplication.instance,"支付失败!",Toast.LENGTH_SHORT).show();
                }else if(result.equals("cancel")){
                    Toast.makeText(MyApplication.instance,"取消支付!",Toast.LENGTH_SHORT).show();
                }else if(result.equals("invalid")){
                    Toast.makeText(MyApplication.instance,"未安装支付宝客户端!",Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

}
