/*
 * Contract that each recognizer handler fulfils for VoiceActivity. VOICE_RES_CODE tags the launch
 * so that onActivityResult can recognise the reply.
 */
package com.oblaren.CommonActivity.VoiceWnd;

import android.content.Intent;

interface VoiceHandler {

    static final int VOICE_RES_CODE = 0xa00100;
    
    void handleResult(Intent data);
    
    String getTitle();
    
    String getDownloadUrl();
    
    String getApkFileName();
    
    String getPkgName();
    
    boolean tryStartVoice();
    
}
