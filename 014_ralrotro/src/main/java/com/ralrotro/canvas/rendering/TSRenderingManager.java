package com.ralrotro.canvas.rendering;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.canvas.rendering.awt.TSEGraphicsRenderingContext;
import com.ralrotro.common.WeakCache;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.ui.simple.TSEGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.preference.TSPreferenceData;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Renders a graph manager in layers. First comes each drawn graph's background UI, plus the grid
 * for the main display graph only. Then its nodes and edges, in the order the tailor picks. Then
 * the graph UI's drawOver layer. Last, on top of everything, the renderable objects. Every
 * startGroup is paired with an endGroup, so the context sees nested groups for manager, graph,
 * node, edge and connector. Answers from isSelectedForDrawing are cached in the selection map for
 * the length of one draw() pass.
 */
public class TSRenderingManager implements TSBaseRenderingManager {

    // **********************************************************************
    // Initialization.
    // **********************************************************************


    /**
     * Initializes the instance of this class.
     *
     * @param graphManager The graph manager instance.
     * @param renderingContext The rendering-context instance.
     */
    public TSRenderingManager(TSEGraphManager graphManager,
                              TSRenderingContext renderingContext)
    {
        this.graphManager = graphManager;

        this.renderingContext = renderingContext;
    }


    // **********************************************************************
    // Drawing methods.
    // **********************************************************************


    /*
     * @see TSBaseRenderingManager#draw()
     */
    public void draw()
    {
        TSRenderingContext context = this.getContext();

        // Initialize TSRenderingContext.
        context.init(this.getClipBounds());

        // context.end() runs in finally, so every init is matched by an end even if drawing fails.
        // The selection map is cleared only after a pass that completes.
        try
        {
            // Draw manager.
            this.draw(this.getManager(), context);

            // Drawn after the whole graph manager, so these appear on top. Every list element must
            // be a TSERenderableObject.
            drawRenderableObjects();

            // Clear selection map.
            this.clearSelectionMap();
        }
        finally
        {
            // Terminate TSRenderingContext.
            context.end();
        }
    }

    private void drawRenderableObjects() {
        // A null or empty list draws nothing.
        if (renderableObjects != null && !renderableObjects.isEmpty())
        {
            Iterator iterator = renderableObjects.iterator();
            TSRenderingContext context = this.getContext();
            while (iterator.hasNext())
            {
                context.drawRenderableObject((TSERenderableObject) iterator.next());
            }
        }
    }

    private void drawGrid2() {
        TSGrid grid = this.getGrid();
        // No grid set means no grid is drawn.
        if (grid != null)
            this.getContext().drawGrid(grid);
    }

    /**
     * Draws all graphs in the specified manager.
     *
     * @param manager The graph manager to be drawn.
     * @param context The TSRenderingContext to use in drawing.
     */
    protected void draw(TSEGraphManager manager, TSRenderingContext context)
    {
        context.startGroup(manager);
        try
        {
            // A fresh tailor is built from the current preference data on every pass.
            draw((TSEGraph) manager.getMainDisplayGraph(),
                 context,
                 new TSRenderingPreferenceTailor(this.getPreferenceData()));
        }
        finally
        {
            context.endGroup();
        }
    }

    /**
     * Draws the graph, node list, edge list, etc.
     *
     * @param graph The graph to be drawn.
     * @param context The TSRenderingContext to use in drawing
     * @param tailor The rendering preferences.
     */
    protected void draw(TSEGraph graph,
                        TSRenderingContext context,
                        TSRenderingPreferenceTailor tailor)
    {
        context.startGroup(graph);
        try
        {
            TSConstRect clipBounds;
            TSExpTransform localToDsgnTransform;

            // Save the old transform and set a new one for each nested level.
            List list = saveAndSetNestedContext(graph, context, true);

            // Should we draw the graph ui?
            boolean drawUI = true;

            // Get draw selected only flag.
            boolean drawSelected = tailor.isDrawSelectedOnly();


            // If current graph is a child graph.
            if ( ! graph.isMainDisplayGraph() &&
                 graph.getParent() instanceof TSENode )
            {
                // Get parent node of the graph.
                TSENode parentNode = (TSENode) graph.getParent();

                // If drawing only selected objects, set draw UI
                // flag to depending on whether or not the
                // parent node is selected.
                if ( drawSelected && ! parentNode.isSelected() )
                {
                   // The background UI of a child graph is skipped when drawing only selected
                   // objects and the owning node is not selected. Its nodes and edges are still
                   // visited.
                   drawUI = false;
                }
            }

            // Draw graph background ui.
            if (drawUI)
            {
                // Draw Graph Background UI.
                context.drawGraphUI(graph);

                // If current graph is the main
                // display graph, draw grid.
                if ( graph == this.getManager().getMainDisplayGraph() )
                {
                    // Draw Grid.
                    this.drawGrid2();
                }
            }

            // Get the local to design transform
            localToDsgnTransform = graph.getLocalToAnchorGraphTransform();

            // Saved here so it can be restored after the clip is possibly cleared below.
            clipBounds = this.getClipBounds();

            // A null manager clip means every node, edge, connector and label below skips its
            // invalidRegionIntersects test.
            if ( clipBounds != null && localToDsgnTransform != null )
            {
                // If the local bounds of the graph transformed by its the local to design
                // transform is enclosed by the clip bounds, then
                // temporarily unset the clip.
                TSRect graphActualBounds = new TSRect( graph.getLocalBounds() );
                localToDsgnTransform.transformRect( graphActualBounds, graphActualBounds );
                // When the whole graph, in design coordinates, fits inside the clip, nothing in it
                // can be clipped away. The clip is cleared so the per-object intersection tests
                // are skipped. Example: clip (0,0)-(100,100) contains a graph mapped to
                // (10,10)-(50,50). It is put back after the nodes and edges are drawn.
                if ( clipBounds.contains( graphActualBounds ) )
                {
                    this.setClipBounds(null);
                }
            }

            // Whatever is drawn second paints over the first, so this flag decides whether edges
            // end up on top of nodes.
            if ( tailor.isDrawNodesBeforeEdges() )
            {
                // Draw the nodes next...
                this.drawNodes(graph, context, drawSelected, localToDsgnTransform, tailor);

                // ... to prevent them from drawing over edges.
                this.drawEdges(graph, context, drawSelected, localToDsgnTransform, tailor);
            }
            else
            {
                // Draw the nodes after ...
                this.drawEdges(graph, context, drawSelected, localToDsgnTransform, tailor);

                // ... to prevent them from getting drawn over.
                this.drawNodes(graph, context, drawSelected, localToDsgnTransform, tailor);
            }

            // Call the delegate's TSEGraphUI drawOver method.

            if ( graph.getUI() instanceof TSEGraphUI )
            {
                ( ( TSEGraphUI ) graph.getUI() ).drawOver( context.getGraphics() );
            }

            // Restore the clip region
            this.setClipBounds(clipBounds);

            // Replace the old transform.
            this.undoNestRenderingContext(list);
        }
        finally
        {
            context.endGroup();
        }
    }

