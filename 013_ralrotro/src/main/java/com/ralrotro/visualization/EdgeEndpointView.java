package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;

/**
 * Represents an edge endpoint view within a graph.
 * <p>
 * This class holds a source and a target node and extends the functionality
 * provided by {@link GraphBase}.
 * </p>
 */
public class EdgeEndpointView extends GraphBase {

    /**
     * Constructs an EdgeEndpointView with a specified graph.
     *
     * @param graph
     *        the graph used in this view.
     */
    public EdgeEndpointView( TSGraph graph ){
        super( graph );
        // initialize performs no work.
        initialize();
    }
    

    /**
     * Performs no additional setup.
     */
    private void initialize() {}

    /**
     * Indicates whether this view has a source node.
     *
     * @return {@code true}; this view always has a source node.
     */
    @Override
    boolean hasSourceNode(){
        // Always true, even while the source node is still null.
        return true;
    }


    /**
     * Retrieves the source node of this edge endpoint view.
     *
     * @return the source node.
     */
    @Override
    public TSNode getSourceNode(){
        return this.sourceNode;
    }


    /**
     * Sets the source node for this edge endpoint view.
     *
     * @param node
     *        the source node to set.
     */
    @Override
    public void setSourceNode( TSNode node ){
        // Accepts null, which getDescription prints as empty text.
        this.sourceNode = node;
    }

    /**
     * Indicates whether this view has a target node.
     *
     * @return {@code true}; this view always has a target node.
     */
    @Override
    boolean hasTargetNode(){
        // Always true, even while the target node is still null.
        return true;
    }


    /**
     * Retrieves the target node of this edge endpoint view.
     *
     * @return the target node.
     */
    @Override
    public TSNode getTargetNode(){
        return this.targetNode;
    }


    /**
     * Sets the target node for this edge endpoint view.
     *
     * @param node
     *        the target node to set.
     */
    @Override
    public void setTargetNode( TSNode node ){
        this.targetNode = node;
    }

    /**
     * Returns a description of this edge endpoint view, including the texts of the source and target nodes.
     *
     * @return a string containing the source and target node texts.
     */
    @Override
    protected String getDescription(){
        // A missing node prints as empty text rather than as "null".
        String sourceText = ( sourceNode != null ) ? sourceNode.getText() : ""; //$NON-NLS-1$
        String targetText = ( targetNode != null ) ? targetNode.getText() : ""; //$NON-NLS-1$
        // Produces two tab-indented lines separated by TSSystem.eol: "\tsource node = A", then
        // "\ttarget node = B".
        return "\tsource node = " + sourceText + TSSystem.eol + //$NON-NLS-1$
               "\ttarget node = " + targetText; //$NON-NLS-1$
    }


    /** The source node of the edge. */
    private TSNode sourceNode;

    /** The target node of the edge. */
    private TSNode targetNode;

}
