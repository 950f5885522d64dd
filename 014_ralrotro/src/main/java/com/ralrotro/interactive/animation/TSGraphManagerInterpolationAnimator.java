package com.ralrotro.interactive.animation;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.swing.TSEInnerCanvas;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraphManagerCopy;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.swing.TSEJComponentLabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.swing.TSEJComponentNodeUI;
import com.ralrotro.interactive.command.editing.TSLayoutOperationCommand;
import com.ralrotro.interactive.swing.viewing.tool.TSEInteractiveZoomHelper;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutOutputTailor;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSVector;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is a specialization of the TSAnimator that triggers
 * cohesive animations interpolating between known start and/or end states.
 */
public class TSGraphManagerInterpolationAnimator extends TSAnimator {
	
	/**
	 * The inner canvas used while the animation runs.
	 */
	private TSEInnerCanvas innerCanvas;
	
	/**
	 * Copy of the graph manager in its initial state.
	 */
	private TSGraphManagerCopy initialCopy;
	
	/**
	 * Copy of the graph manager in its final state.
	 */
	private TSGraphManagerCopy finalCopy;
	
	private boolean fading = false;
	
	/**
	 * Private field to store the graph that is being animated.
	 */
	
	private TSEGraphManager graphManager;
	
	/**
	 * Private field to store whether events were fired before the animation started.
	 */
	
	private boolean firingEvents;
	
	/**
	 * Private field to indicate if this animation finished
	 */
	
	private boolean finished = false;
	
	/**
	 * Private field to store the drawing information about all
	 * selected graph objects that are to be animated when the
	 * animation stops.
	 * 
	 * @see #getInputData()
	 * @see #setInputData(TSServiceInputData)
	 */
	private TSServiceInputData inputData;
	
	/**
	 * Private reference to the output data to interpolate to.
	 */
	private TSServiceOutputData finalOutputData;
	
	/**
	 * Private reference to "current" state data to interpolate from.
	 */
	private TSServiceOutputData initialOutputData;

	/**
	 * Private reference to the object containing margins stored before
	 * animation starts, restored as we finish.
	 */
	private Map graphMargins;
	
    /**
     * Private reference to the command which triggered the execution.
     */
    private TSLayoutOperationCommand command;
    
    /**
     * Default constructor.
     */
    protected TSGraphManagerInterpolationAnimator() {
        super(null);
    }

    /**
     * Constructor when the command that triggered the interpolation is available.
     */
    public TSGraphManagerInterpolationAnimator(
        TSBaseCanvasInterface canvas,
        TSLayoutOperationCommand command
    ) {
        this(
            canvas,
            command.getOutputData(),
            command.getInputData(),
            command.getCurrentOutputData(),
            command );        
    }
    
    /**
     * Constructor when the command is NOT available but the in/out data is.
     */
	public TSGraphManagerInterpolationAnimator(
			TSBaseCanvasInterface canvas, 
            TSServiceOutputData finalData,
			TSServiceInputData inputData,
			TSServiceOutputData currentData,
            TSLayoutOperationCommand command ) {
    	
		super(canvas);
		// The animated graph manager is taken from the canvas once, at construction.
		graphManager = this.canvas.getGraphManager();
		this.inputData = inputData;
        finalOutputData = finalData;
        initialOutputData = currentData;
        this.command = command;
		initializePreferences();
	}
	
	/**
	 * Initialize all of the values for the animation based on the
	 * settings in the <code>TSAnimationPreferenceTailor</code>.
	 * 
	 * @see com.ralrotro.interactive.animation.preferences.TSAnimationPreferenceTailor
	 */
	protected void initializePreferences() {
		TSAnimationPreferenceTailor animationPrefs = getAnimationPreferenceTailor();
		if (animationPrefs != null) {
			setTotalAnimationTime(
                animationPrefs.getLayoutAnimationDuration() );
			setFading(
                animationPrefs.isLayoutFadeAnimation() );
		}
	}

	/**
	 * Copy the current state of the graph prior to the layout 
     * operation so interpolation can start from the current 
     * state.
	 */
	private void captureInitialState() {
		// snapshot of pre-initial state
		initialCopy = copyGraphManager( new TSEGraphManager() );
	}

	/**
	 * Copy the current state of the graph after the layout 
     * operation so interpolation can complete at the final 
     * state.
	 */
	private void captureFinalState() {
		// snapshot final state, new place we'll be interpolating to
		finalCopy = copyGraphManager( new TSEGraphManager() );
	}
		
