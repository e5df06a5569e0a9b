/*
 * Traces look-ups in the UI defaults. Before each record call it re-reads the trace mode and
 * target from the look-and-feel configuration and reconfigures itself when either one changed. The
 * mode decides which key/value pairs are written: all of them, or only missing String keys on
 * their first or second miss. The target decides where each numbered, tab-separated line goes. A
 * mode change clears the per-key bookkeeping. A target change closes any open file writer before a
 * new one is chosen.
 */
package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * Traces look-ups in the UI defaults to the log, to standard output or to a
 * file, depending on the configured mode and target.
 */
@CodeGroup("cezanne-core")
public class UIDefaultsTracer {

  /**
   * Text constants selected by index: keywords for modes and targets, message fragments, and the
   * pattern for sequence numbers.
   */
  private static final String[] strings = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

  protected final static CezanneLogger log = CezanneLogger.getLogger(UIDefaultsTracer.class);

  protected final static DecimalFormat sequenceFormat = new DecimalFormat(strings[21]);

  protected CezanneUIDefaults defaults;

  protected String mode;

  /**
   * 0 = off, 1 = every look-up, 2 = first missing look-up of a key, 3 = second
   * missing look-up of a key
   */
  protected int modeCode;

  protected String target;

  /** 0 = log, 1 = standard output, 2 = file */
  protected int targetKind;

  protected Writer writer;

  /**
   * Keys already written in modes 2 and 3; such keys are never written again until the mode
   * changes.
   */
  protected Set<Object> seenKeys;

  /**
   * Mode 3 only: keys that have missed once and not yet been written.
   */
  protected Set<Object> pendingKeys;

  /**
   * Incremented once per formatted line and never reset, so sequence numbers keep rising across
   * mode and target changes.
   */
  protected int counter;

  public UIDefaultsTracer(CezanneUIDefaults defaults) {
    this.defaults = defaults;

    modeCode = 0;
    targetKind = 0;

    seenKeys = new HashSet<Object>();
    pendingKeys = new HashSet<Object>();
  }

  public void record(Object key, Object value) {
    // Runs on every look-up, so a configuration change takes effect with the next recorded key.
    refresh();

    switch (modeCode) {
    case 1:

      write(key, value);
      break;
    case 2:
      if (key instanceof String && value == null) {
        if (!seenKeys.contains(key)) {
          seenKeys.add(key);
          write(key, value);
        }
      }
      break;
    case 3:
      // A key missing three times goes to pending, then to seen with one written line, and is then
      // ignored.
      if (key instanceof String && value == null) {
        if (!seenKeys.contains(key)) {
          if (!pendingKeys.contains(key)) {
            pendingKeys.add(key);
          } else {
            pendingKeys.remove(key);
            seenKeys.add(key);
            write(key, value);
          }
        }
      }
      break;
    default:
      break;
    }
  }

  protected void refresh() {
    String newMode = defaults.getLookAndFeel().getConfig().getDefaultsTraceMode().getValue();
    if (!CezanneStrings.equals(newMode, mode)) {
      setMode(newMode);
    }

    String newTarget = defaults.getLookAndFeel().getConfig().getDefaultsTraceTarget().getValue();
    if (!CezanneStrings.equals(newTarget, target)) {
      setTarget(newTarget);
    }
  }

  protected void setMode(String mode) {
    this.mode = mode;

    // An unknown mode is logged and turns tracing off rather than keeping the old mode.
    if (this.mode == null || CezanneStrings.equalsIgnoreCase(this.mode, strings[15])) {
      modeCode = 0;

    } else if (CezanneStrings.equalsIgnoreCase(this.mode, strings[18])) {
      modeCode = 1;

    } else if (CezanneStrings.equalsIgnoreCase(this.mode, strings[20])) {
      modeCode = 2;

    } else if (CezanneStrings.equalsIgnoreCase(this.mode, strings[19])) {
      modeCode = 3;

    } else {
      log.warn(this, strings[17] + this.mode + strings[16]);
      modeCode = 0;
    }

    // Clearing both sets lets the new mode start counting misses from scratch.
    seenKeys.clear();
    pendingKeys.clear();
  }

  protected void setTarget(String target) {
    this.target = target;

    // The old writer is closed first so that switching targets does not leave a file open; a close
    // failure is only logged, and the writer is dropped anyway.
    if (writer != null) {
      try {
        writer.close();

      } catch (IOException e) {
        log.warn(this, strings[9], e);
      }
      writer = null;
    }

    if (this.target == null || CezanneStrings.equalsIgnoreCase(this.target, strings[4])) {
      targetKind = 0;

    } else if (CezanneStrings.equalsIgnoreCase(this.target, strings[6])) {
      targetKind = 1;

    } else if (CezanneStrings.toUpperCaseInvariantLocale(this.target).startsWith(strings[13])) {
      targetKind = 2;
      File file = new File(this.target.substring(strings[8].length()));
      try {
        // Opened in append mode, so earlier traces in the same file are kept, and the header is
        // flushed at once.
        writer = new BufferedWriter(new FileWriter(file, true));
        writer.write("\n");
        writer.write(strings[7]);
        writer.write(strings[5]);
        writer.flush();

      } catch (IOException e) {
        log.warn(this, strings[12] + file + strings[3], e);
        writer = null;
        // If the file cannot be opened, tracing falls back to the log.
        targetKind = 0;
      }

    } else {
      log.warn(this, strings[11] + this.target + strings[10]);
      targetKind = 0;
    }
  }

  protected void write(Object key, Object value) {
    String line = formatEntry(key, value);

    switch (targetKind) {
    case 0:
      log.info(this, line);
      break;
    case 1:
      System.out.println(line);
      break;
    case 2:
      if (writer != null) {
        try {
          writer.write(line);
          writer.write("\n");
          // Each line is flushed immediately, so the file stays current; a write failure is logged
          // and the next line is still attempted.
          writer.flush();

        } catch (IOException e) {
          log.warn(this, strings[14], e);
        }
      }
      break;
    default:
      break;
    }
  }

  protected String formatEntry(Object key, Object value) {
    StringBuffer s = new StringBuffer();
    // Post-increment gives the first line the number 0, formatted with the shared pattern.
    s.append(sequenceFormat.format(counter++));
    s.append("\t");
    s.append(strings[0]);
    s.append("\t");

    if (key == null) {
      s.append(strings[2]);
    } else {
      s.append(key.toString());
    }
    s.append("\t");

    if (value == null) {
      s.append(strings[1]);
    } else {
      // A value is followed by its class name in its own tab-separated column.
      s.append(value.toString());
      s.append("\t").append("");
      s.append(value.getClass().getName());
      s.append("");
    }

    return s.toString();
  }
}
