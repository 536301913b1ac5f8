/*
 * Static entry points for the app list and the store. They pick a 3D or 2D app panel from a
 * manifest flag and remember that choice, build the effect chooser dialog and open the browser
 * mall. They also launch the store package, or route to installing or downloading it. use3D is set
 * only by createAppListScreen, so isEnable3D returns false until that method has run at least
 * once.
 */
package com.oblaren.winguo.hybrid3.policy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.oblaren.gfc.DownloadUtils.DownloadHelper;
import com.oblaren.gfc.DownloadUtils.DownloadNotification;
import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.gfc.GBMiscUtils.file.GBFileHelper;
import com.oblaren.gfc.GBMiscUtils.intent.GBIntentUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.winguo.hybrid3.allapp2D.AppsCustomizeHolder;
import com.oblaren.winguo.hybrid3.allapps.CocosAppsView;
import com.oblaren.winguo.hybrid3.appcache.AppPanel;
import com.oblaren.winguo.hybrid3.utils.SearchUtils;

/**
 * 应用商城启动
 */
public class AppMallPolicy {
    /**
     * 是否使用3D效果
     */
    private static boolean use3D = false;

    /**
     * 构造弹出的效果Dialog
     */
    public static Dialog createEffectDialog(Context context) {
        final Dialog dialog = new EffectChooserDialog(context)
                .createDialog(context);
        return dialog;
    }

    /**
     * 构造出应用列表
     */
    public static AppPanel createAppListScreen(Context context) {
        AppPanel panel = null;

        // Only the exact metadata value "on" selects the 3D panel; a missing key (null) or any
        // other text falls back to the 2D holder.
        String oldVer = GBManifestConfig.getMetaDataValue(context,
                "Enable3D");
        if (oldVer != null && oldVer.equals("on")) {
            use3D = true;
            panel = new CocosAppsView();
        } else {
            use3D = false;
            panel = new AppsCustomizeHolder();
        }

        return panel;
    }

    /**
     * 当前application list是否是3D
     */
    public static boolean isEnable3D() {
        return use3D;
    }

    /**
     * 显示应用商城
     */
    public static void openMall(Context context) {
        // 统计使用
        StatisticsAgent.setDisplayName(context, "onClickMall", "点击进入商城");
        StatisticsAgent.onEvent(context, "onClickMall");

        SearchUtils.startBrowserMall(context);
    }

    public static void openAppMarket(Context context) {
        final String pkg = "com.oblaren.lifepark.store";

        // There are three outcomes: launch the installed package, install an already downloaded
        // APK, or show the install prompt. When a download with the same title and URL is already
        // running, nothing happens.
        if (GBIntentUtils.isApkInstalled(context, pkg)) {
            // 统计使用
            StatisticsAgent.setDisplayName(context, "onClickAppMarket", "点击进入APP市场");
            StatisticsAgent.onEvent(context, "onClickAppMarket");

            GBIntentUtils.startLaunchActivityForPackage(context, pkg);
        } else {
            final String fileName = "GBLifePark.apk";
            final String filepath = DownloadHelper.getOutputFilePath(fileName);
            // A null output path is treated the same as no downloaded file, which leads to the
            // download branch.
            if (filepath != null && GBFileHelper.isFileExists(filepath)) {
                final String url = "http://files.vendor.example/appfiles/GB/GBLifePark.apk";
                // The download notification for this URL is cleared before the file is handed to
                // the installer.
                DownloadNotification.getInstance().remove(url);
                GBIntentUtils.startInstallApk(context, filepath);
            } else {
                final String title = "示例应用商城";
                final String url = "http://files.vendor.example/appfiles/GB/GBLifePark.apk";

                if (!DownloadHelper.isDownloading(context, title, url)) {
                    Intent intent = new Intent();
                    intent.setClass(context, AppMallInstallActivity.class);
                    // NEW_TASK lets this start from a context that may not be an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * 获取应用市场图标的名称
     */
    public static String getMallIconName () {
        return "hybrid3_app_icon_winguomall_theme";
    }

    /**
     * 获取应用列表所用的图标
     */
    public static String getAllAppsIconName () {
        return "hybrid3_2_ic_allapps";
    }
}
