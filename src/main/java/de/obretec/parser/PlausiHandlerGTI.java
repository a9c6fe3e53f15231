/*
 * SAX handler that checks element structure against a NodeDef tree and records each element's
 * trimmed text under an indexed path. startElement builds the path from pathList, counts the
 * occurrence and checks position and preceding sibling. characters collects text, and endElement
 * rebuilds the same path, stores the text in dataMap and checks the last child. endDocument copies
 * every count into dataMap. In the old version, paths are rebased on segment names from
 * PlausiPerformer. Errors go into the supplied PlausiKontext, and the maps are read through the
 * getters after parsing.
 */
package de.obretec.parser;

import de.statspez.pleditor.generator.runtime.plausi.PlausiFehler;
import de.statspez.pleditor.generator.runtime.plausi.PlausiKontext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * PlausiHandler realisiert die GTI-Prüfung (ohne DTD-Pruefung).
 * Er kann benutzt werden um ein PlausiModell mit XML-Fehlern (GTI-Fehlern) zu fuellen.
 */
public class PlausiHandlerGTI extends DefaultHandler
{
	private PlausiKontext kontext = null;
	/**
	 * 0 before the root and set to -1 when the root is wrong, so later start tags skip the root
	 * check; otherwise 1 inside the root and one more per nesting level.
	 */
	private int depth = 0;
	private NodeDef dtdTree = null;
	private String rootName = null;
	/**
	 * Indexed path to trimmed text, e.g. <a><b>5</b></a><a><b>7</b></a> under the root gives
	 * "a#0.b"="5" and "a#1.b"="7". endDocument adds Integer counts such as "a#anzahl"=2.
	 */
	private Map dataMap = null;
	private Map occurencesOfElementsMap = null;
	private ArrayList pathList = null;
	/**
	 * Shared by all elements and cleared only in endElement.
	 */
	private StringBuffer buffer = null;
	private boolean rootIsOK = false;
	/**
	 * Most recently closed element, taken as the next element's preceding sibling.
	 */
	private String predecessorName = null;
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
	public PlausiHandlerGTI(PlausiKontext kontext, NodeDef dtdTree,
			boolean isAlteVersion)
	{
		super();
		this.kontext = kontext;
		this.dtdTree = dtdTree;
		depth = 0;
		dataMap = new TreeMap();
		occurencesOfElementsMap = new TreeMap();
		pathList = new ArrayList();
		buffer = new StringBuffer();
		notAllowedTags = new HashSet();
		this.isAlteVersion = isAlteVersion;
	}

	/**
	 * @return dataMap
	 */
	public Map getDataMap()
	{
		return dataMap;
	}

	/**
	 * @return occurencesOfElementsMap
	 */
	public Map getOccurencesOfElementsMap()
	{
		return occurencesOfElementsMap;
	}

