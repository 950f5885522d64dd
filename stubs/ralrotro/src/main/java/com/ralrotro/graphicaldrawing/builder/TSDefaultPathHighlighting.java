// Stand-in: plain replacement for the graph library's missing path highlighting; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSStraightPathUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * This draws a wide band of the given colour along an edge's path while the given condition
 * (such as $isHighlighted() or $isSelected()) is true.
 */
public class TSDefaultPathHighlighting
{
  private final String name;

  private final String condition;

  private final String color;

  public TSDefaultPathHighlighting(String name, String condition, String color)
  {
    this.name = name;
    this.condition = condition;
    this.color = color;
  }

  public TSUIElement getElementTree(TSUIStyle style)
  {
    TSConditionalUIElement ifCondition = new TSConditionalUIElement("if_" + this.name, this.condition);
    // The band is 4 units wider than the edge, so it shows 2 units on each side of the line.
    TSStraightPathUIElement band = new TSStraightPathUIElement(this.name);
    style.setProperty(band, TSUIStyleConstants.LINE_COLOR, this.color);
    style.setProperty(band, TSUIStyleConstants.LINE_WIDTH, "$add(<Thickness>,4)");
    ifCondition.setIfElement(band);

    return ifCondition;
  }
}
