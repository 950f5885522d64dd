package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * Caches the extent values of edges needed for layout
 * arrangement.
 */
public abstract class EdgeExtentCache extends LayoutPass
{
	
	/**
	 * Fetch the size settings and clear caches.
	 */
	protected void spreadAllNodes()
    {
        metrics = (GraphSizeSettings) getSettings();
        this.primaryCache.clear();
        this.secondaryCache.clear();
    }

    protected boolean isHorizontal(TSPEdge edge)
    {
        double dy = Math.abs(edge.getLocalSourceY() - edge.getLocalTargetY());
        double dx = Math.abs(edge.getLocalSourceX() - edge.getLocalTargetX());
        // Equal dx and dy, including zero-length edges, count as not horizontal.
        return dy < dx;
    }

    /**
     * Get the total extent of an edge for the primary or secondary dimension.
     * @param edge the edge we want the extent for
     * @param primary true - get the extent along the primary dimension
     * @return the extent numeric value
     */
    protected double getEdgeExtent(TSDEdge edge, boolean primary)
    {
        // Extents are memoized per edge and dimension and stay cached until spreadAllNodes or
        // release clears them, so margin or gap changes after a lookup are not seen.
        Map cache = primary ? primaryCache : secondaryCache;
        Double extent = (Double) cache.get(edge);
        if (extent == null)
        {
            // The extent is the largest margin or gap over all graphs of the edge; an edge with no
            // graphs yields negative infinity, and that value is cached too.
            double d = Double.NEGATIVE_INFINITY;
            for (final TSDGraph graph : (List<TSDGraph>) LayoutUtils.ownerGraphChain(edge))
            {
				if (primary)
                {
                    d = Math.max(d, metrics.getMargin(graph));
                }
                else
                {
                    d = Math.max(d, metrics.getGap(graph));
                }
            }
            cache.put(edge, new Double(d));
            extent = new Double(d);
        }
        return extent.doubleValue();
    }

    /**
     * Clear caches before releasing the superclass.
     */
    @Override
    protected void release() throws Throwable
    {
    	if(primaryCache!=null)
    	primaryCache.clear();
    	if(secondaryCache!=null)
    	secondaryCache.clear();
        super.release();
    }
    
    private static final String placeholder = null;
	
    private Map primaryCache = new TSHashMap();
    private Map secondaryCache = new TSHashMap();
    private GraphSizeSettings metrics;

    /**
     * Standard tolerance value.
     */
    protected static final double TOLERANCE = .01;
}
