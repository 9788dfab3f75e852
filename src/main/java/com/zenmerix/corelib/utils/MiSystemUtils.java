package com.zenmerix.corelib.utils;

import android.text.TextUtils;

public class MiSystemUtils {

    /**
     * True on MIUI, which names its version in the system property ro.miui.ui.version.name.
     */
    public static boolean isMiSystem() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String version = (String) properties.getMethod("get", String.class)
                    .invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty(version);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
