/*
 * Builds one list row per switch item, whether it is an address, timer or manual entry. Each call
 * inflates the current layout and shows either the toggle or the delete icon, depending on the
 * delete mode. It then fills the title and the icons and labels of the branch for the item's type.
 * The row and its widgets carry the item's type and id as tags, and new ToggleListener and
 * DeleteListener objects receive this adapter and the item, so clicks reach the right entry. The
 * layout must contain every view id the matching branch looks up.
 */
package com.telsavia.switcher.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telsavia.switcher.control2.BluetoothIcons;
import com.telsavia.switcher.control2.ItemType;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.control2.ViewHelper;
import com.telsavia.switcher.control2.VolumeMode;
import com.telsavia.switcher.control2.WifiMode;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.AddressItem;
import com.telsavia.switcher.model.ManualItem;
import com.telsavia.switcher.model.SwitchItem;
import com.telsavia.switcher.model.TimerEntry;

import java.util.List;

public final class ItemListAdapter extends ArrayAdapter {
    /**
     * Package-visible, so other classes in this package can reach the callback to notify when
     * items change.
     */
    ItemChangeListener itemListener;
    /**
     * When true, rows show a delete icon in place of the on/off toggle.
     */
    private boolean deleteMode;
    /**
     * Layout inflated for each row. It starts as the constructor's resource and can be swapped,
     * which affects only rows built afterwards.
     */
    private int layoutResId;

