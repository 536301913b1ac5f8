/*
 * Shows a voice-input window that picks a recognizer from the stored voice policy, makes sure its
 * app is installed, starts it and returns its result to the caller. onCreate chooses the handler
 * and calls start(), which either launches the recognizer, offers to install or download its APK,
 * or finishes. onActivityResult lets the handler reshape the data, sets it as this activity's
 * result and finishes. onResume retries the launch when the user comes back after the first
 * resume, for example from the installer.
 */
package com.oblaren.CommonActivity.VoiceWnd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.oblaren.gfc.DownloadUtils.DownloadHelper;
import com.oblaren.gfc.DownloadUtils.DownloadNotification;
import com.oblaren.gfc.GBMiscUtils.file.GBFileHelper;
import com.oblaren.gfc.GBMiscUtils.intent.GBIntentUtils;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.winguo.hybrid3.utils.Preferences;

/**
 * 开启一个语音输入窗口，并支持选择调用大爱语音助手/谷歌语音助手输入
 * 
 */
public class VoiceActivity extends Activity {

    /**
     * Lets onResume skip the resume that directly follows onCreate, because start() has already
     * acted by then.
     */
    private boolean firstResume = true;

    VoiceHandler voiceHandler = null;
    /**
     * start() compares voiceHandler against this instance to tell a failed backup handler from a
     * failed default one.
     */
    private final VoiceHandler defaultHandler = new AiSpeechVoiceHandler(this);

    private boolean tryStartVoice() {
        return voiceHandler.tryStartVoice();
    }
    
    private boolean isPackageInstalled() {
        boolean ret = false;
        try {
            // getPackageInfo throws when the package is not installed, and the empty catch leaves
            // ret false.
            getPackageManager().getPackageInfo(voiceHandler.getPkgName(), 0).toString();
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    private void start() {
        final String fileName = voiceHandler.getApkFileName();
        final String title = voiceHandler.getTitle();
        final String url = voiceHandler.getDownloadUrl();
        final boolean installed = isPackageInstalled();
        if (!installed) {
            boolean isCompleted = false;
            String realFile = DownloadHelper.getOutputFilePath(fileName);
            // A non-null path to an existing file means an earlier download finished, so its
            // notification is removed and the installer is opened instead of downloading again.
            if (realFile != null && GBFileHelper.isFileExists(realFile)) {
                isCompleted = true;
            }
            if (isCompleted) {
                DownloadNotification.getInstance().remove(url);
                GBIntentUtils.startInstallApk(this, realFile);
            } else if (!DownloadHelper.isDownloading(this, title, url)) {
                // 弹出dialog，确认是否要下载。
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title + " " + GBResourceUtils.getString(this, "voicewnd_not_install_title_prefix"));
                builder.setMessage(GBResourceUtils.getString(this, "voicewnd_req_install_msg_prefix") + " " + title);
                builder.setOnCancelListener(new FinishOnCancelListener(this));
                builder.setOnKeyListener(new FinishOnKeyListener(this));
                builder.setPositiveButton(GBResourceUtils.getString(this, "voicewnd_download_now"),
                        new DownloadConfirmListener(this, title, url, fileName));
                builder.setNegativeButton(GBResourceUtils.getString(this, "voicewnd_download_cancel"),
                        new CancelDialogListener(this));
                builder.show();
            } else {
                // A download for this title and URL is already running, so the window closes
                // without asking again.
                finish();
            }
        } else {
            boolean ret = tryStartVoice();
            if (!ret) {
                // A failing non-default handler flips the stored voice policy so the next launch
                // uses the other recognizer. With the default handler there is no backup to switch
                // to.
                if(voiceHandler != defaultHandler){
                    Preferences.getInstance().switchVoicePolicy();
                    Toast.makeText(this,
                            GBResourceUtils.getString(this, "voicewnd_backup_switched"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this,
                            GBResourceUtils.getString(this, "voicewnd_open_failed"),
                            Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to the recognizer request goes through handleResult; any other
        // request or result code is passed on unchanged.
        if (requestCode == VoiceHandler.VOICE_RES_CODE && resultCode == RESULT_OK) {
            voiceHandler.handleResult(data);
        }
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // you shall not pass!!!!
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Policy 0 selects GoogleVoiceHandler, and every other value falls back to the AiSpeech
        // default.
        switch (Preferences.getInstance().getVoicePolicy()) {
        case 0:
            voiceHandler = new GoogleVoiceHandler(this);
            break;
        default:
            voiceHandler = defaultHandler;
            break;
        }
        start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    @Override
    public void onResume() {
        super.onResume();
        GBLogUtils.DEBUG_DISPLAY(this, "onResume");
        if (isFinishing()) {
            // The recognizer's result has come in (onActivityResult): it is not started again.
        } else if (!firstResume) {
            // Coming back from another screen, such as the installer, the package is checked again
            // and the recognizer relaunched; the window closes if either step fails.
            if (!isPackageInstalled()) {
                finish();
            } else {
                if (!tryStartVoice()) {
                    finish();
                }
            }
        } else {
            firstResume = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
