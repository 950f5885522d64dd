/*
 * Base record for one graph node: the proxy goes to OwnedRecord, and the node is stored as owner
 * for getNode.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;

abstract class NodeRecord extends OwnedRecord {

   NodeRecord(TSNode node, AlgorithmData proxy) {
      super(proxy);
      setOwner(node);
   }
   
   private void setOwner(TSNode owner) {
      this.owner = owner;
   }
   
   TSNode getNode() {
      return (TSNode) owner;
   }

}
