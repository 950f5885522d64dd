package com.ralrotro.licensing;

import com.ralrotro.licensing.client.TSLicensingErrorHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state of the library's licensing (which {@link TSILicenseManager} and the
 * {@link TSLocalLicenseServer} work on), the web proxy settings used to reach the central
 * licence server, and the entry points that initialize licensing. Without a licence every
 * entry point and every check refuses with a {@link TSLicenseRuntimeException}.
 */
public class TSLicenseManager {

    //
    // Licensing state
    ////

    /** Whether the licence has been checked against the library's distribution type. */
    static boolean validated = false;

    /** Receives licensing errors instead of the checks throwing; null if none is registered. */
    static TSLicensingErrorHandler errorHandler;

    /** Whether licensing prints diagnostics to stderr. */
    static boolean debug = false;

    /** Whether each licence check is traced to stderr. */
    static boolean DEBUG = false;

    /** Whether a licence fetched from the central server is saved in the local directory. */
    static boolean cachingLicenses = true;

    /** Whether licensing has been initialized from the properties. */
    static boolean initialized = false;

    /** The user checking out licences; null if none is set. */
    static TSNamedUserID userID;

    /** The feature set checked out. */
    static TSFeatureSetID featureSetID;

    /** The licence name. */
    static TSLicenseID licenseID;

    /** The host ID of this machine, read on first use. */
    static TSHostID hostID;

    /** The session of each thread that registered one (thread to session ID). */
    static Map sessionsByThread = Collections.synchronizedMap(new HashMap());

    /** The local licence server of each session (session ID to server). */
    static Map serversBySession = Collections.synchronizedMap(new HashMap());

    /** The local licence server used when no thread has a session. */
    static TSLocalLicenseServer localServer;

    /** The session under which the local server is registered. */
    static TSSessionID defaultSessionID = new TSSessionID("defaultSession");

    /** The protocol used to contact the central licence server. */
    static String centralServerProtocol;

    /** The host name of the central licence server. */
    static String centralServerHostName;

    /** The port of the central licence server. */
    static int centralServerPort;

    /** The path of the licensing web application on the central licence server. */
    static String centralServerPath;

    /** The local directory in which licences are cached. */
    static String localLicenseDirectory;

    //
    // Proxy settings
    ////

    private static boolean useProxy = false;

    private static String proxyServerName;

    private static int proxyServerPort;

    private static boolean proxyUseAuthentication = false;

    private static String proxyUser;

    private static String proxyPassword;

    protected TSLicenseManager() {
    }

    //
    // Initialization
    ////

    /**
     * Initializes licensing with the licence embedded in the library
     * ({@link TSILicenseManager#DEPLOYMENT_LICENSE}): creates the local licence server and loads
     * the embedded licence into it, offline. Throws a {@link TSLicenseRuntimeException} if the
     * embedded licence cannot be read or needs the central server.
     */
    public static void axSuzszgQomlyiri() {
        TSILicenseManager.initLocalLicenseDirectory();
        TSILicenseManager.initLocalServer();
        TSILicenseManager.loadEmbeddedLicense(TSILicenseManager.DEPLOYMENT_LICENSE);
        // The server was created before the embedded licence set the feature set.
        TSILicenseManager.getLocalServer().updateLocalServerParameters();
        initialized = true;
    }

    /**
     * Initializes licensing from the file licensing.local.properties in the working directory,
     * the saved proxy settings and the licensing system properties. Throws a
     * {@link TSLicenseRuntimeException} if the licence name is not configured.
     */
    public static void initTSSLicensing() {
        TSILicenseManager.loadProperties(null);
    }

    /**
     * Initializes licensing for the current user name from licensing.local.properties found on
     * the class path beside this class, the saved proxy settings and the licensing system
     * properties. Throws a {@link TSLicenseRuntimeException} if the file is missing or the
     * licence name is not configured.
     */
    public static void initializeLicense() {
        TSILicenseManager.loadProperties(TSLicenseManager.class);
    }

