package com.DORTAFEN.WAVE.application.subclasses.JComboBox;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Special place holder for combo box separators
 */
@Copyright("Licensed Materials - Property of Contoso Systems 5648-AE1 (c) Copyright Contoso Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Systems.")
public class WAVEComboBoxSeparator {

}
