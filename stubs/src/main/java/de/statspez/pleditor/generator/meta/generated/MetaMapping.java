/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.meta.generated;

import java.util.Iterator;
import java.util.List;

/**
 * Die Mappingliste einer Plausibilisierung (MetaCustomMappingElement).
 */
public class MetaMapping {

	private final List mappingliste;

	public MetaMapping(List mappingliste) {
		this.mappingliste = mappingliste;
	}

	public Iterator getMappingliste() {
		return mappingliste.iterator();
	}
}
