package com.DORTAFEN.WAVE.application.RalroTro.views;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.tools.ExRotateTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVECreateEdgeTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVEMoveSelectedTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVESelectToolNetwork;
import com.DORTAFEN.WAVE.application.RalroTro.tools.WAVECustomToolRules;
import com.DORTAFEN.WAVE.application.RalroTro.utils.SortDescriptor;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByFlagged;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByGuestName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByHostName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByIPAddress;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByLocked;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByProject;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestBySDG;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByStatus;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterVNSByEmpty;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterVNSByUnknownIP;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterVirtualNetworkByName;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.labels.WAVElegendLabel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolHelper;
import com.ralrotro.interactive.swing.tool.TSEOperationInProgressTool;
import com.ralrotro.interactive.swing.viewing.tool.TSViewingToolHelper;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSHierarchicalLayoutInputTailor;
import com.ralrotro.service.layout.TSSymmetricLayoutInputTailor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class TSNetworkView extends TSAbstractView {

	protected TSGeneralLayoutInputTailor currLayout = null;

	protected JButton legendButton = null;
	protected JDialog legendDialog = null;
	protected boolean legendshowed = false;

	// Layer filter check boxes
	private JCheckBox[] layerCBArray;

	JRadioButton allButton, vlanButton, logicalButton, physicalButton, customButton;
	JToggleButton symmBut, circularBut, hierLeftRightBut, hierTopDownBut, orthoBut;


	private void initGUI() {

		// Create the tool bar
		toolbar = new JToolBar();
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		filterPanel.setVisible(false);

		// Select Tool and Default edit Tool
		TSWAVESelectToolNetwork selectTool = new TSWAVESelectToolNetwork(this);
		TSWAVECreateEdgeTool netConnTool = new TSWAVECreateEdgeTool();

		// Register viewing Tools with the canvas.
		TSViewingToolHelper.registerAll(canvas.getToolManager());

		// Register editing Tools with the canvas.
		TSEditingToolHelper.registerAll(canvas.getToolManager());
		TSEditingToolHelper.registerCreateEdgeTool(canvas.getToolManager(), netConnTool);
		TSEditingToolHelper.registerCreatePNodeTool(canvas.getToolManager(), null);
		TSEditingToolHelper.registerEditTextTool(canvas.getToolManager(), null);
		TSEditingToolHelper.registerReconnectEdgeTool(canvas.getToolManager(), null);
		TSEditingToolHelper.registerMoveSelectedTool(canvas.getToolManager(), new TSWAVEMoveSelectedTool(this));
		// Add tool rules
		canvas.getToolManager().setToolRules(new WAVECustomToolRules());

		JPanel LeftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		LeftPanel.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
		addDefaultToolsToPanel(LeftPanel, selectTool);

		JToggleButton newConBut = getCreateEdgeToolButton();

		// Joins the create-edge button to the same group as the default tool buttons, so it
		// toggles with them rather than staying pressed alongside them.
		defaultToolButtonGr.add(newConBut);

		LeftPanel.add(newConBut);
		LeftPanel.add(getLegendButton());

		toolbar.add(LeftPanel, BorderLayout.WEST);
		JPanel Rightpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		Rightpanel.setBorder(null);

		Rightpanel.add(getSearchPanel());
		Rightpanel.add(getFilterPanel());
		toolbar.add(Rightpanel, BorderLayout.EAST);

		// The select tool is both the tool active on open and the default tool, so the canvas
		// returns to it when another tool finishes.
		canvas.getToolManager().setActiveTool(selectTool);

		// default tool
		canvas.getToolManager().setDefaultTool(selectTool);

		// Its return value is discarded. The loop below reads layerCBArray.length, so the array
		// must be set by this point or initGUI throws a NullPointerException.
		getLayerSelectionPanel();

		// Components handed to the canvas as its action buttons
		List<Component> actionList = new ArrayList<Component>();
		actionList.add(searchField);
		actionList.add(searchButton);
		actionList.add(goFilterButton);
		actionList.add(resetFilterButton);
		actionList.add(selBut);
		actionList.add(rotateButton);
		actionList.add(zoomBut);
		actionList.add(marZoomBut);
		actionList.add(actualDefaultZoomButton);
		actionList.add(allButton);
		actionList.add(vlanButton);
		actionList.add(logicalButton);
		actionList.add(physicalButton);
		actionList.add(customButton);
		actionList.add(newConBut);
		actionList.add(symmBut);
		actionList.add(circularBut);
		actionList.add(hierLeftRightBut);
		actionList.add(hierTopDownBut);
		actionList.add(orthoBut);

		// Layer filter check boxes
		for(int i=0; i < layerCBArray.length; i++) {
			JCheckBox tmpBox = layerCBArray[i];
			actionList.add(tmpBox);
		}

		canvas.setActionButtonsRef(actionList);
		canvas.setProcessorRef(this.changeQueueProcessor);
	}


	/**
	 * Filters offered by the network view.
	 */
	@Override
	protected List<WAVEFilter> getFiltersForView() {
		// Appends to the base filters instead of replacing them, so the list returned by super
		// must be mutable.
		List<WAVEFilter> filterList = super.getFiltersForView();
		filterList.add(new WAVEFilterGuestBySDG());
		filterList.add(new WAVEFilterGuestByProject());
		filterList.add(new WAVEFilterGuestByGuestName());
		filterList.add(new WAVEFilterGuestByHostName());
		filterList.add(new WAVEFilterGuestByIPAddress());
		filterList.add(new WAVEFilterGuestByStatus());
		filterList.add(new WAVEFilterGuestByLocked());
		filterList.add(new WAVEFilterGuestByFlagged());
		filterList.add(new WAVEFilterVirtualNetworkByName());
		filterList.add(new WAVEFilterVNSByEmpty());
		filterList.add(new WAVEFilterVNSByUnknownIP());
		return filterList;
	}
	
	@Override
	public List<SortDescriptor> getSortsForView() {
		List<SortDescriptor> sortList = new ArrayList<SortDescriptor>();
		ArrayList<String> groupList = new ArrayList<String>();
		groupList.add("Name");
		sortList.add(new SortDescriptor("Network Objects ", groupList));
		return sortList;
	}

	/**
	 * Sorting is only possible with a hierarchical layout.
	 */
	public boolean canSortLayout(){
		// False while no layout has been chosen, because instanceof on a null currLayout is false.
		return this.currLayout instanceof TSHierarchicalLayoutInputTailor;
		}
	
	@Override
	protected JPanel getAdditionalFilterPanel() {
		return super.getAdditionalFilterPanel();
	}

	private JButton getLegendButton() {

		legendButton = new JButton(new AbstractAction("Show Legend") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// The dialog is built lazily on the first click and again after a hide, because
				// hiding disposes it and drops the reference.
				if (legendDialog == null) {
					legendDialog = new JDialog(MainApplicationFrame.getInstance(),
							"Network connection legend");
					// Closing with the window control bypasses the toggle, so the flag and button
					// text are reset here to keep the next click showing the legend.
					legendDialog.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosing(WindowEvent e) {
							legendshowed = false;
							legendButton.setText("Show Legend");
						}
					});
					// Both grids have seven rows, one per legend entry, and the two panels line up
					// row by row. Each new entry needs a colour row and a text row added in the
					// same order, and both row counts raised.
					JPanel colorPanel = new JPanel(new GridLayout(7, 1));
					colorPanel.setBackground(Color.WHITE);
					JPanel textPanel = new JPanel(new GridLayout(7, 1));
					textPanel.setBackground(Color.WHITE);

					colorPanel.add(new WAVElegendLabel(Color.GREEN, 1));
					textPanel.add(new JLabel(
					"Permanent connection - Guest is active, connection is reachable"));
					colorPanel.add(new WAVElegendLabel(Color.GREEN, 2));
					textPanel.add(new JLabel(
					"Temporary connection - Guest is active, connection is reachable"));

					colorPanel.add(new WAVElegendLabel(Color.LIGHT_GRAY, 1));
					textPanel.add(new JLabel(
					"Guest is active, connection is unreachable or not detected"));

					colorPanel.add(new WAVElegendLabel(Color.BLACK, 1));
					textPanel.add(new JLabel("Guest is inactive"));

					colorPanel.add(new WAVElegendLabel(Color.LIGHT_GRAY, 2));
					textPanel.add(new JLabel("Connection is not finalized"));

					colorPanel.add(new WAVElegendLabel(Color.GREEN, 3));
					textPanel.add(new JLabel("Connection is locked"));

					colorPanel.add(new WAVElegendLabel(new Color(139, 0, 139), 1));
					textPanel.add(new JLabel("Dedicated device connection"));

					legendDialog.setBackground(Color.WHITE);
					legendDialog.getContentPane().setLayout(new BorderLayout(10, 0));
					legendDialog.getContentPane().setBackground(Color.WHITE);
					legendDialog.getContentPane().add(colorPanel, BorderLayout.WEST);
					legendDialog.getContentPane().add(textPanel,
							BorderLayout.CENTER);
					legendDialog.setLocationRelativeTo(toolbar);
					legendDialog.setSize(new Dimension(390, 200));
					legendDialog.setDefaultCloseOperation(
							javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				}

				// legendshowed decides the action. Hide disposes the dialog and nulls it so the
				// next show starts from a fresh build.
				if (legendshowed) {
					legendDialog.setVisible(false);
					legendDialog.dispose();
					legendDialog = null;
					legendshowed = false;
					legendButton.setText("Show Legend");
				} else {
					legendDialog.setVisible(true);
					legendshowed = true;
					legendButton.setText("Hide Legend");
				}
			}
		});
		legendButton.setToolTipText("Legend");
		return legendButton;
	}

	/**
	 * Generates a button for adding an edge.
	 * 
	 * @return the create connection tool button
	 */
	private JToggleButton getCreateEdgeToolButton() {
		
		// getResource returns null when the image is absent from the classpath, and ImageIcon then
		// throws, so the view cannot be built without Images/addEdge.gif.
		JToggleButton button = new JToggleButton(new AbstractAction("", new ImageIcon(getClass().getClassLoader().getResource(
		        "Images/addEdge.gif"))) {
						private static final long serialVersionUID = 1L;
	        @Override
	        public void actionPerformed(ActionEvent actionEvent) {
	        	TSToolManager toolManager = canvas.getToolManager();
	            // Activates the create-edge tool registered on this tool manager in initGUI rather
	            // than a new instance.
	            toolManager.setActiveTool(TSEditingToolHelper.getCreateEdgeTool(toolManager));
	        }
	
	    });
		button.setFocusPainted(false);
		button.setPreferredSize(new Dimension(25, 25));
		button.setToolTipText("Create new Connection Tool");
    return button;
}

	public Action getCicularLayout() {
		return new AbstractAction("Circular",
				WAVEImageManager.getInstance().getImageForName(
						"Layout_circ_action_icon")) {

					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent event) {
						// Rotation is offered for circular and symmetric layouts and disabled for
						// hierarchical ones.
						getRotateButton().setEnabled(true);
						circularBut.setSelected(true);
						// Cleared before the new tailor is made so settings from the previous
						// layout do not carry over.
						inputData.clear();
						// Unlike the other tailors, the circular tailor is built with the current
						// graph.
						currLayout = new TSCircularLayoutInputTailor(
								inputData, getCurrSystemGraph());

						TSCircularLayoutInputTailor tailor = (TSCircularLayoutInputTailor) currLayout;
						tailor.setQuality(0);
						tailor.setNodeSpacing(60);

						// Set all connections not movable
						List connList = getCurrSystemGraph().buildConnectors();

						for (Iterator connI = connList.iterator(); connI
								.hasNext();) {
							TSEConnector tmpConn = (TSEConnector) connI.next();
							tailor.setMovable(tmpConn, false);
						}

						// Arrange the connectors of guest nodes
						for (Iterator nodeI = getCurrSystemGraph().nodes()
								.iterator(); nodeI.hasNext();) {
							TSENode tmpNode = (TSENode) nodeI.next();
							// Only nodes whose user object is a zVMuser have their connectors
							// arranged. Other nodes are left as they are.
							if (tmpNode.getUserObject() instanceof zVMuser) {
								arrageConnectorsForNode(tmpNode);
							}
						}
						setLayoutStyle();
						doInteractiveLayout();
					}

				};
	}

	public Action getHierachicalLayoutLeftToRight() {
		return new AbstractAction("Hierarchical - Left To Right",
				WAVEImageManager.getInstance().getImageForName(
						"Layout_heirc_left_right_action_icon")) {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent event) {

						// Leave the rotate tool and fall back to the select tool
						getRotateButton().setEnabled(false);
						if (canvas.getToolManager().getActiveTool() instanceof ExRotateTool) {
							selBut.doClick();
						}
						// Also covers a rotate operation in progress: the active tool is then the
						// in-progress tool, and the rotate tool is its last active tool. After the
						// first click above the select tool is active, so this branch does not
						// click again.
						if (canvas.getToolManager().getActiveTool() instanceof TSEOperationInProgressTool) {
							TSEOperationInProgressTool tool = (TSEOperationInProgressTool) canvas.getToolManager().getActiveTool();
							if (tool.getLastActiveTool() instanceof ExRotateTool) {
								selBut.doClick();
							}
						}
						hierLeftRightBut.setSelected(true);
						inputData.clear();
						currLayout = new TSHierarchicalLayoutInputTailor(
								inputData);
						// Called before the hierarchical settings below. The settings are then
						// applied with setAsCurrentLayoutStyle before the layout runs.
						setLayoutStyle();
						TSHierarchicalLayoutInputTailor hiercLayoutTailor = (TSHierarchicalLayoutInputTailor) currLayout;
						hiercLayoutTailor.setLevelDirection(2);

						((TSHierarchicalLayoutInputTailor) currLayout).setOrthogonalRouting(true);

						hiercLayoutTailor.setQuality(2);

						// Set all connections movable
						List connList = getCurrSystemGraph().buildConnectors();
						for (Iterator connI = connList.iterator(); connI
								.hasNext();) {
							TSEConnector tmpConn = (TSEConnector) connI.next();
							hiercLayoutTailor.setMovable(tmpConn, true);
						}

						for (Iterator userNodeI = getCurrSystemGraph().nodes()
								.iterator(); userNodeI.hasNext();) {
							TSENode tmpNode=(TSENode)userNodeI.next();
							// Only zVMuser nodes get an attachment side. The value here is 1,
							// while top-to-bottom uses 8.
							if (tmpNode.getUserObject() instanceof zVMuser)
								hiercLayoutTailor
										.setAttachmentSide(
												tmpNode,
												1);
						}
						hiercLayoutTailor.setAsCurrentLayoutStyle();

						// This is the only layout action that passes true to doInteractiveLayout.
						doInteractiveLayout(true);
					}

				};
	}

	public Action getHierachicalLayoutTopToBottom() {
		return new AbstractAction("Hierarchical - Top to Bottom",
				WAVEImageManager.getInstance().getImageForName(
						"Layout_heirc_top_bottom_action_icon")) {

					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent event) {
						// Leave the rotate tool and fall back to the select tool
						getRotateButton().setEnabled(false);
						if (canvas.getToolManager().getActiveTool() instanceof ExRotateTool) {
							selBut.doClick();
						}
						if (canvas.getToolManager().getActiveTool() instanceof TSEOperationInProgressTool) {
							TSEOperationInProgressTool tool = (TSEOperationInProgressTool) canvas.getToolManager().getActiveTool();
							if (tool.getLastActiveTool() instanceof ExRotateTool) {
								selBut.doClick();
							}
						}

						// Shares its steps with the left-to-right action but passes level
						// direction 1 and attachment side 8.
						hierTopDownBut.setSelected(true);
						inputData.clear();
						currLayout = new TSHierarchicalLayoutInputTailor(
								inputData);
						setLayoutStyle();
						TSHierarchicalLayoutInputTailor hiercLayoutTailor = (TSHierarchicalLayoutInputTailor) currLayout;
						((TSHierarchicalLayoutInputTailor) currLayout)
								.setLevelDirection(1);

						((TSHierarchicalLayoutInputTailor) currLayout).setOrthogonalRouting(true);
						((TSHierarchicalLayoutInputTailor) currLayout)
								.setQuality(2);

						// Set all connections movable
						List connList = getCurrSystemGraph().buildConnectors();
						for (Iterator connI = connList.iterator(); connI
								.hasNext();) {
							TSEConnector tmpConn = (TSEConnector) connI.next();
							hiercLayoutTailor.setMovable(tmpConn, true);
						}
						for (Iterator userNodeI = getCurrSystemGraph().nodes().iterator(); userNodeI.hasNext();) {
							TSENode tmpNode=(TSENode)userNodeI.next();
							if (tmpNode.getUserObject() instanceof zVMuser)
								hiercLayoutTailor.setAttachmentSide(tmpNode,
										8);
						}
						doInteractiveLayout();
					}

				};
	}

	public Action getSymmetricLayout() {
		return new AbstractAction("Symmetric",
				WAVEImageManager.getInstance().getImageForName(
						"Layout_symm_action_icon")) {

					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent event) {

						getRotateButton().setEnabled(true);
						symmBut.setSelected(true);
						// Cleared before the new tailor so earlier layout settings are not reused.
						inputData.clear();

						currLayout = new TSSymmetricLayoutInputTailor(
								inputData);
						setLayoutStyle();
						TSSymmetricLayoutInputTailor tailor = (TSSymmetricLayoutInputTailor) currLayout;
						// Connected components and disconnected nodes are detected, so a graph
						// split into parts can still be laid out.
						tailor.setDetectComponents(true);
						tailor.setDetectDisconnectedNodes(true);
						tailor.setNodeSpacing(60);
						tailor.setQuality(2);

						// Set all connections not movable
						List connList = getCurrSystemGraph().buildConnectors();
						for (Iterator connI = connList.iterator(); connI
								.hasNext();) {
							TSEConnector tmpConn = (TSEConnector) connI.next();
							tailor.setMovable(tmpConn, false);
						}
						
						// Arrange the connectors of guest nodes
						for (Iterator nodeI = getCurrSystemGraph().nodes()
								.iterator(); nodeI.hasNext();) {
							TSENode tmpNode = (TSENode) nodeI.next();
							if (tmpNode.getUserObject() instanceof zVMuser) {
								arrageConnectorsForNode(tmpNode);
							}
						}
						tailor.setAsCurrentLayoutStyle();
						doInteractiveLayout();
					}

				};
	}

}
