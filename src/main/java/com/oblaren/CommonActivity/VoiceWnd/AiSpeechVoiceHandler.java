/*
 * Supplies VoiceActivity with what it needs for the AiSpeech recognizer: the package name and
 * download details used when it is missing, a localized title, and a launcher that starts it for a
 * result under VoiceHandler.VOICE_RES_CODE. VoiceActivity uses it as the default handler.
 */
package com.oblaren.CommonActivity.VoiceWnd;

import android.content.Intent;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

final class AiSpeechVoiceHandler implements VoiceHandler {

    final VoiceActivity activity;

    AiSpeechVoiceHandler(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleResult(Intent data) {
        // No need to handle result in AiSpeech.
    }

    @Override
    public String getDownloadUrl() {
        return "http://files.example/appfiles/AiSpeech/AiSpeechVoice.apk";
    }

    @Override
    public String getApkFileName() {
        return "AiSpeechVoice.apk";
    }

    @Override
    public String getPkgName() {
        return "com.oblaren.aispeech";
    }

    @Override
    public boolean tryStartVoice() {
        boolean ret = false;
        try {
            Intent intent = new Intent();
            intent.setAction("oblaren.aispeech.main");
            // This throws when no activity answers the custom action, and the catch turns that
            // into false, which VoiceActivity treats as a failed start.
            activity.startActivityForResult(intent, VoiceHandler.VOICE_RES_CODE);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String getTitle() {
        return GBResourceUtils.getString(activity, "voicewnd_apk_title_aispeech");
    }

}
