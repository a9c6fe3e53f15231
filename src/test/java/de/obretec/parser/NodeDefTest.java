/*
 * Tests the NodeDef tree that PlausiPerformer.getDTDTree builds from the resource TEST_02_0: child
 * order, frequencies from the markers ?, * and +, leaves, predecessor lists and the set of
 * possible last elements.
 */
package de.obretec.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

public class NodeDefTest {

	private NodeDef wurzel;

	/**
	 * Runs before each test, so each one gets a fresh tree.
	 */
	@Before
	public void ladeBaum() throws Exception {
		// <!ELEMENT test_file (b?, c*, a, d+, e?)>
		wurzel = PlausiPerformer.getDTDTree("TEST_02_0");
	}

	@Test
	public void baumHatHaeufigkeitenAusDerDTD() throws Exception {
		// toString lists the children in DTD order.
		assertEquals("test_file[b, c, a, d, e]", wurzel.toString());
		assertEquals(NodeDef.ZERO_OR_ONCE, wurzel.getChildByName("b").getFrequency());
		assertEquals(NodeDef.ZERO_OR_MORE, wurzel.getChildByName("c").getFrequency());
		assertEquals(NodeDef.ONCE, wurzel.getChildByName("a").getFrequency());
		assertEquals(NodeDef.ONCE_OR_MORE, wurzel.getChildByName("d").getFrequency());
		assertEquals(NodeDef.ZERO_OR_ONCE, wurzel.getChildByName("e").getFrequency());
		// a is a leaf because its declaration, if there is one, holds no child sequence; the root
		// is not.
		assertTrue(wurzel.getChildByName("a").isLeaf());
		assertFalse(wurzel.isLeaf());
		// A type without a DTD resource gives null.
		assertNull(PlausiPerformer.getDTDTree("GIBT_ES_NICHT"));
	}

	@Test
	public void vorgaengerLaufenBisZumErstenPflichtelement() {
		// The list walks back from an element to the nearest mandatory one and includes it; a
		// repeatable element (c*, d+) comes first in its own list. b is first and has none, e
		// stops at d, and a gets c and b. The flag is true only for a non-empty list of optional
		// elements only.
		pruefeVorgaenger("b", false);
		pruefeVorgaenger("c", true, "c", "b");
		pruefeVorgaenger("a", true, "c", "b");
		pruefeVorgaenger("d", false, "d", "a");
		pruefeVorgaenger("e", false, "d");
		assertTrue(wurzel.getPossiblePredecessors().isEmpty());
	}

	@Test
	public void letzteElementeSindOptionaleEndeUndLetztesPflichtelement() {
		// The trailing optional e and the mandatory d before it may close the root; a leaf has no
		// last elements.
		assertEquals(new HashSet(Arrays.asList("e", "d")), wurzel.getLastPossibleElements());
		assertTrue(wurzel.getChildByName("e").getLastPossibleElements().isEmpty());
	}

	private void pruefeVorgaenger(String name, boolean nurOptionale, String... erwartet) {
		NodeDef knoten = wurzel.getChildByName(name);
		assertEquals(name, Arrays.asList(erwartet), knoten.getPossiblePredecessors());
		assertEquals(name, nurOptionale, knoten.hasOnlyOptionalPossiblePredecessors());
	}
}
