/*
 * Tests how LoggerManager picks a logger implementation and level for a class, and checks that
 * each of the three logger implementations passes INFO messages but drops DEBUG messages when set
 * to INFO. The expected types and levels depend on configuration read by LoggerManager, not on
 * anything in this file.
 */
package de.talnedex.sis.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.obretec.info.PlausiInfo;
import de.obretec.parser.NodeDef;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class LoggerManagerTest {

	/**
	 * An appender that stores each event as "LEVEL message" so the test can compare exact strings.
	 * It formats the events itself and so needs no layout.
	 */
	private static class Sammler extends AppenderSkeleton {
		final List meldungen = new ArrayList();

		protected void append(LoggingEvent event) {
			meldungen.add(event.getLevel() + " " + event.getRenderedMessage());
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	}

	private static void pruefeLogger(Class clazz, Class typ, int level) {
		LoggerIfc logger = LoggerManager.getInstance().getLogger(clazz);
		assertEquals(clazz.getName(), typ, logger.getClass());
		assertEquals(clazz.getName(), level, logger.getLogLevel());
	}

	@Test
	public void waehltTypUndLevelNachTiefstemPaketpraefix() {
		// NodeDef and PlausiInfo sit in different de.obretec packages and get different levels.
		// String, from java.lang, falls back to SystemLogger at ERROR.
		pruefeLogger(NodeDef.class, Log4JLogger.class, LoggerIfc.INFO);
		pruefeLogger(PlausiInfo.class, Log4JLogger.class, LoggerIfc.DEBUG);
		pruefeLogger(LoggerManagerTest.class, ApacheCommonsLogger.class, LoggerIfc.ERROR);
		pruefeLogger(String.class, SystemLogger.class, LoggerIfc.ERROR);
	}

	@Test
	public void systemLoggerBeachtetLevel() {
		PrintStream alt = System.out;
		ByteArrayOutputStream puffer = new ByteArrayOutputStream();
		// The print stream is created with autoflush. System.out is restored in finally, so a
		// failing call does not leave the shared stream captured for later tests.
		System.setOut(new PrintStream(puffer, true));
		try {
			SystemLogger logger = new SystemLogger("Foo", LoggerIfc.INFO);
			logger.info("sichtbar");
			logger.debug("unsichtbar");
		} finally {
			System.setOut(alt);
		}
		String ausgabe = puffer.toString();
		assertTrue(ausgabe, ausgabe.contains("INFO [Foo] sichtbar"));
		assertFalse(ausgabe, ausgabe.contains("unsichtbar"));
	}

	@Test
	public void log4jUndCommonsLoggerBeachtenLevel() {
		Logger root = Logger.getRootLogger();
		Level altesLevel = root.getLevel();
		Sammler sammler = new Sammler();
		// With the root logger at ALL, only the wrapper's own level can drop the debug message.
		// The root logger is shared, so the appender and the old level are put back in finally.
		// The commons logger's output is expected in the collector too, so it must also reach the
		// log4j root.
		root.setLevel(Level.ALL);
		root.addAppender(sammler);
		try {
			LoggerIfc[] loggerListe = {new Log4JLogger(NodeDef.class, LoggerIfc.INFO),
					new ApacheCommonsLogger(LoggerManagerTest.class, LoggerIfc.INFO)};
			for(int i = 0; i < loggerListe.length; i++) {
				// Cleared for each logger, so each one must produce exactly one INFO entry and
				// nothing for debug.
				sammler.meldungen.clear();
				loggerListe[i].info("sichtbar");
				loggerListe[i].debug("unsichtbar");
				assertEquals(List.of("INFO sichtbar"), sammler.meldungen);
			}
		} finally {
			root.removeAppender(sammler);
			root.setLevel(altesLevel);
		}
	}
}
