package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.Notification;
import de.gardarix.cezanne.util.Notifications;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;

import javax.swing.AbstractAction;

/**
 * Sets the global scaling ratio to the next value of an internal list of fixed scales.
 *
 */
@CodeGroup("cezanne-devtools")
public class ZoomAction extends AbstractAction
{
  private final static long serialVersionUID = 1L;

  private static final String[] messages = {
      decrypt(""),
      decrypt(""),
      decrypt("")
  };

  protected static final CezanneLogger log = CezanneLogger.getLogger(ZoomAction.class);

  protected final static DecimalFormat ratioFormat = new DecimalFormat(messages[2]);

  /**
   * The possible scaling ratios. {@link #stepScale(float, int)} steps through this array forward/backwards depending on the current
   * global scale.
   *
   */
  protected final static float[] scaleSteps = {
      0.5f,
      0.6f,
      0.75f,
      1.0f,
      1.1f,
      1.25f,
      1.5f,
      1.75f,
      2.0f,
      2.5f,
      3.0f,
      4.0f,
      5.0f,
      6.0f,
      8.0f,
      10.0f
  };

  /** The direction of each step through the list of scales: positive values zoom in, negative values zoom out. */
  protected final int step;

  public ZoomAction()
  {
    this(1);
  }

  public ZoomAction(int step)
  {
    this.step = step;
  }

  /**
   * Sets the global scaling ratio to the next value of an internal list of fixed scales.
   *
   * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    CezanneLookAndFeel laf = CezanneUtil.getCezanneLookAndFeel(null);
    if (laf == null)
      return;

    float oldScale = CezanneScaling.readGlobalScale(laf, 0);
    if (oldScale == -1f)
      oldScale = 1.0f;

    Notifications.hideAll();

    float newScale = nextScale(oldScale);

    if (newScale == oldScale)
      return;

    CezanneScaling.setGlobalScale(laf, newScale, 0);

    String msg = messages[1] + ratioFormat.format(oldScale) + messages[0] + ratioFormat.format(newScale) + "";
    log.debug(this, msg);

    Notification noti = new Notification(null, msg, 1000);
    Notifications.show(noti);
  }

  /**
   * Returns the scaling ratio one step away from {@code oldScale} in the direction of {@link #step}, see {@link #stepScale(float, int)}.
   *
   * @param oldScale The current scaling ratio.
   * @return The next scaling ratio.
   */
  protected float nextScale(final float oldScale)
  {
    return stepScale(oldScale, step);
  }

  /**
   * Steps a scaling ratio forward or backward through the internal list of scales. Outside of the list, the ratio is multiplied or
   * divided by {@code 1.2}. The scale, however, never does indicate a ratio below {@code 0.1} or above {@code 20.0}
   *
   * @param scale The current scaling ratio.
   * @param step A positive value steps forward, a negative value backward, zero keeps the scale.
   * @return The new scaling ratio.
   */
  protected float stepScale(float scale, int step)
  {
    if (step == 0)
      return scale;

    float newOverallScale;

    if (scale < scaleSteps[0])
    {
      /* scale below the smallest step */
      newOverallScale = step > 0 ? scale * 1.2f : scale / 1.2f;
      if (newOverallScale >= scaleSteps[0])
        newOverallScale = scaleSteps[0];
    }
    else if (scale > scaleSteps[scaleSteps.length - 1])
    {
      /* scale above the largest step */
      newOverallScale = step > 0 ? scale * 1.2f : scale / 1.2f;
      if (newOverallScale <= scaleSteps[scaleSteps.length - 1])
        newOverallScale = scaleSteps[scaleSteps.length - 1];
    }
    else
    {
      /* scale inside bounds */

      int scaleIndex = -1;
      float scaleDistance = Float.MAX_VALUE;

      for (int i = 0; i < scaleSteps.length; i++)
      {
        float currentDistance = Math.abs(scaleSteps[i] - scale);
        if (currentDistance < scaleDistance)
        {
          scaleDistance = currentDistance;
          scaleIndex = i;
        }
      }

      int newIndex = step > 0 ? scaleIndex + 1 : scaleIndex - 1;

      if (newIndex < 0 || newIndex >= scaleSteps.length)
        newOverallScale = step > 0 ? scale * 1.2f : scale / 1.2f;
      else
        newOverallScale = scaleSteps[newIndex];
    }

    /* clamp to the supported range */
    if (newOverallScale < 0.1f)
      newOverallScale = 0.1f;
    else if (newOverallScale > 20)
      newOverallScale = 20;

    if (Math.abs(1 - newOverallScale) < 0.01)
      newOverallScale = 1;

    return newOverallScale;
  }

  /* Decodes an obfuscated string. */
  private static final String decrypt(final String text)
  {
    char[] chars = text.toCharArray();

    for (int i = 0, ie = chars.length; i < ie; i++)
    {
      char act = chars[i];
      int key;
      switch (i % 5)
      {
        case 0:
          key = 50;
          break;
        case 1:
          key = 95;
          break;
        case 2:
          key = 14;
          break;
        case 3:
          key = 77;
          break;
        default:
          key = 124;
      }
      chars[i] = (char) (act ^ key);
    }

    return new String(chars).intern();
  }
}
