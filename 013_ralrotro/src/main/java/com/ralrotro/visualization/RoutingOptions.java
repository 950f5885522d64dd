package com.ralrotro.visualization;

import com.ralrotro.common.ObjectSet;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Stores the data used to configure the edge layout. The data includes:
 * </p>
 * <ul>
 * <li> The drawing graph to process.
 * <li> The map used to specify edge weight.
 * <li> The constraints manager to use.
 * <li> The spacing.
 * <li> The scale to apply to the edge routes.
 * <li> Whether the edge routes should be orthogonal.
 * <li> Whether the edge routes should be clipped.
 * <li> Whether the routing should be balanced.
 * <li> The priority level of the edges.
 * <li> The weight.
 * <li> The sets used to pin and exclude nodes.
 * </ul>
 */
public class RoutingOptions extends LayoutParameters
{
	/**
	 * Initializes the <code>RoutingOptions</code> to it's default settings.
	 */
	public RoutingOptions()
	{
		// No graph means the weight map starts with the default capacity.
		this(null, null);
	}


	/**
	 * Initializes the <code>RoutingOptions</code> for the specified graph and
	 * constraints manager.
	 * 
	 * @param graph The given drawing graph. If specified, the edge weight map
	 *              will be initialized with capacity based on the number of edges on
	 *              the graph.
	 * @param constraintManager The constraints manager.
	 */
	public RoutingOptions(TSDGraph graph, TSConstraintManager constraintManager)
	{
		super(graph, constraintManager);

		if (graph != null)
		{
			// The map is sized from the edge count.
			edgeWeights2 = new TSHashMap(graph.numberOfEdges());
		}
		else
		{
			edgeWeights2 = new TSHashMap();
		}

   // Both node sets start empty.
   pinnedNodes = new ObjectSet();
   excludedNodes = new ObjectSet();
	}


	/**
	 * This method is called to set the graph whose edges will be laid out. A new
	 * edge weight map is created if the current one is missing or empty.
	 * 
	 * @param gr The graph to be set.
	 */
	@Override
	public void setGraph(TSDGraph gr)
	{
		// The old graph is read before super replaces it.
		TSDGraph oldGr = getGraph();
		super.setGraph(gr);
		// A non-empty weight map survives a graph change. A missing or empty one is replaced and
		// sized to the new graph only when the graph actually changes.
		if (gr != null && oldGr != gr && (edgeWeights2 == null || edgeWeights2.isEmpty()))
		{
			edgeWeights2 = new TSHashMap(gr.numberOfEdges());
		}
		else if (edgeWeights2 == null || edgeWeights2.isEmpty())
		{
			// Covers a null graph, or the same graph with an empty or missing map.
			edgeWeights2 = new TSHashMap();
		}
	}


	/**
	 * Returns the spacing.
	 * 
	 * @return the spacing.
	 */
	public double getSpacing()
	{
		return spacing;
	}


	/**
	 * Sets the spacing.
	 * 
	 * @param value The spacing.
	 */
	public void setSpacing(double value)
	{
		spacing = value;
	}


	/**
	 * Returns the desired scale to apply to the edge routes.
	 * 
	 * @return the desired scale.
	 */
	public double getScale()
	{
		return scale;
	}


	/**
	 * Sets the desired scale to apply to the edge routes.
	 * 
	 * @param value The desired scale.
	 */
	public void setScale(double value)
	{
		scale = value;
	}

	/**
	 * Returns the weight.
	 * 
	 * @return the weight.
	 */
	public double getWeight()
	{
		return weight;
	}


	/**
	 * Sets the weight.
	 * 
	 * @param val the weight.
	 */
	public void setWeight(double val)
	{
		weight = val;
	}


	/**
	 * Returns the priority level of the edges.
	 * 
	 * @return the priority level.
	 */
	public int getLevel()
	{
		return level;
	}


	/**
	 * Sets the priority level of the edges.
	 * 
	 * @param level the priority level.
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}


	/**
	 * Sets the edge weight of an edge <i>e</i> to the numeric value <i>w</i>.
	 * 
	 * @param e the edge whose weight is to be set.
	 * @param w the weight to assign to <i>e</i>.
	 */
	public void setEdgeWeight(TSDEdge e, double w)
	{
		// A later call replaces the previous weight of the same edge.
		edgeWeights2.put(e, new Double(w));
	}


	/**
	 * Returns the weight of an edge. If no weight has been assigned to the edge,
	 * 1.0 is returned.
	 * 
	 * @param e the edge whose weight is to be retrieved.
	 * @return The weight of the edge <i>e</i>.
	 */
	public double getEdgeWeight2(TSDEdge e)
	{
		// An unset edge reads 1.0, the same as an edge explicitly set to 1.0.
		Double r = (Double) edgeWeights2.get(e);
		if (r != null)
		{
			return r.doubleValue();
		}
		else
		{
			return 1.0;
		}
	}


	  /**
    * Use this method to indicate that this node needs to be kept at its current location.
    *
    * @param gNode The node to be locked or unlocked.
    * @param pin   <CODE>true</CODE> to pin the node, <CODE>false</CODE> to unpin it.
    */
  public void setPinned(TSDNode gNode, boolean pin)
   {
   	// As a set, pinning a node twice keeps one entry, and unpinning a node that was never pinned
   	// changes nothing.
   	if (pin)
   	{
   		pinnedNodes.add(gNode);
   	}
   	else
   	{
   		pinnedNodes.remove(gNode);
   	}
   }


