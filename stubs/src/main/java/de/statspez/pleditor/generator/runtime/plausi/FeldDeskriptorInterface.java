/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen): nur die
 * Methoden, die die Implementierungen in de.obretec.parser tragen.
 */
package de.statspez.pleditor.generator.runtime.plausi;

/**
 * Beschreibt ein Feld eines Satzes: Name im Themenbereich, Indizes, Vorgaenger, Maske und
 * Name in der Datensatzbeschreibung (DSB).
 */
public interface FeldDeskriptorInterface {

	public void setFeldNameTB(String name);

	public String getFeldNameTB();

	public void setIndizes(int[] indizes);

	public int[] getIndizes();

	public void setVorgaenger(FeldDeskriptorInterface vorgaenger);

	public FeldDeskriptorInterface getVorgaenger();

	public void setMaske(String maske);

	public String getMaske();

	public void setFeldNameDSB(String feldnameDSB);

	public String getFeldNameDSB();
}
