/*
 * Directed edge between a source node and a target node, owned by a graph. Setting an end updates
 * the incident lists of the old and new nodes, may disconnect a connected edge, and fires an
 * end-node change event. Inserting the edge connects it and removing it disconnects it; each step
 * notifies the owner graph and both ends and fires a graph change event. The class also copies
 * edges with mapped end nodes, fires events on attribute, name and child-graph changes, moves
 * child graphs between graph managers on insert, keeps the intergraph bit in the inherited flags,
 * and assigns IDs.
 */
package com.ralrotro.graph;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graph.event.TSNameValuePair;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TSEdge extends TSGraphMember {

   /**
    * Bit in the inherited flags field that marks an intergraph edge; read and written by
    * isIntergraphEdge and setIntergraphEdge.
    */
   static final int INTERGRAPH_FLAG = 0x10;
   private static final long serialVersion = 8868647793923498001L;
   /**
    * The setters keep these ends in step with the nodes' incident edge lists.
    */
   TSNode sourceNode;
   TSNode targetNode;
   boolean traversed;
   /**
    * True between a successful connect and the next disconnect.
    */
   boolean connected;

   TSDListCell listCell;
   public static final int TYPE = 0;


   protected TSEdge() {
   }


   @Override
   protected void resetNullifableMembers() {
      super.resetNullifableMembers();
      sourceNode = null;
      targetNode = null;
      listCell = null;
   }


   @Override
   protected void resetMembersToDefault() {
      super.resetMembersToDefault();
      connected = false;
      traversed = false;
   }


   /**
    * Each end is taken from the matching node's utility object when it holds a mapped copy,
    * otherwise the original node is shared. Example: if node a maps to a2 and b has no mapping,
    * copying a->b yields a2->b. The traversed flag is copied; the connected state is not.
    */
   @Override
   public void copy(Object arg, boolean deep) {
      super.copy(arg, deep);
      TSEdge sourceEdge = (TSEdge)arg;
      TSNode objSourceNode = sourceEdge.getSourceNode();
      TSNode objTargetNode = sourceEdge.getTargetNode();
      TSNode sourceNode = (TSNode)objSourceNode.getUtilityObject();
      TSNode targetNode = (TSNode)objTargetNode.getUtilityObject();
      if (sourceNode == null) {
         setSourceNode(objSourceNode);
      } else {
         setSourceNode(sourceNode);
      }
      if (targetNode == null) {
         setTargetNode(objTargetNode);
      } else {
         setTargetNode(targetNode);
      }
      traversed = ((TSEdge)arg).traversed;
   }

   /**
    * Adds a mapping only when the utility object holds the edge's copy.
    */
   protected void createMapping(Map iterators, Map newmap) {
      if (getUtilityObject() instanceof TSEdge) {
         TSGraph.map(this, (TSEdge)getUtilityObject(), iterators, newmap);
      }
   }

   public boolean isMetaEdge() {
      return false;
   }

   /**
    * Does nothing if the edge is already connected. The intergraph flag is taken from the owner
    * graph. The owner graph and ends are notified only when the edge and both ends are owned by
    * the same owner, and a reflexive edge notifies its node once.
    */
   protected void connect() {
      if (!isConnected()) {
         TSGraph graph;
         setIntergraphEdge(((TSGraph)this.owner).isIntergraph());
         if (isAttachableTo(this.owner)) {
            if (isOwned()) {
               graph = (TSGraph)getOwner();
               graph.onEdgeBecomesConnected(this);
            }
            if (this.sourceNode != null) this.sourceNode.onEdgeBecomesConnected(this);
            if (this.targetNode != null && this.sourceNode != this.targetNode) {
               this.targetNode.onEdgeBecomesConnected(this);
            }
            setConnected(true);
         }
         // This event is fired whenever the edge is owned and its graph fires events, whether or
         // not it attached.
         if (isOwned() && getOwnerGraph().isFiringEvents()) {
            TSGraphChangeEventData eventData = new TSGraphChangeEventData(this,
                                                                          null, getOwnerGraph());
            getOwnerGraph().fireEvent(
                  new TSGraphChangeEvent(4L, eventData));
         }
      }
   }

   /**
    * Undoes connect: it notifies the owner graph and the ends, clears the flag, then fires the
    * disconnect event.
    */
   public void disconnect() {
      if (isConnected()) {
         TSGraph graph;
         if (isOwned()) {
            graph = (TSGraph)getOwner();
            graph.onEdgeBecomesDisconnected(this);
         } else {
            graph = null;
         }
         if (this.sourceNode != null) this.sourceNode.onEdgeBecomesDisconnected(this);
         if (this.targetNode != null && this.sourceNode != this.targetNode) {
            this.targetNode.onEdgeBecomesDisconnected(this);
         }
         setConnected(false);
         if (graph != null) {
            graph.fireEvent(new TSGraphChangeEvent(32L,
                                                   new TSGraphChangeEventData(this, graph, null)));
         }
      } else {
         // it maybe an intergraph edge that do not connect in the current graph
         // but it has an owner graph, thus still need to be fired for disconnected
         if (isIntergraphEdge()) {
            TSGraph graph = getOwnerGraph();
            graph.fireEvent(new TSGraphChangeEvent(32L,
                                                   new TSGraphChangeEventData(this, graph, null)));
         }
      }
   }

   public TSNode getSourceNode() {
      return this.sourceNode;
   }

   public TSNode getTargetNode() {
      return this.targetNode;
   }

   /**
    * Example: for a->b, a gives b, b gives a, and any other node gives null; for a reflexive a->a,
    * a gives a.
    */
   public TSNode getOtherNode(TSNode node) {
      if (node == this.targetNode) return this.sourceNode;
      if (node == this.sourceNode) return this.targetNode;
      return null;
   }

   /**
    * Valid means both ends are set and both are owned.
    */
   public boolean isValid() {
      return !(getSourceNode() == null || getTargetNode() == null
            || !getSourceNode().isOwned() || !getTargetNode().isOwned());
   }

   /**
    * Attachable only when both ends are set and owned, and the edge and both ends share exactly
    * the given owner.
    */
   protected boolean isAttachableTo(TSGraphObject owner) {
      if (owner == null || sourceNode == null || targetNode == null) {
         return false;
      }
      return sourceNode.isOwned() && targetNode.isOwned()
            && sourceNode.owner == owner && targetNode.owner == owner
            && isOwned() && this.owner == owner;
   }

   public boolean isConnected() {
      return this.connected;
   }

   public void setConnected(boolean connected) {
      this.connected = connected;
   }


   public boolean isTraversed() {
      return this.traversed;
   }

   public void setTraversed(boolean traversed) {
      this.traversed = traversed;
   }

   /**
    * Setting a value equal to the current one changes nothing and fires nothing; otherwise the
    * change event carries the old and new name-value pairs.
    */
   @Override
   public void setAttribute(String attributeName, Object value) {
      Object object = super.getAttributeValue(attributeName);
      if (TSSystem.equals(object, value)) {
         return;
      }
      super.setAttribute(attributeName, value);
      if (getOwnerGraph() != null) {
         getOwnerGraph()
               .fireEvent(
                     new TSGraphChangeEvent(524288L,
                                            new TSGraphChangeEventData(this, new TSNameValuePair(
                                                  attributeName, object),
                                                                       new TSNameValuePair(
                                                                             attributeName, value))));
      }
   }

   /**
    * Fires only when the owner graph is firing events and a non-null value was actually removed.
    */
   @Override
   public Object removeAttribute(String attributeName) {
      TSGraph graph = getOwnerGraph();
      if (graph != null && graph.isFiringEvents()) {
         Object object = super.removeAttribute(attributeName);
         if (object != null) {
            graph.fireEvent(new TSGraphChangeEvent(
                  524288L,
                  new TSGraphChangeEventData(this, new TSNameValuePair(
                        attributeName, object), new TSNameValuePair(
                        attributeName, null))));
         }
         return object;
      }
      return super.removeAttribute(attributeName);
   }

   /**
    * Before connecting, the child graph and all its descendants are moved into the new owner
    * graph's manager. Each one under another manager, or not owned, is first removed from the
    * manager that owns it, then inserted.
    */
   @Override
   public void onInsert(TSGraphObject owner) {
      super.onInsert(owner);
      if (owner instanceof TSGraph) {
         TSGraph graph = (TSGraph)owner;
         TSGraphManager theGraphManager = graph.getOwnerGraphManager();
         TSGraph lowerestLevelChildGraph = getChildGraph();
         if (theGraphManager != null && lowerestLevelChildGraph != null) {
            // fetch the child graph and it's child graphs
            List childGraphs = new ExtendedLinkedList();
            lowerestLevelChildGraph.buildAllChildGraphList(childGraphs);
            // The child graph itself is appended after its descendants.
            childGraphs.add(lowerestLevelChildGraph);
            // if the child graph not under this.owner GM, then if it owned, remove it from
            // its owner GraphManager before inserting it into this.owner (new) GraphManager
            for (Iterator it = childGraphs.iterator(); it.hasNext();) {
               TSGraph child = (TSGraph) it.next();
               if (child.getOwnerGraphManager() != theGraphManager || !child.isOwned()) {
                  if (child.getOwner() != null && child.isOwned()) {
                     TSGraphManager previousGraphManager = (TSGraphManager)child.getOwner();
                     previousGraphManager.remove(child);
                  }
                  theGraphManager.insert(child);
               }
            }
         }
      }
      // Runs after super.onInsert so the new owner is set when connect checks attachability.
      connect();
   }


   @Override
   public void onRemove(TSGraphObject owner) {
      // Disconnects before super.onRemove, while the owner is still known for notifications and
      // the event.
      disconnect();
      super.onRemove(owner);
   }


   /**
    * Under a managed graph, the ends are cleared with events muted, so no end-node change events
    * fire; the previous firing state is then restored and a single discard event is fired.
    */
   @Override
   public void onDiscard(TSGraphObject owner) {
      if (owner instanceof TSGraph) {
         TSGraphManager graphManager = owner.getOwnerGraphManager();
         if (graphManager != null) {
            TSEventManager eventManager = graphManager.getEventManager();
            boolean preFiringEvents = eventManager.isFiringEvents();
            eventManager.setFireEvents(false);
            setSourceNode(null);
            setTargetNode(null);
            eventManager.setFireEvents(preFiringEvents);
            ((TSGraph)owner).fireEvent(new TSGraphChangeEvent(
                  256L, new TSGraphChangeEventData(this,
                                                   owner, null)));
         }
      } else {
         setSourceNode(null);
         setTargetNode(null);
      }
      super.onDiscard(owner);
   }

   /**
    * @param sourceNode
    *           The sourceNode to set.
    */
   public void setSourceNode(TSNode sourceNode) {
      if (this.sourceNode == sourceNode) return;
      TSNode oldSourceNode = this.sourceNode;
      if (this.sourceNode != null) {
         this.sourceNode.removeIncidentOutEdge(this);
      }
      this.sourceNode = sourceNode;
      if (this.sourceNode != null) {
         this.sourceNode.addIncidentOutEdge(this);
      }
      if (isConnected()) {
         if (isOwned() && isAttachableTo(getOwner())) {
            connect();
         } else {
            disconnect();
         }
      }
      fireEndNodeChangedEvent(oldSourceNode, this.sourceNode);
   }

   /**
    * @param targetNode
    *           The targetNode to set.
    */
   public void setTargetNode(TSNode targetNode) {
      if (this.targetNode == targetNode) return;
      TSNode oldTargetNode = this.targetNode;
      if (this.targetNode != null) {
         this.targetNode.removeIncidentInEdge(this);
      }
      this.targetNode = targetNode;
      if (this.targetNode != null) {
         this.targetNode.addIncidentInEdge(this);
      }
      if (isConnected()) {
         if (isOwned() && isAttachableTo(getOwner())) {
            connect();
         } else {
            disconnect();
         }
      }
      fireEndNodeChangedEvent(oldTargetNode, this.targetNode);
   }

   /**
    * Needs a graph manager. The event goes to the graph that owns the source node, or the target
    * node when there is no source, or this edge when both are null.
    */
   public void fireEndNodeChangedEvent(Object oldNode, Object newNode) {
      TSGraphManager graphManager = getOwnerGraphManager();
      if (graphManager == null) {
         return;
      }
      TSGraphObject owner = null;
      if (sourceNode != null) owner = sourceNode;
      else owner = targetNode;
      if (owner == null) {
         owner = this;
      }
      if (owner != null && owner.getOwner() instanceof TSGraph) {
         ((TSGraph)owner.getOwner())
               .fireEvent(new TSGraphChangeEvent(4096L,
                                                 new TSGraphChangeEventData(this, oldNode, newNode)));
      }
   }

   public boolean isPathEdge() {
      return false;
   }

   /**
    * Checks whether this edge is a reflexive edge. This edge is reflexive if
    * its source node is the same as the target node.
    * @return True if this edge is reflexive, false otherwise.
    */
   public boolean isReflexive() {
      return this.sourceNode == this.targetNode;
   }


   /**
    * Unowned edges detach from their nodes so the nodes' incident lists do not keep them.
    */
   @Override
   protected void finalize() throws Throwable {
      if (!isOwned()) {
         setSourceNode(null);
         setTargetNode(null);
      }
      super.finalize();
   }

   /**
    * An owned edge is discarded through its owner graph; otherwise onDiscard runs directly, at
    * most once.
    */
   public void dispose() {
      if (isOwned()) {
         ((TSGraph)getOwner()).discard(this);
      } else {
         if (!isDiscarded()) {
            onDiscard(getOwner());
         }
      }
   }

   /**
    * Reserves the inherited text's length plus 64 characters, then appends the source and target
    * IDs.
    */
   @Override
   protected String getAttributeString() {
      String attrString = super.getAttributeString();
      StringBuilder sb = new StringBuilder(
                                           attrString != null ? attrString.length() + 64
                                                 : 64);
      sb.append(attrString);
      if (sourceNode != null) {
         sb.append("\tsource = ");
         sb.append(sourceNode.getID());
         sb.append(TSSystem.eol);
      }
      if (targetNode != null) {
         sb.append("\ttarget = ");
         sb.append(targetNode.getID());
      }
      return sb.toString();
   }

   void setListCell(TSDListCell cell) {
      listCell = cell;
   }

   TSDListCell getListCell() {
      return listCell;
   }

   /**
    * @param table
    *           the table mapping ids to graph objects
    * @param refId
    *           the next ID to assign, or a negative value to use this edge's
    *           own ID
    * @return the index of the next id to assign
    */
   public long assignIDs(TSGraphObjectTable table, long refId) {
      if (refId >= 0) {
         table.put(refId++, this);
      } else {
         table.put(getID(), this);
      }
      return refId;
   }

   /**
    * This method returns the type for the object.
    * @return the type of the object
    */
   public int getType() {
      return TYPE;
   }

   protected boolean canConnect(TSNode a_node) {
      return true;
   }

   protected boolean canEnd(TSNode a_node) {
      return false;
   }

   public boolean isIntergraphEdge() {
      return (flags & INTERGRAPH_FLAG) != 0;
   }

   public void setIntergraphEdge(boolean intagraph) {
      if (intagraph) {
         flags |= INTERGRAPH_FLAG;
      } else {
         flags &= ~INTERGRAPH_FLAG;
      }
   }

   void onEdgeAdded(TSEdge edge) {
   }

   /**
    * Returns the owner if it is a graph, otherwise asks the owner chain.
    */
   @Override
   public TSGraph getOwnerGraph() {
      if (owner instanceof TSGraph) {
         return (TSGraph)owner;
      } else if (owner != null) {
         return owner.getOwnerGraph();
      }
      return null;
   }

   /**
    * Fires an event only when the name actually changes and the owner graph fires events.
    */
   @Override
   public void setName(Object name) {
      Object oldName = getName();
      if (!TSSystem.equals(oldName, name)) {
         super.setName(name);
         TSGraph ownerGraph = getOwnerGraph();
         if (ownerGraph != null && ownerGraph.isFiringEvents()) {
            ownerGraph.fireEvent(new TSGraphChangeEvent(
                  2048L, new TSGraphChangeEventData(this,
                                                    oldName, getName())));
         }
      }
   }

   /**
    * The event is fired only when the edge is owned by a graph and the child graph changed. It is
    * 16384 when a child graph is set and 65536 when it is cleared; for example, replacing G with
    * null fires 65536 with G as the previous graph.
    */
   @Override
   public void setChildGraph(TSGraph graph) {
      TSGraph previousGraph = getChildGraph();
      super.setChildGraph(graph);
      if (getOwner() instanceof TSGraph) {
         long eventID = 16384L;
         if (getChildGraph() == null) {
            eventID = 65536L;
         }
         if (getOwnerGraph() != null && previousGraph != getChildGraph()) {
            getOwnerGraph().fireEvent(
                  new TSGraphChangeEvent(eventID,
                                         new TSGraphChangeEventData(this, previousGraph, getChildGraph())));
         }
      }
   }

   @Override
   public String getTypeObjectKey() {
      return "edge";
   }

}
