/*
 * Tests MapSatzInterface, which keeps values in a plain map under path keys built from a chain of
 * FeldDeskriptor objects. Each level is its name followed by "#" and each index, and levels are
 * joined by ".". For example b with index 2 under a with index 1 gives "a#1.b#2". Lengths are read
 * from the same key with extra indices and "#anzahl" appended.
 */
package de.obretec.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.statspez.pleditor.generator.runtime.FeldDeskriptor;
import de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.statspez.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MapSatzInterfaceTest {

	/**
	 * The test reads and fills this map directly to check the keys the interface uses.
	 */
	private final Map werte = new HashMap();

	private final MapSatzInterface satz = new MapSatzInterface(werte);

	private final FeldDeskriptor a = feld("a", null, 1);

	private final FeldDeskriptor b = feld("b", a, 2);

	/**
	 * The indices are set after construction; several indices give several "#" parts on one level.
	 */
	private static FeldDeskriptor feld(String name, FeldDeskriptor vorgaenger, int... indizes) {
		FeldDeskriptor feld = new FeldDeskriptor(null, name, vorgaenger, 1);
		feld.setIndizes(indizes);
		return feld;
	}

	@Test
	public void schreibtUndLiestUeberPfadSchluessel() throws Exception {
		// Each setter overwrites the same key "a#1.b#2", so the map ends with one entry; setLong
		// stores a Long. a has no value of its own because only the key of b exists.
		satz.setString(b, "x");
		assertEquals("x", werte.get("a#1.b#2"));
		assertEquals("x", satz.getString(b));
		satz.setLong(b, 7);
		assertEquals(7L, werte.get("a#1.b#2"));
		assertEquals(7, satz.getLong(b));
		satz.setDouble(b, 2.5);
		assertEquals(2.5, satz.getDouble(b), 0);
		satz.setBool(b, true);
		assertTrue(satz.getBool(b));
		assertEquals(1, werte.size());
		assertFalse(satz.hatWert(a));
	}

	@Test
	public void mehrereIndizesEinerEbeneInIhrerReihenfolge() throws Exception {
		// c with indices 1 and 3 under a gives "a#1.c#1#3".
		satz.setString(feld("c", a, 1, 3), "x");
		assertEquals("x", werte.get("a#1.c#1#3"));
	}

	@Test
	public void liestLaengeMitAnzahlSuffix() throws Exception {
		// The count may be an Integer or a String; with extra index 4 the key becomes
		// "a#1.b#2#4#anzahl". No count key for a gives length 0.
		werte.put("a#1.b#2#anzahl", Integer.valueOf(3));
		werte.put("a#1.b#2#4#anzahl", "5");
		assertEquals(3, satz.getLaenge(b, null));
		assertEquals(5, satz.getLaenge(b, new int[] {4}));
		assertEquals(0, satz.getLaenge(a, null));
	}

	@Test
	public void prueftZahlenformate() throws Exception {
		// "1,5" is read as the double 1.5 but is not a long; "abc" is neither. The exception
		// message is the path key.
		werte.put("a#1.b#2", "1,5");
		assertEquals(1.5, satz.getDouble(b), 0);
		pruefeNichtTypgerecht(b, true);
		werte.put("a#1.b#2", "abc");
		pruefeNichtTypgerecht(b, true);
		pruefeNichtTypgerecht(b, false);
		werte.put("a#1.b#2", "-12");
		assertEquals(-12, satz.getLong(b));
	}

	/**
	 * fail throws an AssertionError, which the catch below does not take, so a missing exception
	 * fails the test.
	 */
	private void pruefeNichtTypgerecht(FeldDeskriptorInterface feld, boolean alsLong) throws Exception {
		try {
			if(alsLong)
				satz.getLong(feld);
			else
				satz.getDouble(feld);
			fail("WertNichtTypgerechtException erwartet fuer " + werte);
		} catch(WertNichtTypgerechtException e) {
			assertEquals("a#1.b#2", e.getMessage());
		}
	}

	@Test
	public void leerWertEntferntDenWert() throws Exception {
		// setLeerWert removes the value; reading it then gives "" or 0.
		satz.setString(b, "x");
		satz.setLeerWert(b);
		assertFalse(satz.hatWert(b));
		assertEquals("", satz.getString(b));
		assertEquals(0, satz.getLong(b));
	}

	@Test
	public void einfacherDeskriptorAdressiertFeldUeberNamen() throws Exception {
		// A SimpleFeldDeskriptor uses its bare name as the key.
		werte.put("unz_1", "3");
		assertEquals(3, satz.getLong(new SimpleFeldDeskriptor("unz_1", "Anzahl")));
	}
}
