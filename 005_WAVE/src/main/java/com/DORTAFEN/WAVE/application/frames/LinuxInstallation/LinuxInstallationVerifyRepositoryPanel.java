/*
 * Runs the wizard step that checks whether the selected Linux repository is ready on the current
 * hypervisor. Each time the step becomes active, a worker thread submits a repository-verify
 * workunit and registers an output listener for client-ended messages. It then polls until that
 * listener sees the completion text and records the return code. A card layout then shows a
 * success banner for RC 0, the storage group and minidisk address form for RC 4, or a failure card
 * with a retry button for anything else. While the form card is showing, verifyInput checks free
 * space and whether the address is in use, and generateStepParameterMap passes the chosen values
 * on; otherwise both values are set to null.
 */
package com.DORTAFEN.WAVE.application.frames.LinuxInstallation;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientEndedMessage;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryVerify;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryCheckDeviceInUseForGuest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.zVMDASDGroupCombo;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.StorageGroupsCombo;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ralrotro.graphicaldrawing.awt.TSEColor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class LinuxInstallationVerifyRepositoryPanel extends WAVEStepComponent {
	private static final long serialVersionUID = 1L;

	/**
	 * Keys this step writes into the step parameter map for later steps.
	 */
	public static final String PARM_DASD_GROUP = "dasdGroup";
	public static final String PARM_MINIDISK_ADDRESS="minidiskAddress";
	
	/**
	 * Card names for mainPanel's CardLayout, one for each of the three cards added at the end of
	 * initialize.
	 */
	public static final String PANEL_PROGRESS="Prog";
	public static final String PANEL_PARMS="Parms";
	public static final String PANEL_FAILED="failed";
	
	/**
	 * Shown both on the fading banner and as the frame's progress text.
	 */
	public static final String PROG_TEXT_VERIFYING="Verifying repository...";
	public static final String PROG_TEXT_VERFIED="Repository verified!";
	
	/**
	 * Source of the DASD group list, the hypervisor ID, the system name and the short service
	 * machine name used by the verify and in-use requests.
	 */
	zVMsystem currHypervisor;
	/**
	 * Replaced from the step parameter map on every activation, so a value given through
	 * setRepoDesc only lasts until then.
	 */
	LinuxRepositoryDescriptor currDesc;
	LaunchLinuxInstallationFrame stepManagerFrame;
	
	/**
	 * At most one verification worker is kept; startVerifyThread stops the previous one before
	 * replacing this reference.
	 */
	WorkerThread verifyTh;
	
	/**
	 * The three cards share this area; initialize adds them and the worker switches between them.
	 */
	JPanel mainPanel=new JPanel(new CardLayout());
	FadingPanel verifyProgressPanel=new FadingPanel("Verifying repository...");
	JPanel minidiskAllocationInputPanel=new JPanel(new BorderLayout(5,5));
	JPanel verificationFailedPanel=new JPanel(new BorderLayout(5,5));
	
	/**
	 * Its first entry wraps null, so no storage group is selected until the user picks one.
	 */
	StorageGroupsCombo dasdGroupCB=new StorageGroupsCombo();
	JTextField minidiskAddressTF=WAVETextFieldFactory.createTextFieldHex(4);
	
	/**
	 * The hypervisor must be stored before initialize runs, because initialize reads its DASD
	 * group list; the frame is also kept as its concrete type so the worker can drive the progress
	 * bar and the navigation buttons.
	 */
	public LinuxInstallationVerifyRepositoryPanel(zVMsystem hypervisor,LaunchLinuxInstallationFrame frame){
		super(new BorderLayout(5,5),frame);
		
		this.currHypervisor=hypervisor;
		
		this.stepManagerFrame=frame;
		initialize();
	}
	
	public void setRepoDesc(LinuxRepositoryDescriptor desc){
		this.currDesc=desc;
	}
	
	/**
	 * Builds the parameter form and the failure card, then stacks the progress, form and failure
	 * cards in mainPanel.
	 */
	private void initialize(){
		List<DASDGroup>groupList=this.currHypervisor.getDASDGroupList();
		
		// The placeholder entry makes verifyInput report that a storage group is mandatory and
		// makes generateStepParameterMap skip the group.
		this.dasdGroupCB.addItem(new zVMDASDGroupCombo(null));
		
		Iterator<DASDGroup>groupI=groupList.iterator();
		while(groupI.hasNext()){
			DASDGroup tmpGroup=groupI.next();
			// The instanceof test is false only for null elements, so null entries in the list get
			// no combo item.
			if(tmpGroup instanceof DASDGroup){
				this.dasdGroupCB.addItem(new zVMDASDGroupCombo(tmpGroup));
			}
		}
		
		JLabel headerLabel=new JLabel("<HTML><font color=black>"+
				"It seems that this is the first time you are using this Linux Repository with this Hypervisor.<BR>"+
				GlobalProductName.productShortName+" will allocate a special minidisk on the Short Service Machine,"+
				" and transfer the basic installation files to it."+
				"<BR>Input the Storage Group and minidisk address to be used.</font></HTML>");
		headerLabel.setBorder(new javax.swing.border.TitledBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.LOWERED)));
		headerLabel.setBackground(Color.ORANGE);
		headerLabel.setForeground(new Color(0));
		headerLabel.setOpaque(true);
		
		setFieldsMandatory(this.minidiskAddressTF,this.dasdGroupCB);
		
		this.minidiskAllocationInputPanel.add(headerLabel,BorderLayout.NORTH);
		
		JPanel minidiskParmPanel=new JPanel(new BorderLayout(5,5));
		minidiskParmPanel.setBorder(new javax.swing.border.TitledBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.LOWERED),"Specify Minidisk Allocation Parameters"));
		
		JPanel minidiskParmLabelPanel=new JPanel(new GridLayout(2,1,5,5));
		minidiskParmLabelPanel.add(new JLabel("Select Storage Group"));
		minidiskParmLabelPanel.add(new JLabel("Minidisk Address"));
		
		JPanel minidiskParmFieldPanel=new JPanel(new GridLayout(2,1,5,5));
		minidiskParmFieldPanel.add(this.dasdGroupCB);
		minidiskParmFieldPanel.add(this.minidiskAddressTF);
		
		minidiskParmPanel.add(minidiskParmLabelPanel,BorderLayout.WEST);
		minidiskParmPanel.add(minidiskParmFieldPanel,BorderLayout.CENTER);
				
		JPanel finalMinidiskParmPanel=new JPanel(new BorderLayout(5,5));
		finalMinidiskParmPanel.add(minidiskParmPanel,BorderLayout.NORTH);
		// The empty centre panel takes the spare height, so the parameter box in NORTH keeps its
		// preferred height at the top.
		finalMinidiskParmPanel.add(new JPanel(),BorderLayout.CENTER);
		
		this.minidiskAllocationInputPanel.add(finalMinidiskParmPanel,BorderLayout.CENTER);
		
		FadingPanel failedTopPanel=new FadingPanel("Verification failed");
		failedTopPanel.showText();
		failedTopPanel.setRectBackgroudColor(Color.WHITE);
		failedTopPanel.setFadingTextColor(Color.RED);
		
		JPanel retryButtonPanel=new JPanel(new FlowLayout());
		// Retry reruns the whole verification; startVerifyThread first stops and joins any worker
		// still running.
		retryButtonPanel.add(new JButton(new AbstractAction("Retry..."){
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				startVerifyThread();
			}
		}));
		
		this.verificationFailedPanel.add(failedTopPanel,BorderLayout.CENTER);
		this.verificationFailedPanel.add(retryButtonPanel,BorderLayout.SOUTH);
		
		// CardLayout shows the first card added, so the progress card is visible before any worker
		// runs.
		this.mainPanel.add(this.verifyProgressPanel,PANEL_PROGRESS);
		this.mainPanel.add(this.minidiskAllocationInputPanel,PANEL_PARMS);
		this.mainPanel.add(this.verificationFailedPanel,PANEL_FAILED);
		this.add(this.mainPanel,BorderLayout.CENTER);
	}
	
	@Override
	public void onBecomeActiveStepComponent() {
		super.onBecomeActiveStepComponent();
		
		// Read from the shared step parameter map under "selectedLinuxRepository"; the worker
		// dereferences it, so it must be present before verification starts.
		this.currDesc=(LinuxRepositoryDescriptor)this.currFrame.getStepParameterMap().get("selectedLinuxRepository");
		
		startVerifyThread();
	}
	
	@Override
	public void onBecomeInactiveStepComponent() {
		super.onBecomeInactiveStepComponent();
		
		// Stopping and joining here keeps an older worker from switching cards or buttons after
		// the user has left the step.
		stopVerifyThread();
	}
	
	@Override
	public HashMap<String, Object> generateStepParameterMap() throws WAVEIllegalParameterException {
		HashMap<String, Object> parmMap=super.generateStepParameterMap();
		
		// CardLayout hides every card except the current one, so this is true only while the RC 4
		// form is on screen.
		if(this.minidiskAllocationInputPanel.isVisible()){
			zVMDASDGroupCombo tmpGroupComboEntry=(zVMDASDGroupCombo)this.dasdGroupCB.getSelectedItem();
			// The null placeholder leaves the group key unset rather than writing null.
			if(tmpGroupComboEntry!=null && tmpGroupComboEntry.getDasdGroup()!=null)parmMap.put(PARM_DASD_GROUP,tmpGroupComboEntry.getDasdGroup().getName());
			if(this.minidiskAddressTF.getText()!=null)parmMap.put(PARM_MINIDISK_ADDRESS, this.minidiskAddressTF.getText());
		}else{
			// Explicit nulls tell later steps that no minidisk allocation was requested.
			parmMap.put(PARM_DASD_GROUP, null);
			parmMap.put(PARM_MINIDISK_ADDRESS, null);
		}
		return parmMap;
	}
	
	/**
	 * Asks a live worker to stop and blocks the caller until it has ended; a null or finished
	 * thread needs nothing.
	 */
	private void stopVerifyThread(){
		if(this.verifyTh!=null){
			if(this.verifyTh.isAlive()){
				this.verifyTh.requestStop();
				try {
					this.verifyTh.join();
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	private void startVerifyThread(){
		stopVerifyThread();
		
		this.verifyTh=new WorkerThread(new Runnable(){
			// waitBTS is cleared by the listener when the completion message arrives;
			// currRequestRC holds the RC from the latest matching message and decides which card
			// is shown.
			boolean waitBTS=false;
			int currRequestRC=0;
			public void run() {
				// Every run starts on the progress card with both navigation buttons disabled, so
				// the user cannot leave or advance mid-verification.
				CardLayout mainPanelLayout=(CardLayout)LinuxInstallationVerifyRepositoryPanel.this.mainPanel.getLayout();
				mainPanelLayout.show(LinuxInstallationVerifyRepositoryPanel.this.mainPanel,PANEL_PROGRESS);
				LinuxInstallationVerifyRepositoryPanel.this.verifyProgressPanel.setFadingTextColor(Color.WHITE);
				LinuxInstallationVerifyRepositoryPanel.this.verifyProgressPanel.setRectBackgroudColor(Color.DARK_GRAY);
				LinuxInstallationVerifyRepositoryPanel.this.verifyProgressPanel.setFadingText(PROG_TEXT_VERIFYING);
				LinuxInstallationVerifyRepositoryPanel.this.verifyProgressPanel.showText();
				LinuxInstallationVerifyRepositoryPanel.this.stepManagerFrame.startProgressBarContinuousScrolling();
				LinuxInstallationVerifyRepositoryPanel.this.stepManagerFrame.setProgressText(PROG_TEXT_VERIFYING);
				LinuxInstallationVerifyRepositoryPanel.this.stepManagerFrame.setNextButtonEnabled(false);
				LinuxInstallationVerifyRepositoryPanel.this.stepManagerFrame.setPrevButtonEnabled(false);
				
				// A new client ID is taken for each run of the workunit.
				BTSWorkunit workunitVerify=new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Verify Linux Repository");
				// The request carries the repository ID, the hypervisor ID as text, and the
				// password stored under "smPass" in the step parameter map.
				BTSQueueableRequestLinuxRepositoryVerify verifyReq=new BTSQueueableRequestLinuxRepositoryVerify(
						LinuxInstallationVerifyRepositoryPanel.this.currDesc.getID(),
						LinuxInstallationVerifyRepositoryPanel.this.currHypervisor.getID().toString(),
						(String)LinuxInstallationVerifyRepositoryPanel.this.currFrame.getStepParameterMap().get("smPass"),
						workunitVerify);
				workunitVerify.addRequest(verifyReq);
				
				BTSOutputListener listenerVerify=new BTSOutputListener(){
					public void printOutput(BTSMessageDescriptor outputBTSMsgDesc) {
						// The message is split on semicolons: field 1 is the client ID, field 2
						// the return code as "RC=n", and field 3 the message text.
						String output=outputBTSMsgDesc.getMessageOldFormat();
						String clientID=output.split(";")[1];
						String requestRC=output.split(";")[2];
						String msg=output.split(";")[3];
						
						// Messages whose client ID does not start with the current user name are
						// ignored, so other users' requests leave RC and the wait untouched.
						if(clientID.startsWith(WAVEvariables.getInstance().getCurrWAVEUserName())){
							// The completion text is matched case-insensitively; the listener then
							// unregisters itself and releases the polling loop.
							if(msg.toUpperCase().startsWith("DONE VERIFYING LINUX REPOSITORY")){
								WAVEBTSConnectionManager.getInstance().removeOutputListener(BTSClientEndedMessage.class,this);
								waitBTS=false;
							}
							
							// Strips the "RC=" prefix, e.g. "RC=4" gives "4" and then 4; each
							// matching message overwrites the RC, so the last one received wins.
							int rc=WAVEconv.str2int(requestRC.substring("RC=".length()));
							currRequestRC=rc;
						}
					}
				};
				listenerVerify.setContinueForwarding(true);
				WAVEBTSConnectionManager.getInstance().addOutputListener(BTSClientEndedMessage.class,listenerVerify);
				// Set before submitting, so a fast completion that clears the flag cannot be
				// undone afterwards.
				this.waitBTS=true;
				WAVEBTSConnectionManager.getInstance().submitWorkunit(workunitVerify, null);
				// Polls every 2.5 seconds. The end message ends this loop; an interrupt abandons
				// the wait and ends the worker.
				while(this.waitBTS){
					try{
						Thread.sleep(2500);
					}catch(InterruptedException e){
						// On interrupt the listener is removed and scrolling stopped; the cards
						// and the disabled buttons are left as they were.
						WAVEBTSConnectionManager.getInstance().removeOutputListener(BTSClientEndedMessage.class,listenerVerify);
						LinuxInstallationVerifyRepositoryPanel.this.stepManagerFrame.stopProgressBarContinuousScrolling();
						return;
					}
				}
				
				LinuxInstallationVerifyRepositoryPanel.this.stepManagerFrame.stopProgressBarContinuousScrolling();
				// The wait is over, so the progress text changes whatever the outcome.
				LinuxInstallationVerifyRepositoryPanel.this.stepManagerFrame.setProgressText("Waiting for user input");
				// RC 0: the repository is ready; the progress card turns green and both buttons
				// are enabled again.
				if(this.currRequestRC==0){
					mainPanelLayout.show(LinuxInstallationVerifyRepositoryPanel.this.mainPanel,PANEL_PROGRESS);
					LinuxInstallationVerifyRepositoryPanel.this.verifyProgressPanel.showText();
					LinuxInstallationVerifyRepositoryPanel.this.verifyProgressPanel.setFadingText(PROG_TEXT_VERFIED);
					LinuxInstallationVerifyRepositoryPanel.this.verifyProgressPanel.setRectBackgroudColor(TSEColor.green.getColor());
					LinuxInstallationVerifyRepositoryPanel.this.verifyProgressPanel.setFadingTextColor(TSEColor.darkGreen.getColor());
					LinuxInstallationVerifyRepositoryPanel.this.stepManagerFrame.setNextButtonEnabled(true);
					LinuxInstallationVerifyRepositoryPanel.this.stepManagerFrame.setPrevButtonEnabled(true);
				}else{
					// RC 4: the repository still needs its minidisk on this hypervisor, so the
					// form card is shown.
					if(this.currRequestRC==4){
						//Ask for the minidisk allocation parameters
						mainPanelLayout.show(LinuxInstallationVerifyRepositoryPanel.this.mainPanel,PANEL_PARMS);
						
						// Prefilled with the address stored in the repository descriptor.
						LinuxInstallationVerifyRepositoryPanel.this.minidiskAddressTF.setText(
								LinuxInstallationVerifyRepositoryPanel.this.currDesc.getServiceMachineMinidiskAddress());
						if(LinuxInstallationVerifyRepositoryPanel.this.currDesc.getHypervisorsUsingRepository()!=null
								&& LinuxInstallationVerifyRepositoryPanel.this.currDesc.getHypervisorsUsingRepository().length()>0){
							//Lock minidisk address textfield, repository is being used
							LinuxInstallationVerifyRepositoryPanel.this.minidiskAddressTF.setEnabled(false);
						}else{
							LinuxInstallationVerifyRepositoryPanel.this.minidiskAddressTF.setEnabled(true);
						}
						// Next is enabled so the user can submit the form; verifyInput then
						// decides whether the step may be left.
						LinuxInstallationVerifyRepositoryPanel.this.stepManagerFrame.setNextButtonEnabled(true);
						LinuxInstallationVerifyRepositoryPanel.this.stepManagerFrame.setPrevButtonEnabled(true);
					}else{
						// Any other RC shows the failure card; Next stays disabled and only Prev
						// or Retry are offered.
						mainPanelLayout.show(LinuxInstallationVerifyRepositoryPanel.this.mainPanel,PANEL_FAILED);
						LinuxInstallationVerifyRepositoryPanel.this.stepManagerFrame.setNextButtonEnabled(false);
						LinuxInstallationVerifyRepositoryPanel.this.stepManagerFrame.setPrevButtonEnabled(true);
					}
				}
			}
		});
		this.verifyTh.start();
	}
	
	@Override
	public String verifyInput() {
		if(this.minidiskAllocationInputPanel.isVisible()){
			StringBuffer resp=new StringBuffer("");
			
			String minidiskAddress=this.minidiskAddressTF.getText();
			
			zVMDASDGroupCombo tmpGroupComboEntry=(zVMDASDGroupCombo)this.dasdGroupCB.getSelectedItem();
			if(tmpGroupComboEntry!=null && tmpGroupComboEntry.getDasdGroup()!=null){
				String groupName=tmpGroupComboEntry.getDasdGroup().getName();
				
				Iterator<DASDGroup>groupI=this.currHypervisor.getDASDGroupList().iterator();
				while(groupI.hasNext()){
					DASDGroup tmpGroup=groupI.next();
					// Groups are matched by name against the hypervisor's current list, and the
					// free-space check applies only to a match.
					if(tmpGroup.getName().equals(groupName)){
						if(!tmpGroup.hasFreeCyls(100, 3)){
							resp.append("* Storage Group "+groupName+" does not have sufficient storage (100 CYLS)\n");
						}
					}
				}
			}else{
				resp.append("* Storage Group is mandatory\n");
			}
			
			// This in-use query runs even when the storage group is missing, and submitAndWait
			// blocks the caller until the reply arrives.
			BTSWorkunitSRF workunitSRF=new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Query prototype VM Definition");
			BTSSRFRequestQueryCheckDeviceInUseForGuest reqCheckDev=new BTSSRFRequestQueryCheckDeviceInUseForGuest(
					this.currHypervisor.getSystem().getName(),this.currHypervisor.getShortServiceMachineName(),minidiskAddress,workunitSRF);
			workunitSRF.addRequest(reqCheckDev);
			
			UnifiedExternalReturnObject<Object> retObj=WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
			
			// Only a result that did not end OK adds a message; for RC 4 a warning means the
			// address is taken and an error means a timeout.
			if(!retObj.isEndedOK()){
				int respRC=retObj.getRC();
				switch(respRC){
				case 3:
					resp.append("* Unable to verify whether the minidisk defined at address "+minidiskAddress+" is in use.");
					break;
				case 4:
					if(retObj.isEndedWarning()){
						resp.append("* "+this.currHypervisor.getShortServiceMachineName()+" already has a minidisk defined at address "+minidiskAddress);
					}else if(retObj.isEndedError()){
						resp.append("* Communication with the BTS timed out.");
					}
					break;
				// RC 16 and unknown codes also print the returned data to the console for
				// diagnosis.
				case 16:
					resp.append("* An unhandled exception has occurred.  Please contact IBM support.");
					WAVEapplication.debugToConsole(retObj.getReturnData().toString());
					break;
				case -2:
					resp.append("* Communication between BTS and "+this.currHypervisor.getShortServiceMachineName()+" timed out.");
					break;
				default:
					resp.append("* An unexpected error has occurred.  Please contact IBM support.");
					WAVEapplication.debugToConsole(retObj.getReturnData().toString());
					break;
				}
			}
			
			// An empty buffer means every check passed and falls through to null.
			if(resp.length()>0){
				return resp.toString();
			}
		}
		return null;
	}
}
