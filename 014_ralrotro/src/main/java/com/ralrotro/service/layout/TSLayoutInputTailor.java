package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;

import java.util.Iterator;
import java.util.List;

/**
 * This class is the controller object between a layout input data and the client.
 * It lets the client set and get layout option values and constraints
 * directly on graph objects.
 */
public class TSLayoutInputTailor extends TSGeneralOperationInputTailor {

	
  /**
   * Constructor.
   *
   * @param input <code>TSServiceInputData</code> object
   * @param governingGraphManager <code>TSDGraphManager</code> object.
   */
  public TSLayoutInputTailor(TSServiceInputData input, TSDGraphManager governingGraphManager) {
    super(input, governingGraphManager);
  }


  /**
   * Constructor.
   * 
   * @param input the <code>TSServiceInputData</code> object.
   */
  public TSLayoutInputTailor(TSServiceInputData input) {
    super(input);
  }


  /**
   * Sets the layout operation as the current operation.
   */
  @Override
  public void setAsCurrentOperation() {
    setLayoutServiceOperation(1000);
  }
  
  
  /**
   * Sets the indicator that determines if an incremental or full layout should be
   * done.
   *
   * @param value A Boolean value indicating whether to lay out incrementally or not.  
   */
  public void setIncrementalLayout(boolean value){
    getInputData().setOption(getGraphManager(),
                             "layout:all:graphManager:incrementalLayout",
                              value);
  }


  /**
   * Returns the indicator that determines whether to do incremental or full layout. 
   * See {@link #setIncrementalLayout}. 
   *
   * @return A Boolean value indicating whether to lay out incrementally or not.  
   */
  public boolean getIncrementalLayout(){
    return getOptionAsBoolean(getGraphManager(),
                             "layout:all:graphManager:incrementalLayout");
  }


	/** 
   * Sets the aspect ratio to achieve for the drawing. It is stored as the drawing fitting.
   */
  public void setAspectRatio (double aspectRatio) {
	  // Validation runs before the store, so a rejected value leaves the current option untouched.
	  // setAspectRatio and setDrawingFitting write the same key, so the last call wins.
	  validateAspectRatio(aspectRatio);
	  getInputData().setOption(getGraphManager(), "layout:all:graphManager:drawingFitting", aspectRatio);
  }
  /**
   * Reads the drawingFitting key, which setAspectRatio writes. Unlike getDrawingFitting, it does
   * not fall back to the older aspectRatio key.
   */
  public double getAspectRatio () {
    return getOptionAsDouble(getGraphManager(), "layout:all:graphManager:drawingFitting");
  }

	/** 
   * Sets the drawing fitting that scales the laid out drawing to be targeted aspect ratio. 
   */
  public void setDrawingFitting (double drawingFitting) {
  	validateAspectRatio(drawingFitting);
	  getInputData().setOption(getGraphManager(), "layout:all:graphManager:drawingFitting", drawingFitting);
  }
  /**
   * Sets the drawing fitting to the ratio of the provided width and height.
   */
  public void setDrawingFitting(double width, double height) {
    // A width of 800 and a height of 400 give 2.0. A zero height with a positive width gives
    // positive infinity, which validation rejects.
    setDrawingFitting(width/height);
  }

  /**
   * Gets the drawing fitting that scales the laid out drawing to be targeted aspect ratio. 
   */
  public double getDrawingFitting () {
    // A numeric drawingFitting value wins. Otherwise a numeric value under the older aspectRatio
    // key is copied into drawingFitting, so later calls take the first branch. Otherwise the value
    // comes from getOptionAsDouble. A non-numeric value under either key is treated as absent.
    Object value;
    double drawingFitting;
    
    // support for old aspect ratio option
    value = getInputData().getValue(getGraphManager(), "layout:all:graphManager:drawingFitting");
    Object oldValue = getInputData().getValue(getGraphManager(), "layout:all:graphManager:aspectRatio");
    if (value != null && value instanceof Number) {
      drawingFitting = ((Number)value).doubleValue();
    } else if (oldValue != null && oldValue instanceof Number) {
      drawingFitting = ((Number)oldValue).doubleValue();
      // The copy goes through validation. A stored aspectRatio outside 0.1 to 10, other than 0.0,
      // throws TSServiceException here instead of being returned. The older key is left in place.
      setDrawingFitting(drawingFitting);
    } else {
      drawingFitting = getOptionAsDouble(getGraphManager(), "layout:all:graphManager:drawingFitting");
    }
    
    return drawingFitting;
  }

  /**
   * Returns the layout style specified for the given graph.
   * @param graph The graph to get the layout style from.
   * @return layout style of the given graph
   */
  public int getLayoutStyle(TSDGraph graph){
    return getValidEnumeration(graph, "layout:all:graph:layoutStyle");
  }


