/*
 * Fetches utilization statistics for one z/VM system on a background thread and shows them in two
 * tabs: a graphical tab supplied by subclasses, and a textual tab that a CardLayout flips between
 * a data card and a status card. The Update button, or any caller of performUpdate, queries the
 * performance object for utilType and hands the result back to the event-dispatch thread through
 * showResponse. For CPU, parseVirtualMachineTabData also receives the per-user details. Each
 * update bumps a counter and records its time stamp so subclasses can label samples. The frame
 * listens for BTS connection changes to toggle a warning banner, and for system status changes to
 * close itself.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Listeners.WAVEBTSConnectionStatusNotifier;
import com.DORTAFEN.WAVE.Interface.UtilizationStatUpdater;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.Object.Performance.AbstarctVMPerformanceObject;
import com.DORTAFEN.WAVE.VM.Performance.WAVEPerformance;
import com.DORTAFEN.WAVE.VM.Performance.WAVEperformanceFactoty;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.zVMUsersPerformanceTableModel;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Example Vendor. (c) Copyright Example Vendor. All Rights Reserved.")
public abstract class UtilizationStatFrame extends WAVEDialogFrame implements UtilizationStatUpdater,WAVEBTSConnectionStatusNotifier{

	private static final long serialVersionUID = 1L;
	/**
	 * Shown both in the progress bar text and on the textual tab's status card while a fetch is
	 * running.
	 */
	public static final String RETRIEVE_TEXT = "Retrieving Statistics...";
	public static final String ERROR_RETREIVING_TEXT = "Error Retrieving Statistics";
	
	/**
	 * The card names must match between the add calls in initialize and the show calls in
	 * doActionsBeforeCommandExecution and handleErrorFromWSM.
	 */
	public static final String RETRIEVE_PANEL_NAME = "RetrievePanel";
	public static final String DATA_PANEL_NAME = "DataPanel";
	
	/**
	 * Shown by objectChanged when the system's status leaves "Active", just before the frame
	 * disposes itself.
	 */
	protected static final String STR_SYS_STATUS_CHANGE="The status of the selected z/VM System has changed. " +
	        "Press OK to close the frame.";
	protected static final String STR_SYS_CHANGED_TITLE="z/VM System status has changed.";
	
	protected EmptyTableIndicationPanel individualCPUPanel;
	protected EmptyTableIndicationPanel virtualMachineListPanel;
	protected EmptyTableIndicationPanel userCPUDetailUtillistPanel;
	protected EmptyTableIndicationPanel userCPUSummarylistPanel;
	
	protected DefaultTableModel individualCPUModel;
	protected zVMUsersPerformanceTableModel virtualMachineModel;
	protected JComboBox updateEveryBox;
	
	/**
	 * Passed to getDetails on every update; the value "CPU" also selects the extra user-details
	 * path in performUpdate.
	 */
	protected String utilType;
	
	protected String selectedUser, prevSelectedUser;
	protected JTextArea textArea;
	
	protected JPanel textualOutputPanel;
	protected FadingPanel textualOutputInfoPanel;
	
	protected String startTimeInterval, endTimeInterval;
	
	//This is the counter used to track the number of updates that have occurred. (not including extras)
	//Each value is mapped to the time of its update in counterToTimeDateMap.
	protected int updateCounter = 0;
	
	protected JTabbedPane pane;
	
	/**
	 * Keys start at 1 because updateCounter is incremented before each put, so after three updates
	 * the keys are 1, 2 and 3.
	 */
	protected HashMap<Integer, String> counterToTimeDateMap = new HashMap<Integer, String>();
	
	/**
	 * Produces day-month-year with a 24-hour clock, e.g. 05-03-2021 14:07:09.
	 */
	protected SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	
	protected zVMsystem currSystem;
	protected WAVEPerformance currPerformace;
	
	/**
	 * Visible only while the BTS connection is down; initialize sets its first state and
	 * connectionStatusChanged keeps it current.
	 */
	protected WAVEActionWarningPanel warningPanel = new WAVEActionWarningPanel(){
		private static final long serialVersionUID = -5439767955272156693L;

		@Override
		public String getHelpMessage() {
			return "It seems that the BTS is not updating the utilization statistics.\n"+
					"It is still possible to receive ad-hoc information about the system's utilization\n"+
					"but the data will not be in-sync with the gauges in the System Status Tab.";
		}
		
		@Override
		public String getBasicMessage() {
			return "BTS Not Updating Utilization Statistics";
		}
	};
	
	/**
	 * initialize calls the abstract getGraphicalPanel from this constructor, so subclass overrides
	 * run before the subclass's own field initializers and constructor body.
	 */
	public UtilizationStatFrame(zVMsystem sys,String utilType) {
		super(null,"",700,680, true);
		currSystem = sys;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		shouldDisplayProgInfo(true);
		this.utilType = utilType;
		currPerformace = WAVEperformanceFactoty.getWAVEPerformace(sys);
		setMinimumSize(new Dimension(700,630));
		initialize();
	}
	
	@Override
	public void connectionStatusChanged(boolean oldStatus, boolean newStatus,
			String reason) {
		// A true newStatus means the BTS is connected, so the banner is hidden.
		if(newStatus){
			warningPanel.setVisible(false);
		}
		else{
			warningPanel.setVisible(true);
		}
	}
	
	public zVMsystem getSystem(){
		return currSystem;
	}
	
	@Override
	public void dispose() {
		// Pairs with the registration in initialize, so the manager stops notifying the frame once
		// it is disposed.
		WAVEBTSConnectionManager.getInstance().removeConnectionStatusNotifier(this);
		super.dispose();
	}
	public int getUpdateCounter(){
		return updateCounter;
	}
	
	protected abstract JPanel getGraphicalPanel();
	
	protected JButton updateButton = null;
	
	/**
	 * Created once and cached, because the final step of performUpdate re-enables this same
	 * instance; initialize creates it before any update can finish.
	 */
	protected JButton getUpdateButton(){
		if(updateButton==null){
			updateButton = new JButton(new AbstractAction("Update"){

				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					//lets prevent multiple threads from updating.
					updateButton.setEnabled(false);
					// The button stays disabled until the updater thread's closing event
					// re-enables it, so repeated clicks cannot start overlapping updates from this
					// button.
					startProgressBarContinuousScrolling();
					setProgressText(RETRIEVE_TEXT + " ... ");
					performUpdate();
				}
			});
		}
		return updateButton;
	}
	
	private void initialize(){
		addButton(getUpdateButton());
		addButton(new JButton(new AbstractAction("Close"){

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}));
			
		textArea = new JTextArea();
		textArea.setFont(textArea.getFont().deriveFont(12.0f));
		textArea.setEditable(false);
		JScrollPane textScrollPane = new JScrollPane(textArea);
		textualOutputInfoPanel = new FadingPanel(RETRIEVE_TEXT);
		textualOutputInfoPanel.showText();
		
		
		// The status card is added after the data card, but both here and in later updates the
		// status card is shown explicitly through doActionsBeforeCommandExecution or
		// handleErrorFromWSM.
		textualOutputPanel = new JPanel(new CardLayout());
		textualOutputPanel.add(textScrollPane,DATA_PANEL_NAME);
		textualOutputPanel.add(textualOutputInfoPanel,RETRIEVE_PANEL_NAME);
		
		pane  = new JTabbedPane();
		
		pane.addTab("Graphical View",getGraphicalPanel());
		pane.addTab("Textual View",textualOutputPanel);
		
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));
		mainPanel.add(getTopPanel(),BorderLayout.NORTH);
		mainPanel.add(pane,BorderLayout.CENTER);
		
		getContentPane().add(mainPanel,BorderLayout.CENTER);
		
		// Registration is removed in dispose; the isConnected check sets the banner for the state
		// that holds before any notification arrives.
		WAVEBTSConnectionManager.getInstance().addConnectionStatusNotifier(this);
		if(WAVEBTSConnectionManager.getInstance().isConnected()){
			//the warning is only shown when there is no connection to the BTS
			warningPanel.setVisible(false);
		}
		// The banner takes the NORTH slot of the content pane, while mainPanel with its own top
		// panel fills CENTER.
		getContentPane().add(warningPanel,BorderLayout.NORTH);
	}
	
	
	/**
	 * The default is an empty panel; subclasses may override it to add controls, such as an
	 * updateEveryBox.
	 */
	protected JPanel getTopPanel(){
		return new JPanel();
	}
	
	/**
	 * Resets the status card to the retrieving message on dark gray, undoing any red error state
	 * left by an earlier failure.
	 */
	protected void doActionsBeforeCommandExecution(){
		textualOutputInfoPanel.setFadingText(RETRIEVE_TEXT);
		textualOutputInfoPanel.showText();
		textualOutputInfoPanel.setRectBackgroudColor(Color.DARK_GRAY);
		CardLayout textualPanelLayout = (CardLayout) textualOutputPanel.getLayout();
		textualPanelLayout.show(textualOutputPanel, RETRIEVE_PANEL_NAME);
	}
	/**
	 * Puts the failure message on the status card with a red background; the data card stays
	 * hidden until something shows it again.
	 */
	protected void handleErrorFromWSM(String msg){
		textualOutputInfoPanel.setFadingText(msg);
		textualOutputInfoPanel.showText();
		textualOutputInfoPanel.setRectBackgroudColor(Color.RED);
		CardLayout textualPanelLayout = (CardLayout) textualOutputPanel.getLayout();
		textualPanelLayout.show(textualOutputPanel, RETRIEVE_PANEL_NAME);
	}
	
	abstract void showResponse(AbstarctVMPerformanceObject retObj);
	
	/**
	 * Optional to be overridden
	 */
	protected void performExtrasUpdate(){}
	
	abstract void parseVirtualMachineTabData(HashMap<String, Object> userDetails);
	@Override
	public void performUpdate(){
		
		// Order on this thread: queue the busy state, fetch the data, queue the display, record
		// the counter and time, run the extras, then queue the idle state and re-enable the
		// button.
		Thread updater = new Thread("Update stats using "+utilType){
			@Override
			public void run() {
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						startProgressBarContinuousScrolling();
						setProgressText("Updating data...");
						doActionsBeforeCommandExecution();
					}
				});
				try{
					
					AbstarctVMPerformanceObject retObj = currPerformace.getDetails(utilType);
					HashMap<String, Object> userDetails = null;
					
					// CPU needs a second fetch of per-user details for the virtual machine tab;
					// other types only pass the details object to showResponse.
					if("CPU".equals(utilType)){
						userDetails = currPerformace.getUserDetails();
						SwingUtilities.invokeLater(new DataRefresher(retObj, userDetails));
					}else{
						SwingUtilities.invokeLater(new VMPerfomanceObjectCreation(retObj));
					}
				}catch(Exception e){
					// The message may be null when the exception carries none; it is copied into a
					// final local so the anonymous runnable can use it.
					final String msg = e.getMessage();
					SwingUtilities.invokeLater(new Runnable(){

						@Override
						public void run() {
							handleErrorFromWSM(msg);
						}
					});
				}
				// Runs whether or not the fetch succeeded, so a failed update still consumes a
				// counter value and gets a time stamp. It runs on the updater thread, not the
				// event-dispatch thread.
				updateCounter++;
				counterToTimeDateMap.put(updateCounter, dateFormatter.format(new Date(System.currentTimeMillis())));
				// Subclass extras run on the updater thread after the counter is recorded, so they
				// can read the new value through getUpdateCounter.
				performExtrasUpdate();
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
						stopProgressBarContinuousScrolling();
						if(updateEveryBox!=null){
							// Index 0 is treated as having no timed interval; any other item is
							// echoed as the interval label.
							if(updateEveryBox.getSelectedIndex()==0){
								setProgressText("Waiting for Update Event from BTS or User Action");
							}else{
								setProgressText("Waiting for next Update event ("+updateEveryBox.getSelectedItem()+" interval)...");
							}
						}else{
							setProgressText("Waiting for Update Event from BTS or User Action");
						}
						updateButton.setEnabled(true);
					}
				});
			}
		};
		updater.start();
	
		
	
	}
	/**
	 * Queued with invokeLater, so it runs on the event-dispatch thread. It parses the user details
	 * first and then queues showResponse as a later event, so the table data is in place before
	 * the response is shown.
	 */
	class DataRefresher implements Runnable{
		
		AbstarctVMPerformanceObject retObj;
		HashMap<String, Object> userDetails;
		
		public DataRefresher(AbstarctVMPerformanceObject retObj,HashMap<String, Object> userDetails){
			this.retObj = retObj;
			this.userDetails = userDetails;
		}
		
		@Override
		public void run() {
			
			parseVirtualMachineTabData(userDetails);
			SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() {
					showResponse(retObj);
				}});
			
		}
		
	}
	
	/**
	 * Used for non-CPU types; it only queues showResponse as a further event on the event-dispatch
	 * thread.
	 */
	private class VMPerfomanceObjectCreation implements Runnable {

		private AbstarctVMPerformanceObject retObj;

		public VMPerfomanceObjectCreation(AbstarctVMPerformanceObject retObj) {
			this.retObj = retObj;
		}

		@Override
		public void run() {
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					showResponse(retObj);
				}
			});
		}
	}
	
	
	/**
	 * Returns null for a counter with no recorded update, such as 0 before the first update.
	 */
	protected String getTimeDateForCounter(int counter){
		return counterToTimeDateMap.get(counter);
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// Reacts when no system is selected, or when the change is for the selected system's name
		// and its VM_System_Status property changed.
		if(WAVEvariables.getInstance().getCurrSelectedSystem()==null ||
			(change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) &&
			change.isPropertyUpdated("VM_System_Status") )){
			
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			//if tmpSys is null, it means that the change was in regard to system we dont have anymore -->do nothing
			if(tmpSys==null){
				return;
			}
			// Any status other than "Active" shows the notice and then closes the frame, which
			// also unregisters the BTS listener through dispose.
			if(!tmpSys.getStatus().equals("Active")){
				JOptionPane.showMessageDialog(getContentPane(), STR_SYS_STATUS_CHANGE,STR_SYS_CHANGED_TITLE+
					"( "+getTitle()+" )", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}
	}
	
	
	
}
