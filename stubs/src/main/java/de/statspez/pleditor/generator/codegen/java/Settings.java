/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.codegen.java;

/**
 * Laufzeittypen der Felddeskriptoren; 7 steht fuer einen Themenbereich.
 */
public class Settings {

	public static final int RT_STRING = 1;

	public static final int RT_LONG = 2;

	public static final int RT_DOUBLE = 3;

	public static final int RT_BOOLEAN = 4;

	/**
	 * IL-Typen: 1 Dezimalzahl, 2 Text, 3 Datum, 4 Uhrzeit, 5 Ganzzahl, 6 Kategorie,
	 * 7 Wahrheitswert.
	 */
	public static int rtTypeForILType(int ilTyp) {
		switch(ilTyp) {
			case 1:
				return RT_DOUBLE;
			case 5:
				return RT_LONG;
			case 7:
				return RT_BOOLEAN;
			case 2:
			case 3:
			case 4:
			case 6:
				return RT_STRING;
			default:
				throw new IllegalArgumentException("Unbekannter IL-Typ " + ilTyp);
		}
	}
}
