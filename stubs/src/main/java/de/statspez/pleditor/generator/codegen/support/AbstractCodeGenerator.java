/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.codegen.support;

/**
 * Basis der Codegeneratoren.
 */
public abstract class AbstractCodeGenerator {

	/**
	 * Der Stand-in sammelt keine Generierungsfehler, daher bleibt hier nichts zu melden.
	 */
	protected void checkForErrors() {
	}
}
