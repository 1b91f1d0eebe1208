/*
 * Wraps the spinner's adapter. Count, items and ids pass straight through. getView returns the
 * wrapped adapter's drop-down view with the icon for spinner.modes[position] on its left.
 */
package com.telsavia.switcher.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.telsavia.switcher.control2.VolumeMode;

/**
 * The spinner's own rows for its choice dialog, each with the icon of its mode.
 */
final class SpinnerItemAdapter extends BaseAdapter {
    final VolumeSpinner spinner;
    final SpinnerAdapter parentAdapter;

    SpinnerItemAdapter(VolumeSpinner spinner, SpinnerAdapter parentAdapter) {
        this.spinner = spinner;
        this.parentAdapter = parentAdapter;
    }

    @Override
    public final int getCount() {
        return parentAdapter.getCount();
    }

    @Override
    public final Object getItem(int position) {
        return parentAdapter.getItem(position);
    }

    @Override
    public final long getItemId(int position) {
        return parentAdapter.getItemId(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses the drop-down form, since this adapter serves the choice list.
        View view = parentAdapter.getDropDownView(position, convertView, parent);
        // Without modes, or for a row that is not a TextView, the view is returned plain. modes
        // needs at least getCount entries, or the lookup throws.
        if (view instanceof TextView && spinner.modes != null) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(VolumeMode.getVolumeModeIcon(spinner.modes[position]), 0, 0, 0);
        }
        return view;
    }
}
