/*
 * Keeps launcher settings in a private SharedPreferences file and exposes them through a
 * process-wide singleton. createInstance must run once before getInstance is used, because
 * getInstance only returns the stored instance and is null until then. Every setter writes with a
 * synchronous commit. The maximum screen count is copied into the static ScreenDef.MAX_SCREEN at
 * construction and on every accepted change.
 */
package com.oblaren.winguo.hybrid3.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblaren.winguo.hybrid3.screen.ScreenDef;

public final class Preferences {
	
	private static final String KEY_SHOW_DOWN_ARROW 	= "show_down_arrow";
	private static final String KEY_SHOW_UP_ARROW 		= "show_up_arrow";
	private static final String KEY_APPLIST_EFFECT 		= "applist_effect";
	private static final String KEY_MAX_SCREEN 			= "max_screen";
	private static final String KEY_USE_THEME_ICON_BG	= "use_icon_bg";
	private static final String TAG = "H3Preferences";

	public static final int VOICE_POLICY_USE_GOOGLE = 0;
	public static final int VOICE_POLICY_USE_AISPEECH = 1;
	
	private static final String KEY_VOICE_POLICY = "voice_policy";
	public static final String FIRST_INSTALL="isfirst";
	
	public static final  String GLASS3D_EFFECT	=	"glass";
	public static final String NORMAL_EFFECT	=	"normal";
	public static final  String CYLINDER_EFFECT	=	"cylinder";
	public static final  String CROSS_EFFECT	=	"cross";
	/**
	 * Holds the current voice policy. Each new instance starts at VOICE_POLICY_USE_AISPEECH, only
	 * setVoicePolicy changes it, and the value is not read back from the file.
	 */
	int curVoice=VOICE_POLICY_USE_AISPEECH;		
	private static Preferences _instance = null;
	
	private final SharedPreferences mSharedPreferences;

	public static final Preferences createInstance(Context context) {
		// Only the first call creates the instance, and later calls ignore their context.
		if (_instance == null) {
			_instance = new Preferences(context.getApplicationContext());
		}
		return _instance;
	}
	
	public final String getDefaultAppListEffect() {
		return GLASS3D_EFFECT;
	}
	public static final Preferences getInstance() {
		return _instance;
	}
	
	private Preferences(Context context) {
		mSharedPreferences = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		// This must run after mSharedPreferences is assigned, because getMaxScreen reads it. A
		// stored value replaces the static default; with none stored, the default passes through
		// unchanged.
		ScreenDef.MAX_SCREEN = getMaxScreen();
	}
	
	public final boolean isFirstInstall(){
		return  mSharedPreferences.getBoolean(FIRST_INSTALL, true);
	}
	
	public final void setFirstInstall(boolean isFirst)
	{
		mSharedPreferences.edit().putBoolean(FIRST_INSTALL, isFirst).commit();
	}
	
	public final boolean ifShowDownArrow() {
		// This is a one-shot flag: the first call returns true and stores false, so every later
		// call returns false until the key is cleared.
		boolean isshowDownArrow = mSharedPreferences.getBoolean(KEY_SHOW_DOWN_ARROW, true);
		if (isshowDownArrow) {
			mSharedPreferences.edit().putBoolean(KEY_SHOW_DOWN_ARROW, false).commit();
		}
		return isshowDownArrow;
	}

	public final boolean ifShowUpArrow() {
		boolean isShowUpArrow = mSharedPreferences.getBoolean(KEY_SHOW_UP_ARROW, true);
		if (isShowUpArrow) {
			mSharedPreferences.edit().putBoolean(KEY_SHOW_UP_ARROW, false).commit();
		}
		return isShowUpArrow;
	}
	
	public final String getAppListEffect() {
		return mSharedPreferences.getString(KEY_APPLIST_EFFECT, this.getDefaultAppListEffect());
	}
		
	public final void setAppListEffect(String key) {
		mSharedPreferences.edit().putString(KEY_APPLIST_EFFECT, key).commit();
	}
	
	public final int getMaxScreen() {
		return mSharedPreferences.getInt(KEY_MAX_SCREEN, ScreenDef.MAX_SCREEN);
	}
	
	public final boolean getUseThemeIconBg() {
		return mSharedPreferences.getBoolean(KEY_USE_THEME_ICON_BG, true);
	}
	
	public final void setUseThemeIconBg(boolean use) {
		mSharedPreferences.edit().putBoolean(KEY_USE_THEME_ICON_BG, use).commit();
	}
	
	public final int getVoicePolicy(){
		return curVoice;
	}
	
	public final void setMaxScreen(int max) {
		// Values outside 1 to 13 are ignored without error. For example, 14 leaves both the static
		// value and the stored value unchanged.
		if (max >= 1 && max <= 13) {
			ScreenDef.MAX_SCREEN = max;
			mSharedPreferences.edit().putInt(KEY_MAX_SCREEN, max).commit();
		}
	}
	public final void setVoicePolicy(int policy) {
		curVoice=policy;
		mSharedPreferences.edit().putInt(KEY_VOICE_POLICY, policy).commit();
	}
	
	public final void switchVoicePolicy() {
		// Only GOOGLE switches to AISPEECH. AISPEECH and any other value, such as 5, switch to
		// GOOGLE.
		switch (getVoicePolicy()) {
		case VOICE_POLICY_USE_GOOGLE:
			setVoicePolicy(VOICE_POLICY_USE_AISPEECH);
			break;
		default:
			setVoicePolicy(VOICE_POLICY_USE_GOOGLE);
			break;
		}
	}
}
