/*
 * Edits one weekly timer. onCreate fills the widgets from the TimerEntry passed in the intent, or
 * from a new entry when none is passed. The confirm button checks the widgets, copies them back
 * into the entry and saves it through SwitcherDao. The time picker and the delete dialog use
 * listener objects built with this activity. ManualSetting.updateRowVisibility shows or hides the
 * volume row on creation and on each spinner change.
 */
package com.telsavia.switcher.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableRow;

import com.telsavia.switcher.control.VolumeSpinner;
import com.telsavia.switcher.control2.AppConfig;
import com.telsavia.switcher.control2.AppMode;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.TimerEntry;
import com.telsavia.switcher.service.SwitcherDao;

/**
 * Screen for one weekly timer: the days, the time, and a volume mode, ring volume, Wi-Fi and
 * Bluetooth choice.
 */
public class TimeSetting extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	VolumeSpinner modeSpinner;
	private TableRow volumeRow;
	private SeekBar volumeBar;

	private RadioGroup wifiGroup;
	private RadioGroup bluetoothGroup;
	private Button confirmButton;
	private Button timeButton;
	private CheckBox holidayIncludeBox;
	private CheckBox holidayEscapeBox;
	/**
	 * Filled in onCreate from dayIds, Monday at index 0. The box order is the character order of
	 * weekData.
	 */
	private CheckBox[] dayBoxes = new CheckBox[7];

	/**
	 * The entry being edited; after a save it is replaced by what saveWeek returns.
	 */
	TimerEntry timerEntry;

	// Monday first, as in TimerEntry.weekData
	private int[] dayIds = { R.id.checkBoxDay1, R.id.checkBoxDay2, R.id.checkBoxDay3,
			R.id.checkBoxDay4, R.id.checkBoxDay5, R.id.checkBoxDay6, R.id.checkBoxDay7 };
	/**
	 * The array index is the stored mode value: wifiMode 2 checks R.id.wifiUse. onCreate looks up
	 * by the stored value, and confirm writes the matching index back.
	 */
	private int[] wifiIds = { R.id.wifiNo, R.id.wifiUnuse, R.id.wifiUse };
	/**
	 * Must have as many entries as wifiIds, because the confirm loop walks both arrays with
	 * wifiIds.length.
	 */
	private int[] bluetoothIds = { R.id.bluetoothNo, R.id.bluetoothUnuse,
			R.id.bluetoothUse };

	/**
	 * Callers run this after changing the entry, so the time button shows timerEntry.getLabel for
	 * the current values.
	 */
	final void updateTimeLabel() {
		timeButton.setText(timerEntry.getLabel(this));
	}

	/**
	 * A timer in use ends manual use.
	 */
	final void clearItemEnabled() {
		if (timerEntry.enabled) {
			SwitcherDao dao = new SwitcherDao(getApplicationContext());
			dao.setManualUse(0, true);
			dao.close();
		}
	}

	/**
	 * A timer in use brings a manual mode back to AUTO, so that it can fire.
	 */
	final void testMatchTimers() {
		// Both must hold. A disabled timer changes nothing, and PAUSE or AUTO mode is left as it
		// is. The service restart follows the mode change.
		if (timerEntry.enabled && AppSettings.isManualMode()) {
			AppSettings.setMode(AppMode.AUTO, getApplicationContext());
			SwitchHelper.restartListenerService(getApplicationContext());
		}
	}

	@Override
	public void onClick(View v) {
		// The delete button only listens for an existing entry; for a new one onCreate hides it
		// and registers nothing.
		if (v.getId() == R.id.btnDel) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.address_del_msg)
					.setTitle(R.string.address_del_title)
					.setOnCancelListener(new TimeCancelListener(this))
					.setPositiveButton(R.string.YES, new TimeOkListener(this))
					.setNegativeButton(R.string.NO,
							new TimeDismissListener(this)).show();
		} else if (v.equals(timeButton)) {
			// Opens in 24-hour form (last argument true), starting at the entry's stored hour and
			// minute.
			new TimePickerDialog(this, new TimeSetListener(this), timerEntry.hour,
					timerEntry.minute, true).show();
		} else if (v.equals(confirmButton)) {
			// Seven characters, Monday first: with only Monday and Friday checked the result is
			// "1000100".
			String weekData = "";
			for (CheckBox box : dayBoxes) {
				weekData += box.isChecked() ? "1" : "0";
			}

			String msg = "";
			// No day checked is accepted only when holidays are included. Both errors can collect
			// in msg, each on its own line.
			if (weekData.indexOf('1') < 0 && !holidayIncludeBox.isChecked()) {
				msg += "\n" + getString(R.string.week_error);
			}
			// Position 0 maps to -1 in volumeModes, "no change". With no Wi-Fi or Bluetooth choice
			// either, the timer would do nothing.
			if (modeSpinner.getSelectedItemPosition() == 0
					&& wifiGroup.getCheckedRadioButtonId() == R.id.wifiNo
					&& bluetoothGroup.getCheckedRadioButtonId() == R.id.bluetoothNo) {
				msg += "\n" + getString(R.string.event_type_error);
			}

			// While msg is non-empty, neither the entry nor the database is touched.
			if (!"".equals(msg)) {
				SwitchHelper.showMessage(this, msg);
			} else {
				timerEntry.weekData = weekData;
				timerEntry.holidayInclude = holidayIncludeBox.isChecked();
				timerEntry.holidayEscape = holidayEscapeBox.isChecked();
				// The spinner position indexes volumeModes, so that array's order must match the
				// volumn_mode array the adapter shows.
				timerEntry.volumeMode = AppConfig.volumeModes[modeSpinner
						.getSelectedItemPosition()];
				timerEntry.volume = volumeBar.getProgress();
				for (int i = 0; i < wifiIds.length; i++) {
					if (wifiGroup.getCheckedRadioButtonId() == wifiIds[i]) timerEntry.wifiMode = i;
					if (bluetoothGroup.getCheckedRadioButtonId() == bluetoothIds[i]) timerEntry.bluetoothMode = i;
				}

				// 保存
				SwitcherDao dao = new SwitcherDao(getApplicationContext());
				// The returned entry replaces the edited one, so later code sees what the DAO
				// handed back.
				timerEntry = dao.saveWeek(timerEntry);
				dao.close();

				// 保存成功提示框
				SwitchHelper.showMessageWithCallback(this, getString(R.string.save_over), new TimeSaveAction(this));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_setting);

		modeSpinner = (VolumeSpinner) this.findViewById(R.id.spinnerMode);
		wifiGroup = (RadioGroup) this.findViewById(R.id.radioWifi);
		bluetoothGroup = (RadioGroup) this.findViewById(R.id.radioBluetooth);
		volumeRow = (TableRow) this.findViewById(R.id.rowVolume);
		volumeBar = (SeekBar) this.findViewById(R.id.seekBarVolume);
		holidayIncludeBox = (CheckBox) this.findViewById(R.id.checkBoxHolidayInclude);
		holidayEscapeBox = (CheckBox) this.findViewById(R.id.checkBoxHolidayEscape);
		timeButton = (Button) this.findViewById(R.id.btnTime);
		confirmButton = (Button) this.findViewById(R.id.btnConfirm);
		timeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// The holiday options follow the Japanese calendar, so they show only in Japanese.
		if (!SwitchHelper.isJapanese()) {
			holidayIncludeBox.setVisibility(View.GONE);
			holidayEscapeBox.setVisibility(View.GONE);
		}

		modeSpinner.setModes(AppConfig.volumeModes);
		ArrayAdapter adapter = ArrayAdapter.createFromResource(this.getApplicationContext(),
				R.array.volumn_mode, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modeSpinner.setAdapter(adapter);
		modeSpinner.setOnItemSelectedListener(this);

		Button deleteButton = (Button) this.findViewById(R.id.btnDel);
		// Null means the screen was opened to add a timer; the new TimerEntry supplies the
		// defaults.
		timerEntry = (TimerEntry) getIntent().getSerializableExtra("KEY_INTENT_TIMER_MODEL");
		if (timerEntry == null) {
			timerEntry = new TimerEntry();
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setOnClickListener(this);
		}

		// 显示数据
		boolean[] days = timerEntry.getWeekDays();
		// getWeekDays must give at least seven values, one per dayIds entry.
		for (int i = 0; i < dayIds.length; i++) {
			dayBoxes[i] = (CheckBox) this.findViewById(dayIds[i]);
			dayBoxes[i].setChecked(days[i]);
		}
		holidayIncludeBox.setChecked(timerEntry.holidayInclude);
		holidayEscapeBox.setChecked(timerEntry.holidayEscape);
		updateTimeLabel();
		// The AddressSetting helper places the spinner on the position of the entry's stored
		// volumeMode.
		AddressSetting.selectVolume(modeSpinner, timerEntry.volumeMode);
		// The bar's maximum is the device's ring stream maximum, so the stored volume is counted
		// in that stream's steps.
		volumeBar.setMax(((AudioManager) getSystemService(AUDIO_SERVICE))
				.getStreamMaxVolume(AudioManager.STREAM_RING));
		volumeBar.setProgress(timerEntry.volume);
		// wifiMode and bluetoothMode must be 0 to 2, or the array lookup throws.
		wifiGroup.check(wifiIds[timerEntry.wifiMode]);
		bluetoothGroup.check(bluetoothIds[timerEntry.bluetoothMode]);

		// Run once for the initial selection; onItemSelected keeps the row in step afterwards.
		ManualSetting.updateRowVisibility(volumeRow, modeSpinner);
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		ManualSetting.updateRowVisibility(volumeRow, modeSpinner);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
