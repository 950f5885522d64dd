package com.DORTAFEN.WAVE.application.RalroTro.views;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMPrototypeUI;
import com.DORTAFEN.WAVE.application.RalroTro.actions.GraphSearchAction;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ChangeDescriptorViewWorker;
import com.DORTAFEN.WAVE.application.RalroTro.sync.TSViewChangeProcessor;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker;
import com.DORTAFEN.WAVE.application.RalroTro.sync.WAVEDynamicallyUpdatedView;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.application.frames.TableView.AbstractTableView;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ralrotro.application.swing.export.TSEPrintSetupDialog;
import com.ralrotro.canvas.printer.TSPrinterCanvas;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

@Copyright("Licensed Materials - Property of Sample Vendor. All Rights Reserved.")
public abstract class TSAbstractView implements WAVEDynamicallyUpdatedView {

	/**
	 * the table integrated view (always up to date)
	 */
	protected AbstractTableView tableView;

	/**
	 * The graph manager
	 */
	protected TSEGraphManager graphManager;
	/**
	 * The canvas of the current zoom level (while the graph manager contains all)
	 */
	protected WAVECanvas canvas = null;
	/**
	 * the graph for current zoom level
	 */
	protected TSEGraph graph;
	
	/**
	 * A text field used for entering the tag value in the searching the graph
	 */
	protected JTextField searchField;
	
	/**
	 * Button that starts the search
	 */
	protected JButton searchButton;
	
	/**
	 * Used for toggling the Filter panel.
	 */
	protected JToggleButton filterShowHideButton;
	/**
	 * The filters' panel
	 */
	protected JPanel filterPanel;
	
	HashMap<String,ImageIcon> selectAllIconMap = new HashMap<String, ImageIcon>();
	
