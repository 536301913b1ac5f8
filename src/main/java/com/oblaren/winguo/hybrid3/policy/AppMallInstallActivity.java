/*
 * Shows a dialog offering to install the store app; the positive button starts the download, the
 * negative button dismisses, and every dismissal finishes this activity.
 */
package com.oblaren.winguo.hybrid3.policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class AppMallInstallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("未安装示例应用商城");
        builder.setMessage("立即安装示例应用商城，海量应用，一触即得");
        builder.setPositiveButton("立即下载", new MallDownloadClickListener(this));
        builder.setNegativeButton("暂不下载", new CancelClickListener(this));

        AlertDialog dialog = builder.create();
        // Finishing on dismiss covers both buttons and back-cancel, so no empty activity is left
        // behind.
        dialog.setOnDismissListener(new MallInstallDismissListener(this));
        dialog.show();
    }
}
