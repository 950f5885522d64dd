package com.ralrotro.visualization;

import com.ralrotro.graph.TSExtendableGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

import java.util.List;

/**
 * Holds the state of algorithms that attach integer values to graph nodes: a node list,
 * whether the graph is acyclic, and a value per node.
 */
class NodeValueGraph extends BaseLabelView {

  /**
   * The node values are not kept here. They live on each node's shape.
   */
  private TSDList nodeList;
  private boolean acyclic;

  /**
   * Construct the instance.
   */
  NodeValueGraph() {
    initState();
  }

  /**
   *  Initialize the node list and the acyclic state.
   */
  private void initState() {
    nodeList = new TSDList();
    // A new instance reports itself acyclic until setAcyclic says otherwise.
    acyclic = true;
  }

  /**
   *  Create the shape for the passed-in node. Here the shape has the extra job
   *  of holding on to an integer value for the node.
   *
   * @param node the handle for which the shape is to be mapped
   * @return NodeRecord  the shape
   */
  @Override
  NodeRecord createNodeShape(TSNode node) {
    // getNodeValue and setNodeValue cast every shape to NodeValueShape, so shapes must come from
    // this method.
    return new NodeValueShape(node, this);
  }

  /**
   * Ask if the graph is acyclic.
   *
   * @return boolean  true if so, false otherwise.
   */
  boolean isAcyclic() {
    return this.acyclic;
  }

  /**
   * Get the number stored in the shape for the passed in node.
   *
   * @param node the node whose value we want.
   * @return int  the value
   */
  int getNodeValue(TSNode node) {
    // Reads the value stored on the node's shape. getShape must return a NodeValueShape for this
    // node.
    return ((NodeValueShape) getShape((TSExtendableGraphObject) node)).value;
  }

  /**
   * Associate the passed-in value with the passed in node.
   *
   * @param node the node whose value we want to set.
   * @param value the value of the node.
   */
  void setNodeValue(TSNode node, int value) {
    ((NodeValueShape) getShape((TSExtendableGraphObject) node)).value = value;
  }

  /**
   * Set the acyclic state of the graph
   *
   * @param b whether graph is acyclic or not
   */
  void setAcyclic(boolean b) {
    this.acyclic = b;
  }

  /**
   * Access the node list.
   *
   * @return List
   */
  List getNodeList() {
    // Returns the live list, so changes made by callers affect this graph.
    return this.nodeList;
  }

  /**
   * Replace the node list.
   */
  void setNodeList(TSDList nodeList) {
    this.nodeList = nodeList;
  }

  /**
   * Return a <code>String</code> describing this graph. It lists the
   * size of the node list, and whether it is acyclic.
   */
  @Override
  protected String getDescription() {
    int nodeListSize;
    // A null list is reported as zero nodes.
    if (nodeList != null) {
      nodeListSize = nodeList.size();
    } else {
      nodeListSize = 0;
    }
    return "\tnode list has " + nodeListSize + " nodes" + TSSystem.eol + "\tacyclic = " + acyclic;
  }

} // NodeValueGraph
