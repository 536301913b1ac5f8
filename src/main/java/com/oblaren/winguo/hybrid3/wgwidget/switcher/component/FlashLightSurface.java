package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;

/**
 * The torch of FlashLightActivity. It sits in the activity's content as a 1x1 view; the light is
 * the flash of the first camera that has one, switched through the camera service's torch mode.
 */
public class FlashLightSurface extends View {
    private final CameraManager mCameraManager;
    private String mCameraId;

    public FlashLightSurface(Context context) {
        super(context);
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    private String findFlashCamera() throws CameraAccessException {
        for (String id : mCameraManager.getCameraIdList()) {
            Boolean flash = mCameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(flash)) {
                return id;
            }
        }
        return null;
    }

    private void setTorch(boolean on) {
        try {
            if (mCameraId == null) {
                mCameraId = findFlashCamera();
            }
            if (mCameraId != null) {
                mCameraManager.setTorchMode(mCameraId, on);
            }
        } catch (CameraAccessException e) {
            // The camera is in use by another app; the light stays as it is.
        }
    }

    public void turnOn() {
        setTorch(true);
    }

    public void turnOff() {
        setTorch(false);
    }
}
