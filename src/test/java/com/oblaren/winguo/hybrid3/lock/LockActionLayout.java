package com.oblaren.winguo.hybrid3.lock;

import android.content.Context;
import android.widget.Button;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

/**
 * A theme's own lock layout, as a theme jar brings it (CustomLockScreenActivity loads it by this
 * name): three buttons for the camera, the messages and the dialer.
 */
public class LockActionLayout extends CustomLockActionLayout {
    final Button camera;
    final Button messages;
    final Button dialer;

    public LockActionLayout(Context context, WGThemeResourceManager resourceManager) {
        super(context, resourceManager);
        camera = button(context, "Camera");
        messages = button(context, "Messages");
        dialer = button(context, "Dialer");
        camera.setOnClickListener(v -> getLockActionCallback().toPhote());
        messages.setOnClickListener(v -> getLockActionCallback().toMsg());
        dialer.setOnClickListener(v -> getLockActionCallback().toCall());
    }

    private Button button(Context context, String label) {
        Button button = new Button(context);
        button.setText(label);
        addView(button);
        return button;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = (b - t) / 3;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
    }
}
