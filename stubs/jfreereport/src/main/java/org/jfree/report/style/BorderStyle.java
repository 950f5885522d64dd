/*
 * Stand-in on top of jfreereport 0.8.6 (jfree:jfreereport:0.8.6): the client calls this member,
 * which 0.8.6 lacks and no served jfreereport version provides. Only what the client calls is here.
 */
package org.jfree.report.style;

import java.io.Serializable;

/**
 * The line style of an element border.
 */
public final class BorderStyle implements Serializable
{
  public static final BorderStyle INSET = new BorderStyle("inset");

  private final String name;

  private BorderStyle (final String name)
  {
    this.name = name;
  }

  public String toString ()
  {
    return name;
  }

  /** Keeps the constant unique after deserialization. */
  private Object readResolve ()
  {
    if ("inset".equals(name))
    {
      return INSET;
    }
    return this;
  }
}
