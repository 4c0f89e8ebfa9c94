/*
 * Shows five message switches and saves their state. loadData requests amaldar/getMsgUserSet
 * through MessageSettingModel. onSettingsLoaded reads the msgSet object, copies each value into a
 * msg string and sets the matching switch, or has MessageSettingPresenter show a load error. Each
 * toggle listener rewrites its string as "1" or "0", and the upload view sends all five strings to
 * amaldar/updateMsgUserSet under the keys one to five. The msg strings are the state that loading,
 * toggling and uploading share.
 */
package com.calvivio.kaidanbaodian.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.base.baseui.BaseActivity;
import com.calvivio.kaidanbaodian.presenter.MessageSettingModel;
import com.calvivio.kaidanbaodian.presenter2.MessageSettingPresenter;
import com.calvivio.kaidanbaodian.utils.utilViews.SwitchButton;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shown with the load error; tapping it calls loadData again as a retry.
	 */
	public View noInfoView;
	public TextView noInfoText;
	public SwitchButton discountPassSwitch;
	public SwitchButton discountGetSwitch;
	public SwitchButton rechargeSwitch;
	public SwitchButton getOrderSwitch;
	public SwitchButton dropOrderSwitch;
	public TextView uploadResultView;

	/**
	 * One string per switch, in the order of the switch fields above; they stay empty until a load
	 * or a toggle sets them.
	 */
	public String msgOne = "";
	public String msgTwo = "";
	public String msgThree = "";
	public String msgFour = "";
	public String msgFive = "";

	public LoadingDialog loadingDialog;

	/**
	 * loadData and onClick cast model back to MessageSettingModel, so createModel must keep
	 * returning this type.
	 */
	protected MessageSettingModel createPresenter() {
		return new MessageSettingModel(this);
	}

	/**
	 * A null reply or a reply without msgSet both end in showLoadError, and the loading state is
	 * left for the presenter to handle; hideLoading runs only when all five switches were set.
	 */
	public void onSettingsLoaded(JSONObject jsonObject) {
		if (jsonObject == null) {
			((MessageSettingPresenter) helper).showLoadError();
		} else {
			JSONObject jobMsgSet = jsonObject.optJSONObject("msgSet");
			if (jobMsgSet == null) {
				((MessageSettingPresenter) helper).showLoadError();
			} else {
				// optInt gives 0 for a missing or non-numeric key, so a missing key turns its
				// switch off and stores "0".
				int one = jobMsgSet.optInt("one");
				int two = jobMsgSet.optInt("two");
				int three = jobMsgSet.optInt("three");
				int four = jobMsgSet.optInt("four");
				int five = jobMsgSet.optInt("five");

				// Nonzero values are kept as they are, so a reply of one = 3 stores "3" while the
				// switch shows open.
				msgOne = one + "";
				msgTwo = two + "";
				msgThree = three + "";
				msgFour = four + "";
				msgFive = five + "";

				// Only zero means closed; any other value, negative ones included, opens the
				// switch.
				if (one == 0) {
					discountPassSwitch.setToggleIsOpen(false);
				} else {
					discountPassSwitch.setToggleIsOpen(true);
				}
				if (two == 0) {
					discountGetSwitch.setToggleIsOpen(false);
				} else {
					discountGetSwitch.setToggleIsOpen(true);
				}
				if (three == 0) {
					rechargeSwitch.setToggleIsOpen(false);
				} else {
					rechargeSwitch.setToggleIsOpen(true);
				}
				if (four == 0) {
					getOrderSwitch.setToggleIsOpen(false);
				} else {
					getOrderSwitch.setToggleIsOpen(true);
				}
				if (five == 0) {
					dropOrderSwitch.setToggleIsOpen(false);
				} else {
					dropOrderSwitch.setToggleIsOpen(true);
				}

				((MessageSettingPresenter) helper).hideLoading();
			}
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_message_setting;
	}

	@Override
	protected Object createModel() {
		return createPresenter();
	}

	@Override
	protected Object createHelper() {
		// helper is cast to MessageSettingPresenter in onSettingsLoaded and loadData, so this must
		// return that type.
		return createViewPresenter();
	}

	@Override
	protected void initData() {
		findViewById(R.id.img_public_left).setOnClickListener(this);
		noInfoView.setOnClickListener(this);
		uploadResultView.setOnClickListener(this);
		// The listeners only update the strings; nothing is sent until the upload view is tapped.
		discountPassSwitch.setOnToggleStateChangeListener(new SwitchButton.ToggleStateListener() {
			@Override
			public void onToggleStateChanged(boolean isOpen) {
				if (isOpen) {
					msgOne = "1";
				} else {
					msgOne = "0";
				}
			}
		});
		discountGetSwitch.setOnToggleStateChangeListener(new SwitchButton.ToggleStateListener() {
			@Override
			public void onToggleStateChanged(boolean isOpen) {
				if (isOpen) {
					msgTwo = "1";
				} else {
					msgTwo = "0";
				}
			}
		});
		rechargeSwitch.setOnToggleStateChangeListener(new SwitchButton.ToggleStateListener() {
			@Override
			public void onToggleStateChanged(boolean isOpen) {
				if (isOpen) {
					msgThree = "1";
				} else {
					msgThree = "0";
				}
			}
		});
		getOrderSwitch.setOnToggleStateChangeListener(new SwitchButton.ToggleStateListener() {
			@Override
			public void onToggleStateChanged(boolean isOpen) {
				if (isOpen) {
					msgFour = "1";
				} else {
					msgFour = "0";
				}
			}
		});
		dropOrderSwitch.setOnToggleStateChangeListener(new SwitchButton.ToggleStateListener() {
			@Override
			public void onToggleStateChanged(boolean isOpen) {
				if (isOpen) {
					msgFive = "1";
				} else {
					msgFive = "0";
				}
			}
		});
	}

	@Override
	protected void loadData() {
		((MessageSettingPresenter) helper).showLoading();
		// The read request needs no parameters, so an empty map is sent.
		HashMap<String, Object> map = new HashMap<>();
		((MessageSettingModel) model).startRequest(map, "amaldar/getMsgUserSet");
	}

	protected MessageSettingPresenter createViewPresenter() {
		return new MessageSettingPresenter(this);
	}

	@Override
	protected void initView() {
		// This dialog is shown by the upload tap; it is not used by the initial load.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("正在设置");

		((TextView) findViewById(R.id.tv_public_title)).setText("消息设置");

		noInfoView = findViewById(R.id.no_info);
		noInfoText = (TextView) findViewById(R.id.tv_noinfo);

		discountPassSwitch = (SwitchButton) findViewById(R.id.discount_pass_is_push);
		discountGetSwitch = (SwitchButton) findViewById(R.id.discount_get_is_push);
		rechargeSwitch = (SwitchButton) findViewById(R.id.recharge_is_push);
		getOrderSwitch = (SwitchButton) findViewById(R.id.get_order_is_push);
		dropOrderSwitch = (SwitchButton) findViewById(R.id.drop_order_is_push);

		uploadResultView = (TextView) findViewById(R.id.tv_upload_set_result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_public_left:
				finish();
				break;
			case R.id.no_info:
				loadData();
				break;
			case R.id.tv_upload_set_result:
				// Sends whatever the five strings hold at tap time, including values copied from
				// the last load for switches that were not touched.
				loadingDialog.show();
				HashMap<String, Object> params = new HashMap<>();
				params.put("one", msgOne);
				params.put("two", msgTwo);
				params.put("three", msgThree);
				params.put("four", msgFour);
				params.put("five", msgFive);
				((MessageSettingModel) model).startRequest(params, "amaldar/updateMsgUserSet");
				break;
		}
	}
}
