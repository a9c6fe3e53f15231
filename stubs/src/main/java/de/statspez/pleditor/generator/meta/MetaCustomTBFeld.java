/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.meta;

import de.statspez.pleditor.generator.meta.generated.MetaTBFeld;

/**
 * TB-Feld mit seinen Dimensionen (leer fuer ein einfaches Feld).
 */
public class MetaCustomTBFeld extends MetaTBFeld {

	private final int[] dimensions;

	public MetaCustomTBFeld(String name, MetaElement klasse, int[] dimensions) {
		super(name, klasse);
		this.dimensions = dimensions;
	}

	public int[] dimensions() {
		return dimensions;
	}
}