  /**
   * Adds an alignment constraint to the graph.
   *
   * @param nodes <code>List</code> of <code>TSDNode</code> objects.
   * @param alignmentType The alignment type.
   * @param onEnd The alignment setting of the constraint.
   * @param priority The priority level.
   * @return The newly created constraint.
   */
  public TSAlignmentConstraint addAlignmentConstraint(
      final List nodes,
      final int alignmentType,
      final int onEnd,
      final int priority
  ){
    TSAlignmentConstraint constraint;
    constraint = new TSAlignmentConstraint(-1, priority, alignmentType);
    constraint.setAlignment(onEnd);
    constraint.addAll(nodes);
    // The constraint is registered only after its settings and nodes are set. A failure while
    // filling it therefore registers nothing.
    getOrCreateConstraintManager().addConstraint(constraint);
    return constraint;
  }
  
  /**
   * Adds a point fixed region constraint to the graph.
   *
   * @param node <code>TSDNode</code> object.
   * @param x The x coordinate of the position.
   * @param y The y coordinate of the position.
   * @param priority  The priority level.
   * @return The newly created constraint.
   */
  public TSPointFixedRegionConstraint addPointFixedRegionConstraint(
     final TSDNode node,
     final double x,
     final double y,
     final int priority
  ){
    TSPointFixedRegionConstraint constraint;
    constraint = new TSPointFixedRegionConstraint(-1, priority);
    constraint.setNode(node);
    constraint.setCenter(x, y);
    getOrCreateConstraintManager().addConstraint(constraint);
    return constraint;
  }
  
  /**
   * Adds a closed group constraint to the graph.
   *
   * @param nodes <code>List</code> of <code>TSDNode</code> objects.
   * @param priority The priority level.
   * @return The newly created constraint.
   */
  public TSClosedGroupConstraint addClosedGroupConstraint(
     final List nodes,
     final int priority
  ){
    TSClosedGroupConstraint constraint;
    constraint = new TSClosedGroupConstraint(-1, priority);
    constraint.addAll(nodes);
    getOrCreateConstraintManager().addConstraint(constraint);
    return constraint;
  }
  
  /**
   * Adds a constraint that forces an edge to follow the provided path.
   *
   * @param nodes <code>List</code> of <code>TSDNode</code> objects on the path.
   * @param edge <code>TSDEdge</code> object.
   * @param priority The priority level.
   * @return The newly created constraint.
   */
  public TSRouteConstraint addRouteConstraint(
     final List nodes,
     final TSDEdge edge,
     final int priority
  ){
    TSRouteConstraint constraint;
    constraint = new TSRouteConstraint(-1, priority);
    constraint.setEdge(edge);
    constraint.addAll(nodes);
    getOrCreateConstraintManager().addConstraint(constraint);
    return constraint;
  }
  
  /**
   * Adds a constraint that forces all the provided edges to follow the same
   * path through the graph.
   *
   * @param edges <code>List</code> of <code>TSDEdge</code> objects.
   * @param priority The priority level.
   * @return The newly created constraint.
   */
  public TSBundleConstraint addBundleConstraint(
     final List edges,
     final int priority
  ){
    TSBundleConstraint constraint;

    constraint = new TSBundleConstraint(-1, priority);
    // Every element must be a TSDEdge. A ClassCastException stops the loop before the manager is
    // fetched or created, so a failing list registers nothing.
    for (Iterator it = edges.iterator(); it.hasNext();) {
      constraint.addEdge((TSDEdge) it.next());
    }
    getOrCreateConstraintManager().addConstraint(constraint);
    return constraint;
  }
  
  /**
   * This indicator determines whether multi edges with the same source and
   * target nodes have the to be bundled to follow the same path through the
   * graph. Alternatively, to achieve bundles of opposite multi edges use
   * {@link #addBundleConstraint(List,int)}.
   * <p>
   * This option applies to the orthogonal style.
   *
   * @param value A Boolean value indicating whether to bundle the multi edges
   * or not.
   */
  public void setBundleOppositeMultiEdges(boolean value){
    getInputData().setOption(getGraphManager(),
                             "layout:orthogonal:graphManager:bundleOppositeMultiEdges",
                              value);
  }


  /**
   * Returns the bundle opposite multi edges indicator. See
   * {@link #setBundleOppositeMultiEdges}.
   *
   * @return A Boolean value indicating whether to bundle the multi edges
   * or not.
   */
  public boolean getBundleOppositeMultiEdges(){
    return getOptionAsBoolean(getGraphManager(),
                             "layout:orthogonal:graphManager:bundleOppositeMultiEdges");
  }


