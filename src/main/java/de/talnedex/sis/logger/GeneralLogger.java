/*
 * Keeps the level state of the concrete loggers and formats exceptions for their error methods;
 * setLogLevel turns a level number into suppression flags that subclasses check before writing.
 */
package de.talnedex.sis.logger;

public abstract class GeneralLogger implements LoggerIfc
{
	int logLevel = -1;
	boolean noDebug = false;
	boolean noInfo = false;
	boolean noTest = false;

	public GeneralLogger(int logLevel) 
	{
		setLogLevel(logLevel);
	}
	
	/**
	 * ERROR suppresses info, debug and test; INFO allows only info; DEBUG adds debug; TEST allows
	 * all. An unknown number changes no flag, so a logger built with one passes everything, as the
	 * flags start false.
	 */
	public void setLogLevel(int logLevel)
	{
		this.logLevel = logLevel;

		if (this.logLevel == LoggerIfc.INFO)
		{
			noInfo = false;
			noDebug = true;
			noTest = true;
		}
		else if (this.logLevel == LoggerIfc.DEBUG)
		{
			noDebug = false;
			noInfo = false;
			noTest = true;
		}
		else if (this.logLevel == LoggerIfc.ERROR)
		{
			noDebug = true;
			noInfo = true;
			noTest = true;
		}
		else if (this.logLevel == LoggerIfc.TEST)
		{
			noDebug = false;
			noInfo = false;
			noTest = false;			
		}
	}
	
	public int getLogLevel()
	{
		return logLevel;
	}
	
	
	/**
	 * Gives a newline, the class name in brackets, the message ("null" if absent), then one
	 * indented line per stack frame.
	 */
	public String throwableToString(Throwable exc)
	{
		StringBuffer infos = new StringBuffer();
		
		infos.append("\n[").append(exc.getClass().getName()).append("] ");
		infos.append(exc.getMessage()+"\nStackTrace: \n");
		
		StackTraceElement[] stEl = exc.getStackTrace();
		for (int i = 0; i < stEl.length; i++)
			infos.append("    ").append(stEl[i]).append("\n");
		
		return infos.toString();
	}

}