    /**
     * Tests to see if the node should be drawn.
     *
     * @param node the node to be drawn.
     * @param drawSelectedOnly flag, whether to draw only selected.
     */
    protected boolean shouldDrawNode(TSENode node, boolean drawSelectedOnly)
    {
        // Under drawSelectedOnly an expanded node is still visited even when nothing in it is
        // selected. This lets selected objects inside its child graph be reached. A node without a
        // UI, or an invisible one, is never drawn.
        return node.getUI() != null && node.isVisible() &&
               (! drawSelectedOnly || node.isExpanded() ||
                this.isSelectedForDrawing(node));
    }

    /**
     * Tests to see if the TSEObject should be drawn.
     *
     * @param object The object to test.
     * @param drawSelectedOnly flag, whether to draw only selected.
     */
    protected boolean shouldDraw(TSEObject object, boolean drawSelectedOnly)
    {
        return object.getUI() != null && object.isVisible() &&
               ( ! drawSelectedOnly || this.isSelectedForDrawing(object));
    }

    /**
     * Draws all nodes in the graph.
     *
     * @param graph The graph whose nodes are to be drawn.
     * @param context The TSRenderingContext to use in drawing.
     * @param drawSelectedOnly The draw selected nodes only flag.
     * @param localToDsgnTransform The local to design transform of the graph.
     * @param tailor the rendering preferences.
     */
    protected void drawNodes(TSEGraph graph,
                             TSRenderingContext context,
                             boolean drawSelectedOnly,
                             TSExpTransform localToDsgnTransform,
                             TSRenderingPreferenceTailor tailor)
    {
        // An empty graph opens no group.
        if ( graph.numberOfNodes() > 0 )
        {
            context.startGroup(null);
            try
            {
                for ( TSENode node : (List<TSENode>) graph.nodes() )
                {
                    if ( this.shouldDrawNode(node, drawSelectedOnly) )
                    {
                        draw(node, context, drawSelectedOnly, localToDsgnTransform, tailor);
                    }
                }
            }
            finally
            {
                context.endGroup();
            }
        }
    }

    /**
     * Draws all edges that are in the graph.
     *
     * @param graph The graph whose edges are to be drawn.
     * @param context The TSRenderingContext to use in drawing.
     * @param drawSelectedOnly The draw selected nodes only flag.
     * @param localToDsgnTransform The local to design transform of the graph.
     * @param tailor The tailor containing the rendering options.
     */
    private void drawEdges(TSEGraph graph,
                           TSRenderingContext context,
                           boolean drawSelectedOnly,
                           TSExpTransform localToDsgnTransform,
                           TSRenderingPreferenceTailor tailor)
    {
        if ( graph.numberOfEdges() > 0)
        {
            context.startGroup(null);
            try
            {
                for ( TSEEdge edge : (List<TSEEdge>) graph.edges() )
                {
                    if (this.shouldDraw(edge, drawSelectedOnly))
                    {
                        draw(edge, context, drawSelectedOnly, localToDsgnTransform);
                    }
                }
            }
            finally
            {
                context.endGroup();
            }
        }

        // Intergraph edges are drawn after this graph's own edges and outside their group. This
        // happens even when the graph has no edges of its own.
        this.drawIntergraphEdges(graph, context, drawSelectedOnly);
    }

    /**
     * Draws a node and all of its descendant children.
     *
     * @param node the specified node.
     * @param tailor the rendering preferences that will be used to modify the
     *               invocation of the rendering operation, without changing
     *               the actual rendering preferences set on the diagram objects.
     */
    public void draw(TSENode node, TSRenderingPreferenceTailor tailor)
    {
        // Forces an invisible node visible so it can be drawn on request, then restores the flag
        // afterwards. The node is positioned using its owner graph's transform.
        if ( node != null && node.getUI() != null )
        {
            // Set the visibility of the node, to
            // visible; in case it is set to false.
            boolean isNodeVisible = node.isVisible();
            if ( ! isNodeVisible )
            {
                node.setVisible(true);
            }

            // Save the old transform and set a new one.
            List list = this.saveAndSetNestedContext(
                (TSEGraph)node.getOwnerGraph(), this.getContext(), false );

            // Get the local to design transform of the node.
            TSExpTransform localToDsgnTransform =
                ((TSEGraph) node.getOwnerGraph()).getLocalToAnchorGraphTransform();

            // Draw the node.
            this.draw(node, this.getContext(), tailor.isDrawSelectedOnly(), localToDsgnTransform, tailor);
            this.clearSelectionMap();

            // Replace the old transform.
            this.undoNestRenderingContext(list);

            // Reset the visibility of the node, if needed.
            if ( ! isNodeVisible )
            {
                node.setVisible(isNodeVisible);
            }
        }
    }

