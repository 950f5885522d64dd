/*
 * Stores a double for each edge and each node in two separate hash maps keyed by the element. The
 * getters have no default: they unbox the stored Double directly, so an element must be set before
 * it is read. clearValues empties both maps before passing on to the superclass.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * Maps elements to double values.
 * 
 * @exclude
 */
public class ElementValueMap extends AbstractNodeMap
{
   public ElementValueMap()
   {
      // Starts with a capacity of 16 in both maps.
      this(16, 16);
   }
   
   public ElementValueMap(int nodeCapacity, int edgeCapacity)
   {
      super();
      edgeValues = new TSHashMap(edgeCapacity);      
      nodeValues = new TSHashMap(nodeCapacity);      
   }

   public double getEdgeValue(TSEdge e)
   {
      // An edge with no entry leaves a null Double, and unboxing it throws.
      return ((Double)edgeValues.get(e)).doubleValue();
   }

   void setEdgeValue(TSEdge e, double v)
   {
      edgeValues.put(e, new Double(v));
   }

   public double getNodeValue(TSNode n)
   {
      return ((Double)nodeValues.get(n)).doubleValue();
   }
   
   void setNodeValue(TSNode n, double v)
   {
      nodeValues.put(n, new Double(v));
   }

   @Override
   protected void clearValues() throws Throwable
   {
      // The null checks cover clearing before the maps are assigned.
      if (edgeValues != null)
      {
         edgeValues.clear();
      }
      if (nodeValues != null)
      {
         nodeValues.clear();
      }
      super.clearValues();
   }
   
   private Map edgeValues;
   private Map nodeValues;
}
