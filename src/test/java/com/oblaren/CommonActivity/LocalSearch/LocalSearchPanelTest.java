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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Local search as the launcher's own panel: LocalSearchController over the panel layout, in front
 * of the page it hides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlobalSearchShadow.class)
public class LocalSearchPanelTest {

    @Test
    public void panelOpensSearchesAndCloses() throws Exception {
        ContactsTestProvider contacts = Robolectric.setupContentProvider(ContactsTestProvider.class, ContactsContract.AUTHORITY);
        contacts.addContact(7, "Anna Berg", Phone.TYPE_MOBILE, "5550101");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        View page = new View(host);
        frame.addView(page);
        ViewGroup panel = (ViewGroup) host.getLayoutInflater().inflate(R.layout.localsearch_panel, frame, false);
        frame.addView(panel);
        host.setContentView(frame);
        LocalSearchController search = new LocalSearchController(host, panel, page);
        assertFalse(search.isShown());

        search.showWithIntent(new Intent(host, LocalSearchActivity.class));
        shadowOf(host.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
}
