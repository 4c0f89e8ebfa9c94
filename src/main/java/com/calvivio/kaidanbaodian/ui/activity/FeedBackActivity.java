/*
 * Collects free-text feedback and submits it. While the user types, a counter shows the current
 * length out of 300. On submit, empty text only produces a toast. Otherwise the helper
 * (presenter2.FeedBackPresenter) shows its dialog, and the model (presenter.FeedBackPresenter)
 * posts the text under "content" to "amaldar/advise". initView must run before initData, because
 * the listeners are attached to views found there.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.FeedBackPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.utils.StringUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.HashMap;

/**
 * The two presenters share a simple name, so the helper type is written out with its full package
 * name wherever it is used.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    public TextView countText, submitText;
    public LoadingDialog loadingDialog;
    public EditText contentEdit;

    /**
     * The model is always a FeedBackPresenter and the helper a presenter2.FeedBackPresenter; the
     * casts in onClick depend on this.
     */
    protected FeedBackPresenter newFeedBackRequest() {
        return new FeedBackPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected Object createModel() {
        return newFeedBackRequest();
    }

    @Override
    protected Object createHelper() {
        return newFeedBackPresenter();
    }

    @Override
    protected void initData() {
        submitText.setOnClickListener(this);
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
                // The counter updates after every edit. It only displays the length as "n/300";
                // nothing in this class enforces a limit.
                countText.setText(s.length() + "/300");
            }
        });
    }

    @Override
    protected void loadData() {
        TextView pageTitle = (TextView) findViewById(R.id.tv_public_title);
        // loadData requests nothing on this screen; it only sets the page title.
        pageTitle.setText("意见反馈");
    }

    protected com.calvivio.kaidanbaodian.presenter2.FeedBackPresenter newFeedBackPresenter() {
        return new com.calvivio.kaidanbaodian.presenter2.FeedBackPresenter(this);
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在提交");
        submitText = (TextView) findViewById(R.id.tv_upload_feed_back);
        countText = (TextView) findViewById(R.id.tv_count);
        contentEdit = (EditText) findViewById(R.id.content_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_public_left:
                finish();
                break;

            case R.id.tv_upload_feed_back:
                String content = contentEdit.getText().toString();
                // An empty string stops the submit before any dialog or request.
                if (StringUtils.isEmpty(content)) {
                    Toast.makeText(MyApplication.instance, "内容不能为空哟", Toast.LENGTH_SHORT).show();
                    return;
                }

                ((com.calvivio.kaidanbaodian.presenter2.FeedBackPresenter) helper).showDialog();

                HashMap<String, Object> map = new HashMap<>();
                map.put("content", content);
                ((FeedBackPresenter) model).startRequest(map, "amaldar/advise");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No extras are read; setup is left entirely to the base class.
        super.onCreate(savedInstanceState);
    }
}
