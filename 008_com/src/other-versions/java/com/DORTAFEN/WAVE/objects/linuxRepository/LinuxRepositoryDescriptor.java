package com.DORTAFEN.WAVE.objects.linuxRepository;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Representation of a Linux media repository object. This is used to hold information about Linux installation media
 * that can be deployed to z/VM across WAVE.
 */

@Copyright(	value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."	)
public class LinuxRepositoryDescriptor extends AbstractZVMObject
{
/**
 *Property names for the repository fields.
 */

	public final static  String PROP_LINUX_REPO_ID	= "Repository_ID";	
	public final static  String PROP_LINUX_REPO_NAME 	= "Repository_Name";
	public final static  String PROP_LINUX_REPO_DESC 	= "Repository_Description";
	public final static  String PROP_LINUX_REPO_SERVER_IP 	= "Repository_Server_IP";
	public final static  String PROP_LINUX_REPO_PROTOCOL 	= "Repository_Protocol";	
	public final static  String PROP_LINUX_REPO_PROTOCOL_USERNAME 	= "Repository_Protocol_Username";	
	public final static  String PROP_LINUX_REPO_PROTOCOL_PASSWORD 	= "Repository_Protocol_Password";	
	public final static  String PROP_LINUX_REPO_MEDIA_LOCATION 	= "Repository_Directory";		
	public final static  String PROP_LINUX_REPO_LINUX_DIST 	= "Repository_Linux_Distribution";	
	public final static  String PROP_LINUX_REPO_LINUX_ARCH 	= "Respository_Linux_Arch";	
	public final static  String PROP_LINUX_REPO_LINUX_VERSION 	= "Repository_Linux_Version";
	public final static  String PROP_LINUX_REPO_LINUX_SP 	= "Repository_Linux_SP";
	public final static  String PROP_LINUX_REPO_SM_MINIDISK_ADDRESS  ="Repository_SM_Minidisk_Address";
	public final static  String PROP_LINUX_REPO_USING_HYPERVISOR_IDS ="Repository_Using_Hypervisor_IDs";
	public final static  String PROP_LINUX_REPO_ERROR_CONDITION ="Repository_Error_Condition";
	public final static  String PROP_LINUX_REPO_IAN  = "Repository_IAN";	
	public final static String PROP_LINUX_REPO_LOCKER = "Repository_Locker";
	public final static String PROP_LINUX_REPO_CREATE_USER = "Repository_Create_User";		
	public final static String PROP_LINUX_REPO_CREATE_TIME = "Repository_Create_Timestamp";
	public final static String PROP_LINUX_REPO_UPDATE_USER = "Repository_Update_User";	
	public final static  String PROP_LINUX_REPO_UPDATE_TIME = "Repository_Update_Timestamp";

	public static final String PROTOCOL_FTP = "FTP";
	public static final String PROTOCOL_NFS = "NFS";
	public static final String DIST_SUSE = "SUSE";
	public static final String DIST_REDHAT ="REDHAT";

	/**
	 * Every getter below reads through getProperty with a PROP_* key and casts the result to
	 * String, so a stored value of another type fails with ClassCastException.
	 */
	public LinuxRepositoryDescriptor(HashMap<String,Object> propMap)
	{
		populateProperties(propMap);
	}

	/**
	 * Return the repository name
	 */
	@Override
	public String getName()
	{
		return (String)getProperty(PROP_LINUX_REPO_NAME);
	}
	
	@Override
	public String getID()
	{
		// The ID must be stored as a String holding a decimal integer. The manager parses it with
		// Integer.parseInt and compares it with equals, so a null ID makes its lookups throw
		// NullPointerException.
		return (String)getProperty(PROP_LINUX_REPO_ID);
	}
	
	/**
	 *Return the IP address of the server the repository is located at
	 */
	public String getServerIPAddress()
	{
		return (String)getProperty(PROP_LINUX_REPO_SERVER_IP);
	}
	
	/**
	 *Return de protocol that should be used between the server and the clients to access the repository
	 * <ul>
	 * 	<li> {@code LinuxRepositoryDescriptor.PROTOCOL_NFS}</li>
	 * 	<li> {@code LinuxRepositoryDescriptor.PROTOCOL_FTP}</li>
	 * </ul>
	 */
	public String getProtocol()
	{
		return (String)getProperty(PROP_LINUX_REPO_PROTOCOL);
	}
	/**
	 *Return the repository description
	 */
	public String getDescription()
	{
		return (String)getProperty(PROP_LINUX_REPO_DESC);
	}
	
	
	/**
	 *Return the repository Media root directory
	 */
	public String getMediaDirectory()
	{
		return (String)getProperty(PROP_LINUX_REPO_MEDIA_LOCATION);
	}
	
	/**
	 *Return the user name that should be used by WAVE in order to access , if needed. the repository.
	 */
	public String getProtocolUserName()
	{
		return (String)getProperty(PROP_LINUX_REPO_PROTOCOL_USERNAME);
	}
	/**
	 *Return  the password for the  user that should be used by WAVE in order to access , if needed. the repository.
	 */
	public String getProtocolPassword()
	{
		return (String)getProperty(PROP_LINUX_REPO_PROTOCOL_PASSWORD);
	}
	
	/**
	 * Return the Linux distribution that is installed on the Repository
	 * <ul>
	 * 	<li> {@code LinuxRepositoryDescriptor.DIST_SUSE}</li>
	 * 	<li> {@code LinuxRepositoryDescriptor.DIST_REDHAT}</li>
	 * </ul>
	*/
	public String getLinuxDist()
	{
		return (String)getProperty(PROP_LINUX_REPO_LINUX_DIST);
	}
	/**
	 *Return the archatechture for which the Repository is relevant 
	*/
	public String getLinuxArch()
	{
		return (String)getProperty(PROP_LINUX_REPO_LINUX_ARCH);
	}
	/**
	 *Return the verion of the Linux that is deployed by the Repository
	*/
	public String getLinuxVersion()
	{
		return (String)getProperty(PROP_LINUX_REPO_LINUX_VERSION);
	}
	/**
	 *Return the SP level of the Linux that is deployed by the Repository
	*/
	public String getLinuxSP()
	{
		return (String)getProperty(PROP_LINUX_REPO_LINUX_SP);
	}
	/**
	 * Return the service machine minidisk address for the  Linux repository object.
	*/
	public String getServiceMachineMinidiskAddress()
	{
		return (String)getProperty(PROP_LINUX_REPO_SM_MINIDISK_ADDRESS);
	}
	
	/**
	 * Return the hypervisor ID's that are associated with the media repository
	 */
	public String getHypervisorsUsingRepository()
	{
		return (String)getProperty(PROP_LINUX_REPO_USING_HYPERVISOR_IDS);
	}
	
	/**
	 * Return the current Error Condition on the repository (if any)
	 */
	public String getErrorCondition()
	{
		return (String)getProperty(PROP_LINUX_REPO_ERROR_CONDITION);
	}
	
	@Override
	public String getObjectType()
	{
		// The same name is used for BTS requests, so both return "LinuxRepository".
		return getTypeForBTSRequets();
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
	public String getObjectID()
	{
		return null;
	}


	@Override
	public void updateObject(WAVEObjectChangeDescriptor change)
	{
		
	}
	
	
		/**
		 * Update the repository properties from the given property map.
		 * @param change The change descriptor
		 * @param entityRet The new property map of the repository
		 */
		 public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String,Object> entityRet )
		    {
		    	if(entityRet!= null)
		    	{
		    		HashMap<String, Object> tmpMap = (HashMap<String, Object>) entityRet;
		    		// A null map leaves the descriptor as it was. Otherwise the new map is applied
		    		// through setProperitesNoBTSMessage, and change is not used.
		    		setProperitesNoBTSMessage(tmpMap);
		    	}
		    }

	@Override
	public boolean isInconsistant()
	{
		return false;
	}


	@Override
	public String getCreateUser() {
		return (String)getProperty(PROP_LINUX_REPO_CREATE_USER);
	}

	@Override
	public String getCreateTimeStamp() {
		return (String)getProperty(PROP_LINUX_REPO_CREATE_TIME);
	}

	@Override
	public void setCreate() {
			
	}

	@Override
	public String getLastModifiedUser() {
		return (String)getProperty(PROP_LINUX_REPO_UPDATE_USER);
	}

	@Override
	public String getLastModifiedTimeStamp() {
		return (String)getProperty(PROP_LINUX_REPO_UPDATE_TIME);
	}

	@Override
	public void setUpdate() {
		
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
		// Lock name for this repository. For example, ID "7" gives "LINUX_REPO_UPDATE_ENQ_7", and
		// a null ID gives "LINUX_REPO_UPDATE_ENQ_null".
		return "LINUX_REPO_UPDATE_ENQ_"+getID();
	}

	@Override
	public String getLocker()
	{
		return (String)getProperty(PROP_LINUX_REPO_LOCKER);
	}

	@Override
	public void setLocker(String locker)
	{
		// The locker is stored as an ordinary property, so getLocker reads back exactly what was
		// set here.
		setProperty(PROP_LINUX_REPO_LOCKER, locker);
	}

	@Override
	public boolean updateLocker()
	{
		return false;
	}

	@Override
	public boolean hasIAN()
	{
		// Both a null IAN and an empty string count as having no IAN.
		if (getIAN() == null)
			return false;
		if (getIAN().length() == 0)
			return false;
		return true;
	}


	@Override
	public String getIAN()
	{
		
		return (String)getProperty(PROP_LINUX_REPO_IAN);
	}


	@Override
	public void setIAN(String ian)
	{
		setProperty(PROP_LINUX_REPO_IAN, ian);
		
	}

	@Override
	public boolean updateIAN() {
		return false;
	}

	@Override
	public String getTypeForBTSRequets() {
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
	public void fireIANUpdatedEvent()
	{
		
	}
	
	
}