	/**
	 * Copy from the current graph manager to the specified graph manager
	 * using the TSGraphManagerCopy.
	 * 
	 * @see TSGraphManagerCopy
     * @return Structure for resolving copy objects to their originals.
	 */
	protected TSGraphManagerCopy copyGraphManager(TSEGraphManager toGraph) {
		return copyGraphManager(canvas.getGraphManager(), toGraph);
	}
	
	/**
	 * Copy from one graph manager to another using the 
     * TSGraphManagerCopy.
	 * 
	 * @see TSGraphManagerCopy
     * @return Structure for resolving copy objects to their originals.
	 */
	protected TSGraphManagerCopy copyGraphManager(
			TSEGraphManager fromGraph, TSEGraphManager toGraph) {
		// firing no events & disabling bounds updating during the copy
		toGraph.getEventManager().setFireEvents(false);
		boolean b = toGraph.isBoundsUpdatingEnabled();
		toGraph.setBoundsUpdatingEnabled(false);

		TSGraphManagerCopy gmCopy = null;
		try {
			gmCopy = new TSGraphManagerCopy(fromGraph, toGraph);
			gmCopy.run();			
		} finally {
			toGraph.setBoundsUpdatingEnabled(b);
		}
		
		return gmCopy;
	}
	
	/**
	 * Animate for all objects that were moved between the calculated states
	 * of the diagram, generally the same state afore- and after-the layout
	 * operation is performed.
	 */
	public void animate() {
		if (getSwingCanvas() == null) {
			return;
		}
		
		// turn off event firing for the duration of animation
		setFiringEvents( getGraphManager().getEventManager().isFiringEvents() );
		getGraphManager().getEventManager().setFireEvents(false);
		
		// Snapshot at the end state (which is also the current state)
		captureFinalState();
		
        // Restore to initial state
		applyInitialResults();

		// snapshot of pre-initial state
		captureInitialState();
		
        // Bounds updating is turned on only after both snapshots are taken, so the moves made by
        // each frame update the bounds.
        getGraphManager().setGeometryChangeNotified(true);
        getGraphManager().setBoundsUpdatingEnabled(true);
        
		collectAnimatedObjects();
		
		mapPathNodes();
		
		startAnimatingObjects();
		
		doAnimation();
		
	}
	
	/**
	 * Override to modify how and what values the initial state
	 * will have for animation.
	 */
    protected void applyInitialResults() {
        applyResults( initialOutputData );
    }
    
    /**
     * Override to modify how and what values the final state
     * will have for animation.
     */
    protected void applyFinalResults() {
        applyResults( finalOutputData );
    }
    
    protected void applyResults( TSServiceOutputData data ) {
        TSApplyLayoutResults apply = new TSApplyLayoutResults();
        apply.apply(getInputData(), data);
    }
    
	// -----------------
	// Animation tracking members
	// -----------------
	
	/**
	 * The current set of drawn edges and nodes. These 
     * objects must have locations recorded.
	 */
	private List edges;
	private List nodes;
    
	/**
	 * The current set of drawn <code>TSEConnector</code>s. 
     * These objects must have locations recorded.
	 */
	private List connectors;
	/**
	 * The current set of drawn <code>TSELabel</code>s.  Labels 
     * are made up of both <code>TSEEdgeLabel</code>s and 
     * <code>TSENodeLabel</code>s.
	 */
	private List labels;
	
	private void collectAnimatedObjects() {
        TSGeneralLayoutInputTailor tailor =
            new TSGeneralLayoutInputTailor( inputData );
        
		// Capacities come from the viewable counts. Nodes and edges of graphs that are not visible
		// or not viewable are skipped below.
		nodes = new TSVector( graphManager.numberOfViewableNodes() );
		edges = new TSVector( graphManager.numberOfViewableEdges() );
		connectors = new TSVector();
		labels = new TSVector(
            graphManager.numberOfViewableEdgeLabels()
            + graphManager.numberOfViewableNodeLabels() );

		for (TSEGraph graph : (List<TSEGraph>)getGraphManager().graphs()) {
			if ((graph.isVisible()) && (graph.isViewable())) {

				for (TSENode node : (List<TSENode>)graph.nodes()) {					
					nodes.add(node);
                    labels.addAll(node.labels());
					for (TSEConnector conn : (List<TSEConnector>)node.connectors()) {
                        // must only add connectors that were actually moved during the operation
						if ( tailor.getMovable( conn ) ) {
                            connectors.add(conn);
                            
                        }

                        labels.addAll(conn.labels());
					}
				}

				for (TSEEdge edge : (List<TSEEdge>)graph.edges()) {
					edges.add(edge);
					labels.addAll(edge.labels());
				}
			}
		}

		// Intergraph edges are kept outside the per-graph lists and are read only when an
		// intergraph exists.
		if (getGraphManager().queryIntergraph() != null) {
			for (TSDEdge iEdge : (List<TSDEdge>)getGraphManager().intergraphEdges()) {
				if ((iEdge.isVisible()) && (iEdge.isViewable())) {

					edges.add(iEdge);
					labels.addAll(iEdge.labels());
				}
			}
		}
	}
	
