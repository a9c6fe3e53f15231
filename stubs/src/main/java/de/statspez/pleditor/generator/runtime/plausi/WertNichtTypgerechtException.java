/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.runtime.plausi;

/**
 * Der Wert eines Feldes passt nicht zu dem Typ, in dem er gelesen wird.
 */
public class WertNichtTypgerechtException extends Exception {

	public WertNichtTypgerechtException(String feld) {
		super(feld);
	}
}
