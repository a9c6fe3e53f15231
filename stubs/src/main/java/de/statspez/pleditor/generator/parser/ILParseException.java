/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.parser;

/**
 * Die IL-Datei ist kein lesbares XML oder hat keinen Themenbereich.
 */
public class ILParseException extends Exception {

	public ILParseException(String message) {
		super(message);
	}
}