    /**
     * Draws the node and all of its descendant children.
     *
     * @param node The node to draw.
     * @param context The TSRenderingContext to use in drawing.
     * @param drawSelectedOnly Whether to draw only the selected nodes.
     * @param localToDsgnTransform The local to anchor graph transform of the node.
     * @param tailor The rendering preference tailor.
     */
    protected void draw(TSENode node,
                        TSRenderingContext context,
                        boolean drawSelectedOnly,
                        TSExpTransform localToDsgnTransform,
                        TSRenderingPreferenceTailor tailor)
    {
        context.startGroup(node);

        TSTransform transform = this.getTransform();
        TSConstRect clipBounds = this.getClipBounds();
        // This clip test covers only the node body and child graph. Connectors and labels are
        // tested separately below, since they can lie outside the node's region.
        if ( clipBounds == null || node.getUI().invalidRegionIntersects(clipBounds, transform, localToDsgnTransform) )
        {
            // Should we draw the node's ui?
            boolean drawUI = !drawSelectedOnly || node.isSelected();

            // A TSENodeUI draws the node body, then the child graph, then visual cues on top of
            // both. Any other UI draws the child graph first and the node over it.
            if ( node.getUI() instanceof TSENodeUI )
            {
                if (drawUI)
                {
                    // draw the node, but not its child graph.
                    context.drawNodeUI(node);
                }

                // The child graph is drawn even when drawUI is false, because objects inside it
                // may be selected while this node is not.
                if ( node.isExpanded() )
                {
                    // draw the child graph, but not the node.
                    this.drawChildGraph( node, context, tailor );
                }

                if (drawUI)
                {
                    // Draw visual cues depending on the specific type
                    // of TSENodeUI.

                    // This allows the child graph to be drawn before
                    // and visual cues may be added to the top.

                    context.drawNodeUIVisualCues(node);
                }
            }
            else
            {
                // draw the child graph of the node.
                if ( node.isExpanded() )
                {
                    this.drawChildGraph( node, context, tailor );
                }

                if (drawUI)
                {
                    // draw the node. This allows the node to be
                    // drawn on top of the child graph.
                    context.drawNodeUI(node);
                }
            }
        }

        // draw the node's connectors
        if ( node.hasConnectors() )
        {
            context.startGroup(null);
            for ( TSEConnector connector : (List<TSEConnector>) node.connectors() )
            {
                if (this.shouldDraw(connector, drawSelectedOnly))
                {
                    drawConnector(connector, context, drawSelectedOnly, localToDsgnTransform );
                }
            }
            context.endGroup();
        }

        // draw the node's labels
        if ( node.hasLabels() )
        {
            context.startGroup(null);
            for ( TSENodeLabel nodeLabel : (List<TSENodeLabel>) node.labels() )
            {
                if ( this.shouldDraw( nodeLabel, drawSelectedOnly ))
                {
                    // Labels get their own clip test because they can sit outside their owner's
                    // drawn region.
                    if ( clipBounds != null )
                    {
                        if ( nodeLabel.getUI().invalidRegionIntersects(clipBounds, transform, localToDsgnTransform ))
                        {
                            this.drawLabel(nodeLabel, context);
                        }
                    }
                    else
                    {
                        this.drawLabel(nodeLabel, context);
                    }
                }
            }
            context.endGroup();
        }

        context.endGroup();
    }

    /**
     * Draws the specified edge and all its descendant children.
     *
     * @param edge the edge to be drawn.
     * @param tailor the rendering preferences that will be used to modify the
     *               invocation of the rendering operation, without changing
     *               the actual rendering preferences set on the diagram objects.
     */
    public void draw(TSEEdge edge, TSRenderingPreferenceTailor tailor)
    {
        // Edges are positioned in their transform graph, not their owner graph, for both the
        // nested context and the local-to-design transform.
        if ( edge != null && edge.getUI() != null )
        {
            // Set the visibility of the edge, to
            // visible; in case it is set to false.
            boolean isEdgeVisible = edge.isVisible();
            if ( ! isEdgeVisible )
            {
                edge.setVisible(true);
            }

            // Save the old transform and set a new one.
            List list = this.saveAndSetNestedContext(
                (TSEGraph)edge.getTransformGraph(), this.getContext(), false );

            // Get the local to design transform of the edge.
            TSExpTransform localToDsgnTransform =
                ((TSEGraph) edge.getTransformGraph()).getLocalToAnchorGraphTransform();

            // Draw the edge.
            this.draw(edge, this.getContext(), tailor.isDrawSelectedOnly(), localToDsgnTransform);
            this.clearSelectionMap();

            // Replace the old transform.
            this.undoNestRenderingContext(list);

            // Reset the visibility of the edge, if needed.
            if ( ! isEdgeVisible )
            {
                edge.setVisible(isEdgeVisible);
            }
        }
    }

