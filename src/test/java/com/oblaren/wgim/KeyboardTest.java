package com.oblaren.wgim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblaren.CommonActivity.LocalSearch.LocalSearchActivity;
import com.oblaren.gbime.engine.EngineFacade;
import com.oblaren.gbime.engine.SearchService;
import com.oblaren.gfc.module.ModuleManager;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.wgim.impl.majin.view.MajinHandwritingView;
import com.oblaren.wgim.utils.view.WGIMKeyboardView;
import com.oblaren.wgim.utils.view.WGIMSingleLineCandidateViewEx;
import com.oblaren.wgim.utils.view.combo.WGIMCandidateComboViewEx;
import com.oblaren.wgim.utils.widget.SizedItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The embedded keyboard as local search shows it under its search box: keys are tapped on the
 * keyboard view, text lands in the box.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private LocalSearchActivity activity;
    private View box;

    @Before
    public void openSearch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The engines load at the program's start ("IME" task); without it, as that start does.
        if (!ModuleManager.getInstance(app).load("IME", 0)) {
            SearchService.initialize(app);
        }
        activity = Robolectric.buildActivity(LocalSearchActivity.class,
                new Intent(app, LocalSearchActivity.class)).setup().get();
        box = activity.findViewById(R.id.android_localsearch_bar_wgdummyinputedit);
        long deadline = System.currentTimeMillis() + 10000;
        while (keyboard() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull("the keyboard slides in", keyboard());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() != View.GONE) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private WGIMKeyboardView keyboard() {
        return find(activity.findViewById(R.id.android_localsearch_rootview), WGIMKeyboardView.class);
    }

    private String text() {
        return ((TextView) box).getText().toString();
    }

    private static void touch(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the key with this code on the keyboard page showing now. */
    private void tap(int code) {
        WGIMKeyboardView kb = keyboard();
        Rect r = new Rect();
        assertTrue("no key " + code, kb.getKeyboardLayout().getKeyBounds(code, r));
        touch(kb, r.centerX(), r.centerY());
    }

    /** Holds the key with this code down until the keyboard takes it as a long press. */
    private void hold(int code) {
        Rect r = new Rect();
        assertTrue("no key " + code, keyboard().getKeyboardLayout().getKeyBounds(code, r));
        long now = SystemClock.uptimeMillis();
        keyboard().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        keyboard().dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        idle();
    }

    private WGIMCandidateComboViewEx combo() {
        return find(activity.findViewById(R.id.android_localsearch_rootview), WGIMCandidateComboViewEx.class);
    }

    /** Taps a candidate of the candidate bar. */
    private void tapCandidate(SizedItem cand) {
        View strip = find(combo(), WGIMSingleLineCandidateViewEx.class);
        View pager = ((ViewGroup) strip).getChildAt(0);
        Rect r = cand.getBounds();
        touch(pager, r.centerX() % strip.getWidth(), r.centerY());
    }

    private String popupText() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) popup.getContentView()).getText().toString();
    }

    @Test
    public void pinyinShowsTheLettersInTheInputBarAndAsCandidateAndCommitsIt() {
        tap(49158); // n
        tap(40968); // i
        assertEquals("ni", popupText());
        SizedItem cand = combo().getCandidateAt(0);
        assertEquals("ni", cand.getText());
        assertEquals("", text());

        tapCandidate(cand);
        assertEquals("ni", text());

        tap(45062); // h
        tap(45057); // a
        tap(32771); // enter takes the letters as they are
        assertEquals("niha", text());
    }

    @Test
    public void qwertyTypesLettersShiftedLettersAndSpaceAndDeletes() {
        tap(12289); // ABC
        tap(45062); // h
        tap(32773); // shift
        tap(40968); // I
        tap(32769); // space
        tap(49159); // M
        assertEquals("hI M", text());
        tap(32770); // backspace
        assertEquals("hI ", text());
    }

    @Test
    public void punctuationEmoticonAndMathPagesTypeTheirKeys() {
        tap(8209); // punctuation
        tap(32786); // stay on the symbol pages after a key
        tap(53249);
        assertEquals("~", text());
        tap(32777); // emoticons
        tap(53249);
        assertEquals("~\u300a\u300b", text());
        tap(32777); // maths
        tap(53249);
        assertEquals("~\u300a\u300b$", text());
    }

    @Test
    public void digitsAndSymbolsPagesTypeTheirKeys() {
        tap(8209); // punctuation
        hold(8200); // the mode popup: Hw, Py, ABC, ?123
        PopupWindow modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(modes.isShowing());
        ((ViewGroup) modes.getContentView()).getChildAt(3).performClick();
        tap(61447); // 7
        tap(8208); // symbols
        tap(53249);
        assertEquals("7\uff0c", text());
        tap(61440); // back on the digits page after a symbol
        assertEquals("7\uff0c0", text());
    }

    /** Whether the view draws anything that is not transparent. */
    private static boolean inked(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void writingOnTheHandwritingPageShowsTheInkAndAsksTheRecognizer() {
        tap(8194); // Hw: the writing pad lies over the whole window
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pad.isShowing());
        View ink = pad.getContentView();
        assertTrue(ink instanceof MajinHandwritingView);
        assertEquals(activity.getWindow().getDecorView().getHeight(), ink.getHeight());

        long t = SystemClock.uptimeMillis();
        int x = ink.getWidth() / 4, y = ink.getHeight() / 4;
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            ink.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * 10, y + i * 5, 0));
        }
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + 80, y + 40, 0));
        assertTrue("the stroke is drawn", inked(ink));

        // After the writing pause the recognizer is asked; the stand-in knows no character, so
        // the pad is cleared for the next one and nothing is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, EngineFacade.getCount());
        assertFalse(inked(ink));
        assertEquals("", text());
    }

    @Test
    public void backspaceOnAnEmptyBoxLeavesItEmpty() {
        tap(32770);
        assertEquals("", text());
        assertNotNull(keyboard());
    }

    @Test
    public void functionMenuOpensTheSettingsAndTheMemoEntry() {
        tap(32784);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        View top = ((ViewGroup) menu.getContentView()).getChildAt(0);
        top.measure(0, 0);
        top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
        int cellW = top.getMeasuredWidth() / 4;
        int cellH = top.getMeasuredHeight() / 2;

        touch(top, cellW / 2, cellH / 2); // settings
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.oblaren.wgim.impl.majin.setup.MajinHWSetupActivity", settings.getComponent().getClassName());

        // The memo entry is handed to local search, which asks for some text first.
        touch(top, cellW * 3 / 2, cellH / 2);
        assertEquals(activity.getString(R.string.localsearch_hint_empty), ShadowToast.getTextOfLatestToast());
    }
}
