/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.meta;

import de.statspez.pleditor.generator.codegen.support.Traverser;

/**
 * Element des Themenbereichsbaums, das einen Traverser annimmt.
 */
public abstract class MetaElement {

	public abstract void accept(Traverser traverser);
}
