package de.obretec.parser;

import de.statspez.pleditor.generator.runtime.plausi.PlausiKontext;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Gemeinsamer Kern von PlausiHandler (SAX) und PlausiHandlerDOM (DOM): beide reichen jeden
 * Elementanfang und jedes Elementende mit dem seit dem vorigen Tag gelesenen Text herein.
 * Struktur und Datenschluessel prueft PlausiHandlerGTI in der neuen Version, so dass beide Wege
 * dieselben Fehler melden.
 */
public class DTDCheck {

	private PlausiHandlerGTI gti = null;

	/**
	 * Nur beim SAX-Weg kommen die Texte in die dataMap; der DOM-Satz liest sie aus dem DOM.
	 */
	private boolean speichereDaten = false;

	private boolean vorWurzel = true;

	private String plausiVersion = null;

	private String checkKey = null;

	/**
	 * Jedes nicht leere Textstueck, getrimmt und mit Zeilenumbruch, in Dokumentreihenfolge.
	 */
	private StringBuffer texte = new StringBuffer();

	public DTDCheck(PlausiKontext kontext, NodeDef dtdTree, boolean speichereDaten) {
		gti = new PlausiHandlerGTI(kontext, dtdTree, false);
		this.speichereDaten = speichereDaten;
	}

	/**
	 * Die Attribute kommen als "name=wert"; nur die des Wurzelelements werden gelesen.
	 */
	public void checkStartElement(String name, StringBuffer text, ArrayList attribute) {
		if(vorWurzel && attribute != null) {
			for(int i = 0; i < attribute.size(); i++) {
				String attribut = (String) attribute.get(i);
				String attributName = attribut.substring(0, attribut.indexOf('='));
				String wert = attribut.substring(attribut.indexOf('=') + 1);
				if(attributName.equals("plausiVersion"))
					plausiVersion = wert;
				else if(attributName.equals("checkKey"))
					checkKey = wert;
			}
		}
		vorWurzel = false;
		try {
			uebernimmText(text);
			gti.startElement(null, null, name, null);
		} catch(SAXException e) {
			throw new IllegalStateException(e);
		}
	}

	public void checkEndElement(String name, StringBuffer text) {
		try {
			uebernimmText(text);
			gti.endElement(null, null, name);
		} catch(SAXException e) {
			throw new IllegalStateException(e);
		}
	}

	public void checkEndDocument() {
		try {
			gti.endDocument();
		} catch(SAXException e) {
			throw new IllegalStateException(e);
		}
	}

	private void uebernimmText(StringBuffer text) throws SAXException {
		String inhalt = text.toString();
		if(inhalt.trim().length() > 0)
			texte.append(inhalt.trim()).append('\n');
		if(speichereDaten)
			gti.characters(inhalt.toCharArray(), 0, inhalt.length());
	}

	public Map getDataMap() {
		return gti.getDataMap();
	}

	public String getPlausiVersion() {
		return plausiVersion;
	}

	public String getCheckKey() {
		return checkKey;
	}

	/**
	 * MD5 der gesammelten Texte als Hexadezimalzahl in Kleinbuchstaben.
	 */
	public String getMessageDigest() {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return HexFormat.of().formatHex(md5.digest(texte.toString().getBytes(StandardCharsets.UTF_8)));
		} catch(NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public PlausiKontext getKontext() {
		return gti.getKontext();
	}
}
