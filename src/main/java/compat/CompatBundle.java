package compat;

import android.os.Bundle;

import parcel.ParcelableType;

/**
 * Typed Bundle reads.
 */
public final class CompatBundle {

    private CompatBundle() {
    }

    /**
     * The value under the key when it is a ParcelableType, else null.
     */
    public static Object getParcelable(Bundle bundle, String key) {
        return bundle.getParcelable(key, ParcelableType.class);
    }

}
