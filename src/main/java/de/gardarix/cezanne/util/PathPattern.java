/*
 * Splits a slash-separated path pattern into segments once, at construction, and lists matching
 * files by walking the file system. Backslashes become slashes. Each piece containing a match of
 * wildcardPattern becomes a single-name segment matched by a regular expression, and the text
 * between such pieces becomes a literal segment that may span several names. listFiles starts
 * collect at the first segment and recurses one segment deeper per matching directory, while
 * resolve works on the raw pattern string.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pattern for file paths that may contain wildcards.
 * 
 */
@CodeGroup("cezanne-util")
public class PathPattern {

  /**
   * PathSegment.
   * 
   */
  protected static class PathSegment {

    private static final String[] globReplacements;
    protected Pattern compiled;
    protected String text;
    /**
     * True for a literal segment joined to the parent as a path, false for a segment matched by
     * name against directory entries.
     */
    protected boolean directory;

    static {
      globReplacements = new String[] { decode(""), decode("") };
    }

    // Restores a string constant that is stored in encoded form.
    private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int index = 0;
      while (index < chars.length) {
        int key;
        switch (index % 5) {
          case 0:
            key = 34;
            break;
          case 1:
            key = 107;
            break;
          case 2:
            key = 101;
            break;
          case 3:
            key = 84;
            break;
          default:
            key = 42;
            break;
        }
        chars[index] = (char) (chars[index] ^ key);
        index++;
      }
      return new String(chars).intern();
    }

    /**
     * Creates a new path segment.
     * 
     * @param text
     *          the text for this segment
     * @param directory
     *          whether this segment represents a real directory
     */
    public PathSegment(String text, boolean directory) {
      this.text = text;
      this.directory = directory;
    }

    public String getText() {
      return text;
    }

    public boolean isDirectory() {
      return directory;
    }

    public Pattern getPattern() {
      if (compiled == null) {
        // Limit -1 keeps trailing empty parts, so a match at the end still gets a joiner: a text
        // of x followed by one match splits into x and an empty part, giving escaped x, then
        // globReplacements[0], then nothing.
        String[] parts = wildcardPattern.split(text, -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
          if (i > 0) {
            sb.append(globReplacements[0]);
          }
          // Every escapePattern match inside a literal part is replaced by globReplacements[1]
          // before the part is joined.
          sb.append(escapePattern.matcher(parts[i]).replaceAll(globReplacements[1]));
        }
        compiled = Pattern.compile(sb.toString());
      }
      return compiled;
    }

    @Override
    public String toString() {
      return "" + text + "" + directory + "";
    }

  }

  protected static final Pattern wildcardPattern;

  protected static final Pattern escapePattern;

  static {
    wildcardPattern = Pattern.compile(decode(""));
    escapePattern = Pattern.compile(decode(""));
  }

  // Restores a string constant that is stored in encoded form.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 29;
          break;
        case 1:
          key = 74;
          break;
        case 2:
          key = 77;
          break;
        case 3:
          key = 107;
          break;
        default:
          key = 105;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  protected String pattern;
  protected List<PathSegment> segments;

  /**
   * Creates a new path pattern.
   * 
   * @param pattern
   *          the pattern
   */
  public PathPattern(String pattern) {
    this.pattern = pattern;
    this.segments = new ArrayList<>();
    // For a/b/W/c where only W contains a wildcardPattern match, the loop yields the literal a/b,
    // then the matched segment W, then the literal c. The loop runs at least once, so segments is
    // never empty.
    String remaining = pattern.replace('\\', '/');
    while (remaining != null) {
      Matcher matcher = wildcardPattern.matcher(remaining);
      if (matcher.find()) {
        int wildcardStart = matcher.start();
        int currentSlash = remaining.lastIndexOf('/', wildcardStart);
        // Without a slash before the match the segment starts at the beginning of remaining, so no
        // literal segment is added.
        if (currentSlash != -1) {
          String currentSegment = remaining.substring(0, currentSlash);
          segments.add(new PathSegment(currentSegment, true));
          remaining = remaining.substring(currentSlash + 1);
          wildcardStart = wildcardStart - (currentSlash + 1);
        }
        int endSlash = remaining.indexOf('/');
        if (endSlash == -1) {
          segments.add(new PathSegment(remaining, false));
          remaining = null;
        } else {
          String currentSegment = remaining.substring(0, endSlash);
          segments.add(new PathSegment(currentSegment, false));
          remaining = remaining.substring(endSlash + 1);
        }
      } else {
        segments.add(new PathSegment(remaining, true));
        remaining = null;
      }
    }
  }

  /**
   * Substitutes the numbered placeholders with the specified values in order.
   * 
   * @param parameters
   *          the values
   * @return the canonical file of the substituted pattern, or {@code null} if it cannot be resolved
   */
  public File resolve(String... parameters) {
    String result = pattern;
    for (int i = 0; i < parameters.length; i++) {
      String replacement = parameters[i];
      // Replacements run in index order on the accumulated string, so text inserted for an earlier
      // index can itself be replaced for a later one.
      String pString = "" + i + "";
      result = result.replace(pString, replacement);
    }
    try {
      // An IOException while canonicalizing yields null instead of a file.
      return new File(result).getCanonicalFile().getAbsoluteFile();
    } catch (IOException e) {
      return null;
    }
  }

  public List<File> listFiles() {
    List<File> result = new ArrayList<>();
    // A null parent makes the first segment relative to the working directory.
    collect(result, null, 0);
    return result;
  }

  protected void collect(List<File> result, File parent, int segmentIndex) {
    boolean lastIndex = segmentIndex == segments.size() - 1;
    PathSegment segment = segments.get(segmentIndex);
    if (segment.isDirectory()) {
      File file = new File(parent, segment.getText());
      // On the last segment a literal path is kept only if it exists; before that, descent needs
      // it to be a directory.
      if (lastIndex) {
        if (file.exists()) {
          result.add(file);
        }
      } else {
        if (file.isDirectory()) {
          collect(result, file, segmentIndex + 1);
        }
      }
    } else {
      Pattern pattern = segment.getPattern();
      // listFiles returns null when the directory cannot be listed, which ends this branch with no
      // results.
      File[] files = (parent == null ? new File(".") : parent).listFiles();
      if (files == null) {
        return;
      }
      for (File file : files) {
        Matcher matcher = pattern.matcher(file.getName());
        if (matcher.matches()) {
          if (lastIndex) {
            result.add(file);
          } else {
            if (file.isDirectory()) {
              collect(result, file, segmentIndex + 1);
            }
          }
        }
      }
    }
  }

}
