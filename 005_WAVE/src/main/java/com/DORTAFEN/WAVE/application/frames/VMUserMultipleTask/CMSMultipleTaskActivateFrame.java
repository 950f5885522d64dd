/*
 * Activates a list of guests in bulk by building one batch workunit and submitting it. When it is
 * created, the frame works out which listed guests are off their default system or have none, and
 * warns about the first group from a background thread. Before the run, shouldPerformAction
 * rejects guests checked twice in one SSI cluster. When the default-system restriction parameter
 * is on, it also blocks the run or asks for confirmation. Afterwards, performPostALLActions groups
 * the checked guests by the activation level of their functionality and adds activate requests,
 * plus wait requests when chosen, step by step in ascending level order. The two guest lists are
 * shared state, refilled by reloadGuestDetails from the constructor thread, the restriction check
 * and guest change events.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestActivate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestActivateWait;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrameWithYesNoDetails;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskGuestActivate;
import com.DORTAFEN.WAVE.application.subclasses.borders.CompTitledBorder;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.CompTitledPane;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class CMSMultipleTaskActivateFrame extends WAVEMultipleTaskFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * The option controls are assigned only in getBottomComponent, so every method that reads them
	 * relies on that having run before.
	 */
	JCheckBox useActivationLevelsCB, considerGuestAsActiveWhenConnectableCB;
	JLabel waitThresholdLabel, waitSecondsLabel, timeoutActionLabel;
	JTextField waitThresholdTF;
	JRadioButton continueActionAfterTimeoutRB, stopActionAfterTimeoutRB;
	/**
	 * Guests whose default system name is non-empty and differs from the system they are listed
	 * on; filled by reloadGuestDetails, and checkActivationRestrictions removes the unchecked rows
	 * from it.
	 */
	private ArrayList<zVMuser> listOfGuestThatAreNotOnDefaultSystem = new ArrayList<zVMuser>();
	/**
	 * Guests whose default system name is empty; a guest never lands in both lists, because its
	 * default name is either empty or non-empty.
	 */
	private ArrayList<zVMuser> listOfGuestWithoutDefaultSystem = new ArrayList<zVMuser>();

	public CMSMultipleTaskActivateFrame(ImageIcon icon, String title,
			int width, int height,
			List<zVMuser> list)
	{
		super(icon, title, width, height, list, true, true);

		this.pack();

		// The classification and the warning run off the constructing thread, and the dialog has a
		// null parent, so it is not tied to this frame's window.
		Thread t = new Thread(){
			@Override
			public void run() {
				reloadGuestDetails();
				if (listOfGuestThatAreNotOnDefaultSystem.size() > 0) {
					StringBuffer message = new StringBuffer ("You are trying to activate one or " 
							+ "more guests on a system that is not its default system:\n");
					// cnt counts the ", " separators on the current line; once five have been
					// written, the next separator is a newline instead. For guests A to G this
					// gives "A, B, C, D, E, F" then "G" on a new line, so six names per line.
					int cnt = 0;
					for (Iterator<zVMuser> namesListIt = listOfGuestThatAreNotOnDefaultSystem.iterator(); namesListIt.hasNext();) {
						zVMuser tempUser = namesListIt.next();
						
						String currName = tempUser.getName();
						message.append(currName);
						if (namesListIt.hasNext()) {
							if (cnt < 5) {
								message.append(", ");
								cnt++;
							}else {
								message.append("\n");
								cnt = 0;
							}
						}
					}
					JOptionPane.showMessageDialog(null, message.toString(),"Activate Warning",JOptionPane.WARNING_MESSAGE );
				}
			}
		};
		t.start();

		// Registering for guest changes makes objectChanged run for them, which keeps the two
		// guest lists current while the frame is open.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(
				this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);

	}//constructor


	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
	{
		// Each listed guest becomes one activate task that shares this frame's table model, where
		// it reports its status.
		return new MultipleTaskGuestActivate("Activate User",obj,getTableModel());
	}


	@Override
	protected void toggleOtherElementEnablementsBeforeRun(boolean enabled)
	{
		super.toggleOtherElementEnablementsBeforeRun(enabled);

		// When enabled is false, every option control is disabled. When it is true, the controls
		// under the checkbox come back only if activation levels are selected, matching the
		// checkbox listener in getBottomComponent.
		useActivationLevelsCB.setEnabled(enabled);

		boolean shouldEnable = useActivationLevelsCB.isSelected() && enabled;

		waitThresholdTF.setEnabled(shouldEnable);
		timeoutActionLabel.setEnabled(shouldEnable);
		continueActionAfterTimeoutRB.setEnabled(shouldEnable);
		stopActionAfterTimeoutRB.setEnabled(shouldEnable);
		considerGuestAsActiveWhenConnectableCB.setEnabled(shouldEnable);
		waitThresholdLabel.setEnabled(shouldEnable);
		waitSecondsLabel.setEnabled(shouldEnable);
	}


	@Override
	protected void performPostALLActions()
	{
		//the error occurred building the tasks
		if(reasonShouldPerforAction!=null) return;

		// A count of zero ends the action with a warning before any workunit is created.
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if(tasksToRunCount==0)
		{
			JOptionPane.showMessageDialog(null,"No BTS Requests generated for action.",
					"BTS Workunit not Submitted",
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// A new client ID is fetched for each run, so every submission is its own workunit.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Activate z/VM Guests");

		//This is for all the first requests if using an activation level
		TreeMap<String, List<BTSQueueableRequestGuestActivate>> activateRequestMap = new TreeMap<String, List<BTSQueueableRequestGuestActivate>>();
		//This is specifically for when we wait for the requests that had activation levels
		TreeMap <String, List<BTSQueueableRequestGuestActivateWait>> waitRequestMap = new TreeMap<String, List<BTSQueueableRequestGuestActivateWait>>();


		//Create mapping from Functionality to the Activation Levels
		HashMap<String, String> funcToActLevelMap = new HashMap<String, String>();

		//This will be from Functionality Matrix
		String functionalityMatrixXML = WAVEParametersManager.getInstance().getParameter("FUNCTIONALITY_MATRIX");
		// The parameter holds XML made of FuncEntry elements, each mapping a FuncName attribute to
		// a FuncActLevel attribute. A missing or empty parameter leaves the map empty, so every
		// guest falls under the "" level. If a FuncName appears twice, the later entry wins.
		if(functionalityMatrixXML!=null && functionalityMatrixXML.length()>0)
		{
			WAVExml funcXML = new WAVExml();
			funcXML.waveXMLread(functionalityMatrixXML);
			funcXML.setChildrenList("FuncEntry");

			while(funcXML.setNextChildinList()!=null)
			{
				String funcName = funcXML.getAttr("FuncName");
				String funcActLevel = funcXML.getAttr("FuncActLevel");

				funcToActLevelMap.put(funcName, funcActLevel);
			}
		}
		
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while(taskI.hasNext())
		{
			AbstractMultipleTask tmpTask = taskI.next();
			// The "" property is the checkbox column; unchecked rows get no request.
			if(tmpTask.getPropertyValue("").equals(Boolean.FALSE)) continue; //exclude it

			if(tmpTask.getStatusString().startsWith("Skipped")) continue; //was skipped on shouldPerform

			zVMuser tmpUser = (zVMuser)tmpTask.getTaskObject();

			// Levels are TreeMap keys compared as strings: "" sorts first, and "10" sorts before
			// "2". For example, levels "", "1", "10" and "2" run in exactly that order.
			String actLevel = funcToActLevelMap.get(tmpUser.getFunctionality());
			if(actLevel==null) actLevel = "";
			List<BTSQueueableRequestGuestActivate> activateRequestListForStep = activateRequestMap.get(actLevel);

			if(activateRequestListForStep==null) activateRequestListForStep = new ArrayList<BTSQueueableRequestGuestActivate>();
			// An activate request is always built. Wait requests are only added when activation
			// levels are selected, so without them the wait map stays empty.
			activateRequestListForStep.add(new BTSQueueableRequestGuestActivate(
					tmpUser.getSystem().getName(),
					tmpUser.getName(), workunit));
			activateRequestMap.put(actLevel, activateRequestListForStep);

			//We also need the waits
			if(useActivationLevelsCB.isSelected())
			{
				List<BTSQueueableRequestGuestActivateWait> waitRequestListForStep = waitRequestMap.get(actLevel);
				if(waitRequestListForStep==null) waitRequestListForStep = new ArrayList<BTSQueueableRequestGuestActivateWait>();

				//determine it now
				boolean throwExceptionOnTimeout = false;
				if (stopActionAfterTimeoutRB.isSelected()) { //"Stop Activation" is selected
					throwExceptionOnTimeout = true;
				}

				boolean useConnectableSyncObject = false; //default behavior
				if (considerGuestAsActiveWhenConnectableCB.isSelected()) { //"Consider Guests as active when TCP/IP is reachable" is checked
					useConnectableSyncObject = true;
				}

				// The threshold is passed as the raw text of the field, read once per guest, so
				// all waits in one run share the same value and timeout choice.
				waitRequestListForStep.add(new BTSQueueableRequestGuestActivateWait(
						tmpUser.getSystem().getName(),
						tmpUser.getName(), 
						waitThresholdTF.getText(), //desired threshold
						throwExceptionOnTimeout, //should throw exception
						useConnectableSyncObject, //treat reachable guests as active
						workunit));
				waitRequestMap.put(actLevel, waitRequestListForStep);
			}
		}

		//Now, go in order and put requests into the actual workunit
		for(Iterator<Map.Entry<String, List<BTSQueueableRequestGuestActivate>>> stepI = activateRequestMap.entrySet().iterator()
				;stepI.hasNext();)
		{
			// With waits and levels "" and "1", the steps are: activate "", then wait "", then
			// activate "1", then wait "1". Without waits, nextStep is never called, so every
			// activate request, whatever its level, lands in the first step.
			Map.Entry<String, List<BTSQueueableRequestGuestActivate>> entry = stepI.next();

			String tmpStepNumber = entry.getKey();
			List<BTSQueueableRequestGuestActivate> actReqList = entry.getValue();


			Iterator<BTSQueueableRequestGuestActivate> actReqI = actReqList.iterator();
			while(actReqI.hasNext())
			{
				BTSQueueableRequestGuestActivate tmpActReq = actReqI.next();
				workunit.addRequest(tmpActReq);
			}

			List<BTSQueueableRequestGuestActivateWait> waitReqList = waitRequestMap.get(tmpStepNumber);
			if(waitReqList!=null) //there are some waits
			{
				// Opening a new step before the waits keeps them from starting until this level's
				// activations are done.
				workunit.nextStep();

				Iterator<BTSQueueableRequestGuestActivateWait> waitReqI = waitReqList.iterator();
				while(waitReqI.hasNext())
				{
					BTSQueueableRequestGuestActivateWait tmpWaitReq = waitReqI.next();
					workunit.addRequest(tmpWaitReq);
				}

				// A new step is opened only when another level follows, so no step is added after
				// the last group of waits.
				if(stepI.hasNext()) workunit.nextStep(); //we are going into the next step
			}
		}	

		// Choosing "Stop Activation" also turns off continue-on-failure for the whole workunit,
		// activate requests included; otherwise the workunit keeps its own default.
		if(stopActionAfterTimeoutRB.isSelected()) workunit.setContinueOnFaliure(false);

		// A non-zero task count does not guarantee requests here, because rows that are unchecked
		// or skipped add nothing.
		if(workunit.getAllRequests().size()>0)
		{
			UnifiedExternalReturnObject<VerificationResponse> subRet = 
					WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			// The submit result, success or failure, is handed to the application to show to the
			// user.
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
		else
			JOptionPane.showMessageDialog(this,"No Request sent to BTS","BTS Interaction",JOptionPane.WARNING_MESSAGE);
	}


	@Override
	protected Vector<Object> getTableColumnHeaders() 
	{
		// Column order matters: index 3, "Act. Level", is the column the activation-level checkbox
		// sorts on.
		Vector<Object> colVec = new Vector<Object>();
		colVec.add("");
		colVec.add("Name");
		colVec.add("System");
		colVec.add("Act. Level");
		colVec.add("Status");
		return colVec;
	}


	@Override
	protected Component getBottomComponent()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"With the Following Options:"));

		useActivationLevelsCB = new JCheckBox("Use Activation Levels"); //false by default
		useActivationLevelsCB.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// The listener enables or disables the same controls that
				// toggleOtherElementEnablementsBeforeRun handles, but based only on the checkbox
				// state.
				boolean shouldEnable = e.getStateChange()==ItemEvent.SELECTED;

				waitThresholdTF.setEnabled(shouldEnable);
				timeoutActionLabel.setEnabled(shouldEnable);
				continueActionAfterTimeoutRB.setEnabled(shouldEnable);
				stopActionAfterTimeoutRB.setEnabled(shouldEnable);
				considerGuestAsActiveWhenConnectableCB.setEnabled(shouldEnable);
				waitThresholdLabel.setEnabled(shouldEnable);
				waitSecondsLabel.setEnabled(shouldEnable);

				if(shouldEnable)
				{
					//sort the table by act level
					List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>(); 
					// Sorting on column 3 in ascending order shows rows in the same string order
					// that performPostALLActions uses for its steps. Clearing the checkbox leaves
					// the sort in place.
					sortKeys.add(new RowSorter.SortKey(3, SortOrder.ASCENDING)); 
					getTable().getRowSorter().setSortKeys(sortKeys);
				}
			}
		});

		// The checkbox is used as the panel's title, so turning activation levels on and off
		// happens from the border itself.
		CompTitledPane useActivationLevelsPanel = new CompTitledPane(useActivationLevelsCB);
		useActivationLevelsPanel.setLayout(new FlowLayout()); 
		useActivationLevelsPanel.setBorder(new CompTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), useActivationLevelsCB));
		
		useActivationLevelsPanel.getContentPane().setLayout(new BorderLayout());
		
		JPanel activationLevelOptionPanel = new JPanel();
		GroupLayout optionLayout = new GroupLayout(activationLevelOptionPanel);
		optionLayout.setAutoCreateGaps(true); //gaps between components
		activationLevelOptionPanel.setLayout(optionLayout);

		waitThresholdLabel = new JLabel("Wait Threshold:");
		waitSecondsLabel = new JLabel("Seconds");
		timeoutActionLabel = new JLabel("Timeout Action:");
		JLabel emptyLabel = new JLabel("");
		// The field is created four columns wide, using the character set given by the factory
		// constant.
		waitThresholdTF = WAVETextFieldFactory.createTextField(4, WAVEstr.DECIMAL_NUMS_NO_SPACE_CHARS);
		continueActionAfterTimeoutRB = new JRadioButton("Continue Activation");
		continueActionAfterTimeoutRB.setHorizontalAlignment(SwingConstants.LEFT); //text left aligned
		stopActionAfterTimeoutRB = new JRadioButton("Stop Activation");

		// The group makes continue and stop mutually exclusive; continue is selected further down
		// as the default.
		ButtonGroup group = new ButtonGroup();
		group.add(continueActionAfterTimeoutRB);
		group.add(stopActionAfterTimeoutRB);

		considerGuestAsActiveWhenConnectableCB = new JCheckBox("Consider Guests as active when TCP/IP is reachable");

		//Horizontal layout
		optionLayout.setHorizontalGroup(
				optionLayout.createSequentialGroup()
			    .addGroup(optionLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(waitThresholdLabel).addComponent(timeoutActionLabel).addComponent(emptyLabel))
			    .addGroup(optionLayout.createParallelGroup().addGroup(optionLayout.createSequentialGroup()
			    		.addComponent(waitThresholdTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			    		.addComponent(waitSecondsLabel))
			    		.addComponent(continueActionAfterTimeoutRB)
			    		.addComponent(stopActionAfterTimeoutRB))
			    		);

		//Vertical layout
		optionLayout.setVerticalGroup(
				optionLayout.createSequentialGroup()
			    .addGroup(optionLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(waitThresholdLabel).addComponent(waitThresholdTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(waitSecondsLabel))
			    .addGroup(optionLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(timeoutActionLabel).addComponent(continueActionAfterTimeoutRB))
			    .addGroup(optionLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(emptyLabel).addComponent(stopActionAfterTimeoutRB))
			    		);
		
		useActivationLevelsPanel.getContentPane().add(activationLevelOptionPanel, BorderLayout.CENTER);	
		useActivationLevelsPanel.getContentPane().add(considerGuestAsActiveWhenConnectableCB, BorderLayout.SOUTH);

		panel.add(useActivationLevelsPanel);
		
		//defaults
		continueActionAfterTimeoutRB.setSelected(true);

		// The default of 600 seconds is sent as text to every wait request unless the user edits
		// it.
		waitThresholdTF.setText("600"); //10 minutes

		//options stay disabled until activation levels are used
		waitThresholdLabel.setEnabled(false);
		// These controls start disabled to match the checkbox, which starts unselected.
		waitThresholdTF.setEnabled(false);
		waitSecondsLabel.setEnabled(false);
		timeoutActionLabel.setEnabled(false);
		continueActionAfterTimeoutRB.setEnabled(false);
		stopActionAfterTimeoutRB.setEnabled(false);
		considerGuestAsActiveWhenConnectableCB.setEnabled(false);

		return panel;
	}


	@Override
	protected String getCenterComponentTitle()
	{
		return "Activate the following z/VM Users";
	}
	


	@Override
	protected String shouldPerformAction()
	{
		// The base class checks run first; any message from them stops the action before the
		// cluster and default-system checks.
		String superResp = super.shouldPerformAction();
		if(superResp!=null) return superResp;

		//cannot activate if in the same SSI cluster are two or more logged on users having the same user ID
		//map each guest name to its SSI clusters
		HashMap<String,List<String>> guestNameToSSIClusterListMap = new HashMap<String,List<String>>();


		// Each checked guest that is not an identity and sits in a named SSI cluster adds that
		// cluster name to the list for its guest name. For example, guest X checked on two systems
		// of cluster C gives X→[C, C].
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while(taskI.hasNext())
		{
			AbstractMultipleTask tmpTask = taskI.next();
			if(tmpTask.getPropertyValue("").equals(Boolean.TRUE)) //is checked
			{
				zVMuser tmpGuest = (zVMuser)tmpTask.getTaskObject();

				if(tmpGuest.isIdentity()) continue; //the identities are exempt of the rule

				zVMsystem tmpSys = tmpGuest.getSystem();
				// A null or empty SSI name means the system is not in a cluster, so such guests
				// are never counted.
				zVMDirectory tmpDir = zVMDirectoryManager.getInstance().getDirectoryByID(tmpSys.getDirectoryID());

				String tmpSSIClusterName = tmpDir.getSSIName();

				if(tmpSSIClusterName!=null && tmpSSIClusterName.length()>0)
				{
					List<String> SSIClusterListForGuestName =
							guestNameToSSIClusterListMap.get(tmpGuest.getName());
					if(SSIClusterListForGuestName==null) SSIClusterListForGuestName = new ArrayList<String>();
					SSIClusterListForGuestName.add(tmpSSIClusterName);

					guestNameToSSIClusterListMap.put(tmpGuest.getName(), SSIClusterListForGuestName);
				}
			}
		}

		//Now see if we have more than one system
		HashMap<String, String> guestNameToSSIClusterErrors = new HashMap<String, String>();
		Iterator<Map.Entry<String, List<String>>> guestI = guestNameToSSIClusterListMap.entrySet().iterator();
		while(guestI.hasNext())
		{
			Map.Entry<String, List<String>> entry = guestI.next();
			String tmpGuestName = entry.getKey();
			List<String> SSICLusterListForGuest = entry.getValue();

			if(SSICLusterListForGuest.size()>1) //find out if same SSI name is used more than once
			{
				Iterator<String> ssiI = SSICLusterListForGuest.iterator();
				while(ssiI.hasNext())
				{
					String tmpSSIClusterName = ssiI.next();
					
					// For X→[C, D, C], C has a frequency of 2 and is recorded. containsKey keeps
					// only the first duplicated cluster found for each guest, so each guest
					// produces one error line.
					int freq = Collections.frequency(SSICLusterListForGuest, tmpSSIClusterName);
					if(freq>1 && !guestNameToSSIClusterErrors.containsKey(tmpGuestName)) //twice or more; this is an error
						guestNameToSSIClusterErrors.put(tmpGuestName, tmpSSIClusterName);
				}
			}
		}

		if(guestNameToSSIClusterErrors.size()>0)
		{
			StringBuffer finalErrors = new StringBuffer();
			Iterator<Map.Entry<String,String>> guestErrI = guestNameToSSIClusterErrors.entrySet().iterator();
			while(guestErrI.hasNext())
			{
				Map.Entry<String, String> entry = guestErrI.next();
				String tmpGuestName = entry.getKey();
				String tmpSSIClusterName = entry.getValue();

				finalErrors.append("* Guest "+tmpGuestName
						+" cannot be activated simultaneously in more than one z/VM System of the SSI cluster "
						+tmpSSIClusterName+"\n");
			}

			// Returning a non-null message stops the action and gives the reason.
			return finalErrors.toString();
		}
		
		// When the parameter is off, default systems are not checked at all and the action is
		// allowed.
		boolean shouldRestrictActivateToDefaultSystem = 
				WAVEParametersManager.getInstance().getParameterBoolean("USE_RESTRICT_DEFAULT_SYSTEM");
			if(shouldRestrictActivateToDefaultSystem){
				String restrictionActionResponse = checkActivationRestrictions(shouldRestrictActivateToDefaultSystem);
				return restrictionActionResponse;
			}

		return null;
	}
	
	/**
	 * Refreshes the guest lists, drops unchecked rows, then checks by role. A user who is not a
	 * site-level admin gets an error dialog, and the method returns the message, which blocks the
	 * action. A site-level admin is asked yes or no instead: yes returns null, and no returns an
	 * abort message. Called from shouldPerformAction, the flag is always true, so the role alone
	 * decides the branch.
	 */
	private String checkActivationRestrictions (boolean shouldRestrictActivateToDefaultSystem) {
		StringBuffer finalErrors = new StringBuffer();
		reloadGuestDetails();
		for(AbstractMultipleTask tmpTask : taskList){
			if(tmpTask.getPropertyValue("").equals(Boolean.FALSE)){ //unchecked rows are not activated
				// remove takes out the first element equal to the task's object.
				listOfGuestThatAreNotOnDefaultSystem.remove(tmpTask.getTaskObject());
				listOfGuestWithoutDefaultSystem.remove(tmpTask.getTaskObject());
			}
		}
		if(!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin() && shouldRestrictActivateToDefaultSystem ){
			//only site level admin can perform the action
			iterateAndBuildErrorMessageForGuestWhichAreNotActivatedOnDefaultSystem(finalErrors);
			iterateAndBuildErrorMessageForGuestWhichGotNoDefaultSystem(finalErrors);
			if(!finalErrors.toString().isEmpty()){	
				WAVEModalDialogs.showDetailedMsgDialog(
					"You are not authorized to activate one or more guests on a system that is not the default system.\n ", 
					finalErrors.toString(), 
					"Error while activating guests", 
					JOptionPane.ERROR_MESSAGE,
					true);
				return finalErrors.toString();
			}
			return null;
		}else{
			//checks for guests that are not on their default system
			if(!listOfGuestThatAreNotOnDefaultSystem.isEmpty()){
				iterateAndBuildErrorMessageForGuestWhichAreNotActivatedOnDefaultSystem(finalErrors);
			}
			
			//checks for guest without default system
			if(!listOfGuestWithoutDefaultSystem.isEmpty()){
				iterateAndBuildErrorMessageForGuestWhichGotNoDefaultSystem(finalErrors);
			}

			if(!finalErrors.toString().isEmpty()){

				WAVEDialogFrameWithYesNoDetails messageFrame = new WAVEDialogFrameWithYesNoDetails("Warning");

				messageFrame.showDetailedMsgDialogWithYesNo("You are trying to activate one or more guests "
						+ "on a system that is not its default system. Are you sure you want to continue?", 
						finalErrors.toString(), 
						"Warning", 
						JOptionPane.WARNING_MESSAGE,
						true);
				// The answer is read after showDetailedMsgDialogWithYesNo; the frame is built with
				// the "Warning" title before the call.
				boolean answerFromFrame = messageFrame.getIsConfirmed();

				if(answerFromFrame == true){
					return null;
				}else{
					return "Multiple Action aborted by user";
				}
			}
			if(!finalErrors.toString().isEmpty())return finalErrors.toString();
		}
		return null;

	}

	/**
	 * Appends one line per guest, naming the system it is listed on and its default system.
	 */
	private void iterateAndBuildErrorMessageForGuestWhichAreNotActivatedOnDefaultSystem(StringBuffer finalErrors){
		for(zVMuser tempGuest : listOfGuestThatAreNotOnDefaultSystem){
			String currentSelectedSystem = tempGuest.getSystem().getName();
			finalErrors.append("* You are trying to activate guest "+tempGuest.getName() + " on system "+currentSelectedSystem+ ", " +
					"the default system is "+tempGuest.getDefaultVMSystemName()+". \n");
		}
	}

	/**
	 * Appends one line per guest that has no default system name.
	 */
	private void iterateAndBuildErrorMessageForGuestWhichGotNoDefaultSystem(StringBuffer finalErrors){
		for(zVMuser tempGuest : listOfGuestWithoutDefaultSystem){
			finalErrors.append("* You are trying to activate guest "+tempGuest.getName() + " "
					+ "that has no default system assigned.\n");
		}
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change){
		// Only changes whose type string equals "zVMUser" refresh the lists, and those are not
		// passed to the superclass. Every other change goes to the superclass.
		if(change.getObjectType().equals("zVMUser")){
			//reload the details				
			reloadGuestDetails();
		}else{
			super.objectChanged(change);
		}
	}

	/**
	 * Clears and rebuilds both lists from every listed guest, checked or not. Despite its name,
	 * currentDefaultSystem holds the system the guest is listed on, compared against the guest's
	 * stored default system name.
	 */
	private void reloadGuestDetails(){
		listOfGuestThatAreNotOnDefaultSystem.clear();
		listOfGuestWithoutDefaultSystem.clear();
		for(Object tempObj : objectList){
			zVMuser tempGuest = (zVMuser)tempObj;
			String currentDefaultSystem = tempGuest.getSystem().getName();
			String defaultVMSystemName = tempGuest.getDefaultVMSystemName();
			if(defaultVMSystemName.length() > 0 && !defaultVMSystemName.equals(currentDefaultSystem)){
				listOfGuestThatAreNotOnDefaultSystem.add(tempGuest);
			}
			if(defaultVMSystemName.isEmpty()){
				listOfGuestWithoutDefaultSystem.add(tempGuest);
			}
		}
	}

}//class
