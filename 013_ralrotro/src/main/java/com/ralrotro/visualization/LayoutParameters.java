package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.util.TSHashMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contains parameter settings for layout.
 *
 */
public class LayoutParameters extends AbstractNodeMap
{
    
    /**
     * Constant for the default map capacity.
     */
    protected static final int DEFAULT_MAP_CAPACITY = 256;

    /**
     * The TSGraph being laid out.
     */
    private TSDGraph graph;

    /**
     * Create an instance.
     */
    public LayoutParameters()
    {
        // Passes a null graph, so both edge maps start at the default capacity of 256.
        this(null, null);
    }

    /**
     * Create an instance.
     */
    public LayoutParameters(TSDGraph g, TSConstraintManager manager)
    {
        graph = g;
        constraintManager = manager;
        // Map capacity follows the graph's edge count at construction time. For example, 10 edges
        // give a capacity of 11, and the +1 keeps the capacity above zero for a graph with no
        // edges.
        if (graph != null)
        {
            edgeWeights = new TSHashMap(graph.numberOfEdges() + 1);
            edgeCosts = new TSHashMap(graph.numberOfEdges() + 1);
        }
        else
        {
            edgeWeights = new TSHashMap(DEFAULT_MAP_CAPACITY);
            edgeCosts = new TSHashMap(DEFAULT_MAP_CAPACITY);
        }
    }

    /**
     * Specifies whether labeling is enabled.  The default is true.
     */
    public void setLabelingEnabled(boolean flag)
    {
        labelingEnabled = flag;
    }

    /**
     * Determines whether labeling is enabled.  Returns true if
     * enabled, false otherwise.
     */
    public boolean isLabelingEnabled()
    {
        return labelingEnabled;
    }

    /**
     * Returns the use flag.  The default is true.
     * @see #setUseFlag(boolean)
     */
    public boolean isUseFlag()
    {
        return useNodeWeights;
    }


    /**
     * Sets the use flag.
     *
     */
    public void setUseFlag(boolean b)
    {
        useNodeWeights = b;
    }

    /**
     * Gets whether to use node weights.  The
     * default is true.
     */
    public boolean isUseNodeWeights()
    {
        return useEdgeCosts;
    }
    
    /**
     * Sets whether to use node weights.  This value
     * is true by default.
     */
    public void setUseNodeWeights(boolean useNodeWeights)
    {
        this.useEdgeCosts = useNodeWeights;
    }

    /**
     * Specifies the offset value.
     *
     */
    public void setOffset(double d)
    {
        offset = d;
    }

    /**
     * Returns the offset value.
     *
     * @see #setOffset(double)
     */
    public double getOffset()
    {
        return offset;
    }

    /**
     * Specifies the node-spacing value.
     *
     * @see #setClusterSpacing(double)
     * @see #setClusterSizeFactor(double)
     * @see #setBalance(double)
     */
    public void setNodeSpacing(double d)
    {
        clusterSizeFactor = d;
    }

    /**
     * Returns the node-spacing value.
     *
     * @see #setNodeSpacing(double)
     */
    public double getNodeSpacing()
    {
        return clusterSizeFactor;
    }

    /**
     * Specifies the cluster-spacing value.
     *
     * @see #setNodeSpacing(double)
     * @see #setClusterSizeFactor(double)
     * @see #setBalance(double)
     */
    public void setClusterSpacing(double d)
    {
        balance = d;
    }

    /**
     * Returns the cluster-spacing value.
     *
     * @see #setClusterSpacing(double)
     */
    public double getClusterSpacing()
    {
        return balance;
    }

    /**
     * Specifies a cluster size factor.
     *
     * @see #setNodeSpacing(double)
     * @see #setClusterSpacing(double)
     * @see #setBalance(double)
     */
    public void setClusterSizeFactor(double d)
    {
        nodeSpacing = d;
    }

    /**
     * Returns the cluster size factor.
     *
     * @see #setClusterSizeFactor(double)
     */
    public double getClusterSizeFactor()
    {
        return nodeSpacing;
    }

    /**
     * Specifies the balance value.
     *
     * @see #setNodeSpacing(double)
     * @see #setClusterSpacing(double)
     * @see #setClusterSizeFactor(double)
     */
    public void setBalance(double d)
    {
        clusterSpacing = d;
    }

    /**
     * Returns the balance value.
     *
     * @see #setBalance(double)
     */
    public double getBalance()
    {
        return clusterSpacing;
    }

    /**
     * Sets the weight for the specified edge.  The default is 15.
     *
     */
    public void setEdgeWeight(TSDEdge edge, int weight)
    {
        // A second call for the same edge replaces the earlier weight.
        edgeWeights.put(edge, new Integer(weight));
    }

