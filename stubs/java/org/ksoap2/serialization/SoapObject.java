// Replacement for ksoap2-android's SoapObject, which no registry here serves: only the members the
// app calls, written from its callers.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * A complex element: an operation with its arguments, or an element of a reply with its children,
 * in order. Reply elements are named "anyType", so that an empty one prints as "anyType{}".
 */
public class SoapObject {

    public final String namespace;

    public final String name;

    private final ArrayList<String> names = new ArrayList<>();

    private final ArrayList<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public boolean hasProperty(String name) {
        return names.contains(name);
    }

    /**
     * Throws when there is no such child.
     */
    public Object getProperty(String name) {
        int index = names.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(index);
    }

    public String getPropertyAsString(String name) {
        return getProperty(name).toString();
    }

    public Object getPropertySafely(String name, Object defaultThing) {
        return hasProperty(name) ? getProperty(name) : defaultThing;
    }

    /**
     * "" when there is no such child or it is null.
     */
    public String getPropertySafelyAsString(String name) {
        Object value = getPropertySafely(name, null);
        return value == null ? "" : value.toString();
    }

    public String getPropertySafelyAsString(String name, Object defaultThing) {
        Object value = getPropertySafely(name, defaultThing);
        return value == null ? "" : value.toString();
    }

    /**
     * The child's text, or "" when the child is complex. Throws when there is no such child.
     */
    public Object getPrimitiveProperty(String name) {
        Object value = getProperty(name);
        return value instanceof SoapObject ? "" : value;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (int index = 0; index < values.size(); index++) {
            text.append(names.get(index)).append('=').append(values.get(index)).append("; ");
        }
        return text.append('}').toString();
    }

}
