package de.gardarix.cezanne.util.log;

import de.gardarix.cezanne.util.log.CezanneLogger.Level;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom abstraction for actual logger implementations.
 * <p>
 * Implementations decide whether or not a log statement has to be logged. This class formats the message and hands
 * it on to {@link #logTextWithThrowable(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Throwable)}.
 * It also manages performance logs.
 */
@CodeGroup("cezanne-util")
public abstract class AbstractLogger  {
    
    /**
     * Shared performance log returned while performance logging is disabled.
     */
    protected static final PerformanceLog disabledPerformanceLog;
    
    /**
     * Shared implementation instance.
     */
    protected CezanneLoggingFacility loggingFacility;

    /**
     * Performance logs by their ID.
     * <p>
     * Created on first use.
     */
    protected Map<String, PerformanceLog> performanceLogs;
    
    /**
     * Creates a new logger.
     * 
     * @param loggingFacility Shared implementation instance.
     */
    public AbstractLogger(CezanneLoggingFacility loggingFacility) {
        this.loggingFacility = loggingFacility;
    }
    
    /**
     * Determines whether the logger is enabled.
     * <p>
     * Returns whether the shared implementation instance is enabled.
     *
     * @see CezanneLoggingFacility#isEnabled()
     * 
     * @return True if this logger is enabled.
     */
    public boolean isEnabled() {
        return loggingFacility.isEnabled();
    }
    
    /**
     * Determines the active log level for some logger in this instance's context.
     *
     * @param logger A logger of an associated context of this instance.
     *
     * @return Active log level of the given logger in this instance's context.
     */
    public abstract @PrivateAPI Level getLogLevel(CezanneLogger logger);

    /**
     * Sets the active log level for some logger in this instance's context.
     *
     * @param logger Some logger associated to this instance's context.
     * @param level The new log level.
     */
    public abstract @PrivateAPI void setLogLevel(CezanneLogger logger, Level level);

    /**
     * Determines if a log statement is of the active log level in some logger's context.
     *
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param level Level of the log statement as provided by the logger itself.
     *
     * @return Whether or not the statement should be logged.
     */
    public abstract @PrivateAPI boolean isLevelEnabled(
        CezanneLogger logger,
        Object statement,
        Level level
    );

    /**
     * Determines if a debug log statement is of the active debug log level in some logger's context.
     *
     * @see #isLevelEnabled(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level) 
     * 
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * 
     * @return Whether or not the statement should be logged.
     */
    public @PrivateAPI boolean isDebugEnabled(CezanneLogger logger, Object statement) {
        return isLevelEnabled(logger, statement, Level.DEBUG);
    }
    
    /**
     * Determines if an info log statement is of the active info log level in some logger's context.
     *
     * @see #isLevelEnabled(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level)
     *
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     *
     * @return Whether or not the statement should be logged.
     */
    public @PrivateAPI boolean isInfoEnabled(CezanneLogger logger, Object statement) {
        return isLevelEnabled(logger, statement, Level.INFO);
    }

    /**
     * Determines if a warn log statement is of the active warn log level in some logger's context.
     *
     * @see #isLevelEnabled(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level)
     *
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     *
     * @return Whether or not the statement should be logged.
     */
    public @PrivateAPI boolean isWarnEnabled(CezanneLogger logger, Object statement) {
        return isLevelEnabled(logger, statement, Level.WARN);
    }

    /**
     * Determines if an error log statement is of the active error log level in some logger's context.
     *
     * @see #isLevelEnabled(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level)
     *
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     *
     * @return Whether or not the statement should be logged.
     */
    public @PrivateAPI boolean isErrorEnabled(CezanneLogger logger, Object statement) {
        return isLevelEnabled(logger, statement, Level.ERROR);
    }

    /**
     * Log a statement according to the level provided by a logger.
     * <p>
     * Provided a log statement should be logged, the instance will format the message and extract data.
     *
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param statementLevel Level of the log statement.
     * @param message Message which might contain references to the parameters to log.
     * @param parameters Parameters and data, possibly including a throwable instance.
     */
    public @PrivateAPI void log(
            CezanneLogger logger,
            Object statement,
            Level statementLevel,
            String message,
            Object... parameters
    ) {
        if (!isLevelEnabled(logger, statement, statementLevel)) return;
        
        if (message != null && message.indexOf('{') != -1) {
            String pattern = message.replace("'", messages[2]);
            
            if (parameters != null) {
                for (int i = parameters.length - 1; i >= 0; --i) {
                    Object value = parameters[i];

                    if (value != null && value.getClass().isArray()) {
                        int arrayLength = Array.getLength(value);
                        
                        if (arrayLength != 0) {
                            StringBuilder replacement = new StringBuilder();

                            replacement.append('[');
                            
                            for (int j = 0; j < arrayLength; ++j) {
                                if (j > 0) replacement.append(messages[0]);

                                replacement.append(String.valueOf(Array.get(value, j)));
                            }

                            replacement.append(']');

                            value = replacement.toString();
                        } else {
                            value = messages[1]; // shortcut for empty arrays
                        }
                    }

                    parameters[i] = value;
                }
            }
            
            try {
                message = MessageFormat.format(pattern, parameters);
            } catch (Exception ex) {
                // any issues in formatting should lead to a log statement as-is
            }
        }

        logTextWithThrowable(logger, statement, statementLevel, message, extractThrowable(parameters));
    }

    /**
     * Log a statement formatted in the {@link #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)} method.
     * <p>
     * If the source statement should be logged, the formatted statement and an optional throwable is given in this
     * method.
     *
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param statementLevel Level of the log statement.
     * @param message Formatted log message to write.
     * @param throwable Optional throwable instance to log with the message.
     *
     */
    public abstract @PrivateAPI void logTextWithThrowable(
        CezanneLogger logger,
        Object statement,
        Level statementLevel,
        String message,
        Throwable throwable
    );

    /**
     * Log a debug-level statement.
     * <p>
     * Similiar to {@link #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)} but the log level is always debug.
     *
     * @see #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)
     * 
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param message Message which might contain references to the parameters to log.
     * @param parameters Parameters and data, including a throwable instance.
     */
    public @PrivateAPI void debug(
        CezanneLogger logger,
        Object statement,
        String message,
        Object... parameters
    ) {
        log(logger, statement, Level.DEBUG, message, parameters);
    }

    /**
     * Log a debug-level statement with a stack trace.
     *
     * @see #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)
     *
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param message Message which might contain references to the parameters to log.
     * @param parameters Parameters and data, including a throwable instance.
     */
    public @PrivateAPI void debugWithStackTrace(
        CezanneLogger logger,
        Object statement,
        String message,
        Object... parameters
    ) {
        if (isLevelEnabled(logger, statement, Level.DEBUG)) {
            log(logger, statement, Level.DEBUG, message, appendThrowable(parameters, new RuntimeException()));
        }
    }

    /**
     * Log an info-level statement.
     * <p>
     * Similiar to {@link #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)} but the log level is always info.
     *
     * @see #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)
     * 
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param message Message which might contain references to the parameters to log.
     * @param parameters Parameters and data, including a throwable instance.
     */
    public @PrivateAPI void info(
        CezanneLogger logger,
        Object statement,
        String message,
        Object... parameters
    ) {
        log(logger, statement, Level.INFO, message, parameters);
    }

    /**
     * Log an info-level statement.
     * <p>
     * Similiar to {@link #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)} but the log level is always info and
     * the stack trace will be displayed.
     *
     * @see #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)
     *
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param message Message which might contain references to the parameters to log.
     * @param parameters Parameters and data, including a throwable instance.
     */
    public @PrivateAPI void infoWithStackTrace(
        CezanneLogger logger,
        Object statement,
        String message,
        Object... parameters
    ) {
        if (isLevelEnabled(logger, statement, Level.INFO)) {
            log(logger, statement, Level.INFO, message, appendThrowable(parameters, new RuntimeException()));
        }
    }

    /**
     * Log a warn-level statement.
     * <p>
     * Similiar to {@link #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)} but the log level is always warn.
     *
     * @see #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)
     * 
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param message Message which might contain references to the parameters to log.
     * @param parameters Parameters and data, including a throwable instance.
     */
    public @PrivateAPI void warn(
        CezanneLogger logger,
        Object statement,
        String message,
        Object... parameters
    ) {
        log(logger, statement, Level.WARN, message, parameters);
    }

    /**
     * Log a warning-level statement with a stack trace.
     *
     * @see #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)
     *
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param message Message which might contain references to the parameters to log.
     * @param parameters Parameters and data, including a throwable instance.
     */
    public @PrivateAPI void warnWithStackTrace(
        CezanneLogger logger,
        Object statement,
        String message,
        Object... parameters
    ) {
        if (isLevelEnabled(logger, statement, Level.WARN)) {
            log(logger, statement, Level.WARN, message, appendThrowable(parameters, new RuntimeException()));
        }
    }

    /**
     * Log a warn-level statement as well as a debug-level statement of an optional throwable.
     * <p>
     * If a throwable is provided with the parameters, the warn-level statement adds class name and message of the
     * throwable, the debug-level statement adds the class name and is logged with the throwable.
     * If no throwable is given, the statement will only be logged as a warn-level statement to the logger.
     *
     * @see #warn(CezanneLogger, Object, String, Object...)
     * 
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param message Message which might contain references to the parameters to log.
     * @param parameters Parameters and data, including a throwable instance.
     */
    public @PrivateAPI void warnAndDebug(
        CezanneLogger logger,
        Object statement,
        String message,
        Object... parameters
    ) {
        Throwable throwable = extractThrowable(parameters);
        if (throwable == null) {
            warn(logger, statement, message, parameters);
        } else {
            String className = throwable.getClass().getSimpleName();
            warn(logger, statement, message + messages[5] + className + messages[4] + throwable.getMessage(), parameters);
            debug(logger, statement, message + messages[3] + className + ":", parameters);
        }
    }

    /**
     * Log an error-level statement.
     * <p>
     * Similiar to {@link #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)} but the log level is always error.
     *
     * @see #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)
     * 
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param message Message which might contain references to the parameters to log.
     * @param parameters Parameters and data, including a throwable instance.
     */
    public @PrivateAPI void error(
        CezanneLogger logger,
        Object statement,
        String message,
        Object... parameters
    ) {
        log(logger, statement, Level.ERROR, message, parameters);
    }

    /**
     * Log an error-level statement with a stack trace.
     *
     * @see #log(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String, Object...)
     *
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param message Message which might contain references to the parameters to log.
     * @param parameters Parameters and data, including a throwable instance.
     */
    public @PrivateAPI void errorWithStackTrace(
        CezanneLogger logger,
        Object statement,
        String message,
        Object... parameters
    ) {
        if (isLevelEnabled(logger, statement, Level.ERROR)) {
            log(logger, statement, Level.ERROR, message, appendThrowable(parameters, new RuntimeException()));
        }
    }

    /**
     * Log an error-level statement as well as a debug-level statement of an optional throwable.
     * <p>
     * Similiar to {@link #warnAndDebug(CezanneLogger, Object, String, Object...)}.
     *
     * @see #warnAndDebug(CezanneLogger, Object, String, Object...)
     * 
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param message Message which might contain references to the parameters to log.
     * @param parameters Parameters and data, including a throwable instance.
     */
    public @PrivateAPI void errorAndDebug(
        CezanneLogger logger,
        Object statement,
        String message,
        Object... parameters
    ) {
        Throwable throwable = extractThrowable(parameters);
        if (throwable == null) {
            error(logger, statement, message, parameters);
        } else {
            String className = throwable.getClass().getSimpleName();
            error(logger, statement, message + messages[7] + className + messages[8] + throwable.getMessage(), parameters);
            debug(logger, statement, message + messages[6] + className + ":", parameters);
        }
    }

    /**
     * Determines if a performance log could be filled.
     * <p>
     * By default this is the same as
     * {@link #isLevelEnabled(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level)}.
     *
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param level Log level for the performance log statement.
     *
     * @return Whether a performance log should be created.
     */
    public @PrivateAPI boolean isPerformanceEnabled(
        CezanneLogger logger,
        Object statement,
        Level level
    ) {
        return isLevelEnabled(logger, statement, level);
    }
    
    /**
     * Requests a performance log according to the default debug level.
     * <p>
     * This log uses the "debug" level to log performance logs.
     *
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param logId Some ID to identify the log context.
     *
     * @return Performance log object to continue logging.
     */
    public @PrivateAPI PerformanceLog getPerformanceLog(
        CezanneLogger logger,
        Object statement,
        String logId
    ) {
        return getPerformanceLog(logger, statement, Level.DEBUG, logId);
    }

    /**
     * Requests a performance log.
     * <p>
     * A log level of how performance logs should be treated is provided.
     *
     * @param logger Some logger associated to this instance's context.
     * @param statement Statement object that should be evaluated for action in this instance's context.
     * @param level Log level for the performance log statement.
     * @param logId Some ID to identify the log context.
     *
     * @return Performance log object to continue logging or a no-op object.
     */
    public @PrivateAPI PerformanceLog getPerformanceLog(
        CezanneLogger logger,
        Object statement,
        Level level,
        String logId
    ) {
        if (!isPerformanceEnabled(logger, statement, level)) return disabledPerformanceLog;
        
        if (performanceLogs == null) performanceLogs = new HashMap<>();
        
        PerformanceLog result = performanceLogs.get(logId);
        if (result == null) {
            result = new PerformanceLog(logger, logId);
            
            performanceLogs.put(logId, result);
        }
        
        result.start(level);
        
        return result;
    }

    /**
     * Logs a performance statement.
     * <p>
     * The message is logged with the level of the performance log.
     *
     * @see #getPerformanceLog(CezanneLogger, Object, de.gardarix.cezanne.util.log.CezanneLogger.Level, String)
     *
     * @param logger Some logger associated to this instance's context.
     * @param perfLog PerformanceLog instance the statement belongs to.
     * @param type Performance message to log.
     * @param whatIsBeingMeasured Name of the measured context.
     * @param averageNanos Average nanoseconds required or otherwise measured.
     *
     */
    public @PrivateAPI void logPerformance(
        CezanneLogger logger,
        PerformanceLog perfLog,
        String type,
        String whatIsBeingMeasured,
        long averageNanos
    ) {
        log(logger, perfLog, perfLog.getLevel(), type);
    }

    /**
     * Encoded message fragments used to build log statements.
     */
    private static final String[] messages;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        int[] key = { 41, 47, 53, 73, 125 };

        messages = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;

            // each character is decoded with a repeating XOR key
            while (position < chars.length) {
                chars[position] = (char) (chars[position] ^ key[position % 5]);
                position++;
            }

            messages[index] = new String(chars).intern();
        }

        disabledPerformanceLog = new NoOpPerformanceLog();
    }

    /**
     * Adds an additional throwable to the log parameters.
     * <p>
     * The throwable becomes the last parameter, where {@link #extractThrowable(Object[])} looks for it.
     *
     * @param parameters Actual parameters of a log statement.
     * @param throwable Additional throwable to add.
     *
     * @return The parameters with the additional throwable, or the given parameters if the throwable is null.
     */
    protected Object[] appendThrowable(Object[] parameters, Throwable throwable) {
        if (throwable == null) return parameters;

        Object[] newParameters = new Object[parameters.length + 1];

        System.arraycopy(parameters, 0, newParameters, 0, parameters.length);

        newParameters[newParameters.length - 1] = throwable;

        return newParameters;
    }

    /**
     * Extracts the last element of a parameter array as a throwable to be logged.
     *
     * @param parameters Actual parameters of a log statement.
     *
     * @return The last element of the given parameter array as a Throwable if it is indeed an instance of Throwable.
     *         Null otherwise or if there are no parameters.
     */
    protected Throwable extractThrowable(Object[] parameters) {
        if (parameters == null || parameters.length == 0) return null;

        Object lastParameter = parameters[parameters.length - 1];

        return (lastParameter instanceof Throwable ? (Throwable)lastParameter : null);
    }

    /**
     * No op performance log object.
     * <p>
     * Needed for disabled performance log statements.
     */
    protected static class NoOpPerformanceLog extends PerformanceLog {
        public NoOpPerformanceLog() {
            super(null, null);
        }

        @Override
        public void start(Level level) {}

        @Override
        public void stop() {}

        @Override
        public void logStop(int callCount) {}

        @Override
        public void tick() {}

        @Override
        public void tickAndReport(int callCount) {}

        @Override
        public void window() {}

        @Override
        public void windowAndReport(int callCount) {}
    }
}
