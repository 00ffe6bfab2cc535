/*
 * Holds session and customer id for the GetSavedLinks call and converts them into the SOAP body
 * and action that the task sends.
 */
package eu.pelnenix.linkcalc.request;

import org.ksoap2.serialization.SoapObject;

public class GetSavedLinksParams extends BaseSoapParams {

    private String session;
    private String customerId;

    public final static String METHOD_NAME = "GetSavedLinks";

    /**
     * Both values can later be replaced through the setters; GetSoapParams reads them when the
     * body is built.
     */
    public GetSavedLinksParams(String session, String customerId)
            {
        this.session = session;
        this.customerId = customerId;

    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Adds session, then customerId, under a literal namespace, independent of the shared
     * NAMESPACE field.
     */
    @Override
    public SoapObject GetSoapParams() {

        SoapObject request = new SoapObject("http://lcs.linkcalc.example/", METHOD_NAME);
        request.addProperty("session", session);
        request.addProperty("customerId", customerId);


        return request;
    }

    @Override
    public String GetSoapAction() {
        return "http://lcs.linkcalc.example/" + METHOD_NAME;
    }
}
