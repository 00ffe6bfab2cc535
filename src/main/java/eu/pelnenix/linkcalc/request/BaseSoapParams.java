/*
 * Base for SOAP request parameters: subclasses supply the action and the SoapObject body. All
 * subclasses share one static, mutable namespace.
 */
package eu.pelnenix.linkcalc.request;

import org.ksoap2.serialization.SoapObject;

abstract public class BaseSoapParams {
	public static String NAMESPACE = "https://lcs.linkcalc.example/";

	abstract public String GetSoapAction();
	abstract public SoapObject GetSoapParams();
    public String getNameSpace() {

        return NAMESPACE;
    }

    public void setNameSpace(String nameSpace) {
        NAMESPACE = nameSpace;

    }
}
