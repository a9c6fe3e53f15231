/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen). Er liest eine
 * schlichte XML-Form der IL-Datei:
 *
 * <plausibilisierung>
 *   <themenbereich>
 *     <feld name="unb">                          Feld mit einem Themenbereich aus seinen Feldern
 *       <feld name="unb_1" typ="2" laenge="14"/>  Feld mit einem Merkmal (Attribut typ)
 *     </feld>
 *     <feld name="dabe" dimensionen="1">...</feld>
 *   </themenbereich>
 *   <mappings><mapping tbfeld="unb.unb_1" dsbfeld="ABSENDER"/></mappings>
 * </plausibilisierung>
 *
 * Merkmal-Attribute: typ (IL-Typ, siehe Settings), laenge, maske, vorzeichen (true/false),
 * vorkommastellen, nachkommastellen.
 */
package de.statspez.pleditor.generator.parser;

import de.statspez.pleditor.generator.codegen.java.Settings;
import de.statspez.pleditor.generator.meta.MetaCustomMappingElement;
import de.statspez.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.statspez.pleditor.generator.meta.MetaCustomTBFeld;
import de.statspez.pleditor.generator.meta.MetaElement;
import de.statspez.pleditor.generator.meta.generated.MetaMapping;
import de.statspez.pleditor.generator.meta.generated.MetaMerkmal;
import de.statspez.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.statspez.pleditor.generator.meta.generated.MetaThemenbereich;
import de.statspez.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class IntermediateLanguageParser {

	public MetaPlausibilisierung parse(Reader reader) throws ILParseException, SpecLangParseException {
		Element wurzel;
		try {
			wurzel = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader))
					.getDocumentElement();
		} catch(Exception e) {
			throw new ILParseException("IL-Datei nicht lesbar: " + e.getMessage());
		}
		NodeList themen = wurzel.getElementsByTagName("themenbereich");
		if(themen.getLength() == 0)
			throw new ILParseException("IL-Datei ohne Themenbereich");

		List meldungen = new ArrayList();
		MetaThemenbereich thema = leseThemenbereich((Element) themen.item(0), meldungen);
		List mappings = new ArrayList();
		NodeList mappingElemente = wurzel.getElementsByTagName("mapping");
		for(int i = 0; i < mappingElemente.getLength(); i++) {
			Element mapping = (Element) mappingElemente.item(i);
			mappings.add(new MetaCustomMappingElement(mapping.getAttribute("tbfeld"), mapping.getAttribute("dsbfeld")));
		}
		if(!meldungen.isEmpty())
			throw new SpecLangParseException(meldungen);
		return new MetaCustomPlausibilisierung(thema, new MetaMapping(mappings));
	}

	/**
	 * Die Felder sind die direkten Kindelemente "feld" des Elements.
	 */
	private MetaThemenbereich leseThemenbereich(Element element, List meldungen) {
		List felder = new ArrayList();
		for(Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if(n.getNodeType() != Node.ELEMENT_NODE || !n.getNodeName().equals("feld"))
				continue;
			Element feld = (Element) n;
			String name = feld.getAttribute("name");
			MetaElement klasse;
			if(feld.hasAttribute("typ")) {
				int typ = zahl(feld, "typ", meldungen);
				try {
					Settings.rtTypeForILType(typ);
				} catch(IllegalArgumentException e) {
					meldungen.add("Feld " + name + ": " + e.getMessage());
				}
				klasse = new MetaMerkmal(typ, zahl(feld, "laenge", meldungen),
						feld.hasAttribute("maske") ? feld.getAttribute("maske") : null,
						Boolean.parseBoolean(feld.getAttribute("vorzeichen")), zahl(feld, "vorkommastellen", meldungen),
						zahl(feld, "nachkommastellen", meldungen));
			}
			else
				klasse = leseThemenbereich(feld, meldungen);

			String[] teile = feld.getAttribute("dimensionen").split(",");
			int[] dimensionen = new int[feld.hasAttribute("dimensionen") ? teile.length : 0];
			for(int i = 0; i < dimensionen.length; i++) {
				dimensionen[i] = zahl(feld, teile[i].trim(), "dimensionen", meldungen);
			}
			felder.add(new MetaCustomTBFeld(name, klasse, dimensionen));
		}
		return new MetaThemenbereich(felder);
	}

	/**
	 * Ein fehlendes Attribut gilt als 0.
	 */
	private int zahl(Element feld, String attribut, List meldungen) {
		String wert = feld.getAttribute(attribut);
		return wert.length() == 0 ? 0 : zahl(feld, wert, attribut, meldungen);
	}

	private int zahl(Element feld, String wert, String attribut, List meldungen) {
		try {
			return Integer.parseInt(wert);
		} catch(NumberFormatException e) {
			meldungen.add("Feld " + feld.getAttribute("name") + ": " + attribut + " '" + wert + "' ist keine Zahl.");
			return 0;
		}
	}
}
