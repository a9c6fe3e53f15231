/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.meta.generated;

import de.statspez.pleditor.generator.codegen.support.Traverser;
import de.statspez.pleditor.generator.meta.MetaElement;

import java.util.Iterator;
import java.util.List;

/**
 * Themenbereich: eine Folge von TB-Feldern.
 */
public class MetaThemenbereich extends MetaElement {

	private final List felder;

	public MetaThemenbereich(List felder) {
		this.felder = felder;
	}

	public Iterator getFelder() {
		return felder.iterator();
	}

	public void accept(Traverser traverser) {
		traverser.visitThemenbereich(this);
	}
}
