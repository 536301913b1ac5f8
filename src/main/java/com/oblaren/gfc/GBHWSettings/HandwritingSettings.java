/*
 * Keeps an in-memory copy of the handwriting stroke and input settings and syncs it with the
 * content provider named by the GBHWSettingsProviderURI manifest meta-data. Construction loads the
 * stored row, or writes the defaults when loading fails. Setters change memory only, and commit
 * pushes every field back through ContentResolver.update. A SettingsObserver is attached to the
 * provider URI while at least one listener is registered; on a change notification it reloads the
 * fields on the main thread and then calls each listener.
 */
package com.oblaren.gfc.GBHWSettings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

import java.util.LinkedList;
import java.util.List;

public final class HandwritingSettings {
    private static final String COLUMN_ENABLE_FADING = "HWEnableFading";
    private static final String COLUMN_ENABLE_ONKEYBOARD = "HWEnableOnKeyboard";
    private static final String COLUMN_LANGTYPE = "HWLangType";
    private static final String COLUMN_MODE = "HWMode";
    private static final String COLUMN_SPEED = "HWSpeed";
    private static final String COLUMN_STROKE_ALPHA = "HWStrokeAlpha";
    private static final String COLUMN_STROKE_COLOR = "HWColor";
    private static final String COLUMN_STROKE_TYPE = "HWStrokeType";
    private static final String COLUMN_STROKE_WIDTH = "HWStrokeWidth";
    /**
     * Registered SettingsListener objects in insertion order. SettingsObserver iterates this list
     * directly, and its size decides when the observer is registered.
     */
    final List listeners = new LinkedList();
    private final Context mAppContext;
    private final Uri CONTENT_URI;
    private boolean enableFading = false;
    private int strokeAlpha = 0;
    private int speed = 6;
    private int strokeWidth = 8;
    private int strokeType = 2;
    private int color = -16777216;
    private boolean enableOnKeyboard = false;
    private int mode = 1;
    private int langType = 61441;
    private final SettingsObserver observer;

    /**
     * Order matters here. The observer and CONTENT_URI must exist before load and commit run, and
     * strokeWidth is scaled to pixels first so that any defaults committed here are stored as
     * pixel values.
     */
    public HandwritingSettings(Context context) {

        assert (context != null);
        mAppContext = context.getApplicationContext();
        assert (mAppContext != null);

        observer = new SettingsObserver(this, new MainThreadHandler(this, mAppContext));

        strokeWidth = DpToPx(context, strokeWidth);

        // An absent or empty meta-data value leaves CONTENT_URI null, which makes load and commit
        // return false without touching the resolver.
        String providerURI = GBManifestConfig.getMetaDataValue(mAppContext, "GBHWSettingsProviderURI");
        if (providerURI != null && providerURI.length() > 0) {
            CONTENT_URI = Uri.parse(providerURI);
        } else {
            CONTENT_URI = null;
        }

        // Store the defaults when nothing could be loaded
        if (!load()) {
            commit();
        }
    }

    /**
     * Converts dp to px by the display density, rounding half up. For example, 8 dp at density 1.5
     * gives 8*1.5+0.5 = 12.5, truncated to 12; at density 2 it gives 16.
     */
    private static int DpToPx(Context context, int n) {
        final float ratio = context.getResources().getDisplayMetrics().density;
        return (int) (n * ratio + 0.5f);
    }

    public final int getColor() {
        return color;
    }

    public final int getMode() {
        return mode;
    }

    public final int getSpeed() {
        return speed;
    }
    
    public final int getStrokeAlpha() {
        return strokeAlpha;
    }
    
    public final int getStrokeType() {
        return strokeType;
    }

    public final int getStrokeWidth() {
        return strokeWidth;
    }

    public final boolean isEnableFading() {
        return enableFading;
    }

    public final boolean isEnableOnKeyboard() {
        return enableOnKeyboard;
    }

