/*
 * One page of the first-launch guide: guidePageIndex picks the image in loadData, and only page 2
 * wires the text that ends the guide. initView sizes the image from the screen width and pushes it
 * to the bottom edge.
 */
package com.calvivio.kaidanbaodian.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseFragment;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyNewLoginActivity;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;

import org.json.JSONObject;

/**
 * 引导页
 */
public class FirstLaunchFragment extends BaseFragment {

    /**
     * Read by initData and loadData. It defaults to 0 (the first image), and values other than 0
     * to 2 set no image.
     */
    public int guidePageIndex;

    private ImageView imageView;
    private TextView clickText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_first_launch_page;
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
    protected void onData(JSONObject data) {

    }

    @Override
    protected void initView() {
        imageView = (ImageView) contentView.findViewById(R.id.iv_show_img);
        clickText = (TextView) contentView.findViewById(R.id.tv_click);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        float w = ScreenUtils.getScreenWidth();
        // The image height is 1.78 times the screen width, rounded. For example, a width of 1080
        // gives (int)(1922.4 + 0.5) = 1922.
        int height = (int) (w * 1.78f + 0.5);
        int screenHeight = ScreenUtils.getScreenHeight();
        // The top margin fills the space left above the image. A 2160 screen height gives 2160 -
        // 1922 = 238; if the image is taller than the screen, the margin is 0.
        if (height > screenHeight) {
            ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = 0;
        } else {
            ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = screenHeight - height;
        }
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData() {
        if(guidePageIndex == 2){
            clickText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores isFirstLaunch=false in the deviceInfo prefs before leaving the guide.
                    SharedPrefsUtils.putBoolean(MyApplication.instance,"deviceInfo","isFirstLaunch",false);
                    // A non-empty token opens MainActivity; otherwise the login screen opens. The
                    // guide activity is then finished.
                    if(!UserData.token.equals("")){
                        startActivity(new Intent(MyApplication.instance, MainActivity.class));
                    }else{
                        startActivity(new Intent(MyApplication.instance,MyNewLoginActivity.class));
                    }
                    getActivity().finish();
                }
            });

        }
    }

    @Override
    protected void loadData() {
        if(guidePageIndex == 0){
            imageView.setImageResource(R.mipmap.first01);
        }else if(guidePageIndex == 1){
            imageView.setImageResource(R.mipmap.first02);
        }else if(guidePageIndex == 2){
            imageView.setImageResource(R.mipmap.first03);
        }
    }
}
