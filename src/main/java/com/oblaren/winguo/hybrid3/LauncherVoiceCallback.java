/*
 * When a widget asks to start an activity, opens VoiceActivity for a result with a fixed request
 * code, whatever class name, flag and intent were passed in.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Intent;

import com.oblaren.CommonActivity.VoiceWnd.VoiceActivity;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetCallback;

class LauncherVoiceCallback implements WinguoWidgetCallback {
    final Launcher4 launcher;
    LauncherVoiceCallback(Launcher4 launcher) {
        this.launcher = launcher;
    }
    @Override
    public void onRequestStartActivity(String className, int micsw,
        Intent intent) {
        Intent it = new Intent(launcher, VoiceActivity.class);
        launcher.startActivityForResult(it, 10486016);
    }
}
