/*
 * Registers this marshal for the XSD double type with Double as its class. Values are written as
 * Double.toString text, so 2.5 goes as 2.5 and very small or large values go in exponent form,
 * such as 1.0E-5.
 */
package app.soap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Lets an envelope send Double values (coordinates, rates) as their decimal text.
 */
public final class SoapTypeRegistrar implements Marshal {

    @Override
    public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        writer.text(instance.toString());
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(SoapEnvelope.XSD, "double", Double.class, this);
    }

}
