package com.oblaren.CommonActivity.LocalSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaren.CommonActivity.VoiceWnd.VoiceActivity;
import com.oblaren.wgim.utils.view.WGIMKeyboardView;
import com.oblaren.winguo.hybrid3.LauncherStartTest;
import com.oblaren.winguo.hybrid3.PhoneDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Local search as the launcher's own panel (LocalSearchController, which Launcher4 lays over its
 * pages), opened by the local-search shortcut on the page right of home.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchPanelTest {

    @Test
    public void theSearchShortcutOpensThePanelOverThePagesWhichFindsTakesVoiceHidesOnHomeAndListsTheHistory() throws Exception {
        PhoneDataProvider contacts = Robolectric.setupContentProvider(PhoneDataProvider.class, ContactsContract.AUTHORITY);
        contacts.addPhone(7, "Anna Berg", Phone.TYPE_MOBILE, null, "5550101");
        Activity launcher = LauncherStartTest.start();
        View panel = launcher.findViewById(R.id.launcher_local_search);
        View pages = launcher.findViewById(R.id.launcher_workspace_frame);
        assertFalse(panel.isShown());

        LauncherStartTest.placed(launcher.findViewById(R.id.launcher_workspace_workspace), LocalSearchActivity.class.getName()).performClick();
        LocalSearchActivityTest.idle();
        assertTrue(panel.isShown());
        assertEquals(View.GONE, pages.getVisibility());

        TextView box = (TextView) panel.findViewById(R.id.input_editText);
        ListView results = (ListView) panel.findViewById(R.id.myListView);
        box.setText("anna");
        long deadline = System.currentTimeMillis() + 10000;
        while (results.getCount() < 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            LocalSearchActivityTest.idle();
        }
        assertEquals("[Anna Berg]", LocalSearchActivityTest.names(results.getAdapter()).toString());
        // the box and the found row are on screen above the keyboard
        Rect boxAt = new Rect(), rowAt = new Rect(), keysAt = new Rect();
        assertTrue(LauncherStartTest.find(panel, WGIMKeyboardView.class).getGlobalVisibleRect(keysAt));
        assertTrue(box.getGlobalVisibleRect(boxAt) && results.getChildAt(0).getGlobalVisibleRect(rowAt));
        assertTrue(boxAt + " " + rowAt + " " + keysAt, boxAt.bottom <= rowAt.top && rowAt.bottom <= keysAt.top);
        results.getChildAt(0).performClick(); // calls Anna, and keeps her in the search history
        shadowOf(launcher).getNextStartedActivity();

        // the panel's voice key: the launcher starts the voice input and hands its result back to the panel
        LocalSearchActivityTest.pressKey(launcher, 32774);
        ShadowActivity.IntentForResult voice = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(VoiceActivity.class.getName(), voice.intent.getComponent().getClassName());
        box.setText("");
        shadowOf(launcher).receiveResult(voice.intent, Activity.RESULT_OK, new Intent().putExtra("result", "anna"));
        assertEquals("anna", box.getText().toString());

        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        LocalSearchActivityTest.idle();
        assertFalse(panel.isShown());
        assertEquals(View.VISIBLE, pages.getVisibility());

        // on the next start the panel lists the history above its footer, which clears it
        launcher = LauncherStartTest.start();
        LauncherStartTest.placed(launcher.findViewById(R.id.launcher_workspace_workspace), LocalSearchActivity.class.getName()).performClick();
        LocalSearchActivityTest.idle();
        results = (ListView) launcher.findViewById(R.id.myListView);
        assertEquals(2, results.getCount());
        assertEquals("Anna Berg", ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.selector)).getText());
        results.getAdapter().getView(1, null, results).performClick();
        LocalSearchActivityTest.idle();
        assertEquals(0, results.getCount());
    }
}
