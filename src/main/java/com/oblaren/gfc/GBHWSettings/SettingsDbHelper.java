/*
 * Creates and versions the GBHWSettings.db database that GBHWSettingsProvider reads and writes.
 */
package com.oblaren.gfc.GBHWSettings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SettingsDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "GBHWSettings.db";
    /**
     * Raising this number makes onUpgrade run on existing installs.
     */
    private static final int DATABASE_VERSION = 5;

    SettingsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // One table with an autoincrement _id and nine INTEGER columns named to match the
        // HandwritingSettings column constants; the columns have no defaults.
        database.execSQL("Create table GBHWSettings( _id INTEGER PRIMARY KEY AUTOINCREMENT, HWColor INTEGER, HWStrokeWidth INTEGER, HWSpeed INTEGER, HWStrokeType INTEGER, HWStrokeAlpha INTEGER, HWEnableFading INTEGER, HWLangType INTEGER, HWMode INTEGER, HWEnableOnKeyboard INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVer) {
        // Upgrading discards all stored settings. HandwritingSettings then finds no row and
        // commits its defaults again.
        database.execSQL("DROP TABLE IF EXISTS GBHWSettings");
        onCreate(database);
    }
}