    /**
     * Returns the weight for the specified edge.
     *
     * @see #setEdgeWeight(TSDEdge, int)
     */
    public int getEdgeWeight(TSDEdge e)
    {
        Integer ret = (Integer) edgeWeights.get(e);
        if (ret != null)
            return ret.intValue();

        // Edges that were never given a weight report 15.
        return 15;
    }

    /**
     * Sets the cost for the specified edge.  The default is 15.
     * 
     */
    public void setEdgeCost(TSDEdge edge, int cost)
    {
        // A second call for the same edge replaces the earlier cost.
        edgeCosts.put(edge, new Integer(cost));
    }
    
    /**
     * Returns the cost for the specified edge.
     * 
     * @see #setEdgeCost(TSDEdge, int)
     */
    public int getEdgeCost(TSDEdge e)
    {
        Integer ret = (Integer) edgeCosts.get(e);
        
        if (ret != null)
        {
            return ret.intValue();
        }
        else
        {
            // Edges that were never given a cost report 15, the same default as the weights.
            return 15;
        }
    }

    /**
     * Sets the graph being laid out.
     *
     */
    public void setGraph(TSDGraph g)
    {
        // The edge maps keep the capacity chosen in the constructor; replacing the graph here does
        // not resize or clear them.
        graph = g;
    }

    /**
     * Returns the graph being laid out.
     */
    public TSDGraph getGraph()
    {
        return graph;
    }
    /**
     * Tells if aspect ratio should be preserved.
     *
     */
    public boolean isKeepAspect()
    {
        return this.useFlag;
    }

    /**
     * Specifies whether the aspect ratio should be preserved.
     *
     */
    public void setKeepAspect(boolean b)
    {
        useFlag = b;
    }

    /**
     * Gets the layout constraint manager.
     */
    public TSConstraintManager getConstraintManager()
    {
        return constraintManager;
    }

    /**
     * Sets the layout constraint manager.
     *
     * @param cm the constraint manager instance.
     */
    public void setConstraintManager(TSConstraintManager cm)
    {
        constraintManager = cm;
    }

    /**
     * Sets the number of iterations
     */
    public void setIterations(int iterations)
    {
        this.iterations = iterations;
    }

    /**
     * Returns the number of iterations
     */
    public int getIterations()
    {
        return iterations;
    }

    /**
     * Sets the node list.
     */
    public void setNodeList(List nodeList)
    {
        // Only the reference is stored, so later changes the caller makes to this list are seen
        // here.
        this.nodeList = nodeList;
    }


    /**
     * Returns the nodes.
     */
    public List getNodeList()
    {
        return nodeList;
    }


    /**
     * Sets the edge list.
     */
    public void setEdgeList(List edgeList)
    {
        // Stores the caller's list itself, so later changes to it are seen here.
        this.edgeList = edgeList;
    }


    /**
     * Returns the edges.
     */
    public List getEdgeList()
    {
        return edgeList;
    }

    /**
     * Sets the node set.
     */
    public void setNodeSet(Set nodeSet)
    {
        // Stores the caller's set itself, so later changes to it are seen here.
        this.nodeSet = nodeSet;
    }


    /**
     * Returns the nodes.
     */
    public Set getNodeSet()
    {
        return nodeSet;
    }


    //stores the solver context.
    private RenderOptions solverContext;

    /**
     * Sets the solver context.
     */
    public void setSolverContext(RenderOptions solverContext)
    {
        this.solverContext = solverContext;
    }


    /**
     * Gets the solver context.
     */
    public RenderOptions getSolverContext()
    {
        return solverContext;
    }



    private EdgeLabelIndex resultHolder;

    /**
     * Sets the result holder.
     */
    public void setResultHolder(EdgeLabelIndex resultHolder)
    {
        this.resultHolder = resultHolder;
    }


    /**
     * Gets the result holder.
     */
    public EdgeLabelIndex getResultHolder()
    {
        return resultHolder;
    }


    /**
     * Sets the cluster list.
     */
    public void setClusterList(List nodeList)
    {
        // Stores the caller's list itself, so later changes to it are seen here.
        this.clusterList = nodeList;
    }

    /**
     * Returns the cluster list.
     */
    public List getClusterList()
    {
        return clusterList;
    }



    /**
     * Sets the path list.
     */
    public void setPathList(List pathList)
    {
        this.pathList = pathList;
    }

    /**
     * Returns the path list.
     */
    public List getPathList()
    {
        return pathList;
    }

    
    /**
     * Sets the bundle list.
     */
    public void setBundleList(List bundleList)
    {
        this.bundleList = bundleList;
    }
    
    /**
     * Returns the bundle list.
     */
    public List getBundleList()
    {
        return bundleList;
    }

