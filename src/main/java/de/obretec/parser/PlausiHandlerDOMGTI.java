/*
 * Walks a DOM tree recursively and checks element structure against a NodeDef tree, writing each
 * violation as an XML error into the supplied PlausiKontext. For each element it builds an indexed
 * path from the open ancestor names, counts the occurrence under that path and looks up the
 * matching NodeDef. It then checks the preceding sibling and, after the children, the last child.
 * The fields carry walk state across recursive calls and are never reset, so one instance serves
 * one document. No data values are collected.
 */
package de.obretec.parser;

import de.statspez.pleditor.generator.runtime.plausi.PlausiFehler;
import de.statspez.pleditor.generator.runtime.plausi.PlausiKontext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * PlausiHandler realisiert die GTI-Prüfung auf DOM-Basis (ohne DTD-Pruefung).
 * Er kann benutzt werden um ein PlausiModell mit XML-Fehlern (GTI-Fehlern) zu fuellen.
 */
public class PlausiHandlerDOMGTI extends DefaultHandler
{
	private PlausiKontext kontext = null;
	/**
	 * -1 before parse, 0 for the document's own children (the root level), raised on entering each
	 * child list and lowered on leaving it.
	 */
	private int depth = -1;
	private NodeDef dtdTree = null;
	/**
	 * Indexed path such as "a#0.b" to the number of elements seen under it; ancestor indexes are
	 * derived from these counts.
	 */
	private Map occurencesOfElementsMap = null;
	/**
	 * Names of the open elements below the root; the root itself is never added.
	 */
	private ArrayList pathList = null;
	private boolean rootIsOK = false;
	/**
	 * Most recently closed element, taken as the preceding sibling of the next one.
	 */
	private String predecessorName = null;
	/**
	 * Names already reported as not allowed, so each is reported once and elements inside them are
	 * not reported again.
	 */
	private Set notAllowedTags = null;
	private boolean isAlteVersion = false;

	/**
	 * Beim erzeugen eines PlausiHandler-Objektes muss angegeben werden:
	 * - in welcher PlausiModellklasse die Datenzeile gespeichert werden soll (kontext)
	 * - welche DTD gelten soll (dtdTree)
	 * - ob es eine alte Version ist (isAlteVersion)
	 *
	 * Das Objekt macht sich KEINE Kopie der PlausiModellklasse. Alle dort in der
	 * fehlerliste gespeicherten Fehler sind auch im externen Kontext wie gewuenscht
	 * verfuegbar.
	 */
	public PlausiHandlerDOMGTI(PlausiKontext kontext, NodeDef dtdTree, boolean isAlteVersion)
	{
		super();
		this.kontext = kontext;
		this.dtdTree = dtdTree;
		depth = -1;
		occurencesOfElementsMap = new TreeMap();
		pathList = new ArrayList();
		notAllowedTags = new HashSet();
		this.isAlteVersion = isAlteVersion;
	}

	public void parse(Document doc)
	{
		handleNodes(doc.getChildNodes());
	}

