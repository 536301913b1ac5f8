/*
 * Base for the quick-setting switches: each subclass sets mWidgetID and mLabel, reads its setting
 * into mIcon and mState in updateState, and changes it in toggleState. A host hands over the
 * widget view through setupWidget and calls onAttached and onDetached, where subclasses register
 * and remove content observers. A change notice runs update, which refreshes the state and then
 * posts to mViewUpdateHandler so the icon is drawn on the thread that created the switcher.
 * recycle drops the observer, view and context, after which the switcher is not meant to be used
 * again.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

public abstract class BaseSwitcher {
	
	public static final String TAG = "BaseSwitch";

	/**
	 * Values for mState; each subclass maps its own setting values onto these.
	 */
	public static final int STATE_ENABLED = 1;
	public static final int STATE_DISABLED = 2;
	public static final int STATE_TURNING_ON = 3;
	public static final int STATE_TURNING_OFF = 4;
	public static final int STATE_INTERMEDIATE = 5;
	public static final int STATE_UNKNOWN = 6;
	
	/**
	 * Values for mWidgetID, one per subclass, read back through getWidgetId.
	 */
	public static final int DEFAULT_ID = -1;
	public static final int WIFI_ID = 1;
	public static final int MOBILEDATA_ID = 2;
	public static final int SOUND_ID = 3;
	public static final int BLUETOOTH_ID = 4;
	public static final int GPS_ID = 5;
	public static final int BRIGHTNESS_ID = 6;
	public static final int SYNC_ID = 7;
	public static final int AIRPLANE_ID = 8;
	public static final int AUTOROTATE_ID = 9;
	public static final int HAPTIC_FEEDBACK_ID = 10;
	public static final int LOCKSCREEN_ID = 11;
	public static final int FLASH_LIGHT_ID = 12;

	protected Context mContext;
	protected ContentObserver mDefaultContentObserver;
	protected int mWidgetID;
	protected int mIcon;
	protected int mLabel;
	protected int mState;
	protected View mView;
	private WGThemeResourceManager mResourceManager;

	public BaseSwitcher(Context context, WGThemeResourceManager resourceManager) {
		mContext = context;
		mResourceManager = resourceManager;
	}

	public int getWidgetId() {
		return mWidgetID;
	}

	public abstract void toggleState();

	/**
	 * Prefers a "<name>_white" drawable when the app has one, for example
	 * switch_gps_on_normal_white for switch_gps_on_normal, and loads it through the theme resource
	 * manager; if that throws, it falls back to the plain resource. Returns null when the name
	 * cannot be resolved.
	 */
	private Drawable getResDrawable(int resourceId) {
		Drawable d = null;
		String drawableName = getResName(resourceId);
		if (drawableName != null) {
			try {
				String noraml_name = drawableName + "_white";
				int id = GBResourceUtils.getResID(mContext, "drawable", noraml_name);
				if (id > 0)
					d = mResourceManager.getDrawableCache(mContext, noraml_name);
				else
					d = mResourceManager.getDrawableCache(mContext, drawableName);
			} catch (Exception e) {
				d = mContext.getResources().getDrawable(resourceId);
			}
		}
		return d;
	}

	/**
	 * Returns null when the resource lookup throws, which makes getResDrawable return null too.
	 */
	private String getResName(int resourceId) {
		String name = null;
		try {
			TypedValue value = new TypedValue();
			mContext.getResources().getValue(resourceId, value, true);
			// For example, "res/drawable-hdpi-v4/switch_gps_on_normal.png" gives
			// "switch_gps_on_normal", whatever the folder.
			name = ((String) value.string).substring(((String) value.string).lastIndexOf('/') + 1);
			name = name.replaceAll(".png", "");
		} catch (Exception e) {
			// just do nothing
		}
		return name;
	}
	
	protected void bindLabel(){
		View labelView = mView.findViewById(R.id.label);
		if(labelView != null && labelView instanceof TextView){
			labelView.setVisibility(View.VISIBLE);
			((TextView)labelView).setText(mLabel);
		}
	}

	protected void updateImageView(int viewId, int iconId) {
		ImageView image = ((ImageView) mView.findViewById(viewId));
		// Without a theme resource manager the icon id is set on the view as it is, with no
		// "_white" lookup.
		if (mResourceManager != null) {
			image.setImageDrawable(getResDrawable(iconId));
		} else {
			image.setImageResource(iconId);
		}
	}

	/**
	 * Also unregisters the observer if onDetached has not already done so; once mContext is null,
	 * update shows no toast on failure.
	 */
	protected final void recycle() {
		if (mDefaultContentObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mDefaultContentObserver);
			mDefaultContentObserver = null;
		}
		mView = null;
		mContext = null;
	}

	protected void setupWidget(View view) {
		mView = view;
	}

	public abstract void updateState();

	/**
	 * A failure in reading or drawing is not passed to the caller; it shows a short toast built
	 * from setting_fail and the label, or an empty label when mLabel is not set.
	 */
	protected void update() {
		try {
			updateState();
			updateView();
		} catch (Exception e) {
			if(mContext != null){
				Resources res = mContext.getResources();
				String label = mLabel > 0 ? res.getString(mLabel):"";
				String text = res.getString(R.string.setting_fail, label);
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Built with no looper argument, so it handles messages on the looper of the thread that
	 * created the switcher; the null check covers a message that arrives after recycle.
	 */
	private Handler mViewUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mView != null) {
				int resId = R.id.image;
				updateImageView(resId, mIcon);
			}
		}
	};

	protected void updateView() {
		mViewUpdateHandler.sendEmptyMessage(0);
	}

	/**
	 * Empty by default; subclasses that react to broadcasts add their actions here and handle the
	 * intents in onReceive.
	 */
	protected IntentFilter getBroadcastIntentFilter() {
		return new IntentFilter();
	}

	protected void onReceive(Context context, Intent intent) {
	}

	protected void onAttached() {
	}

	protected void onDetached() {
	}

	/**
	 * With a null handler, onChange runs on the thread that delivers the notice, which is why
	 * update leaves the drawing to mViewUpdateHandler.
	 */
	public static class DefaultContentObserver extends ContentObserver {
		final BaseSwitcher switcher;

		public DefaultContentObserver(BaseSwitcher baseSwitcher, Handler handler) {
			super(handler);
			switcher = baseSwitcher;
		}

		@Override
		public void onChange(boolean selfChange) {
			switcher.update();
		}
	}
}
