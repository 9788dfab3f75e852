/*
 * Chooses the torch path once, in the constructor. Below Android 6.0 it keeps a FlashLight and
 * every call goes through it; otherwise setFlashlight switches the torch mode of the first camera
 * that reports a flash.
 */
package com.zenmerix.bike.ui.utils;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * The torch from Android 5.0 on: the torch mode of the first camera with a flash (Android 6.0
 * and later), else the old camera API.
 */
public class FlashlightController {
    private final CameraManager cameraManager;
    private FlashLight flashLight;

    public FlashlightController(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            flashLight = new FlashLight();
        }
    }

    public void setFlashlight(boolean enabled) {
        if (flashLight != null) {
            if (enabled) {
                flashLight.turnOnFlashLight();
            } else {
                flashLight.turnOffFlashLight();
            }
            return;
        }
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // The characteristic may be null, which Boolean.TRUE.equals treats as no flash; if
                // no camera has a flash, the call does nothing.
                Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    cameraManager.setTorchMode(id, enabled);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            // An access failure is only printed, so callers get no sign that the torch did not
            // change.
            e.printStackTrace();
        }
    }

    public void killFlashlight() {
        setFlashlight(false);
    }
}
