package com.ralrotro.interactive;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.util.preference.TSPreferenceData;

import java.io.Serializable;
import java.util.List;

/**
 * The interface defining the hit-testing methods available in the interactive API.
 * TSHitTestingInterface defines methods for hit-testing world elements.
 *
 */
public interface TSHitTestingInterface extends Serializable {
    /**
     * Gets the graph object at the specified world point.
     * @param point The world point at which to look for the graph object.
     * @param graph The graph containing the object at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden objects during hit-testing.
     * @return The graph object at the specified location. The exact object got depends on the type of a graph.
     * @see #getNodeAt(TSConstPoint, TSEGraph, boolean)
     * @see #getNodeLabelAt(TSConstPoint, TSEGraph, boolean)
     * @see #getEdgeAt(TSConstPoint, TSEGraph, boolean)
     * @see #getEdgeLabelAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSEObject getGraphObjectAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the list of graph objects at the specified world point.
     * @param point The world point at which to look for the graph objects.
     * @param graph The graph containing the objects at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden objects during hit-testing.
     * @return The list of graph objects at the specified location. The exact objects got depend on the type of a graph.
     * @see #getNodeAt(TSConstPoint, TSEGraph, boolean)
     * @see #getNodeLabelAt(TSConstPoint, TSEGraph, boolean)
     * @see #getEdgeAt(TSConstPoint, TSEGraph, boolean)
     * @see #getEdgeLabelAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getGraphObjectListAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the node at the specified world point.
     * @param point The world point at which to look for a node.
     * @param graph The graph containing the node at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden nodes during hit-testing.
     * @return The top-most node at the specified location. Null is returned if no node is found.
     * @see #getNodeListAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSENode getNodeAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the list of nodes at the specified world point.
     * <p>
     * This determines all of the nodes containing the point at its coordinate, if any, and returns them in the order
     * of node depth: the highest node, by depth, is returned first.
     * </p>
     * @param point The world point at which to look for node(s).
     * @param graph The graph containing the node(s) at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden nodes during hit-testing.
     * @return The list of nodes at the specified location.
     * @see #getNodeAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getNodeListAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the expanded node at the specified world point.
     * @param point The world point at which to look for the expanded node(s).
     * @param cluster The cluster to look under for expanded nodes.
     * @param ignoreHidden Indicates whether to ignore hidden nodes during hit-testing.
     * @return The top-most expanded node at the specified location; or null, if there isn't one.
     * @see #getExpandedNodeListAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSENode getExpandedNodeAt(TSConstPoint point, TSEGraph cluster, boolean ignoreHidden);



    /**
     * Gets the list of expanded nodes at the specified location.
     * <p>
     * This determines all of the expanded nodes containing the point at its coordinate, if any, and returns them in
     * order of node depth: the highest node, by depth, is returned first.
     * </p>
     * @param point The world point at which to look for the expanded node(s).
     * @param cluster The cluster to look under for expanded nodes.
     * @param ignoreHidden Indicates whether to ignore hidden nodes during hit-testing.
     * @return The list of expanded nodes at the specified location.
     * @see #getExpandedNodeAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getExpandedNodeListAt(TSConstPoint point, TSEGraph cluster, boolean ignoreHidden);



    /**
     * Gets the edge at the specified world point.
     * <p>
     * This method uses the preferences set in the edge preference tailor to determine proximity.
     * </p>
     * @param point The world point at which to look for the edge.
     * @param graph The graph containing the edge at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden edges during hit-testing.
     * @return The top-most edge at the specified location. Null is returned if no edge is found.
     * @see #getEdgeListAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSEEdge getEdgeAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the list of edges at the specified world point.
     * <p>
     * This determines all of the edges at the point, if any, and returns them in the order of edge depth: the highest
     * edge, by depth, is returned first.
     * </p>
     * <p>
     * This method uses the preferences set in the edge preference tailor to determine proximity.
     * </p>
     * @param point The world point at which to look for edge(s).
     * @param graph The graph containing the edge(s) at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden edges during hit-testing.
     * @return The list of edges at the specified location.
     * @see #getEdgeAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getEdgeListAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the intergraph edge at the specified world point.
     * @param point The world point at which to look for the edge.
     * @param graph The graph containing the intergraph edge at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden edges during hit-testing.
     * @return The top-most intergraph at the specified location. Null is returned if no intergraph edge is found.
     * @see #getIntergraphEdgeListAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSEEdge getIntergraphEdgeAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the list of intergraph edges at the specified world point.
     * <p>
     * This determines all of the intergraph edges at the point, if any, and returns them in the order of edge depth:
     * the highest intergraph edge, by depth, is returned first.
     * </p>
     * <p>
     * This method uses the preferences set in the edge preference tailor to determine proximity.
     * </p>
     * @param point The world point at which to look for intergraph edge(s).
     * @param graph The graph containing the intergraph edge(s) at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden edges during hit-testing.
     * @return The list of intergraph edges at the specified location.
     * @see #getIntergraphEdgeAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getIntergraphEdgeListAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the connector at the specified world point.
     * <p>
     * This method uses the preferences set in the connector preference tailor to determine proximity.
     * </p>
     * @param point The world point at which to look for a connector.
     * @param graph The graph containing the connector(s) at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden connectors during hit-testing.
     * @return The top-most connector at the specified location. Null is returned if no connector is found.
     * @see #getConnectorListAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSEConnector getConnectorAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the list of connectors at the specified world point.
     * <p>
     * This determines all of the connectors containing the point at its coordinate, if any, and returns them in the
     * order of node depth: the highest connector, by depth, is returned first.
     * </p>
     * <p>
     * This method uses the preferences set in the connector preference tailor to determine proximity.
     * </p>
     * @param point The world point at which to look for connector(s).
     * @param graph The graph containing the connector(s) at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden connectors during hit-testing.
     * @return The list of connectors at the specified location.
     * @see #getConnectorAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getConnectorListAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the node label at the specified world point.
     * <p>
     * This method uses the preference setting for the node label proximity distance to determine adjacency.
     * </p>
     * @param point The world point at which to look for a node label.
     * @param graph The graph containing the node label at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden node labels during hit-testing.
     * @return The top-most node label at the specified location, or null.
     * @see #getNodeLabelListAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSENodeLabel getNodeLabelAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the list of node labels at the specified world point.
     * <p>
     * This method uses the preference setting for the node label proximity distance to determine adjacency.
     * </p>
     * @param point The world point at which to look for node labels.
     * @param graph The graph containing the node labels at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden node labels during hit-testing.
     * @return The list of node labels at the specified location.
     * @see #getNodeLabelAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getNodeLabelListAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the edge label at the specified world point.
     * <p>
     * This method uses the preference setting for the edge label proximity distance to determine adjacency.
     * </p>
     * @param point The world point at which to look for an edge label.
     * @param graph The graph containing the edge label at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden edge labels during hit-testing.
     * @return The top-most edge label at the specified location, or null.
     * @see #getEdgeLabelListAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSEEdgeLabel getEdgeLabelAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the list of edge labels at the specified world point.
     * <p>
     * This method uses the preference setting for the edge label proximity distance to determine adjacency.
     * </p>
     * @param point The world point at which to look for edge labels.
     * @param graph The graph containing the edge labels at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden edge labels during hit-testing.
     * @return The list of edge labels at the specified location.
     * @see #getEdgeLabelAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getEdgeLabelListAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the intergraph edge label at the specified world point.
     * <p>
     * This method uses the preference setting for the edge label proximity distance to determine adjacency of the
     * intergraph edge label.
     * </p>
     * @param point The world point at which to look for an intergraph edge label.
     * @param graph The graph containing the intergraph edge label at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden intergraph edge labels during hit-testing.
     * @return The top-most intergraph edge label at the specified location, or null.
     * @see #getIntergraphEdgeLabelListAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSEEdgeLabel getIntergraphEdgeLabelAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the list of intergraph edge labels at the specified world point.
     * <p>
     * This method uses the preference setting for the edge label proximity distance to determine adjacency of the
     * intergraph edge label(s).
     * </p>
     * @param point The world point at which to look for intergraph edge labels.
     * @param graph The graph containing the intergraph edge labels at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden intergraph edge labels during hit-testing.
     * @return The list of intergraph edge labels at the specified location.
     * @see #getIntergraphEdgeLabelAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getIntergraphEdgeLabelListAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the connector label at the specified world point.
     * <p>
     * This method uses the preference setting for the connector label proximity distance to determine adjacency of
     * connector label.
     * </p>
     * @param point The world point at which to look for a connector label.
     * @param graph The graph containing the connector label at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden connector labels during hit-testing.
     * @return The top-most connector label at the specified location, or null.
     * @see #getConnectorLabelListAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSEConnectorLabel getConnectorLabelAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the list of connector labels at the specified world point.
     * <p>
     * This method uses the preference setting for the connector label proximity distance to determine adjacency of
     * connector label(s).
     * </p>
     * @param point The world point at which to look for connector labels.
     * @param graph The graph containing the connector labels at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden connector labels during hit-testing.
     * @return The list of connector labels at the specified location.
     * @see #getConnectorLabelAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getConnectorLabelListAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the path node at the specified world point.
     * <p>
     * This method uses the preference setting for the edge proximity distance to determine adjacency of the path node.
     * </p>
     * @param point The world point at which to look for path node.
     * @param graph The graph containing the path node at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden edges during hit-testing.
     * @return The top-most path node at the specified location, or null.
     * @see #getPathNodeListAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSPNode getPathNodeAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the path node at the specified world point of the supplied edge.
     * <p>
     * This method uses the preference setting for the edge proximity distance to determine adjacency of the path node.
     * </p>
     * @param point The world point at which to look for path node.
     * @param e The edge containing the path node at the specified location.
     * @return The top-most path node at the specified location, or null on failure.
     */
    public TSPNode getPathNodeAt(TSConstPoint point, TSEEdge e);



