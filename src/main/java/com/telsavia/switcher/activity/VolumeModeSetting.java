/*
 * Changes the ringer at once. onCreate fills the mode spinner from the same volumn_mode array and
 * volumeModes order as the timer editor, and sets the bar to the ring stream's current level.
 * Confirm passes the chosen mode and level to VolumeMode.applyVolumeMode, then shows a message
 * whose callback is VolumeModeSaveAction.
 */
package com.telsavia.switcher.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TableRow;

import com.telsavia.switcher.control.VolumeSpinner;
import com.telsavia.switcher.control2.AppConfig;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.control2.VolumeMode;
import com.telsavia.switcher.lite.R;

/**
 * Sets the ringer mode and ring volume by hand, now.
 */
public class VolumeModeSetting extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	private VolumeSpinner modeSpinner;
	private TableRow volumeRow;
	private SeekBar volumeBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volume_mode_setting);

		modeSpinner = (VolumeSpinner) findViewById(R.id.spinnerMode);
		volumeRow = (TableRow) findViewById(R.id.rowVolume);
		volumeBar = (SeekBar) findViewById(R.id.seekBarVolume);
		// Confirm is the only view registered, so onClick needs no view check.
		findViewById(R.id.btnConfirm).setOnClickListener(this);

		modeSpinner.setModes(AppConfig.volumeModes);
		ArrayAdapter adapter = ArrayAdapter.createFromResource(getApplicationContext(),
				R.array.volumn_mode, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modeSpinner.setAdapter(adapter);
		modeSpinner.setOnItemSelectedListener(this);

		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
		// Unlike the timer editor, the bar starts at the phone's current ring level, not at a
		// stored value.
		volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
		ManualSetting.updateRowVisibility(volumeRow, modeSpinner);
	}

	@Override
	public void onClick(View v) {
		// Position 0 passes -1, "no change" in AppConfig, together with the bar level.
		VolumeMode.applyVolumeMode(this, AppConfig.volumeModes[modeSpinner.getSelectedItemPosition()],
				volumeBar.getProgress());
		SwitchHelper.showMessageWithCallback(this, getString(R.string.save_over), new VolumeModeSaveAction(this));
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// Shows or hides the volume row each time the mode changes.
		ManualSetting.updateRowVisibility(volumeRow, modeSpinner);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
