package com.oblaren.winguo.hybrid3;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * What Android does when the app's process starts and Robolectric leaves out: it creates the
 * content providers the manifest declares before anything runs (Robolectric creates one only when
 * its authority is first resolved). ObjProvider and ScreenProvider publish their URIs when created.
 */
public final class HostProcess {

    private HostProcess() {
    }

    public static void startProviders(Context context) throws Exception {
        final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS);
        if (info.providers == null) {
            return;
        }
        for (ProviderInfo provider : info.providers) {
            final ContentProviderClient client = context.getContentResolver()
                    .acquireContentProviderClient(provider.authority.split(";")[0]);
            if (client != null) {
                client.close();
            }
        }
    }
}