    /**
     * Gets the list of path node at the specified world point.
     * <p>
     * This method uses the preference setting for the edge proximity distance to determine adjacency of the path
     * node(s).
     * </p>
     * @param point The world point at which to look for path nodes.
     * @param graph The graph containing the path nodes at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden edges during hit-testing.
     * @return The list of path node(s) at the specified location on success; empty vector on failure.
     * @see #getPathNodeAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getPathNodeListAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the path edge at the specified world point.
     * <p>
     * This method uses the preference setting for the edge proximity distance to determine adjacency of the path edge.
     * </p>
     * @param point The world point at which to look for path edge.
     * @param graph The graph containing the path edge at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden edges during hit-testing.
     * @return The top-most path edge at the specified location, or null.
     * @see #getPathEdgeListAt(TSConstPoint, TSEGraph, boolean)
     */
    public TSPEdge getPathEdgeAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the path edge closest to the specified world point for the given edge.
     * <p>
     * This method uses the preference setting for the edge proximity distance to determine adjacency of the path edge,
     * and returns the path edge having the smallest distance from the given edge and its path edges.
     * </p>
     * @param point The world point at which to look for the path edge.
     * @param e The edge containing the path edge at the specified location.
     * @return The closest path edge at the specified location; or null, if this edge has no path edges.
     */
    public TSPEdge getClosestPathEdge(TSConstPoint point, TSEEdge e);



