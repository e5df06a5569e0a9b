/*
 * Tests CezanneLogger through java.util.logging: each test attaches a Records handler to the JUL
 * logger named after an owner class, drives a CezanneLogger and checks the captured records. Every
 * handler is kept in a list so that after each test it is detached and its logger's level reset,
 * which keeps tests independent of one another.
 */
package de.gardarix.cezanne.util.log;

import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.LookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.CezanneLookAndFeel;

class CezanneLoggerTest {

	/** Classes that own the loggers of these tests. */
	static class OwnerA {
	}

	static class OwnerB {
	}

	/** Collects the records of one java.util.logging logger. */
	static class Records extends Handler {
		/**
		 * Kept in publish order; the tests read records by index.
		 */
		final List<LogRecord> records = new ArrayList<>();
		final Logger logger;

		Records(Class<?> owner) {
			// The tests rely on CezanneLogger writing to the JUL logger named after the owner
			// class.
			logger = Logger.getLogger(owner.getName());
			logger.addHandler(this);
		}

		@Override
		public void publish(LogRecord record) {
			records.add(record);
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
			logger.removeHandler(this);
			// A null level makes the logger inherit its parent's level again, undoing any setLevel
			// done by a test.
			logger.setLevel(null);
		}
	}

	final List<Records> handlers = new ArrayList<>();

	Records records(Class<?> owner) {
		Records r = new Records(owner);
		handlers.add(r);
		return r;
	}

	@AfterEach
	void removeHandlers() {
		// Without this, handlers and levels set on these shared JUL loggers would leak into later
		// tests.
		handlers.forEach(Records::close);
	}

	@Test
	void installingTheLookAndFeelLogsThePerformanceOfItsDefaults() throws Exception {
		Records records = records(CezanneLookAndFeel.class);
		LookAndFeel previous = setLookAndFeel(new AgilentLookAndFeel());
		setLookAndFeel(previous);
		// Expects an INFO message ending in a digit and a time unit, such as "12ms".
		assertTrue(records.records.stream().anyMatch(r -> r.getLevel() == Level.INFO && r.getMessage().matches(".*\\d(ns|\u00b5s|ms|s)")));
	}

	@Test
	void levelsDecideWhatIsLoggedAndMessagesAreFormatted() {
		Records records = records(OwnerA.class);
		CezanneLogger logger = CezanneLogger.getLogger(OwnerA.class);

		// With no level set, the JUL root default of INFO applies, so debug (FINE) is off.
		assertFalse(logger.isDebugEnabled(this));
		logger.debug(this, "hidden");
		assertTrue(records.records.isEmpty());

		IllegalStateException failure = new IllegalStateException();
		// The int array is printed as its elements, so the message starts with "3 of [1" and ends
		// with "2]".
		logger.info(this, "{0} of {1}", 3, new int[] { 1, 2 });
		logger.error(this, "failed {0}", "x", failure);
		// A pattern that MessageFormat cannot parse is logged as it stands.
		logger.warn(this, "{bad");
		assertEquals(3, records.records.size());
		String formatted = records.records.get(0).getMessage();
		assertTrue(formatted.startsWith("3 of [1") && formatted.endsWith("2]"), formatted);
		assertEquals(Level.SEVERE, records.records.get(1).getLevel());
		assertEquals("failed x", records.records.get(1).getMessage());
		assertSame(failure, records.records.get(1).getThrown());
		assertEquals("{bad", records.records.get(2).getMessage());

		// FINE is the JUL level behind debug, as the record checked below shows.
		records.logger.setLevel(Level.FINE);
		assertTrue(logger.isDebugEnabled(this));
		logger.debug(this, "shown");
		assertEquals(Level.FINE, records.records.get(3).getLevel());

		records.logger.setLevel(Level.SEVERE);
		assertFalse(logger.isInfoEnabled(this));
		assertTrue(logger.isErrorEnabled(this));
	}

	@Test
	void performanceLogsBelongToTheirLoggerAndMustBeStartedBeforeStopped() {
		Records recordsA = records(OwnerA.class), recordsB = records(OwnerB.class);
		CezanneLogger a = CezanneLogger.getLogger(OwnerA.class), b = CezanneLogger.getLogger(OwnerB.class);

		// disabled level: a no-op log
		PerformanceLog disabled = a.getPerformanceLog(this, "id");
		// A log from a disabled level may be stopped twice without throwing or logging.
		disabled.stop();
		disabled.stop();
		assertTrue(recordsA.records.isEmpty());

		// the same id in two loggers, nested
		PerformanceLog logA = a.getPerformanceLog(this, CezanneLogger.Level.INFO, "id");
		PerformanceLog logB = b.getPerformanceLog(this, CezanneLogger.Level.INFO, "id");
		logB.stop();
		logA.stop();
		assertEquals(1, recordsA.records.size());
		assertEquals(1, recordsB.records.size());

		// A stopped log cannot be stopped again, yet the same id still returns that instance.
		assertThrows(IllegalStateException.class, logA::stop);
		assertSame(logA, a.getPerformanceLog(this, CezanneLogger.Level.INFO, "id"));
		logA.tick();
		assertEquals(2, recordsA.records.size());
		// A second tick within a second adds no record.
		a.getPerformanceLog(this, CezanneLogger.Level.INFO, "id").tick();
		assertEquals(2, recordsA.records.size(), "ticks report once a second");
	}
}