  /**
   * Adds a separation constraint between two node lists and with the provided
   * spacing.
   *
   * @param firstNodes <code>List</code> of <code>TSDNode</code> objects belonging to the first list.
   * @param secondNodes <code>List</code> of <code>TSDNode</code> objects belonging to the second list.
   * @param separationType The separation type.
   * @param spacing The spacing between the lists.
   * @param priority The priority level.
   * @return The newly created constraint.
   */
  public TSSeparationConstraint addSeparationConstraint(
     final List firstNodes,
     final List secondNodes,
     final int separationType,
     final double spacing,
     final int priority
  ){
    TSSeparationConstraint constraint;
    constraint = new TSSeparationConstraint(-1, priority, separationType);
    constraint.setSpacing(spacing);
    // The first list is filled before the second. A non-node element in either list throws before
    // registration, so nothing is added to the manager.
    for (Iterator it = firstNodes.iterator(); it.hasNext();) {
      constraint.addNodeToFirstList((TSDNode) it.next());
    }
    for (Iterator it = secondNodes.iterator(); it.hasNext();) {
      constraint.addNodeToSecondList((TSDNode) it.next());
    }
    getOrCreateConstraintManager().addConstraint(constraint);
    return constraint;
  }
  
  /**
   * Adds a sequence constraint among all provided nodes and with the
   * provided spacing.
   *
   * @param nodes <code>List</code> of <code>TSDNode</code> objects.
   * @param separationType The separation type.
   * @param spacing The spacing between the nodes.
   * @param priority The priority level.
   * @return The newly created constraint.
   */
  public TSSequenceConstraint addSequenceConstraint(
     final List nodes,
     final int separationType,
     final double spacing,
     final int priority
  ){
    TSSequenceConstraint constraint;
    constraint = new TSSequenceConstraint(-1, priority, separationType);
    constraint.setSpacing(spacing);
    constraint.addAll(nodes);
    getOrCreateConstraintManager().addConstraint(constraint);
    return constraint;
  }
  
  /**
   * Adds a band floating region constraint to the graph.
   *
   * @param nodes <code>List</code> of <code>TSDNode</code> objects.
   * @param orientation The orientation of the band.
   * @param maxDistance The distance of the band.
   * @param priority The priority level.
   * @return The newly created constraint.
   */
  public TSBandFloatingRegionConstraint addBandFloatingRegionConstraint(
     final List nodes,
     final int orientation,
     final double maxDistance,
     final int priority
  ){
    TSBandFloatingRegionConstraint constraint;
    constraint = new TSBandFloatingRegionConstraint(-1, priority, orientation);
    constraint.setDistance(maxDistance);
    constraint.addAll(nodes);
    getOrCreateConstraintManager().addConstraint(constraint);
    return constraint;
  }
  
  /**
   * Adds a circle fixed region constraint between several nodes and a fixed center and radius.
   *
   * @param nodes <code>List</code> of <code>TSDNode</code> objects.
   * @param centerX The x coordinate of the centre.
   * @param centerY The y coordinate of the centre.
   * @param radius The radius of the circle.
   * @param priority The priority level.
   * @return The newly created constraint.
   */
  public TSCircleFixedRegionConstraint addCircleFixedRegionConstraint(
     final List nodes,
     final double centerX,
     final double centerY,
     final double radius,
     final int priority
  ){
    TSCircleFixedRegionConstraint constraint;
    constraint = new TSCircleFixedRegionConstraint(-1, priority);
    constraint.setX(centerX);
    constraint.setY(centerY);
    constraint.setRadius(radius);
    constraint.addAll(nodes);
    getOrCreateConstraintManager().addConstraint(constraint);
    return constraint;
  }

  /** 
   * Inserts a layout constraint into the constraint manager.
   * 
   *  @param constraint any TSLayoutConstraint.
   */
  public void insertConstraint(final TSLayoutConstraint constraint) {
    getOrCreateConstraintManager().addConstraint(constraint); 
  }

  /**
   * Removes the layout constraint from the constraint manager, if there is one.
   *
   * @param toRemove any TSLayoutConstraint previously added with this tailor.
   */
  public void removeConstraint(final TSLayoutConstraint toRemove) {
    // Unlike the add methods, this never creates a manager. Without one it does nothing.
    TSConstraintManager cm = getConstraintManager();
    if (cm != null) {
      cm.removeConstraint(toRemove);
    }
  }
  
  /**
   * Removes all the constraints from the constraint manager, if there is one.
   */
  public void removeAllConstraints() {    
      // The manager is emptied but stays stored in the input data.
      TSConstraintManager cm = getConstraintManager();
      if (cm != null) {
        cm.clear();	
      }
  }
  
  /**
   * Returns the constraints associated with this graph.
   *  
   * @return A list of TSLayoutConstraint; <code>null</code> if there is no constraint manager.
   */
  public List getConstraints() {
    // Returns null, not an empty list, when no manager exists. Reading never creates one.
    TSLayoutConstraintManager cm = getConstraintManager();
    if (cm != null) {
      return cm.getConstraints();
    }
    return null;
  }
  