    /**
     * Gets the list of path edges at the specified world point.
     * <p>
     * This determines all of the path edges at the point, if any, and returns them in the order of edge depth: the
     * highest edge, by depth, is returned first.
     * </p>
     * <p>
     * This method uses the preference setting for the edge proximity distance to determine adjacency of the path
     * edge(s).
     * </p>
     * @param point The world point at which to look for a path edge(s).
     * @param graph The graph containing the path edge(s) at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden edges during hit-testing.
     * @return The list of path edges at the specified location on success; empty vector on failure.
     * @see #getPathEdgeAt(TSConstPoint, TSEGraph, boolean)
     */
    public List getPathEdgeListAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the graph containing the specified world point.
     * @param point The world point at which to look for graphs.
     * @param graph The graph at which to start hit-testing.
     * @return The graph at the specified location on success; the specified graph otherwise.
     */
    public TSEGraph getGraphAt(TSConstPoint point, TSEGraph graph);



    /**
     * Finds the objects geometrically intersecting the specified rectangle.
     * <p>
     * <b>NOTE:</b> This method uses the object posture to determine intersection.
     * </p>
     * @param rect The world rectangle to intersect.
     * @param graph The graph owner of the objects to get.
     * @param ignoreHidden Indicates whether to ignore hidden objects.
     * @param nodeList The list to populate with nodes; can be null.
     * @param edgeList The list to populate with non-intergraph edges; can be null.
     * @param connectorList The list to populate with connectors; can be null.
     * @param nodeLabelList The list to populate with node labels; can be null.
     * @param edgeLabelList The list to populate with non-intergraph edge labels; can be null.
     * @param connectorLabelList The list to populate with connector labels; can be null.
     * @param pathNodeList The list to populate with path nodes; can be null.
     * @param pathEdgeList The list to populate with path edges; can be null.
     */
    public void findObjectsIntersectingRect(TSConstRect rect, TSEGraph graph, boolean ignoreHidden, List nodeList,
            List edgeList, List connectorList, List nodeLabelList, List edgeLabelList, List connectorLabelList,
            List pathNodeList, List pathEdgeList);



