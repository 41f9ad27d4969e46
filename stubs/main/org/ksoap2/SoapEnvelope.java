/*
 * Stand-in for ksoap2's SoapEnvelope: the SOAP versions and the envelope's header and body.
 */
package org.ksoap2;

import org.kxml2.kdom.Element;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

    public final int version;
    /** Header elements sent with the request. */
    public Element[] headerOut;
    /** The request's body object. */
    public Object bodyOut;
    /** The response's body object, a SoapObject. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public String getEnvelopeNamespace() {
        return version == VER12 ? ENV12 : ENV11;
    }
}
