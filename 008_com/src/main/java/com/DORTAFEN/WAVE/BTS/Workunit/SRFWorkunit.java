package com.DORTAFEN.WAVE.BTS.Workunit;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class declares no fields or methods and holds no state.
 */
@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class SRFWorkunit {
}
