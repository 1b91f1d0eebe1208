/*
 * Root tab activity. onCreate loads the settings, starts ListenerService and builds three tabs,
 * each hosting SettingList with a different ItemType. An optional TAG_KEY extra picks the opening
 * tab, which the editors use when they come back here. The options menu opens the add dialog or
 * other screens; the review item asks first and hands the answer to TopMarketAction.
 */
package com.telsavia.switcher.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.telsavia.switcher.control2.AppConfig;
import com.telsavia.switcher.control2.ItemType;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.service.ListenerService;

/**
 * The launcher: the address, time and manual lists as tabs, and the menu.
 */
public class Top extends TabActivity {
	/**
	 * onOptionsItemSelected matches on these ids, so each must be distinct.
	 */
	private static final int MENU_ADD = 1;
	private static final int MENU_SETTINGS = 2;
	private static final int MENU_LOG = 3;
	private static final int MENU_VOLUME_MODE = 4;
	private static final int MENU_REVIEW = 5;

	/**
	 * The add dialog, closed by TopItemClickListener once an editor is opened.
	 */
	AlertDialog dialog;

	/**
	 * Each tab runs SettingList, told which list to show through the settingType extra. The tag is
	 * the name a TAG_KEY extra refers to.
	 */
	private void addTab(TabHost tabHost, String tag, int labelId, ItemType type) {
		Intent intent = new Intent(this, SettingList.class);
		intent.putExtra("settingType", type);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(labelId)).setContent(intent));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwitchHelper.loadSettings(this);
		startService(new Intent(this, ListenerService.class));

		TabHost tabHost = getTabHost();
		addTab(tabHost, "ADDRESS", R.string.tab_address, ItemType.ADDRESS);
		addTab(tabHost, "TIME", R.string.tab_time, ItemType.TIMER);
		addTab(tabHost, "MANUAL", R.string.tab_manual, ItemType.MANUAL);
		// Without the extra, the TabHost stays on its first tab, ADDRESS.
		String tag = getIntent().getStringExtra("TAG_KEY");
		if (tag != null) {
			tabHost.setCurrentTabByTag(tag);
		}
	}

	/**
	 * The lite build keeps one item of each kind and offers the full version.
	 */
	final void createOnlyOneDialog() {
		SwitchHelper.showConfirmDialog(this, AppConfig.appName, getString(R.string.only_one_note),
				getString(R.string.please_buy_it), getString(R.string.please_buy_it_no), new TopBuyAction(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ADD, 0, R.string.menu_add);
		menu.add(0, MENU_SETTINGS, 0, R.string.menu_settings);
		menu.add(0, MENU_LOG, 0, R.string.menu_log);
		menu.add(0, MENU_VOLUME_MODE, 0, R.string.menu_volume_mode);
		menu.add(0, MENU_REVIEW, 0, R.string.menu_review);
		// Returning true lets the menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_ADD:
				ListView listView = new ListView(this);
				listView.setAdapter(ArrayAdapter.createFromResource(this, R.array.add_items,
						android.R.layout.simple_list_item_1));
				listView.setOnItemClickListener(new TopItemClickListener(this));
				// The dialog is kept in the field that TopItemClickListener closes once an item is
				// picked.
				dialog = new AlertDialog.Builder(this).setTitle(R.string.menu_add).setView(listView).show();
				return true;
			case MENU_SETTINGS:
				startActivity(new Intent(this, PreferencesFromXml.class));
				return true;
			case MENU_LOG:
				startActivity(new Intent(this, LogView.class));
				return true;
			case MENU_VOLUME_MODE:
				startActivity(new Intent(this, VolumeModeSetting.class));
				return true;
			case MENU_REVIEW:
				SwitchHelper.showConfirmDialog(this, AppConfig.appName, getString(R.string.review_note),
						getString(R.string.YES), getString(R.string.NO), new TopMarketAction(this));
				return true;
		}
		// Ids not handled above go to the default handling.
		return super.onOptionsItemSelected(item);
	}
}
