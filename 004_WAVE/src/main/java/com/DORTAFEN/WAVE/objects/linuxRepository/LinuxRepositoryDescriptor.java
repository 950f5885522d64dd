/*
 * Represents a Linux repository as a property map kept by AbstractZVMObject. The constructor loads
 * the given map through populateProperties, and each getter reads one PROP_ key and casts the
 * value to String. The change-handler, create/update, viewer and update-flag overrides are empty
 * or return fixed values. State changes here go through setLocker, setIAN and the two-argument
 * updateObject, which copies a returned map in with setProperitesNoBTSMessage. The object reports
 * its type as "LinuxRepository", builds its lock name from the ID, and converToHuman turns
 * property keys into display labels.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.LinkedHashMap;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014,2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class LinuxRepositoryDescriptor extends AbstractZVMObject
{
	/**
	 * Keys into the inherited property map; the getters cast the value under each key to String,
	 * so a stored value of another type throws ClassCastException on read.
	 */
	public static final  String PROP_LINUX_REPO_ID = "Repository_ID";
	public static final  String PROP_LINUX_REPO_NAME = "Repository_Name";
	public static final  String PROP_LINUX_REPO_DESC = "Repository_Description";
	public static final  String PROP_LINUX_REPO_SERVER_IP = "Repository_Server_IP";
	public static final  String PROP_LINUX_REPO_PROTOCOL = "Repository_Protocol";
	public static final  String PROP_LINUX_REPO_PROTOCOL_USERNAME = "Repository_Protocol_Username";
	public static final  String PROP_LINUX_REPO_PROTOCOL_PASSWORD = "Repository_Protocol_Password";
	public static final  String PROP_LINUX_REPO_MEDIA_LOCATION = "Repository_Directory";
	public static final  String PROP_LINUX_REPO_LINUX_DIST = "Repository_Linux_Distribution";
	public static final  String PROP_LINUX_REPO_LINUX_ARCH = "Respository_Linux_Arch";
	public static final  String PROP_LINUX_REPO_LINUX_VERSION = "Repository_Linux_Version";
	public static final  String PROP_LINUX_REPO_LINUX_SP = "Repository_Linux_SP";
	public static final  String PROP_LINUX_REPO_SM_MINIDISK_ADDRESS = "Repository_SM_Minidisk_Address"; 
	public static final  String PROP_LINUX_REPO_USING_HYPERVISOR_IDS = "Repository_Using_Hypervisor_IDs";
	public static final  String PROP_LINUX_REPO_ERROR_CONDITION = "Repository_Error_Condition";
	
	public static final  String PROP_LINUX_REPO_IAN = "Repository_IAN";
	public static final  String PROP_LINUX_REPO_LOCKER = "Repository_Locker";
	
	public static final  String PROP_LINUX_REPO_CREATE_USER = "Repository_Create_User";
	public static final  String PROP_LINUX_REPO_CREATE_TIME = "Repository_Create_Timestamp";
	public static final  String PROP_LINUX_REPO_UPDATE_USER = "Repository_Update_User";
	public static final  String PROP_LINUX_REPO_UPDATE_TIME = "Repository_Update_Timestamp";
	
	/**
	 * Protocol and distribution values; nothing in this class checks the stored properties against
	 * them.
	 */
	public static final String PROTOCOL_FTP = "FTP";
	public static final String PROTOCOL_NFS = "NFS";
	
	public static final String DIST_SUSE = "SUSE";
	public static final String DIST_REDHAT = "REDHAT";
	public static final String DIST_UBUNTU = "UBUNTU";
	
	/**
	 * No key is required here; a getter for a key the map lacks returns whatever getProperty
	 * yields for it.
	 */
	public LinuxRepositoryDescriptor(HashMap<String, Object> propMap)
	{
		populateProperties(propMap);
	}
	
	@Override
	public String getName()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_NAME);
	}
	
	@Override
	public String getID()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_ID);
	}
	
	
	public String getServerIPAddress()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_SERVER_IP);
	}

	
	public String getProtocol()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_PROTOCOL);
	}
	
	
	public String getDescription()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_DESC);
	}
	
	public String getMediaDirectory()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_MEDIA_LOCATION);
	}
	
	public String getProtocolUserName()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_PROTOCOL_USERNAME);
	}
	
	public String getProtocolPassword()
	{
		// A missing password is returned as an empty string rather than null, unlike the other
		// getters.
		if(((String) this.getProperty(PROP_LINUX_REPO_PROTOCOL_PASSWORD)) == null)
		{
			return "";
		}
		else
		{
			return (String) this.getProperty(PROP_LINUX_REPO_PROTOCOL_PASSWORD);
		}
	}
	
	public String getLinuxDist()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_LINUX_DIST);
	}
	
	public String getLinuxArch()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_LINUX_ARCH);
	}
	
	public String getLinuxVersion()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_LINUX_VERSION);
	}
	
	public String getLinuxSP()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_LINUX_SP);
	}
	
	public String getServiceMachineMinidiskAddress()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_SM_MINIDISK_ADDRESS);
	}
	
	public String getHypervisorsUsingRepository()
	{
		// Returned as the single stored String; this class does not split it into separate IDs.
		return (String) this.getProperty(PROP_LINUX_REPO_USING_HYPERVISOR_IDS);
	}
	
	public String getErrorCondition()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_ERROR_CONDITION);
	}


	@Override
	public String getObjectType() {
		// Delegates to getTypeForBTSRequets, so both report "LinuxRepository".
		return this.getTypeForBTSRequets();
	}


	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) 
	{
	}


	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) 
	{
	}


	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) 
	{
	}


	@Override
	@Deprecated
	public String getObjectID() {
		// Deprecated and returns null; getID is the accessor that reads the repository ID
		// property.
		return null;
	}


	/**
	 * The one-argument form does nothing; properties change through the overload that also takes
	 * the returned map.
	 */
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
	}

	public void updateObject(WAVEObjectChangeDescriptor change,
			HashMap<String, Object> entityRet) 
	{
		// A null map leaves the properties unchanged; the change descriptor itself is never read.
		if( entityRet != null)
		{
			HashMap<String, Object> tmpMap = entityRet;
			this.setProperitesNoBTSMessage(tmpMap);
		}
	}


	@Override
	public boolean isInconsistant() {
		return false;
	}


	@Override
	public String getCreateUser() {
		return (String) this.getProperty(PROP_LINUX_REPO_CREATE_USER);
	}


	@Override
	public String getCreateTimeStamp() {
		return (String) this.getProperty(PROP_LINUX_REPO_CREATE_TIME);
	}


	@Override
	public void setCreate() {
	}


	@Override
	public String getLastModifiedUser() {
		return (String) this.getProperty(PROP_LINUX_REPO_UPDATE_USER);
	}


	@Override
	public String getLastModifiedTimeStamp() 
	{

		return (String) this.getProperty(PROP_LINUX_REPO_UPDATE_TIME);
	}


	@Override
	public void setUpdate() {
	}


	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		return null;
	}


	@Override
	public int getTypeForViewer() {
		return 0;
	}


	@Override
	public String getENQname()
	{
		// Lock name is a fixed prefix plus the ID, so ID "R1" gives "LINUX_REPO_UPDATE_ENQ_R1"; a
		// null ID gives the suffix "null".
		return "LINUX_REPO_UPDATE_ENQ_"+this.getID();
	}


	@Override
	public String getLocker()
	{
		return (String) this.getProperty(PROP_LINUX_REPO_LOCKER);
	}


	@Override
	public void setLocker(String locker)
	{
		// Stores the locker in the property map, where getLocker reads it back.
		this.setProperty(PROP_LINUX_REPO_LOCKER, locker);
	}


	@Override
	public boolean updateLocker()
	{
		// Returns false without performing any update.
		return false;
	}


	@Override
	public boolean hasIAN() 
	{
		// True only for a non-null, non-empty IAN, so both null and "" count as absent.
		if(this.getIAN() == null)
		{
			return false;
		}
		else if( this.getIAN().length() == 0 )
		{
			return false;
		}
		else
		{
			return true;
		}
	}


	@Override
	public String getIAN()
	{
		return (String) getProperty(LinuxRepositoryDescriptor.PROP_LINUX_REPO_IAN);
	}


	@Override
	public void setIAN(String ian)
	{
		// Stores the IAN in the property map, where getIAN and hasIAN read it.
		this.setProperty(LinuxRepositoryDescriptor.PROP_LINUX_REPO_IAN, ian);
	}


	@Override
	public boolean updateIAN()
	{
		return false;
	}


	@Override
	public String getTypeForBTSRequets() 
	{
		return "LinuxRepository";
	}


	@Override
	public boolean isAccessible() {
		return true;
	}


	@Override
	public Object clone() 
	{
		return null;
	}


	@Override
	public void fireIANUpdatedEvent() {
	}
	
	 public String converToHuman(String key)
	 {
		 // Known keys map to labels, so "Repository_Linux_SP" gives "zLinux Service pack". Null,
		 // empty and unlisted keys are returned unchanged, including the minidisk, hypervisor,
		 // error, IAN, locker, create and update keys.
		 if (key != null && key.length() > 0) 
		 {
			    if (LinuxRepositoryDescriptor.PROP_LINUX_REPO_ID.equals(key))
			    	return "Repository ID";
			    else if (LinuxRepositoryDescriptor.PROP_LINUX_REPO_NAME.equals(key))
			    	return "Name";
			    else if (LinuxRepositoryDescriptor.PROP_LINUX_REPO_DESC.equals(key))
			    	return "Description";
			    else if (LinuxRepositoryDescriptor.PROP_LINUX_REPO_SERVER_IP.equals(key))
			    	return "Repository IP";	
			    else if (LinuxRepositoryDescriptor.PROP_LINUX_REPO_PROTOCOL.equals(key))
			    	return "Repository protocol";
			    else if (LinuxRepositoryDescriptor.PROP_LINUX_REPO_PROTOCOL_USERNAME.equals(key))
			    	return "Repository user name";
			    else if (LinuxRepositoryDescriptor.PROP_LINUX_REPO_PROTOCOL_PASSWORD.equals(key))
			    	return "Repository password";
			    else if (LinuxRepositoryDescriptor.PROP_LINUX_REPO_MEDIA_LOCATION.equals(key))
			    	return "Repository media location";
			    else if (LinuxRepositoryDescriptor.PROP_LINUX_REPO_LINUX_DIST.equals(key))
			    	return "zLinux distribtion";
			    else if (LinuxRepositoryDescriptor.PROP_LINUX_REPO_LINUX_ARCH.equals(key))
			    	return "zLinux arch";
			    else if (LinuxRepositoryDescriptor.PROP_LINUX_REPO_LINUX_VERSION.equals(key))
			    	return "zLinux version";
			    else if (LinuxRepositoryDescriptor.PROP_LINUX_REPO_LINUX_SP.equals(key))
			    	return "zLinux Service pack";
		 }
		 return key;
	 }
}
