/*
 * Carries session, customer id and query GUID for the GetLinkDetailsV2 call and turns them into a
 * ksoap2 request body and SOAP action.
 */
package eu.pelnenix.linkcalc.request;

import org.ksoap2.serialization.SoapObject;

public class GetLinkDetailsParams extends BaseSoapParams {

    private String session;
    private String customerId;
    private String queryGuid;

    public final static String METHOD_NAME = "GetLinkDetailsV2";

    /**
     * Leaves all three fields null. Until the setters fill them, GetSoapParams adds the properties
     * with null values.
     */
    public GetLinkDetailsParams() {
    }

    public GetLinkDetailsParams(String session, String customerId,
                                String queryGuid) {
        this.session = session;
        this.customerId = customerId;
        this.queryGuid = queryGuid;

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

    public String getQueryGuid() {
        return queryGuid;
    }

    public void setQueryGuid(String queryGuid) {
        this.queryGuid = queryGuid;
    }

    /**
     * Uses a literal namespace rather than the shared NAMESPACE, so setNameSpace does not affect
     * this body. The properties are added in the order session, customerId, queryGuid.
     */
    @Override
    public SoapObject GetSoapParams() {

        SoapObject request = new SoapObject("http://lcs.linkcalc.example/", METHOD_NAME);

        request.addProperty("session", session);
        request.addProperty("customerId", customerId);
        request.addProperty("queryGuid", queryGuid);

        return request;
    }

    @Override
    public String GetSoapAction() {
        return "http://lcs.linkcalc.example/" + METHOD_NAME;
    }
}