	/**
	 * The array order is left, right, top, bottom, and restoreGraphMargins reads it in that same
	 * order.
	 */
	protected void saveGraphMargins() {
		graphMargins = new TSHashMap( getGraphManager().numberOfGraphs() );
		for (TSEGraph graph : (List<TSEGraph>)getGraphManager().graphs()) {
			TSGraphTailor tailor = graph.getTailor();
			double[] margins = new double[4];
			margins[0] = tailor.getOriginalLeftMargin();
			margins[1] = tailor.getOriginalRightMargin();
			margins[2] = tailor.getOriginalTopMargin();
			margins[3] = tailor.getOriginalBottomMargin();
			graphMargins.put(graph, margins);
		}
	}
	
	/**
	 * Performs an animation by setting up the fields and starting 
     * the timer.
	 */
	@Override
	protected void doAnimation() {		
	
		// only animate when the command accepts this animator
		if(command != null ? command.setAnimator( this ) : false) {

			saveGraphMargins();

			innerCanvas = getInnerCanvas();
			
			if (isFading()) {
				innerCanvas.setIsFading(true);
			}

			startAnimationTimer(); // start timer
		}
		else {
			// no animation runs, so the final state is applied right away
			setFinished( true );
			applyFinalResults();
			getGraphManager().getEventManager().setFireEvents(isFiringEvents2());
			stopAnimatingObjects();
		}
	}

	protected void restoreGraphMargins() {
		if (graphMargins != null) {
			for (TSEGraph graph : (List<TSEGraph>)getGraphManager().graphs()) {
				TSGraphTailor tailor = graph.getTailor();
				// Graphs that were not present when the margins were saved have no entry and are
				// left unchanged.
				double[] margins  = (double[])graphMargins.get(graph);
				if (margins != null) {
					tailor.setOriginalLeftMargin(margins[0]);
					tailor.setOriginalRightMargin(margins[1]);
					tailor.setOriginalTopMargin(margins[2]);
					tailor.setOriginalBottomMargin(margins[3]);
				}
			}
		}
	}
	
	/**
	 * Finishes off the animation, applying the final results so
     * the geometry ends up at its required final state.
	 */
	private void finishAnimation() {
		// Marked finished before anything else, so a second finish request from the timer or the
		// event queue is skipped by its isFinished check.
		setFinished( true );
        // If there is no command, or the command now holds a different animator, this animator
        // never owned the run. It stops here and does not touch fading, margins or events.
        if ( command == null || command.getAnimator() != this ) {
            return;
        }
		
		if (innerCanvas != null) {
			// this will re-set the fading state
			innerCanvas.setIsFading(false);
		}

		// Saved margins are put back before the final results are applied, so the margins changed
		// by frame interpolation do not stay on the graphs.
		restoreGraphMargins();		
		
		applyFinalResults();
		
		// set events back to the state it was before 
		// the animation started
		getGraphManager().getEventManager().setFireEvents(isFiringEvents2());

		stopAnimatingObjects();

        if ( isFinished() ) {
            onPostAnimationFit();
        }
        else {
            canvas.updateInvalidRegion( true );
        }
	}

    protected void onPostAnimationFit() {
        TSConstRect bounds = calculateFinalViewportRect();
        if ( bounds != null ) {
            // The flag passed to fitRectInCanvas is true when the target area differs from the
            // current world bounds or when any animated edge has bends.
            boolean sleep =
                !bounds.equalGeometry( canvas.getWorldBounds() );

            if ( edges != null && !sleep ) {
                for ( int k = 0, size = edges.size(); k < size; k++ ) {
                    if ( ( (TSDEdge)edges.get( k ) ).numberOfPathNodes() > 0 ) {
                        sleep = true;
                        break;
                    }
                }
            }

            canvas.fitRectInCanvas( bounds, sleep  );
        }
        else {
            // With no target rectangle, the whole world is repainted instead of refitted.
            canvas.addInvalidRegion( canvas.getWorldBounds() );
            canvas.updateInvalidRegion( true );
        }

    }
	
	private TSConstRect findBoundingRect(List geometricObjects) {
		return TSEInteractiveZoomHelper.findBoundingRectangle(
			getSwingCanvas(), geometricObjects, 0);
	}

	// -----------------
	// Animating objects logic
	// -----------------
	
