/*
 * Creates and migrates the app's SQLite schema of five tables: addresses, settings, log, timer and
 * manual. onCreate builds the full version 5 schema for new installs. onUpgrade brings older
 * databases to the same columns in steps chosen by the stored version. The constructor reads a
 * volume value that the upgrade steps use as a column default. The static getters supply the table
 * names, so callers need not repeat the literals.
 */
package com.telsavia.switcher.service;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telsavia.switcher.control2.VolumeMode;

public final class SwitcherDatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "smartModeSwitcher.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database with the
	 * version stored in it. New installs run onCreate only.
	 */
	private static final int DATABASE_VERSION = 5;

	/**
	 * Holds the value from VolumeMode.getMaxVolumeSteps. SQLiteOpenHelper opens the database
	 * lazily, after the constructor has finished, so onUpgrade always sees this value already set.
	 */
	private int defaultVolume = 0;

	public SwitcherDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		defaultVolume = VolumeMode.getMaxVolumeSteps(context
				.getApplicationContext());
	}

	public static final String getAddressesTable()
	{
		return "addresses";
	}

	public static final String getSettingsTable()
	{
		return "settings";
	}

	public static final String getLogTable()
	{
		return "log";
	}

	public static final String getTimerTable()
	{
		return "timer";
	}

	public static final String getManualTable()
	{
		return "manual";
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		try
		{
			// Fresh installs get every column in one step, including the ones onUpgrade adds one
			// at a time. Here the volume columns default to 0.
			db.execSQL("CREATE TABLE addresses (" + "id INTEGER PRIMARY KEY, "
					+ " name TEXT NOT NULL, "
					+ " address TEXT NOT NULL, "
					+ " longitude REAL, "
					+ " latitude REAL, "
					+ " distance INTEGER NOT NULL, "
					+ " unit INTEGER NOT NULL, "
					+ " isInForOut INTEGER NOT NULL DEFAULT 0, "
					+ " settingId INTEGER, "
					+ " inVolumeMode INTEGER, "
					+ " inVolume INTEGER NOT NULL DEFAULT 0, "
					+ " outVolumeMode INTEGER, "
					+ " outVolume INTEGER NOT NULL DEFAULT 0, "
					+ " inWifiMode INTEGER DEFAULT 0, "
					+ " outWifiMode INTEGER DEFAULT 0, "
					+ " inUseBlueTooth INTEGER DEFAULT 0, "
					+ " outUseBlueTooth INTEGER DEFAULT 0, "
					+ " createdAt TEXT NOT NULL, "
					+ " updatedAt TEXT NOT NULL, " + " isUse INTEGER NOT NULL )");

			db.execSQL("CREATE TABLE settings (" + "id INTEGER PRIMARY KEY, "
					+ " name TEXT NOT NULL, "
					+ " ringVolume INTEGER NOT NULL, "
					+ " ringVibrator INTEGER NOT NULL, "
					+ " notificationVolume INTEGER NOT NULL, "
					+ " notificationVibrator INTEGER NOT NULL, "
					+ " alarmVolume INTEGER NOT NULL, "
					+ " alarmVibrator INTEGER NOT NULL, "
					+ " musicVolume INTEGER NOT NULL, "
					+ " musicVibrator INTEGER NOT NULL, "
					+ " systemVolume INTEGER NOT NULL, "
					+ " systemVibrator INTEGER NOT NULL, "
					+ " voiceCallVolume INTEGER NOT NULL, "
					+ " voiceCallVibrator INTEGER NOT NULL " + " )");

			db.execSQL("CREATE TABLE log (" + "id INTEGER PRIMARY KEY, "
					+ " createdAt TEXT NOT NULL, " + " log TEXT NOT NULL " + " )");

			db.execSQL("CREATE TABLE timer (" + "id INTEGER PRIMARY KEY, "
					+ " weekData TEXT NOT NULL, "
					+ " holidayInclude INTEGER NOT NULL, "
					+ " holidayEscape INTEGER NOT NULL, "
					+ " hour INTEGER NOT NULL, "
					+ " minute INTEGER NOT NULL, "
					+ " volumeMode INTEGER NOT NULL, "
					+ " volume INTEGER NOT NULL DEFAULT 0, "
					+ " wifiMode INTEGER DEFAULT 0, "
					+ " useBlueTooth INTEGER DEFAULT 0, "
					+ " isUse INTEGER NOT NULL, "
					+ " createdAt TEXT NOT NULL, " + " updatedAt TEXT NOT NULL "
					+ " )");

			db.execSQL("CREATE TABLE manual (" + "id INTEGER PRIMARY KEY, "
					+ " manualName TEXT NOT NULL, "
					+ " volumeMode INTEGER NOT NULL, "
					+ " volume INTEGER NOT NULL DEFAULT 0, "
					+ " wifiMode INTEGER DEFAULT 0, "
					+ " useBlueTooth INTEGER DEFAULT 0, "
					+ " isUse INTEGER NOT NULL, " + " createdAt TEXT NOT NULL, "
					+ " updatedAt TEXT NOT NULL " + " )");
		} catch (SQLException e)
		{
			// The exception is rethrown after printing, so creation fails instead of a partial
			// schema being kept.
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion)
	{

		// WiFi機能 新規カラム追加対応
		if (oldVersion <= 1)
		{
			// Each block runs when the stored version is at or below its threshold, so the blocks
			// apply in order and add up. For example, an old version of 3 runs only the <= 3 and
			// <= 4 blocks.
			db.execSQL("ALTER TABLE addresses ADD COLUMN inWifiMode INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE addresses ADD COLUMN outWifiMode INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE addresses ADD COLUMN inUseBlueTooth INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE addresses ADD COLUMN outUseBlueTooth INTEGER DEFAULT 0;");

			db.execSQL("ALTER TABLE timer ADD COLUMN wifiMode INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE timer ADD COLUMN useBlueTooth INTEGER DEFAULT 0;");
		}

		// 手動実行対応
		if (oldVersion <= 2)
		{
			// The manual table is created here without a volume column. The <= 4 block below adds
			// that column, so the two blocks must stay in this order.
			db.execSQL("CREATE TABLE manual (" + "id INTEGER PRIMARY KEY, "
					+ " manualName TEXT NOT NULL, "
					+ " volumeMode INTEGER NOT NULL, "
					+ " wifiMode INTEGER DEFAULT 0, "
					+ " useBlueTooth INTEGER DEFAULT 0, "
					+ " isUse INTEGER NOT NULL, " + " createdAt TEXT NOT NULL, "
					+ " updatedAt TEXT NOT NULL " + " )");
		}

		if (oldVersion <= 3)
		{
			db.execSQL("ALTER TABLE addresses ADD COLUMN name TEXT;");
		}

		if (oldVersion <= 4)
		{
			// SQLite accepts a NOT NULL column added by ALTER only if it has a non-null default,
			// and that default also fills existing rows. Here rows get defaultVolume, while
			// onCreate uses 0.
			db.execSQL("ALTER TABLE addresses ADD COLUMN inVolume INTEGER NOT NULL DEFAULT "
					+ defaultVolume + ";");
			db.execSQL("ALTER TABLE addresses ADD COLUMN outVolume INTEGER NOT NULL DEFAULT "
					+ defaultVolume + ";");
			db.execSQL("ALTER TABLE timer ADD COLUMN volume INTEGER NOT NULL DEFAULT "
					+ defaultVolume + ";");
			db.execSQL("ALTER TABLE manual ADD COLUMN volume INTEGER NOT NULL DEFAULT "
					+ defaultVolume + ";");
		}
	}
}
