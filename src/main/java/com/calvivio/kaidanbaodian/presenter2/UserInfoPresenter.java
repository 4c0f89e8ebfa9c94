/*
 * Serves PersonCenterFragment. A successful getInfo response is loaded into the UserData singleton
 * and handed to the fragment, and when the user status changed it asks MainActivity's presenter to
 * refresh its fragments. A getMsgRecordsByPops response goes to showPopup, which builds one
 * NewestMessageDialog and reuses it. showSetConditionDialog stands apart from the network path and
 * leads from a confirmation dialog to SetOrderConditionActivity.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.MessageListBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.presenter.MainPresenter;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.SetOrderConditionActivity;
import com.calvivio.kaidanbaodian.ui.fragment.PersonCenterFragment;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.DialogHelper;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.NewestMessageDialog;

import org.json.JSONObject;

public class UserInfoPresenter extends ResponseCallback<PersonCenterFragment> {
    public UserInfoPresenter(PersonCenterFragment viewRef) {
        super(viewRef);
    }

    /**
     * Created lazily on the first popup payload and reused afterwards.
     */
    private Gson gson;

    public void showSetConditionDialog(final String selectName) {
        // The helper from getInstance is initialised with the fragment's activity before the
        // custom layout is shown.
        final DialogHelper dialog = DialogHelper.getInstance();
        dialog.init(dataRef.get().getActivity());
        dialog.showCustomView(R.layout.logout_dialog, 365, 165, new DialogHelper.DialogCallback() {
            @Override
            public void onViewCreated(View view) {
                TextView tv1 = (TextView) view.findViewById(R.id.tv_content);
                TextView tv2 = (TextView) view.findViewById(R.id.tv_nologout);
                TextView tv3 = (TextView) view.findViewById(R.id.tv_logout);

                tv1.setText("抢单套餐购买成功，快去设置抢单条件吧~");
                tv2.setText("返回");
                tv3.setText("去设置");
                // The back option is hidden, so the dialog offers only the go-to-settings action.
                // That action closes the dialog and passes selectName as currentSelectName.
                tv2.setVisibility(View.GONE);

                view.findViewById(R.id.tv_nologout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.tv_logout)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(MyApplication.instance, SetOrderConditionActivity.class);
                                intent.putExtra("currentSelectName", selectName);
                                dataRef.get().startActivity(intent);
                            }
                        });
            }

            @Override
            public void onDismiss2() {
            }
        });
    }

    @Override
    public void onError(Throwable tr, String apiName) {
        if (apiName.equals("amaldar/getInfo")) {
            Toast.makeText(MyApplication.instance, "" + tr.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public NewestMessageDialog popupDialog;

    public void showPopup(JSONObject in) {
        // Popups are suppressed while MainActivity exists and is in its first-guide state; when
        // there is no MainActivity they are allowed.
        if (MainActivity.instance == null || !MainActivity.instance.isFirstGuide) {
            if (in != null) {
                JSONObject pops = in.optJSONObject("pops");
                if (pops != null) {
                    if (gson == null) {
                        gson = new Gson();
                    }
                    MessageListBean info = gson.fromJson(pops.toString(), MessageListBean.class);
                    // A payload with isPopups equal to 1 shows nothing. Otherwise the single
                    // dialog is created once, and later payloads update it in place before it is
                    // shown.
                    if (info.isPopups != 1) {
                        if (popupDialog == null) {
                            popupDialog = new NewestMessageDialog(dataRef.get(), info, info.title);
                        } else {
                            popupDialog.update(info, info.title);
                        }
                        popupDialog.show();
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(JSONObject in, final String apiName, BaseCallBackBean bean) {
        if (apiName.equals("amaldar/getInfo")) {
            // The old status is read before login(in) overwrites UserData, so the comparison below
            // can see a change and trigger one refresh of MainActivity's fragments.
            String oldStatus = UserData.getInstance().status;
            UserData.getInstance().login(in);
            dataRef.get().onData(in);
            if (MainActivity.instance != null) {
                //用户状态变化时刷新各页面
                if(!oldStatus.equals(UserData.getInstance().status)) {
                    ((MainPresenter) MainActivity.instance.model).refreshFragments(MainActivity.hasPendingOrder, MainActivity.hasPendingCoupon, true);
                }
            }
        }else if(apiName.equals("amaldar/getMsgRecordsByPops")){
            showPopup(in);
        }
    }
}