	private void handleNodes(NodeList nodeList)
	{
		if(nodeList != null)
		{
			depth++;			
			for(int n = 0; n < nodeList.getLength(); n++)
			{
				Node node = nodeList.item(n);
				String nodeName = node.getNodeName();
				
				if(depth == 0 && node.getNodeType() == Node.ELEMENT_NODE)
				{					
					// Only a root matching the DTD tree's name sets rootIsOK; on a mismatch
					// nothing below the root is walked.
					if(nodeName.equals(dtdTree.getName()))
					{
						rootIsOK = true;
					}
					else
					{
						addXMLFehlerToPlausiKontext("Das Wurzelelement " + nodeName + " im DOMTree" + " passt nicht zu dem Wurzelelement " + dtdTree.getName() + " in der DTD.");
					}
				}
				
				if(rootIsOK)
				{
					//#################################################################################
					// anfang einfache DTD-Pruefung
					//#################################################################################
					if(depth > 0 && nodeName != null && !nodeName.startsWith("#") &&  !nodeName.equals(""))
					{
						pathList.add(nodeName);
					}
					
					String path = "";
					NodeDef tempTree = dtdTree;

					// Each ancestor gets "#" plus its stored count minus one, e.g. for a second a
					// containing b, "a" has count 2, giving "a#1.b". The same loop descends the
					// NodeDef tree by name, and tempTree becomes null once a step is unknown.
					for(Iterator i = pathList.iterator(); i.hasNext();)
					{
						String pathElem = (String)i.next();
						path += pathElem;
						if(i.hasNext())
						{
							if(occurencesOfElementsMap.containsKey(path))
							{
								path += "#" + (((Integer)occurencesOfElementsMap.get(path)).intValue() - 1) + ".";
							}
							else
							{
								path += "#0.";
							}
						}
						
						if(tempTree != null)
							tempTree = tempTree.getChildByName(pathElem);
					}
					
					// Nodes named with a leading # and the root, whose path is empty, are not
					// counted.
					if(nodeName != null && !nodeName.startsWith("#") &&  !nodeName.equals("") && !path.equals(""))
					{
						if(occurencesOfElementsMap.containsKey(path))
						{
							occurencesOfElementsMap.put(path, new Integer(((Integer)occurencesOfElementsMap.get(path)).intValue() + 1));
						}
						else
						{
							occurencesOfElementsMap.put(path, new Integer(1));
						}
					}
					
					if(!nodeName.startsWith("#"))
					{
						// No NodeDef at this position; not reported when the parent was itself
						// reported.
						if(tempTree == null)
						{
							if(!notAllowedTags.contains(node.getParentNode().getNodeName()) && !notAllowedTags.contains(nodeName))
							{
								addXMLFehlerToPlausiKontext(nodeName + " ist nicht als Element f\u00fcr " + node.getParentNode().getNodeName() + " erlaubt.");
								notAllowedTags.add(nodeName);
							}
							
						} 
						else if(tempTree.getPossiblePredecessors().isEmpty() && tempTree.getName().equals(predecessorName))
						{
							// A same-named preceding sibling where the DTD lists no predecessors
							// is a repetition; only ONCE and ZERO_OR_ONCE elements are reported.
							if(tempTree.getFrequency() == NodeDef.ONCE)
							{
								addXMLFehlerToPlausiKontext(nodeName + " muss genau ein Mal vorkommen.");
							}
							else if(tempTree.getFrequency() == NodeDef.ZERO_OR_ONCE)
							{
								addXMLFehlerToPlausiKontext(nodeName + " darf h\u00f6chstens ein Mal vorkommen.");
							}
						}
						else if(!notAllowedTags.contains(predecessorName) && !tempTree.getPossiblePredecessors().isEmpty() && !tempTree.getPossiblePredecessors().contains(predecessorName))
						{
							// The set's printed brackets are stripped, so "[x, y]" reads "x, y". A
							// same-named predecessor swaps in a frequency message, and for other
							// frequencies this message is kept.
							String message = (nodeName + " darf nur nach " + tempTree.getPossiblePredecessors() + " stehen.").replaceAll("\\[", "").replaceAll("\\]", "");
							if(tempTree.getName().equals(predecessorName))
							{
								if(tempTree.getFrequency() == NodeDef.ONCE)
								{
									message = nodeName + " muss genau ein Mal vorkommen.";
								}
								else if(tempTree.getFrequency() == NodeDef.ZERO_OR_ONCE)
								{
									message = nodeName + " darf h\u00f6chstens ein Mal vorkommen.";
								}
								addXMLFehlerToPlausiKontext(message);
							}
							else if(!isAlteVersion 
									|| (!tempTree.getName().equals("unz_1") && !tempTree.getName().equals("unz_2")))
							{
								// In the old version, predecessor errors for unz_1 and unz_2 are
								// not reported.
								addXMLFehlerToPlausiKontext(message);
							}
						}
					}
					
					//#################################################################################
					// ende DTD-Pruefung
					//#################################################################################

					handleNodes(node.getChildNodes());
					
					//#################################################################################
					// ebenfalls test auf die rekursive dtd, welche element als letztes darf
					//#################################################################################
					
					if(depth >= 0 && !nodeName.startsWith("#"))
					{
						// After the children this is the most recently closed element (the last
						// child, if any). predecessorName then becomes this element's name, which
						// pathList still ends with. At the root pathList is empty, so it is left
						// unchanged.
						String tempPredecessor = predecessorName;
						if(pathList.size() > 0)
							predecessorName = (String)pathList.get(pathList.size() - 1);
								
						// The element must end with one of the DTD's allowed last elements;
						// skipped when that list is empty or nothing has closed yet, and in the
						// old version for unz.
						if(tempPredecessor != null && tempTree != null && !tempTree.getLastPossibleElements().isEmpty() && !tempTree.getLastPossibleElements().contains(tempPredecessor))
						{
							String eins = "";
							if(tempTree.getLastPossibleElements().size() > 1)
								eins = "eines der Elemente ";
								
							String error = ("" + tempTree.getLastPossibleElements()).replaceAll("\\[", "").replaceAll("\\]", "");
							
							if(!isAlteVersion 
									|| !tempTree.getName().equals("unz"))
							{
								addXMLFehlerToPlausiKontext(tempTree.getName() + " muss " + eins + error + " als letztes Element haben. " + tempPredecessor + " ist nicht als letztes Element f\u00fcr " + tempTree.getName() + " erlaubt.");
							}
						}
					}
					
					// Pops this element so the path again ends at its parent.
					if(!nodeName.startsWith("#") && pathList.size() > 0)
						pathList.remove(pathList.size() - 1);
				}
			}
			depth--;
		}
	}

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
	
	/**
	 * Wraps the text as a PlausiFehler with id XML-Fehler and the prefix "XML01#1 ", and hands it
	 * to the shared kontext.
	 */
	private void addXMLFehlerToPlausiKontext(String fehlerText)
	{
		PlausiFehler fehler = new PlausiFehler();
		
		fehler.setFehlerId("XML-Fehler");
		fehler.setFehlertextKurz("XML01#1 " + fehlerText);
		
		kontext.setFehler(fehler);
	}
	

	public PlausiKontext getKontext()
	{
		return kontext;
	}
	
}