    /**
     * Draws the edge.
     *
     * @param edge The edge to draw.
     * @param context The TSRenderingContext to use to draw.
     * @param drawSelectedOnly Whether to draw selected objects only or not.
     * @param localToDsgnTransform The local to anchor graph transform for the edge.
     */
    protected void draw(TSEEdge edge,
                        TSRenderingContext context,
                        boolean drawSelectedOnly,
                        TSExpTransform localToDsgnTransform)
    {
        context.startGroup(edge);

        TSTransform transform = this.getTransform();
        TSConstRect clipBounds = this.getClipBounds();
        // draw the edge
        if ( clipBounds == null || edge.getUI().invalidRegionIntersects(clipBounds, transform, localToDsgnTransform) )
        {
            if ( ! drawSelectedOnly || edge.isSelected() )
            {
                context.drawEdgeUI( edge );
            }
        }

        // draw the edge's labels
        if ( edge.hasLabels() )
        {
            context.startGroup(null);
            for ( TSEEdgeLabel edgeLabel : (List<TSEEdgeLabel>) edge.labels() )
            {
                if ( this.shouldDraw( edgeLabel, drawSelectedOnly ))
                {
                    if ( clipBounds != null )
                    {
                        if ( edgeLabel.getUI().invalidRegionIntersects(clipBounds, transform, localToDsgnTransform ))
                        {
                            this.drawLabel(edgeLabel, context);
                        }
                    }
                    else
                    {
                        this.drawLabel(edgeLabel, context);
                    }
                }
            }
            context.endGroup();
        }

        context.endGroup();
    }

    /**
     * Draws the connector and all of its descendant children.
     *
     * @param connector the connector to draw
     * @param tailor the rendering preferences that will be used to modify the
     *               invocation of the rendering operation, without changing
     *               the actual rendering preferences set on the diagram objects.
     */
    public void draw(TSEConnector connector, TSRenderingPreferenceTailor tailor)
    {
        // Same pattern as the node overload: temporarily visible, drawn in the owner graph's
        // nested context, then restored.
        if ( connector != null && connector.getUI() != null )
        {
            // Set the visibility of the connector, to
            // visible; in case it is set to false.
            boolean isConnectorVisible = connector.isVisible();
            if ( ! isConnectorVisible )
            {
                connector.setVisible(true);
            }

            // Save the old transform and set a new one.
            List list = this.saveAndSetNestedContext(
                (TSEGraph)connector.getOwnerGraph(), this.getContext(), false );

            // Get the local to design transform of the connector.
            TSExpTransform localToDsgnTransform =
                ((TSEGraph) connector.getOwnerGraph()).getLocalToAnchorGraphTransform();

            // Draw the connector.
            this.drawConnector(connector, this.getContext(), tailor.isDrawSelectedOnly(), localToDsgnTransform);
            this.clearSelectionMap();

            // Replace the old transform.
            this.undoNestRenderingContext(list);

            // Reset the visibility of the connector, if needed.
            if ( ! isConnectorVisible )
            {
                connector.setVisible(isConnectorVisible);
            }
        }
    }

    /**
     * Draws the connector.
     *
     * @param connector The connector to draw.
     * @param context The TSRenderingContext to use to draw.
     * @param drawSelectedOnly Whether to draw selected objects only or not.
     * @param localToDsgnTransform The local to anchor graph transform for the connector.
     */
    protected void drawConnector(TSEConnector connector,
                                 TSRenderingContext context,
                                 boolean drawSelectedOnly,
                                 TSExpTransform localToDsgnTransform)
    {
        context.startGroup(connector);

        TSTransform transform = this.getTransform();
        TSConstRect clipBounds = this.getClipBounds();
        // draw the connector
        if ( clipBounds == null || connector.getUI().invalidRegionIntersects(clipBounds, transform, localToDsgnTransform) )
        {
            if ( ! drawSelectedOnly || connector.isSelected() )
            {
                renderingContext.drawConnectorUI( connector );
            }
        }

        // draw the connector's labels
        if ( connector.hasLabels() )
        {
            context.startGroup(null);
            for ( TSEConnectorLabel connectorLabel : (List<TSEConnectorLabel>) connector.labels() )
            {
                if ( this.shouldDraw( connectorLabel, drawSelectedOnly ))
                {
                    if ( clipBounds != null )
                    {
                        if ( connectorLabel.getUI().invalidRegionIntersects(clipBounds, transform, localToDsgnTransform ))
                        {
                            this.drawLabel(connectorLabel, context);
                        }
                    }
                    else
                    {
                        this.drawLabel(connectorLabel, context);
                    }
                }
            }
            context.endGroup();
        }

        context.endGroup();
    }

    /**
     * Draws a label as well as its descendant children.
     *
     * @param label the label to be drawn
     */
    public void draw(TSLabel label)
    {
        // The label must also be a TSEObject for the UI check. Visibility is restored in finally,
        // so it is reset even if drawing fails.
        if (label != null && ((TSEObject) label).getUI() != null)
        {
            // Set the visibility of the label, to
            // visible; in case it is set to false.
            boolean isVisible = label.isVisible();
            if ( ! isVisible )
            {
                label.setVisible(true);
            }

            try
            {
                // Save the old transform and set a new one.
                List list = this.saveAndSetNestedContext(
                    (TSEGraph)label.getTransformGraph(), this.getContext(), false );

                this.drawLabel(label, this.getContext());

                // Replace the old transform.
                this.undoNestRenderingContext(list);
            }
            finally
            {
                // Reset the visibility of the label, if needed.
                if ( ! isVisible )
                {
                    label.setVisible(isVisible);
                }
            }
        }
    }

