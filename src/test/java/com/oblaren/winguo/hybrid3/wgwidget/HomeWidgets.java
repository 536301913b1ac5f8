package com.oblaren.winguo.hybrid3.wgwidget;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.winguo.hybrid3.Launcher4;
import com.oblaren.winguo.hybrid3.LauncherStartTest;
import com.oblaren.winguo.hybrid3.Workspace;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * One of the launcher's own widgets put on the home page the user's way: edit mode, the edit panel's
 * widget tab, a tap on the widget's preview.
 */
final class HomeWidgets {

    private HomeWidgets() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The host's part: the activity that the intent names is created and shown. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The view tagged with the object that takes clicks (a preview's cover). */
    private static View clickableTagged(View v, Object tag) {
        if (tag.equals(v.getTag()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickableTagged(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Adds the widget from the edit panel to the home page, leaves edit mode and returns it. */
    static View addToHome(Launcher4 launcher, String uri) {
        View decor = launcher.getWindow().getDecorView();
        Workspace workspace = LauncherStartTest.find(decor, Workspace.class);
        workspace.onWidgetEvent(1);
        idle();
        View preview = clickableTagged(decor, uri);
        assertNotNull("no preview of " + uri + " in the widget tab", preview);
        preview.performClick();
        idle();
        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        View widget = LauncherStartTest.placed(workspace, uri);
        assertNotNull(uri + " is not on the page", widget);
        return widget;
    }
}