	private void startAnimatingObjects() {
		// edges are not marked as animating, only nodes and labels
		markAnimating(nodes);
		markAnimating(labels);
	}

	private void markAnimating(List concreteObjects) {
		if (concreteObjects != null) {
			for (TSEObject concreteObject : (List<TSEObject>)concreteObjects) {
				TSObjectUI objectUI = concreteObject.getUI();
				if (objectUI instanceof TSEJComponentLabelUI) {
					((TSEJComponentLabelUI)objectUI).setIsAnimating(true);
				} else if (objectUI instanceof TSEJComponentNodeUI) {
					((TSEJComponentNodeUI)objectUI).setIsAnimating(true);
				}

			}
		}
	}

	private void stopAnimatingObjects() {
		unmarkAnimating(nodes);
		unmarkAnimating(labels);
	}

	private void unmarkAnimating(List concreteObjects) {
		if (concreteObjects != null) {
			for (TSEObject concreteObject : (List<TSEObject>)concreteObjects) {
				TSObjectUI objectUI = concreteObject.getUI();
				if (objectUI instanceof TSEJComponentLabelUI) {
					((TSEJComponentLabelUI)objectUI).setIsAnimating(false);
				} else if (objectUI instanceof TSEJComponentNodeUI) {
					((TSEJComponentNodeUI)objectUI).setIsAnimating(false);
				}

			}
		}
	}
	
	// -----------------
	
    private Map finalNodeMap;
    private Map initialNodeMap;
	

    /**
     * Prepares a map of all edge path nodes and entries in the initial and final copies for later in interpolation.
     */
    private void mapPathNodes() {
    	// Both maps use the same keys, the live or newly added path nodes, so interpolatePathNodes
    	// can look up the initial and final position of every key. This must run after both
    	// snapshots exist, because getInitial and getFinal read them.
    	finalNodeMap = new TSHashMap(edges.size());
    	initialNodeMap = new TSHashMap(edges.size());
    	for (TSEEdge edge : (List<TSEEdge>)edges) {
    		TSEEdge fromEdge = (TSEEdge)getInitial(edge);
    		
    		TSEEdge toEdge = (TSEEdge)getFinal(edge);
    		
    		List edgePathNodes = edge.pathNodes();
    		
    		List fromEdgePathNodes = fromEdge.pathNodes();
    		List toEdgePathNodes = toEdge.pathNodes();
    		
    		int pathNodeCount = fromEdgePathNodes.size();
    		int finalPathNodeCount = toEdgePathNodes.size();
    		
    		
    		// Only the first bound path nodes pair up by index. For example, 3 initial bends and 1
    		// final bend give bound 1, so bends 1 and 2 are matched with padding nodes added to
    		// the other side.
    		int bound = Math.min(pathNodeCount, finalPathNodeCount);
    		
    		for (int j = 0; j < bound; j++) {
    			Object s = edgePathNodes.get(j);
    			Object t = toEdgePathNodes.get(j);
    			finalNodeMap.put(s, t);
    			initialNodeMap.put(s, fromEdgePathNodes.get(j));

    		}
    		
    		// path nodes beyond the common count are added to the side that has fewer
    		boolean initialHasAll = true;
    		// When the initial edge has no more path nodes than the final one (equal counts
    		// included), the roles swap: new path nodes are added to the live edge and to the
    		// initial copy, and each is mapped to the final copy's node at the same index. With
    		// equal counts, end equals bound and the padding loop does nothing.
    		int end = pathNodeCount;
    		TSEEdge finalE = toEdge;
    		List finalList = edgePathNodes;
    		List initialList = toEdgePathNodes;
            if (bound >= pathNodeCount) {
            	initialHasAll = false;
            	end = finalPathNodeCount;
            	finalE = edge;
            	finalList = toEdgePathNodes;
            	initialList = edgePathNodes;
            }
    		
            TSConstPoint lastPoint;
    		// Padding nodes start at the last common bend, or at the source point when there is
    		// none, so extra bends grow out of or collapse into an existing point instead of
    		// jumping.
    		if (bound > 0) {
    			lastPoint = ((TSPNode) initialList.get(bound-1)).getCenter();
    		} else {
    			lastPoint = finalE.getSourcePoint();
    		}
    		
    		for (int i = bound; i < end; i++) {
    			TSPNode node = (TSPNode) finalList.get(i);
    			TSPNode initial = null;
    			
    			// The new path node is inserted on path edge i of finalE at lastPoint. When
    			// initialHasAll, this adds a node to the final copy for a live bend that has no
    			// final partner.
    			TSPNode next = finalE.addPathNode((TSPEdge) finalE.pathEdges().get(i), lastPoint);
    			if (initialHasAll) { // we have all the node positions
    				finalNodeMap.put(node, next);
    				initialNodeMap.put(node, fromEdgePathNodes.get(i));
    			} else {
    				finalNodeMap.put(next, node);
    				initial = fromEdge.addPathNode((TSPEdge) fromEdge.pathEdges().get(i), lastPoint);
    				initialNodeMap.put(next, initial);
    			}
    			
    		}
    	}
    }

