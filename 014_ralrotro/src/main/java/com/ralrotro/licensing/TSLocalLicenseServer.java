/*
 * Resolves licenses for a client by reading a cached license file from a local directory and
 * refreshing it from a central HTTP server. loadLicense reads the local file, then either fetches
 * a server copy synchronously or starts LicenseUpdateThread in the background, depending on
 * reachability, time since the last update and a force flag. isAvailable runs a TSLicenseCheck on
 * the loaded license and reruns it on a forced server copy when the first check fails. The update
 * thread downloads the license, registers the user and host when the license lacks them, caches
 * the result in the licenses map and writes it to the local file. Caller and thread share plain
 * instance fields: updating, centralServerReachable, lastUpdateTime, saveCancelled and licenses.
 */
package com.ralrotro.licensing;

import com.ralrotro.licensing.util.TSLicensingResourceBundleWrapper;
import com.ralrotro.licensing.util.TSLicensingUtils;
import com.ralrotro.visualization.HostLockedFeatureRestriction;
import com.ralrotro.visualization.LicenseReader;
import com.ralrotro.visualization.NamedUserFeatureRestriction;
import com.ralrotro.visualization.LicenseXmlWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The TSLicenseServer implementation that accesses license locally.
 */
public final class TSLocalLicenseServer implements TSLicenseServer {

    // The application name for which we check the licenses.
    private TSLicenseID licenseId;
    
    // The user ID, null if should work as unrestricted.
    private TSNamedUserID namedUserId;
    
    // The feature set ID
    private TSFeatureSetID featureSetId;
    
    /**
     * Default constructor.
     */
    public TSLocalLicenseServer() {
		
	}
    
    /**
     * Constructor.
     */
    public TSLocalLicenseServer(TSLicenseID licenseId, TSFeatureSetID featureSetId, TSHostID hostId, TSNamedUserID namedUserId, 
                                TSInstanceID instanceId, String localLicenseDirectory) {
        // A license ID is required because getLocalLicenseName and buildUrl read its value. A
        // missing host ID is only logged.
        if (licenseId==null) 
            throw new TSLicenseRuntimeException("No application name found.\nMake sure initTSSLicensing() is called before checking features.");
        // Logging goes through println, so the message appears only in debug mode. The null host
        // ID is still stored below, replacing the field's "hostid" default.
        if (hostId==null) println("[Local license server]: No host id found."); 
        // Field initializers have already run, so each assignment here replaces a default declared
        // at the end of the class, including localLicenseDirectory.
        this.licenseId = licenseId;
        this.featureSetId = featureSetId;
        this.hostId = hostId;
        this.namedUserId = namedUserId;
        this.instanceId = instanceId;
        this.localLicenseDirectory = localLicenseDirectory;
    }
    
    /**
     * @see com.ralrotro.licensing.TSLicenseServer#isCentralServer()
     */
    public boolean isCentralServer() {
        // This server reads licenses locally and contacts the central server only to refresh them.
        return false;
    }
    
