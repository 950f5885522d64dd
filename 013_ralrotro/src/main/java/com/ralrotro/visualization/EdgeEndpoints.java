package com.ralrotro.visualization;

import com.ralrotro.common.SimpleList;
import com.ralrotro.graph.TSNode;

import java.util.List;

/**
 * A call structure holds a list of source nodes, a list of target nodes and
 * the weight of the edge.
 * 
 * @exclude
 */
public class EdgeEndpoints 
{
   /**
    * The getters return the stored lists themselves, so adding through them changes this object.
    * The setters replace the list instances.
    */
   private List sourceNodes = new SimpleList();
   private List targetNodes = new SimpleList();
   /**
    * Defaults to 0.0 until set.
    */
   private double weight;

   public void addSourceNode(TSNode node) 
   {
      sourceNodes.add(node);
   }

   public void addTargetNode(TSNode node) 
   {
      targetNodes.add(node);
   }

   public void setWeight(double weightAmount) 
   {
      weight = weightAmount;
   }

   public List getSourceNodes() {
      return sourceNodes;
   }

   public void setSourceNodes(List nodes) 
   {
      sourceNodes = nodes;
   }

   public List getTargetNodes() {
      return targetNodes;
   }

   public void setTargetNodes(List nodes) 
   {
      targetNodes = nodes;
   }

   public double getWeight() {
      return weight;
   }
}
