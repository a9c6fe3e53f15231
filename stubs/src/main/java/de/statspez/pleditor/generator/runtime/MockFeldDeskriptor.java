/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.runtime;

/**
 * Deskriptor eines Feldes, das einen Themenbereich haelt (Ordner fuer seine Kinder).
 */
public class MockFeldDeskriptor extends FeldDeskriptorImpl {

	public MockFeldDeskriptor(FeldDeskriptorImpl parent, FeldDeskriptor feldDeskriptor, int[] dimensions) {
		super(parent, feldDeskriptor, dimensions);
	}
}
