/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.runtime;

/**
 * Knoten im Deskriptorbaum einer Plausi: ein FeldDeskriptor unter seinem Elternknoten.
 */
public abstract class FeldDeskriptorImpl {

	private final FeldDeskriptorImpl parent;

	private final FeldDeskriptor feldDeskriptor;

	/**
	 * Die Dimensionen des Feldes braucht der Stand-in nicht; die Indizes traegt der FeldDeskriptor.
	 */
	protected FeldDeskriptorImpl(FeldDeskriptorImpl parent, FeldDeskriptor feldDeskriptor, int[] dimensions) {
		this.parent = parent;
		this.feldDeskriptor = feldDeskriptor;
	}

	public FeldDeskriptor getFeldDeskriptor() {
		return feldDeskriptor;
	}

	/**
	 * Pfad der Feldnamen von oben, z.B. "dabe.unh.unh_1".
	 */
	public String hierarchyAsString() {
		String name = feldDeskriptor.getFeldNameTB();
		return parent == null ? name : parent.hierarchyAsString() + "." + name;
	}
}