    /**
     * Sets the label list.
     */
    public void setLabelList(List labelList)
    {
        this.labelList = labelList;
    }

    /**
     * Returns the label list.
     */
    public List getLabelList()
    {
        return labelList;
    }


    /**
     * Gets the minimum spacing in X direction.
     */
    public double getMinSpacingX()
    {
        return minSpacingX;
    }


    /**
     * Sets the minimum spacing in X direction.
     */
    public void setMinSpacingX(double spacing)
    {
        this.minSpacingX = spacing;
    }

    /**
     * Gets the minimum spacing in Y direction.
     */
    public double getMinSpacingY()
    {
        return minSpacingY;
    }


    /**
     * Sets the minimum spacing in Y direction.
     */
    public void setMinSpacingY(double spacing)
    {
        this.minSpacingY = spacing;
    }

    
    /**
     * Returns whether the flag is set.
     */
    public boolean isFlagSet()
    {
        return keepAspect;
    }

    /**
     * Sets the flag.
     */
    public void setFlagSet(boolean keepAspect)
    {
        this.keepAspect = keepAspect;
    }

    /**
     * Gets the maximum spacing in X direction.
     */
    public double getMaxSpacingX()
    {
        return maxSpacingX;
    }


    /**
     * Sets the maximum spacing in X direction.
     */
    public void setMaxSpacingX(double spacing)
    {
        this.maxSpacingX = spacing;
    }

    /**
     * Gets the maximum spacing in Y direction.
     */
    public double getMaxSpacingY()
    {
        return maxSpacingY;
    }


    /**
     * Sets the maximum spacing in Y direction.
     */
    public void setMaxSpacingY(double spacing)
    {
        this.maxSpacingY = spacing;
    }

    public double getLabelSpacingX()
    {
        return labelSpacingX;
    }

    public void setLabelSpacingX(double spacing)
    {
        this.labelSpacingX = spacing;
    }

    public double getLabelSpacingY()
    {
        return labelSpacingY;
    }

    public void setLabelSpacingY(double spacing)
    {
        this.labelSpacingY = spacing;
    }

     
    /**
     * Sets the edge segment list.
     */
    public void setEdgeSegments(List edgeSegments)
    {
        // Stores the caller's list itself, so later changes to it are seen here.
        this.edgeSegments = edgeSegments;
    }


    /**
     * Returns the edge segment list.
     */
    public List getEdgeSegments()
    {
        return edgeSegments;
    }

    public void setOffsetX(double x)
    {
        this.offsetX = x;
    }

    public double getOffsetX()
    {
        return this.offsetX;
    }

    public void setOffsetY(double y)
    {
        this.offsetY = y;
    }

    public double getOffsetY()
    {
        return this.offsetY;
    }
    
    private boolean useFlag = false;


    private TSConstraintManager constraintManager;

    /**
     * A run makes one iteration unless a setter changes this.
     */
    private int iterations = 1;

    private double offset = 0.0;

    private double nodeSpacing = 20.0;

    private double clusterSpacing = 0.3;

    private double clusterSizeFactor = 20.0;

    private double balance = 0.1;

    private boolean labelingEnabled = true;

    private boolean useNodeWeights = true;

    private boolean useEdgeCosts = true;

    /**
     * The list and set defaults are the shared immutable empty collections. Adding to one before a
     * setter has replaced it throws UnsupportedOperationException, so callers must install their
     * own collection before filling it.
     */
    private List nodeList = Collections.EMPTY_LIST;

    private List edgeList = Collections.EMPTY_LIST;

    private Set nodeSet = Collections.EMPTY_SET;

    private List clusterList = Collections.EMPTY_LIST;

    private List pathList = Collections.EMPTY_LIST;

    private List bundleList = Collections.EMPTY_LIST;

    private List labelList = Collections.EMPTY_LIST;

    /**
     * Spacing defaults are minimum 10 and maximum 30 on each axis; nothing in this class keeps the
     * minimum at or below the maximum.
     */
    private double minSpacingX = 10.0;

    private double minSpacingY = 10.0;
    
    private double maxSpacingX = 30.0;

    private double maxSpacingY = 30.0;

    private double labelSpacingX = 30.0;

    private double labelSpacingY = 30.0;
    
    /**
     * Both maps are keyed by edge, hold Integer values and are created in every constructor, so
     * they are never null.
     */
    private Map edgeWeights;

    private Map edgeCosts;
    
    /**
     * Defaults to false until setFlagSet is called.
     */
    private boolean keepAspect;

    private List edgeSegments = Collections.EMPTY_LIST;

    private double offsetX = 0.0;

    private double offsetY = 0.0;


}
