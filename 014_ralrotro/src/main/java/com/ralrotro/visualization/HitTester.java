package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;

/**
 * Stores the first object hit and its grapple, and stops the traversal.
 */
public class HitTester implements HitVisitor {

  /**
   * Gets the object hit stored in this bean.
   *
   * @return The object hit.
   */
  public TSGeometricObject getHitObject() {
    return m_hitObject;
  }

  /**
   * Resets the visitor.
   * Clears the object hit and the grapple.
   */
  public void reset() {
    // Call this before each hit test; a traversal that visits nothing leaves the previous hit in
    // place.
    m_hitObject = null;
    m_grapple = null;
  }

  /**
   * Gets the grapple stored in this bean.
   *
   * @return The grapple stored in this object.
   */
  public Integer getGrapple() {
    return m_grapple;
  }

  /**
   * Returning false stops the traversal, so only the first object hit and its grapple are kept.
   */
  public boolean visit(TSDNode node, ObjectHit hit) {
    m_hitObject = node;
    m_grapple = hit.getGrapple();

    return false;
  }

  public boolean visit(TSDEdge edge, ObjectHit hit) {
    m_hitObject = edge;
    m_grapple = hit.getGrapple();

    return false;
  }

  public boolean visit(TSConnector connector, ObjectHit hit) {
    m_hitObject = connector;
    m_grapple = hit.getGrapple();

    return false;
  }

  public boolean visit(TSNodeLabel label, ObjectHit hit) {
    m_hitObject = label;
    m_grapple = hit.getGrapple();

    return false;
  }

  public boolean visit(TSEdgeLabel label, ObjectHit hit) {
    m_hitObject = label;
    m_grapple = hit.getGrapple();

    return false;
  }

  public boolean visit(TSConnectorLabel label, ObjectHit hit) {
    m_hitObject = label;
    m_grapple = hit.getGrapple();

    return false;
  }

  public boolean visit(TSPNode pnode, ObjectHit hit) {
    m_hitObject = pnode;
    m_grapple = hit.getGrapple();

    return false;
  }

  public boolean visit(TSPEdge pedge, ObjectHit hit) {
    m_hitObject = pedge;
    m_grapple = hit.getGrapple();

    return false;
  }

  /**
   * Holds the object from the last visit call, whichever of the eight types it is.
   */
  private TSGeometricObject m_hitObject;

  private Integer m_grapple;
}
