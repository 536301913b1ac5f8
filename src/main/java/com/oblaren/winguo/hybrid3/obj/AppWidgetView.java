/*
 * Hosts a launcher app widget and adds long-press detection on top of AppWidgetHostView. An
 * ACTION_DOWN seen in onInterceptTouchEvent posts a runnable to run after the system long-press
 * timeout, and UP, CANCEL or cancelLongPress removes it again. While the package-visible
 * longPressed flag is true, the next intercepted event is claimed once and the flag is cleared.
 * Trashing the view deletes its stored AppWidgetInfo and then releases the widget id through the
 * host.
 */
package com.oblaren.winguo.hybrid3.obj;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.LauncherWidgetHost;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;

public class AppWidgetView extends AppWidgetHostView implements ObjLifecycle {
    private final LauncherWidgetHost widgetHelper;
    private LayoutInflater mInflater;

    private LongPressRunnable longPressChecker;
    boolean longPressed;

    public AppWidgetView(Context context, LauncherWidgetHost widgetHelper) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.widgetHelper = widgetHelper;
    }

    /**
     * Clears the flag and creates the runnable only once, reusing it for later presses. It records
     * the window attach count before posting the runnable with the system long-press delay.
     */
    private void startLongPressCheck() {
        longPressed = false;

        if (longPressChecker == null) {
            longPressChecker = new LongPressRunnable(this);
        }
        longPressChecker.rememberWindowAttachCount();
        postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();

        longPressed = false;
        if (longPressChecker != null) {
            removeCallbacks(longPressChecker);
        }
    }

    @Override
    protected View getErrorView() {
        // Inflated with attachToRoot false, so the host view decides where the returned error view
        // goes when the widget cannot be shown.
        return (TextView) mInflater.inflate(2130903062, this, false);
    }

    @Override
    public void onBindToScreen(ScreenInfo screen) {
    }

    @Override
    public void onDestroy() {
        setTag(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A long press has already fired, so this event is taken from the children and the flag is
        // reset, which means only one event is consumed.
        if (longPressed) {
            longPressed = false;
            return true;
        }

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startLongPressCheck();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            longPressed = false;
            if (longPressChecker != null) {
                removeCallbacks(longPressChecker);
            }
            break;
        }
        return false;
    }

    @Override
    public void onPrepareSwitchTheme() {
    }

    @Override
    public void onThemeSwitched() {
    }

    @Override
    public void onTrash() {
        // The tag must be this widget's AppWidgetInfo. onDestroy and this method both set it to
        // null at the end.
        AppWidgetInfo awinfo = (AppWidgetInfo) getTag();

        awinfo.delete(getContext());
        // uri holds the widget id as decimal text. For example, "42" releases id 42, and
        // non-numeric text makes Integer.valueOf throw NumberFormatException.
        widgetHelper.deleteAppWidgetId(Integer.valueOf(awinfo.uri));

        setTag(null);
    }

    @Override
    public void onUnbindFromScreen() {
    }
}
