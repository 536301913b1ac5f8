package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;
import android.content.Intent;

/**
 * Follows a setting that changes asynchronously (Wi-Fi, Bluetooth): a toggle asks for the change
 * and the switch shows STATE_INTERMEDIATE until the state broadcast reports that it has settled.
 * A toggle that comes during a transition is remembered and asked for once the transition ends.
 * States are the STATE_* values of BaseSwitcher.
 */
abstract class StateTracker {

	private boolean mInTransition = false;
	/** The last state reported through setCurrentState, or null before the first report. */
	private Boolean mActualState = null;
	/** The state the user asked for last, or null before the first toggle. */
	private Boolean mIntendedState = null;
	private boolean mDeferredRequest = false;

	/** Reads the state from the system: one of the STATE_* values. */
	public abstract int getActualState(Context context);

	/** Called with each broadcast of the switch; reports the new state through setCurrentState. */
	public abstract void onActualStateChange(Context context, Intent intent);

	/** Asks the system to turn the setting on or off; the result comes back as a broadcast. */
	protected abstract void requestStateChange(Context context, boolean desiredState);

	/**
	 * STATE_ENABLED, STATE_DISABLED, or STATE_INTERMEDIATE while a change is under way or the
	 * state is not known.
	 */
	public final int getTriState(Context context) {
		if (mInTransition) {
			return BaseSwitcher.STATE_INTERMEDIATE;
		}
		switch (getActualState(context)) {
		case BaseSwitcher.STATE_ENABLED:
			return BaseSwitcher.STATE_ENABLED;
		case BaseSwitcher.STATE_DISABLED:
			return BaseSwitcher.STATE_DISABLED;
		default:
			return BaseSwitcher.STATE_INTERMEDIATE;
		}
	}

	/** True while the last request was to turn the setting on. */
	public final boolean isTurningOn() {
		return mIntendedState != null && mIntendedState.booleanValue();
	}

	public final void toggleState(Context context) {
		final boolean turnOn;
		switch (getTriState(context)) {
		case BaseSwitcher.STATE_ENABLED:
			turnOn = false;
			break;
		case BaseSwitcher.STATE_DISABLED:
			turnOn = true;
			break;
		default:
			// A second tap during a transition reverses the first one.
			turnOn = !isTurningOn();
			break;
		}
		mIntendedState = Boolean.valueOf(turnOn);
		if (mInTransition) {
			mDeferredRequest = true;
		} else {
			mInTransition = true;
			requestStateChange(context, turnOn);
		}
	}

	/**
	 * Records a reported state. When a transition ends with a toggle still waiting that differs
	 * from the result, that toggle is asked for now.
	 */
	public final void setCurrentState(Context context, int newState) {
		final boolean wasInTransition = mInTransition;
		switch (newState) {
		case BaseSwitcher.STATE_DISABLED:
			mInTransition = false;
			mActualState = Boolean.FALSE;
			break;
		case BaseSwitcher.STATE_ENABLED:
			mInTransition = false;
			mActualState = Boolean.TRUE;
			break;
		case BaseSwitcher.STATE_TURNING_ON:
			mInTransition = true;
			mActualState = Boolean.FALSE;
			break;
		case BaseSwitcher.STATE_TURNING_OFF:
			mInTransition = true;
			mActualState = Boolean.TRUE;
			break;
		}
		if (wasInTransition && !mInTransition && mDeferredRequest) {
			mDeferredRequest = false;
			if (mIntendedState != null && !mIntendedState.equals(mActualState)) {
				mInTransition = true;
				requestStateChange(context, mIntendedState.booleanValue());
			}
		}
	}
}
