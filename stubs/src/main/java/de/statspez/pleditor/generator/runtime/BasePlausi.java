/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.runtime;

import de.statspez.pleditor.generator.runtime.plausi.PlausiKontext;
import de.statspez.pleditor.generator.runtime.plausi.SatzInterface;

/**
 * Basis eines generierten Plausi-Moduls. Es braucht einen Konstruktor ohne Argumente, damit es
 * ueber seinen Namen geladen werden kann.
 */
public abstract class BasePlausi {

	/**
	 * Versionskennung des Moduls; der Teil vor dem ersten '_' ist das Generierungsdatum (yyyyMMdd).
	 */
	public abstract String getPlausiVersionString();

	/**
	 * Fuehrt alle Pruefungen auf dem Satz aus und meldet jeden Fehler an den Kontext.
	 */
	public abstract void plausibilisiere(SatzInterface satz, PlausiKontext kontext) throws Exception;
}