    public ItemListAdapter(Context context, int resource, List objects, ItemChangeListener itemListener, boolean deleteMode) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.itemListener = itemListener;
        this.deleteMode = deleteMode;
    }

    public final void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * getView reads this on each call, so only rows built after the change show the new mode.
     */
    public final void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The adapter is untyped, so the element is cast here; any element that is not a
        // SwitchItem throws ClassCastException.
        SwitchItem item = (SwitchItem) getItem(position);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated with attachToRoot false, so the list view attaches it itself.
        View view = inflater.inflate(layoutResId, parent, false);

        // A null item yields the bare inflated row with no text, tags or listeners.
        if (item != null) {
            ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.toggleButton);
            TextView textTitle = (TextView) view.findViewById(R.id.textView);
            ImageView imageDelete = (ImageView) view.findViewById(R.id.btnDel);

            if (deleteMode) {
                toggleButton.setVisibility(View.GONE);
                imageDelete.setVisibility(View.VISIBLE);
            } else {
                toggleButton.setVisibility(View.VISIBLE);
                imageDelete.setVisibility(View.GONE);
            }

            textTitle.setText(item.getLabel(getContext()));

            // The row gets two keyed tags: the item type under the toggle id and the item id under
            // the text id. The toggle button also holds the id as its plain tag.
            view.setTag(R.id.toggleButton, item.getType());
            view.setTag(R.id.textView, item.id);
            toggleButton.setChecked(item.enabled);
            toggleButton.setTag(item.id);

            // The type decides the cast, so an item whose getType disagrees with its class would
            // throw here.
            if (item.getType() == ItemType.ADDRESS) {
                AddressItem addressItem = (AddressItem) item;

                TextView textIn = (TextView) view.findViewById(R.id.textViewIn);
                TextView textOut = (TextView) view.findViewById(R.id.textViewOut);
                ImageView volumeInIcon = (ImageView) view.findViewById(R.id.imageViewIn);
                ImageView volumeOutIcon = (ImageView) view.findViewById(R.id.imageViewOut);
                ImageView wifiInIcon = (ImageView) view.findViewById(R.id.imageViewInWifi);
                ImageView wifiOutIcon = (ImageView) view.findViewById(R.id.imageViewOutWifi);
                ImageView bluetoothInIcon = (ImageView) view.findViewById(R.id.imageViewInBluetooth);
                ImageView bluetoothOutIcon = (ImageView) view.findViewById(R.id.imageViewOutBluetooth);

                // Icons are set first and hidden afterwards; each in and out pair is checked on
                // its own, so a row may show only the enter side.
                volumeInIcon.setImageResource(VolumeMode.getVolumeModeIcon(addressItem.inVolumeMode));
                volumeOutIcon.setImageResource(VolumeMode.getVolumeModeIcon(addressItem.outVolumeMode));
                wifiInIcon.setImageResource(WifiMode.getWifiIcon(addressItem.inWifi));
                wifiOutIcon.setImageResource(WifiMode.getWifiIcon(addressItem.outWifi));
                bluetoothInIcon.setImageResource(BluetoothIcons.getBluetoothIcon(addressItem.inBluetooth));
                bluetoothOutIcon.setImageResource(BluetoothIcons.getBluetoothIcon(addressItem.outBluetooth));

                // The In and Out labels hide when the item has no enter or exit mode; a volume
                // mode of -1, or a Wi-Fi or Bluetooth value of 0, hides that icon.
                if (!addressItem.isEnterMode()) textIn.setVisibility(View.GONE);
                if (!addressItem.isExitMode()) textOut.setVisibility(View.GONE);
                if (addressItem.inVolumeMode == -1) volumeInIcon.setVisibility(View.GONE);
                if (addressItem.outVolumeMode == -1) volumeOutIcon.setVisibility(View.GONE);
                if (addressItem.inWifi == 0) wifiInIcon.setVisibility(View.GONE);
                if (addressItem.outWifi == 0) wifiOutIcon.setVisibility(View.GONE);
                if (addressItem.inBluetooth == 0) bluetoothInIcon.setVisibility(View.GONE);
                if (addressItem.outBluetooth == 0) bluetoothOutIcon.setVisibility(View.GONE);
            } else if (item.getType() == ItemType.TIMER) {
                TimerEntry timerItem = (TimerEntry) item;
                // days is read at indexes 0 to 6 and mapped in order to textView1 through
                // textView7, so it needs at least seven entries; each cell gets the on or off
                // background.
                boolean[] days = timerItem.getWeekDays();
                TextView textView;
                
                textView = (TextView) view.findViewById(R.id.textView1);
                textView.setBackgroundResource(days[0] ? R.drawable.shape_week_day_on : R.drawable.shape_week_day_off);
                textView = (TextView) view.findViewById(R.id.textView2);
                textView.setBackgroundResource(days[1] ? R.drawable.shape_week_day_on : R.drawable.shape_week_day_off);
                textView = (TextView) view.findViewById(R.id.textView3);
                textView.setBackgroundResource(days[2] ? R.drawable.shape_week_day_on : R.drawable.shape_week_day_off);
                textView = (TextView) view.findViewById(R.id.textView4);
                textView.setBackgroundResource(days[3] ? R.drawable.shape_week_day_on : R.drawable.shape_week_day_off);
                textView = (TextView) view.findViewById(R.id.textView5);
                textView.setBackgroundResource(days[4] ? R.drawable.shape_week_day_on : R.drawable.shape_week_day_off);
                textView = (TextView) view.findViewById(R.id.textView6);
                textView.setBackgroundResource(days[5] ? R.drawable.shape_week_day_on : R.drawable.shape_week_day_off);
                textView = (TextView) view.findViewById(R.id.textView7);
                textView.setBackgroundResource(days[6] ? R.drawable.shape_week_day_on : R.drawable.shape_week_day_off);

                // The two holiday cells, for including and for skipping holidays, are coloured
                // only when SwitchHelper.isJapanese() is true; otherwise they keep the layout's
                // own background.
                if (SwitchHelper.isJapanese()) {
                    textView = (TextView) view.findViewById(R.id.textView8);
                    textView.setBackgroundResource(timerItem.holidayInclude ? R.drawable.shape_week_day_on : R.drawable.shape_week_day_off);
                    textView = (TextView) view.findViewById(R.id.textView9);
                    textView.setBackgroundResource(timerItem.holidayEscape ? R.drawable.shape_week_day_on : R.drawable.shape_week_day_off);
                }

                ImageView volumeIcon = (ImageView) view.findViewById(R.id.imageView);
                ImageView wifiIcon = (ImageView) view.findViewById(R.id.imageViewWifi);
                ImageView bluetoothIcon = (ImageView) view.findViewById(R.id.imageViewBluetooth);

                volumeIcon.setImageResource(VolumeMode.getVolumeModeIcon(timerItem.volumeMode));
                wifiIcon.setImageResource(WifiMode.getWifiIcon(timerItem.wifiMode));
                bluetoothIcon.setImageResource(BluetoothIcons.getBluetoothIcon(timerItem.bluetoothMode));

                // Same hiding rule as address rows, applied to a single set of icons.
                if (timerItem.volumeMode == -1) volumeIcon.setVisibility(View.GONE);
                if (timerItem.wifiMode == 0) wifiIcon.setVisibility(View.GONE);
                if (timerItem.bluetoothMode == 0) bluetoothIcon.setVisibility(View.GONE);
            } else {
                // Any type other than address or timer is treated as a manual item.
                ManualItem manualItem = (ManualItem) item;

                ImageView volumeIcon = (ImageView) view.findViewById(R.id.imageView);
                ImageView wifiIcon = (ImageView) view.findViewById(R.id.imageViewWifi);
                ImageView bluetoothIcon = (ImageView) view.findViewById(R.id.imageViewBluetooth);

                volumeIcon.setImageResource(VolumeMode.getVolumeModeIcon(manualItem.volumeMode));
                wifiIcon.setImageResource(WifiMode.getWifiIcon(manualItem.wifiMode));
                bluetoothIcon.setImageResource(BluetoothIcons.getBluetoothIcon(manualItem.bluetoothMode));

                if (manualItem.volumeMode == -1) volumeIcon.setVisibility(View.GONE);
                if (manualItem.wifiMode == 0) wifiIcon.setVisibility(View.GONE);
                if (manualItem.bluetoothMode == 0) bluetoothIcon.setVisibility(View.GONE);
            }

            // New listeners are attached on every call, each holding this adapter and the row's
            // item.
            toggleButton.setOnClickListener(new ToggleListener(this, item));
            imageDelete.setTag(item.id);
            // The delete icon gets its tag, style and listener even while hidden, so a row already
            // has them when delete mode shows the icon.
            ViewHelper.styleView(imageDelete);
            imageDelete.setOnClickListener(new DeleteListener(this, item));
        }
        return view;
    }
}
