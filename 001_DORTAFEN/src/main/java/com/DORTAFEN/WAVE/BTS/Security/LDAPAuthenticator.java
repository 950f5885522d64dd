package com.DORTAFEN.WAVE.BTS.Security;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Authenticates a user against an LDAP/Active Directory server through JNDI.
 * The parameter map holds ldapHostname, ldapPort, ldapDomain (the search base, e.g. "dc=site,dc=domain"),
 * ldapUserObjectClass, ldapUserAttribute, ldapAnonymousSearchEnabled, ldapBindFQDN, ldapBindPW,
 * ldapGroupSearchEnabled, ldapGroupObjectClass, ldapGroupAttribute, ldapUseTLS, ldapCA,
 * loginUsername and loginPassword.
 * The user is searched under the base domain (anonymously or with the bind user), then a bind is done
 * with the found name and the login password. With group search on, the names of the groups holding
 * the user are kept for getGroupsList.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class LDAPAuthenticator {

	/**
	 * Return codes of runLDAP, as the login codes of WAVEAuthorizationEngine
	 */
	public static final int RC_OK = 0;
	public static final int RC_USER_NOT_FOUND = 16;
	public static final int RC_BAD_PASSWORD = 32;
	public static final int RC_INVALID_DOMAIN = 256;
	public static final int RC_CONNECTION_ERROR = 512;
	public static final int RC_GROUP_ERROR = 131072;
	public static final int RC_KEYSTORE_ERROR = 1048576;

	private final HashMap<String, Object> parmMap;

	private final List<String> groupsList = new ArrayList<String>();

	public LDAPAuthenticator(HashMap<String, Object> parmMap) {
		this.parmMap = parmMap;
	}

	/**
	 * Runs the authentication.
	 * @return 0 - the user was authenticated;
	 *  16 - the user was not found; 32 - bad or empty password; 256 - the base domain was not found;
	 *  512 - the LDAP server could not be contacted or the search bind was refused;
	 *  131072 - the groups could not be read; 1048576 - the TLS truststore could not be built
	 */
	public int runLDAP() {
		groupsList.clear();

		String loginUser = getString("loginUsername");
		String loginPassword = getString("loginPassword");
		String domain = getString("ldapDomain");

		if (loginPassword == null || loginPassword.length() == 0) {
			return RC_BAD_PASSWORD;
		}

		String url;
		if (getBoolean("ldapUseTLS")) {
			String tlsRes = LDAPTrustStoreSocketFactory.init(getString("ldapCA"));
			if (!LdapTLSKeystore.TRUSTSTORE_ALL_OK.equals(tlsRes)) {
				WAVEDebug.debugMsg(getClass().getName(), "LDAP TLS truststore error: " + tlsRes, WAVEDebug.DEBUG_LVL_ERROR);
				return RC_KEYSTORE_ERROR;
			}
			url = "ldaps://" + getString("ldapHostname") + ":" + getString("ldapPort");
		} else {
			url = "ldap://" + getString("ldapHostname") + ":" + getString("ldapPort");
		}

		DirContext searchCtx = null;
		String userDN;
		try {
			if (getBoolean("ldapAnonymousSearchEnabled")) {
				searchCtx = new InitialDirContext(buildPropertiesAnon(url));
			} else {
				searchCtx = new InitialDirContext(buildProperties(url, getString("ldapBindFQDN"), getString("ldapBindPW")));
			}
			userDN = searchLdapUser(searchCtx, domain, loginUser);
		} catch (NameNotFoundException e) {
			WAVEDebug.debugMsg(e);
			closeContext(searchCtx);
			return RC_INVALID_DOMAIN;
		} catch (NamingException e) {
			WAVEDebug.debugMsg(e);
			closeContext(searchCtx);
			return RC_CONNECTION_ERROR;
		}

		if (userDN.length() == 0) {
			closeContext(searchCtx);
			return RC_USER_NOT_FOUND;
		}

		// Bind as the user found, with the login password
		DirContext userCtx = null;
		try {
			userCtx = new InitialDirContext(buildProperties(url, userDN, loginPassword));
		} catch (AuthenticationException e) {
			closeContext(searchCtx);
			return RC_BAD_PASSWORD;
		} catch (NamingException e) {
			WAVEDebug.debugMsg(e);
			closeContext(searchCtx);
			return RC_CONNECTION_ERROR;
		} finally {
			closeContext(userCtx);
		}

		int rc = RC_OK;
		if (getBoolean("ldapGroupSearchEnabled")) {
			// memberUid holds the user name; member and uniqueMember hold the user's full name
			String groupAttribute = getString("ldapGroupAttribute");
			String memberValue = "memberUid".equalsIgnoreCase(groupAttribute) ? loginUser : userDN;
			rc = populateLDAPGroups(searchCtx, domain, getString("ldapGroupObjectClass"), groupAttribute, memberValue);
		}
		closeContext(searchCtx);
		return rc;
	}

	/**
	 * @return the names of the groups the user belongs to, read by the last runLDAP with group search on
	 */
	public List<String> getGroupsList() {
		return groupsList;
	}

	/**
	 * Searches the user and returns the full name of the first match, or an empty string if none was found.
	 */
	private String searchLdapUser(DirContext ctx, String domainSearchBase, String inUser) throws NamingException {
		String searchFilter = WAVEParametersManager.generateSearchFilter(getString("ldapUserObjectClass"), getString("ldapUserAttribute"), inUser);

		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		controls.setReturningAttributes(new String[] { "memberOf" });

		NamingEnumeration<SearchResult> searchRes = ctx.search(domainSearchBase, searchFilter, controls);
		String user = "";
		if (searchRes.hasMoreElements()) {
			user = searchRes.next().getNameInNamespace();
		}
		searchRes.close();
		return user;
	}

	/**
	 * Fills groupsList with the "cn" of each group found for the user.
	 * @return 0, or 131072 when the groups could not be searched
	 */
	private int populateLDAPGroups(DirContext ctx, String domainName, String groupObjectClass, String groupAttribute, String memberValue) {
		try {
			String groupSearchFilter = WAVEParametersManager.generateSearchFilter(groupObjectClass, groupAttribute, memberValue);

			SearchControls searchCtls = new SearchControls();
			searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			searchCtls.setReturningAttributes(new String[] { "cn" });

			NamingEnumeration<SearchResult> searchAnswer = ctx.search(domainName, groupSearchFilter, searchCtls);
			Pattern compare = Pattern.compile("cn=([^,]*).*", Pattern.CASE_INSENSITIVE);
			while (searchAnswer.hasMoreElements()) {
				Matcher match = compare.matcher(searchAnswer.next().getName());
				if (match.find()) {
					groupsList.add(match.group(1));
				}
			}
			searchAnswer.close();
		} catch (NamingException nameEx) {
			WAVEDebug.debugMsg(nameEx);
			return RC_GROUP_ERROR;
		}
		return RC_OK;
	}

	private Hashtable<String, Object> buildPropertiesAnon(String url) {
		Hashtable<String, Object> properties = buildBaseProperties(url);
		properties.put(Context.SECURITY_AUTHENTICATION, "none");
		return properties;
	}

	private Hashtable<String, Object> buildProperties(String url, String user, String userPass) {
		Hashtable<String, Object> properties = buildBaseProperties(url);
		properties.put(Context.SECURITY_PRINCIPAL, user);
		properties.put(Context.SECURITY_CREDENTIALS, userPass);
		properties.put(Context.SECURITY_AUTHENTICATION, "simple");
		return properties;
	}

	private Hashtable<String, Object> buildBaseProperties(String url) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>(11);
		properties.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		properties.put(Context.PROVIDER_URL, url);
		if (getBoolean("ldapUseTLS")) {
			properties.put("java.naming.ldap.factory.socket", LDAPTrustStoreSocketFactory.class.getName());
		}
		return properties;
	}

	private void closeContext(DirContext ctx) {
		if (ctx != null) {
			try {
				ctx.close();
			} catch (NamingException e) {
				WAVEDebug.debugMsg(e);
			}
		}
	}

	private String getString(String key) {
		Object value = parmMap.get(key);
		return value == null ? null : value.toString();
	}

	private boolean getBoolean(String key) {
		Object value = parmMap.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value != null && Boolean.parseBoolean(value.toString());
	}

	/**
	 * TLS sockets that trust the certificates of the LDAP truststore (LdapTLSKeystore), which is rebuilt
	 * from the ldapCA file or directory. JNDI creates it through getDefault.
	 */
	public static class LDAPTrustStoreSocketFactory extends SocketFactory {

		private static volatile SocketFactory delegate = null;

		static String init(String certPath) {
			LdapTLSKeystore ldaptls = new LdapTLSKeystore();
			String res = ldaptls.updateKeystore(certPath);
			if (!LdapTLSKeystore.TRUSTSTORE_ALL_OK.equals(res)) {
				return res;
			}
			try {
				KeyStore trustStore = KeyStore.getInstance("JKS");
				FileInputStream fis = new FileInputStream(ldaptls.getKeystorePath());
				try {
					trustStore.load(fis, ldaptls.getKeyStorePass().toCharArray());
				} finally {
					fis.close();
				}
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(trustStore);
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, tmf.getTrustManagers(), null);
				delegate = sslContext.getSocketFactory();
			} catch (Exception e) {
				WAVEDebug.debugMsg(e);
				return e.getMessage();
			}
			return LdapTLSKeystore.TRUSTSTORE_ALL_OK;
		}

		public static SocketFactory getDefault() {
			return new LDAPTrustStoreSocketFactory();
		}

		@Override
		public Socket createSocket() throws IOException {
			return delegate.createSocket();
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException {
			return delegate.createSocket(host, port);
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
			return delegate.createSocket(host, port, localHost, localPort);
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return delegate.createSocket(host, port);
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
			return delegate.createSocket(address, port, localAddress, localPort);
		}
	}
}
