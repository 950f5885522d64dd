/*
 * Stand-in on top of jfreereport 0.8.6 (jfree:jfreereport:0.8.6): the client calls this member,
 * which 0.8.6 lacks and no served jfreereport version provides. Only what the client calls is here.
 */
package org.jfree.report.style;

/**
 * The text style keys by their later names; in 0.8.6 they are the font keys of
 * ElementStyleSheet, so a value set here is the one 0.8.6 renders with.
 */
public final class TextStyleKeys
{
  /** Font family name (String). */
  public static final StyleKey FONT = ElementStyleSheet.FONT;
  /** Font size in points (Integer). */
  public static final StyleKey FONTSIZE = ElementStyleSheet.FONTSIZE;
  /** Bold text (Boolean). */
  public static final StyleKey BOLD = ElementStyleSheet.BOLD;

  private TextStyleKeys ()
  {
  }
}
