/*
 * Launcher for FlashLightActivity: it reads no setting and registers no observer, so updateState
 * always reports STATE_ENABLED with the same icon, and toggleState only starts the activity.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;
import android.content.Intent;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.FlashLightActivity;

public class FlashLightSwitcher extends BaseSwitcher {

	public FlashLightSwitcher(Context context, WGThemeResourceManager resourceManager) {
		super(context, resourceManager);
		mWidgetID = FLASH_LIGHT_ID;
        mLabel = R.string.flash_light_label;
	}

	@Override
	public void toggleState() {
		Context context = mContext;
        Intent intent = new Intent(context, FlashLightActivity.class);
        // The new-task flag lets a context that may not be an Activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}

	@Override
	public void updateState() {
		mIcon = R.drawable.switch_flash_light_normal;
        mState = STATE_ENABLED;
	}
}
