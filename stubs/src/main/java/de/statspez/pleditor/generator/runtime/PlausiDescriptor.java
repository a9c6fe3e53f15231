/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.runtime;

import java.util.HashMap;
import java.util.Map;

/**
 * Die Felddeskriptoren einer Plausi, nach ihrem Pfad abgelegt.
 */
public class PlausiDescriptor {

	private final Map feldDeskriptoren = new HashMap();

	public void setFeldDeskriptor(String pfad, FeldDeskriptorImpl deskriptor) {
		feldDeskriptoren.put(pfad, deskriptor);
	}
}
