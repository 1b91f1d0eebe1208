/*
 * Builds its view in code: one TextView with the app name and the package's version name.
 */
package com.telsavia.switcher.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.telsavia.switcher.control2.AppConfig;

/**
 * Shows the app name and its version name.
 */
public class VersionInfo extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package manager cannot find this package, the name is shown without a
			// version.
			version = "";
		}
		textView.setText(AppConfig.appName + " " + version);
		setContentView(textView);
	}
}
