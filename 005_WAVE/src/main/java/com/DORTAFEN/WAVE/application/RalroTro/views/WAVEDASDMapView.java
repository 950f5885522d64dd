/*
 * Draws an interactive map from z/VM guests to the DASD and FCP volumes they use, with optional
 * storage controller and device pool nodes, and pairs it with a table view of the FCP connections.
 * The constructor copies the connection lists and fills the top graph, giving each z/VM system an
 * expanded node whose child graph holds its guests. It then builds the layer panel, toolbar and
 * initial hierarchical layout. The ordered layer map decides what populateDrawing adds and what
 * drawConnections links; each layer or preset control writes that map, syncs the buttons and
 * requests a redo. Change notifications for connections, volumes and storage controllers patch
 * nodes, connectors and edges in place, or ask for a full redo.
 */
package com.DORTAFEN.WAVE.application.RalroTro.views;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Dirmaint.DIRMAINTLink;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.FCPVolume;
import com.DORTAFEN.WAVE.VM.objects.descriptors.DASDConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.Listeners.ObjectUpdateListener;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSConnectorForNICUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightDraggableNodeUI;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVEMoveSelectedTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVESelectToolUserDASDMap;
import com.DORTAFEN.WAVE.application.RalroTro.tools.WAVECustomToolRules;
import com.DORTAFEN.WAVE.application.RalroTro.utils.SortDescriptor;
import com.DORTAFEN.WAVE.application.RalroTro.utils.TSNodeSort;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.TableView.TableDASDMapView;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.JSplitPane.WAVEDividerUI;
import com.DORTAFEN.WAVE.application.subclasses.labels.WAVElegendLabel;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;
import com.ralrotro.interactive.animation.TSAnimationPreferenceTailor;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.command.editing.TSEViewChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewParentGraphCommand;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolHelper;
import com.ralrotro.interactive.swing.viewing.tool.TSViewingToolHelper;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSHierarchicalLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSOrthogonalLayoutInputTailor;
import com.ralrotro.service.layout.TSSymmetricLayoutInputTailor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.SplitPaneUI;

/**
 * TSAbstractView subclass that maps z/VM guests to their DASD and FCP volumes, storage controllers and device pools.
 */
@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  "
        + "All Rights Reserved. US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by GSA ADP Schedule " + "Contract with Example Corp.")
public class WAVEDASDMapView extends TSAbstractView {

  /**
   * These layer names are the keys of layerMap and layerIconMap, the check box names that
   * updateLayerButtons looks up, and the check box labels, so renaming one changes both the
   * visible text and every map lookup.
   */
  public static final String LAYER_DASD          = "DASD Volumes";
  public static final String LAYER_FCP           = "FCP Volumes";
  public static final String LAYER_CONTROLLER    = "Storage Controllers";
  public static final String LAYER_DEVICE_POOL   = "Device Pools";
  public static final String LAYER_EDEV          = "EDEV Volumes";
  public static final String LAYER_GUESTS        = "Guests";
  /**
   * Entity name given to the placeholder controller node that populateDrawing creates when the
   * controller layer is on; drawConnections uses that node as the storage controller for every
   * DASD descriptor.
   */
  public static final String DEFAULT_STORAGE_CONTROLLER = "Default Storage Controller";

  /**
   * Shown on the table/graph toggle button while the graph card is current; the toggle listener
   * clears or restores it.
   */
  public static final String TOOLTIP_NO_FCP = "Display a table view of FCP devices";
  /**
   * Private copy of the caller's DASD descriptors; it supplies the guests, the DASD and EDEV
   * volume nodes and the DASD edges on every repopulation.
   */
  List<DASDConnectionDescriptor>    dasdConnList     = new ArrayList<DASDConnectionDescriptor>();
  /**
   * Unlike the two connection lists, this field holds the caller's list itself rather than a copy,
   * so drawConnections reads whatever that list holds when it runs.
   */
  List<DIRMAINTLink>                listOfLinks      = new ArrayList<DIRMAINTLink>();
  /**
   * Private copy of the FCP connections; objectAddedToView appends accepted connections and
   * objectDeletedToView removes deleted ones, so it is the view's current set.
   */
  List<zVMFCPConnection>            fcpConnList      = new ArrayList<zVMFCPConnection>();
  /**
   * Keys 1 to 3 are the values drawConnections reads from
   * DASDConnectionDescriptor.getConnectionType(); key 4 styles DIRMAINT link edges. A connection
   * type outside 1 to 4 finds no entry.
   */
  HashMap<Integer, EdgeProperties>   edgeUIPropertiesMap;

  /**
   * Null until the first setLayoutStyle call runs setInitialLayout; each layout action then
   * replaces it. canSortLayout, addLayoutConstraints and initGUI test whether it is hierarchical.
   */
  protected TSGeneralLayoutInputTailor currLayout    = null;

  /**
   * The legend dialog is built lazily on the first click; legendshowed records whether it is
   * visible so the same button both shows and hides it.
   */
  protected JButton                  legendButton    = null;
  protected JDialog                  legendDialog    = null;
  protected boolean                  legendshowed    = false;
  
  /**
   * Insertion order matters: getLayerSelectionPanel walks the keys in order, so the check boxes
   * appear as DASD, EDEV, FCP, controllers, device pools, guests.
   */
  private LinkedHashMap<String, Boolean> layerMap = new LinkedHashMap<String, Boolean>();
  /**
   * Only four layers get an icon; EDEV and FCP have no entry, so lookups for them return null.
   */
  private HashMap<String, ImageIcon> layerIconMap = new HashMap<String, ImageIcon>();
  /**
   * Filled once by getLayerSelectionPanel; updateLayerButtons indexes it, so that method can run
   * only after the selection panel exists.
   */
  private JCheckBox[]                layerCBArray;
  JRadioButton allButton;
  JRadioButton SCAndVolumesButton;
  JRadioButton guestsAndVolumesButton;
  /**
   * Custom View is never picked by the user directly; updateLayerButtons selects it when the layer
   * flags match no preset.
   */
  JRadioButton customButton;
  JToggleButton symmBut;
  JToggleButton circularBut;
  JToggleButton hierLeftRightBut;
  JToggleButton hierTopDownBut;
  JToggleButton orthoBut;
  private JPanel layerSelectionPanel;
  /**
   * Reset to null at the start of each controller step in populateDrawing and set only when the
   * controller layer is on, so drawConnections sees null whenever that layer is off.
   */
  private TSENode dummySCNode = null;

  
  
