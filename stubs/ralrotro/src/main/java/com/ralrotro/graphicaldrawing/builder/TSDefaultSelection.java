// Stand-in: plain replacement for the graph library's missing selection drawing; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * This draws a selection box over a node or connector while $isSelected() is true, in the same
 * way TSDefaultHighlighting draws its highlight box.
 */
public class TSDefaultSelection
{
  public TSUIElement getElementTree(TSUIStyle style)
  {
    TSConditionalUIElement ifSelected = new TSConditionalUIElement("ifSelected", "$isSelected()");
    TSRectangularUIElement selection =
      new TSRectangularUIElement("selection", new TSUIElementPoint(-0.5, -2.0, 0.5, 2.0), new TSUIElementPoint(0.5, 2.0, -0.5, -2.0));
    style.setProperty(selection, TSUIStyleConstants.FILL_COLOR, SELECTION_COLOR);
    style.setProperty(selection, TSUIStyleConstants.LINE_COLOR, SELECTION_COLOR);
    style.setProperty(selection, TSUIStyleConstants.LINE_WIDTH, new Integer("0"));
    ifSelected.setIfElement(selection);

    return ifSelected;
  }

  /**
   * The selection colour, the one the default edge builder uses for selected edges.
   */
  public static String SELECTION_COLOR = "84 141 212 127";
}
