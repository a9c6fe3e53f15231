/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.meta.generated;

import de.statspez.pleditor.generator.codegen.support.Traverser;
import de.statspez.pleditor.generator.meta.MetaElement;

/**
 * Merkmal eines TB-Feldes: IL-Typ (siehe codegen.java.Settings), Laenge, Maske, Vorzeichen und
 * die Stellen einer Dezimalzahl.
 */
public class MetaMerkmal extends MetaElement {

	private final int typ;

	private final int laenge;

	private final String maske;

	private final boolean vorzeichen;

	private final int vorkommastellen;

	private final int nachkommastellen;

	public MetaMerkmal(int typ, int laenge, String maske, boolean vorzeichen, int vorkommastellen,
			int nachkommastellen) {
		this.typ = typ;
		this.laenge = laenge;
		this.maske = maske;
		this.vorzeichen = vorzeichen;
		this.vorkommastellen = vorkommastellen;
		this.nachkommastellen = nachkommastellen;
	}

	public int getTyp() {
		return typ;
	}

	public int getLaenge() {
		return laenge;
	}

	public String getMaske() {
		return maske;
	}

	public boolean getVorzeichen() {
		return vorzeichen;
	}

	public int getVorkommastellen() {
		return vorkommastellen;
	}

	public int getNachkommastellen() {
		return nachkommastellen;
	}

	public void accept(Traverser traverser) {
		traverser.visitMerkmal(this);
	}
}
