/*
 * After the volume mode dialog is dismissed, returns to the top screen. CLEAR_TOP removes
 * activities above an existing Top instead of opening another.
 */
package com.telsavia.switcher.activity;

import android.content.Intent;

import com.telsavia.switcher.control2.DialogCallback;

final class VolumeModeSaveAction implements DialogCallback {
    final VolumeModeSetting setting;

    VolumeModeSaveAction(VolumeModeSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onDismissed() {
        Intent intent = new Intent(setting, Top.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setting.startActivity(intent);
    }
}
