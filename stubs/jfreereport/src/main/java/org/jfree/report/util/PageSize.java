/*
 * Stand-in on top of jfreereport 0.8.6 (jfree:jfreereport:0.8.6): the client calls this member,
 * which 0.8.6 lacks and no served jfreereport version provides. Only what the client calls is here.
 */
package org.jfree.report.util;

/**
 * Paper sizes by name, as the page format factory of 0.8.6 takes them: each constant is the
 * width and height in points that PageFormatFactory.createPaper(int[]) turns into a Paper.
 */
public final class PageSize
{
  public static final int[] A3 = PageFormatFactory.A3;
  public static final int[] A4 = PageFormatFactory.A4;
  public static final int[] LETTER = PageFormatFactory.LETTER;

  private PageSize ()
  {
  }
}
