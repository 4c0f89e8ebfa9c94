/*
 * Shows a "follow us" screen that wires a back button, an order button and a long-press on a
 * QR-code area to two presenter objects. createModel and createHelper supply those two presenters,
 * which have the same simple name but come from different packages. The click handler casts model
 * to one of them, and the long-press handler casts helper to the other. Creating the screen also
 * puts a fixed string on the system clipboard.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.presenter.ConcernPresenter;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

/**
 * 关注我们 Activity
 */
public class ConcernActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initView; it is public, so other code can reach the QR image directly.
     */
    public ImageView qrCodeView;

    /**
     * Returns the presenter-package ConcernPresenter; createModel hands this to the base class,
     * and onClick casts model to the same type.
     */
    protected ConcernPresenter newPresenter() {
        return new ConcernPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_concern;
    }

    @Override
    protected Object createModel() {
        return newPresenter();
    }

    @Override
    protected Object createHelper() {
        // Returns the presenter2 ConcernPresenter via newModel, the type the long-press handler
        // casts helper to.
        return newModel();
    }

    @Override
    protected void initData() {
        this.findViewById(R.id.img_public_left).setOnClickListener(this);
        this.findViewById(R.id.tv_get_order).setOnClickListener(this);
        this.findViewById(R.id.ll_method_2).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((com.calvivio.kaidanbaodian.presenter2.ConcernPresenter) helper).showSaveQrDialog();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        ((TextView) this.findViewById(R.id.tv_public_title)).setText("关注我们");
    }

    protected com.calvivio.kaidanbaodian.presenter2.ConcernPresenter newModel() {
        return new com.calvivio.kaidanbaodian.presenter2.ConcernPresenter(this);
    }

    @Override
    protected void initView() {
        this.qrCodeView = this.findViewById(R.id.iv_qr_code);

        ImageView imageView5 = this.findViewById(R.id.iv_wx1);
        ViewGroup.LayoutParams layoutParams5 = imageView5.getLayoutParams();
        // Height is the screen width minus a 12dp margin on each side, scaled by 1.3 and rounded
        // to the nearest pixel; e.g. a width of 1080 with 12dp equal to 36 gives (1080-72)*1.3+0.5
        // = 1310.9, which truncates to 1310.
        layoutParams5.height = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(12.0) * 2) * 1.3f + 0.5);
        imageView5.setLayoutParams(layoutParams5);

        ImageView imageView6 = this.findViewById(R.id.iv_wx2);
        ViewGroup.LayoutParams layoutParams6 = imageView6.getLayoutParams();
        // Same margins with a 0.64 ratio, so with the sample numbers above (1008*0.64+0.5 =
        // 645.62) the height is 645.
        layoutParams6.height = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(12.0) * 2) * 0.64f + 0.5);
        imageView6.setLayoutParams(layoutParams6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_public_left:
                this.finish();
                break;
            case R.id.tv_get_order:
                ((ConcernPresenter) model).getOrder();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The clipboard is overwritten every time the activity is created, not only when the user
        // asks.
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText("示例助手");
    }

}