  /**
   * Adds an open group constraint with the given priority to the graph.
   *
   * @param nodes <code>List</code> of <code>TSDNode</code> objects.
   * @param priority The priority level.
   * @return The newly created constraint.
   */
  public TSOpenGroupConstraint addOpenGroupConstraint(
     final List nodes,
     final int priority
  ){
    TSOpenGroupConstraint constraint;
    constraint = new TSOpenGroupConstraint(-1, priority);
    constraint.addAll(nodes);
    getOrCreateConstraintManager().addConstraint(constraint);
    return constraint;
  }

  /**
   * Adds an open group constraint to the graph.
   *
   * @param nodes <code>List</code> of <code>TSDNode</code> objects.
   * @return The newly created constraint.
   */
  public TSOpenGroupConstraint addOpenGroupConstraint(
      final List nodes
  ){
    TSOpenGroupConstraint constraint;
    constraint = new TSOpenGroupConstraint();
    constraint.addAll(nodes);
    getOrCreateConstraintManager().addConstraint(constraint);
    return constraint;
  }

  /**
   * Adds a separate group constraint to the graph.
   *
   * @param nodes <code>List</code> of <code>TSDNode</code> objects.
   * @return The newly created constraint.
   */
  public TSSeparateGroupConstraint addSeparateGroupConstraint(
    final List nodes
  ){
    TSSeparateGroupConstraint constraint;
    constraint = new TSSeparateGroupConstraint();
    constraint.addAll(nodes);
    getOrCreateConstraintManager().addConstraint(constraint);
    return constraint;
  }

  /**
   * Adds a closed group constraint to the graph.
   *
   * @param nodes <code>List</code> of <code>TSDNode</code> objects.
   * @return The newly created constraint.
   */
  public TSClosedGroupConstraint addClosedGroupConstraint(
     final List nodes
  ){
    TSClosedGroupConstraint constraint;
    constraint = new TSClosedGroupConstraint();
    constraint.addAll(nodes);
    getOrCreateConstraintManager().addConstraint(constraint);
    return constraint;
  }

  /**
   * Cleans up internally used references.
   */
  public void dispose() {
       // Only detaches the graph manager. The constraint manager stays in the input data.
       if (getConstraintManager() != null) {
          getConstraintManager().setGraphManager(null); 
       }
  }
  
  
  //
  // Utility functions
  //

  /**
   * Returns the constraint manager to be used by the layout module.
   * 
   * @return The constraint manager; <code>null</code> if it does not exist.
   */
  public TSLayoutConstraintManager getConstraintManager() {
    Object value;

    // A value of any other type is reported through the layout helper before the cast is reached.
    value = getInputData().getValue(getGraphManager(), "all:all:graphManager:constraintManager");
    if (value != null) {
      if (!(value instanceof TSLayoutConstraintManager)){
          getLayoutHelper().
          throwWrongTypeException("all:all:graphManager:constraintManager");
      }
      return (TSLayoutConstraintManager) value;
    } else {
      return null;
    }
  } 
  
  /**
   * Sets the constraint manager to be used by the layout module.
   * 
   * @param manager The constraint manager.
   */
  
  public void setConstraintManager(TSLayoutConstraintManager manager) {
      getInputData().setOption(getGraphManager(), "all:all:graphManager:constraintManager", manager);
  }  
  
  /**
   * Creates the manager on first use, attaches it to the governing graph manager and stores it in
   * the input data. Every later add therefore reaches the same instance.
   */
  private TSLayoutConstraintManager getOrCreateConstraintManager(){
    TSLayoutConstraintManager manager;
    TSDGraphManager governingGraphManager;

    manager = getConstraintManager();
    if (manager == null) {
      manager = new TSLayoutConstraintManager();
      
      // Connect the graph manager and the constraint manager
      governingGraphManager = getGraphManager();
      manager.setGraphManager(governingGraphManager);
      setConstraintManager(manager);
    }
    return manager;
  }

  /**
   * Bounds are inclusive: 0.1 and 10.0 pass, while 0.05, 10.5 and any negative value throw.
   */
  private void validateAspectRatio(double aspectRatio) {
	    // 0.0 is always accepted; any other value must lie within the limits
	    if (aspectRatio != 0.0 && (aspectRatio < TSLayoutOptionLimitConstants.ASPECT_RATIO_MIN_VALUE || aspectRatio > TSLayoutOptionLimitConstants.ASPECT_RATIO_MAX_VALUE))
	    {
	      throw new TSServiceException(46, "Invalid Aspect Ratio option specified!");
	    }
	}
}
