/*
 * Controls the IdentifyNewActivity host: its three step indicators, its status label, the retry
 * view and a resubmit confirmation. updateStatusView maps a confirmation status from 0 to 3 to the
 * selected steps and stores it in UserData. When goCustomerService is true it also moves on: it
 * requests camera permission for status 1 and switches to the third pager page for 2 and 3.
 * Network results arrive by tag. The user-info call refreshes UserData and the label, then has the
 * first fragment load ID-card info. The biz-token call starts face detection, and the
 * verify-result call advances to step 2.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.presenter.FaceIdentifyPresenter;
import com.calvivio.kaidanbaodian.presenter.JobInfoPresenter;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.DialogHelper;

import org.json.JSONObject;

public class IdentifyStatusPresenter extends ResponseCallback<IdentifyNewActivity> {

  public IdentifyStatusPresenter(IdentifyNewActivity dataReference) {
    super(dataReference);
  }

  public void updateStatusView(int status, boolean goCustomerService) {

    // This account-level status is separate from the status argument; only case 3 uses it.
    final int loginStatus = NumberUtils.parseLeadingInt(UserData.getInstance().getStatus());

    switch (status) {

      // Values outside 0 to 3 match no case and change nothing.
      case 0 :
        dataRef.get().stepImage1.setSelected(false);
        dataRef.get().stepImage2.setSelected(false);
        dataRef.get().stepImage3.setSelected(false);
        dataRef.get().statusLayout.setVisibility(View.VISIBLE);
        break;

      // With goCustomerService, camera permission is requested through the activity's model, which
      // must be a FaceIdentifyPresenter.
      case 1 :
        dataRef.get().stepImage1.setSelected(true);
        UserData.getInstance().setConfirmStatus(1);
        if (goCustomerService) {
          ((FaceIdentifyPresenter) dataRef.get().model).requestCameraPermission();
        }
        break;

      case 2 :
        dataRef.get().stepImage1.setSelected(true);
        dataRef.get().stepImage2.setSelected(true);
        // statusLayout is hidden here and shown again in the else branch, so it stays hidden only
        // when the pager switches page.
        dataRef.get().statusLayout.setVisibility(View.GONE);
        UserData.getInstance().setConfirmStatus(2);
        if (goCustomerService) {
          // currentFragment is pointed at secondFragment before the page change, matching pager
          // index 2.
          dataRef.get().currentFragment = dataRef.get().secondFragment;
          dataRef.get().viewPager.setCurrentItem(2);
        } else {
          dataRef.get().statusLayout.setVisibility(View.VISIBLE);
        }
        break;

      case 3 :
        dataRef.get().stepImage1.setSelected(true);
        dataRef.get().stepImage2.setSelected(true);

        // 岗位信息认证通过
        if (loginStatus == 2) {
          dataRef.get().stepImage3.setSelected(true);
        }

        if (goCustomerService) {
          dataRef.get().currentFragment = dataRef.get().secondFragment;
          dataRef.get().statusLayout.setVisibility(View.GONE);
          dataRef.get().viewPager.setCurrentItem(2);  //转跳至第三页
        } else {
          dataRef.get().statusLayout.setVisibility(View.VISIBLE);
        }
        break;
    }
  }

  /**
   * The retry view is disabled while loading so taps are ignored; hideRetry and showRetry enable
   * it again.
   */
  public void showLoading() {
    dataRef.get().noInfoText.setText("信息获取中 ...");
    dataRef.get().noInfoView.setEnabled(false);
  }

  public void hideRetry() {
    dataRef.get().noInfoView.setVisibility(View.GONE);
    dataRef.get().noInfoView.setEnabled(true);
  }

  public void showRetry() {
    dataRef.get().noInfoText.setText("请求失败 点击重试");
    dataRef.get().noInfoView.setVisibility(View.VISIBLE);
    dataRef.get().noInfoView.setEnabled(true);
  }

  /**
   * Asks the user to confirm before resubmitting. The positive button dismisses the dialog and
   * then calls submit on the second fragment's JobInfoPresenter; the negative button only
   * dismisses.
   */
  public void showResubmitDialog() {
    final DialogHelper dialogHelper = DialogHelper.getInstance();
    dialogHelper.init(dataRef.get());
    dialogHelper.showCustomView(R.layout.logout_dialog, 285, 165, new DialogHelper.DialogCallback() {
      @Override public void onViewCreated(View customView) {
        ((TextView) customView.findViewById(R.id.tv_content)).setText("您已认证通过,确定再次提交?");
        TextView positiveView = (TextView) customView.findViewById(R.id.tv_logout);
        positiveView.setText("确定");
        TextView negativeView = (TextView) customView.findViewById(R.id.tv_nologout);
        negativeView.setText("取消");

        positiveView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            dialogHelper.dismiss();
            ((JobInfoPresenter) dataRef.get().secondFragment.model).submit();
          }
        });

        negativeView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            dialogHelper.dismiss();
          }
        });
      }

      @Override public void onDismiss2() {

      }
    });
  }

  /**
   * 恢复人脸识别
   */
  public void resumeFaceRecognition() {
    // The null checks make this do nothing when the first fragment or its helper doesn't exist
    // yet.
    if (dataRef.get().firstFragment != null && dataRef.get().firstFragment.helper != null) {
      ((IdentifyCardPresenter) dataRef.get().firstFragment.helper).startFaceRecognition();
    }
  }

  @Override public void onSuccess(JSONObject response, String tag, BaseCallBackBean data) {
    // The loading dialog is closed for every successful tag, including tags the switch ignores.
    if (dataRef.get().loadingDialog != null && dataRef.get().loadingDialog.isShowing()) {
      dataRef.get().loadingDialog.dismiss();
    }

    switch (tag) {
      case "faceRecognitionAction/getBizToken":
        // The biz token is kept on the activity as statusValue and passed on to the face
        // detector's preDetect.
        dataRef.get().statusValue = response.optString("bizToken");
        dataRef.get().faceDetector.preDetect(dataRef.get(), dataRef.get().statusValue, "zh", "https://api.megvii.com", dataRef.get());
        break;

      case "faceRecognitionAction/getVerifyResult":
        Toast.makeText(MyApplication.instance, response.optString("msg"), Toast.LENGTH_SHORT).show();
        // goCustomerService is true, so a verified face marks step 2 and moves the pager to the
        // third page.
        updateStatusView(2, true);
        break;

      case "amaldar/getInfo":
        Log.e("fea", response + "");

        // 获取最新的用户信息
        UserData.getInstance().login(response);
        // The status is read only after login(response), so the label reflects the fresh user
        // data.
        final int loginStatus = NumberUtils.parseLeadingInt(UserData.getInstance().getStatus());

        // 0 means not certified, 1 under review, 2 approved in bold red, and 3 rejected with its
        // cause. Any other parsed value goes to the frozen-account branch.
        if (loginStatus == 0) {
          dataRef.get().statusText.setText("未认证");
          dataRef.get().statusText
              .setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
          dataRef.get().statusText.getPaint().setFakeBoldText(false);

        } else if (1 == loginStatus) {
          dataRef.get().statusText.setText("认证审核中");
          dataRef.get().statusText
              .setTextColor(dataRef.get().getResources().getColor(R.color.color_cccccc));
          dataRef.get().statusText.getPaint().setFakeBoldText(false);

        } else if (2 == loginStatus) {
          dataRef.get().statusText.setText("审核通过");
          dataRef.get().statusText
              .setTextColor(dataRef.get().getResources().getColor(R.color.color_ff0000));
          dataRef.get().statusText.getPaint().setFakeBoldText(true);

        } else if (3 == loginStatus) {
          dataRef.get().statusText.setText("审核未通过 : " + (UserData.getInstance().getRefuseCause()));
          dataRef.get().statusText
              .setTextColor(dataRef.get().getResources().getColor(R.color.color_ff0000));
          dataRef.get().statusText.getPaint().setFakeBoldText(false);

        } else {
          dataRef.get().statusText.setText("账号已冻结 : " + (UserData.getInstance().getRefuseCause()));
          dataRef.get().statusText.setTextColor(dataRef.get().getResources().getColor(R.color.color_ff0000));
          dataRef.get().statusText.getPaint().setFakeBoldText(false);
        }
        // Loading user info is followed by the first fragment's ID-card info, whose success in
        // turn starts the document fetch.
        dataRef.get().firstFragment.loadIdCardInfo();
        break;
    }
  }

  @Override
  public void onError(Throwable ex, String tag) {
    // Unlike onSuccess, the dialog is dismissed here without checking isShowing.
    if (dataRef.get().loadingDialog != null) {
      dataRef.get().loadingDialog.dismiss();
    }

    if ("amaldar/getInfo".equals(tag)) {
      // 展示重新加载
      showRetry();
    }
    Toast.makeText(MyApplication.instance, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
  }
}
