package com.ralrotro.visualization;

import com.ralrotro.util.TSDList;

import java.util.List;

/**
 * Holds a list of nodes.
 */
public class NodeListHolder extends BaseLabelView {

   /**
    * Constructor.
    */
   public NodeListHolder() {
      // The list is created once, and getNodes returns it directly, so callers edit the held list.
      initNodes();
   }

   /**
    * Initializes the node list.
    */
   private void initNodes() {
      nodes = new TSDList();
   }

   /**
    * Returns the node list.
    *
    * @return The node list.
    */
   public List getNodes() {
      return nodes;
   }

   @Override
   protected String getDescription() {
      int size = 0;
      // Treats a null list as size 0.
      if (nodes != null) {
         size = nodes.size();
      }
      return "\tnode list has " + size + " nodes";
   }

   private TSDList nodes;
}