    // -----------------

	public void actionPerformed(ActionEvent e) {
		if (isAnimationTimerEvent(e)) {
			// Read before the frame runs so the last frame is still drawn before finishing.
			// finishAnimation is posted to the event queue and guarded by isFinished, because
			// onAnimationTimerFinished may already have run it.
			boolean isLastNotification = getAnimationTimer() instanceof TSCountDownTimer && 
		    	((TSCountDownTimer) getAnimationTimer()).isLastNotification();

		    AnimationFrame frame = new AnimationFrame(e);
		    frame.run();
	
		    // handle end of timer event
			if (isLastNotification) {
				EventQueue.invokeLater( new Runnable() {
	
					public void run() {
						if (!isFinished()) {
							finishAnimation();
						}
					}
				});
			}
		}
	}	
	
	@Override
	protected void onAnimationTimerFinished() {
		super.onAnimationTimerFinished();
        if ( !isFinished() ) {
            finishAnimation();
        }
	}

	protected class AnimationFrame implements Runnable {
		public AnimationFrame(ActionEvent e) {
		}

		/**
		 * Setup all the cache values used during animation.
		 */
		protected void initialize() {
			// Tailors read the graph margins of the initial and final output data, which
			// interpolateNodes blends for expanded nodes.
			finalTailor = new TSLayoutOutputTailor(finalOutputData);
			initialTailor = new TSLayoutOutputTailor(initialOutputData);
			
			// Bounds start inverted so the first focus object sets all four. Top starts at
			// negative infinity because top is the larger y value here, so it is grown with a
			// greater-than test.
			focusLeft = Double.POSITIVE_INFINITY;
			focusRight = Double.NEGATIVE_INFINITY;
			focusTop = Double.NEGATIVE_INFINITY;
			focusBottom = Double.POSITIVE_INFINITY;
			
			timeRatio = getTimeRatio();
			// Alpha falls linearly from 255 to 0 as timeRatio goes from 0 to 1. For example,
			// timeRatio 0.25 gives (int) 191.25 = 191. Values past the end are clamped to 0.
			alpha =
				(int) (255 - 255 * timeRatio);
			if (alpha < 0) {
				alpha = 0;
			}
		}
		
		public void run() {
			// turn off canvas paint notifications during the step on edges when
			// events might otherwise be fired all the time
			boolean interpolationFiring = getGraphManager().getEventManager().isFiringEvents();
			
			// Firing is turned off per frame and restored in the finally block, so an exception in
			// one step does not leave events disabled.
			if (interpolationFiring) {
				getGraphManager().getEventManager().setFireEvents(false);
			}
            // be sure event firing is restored even if an error happens.
			try {
				initialize();
				interpolateNodes();
				interpolateConnectors();
				interpolateEdges();
				interpolatePathNodes();
				interpolateLabels();
				fitCanvasToFrame();
			} finally {
				getGraphManager().getEventManager().setFireEvents(interpolationFiring);
			}
		}

		/**
		 * Interpolate all path nodes between the initial and final locations.
		 * 
		 * @see #mapPathNodes()
		 */
		protected void interpolatePathNodes() {
	        // Keys are live path nodes, including padding nodes added by mapPathNodes, so every
	        // key has an entry in both maps.
	        for (TSPNode finalNode : (Set<TSPNode>)finalNodeMap.keySet()) {
	        	TSPNode initialNode = (TSPNode)initialNodeMap.get(finalNode);
	        	TSPNode toNode = (TSPNode)finalNodeMap.get(finalNode);
	        	double x = initialNode.getCenterX();
	        	double y = initialNode.getCenterY();
	        	double dX = toNode.getCenterX() - x;
	            double dY = toNode.getCenterY() - y;
	            // Linear interpolation: from x 10 to x 50 at timeRatio 0.5 gives 10 + 40 * 0.5 =
	            // 30.
	            x = x + dX * timeRatio;
	            y = y + dY * timeRatio;
	            finalNode.setCenter(x, y);
	        }
		}
		
