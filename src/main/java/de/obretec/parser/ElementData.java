package de.obretec.parser;

/**
 * Daten eines Elements in der Strukturpruefung. PlausiHandlerGTI und PlausiHandlerDOMGTI legen
 * nur eine Variable dieses Typs an; die Klasse traegt noch nichts.
 */
public class ElementData {
}
