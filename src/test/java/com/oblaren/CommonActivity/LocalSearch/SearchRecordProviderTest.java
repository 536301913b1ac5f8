package com.oblaren.CommonActivity.LocalSearch;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search history, through the provider the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class SearchRecordProviderTest {

    private static ContentValues record(String intent, long time) {
        ContentValues v = new ContentValues();
        v.put("intent", intent);
        v.put("type", "APP");
        v.put("time", String.valueOf(time));
        return v;
    }

    private static int count(ContentResolver resolver) {
        try (Cursor c = resolver.query(RecordsContract.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void historyKeepsOneRowPerTargetNewestFirstAndIsCleared() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        resolver.insert(RecordsContract.CONTENT_URI, record("intent:a", 1));
        resolver.insert(RecordsContract.CONTENT_URI, record("intent:b", 2));
        resolver.insert(RecordsContract.CONTENT_URI, record("intent:a", 3));

        try (Cursor c = resolver.query(RecordsContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("intent:a", c.getString(c.getColumnIndexOrThrow("intent")));
        }

        SearchRecord r = new SearchRecord();
        r.intentUri = "intent:a";
        HistoryUtils.deleteHistoryItem(app, r);
        assertEquals(1, count(resolver));

        HistoryUtils.clearHistory(app);
        assertEquals(0, count(resolver));
    }
}
