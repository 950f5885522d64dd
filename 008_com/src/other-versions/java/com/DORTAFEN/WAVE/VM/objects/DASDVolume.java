package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class DASDVolume extends AbstractZVMObject
{

	/*****************************************************************************
	 * Fields exposed by the Inventory Database related to Labeled DASD Volumes.
	 ****************************************************************************/
	public static final String DB_FIELD_DASD_VOLUME_ID = "Volume_ID";
	public static final String DB_FIELD_DASD_VOLUME_NAME = "Volume_VOLSER";
	public static final String DB_FIELD_DASD_VOLUME_SYSTEM = "Volume_Sysname";
	public static final String DB_FIELD_DASD_VOLUME_DEVTYPE = "Volume_Devtype";
	public static final String DB_FIELD_DASD_VOLUME_RDEV = "Volume_Rdev";
	// Volume size in units: cylinders for CKD, blocks for FBA.
	public static final String DB_FIELD_DASD_VOLUME_SIZE = "Volume_Size";
	public static final String DB_FIELD_DASD_VOLUME_STATUS = "Volume_Status";
	public static final String DB_FIELD_DASD_VOLUME_INCONSIST = "Volume_Inconsist";
	public static final String DB_FIELD_DASD_VOLUME_CREATE_USER = "Volume_Created_User";
	public static final String DB_FIELD_DASD_VOLUME_CREATE_TIMESTAMP = "Volume_Created_TimeStamp";
	public static final String DB_FIELD_DASD_VOLUME_UPDATE_USER = "Volume_Update_User";
	public static final String DB_FIELD_DASD_VOLUME_UPDATE_TIMESTAMP = "Volume_Update_TimeStamp";
	public static final String DB_FIELD_DASD_VOLUME_LOCKER = "Volume_Locker";
	public static final String DB_FIELD_DASD_VOLUME_IAN = "Volume_Ian";
	public static final String DB_FIELD_DASD_VOLUME_ONLINE = "Volume_Online";

	public static final String STATUS_LOCKED = "Locked";
	public static final String STATUS_ENABLED = "Enabled";
	public static final String STATUS_DEFINED = "Defined";
	public static final String STATUS_ASSIGNED = "Assigned";
	public static final String STATUS_PAGE = "Page";
	public static final String STATUS_SPOOL = "Spool";
	public static final String STATUS_PAGESPOOL = "PageSpool";
	public static final String STATUS_USER = "User";
	public static final String STATUS_FREE = "Free";
	public static final String STATUS_SYS = "SYS";

	public static final String VM_STATUS_OWN = "CP OWN";
	public static final String VM_STATUS_SYS = "CP SYS";
	public static final String VM_STATUS_USER = "ATTACHED TO";
	public static final String VM_STATUS_FREE = "free";

	public static final String DASD_VOLUME_VOLSER = "VOLUME_VOLSER";
	public static final String DASD_VOLUME_DEV_TYPE = "VOLUME_DEV_TYPE";
	public static final String DASD_VOLUME_SIZE = "VOLUME_SIZE";
	public static final String DASD_VOLUME_REGION_NAMES = "VOLUME_REGION_NAMES";

	public static final String DIRMAINT_DEVT = "TEMP_DIRMAINT_DEVT";

	// Errors related to DASD Volumes.
	public static final String ERR_INCONSISTENT = "Inconsistent";
	public static final String ERR_OFFLINE = "Offline";
	public static final String ERR_FREE_DASD_IN_GROUP = "DASD Volume is detached from system but still valid for directory manager usage";

	// CKD Device Types that we know about.

	static HashMap<Integer, String> devTypeMap = null;

	/**
	 * Mapping of Device Type Number to names such as 3390-01. We will use one
	 * of these numbered device types to also determine how much usable space is
	 * inside of a cylinder as well as the overall size.
	 **/
	public static final int DEVTYPE_3390_1_CYLS = 1113;
	public static final String DEVTYPE_3390_1_NAME = "3390-01";
	public static final int DEVTYPE_3390_2_CYLS = 2226;
	public static final String DEVTYPE_3390_2_NAME = "3390-02";
	public static final int DEVTYPE_3390_3_CYLS = 3339;
	public static final String DEVTYPE_3390_3_NAME = "3390-03";
	public static final int DEVTYPE_3390_9_CYLS = 10017;
	public static final String DEVTYPE_3390_9_NAME = "3390-09";
	public static final int DEVTYPE_3390_27_CYLS = 32760;
	public static final String DEVTYPE_3390_27_NAME = "3390-27";
	public static final int DEVTYPE_3390_54_CYLS = 65520;
	public static final String DEVTYPE_3390_54_NAME = "3390-54";

	// Generic Device Type for FBAs.
	public static final String DEVTYPE_FBA_GENERIC = "9336-xxxxx";

	// Variables for requests.
	public static final Integer DASD_VOLUME_ONLINE = WAVENumbersDC.ONE;
	public static final Integer DASD_VOLUME_OFFLINE = WAVENumbersDC.ZERO;

	public static final double KB_PER_CYL = 727;
	public static final float KB_PER_CYL_FLOAT = 727;
	public static final int KB_PER_CYL_INT = 727;
	public static final float KB_IN_MB_FLOAT = 1024;
	public static final float KB_IN_GB_FLOAT = 1048576;
	public static final int KB_IN_MB_INT = 1024;
	public static final int KB_IN_GB_INT = 1048576;
	public static final double KB_IN_MB = 1024;
	public static final double KB_IN_GB = 1048576;
	/** Float representing how big a cylinder is in megabytes. Other is int **/
	public static final float CYL_IN_MB_FLOAT = (float) (KB_PER_CYL / KB_IN_MB);
	public static final double CYL_IN_MB = KB_PER_CYL / KB_IN_MB;
	/**
	 * 727 / 1024 ≈ 0.71 MB per cylinder, so the int form truncates to 0.
	 */
	public static final int CYL_IN_MB_INT = (int) (CYL_IN_MB);
	/** Float representing how big a cylinder is in gigabytes. Other is int **/
	public static final float CYL_IN_GB_FLOAT = CYL_IN_MB_FLOAT / KB_IN_MB_FLOAT;
	public static final double CYL_IN_GB = CYL_IN_MB / KB_IN_MB;
	/**
	 * 0.71 / 1024 ≈ 0.00069 GB per cylinder, so the int form is 0.
	 */
	public static final int CYL_IN_GB_INT = (int) (CYL_IN_GB);
	/** How many KB does a FBA block represent * */
	public static final double KB_PER_FBA_BLOCK = .5;
	/** How many GB does a FBA block represent * */
	public static final double FBA_BLOCK_IN_GB = KB_PER_FBA_BLOCK / KB_IN_GB;

	/*** Volume Types for this Volume **/
	public static final int TYPE_UNKOWN = 0;
	public static final int TYPE_CKD = 1;
	public static final int TYPE_FBA = 2;
	public static final int TYPE_ANY = 3;

	/*** Sync Object for Device Type Map ***/
	public static final Object syncObj = new Object();

	/**
	 * Order matters here: populateErrors reads the properties and walks the system's region list,
	 * so both must be set before it runs.
	 */
	public DASDVolume( HashMap<String, Object> map, zVMsystem sys )
	{
		populateProperties( map );
		setSystem( sys );
		populateErrors();
	}

	/**
	 * Indicates if a specific Volume is online or not
	 * 
	 * @return Whether the Volume is online or not
	 **/
	public boolean isVolumeOnline()
	{
		// Unboxing a null property value throws NullPointerException.
		Boolean tmpOnline = (Boolean) getProperty( DB_FIELD_DASD_VOLUME_ONLINE );
		return tmpOnline;
	}

	/** Sets whether or not this Volume is Online **/
	public void setVolumeOnline( boolean volumeOnline )
	{
		setProperty( DB_FIELD_DASD_VOLUME_ONLINE, volumeOnline );
	}

	/**
	 * Indicates if the volume is inconsistent or not.
	 * 
	 * @return Whether the Volume is inconsistent or not
	 **/
	@Override
	public boolean isInconsistant()
	{
		// Unboxing a null property value throws NullPointerException.
		Boolean tmpInconsist = (Boolean) getProperty( DB_FIELD_DASD_VOLUME_INCONSIST );
		return tmpInconsist;
	}

	/**
	 * The Volume ID is set in the following format:<br>
	 * SYSNAME.VOLUME_NAME
	 * 
	 * @return Gets the Volume ID
	 **/
	@Override
	public String getID()
	{
		return (String) getProperty( DB_FIELD_DASD_VOLUME_ID );
	}

	/** Gets the name of the Volume. **/
	@Override
	public String getName()
	{
		return (String) getProperty( DB_FIELD_DASD_VOLUME_NAME );
	}

	/** Gets the VolumeDevType such as 3390-02 **/
	public String getVolumeDevType()
	{
		return (String) getProperty( DB_FIELD_DASD_VOLUME_DEVTYPE );
	}

	/** Sets the device type of this disk volume **/
	public void setVolumeDevType( String volumeDevType )
	{
		setProperty( DB_FIELD_DASD_VOLUME_DEVTYPE, volumeDevType );
	}

	/** Returns the volume size in cylinders (CKD) or blocks (FBA) **/
	public int getVolumeSizeInUnits()
	{
		// Unboxing a null property value throws NullPointerException.
		Integer tmpSize = (Integer) getProperty( DB_FIELD_DASD_VOLUME_SIZE );
		return tmpSize;
	}

	/**
	 * Returns the Volume Size in GB. A negative unit count is returned
	 * unchanged.
	 **/
	public double getVolumeSizeInGB()
	{
		// Any device type starting with 9336 is FBA (512-byte blocks); every other type counts 727
		// KB cylinders. For example, 10017 cylinders * 727 = 7,282,359 KB / 1048576 ≈ 6.945 GB,
		// and 2,097,152 blocks * 512 bytes = 1.0 GB. Zero converts to 0.0, and negatives pass
		// through unchanged.
		double finalSize = getVolumeSizeInUnits();
		if ( finalSize > -1 )
		{
			if ( getVolumeDevType().startsWith( "9336" ) )
			{
				// FBA Devices
				finalSize = ( ( finalSize * 512 ) / 1024 / 1024 / 1024 );
			}
			else
			{
				// Labeled DASD
				finalSize = ( ( finalSize * KB_PER_CYL ) / 1024 / 1024 );
			}

		}

		return finalSize;
	}

	/**
	 * Returns the total free size of a DASD volume in units. If the Volume type
	 * is of FBA, the size should represent the size in blocks. If the volume
	 * has no regions then we return -1
	 **/
	public int getVolumeFreeSizeInUnits()
	{
		// Returns -1 when the region list is null or empty, so "no regions" can be told apart from
		// regions with 0 free units.
		List<DASDRegion> regions = getAllDASDRegion();
		if ( regions != null && !regions.isEmpty() )
		{
			Iterator<DASDRegion> iReg = regions.iterator();
			int free = 0;
			while ( iReg.hasNext() )
			{
				DASDRegion tmpRegion = iReg.next();
				free += tmpRegion.getRegionFreeSizeInUnits();
			}
			return free;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Returns the Volume Free Size in GB. A negative unit count is returned
	 * unchanged.
	 **/
	public double getVolumeFreeSizeInGB()
	{
		// This uses the same conversion as getVolumeSizeInGB. The -1 meaning "no regions" passes
		// through unchanged.
		double finalSize = getVolumeFreeSizeInUnits();
		if ( finalSize > -1 )
		{
			if ( getVolumeDevType().startsWith( "9336" ) )
			{
				// FBA Devices
				finalSize = ( ( finalSize * 512 ) / 1024 / 1024 / 1024 );
			}
			else
			{
				// Labeled DASD
				finalSize = ( ( finalSize * KB_PER_CYL ) / 1024 / 1024 );
			}

		}

		return finalSize;
	}

	/** Retrieves the current status of the volume. **/
	public String getVolumeStatus()
	{
		return (String) getProperty( DB_FIELD_DASD_VOLUME_STATUS );
	}

	/** Sets the current status of the volume. **/
	public void setVolumeStatus( String volumeStatus )
	{
		setProperty( DB_FIELD_DASD_VOLUME_STATUS, volumeStatus );
	}

	/** Gets the user that created this entry this time **/
	@Override
	public String getCreateUser()
	{
		return (String) getProperty( DB_FIELD_DASD_VOLUME_CREATE_USER );
	}

	/** Gets the time stamp at this entry was originally created **/
	@Override
	public String getCreateTimeStamp()
	{
		return (String) getProperty( DB_FIELD_DASD_VOLUME_CREATE_TIMESTAMP );
	}

	/** Should be empty as the set does nothing! **/
	@Override
	public void setCreate()
	{
		// set does nothing!
	}

	/** Gets the last user that modified this volume. **/
	@Override
	public String getLastModifiedUser()
	{
		return (String) getProperty( DB_FIELD_DASD_VOLUME_UPDATE_USER );
	}

	/** Gets the last Time Stamp of when we last modified this volume. **/
	@Override
	public String getLastModifiedTimeStamp()
	{
		return (String) getProperty( DB_FIELD_DASD_VOLUME_UPDATE_TIMESTAMP );
	}

	/***
	 * Returns the Real Device Address of the Volume.
	 * 
	 * @return The Real Device Address of the volume. (Such as 19F9)
	 **/
	public String getVolumeRealDeviceAddress()
	{
		return (String) getProperty( DB_FIELD_DASD_VOLUME_RDEV );
	}

	/** Should be empty as the set does nothing! **/
	@Override
	public void setUpdate()
	{
		// Set does nothing
	}

	@Override
	public Object clone()
	{
		// Going through the constructor means the clone recomputes its own errors.
		return new DASDVolume( getAllProperties(), getSystem() );
	}

	/**
	 * DASD Volume errors include:<br>
	 * Inconsistent - The Volume is flagged inconsistent <br>
	 * Offline - The Volume is offline! <br>
	 * Free DASD in group - The Volume is free but still assigned to a group
	 **/
	@Override
	public void populateErrors()
	{
		super.populateErrors();

		// Check for inconsistentency
		if ( isInconsistant() )
		{
			// Keys 0, 1 and 2 are fixed, one per error kind, so rerunning this method targets the
			// same slot each time.
			errorMap.put( 0, ERR_INCONSISTENT );
		}

		// Flag an error if the Volume is not Online
		if ( !isVolumeOnline() )
		{
			errorMap.put( 1, ERR_OFFLINE );
		}

		/**
		 * If this volume is inactive but associated to a group we need to put
		 * up an error
		 **/
		if ( getVolumeStatus().equals( STATUS_FREE ) )
		{
			String tmpDASDGroup = null;
			// Edit-restricted users look the group up through the system
			// manager instead of the local region list.
			if ( WAVEUserDescriptorManager.getInstance()
			        .getEditRestrictedUserNameList()
			        .contains( WAVEvariables.getInstance().getCurrWAVEUserName() ) )
			{
				// Edit-restricted users get the group through the system manager instead of this
				// system's region list.
				tmpDASDGroup = BTSgetDasdGroupForVolume();
			}
			else
			{
				// Standard DG conditions
				Iterator<DASDRegion> regI = getSystem().getDASDRegionList()
				        .iterator();
				// There is no break, so if several regions carry the volume's name, the group of
				// the last one wins.
				while ( regI.hasNext() )
				{
					DASDRegion tmpRegion = regI.next();
					if ( tmpRegion.getName().equals( getName() ) )
					{
						tmpDASDGroup = tmpRegion.getRegionGroup();
					}
				}
			}

			// A null or empty group means the free volume belongs to no group, so no error is
			// raised.
			if ( tmpDASDGroup != null && !tmpDASDGroup.equals( "" ) )
			{
				errorMap.put( 2, DASDVolume.ERR_FREE_DASD_IN_GROUP );
			}
		}
	}

	public String BTSgetDasdGroupForVolume()
	{
		// Builds the region ID from the system part of the volume ID and the
		// volume name, then asks the system manager for its DASD group.
		String[] tmpStr = getID().split( "\\." );
		// The ID has the form SYSNAME.VOLUME_NAME, so element 0 is the system part. An ID with no
		// dot yields the whole ID there.
		String regionId = tmpStr[0] + "." + getName();
		return zVMsystemManager.getInstance().getDASDGroupForRegion( regionId );
	}

	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer()
	{
		// Create a decimal formatter with this stuff
		DecimalFormat format = new DecimalFormat();
		// The value always shows exactly two decimals. For example, about 6.94499 GB shows as
		// 6.94.
		format.setMaximumFractionDigits( 2 );
		format.setMinimumFractionDigits( 2 );
		// Sizes are shown in GB, or 'N/A' if unknown
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put( "VOLSER", getName() );
		String devTypeString = "N/A";
		if ( getVolumeDevType() != null && getVolumeDevType().length() > 0 )
		{
			devTypeString = getVolumeDevType();
		}
		map.put( "Device Type", devTypeString );
		String sizeString = "N/A";
		Integer size = getVolumeSizeInUnits();

		// A negative unit count shows N/A, while 0 shows 0.00.
		if ( size > -1 )
		{
			sizeString = format.format( getVolumeSizeInGB() );
		}

		map.put( "Size (GB)", sizeString );

		String freeString = "N/A";
		Integer free = getVolumeFreeSizeInUnits();

		// -1 means the volume has no regions, so free size shows N/A.
		if ( free > -1 )
		{
			freeString = format.format( getVolumeFreeSizeInGB() );
		}
		map.put( "Free Size (GB)", freeString );
		map.put( "Real Address", getProperty( DB_FIELD_DASD_VOLUME_RDEV ) );
		map.put( "Status", getVolumeStatus() );
		Iterator<DASDRegion> regionItr = getSystem().getDASDRegionList()
		        .iterator();
		// Built from the system name and VOLSER to match the SYSNAME.VOLUME_NAME ID form.
		String volID = getSystem().getName() + "." + getName();
		String assignedGroup = "";

		while ( regionItr.hasNext() )
		{
			DASDRegion tmpRegion = regionItr.next();
			// If we found the Region just assign and leave
			if ( tmpRegion.getName().equals( getName() ) )
			{
				assignedGroup = tmpRegion.getRegionGroup();
				break;
			}
			else if ( tmpRegion.isAssosciatedWithVolid( volID ) )
			{
				assignedGroup = tmpRegion.getRegionGroup();
			}
		}

		map.put( "Assigned to Group", assignedGroup );

		if ( isInconsistant() )
		{
			map.put( "Inconsistant", "Yes" );
		}
		else
		{
			map.put( "Inconsistant", "No" );
		}

		String lockedString = "";
		if ( isLocked() )
		{
			lockedString = "Yes";
		}
		else
		{
			lockedString = "No";
		}
		map.put( "Locked", lockedString );

		String onlineString = "";
		if ( isVolumeOnline() )
		{
			onlineString = "Yes";
		}
		else
		{
			onlineString = "No";
		}
		map.put( "Online", onlineString );

		// String concatenation turns a null user or timestamp into the text "null".
		map.put( "Modified By", getLastModifiedUser() + " on "
		        + getLastModifiedTimeStamp() );
		map.put( "Created By", getCreateUser() + " on " + getCreateTimeStamp() );

		return map;
	}

	@Override
	public int getTypeForViewer()
	{
		return 6;
	}

	@Override
	public String getTypeForBTSRequets()
	{
		return "zVMDASDVolume";

	}

	public static HashMap<Integer, String> getDevTypeMap()
	{
		// Lock the code
		synchronized ( syncObj )
		{
			// The map is built once, on the first call, under syncObj. After that, every caller
			// gets the same instance, keyed by cylinder count: for example, 10017 maps to 3390-09.
			if ( devTypeMap == null )
			{
				devTypeMap = new HashMap<Integer, String>();

				devTypeMap.put( DEVTYPE_3390_1_CYLS, DEVTYPE_3390_1_NAME );
				devTypeMap.put( DEVTYPE_3390_2_CYLS, DEVTYPE_3390_2_NAME );
				devTypeMap.put( DEVTYPE_3390_3_CYLS, DEVTYPE_3390_3_NAME );
				devTypeMap.put( DEVTYPE_3390_9_CYLS, DEVTYPE_3390_9_NAME );
				devTypeMap.put( DEVTYPE_3390_27_CYLS, DEVTYPE_3390_27_NAME );
				devTypeMap.put( DEVTYPE_3390_54_CYLS, DEVTYPE_3390_54_NAME );
			}
		}

		return devTypeMap;
	}

	public List<DASDRegion> getAllDASDRegion()
	{
		List<DASDRegion> regionList = getSystem().getDASDRegionList();
		// A null list is returned as null rather than an empty list. Callers here treat it as "no
		// regions" (free size -1, group not locked).
		if ( regionList == null )
		{
			return null;
		}
		List<DASDRegion> outList = new ArrayList<DASDRegion>();
		Iterator<DASDRegion> iRegion = regionList.iterator();

		while ( iRegion.hasNext() )
		{
			DASDRegion currRegion = iRegion.next();
			// The system's dummy region is excluded, so it never adds to free space or group
			// locking. Matching is done on the full volume ID.
			if ( currRegion.isAssosciatedWithVolid( getID() )
			        && !currRegion.getName().equals(
			                getSystem().getDASDummyRegionName() ) )
			{
				outList.add( currRegion );
			}
		}
		return outList;
	}

	/***
	 * Gets if the DASD Volume is part of the locked DASD group
	 * 
	 * @return If the DASD Volume is in the locked DASD Group
	 **/
	public boolean isDASDGrouplocked()
	{
		// A volume can have multiple regions
		List<DASDRegion> regionList = getAllDASDRegion();
		if ( regionList == null )
		{
			return false;
		}
		Iterator<DASDRegion> iRegion = regionList.iterator();
		while ( iRegion.hasNext() )
		{
			DASDRegion currRegion = iRegion.next();
			if ( currRegion.isDASDgroupLocked() )
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public String getLocker()
	{
		// A lock on any region's DASD group overrides the volume's own locker value.
		if ( isDASDGrouplocked() )
		{
			return "<Group>";
		}
		else
		{
			return (String) getProperty( DB_FIELD_DASD_VOLUME_LOCKER );
		}
	}

	@Override
	public void setLocker( String lockStatus )
	{
		// The argument must not be null, since trim is called on it. Stored values carry no
		// surrounding blanks.
		setProperty( DB_FIELD_DASD_VOLUME_LOCKER, lockStatus.trim() );
	}

	/**
	 * DEPRECATED: This will always return false
	 **/
	@Deprecated
	@Override
	public boolean updateLocker()
	{
		return false;
	}

	@Override
	public boolean hasIAN()
	{
		// Both null and an empty string mean there is no IAN.
		if ( this.getIAN() == null )
		{
			return false;
		}
		if ( this.getIAN().length() == 0 )
		{
			return false;
		}
		return true;
	}

	@Override
	public String getIAN()
	{
		return (String) getProperty( DB_FIELD_DASD_VOLUME_IAN );
	}

	@Override
	public void setIAN( String ian )
	{
		// The argument must not be null, since trim is called on it. Stored values carry no
		// surrounding blanks.
		setProperty( DB_FIELD_DASD_VOLUME_IAN, ian.trim() );
	}

	@Deprecated
	@Override
	public boolean updateIAN()
	{
		/** Deprecated, always return false **/
		return false;
	}

	/**
	 * Gets the UPDATE specific name of the ENQ used to lock this object to this
	 * user.
	 **/
	@Override
	public String getENQname()
	{
		// One ENQ name per volume ID, for example DASD_VOLUME_UPDATE_ENQ_ followed by
		// SYSNAME.VOLUME_NAME.
		return "DASD_VOLUME_UPDATE_ENQ_" + getID();
	}

	@Override
	public void fireIANUpdatedEvent()
	{
	}

	@Override
	public void updateObject( WAVEObjectChangeDescriptor change )
	{

	}

	public void updateObject( WAVEObjectChangeDescriptor change,
	        HashMap<String, Object> volProperties )
	{
		// With no properties, the change is logged and the descriptor is left untouched.
		if ( volProperties == null )
		{
			WAVEDebug.debugMsg( this.getClass().getName(),
			        "Error getting volume properties for update.",
			        3 );
			return;
		}

		/** Update the ID if it has been changed **/
		if ( updateProperty( volProperties, DB_FIELD_DASD_VOLUME_ID ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_ID );
			change.setSpecificPropertyChanged();
		}

		/** Update the Name if it has been changed **/
		if ( updateProperty( volProperties, DB_FIELD_DASD_VOLUME_NAME ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_NAME );
			change.setSpecificPropertyChanged();
		}

		/** Update the DeviceType if it has been changed **/
		if ( updateProperty( volProperties, DB_FIELD_DASD_VOLUME_DEVTYPE ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_DEVTYPE );
			change.setSpecificPropertyChanged();
		}

		/** Update the ID if it has been changed **/
		if ( updateProperty( volProperties, DB_FIELD_DASD_VOLUME_ID ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_ID );
			change.setSpecificPropertyChanged();
		}

		/** Update the Device Address if it has been changed **/
		if ( updateProperty( volProperties, DB_FIELD_DASD_VOLUME_RDEV ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_RDEV );
			change.setSpecificPropertyChanged();
		}

		/** Update the Volume Size if it has been changed **/
		if ( updateProperty( volProperties, DB_FIELD_DASD_VOLUME_SIZE ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_SIZE );
			change.setSpecificPropertyChanged();
		}

		/** Update the Volume status if it has been changed **/
		if ( updateProperty( volProperties, DB_FIELD_DASD_VOLUME_STATUS ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_STATUS );
			change.setSpecificPropertyChanged();
			// Update the errors
			populateErrors();
		}

		/** Update the inconsistency flag if it has been changed **/
		if ( updateProperty( volProperties, DB_FIELD_DASD_VOLUME_INCONSIST ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_INCONSIST );
			change.setSpecificPropertyChanged();
			// Update the errors
			populateErrors();
		}

		/** Update the Volume Created User if it has been changed **/
		if ( updateProperty( volProperties, DB_FIELD_DASD_VOLUME_CREATE_USER ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_CREATE_USER );
			change.setSpecificPropertyChanged();
		}

		/** Update the Volume Creation timestamp if it has been changed **/
		if ( updateProperty( volProperties,
		        DB_FIELD_DASD_VOLUME_CREATE_TIMESTAMP ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_CREATE_TIMESTAMP );
			change.setSpecificPropertyChanged();
		}

		/** Update the Volume's Last Modified Users if it has been changed **/
		if ( updateProperty( volProperties, DB_FIELD_DASD_VOLUME_UPDATE_USER ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_UPDATE_USER );
			change.setSpecificPropertyChanged();
		}

		/** Update the Volume's Last Modified timestamp if it has been changed **/
		if ( updateProperty( volProperties,
		        DB_FIELD_DASD_VOLUME_UPDATE_TIMESTAMP ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_UPDATE_TIMESTAMP );
			change.setSpecificPropertyChanged();
		}

		/** Update the Volume Locker if it has been changed **/
		if ( updateProperty( volProperties, DB_FIELD_DASD_VOLUME_LOCKER ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_LOCKER );
			change.setSpecificPropertyChanged();
		}

		/** Update the Volume IAN if it has been changed **/
		if ( updateProperty( volProperties, DB_FIELD_DASD_VOLUME_IAN ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_IAN );
			change.setSpecificPropertyChanged();
		}

		/** Update the Volume Online Flag if it has been changed **/
		if ( updateProperty( volProperties, DB_FIELD_DASD_VOLUME_ONLINE ) )
		{
			change.setPropertyUpdated( DB_FIELD_DASD_VOLUME_ONLINE );
			change.setSpecificPropertyChanged();
			// Update the errors
			populateErrors();
		}
	}

	@Override
	public void registerChangeHandler( WAVEObjectChangeHandler handler )
	{
	}

	@Override
	public void unRegisterChangeHandler( WAVEObjectChangeHandler handler )
	{
	}

	/** Returns the objectID for this object type **/
	@Override
	public String getObjectID()
	{
		return null;
	}

	@Override
	public Integer getDirectoryID()
	{
		// Without a system there is no directory ID to report.
		if ( getSystem() == null )
		{
			return null;
		}
		return getSystem().getDirectoryID();
	}

	@Override
	public void refreshObjectIndirectProps( WAVEObjectChangeDescriptor change )
	{
	}

	public int getVolumeType()
	{
		// A null device type is unknown. The 9336 prefix means FBA, and everything else, including
		// an empty string, counts as CKD. This is the same prefix rule the GB conversions use.
		if ( getVolumeDevType() == null )
		{
			return TYPE_UNKOWN;
		}
		if ( getVolumeDevType().startsWith( "9336" ) )
		{
			return TYPE_FBA;
		}
		else
		{
			return TYPE_CKD;
		}
	}

}
