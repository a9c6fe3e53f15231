/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.meta;

/**
 * Ordnet einem TB-Feld, angegeben als Pfad seiner Feldnamen (z.B. "unb.unb_1"), ein Feld der
 * Datensatzbeschreibung zu.
 */
public class MetaCustomMappingElement {

	private final String tbFeldListe;

	private final String dsbFeld;

	public MetaCustomMappingElement(String tbFeldListe, String dsbFeld) {
		this.tbFeldListe = tbFeldListe;
		this.dsbFeld = dsbFeld;
	}

	public String getTBFeldListeAlsName() {
		return tbFeldListe;
	}

	public String getDsbFeldAlsName() {
		return dsbFeld;
	}
}
