/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.runtime;

import de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

import java.util.Map;

/**
 * Deskriptor eines Feldes mit Laufzeittyp (siehe codegen.java.Settings; 7 steht fuer einen
 * Themenbereich). Der DSB-Name kommt aus den Mappings, deren Schluessel der Pfad der Feldnamen
 * ist, z.B. "unb.unb_1".
 */
public class FeldDeskriptor implements FeldDeskriptorInterface {

	private String feldNameTB;

	private FeldDeskriptorInterface vorgaenger;

	private final int typ;

	private int[] indizes = null;

	private String maske = null;

	private String feldNameDSB = null;

	public FeldDeskriptor(Map mappings, String feldNameTB, FeldDeskriptor vorgaenger, int typ) {
		this.feldNameTB = feldNameTB;
		this.vorgaenger = vorgaenger;
		this.typ = typ;
		if(mappings != null) {
			String pfad = feldNameTB;
			for(FeldDeskriptorInterface v = vorgaenger; v != null; v = v.getVorgaenger())
				pfad = v.getFeldNameTB() + "." + pfad;
			feldNameDSB = (String) mappings.get(pfad);
		}
	}

	public int getTyp() {
		return typ;
	}

	public void setFeldNameTB(String name) {
		feldNameTB = name;
	}

	public String getFeldNameTB() {
		return feldNameTB;
	}

	public void setIndizes(int[] indizes) {
		this.indizes = indizes;
	}

	public int[] getIndizes() {
		return indizes;
	}

	public void setVorgaenger(FeldDeskriptorInterface vorgaenger) {
		this.vorgaenger = vorgaenger;
	}

	public FeldDeskriptorInterface getVorgaenger() {
		return vorgaenger;
	}

	public void setMaske(String maske) {
		this.maske = maske;
	}

	public String getMaske() {
		return maske;
	}

	public void setFeldNameDSB(String feldnameDSB) {
		this.feldNameDSB = feldnameDSB;
	}

	public String getFeldNameDSB() {
		return feldNameDSB;
	}
}
