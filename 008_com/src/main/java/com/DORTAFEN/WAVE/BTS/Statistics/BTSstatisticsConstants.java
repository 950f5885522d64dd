/*
 * Holds one shared constant: an all-zero date-time string laid out as year-month-day
 * hour:minute:second, named as the default date-time value.
 */
package com.DORTAFEN.WAVE.BTS.Statistics;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSstatisticsConstants {

  public static final String DEFAULT_DATETIME_VALUE = "0000-00-00 00:00:00";

}
