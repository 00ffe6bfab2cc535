// Small working replacement for ksoap2 (not served): the SOAP version constant.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
}
