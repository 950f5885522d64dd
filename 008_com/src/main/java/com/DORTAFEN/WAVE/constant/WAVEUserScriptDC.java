package com.DORTAFEN.WAVE.constant;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * The class declares no members, so only the type itself can be referenced.
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVEUserScriptDC {

}
