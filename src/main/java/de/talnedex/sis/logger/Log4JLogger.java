/*
 * Adapts LoggerIfc to a log4j Logger found by name or class, filtering by GeneralLogger's flags.
 */
package de.talnedex.sis.logger;

import org.apache.log4j.Logger;

public class Log4JLogger extends GeneralLogger
{
	private Logger logger = null;
	
	public Log4JLogger(String name, int level) 
	{
		super(level);
		logger = Logger.getLogger(name);
	}
	
	public Log4JLogger(Class clazz, int level) 
	{
		super(level);
		logger = Logger.getLogger(clazz);
	}
	
	public void debug(String msg)
	{
		if (noDebug == false)
			logger.debug(msg);
	}

	public void info(String msg)
	{
		if (noInfo == false)
			logger.info(msg);
	}

	/**
	 * Test messages are written at log4j debug level with a "TEST " prefix, and only under the
	 * TEST level.
	 */
	public void test(String msg)
	{
		if (noTest == false)
			logger.debug("TEST "+msg);
	}

	public void error(String msg)
	{
		logger.error(msg);
	}
	
	public void error(String msg, Throwable exc)
	{
		error(msg+throwableToString(exc));
	}

}
