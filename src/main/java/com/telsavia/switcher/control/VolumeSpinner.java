/*
 * A spinner whose click opens an AlertDialog with a single-choice list instead of the built-in
 * dropdown. The list wraps the spinner's own adapter, and the current selection is pre-checked.
 * The spinner itself handles the choice. The open dialog is kept in a field so it can be closed if
 * the spinner leaves the window.
 */
package com.telsavia.switcher.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.telsavia.switcher.lite.R;

public class VolumeSpinner extends Spinner implements DialogInterface.OnClickListener {
    private AlertDialog dialog;
    int[] modes;

    public VolumeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle);
    }

    public final void setModes(int[] modes){
    	this.modes = modes;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The tapped row becomes the spinner's selection; the field is cleared so a later detach
        // has nothing left to close.
        setSelection(which);
        dialog.dismiss();
        this.dialog = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A dialog still showing when the view is detached is closed here, so it does not outlive
        // the window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
    
    @Override
    public boolean performClick() {
        Context context = getContext();
        SpinnerAdapter parentAdapter = getAdapter();
        final ListAdapter adapter = new SpinnerItemAdapter(this, parentAdapter);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.mode_select_note));
        this.dialog = builder.setSingleChoiceItems(adapter, getSelectedItemPosition(), this).show();
        // Returns true without calling super, so the built-in dropdown never opens.
        return true;
    }
}
