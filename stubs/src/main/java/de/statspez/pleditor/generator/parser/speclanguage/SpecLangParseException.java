/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.parser.speclanguage;

import java.util.List;

/**
 * Eine oder mehrere Felddefinitionen der IL-Datei sind fehlerhaft; jede hat ihre Meldung.
 */
public class SpecLangParseException extends Exception {

	private final List meldungen;

	public SpecLangParseException(List meldungen) {
		super(meldungen.size() + " fehlerhafte Felddefinition(en)");
		this.meldungen = meldungen;
	}

	public String messagesAsText() {
		return String.join(System.lineSeparator(), meldungen);
	}
}
