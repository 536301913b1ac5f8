package com.oblaren.winguo.hybrid3.wgwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.Launcher4;
import com.oblaren.winguo.hybrid3.LauncherStartTest;
import com.oblaren.winguo.hybrid3.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cleaning-memory widget on the home page. */
@RunWith(RobolectricTestRunner.class)
public class CleaningMemoryTest {
    static final String URI = "com.oblaren.winguo.hybrid3.wgwidget.cleaningmemory";
    static final long MB = 1024 * 1024;

    /** The machine's memory in MB, as the widget reads it. */
    static long totalMb() throws Exception {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/meminfo"))) {
            return Long.parseLong(in.readLine().split("\\s+")[1]) * 1024 / MB;
        }
    }

    static void setFree(ActivityManager am, long mb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = mb * MB;
        shadowOf(am).setMemoryInfo(info);
    }

    static String label(long total, long free) {
        return (int) (((total - free) / (float) total) * 100) + "%\n";
    }

    static RunningAppProcessInfo process(String pkg, int importance) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(pkg, 1, new String[] { pkg });
        info.importance = importance;
        return info;
    }

    @Test
    public void showsTheMemoryInUseAndATapKillsTheBackgroundAndRedraws() throws Exception {
        long total = totalMb();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        setFree(am, total / 2);
        Launcher4 launcher = LauncherStartTest.start();
        View widget = HomeWidgets.addToHome(launcher, URI);
        TextView usage = (TextView) widget.findViewById(R.id.text_memory);
        assertEquals(label(total, total / 2), usage.getText().toString());

        // a cached app and the app in front; cleaning frees memory
        shadowOf(am).setProcesses(Arrays.asList(process("com.example.cached", RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.front", RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        setFree(am, total * 3 / 4);
        widget.findViewById(R.id.cleaning_memory).performClick();
        long deadline = System.currentTimeMillis() + 30000;
        while (!label(total, total * 3 / 4).equals(usage.getText().toString())) {
            assertTrue("the widget did not redraw: " + usage.getText(), System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());
    }
}
