/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.meta.generated;

import de.statspez.pleditor.generator.codegen.support.Traverser;
import de.statspez.pleditor.generator.meta.MetaElement;

/**
 * Feld eines Themenbereichs; seine Klasse ist ein Merkmal oder ein Themenbereich.
 */
public class MetaTBFeld extends MetaElement {

	private final String name;

	private final MetaElement klasse;

	public MetaTBFeld(String name, MetaElement klasse) {
		this.name = name;
		this.klasse = klasse;
	}

	public String getName() {
		return name;
	}

	public MetaElement getKlasse() {
		return klasse;
	}

	public void accept(Traverser traverser) {
		traverser.visitTBFeld(this);
	}
}
