/*
 * Wraps the stored properties of one FCP connection on a z/VM system (owner, FCP device, WWPN,
 * LUN, disk ID, EDEV ID), plus links to its owner object and FCPVolume that other code sets.
 * getName builds a readable label from the owner and the path. getStorageControllerID asks
 * FCPconnectionManager which storage controller serves the WWPN, and buildDesc packs the values
 * into an FCPconnectionDescriptor. updateObject passes every key of the given map through
 * updateProperty and records each change on the descriptor.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The FCP connection for a device. Contain information of disk SCSI path.
 * 
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class zVMFCPConnection extends AbstractZVMObject
{
	public static final String DB_FIELD_FCP_CONN_ID        	= "FCP_Connection_ID";
	public static final String DB_FIELD_FCP_OWNER_TYPE     	= "FCP_Connection_Owner_Type";
	public static final String DB_FIELD_FCP_OWNER_ID       	= "FCP_Connection_Owner_ID";
	public static final String DB_FIELD_FCP_DEVICE         	= "FCP_Connection_Device";
	public static final String DB_FIELD_FCP_WWPN           	= "FCP_Connection_WWPN";
	public static final String DB_FIELD_FCP_LUN            	= "FCP_Connection_Lun";
	public static final String DB_FIELD_FCP_DISK_UNIQUE_ID 	= "FCP_Connection_UniqueDiskID";
	
	public static final String DB_FIELD_FCP_SYSNAME			= "FCP_Connection_Sysname";
	public static final String DB_FIELD_FCP_EDEV_ID			= "FCP_Connection_Edev_ID";
	        
	/**
	 * These package-private links stay null until setFCPVolumeRef or setOwnerRef is called;
	 * getName checks connOwnerRef before using it.
	 */
	FCPVolume fcpVolumeRef;

	AbstractZVMObject connOwnerRef;

    
    public zVMFCPConnection(HashMap<String, Object> zVMFCPConnectionProperties, zVMsystem system)
    {
        populateProperties(zVMFCPConnectionProperties);
        // buildDesc reads the system name from this attached system, so the system must be set
        // before buildDesc is called.
        setSystem(system);
    }


	@Override
	public String getObjectID()
	{
		return getID();
	}


	@Override
	public String getID()
	{
		// Unboxes the stored Integer and turns it into text; for example, 15 gives "15".
		int id = (Integer)getProperty(DB_FIELD_FCP_CONN_ID);
		return Integer.toString(id);
	}
	
	public Integer getDBID()
	{
		return (Integer)getProperty(DB_FIELD_FCP_CONN_ID);
	}
	
	public String getOwnerType()
	{
	    return (String)getProperty(DB_FIELD_FCP_OWNER_TYPE);
	}
	
	public String getOwnerID()
	{
	    return (String)getProperty(DB_FIELD_FCP_OWNER_ID);
	}
	
	public String getFCPDevice()
	{
	    return (String)getProperty(DB_FIELD_FCP_DEVICE);
	}

	public String getFCPWWPN()
	{
		return (String)getProperty(DB_FIELD_FCP_WWPN);
	}
	
	public String getFCPLUN()
	{
	    return (String)getProperty(DB_FIELD_FCP_LUN);
	}
	
	public String getFCPUniqueDiskID()
	{
	    return (String)getProperty(DB_FIELD_FCP_DISK_UNIQUE_ID);
	}
	
	public String getDbFieldFcpSysname()
	{
	    return (String)getProperty(DB_FIELD_FCP_SYSNAME);
	}
	
	public String getDbFieldFcpEdevId()
	{
	    return (String)getProperty(DB_FIELD_FCP_EDEV_ID);
	}
	
	public String getStorageControllerID()
	{
		// Asks FCPconnectionManager which storage controller serves this connection's WWPN and
		// returns the number as text; for example, 3 becomes "3".
		int scID = FCPconnectionManager.getInstance().getSCforWWPN(getFCPWWPN());
		return Integer.toString(scID);
	}
	
    public AbstractZVMObject getOwnerRef()
    {
    	return connOwnerRef;
    }
    
    public void setOwnerRef(AbstractZVMObject newOwner)
    {
    	connOwnerRef = newOwner;
    }
    
    public FCPVolume getFCPVolumeRef()
    {
    	return fcpVolumeRef;
    }
    
    public void setFCPVolumeRef(FCPVolume vol)
    {
    	fcpVolumeRef = vol;
    }
    
	@Override
	public String getTypeForBTSRequets()
	{
		return "zVMFCPConnection";
	}
	
	@Override
	public void updateObject(WAVEObjectChangeDescriptor wavechangeDescriptor)
	{

	}
	
	public void updateObject(WAVEObjectChangeDescriptor wavechangeDescriptor, HashMap<String, Object> propertiesToUpdate)
	{
		if (propertiesToUpdate != null)
		{
			// Unlike the directory's fixed list, this accepts any key in the map and passes each
			// one to updateProperty. Only the keys reported as changed are recorded on the
			// descriptor.
			Iterator<String> propI = propertiesToUpdate.keySet().iterator();
			while (propI.hasNext() == true)
			{
				String tmpProp = propI.next();
				if (updateProperty(propertiesToUpdate, tmpProp))
				{
					wavechangeDescriptor.setPropertyUpdated(tmpProp);
					wavechangeDescriptor.setSpecificPropertyChanged();
				}
			}
		}
	}

	@Override
	public boolean isInconsistant()
	{
		return false;
	}

	@Override
	public String getName()
	{
		String name;
		// With an owner, the label starts with the owner's name; for example, owner LINUX01 with
		// WWPN W and LUN L gives "LINUX01 to WWWPN W LUN L". Without an owner, the label is just
		// "WWWPN W LUN L".
		if (connOwnerRef != null)
		{
			name = connOwnerRef.getName() + " to WWWPN " + getFCPWWPN() + " LUN " + getFCPLUN();
		}
		else
		{
			name = "WWWPN " + getFCPWWPN() + " LUN " + getFCPLUN();
		}
		return name;
	}

	@Override
	public String getCreateUser()
	{
		return null;
	}

	@Override
	public String getCreateTimeStamp()
	{
		return null;
	}

	@Override
	public void fireIANUpdatedEvent()
	{

	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler objectChangeHandler)
	{

	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler objectChangeHandler)
	{

	}

	@Override
	public void setCreate()
	{

	}

	@Override
	public String getLastModifiedUser()
	{
		return null;
	}

	@Override
	public String getLastModifiedTimeStamp()
	{
		return null;
	}

	@Override
	public void setUpdate()
	{

	}

	@Override
	public Object clone()
	{
		return null;
	}

	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer()
	{
		return null;
	}

	@Override
	public int getTypeForViewer()
	{
		return 0;
	}

	@Override
	public String getENQname()
	{
		return null;
	}

	@Override
	public String getLocker()
	{
		return null;
	}

	@Override
	public void setLocker(String unitID)
	{
	}

	@Override
	public boolean updateLocker()
	{
		return false;
	}

	@Override
	public boolean hasIAN()
	{
		return false;
	}

	@Override
	public String getIAN()
	{
		return null;
	}

	@Override
	public void setIAN(String ianText)
	{
	}

	@Override
	public boolean updateIAN()
	{
		return false;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor changeDescriptor)
	{
		//No need for this
	}


	public FCPconnectionDescriptor buildDesc()
	{
        // The system name comes from the attached zVMsystem rather than the stored
        // DB_FIELD_FCP_SYSNAME property. The storage controller is set to NO_STORAGE_CONTROLLER
        // instead of being looked up through getStorageControllerID.
        FCPconnectionDescriptor currDesc = new FCPconnectionDescriptor(	this.getDBID(),
        																this.getOwnerType(),
        																this.getOwnerID(),
        																this.getFCPDevice(),
        																this.getFCPWWPN(),
        																this.getFCPLUN(),
        																this.getFCPUniqueDiskID(),
        																this.getSystem().getName(),
        																this.getDbFieldFcpEdevId(),
        																FCPconnectionDescriptor.NO_STORAGE_CONTROLLER);
		return currDesc;
	}

}
