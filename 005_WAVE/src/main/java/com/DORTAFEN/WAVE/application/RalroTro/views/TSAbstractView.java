package com.DORTAFEN.WAVE.application.RalroTro.views;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphMarqueeZoomButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphRotateButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphSelectButton;
import com.DORTAFEN.WAVE.application.RalroTro.buttons.GraphZoomButton;
import com.DORTAFEN.WAVE.application.RalroTro.sync.TSViewChangeProcessor;
import com.DORTAFEN.WAVE.application.RalroTro.sync.WAVEDynamicallyUpdatedView;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVELayoutListener;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.frames.TableView.AbstractTableView;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.panels.CumulativeFilterPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.application.swing.overview.TSEOverviewComponent;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.layout.client.TSLayoutProxy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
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

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public abstract class TSAbstractView implements WAVEDynamicallyUpdatedView {

    protected AbstractTableView tableView;
    protected TSEGraphManager graphManager;
    protected WAVECanvas canvas = null;
    protected JPanel cardPanel = null;
    protected JPanel barCardPanel = null;
    protected String currentCard;

    protected JPanel canvasPanel = null;
    protected TSEAllOptionsServiceInputData inputData = null;
    protected JToolBar toolbar = null;
    protected JToolBar tableViewToolbar = null;
    protected TSLayoutProxy layoutProxy;
    protected TSEGraph graph;
    protected zVMsystem currSystem;
    protected JTextField searchField;
    protected JButton searchButton;
    protected JToggleButton filterShowHideButton;
    protected JPanel filterPanel;

    protected List<String> specifiedSort = new ArrayList<String>();
    protected List<String> specifiedOrder = new ArrayList<String>();

    public static final String PREF_ZOOM_LEVEL = "zoomLevel";
    public static final String PREF_SELECTED_NODES = "selectedNodes";

    public static final String USER_VIEW_CANVAS_NAME = "z/VM Guest View (Per-System)";
    public static final String USER_VIEW_ENTERPRISE_CANVAS_NAME = "z/VM Guest View (Enterprise)";
    public static final String PROTOTYPE_VIEW_CANVAS_NAME = "z/VM Prototype View";
    public static final String NETWORK_VIEW_CANVAS_NAME = "z/VM Network View";
    public static final String DASD_VOLUME_VIEW_CANVAS_NAME = "z/VM Storage Volume View";
    public static final String DASD_GROUP_VIEW_CANVAS_NAME = "z/VM Storage Group View";
    public static final String HARDWARE_VIEW_CANVAS_NAME = "z/VM Hardware View";
    public static final String DASD_MAP_VIEW_CANVAS_NAME = "z/VM Guest to DASD Volume View";

    public static final String GRAPH_VIEW_CARD = "GRAPH_VIEW";
    public static final String TABLE_VIEW_CARD = "TABLE_VIEW";
    protected ButtonGroup defaultToolButtonGr = new ButtonGroup();

    GraphRotateButton rotateButton;

    JButton actualDefaultZoomButton;
    JButton toggleTableGraphViewButton;

    HashMap<String, ImageIcon> selectAllIconMap = new HashMap<String, ImageIcon>();

    protected GraphSelectButton selBut;
    protected GraphZoomButton zoomBut;
    protected GraphMarqueeZoomButton marZoomBut;

    protected TSViewChangeProcessor changeQueueProcessor;
    protected WAVELayoutListener layoutListener;
    DelayedLayoutThread layoutThread;

    boolean clearLayoutPerformingMessageAfterAnimation = true;

    static TSEOverviewComponent overviewComp = null;

    boolean filterActive = false;
    private List<WAVEFilter> filterList = new ArrayList<WAVEFilter>();
    protected CumulativeFilterPanel filterListPanel = null;
    protected JButton goFilterButton;
    protected JButton resetFilterButton;
    protected HashMap<String, String> prevFilterMap = new HashMap<String, String>();
    Object preFilterDrillDownNodeObject = null;
    String preFilterGroupType = null;
    String preFilterGroupName = null;
    // This is the list of filters that is initially configured
    // for this view. During any change in the filter panel
    // (all the filters getting removed, all set to default, etc)
    // we need the original list of filters for this view. The
    // initialFilterList holds a copy, to be used for this purpose.
    protected List<WAVEFilter> initialFilterList = new ArrayList<WAVEFilter>();

    public TSAbstractView() {
        selectAllIconMap.put("z/VM Guests", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("Type_linux").getImage())));
        selectAllIconMap.put("z/VM Virtual Networks", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMGLAN").getImage())));
        selectAllIconMap.put("z/VM Prototypes", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMPrototype").getImage())));
        selectAllIconMap.put("DASD Volumes", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMDASDVolume").getImage())));
        selectAllIconMap.put("DASD Groups", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMDASDGroup").getImage())));
        selectAllIconMap.put("Device Pools", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("DevicePool").getImage())));

        selectAllIconMap.put("VNS", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("VNS").getImage())));
        selectAllIconMap.put("VLANs", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("VLAN").getImage())));

        // Order matters here. The canvas needs the graph manager, initCanvas runs before the
        // canvas is registered for queue-size events, and filterList is set last. initCanvas and
        // getFiltersForView are called from this constructor, so overrides run before the
        // subclass's own field initializers.
        this.changeQueueProcessor = new TSViewChangeProcessor(this);
        //create a Graph Manager. This is *the* manager for this view.
        graphManager = new TSEGraphManager();
        canvas = new WAVECanvas(graphManager, this);
        //DISABLE UNDO REDO
        canvas.getCommandManager().setUndoLimit(0);
        //initializing toolbar, canvas etc.
        initCanvas();
        changeQueueProcessor.registerQueueSizeListener(canvas);
        filterList = getFiltersForView();
    }

    public TSAbstractView(zVMsystem sys) {
        this();
        this.currSystem = sys;
    }

    public void setFilterActive(boolean isActive) {
        //sets filter active var, also the other components
        filterActive = isActive;
        if (isActive) {
            // Builds the caption shown on the canvas and table. Example: {Free GB=10, Name=LNX*}
            // gives "Free GB > 10, Name = LNX*"; order follows the HashMap. "Free GB" is the only
            // filter shown as a lower bound.
            StringBuffer filterValueStr = new StringBuffer(40);
            Iterator<String> filterI = filterListPanel.getFilterMap().keySet().iterator();
            while (filterI.hasNext()) {
                String tmpFilterName = filterI.next();
                String tmpFilterValue = filterListPanel.getFilterMap().get(tmpFilterName);
                if (tmpFilterName.equals("Free GB")) {
                    filterValueStr.append(tmpFilterName + " > " + tmpFilterValue + ", ");
                } else
                    filterValueStr.append(tmpFilterName + " = " + tmpFilterValue + ", ");
            }
            canvas.setFilterActive(true);
            // The substring drops the trailing ", " left by the last entry.
            canvas.setFilterValueString(filterValueStr.substring(0, filterValueStr.length() - 2));
            if (tableView != null) {
                tableView.setFilterValueString(filterValueStr.substring(0, filterValueStr.length() - 2));
                tableView.setFilterActive(true);
                tableView.filter(filterListPanel.getActiveFilterList(), initialFilterList);
            }
            filterPanel.setVisible(true);
        } else {
            canvas.setFilterActive(false);
            canvas.setFilterValueString("");
            if (tableView != null) {
                tableView.setFilterValueString("");
                tableView.setFilterActive(false);
                // The table is still re-filtered when filtering is turned off, so it can drop the
                // previous restriction. The filter panel's visibility is left unchanged here.
                tableView.filter(filterListPanel.getActiveFilterList(), initialFilterList);
            }
        }
    }

    public void clearFilters() {
        filterListPanel.clearFilters();
    }

    public void doGoFilterClick() {
        goFilterButton.doClick();
    }

    public void doResetFilterClick() {
        resetFilterButton.doClick();
    }

    public void setFiltersForView(HashMap<String, String> newFilterMap) {
        filterListPanel.setInitialFilters(newFilterMap);
    }

    public void setFilterString(String filterString) {
        // The expected form is "name=value;name=value". Example: "Name=LNX*;Free GB=10" gives
        // {Name=LNX*, Free GB=10}. Null, empty, or text without "=" turns filtering off.
        if ((filterString != null) && (filterString.length() > 0)) {
            if (!filterString.contains("=")) {
                setFilterActive(false);
                return;
            }
            String[] filterParts = filterString.split(";");
            HashMap<String, String> tmpFilterMap = new HashMap<String, String>();
            for (int i = 0; i < filterParts.length; i++) {
                String tmpFilterSetting = filterParts[i];
                // Only the text between the first and second "=" becomes the value. A name with no
                // value maps to "". A repeated name keeps its last value.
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
     * Produces the form read by setFilterString, with a trailing ";" that split() ignores. Returns
     * "" when filtering is inactive. Entry order follows the HashMap.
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

    public String getCurrentSortType() {
        return getCurrentSortType(0);
    }

    public String getCurrentSortType(int index) {
        // Any index without a stored level reads as "Unsorted". Negative indices read the same
        // way.
        if ((index >= 0) && (index < specifiedSort.size()))
            return specifiedSort.get(index);
        else
            return "Unsorted";
    }

    public String getCurrentSortOrder() {
        return getCurrentSortOrder(0);
    }

    public String getCurrentSortOrder(int index) {
        if ((index >= 0) && (index < specifiedOrder.size()))
            return specifiedOrder.get(index);
        else
            return "Descending";
    }

    private boolean setCurrentSortType(String sort, int index) {
        boolean changed = false;
        if ((sort == null) || (sort.length() == 0)) {
            sort = "Unsorted";
        }
        // An index equal to the list size appends a new level. Null or empty input is stored as
        // "Unsorted", which matches the getter's default.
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

    private boolean setCurrentSortOrder(String order, int index) {
        boolean changed = false;
        if ((order == null) || (order.length() == 0)) {
            order = "Descending";
        }
        // Same rule as the type setter. Null or empty input is stored as "Descending", the
        // getter's default.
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

    public void setCurrentSort(String type, String order, int index) {
        boolean changed = false;
        // Uses |= rather than || so that the order setter always runs, even when the type already
        // changed. A short-circuit would leave the order unstored.
        changed |= setCurrentSortType(type, index);
        changed |= setCurrentSortOrder(order, index);

        // Layout is redone only when a stored type or order actually differs, so repeating the
        // same sort costs nothing.
        if (changed) {
            doInteractiveLayout();
        }
    }

    public void setCurrentSorts(List<String> types, List<String> orders) {
        boolean changed = false;

        // Empty or mismatched lists are ignored as a whole, and nothing is stored.
        if ((types.size() == 0) || (orders.size() == 0) || (types.size() != orders.size())) {
            return;
        }

        // At most two sort levels are accepted. A longer list is ignored as a whole, not
        // truncated.
        if (types.size() > 2) {
            return;
        }

        // Indices run from 0 upward, so each one either replaces an existing level or appends
        // exactly at the end of the list.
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

    public void unregisterForEvents(){

    }

    protected JPanel getFilterPanel() {
        // Built from filterList, so this must run after the constructor has assigned it. The
        // returned panel holds only the show/hide toggle; filterPanel is built here but not added
        // to it.
        filterListPanel = new CumulativeFilterPanel(filterList);
        filterListPanel.setMaximumSize(new Dimension(100, 100));
        filterPanel = new JPanel(new BorderLayout(5, 5));
        filterPanel.setVisible(false);
        filterPanel.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                super.componentShown(e);
                // Showing the panel keeps the toggle's label and selected state in step. Hiding it
                // updates only the label.
                filterShowHideButton.getAction().putValue(AbstractAction.NAME, "Hide Filter Panel");
                filterShowHideButton.setSelected(true);
                filterPanel.validate();
            }

            public void componentHidden(ComponentEvent e) {
                super.componentHidden(e);
                filterShowHideButton.getAction().putValue(AbstractAction.NAME, "Show Filter Panel");
            }
        });
        // ENTER pressed anywhere inside the filter panel acts as a click on Go.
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
        goFilterButton = new JButton(new AbstractAction("Go") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // Compared by content with the settings last applied. Settings identical to those
                // are reported as unchanged and not reapplied.
                if (filterListPanel.getFilterMap().equals(prevFilterMap)) {
                    JOptionPane.showMessageDialog(null, "No change detected in filter settings", "Filter Panel", JOptionPane.WARNING_MESSAGE);
                } else {
                    int defCount = 0;
                    StringBuffer patternValidMsg = new StringBuffer();
                    Iterator<WAVEFilter> filterI = filterListPanel.getActiveFilterList().iterator();
                    while (filterI.hasNext()) {
                        WAVEFilter tmpFilter = filterI.next();
                        // Default counting uses each pattern before any invalid one is reset
                        // below.
                        if (tmpFilter.getDefaultValue().equals(tmpFilter.getPattern()))
                            defCount++;

                        if (!tmpFilter.isPatternValid()) {
                            patternValidMsg.append("* ");
                            patternValidMsg.append(tmpFilter.getValidPattern());
                            patternValidMsg.append("\n");
                            // An invalid pattern is reset to "*" and the whole apply is abandoned,
                            // so nothing is filtered until Go is pressed again.
                            tmpFilter.setPattern("*");
                        }

                    }
                    if (patternValidMsg.length() > 0) {
                        String finalPatternMessage = "Some of the filters have invalid patterns:\n" + patternValidMsg.toString();
                        JOptionPane.showMessageDialog(null, finalPatternMessage, "Invalid Pattern", JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    boolean isFilterActive = true;
                    // When every filter is at its default, filtering is switched off, except in
                    // TSDASDVolumeView, which stays active.
                    if ((defCount == filterListPanel.getActiveFilterList().size()) && !(TSAbstractView.this instanceof TSDASDVolumeView)) {
                        JOptionPane.showMessageDialog(null, "All filters are set to their initial values.\nNo filter is active and all objects will be visible.", "Filter Panel", JOptionPane.WARNING_MESSAGE);
                        isFilterActive = false;
                        if (tableView != null)
                            tableView.setFilterShowAll(true);
                    } else {
                        if (tableView != null)
                            tableView.setFilterShowAll(false);
                    }
                    // Hooks run in this order: onPreFilter, apply, record the applied map, redo
                    // the graph, then onPostFilter.
                    onPreFilter();
                    setFilterActive(isFilterActive);
                    prevFilterMap.clear();
                    // The entries are copied into prevFilterMap rather than keeping a reference to
                    // the panel's map.
                    prevFilterMap.putAll(filterListPanel.getFilterMap());
                    requestRedoGraph();
                    onPostFilter();
                }
                // These run even when no change was detected.
                filterListPanel.setFilterPanelBackground(Color.WHITE);
                filterListPanel.updateCurrentActiveFilterNameAndValue();
            }
        });

        //Set the action in CumulativeFilterPanel
        filterListPanel.setFilterAction(goFilterButton.getAction());

        resetFilterButton = new JButton(new AbstractAction("Reset") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                onFilterReset();
                // Cleared so that the next Go is compared against an empty map, not the settings
                // in place before the reset.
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
        JPanel buttonPanel = new JPanel(new GridLayout(3, 1, 5, 5));
        buttonPanel.add(goFilterButton);
        buttonPanel.add(resetFilterButton);
        buttonPanel.add(new JLabel()); // include a blank label to make sure that all the buttons are on the same place in all panels
        eastPanel.add(getAdditionalFilterPanel(), BorderLayout.CENTER);
        eastPanel.add(buttonPanel, BorderLayout.EAST);
        filterPanel.add(pane, BorderLayout.CENTER);
        filterPanel.add(eastPanel, BorderLayout.EAST);
        JPanel panel = new JPanel(new BorderLayout());
        filterShowHideButton = new JToggleButton(getFilterAction());
        filterShowHideButton.setToolTipText(filterShowHideButton.getAction().getValue(AbstractAction.NAME).toString());
        panel.add(filterShowHideButton, BorderLayout.WEST);
        return panel;
    }

    public boolean areFiltersSetToDefault(List<WAVEFilter> filterList) {

        int defCount = 0;
        Iterator<WAVEFilter> filterI = filterList.iterator();
        while (filterI.hasNext()) {
            WAVEFilter tmpFilter = filterI.next();
            if (tmpFilter.getDefaultValue().equals(tmpFilter.getPattern()))
                defCount++;
        }

        // An empty list counts as all-default.
        if (defCount == filterList.size())
            return true;
        else
            return false;
    }


    /**
     * Returns "" when every pattern is valid. Unlike Go, it leaves invalid patterns unchanged.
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
        return new JPanel();
    }

    /**
     * Debounces layout requests. Each reset() starts a fresh wait, and a LayoutViewWorker is
     * queued only after a full timeoutMs passes with no reset. Once it queues, run() returns and
     * the thread ends.
     */
    private class DelayedLayoutThread extends Thread {
        int timeoutMs = 200;

        /**
         * Starts true so that the first pass of run() always enters the loop.
         */
        AtomicBoolean isResetThread = new AtomicBoolean(true);

        /**
         * Volatile because reset() writes it from another thread. The value read when the worker
         * is created is the latest direction requested.
         */
        volatile boolean isLeftToRight = false;

        public DelayedLayoutThread(boolean leftToRight, String viewName) {
            super("Delayed Layout Thread for view " + viewName);
            this.isLeftToRight = leftToRight;
        }

        public void run() {
            // Keeps waiting as long as reset() is called during the wait;
            // the layout is queued only once a full timeout passes without a reset.
            while (isResetThread.get()) {
                // The flag is cleared before sleeping so that a reset() arriving during the sleep
                // is seen at the check below. Example: start at 0 ms, resets at 50 and 300 ms. The
                // wakes at 200 and 400 ms both see a reset, and the worker is queued at about 600
                // ms.
                isResetThread.set(false);
                try {
                    // An interrupt only ends this sleep early. The reset check below still decides
                    // whether to wait again.
                    Thread.sleep(timeoutMs);
                } catch (InterruptedException e) {
                }
                // A reset during the sleep means another wait. If a reset lands after this check
                // but before the loop test, the loop runs again and a second layout is queued
                // later.
                if (isResetThread.get()) {
                    continue;
                }
                LayoutViewWorker worker = new LayoutViewWorker(canvas, isLeftToRight);
                insertWorkToQueue(worker);
            }
        }

        public void reset(boolean isLeftToRightLayout) {
            isResetThread.set(true);
            this.isLeftToRight = isLeftToRightLayout;
        }
    }
}
