/*
 * Lists the stored items of one ItemType, which is given in the intent extra settingType, and
 * opens the matching detail screen for a tapped row. reloadList fills the adapter again from
 * AppSettings.getSettings; it runs on every onResume and whenever edit mode is left through the
 * back key or the done button. isEditMode drives both the adapter's delete mode and whether the
 * done button and divider are shown. The header serves as the empty-state text, and the footer is
 * shown only when there are items. For addresses, a warning is shown when the network location
 * provider is off.
 */
package com.telsavia.switcher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavia.switcher.control.ItemListAdapter;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.ItemType;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.SwitchItem;

import java.util.List;

public class SettingList extends BaseActivity implements View.OnClickListener,
		OnItemClickListener, OnItemLongClickListener {
	private TextView headerView;
	private ImageView divider;
	private Button btnDelOver;
	private ListView listView;
	private ItemListAdapter adapter;
	private View footerView;
	private ItemType settingType = ItemType.ADDRESS;
	private boolean isEditMode = false;
	
	/**
	 * False reloads the list; true only updates the visibility of the done button and divider.
	 */
	private void setEditMode(boolean skipReload) {
		// Visibility reads isEditMode, so callers must set the flag before calling.
		btnDelOver.setVisibility(isEditMode?View.VISIBLE:View.GONE);
		divider.setVisibility(isEditMode?View.VISIBLE:View.GONE);
		if(!skipReload)reloadList();
	}

	/**
	 * The header is visible only when the adapter holds no items.
	 */
	private void updateEmptyView() {
		if (adapter.getCount() > 0) {
			headerView.setVisibility(View.GONE);
		} else {
			headerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The footer is inflated and added once, as a non-selectable view; later calls only toggle its
	 * visibility.
	 */
	private void updateFooterView() {
		if (footerView == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			footerView  = inflater.inflate(R.layout.setting_list_footer, null);
			listView.addFooterView(footerView, null, false);
		}
		if (adapter.getCount() > 0) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Layout and delete mode are set before the items are added so every row is built for the
	 * current mode; notifyDataSetChanged runs last, after the header and footer are updated.
	 */
	final void reloadList() {
		List<SwitchItem> items = AppSettings.getSettings(settingType);
		adapter.clear();
		adapter.setLayoutResId(getOptionLayoutId());
		adapter.setDeleteMode(isEditMode);
		for (SwitchItem s : items) {
			adapter.add(s);
		}
		updateEmptyView();
		updateFooterView();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Each item type has its own row layout, and the same layout is used when the adapter is
	 * created and when it is reloaded.
	 */
	private int getOptionLayoutId(){
		if (ItemType.ADDRESS.equals(settingType)) {
			return R.layout.setting_address_option;
		} else if (ItemType.TIMER.equals(settingType)) {
			return R.layout.setting_time_option;
		} else if (ItemType.MANUAL.equals(settingType)) {
			return R.layout.setting_manual_option;
		}
		return 0;
	}
	
	@Override
	public void onBackPressed() {
		// In edit mode the first back press only leaves edit mode and reloads the list; the next
		// back press closes the screen.
		if(isEditMode){
			isEditMode = false;
			setEditMode(false);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the done button has this listener, so any click here leaves edit mode.
		isEditMode = false;
		setEditMode(false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_list);

		// The extra replaces the ADDRESS default on the field.
		settingType = (ItemType) this.getIntent().getSerializableExtra("settingType");
		headerView = (TextView) findViewById(R.id.header);
		btnDelOver = (Button) findViewById(R.id.btnDelOver);
		divider = (ImageView) findViewById(R.id.line);
		listView = (ListView) this.findViewById(R.id.listView);
		
		int layoutId = getOptionLayoutId();
		adapter = new ItemListAdapter(
				this,
				layoutId,
				AppSettings.getSettings(settingType),
				new SettingListRefreshAction(this), 
				false);
		btnDelOver.setOnClickListener(this);
		
		updateEmptyView();

		updateFooterView();

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		adapter.notifyDataSetChanged();
		
		// True skips the reload because the adapter was filled just above; only the done button
		// and divider are hidden.
		setEditMode(true);
		
	    if(ItemType.ADDRESS.equals(settingType)){
	    	// The check runs only for addresses with at least one stored entry; if
	    	// isProviderEnabled throws, netEnable stays false and the error is shown.
	    	if(AppSettings.getAddressCount() > 0){
	    		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    		boolean netEnable = false;
	    		try {
	    			netEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if(!netEnable){
					showGpsError();
				}
	    	}
	    }
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = null;
		// Each row carries its ItemType under the toggleButton tag and its numeric id as text
		// under the textView tag, and the id is used to fetch the model passed to the detail
		// screen.
		ItemType type = (ItemType)view.getTag(R.id.toggleButton);
		int sid = Integer.parseInt(view.getTag(R.id.textView).toString());
		if(type == ItemType.ADDRESS){
			intent = new Intent(SettingList.this, AddressSetting.class);
			intent.putExtra("KEY_INTENT_ADDRESS_MODEL", AppSettings.getAddress(sid));
		}else if(type == ItemType.TIMER){
			intent = new Intent(SettingList.this, TimeSetting.class);
			intent.putExtra("KEY_INTENT_TIMER_MODEL", AppSettings.getTimer(sid));
		}else if(type == ItemType.MANUAL){
			intent = new Intent(SettingList.this, ManualSetting.class);
			intent.putExtra("KEY_INTENT_MANUAL_MODEL", AppSettings.getManual(sid));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// A long press triggers the row's delete button click and passes back whether it was
		// handled.
		ImageView iv = (ImageView)view.findViewById(R.id.btnDel);
		return iv.performClick();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up changes made in detail screens on return, and also runs right
		// after onCreate.
		reloadList();
	}
}
