/*
 * Replays a parsed DOM document as start, end and end-of-document events on a DTDCheck, which does
 * the validation and whose state the getters read. A depth-first walk visits nodes in document
 * order. It hands each element its flattened attributes and the text gathered before it, recurses,
 * then closes the element with the text gathered after its last child element.
 * createDOMFromXMLFile builds the Document from a file.
 */
package de.obretec.parser;

import de.statspez.pleditor.generator.runtime.plausi.PlausiKontext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class PlausiHandlerDOM
{
	private DTDCheck dtdCheck = null;
	/**
	 * Text gathered since the last element boundary; it is replaced after each event rather than
	 * cleared, so a buffer already handed to DTDCheck is not written again here.
	 */
	private StringBuffer buffer = null;

	public PlausiHandlerDOM(PlausiKontext kontext, NodeDef dtdTree)
	{
		dtdCheck = new DTDCheck(kontext, dtdTree, false);
		buffer = new StringBuffer();
	}
	
	public void parse(Document doc)
	{
		// Starts at the document's children so the root goes through the same walk;
		// checkEndDocument comes only after the whole tree is done.
		handleNodes(doc.getChildNodes());
		dtdCheck.checkEndDocument();
	}
	
	private void handleNodes(NodeList nodeList)
	{
		if(nodeList != null)
		{
			for(int n = 0; n < nodeList.getLength(); n++)
			{
				Node node = nodeList.item(n);
				String nodeName = node.getNodeName();
				
				// Stays null for nodes without attributes; otherwise each attribute becomes
				// "name=value", e.g. id="7" gives "id=7".
				ArrayList automaticAttributesList = null;
				if(node.getAttributes() != null && node.getAttributes().getLength() > 0)
				{
					automaticAttributesList = new ArrayList();
					for(int i = 0; i < node.getAttributes().getLength(); i++)
					{
						automaticAttributesList.add(node.getAttributes().item(i).getNodeName() + "=" + node.getAttributes().item(i).getNodeValue());
					}
				}
				
				// Text and CDATA nodes add text. Each piece is trimmed and joined without a separator,
				// so " 12 " and "34" give "1234".
				if(node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
				{
					String nodeValue = node.getNodeValue();
					if(nodeValue != null && nodeValue.trim().length() > 0)
					{
						buffer.append(nodeValue.trim());
					}
				}
				else if(node.getNodeType() == Node.ELEMENT_NODE)
				{
					// The buffer holds the text that preceded this element in its parent. Comments
					// and other node types match neither branch and are skipped.
					dtdCheck.checkStartElement(nodeName, buffer, automaticAttributesList);
					buffer = new StringBuffer();
					handleNodes(node.getChildNodes());
					// After the recursion the buffer holds only the text after this element's last
					// child element, because every nested element replaces it.
					dtdCheck.checkEndElement(nodeName, buffer);
					buffer = new StringBuffer();
				}
			}
		}
	}	

	/**
	 * Returns null after printing any caught parse, configuration or I/O failure, so callers must
	 * check the result before parse.
	 */
	public static Document createDOMFromXMLFile(String filename)
	{
		Document doc = null;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();				
	
		try 
		{
			// keine externen Entities aufloesen
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();	
			doc = builder.parse(new File(filename));
		} 
		catch (SAXParseException spe) 
		{
			System.out.println("\n** Parsing error" + ", line " + spe.getLineNumber() + ", uri " + spe.getSystemId());
			System.out.println("   " + spe.getMessage());

			Exception x = spe;

			if(spe.getException() != null)
			    x = spe.getException();

			x.printStackTrace();
		} 
		catch (SAXException sxe) 
		{
			Exception x = sxe;
			if(sxe.getException() != null)
			    x = sxe.getException();
			x.printStackTrace();            
		} 
		catch (ParserConfigurationException pce) 
		{
			pce.printStackTrace();            
		} 
		catch (IOException ioe) 
		{
			ioe.printStackTrace();
		}
	
		return doc;
	}	
	
	
	public PlausiKontext getKontext()
	{
		return dtdCheck.getKontext();
	}
	
	public String getPlausiVersion()
	{
		return dtdCheck.getPlausiVersion();
	}
	
	public String getCheckKey()
	{
		return dtdCheck.getCheckKey();
	}
	
	public String getMessageDigest()
	{
		return dtdCheck.getMessageDigest();
	}
}
