/*
 * Handles the install prompt's positive button. It starts the store APK download through
 * DownloadHelper with a fixed title, URL, file name, package and key, then dismisses the dialog,
 * which finishes the activity.
 */
package com.oblaren.winguo.hybrid3.policy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.oblaren.gfc.DownloadUtils.DownloadHelper;

class MallDownloadClickListener implements DialogInterface.OnClickListener {
    final AppMallInstallActivity activity;

    MallDownloadClickListener(AppMallInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The application context outlives this activity, which finishes as soon as the dialog is
        // dismissed.
        final Context context = activity.getApplicationContext();
        final String title = "示例应用商城";
        final String url = "http://files.vendor.example/appfiles/GB/GBLifePark.apk";
        final String file = "GBLifePark.apk";
        final String pkg = "com.oblaren.lifepark.store";
        final String key = "com.oblaren.winguo.hybrid3.download.key.app";
        final Intent alt = null;
        if (DownloadHelper.startAppDownload(context, key, title, url,
                file, pkg, alt)) {
        }
        dialog.dismiss();
    }
}
