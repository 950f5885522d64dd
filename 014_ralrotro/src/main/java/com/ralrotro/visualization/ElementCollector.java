package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;

import java.util.List;

/**
 * Collect the objects that are hit into their respective List given.
 */
public class ElementCollector implements HitVisitor {

  /**
   * Sets the list where visited nodes will be collected.
   * 
   * @param nodes The list to collect nodes. The list is emptied if not null and not empty.
   */
  public void setNodes(List nodes) {
    // The caller's list is kept by reference and cleared here, so its previous contents are lost.
    // Passing null turns off node collection.
    mNodes = nodes;

    if (mNodes != null && !mNodes.isEmpty()) {
        mNodes.clear();
    }
  }

  /**
   * Gets the list where visited nodes are collected.
   *
   * @return The collection list for nodes.
   */
  public List getNodes () {
      return mNodes;
  }


  /**
   * Sets the list where visited edges will be collected.
   *
   * @param edges The list to collect edges. The list is emptied if not null and not empty.
   */
  public void setEdges(List edges) {
      mEdges = edges;
      // Same rule as setNodes: the given list is emptied, and null turns off edge collection.
      if (mEdges != null && !mEdges.isEmpty()) {
          mEdges.clear();
      }
  }

  /**
   * Gets the list where visited edges are collected.
   *
   * @return The collection list for edge.
   */
  public List getEdges () {
      return mEdges;
  }

  
  /**
   * Sets the list where visited connectors will be collected.
   * 
   * @param connectors The list to collect connectors. The list is emptied if not null and not empty.
   */
  public void setConnectors(List connectors) {
    mConnectors = connectors;
    if (mConnectors != null && !mConnectors.isEmpty()) {
        mConnectors.clear();
    }
  }
  
  /**
   * Gets the list where visited connectors are collected.
   *
   * @return The collection list for connectors.
   */
  public List getConnectors() {
      return mConnectors;
  }
  

  /**
   * Sets the list where visited node labels will be collected.
   * 
   * @param labels The list to collect node labels. The list is emptied if not null and not empty.
   */
  public void setNodeLabels(List labels) {
    mNodeLabels = labels;
    if (mNodeLabels != null && !mNodeLabels.isEmpty()) {
        mNodeLabels.clear();
    }
  }

  /**
   * Gets the list where visited node labels are collected.
   *
   * @return The collection list for node labels.
   */
  public List getNodeLabels() {
      return mNodeLabels;
  }


  /**
   * Sets the list where visited edge labels will be collected.
   * 
   * @param labels The list to collect edge labels. The list is emptied if not null and not empty.
   */
  public void setEdgeLabels(List labels) {
    mEdgeLabels = labels;
    if (mEdgeLabels != null && !mEdgeLabels.isEmpty()) {
        mEdgeLabels.clear();
    }
  }

  /**
   * Gets the list where visited edge labels are collected.
   *
   * @return The collection list for edge labels.
   */
  public List getEdgeLabels() {
      return mEdgeLabels;
  }
  

   /**
     * Sets the list where visited connector labels are collected.
     * The list is emptied if not null and not empty.
     *
     * @param labels The collection list for connector labels.
     */
  public void setConnectorLabels(List labels) {
      mConnectorLabels = labels;
      if (mConnectorLabels != null && !mConnectorLabels.isEmpty()) {
          mConnectorLabels.clear();
      }
  }

   /**
     * Gets the list where visited connector labels are collected.
     *
     * @return The collection list for connector labels.
     */
  public List getConnectorLabels() {
      return mConnectorLabels;
  }

  
  /**
   * Sets the list where visited poly nodes will be collected.
   * 
   * @param nodes The list to collect poly nodes. The list is emptied if not null and not empty.
   */
  public void setPNodes(List nodes) {
    // Same rule as setNodes: the given list is emptied, and null turns off poly node collection.
    mPNodes = nodes;
    if (mPNodes != null && !mPNodes.isEmpty()) {
        mPNodes.clear();
    }
  }
  
  /**
   * Returns the list given to setPNodes, or null if none was set.
   */
  public List getPNodes() {
      return mPNodes;
  }
  

  /**
   * Sets the list where visited poly edges will be collected.
   * 
   * @param edges The list to collect poly edges. The list is emptied if not null and not empty.
   */
  public void setPEdges(List edges) {
    mPEdges = edges;
    if (mPEdges != null && !mPEdges.isEmpty()) {
        mPEdges.clear();
    }
  }

  /**
   * Returns the list given to setPEdges, or null if none was set.
   */
  public List getPEdges() {
      return mPEdges;
  }
  

  /**
   * Returning true lets the traversal continue, so every object hit is collected, not only the
   * first.
   */
  public boolean visit(TSDNode node, ObjectHit hit) {
    if (mNodes != null) {
      mNodes.add(node);
    }

    return true;
  }

  public boolean visit(TSDEdge edge, ObjectHit hit) {
    if (mEdges != null) {
      mEdges.add(edge);
    }

    return true;
  }

  public boolean visit(TSConnector connector, ObjectHit hit) {
    if (mConnectors != null) {
      mConnectors.add(connector);
    }

    return true;
  }

  public boolean visit(TSNodeLabel label, ObjectHit hit) {
    if (mNodeLabels != null) {
      mNodeLabels.add(label);
    }

    return true;
  }

  public boolean visit(TSEdgeLabel label, ObjectHit hit) {
    if (mEdgeLabels != null) {
      mEdgeLabels.add(label);
    }

    return true;
  }

  public boolean visit(TSConnectorLabel label, ObjectHit hit) {
    if (mConnectorLabels != null) {
      mConnectorLabels.add(label);
    }

    return true;
  }

  public boolean visit(TSPNode pnode, ObjectHit hit) {
    if (mPNodes != null) {
      mPNodes.add(pnode);
    }

    return true;
  }

  public boolean visit(TSPEdge pedge, ObjectHit hit) {
    if (mPEdges != null) {
      mPEdges.add(pedge);
    }

    return true;
  }

  /**
   * Each list is null until set. A null list turns the matching visit into a no-op that still
   * returns true.
   */
  private List mNodes;

  private List mEdges;

  private List mConnectors;

  private List mNodeLabels;

  private List mEdgeLabels;

  private List mConnectorLabels;

  private List mPNodes;

  private List mPEdges;

}