    /**
     * Copies the first cursor row into the fields and returns true. A null URI, resolver or
     * cursor, or an empty cursor, returns false with the fields unchanged. An exception during the
     * reads also returns false, but any fields read before it keep their new values.
     */
    public final boolean load() {
        boolean bRet = false;
        Cursor cursor = null;
        try {
            if (CONTENT_URI != null) {
                ContentResolver resolver = mAppContext.getContentResolver();
                if (resolver != null) {
                    cursor = resolver.query(CONTENT_URI, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        color = cursor.getInt(cursor.getColumnIndex(COLUMN_STROKE_COLOR));
                        strokeWidth = cursor.getInt(cursor.getColumnIndex(COLUMN_STROKE_WIDTH));
                        speed = cursor.getInt(cursor.getColumnIndex(COLUMN_SPEED));
                        strokeType = cursor.getInt(cursor.getColumnIndex(COLUMN_STROKE_TYPE));
                        strokeAlpha = cursor.getInt(cursor.getColumnIndex(COLUMN_STROKE_ALPHA));
                        // commit stores flags as 1 or 0, and any positive value reads back as
                        // true.
                        enableFading = cursor.getInt(cursor.getColumnIndex(COLUMN_ENABLE_FADING)) > 0;
                        mode = cursor.getInt(cursor.getColumnIndex(COLUMN_MODE));
                        langType = cursor.getInt(cursor.getColumnIndex(COLUMN_LANGTYPE));
                        enableOnKeyboard = cursor.getInt(cursor.getColumnIndex(COLUMN_ENABLE_ONKEYBOARD)) > 0;
                        bRet = true;
                    }
                }
            }
        } catch (Exception ex) {
            // a failed read reports false
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return bRet;
    }

    /**
     * Ignores null and duplicates. The observer is registered, watching descendants too, only when
     * the list grows from zero to one, so at most one registration exists.
     */
    public final void addListener(SettingsListener listener) {
        if (listener != null) {
            if (!this.listeners.contains(listener)) {
                if (this.listeners.add(listener)
                    && this.listeners.size() == 1) {
                    ContentResolver resolver = mAppContext.getContentResolver();
                    resolver.registerContentObserver(CONTENT_URI, true, observer);
                }
            }
        }
    }

    /**
     * Unregisters the observer whenever the list is empty after removal, including when the
     * listener was never added.
     */
    public final void removeListener(SettingsListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
            if (this.listeners.isEmpty()) {
                ContentResolver resolver = mAppContext.getContentResolver();
                resolver.unregisterContentObserver(observer);
            }
        }
    }

    /**
     * Setters apply no range checks and change only memory; nothing is stored or announced until
     * commit is called.
     */
    public final void setColor(int c) {
        color = c;
    }

    public final void setEnableFading(boolean b) {
        enableFading = b;
    }

    public final void setEnableOnKeyboard(boolean b) {
        enableOnKeyboard = b;
    }

    public final void setMode(int m) {
        // only modes 1 and 2 are accepted
        switch (m) {
        // Values other than 1 and 2 fall through here and leave mode unchanged.
        default:
            break;
            
        case 1:
        case 2:
            mode = m;
            break;
        }
    }

    public final void setSpeed(int s) {
        speed = s;
    }

    public final void setStrokeType(int s) {
        strokeType = s;
    }

    public final void setStrokeWidth(int w) {
        strokeWidth = w;
    }

    /**
     * Writes all nine fields in one update with no selection, storing booleans as 1 or 0. The
     * provider above then updates every row, or inserts the first row when the table is empty.
     * Returns true once update returns, whatever row count it reports.
     */
    public final boolean commit() {
        boolean bRet = false;
        try {
            if (CONTENT_URI != null) {
                ContentResolver resolver = mAppContext.getContentResolver();
                if (resolver != null) {
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_STROKE_COLOR, color);
                    values.put(COLUMN_STROKE_WIDTH, strokeWidth);
                    values.put(COLUMN_SPEED, speed);
                    values.put(COLUMN_STROKE_TYPE, strokeType);
                    values.put(COLUMN_STROKE_ALPHA, strokeAlpha);
                    values.put(COLUMN_ENABLE_FADING, enableFading ? 1 : 0);
                    values.put(COLUMN_MODE, mode);
                    values.put(COLUMN_LANGTYPE, langType);
                    values.put(COLUMN_ENABLE_ONKEYBOARD, enableOnKeyboard ? 1 : 0);
                    // The provider calls notifyChange with a null observer, so this instance's own
                    // observer treats the change as not self-caused and reloads the values just
                    // written.
                    resolver.update(CONTENT_URI, values, null, null);
                    bRet = true;
                }
            }
        } catch (Exception ex) {
            // a failed write reports false
        }
        return bRet;
    }
}
