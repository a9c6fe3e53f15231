/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen).
 */
package de.statspez.pleditor.generator.meta.generated;

/**
 * Wurzel einer gelesenen IL-Datei; die Inhalte traegt MetaCustomPlausibilisierung.
 */
public abstract class MetaPlausibilisierung {
}
