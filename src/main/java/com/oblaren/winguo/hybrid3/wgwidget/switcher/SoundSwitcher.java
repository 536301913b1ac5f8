package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.provider.Settings;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

/**
 * Switch for the ringer: each tap goes one step round ring, vibrate, silent. The icon follows the
 * ringer-mode broadcast, so a change made elsewhere shows too.
 */
public class SoundSwitcher extends BaseSwitcher {

	public SoundSwitcher(Context context, WGThemeResourceManager resourceManager) {
		super(context, resourceManager);
		mWidgetID = SOUND_ID;
		mLabel = R.string.sound_label;
	}

	private AudioManager getAudioManager() {
		return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	protected IntentFilter getBroadcastIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		return filter;
	}

	@Override
	public void toggleState() {
		AudioManager audioManager = getAudioManager();
		int next;
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			next = AudioManager.RINGER_MODE_VIBRATE;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			next = AudioManager.RINGER_MODE_SILENT;
			break;
		default:
			next = AudioManager.RINGER_MODE_NORMAL;
			break;
		}
		try {
			audioManager.setRingerMode(next);
		} catch (SecurityException e) {
			// Silent mode needs Do Not Disturb access; the sound settings let the user change it.
			Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void updateState() {
		switch (getAudioManager().getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			mIcon = R.drawable.switcher_ring_on;
			mState = STATE_ENABLED;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			mIcon = R.drawable.switcher_vibrate_on;
			mState = STATE_ENABLED;
			break;
		default:
			mIcon = R.drawable.switcher_silent;
			mState = STATE_DISABLED;
			break;
		}
	}
}
