/*
 * Declares the common contract for graph objects: an ID, ownership lookups (owner object, owner
 * graph, transform graph and graph manager), name, tag, text, user object and visibility, plus a
 * call that empties the object's topology.
 */
package com.ralrotro.graph;

public interface TSAbstractGraphObject {
   public void emptyTopology();

   public long getID();

   public boolean isOwned();

   public TSGraph getOwnerGraph();

   public TSGraph getTransformGraph();

   public TSGraphObject getOwner();

   public TSGraphManager getOwnerGraphManager();

   public Object getName();

   public Object getTag();

   public void setName(Object name);

   public void setTag(Object tag);

   public String getText();

   public Object getUserObject();

   public void setUserObject(Object userObject);

   public boolean isVisible();

   public void setVisible(boolean visible);
}
