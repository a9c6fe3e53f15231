package de.obretec.info;

/**
 * Enthaelt die Daten zu einer Plausi.
 *
 */
public class PlausiInfo {
	
	/** Gueltigkeitsversion */
	private final String version;
	
	/** Name der Berichtsart */
	private final String berichtsart;
	
	/** Lieferdatum */
	private final String lieferdatum;
	
	/** Zeitstempel der Generierung */
	private final String generierungsdatum;
	
	/**
	 * Konstruktor.
	 * 
	 * @param version
	 * @param berichtsart
	 * @param lieferdatum
	 * @param generierungsdatum
	 */
	public PlausiInfo(final String version, final String berichtsart, 
			final String lieferdatum, final String generierungsdatum) {
		// Values are stored exactly as given, with no check or parsing, so null and any format
		// pass through. PlausiInfoUtil passes the year taken from the class name as the version.
		this.version = version;
		this.berichtsart = berichtsart;
		this.lieferdatum = lieferdatum;
		this.generierungsdatum = generierungsdatum;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @return the berichtsart
	 */
	public String getBerichtsart() {
		return berichtsart;
	}

	/**
	 * @return the lieferdatum
	 */
	public String getLieferdatum() {
		return lieferdatum;
	}

	/**
	 * @return the generierungsdatum
	 */
	public String getGenerierungsdatum() {
		return generierungsdatum;
	}
}
