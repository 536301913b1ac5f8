package com.oblaren.CommonActivity.LocalSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaren.CommonActivity.LocalSearch.sources.SearchResult;
import com.oblaren.CommonActivity.VoiceWnd.VoiceActivity;
import com.oblaren.wgim.utils.view.WGIMKeyboardView;
import com.oblaren.wgim.utils.view.combo.MutilLineFuncKeyArea;
import com.oblaren.winguo.hybrid3.LauncherStartTest;
import com.oblaren.winguo.hybrid3.PhoneDataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Local search as its own Activity, started by an Intent, over apps, contacts and music that the
 * tests put on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchActivityTest {
    private Application app;
    private PhoneDataProvider contacts;

    @Before
    public void deviceData() {
        app = RuntimeEnvironment.getApplication();
        contacts = Robolectric.setupContentProvider(PhoneDataProvider.class, ContactsContract.AUTHORITY);
        contacts.addPhone(7, "Anna Berg", Phone.TYPE_MOBILE, null, "5550101");
        contacts.addPhone(7, "Anna Berg", Phone.TYPE_CUSTOM, "Cottage", "5550102");
        contacts.addPhone(8, "Bob Stone", Phone.TYPE_HOME, null, "5550199");
        Robolectric.setupContentProvider(PhoneDataProvider.class, MediaStore.AUTHORITY).addTrack(3, "Andante", "Quartet");
        installApp("org.example.anagram", "Anagram", "1.2");
        installApp("org.example.clock", "Clock", "1.0");
    }

    private void installApp(String pkg, String label, String version) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LocalSearchActivity open(Intent intent) {
        ActivityController<LocalSearchActivity> c = Robolectric.buildActivity(LocalSearchActivity.class, intent).setup();
        idle();
        return c.get();
    }

    static LocalSearchActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), LocalSearchActivity.class));
    }

    /** Types the query and waits until the search thread has handed over this many results. */
    static List<String> search(LocalSearchActivity a, String query, int expected) throws InterruptedException {
        a.inputEdit.setText(query);
        long deadline = System.currentTimeMillis() + 10000;
        while (a.resultAdapter.getCount() < expected && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        return names(a.resultList.getAdapter());
    }

    static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof SearchResult ? ((SearchResult) item).getDisplayName() : String.valueOf(item));
        }
        return names;
    }

    /** The row of a result, as the list shows it. */
    static View row(LocalSearchActivity a, String name) {
        ListView list = a.resultList;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            SearchResultHolder holder = (SearchResultHolder) list.getChildAt(i).getTag();
            if (name.equals(((SearchResult) a.resultAdapter.getItem(holder.position)).getDisplayName())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Presses a key of the search screen's keyboard. */
    static void pressKey(Activity a, int code) {
        WGIMKeyboardView keyboard = LauncherStartTest.find(a.getWindow().getDecorView(), WGIMKeyboardView.class);
        Rect key = new Rect();
        assertTrue(keyboard.getKeyboardLayout().getKeyBounds(code, key));
        tap(keyboard, key.exactCenterX(), key.exactCenterY());
    }

    /** Opens a row's action grid by its icon and taps action number `index`. */
    static void action(LocalSearchActivity a, String name, int index) {
        SearchResultHolder holder = (SearchResultHolder) row(a, name).getTag();
        holder.thumbnail.performClick();
        holder.gridView.performItemClick(null, index, index);
        idle();
    }

    @Test
    public void typingANameFindsTheMatchingAppContactAndMusic() throws Exception {
        LocalSearchActivity a = open();
        List<String> found = search(a, "an", 3);
        assertEquals(3, found.size());
        assertTrue(found.toString(), found.contains("Anagram"));
        assertTrue(found.toString(), found.contains("Anna Berg"));
        assertTrue(found.toString(), found.contains("Andante"));
    }

    @Test
    public void emptyQueryShowsNoResultsAndNoError() throws Exception {
        LocalSearchActivity a = open();
        search(a, "an", 3);
        a.localsearchDeleteAllBtnOnClick(a.clearButton);
        idle();
        assertEquals("", a.inputEdit.getText().toString());
        assertEquals(0, a.resultList.getCount());
        assertEquals(View.GONE, a.clearButton.getVisibility());
    }

    @Test
    public void chosenSearchTypeLimitsTheResults() throws Exception {
        LocalSearchActivity a = open();
        LauncherStartTest.find(a.getWindow().getDecorView(), Button.class).performClick();
        GridView types = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            types = types != null ? types : (GridView) window.findViewById(R.id.localsearch_bar_typechoice_list);
        }
        assertNotNull("the search type popup shows", types);
        types.performItemClick(null, 0, 0); // contacts
        idle();
        assertEquals("[Anna Berg]", search(a, "an", 1).toString());
    }

    @Test
    public void appResultRunsAndUninstalls() throws Exception {
        LocalSearchActivity a = open();
        search(a, "anagram", 1);
        row(a, "Anagram").performClick();
        Intent run = shadowOf(a).getNextStartedActivity();
        assertEquals(new ComponentName("org.example.anagram", "org.example.anagram.Main"), run.getComponent());

        action(a, "Anagram", 1);
        Intent uninstall = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:org.example.anagram", uninstall.getDataString());
    }

    @Test
    public void contactResultCallsWithAChoiceOfNumbersMessagesAndIsDeleted() throws Exception {
        LocalSearchActivity a = open();
        search(a, "anna", 1);

        action(a, "Anna Berg", 0);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView numbers = (ListView) chooser.findViewById(R.id.listView);
        assertEquals(2, numbers.getAdapter().getCount());
        View cottage = numbers.getAdapter().getView(0, null, numbers); // sorted by phone type
        assertEquals("Cottage", ((TextView) cottage.findViewById(R.id.summary)).getText().toString());
        cottage.performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550102", call.getDataString());
        assertFalse(chooser.isShowing());

        action(a, "Anna Berg", 2);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550101", sms.getDataString());

        action(a, "Anna Berg", 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, contacts.rowsOf(7));
        assertEquals(0, a.resultAdapter.getCount());
    }

    @Test
    public void searchHistoryIsSavedAndCleared() throws Exception {
        LocalSearchActivity a = open();
        search(a, "anagram", 1);
        row(a, "Anagram").performClick();
        try (Cursor c = app.getContentResolver().query(RecordsContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("org.example.anagram/org.example.anagram.Main", c.getString(c.getColumnIndexOrThrow("intent")));
        }

        LocalSearchActivity again = open();
        ListAdapter history = again.resultList.getAdapter();
        assertEquals(2, history.getCount()); // the entry and the clear-history footer
        View footer = history.getView(1, null, again.resultList);
        footer.performClick();
        idle();
        try (Cursor c = app.getContentResolver().query(RecordsContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void voiceKeyStartsVoiceInputAndItsResultBecomesTheQuery() throws Exception {
        LocalSearchActivity a = open();
        pressKey(a, 32774);
        ShadowActivity.IntentForResult voice = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(VoiceActivity.class.getName(), voice.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(voice.intent, Activity.RESULT_OK, new Intent().putExtra("result", "anagram"));
        assertEquals("anagram", a.inputEdit.getText().toString());
        assertEquals("[Anagram]", search(a, "anagram", 1).toString());
    }

    @Test
    public void memoKeySavesTheTypedTextAsAMemo() throws Exception {
        LocalSearchActivity a = open();
        a.inputEdit.setText("buy milk");
        idle();
        pressKey(a, 32784); // the keyboard's menu; its top row holds settings, then "memo"
        MutilLineFuncKeyArea menu = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            menu = menu != null ? menu : LauncherStartTest.find(window, MutilLineFuncKeyArea.class);
        }
        tap(menu, menu.getWidth() * 3 / 8f, menu.getHeight() / 4f);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.mButtonOK.performClick();
        try (Cursor memo = app.getContentResolver().query(a.mUri, null, null, null, null)) {
            assertEquals(1, memo.getCount());
            memo.moveToFirst();
            assertEquals("buy milk", memo.getString(memo.getColumnIndexOrThrow("memoinfo_string")));
            assertEquals(1, memo.getInt(memo.getColumnIndexOrThrow("memoinfo_is_show_desktop")));
        }
        assertEquals(1, MemoInfoHelper.getMemoInfoDesktopCount(a));
    }
}
