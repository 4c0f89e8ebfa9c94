/*
 * Lets the user pick one of six result chips, type an optional note and submit a follow-up record
 * for the order whose id arrives in the launching intent. Chip taps pass the chip's text to the
 * model presenter's highlightSelected. The submit tap hides the keyboard, refuses while label is
 * empty, and schedules loadData. loadData asks the helper presenter to show progress, then sends
 * label, the trimmed note and orderId to amaldar/addFollowRecord through the model presenter.
 * initView has to run before initData and onClick, because both use the views it looks up.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.AddFollowPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.HashMap;

public class AddFollowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title-bar right button, made visible and relabelled as submit in initView; its taps reach
     * onClick under the id tv_public_right.
     */
    public TextView rightButton;

    /**
     * Read from the "orderId" intent extra in getLayoutId and sent unchanged in the request, so it
     * stays null when the extra is absent.
     */
    public String orderId;

    public TextView countText;

    public EditText contentEdit;
    public TextView connectResult1;
    public ImageView connectResult1Bg;
    public TextView connectResult2;
    public ImageView connectResult2Bg;
    public TextView connectResult3;
    public ImageView connectResult3Bg;
    public TextView connectResult4;
    public ImageView connectResult4Bg;
    public TextView connectResult5;
    public ImageView connectResult5Bg;
    public TextView connectResult6;
    public ImageView connectResult6Bg;

    //存储记录标签
    public String label = "";

    /**
     * Fetched in getLayoutId alongside orderId; onClick uses it to hide the keyboard before
     * submitting.
     */
    public InputMethodManager inputMethodManager;
    /**
     * Built as non-cancelable in initView, so the back key cannot dismiss it while it is showing.
     */
    public LoadingDialog loadingDialog;

    /**
     * True from the moment a submit is scheduled until the delayed call starts running.
     */
    private boolean submitPending = false;

    /**
     * Builds the model presenter that createModel returns; the code casts model back to this type
     * for startRequest and highlightSelected.
     */
    protected AddFollowPresenter createPresenter() {
        return new AddFollowPresenter(this);
    }

    /**
     * Besides returning the layout, this reads per-launch state, so orderId and the keyboard
     * manager are set by whichever caller runs it.
     */
    @Override
    public int getLayoutId() {
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        orderId = getIntent().getStringExtra("orderId");
        return R.layout.activity_add_follow;
    }

    @Override
    protected void initData() {
        rightButton.setOnClickListener(this);
        findViewById(R.id.img_public_left).setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against a cap of 100, e.g. typing "hello" gives
                // "5/100"; the watcher only displays the count and does not cut the text.
                countText.setText(s.length() + "/100");
            }
        });

        // All six chips share this activity as their listener, and onClick tells them apart by
        // view id.
        connectResult1.setOnClickListener(this);
        connectResult2.setOnClickListener(this);
        connectResult3.setOnClickListener(this);
        connectResult4.setOnClickListener(this);
        connectResult5.setOnClickListener(this);
        connectResult6.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // An empty label means no chip is chosen. This guard repeats the submit-time check, so any
        // other caller also sends nothing without a label; the note may be blank after trimming.
        if (!label.equals("")) {
            ((com.calvivio.kaidanbaodian.presenter2.AddFollowPresenter) helper).showProgress();
            HashMap<String, Object> params = new HashMap<>();
            params.put("label", label);
            params.put("remark", contentEdit.getText().toString().trim());
            params.put("orderId", orderId);
            ((AddFollowPresenter) model).startRequest(params, "amaldar/addFollowRecord");
        }
    }

    @Override
    protected Object createModel() {
        return createPresenter();
    }

    @Override
    protected Object createHelper() {
        return newHelper();
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("提交中...");
        loadingDialog.setCancelable(false);

        ((TextView) findViewById(R.id.tv_public_title)).setText("添加记录");

        rightButton = (TextView) findViewById(R.id.tv_public_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("提交");

        countText = (TextView) findViewById(R.id.tv_count);

        contentEdit = (EditText) findViewById(R.id.content_edit);

        connectResult1 = (TextView) findViewById(R.id.tv_connect_result1);

        connectResult1Bg = (ImageView) findViewById(R.id.iv_connect_result1_bg);

        connectResult2 = (TextView) findViewById(R.id.tv_connect_result2);

        connectResult2Bg = (ImageView) findViewById(R.id.iv_connect_result2_bg);

        connectResult3 = (TextView) findViewById(R.id.tv_connect_result3);

        connectResult3Bg = (ImageView) findViewById(R.id.iv_connect_result3_bg);

        connectResult4 = (TextView) findViewById(R.id.tv_connect_result4);

        connectResult4Bg = (ImageView) findViewById(R.id.iv_connect_result4_bg);

        connectResult5 = (TextView) findViewById(R.id.tv_connect_result5);

        connectResult5Bg = (ImageView) findViewById(R.id.iv_connect_result5_bg);

        connectResult6 = (TextView) findViewById(R.id.tv_connect_result6);

        connectResult6Bg = (ImageView) findViewById(R.id.iv_connect_result6_bg);
    }

    /**
     * Builds the presenter of the same simple name from the presenter2 package; createHelper
     * returns it, and the code reaches it through the helper field.
     */
    protected com.calvivio.kaidanbaodian.presenter2.AddFollowPresenter newHelper() {
        return new com.calvivio.kaidanbaodian.presenter2.AddFollowPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_public_left:
                finish();
                break;
            // For each chip the displayed text, not the id, is what gets passed on, so relabelling
            // a chip in the layout changes the value handed over.
            case R.id.tv_connect_result1:
                ((AddFollowPresenter) model).highlightSelected(connectResult1.getText().toString());
                break;
            case R.id.tv_connect_result2:
                ((AddFollowPresenter) model).highlightSelected(connectResult2.getText().toString());
                break;
            case R.id.tv_connect_result3:
                ((AddFollowPresenter) model).highlightSelected(connectResult3.getText().toString());
                break;
            case R.id.tv_connect_result4:
                ((AddFollowPresenter) model).highlightSelected(connectResult4.getText().toString());
                break;
            case R.id.tv_connect_result5:
                ((AddFollowPresenter) model).highlightSelected(connectResult5.getText().toString());
                break;
            case R.id.tv_connect_result6:
                ((AddFollowPresenter) model).highlightSelected(connectResult6.getText().toString());
                break;
            case R.id.tv_public_right:
                // The keyboard is hidden before validation, so it closes even when the empty-label
                // toast stops the submit.
                inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                if (label.equals("")) {
                    Toast.makeText(MyApplication.instance, "请先选择记录标签", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The request is posted on the main looper 150 ms after the keyboard hide is
                // issued. Taps while a delayed call is still waiting post nothing more.
                if (submitPending) {
                    return;
                }
                submitPending = true;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before loadData runs, so a tap after this point can schedule a
                        // new submission.
                        submitPending = false;
                        loadData();
                    }
                }, 150L);
                break;
            default:
                break;
        }
    }

}
