/*
 * Shows the live status of one monitored system as a name and icon column beside a card area. The
 * card area switches between a not-reachable message, a suspended message, a no-permission message
 * and a row of four JFreeChart dials for CPU, page space, spool space and virtual-to-real memory.
 * Each dial reads a DefaultValueDataset field that is filled from the system's
 * resource-utilization getters. objectChanged calls refresh, which reloads those datasets
 * (stepping them on a background thread when the user has animation on), re-picks the card and
 * stamps the border title. Double-clicking a dial opens a statistics frame that stays in
 * statUpdaterList until disposed and is updated on every data change. getGeneralStatus reduces the
 * four dial values to 0, 1 or 2 against the configured thresholds.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.Interface.UtilizationStatUpdater;
import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMHardwareActions.hardwareActions;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFrameCPU;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFramePageSpool;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFrameVirt2Real;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.charts.WAVEDialPlotPanel;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.DefaultValueDataset;

/*
 * This class contains the Dial Plots for the z/VM Machine
 * panels contains in the main frame.
 * The class is capable of displaying cpu utilization, page utilization,
 * spool utilization and virtual/real memory ratio values
 * 
 * Changes to the current system arrive through objectChanged(),
 * which refreshes the dials.
 *
 */


@Copyright("Licensed Materials - Property of Sample Vendor 0000-XX0 (c) Copyright Sample Vendor Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")

public class WAVESystemDialPlotPanel extends JPanel implements WAVEDynamicallyUpdatedComponent {

	private static final long serialVersionUID = 1L;
	
	
	//General system status
	public final static int GENERAL_STATUS_NORMAL=0;
	/**
	 * GENERAL_STATUS_WARNING and GENERAL_STATUS_ERROR are the 1 and 2 that getGeneralStatus
	 * compares per-metric statuses against and returns; the normal status is the 0 it starts from.
	 */
	public final static int GENERAL_STATUS_WARNING=1;
	public final static int GENERAL_STATUS_ERROR=2;
	
	//Threshold names
	public final static String THRESHOLD_NORMAL_NAME="Normal";
	public final static String THRESHOLD_WARNING_NAME="Warning";
	public final static String THRESHOLD_ERROR_NAME="Error";
	
	
	//Card names
	public final static  String PANEL_NOT_REACHABLE="NotReachable";
	/**
	 * These names and PANEL_NOT_REACHABLE are the CardLayout keys that initialize adds the cards
	 * under and setPanelForSystem selects by.
	 */
	public final static String PANEL_SUSPENDED="suspended";
	public final static String PANEL_NO_PERMISSION="noPermission"; 
	public final static String PANEL_DIALS="Dials"; 
	
	//Diagrams
	WAVEDialPlotPanel pageChartPanel;
	WAVEDialPlotPanel spoolChartPanel;
	ChartPanel totStorChartPanel=null;	
	WAVEDialPlotPanel cpuChartPanel;
	WAVEDialPlotPanel memoryChartPanel;
	
	/**
	 * Message cards for the three non-dial states; initialize calls showText on each before adding
	 * it to the card area.
	 */
	FadingPanel sysNotReachablePanel=new FadingPanel("z/VM System Not Reachable");
	FadingPanel sysSuspendedPanel=new FadingPanel("z/VM System is Suspended");
	FadingPanel noPermissionPanel=new FadingPanel("No Permission to view z/VM System Status");
	
	//Datasets
	DefaultValueDataset spoolDataset;
	/**
	 * Each dataset is created lazily by its getXDataset method. The same object is read by its
	 * dial, by getGeneralStatus and by the animator thread, which steps its value toward the new
	 * reading.
	 */
	DefaultValueDataset pageDataset;
	DefaultValueDataset cpuDataset;
	DefaultValueDataset memoryDataset;
	
	//Colors
	Color freeSpool=new Color(42, 184, 0);
    Color freePage=new Color(42, 184, 0);
    Color usedSpool=new Color(0, 122, 153);
    Color usedPage=new Color(0, 122, 153);
    
    //Panel Layout
    CardLayout layout=new CardLayout();
    
    //Animation if it is required
    transient Thread dialAnimator;
	
	//Containers
    JPanel pieChartPanel;
    JPanel dialPlotPanel;
    JLabel systemIconLabel;
    /**
     * The one system this panel shows, fixed in the constructor and read by every permission
     * check, dataset getter and card choice below.
     */
    transient zVMsystem currSystem;
    Object mutex= new Object();
    /**
     * Statistics frames opened from the dials. Each frame adds itself when created and removes
     * itself in its dispose override. The click handlers cast entries to UtilizationStatFrame, so
     * only such frames belong here.
     */
    List <UtilizationStatUpdater> statUpdaterList=new ArrayList<UtilizationStatUpdater>();
      
    //Color map
    HashMap <String, Color> thresholdColorMap=new HashMap<String, Color>();
	
