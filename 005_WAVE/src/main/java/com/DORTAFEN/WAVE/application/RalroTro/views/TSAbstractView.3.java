package com.DORTAFEN.WAVE.application.RalroTro.views;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightChildGraphUI;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker;
import com.DORTAFEN.WAVE.application.RalroTro.sync.WAVEDynamicallyUpdatedView;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVELayoutListener;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.TableView.AbstractTableView;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSLayoutEvent;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.xml.TSEVisualizationXMLWriter;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.animation.TSAnimationPreferenceTailor;
import com.ralrotro.interactive.command.editing.TSECollapseCommand;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;
import com.ralrotro.interactive.command.editing.TSEGlobalLayoutCommand;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSRoutingInputTailor;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.service.layout.client.TSLayoutProxy;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of Example Corp "
		+ "5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
		+ "by GSA ADP Schedule Contract with Example Corp.")
public abstract class TSAbstractView implements WAVEDynamicallyUpdatedView {

    protected AbstractTableView	tableView;

    /**
     * This is the graph manager for the view on which layout/drawing is being
     * performed.
     */
    protected TSEGraphManager	graphManager;

    /*
     * This is the WAVECanvas for the view. This will be sent to the various
     * components that render the view to the user.
     */
    protected WAVECanvas		canvas					= null;


    protected JPanel				cardPanel	= null;
    protected String				currentCard;

    /**
     * The JPanel holding the toolbar, the graph and table cards and the filter
     * panel of this view.
     */
    protected JPanel canvasPanel = null;

    /**
     * This is the input data for the service that is used for the layout of the
     * view.
     */
    protected TSEAllOptionsServiceInputData	inputData								= null;

    /**
     * This is the toolbar that appears at the top of the WAVECanvas and
     * displays the various actions that can be taken on the view.
     */
    protected JToolBar									toolbar									= null;

    protected TSLayoutProxy								layoutProxy;

    protected TSEGraph									graph;
    protected JPanel										filterPanel;
    protected WAVELayoutListener				layoutListener;

    /**
     * Read and replaced only inside the synchronized doInteractiveLayout methods.
     */
    DelayedLayoutThread layoutThread;
    /**
     * True until the first threaded layout hands it to the layout listener.
     */
    boolean clearLayoutPerformingMessageAfterAnimation = true;

    /**
     * This method is used for initiating and creating the layout thread.
     */
    public synchronized void doInteractiveLayout() {
	doInteractiveLayout(false);
    }

    /**
     * This method is used for initiating and creating the layout thread.
     * 
     * @param isLeftToRight
     *            A flag from the override default value false
     */
    public synchronized void doInteractiveLayout(boolean isLeftToRight) {
	WAVEDebug.debugMsg(this.getClass().getName(), "Layout called for view " + this.getClass().getName(), 9);
	// While a delay thread is still alive, a new request only restarts its delay and updates the
	// orientation instead of starting a second thread. This method is synchronized so that the
	// check and the start cannot interleave with another request.
	if (layoutThread != null && layoutThread.isAlive()) {
	    layoutThread.reset(isLeftToRight);
	} else {
	    layoutThread = new DelayedLayoutThread(isLeftToRight, this.getClass().getName());
	    layoutThread.start();
	}
    }

    /**
     * Debounces layout requests. Each sleep lasts 200 ms, and another is started whenever reset()
     * ran during the previous one. For example, requests at 0 and 100 ms give a single layout,
     * queued at about 400 ms.
     */
    private class DelayedLayoutThread extends Thread {
	int timeoutMs = 200;
	AtomicBoolean isResetThread = new AtomicBoolean(true);
	/**
	 * Volatile because reset() writes it from the requesting thread. The last request's
	 * orientation is the one used.
	 */
	volatile boolean isLeftToRight = false;
	public DelayedLayoutThread(boolean leftToRight, String viewName) {
	    super ("Delayed Layout Thread for view " + viewName);
	    isLeftToRight = leftToRight;

	}
	@Override
	public void run() {
	    // The flag starts true so that the first pass always runs. The loop ends after a pass
	    // queues a worker and no reset arrived after that.
	    while (isResetThread.get()) {
		// reset to false so if we get another delayed layout then we can
		// delay again
		isResetThread.set(false);

		// wait for the timeout period
		try {
		    Thread.sleep(timeoutMs);
		} catch (InterruptedException e) {
		}

		// if no other layout requests have occurred since the delay then
		// perform the layout work
		if (isResetThread.get()) {
		    // there was another layout request then skip this one
		    continue;
		}

		// The layout itself goes through the view's work queue rather than running on this delay
		// thread.
		LayoutViewWorker worker = new LayoutViewWorker(canvas, isLeftToRight);
		insertWorkToQueue(worker);
	    }
	}
	public void reset(boolean isLeftToRightLayout) {
	    isResetThread.set(true);
	    isLeftToRight = isLeftToRightLayout;
	}
    }

