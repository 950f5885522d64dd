/*
 * Draws the application's managed objects as nodes and edges on a graph canvas, with an optional
 * table view shown in the same place through a CardLayout. Subclasses build the drawing in
 * initCanvas and populateDrawing and add layout constraints; this base class supplies the filter
 * panel, the sort state, the search box, the zoom tools and the refresh methods that rebuild a
 * node's name, tooltip and UI from its user object. Most graph changes are wrapped in
 * ViewChangeWorker objects and handed to one TSViewChangeProcessor, so model callbacks and user
 * actions are applied one at a time in the order they were queued. Layout requests are debounced
 * by a DelayedLayoutThread, which queues a LayoutViewWorker once 200 ms pass without a new
 * request; that worker then runs the layout on the Swing event thread. The constructor creates the
 * graph manager and canvas before initCanvas and fetches the view's filters afterwards, and
 * subclasses depend on that order.
 */
package com.DORTAFEN.WAVE.application.RalroTro.views;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.Interface.ProvidesPropertiesFroViewer;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceConnection;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.FCPVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.VLANDescriptor;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightChildGraphUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightNodeUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedCPCUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedManagedEntityUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedSystemUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedVLANDescriptorUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedVNSUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedVirtualNetworkUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzFCPvolumeUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMDASDVolumeUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMDevicePoolUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMDirectoryUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMPrototypeUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMUserGroupNodeUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMUserUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightzVMDASDGroupUI;
import com.DORTAFEN.WAVE.application.RalroTro.actions.GraphSearchAction;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphDefaultZoomButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphMarqueeZoomButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphRotateButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphSelectButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphZoomButton;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ChangeDescriptorViewWorker;
import com.DORTAFEN.WAVE.application.RalroTro.sync.TSViewChangeProcessor;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker;
import com.DORTAFEN.WAVE.application.RalroTro.sync.WAVEDynamicallyUpdatedView;
import com.DORTAFEN.WAVE.application.RalroTro.tools.ExSelectTool;
import com.DORTAFEN.WAVE.application.RalroTro.utils.SortDescriptor;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVELayoutListener;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.frames.TableView.AbstractTableView;
import com.DORTAFEN.WAVE.application.frames.TableView.Descriptors.TableViewDescriptor;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.CumulativeFilterPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.propertyViewer;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.objects.WAVEOSDistribution;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ralrotro.application.swing.export.TSEPrintSetupDialog;
import com.ralrotro.application.swing.overview.TSEOverviewComponent;
import com.ralrotro.canvas.printer.TSPrinterCanvas;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSLayoutEvent;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeAdapter;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.graphicaldrawing.ui.simple.TSEChildGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI;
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
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Model callbacks from WAVEDynamicallyUpdatedView (objectAdded, objectChanged, objectDeleted) are
 * not applied directly; they only enqueue a ChangeDescriptorViewWorker, while the objectXxxToView
 * methods hold the logic that edits nodes, requests layouts and notifies the table model.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public abstract class TSAbstractView implements WAVEDynamicallyUpdatedView {

    /**
     * Can be null; every use below checks for that first, and getCanvasPanel adds the TABLE_VIEW
     * card only when it is set.
     */
    protected AbstractTableView tableView;
    /**
     * Created in the constructor and shared by the canvas, the layout input data, the selection
     * listener and the printer canvas, so every graph touched here belongs to this one manager.
     */
    protected TSEGraphManager graphManager;
    protected WAVECanvas canvas = null;
    /**
     * Holds the canvas under the GRAPH_VIEW card and the table panel under TABLE_VIEW; it stays
     * null until getCanvasPanel runs for the first time.
     */
    protected JPanel cardPanel = null;
    /**
     * Toolbar card panel switched together with cardPanel; it is not created in this class, so
     * setCurrentViewType returns early while it is null.
     */
    protected JPanel barCardPanel = null;
    /**
     * Null until getCanvasPanel runs; setActiveCard does nothing while it is null, and the toggle
     * button's action reads it with equals, so the panel has to be built before that button is
     * clicked.
     */
    protected String currentCard;

    protected JPanel canvasPanel = null;
    /**
     * Created by initLayout and reused by every layout, routing and XML write, so initLayout must
     * run before the first layout request.
     */
    protected TSEAllOptionsServiceInputData inputData = null;
    protected JToolBar toolbar = null;
    protected JToolBar tableViewToolbar = null;
    protected TSLayoutProxy layoutProxy;
    /**
     * Root graph for node lookups, for the Expand All and Collapse All naming and for the "No
     * objects to present" check after model changes.
     */
    protected TSEGraph graph;
    /**
     * Set only by the zVMsystem constructor, after this() has returned, so it is still null while
     * initCanvas and getFiltersForView run from the no-argument constructor.
     */
    protected zVMsystem currSystem;
    protected JTextField searchField;
    protected JButton searchButton;
    protected JToggleButton filterShowHideButton;
    protected JPanel filterPanel;

    /**
     * Parallel to specifiedOrder; index 0 is the primary sort and index 1 the secondary one, and
     * setCurrentSorts accepts at most two levels.
     */
    protected List<String> specifiedSort = new ArrayList<String>();
    protected List<String> specifiedOrder = new ArrayList<String>();

    /**
     * Same text as the key that savePreferencesBeforeRedo uses for the zoom level.
     */
    public static final String PREF_ZOOM_LEVEL = "zoomLevel";
    /**
     * Same text as the key that savePreferencesBeforeRedo writes and restorePreferencesAfterRedo
     * reads for the selected user objects.
     */
    public static final String PREF_SELECTED_NODES = "selectedNodes";

    public static final String USER_VIEW_CANVAS_NAME = "z/VM Guest View (Per-System)";
    public static final String USER_VIEW_ENTERPRISE_CANVAS_NAME = "z/VM Guest View (Enterprise)";
    public static final String PROTOTYPE_VIEW_CANVAS_NAME = "z/VM Prototype View";
    public static final String NETWORK_VIEW_CANVAS_NAME = "z/VM Network View";
    public static final String DASD_VOLUME_VIEW_CANVAS_NAME = "z/VM Storage Volume View";
    public static final String DASD_GROUP_VIEW_CANVAS_NAME = "z/VM Storage Group View";
    public static final String HARDWARE_VIEW_CANVAS_NAME = "z/VM Hardware View";
    public static final String DASD_MAP_VIEW_CANVAS_NAME = "z/VM Guest to DASD Volume View";

    /**
     * Matches the literal card name used by getCanvasPanel, the toggle button and
     * setCurrentViewType.
     */
    public static final String GRAPH_VIEW_CARD = "GRAPH_VIEW";
    /**
     * Matches the literal card name under which the table panel is added and switched to.
     */
    public static final String TABLE_VIEW_CARD = "TABLE_VIEW";
    /**
     * The select, zoom, marquee-zoom and rotate buttons are added to this group, so at most one of
     * them is selected at a time.
     */
    protected ButtonGroup defaultToolButtonGr = new ButtonGroup();

    GraphRotateButton rotateButton;

    JButton actualDefaultZoomButton;
    JButton toggleTableGraphViewButton;

    /**
     * Keyed by the action name given to getSelectAllOfTypeAction; a name missing from this map
     * gives an action without an icon.
     */
    HashMap<String, ImageIcon> selectAllIconMap = new HashMap<String, ImageIcon>();

    protected GraphSelectButton selBut;
    protected GraphZoomButton zoomBut;
    protected GraphMarqueeZoomButton marZoomBut;

    /**
     * Created with this view before the canvas exists and registered as a queue size listener of
     * the canvas once the canvas is built.
     */
    protected TSViewChangeProcessor changeQueueProcessor;
    /**
     * Created lazily on the first threaded layout and registered with the graph manager only once,
     * so later layouts reuse it.
     */
    protected WAVELayoutListener layoutListener;
    /**
     * Replaced by a new thread when the previous one has finished; doInteractiveLayout is
     * synchronized so two callers cannot both start one.
     */
    DelayedLayoutThread layoutThread;

    /**
     * True only until the first threaded layout has passed it to the layout listener; it is then
     * set to false.
     */
    boolean clearLayoutPerformingMessageAfterAnimation = true;

    /**
     * Static, so one overview component is shared by all views; getOverviewComponent points it at
     * the canvas of the view that asks for it.
     */
    static TSEOverviewComponent overviewComp = null;

    boolean filterActive = false;
    /**
     * Replaced in the constructor, after initCanvas, by the list from getFiltersForView;
     * getCurrentFilters hands out this list itself, not a copy.
     */
    private List<WAVEFilter> filterList = new ArrayList<WAVEFilter>();
    protected CumulativeFilterPanel filterListPanel = null;
    protected JButton goFilterButton;
    protected JButton resetFilterButton;
    /**
     * Filter map from the last applied Go; the Go action compares the panel's current map with it
     * to detect "no change", and Reset clears it.
     */
    protected HashMap<String, String> prevFilterMap = new HashMap<String, String>();
    /**
     * User object of the node the canvas was drilled into when a filter started; stored as the
     * object rather than the node because the redo replaces the nodes.
     */
    Object preFilterDrillDownNodeObject = null;
    /**
     * Group type shown before filtering, put back by onPostFilter after re-entering the
     * drilled-down node.
     */
    String preFilterGroupType = null;
    /**
     * Group name shown before filtering, put back together with preFilterGroupType.
     */
    String preFilterGroupName = null;
    // This is the list of filters that is initially configured
    // for this view. During any change in the filter panel
    // (all the filters getting removed, all set to default, etc)
    // we need the original list of filters for this view. The
    // initialFilterList holds a copy, to be used for this purpose.
    protected List<WAVEFilter> initialFilterList = new ArrayList<WAVEFilter>();

    /**
     * Builds the canvas and its queue wiring; subclasses' initCanvas runs inside this constructor,
     * before any subclass field initializers or constructor body.
     */
    public TSAbstractView() {
        // Icons for the select-all-of-type actions are loaded here so getSelectAllOfTypeAction can
        // look them up by action name.
        selectAllIconMap.put("z/VM Guests", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("Type_linux").getImage())));
        selectAllIconMap.put("z/VM Virtual Networks", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMGLAN").getImage())));
        selectAllIconMap.put("z/VM Prototypes", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMPrototype").getImage())));
        selectAllIconMap.put("DASD Volumes", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMDASDVolume").getImage())));
        selectAllIconMap.put("DASD Groups", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMDASDGroup").getImage())));
        selectAllIconMap.put("Device Pools", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("DevicePool").getImage())));

        selectAllIconMap.put("VNS", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("VNS").getImage())));
        selectAllIconMap.put("VLANs", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("VLAN").getImage())));

        // The change processor needs only this view, so it is created first; the canvas that
        // receives its queue size events comes next.
        this.changeQueueProcessor = new TSViewChangeProcessor(this);
        //create a Graph Manager. This is *the* manager for this view.
        graphManager = new TSEGraphManager();
        // The canvas gets this view as a back reference, which canvas.getView() later returns when
        // actions queue work.
        canvas = new WAVECanvas(graphManager, this);
        //DISABLE UNDO REDO
        canvas.getCommandManager().setUndoLimit(0);
        //initializing toolbar, canvas etc.
        initCanvas();
        // Registration has to follow canvas creation, since both objects must already exist.
        changeQueueProcessor.registerQueueSizeListener(canvas);
        // Runs after initCanvas, so a subclass's getFiltersForView may use state that initCanvas
        // prepared.
        filterList = getFiltersForView();
    }

    /**
     * currSystem is assigned after this() has finished, so the canvas set-up and the initial
     * filter fetch both see it as null.
     */
    public TSAbstractView(zVMsystem sys) {
        this();
        this.currSystem = sys;
    }

    /**
     * With isActive true, builds the header text from the filter panel map as "name = value" pairs
     * joined by ", ", then trims the trailing separator; for example {Status=Active, Free GB=5}
     * gives "Status = Active, Free GB > 5", in HashMap order. The canvas and, if present, the
     * table get this text and the filter; the table is re-filtered in both branches, using the
     * displayed and the initial filter lists.
     */
    public void setFilterActive(boolean isActive) {
        //sets filter active var, also the other components
        filterActive = isActive;
        if (isActive) {
            StringBuffer filterValueStr = new StringBuffer(40);
            Iterator<String> filterI = filterListPanel.getFilterMap().keySet().iterator();
            while (filterI.hasNext()) {
                String tmpFilterName = filterI.next();
                String tmpFilterValue = filterListPanel.getFilterMap().get(tmpFilterName);
                // The "Free GB" filter is a lower bound rather than a match, so it is shown with
                // ">".
                if (tmpFilterName.equals("Free GB")) {
                    filterValueStr.append(tmpFilterName + " > " + tmpFilterValue + ", ");
                } else
                    filterValueStr.append(tmpFilterName + " = " + tmpFilterValue + ", ");
            }
            canvas.setFilterActive(true);
            // Drops the final ", " added after the last pair.
            canvas.setFilterValueString(filterValueStr.substring(0, filterValueStr.length() - 2));
            if (tableView != null) {
                tableView.setFilterValueString(filterValueStr.substring(0, filterValueStr.length() - 2));
                tableView.setFilterActive(true);
                tableView.filter(filterListPanel.getActiveFilterList(), initialFilterList);
            }
            // Makes the filter panel visible so the active values can be seen; the inactive branch
            // leaves its visibility unchanged.
            filterPanel.setVisible(true);
        } else {
            canvas.setFilterActive(false);
            canvas.setFilterValueString("");
            if (tableView != null) {
                tableView.setFilterValueString("");
                tableView.setFilterActive(false);
                tableView.filter(filterListPanel.getActiveFilterList(), initialFilterList);
            }
        }
    }

    /**
     * Clears the values in the filter panel only; the graph and table keep their current filter
     * until Go or Reset is pressed.
     */
    public void clearFilters() {
        filterListPanel.clearFilters();
    }

    /**
     * Runs the same path as pressing Go, including its warning dialogs and the queued redo.
     */
    public void doGoFilterClick() {
        goFilterButton.doClick();
    }

    /**
     * Runs the same path as pressing Reset, so the graph is redone and the table filter is reset.
     */
    public void doResetFilterClick() {
        resetFilterButton.doClick();
    }

    /**
     * Only fills the filter panel; nothing is applied until Go runs.
     */
    public void setFiltersForView(HashMap<String, String> newFilterMap) {
        filterListPanel.setInitialFilters(newFilterMap);
    }

    /**
     * Parses "name=value;name=value;" into a map, puts it into the filter panel and marks the
     * filter active. For example "Status=Active;Name=;" gives {Status=Active, Name=""}, because
     * split drops the trailing empty string and a setting without a value keeps the empty default.
     * A non-empty string with no "=" at all, or an empty or null string, turns the filter off
     * instead.
     */
    public void setFilterString(String filterString) {
        if ((filterString != null) && (filterString.length() > 0)) {
            if (!filterString.contains("=")) {
                setFilterActive(false);
                return;
            }
            String[] filterParts = filterString.split(";");
            HashMap<String, String> tmpFilterMap = new HashMap<String, String>();
            for (int i = 0; i < filterParts.length; i++) {
                String tmpFilterSetting = filterParts[i];
                // For "a=b=c" only "b" is kept as the value, since the third part is ignored.
                String[] filterSettingSplit = tmpFilterSetting.split("=");
                String tmpFilterName = filterSettingSplit[0];
                String tmpfilterValue = "";
                if (filterSettingSplit.length >= 2)
                    tmpfilterValue = filterSettingSplit[1];
                tmpFilterMap.put(tmpFilterName, tmpfilterValue);
            }
            filterListPanel.setInitialFilters(tmpFilterMap);
            setFilterActive(true);
        } else
            setFilterActive(false);
    }

    /**
     * Inverse of setFilterString: each pair is written as name=value followed by ";", so the
     * result can be fed back to setFilterString. It returns an empty string when no filter is
     * active.
     */
    public String getFilterString() {
        StringBuffer finalFilterString = new StringBuffer();
        if (isFilterActive()) {
            HashMap<String, String> tmpFilterMap = filterListPanel.getFilterMap();
            Iterator<Map.Entry<String, String>> filterI = tmpFilterMap.entrySet().iterator();
            while (filterI.hasNext()) {
                Map.Entry<String, String> filterEntry = filterI.next();
                String tmpFilterName = filterEntry.getKey();
                String tmpFilterValue = filterEntry.getValue();
                finalFilterString.append(tmpFilterName);
                finalFilterString.append("=");
                finalFilterString.append(tmpFilterValue);
                finalFilterString.append(";");
            }
        }
        return finalFilterString.toString();
    }

    /**
     * Primary sort type, or "Unsorted" if none has been set.
     */
    public String getCurrentSortType() {
        return getCurrentSortType(0);
    }

    /**
     * Any index outside the stored list, negative or too large, reads as "Unsorted" rather than
     * failing.
     */
    public String getCurrentSortType(int index) {
        if ((index >= 0) && (index < specifiedSort.size()))
            return specifiedSort.get(index);
        else
            return "Unsorted";
    }

    /**
     * Primary sort order, or "Descending" if none has been set.
     */
    public String getCurrentSortOrder() {
        return getCurrentSortOrder(0);
    }

    /**
     * Any index outside the stored list reads as "Descending".
     */
    public String getCurrentSortOrder(int index) {
        if ((index >= 0) && (index < specifiedOrder.size()))
            return specifiedOrder.get(index);
        else
            return "Descending";
    }

    /**
     * Null or empty input is stored as "Unsorted". An existing level is overwritten only when the
     * value differs; otherwise the value is inserted at index, which List.add accepts only for 0
     * up to the current size. It returns true when the list changed, which decides whether a
     * layout follows.
     */
    private boolean setCurrentSortType(String sort, int index) {
        boolean changed = false;
        if ((sort == null) || (sort.length() == 0)) {
            sort = "Unsorted";
        }
        if ((index >= 0) && (index < specifiedSort.size())) {
            if (!sort.equals(specifiedSort.get(index))) {
                specifiedSort.set(index, sort);
                changed = true;
            }
        } else {
            specifiedSort.add(index, sort);
            changed = true;
        }
        return changed;
    }

    /**
     * Same rules as setCurrentSortType for the order list, with "Descending" as the value for null
     * or empty input.
     */
    private boolean setCurrentSortOrder(String order, int index) {
        boolean changed = false;
        if ((order == null) || (order.length() == 0)) {
            order = "Descending";
        }
        if ((index >= 0) && (index < specifiedOrder.size())) {
            if (!order.equals(specifiedOrder.get(index))) {
                specifiedOrder.set(index, order);
                changed = true;
            }
        } else {
            specifiedOrder.add(index, order);
            changed = true;
        }
        return changed;
    }

    public void setCurrentSort(String type, String order) {
        setCurrentSort(type, order, 0);
    }

    /**
     * The "|=" runs both setters even when the first one already reports a change, so type and
     * order are both stored; a layout is requested only if either one changed.
     */
    public void setCurrentSort(String type, String order, int index) {
        boolean changed = false;
        changed |= setCurrentSortType(type, index);
        changed |= setCurrentSortOrder(order, index);

        if (changed) {
            doInteractiveLayout();
        }
    }

    /**
     * Ignores empty lists, lists of unequal length and more than two levels, without any message.
     * Levels past the given lists are kept; for example passing one type replaces index 0 and
     * leaves a stored secondary sort in place. One layout is requested at most, after all levels
     * are set.
     */
    public void setCurrentSorts(List<String> types, List<String> orders) {
        boolean changed = false;

        if ((types.size() == 0) || (orders.size() == 0) || (types.size() != orders.size())) {
            return;
        }

        if (types.size() > 2) {
            return;
        }

        for (int i = 0; i < types.size(); i++) {
            changed |= setCurrentSortType(types.get(i), i);
            changed |= setCurrentSortOrder(orders.get(i), i);
        }

        if (changed) {
            doInteractiveLayout();
        }
    }

    public void unregisterFilePanelForEvents() {
        filterListPanel.unregisterForEvents();
    }

    /**
     * Empty hook; unregisterFilePanelForEvents handles the filter panel.
     */
    public void unregisterForEvents(){

    }

    /**
     * Builds the filter panel, hidden at first, with the cumulative filter list, Go and Reset
     * buttons and the subclass's extra panel, but returns only a small panel holding the show/hide
     * toggle. The filter panel itself is placed by getCanvasPanel, so this method must run before
     * the canvas panel is first built.
     */
    protected JPanel getFilterPanel() {
        filterListPanel = new CumulativeFilterPanel(filterList);
        filterListPanel.setMaximumSize(new Dimension(100, 100));
        filterPanel = new JPanel(new BorderLayout(5, 5));
        filterPanel.setVisible(false);
        // Keeps the toggle button's text and selection in step when the panel is shown or hidden
        // by other code, such as setFilterActive(true).
        filterPanel.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                super.componentShown(e);
                filterShowHideButton.getAction().putValue(AbstractAction.NAME, "Hide Filter Panel");
                filterShowHideButton.setSelected(true);
                filterPanel.validate();
            }

            public void componentHidden(ComponentEvent e) {
                super.componentHidden(e);
                filterShowHideButton.getAction().putValue(AbstractAction.NAME, "Show Filter Panel");
            }
        });
        // Enter pressed in any component inside the filter panel clicks Go.
        filterPanel.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "doFilter");
        filterPanel.getActionMap().put("doFilter", new AbstractAction() {

            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                goFilterButton.doClick();
            }
        });
        filterPanel.setPreferredSize(new Dimension(100, 75));
        JScrollPane pane = new JScrollPane(filterListPanel);
        pane.setMaximumSize(new Dimension(100, 100));
        pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Go: an unchanged map only shows a warning. Otherwise it checks every displayed filter's
        // pattern, decides whether any filter is really active, and queues the climb, redo and
        // re-drill workers.
        goFilterButton = new JButton(new AbstractAction("Go") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // Equality is tested against the map from the last applied Go, so pressing Go
                // twice with the same values does not redo the graph.
                if (filterListPanel.getFilterMap().equals(prevFilterMap)) {
                    JOptionPane.showMessageDialog(null, "No change detected in filter settings", "Filter Panel", JOptionPane.WARNING_MESSAGE);
                } else {
                    int defCount = 0;
                    StringBuffer patternValidMsg = new StringBuffer();
                    Iterator<WAVEFilter> filterI = filterListPanel.getActiveFilterList().iterator();
                    while (filterI.hasNext()) {
                        WAVEFilter tmpFilter = filterI.next();
                        // Counts filters still at their default; if the count equals the list
                        // size, nothing is really being filtered.
                        if (tmpFilter.getDefaultValue().equals(tmpFilter.getPattern()))
                            defCount++;

                        if (!tmpFilter.isPatternValid()) {
                            patternValidMsg.append("* ");
                            patternValidMsg.append(tmpFilter.getValidPattern());
                            patternValidMsg.append("\n");
                            // An invalid pattern is reset to "*" here, before the method returns
                            // below, so the user sees the wildcard when the warning closes.
                            tmpFilter.setPattern("*");
                        }

                    }
                    if (patternValidMsg.length() > 0) {
                        String finalPatternMessage = "Some of the filters have invalid patterns:\n" + patternValidMsg.toString();
                        JOptionPane.showMessageDialog(null, finalPatternMessage, "Invalid Pattern", JOptionPane.WARNING_MESSAGE);
                        // Returning here skips the redo and also the background reset and name
                        // update at the end of the action.
                        return;
                    }

                    boolean isFilterActive = true;
                    // With every filter at its default the view shows all objects, except in
                    // TSDASDVolumeView, where the default values still count as an active filter.
                    if ((defCount == filterListPanel.getActiveFilterList().size()) && !(TSAbstractView.this instanceof TSDASDVolumeView)) {
                        JOptionPane.showMessageDialog(null, "All filters are set to their initial values.\nNo filter is active and all objects will be visible.", "Filter Panel", JOptionPane.WARNING_MESSAGE);
                        isFilterActive = false;
                        if (tableView != null)
                            tableView.setFilterShowAll(true);
                    } else {
                        if (tableView != null)
                            tableView.setFilterShowAll(false);
                    }
                    // Order matters: the climb to the top graph, the redo and the re-drill are all
                    // queued workers, so the rebuild happens between leaving and re-entering the
                    // drilled-down node.
                    onPreFilter();
                    setFilterActive(isFilterActive);
                    prevFilterMap.clear();
                    // Recorded after the filter is applied, so the next Go can tell whether
                    // anything changed.
                    prevFilterMap.putAll(filterListPanel.getFilterMap());
                    requestRedoGraph();
                    onPostFilter();
                }
                filterListPanel.setFilterPanelBackground(Color.WHITE);
                filterListPanel.updateCurrentActiveFilterNameAndValue();
            }
        });

        //Set the action in CumulativeFilterPanel
        filterListPanel.setFilterAction(goFilterButton.getAction());

        // Reset queues the pre-filter climb, clears the saved map so the next Go is not treated as
        // unchanged, empties the panel, deactivates the filter and queues a redo followed by the
        // re-drill.
        resetFilterButton = new JButton(new AbstractAction("Reset") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                onFilterReset();
                prevFilterMap.clear();
                filterListPanel.clearFilters();
                setFilterActive(false);
                requestRedoGraph();
                onPostFilter();
                filterListPanel.setFilterPanelBackground(Color.WHITE);
                filterListPanel.updateCurrentActiveFilterNameAndValue();
                if (tableView != null) {
                    tableView.resetFilter();
                }
            }
        });
        JPanel eastPanel = new JPanel(new BorderLayout(5, 5));
        // Three rows keep the buttons the same size and position in every view, whatever the extra
        // panel contains.
        JPanel buttonPanel = new JPanel(new GridLayout(3, 1, 5, 5));
        buttonPanel.add(goFilterButton);
        buttonPanel.add(resetFilterButton);
        buttonPanel.add(new JLabel()); // include a blank label to make sure that all the buttons are on the same place in all panels
        eastPanel.add(getAdditionalFilterPanel(), BorderLayout.CENTER);
        eastPanel.add(buttonPanel, BorderLayout.EAST);
        filterPanel.add(pane, BorderLayout.CENTER);
        filterPanel.add(eastPanel, BorderLayout.EAST);
        JPanel panel = new JPanel(new BorderLayout());
        // The toggle button uses getFilterAction; its tooltip starts as that action's name and is
        // updated each time the action runs.
        filterShowHideButton = new JToggleButton(getFilterAction());
        filterShowHideButton.setToolTipText(filterShowHideButton.getAction().getValue(AbstractAction.NAME).toString());
        panel.add(filterShowHideButton, BorderLayout.WEST);
        return panel;
    }

    /**
     * True when every filter's pattern equals its default value; an empty list also gives true,
     * since both counts are zero.
     */
    public boolean areFiltersSetToDefault(List<WAVEFilter> filterList) {

        int defCount = 0;
        Iterator<WAVEFilter> filterI = filterList.iterator();
        while (filterI.hasNext()) {
            WAVEFilter tmpFilter = filterI.next();
            if (tmpFilter.getDefaultValue().equals(tmpFilter.getPattern()))
                defCount++;
        }

        if (defCount == filterList.size())
            return true;
        else
            return false;
    }


    /**
     * Returns one "* pattern" line for each invalid filter, or an empty string when all are valid;
     * unlike the Go action it leaves the patterns unchanged.
     */
    public String checkFilterSyntax(List<WAVEFilter>filterList){
        StringBuffer patternValidMsg = new StringBuffer();
        Iterator<WAVEFilter> filterI = filterList.iterator();
        while (filterI.hasNext()) {
            WAVEFilter tmpFilter = filterI.next();

            if (!tmpFilter.isPatternValid()) {
                patternValidMsg.append("* ");
                patternValidMsg.append(tmpFilter.getValidPattern());
                patternValidMsg.append("\n");
            }
        }
        return patternValidMsg.toString();
    }

    /**
     * The overriding sub-classes should place a component in the
     * filter panel that collects another filter or additional filters
     * which are more user friendly than the default table like filter panel.
     * <br>If no additional filters are to be conducted, the method may return
     * the default filter panel, or an empty JPanel, depending on the situation.
     * <br>Also, if the JComponent returned needs to access the default filter
     * panel, it can do so via TSAbstractView's instance variable filterListPanel.
     */
    protected JPanel getAdditionalFilterPanel() {
        // Default is an empty panel, so subclasses that override nothing add no extra filter
        // controls.
        return new JPanel();
    }

    /**
     * Debounces layout requests: a burst of doInteractiveLayout calls leads to one
     * LayoutViewWorker, queued after 200 ms without a new call, and the thread then ends.
     */
    private class DelayedLayoutThread extends Thread {
        /**
         * Quiet period in milliseconds that must pass without a reset before the layout is queued.
         */
        int timeoutMs = 200;

        /**
         * Starts true so the loop runs at least once; reset sets it again to extend the wait.
         */
        AtomicBoolean isResetThread = new AtomicBoolean(true);

        /**
         * Volatile because reset writes it from the caller's thread while run reads it; the
         * direction of the last request is the one used.
         */
        volatile boolean isLeftToRight = false;

        public DelayedLayoutThread(boolean leftToRight, String viewName) {
            super("Delayed Layout Thread for view " + viewName);
            this.isLeftToRight = leftToRight;
        }

        /**
         * Trace: a request at 0 ms starts the thread and it sleeps; a reset at 100 ms sets the
         * flag; at 200 ms the flag is seen, so the loop clears it and sleeps until 400 ms; with no
         * further reset the worker is queued and the loop ends. A reset that arrives after the
         * worker is queued but before the loop test makes the thread wait once more and queue a
         * second layout.
         */
        public void run() {
            // Keeps waiting as long as reset() is called during the wait;
            // the layout is queued only once a full timeout passes without a reset.
            while (isResetThread.get()) {
                // Cleared before sleeping so that only a reset made during this sleep can extend
                // the wait.
                isResetThread.set(false);
                try {
                    Thread.sleep(timeoutMs);
                } catch (InterruptedException e) {
                }
                if (isResetThread.get()) {
                    continue;
                }
                // Queued rather than run here, so the layout is applied in order with the other
                // view changes.
                LayoutViewWorker worker = new LayoutViewWorker(canvas, isLeftToRight);
                insertWorkToQueue(worker);
            }
        }

        /**
         * Extends the current wait and records the newest direction; doInteractiveLayout calls it
         * only while the thread is alive.
         */
        public void reset(boolean isLeftToRightLayout) {
            isResetThread.set(true);
            this.isLeftToRight = isLeftToRightLayout;
        }
    }

	/**
	 * Queues a worker that remembers the drilled-down node's object, group type and name (or
	 * clears them when at the top), climbs to the outermost graph and shows it, so the filter
	 * applies to the whole drawing.
	 */
	protected void onPreFilter() {
		ViewChangeWorker worker = new 
			ViewChangeWorker(canvas)
		{
			public void processViewChanges() {
				//if we are drilled down go up to parent graph so that
				//everything is filtered
				if (canvas.getGraph().getParent() instanceof TSENode){
					//save the drill down node's object so that
					//we can expand to it after the filter is done
					TSENode tmpNode=(TSENode)canvas.getGraph().getParent();
					// The object is kept instead of the node because redoGraph replaces the nodes
					// before onPostFilter looks it up again.
					preFilterDrillDownNodeObject=tmpNode.getUserObject();
					//save the view type before the filter is applied
					preFilterGroupName=canvas.getDisplayedGroupName();
					preFilterGroupType=canvas.getDisplayedGroupType();
				}
				else{
					preFilterDrillDownNodeObject=null;
					//save the view type before a filter is applied
					preFilterGroupName=null;
					preFilterGroupType=null;
				}

				TSEGraph tmpGraph=canvas.getGraph();
				// Each step goes from the child graph to the graph that owns its parent node,
				// until the graph has no parent node.
				while (tmpGraph.getParent() instanceof TSENode){
					tmpGraph=(TSEGraph)tmpGraph.getParent().getOwnerGraph();
				}
				//clear the group type and name so that when we call
				//setGraph the graph will not get filtered again
				canvas.setGroupTypeAndName("", "");
				//call setGraph so that the view header text gets reset
				canvas.setGraph(tmpGraph, true);
			}
		};
		insertWorkToQueue(worker);
	}

	/**
	 * Queues a worker that finds the saved object's node in the rebuilt graph, expands it and
	 * enters its child graph again with the saved group type and name. If the filter removed that
	 * node, the view stays at the top graph.
	 */
	protected void onPostFilter() {
		ViewChangeWorker worker = new 
			ViewChangeWorker(canvas)
		{
			public void processViewChanges() {
				if (preFilterDrillDownNodeObject!=null){
					//get the node we want to expand
					TSENode nodeToExpandAndDrillDown=getNodeForObject(preFilterDrillDownNodeObject);
					if (nodeToExpandAndDrillDown!=null){
						
						// Expanding first makes sure the child graph is present before setGraph
						// shows it.
						TSEExpandCommand command = new TSEExpandCommand(canvas,nodeToExpandAndDrillDown);
						canvas.getCommandManager().transmit(command);
						//Go into the child graph
						canvas.setGraph((TSEGraph)nodeToExpandAndDrillDown.getChildGraph(), true);
						canvas.setGroupTypeAndName(preFilterGroupType, preFilterGroupName);
					}
				}
			}
		};
		insertWorkToQueue(worker);
	}

	/**
	 * Default reset uses the same climb to the top graph as filtering; subclasses can override it.
	 */
	protected void onFilterReset() {
		onPreFilter();
	}

	/**
	 * Set the list of initial filters ...this is to be called from outside
	 * the view....kind of like show me just CKD Devices or whatever
	 * @param filterList
	 */
	public void setInitialFilterList(List<WAVEFilter> filterList){
		// The list is copied into the existing initialFilterList object, so later changes to the
		// caller's list do not affect it; only the table is re-filtered here, not the graph.
		initialFilterList.clear();
		initialFilterList.addAll(filterList);
		//call the internal filter method so that the table gets updated too
		if (tableView!=null)
			tableView.filter(filterListPanel.getActiveFilterList(), initialFilterList);
	}

	/**
	 * Get the view's filter list
	 * @return
	 */
	public List<WAVEFilter> getCurrentFilters(){
		// Returns the live list, so callers that change it change the view's filters.
		return filterList;
	}

	/**
	 * Get the initial filters set from outside the view
	 * @return
	 */
	public List<WAVEFilter> getCurrentInitialFilters(){
		// Returns the live list that setInitialFilterList fills.
		return initialFilterList;
	}

	/**
	 * Get DISPLAYED filter values as a map
	 * @return
	 */
	public HashMap<String,String> getCurrentDisplayedFilterMapFromFilterPanel(){
		// Values as currently shown in the panel, which may not be applied yet.
		return filterListPanel.getFilterMap();
	}

	/**
	 * Get the current active filters as a map
	 * @return
	 */
	public HashMap<String,String> getCurrentActiveFilterMapFromFilterPanel(){
		// Values from the last applied filter, as the panel tracks them.
		return filterListPanel.getCurrentActiveFilterMap();
	}

	/**
	 * gets walk through of displayed filters
	 * @return
	 */
	public List<WAVEFilter> getCurrentDisplayedFilterListFromFilterPanel(){
		// Filters currently shown in the panel, applied or not.
		return filterListPanel.getActiveFilterList();
	}

	/**
	 * get actual given filters
	 * @return
	 */
	public List<WAVEFilter> getCurrentActiveFilterListFromFilterPanel(){
		// Filters currently in effect, as the panel tracks them.
		return filterListPanel.getCurrentActiveFilterList();
	}

	/**
	 * This should be overridden by EVERY view that you want to have be able to
	 * get filtered by another view through a launchWindowAndPerformRunWithFilterAndSort
	 * call
	 * @return
	 */
	protected List<WAVEFilter> getFiltersForView(){
		// Default gives no filters, so the panel starts empty for views that do not override it.
		return new ArrayList<WAVEFilter>();
	}

	/**
	 * This should be overridden by EVERY view that you want to have be able to
	 * get filtered by another view through a launchWindowAndPerformRunWithFilterAndSort
	 * call
	 * @return
	 */
	public List<SortDescriptor> getSortsForView(){
		// Default gives no sorts.
		return new ArrayList<SortDescriptor>();
	}

	/**
	 * Searches a fresh call to getFiltersForView rather than filterList, so the result matches by
	 * name but is whatever object the subclass hands out on that call; null or empty names give
	 * null.
	 */
	protected WAVEFilter getFiltersForViewByName(String filterName){
		if (filterName==null || filterName.length()==0)
			return null;
		Iterator<WAVEFilter> iFilter=getFiltersForView().iterator();
		WAVEFilter currFilter=null;
		while (iFilter.hasNext()){
			currFilter=iFilter.next();
			//found it
			if (filterName.equals(currFilter.getName())){
				return currFilter;
			}
		}
		return null;
	}

	/**
	 * Creates the canvas
	 */
	protected abstract void initCanvas();

	/**
	 * Resets the event counter of the canvas
	 */
	public void resetEventCounter(){
		// Delegates to the canvas.
		canvas.resetEventCounter();
	}

	/**
	 * Called when the animation user preference changes
	 */
	public void fireUserAnimationChanged(){
		// Queued so the animation preferences change in order with other view work. With animation
		// on, layout and viewport animations last 1000 ms with interpolation; off sets both
		// durations to zero. Fade stays disabled in both cases.
		ViewChangeWorker worker = new 
			ViewChangeWorker(canvas)
		{
			public void processViewChanges() {
				TSAnimationPreferenceTailor animationTailor = new TSAnimationPreferenceTailor(canvasRef.getPreferenceData());

				//set the preferences for animation
				//if the user set animation options to on
				if (WAVEvariables.getInstance().getCurrWAVEUser().isAnimation()){
					animationTailor.setLayoutAnimationDuration(1000);
					animationTailor.setLayoutInterpolationAnimation(true);
					animationTailor.setViewportChangeAnimation(true);
					animationTailor.setLayoutFadeAnimation(false);
					animationTailor.setViewportChangeAnimationDuration(1000);
				}
				else{//if the user set animation options to off
					animationTailor.setLayoutAnimationDuration(0);
					animationTailor.setLayoutInterpolationAnimation(false);
					animationTailor.setViewportChangeAnimation(false);
					animationTailor.setLayoutFadeAnimation(false);
					animationTailor.setViewportChangeAnimationDuration(0);
				}
			}
		};

		insertWorkToQueue(worker);
	}

	/**
	 * Returns the shared overview component, pointed at this
	 * view's canvas
	 * @return
	 */
	public TSEOverviewComponent getOverviewComponent() {
		// The first caller creates the shared component; later callers re-point it at their own
		// canvas, so it follows the view that asked last.
		if (overviewComp==null){
			overviewComp=new TSEOverviewComponent(canvas);
		}
		else{
			overviewComp.setCanvas(canvas);
		}

		return overviewComp;
	}

	public String getName(){
		// A view's name is its canvas name.
		return canvas.getName();
	}

	protected zVMsystem getVMSystem(){
		return currSystem;
	}

	/**
	 * Creates the layout input data for this view's graph manager and makes layout the current
	 * operation; it must run before the first layout, because performActualLayout and
	 * rerouteEdgesForNodes read inputData.
	 */
	protected void initLayout(){
		layoutProxy=new TSLayoutProxy();
		inputData=new TSEAllOptionsServiceInputData(graphManager);
		TSLayoutInputTailor tailor=new TSLayoutInputTailor(inputData);
		tailor.setGraphManager(graphManager);
		tailor.setAsCurrentOperation();
	}

	/**
	 * Creates the four mode buttons, groups them so only one is active, and adds a default-zoom
	 * button that runs the library's default zoom action and then requests a layout.
	 */
	public void addDefaultToolsToPanel(JPanel panel,ExSelectTool selectTool){
		selBut = new GraphSelectButton(canvas,selectTool);
		zoomBut     = new GraphZoomButton(canvas);
		rotateButton   = new GraphRotateButton(canvas);
		marZoomBut  = new GraphMarqueeZoomButton(canvas);

		defaultToolButtonGr.add(selBut);
		defaultToolButtonGr.add(zoomBut);
		defaultToolButtonGr.add(marZoomBut);
		defaultToolButtonGr.add(rotateButton);

		panel.add(selBut);
		panel.add(zoomBut);
		panel.add(marZoomBut);
		panel.add(rotateButton);
		JButton defaultZoomButton=new GraphDefaultZoomButton(canvas);
		// A plain JButton wraps the library's default-zoom button so its click can also call
		// doPostDefaultZoomAction; the wrapped button itself is never added to the panel.
		actualDefaultZoomButton=new JButton(new AbstractAction(){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				doPostDefaultZoomAction();

			}});
		// The library button's action is added as an extra listener, so one click triggers both
		// actions.
		actualDefaultZoomButton.addActionListener(defaultZoomButton.getAction());
		actualDefaultZoomButton.setText(defaultZoomButton.getText());
		panel.add(actualDefaultZoomButton);		
	}

	/**
	 * doInteractiveLayout only starts or resets the delayed layout thread, so the layout itself
	 * runs at least 200 ms after the zoom.
	 */
	protected void doPostDefaultZoomAction() {
		//lay the graph out again after the default zoom
		doInteractiveLayout();
	}

	protected GraphRotateButton getRotateButton(){
		return rotateButton;
	}

	/**
	 * Fills the search field and clicks the button, so getSearchPanel must have been called first.
	 */
	public void doSearch(String searchItem){
		searchField.setText(searchItem);
		searchButton.doClick();
	}

	/**
	 * called from internal method that actually populate a view 
	 */
	protected abstract void populateDrawing();

	/**
	 * searches the nodes of the graph and of their child graphs
	 * and returns a node that is tied to that userObject, or null if
	 * not found.
	 * @param obj
	 * @return
	 */
	protected TSENode getNodeForObject(Object obj){
		// Searches the top-level nodes of graph and, for nodes that have one, their direct child
		// graph; deeper nesting is not searched. Matching uses equals on the user object, and the
		// first match wins. A top-level node is checked before its own children.
		TSENode tmpNode=null;
		TSENode tmpChildNode=null;
		Iterator<?>nodeI=graph.nodes().iterator();
		while (nodeI.hasNext()){
			tmpNode=(TSENode)nodeI.next();
			if (tmpNode.getUserObject()!=null && 
					tmpNode.getUserObject().equals(obj)){
				return tmpNode;
			}
			else if(tmpNode.hasChildGraph()){
				TSEGraph tmpChildGraph=(TSEGraph)tmpNode.getChildGraph();
				Iterator<?>childI=tmpChildGraph.nodes().iterator();
				while (childI.hasNext()){
					tmpChildNode=(TSENode)childI.next();
					if (tmpChildNode.getUserObject()!=null && 
							tmpChildNode.getUserObject().equals(obj)){
						return tmpChildNode;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Apply a filter for the given node
	 * @param obj EITHER A VOLUME OR ALLOCATION OBJECT
	 * @return true if no node existed for the object and a filter was applied for the volume,
	 * otherwise false
	 */
	protected boolean getSetFilterForNode(Object obj){
		// Returns false as soon as a node for the object exists. With no node, no active filter
		// and a DASDVolume, it fills the "Real Address" filter with a one-address range, for
		// example "0200-0200" for address 0200, and clicks Go; that runs on the caller's thread
		// and queues the redo. Any other case returns false without a change.
		TSNode tmpNode=getNodeForObject(obj);
		if (tmpNode!=null)
			return false;
		//otherwise we have an allocation...lets set the filter if one is not aready set
		if (!isFilterActive() && obj instanceof DASDVolume){
			DASDVolume currObj=(DASDVolume)obj;
			HashMap<String, String> filterMap=new HashMap<String, String>();
			filterMap.put("Real Address",currObj.getVolumeRealDeviceAddress()+"-"+currObj.getVolumeRealDeviceAddress());
			filterListPanel.setInitialFilters(filterMap);
			goFilterButton.doClick();
			return true;
		}
		return false;
	}

	/**
	 * Looks first at the given graph's own edges and then at the manager's intergraph edges,
	 * returning the first edge whose user object equals obj; null obj gives null.
	 */
	protected TSEEdge getEdgeForObject(Object obj,TSEGraph graph){
		if (obj==null){
			return null;
		}
		else{
		//look for either a normal or interedge
			Iterator<?> edgeI=graph.edges().iterator();
			TSEEdge tmpEdge;
			while (edgeI.hasNext()){
				tmpEdge=(TSEEdge)edgeI.next();
				if (obj.equals(tmpEdge.getUserObject()))
					return tmpEdge;
			}
			edgeI=graphManager.intergraphEdges().iterator();
			while (edgeI.hasNext()){
				tmpEdge=(TSEEdge)edgeI.next();
				if (obj.equals(tmpEdge.getUserObject()))
					return tmpEdge;
			}
			return null;
		}
	}

	/**
	 * Gets a list of edges for the associated source and target nodes
	 * from both the normal and inter edges
	 * @param sourceNode
	 * @param targetNode
	 * @return
	 */
	protected List<TSEEdge> getAllEdgesForSourceAndTargetNodes(TSENode sourceNode,TSENode targetNode,TSEGraph graph){
		// Direction matters: only edges from sourceNode to targetNode are collected. For the main
		// graph the edge list comes from graphManager.buildEdges() instead of the graph's own
		// list. A null node gives an empty list.
		List<TSEEdge> retEdgeList=new ArrayList<TSEEdge>();

		if (sourceNode==null || targetNode==null)
			return retEdgeList;
		
		List<?> edgeList=graph.edges();
		if (graph.equals(this.graph)){
			//if this is the main graph use the buildEdges call
			edgeList=graphManager.buildEdges();
		}
		Iterator<?>edgeI=edgeList.iterator();
		TSEEdge tmpEdge=null;
		while (edgeI.hasNext()){
			tmpEdge=(TSEEdge)edgeI.next();
			if (tmpEdge.getSourceNode().equals(sourceNode) && tmpEdge.getTargetNode().equals(targetNode))
				retEdgeList.add(tmpEdge);
		}

		return retEdgeList;
	}

	/**
	 * Gets an edge incident to both the source and target nodes.
	 * This call will only work for single level graphs
	 * @param sourceNode
	 * @param targetNode
	 * @return the first edge found that is incident to both nodes, or null
	 */
	protected TSEEdge getEdgeForSourceAndTargetNodes(TSENode sourceNode,TSENode targetNode, TSEGraph graph){
		// Takes the edges incident to both nodes, so direction is ignored here, and returns the
		// first common edge or null.
		if (sourceNode==null || targetNode==null)
			return null;

		List<?> edgeList=sourceNode.getAllIncidentEdges();


		List<?> targetList=targetNode.getAllIncidentEdges();
		targetList.retainAll(edgeList);
		if (targetList.isEmpty())
			return null;
		else
			return (TSEEdge)targetList.get(0);
	}

	/**
	 * THIS MAY NOT BE NEEDED TO BE OVERRIDEN, BUT MIGHT
	 * BE OK TO JUST OVERRIDE requestRedoGraph
	 * @return
	 */
	protected HashMap<String,Object> savePreferencesBeforeRedo(){
		// Saves the zoom level and the user objects of the selected nodes; objects are saved
		// instead of nodes because a redo builds new nodes.
		HashMap<String,Object> prefMap=new HashMap<String,Object>();
		//save the zoom amount
		prefMap.put("zoomLevel", new Double(getCanvas().getZoomLevel()));
		//save the selected nodes
		Iterator<?> nodeI = graphManager.selectedNodes().iterator();
		List<Object> selObjList = new ArrayList<Object>();
		while (nodeI.hasNext()){
			selObjList.add(((TSENode)nodeI.next()).getUserObject());
		}
		prefMap.put("selectedNodes", selObjList);
		return prefMap;
	}

	/**
	 * This should be overridden by subclasses if they need to set
	 * any other state variables after finishing a redo of the graph.
	 * THIS MAY NOT BE NEEDED TO BE OVERRIDEN, BUT MIGHT
	 * BE OK TO JUST OVERRIDE requestRedoGraph
	 * @param prefMap
	 */
	protected void restorePreferencesAfterRedo(HashMap<String,Object>prefMap){
		// Selects again the nodes whose AbstractZVMObject was saved, found through the canvas's
		// own lookup; other saved objects and objects without a node are skipped. One redraw
		// follows, after the loop.
		if (prefMap.containsKey("selectedNodes")){
			List<?> objList=(List<?>)prefMap.get("selectedNodes");
			Iterator<?> objI=objList.iterator();
			Object tmpObj=null;
			AbstractZVMObject tmpAbs=null;
			TSENode tmpNode=null;
			while (objI.hasNext()){
				tmpObj=objI.next();
				if (tmpObj instanceof AbstractZVMObject){
					tmpAbs=(AbstractZVMObject)tmpObj;
					//find the node again
					tmpNode=getCanvas().getNodeForObject(tmpAbs);
					if (tmpNode!=null){
						tmpNode.setSelected(true);
						getCanvas().addInvalidRegion(tmpNode);
					}
				}
			}
			getCanvas().redrawGraph();
		}
	}

	/**
	 * Hook run by redoGraph before populateDrawing; empty by default.
	 */
	protected void populateObjectListForRedoGraph(){

	}

	/**
	 * Hook run by redoGraph after the listeners are attached and before the layout request; empty
	 * by default.
	 */
	protected void doLayoutIssuesForRedoGraph(){

	}

	/**
	 * Queued so the rebuild does not overlap other view changes; filtering and Reset both use it.
	 */
	public void requestRedoGraph(){

		ViewChangeWorker worker=new ViewChangeWorker(canvas){
			public void processViewChanges(){
				redoGraph();
			}
		};
		insertWorkToQueue(worker);
	}

	/**
	 * Order: detach listeners, run the pre-population hook, rebuild the drawing, attach a fresh
	 * selection listener, run the layout hook, request a layout, then refresh the table.
	 * addListeners adds a new selection listener each time, so removing them all first keeps one
	 * handler after each redo.
	 */
	protected void redoGraph(){
		//REMOVE ALL LISTENERS
		TSEEventManager eventManager=(TSEEventManager)graphManager.getEventManager();    
		eventManager.removeAllSelectionChangeListeners(graphManager);
		eventManager.removeAllGraphChangeListeners(graphManager);

		populateObjectListForRedoGraph();

		//RE-populate
		populateDrawing();
		addListeners();
		doLayoutIssuesForRedoGraph();
		doInteractiveLayout();

		if (tableView!=null){
			// On the Swing event thread the table is refreshed at once; from another thread the
			// refresh is posted there and also requests one more layout.
			if (EventQueue.isDispatchThread()){
				tableView.getModel().fireTableDataChanged();
			}
			else{
				//just in case this is being done as an event from the graph
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						tableView.getModel().fireTableDataChanged();
						doInteractiveLayout();
					}});
			}
		}
	}

	protected void addListeners(){
		//when the selection of a node changes
		final TSESelectionChangeAdapter adapter= new TSESelectionChangeAdapter() {
			private static final long serialVersionUID = 1L;

			public void selectionChanged(
					TSESelectionChangeEventData arg0) {
				super.selectionChanged(arg0);
				if (arg0.getSource() instanceof TSENode){
					TSENode tmpNode=(TSENode)arg0.getSource();
					if (arg0.isSelected()){
						//if the node is selected we want to show up in the property viewer
						TSSimpleHighlightNodeUI ui;
						Image image=null;
						if (tmpNode.getUI() instanceof TSSimpleHighlightNodeUI){
							ui=((TSSimpleHighlightNodeUI)tmpNode.getUI());
							image=ui.getFinalImage();
						}
						else if(tmpNode.hasChildGraph() && tmpNode.isExpanded()){
							// Expects the original UI of an expanded group node to be a
							// TSSimpleHighlightNodeUI.
							ui=((TSSimpleHighlightNodeUI)tmpNode.getOriginalUI());
							image=ui.getFinalImage();
						}
						else{
							WAVEDebug.debugMsg(this.getClass().getName(),
									"Error while processing node selection event in "+canvas.getName()+
									" node name = "+tmpNode.getName(), 3);
							return;
						}

						if (image==null){
							WAVEDebug.debugMsg(this.getClass().getName(),
									"Error while processing node selection event in "+canvas.getName()+
									" UI image was null. node name = "+tmpNode.getName(), 3);
							return;
						}
						
						//add to the category viewer
						if (tmpNode.getUserObject() instanceof ProvidesPropertiesFroViewer){							
							ProvidesPropertiesFroViewer propertyProvider=(ProvidesPropertiesFroViewer)tmpNode.getUserObject();
							// Adds the category with a small icon first, then fills in the
							// properties for the same object.
							propertyViewer.getInstance().addPropertyCategoryFor(propertyProvider, WAVEImageManager.getSmallImage(image));						
							//start preparing and setting the properties
							propertyViewer.getInstance().setPropertiesForObject(propertyProvider);
						}
						
					}
					else{
						if (tmpNode.getUserObject() instanceof ProvidesPropertiesFroViewer){							
							ProvidesPropertiesFroViewer provider=(ProvidesPropertiesFroViewer)tmpNode.getUserObject();
							propertyViewer.getInstance().removePropertyCategoryFor(provider);
						}					
					}
				}
			}
		};
		TSEEventManager eventManager=(TSEEventManager)canvas.getGraphManager().getEventManager();        
		// Registered on this view's graph manager, the same one redoGraph clears.
		eventManager.addSelectionChangeListener(graphManager, adapter);

	}

	/**
	 * Selects the nodes of the given objects in the graph and redraws it
	 * @param objectList the user objects whose nodes get selected
	 */
	public void highlightObjects(final List<? extends Object> objectList){
		// Queued; it only adds selection, so nodes already selected stay selected, and objects
		// without a node are skipped. One redraw covers all changes.
		ViewChangeWorker worker = new 
			ViewChangeWorker(canvas)
		{

			public void processViewChanges(){
				Iterator<? extends Object> objI=objectList.iterator();
				while (objI.hasNext()){
					Object tmpObject=objI.next();
					TSENode objNode=getNodeForObject(tmpObject);
					if (objNode!=null){
						objNode.setSelected(true);
						canvas.addInvalidRegion(objNode);
					}
				}

				canvas.redrawGraph();
			}
		};
		insertWorkToQueue(worker);
	}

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
	WAVEDebug.debugMsg(this.getClass().getName(), "Layout called for view " + this.getClass().getName(), WAVEDebug.DEBUG_LVL_DEBUG);
	// A running thread is only reset, which merges this request with pending ones; otherwise a new
	// thread starts. Both methods are synchronized so the check and the start cannot interleave.
	if (layoutThread != null && layoutThread.isAlive()) {
	    layoutThread.reset(isLeftToRight);
	} else {
	    layoutThread = new DelayedLayoutThread(isLeftToRight, this.getClass().getName());
	    layoutThread.start();
	}
    }

    /**
     * Queue entry made by DelayedLayoutThread; it calls performActualLayout, which posts the
     * actual layout to the Swing event thread.
     */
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
		// The "performing layout" state is turned on here except for TSCMSUserView.
		if (!canvas.isPerformingLayout() && !(that instanceof TSCMSUserView)) {
		    canvas.setPerformingLayout(true);
		}
		TSInteractivePreferenceTailor intPrefTailor = new TSInteractivePreferenceTailor(
						canvas.getPreferenceData());
		// No cancel delay, no progress display, focus not preserved, custom fitting, and the
		// layout style applied to nested graphs too.
		intPrefTailor.setLayoutCancelDelay(0);
		intPrefTailor.setShowLayoutProgress(false);
		intPrefTailor.setLayoutPreserveFocus(false);
		intPrefTailor.setDrawingFittingAsCustom();
		intPrefTailor.setApplyLayoutStyleDeeply(true);

		// The PARM_THREADED_LAYOUT parameter decides whether the layout runs in the background;
		// only then are actions disabled and the layout listener used.
		boolean isThreaded = WAVEParametersManager.getInstance()
						.getParameterBoolean("PARM_THREADED_LAYOUT");
		intPrefTailor.setThreadedLayout(isThreaded);

		// Actions are disabled for a threaded layout, presumably restored by the layout listener
		// when layout events arrive.
		if (isThreaded) {
		    /** Update the action status so all actions are disabled */
		    canvas.updateActionStatus(false);

		    /**
		     * Add a layout listener if it hasn't already been created
		     */
		    if (layoutListener == null) {
			layoutListener = new WAVELayoutListener(that, canvas);
			// Registration is synchronized on the graph manager, which other threads may also
			// lock.
			synchronized (graphManager) {
			    graphManager.getEventManager().addListener(
											graphManager,
											layoutListener,
											63L,
											TSLayoutEvent.class);
			}
		    }
		    layoutListener.setClearLayoutPerformingMessageAfterAnimation(clearLayoutPerformingMessageAfterAnimation);
		    // ensure that we only use this once
		    if (clearLayoutPerformingMessageAfterAnimation) {
			clearLayoutPerformingMessageAfterAnimation = false;
		    }

		    // Debug output only: counts the layout listeners and logs the class of each, iterating
		    // over a copy of the list.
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
			WAVEDebug.debugMsg(this.getClass().getName(), listI.next().getClass().getName(), WAVEDebug.DEBUG_LVL_DEBUG);
		    }
		}

		// With a zero-height canvas the fitting and constraints are not set, and the layout
		// command below runs with the settings already in inputData.
		if (canvas != null && canvas.getHeight() != 0) {
		    TSLayoutInputTailor tailor = new TSLayoutInputTailor(inputData);
		    double defaultRatio = 0.75;
		    tailor.setGraphManager(graphManager);

		    // The drawing is fitted to the canvas shape; for example 1200 by 800 pixels gives 1.5.
		    // If the service rejects the ratio, or the size is not positive, 0.75 is used.
		    double ratio = (double) canvas.getWidth() / canvas.getHeight();
		    if (ratio > 0
				    && canvas.getWidth() > 0
				    && canvas.getHeight() > 0) {

			// fit the drawing to the canvas width/height ratio
			try {
			    tailor.setDrawingFitting(ratio);
			} catch (TSServiceException e) {
			    WAVEDebug.debugMsg(this.getClass().getName(),"Failed to set drawing fitting due to bad ratio: "+ratio+", falling back to default ratio.", WAVEDebug.DEBUG_LVL_DEBUG);	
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

			// Walks all nested graphs, not only the main one, so pools inside groups are aligned
			// too.
			List<TSENode> devPoolNodeList = new ArrayList<TSENode>();
			List<TSENode> allOtherNodeList = new ArrayList<TSENode>();
			List<TSEGraph> graphList = new ArrayList<TSEGraph>();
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

			// Clears constraints from earlier layouts before adding this layout's ones.
			tailor.removeAllConstraints();
			int alignmentOrientation = 1;
			int alignmentAlignment = 1;
			int separationConstraintDirection = 3;
			// The left-to-right flag changes the orientation and separation direction codes to 0;
			// the alignment code stays 1.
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

		    // Subclass constraints are added after the network-view ones and before the operation
		    // is made current.
		    addLayoutConstraints(tailor);
		    tailor.setAsCurrentOperation();

		}

		/* Set up the animation tailor - viewport change animations */
		TSAnimationPreferenceTailor animationTailor = new TSAnimationPreferenceTailor(
						getCanvas().getPreferenceData());
		// Animation starts on at 1000 ms and is turned off again when viewport-change animation is
		// off, so fireUserAnimationChanged's setting decides.
		animationTailor.setLayoutInterpolationAnimation(true);
		animationTailor.setLayoutFadeAnimation(true);
		animationTailor.setLayoutAnimationDuration(1000);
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
	// Queued; for layout styles 1 and 2 it collects the incident edges of every TSENode in
	// nodeList, routes only those edges through a new layout proxy, applies the result to
	// inputData's graph and redraws. For other styles nothing happens. Entries that are not
	// TSENode are skipped.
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
		    // Making routing the current operation replaces the operation stored in the shared
		    // inputData.
		    routingInputTailor.setAsCurrentOperation();

		    TSLayoutProxy layoutProxy = new TSLayoutProxy();

		    TSServiceOutputData outputData = new TSServiceOutputData();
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
	// The write is queued through the canvas's view; any exception shows a general error dialog
	// and is written to the debug log.
	AbstractAction writeAction = new AbstractAction("Write To XML") {
	    private static final long serialVersionUID = 1L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		ViewChangeWorker worker = new ViewChangeWorker(canvas) {
		    public void processViewChanges() {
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
	// The name becomes "Expand All" when the list holds as many nodes as the main graph. The
	// action is disabled while the canvas shows a child graph. Its queued worker expands the
	// nodes, gives each one a child-graph highlight UI, deselects it and requests a layout; an
	// empty list does nothing.
	String actionName = "Expand";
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
			    // Expanded nodes get the child-graph highlight UI, which the refresh methods then
			    // check for through getOriginalNodeUI.
			    tmpNode.setUI(new TSSimpleHighlightChildGraphUI());
			    tmpNode.setSelected(false);
			}

			TSAbstractView.this.doInteractiveLayout();
		    }
		};
		insertWorkToQueue(worker);
	    }
	};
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
	// Same naming and disabling rules as getExpandAction; the worker collapses the nodes and
	// requests a layout but keeps their UI and selection.
	String actionName = "Collapse";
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

			TSAbstractView.this.doInteractiveLayout();
		    }
		};
		insertWorkToQueue(worker);
	    }
	};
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

    /**
     * Built once: the toolbar on top, the card panel in the center and the filter panel at the
     * bottom if getFilterPanel already made it; the graph card is shown first and currentCard is
     * set here. toolbar must be set before the first call.
     */
    public JPanel getCanvasPanel() {
	if (canvasPanel == null) {
	    canvasPanel = new JPanel(new BorderLayout());
	    canvasPanel.add(toolbar,  BorderLayout.NORTH);
	    cardPanel = new JPanel(new CardLayout());
	    cardPanel.add(canvas, "GRAPH_VIEW");
	    if(tableView!=null){
		cardPanel.add(tableView.getTablePanel(), "TABLE_VIEW");
	    }
	    CardLayout cl =(CardLayout) cardPanel.getLayout();
	    cl.show(cardPanel, "GRAPH_VIEW");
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

	/**
	 * Builds the search field and button. The search action receives the current graph and canvas
	 * references at this call; after a search it fits the canvas if any node was selected and tags
	 * the table if any match was found. Enter in the field clicks the button.
	 */
	protected JPanel getSearchPanel(){
		searchField = WAVETextFieldFactory.createTextField();
		searchField.setPreferredSize(new Dimension(100,25));
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(100 + 44,25));
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		
		panel.add(searchField,BorderLayout.CENTER);
		
		searchButton = new JButton(new GraphSearchAction(searchField,graph,canvas){
			private static final long serialVersionUID = 1L;
			@Override
			public void doLayout() {
				if (selectedNodeList.size() > 0){
					TSAbstractView.this.canvas.fitInCanvas(true);
				}
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
				if (TSAbstractView.this.tableView != null && foundMatchingMap.containsValue(true)){
					TSAbstractView.this.tableView.tag(TSAbstractView.this.searchField);
				}
			}
			});
		searchButton.setPreferredSize(new Dimension(60,16));
		
		
		panel.add(searchButton,BorderLayout.EAST);
		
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
				Iterator<TSENode> nodeI = new UnCheckedObjectCaster<Iterator<TSENode>>().cast(graph.nodes().iterator());
				while (nodeI.hasNext()){
					TSENode tmpNode = nodeI.next();
					if (tmpNode.hasChildGraph()){
						Iterator<?> childGraphNodeI = tmpNode.getChildGraph().nodes().iterator();
						while (childGraphNodeI.hasNext()){
							TSENode tmpChildGraphNode = (TSENode) childGraphNodeI.next();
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
			// Only the lock properties trigger this path, and only when a system is selected.
			if (!(this instanceof TSHardwareView) && (change.isPropertyUpdated("VM_CPC_Locker") || change.isPropertyUpdated("VM_System_Locker")) && WAVEvariables.getInstance().getCurrSelectedSystem() != null){
				zVMsystem currSelectedSystem = WAVEvariables.getInstance().getCurrSelectedSystem();
				// The CPC counts when its ID equals the selected system's CPC ID.
				boolean isCPCRelevant = changedObject instanceof zVMCPC && currSelectedSystem.getCPCID().equals(((zVMCPC)changedObject).getID());
				boolean isSystemRelevant = changedObject instanceof zVMsystem && changedObject.equals(currSelectedSystem);
				if (isCPCRelevant || isSystemRelevant){
					foundChange = true;
					shouldRedoGraph = true;
					// The redo rebuilds the node, so refreshing it here is skipped.
					continue;
				}
			}
			// Presence is tested with the canvas's lookup, while the node itself is then taken
			// from this view's two-level search.
			if (this.getCanvas().getNodeForObject(changedObject) != null){
				TSENode tmpNode = getNodeForObject(changedObject);

				if (changedObject instanceof zVMuser){
					refreshzVMuserNode(tmpNode, true , true);
				} else if (changedObject instanceof DASDGroup){
					refreshDASDGroupNode(tmpNode,true);
				} else if (changedObject instanceof zVMsystem){
					// A system or CPC node with a child graph is a group node, so it gets the
					// group refresh instead of the single-node one.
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
				foundChange = true;
			}
		}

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
					tmpNode.getChildGraph().emptyTopology();
					this.graphManager.remove(tmpNode.getChildGraph());
				}
				//Invalidate the area of the enclosing group node, if any
				if (tmpNode.getOwnerGraph().getParent() instanceof TSENode){
					TSENode groupNode = (TSENode) tmpNode.getOwnerGraph().getParent();
					// The bounds are cloned because the group's bounds change once the node leaves
					// it, while the old area still needs repainting.
					canvas.addInvalidRegion((TSConstRect) groupNode.getBounds().clone());
				} 
				//Delete from container graph and invalidate node area
				tmpNode.getOwnerGraph().remove(tmpNode);
				canvas.addInvalidRegion(tmpNode);
				foundNode = true;
			}
		}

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
		// Each change becomes one queue entry, so model callbacks are processed in order with the
		// other view workers.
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
		// Single entry point for queued view work; most graph edits in this class go through here.
		changeQueueProcessor.insertWorkToQueue(worker);
	}

	public void closeUpdatesQueue() {
		// Stops the processor; work queued after that is not expected to run.
		changeQueueProcessor.killCDProcessing();
	}

	public void updateObjectUI(Object obj) {
	}

	/**
	 * Reads the canvas flag, which setFilterActive keeps in step.
	 */
	public boolean isFilterActive(){
		return canvas.isFilterActive();
	}

	/**
	 * Marks an object as flagged
	 * @param obj
	 */
	public void markObjectAsFlagged(final Object obj){
		// Runs before the worker is queued, so a filter set here has already queued its climb,
		// redo and re-drill ahead of the flag worker, and the worker sees the filtered graph.
		final boolean isFilterSet = getSetFilterForNode(obj);
		
		ViewChangeWorker worker = new ViewChangeWorker(canvas){
			@Override
			public void processViewChanges() {
				TSENode tmpNode = getNodeForObject(obj);
				if (tmpNode != null){
					// When the node sits in a collapsed group, the group is expanded and
					// deselected and a layout is started at once, without the 200 ms delay.
					if (tmpNode.getOwnerGraph().getParent() instanceof TSENode){
						TSENode parentNode = (TSENode) tmpNode.getOwnerGraph().getParent();
						if (!parentNode.isExpanded()){
							TSEExpandCommand command = new TSEExpandCommand(canvasRef,
									(TSENode)tmpNode.getOwnerGraph().getParent());
							canvasRef.getCommandManager().transmit(command);
							((TSENode)tmpNode.getOwnerGraph().getParent()).setSelected(false);
							performActualLayout(false);
						}
					}
					tmpNode.setSelected(true);
					// Existing labels are replaced by one boxed "Attention Required!" label, and
					// the AttReq attribute marks the node.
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

	/**
	 * Draws and repaints directly, so it should run from a queued worker; requestRefreshCanvas
	 * does that.
	 */
	protected void refreshCanvas() {
		canvas.drawGraph();
		canvas.repaint();
	}

	public void requestRefreshCanvas(){
		ViewChangeWorker refreshWorker = new ViewChangeWorker(canvas){

			@Override
			public void processViewChanges() {
				refreshCanvas();
			}
		};
		insertWorkToQueue(refreshWorker);
	}

	/**
	 * Rebuilds the prototype node's name, HTML tooltip and UI from its zVMPrototype. The
	 * associated guest line appears only for consistent prototypes, showing "N/A" without a guest,
	 * and an IAN note is added as a yellow table with newlines turned into line breaks. Like the
	 * other refresh methods, it reuses a UI of the matching class through updateUI and installs a
	 * new one otherwise.
	 */
	protected void refreshPrototypeNode(TSENode tmpNode, boolean shouldRepaint) {
		zVMPrototype tmpProto = (zVMPrototype) tmpNode.getUserObject();
		tmpNode.setName(tmpProto.getName());
		String toolTipStr = "<b>Prototype Name:</b> " + tmpProto.getName() + "<br>";
		if (!tmpProto.isInconsistant()){
			String assocUserNameForToolTip = "N/A";
			if (tmpProto.getProtoUser() != null){
				zVMuser tmpUser = tmpProto.getProtoUser();
				assocUserNameForToolTip = tmpUser.getName();
			}
			toolTipStr = toolTipStr + "<b>Associated z/VM Guest:</b> " + assocUserNameForToolTip + "<br>";
		}

		if (tmpProto.hasIAN()){
			toolTipStr = toolTipStr + 
					"<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" + 
					tmpProto.getIAN().replace("\n", "<br>") + 
					"</td></tr></table>"+ 
					"<br>";
		}
		if (tmpNode.getUI() instanceof TSSimpleHighlightedzVMPrototypeUI){
			TSSimpleHighlightedzVMPrototypeUI ui = (TSSimpleHighlightedzVMPrototypeUI)tmpNode.getUI();
			ui.updateUI();
		} else {
			TSSimpleHighlightedzVMPrototypeUI ui = new TSSimpleHighlightedzVMPrototypeUI(tmpProto);
			tmpNode.setUI(ui);
		}
		tmpNode.setTooltipText(toolTipStr);
		// The Name attribute holds the plain name, separate from the displayed node name.
		tmpNode.setAttribute("Name", tmpProto.getName());
		// Repainting is left to the caller when false, so several refreshes can be drawn together.
		if (shouldRepaint){
			canvas.addInvalidRegion(tmpNode);
		}
	}

	/**
	 * refreshZVMSystemNode
	 * <p>Method to update the pop-up, name, and color of a node representing a z/VM System
	 * @param tmpNode Summary Node for the z/VM System
	 * @param shouldRepaint true if the method should mark the node invalid causing it to repaint
	 */
	protected void refreshZVMSystemNode(TSENode tmpNode, boolean shouldRepaint) {
		// Get the z/VM System object from the node behind it
		zVMsystem tmpSys = (zVMsystem) tmpNode.getUserObject();

		// Update the name of the node
		tmpNode.setName(tmpSys.getName());

		// Debug output only; the later debug lines do not change the node.
		if (tmpNode.getUserObject() != null) {
			WAVEDebug.debugMsg("TSAbstractView.refreshZVMSystemNode()","Assigning UserObject to zVMSystem",WAVEDebug.DEBUG_LVL_DEBUG);
		}

		//Debug Calls
		if (tmpSys.getName() != null) {
			WAVEDebug.debugMsg("TSAbstractView.refreshZVMSystemNode()","zVMSystem Name: " + tmpSys.getName(),WAVEDebug.DEBUG_LVL_DEBUG);
		}

		if (tmpSys.getStatus() != null) {
			WAVEDebug.debugMsg("TSAbstractView.refreshZVMSystemNode()","zVMSystem Status: " + tmpSys.getStatus(),WAVEDebug.DEBUG_LVL_DEBUG);
		}

		// Update the pop-up
		String toolTipStr = "<b>System Name:</b> " + tmpSys.getName() + "<br>" + "<b>Status:</b> " + tmpSys.getStatus() + "<br><br>";

		String desc = tmpSys.getDescription();
		if (desc != null) {
			toolTipStr = toolTipStr + "<b>Description:</b> " + desc + "<br><br>";
		}

		String siteType = (String) tmpSys.getProperty("VM_System_Type");
		if (siteType != null) {
			toolTipStr = toolTipStr + "<b>System Type:</b> " + siteType + "<br><br>" ;
		}

		WAVEDebug.debugMsg("TSAbstractView.refreshZVMSystemNode()","zVMSystem Desc: " + desc + " " + "Site: " + siteType,WAVEDebug.DEBUG_LVL_DEBUG);

		// Warning and error thresholds for page, spool and memory come from parameters converted
		// with WAVEconv.str2int; the CPU thresholds are fixed at 70 and 85.
		int pageUtilizationWarningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_WARNING_THRESHOLD"));
		int spoolUtilizationWarningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_WARNING_THRESHOLD"));
		int memoryUtilizationWarningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_WARNING_THRESHOLD"));
		int pageUtilizationErrorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_ERROR_THRESHOLD"));
		int spoolUtilizationErrorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_ERROR_THRESHOLD"));
		int memoryUtilizationErrorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_ERROR_THRESHOLD"));

		int currSysPageUtil = tmpSys.getResourceUtilizationPAGE();
		int currSysSpoolUtil = tmpSys.getResourceUtilizationSPOOL();
		int currSysCPUUtil = tmpSys.getResourceUtilizationCPU();
		int currSysMemoryUtil = tmpSys.getResourceUtilizationMemory();
		int attReqStatus = tmpSys.getAttReqStatus();

		int highestStatus = 0; // 0 = ok, 1 = warning, 2 = error
		int newSpoolStatus = 0;
		int newPageStatus = 0;
		int newCPUStatus = 0;
		int newMemoryStatus = 0;
		int newAttReqStatus = 0;

		// Warning checks run first and error checks after them, so a value above both thresholds
		// ends at 2. For example, with page warning 75 and error 90, 80 gives "Warning: Page
		// Utilization critical (80%)" and 95 gives "Error".
		if (currSysPageUtil >= pageUtilizationWarningThreshold) {
			highestStatus = 1;
			newPageStatus = 1;
		}

		if (currSysSpoolUtil >= spoolUtilizationWarningThreshold) {
			highestStatus = 1;
			newSpoolStatus = 1;
		}
		if (currSysMemoryUtil >= memoryUtilizationWarningThreshold) {
			highestStatus = 1;
			newMemoryStatus = 1;
		}

		int cpuWarningThreshold = 70;
		if (currSysCPUUtil >= cpuWarningThreshold) {
			highestStatus = 1;
			newCPUStatus = 1;
		}

		// Attention-required status 1 counts as a warning and 2 as an error, the same as the
		// utilization levels.
		if (attReqStatus == 1) {
			highestStatus = 1;
			newAttReqStatus = 1;
		}

		int cpuErrorThreshold = 85;

		if (currSysPageUtil >= pageUtilizationErrorThreshold) {
			highestStatus = 2;
			newPageStatus = 2;
		}
		if (currSysSpoolUtil >= spoolUtilizationErrorThreshold) {
			highestStatus = 2;
			newSpoolStatus = 2;
		}
		if (currSysCPUUtil >= cpuErrorThreshold) {
			highestStatus = 2;
			newCPUStatus = 2;
		}
		if (currSysMemoryUtil >= memoryUtilizationErrorThreshold) {
			highestStatus = 2;
			newMemoryStatus = 2;
		}
		if (attReqStatus == 2) {
			highestStatus = 2;
			newAttReqStatus = 2;
		}

		// Turns status 1 and 2 into the word that starts each tooltip line; status 0 adds no line.
		HashMap<Integer, String> msgMap = new HashMap<Integer, String>();
		msgMap.put(1,"Warning");
		msgMap.put(2,"Error");

		if (newPageStatus > 0) {
			toolTipStr += "<b>" + msgMap.get(newPageStatus) + ": Page Utilization critical (" + tmpSys.getResourceUtilizationPAGE() + "%)" + "</b><br>";
		}
		if (newSpoolStatus > 0) {
			toolTipStr += "<b>" + msgMap.get(newSpoolStatus) + ": Spool Utilization critical (" + tmpSys.getResourceUtilizationSPOOL() + "%)" + "</b><br>";
		}
		if (newCPUStatus > 0) {
			toolTipStr += "<b>" + msgMap.get(newCPUStatus) + ": CPU Utilization critical (" + tmpSys.getResourceUtilizationCPU() + "%)" + "</b><br>";
		}
		if (newMemoryStatus > 0) {
			toolTipStr += "<b>" + msgMap.get(newMemoryStatus) + ": Virtual to Real Ratio critical (" + tmpSys.getResourceUtilizationMemory() + "%)" + "</b><br>";
		}
		if (newAttReqStatus > 0) {
			toolTipStr += "<b>" + msgMap.get(newAttReqStatus) + ": Some z/VM Objects require attention" + "</b><br>";
		}
		if (tmpSys.hasIAN()) {
			toolTipStr += "<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" +
					tmpSys.getIAN().replace("\n","<br>") + "</td></tr></table>" + "<br>";
		}

		tmpNode.setTooltipText(toolTipStr);

		if (tmpNode.getUI() instanceof TSSimpleHighlightedSystemUI) {
			TSSimpleHighlightedSystemUI ui = (TSSimpleHighlightedSystemUI) tmpNode.getUI();
			ui.updateUI();
		} else {
			// Node had a different user interface
			TSSimpleHighlightedSystemUI ui = new TSSimpleHighlightedSystemUI(tmpSys);
			tmpNode.setUI(ui);
		}

		// The edge leading to this system node shows the system's IP as its tooltip
		List<TSEEdge> edges  = (List<TSEEdge>) new UnCheckedObjectCaster().cast(tmpNode.getOwnerGraph().edges());
		Iterator<TSEEdge> edgeIt = edges.iterator();
		while (edgeIt.hasNext()) {
			TSEEdge edge = edgeIt.next();
			if (edge.getTargetNode() == tmpNode) {
				edge.setTooltipText(tmpSys.getIP());
				break;
			}
		}


		if (shouldRepaint) {
			canvas.addInvalidRegion(tmpNode);
		}
	}

	/**
	 * refreshDASDVolumeNode
	 * <p>Method to update the pop-up and name of a node representing a z/VM DASD Volume
	 * @param tmpNode Summary Node for the z/VM DASD Volumes
	 * @param shouldRepaint true if the method should mark the node invalid causing it to repaint
	 */
	protected void refreshDASDVolumeNode(TSENode tmpNode, boolean shouldRepaint) {
		// Get the DASDVolume object from the node behind it
		DASDVolume tmpVolume = (DASDVolume) tmpNode.getUserObject();
		// Two fixed decimals, so 12.5 GB is shown as "12.50".
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);

		String freeCylsGB = "N/A";
		String toolTip = "<b>VOLSER:</b> " + tmpVolume.getName() + "<br>" +
				"<b>Model :</b> " + tmpVolume.getVolumeDevType() + "<br>" +
				"<b>Status:</b> " + tmpVolume.getVolumeStatus() + "<br>";

		// Free space is shown only for "Defined" and "Assigned" volumes with a free size of at
		// least 0 units; "Enabled" and other states keep "N/A". Assigned volumes also list their
		// DASD group.
		if (!tmpVolume.getVolumeStatus().equals("Enabled")) {
			
			if (tmpVolume.getVolumeStatus().equals("Defined")) {
				int size = tmpVolume.getVolumeFreeSizeInUnits();
				if (size > -1 ) {
					freeCylsGB = format.format(tmpVolume.getVolumeFreeSizeInGB()); 
				}
				
			} else	if(tmpVolume.getVolumeStatus().equals("Assigned")) {
				
				int size = tmpVolume.getVolumeFreeSizeInUnits();
				if (size > -1 ) {
					freeCylsGB = format.format(tmpVolume.getVolumeFreeSizeInGB()); 
				}
				toolTip = toolTip+
						"<b>Assigned to:</b> " + tmpVolume.getDASDGroupForVolume() + "<br>";
			}

		}

		if(tmpVolume.isDirectoryManagerInvalidSize())
			toolTip = toolTip + "<br> The directory manager allocation for <br>the device does not reside within its <br>z/VM defined volume boundaries <br>";

		if (tmpVolume.isLocked()) {
		}

		if (tmpVolume.isInconsistant()){
			toolTip = toolTip + "<i>This Volume was deleted from the<br>System or varied OFFLINE outside of WAVE.<br>Right-click for options</i>" ;
		}

		if (tmpVolume.hasIAN()) {
			toolTip += "<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" +
					tmpVolume.getIAN().replace("\n","<br>") + "</td></tr></table>" + "<br>";
		}
		// A leading minus sign is dropped and " GB" appended, so "-3.00" becomes "3.00 GB".
		if(!freeCylsGB.equals("N/A")){
			if (freeCylsGB.startsWith("-")) {
				freeCylsGB = freeCylsGB.substring(1);
			}
			freeCylsGB += " GB";
		}

		// The displayed name has two lines, for example "VOL001\nFree : 12.50 GB", while the Name
		// attribute keeps the bare volume name.
		tmpNode.setName(tmpVolume.getName()+"\n"+"Free : "+freeCylsGB);
		tmpNode.setAttribute("Name", tmpVolume.getName());
		tmpNode.setTooltipText(toolTip);

		if (tmpNode.getUI() instanceof TSSimpleHighlightedzVMDASDVolumeUI) {
			TSSimpleHighlightedzVMDASDVolumeUI ui = (TSSimpleHighlightedzVMDASDVolumeUI) tmpNode.getUI();
			ui.updateUI();
		} else {
			// Node had a different user interface
			TSSimpleHighlightedzVMDASDVolumeUI ui = new TSSimpleHighlightedzVMDASDVolumeUI(tmpVolume);
			tmpNode.setUI(ui);
		}

		if (shouldRepaint) {
			canvas.addInvalidRegion(tmpNode);
		}
	}

	/**
	 * refreshVLANNode
	 * <p>Method to update the pop-up and name of a node representing 
	 * a VLAN connected to one or more VSWITCHes or Guest LANs
	 * @param tmpNode Node for the VLAN ID
	 * @param shouldRepaint true if the method should mark the node invalid causing it to repaint
	 */
	protected void refreshVLANNode(TSENode tmpNode, boolean shouldRepaint) {
		// Get the VLANDescriptor from the node behind it
		VLANDescriptor desc = (VLANDescriptor) tmpNode.getUserObject();

		// Update the name of the node
		tmpNode.setName("VLAN ID " + desc.getSegment().getVirtualNetworkSegmentVLANID());
		// Takes the name just set, so the attribute reads "VLAN ID" followed by the segment's VLAN
		// ID.
		tmpNode.setAttribute("Name", tmpNode.getName());

		// Update the pop-up
		String toolTipText = "<b>VLAN ID: </b> " + desc.getSegment().getVirtualNetworkSegmentVLANID() + "<br>" +
				"<b>Segment Name: </b>" + desc.getSegment().getVirtualNetworkSegmentName() + "<br>" +
				"<b>Segment Network: </b> " + desc.getSegment().getVirtualNetworkSegmentNetwork() + "<br>";

		tmpNode.setTooltipText(toolTipText);

		if (tmpNode.getUI() instanceof TSSimpleHighlightedVLANDescriptorUI) {
			TSSimpleHighlightedVLANDescriptorUI ui = (TSSimpleHighlightedVLANDescriptorUI) tmpNode.getUI();
			ui.updateUI();
		} else {
			// Node had a different user interface
			TSSimpleHighlightedVLANDescriptorUI ui = new TSSimpleHighlightedVLANDescriptorUI(desc);
			tmpNode.setUI(ui);
		}

		if (shouldRepaint) {
			canvas.addInvalidRegion(tmpNode);
		}
	}

	/**
	 * refreshManagedEntityNode
	 * <p>Method to update the pop-up and UI of a node representing a managed entity
	 * @param tmpNode Node for the managed entity
	 * @param shouldRepaint true if the method should mark the node invalid causing it to repaint
	 */
	protected void refreshManagedEntityNode(TSENode tmpNode, boolean shouldRepaint) {
		// Shows a managed entity; a "z/VM" entity without a child graph whose system is found by
		// name gets the system UI, so it looks like the system nodes next to it, and others get
		// the managed-entity UI.
		WAVEManagedEntity entity = (WAVEManagedEntity) tmpNode.getUserObject();

		boolean useSystemUI = false;

		// If this is a z/VM System and there is not a child graph attached to the node
		// That represents the child collapsed graph, then use the z/VM system UI
		// This ensures the node looks right if the map has a mix of collapsed and non-collapsed nodes
		if ((entity.getEntityType().equals("z/VM")) && (tmpNode.hasChildGraph() == false)) {
			// The system is looked up by name here to choose the UI and again below to build it.
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(entity.getName());
			if (tmpSys != null) {
				useSystemUI = true;
			}
		}

		// Update the name attribute of the node
		tmpNode.setAttribute("Name", entity.getEntityName());

		// Update the pop-up
		String toolTipText = "<b>" + entity.getEntityType() + " Name:</b> " + entity.getEntityName() + "<br>" +
				"<b>Managed By " + GlobalProductName.productShortName + ":</b> " + entity.getEntityManaged() + "<br>";

		tmpNode.setTooltipText(toolTipText);

		if (useSystemUI) {
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(entity.getName());
			if (tmpSys != null) {
				if (tmpNode.getUI() instanceof TSSimpleHighlightedSystemUI) {
					TSSimpleHighlightedSystemUI ui = (TSSimpleHighlightedSystemUI) tmpNode.getUI();
					ui.updateUI();
				} else {
					// Node had a different user interface
					TSSimpleHighlightedSystemUI ui = new TSSimpleHighlightedSystemUI(tmpSys);
					tmpNode.setUI(ui);
				}
			}	
		} else {
			if (tmpNode.getUI() instanceof TSSimpleHighlightedManagedEntityUI) {
				TSSimpleHighlightedManagedEntityUI ui = (TSSimpleHighlightedManagedEntityUI) tmpNode.getUI();
				ui.updateUI();
			} else {
				// Node had a different user interface
				TSSimpleHighlightedManagedEntityUI ui = new TSSimpleHighlightedManagedEntityUI(entity);
				tmpNode.setUI(ui);
			}
		}

		if (shouldRepaint && canvas != null) {
			canvas.addInvalidRegion(tmpNode);
		}
	}

	/**
	 * refreshVirtualNetworkNode
	 * <p>Method to update the pop-up and name of a node representing 
	 * a virtual network with one or more connected segments
	 * @param tmpNode Node for the Virtual Network
	 * @param shouldRepaint true if the method should mark the node invalid causing it to repaint
	 */
	protected void refreshVirtualNetworkNode(TSENode tmpNode, boolean shouldRepaint) {
		// Builds a virtual network tooltip: switch type, a segment table when more than one
		// segment is connected, the IAN note, a missing-default-NIC warning and the inconsistency
		// explanation.
		zVMVirtualNetwork tmpVN = (zVMVirtualNetwork) tmpNode.getUserObject();

		tmpNode.setAttribute("Name", tmpVN.getName());

		// Update the pop-up
		String switchType = "Guest LAN";
		if (tmpVN instanceof zVMVirtualNetworkVSwitch)
			switchType = "VSwitch";
		StringBuffer toolTipStr = new StringBuffer("<b>" + switchType + " Name:</b> " + 
				tmpVN.getName() + "<br>" +
				"<b>Switch Type:</b> " + switchType + "<br>");

		// With one segment or none the table is left out; segments named "Unknown IP..." are
		// skipped, and an empty VLAN ID shows as "N/A".
		if (tmpVN.getAllConnectedSegmentList().size() > 1) {
			toolTipStr.append("<br><b>Connected Segments:</b><br>");
			toolTipStr.append("<table border=\"1\" bgcolor=rgb(127,157,255)><tr>" +
					"<th>Network</th>" + "<th>VLAN ID</th>" + "</tr>");
			Iterator<WAVEVirtualNetworkSegment> segmentI = tmpVN.getAllConnectedSegmentList().iterator();
			while (segmentI.hasNext()) {
				WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
				String segName = tmpSegment.getName();

				if (segName.startsWith("Unknown IP")) {
					continue;
				}
				String segNetwork = tmpSegment.getVirtualNetworkSegmentNetwork();
				String segVlanID = "N/A";
				if (tmpSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
					segVlanID = tmpSegment.getVirtualNetworkSegmentVLANID();
				}
				toolTipStr.append("<tr>" +
						"<td>" + segNetwork + "</td>" +
						"<td>" + segVlanID + "</td>" +
						"</tr>");
			}
			toolTipStr.append("</table>");
		}

		if (tmpVN.hasIAN()) {
			toolTipStr.append("<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" +
					tmpVN.getIAN().replace("\n","<br>") + "</td></tr></table>" + "<br>");
		}

		// A null or empty default NIC adds the warning line.
		if (tmpVN.getVirtualNetworkDefaultNIC() == null ||
				tmpVN.getVirtualNetworkDefaultNIC().length() == 0) {
			toolTipStr.append("<br><i><b>This " + switchType + " is missing a default NIC definition" +
					"</i></b>" + "<br>" + "<br>");
		}

		if (tmpVN.isInconsistant()) {
			toolTipStr.append("<br><i>");
			// Each known inconsistency type has its own text; any other type uses the general
			// "updated/deleted" text.
			if (tmpVN.getInconsistencyType() == zVMVirtualNetwork.VN_INCONSIST_NOTEXIST.intValue()) {
				toolTipStr.append("This " + switchType + " was deleted from the" + "<br>" +
						"System outside of " + GlobalProductName.productShortName + ".");
			} else if (tmpVN.getInconsistencyType() == zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF.intValue()) {
				toolTipStr.append("This " + switchType + " was deleted from the" + "<br>" +
						"System outside of " + GlobalProductName.productShortName + "," +
						"<br>" +
						"but there are still NICDEF statements linking" +
						"z/VM Guests to the " + switchType);
			} else if (tmpVN.getInconsistencyType() == zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET.intValue()) {
				toolTipStr.append("This " + switchType + " was defined to the z/VM System outside of " +
						GlobalProductName.productShortName + "." + "<br>" +
						"It will become active after the next IPL");
			} else {
				toolTipStr.append("This " + switchType + " was updated/deleted from the" + "<br>" +
						"System outside of " + GlobalProductName.productShortName + ".");
			}
			toolTipStr.append("<br>Right-Click for options." + "</i>");
		}

		tmpNode.setTooltipText(toolTipStr.toString());


		if (tmpNode.getUI() instanceof TSSimpleHighlightedVirtualNetworkUI) {
			TSSimpleHighlightedVirtualNetworkUI ui = (TSSimpleHighlightedVirtualNetworkUI) tmpNode.getUI();
			ui.updateUI();
		} else {
			// Node had a different user interface
			TSSimpleHighlightedVirtualNetworkUI ui = new TSSimpleHighlightedVirtualNetworkUI(tmpVN);
			tmpNode.setUI(ui);
		}

		if (shouldRepaint && canvas != null) {
			canvas.addInvalidRegion(tmpNode);
		}
	}

  /**
   * Rebuilds a CPC node's name, tooltip (name, model, status, description, optional IAN) and UI.
   */
  protected void refreshCPCNode(TSENode tmpNode, boolean shouldRepaint) {
    zVMCPC tmpCPC = (zVMCPC) tmpNode.getUserObject();
    tmpNode.setName(tmpCPC.getName());

    // update the tooltip
    String toolTipText = "<b>CPC Name:</b> " + tmpCPC.getName() + "<br>"
      + "<b>CPC Model:</b> " + tmpCPC.getModel() + "<br>" + "<b>CPC Status:</b> " + tmpCPC.getStatus() + "<br>"
      + "<b>CPC Description:</b> " + tmpCPC.getDesc()  + "<br>";
    
	  if(tmpCPC.hasIAN()) {
		  toolTipText += "<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" + tmpCPC.getIAN().replace("\n", "<br>") + "</td></tr></table>" + "<br>";
	  }
    tmpNode.setTooltipText(toolTipText);

    // update the UI if need be
    if (tmpNode.getUI() instanceof TSSimpleHighlightedCPCUI) {
      TSSimpleHighlightedCPCUI ui = (TSSimpleHighlightedCPCUI) tmpNode.getUI();
      ui.updateUI();
    } else {
      TSSimpleHighlightedCPCUI ui = new TSSimpleHighlightedCPCUI(tmpCPC);
      tmpNode.setUI(ui);
    }

    // mark the node as needing a refresh
    if (shouldRepaint && canvas != null) {
      canvas.addInvalidRegion(tmpNode);
    }
  }

  protected void refreshVNSNode(TSENode tmpVNSNode, boolean shouldRepaint) {
    // Without a selected system the method returns before touching the node.
    zVMsystem ownerSys = WAVEvariables.getInstance().getCurrSelectedSystem();
    if (ownerSys == null)
      return;

    WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) tmpVNSNode.getUserObject();

    // update the name of the node
    tmpVNSNode.setName(tmpSegment.getVirtualNetworkSegmentName());
    tmpVNSNode.setAttribute("Name", tmpVNSNode.getName());

    // deal with some optional parameters
    String ipNetwork = tmpSegment.getVirtualNetworkSegmentNetwork();
    if (ipNetwork.length() == 0)
      ipNetwork = "N/A";

    // name an unknown-IP segment after the first known connected virtual network
    List<HashMap<String, String>> connectedVNList = tmpSegment.getConnectedVNList();
    // Only a segment named exactly "Unknown IP" is renamed, after the first connected network the
    // selected system can resolve, for example "Unknown IP (VSW1)"; entries that do not resolve
    // are skipped.
    if (connectedVNList.size() > 0 && tmpSegment.getName().equals("Unknown IP"))
    {
      for (HashMap<String, String> tmpVNMap : connectedVNList) {
        String vnType = tmpVNMap.get("VN_Type");
        String vnID = tmpVNMap.get("VN_ID");
        zVMVirtualNetwork tmpNetwork = ownerSys.getVirtualNetworkByID(vnType, vnID);
        String tmpNetworkName = "&lt Restricted &gt";

        if (tmpNetwork == null)
          continue;

        tmpNetworkName = tmpNetwork.getName();

        tmpVNSNode.setName(tmpSegment.getName() + " (" + tmpNetworkName + ")");

        break; // just use the first network found
      }
    }

    // set the UI for this node
    if (tmpVNSNode.getUI() instanceof TSSimpleHighlightedVNSUI) {
      TSSimpleHighlightedVNSUI ui = (TSSimpleHighlightedVNSUI) tmpVNSNode.getUI();
      ui.updateUI();
    } else {
      TSSimpleHighlightedVNSUI ui = new TSSimpleHighlightedVNSUI(tmpSegment);
      tmpVNSNode.setUI(ui);
    }

    // mark the node as needing a refresh
    if (shouldRepaint)
      canvas.addInvalidRegion(tmpVNSNode);
  }

  /**
   * Sets the pool's UI, tooltip and a downward-triangle shape. The name is set to the tag first
   * and then overwritten with a two-line name such as "POOL1\n3/10 devices available". Unlike most
   * refresh methods it has no repaint flag and marks the node whenever the canvas exists.
   */
  protected void refreshDevicePoolNode(TSENode devPoolNode) {
    DevicePool tmpPool = (DevicePool) devPoolNode.getUserObject();
    String tag = tmpPool.getName();

    devPoolNode.setName(tag);
    devPoolNode.setAttribute("Name", tag);

    if (devPoolNode.getUI() instanceof TSSimpleHighlightedzVMDevicePoolUI) {
      TSSimpleHighlightedzVMDevicePoolUI ui = (TSSimpleHighlightedzVMDevicePoolUI) devPoolNode.getUI();
      ui.updateUI();
    } else {
      TSSimpleHighlightedzVMDevicePoolUI ui = new TSSimpleHighlightedzVMDevicePoolUI(tmpPool);
      devPoolNode.setUI(ui);
    }

    int devCount = tmpPool.getNumberOfDevices();
    int freeDevCount = tmpPool.getNumberOfFreeDevices();
    String toolTipStr = "<b>DevicePool Name:</b> " + tmpPool.getName() + "<br>" + "<b>Switch Type:</b> "
      + tmpPool.getType() + "<br>" + "<b>Devices:</b> " + tmpPool.getNumberOfDevices() + "<br>"
      + "<b>Free Devices:</b> " + tmpPool.getNumberOfFreeDevices() + "<br>" + "<br>";
    
    if(tmpPool.hasIAN()) {
    	toolTipStr += "<table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" + tmpPool.getIAN().replace("\n", "<br>") + "</td></tr></table>" + "<br>";
    }

    devPoolNode.setShape(TSPolygonShape.getInstance("downTriangle"));

    devPoolNode.setTooltipText(toolTipStr);
    devPoolNode.setName(tmpPool.getName() + "\n" + freeDevCount + "/" + devCount + " devices available");

    if (canvas != null)
      canvas.addInvalidRegion(devPoolNode);
  }

  /**
   * Rebuilds a guest node's name, tooltip and UI. When shouldUpdateGroup is true, the enclosing
   * group is refreshed too and its old area repainted. The node is marked for repaint only if it
   * has no group or its group is expanded.
   */
  protected void refreshzVMuserNode(TSENode tmpUserNode, boolean shouldRepaint, boolean shouldUpdateGroup) {
    TSConstRect groupBoundsBeforeChange = null;
    if (shouldUpdateGroup && tmpUserNode.getOwnerGraph().getParent() instanceof TSENode) {
      TSENode groupNode = (TSENode) tmpUserNode.getOwnerGraph().getParent();
      // Bounds are cloned before the change so the area the group used to cover can be repainted
      // after it changes.
      groupBoundsBeforeChange = (TSConstRect) groupNode.getBounds().clone();
    }

    zVMuser tmpUser = (zVMuser) tmpUserNode.getUserObject();

    String finalTag = tmpUser.getName();

    // check if the user supports the connect action
    if (tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECT_ACTION)) {
      // special action for an interactive installtion in progress
      if (tmpUser.isInteractiveInstallationInProgress()) {
        // Guests that support the connect action get a second name line: the installation step
        // while an interactive install runs, otherwise the host name, with "*Unknown*" for null or
        // empty.
        String instStep = zVMuser.getInstallationStatusForCode(tmpUser.getInstallationStatusCode());
        finalTag += "\n" + " (" + instStep + ")";
      } else {
        String hostName = tmpUser.getHostName();
        if (hostName == null)
          hostName = "*Unknown*";
        if (hostName.length() == 0)
          hostName = "*Unknown*";

        finalTag += "\n" + " (" + hostName + ")";
      }
    }

    tmpUserNode.setName(finalTag);
    tmpUserNode.setAttribute("Name", tmpUser.getName());

    boolean isCloning = false;
    if (tmpUserNode.getUI() instanceof TSSimpleHighlightedzVMUserUI) {
      // get the invalid region from the UI that we're refreshing
      if (shouldRepaint) {
    	  TSENode groupNode = null;
	      if (tmpUserNode.getOwnerGraph().getParent() instanceof TSENode) {
	    	  groupNode = (TSENode) tmpUserNode.getOwnerGraph().getParent();
	      }
	      //if there is a group, make sure it is expanded before we update the UI
	      if (groupNode == null || groupNode.isExpanded())
	    	  canvas.addInvalidRegion(tmpUserNode);
      }

      //update the ui
      TSSimpleHighlightedzVMUserUI ui = (TSSimpleHighlightedzVMUserUI) tmpUserNode.getUI();
      ui.updateUI();
    } else {
      TSSimpleHighlightedzVMUserUI ui = new TSSimpleHighlightedzVMUserUI(tmpUser);
      tmpUserNode.setUI(ui);
    }

    if (isCloning) {
      List<BTSWorkunitRestrictor> restList = BTSWorkunitManager.getInstance().getAllBTSWorkunitsForObject(tmpUser.getID(),
        (short) 8);
      int unitTotalCount = 0;
      int unitsDoneCount = 0;

      if (restList.size() > 0) {
        int activeBTSWUFound = 0;
        // Now update the workunits that are part of this BTS
        Iterator<BTSWorkunitRestrictor> restI = restList.iterator();
        while (restI.hasNext()) {
          BTSWorkunitRestrictor tmpRest = restI.next();

          if (tmpRest.getWorkunitStatus().equals("Active")) {
            activeBTSWUFound++;
            unitTotalCount += 100;
            unitsDoneCount += Integer.parseInt(tmpRest.getWorkunitProgress());
          }
        }

        // If we didn't find any - must show that it did COMPLETE
        if (activeBTSWUFound == 0) {
          unitTotalCount = 1;
          unitsDoneCount = 1;
        }
      } else { // if there are no BTS Restrictors then fake a finish
        unitTotalCount = 1;
        unitsDoneCount = 1;
      }

      // Set the percent to be 100 if cloning is done...
      if (tmpUser.isCloningDone()) {
        unitTotalCount = 1;
        unitsDoneCount = 1;
      }

      if (unitTotalCount == 0) {
        unitTotalCount = 1;
        unitsDoneCount = 0;
      }

      // Calculate the ratio for the progress bar
      double ratio = (double) unitsDoneCount / unitTotalCount;
      // Get the Percent for use
      int precent = (int) (ratio * 100);

      tmpUserNode.setAttribute("Progress", precent);
    }

    // The "(Dormant)" suffix appears only when the connectivity test is disabled by the
    // DORMANT_CONNECTIVITY_TEST_DISABLE parameter and the guest is active and reported dormant.
    boolean pingDormantGuest = !WAVEParametersManager.getInstance().getParameterBoolean("DORMANT_CONNECTIVITY_TEST_DISABLE");
    boolean isDormant = tmpUser.isActive().equals("Active") && tmpUser.isDormant() != null && tmpUser.isDormant().equals("dormant") && !pingDormantGuest;

    // update the tooltip of the node
    String toolTipString = "<b>z/VM User Name:</b> " + tmpUser.getName() + "<br>" + "<b>Status:</b> "
      + tmpUser.isActive() + ((isDormant) ? " (Dormant)" : "") + "<br>" + "<b>Directory:</b> " + zVMDirectoryManager.getInstance().getDirectoryByID(tmpUser.getDirectoryID()).getName() + "<br>";

    // "Running On" is listed only when both the guest and its system are active.
    if (tmpUser.isActive().equals("Active") && tmpUser.getSystem().getStatus().equals("Active"))
      toolTipString += "<b>Running On:</b> " + tmpUser.getSystem().getName() + "<br>";

    if (tmpUser.isInteractiveInstallationInProgress())
      toolTipString += "<b>Installation Status:</b> "
        + zVMuser.getInstallationStatusForCode(tmpUser.getInstallationStatusCode().intValue()) + "<br>";

    if (!tmpUser.isAccessible()) {
      toolTipString += "<b>The z/VM System of this guest is Suspended, unreachable or shutting down</b><br>" + "System "
        + tmpUser.getSystem().getName() + " was last updated at: " + tmpUser.getSystem().getLastModifiedTimeStamp() + "<br>";
    }

    if (tmpUser.isInconsistant()) {
      if (tmpUser.isInconsistantNOTEXIST()) {
        toolTipString += "<i>This user was deleted from the<br>"
          + "System outside of WAVE.<br>" + "Right-click for options</i>";
      }else if (tmpUser.isInconsistantOS()) {
          toolTipString += "<i>This user was defined with incorrect OS type ." + "<br>" + "Right-click for options</i>";
      }
    }

    if (!tmpUser.isEligable()) {
      toolTipString += "This guest is defined in the z/VM system, but is <b>not eligible</b> for actions because of its affinity.";
    }

    // Initialization details are shown only for connectable guests that are not internal, system,
    // inconsistent, fully initialized or in an interactive install.
    if (tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECT_ACTION) && !tmpUser.isWAVEInternalUser()
      && !tmpUser.isSystemUser() && !tmpUser.isInconsistant() && !tmpUser.isFullInitedForWAVE()
      && !tmpUser.isInteractiveInstallationInProgress()) {
      // With bit 0x01 set the guest is reported as not initialized at all; otherwise each cleared
      // bit adds the item the code pairs with it.
      if ((tmpUser.getInitedForWAVE() & 0x01) == 1)
        toolTipString += "<i>This user has not been initialized for " + GlobalProductName.productShortName + " use</i>" + "<br>";
      else {
        toolTipString += "<i>This user is partially initialized for " + GlobalProductName.productShortName + " use</i>"
          + "<br> The Following Items were not set:<br>";

        if ((tmpUser.getInitedForWAVE() & 0x02) == 0x00)
          toolTipString += "verify guest has cmsfs<br>";
        if ((tmpUser.getInitedForWAVE() & 0x04) == 0x00)
          toolTipString += "verify guest has vmcp module<br>";
        if ((tmpUser.getInitedForWAVE() & 0x08) == 0x00)
          toolTipString += "verify zipl shutdown flag<br>";
        if ((tmpUser.getInitedForWAVE() & 0x10) == 0x00)
          toolTipString += "verify zipl does not have By-UUID devices<br>";
        if ((tmpUser.getInitedForWAVE() & 0x2000) == 0x00)
          toolTipString += "\"root=\" in the parameters line was not detected in zipl.conf<br>";
       
        if ((tmpUser.getInitedForWAVE() & 0x20) == 0x00)
          toolTipString += "verify fstab does not have By-UUID devices<br>";
        if ((tmpUser.getInitedForWAVE() & 0x40) == 0x00)
          toolTipString += "FCP devices detection<br>";
        if ((tmpUser.getInitedForWAVE() & 0x80) == 0x00)
          toolTipString += GlobalProductName.productShortName + " internal user needs to be configured<br>";
        if ((tmpUser.getInitedForWAVE() & 0x100) == 0x00)
          toolTipString += "set " + GlobalProductName.productShortName + " internal user as sudoer<br>";
        if ((tmpUser.getInitedForWAVE() & 0x200) == 0x00)
          toolTipString += "startup scripts for clone and network<br>";
        if ((tmpUser.getInitedForWAVE() & 0x400) == 0x00)
          toolTipString += "link to " + GlobalProductName.productShortName + " service machine<br>";
        if ((tmpUser.getInitedForWAVE() & 0x800) == 0x00)
          toolTipString += "" + GlobalProductName.productShortName + " exits<br>";
        if ((tmpUser.getInitedForWAVE() & 0x1000) == 0x00)
          toolTipString += "hostname detection<br>";
        if((tmpUser.getInitedForWAVE() & 0x4000) == 0x00) {
        	toolTipString += "The distribution release is partially supported.<br>" + "Some actions will be disabled...";
        }
      }
    }

    // inform user about the AGC status of this z/VM guest
    if (WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC") && tmpUser.getAGCStatus() != 0) {
      if (tmpUser.getAGCStatus() == -1)
        toolTipString += "<br>AGC has not been run against this z/VM Guest<br>";
      else if (tmpUser.getAGCStatus() == 3)
        toolTipString += "<br>AGC has found a conflict when classifying this z/VM Guest<br>";
      else if (tmpUser.getAGCStatus() == 1)
        toolTipString += "<br>No matching AGC entry was found for this z/VM Guest<br>";
      else if (tmpUser.getAGCStatus() == 2)
        toolTipString += "<br>The directory entry for the z/VM Guest does not contain the AGC property<br>";
    }

    if (tmpUser.hasIAN()) {
    	toolTipString += "<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" + tmpUser.getIAN().replace("\n", "<br>") + "</td></tr></table>" + "<br>";
    }
    
    tmpUserNode.setTooltipText(toolTipString);

    // walk the incident virtual network connection edges (nothing is done with them)
    Iterator<?> edgeI = tmpUserNode.getAllIncidentEdges().iterator();
    while (edgeI.hasNext()) {
      TSEEdge tmpEdge = (TSEEdge) edgeI.next();

      if (tmpEdge.getUserObject() == null || !(tmpEdge.getUserObject() instanceof zVMVirtualNetworkConnection))
        continue;
    }

    // if need be, the user is in a group, repaint the group as well
    if (shouldUpdateGroup && tmpUserNode.getOwnerGraph().getParent() instanceof TSENode) {
      TSENode tmpGroupNode = (TSENode) tmpUserNode.getOwnerGraph().getParent();
      // The children are not refreshed here (third argument false), so the group refresh cannot
      // call back into this method.
      refreshGroupNode(tmpGroupNode, true, false);

      if (tmpGroupNode.isExpanded() && groupBoundsBeforeChange != null)
        canvas.addInvalidRegion(groupBoundsBeforeChange);
    }
    
    if (shouldRepaint) {
    	TSENode groupNode = null;
	      if (tmpUserNode.getOwnerGraph().getParent() instanceof TSENode) {
	    	  groupNode = (TSENode) tmpUserNode.getOwnerGraph().getParent();
	      }
	      //if there is a group, make sure it is expanded before we update the UI
	      if (groupNode == null || groupNode.isExpanded())
	    	  canvas.addInvalidRegion(tmpUserNode);
    }  
  }

  /**
   * Refresh directory node.
   * 
   * @param tmpNode
   *          the tmp node
   * @param shouldRepaint
   *          the should repaint
   */
  protected void refreshDirectoryNode(TSENode tmpNode, boolean shouldRepaint) {
    // Uses the SSI name for the node when the directory has a non-empty one, and then also lists
    // it in the tooltip.
    zVMDirectory tmpDirectory = (zVMDirectory) tmpNode.getUserObject();

    // prefer the SSI name as the node name when the directory has one
    boolean isSSI = false;
    if ((tmpDirectory.getSSIName() != null) && (tmpDirectory.getSSIName().length() > 0)) {
      tmpNode.setName(tmpDirectory.getSSIName());
      tmpNode.setAttribute("Name", tmpNode.getName());
      isSSI = true;
    } else {
      tmpNode.setName(tmpDirectory.getName());
      tmpNode.setAttribute("Name", tmpNode.getName());
    }

    String directoryDesc = (String) tmpDirectory.getProperty("Desc");

    String toolTipStr = "<b>Directory Name: </b>" + tmpDirectory.getName() + "<br>" + (isSSI ? "<b>SSI Name: </b>"
            + tmpDirectory.getSSIName() + "<br>" : "") + "<b>Description: </b> " + (directoryDesc.length() > 0
            ? directoryDesc : "N/A");

    tmpNode.setTooltipText(toolTipStr);

    // An existing directory UI is updated; for a child-graph highlight UI the stored original
    // directory UI is updated instead; a plain TSEChildGraphUI is left alone, and any other UI is
    // replaced.
    if (tmpNode.getUI() instanceof TSSimpleHighlightedzVMDirectoryUI) {
      TSSimpleHighlightedzVMDirectoryUI ui = (TSSimpleHighlightedzVMDirectoryUI) tmpNode.getUI();
      ui.updateUI();
    } else if (tmpNode.getUI() instanceof TSSimpleHighlightChildGraphUI) {
      if ((Object) tmpNode.getOriginalNodeUI() instanceof TSSimpleHighlightedzVMDirectoryUI) {
        TSSimpleHighlightedzVMDirectoryUI tmpUI = (TSSimpleHighlightedzVMDirectoryUI) (Object) tmpNode.getOriginalNodeUI();
        tmpUI.updateUI();
      }
    } else { // neither a highlighted directory node nor a highlighted child graph
      if (!(tmpNode.getUI() instanceof TSEChildGraphUI)) {
        TSSimpleHighlightedzVMDirectoryUI ui = new TSSimpleHighlightedzVMDirectoryUI(tmpDirectory);
        tmpNode.setUI(ui);
      }
    }
    if (shouldRepaint) {
      canvas.addInvalidRegion(tmpNode);
    }
  }

  /**
   * Refresh group node.
   * 
   * @param tmpNode
   *          the tmp node
   * @param shouldRepaint
   *          the should repaint
   * @param shouldUpdateChildren
   *          the should update children
   */
  protected void refreshGroupNode(TSENode tmpNode, boolean shouldRepaint, boolean shouldUpdateChildren) {

    // Refreshes a group node: it sets its attributes from whatever object backs it, counts the
    // users and inaccessible guests in its child graph, and builds a three-line tag, a tooltip and
    // the group UI with the current user list.
    if (shouldRepaint) {
      // The old bounds are marked before the name change can resize the node.
      canvas.addInvalidRegion((TSConstRect) tmpNode.getBounds().clone());
    }

    // gather all the data for generating the appropriate tags.
    zVMuserGroup tmpGroup = null;
    WAVEProject tmpProject = null;
    zVMsystem tmpSystem = null;
    zVMCPC tmpCPC = null;
    WAVEOSDistribution tmpDist = null;
    String tmpCustomAttributeValue = null;
    ZVMAccountDescriptor tmpAccountDesc = null;

    Object userObject = tmpNode.getUserObject();
    if (userObject != null) {
      if (userObject instanceof zVMuserGroup) {
        tmpGroup = (zVMuserGroup) userObject;
        setAttributesForSDG(tmpNode, tmpGroup);
      } else if (userObject instanceof WAVEProject) {
        tmpProject = (WAVEProject) userObject;
        setAttributesForProject(tmpNode, tmpProject);
      } else if (userObject instanceof zVMsystem) {
        tmpSystem = (zVMsystem) userObject;
        setAttributesForSystem(tmpNode, tmpSystem);
      } else if (userObject instanceof zVMCPC) {
        tmpCPC = (zVMCPC) userObject;
        setAttributesForCPC(tmpNode, tmpCPC);
      } else if (userObject instanceof WAVEOSDistribution) {
        tmpDist = (WAVEOSDistribution) userObject;
        setAttributesForDistribution(tmpNode, tmpDist);
      } else if (userObject instanceof String) {
        tmpCustomAttributeValue = (String) userObject;
        setAttributeForCustomAttribute(tmpNode, tmpCustomAttributeValue);
      } else if (userObject instanceof ZVMAccountDescriptor) {
        tmpAccountDesc = (ZVMAccountDescriptor) userObject;
        setAttributeForAccount(tmpNode, tmpAccountDesc);
      }
    }

    TSEGraph tmpChildGraph = (TSEGraph) tmpNode.getChildGraph();
    int guestsInSuspendedOrUnreachableSystemCount = 0;
    // A set avoids counting one guest twice if the child graph holds two nodes for it.
    HashSet<zVMuser> userSet = new HashSet<zVMuser>(); // use hash set to make sure that no duplicates are added
                                                       // because the child graph
    // can change by different views
    if (tmpChildGraph != null) {
      Iterator<?> cit = tmpChildGraph.nodes().iterator();

      while (cit.hasNext()) {
        TSENode tmpUserNode = (TSENode) cit.next();
        if (tmpUserNode.getUserObject() instanceof zVMuser) {
          zVMuser tmpUser = (zVMuser) tmpUserNode.getUserObject();

          userSet.add(tmpUser);
          if (!tmpUser.isAccessible()) {
            guestsInSuspendedOrUnreachableSystemCount++;
          }
          // Children are refreshed with both repaint and group update off, so they do not call
          // this method again.
          if (shouldUpdateChildren) {
            refreshzVMuserNode(tmpUserNode, false, false);
          }
        }
      }
    }

    List<zVMuser> userList = new ArrayList<>(userSet);

    if (tmpGroup != null) {
      String finalDesc = tmpGroup.getDescription();
      if (finalDesc == null) {
        finalDesc = "";
      }
      tmpNode.setAttribute("Desc", finalDesc);
    }

    if (tmpProject != null) {
      String finalDesc = tmpProject.getDescription();
      if (finalDesc == null) {
        finalDesc = "";
      }
      tmpNode.setAttribute("Desc", finalDesc);
    }

    // the format of the tag is ...
    // GROUP NAME
    // XXX Users (YYY Hidden)
    // Z/Z Accessible
    String tmpTagStr = tmpNode.getAttributeValue("Name") + "\n" + tmpNode.getChildGraph().nodes().size() + " Users";
    int hiddenUserCount = 0;
    if (tmpNode.hasAttribute("HiddenUsers")) {
      // HiddenUsers is read as text and parsed, so a non-numeric value would throw
      // NumberFormatException.
      hiddenUserCount += Integer.parseInt(tmpNode.getAttributeValue("HiddenUsers").toString());
      String hiddenStr = "Hidden";
      tmpTagStr += " (+" + tmpNode.getAttributeValue("HiddenUsers") + " " + hiddenStr + ")";
    }

    int totalViewableUserCount = tmpNode.getChildGraph().nodes().size();
    int accessibleCount = tmpNode.getChildGraph().nodes().size() - guestsInSuspendedOrUnreachableSystemCount;
    if (totalViewableUserCount > 0) {
      if (accessibleCount != totalViewableUserCount) {
        tmpTagStr += "\n" + accessibleCount + "/" + totalViewableUserCount + " Accessible";
      } else {
        tmpTagStr += "\nAll Accessible";
      }
    } else {
      tmpTagStr += "\n";
    }

    tmpNode.setName(tmpTagStr);

    String tmpDesc = (String) tmpNode.getAttributeValue("Desc");
    StringBuffer finalDesc = new StringBuffer();
    if (tmpDesc != null) {
      // verify we don't have a long string without spaces. if so, lets only show the 20 characters.
      if (tmpDesc.length() > 20) {
        String[] tmpDescWords = tmpDesc.split(" ");
        // if this is a space string
        if (tmpDescWords.length > 1) {
          // lets show 20 characters on each line
          for (int i = 0; i < tmpDescWords.length;) {
            StringBuffer tmpLine = new StringBuffer();
            while ((tmpLine.length() < 20) && (i < tmpDescWords.length)) {
              String tmpWord = tmpDescWords[i];
              // if the word is longer than 20 characters, than lets just cut it
              if (tmpWord.length() > 20) {
                tmpWord = tmpWord.substring(0, 20) + "...";
              }
              tmpLine.append(tmpWord);
              tmpLine.append(" ");
              i++;
            }
            tmpLine.append("<br>");
            finalDesc.append(tmpLine.toString());
          }
        }
        // we have more than 20 characters and no spaces so lets just crop the line
        else {
          finalDesc = new StringBuffer(tmpDesc.substring(0, 20));
          if (tmpDesc.length() > finalDesc.length()) {
            finalDesc.append("...");
          }
        }
      }

      else if (tmpDesc.length() == 0) {
        finalDesc = new StringBuffer("<i>N/A</i><br>");
      } else {
        finalDesc = new StringBuffer(tmpDesc + "<br>");
      }
    } else {
      finalDesc = new StringBuffer("<i>N/A</i><br>");
    }

    String toolTipStr = new StringBuilder().append("<b>Group Name: </b>").append(tmpNode.getAttributeValue("Name"))
            .append("<br>").append("<b>Description: </b> ").append(finalDesc.toString()).append("<b>Users:</b> ")
            .append(tmpNode.getChildGraph().nodes().size()).append("<br>").toString();

    if (hiddenUserCount > 0) {
      toolTipStr = toolTipStr + "* Hidden z/VM Guests are Guests which are associated with z/VM Prototypes<br>";
    }
    // The timestamp comes from the group's system or the system itself; other groups may mix
    // systems, so no single time is given.
    if (accessibleCount != totalViewableUserCount) {
      toolTipStr = toolTipStr + "* Inaccessible guests were last updated at: ";
      if (tmpGroup != null) {
        toolTipStr = toolTipStr + tmpGroup.getSystem().getLastModifiedTimeStamp() + "<br>";
      } else if (tmpSystem != null) {
        toolTipStr = toolTipStr + tmpSystem.getLastModifiedTimeStamp() + "<br>";
      } else {
        toolTipStr = toolTipStr + "<br>  Unknown due to multiple systems in group <br>";
      }
    }

    // tell admins who hide well known IBM machines that the group may contain hidden ones
    if (WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine()) {
      if (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()
              || WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin()
              || WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
        // For administrators hiding those machines, the note is added for system and CPC groups,
        // the "No Project Assigned" project and distributions starting with "UNASSIGNED"; for a
        // custom attribute group in TSCMSUserView it is added only when the value equals the
        // attribute's default.
        if (((tmpSystem == null) && (tmpCPC == null))
                && ((tmpProject == null) || !tmpProject.getName().equals("No Project Assigned"))
                && ((tmpDist == null) || !tmpDist.getDistFullName().toUpperCase().startsWith("UNASSIGNED"))) {
          if ((tmpCustomAttributeValue != null) && (this instanceof TSCMSUserView)) {
            String popName = ((TSCMSUserView) this).getCurrPopulator().getName();
            CustomAttributeDescriptor CustomAttDefault = CustomAttributeManager.getInstance().getAttributeByName(
                    popName);
            if ((CustomAttDefault != null) && tmpCustomAttributeValue.equals(CustomAttDefault.getDefaultValue())) {
              toolTipStr = toolTipStr + "* There are well known IBM machines hidden in the group <br>";
            }
          }
        } else {
          toolTipStr = toolTipStr + "* There are well known IBM machines hidden in the group <br>";
        }
      }
    }

    if ((tmpGroup != null) && tmpGroup.hasIAN()) {
      toolTipStr = new StringBuilder().append(toolTipStr)
              .append("<table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>")
              .append(tmpGroup.getIAN().replace("\n", "<br>")).append("</td></tr></table>").append("<br>").toString();
    }

    if ((tmpProject != null) && tmpProject.hasIAN()) {
      toolTipStr = new StringBuilder().append(toolTipStr)
              .append("<table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>")
              .append(tmpProject.getIAN().replace("\n", "<br>")).append("</td></tr></table>").append("<br>")
              .toString();
    }
    if ((tmpCPC != null) && tmpCPC.hasIAN()) {
      toolTipStr = new StringBuilder().append(toolTipStr)
              .append("<table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>").append(tmpCPC.getIAN().replace("\n", "<br>"))
              .append("</td></tr></table>").append("<br>").toString();
    }
    if ((tmpSystem != null) && tmpSystem.hasIAN()) {
      toolTipStr = new StringBuilder().append(toolTipStr)
              .append("<table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>")
              .append(tmpSystem.getIAN().replace("\n", "<br>")).append("</td></tr></table>").append("<br>").toString();
    }

    tmpNode.setTooltipText(toolTipStr);

    // The user list is set before updateUI so the group drawing uses the current users.
    if (tmpNode.getUI() instanceof TSSimpleHighlightedzVMUserGroupNodeUI) {
      TSSimpleHighlightedzVMUserGroupNodeUI ui = (TSSimpleHighlightedzVMUserGroupNodeUI) tmpNode.getUI();
      ui.setUserList(userList);
      ui.updateUI();
    } else if (tmpNode.getUI() instanceof TSSimpleHighlightChildGraphUI) {
      if ((Object) tmpNode.getOriginalNodeUI() instanceof TSSimpleHighlightedzVMUserGroupNodeUI) {
        TSSimpleHighlightedzVMUserGroupNodeUI tmpUI = (TSSimpleHighlightedzVMUserGroupNodeUI) (Object) tmpNode
                .getOriginalNodeUI();
        tmpUI.setUserList(userList);
        tmpUI.updateUI();
      }
    } else {
      // A new UI is built from the first backing object found, in the order group, project,
      // system, CPC, distribution, custom attribute value, account; with none, the UI is left as
      // it was.
      if (!(tmpNode.getUI() instanceof TSEChildGraphUI)) {
        TSSimpleHighlightedzVMUserGroupNodeUI ui = null;
        if (tmpGroup != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpGroup, userList);
        } else if (tmpProject != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpProject, userList);
        } else if (tmpSystem != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpSystem, userList);
        } else if (tmpCPC != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpCPC, userList);
        } else if (tmpDist != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpDist, userList);
        } else if (tmpCustomAttributeValue != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpCustomAttributeValue, "Attrib", userList);
        } else if (tmpAccountDesc != null) {
          ui = new TSSimpleHighlightedzVMUserGroupNodeUI(tmpAccountDesc, userList);
        }

        if (ui != null) {
          tmpNode.setUI(ui);
        }
      }
    }

    if (shouldRepaint) {
      canvas.addInvalidRegion(tmpNode);
    }
  }

  /**
   * Sets the attributes for a z/VM user group node
   * 
   * @param node
   *          the group node
   * @param tmpGroup
   *          the user group shown by the node
   */
  private void setAttributesForSDG(TSENode node, zVMuserGroup tmpGroup) {
    String tmpGrName = tmpGroup.getName();
    String tmpGrFullName = tmpGroup.getFullName();
    String tmpGrDesc = tmpGroup.getDescription();

    // The displayed name combines group and system, for example "GRP1 (SYS1)"; null full name and
    // description become empty strings.
    node.setAttribute("Name", tmpGrName + " (" + tmpGroup.getSysname() + ")");

    if (tmpGrFullName == null) {
      tmpGrFullName = "";
    }
    node.setAttribute("Full Name", tmpGrFullName);

    if (tmpGrDesc == null) {
      tmpGrDesc = "";
    }
    node.setAttribute("Desc", tmpGrDesc);

  }

  private void setAttributesForProject(TSENode node, WAVEProject proj) {
    node.setAttribute("Name", proj.getName());
    node.setAttribute("Desc", proj.getDescription());
  }

  private void setAttributesForSystem(TSENode node, zVMsystem tmpSys) {
    node.setAttribute("Name", tmpSys.getName());
    node.setAttribute("Desc", "");
  }

  private void setAttributesForCPC(TSENode node, zVMCPC tmpCPC) {
    node.setAttribute("Name", tmpCPC.getName());
    node.setAttribute("Desc", tmpCPC.getDesc());
  }

  private void setAttributesForDistribution(TSENode node, WAVEOSDistribution tmpDist) {
    // Distribution groups store the ID and short name but no Desc.
    node.setAttribute("ID", Integer.toString(tmpDist.getDistID()));
    node.setAttribute("Name", tmpDist.getDistShortName());
  }

  private void setAttributeForCustomAttribute(TSENode node, String CustomAttributeValue) {
    node.setAttribute("Name", CustomAttributeValue);
    node.setAttribute("Desc", "");
  }

  private void setAttributeForAccount(TSENode node, ZVMAccountDescriptor tmpDesc) {
    node.setAttribute("Name", tmpDesc.getName());
    node.setAttribute("Desc", tmpDesc.getDescription());
  }

  /**
   * Refresh dasd group node.
   * 
   * @param tmpNode
   *          the tmp node
   * @param shouldRepaint
   *          the should repaint
   */
  protected void refreshDASDGroupNode(TSENode tmpNode, boolean shouldRepaint) {
    // With no map given, the group's own system supplies the volumes by real device address.
    refreshDASDGroupNode(tmpNode, shouldRepaint, null);
  }

  /**
   * Refresh DASD group node.
   * 
   * @param tmpNode
   *          the tmp node
   * @param shouldRepaint
   *          the should repaint
   * @param dasdVolumesMapByRdev
   *          the dasd volumes map by rdev
   */
  protected void refreshDASDGroupNode(TSENode tmpNode, boolean shouldRepaint,
          ConcurrentHashMap<String, DASDVolume> dasdVolumesMapByRdev) {
    // A null group skips the name and tooltip, but the UI step below still runs.
    DASDGroup tmpGroup = (DASDGroup) tmpNode.getUserObject();
    DecimalFormat format = new DecimalFormat();
    format.setMinimumFractionDigits(2);
    format.setMaximumFractionDigits(2);

    // set the group name and tooltip info
    if (tmpGroup != null) {
      if (dasdVolumesMapByRdev == null) {
        dasdVolumesMapByRdev = tmpGroup.getSystem().getDASDVolumesMapByRdev();
      }
      // Negative totals are shown as 0, giving for example "GRP1\n (12.50/100.00 GB FREE)".
      double totalFree = tmpGroup.getTotalFreeGB(dasdVolumesMapByRdev);
      if (totalFree < 0.0) {
        totalFree = 0.0;
      }

      double totalSize = tmpGroup.getTotalSizeGB(dasdVolumesMapByRdev);
      if (totalSize < 0.0) {
        totalSize = 0.0;
      }

      tmpNode.setName(new StringBuilder().append(tmpGroup.getName()).append("\n").append(" (")
              .append(format.format(totalFree)).append("/").append(format.format(totalSize)).append(" GB FREE)")
              .toString());

      String toolTipStr = new StringBuilder().append("<b>DASD Group Name:</b> ").append(tmpGroup.getName())
              .append("<br>").append("<b>Total Size:<b> ").append(format.format(totalSize)).append(" GB").append("<br>")
              .append("<b>Total Free:<b> ").append(format.format(totalFree)).append(" GB").append("<br>").toString();
      if (tmpGroup.isInconsistant()) {
        toolTipStr = new StringBuilder().append(toolTipStr).append("<i>This DASD Group was deleted from the<br>")
                .append("System outside of ").append(GlobalProductName.productShortName).append(".<br>")
                .append("Right-click for options</i>").append("<BR>").toString();
      }
      if (tmpGroup.isVolumeAlloactionError(dasdVolumesMapByRdev)) {
        toolTipStr += "<br> This storage group contians one or <br>more DASD volumes with a storage allocation mismatch. <br>";
      }

      if (tmpGroup.hasIAN()) {
        toolTipStr = new StringBuilder().append(toolTipStr)
                .append("<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>")
                .append(tmpGroup.getIAN().replace("\n", "<br>")).append("</td></tr></table>").append("<br>")
                .toString();

      }
      tmpNode.setTooltipText(toolTipStr);
    }

    // now lets set the UI --> create a highlighted DASD group UI
    if (tmpNode.getUI() instanceof TSSimpleHighlightzVMDASDGroupUI) {
      TSSimpleHighlightzVMDASDGroupUI ui = (TSSimpleHighlightzVMDASDGroupUI) tmpNode.getUI();
      ui.updateUI();
    } else {
      TSSimpleHighlightzVMDASDGroupUI ui = new TSSimpleHighlightzVMDASDGroupUI(tmpGroup);
      tmpNode.setUI(ui);
    }

    if (shouldRepaint) {
      canvas.addInvalidRegion(tmpNode);
    }
  }

	/**
	 * Builds the tooltip of a dedicated real device edge from its connection, listing the user or
	 * network on the other end. It installs a new magenta 2-pixel polyline UI on each call and, if
	 * asked, repaints that area at once.
	 */
	protected void refreshRealDeviceConnectionEdge(TSEEdge tmpEdge, boolean shouldRepaint) {
		RealDeviceConnection tmpConnection = (RealDeviceConnection) tmpEdge.getUserObject();

		// Build a Tool Tip for our Edge
		String toolTipStr = "<b>Dedicated Device:</b> " + tmpConnection.getRealDevice().getAddress() + "<br>";
		toolTipStr += "<b>Dedicated Device Type:</b> " + tmpConnection.getDevPool().getType() + "<br>";
		toolTipStr += "<br>";
		if (tmpConnection.getConnectedObject() instanceof zVMuser) {
			toolTipStr += "<b>z/VM User Name:</b> " + tmpConnection.getConnectedObject().getName() + "<br>";
		} else if (tmpConnection.getConnectedObject() instanceof zVMVirtualNetwork) {
			toolTipStr += "<b>VSwitch Name:</b> " + tmpConnection.getConnectedObject().getName() + "<br>";
		}
		toolTipStr += "<b>Device Pool Name:</b> " + tmpConnection.getDevPool().getName();
		tmpEdge.setTooltipText(toolTipStr);

		// The Line UI can be reset here
		TSEPolylineEdgeUI tmpEdgeUI = new TSEPolylineEdgeUI();
		tmpEdgeUI.setAntiAliasingEnabled(true);
		tmpEdgeUI.setLineWidth(2);
		tmpEdgeUI.setArrowType(0);
		tmpEdgeUI.setLineStyle(0);
		tmpEdgeUI.setLineColor(TSEColor.darkMagenta);
		tmpEdge.setUI(tmpEdgeUI);

		if(shouldRepaint) {
			canvas.addInvalidRegion(tmpEdge);
			canvas.updateInvalidRegion(true);
		}
	}

	/**
	 * Installs a fresh polyline UI; an edge with a Status attribute gets line style 2, others
	 * style 0. With shouldRepaint the edge area is updated at once.
	 */
	protected void refreshDefaultEdge(TSEEdge tmpEdge, boolean shouldRepaint) {
		// The Line UI can be reset here
		TSEPolylineEdgeUI tmpEdgeUI = new TSEPolylineEdgeUI();

		tmpEdgeUI.setAntiAliasingEnabled(true);
		tmpEdgeUI.setLineWidth(2);
		tmpEdgeUI.setArrowType(0);

		// Edges carrying a Status attribute get a different line style
		if (tmpEdge.hasAttribute("Status")) {
			tmpEdgeUI.setLineStyle(2);
		} else {
			// Otherwise display a default normal edge
			tmpEdgeUI.setLineStyle(0);
		}
		tmpEdge.setUI(tmpEdgeUI);

		if(shouldRepaint) {
			canvas.addInvalidRegion(tmpEdge);
			canvas.updateInvalidRegion(true);
		}
	}

	/**
	 * Finds the guest's connector named after the connection's NIC address and gives it a tooltip
	 * table with the IP and VLAN of every edge that leaves that connector. Nothing changes when
	 * the address is null or no connector matches.
	 */
	protected void refreshNICConnectorForConnectionEdge(TSEEdge tmpEdge) {
		// Get our cached copy of the Guest Node and Connection
		TSENode guestNode = (TSENode) tmpEdge.getSourceNode();
		zVMVirtualNetworkConnection connection = (zVMVirtualNetworkConnection) tmpEdge.getUserObject();

		// Get the current NIC address for this Node
		String connNICAddress = connection.getConnectionNICAddress();

		// Find the Connector of this Node named after the NIC address
		TSEConnector currConnector = null;
		if (connNICAddress != null) {
			Iterator<?> connectorI = guestNode.connectors().iterator();
			while (connectorI.hasNext()) {
				TSEConnector tmpConnector = (TSEConnector) connectorI.next();
				if (connNICAddress.equals(tmpConnector.getName())) {
					currConnector = tmpConnector;
					break;
				}
			}
		}

		// If the NIC Connector is found, adjust the ToolTip
		if (currConnector != null) {

			// Determine if this is a Guest LAN or VSwitch
			String switchTypeForToolTip = "Guest LAN";
			if (connection.getConnectionVirtualNetworkType().equals("zVMVSwitch")) {
				switchTypeForToolTip = "VSwitch";
			}

			// Get a nice name for the User Name
			String userName = (String) guestNode.getName();
			if (userName == null) {
				userName = "(Unknown)";
			}

			// Build our Tool Tip
			StringBuffer toolTipStr = new StringBuffer("<b>z/VM User Name:</b> " + guestNode.getName() + "<br>");
			toolTipStr.append("<b>NIC Address:</b> " + connNICAddress + "<br>");
			toolTipStr.append("<b>" + switchTypeForToolTip + ":</b> "+ connection.getVN().getName()+"<br>");
			toolTipStr.append("<br>");

			// Table of all connections on this NIC
			toolTipStr.append("<b>Connections:</b>");
			toolTipStr.append("<br>");
			toolTipStr.append("<table border=\"1\" bgcolor=rgb(127,157,255)>");
			toolTipStr.append("<tr>");
			toolTipStr.append("<th>IP Address</th>");
			toolTipStr.append("<th>VLAN ID</th>");
			toolTipStr.append("</tr>");

			// Build Row for Each Connection to this NIC
			Iterator<?> edgeI = guestNode.getAllIncidentEdges().iterator();
			while (edgeI.hasNext()) {
				TSEEdge tmpConnEdge = (TSEEdge) edgeI.next();
				// Edges from the same connector share one NIC, so together they make up the table
				// rows; edges without a user object are skipped.
				if (currConnector.equals(tmpConnEdge.getSourceConnector())) {
					zVMVirtualNetworkConnection connForEdge = (zVMVirtualNetworkConnection) tmpConnEdge
							.getUserObject();
					if (connForEdge == null) {
						continue;
					}

					String vlanID = "N/A";
					WAVEVirtualNetworkSegment tmpVNS = WAVEVirtualNetworkSegmentManager.getInstance()
							.getSegmentByID(connForEdge.getConnectionVNSID());
					if (tmpVNS.getVirtualNetworkSegmentVLANID().length() > 0) {
						vlanID = tmpVNS.getVirtualNetworkSegmentVLANID();
					}

					String ipAddress = connForEdge.getConnectionIPAddress();
					if (ipAddress == null) {
						ipAddress = "Not Detected";
					}

					toolTipStr.append("<tr><td>" + ipAddress + "</td>");
					toolTipStr.append("<td>" + vlanID + "</td>" + "</tr>");
				}
			}

			// Set the newly created Tool Tip
			currConnector.setTooltipText(toolTipStr.toString());
		}
	}

	/**
	 * For an edge with a connection it clears Status, resolves guest, segment and network, and
	 * returns early, skipping even the repaint, if any of them is missing. Otherwise it builds the
	 * tooltip, refreshes the NIC connector and sets the line: green for an active guest with an
	 * IP, gray without one, black for an inactive guest, and the style from the lock state and the
	 * lifespan.
	 */
	protected void refreshVirtualNetworkConnectionEdge(TSEEdge tmpEdge, boolean shouldRepaint) {
		// Only rebuild the edge when a connection is attached to it
		if (tmpEdge.getUserObject() != null) {
			// Remove any Attribute so that we can reset this to Default Later
			tmpEdge.removeAttribute("Status");

			// Get our cached copy of the data for our edge from the User
			// Object.
			zVMVirtualNetworkConnection tmpConn = (zVMVirtualNetworkConnection) tmpEdge.getUserObject();

			zVMuser currGuestObject = tmpConn.getSystem().getzVMUserByID(tmpConn.getConnectionGuestID());
			WAVEVirtualNetworkSegment segmentObject = WAVEVirtualNetworkSegmentManager.getInstance()
					.getSegmentByID(tmpConn.getConnectionVNSID());
			zVMVirtualNetwork currVNObject = tmpConn.getSystem().getVirtualNetworkByID(
					tmpConn.getConnectionVirtualNetworkType(), tmpConn.getConnectionVirtualNetworkID());

			// Make sure all of the needed objects exist
			if ((currGuestObject == null) || (segmentObject == null) || (currVNObject == null)) {
				return;
			}

			// VNS Name for the Tool Tip
			String vnsName = "N/A";
			vnsName = segmentObject.getVirtualNetworkSegmentName();

			// Generate Connection Information for Edge Tool Tip
			String ipForToolTip = "Not Detected";
			String connectionStatusForToolTip = "Active";

			// An inactive guest marks the connection "Inactive" whether or not an IP is known; the
			// IP is still shown if present.
			if (currGuestObject.isActive().equals("Active")) {
				// Show the IP if one is known
				if (tmpConn.getConnectionIPAddress() != null) {
					ipForToolTip = tmpConn.getConnectionIPAddress();
				}
			} else {
				// Inactive Guest, so the connection is inactive
				if (tmpConn.getConnectionIPAddress() != null) {
					ipForToolTip = tmpConn.getConnectionIPAddress();
					connectionStatusForToolTip = "Inactive";
				} else if (tmpConn.getConnectionIPAddress() == null) {
					connectionStatusForToolTip = "Inactive";
				}
			}

			// Determine if this is a Guest LAN or VSwitch
			String switchTypeForToolTip = "Guest LAN";
			if (tmpConn.getConnectionVirtualNetworkType().equals("zVMVSwitch")) {
				switchTypeForToolTip = "VSwitch";
			}

			// Get the VLAN ID if present
			String vlanID = "N/A";
			if (segmentObject.getVirtualNetworkSegmentVLANID().length() > 0) {
				vlanID = segmentObject.getVirtualNetworkSegmentVLANID();
			}

			// Build a Tool Tip for our Edge
			String toolTipStr = "<b>Connection Status:</b> " + connectionStatusForToolTip + "<br>";
			toolTipStr += "<b>Connection IP:</b> " + ipForToolTip + "<br>";
			toolTipStr += "<b>VLAN ID:</b> " + vlanID + "<br>";
			toolTipStr += "<br>";
			toolTipStr += "<b>z/VM User Name:</b> " + currGuestObject.getName() + "<br>";
			toolTipStr += "<b>VNS Name:</b> " + vnsName + "<br>";
			toolTipStr += "<b>" + switchTypeForToolTip + ":</b> " + currVNObject.getName();
			tmpEdge.setTooltipText(toolTipStr);

			// If we have a NIC connector for this Connection, data will be
			// set
			refreshNICConnectorForConnectionEdge(tmpEdge);

			// The Line UI can be reset here
			TSEPolylineEdgeUI tmpEdgeUI = new TSEPolylineEdgeUI();
			tmpEdgeUI.setAntiAliasingEnabled(true);
			tmpEdgeUI.setLineWidth(2);
			tmpEdgeUI.setArrowType(0);
			if (currGuestObject.isActive().equals("Active")) {

				if ((tmpConn.getConnectionIPAddress() != null) && (tmpConn.getConnectionIPAddress().length() > 0)) {
					// Use Green to denote an Active Guest with a recognized IP
					tmpEdgeUI.setLineColor(new TSEColor(Color.GREEN));
				} else {
					// Adjust for an Active Guest but No IP Address
					tmpEdgeUI.setLineColor(new TSEColor(Color.GRAY));
				}
			} else {
				// Inactive Guest
				tmpEdgeUI.setLineColor(new TSEColor(Color.BLACK));
			}

			// Line style reflects the locked state and the connection lifespan
			if (tmpConn.isLocked()) {
				tmpEdgeUI.setLineStyle(5);
			} else if (tmpConn.getConnectionLifespan().equals(zVMVirtualNetworkConnection.ConnLifespan.TEMPORARY)) {
				// Temporary Guest Connection
				tmpEdgeUI.setLineStyle(2);
			} else {
				// Permanent Guest Connection
				tmpEdgeUI.setLineStyle(0);
			}
			tmpEdge.setUI(tmpEdgeUI);
		}

		if(shouldRepaint) {
			canvas.addInvalidRegion(tmpEdge);
			canvas.updateInvalidRegion(true);
		}
	}

	protected void refreshFCPVolumeNode(TSENode tmpNode, boolean shouldRepaint) {
		// Get our cached copy of the data for our node from the User Object.
		FCPVolume tmpVolume = (FCPVolume) tmpNode.getUserObject();

		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		
		String freeGB = "N/A";
		// Size is shown as the raw double followed by " GB", for example "20.0 GB"; zero or
		// negative sizes show "N/A".
		if( tmpVolume.getVolumeSize() > 0.0) {
			freeGB = tmpVolume.getVolumeSize() + " GB";
		}

		// Do the standard Tool Tip Setup
		String toolTip = "<b>Unique ID:</b> " + tmpVolume.getName() + "<br>";
		toolTip += "<b>Size :</b> " + freeGB + "<br>";

		if (tmpVolume.isInconsistant()) {
			toolTip += "<i>This Volume was deleted from the<br>System or varied OFFLINE outside of WAVE.<br>Right-click for options</i>";
		}

		if (tmpVolume.hasIAN()) {
			toolTip += "<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" + tmpVolume.getIAN().replace("\n", "<br>")
					+ "</td></tr></table>" + "<br>";
		}

		// Label the node with the volume's unique ID
		tmpNode.setName(tmpVolume.getName());
		tmpNode.setAttribute("Name", tmpVolume.getName());
		tmpNode.setTooltipText(toolTip);

		//If the UI is already set, do an update, otherwise create a new one
		if (tmpNode.getUI() instanceof TSSimpleHighlightedzFCPvolumeUI) {
			TSSimpleHighlightedzFCPvolumeUI ui = (TSSimpleHighlightedzFCPvolumeUI) tmpNode.getUI();
			ui.updateUI();
		} else {
			TSSimpleHighlightedzFCPvolumeUI ui = new TSSimpleHighlightedzFCPvolumeUI(tmpVolume);
			tmpNode.setUI(ui);
		}

		if(shouldRepaint) {
			canvas.addInvalidRegion(tmpNode);
		}
	}

	/**
	 * Queued removal; the edge's area is marked and updated right after, so the removed line
	 * disappears.
	 */
	public void requestEdgeRemove(final TSEEdge edge) {
		ViewChangeWorker worker = new ViewChangeWorker(canvas) {
			public void processViewChanges() {
				edge.getOwnerGraph().remove(edge);
				TSAbstractView.this.canvas.addInvalidRegion(edge);
				TSAbstractView.this.canvas.updateInvalidRegion(true);
			}
		};

		insertWorkToQueue(worker);
	}

	/**
	 * Queued wrapper around refreshDefaultEdge.
	 */
	public void requestDefaultEdgeRefresh(final TSEEdge tmpEdge, final boolean shouldRepaint) {
		ViewChangeWorker worker = new ViewChangeWorker(canvas) {
			public void processViewChanges() {
				refreshDefaultEdge(tmpEdge, shouldRepaint);
			}
		};

		insertWorkToQueue(worker);
	}

	/**
	 * Queued; after the refresh the whole graph is redrawn only if the canvas reports it invalid.
	 */
	public void requestVirtualNetworkConnectionEdgeRefresh(final TSEEdge tmpEdge, final boolean shouldRepaint) {
		ViewChangeWorker worker = new ViewChangeWorker(canvas) {
			public void processViewChanges() {
				refreshVirtualNetworkConnectionEdge(tmpEdge, shouldRepaint);

				if(TSAbstractView.this.canvas.isGraphInvalid()){
					TSAbstractView.this.canvas.redrawGraph();
				}
			}
		};

		insertWorkToQueue(worker);
	}

	/**
	 * Queued; objects without a node are ignored, and a fast repaint covers the one node.
	 */
	public void requestDeselectforObject(final Object obj) {
		ViewChangeWorker worker = new ViewChangeWorker(canvas) {
			public void processViewChanges() {
				TSENode tmpNode = TSAbstractView.this.getNodeForObject(obj);
				if (tmpNode != null) {
					tmpNode.setSelected(false);
					TSAbstractView.this.canvas.addInvalidRegion(tmpNode);
					TSAbstractView.this.canvas.fastRepaint();
				}
			}
		};

		insertWorkToQueue(worker);
	}

	/**
	 * With two cards, a click on the toggle switches to the other one, so it is clicked only when
	 * the requested card differs; nothing happens before the canvas panel exists.
	 */
	public void setActiveCard(String graphViewCard) {
		if(currentCard != null && !currentCard.equals(graphViewCard)){
			toggleTableGraphViewButton.doClick();
		}
	}

	public JButton getToggleViewButton() {
		// Created once; when there is no table view it shows a message instead of switching.
		// Otherwise it flips both card panels together and shows the icon of the view it would
		// switch to next.
		if (toggleTableGraphViewButton == null) {
			toggleTableGraphViewButton = new JButton(new AbstractAction("") {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					if(tableView == null){
						JOptionPane.showMessageDialog(null,"Table View is not available for this view.", "Table View", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					CardLayout canvasCL = (CardLayout) cardPanel.getLayout();
					CardLayout toolbarCL = (CardLayout) barCardPanel.getLayout();

					if (currentCard.equals("TABLE_VIEW")) {
						canvasCL.show(cardPanel, "GRAPH_VIEW");
						toolbarCL.show(barCardPanel, "GRAPH_VIEW");
						currentCard = "GRAPH_VIEW";
						toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Table_view_icon"));
					} else if (currentCard.equals("GRAPH_VIEW")) {
							canvasCL.show(cardPanel, "TABLE_VIEW");
							toolbarCL.show(barCardPanel, "TABLE_VIEW");
							currentCard = "TABLE_VIEW";
							toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Diagram_view_icon"));
					} else {
						//Default to Graph View as a recovery if we get into a bad state
						canvasCL.show(cardPanel, "GRAPH_VIEW");
						toolbarCL.show(barCardPanel, "GRAPH_VIEW");
						currentCard = "GRAPH_VIEW";
						toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Table_view_icon"));
					}
				}
			});

			// Default Layout Icon
			toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Table_view_icon"));
		}
		return toggleTableGraphViewButton;
	}

	public String getCurrentViewType() {
		return currentCard;
	}

	public void setCurrentViewType(String viewType) {
		//Don't allow null objects into this method
		if(viewType == null || viewType.equalsIgnoreCase("null")) {
			return;
		}

		if(cardPanel == null || barCardPanel == null) {
			return;
		}

		CardLayout canvasCL = (CardLayout) cardPanel.getLayout();
		CardLayout toolbarCL = (CardLayout) barCardPanel.getLayout();

		if(viewType.equals("GRAPH_VIEW")) {
			currentCard = "GRAPH_VIEW";
			canvasCL.show(cardPanel, "GRAPH_VIEW");
			toolbarCL.show(barCardPanel, "GRAPH_VIEW");

			if(toggleTableGraphViewButton != null) 
				toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Table_view_icon"));
		}
		else if(viewType.equals("TABLE_VIEW")) {
			if(tableView != null) {
				currentCard = "TABLE_VIEW";
				canvasCL.show(cardPanel, "TABLE_VIEW");
				toolbarCL.show(barCardPanel, "TABLE_VIEW");
				if(toggleTableGraphViewButton != null) toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Diagram_view_icon"));
			}
			else {
				currentCard = "GRAPH_VIEW";
				canvasCL.show(cardPanel, "GRAPH_VIEW");
				toolbarCL.show(barCardPanel, "GRAPH_VIEW");
				if(toggleTableGraphViewButton != null) toggleTableGraphViewButton.setIcon(WAVEImageManager.getInstance().getImageForName("Table_view_icon"));
			}
		}
	}

	/**
	 * @return the selectedColumnTypes
	 */
	public TableViewDescriptor getSelectedColumnTypes() {
		// Without a table an empty descriptor is returned rather than null.
		if (tableView == null) {
			return new TableViewDescriptor();
		}

		return tableView.getTableDescriptor();
	}

	/**
	 * @param tableDesc the selectedColumnTypes to set
	 */
	public void setSelectedColumnTypes(final TableViewDescriptor tableDesc) {

		// Without a table, or with a null or empty column list, the request is ignored.
		if(tableView == null) {
			return;
		}
		else if(tableDesc == null)  {
			return;
		}
		else if(tableDesc.getColDescList() == null) {
			return;
		}
		else if(tableDesc.getColDescList().isEmpty()) {
			return;
		}
		else {	
			// Applied on the Swing event thread, directly if already there, otherwise posted with
			// invokeLater.
			if (EventQueue.isDispatchThread()) {
				tableView.setTableByDescriptor(tableDesc);
			}
			else{
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						tableView.setTableByDescriptor(tableDesc);
					}
				});
			}
		}
	}
}