	/**
	 * Beginn eines XML-Elements (startTag): Pfad aufbauen, das Vorkommen in
	 * occurencesOfElementsMap zaehlen und die einfache DTD-Pruefung durchfuehren.
	 */
	public void startElement(String uri, String localName, String qName, Attributes att)
			throws SAXException
	{
		//#################################################################################
		// anfang einfache DTD-Prüfung
		//#################################################################################
		if(depth == 0)
		{
			// On a mismatch rootIsOK stays false and every later callback does nothing except
			// endDocument, which then finds no counts.
			if(qName.equals(dtdTree.getName()))
			{
				rootName = qName;
				rootIsOK = true;
			} 
			else
			{
				depth = -1;
				addXMLFehlerToPlausiKontext("Das Wurzelelement " + qName + " in der Datei" + " passt nicht zu dem Wurzelelement " + dtdTree.getName() + " in der DTD.");
			}
		}

		if(rootIsOK)
		{
			depth++;

			if(depth > 1)
			{
				// Name des Elternelements
				String tempPredecessorName = rootName;
				// Parent name for the not-allowed message: the root at depth 2, else the last open
				// element before this one is pushed.
				if(depth > 2)
				{
					tempPredecessorName = (String) pathList
							.get(pathList.size() - 1);
				}

				pathList.add(qName);

				String path = "";
				NodeDef tempTree = dtdTree;

				// Must yield the same keys as the loop in endElement. Each ancestor gets "#" plus
				// its count minus one, so a second a containing b gives "a#1.b". The ancestor's
				// own startElement has already stored that count.
				for(Iterator i = pathList.iterator(); i.hasNext();)
				{
					String pathElem = (String) i.next();
					path += pathElem;
					if(i.hasNext())
					{
						if(isAlteVersion)
						{
							// Old version: the prefix is the root name before its first
							// underscore, so the root name needs one. An ancestor whose name
							// before any underscore is an external segment cuts the path to start
							// at that name once the path contains the prefix. An internal segment
							// without the prefix gets "prefix#0." in front, e.g. with root r_1,
							// "a_2" becomes "r#0.a_2".
							String tempRootName = rootName.substring(0, rootName.indexOf('_'));
							String pathElemName = pathElem;
							if(pathElemName.indexOf('_') >= 0)
								pathElemName = pathElemName.substring(0, pathElemName.indexOf('_'));
							
							if(PlausiPerformer.getExterneSegmente().contains(pathElemName) 
									&& path.indexOf(tempRootName) >= 0)
							{
								path = path.substring(path.indexOf(pathElemName));
							}
							else if(PlausiPerformer.getInterneSegmente().contains(pathElemName) 
									&& path.indexOf(tempRootName) < 0)
							{
								path = tempRootName + "#0." + path;
							}
						}
						path += "#" + (((Integer) occurencesOfElementsMap.get(path)).intValue() - 1) + ".";
					}

					if(tempTree != null)
						tempTree = tempTree.getChildByName(pathElem);
				}
				
				// Same rebasing for the element itself, using its NodeDef name; without a NodeDef
				// the path stays as built.
				if(isAlteVersion && tempTree != null)
				{
					String tempRootName = rootName.substring(0, rootName.indexOf('_'));
					String treeName = tempTree.getName();
					
					if(treeName.indexOf('_') >= 0)
						treeName = treeName.substring(0, tempTree.getName().indexOf('_'));
					
					if(PlausiPerformer.getExterneSegmente().contains(treeName) 
								&& path.indexOf(tempRootName) >= 0)
					{
						path = path.substring(path.indexOf(treeName));
					}
					else if(PlausiPerformer.getInterneSegmente().contains(treeName) 
								&& path.indexOf(tempRootName) < 0)
					{
						path = tempRootName + "#0." + path;
					}
				}
												
				if(occurencesOfElementsMap.containsKey(path))
				{
					occurencesOfElementsMap.put(path, new Integer(((Integer) occurencesOfElementsMap.get(path)).intValue() + 1));
				}
				else
				{
					occurencesOfElementsMap.put(path, new Integer(1));
				}

				// No NodeDef at this position; reported once per name and not inside an element
				// already reported.
				if(tempTree == null)
				{
					if(!notAllowedTags.contains(tempPredecessorName)
							&& !notAllowedTags.contains(qName))
					{
						addXMLFehlerToPlausiKontext(qName + " ist nicht als Element f\u00fcr " + tempPredecessorName + " erlaubt.");
						notAllowedTags.add(qName);
					}

				} else if(tempTree != null
						&& tempTree.getPossiblePredecessors().isEmpty()
						&& tempTree.getName().equals(predecessorName))
				{
					// Same-named preceding sibling with no predecessor list in the DTD means a
					// repetition; only ONCE and ZERO_OR_ONCE elements are reported.
					if(tempTree.getFrequency() == NodeDef.ONCE)
					{
						addXMLFehlerToPlausiKontext(qName + " muss genau ein Mal vorkommen.");
					}
					else if(tempTree.getFrequency() == NodeDef.ZERO_OR_ONCE)
					{
						addXMLFehlerToPlausiKontext(qName + " darf h\u00f6chstens ein Mal vorkommen.");
					}
				} 
				else if(tempTree != null
						&& !tempTree.getPossiblePredecessors().isEmpty()
						&& !notAllowedTags.contains(predecessorName)
						&& !tempTree.getPossiblePredecessors().contains(
								predecessorName))
				{
					// Printed brackets are removed, so "[x, y]" becomes "x, y". A same-named
					// predecessor swaps in a frequency message, and other frequencies keep this
					// one. In the old version unz_1 and unz_2 are not reported.
					String message = (qName + " darf nur nach " + tempTree
							.getPossiblePredecessors() + " stehen.")
							.replaceAll("\\[", "").replaceAll("\\]", "");					
					if(tempTree.getName().equals(predecessorName))
					{
						if(tempTree.getFrequency() == NodeDef.ONCE)
						{
							message = qName + " muss genau ein Mal vorkommen.";
						}
						else if(tempTree.getFrequency() == NodeDef.ZERO_OR_ONCE)
						{
							message = qName + " darf h\u00f6chstens ein Mal vorkommen.";
						}
						addXMLFehlerToPlausiKontext(message);
					}
					else if(!isAlteVersion 
							|| (!tempTree.getName().equals("unz_1") && !tempTree.getName().equals("unz_2")))
					{
						addXMLFehlerToPlausiKontext(message);
					}
				}

				//#################################################################################
				// ende DTD-Pruefung
				//#################################################################################
			}
		}
	}

	/**
	 * Daten innerhalb eines XML-Elements sammeln
	 */
	public void characters(char[] c, int start, int length)
			throws SAXException
	{
		if(rootIsOK)
		{
			// Appends only the given range; a parser may split one text run over several calls.
			for(int i = start; i < start + length; i++)
			{
				buffer.append(c[i]);
			}
		}
	}

