/*
 * Builds a fixed summary of a WAVEObjectChangeDescriptor by copying its type, manager, ID and
 * change type and computing a display name stored under PROCESSED_NAME. Objects under the SYS
 * manager, other than zVMSystem itself, get the owning system's name appended in parentheses. For
 * deletions that name is taken from the ID prefix, and otherwise it comes from the system or
 * segment manager. No method here changes the map after construction.
 */
package com.DORTAFEN.WAVE.Sync;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government"
		+ " Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with Acme Systems.")  
public class WAVEProcessedChangeDescriptor 
{
	public static final String OBJECT_TYPE="TYPE";
	public static final String OBJECT_ID="ID";
	public static final String OBJECT_MANAGER ="MANAGER";
	public static final String OBJECT_PROCESSED_NAME ="PROCESSED_NAME";
	public static final String CHANGE_TYPE="CHANGE_TYPE";
	
	protected HashMap<String,String> change;
	
	public WAVEProcessedChangeDescriptor(WAVEObjectChangeDescriptor cd)
	{
		change = new HashMap<String,String>();
		
		change.put(OBJECT_TYPE, cd.getObjectType());
		change.put(OBJECT_MANAGER, cd.getObjectManager());
		change.put(OBJECT_ID, cd.getObjectID());


		// for system objects, append the system name to the object name
		String finalID = cd.getObjectProperty(OBJECT_PROCESSED_NAME);
		// The name starts as the value the source stored under PROCESSED_NAME, and objects from
		// any other manager keep it unchanged.
		if ( WAVEObjectChangeDescriptor.MANAGER_SYSTEM.equals(cd.getObjectManager()))
		{
			String objectID = cd.getObjectID();
			String objectType = cd.getObjectType();
			String sysName ="";

			// System objects themselves get no suffix.
			if ( !(objectType.equals("zVMSystem")))
			{
				if ( objectType.equals("zVMVSwitch") || objectType.equals("zVMLAN"))
				{
					// A deleted network can no longer be looked up, so the system name is taken
					// from the ID. An ID of "ABC.XYZ" gives "ABC", while an ID with no dot makes
					// substring throw, which is logged and leaves the suffix as " ()".
					if ( WAVEObjectChangeDescriptor.CHANGE_TYPE_DELETE.equals(cd.getChangeType()))
					{
						// deleted objects: extract the system name from the ID
						int endOfSysNameInd;
						try
						{
							endOfSysNameInd = objectID.indexOf(".");
							sysName= objectID.substring(0, endOfSysNameInd);
						}
						catch (Exception e)
						{
							WAVEDebug.debugMsg(e);
						}
					}
					else
					{
						// For existing networks the owning system comes from the live lookup, and
						// when no network is found the placeholder "<restricted>" is shown
						// instead.
						zVMVirtualNetwork net = zVMsystemManager.getInstance().getNetworkForTypeAndID(cd.getObjectType(), cd.getObjectID());
						if ( net != null )
							sysName = net.getSystem().getName(); 
						else
							sysName = "<restricted>";
					}
				}
				else if ( objectType.equals("zVMVirtualNetworkConnection"))
				{
					// Deleted connections are parsed from the ID in the same way as deleted
					// networks.
					if ( WAVEObjectChangeDescriptor.CHANGE_TYPE_DELETE.equals(cd.getChangeType()))
					{
						// deleted objects: extract the system name from the ID
						int endOfSysNameInd;
						try
						{
							endOfSysNameInd = objectID.indexOf(".");
							sysName= objectID.substring(0, endOfSysNameInd);
						}
						catch (Exception e)
						{
							WAVEDebug.debugMsg(e);
						}
					}
					else
					{
						// The segment manager supplies the connection's system, and a null answer
						// leaves the suffix empty.
						String sysNameRet= WAVEVirtualNetworkSegmentManager.getInstance().getSystemToConnection(cd.getObjectID());
						if ( sysNameRet!=null )
							sysName = sysNameRet ;
						else
							sysName = "";
					}
				}
				else
					sysName = objectID.substring(0, objectID.indexOf("."));
				
				// For example, the name "VSW1" with system "ABC" becomes "VSW1 (ABC)".
				finalID += " ("+sysName+")";
			}
		}
		
		// An empty name is replaced with a message that carries the raw ID, so the entry can still
		// be identified.
		if( finalID.length() == 0 )
			finalID = "Object name is not set. full object ID is "+cd.getObjectID();
		change.put(OBJECT_PROCESSED_NAME, finalID);
		// The change type is read through the generic property lookup, which uses the same key
		// that getChangeType reads on the source.
		change.put(CHANGE_TYPE, cd.getObjectProperty(CHANGE_TYPE));
	}
	

	public String getObjectProperty(String propName) 
	{
        if( propName != null )
            return change.get(propName);
        return null;
    }
	
	public String getObjectManager() {
		return change.get(OBJECT_MANAGER);
	}
	
	public String getObjectType() {
		return change.get(OBJECT_TYPE);
	}
	
	public String getObjectID() {
		return change.get(OBJECT_ID);
	}
	
	public String getChangeType()
	{
		return change.get(CHANGE_TYPE);
	}
	
}
