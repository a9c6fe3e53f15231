/*
 * Tests DOMSatzInterface reading field values from a DOM element by the name of a
 * SimpleFeldDeskriptor, with CDATA and comments in the text, and limited to the children added to
 * a LonaNode.
 */
package de.obretec.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DOMSatzInterfaceTest {

	/**
	 * Parses the string as UTF-8 and returns the root element.
	 */
	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	@Test
	public void einfacherDeskriptorLiestFeldUeberNamen() throws Exception {
		// "3" is read as a number; the missing unz_3 has no value.
		DOMSatzInterface satz = new DOMSatzInterface(parse("<unz><unz_1>3</unz_1><unz_2>ab</unz_2></unz>"));
		assertEquals(3, satz.getLong(new SimpleFeldDeskriptor("unz_1", "Anzahl")));
		assertEquals("ab", satz.getString(new SimpleFeldDeskriptor("unz_2", null)));
		assertFalse(satz.hatWert(new SimpleFeldDeskriptor("unz_3", null)));
	}

	@Test
	public void liestCdataUndTextVorKommentar() throws Exception {
		// CDATA is returned unescaped as "a<b"; in x_2 only the text before the comment appears,
		// without the blank after it.
		DOMSatzInterface satz = new DOMSatzInterface(parse("<x><x_1><![CDATA[a<b]]></x_1><x_2>12<!-- k --> </x_2></x>"));
		assertEquals("a<b", satz.getString(new SimpleFeldDeskriptor("x_1", null)));
		assertEquals("12", satz.getString(new SimpleFeldDeskriptor("x_2", null)));
	}

	@Test
	public void lonaNodeSiehtNurHinzugefuegteKinder() throws Exception {
		Element x = parse("<x><x_1>a</x_1><x_2>b</x_2></x>");
		Node x1 = x.getElementsByTagName("x_1").item(0);
		// The LonaNode wraps x but only x_1 is added, so x_2 is invisible and x_1 has length 1.
		LonaNode lonaNode = new LonaNode(x);
		lonaNode.addChildNode(x1);
		DOMSatzInterface satz = new DOMSatzInterface(lonaNode);
		SimpleFeldDeskriptor feldX1 = new SimpleFeldDeskriptor("x_1", null);
		assertEquals("a", satz.getString(feldX1));
		assertFalse(satz.hatWert(new SimpleFeldDeskriptor("x_2", null)));
		assertEquals(1, satz.getLaenge(feldX1, null));
	}
}
