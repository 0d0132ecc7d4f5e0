// Replacement for ksoap2-android's SoapPrimitive, which no registry here serves.
package org.ksoap2.serialization;

/**
 * An element of a reply that holds text only.
 */
public class SoapPrimitive {

    public final String name;

    public final String value;

    /**
     * ksoap2's SoapPrimitive constructor also takes a namespace and keeps the value as an Object;
     * this stub keeps only a name and a text.
     */
    public SoapPrimitive(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

}
