/*
 * A settings screen built from an XML preference resource and backed by the static fields of
 * AppSettings. onCreate loads the resource, writes the current AppSettings values into titles and
 * summaries, and registers this activity as change listener on the editable items and as click
 * listener on the link items. onPreferenceChange dispatches on the preference key, stores the new
 * value in AppSettings, rebuilds that item's text, and for some keys restarts services, refreshes
 * the running notification or writes to the database. onPreferenceClick opens system screens,
 * other activities or outside links.
 */
package com.telsavia.switcher.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.text.Html;

import com.telsavia.switcher.control.IgnorTimePreference;
import com.telsavia.switcher.control2.AppConfig;
import com.telsavia.switcher.control2.AppMode;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.DistanceCalculator;
import com.telsavia.switcher.control2.OptionMapper;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.ManualItem;
import com.telsavia.switcher.service.ListenerService;
import com.telsavia.switcher.service.SwitcherDao;
import com.telsavia.switcher.service.SwitcherNotifier;
import com.telsavia.switcher.widget.WidgetService;

import java.util.HashMap;

/**
 * 只使用preferences.xml实现设置界面
 */
public class PreferencesFromXml extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Shows the running alert only when isNoficationWhenRun is on and shouldHideRunNotification
     * returns false, otherwise cancels it; callers must store the new AppSettings values before
     * calling, because both conditions are read at call time.
     */
    private void updateRunNotification(){
        SwitcherNotifier notifier = SwitcherNotifier.getInstance(this.getApplicationContext());
        if(AppSettings.isNoficationWhenRun && !AppSettings.shouldHideRunNotification()){
            notifier.showAlert(this.getApplicationContext().getString(R.string.app_on_nofication));
        }else notifier.cancelAlert();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        this.getWindow().setBackgroundDrawableResource(R.drawable.shape_black);

		// Must run before any findPreference call below, since findPreference only finds items
		// already added from this resource.
		addPreferencesFromResource(R.xml.preferences);

		// 初始App Mode列表
        ListPreference lpActiveMode = (ListPreference) findPreference("app_mode");
        // A NONE mode has no entry to select in the list, so it is replaced with AUTO before
        // the title and setValueIndex use the mode.
        if(AppSettings.getMode().equals(AppMode.NONE)){
            AppSettings.setMode(AppMode.AUTO, this);
        }
        // The title is HTML built from the note of the current mode value, so it reflects the AUTO
        // replacement made just above.
        lpActiveMode.setTitle(Html.fromHtml(getString(R.string.app_mode,
                SwitchHelper.getModeNote(this, AppSettings.getMode().getValue()))));
        lpActiveMode.setOnPreferenceChangeListener(this);

        // The mode's numeric value is used directly as the list index, so each mode value must
        // equal its entry position in the list resource.
        lpActiveMode.setValueIndex(AppSettings.getMode().getValue());
        lpActiveMode.setSummary(getString(R.string.app_mode_xml_note));

        CheckBoxPreference cbpIsNoficationWhenRun = (CheckBoxPreference) this
				.findPreference("is_nofication_when_run");
		cbpIsNoficationWhenRun.setOnPreferenceChangeListener(this);

        CheckBoxPreference cbpIsNoficationWhenModeChange = (CheckBoxPreference) this
                .findPreference("is_nofication_when_mode_change");
        cbpIsNoficationWhenModeChange.setOnPreferenceChangeListener(this);

        CheckBoxPreference cbpIsGpsPriority = (CheckBoxPreference) this
                .findPreference("is_gps_priority");
        cbpIsGpsPriority.setOnPreferenceChangeListener(this);

        CheckBoxPreference cbpIsUseVolumeSetting = (CheckBoxPreference) this
                .findPreference("is_use_volume_setting");
        cbpIsUseVolumeSetting.setOnPreferenceChangeListener(this);


        // 初始化GPS查询间隔
		ListPreference lpMinutes = (ListPreference) this.findPreference("interval_minutes");
		// The title shows the interval, and the summary shows the same interval plus the distance
		// DistanceCalculator derives from it.
		lpMinutes.setTitle(Html.fromHtml(getString(
                R.string.gps_spacing_time, AppSettings.gpsSpacingTime)));
        lpMinutes.setOnPreferenceChangeListener(this);
        lpMinutes.setSummary(getString(
                R.string.gps_spacing_time_note, AppSettings.gpsSpacingTime, 
				DistanceCalculator.calculate(AppSettings.gpsSpacingTime)));

        // 初始化忽略地址变化时间1
        IgnorTimePreference ignorTimeSetting1 = (IgnorTimePreference) this.findPreference("ignor_time_setting_1");
        // The title resource is set and the summary is built from the stored ignore window before
        // the listener is attached.
        ignorTimeSetting1.setTitleResId(R.string.gps_ignor_setting_1);
        ignorTimeSetting1.updateSummary();
        ignorTimeSetting1.setOnPreferenceChangeListener(this);

        // 初始化忽略地址变化时间2
        IgnorTimePreference ignorTimeSetting2 = (IgnorTimePreference) this.findPreference("ignor_time_setting_2");
        ignorTimeSetting2.setTitleResId(R.string.gps_ignor_setting_2);
        ignorTimeSetting2.updateSummary();
        ignorTimeSetting2.setOnPreferenceChangeListener(this);

        // 初始化历史纪录记录条数
        ListPreference lpHistory = (ListPreference) this.findPreference("history");
        String[] historyValues = getResources().getStringArray(R.array.history_value);
        String[] historyNotes = getResources().getStringArray(R.array.history_note);
        // OptionMapper pairs each value string with its display note, and the title shows the note
        // whose value equals String.valueOf(AppSettings.history); for history 20 the key is "20",
        // and a value with no entry gives null from the map.
        HashMap<String, String> historyNames = OptionMapper.toMap(historyValues, historyNotes);
        lpHistory.setTitle(Html.fromHtml(getString(R.string.history, historyNames
                .get(String.valueOf(AppSettings.history)))));
        lpHistory.setOnPreferenceChangeListener(this);
        lpHistory.setSummary(getString(R.string.history_note));

        // 判断距离
        ListPreference lpDistance = (ListPreference) this.findPreference("distance");
        lpDistance.setTitle(Html.fromHtml(getString(R.string.distance,
                AppSettings.distance)));
        lpDistance.setOnPreferenceChangeListener(this);
        lpDistance.setSummary(getString(R.string.distance_note, AppSettings.distance));

        // 是否自定义地址名字
        CheckBoxPreference cbpIsUserDefineAddressName = (CheckBoxPreference) this
                .findPreference("is_user_define_address_name");
        cbpIsUserDefineAddressName.setOnPreferenceChangeListener(this);

		findPreference("sound_settings").setOnPreferenceClickListener(this);
		findPreference("how_to_use").setOnPreferenceClickListener(this);
		findPreference("mail_to_me").setOnPreferenceClickListener(this);
		findPreference("review_me").setOnPreferenceClickListener(this);
		Preference buyIt = findPreference("buy_it");
		// When buying is disabled the item is greyed out and gets no click listener, so the buy_it
		// branch in onPreferenceClick is reached only when AppConfig.isBuyEnabled is true.
		if(AppConfig.isBuyEnabled){
			buyIt.setOnPreferenceClickListener(this);
		}else{
			buyIt.setEnabled(false);
		}
		findPreference("version_info").setOnPreferenceClickListener(this);
	}

    /**
     * Preferece值修改回调监听
     */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Each branch writes AppSettings before rebuilding any text from it; returning true lets
        // the preference keep and save the new value.
        if(preference.getKey().equals("app_mode")){
            // newValue is the selected list entry value as a string, parsed to an int and mapped
            // back to a mode.
            AppSettings.setMode(SwitchHelper.modeFromValue(Integer.parseInt(newValue.toString())), null);
            preference.setTitle(Html.fromHtml(getString(R.string.app_mode,
                    SwitchHelper.getModeNote(this, AppSettings.getMode().getValue()))));
            // 刷新widget
            startService(new Intent(this, WidgetService.class));
            // Refreshed after the new mode is stored, so the alert is shown or cancelled for the
            // new state.
            updateRunNotification();
            // Manual mode applies the stored manual item at once and returns early when none is
            // stored; auto mode restarts the listener service; any other mode does neither.
            if(AppSettings.isManualMode()){
                ManualItem manual = AppSettings.getManual();
                if(null == manual) return true;
                manual.apply(this);
            }else if(AppSettings.isAutoMode()){
                // 重启监听服务
                SwitchHelper.restartListenerService(this);
            }

        }else if(preference.getKey().equals("is_gps_priority")){
            // Turning GPS priority on with the GPS provider disabled opens the settings prompt and
            // returns false, so the checkbox stays unchecked and gpsPriority is not changed.
            // Turning it off skips this check.
            if((boolean)newValue){
                // If isProviderEnabled throws, gpsEnable stays false and the case is handled like
                // a disabled GPS provider.
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean gpsEnable = false;
                try {
                    gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if(!gpsEnable){  // 用户没打开GPS，弹窗提示用户并打开它
                    // The confirm action is a PreferencesLocationAction bound to this activity,
                    // and the other button uses the please_buy_it_no text.
                    SwitchHelper.showConfirmDialog(this, AppConfig.dialogTitle,
                            getString(R.string.satellite_gps_error),
                            getString(R.string.gps_setting_page), getString(R.string.please_buy_it_no),
                            new PreferencesLocationAction(this));
                    return false;
                }
                // The cached location and address are cleared only on the turn-on path; turning
                // priority off keeps them.
                AppSettings.lastLocation = null;
                AppSettings.lastAddress = null;
                SwitchHelper.showMessage(this, getString(R.string.gps_priority_alert));
            }
            // The checkbox passes a Boolean, so the cast unboxes to the checked state.
            AppSettings.gpsPriority = (boolean)newValue;

            // Only a running auto mode needs a restart for the changed priority to reach the
            // listener service.
            if(AppSettings.isAutoMode()){
                SwitchHelper.restartListenerService(this);
            }

        }else if(preference.getKey().equals("interval_minutes")){
			// 保存新的设置
            AppSettings.gpsSpacingTime = Integer.parseInt(newValue.toString());
			// 修改Title和Summary的字符提示
            preference.setTitle(Html.fromHtml(getString(
                    R.string.gps_spacing_time, AppSettings.gpsSpacingTime)));
            // The distance is computed again from the new interval, so the summary follows the new
            // value.
            preference.setSummary(getString(
                    R.string.gps_spacing_time_note, AppSettings.gpsSpacingTime,
                    DistanceCalculator.calculate(AppSettings.gpsSpacingTime)));
            // 更新GPS Listener的监听间隔,激活监听服务
            Intent i = new Intent(this.getApplicationContext(), ListenerService.class);
            // The service is started with resetAddress true in every mode, unlike the GPS priority
            // branch, which restarts only in auto mode.
            i.putExtra("resetAddress", true);
            startService(i);

		}else if(preference.getKey().equals("history")){
            // 保存新的设置
            AppSettings.history = Integer.parseInt(newValue.toString());
            // 修改Title和Summary的字符提示
            String[] historyValues = getResources().getStringArray(R.array.history_value);
            // The value and note arrays are read again on each change so the new history count can
            // be looked up by its string form.
            String[] historyNotes = getResources().getStringArray(R.array.history_note);
            HashMap<String, String> historyNames = OptionMapper.toMap(historyValues, historyNotes);
            preference.setTitle(Html.fromHtml(getString(R.string.history,
                    historyNames.get(String.valueOf(AppSettings.history)))));
            preference.setSummary(getString(R.string.history_note,
                    historyNames.get(String.valueOf(AppSettings.history))));
        }else if(preference.getKey().equals("distance")){
            // Besides the global setting, every stored entry is handed the new distance through
            // the DAO, which is closed right after the write.
            AppSettings.distance = Integer.parseInt(newValue.toString());
            preference.setTitle(Html.fromHtml(getString(R.string.distance,
                    AppSettings.distance)));
            preference.setSummary(getString(R.string.distance_note, AppSettings.distance));
            SwitcherDao dao = new SwitcherDao(getApplicationContext());
            dao.setAllDistance(AppSettings.distance);
            dao.close();
            // The notice appears for 200 and below, so 200 shows it and 201 does not.
            if(AppSettings.distance <= 200){
                SwitchHelper.showMessage(this, getString(R.string.distance_change_note));
            }
        }else if(preference.getKey().equals("is_user_define_address_name")){
            AppSettings.addressNameEnabled = (boolean)newValue;
        }else if(preference.getKey().equals("ignor_time_setting_1")){
            // The value is expected as startHour:startMinute:endHour:endMinute, e.g. "22:30:7:0"
            // gives 22:30 to 7:00; fewer than four parts throws ArrayIndexOutOfBoundsException and
            // a non-numeric part throws NumberFormatException.
            String[] times = newValue.toString().split(":");
            AppSettings.ignoreStartHour1 = Integer.parseInt(times[0]);
            AppSettings.ignoreStartMinute1 = Integer.parseInt(times[1]);
            AppSettings.ignoreEndHour1 = Integer.parseInt(times[2]);
            AppSettings.ignoreEndMinute1 = Integer.parseInt(times[3]);
            ((IgnorTimePreference)preference).updateSummary();
        }else if(preference.getKey().equals("ignor_time_setting_2")){
            // Same four-part format as the first window, written to the second set of ignore
            // fields.
            String[] times = newValue.toString().split(":");
            AppSettings.ignoreStartHour2 = Integer.parseInt(times[0]);
            AppSettings.ignoreStartMinute2 = Integer.parseInt(times[1]);
            AppSettings.ignoreEndHour2 = Integer.parseInt(times[2]);
            AppSettings.ignoreEndMinute2 = Integer.parseInt(times[3]);
            ((IgnorTimePreference)preference).updateSummary();
        }else if(preference.getKey().equals("is_nofication_when_run")){
            // The field is stored before updateRunNotification reads it.
            AppSettings.isNoficationWhenRun = (boolean)newValue;
            updateRunNotification();
        }else if(preference.getKey().equals("is_nofication_when_mode_change")){
            AppSettings.notifyOnModeChange = (boolean)newValue;
        }else if(preference.getKey().equals("is_use_volume_setting")){
            AppSettings.useVolumeSetting = (boolean)newValue;
        }

		// Every key ends here with true; only the GPS-disabled case above returns false.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The keys are checked with separate if statements, and each matching key starts its own
		// activity.
		if("sound_settings".equals(preference.getKey())){
			Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
			startActivity(intent);
		}
		if("how_to_use".equals(preference.getKey())) {
			Intent intent = new Intent(this, Info.class);
			startActivity(intent);
		}
		if("mail_to_me".equals(preference.getKey())){
			Intent email = new Intent(Intent.ACTION_SEND);
			// The rfc822 type narrows the chooser to mail apps, and the chooser title comes from
			// the mail_to_me string.
			email.setType("message/rfc822");
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
			startActivity(Intent.createChooser(email, getString(R.string.mail_to_me)));
		}
		if("review_me".equals(preference.getKey())){
			// Opens this app's own store page, built from the running package name.
			Uri uri = Uri.parse("market://details?id="+getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		if("buy_it".equals(preference.getKey())){
			// The buy link is read from a string resource, not built in code.
			Uri uri = Uri.parse(getApplication().getText(R.string.buy_address).toString());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		if("version_info".equals(preference.getKey())){
			Intent intent = new Intent(this, VersionInfo.class);
			startActivity(intent);
		}
		// Returning false reports the click as not handled, so the default preference handling
		// also runs.
		return false;
	}
}
