/*
 * Edits one system's properties in a single-system frame and submits only the values that changed.
 * localCheckInput compares each widget with the matching property of the current system object and
 * places only the differing values in changesMap. doAction then wraps that map in one queued
 * update request inside a new workunit and submits it, so the check has to run before the action.
 * Moving a system out of Active is refused while other users hold login entries, and the user can
 * first open a logoff-request frame. The frame registers for system change events in its
 * constructor and unregisters in dispose.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEUserShutdownWAVEUser;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WRSElement;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SystemUpdateFrame extends WAVEsingleSystemFrame 
{
	private static final long serialVersionUID = 1L;
	
	// contains the system object key(string) and the changed value (string)
	private HashMap<String, Object> changesMap = new HashMap<String, Object>();
	public HashMap<String, Object> map = new HashMap<String, Object>();

    public SystemUpdateFrame(zVMsystem sys) 
    {
    	super(sys, "Update z/VM System " + sys.getName(), null);
    	
    	addGlobalBTSENQName(sys.getENQname());
    	
    	getjBTNian("IAN", true);
    	getjBTNupdate("Update", true);
    	// Paired with the unregister call in dispose, which uses the same object type.
    	WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
    	
    	// synchro disponibilities and activate according system status
    	systemStatusCombo.removeAllItems();
    	systemStatusCombo.addItem("Active");
    	systemStatusCombo.addItem("Suspend");
    	systemStatusCombo.setSelectedItem(getCurrSystem().getProperty("VM_System_Status"));
    }
    
    /**
     * Status and performance machine are always editable, and the dummy region and service machine
     * name fields are always read-only. The version, API port, IP addresses, service machine
     * address and port, and directory manager are locked unless the status is exactly "Suspend".
     * Because the literal is on the left of equals, a null status also locks them.
     */
    protected void setEnabled()
    {
    	systemStatusCombo.setEnabled(true);
    	DASDDummyRegionNameTF.setEnabled(false);
    	DASDDummyRegionVOLIDTF.setEnabled(false);
    	serviceMachineShortTF.setEnabled(false);
    	serviceMachineLongTF.setEnabled(false);
    	serviceMachineCscTF.setEnabled(false);
    	
    	serviceMachinePerformance.setEnabled(true);
    	
    	if(!"Suspend".equals(getCurrSystem().getStatus()))
    	{
	    	systemVersionCombo.setEnabled(false);
	    	systemAPIPortNo.setEnabled(false);
	    	systemCommIP.setEnabled(false);
	    	systemCommIPv6.setEnabled(false);
	    	serviceMachineIPAddressTF.setEnabled(false);
	    	serviceMachinePortTF.setEnabled(false);
	    	directoryManagerCB.setEnabled(false);
    	}
    }

    protected boolean doAction()
    {
    	setProgressText("Preparing to Update z/VM system ...");
    	setProgressBarValue(50);

    	setProgressText("Generating request ...");
        // Each workunit gets a new client ID. Its single request carries the system name and the
        // changesMap that the preceding localCheckInput built.
        BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update z/VM System " + getCurrSystem().getName());
        BTSQueueableRequestSystemUpdate updateReq = new BTSQueueableRequestSystemUpdate(getCurrSystem().getName(), changesMap, workunit);
        workunit.addRequest(updateReq);

        setProgressText("");
    	setProgressBarValue(100);


        // The submit result is only displayed by the application, and doAction returns true
        // whatever the outcome.
        UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
        WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        
        return true;
    }

    // Not used
	protected void setFieldsEnabled(boolean enabled)
	{
	}	
	
    /**
     * Returns an empty string when the input is acceptable and an error text otherwise, and it
     * rebuilds changesMap as a side effect. Any message from the base class check is returned
     * before the map is touched.
     */
    protected String localCheckInput()
    {    	
    	String errMsg = super.localCheckInput();
    	if(errMsg.length() > 0)
    	{
    		return errMsg;
    	}
    
    	// check system status change
    	String currStatus = getCurrSystem().getStatus();
    	String newStatus = (String) systemStatusCombo.getSelectedItem();
    	// The status rules below apply only when the selected status differs from the current one.
    	if(!currStatus.equals(newStatus))
    	{
    		// Can not activate a system, until a directory ID is assigned. The only way to get a directory id is via an autodetect
    		if(currStatus.startsWith("Suspend") && ((getCurrSystem().getDirectoryID() == null) || (getCurrSystem().getDirectoryID() <= 0)))
    		{
    			return "Cannot activate a z/VM System that does not have an assigned VM Directory ID.\nA VM Directory ID is assigned to the z/VM System automatically as part of the autodetect process.";
    		}
    		
    		// check if other user are logged in only from A --> S
    		boolean areOtherWAVEUsersLoggedIn = false;
    		// The login check runs only when leaving "Active".
    		if(currStatus.equals("Active"))
    		{
    			areOtherWAVEUsersLoggedIn = areOtherWAVEUsersLoggedIn();
    		}
    		if(areOtherWAVEUsersLoggedIn)
    		{
        		Object[] options = {"OK" , 
        				"Request logoff from " + GlobalProductName.productShortName + " Users"}; 
        		int res = JOptionPane.showOptionDialog(null, "Status change cannot be performed while other " + GlobalProductName.productShortName + " Users are logged in","Status Change error",JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE, null,options,options[0]); 

        		// Index 1 is the second option, "Request logoff...". Choosing "OK" (index 0) or
        		// closing the dialog (JOptionPane returns -1) leaves the flag true, so the change
        		// is rejected.
        		if(res == 1)
        		{
        			// user has asked to send a logoff request
        			WAVEUserShutdownWAVEUser frame = new WAVEUserShutdownWAVEUser();
        			frame.setVisible(true);
        			
        			// now check if users are logged in
        			areOtherWAVEUsersLoggedIn = areOtherWAVEUsersLoggedIn();
        		}
        		
        		// if after user has initiated a logoff request, there are still other users logged in cancel
        		if(areOtherWAVEUsersLoggedIn)
        		{
        	    	setProgressText("Waiting for user input");

        	    	// Restores the combo to the stored status so that a retry does not resend the
        	    	// rejected selection.
        	    	systemStatusCombo.setSelectedItem(getCurrSystem().getStatus());
    				return "Can not change status, other users are logged in ";
        		}
    		}
    	}
    	    	
    	// Clearing first means a field reverted since the previous check leaves no stale entry
    	// behind.
    	changesMap.clear();

    	// System status Combo in changes map
    	updateChangeMap((String) systemStatusCombo.getSelectedItem(), "VM_System_Status");
		
		// system version in changes map
		updateChangeMap((String) systemVersionCombo.getSelectedItem(), "VM_System_Version");
    	
		// in changes map if api port changes
		updateChangeMap(systemAPIPortNo.getText(), "VM_System_API_Port");
			
    	// id service level has Changes
    	int oldServiceLevel = (Integer) getCurrSystem().getProperty("VM_System_Service_Level");
    	// Only a non-negative parsed value that differs from the stored Integer is recorded. For
    	// example, with a stored value of 3, the text "5" stores Integer 5 and the text "3" stores
    	// nothing. The stored property must be a non-null Integer because of the unboxing cast.
    	int newServiceLevel = WAVEconv.str2int(systemServiceLevelField.getText());
    	if((newServiceLevel >= 0) && (newServiceLevel != oldServiceLevel))
		{
			changesMap.put("VM_System_Service_Level", newServiceLevel);
		}
    	
    	// arch change
    	updateChangeMap((String) systemArchCombo.getSelectedItem(), "VM_System_Arch");
    	
    	// System Site Type
    	updateChangeMap((String) systemSiteTypeCombo.getSelectedItem(), "VM_System_Type");
    	
    	// System Site Description
    	updateChangeMap(systemSiteDescField.getText(), "VM_system_Description");
    	
    	// SYSTEM 3270 Port
    	updateChangeMap(system3270PortTF.getText(), "VM_System_3270_Port");
    	
    	// system_3270_tunnel
		boolean newUseTLS = system3270isUseTLSCKBOX.isSelected();
		boolean oldUseTLS = getCurrSystem().is3270SecureTunnel();
		// Taken together, the two conditions record the flag only when it flips. The same pattern
		// is used for isTLSEnc below.
		if(newUseTLS && !oldUseTLS)
    		changesMap.put("VM_System_3270_Tunnel", newUseTLS);
		if(!newUseTLS && oldUseTLS)
    		changesMap.put("VM_System_3270_Tunnel", newUseTLS);
		
		// isTLSEnc
		newUseTLS = systemisUseTLSCKBOX.isSelected();
		oldUseTLS = getCurrSystem().isUsingTLSEnc();
		if(newUseTLS && !oldUseTLS)
			changesMap.put("isTLSEnc", newUseTLS);    
		if(!newUseTLS && oldUseTLS)
			changesMap.put("isTLSEnc", newUseTLS);    
    	
    	// service machine informstion
		updateChangeMap(serviceMachineIPAddressTF.getText(), "VM_System_CLC_Server_IP_Address");
		updateChangeMap(serviceMachinePortTF.getText(), "VM_System_CLC_Server_Port");
		updateChangeMap(serviceMachinePerformance.getText(), "VM_System_Performance_Machine");
		updateChangeMap(systemCommIP.getText(), "VM_System_IP");
		updateChangeMap(systemCommIPv6.getText(), "VM_System_IPv6");
		updateChangeMap(systemCommHostname.getText(), "VM_System_HOSTNAME");
		updateChangeMap((String) systemNFSSeverCB.getSelectedItem(), "VM_System_NFS_Server_Name");

		//service machine logonby/account
    	boolean newLBYflag = serviceMachineLogonbyCB.isSelected();
    	boolean oldLBYflag = getCurrSystem().isServiceMachineLogonby();
		// The logonby flag is stored as a Boolean, and only when the checkbox differs from the
		// system.
		if(newLBYflag != oldLBYflag)
    		changesMap.put("VM_System_Service_Machine_Logonby_Access", newLBYflag);
		
		updateChangeMap((String) directoryManagerCB.getSelectedItem(), "VM_System_DIRMAINT_Read_Pass");
    	
		// Update both low and high edev ranges if anything has changed
		String edevLow = "";
		String edevHigh = "";
		
    	// Non-empty text is upper-cased and passed through WAVEstr.left with a length of 4. An
    	// empty field stays "" and is compared like any other value.
    	if (EDEVRangeLowTF.getText().length() > 0)
    		edevLow = WAVEstr.left(EDEVRangeLowTF.getText().toUpperCase(), 4);
    	if (EDEVRangeHighTF.getText().length() > 0)
    		edevHigh = WAVEstr.left(EDEVRangeHighTF.getText().toUpperCase(), 4);
    	
    	updateChangeMap(edevLow, "VM_System_EDEV_Range_Low");
		updateChangeMap(edevHigh, "VM_System_EDEV_Range_High");

        // Returned as an error so that nothing is submitted when every field matches the stored
        // values.
        if (changesMap.isEmpty())
        	return "No changes found ";

    	setProgressBarValue(0);
    	setProgressText("Waiting for user input");
        
        return errMsg;        
    }
    
    public void dispose()
    {
    	WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
    	super.dispose();
    }

    /**
     * The new value is trimmed, then compared with the stored property ignoring case. For example,
     * stored "abc" with input " ABC " records nothing, while input "abd" records "abd". A stored
     * null with a non-null input, even "", records that input. A null input records null only when
     * the stored value is not null. The property must be a String or null because of the cast.
     */
    private void updateChangeMap(String newValue, String systemKey) 
    {
		String tmpValue = (String) getCurrSystem().getProperty(systemKey);
		if(newValue != null)
		{
			newValue = newValue.trim();
			if (!newValue.equalsIgnoreCase(tmpValue))
				changesMap.put(systemKey, newValue);
		}
		else if(tmpValue != null)
		{
			changesMap.put(systemKey, newValue);
		}
	}

	/**
	 * Builds an element for every lock entry and returns true at the first entry whose code starts
	 * with "LOGIN_ENQ_FOR_" and whose owner differs from the current user name. It returns false
	 * when there is no such entry, including when the list is empty.
	 */
	private boolean areOtherWAVEUsersLoggedIn()
    {
    	List<HashMap<String, String>> enqList = WRS.getInstance().getAllWRSEntries();
        
        List<WRSElement> ENQList = new ArrayList<WRSElement>();
        Iterator<HashMap<String, String>> i = enqList.iterator();
        while (i.hasNext())
        {
            HashMap<String, String> enqMap = i.next();
            ENQList.add(new WRSElement(enqMap));
        }

        Iterator<WRSElement> it = ENQList.iterator();
        while (it.hasNext())
        {
            WRSElement tmpElement = it.next();
            // if there is a login Enq which is not owned by the current user
            if (tmpElement.getENQCode().startsWith("LOGIN_ENQ_FOR_"))
            	if(!tmpElement.getLockedBy().equals(WAVEvariables.getInstance().getCurrWAVEUserName()))
                    return true;
        }
        return false;
    }
}
