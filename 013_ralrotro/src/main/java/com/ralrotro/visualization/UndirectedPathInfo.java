package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;

/**
 * A <code>RangeGraph</code> that also stores a finish node and a flag
 * indicating whether the path is reversed.
 * 
 */
public class UndirectedPathInfo extends RangeGraph {

    // ----------------------------------------
    // Constructors and initializer
    // ----------------------------------------

    /**
	 * Construct the graph with an existing <code>TSGraph</code>.
	 * 
	 * @param graph the <code>TSGraph</code> for this map.
	 */
    public UndirectedPathInfo(TSGraph graph) {
        // initialize does nothing, so finishNode starts null and pathReversed starts false.
        super(graph);
        initialize();
    }

    /**
	 * Initializes this map for construction.
	 */
    private void initialize() {
    }

    // ----------------------------------------
    // Custom methods
    // ----------------------------------------

    /* (non-Javadoc)
     * @see com.ralrotro.visualization.RangeGraph#hasFinishNode()
     */
    @Override
    boolean hasFinishNode() {
        // Always reports a finish node, even when none was set; getFinishNode then returns null.
        return true;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.visualization.RangeGraph#getFinishNode()
     */
    @Override
    public TSNode getFinishNode() {
        return finishNode;
    }

    /**
	 * Sets the finish node. This is the end of the path.
	 * @param finishNode The finish node for setting the range.
	 */
    @Override
    public void setFinishNode(TSNode finishNode){    	
    	// null is accepted and clears the finish node.
    	this.finishNode = finishNode;
    }
        
    /**
	 * Determines whether the path is reversed or not.
	 */	
	public boolean isPathReversed() {
		// This field is changed only by setPathReversed and is separate from the inherited
		// isReversed.
		return pathReversed;
	}
	
	 /**
	  * Sets whether the path is reversed or not.
	  * 
	  * @param pathReversed <code>true</code> if the path should be reversed;
	  *                     <code>false</code> otherwise.
	  */
	public void setPathReversed(boolean pathReversed) {
		this.pathReversed = pathReversed;
	}
	
	 /**
     * Describes the direction, start node, finish node, range and
     * reversal setting of this graph.
     */
    @Override
    protected String describeState() {
        // Reports undirected as the negation of isDirected and takes the reversal from isReversed,
        // not pathReversed. Missing start or finish nodes print as empty text.
        String startNodeString;
        String finishNodeString;

        if (getStartNode() != null) {
            startNodeString = getStartNode().getText();
        } else {
            startNodeString = "";
        }

        if (finishNode != null) {
            finishNodeString = getFinishNode().getText();
        } else {
            finishNodeString = "";
        }

        return "\t undirected = " + !isDirected() + TSSystem.eol +
                "\tstart node = " + startNodeString + TSSystem.eol +
                "\tfinish node = " + finishNodeString + TSSystem.eol +
                "\trange = " + getRange() + TSSystem.eol +
                "\treversed = " + isReversed();
    }

    // ----------------------------------------
    // Field variables
    // ----------------------------------------	

    /**
     * The finish node of a path.
     */
	private TSNode finishNode;

    /**
     * Indicates whether the path should be reversed or not.
     */
    private boolean pathReversed;
}
