package com.DORTAFEN.WAVE.TestApp.LDAP;

import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Document of the LDAP tab's text fields: limits their length and the characters that may be typed,
 * as the client's LimitedDocument does.
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class LDAPLimitedDocument extends LimitedDocument {

	private static final long serialVersionUID = 1L;

	public LDAPLimitedDocument(int limit, char[] validChars) {
		super(limit, validChars);
	}
}
