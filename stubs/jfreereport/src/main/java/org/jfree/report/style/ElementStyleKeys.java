/*
 * Stand-in on top of jfreereport 0.8.6 (jfree:jfreereport:0.8.6): the client calls this member,
 * which 0.8.6 lacks and no served jfreereport version provides. Only what the client calls is here.
 */
package org.jfree.report.style;

import java.awt.Color;

/**
 * The element style keys the client sets that 0.8.6 does not define: the minimum height of a
 * band, the background colour of an element and its bottom border and page-break border. They
 * are registered as ordinary 0.8.6 style keys, so values set with them are kept in the element's
 * style sheet and can be read back from it; the 0.8.6 layout and output code does not read them
 * (a band grows to its elements by itself, and 0.8.6 paints no element backgrounds or borders).
 */
public final class ElementStyleKeys
{
  public static final StyleKey MIN_HEIGHT =
      StyleKey.getStyleKey("min-height", Float.class);

  public static final StyleKey BACKGROUND_COLOR =
      StyleKey.getStyleKey("background-color", Color.class);

  public static final StyleKey BORDER_BOTTOM_COLOR =
      StyleKey.getStyleKey("border-bottom-color", Color.class);
  public static final StyleKey BORDER_BOTTOM_STYLE =
      StyleKey.getStyleKey("border-bottom-style", BorderStyle.class);
  public static final StyleKey BORDER_BOTTOM_WIDTH =
      StyleKey.getStyleKey("border-bottom-width", Float.class);

  public static final StyleKey BORDER_BREAK_COLOR =
      StyleKey.getStyleKey("border-break-color", Color.class);
  public static final StyleKey BORDER_BREAK_STYLE =
      StyleKey.getStyleKey("border-break-style", BorderStyle.class);
  public static final StyleKey BORDER_BREAK_WIDTH =
      StyleKey.getStyleKey("border-break-width", Float.class);

  private ElementStyleKeys ()
  {
  }
}
