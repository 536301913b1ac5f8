/*
 * Content provider backed by one SQLite table that maps a download URL to a title and a package
 * name. The incoming URI never picks a table or a row; it is used only for change notifications.
 * CONTENT_URI is set from manifest meta-data when the provider is created, and
 * AppProfileProviderHelper reads it, so helper calls depend on the provider having started first.
 */
package com.oblaren.gfc.DownloadUtils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

public class AppProfileProvider extends ContentProvider {
    
    /**
     * Static, and null until onCreate runs.
     */
    public static Uri CONTENT_URI;

    private static final String TABLE_NAME = "appprofile";
    private static final String DATABASE_NAME = "appprofile.db";
    private static final int DATABASE_VERSION = 1;
    
    private SQLiteDatabase sqlDB;
    private DatabaseHelper dbHelper;
    
    public static final class Columns implements BaseColumns {
    	public static final String URL = "url";
    	public static final String TITLE= "title";
    	public static final String PKGNAME = "pkgName";
    }
    
    /**
     * Creates the table the first time the database is opened.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        @Override
        public void onCreate(final SQLiteDatabase db) {
            final String sql = "CREATE TABLE " + TABLE_NAME + "(" + 
            	Columns._ID + " INTEGER PRIMARY KEY, " + 
            	Columns.URL + " TEXT, " + 
            	Columns.TITLE + " TEXT, " + 
            	Columns.PKGNAME + " TEXT" +
            ");";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, 
        		final int oldVersion, final int newVersion) {
            // Any version change discards all stored rows and rebuilds the table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
    
	@Override
    public int delete(final Uri uri, final String where, final String[] whereArgs) {
        sqlDB = dbHelper.getWritableDatabase();
        int count;
        count = sqlDB.delete(TABLE_NAME, where, whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        sqlDB = dbHelper.getWritableDatabase();
        final long rowId = sqlDB.insert(TABLE_NAME, null, values);
        // The result is CONTENT_URI with the row id appended, for example ".../5";
        // SQLiteDatabase.insert returns -1 on failure, which gives ".../-1".
        final Uri result = Uri.withAppendedPath(CONTENT_URI, "" + rowId);
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

	@Override
    public boolean onCreate() {
    	
    	// The manifest must declare the meta-data entry "AppProfileProviderURI", because its value
    	// becomes the public URI.
    	CONTENT_URI = Uri.parse(GBManifestConfig.getMetaDataValue(getContext(), "AppProfileProviderURI"));
        dbHelper = new DatabaseHelper(getContext());
        return (dbHelper == null) ? false : true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, 
    		final String selection, final String[] selectionArgs, 
    		final String sortOrder) {
        final SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        sqlBuilder.setTables(TABLE_NAME);
        // No grouping or having clause is used; the selection and its arguments go straight to
        // SQLite.
        Cursor cursor = sqlBuilder.query(
                db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String where, 
    		final String[] whereArgs) {
    	// Acts as an upsert: if no row matches, the values are inserted and 1 is returned. For
    	// example, updating url X when no row for X exists creates that row.
    	final Cursor cursor = query(uri, null, where, whereArgs, null);
        final boolean exists = cursor != null && cursor.getCount() != 0;
        if (cursor != null) {
            cursor.close();
        }
        if (exists) {
           	sqlDB = dbHelper.getWritableDatabase();
        	final int count = sqlDB.update(TABLE_NAME, values, where, whereArgs);
    		if (count > 0) {
    			getContext().getContentResolver().notifyChange(uri, null);
    		}
    		return count;
        } else {
    		insert(uri, values);
    		return 1;
        }
    }
}
