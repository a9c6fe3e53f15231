package de.obretec.parser;

import de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

/**
 * SimpleFeldDeskriptor implementiert das {@link FeldDeskriptorInterface}.
 * Er enthält den Namen und die Beschriftung eines Feldes.
 * 
 */
public class SimpleFeldDeskriptor implements FeldDeskriptorInterface
{
	/**
	 * Only name and beschriftung are kept. Indices, predecessor, mask and DSB name are never
	 * stored.
	 */
	private String name = null;
	private String beschriftung = null;
	
	/**
	 * Erzeugt ein neues SimpleFeldDeskriptor-Objekt.
	 * 
	 * @param name
	 * 		Name für das Feld
	 * @param beschriftung
	 * 		Beschriftung des Feldes
	 */
	public SimpleFeldDeskriptor(String name, String beschriftung)
	{
		this.name = name;
		this.beschriftung = beschriftung;
	}

	/**
	 * @see de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface#setFeldNameTB(java.lang.String)
	 */
	public void setFeldNameTB(String name)
	{
		// Replaces the name from the constructor. beschriftung can only be set there.
		this.name = name;
	}

	/**
	 * @see de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface#getFeldNameTB()
	 */
	public String getFeldNameTB()
	{
		return name;
	}

	/**
	 * @see de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface#setIndizes(int[])
	 */
	public void setIndizes(int[] indizes)
	{
	}

	/**
	 * @see de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface#getIndizes()
	 */
	public int[] getIndizes()
	{
		// Always null, since setIndizes keeps nothing, so callers must handle null.
		return null;
	}

	/**
	 * @see de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface#setVorgaenger(de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface)
	 */
	public void setVorgaenger(FeldDeskriptorInterface vorgaenger)
	{
	}

	/**
	 * @see de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface#getVorgaenger()
	 */
	public FeldDeskriptorInterface getVorgaenger()
	{
		// Always null, because setVorgaenger discards its argument.
		return null;
	}

	/**
	 * @see de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface#setMaske(java.lang.String)
	 */
	public void setMaske(String maske)
	{
	}

	/**
	 * @see de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface#getMaske()
	 */
	public String getMaske()
	{
		// Always null, because setMaske discards its argument.
		return null;
	}

	/**
	 * Liefert immer <code>null</code>
	 * 
	 * @return null
	 * 
	 * @see de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface#getFeldNameDSB()
	 */
	public String getFeldNameDSB()
	{
		return null;
	}

	/**
	 * Arbeitet nicht
	 * 
	 * @param feldnameDSB
	 * 		wird ignoriert
	 * 
	 * @see de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface#setFeldNameDSB(java.lang.String)
	 */
	public void setFeldNameDSB(String feldnameDSB)
	{
	}

	/**
	 * @return Returns the beschriftung.
	 */
	public String getBeschriftung()
	{
		return beschriftung;
	}
}