    /**
     * Gets the grapple at the specified world point.
     *<p>
     * This method uses the grapple information of the selection manager of the canvas contained in the hit-testing
     * manager.
     * </p>
     * @param point The world point at which to look for the grapple.
     * @param graph The graph containing the grapple at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden graphs during hit-testing.
     * @return The grapple at the specified location.
     */
    public int getGrappleAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the objects containing the grapple at the specified world point.
     * <p>
     * This method uses the grapple information of the selection manager of the canvas contained in the hit-testing
     * manager.
     * </p>
     * @param point The world point at which to look for the object.
     * @param graph The graph containing the object at the specified location.
     * @param ignoreHidden Indicates whether to ignore hidden graphs during hit-testing.
     * @return The object owner of the grapple on success; null otherwise.
     */
    public TSESolidObject getOwnerOfGrappleAt(TSConstPoint point, TSEGraph graph, boolean ignoreHidden);



    /**
     * Gets the preference data for this hit-tester.
     * <p>
     * The same preference data is used by the interactive tailor.
     * </p>
     * @return An instance of the preference data.
     */
    public TSPreferenceData getPreferenceData();



    /**
     * Sets the preference data for this hit-tester.
     * @param newPreferenceData The new preference data to set.
     */
    public void setPreferenceData(TSPreferenceData newPreferenceData);



    /**
     * Checks whether only visible objects triggered during hit-testing
     * @return true if only visible objects can be hit tested; false otherwise.
     */
    public boolean isVisibleObjectsOnly();



    /**
     * Sets whether only visible objects can trigger hit-testing.
     * @param visibleObjectsOnly true for only visible objects, or false otherwise.
     */
    public void setVisibleObjectsOnly(boolean visibleObjectsOnly);



    /**
     * Converts the current hit-tolerance preference to the world units.
     * @return The hit-tolerance converted to the world units.
     */
    public double getWorldHitTolerance();



    /**
     * Gets the current hit-tolerance preference expressed in terms of a device independent measurement.
     * @return The hit-tolerance expressed in device independent terms.
     */
    public int getDeviceHitTolerance();



    /**
     * Converts hit-tolerance preference to the world units.
     * @return The hit-tolerance converted to the world units.
     */
    public double getWorldHitToleranceThreshold();



    /**
     * Gets the graph manager from the owner canvas.
     * @return The graph manager.
     */
    public TSEGraphManager getGraphManager();



    /**
     * Gets the transform from the owner canvas.
     * @return The transform object.
     */
    public TSTransform getTransform();



    /**
     * Sets the transform to the owner canvas.
     * @param transform The transform object to set.
     */
    public void setTransform(TSTransform transform);



    /**
     * Gets the canvas owner of this component.
     * @return The owner canvas.
     */
    public TSViewportCanvas getCanvas();
}
