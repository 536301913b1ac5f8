/*
 * Dialog button handler that copies the bundled plugin APK from the app assets into the cache
 * directory and makes it readable by others. It then opens it with a view intent typed as an
 * Android package archive, so the package installer can handle it.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.oblaren.gfc.GBMall.pay.helper.PayRequestUtils;

import java.io.File;

public final class InstallPluginClickListener implements DialogInterface.OnClickListener {
    final UnionPayManager manager;

    public InstallPluginClickListener(UnionPayManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String resDir = manager.activity.getCacheDir().getAbsolutePath() + File.separator + "UPPayPluginEx.apk";
               UnionPayManager.copyAssetToFile(manager.activity, "UPPayPluginEx.apk",
                        resDir);
                // Mode 644 keeps owner read-write and adds read access for other users, so a
                // process outside the app can open the copied file.
                PayRequestUtils.chmod("644", resDir);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.parse("file://" + resDir),
                        "application/vnd.android.package-archive");
                manager.activity.startActivity(i);
    }

}
