package com.ralrotro.visualization;

import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * Holds per-state lookup tables. Node and edge entries are keyed by GraphKey; label groups are
 * keyed by their LayoutLane.
 */
public abstract class AbstractLayoutState extends LayoutContext2 implements Comparable
{
   
   protected RouteProps layoutRoot = null;

   protected final Map nodeEntries = new TSHashMap();

   protected final Map edgeEntries = new TSHashMap();

   protected final Map labelEntries = new TSHashMap();
   
   /**
    * Returns a new, empty <tt>EdgeRoute</tt> instance.
    */
   @Override
   public final EdgeRoute getBounds()
   {
      // Each call makes a fresh empty route, so changing one result never affects another.
      return new EdgeRoute();
   }

   /**
    * Returns the <tt>LayoutLane</tt> of the node given the graph key of the node.
    *
    * @param nodeKey The node the layout node of which is wanted.
    *
    * @return The <tt>LayoutLane</tt> of the node in the state.
    */
   public final LayoutLane getNodeEntry(GraphKey nodeKey)
   {
      // Gives null when the key has no entry. The edge and label lookups behave the same.
      return (LayoutLane)nodeEntries.get(nodeKey);
   }

   /**
    * Returns the <tt>LayoutLane</tt> of the edge given the graph key of the edge.
    *
    * @param edgeKey The edge the layout edge of which is wanted.
    *
    * @return The <tt>LayoutLane</tt> of the edge in the state.
    */
   public final LayoutLane getEdgeEntry(GraphKey edgeKey)
   {
      return (LayoutLane)edgeEntries.get(edgeKey);
   }

   /**
    * Returns the <tt>EdgeEndpointGroup</tt> of a <tt>LayoutLane</tt> from
    * {@link #labelEntries}.
    *
    * @param entry The <tt>LayoutLane</tt> for which to return the <tt>EdgeEndpointGroup</tt>.
    *
    * @return The <tt>EdgeEndpointGroup</tt> of the given <tt>LayoutLane</tt>.
    */
   public final EdgeEndpointGroup getLabelEntry(LayoutLane entry)
   {
      return (EdgeEndpointGroup)labelEntries.get(entry);
   }
   
   /**
    * Applies the layout using the given router.
    *
    * @param drawer The <tt>ChainRouter</tt> instance to use for applying the layout.
    */
   public abstract void applyLayout(ChainRouter drawer);
   
   /**
    * Clears the entry maps of this class.
    */
   protected void clearMaps() throws Throwable
   {
      // Only empties the maps; layoutRoot is left as it is.
      if (nodeEntries != null)
      {
         nodeEntries.clear();
      }
      
      if (edgeEntries != null)
      {
         edgeEntries.clear();
      }
      
      if (labelEntries != null)
      {
         labelEntries.clear();
      }
   }

   /**
    * Adds nothing to the superclass finalizer.
    */
   @Override
   protected void finalize() throws Throwable
   {
      super.finalize();
   }
}
