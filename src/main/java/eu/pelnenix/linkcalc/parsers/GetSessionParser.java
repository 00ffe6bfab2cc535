/*
 * Reads a session SOAP response whose first property is parsed as XML with DOCTYPE declarations
 * refused. The children of the first result element fill a GetSessionResult. A value element whose
 * text is not "true" in any letter case raises LoginDataException; every other failure becomes
 * ParserException.
 */
package eu.pelnenix.linkcalc.parsers;

import eu.pelnenix.exceptions.LoginDataException;
import eu.pelnenix.exceptions.ParserException;
import eu.pelnenix.linkcalc.result.GetSessionResult;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parsing answer from server about session
 */

public class GetSessionParser implements BaseParser<GetSessionResult> {

	@Override
	public GetSessionResult parse(SoapObject response) throws Exception {

		try
		{
			// Returned as it stands, with nothing filled in, when the document has no result
			// element.
			GetSessionResult result = new GetSessionResult();

			Document doc;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try
			{
				// refuse DOCTYPE declarations so no external entities get resolved
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException ignored)
			{
				// the parser does not support this feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(new InputSource(new StringReader(response.getProperty(0).toString())));
			if (doc != null)
			{
				NodeList nodes = doc.getElementsByTagName("result");
				if (nodes.getLength() > 0)
				{
					Node node = nodes.item(0);
					result = parseResult(node);
				}
			}
			
			return result;
		}
		catch (Exception e)
		{
			
			// Rethrowing LoginDataException on its own keeps rejected credentials distinguishable
			// from malformed responses; the original exception's details are not passed on.
			if(e instanceof LoginDataException)
				throw new LoginDataException();
			else
				throw new ParserException();
		}
	}

	private GetSessionResult parseResult(Node node) throws Exception {

		GetSessionResult result = new GetSessionResult();
		if (node != null) 
		{
			NodeList children = node.getChildNodes();
			for (int i = 0; i<children.getLength(); i++)
 			{
				Node child = children.item(i);
				String nodeName = child.getNodeName();
				if (nodeName.equals("value"))
				{
					result.value = child.getFirstChild().getNodeValue();
					// Checked as soon as value is read, so when login fails, any elements after it
					// in document order are not parsed.
					checkValue(result.value);
				}
				else if(nodeName.equals("customerid"))
				{
					result.customerid = child.getFirstChild().getNodeValue();
				}
				else if(nodeName.equals("customerguid"))
				{
					result.customerguid = child.getFirstChild().getNodeValue();
				}
				else if(nodeName.equals("name"))
				{
					result.name = child.getFirstChild().getNodeValue();
				}
				else if(nodeName.equals("session"))
				{
					result.session = child.getFirstChild().getNodeValue();
				}
			}
			
			return result;
		}
		return result;
	}

	private void checkValue(String val) throws Exception {
		
		// Boolean.valueOf gives false for anything but "true", so "false", "0" or "yes" all throw.
		if(Boolean.valueOf(val).equals(false))
		{
			throw new LoginDataException();
		}
	}
}
