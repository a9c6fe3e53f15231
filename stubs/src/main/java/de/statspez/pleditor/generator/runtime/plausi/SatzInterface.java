/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen): nur die
 * Methoden, die die Implementierungen in de.obretec.parser tragen.
 */
package de.statspez.pleditor.generator.runtime.plausi;

/**
 * Zugriff einer Plausi auf die Daten eines Satzes, Feld fuer Feld ueber seinen Deskriptor.
 */
public interface SatzInterface {

	public int getLaenge(FeldDeskriptorInterface fdi, int[] index)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

	public boolean hatWert(FeldDeskriptorInterface fdi)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

	public String getString(FeldDeskriptorInterface fdi)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException;

	public void setString(FeldDeskriptorInterface fdi, String wert)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

	public long getLong(FeldDeskriptorInterface fdi)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException;

	public void setLong(FeldDeskriptorInterface fdi, long wert)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

	public double getDouble(FeldDeskriptorInterface fdi)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException;

	public void setDouble(FeldDeskriptorInterface fdi, double wert)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

	public boolean getBool(FeldDeskriptorInterface fdi)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException;

	public void setBool(FeldDeskriptorInterface fdi, boolean wert)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

	public void setLeerWert(FeldDeskriptorInterface fdi)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException;

	public SatzInterface getSubSatz(FeldDeskriptorInterface fdi)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException;
}
