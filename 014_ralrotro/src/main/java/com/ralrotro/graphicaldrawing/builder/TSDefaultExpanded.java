/*
 * Builds the element tree for the body of an expanded node as a group with two children. The first
 * child is a nesting border whose child is a filled, one-unit-wide rectangle. The second is a
 * nesting annotation whose child is a double-press action named "editText", which wraps a text
 * element showing "$name()". The text takes its font and color from the <Text_Font> and
 * <Text_Color> attributes. Each call creates new elements and writes their properties into the
 * style passed in, so calling it twice with one style does not share elements.
 */
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoublePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSNestingAnnotationUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSNestingBorderUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * Default expanded UI for composite nodes used by Tom Sawyer libraries.
 */
public class TSDefaultExpanded
{
    public TSUIElement getElementTree(TSUIStyle style)
    {
        TSGroupUIElement expandeBody =
            new TSGroupUIElement("expandedBody");

        TSNestingBorderUIElement nestedBorder =
            new TSNestingBorderUIElement("nestedBorder");
        TSRectangularUIElement nestedRectangle =
            new TSRectangularUIElement();
        nestedRectangle.setName("nestedRectangle");
        nestedRectangle.setLeftTopPoint(new TSUIElementPoint(-0.5, 0.0, 0.5, 0.0));
        nestedRectangle.setRightBottomPoint(new TSUIElementPoint(0.5, 0.0, -0.5, 0.0));
        style.setProperty(nestedRectangle, TSUIStyleConstants.FILL_COLOR, "255 255 255");
        // new Integer(String) parses the text, so these lines yield 1 and 2. A string that is not
        // a whole number would throw NumberFormatException while the tree is built.
        style.setProperty(nestedRectangle, TSUIStyleConstants.LINE_WIDTH, new Integer("1"));
        style.setProperty(nestedRectangle, TSUIStyleConstants.LINE_STYLE, new Integer("2"));
        nestedBorder.setChild(nestedRectangle);

        TSNestingAnnotationUIElement nestingAnnotaion =
            new TSNestingAnnotationUIElement("nestingAnnotation");
        // The text corners use 0.45 factors where the border rectangle uses 0.5 factors.
        TSTextUIElement expandedText =
            new TSTextUIElement("expandedText",
            "$name()",
            new TSUIElementPoint(-0.45, 0.0, 0.45, 0.0),
            new TSUIElementPoint(0.45, 0.0, -0.45, 0.0));
        style.setProperty(expandedText, TSUIStyleConstants.TEXT_FONT, "<Text_Font>");
        style.setProperty(expandedText, TSUIStyleConstants.TEXT_COLOR, "<Text_Color>");
        TSMouseDoublePressedActionUIElement editExpandedTextAction =
            new TSMouseDoublePressedActionUIElement(
            "editExpandedTextAction",
            "editText");
        // The nesting runs annotation, then action, then text, so the double-press action wraps
        // only the text element and not the border.
        editExpandedTextAction.setChild(expandedText);
        nestingAnnotaion.setChild(editExpandedTextAction);

        expandeBody.addElement(nestedBorder);
        expandeBody.addElement(nestingAnnotaion);

        return expandeBody;
    }
}
