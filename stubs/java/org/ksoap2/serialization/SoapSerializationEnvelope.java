// Replacement for ksoap2-android's SoapSerializationEnvelope, which no registry here serves: only
// the members the app calls, written from its callers.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.HashMap;

/**
 * Writes the operation as a SOAP 1.2 body and reads the reply. Strings, integers and booleans are
 * written as they are; a Double only through the Marshal registered for it, as a value of a type
 * nobody registered can't be written.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public boolean dotNet;

    public boolean implicitTypes;

    public Object bodyOut;

    /**
     * The reply's operation element, or the fault.
     */
    public Object bodyIn;

    private final HashMap<Class<?>, Marshal> marshals = new HashMap<>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
        // The namespace and name are ignored in this stub, so the marshal is found only by the
        // value's class when writing. ksoap2 also maps that qualified name to the class and uses
        // it to read replies.
        marshals.put(clazz, marshal);
    }

    /**
     * The reply's result: null when there is none, its text as a SoapPrimitive, or a SoapObject of
     * its children.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        // This stub always gives only the first child, even when there are several. ksoap2 returns
        // a Vector of all the children once there is more than one.
        return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.startDocument("UTF-8", null);
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", XSD);
        writer.setPrefix("v", ENV12);
        writer.startTag(ENV12, "Envelope");
        writer.startTag(ENV12, "Body");
        SoapObject operation = (SoapObject) bodyOut;
        writer.setPrefix("", operation.namespace);
        writer.startTag(operation.namespace, operation.name);
        writeProperties(writer, operation);
        writer.endTag(operation.namespace, operation.name);
        writer.endTag(ENV12, "Body");
        writer.endTag(ENV12, "Envelope");
        writer.endDocument();
    }

    private void writeProperties(XmlSerializer writer, SoapObject object) throws IOException {
        String namespace = dotNet ? object.namespace : "";
        for (int index = 0; index < object.getPropertyCount(); index++) {
            String name = object.getPropertyName(index);
            Object value = object.getProperty(index);
            writer.startTag(namespace, name);
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else if (value instanceof SoapObject) {
                writeProperties(writer, (SoapObject) value);
            } else if (value instanceof String || value instanceof Integer || value instanceof Boolean) {
                if (!implicitTypes) {
                    String type = value instanceof String ? "string" : value instanceof Integer ? "int" : "boolean";
                    writer.attribute(XSI, "type", "d:" + type);
                }
                writer.text(value.toString());
            } else if (marshals.containsKey(value.getClass())) {
                marshals.get(value.getClass()).writeInstance(writer, value);
            } else {
                throw new RuntimeException("Cannot serialize: " + value);
            }
            writer.endTag(namespace, name);
        }
    }

    /**
     * Reads the reply's body, the parser standing before the Envelope.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (!(parser.next() == XmlPullParser.START_TAG && parser.getName().equals("Body"))) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no SOAP body");
            }
        }
        parser.nextTag();
        if (parser.getName().equals("Fault")) {
            // The fault's reason here is just the printed element tree. ksoap2 instead reads the
            // fault's code, reason and detail into fields of the fault, using a SoapFault12 for
            // SOAP 1.2.
            bodyIn = new SoapFault(readElement(parser).toString());
        } else {
            bodyIn = readElement(parser);
        }
    }

    /**
     * An element with children as a SoapObject, one with text as a SoapPrimitive, an empty one as
     * an empty SoapObject.
     */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        SoapObject object = new SoapObject("", "anyType");
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                object.addProperty(parser.getName(), readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (nil) {
            return null;
        }
        if (object.getPropertyCount() == 0 && text.length() > 0) {
            return new SoapPrimitive(name, text.toString());
        }
        return object;
    }

}
