// Stand-in: plain replacement for the graph library's missing layout output tailor; holds only the members the existing code calls.
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceOutputData;

import java.util.List;

/**
 * Reads and writes the results of a layout in its output data: the new geometry of nodes,
 * edges, connectors, labels and graph margins, and whether each constraint was fulfilled. Each
 * value is stored with the object as context under a fixed result name.
 */
public class TSLayoutOutputTailor {

    private final TSServiceOutputData outputData;

    public TSLayoutOutputTailor(TSServiceOutputData outputData) {
        this.outputData = outputData;
    }

    public TSServiceOutputData getOutputData() {
        return outputData;
    }

    // nodes

    public TSConstPoint getCenter(TSDNode node) {
        return (TSConstPoint) outputData.getValue(node, "center");
    }

    public void setCenter(TSDNode node, TSConstPoint center) {
        outputData.setValue(node, "center", center);
    }

    public TSConstSize getSize(TSDNode node) {
        return (TSConstSize) outputData.getValue(node, "size");
    }

    public void setSize(TSDNode node, TSConstSize size) {
        outputData.setValue(node, "size", size);
    }

    // connectors and labels

    public TSConstPoint getCenter(TSConnector connector) {
        return (TSConstPoint) outputData.getValue(connector, "center");
    }

    public void setCenter(TSConnector connector, TSConstPoint center) {
        outputData.setValue(connector, "center", center);
    }

    public TSConstPoint getCenter(TSLabel label) {
        return (TSConstPoint) outputData.getValue(label, "center");
    }

    public void setCenter(TSLabel label, TSConstPoint center) {
        outputData.setValue(label, "center", center);
    }

    // edges

    public List getBendPoints(TSDEdge edge) {
        return (List) outputData.getValue(edge, "bendPoints");
    }

    public void setBendPoints(TSDEdge edge, List bendPoints) {
        outputData.setValue(edge, "bendPoints", bendPoints);
    }

    public TSConstPoint getSourceClippingPoint(TSDEdge edge) {
        return (TSConstPoint) outputData.getValue(edge, "sourceClippingPoint");
    }

    public void setSourceClippingPoint(TSDEdge edge, TSConstPoint point) {
        outputData.setValue(edge, "sourceClippingPoint", point);
    }

    public TSConstPoint getTargetClippingPoint(TSDEdge edge) {
        return (TSConstPoint) outputData.getValue(edge, "targetClippingPoint");
    }

    public void setTargetClippingPoint(TSDEdge edge, TSConstPoint point) {
        outputData.setValue(edge, "targetClippingPoint", point);
    }

    public boolean isCalculatedSourceClippingPoint(TSDEdge edge) {
        return outputData.getValueAsBoolean(edge, "calculatedSourceClippingPoint");
    }

    public void setCalculatedSourceClippingPoint(TSDEdge edge, boolean calculated) {
        outputData.setValue(edge, "calculatedSourceClippingPoint", calculated);
    }

    public boolean isCalculatedTargetClippingPoint(TSDEdge edge) {
        return outputData.getValueAsBoolean(edge, "calculatedTargetClippingPoint");
    }

    public void setCalculatedTargetClippingPoint(TSDEdge edge, boolean calculated) {
        outputData.setValue(edge, "calculatedTargetClippingPoint", calculated);
    }

    // graph margins

    public double getLeftGraphMargin(TSDGraph graph) {
        return outputData.getValueAsDouble(graph, "leftMargin");
    }

    public void setLeftGraphMargin(TSDGraph graph, double margin) {
        outputData.setValue(graph, "leftMargin", margin);
    }

    public double getRightGraphMargin(TSDGraph graph) {
        return outputData.getValueAsDouble(graph, "rightMargin");
    }

    public void setRightGraphMargin(TSDGraph graph, double margin) {
        outputData.setValue(graph, "rightMargin", margin);
    }

    public double getTopGraphMargin(TSDGraph graph) {
        return outputData.getValueAsDouble(graph, "topMargin");
    }

    public void setTopGraphMargin(TSDGraph graph, double margin) {
        outputData.setValue(graph, "topMargin", margin);
    }

    public double getBottomGraphMargin(TSDGraph graph) {
        return outputData.getValueAsDouble(graph, "bottomMargin");
    }

    public void setBottomGraphMargin(TSDGraph graph, double margin) {
        outputData.setValue(graph, "bottomMargin", margin);
    }

    // constraints

    public boolean getFulfilled(TSConstraint constraint) {
        return outputData.getValueAsBoolean(constraint, "fulfilled");
    }

    public void setFulfilled(TSConstraint constraint, boolean fulfilled) {
        outputData.setValue(constraint, "fulfilled", fulfilled);
    }
}
