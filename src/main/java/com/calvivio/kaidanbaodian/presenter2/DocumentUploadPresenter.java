/*
 * Handles the document step of identity checking for an IdentifyCompanyFragment. It shows an
 * image-picker dialog whose two choices pass control to the fragment's model, cast to
 * JobInfoPresenter, to open the camera or the gallery. It also reacts to two server calls, picked
 * by apiName. A successful document fetch stores the raw JSON on the fragment and hides the host
 * activity's retry view. A successful job-info submission closes the progress dialog, sets the
 * user status to "1" and finishes the activity. Errors from either call toast the exception
 * message, and a failed fetch also shows the retry view.
 */
package com.calvivio.kaidanbaodian.presenter2;

import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.presenter.ResponseCallback;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.presenter.JobInfoPresenter;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.ui.fragment.IdentifyCompanyFragment;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.ImagePickerDialog;

import org.json.JSONObject;

public class DocumentUploadPresenter extends ResponseCallback<IdentifyCompanyFragment> {
  public ImagePickerDialog photoDialog;

  public DocumentUploadPresenter(IdentifyCompanyFragment dataReference) {
    super(dataReference);
  }

  /**
   * 显示图片选择器
   */
  public void showPhotoChooser() {
    // A new dialog is built on every call and kept in photoDialog, so the listener below can
    // dismiss the dialog that is showing.
    photoDialog = new ImagePickerDialog(dataRef.get().getActivity());
    photoDialog.setListener(new ImagePickerDialog.OnPickListener() {
      @Override public void onSelect(int id) {
        // Any other id leaves the dialog open.
        switch (id) {
          case R.id.camera:
            ((JobInfoPresenter) dataRef.get().model).openCamera();
            photoDialog.dismiss();
            break;
          case R.id.choose_from_photos:
            ((JobInfoPresenter) dataRef.get().model).openGallery();
            photoDialog.dismiss();
            break;
        }
      }
    });
    photoDialog.show();
  }

  @Override public void onSuccess(JSONObject response, String apiName, BaseCallBackBean data) {
    if ("faceRecognitionAction/getUploadDocuments".equals(apiName)) {

      // The host activity must be an IdentifyNewActivity whose helper is an
      // IdentifyStatusPresenter, or the casts below throw ClassCastException.
      dataRef.get().json = response;
      ((IdentifyStatusPresenter) ((IdentifyNewActivity) dataRef.get().getActivity()).helper).hideRetry();
    } else if ("faceRecognitionAction/jobInfoCertification".equals(apiName)) {
      if (dataRef.get().progressDialog != null && dataRef.get().progressDialog.isShowing()) {
        dataRef.get().progressDialog.dismiss();
      }
      Toast.makeText(MyApplication.instance, "提交成功 等待审核!", Toast.LENGTH_SHORT).show();
      // "1" is the status that IdentifyStatusPresenter shows as under review once it parses it.
      UserData.getInstance().setStatus("1");
      dataRef.get().getActivity().finish();
    }
  }

  @Override public void onError(Throwable ex, String apiName) {

    // The progress dialog is closed for any apiName, even ones neither branch below handles.
    if (dataRef.get().progressDialog != null && dataRef.get().progressDialog.isShowing()) {
      dataRef.get().progressDialog.dismiss();
    }
    if ("faceRecognitionAction/getUploadDocuments".equals(apiName)) {
      ((IdentifyStatusPresenter) ((IdentifyNewActivity) dataRef.get().getActivity()).helper).showRetry();
      // Prefixing "" turns a null message into the text "null" instead of passing null to
      // makeText.
      Toast.makeText(MyApplication.instance, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
    } else if ("faceRecognitionAction/jobInfoCertification".equals(apiName)) {
      Toast.makeText(MyApplication.instance, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
    }
  }
}
