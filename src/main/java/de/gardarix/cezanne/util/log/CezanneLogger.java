/*
 * Hands out one logger per class from a synchronized static cache and forwards every log call,
 * with itself as first argument, to a JdkLogger back end. That back end maps the four levels onto
 * java.util.logging levels and writes through the JDK logger named after the class.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Logger of one class; each has its own {@link AbstractLogger} back end (and so its own
 * performance logs) writing to java.util.logging.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class CezanneLogger {

    /**
     * Declared in ascending JDK severity, which getLogLevel relies on when it picks the first
     * level at or above a JDK value.
     */
    public static enum Level {
        DEBUG(java.util.logging.Level.FINE), INFO(java.util.logging.Level.INFO),
        WARN(java.util.logging.Level.WARNING), ERROR(java.util.logging.Level.SEVERE);

        final java.util.logging.Level jdkLevel;

        Level(java.util.logging.Level jdkLevel) {
            this.jdkLevel = jdkLevel;
        }
    }

    private static final Map<Class<?>, CezanneLogger> loggers = new HashMap<>();

    private final AbstractLogger backend = new JdkLogger();

    final Logger jdkLogger;

    private CezanneLogger(Class<?> owner) {
        jdkLogger = Logger.getLogger(owner.getName());
    }

    /**
     * Synchronized because the cache is a plain HashMap; repeated calls with the same class return
     * the instance created on the first request.
     */
    public static synchronized CezanneLogger getLogger(Class<?> owner) {
        return loggers.computeIfAbsent(owner, CezanneLogger::new);
    }

    public void debug(Object statement, String message, Object... params) {
        backend.debug(this, statement, message, params);
    }

    public void info(Object statement, String message, Object... params) {
        backend.info(this, statement, message, params);
    }

    public void warn(Object statement, String message, Object... params) {
        backend.warn(this, statement, message, params);
    }

    public void error(Object statement, String message, Object... params) {
        backend.error(this, statement, message, params);
    }

    public boolean isDebugEnabled(Object statement) {
        return backend.isDebugEnabled(this, statement);
    }

    public boolean isInfoEnabled(Object statement) {
        return backend.isInfoEnabled(this, statement);
    }

    public boolean isErrorEnabled(Object statement) {
        return backend.isErrorEnabled(this, statement);
    }

    public PerformanceLog getPerformanceLog(Object statement, String logId) {
        return backend.getPerformanceLog(this, statement, logId);
    }

    public PerformanceLog getPerformanceLog(Object statement, Level level, String logId) {
        return backend.getPerformanceLog(this, statement, level, logId);
    }

    public void logPerformance(PerformanceLog log, String type, String whatIsBeingMeasured, long averageNanos) {
        backend.logPerformance(this, log, type, whatIsBeingMeasured, averageNanos);
    }

    /** Back end writing to the java.util.logging logger of each CezanneLogger. */
    private static final class JdkLogger extends AbstractLogger {

        JdkLogger() {
            // The switch handed to AbstractLogger always answers true.
            super(() -> true);
        }

        @Override
        public Level getLogLevel(CezanneLogger logger) {
            // Walks up to the nearest logger with an explicit level and maps it to the least
            // severe Level that covers it: FINER (400) gives DEBUG, WARNING (900) gives WARN, and
            // OFF, above SEVERE, falls through to ERROR.
            for (Logger l = logger.jdkLogger; l != null; l = l.getParent()) {
                if (l.getLevel() != null) {
                    int value = l.getLevel().intValue();
                    for (Level level : Level.values())
                        if (value <= level.jdkLevel.intValue()) return level;
                    return Level.ERROR;
                }
            }
            // A chain with no level set anywhere counts as INFO.
            return Level.INFO;
        }

        @Override
        public void setLogLevel(CezanneLogger logger, Level level) {
            // A null level clears the explicit one, so the logger inherits from its parent again.
            logger.jdkLogger.setLevel(level == null ? null : level.jdkLevel);
        }

        @Override
        public boolean isLevelEnabled(CezanneLogger logger, Object statement, Level level) {
            return isEnabled() && logger.jdkLogger.isLoggable(level.jdkLevel);
        }

        @Override
        public void logTextWithThrowable(CezanneLogger logger, Object statement, Level level, String message, Throwable throwable) {
            // A Class statement is named by its own name, a Loggable by its class name plus its
            // name in brackets, e.g. Foo[main], anything else by its runtime class, and null gives
            // no source.
            String source = statement == null ? null : statement instanceof Class ? ((Class<?>) statement).getName()
                    : statement instanceof Loggable ? statement.getClass().getName() + "[" + ((Loggable) statement).getName() + "]"
                    : statement.getClass().getName();
            logger.jdkLogger.logp(level.jdkLevel, source, null, message, throwable);
        }
    }

}
