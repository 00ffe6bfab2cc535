/*
 * Holds the sign-in details for GetSession and turns them into a SOAP request. The email, password
 * and persistent flag become the request's properties, and the SOAP action is built from the same
 * namespace and method name. The server is kept apart and only builds the address the request
 * posts to.
 */
package eu.pelnenix.linkcalc.request;

import org.ksoap2.serialization.SoapObject;

/**
 * Body for GetSession, which signs a customer in by e-mail and password. The stored login also
 * carries the server the requests go to.
 */
public class GetSessionParams extends BaseSoapParams {

    private String email;
    private String password;
    /**
     * Whether the session should persist; it is sent as text in the request.
     */
    private boolean persistent;
    /**
     * Not part of the SOAP body; only getServiceAddress reads it.
     */
    private String server;

    public final static String METHOD_NAME = "GetSession";

    public GetSessionParams(String email, String password, boolean persistent, String server) {
        this.email = email;
        this.password = password;
        this.persistent = persistent;
        this.server = server;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The service the requests post to: the stored server followed by the service's page.
     */
    public String getServiceAddress() {
        // The server must end with a path separator, since the page name is appended as it is.
        return server + "LinkCalcServiceV2.asmx";
    }

    @Override
    public SoapObject GetSoapParams() {
        // Namespace and method name must match what the service declares, and GetSoapAction
        // repeats them.
        SoapObject request = new SoapObject("http://lcs.linkcalc.example/", METHOD_NAME);
        request.addProperty("email", email);
        request.addProperty("password", password);
        // Sent as the text "true" or "false".
        request.addProperty("persistent", String.valueOf(persistent));
        return request;
    }

    @Override
    public String GetSoapAction() {
        return "http://lcs.linkcalc.example/" + METHOD_NAME;
    }
}
