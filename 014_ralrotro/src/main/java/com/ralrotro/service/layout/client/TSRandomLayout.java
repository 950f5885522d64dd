package com.ralrotro.service.layout.client;

import com.ralrotro.common.Randomizer;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class of the TSLayoutService performs a simple random assignment of coordinate positions
 * to a graph of nodes and edges. Edges are randomly laid out as straight lines.
 * 
 */
public class TSRandomLayout {
    
    /**
     * One randomizer per instance supplies every coordinate, so successive layouts continue the
     * same sequence.
     */
    Randomizer randomizer = new Randomizer();
    double aspectRatio;


    /**
     * Default constructor for this class.
     */
    public TSRandomLayout() {
        // An aspect ratio of 0 or less means no ratio is applied. The size then comes from the
        // display graph, or from a square built from the node area.
        this(0);
    }


    /**
     * Constructor for this class with the specified aspect ratio as its parameter.
     * 
     * @param  aspectRatio The double value representing the the ratio of the layout width to
     *         height.
     */
    public TSRandomLayout(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }


    /**
     * This will lay out all levels of the specified graph manager.
     * 
     * @param  graphManager The graph manager to layout.
     */
    public void layout(TSDGraphManager graphManager) {

        // The caller's event and bounds flags are saved here so they can be restored after the
        // layout.
        boolean firingEvents = graphManager.getEventManager().isFiringEvents();
        boolean boundsUpdating = graphManager.isBoundsUpdatingEnabled();

        // Turn off updating while performing the random layout.
        graphManager.getEventManager().setFireEvents(false);
        graphManager.setBoundsUpdatingEnabled(false);
        // Geometry notification is also switched off on the intergraph, which holds the edges that
        // run between graphs.
        TSDGraph g = (TSDGraph)graphManager.intergraph();
        boolean gco = g.isGeometryChangeNotified();
        g.setGeometryChangeNotified(false);

        // figure desired size
        int width = (int)graphManager.getMainDisplayGraph().getWidth();
        // Both sizes are truncated to int.
        int height = (int)graphManager.getMainDisplayGraph().getHeight();

        // The ratio keeps the mean of the two sides as the height. For example, 300 by 100 with
        // ratio 2 gives a height of 200 and a width of 400.
        if(aspectRatio > 0) {
            height = (width + height) / 2;
            width = (int)(height * aspectRatio);
        }

        // layout all subgraphs first in a bottom-up manner
        List graphs = TSNestingManager.getNestedGraphsWithin(graphManager.getAnchorGraph());
        // The reversal supplies the bottom-up order named above, so changing or removing it
        // changes which level is laid out first.
        Collections.reverse(graphs);

        Iterator i = graphs.iterator();
        while(i.hasNext()) {
            TSDGraph subgraph = (TSDGraph)(i.next());
            layout(subgraph);
        }

        i = graphManager.intergraphEdges().iterator();
        while(i.hasNext()) {
            TSDEdge e = (TSDEdge)(i.next());
            // Intergraph edges use the manager-level size, not the size of either endpoint's
            // graph.
            layoutEdge(e, width, height);
        }

        // update all the bounds
        graphManager.updateBounds();

        // restore the saved flags
        g.setGeometryChangeNotified(gco);
        graphManager.getEventManager().setFireEvents(firingEvents);
        graphManager.setBoundsUpdatingEnabled(boundsUpdating);

        // Layout is done, fire the drawing change event
        graphManager.getEventManager().fireEvent(
            new TSDrawingChangeEvent(16777216L,
                new TSDrawingChangeEventData(graphManager, null, null)));

    }


