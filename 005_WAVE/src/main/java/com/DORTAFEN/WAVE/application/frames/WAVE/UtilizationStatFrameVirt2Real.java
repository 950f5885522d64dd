/*
 * Shows virtual-to-real memory statistics for one system. The display has a summary table with
 * bars, a ratio field coloured by thresholds, a sortable table of all guests, and two pie charts
 * (memory by type and by top guest). doActionsBeforeCommandExecution puts every area into a grey
 * "retrieving" state. showResponse then fills them, or handleErrorFromWSM shows the message in
 * red. Each chart sits in a CardLayout that switches between a "RetrievePanel" indicator card and
 * a "DataPanel" chart card. The last response is kept in retBuf, so toggling the service-machine
 * checkbox can refilter the table and rebuild both charts without a new request.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.Object.Performance.AbstarctVMPerformanceObject;
import com.DORTAFEN.WAVE.VM.Object.Performance.VMPerformanceVirtToRealDetails;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserDisplayAction;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.BarCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.PerformanceCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ProgressBarCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleInsets;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 " +
            " (c) Copyright Northwind Ltd 2014.  All Rights Reserved." +
            " US Government Users Restricted Rights - Use, duplication or disclosure " +
            "restricted by GSA ADP Schedule Contract with Northwind Ltd") 
public class UtilizationStatFrameVirt2Real extends UtilizationStatFrame{
	private static final long serialVersionUID = 1L;
    
    /**
     * Name of a pseudo-guest row that the system does not know as a user; includeMachine still
     * keeps it in the table, but buildAllGuestDataset leaves it out of the top-guest chart.
     */
    public static final String USER_NOT_IN_SCOPE = "NOT IN SCOPE USERS";
    public static final String OUT_OF_SCOPE_MACHINE = "*OUT OF SCOPE*";
    /**
     * The DATASET_ keys name the slices of the by-type pie and are also the keys for its fixed
     * section colours, so a colour stays the same whatever order the slices are added in.
     */
    public static final String DATASET_CMS_GUESTS ="CMS Guests";
    public static final String DATASET_NON_CMS_GUESTS ="Non-CMS Guests";
    public static final String DATASET_VDISKS ="VDisks";
    public static final String DATASET_IBM_GUESTS ="IBM Service Machines";
    
	/**
	 * Highest number of named guests in the by-guest pie; all remaining memory goes into one "All
	 * Others" slice, so the pie has at most MAX_TOP+1 sections.
	 */
	private int MAX_TOP=10; 
	private DefaultTableModel summaryTableModel;
	private JTable summaryTable;
	private EmptyTableIndicationPanel summaryTablePanel;
	/**
	 * Created lazily on the first response, because its colour bounds are derived from that
	 * response's real memory size.
	 */
	private BarCellRenderer summaryTableCellRenderer= null;
	
	private JPanel virtualMemoryDistributionPanel; 
	private FadingPanel virtualMemoryDistributionInfoPanel;
	private DefaultPieDataset virtualMemoryDistributionChartSet;

	protected JTextField V2RPercentTF; 
	protected JCheckBox includeIBMSMsCB;
	
	protected DefaultTableModel allGuestsMemoryTableModel;
	protected JTable allGuestsMemoryTable;
	protected PerformanceCellRenderer allGuestsMemoryTableCellRenderer;

	protected PiePlot3D userPlot; 
	/**
	 * Hides unknown guests and, while the checkbox is clear, system users; it is detached and
	 * reattached as the checkbox changes.
	 */
	protected transient RowFilter<DefaultTableModel, Object> allGuestsMemoryTableRowFilter; 
	private JPanel allGuestsMemoryChartPanel; 
	private FadingPanel allGuestsMemoryChartInfoPanel;
	private DefaultPieDataset allGuestsChartSet;
	/**
	 * Maps a pie section's position in allGuestsChartSet to its colour; rebuilt by resetColorMap
	 * after every dataset rebuild.
	 */
	private HashMap<Integer, Color> allGuestsChartSectionColorMap;

	private List<String> topUsers=null;
	/**
	 * Holds the names currently shown in the top-guest pie; buildAllGuestDataset blanks every
	 * entry before refilling at most MAX_TOP of them.
	 */
	protected String[] userNamesTop = new String[MAX_TOP+1];
	/**
	 * Most recent response, kept so that checkbox toggles can rebuild both charts from it; null
	 * until the first response arrives.
	 */
	private transient VMPerformanceVirtToRealDetails retBuf = null;

	/**
	 * The three thresholds are percentages of real memory, and the defaults stay in effect when
	 * the parameters cannot be read. They colour the ratio field and set the bar bounds for the
	 * virtual memory row.
	 */
	protected int warningThreshold=50;
	protected int errorThreshold=70;
	protected int maxThreshold=1000;
	
	public UtilizationStatFrameVirt2Real(zVMsystem tmpSystem) {
		super(tmpSystem,"VIRT2REAL");
		this.setMinimumSize(new Dimension(950,700));
		shouldDisplayProgInfo(false);
		
		allGuestsMemoryTableCellRenderer = new PerformanceCellRenderer(currSystem);
		allGuestsMemoryTable.getColumnModel().getColumn(0).setCellRenderer(allGuestsMemoryTableCellRenderer);
		localInitialze();
	}
	/**
	 * Each parameter is parsed in turn, so if one is missing or not numeric, that one and the ones
	 * after it keep their defaults. For example, if the error parameter fails, the warning value
	 * is already updated while error and max stay at 70 and 1000.
	 */
	protected void localInitialze(){
		try{
			warningThreshold = new Integer(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_WARNING_THRESHOLD"));
			errorThreshold = new Integer(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_ERROR_THRESHOLD"));
			maxThreshold = new Integer(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_MAX_VALUE"));
		}catch(Exception e){
			WAVEDebug.debugMsg(this.getClass().getName(), "Error retrieving spool utilization threshold", WAVEDebug.DEBUG_LVL_DEBUG);
		}
	}
	private JPanel getSummaryPanel(){
	    String[] v2rCols = {"Type", "Size", "Ratio Display"};
        // Two empty rows show while the panel is first laid out. showResponse clears them and adds
        // the real and virtual rows, whose third column holds the megabyte value as text for the
        // bar renderer.
        summaryTableModel = new DefaultTableModel(v2rCols,2);
        summaryTable = new WAVEUneditableTable(summaryTableModel);
        summaryTable.getTableHeader().setReorderingAllowed(false);
        summaryTable.getColumnModel().getColumn(0).setMinWidth(100);
        summaryTable.getColumnModel().getColumn(1).setMinWidth(65);
        summaryTable.getColumnModel().getColumn(2).setMinWidth(300);
        
        // The indication panel overlays the table with fading text until rows arrive; the same
        // text is restored by doActionsBeforeCommandExecution and replaced by the message on
        // error.
        summaryTablePanel = new EmptyTableIndicationPanel(summaryTable,"Retrieving Statistics...");
        summaryTablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Current Real and Virtual Memory Values"));
        summaryTablePanel.setMinimumSize(new Dimension(300,85));
        summaryTablePanel.setPreferredSize(summaryTablePanel.getMinimumSize());
        
		JPanel v2rRatioPanel = new JPanel(new BorderLayout()); 
		v2rRatioPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Virtual to Real Ratio"));
		// The ratio field is read-only; only showResponse and the reset and error paths change its
		// text, font weight and colours.
		V2RPercentTF = WAVETextFieldFactory.createTextFieldDefault(7);
		
		V2RPercentTF.setFont(new Font("Times New Roman", Font.BOLD, V2RPercentTF.getFont().getSize() * 2));
		V2RPercentTF.setHorizontalAlignment(V2RPercentTF.getHeight()/2);
		V2RPercentTF.setEditable(false);
		v2rRatioPanel.add(V2RPercentTF,BorderLayout.CENTER);
		
		JPanel topPanel = new JPanel(new BorderLayout(5,5));
		topPanel.setMinimumSize(new Dimension(300,500));
		topPanel.add(summaryTablePanel,BorderLayout.CENTER);
		topPanel.add(v2rRatioPanel,BorderLayout.EAST);
		return topPanel;
	}
	/**
	 * Built once and then reused. The chart card and the retrieving card share one CardLayout, and
	 * callers switch between them by the names "DataPanel" and "RetrievePanel".
	 */
	private JPanel getVirtualMemoryDistributionChartPanel(){
	    //Chart panel construction
	    if (virtualMemoryDistributionPanel==null){
	        virtualMemoryDistributionChartSet = new DefaultPieDataset();
	        PiePlot3D sumPlot = new PiePlot3D(virtualMemoryDistributionChartSet);
	        sumPlot.setSectionPaint(DATASET_VDISKS, new Color(0x3399ff));
	        sumPlot.setSectionPaint(DATASET_CMS_GUESTS, new Color(0x6699ff));
	        sumPlot.setSectionPaint(DATASET_NON_CMS_GUESTS, new Color(0x0033cc));
	        sumPlot.setSectionPaint(DATASET_IBM_GUESTS, new Color(0xb2b2b2));
	        ChartPanel sumPanel =new ChartPanel(new JFreeChart(sumPlot));
	        // Removing the popup menu leaves double-clicks and tooltips as the only chart
	        // interaction.
	        sumPanel.setPopupMenu(null);
	        customizeChart(sumPanel);
       
	        //Panel constructing
	        virtualMemoryDistributionPanel = new JPanel(new CardLayout());
	        virtualMemoryDistributionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                                            "Virtual Memory Usage Distribution (By Type)"));
	        virtualMemoryDistributionPanel.setMinimumSize(new Dimension(250,250));
	        virtualMemoryDistributionPanel.setPreferredSize(virtualMemoryDistributionPanel.getMinimumSize());
	        
	        virtualMemoryDistributionPanel.add(sumPanel, "DataPanel");
	        
	        //Current retrieve info panel
	        virtualMemoryDistributionInfoPanel = new FadingPanel("Calculating Virtual Storage Distribution...");
	        // The indicator text is shown at once, so the retrieving card is ready before any data
	        // has been requested.
	        virtualMemoryDistributionInfoPanel.showText();
	        virtualMemoryDistributionPanel.add(virtualMemoryDistributionInfoPanel, "RetrievePanel");
	    }
	    return virtualMemoryDistributionPanel;
	}

	/**
	 * Stacks the summary above the guest table, with both pie charts side by side underneath. Each
	 * getter creates its panel and the fields the other methods use.
	 */
	@Override
	protected JPanel getGraphicalPanel() {
        JPanel graphicalPanel = new JPanel(new BorderLayout(5,5));
        graphicalPanel.add(getSummaryPanel(),BorderLayout.NORTH);
        graphicalPanel.add(getGuestTablePanel(),BorderLayout.CENTER);
        
        JPanel chartPanel = new JPanel(new GridLayout(1,2,5,5));
        chartPanel.add(getGuestChartPanel());
        chartPanel.add(getVirtualMemoryDistributionChartPanel());
        graphicalPanel.add(chartPanel,BorderLayout.SOUTH);
		return graphicalPanel;
	}
	//Abstract tab methods:
	@Override
	protected void doActionsBeforeCommandExecution() {
		// Puts all four areas into their retrieving state: it empties the tables and text, turns
		// the indicators grey, and switches both chart layouts to "RetrievePanel". This way stale
		// numbers from the last response are not left on screen while a new one is fetched.
		super.doActionsBeforeCommandExecution();	
		//Summary stats info
		summaryTablePanel.setFadingText("Retrieving Statistics...");
		summaryTablePanel.setBackgroundColorForText(Color.DARK_GRAY);
		
		DefaultTableModel storageModel = (DefaultTableModel) summaryTable.getModel();
		storageModel.setRowCount(0);
		
		V2RPercentTF.setText("Retrieving...");
		V2RPercentTF.setBackground(Color.GRAY);
		V2RPercentTF.setForeground(Color.LIGHT_GRAY);
		V2RPercentTF.setFont(V2RPercentTF.getFont().deriveFont(Font.PLAIN)); 
		
		//Storage distribution
		virtualMemoryDistributionInfoPanel.setFadingText("Retrieving Statistics...");
		virtualMemoryDistributionInfoPanel.showText();
		virtualMemoryDistributionInfoPanel.setRectBackgroudColor(Color.DARK_GRAY);
        CardLayout totDistLayout = (CardLayout)virtualMemoryDistributionPanel.getLayout();
        totDistLayout.show(virtualMemoryDistributionPanel, "RetrievePanel");


		textArea.setText("");
		
		//User's table
		virtualMachineListPanel.setFadingText("Retrieving Statistics...");
        virtualMachineListPanel.setBackgroundColorForText(Color.DARK_GRAY);
        allGuestsMemoryTableModel.setRowCount(0);

        //Chart info
        allGuestsMemoryChartInfoPanel.setFadingText("Retrieving Statistics...");
        allGuestsMemoryChartInfoPanel.showText();
        allGuestsMemoryChartInfoPanel.setRectBackgroudColor(Color.DARK_GRAY);
        CardLayout allGuestsLayout = (CardLayout)allGuestsMemoryChartPanel.getLayout();
        allGuestsLayout.show(allGuestsMemoryChartPanel, "RetrievePanel");
	}

	/**
	 * The virtual-to-real response carries everything this frame shows, and showResponse handles
	 * the guest table, so there is nothing to parse here.
	 */
	@Override
	void parseVirtualMachineTabData(HashMap<String,Object> retBuf) {
		//Nothing to parse for this tab
	}
	/**
	 * Mirrors the retrieving reset but paints every indicator red with the error text. It empties
	 * the summary and guest tables and leaves both charts on their "RetrievePanel" card.
	 */
	@Override
	protected void handleErrorFromWSM(String msg) {
		super.handleErrorFromWSM(msg);
		//handle error for summary panel
		summaryTablePanel.setFadingText(msg);
        summaryTablePanel.setBackgroundColorForText(Color.RED);
        DefaultTableModel storageModel = (DefaultTableModel) summaryTable.getModel();
        storageModel.setRowCount(0);
        
        V2RPercentTF.setText("Error");
        V2RPercentTF.setBackground(Color.RED);
        V2RPercentTF.setForeground(Color.LIGHT_GRAY);
        V2RPercentTF.setFont(V2RPercentTF.getFont().deriveFont(Font.PLAIN));
     
		//Handle error for storage Distribution panel
        CardLayout totDistLayout = (CardLayout)virtualMemoryDistributionPanel.getLayout();
        virtualMemoryDistributionInfoPanel.setFadingText(msg);
        virtualMemoryDistributionInfoPanel.showText();
		virtualMemoryDistributionInfoPanel.setRectBackgroudColor(Color.RED);
		totDistLayout.show(virtualMemoryDistributionPanel, "RetrievePanel");
		
		//Handle error for top user table
		virtualMachineListPanel.setFadingText(msg);
        virtualMachineListPanel.setBackgroundColorForText(Color.RED);
        DefaultTableModel allGuestsModel = (DefaultTableModel) virtualMachineListPanel.getTable().getModel();
        allGuestsModel .setRowCount(0);
        
        //Handle error for top user chart
        allGuestsMemoryChartInfoPanel.setFadingText(msg);
        allGuestsMemoryChartInfoPanel.showText();
        allGuestsMemoryChartInfoPanel.setRectBackgroudColor(Color.RED);
        CardLayout allGuestsLayout = (CardLayout)allGuestsMemoryChartPanel.getLayout();
        allGuestsLayout.show(allGuestsMemoryChartPanel, "RetrievePanel");

	}
	/**
	 * Fills every area from one response. The steps are ordered: retBuf, topUsers and the
	 * service-machine total must be set before the two dataset builders run, since they read all
	 * three.
	 */
	@SuppressWarnings("unchecked")
	@Override
	void showResponse(AbstarctVMPerformanceObject response) {//Also handling table
		// A null response only clears the text output; the other panels stay in whatever state
		// they were left in.
		if (response==null){
			textArea.setText("");
			return;
		}
		
		// The cast requires the response to be a VMPerformanceVirtToRealDetails. Storing it in the
		// field is what lets later checkbox toggles redraw the charts.
		retBuf= (VMPerformanceVirtToRealDetails) response;
		textArea.setText(retBuf.getText());
		CardLayout textualOutputLayout = (CardLayout)textualOutputPanel.getLayout();
        textualOutputLayout.show(textualOutputPanel, "DataPanel");
         
		
		// The thresholds are turned into megabytes of real memory. For example, with 4096 MB real
		// and the defaults 50, 70 and 1000, the bounds are 2048, 2867 and 40960 MB.
		int warning = (retBuf.getRealInt()*warningThreshold) / 100;
		int error = (retBuf.getRealInt()*errorThreshold) / 100;
		int max = (retBuf.getRealInt()*maxThreshold) / 100;
		// The renderer and its colour spec are created only once, so the bounds come from the
		// first response. The spec map is keyed by the column-0 text, so only the "Total Virtual
		// Memory" row gets threshold colours.
		if (summaryTableCellRenderer==null){
		    summaryTableCellRenderer = new BarCellRenderer();
		    BarCellRenderer.BarCellRendererColorSpec specForVirt = new BarCellRenderer.BarCellRendererColorSpec(0,warning,error,max);
		    HashMap<String,BarCellRenderer.BarCellRendererColorSpec> specMap = new HashMap<String,BarCellRenderer.BarCellRendererColorSpec>();
		    specMap.put("Total Virtual Memory", specForVirt);
		    summaryTableCellRenderer.setStatusColumn(0);
		    summaryTableCellRenderer.setColorSpecMap(specMap);
		    summaryTable.getColumnModel().getColumn(2).setCellRenderer(summaryTableCellRenderer);
		}
		// The bar maximum is the larger of real and virtual memory, so both rows share one scale.
		// For example, with 4096 MB real and 6144 MB virtual, the real bar fills two thirds of the
		// cell.
		summaryTableCellRenderer.setBarMax(Math.max(retBuf.getRealInt(), retBuf.getVirtualTotalInt()));

		//Summary table
		summaryTableModel.setRowCount(0);
		summaryTableModel.addRow(new String[]{"Total Real Memory", retBuf.getReal(), retBuf.getRealInt()+""});
		summaryTableModel.addRow(new String[]{"Total Virtual Memory", retBuf.getVirtualTotal(), retBuf.getVirtualTotalInt()+""});

		//VTR%
		int v2rPrecentage  = retBuf.getVirtToRealPrecent();
		V2RPercentTF.setText(" "+v2rPrecentage+"%");
		V2RPercentTF.setForeground(Color.BLACK);
		V2RPercentTF.setFont(V2RPercentTF.getFont().deriveFont(Font.BOLD)); 
		if(v2rPrecentage > maxThreshold)
			V2RPercentTF.setBackground(Color.MAGENTA);
		else if(v2rPrecentage > errorThreshold)
			V2RPercentTF.setBackground(Color.RED);
		else if(v2rPrecentage > warningThreshold)
			V2RPercentTF.setBackground(Color.ORANGE);
		else
			V2RPercentTF.setBackground(Color.GREEN);
		
		//Top users
		this.topUsers = retBuf.getTopUserList();
		
		//Virtual Storage Per Guest Table
		String currTimestamp = retBuf.getTime(); 
		// The response time text is reused in the table border, with its "TIME IS" prefix
		// reworded.
		currTimestamp = currTimestamp.replace("TIME IS", "Last Updated:");
		virtualMachineListPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
		                "Virtual Memory Utilization for All Guests - "+currTimestamp));
		allGuestsMemoryTableModel.setRowCount(0);
		// Collects the USER-SIZE of every guest classified as a system user, whether or not the
		// table filter shows it; buildDistributionDatdaset uses this total for the service-machine
		// slice.
		int sumIBMMachines =0;
		HashMap<String, HashMap<String, String>> userDetails = retBuf.getUsersDetails();
		for (Iterator<Map.Entry<String,HashMap<String,String>>> iUser = userDetails.entrySet().iterator(); iUser.hasNext();){
		    Map.Entry<String,HashMap<String,String>> tmpEnt = iUser.next();
		    String name  = tmpEnt.getKey();
		    HashMap<String, String> details = tmpEnt.getValue();
		    String guestType= "Unknown";
		    // Names the system does not know stay "Unknown". Because isLinux is tested first, a
		    // guest that is both Linux and a system user is labelled "Linux" and not added to the
		    // system total.
		    zVMuser tmpGuest = currSystem.getUserByName(name);
		    if (tmpGuest!=null){//This is ok since the name might not be in our list of validated names...
		        if (tmpGuest.isLinux()){
		            guestType = "Linux";
		        }
		        else if (tmpGuest.isSystemUser()){//It is system user (i.e. maintenance machine)
		            guestType = "System";
		            
		            //Increase the size of all system users (if there are more of them)
	                sumIBMMachines += WAVEconv.getStorageInMB(details.get("USER-SIZE"));
		        }
		        else if (tmpGuest.isWAVEInternalUser()) guestType = GlobalProductName.productShortName;
		        else	guestType = "CMS";
		    }
		    // Columns 2 to 5 receive int values, which match the Integer column class, so sorting
		    // on those columns is numeric and not alphabetical.
		    allGuestsMemoryTableModel.addRow(new Object[]{name, guestType,
		                                  WAVEconv.getStorageInMB(details.get("USER-SIZE")),
		                                  WAVEconv.getStorageInMB(details.get("USER-VDISK")),
		                                  WAVEconv.getStorageInMB(details.get("USER-TOTAL")),
		                                  retBuf.getVirtualPrecent(details.get("USER-TOTAL"))});
		}
		// Must run before buildDistributionDatdaset, which reads this total back.
		retBuf.setTotalIBMMachinesVirtualStorage(sumIBMMachines);
        buildDistributionDatdaset();
        CardLayout totDistLayout = (CardLayout)virtualMemoryDistributionPanel.getLayout();
        totDistLayout.show(virtualMemoryDistributionPanel, "DataPanel");
        
        buildAllGuestDataset();
        CardLayout allGuestsLayout = (CardLayout)allGuestsMemoryChartPanel.getLayout();
        allGuestsLayout.show(allGuestsMemoryChartPanel, "DataPanel");
	}
	/**
	 * Shared styling for both pies. setIgnoreZeroValues drops empty slices, such as a VDisk total
	 * of 0. The tooltip shows the slice key and its value in MB, for example "CMS Guests (2048.0
	 * MB)".
	 */
	private void customizeChart(ChartPanel toUse){
	    PiePlot3D plot = (PiePlot3D) toUse.getChart().getPlot();
        plot.setCircular(true);
        plot.setSectionOutlinesVisible(true);
        plot.setLabelFont(plot.getLabelFont().deriveFont(10f));
        plot.setIgnoreZeroValues(true);
        plot.setForegroundAlpha(0.7f);
        plot.setInteriorGap(0.02);
        plot.setToolTipGenerator(new PieToolTipGenerator() {
            
            @SuppressWarnings({ "unchecked", "rawtypes" })
            public String generateToolTip(PieDataset dataset, Comparable key) {
                return key.toString() + " (" + dataset.getValue(key).toString() + " MB)";
            }
        });
        plot.setOutlineVisible(true);
        plot.setBaseSectionOutlinePaint(Color.BLACK);
        
        JFreeChart chart = toUse.getChart();
        chart.setPadding(new RectangleInsets(0.0, 0.0, 0.0, 0.0));
        chart.setBorderVisible(false);
        chart.removeLegend();
	}
	
	/**
	 * Built once. A double-click on a slice selects and scrolls to the table row whose name equals
	 * the slice key. The "All Others" slice matches no row, so it selects nothing.
	 */
	private JPanel getGuestChartPanel(){
	    //Chart panel
	    if (allGuestsMemoryChartPanel==null){
	        allGuestsChartSectionColorMap = new HashMap<Integer, Color>();
	        allGuestsChartSet = new DefaultPieDataset();
	        userPlot= new PiePlot3D(allGuestsChartSet);
	        ChartPanel userPanel = new ChartPanel(new JFreeChart(userPlot));
	        userPanel.setPopupMenu(null);
	        userPanel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                   super.mouseClicked(e);
                   if (e.getClickCount()==2){
                       ChartPanel panel = (ChartPanel) e.getSource();
                       ChartEntity entity = panel.getEntityForPoint(e.getX(), e.getY());
                       if (entity instanceof PieSectionEntity){
                           PieSectionEntity sec = (PieSectionEntity) entity;
                           String guestName = sec.getSectionKey().toString();
                           if (guestName.length() > 0){
                               for(int i=0; i<allGuestsMemoryTableModel.getRowCount(); i++){
                                   String tmpGuestName = allGuestsMemoryTableModel.getValueAt(i, 0).toString();
                                   if (tmpGuestName.equals(guestName)){
                                       // The loop walks model rows, but selection and scrolling
                                       // work in view coordinates, so the index is converted first
                                       // to account for sorting and filtering.
                                       int tableIndex = allGuestsMemoryTable.convertRowIndexToView(i);
                                       allGuestsMemoryTable.getSelectionModel().setSelectionInterval(tableIndex, tableIndex);
                                       allGuestsMemoryTable.scrollRectToVisible(allGuestsMemoryTable.getCellRect(tableIndex, 0, true));
                                   }
                               }
                           }
                       }
                   }
                }
            });
	        customizeChart(userPanel);
	        
	        //Panel
	        allGuestsMemoryChartPanel= new JPanel(new CardLayout());
	        allGuestsMemoryChartPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
	                                        "Virtual Memory Usage Distribution (By Guest)"));
	        allGuestsMemoryChartPanel.setMinimumSize(new Dimension(250,250));
	        allGuestsMemoryChartPanel.setPreferredSize(allGuestsMemoryChartPanel.getMinimumSize());
	        
	        //Current retrieve info panel
	        allGuestsMemoryChartInfoPanel = new FadingPanel("Retrieving Statistics...");
	        allGuestsMemoryChartInfoPanel.showText();
	        
	        allGuestsMemoryChartPanel.add(userPanel,"DataPanel");
	        allGuestsMemoryChartPanel.add(allGuestsMemoryChartInfoPanel,"RetrievePanel");

	    }
	    return allGuestsMemoryChartPanel;
	}
	
	/**
	 * Builds the guest table once, together with its renderers, mouse handling, filter, default
	 * sort and the service-machine checkbox.
	 */
	@SuppressWarnings("serial")
	protected JPanel getGuestTablePanel() {
	    //Users table:
	     if (virtualMachineListPanel==null){
	         String[] v2rUsersCols = {"Name","Type", "Memory (MB)", "VDisks (MB)", "Total (MB)", "% Used"};
	         // Columns after Name and Type report Integer, so the sorter compares memory values as
	         // numbers.
	         allGuestsMemoryTableModel = new DefaultTableModel(v2rUsersCols, 0){
	             private static final long serialVersionUID = 1L;
	             @Override
	             public Class<?> getColumnClass(int columnIndex) {
	                 if (columnIndex>1) return Integer.class;
	                 return String.class;
	             }
	         };
	         allGuestsMemoryTable = new WAVEUneditableTable(allGuestsMemoryTableModel);
	         allGuestsMemoryTable.getTableHeader().setReorderingAllowed(false);
	         allGuestsMemoryTable.getColumnModel().getColumn(0).setMinWidth(120);
	         allGuestsMemoryTable.getColumnModel().getColumn(0).setCellRenderer(allGuestsMemoryTableCellRenderer);
	         allGuestsMemoryTable.getColumnModel().getColumn(1).setMinWidth(80);
	         allGuestsMemoryTable.getColumnModel().getColumn(2).setMinWidth(80);
	         allGuestsMemoryTable.getColumnModel().getColumn(3).setMinWidth(80);
	         allGuestsMemoryTable.getColumnModel().getColumn(4).setMinWidth(80);	         
	         allGuestsMemoryTable.getColumnModel().getColumn(5).setPreferredWidth(2000);
	         // The "% Used" bars turn orange from 50 to 74 and red from 75 to 100.
	         ProgressBarCellRenderer rendUser = new ProgressBarCellRenderer();
 	         rendUser.addRangeWithColor(50, 74, Color.ORANGE);
	         rendUser.addRangeWithColor(75, 100, Color.RED);
	         allGuestsMemoryTable.getColumnModel().getColumn(5).setCellRenderer(rendUser);

	        //Indication panel:
	        virtualMachineListPanel = new EmptyTableIndicationPanel(allGuestsMemoryTable, 0,"Retrieving Statistics...");

	        allGuestsMemoryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Double-click opens the guest display action. If the name is unknown to the system,
			// nothing happens, and if the action is disabled for the current user, a permissions
			// dialog is shown.
			allGuestsMemoryTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if (e.getClickCount() == 2){
						int selectedRow = allGuestsMemoryTable.rowAtPoint(e.getPoint());
						if (selectedRow>-1){
							// JTable.getValueAt takes view coordinates, so the row under the mouse
							// is read correctly even after sorting.
							zVMuser user = currSystem.getzVMuserByName(((String)allGuestsMemoryTable.getValueAt(selectedRow,0)));
							if (user == null) {
								return;
							}
							List<zVMuser> listForAction = new ArrayList<zVMuser>();
							listForAction.add(user);
							WAVEzVMUserDisplayAction dispAction = new WAVEzVMUserDisplayAction(listForAction);
							if (dispAction.isEnabled())
								dispAction.actionPerformed(null);
							else
								JOptionPane.showMessageDialog(null, "The current "+GlobalProductName.productShortName+" User does not have sufficient " +
										"permissions in order to view details for this z/VM Guest", "Insufficient Permissions", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				@Override
				public void mousePressed(MouseEvent e) {
					super.mousePressed(e);
					// Both press and release are checked because which of the two events is the
					// popup trigger depends on the platform.
					if (e.isPopupTrigger()){
						showPopup(e);
					}
				}
				@Override
				public void mouseReleased(MouseEvent e) {
					super.mouseReleased(e);
					if (e.isPopupTrigger()){
						showPopup(e);
					}
				};
				// Selects the row under the mouse before showing the guest menu, so the menu
				// refers to the highlighted row.
				private void showPopup(MouseEvent e){
				    int selectedRow = allGuestsMemoryTable.rowAtPoint(e.getPoint());
                    if (selectedRow>-1){
                        allGuestsMemoryTable.getSelectionModel().setSelectionInterval(allGuestsMemoryTable.rowAtPoint(e.getPoint()), allGuestsMemoryTable.rowAtPoint(e.getPoint()));
	                	zVMuser user = currSystem.getzVMuserByName(((String)allGuestsMemoryTable.getValueAt(selectedRow,0)));
	        			JPopupMenu menu = WAVEMenus.getInstance().getPopupMenuForzVMUser(user);
	        			menu.show(allGuestsMemoryTable,e.getX(),e.getY());
	                }
				}
			});
			// Row sorting must be enabled before the sorter is fetched and given its filter and
			// sort keys.
			allGuestsMemoryTable.setAutoCreateRowSorter(true);
			
			//Filtering out IBM machines
			allGuestsMemoryTableRowFilter = new RowFilter<DefaultTableModel, Object>(){
                @Override
                public boolean include(Entry<? extends DefaultTableModel, ? extends Object> entry) {
                     String userName = (String) entry.getValue(0);
                     return includeMachine(userName);
                }
			};
			TableRowSorter<DefaultTableModel> sorter = new UnCheckedObjectCaster< TableRowSorter<DefaultTableModel> >().
									            cast(allGuestsMemoryTable.getRowSorter());
			// The filter is attached before the checkbox exists; while includeIBMSMsCB is null,
			// includeMachine rejects every known user, but the table has no rows at that point.
			sorter.setRowFilter(allGuestsMemoryTableRowFilter);
			// The default sort puts the highest "% Used" first.
			RowSorter.SortKey key = new RowSorter.SortKey(5, SortOrder.DESCENDING);
			List<RowSorter.SortKey> sortKeyList = new ArrayList<RowSorter.SortKey>();
			sortKeyList.add(key);
			sorter.setSortKeys(sortKeyList);

			// Starts unchecked, so system users are hidden at first. It is disabled for users who
			// hide these machines and for anyone who is not a site-level admin.
			includeIBMSMsCB = new JCheckBox("Include IBM Service Machines");
			includeIBMSMsCB.setSelected(false);
            if(WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine()){
                includeIBMSMsCB.setEnabled(false);
            }
            if(!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()){
                includeIBMSMsCB.setEnabled(false);
            }
			// Ticking removes the filter completely, which also shows unknown names. Clearing it
			// reattaches the filter. The box is disabled while this runs.
			includeIBMSMsCB.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
				    includeIBMSMsCB.setEnabled(false);
					TableRowSorter<DefaultTableModel> sorter = new UnCheckedObjectCaster<TableRowSorter<DefaultTableModel> >().
							cast(allGuestsMemoryTable.getRowSorter());
					if (includeIBMSMsCB.isSelected())
						sorter.setRowFilter(null);
					else
						sorter.setRowFilter(allGuestsMemoryTableRowFilter);
					includeIBMSMsCB.setEnabled(true);
					// Both charts depend on the checkbox through includeMachine and the
					// service-machine slice, so they are rebuilt from the stored retBuf.
					buildDistributionDatdaset();
					buildAllGuestDataset();
				}
			});
			virtualMachineListPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
			                                    "Virtual Memory Utilization for All Guests"));

			virtualMachineListPanel.add(includeIBMSMsCB,BorderLayout.SOUTH);
	     }
	    return virtualMachineListPanel;
	}
	/**
	 * A shared rule for the table filter and the top-guest chart. Null names and names unknown to
	 * the system are rejected, except USER_NOT_IN_SCOPE. System users pass only while the checkbox
	 * exists and is ticked.
	 */
	private boolean includeMachine(String macName){
	    if (macName==null) return false;
	    zVMuser currUser =currSystem.getUserByName(macName);
		if (currUser==null){
			if (macName.equals(USER_NOT_IN_SCOPE))	return true;
			return false;
		}
		if (includeIBMSMsCB==null) return false;
        if	(includeIBMSMsCB.isSelected() ==false && currUser.isSystemUser()){   	
			return false;
		}
		return true;
	}

	/**
	 * Called from showResponse and from the checkbox listener. The dataset is cleared first, so if
	 * no response has arrived yet the chart stays empty.
	 */
	private void buildDistributionDatdaset(){
	    virtualMemoryDistributionChartSet.clear();
	    if (retBuf==null) return;
	    virtualMemoryDistributionChartSet.setValue(DATASET_VDISKS, retBuf.getVdiskInt());
	    virtualMemoryDistributionChartSet.setValue(DATASET_NON_CMS_GUESTS, retBuf.getVirtualNonCMSInt());
	    virtualMemoryDistributionChartSet.setValue(DATASET_CMS_GUESTS, retBuf.getVirtualCMSInt());
        // When service machines are shown, their memory becomes its own slice and is taken out of
        // the CMS slice. For example, CMS 3000 MB with 500 MB of service machines gives CMS 2500
        // and service 500. When unticked, that memory stays inside CMS.
        if (includeIBMSMsCB.isSelected()){
            virtualMemoryDistributionChartSet.setValue(DATASET_IBM_GUESTS, retBuf.getTotalIBMMachinesVirtualStorage());
            //Remove the IBM service machines from the CMS total
            int finalTotalCMS = retBuf.getVirtualCMSInt()-retBuf.getTotalIBMMachinesVirtualStorage();
            virtualMemoryDistributionChartSet.setValue(DATASET_CMS_GUESTS, finalTotalCMS);
        }
	}
	
	/**
	 * Rebuilds the by-guest pie from the top-user list. Each time it clears the names, the dataset
	 * and the colour map, so a rebuild never carries over slices from a previous filter state.
	 */
	@SuppressWarnings("unchecked")
    private void buildAllGuestDataset(){
		//reset all names:
		for(int cnt=0; cnt < userNamesTop.length; cnt++) userNamesTop[cnt] = "";
		
		allGuestsChartSet.clear();
		allGuestsChartSectionColorMap.clear();
		if (retBuf==null) return;
		// If the list has not been set from a response, it is taken from the stored response.
		if (topUsers==null){
			topUsers = retBuf.getTopUserList();
		}

		int cnt=0;
		int totalTopVirtual = 0;
		int currMaxFound =0;
		// The loop stops at MAX_TOP accepted names. Skipped names do not use up a slot, so
		// excluded system users are replaced by the next entries in the list.
		for(Iterator<String> iTopMac = topUsers.iterator(); iTopMac.hasNext() && cnt < MAX_TOP;){
			String name = iTopMac.next();
			if (includeMachine(name) ==false) continue;
			if (name.equals(USER_NOT_IN_SCOPE)) continue;
			userNamesTop[cnt] = name;
			HashMap<String, String> details = retBuf.getUserData(name);
			// Reads USER-TOTAL for each accepted name from the stored response, and also tracks
			// the largest size so resetColorMap can highlight it.
			int size = WAVEconv.getStorageInMB(details.get("USER-TOTAL").trim());
			totalTopVirtual+=size;
			if (size > currMaxFound) currMaxFound = size;
			allGuestsChartSet.setValue(name, size);
			cnt++;
		}
		// The remainder of total virtual memory. For example, 10000 MB total with top guests
		// summing to 7000 gives an "All Others" slice of 3000.
		allGuestsChartSet.setValue("All Others", retBuf.getVirtualTotalInt()- totalTopVirtual);
		//Build color map:
		resetColorMap(currMaxFound);
	}
	/**
	 * Colours are assigned by position in the dataset. Any slice whose value equals highestValue,
	 * including ties and even "All Others", is then coloured red.
	 */
	private void resetColorMap(int highestValue){
	    allGuestsChartSectionColorMap.put(0,new Color(0xeaeaea));
	    allGuestsChartSectionColorMap.put(1,new Color(0x808080));
	    allGuestsChartSectionColorMap.put(2,new Color(0x009999));
	    allGuestsChartSectionColorMap.put(3,new Color(0x00ff99));
	    allGuestsChartSectionColorMap.put(4,new Color(0x66ffff));
	    allGuestsChartSectionColorMap.put(5,new Color(0x3399ff));
	    allGuestsChartSectionColorMap.put(6,new Color(0x0033cc));
	    allGuestsChartSectionColorMap.put(7,new Color(0x336699));
	    allGuestsChartSectionColorMap.put(8,new Color(0x3366ff));
	    allGuestsChartSectionColorMap.put(9,new Color(0x00cc66));
	    allGuestsChartSectionColorMap.put(10,new Color(0x000066));

	    for (int i=0; i < allGuestsChartSet.getItemCount(); i++){
	        // DefaultPieDataset stores the int sizes as Double, which is why this cast holds.
	        double currValue = ((Double) allGuestsChartSet.getValue(i)).doubleValue();
	        if (currValue ==highestValue){
	            allGuestsChartSectionColorMap.put(i,new Color(0xff0000));
	        }
	    }
	    // Only the first 11 sections are painted, which covers MAX_TOP named guests plus "All
	    // Others".
	    for (int i=0; i < allGuestsChartSet.getItemCount() && i < 11 ;i++){
	        userPlot.setSectionPaint(allGuestsChartSet.getKey(i), allGuestsChartSectionColorMap.get(i));
	    }
	}
}