  /**
   * The call order below matters: the graph must exist before populateDrawing, the table view
   * before initGUI reads its buttons, and setLayoutStyle must run after populateDrawing so the
   * initial alignment sees the new nodes.
   */
  public WAVEDASDMapView(List<DASDConnectionDescriptor> dasdConnList, List<DIRMAINTLink> listOfLinks, List<zVMFCPConnection> fcpConnList) {
    
    // The DASD and FCP lists are copied into this view's own lists, so later edits to the caller's
    // lists do not reach the view.
    this.dasdConnList.addAll(dasdConnList);
    this.listOfLinks = listOfLinks;
    this.fcpConnList.addAll(fcpConnList);
    // Minidisk, full-pack and dedicated connections use the two-argument constructor and line
    // style 0; only the link entry sets style 2.
    this.edgeUIPropertiesMap = new HashMap<Integer, EdgeProperties>();
    edgeUIPropertiesMap.put(1, new EdgeProperties(TSEColor.darkBlue, "Minidisk"));
    edgeUIPropertiesMap.put(2, new EdgeProperties(TSEColor.darkMagenta, "Full-Pack Minidisk"));
    edgeUIPropertiesMap.put(3, new EdgeProperties(TSEColor.darkYellow, "Dedicated"));
    edgeUIPropertiesMap.put(4, new EdgeProperties(TSEColor.black, "Link", 2));
    
    // Every layer starts visible, which matches the All preset that getLayerSelectionPanel selects
    // first.
    layerMap.put(LAYER_DASD, Boolean.TRUE);
    layerMap.put(LAYER_EDEV, Boolean.TRUE);
    layerMap.put(LAYER_FCP, Boolean.TRUE);
    layerMap.put(LAYER_CONTROLLER, Boolean.TRUE);
    layerMap.put(LAYER_DEVICE_POOL, Boolean.TRUE);
    layerMap.put(LAYER_GUESTS, Boolean.TRUE);
    
    // Each icon is a small version of an image the image manager looks up by name.
    layerIconMap.put(LAYER_GUESTS, new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance()
        .getImageForName("Type_linux").getImage())));
    layerIconMap.put(LAYER_DEVICE_POOL, new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance()
        .getImageForName("DevicePool").getImage())));
    layerIconMap.put(LAYER_CONTROLLER, new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance()
        .getImageForName("Router").getImage())));
    layerIconMap.put(LAYER_DASD, new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance()
        .getImageForName("zVMDASDVolume").getImage())));

    
    // populateDrawing returns early when graph is null, so the graph has to be created first.
    graph = (TSEGraph) graphManager.addGraph();
    // initGUI reads the table view's column and export buttons, so the table view is created
    // before the GUI.
    initTableView();
    initLayout();
    
    // A failure while filling the graph is reported and logged but not rethrown, so the view is
    // still built, possibly with a partial drawing.
    try {
      populateDrawing();
    } catch (Exception e) {
      WAVEapplication.getInstance().printExceptionMessage("Error populating network view", "Error", e);
      WAVEDebug.debugMsg(e);
    }
   
    // On this first call currLayout is still null, so setLayoutStyle falls through to
    // setInitialLayout and installs the top-to-bottom hierarchical layout.
    setLayoutStyle();
    initGUI();
    addListeners();
    // The canvas starts on the top graph that populateDrawing just filled.
    canvas.setGraph(graph, true);

    WAVEDASDMapView.this.toggleTableGraphViewButton.setToolTipText(TOOLTIP_NO_FCP);
    // Runs on each toggle click: while currentCard reads GRAPH_VIEW the tooltip is cleared,
    // otherwise it is set back to TOOLTIP_NO_FCP.
    WAVEDASDMapView.this.toggleTableGraphViewButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        if(WAVEDASDMapView.this.currentCard.equals("GRAPH_VIEW")) {
         toggleTableGraphViewButton.setToolTipText(null);
        } else {
          WAVEDASDMapView.this.toggleTableGraphViewButton.setToolTipText(TOOLTIP_NO_FCP);
        }
      }
    });

    // The table only lists FCP connections, so without any at construction the toggle starts
    // disabled; nothing here re-enables it when connections arrive later.
    if(fcpConnList.isEmpty()){
      toggleTableGraphViewButton.setEnabled(false);
    }
    
    // The user's animation preference chooses between 1000 ms interpolated layout and viewport
    // animations and none at all; the fade animation is off in both cases.
    TSAnimationPreferenceTailor animationTailor = new TSAnimationPreferenceTailor(canvas.getPreferenceData());
    if(WAVEvariables.getInstance().getCurrWAVEUser().isAnimation()){
      animationTailor.setLayoutAnimationDuration(1000);
      animationTailor.setLayoutInterpolationAnimation(true);
      animationTailor.setViewportChangeAnimation(true);
      animationTailor.setLayoutFadeAnimation(false);
      animationTailor.setViewportChangeAnimationDuration(1000);
    } else {
      animationTailor.setLayoutAnimationDuration(0);
      animationTailor.setLayoutInterpolationAnimation(false);
      animationTailor.setViewportChangeAnimation(false);
      animationTailor.setLayoutFadeAnimation(false);
      animationTailor.setViewportChangeAnimationDuration(0);
    }
    
    // For each object type, the three register calls subscribe the view to updates, deletes and
    // adds of that type. System and CPC changes only subscribe to updates.
    WAVEapplication.getInstance().registerDASDMapCanvas(this);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
    
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
    
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_VOLUME);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_VOLUME);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_VOLUME);
    
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_CONNECTION);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_CONNECTION);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_CONNECTION);
    
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
    
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
    
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
    
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
  }

  /**
   * Adds a command listener on top of the inherited listeners. After drilling into or out of a
   * system node, it sets the canvas group title and switches the layer controls on or off.
   */
  @Override
  protected void addListeners() {
    super.addListeners();
    canvas.getCommandManager().addCommandListener(new TSCommandListener() {
      
      @Override
      public int listen(TSCommand command) {
        if (command instanceof TSEViewParentGraphCommand || command instanceof TSEViewChildGraphCommand) {
          // A TSENode parent means the canvas now shows a z/VM system's child graph; that node's
          // Name attribute was set in populateDrawing.
          if (canvas.getGraph().getParent() instanceof TSENode) {
            TSENode tmpGroupNode = (TSENode) canvas.getGraph().getParent();
            canvas.setGroupTypeAndName("z/VM System", (String) tmpGroupNode.getAttributeValue("Name"));
            updateLayerButtons();
          } else {
            // Back on the top graph, the group title is blank and the layer controls are enabled
            // again.
            canvas.setGroupTypeAndName("", "");
            updateLayerButtons();
          }
        }
        return 0;
      }
    });
  }
  
  /**
   * The panel is built once; later calls only resync the layer buttons. It puts the layer
   * selection panel and the canvas side by side in a split pane, shown as the GRAPH_VIEW card next
   * to the table's TABLE_VIEW card.
   */
  @Override
  public JPanel getCanvasPanel() {
    if (canvasPanel != null) {
      updateLayerButtons();
      return canvasPanel;
    }
    JPanel layerPanel = getLayerSelectionPanel();
    
    JPanel retPanel = new JPanel(new BorderLayout());
    // A wide minimum size keeps the split pane from squeezing the canvas below 1300 pixels.
    canvas.setMinimumSize(new Dimension(1300, 300));
    JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    SplitPaneUI ui = new WAVEDividerUI("Minimize Layer Selection", "Restore Layer Selection", false);
    pane.setUI(ui);
    JScrollPane scrollPane = new JScrollPane(layerPanel);
    // The vertical scrollbar is always shown so the layer panel width does not change when its
    // content grows.
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setMinimumSize(new Dimension(140, 30));
    pane.setLeftComponent(scrollPane);
    pane.setRightComponent(canvas);
    pane.setDividerSize(10);
    pane.setOneTouchExpandable(true);
    retPanel.add(pane, BorderLayout.CENTER);
    
    // This is always true here, since a non-null canvasPanel already returned above.
    if (canvasPanel == null) {
      canvasPanel = new JPanel(new BorderLayout());
      canvasPanel.add(toolbar, BorderLayout.NORTH);
      cardPanel = new JPanel(new CardLayout());
      cardPanel.add(pane, "GRAPH_VIEW");
      if (tableView != null) {
        cardPanel.add(tableView.getTablePanel(), "TABLE_VIEW");
      }
      // The card layout starts on the graph, and currentCard is set to match so the toggle
      // listener and base class see the right state.
      CardLayout cl = (CardLayout) cardPanel.getLayout();
      cl.show(cardPanel, "GRAPH_VIEW");
      currentCard = "GRAPH_VIEW";
      canvasPanel.add(cardPanel, BorderLayout.CENTER);
      if (filterPanel != null) {
        canvasPanel.add(filterPanel, BorderLayout.SOUTH);
      }
    }
    updateLayerButtons();
    return canvasPanel;
  }
  
  /**
   * Built lazily and cached. It stacks three sections: preset radio buttons, one check box per
   * layer, and five layout toggle buttons.
   */
  private JPanel getLayerSelectionPanel(){
    if(layerSelectionPanel == null){
      layerSelectionPanel = new JPanel(new BorderLayout(1,1));
      layerSelectionPanel.setBorder(new LineBorder(Color.BLACK));
    
      // One grid row per layer, so adding a key to layerMap adds a row automatically.
      JPanel layerPanel = new JPanel(new GridLayout(layerMap.size(),1));
      layerPanel.setBackground(Color.WHITE);
      layerPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "By Layers"));
      layerCBArray = new JCheckBox[layerMap.size()];
      int count = 0;
      Iterator<String> layerI = layerMap.keySet().iterator();
      while(layerI.hasNext()){
        String currLayer = layerI.next();
        // Each box's action flips its own layer, and the box name is set to the layer key because
        // updateLayerButtons reads it back through getName().
        JCheckBox box = new JCheckBox(getToggleLayerDrawnAction(currLayer));
        box.setBackground(Color.white);
        box.setName(currLayer);
        layerCBArray[count] = box;
        count++;
      }
      for(int i = 0; i < layerCBArray.length; i++){
        JCheckBox box = layerCBArray[i];
        layerPanel.add(box);
      }
    
      JPanel predefinedPanel = new JPanel();
      BoxLayout layout = new BoxLayout(predefinedPanel, BoxLayout.Y_AXIS);
      predefinedPanel.setLayout(layout);
      predefinedPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Predefined Views"));
      predefinedPanel.setBackground(Color.WHITE);
      allButton = new JRadioButton(getToggleAllLayersEnabledAction());
      allButton.setBackground(Color.WHITE);
      guestsAndVolumesButton = new JRadioButton(getToggleGuestsAndVolumesView());
      guestsAndVolumesButton.setBackground(Color.WHITE);
      SCAndVolumesButton = new JRadioButton(getToggleSCAndVolumesView());
      SCAndVolumesButton.setBackground(Color.WHITE);
      customButton = new JRadioButton("Custom View");
      customButton.setBackground(Color.WHITE);
      customButton.setEnabled(false);
      // The four radio buttons are mutually exclusive; All starts selected because every layer
      // starts on.
      ButtonGroup group = new ButtonGroup();
      group.add(allButton);
      group.add(guestsAndVolumesButton);
      group.add(SCAndVolumesButton);
      group.add(customButton);
      allButton.setSelected(true);
      predefinedPanel.add(allButton);
      predefinedPanel.add(guestsAndVolumesButton);
      predefinedPanel.add(SCAndVolumesButton);
      predefinedPanel.add(customButton);
    
      // The 3 by 2 grid holds the five layout toggles plus an empty label that fills the sixth
      // cell.
      JPanel layoutPanel = new JPanel(new GridLayout(3,2,5,5));
      layoutPanel.setBackground(Color.WHITE);
      layoutPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Layout"));
    
      // Each toggle keeps its action's name only as a tooltip and shows just the action icon.
      circularBut = new JToggleButton(getCicularLayout());
      circularBut.setToolTipText(circularBut.getText());
      circularBut.setText("");
      symmBut = new JToggleButton(getSymmetricLayout());
      symmBut.setToolTipText(symmBut.getText());
      symmBut.setText("");
      hierLeftRightBut = new JToggleButton(getHierachicalLayoutLeftToRight());
      hierLeftRightBut.setToolTipText(hierLeftRightBut.getText());
      hierLeftRightBut.setText("");
      hierTopDownBut = new JToggleButton(getHierachicalLayoutTopToBottom());
      hierTopDownBut.setToolTipText(hierTopDownBut.getText());
      hierTopDownBut.setText("");
      orthoBut = new JToggleButton(getOrthogonalLayout());
      orthoBut.setToolTipText(orthoBut.getText());
      orthoBut.setText("");
      // The layout toggles are exclusive, and none starts selected even though the initial layout
      // is hierarchical top-to-bottom.
      ButtonGroup layoutGroup = new ButtonGroup();
      layoutGroup.add(circularBut);
      layoutGroup.add(symmBut);
      layoutGroup.add(hierLeftRightBut);
      layoutGroup.add(hierTopDownBut);
      layoutGroup.add(orthoBut);
      layoutPanel.add(circularBut);
      layoutPanel.add(symmBut);
      layoutPanel.add(hierTopDownBut);
      layoutPanel.add(hierLeftRightBut);
      layoutPanel.add(orthoBut);
      layoutPanel.add(new JLabel());
    
      // The filler panel takes the leftover space in the center, so the controls placed at the top
      // keep their preferred height.
      JPanel midPanel = new JPanel();
      JLabel label = new JLabel();
      midPanel.add(label, BorderLayout.CENTER);
      
      JPanel contentsPanel = new JPanel(new BorderLayout(4,4));
      contentsPanel.add(predefinedPanel, BorderLayout.NORTH);
      contentsPanel.add(layerPanel, BorderLayout.CENTER);
      contentsPanel.add(layoutPanel, BorderLayout.SOUTH);
      
      layerSelectionPanel.add(contentsPanel, BorderLayout.NORTH);
      layerSelectionPanel.add(midPanel, BorderLayout.CENTER);
    }
    return layerSelectionPanel;
  }
  
  /**
   * Keeps the side panel in line with layerMap and with the canvas depth; it is called after every
   * layer change, from getCanvasPanel, and after graph navigation.
   */
  private void updateLayerButtons(){
    // Inside a system's child graph the layers and layouts, which act on the top graph, are all
    // disabled. Custom is already disabled and is not touched.
    if(canvas.getGraph().getParent() != null && canvas.getGraph().getParent() instanceof TSENode){
      for(int i = 0; i < layerCBArray.length; i++){
        JCheckBox tmpBox = layerCBArray[i];
        tmpBox.setEnabled(false);
      }
      allButton.setEnabled(false);
      guestsAndVolumesButton.setEnabled(false);
      SCAndVolumesButton.setEnabled(false);
      symmBut.setEnabled(false);
      circularBut.setEnabled(false);
      hierLeftRightBut.setEnabled(false);
      hierTopDownBut.setEnabled(false);
      orthoBut.setEnabled(false);
    } else {
      for(int i = 0; i < layerCBArray.length; i++){
        JCheckBox tmpBox = layerCBArray[i];
        tmpBox.setEnabled(true);
        // Each box's checked state is read from layerMap, so changes made to the map elsewhere
        // show here.
        tmpBox.setSelected(layerMap.get(tmpBox.getName()).booleanValue());
        // The tooltip offers the opposite action: a checked DASD box reads "Disable DASD Volumes",
        // an unchecked one "Enable DASD Volumes".
        String toolTip = "Enable ";
        if(tmpBox.isSelected()){
          toolTip = "Disable ";
        }
        tmpBox.setToolTipText(toolTip + tmpBox.getName());
      }
      boolean guestsEnabled = layerMap.get(LAYER_GUESTS).booleanValue();
      boolean edevEnabled = layerMap.get(LAYER_EDEV).booleanValue();
      boolean devPoolEnabled = layerMap.get(LAYER_DEVICE_POOL).booleanValue();
      boolean controllerEnabled = layerMap.get(LAYER_CONTROLLER).booleanValue();
      boolean dasdEnabled = layerMap.get(LAYER_DASD).booleanValue();
      boolean fcpEnabled = layerMap.get(LAYER_FCP).booleanValue();
      allButton.setEnabled(true);
      guestsAndVolumesButton.setEnabled(true);
      SCAndVolumesButton.setEnabled(true);
      // Presets are matched by exact flags. Guests & Volumes means every layer on except
      // controllers and device pools. SC & Volumes means guests and device pools off, the rest on.
      // Turning off only FCP, for example, matches none, so Custom is selected.
      if(guestsEnabled && edevEnabled && devPoolEnabled && controllerEnabled && dasdEnabled && fcpEnabled){
        allButton.setSelected(true);
      } else if(guestsEnabled && edevEnabled && !devPoolEnabled && !controllerEnabled && dasdEnabled && fcpEnabled){
        guestsAndVolumesButton.setSelected(true);
      } else if(!guestsEnabled && edevEnabled && !devPoolEnabled && controllerEnabled && dasdEnabled && fcpEnabled){
        SCAndVolumesButton.setSelected(true);
      } else {
        customButton.setSelected(true);
      }
      symmBut.setEnabled(true);
      circularBut.setEnabled(true);
      hierLeftRightBut.setEnabled(true);
      hierTopDownBut.setEnabled(true);
      orthoBut.setEnabled(true);
    }
  }
  
  /**
   * The map itself is returned, so a caller that changes it affects the next redraw but has to
   * call updateLayerDrawn or updateLayerButtons to resync the controls.
   */
  public LinkedHashMap<String, Boolean> getLayerMap() {
    return layerMap;
  }
  
  public HashMap<String, ImageIcon> getLayerIconMap() {
    return layerIconMap;
  }

  /**
   * Shared path for all layer changes: store the flag, resync the buttons, then ask the base class
   * to redo the graph.
   */
  public void updateLayerDrawn(String layerName, boolean isDrawn) {
    layerMap.put(layerName, isDrawn);
    updateLayerButtons();
    requestRedoGraph();
  }

  /**
   * During a redo this only rebinds and reactivates the current layout; it does not pick a new
   * one.
   */
  @Override
  protected void doLayoutIssuesForRedoGraph() {
    setLayoutStyle();
  }

  /**
   * Intentionally empty: populateDrawing reads the connection lists directly, so there is no
   * object list to prepare.
   */
  @Override
  protected void populateObjectListForRedoGraph() {
  }
  
  /**
   * Rebuilds the drawing without choosing a new layout. It returns to the top graph, repopulates,
   * reinstalls listeners, then reapplies the current layout style.
   */
  protected void redoGraphNoLayout(){
    TSEGraph tmpGraph = canvas.getGraph();
    // Walk up to the top level graph
    while(tmpGraph.getParent() instanceof TSENode){
      // Each step moves from a child graph to the graph that owns its parent node, until the graph
      // has no node parent.
      tmpGraph = (TSEGraph) tmpGraph.getParent().getOwnerGraph();
    }
    canvas.setGroupTypeAndName("", "");
    canvas.setGraph(tmpGraph, true);
    canvas.fitInCanvas(true);
    
    TSEEventManager eventManager = (TSEEventManager) graphManager.getEventManager();
    // Selection and graph-change listeners are removed before populateDrawing rebuilds the
    // topology and are added back by addListeners afterwards.
    eventManager.removeAllSelectionChangeListeners(graphManager);
    eventManager.removeAllGraphChangeListeners(graphManager);
    populateDrawing();
    addListeners();
    setLayoutStyle();
  }


  /**
   * Offers one sort, "Storage Objects " with its trailing space, grouped on the Name attribute.
   * populateDrawing sets that attribute on system, DASD, EDEV and FCP volume nodes, but not on
   * guest nodes.
   */
  @Override
  public List<SortDescriptor> getSortsForView() {
    List<SortDescriptor> sortList = new ArrayList<SortDescriptor>();

    ArrayList<String> groupList = new ArrayList<String>();
    groupList.add("Name");
    sortList.add(new SortDescriptor("Storage Objects ", groupList));
    return sortList;
  }

  
  /**
   * Sorting is only supported for hierarchical layouts, the same test addLayoutConstraints uses
   * before it applies a sort.
   */
  public boolean canSortLayout() {
    return currLayout instanceof TSHierarchicalLayoutInputTailor;
  }

  
  /**
   * Starts from an empty constraint set every time, so constraints from an earlier layout are not
   * carried over.
   */
  @Override
  protected void addLayoutConstraints(TSLayoutInputTailor tailor) {
    tailor.removeAllConstraints();

    List<TSENode> dasdVolumeNodeList = new ArrayList<TSENode>();
    List<TSENode> guestNodeList = new ArrayList<TSENode>();

    // Top-level nodes that carry a child graph are the system nodes; DASD and FCP volume nodes are
    // told apart by their user object.
    Iterator<?> dasdVolumeI = graph.nodes().iterator();
    while (dasdVolumeI.hasNext()) {
      TSENode tmpNode = (TSENode) dasdVolumeI.next();
      if (tmpNode.hasChildGraph()) {
        guestNodeList.add(tmpNode);
      } else if (tmpNode.getUserObject() instanceof DASDVolume || tmpNode.getUserObject() instanceof FCPVolume) {
        dasdVolumeNodeList.add(tmpNode);
      }
    }

    // The sorted tree layout gets the current sort type, sort order and the hierarchical level
    // direction, so switching between top-down and left-right also changes how the sort is laid
    // out.
    if (currLayout instanceof TSHierarchicalLayoutInputTailor) {
      TSNodeSort.generateSortedNodeTreeLayout(graph.nodes(), tailor, getCurrentSortType(), getCurrentSortOrder(),
          ((TSHierarchicalLayoutInputTailor) currLayout).getLevelDirection());
    }

  }
  
  /**
   * On every resize the graph is fit to the new canvas size and redrawn.
   */
  @Override
  protected void initCanvas(){
    canvas.addComponentListener(new ComponentAdapter()
    {
      public void componentResized (ComponentEvent e){
        super.componentResized(e);
        canvas.fitInCanvas(true);
        canvas.drawGraph();
        canvas.repaint();
      }
      
    });
    canvas.setName("z/VM Guest to DASD Volume View");
  }

  

  /**
   * The table view is built from the FCP connection copy. tableViewToolbar is always non-null
   * after this, so initGUI always adds the table's toolbar card.
   */
  protected void initTableView(){
    tableView = new TableDASDMapView(fcpConnList);
    
    tableViewToolbar = new JToolBar();
    tableViewToolbar.setLayout(new BorderLayout());
    tableViewToolbar.setFloatable(false);
  }

  /**
   * Builds the graph toolbar and the table toolbar cards, registers the standard tools plus this
   * view's own select and move tools and tool rules, and gives the canvas the button references
   * and change queue it uses.
   */
  private void initGUI() {
    toolbar = new JToolBar();
    toolbar.setLayout(new BorderLayout());
    toolbar.setFloatable(false);
    filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    filterPanel.setVisible(false);

    // The select tool gets this view, so it can reach the view while the user interacts with the
    // map.
    TSWAVESelectToolUserDASDMap selectTool = new TSWAVESelectToolUserDASDMap(this);

    // The standard viewing and editing tools are registered first; the move tool registered next
    // replaces the standard move-selected tool with this view's own.
    TSViewingToolHelper.registerAll(canvas.getToolManager());
    TSEditingToolHelper.registerAll(canvas.getToolManager());
    TSEditingToolHelper.registerCreateEdgeTool(canvas.getToolManager(), null);
    TSEditingToolHelper.registerCreatePNodeTool(canvas.getToolManager(), null);
    TSEditingToolHelper.registerEditTextTool(canvas.getToolManager(), null);
    TSEditingToolHelper.registerReconnectEdgeTool(canvas.getToolManager(), null);
    // reg the custom move tool
    TSEditingToolHelper.registerMoveSelectedTool(canvas.getToolManager(), new TSWAVEMoveSelectedTool(this));
    // install tool rules
    canvas.getToolManager().setToolRules(new WAVECustomToolRules());

    JPanel LeftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    LeftPanel.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
    
    // The left toolbar holds the inherited default tools plus the legend toggle.
    addDefaultToolsToPanel(LeftPanel, selectTool);
    LeftPanel.add(getLegendButton());
    toolbar.add(LeftPanel, BorderLayout.WEST);
    
    // The toolbar cards mirror the content cards by name, GRAPH_VIEW and TABLE_VIEW, so both can
    // be switched with the same key.
    barCardPanel = new JPanel(new CardLayout());
    barCardPanel.add(LeftPanel, "GRAPH_VIEW");

    JPanel Rightpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    Rightpanel.setBorder(null);
    Rightpanel.add(getSearchPanel());
    Rightpanel.add(getFilterPanel());
    Rightpanel.add(getToggleViewButton());
    if(tableViewToolbar != null) {
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
      panel.add(tableView.getSelectColumnsButton());
      panel.add(tableView.getExportToCSVButton());
      barCardPanel.add(panel, "TABLE_VIEW");
    }
    // Adding barCardPanel to WEST replaces LeftPanel in that slot; LeftPanel is now reached
    // through the GRAPH_VIEW card.
    toolbar.add(barCardPanel, BorderLayout.WEST);
    toolbar.add(Rightpanel, BorderLayout.EAST);

    // Set the default tool
    canvas.getToolManager().setActiveTool(selectTool);
    // The select tool is both the active tool and the tool the manager falls back to.
    canvas.getToolManager().setDefaultTool(selectTool);

    // The constructor ran setLayoutStyle before initGUI, so currLayout is already the initial
    // hierarchical layout here and rotation starts disabled.
    if (currLayout instanceof TSHierarchicalLayoutInputTailor) {
      getRotateButton().setEnabled(false);
    }

    // Tell the canvas about the available buttons
    List<Component> actionList = new ArrayList<Component>();
    actionList.add(searchField);
    actionList.add(searchButton);
    actionList.add(selBut);
    actionList.add(rotateButton);
    actionList.add(zoomBut);
    actionList.add(marZoomBut);
    actionList.add(actualDefaultZoomButton);
    canvas.setActionButtonsRef(actionList);
    canvas.setProcessorRef(changeQueueProcessor);
  }

  /**
   * Each call builds a new button. Its action creates the legend dialog once, then toggles its
   * visibility and the button text. Closing the window resets the text and flag so the next click
   * shows it again.
   */
  private JButton getLegendButton() {
    legendButton = new JButton(new AbstractAction("Show Legend") {

      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        if (legendDialog == null) {
          // A new dialog is not yet visible, so the flag is cleared before the toggle below reads
          // it.
          legendshowed = false;
          legendDialog = new JDialog(MainApplicationFrame.getInstance(), "DASD Map Legend");
          legendDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
              legendshowed = false;
              legendButton.setText("Show Legend");
            }
          });
          // Four rows match the four edge property entries: a colour and line style swatch on the
          // left, its label on the right.
          JPanel colorPanel = new JPanel(new GridLayout(4, 1));
          colorPanel.setBackground(Color.WHITE);
          JPanel textPanel = new JPanel(new GridLayout(4, 1));
          textPanel.setBackground(Color.WHITE);

          colorPanel.add(new WAVElegendLabel(edgeUIPropertiesMap.get(1).getEdgeColor().getColor(), edgeUIPropertiesMap.get(1).getLineStyle()));
          textPanel.add(new JLabel("Regular Minidisk"));
          colorPanel.add(new WAVElegendLabel(edgeUIPropertiesMap.get(2).getEdgeColor().getColor(), edgeUIPropertiesMap.get(2).getLineStyle()));
          textPanel.add(new JLabel("Full-Pack Minidisk (DEVNO)"));
          colorPanel.add(new WAVElegendLabel(edgeUIPropertiesMap.get(3).getEdgeColor().getColor(), edgeUIPropertiesMap.get(3).getLineStyle()));
          textPanel.add(new JLabel("Dedicated DASD"));
          colorPanel.add(new WAVElegendLabel(edgeUIPropertiesMap.get(4).getEdgeColor().getColor(), edgeUIPropertiesMap.get(4).getLineStyle()));
          textPanel.add(new JLabel("Link"));

          legendDialog.setBackground(Color.WHITE);
          legendDialog.getContentPane().setLayout(new BorderLayout(10, 0));
          legendDialog.getContentPane().setBackground(Color.WHITE);
          legendDialog.getContentPane().add(colorPanel, BorderLayout.WEST);
          legendDialog.getContentPane().add(textPanel, BorderLayout.CENTER);

          legendDialog.setLocationRelativeTo(toolbar);
          legendDialog.setSize(new Dimension(300, 200));
          legendDialog.setMinimumSize(new Dimension(300, 200));
        }
        // Validate, layout and repaint run on both show and hide so the dialog is laid out fresh
        // on each toggle.
        if (legendshowed) {
          legendDialog.setVisible(false);
          // Force Layout Recalculation
          legendDialog.validate();
          legendDialog.doLayout();
          legendDialog.repaint();
          legendshowed = false;
          legendButton.setText("Show Legend");
        } else {
          legendDialog.setVisible(true);
          legendDialog.validate();
          legendDialog.doLayout();
          legendDialog.repaint();
          legendshowed = true;
          legendButton.setText("Hide Legend");
        }
      }
    });
    // A fixed preferred width keeps the button the same size when its text changes between Show
    // and Hide.
    legendButton.setPreferredSize(new Dimension(100, 25));
    legendButton.setToolTipText("Legend");
    return legendButton;
  }


  /**
   * @see com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView#getFilterPanel()
   */
  @Override
  protected JPanel getFilterPanel() {
    // Each call returns a new empty panel, so this view shows no filter controls.
    return new JPanel();
  }


  /**
   * @see com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView#getFilterString()
   */
  @Override
  public String getFilterString() {
    // Null means no filter applies to this view.
    return null;
  }



  /**
   * Rebuilds the whole drawing from the connection lists and layerMap. It clears old content, adds
   * system nodes with guest child graphs, then volume, controller and device pool nodes as the
   * layers allow. Finally it draws edges and drops nodes left without edges.
   */
  @Override
  protected void populateDrawing() {

    if (graph == null) {
      WAVEDebug.debugMsg(this.getClass().getName(), "graph is null. stopping population", WAVEDebug.DEBUG_LVL_ERROR);
      return;
    }

    // Empty all the topology
    Iterator<?> nodeI = graph.nodes().iterator();
    // Each system node's child graph is emptied and removed from the graph manager before the top
    // graph is cleared, so no child graph outlives its node.
    while(nodeI.hasNext()){
      TSENode tmpNode = (TSENode)nodeI.next();
      if(tmpNode.hasChildGraph()){
        tmpNode.getChildGraph().emptyTopology();
        graphManager.remove(tmpNode.getChildGraph());
        tmpNode.emptyTopology();
        tmpNode.setChildGraph(null);
      }
    }
    graph.emptyTopology();
    // Any edges the graph manager still reports are removed, so drawConnections starts from none.
    List<?> edgeList = graphManager.buildEdges();
    Iterator<?> edgeI = edgeList.iterator();
    while(edgeI.hasNext()){
      graphManager.remove((TSEEdge)edgeI.next());
    }

    // We need to know what guests to draw
    HashSet<zVMuser> guestSet = new HashSet<zVMuser>();
    // The guest set combines DASD descriptor guests with FCP connection owners that are guests;
    // being a set, a guest listed in several connections is counted once.
    Iterator<DASDConnectionDescriptor> dasdDescI = dasdConnList.iterator();
    while (dasdDescI.hasNext()) {
      DASDConnectionDescriptor tmpDesc = dasdDescI.next();
      zVMuser tmpGuest = tmpDesc.getGuestRef();
      guestSet.add(tmpGuest);
    }
    Iterator<zVMFCPConnection> fcpDescI = fcpConnList.iterator();
    while(fcpDescI.hasNext()){
      zVMFCPConnection tmpConn = fcpDescI.next();
      AbstractZVMObject tmpConnOwner = tmpConn.getOwnerRef();
      if(tmpConnOwner instanceof zVMuser){
        zVMuser tmpGuest = (zVMuser)tmpConnOwner;
        guestSet.add(tmpGuest);
      }
    }

    // systemSet collects only the systems whose node is added here; the controller and device pool
    // steps consider only those systems.
    HashSet<zVMsystem> systemSet = new HashSet<zVMsystem>();
    Iterator<zVMuser> guestI = guestSet.iterator();
    while(guestI.hasNext()){
      zVMuser tmpGuest = guestI.next();
      zVMsystem tmpSys = tmpGuest.getSystem();
      // The system node is keyed by the z/VM managed entity of the same name, so later lookups
      // find it through getNodeForObject(sysEntity).
      WAVEManagedEntity sysEntity = ManagedEntityManager.getInstance().getentityForTypeAndName("z/VM", tmpSys.getName());
      if(getNodeForObject(sysEntity) == null){
        TSENode sysNode = (TSENode)graph.addNode();
        if(sysEntity != null){
          sysNode.setUserObject(sysEntity);
        }
        sysNode.setName(tmpSys.getName());
        sysNode.setAttribute("Name", sysNode.getName());
        TSEGraph childGraph = (TSEGraph) graphManager.addGraph();
        // The child graph is attached before expand, so the system node shows its guests inline
        // instead of as a collapsed node.
        childGraph.setResized(true);
        sysNode.setChildGraph(childGraph);
        refreshManagedEntityNode(sysNode, false);
        TSNestingManager.expand(sysNode);
        systemSet.add(tmpSys);
      }
    }
    
    HashMap<DASDVolume, TSENode> volumeDiskMap = new HashMap<DASDVolume, TSENode>();
    HashMap<FCPVolume, TSENode> fcpDiskMap = new HashMap<FCPVolume, TSENode>();
    HashMap<WAVEManagedEntity, TSENode> managedEntityNodeMap = new HashMap<WAVEManagedEntity, TSENode>();
    HashMap<DevicePool, TSENode> devicePoolNodeMap = new HashMap<DevicePool, TSENode>();
    HashMap<zVMuser, TSENode> guestsMap = new HashMap<zVMuser, TSENode>();
    // Guests are placed inside their system's child graph, not in the top graph. A guest whose
    // system node cannot be found is skipped.
    if(layerMap.get(LAYER_GUESTS).booleanValue()){
      Iterator<zVMuser> userI = guestSet.iterator();
      while(userI.hasNext()){
        zVMuser tmpGuest = userI.next();
        zVMsystem tmpGuestSys = tmpGuest.getSystem();
        WAVEManagedEntity sysEntity = ManagedEntityManager.getInstance().getentityForTypeAndName("z/VM", tmpGuestSys.getName());
        TSENode sysNode = getNodeForObject(sysEntity);
        if(sysNode != null){
          TSENode userNode = (TSENode)sysNode.getChildGraph().addNode();
          userNode.setName(tmpGuest.getName());
          userNode.setUserObject(tmpGuest);
          // A guest without an update interface gets the shared ObjectUpdateListener before its
          // node is refreshed.
          if(!tmpGuest.hasInterface()){
            tmpGuest.registerInterface(ObjectUpdateListener.getInstance());
          }
          refreshzVMuserNode(userNode, false, false);
          guestsMap.put(tmpGuest, userNode);
        }
      }
    }
    
    // Now add in all the volumes
    if(layerMap.get(LAYER_DASD).booleanValue()){
      // Non-EDEV volumes only. The getNodeForObject check adds each volume once even when several
      // descriptors share it, for example one volume used by three guests.
      Iterator<DASDConnectionDescriptor> dasdConnI = dasdConnList.iterator();
      while (dasdConnI.hasNext()) {
        DASDConnectionDescriptor tmpDASDConn = dasdConnI.next();
        DASDVolume tmpVolume = tmpDASDConn.getVolumeRef();
        if (getNodeForObject(tmpVolume) == null && !tmpVolume.isEDEV()) {
          TSENode volNode = (TSENode) graph.addNode();
          volNode.setName(tmpVolume.getNameForDisplay());
          volNode.setUserObject(tmpVolume);
          volNode.setAttribute("Name", tmpVolume.getName());
          volumeDiskMap.put(tmpVolume, volNode);
          refreshDASDVolumeNode(volNode, false);
        }
      }
    }
    
    // Now add in all the EDEV volumes
    if(layerMap.get(LAYER_EDEV).booleanValue()){
      // The EDEV pass mirrors the DASD pass with the isEDEV test reversed, so either layer can be
      // shown on its own.
      Iterator<DASDConnectionDescriptor> dasdConnI = dasdConnList.iterator();
      while (dasdConnI.hasNext()) {
        DASDConnectionDescriptor tmpDASDConn = dasdConnI.next();
        DASDVolume tmpVolume = tmpDASDConn.getVolumeRef();
        if (getNodeForObject(tmpVolume) == null && tmpVolume.isEDEV()) {
          TSENode volNode = (TSENode) graph.addNode();
          volNode.setName(tmpVolume.getNameForDisplay());
          volNode.setUserObject(tmpVolume);
          volNode.setAttribute("Name", tmpVolume.getName());
          volumeDiskMap.put(tmpVolume, volNode);
          refreshDASDVolumeNode(volNode, false);
        }
      }
    }
    
    // Default storage controller node plus the storage controllers of the shown systems
    dummySCNode = null;
    // The placeholder controller has entity ID "0" and no managed state; it stands in as the
    // controller for every DASD connection in drawConnections.
    if(layerMap.get(LAYER_CONTROLLER).booleanValue()){
      HashMap<String, String> dummyMap = new HashMap<String, String>();
      dummyMap.put("Entity_ID", null);
      dummyMap.put("Entity_Type", "Storage Controller");
      dummyMap.put("Entity_Name", DEFAULT_STORAGE_CONTROLLER);
      dummyMap.put("Entity_Description", "Default Storage Controller");
      dummyMap.put("Entity_Managed", "No");
      WAVEManagedEntity dummy = new WAVEManagedEntity(dummyMap);
      dummy.setEntityID("0");
      dummySCNode = (TSENode) graph.addNode();
      dummySCNode.setUserObject(dummy);
      dummySCNode.setName(dummy.getEntityName());
      refreshManagedEntityNode(dummySCNode, false);
      
      // A real controller gets a node only if one of its DASD or FCP device pools is associated
      // with a system in systemSet; managedEntityNodeMap stops a controller from being added twice
      // when several pools or systems match.
      Iterator<WAVEManagedEntity> entityI = ManagedEntityManager.getInstance().getEntitiesForType("Storage Controller").iterator();
      while(entityI.hasNext()){
        WAVEManagedEntity tmpEntity = entityI.next();
        Iterator<DevicePool> devPoolI = tmpEntity.getAllConnectedDevicePools().iterator();
        while(devPoolI.hasNext()){
          DevicePool tmpDevPool = devPoolI.next();
          if(tmpDevPool.getType().equals("DASD") || tmpDevPool.getType().equals("FCP")){
            Iterator<zVMsystem> sysI = systemSet.iterator();
            while(sysI.hasNext()){
              zVMsystem tmpSys = sysI.next();
              if(tmpDevPool.getAssociatedSystemList().contains(tmpSys)){
                TSENode tmpEntityNode = managedEntityNodeMap.get(tmpEntity);
                if(tmpEntityNode == null){
                  tmpEntityNode = (TSENode)graph.addNode();
                  tmpEntityNode.setUserObject(tmpEntity);
                  tmpEntityNode.setName(tmpEntity.getEntityName());
                  refreshManagedEntityNode(tmpEntityNode, false);
                  managedEntityNodeMap.put(tmpEntity, tmpEntityNode);
                }
              }
            }
          }
        }
      }
    }
    
    //Now add in the FCP connections
    
    if (layerMap.get(LAYER_FCP).booleanValue()) {
      
      // Each distinct FCP volume gets one node. The owner node gets a connector per FCP device,
      // and the controller node a connector per WWPN.
      Iterator<zVMFCPConnection> fcpConnI = fcpConnList.iterator();
      while(fcpConnI.hasNext()){
        zVMFCPConnection tmpFCPConn = fcpConnI.next();
        
        FCPVolume tmpFCPVolume = tmpFCPConn.getFCPVolumeRef();
        if(getNodeForObject(tmpFCPVolume) == null){
          TSENode volNode = (TSENode)graph.addNode();
          volNode.setName(tmpFCPVolume.getName());
          volNode.setUserObject(tmpFCPVolume);
          volNode.setAttribute("Name", tmpFCPVolume.getName());
          volNode.setAttribute("storageController", tmpFCPVolume.getStorageControllerID());
          refreshFCPVolumeNode(volNode, false);
          fcpDiskMap.put(tmpFCPVolume, volNode);
        }
        
        // The owner node is null when the guest layer is off, and then no device connector is
        // made.
        AbstractZVMObject tmpOwner = tmpFCPConn.getOwnerRef();
        TSENode ownerNode = getNodeForObject(tmpOwner);
        
        if(ownerNode != null){
          // Connectors on a guest are named after the FCP device, so connections sharing a device
          // share one connector.
          TSEConnector currConnector = null;
          Iterator<?> connectorI = ownerNode.connectors().iterator();
          while(connectorI.hasNext()){
            TSEConnector tmpConnector = (TSEConnector)connectorI.next();
            if(tmpConnector.getName().equals(tmpFCPConn.getFCPDevice())){
              currConnector = tmpConnector;
              break;
            }
          }
          if(currConnector == null){
            // The real device ID is the system name, a dot and the FCP device, e.g. system SYSA
            // with device 1F00 gives "SYSA.1F00".
            RealDevice dev = RealDeviceManager.getInstance().getRealDeviceByID(tmpFCPConn.getSystem().getName() + "." + tmpFCPConn.getFCPDevice());
            
            TSEConnector tmpConnector = (TSEConnector)ownerNode.addConnector();
            tmpConnector.setName(tmpFCPConn.getFCPDevice());
            tmpConnector.setProportionalYOffset(0.5);
            tmpConnector.setSize(20, 20);
            tmpConnector.setShape(new TSRectShape());
            String guestName = (String)ownerNode.getName();
            guestName = guestName.replaceAll("\n", " ");
            String toolTipStr = "<b>z/VM Guest :</b> " + guestName + "<br>" + "<b>FCP Device :</b> " + tmpFCPConn.getFCPDevice() + "<br>";
            if(dev != null){
              // CHPID and source WWPN appear only when the real device is known; the WWPN is the
              // second space-separated token of the device details.
              toolTipStr = toolTipStr + "<b>CHPID      :</b> " + dev.getChpid() + "<br>" + "<b>Source WWPN:</b> " + dev.getDetails().split(" ")[1] + "<br>";
            }
            // The HTML table is left open on purpose, so later connections on the same device can
            // append a row.
            toolTipStr = toolTipStr + "<br><b>Connections:</b><br><table border=\"1\" bgcolor=rgb(127,157,255)><tr><th>LUN</th><th>WWPN</th><th>Unique ID</th></tr>";
            toolTipStr = toolTipStr + "<tr><td>" + tmpFCPConn.getFCPLUN() + "</td>" +
                "<td>" + tmpFCPConn.getFCPWWPN() + "</td>" +
                "<td>" + tmpFCPConn.getFCPUniqueDiskID() + "</td>" + 
                "</tr>";
            tmpConnector.setTooltipText(toolTipStr);
            tmpConnector.setUI(new TSConnectorForNICUI());
            // Connectors are spread again after each addition; guest connectors go to the top side
            // (true).
            arrageConnectorsForNode(ownerNode, true);
          } else {
            String deviceAddress = tmpFCPConn.getFCPDevice();
            if (deviceAddress == null) {
              deviceAddress = "Not Detected";
            }
            // A later connection on an existing device only appends its LUN, WWPN and unique ID
            // row to the tooltip table.
            String toolTipStr = currConnector.getTooltipText();
            toolTipStr = toolTipStr + "<tr><td>" + tmpFCPConn.getFCPLUN() + "</td>" +
                "<td>" + tmpFCPConn.getFCPWWPN() + "</td>" +
                "<td>" + tmpFCPConn.getFCPUniqueDiskID() + "</td>" + 
                "</tr>";
            currConnector.setTooltipText(toolTipStr);
          }
        }
        
        // The controller is looked up by the connection's storage controller ID; without a node
        // for it, no WWPN connector is made.
        WAVEManagedEntity controllerEnt = ManagedEntityManager.getInstance().getEntityByID(tmpFCPConn.getStorageControllerID());
        TSENode controllerNode = getNodeForObject(controllerEnt);
        
        if(controllerNode != null){
          TSEConnector currConnector = null;
          Iterator<?> connectorI = controllerNode.connectors().iterator();
          while(connectorI.hasNext()){
            TSEConnector tmpConnector = (TSEConnector)connectorI.next();
            if(tmpConnector.getName().equals(tmpFCPConn.getFCPWWPN())){
              currConnector = tmpConnector;
              break;
            }
          }
          if(currConnector == null){
            TSEConnector tmpConnector = (TSEConnector)controllerNode.addConnector();
            tmpConnector.setName(tmpFCPConn.getFCPWWPN());
            tmpConnector.setTooltipText("WWPN: " + tmpFCPConn.getFCPWWPN());
            tmpConnector.setProportionalYOffset(0.5);
            tmpConnector.setSize(20, 20);
            tmpConnector.setShape(new TSRectShape());
            tmpConnector.setUI(new TSConnectorForNICUI());
            // Controller connectors are spread along the opposite side (false) from guest
            // connectors.
            arrageConnectorsForNode(controllerNode, false);
          }
        }
      }
    }
    
    // Device Pools next
    
    if(layerMap.get(LAYER_DEVICE_POOL).booleanValue()){
      // For each system drawn, the DASD and FCP pools associated with it get one node each; a pool
      // shared by two systems is added only once.
      List<String> wantedDevPoolTypes = new ArrayList<String>();
      wantedDevPoolTypes.add("DASD");
      wantedDevPoolTypes.add("FCP");
      Iterator<zVMsystem> sysI = systemSet.iterator();
      while (sysI.hasNext()) {
        zVMsystem tmpSys = sysI.next();
        List<DevicePool> devPoolList = DevicePoolManager.getInstance().getDevicePoolsAssociatedWithSystemByTypes(tmpSys.getName(), wantedDevPoolTypes);
        Iterator<DevicePool> devPoolI = devPoolList.iterator();
        while (devPoolI.hasNext()) {
          DevicePool tmpDevicePool = devPoolI.next();
          if (getNodeForObject(tmpDevicePool) == null) {

            TSENode devPoolNode = (TSENode) graph.addNode();
            devPoolNode.setUserObject(tmpDevicePool);
            refreshDevicePoolNode(devPoolNode);
            devicePoolNodeMap.put(tmpDevicePool, devPoolNode);
          }
        }
      }
    }
    // Connect the nodes and drop the unconnected ones
    
    try {
      // removeOrphanNodes judges nodes by their incident edges, so it must run after
      // drawConnections. Failures in either are reported and logged, not thrown.
      drawConnections();
      removeOrphanNodes();
    } catch (Exception e) {
      WAVEapplication.getInstance().printExceptionMessage("Error populating network view", "Error", e);
      WAVEDebug.debugMsg(e);
    }

    // The message is cleared first, so "No objects to present" only shows when this pass left the
    // top graph empty.
    canvas.setMessage("");
    if (graph.nodes().size() == 0) {
      canvas.setMessage("No objects to present");
    }
  }
  
  /**
   * Drops device pools, FCP volumes and managed entity nodes that have no edges; system nodes are
   * dropped only when their child graph is also empty. Guest and DASD volume nodes and nodes
   * without a user object are always kept.
   */
  private void removeOrphanNodes() {
    
    Iterator<?> nodeI = graph.nodes().iterator();
    while(nodeI.hasNext()){
      TSENode tmpNode = (TSENode)nodeI.next();
      if(tmpNode.getUserObject() == null){
        //skip them
      } else if (tmpNode.getUserObject() instanceof DevicePool){
        if(tmpNode.getAllIncidentEdges().size() == 0){
          nodeI.remove();
        }
      } else if(tmpNode.getUserObject() instanceof WAVEManagedEntity){
        if(tmpNode.getAllIncidentEdges().size() == 0){
          if(!tmpNode.hasChildGraph()){
            nodeI.remove();
          } else if(tmpNode.getChildGraph().nodes().size() == 0){
            nodeI.remove();
            // A dropped system node's child graph is also removed from the graph manager.
            graphManager.remove(tmpNode.getChildGraph());
          }
        }
      } else if(tmpNode.getUserObject() instanceof FCPVolume){
        if(tmpNode.getAllIncidentEdges().size() == 0){
          nodeI.remove();
        }
      }
    }
    
  }

  
  /**
   * Sets up the starting layout: hierarchical, orthogonal routing, quality 2, edge spacing 10,
   * node sizes kept, and level direction 3, the same value the Top to Bottom action uses. It then
   * adds an alignment constraint for the DASD volume nodes.
   */
  private void setInitialLayout(){
    // Clearing inputData first drops constraints left by any earlier layout.
    inputData.clear();

    currLayout = new TSHierarchicalLayoutInputTailor(inputData);
    // currLayout is already set here, so setLayoutStyle takes its first branch and does not call
    // back into this method.
    setLayoutStyle();
    ((TSHierarchicalLayoutInputTailor) currLayout).setLevelDirection(3);
    ((TSHierarchicalLayoutInputTailor) currLayout).setOrthogonalRouting(true);
    ((TSHierarchicalLayoutInputTailor) currLayout).setQuality(2);
    ((TSHierarchicalLayoutInputTailor) currLayout).setHorizontalSpacingBetweenEdges(10);
    ((TSHierarchicalLayoutInputTailor) currLayout).setKeepNodeSizes(true);

    TSLayoutInputTailor tailor = new TSLayoutInputTailor(inputData);

    List<TSENode> volumeNodeList = new ArrayList<TSENode>();

    Iterator<TSENode> nodeI = (Iterator) new UnCheckedObjectCaster().cast(graph.nodes().iterator());
    while (nodeI.hasNext()) {
      TSENode tmpNode = nodeI.next();
      if (tmpNode.getUserObject() != null) {
        if (tmpNode.getUserObject() instanceof DASDVolume) {
          volumeNodeList.add(tmpNode);
        } else if (tmpNode.getUserObject() instanceof zVMuser) {
          TSSimpleHighlightDraggableNodeUI tmpUI = (TSSimpleHighlightDraggableNodeUI) tmpNode.getUI();
          tmpUI.setBorderColor(TSEColor.gray);
          tmpUI.setBorderDrawn(true);
        }
      }
    }
    // Align the volume nodes
    tailor.addAlignmentConstraint(volumeNodeList, 1, 2,
        1);
  }
  
  /**
   * Binds the current layout to the top graph and makes it the active style; only the first call,
   * with no layout yet, builds the initial one.
   */
  protected void setLayoutStyle() { 
    if(currLayout != null){
      currLayout.setGraph(graph);
      currLayout.setAsCurrentLayoutStyle();
    } else {
      setInitialLayout();
    }
  }

  /**
   * Each click builds a new circular layout (quality 2, node spacing 60), hides guest borders,
   * runs the layout, fits the view and allows rotation. inputData is not cleared here, unlike the
   * symmetric and orthogonal actions.
   */
  public Action getCicularLayout() {
    return new AbstractAction("Circular", WAVEImageManager.getInstance().getImageForName("Layout_circ_action_icon")) {

      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent event) {
        currLayout = new TSCircularLayoutInputTailor(inputData);
        TSCircularLayoutInputTailor tailor = (TSCircularLayoutInputTailor) currLayout;
        tailor.setQuality(2);
        tailor.setNodeSpacing(60);
        setLayoutStyle();

        Iterator<TSENode> nodeI = (Iterator) new UnCheckedObjectCaster().cast(graph.nodes().iterator());
        while (nodeI.hasNext()) {
          TSENode tmpNode = nodeI.next();
          if (tmpNode.getUserObject() != null) {
            if (tmpNode.getUserObject() instanceof zVMuser) {
              TSSimpleHighlightDraggableNodeUI tmpUI = (TSSimpleHighlightDraggableNodeUI) tmpNode.getUI();
              tmpUI.setBorderColor(TSEColor.gray);
              tmpUI.setBorderDrawn(false);
            }
          }
        }

        doInteractiveLayout();
        canvas.fitInCanvas(true);
        canvas.drawGraph();
        canvas.repaint();
        getRotateButton().setEnabled(true);

      }

    };
  }
  
  /**
   * Level direction 0, the left-to-right counterpart of direction 3 used for top-to-bottom, with
   * orthogonal routing and quality 2. Every connector is pinned with setMovable(false), DASD
   * volumes are aligned, and rotation is disabled.
   */
  public Action getHierachicalLayoutLeftToRight() {
    return new AbstractAction("Hierarchical - Left To Right", WAVEImageManager.getInstance().getImageForName("Layout_heirc_left_right_action_icon")) {
        private static final long serialVersionUID = 1L;

          @Override
          public void actionPerformed(ActionEvent event) {
            currLayout = new TSHierarchicalLayoutInputTailor(inputData);
            WAVEDASDMapView.this.setLayoutStyle();
            ((TSHierarchicalLayoutInputTailor) currLayout).setLevelDirection(0);
            ((TSHierarchicalLayoutInputTailor) currLayout).setOrthogonalRouting(true);
            ((TSHierarchicalLayoutInputTailor) currLayout).setQuality(2);

            // Align the DASD volume nodes
            TSLayoutInputTailor tailor = new TSLayoutInputTailor(inputData);

            List<TSENode> volumeNodeList = new ArrayList<TSENode>();

            Iterator<TSENode> nodeI = (Iterator) new UnCheckedObjectCaster().cast(graph.nodes().iterator());
            while (nodeI.hasNext()) {
              TSENode tmpNode = nodeI.next();
              // Pinning each node's connectors keeps the FCP device and WWPN connectors where
              // arrageConnectorsForNode placed them.
              Iterator<TSConnector> connI = (Iterator) new UnCheckedObjectCaster().cast(tmpNode.connectors().iterator());
              while(connI.hasNext()){
                TSConnector tmpConn = connI.next();
                ((TSHierarchicalLayoutInputTailor) currLayout).setMovable(tmpConn, false);
              }
              if (tmpNode.getUserObject() != null) {
                if (tmpNode.getUserObject() instanceof DASDVolume  ) {
                  volumeNodeList.add(tmpNode);
                }
              }
            }
            tailor.addAlignmentConstraint(volumeNodeList, 0,
                1, 1);
            doInteractiveLayout();
            canvas.fitInCanvas(true);
            canvas.drawGraph();
            canvas.repaint();
            getRotateButton().setEnabled(false);
          }

        };
  }
  
  /**
   * Same configuration as setInitialLayout, direction 3 with node sizes kept, plus gray borders on
   * guest nodes, aligned DASD volumes and rotation disabled after the layout runs.
   */
  public Action getHierachicalLayoutTopToBottom() {
        return new AbstractAction("Hierarchical - Top to Bottom", WAVEImageManager.getInstance().getImageForName("Layout_heirc_top_bottom_action_icon")) {
          private static final long serialVersionUID = 1L;

          @Override
          public void actionPerformed(ActionEvent event) {
            currLayout = new TSHierarchicalLayoutInputTailor(inputData);

            WAVEDASDMapView.this.setLayoutStyle();

            List<TSENode> volumeNodeList = new ArrayList<TSENode>();
            ((TSHierarchicalLayoutInputTailor) currLayout).setLevelDirection(3);
            ((TSHierarchicalLayoutInputTailor) currLayout).setOrthogonalRouting(true);
            ((TSHierarchicalLayoutInputTailor) currLayout).setQuality(2);
            ((TSHierarchicalLayoutInputTailor) currLayout).setKeepNodeSizes(true);

            
            // Align the DASD volume nodes
            TSLayoutInputTailor tailor = new TSLayoutInputTailor(inputData);

            // Add in the node alignment constraint
            Iterator<TSENode> nodeI = (Iterator) new UnCheckedObjectCaster().cast(graph.nodes().iterator());
            while (nodeI.hasNext()) {
              TSENode tmpNode = nodeI.next();
              if (tmpNode.getUserObject() != null) {
                if (tmpNode.getUserObject() instanceof DASDVolume  ) {
                  volumeNodeList.add(tmpNode);
                } else if (tmpNode.getUserObject() instanceof zVMuser) {
                  //Highlight Guests
                  TSSimpleHighlightDraggableNodeUI tmpUI = (TSSimpleHighlightDraggableNodeUI) tmpNode.getUI();
                  tmpUI.setBorderColor(TSEColor.gray);
                  tmpUI.setBorderDrawn(true);
                }
              }
            }
            tailor.addAlignmentConstraint(volumeNodeList, 1,
                2, 1);
            
            doInteractiveLayout();
            canvas.fitInCanvas(true);
            canvas.drawGraph();
            canvas.repaint();
            getRotateButton().setEnabled(false);
          }

        };
      }

  /**
   * Clears constraints, then sets up a symmetric layout that separates components and disconnected
   * nodes, with spacing 60 and quality 2. Guest nodes lose their borders and are held in a
   * circular fixed region centered on the canvas bounds. Unlike the other actions, it does not fit
   * the canvas afterwards.
   */
  public Action getSymmetricLayout(){ 
    return new AbstractAction("Symmetric", WAVEImageManager.getInstance().getImageForName("Layout_symm_action_icon")) {

      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent event) {
        inputData.clear();
        currLayout = new TSSymmetricLayoutInputTailor(inputData);

        WAVEDASDMapView.this.setLayoutStyle();

        TSSymmetricLayoutInputTailor tailor = (TSSymmetricLayoutInputTailor) currLayout;
        tailor.setDetectComponents(true);
        tailor.setDetectDisconnectedNodes(true);
        tailor.setNodeSpacing(60);
        tailor.setQuality(2);
        tailor.setAsCurrentLayoutStyle();

        TSLayoutInputTailor constTailor = new TSLayoutInputTailor(inputData);

        List<TSENode> userNodeList = new ArrayList<TSENode>();
        Iterator<TSENode> nodeI = (Iterator) new UnCheckedObjectCaster().cast(graph.nodes().iterator());
        while (nodeI.hasNext()) {
          TSENode tmpNode = nodeI.next();
          if (tmpNode.getUserObject() != null) {
            if ( tmpNode.getUserObject() instanceof zVMuser) {
              userNodeList.add(tmpNode);

              TSSimpleHighlightDraggableNodeUI tmpUI = (TSSimpleHighlightDraggableNodeUI) tmpNode.getUI();
              tmpUI.setBorderColor(TSEColor.gray);
              tmpUI.setBorderDrawn(false);
            }
          }
        }

        // The region is centered on the canvas bounds' center point, and every guest node
        // collected above is placed in it.
        constTailor
            .addCircleFixedRegionConstraint(userNodeList, canvas.getBounds().getCenterX(), canvas.getBounds().getCenterY(),
                30, 1);

        doInteractiveLayout();

        getRotateButton().setEnabled(true);
      }

    };
  }

  /**
   * Clears constraints and sets 60-unit spacing between components and nodes, keeping node sizes.
   * Rotation is disabled afterwards.
   */
  public Action getOrthogonalLayout() {
    return new AbstractAction("Orthogonal", WAVEImageManager.getInstance().getImageForName("Layout_orth_action_icon")) {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent event) {
        inputData.clear();
        currLayout = new TSOrthogonalLayoutInputTailor(inputData);

        TSOrthogonalLayoutInputTailor tailor = (TSOrthogonalLayoutInputTailor) currLayout;
        tailor.setComponentConstantSpacing(60.0);
        tailor.setHorizontalSpacingBetweenNodes(60.0);
        tailor.setVerticalSpacingBetweenNodes(60.0);
        tailor.setKeepNodeSizes(true);

        // The drawing is fit to the canvas aspect ratio only when the height is non-zero, which
        // avoids dividing by zero; a 1300 by 650 canvas gives 2.0.
        if(canvas.getHeight() != 0){
          tailor.setStrictDrawingFitting((double) canvas.getWidth()
            / (double) canvas.getHeight());
        }
        // setLayoutStyle runs after the tailor is configured and only binds it to the graph;
        // currLayout is non-null here, so no initial layout is built.
        setLayoutStyle();

        doInteractiveLayout();
        canvas.fitInCanvas(true);
        canvas.drawGraph();
        canvas.repaint();
        getRotateButton().setEnabled(false);
      }

    };
  }
  
  //--------------------------------------------------------------------------
  //observable interface updates
  
  @Override
  public void objectChangedToView(WAVEObjectChangeDescriptor change) {
    // The base class handles the change first. Only Storage Controller entities are handled here:
    // their WWPN connectors are reconciled, edges from pools no longer connected are dropped, and
    // the graph is rebuilt if connectors changed.
    super.objectChangedToView(change);
    if(canvas.isGraphInvalid()){
      canvas.redrawGraph();
    }
    if(change.getObjectType().equals("ManagedEntity")){
      List<WAVEUpdatableObject> tmpEntityList = change.getChangedObjects();
      if(tmpEntityList != null){
        Iterator<WAVEUpdatableObject> entI = tmpEntityList.iterator();
        while(entI.hasNext()){
          WAVEManagedEntity tmpEntity = (WAVEManagedEntity)entI.next();
          if("Storage Controller".equals(tmpEntity.getEntityType())){
            boolean connectorsChanged = false;
            Iterator<zVMFCPConnection> descI = fcpConnList.iterator();
            while (descI.hasNext()) {
              zVMFCPConnection tmpDesc = descI.next();
              String wwpn = tmpDesc.getFCPWWPN();
              int scID = FCPconnectionManager.getInstance().getSCforWWPN(wwpn);
              // The controller ID found for a WWPN is an int, turned into a string to compare with
              // the entity ID; 7 becomes "7".
              String scIDStr = "" + scID; 
              if (tmpEntity.getEntityID().equals(scIDStr)) {
                
                TSENode scNode = getNodeForObject(tmpEntity);
                TSEConnector wwpnConnector = null;
                if (scNode != null) {
                  boolean connectorFound = false;
                  Iterator<?> connI = scNode.connectors().iterator();
                  while (connI.hasNext()) {
                    TSEConnector tmpConn = (TSEConnector) connI.next();
                    // The connector search is by WWPN name only, so finding one means no new
                    // connector is needed.
                    if (tmpConn.getName().equals(wwpn)) {
                      connectorFound = true;
                      break;
                    }
                  }
                  // A missing WWPN connector is added to the existing controller node and marks
                  // the connectors as changed.
                  if (!connectorFound) {
                    // addConnector

                    wwpnConnector = (TSEConnector) scNode.addConnector();
                    wwpnConnector.setName(tmpDesc.getFCPWWPN());
                    wwpnConnector.setTooltipText("WWPN: " + tmpDesc.getFCPWWPN());
                    wwpnConnector.setProportionalYOffset(0.5);
                    wwpnConnector.setSize(20, 20);
                    wwpnConnector.setShape(new TSRectShape());
                    wwpnConnector.setUI(new TSConnectorForNICUI());
                    arrageConnectorsForNode(scNode, false);
                    connectorsChanged = true;
                  }
                } else {
                    // Add node
                    scNode = (TSENode) graph.addNode();
                    // With no node yet, the controller node and its first WWPN connector are
                    // created together.
                    scNode.setUserObject(tmpEntity);
                    scNode.setName(tmpEntity.getEntityName());
                    refreshManagedEntityNode(scNode, false);
                    // add connector
                    wwpnConnector = (TSEConnector) scNode.addConnector();
                    wwpnConnector.setName(tmpDesc.getFCPWWPN());
                    wwpnConnector.setTooltipText("WWPN: " + tmpDesc.getFCPWWPN());
                    wwpnConnector.setProportionalYOffset(0.5);
                    wwpnConnector.setSize(20, 20);
                    wwpnConnector.setShape(new TSRectShape());
                    wwpnConnector.setUI(new TSConnectorForNICUI());
                    arrageConnectorsForNode(scNode, false);
                    connectorsChanged = true;
                }

                // Remove this WWPN from the other storage controllers
                Iterator<?> nodeI = graph.nodes().iterator();
                // A WWPN now owned by this controller is removed from every other controller. In
                // each, only the first edge whose target connector matches is handled, and a
                // controller left with no edges is dropped from the graph.
                while (nodeI.hasNext()) {
                  TSENode tmpNode = (TSENode) nodeI.next();
                  if (tmpNode.getUserObject() instanceof WAVEManagedEntity) {
                    WAVEManagedEntity tmpEnt = (WAVEManagedEntity) tmpNode.getUserObject();
                    if (tmpEnt.getEntityType().equals("Storage Controller")
                        && !tmpEnt.getEntityID().equals(tmpEntity.getEntityID())) {
                      Iterator<?> edgeI = tmpNode.getAllIncidentEdges().iterator();
                      while (edgeI.hasNext()) {
                        TSEEdge tmpEdge = (TSEEdge) edgeI.next();
                        if (tmpEdge.getTargetConnector() != null) {
                          TSEConnector tmpConn = (TSEConnector) tmpEdge.getTargetConnector();
                          if (tmpConn.getName().equals(wwpn)) {
                            tmpNode.remove(tmpConn);
                            connectorsChanged = true;
                            if(tmpNode.getAllIncidentEdges().size() == 0){
                              nodeI.remove();
                            }
                            break;
                          }
                        }
                      }
                    }
                  }
                }

              }
            }
            // Looked up after the loop above, so it includes a node that loop may have just
            // created.
            TSENode entityNode = getNodeForObject(tmpEntity);
            // check if we have a corresponding device pool
            Iterator<DevicePool> devPoolI = tmpEntity.getAllConnectedDevicePools().iterator();
            // A DASD pool on a controller that still has no node cannot be patched in place, so a
            // full redo is requested and the method returns at once, skipping the remaining
            // entities and the table update.
            while(devPoolI.hasNext()){
              DevicePool tmpDevPool = devPoolI.next();
              if(tmpDevPool.getType().equals("DASD")){
                if(entityNode == null){
                  requestRedoGraph();
                  return;
                }
              }
            }
            // check if node exists
            if(entityNode != null){
              //if it does remove edges where necessary
              List<TSEEdge> edgesToRemove = new ArrayList<TSEEdge>(); 
              // Only edges whose source is a device pool are checked; those whose pool is no
              // longer among the controller's connected pools are collected, then removed in a
              // second pass.
              Iterator<?> edgeI = entityNode.getAllIncidentEdges().iterator();
              while(edgeI.hasNext()){
                TSEEdge tmpEdge = (TSEEdge)edgeI.next();
                if(tmpEdge.getSourceNode().getUserObject() instanceof DevicePool){
                  DevicePool tmpDevPool = (DevicePool)tmpEdge.getSourceNode().getUserObject();
                  if(!tmpEntity.getAllConnectedDevicePools().contains(tmpDevPool)){
                    edgesToRemove.add(tmpEdge);
                  }
                }
              }
              if(edgesToRemove.size() > 0){
                Iterator<?> remEdgeI = edgesToRemove.iterator();
                while(remEdgeI.hasNext()){
                  TSEEdge tmpEdge = (TSEEdge)remEdgeI.next();
                  graphManager.remove(tmpEdge);
                  canvas.addInvalidRegion(tmpEdge);
                }
                // A controller left with no edges after this cleanup is removed from its owner
                // graph, and its area is marked for repaint.
                if(entityNode.getAllIncidentEdges().size() == 0){
                  entityNode.getOwnerGraph().remove(entityNode);
                  
                  canvas.addInvalidRegion(entityNode);
                }
                canvas.updateInvalidRegion(true);
              }
            }
            // When WWPN connectors changed, all edges are rebuilt, orphans dropped and the layout
            // rerun, since the connector edges depend on them.
            if (connectorsChanged) {
              drawConnections();
              removeOrphanNodes();
              doInteractiveLayout();
            }
            if (tableView != null) {
              tableView.getModel().objectChanged(change);
            }
          }
        }
      }
    }
  }
  
  

  /**
   * Deleted DASD volumes lose their node directly. Deleted FCP connections leave fcpConnList, and
   * a guest's device connector goes only when no remaining connection of that guest uses the same
   * device. Any other object is passed to the base class. The table is always told.
   */
  @Override
  public void objectDeletedToView(WAVEObjectChangeDescriptor change) {
    boolean shouldRedraw = false;
    Iterator changeIterator = change.getChangedObjects().iterator();
    while(changeIterator.hasNext()){
      Object changedObject = (WAVEUpdatableObject) changeIterator.next();
      if(changedObject instanceof DASDVolume){
        TSENode tmpNode = getNodeForObject(changedObject);
        if(tmpNode != null) {
          // remove the disk
          tmpNode.getOwnerGraph().remove(tmpNode);
          canvas.addInvalidRegion(tmpNode);
          canvas.updateInvalidRegion(true);
        }
      } else if(changedObject instanceof zVMFCPConnection){
        zVMFCPConnection tmpConn = (zVMFCPConnection)changedObject;
        // Only connections this view is showing matter; others leave the graph untouched.
        if(fcpConnList.contains(tmpConn)){
          fcpConnList.remove(tmpConn);
          if(tmpConn.getOwnerRef() instanceof zVMuser){
            zVMuser tmpGuest = (zVMuser)tmpConn.getOwnerRef();
            TSENode tmpGuestNode = getNodeForObject(tmpGuest);
            if(tmpGuestNode != null){
              boolean shouldRemoveConnector = true;
              Iterator<zVMFCPConnection> connI = fcpConnList.iterator();
              while(connI.hasNext()){
                zVMFCPConnection tmpExistingConn = connI.next();
                // A connector is shared by every connection of one guest on one device: if a guest
                // has two LUNs on device 1F00 and one is deleted, the connector stays for the
                // other.
                if(tmpExistingConn.getOwnerRef().equals(tmpGuest) && tmpExistingConn.getFCPDevice().equals(tmpConn.getFCPDevice())){
                  shouldRemoveConnector = false;
                  break;
                }
              }
              if(shouldRemoveConnector){
                TSEConnector currConnector = null;
                Iterator<?> connectorI = tmpGuestNode.connectors().iterator();
                while(connectorI.hasNext()){
                  TSEConnector tmpConnector = (TSEConnector)connectorI.next();
                  if(tmpConnector.getName().equals(tmpConn.getFCPDevice())){
                    currConnector = tmpConnector;
                    break;
                  }
                }
                if(currConnector != null){
                  tmpGuestNode.remove(currConnector);
                  // The remaining guest connectors are spread again along the top side after one
                  // is removed.
                  arrageConnectorsForNode(tmpGuestNode, true);
                }
              }
            }
          }
          shouldRedraw = true;
          
        }
      } else {
        super.objectDeletedToView(change);
      }
    }
    // Edges are rebuilt from the shortened list, nodes left without edges are dropped, then the
    // layout is rerun.
    if(shouldRedraw){
      drawConnections();
      removeOrphanNodes();
      doInteractiveLayout();
    }
    
    if (tableView != null){
      tableView.getModel().objectDeleted(change);
      tableView.refreshColumns();
    }
  }

  /**
   * Accepts only new FCP connections owned by a guest this view already shows. For each one it
   * adds the controller, device pool and volume nodes the layers allow, plus guest and controller
   * connectors, then rebuilds edges if anything was added.
   */
  @Override
  public void objectAddedToView(WAVEObjectChangeDescriptor change) {
    super.objectAddedToView(change);
    
    boolean NodeOrEdgeAdded = false;
    boolean shouldUpdateTable = false;
    Iterator changeIterator = change.getChangedObjects().iterator();
    while(changeIterator.hasNext()){
      Object changedObject = (WAVEUpdatableObject) changeIterator.next();
      if(changedObject instanceof zVMFCPConnection){
        zVMFCPConnection tmpFCPConn = (zVMFCPConnection)changedObject;
        if(tmpFCPConn.getOwnerRef() instanceof zVMuser){
          zVMuser tmpGuest = (zVMuser)tmpFCPConn.getOwnerRef();
          // Membership is taken from the connection lists, not from nodes, so a guest hidden by
          // the guest layer still counts as in view.
          HashSet<zVMuser> guestsInView = getGuestsInView();
          if(guestsInView.contains(tmpGuest)){
            fcpConnList.add(tmpFCPConn);
            if (layerMap.get(LAYER_CONTROLLER).booleanValue()) {
              WAVEManagedEntity controllerEnt = ManagedEntityManager.getInstance().getEntityByID(tmpFCPConn.getStorageControllerID());
              // An unknown storage controller ID gives no entity, and then no controller node is
              // added.
              if (controllerEnt != null) {
                TSENode tmpEntityNode = getNodeForObject(controllerEnt);
                if (tmpEntityNode == null) {
                  tmpEntityNode = (TSENode) graph.addNode();
                  tmpEntityNode.setUserObject(controllerEnt);
                  tmpEntityNode.setName(controllerEnt.getEntityName());
                  refreshManagedEntityNode(tmpEntityNode, false);
                  NodeOrEdgeAdded = true;
                }
              }
            }
            
            if (layerMap.get(LAYER_DEVICE_POOL).booleanValue()) {
              // The pool is found through the real device "<system>.<device>" and its unique ID's
              // device pool ID, the same route drawConnections uses.
              RealDevice tmpRealDev = RealDeviceManager.getInstance().getRealDeviceByID(tmpFCPConn.getSystem().getName() + "." + tmpFCPConn.getFCPDevice());
              if (tmpRealDev != null) {
                String devPoolID = tmpRealDev.getUniqueIDInfo().getDevicePoolID();
                DevicePool tmpPool = DevicePoolManager.getInstance().getDevicePoolByID(devPoolID);
                if (getNodeForObject(tmpPool) == null) {
                  TSENode devPoolNode = (TSENode) graph.addNode();
                  devPoolNode.setUserObject(tmpPool);
                  refreshDevicePoolNode(devPoolNode);
                }
              }
            }
            if (layerMap.get(LAYER_FCP).booleanValue()) {
              FCPVolume tmpFCPVolume = tmpFCPConn.getFCPVolumeRef();
              if(getNodeForObject(tmpFCPVolume) == null){
                TSENode volNode = (TSENode)graph.addNode();
                volNode.setName(tmpFCPVolume.getName());
                volNode.setUserObject(tmpFCPVolume);
                volNode.setAttribute("Name", tmpFCPVolume.getName());
                volNode.setAttribute("storageController", tmpFCPVolume.getStorageControllerID());
                refreshFCPVolumeNode(volNode, false);
                NodeOrEdgeAdded = true;
              }
              
              // Same connector logic as in populateDrawing: the first connection on a device
              // creates the guest connector and its tooltip table, and later ones add a row.
              TSENode ownerNode = getNodeForObject(tmpGuest);
              if(ownerNode != null){
                TSEConnector currConnector = null;
                Iterator<?> connectorI = ownerNode.connectors().iterator();
                while(connectorI.hasNext()){
                  TSEConnector tmpConnector = (TSEConnector)connectorI.next();
                  if(tmpConnector.getName().equals(tmpFCPConn.getFCPDevice())){
                    currConnector = tmpConnector;
                    break;
                  }
                }
                if(currConnector == null){
                  RealDevice dev = RealDeviceManager.getInstance().getRealDeviceByID(tmpFCPConn.getSystem().getName() + "." + tmpFCPConn.getFCPDevice());
                  
                  TSEConnector tmpConnector = (TSEConnector)ownerNode.addConnector();
                  tmpConnector.setName(tmpFCPConn.getFCPDevice());
                  tmpConnector.setProportionalYOffset(0.5);
                  tmpConnector.setSize(20, 20);
                  tmpConnector.setShape(new TSRectShape());
                  String guestName = (String)ownerNode.getName();
                  guestName = guestName.replaceAll("\n", " ");
                  String toolTipStr = "<b>z/VM Guest :</b> " + guestName + "<br>" + "<b>FCP Device :</b> " + tmpFCPConn.getFCPDevice() + "<br>";
                  if(dev != null){
                    toolTipStr = toolTipStr + "<b>CHPID      :</b> " + dev.getChpid() + "<br>" + "<b>Source WWPN:</b> " + dev.getDetails().split(" ")[1] + "<br>";
                  }
                  toolTipStr = toolTipStr + "<br><b>Connections:</b><br><table border=\"1\" bgcolor=rgb(127,157,255)><tr><th>LUN</th><th>WWPN</th><th>Unique ID</th></tr>";
                  toolTipStr = toolTipStr + "<tr><td>" + tmpFCPConn.getFCPLUN() + "</td>" +
                      "<td>" + tmpFCPConn.getFCPWWPN() + "</td>" +
                      "<td>" + tmpFCPConn.getFCPUniqueDiskID() + "</td>" + 
                      "</tr>";
                  tmpConnector.setTooltipText(toolTipStr);
                  tmpConnector.setUI(new TSConnectorForNICUI());
                  arrageConnectorsForNode(ownerNode, true);
                  NodeOrEdgeAdded = true;
                } else {
                  String deviceAddress = tmpFCPConn.getFCPDevice();
                  if (deviceAddress == null) {
                    deviceAddress = "Not Detected";
                  }
                  String toolTipStr = currConnector.getTooltipText();
                  toolTipStr = toolTipStr + "<tr><td>" + tmpFCPConn.getFCPLUN() + "</td>" +
                      "<td>" + tmpFCPConn.getFCPWWPN() + "</td>" +
                      "<td>" + tmpFCPConn.getFCPUniqueDiskID() + "</td>" + 
                      "</tr>";
                  currConnector.setTooltipText(toolTipStr);
                }
              }
              
              WAVEManagedEntity controllerEnt = ManagedEntityManager.getInstance().getEntityByID(tmpFCPConn.getStorageControllerID());
              TSENode controllerNode = getNodeForObject(controllerEnt);
              
              if(controllerNode != null){
                TSEConnector currConnector = null;
                Iterator<?> connectorI = controllerNode.connectors().iterator();
                while(connectorI.hasNext()){
                  TSEConnector tmpConnector = (TSEConnector)connectorI.next();
                  if(tmpConnector.getName().equals(tmpFCPConn.getFCPWWPN())){
                    currConnector = tmpConnector;
                    break;
                  }
                }
                if(currConnector == null){
                  TSEConnector tmpConnector = (TSEConnector)controllerNode.addConnector();
                  tmpConnector.setName(tmpFCPConn.getFCPWWPN());
                  tmpConnector.setTooltipText("WWPN: " + tmpFCPConn.getFCPWWPN());
                  tmpConnector.setProportionalYOffset(0.5);
                  tmpConnector.setSize(20, 20);
                  tmpConnector.setShape(new TSRectShape());
                  tmpConnector.setUI(new TSConnectorForNICUI());
                  arrageConnectorsForNode(controllerNode, false);
                  NodeOrEdgeAdded = true;
                }
              }
            }
            // The table is updated for any accepted connection, even if every layer that would
            // draw it is off.
            shouldUpdateTable = true;
          }
        }
      }
    }
    // redraw the canvas
    if (canvas.isGraphInvalid()) {
      // Nodes or connectors added above may have marked the graph invalid, so it is redrawn before
      // the edges are rebuilt.
      canvas.drawGraph();
    }

    if(shouldUpdateTable && tableView != null){
      tableView.getModel().objectAdded(change);
    }
    
    // A full edge rebuild, orphan sweep and layout run only when a node or connector was added.
    if(NodeOrEdgeAdded){
      drawConnections();
      removeOrphanNodes();
      doInteractiveLayout();
    }

  }
  
  /**
   * Computes the same guest set as populateDrawing, from the DASD descriptors and guest-owned FCP
   * connections; the set holds each guest once however many connections it has.
   */
  private HashSet<zVMuser> getGuestsInView(){
    HashSet<zVMuser> guestSet = new HashSet<zVMuser>();
    Iterator<DASDConnectionDescriptor> dasdDescI = dasdConnList.iterator();
    while (dasdDescI.hasNext()) {
      DASDConnectionDescriptor tmpDesc = dasdDescI.next();
      zVMuser tmpGuest = tmpDesc.getGuestRef();
      guestSet.add(tmpGuest);
    }
    Iterator<zVMFCPConnection> fcpDescI = fcpConnList.iterator();
    while(fcpDescI.hasNext()){
      zVMFCPConnection tmpConn = fcpDescI.next();
      AbstractZVMObject tmpConnOwner = tmpConn.getOwnerRef();
      if(tmpConnOwner instanceof zVMuser){
        zVMuser tmpGuest = (zVMuser)tmpConnOwner;
        guestSet.add(tmpGuest);
      }
    }
    return guestSet;
  }
  
  //--------------------------------------------------------------------------
  //layer toggle methods
  
  public Action getToggleAllLayersEnabledAction(){
  // Sets all six layers on, which updateLayerButtons matches to the All preset, then requests a
  // redo.
  Action retAc = new AbstractAction("Enable All", WAVEImageManager.getInstance().getImageForName("Layer_enable_all_action_icon")) {
    
    private static final long serialVersionUID = 1L;

    @Override
    public void actionPerformed(ActionEvent e) {
      layerMap.put(LAYER_GUESTS, Boolean.TRUE);
      layerMap.put(LAYER_DEVICE_POOL, Boolean.TRUE);
      layerMap.put(LAYER_DASD, Boolean.TRUE);
      layerMap.put(LAYER_CONTROLLER, Boolean.TRUE);
      layerMap.put(LAYER_EDEV, Boolean.TRUE);
      layerMap.put(LAYER_FCP, Boolean.TRUE);
      updateLayerButtons();
      requestRedoGraph();
    }
  };
  
  return retAc;
  }
  
  /**
   * Guests & Volumes: controllers and device pools off, everything else on, the exact combination
   * the second preset branch of updateLayerButtons tests for.
   */
  public Action getToggleGuestsAndVolumesView(){
    Action retAc = new AbstractAction("Guests & Volumes View", layerIconMap.get(LAYER_GUESTS)) {
      
      private static final long serialVersionUID = 1L;
  
      @Override
      public void actionPerformed(ActionEvent e) {
        layerMap.put(LAYER_GUESTS, Boolean.TRUE);
        layerMap.put(LAYER_EDEV, Boolean.TRUE);
        layerMap.put(LAYER_DEVICE_POOL, Boolean.FALSE);
        layerMap.put(LAYER_CONTROLLER, Boolean.FALSE);
        layerMap.put(LAYER_DASD, Boolean.TRUE);
        layerMap.put(LAYER_FCP, Boolean.TRUE);
        updateLayerButtons();
        requestRedoGraph();
      }
    };
    
    return retAc;
    }
  
  public Action getToggleSCAndVolumesView(){
    // SC & Volumes uses the device pool icon even though it turns device pools off; guests are off
    // too, matching the third preset branch.
    Action retAc = new AbstractAction("SC & Volumes View", layerIconMap.get(LAYER_DEVICE_POOL)) {
      
      private static final long serialVersionUID = 1L;
  
      @Override
      public void actionPerformed(ActionEvent e) {
        layerMap.put(LAYER_GUESTS, Boolean.FALSE);
        layerMap.put(LAYER_EDEV, Boolean.TRUE);
        layerMap.put(LAYER_DEVICE_POOL, Boolean.FALSE);
        layerMap.put(LAYER_CONTROLLER, Boolean.TRUE);
        layerMap.put(LAYER_DASD, Boolean.TRUE);
        layerMap.put(LAYER_FCP, Boolean.TRUE);
        updateLayerButtons();
        requestRedoGraph();
      }
    };
    
    return retAc;
    }
  
  /**
   * Each check box flips its own layer through updateLayerDrawn. The icon comes from layerIconMap
   * and is null for EDEV and FCP.
   */
  public Action getToggleLayerDrawnAction(final String layerName){
    Action retAc = new AbstractAction(layerName) {
    
    private static final long serialVersionUID = 1L;

    @Override
    public void actionPerformed(ActionEvent e) {
      updateLayerDrawn(layerName, !layerMap.get(layerName).booleanValue());
    }
  };
  
  retAc.putValue(Action.SMALL_ICON, layerIconMap.get(layerName));
  
  return retAc;
  }
  
  /**
   * Removes all edges, then rebuilds them in three passes: DASD descriptors, FCP connections and
   * DIRMAINT links. Node lookups use getNodeForObject, so objects whose layer is off have no node
   * and get no edge.
   */
  private int drawConnections() {
    int edgesAdded = 0;

    List<?> edgeList = graphManager.buildEdges();
    Iterator<?> remEdgeI = edgeList.iterator();
    while (remEdgeI.hasNext()) {
      graphManager.remove((TSEEdge) remEdgeI.next());
    }

    // DASD edges are drawn if either the DASD or the EDEV layer is on; a descriptor whose volume's
    // layer is off still links guest to pool or controller.
    if(layerMap.get(LAYER_DASD).booleanValue() || layerMap.get(LAYER_EDEV).booleanValue()){
      Iterator<DASDConnectionDescriptor> dasdDescI = dasdConnList.iterator();
      while (dasdDescI.hasNext()) {
        DASDConnectionDescriptor tmpDesc = dasdDescI.next();
        TSENode guestNode = getNodeForObject(tmpDesc.getGuestRef());
        TSENode volNode = getNodeForObject(tmpDesc.getVolumeRef());
        
        TSENode devPoolNode = null;
        if (tmpDesc.getDevPoolRef() != null) {
          devPoolNode = getNodeForObject(tmpDesc.getDevPoolRef());
        }
        // Every DASD descriptor uses the placeholder controller; real controller nodes only get
        // FCP edges.
        TSENode storageControllerNode = dummySCNode;
        
        // The guest edge comes from the first node that exists: device pool, then controller, then
        // volume. With the Guests & Volumes preset, pools and controllers are off, so the edge
        // runs volume to guest.
        TSEEdge guestEdge = null;
        if (guestNode != null && devPoolNode != null) {
          guestEdge = (TSEEdge) graphManager.addEdge(devPoolNode, guestNode);
        } else if(guestNode != null && storageControllerNode != null){
          guestEdge = (TSEEdge) graphManager.addEdge(storageControllerNode, guestNode);
        } else if (guestNode != null && volNode != null) {
          guestEdge = (TSEEdge) graphManager.addEdge(volNode, guestNode);
        }
        if(guestEdge  != null){
          TSEPolylineEdgeUI tmpEdgeUI = new TSEPolylineEdgeUI();
          tmpEdgeUI.setAntiAliasingEnabled(true);
          tmpEdgeUI.setLineWidth(2);
          // The descriptor's connection type picks the colour and line style; types 1 to 3 are
          // minidisk, full-pack and dedicated.
          EdgeProperties edgeUIProps = edgeUIPropertiesMap.get(tmpDesc.getConnectionType());
          tmpEdgeUI.setLineStyle(edgeUIProps.getLineStyle());
          tmpEdgeUI.setLineColor(edgeUIProps.getEdgeColor());
          guestEdge.setUI(tmpEdgeUI);
          
          guestEdge.setTooltipText("<B>Connection Type:</B> " + edgeUIProps.getTooltip() + "<BR>" 
                                + "<B>Target Volume:</B> " + tmpDesc.getVolumeRef().getName());
        }
        
        // Behind the guest edge the chain continues pool to controller, or volume to pool when
        // there is no controller; each pair gets an edge only if none exists yet.
        if ( devPoolNode != null && storageControllerNode != null) {
          TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(devPoolNode, storageControllerNode, graph);
          if (tmpEdge == null) {
            graphManager.addEdge(storageControllerNode, devPoolNode);
          }
        } else if (devPoolNode != null && volNode != null) {
          TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(devPoolNode, volNode, graph);
          if (tmpEdge == null) {
            graphManager.addEdge(volNode, devPoolNode);
          }
        } 
        // Volume to controller is linked independently of the pool branch, so with pools and
        // controllers both on, a volume links to the controller directly too.
        if ( storageControllerNode != null && volNode != null) {
          TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(storageControllerNode, volNode, graph);
          if (tmpEdge == null) {
            graphManager.addEdge(volNode, storageControllerNode);
          }
        }
      }
    }
    // FCP edges follow the same pool, controller, volume priority. Controller edges attach to the
    // WWPN connector, and the guest end attaches to the FCP device connector.
    if(layerMap.get(LAYER_FCP).booleanValue()){
      Iterator<zVMFCPConnection> fcpDescI = fcpConnList.iterator();
      while(fcpDescI.hasNext()){
        zVMFCPConnection tmpFCPConn = fcpDescI.next();
        TSENode guestNode = getNodeForObject(tmpFCPConn.getOwnerRef());
        TSENode volNode = getNodeForObject(tmpFCPConn.getFCPVolumeRef());
        String ownerID = tmpFCPConn.getOwnerID();
        // The owner ID must carry the system name before its first dot: "SYSA.LINUX01" gives
        // "SYSA", and the real device is then looked up as "SYSA.1F00".
        String systemName = ownerID.substring(0, ownerID.indexOf('.'));
  
        RealDevice tmpDev = RealDeviceManager.getInstance().getRealDeviceByID(systemName + '.' + tmpFCPConn.getFCPDevice());
        DevicePool tmpDevPool = null;
        if (tmpDev != null) {
          tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(tmpDev.getUniqueIDInfo().getDevicePoolID());
        }

        TSENode devPoolNode = getNodeForObject(tmpDevPool);
        
        WAVEManagedEntity tmpControllerEnt = ManagedEntityManager.getInstance().getEntityByID(tmpFCPConn.getStorageControllerID());
        TSENode storageControllerNode = getNodeForObject(tmpControllerEnt);
        TSEEdge fcpConnEdge = null;
        // A guest and pool already linked by an earlier connection get a second edge here; there
        // is no existing-edge check on this branch.
        if(guestNode != null && devPoolNode != null){  
          fcpConnEdge = (TSEEdge)graphManager.addEdge(devPoolNode, guestNode);
        } else if(guestNode != null && storageControllerNode != null){
          TSEConnector currConnector = null;
          Iterator<?> connectorI = storageControllerNode.connectors().iterator();
          while(connectorI.hasNext()){
            TSEConnector tmpConnector = (TSEConnector)connectorI.next();
            if(tmpConnector.getName().equals(tmpFCPConn.getFCPWWPN())){
              currConnector = tmpConnector;
              break;
            }
          }
          
          // An edge is reused when the guest already has one from the same controller and the same
          // WWPN connector, so several LUNs behind one WWPN draw a single edge.
          boolean edgeFound = false;
          TSEEdge tmpEdge = null;
          Iterator<?> edgeI = guestNode.getAllIncidentEdges().iterator();
          while(edgeI.hasNext()){
            tmpEdge = (TSEEdge)edgeI.next();
            if(tmpEdge.getSourceNode().getUserObject().equals(tmpControllerEnt) && tmpEdge.getSourceConnector() == currConnector){
              edgeFound = true;
              break;
            }
          }
          if(!edgeFound){
            fcpConnEdge = (TSEEdge) graphManager.addEdge(storageControllerNode, guestNode);
            if(currConnector != null){
              fcpConnEdge.setSourceConnector(currConnector);
            }
          }
        } else if(guestNode != null && volNode != null){
          fcpConnEdge = (TSEEdge)graphManager.addEdge(volNode, guestNode);
        }
        // A new guest edge ends on the guest's connector for this FCP device when one exists,
        // otherwise on the node itself.
        if(fcpConnEdge != null){
          TSEConnector currConnector = null;
          Iterator<?> connectorI = guestNode.connectors().iterator();
          while(connectorI.hasNext()){
            TSEConnector tmpConnector = (TSEConnector)connectorI.next();
            if(tmpConnector.getName().equals(tmpFCPConn.getFCPDevice())){
              currConnector = tmpConnector;
              break;
            }
          }
          if(currConnector != null){
            fcpConnEdge.setTargetConnector(currConnector);
          }
        }
        
        // The pool to controller edge is keyed by the controller's WWPN connector and is added
        // only if the pool has no edge targeting this controller through it.
        if(devPoolNode != null && storageControllerNode != null){
          TSEConnector currConnector = null;
          Iterator<?> connectorI = storageControllerNode.connectors().iterator();
          while(connectorI.hasNext()){
            TSEConnector tmpConnector = (TSEConnector)connectorI.next();
            if(tmpConnector.getName().equals(tmpFCPConn.getFCPWWPN())){
              currConnector = tmpConnector;
              break;
            }
          }
          
          boolean edgeFound = false;
          TSEEdge tmpEdge = null;
          Iterator<?> edgeI = devPoolNode.getAllIncidentEdges().iterator();
          while(edgeI.hasNext()){
            tmpEdge = (TSEEdge)edgeI.next();
            if(tmpEdge.getTargetNode().getUserObject().equals(tmpControllerEnt) && tmpEdge.getTargetConnector().equals(currConnector)){
              edgeFound = true;
              break;
            }
          }
          if(!edgeFound){
            fcpConnEdge = (TSEEdge) graphManager.addEdge(storageControllerNode, devPoolNode);
            if(currConnector != null){
              fcpConnEdge.setSourceConnector(currConnector);
            }
          }
        } else if(devPoolNode != null && volNode != null){
          TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(devPoolNode, volNode, graph);
          if(tmpEdge == null){
            tmpEdge = (TSEEdge)graphManager.addEdge(volNode, devPoolNode);
          }
        }
        // As in the DASD pass, volume to controller is added whenever both nodes exist and are not
        // yet linked.
        if(storageControllerNode != null && volNode != null){
          TSEEdge tmpEdge = getEdgeForSourceAndTargetNodes(storageControllerNode, volNode, graph);
          if(tmpEdge == null){
            graphManager.addEdge(volNode, storageControllerNode);
          }
        }
      }
    }
    
   // Each DIRMAINT link becomes an edge between two guest nodes. Both IDs are "<system>.<guest>";
   // systems and guests are resolved through the managers, and the edge is drawn only when both
   // guests have nodes.
   Iterator<DIRMAINTLink> linkI = listOfLinks.iterator();
    while(linkI.hasNext()){
      DIRMAINTLink tmpLink = linkI.next();
      String sourceGuestID = tmpLink.getLinkingUserID();
      String targetGuestID = tmpLink.getTargetUserID();
      String sourceSystemName = sourceGuestID.substring(0, sourceGuestID.indexOf('.'));
      zVMsystem sourceSys = zVMsystemManager.getInstance().getSystemByName(sourceSystemName);
      zVMuser sourceGuest = sourceSys.getzVMUserByID(sourceGuestID);
      String targetSystemName = targetGuestID.substring(0, targetGuestID.indexOf('.'));
      zVMsystem targetSys = zVMsystemManager.getInstance().getSystemByName(targetSystemName);
      zVMuser targetGuest = targetSys.getzVMUserByID(targetGuestID);
      TSENode sourceGuestNode = getNodeForObject(sourceGuest);
      TSENode targetGuestNode = getNodeForObject(targetGuest);
      if(sourceGuestNode != null && targetGuestNode != null){
        // find the tsegraph for the system the source guest is a part of
        WAVEManagedEntity sysEnt = ManagedEntityManager.getInstance().getentityForTypeAndName("z/VM", sourceSystemName);
        // The existing-edge check only looks in the source guest's system child graph, so the edge
        // added is styled as a link (key 4) with both VDEVs in its tooltip.
        TSENode sysNode = getNodeForObject(sysEnt);
        TSEEdge linkEdge = getEdgeForSourceAndTargetNodes(sourceGuestNode, targetGuestNode, (TSEGraph) sysNode.getChildGraph());
        if(linkEdge == null){
          TSEEdge edge = (TSEEdge)graphManager.addEdge(sourceGuestNode, targetGuestNode);
          EdgeProperties edgeUIProps = edgeUIPropertiesMap.get(4);
          TSEPolylineEdgeUI tmpEdgeUI = new TSEPolylineEdgeUI();
          tmpEdgeUI.setAntiAliasingEnabled(true);
          tmpEdgeUI.setLineWidth(2);
          tmpEdgeUI.setLineStyle(edgeUIProps.getLineStyle());
          tmpEdgeUI.setLineColor(edgeUIProps.getEdgeColor());
          edge.setUI(tmpEdgeUI);
          edge.setTooltipText("<B>Connection Type:</B> " + edgeUIProps.getTooltip() + "<BR>" 
              + "<B>VDEV:</B> " + tmpLink.getSourceVDEV() + "<BR>"
              + "<B>Target VDEV:</B> " + tmpLink.getTargetVDEV() + "<BR>"
              + "<B>Target Guest:</B>" + targetGuest.getName());
        }
        
      }
    }
    return edgesAdded;
  }
  
  /**
   * Spreads a node's connectors across its width on one side: top gives y offset 0.5 and false
   * gives -0.5. Even counts fill from both ends toward the middle: four connectors sit at -0.5,
   * -0.25, 0.5 and 0.25. An odd count puts the middle one at 0: three give -0.5, 0, 0.5, and five
   * give -0.5, -0.25, 0, 0.5, 0.25. A single connector sits at 0.
   */
  private void arrageConnectorsForNode(TSENode userNode, boolean top){
    double yOffset = 0.5;
    if(!top){
      yOffset = -0.5;
    }
    // With no connectors the even branch would divide 0.5 by zero, so it returns early.
    if(userNode.connectors().size() == 0){
      //nothing to do here
      return;
    }
    int numberOnEachSide = userNode.connectors().size()/2;
    boolean isEven = (userNode.connectors().size()%2 == 0);
    
    double propPos = (numberOnEachSide)/5.0;
    double startX = -propPos;
    if(isEven){
      double increment = .5/numberOnEachSide; 
      startX = -.5;
      for(int i = 0; i < userNode.connectors().size()/2; i++){
        TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(i);
        tmpConnector.setProportionalXOffset(startX);
        tmpConnector.setProportionalYOffset(yOffset);
        startX = startX + increment;
      }
      startX = .5;
      for(int i = userNode.connectors().size()/2; i < userNode.connectors().size(); i++){
        TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(i);
        tmpConnector.setProportionalXOffset(startX);
        tmpConnector.setProportionalYOffset(yOffset);
        startX = startX - increment;
      }
    } else {
      if(userNode.connectors().size() == 1){
        TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(0);
        tmpConnector.setProportionalXOffset(0);
        tmpConnector.setProportionalYOffset(yOffset);
      } else {
        double increment = .5/(numberOnEachSide);
        startX = -.5;
        for(int i = 0; i < userNode.connectors().size()/2; i++){
          TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(i);
          tmpConnector.setProportionalXOffset(startX);
          tmpConnector.setProportionalYOffset(yOffset);
          startX = startX + increment;
        }
        startX = 0.0;
        TSEConnector tmpMiddleConnector = (TSEConnector)userNode.connectors().get(userNode.connectors().size()/2);
        tmpMiddleConnector.setProportionalXOffset(startX);
        tmpMiddleConnector.setProportionalYOffset(yOffset);
        startX = .5;
        for(int i = userNode.connectors().size()/2+1; i < userNode.connectors().size(); i++){
          TSEConnector tmpConnector = (TSEConnector)userNode.connectors().get(i);
          tmpConnector.setProportionalXOffset(startX);
          tmpConnector.setProportionalYOffset(yOffset);
          startX = startX - increment;
        }
      }
    }
  }

  /**
   * Holds how one edge kind is drawn: its line colour, the connection label used in edge tooltips,
   * and a line style handed to the edge UI and the legend swatch.
   */
  static class EdgeProperties {
    private TSEColor edgeColor;
    private String tooltip;
    private int lineStyle;
    
    /**
     * Connection kinds without a given style use line style 0; only the Link entry passes 2.
     */
    public EdgeProperties(TSEColor color, String tooltip){
      this(color, tooltip, 0);
    }
    
    public EdgeProperties(TSEColor color, String tooltip, int lineStyle){
      this.edgeColor = color;
      this.tooltip = tooltip;
      this.lineStyle = lineStyle;
    }

    /**
     * @return the edgeColor
     */
    public TSEColor getEdgeColor() {
      return edgeColor;
    }

    /**
     * @return the tooltip
     */
    public String getTooltip() {
      return tooltip;
    }

    public int getLineStyle() {
      return lineStyle;
    }
  }
}
