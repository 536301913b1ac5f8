package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import static com.oblaren.gfc.ServicesHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaren.CommonActivity.VoiceWnd.VoiceActivity;
import com.oblaren.winguo.hybrid3.Launcher4;
import com.oblaren.winguo.hybrid3.LauncherStartTest;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.MemoInfoActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.WeatherServer;

/** The whiteboard on the home page, from the HOME activity. */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardTest {
    static final Uri MEMOS = Uri.parse("content://com.oblaren.winguo.hybrid3.memoinfo/memoinfo");

    @After
    public void tearDown() {
        WeatherServer.stop();
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.city");
    }

    /** Starts the home screen and returns the face the whiteboard shows on the home page. */
    static <T extends View> T startHome(final Class<T> face) throws Exception {
        final Launcher4 launcher = LauncherStartTest.start();
        waitFor("the whiteboard", () -> LauncherStartTest.find(launcher.getWindow().getDecorView(), face) != null, 30000);
        return LauncherStartTest.find(launcher.getWindow().getDecorView(), face);
    }

    static void addMemo(Context context, String text, boolean onDesktop, long updated) {
        ContentValues values = new ContentValues();
        values.put("memoinfo_string", text);
        values.put("memoinfo_update_time", updated);
        values.put("memoinfo_is_show_desktop", onDesktop);
        context.getContentResolver().insert(MEMOS, values);
    }

    @Test
    public void showsTheTimeTheDateAndTheFirstTwoDesktopMemos() throws Exception {
        final EngListView board = startHome(EngListView.class);
        for (ImageView digit : new ImageView[] { board.mHourTime1, board.mHourTime2, board.mMinuteTime1,
                board.mMinuteTime2, board.mSeparate }) {
            assertNotNull(digit.getDrawable());
        }
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), board.mDate.getText().toString());
        assertEquals(new SimpleDateFormat("EEEE", java.util.Locale.ENGLISH).format(new Date()),
                board.mWeek.getText().toString());

        Context context = board.getContext();
        long now = System.currentTimeMillis();
        addMemo(context, "older desktop memo", true, now - 3000);
        addMemo(context, "not on the desktop", false, now - 2000);
        addMemo(context, "newer desktop memo", true, now - 1000);
        addMemo(context, "newest desktop memo", true, now);
        waitFor("the memos", () -> board.mMemoInfo2.getText().length() > 0, 30000);
        assertEquals("newest desktop memo", board.mMemoInfo1.getText().toString());
        assertEquals("newer desktop memo", board.mMemoInfo2.getText().toString());

        // A memo opens the memo list; the voice button, voice input.
        board.mMemoInfo1.performClick();
        assertEquals(MemoInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        board.mVoice.performClick();
        assertEquals(VoiceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void showsTheWeatherOfTheLocatedCityAndTheFailureWhenTheServiceIsGone() throws Exception {
        WeatherServer.start(new File("src/test/resources/weather/weather.txt"));
        System.setProperty("baidu.location.latitude", "39.9");
        System.setProperty("baidu.location.longitude", "116.4");
        System.setProperty("baidu.location.city", "北京市");
        final ChinaView board = startHome(ChinaView.class);
        waitFor("the weather", () -> board.mTemperature.getText().length() > 0, 30000);
        assertEquals("北京", board.mCity.getText().toString());
        assertEquals("晴 12~25℃", board.mWeatherConditions.getText().toString());
        assertEquals("21℃", board.mTemperature.getText().toString());

        WeatherServer.stop();
        board.mRefresh.performClick();
        waitFor("the failure", () -> board.mTemperature.getText().length() == 0, 30000);
        assertEquals("Weather unavailable", board.mWeatherConditions.getText().toString());
        assertEquals("北京", board.mCity.getText().toString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aCityPickedFromTheListReloadsTheWeather() throws Exception {
        WeatherServer.start(new File("src/test/resources/weather/weather.txt"));
        final ChinaView board = startHome(ChinaView.class);
        waitFor("the failure without a location", () -> board.mWeatherConditions.getText().length() > 0, 30000);
        assertEquals("No city for the weather", board.mWeatherConditions.getText().toString());

        board.mCity.performClick();
        Intent pick = nextStarted();
        CitySelectorActivity selector = Robolectric.buildActivity(CitySelectorActivity.class, pick).setup().get();
        ExpandableListView list = (ExpandableListView) selector.findViewById(
                com.oblaren.winguo.hybrid3.R.id.r_whiteboard_magnet_locate_expandableListView);
        list.expandGroup(1); // 上海
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertEquals("上海", ((TextView) row.findViewById(
                com.oblaren.winguo.hybrid3.R.id.r_whiteboard_magnet_locate_textItem)).getText().toString());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        assertTrue(selector.isFinishing());

        waitFor("the weather of the picked city", () -> board.mTemperature.getText().length() > 0, 30000);
        assertEquals("上海", board.mCity.getText().toString());
        assertEquals("多云 19~27℃", board.mWeatherConditions.getText().toString());

        // Half an hour on, the weather is reloaded for the picked city, not the (unknown) location.
        File later = File.createTempFile("weather", ".txt");
        Files.write(later.toPath(), "上海|晴|0|30|22|33\n".getBytes(StandardCharsets.UTF_8));
        WeatherServer.start(later);
        // the clock moves on half an hour at a time: the loader schedules its next run just after it reports
        waitFor("the reload", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
            return !"多云 19~27℃".equals(board.mWeatherConditions.getText().toString());
        }, 30000);
        assertEquals("晴 22~33℃", board.mWeatherConditions.getText().toString());
        assertEquals("上海", board.mCity.getText().toString());
    }
}
