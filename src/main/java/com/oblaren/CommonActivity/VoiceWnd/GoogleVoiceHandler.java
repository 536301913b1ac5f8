/*
 * Drives the platform speech recognizer for VoiceActivity. It launches a free-form recognition
 * request for a result and, on success, rewrites the returned Intent so the caller finds the
 * recognized text under the "result" extra. It also supplies the package and download details used
 * when the recognizer is not installed.
 */
package com.oblaren.CommonActivity.VoiceWnd;

import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

final class GoogleVoiceHandler implements VoiceHandler {
    
    final VoiceActivity activity;
    
    GoogleVoiceHandler(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleResult(Intent data) {
        // The recognizer returns candidates ordered by confidence, and the first is copied into
        // the same Intent, which VoiceActivity then passes back with setResult.
        ArrayList<String> tmpResults = data
                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        String theText = tmpResults.get(0);
        data.putExtra("result", theText);
    }

    @Override
    public String getDownloadUrl() {
        return "http://files.example/appfiles/google/GoogleVoice.apk";
    }

    @Override
    public String getApkFileName() {
        return "GoogleVoice.apk";
    }

    @Override
    public String getPkgName() {
        return "com.google.android.voicesearch";
    }

    @Override
    public boolean tryStartVoice() {
        boolean ret = false;
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "voice.recognition.test");
            // Up to five candidates are requested, though handleResult uses only the first.
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);

            activity.startActivityForResult(intent, VoiceHandler.VOICE_RES_CODE);
            ret = true;
        } catch (Exception e) {
            GBLogUtils.DEBUG_DISPLAY(this, "startVoice FUCKED!");
            e.printStackTrace();
        }

        return ret;    
    }

    @Override
    public String getTitle() {
        return GBResourceUtils.getString(activity, "voicewnd_apk_title_google");
    }

}
