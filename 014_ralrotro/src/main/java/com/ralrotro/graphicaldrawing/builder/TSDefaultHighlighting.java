/*
 * Builds the highlight layer that TSDefaultConnectorBuilder adds to its root. A conditional on
 * "$isHighlighted()" wraps one rectangle, which is filled and outlined in HIGHLIGHT_COLOR and has
 * a line width of 0.
 */
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

public class TSDefaultHighlighting
{
  public TSUIElement getElementTree(TSUIStyle style)
  {
    TSConditionalUIElement ifHighlighted = new TSConditionalUIElement("ifHighlighted", "$isHighlighted()");
    // Unlike the zero offsets used elsewhere, the corners carry offsets of -2.0 and 2.0.
    TSRectangularUIElement highlight =
      new TSRectangularUIElement("highlight", new TSUIElementPoint(-0.5, -2.0, 0.5, 2.0), new TSUIElementPoint(0.5, 2.0, -0.5, -2.0));
    style.setProperty(highlight, TSUIStyleConstants.FILL_COLOR, HIGHLIGHT_COLOR);
    style.setProperty(highlight, TSUIStyleConstants.LINE_COLOR, HIGHLIGHT_COLOR);
    style.setProperty(highlight, TSUIStyleConstants.LINE_WIDTH, new Integer("0"));
    ifHighlighted.setIfElement(highlight);

    return ifHighlighted;
  }

  /**
   * Public, static and mutable. It is read on each getElementTree call, so an assignment affects
   * only trees built afterwards.
   */
  public static String HIGHLIGHT_COLOR = "255 255 0 120";
}
