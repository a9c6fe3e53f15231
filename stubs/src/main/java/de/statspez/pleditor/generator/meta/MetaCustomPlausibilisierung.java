/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.meta;

import de.statspez.pleditor.generator.meta.generated.MetaMapping;
import de.statspez.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.statspez.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Eine gelesene Plausibilisierung: ihr Themenbereich und ihre Mappings.
 */
public class MetaCustomPlausibilisierung extends MetaPlausibilisierung {

	private final MetaThemenbereich rootThemenbereich;

	private final MetaMapping mappings;

	public MetaCustomPlausibilisierung(MetaThemenbereich rootThemenbereich, MetaMapping mappings) {
		this.rootThemenbereich = rootThemenbereich;
		this.mappings = mappings;
	}

	public MetaThemenbereich rootThemenbereich() {
		return rootThemenbereich;
	}

	public MetaMapping usedMappings() {
		return mappings;
	}
}
