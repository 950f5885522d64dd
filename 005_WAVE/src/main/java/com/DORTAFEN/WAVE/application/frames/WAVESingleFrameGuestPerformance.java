/*
 * Builds and refreshes a performance view for one z/VM guest: a collapsible z/VM section with
 * machine, storage, page and per-CPU figures, plus, for Linux guests that support the performance
 * action, a section of charts and tables filled from "top" output and memory figures. getPanel
 * builds the widgets once, and each refresh runs a new GuestPerformanceThread. That thread checks
 * that the guest is active, parses a z/VM status text into the text fields and CPU table, and then
 * asks for Linux credentials and parses the returned data. Every Linux section is a card panel
 * that shows a fading "retrieving" card until its parser switches it to the data card or the error
 * card. Widget updates are handed to the Swing event thread through invokeNowOrLater.
 */
package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetTopInformation;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetUserStatusVM;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryIsActive;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.LinuxAuthenticationFrame;
import com.DORTAFEN.WAVE.application.frames.VMUser.WAVESingleUserFrame;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.WAVEAlignedTextCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.WAVELoadAverageCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.WAVEUnitCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.borders.CompTitledBorder;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.CompTitledPane;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEGenericPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;

@Copyright("Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 2014, 2016.  All Rights Reserved.")
public class WAVESingleFrameGuestPerformance extends WAVESingleFrameAbstract {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Switches the z/VM content pane between the data card and the retrieving card, using the card
	 * names PERFORMANCE_DATA_PANEL and PERFORMANCE_RETRIEVING_PANEL.
	 */
	private CardLayout vmPerformancePanelLayout = new CardLayout();
	private CompTitledPane vmPerformancePanel = new CompTitledPane();
	/**
	 * Covers the z/VM content pane while a refresh runs. The refresh thread turns it red with an
	 * error text when the status query fails.
	 */
	private FadingPanel vmPerformanceRetrievePanel = new FadingPanel("Retrieving...");
	private CardLayout linuxPerformancePanelLayout = new CardLayout();
	/**
	 * The Linux section uses the same two card names as the z/VM pane, with its own retrieving
	 * panel as the second card.
	 */
	private WAVEGenericPanel linuxPerformancePanel = new WAVEGenericPanel(linuxPerformancePanelLayout);
	private FadingPanel linuxPerformanceRetrievePanel = new FadingPanel("Retrieving...");
	private static final String PERFORMANCE_DATA_PANEL = "Data", PERFORMANCE_RETRIEVING_PANEL = "Retrieving";
	
	/**
	 * Card names and texts shared by every Linux card panel built through initCardPanel: a fading
	 * no-data card, the real display, and a red error card.
	 */
	private static final String GENERAL_CARD_NO_DATA = "Card no data";
	private static final String GENERAL_CARD_NO_DATA_TEXT = "Retrieving..";
	private static final String GENERAL_CARD_INFO = "Card info";
	private static final String GENERAL_CARD_ERROR = "card error";
	private static final String GENERAL_ERROR_TEXT = "Error";
	/**
	 * Extra card name used only by the swap card panel, shown when the returned swap total gives
	 * the chart no rows.
	 */
	private static final String SWAP_NO_SWAP_EXISTS = "no swap exists";
	private static final String PROCESS_CARD_ERROR_TEXT = "Retrieve process info error";
	private static final String CPU_CARD_ERROR_TEXT = "Retrieve CPU info error";
	/**
	 * Patterns filled by getErrorMessage with the section name. Given "CPU", the first gives "*
	 * Failed to parse CPU data." followed by a newline, so several failures can be concatenated
	 * into one dialog text.
	 */
	private static final String FAILED_PARSE = "* Failed to parse {0} data.\n";
	private static final String FAILED_ZLINUX = "* Failed to retrieve zLinux {0} data.\n";
	
	/* VM data */
	protected JTable jTable = null;
	/**
	 * Built once from the patterns above and reused by each getErrorMessage call on the refresh
	 * thread.
	 */
	private final MessageFormat parseFailedMessage = new MessageFormat(FAILED_PARSE);
	private final MessageFormat zlinuxFailedMessage = new MessageFormat(FAILED_ZLINUX);
	/**
	 * Read-only fields for the z/VM section, filled by setAllTextFields from the status text.
	 * getPanel turns editing off for all of them.
	 */
	protected JTextField jTFMachineType = WAVETextFieldFactory.createTextField();
	protected JTextField jTFMachineIPL = WAVETextFieldFactory.createTextField();
	protected JTextField jTFStorageType = WAVETextFieldFactory.createTextField();
	protected JLabel jLblStorageUnits = new JLabel("MB");
	protected JTextField jTFStorageSize = WAVETextFieldFactory.createTextField();
	protected JLabel jLblXStorageUnits = new JLabel("MB");
	protected JTextField jTFXStore = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesRES = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesWS = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesRESVD = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesLOCK = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesPREF = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesNPREF = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesREADS = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesWRITES = WAVETextFieldFactory.createTextField();

	/* Linux data */
	private DefaultPieDataset linuxCPUChartSet = new DefaultPieDataset();
	private static final String LINUX_CPU_SYSTEM_FLD = "System";
	private static final String LINUX_CPU_USER_FLD = "User";
	private static final String LINUX_CPU_NICE_FLD = "Nice";
	private static final String LINUX_CPU_IDLE_FLD = "Idle";
	private static final String LINUX_CPU_WAIT_FLD = "IO Wait";
	private static final String LINUX_CPU_HI_FLD = "Hardware Interrupt";
	private static final String LINUX_CPU_SI_FLD = "Software Interrupt";
	private static final String LINUX_CPU_STEAL_FLD = "Steal";
	
	/**
	 * Created lazily by getMemoryChartPanel and getSwapChartPanel. The parsers dereference them,
	 * so they exist only when the Linux section was built.
	 */
	private ChartPanel linuxMemChartPanel;
	private DefaultCategoryDataset linuxMemoryChartDataset = new DefaultCategoryDataset();
	private ChartPanel linuxSwapChartPanel;
	private DefaultCategoryDataset linuxSwapChartDataset = new DefaultCategoryDataset();
	
	/**
	 * Load average table with one row of three Double values, replaced on each refresh by
	 * parseAverageData.
	 */
	private String[] linuxLATableColumns = { "1 Minute", "5 Minutes", "15 Minutes" };
	private DefaultTableModel linuxLATableModel = new DefaultTableModel(linuxLATableColumns, 0);
	
	private static final String LINUX_CACHE_FLD = "Cache";
	private static final String LINUX_BUFFER_FLD = "Buffers";
	private String[] linuxCacheTableColumns = { "Type", "Amount" };
	private DefaultTableModel linuxCacheTableModel = new DefaultTableModel(linuxCacheTableColumns, 0);
	
	private static final String LINUX_TASK_RUN_FLD = "Running";
	private static final String LINUX_TASK_SLEEP_FLD = "Sleeping";
	private static final String LINUX_TASK_STOPPED_FLD = "Stopped";
	private static final String LINUX_TASK_ZOMBIE_FLD = "Zombie";
	private String[] linuxTaskTableColumns = { "Status", "Amount" };
	private DefaultTableModel linuxTaskTableModel = new DefaultTableModel(linuxTaskTableColumns, 0);

	/**
	 * Column order of the process table. populateTableModel builds each row in this order, so the
	 * process name comes first even though it is the last field of a "top" line.
	 */
	private String[] linuxProcessTableColumns = { "Process Name", "PID", "User", "Prio.", "Nice", "Virtual",
			"Resident", "Share", "Status", "% CPU", "% Memory", "Time" };

	/* Cards related variables */
	private JPanel loadAverageCardPanel = new JPanel(new CardLayout());
	/**
	 * Every Linux section lives in one of these CardLayout panels. initCardPanel adds the no-data
	 * card first, so index 0 is the fading panel that stopFadingForPanel stops.
	 */
	private JPanel tasksCardPanel = new JPanel(new CardLayout());
	private JPanel cacheCardPanel = new JPanel(new CardLayout());
	private JPanel cpuCardPanel = new JPanel(new CardLayout());
    private JPanel memoryCardPanel = new JPanel(new CardLayout());
    private JPanel swapCardPanel = new JPanel(new CardLayout());
    private JPanel processCardPanel = new JPanel(new CardLayout());
    /**
     * Set by parseSwapInformation and read by run(), so that a swap error card is not replaced by
     * the data or no-swap card afterwards. parseMemoryInformation also resets both flags to false
     * at the start of each refresh.
     */
    private boolean isSwapParsingFailed = false;
    private boolean isMemoryParsingFailed = false;
    /**
     * Stay at -1 until a refresh parses them. Buffers come from the memory map and the cached
     * amount from the swap map, and both feed the cache table.
     */
    private Long cacheBuffers = -1L;
    private Long cacheCached = -1L;
    
    /**
     * Text sizes for the fading no-data cards. The memory and swap cards use the smaller size
     * because they share the top row with the other charts.
     */
    private static final int DEFAULT_FONT_SIZE = 25;
    private static final int SMALL_FONT_SIZE = 18;
    
