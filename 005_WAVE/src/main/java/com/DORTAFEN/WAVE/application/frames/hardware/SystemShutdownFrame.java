/*
 * Shuts down one system after checks and confirmations. getCenterPanel collects a delay in
 * seconds, plus a re-IPL option shown only on release 6.1 and later. localCheckInput checks the
 * delay against the system's minimum shutdown time, fetched with a blocking SRF query. doAction
 * first confirms with the user and blocks the shutdown while other users hold login ENQs, offering
 * to log them off. It then warns if a connected internal-group guest serves a server address, and
 * shutdownSystem queues the request. Every abort after the first confirmation releases the system
 * ENQ through WRS DEQ.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemShutdown;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryLan;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryzVMSystemShutdownTime;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEUserShutdownWAVEUser;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM " +
"5648-AE1 (c) Copyright IBM Corp. 2014,2016.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
"by GSA ADP Schedule Contract with IBM Corp.")
public class SystemShutdownFrame extends WAVEsingleSystemFrame{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Created in every case but laid out only on release 6.1 and later; on earlier releases it
	 * stays unselected, so shutdownSystem sends false.
	 */
	private JCheckBox reIPLCB;
	/**
	 * Its text goes unchanged into the shutdown request as the delay.
	 */
	private JTextField shutdownIntervalTF;


	public SystemShutdownFrame(zVMsystem sys) {
		super(sys,"Shutdown z/VM System " + sys.getName(), 300, 300,null);
		// The same ENQ name is passed to DEQ on each abort path in doAction.
		addGlobalBTSENQName(sys.getENQname());
		getjBTNupdate("Shutdown" , true);
		setProgressText("Waiting for user input");
	}


	@Override
	protected JPanel getCenterPanel() {
		
		JPanel mainPanel = new JPanel();

	
	
		GroupLayout layout = new GroupLayout(mainPanel);
		layout.setAutoCreateGaps(true);
		mainPanel.setLayout(layout);
		
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED) ,"Shutdown options"));
		
		reIPLCB = new JCheckBox("Re-IPL The System after shutdown",false);
		
		
		shutdownIntervalTF = WAVETextFieldFactory.createTextField(5, WAVEstr.NUMS_NO_SPACE);
		// The default equals the largest delay localCheckInput accepts.
		shutdownIntervalTF.setText("65535");
		setFieldMandatory(shutdownIntervalTF);
		
		
		// An empty label fills the checkbox slot on releases before 6.1, so both layout groups
		// keep the same shape while the option is hidden.
		Component compForLayout = new JLabel();
		if (getCurrSystem().isVM62andUP() || getCurrSystem().isVM61()){
			compForLayout = reIPLCB;
		}
	
		JLabel withinLabel = new JLabel("Within (Sec)");
		layout.setHorizontalGroup(
			layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
						.addComponent(withinLabel)
						.addComponent(shutdownIntervalTF))
				.addComponent(compForLayout)
				
				);
				
		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(withinLabel)
						.addComponent(shutdownIntervalTF))
				.addComponent(compForLayout)
						
				);
		return mainPanel;
	}


	@Override
	protected void setFieldsEnabled(boolean status) {
		// The controls are null until getCenterPanel creates them, so calls made before that are
		// ignored.
		if (reIPLCB != null)
			reIPLCB.setEnabled(status);
		
		if (shutdownIntervalTF != null)
			shutdownIntervalTF.setEnabled(status);
		
	}

	@Override
	protected boolean showCreate() {
		
		return false;
	}



	@Override
	protected String localCheckInput() {
		// Returns an error text, or the empty string when the input is accepted; the remote query
		// runs only after the local checks pass.
		if (shutdownIntervalTF.getText().length() == 0)
			return "shutdown Interval is mandatory";
		
		int interval = Integer.parseInt(shutdownIntervalTF.getText());
		
		if (interval > Integer.parseInt("65535"))
			return "Maximum shutdown interval is 65535";
		
		// submitAndWait blocks until the query ends, and its return data holds the minimum
		// shutdown time as text.
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query zVM System Shutdown Time");

		BTSSRFRequestQueryzVMSystemShutdownTime shutdownTime = new BTSSRFRequestQueryzVMSystemShutdownTime( WAVEvariables.getInstance().getCurrSelectedSystem().getName(), workunitSRF);
		workunitSRF.addRequest(shutdownTime);
		
		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		
		if (retObj.isEndedOK()){
			int minimumShutdownTime = Integer.parseInt(retObj.getReturnData().toString());
			// A negative minimum is read as a shutdown already in progress. Example: with a
			// minimum of 300, an entry of 120 is rejected and 300 or more passes.
			if (minimumShutdownTime < 0)
				return  "the system "+ WAVEvariables.getInstance().getCurrSelectedSystem().getName() +
					 	" is cureently shuting down "; 
			
		
			if (interval < minimumShutdownTime)
				return "shutdown Interval must not be less than " + minimumShutdownTime + " for this z/VM System " + getCurrObject().getName();
		}else{
			return "SRF Error happened on quering shutdown time for z/VM system " + WAVEvariables.getInstance().getCurrSelectedSystem().getName();
		}
		return "";
	}


	@Override
	protected boolean doAction() {
		// Returns false when the action is abandoned, and true once shutdownSystem has been
		// called.
		int result = JOptionPane.NO_OPTION;
		// ask the user for Final verification
		if(JOptionPane.showConfirmDialog(null, "This action will shutdown the z/VM System " + getCurrSystem().getName()+ ".\n" + "Are you sure you want to continue?","Shutdown Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION ){
			return false;
		}
		
		incrementProgressBar(10);
		setProgressText("Searching for logged in users...");
		// Collects other users' login ENQs; the current user's entry is skipped because its ENQ
		// code ends with that user's name.
		List<HashMap<String, String>> WRSElem = WRS.getInstance().getAllWRSEntries();
		
		ArrayList<HashMap<String, String>> loggedUsers = new ArrayList<HashMap<String, String>>();
		String ENQType;
		for (HashMap<String, String> obj : WRSElem) {
			ENQType= obj.get("ENQCode");
			if (ENQType.startsWith("LOGIN_ENQ_FOR_")) {
				// ignore current user
				if (!ENQType.endsWith(WAVEvariables.getInstance().getCurrWAVEUserName()))
					loggedUsers.add(obj);
			}
		}
		incrementProgressBar(10);
		// With no other users logged in, result stays NO_OPTION, but the abort check below still
		// passes because the list is empty.
		result = JOptionPane.NO_OPTION;
		if(loggedUsers.size()> 0) {
			
			StringBuffer msg = new StringBuffer("Action is not permitted due to existing " + GlobalProductName.productShortName + " User Login ENQs.\n");
			for (HashMap<String, String> obj : loggedUsers) {
				ENQType = obj.get("ENQCode");
				String userName = ENQType.substring("LOGIN_ENQ_FOR_".length() +3); // +3 skips the short code that follows the prefix
				msg.append("* " + userName + "\n");
			
			}
			msg.append("Would you like to request log off from these " + GlobalProductName.productShortName + " Users?");
			
			result  = JOptionPane.showConfirmDialog(null, msg.toString() ,
	    			"Existing " + GlobalProductName.productShortName + " User ENQs", JOptionPane.YES_NO_OPTION);
			
		}
			
		// The shutdown goes on only if the log-off frame reports a single user; otherwise result
		// becomes NO_OPTION and the abort below fires.
		if (result == JOptionPane.YES_OPTION)	{
			WAVEUserShutdownWAVEUser frame = new WAVEUserShutdownWAVEUser();
			frame.setVisible(true);
			// with multiple users selected, do not proceed; the system ENQ is released below
			if (!frame.isSingle) {
				result = JOptionPane.NO_OPTION;
			}
		}
		
		incrementProgressBar(10);
		// Other users are still logged in and the log-off was declined or covered several users,
		// so the ENQ is released and nothing is shut down.
		if (loggedUsers.size() != 0 && result != JOptionPane.YES_OPTION ) {
			WRS.getInstance().DEQ(getCurrSystem().getENQname(), WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
			return false;
		}
		
		setProgressText("Connecting to z/VM System...");
		
		incrementProgressBar(10);
		// Guests and network connections are matched below to find an internal-group guest that
		// has a connection on this system.
		List<HashMap<String,Object>> users = zVMsystemManager.getInstance().getAllGuests(getCurrSystem().getName());
		
		List<HashMap<String,Object>> connections = WAVEVirtualNetworkSegmentManager.getInstance().getAllConnections(getCurrSystem().getName());
		
		boolean foundWaveServ = false;
		setProgressText("Query for active IP connections in the VM...");
		
		// query for LAN details
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query LANs");
		BTSSRFRequestQueryLan reqUserStatusVM = new BTSSRFRequestQueryLan(getCurrSystem().getName() ,workunitSRF); 
		workunitSRF.addRequest(reqUserStatusVM);
		
		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);

		if(!retObj.isEndedOK()){
			WRS.getInstance().DEQ(getCurrSystem().getENQname(), WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
			JOptionPane.showMessageDialog(null, "Query for active ip connections in the VM failed..", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		@SuppressWarnings("unchecked")
		List<String> retList = (List<String>) retObj.getReturnData();
		// The LAN query lines are joined with newlines so parseWaveServAddress can search them as
		// one text.
		String landetails = WAVEstr.listStringToString(retList, "\n");
		
		setProgressText("Searching for active WAVESRV...");
		// Compared as an exact string with the parsed address to tell whether the server in use
		// now runs on this system.
		String curSysWaveServIP = WAVEvariables.getInstance().getBTSurl();
		
		// Only the first matching guest is examined; foundWaveServ breaks both loops once it is
		// set.
		for (HashMap<String, Object> map : users) {
			if (foundWaveServ) break;
			
			if (zVMuserGroup.isWAVEInternalGroup((String) map.get("VM_User_Group_Name"))){ 
				String userName = (String) map.get("VM_User_ID");
				
				for (HashMap<String, Object> conn : connections) {
					
					if (foundWaveServ) break;
					
					String conn_uName = (String) conn.get("Connection_Guest_ID");
					
					if (userName.equalsIgnoreCase(conn_uName)){
						foundWaveServ = true;
						String waveServIP = parseWaveServAddress(landetails,conn_uName );
						if (waveServIP == null) {
							WRS.getInstance().DEQ(getCurrSystem().getENQname(), WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
							JOptionPane.showMessageDialog(null, "Failed to parse waveserv ip address." , "Error", JOptionPane.ERROR_MESSAGE);
							return false;
						}
						if (waveServIP.compareTo(curSysWaveServIP) == 0){
							int answer = JOptionPane.showConfirmDialog(null, "You are trying to shutdown a z/VM System with the current WAVESERV Server.\n" +
																	"Are you sure you want to continue?" ,"z/VM System contains a WAVESRV Server", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
							if (answer == JOptionPane.YES_OPTION){
								shutdownSystem(getCurrSystem());
								
							}else{
								WRS.getInstance().DEQ(getCurrSystem().getENQname(), WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
								return false;
							}
						}
						else{
							int answer = JOptionPane.showConfirmDialog(null, "You are trying to shutdown a z/VM System with a WAVESERV server ("+
																	(waveServIP.indexOf("-") != -1 ?  "MAC" : "IP")+ " address is " + waveServIP + ").\n" +
																	"Are you sure you want to continue?" ,"z/VM System contains a WAVESRV Server", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
							if (answer == JOptionPane.YES_OPTION){
								shutdownSystem(getCurrSystem());
									
							}else{
								WRS.getInstance().DEQ(getCurrSystem().getENQname(), WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
								return false;
							}
						
						}
					}
				}
				
			}
			 
		}
		
		//if we didnt have a WAVESERV user logged in the system
		if (!foundWaveServ)
			shutdownSystem(getCurrSystem());
			
		return true;
	}
	
	/**
	 * Builds one queueable shutdown request from the entered delay and the re-IPL flag, submits it
	 * without waiting, and shows the submission response before finishing the progress bar.
	 */
	private void shutdownSystem(zVMsystem tmpSys){
		incrementProgressBar(10);
		setProgressText("Shutting down z/VM System...");
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Shutdown z/VM system " + tmpSys.getName());

		BTSQueueableRequestSystemShutdown shutdownReq = new BTSQueueableRequestSystemShutdown(tmpSys.getName(), shutdownIntervalTF.getText(), reIPLCB.isSelected(), workunit);
		workunit.addRequest(shutdownReq);
		
		if (workunit.getAllRequests().size() > 0){
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit , null);
			
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
		
		finishProgressBar();
	}
	

	
	//returns an empty string if failed to find the address. else, returns the address string
	private String parseWaveServAddress(String lanInfo, String waveservName) {
		if (lanInfo == null) return "";
		if (waveservName == null) return "";
		
		// Tokens are searched in an upper-cased copy of the LAN text.
		String landetails = lanInfo.toUpperCase();
		final String LAN_TOKEN = "LAN ";
		final String VSWITCH_TOKEN = "VSWITCH";
		final String ADAPTER_TOKEN = "ADAPTER OWNER";
		final String UNICAST_TOKEN = "UNICAST";
		
		// Takes the text after the first dot, or the whole name when there is none; for example,
		// "NODE.GUEST" gives "GUEST".
		final String SERV_TOKEN = waveservName.substring(waveservName.indexOf(".")+1);
		
		int index = landetails.indexOf(SERV_TOKEN);
		if (index == -1) return ""; // server not connected
		
		
		int index_uni = landetails.indexOf(UNICAST_TOKEN, index);
		int index_lan = landetails.indexOf(LAN_TOKEN, index);
		int index_switch = landetails.indexOf(VSWITCH_TOKEN, index);
		int index_adapter = landetails.indexOf(ADAPTER_TOKEN, index);
		// The address is taken only when UNICAST appears after the guest name and no later than
		// the next LAN, VSWITCH and ADAPTER OWNER markers, so it belongs to this guest's entry.
		if (index_uni <= index_lan && index_uni <= index_switch && index_uni <= index_adapter && index_uni != -1){
			// The address is the line after the one holding UNICAST, trimmed and cut at its first
			// space.
			int nl_idx = landetails.indexOf("\n", index_uni);
			int next_nl_idx = landetails.indexOf("\n",nl_idx+1);
			String ip_line = landetails.substring(nl_idx,next_nl_idx).trim();
			if (ip_line.indexOf(' ') == -1){
				return ip_line;
			}
			else {
				return ip_line.substring(0,ip_line.indexOf(' ')); // the address line may hold more fields
			}
		}
		return "";
	}
}
