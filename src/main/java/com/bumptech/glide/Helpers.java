package com.bumptech.glide;

import android.content.Context;
import android.util.Base64;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Small helpers: a clamp, a theme attribute lookup, and a list kept as text.
 */
public final class Helpers {

    private Helpers() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The theme's value for the attribute, or null when the theme does not set it.
     */
    public static TypedValue resolveAttribute(Context context, int attribute) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attribute, value, true) ? value : null;
    }

    /**
     * A list of serializable items as Base64 text, to be kept in the preferences.
     */
    public static String toBase64(ArrayList list) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(list);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

}
