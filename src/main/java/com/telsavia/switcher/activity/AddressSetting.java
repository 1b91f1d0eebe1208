/*
 * Edits one location profile: an address with its coordinates, plus ring-volume, Wi-Fi and
 * Bluetooth choices for entering and for leaving it. onCreate takes the model from the intent
 * extra "KEY_INTENT_ADDRESS_MODEL", or builds a new one and hides delete, then populateViews
 * copies it into the widgets. Every button but delete first needs the network location provider
 * enabled and a connection. Confirm validates the form; it then saves at once if coordinates are
 * already known (isExisting), else starts an AddressGeocodeTask thread. saveAddress copies the
 * widgets back into addressModel and stores it through SwitcherDao.
 */
package com.telsavia.switcher.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.telsavia.switcher.control.VolumeSpinner;
import com.telsavia.switcher.control2.AppConfig;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.DistanceUnit;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.control2.VolumeMode;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.AddressItem;
import com.telsavia.switcher.service.GpsNetworkProvider;
import com.telsavia.switcher.service.SwitcherDao;

import java.util.ArrayList;
import java.util.List;

public class AddressSetting extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Set in onCreate to an AddressHandler built with this activity.
	 */
	Handler handler;

	/**
	 * The profile being edited; onCreate, onActivityResult and saveAddress each replace it, so
	 * keep no old reference to it.
	 */
	AddressItem addressModel;

	// 候选地址列表
	List addresses;

	/**
	 * The in-widgets and out-widgets have the same shape; each spinner's row holds the volume bar
	 * and is shown only for spinner position 1.
	 */
	private VolumeSpinner inVolumeSpinner;
	private TableRow inVolumeRow;
	private SeekBar inVolumeBar;

	private RadioGroup inWifiGroup;
	private RadioGroup inBluetoothGroup;

	private VolumeSpinner outVolumeSpinner;
	private TableRow outVolumeRow;
	private SeekBar outVolumeBar;

	private RadioGroup outWifiGroup;
	private RadioGroup outBluetoothGroup;

	EditText addressInput;

	private EditText nameInput;
	private ArrayAdapter adapter;
	AlertDialog.Builder dialogBuilder;

	/**
	 * Array index equals the stored mode value (0 for the No button, 1 for Unuse, 2 for Use);
	 * populateViews reads it this way and saveAddress writes the same numbers.
	 */
	private int[] wifiInIds = { R.id.wifiInNo, R.id.wifiInUnuse,
			R.id.wifiInUse };
	private int[] wifiOutIds = { R.id.wifiOutNo, R.id.wifiOutUnuse,
			R.id.wifiOutUse };
	private int[] bluetoothInIds = { R.id.bluetoothInNo, R.id.bluetoothInUnuse,
			R.id.bluetoothInUse };
	private int[] bluetoothOutIds = { R.id.bluetoothOutNo,
			R.id.bluetoothOutUnuse, R.id.bluetoothOutUse };

	/**
	 * True when the model came from the intent or a candidate address was applied; confirm then
	 * skips geocoding and saves directly.
	 */
	boolean isExisting = false;

	/**
	 * The bar's range follows the device's ring stream, so a stored volume is a step count on that
	 * stream.
	 */
	private void setVolumeBar(SeekBar seekBar, int volume) {
		// 获取系统最大音量
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_RING);

		// The max is set before the progress because SeekBar clamps progress to its current max; a
		// volume of 7 set under a smaller old max would be cut down.
		seekBar.setMax(maxVolume);
		seekBar.setProgress(volume);
	}

	/**
	 * Linear search for value in AppConfig.volumeModes: the spinner moves to the matching index;
	 * with no match the selection stays as it is, and with duplicates the last match wins.
	 */
	static void selectVolume(Spinner spinner, int value) {
		for (int i = 0; i < AppConfig.volumeModes.length; i++)
			if (value == AppConfig.volumeModes[i])
				spinner.setSelection(i);
	}

	private static void updateRowVisibility(TableRow row, Spinner volumeSpinner) {
		// The volume row is shown only when volume setting is on in AppSettings and the spinner
		// sits at position 1; any other position hides it.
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

	// 使用选中的地址
	static void applyAddress(AddressSetting setting, int index) {
		// The chosen candidate supplies both the displayed text and the coordinates, so setting
		// isExisting here lets confirm save without another geocode; index must be valid in
		// addresses, and each element must be an Address.
		setting.isExisting = true;
		Address address = (Address) setting.addresses.get(index);
		setting.addressInput.setText(SwitchHelper.addressLines(address));
		setting.addressModel.latitude = address.getLatitude();
		setting.addressModel.longitude = address.getLongitude();
	}

	// 显示地址选择框
	static void showAddressDialog(AddressSetting setting, List list,
			boolean saveAfterSelect) {
		// Labels come from SwitchHelper.addressLines in list order, so the chosen position matches
		// the index into the list.
		ArrayList<CharSequence> names = new ArrayList<>();
		for (Address address : (List<Address>) list) {
			names.add(SwitchHelper.addressLines(address));
		}
		CharSequence[] items = names.toArray(new CharSequence[names.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(setting);
		builder.setTitle(setting.getString(R.string.address_select));
		// -1 opens the dialog with no item preselected; the builder is kept in dialogBuilder on
		// the activity.
		setting.dialogBuilder = builder.setSingleChoiceItems(items, -1,
				new AddressChoiceListener(setting, saveAfterSelect));
		setting.dialogBuilder
				.setOnCancelListener(new AddressChoiceCancelListener(setting));
		setting.dialogBuilder.show();
	}

	// 显示数据
	private void populateViews() {
		// Model values fill the widgets; the spinners need their adapter before this runs, which
		// is why onCreate calls it last.
		nameInput.setText(addressModel.name);
		addressInput.setText(addressModel.address);

		selectVolume(inVolumeSpinner, addressModel.inVolumeMode);
		setVolumeBar(inVolumeBar, addressModel.inVolume);
		selectVolume(outVolumeSpinner, addressModel.outVolumeMode);
		setVolumeBar(outVolumeBar, addressModel.outVolume);

		// Each stored Wi-Fi or Bluetooth value indexes a three-element id array, so only 0, 1 or 2
		// is accepted; anything else throws ArrayIndexOutOfBoundsException.
		inWifiGroup.check(wifiInIds[addressModel.inWifi]);
		outWifiGroup.check(wifiOutIds[addressModel.outWifi]);
		inBluetoothGroup.check(bluetoothInIds[addressModel.inBluetooth]);
		outBluetoothGroup.check(bluetoothOutIds[addressModel.outBluetooth]);

		// Visibility is recomputed after the spinner selections change, because it depends on
		// them.
		updateRowVisibility(inVolumeRow, inVolumeSpinner);
		updateRowVisibility(outVolumeRow, outVolumeSpinner);
	}

	final void saveAddress() {
		// The address text is stored as typed, untrimmed, unlike the checks in onClick.
		addressModel.address = addressInput.getText().toString();
		if (AppSettings.addressNameEnabled) {
			addressModel.name = nameInput.getText().toString();
		} else {
			// With names disabled the address doubles as the name.
			addressModel.name = addressModel.address;
		}
		// Distance always comes from the global AppSettings value, stored as text, with meters as
		// its unit.
		addressModel.distance = String.valueOf(AppSettings.distance);
		addressModel.unit = DistanceUnit.METER.getValue();

		addressModel.inVolumeMode = AppConfig.volumeModes[inVolumeSpinner.getSelectedItemPosition()];
		addressModel.outVolumeMode = AppConfig.volumeModes[outVolumeSpinner.getSelectedItemPosition()];

		addressModel.inVolume = inVolumeBar.getProgress();
		addressModel.outVolume = outVolumeBar.getProgress();

		// Each radio button id maps back to 0, 1 or 2; if no button in a group is checked, the
		// field keeps its earlier value.
		if (inWifiGroup.getCheckedRadioButtonId() == R.id.wifiInNo) {
			addressModel.inWifi = 0;
		} else if (inWifiGroup.getCheckedRadioButtonId() == R.id.wifiInUse) {
			addressModel.inWifi = 2;
		} else if (inWifiGroup.getCheckedRadioButtonId() == R.id.wifiInUnuse) {
			addressModel.inWifi = 1;
		}

		if (outWifiGroup.getCheckedRadioButtonId() == R.id.wifiOutNo) {
			addressModel.outWifi = 0;
		} else if (outWifiGroup.getCheckedRadioButtonId() == R.id.wifiOutUse) {
			addressModel.outWifi = 2;
		} else if (outWifiGroup.getCheckedRadioButtonId() == R.id.wifiOutUnuse) {
			addressModel.outWifi = 1;
		}

		if (inBluetoothGroup.getCheckedRadioButtonId() == R.id.bluetoothInNo) {
			addressModel.inBluetooth = 0;
		} else if (inBluetoothGroup.getCheckedRadioButtonId() == R.id.bluetoothInUse) {
			addressModel.inBluetooth = 2;
		} else if (inBluetoothGroup.getCheckedRadioButtonId() == R.id.bluetoothInUnuse) {
			addressModel.inBluetooth = 1;
		}

		if (outBluetoothGroup.getCheckedRadioButtonId() == R.id.bluetoothOutNo) {
			addressModel.outBluetooth = 0;
		} else if (outBluetoothGroup.getCheckedRadioButtonId() == R.id.bluetoothOutUse) {
			addressModel.outBluetooth = 2;
		} else if (outBluetoothGroup.getCheckedRadioButtonId() == R.id.bluetoothOutUnuse) {
			addressModel.outBluetooth = 1;
		}

		// 保存
		SwitcherDao dao = new SwitcherDao(getApplicationContext());
		// The model the DAO returns replaces the edited one, so later code sees what saveLocation
		// gave back.
		addressModel = dao.saveLocation(addressModel);
		dao.close();

		// 保存成功提示框
		SwitchHelper.showMessageWithCallback(this, getString(R.string.save_over),
				new AddressSaveDoneListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result for request code 301 is handled; the new model comes under the
		// same extra key that onCreate reads.
		if (resultCode == RESULT_OK && requestCode == 301) {
			addressModel = (AddressItem) data
					.getSerializableExtra("KEY_INTENT_ADDRESS_MODEL");
			populateViews();
		}
	}

	@Override
	public void onClick(View v) {
		// Delete needs no location checks and goes straight to a yes/no confirmation dialog.
		if (v.getId() == R.id.btnDel) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.address_del_msg)
					.setTitle(R.string.address_del_title)
					.setOnCancelListener(
							new AddressDeleteCancelListener(this))
					.setPositiveButton(R.string.YES,
							new AddressDeleteConfirmListener(this))
					.setNegativeButton(R.string.NO,
							new AddressDeleteDeclineListener(this)).show();
		} else {

			// 检测gps
			LocationManager locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			// An exception from isProviderEnabled leaves this false, so the GPS error dialog
			// appears as if the provider were off.
			boolean networkEnabled = false;
			try {
				networkEnabled = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The provider check comes first; the connectivity message shows only when the
			// provider is on but there is no connection.
			if (!networkEnabled) {
				showGpsError();
			} else if (!SwitchHelper.isNetworkConnected(this)) {
				// 通讯
				// 网络异常
				SwitchHelper.showMessage(this, getString(R.string.communicating_error));
			} else {
				if (v.getId() == R.id.btnCurrAddress) {

					// The progress dialog opens before the request, and the callback holds this
					// activity.
					showProgress();
					GpsNetworkProvider locationProvider = GpsNetworkProvider
							.getInstance();

					AddressLocationCallback callback = new AddressLocationCallback(
							this);
					// 请求获取地址
					locationProvider.requestLocation(
							getApplicationContext(), callback);
				} else if (v.getId() == R.id.btnConfirm) {

					// Errors build up in msg, each with a leading newline, so one message lists
					// every problem at once.
					String msg = "";
					if (AppSettings.addressNameEnabled) {
						nameInput = (EditText) this
								.findViewById(R.id.editTextName);
						if ("".equals(nameInput.getText().toString().trim())) {
							msg += "\n" + getString(R.string.address_name_input_error);
						}
					}

					// The address is trimmed before its length is checked: empty gives one error,
					// and 1 to 5 characters, say "Main" (4), gives the error formatted with 6.
					if (addressInput.getText().toString().trim().length() == 0) {
						msg += "\n" +  getString(R.string.address_input_error);
					} else if (addressInput.getText().toString().trim()
							.length() < 6) {
						msg += "\n" +  getString(R.string.address_input_error1, 6);
					}

					// Rejected only when all six choices are at their no-change setting (volume
					// position 0 and each No button), since such a profile would change nothing.
					if (inVolumeSpinner.getSelectedItemPosition() == 0
							&& inWifiGroup.getCheckedRadioButtonId() == R.id.wifiInNo
							&& inBluetoothGroup.getCheckedRadioButtonId() == R.id.bluetoothInNo
							&& outVolumeSpinner.getSelectedItemPosition() == 0
							&& outWifiGroup.getCheckedRadioButtonId() == R.id.wifiOutNo
							&& outBluetoothGroup.getCheckedRadioButtonId() == R.id.bluetoothOutNo) {
						msg += "\n" + getString(R.string.event_type_error);
					}

					if (!"".equals(msg)) {
						SwitchHelper.showMessage(this,
								msg);
					} else {
						// A new address with no picked candidate has no coordinates yet, so
						// geocoding runs on a background thread behind the progress dialog instead
						// of saving here.
						if (!isExisting) {
							showProgress();

							// 转坐标
							new Thread(new AddressGeocodeTask(this)).start();
						} else {
							saveAddress();
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_setting);

		// nameInput is bound even when names are disabled, because saveAddress and onClick may
		// read it.
		nameInput = (EditText) this.findViewById(R.id.editTextName);
		if (AppSettings.addressNameEnabled) {
			((TextView) this.findViewById(R.id.textViewNameNote))
					.setVisibility(View.VISIBLE);
			nameInput.setVisibility(View.VISIBLE);
		}

		// 删除按钮
		Button deleteButton = (Button) this.findViewById(R.id.btnDel);

		// Get address model and set view
		addressModel = (AddressItem) getIntent().getSerializableExtra(
				"KEY_INTENT_ADDRESS_MODEL");

		// A new model is sized from VolumeMode.getMaxVolumeSteps, and delete is hidden since there
		// is no stored record to remove.
		if (addressModel == null) {
			addressModel = new AddressItem(VolumeMode.getMaxVolumeSteps(getApplicationContext()));
			deleteButton.setVisibility(View.GONE);
		} else {

			// An existing record already has an address, so confirm may save without geocoding.
			isExisting = true;
			// 删除按钮侦听
			deleteButton.setOnClickListener(this);
		}

		// 当前位置按钮
		Button currAddressButton = (Button) this
				.findViewById(R.id.btnCurrAddress);

		addressInput = (EditText) this.findViewById(R.id.editTextAddress);
		inVolumeSpinner = (VolumeSpinner) this.findViewById(R.id.spinnerIn);
		inVolumeRow = (TableRow) this.findViewById(R.id.rowInVolume);
		inVolumeBar = (SeekBar) this.findViewById(R.id.seekBarInVolume);

		inWifiGroup = (RadioGroup) this.findViewById(R.id.radioWifiIn);
		inBluetoothGroup = (RadioGroup) this
				.findViewById(R.id.radioBluetoothIn);

		outVolumeSpinner = (VolumeSpinner) this.findViewById(R.id.spinnerOut);
		outVolumeRow = (TableRow) this.findViewById(R.id.rowOutVolume);
		outVolumeBar = (SeekBar) this.findViewById(R.id.seekBarOutVolume);

		outWifiGroup = (RadioGroup) this.findViewById(R.id.radioWifiOut);
		outBluetoothGroup = (RadioGroup) this
				.findViewById(R.id.radioBluetoothOut);

		Button confirmButton = (Button) this.findViewById(R.id.btnConfirm);

		currAddressButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// 领置声音模式选择框
		inVolumeSpinner.setModes(AppConfig.volumeModes);
		outVolumeSpinner.setModes(AppConfig.volumeModes);

		adapter = ArrayAdapter.createFromResource(this.getApplicationContext(),
				R.array.volumn_mode, android.R.layout.simple_spinner_item);
		// 领置下拉布局样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		inVolumeSpinner.setAdapter(adapter);
		outVolumeSpinner.setAdapter(adapter);

		addressInput.setOnKeyListener(new AddressKeyListener(this));

		inVolumeSpinner.setOnItemSelectedListener(this);
		outVolumeSpinner.setOnItemSelectedListener(this);

		handler = new AddressHandler(this);

		// Called only after every widget is bound and the adapters are set, because it selects
		// spinner positions and checks radio ids.
		populateViews();

		// Keeps the soft keyboard from opening by itself when the screen appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onDestroy() {
		adapter = null;
		inVolumeSpinner = null;
		outVolumeSpinner = null;

		// Releases the provider instance that the current-address button obtained.
		GpsNetworkProvider.releaseInstance();
		// The key listener was built with this activity, so it is removed here.
		addressInput.setOnKeyListener(null);
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position,
			long id) {

		// 显示声音设置行
		if (parent.equals(inVolumeSpinner)) {
			updateRowVisibility(inVolumeRow, inVolumeSpinner);
		} else if (parent.equals(outVolumeSpinner)) {
			updateRowVisibility(outVolumeRow, outVolumeSpinner);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
