package com.oblaren.CommonActivity.LocalSearch;
import android.app.Application;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import com.oblaren.wgim.utils.view.WGIMKeyboardView;
import com.oblaren.wgim.utils.view.combo.MutilLineFuncKeyArea;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlobalSearchShadow.class)
public class ProbeTest {
  static void dump(View v, String ind) {
    System.out.println("PROBE " + ind + v.getClass().getName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
  }
  static <T> T find(View v, Class<T> c) {
    if (c.isInstance(v)) return c.cast(v);
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { T t = find(((ViewGroup) v).getChildAt(i), c); if (t != null) return t; }
    return null;
  }
  static void tap(View v, float x, float y) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    LocalSearchActivityTest.idle();
  }
  @Test public void probe() throws Exception {
    LocalSearchActivity a = LocalSearchActivityTest.open();
    WGIMKeyboardView kv = find(a.getWindow().getDecorView(), WGIMKeyboardView.class);
    a.inputEdit.setText("buy milk");
    LocalSearchActivityTest.idle();
    Rect r = new Rect();
    kv.getKeyboardLayout().getKeyBounds(32784, r);
    tap(kv, r.exactCenterX(), r.exactCenterY());
    for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
      dump(root, "R ");
      MutilLineFuncKeyArea area = find(root, MutilLineFuncKeyArea.class);
      if (area != null && area.getWidth() > 0) {
        tap(area, area.getWidth() * 3 / 4f, area.getHeight() / 2f);
        System.out.println("PROBE dialog=" + ShadowDialog.getLatestDialog());
        break;
      }
    }
  }
}
