/*
 * Stores the app's location rules, weekly timers, manual presets and a text log in SQLite, and
 * keeps the lists held on AppSettings in step with those tables. The constructor opens one
 * writable database through SwitcherDatabaseHelper and looks up the table names that the query
 * methods use, so close should be the last call. Each write method changes rows, then reloads the
 * whole table through the matching get method and replaces the AppSettings list with the result.
 * Save methods therefore return the item taken from the refreshed global list, not the object
 * passed in. Log rows are trimmed on each insert and read back as one newest-first string.
 */
package com.telsavia.switcher.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.DistanceUnit;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.model.AddressItem;
import com.telsavia.switcher.model.ManualItem;
import com.telsavia.switcher.model.TimerEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SwitcherDao
{
	private Context context;
	private SwitcherDatabaseHelper dbHelper = null;
	/**
	 * Opened once in the constructor and shared by every query and update here; it stays open
	 * until close().
	 */
	private SQLiteDatabase database;

	/**
	 * Table names come from SwitcherDatabaseHelper, so the queries below follow whatever names the
	 * helper defines.
	 */
	private String locationTable;
	private String settingTable;
	private String logTable;
	private String weekTable;
	private String manualTable;

	/**
	 * getWritableDatabase runs on the calling thread and may create or upgrade the schema before
	 * returning.
	 */
	public SwitcherDao(Context ct)
	{
		dbHelper = new SwitcherDatabaseHelper(ct);
		context = ct;
		database = dbHelper.getWritableDatabase();

		locationTable = SwitcherDatabaseHelper.getAddressesTable();
		settingTable = SwitcherDatabaseHelper.getSettingsTable();
		logTable = SwitcherDatabaseHelper.getLogTable();
		weekTable = SwitcherDatabaseHelper.getTimerTable();
		manualTable = SwitcherDatabaseHelper.getManualTable();
	}

	/**
	 * Closing the helper also closes the shared database, so this DAO must not be used afterwards.
	 */
	public final void close()
	{
		if (dbHelper != null)
			dbHelper.close();
	}

	//保存或更新 成功后返回ID或本身实体
	public final AddressItem saveLocation(AddressItem x)
	{
		ContentValues values = new ContentValues();
		// An id of 0 marks a new item; putting null into id lets SQLite assign the key on insert.
		values.put("id",(x.id == 0) ? null : x.id);
		values.put("name",x.name);
		values.put("address",x.address);
		values.put("longitude",x.longitude);
		values.put("latitude",x.latitude);
		values.put("distance",x.distance);
		values.put("unit",x.unit);

		values.put("isInForOut",x.isInForOut);
		values.put("settingId",x.settingId);

		values.put("inVolumeMode",x.inVolumeMode);
		values.put("inVolume",x.inVolume);
		values.put("inWifiMode",x.inWifi);
		values.put("inUseBlueTooth",x.inBluetooth);

		values.put("outVolumeMode",x.outVolumeMode);
		values.put("outVolume",x.outVolume);
		values.put("outWifiMode",x.outWifi);
		values.put("outUseBlueTooth",x.outBluetooth);

		// Dates are written as text by SwitchHelper.formatDate and read back by
		// SwitchHelper.parseDate in getLocations, so the two must stay matched.
		values.put("createdAt",SwitchHelper.formatDate(x.createdAt));
		values.put("updatedAt",SwitchHelper.formatDate(x.updatedAt));

		values.put("isUse",x.enabled);

		if (x.id == 0)
		{
			long insertId = database.insertOrThrow(locationTable,null,values);
			if (insertId < 0) throw new SQLException("insert_error");

			// insertOrThrow returns the ROWID. Reading the id column for that ROWID gives the
			// stored key whatever the column's declaration, and the key is written back into x.
			String[] columns = { "id" };  //表中的字段
			String[] selectionArgs = { String.valueOf(insertId) };
			String selection = "ROWID = ?";
			Cursor cursor = database.query(locationTable,columns,selection,selectionArgs,null,null,null);
			cursor.moveToFirst();
			x.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			cursor.close();

		}
		else
		{
			String whereClause = "id = ?";
			String[] whereArgs = { String.valueOf(x.id) };
			// The update's row count is ignored. A nonzero id with no matching row changes
			// nothing, and the lookup below is still made with that id.
			database.update(locationTable,values,whereClause,whereArgs);
		}
		//重新赋值全局列表
		AppSettings.setAddresses(getLocations());
		// The result is what AppSettings.getAddress gives for the id after the reload, so it
		// reflects the row as stored rather than the caller's object.
		return AppSettings.getAddress(x.id);
	}

	public final ManualItem saveManual(ManualItem x)
	{
		ContentValues values = new ContentValues();
		values.put("id",(x.id == 0) ? null : x.id);
		// The model's name is stored in the manualName column, and getManuals reads it back from
		// there.
		values.put("manualName",x.name);
		values.put("volumeMode",x.volumeMode);
		values.put("volume",x.volume);
		values.put("wifiMode",x.wifiMode);
		values.put("useBlueTooth",x.bluetoothMode);
		values.put("isUse",x.enabled);
		values.put("createdAt",SwitchHelper.formatDate(x.createdAt));
		values.put("updatedAt",SwitchHelper.formatDate(x.updatedAt));

		if (x.id == 0)
		{
			long insertId = database.insertOrThrow(manualTable,null,values);
			if (insertId < 0) throw new SQLException("insert_error");

			String[] columns = { "id" };  //表中的字段
			String[] selectionArgs = { String.valueOf(insertId) };
			String selection = "ROWID = ?";
			Cursor cursor = database.query(manualTable,columns,selection,selectionArgs,null,null,null);
			cursor.moveToFirst();
			x.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			cursor.close();

		}
		else
		{
			String whereClause = "id = ?";
			String[] whereArgs = { String.valueOf(x.id) };
			database.update(manualTable,values,whereClause,whereArgs);
		}
		//重新赋值全局列表
		AppSettings.manuals = getManuals();
		// Same flow as saveLocation: refresh AppSettings.manuals first, then return the item
		// looked up by id.
		return AppSettings.getManual(x.id);
	}

	public final TimerEntry saveWeek(TimerEntry x)
	{

		ContentValues values = new ContentValues();
		values.put("id",(x.id == 0) ? null : x.id);  //新插入情况设为null,由SQLite自动分配ID
		values.put("weekData",x.weekData);
		values.put("holidayInclude",x.holidayInclude);
		values.put("holidayEscape",x.holidayEscape);
		values.put("hour",x.hour);
		values.put("minute",x.minute);

		values.put("volumeMode",x.volumeMode);
		values.put("volume",x.volume);
		values.put("wifiMode",x.wifiMode);
		values.put("useBlueTooth",x.bluetoothMode);

		values.put("isUse",x.enabled);

		values.put("createdAt",SwitchHelper.formatDate(x.createdAt));
		values.put("updatedAt",SwitchHelper.formatDate(x.updatedAt));

		// New timers take the insert-then-read-id path; existing ones are updated by id, and
		// AppSettings.timers is reloaded afterwards.
		if (x.id == 0)
		{
			long insertId = database.insertOrThrow(weekTable,null,values);
			if (insertId < 0) throw new SQLException("insert_error");

			String[] columns = { "id" };  //表中的字段
			String[] selectionArgs = { String.valueOf(insertId) };
			String selection = "ROWID = ?";
			Cursor cursor = database.query(weekTable,columns,selection,selectionArgs,null,null,null);
			cursor.moveToFirst();
			x.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			cursor.close();
		}
		else
		{
			String whereClause = "id = ?";
			String[] whereArgs = { String.valueOf(x.id) };
			database.update(weekTable,values,whereClause,whereArgs);
		}
		//重新赋值全局列表
		AppSettings.timers = getWeeks();
		return AppSettings.getTimer(x.id);
	}


	public final void addLog(String log)
	{
		ContentValues values = new ContentValues();
		Date dt = new Date();
		// Timestamps have minute precision only, so several log lines written in the same minute
		// show the same time; getLogText orders them by id instead.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		values.put("createdAt",sf.format(dt));
		values.put("log",log);
		long insertId = database.insertOrThrow(logTable,null,values);
		// Trimming relies on the new ROWID: with limit 100 and insertId 150, rows with ROWID up to
		// 50 are deleted, keeping the newest 100. A history of -1 disables trimming.
		if (insertId > AppSettings.history && AppSettings.history != -1)
		{
			//限制记录条数
			String whereClause = "ROWID <= ?";
			// This counts on ROWIDs being dense; gaps from earlier deletes mean fewer than
			// history rows may remain.
			String[] whereArgs = { String.valueOf(insertId - AppSettings.history) };
			database.delete(logTable," " + whereClause + " ",whereArgs);
		}
	}


	/**
	 * Recomputes the leave flag for every location. All rows are first reset to 0, then only items
	 * in the list that have some leave action are set to 1.
	 */
	public final void updateInForOut(List<AddressItem> list)
	{
		int r = 0;
		ContentValues values = new ContentValues();
		values.put("isInForOut",0);
		// r starts as the number of rows reset, so the reload below runs whenever the table has
		// rows, even if the list is null or empty.
		r = database.update(locationTable,values,null,null);

		if (list != null)
		{
			for (AddressItem adr:list)
			{
				//离开时有需要处理的项目才设置isInForOut字段
				if (adr.outVolumeMode != -1 || adr.outWifi != 0 || adr.outBluetooth != 0)
				{
					String whereClause = " id = ? ";
					String[] whereArgs = { String.valueOf(adr.id) };

					values = new ContentValues();
					values.put("isInForOut",1);
					database.update(locationTable,values,whereClause,whereArgs);
					r++;
				}
			}
		}
		if (r > 0)
		{
			AppSettings.setAddresses(getLocations());
		}
	}


	/**
	 * Returns true even if no row had that id; the address list is reloaded either way.
	 */
	public final boolean deleteLocation(int id)
	{
		String whereClause = " id = ? ";
		String[] whereArgs = { String.valueOf(id) };
		database.delete(locationTable,whereClause,whereArgs);
		AppSettings.setAddresses(getLocations());
		return true;
	}

	/**
	 * Returns true and reloads only when a row with that id was updated; an unknown id gives false
	 * and leaves AppSettings unchanged.
	 */
	public final boolean setLocationUse(int id,boolean isUse)
	{
		boolean s=false;
		ContentValues values = new ContentValues();
		values.put("isUse",isUse);
		String whereClause = " id = ? ";
		String[] whereArgs = { String.valueOf(id) };
		if (database.update(locationTable,values,whereClause,whereArgs)>0){
			AppSettings.setAddresses(getLocations());
			s=true;
		}
		return s;
	}
	
	public final List getLocations()
	{
		//读取所有地址
		String[] columns = null;
		String selection = null;
		String[] selectionArgs = null;
		// Enabled locations come first, then each group is ordered by ascending id; this order
		// carries into AppSettings.
		Cursor cursor = database.query(locationTable,columns,selection,selectionArgs,null,null," isUse desc,id asc ");
		cursor.moveToFirst();

		List dt = new ArrayList();
		while (!cursor.isAfterLast())
		{
			AddressItem x = new AddressItem();

			x.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			x.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			x.address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
			x.longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
			x.latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
			x.distance = cursor.getString(cursor.getColumnIndexOrThrow("distance"));
			x.unit = cursor.getInt(cursor.getColumnIndexOrThrow("unit"));
			//计算出一个单位为米的数值
			// distance is stored as text and parsed here; a row whose distance is not a plain
			// integer throws NumberFormatException and aborts the whole list load.
			int meters = Integer.parseInt(x.distance);
			// Converts the stored distance to meters in radius. For example, "2" with unit KM
			// gives 2000. "3" with MILE gives 4828.032, which the compound assignment truncates to
			// 4828. Any other unit value keeps the number as meters.
			if (x.unit == DistanceUnit.KM.getValue())
			{
				meters *= 1000;
			}
			else if (x.unit == DistanceUnit.MILE.getValue())
			{
				meters *= 1609.344;
			}
			else if (x.unit == DistanceUnit.NAUTICAL_MILE.getValue())
			{
				meters *= 1852;
			}
			x.radius = meters;

			x.isInForOut = cursor.getInt(cursor.getColumnIndexOrThrow("isInForOut"));
			x.settingId = cursor.getInt(cursor.getColumnIndexOrThrow("settingId"));

			x.inVolumeMode = cursor.getInt(cursor.getColumnIndexOrThrow("inVolumeMode"));
			x.inVolume = cursor.getInt(cursor.getColumnIndexOrThrow("inVolume"));
			x.inWifi = cursor.getInt(cursor.getColumnIndexOrThrow("inWifiMode"));
			x.inBluetooth = cursor.getInt(cursor.getColumnIndexOrThrow("inUseBlueTooth"));

			x.outVolumeMode = cursor.getInt(cursor.getColumnIndexOrThrow("outVolumeMode"));
			x.outVolume = cursor.getInt(cursor.getColumnIndexOrThrow("outVolume"));
			x.outWifi = cursor.getInt(cursor.getColumnIndexOrThrow("outWifiMode"));
			x.outBluetooth = cursor.getInt(cursor.getColumnIndexOrThrow("outUseBlueTooth"));

			x.createdAt = SwitchHelper.parseDate(cursor.getString(cursor.getColumnIndexOrThrow("createdAt")));
			x.updatedAt = SwitchHelper.parseDate(cursor.getString(cursor.getColumnIndexOrThrow("updatedAt")));
			// isUse holds the boolean written by the save methods, so only the value 1 reads back
			// as enabled.
			x.enabled = (cursor.getInt(cursor.getColumnIndexOrThrow("isUse")) == 1);

			dt.add(x);
			cursor.moveToNext();
		}
		cursor.close();

		return dt;
	}

	/**
	 * Sets the same distance number on every location but leaves each row's unit alone. A value of
	 * 5 therefore becomes 5000 m for a KM row and 5 m for a meter row when radius is recomputed on
	 * reload.
	 */
	public final boolean setAllDistance(int distance){
		boolean s=false;
		ContentValues values = new ContentValues();
		values.put("distance",distance);
		String whereClause = null;
		String[] whereArgs = null;
		if (database.update(locationTable,values,whereClause,whereArgs)>0)
		{
			AppSettings.setAddresses(getLocations());	
			s=true;
		}
		return s;
	}


	/**
	 * Same contract as setLocationUse, applied to the timer table and AppSettings.timers.
	 */
	public final boolean setWeekUse(int id,boolean isUse)
	{
		boolean s=false;
		ContentValues values = new ContentValues();
		values.put("isUse",isUse);
		String whereClause = " id = ? ";
		String[] whereArgs = { String.valueOf(id) };
		if (database.update(weekTable,values,whereClause,whereArgs)>0){
			AppSettings.timers = getWeeks();
			s=true;
		}
		return s;
	}


	public final List getWeeks()
	{
		String[] columns = null;
		String selection = null;
		String[] selectionArgs = null;
		// Enabled timers are listed first, then by ascending id.
		Cursor cursor = database.query(weekTable,columns,selection,selectionArgs,null,null," isUse desc,id asc ");
		cursor.moveToFirst();

		List dt = new ArrayList();
		while (!cursor.isAfterLast())
		{
			TimerEntry x = new TimerEntry();

			x.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			x.weekData = cursor.getString(cursor.getColumnIndexOrThrow("weekData"));
			// The holiday flags are stored as booleans, so each one reads back true only when the
			// column holds 1.
			x.holidayInclude = (cursor.getInt(cursor.getColumnIndexOrThrow("holidayInclude")) == 1);
			x.holidayEscape = (cursor.getInt(cursor.getColumnIndexOrThrow("holidayEscape")) == 1);
			x.hour = cursor.getInt(cursor.getColumnIndexOrThrow("hour"));
			x.minute = cursor.getInt(cursor.getColumnIndexOrThrow("minute"));

			x.volumeMode = cursor.getInt(cursor.getColumnIndexOrThrow("volumeMode"));
			x.volume = cursor.getInt(cursor.getColumnIndexOrThrow("volume"));
			x.wifiMode = cursor.getInt(cursor.getColumnIndexOrThrow("wifiMode"));
			x.bluetoothMode = cursor.getInt(cursor.getColumnIndexOrThrow("useBlueTooth"));

			x.enabled = (cursor.getInt(cursor.getColumnIndexOrThrow("isUse")) == 1);

			x.createdAt = SwitchHelper.parseDate(cursor.getString(cursor.getColumnIndexOrThrow("createdAt")));
			x.updatedAt = SwitchHelper.parseDate(cursor.getString(cursor.getColumnIndexOrThrow("updatedAt")));

			dt.add(x);
			cursor.moveToNext();
		}
		cursor.close();
		return dt;
	}

	/**
	 * Returns true whether or not a row was removed; the timers list is reloaded regardless.
	 */
	public final boolean deleteWeek(int id)
	{
		String whereClause = " id = ? ";
		String[] whereArgs = { String.valueOf(id) };
		database.delete(weekTable,whereClause,whereArgs);
		AppSettings.timers = getWeeks();
		return true;
	}


	/**
	 * Keeps at most one manual preset enabled. Enabling first clears isUse on every row, then sets
	 * it on the given id.
	 */
	public final boolean setManualUse(int id,boolean isUse)
	{
		boolean s=true;
		//启用时先把所有的全部设置为不用
		if (isUse)
		{
			ContentValues values = new ContentValues();
			values.put("isUse",0);
			// The list is refreshed right after clearing. If the later update on the id then finds
			// no row, AppSettings still shows every manual as disabled.
			database.update(manualTable,values,null,null);
			AppSettings.manuals = getManuals();
		}

		//判断id=0的时候表示只是关闭手动不需要设置其他的
		if (id != 0)
		{
			ContentValues values = new ContentValues();
			values.put("isUse",isUse);
			String whereClause = " id = ? ";
			String[] whereArgs = { String.valueOf(id) };
			if (database.update(manualTable,values,whereClause,whereArgs) > 0)
			{
				AppSettings.manuals = getManuals();
			}
			else
			{
				// False only when a nonzero id matched no row.
				s=false;
			}
		}
		return s;
	}


	public final List getManuals()
	{
		String[] columns = null;
		String selection = null;
		String[] selectionArgs = null;
		// Manuals are ordered by id alone, unlike locations and timers, which put enabled rows
		// first.
		Cursor cursor = database.query(manualTable,columns,selection,selectionArgs,null,null," id asc ");
		cursor.moveToFirst();

		List dt = new ArrayList();
		while (!cursor.isAfterLast())
		{
			ManualItem x = new ManualItem();

			x.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			x.name = cursor.getString(cursor.getColumnIndexOrThrow("manualName"));
			x.volumeMode = cursor.getInt(cursor.getColumnIndexOrThrow("volumeMode"));
			x.volume = cursor.getInt(cursor.getColumnIndexOrThrow("volume"));
			x.wifiMode = cursor.getInt(cursor.getColumnIndexOrThrow("wifiMode"));
			x.bluetoothMode = cursor.getInt(cursor.getColumnIndexOrThrow("useBlueTooth"));

			x.enabled = (cursor.getInt(cursor.getColumnIndexOrThrow("isUse")) == 1);
			x.createdAt = SwitchHelper.parseDate(cursor.getString(cursor.getColumnIndexOrThrow("createdAt")));
			x.updatedAt = SwitchHelper.parseDate(cursor.getString(cursor.getColumnIndexOrThrow("updatedAt")));

			dt.add(x);
			cursor.moveToNext();
		}
		cursor.close();
		return dt;
	}

	/**
	 * Returns true regardless of whether a row existed; AppSettings.manuals is reloaded after the
	 * delete.
	 */
	public final boolean deleteManual(int id)
	{
		String whereClause = " id = ? ";
		String[] whereArgs = { String.valueOf(id) };
		database.delete(manualTable,whereClause,whereArgs);
		AppSettings.manuals = getManuals();
		return true;
	}

	public final String getLogText()
	{
		StringBuilder dt = new StringBuilder();
		// history -1 means no limit: the query gets a null limit and returns every log row.
		String limit = String.valueOf(AppSettings.history);
		if (limit.equals("-1")) limit = null;

		String[] columns = null;
		String selection = null;
		String[] selectionArgs = null;
		// Newest entries come first (id descending), and the limit caps them at the history count.
		Cursor cursor = database.query(logTable,columns,selection,selectionArgs,null,null," id desc ",limit);
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			dt.append(cursor.getString(cursor.getColumnIndexOrThrow("createdAt")));
			dt.append(" " + cursor.getString(cursor.getColumnIndexOrThrow("log")));
			// Each entry is its timestamp, a space and the log text, followed by a blank line. An
			// empty table gives an empty string.
			dt.append("\n\n");
			cursor.moveToNext();
		}
		cursor.close();
		return dt.toString();
	}

}