    // Draws the specified label with the UI delegate matching its type.
    protected void drawLabel(TSLabel label, TSRenderingContext context)
    {
        // Labels of any other type draw nothing.
        if (label instanceof TSEEdgeLabel)
        {
            TSEEdgeLabel edgeLabel = (TSEEdgeLabel) label;

            // Draw the edge label ui delegate.
            context.drawEdgeLabelUI( edgeLabel );
        }
        else if (label instanceof TSENodeLabel)
        {
            TSENodeLabel nodeLabel = (TSENodeLabel) label;

            // Draw the node label ui delegate.
            context.drawNodeLabelUI( nodeLabel );
        }
        else if (label instanceof TSEConnectorLabel)
        {
            TSEConnectorLabel connLabel = (TSEConnectorLabel) label;

            context.drawConnectorLabelUI( connLabel );
        }
    }

    /**
     * Draws all intergraph edges whose transform graph is the specified
     * graph.
     *
     * @param graph the graph whose intergraph edges are to be drawn.
     * @param tailor the rendering options.
     */
    public void drawIntergraphEdges(TSEGraph graph, TSRenderingPreferenceTailor tailor)
    {
        this.drawIntergraphEdges(graph, this.getContext(), tailor.isDrawSelectedOnly());
        this.clearSelectionMap();
    }

    // Does the actual work for the drawIntergraphEdges method. Calls
    // drawIntergraphEdge for each intergraph edge in the collection
    // whose transform graph is the specified graph.
    protected void drawIntergraphEdges(TSEGraph graph,
                                       List intergraphEdges,
                                       TSRenderingContext context,
                                       boolean drawSelectedOnly)
    {
        // A null or empty list draws nothing.
        if ( intergraphEdges != null && ! intergraphEdges.isEmpty() )
        {
            // Create the iterator from the collection of intergraph
            // edges.
            Iterator it = intergraphEdges.iterator();

            // Loop through all of the intergraph edges in the collection,
            while ( it.hasNext() )
            {
                // Get the next intergraph edge.
                TSEEdge intergraphEdge = (TSEEdge)it.next();

                // If the transform graph of the intergraph edge is equal
                // to the graph being operated upon, then draw
                // the edge.
                if ( (TSDGraph) intergraphEdge.getTransformGraph() == graph )
                {
                    this.drawIntergraphEdge(intergraphEdge, context, drawSelectedOnly);
                }
            }
        }
    }

    /**
     * Draws all intergraph edges of the owner graph manager whose transform
     * graph is the specified graph, by calling the other overloaded form of
     * this method.
     *
     * @param graph the graph whose intergraph edges are to be drawn.
     * @param context the rendering context to use.
     * @param drawSelectedOnly whether to only draw selected edges.
     */
    protected void drawIntergraphEdges(TSEGraph graph,
                                       TSRenderingContext context,
                                       boolean drawSelectedOnly)
    {
        // Get the owner graph manager.
        TSEGraphManager graphManager = (TSEGraphManager)graph.getOwnerGraphManager();

        // If the graph manager has an intergraph...
        if ( graphManager.queryIntergraph() != null )
        {
            // ... then loop through its intergraph edges
            // and draw them.
            this.drawIntergraphEdges(graph,
                                     graphManager.intergraphEdges(),
                                     context,
                                     drawSelectedOnly);
        }
    }

    /**
     * Returns the clip for a child graph in its own local coordinates, or null when the child lies
     * wholly outside the manager clip. With a clip, it takes the part of the child's frame bounds
     * that lies in the clip and grows it by 2 on every side. Example: frame (0,0)-(50,50) and clip
     * (20,20)-(100,100) overlap in (20,20)-(50,50). That is 30x30 centred at (35,35), which grows
     * to 34x34, giving (18,18)-(52,52) before the inverse transform. With no manager clip, the
     * whole local frame is returned.
     */
    protected TSConstRect getNestedClipBounds(TSDGraph childGraph)
    {
        TSConstRect clipBounds;
        if ( this.getClipBounds() != null )
        {
            TSConstRect frameBounds = childGraph.getFrameBounds();
            frameBounds = frameBounds.intersection( this.getClipBounds() );
            if ( frameBounds != null )
            {
                TSRect constraint = new TSRect();
                constraint.setBoundsFromCenter(
                    frameBounds.getCenter(),
                    new TSConstSize(
                        frameBounds.getWidth() + 4.0,
                        frameBounds.getHeight() + 4.0)
                );  // pad by a couple of pixels

                // get local coordinates of the constraint rectangle
                childGraph.inverseExpandedTransformRect( constraint );
                clipBounds = constraint;
            }
            else
            {
                clipBounds = null;
            }
        }
        else
        {
            clipBounds = childGraph.getLocalFrameBounds();
        }

        return clipBounds;
    }