	/**
	 * Process table model whose declared column classes let the row sorter set up by
	 * getProcessesPanel order numeric columns by type rather than as text.
	 */
	private DefaultTableModel linuxProcessTableModel = new DefaultTableModel(linuxProcessTableColumns, 0) {
		private static final long serialVersionUID = 1L;
		
		// Columns 0, 2, 8 and 11 (name, user, status, time) are text; 1, 3 and 4 are declared
		// Integer; 5 to 7 (virtual, resident, share) are Long; 9 and 10 (CPU and memory percent)
		// are Double.
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
			case 2:
			case 8:
			case 11:
				return String.class;
			case 1:
			case 3:
			case 4:
				return Integer.class;
			case 5:
			case 6:
			case 7:
				return Long.class;
			case 9:
			case 10:
				return Double.class;
			}
			// Any column index outside 0 to 11 falls through to Double.
			return Double.class;
		}
	};
	
	/* Generic */
	private JButton updateButton;
	/**
	 * Frame that owns the progress bar and progress text. The refresh thread starts and stops its
	 * scrolling around each retrieval.
	 */
	private WAVESingleUserFrame parentFrameRef;
	
	
	/**
	 * The object must be a zVMuser, because getCurrUser casts it on every access.
	 */
	public WAVESingleFrameGuestPerformance(AbstractZVMObject obj, WAVESingleUserFrame parentFrame) {
		super(obj);
		this.parentFrameRef = parentFrame;
	}

	/**
	 * Casts the inherited current object. Any other AbstractZVMObject subtype would throw
	 * ClassCastException here.
	 */
	private zVMuser getCurrUser() {
		return ((zVMuser) getCurrObejct());
	}

	/* General */
	public JPanel getVMPerformancePanel() {
		/* VM Panel creation */
		JPanel vmPerformanceInfoPanel = new JPanel();
		// Lays out four titled sections left to right: machine, storage, pages and a CPU table.
		// The text fields are fields of the class, so the refresh thread can fill them later
		// without a handle to this panel.
		vmPerformanceInfoPanel.setLayout(new BoxLayout(vmPerformanceInfoPanel, BoxLayout.LINE_AXIS));

		/* Machine Information. */
		JPanel machineDataPanel = new JPanel(new BorderLayout(5, 5));
		machineDataPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Machine Information"));

		// Each label and field column is a four-row grid, and blank labels fill the unused rows so
		// that all sections line up row by row.
		JPanel machineLabelPanel = new JPanel(new GridLayout(4, 1, 5, 5));
		machineLabelPanel.add(new JLabel("Machine Type"));
		machineLabelPanel.add(new JLabel("IPL Device"));
		machineLabelPanel.add(new JLabel());
		machineLabelPanel.add(new JLabel());

		machineDataPanel.add(machineLabelPanel, BorderLayout.WEST);

		JPanel machineFieldPanel = new JPanel(new GridLayout(4, 1, 5, 5));
		machineFieldPanel.add(jTFMachineType);
		machineFieldPanel.add(jTFMachineIPL);
		machineFieldPanel.add(new JLabel());
		machineFieldPanel.add(new JLabel());
		machineDataPanel.add(machineFieldPanel, BorderLayout.CENTER);

		vmPerformanceInfoPanel.add(machineDataPanel);

		/* Storage Information */
		JPanel storageDataPanel = new JPanel(new BorderLayout(5, 5));
		storageDataPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Storage Information"));

		JPanel storageLabelPanel = new JPanel(new GridLayout(4, 1, 5, 5));
		storageLabelPanel.add(new JLabel("Storage Type"));
		storageLabelPanel.add(new JLabel("Configured Storage"));
		storageLabelPanel.add(new JLabel("XStore"));
		storageLabelPanel.add(new JLabel());

		storageDataPanel.add(storageLabelPanel, BorderLayout.WEST);

		JPanel storageFieldPanel = new JPanel(new GridLayout(4, 1, 5, 5));
		storageFieldPanel.add(jTFStorageType);
		storageFieldPanel.add(jTFStorageSize);
		storageFieldPanel.add(jTFXStore);
		storageFieldPanel.add(new JLabel());
		storageDataPanel.add(storageFieldPanel, BorderLayout.CENTER);

		// Third column holding the unit labels beside configured storage and XStore.
		// setAllTextFields may change the storage unit to KB, GB and so on.
		JPanel storageLastPanel = new JPanel(new GridLayout(4, 1, 5, 5));
		storageLastPanel.add(new JLabel());
		storageLastPanel.add(jLblStorageUnits);
		storageLastPanel.add(jLblXStorageUnits);
		storageLastPanel.add(new JLabel());
		storageDataPanel.add(storageLastPanel, BorderLayout.LINE_END);

		vmPerformanceInfoPanel.add(storageDataPanel);

		/* Pages Information. */
		JPanel pagesDataPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		// Pages are shown in two side-by-side columns of four fields each.
		pagesDataPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Pages Information"));

		/* Left column of Data */
		JPanel pagesDataSubPanel1 = new JPanel(new BorderLayout(5, 5));
		JPanel pagesLabelPanel1 = new JPanel(new GridLayout(4, 1, 5, 5));
		pagesLabelPanel1.add(new JLabel("RES"));
		pagesLabelPanel1.add(new JLabel("WS"));
		pagesLabelPanel1.add(new JLabel("RESVD"));
		pagesLabelPanel1.add(new JLabel("LOCK"));
		pagesDataSubPanel1.add(pagesLabelPanel1, BorderLayout.WEST);

		JPanel pagesFieldPanel1 = new JPanel(new GridLayout(4, 1, 5, 5));
		pagesFieldPanel1.add(jTFPagesRES);
		pagesFieldPanel1.add(jTFPagesWS);
		pagesFieldPanel1.add(jTFPagesRESVD);
		pagesFieldPanel1.add(jTFPagesLOCK);
		pagesDataSubPanel1.add(pagesFieldPanel1, BorderLayout.CENTER);
		pagesDataPanel.add(pagesDataSubPanel1);

		/* Right column of Data */
		JPanel pagesDataSubPanel2 = new JPanel(new BorderLayout(5, 5));
		JPanel pagesLabelPanel2 = new JPanel(new GridLayout(4, 1, 5, 5));
		pagesLabelPanel2.add(new JLabel("PREF"));
		pagesLabelPanel2.add(new JLabel("NPREF"));
		pagesLabelPanel2.add(new JLabel("READS"));
		pagesLabelPanel2.add(new JLabel("WRITES"));
		pagesDataSubPanel2.add(pagesLabelPanel2, BorderLayout.WEST);

		JPanel pagesFieldPanel2 = new JPanel(new GridLayout(4, 1, 5, 5));
		pagesFieldPanel2.add(jTFPagesPREF);
		pagesFieldPanel2.add(jTFPagesNPREF);
		pagesFieldPanel2.add(jTFPagesREADS);
		pagesFieldPanel2.add(jTFPagesWRITES);
		pagesDataSubPanel2.add(pagesFieldPanel2, BorderLayout.CENTER);
		pagesDataPanel.add(pagesDataSubPanel2);

		vmPerformanceInfoPanel.add(pagesDataPanel);

		/* CPU Information. */
		JPanel CPUDataPanel = new JPanel(new BorderLayout());
		CPUDataPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "CPU Information"));

		/* Initialize columns of table */
		String[] columns = new String[5];
		// One row per virtual CPU is added by getVMData, with the values in this column order.
		columns[0] = "ID";
		columns[1] = "CTIME";
		columns[2] = "VTIME";
		columns[3] = "TTIME";
		columns[4] = "IO";
		DefaultTableModel defaultTableModel = new DefaultTableModel(columns, 0);
		{
		    defaultTableModel.setColumnCount(5);
		}

		// jTable is assigned only here, so getPanel must have run before a refresh thread reaches
		// getVMData.
		jTable = new WAVEUneditableTable(defaultTableModel);
		CPUDataPanel.add(new JScrollPane(jTable), BorderLayout.CENTER);
		// Fixed preferred size so that the table does not widen the line of sections.
		CPUDataPanel.setPreferredSize(new Dimension(210, 135));

		vmPerformanceInfoPanel.add(CPUDataPanel);
		return vmPerformanceInfoPanel;
	}
	
	@Override
	public JPanel getPanel() {
		// The checkbox sits in the section border and hides or shows the z/VM content. It starts
		// unchecked, and the non-Linux branch below checks it.
		JCheckBox showHideVMDataCB = new JCheckBox("z/VM Performance Data", false);

		// CompTitledBorder draws the checkbox as the border title, and setTitleComponent is also
		// called on the pane so it can route clicks to it.
		CompTitledBorder border = new CompTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), showHideVMDataCB);
		vmPerformancePanel.setTitleComponent(showHideVMDataCB);
		vmPerformancePanel.setBorder(border);

		// The content pane holds the data panel and the retrieving panel as two cards, and run()
		// switches between them.
		vmPerformancePanel.getContentPane().setLayout(vmPerformancePanelLayout);
		JPanel vmPerformanceDataPanel = getVMPerformancePanel();
		vmPerformancePanel.getContentPane().add(vmPerformanceDataPanel, PERFORMANCE_DATA_PANEL);
		vmPerformancePanel.getContentPane().add(vmPerformanceRetrievePanel, PERFORMANCE_RETRIEVING_PANEL);
		
		// Checking the box shows the content at height 145; unchecking collapses the section to a
		// height of 30 that leaves only the title visible.
		showHideVMDataCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					vmPerformancePanel.setPreferredSize(new Dimension(400, 145));
					vmPerformancePanel.getContentPane().setVisible(true);
				} else {
					vmPerformancePanel.setPreferredSize(new Dimension(400, 30));
					vmPerformancePanel.getContentPane().setVisible(false);
				}
			}
		});

		/** Main panel */
		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		// The z/VM section always sits at the top. The Linux section takes the centre only when
		// the guest passes the same three checks that run() repeats before querying Linux data.
		mainPanel.add(vmPerformancePanel, BorderLayout.NORTH);
		
		/* Check local flag before adding the Linux performance GUI. */
		if ((getCurrUser().isLinux()) && 
			(getCurrUser().isSupportedLinuxAction(zVMUserActionId.USER_PERFORMANCE_VIEW_ACTION)) && 
			(getCurrUser().isInitedForWAVEAction(128))) {
			
			/* Linux Performance stuff. */
			linuxPerformancePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Linux Performance Data"));
			// Builds the Linux charts and tables as the data card, with the retrieving panel as
			// the second card for error display.
			JPanel linuxPerformanceDataPanel = getLinuxPerformanceInfoPanel();
			linuxPerformancePanel.add(linuxPerformanceDataPanel, PERFORMANCE_DATA_PANEL);
			linuxPerformancePanel.add(linuxPerformanceRetrievePanel, PERFORMANCE_RETRIEVING_PANEL);
			mainPanel.add(linuxPerformancePanel, BorderLayout.CENTER);
			// Make sure to hide the vm data, keep the Linux data panel
			vmPerformancePanel.getContentPane().setVisible(false);
			// With Linux data present, the z/VM section starts collapsed so the charts get the
			// space. The checkbox stays unchecked, which matches the hidden state.
			vmPerformancePanel.setPreferredSize(new Dimension(400, 30));
		} else {
			// Make sure to show the vm data panel
			vmPerformancePanel.getContentPane().setVisible(true);
			vmPerformancePanel.setPreferredSize(new Dimension(400, 145));
			// Checking the box fires the listener, which repeats the same size and visibility
			// settings.
			showHideVMDataCB.setSelected(true);
		}
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// Each click refreshes on a new plain thread, so the network round trips and waits never
		// block the event thread.
		updateButton = new JButton(new AbstractAction("Update") {
			private static final long serialVersionUID = 1L;
			
			public void actionPerformed(ActionEvent e) {
				// A fresh GuestPerformanceThread is needed each time, because a Java Thread cannot
				// be started twice. reGetCurrThread replaces it before the inherited start and
				// wait helpers run.
				Thread t = new Thread() {
					public void run() {
						reGetCurrThread();
						startThread();
						waitThread();
					}
				};
				t.start();
			}
		});
		buttonPanel.add(updateButton);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		// Values come only from the refresh thread, so every z/VM field is display-only.
		jTFMachineIPL.setEditable(false);
		jTFMachineType.setEditable(false);
		jTFStorageType.setEditable(false);
		jTFStorageSize.setEditable(false);
		jTFXStore.setEditable(false);
		jTFPagesRES.setEditable(false);
		jTFPagesWS.setEditable(false);
		jTFPagesRESVD.setEditable(false);
		jTFPagesLOCK.setEditable(false);
		jTFPagesPREF.setEditable(false);
		jTFPagesNPREF.setEditable(false);
		jTFPagesREADS.setEditable(false);
		jTFPagesWRITES.setEditable(false);
		return mainPanel;
	}
	
	/* Linux */
	private JPanel getLinuxPerformanceInfoPanel() {
		// Builds the top half: CPU pie, memory bar and swap bar side by side, then a column of
		// load average, cache and tasks. The process table goes below them in a split pane.
		JPanel cpuPanel = getCPUChartPanel();
		JPanel memoryPanel = getMemoryChartPanel();
		JPanel swapPanel = getSwapChartPanel();
		
		// Extra card for the swap panel, shown when no swap rows exist. Its text is shown
		// statically with no fading timer started.
		FadingPanel noSwapPanel = new FadingPanel("N/A");
		noSwapPanel.setBackground(Color.WHITE);
		noSwapPanel.setPreferredSize(new Dimension(200,100));
		noSwapPanel.showText();
		swapPanel.setPreferredSize(new Dimension(300,100));
		// Added after initCardPanel, so it is the fourth card and index 0 is still the fading
		// no-data panel.
		swapPanel.add(noSwapPanel, SWAP_NO_SWAP_EXISTS);
		
		JPanel loadAveragePanel = getLoadAveragePanel();
		JPanel cachePanel = getCachePanel();
		JPanel tasksPanel = getTasksPanel();
		
		JPanel topPanel = new JPanel();
		topPanel.setPreferredSize(new Dimension(300, 250));
		topPanel.setMinimumSize(new Dimension(300, 200));
		
		// GroupLayout needs each component in both the horizontal and the vertical group, which is
		// why all six panels appear twice below.
		GroupLayout layout = new GroupLayout(topPanel);
		topPanel.setLayout(layout);

		// Horizontally the three charts stretch from zero up to Short.MAX_VALUE, and the stacked
		// column keeps a minimum width of 150 for the load average table.
		layout.setHorizontalGroup(
			layout.createSequentialGroup()
				.addComponent(cpuPanel, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
				.addComponent(memoryPanel, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
				.addComponent(swapPanel, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup()
							.addComponent(loadAveragePanel, 150, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
							.addComponent(cachePanel, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
							.addComponent(tasksPanel, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
				)
		);
		
		// Vertically, load average is fixed at 69 pixels and cache at 85; only the tasks table can
		// grow, starting from a minimum of 30.
		layout.setVerticalGroup(layout.createParallelGroup()
				.addComponent(cpuPanel, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
				.addComponent(memoryPanel, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
				.addComponent(swapPanel, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
				.addGroup(layout.createSequentialGroup()
						.addComponent(loadAveragePanel, 69, GroupLayout.PREFERRED_SIZE, 69)
						.addComponent(cachePanel, 85, GroupLayout.PREFERRED_SIZE, 85)
						.addComponent(tasksPanel, 30, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
				)
		);
		
		JPanel processPanel = getProcessesPanel();
		
		/* Panel return */
		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		// A vertical split lets the user trade chart height for process rows. The divider starts
		// at 275, just below the 250 preferred height of the top panel.
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setTopComponent(topPanel);
		splitPane.setBottomComponent(processPanel);
		splitPane.setDividerLocation(275);
		mainPanel.add(splitPane, BorderLayout.CENTER);
		
		return mainPanel;
	}
	
	/**
	 * Convenience overload using the larger no-data font.
	 */
	private void initCardPanel(JPanel cardPanel, String cardPanelTitle, JComponent displayPanel, String errorText) {
		initCardPanel(cardPanel, cardPanelTitle, displayPanel, errorText, DEFAULT_FONT_SIZE);
	}
	
	/**
	 * Fills a CardLayout panel with three cards in a fixed order — no-data, display, error — and
	 * shows the no-data card. stopFadingForPanel relies on the no-data card being at index 0.
	 */
	private void initCardPanel(JPanel cardPanel, String cardPanelTitle, JComponent displayPanel, String errorText, int fontSize) {
		cardPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), cardPanelTitle));
		
		// Tables get a scroll pane whose minimum height fits about two rows. For a row height of
		// 16 and a margin of 1 that is 16*2 + 1*2 + 5 = 39 pixels.
		if (displayPanel instanceof JTable) {
			JTable displayTabel = (JTable) displayPanel;
			JScrollPane tableScrollPane = new JScrollPane(displayTabel);
			tableScrollPane.setViewportView(displayTabel);
			tableScrollPane.setMinimumSize(new Dimension(100, displayTabel.getRowHeight()*2 + displayTabel.getRowMargin()*2 + 5));
			displayPanel = tableScrollPane;
		}
		
		// The no-data card starts its fading timer at once, and the matching parser stops it
		// through stopFadingForPanel when it finishes.
		FadingPanel noDataPanel = new FadingPanel(GENERAL_CARD_NO_DATA_TEXT, fontSize);
		noDataPanel.setPreferredSize(new Dimension(50,100));
		noDataPanel.setRectBackgroudColor(Color.DARK_GRAY);
		noDataPanel.startTimer();
		noDataPanel.showText();
		
		// The error card uses the default font size and no timer, so its text is shown steadily.
		FadingPanel errorPanel = new FadingPanel(errorText);
		errorPanel.setPreferredSize(new Dimension(50,100));
		errorPanel.setRectBackgroudColor(Color.RED);
		errorPanel.showText();
		
		cardPanel.add(noDataPanel, GENERAL_CARD_NO_DATA);
        cardPanel.add(displayPanel, GENERAL_CARD_INFO);
        cardPanel.add(errorPanel, GENERAL_CARD_ERROR);
        
        // The cast holds because every panel passed here is created with new CardLayout().
        CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
        showLayout(cardLayout, cardPanel, GENERAL_CARD_NO_DATA);
	}
	
	/**
	 * Stops the fading animation once a parser is done, whatever card it chose. Panels with any
	 * other layout are left alone.
	 */
	private void stopFadingForPanel(JPanel cardPanel) {
		LayoutManager layout = cardPanel.getLayout();
		if (layout instanceof CardLayout) {
			// The check keeps the cast from failing if index 0 ever holds another component.
			Component component = cardPanel.getComponent(0); // index 0 is always the fading panel.
			if (component instanceof FadingPanel) {
				FadingPanel fadingPanel = (FadingPanel) component;
				fadingPanel.stopTimer();
			}
		}
	}
	
	/**
	 * Builds the 3D pie over linuxCPUChartSet. parseCpuInformation later sets the eight keys that
	 * these section colours are registered for.
	 */
	private JPanel getCPUChartPanel() {
        // CPU chart
        PiePlot3D sumPlotCpu = new PiePlot3D(linuxCPUChartSet);
        
        // Colours are bound to the same key strings that parseCpuInformation uses, so renaming a
        // key here without renaming it there would fall back to default colours.
        sumPlotCpu.setSectionPaint(LINUX_CPU_SYSTEM_FLD, new Color(51, 153, 255));
        sumPlotCpu.setSectionPaint(LINUX_CPU_USER_FLD, new Color(102, 153, 255));
        sumPlotCpu.setSectionPaint(LINUX_CPU_NICE_FLD, new Color(0, 51, 204));
        sumPlotCpu.setSectionPaint(LINUX_CPU_IDLE_FLD, new Color(0, 255, 0));
        sumPlotCpu.setSectionPaint(LINUX_CPU_WAIT_FLD, new Color(102, 0, 204));
        sumPlotCpu.setSectionPaint(LINUX_CPU_HI_FLD, new Color(204, 102, 255));
        sumPlotCpu.setSectionPaint(LINUX_CPU_SI_FLD, new Color(153, 51, 255));
        sumPlotCpu.setSectionPaint(LINUX_CPU_STEAL_FLD, new Color(178, 178, 178));
        
        sumPlotCpu.setCircular(true);
        sumPlotCpu.setSectionOutlinesVisible(true);
        sumPlotCpu.setLabelFont(sumPlotCpu.getLabelFont().deriveFont(10.0F));
        // Zero-percent categories are left out of the pie rather than drawn as empty slices.
        sumPlotCpu.setIgnoreZeroValues(true);
        sumPlotCpu.setForegroundAlpha(0.7F);
        sumPlotCpu.setNoDataMessage("No Data Available");
        sumPlotCpu.setInteriorGap(0.02);
        sumPlotCpu.setOutlineVisible(true);
        sumPlotCpu.setBaseSectionOutlinePaint(Color.BLACK);
        
        // The tooltip shows the raw value as a percentage. A User value of 1.3 reads "User
        // (1.3%)".
        sumPlotCpu.setToolTipGenerator(new PieToolTipGenerator() {
			@Override
			public String generateToolTip(PieDataset dataset, Comparable key) {
				return key.toString() + " (" + dataset.getValue(key).toString() + "%)";
			}
		});

        final ChartPanel sumPanel = new ChartPanel(new JFreeChart(sumPlotCpu));
        // Removing the popup menu disables the chart panel's save, print and zoom menu.
        sumPanel.setPopupMenu(null);
        sumPanel.setPreferredSize(new Dimension(450, 150));
        JFreeChart chart = sumPanel.getChart();

        chart.setPadding(new RectangleInsets(0,0,0,0));
        chart.setBorderVisible(false);
        // No legend is drawn; sections are told apart by their labels and tooltips.
        chart.removeLegend();
        
        // The chart becomes the data card of the CPU card panel.
        initCardPanel(cpuCardPanel, "CPU", sumPanel, CPU_CARD_ERROR_TEXT);
        return cpuCardPanel;
	}
	
	private JPanel getMemoryChartPanel() {
        // The chart panel is kept in a field so parseMemoryInformation can set its axis bound on
        // later refreshes.
        if (linuxMemChartPanel == null) {
	        // Memory chart
        	linuxMemChartPanel = getBarChart(linuxMemoryChartDataset);
        }
        
        initCardPanel(memoryCardPanel, "Memory", linuxMemChartPanel, GENERAL_ERROR_TEXT, SMALL_FONT_SIZE);
        return memoryCardPanel;
	}
	
	private JPanel getSwapChartPanel() {
		// Same lazy creation as the memory chart, over the swap dataset.
		if (linuxSwapChartPanel == null) {
	        // Swap chart
			linuxSwapChartPanel = getBarChart(linuxSwapChartDataset);
		}
		
		initCardPanel(swapCardPanel, "Swap", linuxSwapChartPanel, GENERAL_ERROR_TEXT, SMALL_FONT_SIZE);
		return swapCardPanel;
	}
	
	/**
	 * Builds a single-column stacked 3D bar for a used/free pair of byte counts. Series 0 is
	 * painted red and series 1 green, and the parsers add "Used" before "Free" so they get those
	 * colours.
	 */
	private ChartPanel getBarChart(DefaultCategoryDataset dataset) {
		// Titles, axis labels, legend, tooltips and URLs are all turned off in the factory call;
		// the tooltip and label generators are set on the renderer below.
		JFreeChart chart = ChartFactory.createStackedBarChart3D("", "", "", dataset, PlotOrientation.VERTICAL, false, false, false);
		chart.getPlot().setForegroundAlpha(0.7F);
		RectangleInsets insets = new RectangleInsets(0.1, 0.1, 0.1, 0.1);
		// A dataset with no rows, such as swap with a zero total, shows a large "0" in place of
		// bars.
		chart.getPlot().setNoDataMessage("0");
		chart.getPlot().setNoDataMessageFont((new JLabel()).getFont().deriveFont(60F));
		chart.getPlot().setInsets(insets);
		
		chart.getPlot().setBackgroundPaint(Color.WHITE);
		chart.getCategoryPlot().setBackgroundPaint(Color.white);
		chart.setBackgroundPaint(Color.WHITE);
		chart.getCategoryPlot().setRangeCrosshairVisible(false);
		chart.getCategoryPlot().setRangeGridlinesVisible(false);
		chart.getCategoryPlot().getRangeAxis().setAxisLineVisible(false);
		chart.getCategoryPlot().getRangeAxis().setTickLabelsVisible(false);
		chart.getCategoryPlot().getDomainAxis().setAxisLineVisible(false);
		chart.getCategoryPlot().getDomainAxis().setTickLabelsVisible(false);
		chart.getCategoryPlot().getDomainAxis().setMaximumCategoryLabelWidthRatio(1.0f);
		
		// Axes, tick labels and gridlines are hidden, so the only readable values are the item
		// labels drawn inside each bar.
		CategoryItemRenderer renderer = chart.getCategoryPlot().getRenderer();
		renderer.setSeriesPaint(0, Color.red);
		renderer.setSeriesPaint(1, Color.green);
		
		renderer.setSeriesItemLabelsVisible(0, true);
		renderer.setSeriesItemLabelsVisible(1, true);
		
		// Values must be Long, because both generators cast to it; a dataset value of another type
		// would throw ClassCastException while rendering.
		renderer.setBaseToolTipGenerator(new CategoryToolTipGenerator() {
			DecimalFormat f = new DecimalFormat();
			@Override
			public String generateToolTip(CategoryDataset dataset, int row, int column) {
				Long number = (Long) dataset.getValue(row, column);
				f.setMaximumFractionDigits(2);
				f.setMinimumFractionDigits(2);
				double output = 0.0D;
				// Divides bytes by 1024 twice. 536870912 becomes 512.00, shown as "512.00 MB
				// Used".
				output = (number) / 1024.0D / 1024.0D;
				return f.format(output) + " MB " + dataset.getRowKey(row);
			}
		});
		
		// The in-bar labels use the same MB text as the tooltips, centred inside the bar segment.
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator() {
			private static final long serialVersionUID = 1L;
			DecimalFormat f = new DecimalFormat();
			@Override
			protected String generateLabelString(CategoryDataset dataset, int row, int column) {
				Long number = (Long) dataset.getValue(row, column);
				f.setMaximumFractionDigits(2);
				f.setMinimumFractionDigits(2);
				double output = 0.0D;
				output = number.longValue() / 1024.0D / 1024.0D;
				return f.format(output)+" MB "+dataset.getRowKey(row);
			}
			
		});
		
		renderer.setBaseItemLabelsVisible(true);
		renderer.setBaseItemLabelFont((new JLabel()).getFont().deriveFont(20F).deriveFont(Font.BOLD));
		renderer.setBaseItemLabelPaint(Color.BLACK);
		renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER));
		
		ChartPanel panel = new ChartPanel(chart);
		// Drawing width and height are pinned to 290 by 400, so the chart is always rendered at
		// that size and then scaled to fit the panel.
		panel.setMaximumDrawWidth(290);
		panel.setMinimumDrawWidth(290);
		panel.setMinimumDrawHeight(400);
		panel.setMaximumDrawHeight(400);
		panel.setPopupMenu(null);
		panel.setPreferredSize(new Dimension(300, 100));
		panel.setDomainZoomable(false);
		panel.setRangeZoomable(false);
		
		return panel;
	}
	
	private JPanel getLoadAveragePanel() {
		// Builds the load average table. All three columns use a renderer that is given the
		// current user.
		JTable loadAverageTable = new WAVEUneditableTable(linuxLATableModel);
		loadAverageTable.getColumnModel().getColumn(0).setCellRenderer(new WAVELoadAverageCellRenderer(getCurrUser()));
		loadAverageTable.getColumnModel().getColumn(1).setCellRenderer(new WAVELoadAverageCellRenderer(getCurrUser()));
		loadAverageTable.getColumnModel().getColumn(2).setCellRenderer(new WAVELoadAverageCellRenderer(getCurrUser()));
		
		initCardPanel(loadAverageCardPanel, "Load Average", loadAverageTable, GENERAL_ERROR_TEXT);
		return loadAverageCardPanel;
	}
	
	private JPanel getCachePanel() {
		// The amount column uses the unit renderer; the type column keeps the default renderer.
		JTable cacheTable = new WAVEUneditableTable(linuxCacheTableModel);
		
		/* Only last column is aligned right, default is left */
		cacheTable.getColumnModel().getColumn(1).setCellRenderer(new WAVEUnitCellRenderer());
		
		initCardPanel(cacheCardPanel, LINUX_CACHE_FLD, cacheTable, GENERAL_ERROR_TEXT);
		return cacheCardPanel;
	}
	
	/**
	 * Tasks table with four status rows. The total goes into the card title, not into a row.
	 */
	private JPanel getTasksPanel() {
		JTable tasksTable = new WAVEUneditableTable(linuxTaskTableModel);
		
		initCardPanel(tasksCardPanel, "Tasks", tasksTable, GENERAL_ERROR_TEXT);
		return tasksCardPanel;
	}
	
	private JPanel getProcessesPanel() {
		// Process table sorted through the column classes declared in linuxProcessTableModel.
		JTable processTable = new WAVEUneditableTable(linuxProcessTableModel);
		// The auto-created sorter keeps view rows apart from model rows, so code that reads
		// selected rows would have to convert the indices.
		processTable.setAutoCreateRowSorter(true);
		processTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		processTable.getColumnModel().getColumn(1).setPreferredWidth(70);
		processTable.getColumnModel().getColumn(2).setPreferredWidth(90);
		processTable.getColumnModel().getColumn(3).setPreferredWidth(70);
		processTable.getColumnModel().getColumn(4).setPreferredWidth(70);
		processTable.getColumnModel().getColumn(5).setPreferredWidth(80);
		processTable.getColumnModel().getColumn(6).setPreferredWidth(80);
		processTable.getColumnModel().getColumn(7).setPreferredWidth(80);
		processTable.getColumnModel().getColumn(8).setPreferredWidth(80);
		processTable.getColumnModel().getColumn(9).setPreferredWidth(70);
		processTable.getColumnModel().getColumn(10).setPreferredWidth(100);
		processTable.getColumnModel().getColumn(11).setPreferredWidth(90);

		/* Numeric columns get their own renderers, text columns keep the default */
		processTable.getColumnModel().getColumn(1).setCellRenderer(new WAVEAlignedTextCellRenderer());
		// PID, priority, nice and the two percent columns are aligned by the text renderer;
		// virtual, resident and share sizes use the unit renderer.
		processTable.getColumnModel().getColumn(3).setCellRenderer(new WAVEAlignedTextCellRenderer());
		processTable.getColumnModel().getColumn(4).setCellRenderer(new WAVEAlignedTextCellRenderer());
		processTable.getColumnModel().getColumn(5).setCellRenderer(new WAVEUnitCellRenderer());
		processTable.getColumnModel().getColumn(6).setCellRenderer(new WAVEUnitCellRenderer());
		processTable.getColumnModel().getColumn(7).setCellRenderer(new WAVEUnitCellRenderer());
		processTable.getColumnModel().getColumn(9).setCellRenderer(new WAVEAlignedTextCellRenderer());
		processTable.getColumnModel().getColumn(10).setCellRenderer(new WAVEAlignedTextCellRenderer());

		// Process errors get their own error text on the card.
		initCardPanel(processCardPanel, "Processes", processTable, PROCESS_CARD_ERROR_TEXT);
		return processCardPanel;
	}
	
	/**
	 * Replaces the inherited thread reference with a new, unstarted refresh thread. The update
	 * button calls this before starting it.
	 */
	@Override
	public void reGetCurrThread() {
		currThread = new GuestPerformanceThread();
	}
	
	/**
	 * Shows one dialog with the combined error text. The last argument is passed as 0.
	 */
	private void showDetailedErrorMessage(String detailedErrorMessage) {
		WAVEModalDialogs.showDetailedMsgDialog("There was an error retrieving performance data for the z/VM Guest",
				detailedErrorMessage, "Error Retrieving Performance Data", 0);
	}
	
	/**
	 * Runs one full refresh on a background thread. It shares the parsed state and models of the
	 * enclosing frame, and it posts widget changes to the event thread.
	 */
	class GuestPerformanceThread extends Thread {
		public GuestPerformanceThread() {
			super("Get Guest performance Thread");
		}

		/**
		 * The order is: lock the UI and show the retrieving cards, check that the guest is active,
		 * fill the z/VM data, fill the Linux data if the guest qualifies, report the combined
		 * errors in one dialog, then unlock the UI. RC ends at 8 after any failure on the paths
		 * that set it.
		 */
		public void run() {
			// Set before any work, and cleared together with isCurrThreadInited being set at the
			// very end.
			isCurrThreadRunning = true;

			// Disables the update button and the Linux widgets so that a second refresh cannot
			// start. It shows the retrieving card on the z/VM pane but keeps the Linux data card
			// visible, so the individual card panels show their own state.
			Runnable runnablePerformanceRetrievePanel1 = new Runnable() {
				@Override
				public void run() {
					updateButton.setEnabled(false);
					linuxPerformancePanel.setAllChildrenEnabled(false);
					vmPerformanceRetrievePanel.setRectBackgroudColor(Color.DARK_GRAY);
					vmPerformanceRetrievePanel.setFadingText("Retrieving...");
					vmPerformanceRetrievePanel.startTimer();
					vmPerformancePanelLayout.show(vmPerformancePanel.getContentPane(), PERFORMANCE_RETRIEVING_PANEL);
					linuxPerformancePanelLayout.show(linuxPerformancePanel, PERFORMANCE_DATA_PANEL);
					parentFrameRef.startProgressBarContinuousScrolling();
				}
			};
			WaveSwingUtilities.invokeNowOrLater(runnablePerformanceRetrievePanel1);

			/* Check status before running the requests */
			BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query User Status VM");
			// Active check: the request takes the system name then the user name, and only whether
			// the work unit ended OK is used.
			BTSSRFRequestQueryIsActive reqUserStatusVM = new BTSSRFRequestQueryIsActive(getCurrUser().getSystem()
					.getName(), getCurrUser().getName(), workunitSRF);
			workunitSRF.addRequest(reqUserStatusVM);

			// submitAndWait blocks this worker thread until the reply arrives, which is why the
			// whole refresh runs off the event thread.
			UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(
					workunitSRF);
			boolean isActive = false;
			if (retObj.isEndedOK()) {
				isActive = true;
			}

			// An inactive guest, or a failed round trip, ends the refresh with a message dialog
			// and red retrieving panels in both sections; no data is fetched.
			if (!isActive) {
				/* user is inactive */
				WAVEapplication.showMsgDialog("The z/VM Guest "
						+ getCurrUser().getName()
						+ " is not active in the z/VM System, or the "
						+ GlobalProductName.productShortName
						+ " Service Machines are unreachable",
						"z/VM Guest not active in z/VM System", 0);
				// RC 8 marks the refresh as failed for whatever reads the inherited return code.
				RC = 8;
				// The Linux retrieving card is shown here so the Linux section turns red as well.
				Runnable runnablePerformanceRetrievePanel2 = new Runnable() {
					@Override
					public void run() {
						vmPerformanceRetrievePanel.stopTimer();
						vmPerformanceRetrievePanel.setRectBackgroudColor(Color.RED);
						vmPerformanceRetrievePanel.setFadingText("Error Retrieving z/VM Performance Data");
						linuxPerformanceRetrievePanel.stopTimer();
						linuxPerformanceRetrievePanel.setFadingText("Error Retrieving Linux Performance Data");
						linuxPerformanceRetrievePanel.setRectBackgroudColor(Color.RED);
						linuxPerformanceRetrievePanel.showText();
						linuxPerformancePanelLayout.show(linuxPerformancePanel, PERFORMANCE_RETRIEVING_PANEL);
						parentFrameRef.stopProgressBarContinuousScrolling();
					}
				};
				WaveSwingUtilities.invokeNowOrLater(runnablePerformanceRetrievePanel2);
			} else {
				// Collects the error texts from the z/VM and Linux steps so that the user sees one
				// dialog at the end.
				String detailedErrorMessage = "";
				
				parentFrameRef.setProgressText("Refreshing z/VM performance data...");
				// A null result means success; any other value is the error text to report.
				String vmDatResp = getVMData();
		        // The fading timer is stopped whatever the result, before the card is switched.
		        vmPerformanceRetrievePanel.stopTimer();
				// On error the retrieving card stays up but turns red with an error text; on
				// success the data card replaces it.
				if (vmDatResp != null) {
					detailedErrorMessage += "Error retrieving z/VM Data:\n" + vmDatResp + "\n";        	
					Runnable runnablePerformanceRetrievePanel3 = new Runnable() {
						@Override
						public void run() {
							vmPerformanceRetrievePanel.setRectBackgroudColor(Color.RED);
							vmPerformanceRetrievePanel.setFadingText(GENERAL_ERROR_TEXT + " Retrieving z/VM Performance Data");
						}
					};
					WaveSwingUtilities.invokeNowOrLater(runnablePerformanceRetrievePanel3);
				} else {
					Runnable runnablePerformanceRetrievePanel3 = new Runnable() {
						@Override
						public void run() {
							vmPerformancePanelLayout.show(vmPerformancePanel.getContentPane(), PERFORMANCE_DATA_PANEL);
						}
					};
					WaveSwingUtilities.invokeNowOrLater(runnablePerformanceRetrievePanel3);
				}
				
				
				// Repeats the three checks from getPanel. Without them the Linux panels and the
				// chart fields would not exist.
				if ((getCurrUser().isLinux()) && 
					(getCurrUser().isSupportedLinuxAction(zVMUserActionId.USER_PERFORMANCE_VIEW_ACTION)) && 
					(getCurrUser().isInitedForWAVEAction(128))) {
					
					parentFrameRef.setProgressText("Refreshing Linux performance data...");
					// This may open the credentials dialog and block until it is closed. Parse
					// errors are shown inside getLinuxData, so only a failure of the whole
					// retrieval returns text here.
					String linuxDataResp = getLinuxData();
			        linuxPerformanceRetrievePanel.stopTimer();
					// A failed retrieval hides every Linux card behind the red retrieving card.
					if (linuxDataResp != null) {
						detailedErrorMessage += "Error retrieving Linux Data:\n" + linuxDataResp + "\n";        	
						Runnable runnableLinuxPerformanceRetrievePanel = new Runnable() {
							@Override
							public void run() {
								linuxPerformanceRetrievePanel.stopTimer();
								linuxPerformanceRetrievePanel.setFadingText("Error Retrieving Linux Performance Data");
								linuxPerformanceRetrievePanel.setRectBackgroudColor(Color.RED);
								linuxPerformanceRetrievePanel.showText();
								linuxPerformancePanelLayout.show(linuxPerformancePanel, PERFORMANCE_RETRIEVING_PANEL);	
							}
						};
						WaveSwingUtilities.invokeNowOrLater(runnableLinuxPerformanceRetrievePanel);
					} else {
						// Chooses the swap card after a good retrieval: the chart when the dataset
						// has rows, otherwise the "no swap exists" card. After a swap parse
						// failure the error card is left as it is.
						CardLayout layout = (CardLayout) swapCardPanel.getLayout();
						if (!isSwapParsingFailed) {
							if (linuxSwapChartDataset.getRowCount() > 0) {
								showLayout(layout, swapCardPanel, GENERAL_CARD_INFO);
							} else {
								showLayout(layout, swapCardPanel, SWAP_NO_SWAP_EXISTS);
							}
						}
					}
				}
				// An empty string means both steps succeeded, so no dialog is shown.
				if (detailedErrorMessage.length() > 0) {
					showDetailedErrorMessage(detailedErrorMessage);
				}
			}
			// Runs on every path, including the inactive one, so the button and the Linux widgets
			// are always enabled again.
			Runnable runnableLinuxPerformancePanel = new Runnable() {
				@Override
				public void run() {
					parentFrameRef.stopProgressBarContinuousScrolling();
					parentFrameRef.setProgressText("Waiting for user input");
					updateButton.setEnabled(true);
					linuxPerformancePanel.setAllChildrenEnabled(true);
				}
			};
			WaveSwingUtilities.invokeNowOrLater(runnableLinuxPerformancePanel);
			// The running flag is cleared only after the unlock has been handed to the event
			// thread.
			isCurrThreadRunning = false;
			isCurrThreadInited = true;
		} // close run method

		/**
		 * Fetches the guest status text, fills the z/VM fields and the CPU table, and returns null
		 * on success or an error text. The lines of the reply are joined with newlines, so the
		 * parsers can search across them.
		 */
		private String getVMData() {
			/* now, we are passed the active check */
			BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
					"Query User Status VM");
			// This request takes the user name then the system name, the reverse of the active
			// check's arguments.
			BTSSRFRequestQueryGetUserStatusVM reqUserStatusVM = new BTSSRFRequestQueryGetUserStatusVM(getCurrUser()
					.getName(), getCurrUser().getSystem().getName(), workunitSRF);
			workunitSRF.addRequest(reqUserStatusVM);
			UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(
					workunitSRF);
			// A failed round trip returns its text at once and leaves the fields and table
			// untouched.
			if (!retObj.isEndedOK()) {
				return "Error querying the user status z/VM system.";
			}

			// The reply data is treated as a list of text lines; any other type would throw
			// ClassCastException, which is not caught here.
			@SuppressWarnings("unchecked")
			final List<String> lsStatusBuf = (List<String>) retObj.getReturnData();
			
			StringBuilder sb = new StringBuilder();
			for (final String s : lsStatusBuf) {
				sb.append(s);
				sb.append('\n');
			}
			final String statusBuf = sb.toString();
			final int statRC = 0;
			
			// Parsing runs only when neither message code appears in the text; otherwise control
			// drops to the code that picks the error text.
			if ((statusBuf.indexOf("HCPTHI003E") == -1) &&
			    (statusBuf.indexOf("HCPTHL045E") == -1)) {
				/* post analysis of RC */
				if (statRC == -1) {
					return "SRF required for action";
				} else if (statRC == 0) {
					// Field parsing runs on the event thread because it sets widget text. A
					// malformed status text makes it throw there rather than on this thread.
					Runnable runnable = new Runnable() {
						public void run() {
							setAllTextFields(statusBuf);
						}
					};
					WaveSwingUtilities.invokeNowOrLater(runnable);

					// Finds the first "CPU" marker. The CPU rows are cleared just after, so a
					// refresh never appends to the previous rows.
					int last_CPU_idx = statusBuf.indexOf("CPU");
					
					((DefaultTableModel) jTable.getModel()).setRowCount(0); // Clear the table of old values					
					
					while (last_CPU_idx != -1) {
						// The CPU id is the text between "CPU" and the next colon. For "CPU 00:
						// CTIME=..." it is " 00", leading space included.
						String cpu_no = statusBuf.substring(last_CPU_idx + 3, statusBuf.indexOf(":", last_CPU_idx));
						// Each time value runs from just after its "NAME=" to the start of the
						// next marker, so the four markers must appear in the order CTIME, VTIME,
						// TTIME, IO.
						int ctime_idx = statusBuf.indexOf("CTIME=", last_CPU_idx);
						int vtime_idx = statusBuf.indexOf("VTIME=", last_CPU_idx);
						int ttime_idx = statusBuf.indexOf("TTIME=", last_CPU_idx);
						int io_idx = statusBuf.indexOf("IO=", last_CPU_idx);

						final String[] new_row = new String[5];
						new_row[0] = cpu_no;
						new_row[1] = statusBuf.substring(ctime_idx + 6, vtime_idx);
						new_row[2] = statusBuf.substring(vtime_idx + 6, ttime_idx);
						new_row[3] = statusBuf.substring(ttime_idx + 6, io_idx);
						// The IO value runs to the end of its line, which the newline added after
						// each reply line guarantees.
						new_row[4] = statusBuf.substring(io_idx + 3, statusBuf.indexOf("\n", io_idx)); 
	
						Runnable runnableAddRow = new Runnable() {
							public void run() {
								((DefaultTableModel) jTable.getModel()).addRow(new_row);
							}
						};
						WaveSwingUtilities.invokeNowOrLater(runnableAddRow);
						// Later markers are searched as "CPU " with a trailing space, starting
						// four characters past the current one, so the loop ends when no further
						// CPU entry follows.
						last_CPU_idx = statusBuf.indexOf("CPU ", last_CPU_idx + 4);
						RC = 0;
					}
					// Success even when no CPU entry was found; the table is simply left empty.
					return null; // no error
				} else if (statRC == 999) {
					RC = 8;
					return "General error has occurred, RC: " + statRC;
				} else {
					RC = 8;
					return "z/VM User is not active in the z/VM System."
							+ "It is possible that the user was logged off outside of "
							+ GlobalProductName.productShortName + ".";
				}
			}
			// Reached when one of the two message codes was found. The first code gets the
			// permission text, and any other case gets the "not active" text.
			RC = 8;
			String resultMessage;
			if (statusBuf.indexOf("HCPTHI003E") != -1) {
				resultMessage = "The Directory Manager machine does not have proper VM permissions\n"
								+ "to run the INDICATE command on other z/VM Users. Contact\n"
								+ "your z/VM System Programmer in order to resolve this issue.";
			} else {
				resultMessage = "The z/VM machine is not active;\ncould not get information. ";
			}
			
			return resultMessage;
		}

		/**
		 * Slices each value out of the status text by the position of its "NAME=" marker up to the
		 * next marker. The markers must be in the expected order, or substring throws.
		 */
		private void setAllTextFields(String statusBuf) {
			int mach_idx = statusBuf.indexOf("MACH=");
			int stor_idx = statusBuf.indexOf("STOR=");
			int virt_idx = statusBuf.indexOf("VIRT=");
			int xstore_idx = statusBuf.indexOf("XSTORE=");
			int iplDev_idx = statusBuf.indexOf("IPLSYS=");
			int devNum_idx = statusBuf.indexOf("DEVNUM=");
			int res_idx = statusBuf.indexOf("RES=");
			int WS_idx = statusBuf.indexOf("WS=");
			int lockedreal_idx = statusBuf.indexOf("LOCKEDREAL=");
			int resvd_idx = statusBuf.indexOf("RESVD=");
			int npref_idx = statusBuf.indexOf("NPREF=");
			// Searching with the leading space keeps "NPREF=" from matching, so pref_idx + 6 skips
			// both the space and "PREF=".
			int pref_idx = statusBuf.indexOf(" PREF="); // note, <space>PREF since
			// there is a NPREF
			int reads_idx = statusBuf.indexOf("READS=");
			int writes_idx = statusBuf.indexOf("WRITES=");
			int i;

			// Storage type is the text between "VIRT=" and "XSTORE=", and machine type the text
			// between "MACH=" and "STOR=".
			jTFStorageType.setText(statusBuf.substring(virt_idx + 5, xstore_idx));
			jTFMachineType.setText(statusBuf.substring(mach_idx + 5, stor_idx));
			
			// For an IPL text of "DEV 0100 " the first four characters, "DEV" and the space, are
			// dropped, which leaves "0100" after trimming.
			String iplDev = statusBuf.substring(iplDev_idx + 7, devNum_idx);
			String finalIPLDev = "";
			
			if (iplDev.startsWith("DEV")) {
				finalIPLDev = iplDev.substring(4).trim();
			} else {
				finalIPLDev = iplDev.trim();
			}
			jTFMachineIPL.setText(finalIPLDev);
			// Takes the text from after "STOR=" to two characters before "VIRT=". For "STOR=512M
			// VIRT=" that is "512", which is parsed and written back as a plain integer.
			jTFStorageSize.setText(Integer.valueOf(statusBuf.substring(stor_idx + 5, virt_idx - 2).toString().trim()).toString());
			
			// The unit is whatever lies between the digits just written and "VIRT=". In the
			// example that is "M ", trimmed to "M", giving "MB". An unknown letter leaves the
			// label as it was.
			String storageUnits = statusBuf.substring(stor_idx + 5 + jTFStorageSize.getText().length(), virt_idx).trim();
			if (storageUnits.equalsIgnoreCase("K")) {
				jLblStorageUnits.setText("KB"); /* thousands of bytes */
			} else if (storageUnits.equalsIgnoreCase("M")) {
				jLblStorageUnits.setText("MB"); /* millions of bytes */
			} else if (storageUnits.equalsIgnoreCase("G")) {
				jLblStorageUnits.setText("GB");
			} else if (storageUnits.equalsIgnoreCase("T")) {
				jLblStorageUnits.setText("TB");
			} else if (storageUnits.equalsIgnoreCase("P")) {
				jLblStorageUnits.setText("PB");
			} else if (storageUnits.equalsIgnoreCase("E")) {
				jLblStorageUnits.setText("EB");
			}		

			// XSTORE is the last marker read, so its value runs to the end of the text and is cut
			// at the first newline.
			String xstore = statusBuf.substring(xstore_idx + 7).trim().toUpperCase();
			
			/* XSTORE value should become on a single line, but just to make
			 * sure:
			 */
			if (xstore.indexOf("\n") > 0) {
				xstore = xstore.substring(0, xstore.indexOf("\n"));
			}
			
			// "NONE" is shown as 0 and "---" as N/A. Any other value has a trailing "M" removed
			// and is shown as a number when str2int returns zero or more, otherwise as the raw
			// text.
			if (xstore.indexOf("NONE") != -1) {
				jTFXStore.setText("0");
			} else if (xstore.indexOf("---") != -1) {
				jTFXStore.setText("N/A");
			} else {
				String str;
				
				if (xstore.substring(xstore.length() - 1).equalsIgnoreCase("M")) {
					str = xstore.substring(0, xstore.length() - 1);
				} else {
					str = xstore;
				}

				i = WAVEconv.str2int(str);
				if (i >= 0) {
					jTFXStore.setText(String.valueOf(i));
				} else {
					jTFXStore.setText(str);
				}
			}

			// Each page count is sliced between adjacent markers and trimmed. Integer.valueOf
			// removes leading zeros and throws on anything that is not a whole number.
			jTFPagesRES.setText(Integer.valueOf(statusBuf.substring(res_idx + 4, WS_idx).toString().trim()).toString());
			jTFPagesWS.setText(Integer.valueOf(statusBuf.substring(WS_idx + 3, lockedreal_idx).toString().trim()).toString());
			// RESVD is read from a fixed window of eight characters after "RESVD=", not up to the
			// next marker.
			jTFPagesRESVD.setText(Integer.valueOf(statusBuf.substring(resvd_idx + 6, resvd_idx + 14).toString().trim()).toString());
			jTFPagesLOCK.setText(Integer.valueOf(statusBuf.substring(lockedreal_idx + 11, resvd_idx).toString().trim()).toString());
			jTFPagesPREF.setText(Integer.valueOf(statusBuf.substring(pref_idx + 6, reads_idx).toString().trim()).toString());
			// NPREF runs from its marker to " PREF=", so NPREF must come just before PREF in the
			// text.
			jTFPagesNPREF.setText(Integer.valueOf(statusBuf.substring(npref_idx + 6, pref_idx).toString().trim()).toString());
			jTFPagesREADS.setText(Integer.valueOf(statusBuf.substring(reads_idx + 6, writes_idx).toString().trim()).toString());

			// WRITES is the last page value and runs to the end of its line.
			int eolnidxAfterWrite = statusBuf.indexOf("\n", writes_idx);
			jTFPagesWRITES.setText(Integer.valueOf(statusBuf.substring(writes_idx + 7, eolnidxAfterWrite).toString().trim()).toString());
		}

		/**
		 * Gets credentials, fetches "top" and memory data for the guest, and dispatches each
		 * section to its parser. It returns null when the data arrived even if some sections
		 * failed to parse, because those failures are shown here in their own dialog. Any
		 * exception, including a cancelled login, becomes a "General error" text.
		 */
		private String getLinuxData() {
			/* Call SRF to get Linux data, otherwise set the appropriate error message */
			try {
				// Throws when the user cancels the credentials dialog. With the catch below that
				// yields "General error has occurred: java.lang.Exception Operation canceled by
				// user".
				UnifiedExternalReturnObject<Object> retObj = getLinuxDataSRFCall();
				Object returnData = retObj.getReturnData();
				String topList = null;
				HashMap<String, String> retMemHash = null;
				// A map reply holds a "Top-Info" map with the raw "top" text and a "Mem-Info" map.
				// Only when both are missing is the guest reported as unreachable.
				if (returnData instanceof HashMap) {
					HashMap<String, HashMap<String, String>> retHash = (HashMap<String, HashMap<String, String>>) returnData;
					if (retHash != null) {
						HashMap<String, String> retTopHash = retHash.get("Top-Info");
						if (retTopHash != null) {
							topList = retTopHash.get("Top-Info-Raw");
						}
						retMemHash = retHash.get("Mem-Info");
						if (retMemHash == null && topList == null) {
							RC = 8;
							return "Failed to connect to z/VM Guest";
						}
					}
				}
				
				// Missing or empty "top" text is an error. When the reply is plain text, that text
				// is appended to help explain the error.
				if (topList == null || topList.equals("")) {
					RC = 8;
					String errMsg = "Invalid data returned from \"top\" command";
					if (returnData instanceof String) {
						errMsg += "\n" + returnData;
					}
					
					return errMsg;
				}

				/* Parse all information */
				parseMemoryInformation(retMemHash);
				// Memory parsing comes first because it sets cacheBuffers and
				// isMemoryParsingFailed; swap then sets cacheCached, and the cache parser reads
				// all three. A null memory map makes each parser fail inside its own try and show
				// its error card. The error texts of these three parsers are discarded.
				parseSwapInformation(retMemHash);
				parseCacheInformation();
				String errors = "";
				// Find the last top menu
				int lastTopMenu = topList.lastIndexOf("top - ");
				// Only the last "top" snapshot is parsed. Text with no "top - " gives an index of
				// -1, which makes substring throw into the general error.
				topList = topList.substring(lastTopMenu, topList.length());
				// Lines are matched by content, not by position: the "top - " header carries the
				// load average, then come the tasks line, the CPU line, and the process rows after
				// the "PID USER" header.
				String[] topListParts = topList.split("\n");
				for (int i=0;i<topListParts.length;i++) {
					String tmpTopLine = topListParts[i];
					if (tmpTopLine.contains("top - ")) {
						errors += parseAverageData(topListParts, i);
					} else if (tmpTopLine.contains("Tasks:")) {
						errors += parseTaskInformation(topListParts, i);
					} else if (tmpTopLine.contains("Cpu(s):")) {
						errors += parseCpuInformation(topListParts, i);
					} else if (tmpTopLine.contains("PID USER")) {
						// Process rows start on the line after the column header.
						errors += populateTableModel(topListParts, i+1);
					}
				}
				// Section failures are reported here, and null is returned so run() does not
				// report them again. RC is not reset to 0 on this path.
				if (errors.length() > 0) {
					showDetailedErrorMessage(errors);
					return null;
				} else {
					RC = 0;
					return null; // no error
				}
			} catch (Exception e) {
				// Failures not caught by a section parser, such as an exception from the
				// credentials step or the request, end up here with RC 8.
				RC = 8;
				WAVEDebug.debugMsg(e);
				return "General error has occurred: " + e.getClass().getName() + " " + e.getMessage();
			}
		}

		/**
		 * Rebuilds the process table from the lines that follow the header, stopping at a further
		 * "top -" line or at the end. Any bad line sends the whole card to the error card and
		 * returns the process error text.
		 */
		private String populateTableModel(String[] topListParts, int processIndex) {
			CardLayout cardLayout = (CardLayout) processCardPanel.getLayout();
			String tmpProcessLine = "";
			try {
				// Clears the old rows before new ones are queued for the event thread.
				linuxProcessTableModel.setRowCount(0);
				for (int i=processIndex;i<topListParts.length;i++) {
					tmpProcessLine = WAVEstr.clean(topListParts[i]);
					// Stops at the start of another snapshot, and skips blank lines.
					if (tmpProcessLine.contains("top -")) {
						break;
					}
					if (tmpProcessLine.length() == 0) {
						continue;
					}
					// Fields are split on single spaces and read by position, which assumes
					// WAVEstr.clean leaves one space between fields. A line such as "1234 root 20
					// 0 10m 5m 2m S 0.3 1.2 0:01.23 bash" gives PID 1234, user root and name bash.
					// A name that contains spaces keeps only its first word.
					String[] processParts = tmpProcessLine.split(" ");

					/* Process data */
					final Long processPID = Long.parseLong(WAVEstr.clean(processParts[0]));
					final String processUser = WAVEstr.clean(processParts[1]);
					final String processPriority = WAVEstr.clean(processParts[2]);
					final Integer processNice = Integer.parseInt(WAVEstr.clean(processParts[3]));
					final Long processVirt = WAVEconv.convertStringToLong(processParts[4]);
					final Long processRes = WAVEconv.convertStringToLong(processParts[5]);
					final Long processSHR = WAVEconv.convertStringToLong(processParts[6]);
					final String processStatus = WAVEstr.clean(processParts[7]);
					final Double processCPU = Double.parseDouble(WAVEstr.clean(processParts[8]));
					final Double processMem = Double.parseDouble(WAVEstr.clean(processParts[9]));
					final String processTime = WAVEstr.clean(processParts[10]);
					final String processName = WAVEstr.clean(processParts[11]);
					// The row follows the table column order, name first, not the order of the
					// "top" line.
					Object[] newProcessRow = new Object[]{processName, processPID, processUser,
							processPriority, processNice, processVirt, processRes,
							processSHR, processStatus, processCPU, processMem, processTime};

					Runnable runnable = new Runnable() {
						public void run() {
							linuxProcessTableModel.addRow(newProcessRow);
						}
					};
					WaveSwingUtilities.invokeNowOrLater(runnable);
				}
				
				// The data card is shown only after all rows have been queued, so a partly built
				// table is not left on screen after a failure.
				Runnable runnable = new Runnable() {
					public void run() {
						showLayout(cardLayout, processCardPanel, GENERAL_CARD_INFO);
					}
				};
				WaveSwingUtilities.invokeNowOrLater(runnable);
				return "";
			} catch (Exception e) {
				// The catch shows the error card even when some rows were already queued, so the
				// partial rows stay hidden.
				showLayout(cardLayout, processCardPanel, GENERAL_CARD_ERROR);
				return getErrorMessage("process", processIndex);
			}
		}

		/**
		 * Reads swap total, used and free plus the cached amount, and updates the swap chart, its
		 * title and the cache table on the event thread. If any value is missing or unparsable,
		 * the swap error card is shown and isSwapParsingFailed is set.
		 */
		private String parseSwapInformation(HashMap<String, String> swapMap) {
			CardLayout swapCardLayout = (CardLayout) swapCardPanel.getLayout();
			// Reset on each call, so one failed refresh does not keep later good ones on the error
			// card.
			isSwapParsingFailed = false;
			try {
				// Extract all swap information
				String swapTotalStr = swapMap.get("Mem-Info-Swap-Total");
				String swapUsedStr = swapMap.get("Mem-Info-Swap-Used");
				String swapFreeStr = swapMap.get("Mem-Info-Swap-Free");
				String swapCacheStr = swapMap.get("Mem-Info-Cached");
                // All four values must be present. A null map throws inside the try and is handled
                // the same as a missing key.
                if ((swapTotalStr != null) && (swapUsedStr != null) && (swapFreeStr != null) && (swapCacheStr != null)) {
                    final Long swapTotal = WAVEconv.convertStringToLong(swapTotalStr);
                    final Long swapUsed = WAVEconv.convertStringToLong(swapUsedStr);
                    final Long swapFree = WAVEconv.convertStringToLong(swapFreeStr);
    				// The cached amount is read from the memory map but stored here, which is why
    				// parseCacheInformation has to run after this method.
    				cacheCached = WAVEconv.convertStringToLong(swapCacheStr);
                    Runnable runnable = new Runnable() {
    					@Override
    					public void run() {
    						// The axis top equals the swap total, so a used plus free bar fills
    						// the full height.
    						linuxSwapChartPanel.getChart().getCategoryPlot().getRangeAxis().setUpperBound(swapTotal.longValue());
                             linuxSwapChartDataset.clear();
                             // A zero total adds no rows, which makes run() show the "no swap
                             // exists" card. A positive total titles the card with free and total,
                             // for example "Swap (100/200 free)".
                             if (swapTotal > 0L) {
                            	swapCardPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Swap" + " (" + swapFree + "/" + swapTotal + " free)"));
                                linuxSwapChartDataset.addValue(swapUsed, "Used", "1");
                                linuxSwapChartDataset.addValue(swapFree, "Free", "1");
                            } else {
                                swapCardPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Swap"));
                            }
                             // Set cache tab data
							Object[] cacheBufferRow = new Object[]{LINUX_BUFFER_FLD, cacheBuffers};
							// The cache table is also rebuilt here, with the buffers value from
							// memory parsing and the cached value just read.
							Object[] cacheCacheRow = new Object[]{LINUX_CACHE_FLD, cacheCached};
							linuxCacheTableModel.setRowCount(0);
							linuxCacheTableModel.addRow(cacheBufferRow);
							linuxCacheTableModel.addRow(cacheCacheRow);
    					}
                    };
                    WaveSwingUtilities.invokeNowOrLater(runnable);

					// Run() later replaces this card with the no-swap card when the dataset has no
					// rows.
					showLayout(swapCardLayout, swapCardPanel, GENERAL_CARD_INFO);
					return "";
                } else {
                	// A missing key is reported with the "swap" parse-failure text.
                	isSwapParsingFailed = true;
					showLayout(swapCardLayout, swapCardPanel, GENERAL_CARD_ERROR);
                    return getErrorMessage("swap");
                }
			} catch (Exception e) {
				isSwapParsingFailed = true;
				showLayout(swapCardLayout, swapCardPanel, GENERAL_CARD_ERROR);
				return getErrorMessage("swap");
			} finally {
				// The fading timer stops on every path, including the error paths.
				stopFadingForPanel(swapCardPanel);
			}
		}
		
		/**
		 * Fills the cache table from the values that the memory and swap parsers stored. When
		 * memory parsing failed, the buffers value is not usable, so the error card is shown.
		 */
		private String parseCacheInformation() {
			CardLayout cacheCardLayout = (CardLayout) cacheCardPanel.getLayout();
			// The check depends on parseMemoryInformation having run first in this refresh.
			if (isMemoryParsingFailed) {
				showLayout(cacheCardLayout, cacheCardPanel, GENERAL_CARD_ERROR);
				return getErrorMessage("cache");
			}
			
			try {
				// Extract cache data
				final Object[] cacheBufferRow = new Object[]{LINUX_BUFFER_FLD, cacheBuffers};
				// A value the parsers never set still shows as -1, its starting value.
				final Object[] cacheCacheRow = new Object[]{LINUX_CACHE_FLD, cacheCached};
				
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						linuxCacheTableModel.setRowCount(0);
						linuxCacheTableModel.addRow(cacheBufferRow);
						linuxCacheTableModel.addRow(cacheCacheRow);
						
						showLayout(cacheCardLayout, cacheCardPanel, GENERAL_CARD_INFO);
					}
				};
				WaveSwingUtilities.invokeNowOrLater(runnable);
				return "";
			} catch (Exception e) {
				showLayout(cacheCardLayout, cacheCardPanel, GENERAL_CARD_ERROR);
				return getErrorMessage("cache");
			} finally {
				// The fading timer stops on every path, including the error paths.
				stopFadingForPanel(cacheCardPanel);
			}
		}
		
		/**
		 * Reads memory total, used, free and buffers. It sets the chart range to the total and
		 * fills the used and free bars. Any missing or unparsable value sets isMemoryParsingFailed
		 * and shows the memory error card.
		 */
		private String parseMemoryInformation(HashMap<String, String> memMap) {
			CardLayout cardLayout = (CardLayout) memoryCardPanel.getLayout();
			try {
				// Both flags are reset here because this is the first parser called in each
				// refresh.
				isSwapParsingFailed = false;
				isMemoryParsingFailed = false;
				// Extract memory data, prepare data and use OPTIONALLY in Swap
				String memTotalStr = memMap.get("Mem-Info-Total");
				String memUsedStr = memMap.get("Mem-Info-Used");
				String memFreeStr = memMap.get("Mem-Info-Free");
				String memBufferStr = memMap.get("Mem-Info-Buffer");
				
				// All four keys must be present; a null map throws into the catch below.
				if ((memTotalStr != null) && (memUsedStr != null) && (memFreeStr != null) && (memBufferStr != null)) {
					final Long memTotal = WAVEconv.convertStringToLong(memTotalStr);
					final Long memUsed = WAVEconv.convertStringToLong(memUsedStr);
					final Long memFree = WAVEconv.convertStringToLong(memFreeStr);
					// Buffers are stored for the cache table, which parseCacheInformation fills
					// later.
					cacheBuffers = WAVEconv.convertStringToLong(memBufferStr);
					// The axis top equals the total, so used plus free fills the full bar height.
					linuxMemChartPanel.getChart().getCategoryPlot().getRangeAxis().setUpperBound(memTotal.longValue());
					
					final DecimalFormat format = new DecimalFormat();
					format.setMaximumFractionDigits(2);
					format.setMinimumFractionDigits(2);
						
					// Clearing before adding keeps one pair of bars; "Used" is added first so that
					// it becomes the red series.
					linuxMemoryChartDataset.clear();
					linuxMemoryChartDataset.addValue(memUsed, "Used", "1");
					linuxMemoryChartDataset.addValue(memFree, "Free", "1");
						
					showLayout(cardLayout, memoryCardPanel, GENERAL_CARD_INFO);
					return "";
				} else {
					// Also sets isMemoryParsingFailed, so the cache section shows its error card
					// too.
					isMemoryParsingFailed = true;
					showLayout(cardLayout, memoryCardPanel, GENERAL_CARD_ERROR);
					return getErrorMessage("memory");
				}
			} catch (Exception e) {
				isMemoryParsingFailed = true;
				showLayout(cardLayout, memoryCardPanel, GENERAL_CARD_ERROR);
				return getErrorMessage("memory");
			} finally {
				stopFadingForPanel(memoryCardPanel);
			}
		}

		/**
		 * Parses the "Cpu(s):" line into eight percentages in the fixed order user, system, nice,
		 * idle, I/O wait, hardware interrupt, software interrupt, steal, and stores them in the
		 * pie dataset. Fewer than eight comma parts, or a value that cannot be parsed, leads to
		 * the CPU error card.
		 */
		private String parseCpuInformation(String[] topListParts, int cpuIndex) {
			CardLayout cardLayout = (CardLayout) cpuCardPanel.getLayout();
			try {
				// Extract cpu information and parse it
				String cpuLine = WAVEstr.clean(topListParts[cpuIndex]);
				// Drops the eight characters of "Cpu(s): " from the cleaned line.
				cpuLine = cpuLine.substring(8);
				// For "1.3%us, 0.7%sy, 0.0%ni, 97.5%id, 0.3%wa, 0.0%hi, 0.1%si, 0.1%st", each part
				// split at "%" keeps the number, so user is 1.3 and idle is 97.5.
				String[] cpuParts = cpuLine.split(",");
				Double cpuUser = WAVEconv.parseDoubleAnyFormat(WAVEstr.clean(cpuParts[0]).split("%")[0]);
				Double cpuSystem = WAVEconv.parseDoubleAnyFormat(WAVEstr.clean(cpuParts[1]).split("%")[0]);
				Double cpuNice = WAVEconv.parseDoubleAnyFormat(WAVEstr.clean(cpuParts[2]).split("%")[0]);
				Double cpuIdle = WAVEconv.parseDoubleAnyFormat(WAVEstr.clean(cpuParts[3]).split("%")[0]);
				Double cpuIOWait = WAVEconv.parseDoubleAnyFormat(WAVEstr.clean(cpuParts[4]).split("%")[0]);
				Double cpuHardwareInterrupt = WAVEconv.parseDoubleAnyFormat(WAVEstr.clean(cpuParts[5]).split("%")[0]);
				Double cpuSoftwareInterrupt = WAVEconv.parseDoubleAnyFormat(WAVEstr.clean(cpuParts[6]).split("%")[0]);
				Double cpuSteal = WAVEconv.parseDoubleAnyFormat(WAVEstr.clean(cpuParts[7]).split("%")[0]);

				// Update data
				linuxCPUChartSet.setValue(LINUX_CPU_USER_FLD, cpuUser);
				// Values are set by key, so each refresh overwrites the previous slices rather
				// than adding more.
				linuxCPUChartSet.setValue(LINUX_CPU_SYSTEM_FLD, cpuSystem);
				linuxCPUChartSet.setValue(LINUX_CPU_NICE_FLD, cpuNice);
				linuxCPUChartSet.setValue(LINUX_CPU_IDLE_FLD, cpuIdle);
				linuxCPUChartSet.setValue(LINUX_CPU_WAIT_FLD, cpuIOWait);
				linuxCPUChartSet.setValue(LINUX_CPU_HI_FLD, cpuHardwareInterrupt);
				linuxCPUChartSet.setValue(LINUX_CPU_SI_FLD, cpuSoftwareInterrupt);
				linuxCPUChartSet.setValue(LINUX_CPU_STEAL_FLD, cpuSteal);
				
				// The fading timer is stopped in the finally block on either outcome.
				showLayout(cardLayout, cpuCardPanel, GENERAL_CARD_INFO);
				return "";
			} catch (Exception e) {
				showLayout(cardLayout, cpuCardPanel, GENERAL_CARD_ERROR);
				return getErrorMessage("CPU", cpuIndex);
			} finally {
				// The fading timer stops on every path, including the error path.
				stopFadingForPanel(cpuCardPanel);
			}
		}

		/* TASKS and representation in the table model */
		private String parseTaskInformation(String[] topListParts, int tasksIndex) {
			// Parses the "Tasks:" line into a total and four status counts. The total goes into
			// the card title and the counts fill four rows.
			CardLayout cardLayout = (CardLayout) tasksCardPanel.getLayout();
			try {
				String tasksLine = WAVEstr.clean(topListParts[tasksIndex]);
				// Drops the seven characters of "Tasks: ". For "120 total, 1 running, 119
				// sleeping, 0 stopped, 0 zombie", the first word of each comma part gives 120, 1,
				// 119, 0 and 0.
				tasksLine = tasksLine.substring(7); // Start
				String[] tasksParts = tasksLine.split(",");
				// Integer.parseInt throws on any part that does not start with a whole number, and
				// fewer than five parts throw too; both show the error card.
				final Integer tasksTotal = Integer.parseInt(WAVEstr.clean(tasksParts[0]).split(" ")[0]);
				final Integer tasksRunning = Integer.parseInt(WAVEstr.clean(tasksParts[1]).split(" ")[0]);
				final Integer tasksSleeping = Integer.parseInt(WAVEstr.clean(tasksParts[2]).split(" ")[0]);
				final Integer tasksStopped = Integer.parseInt(WAVEstr.clean(tasksParts[3]).split(" ")[0]);
				final Integer tasksZombie = Integer.parseInt(WAVEstr.clean(tasksParts[4]).split(" ")[0]);
				final Object[] runningRow = new Object[]{LINUX_TASK_RUN_FLD, tasksRunning};
				final Object[] sleepingRow = new Object[]{LINUX_TASK_SLEEP_FLD, tasksSleeping};
				final Object[] stoppedRow = new Object[]{LINUX_TASK_STOPPED_FLD, tasksStopped};
				final Object[] zombieRow = new Object[]{LINUX_TASK_ZOMBIE_FLD, tasksZombie};
				
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						/* Update title to indicate the amount of tasks */
						tasksCardPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Tasks" + " (" + tasksTotal + " total)"));
						
						// The table and title are updated together on the event thread, so they
						// always show the same refresh.
						linuxTaskTableModel.setRowCount(0);
						linuxTaskTableModel.addRow(runningRow);
						linuxTaskTableModel.addRow(sleepingRow);
						linuxTaskTableModel.addRow(stoppedRow);
						linuxTaskTableModel.addRow(zombieRow);

						showLayout(cardLayout, tasksCardPanel, GENERAL_CARD_INFO);
					}
				};
				WaveSwingUtilities.invokeNowOrLater(runnable);
				return "";
			} catch (Exception e) {
				showLayout(cardLayout, tasksCardPanel, GENERAL_CARD_ERROR);
				return getErrorMessage("task information", tasksIndex);
			} finally {
				stopFadingForPanel(tasksCardPanel);
			}
		}

		/* Average and representation in the table model */
		private String parseAverageData(String[] topListParts, int laIndex) {
			// Reads the three load averages that follow "load average:" on the header line and
			// puts them in a single table row.
			CardLayout cardLayout = (CardLayout) loadAverageCardPanel.getLayout();
			try {
				String laLine = topListParts[laIndex];
				// Skipping past the 13-character label leaves the uptime part of the line out of
				// the split, since it can also contain commas.
				laLine = laLine.substring(laLine.indexOf("load average:") + 13); // Start
				String[] laParts = laLine.split(",");
				// For " 0.15, 0.10, 0.05" the three values are 0.15, 0.10 and 0.05.
				final Double laOneMinute = WAVEconv.parseDoubleAnyFormat(laParts[0]);
				final Double laFiveMinutes = WAVEconv.parseDoubleAnyFormat(laParts[1]);
				final Double laFifteenMintues = WAVEconv.parseDoubleAnyFormat(laParts[2]);
				
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						linuxLATableModel.setRowCount(0);
						final Double[] newRow = new Double[3];
						newRow[0] = laOneMinute;
						newRow[1] = laFiveMinutes;
						newRow[2] = laFifteenMintues;
						linuxLATableModel.addRow(newRow);
					}
				};
				WaveSwingUtilities.invokeNowOrLater(runnable);
				
				// The card switch is queued after the row update, so the data card appears with
				// the new row.
				showLayout(cardLayout, loadAverageCardPanel, GENERAL_CARD_INFO);
				return "";
			} catch (Exception e) {
				showLayout(cardLayout, loadAverageCardPanel, GENERAL_CARD_ERROR);
				return getErrorMessage("load average", laIndex);
			} finally {
				stopFadingForPanel(loadAverageCardPanel);
			}
		}

		/**
		 * Asks the user for Linux credentials on the event thread, then sends them with the guest
		 * and system names in a "top" information request and returns the reply. Throws when the
		 * dialog is cancelled or cannot be run.
		 */
		private UnifiedExternalReturnObject<Object> getLinuxDataSRFCall() throws Exception {
			final HashMap<String, String> authMap = new HashMap<>();
			String loginUser = "";
			String loginPass = "";
			String rootPass = "";
			String loginKeyString = "";
			String loginKeyPass = "";
			
			try {
				// invokeAndWait blocks this worker thread until the dialog code returns, so the
				// credentials are in authMap before they are read below.
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						// The frame's final map is copied into authMap, which is final so that the
						// anonymous runnable can write to it.
						final LinuxAuthenticationFrame frm = new LinuxAuthenticationFrame(getCurrUser().getName());
						frm.showScreen();
						authMap.putAll(frm.getFinalCredentialMap());
					}
				});
			} catch (InterruptedException e) {
				// Both failures of the event-thread call are rethrown as plain Exceptions, which
				// getLinuxData reports as a general error.
				WAVEDebug.debugMsg(e);
				throw new Exception("Operation interrupted");
			} catch (InvocationTargetException e) {
				WAVEDebug.debugMsg(e);
				throw new Exception("Operation invocation target exception");
			}
			
			/* Check if action is performed */
			Boolean actionPerformed = new Boolean(authMap.get("AUTHMAP_ACTION_PERFORM"));
			// Only the text "true", in any case, counts as confirmed. A missing key or any other
			// value gives false and throws the cancel exception.
			if (!actionPerformed) {
				throw new Exception("Operation canceled by user");
			}
			
			// The values are passed on as they are; a key that is missing yields null for that
			// argument.
			loginUser = authMap.get("AUTHMAP_USER");
			loginPass = authMap.get("AUTHMAP_PASS");
			rootPass = authMap.get("AUTHMAP_DEL_PASS");
			loginKeyString = authMap.get("AUTHMAP_KEY_STRING");
			loginKeyPass = authMap.get("AUTHMAP_KEY_PASS");
			
			/* now, we are passed the active check */
			BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance()
					.getNewClientID(), "Query Top information for guest");
			// The request takes the system name first, then the guest name, then the credential
			// values.
			BTSSRFRequestQueryGetTopInformation reqTop = new BTSSRFRequestQueryGetTopInformation(getCurrUser()
					.getSystem().getName(), getCurrUser().getName(), loginUser, loginPass, loginKeyString, loginKeyPass, rootPass, workunitSRF);
			
			workunitSRF.addRequest(reqTop);
			UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
			return retObj;
		}
		
		/**
		 * Uses index 0, so the parse-failure text is chosen.
		 */
		private String getErrorMessage(String parseName) {
			return getErrorMessage(parseName, 0);
		}
		
		/**
		 * An index of -1 selects the zLinux retrieval text; any other value selects the
		 * parse-failure text. The index value is not put into the message.
		 */
		private String getErrorMessage(String parseName, int parseIndex) {
			Object[] argument = { parseName };
			// The shared MessageFormat instances are used only from the refresh thread here.
			if (parseIndex != -1) {
				return parseFailedMessage.format(argument);
			} else {
				return zlinuxFailedMessage.format(argument);
			}
		}
	}
	
	/**
	 * Switches a card panel to the named card. The parsers call it from the worker thread, so the
	 * switch is handed to WaveSwingUtilities.invokeNowOrLater instead of being done directly.
	 */
	private void showLayout(final CardLayout cardLayout, final JPanel cardPanel, final String cardMsg) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				cardLayout.show(cardPanel, cardMsg);
			}
		};
		// An unknown card name is ignored by CardLayout.show, so a misspelt name leaves the
		// current card in place.
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
}
