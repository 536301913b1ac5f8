/*
 * Exposes one SQLite table, "favorites", as a ContentProvider. The request URI never selects a
 * table; it is used only for change notifications and as the notification URI of returned cursors.
 * update turns into an insert when the table holds no rows at all.
 */
package com.oblaren.winguo.hybrid3.obj;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

public class ObjProvider extends ContentProvider {

	/**
	 * This stays null until onCreate reads it from manifest meta-data, and insert builds row URIs
	 * from it.
	 */
	public static Uri CONTENT_URI;

	// db与helper
	private SQLiteDatabase sqlDB;
	private ObjDatabaseHelper dbHelper;


	@Override
	public int delete( Uri uri, String selection, String[] selectionArgs ) {
		sqlDB = dbHelper.getWritableDatabase();
		int ret = sqlDB.delete( "favorites", selection, selectionArgs );
		getContext().getContentResolver().notifyChange( uri, null );
		return ret;
	}


	@Override
	public String getType( Uri uri ) {
		return null;
	}


	@Override
	public Uri insert( Uri uri, ContentValues values ) {
		sqlDB = dbHelper.getWritableDatabase();

		long rowId = sqlDB.insert( "favorites", null, values );
		// A row id of 7 yields CONTENT_URI followed by the path segment 7.
		Uri rowUri = Uri.withAppendedPath( CONTENT_URI, "" + rowId );
		getContext().getContentResolver().notifyChange( uri, null );
		return rowUri;
	}


	@Override
	public boolean onCreate() {
		CONTENT_URI = Uri.parse( GBManifestConfig.getMetaDataValue( getContext(), "ObjProviderURI" ) );
		dbHelper = new ObjDatabaseHelper( getContext() );
		return (dbHelper != null);
	}


	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder ) {
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		sqlBuilder.setTables( "favorites" );
		sqlBuilder.setStrict( true );
		Cursor cursor = sqlBuilder.query( db, projection, selection, selectionArgs, null, null, sortOrder );

		// Cursors watch the caller's URI, so the notifyChange calls in insert, update and delete
		// on that URI reach them.
		cursor.setNotificationUri( getContext().getContentResolver(), uri );
		return cursor;
	}


	@Override
	public int update( Uri uri, ContentValues values, String where, String[] args ) {
		int ret = 0;

		// This probes the whole table rather than rows matching where. If the table has rows but
		// none match, the result is 0 and nothing is inserted.
		Cursor cursor = query( uri, null, null, null, null );
		if (cursor != null && cursor.getCount() != 0) {
			sqlDB = dbHelper.getWritableDatabase();
			ret = sqlDB.update( "favorites", values, where, args );
			if (ret > 0) {
				getContext().getContentResolver().notifyChange( uri, null );
			}
		} else {
			// 表中没有记录时插入
			insert( uri, values );
			// An empty table always reports 1, whatever the insert did.
			ret = 1;
		}
		if (cursor != null) {
			cursor.close();
		}
		return ret;
	}

}
