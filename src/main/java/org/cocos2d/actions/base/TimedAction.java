/*
 * Adds a duration in seconds to Action plus a reverse hook that subclasses override;
 * IntervalAction builds its timing on this duration.
 */
package org.cocos2d.actions.base;

import android.util.Log;

public class TimedAction extends Action {
    private static final String LOG_TAG = TimedAction.class.getSimpleName();

    protected float duration;

    protected TimedAction(float dur) {
        super();
        duration = dur;
    }

    /** Reverses the current action and returns an entirely new action */
	public TimedAction reverse() {
        // Base version only logs a warning and yields null.
        Log.w(LOG_TAG, "Override me");
        return null;
	}

	public void setDuration(float d) {
        this.duration = d;
    }

	public float getDuration() {
        return duration;
    }
}
