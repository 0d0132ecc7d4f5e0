/*
 * Gathers the small conversions the SOAP code repeats: adding int arguments to a ksoap2 request,
 * reading a reply child as an int or as text, and taking a field's text. The helpers hold no
 * state, so they can be called in any order.
 */
package androidx.fragment.app;

import android.widget.EditText;

import com.bumptech.glide.c_2;

import org.ksoap2.serialization.SoapObject;

/**
 * Small helpers shared by the SOAP tasks, the reply parsers and the screens.
 */
public final class SoapHelpers {

    private SoapHelpers() {
    }

    /**
     * Adds two int arguments to a request, in that order.
     */
    public static void addInts(int first, SoapObject request, String firstName, int second, String secondName) {
        // Properties are added in call order, so the request lists firstName before secondName.
        request.addProperty(firstName, first);
        request.addProperty(secondName, second);
    }

    /**
     * Adds an id given as text as an int argument; text that is not a number throws.
     */
    public static void addId(String value, SoapObject request, String name) {
        request.addProperty(name, Integer.parseInt(value));
    }

    /**
     * A reply child that must hold an int; throws when it is missing or not a number.
     */
    public static int getInt(SoapObject object, String name) {
        // The text is trimmed before parsing, so " 12 " reads as 12.
        return Integer.parseInt(object.getProperty(name).toString().trim());
    }

    /**
     * A reply child's text, "" when it is missing or empty.
     */
    public static String getText(SoapObject object, String name) {
        return c_2.c(object.getPropertySafelyAsString(name));
    }

    /**
     * A field's text as typed.
     */
    public static String textOf(EditText field) {
        return field.getText().toString();
    }

    public static String concat(String first, String second, String third) {
        // Joins the three strings in order with no separator; "a", "/", "b" gives "a/b".
        return first + second + third;
    }

}
