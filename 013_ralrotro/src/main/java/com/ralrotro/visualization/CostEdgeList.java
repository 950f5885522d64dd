package com.ralrotro.visualization;

import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

import java.util.List;

/**
 * Holds a list of edges and the cost associated with them.
 */
public class CostEdgeList extends BaseLabelView
  {
    
    @Override
    protected String getDescription()
      {
        // Reports 0 elements when the list is null.
        return "\tcost = " + cost + TSSystem.eol + "edge list has " + (edgeList != null ? edgeList.size() : 0) + " elements";
      }
    
    public CostEdgeList()
      {
        // Starts with an empty list and cost 0. The list has no setter, so callers change its
        // contents through getEdgeList.
        initialize();
      }
    
    private void initialize()
      {
        edgeList = new TSDList();
        cost = 0;
      }
    
    
    /**
     * Returns the cost associated with all the edges in the edge list.
     */
    public int getCost()
      {
        return cost;
      }
    
    
    /**
     * Sets the cost associated with all the edges in the edge list.
     */
    void setCost(int cost)
      {
        // Package-private, so only classes in this package change the cost.
        this.cost = cost;
      }
    
    
    /**
     * Returns the list of edges.
     */
    public List getEdgeList()
      {
        return edgeList;
      }
    
    private TSDList edgeList;
    
    // cost associated with all the edges in the edge list.
    private int cost;
    
  }
