package com.oblaren.winguo.hybrid3.allapps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.oblaren.winguo.hybrid3.carousel.CarouselFactory;
import com.oblaren.winguo.hybrid3.carousel.TouchEffect;
import com.oblaren.winguo.hybrid3.utils.Preferences;

import org.cocos2d.d.a;

/**
 * The container of the 3D panel's pages. Its page effect, made by CarouselFactory from the effect
 * setting (and again when EffectChooserDialog's broadcast names another), places the pages and turns
 * drags on them into page switches; taps reach the icons unless they stop a switch still running.
 */
public class EffectView extends a {
    static final String ACTION_EFFECT_CHANGED = "com.oblaren.winguo.applist.EFFECT_CHANGED";
    static final String EXTRA_EFFECT_TYPE = "applist_effect_type";

    private final AllAppsView host;
    private final Activity activity;
    private final BroadcastReceiver effectReceiver;
    private final int touchSlop;
    private String effectName;
    private TouchEffect effect;

    private float downX;
    private float lastX;
    private boolean dragging = false;
    private boolean passToPages = true;

    public EffectView(AllAppsView host, Activity activity) {
        super();
        this.host = host;
        this.activity = activity;
        effectName = Preferences.createInstance(activity).getAppListEffect();
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        effectReceiver = new EffectChangeReceiver(this);
        activity.registerReceiver(effectReceiver, new IntentFilter(ACTION_EFFECT_CHANGED));
    }

    /**
     * The host has built its pages: the effect places them. Without pages there is nothing to place.
     */
    public void init() {
        P(true);
        if (host.pages == null || host.pages.isEmpty()) {
            return;
        }
        if (effect == null) {
            effect = CarouselFactory.create(effectName, host);
        }
        effect.init();
    }

    /** Another effect was chosen: it takes the pages over. */
    void setEffect(String name) {
        effectName = name;
        effect = null;
        host.targetPage = -1;
        init();
        org.cocos2d.nodes.e.a().requestRender();
    }

    /** Where the drag started. */
    public float h() {
        return downX;
    }

    /** Where the drag is now. */
    public float i() {
        return lastX;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (!isVisible() || effect == null || !a_8().contains(event.getX(), event.getY())) {
                return false;
            }
            passToPages = !effect.isRotating();
            host.clearVelocity();
            host.trackVelocity(event);
            downX = lastX = event.getX();
            dragging = false;
            effect.onTouchDown(event);
            break;
        case MotionEvent.ACTION_MOVE:
            host.trackVelocity(event);
            lastX = event.getX();
            if (!dragging && Math.abs(lastX - downX) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                effect.onTouchMove(event);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            host.trackVelocity(event);
            effect.onTouchUp(event);
            downX = lastX;
            break;
        default:
            return true;
        }
        if (passToPages) {
            super.dispatchTouchEvent(event);
        }
        return true;
    }

    public void onDestroy() {
        activity.unregisterReceiver(effectReceiver);
    }
}
