/*
 * Adapts LoggerIfc to an Apache Commons Logging Log found by name or class, passing each message
 * on only when GeneralLogger's level flags allow it.
 */
package de.talnedex.sis.logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ApacheCommonsLogger extends GeneralLogger 
{
	private Log logger = null;
	
	public ApacheCommonsLogger(String name, int level) 
	{
		super(level);
		logger = LogFactory.getLog(name);
	}
	
	public ApacheCommonsLogger(Class clazz, int level) 
	{
		super(level);
		logger = LogFactory.getLog(clazz);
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
	 * Test messages go out at the Commons debug level with no prefix, and only under the TEST
	 * level.
	 */
	public void test(String msg)
	{
		if (noTest == false)
			logger.debug(msg);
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