		/**
		 * Interpolate all nodes between the initial and final locations.
		 */
		protected void interpolateNodes() {
			for (TSDNode node : (List<TSDNode>)nodes) {
				TSDNode initialCopy = (TSDNode)getInitial(node);
				double x = initialCopy.getCenterX();
				double y = initialCopy.getCenterY();
				TSDNode toCopy = (TSDNode)getFinal(node);
				
				double dX = toCopy.getCenterX() - x;
				double dY = toCopy.getCenterY() - y;

				x = x + dX * timeRatio;
				y = y + dY * timeRatio;
				
				node.setCenter(x, y);				
				
				final TSDGraph childGraph;
				// Expanded nodes with a child graph, and nodes whose size does not change, keep
				// their size. For expanded ones the four child graph margins are interpolated
				// instead.
				if ( (node.getChildGraph() != null && node.isExpanded()) 
					|| (initialCopy.getLocalWidth() == toCopy.getLocalWidth() && initialCopy.getLocalHeight() == toCopy.getLocalHeight()) ) {
					if (node.isExpanded()) {
    					childGraph = TSNestingManager.getNestedGraph(node);
                            
                        TSGraphTailor childTailor = childGraph.getTailor();
                            
                        double topMargin =
                            initialTailor.getTopGraphMargin(childGraph);
                        double finalMargin =
                            finalTailor.getTopGraphMargin( childGraph );
                        childTailor.setTopMargin(
                            topMargin + ( finalMargin - topMargin ) * timeRatio );

                        double leftMargin =
                            initialTailor.getLeftGraphMargin( childGraph );
                        finalMargin =
                            finalTailor.getLeftGraphMargin( childGraph );
                        childTailor.setLeftMargin(
                            leftMargin + ( finalMargin - leftMargin ) * timeRatio );
    
                        double rightMargin =
                            initialTailor.getRightGraphMargin( childGraph );
                        finalMargin =
                            finalTailor.getRightGraphMargin( childGraph );
                        childTailor.setRightMargin(
                            rightMargin + ( finalMargin - rightMargin ) * timeRatio );
    
					    double bottomMargin =
                            initialTailor.getBottomGraphMargin( childGraph );
                        finalMargin =
                            finalTailor.getBottomGraphMargin( childGraph );
					    childTailor.setBottomMargin(
                            bottomMargin + ( finalMargin - bottomMargin ) * timeRatio );
					}
				} else {
					// Width and height interpolate like the center. For example, 40 to 80 at
					// timeRatio 0.25 gives 50.
					double width = initialCopy.getLocalWidth()
					+ (toCopy.getLocalWidth() - initialCopy
							.getLocalWidth())
							* timeRatio;
					double height = initialCopy.getLocalHeight()
					+ (toCopy.getLocalHeight() - initialCopy
							.getLocalHeight())
							* timeRatio;
					node.setLocalSizeInternal(width, height);
				}
				// Only focus members widen the focus bounds, measured after this frame's move and
				// resize.
				if ((getFocusMembers() != null) && getFocusMembers().contains(node)) {
					if (node.getLeft() < focusLeft) {
						focusLeft = node.getLeft();
					}
					if (node.getRight() > focusRight) {
						focusRight = node.getRight();
					}
					if (node.getTop() > focusTop) {
						focusTop = node.getTop();
					}
					if (node.getBottom() < focusBottom) {
						focusBottom = node.getBottom();
					}
				}
			}
		}		
	
		/**
		 * Interpolate all connectors between the initial and final locations.
		 */
		protected void interpolateConnectors() {
			for (TSConnector conn : (List<TSConnector>)connectors) {
				TSConnector initialCopy = (TSConnector) getInitial(conn);
				TSConnector toCopy = (TSConnector) getFinal(conn);

                double x = initialCopy.getCenterX();
                double dX = toCopy.getCenterX() - x;

                double y = initialCopy.getCenterY();
                double dY = toCopy.getCenterY() - y;

				x = x + (dX * timeRatio);
				y = y + (dY * timeRatio);

				conn.setCenter(x,y);			
            }
		}		

		/**
		 * Interpolate all labels between the initial and final locations.
		 */
		protected void interpolateLabels() {
			for (TSLabel label : (List<TSLabel>)labels) {
				TSLabel fromLabel = (TSLabel) getInitial(label);
				TSLabel toLabel = (TSLabel) getFinal(label);

				double x = fromLabel.getCenterX();
				double dX = toLabel.getCenterX() - x;
				
				double y = fromLabel.getCenterY();
				double dY = toLabel.getCenterY() - y;

				x = x + dX * timeRatio;
				y = y + dY * timeRatio;

                label.setCenter(x,y);				

				if ((focusGeometricObjects != null) && focusGeometricObjects.contains(label)) {
					if (label.getLeft() < focusLeft) {
						focusLeft = label.getLeft();
					}
					if (label.getRight() > focusRight) {
						focusRight = label.getRight();
					}
					if (label.getTop() > focusTop) {
						focusTop = label.getTop();
					}
					if (label.getBottom() < focusBottom) {
						focusBottom = label.getBottom();
					}
				}
			}
		}		
	
