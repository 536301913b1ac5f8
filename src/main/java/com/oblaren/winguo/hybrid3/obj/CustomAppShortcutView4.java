/*
 * A desktop shortcut that opens a third-party app component, stored as a flattened component name
 * in its UriShortcutInfo tag. The constructor wraps the given bitmap as the icon background, with
 * no shadow. A click resolves the component and launches it, using a dedicated browser intent for
 * browser components and a plain ACTION_VIEW intent for everything else. Any failure along that
 * path shows a short toast, and both teardown paths release the icon holder first.
 */
package com.oblaren.winguo.hybrid3.obj;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.ComponentUtils3;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;

/**
 * 第三方应用快捷方式, mapping 到第三方应用中
 */
public final class CustomAppShortcutView4 extends ShortcutView4 implements View.OnClickListener {
    private final BitmapDrawableHolder iconHolder;

    public CustomAppShortcutView4(Context context, IconHelper2 iconHelper,
            WGThemeResourceManager t9Manager, ScreenEnv screenEnv, UriShortcutInfo info,
            Bitmap bmp) {
        super(context, iconHelper, t9Manager, screenEnv, info);
        this.iconHolder = new BitmapDrawableHolder(context.getResources(), bmp);
        this.setDrawIconShadow(false);
        this.setLabel(info.title);
        this.setIconBg(iconHolder.get());
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final Context context = getContext();
        try {
            UriShortcutInfo shortcutInfo = (UriShortcutInfo) getTag();
            // uri is expected in "package/class" form, such as "pkg/.Main". Text without a slash
            // makes unflattenFromString return null.
            ComponentName componentName = ComponentName.unflattenFromString(shortcutInfo.uri);

            // 浏览器组件使用专门的 Intent
            Intent intent;
            if (ComponentUtils3.isBrowserComponent(componentName)) {
                intent = ComponentUtils3.getBrowserIntent(context, componentName);

            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setComponent(componentName);
            }

            // A bad tag type, a null component or a missing activity all end up in the catch below
            // as exceptions.
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, GBResourceUtils.getString(context, "launcher_custom_shortcut_intent_invalid"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // The bitmap holder belongs to this view and is released before the superclass teardown
        // runs.
        iconHolder.trash();
        super.onDestroy();
    }

    @Override
    public void onTrash() {
        iconHolder.trash();
        super.onTrash();
    }
}
