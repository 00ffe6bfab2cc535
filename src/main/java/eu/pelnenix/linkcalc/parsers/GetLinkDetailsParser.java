/*
 * Decodes a link-details SOAP response whose first property holds an XML string. That string is
 * parsed with DOCTYPE declarations refused, and the first Query element is walked by nested
 * helpers through Parameters, Results, ModulationResults, Modulation, Channel and Value. Each
 * helper matches child element names and converts the first text child, or the named attributes,
 * to String, Boolean, Integer or Double. Any exception anywhere ends with parse returning null
 * instead of throwing.
 */
package eu.pelnenix.linkcalc.parsers;

import android.util.Log;

import eu.pelnenix.linkcalc.result.additional.Channel;
import eu.pelnenix.linkcalc.result.additional.GetLinkDetailsResult;
import eu.pelnenix.linkcalc.result.additional.Modulation;
import eu.pelnenix.linkcalc.result.additional.ModulationResults;
import eu.pelnenix.linkcalc.result.additional.Parameters;
import eu.pelnenix.linkcalc.result.additional.Results;
import eu.pelnenix.linkcalc.result.additional.Value;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GetLinkDetailsParser implements BaseParser<GetLinkDetailsResult> {

	@Override
	public GetLinkDetailsResult parse(SoapObject response) {

		// Starts non-null, so a document with no Query element still yields an empty result rather
		// than null.
		GetLinkDetailsResult result = new GetLinkDetailsResult();
		try
		{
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
			// Only property 0 is read, and its toString must be the XML text; a missing property
			// or malformed XML throws into the catch below.
			doc = builder.parse(new InputSource(new StringReader(response.getProperty(0).toString())));
			if (doc != null)
			{
				NodeList nodes = doc.getElementsByTagName("Query");
				if (nodes.getLength() > 0)
				{
					// Only the first Query element is used; any later ones are ignored.
					Node node = nodes.item(0);
					result = parseLinkDetailsResult(node);
				}
			}
		} catch (Exception e)
		{
			// String.valueOf turns a null exception message into the text "null" before logging.
			Log.d("Error", String.valueOf(e.getMessage()));
			// Callers get null, never a partly filled object, whenever any step fails.
			result = null;
		}
		return result;
	}

	private GetLinkDetailsResult parseLinkDetailsResult(Node node) throws Exception {

		GetLinkDetailsResult result = new GetLinkDetailsResult();
		if (node != null) 
		{
			NodeList children = node.getChildNodes();
			// Every child node is visited, including whitespace text nodes, which are named #text
			// and so match no branch.
			for (int i = 0; i<children.getLength(); i++)
 			{
				Node child = children.item(i);
				String nodeName = child.getNodeName();
				if (nodeName.equals("IsPublic"))
				{
					// Boolean.valueOf is true only for "true" in any letter case, so "1" gives
					// false. An element with no text child makes getFirstChild null, and the
					// resulting exception aborts the whole parse.
					result.isPublic = Boolean.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equals("IsOwner"))
				{
					result.isOwner = Boolean.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equals("LinkURL"))
				{
					result.linkUrl = child.getFirstChild().getNodeValue();
				}
				else
				if (nodeName.equals("Parameters"))
				{
					result.parameters = parseParameters(child);
				}
				else
				if (nodeName.equals("Results"))
				{
					result.results = parseResults(child);
				}
			}
			
			return result;
		}
		return result;
	}

	private Parameters parseParameters(Node node) throws Exception {

		Parameters parameters = new Parameters();
		if (node != null)
		{
			NodeList children = node.getChildNodes();
			for (int i = 0; i<children.getLength(); i++)
			{
				Node child = children.item(i);
				String nodeName = child.getNodeName();
				if (nodeName.equals("QueryId"))
				{
					parameters.queryId = child.getFirstChild().getNodeValue();
				}
				else
				if (nodeName.equals("QueryGuid"))
				{
					parameters.queryGuid = child.getFirstChild().getNodeValue();
				}
				else
				if (nodeName.equals("TxSiteName"))
				{
					parameters.txSiteName = child.getFirstChild().getNodeValue();
				}
				else
				if (nodeName.equals("TxRadioType"))
				{
					parameters.txRadioType = child.getFirstChild().getNodeValue();
				}
				else
				if (nodeName.equals("TxLatitude"))
				{
					// Non-numeric text makes Double.valueOf throw NumberFormatException, which
					// propagates up to parse and turns the result into null.
					parameters.txLatitude = Double.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equals("TxLongitude"))
				{
					parameters.txLongitude = Double.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equalsIgnoreCase("TxAntennaHeight"))
				{
					// TxAntennaHeight and RxSiteName are matched ignoring case; every other name
					// in this method is case-sensitive.
					parameters.txAntennaHeight = Double.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equals("TxAntennaGain"))
				{
					// Integer.valueOf rejects decimals, so a gain written as "2.5" fails the whole
					// parse.
					parameters.txAntennaGain = Integer.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equals("TxPower"))
				{
					parameters.txPower = Integer.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equalsIgnoreCase("RxSiteName"))
				{
					parameters.rxSiteName = child.getFirstChild().getNodeValue();
				}
				else
				if (nodeName.equals("RxRadioType"))
				{
					parameters.rxRadioType = child.getFirstChild().getNodeValue();
				}
				else
				if (nodeName.equals("RxLatitude"))
				{
					parameters.rxLatitude = Double.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equals("RxLongitude"))
				{
					parameters.rxLongitude = Double.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equals("RxAntennaHeight"))
				{
					parameters.rxAntennaHeight = Double.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equals("RxAntennaGain"))
				{
					parameters.rxAntennaGain = Integer.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equals("RxThreshold"))
				{
					parameters.rxThreshold = Integer.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equals("Freq"))
				{
					parameters.freg = Integer.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equals("Polarization"))
				{
					parameters.polarization = child.getFirstChild().getNodeValue();
				}
				else
				if (nodeName.equals("Climate"))
				{
					parameters.climate = child.getFirstChild().getNodeValue();
				}
				else
				if (nodeName.equals("CustomerId"))
				{
					parameters.customerId = child.getFirstChild().getNodeValue();
				}
				else
				if (nodeName.equals("RainRate"))
				{
					// RainRate and MiscLoss are kept as raw text, not converted to numbers.
					parameters.rainRate = child.getFirstChild().getNodeValue();
				}
				else
				if (nodeName.equals("Metric"))
				{
					parameters.metric = Boolean.valueOf(child.getFirstChild().getNodeValue());
				}
				else
				if (nodeName.equals("MiscLoss"))
				{
					parameters.miscLoss = child.getFirstChild().getNodeValue();
				}
			}
			
			return parameters;
		}
		return parameters;
	}

	/**
	 * Unlike the other helpers, this one tolerates empty elements instead of failing on them.
	 */
	private Results parseResults(Node node) {

		Results results = new Results();
		if (node != null)
		{
			NodeList children = node.getChildNodes();
			for (int i = 0; i<children.getLength(); i++)
			{
				Node child = children.item(i);
				if (child == null)
				{
					Log.d("SKIPPING", "empty node, index=" + i );
					continue;
				}

				boolean current = true;
				String nodeName = child.getNodeName();
 
				// An element with no child node is marked not current, so the value branches below
				// skip it instead of dereferencing a null first child. The matching field then
				// keeps whatever Results starts with.
				if (child.getFirstChild() == null && nodeName != "#text") {

					Log.d("LIMITED", nodeName + " has no child");
					current = false;
				}

				 if (nodeName.equals("TotalLoss") && current) {

					 results.totalLoss = Double.valueOf(child.getFirstChild().getNodeValue());
				 } else if (nodeName.equals("EIRP") && current) {

					 results.eirp = Double.valueOf(child.getFirstChild().getNodeValue());
				 } else if (nodeName.equals("LRPathLoss") && current) {

					 results.lrPathLoss = Double.valueOf(child.getFirstChild().getNodeValue());
				 } else if (nodeName.equals("FadeMargin") && current) {

					 results.fadeMargin = Double.valueOf(child.getFirstChild().getNodeValue());
				 } else if (nodeName.equals("RXSignalLevel") && current) {

					 results.rxSignalLevel = Double.valueOf(child.getFirstChild().getNodeValue());
				 } else if (nodeName.equals("DistanceBetweenSitesInMiles") && current) {

					 results.distanceBetweenSitesInMiles = Double.valueOf(child.getFirstChild().getNodeValue());
				 } else if (nodeName.equals("GraphPoints") && current) {

					 results.graphPoints = child.getFirstChild().getNodeValue();
				 } else if (nodeName.equals("ModulationResults")) {

					 // Handled even when empty, because parseModulationResults only walks
					 // children, and an empty element has none.
					 results.modulationResults = parseModulationResults(child);
				 }
			}

			return results;
		}
		return results;
	}

	private ModulationResults parseModulationResults(Node node) {

		ModulationResults result = new ModulationResults();
		if (node != null)
		{
			NodeList children = node.getChildNodes();
			for (int i = 0; i<children.getLength(); i++)
			{
				Node child = children.item(i);
				 String nodeName = child.getNodeName();
				 if (nodeName.equals("Modulation"))
				 {
					 // Each Modulation element replaces the previous one, so with several present
					 // only the last is kept.
					 result.modulation = parseModulation(child);
				 }
			}
			
			return result;
		}
		return result;		
	}

	private Modulation parseModulation(Node node) {

		Modulation modulation = new Modulation();
		if (node != null)
		{
			NamedNodeMap attributes = node.getAttributes();
			// The name and id attributes are required. getNamedItem returns null for a missing
			// attribute, and the NullPointerException that follows reaches parse's catch.
			modulation.name = attributes.getNamedItem("name").getNodeValue();
			modulation.id = Integer.valueOf(attributes.getNamedItem("id").getNodeValue());
			
			NodeList children = node.getChildNodes();
			for (int i = 0; i<children.getLength(); i++)
			{
				Node child = children.item(i);
				 String nodeName = child.getNodeName();
				 if (nodeName.equals("Channel"))
				 {
					 // Channels are appended in document order.
					 modulation.channels.add(parseChannel(child));
				 }
			}
			
			return modulation;
		}
		return modulation;		
	}

	private Channel parseChannel(Node node) {

		Channel channel = new Channel();
		if (node != null)
		{
			NamedNodeMap attributes = node.getAttributes();
			// The size attribute is kept as text.
			channel.size = attributes.getNamedItem("size").getNodeValue();
			
			NodeList children = node.getChildNodes();
			for (int i = 0; i<children.getLength(); i++)
			{
				Node child = children.item(i);
				 String nodeName = child.getNodeName();
				 if (nodeName.equals("Value"))
				 {
					 channel.values.add(parseValue(child));
				 }
			}
			
			return channel;
		}
		return channel;
	}

	private Value parseValue(Node node) {

		Value value = new Value();
		if (node != null)
		{
			NamedNodeMap attributes = node.getAttributes();
			// All seven attributes must be present. TxPower, RxThresh, MaxThru and Display must be
			// integers, while RxLevel and FadeMargin may be decimals. For example, RxLevel="-65.5"
			// parses, but TxPower="20.0" throws.
			value.modulation = attributes.getNamedItem("Modulation").getNodeValue();
			value.txPower = Integer.valueOf(attributes.getNamedItem("TxPower").getNodeValue());
			value.rxThresh = Integer.valueOf(attributes.getNamedItem("RxThresh").getNodeValue());
			value.maxThru = Integer.valueOf(attributes.getNamedItem("MaxThru").getNodeValue());
			value.display = Integer.valueOf(attributes.getNamedItem("Display").getNodeValue());
			value.rxLevel = Double.valueOf(attributes.getNamedItem("RxLevel").getNodeValue());
			value.fadeMargin = Double.valueOf(attributes.getNamedItem("FadeMargin").getNodeValue());
		}

		return value;
	}
}
