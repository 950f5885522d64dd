package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BTSQueueableRequestUpdateNetworkProcessor extends BTSRequestProcessor{
	/**
	 * Covers the cast of the untyped property map when building the zVMuser.
	 */
	@SuppressWarnings("unchecked")
	private List<VirtualNetworkConnectionDescriptor> createVirtualNetworkConnectionDescriptorlistforallSystemInDirectoryForUpdate(VirtualNetworkConnectionDescriptor[] virtualNetworkConnectionDescriptorarr) throws BTSExceptionRequestProcessor
	{
		List<VirtualNetworkConnectionDescriptor> virtualNetworkConnectionDescriptorlist = new ArrayList<VirtualNetworkConnectionDescriptor>();
		// Index 1 holds the new descriptor and index 0 the old one, so the array needs at least
		// two elements.
		VirtualNetworkConnectionDescriptor newVirtualNetworkConnectionDescriptor =virtualNetworkConnectionDescriptorarr[1];
		VirtualNetworkConnectionDescriptor oldVirtualNetworkConnectionDescriptor =virtualNetworkConnectionDescriptorarr[0];
		String guestid= newVirtualNetworkConnectionDescriptor.getGuestID();
		// The guest ID is expected in the form "system.guest", as built in
		// RemoveGuestConnectionInallSystemInDirectory; an ID without a dot throws
		// ArrayIndexOutOfBoundsException.
		String guestName= guestid.split("\\.")[1];
		UnifiedExternalReturnObject<HashMap<String,Object>> userProperties = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(newVirtualNetworkConnectionDescriptor.getZvmSystem().getName(), guestName);
		if(!(userProperties.isEndedOK()) || userProperties.getReturnData()==null)
			throw new BTSExceptionRequestProcessor("Knowledgebase error while obtaining information for z/VM guest " + guestName + " in z/VM system "+ guestid + ". RC: " + userProperties.getRC() + ", RS: " + userProperties.getRS()); 
		zVMuser currGuest = new zVMuser((HashMap<String,Object>) userProperties.getReturnData(), newVirtualNetworkConnectionDescriptor.getZvmSystem()); 
		UnifiedExternalReturnObject<String>  vswitchPropertiesDBRet = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(newVirtualNetworkConnectionDescriptor.getVirtualNetworkType(),newVirtualNetworkConnectionDescriptor.getVirtualNetworkID()); 
    	if(!vswitchPropertiesDBRet.isEndedOK() || vswitchPropertiesDBRet.getReturnData() ==null )
			throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Vswitch Name for virtual network with the following parameter network ID and Type "+newVirtualNetworkConnectionDescriptor.getVirtualNetworkID()+"  "+ newVirtualNetworkConnectionDescriptor.getVirtualNetworkType() +". RC: " + vswitchPropertiesDBRet.getRC() + ", RS: " + vswitchPropertiesDBRet.getRS());
    	String vnName = vswitchPropertiesDBRet.getReturnData();
    	// Only a guest whose definition is shared across the directory gets descriptors for the
    	// other systems in that directory.
    	if(currGuest.isUserDefinitionShared())
    	{
    		Integer directoryID = newVirtualNetworkConnectionDescriptor.getZvmSystem().getDirectoryID();
    		String currSys=newVirtualNetworkConnectionDescriptor.getZvmSystem().getName();
    		List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
    		Iterator<zVMsystem> sysI = sysList.iterator();
    		while(sysI.hasNext())
    		{
    			zVMsystem tmpSys = sysI.next();
    			if(!tmpSys.getName().equals(currSys))
    		    {
    				VirtualNetworkConnectionDescriptor tmpDesc= createVirtualNetworkConnectionDescriptorForSystem(tmpSys, newVirtualNetworkConnectionDescriptor, guestName, vnName);
    				if(tmpDesc!=null && tmpDesc.getVirtualNetworkConnectionID() ==null)
    				{
    					String virtualconnectionID = null;
    					// The lookup uses the old descriptor's VNS ID and IP address, so it
    					// matches the connection on the other system as it was before the update.
    					UnifiedExternalReturnObject<HashMap<String,Object>> connIDtemp = ConnectionToSQLVirtualNetworkSegments.getInstance().getVirtualNetwrkConnectionsForGuestwithIP(tmpSys.getName(), tmpSys+"."+currGuest.getName() ,oldVirtualNetworkConnectionDescriptor.getVnsID(),oldVirtualNetworkConnectionDescriptor.getIpAddress());
						if(!connIDtemp.isEndedOK())
		    				throw new BTSExceptionRequestProcessor("DB error Failed to retrieve virtual network connection . RC: " + connIDtemp.getRC() + ", RS: " + connIDtemp.getRS());
						if(connIDtemp.getReturnData() ==null)
						{
		    				// A missing connection is not an error here; it is logged at level 6
		    				// and the descriptor keeps a null connection ID.
		    				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Network connection ID does not exist for the following Guest: "+ tmpDesc.getGuestID() +" IP address: "+ tmpDesc.getIpAddress(), 6);
						}
						else
						{
		    			HashMap<String,Object> connectionProp = connIDtemp.getReturnData(); 
		    	        virtualconnectionID =  (String) connectionProp.get("Connection_ID");   
						}	
						// Descriptors whose existing connection was found get its ID but are not
						// returned; only those still without an ID are associated and added to the
						// list.
						tmpDesc.setVirtualNetworkConnectionID(virtualconnectionID);
						if(virtualconnectionID== null)
						{
							AssosiactionVNtoVNS(tmpDesc.getVnsID(), tmpDesc.getVirtualNetworkType() ,tmpDesc.getVirtualNetworkID() ,vnName);
							virtualNetworkConnectionDescriptorlist.add(tmpDesc);
						}
    				}
    		    }
    		}	
    	}
    	// The new descriptor is always appended last, whether or not the guest is shared, so the
    	// returned list is never empty.
    	virtualNetworkConnectionDescriptorlist.add(newVirtualNetworkConnectionDescriptor);
		return virtualNetworkConnectionDescriptorlist;
}
	/**
	 * For each guest name returned by the missing-connection query for currSys, removes that
	 * shared guest's connections on the other systems in the directory that are no longer backed
	 * on currSys.
	 */
	private void populateConnectiontoallSystemsinDirectory(zVMsystem currSys) throws BTSExceptionRequestProcessor
	{
		
	 	Integer directoryID = currSys.getDirectoryID();
		String currSysName= currSys.getName();
		List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
		// With fewer than two systems in the directory there is no other system to reconcile
		// against.
		if(sysList.size()<2)
			return;
		UnifiedExternalReturnObject<List<String>> missingConnectionforSystemDBRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getMissingConnectionforAllSystemIndirectory(currSys);
		
		if(!missingConnectionforSystemDBRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Knowledgebase error while obtaining missing connection from  in z/VM system "+ currSysName + ". RC: " + missingConnectionforSystemDBRet.getRC() + ", RS: " + missingConnectionforSystemDBRet.getRS());
		// A null result means nothing is missing; this is logged and no guest is touched.
		if(missingConnectionforSystemDBRet.getReturnData()==null)
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No Missing Virtual Network Connections were found for the systems in directory:" + directoryID, 6);
			return;
		}
		Iterator<String> missingGuestConnetionList  =  missingConnectionforSystemDBRet.getReturnData().iterator();
		while(missingGuestConnetionList.hasNext())
		{
			String guestName= missingGuestConnetionList.next();
			UnifiedExternalReturnObject<HashMap<String,Object>> userProperties = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(currSys.getName(),guestName);
			if(!userProperties.isEndedOK() || userProperties.getReturnData() ==null)
				throw new BTSExceptionRequestProcessor("Knowledgebase error while obtaining information for z/VM guest " + guestName + " in z/VM system "+ currSys.getName() + ". RC: " + userProperties.getRC() + ", RS: " + userProperties.getRS());  	
			zVMuser currGuest = new zVMuser(userProperties.getReturnData(), currSys);  
			// A guest with a non-shared definition has no counterpart on other systems and is
			// skipped.
			if(!currGuest.isUserDefinitionShared()){
				continue;
			}
			// The connections still held for the guest on currSys decide which connections on the
			// other systems survive.
			List<String> guestConnectionList =CheckGuestConnectionInallSystemInDirectory(currSys, currGuest);
			RemoveGuestConnectionInallSystemInDirectory(currSys, currGuest, guestConnectionList);

		}
	}
	
	/**
	 * Deletes from the database the guest's connections on every other system in the directory
	 * unless they are kept by guestConnectionList, then sends one batch removal message per system
	 * that lost connections.
	 */
	private void RemoveGuestConnectionInallSystemInDirectory(zVMsystem currSys, zVMuser currGuest,	List<String> guestConnectionList) throws BTSExceptionRequestProcessor 
	{
		// Keyed by system name; each value holds the IDs of connections deleted on that system.
		HashMap<String,ArrayList<String>> batchNotificationforNetworkConnectionRemoved = new HashMap<String,ArrayList<String>>();
		
		Integer directoryID = currSys.getDirectoryID();
		String guestName= currGuest.getName();
		List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
		Iterator<zVMsystem> sysI = sysList.iterator();
		while(sysI.hasNext())
		{
			zVMsystem tmpSys = sysI.next();

			if(!tmpSys.getName().equals(currSys.getName()))
			{
				
				String guestID= tmpSys.getName() + "." + guestName;
				UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObjGuestPropConnList = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsForGuestforSpecificSystem(guestID); 
				
				if(!retObjGuestPropConnList.isEndedOK())
					throw new BTSExceptionRequestProcessor("Error retrieving connection list for user from the knowledgebase.");
				// An OK result is assumed to carry a non-null list.
				Iterator<HashMap<String, Object>> connPropItr = retObjGuestPropConnList.getReturnData().iterator();
				while(connPropItr.hasNext())
				{
					
				   HashMap<String, Object>  tmpGuestConnHashMap= (HashMap<String, Object>) connPropItr.next();
				   String tmpIPAddress = (String) tmpGuestConnHashMap.get("Connection_IP_Address");
				   String tmpVNSID   = (String) tmpGuestConnHashMap.get("Connection_VNS_ID");
				   
				   // Connections with a null or empty IP address are kept when their VNS ID is in
				   // the list, so the list is expected to hold VNS IDs as well as IP addresses.
				   if((tmpIPAddress ==null || tmpIPAddress.equals("")) && guestConnectionList.contains(tmpVNSID))
					   continue;// this is to prevent removing connection with empty IP address and offline systems 
				   if(guestConnectionList.contains(tmpIPAddress))
					   continue;// keep connections whose IP address is still present on the current system
				   

				    
					String tmpConnId = (String) tmpGuestConnHashMap.get("Connection_ID");
					String tmpVNId = (String) tmpGuestConnHashMap.get("Connection_VN_ID");
					String tmpVNType = (String) tmpGuestConnHashMap.get("Connection_VN_Type");
					VirtualNetworkConnectionDescriptor  virtualNetworkConnectionDescriptor = new VirtualNetworkConnectionDescriptor(tmpVNType ,tmpVNId ,guestID ); 
					virtualNetworkConnectionDescriptor.setVirtualNetworkConnectionID(tmpConnId);
					virtualNetworkConnectionDescriptor.setZvmSystem(tmpSys);
					virtualNetworkConnectionDescriptor.setIpAddress(tmpIPAddress);
					virtualNetworkConnectionDescriptor.setVnsID(tmpVNSID);
					UnifiedExternalReturnObject<String>  vswitchPropertiesDBRet = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(virtualNetworkConnectionDescriptor.getVirtualNetworkType(),virtualNetworkConnectionDescriptor.getVirtualNetworkID()); 
			    	if(!vswitchPropertiesDBRet.isEndedOK() || vswitchPropertiesDBRet.getReturnData() ==null )
						throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Vswitch Name for virtual network with the following parameter network ID and Type "+virtualNetworkConnectionDescriptor.getVirtualNetworkID()+"  "+ virtualNetworkConnectionDescriptor.getVirtualNetworkType() +". RC: " + vswitchPropertiesDBRet.getRC() + ", RS: " + vswitchPropertiesDBRet.getRS());
			    	String vnName = vswitchPropertiesDBRet.getReturnData();				      

					 WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                             getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
                             "Removing virtual network connection from z/VM guest "
                             + virtualNetworkConnectionDescriptor.getGuestID() + " to " + virtualNetworkConnectionDescriptor.getVirtualNetworkType() + "with ID " + vnName +"from "+ GlobalProductName.productShortName + " database...",6);
                    UnifiedExternalReturnObject<Integer> remConnRet = ConnectionToSQLVirtualNetworkSegments.getInstance().deleteVirtualNetworkConnection(virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID());
                    // A failed delete is only logged at level 5 and is left out of the batch, so
                    // no removal is announced for it.
                    if(!remConnRet.isEndedOK()){
                    	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to remove virtual network connection from DB for the second SSI system the connection may not be exist.", 5); 
                    }
                    else{
                    	ArrayList<String> connectionList =null;
                    	if(!batchNotificationforNetworkConnectionRemoved.containsKey(virtualNetworkConnectionDescriptor.getZvmSystem().getName()))
                        {
                    		connectionList = new ArrayList<String>();

                        }
                    	else
                    	{
		    				connectionList=batchNotificationforNetworkConnectionRemoved.get(virtualNetworkConnectionDescriptor.getZvmSystem().getName());
                    	}
						
						connectionList.add(virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID());
						batchNotificationforNetworkConnectionRemoved.put(virtualNetworkConnectionDescriptor.getZvmSystem().getName(), connectionList);
                    }
				   }	
				
			}
				
		}
		 // Messages go out only after every system has been processed; a system with no successful
		 // delete gets none.
		 for (Map.Entry<String, ArrayList<String>> connectionListperSysIt : batchNotificationforNetworkConnectionRemoved.entrySet()) {
            BTSMessagezVMBatchObjectRemoved addedConnMsg = new BTSMessagezVMBatchObjectRemoved(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVirtualNetworkConnection", connectionListperSysIt.getKey(),connectionListperSysIt.getValue());
        	BTSMasterService.getInstance().queueMessage(addedConnMsg);
		 }
	}
}
