// Replacement for ksoap2-android's HttpTransportSE, which no registry here serves: only the members
// the app calls, written from its callers.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an envelope as SOAP 1.2 over HTTP and reads the reply into it. With the system property
 * server.url set (for example http://127.0.0.1:8089), the call goes to that scheme, host and port,
 * keeping the URL's path.
 */
public class HttpTransportSE {

    public final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * The URL on the server that server.url names, or the URL itself.
     */
    public static URL redirect(String url) throws IOException {
        URL target = new URL(url);
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty()) {
            return target;
        }
        URL base = new URL(server);
        return new URL(base.getProtocol(), base.getHost(), base.getPort(), target.getFile());
    }

    public void call(String soapAction, SoapEnvelope envelope) throws HttpResponseException, IOException, XmlPullParserException {
        // A plain SoapEnvelope fails this cast in this stub, while ksoap2's transport writes and
        // parses any SoapEnvelope.
        SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        XmlSerializer writer = Xml.newSerializer();
        writer.setOutput(body, "UTF-8");
        soapEnvelope.write(writer);

        HttpURLConnection connection = (HttpURLConnection) redirect(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // The SOAP 1.2 type goes out whatever the envelope's version, where ksoap2 sends text/xml
        // plus a SOAPAction header for 1.1 envelopes.
        connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toByteArray());
        }
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
            connection.disconnect();
            throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
        }
        try (InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, "UTF-8");
            soapEnvelope.parse(parser);
        } finally {
            connection.disconnect();
        }
    }

}
