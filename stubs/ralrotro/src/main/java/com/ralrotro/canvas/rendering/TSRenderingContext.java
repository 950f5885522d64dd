// Stand-in: plain replacement for the graph library's missing rendering context; holds only the members the existing code calls.
package com.ralrotro.canvas.rendering;

import com.ralrotro.canvas.TSERenderableObject;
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

/**
 * What the rendering manager draws through: the object UIs, the grid, grouping, clip and
 * transform.
 */
public interface TSRenderingContext {
    void init(TSConstRect clip);

    void end();

    TSConstRect getClipBounds();

    void setClipBounds(TSConstRect bounds);

    TSTransform getTransform();

    void setTransform(TSTransform transform);

    TSEGraphics getGraphics();

    void setPreferenceData(TSPreferenceData preferenceData);

    void drawGraphUI(TSEGraph graph);

    void drawNodeUI(TSENode node);

    void drawNodeUIVisualCues(TSENode node);

    void drawEdgeUI(TSEEdge edge);

    void drawEdgeLabelUI(TSEEdgeLabel label);

    void drawNodeLabelUI(TSENodeLabel label);

    void drawConnectorLabelUI(TSEConnectorLabel label);

    void drawConnectorUI(TSEConnector connector);

    void drawGrid(TSGrid grid);

    void drawRenderableObject(TSERenderableObject object);

    void startGroup(TSGraphObject object);

    void endGroup();
}