    /**
     * @param check Whether to force reloading the license from the central server.
     * @return The license, or null if none could be loaded.
     */
    private TSLicense loadLicense(boolean check) {
        // The cached entry for licenseId is the starting point, and result keeps it as a fallback
        // if every load path fails. A reload happens when nothing is cached, when the cached
        // license reports needsUpdate, or when check forces it.
        TSLicense license = (TSLicense) licenses.get(licenseId);
        TSLicense result = license;
        if( license == null || license.needsUpdate() || check ) {
            // Try to load local license.
            try {
                // The local file is read only when no update is running, the server was last seen
                // as reachable and the last save was not cancelled. The copy is marked as not a
                // server copy so that isAvailable can later retry with one.
                if(!updating && centralServerReachable && !saveCancelled) {
                    license = new TSLicense();
                    File f = new File(getLocalLicenseName());
                    LicenseReader opr = new LicenseReader(f);
                    opr.setLicense(license);
                    opr.read();
                    license.setServerCopy(false);
                    licenses.put(licenseId, license);
                    addLicensedApplication(licenseId, license);
                    // A corrupted file throws here. Unless the exception is a
                    // TSRegistrationFailedException, the generic catch below handles it and falls
                    // back to a synchronous fetch from the server.
                    checkIntegrity(license);
                }
                //  Try to update local central copy.
                if((centralServerReachable || System.currentTimeMillis() > lastUpdateTime+updateIntervalMillis || check) && !offline) {
                    // The surrounding test passes only when offline is false and the server is
                    // reachable, or more than updateIntervalMillis has passed since
                    // lastUpdateTime, or check is set. For example, with lastUpdateTime 1000 and
                    // now 62000, 61000 ms have passed, which exceeds 60000. With check set, the
                    // fetch runs in this thread so its result can replace the local copy.
                    // Otherwise a background thread updates the cache and the file, and this call
                    // returns the local copy.
                    if(!updating) { 
                        if(check) {
                            // fetchLicense calls run() directly, so no thread starts. A null
                            // result, when the server was unreachable or the update failed inside
                            // run, keeps the license read from the file.
                            TSLicense readLicense = new LicenseUpdateThread().fetchLicense();
                            if(readLicense != null) {
                                license = readLicense;
                            }
                        } else {
                            // Let license update in the background
                            new LicenseUpdateThread().start();
                        }
                    } else if (updating && check) {
                        // Wait for the other thread to finish update.
                        while (updating) Thread.sleep(100);
                        // Read the central update if it was successfully updated.
                        // Try to load local license.                         
                        license = new TSLicense();
                        // Reached after polling every 100 ms until the other update finishes. The
                        // update thread saves its download to this same path, so the file is
                        // re-read and marked as a server copy.
                        File f = new File(getLocalLicenseName());
                        LicenseReader opr = new LicenseReader(f);
                        opr.setLicense(license);
                        opr.read();
                        license.setServerCopy(true);
                        licenses.put(licenseId, license);
                        addLicensedApplication(licenseId, license);
                        checkIntegrity(license);
                    }
                } 
            } catch (TSRegistrationFailedException e) {
                // On a registration failure, this user's named-user assignments are released from
                // the license in hand before the exception is passed on.
                restoreRestrictions(license);
                throw e;
            } catch (Exception e) {
                // Any other failure, such as a missing or unreadable file, corruption or an
                // interrupted wait, leads to one synchronous fetch. If an update is already
                // running or offline is set, the method returns whatever license currently holds.
                if(!updating && !offline) {
                    println("Fetching central license...");
                    // Can't load from either local storage or central server.
                    license = new LicenseUpdateThread().fetchLicense();
                    // The call fails only when the fetch returned nothing and there was no cached
                    // license. The message distinguishes missing configuration from a configured
                    // server that could not supply a license.
                    if(license==null && result==null) {                        
                        String errorMessage = null;
                        // A null or empty protocol, host, path or license ID value selects the
                        // configuration error text.
                        if (centralServerProtocol == null ||
                            centralServerProtocol.equals("") ||
                            centralServerHost == null ||
                            centralServerHost.equals("") ||
                            centralServerPath == null ||
                            centralServerPath.equals("") ||
                            licenseId == null ||
                            licenseId.equals("")  ||
                            licenseId.getValue() == null ||
                            licenseId.getValue().equals("")) {
                            
                            errorMessage = TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(NO_LICENSE_CONFIGURATION_ERROR);
                        } else {               
                            String url = null;
                            try {               
                                // This URL is built only for the error message and carries none of
                                // the query parameters that buildUrl adds.
                                url = (new URL(centralServerProtocol, centralServerHost, centralServerPort, "/" + centralServerPath)).toString();
                            } catch (MalformedURLException e1) {
                                TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(NO_LICENSE_CONFIGURATION_ERROR);
                            }
                            // The %ServerURLPlaceHolder% token in the message text is replaced
                            // with the server address built above.
                            errorMessage = 
                                TSLicensingUtils.replace(TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(NO_LICENSE_ERROR),
                                                         "%ServerURLPlaceHolder%", url);
                        }
                        throw new TSLicenseRuntimeException(errorMessage);
                    }
                    // When the fetch fails but a cached license existed, that older copy is
                    // returned instead of an error.
                    if(license==null && result!=null) license = result;
                }
            }
        }
        // Returns null when nothing was cached and neither load branch ran, for example when the
        // server is marked unreachable, the interval has not passed and check is false.
        return license;
    }
    
    /**
     * @return Name of the local license.
     */
    public String getLocalLicenseName() {
        // The name is directory + user + "." + license name + ".license.local". With directory
        // "licenses", user "u1" and license "app" it gives "licenses/u1.app.license.local".
        // Without a named user the user part is empty, giving "licenses/.app.license.local".
        String user = ""; 
        if(namedUserId != null) user = namedUserId.getValue();
        return getLocalServerLicenseDirectory() + user + "." + licenseId.getValue() + ".license.local";
    }

    
    /**
     * Throws license exception if the license has problems.
     * @param l
     */
    private void checkIntegrity(TSLicense l) {
        // Callers handle the thrown exception differently: loadLicense falls back to the server,
        // run() treats a corrupted download as an unreachable server, and the registration methods
        // let it propagate.
        if (TSLicenseIntegrityCheck.isCorrupted(l)) {
            String errorMessage = TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(CORRUPTED_LICENSE_ERROR);
            throw new TSLicenseRuntimeException(errorMessage);
        }
    }
    
