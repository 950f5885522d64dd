// Stand-in: plain replacement for the graph library's missing SVG rendering context; holds only the members the existing code calls.
package com.ralrotro.canvas.rendering.svg;

import com.ralrotro.canvas.rendering.awt.TSEGraphicsRenderingContext;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Renders the drawing into an SVG document through an SVG graphics object.
 */
public class TSESVGRenderingContext extends TSEGraphicsRenderingContext {

    private TSESVGGraphics svgGraphics;
    private Document document;
    private boolean overview;
    private boolean printPreview;
    private boolean containsJavaScript;
    private TSEInspectorPropertyManager propertyManager;

    public TSESVGRenderingContext(TSESVGGraphics graphics, Document document) {
        super(graphics);
        this.svgGraphics = graphics;
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public boolean isOverview() {
        return overview;
    }

    public void setOverview(boolean overview) {
        this.overview = overview;
    }

    public boolean isPrintPreview() {
        return printPreview;
    }

    public void setPrintPreview(boolean printPreview) {
        this.printPreview = printPreview;
    }

    public boolean containsJavaScript() {
        return containsJavaScript;
    }

    public void setContainsJavaScript(boolean containsJavaScript) {
        this.containsJavaScript = containsJavaScript;
    }

    public TSEInspectorPropertyManager getPropertyManager() {
        return propertyManager;
    }

    public void setPropertyManager(TSEInspectorPropertyManager propertyManager) {
        this.propertyManager = propertyManager;
    }

    /**
     * Sets the SVG root's view box (device coordinates) and its preferred width and height.
     * worldBounds is the drawing's extent in world coordinates.
     */
    public void initializeRootElement(TSConstRect viewBox, TSConstRect worldBounds, TSConstRect preferredSize) {
        Element root = svgGraphics.getRoot();
        root.setAttribute("viewBox", viewBox.getLeft() + " " + viewBox.getBottom() + " " + viewBox.getWidth() + " " + viewBox.getHeight());
        if (preferredSize.getWidth() > 0) {
            root.setAttribute("width", String.valueOf((int) preferredSize.getWidth()));
        }
        if (preferredSize.getHeight() > 0) {
            root.setAttribute("height", String.valueOf((int) preferredSize.getHeight()));
        }
    }
}