    // Draws the specified intergraph edge if it has a transform graph,
    // is viewable and should be drawn, using the transform and clip
    // bounds of its transform graph.
    protected void drawIntergraphEdge(TSEEdge intergraphEdge,
                                      TSRenderingContext context,
                                      boolean drawSelectedOnly)
    {

        // The edge is skipped when it has no transform graph, is not viewable, or fails
        // shouldDraw.
        if ( intergraphEdge.getTransformGraph() != null &&
             intergraphEdge.isViewable() &&
             this.shouldDraw( intergraphEdge, drawSelectedOnly ))
        {
            // Get the graph where the intergraph edge will be drawn.
            TSEGraph transformGraph = (TSEGraph) intergraphEdge.getTransformGraph();

            // Save the transform of context
            TSTransform contextTransform = context.getTransform();

            // Get the local to dsgn transform of the transform graph.
            TSExpTransform localToDsgnTransform = transformGraph.getLocalToAnchorGraphTransform();

            TSConstRect clipBounds = null;
            // Only a child graph that needs the expanded transform gets a composed context
            // transform and a nested clip. Otherwise the edge is drawn with the current context
            // transform and clip.
            if (transformGraph.isChildGraph() && transformGraph.isExpandedTransformRequired())
            {
                // concatenate the context transform with the local to dsgn transform of the graph.
                context.setTransform(TSTransform.compose(this.getTransform(), localToDsgnTransform));

                // set the clip bounds for the edge, which accounts for the expansion of the
                // node. We have to set it here because "draw" will reset it based upon this clip
                clipBounds = this.getNestedClipBounds(transformGraph);
            }

            // save the clip bounds for the manager, since we set it temporarily to null
            TSConstRect rendererClip = this.getClipBounds();

            // save the clip bounds of the context
            TSConstRect oldContextClipBounds = context.getClipBounds();

            if (clipBounds != null)
            {
                context.setClipBounds(clipBounds);
            }
            // The manager clip is cleared so draw(edge, ...) skips its own intersection test and
            // relies on the context clip set above. All three values, context clip, manager clip
            // and context transform, are put back in the finally block.
            this.setClipBounds(null);

            // Draw the intergraph edge.
            try
            {
                this.draw(intergraphEdge, context, drawSelectedOnly, localToDsgnTransform);
            }
            finally
            {
                // replace the clip bounds for the context we used
                context.setClipBounds(oldContextClipBounds);

                // reset the clip bounds because we set to null above
                this.setClipBounds(rendererClip);

                // Replace the old graphics transform.
                context.setTransform(contextTransform);
            }
        }
    }

    /**
     * Draws a child graph of an expanded node.
     *
     * @param node the specified node.
     * @param tailor the rendering preferences.
     */
    public void drawChildGraph(TSENode node, TSRenderingPreferenceTailor tailor)
    {
        // No-op unless the node is expanded and has a child graph.
        if ( node.isExpanded() && node.hasChildGraph() )
        {
            // Set the visibility of the node, to
            // visible; in case it is set to false.
            boolean isVisible = node.isVisible();
            if ( ! isVisible )
            {
                node.setVisible(true);
            }

            try
            {
                this.drawChildGraph(node, this.getContext(), tailor);
                this.clearSelectionMap();
            }
            finally
            {
                // Reset the visibility of the node, if needed.
                if ( ! isVisible )
                {
                    node.setVisible(isVisible);
                }
            }
        }
    }

    // Draws a child graph of an expanded node.
    protected void drawChildGraph(TSENode node,
                                  TSRenderingContext context,
                                  TSRenderingPreferenceTailor tailor)
    {
        // Get the child graph of this node.
        TSEGraph childGraph = (TSEGraph) node.getChildGraph();

        // A null clip means the child graph is out of view, so nothing in it is drawn.
        TSConstRect clipBounds = this.getNestedClipBounds(childGraph);
        // is it out of view?
        if ( clipBounds != null )
        {
            TSConstRect oldClipBounds = context.getClipBounds();

            // constrain the child graph to view
            context.setClipBounds(clipBounds);

            try
            {
                this.draw(childGraph, context, tailor);
            }
            finally
            {
                // Replace the old clip bounds.
                context.setClipBounds(oldClipBounds);
            }
        }
    }

    // Saves the current transform from the context and sets a new
    // transform by concatenating the specified
    // transform with the current context transform.  This method is
    // only called for the nested levels.
    List saveAndSetNestedContext(TSEGraph graph,
                                         TSRenderingContext context,
                                         boolean drawSelectedOnly)
    {
        // Only a child graph that is not the anchor graph needs its own transform and clip. For
        // any other graph this returns null, which undoNestRenderingContext treats as nothing to
        // undo. The flag is true when called from the graph draw and false from the single-object
        // draws. When true, the context clip is limited to the graph's frame.
        if ( graph.isChildGraph() && ! graph.isAnchorGraph() )
        {
            // Save the old transform
            TSTransform oldTransform = context.getTransform();

            // Set new transform by concatenating the specified
            // transform with the old one.
            context.setTransform(
                TSTransform.compose(this.getTransform(), graph.getLocalToAnchorGraphTransform()));

            // save the clip bounds
            TSConstRect oldClipBounds = context.getClipBounds();

            // The clip is the graph's local frame cut down to the manager clip mapped into local
            // coordinates. If the manager's world bounds do not reach the graph's frame at all,
            // the whole local frame is used instead. A null result, where the frame and the clip
            // do not overlap, leaves the context clip unchanged.
            if ( drawSelectedOnly && ! graph.isMainDisplayGraph() )
            {
                //get extent of the graph
                TSConstRect clipBounds = graph.getLocalFrameBounds();
                if (this.getClipBounds() != null)
                {
                    TSRect constraint = new TSRect( this.getClipBounds() );
                    graph.inverseExpandedTransformRect( constraint );
                    clipBounds = clipBounds.intersection( constraint );

                    // If the drawing area does not even include the graph,
                    // then use the local frame bounds as the clip bounds.
                    if (!this.getTransform().getWorldBounds().intersects(graph.getFrameBounds()) &&
                        !this.getTransform().getWorldBounds().contains(graph.getFrameBounds()))
                    {
                        clipBounds = graph.getLocalFrameBounds();
                    }
                }
                if (clipBounds != null)
                {
                    context.setClipBounds(clipBounds);
                }
            }
            else
            {
                TSConstRect clipBounds = null;
                // For the main display graph, the manager clip is mapped into graph-local
                // coordinates, or cleared when there is none. Any other graph gets no context
                // clip.
                if (graph.isMainDisplayGraph())
                {
                    if (this.getClipBounds() != null)
                    {
                        clipBounds = new TSRect( this.getClipBounds() );
                        graph.inverseExpandedTransformRect((TSRect)clipBounds);
                    }
                    context.setClipBounds(clipBounds);
                }
                else
                {
                    context.setClipBounds(null);
                }
            }


            // Order matters: index 0 is the transform and index 1 is the clip, as read back by
            // undoNestRenderingContext.
            List oldTransforms = new TSArrayList( 2 );
            oldTransforms.add( oldTransform );
            oldTransforms.add( oldClipBounds );
            return oldTransforms;
        }
        else
        {
            return null;
        }
    }