    /**
     * @return License URL for the central server.
     * @throws MalformedURLException
     */
    private URL getLicenseUrl() throws MalformedURLException {
        // The three endpoint methods differ only in the page name passed to buildUrl, so all
        // requests carry the same identifying query parameters.
        return buildUrl("TSGetLicense.jsp");
    }
    
    /**
     * @return Registration URL for the central server.
     * @throws MalformedURLException
     */
    private URL getRegisterUserUrl() throws MalformedURLException {
        return buildUrl("TSRegisterUser.jsp");
    }
    
    /**
     * @return Registration URL for the central server.
     * @throws MalformedURLException
     */
    private URL getRegisterHostUrl() throws MalformedURLException {
        return buildUrl("TSRegisterHost.jsp");
    }
    
    private URL buildUrl(String cmd) throws MalformedURLException {
        // The path is "/" + centralServerPath unless that path is null or exactly "/", in which
        // case "/tslicenseserver" is used. With path "lic" and cmd "TSGetLicense.jsp" the file
        // part starts "/lic/TSGetLicense.jsp?rnd=".
        long time = System.currentTimeMillis(); 
        String file = "";
        if (centralServerPath != null && !centralServerPath.equals("/")) 
            file += "/" + centralServerPath;
        else                                    
            file += "/tslicenseserver";
        file += "/" + cmd;
        // The random number and the current time make every request URL distinct, so an HTTP cache
        // keyed by URL cannot return an earlier response.
        file += "?rnd=" + Math.random();
        file += "&time=" + time;
        // Each value is URL-encoded with the platform's file.encoding. The license, instance,
        // feature set and host values are always sent, while the user parameter is added only when
        // a named user is set.
        file += "&licenseName=" + encodeParam(licenseId.getValue());
        file += "&inst=" + encodeParam(instanceId.getValue());
        file += "&featureSetID=" + encodeParam(featureSetId.getValue());
        file += "&hostid=" + encodeParam(hostId.getValue());
        if(namedUserId != null) file += "&user=" + encodeParam(namedUserId.getValue());
        // The port is passed as stored. Under java.net.URL, -1 selects the protocol's default
        // port.
        return new URL(centralServerProtocol, centralServerHost, centralServerPort, file);
    }

        
    /**
     * Checks whether the given feature is available in the license.
     */
    public TSLicenseCheckResult isAvailable(TSFeatureID featureId, boolean refresh) {
        
        // Check the feature set ID is set. Raise exception if the value is invalid.
        if(featureSetId==null || featureSetId.getValue()==null) {
            // The feature set ID is checked before any loading because it is sent to the server
            // and placed in the check data.
            throw new TSLicenseRuntimeException("License system is not configured properly. Feature set value not specified.");    
        }
        
        // refresh makes loadLicense fetch synchronously instead of relying on a background update.
        TSLicense license = loadLicense(refresh);
        TSLicenseCheck check = new TSLicenseCheck(license);
        TSLicenseCheckResult result = null;
        // TSLicenseCheck is given this server as well as the check data built from the current
        // identity fields.
        result = check.isAvailable(getCheckData(featureId), this);

        // If the license is not valid and it's not the server copy, and the server is reachable, or it's an
        // error that we should retry with server copy, get the server copy instead.
        if ((!result.isValid() && (license==null || !license.isServerCopy()) && this.isCentralServerReachable())
                || result.isCheckServerCopyIfFails()) {
            // A forced second load happens in two cases: the first check failed on a non-server
            // copy while the server is reachable, or the result asks for a server-copy retry. The
            // check is rerun only if the reload produced a server copy; otherwise the first result
            // is returned.
            license = this.loadLicense(true);
            if(license.isServerCopy()) {
                check = new TSLicenseCheck(license);
                result = check.isAvailable(getCheckData(featureId), this);
            }
        }
        
        return result;
    }
    
    public TSLicenseCheckData getCheckData(TSFeatureID featureId) {
        // Uses the field values current at call time, so changes made by
        // updateLocalServerParameters affect later checks.
        return new TSLicenseCheckData(namedUserId, hostId, featureId, instanceId, featureSetId);
    }
    
    public boolean isCentralServerReachable() {
        // Reflects the outcome of the latest update attempt or an explicit
        // setCentralServerReachable call.
        return centralServerReachable;
    }

    /**
     * Returns whether the current license is standalone.
     */
    public boolean isLicenseStandAlone() {
        // Uses a non-forced load, so this may start a background update and answer from the local
        // or cached copy.
        TSLicense license = loadLicense(false);
        return TSLicenseManager.isLicenseStandalone(license);
    }

