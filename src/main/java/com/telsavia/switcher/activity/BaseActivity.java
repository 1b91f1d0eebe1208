/*
 * Shared base for the app's screens: one lazily created spinner progress dialog, and a confirm
 * dialog for the GPS error. showProgress reuses a dialog that is still live, while hideProgress
 * dismisses it and drops it, so the next show builds a fresh one.
 */
package com.telsavia.switcher.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.telsavia.switcher.control2.AppConfig;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;

public class BaseActivity extends Activity {
	private ProgressDialog progressDialog;
	
	
	protected final void showProgress() {
		String msg = this.getString(R.string.communicating);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(true);
		}

		// Repeated calls while the dialog is up don't stack extra dialogs.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected final void hideProgress() {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// A dismissed dialog is dropped so it is never reused.
			progressDialog = null;
		}
	}	
	
	protected final void showGpsError() {
		// The positive button goes to the location settings through LocationSettingsOpener.
		SwitchHelper.showConfirmDialog(this, AppConfig.dialogTitle, this.getString(R.string.gps_error),
				this.getString(R.string.gps_setting_page), this
						.getString(R.string.please_buy_it_no),
				new LocationSettingsOpener(this));
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