    /**
     * Replace old transform.
     *
     * @param oldTransforms old transform.
     */
    protected void undoNestRenderingContext(List oldTransforms)
    {
        // Null or empty means the graph was not nested, so there is nothing to restore.
        if ( oldTransforms != null && ! oldTransforms.isEmpty() )
        {
            renderingContext.setTransform((TSTransform)oldTransforms.get(0));
            renderingContext.setClipBounds((TSConstRect)oldTransforms.get(1));
        }
    }

    /**
     * Tests to see whether the specified object or any of its descendants is
     * selected, so that it can be drawn.
     *
     * @param object the TSEObject to test
     * @return whether the object should be drawn.
     */
    boolean isSelectedForDrawing( TSEObject object )
    {
        // if we don't already have it in the map
        if ( ! this.getSelectionMap().containsKey( object ))
        {
            // put it in there
            if ( object instanceof TSENode )
            {
                this.isNodeSelectedForDrawing( (TSENode) object );
            }
            else if ( object instanceof TSEEdge )
            {
                this.isEdgeSelectedForDrawing( (TSEEdge) object );
            }
            else if ( object instanceof TSEConnector )
            {
                this.isConnectorSelectedForDrawing( (TSEConnector) object );
            }
            else if ( object instanceof TSENodeLabel )
            {
                this.isNodeLabelSelected( (TSENodeLabel) object );
            }
            else if ( object instanceof TSEEdgeLabel )
            {
                this.isEdgeLabelSelected( (TSEEdgeLabel) object );
            }
            else if ( object instanceof TSEConnectorLabel )
            {
                this.isConnectorLabelSelected( (TSEConnectorLabel) object );
            }
        }

        // get it out of the map
        return (Boolean) this.getSelectionMap().get( object );
    }

    /**
     * Clears the selection map.
     */
    protected void clearSelectionMap()
    {
        if ( selectionMap != null )
        {
            selectionMap.clear();
        }
    }

    /**
     * Tests to see whether a node or any of its descendants is selected, so
     * that it can be drawn.
     *
     * @param node the node to test
     * @return whether the node should be drawn.
     */
    boolean isNodeSelectedForDrawing(TSENode node)
    {
        // Recursive through isSelectedForDrawing. A node counts as selected if it, any of its
        // connectors (or their labels), or any of its labels is selected. The loops stop at the
        // first selected descendant, so later descendants are not evaluated or cached in that
        // pass.
        boolean includeInDrawing = false;
        for ( TSEConnector connector : (List<TSEConnector>) node.connectors() )
        {
            if ( this.isSelectedForDrawing( connector ) )
            {
                includeInDrawing = true;
                break;
            }
        }

        if ( ! includeInDrawing )
        {
            for ( TSENodeLabel label : (List<TSENodeLabel>) node.labels() )
            {
                if ( this.isSelectedForDrawing( label ) )
                {
                    includeInDrawing = true;
                    break;
                }
            }
        }

        includeInDrawing = includeInDrawing || node.isSelected();

        // Stored before returning, so later lookups for this node in the same pass come from the
        // map.
        this.getSelectionMap().put(node, TSSystem.valueOf( includeInDrawing ));
        return includeInDrawing;
    }

    /**
     * Tests to see whether an edge or any of its descendants is selected, so
     * that it can be drawn.
     *
     * @param edge the edge to test
     * @return whether the edge should be drawn.
     */
    boolean isEdgeSelectedForDrawing(TSEEdge edge)
    {
        // An edge counts as selected if it or any of its labels is selected.
        boolean includeInDrawing = false;
        for ( TSEEdgeLabel label : (List<TSEEdgeLabel>) edge.labels() )
        {
            if ( this.isSelectedForDrawing( label ) )
            {
                includeInDrawing = true;
                break;
            }
        }

        includeInDrawing = includeInDrawing || edge.isSelected();

        this.getSelectionMap().put(edge, TSSystem.valueOf(includeInDrawing));
        return includeInDrawing;
    }

    /**
     * Tests to see whether an connector or any of its descendants is selected,
     * so that it can be drawn.
     *
     * @param connector the connector to test
     * @return whether the connector should be drawn.
     */
    boolean isConnectorSelectedForDrawing(TSEConnector connector)
    {
        // A connector counts as selected if it or any of its labels is selected.
        boolean includeInDrawing = false;
        for ( TSEConnectorLabel label : (List<TSEConnectorLabel>) connector.labels() )
        {
            if ( this.isSelectedForDrawing( label ) )
            {
                includeInDrawing = true;
                break;
            }
        }

        includeInDrawing = includeInDrawing || connector.isSelected();

        this.getSelectionMap().put(connector, TSSystem.valueOf( includeInDrawing ));

        return includeInDrawing;
    }

