package com.DORTAFEN.WAVE.TestApp.LDAP;

import com.DORTAFEN.WAVE.TestApp.CommTesters.AbstractCommTester;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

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
 * Tests a login against an LDAP/Active Directory server through JNDI, with the values of the LDAP
 * tab: the user is searched under the base domain (anonymously or with the bind user), then a bind
 * is done with the name found and the login password. With group search on, the groups holding the
 * user are listed. Every step is reported to the registered notifiers.
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class LDAPTester extends AbstractCommTester {

	String ldapPort;
	String ldapDomain;
	String ldapHostname;
	String ldapUserObjectClass;
	String ldapUserAttribute;
	boolean ldapAnonymousSearchEnabled;
	String ldapBindFQDN;
	String ldapBindPW;
	boolean ldapGroupSearchEnabled;
	String ldapGroupObjectClass;
	String ldapGroupAttribute;
	boolean ldapUseTLS;
	String ldapCA;
	String loginUsername;
	String loginPassword;

	/**
	 * The port and the texts are Strings, the three switches Booleans. The bind, group and CA keys
	 * are only read when their switch is on.
	 */
	public LDAPTester(HashMap<String, Object> parmMap) {
		super();
		ldapPort = (String) parmMap.get("ldapPort");
		ldapDomain = (String) parmMap.get("ldapDomain");
		ldapHostname = (String) parmMap.get("ldapHostname");
		ldapUserObjectClass = (String) parmMap.get("ldapUserObjectClass");
		ldapUserAttribute = (String) parmMap.get("ldapUserAttribute");
		ldapAnonymousSearchEnabled = Boolean.TRUE.equals(parmMap.get("ldapAnonymousSearchEnabled"));
		ldapBindFQDN = (String) parmMap.get("ldapBindFQDN");
		ldapBindPW = (String) parmMap.get("ldapBindPW");
		ldapGroupSearchEnabled = Boolean.TRUE.equals(parmMap.get("ldapGroupSearchEnabled"));
		ldapGroupObjectClass = (String) parmMap.get("ldapGroupObjectClass");
		ldapGroupAttribute = (String) parmMap.get("ldapGroupAttribute");
		ldapUseTLS = Boolean.TRUE.equals(parmMap.get("ldapUseTLS"));
		ldapCA = (String) parmMap.get("ldapCA");
		loginUsername = (String) parmMap.get("loginUsername");
		loginPassword = (String) parmMap.get("loginPassword");
	}

	/**
	 * The search filter for objects of class objectClass whose attribute holds user, the same filter
	 * the server uses.
	 */
	public static String generateSearchFilter(String objectClass, String attribute, String user) {
		return WAVEParametersManager.generateSearchFilter(objectClass, attribute, user);
	}

	/**
	 * Results only reach callers through notifiers, so this method always returns null.
	 */
	@Override
	public List<String> testConnection() {
		testLDAP();
		return null;
	}

	/**
	 * Runs the LDAP login test.
	 *
	 * @return true when the user was found and the login password accepted (and, with group search
	 *         on, the groups could be read)
	 */
	public boolean testLDAP() {
		String url = (ldapUseTLS ? "ldaps://" : "ldap://") + ldapHostname + ":" + ldapPort;

		if (ldapUseTLS) {
			fireStatusChanged("Loading CA certificates from " + ldapCA + "...");
			String tlsError = LDAPTLSSocketFactory.init(ldapCA);
			if (tlsError != null) {
				fireStatusChanged("Error - could not load the CA certificates: " + tlsError);
				return false;
			}
		}

		fireStatusChanged("Connecting to LDAP server " + url + "...");
		DirContext searchCtx;
		try {
			if (ldapAnonymousSearchEnabled) {
				fireStatusChanged("Binding anonymously for the user search...");
				searchCtx = new InitialDirContext(buildProperties(url, null, null));
			} else {
				fireStatusChanged("Binding as " + ldapBindFQDN + " for the user search...");
				searchCtx = new InitialDirContext(buildProperties(url, ldapBindFQDN, ldapBindPW));
			}
		} catch (AuthenticationException e) {
			fireStatusChanged("Error - the LDAP server refused the bind user or password: " + e.getMessage());
			return false;
		} catch (NamingException e) {
			fireStatusChanged("Error - could not connect to the LDAP server: " + describe(e));
			return false;
		}

		try {
			String userFilter = generateSearchFilter(ldapUserObjectClass, ldapUserAttribute, loginUsername);
			fireStatusChanged("Searching user " + loginUsername + " under " + ldapDomain + " with filter " + userFilter + "...");

			List<String> users;
			try {
				users = search(searchCtx, ldapDomain, userFilter);
			} catch (NameNotFoundException e) {
				fireStatusChanged("Error - base domain " + ldapDomain + " was not found: " + e.getMessage());
				return false;
			} catch (NamingException e) {
				fireStatusChanged("Error - user search failed: " + describe(e));
				return false;
			}

			if (users.isEmpty()) {
				fireStatusChanged("Error - user " + loginUsername + " was not found.");
				return false;
			}
			// As the server does, the first match is the user.
			String userDN = users.get(0);
			fireStatusChanged("Found user " + userDN);

			fireStatusChanged("Logging in as " + userDN + "...");
			if (loginPassword == null || loginPassword.length() == 0) {
				fireStatusChanged("Error - login refused, the password for user " + loginUsername + " is empty.");
				return false;
			}
			try {
				new InitialDirContext(buildProperties(url, userDN, loginPassword)).close();
			} catch (AuthenticationException e) {
				fireStatusChanged("Error - login refused, wrong password for user " + loginUsername + ": " + e.getMessage());
				return false;
			} catch (NamingException e) {
				fireStatusChanged("Error - login failed: " + describe(e));
				return false;
			}
			fireStatusChanged("User " + loginUsername + " authenticated.");

			if (ldapGroupSearchEnabled) {
				// memberUid holds the user name; member and uniqueMember hold the user's full name
				String memberValue = LDAPTestFrame.LDAP_MEMBERUID_ATTRIBUTE.equals(ldapGroupAttribute) ? loginUsername : userDN;
				String groupFilter = generateSearchFilter(ldapGroupObjectClass, ldapGroupAttribute, memberValue);
				fireStatusChanged("Searching groups with filter " + groupFilter + "...");
				List<String> groups;
				try {
					groups = search(searchCtx, ldapDomain, groupFilter);
				} catch (NamingException e) {
					fireStatusChanged("Error - group search failed: " + describe(e));
					return false;
				}
				if (groups.isEmpty()) {
					fireStatusChanged("No group holds user " + loginUsername + ".");
				}
				for (String group : groups) {
					fireStatusChanged("Member of group " + group);
				}
			}
		} finally {
			try {
				searchCtx.close();
			} catch (NamingException e) {
				// closing only
			}
		}

		fireStatusChanged("");
		fireStatusChanged("***************************************");
		fireStatusChanged("      LDAP Test Succeeded!             ");
		fireStatusChanged("***************************************");
		return true;
	}

	/**
	 * Full names of the objects matching filter in the subtree under base
	 */
	private List<String> search(DirContext ctx, String base, String filter) throws NamingException {
		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		controls.setReturningAttributes(new String[0]);

		List<String> names = new ArrayList<String>();
		NamingEnumeration<SearchResult> results = ctx.search(base, filter, controls);
		try {
			while (results.hasMore()) {
				names.add(results.next().getNameInNamespace());
			}
		} finally {
			results.close();
		}
		return names;
	}

	/**
	 * JNDI environment for url; a null user binds anonymously
	 */
	private Hashtable<String, Object> buildProperties(String url, String user, String password) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>(11);
		properties.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		properties.put(Context.PROVIDER_URL, url);
		if (user == null) {
			properties.put(Context.SECURITY_AUTHENTICATION, "none");
		} else {
			properties.put(Context.SECURITY_AUTHENTICATION, "simple");
			properties.put(Context.SECURITY_PRINCIPAL, user);
			properties.put(Context.SECURITY_CREDENTIALS, password);
		}
		if (ldapUseTLS) {
			properties.put("java.naming.ldap.factory.socket", LDAPTLSSocketFactory.class.getName());
		}
		return properties;
	}

	/**
	 * The message of e with the message of its root cause (such as "Connection refused")
	 */
	private static String describe(NamingException e) {
		Throwable cause = e.getRootCause();
		if (cause != null && cause.getMessage() != null) {
			return e.getMessage() + " (" + cause.getMessage() + ")";
		}
		return e.getMessage();
	}

	/**
	 * TLS sockets that trust the CA certificates read from the ldapCA file, or from every file of the
	 * ldapCA directory (PEM or DER). JNDI creates it by name through getDefault.
	 */
	public static class LDAPTLSSocketFactory extends SocketFactory {

		private static volatile SocketFactory delegate = null;

		/**
		 * @return null when the certificates were loaded, else the reason they were not
		 */
		static String init(String caPath) {
			File caFile = new File(caPath);
			if (!caFile.exists()) {
				return caPath + " does not exist";
			}
			File[] files = caFile.isDirectory() ? caFile.listFiles() : new File[] { caFile };
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
				CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
				int count = 0;
				for (File file : files) {
					if (!file.isFile()) {
						continue;
					}
					InputStream in = new FileInputStream(file);
					try {
						for (Certificate cert : certFactory.generateCertificates(in)) {
							trustStore.setCertificateEntry("ca" + (count++), cert);
						}
					} catch (CertificateException e) {
						// a file of the directory that holds no certificate
						if (!caFile.isDirectory()) {
							return file + ": " + e.getMessage();
						}
					} finally {
						in.close();
					}
				}
				if (count == 0) {
					return "no certificate found in " + caPath;
				}
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(trustStore);
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, tmf.getTrustManagers(), null);
				delegate = sslContext.getSocketFactory();
			} catch (Exception e) {
				return e.toString();
			}
			return null;
		}

		public static SocketFactory getDefault() {
			return new LDAPTLSSocketFactory();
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
