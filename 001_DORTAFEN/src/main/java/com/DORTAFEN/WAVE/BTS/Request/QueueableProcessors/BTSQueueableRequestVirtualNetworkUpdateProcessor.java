/*
 * Updates a virtual network's description, default NIC, layer and restricted setting in the
 * knowledge base. A network of type "zVMLAN" is handled as a guest LAN, and any other type as a
 * virtual switch. process looks up the current properties, registers an update ENQ named after the
 * network ID, applies the update, then notifies clients and writes an audit entry that pairs each
 * old value with its new one. The looked-up properties stay in vnRet so the audit parameter
 * builder can reuse them instead of querying again. Audit parameters are type, network name and
 * system name, with "N/A" and a reason appended on error.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Example Vendor. All Rights Reserved.")
public class BTSQueueableRequestVirtualNetworkUpdateProcessor extends BTSRequestProcessor
{
	/**
	 * Result of the property lookup, shared between process and buildAuditParameters; it stays
	 * null until one of them queries the knowledge base.
	 */
	private UnifiedExternalReturnObject<HashMap<String, Object>> vnRet = null;
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		//get data for logging
		String vnType = ((String) getRequest().getParameterValue("vnType"));
		String vnID  = ((String) getRequest().getParameterValue("vnID"));
		String newDescription  = ((String) getRequest().getParameterValue("Desciption"));
		String modiferUserName  = ((String) getRequest().getParameterValue("ModifyingUser"));
		String newDefaultNIC = ((String) getRequest().getParameterValue("DefaultNIC"));
		String newLayer = ((String) getRequest().getParameterValue("ModifyingLayer"));
		String newRestricted = ((String) getRequest().getParameterValue("ModifyingRestricted"));
		HashMap<String, Object> vnProperties;
		
		//do updating
		String vnTypeHuman = WAVEconv.convertBTSTypeToHumanReadable(vnType);
		String enqName;
		
		// vnType must be non-null here because equals is called on it. Any value other than
		// "zVMLAN" takes the virtual switch path, so the ENQ name and the lookup always agree on
		// type; for example, ID 7 as a guest LAN gives the ENQ name GLAN_UPDATE_ENQ_7.
		if(vnType.equals("zVMLAN")){
			enqName = "GLAN_UPDATE_ENQ_" + vnID;
			vnRet =  ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID);
		}else{
			enqName = "VSWITCH_UPDATE_ENQ_"+ vnID;
			vnRet = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vnID);
		}
		
		// Stops before the ENQ is registered or anything is written, so a failed lookup leaves the
		// network as it was.
		if ( vnRet.isEndedOK() == false)
		{
			throw new BTSExceptionRequestProcessor("Error getting virtual network information from knowledgebase.");
		}
		vnProperties = vnRet.getReturnData();
		String vnName = (String) vnProperties.get("VN_Name");
		addExsistingVolatileENQ(enqName);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating "+vnTypeHuman+" "+vnName, WAVEDebug.DEBUG_LVL_INFORMATION);
		// Request values are passed through unchecked. A null result, or a result that did not end
		// OK, is logged as a failure and then thrown; only the second case carries the RC and RS.
		UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLVN.getInstance().updateVirtualNetworkDescription(vnType, vnID, newDefaultNIC, newDescription, modiferUserName, newLayer, newRestricted);
		if (updateRet != null)
		{
			if (updateRet.isEndedOK() == true)
			{
				// Clients are told about the change only after the update ended OK.
				BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), vnType, vnID, false);
				chgMsg.setNotificationLevel(2);
				BTSMasterService.getInstance().queueMessage(chgMsg);
				// Each entry maps a display label to {old value from the lookup, new value from
				// the request}. compareUpdatesAndWriteAudit uses these pairs to write the success
				// audit under code HWVB0136I.
				HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
				valueMap.put("Default NIC", new Object[] {vnProperties.get("VN_Default_NIC"), newDefaultNIC});
				valueMap.put("Description", new Object[] {vnProperties.get("VN_Description"), newDescription});
				valueMap.put("Layer", new Object[] {vnProperties.get("VN_Layer"), newLayer});
				// Restricted is audited only for guest LANs.
				if (vnType.equals("zVMLAN")){
					valueMap.put("Restricted", new Object[] {vnProperties.get("VN_Restriected"), newRestricted});
				}
				compareUpdatesAndWriteAudit("HWVB0136I", getAuditSuccessParms(), valueMap);
				
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Successfully updated VN "+vnName+" of type "+WAVEconv.convertBTSTypeToHumanReadable(vnType)+".", WAVEDebug.DEBUG_LVL_INFORMATION);
			}else{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to update VN "+vnName+" of type "+vnTypeHuman+".", WAVEDebug.DEBUG_LVL_INFORMATION);
				throw new BTSExceptionRequestProcessor("Error updating Virtual Network. RC: "+updateRet.getRC()+", RS: "+updateRet.getRS());
			}
		}else{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to update VN "+vnName+" of type "+vnTypeHuman+".", WAVEDebug.DEBUG_LVL_INFORMATION);
			throw new BTSExceptionRequestProcessor("Error updating Virtual Network.");
		}
	}

	@Override
	protected String getSystemForAuditMessage() 
	{
		String sysName = ((String) getRequest().getParameterValue("SystemName"));
		
		if (sysName == null)
		{
			sysName = "N/A";
		}
		
		return sysName;
	}

	@Override
	protected String getAuditSuccessCode() 
	{
		
		// Returns no code; the success audit is written inside process through
		// compareUpdatesAndWriteAudit.
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() 
	{
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() 
	{
		return "HWVB5136E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) 
	{
		// Appends the unattend text placeholder and then the reason after type, name and system,
		// in that order.
		LinkedList<String> parmList = buildAuditParameters();
		
		if (parmList != null)
		{
			parmList.add("N/A"); //unattend text
			parmList.add(reason); //reason
		}
		
		return parmList;
	}
	
	private LinkedList<String> buildAuditParameters()
	{
		String vnType = ((String) getRequest().getParameterValue("vnType"));
		String vnID  = ((String) getRequest().getParameterValue("vnID"));
		String vnSystemName = ((String) getRequest().getParameterValue("SystemName"));
		String vnName = null;
		// Queries only while vnRet is still null and keeps the result in the field. On either
		// path, a lookup that did not end OK leaves the name null.
		if ( this.vnRet == null)
		{
			if(vnType.equals("zVMLAN")){
				this.vnRet =  ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID);
			}else{
				this.vnRet = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vnID);
			}
			if (this.vnRet.isEndedOK() == true)
			{
				vnName = (String) (this.vnRet.getReturnData().get("VN_Name"));
			}
		}
		else if (this.vnRet.isEndedOK() == true)
		{
			vnName = (String) (this.vnRet.getReturnData().get("VN_Name"));
		}
		// A missing or empty name becomes "UNKNOWN", so the audit text gets a placeholder rather
		// than a null or blank name.
		if (vnName == null || vnName.length() == 0)
		{
			vnName = "UNKNOWN";
		}
		return WAVEstr.convertStringsToLinkedList(new String[] {WAVEconv.convertBTSTypeToHumanReadable(vnType), vnName, vnSystemName});
	}
	

}
