/*
 * Chooses the backend and level for each logger from a "logger" resource bundle and builds the
 * loggers. The single instance reads the bundle once in its constructor, storing per-prefix types
 * and levels in two maps. createLoggerPackageList then orders each map's keys deepest first, so
 * getLoggerType and getLogLevel can stop at the first prefix that matches. getLogger(Class)
 * combines both lookups, creating a log4j or Commons adapter for the class or falling back to
 * getStandardLogger, which picks the backend from the default type alone. The default setters
 * change only loggers created later, since each logger keeps the level it was built with.
 */
package de.talnedex.sis.logger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class LoggerManager 
{
	/**
	 * The byte codes are compared with ==; LOGGER_OVISE has no adapter here, so it falls through
	 * to the standard logger.
	 */
	public static final byte LOGGER_SYSTEM = 1;
	public static final String LOGGER_SYSTEM_STR = "LOGGER_SYSTEM";
	
	public static final byte LOGGER_APACHE_COMMON = 10;
	public static final String LOGGER_APACHE_COMMON_STR = "LOGGER_APACHE_COMMON";

	public static final byte LOGGER_LOG4J = 30;
	public static final String LOGGER_LOG4J_STR = "LOGGER_LOG4J";

	public static final byte LOGGER_OVISE = 40;
	public static final String LOGGER_OVISE_STR = "LOGGER_OVISE";

	/**
	 * Used when no prefix matches and, in getStandardLogger, as the only choice of backend.
	 */
	private byte defaultLoggerType = LOGGER_SYSTEM;
	private int defaultLogLevel = LoggerIfc.INFO;
	
	/**
	 * Prefix keys mapped to Byte types and Integer levels; one prefix may appear in both maps.
	 */
	private HashMap specialLoggerTypes = null;
	private HashMap specialLoggerLevels = null;
	/**
	 * The map keys sorted deepest first; they stay null if reading the bundle fails before they
	 * are built, which the lookups check.
	 */
	private String[] packagesForType = null;	
	private String[] packagesForLevel = null;	

	/**
	 * volatile lets the unlocked first check in getInstance see a fully constructed instance
	 * without locking on every call.
	 */
	private static volatile LoggerManager instance = null;

	public static LoggerManager getInstance()
	{
		if (instance == null)
		{
			synchronized(LoggerManager.class)
			{
				if (instance == null)
				{
					instance = new LoggerManager();
				}
			}
		}
		
		return instance;
	}
	
	private LoggerManager()
	{
		try
		{
			// Throws MissingResourceException when no bundle named "logger" is found; the catch
			// below then keeps all defaults and leaves the prefix arrays null.
			ResourceBundle rb = ResourceBundle.getBundle("logger");
			Enumeration enu = rb.getKeys();
			String packageName = null;
			String values = null;
			String aValue = null;
			StringTokenizer st = null;
			String[] parts = null;
			
			specialLoggerTypes = new HashMap();
			specialLoggerLevels = new HashMap();
			
			// Keys other than DEFAULT_LOGGER and DEFAULT_LOG_LEVEL are name prefixes. Each value
			// is a comma list holding a logger type, a level or both, e.g.
			// de.talnedex.sis=LOGGER_LOG4J,DEBUG. Unknown tokens are ignored, and a later token of
			// the same kind replaces an earlier one.
			while (enu.hasMoreElements())
			{
				packageName = (String) enu.nextElement();
				values = rb.getString(packageName);
				
				// Key names match ignoring case; a DEFAULT_ value naming no known type or level
				// leaves that default unchanged.
				if (packageName.equalsIgnoreCase("DEFAULT_LOGGER"))
					setDefaultLogger(values);
				else if (packageName.equalsIgnoreCase("DEFAULT_LOG_LEVEL"))
					setDefaultLogLevel(values);
				else
				{
					st = new StringTokenizer(values, ",");
					// StringTokenizer drops empty tokens, so "LOGGER_LOG4J,,DEBUG" yields two
					// parts.
					parts = new String[st.countTokens()];
					int cTokens = 0;
					
					while (st.hasMoreTokens())
					{
						parts[cTokens] = st.nextToken();
						cTokens++;
					}
					
					for (int i = 0; i < parts.length; i++)
					{
						aValue = parts[i].trim();
						if (aValue != null)
						{
							if (aValue.equalsIgnoreCase(LoggerManager.LOGGER_SYSTEM_STR))
								specialLoggerTypes.put(packageName, new Byte(LOGGER_SYSTEM));
							else if (aValue.equalsIgnoreCase(LoggerManager.LOGGER_APACHE_COMMON_STR))
								specialLoggerTypes.put(packageName, new Byte(LOGGER_APACHE_COMMON));
							else if (aValue.equalsIgnoreCase(LoggerManager.LOGGER_LOG4J_STR))
								specialLoggerTypes.put(packageName, new Byte(LOGGER_LOG4J));
							else if (aValue.equalsIgnoreCase(LoggerManager.LOGGER_OVISE_STR))
								specialLoggerTypes.put(packageName, new Byte(LOGGER_OVISE));
							else if (aValue.equalsIgnoreCase(LoggerIfc.INFO_STR))
								specialLoggerLevels.put(packageName, new Integer(LoggerIfc.INFO));
							else if (aValue.equalsIgnoreCase(LoggerIfc.DEBUG_STR))
								specialLoggerLevels.put(packageName, new Integer(LoggerIfc.DEBUG));
							else if (aValue.equalsIgnoreCase(LoggerIfc.ERROR_STR))
								specialLoggerLevels.put(packageName, new Integer(LoggerIfc.ERROR));
							else if (aValue.equalsIgnoreCase(LoggerIfc.TEST_STR))
								specialLoggerLevels.put(packageName, new Integer(LoggerIfc.TEST));
						}
					}
				}
			}
			
			// Runs once all keys are read, so the sorted arrays cover every prefix.
			createLoggerPackageList();
		}
		catch(Exception exc)
		{
			// without a usable configuration the defaults stay in effect
		}
	}
	
	public void setDefaultLogLevel(String value)
	{
		if (value.equalsIgnoreCase(LoggerIfc.INFO_STR))
			defaultLogLevel = LoggerIfc.INFO;
		else if (value.equalsIgnoreCase(LoggerIfc.DEBUG_STR))
			defaultLogLevel = LoggerIfc.DEBUG;
		else if (value.equalsIgnoreCase(LoggerIfc.ERROR_STR))
			defaultLogLevel = LoggerIfc.ERROR;
		else if (value.equalsIgnoreCase(LoggerIfc.TEST_STR))
			defaultLogLevel = LoggerIfc.TEST;
	}

	public void setDefaultLogger(String value)
	{
		if (value.equalsIgnoreCase(LoggerManager.LOGGER_SYSTEM_STR))
			defaultLoggerType = LOGGER_SYSTEM;
		else if (value.equalsIgnoreCase(LoggerManager.LOGGER_APACHE_COMMON_STR))
			defaultLoggerType = LOGGER_APACHE_COMMON;
		else if (value.equalsIgnoreCase(LoggerManager.LOGGER_LOG4J_STR))
			defaultLoggerType = LOGGER_LOG4J;
		else if (value.equalsIgnoreCase(LoggerManager.LOGGER_OVISE_STR))
			defaultLoggerType = LOGGER_OVISE;
	}

	private void createLoggerPackageList()
	{
		packagesForType = sortiereArray((String[]) specialLoggerTypes.keySet().toArray(new String[specialLoggerTypes.size()]));
		packagesForLevel = sortiereArray((String[]) specialLoggerLevels.keySet().toArray(new String[specialLoggerLevels.size()]));
	}
	
	// deepest package names first, so the most specific prefix matches first
	private String[] sortiereArray(String[] paketNamen)
	{
		int[] struktTiefen = getStrukturTiefen(paketNamen);
		String[] sortierteNamen = new String[paketNamen.length];
		
		int maxTiefe;
		int maxPos;
		
		// Selection sort by depth: each pass takes the deepest remaining name, a later index
		// winning a tie because of >=, and marks it -1 so it is not picked again. For "de",
		// "de.talnedex.sis", "de.talnedex" the depths 2, 4, 3 give de.talnedex.sis, de.talnedex,
		// de.
		for (int i = 0; i < paketNamen.length; i++)
		{
			maxTiefe = struktTiefen[0];
			maxPos = 0;
			
			for (int j = 0; j < struktTiefen.length; j++)
			{
				if (struktTiefen[j] >= maxTiefe)
				{	
					maxTiefe = struktTiefen[j];
					maxPos = j;
				}
			}
			
			sortierteNamen[i] = paketNamen[maxPos];
			struktTiefen[maxPos] = -1;
		}
		
		return sortierteNamen;
	}
	
	private int[] getStrukturTiefen(String[] paketNamen)
	{
		int[] result = new int[paketNamen.length];
		
		for (int i = 0; i < paketNamen.length; i++)
		{
			result[i] = getPaketStrukturTiefe(paketNamen[i]);
		}

		return result;
	}
	
	/**
	 * Returns the number of dots plus two, e.g. "de" gives 2 and "de.talnedex.sis" gives 4. A dot at
	 * index 0 is not counted. Only the relative order is used.
	 */
	private int getPaketStrukturTiefe(String name)
	{
		int tiefe = 1;
		int pos = 0;
		
		// Each pass looks for the next dot after pos; the pass that finds none still adds one,
		// which together with the start value gives the plus two.
		while (pos > -1)
		{
			pos = name.indexOf('.', pos+1);
			tiefe++;
		}
		
		return tiefe;
	}

	/**
	 * Sets the default type only; per-prefix types from the bundle still take precedence in
	 * getLoggerType.
	 */
	public void setLoggerType(byte type)
	{
		this.defaultLoggerType = type;
	}
	
	public byte getLoggerType(String name)
	{
		byte result = defaultLoggerType;
		
		if (packagesForType != null)
		{
			if (name != null)
			{
				Byte help;
				// These are plain string prefixes, so "de.talnedex.s" also matches "de.talnedex.sis.X".
				// The deepest matching entry wins.
				for (int i = 0; i < packagesForType.length; i++)
				{
					if (name.startsWith(packagesForType[i]))
					{
						help = (Byte) specialLoggerTypes.get(packagesForType[i]);
						if (help != null)
						{
							result = help.byteValue();
							break;
						}
					}
				}
			}
		}
						
		return result;
	}

	/**
	 * Same deepest-prefix search as getLoggerType, over the level map; a null or empty name gets
	 * the default level.
	 */
	public int getLogLevel(String name)
	{
		int result = defaultLogLevel;

		if (packagesForLevel != null)
		{
			if (name != null)
			{
				if (name.length() > 0)
				{
					Integer help;
					for (int i = 0; i < packagesForLevel.length; i++)
					{
						if (name.startsWith(packagesForLevel[i]))
						{
							help = (Integer) specialLoggerLevels.get(packagesForLevel[i]);
							if (help != null)
							{
								result = help.intValue();
								break;
							}
						}
					}
				}
			}
		}

		return result;
	}

	public int getLogLevel()
	{
		return defaultLogLevel;
	}

	/**
	 * Both settings are looked up by the fully qualified class name, so a prefix such as
	 * de.talnedex.sis applies to every class below it.
	 */
	public LoggerIfc getLogger(Class clazz)
	{
		String name = clazz.getName();
		LoggerIfc logger = null;
		byte loggerType = getLoggerType(name);
		int level = getLogLevel(name);
				
		if (loggerType == LOGGER_LOG4J)
		{
			try
			{
				logger = new Log4JLogger(clazz, level);
			}
			catch (Exception exc)
			{		
				// Reached when the adapter constructor throws; the Commons branch below uses the
				// same fallback with the simple class name.
				System.err.println("Fehler beim erstellen des ApacheCommonsLogger - Benutze StandardLogger");
				logger = getStandardLogger(name.substring(name.lastIndexOf('.')+1), level);
			}
		}
		else if (loggerType == LOGGER_APACHE_COMMON)
		{
			try
			{
				logger = new ApacheCommonsLogger(clazz, level);
			}
			catch (Exception exc)
			{		
				System.err.println("Fehler beim erstellen des ApacheCommonsLogger - Benutze StandardLogger");
				logger = getStandardLogger(name.substring(name.lastIndexOf('.')+1), level);
			}
		}
		else
		{
			// Uses the simple class name, e.g. "de.talnedex.sis.Foo" gives "Foo". A name without a
			// dot is kept whole.
			logger = getStandardLogger(name.substring(name.lastIndexOf('.')+1), level);
		}

		return logger;
	}

	/**
	 * The backend follows defaultLoggerType, not the per-prefix type, so a class set to
	 * LOGGER_SYSTEM under a log4j default still gets a log4j logger here. LOGGER_SYSTEM,
	 * LOGGER_OVISE and any other code give a SystemLogger.
	 */
	private LoggerIfc getStandardLogger(String name, int level)
	{
		GeneralLogger logger = null;

		if (defaultLoggerType == LOGGER_LOG4J)
			logger = new Log4JLogger(name, level);
		else if (defaultLoggerType == LOGGER_APACHE_COMMON)
			logger = new ApacheCommonsLogger(name, level);
		else
			logger = new SystemLogger(name, level);

		return logger;
	}
	
	/**
	 * A logger named "-" using the default type and level.
	 */
	public LoggerIfc getLogger()
	{
		return getStandardLogger("-", defaultLogLevel);
	}
	
	/**
	 * Affects loggers created afterwards and names with no level prefix; loggers already built
	 * keep their level.
	 */
	public void setLogLevel(int logLevel)
	{
		this.defaultLogLevel = logLevel;
	}

	public void setLogLevelInfo()
	{
		this.defaultLogLevel = LoggerIfc.INFO;
	}

	public void setLogLevelDebug()
	{
		this.defaultLogLevel = LoggerIfc.DEBUG;
	}

	public void setLogLevelError()
	{
		this.defaultLogLevel = LoggerIfc.ERROR;
	}

	public void setLogLevelTest()
	{
		this.defaultLogLevel = LoggerIfc.TEST;
	}
	
}
