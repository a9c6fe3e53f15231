/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.runtime.plausi;

import java.util.ArrayList;
import java.util.List;

/**
 * Kontext einer Pruefung: sammelt ihre Fehler in der Reihenfolge, in der sie gemeldet werden,
 * und traegt den Logger.
 */
public class PlausiKontext {

	private final List fehlerListe = new ArrayList();

	private final Logger logger;

	public PlausiKontext(Logger logger) {
		this.logger = logger;
	}

	public void setFehler(PlausiFehler fehler) {
		fehlerListe.add(fehler);
	}

	public List getFehlerListe() {
		return fehlerListe;
	}

	public Logger getLogger() {
		return logger;
	}
}