    //
    // Access to the licensing state
    ////

    public static void setUserName(String user) {
        TSILicenseManager.setUserName(user);
    }

    public static TSLocalLicenseServer getLocalServer() {
        return TSILicenseManager.getLocalServer();
    }

    public static void checkLicenseException(TSFeatureID feature, boolean checkOffline) {
        TSILicenseManager.checkLicenseException(feature, checkOffline);
    }

    /**
     * Returns whether a licence works without the central licence server.
     *
     * @param license The licence.
     * @return <code>true</code>; a licence that needs the central server is refused with a
     *         {@link TSLicenseRuntimeException}.
     */
    public static boolean isLicenseStandalone(TSLicense license) {
        TSILicenseManager.isLicenseStandalone(license);
        return true;
    }

    public static void setCachingLicenses(boolean caching) {
        TSILicenseManager.setCachingLicenses(caching);
    }

    public static String getLicenseName() {
        return TSILicenseManager.getLicenseName();
    }

    public static String getFeatureSet() {
        return TSILicenseManager.getFeatureSet();
    }

    public static String getProtocol() {
        return TSILicenseManager.getProtocol();
    }

    public static String getCentralServerHostName() {
        return TSILicenseManager.getCentralServerHostName();
    }

    public static int getPort() {
        return TSILicenseManager.getPort();
    }

    public static String getPath() {
        return TSILicenseManager.getPath();
    }

    public static String getLocalLicenseDirectory() {
        return TSILicenseManager.getLocalLicenseDirectory();
    }

    //
    // Proxy settings. The central licence server is reached with java.net connections, which
    // take the proxy from the JVM's http(s).proxyHost/proxyPort properties; the licence server
    // reads the proxy credentials from http.proxyUser/http.proxyPassword.
    ////

    public static boolean isUseProxy() {
        return useProxy;
    }

    /**
     * Sets whether the central licence server is reached through the proxy. Turning the proxy
     * off leaves the JVM's proxy properties as they are.
     */
    public static void setUseProxy(boolean use) {
        useProxy = use;
        if (use && proxyServerName != null) {
            applyProxy();
        }
    }

    /**
     * Sets the proxy server; it is used when the proxy is on.
     */
    public static void setProxy(String serverName, int serverPort) {
        proxyServerName = serverName;
        proxyServerPort = serverPort;
        if (useProxy && serverName != null) {
            applyProxy();
        }
    }

    public static String getProxyServerName() {
        return proxyServerName;
    }

    public static int getProxyServerPort() {
        return proxyServerPort;
    }

    public static void setProxyRequiresAuthentication(boolean requiresAuthentication) {
        proxyUseAuthentication = requiresAuthentication;
    }

    public static boolean isProxyUseAuthentication() {
        return proxyUseAuthentication;
    }

    /**
     * @return Whether a proxy user and password have been given.
     */
    public static boolean isProxyAuthenticationInitialized() {
        return proxyUser != null && proxyUser.length() > 0 && proxyPassword != null;
    }

    /**
     * Sets the proxy credentials; they are passed on when the proxy is on and requires
     * authentication.
     */
    public static void setProxyAuthentication(String user, String password) {
        proxyUser = user;
        proxyPassword = password;
        if (useProxy && proxyUseAuthentication && user != null && password != null) {
            System.setProperty("http.proxyUser", user);
            System.setProperty("http.proxyPassword", password);
        }
    }

    public static String getProxyUser() {
        return proxyUser;
    }

    public static String getProxyPassword() {
        return proxyPassword;
    }

    private static void applyProxy() {
        System.setProperty("http.proxyHost", proxyServerName);
        System.setProperty("https.proxyHost", proxyServerName);
        if (proxyServerPort > 0) {
            System.setProperty("http.proxyPort", "" + proxyServerPort);
            System.setProperty("https.proxyPort", "" + proxyServerPort);
        }
    }
}
