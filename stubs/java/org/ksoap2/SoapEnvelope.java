// Replacement for ksoap2-android's SoapEnvelope, which no registry here serves: only the members
// the app uses, written from its callers.
package org.ksoap2;

/**
 * A SOAP 1.2 envelope: its version and the schema its typed values refer to.
 */
public class SoapEnvelope {

    public static final int VER12 = 120;

    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

    public int version;

    public String encodingStyle;

    public SoapEnvelope(int version) {
        this.version = version;
    }

}
