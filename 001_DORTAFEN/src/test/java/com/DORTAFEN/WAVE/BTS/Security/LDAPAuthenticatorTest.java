/*
 * Runs LDAPAuthenticator against an in-memory UnboundID directory holding one person entry and one
 * group that lists that person as a member. It logs in first with the right password and then with
 * a wrong one. The authenticator takes its whole setup from the parameter map, so the map built
 * below decides host, port, search base and how users and groups are found.
 */
package com.DORTAFEN.WAVE.BTS.Security;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class LDAPAuthenticatorTest {

	@Test
	public void ldapLoginIsAcceptedWithTheRightPasswordAndRefusedWithAWrongOne() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Port 0 lets the listener take any free port, and the real port is read back with
		// getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		server.add("dn: uid=jdoe,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: jdoe", "cn: John Doe", "sn: Doe", "userPassword: s3cret");
		// The group names the person by full DN in its member attribute, which is the attribute
		// the parameter map gives for group search.
		server.add("dn: cn=waveadmins,dc=example,dc=com", "objectClass: groupOfNames", "cn: waveadmins", "member: uid=jdoe,ou=people,dc=example,dc=com");
		server.startListening();
		try {
			LDAPAuthenticator accepted = new LDAPAuthenticator(parms(server.getListenPort(), "s3cret"));
			// A good login gives 0, and the groups list then holds the group's cn.
			assertEquals(0, accepted.runLDAP());
			assertEquals(Arrays.asList("waveadmins"), accepted.getGroupsList());

			// A fresh authenticator with a wrong password must get 32.
			assertEquals(32, new LDAPAuthenticator(parms(server.getListenPort(), "wrong")).runLDAP());
		} finally {
			// Shutting down in finally frees the listener even when an assertion fails; true also
			// closes any open connections.
			server.shutDown(true);
		}
	}

	/**
	 * The port goes in as a string and the enable flags as Boolean values; only the password
	 * differs between the two logins.
	 */
	private static HashMap<String, Object> parms(int port, String password) {
		HashMap<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("ldapPort", String.valueOf(port));
		parmMap.put("ldapDomain", "dc=example,dc=com");
		parmMap.put("ldapHostname", "127.0.0.1");
		parmMap.put("ldapUserObjectClass", "inetOrgPerson");
		parmMap.put("ldapUserAttribute", "uid");
		parmMap.put("ldapAnonymousSearchEnabled", true);
		parmMap.put("ldapGroupSearchEnabled", true);
		parmMap.put("ldapGroupObjectClass", "groupOfNames");
		parmMap.put("ldapGroupAttribute", "member");
		parmMap.put("ldapUseTLS", false);
		parmMap.put("loginUsername", "jdoe");
		parmMap.put("loginPassword", password);
		return parmMap;
	}
}
