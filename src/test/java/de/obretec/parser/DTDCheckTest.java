/*
 * Tests the shared check behind PlausiHandler (SAX) and PlausiHandlerDOM (DOM) against the DTD of
 * DABE_02_0. Both ways must give the same error texts, the same digest of the collected texts and
 * the same root attributes. Further tests check single structure messages and the data map,
 * including a DTDCheck that stores no texts but still counts elements.
 */
package de.obretec.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.statspez.pleditor.generator.runtime.plausi.PlausiFehler;
import de.statspez.pleditor.generator.runtime.plausi.PlausiKontext;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class DTDCheckTest {

	/**
	 * Two dabe messages, each with one unh whose unh_1 is 1 and 2.
	 */
	private static final String NACHRICHTEN = "<dabe><unh><unh_1>1</unh_1><unh_2>DABE:02:0:UV</unh_2></unh></dabe>"
			+ "<dabe><unh><unh_1>2</unh_1><unh_2>DABE:02:0:UV</unh_2></unh></dabe>";

	/**
	 * The context gets a null logger.
	 */
	private PlausiHandler sax(String xml) throws Exception {
		PlausiHandler handler = new PlausiHandler(new PlausiKontext(null), PlausiPerformer.getDTDTree("DABE_02_0"));
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		return handler;
	}

	private PlausiHandlerDOM dom(String xml) throws Exception {
		PlausiHandlerDOM handler = new PlausiHandlerDOM(new PlausiKontext(null), PlausiPerformer.getDTDTree("DABE_02_0"));
		handler.parse(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))));
		return handler;
	}

	/**
	 * Collects the short texts of all errors in the order they were reported.
	 */
	private static List texte(PlausiKontext kontext) {
		List texte = new ArrayList();
		for(int i = 0; i < kontext.getFehlerListe().size(); i++)
			texte.add(((PlausiFehler) kontext.getFehlerListe().get(i)).getFehlertextKurz());
		return texte;
	}

	@Test
	public void saxUndDomGebenDieselbenFehlerUndPruefsumme() throws Exception {
		// Texts made only of whitespace are dropped and " A " is trimmed, while the CDATA "x" is
		// kept, so the collected texts are "A\nx\n"; xyz is not allowed in dabe, so both ways
		// report errors.
		String xml = "<dabe_file plausiVersion=\"7\" checkKey=\"k\"><unb>\n\t<unb_1> A </unb_1>\n</unb>"
				+ "<dabe><xyz><![CDATA[x]]></xyz></dabe></dabe_file>";
		PlausiHandler sax = sax(xml);
		PlausiHandlerDOM dom = dom(xml);

		assertFalse(texte(sax.getKontext()).isEmpty());
		assertEquals(texte(sax.getKontext()), texte(dom.getKontext()));
		// MD5 of "A\nx\n" in UTF-8 as lowercase hex, the same way DTDCheck forms its digest.
		String md5 = HexFormat.of().formatHex(
				MessageDigest.getInstance("MD5").digest("A\nx\n".getBytes(StandardCharsets.UTF_8)));
		assertEquals(md5, sax.getMessageDigest());
		assertEquals(md5, dom.getMessageDigest());
		// Root attributes are read by both ways: the version is checked on the DOM handler and the
		// key on the SAX handler.
		assertEquals("7", dom.getPlausiVersion());
		assertEquals("k", sax.getCheckKey());
	}

	@Test
	public void meldetReihenfolgeUnbekanntesElementUndLetztesKind() throws Exception {
		// unb_2 before unb_1 is an order error, xyz an unknown element, and unz ending with unz_1
		// instead of unz_2 gives the combined message about the last element.
		assertTrue(texte(sax("<dabe_file><unb><unb_2>B</unb_2><unb_1>A</unb_1></unb></dabe_file>").getKontext())
				.contains("XML01#1 unb_2 darf nur nach unb_1 stehen."));
		assertTrue(texte(sax("<dabe_file><dabe><xyz/></dabe></dabe_file>").getKontext())
				.contains("XML01#1 xyz ist nicht als Element f\u00fcr dabe erlaubt."));
		assertTrue(texte(sax("<dabe_file><unz><unz_1>1</unz_1></unz></dabe_file>").getKontext()).contains(
				"XML01#1 unz muss unz_2 als letztes Element haben. unz_1 ist nicht als letztes Element f\u00fcr unz erlaubt."));
	}

	@Test
	public void datenMapHaeltTexteNurBeiSaxUndDieAnzahlen() throws Exception {
		PlausiHandler sax = sax("<dabe_file>" + NACHRICHTEN + "</dabe_file>");
		// The root has no checkKey attribute, so the key stays null.
		assertNull(sax.getCheckKey());
		// Indices are zero-based: the second dabe is dabe#1, its only unh is unh#0, and its unh_1
		// holds "2". Keys ending in "#anzahl" hold counts: two dabe, one unh in the second dabe.
		assertEquals("2", sax.getDataMap().get("dabe#1.unh#0.unh_1"));
		assertEquals(Integer.valueOf(2), sax.getDataMap().get("dabe#anzahl"));
		assertEquals(Integer.valueOf(1), sax.getDataMap().get("dabe#1.unh#anzahl"));

		// With false as the last argument the texts never reach the data map, but the element
		// counts are still kept there.
		DTDCheck check = new DTDCheck(new PlausiKontext(null), PlausiPerformer.getDTDTree("DABE_02_0"), false);
		check.checkStartElement("dabe_file", new StringBuffer(), null);
		check.checkStartElement("unz", new StringBuffer(), null);
		check.checkStartElement("unz_1", new StringBuffer(), null);
		// The text of unz_1 is handed in at its end tag, as the text read since the previous tag.
		check.checkEndElement("unz_1", new StringBuffer("1"));
		check.checkEndElement("unz", new StringBuffer());
		check.checkEndElement("dabe_file", new StringBuffer());
		check.checkEndDocument();
		// The value of unz_1 is missing while its count of 1 is present.
		assertNull(check.getDataMap().get("unz#0.unz_1"));
		assertEquals(Integer.valueOf(1), check.getDataMap().get("unz#0.unz_1#anzahl"));
	}
}