    /**
     * Tests to see whether a nodeLabel is selected, so that it can be drawn.
     *
     * @param label the nodeLabel to test
     * @return whether the label is selected.
     */
    boolean isNodeLabelSelected( TSENodeLabel label )
    {
        boolean includeInDrawing = label.isSelected();

        this.getSelectionMap().put(label, TSSystem.valueOf( includeInDrawing ));

        return includeInDrawing;
    }

    /**
     * Tests to see whether a edgeLabel is selected, so that it can be drawn.
     *
     * @param label the edgeLabel to test
     * @return whether the label is selected.
     */
    boolean isEdgeLabelSelected( TSEEdgeLabel label )
    {
        boolean includeInDrawing = label.isSelected();

        this.getSelectionMap().put(label, TSSystem.valueOf( includeInDrawing ));

        return includeInDrawing;
    }

    /**
     * Tests to see whether a connector label is selected, so that it can be
     * drawn.
     *
     * @param label the connector label to test
     * @return whether the label is selected.
     */
    boolean isConnectorLabelSelected( TSEConnectorLabel label )
    {
        boolean includeInDrawing = label.isSelected();

        this.getSelectionMap().put(label, TSSystem.valueOf( includeInDrawing ));

        return includeInDrawing;
    }


    // **********************************************************************
    // Misc methods.
    // **********************************************************************


    /*
     * @see TSBaseRenderingManager#getManager()
     */
    public TSEGraphManager getManager()
    {
        return graphManager;
    }

    /*
     * @see TSBaseRenderingManager#getContext()
     */
    public TSRenderingContext getContext()
    {
        return renderingContext;
    }

    /*
     * @see TSBaseRenderingManager#setClipBounds(TSConstRect)
     */
    public void setClipBounds( TSConstRect clipBounds )
    {
        this.clipBounds = clipBounds;
    }

    /*
     * @see TSBaseRenderingManager#getClipBounds()
     */
    public TSConstRect getClipBounds()
    {
        return clipBounds;
    }

    /*
     * @see TSBaseRenderingManager#setTransform(TSTransform)
     */
    public void setTransform( TSTransform transform )
    {
        this.transform = transform;
    }

    /*
     * @see TSBaseRenderingManager#getTransform()
     */
    public TSTransform getTransform()
    {
        return transform;
    }

    /*
     * @see TSBaseRenderingManager#getPreferenceData()
     */
    public TSPreferenceData getPreferenceData()
    {
        return preferenceData;
    }

    /*
     * @see TSBaseRenderingManager#setPreferenceData(TSPreferenceData)
     */
    public void setPreferenceData( TSPreferenceData preferenceData )
    {
        this.preferenceData = preferenceData;
        // Pushed to the context too, so the manager and context read the same preferences.
        this.getContext().setPreferenceData( preferenceData );
    }

    /*
     * @see TSBaseRenderingManager#getGrid()
     */
    public TSGrid getGrid()
    {
        return grid;
    }

    /*
     * @see TSBaseRenderingManager#setGrid(TSGrid)
     */
    public void setGrid( TSGrid grid )
    {
        this.grid = grid;
    }

    /*
     * @see TSBaseRenderingManager#getRenderableObjects()
     */
    public List getRenderableObjects()
    {
        return renderableObjects;
    }

    /*
     * @see TSBaseRenderingManager#setRenderableObjects(List)
     */
    public void setRenderableObjects( List renderableObjects )
    {
        this.renderableObjects = renderableObjects;
    }


    /*
     * @see TSBaseRenderingManager#draw( TSEObject, TSRenderingPreferenceTailor)
     */
    public void draw( TSEObject object, TSRenderingPreferenceTailor tailor )
    {
        // Nodes, edges and connectors are tested before TSLabel. Any other non-null object is
        // drawn only by a TSEGraphicsRenderingContext; null draws nothing.
        if ( object instanceof TSENode )
        {
            this.draw( ( TSENode ) object, tailor );
        }
        else if ( object instanceof TSEEdge )
        {
            this.draw( ( TSEEdge ) object, tailor );
        }
        else if ( object instanceof TSEConnector )
        {
            this.draw( ( TSEConnector ) object, tailor );
        }
        else if ( object instanceof TSLabel )
        {
            this.draw( ( TSLabel ) object );
        }
        else if (object != null)
        {
            if (renderingContext instanceof TSEGraphicsRenderingContext)
            {
                ((TSEGraphicsRenderingContext)renderingContext).simpleDraw(object);
            }
        }
    }


    // **********************************************************************
    // Instance variables.
    // **********************************************************************


    /**
     * The graph manager to be drawn.
     */
    private TSEGraphManager graphManager = null;


    /**
     * The rendering context that will be the draw target.
     */
    private TSRenderingContext renderingContext = null;


    /**
     * The bounds of the region to be drawn.
     */
    private TSConstRect clipBounds = null;


    /**
     * The transform to the rendering manager
     */
    private TSTransform transform = null;

    /**
     * The properties that should be used to draw.
     */
    private TSPreferenceData preferenceData = null;

    /**
     * The grid.
     */
    private TSGrid grid = null;

    /**
     * A list of renderable objects to be rendered after everything else is drawn.
     */
    private List renderableObjects;


    /**
     * Map of object whether they are selected or not.
     */
    private Map selectionMap;

    /**
     * Created on first use, so clearSelectionMap has nothing to do before the first selection
     * query.
     */
    private Map getSelectionMap()
    {
        if ( this.selectionMap == null )
        {
            this.selectionMap = new WeakCache();
        }

        return this.selectionMap;
    }
}
