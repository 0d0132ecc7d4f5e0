// Replacement for ksoap2-android's SoapFault, which no registry here serves.
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP fault sent back by the server, with its reason.
 */
public class SoapFault extends IOException {

    public SoapFault(String reason) {
        super(reason);
    }

}
