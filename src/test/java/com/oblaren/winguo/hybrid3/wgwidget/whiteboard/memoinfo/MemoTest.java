package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker.CustomPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The memo screens, through their Intents and the memo store. */
@RunWith(RobolectricTestRunner.class)
public class MemoTest {
    final Application app = RuntimeEnvironment.getApplication();
    final Uri memos = Uri.parse(GBManifestConfig.getMetaDataValue(app, "GBMemoInfoProviderURI"));

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Writes text on the edit screen, puts it on the desktop if asked, and saves. */
    static void write(MemoInfoEditActivity edit, String text, boolean toDesktop) {
        ((TextView) edit.findViewById(R.id.whiteboard_memoinfo_edit_edittext)).setText(text);
        if (toDesktop) {
            edit.findViewById(R.id.whiteboard_memoinfo_edit_show_desktop).performClick();
        }
        edit.findViewById(R.id.whiteboard_memoinfo_edit_save).performClick();
    }

    Cursor rows() {
        return app.getContentResolver().query(memos, null, null, null, "_id");
    }

    /** The rows the list shows: a month header, then that month's memos. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void memosAreAddedEditedPutOnTheDesktopAtMostTwiceAndDeleted() throws Exception {
        Intent open = new Intent().setClassName(app, GBManifestConfig.getMetaDataValue(app, "MemoInfoActivityClass"));
        MemoInfoActivity list = Robolectric.buildActivity(MemoInfoActivity.class, open).setup().get();
        TextView count = (TextView) list.findViewById(R.id.Memo_Info_Counts);
        assertEquals("0", count.getText().toString());
        assertEquals(0, ((ListView) list.findViewById(R.id.MemoInfo_ListView)).getAdapter().getCount());

        for (String text : new String[] { "first", "second", "third" }) {
            list.findViewById(R.id.MemoInfo_Add_MemoInfo_Layout).performClick();
            MemoInfoEditActivity edit = next(MemoInfoEditActivity.class);
            write(edit, text, true);
            assertTrue(edit.isFinishing());
            Thread.sleep(5);
        }
        assertEquals("The desktop already shows two memos", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals("3", count.getText().toString());
        Cursor c = rows();
        int desktop = 0;
        while (c.moveToNext()) {
            desktop += c.getInt(c.getColumnIndex("memoinfo_is_show_desktop"));
        }
        c.close();
        assertEquals(2, desktop);
        assertEquals(2, MemoInfoShared.getMemoInfoDesktopCount(app));

        // The newest memo heads the list, under its month: open it, change it, take it off the desktop.
        ListView listView = (ListView) list.findViewById(R.id.MemoInfo_ListView);
        View newest = row(listView, 1);
        assertEquals("third", ((TextView) newest.findViewById(R.id.MemoInfo_Item_Title)).getText().toString());
        View second = row(listView, 2);
        second.findViewById(R.id.MemoInfo_Item_Layout).performClick();
        MemoInfoEditActivity edit = next(MemoInfoEditActivity.class);
        assertEquals("second", ((TextView) edit.findViewById(R.id.whiteboard_memoinfo_edit_edittext)).getText().toString());
        write(edit, "second, changed", true);
        idle();
        assertEquals(1, MemoInfoShared.getMemoInfoDesktopCount(app));
        assertEquals("second, changed",
                ((TextView) row(listView, 1).findViewById(R.id.MemoInfo_Item_Content)).getText().toString().trim());

        // Long press the oldest, on the desktop, and confirm: it is gone, and so is its desktop place.
        View oldest = row(listView, 3);
        assertEquals("first", ((TextView) oldest.findViewById(R.id.MemoInfo_Item_Title)).getText().toString());
        oldest.findViewById(R.id.MemoInfo_Item_Layout).performLongClick();
        MemoinfoDialog dialog = (MemoinfoDialog) ShadowDialog.getLatestDialog();
        dialog.mButtonOK.performClick();
        idle();
        assertEquals("2", count.getText().toString());
        assertEquals(0, MemoInfoShared.getMemoInfoDesktopCount(app));
        c = rows();
        assertEquals(2, c.getCount());
        c.close();
        assertEquals(3, listView.getAdapter().getCount());

        // A swipe to the left over a row uncovers its delete button; a tap deletes the memo.
        View shown = listView.getChildAt(1);
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        int y = at[1] + shown.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        for (int[] move : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 200 },
                { MotionEvent.ACTION_UP, 100 } }) {
            list.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], move[1], y, 0));
        }
        View delete = shown.findViewById(R.id.memoinfocoverdeletebutton);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void aMemoWithoutTextIsNotSaved() {
        MemoInfoEditActivity edit = Robolectric.buildActivity(MemoInfoEditActivity.class,
                new Intent(app, MemoInfoEditActivity.class)).setup().get();
        write(edit, "   ", true);
        assertFalse(edit.isFinishing());
        assertEquals("The memo is empty", ShadowToast.getTextOfLatestToast());
        Cursor c = rows();
        assertEquals(0, c.getCount());
        c.close();
        assertEquals(0, MemoInfoShared.getMemoInfoDesktopCount(app));
    }

    @Test
    public void aReminderFiresThePromptAtItsTime() throws Exception {
        MemoInfoEditActivity edit = Robolectric.buildActivity(MemoInfoEditActivity.class,
                new Intent(app, MemoInfoEditActivity.class)).setup().get();
        ((TextView) edit.findViewById(R.id.whiteboard_memoinfo_edit_edittext)).setText("call home");
        edit.findViewById(R.id.whiteboard_memoinfo_edit_clock).performClick();

        // Turn the minute wheel two minutes on, by dragging it up two rows.
        MemoInfoTimeSetting setting = next(MemoInfoTimeSetting.class);
        CustomPickerView minute = (CustomPickerView) setting.findViewById(R.id.minute);
        int rowHeight = minute.getMeasuredHeight() / 5;
        long t = SystemClock.uptimeMillis();
        minute.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        minute.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 - 2 * rowHeight, 0));
        minute.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 - 2 * rowHeight, 0));
        setting.findViewById(R.id.ok).performClick();
        assertTrue(setting.isFinishing());
        idle();
        edit.findViewById(R.id.whiteboard_memoinfo_edit_save).performClick();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        long now = System.currentTimeMillis();
        assertTrue(alarm.getTriggerAtMs() > now + 60000 && alarm.getTriggerAtMs() <= now + 120000);

        alarm.operation.send();
        idle();
        MemoInfoClockPrompt prompt = next(MemoInfoClockPrompt.class);
        assertEquals("call home", ((TextView) prompt.findViewById(R.id.mConten)).getText().toString());
        Cursor c = rows();
        c.moveToFirst();
        assertEquals(Long.MAX_VALUE, c.getLong(c.getColumnIndex("memoinfo_clock_time")));
        c.close();
    }
}
