package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.swing.properties.CezannePropertiesProgressBar;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 UI delegate for Cezanne progress bars (JProgressBar)
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneProgressBarUI
    extends BasicProgressBarUI
    implements CezanneUI<JProgressBar>, CezannePropertiesProgressBar, PropertyChangeListener
{
  protected CezanneContext<JProgressBar> context;
  /**
   * Indicator that paints the progress.
   */
  protected ProgressBarIndicator indicator;

  /**
   * Rectangle of the painted progress.
   */
  protected Rectangle bounds;

  /**
   * Size used to compute preferred and minimum size.
   */
  protected Dimension preferredSize;

  /**
   * If true a clip will be used to draw the current value.
   */
  protected boolean clipEnabled;

  /**
   * True, if repaint() should be called during animation.
   */
  protected boolean repaintOnAnimation;

  private static final String[] STRINGS;

  // decodes the string constants of this class
  static
  {
    String[] result = new String[4];
    String[] target = result;
    int index = 0;
    String encoded = "";
    int step = -1;
    decode:
    while (true)
    {
      int currentStep = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int limit = length;
      char[] buffer = chars;
      int state;
      if (length == 1)
      {
        state = 0;
      }
      else
      {
        state = 1;
      }
      while (true)
      {
        if (state == 0)
        {
          char[] work = buffer;
          int at = pos;
          while (true)
          {
            char c = work[at];
            int key;
            switch (pos % 5)
            {
              case 0:
                key = 3;
                break;
              case 1:
                key = 75;
                break;
              case 2:
                key = 43;
                break;
              case 3:
                key = 1;
                break;
              default:
                key = 74;
                break;
            }
            work[at] = (char) (c ^ key);
            pos++;
            if ((limit = limit) != 0)
            {
              break;
            }
            work = buffer;
            at = limit;
          }
          state = 1;
          continue;
        }
        if ((limit = limit) <= pos)
        {
          String decoded = new String(buffer).intern();
          int end = limit;
          switch (currentStep)
          {
            case 0:
              target[index] = decoded;
              target = result;
              index = 2;
              encoded = "";
              step = 1;
              continue decode;
            case 1:
              target[index] = decoded;
              target = result;
              index = 3;
              encoded = "";
              step = 2;
              continue decode;
            case 2:
              target[index] = decoded;
              STRINGS = result;
              break decode;
            default:
              target[index] = decoded;
              target = result;
              index = 1;
              encoded = "";
              step = 0;
              continue decode;
          }
        }
        state = 0;
      }
    }
  }

  /**
   Factory method, may be called through reflections.
   @param c a JComponent
   @return a new CezanneProgressBarUI
   */
  @ReflectionTarget
  public static ComponentUI createUI(final JComponent c)
  {
    return new CezanneProgressBarUI();
  }

  /**
   Install the UI for the component.
   */
  @Override
  public void installUI(final JComponent c)
  {
    context = CezanneUtil.createContextForComponentUI(this, (JProgressBar) c);

    indicator = createIndicator();

    super.installUI(c);
    indicator.install();
  }

  /**
   Uninstall the UI for the component.
   @param c the component that previously had this UI installed
   */
  @Override
  public void uninstallUI(final JComponent c)
  {
    super.uninstallUI(c);

    indicator.uninstall();
    indicator = null;

    context.dispose();
    context = null;
  }

  /**
   {@inheritDoc}
   */
  @Override
  protected void installDefaults()
  {
    updateStyle();
  }

  /**
   {@inheritDoc}
   */
  @Override
  protected void uninstallDefaults()
  {
    getContext().uninstallStyle();
  }

  /**
   {@inheritDoc}
   */
  @Override
  protected void installListeners()
  {
    super.installListeners();
    getJComponent().addPropertyChangeListener(this);
  }

  /**
   {@inheritDoc}
   */
  @Override
  protected void uninstallListeners()
  {
    getJComponent().removePropertyChangeListener(this);
    super.uninstallListeners();
  }

  @Override
  public void installStyle(final CezanneContext<JProgressBar> context, final boolean first, final boolean onlyScale)
  {
    this.preferredSize = PREFERRED_SIZE.get(context);

    if (!onlyScale)
    {
      setCellLength(1);
      setCellSpacing(0);
      this.clipEnabled = CLIP_PROGRESS.get(context);
      this.repaintOnAnimation = REPAINT_ON_ANIMATION.get(context);
    }
  }

  @UnclarifiedRequirement
  @Override
  public JProgressBar getJComponent()
  {
    return context.getComponent();
  }

  @Override
  public CezanneContext<JProgressBar> getContext()
  {
    return context;
  }

  @Override
  public int getRegionState()
  {
    return CezanneState.getComponentState(this);
  }

  @Override
  public CezanneDirection getRegionDirection()
  {
    return getJComponent().getOrientation() == SwingConstants.HORIZONTAL
        ? CezanneDirection.HORIZONTAL : CezanneDirection.VERTICAL;
  }

  /**
   Paints the progress bar including its background.
   */
  @Override
  public void update(final Graphics g, final JComponent c)
  {
    getContext().refresh().paint(g, true, false);
  }

  /**
   Paint the progress bar. This paints the progress bar using the current
   values for the progress bar.
   @param g   the Graphics object to paint into
   @param c   the progress bars JComponent
   */
  @Override
  public void paint(final Graphics g, final JComponent c)
  {
    getContext().refresh().paint(g, false, false);
  }

  @Override
  public void paint(final CezanneContext<JProgressBar> context, final Graphics g)
  {
    paintProgress(context, g);
  }

  /**
   PropertyChange listener with basic functionality. Will be refreshed if
   Cezanne property changes.
   @param pce {@inheritDoc}
   */
  @Override
  public void propertyChange(final PropertyChangeEvent pce)
  {
    final String prop = pce.getPropertyName();
    if (CezanneUtil.isStyleChange(pce, context) ||
     CezanneStrings.equals(STRINGS[3], prop) ||
     CezanneStrings.equals(STRINGS[2], prop))
    {
      updateStyle();
    }
  }

  /**
   Returns false
   */
  @Override
  public boolean isRollover()
  {
    return false;
  }

  @Override
  public boolean contains(final JComponent c, final int x, final int y)
  {
    return getContext().contains(x, y);
  }

  @Override
  public String getCustomStyleBindingValue()
  {
    return getJComponent().isIndeterminate()
        ? STRINGS[1] : STRINGS[0];
  }

  @Override
  public boolean updateStyle()
  {
    return context.updateStyle();
  }

  /**
   Computes the baseline.
   @param c {@inheritDoc}
   @param width   {@inheritDoc}
   @param height  {@inheritDoc}
   @return the adjusted baseline
   */
  @Override
  public int getBaseline(final JComponent c, final int width, final int height)
  {
    return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
  }

  //
  // Protected Methods
  //
  /**
   Sets the animation index and repaints the component if repainting during
   animation is enabled.
   @param value the new animation index
   */
  @Override
  protected void setAnimationIndex(final int value)
  {
    super.setAnimationIndex(value);

    if (repaintOnAnimation)
    {
      getJComponent().repaint();
    }
  }

  protected ProgressBarIndicator createIndicator()
  {
    return new ProgressBarIndicator(this);
  }

  /**
   Returns a sixth of the available length as the length of the box.

   @param availableLength the presently available length
   @param totalLength     the other dimension
   @return the length of the box
   */
  @Override
  protected int getBoxLength(final int availableLength, final int totalLength)
  {
    return (int) Math.round(availableLength / 6.0);
  }

  /**
   Paint the progress of the progress bar for a component.
   @param g        the Graphics context used for painting the specified
   component
   @param context  the context for the component being painted
   */
  protected void paintProgress(final CezanneContext<JProgressBar> context, final Graphics g)
  {
    final JProgressBar progressBar = context.getComponent();

    if (!progressBar.isIndeterminate() && clipEnabled)
    {
      bounds = computeFillRect(context, bounds);
      final Shape clip = g.getClip();

      g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
      bounds = computeInnerBounds(context, bounds);

      indicator.setBounds(bounds);

      indicator.paint(g);
      g.setClip(clip);
    }
    else // no clipping
    {
      bounds = computeFillRect(context, bounds);
      indicator.setBounds(bounds);
      indicator.paint(g);
    }
    if (progressBar.isStringPainted())
    {
      paintString(context, g, progressBar.getString());
    }
  }

  protected Rectangle computeFillRect(final CezanneContext<JProgressBar> context, final Rectangle fillRect)
  {
    Rectangle croppedFillRect = fillRect;
    final JProgressBar progressBar = context.getComponent();
    if (!progressBar.isIndeterminate())
    {
      final double percent = progressBar.getPercentComplete();
      if (percent == 0)
      {
        if (croppedFillRect == null)
        {
          croppedFillRect = new Rectangle();
        }
        else
        {
          croppedFillRect.setBounds(0, 0, 0, 0);
        }
      }
      else
      {
        croppedFillRect = computeInnerBounds(context, croppedFillRect);

        if (progressBar.getOrientation() == SwingConstants.HORIZONTAL)
        {
          final int fillWidth = computeFillLength(context, percent, croppedFillRect.width);
          if (!CezanneJavaUtil.isLeftToRight(progressBar))
          {
            croppedFillRect.x += croppedFillRect.width - fillWidth;
          }
          croppedFillRect.width = fillWidth;
        }
        else
        {
          final int fillHeight = computeFillLength(context, percent, croppedFillRect.height);
          croppedFillRect.y += croppedFillRect.height - fillHeight;
          croppedFillRect.height = fillHeight;
        }
      }
    }
    else
    {
      croppedFillRect = getBox(croppedFillRect);
    }
    return croppedFillRect;
  }

  protected int computeFillLength(final CezanneContext<JProgressBar> context, final double percent, final int inner)
  {
    int fillLength = (int) Math.round(percent * inner);
    // Round the fill length down to a multiple of the progress step
    final int progressThreshold = CezannePropertiesProgressBar.PROGRESS_STEP.get(context);
    if (progressThreshold != 1)
    {
      fillLength = Math.min(fillLength / progressThreshold * progressThreshold, inner);
    }
    return fillLength;
  }

  /**
   Set the bounds of the progress bar minus insets. The resulting
   rectangle will have (0,0), the upper left origin of the progress bar in
   its coordinates.
   @param croppedBounds  the bounds of the progress bar in its own coordinates, a result
   parameter
   @return the progress bar bounds minus insets
   */
  protected Rectangle computeInnerBounds(final CezanneContext<JProgressBar> context, final Rectangle croppedBounds)
  {
    final JProgressBar progressBar = context.getComponent();
    Rectangle resultBounds = croppedBounds;
    if (resultBounds == null)
    {
      resultBounds = new Rectangle();
    }
    resultBounds.y = 0;
    resultBounds.x = 0;
    resultBounds.width = progressBar.getWidth();
    resultBounds.height = progressBar.getHeight();
    CezanneJavaUtil.subtractInsets(resultBounds, progressBar.getInsets());
    return resultBounds;
  }

  /**
   Paints the progress string.

   @param g       Graphics used for drawing.
   @param context CezanneContext.
   @param s       String to paint.
   */
  protected void paintString(final CezanneContext<JProgressBar> context, final Graphics g, final String s)
  {
    final JProgressBar progressBar = context.getComponent();

    if (!progressBar.isStringPainted())
    {
      return;
    }

    final Rectangle r = new Rectangle(progressBar.getSize());

    // Subtract bar insets and string insets.
    CezanneJavaUtil.subtractInsets(r, progressBar.getInsets());
    CezanneJavaUtil.subtractInsets(r, TEXT_INSETS.get(context));

    final Font oldFont = g.getFont();
    final Color oldColor = g.getColor();

    g.setFont(context.getFont());
    g.setColor(context.getColor(ColorUsage.FOREGROUND));

    context.getGraphicsUtils().paintText(context, g, r, s, null, 0, 0, 0, 0, 0 ,-1);

    g.setFont(oldFont);
    g.setColor(oldColor);
  }

  /**
   Returns the preferred size taken from the style.

   @return {@inheritDoc}
   */
  @Override
  protected Dimension getPreferredInnerHorizontal()
  {
    return new Dimension(preferredSize);
  }

  /**
   Returns the preferred size taken from the style.

   @return {@inheritDoc}
   */
  @Override
  protected Dimension getPreferredInnerVertical()
  {
    return new Dimension(preferredSize);
  }

  /**
   {@inheritDoc}
   @param c {@inheritDoc}
   */
  @Override
  public Dimension getPreferredSize(final JComponent c)
  {
    final JProgressBar pBar = getJComponent();
    final Dimension dim;

    if (pBar.getOrientation() == SwingConstants.HORIZONTAL)
    {
      dim = new Dimension(getPreferredInnerHorizontal());
    }
    else
    {
      dim = new Dimension(getPreferredInnerVertical());
    }

    CezanneJavaUtil.addInsets(dim, pBar.getInsets());

    // The preferred size is never smaller than the minimum size.
    final Dimension min = getMinimumSize(c);
    dim.width = Math.max(dim.width, min.width);
    dim.height = Math.max(dim.height, min.height);

    return dim;
  }

  /**
   If the string is painted, the minimum size covers the bounds of the
   string plus the text insets. The insets of the progress bar are always
   added.

   @param c {@inheritDoc}
   @return {@inheritDoc}
   */
  @Override
  public Dimension getMinimumSize(final JComponent c)
  {
    final JProgressBar progressBar = getJComponent();
    final boolean horizontal = progressBar.getOrientation() == SwingConstants.HORIZONTAL;

    Dimension className;
    if (horizontal)
    {
      className = new Dimension(10, 0);
    }
    else
    {
      className = new Dimension(0, 10);
    }

    if (progressBar.isStringPainted())
    {
      final String progressString = progressBar.getString();
      final FontMetrics fontMetrics = progressBar.getFontMetrics(progressBar.getFont());

      final int stringWidth = CezanneJVMInternals.get().stringWidth(progressBar, fontMetrics, progressString);
      final int stringHeight = fontMetrics.getAscent() + fontMetrics.getDescent();

      if (horizontal)
      {
        className.width = Math.max(className.width, stringWidth);
        className.height = Math.max(className.height, stringHeight);
      }
      else
      {
        className.width = Math.max(className.width, stringHeight);
        className.height = Math.max(className.height, stringWidth);
      }

      // Last: add the text insets
      CezanneJavaUtil.addInsets(className, CezannePropertiesProgressBar.TEXT_INSETS.get(getContext()));
    }
    CezanneJavaUtil.addInsets(className, progressBar.getInsets());
    return className;
  }
}
