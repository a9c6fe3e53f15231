/*
 * Writes each message as one line built from the current time in day.month.year
 * hours:minutes:seconds form, the level name and the logger name in brackets. Debug, info and test
 * lines go to System.out when their flags allow, while error lines always go to System.err.
 */
package de.talnedex.sis.logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemLogger extends GeneralLogger 
{
	private String className = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);

	public SystemLogger(String name, int logLevel) 
	{
		super(logLevel);
		// The name shown in brackets; LoggerManager passes a simple class name or "-".
		this.className = name;
	}
		
	public void debug(String msg) 
	{
		if (noDebug == false)
		{
			StringBuffer infos = new StringBuffer();
			infos.append(dateFormat.format(new Date()));
			infos.append(" "+LoggerIfc.DEBUG_STR+" ");
			infos.append('[').append(className).append(']').append(' ');
			infos.append(msg);
			
			System.out.println(infos.toString());
		}
	}

	public void info(String msg) 
	{
		if (noInfo == false)
		{
			StringBuffer infos = new StringBuffer();
			infos.append(dateFormat.format(new Date()));
			infos.append(" "+LoggerIfc.INFO_STR+" ");
			infos.append('[').append(className).append(']').append(' ');
			infos.append(msg);
			
			System.out.println(infos.toString());
		}
	}

	public void test(String msg) 
	{
		if (noTest == false)
		{
			StringBuffer infos = new StringBuffer();
			infos.append(dateFormat.format(new Date()));
			infos.append(" "+LoggerIfc.TEST_STR+" ");
			infos.append('[').append(className).append(']').append(' ');
			infos.append(msg);
			
			System.out.println(infos.toString());
		}
	}

	public void error(String msg) 
	{
		StringBuffer infos = new StringBuffer();
		infos.append(dateFormat.format(new Date()));
		infos.append(" "+LoggerIfc.ERROR_STR+" ");
		infos.append('[').append(className).append(']').append(' ');
		infos.append(msg);
		
		System.err.println(infos.toString());
	}

	/**
	 * The text from throwableToString starts with a newline, so the exception and its trace follow
	 * the message on their own lines.
	 */
	public void error(String msg, Throwable exc) 
	{
		error(msg+throwableToString(exc));
	}

}
