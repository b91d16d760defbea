/*
 * Replacement for kSOAP2's SoapEnvelope, which no registry serves: only the members that
 * ThreadConexao uses. The body going out and the body that came back.
 */
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.0, written like 1.1 in the envelope namespace ENV. */
    public static final int VER10 = 100;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;
}
