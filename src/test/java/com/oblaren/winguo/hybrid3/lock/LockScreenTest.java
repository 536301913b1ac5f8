package com.oblaren.winguo.hybrid3.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblaren.gfc.GBMiscUtils.file.GBAppFileHelper;
import com.oblaren.gfc.WGTheme2.WGThemePreferences;
import com.oblaren.winguo.hybrid3.LauncherStartTest;
import com.oblaren.winguo.hybrid3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

/** Home through HomeKeyActivity, the lock screen that the lock service puts up, and its unlock and actions. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private ServiceController<LockScreenService> service;

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
        LockScreenService.LOCK_SCREEN_IS_SHOWING = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses Home: the HOME intent goes to HomeKeyActivity. */
    private static void pressHome(Application app) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        assertEquals(HomeKeyActivity.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        Robolectric.buildActivity(HomeKeyActivity.class, home).setup();
    }

    /** The screen goes off: the lock service puts up the lock screen, which starts the theme's or the default one. */
    private Activity lock(Application app) {
        if (service == null) {
            service = Robolectric.buildService(LockScreenService.class).create();
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent custom = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomLockScreenActivity.class.getName(), custom.getComponent().getClassName());
        assertTrue(LockScreenService.LOCK_SCREEN_IS_SHOWING);
        return Robolectric.buildActivity(CustomLockScreenActivity.class, custom).setup().get();
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void afterHomeAScreenOffBringsUpTheLockScreenWhichTheDragUnlocks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LauncherStartTest.start();

        // Home went through HomeKeyActivity, which started the lock service; the host creates it
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(LockScreenService.class, started).create().startCommand(0, 1);

        // screen off: without a theme lock layout the default lock screen comes up
        Activity custom = lock(app);
        assertTrue(custom.isFinishing());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        LockScreenActivity lockScreen = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        idle();
        assertTrue(LockScreenService.LOCK_SCREEN_IS_SHOWING);
        assertTrue(((TextView) lockScreen.findViewById(R.id.lock_week_textview)).getText().length() > 0);

        // Home while locked stays on the lock screen
        pressHome(app);
        shadowOf(app).getNextStartedService();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // a drag that ends off the unlock mark leaves it locked; one onto it unlocks
        View lockView = lockScreen.findViewById(R.id.lock_main);
        View pointer = lockScreen.findViewById(R.id.lockscreen_lock);
        View target = lockScreen.findViewById(R.id.lockscreen_right_icon);
        int x = pointer.getLeft() + pointer.getWidth() / 2;
        int y = pointer.getTop() + pointer.getHeight() / 2;
        Rect mark = new Rect();
        target.getHitRect(mark);
        touch(lockView, MotionEvent.ACTION_DOWN, x, y);
        touch(lockView, MotionEvent.ACTION_MOVE, x, lockView.getHeight() - 2);
        touch(lockView, MotionEvent.ACTION_UP, x, lockView.getHeight() - 2);
        assertFalse(lockScreen.isFinishing());
        touch(lockView, MotionEvent.ACTION_DOWN, x, y);
        touch(lockView, MotionEvent.ACTION_MOVE, x, mark.centerY());
        touch(lockView, MotionEvent.ACTION_UP, x, mark.centerY());
        idle();
        assertTrue(lockScreen.isFinishing());
        assertFalse(LockScreenService.LOCK_SCREEN_IS_SHOWING);
    }

    @Test
    public void aThemeLockLayoutOpensTheCameraMessagesAndDialer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File themeDir = new File(new GBAppFileHelper(app).getFileAbsPath("theme"));
        themeDir.mkdirs();
        new WGThemePreferences(app).setFileTheme(themeDir.getAbsolutePath());

        String[] expected = { MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, Intent.ACTION_MAIN, Intent.ACTION_CALL_BUTTON };
        for (int i = 0; i < expected.length; i++) {
            Activity custom = lock(app);
            ViewGroup content = (ViewGroup) custom.findViewById(android.R.id.content);
            LockActionLayout layout = (LockActionLayout) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            assertFalse(custom.isFinishing());
            new View[] { layout.camera, layout.messages, layout.dialer }[i].performClick();
            Intent started = shadowOf(custom).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(expected[i], started.getAction());
            assertTrue(custom.isFinishing());
            assertFalse(LockScreenService.LOCK_SCREEN_IS_SHOWING);
        }
    }
}