    /**
     * Sets the central server location.
     */
    public void setCentralServer(String protocol, String host, int port, String licenseServerPath) {
        
        // Null protocol, host or path is rejected. The port is not validated.
        if (protocol == null)
            throw new IllegalArgumentException("No protocol specified. Check your configuration.");
        
        if (host == null)
            throw new IllegalArgumentException("No central server host name specified. Check your configuration.");
        
        if (licenseServerPath == null)
            throw new IllegalArgumentException("No path specified. Check your configuration.");
        
        // The new location takes effect at the next buildUrl call. Cached licenses are kept.
        this.centralServerProtocol = protocol;
        this.centralServerHost = host;
        this.centralServerPort = port;
        this.centralServerPath = licenseServerPath;
    }

    /**
     * @return The local license directory.
     */
    public String getLocalServerLicenseDirectory() {
    	// Add trailing slash, if needed.
        if(localLicenseDirectory.length()>0 && !localLicenseDirectory.endsWith("/")) {
            // Appends "/" once and stores the result in the field, so later calls return the same
            // string. For example, "licenses" becomes "licenses/". An empty directory stays empty,
            // which makes license paths relative to the working directory.
            localLicenseDirectory += "/";
        } 
        return localLicenseDirectory;
    }
    
    /**
     * Clears cached licenses.
     */
    public void clear() {
        // Empties the cache, so the next loadLicense sees no license and reloads.
        licenses.clear();
    }

    public void addLicensedApplication(TSLicenseID licenseId, TSLicense license) {
        // Replaces any earlier entry for the same ID. loadLicense reads back only the entry for
        // its own licenseId.
        licenses.put(licenseId, license);
    }
    
    /**
     * The registration page is requested first, and its response stream is only opened and closed,
     * not parsed. The license is then read from the license page, checked for integrity and
     * checked for this user.
     */
    protected TSLicense registerUser() {
        TSLicense license = null;
        URL url = null;
        try {
            // A malformed URL means the server settings are wrong and is reported as an invalid
            // server URL.
            url = getRegisterUserUrl();
        } catch (MalformedURLException e) {
            // The configuration is not set up correctly. Throw exception.
            String errorMessage = TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(INVALID_SERVER_URL_ERROR);
            throw new TSLicenseRuntimeException(errorMessage);
        } 
        InputStream is = null;
        try {
            // Connect to the registration jsp file.
            URLConnection cn = url.openConnection();
            // When proxy credentials are set as system properties, a JVM-wide default
            // Authenticator is installed. It then answers every later authentication request in
            // the process.
            final String proxyUser = System.getProperty("http.proxyUser");
            final String proxyPassword = System.getProperty("http.proxyPassword");
            if (proxyUser != null && !proxyUser.equals("") && proxyPassword != null && !proxyPassword.equals("")) {
                Authenticator.setDefault(new Authenticator() {
                    public PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(proxyUser, proxyPassword.toCharArray());
                    }
                });
            }
            // The 25-second connect and read timeouts bound how long an unresponsive server can
            // block the caller.
            cn.setReadTimeout(25000);
            cn.setConnectTimeout(25000);
            is = cn.getInputStream();
        } catch (IOException e) {
            // Error in contacting server.
            String errorMessage = 
                TSLicensingUtils.replace(TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(REGISTRATION_REQUEST_ERROR),
                                         "%ServerURLPlaceHolder%", url.toString());
            throw new TSLicenseRuntimeException(errorMessage);
        } 
        try {
            try {
                // Read license, exception if failed.
                url = getLicenseUrl();
                // The license is downloaded fresh, and url now points at the license page, so the
                // error messages below name that page.
                license = new TSLicense();
                LicenseReader reader = new LicenseReader(url);
                reader.setLicense(license);
                try {
                    reader.read();
                    license.setServerCopy(true);
                } catch (Exception e) {
                    String errorMessage = 
                        TSLicensingUtils.replace(TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(REGISTRATION_REQUEST_ERROR),
                                                 "%ServerURLPlaceHolder%", url.toString());
                    // Any read failure becomes a TSLicenseRuntimeException that names the license
                    // URL.
                    throw new TSLicenseRuntimeException(errorMessage);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the registration response whether or not the license read succeeded. A
                // failure to close is turned into a request error by the outer catch.
                if (is != null)
                    is.close();
            }
        } catch (IOException e) {
            // Error in contacting server.
            String errorMessage = 
                TSLicensingUtils.replace(TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(REGISTRATION_REQUEST_ERROR),
                                         "%ServerURLPlaceHolder%", url.toString());
            throw new TSLicenseRuntimeException(errorMessage);
        }
        
        // Do basic check of license.
        checkIntegrity(license);
        
        // If user doesn't exist, then throw exception.
        if (!isUserRegistered(license)) {
            
            // No record of the user in the license. Save the updated file.
            String licenseFile = this.getLocalLicenseName();
            // When the downloaded license still lacks this user, it is written to the local
            // license file before the failure is reported.
            saveLicense(license, new File(licenseFile));
            
            String errorMessage = TSLicensingUtils.replace(TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(REGISTRATION_FAILED_ERROR),
                                                           "%LicenseNamePlaceHolder%", license.getLicenseName());
            // loadLicense reacts to this exception type by releasing the user's named-user
            // assignments, and run() rethrows it instead of absorbing it.
            throw new TSRegistrationFailedException(errorMessage);
        }
        
        return license;
    }

