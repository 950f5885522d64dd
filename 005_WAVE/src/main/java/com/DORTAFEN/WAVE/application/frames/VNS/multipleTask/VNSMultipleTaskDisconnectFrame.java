package com.DORTAFEN.WAVE.application.frames.VNS.multipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSDisconnectFromGuest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskVNSDisconnectUser;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VNSMultipleTaskDisconnectFrame extends WAVEMultipleTaskFrame {
	private static final long serialVersionUID = 1L;	

	WAVEVirtualNetworkSegment currSegment;
	zVMVirtualNetworkConnection currConn;	

	private JPanel optionPanel;
	private JCheckBox useSelectedDefaultGW;
	private JComboBox newDefaultGWCombo;
	private WAVEActionWarningPanel warningDiscPan;
	
	public VNSMultipleTaskDisconnectFrame(ImageIcon icon,String title,int width,int height, List<zVMuser> list, zVMVirtualNetworkConnection conn, WAVEVirtualNetworkSegment segment) {
		super(icon,title,width,height, list,false, true);
		
		this.setMinimumSize(new Dimension(width, height));
		
		//instance vars
		currSegment = segment;
		currConn = conn;
		createTasksForObjects();
			reAssignRenderers();
			assignProgressBarRenderer();
			//table header size modification
			this.getTable().getColumn("IP Address").setMinWidth(100);
		
		//add as a WAVEMultipleFrame to receive updates for system status being changed
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		//populate the new gw list
		this.populateNewDefaultGWList();
		// The combo is filled from getOptionPanel's components, so the option panel must already
		// exist here. With no other gateway to offer, the checkbox stays disabled and no
		// replacement gateway can be chosen.
		if(this.newDefaultGWCombo.getItemCount()<1){
			this.useSelectedDefaultGW.setEnabled(false);
		} 
	}
	/*
	 *  This is a case where we want to disconnect from a vns and there are still working connections in their
	 *  structure.
	 *  In this case.  When showing the table with option to select a new GW, etc.  If there are other active
	 *  connections... then the selecting of a new GW is required!!
	 */
	@Override
	protected Component getTopComponent() {		
		JPanel topPanel = new JPanel(new BorderLayout());
		
		final List<zVMuser> unsupportedGuestList = new ArrayList<zVMuser>();
		
		Iterator<Object> objectIterator = objectList.iterator();
		while(objectIterator.hasNext()) {
			zVMuser tmpUser = (zVMuser) objectIterator.next(); 
			// Guests whose OS does not support this action are gathered for the warning text.
			if(!tmpUser.isSupportedLinuxAction(
					zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION)){				
				unsupportedGuestList.add(tmpUser);
			}								
		}
		
		// At most one warning is shown. Unsupported guests take precedence over the default
		// gateway warning.
		if(unsupportedGuestList.size()>0){
			//unsupported OS was found..
			warningDiscPan = new WAVEActionWarningPanel(){
				private static final long serialVersionUID = 1L;
				
				@Override
				public String getBasicMessage() {
					if(objectList.size()>1){							
						return "The OS running on some or all of the selected guests is unsupported for this action";
					} else {
						return "The OS running on the selected guest is unsupported for this action";
					}
				}
				
				@Override
				public String getHelpMessage() {
					String detailedMsg = "<html>The OS running on the following guests is unsupported for this action. <BR>";
					Iterator<zVMuser> guestI = unsupportedGuestList.iterator();
					while(guestI.hasNext()){
						zVMuser tmpGuest = guestI.next();
						detailedMsg+=" * "+tmpGuest.getName()+" ("+tmpGuest.getDistributionString()+")<BR>";
					}
					detailedMsg+="<BR>The action will only effect the z/VM Guest configuration (remove NICDEF statements). <BR>"+
							GlobalProductName.productShortName+" will not make any change to the configuration of the OS running on the <BR>" +
									"guest (Bring the eth interface down, remove configuration files etc.)</html>";
					return detailedMsg;
				}
			};
			warningDiscPan.addIgnoreButton("Ignore");
			topPanel.add(warningDiscPan, BorderLayout.NORTH);
		} else if(this.getNumberOfPermanentConnections()>1){
			//there are two Permanent connections
			warningDiscPan = new WAVEActionWarningPanel(){
				private static final long serialVersionUID = 1L;
				
				@Override
				public String getBasicMessage() {
					if(objectList.size()>1){							
						return "The action will fail if a change to the default gateway is required.";
						} else {
							return "The action will fail if a change to the default gateway is required.";
						}
				}
				@Override
				public String getHelpMessage() {
					String detailedMsg = "<html>The BTS request will fail if a change to the default gateway is required. <BR>";
					Iterator<zVMuser> guestI = unsupportedGuestList.iterator();
					while(guestI.hasNext()){
						zVMuser tmpGuest = guestI.next();
						detailedMsg+=" * "+tmpGuest.getName()+" ("+tmpGuest.getDistributionString()+")<BR>";								
					}
					detailedMsg+="To disconnect the default gateway, check the <b>Select Default Gateway to be used </b>checkbox,<BR> " +
							"and select a new default gateway to replace the one being disconnected.</html>";
					return detailedMsg;
				}
			};
			warningDiscPan.addIgnoreButton("Ignore");
			topPanel.add(warningDiscPan, BorderLayout.NORTH);
		}
		
		topPanel.add(super.getTopComponent(), BorderLayout.SOUTH);
		return topPanel;
	}
	
	/**
	 * This method returns the number of Permanent connections (connections with an IP address)
	 * of all the selected users.
	 * 	
	 * @return the number of connections with an IP address
	 */
	private int getNumberOfPermanentConnections(){
		// Only connections with a non-null IP are counted. For example, three selected guests with
		// one IP connection each give 3.
		int numberOfPermanentConnections = 0;
		List<zVMVirtualNetworkConnection> allConnectionsForUser = this.getAllUserConnections();
		for(zVMVirtualNetworkConnection tmpConnection: allConnectionsForUser){
			if(tmpConnection.getConnectionIPAddress()!=null){
				numberOfPermanentConnections++;
			}
		}	
		return numberOfPermanentConnections;
	}

	/**
	 * This method assigns the bottom component to the frame.
	 */
	@Override
	protected Component getBottomComponent() {
		JPanel mainBottomPane = new JPanel(new BorderLayout());
		
		//prepare our panel for custom options
		JPanel panel= new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder("Default Gateway options"));
		panel.add(this.getOptionPanel(), BorderLayout.CENTER);
		mainBottomPane.add(panel, BorderLayout.NORTH);
		return mainBottomPane;
	}
	
	protected void populateNewDefaultGWList(){

		//loop thru all the guests running and add their default gws
		List<zVMVirtualNetworkConnection> allConnectionsForUser = this.getAllUserConnections();
		//keep a set... so we do not display similar gateways...
		List<String> defaultGatewaysSet = new ArrayList<String> ();
		
		for(zVMVirtualNetworkConnection tmpConnection: allConnectionsForUser){
			if(tmpConnection.getVNS()!=null){
				String tmpDefaultGW = tmpConnection.getVNS().getVirtualNetworkSegmentDefaultGW();
				//make sure we are not reusing or removing the current VNS's GW since its being disconnected..
				if((	(tmpDefaultGW!=null) &&
					 	(tmpDefaultGW.length()!=0) &&
					 	(!tmpDefaultGW.equals(currSegment.getVirtualNetworkSegmentDefaultGW())) &&
					 	(!defaultGatewaysSet.contains(tmpDefaultGW)))){
					//add it to our combo
					defaultGatewaysSet.add(tmpDefaultGW);
					this.newDefaultGWCombo.addItem(tmpDefaultGW);
				}
			}
		}
	}

	/**
	 * Collects the IP-bearing connections of every selected guest, keeping duplicates, in
	 * selection order.
	 */
	protected List<zVMVirtualNetworkConnection> getAllUserConnections(){
		List<zVMVirtualNetworkConnection> connectionsToReturn = new ArrayList<zVMVirtualNetworkConnection>();
		
		for(Object tmpObj: objectList){
			zVMuser tmpUser = (zVMuser) tmpObj;					
			for(zVMVirtualNetworkConnection tempConnection: tmpUser.getAllUserConnectionsWithIP()){
				connectionsToReturn.add(tempConnection);
			}		
		}
		return connectionsToReturn;		
	}
	
	private JPanel getOptionPanel() {
		// Built once and reused. The checkbox and combo it creates are the ones read by the
		// constructor and by performPostALLActions.
		if (optionPanel == null) {
			optionPanel = new JPanel(new BorderLayout(5, 5));
			
			//Adding a new option to the panel "Select Default GW" 
						this.useSelectedDefaultGW = new JCheckBox("Select Default Gateway to be used     ");
						JPanel selectDefaultGWPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
						//Adding the combo to list the default gateways..
						this.newDefaultGWCombo = new JComboBox <String> ();
						// The combo stays disabled until the checkbox is selected.
						this.newDefaultGWCombo.setEnabled(false);
						
						//put an event listener on  useSelectedDefaultGW.
						this.useSelectedDefaultGW.addItemListener(new ItemListener(){
							  public void itemStateChanged(ItemEvent e) {
								  // Choosing a replacement gateway hides the warning and enables
								  // the combo; clearing the checkbox disables the combo and shows
								  // the warning again.
								  if(useSelectedDefaultGW.isSelected()){
									  newDefaultGWCombo.setEnabled(true);
									  if(warningDiscPan!=null){
										  warningDiscPan.setVisible(false);
									  }
								  }else if(!useSelectedDefaultGW.isSelected()){
									  newDefaultGWCombo.setEnabled(false);
									  if(warningDiscPan!=null){
										  warningDiscPan.setVisible(true);
									  }
								  }
							  }
						});
						
						//add the new option to the option panel.
						selectDefaultGWPane.add(useSelectedDefaultGW);
						selectDefaultGWPane.add(this.newDefaultGWCombo);
						optionPanel.add(selectDefaultGWPane,BorderLayout.CENTER);

		}
		return optionPanel;
	}
	
	
	
	//column header string vector
	@Override
	protected Vector<Object> getTableColumnHeaders() {
		Vector<Object> colVec = new Vector<Object>();
		// The unnamed first column is capped at 16 pixels in customizeTable. "IP Address" must
		// stay spelled the same as the lookup in the constructor, since JTable.getColumn throws
		// IllegalArgumentException for an unknown identifier.
		colVec.add("");
		colVec.add("Name");
		colVec.add("System");
		colVec.add("IP Address");
		colVec.add("Status");
		return colVec;
	}

	@Override
	protected boolean performPreActions() {
		super.performPreActions();
		
		return true;
	}
	
	@Override
	protected void toggleOtherElementEnablementsBeforeRun(boolean enabled) {
		super.toggleOtherElementEnablementsBeforeRun(enabled);
	}

	@Override
	protected void customizeTable() {
		super.customizeTable();
		this.getTable().getColumn("").setMaxWidth(16);
	}
	
	@Override
	protected String shouldPerformAction() {
		
		// A refusal from the superclass is returned before any VN-specific check.
		String reason = super.shouldPerformAction();
		if(reason!=null){
			return reason;
		}
		
		//common code for most add/disconnect type operations
		zVMVirtualNetwork selectedVN = currConn.getVN();
		// Each check returns the first reason found; null means the action may proceed.
		if(selectedVN.isLocked()){
			return "ERROR - VN is Locked";
		}
		
		//must not be a HIPERS socket
		if("HIPER".equals(selectedVN.getProtocol())){
			return "ERROR - VN is HIPER socket";
		}	
		
		//must not be the guest LAN router connection
		if (selectedVN instanceof zVMVirtualNetworkGuestLAN){
			zVMVirtualNetworkGuestLAN glan = (zVMVirtualNetworkGuestLAN) selectedVN;
			String routerGuestName = glan.getGuestLANRouter();
			if(routerGuestName!=null && routerGuestName.length()>0){
				zVMsystem sys = WAVEvariables.getInstance().getCurrSelectedSystem();					
				if(sys!=null){
					String routerID = sys.getName()+"."+ routerGuestName;
					// The router is identified as "system.guest", such as SYS1.ROUTER1, and
					// matched ignoring case against the connection's guest ID, so disconnecting
					// the LAN router's own connection is refused.
					if(routerID.compareToIgnoreCase(currConn.getConnectionGuestID())==0){
						//invalid attempt				
						return "ERROR - cannot disconnect GLAN router connection.";
					}
				}
			}//else - this is OK - not the router guest either
		}//else-not a glan, can disconnect from guest lan, so OK
		
		//login ssh credentials if the list of users to login has linux in it
		this.getSSHLoginCredentials("Linux Guests", false);
		if(!credentialsOk){
			return "Aborted by user";
		}
		
		return null;
	}
	
	@Override
	protected void performPostALLActions() {
		// A non-null reason means the pre-checks refused the action, so no workunit is built.
		if(reasonShouldPerforAction!=null){
			return;
		}
				
		//make sure we have tasks to run
		int tasksToRunCount = this.getFinalNumberOfTasksToRun();
		// With no task left to run, the user is warned and nothing is submitted.
		if(tasksToRunCount==0){
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		setProgressText("Creating BTS Workunit...");
		this.startProgressBarContinuousScrolling();
		setGoButtonEnabled(false);
		
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Disconnect Guest from VNS");
		boolean replaceDefaultGW =  false;
		if(this.useSelectedDefaultGW.isSelected()){
			replaceDefaultGW = true;
		}
		
		Iterator<AbstractMultipleTask> taskI = this.taskList.iterator();
		while(taskI.hasNext()){
			AbstractMultipleTask tmpTask = taskI.next();
			// Rows unchecked in the unnamed first column, or already marked Skipped, get no
			// request.
			if(tmpTask.getPropertyValue("").equals(Boolean.FALSE) || 
					tmpTask.getStatusString().startsWith("Skipped")				
			){
				//skip those that are not enabled to run
				continue;
			}
			
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status","Adding BTS Request...");
			
			zVMuser tmpUser = (zVMuser) tmpTask.getTaskObject();
			
			// BTS Req
			BTSQueueableRequestVNSDisconnectFromGuest updateReq = new BTSQueueableRequestVNSDisconnectFromGuest(
					tmpUser.getSystem().getName(),
					tmpUser.getName(),
					currSegment.getName(),
					currSegment.getVirtualNetworkSegmentID(),
					currConn.getID(),
					loginUser,
					loginPass,
					loginKeyString,
					loginKeyPass,
					delegationPass,
					replaceDefaultGW,
		            (String) this.newDefaultGWCombo.getSelectedItem(),
					workunit);
			workunit.addRequest(updateReq);
			tmpTask.setPropertyValue("Status","Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		
		this.setProgressText("Waiting for user input");
		this.stopProgressBarContinuousScrolling();
		setGoButtonEnabled(true);
		
		// The frame closes only after a workunit with at least one request is submitted; otherwise
		// it stays open for another attempt.
		if(workunit.getAllRequests().size()>0){//just extra safety
			//submit the workunit - if any...
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			this.dispose();
		}		
	}
	
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		return new MultipleTaskVNSDisconnectUser("Disconnect from Virtual Network Segment", obj, this.getTableModel(),currConn, currSegment);
	}
	
	@Override
	protected String getCenterComponentTitle() {		
		return "Disconnect the following users from Virtual Network Segment";
	}

	@Override
	public void dispose() {
		// Undoes the registration made in the constructor, so a closed frame no longer gets system
		// updates.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
	
	//called when a system is updated....
	//we need to verify that the system we are working on is the one that has been updated
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		//checked when no system is selected, or when the status
		//of the current selected system changed
		if (WAVEvariables.getInstance().getCurrSelectedSystem() == null
				|| (change.getObjectID().equals(WAVEvariables.getInstance()
						.getCurrSelectedSystem().getName())
				&& change.isPropertyUpdated("VM_System_Status"))) {
				zVMsystem tmpSys = zVMsystemManager.getInstance()
						.getSystemByName(change.getObjectID());
				// A change for a system name the manager does not know is ignored.
				if (tmpSys == null) {
					return;
				}
				// availability has changed...
				if (!tmpSys.getStatus().equals("Active")) {
					// no longer active ....
					JOptionPane.showMessageDialog(this.getContentPane(), 
							"The status of the selected z/VM System has changed. Press OK to close the frame.", 
							"z/VM System status has changed."+"("+this.getTitle()+")", 
							JOptionPane.INFORMATION_MESSAGE);					
					this.dispose();					
				}//else - still active.. nothing to do
		}
	}
	
	@Override
	protected boolean performUserConfirmation() {
		
		//check for layer 2 VN - we only support this at that level 
		zVMVirtualNetwork currVN = this.currConn.getVN();
		// Only connections on a layer "2" VN are checked for shared NICs; a null VN or any other
		// layer goes ahead without a prompt.
		if(currVN==null || 
				!("2".equals(currVN.getVirtualNetworkLayer())) ){
			return true;//only applies to VNS backed by L2 VNs....
		}
		
		boolean multiConnPerNic = false;
		String connectionNICAddress = this.currConn.getConnectionNICAddress();
		String connectionIPAddress = this.currConn.getConnectionIPAddress();
		if(connectionNICAddress!=null && connectionIPAddress!=null){
			//we have to look if there are other connections with different IPs but same NICs
			List<zVMVirtualNetworkConnection> allUserConnections = currConn.getVMuser().getAllUserConnections();
			if(allUserConnections!=null){
				Iterator<zVMVirtualNetworkConnection> userConnIterator = allUserConnections.iterator();
				zVMVirtualNetworkConnection tmpConn;
				while(userConnIterator.hasNext()){
					tmpConn = userConnIterator.next();
					// Connections with the same IP as the one being disconnected are skipped,
					// which also leaves out the current connection itself; only a different IP on
					// the same NIC counts.
					if(connectionIPAddress.equals(tmpConn.getConnectionIPAddress())){
						continue;//same IP, so not relevant
					}
					if(connectionNICAddress.compareToIgnoreCase(tmpConn.getConnectionNICAddress())==0){
						//an other connection uses the same NIC!!!
						multiConnPerNic = true;
						break;
					}
				}//end of loop on other connections
			}
		}
	
		// The guest is asked to confirm only when another connection shares the NIC; answering No
		// or closing the dialog returns false.
		if(multiConnPerNic){
			String msg = "<html>Disconnect from VNS can momentarily interrupt other network traffic that is associated with this NIC.<br>Are you sure you want to continue?</html>";
			int answer = JOptionPane.showConfirmDialog(this,msg,"Network Traffic Disruption",JOptionPane.YES_NO_OPTION);
			return (answer==JOptionPane.YES_OPTION);	
		}else{
			return true;
		}
	}
	
}
