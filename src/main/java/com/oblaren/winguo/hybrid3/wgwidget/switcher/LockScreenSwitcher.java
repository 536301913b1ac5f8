/*
 * A switch that locks the screen: toggling starts LockScreenActivity from the stored context. Its
 * widget ID 11 matches the key for this class in SwitchLoader's table.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;
import android.content.Intent;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.LockScreenActivity;

public class LockScreenSwitcher extends BaseSwitcher {
	public LockScreenSwitcher(final Context context, final WGThemeResourceManager TRManager) {
		super(context, TRManager);
		
		mWidgetID = 11;
		mLabel = 2131429151;
	}
	
	@Override
	public void toggleState() { 
		final Intent lockIntent = new Intent(mContext, LockScreenActivity.class); 
		mContext.startActivity(lockIntent);
	}

	/**
	 * The switch has no off state, so every refresh sets the same icon and reports state 1.
	 */
	@Override
	public void updateState() {
		mIcon = 2130838153;  
		mState = 1;
	}
}
