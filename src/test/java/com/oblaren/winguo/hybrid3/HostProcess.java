package com.oblaren.winguo.hybrid3;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What Android does when the app's process starts and Robolectric leaves out: it creates the
 * content providers the manifest declares before anything runs (Robolectric creates one only when
 * its authority is first resolved). ObjProvider and ScreenProvider publish their URIs when created.
 * As Robolectric's plugin (META-INF/services) it also sets up the native runtime's JNI constants on the
 * main thread before a test's code runs, as Android's runtime does when the process starts.
 */
public final class HostProcess implements TestEnvironmentLifecyclePlugin {

    /**
     * The native runtime fills its JNI constants (JniConstants: java.nio's buffers, FileDescriptor) on first
     * use, with the JNIEnv that the latest caller left in a global: two of the program's threads decoding their
     * first files at once (the theme manager's thumbnails) leave one running FindClass on the other's JNIEnv,
     * which aborts the JVM ("Class not found: java/nio/FloatBuffer") or deadlocks it. A first use here, on
     * the main thread (asking whether no file is seekable), fills them before any such thread exists.
     */
    @Override
    public void onSetupApplicationState() {
        DefaultNativeRuntimeLoader.injectAndLoad();
        ReflectionHelpers.callStaticMethod(BitmapFactory.class, "nativeIsSeekable",
                ClassParameter.from(FileDescriptor.class, new FileDescriptor()));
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
