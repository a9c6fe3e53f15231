/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.runtime;

import java.math.BigDecimal;

/**
 * Zahl aus einem Text mit optionalem Vorzeichen und Dezimalkomma, z.B. "-12" oder "123,45".
 * Jeder andere Text wirft eine NumberFormatException.
 */
public class NumberValue {

	private final BigDecimal wert;

	public NumberValue(String text) {
		if(text == null || !text.matches("[+-]?[0-9]+(,[0-9]+)?"))
			throw new NumberFormatException("Keine Zahl: " + text);
		wert = new BigDecimal(text.replace(',', '.'));
	}

	/**
	 * Nachkommastellen werden abgeschnitten.
	 */
	public long asLong() {
		return wert.longValue();
	}

	public double asDouble() {
		return wert.doubleValue();
	}
}