		/**
		 * Interpolate all edges between the initial and final locations.
		 */
		protected void interpolateEdges() {
			for (TSDEdge edge : (List<TSDEdge>)edges) {
				TSDEdge edgeCopy = (TSDEdge)getInitial(edge);
				TSDEdge toCopy = (TSDEdge)getFinal(edge);
				
				TSConstPoint initSrc = edgeCopy.getSourceClippingPoint();
				TSConstPoint initTgt = edgeCopy.getTargetClippingPoint();
				
				TSConstPoint dstSrc = toCopy.getSourceClippingPoint();
				TSConstPoint dstTgt = toCopy.getTargetClippingPoint();
	
				TSConstPoint mSrc = new TSConstPoint(
						initSrc.getX() + (dstSrc.getX() - initSrc.getX()) * timeRatio, 
						initSrc.getY() + (dstSrc.getY() - initSrc.getY()) * timeRatio);				
				
				TSDNode node = (TSDNode) edge.getSourceNode();
				// For a node with a child graph and no connector, the straight interpolated
				// clipping point may not lie on the node's border. It is projected onto the bounds
				// along the ray from the center. The step is skipped when the point equals the
				// center, because that ray has no direction.
				if (node.getChildGraph() != null
						&& edge.getSourceConnector() == null
						&& !node.getCenter().equals(mSrc)) {
					
					mSrc = node.getBounds().intersectionWithRay(node.getCenter(), mSrc);
				}
				edge.setSourceClipping(mSrc, true);
				
				TSConstPoint mTgt = new TSConstPoint(
						initTgt.getX() + (dstTgt.getX() - initTgt.getX()) * timeRatio,
						initTgt.getY() + (dstTgt.getY() - initTgt.getY()) * timeRatio);

				node = (TSDNode) edge.getTargetNode();
				if (node.getChildGraph() != null
						&& edge.getTargetConnector() == null
						&& !node.getCenter().equals(mTgt)) {
					
					mTgt = node.getBounds().intersectionWithRay(node.getCenter(), mTgt);
				}
				edge.setTargetClipping(mTgt, true);
			}
		}

		/**
		 * Return the focus region for the given animation job.  
         * Falls back to the final viewport rectangle when no focus
         * bounds were collected.
		 */
		protected TSConstRect getFocusRect() {
			// An infinite bound left over means no focus object was seen this frame, so the final
			// viewport is used instead.
			if ((focusLeft == Double.POSITIVE_INFINITY)
					|| (focusRight == Double.NEGATIVE_INFINITY)
					|| (focusTop == Double.NEGATIVE_INFINITY)
					|| (focusBottom == Double.POSITIVE_INFINITY)) {

				return calculateFinalViewportRect();
			} else {
				// TSConstRect takes left, bottom, right, top, which matches the y-up use of top
				// and bottom above.
				return getGraphManager().getMainDisplayGraph().addFrameMargin( 
						new TSConstRect( 
								focusLeft,
								focusBottom,
								focusRight,
								focusTop));
			}
		}

		/**
		 * Fit the canvas around the area containing the focus nodes.
		 */
		protected void fitCanvasToFrame() {
		    // The alpha level follows timeRatio only while fading is on. innerCanvas is set in
		    // doAnimation.
		    if (isFading()) {
		    	innerCanvas.setAlphaLevel(alpha);
		    }

		    TSConstRect focusRect = getFocusRect();
		    if ( focusRect != null ) {
			    // The view is refitted to the focus area on every frame. With no rectangle
			    // available, the whole world bounds are repainted.
			    getSwingCanvas().fitRectInCanvas(focusRect, true);
		    }
		    else {
		        getSwingCanvas().addInvalidRegion(
                    getSwingCanvas().getWorldBounds() );
		        getSwingCanvas().updateInvalidRegion( true );
		    }
		}

	    double focusLeft = Double.POSITIVE_INFINITY;
		double focusRight = Double.NEGATIVE_INFINITY;
		double focusTop = Double.NEGATIVE_INFINITY;
		double focusBottom = Double.POSITIVE_INFINITY;

	    TSLayoutOutputTailor finalTailor;
	    TSLayoutOutputTailor initialTailor;
		
	    /**
	     * The ratio to multiply the delta values of the object
	     * locations so time staggering occurs.
	     */
	    double timeRatio;
	    
	    /**
	     * The alpha level to paint the final image at a given time.
	     */
	    int alpha;
	}
	
