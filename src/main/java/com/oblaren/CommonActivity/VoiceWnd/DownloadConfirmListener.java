/*
 * Positive-button handler of the download prompt: it starts the app download with the title, URL
 * and file name captured when the dialog was built, then closes the VoiceActivity.
 */
package com.oblaren.CommonActivity.VoiceWnd;

import android.content.DialogInterface;

import com.oblaren.gfc.DownloadUtils.DownloadHelper;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final VoiceActivity activity;
    final String title;
    final String url;
    final String fileName;

    DownloadConfirmListener(VoiceActivity activity, String title, String url, String fileName) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package name is read from the activity's current handler at click time, not captured
        // with the other values.
        DownloadHelper.startAppDownload(activity, "com.oblaren.winguo.hybrid3.download.key.app",
                title, url, fileName, activity.voiceHandler.getPkgName(), null);

        activity.finish();
    }

}
