package com.zenmerix.bike.ui.utils;

import android.hardware.Camera;

/**
 * The torch through the old camera API (before Android 5.0): on opens the camera in torch mode,
 * off releases it.
 */
@SuppressWarnings("deprecation")
public class FlashLight {
    private Camera camera;

    public void turnOnFlashLight() {
        if (camera == null) {
            camera = Camera.open();
        }
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
        }
    }

    public void turnOffFlashLight() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