    public class LayoutViewWorker extends ViewChangeWorker {
	boolean isLeftToRight;
	public LayoutViewWorker(WAVECanvas canvas, boolean isLeftToRightParam) {
	    super(canvas);

	    isLeftToRight = isLeftToRightParam;

	}
	public void processViewChanges() {
	    TSAbstractView.this.performActualLayout(isLeftToRight);
	}
    }

    /**
     * This method will perform the actual layout on the WVE graph.
     * 
     * @param isLeftToRight
     */
    private void performActualLayout(boolean isLeftToRight) {
	final TSAbstractView that = this;
	/** Run the layout on the Swing event thread */
	SwingUtilities.invokeLater(new Runnable() {

	    @Override
	    public void run() {
		WAVEDebug.debugMsg(this.getClass().getName(),
				"Performing layout from for " + this.getClass().getName(), 9);
		// Never marks a TSCMSUserView as performing layout, and never sets the flag twice.
		if (!canvas.isPerformingLayout() && !(that instanceof TSCMSUserView)) {
		    canvas.setPerformingLayout(true);
		}
		TSInteractivePreferenceTailor intPrefTailor = new TSInteractivePreferenceTailor(
						canvas.getPreferenceData());
		intPrefTailor.setLayoutCancelDelay(0);
		intPrefTailor.setShowLayoutProgress(false);
		intPrefTailor.setLayoutPreserveFocus(false);
		intPrefTailor.setDrawingFittingAsCustom();
		intPrefTailor.setApplyLayoutStyleDeeply(true);

		boolean isThreaded = WAVEParametersManager.getInstance()
						.getParameterBoolean("PARM_THREADED_LAYOUT");
		intPrefTailor.setThreadedLayout(isThreaded);

		if (isThreaded) {
		    /** Update the action status so all actions are disabled */
		    canvas.updateActionStatus(false);

		    /**
		     * Add a layout listener if it hasn't already been created
		     */
		    if (layoutListener == null) {
			layoutListener = new WAVELayoutListener(that, canvas);
			synchronized (graphManager) {
			    graphManager.getEventManager().addListener(
											graphManager,
											layoutListener,
											63L,
											TSLayoutEvent.class);
			}
		    }
		    // Only the first threaded layout of this view passes true. After that the field stays
		    // false.
		    layoutListener.setClearLayoutPerformingMessageAfterAnimation(clearLayoutPerformingMessageAfterAnimation);
		    // ensure that we only use this once
		    if (clearLayoutPerformingMessageAfterAnimation) {
			clearLayoutPerformingMessageAfterAnimation = false;
		    }

		    List<?> list = graphManager.getEventManager().getAllListeners(
											graphManager,
											TSLayoutEvent.class,
											false);
		    // make a copy of the listener list to iterate over
		    ArrayList<?> listList = new ArrayList<Object>(list);
		    WAVEDebug.debugMsg(this.getClass().getName(),
					"There are " + list.size() + " layout listeners for view " +
									this.getClass().getName(), 9);

		    Iterator<?> listI = listList.iterator();
		    while (listI.hasNext()) {
			WAVEDebug.debugMsg(this.getClass().getName(), listI.next().getClass().getName(), 9);
		    }
		}

		// A zero height would make the width/height ratio below divide by zero. With no canvas or
		// zero height, the tailor is not set up and the layout runs with the existing input data.
		if (canvas != null && canvas.getHeight() != 0) {
		    TSLayoutInputTailor tailor = new TSLayoutInputTailor(inputData);
		    double defaultRatio = 0.75;
		    tailor.setGraphManager(graphManager);

		    // For example, an 800 x 600 canvas gives 1.333. A zero width gives 0, which falls back
		    // to 0.75.
		    double ratio = (double) canvas.getWidth() / canvas.getHeight();
		    if (ratio > 0
				    && canvas.getWidth() > 0
				    && canvas.getHeight() > 0) {

			// fit the drawing to the canvas width/height ratio
			try {
			    tailor.setDrawingFitting(ratio);
			} catch (TSServiceException e) {
			    WAVEDebug.debugMsg(this.getClass().getName(),"Failed to set drawing fitting due to bad ratio: "+ratio+", falling back to default ratio.", 9);	
			    tailor.setDrawingFitting(defaultRatio);
			}
		    } else {
			tailor.setDrawingFitting(defaultRatio);
		    }

		    tailor.setPerformLabeling(true);

		    // make an alignment constraint - if we are handling the
		    // network view
		    if (that instanceof TSNetworkView) {
			List<?> nodeList = that.graphManager.getMainDisplayGraph().nodes();
			double numberOfNodes = nodeList.size();
			double aspectRatio = (double) canvas.getWidth() / canvas.getHeight();
			double nodeSpacing = 60.0;

			double averageNodeWidth = 0.0;
			double averageNodeHeight = 0.0;
			Iterator<?> nodeI = nodeList.iterator();
			TSENode tmpNode;
			while (nodeI.hasNext()) {
			    tmpNode = (TSENode) nodeI.next();
			    averageNodeHeight += tmpNode.getHeight();
			    averageNodeWidth += tmpNode.getWidth();
			}
			averageNodeHeight /= numberOfNodes;
			averageNodeWidth /= numberOfNodes;

			// estimated number of rows for a node grid that matches
			// the canvas aspect ratio:
			// rows = sqrt(nodes * (node_width + node_spacing) / ((node_height + node_spacing) * aspect_ratio))
			double rowEstimate = numberOfNodes * (averageNodeWidth + nodeSpacing) / (aspectRatio * (averageNodeHeight + nodeSpacing));
			rowEstimate = Math.sqrt(rowEstimate);

			List<TSENode> devPoolNodeList = new ArrayList<TSENode>();
			List<TSENode> allOtherNodeList = new ArrayList<TSENode>();
			List<TSEGraph> graphList = new ArrayList<TSEGraph>();
			// Collects the main display graph and every graph nested in it, so device pool nodes
			// inside expanded groups are constrained too.
			TSNestingManager.buildAllNestedGraphList(that.graphManager.getMainDisplayGraph(),
							graphList, false);
			Iterator<?> graphI = graphList.iterator();
			while (graphI.hasNext()) {
			    TSEGraph tmpGraph = (TSEGraph) graphI.next();
			    nodeI = tmpGraph.nodes().iterator();
			    while (nodeI.hasNext()) {
				tmpNode = (TSENode) nodeI.next();
				if (tmpNode.getUserObject() instanceof DevicePool) {
				    devPoolNodeList.add(tmpNode);
				} else {
				    allOtherNodeList.add(tmpNode);
				}
			    }
			}

			// Clears constraints from earlier layouts so that they do not pile up on each run.
			tailor.removeAllConstraints();
			int alignmentOrientation = 1;
			int alignmentAlignment = 1;
			int separationConstraintDirection = 3;
			// Left-to-right changes the alignment orientation and the separation direction. The
			// alignment value is 1 in both cases.
			if (isLeftToRight) {
			    alignmentOrientation = 0;
			    alignmentAlignment = 1;
			    separationConstraintDirection = 0;
			}
			// align the device pool nodes and keep all other nodes
			// separated from them
			tailor.addAlignmentConstraint(devPoolNodeList,
							alignmentOrientation,
							alignmentAlignment, 1);
			tailor.addSeparationConstraint(devPoolNodeList, allOtherNodeList,
							separationConstraintDirection,
							10.0, 1);

		    }

		    // Subclass constraints are added after any network view constraints, so they add to
		    // them rather than replace them.
		    addLayoutConstraints(tailor);
		    // Made the current operation only after all settings and constraints are in place.
		    tailor.setAsCurrentOperation();

		}

		/* Set up the animation tailor - viewport change animations */
		TSAnimationPreferenceTailor animationTailor = new TSAnimationPreferenceTailor(
						getCanvas().getPreferenceData());
		animationTailor.setLayoutInterpolationAnimation(true);
		animationTailor.setLayoutFadeAnimation(true);
		animationTailor.setLayoutAnimationDuration(1000);
		// When viewport change animation is off, the settings just made are undone, so the layout
		// applies at once.
		if (!animationTailor.isViewportChangeAnimation()) {
		    animationTailor.setLayoutInterpolationAnimation(false);
		    animationTailor.setLayoutFadeAnimation(false);
		    animationTailor.setLayoutAnimationDuration(0);
		}

		/** Perform the layout */
		TSEGlobalLayoutCommand layoutCommand = new TSEGlobalLayoutCommand(that.canvas, inputData);
		layoutCommand.setViewportCanvas(canvas);
		if (canvas != null) {
		    canvas.getCommandManager().transmit(layoutCommand);
		}
	    }

	});

    }

