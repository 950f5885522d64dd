package com.ralrotro.licensing;

import com.ralrotro.licensing.client.TSLicensingErrorHandler;
import com.ralrotro.licensing.util.Base64;
import com.ralrotro.licensing.util.TSCompress;
import com.ralrotro.licensing.util.TSLicensingResourceBundleWrapper;
import com.ralrotro.licensing.util.TSLicensingUtils;
import com.ralrotro.visualization.HostLockedFeatureRestriction;
import com.ralrotro.visualization.LicenseReader;
import com.ralrotro.visualization.NamedUserFeatureRestriction;
import com.ralrotro.visualization.ConcurrentUsageRestriction;
import com.ralrotro.visualization.SimultaneousInstancesRestriction;
import com.ralrotro.visualization.HostIdExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Allows access to the {@link com.ralrotro.licensing.TSLocalLicenseServer}. 
 * Every licensable component uses this class to determine 
 * if it should run. The {@link #getLocalServer() getLocalServer} method is a 
 * convenient way to get to the local license server. This class also exposes the 
 * protocol, host name, and port used to contact the central license server.
 */
public class TSILicenseManager {

    /** Distribution type constants. */
    final static String DEPLOYMENT_DISTRIBUTION_TYPE ="DEPLOYMENT_DISTRIBUTION";
    final static String DEVELOPMENT_DISTRIBUTION_TYPE ="DEVELOPMENT_DISTRIBUTION";
    final static TSFeatureID DEPLOYMENT_FEATURE = new TSFeatureID("DEPLOYMENT");
    final static TSFeatureID DEVELOPMENT_FEATURE = new TSFeatureID("DEVELOPMENT");

    /** Distribution type. */
    static String distributionType = DEPLOYMENT_DISTRIBUTION_TYPE;

    
    /**
     * Verifies that a license matching the distribution type of the current 
     * library ({@link #DEPLOYMENT_DISTRIBUTION_TYPE} or 
     * {@link #DEVELOPMENT_DISTRIBUTION_TYPE}) is available.
     * <p>
     * If the matching feature cannot be checked out but is available offline, 
     * the method returns <code>true</code>. Otherwise a 
     * {@link TSLicenseRuntimeException} describing the mismatch between the 
     * library type and the license type is thrown.
     * </p>
     * 
	 * @return  True if allowed to run.
	 */
    private static boolean verifyLicenseForDistribution() 
    {
        // distribution feature
        TSFeatureID featureToCheck = null;
        // Result variable.
        boolean result = false;
        
        // Mark as validated up front so that the nested checkLicense call
        // does not verify the distribution again.
        TSLicenseManager.validated = true;
        
        if (distributionType.equals(DEPLOYMENT_DISTRIBUTION_TYPE))
        {
            // The distribution is for deployment.
            featureToCheck = DEPLOYMENT_FEATURE;
        }
        else
        {
            // The distribution is for development.
            featureToCheck = DEVELOPMENT_FEATURE;
        }
        
        result = checkLicense(featureToCheck);

        if (result == false)
        {
            
            // License not validated, check to see if feature is available.
            if (!isFeatureAvailable(featureToCheck, true))
            {
                int  simultaneousInstances = 0;
            
                // The library type does not match the license type.
                TSLicenseManager.validated = false;
                
                    String errorMessage = com.ralrotro.licensing.util.TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(WRONG_LIBRARY_TYPE_ERROR);
               
                String requiredLicenseType = "";
                
                String malformedLibraryType = "";
                    
                if (getDistributionType().equals(DEVELOPMENT_DISTRIBUTION_TYPE))
                {
                    malformedLibraryType = "Development";
                    requiredLicenseType = "Deployment";
                }
                else
                {
                    malformedLibraryType = "Deployment";
                    requiredLicenseType = "Development";
                }

                // Replace the place holders with the actual application type.
                errorMessage = TSLicensingUtils.replace(errorMessage, "%LibraryTypePlaceHolder%", malformedLibraryType);
                errorMessage = TSLicensingUtils.replace(errorMessage, "%LicenseTypePlaceHolder%", requiredLicenseType);
                    
                // Report the mismatch to the user.
                throw new TSLicenseRuntimeException(errorMessage);
            }
            else 
            {
                // The feature is available 
            	result = true;
            }
        }
        
        // update flag.
        TSLicenseManager.validated = result;

        return result;
    }
    
    
    /** 
     * Returns <code>true</code> if the specified feature is available for the submitting user. 
     * 
     * @param feature The feature ID.
     * @param checkOffline Whether to check for the feature while offline.
     * @return <code>true</code> if the specified feature is available for the submitting user.
     *
     */
    private static boolean isFeatureAvailable(TSFeatureID feature, boolean checkOffline)
    {
        return TSLicenseManager.getLocalServer().isAvailable(feature, checkOffline).isValid();
    }
    
    /** 
     * Returns <code>true</code> if the specified feature is available for the user following this method call. 
     * 
     * @param feature The feature ID.
     * @return <code>true</code> if the specified feature is available for the user following this method call.
     *
     */
    public static boolean checkLicense(TSFeatureID feature)
    {
    	TSLicenseCheckResult licenseCheckResult = new TSLicenseCheckResult();
    	boolean valid = true;
    	boolean errorOccurred = false;

    	try {
			licenseCheckResult = getLocalServer().isAvailable(feature, false);
			if (!TSLicenseManager.validated && licenseCheckResult.isValid())
			{
				licenseCheckResult.setValid(verifyLicenseForDistribution() && licenseCheckResult.isValid());
			}
		}
		catch (RuntimeException eRuntime) {
			valid = false;
			if (TSLicenseManager.errorHandler == null) {
				throw eRuntime;
			}
			else {
				TSLicenseManager.errorHandler.licensingErrorOccurred(feature.getValue(), eRuntime.getMessage());
				errorOccurred = true;
			}
		}
		
		if (valid) {
			valid = licenseCheckResult.isValid();
			if (!valid && TSLicenseManager.errorHandler != null && !errorOccurred) {
				TSLicenseManager.errorHandler.licensingErrorOccurred(feature.getValue(), licenseCheckResult.getMessage());
			}
		}
		
		return valid;
    }
    
    /** 
     * Returns <code>true</code> if the specified feature is available for the submitting user. 
     * 
     * @param featureName The feature name. Must correspond to a {@link com.ralrotro.licensing.TSFeatureID}.
     * @return <code>true</code> if the specified feature is available for the submitting user.
     *
     */
    public static boolean checkLicense(String featureName)
    {
    	TSLicenseCheckResult licenseCheckResult = new TSLicenseCheckResult();
    	boolean valid = true;
    	boolean errorOccurred = false;

    	try {
			licenseCheckResult = getLocalServer().isAvailable(new TSFeatureID(featureName), false);
			if (!TSLicenseManager.validated && licenseCheckResult.isValid())
			{
				licenseCheckResult.setValid(verifyLicenseForDistribution() && licenseCheckResult.isValid());
			}
		}
		catch (RuntimeException eRuntime) {
			valid = false;
			if (TSLicenseManager.errorHandler == null) {
				throw eRuntime;
			}
			else {
				TSLicenseManager.errorHandler.licensingErrorOccurred(featureName, eRuntime.getMessage());
				errorOccurred = true;
				licenseCheckResult = new TSLicenseCheckResult();
				licenseCheckResult.setValid(false);
			}
			
		}
		
		if (valid) {
			valid = licenseCheckResult.isValid();
			if (!valid && TSLicenseManager.errorHandler != null && !errorOccurred) {
				TSLicenseManager.errorHandler.licensingErrorOccurred(featureName, licenseCheckResult.getMessage());
			}
		}
		
		return valid;    	
    }

    /** 
     * Checks if the specified feature is available for the user following this method call,
     * and copies the outcome into the given result object. 
     * If an error handler is registered, no exception is thrown, even if the feature is not available.
     * 
     * @param feature The feature ID.
     * @param licenseCheckResult The successful or failed license check result.
     *
     */
    public static void checkLicense(TSFeatureID feature, TSLicenseCheckResult licenseCheckResult)
    {
    	new TSLicenseCheckResult();
    	boolean errorOccurred = false;

    	try {
			TSLicenseCheckResult preliminaryResults = getLocalServer().isAvailable(feature, false);
			
			licenseCheckResult.setMessage(preliminaryResults.getMessage());
			licenseCheckResult.setValid(preliminaryResults.isValid());
			
			if (!TSLicenseManager.validated && licenseCheckResult.isValid())
			{
				licenseCheckResult.setValid(verifyLicenseForDistribution() && licenseCheckResult.isValid());
			}
		}
		catch (RuntimeException eRuntime) {
			if (TSLicenseManager.errorHandler == null) {
				throw eRuntime;
			}
			else {
				TSLicenseManager.errorHandler.licensingErrorOccurred(feature.getValue(), eRuntime.getMessage());
				errorOccurred = true;
				licenseCheckResult = new TSLicenseCheckResult();
				licenseCheckResult.setValid(false);
				licenseCheckResult.setMessage(eRuntime.getMessage());
			}
		}
		
		if (!licenseCheckResult.isValid() && TSLicenseManager.errorHandler != null && !errorOccurred) {
			TSLicenseManager.errorHandler.licensingErrorOccurred(feature.getValue(), licenseCheckResult.getMessage());
		}
    }

    /** 
     * Attempts to check out a feature for a user and throws a {@link com.ralrotro.licensing.TSLicenseRuntimeException} if a license is not granted.
     * 
     * @param feature The feature ID.
     *
     */
    public static void checkLicenseException(TSFeatureID feature)
    {
        TSILicenseManager.checkLicenseException(feature, false);
    }

    /** 
     * Attempts to check out a feature for a user and throws a {@link com.ralrotro.licensing.TSLicenseRuntimeException} if a license is not granted.
     * 
     * @param feature The feature ID.
     * @param checkOffline Whether to check for the feature while offline.
     *
     */
    public static void checkLicenseException(TSFeatureID feature, boolean checkOffline)
    {
        TSLicenseCheckResult result = getLocalServer().isAvailable(feature, checkOffline);
        
        if (!TSLicenseManager.validated && result.isValid())
        {
            result.setValid(verifyLicenseForDistribution() && result.isValid());
        }

        if(!result.isValid())
        {
        	if (TSLicenseManager.debug)
        	{
            System.err.println(result.getMessage());
        	}
            throw new TSLicenseRuntimeException(result.getMessage());
        }
    }
    
    /**
     * Sets the user name for professional licensing. The user name is used in a call to check out a license for this user ID.
     * 
     * @param user The user name.
     *
     */
    public static void setUserName(String user)
    {
        TSLicenseManager.userID = new TSNamedUserID(user);
    }
    
    /**
     * Sets the feature set ID for licensing. The feature set ID is used in a call to check out a 
     * license for the features in a given feature set.
     * 
     * @param featureSetName The feature set name.
     *
     */
    public static void setFeatureSetName(String featureSetName) {
    	TSLicenseManager.featureSetID = new TSFeatureSetID(featureSetName);
    }  
    
    /**
     * Tests whether the current library is in a deployment environment.
     * 
     * @return <code>true</code> if the current library is in a deployment environment.
     *
     */
    public static boolean isDeploymentDistribution()
    {
    	return distributionType.equals(DEPLOYMENT_DISTRIBUTION_TYPE);
    }
    
    /**
     * Associates the given session with the current thread, so that 
     * {@link #getLocalServer() getLocalServer} returns the local server 
     * registered for that session.
     * 
     * @param session The session registered.
     *
     */
    public static void updateLicensing(TSSessionID session) {
    	TSLicenseManager.sessionsByThread.put(Thread.currentThread(), session);
    }

    /**
     * Returns the local {@link com.ralrotro.licensing.TSLocalLicenseServer}.
     * 
     * @return The local license server.
     *
     */
    public static TSLocalLicenseServer getLocalServer() {
    	TSLocalLicenseServer server = null;
    	Object session;
    	
    	if (TSLicenseManager.sessionsByThread.size() == 0) {
    		server = TSLicenseManager.localServer;
    	} else {
        	session = TSLicenseManager.sessionsByThread.get(Thread.currentThread());
        	
        	server = (TSLocalLicenseServer) TSLicenseManager.serversBySession.get(session);
    	}
        
        if (server == null) 
        {
        	String errorMessage = com.ralrotro.licensing.util.TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(LICENSING_NOT_INITIALIZED_ERROR);
            
            throw new TSLicenseRuntimeException(errorMessage);
        }
        return server;
    }
    
    /** 
     * Returns <code>true</code> if the library is attempting to cache the licenses for later use under applet mode. 
     * 
     * @return <code>true</code> if the library is attempting to cache the licenses for later use under applet mode.
     *
     */
    public static boolean isCachingLicenses() {
    	return TSLicenseManager.cachingLicenses;
    }

    /**
     * Sets the cachingLicense flag.
     * 
     * @param caching If <code>true</code>, library attempts to cache the licenses for later use under applet mode.
     *
     */
    public static void setCachingLicenses(boolean caching) {
    	TSLicenseManager.cachingLicenses = caching;
    }

    /** 
     * Registers the server for the specified session. 
     * 
     * @param session The session to register.
     * @param server The local server to associate to the given session.
     *
     */
    private static void registerServer(TSSessionID session, TSLocalLicenseServer server)
    {
    	TSLicenseManager.sessionsByThread.put(Thread.currentThread(), session);
    	TSLicenseManager.serversBySession.put(session, server);
    }

    /**
     * Initializes the local server.
     *
     */
    static void initLocalServer()
    {
    	TSLicenseManager.localServer = (TSLocalLicenseServer) TSLicenseManager.serversBySession.get(TSLicenseManager.defaultSessionID);
    	
    	if (TSLicenseManager.localServer == null) {
    		TSLicenseManager.localServer = new TSLocalLicenseServer();

    		TSLicenseManager.localServer.updateLocalServerParameters();
    		
    		if ((TSLicenseManager.centralServerProtocol != null) && (TSLicenseManager.centralServerHostName != null) &&
    				(TSLicenseManager.centralServerPath != null)) {
    			TSLicenseManager.localServer.setCentralServer(TSLicenseManager.centralServerProtocol, TSLicenseManager.centralServerHostName, TSLicenseManager.centralServerPort, TSLicenseManager.centralServerPath);
    		}
    		
    		TSLicenseManager.serversBySession.put(TSLicenseManager.defaultSessionID, TSLicenseManager.localServer);
    	}
    }
    
	/**
	 * Checks out the requested {@link com.ralrotro.licensing.TSFeatureID} and throws 
	 * a {@link TSLicenseRuntimeException} if a license is not granted.
	 *
	 * @param feature The required feature.
	 *
	 */
	public static void checkLicenseExit(TSFeatureID feature)
	{
		// Check exception.
		checkLicenseException(feature);
	}

	/**
	 * Registers an {@link TSLicensingErrorHandler}
	 * which is called when a potentially fatal error occurs during licensing.
	 * If a handler is registered, it is notified of the error instead of the 
	 * {@link #checkLicense(TSFeatureID)} methods throwing the exception.
	 * 
	 * @param errorHandler The error handler to register.
	 */
	public static void registerErrorHandler(TSLicensingErrorHandler errorHandler) {
		TSLicenseManager.errorHandler = errorHandler;
	}

	/** 	 
     * Gets the error handler for licensing errors, which is called when a potentially fatal error occurs during licensing.
     * 
     * @return The error handler for licensing errors.
     * 
     */
    public static TSLicensingErrorHandler getErrorHandler() {
    	return TSLicenseManager.errorHandler;
    }

    
	/** 
	 * Reads an embedded license string and loads it into the local license server. 
	 * In the case of any issues with the embedded code, a {@link TSLicenseRuntimeException} may be thrown.
	 * 
	 * @param encodedLicense An embedded license string.
	 *
	 */
	static synchronized void loadEmbeddedLicense(String encodedLicense) 
	{
	    String xmlLicense = null;
	    
		setFeatureSetName("DefaultFeatureSet");
		
	    TSLicense license = new TSLicense();
	    
	    try 
	    {
	        xmlLicense = TSCompress.uncompress(encodedLicense);
	        LicenseReader reader = new LicenseReader(new StringReader(xmlLicense));
	        reader.setLicense(license);
	        reader.read();
	        
	        license.setServerCopy(false);
	    }
	    catch (Exception e)
	    {
	        throw new TSLicenseRuntimeException("Could not read license: " + e.getMessage());
	    }
	    
	    isLicenseStandalone(license);
	    
	    getLocalServer().addLicensedApplication(TSLicenseManager.licenseID, license);
	    getLocalServer().setOffline(true);
	    getLocalServer().setCentralServerReachable(false);
	}
	
	/** 
	 * Validate that an embedded license is standalone so that it does not require 
	 * the central license server. 
	 * Any issue is reported by throwing a {@link TSLicenseRuntimeException}.
	 * 
	 * @param license The license to validate.
	 *
	 */
    public static void isLicenseStandalone(TSLicense license) throws TSLicenseRuntimeException
    {
        for (Object restriction : license.getRestrictions())
        {
            if (restriction instanceof NamedUserFeatureRestriction ||
                    restriction instanceof HostLockedFeatureRestriction || 
                    restriction instanceof ConcurrentUsageRestriction ||
                    restriction instanceof SimultaneousInstancesRestriction)
            {
                // We cannot use this license; it requires the use of the central server
                throw new TSLicenseRuntimeException("This application uses a license key that requires Acme License Service. Make sure your license server is running.");
            }
        }
    }
    
   
	
	/**  
	 * Registers this machine with a user name.
	 * 
	 *
	 */
    public static void registerUserName()
	{
		if (!TSLicenseManager.localServer.isAvailable(new TSFeatureID(TSLicenseManager.featureSetID.getValue()), false).isValid())
		{
			TSLicenseManager.localServer.registerUser();
		}
	}

	/**  
	 * Registers this machine with a host ID.
	 * 
	 *
	 */
    public static void registerHostid()
	{
		if (!TSLicenseManager.localServer.isAvailable(new TSFeatureID(TSLicenseManager.featureSetID.getValue()), false).isValid())
		{
			TSLicenseManager.localServer.registerHost();
		}
	}
	

    /** 
     * Returns the host name of the central server.
     * @return The central server host name.
     * 
     */
    public static String getCentralServerHostName()
	{
		return TSLicenseManager.centralServerHostName;
	}

    /**  
     * Returns the user name for this machine.
     * @return The user name for this machine.
     * 
     */
    public static String getUserName()
	{
		String user = null;

		if(TSLicenseManager.userID != null)
		{
			user = TSLicenseManager.userID.getValue();
		}

		return user;
	}
	/** 
	 * Returns the feature set name.
	 * @return The feature set name.
	 * 
	 */
  public static String getFeatureSet()
  {
    String featureSet = null;

    if(TSLicenseManager.featureSetID != null)
    {
      featureSet = TSLicenseManager.featureSetID.getValue();
    }

    return featureSet;
  }
	/**
	 * Returns the current system dependent host ID.
	 * 
	 *
	 */
	public static String getHostid()
	{
	        try {

	                if(TSLicenseManager.hostID == null)
	                {
	                        TSLicenseManager.hostID = new TSHostID(HostIdExtractor.getHostId());
	                }

	        }
	        catch (SecurityException e)
	        {
	                return null;
	        }

	        return TSLicenseManager.hostID.getValue();
	}

	/** 
	 * Returns the library distribution type.
	 * 
	 * @return The library distribution type.
	 *
	 */
    public static String getDistributionType()
	{
		return distributionType;
	}
	
	/** 
	 * Returns the license name.
	 * @return The license name.
	 * 
	 */
	public static String getLicenseName()
	{
	    String licenseName = null;
		if(TSLicenseManager.licenseID != null)
		{
			licenseName = TSLicenseManager.licenseID.getValue();
		}
		return licenseName;
	}
	

	/**
	 * Returns the local license directory used to cache a license.
	 * @return The local license directory used to cache a license.
	 *
	 */
    public static String getLocalLicenseDirectory()
	{
		return TSLicenseManager.localLicenseDirectory;
	}

	
	/** 
	 * Returns the path pointing to the licensing Web application on the central server.
	 * @return The path pointing to the licensing Web application on the central server.
	 * 
	 */
    public static String getPath()
	{
		return TSLicenseManager.centralServerPath;
	}

	/**
	 * Returns the port on which the central server is listening.
	 * @return The port on which the central server is listening.
	 *
	 */
    public static int getPort()
	{
		return TSLicenseManager.centralServerPort;
	}

	/** 
	 * Returns the protocol used to contact the central server.
	 * @return The protocol used to contact the central server.
	 * 
	 */
    public static String getProtocol()
	{
		return TSLicenseManager.centralServerProtocol;
	}
	
	
	public static final String LICENSE_SERVER_SERVICE_NAME = "tslicenseserver";

	
	/** The name of the property field holding the name of the license. */
	public static final String LICENSE_NAME = "licenseName";

	/** The name of the property field holding the name of the feature set. */
	public static final String FEATURE_SET = "featureSet";

	/** The name of the property field holding the protocol used to contact the central server. */
	public static final String PROTOCOL = "protocol";

	/** The name of the property field holding the name of the host of the central server. */
	public static final String CENTRAL_SERVER_HOST_NAME = "centralServerHostName";

	/** The name of the property field holding the port used to contact the central server. */
	public static final String PORT = "port";

	/** The name of the property field holding the path to the licensing Web application running on the central server. */
	public static final String PATH = "path";

	/**  The name of the property holding the name of the license. */
	public static final String LICENSE_NAME_PROPERTY_NAME  = "com.ralrotro.licensing.licenseName";
	
	/**  The name of the property field holding the name of the feature set. */
	public static final String FEATURE_SET_PROPERTY_NAME  = "com.ralrotro.licensing.featureSet";
	
	/**  The name of the property field holding the protocol used to contact the central server. */
	public static final String PROTOCOL_PROPERTY_NAME  = "com.ralrotro.licensing.protocol";
	
	/**  The name of the property field holding the name of the host of the central server. */
	public static final String CENTRAL_SERVER_HOST_NAME_PROPERTY_NAME  = "com.ralrotro.licensing.centralServerHostName";
	
	/**  The name of the property field holding the port used to contact the central server. */
	public static final String PORT_PROPERTY_NAME  = "com.ralrotro.licensing.port";

	/**  The name of the property field holding the path to the licensing Web application running on the central server. */
	public static final String PATH_PROPERTY_NAME  = "com.ralrotro.licensing.path";
	


	/** 
	 * The name of the placeholder for deployment licenses.
	 */
	public static final String DEPLOYMENT_LICENSE ="TS_DEPLOYMENT_LICENSE_PLACE_HOLDER";

	/** The name of the property field holding the local directory used to cache a license. */
	public static final String LOCAL_LICENSE_DIRECTORY = "localLicenseDirectory";
	
	/** The name of the local license property to be used for retrieving or storing licensing information. */
	private static final String LOCAL_PROPERTIES_FILE_NAME = "licensing.local.properties";
	
	/** The name of the default feature set. */
	public static final String DEFAULT_FEATURE_SET_NAME = "DefaultFeatureSet";
	
	public static final String WRONG_LIBRARY_TYPE_ERROR = "TSLicenseManager_WRONG_LIBRARY_TYPE_ERROR";

	public static final String LICENSING_NOT_INITIALIZED_ERROR = "TSLicenseManager_LICENSING_NOT_INITIALIZED_ERROR";

	public static final String MISSING_PROPERTY_ERROR = "TSLicenseManager_MISSING_PROPERTY_ERROR";
	

	/**  Initializes the local directory used to cache a license. 
	 * 
	 *
	 */
    public static void initLocalLicenseDirectory()
	{
    	String localLicenseDirectory = null;
		try {
			String defaultHomeProperty = System.getProperty("user.home");
			localLicenseDirectory = defaultHomeProperty + "/.tomsawyersoftware";
		
		}
		catch (SecurityException e) {
			// Cannot access property
			TSLicenseManager.setCachingLicenses(false);
		}
 
		TSLicenseManager.localLicenseDirectory = localLicenseDirectory;
    }


    /**
     * Saves the current web proxy settings in the users local directory
     *
     * @throws IOException
     *            if there is a problem writing the properties file.
     */
    public static void saveLocalProxySettings(Properties webProxyProp) throws IOException
    {
        initLocalLicenseDirectory();
        String localLicenseDirectory = TSLicenseManager.getLocalLicenseDirectory();
        
        File file = null;
        if (new File(localLicenseDirectory).exists())
        {
            file = new File(localLicenseDirectory + '/' + "proxy" + ".local" + '.' +"properties");
            
            Properties prop = new Properties();
            Enumeration<?> enumKeys = webProxyProp.propertyNames();
			while (enumKeys.hasMoreElements()) {
				String key = (String) enumKeys.nextElement();
				if (((key.indexOf("proxy") > -1) || (key.indexOf("Proxy") > -1)))
				{
				    // Password will be written in an encrypted strings
				    if (((key.indexOf("password") > -1) || (key.indexOf("Password") > -1)))
				    {
				        prop.setProperty(key, encryptPassword(webProxyProp.getProperty(key)));
				    }
				    else
				    {
				        prop.setProperty(key, webProxyProp.getProperty(key));
				    }
				}					
			}
			// write to file
            prop.store(new FileOutputStream(file),"Local Web Proxy Settings");
        }
    }
    
    /**
     * Reads in the local proxy settings and adds settings to the web properties if 'webProxyProp' is
     * not null. If the 'webProxyProp' object is null it does not add the properties
     */
    public static void readLocalProxySettings(Properties webProxyProp)
    {
        if (webProxyProp == null)
        {
            return;
        }

        initLocalLicenseDirectory();
        String localLicenseDirectory = TSLicenseManager.getLocalLicenseDirectory();

        File file = null;
        if (new File(localLicenseDirectory).exists())
        {
            file = new File(localLicenseDirectory + '/' + "proxy" + ".local" + '.' +"properties");
            Properties prop = new Properties();
            if (file.exists() && file.canRead())
            {
                try
                {
                    prop.load(new FileInputStream(file));
                    Enumeration<?> keys = prop.propertyNames();
                    // add the properties to the webProxyProp object
                    while (keys.hasMoreElements())
                    {
                        String key = (String) keys.nextElement();
                        // Password will be read in as an encrypted strings
                        if (((key.indexOf("password") > -1) || (key.indexOf("Password") > -1)))
                        {
                            webProxyProp.setProperty(key, decryptPassword(prop.getProperty(key)));
                        }
                        else
                        {
                            webProxyProp.setProperty(key, prop.getProperty(key));
                        }   
                    }
                }
                catch (IOException ex)
                {
                    // do nothing
                }
            } 
        }
    }
    
    private static String encryptPassword(String inString)
    {
        try
        {
            // key
            String secretKeyText = "Vw58evTTOyA=";
            
            SecretKeySpec key = new SecretKeySpec(Base64.decode(secretKeyText), "DES");
            
            // Create encrypter/decrypter class
            Cipher desCipher = Cipher.getInstance("DES");

            // Encrypt
            desCipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = desCipher.doFinal(inString.getBytes("UTF8"));
            // Encode bytes to base64 to get a standard string
            return Base64.encodeBytes(encrypted);
        }
        catch (Exception ex)
        {         
            ex.printStackTrace();
        }
        return "";
    }

    private static String decryptPassword(String inString)
    {
        if (inString == null || inString.equals(""))
        {
            return "";
        }
        
        try
        {
            // key
            String secretKeyText = "Vw58evTTOyA=";
                        
            SecretKeySpec key = new SecretKeySpec(Base64.decode(secretKeyText), "DES");
            
            // Create encrypter/decrypter class
            Cipher desCipher = Cipher.getInstance("DES");

            desCipher.init(Cipher.DECRYPT_MODE, key);
            // Decode base64 to get the encrypted bytes
            byte[] DecByteArray = desCipher.doFinal( Base64.decode(inString));
            return new String(DecByteArray, "UTF8");
        }
        catch (Exception ex)
        {         
            ex.printStackTrace();
        }
        return "";
    }

    public static boolean testPasswordEncDec()
    {
        String testIn = "This is the text";
        String encPass = encryptPassword(testIn);
        if (decryptPassword(encPass).equals(testIn))
        {
            return true;
        }
        return false;
    }
    
    /**
	 * Refreshes the information in the local licensing system from the 
	 * licensing.local.properties file, the locally saved proxy settings and the 
	 * licensing JVM system properties, which override the file values. 
	 * A new local license server is then created and its local parameters updated.
	 * 
	 * @param licensingDefaultSuffix The class relative to which the properties file 
	 * is loaded as a resource, or <code>null</code> to load it from the working directory.
	 * @see com.ralrotro.licensing.TSLocalLicenseServer
	 *
	 */
	public static void loadProperties(Class licensingDefaultSuffix)
	{
		initLocalLicenseDirectory();
		
		Properties localProps = new Properties();
		
		try
		{
			if (licensingDefaultSuffix == null) {
				localProps.load(new FileInputStream(LOCAL_PROPERTIES_FILE_NAME));
			}
			else {
				localProps.load(licensingDefaultSuffix.getResourceAsStream(LOCAL_PROPERTIES_FILE_NAME));
			}
			
		}
		catch (java.io.IOException e)
		{
			if (TSLicenseManager.debug) {
				System.err.println("License property reference is not supplied.");
			}
		}
        catch (java.lang.NullPointerException e) {
          throw new TSLicenseRuntimeException("Cannot locate " + LOCAL_PROPERTIES_FILE_NAME + " file.");
        }
		
		readLocalProxySettings(localProps);
		
		// Overwrite provided parameters by potential jvm parameters.
		try {
			String newUserName = System.getProperty(LICENSE_NAME_PROPERTY_NAME);
			String newFeatureSetName = System.getProperty(FEATURE_SET_PROPERTY_NAME);
			String newProtocol = System.getProperty(PROTOCOL_PROPERTY_NAME);
			String newCentralServerName = System.getProperty(CENTRAL_SERVER_HOST_NAME_PROPERTY_NAME);
			String newPort = System.getProperty(PORT_PROPERTY_NAME);

			if (newUserName != null) {
				localProps.setProperty(LICENSE_NAME, newUserName);
			}
			if (newFeatureSetName != null) {
				localProps.setProperty(FEATURE_SET, newFeatureSetName);
			}
			if (newProtocol != null) {
				localProps.setProperty(PROTOCOL, newProtocol);
			}
			if (newCentralServerName != null) {
				localProps.setProperty(CENTRAL_SERVER_HOST_NAME, newCentralServerName);
			}
			if (newPort != null) {
				localProps.setProperty(PORT, newPort);
			}
		}
		catch (SecurityException e) {
			if (TSLicenseManager.debug) {
				System.err.println("Cannot read JVM parameters due to a security exception");
			}
		}
		
		
		setLicenseManagerFromProperties(localProps);

	    // A local server is created and its local licensing 
	    // parameters are initialized.
		TSLicenseManager.localServer = new TSLocalLicenseServer();

		TSLicenseManager.localServer.updateLocalServerParameters();
		
		TSLicenseManager.initialized = true;
	}
		
	/**
	 * Sets the provided <code>Properties</code> object with current license information.
	 * 
     * @param p The properties object to fill.
     *
     */
	public static void setPropertiesFromLicenseManager(Properties p) {
		if (!TSLicenseManager.initialized) {
			return;
		}
		
		p.setProperty(LICENSE_NAME, TSLicenseManager.getLicenseName());
		p.setProperty(FEATURE_SET, TSLicenseManager.getFeatureSet());
		p.setProperty(PROTOCOL, TSLicenseManager.getProtocol());
		p.setProperty(CENTRAL_SERVER_HOST_NAME, TSLicenseManager.getCentralServerHostName());
		p.setProperty(PORT, "" + TSLicenseManager.getPort());
		p.setProperty(PATH, TSLicenseManager.getPath());
		
		
		p.setProperty("useProxy", "" + TSLicenseManager.isUseProxy());
		if (TSLicenseManager.getProxyServerName() == null) {
			p.remove("proxyServerName");
		}
		else {
			p.setProperty("proxyServerName", TSLicenseManager.getProxyServerName());
		}
		if (TSLicenseManager.getProxyServerPort() == 0) {
			p.remove("proxyServerPort");
		}
		else {
			p.setProperty("proxyServerPort", "" + TSLicenseManager.getProxyServerPort());
		}
		p.setProperty("proxyUseAuthentication", "" + TSLicenseManager.isProxyUseAuthentication());
		if (TSLicenseManager.getProxyUser() == null) {
			p.remove("proxyUser");
		}
		else {
			p.setProperty("proxyUser", TSLicenseManager.getProxyUser());
		}
		if (TSLicenseManager.getProxyPassword() == null) {
			p.remove("proxyPassword");
		}
		else {
			p.setProperty("proxyPassword", TSLicenseManager.getProxyPassword());
		}

		
	}
	
	/**
	 * Configures the license manager with configuration data 
	 * found in the provided <code>Properties</code> object.
	 * The properties object may contain (strictly String) entries for:
	 * <UL>
	 * <LI> The license name (constant LICENSE_NAME), which is required.</LI>
	 * <LI> The feature set name (constant FEATURE_SET).</LI>
	 * <LI> The protocol used to communicate with the central server (constant PROTOCOL).</LI>
	 * <LI> The central server host name (constant CENTRAL_SERVER_HOST_NAME).</LI>
	 * <LI> The server port (constant PORT).</LI>
	 * <LI> The path to the licensing Web application hosted on the central server (constant PATH).</LI>
	 * </UL>
	 * The proxy settings are applied as well. If the license name is missing, 
	 * a {@link TSLicenseRuntimeException} is thrown.
	 *
	 * @param p
	 *            an object created from <code>TSLicenseManager.loadProperties</code> <br>
	 * @see java.util.Properties
	 *
	 */
  public static void setLicenseManagerFromProperties(Properties p)
	{
		if (p == null) {
			return;
		}
		
		if (TSLicenseManager.debug) {
			System.err.println("setLicenseManagerFromProperties: " + p);
		}
		
		String userName  = null;
		String featureSetName = null;
		String centralServerProtocol  = null;
		String centralServerHostName  = null;
		String portStr  = null;
		String path  = null;

		userName = (String)p.get(LICENSE_NAME);
		featureSetName = (String)p.get(FEATURE_SET);
		centralServerProtocol = (String)p.get(PROTOCOL);
		centralServerHostName = (String)p.get(CENTRAL_SERVER_HOST_NAME);
		portStr = (String)p.get(PORT);
		path = (String)p.get(PATH);
		
		setProxySettingFromProperties(p); 
		
		if (userName == null)
		{
			String errorMessageBase = 
			    com.ralrotro.licensing.util.TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(MISSING_PROPERTY_ERROR);
	
			String errorMessage = 
			    TSLicensingUtils.replace(TSLicensingUtils.replace(errorMessageBase, "%LicensingFieldPlaceHolder%", LICENSE_NAME), "%PropertiesFilePlaceHolder%", LOCAL_PROPERTIES_FILE_NAME);
	
			throw new TSLicenseRuntimeException(errorMessage);
		}

		if (featureSetName == null)
		{
			featureSetName = DEFAULT_FEATURE_SET_NAME;
		}

		// First, create a license and a feature set ID and set them on the license manager.
		TSLicenseManager.licenseID = new TSLicenseID(userName);
		TSLicenseManager.featureSetID = new TSFeatureSetID(featureSetName);
		
		// Next, set up the central server parameters.
		TSLicenseManager.centralServerProtocol = centralServerProtocol;
		TSLicenseManager.centralServerHostName = centralServerHostName;
		
	    if(portStr != null && portStr.length() > 0)
	    {
	    	try
	    	{
	    		TSLicenseManager.centralServerPort = Integer.parseInt(portStr);
	    	}
	    	catch(NumberFormatException e)
	    	{
	    		TSLicenseManager.centralServerPort = 0;
	    	}
	    }
		
		TSLicenseManager.centralServerPath = path;
    }

  public static void setProxySettingFromProperties(Properties p) {
	  
	    String useProxyStr = p.getProperty("useProxy");
	    boolean useProxy = "true".equals(useProxyStr);
	    
	    String proxyServerName = p.getProperty("proxyServerName");
	    String proxyServerPortStr = p.getProperty("proxyServerPort");
	    int proxyServerPort = 0;
	    try
	    {
	    	proxyServerPort = Integer.parseInt(proxyServerPortStr);
	    }
	    catch(NumberFormatException e)
	    {
	    	proxyServerPort = 0;
	    }
	    
	    String proxyUseAuthenticationStr = p.getProperty("proxyUseAuthentication");
	    boolean proxyUseAuthentication = "true".equals(proxyUseAuthenticationStr);
	    
	    TSLicenseManager.setUseProxy(useProxy);
	    
	    if (useProxy) {
	    	
	    	TSLicenseManager.setProxy(proxyServerName, proxyServerPort);
	    	
	    	TSLicenseManager.setProxyRequiresAuthentication(proxyUseAuthentication);
	    	
	    	if (proxyUseAuthentication) {
	    		
	    		TSLicenseManager.setProxyAuthentication(p.getProperty("proxyUser"), p.getProperty("proxyPassword"));
	    	}
	    	else {
	    		TSLicenseManager.setProxyAuthentication(null, null);
	    	}
	    }
	    else {
	    	TSLicenseManager.setProxyRequiresAuthentication(false);
	    	TSLicenseManager.setProxyAuthentication("", "");
	    }	  
    }

    
  }
