/*
 * Shows and flips HAPTIC_FEEDBACK_ENABLED as a two-state switch. onAttached registers a
 * DefaultContentObserver on that setting, so a write from toggleState or from elsewhere comes back
 * as a change notice that runs update, which reads the value again and redraws; onDetached removes
 * that observer and must follow onAttached.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

public class HapticFeedbackSwitcher extends BaseSwitcher {

	public HapticFeedbackSwitcher(Context context, WGThemeResourceManager resourceManager) {
		super(context, resourceManager);
		mWidgetID = HAPTIC_FEEDBACK_ID;
		mLabel = R.string.haptic_feedback_label;
	}

	private int getHapticFeedback(Context context) {
		// Returns 0, shown as off, when the setting is absent.
		return(Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0));
	}

    @Override
    protected void onAttached() {
        super.onAttached();
        Uri HapticFeedback = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);
        mDefaultContentObserver = new DefaultContentObserver(this, null);
        mContext.getContentResolver().registerContentObserver(HapticFeedback, true,
                mDefaultContentObserver);
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        mContext.getContentResolver().unregisterContentObserver(mDefaultContentObserver);
        mDefaultContentObserver = null;
    }

	@Override
	public void toggleState() {
		// Any nonzero value counts as on here and is written back as 0.
		if (getHapticFeedback(mContext) == 0) {
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
		} else {
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
		}		
	}

	@Override
	public void updateState() {
		// Only exactly 1 shows as enabled, so a value such as 2 shows as off even though
		// toggleState would write 0 for it.
		if (getHapticFeedback(mContext) == 1) {
			mIcon = R.drawable.switch_haptic_feedback_on_normal;
			mState = STATE_ENABLED;
		} else {
			mIcon = R.drawable.switch_haptic_feedback_off_normal;
			mState = STATE_DISABLED;
		}	
	}
}
