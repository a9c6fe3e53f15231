package de.obretec.parser;

import java.util.List;

/**
 * Ergebnis einer Pruefung: die Fehlerliste (PlausiFehler) ihres Kontexts.
 */
public class FehlerLog {

	private List fehlerListe = null;

	public FehlerLog(List fehlerListe) {
		this.fehlerListe = fehlerListe;
	}

	public List getFehlerListe() {
		return fehlerListe;
	}
}
