/*
 * Stores a rank and a weight for each node as Integer values in two hash maps. Reads default to -1
 * for rank and 0 for weight when a node has no entry. The maps are exposed only through protected
 * getters, and dispose clears and drops both.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

public class NodeMetricsMap extends AbstractNodeMap
{
   public NodeMetricsMap()
   {
      this(16);
   }


   public NodeMetricsMap(int initialCapacity)
   {
      rankMap = new TSHashMap(initialCapacity);
      // The weight map starts at a fifth of the capacity; the default of 16 gives 3.
      weightMap = new TSHashMap(initialCapacity / 5);
   }


   public int getRank(TSDNode node)
   {
      Object object = rankMap.get(node);

      if (object != null)
      {
         // Values put into the map must be Integer, or this cast fails.
         return ((Integer) object).intValue();
      }

      return -1;
   }


   public int getWeight(TSDNode node)
   {
      Object object = weightMap.get(node);

      if (object != null)
      {
         return ((Integer) object).intValue();
      }

      return 0;
   }


	/**
	 * @return  Returns the rankMap.
	 */
   protected Map getRankMap()
{
      return rankMap;
   }


	/**
	 * @return  Returns the weightMap.
	 */
   protected Map getWeightMap()
{
      return weightMap;
   }


	/**
	 * Clears and releases both maps.
	 */
   @Override
   protected void dispose() throws Throwable
{
      if (rankMap != null)
      {
         rankMap.clear();
         rankMap = null;
      }

      if (weightMap != null)
      {
         weightMap.clear();
         weightMap = null;
      }

      // After this, getRank and getWeight must not be called, since both maps are null.
      super.dispose();
   }
   private Map rankMap;
   private Map weightMap;
}