	/**
	 * Returns the original object corresponding to the given object
     * in the graph representing the completed layout.
	 * 
	 * @param copy The object in the final copy.
	 * @return The original object.
	 */
	public TSGraphObject getOriginalFromFinal(TSGraphObject copy) {
		return (TSGraphObject) finalCopy.getOriginalObject(copy);
	}

	/**
	 * Returns the corresponding initial object to the one provided.
	 * 
	 * @param original The object required for animation.
	 * @return The initial corresponding object to the one 
     *         provided.
	 */
	public TSGraphObject getInitial(TSGraphObject original) {
		// Maps an object of the live graph to its counterpart in the initial snapshot. getFinal
		// does the same against the final snapshot.
		return (TSGraphObject) initialCopy.getCopyObject(original);
	}

	/**
	 * Returns the corresponding final object to the one provided.
	 * 
	 * @param copy The object required for interpolation.
	 * @return The final corresponding object to the one 
     *         provided.
	 */
	public TSGraphObject getFinal(TSGraphObject copy) {
		return (TSGraphObject) finalCopy.getCopyObject(copy);
	}

	/**
	 * Set the list of crucial elements in the animation.  The animator
     * will attempt to draw these objects as well as any that have already
     * been repositioned as part of the animation.
	 * 
	 * @param focusGeometricObjects set of nodes to focus the animation
     *        around.
	 */
	public void setFocusNodes(List focusGeometricObjects) {
		this.setFocusMembers(focusGeometricObjects);
	}

	/**
	 * Set the list of crucial elements in the animation.  The animator
     * will attempt to draw these objects as well as any that have already
     * been repositioned as part of the animation.
	 */
	public void setFocusMembers(List geometricObjects) {
		focusGeometricObjects = geometricObjects;
	}

	/**
	 * Returns the list of crucial elements in the animation. 
     * @see #setFocusMembers(List)
     * @return The list of crucial elements in the animation
	 */
	public List getFocusMembers() {
		return focusGeometricObjects;
	}

	/**
	 * The set of graph objects this operation will affect.
	 */
	protected List focusGeometricObjects;
	
	public void setLastRectangle(TSConstRect rect) {
		lastRectangle = rect;
	}

	/**
	 * If focus nodes/graph members are null then the last rectangle is used 
     * for focus.
	 */
	protected TSConstRect lastRectangle;
	
	/**
	 * Returns the last rectangle field.
	 * 
	 * @return A TSConstRect object or null.
	 */
	protected TSConstRect getLastRectangle() {
		return lastRectangle;
	}
	
    /**
     * Set to true when fading animation should be used.
     */
	public void setIsFading(boolean flag) {
		setFading( flag );
	}

    /**
     * Flag indicating whether fading animation is to be used.
     */
	public boolean isFading() {
		return fading;
	}

	public void setFading(boolean flag) {
		fading = flag;
	}

    /**
     * Access the finished flag. If true, the animation has
     * completed. You can use this to determine when additional
     * operations can take place or are safe.
     */
	public boolean isFinished() {
		return finished;
	}
	/**
	 * Use by sub-classes to flag the animation is complete so internal events can 
     * fire, generally used before notification or centering changes.
	 */
	protected void setFinished( boolean value ) {
		finished = value;
	}

    /**
     * Return a reference to the graph being animated.
     */
	public TSEGraphManager getGraphManager() {
		return graphManager;
	}

	private boolean isFiringEvents2() {
	    return firingEvents;
	}

	private void setFiringEvents(boolean firing) {
	    firingEvents = firing;
	}
	
    /**
     * Returns the currently stored input data.
     */
	protected TSServiceInputData getInputData() {
	    return inputData;
	}
	
    /**
     * Set the job data to use with this animator.
     * @param inputData
     */
	protected void setInputData(TSServiceInputData inputData) {
	    this.inputData = inputData;
	}
	
	
	/**
	 * Calculate the view area that would be shown for the destination
	 * view state this animation operation is operation toward.
	 * 
	 * @return The bounding rectangle to aim for
	 */
	protected TSConstRect calculateFinalViewportRect() {
		// Target view, in order of priority: the whole main display graph when the command fits
		// after the operation, then the bounds of the focus members, then the last rectangle. This
		// may be null, and callers repaint instead.
		if (command.isFitInCanvasAfterOperation()) {
			return getSwingCanvas().getGraphManager().getMainDisplayGraph().getFrameBounds();
		}
		// if there are nodes in focus, use those to center
		if (getFocusMembers() != null && !getFocusMembers().isEmpty()) {
			return findBoundingRect(getFocusMembers());
		}
		
		return getLastRectangle();
	}
}