	protected TSViewChangeProcessor changeQueueProcessor;

	
	protected JPanel getSearchPanel(){
		searchField = WAVETextFieldFactory.createTextField();
		searchField.setPreferredSize(new Dimension(100,25));
		
		JPanel panel = new JPanel(new BorderLayout());
		// The panel is 44 wider than the 100-wide field to leave room for the button on the east
		// side.
		panel.setPreferredSize(new Dimension(100 + 44,25));
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		
		panel.add(searchField,BorderLayout.CENTER);
		
		// The action receives the graph and canvas held at the time of this call, so both should
		// be assigned before the panel is built.
		searchButton = new JButton(new GraphSearchAction(searchField,graph,canvas){
			private static final long serialVersionUID = 1L;
			@Override
			public void doLayout() {
				// The canvas is refitted only when the search selected at least one node.
				if (selectedNodeList.size() > 0){
					TSAbstractView.this.canvas.fitInCanvas(true);
				}
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
				// The table is tagged only when it exists and at least one match was found.
				if (TSAbstractView.this.tableView != null && foundMatchingMap.containsValue(true)){
					TSAbstractView.this.tableView.tag(TSAbstractView.this.searchField);
				}
			}
			});
		searchButton.setPreferredSize(new Dimension(60,16));
		
		
		panel.add(searchButton,BorderLayout.EAST);
		
		// Enter goes through doClick so keyboard and button searches share the same
		// actionPerformed override.
		searchField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "goTag");
		searchField.getActionMap().put("goTag", new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				searchButton.doClick();
			}
		});
		
		return panel;
	}
	
	@SuppressWarnings("serial")
	public Action getSelectAllOfTypeAction(String actionName,final Class<?> compClass){
		Action retAc = new AbstractAction(actionName,selectAllIconMap.get(actionName)){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				List<Object> updateList = new ArrayList<Object>();
				// Only the current zoom-level graph and one level of child graphs are scanned. A
				// node that owns a child graph is never selected itself, only its children.
				// Existing selections are kept.
				Iterator<TSENode> nodeI = new UnCheckedObjectCaster<Iterator<TSENode>>().cast(graph.nodes().iterator());
				while (nodeI.hasNext()){
					TSENode tmpNode = nodeI.next();
					if (tmpNode.hasChildGraph()){
						Iterator<?> childGraphNodeI = tmpNode.getChildGraph().nodes().iterator();
						while (childGraphNodeI.hasNext()){
							TSENode tmpChildGraphNode = (TSENode) childGraphNodeI.next();
							// isAssignableFrom also matches subclasses of compClass. Nodes without
							// a user object are skipped.
							if (tmpChildGraphNode.getUserObject() != null && compClass.isAssignableFrom(tmpChildGraphNode.getUserObject().getClass())){
								tmpChildGraphNode.setSelected(true);
								updateList.add(tmpChildGraphNode);
							}
						}
					} else {
						if (tmpNode.getUserObject() != null && compClass.isAssignableFrom(tmpNode.getUserObject().getClass())){
							tmpNode.setSelected(true);
							updateList.add(tmpNode);
						}
					}
				}
				canvas.addInvalidRegion(updateList);
				canvas.updateInvalidRegion(true);
			}

				
			};
		return retAc;

	}
	
	@SuppressWarnings("serial")
	protected Action getFilterAction(){
		Action retAc = new AbstractAction("Show Filter Panel"){

			@Override
			public void actionPerformed(ActionEvent e) {
				// The label flips according to the panel's current visibility, not a stored flag.
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						if (filterPanel.isVisible()){
							filterPanel.setVisible(false);
							putValue(Action.NAME, "Show Filter Panel");
						} else {
							filterPanel.setVisible(true);
							putValue(Action.NAME, "Hide Filter Panel");
						}
						filterShowHideButton.setToolTipText(getValue(Action.NAME).toString());
						filterPanel.validate();
						// The frame is validated before fitting so the canvas fits to its new
						// size.
						MainApplicationFrame.getInstance().validate();
						canvas.fitInCanvas(true);
						canvas.drawGraph();
						canvas.repaint();
					}
					
				});
				
			}
		};
		return retAc;
	}
	
	@SuppressWarnings("serial")
	public Action getPrintAction() {
		Action retAc = new AbstractAction("Print",WAVEImageManager.getInstance().getImageForName("Print_action_icon")){
			@Override
			public void actionPerformed(ActionEvent e) {
				TSEPrintSetupDialog dialog = new TSEPrintSetupDialog(MainApplicationFrame.getInstance(), "Print Setup", canvas);
				dialog.setVisible(true);
				// Printing happens only if the dialog was confirmed. It prints the whole graph
				// manager, not just the current zoom level.
				if(dialog.getReturnValue()){
					TSPrinterCanvas pc = new TSPrinterCanvas(graphManager);
					pc.setPreferenceData(dialog.getPreferenceData());
					pc.print();
				}
			}
		};
		return retAc;
	}

	/**
	 * Called with any change to the model of interest to the view
	 */
	@Override
	public void objectChangedToView(final WAVEObjectChangeDescriptor change) {
		boolean foundChange = false;
		boolean shouldRedoGraph = false;
		for (WAVEUpdatableObject changedObject : change.getChangedObjects()){
			// Locker changes are tested on the whole descriptor, not on each object. They trigger
			// a full graph redo only for the currently selected system or its CPC, and never in
			// the hardware view. The continue skips the per-node refresh for that object.
			if (!(this instanceof TSHardwareView) && (change.isPropertyUpdated("VM_CPC_Locker") || change.isPropertyUpdated("VM_System_Locker")) && WAVEvariables.getInstance().getCurrSelectedSystem() != null){
				zVMsystem currSelectedSystem = WAVEvariables.getInstance().getCurrSelectedSystem();
				boolean isCPCRelevant = changedObject instanceof zVMCPC && currSelectedSystem.getCPCID().equals(((zVMCPC)changedObject).getID());
				boolean isSystemRelevant = changedObject instanceof zVMsystem && changedObject.equals(currSelectedSystem);
				if (isCPCRelevant || isSystemRelevant){
					foundChange = true;
					shouldRedoGraph = true;
					continue;
				}
			}
			// Objects with no node on the canvas are ignored. A system or CPC that owns a child
			// graph is refreshed as a group node rather than as a single node.
			if (this.getCanvas().getNodeForObject(changedObject) != null){
				TSENode tmpNode = getNodeForObject(changedObject);

				if (changedObject instanceof zVMuser){
					refreshzVMuserNode(tmpNode, true , true);
				} else if (changedObject instanceof DASDGroup){
					refreshDASDGroupNode(tmpNode,true);
				} else if (changedObject instanceof zVMsystem){
					if (tmpNode.hasChildGraph()){
						refreshGroupNode(tmpNode, true, false);
					} else {
						refreshZVMSystemNode(tmpNode,true);
					}
				} else if (changedObject instanceof zVMCPC){
					if (tmpNode.hasChildGraph()){
						refreshGroupNode(tmpNode, true, false);
					} else {
						refreshCPCNode(tmpNode,true);
					}
				} else if (changedObject instanceof zVMuserGroup) {
					refreshGroupNode(tmpNode,true,false);
				} else if (changedObject instanceof zVMPrototype){
					refreshPrototypeNode(tmpNode,true);
				} else if (changedObject instanceof DASDVolume){
					refreshDASDVolumeNode(tmpNode, true);
				} else if (changedObject instanceof WAVEProject){
					refreshGroupNode(tmpNode, true, false);
				} else if (changedObject instanceof zVMDirectory){
					refreshDirectoryNode(tmpNode, true);
				}
				// This is set for any object that has a node, even one whose type matches no
				// branch above, so the table is still updated.
				foundChange = true;
			}
		}

		// The table receives the whole descriptor once, after all objects are processed, not once
		// per object.
		if (foundChange){
			if (tableView != null){
				//table view is always up to date
				tableView.getModel().objectChanged(change);
			}
			if (shouldRedoGraph){
				requestRedoGraph();
			}
			
		}

		//Check if blank and display appropriate message:
		if (graph.nodes().size() == 0){
			canvas.setMessage("No objects to present");
		} else {
			canvas.setMessage("");
		}
	}
	
	/**
	 * Called with any new object being added to the model (users, DASDs, etc.) of interest to the view
	 */
	@Override
	public void objectAddedToView(final WAVEObjectChangeDescriptor change) {
		Object changedObject;
		// Layout and table notification happen at most once per descriptor, on the first object
		// that has no node yet. If every object already has a node, nothing happens.
		for (Iterator iterator = change.getChangedObjects().iterator(); iterator.hasNext();) {
			changedObject = (WAVEUpdatableObject) iterator.next();
			if (getCanvas().getNodeForObject(changedObject) != null) {
				continue;
			}
			// A new object requires a full layout rather than adding a single node
			doInteractiveLayout();
			if (tableView != null) {
				tableView.getModel().objectAdded(change);
			}
			break;
		}
	}
	
	/**
	 * Called with any object that has been deleted from the model (users, DASDs, etc.) of interest to the view
	 */
	@Override
	public void objectDeletedToView(WAVEObjectChangeDescriptor change) {
		boolean foundNode = false;
		for (Iterator iterator = change.getChangedObjects().iterator(); iterator.hasNext(); ) {
			Object changedObject = (WAVEUpdatableObject) iterator.next();
			TSENode tmpNode = getNodeForObject(changedObject);
			if (tmpNode != null){
				//delete node if found, and remove its child graph from the graph manager if it exists:
				if (tmpNode.hasChildGraph()){
					// The child graph is emptied and taken out of the graph manager before its
					// node is deleted, so it does not stay in the manager.
					tmpNode.getChildGraph().emptyTopology();
					this.graphManager.remove(tmpNode.getChildGraph());
				}
				//Invalidate the area of the enclosing group node, if any
				if (tmpNode.getOwnerGraph().getParent() instanceof TSENode){
					TSENode groupNode = (TSENode) tmpNode.getOwnerGraph().getParent();
					// The enclosing group's area is invalidated while the node still belongs to
					// it.
					canvas.addInvalidRegion((TSConstRect) groupNode.getBounds().clone());
				} 
				//Delete from container graph and invalidate node area
				tmpNode.getOwnerGraph().remove(tmpNode);
				canvas.addInvalidRegion(tmpNode);
				foundNode = true;
			}
		}

		// Redraw, layout and table update run once, after all deleted objects are handled, and
		// only if at least one node was removed.
		if (foundNode){
			canvas.redrawGraph();
			doInteractiveLayout();
			if (tableView != null){
				tableView.getModel().objectDeleted(change);
			}
		}
		
		//Check if blank and display appropriate message:
		if (graph.nodes().size() == 0){
			canvas.setMessage("No objects to present");
		} else {
			canvas.setMessage("");
		}
	}
	
	@Override
	public void objectAdded(final WAVEObjectChangeDescriptor change){
		// Model notifications are not applied here. They are queued to the change processor, so
		// view updates run in queue order.
		changeQueueProcessor.insertWorkToQueue(new ChangeDescriptorViewWorker(change,canvas));		
	}
	
	@Override
	public void objectDeleted(final WAVEObjectChangeDescriptor change) {
		changeQueueProcessor.insertWorkToQueue(new ChangeDescriptorViewWorker(change,canvas));
	}
	
	@Override
	public void objectChanged(final WAVEObjectChangeDescriptor change){
		changeQueueProcessor.insertWorkToQueue(new ChangeDescriptorViewWorker(change,canvas));
	}
	
	
	@Override
	public void updateSystemUtilization(WAVEObjectChangeDescriptor change) {
		
	}
	
	
	/**
	 * Queues a worker that applies changes to the view
	 * @param worker
	 */
	public void insertWorkToQueue(ViewChangeWorker worker) {
		changeQueueProcessor.insertWorkToQueue(worker);
	}
	
	public void closeUpdatesQueue() {
		changeQueueProcessor.killCDProcessing();
	}
	
	public void updateObjectUI(Object obj) {
	}
	
	public boolean isFilterActive(){
		return canvas.isFilterActive();
	}
	
	/**
	 * Marks an object as flagged
	 * @param obj
	 */
	public void markObjectAsFlagged(final Object obj){
		// The filter state is taken when this method is called, not when the worker runs. It only
		// changes the wording of the not-visible warning.
		final boolean isFilterSet = getSetFilterForNode(obj);
		
		ViewChangeWorker worker = new ViewChangeWorker(canvas){
			@Override
			public void processViewChanges() {
				TSENode tmpNode = getNodeForObject(obj);
				if (tmpNode != null){
					if (tmpNode.getOwnerGraph().getParent() instanceof TSENode){
						TSENode parentNode = (TSENode) tmpNode.getOwnerGraph().getParent();
						// A collapsed parent is expanded and laid out first so the flagged node is
						// visible. The parent is then deselected so only the flagged node stays
						// selected.
						if (!parentNode.isExpanded()){
							TSEExpandCommand command = new TSEExpandCommand(canvasRef,
									(TSENode)tmpNode.getOwnerGraph().getParent());
							canvasRef.getCommandManager().transmit(command);
							((TSENode)tmpNode.getOwnerGraph().getParent()).setSelected(false);
							performActualLayout(false);
						}
					}
					tmpNode.setSelected(true);
					// Existing labels are dropped, so a flagged node shows only the attention
					// label.
					tmpNode.discardAllLabels();
					tmpNode.setAttribute("AttReq", true);
					TSENodeLabel label = (TSENodeLabel) tmpNode.addLabel();
					label.setDefaultOffset();
					label.setName(" Attention Required! ");
					TSETextLabelUI attReqLabelUI = new TSETextLabelUI(); 
					attReqLabelUI.setFillColor(TSEColor.yellow);
					attReqLabelUI.setFont(new TSEFont(attReqLabelUI.getFont().getFont().deriveFont(12f)));
					attReqLabelUI.setTextAntiAliasingEnabled(true);
					attReqLabelUI.setTransparent(false);
					attReqLabelUI.setBorderColor(TSEColor.red);
					attReqLabelUI.setBorderDrawn(true);
					label.setUI(attReqLabelUI);
					

					// Zoom in step by step, keeping the node centered
					TSRect newCenterRect = new TSRect(-5.0,-5.0,5.0,5.0);
					newCenterRect.setCenterX(tmpNode.getCenterX());
					newCenterRect.setCenterY(tmpNode.getCenterY());
					canvasRef.fitInCanvas(true);
					while (canvasRef.getWorldBounds().getWidth() 
								> (tmpNode.getWidth() + 500.0)){
						canvasRef.zoom(0.1, false);
						canvasRef.centerRectInCanvas(newCenterRect, false);
						
					}
					canvasRef.drawGraph();
					canvasRef.repaint();
				} else {
					//Not visible
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
							//Display message
							if (!isFilterSet){
								JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), 
								GlobalProductName.productShortName + " did not highlight the object requiring attention because it is not visible.", 
								"Attention Required Object Not Visible",JOptionPane.WARNING_MESSAGE);
							} else {
								JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), 
										GlobalProductName.productShortName + " did not highlight the object requiring attention because it is not visible according to filters.", 
										"Attention Required Object Not Visible",JOptionPane.WARNING_MESSAGE);
							}		
						}
					});
				}

			}
			
		};
		
		insertWorkToQueue(worker);
			
	}
	protected void refreshCanvas() {
		canvas.drawGraph();
		canvas.repaint();
	}
	
	/**
	 * Refreshing goes through the queue so it runs after any changes already queued.
	 */
	public void requestRefreshCanvas(){
		ViewChangeWorker refreshWorker = new ViewChangeWorker(canvas){

			@Override
			public void processViewChanges() {
				refreshCanvas();
			}
		};
		insertWorkToQueue(refreshWorker);
	}
	
	protected void refreshPrototypeNode(TSENode tmpNode, boolean shouldRepaint) {
		zVMPrototype tmpProto = (zVMPrototype) tmpNode.getUserObject();
		tmpNode.setName(tmpProto.getName());
		String toolTipStr = "<b>Prototype Name:</b> " + tmpProto.getName() + "<br>";
		// The guest line is left out for inconsistent prototypes and shows N/A when no guest is
		// associated.
		if (!tmpProto.isInconsistant()){
			String assocUserNameForToolTip = "N/A";
			if (tmpProto.getProtoUser() != null){
				zVMuser tmpUser = tmpProto.getProtoUser();
				assocUserNameForToolTip = tmpUser.getName();
			}
			toolTipStr = toolTipStr + "<b>Associated z/VM Guest:</b> " + assocUserNameForToolTip + "<br>";
		}

		// Newlines in the IAN become line breaks because the tooltip is HTML.
		if (tmpProto.hasIAN()){
			toolTipStr = toolTipStr + 
					"<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" + 
					tmpProto.getIAN().replace("\n", "<br>") + 
					"</td></tr></table>"+ 
					"<br>";
		}
		// The existing prototype UI is updated in place. A new one is created only when the node
		// has a different UI.
		if (tmpNode.getUI() instanceof TSSimpleHighlightedzVMPrototypeUI){
			TSSimpleHighlightedzVMPrototypeUI ui = (TSSimpleHighlightedzVMPrototypeUI)tmpNode.getUI();
			ui.updateUI();
		} else {
			TSSimpleHighlightedzVMPrototypeUI ui = new TSSimpleHighlightedzVMPrototypeUI(tmpProto);
			tmpNode.setUI(ui);
		}
		tmpNode.setTooltipText(toolTipStr);
		tmpNode.setAttribute("Name", tmpProto.getName());
		// This only marks the node's area as invalid. Drawing is left to the caller.
		if (shouldRepaint){
			canvas.addInvalidRegion(tmpNode);
		}
	}
	

	
}