	/*
	 * Class constructor
	 * Argument: zVMsystem system
	 */
	public WAVESystemDialPlotPanel(zVMsystem system) {
		
		// Must be assigned before initialize, which reads the system's name, status and
		// permissions.
		this.currSystem=system;
		
		initThresholdColorMap();
		
		
		//BorderLayout Main layout for window
		this.setLayout(new BorderLayout(5,5));
		// initialize creates systemIconLabel, dialPlotPanel and, with permission, pieChartPanel,
		// and it ends by choosing the first card; refresh and setPanelForSystem dereference these
		// components, so they can only run after it returns.
		initialize();
		
	}
	
	/*
	 * Initializes a map with thresholds and related colors for display
	 * 
	 * 
	 */
	private void initThresholdColorMap(){
		
		thresholdColorMap.put(THRESHOLD_NORMAL_NAME, Color.GREEN);
		thresholdColorMap.put(THRESHOLD_WARNING_NAME, Color.ORANGE);
		thresholdColorMap.put(THRESHOLD_ERROR_NAME, Color.RED);
	}
	
	/*
	 * Refreshes the current view
	 * 
	 */
	public void refresh(){
		
		// Datasets are reloaded first, then the card is re-chosen from the current status, then
		// the title gets a new timestamp.
		fireChartsDataChanged();
		setPanelForSystem(currSystem);
		updateUtilizaionBorderTitle();
	}
	
	
	/*
	 * Implements Observer pattern so as to stay up to date based on changes
	 * to the current system
	 * 
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		
		// Only the first changed object equal to currSystem triggers a refresh, so a change that
		// lists this system several times still refreshes once.
		for(WAVEUpdatableObject changedObject:change.getChangedObjects()){
			if(currSystem.equals(changedObject)){
				refresh();
				break;
			}
		}
	}
	
	
	/*
	 * Not used by this panel
	 * 
	 */
	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		
	}
	
	/*
	 * Not used by this panel
	 * 
	 */
	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		
        //DO NOTHING		
	}
	
	/*
	 * Not used by this panel
	 * 
	 */
	@Override
	public void updateSystemUtilization(WAVEObjectChangeDescriptor change) {
		
        //DO NOTHING		
	}
	
	
	/*
	 * Updates the title with the time of the latest update
	 * 
	 */
	public void updateUtilizaionBorderTitle(){
		
		WaveUserDescriptor user = WAVEvariables.getInstance().getCurrWAVEUser();
		// Status is visible to site-level admins or to users granted the "Display Status" action
		// on this system; the same test gates the dials throughout this class.
		boolean hasStatusPerms=user.isSiteLevelAdmin() || WAVEPermissionsManager.getInstance().isActionPermitted(currSystem, "Display Status");
		if(hasStatusPerms){
			JPanel sysStatusPanel=pieChartPanel;
			// The cast holds because initialize puts a TitledBorder on pieChartPanel, and that
			// panel only exists when the user had this permission at construction.
			TitledBorder border=(TitledBorder)sysStatusPanel.getBorder();
	        SimpleDateFormat format=new SimpleDateFormat("'on' EEE, MMM d, yyyy 'at' hh:mm:ss a", Locale.getDefault());
	        
	        // The pattern yields text such as "on <weekday>, <month> <day>, <year> at <hh:mm:ss>
	        // AM/PM" in the default locale, appended to the fixed title.
	        border.setTitle("z/VM System Status (Last updated "+format.format(new Date(System.currentTimeMillis()))+")");
	        
	        // Changing a border title does not repaint the component by itself, so the repaint is
	        // requested here.
	        repaint();
		}
	}
	
	/*
	 * Returns the general status of the system
	 * 
	 */
	
	public int getGeneralStatus(){
		
		// Per-metric statuses use the same 0, 1, 2 scale as the GENERAL_STATUS constants; all stay
		// 0, and so does the result, when the user lacks status permission.
		int spoolStatus=0;
		int pageStatus=0;
		int cpuStatus=0;
		int memoryStatus=0;
		int retVal=0;
		WaveUserDescriptor user=WAVEvariables.getInstance().getCurrWAVEUser();
		boolean hasStatusPerms=user.isSiteLevelAdmin() || WAVEPermissionsManager.getInstance().isActionPermitted(currSystem, "Display Status");
		if(hasStatusPerms){
			int pageWarningThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_WARNING_THRESHOLD"));
			int pageErrorThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_ERROR_THRESHOLD"));
			// Warning uses a strict greater-than and error uses greater-or-equal. With thresholds
			// 70 and 85: a value of 70 gives 0, 71 gives 1, and 85 gives 2. The error test runs
			// second, so it overrides the warning.
			if(pageDataset.getValue().intValue()>pageWarningThreshold)
				pageStatus=1;
			if(pageDataset.getValue().intValue()>=pageErrorThreshold)
				pageStatus=2;
			
			int spoolWarningThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_WARNING_THRESHOLD"));
			int spoolErrorThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_ERROR_THRESHOLD"));
			if(spoolDataset.getValue().intValue()>spoolWarningThreshold)
				spoolStatus=1;
			if(spoolDataset.getValue().intValue()>=spoolErrorThreshold)
				spoolStatus=2;
			
			// Interim result from page and spool alone; it is reset and recomputed below once CPU
			// and memory are known.
			if(spoolStatus==GENERAL_STATUS_WARNING || pageStatus==GENERAL_STATUS_WARNING)
				retVal=1;
			if(spoolStatus==GENERAL_STATUS_ERROR || pageStatus==GENERAL_STATUS_ERROR)
				retVal=2;	
			
			int memoryWarningThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_WARNING_THRESHOLD"));
			int memoryErrorThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_ERROR_THRESHOLD"));
			if(memoryDataset.getValue().intValue()>memoryWarningThreshold)
				 memoryStatus=1;
			if(memoryDataset.getValue().intValue()>=memoryErrorThreshold)
				 memoryStatus=2;	
			
			// CPU thresholds are fixed here rather than read from parameters and match the 70 and
			// 85 given to the CPU dial.
			int cpuWarningThreshold=70;
			int cpuErrorThreshold=85;
			if(cpuDataset.getValue().intValue()>cpuWarningThreshold)
				 cpuStatus=1;
			if(cpuDataset.getValue().intValue()>=cpuErrorThreshold)
				 cpuStatus=2;	
			
			// Final result over all four metrics, with error checked last so it wins. Example:
			// spool 60 against warning 70 gives 0, page 90 against error 85 gives 2, so the method
			// returns 2.
			retVal=0;
			if(spoolStatus==GENERAL_STATUS_WARNING || pageStatus==GENERAL_STATUS_WARNING || cpuStatus==GENERAL_STATUS_WARNING || memoryStatus==GENERAL_STATUS_WARNING)
				retVal=1;
			if(spoolStatus==GENERAL_STATUS_ERROR || pageStatus==GENERAL_STATUS_ERROR || cpuStatus==GENERAL_STATUS_ERROR || memoryStatus==GENERAL_STATUS_ERROR)
				retVal=2;			
		}
		return retVal;
	}
	
	
	/*
	 * Initializes the panel
	 */
	private void initialize(){
		

		//Main panel
		JPanel mainPanel=new JPanel(new BorderLayout(5,5));
		mainPanel.setBackground(Color.WHITE);
		mainPanel.setOpaque(true);
		
		//Sys Label panel
		JPanel sysLabelPanel=new JPanel(new BorderLayout(5,5));
		sysLabelPanel.setBackground(Color.WHITE);
		sysLabelPanel.setOpaque(true);
		JLabel sysLabel=new JLabel(currSystem.getName());
		sysLabel.setFont(sysLabel.getFont().deriveFont(18f));
		sysLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		sysLabelPanel.add(sysLabel,BorderLayout.SOUTH);
		
		systemIconLabel=new JLabel();
		// Starting icon by name; setPanelForSystem replaces it right away with an icon chosen for
		// the system object.
		systemIconLabel.setIcon(WAVEImageManager.getInstance().getImageForName("zVMSystem"));
		sysLabelPanel.add(systemIconLabel,BorderLayout.CENTER);		
		mainPanel.add(sysLabelPanel,BorderLayout.WEST);
		
		//Dial Plot Panel
		//Panel for the charts
		dialPlotPanel=new JPanel(new CardLayout());

		//Panel for a System Unreachable message
		sysNotReachablePanel.showText();
		// The message cards are added before any call to show, so the not-reachable card, added
		// first, is the one CardLayout displays until setPanelForSystem picks another.
		dialPlotPanel.add(sysNotReachablePanel,PANEL_NOT_REACHABLE);
		sysSuspendedPanel.showText();
		dialPlotPanel.add(sysSuspendedPanel,PANEL_SUSPENDED);
		noPermissionPanel.showText();
		dialPlotPanel.add(noPermissionPanel,PANEL_NO_PERMISSION);
		
		WaveUserDescriptor user=WAVEvariables.getInstance().getCurrWAVEUser();
		// Decides at construction whether the dial card exists at all; the dials and their
		// datasets are only built when this is true.
		boolean hasStatusPerms=user.isSiteLevelAdmin() || WAVEPermissionsManager.getInstance().isActionPermitted(currSystem, "Display Status");
		
		if(hasStatusPerms || WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()){
		
			
			//GUI settings
			pieChartPanel=new JPanel(new GridLayout(1, 5,15, 15));
			// With the row count fixed at 1, GridLayout derives its column count from the number
			// of components, so the four dials share one row with 15-pixel gaps.
			pieChartPanel.setBackground(Color.WHITE);
			pieChartPanel.setOpaque(true);
			pieChartPanel.setMinimumSize(new Dimension(300,200));
	
			pieChartPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "z/VM System Status"));
			
			//CPU PIE CHART
			JPanel cpuUtilizationPanel=getCPUUtilizationChartPanel();
			// Dials appear left to right as CPU, page, spool, memory. Each getter builds its dial
			// and dataset on first use.
			pieChartPanel.add(cpuUtilizationPanel);
			
			//PAGE PIE CHART
			JPanel pageUtilizationPanel=getPageUtilizationPieChartPanel();
			pieChartPanel.add(pageUtilizationPanel);
			
			//SPOOL PIE CHART
			JPanel spoolUtilizationPanel=getSpoolUtilizationPieChartPanel();
			pieChartPanel.add(spoolUtilizationPanel);
			

			//MEMORY RATIO
			JPanel memoryUtilizationPanel=getMemoryUtilizationPieChartPanel();
			pieChartPanel.add(memoryUtilizationPanel);
					
			// The dial card is registered only for permitted users; for others the no-permission
			// or status cards are the only ones present.
			dialPlotPanel.add(pieChartPanel,PANEL_DIALS);
		}
				
		mainPanel.add(dialPlotPanel,BorderLayout.CENTER);

		
		this.add(mainPanel);
		
		// Picks the initial card and icon from the system's current status.
		setPanelForSystem(currSystem);
		
		
	}
	
	/*
	 * Function for setting the current panel according to the current system status
	 * parameter is the current system in the monitored panel
	 */	
	
	public void setPanelForSystem(zVMsystem sys){

		//Set System Icon
		systemIconLabel.setIcon(new ImageIcon(WAVEImageManager.getImageForAbstarctzVMObject(currSystem)));
			
		//Set Panel for: Not Reachable, One of Dials
		CardLayout layout = (CardLayout)dialPlotPanel.getLayout();

		
		//Check current system connection		
		if(currSystem.getStatus().equals("Active")){
			// For an active system the dial card is shown to users with status permission and the
			// no-permission message to everyone else.
			WaveUserDescriptor user=WAVEvariables.getInstance().getCurrWAVEUser();
			boolean hasStatusPerms=user.isSiteLevelAdmin() || WAVEPermissionsManager.getInstance().isActionPermitted(currSystem, "Display Status");
			if(!hasStatusPerms && !WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()){
				layout.show(dialPlotPanel, PANEL_NO_PERMISSION);

			}else{
				layout.show(dialPlotPanel, PANEL_DIALS);

			}
		}else if(((String)currSystem.getProperty("VM_System_Status")).startsWith("Suspend")){
			// A system that is not "Active" but whose VM_System_Status property starts with
			// "Suspend" gets the suspended card.
			layout.show(dialPlotPanel, PANEL_SUSPENDED);
		}else{
			// Any other non-active state is shown as not reachable.
			layout.show(dialPlotPanel, PANEL_NOT_REACHABLE);
		}

	}

	
	/*
	 * Fires storage chart to be updated through the newly provided dataset.
	 * 
	 */
	public void fireStoragePieChartChanged() {
		
		// Nothing to update until a storage chart panel has been assigned.
		if(totStorChartPanel==null)
			return;
		
		//CHART PRESENTATION
	    PiePlot3D plot = (PiePlot3D)totStorChartPanel.getChart().getPlot();
	    //Update dataset 
	    DefaultPieDataset dataset=WAVEapplication.getInstance().getDASDPieChart().initDataset();
	    // A fresh dataset from the application's DASD pie chart replaces the plot's data
	    // wholesale, so section colors must be reapplied to its keys afterwards.
	    plot.setDataset(dataset);
	    
		// Colors are bound to the dataset keys by position 0 to 7, so the dataset must hold at
		// least eight sections, in this order.
		plot.setSectionPaint(dataset.getKey(0), Color.darkGray);
		plot.setSectionPaint(dataset.getKey(1), Color.orange );
		plot.setSectionPaint(dataset.getKey(2), Color.CYAN);
		plot.setSectionPaint(dataset.getKey(3), new Color(127, 157, 255));
		plot.setSectionPaint(dataset.getKey(4), new Color(10, 3, 122));
		plot.setSectionPaint(dataset.getKey(5), new Color(200, 253, 201));
		plot.setSectionPaint(dataset.getKey(6), Color.GREEN);
		plot.setSectionPaint(dataset.getKey(7), new Color(5, 165, 10));


	}

	/*
	 * Function for initializing the CPU utilization value chart.
	 */
	public JPanel getCPUUtilizationChartPanel(){
		
		// The dial and its listener are created once; later calls reuse them and only refresh the
		// range.
		if(cpuChartPanel==null){
			
			DefaultValueDataset dataset = getCPUDataset();
			// Same 70 and 85 that getGeneralStatus hard-codes for CPU, so dial colors and general
			// status agree.
			int warningThreshold=70;
			int errorThreshold=85;
			
			// Dial reads the shared cpuDataset, which getCPUDataset has just filled from the
			// system.
			cpuChartPanel = new WAVEDialPlotPanel("z/VM CPU Utilization",warningThreshold, errorThreshold,100.0,10.0, dataset);

			
			// Listener is on the inner Swing chart panel, the component that actually receives
			// mouse events.
			cpuChartPanel.getChartPanel().addMouseListener(new MouseAdapter() {

				/*
				 * Opens the CPU statistics frame on double click
				 */
				@Override
	            public void mouseClicked(MouseEvent e) {
					
	                super.mouseClicked(e); 
	                // Any click count of two or more counts as a double-click.
	                if (e.getClickCount()>=2) {
	                	//Check if panel is present
	                	Iterator<UtilizationStatUpdater> updaterI = statUpdaterList.iterator();
	                	// Reuses an open CPU frame instead of opening a second one; frames are
	                	// matched by title prefix.
	                	while(updaterI.hasNext()){
	                		UtilizationStatFrame tmpFrame = (UtilizationStatFrame)updaterI.next();;
	                		if(tmpFrame.getTitle().startsWith("Performance")){
	                    		tmpFrame.setVisible(true);
	                			return;
	                		}
	                	}
	                	// The dispose override unregisters the frame so fireChartsDataChanged
	                	// stops updating it after it closes.
	                	UtilizationStatFrame frame = new UtilizationStatFrameCPU(currSystem){
							private static final long serialVersionUID = 1L;

							@Override
		                	public void dispose() {
		                		super.dispose();
		                		removeUtilizationUpdater(this);}
		                	};
			            // Registered before it is shown so that the next data change already
			            // reaches it.
			            registerUtilizationUpdater(frame);
			            // The title must start with "Performance" for the reuse search above to
			            // find this frame.
			            frame.setTitle("Performance Statistics");
		            	frame.setVisible(true);
		            	// Fills the new frame at once instead of waiting for the next data change.
		            	frame.performUpdate();
	            }
			}});			
		}
		
		// Runs on every call, including the first, so the dial's range is current before the panel
		// is returned.
		cpuChartPanel.fireRangeChanged();
		// Returns the inner ChartPanel, which is the component placed in the grid.
		return cpuChartPanel.getChartPanel();
	}

	/*
	 * Function for initializing the page utilization value chart.
	 */
	public JPanel getPageUtilizationPieChartPanel(){
		
		if(pageChartPanel==null){
			
			DefaultValueDataset dataset = getPageDataset();
			// Same parameter keys that getGeneralStatus and updateIntervalsForPage read, so the
			// dial and the general status use one threshold pair.
			int warningThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_WARNING_THRESHOLD"));
			int errorThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_ERROR_THRESHOLD"));
			
			pageChartPanel = new WAVEDialPlotPanel("z/VM Page Space Utilization",warningThreshold, errorThreshold,100.0,20.0, dataset);

			
			pageChartPanel.getChartPanel().addMouseListener(new MouseAdapter() {

				/*
				 * Opens the page statistics frame on double click
				 */
				@Override
	            public void mouseClicked(MouseEvent e) {
					
	                super.mouseClicked(e); 
	                if (e.getClickCount()>=2) {
	                	//Check if panel is present
	                	Iterator<UtilizationStatUpdater> updaterI = statUpdaterList.iterator();
	                	while(updaterI.hasNext()){
	                		UtilizationStatFrame tmpFrame = (UtilizationStatFrame)updaterI.next();;
	                		// Page and spool frames are the same class, so only the title prefix
	                		// tells them apart here.
	                		if(tmpFrame.getTitle().startsWith("Page")){
	                    		tmpFrame.setVisible(true);
	                			return;
	                		}
	                	}
	                	// The PAGE arguments and the add-page action set this shared frame class
	                	// to page space.
	                	UtilizationStatFrame frame = new UtilizationStatFramePageSpool(currSystem,"PAGE","PAGE",hardwareActions.getInstance().getAddPagetoSystemAction(currSystem)){
							private static final long serialVersionUID = 1L;

							@Override
		                	public void dispose() {
		                		super.dispose();
		                		removeUtilizationUpdater(this);}
		                	};
			            registerUtilizationUpdater(frame);
			            // The title must start with "Page" to match the search above.
			            frame.setTitle("Page Utilization Statistics");
		            	frame.setVisible(true);
		            	frame.performUpdate();
	            }
			}});			
		}
		
		pageChartPanel.fireRangeChanged();
		return pageChartPanel.getChartPanel();
	}
	
	/*
	 * Function for initializing the memory utilization value chart.
	 */
	public JPanel getMemoryUtilizationPieChartPanel(){
		
		if(memoryChartPanel==null){
			
			DefaultValueDataset dataset = getMemoryDataset();
			int warningThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_WARNING_THRESHOLD"));
			int errorThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_ERROR_THRESHOLD"));
			// Unlike the percentage dials, the maximum is configurable. With a maximum of 10, the
			// dial runs to 10.0 and the last argument is 10.0 / 5.0 = 2.0.
			int maxThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_MAX_VALUE"));
			Double  maxValue=(double)maxThreshold;
			
			memoryChartPanel = new WAVEDialPlotPanel("Virtual to Real Ratio",warningThreshold, errorThreshold,maxValue,maxValue/5.0, dataset);

			
			memoryChartPanel.getChartPanel().addMouseListener(new MouseAdapter() {

				/*
				 * Opens the virtual to real statistics frame on double click
				 */
				@Override
	            public void mouseClicked(MouseEvent e) {
					
	                super.mouseClicked(e); 
	                super.mouseClicked(e); 
	                if (e.getClickCount()>=2) {
	                	//Check if panel is present
	                	Iterator<UtilizationStatUpdater> updaterI = statUpdaterList.iterator();
	                	while(updaterI.hasNext()){
	                		UtilizationStatFrame tmpFrame = (UtilizationStatFrame)updaterI.next();;
	                		// Matched by the "Virtual" prefix that the title set below provides.
	                		if(tmpFrame.getTitle().startsWith("Virtual")){
	                    		tmpFrame.setVisible(true);
	                			return;
	                		}
	                	}
	                	UtilizationStatFrame frame = new UtilizationStatFrameVirt2Real(currSystem){
							private static final long serialVersionUID = 1L;

							@Override
		                	public void dispose() {
		                		super.dispose();
		                		removeUtilizationUpdater(this);}
		                	};
			            registerUtilizationUpdater(frame);
			            // The title must start with "Virtual" for reuse to work.
			            frame.setTitle("Virtual to Real Utilization Statistics");
		            	frame.setVisible(true);
		            	frame.performUpdate();
	            }
			}});			
		}
		
		memoryChartPanel.fireRangeChanged();
		return memoryChartPanel.getChartPanel();
	}
	
	/*
	 * Function for initializing the spool utilization value chart.
	 */
	public JPanel getSpoolUtilizationPieChartPanel(){
		
		if(spoolChartPanel==null){
			
			DefaultValueDataset dataset = getSpoolDataset();
			// Same parameter keys as getGeneralStatus and updateIntervalsForSpool.
			int warningThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_WARNING_THRESHOLD"));
			int errorThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_ERROR_THRESHOLD"));
			
			spoolChartPanel = new WAVEDialPlotPanel("z/VM Spool Space Utilization",warningThreshold, errorThreshold,100.0,25.0, dataset);

			
			spoolChartPanel.getChartPanel().addMouseListener(new MouseAdapter() {

				/*
				 * Opens the spool statistics frame on double click
				 */
				@SuppressWarnings("unchecked")
				@Override
	            public void mouseClicked(MouseEvent e) {
					
	                super.mouseClicked(e); 
	                if (e.getClickCount()>=2) {
	                	//Check if panel is present
	                	Iterator updaterI = statUpdaterList.iterator();
	                	while(updaterI.hasNext()){
	                		UtilizationStatFrame tmpFrame = (UtilizationStatFrame)updaterI.next();;
	                		// Matched by the "Spool" prefix that the title set below provides.
	                		if(tmpFrame.getTitle().startsWith("Spool")){
	                    		tmpFrame.setVisible(true);
	                			return;
	                		}
	                	}
	                	// The SPOOL arguments and the add-spool action set the shared page/spool
	                	// frame class to spool space.
	                	UtilizationStatFrame frame = new UtilizationStatFramePageSpool(currSystem,"SPOOL","SPOOL",hardwareActions.getInstance().getAddSpooltoSystemAction(currSystem)){
							private static final long serialVersionUID = 1L;
							
							@SuppressWarnings("synthetic-access")
							@Override
		                	public void dispose() {
		                		super.dispose();
		                		removeUtilizationUpdater(this);}
		                	};
			            registerUtilizationUpdater(frame);
			            // The title must start with "Spool" for reuse to work.
			            frame.setTitle("Spool Utilization Statistics");
		            	frame.setVisible(true);
		            	frame.performUpdate();
	            }
			}});			
		}
		
		spoolChartPanel.fireRangeChanged();
		return spoolChartPanel.getChartPanel();
	}
	
	/*
	 * Methods that register updaters ensuring that these are called during system update
	 */
	public void registerUtilizationUpdater(UtilizationStatUpdater updater){
		// ArrayList allows duplicates; a frame registered twice would be updated twice per data
		// change.
		statUpdaterList.add(updater);
	}

	/*
	 * Removes updaters
	 */
	public void removeUtilizationUpdater(UtilizationStatUpdater updater){
		// Removes one matching entry; called from each frame's dispose override.
		statUpdaterList.remove(updater);
	}

	
	/*
	 * Reloads the spool dial thresholds from the parameters*/
	private void updateIntervalsForSpool(){
		
		int warningThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_WARNING_THRESHOLD"));
		int errorThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_ERROR_THRESHOLD"));
		// Dereferences the dial without a null check, so this must only run after
		// getSpoolUtilizationPieChartPanel has built it.
		spoolChartPanel.setWarningThreshold(warningThreshold);
		spoolChartPanel.setErrorThreshold(errorThreshold);
		spoolChartPanel.fireRangeChanged();	
	}
	
	/*
	 * Reloads the page dial thresholds from the parameters*/
	private void updateIntervalsForPage(){
		
		int warningThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_WARNING_THRESHOLD"));
		int errorThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_ERROR_THRESHOLD"));
		// Requires the page dial to exist; picks up new page threshold parameters without
		// rebuilding the chart.
		pageChartPanel.setWarningThreshold(warningThreshold);
		pageChartPanel.setErrorThreshold(errorThreshold);
		pageChartPanel.fireRangeChanged();	
	}	

	
	/*
	 * Reloads the memory dial thresholds and maximum value from the parameters*/
	private void updateIntervalsForMemory(){
		
		int warningThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_WARNING_THRESHOLD"));
		int errorThreshold=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_ERROR_THRESHOLD"));
		int maxValue=WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_MAX_VALUE"));
		// The maximum is applied first, then both thresholds, and one fireRangeChanged redraws
		// with all three. A maximum widened earlier by getMemoryDataset is reset to the parameter
		// here.
		memoryChartPanel.setMaxValue(maxValue);
		memoryChartPanel.setWarningThreshold(warningThreshold);
		memoryChartPanel.setErrorThreshold(errorThreshold);
		memoryChartPanel.fireRangeChanged();	
	}
	
	/*
	 * Sets the CPU dataset to the current CPU utilization of the system
	 * @return the dataset 
	 */
	private DefaultValueDataset getCPUDataset(){
		if(cpuDataset==null)
			cpuDataset=new DefaultValueDataset();
		// Each call re-reads the system, so calling a getter doubles as a data refresh.
		Integer value=currSystem.getResourceUtilizationCPU();
		cpuDataset.setValue(value);

		return cpuDataset;
	}
    
	/*
	 * Sets the page dataset to the current page space utilization of the system
	 * @return the dataset 
	 */
	private DefaultValueDataset getPageDataset(){
		if(pageDataset==null)
			pageDataset=new DefaultValueDataset();
		Integer value=currSystem.getResourceUtilizationPAGE();
		pageDataset.setValue(value);
        
		return pageDataset;
	}


	/*
	 * Sets the spool dataset to the current spool space utilization of the system
	 * @return the dataset 
	 */
	private DefaultValueDataset getSpoolDataset() {
		if(spoolDataset==null)
			spoolDataset=new DefaultValueDataset();
		Integer value=currSystem.getResourceUtilizationSPOOL();
		spoolDataset.setValue(value);

		return spoolDataset;
	}

	
	/*
	 * Sets the memory dataset to the current virtual to real ratio of the system
	 * and widens the dial if the value exceeds its maximum
	 * 
	 * @return the dataset 
	 */
	private DefaultValueDataset getMemoryDataset() {
		if(memoryDataset==null)
			memoryDataset=new DefaultValueDataset();
		// The value is compared as an int below, so the system must return a non-null reading.
		Integer value=currSystem.getResourceUtilizationMemory();
		memoryDataset.setValue(value);

		// On the first call the dial does not exist yet, so no widening happens then. Later, with
		// a maximum of 10 and a reading of 14, the dial maximum becomes 14 so the needle stays on
		// scale.
		if(memoryChartPanel!=null)
			if(value>memoryChartPanel.getMaxValue())
				memoryChartPanel.setMaxValue(value.intValue());
		return memoryDataset;
	}

    /*
     * Updates the thresholds of the page, spool and memory dials
     */  
	public void fireChartsStructureChanged() {
		
	    //Meter intervals and colors
	    updateIntervalsForPage();
	    // All three helpers dereference their dials, so this must only be called when the dials
	    // were built, meaning the user had status permission at construction. CPU is not included
	    // because its thresholds are fixed.
	    updateIntervalsForSpool();
	    updateIntervalsForMemory();
	}
	

    /*
     * Updates the dial values from the current system, animating them if the user
     * enabled animation, and notifies the registered updaters
     */        
	public void  fireChartsDataChanged(){
		
		WaveUserDescriptor user=WAVEvariables.getInstance().getCurrWAVEUser();
		boolean hasStatusPerms=user.isSiteLevelAdmin() || WAVEPermissionsManager.getInstance().isActionPermitted(currSystem, "Display Status");
		// Animation needs both the user's animation setting and status permission; otherwise
		// values jump directly in the else branch.
		if(WAVEvariables.getInstance().getCurrWAVEUser().isAnimation() && hasStatusPerms)
		{
			// A previous animation still running is stopped first so two threads never step the
			// same datasets at once.
			if(dialAnimator!=null && dialAnimator.isAlive()){
				try {
					dialAnimator.interrupt();
					// The interrupt lands in the running thread's sleep, whose catch breaks the
					// loop, so join returns once that run has ended.
					dialAnimator.join();
				} catch (InterruptedException e1) {
				}
			}
			//Thread that animates the charts
			dialAnimator=new Thread("Dial Animator"){
				@Override
				public void run() {
					
					// Targets are read once at the start; readings that change during the run are
					// picked up by the next call.
					int newSpoolValue=currSystem.getResourceUtilizationSPOOL();
					int newPageValue=currSystem.getResourceUtilizationPAGE();
					int newCPUValue=currSystem.getResourceUtilizationCPU();
					int newMemoryValue=currSystem.getResourceUtilizationMemory();
				    int spoolInc=0;
					int currSpool=0;
					if(spoolDataset!=null){
						currSpool=spoolDataset.getValue().intValue();
					}
					// Step is the sign of the difference. Going from 40 to 45 gives 5/5 = +1,
					// going from 45 to 40 gives -1, and equal values keep 0.
					if(newSpoolValue!=currSpool)
		    			spoolInc=((newSpoolValue-currSpool)/Math.abs(newSpoolValue-currSpool));
					
				    int pageInc=0;
				    int currPage=0;
					
					if(pageDataset!=null){
						currPage=pageDataset.getValue().intValue();
					}
					if(newPageValue!=currPage)
						pageInc=((newPageValue-currPage)/Math.abs(newPageValue-currPage));
					
				    int cpuInc=0;
				    int currCPU=0;
					if(cpuDataset!=null){
						currCPU=cpuDataset.getValue().intValue();
					}
					if(newCPUValue!=currCPU)
						cpuInc=((newCPUValue-currCPU)/Math.abs(newCPUValue-currCPU));
					
				    int memoryInc=0;
				    int currMemory=0;
					if(memoryDataset!=null){
						currMemory=memoryDataset.getValue().intValue();
					}
					if(newMemoryValue!=currMemory)
						memoryInc=((newMemoryValue-currMemory)/Math.abs(newMemoryValue-currMemory));

					// A flag turns true only when its dataset reaches its target or is absent; the
					// loop runs until all four are true.
					boolean pageChangeDone=false;;
					boolean spoolChangeDone=false;
					boolean cpuChangeDone=false;
					boolean memoryChangeDone=false;
					
					// Each pass moves every unfinished dial one unit and then sleeps 20 ms. A
					// change from 20 to 80 therefore takes about 60 passes, roughly 1.2 seconds.
					while(!spoolChangeDone || !pageChangeDone || !cpuChangeDone || !memoryChangeDone){
						if(spoolDataset!=null){
							if(spoolDataset.getValue().intValue()!=newSpoolValue){
								// The dataset is stepped on this background thread; only the chart
								// redraw is handed to the event thread below.
								spoolDataset.setValue(spoolDataset.getValue().intValue()+spoolInc);
								// Swing components are redrawn on the event dispatch thread, so
								// the chart change is queued there instead of fired from this
								// thread.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										if(spoolChartPanel!=null){
											spoolChartPanel.getChart().fireChartChanged();
										}
									}
								});
							}else{
								spoolChangeDone=true;
							}
						}else{
							// A metric with no dataset counts as finished at once.
							spoolChangeDone=true;
						}
						if(pageDataset!=null){
							if(pageDataset.getValue().intValue()!=newPageValue){
								pageDataset.setValue(pageDataset.getValue().intValue()+pageInc);
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
                                        if(pageChartPanel!=null){
											pageChartPanel.getChart().fireChartChanged();
                                        }
									}
								});
							}else{
								pageChangeDone=true;
							}
						}else{
							pageChangeDone=true;
						}
						if(cpuDataset!=null){
							if(cpuDataset.getValue().intValue()!=newCPUValue){
								cpuDataset.setValue(cpuDataset.getValue().intValue()+cpuInc);
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
                                        if(cpuChartPanel!=null){
											cpuChartPanel.getChart().fireChartChanged();
                                        }
									}
								});
							}else{
								cpuChangeDone=true;
							}
						}else{
							cpuChangeDone=true;
						}
						if(memoryDataset!=null){
							if(memoryDataset.getValue().intValue()!=newMemoryValue){
								memoryDataset.setValue(memoryDataset.getValue().intValue()+memoryInc);
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
                                        if(memoryChartPanel!=null){
											memoryChartPanel.getChart().fireChartChanged();
                                        }
									}
								});
							}else{
								memoryChangeDone=true;
							}
						}else{
							memoryChangeDone=true;
						}
						try{
							// The pause between steps sets the animation speed.
							Thread.sleep(20);
						}
						catch(Exception e){
							// An interrupt from a newer call ends the animation where it stands;
							// that newer run starts from the current dataset values.
							break;}
					}  
				}
			};
			// start returns at once, so the updaters below run while the dials are still moving.
			dialAnimator.start();
		}
		else{//Don't animate but execute update
			
			// The getters reload every dataset from the system, creating it if needed, before the
			// built dials are told to redraw.
			getSpoolDataset();
			getPageDataset();
			getCPUDataset();
			getMemoryDataset();
			
            // Only dials that were built are notified; without status permission no dial exists
            // and these checks skip them.
            if(pageChartPanel!=null){
            	pageChartPanel.getChart().fireChartChanged();
            }
            if(spoolChartPanel!=null){
            	spoolChartPanel.getChart().fireChartChanged();
            }
            if(cpuChartPanel!=null){
            	cpuChartPanel.getChart().fireChartChanged();
            }
            if(memoryChartPanel!=null){
            	memoryChartPanel.getChart().fireChartChanged();
		    }
		}
		
		//fire all updaters so that the data in each frame gets renewed
		Iterator<UtilizationStatUpdater> updaterI=statUpdaterList.iterator();
		// Every registered statistics frame is refreshed on each data change, whether or not the
		// dials are animated.
		while(updaterI.hasNext()){
			UtilizationStatUpdater updater=updaterI.next();
			// Runs on the calling thread right after the dial update has been started or done.
			updater.performUpdate();
		}
	}
}
