/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.runtime;

/**
 * Deskriptor eines Merkmals (Blatt des Themenbereichs).
 */
public class FeatureVariable extends FeldDeskriptorImpl {

	public FeatureVariable(FeldDeskriptorImpl parent, FeldDeskriptor feldDeskriptor, int[] dimensions) {
		super(parent, feldDeskriptor, dimensions);
	}
}