    /**
     * Any additional layout constraints should be added in concrete
     * implementations of this method.
     */
    protected abstract void addLayoutConstraints(TSLayoutInputTailor tailor);

    /**
     * Get the edges for the list and then perform the routing on those edges
     * and refresh the view to complete the process.
     * 
     * @param nodeList
     */
    public void rerouteEdgesForNodes(final List<?> nodeList) {
	ViewChangeWorker worker = new ViewChangeWorker(canvas) {
	    public void processViewChanges() {
		TSLayoutInputTailor layoutTailor = new TSLayoutInputTailor(TSAbstractView.this.getInputData());
		int layoutStyle = layoutTailor.getLayoutStyle(TSAbstractView.this.getGraph());
		// only apply routing for layout styles 1 and 2
		if (layoutStyle == 1 ||
						layoutStyle == 2) {
		    Iterator<?> objI = nodeList.iterator();
		    List<TSEEdge> edgeList = new ArrayList<TSEEdge>();
		    while (objI.hasNext()) {
			Object tmpObj = objI.next();
			// Entries that are not TSENode are skipped. An edge between two listed nodes is added
			// once for each of its ends.
			if (tmpObj instanceof TSENode) {
			    TSENode tmpNode = (TSENode) tmpObj;
			    if (tmpNode.getAllIncidentEdges().size() > 0) {
				edgeList.addAll((Collection) new UnCheckedObjectCaster().cast(tmpNode.getAllIncidentEdges()));
			    }
			}
		    }

		    TSRoutingInputTailor routingInputTailor = new TSRoutingInputTailor(
										TSAbstractView.this.getInputData());
		    routingInputTailor.setEdgeList(edgeList);
		    routingInputTailor.setAsCurrentOperation();

		    TSLayoutProxy layoutProxy = new TSLayoutProxy();

		    TSServiceOutputData outputData = new TSServiceOutputData();
		    // Routing runs synchronously inside the queued worker, and its results are applied
		    // before the redraw.
		    layoutProxy.run(TSAbstractView.this.getInputData(), outputData);

		    TSApplyLayoutResults applyResult = new TSApplyLayoutResults();
		    applyResult.apply(TSAbstractView.this.getInputData(), outputData);
		    TSAbstractView.this.canvas.drawGraph();
		    TSAbstractView.this.canvas.repaint();
		}
	    }
	};
	insertWorkToQueue(worker);
    }

