/*
 * Drives the ID-card step of identity checking for an IdentifyCardFragment. Each image path goes
 * into the fragment's front or back slot, chosen by its side field. A successful idCardValidation
 * moves the pending image into that slot and records its URL in UserData; for the front it also
 * fills in the recognized name and ID number. A getIdCardInfo response restores the saved state
 * from the server, loads both images, updates the host activity's step view and then starts the
 * second fragment's document fetch. confirmIdentity lets the user correct the name before step 1
 * is marked done.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.presenter.IdCardPresenter;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.ui.fragment.IdentifyCardFragment;
import com.calvivio.kaidanbaodian.utils.StringUtils;
import com.calvivio.kaidanbaodian.utils.glideUtils.RoundedCornersTransformation;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.DialogHelper;

import org.json.JSONObject;

public class IdentifyCardPresenter extends ResponseCallback<IdentifyCardFragment> {

  /**
   * idNumber and name hold the last values read from the recognition response or the fragment's
   * fields; the confirm dialog reads and overwrites them.
   */
  public String idNumber;
  /**
   * This class only reads pendingImageUrl, in onSuccess for idCardValidation, so the caller must
   * set it before that request returns.
   */
  public String pendingImageUrl;
  public String name;

  public IdentifyCardPresenter(IdentifyCardFragment dataReference) {
    super(dataReference);
  }

  /**
   * 展示结果图片
   */
  public void showIdCardImage(String path) {
    // side must be non-null; "top" selects the front slot and any other value selects the back.
    // Glide loads the image without its fade animation.
    if (dataRef.get().side.equals("top")) {
      dataRef.get().frontImagePath = path;
      Glide.with(dataRef.get())
          .load(dataRef.get().frontImagePath).dontAnimate()
          .into(dataRef.get().frontImageView);
    } else {
      dataRef.get().backImagePath = path;
      Glide.with(dataRef.get())
          .load(dataRef.get().backImagePath).dontAnimate()
          .into(dataRef.get().backImageView);
    }
  }

  /**
   * 开始人脸识别
   */
  public void startFaceRecognition() {
    ((IdCardPresenter) dataRef.get().model).authorize(dataRef.get().getActivity(), true);
  }

  /**
   * 确认信息
   */
  public void confirmIdentity() {

    // Both card URLs must already be in UserData, which happens after each side validates or after
    // getIdCardInfo restores them; otherwise only a toast is shown.
    if (!StringUtils.isEmpty(UserData.getInstance().getIdentifyCardTopUrl())
        && !StringUtils.isEmpty(UserData.getInstance().getIdentifyCardBtmUrl())) {
      // The card images stay unclickable while the dialog is up, and onDismiss2 makes them
      // clickable again.
      dataRef.get().frontImageView.setClickable(false);
      dataRef.get().backImageView.setClickable(false);
      final DialogHelper dialogHelper = DialogHelper.getInstance();
      dialogHelper.init(dataRef.get().getActivity());
      dialogHelper.showCustomView(R.layout.dialog_identifycard_confirm, 365, 280, new DialogHelper.DialogCallback() {
        @Override public void onViewCreated(View customView) {
          idNumber = dataRef.get().idNumText.getText().toString().trim();
          // The number is shown with a space after its sixth character, so an 18-character number
          // reads as 6 characters, a space, then 12; a number shorter than 6 is shown unchanged.
          name = dataRef.get().nameEdit.getText().toString().trim();
          ((TextView) customView.findViewById(R.id.tv_idntify_num))
              .setText(idNumber.length() < 6 ? idNumber : idNumber.substring(0, 6) + " "+ idNumber.substring(6, idNumber.length()));

          final EditText editText = (EditText) customView.findViewById(R.id.et_identify_name);
          editText.setText(name);
          customView.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

              // The name is read again from the dialog's own edit box, so edits made there take
              // precedence over the fragment's field.
              name = editText.getText().toString().trim();

              // Only a non-empty name that passes isLegalName is saved; otherwise a toast appears
              // and the dialog stays open for another try.
              if (!StringUtils.isEmpty(name) && StringUtils.isLegalName(name)) {
                // The name and number go into UserData, and the name is copied back to the
                // fragment so both show the same value.
                UserData.getInstance().setName(name);
                UserData.getInstance().setIdentifyNum(idNumber);
                dataRef.get().nameEdit.setText(name);
                dialogHelper.dismiss();

                // 更新身份认证进度
                IdentifyNewActivity activity = (IdentifyNewActivity) dataRef.get().getActivity();
                ((IdentifyStatusPresenter) activity.helper).updateStatusView(1, true);
              } else {
                Toast.makeText(dataRef.get().getActivity(), "姓名不合法", Toast.LENGTH_SHORT).show();
              }
            }
          });
        }

        // Undoes the setClickable(false) made before the dialog opened.
        @Override public void onDismiss2() {
          dataRef.get().frontImageView.setClickable(true);
          dataRef.get().backImageView.setClickable(true);
        }
      });
    } else {
      Toast.makeText(MyApplication.instance, "请先完善身份认证", Toast.LENGTH_SHORT).show();
    }
  }

  @Override public void onSuccess(JSONObject response, String apiName, BaseCallBackBean data) {
    if (apiName.equals("faceRecognitionAction/idCardValidation")) {
      if (dataRef.get().recognizingDialog != null && dataRef.get().recognizingDialog.isShowing()) {
        dataRef.get().recognizingDialog.dismiss();
      }
      // The image is shown only after validation succeeds; showing it writes the fragment's front
      // or back path, and the lines below then copy that path into UserData.
      showIdCardImage(pendingImageUrl);  // 展示结果图片

      // Only "btm" stores the back URL. Any other side counts as the front, which also fills in
      // name and ID number from the response.
      if (dataRef.get().side.equals("btm")) {
        String cardBtmUrl = dataRef.get().backImagePath;
        UserData.getInstance().setIdentifyCardBtmUrl(cardBtmUrl);
      } else {
        String cardTopUrl = dataRef.get().frontImagePath;
        UserData.getInstance().setIdentifyCardTopUrl(cardTopUrl);
        name = response.optString("name");
        dataRef.get().nameEdit.setText(name);
        idNumber = response.optString("idcardNumber");
        dataRef.get().idNumText.setText(idNumber);
        dataRef.get().frontImageView.setSelected(true);
      }

      int remainCount = response.optInt("remainCount");
      String message = response.optString("msg");
      // optString gives "" for a missing key, so the toast appears only when the response carries
      // a non-empty msg.
      if (message != null && !message.equals("")) {
        Toast.makeText(MyApplication.instance, message, Toast.LENGTH_LONG).show();
      }
    } else if (apiName.equals("faceRecognitionAction/getIdCardInfo")) {
      // The server's fields are copied into UserData first, and the fragment's image paths are
      // then read back from UserData.
      UserData userData = UserData.getInstance();
      userData.setName(response.optString("name"));
      userData.setIdentifyNum(response.optString("idCardNo"));
      userData.setIdentifyCardTopUrl(response.optString("idCardPositive"));
      userData.setIdentifyCardBtmUrl(response.optString("idCardReverse"));
      userData.setConfirmStatus(response.optInt("status"));
      dataRef.get().frontImagePath = userData.getIdentifyCardTopUrl();
      dataRef.get().backImagePath = userData.getIdentifyCardBtmUrl();

      // Status 2 or 3 locks the name field; any other status, including 0 when the key is missing,
      // leaves it editable.
      if (response.optInt("status") == 2 || response.optInt("status") == 3) {
        dataRef.get().nameEdit.setEnabled(false);
      } else {
        dataRef.get().nameEdit.setEnabled(true);
      }
      dataRef.get().nameEdit.setText(userData.getName());
      // An empty saved number leaves idNumText showing whatever it already shows.
      if (!StringUtils.isEmpty(userData.getIdentifyNum())) {
        dataRef.get().idNumText.setText(userData.getIdentifyNum());
      }

      // Each image loads only when its path is non-empty and the fragment is not detached. It is
      // drawn with a rounded-corner transformation of radius 3.
      if (!StringUtils.isEmpty(dataRef.get().frontImagePath) && !dataRef.get().isDetached()) {
        Glide.with(dataRef.get())
            .load(dataRef.get().frontImagePath).dontAnimate().transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {
            new com.bumptech.glide.load.resource.bitmap.CenterCrop(MyApplication.instance),
            new RoundedCornersTransformation(MyApplication.instance, 3)}).into(dataRef.get().frontImageView);
      }

      if (!StringUtils.isEmpty(dataRef.get().backImagePath) && !dataRef.get().isDetached()) {
        Glide.with(dataRef.get())
            .load(dataRef.get().backImagePath).dontAnimate().transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {
            new com.bumptech.glide.load.resource.bitmap.CenterCrop(MyApplication.instance),
            new RoundedCornersTransformation(MyApplication.instance, 3)}).into(dataRef.get().backImageView);
      }

      // goCustomerService is false here, so updateStatusView only redraws the steps and never
      // switches pages or asks for camera permission.
      IdentifyNewActivity activity = (IdentifyNewActivity) dataRef.get().getActivity();
      ((IdentifyStatusPresenter) activity.helper).updateStatusView(userData.getConfirmStatus(), false);

      // This chains the two loads, so documents are requested only after the card info has arrived
      // and been applied.
      activity.secondFragment.uploadDocuments();
    }
  }

  @Override public void onError(Throwable ex, String apiName) {
    // A failed validation only closes the recognizing dialog; the images and UserData stay
    // unchanged.
    if (apiName.equals("faceRecognitionAction/idCardValidation")) {
      if (dataRef.get().recognizingDialog != null && dataRef.get().recognizingDialog.isShowing()) {
        dataRef.get().recognizingDialog.dismiss();
      }
    } else if (apiName.equals("faceRecognitionAction/getIdCardInfo")) {

      // 展示重新加载
      IdentifyNewActivity activity = (IdentifyNewActivity) dataRef.get().getActivity();
      ((IdentifyStatusPresenter) activity.helper).showRetry();
    }
    // Every error, whatever its apiName, ends with a toast of the exception message.
    Toast.makeText(MyApplication.instance, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
  }
}
