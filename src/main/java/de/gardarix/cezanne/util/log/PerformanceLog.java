package de.gardarix.cezanne.util.log;

import de.gardarix.cezanne.util.log.CezanneLogger.Level;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Object representing a performance log data.
 * <p>
 * Performance logs are managed by {@link AbstractLogger} per name.
 * Each log has a general context, the name as provided initially.
 * <p>
 * A measurement has to be started with {@link #start(Level)} before it is stopped, otherwise an
 * {@link IllegalStateException} is thrown.
 * <p>
 * Note: Performance log calculations will always work with nanoseconds.
 */
@CodeGroup("cezanne-util")
public class PerformanceLog {

    /**
     * Logger of the root object, usually the one which started the log.
     */
    protected CezanneLogger logger;

    /**
     * Log level to log this performance statement.
     */
    protected Level level;

    /**
     * Internal name of the log context.
     */
    protected String name;

    /**
     * Total measured runtime.
     */
    protected long totalNanos;

    /**
     * Amount of counted calls to average method runtime.
     */
    protected long callCount;

    /**
     * Nanotime when the internal stopwatch was started.
     */
    protected long startNanos;

    /**
     * Nanotime when this log segment was started.
     */
    protected long segmentStartNanos;

    /**
     * Nanotime now.
     */
    protected long nowNanos;

    /**
     * Elapsed time of the last measurement.
     */
    protected long elapsedNanos;

    /**
     * Last time when this information was reported.
     */
    protected long lastReportNanos;

    /**
     * Last time when this log has been reset.
     * <p>
     * This time is needed when measuring a sliding window with a maximum size.
     */
    protected long windowStartNanos;

    /**
     * Creates a new performance log object.
     * <p>
     * Meant only for logger implementations.
     *
     * @param logger Logger of the root object, usually the one which started the log.
     * @param name Internal name of the log context.
     */
    public PerformanceLog(CezanneLogger logger, String name) {
        this.logger = logger;
        this.name = name;

        this.startNanos = -1;
        this.segmentStartNanos = -1;
        this.lastReportNanos = -1;
    }

    /**
     * Starts a measurement with the given log level.
     */
    public void start(Level level) {
        this.level = level;
        this.startNanos = System.nanoTime();
        this.segmentStartNanos = System.nanoTime();
    }

    public Level getLevel() {
        return this.level;
    }

    public void stop() {
        logStop(1);
    }

    public void logStop(int count) {
        long eTime = this.accumulate(count);

        this.logger.logPerformance(this, this.name + strings[3] + NanoTimeFormatter.format(eTime) + "", this.name, eTime);
    }

    public void tick() {
        tickAndReport(1);
    }

    /**
     * Registers a "tick" and reports the value on a one-second basis.
     *
     * @param count Number of calls covered by the measurement.
     */
    public void tickAndReport(int count) {
        this.accumulate(count);

        if (this.nowNanos - this.lastReportNanos > 1000*1000*1000) {
            long avgTime = this.totalNanos / this.callCount;

            this.logger.logPerformance(
                this,
                this.name + strings[2] + NanoTimeFormatter.format(avgTime) + strings[0] + this.callCount + strings[1],
                this.name,
                avgTime
            );

            this.lastReportNanos = this.nowNanos;
        }

    }

    public void window() {
        windowAndReport(1);
    }

    public void windowAndReport(int count) {
        this.accumulate(count);

        if (this.nowNanos - this.windowStartNanos > 3000000000L) {
            this.totalNanos = 0;
            this.callCount = 0;
            this.windowStartNanos = this.nowNanos;
            this.lastReportNanos = this.nowNanos;
        }

        if (this.nowNanos - this.lastReportNanos > 1000*1000*1000) {
            long avgTime = this.totalNanos / this.callCount;

            this.logger.logPerformance(
                this,
                this.name + strings[4] + NanoTimeFormatter.format(avgTime) + strings[5],
                this.name,
                avgTime
            );

            this.lastReportNanos = this.nowNanos;
        }
    }

    /**
     * Accumulates the current collection data and provides the time used per call of this collection.
     * <p>
     * Time will also be recorded.
     *
     * @param count Number of calls covered by the measurement.
     */
    protected long accumulate(int count) {
        if (this.startNanos == -1) throw new IllegalStateException(strings[6]);

        this.nowNanos = System.nanoTime();
        this.elapsedNanos = this.nowNanos - this.segmentStartNanos;

        long overcountNanos = this.segmentStartNanos - this.startNanos;

        this.elapsedNanos -= overcountNanos;

        if (this.elapsedNanos < 0) this.elapsedNanos = 0;

        this.startNanos = -1;
        this.segmentStartNanos = -1;
        this.totalNanos += this.elapsedNanos;
        this.callCount += count;

        return this.elapsedNanos / count;
    }

    /**
     * Encoded message fragments used to build performance statements.
     */
    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "", "", "", "" };
        int[] key = { 34, 54, 77, 36, 11 };

        strings = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;

            // each character is decoded with a repeating XOR key
            while (position < chars.length) {
                chars[position] = (char) (chars[position] ^ key[position % 5]);
                position++;
            }

            strings[index] = new String(chars).intern();
        }
    }
}