    /**
     * Returns whether the user is registered.
     * @param license License model that contains the latest updates for central server.
     * @return
     */
    private boolean isUserRegistered(TSLicense license) {
     
        // The result is true when the license has no NamedUserFeatureRestriction. Otherwise each
        // such restriction resets the result, so the last one decides. With restrictions A
        // containing the user and B not, the result is false; with A not and B containing the
        // user, it is true.
        boolean result = true;
        // Go through all restrictions and check if they have this user.
        Iterator i = license.getRestrictions().iterator();
        while (i.hasNext()) {
            Object restriction = i.next();
            if (restriction instanceof NamedUserFeatureRestriction) {
                result = false;
                NamedUserFeatureRestriction r = (NamedUserFeatureRestriction) restriction;
                if (r.getUsers().contains(namedUserId)) {
                    result = true;
                }
            } 
        }
        return result;
    }
    
    /**
     * Releases this user's feature sets from the named user restrictions.
     * @param license
     */
    private void restoreRestrictions(TSLicense license) {
     
        // Go through all restrictions and clean up.
        Iterator i = license.getRestrictions().iterator();
        while (i.hasNext()) {
            Object restriction = i.next();
            if (restriction instanceof NamedUserFeatureRestriction) {
                NamedUserFeatureRestriction r = (NamedUserFeatureRestriction) restriction;
                // Each named-user restriction that has a feature set assigned to this user
                // releases that assignment. Restrictions without one are skipped.
                TSFeatureSet set = r.getFeatureSetForUser(namedUserId);
                if (set != null) {
                    r.releaseUser(namedUserId, set);
                }
            }
        }
    }
    
    /**
     * Writes to standard error only when TSLicenseManager.debug is set.
     */
    protected static void println(String s) {
        if(TSLicenseManager.debug) {
            System.err.println(s);
        }
    }
    
