/*
 * Stand-in fuer die PL-Editor-Laufzeit (Fremdcode, von keiner Registry bezogen): die Methoden,
 * die de.obretec.parser.PLLoggerAdapter traegt.
 */
package de.statspez.pleditor.generator.runtime.plausi;

public interface Logger {

	public void trace(String message);

	public void trace(String message, Throwable throwable);

	public void info(String message);

	public void info(String message, Throwable throwable);

	public void warning(String message);

	public void warning(String message, Throwable throwable);

	public void error(String message);

	public void error(String message, Throwable throwable);

	public void fatal(String message);

	public void fatal(String message, Throwable throwable);
}
