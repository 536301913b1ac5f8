package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's update agent (not served by any registry). There is no update server here: the newest
 * version is the one the run gives in system properties, umeng.update.versioncode (needed), and .version,
 * .log (the notes) and .url (where the new package is). A check answers, through the listener on the main
 * thread as a finished check does, "update" (UpdateStatus.Yes) with that version when its code is above the
 * app's own versionCode, else "no update" (UpdateStatus.No). With auto popup on, an update also shows the
 * update dialog.
 */
public final class UmengUpdateAgent {
    private static final String PREFIX = "umeng.update.";
    private static UmengUpdateListener sListener;
    private static boolean sAutoPopup = true;

    private UmengUpdateAgent() {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sAutoPopup = autoPopup;
    }

    /** The check downloads nothing, so the network kind does not matter. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(final Context context) {
        final UpdateResponse response = newest(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener listener = sListener;
                if (listener != null) {
                    listener.onUpdateReturned(response != null ? UpdateStatus.Yes : UpdateStatus.No, response);
                }
                if (response != null && sAutoPopup) {
                    showUpdateDialog(context, response);
                }
            }
        });
    }

    /** The version in the system properties when it is newer than the app's own, else null. */
    private static UpdateResponse newest(Context context) {
        try {
            int code = Integer.parseInt(System.getProperty(PREFIX + "versioncode"));
            if (code <= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode) {
                return null;
            }
        } catch (NumberFormatException | PackageManager.NameNotFoundException e) {
            return null;
        }
        return new UpdateResponse(System.getProperty(PREFIX + "version"), System.getProperty(PREFIX + "log"),
                System.getProperty(PREFIX + "url"));
    }

    /** Offers the update: its version and notes; taking it opens the package's address. */
    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + response.version + "\n\n" + response.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
