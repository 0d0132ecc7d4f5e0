// Replacement for ksoap2-android's Marshal, which no registry here serves.
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Writes the values of a Java type that the envelope can't write by itself, once registered.
 */
public interface Marshal {

    /**
     * Unlike ksoap2's Marshal, which also declares readInstance, this stub can only write a
     * registered type and never reads one back from a reply.
     */
    void writeInstance(XmlSerializer writer, Object instance) throws IOException;

    void register(SoapSerializationEnvelope envelope);

}