    /**
     * Gets the action to write out the TSE graph to XML
     * 
     * @return
     */
    public Action getWriteToXMLAction() {
	AbstractAction writeAction = new AbstractAction("Write To XML") {
	    private static final long serialVersionUID = 1L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		ViewChangeWorker worker = new ViewChangeWorker(canvas) {
		    public void processViewChanges() {
			// Always writes to this one fixed path. Any failure is reported to the user and logged
			// rather than thrown.
			File f = new File("c:\\networkTSV.xml");
			try {
			    TSEVisualizationXMLWriter writer = new TSEVisualizationXMLWriter(
											f);
			    writer.setGraphManager(TSAbstractView.this.getGraphManager());
			    writer.setServiceInputData(TSAbstractView.this.getInputData());
			    writer.write();
			} catch (Exception ee) {
			    WAVEapplication
							.getInstance()
							.printExceptionMessage(
											"General error has occurred\n" +
															"Please contact " +
															GlobalProductName.productShortName +
															" support",
											"Error", ee);
			    WAVEDebug.debugMsg(ee);
			}
		    }
		};
		// Queued through the canvas's view rather than through this instance.
		canvas.getView().insertWorkToQueue(worker);
	    }
	};
	return writeAction;
    }

    /**
     * Gets the action to expand a node(s).
     * 
     * @param nodeList
     *            the node list upon which the expand will occur
     * @return
     */
    public Action getExpandAction(final List<?> nodeList) {
	String actionName = "Expand";
	// The label reads "All" when the list is as long as the top graph's node list.
	if (nodeList.size() == graph.nodes().size()) {
	    actionName = "Expand All";
	}

	AbstractAction expandAction = new AbstractAction(
					actionName,
					new ImageIcon(
									this.getClass().getClassLoader()
													.getResource("Images/expand_group_action_icon.png"))) {
	    private static final long serialVersionUID = 1L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		ViewChangeWorker worker = new ViewChangeWorker(canvas, true) {
		    public void processViewChanges() {
			// Every entry is cast to TSENode, so the list must hold only nodes. An empty list does
			// nothing and triggers no layout.
			if (nodeList.isEmpty()) {
			    return;
			}
			// save which nodes were selected before the expansion
			// takes place
			List<TSENode> selectedList = new ArrayList<TSENode>();
			Iterator<?> nodeI = nodeList.iterator();
			TSENode tmpNode;
			while (nodeI.hasNext()) {
			    tmpNode = (TSENode) nodeI.next();
			    if (tmpNode.isSelected()) {
				selectedList.add(tmpNode);
			    }
			}

			// expand the list of nodes
			TSEExpandCommand command = new TSEExpandCommand(TSAbstractView.this.canvas,
											nodeList);
			TSAbstractView.this.canvas.getCommandManager().transmit(command);

			// iterate through nodes, set their UI and remove any selection flags
			nodeI = nodeList.iterator();
			while (nodeI.hasNext()) {
			    tmpNode = (TSENode) nodeI.next();
			    // Each expanded node gets a new highlight UI and loses its selection before the
			    // relayout.
			    tmpNode.setUI(new TSSimpleHighlightChildGraphUI());
			    tmpNode.setSelected(false);
			}

			// Goes through the delayed layout, so several expands in quick succession give one
			// layout.
			TSAbstractView.this.doInteractiveLayout();
		    }
		};
		insertWorkToQueue(worker);
	    }
	};
	// The action is disabled when the canvas shows a graph nested in a node.
	if (canvas.getGraph().getParent() instanceof TSENode) {
	    expandAction.setEnabled(false);
	}
	return expandAction;
    }

    /**
     * Gets the action to collapse a node(s).
     * 
     * @param nodeList
     *            the node list upon which the collapse will occur
     * @return
     */
    public Action getCollapseAction(final List<?> nodeList) {
	String actionName = "Collapse";
	// The label reads "All" when the list is as long as the top graph's node list.
	if (nodeList.size() == graph.nodes().size()) {
	    actionName = "Collapse All";
	}

	AbstractAction collapseAction = new AbstractAction(
					actionName,
					new ImageIcon(
									this.getClass().getClassLoader()
													.getResource("Images/collapse_group_action_icon.png"))) {
	    private static final long serialVersionUID = 1L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		ViewChangeWorker worker = new ViewChangeWorker(canvas, true) {
		    public void processViewChanges() {
			// Every entry is cast to TSENode, so the list must hold only nodes. An empty list does
			// nothing and triggers no layout.
			if (nodeList.isEmpty()) {
			    return;
			}
			// save which nodes were selected before the collapse
			// takes place
			List<TSENode> selectedList = new ArrayList<TSENode>();
			Iterator<?> nodeI = nodeList.iterator();
			TSENode tmpNode;
			while (nodeI.hasNext()) {
			    tmpNode = (TSENode) nodeI.next();
			    if (tmpNode.isSelected()) {
				selectedList.add(tmpNode);
			    }
			}

			// collapse the list of nodes
			TSECollapseCommand command = new TSECollapseCommand(
							TSAbstractView.this.canvas,
							nodeList);
			TSAbstractView.this.canvas.getCommandManager().transmit(command);

			// Goes through the delayed layout, so several collapses in quick succession give one
			// layout.
			TSAbstractView.this.doInteractiveLayout();
		    }
		};
		insertWorkToQueue(worker);
	    }
	};
	// The action is disabled when the canvas shows a graph nested in a node.
	if (canvas.getGraph().getParent() instanceof TSENode) {
	    collapseAction.setEnabled(false);
	}
	return collapseAction;
    }

    protected TSEGraph getGraph() {
	return graph;
    }

    protected TSEGraphManager getGraphManager() {
	return graphManager;
    }

    public WAVECanvas getCanvas() {
	return canvas;
    }

    public JPanel getCanvasPanel() {
	// Built once. Later changes to the toolbar, table view or filter panel fields are not
	// reflected in the panel.
	if (canvasPanel == null) {
	    canvasPanel = new JPanel(new BorderLayout());
	    canvasPanel.add(toolbar,  BorderLayout.NORTH);
	    cardPanel = new JPanel(new CardLayout());
	    cardPanel.add(canvas, "GRAPH_VIEW");
	    // The table card exists only if a table view was set before the first call. Showing
	    // "TABLE_VIEW" without it does nothing.
	    if(tableView!=null){
		cardPanel.add(tableView.getTablePanel(), "TABLE_VIEW");
	    }
	    CardLayout cl =(CardLayout) cardPanel.getLayout();
	    cl.show(cardPanel, "GRAPH_VIEW");
	    // This must match the card name just shown, since it records which card is visible.
	    currentCard = "GRAPH_VIEW";
	    canvasPanel.add(cardPanel, BorderLayout.CENTER);
	    if (filterPanel != null)
		canvasPanel.add(filterPanel, BorderLayout.SOUTH);
	}
	return canvasPanel;
    }

    protected TSEAllOptionsServiceInputData getInputData() {
	return inputData;
    }

}
