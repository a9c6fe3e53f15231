package de.talnedex.sis.logger;

public interface LoggerIfc 
{
	/**
	 * Higher values enable more output: ERROR logs errors only, and TEST logs everything. The _STR
	 * names are matched ignoring case against the configuration values.
	 */
	public static final int ERROR = 10;
	public static final String ERROR_STR = "ERROR";
	public static final int INFO = 20;
	public static final String INFO_STR = "INFO";
	public static final int DEBUG = 30;
	public static final String DEBUG_STR = "DEBUG";
	public static final int TEST = 40;
	public static final String TEST_STR = "TEST";
	
	/**
	 * einfache Info Meldung
	 * @param msg String
	 */
	public void info(String msg);
	
	/**
	 * einfache Debug Meldung
	 * @param msg String
	 */
	public void debug(String msg);
	
	/**
	 * einfache Fehler Meldung
	 * @param msg String
	 */
	public void error(String msg);
	
	/**
	 * Fehler Meldung mit Exceptioninfos
	 * @param msg String
	 * @param exc Throwable
	 */
	public void error(String msg, Throwable exc);
	
	/**
	 * einfache Test Meldung
	 * @param msg String
	 */
	public void test(String msg);

	/**
	 * setzt das Loglevel des Loggers
	 * @param loglevel
	 */
	public void setLogLevel(int loglevel);
	
	/**
	 * show the logging Level
	 */
	public int getLogLevel();
	
}
