/*
 * Measures how long the focused window's root pane takes to paint each cell of a fixed grid, and
 * shows each cell's cost as a half-transparent colour overlay installed as the glass pane. A
 * second call removes the overlay. Otherwise the action builds the cells and measures the empty
 * timing overhead. It then runs shuffled rounds of clipped off-screen paints until the iteration
 * count or the time budget runs out, rescoring every Cell and repainting the overlay after each
 * round.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JRootPane;

@CodeGroup("cezanne-devtools")
public class PaintHeatmapAction extends AbstractAction
{
  private static final long serialVersionUID = 1L;

  /**
   * One grid cell: samples holds raw nanosecond paint times per round, and score holds the
   * overhead-corrected trimmed mean, written by actionPerformed and read by the overlay's
   * paintComponent.
   */
  protected static class Cell
  {
    public long[] samples;
    public int left;
    public int top;
    public double score;

    public Cell(int left, int top, int iterations)
    {
      this.samples = new long[iterations];
      this.left = left;
      this.top = top;
    }
  }

  protected static class HeatmapOverlay extends JPanel
  {
    private static final long serialVersionUID = 1L;

    protected PaintHeatmapAction owner;
    protected Component originalGlassPane;
    protected List<Cell> cells;
    protected Dimension initialSize;

    /**
     * setGlassPane gives the new pane the old pane's visibility, so the overlay is made visible
     * explicitly, and the validate pass lays it out before its size is captured.
     */
    public HeatmapOverlay(PaintHeatmapAction owner, JRootPane rootPane)
    {
      this.owner = owner;
      this.originalGlassPane = rootPane.getGlassPane();
      this.cells = new ArrayList<Cell>();
      this.setOpaque(false);
      rootPane.setGlassPane(this);
      this.setVisible(true);
      rootPane.invalidate();
      rootPane.validate();
      this.initialSize = this.getSize();
    }

    public void restoreGlassPane()
    {
      // Read before the swap, because setGlassPane would otherwise give the restored pane the
      // overlay's visibility.
      boolean glassPaneVisible = this.originalGlassPane.isVisible();
      this.getRootPane().setGlassPane(this.originalGlassPane);
      this.originalGlassPane.setVisible(glassPaneVisible);
    }

    public void addCell(Cell cell)
    {
      this.cells.add(cell);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
      if (g instanceof Graphics2D)
        ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

      double minScore = Double.MAX_VALUE;
      double maxScore = 0;

      double scoreSum = 0;
      double scoreCount = 0;

      for (Cell cell : this.cells)
      {
        double score = cell.score;

        minScore = Math.min(minScore, score);
        maxScore = Math.max(maxScore, score);

        scoreSum += score;
        scoreCount++;
      }

      double avgScore = scoreSum / scoreCount;

      g.setFont(HeatmapOverlay.labelFont);
      Rectangle clipBounds = g.getClipBounds();

      for (Cell cell : this.cells)
      {
        int cellLeft = cell.left;
        int cellTop = cell.top;

        if (!clipBounds.intersects(cellLeft, cellTop, this.owner.cellWidth, this.owner.cellHeight))
          continue;

        double score = cell.score;

        double relativeScore;
        // A relative score below 1 is cooler than average. With min 2, avg 10 and max 50, contrast
        // mode maps 6 to (6-2)/8 = 0.5 and 30 to 1 + sqrt(20/40) ≈ 1.71; linear mode maps 15 to
        // 1.5.
        if (this.owner.contrastScale)
        {
          if (score > avgScore)
            relativeScore = 1 + Math.pow((score - avgScore) / (maxScore - avgScore), 0.5);
          else
            relativeScore = (score - minScore) / (avgScore - minScore);
        }
        else
        {
          relativeScore = score / avgScore;
        }

        int heatColor;

        // below average: blue fading to green, above average: blue fading to red
        if (relativeScore < 1.0)
        {
          // The colour is packed as 0xRRGGBB; 0.25 gives blue 64 and green 191.
          int blueValue = (int) Math.round(255 * Math.max(0.0, relativeScore));
          int greenValue = 255 - blueValue;
          heatColor = blueValue | (greenValue << 8);
        }
        else
        {
          // Capped at 2, so 1.5 gives red 128 and blue 127, and anything from 2 up is pure red.
          int redValue = (int) Math.round(255 * (Math.min(2.0, relativeScore) - 1));
          int blueValue = 255 - redValue;
          heatColor = blueValue | (redValue << 16);
        }

        // The white layer under the heat colour dims the UI beneath, so colours read alike over
        // light and dark content.
        g.setColor(Color.WHITE);
        g.fillRect(cellLeft, cellTop, this.owner.cellWidth, this.owner.cellHeight);
        g.setColor(new Color(heatColor));
        g.fillRect(cellLeft, cellTop, this.owner.cellWidth, this.owner.cellHeight);

        if (this.owner.showLabels)
        {
          g.setColor(HeatmapOverlay.borderColor);
          g.drawRect(cellLeft, cellTop, this.owner.cellWidth - 1, this.owner.cellHeight - 1);
          g.setColor(HeatmapOverlay.textColor);
          // Shown as percent of the average, e.g. score 15 against average 10 shows 150.
          g.drawString(String.valueOf(Math.round(100 * score / avgScore)), cellLeft + 3, cellTop + 12);
        }
      }
    }

    protected final static Color borderColor = new Color(0x000000);
    protected final static Color textColor = new Color(0xFFFFFF);

    protected final static Font labelFont = new Font(decrypt(""), Font.PLAIN, 10);

    /* Decodes an obfuscated string. */
    private final static String decrypt(String str)
    {
      // XORs each char with one of five keys picked by its index modulo 5, then interns the
      // result.
      char[] chars = str.toCharArray();
      for (int i = 0, ie = chars.length; i < ie; i++)
      {
        char act = chars[i];
        int key;
        switch (i % 5)
        {
          case 0:
            key = 70;
            break;
          case 1:
            key = 80;
            break;
          case 2:
            key = 77;
            break;
          case 3:
            key = 22;
            break;
          default:
            key = 113;
        }
        chars[i] = (char) (act ^ key);
      }
      return new String(chars).intern();
    }
  }

  /**
   * Checked only after a full round, so a run may overshoot by up to one round.
   */
  protected int timeBudgetMillis = 20000;
  protected int iterations = 50;

  /**
   * Grid step in pixels; cells in the last row and column may reach past the root pane's edge.
   */
  protected int cellWidth = 32;
  protected int cellHeight = 32;
  protected boolean showLabels = true;
  protected boolean contrastScale = false;

  @Override
  public void actionPerformed(ActionEvent arg0)
  {
    KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    Window focusedWindow = focusManager.getFocusedWindow();

    if (focusedWindow == null)
      return;

    JRootPane rootPane = null;

    // Only direct children are scanned; if several are root panes, the last one wins.
    for (Component comp : focusedWindow.getComponents())
    {
      if (comp instanceof JRootPane)
        rootPane = (JRootPane) comp;
    }

    if (rootPane == null)
      return;

    // a second invocation removes the overlay again
    Component glassPane = rootPane.getGlassPane();
    if (glassPane instanceof HeatmapOverlay)
    {
      ((HeatmapOverlay) glassPane).restoreGlassPane();
      return;
    }

    int width = rootPane.getWidth();
    int height = rootPane.getHeight();

    GraphicsConfiguration gc = rootPane.getGraphicsConfiguration();
    VolatileImage backBuffer = gc.createCompatibleVolatileImage(width, height);
    Graphics2D g2d = backBuffer.createGraphics();

    int iterations = this.iterations;
    HeatmapOverlay overlay = new HeatmapOverlay(this, rootPane);

    try
    {
      List<Cell> cells = new ArrayList<Cell>();
      for (int top = 0; top < height; top += this.cellHeight)
      {
        for (int left = 0; left < width; left += this.cellWidth)
        {
          Cell cell = new Cell(left, top, iterations);
          cells.add(cell);
          overlay.addCell(cell);
        }
      }

      double overheadSum = 0;
      double overheadCount = 0;

      // measure the timing overhead without painting; only the last round is counted
      for (int hc = 3; hc >= 0; hc--)
      {
        for (int top = 0; top < height; top += this.cellHeight)
        {
          for (int left = 0; left < width; left += this.cellWidth)
          {
            long emptyTime = measurePaintTime(rootPane, g2d, left, top, this.cellWidth, this.cellHeight, true);

            if (hc == 0)
            {
              overheadSum += emptyTime;
              overheadCount++;
            }
          }
        }
      }

      double paintOverhead = overheadSum / overheadCount;

      long start = System.currentTimeMillis();

      for (int attempt = 0; attempt < iterations; attempt++)
      {
        // Shuffling spreads order effects such as warm caches over all cells instead of favouring
        // the same ones each round.
        Collections.shuffle(cells);
        for (Cell cell : cells)
        {
          long elapsed = measurePaintTime(rootPane, g2d, cell.left, cell.top, this.cellWidth, this.cellHeight, false);
          cell.samples[attempt] = elapsed;
        }

        // Only the attempt+1 rounds filled so far are copied, so early scores rest on fewer
        // samples.
        long[] loopSamples = new long[attempt + 1];
        for (Cell cell : cells)
        {
          System.arraycopy(cell.samples, 0, loopSamples, 0, loopSamples.length);
          Arrays.sort(loopSamples);

          {
            // average of the sorted samples without the lowest and highest quarter
            int discardSamples = (loopSamples.length / 4);

            double sum = 0;
            double count = 0;

            for (int c = discardSamples; c < loopSamples.length - discardSamples; c++)
            {
              sum += loopSamples[c];
              count++;
            }

            // Clamped at zero when a cell paints faster than the empty overhead.
            cell.score = Math.max(0, (sum / count) - paintOverhead);
          }
        }

        // Painting synchronously shows progress after each round; a queued repaint would wait
        // until the loop ends when this runs on the event dispatch thread.
        overlay.paintImmediately(0, 0, overlay.getWidth(), overlay.getHeight());

        if ((System.currentTimeMillis() - start) > this.timeBudgetMillis)
          break;
      }
    }
    catch (Exception e)
    {
      // A failure ends measuring but leaves the overlay installed with the scores so far.
      e.printStackTrace();
    }
    finally
    {
      g2d.dispose();
      backBuffer.flush();
    }
  }

  /**
   * Clips to the cell, paints unless paintAfter is set, and includes Toolkit.sync so queued
   * rendering is counted; with paintAfter set, only the timing overhead is measured.
   */
  protected long measurePaintTime(JRootPane rootPane, Graphics g, int left, int top, int width, int height, boolean paintAfter) throws Exception
  {
    g.setClip(left, top, width, height);
    long start = System.nanoTime();
    try
    {
      if (!paintAfter)
        rootPane.paint(g);
    }
    catch (Exception e)
    {
      throw e;
    }
    Toolkit.getDefaultToolkit().sync();
    return System.nanoTime() - start;
  }
}