   /**
    * Returns <CODE>true</CODE> if this node has been pinned; otherwise <CODE>false</CODE> is
    * returned.
    *
    * @return The pinned value.
    */
   boolean isPinned(TSDNode gNode)
   {
      return pinnedNodes.contains(gNode);
   }


    /**
     * Updates whether a given node should be excluded from movement.
     *
     * @param gNode The node to be excluded/unexcluded depending on the value of parameter
     *              <code>exclude</code>.
     * @param exclude <CODE>true</CODE> to exclude the given node from the movement,
     *                <CODE>false</CODE> to unexclude it.
     */
    public void setExcluded(TSDNode gNode, boolean exclude)
    {
   	// Excluding twice or unexcluding an absent node leaves the set as it is.
   	if(exclude)
   	{
   		excludedNodes.add(gNode);
   	}
   	else
   	{
   		excludedNodes.remove(gNode);
   	}
   }


    /**
     * Returns <code>true</code> if the given node should be excluded from movement. Note that
     * this method returns <code>false</CODE> for all nodes not excluded through
     * {@link #setExcluded(TSDNode, boolean)}.
     *
     * @return <CODE>true</CODE> if the given node must be excluded from movement,
     * <CODE>false</CODE> if the movement of this node is allowed.
     */
    boolean isExcluded(TSDNode gNode)
    {
      // The result is the same as contains alone. The empty check only short-circuits the lookup.
      return !excludedNodes.isEmpty() && excludedNodes.contains(gNode);
    }

    /**
     * Sets the flag that indicates whether the edges should be orthogonal or not.
     * 
     * @param ortho when <code>true</code> makes the edges orthogonal.
     */
    public void setOrthogonal( boolean ortho )
    {
    	orthogonal = ortho;
    }


    /**
     * Returns whether the edges should be orthogonal.
     * 
     * @return Returns a boolean as to whether the edges should be orthogonal.
     */
    public boolean isOrthogonal()
    {
    	return orthogonal;
    }


    /**
     * Sets whether the edges should be clipped.
     * 
     * @param avoid When <code>true</code> the edges are clipped.
     */
    public void setClipping( boolean avoid )
    {
    	clipping = avoid ;
    }


    /**
     * Returns whether the edges should be clipped.
     * 
     * @return <code>true</code> when clipping is on.
     */
    public boolean isClipping()
    {
    	return clipping;
    }


    /**
     * Sets whether the routing should be balanced.
     * 
     * @param useBalance When <code>true</code> the routing is balanced.
     */
    public void setBalanced(boolean useBalance)
    {
    	balanced = useBalance;
    }


    /**
     * Returns whether the routing should be balanced.
     * 
     * @return <code>true</code> when the routing should be balanced; 
     * <code>false</code> otherwise.
     */
    public boolean isBalanced()
    {
    	return balanced;
    }


    /**
     * Empties the data map. This method is overridden to clear the edge weights.
     *
     * @exception Throwable
     */
    @Override
    protected void resetState() throws Throwable
    {
    	// The map is cleared, not discarded, so a following setGraph finds it empty and replaces
    	// it.
    	if(edgeWeights2 != null)
    	{
    		edgeWeights2.clear();
    	}
    	super.resetState();
    }

    /**
     * The spacing. The default value is 10.
     */
    private double spacing = 10;

    /**
     * Specifies the priority level of the edges.
     */
    private int level = 1;

    /**
     * The weight. The default value is 1.
     */
    private double weight = 1;

    /**
     * The map that records the weight of all the edges.
     */
    private Map edgeWeights2;

    private Set pinnedNodes;

   
    private Set excludedNodes;
    List nodeList2;
    Map nodeMap;

    /**
     * Specifies whether the edges should be orthogonal.
     */
    private boolean orthogonal = true;

    /**
     * The scale to apply to the edge routes. The default value is 1.
     */
    private double scale = 1;

    /**
     * Specifies whether the edges should be clipped.
     */
    private boolean clipping = false;

    /**
     * Specifies whether the routing should be balanced.
     */
    private boolean balanced = true;


    /**
     * The quality level of the symmetric layout (0, 1 or 2); 0 until set.
     */
    private int quality;

    /**
     * Whether the symmetric layout keeps the nodes around the center of their input positions.
     */
    private boolean useGraphCenter;

    /**
     * The width per unit of height the hull rotation aims at; 0 (no hull rotation) until set.
     */
    private double hullThreshold;


    public int getQuality()
    {
    	return quality;
    }


    public void setQuality(int quality)
    {
    	this.quality = quality;
    }


    public boolean isUseGraphCenter()
    {
    	return useGraphCenter;
    }


    public void setUseGraphCenter(boolean useGraphCenter)
    {
    	this.useGraphCenter = useGraphCenter;
    }


    public double getHullThreshold()
    {
    	return hullThreshold;
    }


    public void setHullThreshold(double hullThreshold)
    {
    	this.hullThreshold = hullThreshold;
    }


    /**
     * The connectors the layout leaves out (edges at them are laid out without them); empty
     * until set.
     */
    private Set excludedConnectors = java.util.Collections.EMPTY_SET;

    /**
     * The weights of the nodes, null until set.
     */
    private Map nodeWeights;


    public Set getExcludedConnectors()
    {
    	return excludedConnectors;
    }


    public void setExcludedConnectors(Set excludedConnectors)
    {
    	this.excludedConnectors = excludedConnectors;
    }


    public Map getNodeWeights()
    {
    	return nodeWeights;
    }


    public void setNodeWeights(Map nodeWeights)
    {
    	this.nodeWeights = nodeWeights;
    }
}
