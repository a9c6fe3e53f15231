/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.runtime.plausi;

/**
 * Ein Fehler einer Pruefung: Kennung und Kurztext.
 */
public class PlausiFehler {

	private String fehlerId = null;

	private String fehlertextKurz = null;

	public String getFehlerId() {
		return fehlerId;
	}

	public void setFehlerId(String fehlerId) {
		this.fehlerId = fehlerId;
	}

	public String getFehlertextKurz() {
		return fehlertextKurz;
	}

	public void setFehlertextKurz(String fehlertextKurz) {
		this.fehlertextKurz = fehlertextKurz;
	}
}