    /**
     * This will lay out one level of the specified graph without any lower levels. Use the
     * previous method if you want to traverse all levels.
     * 
     * @param  graph The subgraph object to be layed out.
     */
    public void layout(TSDGraph graph) {
        // A null or empty graph is left untouched, including its edges, and its flags are never
        // changed.
        if(graph != null && graph.numberOfNodes() > 0) {
            TSDGraphManager gm = (TSDGraphManager)graph.getOwnerGraphManager();
            boolean gco = graph.isGeometryChangeNotified();
            boolean gmu = gm.isBoundsUpdatingEnabled();

            // Turn off intermediate updating.
            graph.setGeometryChangeNotified(false);
            gm.setBoundsUpdatingEnabled(false);

            // figure desired size
            double area = 0;
            Iterator i = graph.nodes().iterator();
            TSDNode tNode;
            while(i.hasNext()) {
                tNode = (TSDNode)(i.next());
                area += tNode.getArea();
            }
            // The total node area is scaled by the golden ratio, about 1.618, to leave free space.
            // For example, an area of 1000 becomes about 1618.
            area *= (1 + StrictMath.sqrt(5)) / 2; // golden ratio

            // turn area into width and height
            int width;
            int height;
            if(aspectRatio > 0) {
                // Width times height stays close to the area. With an area of 1618 and ratio 2,
                // the height is (int)sqrt(809) = 28 and the width is 56. With no ratio, both sides
                // are (int)sqrt(1618) = 40.
                height = (int)(StrictMath.sqrt(area / aspectRatio));
                width = (int)(height * aspectRatio);
            } else {
                height = (int)StrictMath.sqrt(area);
                width = height;
            }

            Iterator iNode = graph.nodes().iterator();
            TSDNode node;
            while(iNode.hasNext()) {
                node = (TSDNode)(iNode.next());
                layoutNode(node, width, height);
            }

            Iterator iEdge = graph.edges().iterator();
            TSDEdge edge;
            while(iEdge.hasNext()) {
                edge = (TSDEdge)(iEdge.next());
                layoutEdge(edge, width, height);
            }

            // remove any edge clippings since they are now messed up
            discardEdgeClippings(graph);

            // update bounds
            graph.updateBounds();

            graph.setGeometryChangeNotified(gco);
            gm.setBoundsUpdatingEnabled(gmu);
        }
    }


    /**
     * Returns the double value representing the ratio of the layout width to height.
     * 
     * @return double the aspectRatio of this TSRandomLayout.
     */
    public double getAspectRatio() {
        return aspectRatio;
    }


    /**
     * Sets the aspectRatio of this TSRandomLayout with the specified double value.
     * 
     * @param aspectRatio The specified aspectRatio of this TSRandomLayout.
     */
    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }


    /**
     * This will discard all of the edge clippings in the specified graph.
     * 
     * @param  graph The graph from which to discard edge clippings.
     */
    private void discardEdgeClippings(TSDGraph graph) {
        Iterator iter = graph.edges().iterator();
        TSDEdge tEdge;
        while(iter.hasNext()) {
            tEdge = (TSDEdge)(iter.next());
            tEdge.discardCalculatedClippings();
        }
    }


    /**
     * Helper function to layout a node within a bounding region. This includes repositioning the
     * node labels and connector labels.
     * 
     * @param node the node to lay out.
     * @param width  The maximum width for the layout.
     * @param height The maximum height for the layout.
     */
    private void layoutNode(TSDNode node, int width, int height) {
        // The node's size is reset to its original size before it receives a random center.
        node.setLocalSizeInternal(node.getOriginalSize());
        node.setLocalCenter(randomizer.next(width), randomizer.next(height));
        Iterator iterl = node.labels().iterator();
        TSNodeLabel cl;
        while(iterl.hasNext()) {
            cl = (TSNodeLabel)(iterl.next());
            cl.setLocalCenter(randomizer.next(width), randomizer.next(height));
        }
        
        // layout the connector labels
        Iterator iterx = node.connectors().iterator();
        while (iterx.hasNext()) {
            TSConnector connector = (TSConnector) iterx.next();
            iterl = connector.labels().iterator();
            while (iterl.hasNext()) {
                TSConnectorLabel connectorLabel = (TSConnectorLabel)(iterl.next());
                connectorLabel.setLocalCenter(randomizer.next(width), randomizer.next(height));
            }
        }
    }


    /**
     * Helper method to layout an edge within a bounding region. It includes the edge's labels.
     * 
     * @param edge The edge to be laid out.
     * @param width  The maximum width for the layout.
     * @param height The maximum height size for the layout.
     */
    private void layoutEdge(TSDEdge edge, int width, int height) {
        // Dropping the path nodes leaves a straight edge between its endpoints. Only the edge
        // labels get new random positions here.
        edge.discardAllPathNodes();
        edge.discardCalculatedClippings();

        Iterator iter = edge.labels().iterator();
        TSEdgeLabel label;
        while(iter.hasNext()) {
            label = (TSEdgeLabel)(iter.next());
            label.setLocalCenter(randomizer.next(width), randomizer.next(height));
        }
    }

}
