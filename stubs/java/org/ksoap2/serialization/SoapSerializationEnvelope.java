// Small working replacement for ksoap2 (not served): writes a SOAP 1.1 request envelope around the
// outgoing SoapObject and reads the first element of a reply's Body into bodyIn. An element with
// child elements becomes a SoapObject ("anyType" below the top, as the original names untyped
// elements), any other element its text. A Fault in the reply is thrown.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Never read here; in ksoap2 it switches to .NET-style encoding.
     */
    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;

    /**
     * Version ignored, always SOAP 1.1; ksoap2 picks the envelope namespace from it.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public String toXml() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(body.name).append(" xmlns=\"").append(escape(body.namespace)).append("\">");
        for (int i = 0; i < body.names.size(); i++) {
            Object value = body.values.get(i);
            xml.append('<').append(body.names.get(i)).append('>')
                    .append(value == null ? "" : escape(value.toString()))
                    .append("</").append(body.names.get(i)).append('>');
        }
        return xml.append("</").append(body.name).append("></soap:Body></soap:Envelope>").toString();
    }

    public void parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(in);
        NodeList bodies = doc.getElementsByTagNameNS(ENV, "Body");
        Element first = bodies.getLength() == 0 ? null : firstElement(bodies.item(0));
        if (first == null) {
            throw new IOException("SOAP reply without a body");
        }
        if ("Fault".equals(first.getLocalName())) {
            // A plain IOException; ksoap2 throws SoapFault, an IOException with faultcode and
            // faultstring fields.
            throw new IOException("SOAP fault: " + first.getTextContent().trim());
        }
        bodyIn = read(first, first.getLocalName());
    }

    private static Object read(Element element, String name) {
        if (firstElement(element) == null) {
            // A String here; ksoap2 gives a SoapPrimitive, whose toString is this text.
            return element.getTextContent();
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), name);
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                object.addProperty(child.getLocalName(), read((Element) child, "anyType"));
            }
        }
        return object;
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
