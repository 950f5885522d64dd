package com.DORTAFEN.WAVE.TestApp.LDAP;

import com.DORTAFEN.WAVE.TestApp.CommTesters.CommTesterStatusNotifier;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Implemented by the GUI elements that display the status messages of the LDAP tester. One
 * notifyStatusChanged call per message, as for the communication testers.
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public interface LDAPTesterStatusNotifier extends CommTesterStatusNotifier {
}
