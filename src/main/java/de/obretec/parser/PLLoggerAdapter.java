/*
 * Forwards the plausibility runtime's Logger calls to a LoggerIfc and maps the levels downward:
 * trace goes to debug, warning to info and fatal to error. The trace, info and warning variants
 * that take a Throwable log only its toString as a second message, while error and fatal pass the
 * throwable itself.
 */
package de.obretec.parser;

import de.statspez.pleditor.generator.runtime.plausi.Logger;
import de.talnedex.sis.logger.LoggerIfc;

public class PLLoggerAdapter implements Logger {

	private LoggerIfc log = null;
	
	public PLLoggerAdapter(LoggerIfc log) {
		this.log = log;
	}

	public void trace(String message) {
		log.debug(message);
	}

	/**
	 * The throwable must not be null, because toString is called on it.
	 */
	public void trace(String message, Throwable throwable) {
		log.debug(message);
		log.debug(throwable.toString());
	}

	public void info(String message) {
		log.info(message);
	}

	public void info(String message, Throwable throwable) {
		log.info(message);
		log.info(throwable.toString());
	}

	public void warning(String message) {
		log.info(message);
	}

	public void warning(String message, Throwable throwable) {
		log.info(message);
		log.info(throwable.toString());
	}

	public void error(String message) {
		log.error(message);
	}

	public void error(String message, Throwable throwable) {
		log.error(message, throwable);
	}

	public void fatal(String message) {
		log.error(message);
	}

	public void fatal(String message, Throwable throwable) {
		log.error(message, throwable);
	}
}
