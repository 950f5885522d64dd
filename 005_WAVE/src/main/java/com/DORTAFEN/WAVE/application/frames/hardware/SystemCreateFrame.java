/*
 * Dialog for defining a new z/VM system on a given CPC, built on the shared single-system form.
 * The constructor fixes the CPC, takes its ENQ name and sets the dialog to dispose after the
 * update. populateFields supplies defaults, localCheckInput rejects a name already known and takes
 * an ENQ on the system name, and doAction copies the form into a map. showWaitFrame then shows a
 * modal wait dialog while a background thread submits a create request to the BTS. That thread
 * waits on a shared sync lock for the system-added message. On success it reloads the system and
 * opens the autodetect wizard, and newSystemName holds the created name for callers.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVESystemAdded;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemCreate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.frames.hardware.autodetect.LaunchAutodetectFrame;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

@Copyright ("Licensed Materials - Property of Northwind Corp. 5648-AE1 (c) Copyright Northwind Corp. 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.")
public class SystemCreateFrame extends WAVEsingleSystemFrame {
	private static final long serialVersionUID = 1L;

	// Fixed by the constructor; supplies the combo selection, the CPU serial and VM_CPC_ID.
	private zVMCPC currCPC = null;
	// Cleared and refilled by each doAction, then read by the background thread in showWaitFrame;
	// its keys are the column names the create request carries.
	private HashMap<String, Object> newMap = new HashMap<String, Object>();
	
	//so we can send the system back out
	protected String newSystemName = null;


	// The CPC combo and CPU serial are set here from the given CPC, and "Create" becomes the text
	// of the update button.
	public SystemCreateFrame(zVMCPC tmpCPC, List<String> eligableSystemNames) {
		super(null, "Create New z/VM System for CPC " + tmpCPC.getName(), eligableSystemNames);
		currCPC = tmpCPC;
		addGlobalENQName(currCPC.getENQname());
		systemCPCCombo.setSelectedItem(currCPC);
		systemCPUSerialField.setText(currCPC.getCPUID());
		setDisposeAfterUpdate(true);
		getjBTNupdate("Create", true);
	}
	
	
	
	@Override
	protected boolean showCreate() {
		return false;
	}
	
	@Override
	protected void populateFields() {
		//sysNameCB not populated, should be populated by WAVE
		//systemSiteTypeCombo isn't populated, should be populated by WAVE?
		//systemVersionCombo isn't populated, should be populated by WAVE?
		
		systemArchCombo.setSelectedItem("64");
		// Architecture "64" and status "Suspend" are the defaults; setEnabled locks both combos,
		// so these are the values sent unless setFieldsEnabled(true) reopens the architecture
		// combo.
		systemStatusCombo.setSelectedItem("Suspend");

		//cpc not populated should be populated by WAVE
		
		serviceMachinePortTF.setText("1952");
				
		// "N/A" is a marker that doAction recognises and replaces with WAVENumbersDC.ZERO instead
		// of parsing.
		systemCPUNoField.setText("N/A");
		systemCPUNoField.setEditable(false);
		
		systemCPUSerialField.setText("");
		systemCPUSerialField.setEditable(false);
		
		
		// Default worker names; doAction upper-cases whatever the user leaves here.
		serviceMachineShortTF.setText("WAVEWRKS");
		serviceMachineLongTF.setText("WAVEWRKL");
		serviceMachineCscTF.setText("WAVEWRKC");
		serviceMachinePerformance.setText("");
	}
	
	@Override
	protected void setEnabled() {
		// Only the system name chooser is open; the CPC stays the one passed to the constructor.
		sysNameCB.setEnabled(true);
		systemCPCCombo.setEnabled(false);
		systemArchCombo.setEnabled(false);
		systemStatusCombo.setEnabled(false);
	}




	//collects the new system's values and submits the create to the BTS
	@Override
	protected boolean doAction() {
		// Reset so a failed or repeated attempt does not leave an earlier name or earlier map
		// entries behind.
		newSystemName = null;
		newMap.clear();

		
        // Assumes the chooser holds WAVEManagedEntity items; localCheckInput makes the same cast.
        WAVEManagedEntity tmpEntity = (WAVEManagedEntity)sysNameCB.getSelectedItem();
      
        newMap.put("VM_System_Name",tmpEntity.getName() );
        
        newMap.put("VM_system_Description",systemSiteDescField.getText() );
        newMap.put("VM_System_HOSTNAME",systemCommHostname.getText() );
        newMap.put("VM_System_IP",systemCommIP.getText() );
        newMap.put("VM_System_IPv6",systemCommIPv6.getText() );
        newMap.put("VM_System_Status",systemStatusCombo.getSelectedItem() );
        newMap.put("VM_System_Type",systemSiteTypeCombo.getSelectedItem() );
        newMap.put("VM_System_Version",systemVersionCombo.getSelectedItem() );
        
        // The service level must be a decimal integer, for example "3" becomes 3; Integer.valueOf
        // throws NumberFormatException for empty or non-numeric text.
        newMap.put("VM_System_Service_Level",Integer.valueOf(systemServiceLevelField.getText()) );
        newMap.put("VM_CPC_ID",currCPC.getName() );

        String tmpStr = systemCPUNoField.getText();
        // "N/A" becomes WAVENumbersDC.ZERO; any other text is parsed as an integer CPU number.
        if( tmpStr.equals("N/A") ){
        	newMap.put("VM_System_CPU_no", WAVENumbersDC.ZERO);
        } else {
        	newMap.put("VM_System_CPU_no", Integer.valueOf(systemCPUNoField.getText()) );
        }
        newMap.put("VM_System_CPU_Serial",systemCPUSerialField.getText() );

        newMap.put("VM_System_Machine_ID",0 );
        
        newMap.put("VM_System_CLC_Server_IP_Address",serviceMachineIPAddressTF.getText() );
        newMap.put("VM_System_CLC_Server_Port",serviceMachinePortTF.getText()  );
        
        newMap.put("VM_System_API_Port",systemAPIPortNo.getText() );
        newMap.put("VM_System_DASD_Dummy_Region_Name",DASDDummyRegionNameTF.getText() );
        newMap.put("VM_System_DASD_Dummy_Region_VOLID",DASDDummyRegionVOLIDTF.getText() );
        newMap.put("VM_System_DIRMAINT_Read_Pass",directoryManagerCB.getSelectedItem() );
        newMap.put("VM_System_Arch",systemArchCombo.getSelectedItem() );

        // TODO: Unsupported
        newMap.put("VM_System_Locker","" );
        newMap.put("VM_System_Ian","" );
        newMap.put("VM_System_IPL_Time","" );
        newMap.put("VM_System_AUTOLOG_Name","" );
        newMap.put("VM_System_AUTOLOG_Pass","" );
        
        // Service machine names are upper-cased, for example "wavewrks" becomes "WAVEWRKS"; the
        // performance name is also trimmed first.
        newMap.put("VM_System_Short_Service_Machine",serviceMachineShortTF.getText().toUpperCase() );
        newMap.put("VM_System_Long_Service_Machine",serviceMachineLongTF.getText().toUpperCase() );
        newMap.put("VM_System_CSC_Service_Machine",serviceMachineCscTF.getText().toUpperCase() );
        newMap.put("VM_System_Performance_Machine",serviceMachinePerformance.getText().trim().toUpperCase() );
        newMap.put("VM_System_Service_Machine_Logonby_Access",serviceMachineLogonbyCB.isSelected() );
        newMap.put("VM_System_NFS_Server_Name",systemNFSSeverCB.getSelectedItem() );
        newMap.put("VM_System_3270_Port",system3270PortTF.getText() );
        
        // The 3270 tunnel flag is stored as the string "1" or "0", while isTLSEnc is stored as a
        // Boolean.
        String booleanValue = system3270isUseTLSCKBOX.isSelected() ? "1" : "0"; 
        newMap.put("VM_System_3270_Tunnel",booleanValue );
        newMap.put("isTLSEnc",systemisUseTLSCKBOX.isSelected() );

        // TODO: unsupported
        newMap.put("VM_System_VM_Name","" );
        newMap.put("VM_System_Dir_ID",null );
        newMap.put("VM_System_New_Dev_Pool_DASD",null );
        newMap.put("VM_System_New_Dev_Pool_OSA",null );
        newMap.put("VM_System_New_Dev_Pool_HIPER",null );
        newMap.put("VM_System_New_Dev_Pool_FCP",null );
        newMap.put("VM_System_EDEV_Range_Low",EDEVRangeLowTF.getText() );
        newMap.put("VM_System_EDEV_Range_High",EDEVRangeHighTF.getText() );
		
		// The create result is handled by the thread started in showWaitFrame, not by this
		// method's return value.
		showWaitFrame();

		return true;
	}
	
	// Builds and shows a modal wait dialog and starts the thread that submits the create and waits
	// for its outcome.
	private void showWaitFrame() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				final WAVEDialogFrame waitFrame = new WAVEDialogFrame(null, "Wait for z/VM system create", 500, 68, false);
				waitFrame.setModal(true);
				waitFrame.setResizable(false);
				// The user cannot close the wait dialog; only the background thread disposes it.
				waitFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				waitFrame.setProgressText("Waiting for BTS...");

					
				// The BTS submit and the lock wait run on their own thread, started before the
				// wait dialog is made visible.
				Thread waitTh = new Thread() {

					@Override
					public void run() {

						//send the new system out to the BTS
						BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Create new z/VM system");
						// One workunit carries one create request keyed by the system name held in
						// the map.
						BTSQueueableRequestSystemCreate creUpd = new BTSQueueableRequestSystemCreate((String) newMap.get("VM_System_Name"), newMap, workunit);
						workunit.addRequest(creUpd);
						UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
						// On a failed submit the wait dialog closes, the progress resets and RC
						// and RS are shown; the thread returns without waiting, so newSystemName
						// stays null.
						if (!subRet.isEndedOK()) {
							waitFrame.setVisible(false);
							waitFrame.dispose();
							setProgressText("Waiting for user input");
							setProgressBarValue(0);
							JOptionPane.showMessageDialog(null, "Failed to submit Workunit to BTS. RC: " + subRet.getRC() + ", RS: " + subRet.getRS());
							return;
						}
						waitFrame.startProgressBarContinuousScrolling();

						//wait for a BTSMessageWAVESystemAdded
						WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(BTSMessageWAVESystemAdded.class.getName());
						String updateStatus = "Unknown";
						synchronized (lock) {
						    try {
						        while (!lock.isReleased()) {
						            lock.wait();
						        }
						        // If the wait is interrupted, updateStatus stays "Unknown", which
						        // falls into the error branch below.
						        updateStatus = lock.getReleaser();
						    } catch (InterruptedException e) {
						    }
						}
						// The sync object is dropped as soon as the wait ends.
						WAVESyncObjectRepository.getInstance().removeSyncObject(BTSMessageWAVESystemAdded.class.getName());
						
						waitFrame.stopProgressBarContinuousScrolling();
						waitFrame.dispose();
						waitFrame.setVisible(false);
		

						// Only the SUCCESS constant counts as success; any other releaser string,
						// including "Unknown", takes the error branch.
						if( BTSMessageWAVESystemAdded.SUCCESS.equals(updateStatus)) {
							newSystemName = (String) newMap.get("VM_System_Name");
                    		WAVEMessageDialog.showMessageDialog(SystemCreateFrame.this,"z/VM system created successfully","z/VM system created ",JOptionPane.INFORMATION_MESSAGE);
                    		// A null reload result is reported as the system not appearing in the
                    		// hardware view.
                    		final zVMsystem newSys = zVMsystemManager.getInstance().getReloadZVMSystem(newSystemName, false);
                    		if( newSys != null ){
                    			// The autodetect wizard opens for the new system, and dispose()
                    			// here closes this create dialog.
                    			Runnable runnable = new Runnable() {
                					@Override
                					public void run() {
                    					LaunchAutodetectFrame autoFrame = new LaunchAutodetectFrame( newSys );
                    					autoFrame.showFrame();
                    					dispose();		// terminate parent WAVE frame
                					}
                    			};
                    			WaveSwingUtilities.invokeNowOrLater(runnable);
                    		}else{
                    			WAVEMessageDialog.showMessageDialog(SystemCreateFrame.this,"Timed out wating for system to appear in hardware view.","Error creating z/VM system",JOptionPane.ERROR_MESSAGE);
                    		}
                    	} else {
                    		// Cleared so callers reading newSystemName see no created system.
                    		newSystemName = null;
                    		WAVEMessageDialog.showMessageDialog(SystemCreateFrame.this,"z/VM system created with errors successfully \nSee BTS COR for more result ","z/VM system created ",JOptionPane.ERROR_MESSAGE);
                    	}
						WAVESyncObjectRepository.getInstance().removeSyncObject(BTSMessageWAVESystemAdded.class.getName());
					}
				};

				waitTh.start();
				waitFrame.setVisible(true);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	@Override
	protected void doPostAction() {
		
		super.doPostAction();
	}

	// Toggles the editable parts of the form through invokeNowOrLater; the CPC and status combos
	// are not touched here, so they keep the state setEnabled gave them.
	@Override
	protected void setFieldsEnabled(final boolean enabled) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				sysNameCB.setEnabled(enabled);
				systemVersionCombo.setEnabled(enabled);
				systemAPIPortNo.setEnabled(enabled);
				systemServiceLevelField.setEnabled(enabled);
				systemArchCombo.setEnabled(enabled);
		
				systemCommHostname.setEnabled(enabled);
				systemCommIP.setEnabled(enabled);
				systemCommIPv6.setEnabled(enabled);
		
				systemNFSSeverCB.setEnabled(enabled);
				systemSiteTypeCombo.setEnabled(enabled);
				systemSiteDescField.setEnabled(enabled);
		
				system3270isUseTLSCKBOX.setEnabled(enabled);
				systemisUseTLSCKBOX.setEnabled(enabled);
				// The 3270 port uses setEditable rather than setEnabled.
				system3270PortTF.setEditable(enabled);
				
				serviceMachineIPAddressTF.setEnabled(enabled);
				serviceMachinePortTF.setEnabled(enabled);
				
				DASDDummyRegionNameTF.setEnabled(enabled);
				DASDDummyRegionVOLIDTF.setEnabled(enabled);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	@Override
	protected String localCheckInput(){
    	
    	// The entity is read before the superclass checks so that the name test and the ENQ key
    	// use the same selection.
    	WAVEManagedEntity tmpEntity = (WAVEManagedEntity)sysNameCB.getSelectedItem();
		String errMessage = super.localCheckInput();
		// Superclass errors are returned as they are; the duplicate-name test and the ENQ only run
		// on otherwise valid input.
		if (errMessage.length() > 0 ) return errMessage;

		if (zVMsystemManager.getInstance().getSystemByName(tmpEntity.getName()) != null) {
			errMessage += " * There is a z/VM system defined to " + GlobalProductName.productShortName + " with the same name." + "\n";
		}

		// A duplicate name gets a heading and a scope hint, and no ENQ is attempted.
		if (errMessage.length() > 0 ) {
			errMessage = "Unable to create z/VM System." + "\n" + errMessage;
			errMessage += "\n It is possible that this z/VM System is not in your scope.";
			return errMessage;
		}

		// See if we can put global ENQ on system name
		if (!addOtherBTSENQ("SYSTEM_UPDATE_ENQ_" + tmpEntity.getName())) {
			errMessage = "Could not get ENQ for system ";
		}

		return errMessage;
	}
	
	// Thread that shows a small modal "Starting Autodetect Wizard" dialog, moves its progress by
	// 50 twice, then on the Swing thread opens the autodetect wizard for the given system and
	// disposes the dialog.
	static class startAutoDetectThread extends Thread {
		zVMsystem newSystem;
		WAVEDialogFrame frame;
		
		public startAutoDetectThread(zVMsystem sys){
			super("Start Autodetect Thread");
			newSystem = sys;
			// The dialog is built in the constructor, so getFrame returns it before run starts.
			frame = new WAVEDialogFrame(null, "Starting Autodetect Wizard", 300, 72, false);
			frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			frame.setModal(true);
		}
		
		@Override
		public void run(){
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run(){
					frame.showFrame();
				}
			});
			// The progress bar and text are updated from this thread, not from the Swing event
			// thread.
			frame.incrementProgressBar(50);
			frame.setProgressText("Starting Autodetect Wizard...");
			frame.incrementProgressBar(50);
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run(){
					LaunchAutodetectFrame autoFrame = new LaunchAutodetectFrame( newSystem );
					frame.dispose();
					autoFrame.showFrame();
				}
			});
		}
		
		public WAVEDialogFrame getFrame(){
			return frame;
		}
	}
	
}
