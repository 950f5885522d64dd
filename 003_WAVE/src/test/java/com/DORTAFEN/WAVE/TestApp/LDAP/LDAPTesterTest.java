/*
 * Starts an in-memory LDAP directory once for the class, seeded with a base entry, an
 * organizational unit, one posixAccount user with a password and a posixGroup naming that user by
 * memberUid. Each test builds the same parameter map the LDAP tab fills, with only the login
 * password changed. It registers a notifier that collects every status message and runs testLDAP.
 * The returned boolean and the collected text are then checked.
 */
package com.DORTAFEN.WAVE.TestApp.LDAP;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The LDAP tab's login test against an in-memory directory: a right password is accepted
 * and the user's group listed, a wrong one is refused.
 */
public class LDAPTesterTest {

	private static InMemoryDirectoryServer server;

	@BeforeClass
	public static void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Port 0 makes the listener take any free port; parms reads the real one through
		// getListenPort, so it is only valid after startListening.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
		// These credentials let the tester bind as a named user for the user and group searches,
		// because anonymous search is off in parms.
		config.addAdditionalBindCredentials("cn=admin,dc=example,dc=com", "adminpw");
		// A null schema turns off schema checking, so the seeded entries need not carry every
		// attribute their object classes would require.
		config.setSchema(null);
		server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		server.add("dn: uid=jdoe,ou=people,dc=example,dc=com", "objectClass: posixAccount", "uid: jdoe", "cn: John Doe",
				"userPassword: secret1");
		// memberUid holds the plain login name, so with this group attribute the tester searches
		// groups by user name rather than by full name.
		server.add("dn: cn=waveadmins,dc=example,dc=com", "objectClass: posixGroup", "cn: waveadmins", "memberUid: jdoe");
		server.startListening();
	}

	@AfterClass
	public static void stopDirectory() {
		// The true argument also closes connections still open.
		server.shutDown(true);
	}

	/**
	 * TLS is off, so no CA key is put in the map.
	 */
	private HashMap<String, Object> parms(String password) {
		// the keys and value types the LDAP tab puts in the map
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("ldapPort", String.valueOf(server.getListenPort()));
		parmMap.put("ldapDomain", "dc=example,dc=com");
		parmMap.put("ldapHostname", "127.0.0.1");
		parmMap.put("ldapUserObjectClass", "posixAccount");
		parmMap.put("ldapUserAttribute", "uid");
		parmMap.put("ldapAnonymousSearchEnabled", false);
		parmMap.put("ldapBindFQDN", "cn=admin,dc=example,dc=com");
		parmMap.put("ldapBindPW", "adminpw");
		parmMap.put("ldapGroupSearchEnabled", true);
		parmMap.put("ldapGroupObjectClass", "posixGroup");
		parmMap.put("ldapGroupAttribute", LDAPTestFrame.LDAP_MEMBERUID_ATTRIBUTE);
		parmMap.put("ldapUseTLS", false);
		parmMap.put("loginUsername", "jdoe");
		parmMap.put("loginPassword", password);
		return parmMap;
	}

	/**
	 * The notifier is registered before testLDAP runs so every message is captured, one per line.
	 * The boolean result goes into the caller's list because the method already returns the text.
	 */
	private static String run(LDAPTester tester, List<Boolean> result) {
		final StringBuilder out = new StringBuilder();
		tester.registerStatusNotifier(new LDAPTesterStatusNotifier() {
			@Override
			public void notifyStatusChanged(String status) {
				out.append(status).append('\n');
			}
		});
		result.add(tester.testLDAP());
		return out.toString();
	}

	@Test
	public void rightPasswordIsAcceptedAndGroupListed() {
		List<Boolean> result = new ArrayList<Boolean>();
		String out = run(new LDAPTester(parms("secret1")), result);
		// Each assertion shows the whole message log, so a failure shows the step where the test
		// stopped.
		assertTrue(out, result.get(0));
		assertTrue(out, out.contains("Found user uid=jdoe,ou=people,dc=example,dc=com"));
		assertTrue(out, out.contains("User jdoe authenticated."));
		assertTrue(out, out.contains("Member of group cn=waveadmins,dc=example,dc=com"));
		assertTrue(out, out.contains("LDAP Test Succeeded!"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		List<Boolean> result = new ArrayList<Boolean>();
		// The bind-user search still finds the user, so the failure comes from the later bind with
		// the login password.
		String out = run(new LDAPTester(parms("wrong")), result);
		assertFalse(out, result.get(0));
		assertTrue(out, out.contains("Error - login refused, wrong password for user jdoe"));
		assertFalse(out, out.contains("Succeeded"));
	}
}
