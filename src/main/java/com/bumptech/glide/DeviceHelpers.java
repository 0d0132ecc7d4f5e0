package com.bumptech.glide;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's clock and tags.
 */
public final class DeviceHelpers {

    private DeviceHelpers() {
    }

    /**
     * Whether the time must be corrected: the device's automatic time is off.
     */
    public static boolean needsTimeSetting(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1) == 0;
    }

    /**
     * A tag's id as upper-case hexadecimal, "" for none.
     */
    public static String toHex(byte[] id) {
        StringBuilder hex = new StringBuilder();
        if (id != null) {
            for (byte b : id) {
                hex.append(String.format("%02X", b));
            }
        }
        return hex.toString();
    }

}