    /**
     * Follows the same steps as registerUser but targets the host registration page and checks the
     * license for this host.
     */
    protected TSLicense registerHost() {
        TSLicense license = null;
        URL url = null;
        try {
            url = getRegisterHostUrl();
        } catch (MalformedURLException e) {
            // The configuration is not set up correctly. Throw exception.
            String errorMessage = TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(INVALID_SERVER_URL_ERROR);
            throw new TSLicenseRuntimeException(errorMessage);
        } 
        InputStream is = null;
        try {
            // Connect to the registration jsp file.
            URLConnection cn = url.openConnection();
            final String proxyUser = System.getProperty("http.proxyUser");
            final String proxyPassword = System.getProperty("http.proxyPassword");
            if (proxyUser != null && !proxyUser.equals("") && proxyPassword != null && !proxyPassword.equals("")) {
                Authenticator.setDefault(new Authenticator() {
                    public PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(proxyUser, proxyPassword.toCharArray());
                    }
                });
            }
            cn.setReadTimeout(25000);
            cn.setConnectTimeout(25000);
            is = cn.getInputStream();
        } catch (IOException e) {
            // Error in contacting server.
            String errorMessage = TSLicensingUtils.replace(TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(REGISTRATION_REQUEST_ERROR),
                                                           "%ServerURLPlaceHolder%", url.toString());
            throw new TSLicenseRuntimeException(errorMessage);
        } 
        try {
            try {
                // Connect to the registration jsp file.
                URLConnection cn = url.openConnection();
                final String proxyUser = System.getProperty("http.proxyUser");
                final String proxyPassword = System.getProperty("http.proxyPassword");
                if (proxyUser != null && !proxyUser.equals("") && proxyPassword != null && !proxyPassword.equals("")) {
                    Authenticator.setDefault(new Authenticator() {
                        public PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(proxyUser, proxyPassword.toCharArray());
                        }
                    });
                }
                cn.setReadTimeout(25000);
                cn.setConnectTimeout(25000);
                is = cn.getInputStream();

                // Read license, exception if failed.
                license = new TSLicense();
                LicenseReader reader = new LicenseReader(url);
                reader.setLicense(license);
                try {
                    reader.read();
                    license.setServerCopy(true);
                } catch (Exception e) {
                    String errorMessage = 
                        TSLicensingUtils.replace(TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(REGISTRATION_REQUEST_ERROR),
                                                 "%ServerURLPlaceHolder%", url.toString());
                    throw new TSLicenseRuntimeException(errorMessage);
                }
                
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null)
                    is.close();
            }
        } catch (IOException e) {
            // Error in contacting server.
            String errorMessage = TSLicensingUtils.replace(TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(REGISTRATION_REQUEST_ERROR),
                                                           "%ServerURLPlaceHolder%", url.toString());
            throw new TSLicenseRuntimeException(errorMessage);
        }
        
        // Do basic check of license.
        checkIntegrity(license);
        
        // If host doesn't exist, then throw exception.
        if (!isHostRegistered(license)) {
            
            // No record of the host in the license. Save the updated file.
            String licenseFile = this.getLocalLicenseName();
            // As in registerUser, the license without this host is saved locally before the
            // failure is raised.
            saveLicense(license, new File(licenseFile));
            
            String errorMessage = TSLicensingUtils.replace(TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(REGISTRATION_FAILED_ERROR),
                                                           "%LicenseNamePlaceHolder%", license.getLicenseName());
            // This throws a plain TSLicenseRuntimeException rather than
            // TSRegistrationFailedException. run() therefore logs and absorbs it, marking the
            // server unreachable, instead of rethrowing it.
            throw new TSLicenseRuntimeException(errorMessage);
        }
        
        return license;

    }

    /**
     * Returns whether the host is registered.
     * @param license License model that contains the latest updates for central server.
     * @return
     */
    private boolean isHostRegistered(TSLicense license) {
     
        // Uses the same rule as isUserRegistered, applied to HostLockedFeatureRestriction host
        // lists: no such restriction means true, otherwise the last one decides.
        boolean result = true;
        // Go through all restrictions and check if they have this host.
        Iterator i = license.getRestrictions().iterator();
        while (i.hasNext()) {
            Object restriction = i.next();
            if (restriction instanceof HostLockedFeatureRestriction) {
                result = false;
                HostLockedFeatureRestriction r = (HostLockedFeatureRestriction) restriction;
                if (r.getHostIds().contains(hostId)) {
                    result = true;
                }
            } 
        }
        return result;
    }
    
    /**
     * Used until the constructor or updateLocalServerParameters replaces it.
     */
    private TSHostID hostId = new TSHostID("hostid");

    private TSInstanceID instanceId;
    
    /**
     * A relative default; getLocalServerLicenseDirectory appends "/" to it on first use.
     */
    private String localLicenseDirectory = "licenses";
    
    /**
     * These defaults apply until setCentralServer or updateLocalServerParameters replaces them.
     */
    private String centralServerProtocol = "http";    
    private String centralServerHost = "localhost"; 
    private int centralServerPort = 0; 
    private String centralServerPath = "/licensing";

    /**
     * Starts true, so the first load reads the local file and contacts the server. Each update
     * attempt sets it false at its start and true only after a download passes the integrity
     * check.
     */
    private boolean centralServerReachable = true;
    
    /**
     * Records when the last update attempt began, in milliseconds. It is zero at first, so the
     * interval test in loadLicense passes on the first load.
     */
    private long lastUpdateTime;

    /**
     * Cached licenses for pieces of this application.
     */
    private Map licenses = new HashMap();

    /**
     * Set at the start of run and cleared on every exit path. It keeps a second run from starting,
     * and loadLicense waits on it during forced loads.
     */
    private boolean updating = false;
    
    /**
     * When true, loadLicense never contacts the server, in the background or synchronously.
     */
    private boolean offline = false;

    /**
     * Set when a downloaded license could not be cached because of an invalid server restriction.
     * It stops loadLicense from reading the local file, and each new LicenseUpdateThread resets
     * it.
     */
    private boolean saveCancelled = false;
  
    /**
     * Because a reachable server alone already triggers a refresh, this one-minute interval
     * matters only after the server has been marked unreachable.
     */
    private static final int updateIntervalMillis = 60000;

    /** Error Messages - Keys for resource bundle */
    public static final String NO_LICENSE_ERROR = "TSLocalLicenseServer_NO_LICENSE_ERROR";
    /**
     * Each key is resolved through getSystemLicensingStringSafely. Some texts contain placeholders
     * that are filled in with TSLicensingUtils.replace.
     */
    public static final String NO_LICENSE_CONFIGURATION_ERROR = "TSLocalLicenseServer_NO_LICENSE_CONFIGURATION_ERROR";
    public static final String CORRUPTED_LICENSE_ERROR = "TSLocalLicenseServer_CORRUPTED_LICENSE_ERROR";
    public static final String INVALID_SERVER_URL_ERROR = "TSLocalLicenseServer_INVALID_SERVER_URL_ERROR";
    public static final String REGISTRATION_REQUEST_ERROR = "TSLocalLicenseServer_REGISTRATION_REQUEST_ERROR";
    public static final String REGISTRATION_RESPONSE_ERROR = "TSLocalLicenseServer_REGISTRATION_RESPONSE_ERROR";
    public static final String REGISTRATION_FAILED_ERROR = "TSLocalLicenseServer_REGISTRATION_FAILED_ERROR";

    /**
     * An inner class that reads and writes the outer server's fields. It runs either as a
     * background thread via start() or synchronously via fetchLicense.
     */
    class LicenseUpdateThread extends Thread {
        
        public LicenseUpdateThread() {
            // Creating any instance clears saveCancelled, which re-enables local file reads even
            // before the update runs.
            saveCancelled = false;
        }

        /**
         * Runs the update in the calling thread.
         * @return Updated license from central server
         */
        public TSLicense fetchLicense() {
            // run() executes on the calling thread. cachedLicense stays null if the update failed
            // or returned early because another update was running.
            run();
            // Cached license is updated during the run.
            return cachedLicense;
        }

        TSLicense cachedLicense = null;
        
        // Update local copy.
        public void run() {
            // Returns immediately while another update is in progress.
            if (updating) return; 
            updating = true;

            try {
                
                // The time is recorded before any network access, so a failed attempt still
                // postpones the next interval-based retry.
                lastUpdateTime = System.currentTimeMillis();
                
                // Do a basic license check.
                URL url = null;
                try {
                    url = getLicenseUrl();
                } catch (MalformedURLException e) {
                    // The configuration is not set up correctly. Throw exception.
                    String errorMessage = TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(INVALID_SERVER_URL_ERROR);
                    // The exception is caught by the TSLicenseRuntimeException handler below, so a
                    // bad URL is logged and absorbed rather than reaching the caller.
                    updating = false;
                    throw new TSLicenseRuntimeException(errorMessage);
                } 
                
                // Assume failure, and change to success when we know the site is reachable.
                centralServerReachable = false;

                // Debug lines show the proxy settings, with any password masked as "****".
                println("[LicenseUpdateThread]: Proxy: " + TSLicenseManager.isUseProxy() + " " + TSLicenseManager.getProxyServerName() + " " + TSLicenseManager.getProxyServerPort());
                println("[LicenseUpdateThread]: Authentication: " + TSLicenseManager.isProxyUseAuthentication() + " " + 
                        "Inititalize: " + TSLicenseManager.isProxyAuthenticationInitialized() + " " + 
                        TSLicenseManager.getProxyUser() + " " + (TSLicenseManager.getProxyPassword() != null ? "****" : "null"));
                println("[LicenseUpdateThread]: Trying to reach central license server as: " + url.toExternalForm());
                
                TSLicense license = new TSLicense();
                LicenseReader reader = new LicenseReader(url);
                reader.setLicense(license);
                // A network or parse failure here falls to the generic catch: it is logged, the
                // server is marked unreachable and cachedLicense stays null.
                reader.read();
                try {
                    // Do basic check of license.
                    checkIntegrity(license);
                    license.setServerCopy(true);
                } catch (TSLicenseRuntimeException e) {
                    // This means that nothing usable was downloaded. No need to proceed further.
                    updating = false;
                    // A corrupted download is treated the same as an unreachable server.
                    throw new TSCentralServerUnreachableException();
                }
                // Central server can be reached, and can read the license as well.
                centralServerReachable = true;
                
                // Check if user is registered.
                if(!isUserRegistered(license)) {
                    
                    println("[LicenseUpdateThread]: User is not registered in this license. Trying to register user...");
                    // User is not registered, register the user.
                    try {
                        // registerUser returns its own freshly read license, which replaces this
                        // one. A failure propagates out of run.
                        license = registerUser();
                    } catch (TSLicenseRuntimeException e) {
                        updating = false;
                        throw e;
                    }
                }

                // Check if host is registered.
                if(!isHostRegistered(license)) {
                    
                    println("[LicenseUpdateThread]: Host is not registered in this license. Trying to register host...");
                    // Host is not registered, register the host.
                    try {
                        license = registerHost();
                    } catch (TSLicenseRuntimeException e) {
                        updating = false;
                        throw e;
                    }
                }
                
                // The license is cached in the map before any file is written, so loadLicense can
                // use it even if the save is skipped.
                addLicensedApplication(licenseId, license);
                
                // The local file is written only when the directory is non-null, the license has
                // no invalid central-server restriction, and license caching is enabled.
                if(getLocalServerLicenseDirectory() != null && !license.hasInvalidCentralServerRestriction() && 
                    TSILicenseManager.isCachingLicenses()) {
                    // Write local copy of license.
                    String licenseFile = getLocalLicenseName();
                    saveLicense(license, new File(licenseFile));
                } else {
                    if(TSILicenseManager.isCachingLicenses()) {
                        println("License contains invalid server restriction! Save cancelled.");
                        // Stops loadLicense from reading the older local file until a new update
                        // thread is created.
                        saveCancelled = true;
                    } else 
                        println("License caching is disabled. Local license is not saved.");
                }
                
                // Set only after every step succeeds. Any earlier exit leaves it null, so
                // fetchLicense returns null.
                cachedLicense = license;
                
            } catch (final TSCentralServerUnreachableException e) {
                // An unreachable server is not an error for the caller; fetchLicense simply
                // returns null.
                println("[LicenseUpdateThread]: Server seems offline. Giving up.\n");
                updating = false;
                centralServerReachable = false;
                // Do nothing. Server is not available.
            } catch (final TSRegistrationFailedException e) {
                updating = false;
                centralServerReachable = false;
                println("[LicenseUpdateThread]: " + e.getMessage() + "\n");
                // Registration failures are the only ones rethrown out of run. In a background
                // thread this ends the thread; through fetchLicense it reaches the caller.
                throw e;
            } catch (final TSLicenseRuntimeException e) {
                println("[LicenseUpdateThread]: " + e.getMessage() + "\n");
                updating = false;
                centralServerReachable = false;
                // Do nothing. Server is not available.
            } catch (final Exception e) {
                println("[LicenseUpdateThread]: Cannot read central license...\n");
                updating = false;
                centralServerReachable = false;
                // Do nothing. Server is not available.
            }
            
            // Clears the flag on the success path, which none of the handlers above cover.
            updating = false;
        }
        
    }

    /**
     * Writes license into given local file.
     * @param license
     * @param file
     */
    static synchronized void saveLicense(TSLicense license, File file) { 
        // static synchronized holds the class lock, so license writes from all instances are
        // serialized.
        try {
            // Make sure directories are created.
            file.getParentFile().mkdirs();
            // Parent directories are created first. FileWriter then replaces any existing content
            // with the new XML.
            if(!file.exists()) {
                println("[LicenseUpdateThread]: " + file);
                file.createNewFile();
            }
            LicenseXmlWriter xmlWriter = new LicenseXmlWriter(new FileWriter(file));
            xmlWriter.setLicense(license);
            xmlWriter.write();
        } catch (IOException e1) {
            // I/O failures are logged and printed but not thrown, so callers continue even if no
            // file was written.
            println("[LicenseUpdateThread]: Can't create local license file...");
            e1.printStackTrace();
        }
    }
    
    /**
     * @param param
     * @return Encoded parameter
     */
    private String encodeParam(String param) {
        // If encoding throws, for example on a null value or an unknown charset name, the empty
        // initial value is returned, and the parameter is sent with no value.
        String result = "";
        try {
            result = URLEncoder.encode(param, System.getProperty("file.encoding"));
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * @param reachable Whether the central server is reachable
     */
    public void setCentralServerReachable(boolean reachable) {
        // A manual override. The next update attempt sets the flag again from its own outcome.
        centralServerReachable = reachable;
    }
   
    /**
     * Sets whether the server works offline.
     */
    public void setOffline(boolean offline) {
        // While set, loadLicense starts neither background nor synchronous fetches.
        this.offline = offline;
    }

    /**
     * Settings are pulled from the license managers. A license name, feature set or user name
     * replaces the matching ID only when it is non-null. Server settings and the directory are
     * always replaced.
     */
    protected void updateLocalServerParameters() {
        
        String licenseName = TSLicenseManager.getLicenseName();
        String featureSet = TSLicenseManager.getFeatureSet();
        String userName = TSILicenseManager.getUserName();
        String timestamp = ""+System.currentTimeMillis();
        if(licenseName!=null) {
            licenseId = new TSLicenseID(licenseName);
        }
        if(featureSet!=null) {
            featureSetId = new TSFeatureSetID(featureSet);
        }
        if(userName!=null) {
            this.namedUserId = new TSNamedUserID(userName);
        }
        // The host ID is refreshed only when no named user is set, whether from an earlier setting
        // or from this call.
        if(namedUserId==null) {
            String hostid = TSILicenseManager.getHostid();
            if(hostid!=null) {
                hostId = new TSHostID(hostid);
            }
        }
        if(timestamp!=null) {
            // A new instance ID is made on every call from the current time in milliseconds as a
            // decimal string, so each refresh identifies a new instance to the server.
            instanceId = new TSInstanceID(timestamp);
        }
        // These assignments skip setCentralServer's null checks and can store null values.
        this.centralServerProtocol = TSILicenseManager.getProtocol();
        this.centralServerHost = TSILicenseManager.getCentralServerHostName();
        this.centralServerPort = TSILicenseManager.getPort();
        this.centralServerPath = TSILicenseManager.getPath();
        this.localLicenseDirectory = TSILicenseManager.getLocalLicenseDirectory();
    }
}
