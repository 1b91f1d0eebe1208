/*
 * Edits one manual profile: its name, a volume mode with an optional ring volume, and Wi-Fi and
 * Bluetooth choices. onCreate takes the ManualItem from the "KEY_INTENT_MANUAL_MODEL" extra, or
 * makes a new one and hides delete, then fills the widgets. Confirm validates, copies the widgets
 * into the model, saves it through SwitcherDao and shows a message whose callback is
 * ManualSaveAction. Delete asks for confirmation first, and the answers go to the Manual*Listener
 * classes.
 */
package com.telsavia.switcher.activity;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;

import com.telsavia.switcher.control.VolumeSpinner;
import com.telsavia.switcher.control2.AppConfig;
import com.telsavia.switcher.control2.AppMode;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.ManualItem;
import com.telsavia.switcher.service.SwitcherDao;

public class ManualSetting extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	VolumeSpinner modeSpinner;
	private TableRow volumeRow;
	private SeekBar volumeBar;

	private RadioGroup wifiGroup;
	private RadioGroup bluetoothGroup;
	private Button confirmButton;
	private EditText nameInput;

	ManualItem manualModel;

	ArrayAdapter adapter;

	/**
	 * Indexed by the stored mode value: 0 for the No button, 1 for Unuse, 2 for Use, matching what
	 * onClick writes back.
	 */
	private int[] wifiIds = { R.id.wifiNo, R.id.wifiUnuse, R.id.wifiUse };
	private int[] bluetoothIds = { R.id.bluetoothNo, R.id.bluetoothUnuse,
			R.id.bluetoothUse };

	/**
	 * The row holding the volume bar shows only with volume setting on and spinner position 1.
	 */
	static void updateRowVisibility(TableRow row, Spinner volumeSpinner) {
		if (!AppSettings.useVolumeSetting) {
			row.setVisibility(View.GONE);
		} else {
			if (volumeSpinner.getSelectedItemPosition() == 1) {
				row.setVisibility(View.VISIBLE);
			} else {
				row.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Delete opens a confirmation dialog; nothing is removed in this method.
		if (v.getId() == R.id.btnDel) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.address_del_msg)
					.setTitle(R.string.address_del_title)
					.setOnCancelListener(new ManualCancelListener(this))
					.setPositiveButton(R.string.YES, new ManualOkListener(this))
					.setNegativeButton(R.string.NO,
							new ManualDismissListener(this)).show();
		} else if (v.equals(confirmButton)) {

			String msg = "";
			// A name of only spaces counts as empty.
			if ("".equals(nameInput.getText().toString().trim())) {
				msg += "\n" + getString(R.string.manual_name_error);
			}

			// A profile whose three choices are all no-change is rejected, since applying it would
			// do nothing.
			if (modeSpinner.getSelectedItemPosition() == 0
					&& wifiGroup.getCheckedRadioButtonId() == R.id.wifiNo
					&& bluetoothGroup.getCheckedRadioButtonId() == R.id.bluetoothNo) {
				msg += "\n" + getString(R.string.event_type_error);
			}

			if (!"".equals(msg)) {
				SwitchHelper.showMessage(this,
						msg);
			} else {
				// The name is saved trimmed; the spinner position indexes AppConfig.volumeModes,
				// the same list the spinner was given in onCreate.
				manualModel.name = nameInput.getText().toString().trim();
				manualModel.volumeMode = AppConfig.volumeModes[modeSpinner
						.getSelectedItemPosition()];
				manualModel.volume = volumeBar.getProgress();

				// Checked ids map back to 0, 1 or 2; with nothing checked the field keeps its old
				// value.
				if (wifiGroup.getCheckedRadioButtonId() == R.id.wifiNo) {
					manualModel.wifiMode = 0;
				} else if (wifiGroup.getCheckedRadioButtonId() == R.id.wifiUse) {
					manualModel.wifiMode = 2;
				} else if (wifiGroup.getCheckedRadioButtonId() == R.id.wifiUnuse) {
					manualModel.wifiMode = 1;
				}

				if (bluetoothGroup.getCheckedRadioButtonId() == R.id.bluetoothNo) {
					manualModel.bluetoothMode = 0;
				} else if (bluetoothGroup.getCheckedRadioButtonId() == R.id.bluetoothUse) {
					manualModel.bluetoothMode = 2;
				} else if (bluetoothGroup.getCheckedRadioButtonId() == R.id.bluetoothUnuse) {
					manualModel.bluetoothMode = 1;
				}

				// 保存
				SwitcherDao dao = new SwitcherDao(getApplicationContext());
				// The returned model replaces the edited one, so clearItemEnabled and
				// testMatchManual read the saved copy.
				manualModel = dao.saveManual(manualModel);
				dao.close();

				// 保存成功提示框
				SwitchHelper.showMessageWithCallback(this, getString(R.string.save_over), new ManualSaveAction(this));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_setting);

		nameInput = (EditText) this.findViewById(R.id.editTextManual);
		modeSpinner = (VolumeSpinner) this.findViewById(R.id.spinnerMode);
		wifiGroup = (RadioGroup) this.findViewById(R.id.radioWifi);
		bluetoothGroup = (RadioGroup) this.findViewById(R.id.radioBluetooth);
		confirmButton = (Button) this.findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(this);

		// The modes are set before the adapter so that positions and AppConfig.volumeModes indexes
		// agree.
		modeSpinner.setModes(AppConfig.volumeModes);

		volumeRow = (TableRow) this.findViewById(R.id.rowVolume);
		volumeBar = (SeekBar) this.findViewById(R.id.seekBarVolume);

		adapter = ArrayAdapter.createFromResource(this.getApplicationContext(),
				R.array.volumn_mode, android.R.layout.simple_spinner_item);
		// 领置下拉布局样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		modeSpinner.setAdapter(adapter);
		modeSpinner.setOnItemSelectedListener(this);

		Button deleteButton = (Button) this.findViewById(R.id.btnDel);
		// Get manual model and set view
		manualModel = (ManualItem) getIntent().getSerializableExtra(
				"KEY_INTENT_MANUAL_MODEL");

		// A new profile has no record yet, so the delete button is hidden and gets no listener.
		if (manualModel == null) {
			manualModel = new ManualItem();
			deleteButton.setVisibility(View.GONE);
		} else {
			// 删除按钮侦听
			deleteButton.setOnClickListener(this);
		}

		// 显示数据
		nameInput.setText(manualModel.name);
		// The search starts at 1, so a mode equal to volumeModes[0] keeps the spinner on its
		// default position 0.
		for (int i = 1; i < AppConfig.volumeModes.length; i++) {
			if (manualModel.volumeMode == AppConfig.volumeModes[i]) {
				modeSpinner.setSelection(i);
			}
		}
		// The max comes from the ring stream and is set before the progress, so the stored volume
		// is not clamped to an older max.
		volumeBar.setMax(((AudioManager) getSystemService(AUDIO_SERVICE))
				.getStreamMaxVolume(AudioManager.STREAM_RING));
		volumeBar.setProgress(manualModel.volume);

		// Stored Wi-Fi and Bluetooth values outside 0 to 2 would index past these arrays.
		wifiGroup.check(wifiIds[manualModel.wifiMode]);
		bluetoothGroup.check(bluetoothIds[manualModel.bluetoothMode]);

		// Run after the selection above, since the row's visibility depends on it.
		updateRowVisibility(volumeRow, modeSpinner);
	}

	/**
	 * A profile saved in use is the only one in use.
	 */
	final void clearItemEnabled() {
		// Nothing happens unless the saved model is enabled; the DAO is then told with the model's
		// id and true.
		if (manualModel.enabled) {
			SwitcherDao dao = new SwitcherDao(getApplicationContext());
			dao.setManualUse(manualModel.id, true);
			dao.close();
		}
	}

	/**
	 * A profile saved in use puts the app in manual mode.
	 */
	final void testMatchManual() {
		if (manualModel.enabled) {
			// Manual mode is switched on only for an enabled profile.
			AppSettings.setMode(AppMode.MANUAL, getApplicationContext());
		}
	}

	@Override
	protected void onDestroy() {
		adapter = null;
		modeSpinner = null;
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {

		// 显示声音设置行
		updateRowVisibility(volumeRow, modeSpinner);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
