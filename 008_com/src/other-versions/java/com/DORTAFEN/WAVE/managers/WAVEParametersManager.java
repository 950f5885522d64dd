/*
 * Holds the program's configuration as one in-memory map of name/value strings, loaded in a single
 * pass from the database through an SRFparametersSQL handler and read through typed getters. The
 * shared instance comes from getInstance, and setParmsSQL must be called before
 * loadParametersFromDB, which replaces the whole map and then passes the syslog settings to
 * WAVElog. Each getter first checks that the map is non-null and non-empty, and returns a fallback
 * (null, -1 or false) when it is not. The class also builds LDAP search filters with the user
 * value escaped, and turns an XML parameter into a list of NFS server descriptors.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFparametersSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVElog;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor Ltd. 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class WAVEParametersManager extends AbstractWAVEManager implements WAVEUpdatableObject
{
	
	/**
	 * Parameter names used as keys into parametersMap, so each string must match the name the
	 * database load returns; the trailing comments give the meaning of each setting.
	 */
	public static final String PARM_RUNNING_MODE                     = "RunningMode";                        // Running mode of the machine, e.g. SSTM
	public static final String PARM_DEBUG                            = "WAVE_GUI_DEBUG_LEVEL";               // GUI debug level
	public static final String PARM_DAEMON_DEBUG                     = "DB_UPDATE_DAEMON_DEBUG_LEVEL";       // DB-Update daemon debug
	public static final String PARM_DAEMON_INTERVAL                   = "DB_UPDATE_DAEMON_WAKEUP_INTERVAL";   // DB-Update daemon wakeup interval
	public static final String PARM_DASD_UPDATE                      = "DASD_UPDATE_INTERVAL";               // DASD update interval
	public static final String PARM_USER_UPDATE                      = "USER_UPDATE_INTERVAL";               // User update interval
	public static final String PARM_NETWORK_UPDATE                   = "NETWORK_UPDATE_INTERVAL";            // Network update interval
	public static final String PARM_PROTOTYPE_UPDATE                 = "PROTOTYPE_UPDATE_INTERVAL";          // Prototype update interval
	public static final String PARM_SERVICE_CHECKER                  = "SERVICE_CHECKER_WAKEUP_INTERVAL";    // Service checker wakeup interval
	public static final String PARM_DB_Version                       = "WAVEDB_Version";                     // WAVE DB version
	public static final String PARM_GUI_LOG_ENTRY_NO                 = "WAVE_GUI_LOG_TABLE_ENTRY_LIMIT";     // WAVE GUI Log entries max amount
	public static final String PARM_LOG_DUMP_INTERVAL                = "WAVE_LOG_DUMP_INTERVAL";             // Interval for dumping the wave logs
	public static final String PARM_WAVE_LINUX_FILESYSTEM_ERROR_THRESHOLD   = "WAVE_LINUX_FILESYSTEM_ERROR_THRESHOLD";
	public static final String PARM_WAVE_LINUX_FILESYSTEM_WARNING_THRESHOLD = "WAVE_LINUX_FILESYSTEM_WARNING_THRESHOLD";
	public static final String PARM_ACTIVE_DIRECTORY_HOSTNAME        = "ACTIVE_DIRECTORY_HOSTNAME";
	public static final String PARM_ACTIVE_DIRECTORY_PORT            = "ACTIVE_DIRECTORY_PORT";
	public static final String PARM_ACTIVE_DIRECTORY_DEFAULT_DOMAIN  = "ACTIVE_DIRECTORY_DEFAULT_DOMAIN";
	public static final String PARM_BIND_USER                        = "ACTIVE_DIRECTORY_ADMIN";
	public static final String PARM_BIND_PASS                        = "ACTIVE_DIRECTORY_PASSWORD";
	public static final String PARM_DEFAULT_LOGIN_METHOD  			 = "DEFAULT_LOGIN_METHOD";
	public static final String PARM_USE_LDAP_GROUP  	 			 = "LOGIN_USE_LDAP_GROUP";
	public static final String PARM_USE_LDAP_SSL  					 = "LOGIN_USE_LDAP_SSL";
	public static final String PARM_LDAP_SSL_CERT_FILE				 = "LDAP_SSL_CERT_FILE";
	public static final String PARM_TRY_KERB_WHEN_USING_LDAP  		 = "PARM_SECURITY_TRY_KERB_BY_DEFAULT";
	public static final String PARM_PROTOTYPE_DEFAULT_NAME           = "WAVE_PROTOTYPE_DEFAULT_NAME";
	public static final String PARM_3270_TERMINAL_MODE               = "3270_TERMINAL_MODE";
	public static final String PARM_3270_SLEEP_MILS                  = "3270_SLEEP_MILS";
	public static final String PARM_BTS_LISTENING_PORT               = "BTS_PARM_ListeningPort";
	public static final String PARM_BTS_NUMBER_OF_WORKERS	         = "BTS_PARM_NumberOfWorkers";
	public static final String PARM_DEFAULT_STORAGE                  = "zVMuser_Default_Storage";
	public static final String PARM_DEFAULT_DISKSPACE                = "zVMuser_Default_Diskspace";
	public static final String PARM_DEFAULT_MAXSTORAGE               = "zVMuser_Default_MaxStorage";
	public static final String PARM_DEFAULT_CPUS                     = "zVMuser_Default_CPUs";
	public static final String PARM_MAX_STORAGE                      = "zVMuser_Max_Storage";
	public static final String PARM_MAX_DISKSPACE                    = "zVMuser_Max_Diskspace";
	public static final String PARM_MAX_MAXSTORAGE                   = "zVMuser_Max_MaxStorage";
	public static final String PARM_MAX_CPUS                         = "zVMuser_Max_CPUs";
	public static final String PARM_MAX_PAGE_UTILIZATION             = "WAVE_PAGE_ERROR_THRESHOLD";
	public static final String PARM_MAX_SPOOL_UTILIZATION            = "WAVE_SPOOL_ERROR_THRESHOLD";
    public static final String PARM_WARNING_PAGE_UTILIZATION         = "WAVE_PAGE_WARNING_THRESHOLD";
    public static final String PARM_WARNING_SPOOL_UTILIZATION        = "WAVE_SPOOL_WARNING_THRESHOLD";
    public static final String PARM_SCRIPT_SITE_EXIT_NAME            = "WAVE_SCRIPT_SITE_EXIT_NAME";
    public static final String PARM_SESSION_TIMEOUT                  = "WAVE_SESSION_TIMEOUT";
    public static final String PARM_SECURITY_USE_WAVEUSER            = "SECURITY_USE_WAVE_USER";
    public static final String PARM_SECURITY_USE_WAVEPASSWORD        = "SECURITY_USE_WAVE_PASSWORD";
    public static final String PARM_SECURITY_ACCOUNT_TIMEOUT         = "WAVE_ACCOUNT_SUSPEND_TIMEOUT";
    public static final String PARM_SECURITY_USE_GENERAL_MESSAGES    = "SECURITY_USE_GENERAL_MESSAGES";
    public static final String PARM_CSC_COMM_PORT                    = "CSC_COMM_PORT";
    public static final String PARM_SECURITY_WAVE_USER_PUB_KEY       = "SECURITY_WAVEUSER_PUBKEY";
    public static final String PARM_SECURITY_WAVE_USER_PRV_KEY       = "SECURITY_WAVEUSER_PRVKEY";
    public static final String PARM_MAX_CD_QUEUE_SIZE                = "CHANGE_DESCRIPTOR_QUEUE_MAX_SIZE";
    public static final String PARM_MAX_CD_LOG_SIZE                  = "CHANGE_DESCRIPTOR_LOG_MAX_SIZE";
    public static final String PARM_FUNCTIONALITY_MATRIX             = "FUNCTIONALITY_MATRIX";
    public static final String PARM_LOGGING_USE_SYSLOGD              = "USE_SYSLOGD";
    public static final String PARM_LOGGING_SYSLOGD_HOST             = "SYSLOGD_HOST";
    public static final String PARM_LOGGING_SYSLOGD_FACILITY         = "SYSLOGD_FACILITY";
    public static final String PARM_DYNAMIC_GRANT                    = "WAVE_DYNAMIC_GRANT";
    public static final String PARM_RESOURCE_CHECK_AT_ACTIVATION     = "WAVE_RESOURCE_CHECK_ACTIVATION";
    public static final String PARM_TRUST_ALL_SSL_CERTS              = "TRUST_ALL_CERTS";
    public static final String PARM_SSH_PORT                         = "SSH_PORT";
    public static final String PARM_SSH_TIMEOUT                      = "SSH_TIMEOUT";
    public static final String PARM_BTS_WU_SAVE_DAYS                 = "BTS_WU_SAVE_DAYS";
    public static final String PARM_BTS_WU_INTERNAL_ENDED_OK_SAVE_DAYS = "BTS_WU_INTERNAL_ENDED_OK_SAVE_DAYS";
    public static final String PARM_BTS_WU_INTERNAL_SAVE_DAYS        = "BTS_WU_INTERNAL_SAVE_DAYS";
    public static final String PARM_NFS_TABLE                        = "PARM_NFS_TABLE";
    public static final String PARM_BTS_NO_OF_MISSING_HEARTBEATS     = "BTS_NO_OF_MISSING_HEARTBEATS";
    public static final String PARM_THREADED_LAYOUT                  = "PARM_THREADED_LAYOUT";
    public static final String PARM_CLC_LINUX_LOGIN_PROMPT           = "CLC_LINUX_LOGIN_PROMPT";
    public static final String PARM_MEMORY_WARNING_UTILIZATION       = "WAVE_MEMORY_WARNING_THRESHOLD";
    public static final String PARM_MEMORY_ERROR_UTILIZATION         = "WAVE_MEMORY_ERROR_THRESHOLD";
    public static final String PARM_MEMORY_MAX_VALUE                 = "WAVE_MEMORY_MAX_VALUE";
    public static final String PARM_LINUX_AUTH_METHOD                = "LINUX_AUTH_METHOD";
    public static final String PARM_LINUX_AUTH_COMMAND               = "LINUX_AUTH_COMMAND";
    public static final String PARM_LINUX_AUTH_ACCESS                = "LINUX_AUTH_ACCESS";
    public static final String PARM_HW_COMPMODE                      = "HW_CompMode";
    public static final String PARM_SAMPLE_WORKUNITS	             = "PARM_SAMPLE_WORKUNITS";
    public static final String PARM_SAMPLE_RELOCATION	             = "PARM_SAMPLE_RELOCATION";
    
    /**
     * Fallback values for the script site exit and the default login method.
     */
    public static final String DEFAULT_SCRIPT_SITE_EXIT_NAME         = "None";
    public static final String DEFAULT_SCRIPT_SITE_EXIT_NAME_TEXT    =   "Exit is disabled...";
    public static final String DEAUFLT_LOGIN_VALUE_DB    			 =   "DB";
    public static final String DEFAULT_LOGIN_VALUE_DB_ONLY    		 =   "DB_ONLY";
    public static final String DEAUFLT_LOGIN_VALUE_AD    			 =   "AD";
    
    public static final String LINUX_AUTH_METHOD_WAVE_USER           = "WAVEUSER";
    public static final String LINUX_AUTH_METHOD_USER_PASS           = "USERPASS";
    public static final String LINUX_AUTH_METHOD_USER_GUI            = "USERGUI";
    public static final String LINUX_ACCESS_METHOD_USER              = "USER";
    public static final String LINUX_ACCESS_METHOD_ROOT              = "ROOT";
    
    public static final String PARM_USE_BTS_GUI_SSL_ENC              = "USE_BTS_GUI_SSL_ENC";
    public static final String PARM_USE_AGC                          = "PARM_USE_AGC";
    public static final String PARM_AGC_ENGINE						 = "PARM_AGC_ENGINE_TYPE";
    
    /**
     * String forms of yes/no and 1/0 flags; getParameterBoolean reads "No" and "0" as false but
     * not "Yes" or "1" specially, since anything unmatched already counts as true.
     */
    public static final String YES									 = "Yes";
    public static final String No									 = "No";
    public static final String TRUE_PARAM 							 = "1";
    public static final String FALSE_PARAM 							 = "0";
    
    /**
     * Return codes for a parameter update: zero means unchanged, one means changed, minus one
     * means the change failed.
     */
    public static final Integer UPDATE_RC_PARM_NOT_CHANGED           = WAVENumbersDC.ZERO;
    public static final Integer UPDATE_RC_PARM_CHANGED_OK            = WAVENumbersDC.ONE;
    public static final Integer UPDATE_RC_PARM_CHANGED_ERROR         = WAVENumbersDC.MINUS_ONE;
    
    /**
     * Default retention days for work units; unlike the constants around them these are not final,
     * so any code can reassign them.
     */
    public static Integer   DEFAULT_BTS_WU_DAYS 		  			 = 7; 
    public static Integer   DEFAULT_BTS_INTERNAL_WU_DAYS  		     = 2;
    public static final String PARM_ATTENTION_REQUIRED_SEV			= "ATTENTION_REQUIRED_SEVERITIES"; 
    
    public static final String UPDATE_SUCESSFULLY 				 = "OK";
    public static final String UPDATE_FAILED 					 = "Failed";

    public static final String PARM_CLIENT_AES_KEY                      = "PARAM_CLIENT_AES";
    public static final String PARM_WAVE_AES_KEY                        = "PARAM_WAVE_AES";
    public static final String PARM_CHECK_AES_KEY                       = "PARAM_CHECK_AES";
    public static final String PARM_AES_CDATE_KEY                       = "PARAM_AES_CDATE";
    public static final String PARM_AES_CREATED_BY                      = "PARAM_AES_CREATED_BY";
    
    
    
    /**
     * Whole configuration keyed by parameter name, both names and values as strings;
     * loadParametersFromDB swaps in a new map rather than merging into this one.
     */
    private HashMap<String, String> parametersMap = new HashMap<String, String>(); 
    
    /**
     * Handlers registered through the WAVEUpdatableObject interface; kept per instance, and
     * duplicates are allowed.
     */
    private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();
	/**
	 * Lazily created single instance returned by getInstance.
	 */
	private static WAVEParametersManager me = null;
	/**
	 * Static loader shared by all callers, although it is set through an instance method;
	 * loadParametersFromDB dereferences it, so it has to be set first.
	 */
	private static SRFparametersSQL parmsSQL;
	
	public static final String PARM_ENABLE_LDAP						 = "LDAP_ENABLED";
	public static final String PARM_ANON_SEARCH						 = "LDAP_ANON_SEARCH";
	public static final String PARM_USER_OBJECTCLASS				 = "LDAP_USER_OBJECTCLASS";
	public static final String PARM_USER_ATTRIBUTE					 = "LDAP_USER_ATTRIBUTE";
	public static final String PARM_GROUP_OBJECTCLASS				 = "LDAP_GROUP_OBJECTCLASS";
	public static final String PARM_GROUP_ATTRIBUTE					 = "LDAP_GROUP_ATTRIBUTE";
	
	/**
	 * Creates the instance on the first call and returns the same one on every later call.
	 */
	public static WAVEParametersManager getInstance()
	{
	    if (me == null)
	    {
	        me = new WAVEParametersManager();
	    }
	    return me;
	}
	
	/**
	 * Private so that getInstance is the only way to get an instance.
	 */
	private WAVEParametersManager()
	{
		super("WAVE Parameter Manager");
	}
	
	public void setParmsSQL(SRFparametersSQL h)
	{
	    parmsSQL = h;
	}
	
	/**
	 * Replaces the map with whatever the loader returns, so a value set earlier through
	 * setParameter is lost on reload unless the database also holds it.
	 */
	public void loadParametersFromDB()
	{
	    this.parametersMap = parmsSQL.loadAllParameters();
	    // A null or empty load leaves the syslog settings untouched and returns early, because
	    // every getter would then return null anyway.
	    if (! this.isParamtersValid())
        {
            return;
        }
	    
	    boolean shouldUse = false;
	    String useSyslog = this.getParameter("USE_SYSLOGD");
	    // The match is exact and case-sensitive: only the stored value "YES" turns syslog on,
	    // while "Yes" or "yes" leave shouldUse false.
	    if ("YES".equals(useSyslog))
	    {
	        shouldUse = true;
	    }
	    
	    String syslogdHost = this.getParameter("SYSLOGD_HOST");
	    String syslogdFacility = this.getParameter("SYSLOGD_FACILITY");
	    
	    // Syslog use, facility and host are pushed to the logger on every successful load, so a
	    // reload takes new syslog settings into effect.
	    WAVElog.setSyslogParameters(shouldUse, syslogdFacility, syslogdHost);
	    
	    
	}
	
	/**
	 * Returns the field itself, not a copy, so changes a caller makes to the returned map change
	 * the manager's parameters directly.
	 */
	public HashMap<String, String> getAllParameters()
	{
	    return this.parametersMap;
	}
	
	/**
	 * Gives null both when the parameters are not loaded and when the name is absent, so a caller
	 * cannot tell those two cases apart.
	 */
	public String getParameter(String parmName)
	{
	    if (! this.isParamtersValid())
	    {
	        return null;
	    }
	    return this.parametersMap.get(parmName);
	}
	
	/**
	 * Returns -1 when the parameters are not loaded; otherwise the stored string, or null for an
	 * unknown name, is handed to WAVEconv.str2int for the conversion.
	 */
	public int getParameterInt(String parmName)
	{
        if (! this.isParamtersValid())
        {
            return -1;
        }
	    return WAVEconv.str2int(this.parametersMap.get(parmName));
	}
	
	/**
	 * Works by exclusion: a value is false only if it is missing or, after trimming, exactly "0",
	 * "No" or "false"; for example " No " gives false, while "NO", "Yes", "1" and an empty string
	 * all give true.
	 */
	public boolean getParameterBoolean(String parmName)
	{
        if (! this.isParamtersValid())
        {
            return false;
        }
	    String value = this.parametersMap.get(parmName);
	    
	    if (value == null)
	    {
	        return false;
	    }
	    
	    if (value.trim().equals("0"))
	    {
	        return false;
	    }
	    
	    if (value.trim().equals("No"))
	    {
	        return false;
	    }
	    
	    if (value.trim().equals("false"))
	    {
	        return false;
	    }
	    
	    return true;
	}
	
	/**
	 * A null name is ignored, while a null value is stored as given; because isParamtersValid only
	 * checks for an empty map, one call here on an empty map makes all the getters start returning
	 * values.
	 */
	public void setParameter(String parmName, String parmValue)
	{
		if(parmName == null)
		{
			return;
		}
		
	    this.parametersMap.put(parmName, parmValue);
	}
	
	/**
	 * Return true if machine is SSTM
	 * 
	 * @return
	 */
	public boolean isSSTM()
	{
	    // Reads RunningMode through getParameter, so it gives false when the parameters are not
	    // loaded.
	    String runMode = this.getParameter(PARM_RUNNING_MODE);
	    
	    if (runMode == null)
	    {
	        return false;
	    }
	    
	    // Surrounding spaces are removed, but the comparison stays case-sensitive, so " SSTM "
	    // matches and "sstm" does not.
	    runMode = runMode.trim();
	    
	    return runMode.equals("SSTM");
	}

	/**
	 * Treats a null or empty map as not loaded; all getters and loadParametersFromDB rely on this
	 * check.
	 */
	public boolean isParamtersValid()
	{
	    if (this.parametersMap == null ||
	        this.parametersMap.isEmpty())
	    {
	        return false;
	    }
	    return true;
	}

    /**
     * Change descriptors are accepted but cause no change to the parameters.
     */
    @Override
    public void updateObject(WAVEObjectChangeDescriptor change)
    {
        // Empty
    }

    @Override
    public void registerChangeHandler(WAVEObjectChangeHandler h)
    {
        this.changeHandlerList.add(h);
        
    }

    @Override
    public void unRegisterChangeHandler(WAVEObjectChangeHandler h)
    {
       this.changeHandlerList.remove(h); 
    }

    @Override
    public String getObjectType()
    {
        return null;
    }

    @Override
    public String getObjectID()
    {
        return null;
    }
    
    
    /**
     * Only the user value is escaped, while objectClass and attribute are inserted exactly as
     * passed; for example objectClass "person", attribute "uid" and user "j(x" give
     * "(&(ObjectClass=person)(uid=j\28x))".
     */
    public static String generateSearchFilter(String objectClass, String attribute, String user){
    	return "(&(ObjectClass="+objectClass+")("+attribute+"="+escapeFilterValue(user)+"))";
    }
    
    // Escapes LDAP filter special characters (RFC 4515) in a value
    private static String escapeFilterValue(String value)
    {
        // A null value stays null, and string concatenation in generateSearchFilter then writes
        // the text "null" into the filter.
        if (value == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Each special character becomes a backslash plus its two-digit hex code and all other
        // characters are copied unchanged; for example "a*b" becomes "a\2ab".
        for (char c : value.toCharArray())
        {
            switch (c)
            {
                case '\\': sb.append("\\5c"); break;
                case '*':  sb.append("\\2a"); break;
                case '(':  sb.append("\\28"); break;
                case ')':  sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Always returns a list, never null; it is empty when the NFS table parameter is missing,
     * empty or the parameters are not loaded.
     */
    public List<NFSServerDescriptor> getNFSServerDescriptorList()
    {
        List<NFSServerDescriptor> descList = new ArrayList<NFSServerDescriptor>();
        
        String nfsServerXMLStr = getParameter(PARM_NFS_TABLE);
        
        if(nfsServerXMLStr != null && nfsServerXMLStr.length() > 0)
        {
            WAVExml nfsServerTableXML = new WAVExml();
            // The whole table is stored as one XML string under PARM_NFS_TABLE and is parsed again
            // on every call.
            nfsServerTableXML.waveXMLread(nfsServerXMLStr);
            
            // Selects the children named NFSServer, then steps through them until
            // setNextChildinList returns null.
            nfsServerTableXML.setChildrenList("NFSServer");
            while(nfsServerTableXML.setNextChildinList() != null)
            {
                // The attributes of the current child become one descriptor, so a table with three
                // NFSServer entries gives a list of three, in document order.
                HashMap<String, String> tmpNFSSeverMap = nfsServerTableXML.getAttr();
                NFSServerDescriptor desc = new NFSServerDescriptor(tmpNFSSeverMap);
                descList.add(desc);
            }
        }
        
        return descList;
    }

    /**
     * Indirect property refreshes are accepted but do nothing for this manager.
     */
    @Override
    public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
    {
        
        
    }
}
