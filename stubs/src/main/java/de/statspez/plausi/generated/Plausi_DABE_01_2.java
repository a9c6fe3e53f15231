/*
 * Stand-in fuer das Plausi-Modul, das der PL-Editor (ein Host-Programm, das hier nicht
 * nachgebaut wird) fuer den Nachrichtentyp DABE_01_2 generiert. Die alte Version hat dieselben
 * Felder; unb und unz liest der Satz der alten Version unter denselben Schluesseln.
 */
package de.statspez.plausi.generated;

public class Plausi_DABE_01_2 extends Plausi_DABE_02_0 {

	public String getPlausiVersionString() {
		return "20260801_DABE_01_2";
	}

	protected String getNachrichtenkennung() {
		return "DABE:01:2:UV";
	}
}
