/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.codegen.support;

import de.statspez.pleditor.generator.meta.MetaElement;
import de.statspez.pleditor.generator.meta.generated.MetaMerkmal;
import de.statspez.pleditor.generator.meta.generated.MetaTBFeld;
import de.statspez.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;

/**
 * Besucher des Themenbereichsbaums. Ohne Ueberschreiben geht er den ganzen Baum ab.
 */
public class Traverser {

	public void visitThemenbereich(MetaThemenbereich thema) {
		for(Iterator iter = thema.getFelder(); iter.hasNext();)
			((MetaElement) iter.next()).accept(this);
	}

	public void visitTBFeld(MetaTBFeld feld) {
		feld.getKlasse().accept(this);
	}

	public void visitMerkmal(MetaMerkmal merkmal) {
	}
}
