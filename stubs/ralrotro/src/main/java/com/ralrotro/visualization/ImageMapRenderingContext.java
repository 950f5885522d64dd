// Stand-in: plain replacement for the graph library's missing image map rendering context; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.canvas.rendering.TSRenderingContext;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Rectangle;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes an HTML image map of what the rendering manager draws: a "map" element with the given
 * name and one rectangular "area" per drawn node, in the device coordinates of the transform
 * (the image's pixels), with the node's tooltip or name as its alternative text. The map is
 * written in UTF-8 when it is unicode, else in ISO-8859-1.
 */
public class ImageMapRenderingContext implements TSRenderingContext
{
    private final PrintWriter out;
    private final String mapName;
    private TSTransform transform;
    private TSConstRect clipBounds;
    private TSPreferenceData preferenceData;


    public ImageMapRenderingContext(OutputStream outputStream, boolean isUnicode, String mapName)
    {
        this.out = new PrintWriter(new OutputStreamWriter(outputStream,
            isUnicode ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1));
        this.mapName = mapName;
    }


    public void init(TSConstRect clip)
    {
        this.clipBounds = clip;
        this.out.println("<map name=\"" + escape(this.mapName == null ? "" : this.mapName) + "\">");
    }


    public void end()
    {
        this.out.println("</map>");
        this.out.flush();
    }


    public void drawNodeUI(TSENode node)
    {
        Rectangle r = this.transform.boundsToDevice(node.getBounds());
        Object text = node.getTooltipText() != null ? node.getTooltipText() : node.getName();
        this.out.println("<area shape=\"rect\" coords=\"" + r.x + "," + r.y + "," + (r.x + r.width) + ","
            + (r.y + r.height) + "\" alt=\"" + escape(text == null ? "" : text.toString()) + "\">");
    }


    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }


    public TSConstRect getClipBounds()
    {
        return this.clipBounds;
    }


    public void setClipBounds(TSConstRect bounds)
    {
        this.clipBounds = bounds;
    }


    public TSTransform getTransform()
    {
        return this.transform;
    }


    public void setTransform(TSTransform transform)
    {
        this.transform = transform;
    }


    /**
     * An image map draws no pixels, so it has no graphics.
     */
    public TSEGraphics getGraphics()
    {
        return null;
    }


    public void setPreferenceData(TSPreferenceData preferenceData)
    {
        this.preferenceData = preferenceData;
    }


    // Only nodes get areas; the other objects leave no trace in the map.

    public void drawGraphUI(TSEGraph graph)
    {
    }


    public void drawNodeUIVisualCues(TSENode node)
    {
    }


    public void drawEdgeUI(TSEEdge edge)
    {
    }


    public void drawEdgeLabelUI(TSEEdgeLabel label)
    {
    }


    public void drawNodeLabelUI(TSENodeLabel label)
    {
    }


    public void drawConnectorLabelUI(TSEConnectorLabel label)
    {
    }


    public void drawConnectorUI(TSEConnector connector)
    {
    }


    public void drawGrid(TSGrid grid)
    {
    }


    public void drawRenderableObject(TSERenderableObject object)
    {
    }


    public void startGroup(TSGraphObject object)
    {
    }


    public void endGroup()
    {
    }
}
