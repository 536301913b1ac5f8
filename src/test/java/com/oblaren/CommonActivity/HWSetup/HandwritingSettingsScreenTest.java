package com.oblaren.CommonActivity.HWSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblaren.CommonActivity.HWSetup.view.HwSetupColorPicker;
import com.oblaren.CommonActivity.HWSetup.view.HwSetupColorPiece;
import com.oblaren.CommonActivity.HWSetup.view.HwSetupColorSelect;
import com.oblaren.gfc.GBHWSettings.HandwritingSettings;
import com.oblaren.gfc.handwriting.PlainStrokePainter;
import com.oblaren.wgim.impl.majin.setup.MajinHWSetupActivity;
import com.oblaren.winguo.hybrid3.LauncherStartTest;
import com.oblaren.winguo.hybrid3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The handwriting settings page that the keyboard's menu opens, its colour, width and speed dialogs,
 * and a stroke painter that reads the stored values back through GBHWSettingsProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class HandwritingSettingsScreenTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the dialog that a row of the settings page asks for, as Android would. */
    private static HwSetupViewActivity openDialog(Activity page, int row) {
        page.findViewById(row).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(HwSetupViewActivity.class.getName(), intent.getComponent().getClassName());
        HwSetupViewActivity dialog = Robolectric.buildActivity(HwSetupViewActivity.class, intent).setup().get();
        idle();
        return dialog;
    }

    @Test
    public void settingsChosenOnTheScreensReachThePainters() {
        Application app = RuntimeEnvironment.getApplication();
        // The keyboard's menu key (32775) starts the page like this.
        Intent open = new Intent(app, MajinHWSetupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<MajinHWSetupActivity> controller =
                Robolectric.buildActivity(MajinHWSetupActivity.class, open).setup();
        MajinHWSetupActivity page = controller.get();
        idle();

        // The toggles: brush to pen, fading on, writing on the keyboard on, overlaid to a line.
        page.findViewById(R.id.effectLayout).performClick();
        page.findViewById(R.id.fadingLayout).performClick();
        page.findViewById(R.id.keyboardlayout).performClick();
        page.findViewById(R.id.modeLayout).performClick();
        // Each toggle marks the option that its summary shows.
        int[][] toggles = { { R.id.effectTextViewFirst, R.id.currentEffect }, { R.id.fadingTextViewOn, R.id.currentFading },
            { R.id.keyboardTextViewOn, R.id.currentKeyboard }, { R.id.modeTextViewSecond, R.id.currentMode } };
        for (int[] toggle : toggles) {
            TextView option = (TextView) page.findViewById(toggle[0]);
            assertEquals(page.getResources().getColor(R.color.text_select_color), option.getCurrentTextColor());
            assertEquals(((TextView) page.findViewById(toggle[1])).getText().toString(), option.getText().toString());
        }

        // Colour: the red swatch of the swatch tab.
        HwSetupViewActivity colour = openDialog(page, R.id.colorLayout);
        HwSetupColorSelect select = (HwSetupColorSelect) colour.findViewById(R.id.hwsetup_color_select);
        // The round tab's picker, laid out larger than its ring: a touch on the ring's right picks red.
        select.setCurrentTabByTag("round");
        View picker = select.getCurrentView();
        picker.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 800, 800);
        float ring = picker.getResources().getDimension(R.dimen.color_picker_ring_radius)
                - picker.getResources().getDimension(R.dimen.color_picker_ring_width) / 2;
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400 + ring, 400, 0));
        assertEquals(0xFFFF0000, ((HwSetupColorPicker) picker).getColor());
        select.setCurrentTabByTag("square");
        GridView swatches = LauncherStartTest.find(select.getCurrentView(), GridView.class);
        HwSetupColorPiece red = null;
        for (int i = 0; i < swatches.getAdapter().getCount(); i++) {
            HwSetupColorPiece piece = (HwSetupColorPiece) swatches.getAdapter().getView(i, null, swatches);
            if (piece.getColor() == 0xFFE53935) {
                red = piece;
            }
        }
        assertNotNull("a red swatch", red);
        red.performClick();
        // The grid lays out again; red stays the chosen swatch.
        for (int i = 0; i < swatches.getAdapter().getCount(); i++) {
            swatches.getAdapter().getView(i, null, swatches);
        }
        colour.findViewById(R.id.hwsetup_color_positive).performClick();
        assertTrue(colour.isFinishing());

        // Width: the thickest stop.
        HwSetupViewActivity width = openDialog(page, R.id.widthLayout);
        SeekBar widthBar = (SeekBar) width.findViewById(R.id.hwsetup_width_seekbar);
        widthBar.setProgress(widthBar.getMax());
        assertEquals("Extra thick", ((TextView) width.findViewById(R.id.hwsetup_width_tv)).getText().toString());
        width.findViewById(R.id.hwsetup_width_positive).performClick();

        // Speed: the fast stop.
        HwSetupViewActivity speed = openDialog(page, R.id.intervalLayout);
        SeekBar speedBar = (SeekBar) speed.findViewById(R.id.hwsetup_interval_seekbar);
        speedBar.setProgress(speedBar.getMax());
        speed.findViewById(R.id.hwsetup_interval_positive).performClick();
        idle();

        // Back on the page, it shows what is stored.
        controller.pause().resume();
        assertEquals("Extra thick", ((TextView) page.findViewById(R.id.currentWidth)).getText().toString());
        assertEquals("Fast", ((TextView) page.findViewById(R.id.currentInterval)).getText().toString());

        // A keyboard page's settings client reads the toggles and the speed.
        HandwritingSettings stored = new HandwritingSettings(app);
        assertEquals(1, stored.getStrokeType());
        assertTrue(stored.isEnableFading());
        assertTrue(stored.isEnableOnKeyboard());
        assertEquals(2, stored.getMode());
        assertEquals(9, stored.getSpeed());

        // A pen painter draws a stroke in the stored colour and width (12 px at this density).
        View surface = new View(app);
        PlainStrokePainter painter = new PlainStrokePainter(app, surface);
        painter.onAttachedToWindow();
        long t = SystemClock.uptimeMillis();
        painter.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
        painter.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 50, 0));
        painter.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 90, 50, 0));
        painter.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 90, 50, 0));
        Bitmap ink = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        painter.onDraw(new Canvas(ink));
        int centre = ink.getPixel(40, 50);
        assertEquals(0xE5, Color.red(centre), 2);
        assertEquals(0x39, Color.green(centre), 2);
        assertEquals(0x35, Color.blue(centre), 2);
        assertTrue("inside the width", Color.alpha(ink.getPixel(40, 55)) > 0);
        assertEquals("outside the width", 0, Color.alpha(ink.getPixel(40, 58)));
    }
}
