// Stand-in for the ksoap2 SDK's SOAP envelope: the SOAP version and the outgoing body.
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1. */
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public int version;
    /** The request: the method element (a SoapObject). */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
