/*
 * Stand-in on top of jfreereport 0.8.6 (jfree:jfreereport:0.8.6): it replaces that version's
 * ElementFactory with the same members and behaviour, and adds the background and border
 * setters the client calls, which 0.8.6 lacks and no served jfreereport version provides. The
 * other element factories of the 0.8.6 jar extend this class unchanged. It must come before the
 * 0.8.6 jar on the class path.
 */
package org.jfree.report.elementfactory;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

import org.jfree.report.Element;
import org.jfree.report.layout.StaticLayoutManager;
import org.jfree.report.style.BorderStyle;
import org.jfree.report.style.ElementStyleKeys;
import org.jfree.report.style.ElementStyleSheet;

/**
 * Base of the element factories: collects the common element properties and writes them to the
 * style sheet of the element a subclass creates. The background colour and the bottom and
 * page-break borders are written under the ElementStyleKeys keys.
 */
public abstract class ElementFactory
{
  private String name;
  private Dimension2D minimumSize;
  private Dimension2D maximumSize;
  private Dimension2D preferredSize;
  private Point2D absolutePosition;
  private Boolean dynamicHeight;
  private Boolean layoutCachable;
  private Boolean visible;
  private String hRefTarget;

  private Color backgroundColor;
  private Color borderBottomColor;
  private BorderStyle borderBottomStyle;
  private Float borderBottomWidth;
  private Color borderBreakColor;
  private BorderStyle borderBreakStyle;
  private Float borderBreakWidth;

  public ElementFactory ()
  {
  }

  public String getName ()
  {
    return name;
  }

  public void setName (final String name)
  {
    this.name = name;
  }

  public Dimension2D getMinimumSize ()
  {
    return minimumSize;
  }

  public void setMinimumSize (final Dimension2D minimumSize)
  {
    this.minimumSize = minimumSize;
  }

  public Dimension2D getMaximumSize ()
  {
    return maximumSize;
  }

  public void setMaximumSize (final Dimension2D maximumSize)
  {
    this.maximumSize = maximumSize;
  }

  public Dimension2D getPreferredSize ()
  {
    return preferredSize;
  }

  public void setPreferredSize (final Dimension2D preferredSize)
  {
    this.preferredSize = preferredSize;
  }

  public Point2D getAbsolutePosition ()
  {
    return absolutePosition;
  }

  public void setAbsolutePosition (final Point2D absolutePosition)
  {
    this.absolutePosition = absolutePosition;
  }

  public Boolean getDynamicHeight ()
  {
    return dynamicHeight;
  }

  public void setDynamicHeight (final Boolean dynamicHeight)
  {
    this.dynamicHeight = dynamicHeight;
  }

  public Boolean getLayoutCachable ()
  {
    return layoutCachable;
  }

  public void setLayoutCachable (final Boolean layoutCachable)
  {
    this.layoutCachable = layoutCachable;
  }

  public Boolean getVisible ()
  {
    return visible;
  }

  public void setVisible (final Boolean visible)
  {
    this.visible = visible;
  }

  public String getHRefTarget ()
  {
    return hRefTarget;
  }

  public void setHRefTarget (final String hRefTarget)
  {
    this.hRefTarget = hRefTarget;
  }

  public void setBackgroundColor (final Color backgroundColor)
  {
    this.backgroundColor = backgroundColor;
  }

  public void setBorderBottomColor (final Color borderBottomColor)
  {
    this.borderBottomColor = borderBottomColor;
  }

  public void setBorderBottomStyle (final BorderStyle borderBottomStyle)
  {
    this.borderBottomStyle = borderBottomStyle;
  }

  public void setBorderBottomWidth (final Float borderBottomWidth)
  {
    this.borderBottomWidth = borderBottomWidth;
  }

  public void setBorderBreakColor (final Color borderBreakColor)
  {
    this.borderBreakColor = borderBreakColor;
  }

  public void setBorderBreakStyle (final BorderStyle borderBreakStyle)
  {
    this.borderBreakStyle = borderBreakStyle;
  }

  public void setBorderBreakWidth (final Float borderBreakWidth)
  {
    this.borderBreakWidth = borderBreakWidth;
  }

  public abstract Element createElement ();

  protected void applyElementName (final Element e)
  {
    if (getName() != null)
    {
      e.setName(getName());
    }
  }

  protected void applyStyle (final ElementStyleSheet style)
  {
    style.setStyleProperty(StaticLayoutManager.ABSOLUTE_POS, getAbsolutePosition());
    style.setStyleProperty(ElementStyleSheet.DYNAMIC_HEIGHT, getDynamicHeight());
    style.setStyleProperty(ElementStyleSheet.MAXIMUMSIZE, getMaximumSize());
    style.setStyleProperty(ElementStyleSheet.MINIMUMSIZE, getMinimumSize());
    style.setStyleProperty(ElementStyleSheet.PREFERREDSIZE, getPreferredSize());
    style.setStyleProperty(ElementStyleSheet.ELEMENT_LAYOUT_CACHEABLE, getLayoutCachable());
    style.setStyleProperty(ElementStyleSheet.VISIBLE, getVisible());
    style.setStyleProperty(ElementStyleSheet.HREF_TARGET, getHRefTarget());

    style.setStyleProperty(ElementStyleKeys.BACKGROUND_COLOR, backgroundColor);
    style.setStyleProperty(ElementStyleKeys.BORDER_BOTTOM_COLOR, borderBottomColor);
    style.setStyleProperty(ElementStyleKeys.BORDER_BOTTOM_STYLE, borderBottomStyle);
    style.setStyleProperty(ElementStyleKeys.BORDER_BOTTOM_WIDTH, borderBottomWidth);
    style.setStyleProperty(ElementStyleKeys.BORDER_BREAK_COLOR, borderBreakColor);
    style.setStyleProperty(ElementStyleKeys.BORDER_BREAK_STYLE, borderBreakStyle);
    style.setStyleProperty(ElementStyleKeys.BORDER_BREAK_WIDTH, borderBreakWidth);
  }
}