	/**
	 * Ende eines XML-Elements (endTag): Inhalt in die dataMap schreiben und
	 * pruefen, ob das zuletzt stehende Kindelement als letztes erlaubt ist.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		if(rootIsOK)
		{
			String path = "";
			NodeDef tempTree = dtdTree;

			for(Iterator i = pathList.iterator(); i.hasNext();)
			{
				String pathElem = (String) i.next();
				path += pathElem;
				if(i.hasNext())
				{
					if(isAlteVersion)
					{
						String tempRootName = rootName.substring(0, rootName
								.indexOf('_'));
						String pathElemName = pathElem;
						if(pathElemName.indexOf('_') >= 0)
							pathElemName = pathElemName.substring(0,
									pathElemName.indexOf('_'));
						if(PlausiPerformer.getExterneSegmente().contains(
								pathElemName)
								&& path.indexOf(tempRootName) >= 0)
							path = path.substring(path.indexOf(pathElemName));
						else if(PlausiPerformer.getInterneSegmente().contains(
								pathElemName)
								&& path.indexOf(tempRootName) < 0)
							path = tempRootName + "#0." + path;
					}
					path += "#"
							+ (((Integer) occurencesOfElementsMap.get(path))
									.intValue() - 1) + ".";
				}
				if(tempTree != null)
					tempTree = tempTree.getChildByName(pathElem);
			}

			// Trimming drops indentation. Because the buffer is not cleared at start tags, text
			// standing before a child's start tag ends up in that child's content.
			String contentString = buffer.toString().trim();

			// The root's path is empty, and blank text is not stored.
			if(path != null && path.length() > 0 && contentString != null
					&& contentString.length() > 0)
			{
				if(isAlteVersion && tempTree != null)
				{
					String tempRootName = rootName.substring(0, rootName
							.indexOf('_'));
					String treeName = tempTree.getName();
					if(treeName.indexOf('_') >= 0)
						treeName = tempTree.getName().substring(0, tempTree.getName()
								.indexOf('_'));
					if(PlausiPerformer.getExterneSegmente().contains(treeName)
							&& path.indexOf(tempRootName) >= 0)
						path = path.substring(path.indexOf(treeName));
					else if(PlausiPerformer.getInterneSegmente().contains(
							treeName)
							&& path.indexOf(tempRootName) < 0)
						path = tempRootName + "#0." + path;
				}
				dataMap.put(path, contentString);
			}

			if(depth > 0)
			{
				// The most recently closed element (the last child, if any) is kept for the check
				// below. predecessorName then becomes this element's name, the last pathList
				// entry. At the root's end pathList is empty and it is left unchanged.
				String tempPredecessor = predecessorName;
				if(pathList.size() > 0)
					predecessorName = (String) pathList
							.get(pathList.size() - 1);

				// The element must end with one of the DTD's allowed last elements; in the old
				// version unz is not reported.
				if(tempTree != null
						&& !tempTree.getLastPossibleElements().isEmpty()
						&& !tempTree.getLastPossibleElements().contains(
								tempPredecessor))
				{
					String eins = "";
					if(tempTree.getLastPossibleElements().size() > 1)
						eins = "eines der Elemente ";

					String error = ("" + tempTree.getLastPossibleElements())
							.replaceAll("\\[", "").replaceAll("\\]", "");
					
					if(!isAlteVersion 
							|| !tempTree.getName().equals("unz"))
					{
						addXMLFehlerToPlausiKontext(tempTree.getName() + " muss " + eins + error
								+ " als letztes Element haben. " + tempPredecessor
								+ " ist nicht als letztes Element f\u00fcr " + tempTree.getName()
								+ " erlaubt.");
					}
				}

				if(pathList.size() > 0)
					pathList.remove(pathList.size() - 1);
			}

			depth--;
			// Fresh buffer so the next element's text starts empty.
			buffer = new StringBuffer();
		}
	}

	/**
	 * Ende der Daten, schreibe die Anzahl gefundener Elemente in die datenMap
	 * ACHTUNG: auch bei ungueltigen Elementen
	 */
	public void endDocument() throws SAXException
	{
			String key = null;
			for(Iterator i = occurencesOfElementsMap.keySet().iterator(); i
					.hasNext();)
			{
				key = (String)i.next();
				// Counts are stored as Integer objects alongside the String texts, e.g. "a" with 2
				// becomes "a#anzahl"=2.
				dataMap.put(key + "#anzahl", occurencesOfElementsMap.get(key));
			}
	}

	/**
	 * Wraps the text as a PlausiFehler with id XML-Fehler and prefix "XML01#1 ", and hands it to
	 * the shared kontext.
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
