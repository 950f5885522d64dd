/*
 * Shows a live administrative view of the BTS in one frame: connected clients, user and internal
 * worker threads with their queues, schedule entries, per-request statistics and the shared BTS
 * log, each in its own tab. A background UpdaterThread submits a statistics workunit every 5
 * seconds and registers a listener that parses the four reply message types. Parsed rows go to the
 * Swing event thread, where updateTables merges them into copy-on-write row lists that the table
 * models read directly, so the tables show whatever those lists hold. Administrators get popup
 * menus that build administrative workunits to add or remove workers, activate, deactivate or run
 * schedule entries, and edit schedule intervals. dispose stops the polling thread and removes the
 * listeners and registrations made by the constructor and the update loop.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestNotSupported;
import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsClients;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsRequestsStats;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsSchedule;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsWorkers;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestAddBTSWorker;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestChangeScheduleEntryStatus;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestChangeScheduleParm;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestGetStatistics;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestRemoveBTSWorker;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Factories.BTSRequestFactory;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemStatus;
import com.DORTAFEN.WAVE.BTS.Statistics.RequestStatisticsDescriptor;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.CDQueueSizeListener;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.BTSQueueElementDescriptor;
import com.DORTAFEN.WAVE.application.BTS.BTSScheduleElementDescriptor;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkerDescriptor;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.BTSStatistics.BTSStatisticsActions;
import com.DORTAFEN.WAVE.application.frames.BTS.BTSInternalWorkunitViewFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.BTSRequestParametersRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.BTSRequestScheduleParametersRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.BTSRequestTypeRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.StatusIndicationWithColorCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.RequestStatsTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.BTSRequestStatisticsTable;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.TextPanes.WAVEColorCodedTextPane;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.labels.WAVETabComponentWithColor;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.constant.WAVElimitBTSrequestDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultEditorKit;

/**
 * The frame also acts as a DocumentListener on the application's BTS output document, which lets
 * the log tab scroll to new text as it is appended.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class WAVEBTSMonitorFrame extends WAVEDialogFrame implements DocumentListener {
    private static final long serialVersionUID = 1L;

    /**
     * Base title; both the queue-size listener and updateTables append the time of the last update
     * and the connection queue size to it.
     */
    private static final String FRAME_TITLE = GlobalProductName.productShortName + " BTS Manager";
    /**
     * Column order must match the column indexes handled in ClientTableModel.getValueAt and the
     * custom renderers installed on columns 2 (connect time) and 4 (last heartbeat).
     */
    private static final String[] clientCols       = new String[]{"Name", "From", "Connected At", "Message Queue Size", "Last Heartbeat", "KBytes Out (To BTS)", "KBytes In (From BTS)"};
    /**
     * Shared by the user and internal worker tables; WorkerTableModel.getValueAt and the width
     * settings in initialize depend on this column order.
     */
    private static final String[] workerCols       = new String[]{"Name", "Status", "Workunit ID", "Request No.", "Request Type", "Started"};
    /**
     * Shared by the user and internal queue tables; order must match QueueTableModel.getValueAt.
     */
    private static final String[] queueCols        = new String[]{"Workunit ID", "Request No.", "Request Type", "In Queue Since"};
    /**
     * These header texts are also matched by name in initialize to choose cell renderers, and
     * index 4 ("Schedule Parameter") is the single column opened for editing, so renaming or
     * reordering them changes both behaviours.
     */
    private static final String[] scheduleCols     = new String[]{"Status", "Type", "Parameters", "Schedule Type", "Schedule Parameter", "Last Run"};
    /**
     * HTML headers let the statistics table show centred two-line titles; the header height is
     * raised to 40 pixels in initialize so the second line fits.
     */
    private static final String[] requestStatsCols = new String[]{"<html><center>Type</center></html>", "<html><center>Parameters</center></html>",
                                                                  "<html><center># of Runs <p>(Stats)</center></html>", "<html><center># of Errors <p>(Stats)</center></html>",
                                                                  "<html><center># of Runs <p>(Saved)</center></html>", "<html><center># of Errors <p>(Saved)</center></html>",
                                                                  "<html><center>Last Run</center></html>",
                                                                  "<html><center>Last Error</center></html>",
                                                                  "Last Reset"};

    String currWorkunitID = "";

    /**
     * The user and internal tables reuse the same model classes, each instance bound to its own
     * row list below.
     */
    ClientTableModel        clientModel;
    WorkerTableModel        userWorkerModel;
    QueueTableModel         userQueueModel;
    WorkerTableModel        internalWorkerModel;
    QueueTableModel         internalQueueModel;

    WAVEUneditableTable     requestStatsTable;
    RequestStatsTableModel  requestStatsModel;

    ScheduleTableModel      scheduleModel;

    /**
     * Each table model reads straight from one of these lists. CopyOnWriteArrayList iterators work
     * on a snapshot, which is what allows updateTables to call remove on the list while iterating
     * it without a ConcurrentModificationException.
     */
    transient List<BTSClient>                  clientRows        = new CopyOnWriteArrayList<BTSClient>();
    transient List<BTSWorkerDescriptor>        userWorkerRows    = new CopyOnWriteArrayList<BTSWorkerDescriptor>();
    transient List<BTSQueueElementDescriptor>  userQueueRows     = new CopyOnWriteArrayList<BTSQueueElementDescriptor>();
    transient List<BTSWorkerDescriptor>        internalWorkerRows= new CopyOnWriteArrayList<BTSWorkerDescriptor>();
    transient List<BTSQueueElementDescriptor>  internalQueueRows = new CopyOnWriteArrayList<BTSQueueElementDescriptor>();
    transient List<BTSScheduleElementDescriptor> schedRows       = new CopyOnWriteArrayList<BTSScheduleElementDescriptor>();
    /**
     * Replaced wholesale by the statistics listener with a freshly parsed list before the
     * event-thread update hands it to requestStatsModel.
     */
    transient List<RequestStatisticsDescriptor>  requestStatRows = new CopyOnWriteArrayList<RequestStatisticsDescriptor>();

    JTabbedPane            mainTabPane;
    JTabbedPane            workerStatsPane;
    WAVEColorCodedTextPane logPane;
    /**
     * Starts false; toggled from the log pane's popup menu and read by doScroll to decide whether
     * to move the caret to the end of the log.
     */
    boolean                isScrollWithMessages;

    /**
     * Started at the end of initialize and asked to stop in dispose.
     */
    transient UpdaterThread thread;

    /**
     * Last size reported by the queue-size listener, kept so updateTables can repeat it in the
     * title.
     */
    private int currentQueueSize;
    /**
     * Set by every updateTables call; shown in the title together with the queue size.
     */
    private Timestamp lastUpdate;

    /**
     * Replaced with a new listener on every polling cycle; dispose removes whichever instance is
     * current for the four statistics message classes.
     */
    transient BTSOutputListener btsListener = null;

    /**
     * Receives connection queue size changes. It stores the size for later title rebuilds and
     * defers the actual setTitle to the event thread with invokeLater, because Swing components
     * should only be changed there.
     */
    transient CDQueueSizeListener QueueSizelistener = new CDQueueSizeListener() {
        @Override
        public void sizeChanged(final int newSize) {
            currentQueueSize = newSize;

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setTitle(FRAME_TITLE + " (Last Update received on " + lastUpdate + ", BTS connection queue size is " + newSize + ")");
                }
            });

        }
    };

    /**
     * Builds the UI (which also starts the polling thread) and then registers with the connection
     * manager and the event manager; dispose undoes both registrations.
     */
    public WAVEBTSMonitorFrame() {
        super(null, FRAME_TITLE, 1100, 600, false);

        shouldDisplayProgInfo(false);
        // DISPOSE_ON_CLOSE makes closing the window run the overridden dispose, which is where the
        // thread is stopped and listeners removed.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        initialize();

        WAVEBTSConnectionManager.getInstance().registerBTSQueueSizeListener(QueueSizelistener);
        WAVEEventManager.getInstance().registerBTSMonitorFrame(this);
    }

    /**
     * Builds four tabs (general tables, scheduling, request statistics, log), wires renderers,
     * editors, tooltips and popup menus to the tables, and finally starts the UpdaterThread, so
     * the models must exist before the first update arrives.
     */
    private void initialize() {
        JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
        mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "BTS Statistics"));

        JPanel generalTablesPanel = new JPanel(new BorderLayout(5, 5));
        JPanel schedTablePanel    = new JPanel(new BorderLayout(5, 5));
        JPanel reqStatsTablePanel = new JPanel(new BorderLayout(5, 5));

        // Status text to colour mapping given to every status-aware renderer; "Active" and "Idle"
        // share green, and statuses not in the map get no entry here.
        HashMap<String, Color> statusToColorMap = new HashMap<String, Color>();
        statusToColorMap.put("Inactive", Color.RED);
        statusToColorMap.put("Active", Color.GREEN);
        statusToColorMap.put("Idle", Color.GREEN);
        statusToColorMap.put("Working", Color.ORANGE);

        // :::::::::::::::::::::::: //
        //      BTS Client Table    //
        // :::::::::::::::::::::::: //
        clientModel = new ClientTableModel(clientCols, 0);
        // The panel wraps the table and shows the given text instead when the table has no rows.
        EmptyTableIndicationPanel clientPanel = new EmptyTableIndicationPanel(new WAVEUneditableTable(clientModel), "No Clients Connected");
        clientPanel.setPreferredSize(new Dimension(300, 150));

        // Connect time arrives as epoch milliseconds (a Long) and is shown with the default
        // SimpleDateFormat pattern of the current locale.
        clientPanel.getTable().getColumnModel().getColumn(2).setCellRenderer(new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;
            SimpleDateFormat sFormat = new SimpleDateFormat();

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                setValue(sFormat.format(new Date((Long)value)));

                // Colours are reset on every call because one renderer component is reused for all
                // cells; without this a selected row's colours would leak into later cells.
                Color foreColor = table.getForeground();

                Color backColor = table.getBackground();
                if (isSelected) {
                    foreColor = table.getSelectionForeground();
                    backColor = table.getSelectionBackground();
                }
                setForeground(foreColor);
                setBackground(backColor);
                return this;
            }
        });
        // Last-heartbeat renderer: a value of 0 is shown as "N/A". parseClientInfo stores 0 when
        // the heartbeat text cannot be parsed, so that case shows up here as "N/A".
        clientPanel.getTable().getColumnModel().getColumn(4).setCellRenderer(new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;
            SimpleDateFormat sFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // Unboxes the Long from ClientTableModel column 4; a null value would fail here.
                long timeVal = (long)value;
                if (timeVal == 0) {
                    setValue("N/A");
                } else {
                    setValue(sFormat.format(new Date(timeVal)));
                }
                Color foreColor = table.getForeground();

                Color backColor = table.getBackground();
                if (isSelected) {
                    foreColor = table.getSelectionForeground();
                    backColor = table.getSelectionBackground();
                }
                setForeground(foreColor);
                setBackground(backColor);
                return this;
            }

        });

        clientPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Connected Clients"));
        // Keeps the panel title in the form "Connected Clients (n)" whenever the model changes.
        clientModel.addTableModelListener(new BorderUpdater(clientPanel, clientModel, "Connected Clients"));
        generalTablesPanel.add(clientPanel, BorderLayout.NORTH);

        // :::::::::::::::::::::::: //
        //      BTS Worker Table    //
        // :::::::::::::::::::::::: //
        workerStatsPane = new JTabbedPane();

        // :::::::::::::::::::::::: //
        //      User Workers        //
        // :::::::::::::::::::::::: //

        JPanel userWorkerStatPanel = new JPanel(new GridLayout(2, 1, 5, 5));  // User Worker & Queue

        // The initial row count is ignored by the model, which always sizes itself from
        // userWorkerRows.
        userWorkerModel = new WorkerTableModel(userWorkerRows, workerCols, 0);
        // Tooltip override that currently returns the table's default tooltip for every cell.
        EmptyTableIndicationPanel userWorkerPanel = new EmptyTableIndicationPanel(new WAVEUneditableTable(userWorkerModel) {
           private static final long serialVersionUID = 1L;

           @Override
           public String getToolTipText(MouseEvent event) {
                int row = rowAtPoint(event.getPoint());
                int col = columnAtPoint(event.getPoint());

                String value = (String) getValueAt(row, col);

                String finalToolTip = super.getToolTipText(event);

                return finalToolTip;
            }
        }, "No BTS Workers Found");
        // Sorting is enabled, so view rows can differ from model rows.
        userWorkerPanel.getTable().setAutoCreateRowSorter(true);
        // The popup trigger is tested on both press and release because different platforms report
        // it on different events.
        userWorkerPanel.getTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupForWorkers(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupForWorkers(e);
                }
           }
        });
        // Every worker column gets the status-colour renderer; the integer passed here, 1, is the
        // index of the worker "Status" column, just as the schedule table passes 0 for its own
        // "Status" column.
        userWorkerPanel.getTable().getColumnModel().getColumn(1).setCellRenderer(new StatusIndicationWithColorCellRenderer(statusToColorMap, 1));
        userWorkerPanel.getTable().getColumnModel().getColumn(2).setCellRenderer(new StatusIndicationWithColorCellRenderer(statusToColorMap, 1));
        userWorkerPanel.getTable().getColumnModel().getColumn(3).setCellRenderer(new StatusIndicationWithColorCellRenderer(statusToColorMap, 1));
        userWorkerPanel.getTable().getColumnModel().getColumn(4).setCellRenderer(new StatusIndicationWithColorCellRenderer(statusToColorMap, 1));
        userWorkerPanel.getTable().getColumnModel().getColumn(5).setCellRenderer(new StatusIndicationWithColorCellRenderer(statusToColorMap, 1));

        // Fixed and minimum widths keep the narrow status column at 50 pixels and let the request
        // type column, with preferred width 1000, absorb the remaining space.
        userWorkerPanel.getTable().getColumnModel().getColumn(0).setMinWidth(120);
        userWorkerPanel.getTable().getColumnModel().getColumn(1).setMaxWidth( 50);
        userWorkerPanel.getTable().getColumnModel().getColumn(1).setMinWidth( 50);
        userWorkerPanel.getTable().getColumnModel().getColumn(2).setMinWidth(140);
        userWorkerPanel.getTable().getColumnModel().getColumn(3).setMinWidth(80);
        userWorkerPanel.getTable().getColumnModel().getColumn(4).setPreferredWidth(1000);
        userWorkerPanel.getTable().getColumnModel().getColumn(5).setMinWidth(100);
        // Equal min and max widths pin the "Started" column at 100 pixels.
        userWorkerPanel.getTable().getColumnModel().getColumn(5).setMaxWidth(100);

        userWorkerPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Active BTS Worker Threads"));
        userWorkerModel.addTableModelListener(new BorderUpdater(userWorkerPanel, userWorkerModel, "Active BTS Worker Threads"));

        userWorkerStatPanel.add(userWorkerPanel);

        // User queue table, bound to userQueueRows and updated together with the user worker
        // table.
        userQueueModel = new QueueTableModel(userQueueRows, queueCols, 0);
        EmptyTableIndicationPanel queuePanel = new EmptyTableIndicationPanel(new WAVEUneditableTable(userQueueModel), "No Workunits in queue");
        queuePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "BTS Worker Queue"));
        userQueueModel.addTableModelListener(new BorderUpdater(queuePanel, userQueueModel, "BTS Worker Queue"));
        userWorkerStatPanel.add(queuePanel);

        workerStatsPane.addTab("User Worker Stats", userWorkerStatPanel);

        // :::::::::::::::::::::::: //
        //     Internal Workers     //
        // :::::::::::::::::::::::: //
        JPanel internalWorkerStatPanel = new JPanel(new GridLayout(2, 1, 5, 5));  // Internal Worker & Queue

        internalWorkerModel = new WorkerTableModel(internalWorkerRows, workerCols, 0);
        // Internal worker table; unlike the user one it has no popup menu, so worker add and
        // remove apply only through the user table.
        EmptyTableIndicationPanel internalWorkerPanel = new EmptyTableIndicationPanel(new WAVEUneditableTable(internalWorkerModel) {
            private static final long serialVersionUID = 1L;

            @Override
            public String getToolTipText(MouseEvent event) {
                 int row = rowAtPoint(event.getPoint());
                 int col = columnAtPoint(event.getPoint());

                 String value = (String) getValueAt(row, col);

                 String finalToolTip = super.getToolTipText(event);

                 // Column 5 gets an HTML tooltip showing the value passed through
                 // WAVEconv.convertBTSRequestParametersToHumanReadable next to the raw value.
                 if (col == 5) {
                     finalToolTip = "<html><table>" +
                         "<tr><td><b>Formatted Parameters:</b></td><td>" + WAVEconv.convertBTSRequestParametersToHumanReadable(value) + "</td></tr>" +
                         "<td><b>Actual Parameters:</b></td>"  +
                         "<td>" + value  + "</td></tr>" +
                         "</table></html>";
                 }

                 return finalToolTip;
           }

        }, "No BTS Worker Threads Found");
        // Same renderers and widths as the user worker table so both tabs look alike.
        internalWorkerPanel.getTable().setAutoCreateRowSorter(true);
        internalWorkerPanel.getTable().getColumnModel().getColumn(1).setCellRenderer(new StatusIndicationWithColorCellRenderer(statusToColorMap, 1));
        internalWorkerPanel.getTable().getColumnModel().getColumn(2).setCellRenderer(new StatusIndicationWithColorCellRenderer(statusToColorMap, 1));
        internalWorkerPanel.getTable().getColumnModel().getColumn(3).setCellRenderer(new StatusIndicationWithColorCellRenderer(statusToColorMap, 1));
        internalWorkerPanel.getTable().getColumnModel().getColumn(4).setCellRenderer(new StatusIndicationWithColorCellRenderer(statusToColorMap, 1));
        internalWorkerPanel.getTable().getColumnModel().getColumn(5).setCellRenderer(new StatusIndicationWithColorCellRenderer(statusToColorMap, 1));

        internalWorkerPanel.getTable().getColumnModel().getColumn(0).setMinWidth(120);
        internalWorkerPanel.getTable().getColumnModel().getColumn(1).setMaxWidth( 50);
        internalWorkerPanel.getTable().getColumnModel().getColumn(1).setMinWidth( 50);
        internalWorkerPanel.getTable().getColumnModel().getColumn(2).setMinWidth(140);
        internalWorkerPanel.getTable().getColumnModel().getColumn(3).setMinWidth(80);
        internalWorkerPanel.getTable().getColumnModel().getColumn(4).setPreferredWidth(1000);
        internalWorkerPanel.getTable().getColumnModel().getColumn(5).setMinWidth(100);
        internalWorkerPanel.getTable().getColumnModel().getColumn(5).setMaxWidth(100);

        internalWorkerPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Active BTS Worker Threads"));
        internalWorkerModel.addTableModelListener(new BorderUpdater(internalWorkerPanel, internalWorkerModel, "Active BTS Worker Threads"));

        internalWorkerStatPanel.add(internalWorkerPanel);

        // Internal queue table, bound to internalQueueRows.
        internalQueueModel = new QueueTableModel(internalQueueRows, queueCols, 0);
        EmptyTableIndicationPanel internalQueuePanel = new EmptyTableIndicationPanel(new WAVEUneditableTable(internalQueueModel), "No Workunits in queue");
        internalQueuePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "BTS Worker Queue"));
        internalQueueModel.addTableModelListener(new BorderUpdater(internalQueuePanel, internalQueueModel, "BTS Worker Queue"));

        internalWorkerStatPanel.add(internalQueuePanel);

        workerStatsPane.addTab("Internal Worker Stats", internalWorkerStatPanel);

        generalTablesPanel.add(workerStatsPane, BorderLayout.CENTER);

        // :::::::::::::::::::::::: //
        //     BTS Scheduler Table  //
        // :::::::::::::::::::::::: //

        scheduleModel = new ScheduleTableModel(scheduleCols, 0);
        // The sorter lets users reorder schedule rows; popup actions read values through
        // JTable.getValueAt, which maps view rows to model rows, so sorting does not break them.
        TableRowSorter<ScheduleTableModel> sorter = new TableRowSorter<ScheduleTableModel>(scheduleModel);
        WAVEUneditableTable schedTable = new WAVEUneditableTable(scheduleModel) {
                private static final long serialVersionUID = 1L;

                @Override
                public String getToolTipText(MouseEvent event) {
                    int row = rowAtPoint(event.getPoint());
                    int col = columnAtPoint(event.getPoint());

                    // Concatenation with "" turns any cell value into text, including the Integer
                    // in column 4 and a null, which would print as "null".
                    String value = "" + getValueAt(row, col);

                    String finalToolTip = super.getToolTipText(event);

                    // On type column – show friendlier request type
                    if (col == 1) {
                        finalToolTip = "<html><table>" +
                                "<tr><td><b>Request Function:</b></td><td>" + WAVEconv.convertBTSRequestTypeToHumanReadable(value) + "</td></tr>" +
                                "<tr>" +
                                    "<td><b>Actual Request Name:</b></td>"  +
                                    "<td>" + value.substring(value.lastIndexOf('.') + 1) + "</td>" +
                                "</tr>" +
                                "</table></html>";
                    }
                    // On parameter column – show friendlier parameter value
                    else if (col == 2) {
                        finalToolTip = "<html><table>" +
                            "<tr><td><b>Formatted Parameters:</b></td><td>" + WAVEconv.convertBTSRequestParametersToHumanReadable(value) + "</td></tr>" +
                            "<td><b>Actual Parameters:</b></td>"  +
                            "<td>" + value  + "</td></tr>" +
                            "</table></html>";
                    }

                    return finalToolTip;
                }
            };
        // Column 4 is added as the only editable column and gets CellScheduleParamEditor; the
        // edited text flows into ScheduleTableModel.setValueAt, which validates and submits it.
        schedTable.setRowSorter(sorter);
        schedTable.addEditableColumn(4);
        schedTable.getColumnModel().getColumn(4).setCellEditor(new CellScheduleParamEditor());
        // Column reordering is disabled because the tooltip, editor and popup code address
        // schedule columns by fixed index.
        schedTable.getTableHeader().setReorderingAllowed(false);

        EmptyTableIndicationPanel schedPanel = new EmptyTableIndicationPanel(schedTable, "No Schedule Entries Found");

        // Renderers are chosen by header text, so a header renamed in scheduleCols silently falls
        // back to the generic status renderer.
        for (int i = 0; i < schedPanel.getTable().getColumnCount(); i++) {
            if (schedPanel.getTable().getColumnModel().getColumn(i).getHeaderValue().equals("Type")) {
                schedPanel.getTable().getColumnModel().getColumn(i).setCellRenderer(new BTSRequestTypeRenderer(statusToColorMap, 0));
            } else if (schedPanel.getTable().getColumnModel().getColumn(i).getHeaderValue().equals("Parameters")) {
                schedPanel.getTable().getColumnModel().getColumn(i).setCellRenderer((new BTSRequestParametersRenderer(statusToColorMap, 0)));
            } else if (schedPanel.getTable().getColumnModel().getColumn(i).getHeaderValue().equals("Schedule Parameter")) {
                schedPanel.getTable().getColumnModel().getColumn(i).setCellRenderer((new BTSRequestScheduleParametersRenderer(statusToColorMap, 0)));
            } else {
                schedPanel.getTable().getColumnModel().getColumn(i).setCellRenderer(new StatusIndicationWithColorCellRenderer(statusToColorMap, 0));
            }
        }

        // Right-click menu for schedule entries; showPopupForSchedule returns at once for
        // non-administrators.
        schedPanel.getTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupForSchedule(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupForSchedule(e);
                }
           }
        });

        // Preferred widths only; the table still resizes columns to fill the panel.
        schedPanel.getTable().getColumnModel().getColumn(0).setPreferredWidth( 40);
        schedPanel.getTable().getColumnModel().getColumn(1).setPreferredWidth(280);
        schedPanel.getTable().getColumnModel().getColumn(2).setPreferredWidth(200);
        schedPanel.getTable().getColumnModel().getColumn(3).setPreferredWidth( 50);

        schedPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "BTS Scheduler"));
        // Keeps the title in the form "BTS Scheduler (n)".
        scheduleModel.addTableModelListener(new BorderUpdater(schedPanel, scheduleModel, "BTS Scheduler"));

        schedTablePanel.add(schedPanel);

        // :::::::::::::::::::::::::::::: //
        //     BTS Request Statistics  //
        // :::::::::::::::::::::::::::::: //

        requestStatsModel = new RequestStatsTableModel(requestStatRows, requestStatsCols, 0);        
        // Model rows come from requestStatRows, which the statistics listener replaces on each
        // update.
        requestStatsTable = new BTSRequestStatisticsTable(requestStatsModel);
        requestStatsTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupForRequestStat(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupForRequestStat(e);
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click opens a detailed view of the saved workunits for the selected
                // statistics row.
                if (e.getClickCount() >= 2) {
                    JTable statsTable = (JTable)e.getSource();
                    RequestStatsTableModel model = (RequestStatsTableModel)statsTable.getModel();
                    // The selected view row is converted to a model row because the statistics
                    // table may be sorted.
                    RequestStatisticsDescriptor tDesc = model.getDescAtRow( statsTable.convertRowIndexToModel( statsTable.getSelectedRow() ) );

                    // With no saved runs there is nothing to show, so a warning is displayed and
                    // no view is opened.
                    if (tDesc.getReqStatDBRunCount() == 0) {
                        JOptionPane.showMessageDialog(null, "There are no saved BTS Workunits for the selected statistics" ,"",JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    String requestClass = tDesc.getReqStatType();
                    // Uses the simple class name as the workunit name, for example "x.y.RequestZ"
                    // gives "RequestZ".
                    String workunitName = requestClass.substring(requestClass.lastIndexOf('.') + 1);

                    try {
                        // Anonymous subclass so that closing the view unregisters it from
                        // requestStatsModel; without this the model would keep notifying a
                        // disposed frame.
                        BTSInternalWorkunitViewFrame frame = new BTSInternalWorkunitViewFrame(workunitName, tDesc.getReqStatParms(), tDesc.getReqStatDBRunCount(), tDesc.getReqStatID()) {
                            private static final long serialVersionUID = 1L;

                            @Override
                            public void dispose() {
                                requestStatsModel.unRegisterWorkunitCountListener(getStatID(), this);
                                super.dispose();
                            }
                        };
                        // Registered under the statistics ID so the view is told when the saved
                        // workunit count for that ID changes.
                        requestStatsModel.registerWorkunitCountListener(tDesc.getReqStatID(), frame);
                        frame.setVisible(true);
                    } catch (Throwable t) {
                        // Any failure while building the view is reported to the user instead of
                        // escaping the mouse handler.
                        WAVEapplication.getInstance().printThrowableMessage("Error showing detailed workunits View", "General Error has occurred", t);
                    }
                }
            }
        });
        // Taller header so the two-line HTML column titles are fully visible.
        requestStatsTable.getTableHeader().setPreferredSize(new Dimension(300, 40));

        EmptyTableIndicationPanel statsPanel = new EmptyTableIndicationPanel(requestStatsTable, "No Statistics Entries Found");
        reqStatsTablePanel.add(statsPanel, BorderLayout.CENTER);

        // Legend pairing each colour swatch (white, red, orange, light grey) with its text.
        JPanel statLegenedPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        statLegenedPanel.setBackground(Color.WHITE);
        statLegenedPanel.setOpaque(true);
        statLegenedPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Legend"));

        JLabel noErrorLabel = new JLabel("       ");
        noErrorLabel.setBackground(Color.WHITE);
        noErrorLabel.setOpaque(true);
        noErrorLabel.setBorder(new LineBorder(Color.BLACK));

        JLabel errorLabel = new JLabel("       ");
        errorLabel.setBackground(Color.RED);
        errorLabel.setOpaque(true);
        errorLabel.setBorder(new LineBorder(Color.BLACK));

        JLabel tempIgnoreLabel = new JLabel("       ");
        tempIgnoreLabel.setBackground(Color.ORANGE);
        tempIgnoreLabel.setOpaque(true);
        tempIgnoreLabel.setBorder(new LineBorder(Color.BLACK));

        JLabel permIgnoreLabel = new JLabel("       ");
        permIgnoreLabel.setBackground(Color.LIGHT_GRAY);
        permIgnoreLabel.setOpaque(true);
        permIgnoreLabel.setBorder(new LineBorder(Color.BLACK));

        statLegenedPanel.add(noErrorLabel);
        statLegenedPanel.add(new JLabel("No Errors Reported Since Last Reset"));
        statLegenedPanel.add(errorLabel);
        statLegenedPanel.add(new JLabel("Errors Reported"));
        statLegenedPanel.add(tempIgnoreLabel);
        statLegenedPanel.add(new JLabel("Temporarily Ignored"));
        statLegenedPanel.add(permIgnoreLabel);
        statLegenedPanel.add(new JLabel("Permanently Ignored"));

        reqStatsTablePanel.add(statLegenedPanel, BorderLayout.SOUTH);

        // :::::::::::::::::::::::::: //
        //      BTS Log Text Pane    //
        // :::::::::::::::::::::::::: //
        logPane = new WAVEColorCodedTextPane();
        logPane.setFont(logPane.getFont().deriveFont(12.0f));
        logPane.setEditable(false);
        logPane.setDocument(WAVEapplication.getInstance().getBTSOutputDoc());
        // The frame listens to the shared document so doScroll can run on every change; dispose
        // removes this listener again.
        WAVEapplication.getInstance().getBTSOutputDoc().addDocumentListener(this);
        JScrollPane logScrollPane = new JScrollPane(logPane);
        logPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                super.mouseReleased(e);

                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);

                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }

            // Rebuilt on every popup so the checkbox reflects the current isScrollWithMessages
            // value.
            void showPopup(MouseEvent e) {
                JPopupMenu  menu = new JPopupMenu();

                Action setScrollAct = new AbstractAction("Scroll to bottom when messages arrive") {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Toggles instead of reading the checkbox state; the checkbox is
                        // preselected from the flag each time the menu is built, which keeps the
                        // two in step.
                        isScrollWithMessages = !isScrollWithMessages;
                    }
                };

                // Selects the whole log before delegating to the standard copy action, so the
                // entire document is placed on the clipboard.
                JMenuItem copyItem = new JMenuItem(new DefaultEditorKit.CopyAction() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        logPane.selectAll();
                        super.actionPerformed(e);
                    }
                });
                copyItem.setText("Copy selected to clipboard");

                JCheckBoxMenuItem scrollWIthMsgCB  = new JCheckBoxMenuItem(setScrollAct);
                if (isScrollWithMessages)  scrollWIthMsgCB.setSelected(true);

                menu.add(copyItem);
                menu.addSeparator();
                menu.add(scrollWIthMsgCB);

                menu.show(logPane, e.getX(), e.getY());
            }
        });

        // :::::::::::::::::::::::: //
        //      mainTabPane         //
        // :::::::::::::::::::::::: //
        mainTabPane = new JTabbedPane();
        // Tab order matters: index 2 must stay the statistics tab because
        // updatePeriodicTaskTabColor addresses it by index.
        mainTabPane.addTab("General Information",                   generalTablesPanel);
        mainTabPane.addTab("Scheduling",                            schedTablePanel);
        mainTabPane.addTab("Internal BTS Requests statistics",        reqStatsTablePanel);
        // Replaces the plain title of tab 2 with a component that can carry a coloured overlay.
        mainTabPane.setTabComponentAt(2, new WAVETabComponentWithColor("Internal BTS Requests statistics"));
        // Applies the current statistics flag right away; the log tab is not added yet, but three
        // tabs already exist so the index-2 check in updatePeriodicTaskTabColor passes.
        updatePeriodicTaskTabColor(WAVEEventManager.getInstance().getStatsFlagStatus());
        mainTabPane.addTab("BTS Log",                               logScrollPane);

        mainPanel.add(mainTabPane, BorderLayout.CENTER);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // The polling thread starts last, once every model and table it updates has been created.
        thread = new UpdaterThread();
        thread.start();
    }

    /**
     * Administrator-only menu to add or remove a BTS worker thread; neither action depends on
     * which row was clicked.
     */
    private void showPopupForWorkers(MouseEvent e) {
        if (!WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()) {
            return;
        }

        JTable  tmpTable = (JTable)e.getSource();
        // Adds the clicked row to the selection without clearing earlier selections, giving visual
        // feedback only.
        tmpTable.addRowSelectionInterval(tmpTable.rowAtPoint(e.getPoint()), tmpTable.rowAtPoint(e.getPoint()));

        JPopupMenu  menu = new JPopupMenu();

        AbstractAction addWorkerAct = new AbstractAction("Add BTS Worker Thread") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Each administrative action is sent as its own workunit with a fresh client ID
                // and a single request, and the submit result is shown to the user.
                BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Add BTS Worker thread");
                workunit.setWorkunitTypeAdministrator();

                BTSAdministrativeRequestAddBTSWorker request = new BTSAdministrativeRequestAddBTSWorker(workunit);
                workunit.addRequest(request);

                UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
                WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
            }
        };

        AbstractAction removeWorkerAct = new AbstractAction("Remove BTS Worker Thread") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Remove BTS Worker Thread");
                workunit.setWorkunitTypeAdministrator();

                BTSAdministrativeRequestRemoveBTSWorker request = new BTSAdministrativeRequestRemoveBTSWorker(workunit);
                workunit.addRequest(request);

                UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
                WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
            }
        };
        // With exactly one worker row the remove action is disabled, so the menu cannot remove the
        // last listed worker.
        if (tmpTable.getRowCount() == 1) {
            removeWorkerAct.setEnabled(false);
        }

        menu.add(addWorkerAct);
        menu.add(removeWorkerAct);

        menu.show((Component)e.getSource(), e.getX(), e.getY());
    }

    /**
     * Administrator-only menu to activate, deactivate or run the selected schedule entries. Cell
     * values of all selected rows are copied into final arrays first, so the actions work on the
     * selection as it was when the menu opened even if the table refreshes later.
     */
    private void showPopupForSchedule(MouseEvent e) {
        if (!WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()) {
            return;
        }

        JTable  tmpTable = (JTable)e.getSource();
        tmpTable.addRowSelectionInterval(tmpTable.rowAtPoint(e.getPoint()), tmpTable.rowAtPoint(e.getPoint()));

        // All five arrays are sized by the selection count after the clicked row has been added to
        // the selection.
        final   String[]  entryTypes        = new String[tmpTable.getSelectedRowCount()];
        final   String[]  entryParameters   = new String[tmpTable.getSelectedRowCount()];
        final   String[]  entrySchedTypes   = new String[tmpTable.getSelectedRowCount()];
        final   String[]  entrySchedParms   = new String[tmpTable.getSelectedRowCount()];
        final   String[]  entryStatuses     = new String[tmpTable.getSelectedRowCount()];

        int[]   selectedRows    = tmpTable.getSelectedRows();
        int     activeCount     = 0;
        int     inactiveCount   = 0;
        int     limitedCount    = 0;
        int     unlimitedCount  = 0;

        for (int i = 0; i < tmpTable.getSelectedRowCount(); i++) {
            entryTypes[i]       = (String)tmpTable.getValueAt(selectedRows[i], 1);
            entryParameters[i]  = (String)tmpTable.getValueAt(selectedRows[i], 2);
            entrySchedTypes[i]  = (String)tmpTable.getValueAt(selectedRows[i], 3);
            // Column 4 holds an Integer, hence string concatenation instead of a cast.
            entrySchedParms[i]  = ""+tmpTable.getValueAt(selectedRows[i], 4);
            entryStatuses[i]    = (String)tmpTable.getValueAt(selectedRows[i], 0);

            if (entryStatuses[i].equals("Active"))   { activeCount++; }
            if (entryStatuses[i].equals("Inactive")) { inactiveCount++; }

            // An entry counts as limited when its request class is in either the always-active or
            // the limited-request list; these counts drive which menu actions are enabled.
            if (WAVElimitBTSrequestDC.getAlwaysActiveClassNameList().contains(entryTypes[i]) ||
                WAVElimitBTSrequestDC.getlimitRequestClassNameList().contains(entryTypes[i])) {
                limitedCount++;
            } else {
                unlimitedCount++;
            }
        }

        JPopupMenu  menu = new JPopupMenu();

        // Activation submits one change-status workunit per inactive entry and collects success
        // and error lines for a single summary dialog.
        AbstractAction activateEntryAct = new AbstractAction("Activate") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                int activeTaskCount = 0;

                StringBuffer errorRequests = new StringBuffer();
                int errorRequestsCount = 0;

                String submittedRequests = "";
                int submittedRequestsCount = 0;

                for (int i = 0; i < entryTypes.length; i++) {
                    String parmName = null;
                    String parmValue = null;
                    zVMsystem currSys = null;

                    // Parses "name=value" pairs separated by commas into a map. For
                    // "SystemName=S1,Level=2" the map gets both pairs, but parmName and parmValue
                    // keep only the last pair, "Level" and "2".
                    HashMap<String, Object> requestParamsMap = new HashMap<String, Object>();
                    // Create maps of request parms
                    if (!entryParameters[i].equals("")) {
                        String requestParmsPair[] = entryParameters[i].split(",");
                        for (int j = 0; j < requestParmsPair.length; j++) {
                            String requestParms[] = requestParmsPair[j].split("=");

                            parmName = requestParms[0];

                            if (requestParms.length > 1) {
                                parmValue = requestParms[1];
                            } else {
                                // A pair without "=" (for example "Flag") maps to an empty string.
                                parmValue = "";
                            }

                            requestParamsMap.put(parmName, parmValue);
                        }
                    }

                    // Get System by specified parameter
                    boolean shouldCheckSystem = false;
                    // Only the last parsed pair is tested, so the system lookup runs only when
                    // "SystemName" is the final parameter of the entry.
                    if (parmName != null && parmName.equals("SystemName")) {
                        currSys = zVMsystemManager.getInstance().getSystemByName(parmValue);
                        shouldCheckSystem = true;
                    }

                    // Build special error message if there's no system or system is not active
                    if (shouldCheckSystem && currSys == null) {
                        String requestName = WAVEconv.convertBTSRequestTypeToHumanReadable(entryTypes[i]);
                        errorRequests.append("* The request \"" + requestName + "\" references a z/VM System that is not in your scope" + "\n");
                        errorRequestsCount++;
                    } else if (shouldCheckSystem && !currSys.getStatus().equals("Active")) {
                        String requestName = WAVEconv.convertBTSRequestTypeToHumanReadable(entryTypes[i]);
                        errorRequests.append("* The request \"" + requestName + "\" references a z/VM System whose status is \"" + currSys.getStatus() + "\"" + "\n");
                        errorRequestsCount++;
                    }
                    // Activate Workunit
                    else if (entryStatuses[i].equals("Inactive")) {
                        BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Change scheduling entry status");
                        workunit.setWorkunitTypeAdministrator();

                        // The fifth argument "true" is the new status text; deactivation sends
                        // "false".
                        BTSAdministrativeRequestChangeScheduleEntryStatus req = new BTSAdministrativeRequestChangeScheduleEntryStatus(entryTypes[i], entryParameters[i], entrySchedTypes[i], entrySchedParms[i], "true", workunit);
                        workunit.addRequest(req);

                        WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);

                        // Create a dummy request for string processing
                        BTSWorkunit dummyWU = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Dummy");
                        try {
                            String className = entryTypes[i];
                            BTSRequest request = BTSRequestFactory.getBTSRequestForClassNameAndParms(className, dummyWU, requestParamsMap);

                            submittedRequests += "* " + request.getSimpleName() + "\n";
                            submittedRequestsCount++;
                        } catch (BTSExceptionRequestNotSupported ee) {
                            errorRequests.append(ee.getMessage() + "\n");
                            errorRequestsCount++;
                        }

                    } else {
                        String requestName  = WAVEconv.convertBTSRequestTypeToHumanReadable(entryTypes[i]);

                        errorRequests.append("* The request \"" + requestName + "\" is already active" + "\n");
                        errorRequestsCount++;
                        activeTaskCount++;
                    }
                }

                // Severity: submitted and errors gives a warning; only errors, all of them
                // "already active", gives a warning; any other error-only result gives an error;
                // nothing but submissions stays informational.
                int msgCode = JOptionPane.INFORMATION_MESSAGE;

                if (errorRequestsCount > 0 && submittedRequestsCount > 0) {
                    msgCode = JOptionPane.WARNING_MESSAGE;
                } else if (errorRequestsCount > 0) {
                    // if already active, only warning
                    if (errorRequestsCount == activeTaskCount) {
                        msgCode = JOptionPane.WARNING_MESSAGE;
                    }
                    // otherwise, error
                    else {
                        msgCode = JOptionPane.ERROR_MESSAGE;
                    }
                }

                String baseMsg = "Action Results:\n\n";
                String detailedMsg = "";

                if (submittedRequestsCount > 0) {
                    baseMsg     += "* Activation sent to BTS for " + submittedRequestsCount + " " + ((submittedRequestsCount > 1) ? "requests" : "request");
                    detailedMsg += "Activation was requested for the following requests:" + "\n" + submittedRequests + "\n";
                }

                if (errorRequestsCount > 0) {
                    if (submittedRequestsCount > 0) {
                        baseMsg += "\n";
                    }

                    baseMsg     += "* " + errorRequestsCount + " Requests could not be activated";

                    detailedMsg += "The following requests could not be activated:" + "\n" + errorRequests.toString();
                }

                if (baseMsg.length() > 0) {
                    WAVEModalDialogs.showDetailedMsgDialog(baseMsg, detailedMsg, "BTS Request Activation", msgCode);
                }

            }
        };

        // Activate is disabled when no selected entry is inactive or every selected entry is
        // limited. Example: two selected rows, both limited, gives limitedCount 2 equal to the
        // length, so the action is disabled.
        if (inactiveCount == 0) {
            activateEntryAct.setEnabled(false);
        } else if (limitedCount == entryTypes.length) {
            activateEntryAct.setEnabled(false);
        } else if ((limitedCount + activeCount) == entryTypes.length && unlimitedCount == 0) {
            activateEntryAct.setEnabled(false);
        }

        // Deactivation mirrors activation, except that a system status other than "Active" does
        // not block it and limited or always-active request classes are refused.
        AbstractAction deactivateEntryAct = new AbstractAction("Deactivate") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                int inactiveTaskCount = 0;

                StringBuffer errorRequests = new StringBuffer();
                int errorRequestsCount = 0;

                String submittedRequests = "";
                int submittedRequestsCount = 0;

                for (int i = 0; i < entryTypes.length; i++) {
                    String parmName = null;
                    String parmValue = null;
                    zVMsystem currSys = null;

                    HashMap<String, Object> requestParamsMap = new HashMap<String, Object>();

                    // Create maps of request parms
                    if (!entryParameters[i].equals("")) {
                        String requestParmsPair[] = entryParameters[i].split(",");
                        for (int j = 0; j < requestParmsPair.length; j++) {
                            String requestParms[] = requestParmsPair[j].split("=");

                            parmName = requestParms[0];

                            if (requestParms.length > 1) {
                                parmValue = requestParms[1];
                            } else {
                                parmValue = "";
                            }

                            requestParamsMap.put(parmName, parmValue);
                        }
                    }

                    // Get System by specified parameter
                    boolean shouldCheckSystem = false;
                    if (parmName != null && parmName.equals("SystemName")) {
                        currSys = zVMsystemManager.getInstance().getSystemByName(parmValue);
                        shouldCheckSystem = true;
                    }

                    // Build special error message if there's no system
                    if (shouldCheckSystem && currSys == null) {
                        String requestName = WAVEconv.convertBTSRequestTypeToHumanReadable(entryTypes[i]);
                        errorRequests.append("* The request \"" + requestName + "\" references a z/VM System that is not in your scope" + "\n");
                        errorRequestsCount++;
                    }
                    else if (entryStatuses[i].equals("Inactive")) {
                        String requestName = WAVEconv.convertBTSRequestTypeToHumanReadable(entryTypes[i]);

                        errorRequests.append("* The request \"" + requestName + "\" is already inactive" + "\n");
                        errorRequestsCount++;
                        inactiveTaskCount++;
                    }
                    else if (WAVElimitBTSrequestDC.getAlwaysActiveClassNameList().contains(entryTypes[i])) {
                        String requestName = WAVEconv.convertBTSRequestTypeToHumanReadable(entryTypes[i]);
                        errorRequests.append("* The request \"" + requestName + "\" cannot be deactivated" + "\n");
                        errorRequestsCount++;
                    } else if (WAVElimitBTSrequestDC.getlimitRequestClassNameList().contains(entryTypes[i])) {
                        String requestName = WAVEconv.convertBTSRequestTypeToHumanReadable(entryTypes[i]);
                        errorRequests.append("* The request \"" + requestName + "\" cannot be deactivated" + "\n");
                        errorRequestsCount++;
                    } else {
                        BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "change scheduling status");
                        workunit.setWorkunitTypeAdministrator();

                        BTSAdministrativeRequestChangeScheduleEntryStatus req = new BTSAdministrativeRequestChangeScheduleEntryStatus(entryTypes[i], entryParameters[i], entrySchedTypes[i], entrySchedParms[i], "false", workunit);
                        workunit.addRequest(req);

                        WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);

                        // Create a dummy request for string processing
                        BTSWorkunit dummyWU = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Dummy");
                        try {
                            String className = entryTypes[i];
                            BTSRequest request = BTSRequestFactory.getBTSRequestForClassNameAndParms(className, dummyWU, requestParamsMap);

                            submittedRequests += "* " + request.getSimpleName() + "\n";
                            submittedRequestsCount++;
                        } catch (BTSExceptionRequestNotSupported ee) {
                            errorRequests.append(ee.getMessage() + "\n");
                            errorRequestsCount++;
                        }

                    }
                }

                // Same severity rules as activation, with "already inactive" entries allowing the
                // warning level.
                int msgCode = JOptionPane.INFORMATION_MESSAGE;

                if (errorRequestsCount > 0 && submittedRequestsCount > 0) {
                    msgCode = JOptionPane.WARNING_MESSAGE;
                }
                else if (errorRequestsCount > 0) {
                    // if already inactive, only warning
                    if (errorRequestsCount == inactiveTaskCount) {
                        msgCode = JOptionPane.WARNING_MESSAGE;
                    }
                    // otherwise, error
                    else {
                        msgCode = JOptionPane.ERROR_MESSAGE;
                    }
                }

                String baseMsg = "Action Results:\n\n";
                String detailedMsg = "";

                if (submittedRequestsCount > 0) {
                    baseMsg     += "* Deactivation sent to BTS for " + submittedRequestsCount + " " + ((submittedRequestsCount > 1) ? "requests" : "request");
                    detailedMsg += "Deactivation was requested for the following requests:" + "\n" + submittedRequests + "\n";
                }

                if (errorRequestsCount > 0) {
                    if (submittedRequestsCount > 0) {
                        baseMsg += "\n";
                    }

                    baseMsg     += "* " + errorRequestsCount + " Requests could not be deactivated";

                    detailedMsg += "The following requests could not be deactivated:" + "\n" + errorRequests.toString();
                }

                if (baseMsg.length() > 0) {
                    WAVEModalDialogs.showDetailedMsgDialog(baseMsg, detailedMsg, "BTS Request Deactivation", msgCode);
                }

            }
        };

        // Deactivate is disabled when no selected entry is active, all are limited, or the limited
        // and inactive counts together cover the selection. Example: three rows, one limited, two
        // inactive, gives 1 + 2 = 3, so the action is disabled.
        if (activeCount == 0) {
            deactivateEntryAct.setEnabled(false);
        } else if (limitedCount == entryTypes.length) {
            deactivateEntryAct.setEnabled(false);
        } else if ((limitedCount + inactiveCount) == entryTypes.length){
            deactivateEntryAct.setEnabled(false);
        }

        // Run Now builds the real request for each entry and submits it immediately as its own
        // workunit, whatever the entry's schedule status.
        AbstractAction runNowAct = new AbstractAction("Run Now") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                String submittedRequests = "";
                int submittedRequestsCount = 0;

                StringBuffer errorRequests = new StringBuffer();
                int errorRequestsCount = 0;

                for (int i = 0; i < entryTypes.length; i++) {
                    // Create a BTS Workunit for the request
                    BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "BTS");

                    String parmName = null;
                    String parmValue = null;
                    zVMsystem currSys = null;

                    HashMap<String, Object> requestParamsMap = new HashMap<String, Object>();

                    // Create maps of request parms
                    if (!entryParameters[i].equals("")) {
                        String requestParmsPair[] = entryParameters[i].split(",");
                        for (int j = 0; j < requestParmsPair.length; j++) {
                            String requestParms[] = requestParmsPair[j].split("=");

                            parmName = requestParms[0];

                            if (requestParms.length > 1) {
                                parmValue = requestParms[1];
                            } else {
                                parmValue = "";
                            }

                            requestParamsMap.put(parmName, parmValue);
                        }
                    }

                    // Get System by specified parameter
                    boolean shouldCheckSystem = false;
                    if (parmName != null && parmName.equals("SystemName")) {
                        currSys = zVMsystemManager.getInstance().getSystemByName(parmValue);
                        shouldCheckSystem = true;
                    }

                    // Build special error message if there's no system or system is Suspended/Not Reachable
                    boolean shouldAddRequest = true;
                    // Run is refused when the system is unknown or "Suspend"; "Not Reachable" is
                    // refused except for the system-status update request, which can still be run
                    // for such a system.
                    if (shouldCheckSystem) {
                        String requestName = WAVEconv.convertBTSRequestTypeToHumanReadable(entryTypes[i]);
                        if (currSys == null) {
                            errorRequests.append("* The request \"" + requestName + "\" references a z/VM System that is not in your scope" + "\n");
                            errorRequestsCount++;
                            shouldAddRequest = false;
                        } else if (currSys.getStatus().equals("Suspend")) {
                            errorRequests.append("* The request \"" + requestName + "\" references a z/VM System whose status is \"" + currSys.getStatus() + "\"" + "\n");
                            errorRequestsCount++;
                            shouldAddRequest = false;
                        } else if (currSys.getStatus().equals("Not Reachable")
                                && !entryTypes[i].equals(BTSQueueableRequestUpdateSystemStatus.class.getName())) {
                            errorRequests.append("* The request \"" + requestName + "\" references a z/VM System whose status is \"" + currSys.getStatus() + "\"" + "\n");
                            errorRequestsCount++;
                            shouldAddRequest = false;
                        }
                    }

                    if (shouldAddRequest) {
                        try {
                            String className = entryTypes[i];
                            // The factory builds the request from the class name and the parsed
                            // parameter map; an unsupported class is caught below and reported as
                            // an error.
                            BTSRequest request = BTSRequestFactory.getBTSRequestForClassNameAndParms(className, workunit, requestParamsMap);

                            // The workunit takes the request's generic name and is submitted with
                            // "Done" as second argument, unlike the administrative submissions
                            // above, which pass null.
                            workunit.setName(request.getGenericName());
                            workunit.addRequest(request);

                            WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, "Done");

                            submittedRequests += "* " + request.getSimpleName() + " with local ID " + workunit.getClientID() + "\n";
                            submittedRequestsCount++;
                        } catch (BTSExceptionRequestNotSupported ee) {
                            errorRequests.append(ee.getMessage() + "\n");
                            errorRequestsCount++;
                        }
                    }

                }

                String finalMsg = "";
                String baseMsg  = "";
                // Starts as a plain message and is raised to information, warning or error
                // depending on what was submitted and what failed.
                int msgCode = JOptionPane.PLAIN_MESSAGE;

                // Wording changes with the count: one success gives "* 1 request successfully
                // submitted", several give "3 requests successfully submitted".
                if (submittedRequests.length() > 0) {
                    if (submittedRequestsCount > 1) {
                        finalMsg += "The following requests were successfully submitted to the BTS:" + "\n" + submittedRequests + "\n";
                        baseMsg  += submittedRequestsCount + " requests successfully submitted to the BTS \n";
                    } else {
                        finalMsg += "The following request was successfully submitted to the BTS:" + "\n" + submittedRequests + "\n";
                        baseMsg  += "* " + submittedRequestsCount + " request successfully submitted to the BTS \n";
                    }
                    msgCode = JOptionPane.INFORMATION_MESSAGE;
                }

                if (errorRequests.length() > 0) {
                    if (submittedRequests.length() > 0) {
                        msgCode = JOptionPane.WARNING_MESSAGE;
                    } else {
                        msgCode = JOptionPane.ERROR_MESSAGE;
                    }

                    // Pluralises the error line, for example one failure gives "request" and two
                    // give "requests".
                    String requestStr = "request";
                    if (errorRequestsCount > 1) {
                        requestStr += "s";
                    }

                    finalMsg += "The following " + requestStr + " could not be processed:" + "\n" + errorRequests.toString();
                    baseMsg  += "* " + errorRequestsCount + " " + requestStr + " could not processed \n";
                }

                // finalMsg is empty only when nothing was selected, in which case no dialog is
                // shown.
                if (finalMsg.length() > 0) {
                    baseMsg = "Action Results:\n\n" + baseMsg;
                    WAVEModalDialogs.showDetailedMsgDialog(baseMsg, finalMsg, "BTS Request Submission", msgCode);
                }
            }
        };

        menu.add(activateEntryAct);
        menu.add(deactivateEntryAct);
        menu.addSeparator();
        menu.add(runNowAct);

        menu.show((Component) e.getSource(), e.getX(), e.getY());
    }

    /**
     * Administrator-only menu for statistics rows, with reset, temporary or permanent ignore, and
     * delete-workunits actions built by BTSStatisticsActions for the selected descriptors.
     */
    private void showPopupForRequestStat(MouseEvent e) {
        if (! WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()) {
            return;
        }

        // if row is already selected, don't change selection
        // otherwise, choose row
        JTable  tmpTable = (JTable)e.getSource();
        // Right-clicking a row that is already selected keeps a multi-row selection; clicking an
        // unselected row replaces the selection with that row. A click below the last row (index
        // -1) leaves the selection untouched.
        int selectedRow = tmpTable.rowAtPoint(e.getPoint());
        if (selectedRow > -1) {
            boolean shouldChangeSelection = true;

            for (int i = 0; i < tmpTable.getSelectedRows().length; i++) {
                int tmpSelRow = tmpTable.getSelectedRows()[i];

                if (tmpSelRow == selectedRow) {
                    shouldChangeSelection = false;
                    break;
                }
            }

            if (shouldChangeSelection) {
                tmpTable.clearSelection();
                tmpTable.addRowSelectionInterval(tmpTable.rowAtPoint(e.getPoint()), tmpTable.rowAtPoint(e.getPoint()));
            }
        }

        JPopupMenu  menu = new JPopupMenu();

        JTable statsTable = (JTable)e.getSource();
        RequestStatsTableModel model = (RequestStatsTableModel)statsTable.getModel();

        // Descriptors are collected through convertRowIndexToModel so that sorting the table does
        // not pick the wrong rows.
        java.util.List<RequestStatisticsDescriptor> selectedDescs = new ArrayList<RequestStatisticsDescriptor>();

        int[] selectedRows = statsTable.getSelectedRows();

        for (int i = 0; i < selectedRows.length; i++) {
            RequestStatisticsDescriptor tDesc = model.getDescAtRow( statsTable.convertRowIndexToModel( selectedRows[i] ) );

            selectedDescs.add(tDesc);
        }

        // reset stats
        menu.add(BTSStatisticsActions.getResetStatsAction(selectedDescs));

        // ignore stats
        menu.add(BTSStatisticsActions.getIgnoreStatsTempAction(selectedDescs));
        menu.add(BTSStatisticsActions.getIgnoreStatsPermAction(selectedDescs));

        menu.addSeparator();

        // delete workunits
        menu.add(BTSStatisticsActions.deleteWorkunitsAction(selectedDescs));

        menu.show((Component)e.getSource(), e.getX(), e.getY());
    }

    /**
     * Merges freshly parsed rows into the row lists the models read; each null argument leaves
     * that table untouched, which lets each message type update only its own tables. Called
     * through invokeLater, so it runs on the event thread.
     */
    private void updateTables(List<BTSClient> newClientList,
                              List<BTSWorkerDescriptor> newUserWorkerList, List<BTSQueueElementDescriptor> newUserRequestQueueList,
                              List<BTSWorkerDescriptor> newInternalWorkerList, List<BTSQueueElementDescriptor> newInternalRequestQueueList,
                              List<BTSScheduleElementDescriptor> newSchedList) {
        List<String>                        newClientNames;

        // Records the time of this update and refreshes the title with it and the latest known
        // queue size.
        lastUpdate = new Timestamp(System.currentTimeMillis());
        setTitle(FRAME_TITLE + " (Last Update received on " + lastUpdate + ", BTS connection queue size is " + currentQueueSize + ")");

        // ::::::::::::::::::: //
        //     Update Clients   //
        // ::::::::::::::::::: //
        if (newClientList != null) {
            boolean clientChanged   = false;
            newClientNames  = new ArrayList<String>();

            // Add new data from "newClientRows" to "clientRows".
            Iterator<BTSClient> newClientI = newClientList.iterator();
            while (newClientI.hasNext()) {
                BTSClient tmpNewClient = newClientI.next();

                newClientNames.add(tmpNewClient.getWAVEUserName());

                boolean          foundClient = false;
                Iterator<BTSClient> clientI = clientRows.iterator();
                while(clientI.hasNext()) {
                    BTSClient tmpExistingClient = clientI.next();

                    if (tmpExistingClient.getWAVEUserName().equals(tmpNewClient.getWAVEUserName())) {
                        foundClient = true;

                        // Each setter's boolean result is treated as "value changed", which
                        // decides whether a table refresh is fired.
                        if (tmpExistingClient.setConnectedFromIP(tmpNewClient.getConnectedFromIP())                  ||
                            tmpExistingClient.setConnectTime(tmpNewClient.getConnectTime())                          ||
                            tmpExistingClient.setBTSQueueSize(tmpNewClient.getBTSQueueSize())                        ||
                            tmpExistingClient.setLastHeartbeat(tmpNewClient.getLastHeartbeat())                      ||
                            tmpExistingClient.setWrittenBytes(tmpNewClient.getWrittenBytes())                        ||
                            tmpExistingClient.setReadBytes(tmpNewClient.getReadBytes())) {
                            clientChanged = true;
                        }
                    }
                }

                if (!foundClient) {
                    clientRows.add(tmpNewClient);
                    clientChanged = true;
                }
            }

            // Remove existing client rows which no longer appear on the input list
            Iterator<BTSClient> oldClientI = clientRows.iterator();
            while(oldClientI.hasNext()) {
                BTSClient tmpClient = oldClientI.next();

                // newClientNames holds every name from the incoming list, so a client disappears
                // from the table as soon as the BTS stops reporting it.
                if (!newClientNames.contains(tmpClient.getWAVEUserName())) {
                    clientRows.remove(tmpClient);
                    clientChanged = true;
                }
            }

            // The override ignores its argument and sizes the model to the list; DefaultTableModel
            // fires insert or delete events when the count changes, which also updates the border
            // title.
            clientModel.setRowCount(clientRows.size());
            if (clientChanged) {
                // A full-range update event makes the table repaint rows whose contents changed in
                // place.
                clientModel.fireTableRowsUpdated(0, clientModel.getRowCount() - 1);
            }
        }

        // ::::::::::::::::::::::::::::::::: //
        //       Update User Worker Rows      //
        // ::::::::::::::::::::::::::::::::: //
        if (newUserWorkerList != null) {
            boolean workersChanged  = false;
            List<String>        newWorkerNames   = new ArrayList<String>();

            // Add worker data from "newWorkerRows" to "workerRows".
            Iterator<BTSWorkerDescriptor> newWorkerDescI = newUserWorkerList.iterator();
            while (newWorkerDescI.hasNext()) {
                BTSWorkerDescriptor tmpNewDesc = newWorkerDescI.next();

                newWorkerNames.add(tmpNewDesc.getWorkerName());

                boolean        foundDesc       = false;
                Iterator<BTSWorkerDescriptor> existingDescI = userWorkerRows.iterator();
                while(existingDescI.hasNext()) {
                    BTSWorkerDescriptor tmpExistingDesc = existingDescI.next();

                    if (tmpNewDesc.getWorkerName().equals(tmpExistingDesc.getWorkerName())) {
                        foundDesc = true;

                        if (tmpExistingDesc.setWorkerWorkunitID(tmpNewDesc.getWorkerWorkunitID())) {
                            tmpExistingDesc.setWorkerRequestNumber(tmpNewDesc.getWorkerRequestNumber());
                            tmpExistingDesc.setWorkerRequestType(tmpNewDesc.getWorkerRequestType());
                            tmpExistingDesc.setWorkerRequestParms(tmpNewDesc.getWorkerRequestParms());
                            tmpExistingDesc.setWorkerRequestStarted(tmpNewDesc.getWorkerRequestStarted());
                            workersChanged = true;
                        }
                    }
                }

                if (!foundDesc) {
                    userWorkerRows.add(tmpNewDesc);
                    workersChanged = true;
                }
            }

            // Remove existing workers rows that don't appear on the new list
            Iterator<BTSWorkerDescriptor> existingWorkerI = userWorkerRows.iterator();
            while(existingWorkerI.hasNext()) {
               BTSWorkerDescriptor tmpExistingDesc = existingWorkerI.next();

                if (!newWorkerNames.contains(tmpExistingDesc.getWorkerName())) {
                    userWorkerRows.remove(tmpExistingDesc);
                    workersChanged = true;
                }
            }

            userWorkerModel.setRowCount(userWorkerRows.size());
            if (workersChanged) {
                userWorkerModel.fireTableRowsUpdated(0, userWorkerModel.getRowCount() - 1);
            }
        }

        // :::::::::::::::::::::::::::::::::::: //
        //       Update Internal Worker Rows    //
        // :::::::::::::::::::::::::::::::::::: //

        if (newInternalWorkerList != null) {
            boolean workersChanged  = false;
            List<String>        newWorkerNames   = new ArrayList<String>();

            // Add worker data from "newWorkerRows" to "workerRows".
            Iterator<BTSWorkerDescriptor> newWorkerDescI = newInternalWorkerList.iterator();

            while (newWorkerDescI.hasNext()) {
                BTSWorkerDescriptor tmpNewDesc = newWorkerDescI.next();

                newWorkerNames.add(tmpNewDesc.getWorkerName());

                boolean        foundDesc       = false;
                Iterator<BTSWorkerDescriptor> existingDescI = internalWorkerRows.iterator();

                while(existingDescI.hasNext()) {

                    BTSWorkerDescriptor tmpExistingDesc = existingDescI.next();

                    if (tmpNewDesc.getWorkerName().equals(tmpExistingDesc.getWorkerName())) {
                        foundDesc = true;

                        if (tmpExistingDesc.setWorkerWorkunitID(tmpNewDesc.getWorkerWorkunitID())) {
                            tmpExistingDesc.setWorkerRequestNumber(tmpNewDesc.getWorkerRequestNumber());
                            tmpExistingDesc.setWorkerRequestType(tmpNewDesc.getWorkerRequestType());
                            tmpExistingDesc.setWorkerRequestParms(tmpNewDesc.getWorkerRequestParms());
                            tmpExistingDesc.setWorkerRequestStarted(tmpNewDesc.getWorkerRequestStarted());
                            workersChanged = true;
                        }
                    }
                }

                if (!foundDesc) {
                    internalWorkerRows.add(tmpNewDesc);
                    workersChanged = true;
                }
            }

            // Remove existing workers rows that don't appear on the new list
            Iterator<BTSWorkerDescriptor> existingWorkerI = internalWorkerRows.iterator();

            while(existingWorkerI.hasNext()) {

                BTSWorkerDescriptor tmpExistingDesc = existingWorkerI.next();

                if (!newWorkerNames.contains(tmpExistingDesc.getWorkerName())) {
                    internalWorkerRows.remove(tmpExistingDesc);
                    workersChanged = true;
                }
            }

            internalWorkerModel.setRowCount(internalWorkerRows.size());
            if (workersChanged) {
                internalWorkerModel.fireTableRowsUpdated(0, internalWorkerModel.getRowCount() - 1);
            }
        }

        // :::::::::::::::::::::::::::::::::::: //
        //       Update User Request Queue Rows //
        // :::::::::::::::::::::::::::::::::::: //

        if (newUserRequestQueueList != null) {
            boolean queueChanged    = false;

            // Add queue element data from "newQueueRows" to "queueRows".
            Iterator<BTSQueueElementDescriptor> newQueueDescI = newUserRequestQueueList.iterator();
            while (newQueueDescI.hasNext()) {
                BTSQueueElementDescriptor tmpNewDesc = newQueueDescI.next();

                if (!userQueueRows.contains(tmpNewDesc)) {
                    userQueueRows.add(tmpNewDesc);
                    queueChanged = true;
                }
            }

            // Remove existing queue rows that don't appear on the new list
            Iterator<BTSQueueElementDescriptor> existingQueueI = userQueueRows.iterator();
            while(existingQueueI.hasNext()) {
               BTSQueueElementDescriptor tmpExistingDesc = existingQueueI.next();

                if (!newUserRequestQueueList.contains(tmpExistingDesc)) {
                    userQueueRows.remove(tmpExistingDesc);
                    queueChanged = true;
                }
            }

            userQueueModel.setRowCount(userQueueRows.size());
            if (queueChanged) {
                userQueueModel.fireTableRowsUpdated(0, userQueueModel.getRowCount() - 1);
            }

        }

        // :::::::::::::::::::::::::::::::::::::::::: //
        //       Update Internal Request Queue Rows   //
        // :::::::::::::::::::::::::::::::::::::::::: //
        if (newInternalRequestQueueList != null) {
            boolean queueChanged    = false;

            // Add queue element data from "newQueueRows" to "queueRows".
            Iterator<BTSQueueElementDescriptor> newQueueDescI = newInternalRequestQueueList.iterator();
            while (newQueueDescI.hasNext()) {

                BTSQueueElementDescriptor tmpNewDesc = newQueueDescI.next();

                if (!internalQueueRows.contains(tmpNewDesc)) {
                    internalQueueRows.add(tmpNewDesc);
                    queueChanged = true;
                }
            }

            // Remove existing queue rows that don't appear on the new list
            Iterator<BTSQueueElementDescriptor> existingQueueI = internalQueueRows.iterator();

            while(existingQueueI.hasNext()) {

               BTSQueueElementDescriptor tmpExistingDesc = existingQueueI.next();

                if (!newInternalRequestQueueList.contains(tmpExistingDesc)) {
                    internalQueueRows.remove(tmpExistingDesc);
                    queueChanged = true;
                }
            }

            internalQueueModel.setRowCount(internalQueueRows.size());
            if (queueChanged) {
                internalQueueModel.fireTableRowsUpdated(0, internalQueueModel.getRowCount() - 1);
            }

        }

        // :::::::::::::::::::::::::::::::::::::::::: //
        //       Update Schedule Rows                 //
        // :::::::::::::::::::::::::::::::::::::::::: //
        if (newSchedList != null) {
            boolean schedChanged    = false;

            // Add schedule data from "newSchedRows" to "schedRows".
            Iterator<? extends BTSScheduleElementDescriptor> newSchedDescI = newSchedList.iterator();
            while (newSchedDescI.hasNext()) {

                BTSScheduleElementDescriptor tmpNewDesc = newSchedDescI.next();

                Iterator<BTSScheduleElementDescriptor> existingDescI = schedRows.iterator();
                boolean descFound = false;

                while (existingDescI.hasNext()) {

                    BTSScheduleElementDescriptor tmpExistingDesc = existingDescI.next();

                    if (tmpNewDesc.getType().equals(tmpExistingDesc.getType()) &&
                        tmpNewDesc.getParameters().equals(tmpExistingDesc.getParameters()) &&
                        tmpNewDesc.getScheduleType().equals(tmpExistingDesc.getScheduleType())) {
                        descFound = true;

                        if (tmpExistingDesc.setStatus(tmpNewDesc.getStatus()) ||
                            tmpExistingDesc.setScheduleParms(tmpNewDesc.getScheduleParms()) ||
                            tmpExistingDesc.setLastRun(tmpNewDesc.getLastRun())) {
                            schedChanged = true;
                        }
                    }
                }

                if (!descFound) {
                    schedRows.add(tmpNewDesc);
                    schedChanged = true;
                }
            }

            // Remove existing schedule rows that don't appear on the new list
            Iterator<BTSScheduleElementDescriptor> existingDescI = schedRows.iterator();
            // Removal scans the incoming list with the same three-field key, because a schedule
            // descriptor is matched on those fields and not on object identity.
            while (existingDescI.hasNext()) {

                BTSScheduleElementDescriptor tmpExistingDesc = existingDescI.next();

                boolean descFound = false;
                Iterator<? extends BTSScheduleElementDescriptor> newDescI = newSchedList.iterator();
                while (newDescI.hasNext()) {

                    BTSScheduleElementDescriptor tmpNewDesc = newDescI.next();

                    if (tmpNewDesc.getType().equals(tmpExistingDesc.getType()) &&
                        tmpNewDesc.getParameters().equals(tmpExistingDesc.getParameters()) &&
                        tmpNewDesc.getScheduleType().equals(tmpExistingDesc.getScheduleType())) {
                        descFound = true;
                    }
                }

                if (!descFound) {
                    schedRows.remove(tmpExistingDesc);
                    schedChanged = true;
                }
            }

            // The scheduler table's sorter and BorderUpdater see the new row count through the
            // events fired here.
            scheduleModel.setRowCount(schedRows.size());
            if (schedChanged) {
                scheduleModel.fireTableRowsUpdated(0, scheduleModel.getRowCount() - 1);
            }
        }

        // Clears the progress text set by the polling loop at the start of each cycle.
        setProgressText("");
    }

    /**
     * Stops the polling thread and removes the document, queue-size, output and monitor-frame
     * registrations before the normal frame disposal.
     */
    @Override
    public void dispose() {
        WAVEapplication.getInstance().getBTSOutputDoc().removeDocumentListener(this);
       
        // The thread finishes its current cycle, including up to 5 seconds of sleep, before it
        // ends.
        thread.requestStop();
        WAVEBTSConnectionManager.getInstance().unregisterBTSQueueSizeListener(QueueSizelistener);
        // Removes the listener currently held in btsListener from each of the four statistics
        // message classes.
        WAVEBTSConnectionManager.getInstance().removeOutputListener(BTSMessageBTSStatsClients.class, btsListener);

        WAVEBTSConnectionManager.getInstance().removeOutputListener(BTSMessageBTSStatsSchedule.class, btsListener);
        WAVEBTSConnectionManager.getInstance().removeOutputListener(BTSMessageBTSStatsWorkers.class, btsListener);
        WAVEBTSConnectionManager.getInstance().removeOutputListener(BTSMessageBTSStatsRequestsStats.class, btsListener);

        WAVEEventManager.getInstance().unregisterBTSMonitorFrame(this);
        super.dispose();
    }

    /************************** Table Model classes **************************/

    class ClientTableModel extends DefaultTableModel {
        private static final long serialVersionUID = 1L;

        public ClientTableModel(Object[] cols, int rows) {
            super(cols, rows);
        }

        /**
         * Non-static inner model: every cell is read from the enclosing frame's clientRows, so the
         * model holds no data of its own.
         */
        @Override
        public Object getValueAt(int row, int column) {
            BTSClient tmpClient = clientRows.get(row);

            if (column == 0) {
                return tmpClient.getWAVEUserName();
            } else if (column == 1) {
                return tmpClient.getConnectedFromIP();
            } else if (column == 2) {
                return tmpClient.getConnectTime();
            } else if (column == 3) {
                return tmpClient.getBTSQueueSize();
            } else if (column == 4) {
                return tmpClient.getLastHeartbeat();
            } else if (column == 5) {
                // Byte counts are shown as whole kilobytes using integer division, for example
                // 1,500,000 bytes gives 1464, printed with the locale's grouping (such as
                // "1,464").
                return NumberFormat.getNumberInstance().format(tmpClient.getWrittenBytes() / 1024);
            } else if (column == 6) {
                return NumberFormat.getNumberInstance().format(tmpClient.getReadBytes() / 1024);
            }
            return null;
        }

        /**
         * Ignores the requested count and always matches clientRows, so callers cannot make the
         * table longer or shorter than the list.
         */
        @Override
        public void setRowCount(int rowCount) {
            super.setRowCount(clientRows.size());
        }
    }

    /**
     * Static model over a caller-supplied list, which is what lets one class serve both the user
     * and the internal worker table.
     */
    static class WorkerTableModel extends DefaultTableModel {
        private static final long serialVersionUID = 1L;
        List<BTSWorkerDescriptor> descList;

        public WorkerTableModel(List<BTSWorkerDescriptor> descList, Object[] cols, int rows) {
            // descList is assigned before setRowCount because the override reads descList.size();
            // the rows argument is therefore ignored.
            this.descList = descList;
            setColumnIdentifiers(cols);
            setRowCount(rows);
        }

        @Override
        public Object getValueAt(int row, int column) {
            BTSWorkerDescriptor tmpDesc = descList.get(row);

            if (column == 0) {
                return tmpDesc.getWorkerName();
            } else if (column == 1) {
                return tmpDesc.getWorkerStatus();
            } else if (column == 2) {
                return tmpDesc.getWorkerWorkunitID();
            } else if (column == 3) {
                return tmpDesc.getWorkerRequestNumber();
            } else if (column == 4) {
                return tmpDesc.getWorkerRequestType();
            } else if (column == 5) {
                return tmpDesc.getWorkerRequestStarted();
            }
            return null;
        }

        /**
         * Same rule as the other models: the row count always equals the backing list size.
         */
        @Override
        public void setRowCount(int rowCount) {
            super.setRowCount(descList.size());
        }
    }

    /**
     * Static model for queue tables, reused for the user and internal queues with their own lists.
     */
    static class QueueTableModel extends DefaultTableModel {
        private static final long serialVersionUID = 1L;
        List<BTSQueueElementDescriptor> descList;

        public QueueTableModel(List<BTSQueueElementDescriptor> descList, Object[] cols, int rows) {
            this.descList = descList;
            setColumnIdentifiers(cols);
            setRowCount(rows);
        }

        @Override
        public Object getValueAt(int row, int column) {
            BTSQueueElementDescriptor tmpDesc = descList.get(row);

            if (column == 0) {
                return tmpDesc.getWorkunitID();
            } else if (column == 1) {
                return tmpDesc.getRequestNumber();
            } else if (column == 2) {
                return tmpDesc.getRequestType();
            } else if (column ==3 ) {
                return tmpDesc.getInQueueSince();
            }
            return null;
        }

        @Override
        public void setRowCount(int rowCount) {
            super.setRowCount(descList.size());
        }
    }

    /**
     * Inner model over the frame's schedRows; column 4 is editable and its edits are validated and
     * sent to the BTS as a schedule-parameter change.
     */
    class ScheduleTableModel extends DefaultTableModel {
        private static final long serialVersionUID = 1L;
        /**
         * Used for the "Last Run" column, for example 0 or -1 give "Not Run Yet" and any other
         * epoch value is formatted with this pattern.
         */
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        public ScheduleTableModel(Object[] cols, int rows) {
            super(cols, rows);
        }

        /**
         * Handles edits to column 4. The new interval is validated, and on success an
         * administrative change request with the old seconds value and the new "amount UNIT" text
         * is submitted. The cell displays schedRows, so it shows the new value only after the next
         * schedule update.
         */
        @Override
        public void setValueAt(Object value, int row, int column) {
        	if (column == 4) {
        		if (value == null) {
        			return;
        		}
        		
        		String valueStr = "" + value;
        		// The current value is read back as an int because column 4 holds the interval in
        		// seconds.
        		int oldValue = (int)getValueAt(row, 4);
        		// If the typed text converts to the same number of seconds, nothing is sent, for
        		// example "60 sec" against a stored 60.
        		int newValue = WAVEconv.convSecheduleIntervalToSeconds(valueStr);
        		if (oldValue == newValue) {
        			return;
        		}
        		
                if (!(valueStr).equals(""+this.getValueAt(row, column)) && (this.getValueAt(row, column) != null)) { 
                	String reason    = "";
                	
                	String currValue = WAVEstr.clean(valueStr);
            		String[] valueParts = currValue.split(" ");
            		String valTime = valueParts[0];
            		String valType = "SECONDS";
            		int multipule = 1;

            		// The text is "amount" or "amount unit"; a third word is rejected, and with no
            		// unit seconds are assumed.
            		if (valueParts.length > 2) {
    					reason = "Invalid parameter. Files must be a number of number and type";
            		} else if (valueParts.length == 2) {
    					valType = valueParts[1].toUpperCase();
            		}
            		
            		if (reason.length() == 0) {
            			// Unit prefixes select the multiplier: "SEC..." is 1, "MIN..." is 60,
            			// "HOUR..." is 3600; any other unit text, such as "days", is rejected.
            			if (valType.startsWith("SEC")) {
            				multipule = 1;
            				valType = "SECONDS";
            			} else if (valType.startsWith("MIN")) {
            				multipule = 60;
            				valType = "MINUTES";
            			} else if (valType.startsWith("HOUR")) {
            				multipule = 3600;
            				valType = "HOURS";
            			} else {
        					reason = "Invalid parameter. The parameter type must be sec/min/hour ";
            			}
            		}

            		if (reason.length() == 0) {
    					// A negative result from str2int is reported as not a number.
    					int intVal     = WAVEconv.str2int(valTime);
    					if (intVal >= 0) {
    						intVal = intVal * multipule;
    						// Allowed range is 10 to 86400 seconds. Example: "5 min" gives 5 * 60
    						// = 300 and passes; "3" gives 3 and is rejected; "25 hours" gives
    						// 90000 and is rejected.
    						if (intVal < 10 || intVal > 86400) {
    							reason = "Invalid parameter. Field must be a number in the range 10-86400 seconds. (10 seconds - 24 hours)";
    						} else {
    							String request = (String)(this.getValueAt(row, 1));
    							// Request classes in the limit list may not exceed 300 seconds, so
    							// "5 min" (300) passes but "6 min" (360) is refused for them.
    							if (WAVElimitBTSrequestDC.getlimitRequestClassNameList().contains(request) && (intVal > 300)) {
    								reason = "Invalid parameter. This request is limited to maximum five minutes interval";
    							}
    						}
    					} else {
        					reason = "Invalid parameter. Field must be a number and type must be sec/min/hour.";    						
    					}
            		}

                    // Any rejection shows the reason and returns before super.setValueAt, so the
                    // model keeps the old value.
                    if (reason.length() != 0) {
                    	JOptionPane.showMessageDialog(null, reason, "Invalid Parameter Specified", JOptionPane.INFORMATION_MESSAGE);
                    	return;
                    }
                    
                    // Normalises the text sent to the BTS, for example "5 min" becomes "5
                    // MINUTES".
                    currValue = valTime + " " + valType;
        			
                    BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Change scheduling parms");
                    workunit.setWorkunitTypeAdministrator();

                    // The entry is identified by its type, parameters and schedule type (columns 1
                    // to 3); the old value is sent in seconds and the new one as amount and unit.
                    BTSAdministrativeRequestChangeScheduleParm request = new BTSAdministrativeRequestChangeScheduleParm((String)  this.getValueAt(row, 1),
                                                                                                                        (String)  this.getValueAt(row, 2),
                                                                                                                        (String)  this.getValueAt(row, 3),
                                                                                                                        ""+       oldValue,
                                                                                                                        ""+       currValue, workunit);

                    workunit.addRequest(request);

                    UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
                    WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
                }
        	}
        	
            // Also reached for columns other than 4 and after a successful submit;
            // DefaultTableModel then stores the value and fires a cell update.
            super.setValueAt(value, row, column);
        }

        @Override
        public Object getValueAt(int row, int column) {
            BTSScheduleElementDescriptor tmpDesc = schedRows.get(row);

            // The stored status text is parsed as a boolean, so only "true" (in any letter case)
            // shows as "Active".
            if (column == 0) {
                if (Boolean.parseBoolean(tmpDesc.getStatus())) {
                   return "Active";
                } else {
                   return "Inactive";
                }
           } else if (column == 1) {
                return tmpDesc.getType();
            } else if (column == 2) {
                return tmpDesc.getParameters();
            } else if (column == 3) {
                return tmpDesc.getScheduleType();
            } else if (column == 4) {
                return tmpDesc.getScheduleParms();
            } else if (column == 5) {
                // Last-run text that is not a number is treated as 0, which shows as "Not Run
                // Yet".
                long lastRunTime;

                try {
                    lastRunTime = Long.parseLong(tmpDesc.getLastRun());
                } catch(Exception e) {
                    lastRunTime = 0;
                }
                if (lastRunTime == 0 || lastRunTime == -1) {
                    return "Not Run Yet";
                } else {
                    return format.format(new Date(lastRunTime));
                }
            }
            return null;
        }

        /**
         * Declaring column 4 as Integer makes the sorter compare intervals numerically.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
        	if (columnIndex == 4) {
        		return Integer.class;
        	} else {
                return super.getColumnClass(columnIndex);
        	}
        }

        /**
         * Row count always follows schedRows.
         */
        @Override
        public void setRowCount(int rowCount) {
            super.setRowCount(schedRows.size());
        }
    }

    /************************** Table Model classes - End **************************/

    /************************** Listeners **************************/

    static class BorderUpdater implements TableModelListener {
        /**
         * Model and title held so the border can show the live row count.
         */
        EmptyTableIndicationPanel panel;
        DefaultTableModel model;
        String baseTitle;

        public BorderUpdater(EmptyTableIndicationPanel panel, DefaultTableModel model, String baseTitle) {
            this.model = model;
            this.panel = panel;
            this.baseTitle = baseTitle;
        }

        /**
         * The border change is queued with invokeLater, so the title reads the row count at the
         * time the queued task runs. Example: three rows give "BTS Worker Queue (3)".
         */
        @Override
        public void tableChanged(TableModelEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), baseTitle + " (" + model.getRowCount() + ")"));
                    panel.repaint();
                }
            });
        }
    }

    /************************** Listeners - End **************************/

    // update BTS stats every 5 seconds
    class UpdaterThread extends WorkerThread {

        /**
         * Polling thread: each cycle sends a statistics request, registers a fresh listener for
         * the replies, then sleeps 5 seconds.
         */
        public UpdaterThread() {
            super("BTS Statistics updater");
        }

        /**
         * Parses one comma-separated client record with seven fields. Example "user:ADMIN1,from
         * hostA,at 5000,2,9000,2048,4096" gives name ADMIN1, from hostA, connect time 5000, queue
         * 2, heartbeat 9000, 2048 bytes written, 4096 read.
         */
        private BTSClient parseClientInfo(String message) {
          String[] msgParts = message.split(",");

          String userName   = msgParts[0];
          // Name is the text after the first colon; the "from" field drops everything up to and
          // including "from"; the "at" field keeps the text after its first space.
          userName          = userName.substring(userName.indexOf(":") + 1).trim();
          String from       = msgParts[1].trim();
          from              = from.substring(from.indexOf("from") + 4).trim();
          String at         = msgParts[2].trim();
          at                = at.substring(at.indexOf(" ") + 1);
          String queueSize  = msgParts[3].trim();
          String lastHeartbeat = msgParts[4];
          // The byte counts are parsed outside the try below, so a malformed count throws out of
          // this method and the listener's catch drops the whole message.
          long writtenBytes = Long.parseLong(msgParts[5]);
          long readBytes    = Long.parseLong(msgParts[6]);

          BTSClient tmpClient = new BTSClient();

          tmpClient.setWAVEUserName(userName);
          tmpClient.setConnectedFromIP(from);
          tmpClient.setConnectTime(Long.parseLong(at));
          tmpClient.setBTSQueueSize(Integer.parseInt(queueSize));
          // If the heartbeat cannot be parsed it becomes 0, shown as "N/A", and the byte counters
          // for this record are left at their initial values.
          try {
              tmpClient.setLastHeartbeat(Long.parseLong(lastHeartbeat));
              tmpClient.updateWrittenBytes(writtenBytes);
              tmpClient.updateReadBytes(readBytes);
          } catch(NumberFormatException e) {
              tmpClient.setLastHeartbeat(0);
          }

          return(tmpClient);
        }

        /**
         * Carries one worker list and one queue list to the event thread and sends them to either
         * the user or the internal tables, leaving every other table untouched.
         */
        class WorkerTableUpdater implements Runnable {
            public static final int USER_TABLE          = 0;
            public static final int INTERNAL_TABLE      = 1;

            List<BTSWorkerDescriptor>        newWorkerRows  = new ArrayList<BTSWorkerDescriptor>();
            List<BTSQueueElementDescriptor>  newQueueRows   = new ArrayList<BTSQueueElementDescriptor>();
            int tableToUpdate;

            public WorkerTableUpdater(int tableToUpdate, List<BTSWorkerDescriptor> newWorkerRows, List<BTSQueueElementDescriptor> newQueueRows) {
                this.tableToUpdate  = tableToUpdate;
                // The rows are copied into this object's own lists when it is created on the
                // listener's thread.
                this.newWorkerRows.addAll(newWorkerRows);
                this.newQueueRows.addAll(newQueueRows);
            }

            /**
             * Runs on the event thread through invokeLater; any value other than USER_TABLE
             * selects the internal tables.
             */
            @Override
            public void run() {
                if (tableToUpdate == USER_TABLE) {
                    updateTables(null, this.newWorkerRows, this.newQueueRows, null, null, null);
                } else {
                    updateTables(null, null, null, this.newWorkerRows, this.newQueueRows, null);
                }
            }

        }

        /**
         * Loops until the inherited shouldStop flag is set; dispose calls requestStop. Every cycle
         * uses a new workunit, client ID and listener, so replies are tied to the request that
         * caused them.
         */
        @Override
        public void run() {
            while (!shouldStop) {
                setProgressText("Updating from BTS...");

                // Administrative workunit with a single statistics request; its client ID is also
                // given to the listener below.
                BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "BTS get statstics");
                workunit.setWorkunitTypeAdministrator();

                BTSAdministrativeRequestGetStatistics request = new BTSAdministrativeRequestGetStatistics(workunit);
                workunit.addRequest(request);

                btsListener = new BTSOutputListener() {
                    @Override
                    public void printOutput(BTSMessageDescriptor outputBTSMsgDesc) {
                        // Replies use the old ';'-separated format; field 0 names the message
                        // class, which selects the parser below.
                        String output = outputBTSMsgDesc.getMessageOldFormat();

                        String[] msgParts;

                        msgParts = output.split(";");

                        String  msgClass   = msgParts[0];

                        try {
                            if (msgClass.equals(BTSMessageBTSStatsClients.class.getName())) {
                                List<String>    clientsInfo;
                                List<BTSClient> newClientRows;

                                // Field 4 holds the client records separated by "#SEP#"; empty
                                // entries are skipped.
                                clientsInfo     = WAVEstr.stringToListString(msgParts[4], "#SEP#");
                                newClientRows   = new ArrayList<BTSClient>(clientsInfo.size());

                                Iterator<String> it = clientsInfo.iterator();
                                while (it.hasNext()) {
                                   String clientInfo = it.next();

                                   if (clientInfo.length() != 0) {
                                       BTSClient tmpClient = parseClientInfo(clientInfo);
                                       newClientRows.add(tmpClient);
                                   }
                                }

                                // The table merge is passed to the event thread because
                                // updateTables changes Swing models.
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateTables(newClientRows, null, null, null, null, null);
                                    }
                                });
                            } else if (msgClass.equals(BTSMessageBTSStatsWorkers.class.getName())) {

                                List<BTSWorkerDescriptor>        newWorkerRows  = new ArrayList<BTSWorkerDescriptor>();
                                List<BTSQueueElementDescriptor>  newQueueRows   = new ArrayList<BTSQueueElementDescriptor>();

                                String                   workerNumStr;
                                List<String>             workersStatus;
                                Iterator<String>         itWorkers;
                                BTSWorkerDescriptor      tmpDesc;
                                List<String>             queueRequest;
                                Iterator<String>         itRequest;
                                BTSQueueElementDescriptor tmpDesc2;

                                // Field 2 describes the worker group; field 3 lists worker states
                                // and, when present, field 5 lists queued requests, all separated
                                // by "#SEP#".
                                workerNumStr   = msgParts[2];

                                workersStatus  = WAVEstr.stringToListString(msgParts[3], "#SEP#");
                                itWorkers = workersStatus.iterator();

                                while (itWorkers.hasNext()) {
                                    String workerStatus = itWorkers.next();

                                    if (workerStatus.length() != 0) {
                                        tmpDesc = new BTSWorkerDescriptor(workerStatus);
                                        newWorkerRows.add(tmpDesc);
                                    }
                                }

                                if (msgParts.length > 5) {
                                    queueRequest = WAVEstr.stringToListString(msgParts[5], "#SEP#");

                                    itRequest = queueRequest.iterator();
                                    while (itRequest.hasNext()) {

                                        String requestInfo = itRequest.next();

                                        if (requestInfo.length() != 0) {
                                            tmpDesc2 = new BTSQueueElementDescriptor(requestInfo);
                                            newQueueRows.add(tmpDesc2);
                                        }
                                    }
                                }

                                // A group description containing " user " fills the user tables;
                                // anything else fills the internal ones.
                                if (workerNumStr.contains(" user ")) {
                                    SwingUtilities.invokeLater(new WorkerTableUpdater(WorkerTableUpdater.USER_TABLE, newWorkerRows, newQueueRows));
                                } else {
                                    SwingUtilities.invokeLater(new WorkerTableUpdater(WorkerTableUpdater.INTERNAL_TABLE, newWorkerRows, newQueueRows));
                                }
                            } else if (msgClass.equals(BTSMessageBTSStatsSchedule.class.getName())) {
                                List<BTSScheduleElementDescriptor> newSchedRows  = new ArrayList<BTSScheduleElementDescriptor>();

                                List<String>                  schedulerInfo;
                                Iterator<String>              it;
                                BTSScheduleElementDescriptor  tmpDesc ;

                                // Entries are parsed only when the message has more than two
                                // fields; otherwise an empty list is merged, which clears the
                                // schedule table.
                                if (msgParts.length > 2) {
                                    schedulerInfo = WAVEstr.stringToListString(msgParts[3], "#SEP#");

                                    it = schedulerInfo.iterator();
                                    while (it.hasNext()) {
                                        String scheduleEntryInfo = it.next();

                                        if (scheduleEntryInfo.length() != 0) {
                                            tmpDesc = new BTSScheduleElementDescriptor(scheduleEntryInfo);
                                            newSchedRows.add(tmpDesc);
                                        }

                                    }
                                }

                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateTables(null, null, null, null, null, newSchedRows);
                                    }
                                });
                            } else if (msgClass.equals(BTSMessageBTSStatsRequestsStats.class.getName())) {

                                // Field 2 holds statistics lines separated by "#SEP#"; the loop
                                // starts at index 1, so the first element is skipped.
                                java.util.List<RequestStatisticsDescriptor> descLst = new ArrayList<RequestStatisticsDescriptor>();
                                String[] lineParts = msgParts[2].split("#SEP#");

                                for (int i = 1; i < (lineParts.length); i++) {
                                    String tmpEntry = lineParts[i];

                                    RequestStatisticsDescriptor desc = RequestStatisticsDescriptor.getDescFromLine(tmpEntry);

                                    if (desc != null) {
                                        descLst.add(desc);
                                    } else {
                                        // Unparseable lines are logged with the full message and
                                        // skipped; the remaining lines still reach the table.
                                        WAVEDebug.debugMsg((this).getClass().getName(), "Error parsing BTSMessageBTSStatsRequestsStats stats info (input=" + output + ")", WAVEDebug.DEBUG_LVL_ALWAYS);
                                    }
                                }

                                // The parsed list is stored in the frame field for the
                                // event-thread task below to pass to the model.
                                requestStatRows = descLst;

                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Get the list of selected descriptors from the table by
                                        // getting their unique IDs from the model. The IDs will be used
                                        // to re-select the descriptors after the model has been updated
                                        // with the new info.
                                        int[] selectedRows = requestStatsTable.getSelectedRows();
                                        // IDs of the selected rows are saved before the model
                                        // changes, because view indexes become meaningless after
                                        // new data and re-sorting.
                                        ArrayList<Long> selectedRowDescs = new ArrayList<Long>();

                                        for (int i = 0; i < selectedRows.length; i++) {
                                            selectedRowDescs.add(requestStatsModel.getDescAtRow(requestStatsTable.convertRowIndexToModel(selectedRows[i])).getReqStatID());
                                        }

                                        // update the model and fire validation to make all listeners validate their info
                                        requestStatsModel.updateDescList(requestStatRows);
                                        // The list in requestStatRows is cleared once it has been
                                        // handed to the model with updateDescList.
                                        requestStatRows.clear();

                                        // Re-applies the row count and fires an update over all
                                        // rows so renderers and registered listeners see the new
                                        // data.
                                        requestStatsModel.setRowCount(requestStatsModel.getRowCount());
                                        requestStatsModel.fireTableRowsUpdated(0, requestStatsModel.getRowCount()-1);

                                        // re-select the descriptors based on the saved IDs list.
                                        // (allows re-selecting rows even after table re-sort)
                                        if (!selectedRowDescs.isEmpty()) {
                                            // Each model row whose statistics ID was selected
                                            // before is selected again at its new view position.
                                            for (int row = 0; row < requestStatsModel.getRowCount(); row++) {
                                                RequestStatisticsDescriptor tDesc = requestStatsModel.getDescAtRow(row);

                                                if (tDesc != null) {
                                                    long descID = tDesc.getReqStatID();
                                                    if (selectedRowDescs.contains(descID)) {
                                                        int viewRow = requestStatsTable.convertRowIndexToView(row);

                                                        // convertRowIndexToView returns -1 for rows the
                                                        // sorter hides, which are skipped.
                                                        if (viewRow >= 0) {
                                                            requestStatsTable.getSelectionModel().addSelectionInterval(viewRow, viewRow);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Clears "Updating from BTS..." once the statistics table
                                        // has been refreshed.
                                        setProgressText("");
                                    }
                                });

                            }
                        } catch (Throwable e) {
                            // Any parsing or update failure is logged and dropped, so one bad
                            // reply does not end the listener.
                            WAVEDebug.debugMsg(e);
                        }
                    }
                };
                // The listener is bound to this cycle's workunit client ID before it is registered
                // and the workunit is submitted.
                btsListener.setClientID(workunit.getClientID());
                btsListener.setContinueForwarding(false);

                // Registered for all four statistics message classes before submitting, so replies
                // cannot arrive before a listener exists.
                WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSStatsClients.class, btsListener);
                WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSStatsSchedule.class, btsListener);
                WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSStatsWorkers.class, btsListener);
                WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSStatsRequestsStats.class, btsListener);

                WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);

                // Sleep for 5 seconds
                try {
                    // Fixed 5-second pause between polls; an interrupt only ends the sleep early,
                    // and the loop condition decides whether to continue.
                    sleep(5000);
                } catch (InterruptedException e) {}
            }
        }
    }

    /**
     * Every kind of document change on the shared log leads to the same scroll check.
     */
    @Override
    public void changedUpdate(DocumentEvent arg0) {
        doScroll();
    }

    @Override
    public void insertUpdate(DocumentEvent arg0) {
        doScroll();
    }

    @Override
    public void removeUpdate(DocumentEvent arg0) {
        doScroll();
    }

    /**
     * Queued to the event thread because the document can change from other threads, and caret
     * moves must happen on the event thread.
     */
    private void doScroll() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Synchronises on the main frame's BTS output area, the same object used as the
                // lock here whenever the shared log is scrolled.
                synchronized (MainApplicationFrame.getInstance().getBTSOutputArea()) {
                    if (isScrollWithMessages) {
                        if (logPane.getDocument().getLength() != 0) {
                            // Moving the caret to length - 1 scrolls the pane to the last line; an
                            // empty document uses position 0.
                            logPane.setCaretPosition(logPane.getDocument().getLength() - 1);
                        } else {
                            logPane.setCaretPosition(0);
                        }
                    }
                }
            }
        });
    }


    // mark/unmark Stats tab based on relevant flag
    public void updatePeriodicTaskTabColor(boolean newState) {
        // Tab 2 is the statistics tab; the guard and the type check skip the update if the tabs
        // are not built yet or the tab component is a different type.
        if (mainTabPane.getTabCount() > 2) {
            Component comp = mainTabPane.getTabComponentAt(2);
            if (comp != null && comp instanceof WAVETabComponentWithColor) {
                WAVETabComponentWithColor tabComp = (WAVETabComponentWithColor) comp;

                if (newState) {
                    // A true flag paints the tab red and explains the errors in its tooltip; false
                    // removes the overlay and uses the tab text as tooltip.
                    tabComp.setOverLayColor(Color.RED);
                    tabComp.setToolTipText("Some internal BTS Tasks have encountered errors");
                } else {
                    tabComp.setOverLayColor(null);
                    tabComp.setToolTipText(tabComp.getText());
                }
            }
        }
    }


    /**
     * Editor for the schedule interval column: shows the stored seconds as readable text and hands
     * back the raw edited text, which ScheduleTableModel.setValueAt then validates.
     */
    static class CellScheduleParamEditor extends AbstractCellEditor implements TableCellEditor {
        private static final long serialVersionUID = 1L;

        /**
         * A single text field is reused for every edit in the column.
         */
        JComponent component = WAVETextFieldFactory.createTextFieldDefault();


        /**
         * Integer seconds are converted with WAVEconv.convSecheduleIntervalFromSeconds; a
         * non-Integer value or a null conversion result leaves "0" in the field.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {
            String editVal = null;

            if (value instanceof Integer) {
            	editVal = WAVEconv.convSecheduleIntervalFromSeconds((int)value);
            }

            if (editVal == null) {
                editVal = "0";
            }

            ((JTextField) component).setText(editVal);

            return component;
        }

        /**
         * Returns the text unvalidated; rejection and normalisation happen in the model.
         */
        @Override
        public Object getCellEditorValue() {
            String strVal = ((JTextField) component).getText();

            return strVal;
        }
    }
}
