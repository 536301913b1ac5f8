package com.oblaren.CommonActivity.LocalSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblaren.wgim.framework.lolila.view.WGIMFrameworkView;
import com.oblaren.winguo.hybrid3.LauncherStartTest;
import com.oblaren.winguo.hybrid3.PhoneDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Local search as the launcher's own panel: LocalSearchController over the panel layout, in front
 * of the page it hides.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchPanelTest {

    private Activity host;
    private View page;
    private ViewGroup panel;

    /** The launcher's part: its page, and the panel in front of it, as the launcher layout has them. */
    private LocalSearchController panel() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        page = new View(host);
        frame.addView(page);
        panel = (ViewGroup) host.getLayoutInflater().inflate(R.layout.localsearch_panel, frame, false);
        frame.addView(panel);
        host.setContentView(frame);
        return new LocalSearchController(host, panel, page);
    }

    private void show(LocalSearchController search, Intent intent) {
        search.showWithIntent(intent);
        shadowOf(host.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void panelOpensSearchesAndCloses() throws Exception {
        PhoneDataProvider contacts = Robolectric.setupContentProvider(PhoneDataProvider.class, ContactsContract.AUTHORITY);
        contacts.addPhone(7, "Anna Berg", Phone.TYPE_MOBILE, null, "5550101");
        LocalSearchController search = panel();
        assertFalse(search.isShown());

        show(search, new Intent(host, LocalSearchActivity.class));
        assertTrue(search.isShown());
        assertEquals(View.GONE, page.getVisibility());

        search.inputEdit.setText("anna");
        long deadline = System.currentTimeMillis() + 10000;
        while (search.listAdapter.getCount() < 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            LocalSearchActivityTest.idle();
        }
        assertEquals(1, search.resultList.getCount());
        assertEquals("Anna Berg", ((com.oblaren.CommonActivity.LocalSearch.sources.SearchResult) search.resultList.getItemAtPosition(0)).getDisplayName());

        search.hide();
        shadowOf(host.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(search.isShown());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void handwritingTraceOpensThePanelWithItsKeyboard() throws Exception {
        LocalSearchController search = panel();
        Intent trace = new Intent(host, LocalSearchActivity.class);
        trace.putExtra("sourceOfActivity", 3);
        trace.putExtra("trace", "(160,235)[100,100][120,140][-1,0][-1,-1]");
        show(search, trace);
        Thread.sleep(200); // the engine takes the trace on its own thread
        shadowOf(host.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(search.isShown());
        assertTrue(LauncherStartTest.find(panel, WGIMFrameworkView.class).isShown());
        // the recognizer's stand-in recognizes nothing, so no text arrives
        assertEquals("", search.inputEdit.getText().toString());
    }
}
