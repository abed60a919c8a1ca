/*
 * Holds the fixed foreground colors of the highlighting as RGB constants. getColor turns an RGB
 * into an SWT Color on request and caches it, so repeated requests share one Color until dispose
 * releases them all.
 */
package dk.selralor.sablecceditor.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Colors used by the Sablecc editor; each color is created once and kept until dispose.
 */
public class SableccColorProvider {

  public static final RGB KEYWORD=             new RGB(127, 0, 85);
  public static final RGB SINGLE_LINE_COMMENT= new RGB(63, 127, 95);
  public static final RGB MULTI_LINE_COMMENT=  new RGB(63, 95, 191);
  public static final RGB STRING=              new RGB(42, 0, 255);
  public static final RGB SYMBOL=              new RGB(200, 100, 0);
  public static final RGB DEFAULT=             new RGB(0, 0, 0);

  /**
   * RGB compares by value, so a new but equal RGB finds the cached Color.
   */
  private Map fColorTable= new HashMap(10);

  /**
   * Releases all colors created by this provider.
   */
  public void dispose() {
    // Each cached Color holds a system resource and must be disposed explicitly.
    Iterator e= fColorTable.values().iterator();
    while (e.hasNext())
      ((Color) e.next()).dispose();
  }

  public Color getColor(RGB rgb) {
    Color color= (Color) fColorTable.get(rgb);
    if (color == null) {
      // Colors are made on the current display, so getColor must be called on the UI thread.
      color= new Color(Display.getCurrent(), rgb);
      fColorTable.put(rgb, color);
    }
    return color;
  }
}
