package com.ralrotro.visualization;

import com.ralrotro.common.HashedSet;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Container for a collection of graphs.
 * <p/>
 * This class represents a collection of graphs. It keeps the graphs in the
 * order they were added, a set of selected graphs and a layout object for
 * each graph.
 */
public class GraphContainer extends DrawingView {
  private boolean active = true;
  /**
   * Mirrors graphList for duplicate checks, while graphList keeps insertion order.
   */
  private Set visitedGraphs;
  private List graphList;
  private Map graphLayouts;
  private Set selectedGraphs;

  private List firstList;
  private List secondList;
  private List thirdList;
  private List fourthList;

  private boolean restricted;

  private boolean locked;

  /**
   * Creates a new graph container.
   */
  public GraphContainer() {
    visitedGraphs = new HashedSet();
    graphList = new com.ralrotro.common.LinkedDequeList();
    graphLayouts = new TSHashMap();
    setCacheEnabled(true);
    selectedGraphs = new HashedSet();
    restricted = false;
    locked = false;
  }

  /**
   * getLayout casts the stored value to LabelProperties, so the value passed must be one or
   * getLayout fails with a ClassCastException.
   */
  public void mapLayout(TSDGraph gV, RenderOptions lv) {
    graphLayouts.put(gV, lv);
  }

  public LabelProperties getLayout(TSDGraph gV) {
    return (LabelProperties) graphLayouts.get(gV);
  }

  /**
   * Add a graph to the container.
   *
   * @param gV The added graph.
   */
  public void addGraph(TSDGraph gV) {
    // Don't add existing graph twice
    if (!visitedGraphs.contains(gV)) {
      graphList.add(gV);
      visitedGraphs.add(gV);
      // Initialization runs only on the first add of a graph.
      initializeGraph(gV);
    }
  }

  /**
   * Add all graphs from a list.
   *
   * @param graphs List of graphs.
   */
  public void addAllGraphs(List graphs) {
    for (Iterator i = graphs.iterator(); i.hasNext();) {
      TSDGraph gV = (TSDGraph) i.next();
      addGraph(gV);
    }
  }

  /**
   * Return a list of graphs this container defines.
   *
   * @return list of graphs this container defines
   */
  public List getGraphs() {
    // Returns the live list. Changes made through it bypass the duplicate set.
    return graphList;
  }

  /**
   * Add a specific graph to the container's selected set.
   *
   * @param gV The added (selected) graph.
   */
  public void addSelectedGraph(TSDGraph gV) {
    // Adding first keeps every selected graph in the graph list.
    addGraph(gV);
    selectedGraphs.add(gV);
  }

  /**
   * Return a set of graphs container's selected list.
   *
   * @return set of selected graphs
   */
  public Set getSelectedGraphs() {
    // Returns the live set, not a copy.
    return selectedGraphs;
  }

  /**
   * Return whether the container is active.
   *
   * @return whether the container is active
   */
  public boolean isActive() {
    return active;
  }

  /**
   * Set whether the container is active.
   *
   * @param active new active flag value
   */
  public void setActive(boolean active) {
    this.active = active;
  }


  /**
   * Set the restriction flag.
   *
   * @param restricted new restricted flag value
   */
  public void setRestricted(boolean restricted) {
    this.restricted = restricted;
  }

  /**
   * Return the restriction flag status.
   *
   * @return restriction flag
   */
  public boolean isRestricted() {
    return restricted;
  }

  public List getFirstList() {
    // All four lists are null until set and are stored without copying.
    return firstList;
  }

  public void setFirstList(List a) {
    firstList = a;
  }

  public List getSecondList() {
    return secondList;
  }

  public void setSecondList(List a) {
    secondList = a;
  }

  public List getThirdList() {
    return thirdList;
  }

  public void setThirdList(List a) {
    thirdList = a;
  }

  public List getFourthList() {
    return fourthList;
  }

  public void setFourthList(List a) {
    fourthList = a;
  }

  /**
   * Set whether this object is locked.
   *
   * @param locked new value of the locked flag.
   */
  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  /**
   * Return locked status.
   *
   * @return locked status
   */
  public boolean isLocked() {
    return locked;
  }
}
