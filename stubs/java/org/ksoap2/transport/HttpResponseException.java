// Replacement for ksoap2-android's HttpResponseException, which no registry here serves.
package org.ksoap2.transport;

import java.io.IOException;

/**
 * An HTTP reply whose status is neither a success nor a SOAP fault.
 */
public class HttpResponseException extends IOException {

    public final int statusCode;

    public HttpResponseException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

}
