/*
 * Immutable pairing of a paint layer with the painter that draws that layer for a style; both are
 * fixed at construction and only read afterwards.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A painter of a style for one paint layer.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class PainterEntry {

  protected final PaintLayer key;
  protected final CezannePainter painter;

  public PainterEntry(PaintLayer key, CezannePainter painter) {
    this.key = key;
    this.painter = painter;
  }

  public PaintLayer getKey() {
    return key;
  }

  public CezannePainter getPainter() {
    return painter;
  }
}
